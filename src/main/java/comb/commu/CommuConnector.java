/*
 * Speaks a framed binary protocol over a TCP link, where each frame is a 12-byte big-endian header
 * followed by the body. The header holds start code 1, two version bytes, a two-byte type and a
 * four-byte body length. commuopen connects and starts a reader thread. That thread either hands a
 * frame to a commuquery waiting for that type, or passes it to cbJniCallBackCommuResult, which
 * tracks the peer's state word and config version and reports changes to the external listener. In
 * send/receive mode 0 the reader also queues frames for rawReceive. The inner library class builds
 * request frames, sends them through commuquery with a 10-second timeout and checks each reply's
 * type and length, and many public methods of the outer class delegate to it. A file upload
 * switches to mode 0, sends a header carrying the file's MD5 with rawSend, streams the body, then
 * reads the result frame from the queue.
 */
package comb.commu;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommuConnector {
	private static final String TAG = CommuConnector.class.getSimpleName();

	private Context mContext;
	private boolean isConnected;
	private boolean isPopupShowed;
	private int mCurrentStaticMode;
	/**
	 * Set true by command when a query times out; StaticGetCurrentTimeoutState reports it.
	 */
	private boolean isTimeout;
	private String mReadyValue;
	/**
	 * Last 16-bit state word taken from bytes 12-13 of a status frame; bits 0x8000, 0x4000 and
	 * 0x2000 drive the isDeviceIn* checks and the change events.
	 */
	private int mCurrentState;
	private CommuWirelessConnectivityLibrary mCommuWirelessConnectivityLibrary;
	private CommuDataInternalChangeListener mInternalEvent;
	private CommuDataExternalChangeListener mExternalEvent;
	/**
	 * Link error codes share the cb_type numbering of cbJniCallBackCommuResult with message types,
	 * and sit above the message types 1 to 9 used here.
	 */
	public static final int COMMU_NOT_DEFINED = 200;
	public static final int COMMU_ERR_INVALID_DATA = 201;
	public static final int COMMU_ERR_NOT_ENOUGH_MEMORY = 202;
	public static final int COMMU_ERR_SYSTEM_API = 203;
	public static final int COMMU_ERR_NETWORK = 204;
	public static final int COMMU_ERR_NOT_CONNECTED = 206;
	public static final int COMMU_ERR_CONNECTION_CLOSE = 207;
	public static final int COMMU_ERR_INVALID_URL = 208;
	public static final int COMMU_ERR_UNAUTHORIZED = 209;
	public static final int COMMU_ERR_CONNECTION_TIMEOUT = 210;
	public static final int COMMU_STATE_RESPONSE = 1;
	public static final int COMMU_GET_TIME_RESPONSE = 2;
	public static final int COMMU_SET_TIME_RESPONSE = 3;
	public static final int COMMU_SEND_UPGRADE_RESPONSE = 5;
	public static final int COMMU_SEND_FILE_RESPONSE = 6;
	public static final int COMMU_SAVE_CONF_RESPONSE = 7;
	public static final int COMMU_RESTART_UPGRADE_RESPONSE = 8;
	public static final int COMMU_SET_LANGUAGE_RESPONSE = 9;
	public static final int COMMU_CONNECTED = 300;
	/**
	 * Written into bytes 4-5 of every request header; starts at 1000 (0x03E8, sent as 0x03, 0xE8)
	 * and is replaced by bytes 4-5 of each status frame of at least 14 bytes.
	 */
	private int mConfigVersion = 1000;
	public static final int COMMU_MSG_START_CODE = 1;
	public static final int COMMU_MSG_TYPE_STATUS = 1;
	public static final int COMMU_MSG_TYPE_GETTIME = 2;
	public static final int COMMU_MSG_TYPE_SETTIME = 3;
	public static final int COMMU_MSG_TYPE_SENDUPGRADE = 5;
	public static final int COMMU_MSG_TYPE_SENDFILE = 6;
	public static final int COMMU_MSG_TYPE_SAVECONF = 7;
	public static final int COMMU_MSG_TYPE_RESTART = 8;
	public static final int COMMU_MSG_HEADER_SIZE = 12;
	public static final int COMMU_MSG_MD5_SIZE = 16;

	/**
	 * true wakes a waiting commuquery so it returns -300 and command returns null; false clears
	 * the flag, which command does before every request so an earlier cancel does not abort the
	 * next one.
	 */
	public void setCancelSendCommand(boolean cancel_oper) {
		if (cancel_oper) {
			Log.e(TAG, "Cancel command");
			commucancelquery(1);
		} else {
			commucancelquery(0);
		}
	}

	CommuConnector(Context curContext) {
		this.mContext = curContext;
		this.isConnected = false;
		this.isPopupShowed = false;
		this.mCurrentStaticMode = -1;
		this.isTimeout = false;
		this.mReadyValue = null;
		this.mCurrentState = 0;
		this.mCommuWirelessConnectivityLibrary = new CommuWirelessConnectivityLibrary();
		commucancelquery(0);
	}

	public void setContext(Context curContext) {
		mContext = curContext;
	}

	/**
	 * Returns commuopen's result, 0 when connected and -1 when not; a failure is also reported to
	 * the listener.
	 */
	public int connect(String ipAddress, String[] readyArray)
			throws CommuTimeoutException {
		int result = commuopen(ipAddress);
		return result;
	}

	public boolean isConnected() {
		return this.isConnected;
	}

	/**
	 * commuclose clears mSocket before closing, so the reader thread sees its socket replaced and
	 * ends without reporting a closed connection to the listener.
	 */
	public int disconnect() throws CommuTimeoutException {
		commuclose();
		return 0;
	}

	public int short_disconnect() throws CommuTimeoutException {
		commuclose();
		return 0;
	}

	public int getConfigVersion() {
		return this.mConfigVersion;
	}

	public int restart() throws CommuTimeoutException, CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.restart();
		return ret;
	}

	public int setSendReceiveMode(int mode) throws CommuTimeoutException,
			CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.adjustSendReceiveMode(mode);
		return ret;
	}

	public int CanYouUpgrade() throws CommuTimeoutException,
			CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.CanYouUpgrade();
		return ret;
	}

	public int sendUploadBody(byte[] fileBuffer, int readSize)
			throws CommuTimeoutException, CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.sendUploadBody(fileBuffer,
				readSize);
		return ret;
	}

	/**
	 * true only when the library reports 0, meaning a type-6 frame with two zero status bytes.
	 */
	public boolean receiveUploadResult() throws CommuTimeoutException,
			CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.receiveUploadResult();
		return ret == 0;
	}

	public int sendUploadHeader(String filePath, boolean test)
			throws CommuTimeoutException, CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.sendUploadHeader(filePath,
				test);
		return ret;
	}

	public Date getTime() throws CommuTimeoutException,
			CommuInvalidProtocolException {
		Date ret = mCommuWirelessConnectivityLibrary.getTime();
		return ret;
	}

	public int setTime() throws CommuTimeoutException,
			CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.setTime();
		return ret;
	}

	public int setLanguage(String language) throws CommuTimeoutException,
			CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.setLanguage(language);
		return ret;
	}

	public int enterSetting(boolean is_enter) throws CommuTimeoutException,
			CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.enterSetting(is_enter);
		return ret;
	}

	public int enterFileView(boolean is_enter) throws CommuTimeoutException,
			CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.enterFileView(is_enter);
		return ret;
	}

	public int saveSetting() throws CommuTimeoutException,
			CommuInvalidProtocolException {
		int ret = mCommuWirelessConnectivityLibrary.saveSetting();
		return ret;
	}

	/**
	 * Reads the state word stored from status frames that reach the callback; a status frame taken
	 * as the reply of a waiting commuquery does not update it.
	 */
	public boolean isDeviceInSetting() {
		return ((mCurrentState & 0x8000) != 0);
	}

	public boolean isDeviceInFileView() {
		return ((mCurrentState & 0x4000) != 0);
	}

	public boolean isDeviceInSaving() {
		return ((mCurrentState & 0x2000) != 0);
	}

	public boolean isDeviceInFileList() {
		return ((mCurrentState & 0x4000) != 0);
	}

	public boolean StaticGetPopupState() {
		return isPopupShowed;
	}

	public int StaticGetCurrentMode() {
		return mCurrentStaticMode;
	}

	public boolean StaticGetCurrentTimeoutState() {
		return isTimeout;
	}

	public String StaticGetReadyValue() {
		return mReadyValue;
	}

	public void setOnInternalDataChangeListener(
			CommuDataInternalChangeListener managerEvent) {
		mInternalEvent = managerEvent;
	}

	public void setOnExternalDataChangeListener(
			CommuDataExternalChangeListener managerEvent) {
		mExternalEvent = managerEvent;
	}

	/*
	 * Converts the last (up to) four bytes of b to an int, zero-padded at the
	 * front; offset 0 reads little-endian, anything else big-endian.
	 */
	public int ByteArrayToInt(byte[] b, int offset) {
		int value = 0;
		ByteBuffer.allocate(4);
		byte[] newBytes = new byte[4];
		// For b = {0x03, 0xE8} and offset 1, newBytes becomes {0, 0, 0x03, 0xE8}, read as 1000;
		// offset 0 reads the same bytes as 0xE8030000.
		for (int i = 0; i < 4; i++) {
			if ((b.length + i) < 4) {
				newBytes[i] = 0;
			} else {
				newBytes[i] = b[(b.length + i) - 4];
			}
		}
		ByteBuffer buff = ByteBuffer.wrap(newBytes);
		if (offset == 0) {
			buff.order(ByteOrder.LITTLE_ENDIAN);
		} else {
			buff.order(ByteOrder.BIG_ENDIAN);
		}
		value = buff.getInt();
		return value;
	}

	/**
	 * High byte first: 1000 becomes {0x00, 0x00, 0x03, 0xE8}.
	 */
	private final byte[] IntTo4BytesArray(int value) {
		byte[] data = new byte[4];
		data[0] = (byte) ((value >> 24) & 0xFF);
		data[1] = (byte) ((value >> 16) & 0xFF);
		data[2] = (byte) ((value >> 8) & 0xFF);
		data[3] = (byte) (value & 0xFF);
		return data;
	}

	/**
	 * Keeps only the low 16 bits, high byte first: 6 becomes {0x00, 0x06}.
	 */
	private final byte[] IntTo2BytesArray(int value) {
		byte[] data = new byte[2];
		data[0] = (byte) ((value >> 8) & 0xFF);
		data[1] = (byte) (value & 0xFF);
		return data;
	}

	public void clearCallbackEventLog() {
		clearCallbackEvent();
	}

	public boolean getCallbackEventLog() {
		int ret = getCallbackEvent();
		return (ret == 1);
	}

	/**
	 * Receives both whole frames, with cb_type the frame's type and length the frame length, and
	 * link errors (cb_type 201 to 210, frame null, length 0). It maps them to listener codes: 2
	 * closed, 4 not connected, 5 invalid data, 10 timeout, 20 file reply.
	 */
	public void cbJniCallBackCommuResult(int cb_type, int length,
			byte[] frameData) {
		if (cb_type == COMMU_STATE_RESPONSE) {
			// 14 bytes is the 12-byte header plus the two-byte state word.
			if (length >= 14) {
				// Version is rebuilt from header bytes 4-5, high byte first, mirroring how command
				// writes it.
				mConfigVersion = 0;
				mConfigVersion |= (int) frameData[4];
				mConfigVersion = mConfigVersion << 8;
				mConfigVersion |= frameData[5] & 0x00FF;
				ByteBuffer.allocate(4);
				byte[] newBytes = new byte[4];
				newBytes[0] = 0;
				newBytes[1] = 0;
				newBytes[2] = frameData[12];
				newBytes[3] = frameData[13];
				ByteBuffer buff = ByteBuffer.wrap(newBytes);
				buff.order(ByteOrder.BIG_ENDIAN);
				// State word is bytes 12-13 read as an unsigned 16-bit value, so 0x80, 0x00 gives
				// 0x8000.
				int state = buff.getInt();
				Log.d(TAG, Integer.toBinaryString(state));
				// Each of the three bits fires an event only when it differs from the stored word:
				// going from 0x0000 to 0xA000 fires 1000 and 1004, and nothing for bit 0x4000.
				if (state != mCurrentState) {
					if (mExternalEvent != null) {
						if (((state & 0x8000) != (mCurrentState & 0x8000))) {
							if ((state & 0x8000) != 0) {
								Log.e(TAG, "YES_USE_CONFIGURATION\n");
								mExternalEvent.onExternalDataChanged(1000, 0, 0);
							} else {
								Log.d(TAG, "NO_USE_CONFIGURATION\n");
								mExternalEvent.onExternalDataChanged(1001, 0, 0);
							}
						}
						if (((state & 0x4000) != (mCurrentState & 0x4000))) {
							if ((state & 0x4000) != 0) {
								Log.e(TAG, "YES_USE_DOWNLOAD\n");
								mExternalEvent.onExternalDataChanged(1002, 0, 0);
							} else {
								Log.d(TAG, "NO_USE_DOWNLOAD\n");
								mExternalEvent.onExternalDataChanged(1003, 0, 0);
							}
						}
						if (((state & 0x2000) != (mCurrentState & 0x2000))) {
							if ((state & 0x2000) != 0) {
								Log.e(TAG, "YES_IN_SETTING\n");
								mExternalEvent.onExternalDataChanged(1004, 0, 0);
							} else {
								Log.d(TAG, "NO_IN_SETTING\n");
								mExternalEvent.onExternalDataChanged(1005, 0, 0);
							}
						}
					}
					// The stored state advances with every new frame, whether or not an external
					// listener is set.
					mCurrentState = state;
				}
			} else {
				Log.e(TAG, "Invalid length of State Event");
			}
		} else if (cb_type == COMMU_GET_TIME_RESPONSE) {
		} else if (cb_type == COMMU_SET_TIME_RESPONSE) {
		} else if (cb_type == COMMU_SAVE_CONF_RESPONSE) {
		} else if (cb_type == COMMU_SEND_FILE_RESPONSE) {
			// The status word in bytes 12-13 of a file reply goes to the listener as the second
			// argument of code 20.
			if (mExternalEvent != null) {
				ByteBuffer.allocate(4);
				byte[] newBytes = new byte[4];
				newBytes[0] = 0;
				newBytes[1] = 0;
				newBytes[2] = frameData[12];
				newBytes[3] = frameData[13];
				ByteBuffer buff = ByteBuffer.wrap(newBytes);
				buff.order(ByteOrder.BIG_ENDIAN);
				int state = buff.getInt();
				mExternalEvent.onExternalDataChanged(20, state, 0);
			}
		} else if (cb_type == COMMU_ERR_CONNECTION_CLOSE) {
			if (mExternalEvent != null)
				mExternalEvent.onExternalDataChanged(2, 0, 0);
		} else if (cb_type == COMMU_ERR_NOT_CONNECTED) {
			if (mExternalEvent != null)
				mExternalEvent.onExternalDataChanged(4, 0, 0);
		} else if (cb_type == COMMU_ERR_INVALID_DATA) {
			if (mExternalEvent != null)
				mExternalEvent.onExternalDataChanged(5, 0, 0);
		} else if (cb_type == COMMU_ERR_CONNECTION_TIMEOUT) {
			if (mExternalEvent != null)
				mExternalEvent.onExternalDataChanged(10, 0, 0);
		}
	}

	/** The camera's control port, on the address given to commuopen. */
	public static final int COMMU_PORT = 9100;

	private Socket mSocket;
	private OutputStream mOutput;
	/**
	 * Guards mSocket, mOutput, mWaitType and mReplyFrame; commuquery waits on it, and the reader
	 * thread, commucancelquery and commuclose notify it.
	 */
	private final Object mQueryLock = new Object();
	/**
	 * Type the current commuquery waits for, -1 when none; frame types are masked to 0 to 0xFFFF,
	 * so -1 never matches.
	 */
	private int mWaitType = -1;
	/**
	 * Reply handed over by the reader thread; it is set only while null, so the first matching
	 * frame wins.
	 */
	private byte[] mReplyFrame;
	private volatile boolean mCancelQuery;
	private volatile boolean mCallbackEvent;
	private volatile int mSendReceiveMode = 1;
	/**
	 * Unbounded queue filled by the reader thread in mode 0 and drained by rawReceive.
	 */
	private final LinkedBlockingQueue<byte[]> mRawFrames = new LinkedBlockingQueue<byte[]>();

	/**
	 * Mode 0 hands the frames the camera sends to rawReceive as well, for the firmware upload; 1
	 * is the usual query mode.
	 */
	public int SendReceiveMode(int mode) {
		mSendReceiveMode = mode;
		// Clearing drops frames queued in an earlier mode-0 run, so rawReceive does not return a
		// stale reply.
		mRawFrames.clear();
		return 0;
	}

	public native int RawEnterLock();

	public native int RawLeaveLock();

	public native int commusetsession(int session);

	/**
	 * Opens the control link and starts reading what the camera sends; 0 when connected, -1
	 * when not (reported to cbJniCallBackCommuResult as not connected or timed out).
	 */
	public int commuopen(String ip_addr) {
		// Closing first makes any earlier reader thread see its socket replaced and exit without a
		// close callback.
		commuclose();
		final Socket socket = new Socket();
		try {
			// Connect waits up to 10 s; a timeout reports 210 (listener code 10), any other I/O
			// failure reports 206 (listener code 4).
			socket.connect(new InetSocketAddress(ip_addr, COMMU_PORT), 10 * 1000);
			// Socket and stream are set together under the lock, the same lock commuquery holds
			// while it checks mSocket and then writes to mOutput.
			synchronized (mQueryLock) {
				mSocket = socket;
				mOutput = socket.getOutputStream();
			}
		} catch (SocketTimeoutException e) {
			callback(COMMU_ERR_CONNECTION_TIMEOUT, null);
			return -1;
		} catch (IOException e) {
			callback(COMMU_ERR_NOT_CONNECTED, null);
			return -1;
		}
		isConnected = true;
		// The reader runs on its own thread so frames keep arriving while commuquery blocks in
		// wait.
		new Thread(new Runnable() {
			public void run() {
				readFrames(socket);
			}
		}, "commu-reader").start();
		return 0;
	}

	/**
	 * Loops until the stream ends, a read fails or a header is bad; each frame is read whole,
	 * header plus announced body length, before dispatch.
	 */
	private void readFrames(Socket socket) {
		int error = COMMU_ERR_CONNECTION_CLOSE;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] header = new byte[COMMU_MSG_HEADER_SIZE];
				in.readFully(header);
				ByteBuffer head = ByteBuffer.wrap(header);
				// Header fields are big-endian: start code at offset 0, type at 6, body length at
				// 8.
				int length = head.getInt(8);
				// A wrong start code or a negative length ends the link with
				// COMMU_ERR_INVALID_DATA (listener code 5), since the stream can no longer be
				// split into frames.
				if (head.getInt(0) != COMMU_MSG_START_CODE || length < 0) {
					error = COMMU_ERR_INVALID_DATA;
					break;
				}
				byte[] frame = new byte[COMMU_MSG_HEADER_SIZE + length];
				System.arraycopy(header, 0, frame, 0, COMMU_MSG_HEADER_SIZE);
				in.readFully(frame, COMMU_MSG_HEADER_SIZE, length);
				int type = head.getShort(6) & 0xFFFF;
				// A frame whose type matches the waiting query becomes its reply and skips the
				// queue and the callback; a second matching frame, or any frame when nothing
				// waits, goes on.
				synchronized (mQueryLock) {
					if (type == mWaitType && mReplyFrame == null) {
						mReplyFrame = frame;
						mQueryLock.notifyAll();
						continue;
					}
				}
				// In mode 0 frames go both to the queue and to the callback, so a file reply also
				// reaches the listener as code 20.
				if (mSendReceiveMode == 0)
					mRawFrames.offer(frame);
				callback(type, frame);
			}
		} catch (IOException e) {
		}
		// End of stream and read errors land here with COMMU_ERR_CONNECTION_CLOSE; the identity
		// check tells a peer close apart from commuclose or a newer commuopen.
		synchronized (mQueryLock) {
			if (mSocket != socket)
				return; // closed by this side
			mSocket = null;
			isConnected = false;
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
		callback(error, null);
	}

	/**
	 * Marks the event for getCallbackEvent, then dispatches with the frame length, or 0 for link
	 * errors.
	 */
	private void callback(int type, byte[] frame) {
		mCallbackEvent = true;
		cbJniCallBackCommuResult(type, frame == null ? 0 : frame.length, frame);
	}

	/**
	 * Any non-zero session sets the cancel flag; notifyAll wakes a waiting query so it sees the
	 * flag at once rather than at its timeout.
	 */
	public int commucancelquery(int session) {
		synchronized (mQueryLock) {
			mCancelQuery = (session != 0);
			mQueryLock.notifyAll();
		}
		return 0;
	}

	/**
	 * Sends a frame and waits for the camera's frame of the same type: its length goes to
	 * recv_length (4 bytes, big-endian) and as much of it as fits to recv_buffer. Returns the
	 * length, -100 on timeout, -200 when not connected, -300 when cancelled.
	 */
	public int commuquery(byte[] command_buffer, int command_length,
			byte[] recv_buffer, byte[] recv_length, int comm_state, int timeout,
			int dummyflag, int acceptflag, byte[] acceptpattern) {
		synchronized (mQueryLock) {
			if (mSocket == null)
				return -200;
			// The awaited type is taken from the request's own header bytes 6-7, so a reply must
			// carry the same type as its request.
			mWaitType = ((command_buffer[6] & 0xFF) << 8) | (command_buffer[7] & 0xFF);
			// Clearing before the write keeps a leftover reply from being taken for this one.
			mReplyFrame = null;
			try {
				mOutput.write(command_buffer, 0, command_length);
				mOutput.flush();
				// Deadline is fixed once, so wakeups without a reply only shorten the next wait:
				// with timeout 10000 and a wakeup after 4000 ms, the next wait is about 6000 ms.
				long end = System.currentTimeMillis() + timeout;
				while (mReplyFrame == null && !mCancelQuery && mSocket != null) {
					long left = end - System.currentTimeMillis();
					if (left <= 0)
						return -100;
					// wait releases mQueryLock, which lets the reader thread enter its
					// synchronized block and deliver the reply.
					mQueryLock.wait(left);
				}
			} catch (IOException e) {
				return -200;
			} catch (InterruptedException e) {
				return -300;
			} finally {
				// Reset in finally so frames arriving after a timeout, cancel or error go to the
				// callback again.
				mWaitType = -1;
			}
			// Loop left without a reply: a set cancel flag gives -300, otherwise the socket was
			// cleared and the result is -200.
			if (mReplyFrame == null)
				return mCancelQuery ? -300 : -200;
			int length = mReplyFrame.length;
			// Frames longer than recv_buffer are cut to fit, but the full length is still returned
			// and written to recv_length.
			System.arraycopy(mReplyFrame, 0, recv_buffer, 0, Math.min(length, recv_buffer.length));
			System.arraycopy(ByteBuffer.allocate(4).putInt(length).array(), 0, recv_length, 0, 4);
			return length;
		}
	}

	/**
	 * Clears the socket under the lock and wakes a waiting query, which then returns -200; the
	 * close happens outside the lock and makes the reader's blocking read fail.
	 */
	public void commuclose() {
		Socket socket;
		synchronized (mQueryLock) {
			socket = mSocket;
			mSocket = null;
			isConnected = false;
			mQueryLock.notifyAll();
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Writes the bytes as they are; returns how many, or -1 when the link is down. */
	public int rawSend(byte[] command_buffer, int command_length) {
		OutputStream out = mOutput;
		if (mSocket == null || out == null)
			return -1;
		try {
			out.write(command_buffer, 0, command_length);
			out.flush();
			return command_length;
		} catch (IOException e) {
			return -1;
		}
	}

	/** The next frame the camera sent in mode 0: its length, or -100 after timeout ms. */
	public int rawReceive(byte[] recv_buffer, int timeout) {
		try {
			// An interrupt is reported as -100, the same as a timeout.
			byte[] frame = mRawFrames.poll(timeout, TimeUnit.MILLISECONDS);
			if (frame == null)
				return -100;
			System.arraycopy(frame, 0, recv_buffer, 0, Math.min(frame.length, recv_buffer.length));
			return frame.length;
		} catch (InterruptedException e) {
			return -100;
		}
	}

	public void clearCallbackEvent() {
		mCallbackEvent = false;
	}

	/** 1 when a frame or a link event went to cbJniCallBackCommuResult since clearCallbackEvent. */
	public int getCallbackEvent() {
		return mCallbackEvent ? 1 : 0;
	}

	/**
	 * Inner class, so it shares the outer connection, mConfigVersion and isTimeout; each request
	 * method builds a frame of one type and reads the status bytes of the reply.
	 */
	public class CommuWirelessConnectivityLibrary {
		private static final String TAG = "CommuWirelessConnectivityLibrary";

		CommuWirelessConnectivityLibrary() {
		}

		/**
		 * Returns the checked reply body, or null on any failure other than a timeout; a timeout
		 * sets isTimeout and throws CommuTimeoutException.
		 */
		public byte[] command(int dataType, int dataSize, byte[] data,
				boolean allow_dummy_flag, boolean accept_pattern_only_flag,
				String accept_pattern) throws CommuTimeoutException {

			setCancelSendCommand(false);

			// Frame is the 12-byte header plus dataSize payload bytes, so data must hold at least
			// dataSize bytes.
			byte[] srcByte = new byte[12 + dataSize];
			byte[] sizeByte = new byte[4];
			byte[] destByte = new byte[512];

			srcByte[0] = 0x00;
			srcByte[1] = 0x00;
			srcByte[2] = 0x00;
			srcByte[3] = 0x01;

			// Only the low two bytes of mConfigVersion are sent: 1000 goes out as 0x03, 0xE8.
			byte[] verBytes = ByteBuffer.allocate(4)
					.putInt(mConfigVersion).array();
			srcByte[4] = verBytes[2];
			srcByte[5] = verBytes[3];

			byte[] typeBytes = IntTo2BytesArray(dataType);
			srcByte[6] = typeBytes[0];
			srcByte[7] = typeBytes[1];

			byte[] sizeBytes = IntTo4BytesArray(dataSize);
			srcByte[8] = sizeBytes[0];
			srcByte[9] = sizeBytes[1];
			srcByte[10] = sizeBytes[2];
			srcByte[11] = sizeBytes[3];

			if (dataSize != 0) {
				for (int x = 0; x < dataSize; x++) {
					srcByte[x + 12] = data[x];
				}
			}
			int query_ret = 0;
			int newState = 0;

			// For state requests the payload is read big-endian and passed as comm_state: {0x80,
			// 0x00} gives 32768.
			if (dataType == 1)
				newState = ByteArrayToInt(data,1);
			// All four branches wait up to 10 s for the reply and differ only in the flags and
			// pattern bytes passed on.
			if (allow_dummy_flag) {
				if (accept_pattern_only_flag) {
					byte[] patternByte = accept_pattern.getBytes();
					query_ret = commuquery(srcByte, dataSize + 12, destByte,
							sizeByte, newState,
							10 * 1000, 1, 1, patternByte);
				} else {
					query_ret = commuquery(srcByte, dataSize + 12, destByte,
							sizeByte, newState,
							10 * 1000, (allow_dummy_flag) ? 1 : 0,
							(accept_pattern_only_flag) ? 1 : 0, null);
				}
			} else {
				if (accept_pattern_only_flag) {
					byte[] patternByte = accept_pattern.getBytes();
					query_ret = commuquery(srcByte, dataSize + 12, destByte,
							sizeByte, newState,
							10 * 1000, 0, 1, patternByte);
				} else {
					query_ret = commuquery(srcByte, dataSize + 12, destByte,
							sizeByte, newState,
							10 * 1000, 0, 0, null);
				}
			}
			if (query_ret == -100) {
				isTimeout = true;
				throw new CommuTimeoutException("timeout-ambaquery");
			} else if (query_ret == -200) {
				return null;
			} else if (query_ret == -300) {
				return null;
			}

			if (query_ret < 0) {
				return null;
			}

			// recv_length holds the full reply length big-endian; a reply shorter than a header
			// cannot be parsed.
			int totalSize = ByteArrayToInt(sizeByte, 1);
			if (COMMU_MSG_HEADER_SIZE > totalSize) {
				return null;
			} else {
				if (totalSize >= 12) {
					byte[] target = new byte[4];
					target[0] = destByte[0];
					target[1] = destByte[1];
					target[2] = destByte[2];
					target[3] = destByte[3];
					ByteArrayToInt(target,1);
					int verCode = 0;
					byte[] newress = new byte[2];
					newress[0] = destByte[4];
					newress[1] = destByte[5];
					verCode = ByteArrayToInt(newress,1);
					newress[0] = destByte[6];
					newress[1] = destByte[7];
					int typeCode = ByteArrayToInt(newress,1);
					newress = new byte[4];
					newress[0] = destByte[8];
					newress[1] = destByte[9];
					newress[2] = destByte[10];
					newress[3] = destByte[11];
					int lengthCode = ByteArrayToInt(newress,1);

					// commuquery already matched the type, so this checks the copied reply bytes
					// against the request once more.
					if (dataType != typeCode) {
						return null;
					}
					// Each known type accepts only its fixed body length and returns the body
					// bytes; any other type, including type 6, falls through to null.
					switch (typeCode) {
					case COMMU_MSG_TYPE_STATUS:
						if (lengthCode == 2) {
							return new byte[] { destByte[12], destByte[13] };
						} else {
							return null;
						}
					case COMMU_MSG_TYPE_GETTIME:
						if (lengthCode == 8) {
							return new byte[] { destByte[12], destByte[13],
									destByte[14], destByte[15], destByte[16],
									destByte[17], destByte[18], destByte[19] };
						} else {
							return null;
						}

					case COMMU_MSG_TYPE_SENDUPGRADE:
						if (lengthCode == 2) {
							return new byte[] { destByte[12], destByte[13] };
						} else {
							return null;
						}
					case COMMU_MSG_TYPE_SAVECONF:
						if (lengthCode == 2) {
							// This reply starts with the two type bytes, so element 1 is the low
							// type byte. saveSetting checks the status bytes in elements 6 and 7.
							return new byte[] { destByte[6], destByte[7],
									destByte[8], destByte[9], destByte[10],
									destByte[11], destByte[13], destByte[12] };
						} else {
							return null;
						}

					case COMMU_MSG_TYPE_SETTIME:
					case COMMU_MSG_TYPE_RESTART:
					// Type 9 is matched through the language response constant, which has the same
					// value.
					case COMMU_SET_LANGUAGE_RESPONSE:
						if (lengthCode == 2) {
							return new byte[] { destByte[12], destByte[13] };
						} else {
							return null;
						}
					default:
						break;
					}
				}
			}
			return null;
		}

		public byte[] short_command(int dataType, int dataSize, byte[] data,
				boolean allow_dummy_flag, boolean accept_pattern_only_flag,
				String accept_pattern, int duration)
				throws CommuTimeoutException {
			return command(dataType, dataSize, data, allow_dummy_flag,
					accept_pattern_only_flag, accept_pattern);
		}

		/**
		 * 0 when the type-5 reply has two zero status bytes, 1 for any other status, -1 when no
		 * valid reply came.
		 */
		int CanYouUpgrade() throws CommuTimeoutException {
			byte[] retStr = command(5, 0, null, false, false, null);
			if (retStr == null)
				return -1;
			else if (retStr.length == 2) {
				if (retStr[0] == 0 && retStr[1] == 0) {
					return 0;
				} else {
					return 1;
				}
			} else {
				return -1;
			}
		}

		int rawSendData(byte[] buffer, int size) throws CommuTimeoutException {
			int ret = rawSend(buffer, size);
			return ret;
		}

		/**
		 * Type 8 with no payload: 0 on a zero status, 1 on any other status, -1 without a valid
		 * reply.
		 */
		int restart() throws CommuTimeoutException {
			byte[] retStr = command(8, 0, null, false, false, null);
			if (retStr == null)
				return -1;
			else if (retStr.length == 2) {
				if (retStr[0] == 0 && retStr[1] == 0) {
					return 0;
				} else {
					return 1;
				}
			} else {
				return 0;
			}
		}

		int adjustSendReceiveMode(int mode) throws CommuTimeoutException {
			int ret = SendReceiveMode(mode);
			return ret;
		}

		/**
		 * Streams file bytes raw after the header; no reply is awaited per chunk.
		 */
		int sendUploadBody(byte[] fileBuffer, int readSize)
				throws CommuTimeoutException {
			return rawSend(fileBuffer, readSize);
		}

		/**
		 * Takes the next queued frame, so it only sees the result if mode 0 was set before the
		 * reply arrived; 14 bytes is the header plus two status bytes.
		 */
		int receiveUploadResult() throws CommuTimeoutException {

			byte[] destByte = new byte[512];
			int ret = rawReceive(destByte, 10 * 1000);

			if (ret < 14)
				return -1;

			byte[] target = new byte[4];
			target[0] = destByte[0];
			target[1] = destByte[1];
			target[2] = destByte[2];
			target[3] = destByte[3];
			int totalSize = ByteArrayToInt(target,1);
			int verCode = 0;
			byte[] newress = new byte[2];
			newress[0] = destByte[4];
			newress[1] = destByte[5];
			verCode = ByteArrayToInt(newress,1);
			newress[0] = destByte[6];
			newress[1] = destByte[7];
			int typeCode = ByteArrayToInt(newress,1);
			newress = new byte[4];
			newress[0] = destByte[8];
			newress[1] = destByte[9];
			newress[2] = destByte[10];
			newress[3] = destByte[11];
			int lengthCode = ByteArrayToInt(newress,1);

			if (COMMU_MSG_TYPE_SENDFILE != typeCode)
				return -1;

			// 0 only when the frame type is 6 and both status bytes are zero.
			if (destByte[12] == 0 && destByte[13] == 0)
				return 0;
			else
				return -1;

		}

		/**
		 * MD5 over the file, read in 64 KiB chunks; null when the file cannot be opened or a read
		 * fails, since digest is then never set.
		 */
		public byte[] calculate_hash_string(String file_path) {
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			byte[] digest = null;
			InputStream is = null;

			try {
				is = new FileInputStream(file_path);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return null;
			}

			try {
				byte[] buffer = new byte[65536]; /* 64K */
				int readLen = -1;
				while ((readLen = is.read(buffer)) != -1) {
					md.update(buffer, 0, readLen);
				}
				digest = md.digest();
			} catch (IOException e) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return digest;
		}

		int sendUploadHeader(String filePath, boolean test)
				throws CommuTimeoutException {
			File tmpFile = new File(filePath);
			long tmpFileLength = tmpFile.length();
			// The test flag fixes the announced length at 102400 bytes whatever the file holds;
			// the digest still covers the real file.
			if (test) {
				tmpFileLength = 1024 * 100;
			}

			byte[] headSrcByte = null;
			byte[] tmpMD5 = calculate_hash_string(filePath);

			int tmpMD5_SIZE = (tmpMD5 == null) ? 0 : tmpMD5.length;
			// Without a 16-byte digest no header is sent and -1 is returned.
			if (tmpMD5_SIZE != 16) {
				return -1;
			}

			int dataSize = tmpMD5_SIZE;
			headSrcByte = new byte[12 + dataSize];

			headSrcByte[0] = 0x00;
			headSrcByte[1] = 0x00;
			headSrcByte[2] = 0x00;
			headSrcByte[3] = 0x01;

			byte[] verBytes = ByteBuffer.allocate(4)
					.putInt(mConfigVersion).array();
			headSrcByte[4] = verBytes[2];
			headSrcByte[5] = verBytes[3];

			int dataType = 6;
			byte[] typeBytes = IntTo2BytesArray(dataType);
			headSrcByte[6] = typeBytes[0];
			headSrcByte[7] = typeBytes[1];

			// Length field announces the digest plus the whole file, so a 2048-byte file gives
			// 2064, although this frame carries only the 16 digest bytes; sendUploadBody supplies
			// the rest.
			byte[] sizeBytes = ByteBuffer.allocate(4)
					.putInt((int) tmpFileLength + tmpMD5_SIZE).array();
			headSrcByte[8] = sizeBytes[0];
			headSrcByte[9] = sizeBytes[1];
			headSrcByte[10] = sizeBytes[2];
			headSrcByte[11] = sizeBytes[3];

			if (dataSize != 0) {
				for (int x = 0; x < dataSize; x++) {
					headSrcByte[x + 12] = tmpMD5[x];
				}
			}

			// Sent with rawSend, so no reply is awaited here; receiveUploadResult reads the result
			// later.
			int ret = rawSend(headSrcByte, headSrcByte.length);
			return ret;
		}

		/**
		 * Sends a type-2 query with no payload; a timeout throws CommuTimeoutException from
		 * command.
		 */
		Date getTime() throws CommuTimeoutException {

			command(2, 0, null, false, false, null);

			return null;
		}

		/**
		 * Sends the current time as whole seconds since the epoch in a 4-byte big-endian payload;
		 * the GMT calendar leaves that value unchanged, so 1234567000 ms gives 1234567, sent as 00
		 * 12 D6 87.
		 */
		int setTime() throws CommuTimeoutException {
			Calendar calendar = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			Date date = calendar.getTime();
			int currentSec = (int) (date.getTime() / 1000);
			byte[] result = null;

			ByteBuffer b = ByteBuffer.allocate(4);
			b.order(ByteOrder.BIG_ENDIAN); // optional, the initial order of a
											// byte buffer is always
											// BIG_ENDIAN.

			b.putInt(currentSec);
			result = b.array();
			byte[] retStr = command(3, 4, result, false, false, null);

			if (retStr == null)
				return -1;
			else if (retStr.length != 2) {
				return -1;
			} else {
				if (retStr[0] != 0 || retStr[1] != 0) {
					return -1;
				} else {
					return 0;
				}
			}
		}

		/**
		 * Type 9 whose payload is the string's default-charset bytes; 0 when the reply has two
		 * zero status bytes, -1 otherwise.
		 */
		int setLanguage(String language) throws CommuTimeoutException {
			byte[] result = language.getBytes();
			int length = language.length();
			byte[] retStr = command(9, length, result, false, false, null);

			if (retStr == null)
				return -1;
			else if (retStr.length != 2) {
				return -1;
			} else {
				if (retStr[0] != 0 || retStr[1] != 0) {
					return -1;
				} else {
					return 0;
				}
			}
		}

		/**
		 * Requests state bit 0x8000 with payload {0x80, 0x00}, or clears it with {0, 0}. Entering
		 * returns -2 when the first reply byte has bit 0x80 set, otherwise 1; leaving returns 1
		 * for any valid reply, and both return -1 without one.
		 */
		int enterSetting(boolean is_enter) throws CommuTimeoutException {
			if (is_enter) {
				byte[] initState = new byte[2];
				initState[0] = (byte) 0x80;
				byte[] retStr = command(1, 2, initState, false, false, null);
				if (retStr == null)
					return -1;
				else {
					if ((retStr[0] & 0x80) > 0) {
						return -2;
					} else {
						return 1;
					}
				}
			} else {
				byte[] initState = new byte[2];
				byte[] retStr = command(1, 2, initState, false, false, null);
				if (retStr == null)
					return -1;
				else {
					return 1;
				}
			}
		}

		/**
		 * Works like enterSetting for bit 0x4000 with payload {0x40, 0x00}, but returns 1 for any
		 * valid reply and -1 without one.
		 */
		int enterFileView(boolean is_enter) throws CommuTimeoutException {
			if (is_enter) {
				byte[] initState = new byte[2];
				initState[0] = (byte) 0x40;
				byte[] retStr = command(1, 2, initState, false, false, null);
				if (retStr == null)
					return -1;
				else {
					return 1;
				}
			} else {
				byte[] initState = new byte[2];
				byte[] retStr = command(1, 2, initState, false, false, null);
				if (retStr == null)
					return -1;
				else {
					return 1;
				}
			}
		}

		/**
		 * Type 7 with no payload; returns 1, the value of COMMU_MSG_START_CODE, when the reply's
		 * type byte is 7 and both status bytes are zero, and -1 otherwise.
		 */
		int saveSetting() throws CommuTimeoutException {
			byte[] retStr = command(7, 0, null, false, false, null);
			if (retStr == null)
				return -1;
			else {
				int resultType = retStr[1];
				if (resultType == COMMU_MSG_TYPE_SAVECONF && retStr[6] == 0 && retStr[7] == 0) {
					return COMMU_MSG_START_CODE;
				} else {
					return -1;
				}
			}
		}
	}
}
