/*
 * Stand-in for the dash camera, for runs and tests on a machine that has none. It is not the
 * camera's software: a small server written for this project from what the app sends and expects.
 * Its control port speaks the app's framed protocol (start code 00 00 00 01, 2-byte config
 * version, 2-byte type, 4-byte length, big-endian, then the payload); its data folder holds what
 * the camera's card would.
 *
 * Run: java -cp target/test-classes standin.CameraStandIn <control port> <data folder> [address]
 */
package standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CameraStandIn {
	static final int CONFIG_VERSION = 1000;

	private final File mData;
	private final ServerSocket mControl;
	private volatile int mFlags;
	private volatile int mTimeSeconds;
	private volatile String mLanguage;
	private volatile int mSaveCount;
	private volatile int mRestartCount;
	private volatile byte[] mUpload;
	private final Set<Socket> mLinks = ConcurrentHashMap.newKeySet();

	public CameraStandIn(String address, int controlPort, File data) throws IOException {
		mData = data;
		mControl = new ServerSocket();
		mControl.setReuseAddress(true);
		mControl.bind(new InetSocketAddress(InetAddress.getByName(address), controlPort));
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: CameraStandIn <control port> <data folder> [address]");
			System.exit(2);
		}
		String address = args.length > 2 ? args[2] : "127.0.0.1";
		new CameraStandIn(address, Integer.parseInt(args[0]), new File(args[1])).start();
		System.out.println("camera stand-in on " + address + ":" + args[0] + ", data " + args[1]);
	}

	public CameraStandIn start() {
		Thread t = new Thread(this::acceptControl, "camera-control");
		t.setDaemon(true);
		t.start();
		return this;
	}

	/** Closes the control port and every open link. */
	public void stop() {
		try {
			mControl.close();
			for (Socket s : mLinks)
				s.close();
		} catch (IOException e) {
		}
	}

	/** The setting (0x8000) and file-view (0x4000) flags that the app last asked for. */
	public int flags() { return mFlags; }
	public int timeSeconds() { return mTimeSeconds; }
	public String language() { return mLanguage; }
	public int saveCount() { return mSaveCount; }
	public int restartCount() { return mRestartCount; }
	/** The last firmware the app uploaded whole with a matching MD5, or null. */
	public byte[] upload() { return mUpload; }
	public File data() { return mData; }

	private void acceptControl() {
		while (!mControl.isClosed()) {
			try {
				final Socket s = mControl.accept();
				Thread t = new Thread(() -> serveControl(s), "camera-link");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serveControl(Socket s) {
		mLinks.add(s);
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			send(out, 1, twoBytes(mFlags));
			while (true) {
				byte[] header = new byte[12];
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header);
				if (h.getInt(0) != 1)
					return;
				int type = h.getShort(6) & 0xFFFF;
				byte[] payload = new byte[h.getInt(8)];
				in.readFully(payload);
				switch (type) {
				case 1: // status: answers the flags it had, keeps the requested ones
					int old = mFlags;
					mFlags = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
					send(out, 1, twoBytes(old));
					break;
				case 3: // set time: seconds since 1970
					mTimeSeconds = ByteBuffer.wrap(payload).getInt();
					send(out, 3, twoBytes(0));
					break;
				case 5: // can you upgrade
					send(out, 5, twoBytes(0));
					break;
				case 6: // firmware upload: 16-byte MD5, then the file
					byte[] file = Arrays.copyOfRange(payload, 16, payload.length);
					boolean ok = Arrays.equals(MessageDigest.getInstance("MD5").digest(file),
							Arrays.copyOf(payload, 16));
					if (ok)
						mUpload = file;
					send(out, 6, twoBytes(ok ? 0 : 1));
					break;
				case 7: // save settings
					mSaveCount++;
					send(out, 7, twoBytes(0));
					break;
				case 8: // restart
					mRestartCount++;
					mFlags = 0;
					send(out, 8, twoBytes(0));
					break;
				case 9: // set language
					mLanguage = new String(payload, "US-ASCII");
					send(out, 9, twoBytes(0));
					break;
				default: // not answered
				}
			}
		} catch (Exception e) {
			// the link closed
		} finally {
			mLinks.remove(s);
		}
	}

	private static byte[] twoBytes(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	private static synchronized void send(OutputStream out, int type, byte[] payload) throws IOException {
		ByteBuffer frame = ByteBuffer.allocate(12 + payload.length);
		frame.putInt(1).putShort((short) CONFIG_VERSION).putShort((short) type).putInt(payload.length).put(payload);
		out.write(frame.array());
		out.flush();
	}
}
