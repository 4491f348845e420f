/*
 * Stand-in for the dash camera, for runs and tests on a machine that has none. It is not the
 * camera's software: a small server written for this project from what the app sends and expects.
 * Its control port speaks the app's framed protocol (start code 00 00 00 01, 2-byte config
 * version, 2-byte type, 4-byte length, big-endian, then the payload); its HTTP port serves its data
 * folder, which holds what the camera's card would, with byte ranges and, when a login is set,
 * Basic authentication; /format.cgi empties the data folder's Record/, as formatting the card would
 * (its Config/ stays, so a run on stubs/camera keeps the project's files); a POST to /upload.cgi
 * stores the config.ini that the app's settings screens send as the data folder's Config/config.ini;
 * /<name>_vod.cgi lists the recordings in Record/; /<name>_live.cgi is the live stream (?direction=R
 * for the rear).
 *
 * Run: java -cp target/test-classes standin.CameraStandIn <control port> <data folder> [address] [http port]
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CameraStandIn {
	static final int CONFIG_VERSION = 1000;

	private final File mData;
	private final ServerSocket mControl;
	private final HttpServer mHttp;
	private volatile String mLogin;
	private volatile int mFlags;
	private volatile int mTimeSeconds;
	private volatile String mLanguage;
	private volatile int mSaveCount;
	private volatile int mRestartCount;
	private volatile byte[] mUpload;
	private Thread mAcceptThread;
	private final Set<Socket> mLinks = ConcurrentHashMap.newKeySet();

	public CameraStandIn(String address, int controlPort, int httpPort, File data) throws IOException {
		mData = data;
		InetAddress host = InetAddress.getByName(address);
		mControl = new ServerSocket();
		mControl.setReuseAddress(true);
		mControl.bind(new InetSocketAddress(host, controlPort));
		mHttp = HttpServer.create(new InetSocketAddress(host, httpPort), 16);
		mHttp.createContext("/", this::serveHttp);
		mHttp.setExecutor(Executors.newCachedThreadPool());
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: CameraStandIn <control port> <data folder> [address] [http port]");
			System.exit(2);
		}
		String address = args.length > 2 ? args[2] : "127.0.0.1";
		int httpPort = args.length > 3 ? Integer.parseInt(args[3]) : 80;
		new CameraStandIn(address, Integer.parseInt(args[0]), httpPort, new File(args[1])).start();
		System.out.println("camera stand-in on " + address + ", control port " + args[0] + ", http port "
				+ httpPort + ", data " + args[1]);
	}

	public CameraStandIn start() {
		mAcceptThread = new Thread(this::acceptControl, "camera-control");
		mAcceptThread.setDaemon(true);
		mAcceptThread.start();
		mHttp.start();
		return this;
	}

	/** Makes every HTTP page ask for this login ("id:password"); null for none. */
	public CameraStandIn setLogin(String idColonPassword) {
		mLogin = idColonPassword;
		return this;
	}

	/** Closes both ports and every open link. */
	public void stop() {
		mHttp.stop(0);
		try {
			mControl.close();
			for (Socket s : mLinks)
				s.close();
			mAcceptThread.join(); // the port refuses connections only once accept has returned
		} catch (IOException | InterruptedException e) {
		}
	}

	/** The setting (0x8000) and file-view (0x4000) flags that the app last asked for, less setting mode after a save. */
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
				case 7: // save settings, which ends setting mode
					mSaveCount++;
					mFlags &= ~0x8000;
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

	private void serveHttp(HttpExchange ex) throws IOException {
		try {
			String login = mLogin;
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (login != null && (auth == null || !auth.equals("Basic "
					+ Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8))))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
				ex.sendResponseHeaders(401, -1);
				return;
			}
			String path = ex.getRequestURI().getPath();
			if (path.equals("/format.cgi")) { // formats the card: "1" when done, "-1" when not
				byte[] answer = (format(new File(mData, "Record")) ? "1" : "-1").getBytes(StandardCharsets.US_ASCII);
				ex.sendResponseHeaders(200, answer.length);
				ex.getResponseBody().write(answer);
				return;
			}
			if (path.equals("/upload.cgi") && ex.getRequestMethod().equals("POST")) {
				ex.sendResponseHeaders(uploadConfig(ex.getRequestBody().readAllBytes()) ? 200 : 400, -1);
				return;
			}
			if (path.matches("/\\w+_vod\\.cgi")) {
				sendRecordList(ex);
				return;
			}
			if (path.endsWith("_live.cgi")) {
				serveLive(ex, "direction=R".equals(ex.getRequestURI().getQuery()));
				return;
			}
			File file = new File(mData, path);
			if (path.contains("..") || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			sendFile(ex, file);
		} finally {
			ex.close();
		}
	}

	/**
	 * Keeps the config.ini part of an upload.cgi body as Config/config.ini; false when it has none.
	 * The app's parts start with "-----*****", not with the boundary its Content-Type declares.
	 */
	private boolean uploadConfig(byte[] body) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("-----*****"))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.substring(0, head).contains("filename=\"config.ini\""))
				continue;
			String ini = part.substring(head + 4);
			if (ini.endsWith("\r\n")) // the line end before the next delimiter
				ini = ini.substring(0, ini.length() - 2);
			new File(mData, "Config").mkdirs();
			Files.write(new File(mData, "Config/config.ini").toPath(), ini.getBytes(StandardCharsets.ISO_8859_1));
			return true;
		}
		return false;
	}

	/** Empties the folder, as formatting the card would; false when something stays. */
	private static boolean format(File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return !folder.exists();
		boolean ok = true;
		for (File f : files)
			ok &= (Files.isSymbolicLink(f.toPath()) || !f.isDirectory() || format(f)) & f.delete();
		return ok;
	}

	/** The recordings list: a first line, then "n:/Record/<file>,s:<size in bytes>" for each one. */
	private void sendRecordList(HttpExchange ex) throws IOException {
		StringBuilder list = new StringBuilder("v:1.00\r\n");
		File[] files = new File(mData, "Record").listFiles((dir, name) -> name.endsWith(".mp4") || name.endsWith(".avi"));
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				list.append("n:/Record/").append(f.getName()).append(",s:").append(f.length()).append("\r\n");
		}
		byte[] body = list.toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The live stream, until the app leaves: multipart/x-mixed-replace JPEG frames that it draws
	 * itself, the channel's name and a counter, front 640x360 and rear 320x180, ten a second.
	 */
	private static void serveLive(HttpExchange ex, boolean rear) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
		ex.sendResponseHeaders(200, 0);
		try (OutputStream out = ex.getResponseBody()) {
			for (int n = 1;; n++) {
				BufferedImage image = new BufferedImage(rear ? 320 : 640, rear ? 180 : 360, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(rear ? Color.RED.darker() : Color.BLUE.darker());
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.setColor(Color.WHITE);
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
				g.drawString((rear ? "REAR " : "FRONT ") + n, 20, 60);
				g.dispose();
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				ImageIO.write(image, "jpg", jpeg);
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				jpeg.writeTo(out);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			// the app closed the stream
		}
	}

	/** Sends the file whole, or the byte range that the request asks for. */
	static void sendFile(HttpExchange ex, File file) throws IOException {
		long length = file.length(), from = 0, to = length - 1;
		Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)")
				.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		boolean partial = range.matches() && length > 0;
		if (partial) {
			if (!range.group(1).isEmpty())
				from = Long.parseLong(range.group(1));
			if (!range.group(2).isEmpty())
				to = Math.min(Long.parseLong(range.group(2)), length - 1);
			if (range.group(1).isEmpty()) // the last n bytes
				from = Math.max(0, length - Long.parseLong(range.group(2)));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = to - from + 1;
		ex.sendResponseHeaders(partial ? 206 : 200, count > 0 ? count : -1);
		if (count <= 0)
			return;
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[65536];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0)
					break;
				out.write(buffer, 0, n);
				count -= n;
			}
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
