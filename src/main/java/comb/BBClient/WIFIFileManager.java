/*
 * Downloads media files and their companion files from a remote HTTP server into a local backup
 * folder, and keeps the local state that drives those transfers. Path, selection and connection
 * settings live in static fields that every instance shares. CreateWIFIFileManager resets them.
 * The Set methods then supply host, port, credentials, backup path and either a single cut or copy
 * path or a cut or copy list, and ExecuteBackupOper acts on whichever selection is set. Remote
 * listings come from list_wifi_files, which downloads a listing to a private file and parses it
 * into folder, name and size rows that GetFileList sorts with WIFIDirAlphaComparator. Each
 * transfer builds its own Apache HTTP client and streams the body to disk while posting progress
 * through an Android Handler; it then makes a thumbnail, registers the file with the media
 * resolver and fetches the matching gps and 3gf files.
 */
package comb.BBClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import comb.android.common.MutableBoolean;
import comb.android.common.MutableLong;
import comb.android.etc.MediaContentResolver;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The path, list and connection fields are static, while mMediaContentResolver, mFactoryOpt and
 * mInternalSubstitutionExist belong to each instance. A second instance therefore sees the first
 * one's paths and selections but has no resolver until its own CreateWIFIFileManager call, and
 * that call also wipes the shared static state.
 */
public class WIFIFileManager {
	private static final String TAG = WIFIFileManager.class.getSimpleName();
	/**
	 * When true, the two credential-taking download methods log each read count followed by the
	 * whole 512000-byte buffer decoded as text, including bytes left over from earlier reads.
	 */
	private static boolean mDebugMode = false;

	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout for every client
	 * built in this class; the peek methods override both with 4000 on the client they are given.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 6000;

	/**
	 * GoUpper, GoDirectory and SetDefaultPath copy the old current path into mPreviousPath before
	 * replacing it, so only one step of history is kept.
	 */
	private static String mCurrentPath;
	private static String mPreviousPath;
	/**
	 * Multi-selection sources. Every setter that fills one of these lists clears both, so in
	 * practice at most one holds entries. ExecuteBackupOper and the duplicate checks test the cut
	 * list first, then the copy list, then the single paths.
	 */
	private static ArrayList<String> mCopyPathList;
	private static ArrayList<String> mCutPathList;
	/**
	 * Filled in the same order as the matching path list by SetPathListToCopyPathList and
	 * SetPathListToCutPathList, one size per path.
	 */
	private static ArrayList<Long> mCopyFileSizeList;
	private static ArrayList<Long> mCutFileSizeList;
	/**
	 * Single-file selection. SetPathToCutPath and SetPathToSavePath each set one of these and
	 * write "" into the other, and every reader treats null and "" alike as not set, which is how
	 * the single cut and single copy modes are told apart.
	 */
	private static String mCutPath; // Single path for Cut
	private static String mSavePath; // Single path for Copy
	/**
	 * GoUpper stops climbing when the current path equals this string exactly.
	 */
	private static String mRootPath;
	/**
	 * Destination folder for every download in ExecuteBackupOper; each destination is this path, a
	 * slash, and the source file's name.
	 */
	private static String mBackupPath;
	private static ArrayList<String> mSDVideoPathList;
	/**
	 * Host used in every URL and in the AuthScope of the credential methods; mPortVal supplies the
	 * port and is -1 after CreateWIFIFileManager until SetPort runs.
	 */
	private static String mIpStr;
	private static ArrayList<String> mMemoryVideoPathList;
	/**
	 * Size passed to SetPathToSavePath or SetPathToCutPath; the single copy branch of
	 * ExecuteBackupOper reads it.
	 */
	private static long mFileSize;
	private static long mFileListSize;
	private static String mSDVideoPath;
	/**
	 * Embedded as user info in URLs when glob_application.mIsAuthRequired is set, and also handed
	 * to the client as credentials by abortable_get_web_auth_with_size.
	 */
	private static String mIdStr;
	private static String mPasswordStr;
	private static int mPortVal;

	/**
	 * Bundle keys of the final progress message: OPER_MODE tells the handler which operation
	 * finished, and FILE_NAME names the file for the single-file modes.
	 */
	public static final String FILE_NAME = "file_name";
	public static final String OPER_MODE = "oper_mode";

	/**
	 * Values placed under OPER_MODE: MODE_CUT and MODE_COPY with the single-file result,
	 * MODE_MULTICUT and MODE_MULTICOPY with the list results.
	 */
	public static final int MODE_CUT = 2;
	public static final int MODE_COPY = 3;
	public static final int MODE_MULTICUT = 4;
	public static final int MODE_MULTICOPY = 5;

	/**
	 * ExtractInternalRelativePath cuts destination paths just after this folder text to decide
	 * where a file's thumbnail goes.
	 */
	public static final String INTERNAL_MOVIES_FOLDER = "BlackVueInternal/Movies";
	/**
	 * Shared decode options; CreateThumbnail sets inSampleSize to 8 on it before every jpg decode.
	 */
	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();
	private MediaContentResolver mMediaContentResolver;
	/**
	 * Set only through SetInternalSubstitutionExist; read before each media resolver insert or
	 * delete.
	 */
	private boolean mInternalSubstitutionExist;

	/**
	 * Must run before any transfer or delete, because it creates mMediaContentResolver, which
	 * ExecuteBackupOper and DeleteCurrentPath use. It nulls every shared path, list and
	 * credential, zeroes the sizes and sets the port to -1, so afterwards all Is...Exist checks
	 * report false until new paths are set.
	 */
	public void CreateWIFIFileManager() {
		mCurrentPath = null;
		mPreviousPath = null;
		mCopyPathList = null;
		mCutPathList = null;
		mCopyFileSizeList = null;
		mCutFileSizeList = null;
		mCutPath = null;
		mSavePath = null;
		mRootPath = null;
		mBackupPath = null;
		mSDVideoPathList = null;
		mIpStr = null;
		mMemoryVideoPathList = null;
		mSDVideoPath = null;
		mFileSize = 0;
		mFileListSize = 0;
		mIdStr = null;
		mPasswordStr = null;
		mPortVal = -1;

		mMediaContentResolver = new MediaContentResolver(glob_application
				.getAppContext());
		mInternalSubstitutionExist = false;
	}

	public void SetIP(final String tmp_ip) {
		mIpStr = tmp_ip;
	}

	public void SetPort(final int tmp_port) {
		mPortVal = tmp_port;
	}

	/**
	 * A null argument is ignored and leaves both current and previous path unchanged.
	 */
	public void SetDefaultPath(final String tmp_path) {
		if (tmp_path != null) {
			mPreviousPath = mCurrentPath;
			mCurrentPath = tmp_path;
		}

	}

	public void SetAuth(final String tmp_id_str, final String tmp_password_str) {
		mIdStr = tmp_id_str;
		mPasswordStr = tmp_password_str;
	}

	public void SetBackupPath(final String tmp_path) {
		if (tmp_path != null) {
			mBackupPath = tmp_path;
		}
	}

	public void SetSDVideoPath(final String tmp_path) {
		if (tmp_path != null) {
			mSDVideoPath = tmp_path;
		}
	}

	public String GetSDVideoPath() {
		return mSDVideoPath;
	}

	public String GetIP() {
		return mIpStr;
	}

	/**
	 * Returns the new current path. At the root it returns the root without touching either path
	 * field. Otherwise it cuts the current path at its last slash: "/a/b" becomes "/a", and "/a"
	 * gives "" and is turned into "/". mCurrentPath must be set and contain a slash, because
	 * lastIndexOf returns -1 otherwise and substring(0, -1) throws.
	 */
	public String GoUpper() {
		String parent_dir;

		if (mRootPath != null && mCurrentPath != null) {
			if (mRootPath.compareTo(mCurrentPath) == 0) {
				parent_dir = mCurrentPath;
				return parent_dir;
			}
		}

		final String file_path = mCurrentPath;
		final int dotPos = file_path.lastIndexOf("/");
		parent_dir = file_path.substring(0, dotPos);

		if (parent_dir != null) {
			if (parent_dir.compareTo("") == 0) {
				parent_dir = "/";
			}
			mPreviousPath = mCurrentPath;
			mCurrentPath = parent_dir;

		}
		return parent_dir;
	}

	/**
	 * An empty string is normalized to "/" before it is stored and returned; null leaves the state
	 * alone and is returned as null.
	 */
	public String GoDirectory(String PathString) {
		if (PathString != null) {
			if (PathString.compareTo("") == 0) {
				PathString = "/";
			}
			mPreviousPath = mCurrentPath;
			mCurrentPath = PathString;
		}

		return PathString;
	}

	/**
	 * Fetches the whole remote listing and sorts its rows by the name column with
	 * byWIFIDirThenAlpha. Returns null when the download fails or the listing file is missing, and
	 * an empty array when the listing has only its header line.
	 */
	public String[][] GetFileList(final String PathString) {

		String[][] contents = list_wifi_files();
		if (contents != null) {
			Arrays.sort(contents, byWIFIDirThenAlpha);
		}
		return contents;
	}

	/**
	 * Same listing and sort as GetFileList; it blocks on the network like every list_wifi_files
	 * call.
	 */
	public String[][] GetFileListForCurrentFolder() {

		String[][] contents = list_wifi_files();
		if (contents != null) {
			Arrays.sort(contents, byWIFIDirThenAlpha);
		}
		return contents;

	}

	/**
	 * Creates a local directory under mCurrentPath with a single mkdir, so it returns false if the
	 * folder already exists or its parent is missing.
	 */
	public Boolean CreateDirectory(final String folder_name) {
		final String new_folder_name = mCurrentPath + "/" + folder_name;

		final File folder_dir = new File(new_folder_name);
		final boolean result = folder_dir.mkdir();
		return result;
	}

	/**
	 * Switches to single-copy mode: mCutPath becomes "" and both lists are emptied. Emptying the
	 * lists matters because ExecuteBackupOper checks them before the single paths, so a leftover
	 * list would be processed instead of this file.
	 */
	public void SetPathToSavePath(final String PathString, final long file_size) {

		mSavePath = PathString;
		mCutPath = "";
		mFileSize = file_size;

		if (mCopyPathList != null && mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}

		if (mCutPathList != null && mCutPathList.size() > 0) {
			mCutPathList.clear();
		}

	}

	/**
	 * Single-cut counterpart of SetPathToSavePath; mSavePath becomes "" so IsSavePathExist reports
	 * false.
	 */
	public void SetPathToCutPath(final String PathString, final long file_size) {

		mCutPath = PathString;
		mSavePath = "";
		mFileSize = file_size;

		if (mCopyPathList != null && mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}

		if (mCutPathList != null && mCutPathList.size() > 0) {
			mCutPathList.clear();
		}

	}

	// return 0 for no duplication, return -1 for duplication
	public int IsSameFileListExistInMemory(final boolean is_internal_sd_exist) {
		// Follows the same precedence as ExecuteBackupOper: cut list, copy list, single cut path,
		// single save path. A clash means mBackupPath already holds a file with a source's name;
		// for source "/x/a.mp4" and backup path "/b" it tests "/b/a.mp4". When
		// is_internal_sd_exist is false it reports no clash without checking, and with nothing
		// selected it also returns 0.
		int result = 0;
		String tmp_path;
		String dest_file;
		if (is_internal_sd_exist == false) {
			result = 0;
			return result;
		}

		if (mCutPathList != null && mCutPathList.size() > 0) {
			for (Iterator<String> iterator = mCutPathList.iterator(); iterator
					.hasNext();) {
				tmp_path = iterator.next();
				final File tmp_file = new File(tmp_path);
				dest_file = mBackupPath + "/" + tmp_file.getName();
				final File tmp_dest_file = new File(dest_file);

				if (tmp_dest_file.exists()) {
					result = -1;
					return result;
				}
			}
		} else if (mCopyPathList != null && mCopyPathList.size() > 0) {
			for (Iterator<String> iterator = mCopyPathList.iterator(); iterator
					.hasNext();) {
				tmp_path = iterator.next();
				final File tmp_file = new File(tmp_path);
				dest_file = mBackupPath + "/" + tmp_file.getName();
				final File tmp_dest_file = new File(dest_file);

				if (tmp_dest_file.exists()) {
					result = -1;
					return result;
				}
			}
		} else {
			if (mCutPath != null && mCutPath.compareTo("") != 0) {
				final File tmp_file = new File(mCutPath);
				dest_file = mBackupPath + "/" + tmp_file.getName();
				final File tmp_dest_file = new File(dest_file);

				if (tmp_dest_file.exists()) {
					result = -1;
				}
			} else if (mSavePath == null || mSavePath.compareTo("") == 0) {
			} else {
				final File tmp_file = new File(mSavePath);
				dest_file = mBackupPath + "/" + tmp_file.getName();
				final File tmp_dest_file = new File(dest_file);

				if (tmp_dest_file.exists()) {
					result = -1;
				}
			}
		}

		return result;
	}

	/**
	 * Like IsSameFileListExistInMemory but checks against path_str, and only sources that exist
	 * locally as regular files can clash, because each source must pass isFile first. Returns 0
	 * for no clash and -1 at the first clash, and 0 without checking when is_internal_sd_exist is
	 * false.
	 */
	public int IsSameFileListExistInPath(final boolean is_internal_sd_exist,
			final String path_str) {
		int result = 0;
		String tmp_path;
		String dest_file;

		if (is_internal_sd_exist == false) {
			result = 0;
			return result;
		}

		if (mCutPathList != null && mCutPathList.size() > 0) {
			for (Iterator<String> iterator = mCutPathList.iterator(); iterator
					.hasNext();) {
				tmp_path = iterator.next();
				final File tmp_file = new File(tmp_path);
				if (tmp_file.isFile()) {
					dest_file = path_str + "/" + tmp_file.getName();
					final File tmp_dest_file = new File(dest_file);

					if (tmp_dest_file.exists()) {
						result = -1;
						return result;
					}
				}
			}
		} else if (mCopyPathList != null && mCopyPathList.size() > 0) {
			for (Iterator<String> iterator = mCopyPathList.iterator(); iterator
					.hasNext();) {
				tmp_path = iterator.next();
				final File tmp_file = new File(tmp_path);
				if (tmp_file.isFile()) {
					dest_file = path_str + "/" + tmp_file.getName();
					final File tmp_dest_file = new File(dest_file);

					if (tmp_dest_file.exists()) {
						result = -1;
						return result;
					}
				}
			}
		} else {
			if (mCutPath != null && mCutPath.compareTo("") != 0) {
				final File tmp_file = new File(mCutPath);

				if (tmp_file.isFile()) {
					dest_file = path_str + "/" + tmp_file.getName();
					final File tmp_dest_file = new File(dest_file);

					if (tmp_dest_file.exists()) {
						result = -1;
					}
				}
			} else if (mSavePath == null || mSavePath.compareTo("") == 0) {
			} else {
				final File tmp_file = new File(mSavePath);

				if (tmp_file.isFile()) {
					dest_file = path_str + "/" + tmp_file.getName();
					final File tmp_dest_file = new File(dest_file);

					if (tmp_dest_file.exists()) {
						result = -1;
					}
				}
			}
		}

		return result;

	}

	/**
	 * Copies or moves the current selection into mBackupPath over HTTP, blocking on the network,
	 * so it must run off the Android main thread. Return codes: 0 on success or when nothing is
	 * selected, -5 when cancel_oper is set, -3 when a destination equals its source, -1 when the
	 * destination cannot be opened or the request fails, -11 when the exception message is exactly
	 * "No space left on device", -10 for other transfer exceptions, and -4 when a cut source
	 * cannot be deleted. During a transfer the handler receives Bundles with "type" "progress" and
	 * "total" below 100, and at the end one message with 100 plus OPER_MODE.
	 */
	public int ExecuteBackupOper(final Handler state_handler,
			final boolean is_internal_sd_exist,
			final MutableBoolean cancel_oper) {

		String tmp_path;
		long total;
		long previous_total;
		// One 512000-byte buffer serves every read of every file in the call.
		final byte[] buffer = new byte[512000];
		int numRead;
		long index = 0;
		float tmpIndex = 0;
		float current_total;

		String dest_file;
		FileOutputStream f_output = null;
		BufferedOutputStream b_out = null;
		InputStream in = null;
		File tmp_file = null;
		URL url;
		String url_str;
		DefaultHttpClient httpclient = null;
		long tmp_total;
		MutableLong tmpMutableFileSize;
		long totalFileSize;

		// Multi-cut branch: each file is downloaded, post-processed, and then its local source and
		// companion files are deleted before the next one starts.
		if (mCutPathList != null && mCutPathList.size() > 0) {
			int file_index;
			int total_file_count;
			total_file_count = mCutPathList.size();
			// Integer division happens before the value is stored as float, so 3 files give 33.0
			// per file, not 33.33.
			final float file_unit = 100 / total_file_count;

			for (file_index = 0; file_index < total_file_count; file_index++) {
				tmp_path = mCutPathList.get(file_index);

				// Cancellation is checked before each file and again after every chunk read.
				if (cancel_oper.getBoolean())
					return -5;
				tmp_file = new File(tmp_path);
				previous_total = -1;

				dest_file = mBackupPath + "/" + tmp_file.getName();
				// Stops before the FileOutputStream is created, since opening an output on the
				// source path would truncate the source.
				if (dest_file.compareTo(tmp_path) == 0) {
					return -3;
				}
				try {
					f_output = new FileOutputStream(dest_file);
				} catch (final FileNotFoundException fnf) {

					return -1;
				}

				b_out = null;
				in = null;
				// The source File's path is appended to host and port after a slash; when
				// authentication is required, id and password are placed in the URL's user-info
				// part.
				if (glob_application.mIsAuthRequired) {
					url_str = "http://" + mIdStr + ":" + mPasswordStr + "@"
							+ mIpStr + ":" + String.valueOf(mPortVal) + "/"
							+ tmp_file;
				} else {
					url_str = "http://" + mIpStr + ":"
							+ String.valueOf(mPortVal) + "/" + tmp_file;
				}
				// Receives the Content-Length value from abortable_get_web_auth_with_size and
				// stays 0 when the response has no such header.
				tmpMutableFileSize = new MutableLong(0);

				// Each file gets fresh parameters, a scheme registry, a
				// ThreadSafeClientConnManager and a client, with HTTP/1.1, expect-continue, no
				// stale check, 6000 ms timeouts and 8192-byte socket buffers. The registry's port
				// 80 is only the default; the port in the URL is used.
				final HttpGet httpget = new HttpGet(url_str);
				final HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params,
						SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params,
						SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				// Register the HTTP protocol
				final SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));

				// Create an HttpClient with the ThreadSafeClientConnManager.
				final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
						params, schReg);

				httpclient = new DefaultHttpClient(conMgr, params);
				in = abortable_get_web_auth_with_size(mIpStr, httpget,
						httpclient, tmpMutableFileSize);

				// On a failed request the empty destination is closed and deleted and the manager
				// shut down, so no zero-length file is left in the backup folder.
				if (in == null) {
					try {
						f_output.close();
					} catch (final IOException io_ex) {
					}
					conMgr.shutdown();
					new File(dest_file).delete();
					return -1;
				}
				totalFileSize = tmpMutableFileSize.getLong();
				tmpIndex = 0;
				total = 0;
				url = null;

				try {
					url = new URL(url_str);

					b_out = new BufferedOutputStream(f_output);
					// read returns -1 at end of stream, which ends the loop; a stall longer than
					// the 6000 ms socket timeout throws instead and lands in the catch below.
					while ((numRead = in.read(buffer)) != -1) {
						if (cancel_oper.getBoolean()) {
							final File tmp_f = new File(dest_file);
							tmp_f.delete();
							return -5;
						}

						b_out.write(buffer, 0, numRead);
						// Flushing after each chunk pushes the data to the file stream before
						// progress for that chunk is reported.
						b_out.flush();

						tmpIndex += numRead;
						// Overall percent is the share of files already finished plus this file's
						// fraction of one file_unit. With 3 files, the second file (index 1) half
						// read gives 1*100/3 = 33 plus 33*0.5 = 16.5, so total becomes 49. With no
						// Content-Length, totalFileSize is 0 and the float division gives
						// infinity, so total is not below 100 and no in-progress messages are sent
						// for that file.
						current_total = tmpIndex / totalFileSize;
						total = file_index * 100 / total_file_count;
						total = (long) (total + file_unit * current_total);
						// A message goes out only when the whole-number percent changes and stays
						// below 100, which caps each file at about a hundred messages.
						if (total != previous_total) {
							if (total < 100) {
								final Message msg = state_handler
										.obtainMessage();
								final Bundle b = new Bundle();
								b.putString("type", "progress");
								b.putLong("total", total);
								msg.setData(b);
								state_handler.sendMessage(msg);
								previous_total = total;
							}
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
					// Only the exact message "No space left on device" maps to -11; any other
					// exception, including an IOException from the network, gives -10.
					final String exception_str = e.getMessage();
					if (exception_str != null && exception_str
							.compareTo("No space left on device") == 0) {
						return -11;
					}
					return -10;

				} finally {
					try {
						if (httpclient != null
								&& httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG,
									"httpclient.getConnectionManager().shutdown();");
						}

						if (httpget != null) {
							httpget.abort();
						}
						if (b_out != null) {
							b_out.close();
						}
						if (f_output != null) {
							f_output.close();
						}
						if (in != null) {
							in.close();
						}

					} catch (final IOException io_ex) {
					}
				}

				// Post-processing runs only after the body was fully read: a thumbnail when
				// is_internal_sd_exist is true, a media resolver entry for the destination, and
				// then the gps and 3gf files fetched from the server next to the destination.
				if (is_internal_sd_exist) {
					CreateThumbnail(dest_file, 0);
				}

				if (mInternalSubstitutionExist) {
					mMediaContentResolver
							.insertExternalMediaByContentResolver(dest_file);
				} else {
					mMediaContentResolver
							.insertExternalMediaByContentResolver(dest_file);
				}

				copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
				copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
				// The local source is deleted only after its companions have been copied; the
				// delete result decides -4 below, after the progress message.
				final boolean ret = tmp_file.delete();
				delete_gps_file(tmp_file.getAbsolutePath());
				delete_gf_file(tmp_file.getAbsolutePath());

				// total still holds the last value computed for this file. It reaches 100 only
				// when the last file's share rounds up to 100, for example a single file, or when
				// no size was known. In those cases one more message is sent here.
				if (total >= 100) {
					final Message msg = state_handler.obtainMessage();
					final Bundle b = new Bundle();
					b.putString("type", "progress");
					b.putLong("total", total);
					msg.setData(b);
					state_handler.sendMessage(msg);
				}

				if (!ret) {
					return -4;
				}
			}

			// Final message after all files; its OPER_MODE entry lets the handler tell completion
			// apart from the plain progress messages.
			total = 100;
			final Message msg = state_handler.obtainMessage();
			final Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", total);
			b.putInt(OPER_MODE, MODE_MULTICUT);

			msg.setData(b);
			state_handler.sendMessage(msg);

		} else if (mCopyPathList != null && mCopyPathList.size() > 0) {
			int file_index;
			int total_file_count;
			int file_unit;
			total_file_count = mCopyPathList.size();
			// Integer percent per file: 4 files give 25, 3 files give 33.
			file_unit = (int) (100 / total_file_count);
			for (file_index = 0; file_index < total_file_count; file_index++) {
				tmp_path = mCopyPathList.get(file_index);
				if (cancel_oper.getBoolean())
					return -5;
				tmp_file = new File(tmp_path);
				previous_total = -1;

				dest_file = mBackupPath + "/" + tmp_file.getName();

				if (dest_file.compareTo(tmp_path) == 0) {
					return -3;
				}

				try {
					f_output = new FileOutputStream(dest_file);
				} catch (final FileNotFoundException fnf) {
					return -1;
				}

				b_out = null;
				in = null;
				if (glob_application.mIsAuthRequired) {
					url_str = "http://" + mIdStr + ":" + mPasswordStr + "@"
							+ mIpStr + ":" + String.valueOf(mPortVal) + "/"
							+ tmp_file;
				} else {
					url_str = "http://" + mIpStr + ":"
							+ String.valueOf(mPortVal) + "/" + tmp_file;
				}
				tmpMutableFileSize = new MutableLong(0);

				final HttpGet httpget = new HttpGet(url_str);
				final HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params,
						SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params,
						SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				// Register the HTTP protocol
				final SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));

				// Create an HttpClient with the ThreadSafeClientConnManager.
				final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
						params, schReg);

				httpclient = new DefaultHttpClient(conMgr, params);
				in = abortable_get_web_auth_with_size(mIpStr, httpget,
						httpclient, tmpMutableFileSize);

				if (in == null) {
					return -1;
				}

				totalFileSize = tmpMutableFileSize.getLong();
				tmpIndex = 0;
				url = null;

				try {

					url = new URL(url_str);

					b_out = new BufferedOutputStream(f_output);
					url.openConnection();
					while ((numRead = in.read(buffer)) != -1) {
						if (cancel_oper.getBoolean()) {
							final File tmp_f = new File(dest_file);
							tmp_f.delete();
							return -5;
						}
						b_out.write(buffer, 0, numRead);
						b_out.flush();

						tmpIndex += numRead;
						current_total = tmpIndex / totalFileSize;

						// Percent already covered by finished files, recomputed for each chunk.
						// With 4 files, index 2 and a quarter of the bytes read, this is 50, and
						// tmp_total becomes 50 + 25*0.25 = 56.
						final int file_base = file_index * 100 / total_file_count;

						tmp_total = (int) (file_base + ((float) file_unit * current_total));
						if (tmp_total != previous_total) {
							if (tmp_total < 100) {
								final Message msg = state_handler
										.obtainMessage();
								final Bundle b = new Bundle();
								b.putString("type", "progress");
								b.putLong("total", tmp_total);
								msg.setData(b);
								state_handler.sendMessage(msg);
								previous_total = tmp_total;
							}
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
					final String exception_str = e.getMessage();
					if (exception_str
							.compareTo("No space left on device") == 0) {
						return -11;
					}
					return -10;

				} finally {
					try {
						if (httpclient != null
								&& httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG,
									"httpclient.getConnectionManager().shutdown();");
						}
						if (httpget != null) {
							httpget.abort();
						}

						if (b_out != null) {
							b_out.close();
						}
						if (f_output != null) {
							f_output.close();
						}
						if (in != null) {
							in.close();
						}

					} catch (final IOException io_ex) {
					}
				}

				// Percent after finishing this file: (file_index + 1) * 100 / count reaches 100
				// only after the last file, so the message at the check below fires once, just
				// before the MODE_MULTICOPY message.
				total = (file_index + 1) * 100 / total_file_count;

				if (is_internal_sd_exist) {
					CreateThumbnail(dest_file, 0);
				}

				if (mInternalSubstitutionExist) {
					mMediaContentResolver
							.insertExternalMediaByContentResolver(dest_file);
				} else {
					mMediaContentResolver
							.insertExternalMediaByContentResolver(dest_file);
				}

				copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
				copy_gf_file(tmp_file.getAbsolutePath(), dest_file);

				if (total >= 100) {
					final Message msg = state_handler.obtainMessage();
					final Bundle b = new Bundle();
					b.putString("type", "progress");
					b.putLong("total", total);
					msg.setData(b);
					state_handler.sendMessage(msg);
				}
			}

			total = 100;
			final Message msg = state_handler.obtainMessage();
			final Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", total);
			b.putInt(OPER_MODE, MODE_MULTICOPY);
			msg.setData(b);
			state_handler.sendMessage(msg);

		} else {
			// Single cut: one file, so index accumulates only its bytes and the percent is a plain
			// byte ratio.
			if (mCutPath != null && mCutPath.compareTo("") != 0) {
				if (cancel_oper.getBoolean())
					return -5;
				total = 0;
				previous_total = -1;
				tmp_file = new File(mCutPath);

				dest_file = mBackupPath + "/" + tmp_file.getName();

				if (dest_file.compareTo(mCutPath) == 0) {
					return -3;
				}

				try {
					f_output = new FileOutputStream(dest_file);
				} catch (final FileNotFoundException fnf) {
					return -1;
				}

				b_out = null;
				in = null;
				if (glob_application.mIsAuthRequired) {
					url_str = "http://" + mIdStr + ":" + mPasswordStr + "@"
							+ mIpStr + ":" + String.valueOf(mPortVal) + "/"
							+ tmp_file;
				} else {
					url_str = "http://" + mIpStr + ":"
							+ String.valueOf(mPortVal) + "/" + tmp_file;
				}
				tmpMutableFileSize = new MutableLong(0);
				final HttpGet httpget = new HttpGet(url_str);
				final HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params,
						SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params,
						SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				// Register the HTTP protocol
				final SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));

				// Create an HttpClient with the ThreadSafeClientConnManager.
				final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
						params, schReg);

				httpclient = new DefaultHttpClient(conMgr, params);
				in = abortable_get_web_auth_with_size(mIpStr, httpget,
						httpclient, tmpMutableFileSize);

				if (in == null) {
					return -1;
				}

				totalFileSize = tmpMutableFileSize.getLong();

				url = null;

				try {
					url = new URL(url_str);

					b_out = new BufferedOutputStream(f_output);
					url.openConnection();
					while ((numRead = in.read(buffer)) != -1) {
						if (cancel_oper.getBoolean()) {
							final File tmp_f = new File(dest_file);
							tmp_f.delete();
							return -5;
						}

						b_out.write(buffer, 0, numRead);
						b_out.flush();

						index += numRead;
						if (totalFileSize > 0) {
							// Long arithmetic guarded against a zero size: 250 of 1000 bytes gives
							// 25. Without a Content-Length, total stays 0 and only one 0 message
							// is sent.
							total = 100 * index / totalFileSize;
						}
						if (total != previous_total) {
							if (total < 100) {
								final Message msg = state_handler
										.obtainMessage();
								final Bundle b = new Bundle();
								b.putString("type", "progress");
								b.putLong("total", total);
								msg.setData(b);
								state_handler.sendMessage(msg);
								previous_total = total;
							}
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
					final String exception_str = e.getMessage();
					if (exception_str
							.compareTo("No space left on device") == 0) {
						return -11;
					}
					return -10;
				} finally {
					try {
						if (httpclient != null
								&& httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG,
									"httpclient.getConnectionManager().shutdown();");
						}
						if (httpget != null) {
							httpget.abort();
						}

						if (b_out != null) {
							b_out.close();
						}
						if (f_output != null) {
							f_output.close();
						}
						if (in != null) {
							in.close();
						}

					} catch (final IOException io_ex) {
					}
				}

				if (is_internal_sd_exist) {
					CreateThumbnail(dest_file, 0);
				}

				if (mInternalSubstitutionExist) {
					mMediaContentResolver
							.insertExternalMediaByContentResolver(dest_file);
				} else {
					mMediaContentResolver
							.insertExternalMediaByContentResolver(dest_file);
				}

				// In this branch the companions are copied and deleted before the source file is
				// deleted.
				copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
				copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
				delete_gps_file(tmp_file.getAbsolutePath());
				delete_gf_file(tmp_file.getAbsolutePath());

				// The name is captured before the delete so the final message can carry FILE_NAME.
				// That message is sent even when the delete fails, and -4 is returned afterwards.
				final String tmpFileName = tmp_file.getName();
				final boolean ret = tmp_file.delete();

				total = 100;
				final Message msg = state_handler.obtainMessage();
				final Bundle b = new Bundle();
				b.putString("type", "progress");
				b.putLong("total", total);
				b.putInt(OPER_MODE, MODE_CUT);
				b.putString(FILE_NAME, tmpFileName);
				msg.setData(b);
				state_handler.sendMessage(msg);

				if (!ret) {
					return -4;
				}

			} else if (mSavePath == null || mSavePath.compareTo("") == 0) {
			} else {
				// Single copy: same transfer as single cut, but the source and its companions are
				// kept, and the final message carries MODE_COPY.
				if (cancel_oper.getBoolean())
					return -5;
				total = 0;
				previous_total = -1;
				final long fileSizeLimit = mFileSize;

				tmp_file = new File(mSavePath);

				dest_file = mBackupPath + "/" + tmp_file.getName();

				if (dest_file.compareTo(mSavePath) == 0) {
					return -3;
				}

				try {
					f_output = new FileOutputStream(dest_file);
				} catch (final FileNotFoundException fnf) {
					return -1;
				}

				b_out = null;
				in = null;
				if (glob_application.mIsAuthRequired) {
					url_str = "http://" + mIdStr + ":" + mPasswordStr + "@"
							+ mIpStr + ":" + String.valueOf(mPortVal) + "/"
							+ tmp_file;
				} else {
					url_str = "http://" + mIpStr + ":"
							+ String.valueOf(mPortVal) + "/" + tmp_file;
				}
				tmpMutableFileSize = new MutableLong(0);
				final HttpGet httpget = new HttpGet(url_str);
				final HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params,
						SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params,
						SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				// Register the HTTP protocol
				final SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));

				// Create an HttpClient with the ThreadSafeClientConnManager.
				final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
						params, schReg);

				httpclient = new DefaultHttpClient(conMgr, params);
				in = abortable_get_web_auth_with_size(mIpStr, httpget,
						httpclient, tmpMutableFileSize);

				if (in == null) {
					return -1;
				}
				totalFileSize = tmpMutableFileSize.getLong();

				url = null;

				try {
					url = new URL(url_str);

					b_out = new BufferedOutputStream(f_output);
					url.openConnection();
					while ((numRead = in.read(buffer)) != -1) {
						if (cancel_oper.getBoolean()) {
							final File tmp_f = new File(dest_file);
							tmp_f.delete();
							return -5;
						}
						b_out.write(buffer, 0, numRead);
						b_out.flush();

						index += numRead;
						if (totalFileSize > 0) {
							total = 100 * index / totalFileSize;
						}
						if (total != previous_total) {
							if (total < 100) {
								final Message msg = state_handler
										.obtainMessage();
								final Bundle b = new Bundle();
								b.putString("type", "progress");
								b.putLong("total", total);
								msg.setData(b);
								state_handler.sendMessage(msg);
								previous_total = total;
							}
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
					final String exception_str = e.getMessage();
					if (exception_str
							.compareTo("No space left on device") == 0) {
						return -11;
					}
					return -10;
				} finally {
					try {
						if (httpclient != null
								&& httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG,
									"httpclient.getConnectionManager().shutdown();");
						}
						if (httpget != null) {
							httpget.abort();
						}

						if (b_out != null) {
							b_out.close();
						}
						if (f_output != null) {
							f_output.close();
						}
						if (in != null) {
							in.close();
						}

					} catch (final IOException io_ex) {
					}
				}

				if (is_internal_sd_exist) {
					CreateThumbnail(dest_file, 0);
				}

				final String tmpFileName = tmp_file.getName();
				copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
				copy_gf_file(tmp_file.getAbsolutePath(), dest_file);

				if (mInternalSubstitutionExist) {
					mMediaContentResolver
							.insertExternalMediaByContentResolver(dest_file);
				} else {
					mMediaContentResolver
							.insertExternalMediaByContentResolver(dest_file);
				}

				total = 100;
				final Message msg = state_handler.obtainMessage();
				final Bundle b = new Bundle();
				b.putString("type", "progress");
				b.putLong("total", total);
				b.putInt(OPER_MODE, MODE_COPY);
				b.putString(FILE_NAME, tmpFileName);
				msg.setData(b);
				state_handler.sendMessage(msg);
			}
		}

		return 0;
	}

	/**
	 * Deletes a local path: a directory with any entry is refused with -1, while an empty
	 * directory or any other path is removed from the media resolver first and then deleted. It
	 * returns 0 even when File.delete fails or the path did not exist.
	 */
	public int DeleteCurrentPath(final String PathString) {
		final File tmp_file = new File(PathString);
		if (tmp_file.isDirectory()) {
			final String[] files = tmp_file.list();
			if (files.length > 0) {
				return -1;
			} else {
				if (mInternalSubstitutionExist) {
					mMediaContentResolver
							.deleteExternalMediaByContentResolver(tmp_file
									.getAbsolutePath());
				} else {
					mMediaContentResolver
							.deleteExternalMediaByContentResolver(tmp_file
									.getAbsolutePath());
				}

				tmp_file.delete();
			}
		} else {
			if (mInternalSubstitutionExist) {
				mMediaContentResolver
						.deleteExternalMediaByContentResolver(tmp_file
								.getAbsolutePath());
			} else {
				mMediaContentResolver
						.deleteExternalMediaByContentResolver(tmp_file
								.getAbsolutePath());
			}
			tmp_file.delete();
		}

		return 0;
	}

	/**
	 * Depth-first removal of everything under path_dir; path_dir itself is kept, so callers delete
	 * it afterwards. An unreadable or missing folder makes listFiles return null, and nothing
	 * happens.
	 */
	void DeleteSubFile(final String path_dir) {
		final File the_file = new File(path_dir);
		final File[] files = the_file.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					DeleteSubFile(f.getAbsolutePath());
					f.delete();
				} else {
					f.delete();
				}
			}
		}
	}

	/**
	 * Both null and the "" written by SetPathToCutPath count as no save path.
	 */
	public Boolean IsSavePathExist() {
		if (mSavePath == null) {
			return false;
		} else if (mSavePath.compareTo("") == 0) {
			return false;
		} else {
			return true;
		}
	}

	public Boolean IsCutPathExist() {
		if (mCutPath == null) {
			return false;
		} else if (mCutPath.compareTo("") == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns "" instead of null so callers can compare without a null check.
	 */
	public String GetCutPath() {
		if (mCutPath == null) {
			return "";
		} else {
			return mCutPath;
		}
	}

	public void SetRootPath(final String PathString) {
		mRootPath = PathString;
	}

	public String GetRootPath() {
		return mRootPath;
	}

	/**
	 * A null argument clears only the copy lists; an empty argument returns at once and keeps all
	 * state. Otherwise both list kinds are cleared and the copy lists are rebuilt from the
	 * arguments. The single paths are untouched, but ExecuteBackupOper checks the lists first, so
	 * a filled list takes precedence over them.
	 */
	void SetPathListToCopyPathList(final ArrayList<String> tmp_array,
			final ArrayList<Long> tmp_size_array) {
		if ((tmp_array == null) || (tmp_size_array == null)) {
			if (mCopyPathList != null && mCopyPathList.size() > 0) {
				mCopyPathList.clear();
			}
			if (mCopyFileSizeList != null && mCopyFileSizeList.size() > 0) {
				mCopyFileSizeList.clear();
			}
			return;
		} else if ((tmp_array.size() == 0) || (tmp_size_array.size() == 0)) {
			return;
		}

		if (mCopyPathList != null && mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}

		if (mCutPathList != null && mCutPathList.size() > 0) {
			mCutPathList.clear();
		}

		if (mCopyFileSizeList != null && mCopyFileSizeList.size() > 0) {
			mCopyFileSizeList.clear();
		}

		if (mCutFileSizeList != null && mCutFileSizeList.size() > 0) {
			mCutFileSizeList.clear();
		}

		mCopyPathList = new ArrayList<String>(tmp_array.size());
		mCopyFileSizeList = new ArrayList<Long>(tmp_size_array.size());

		String tmp_path;
		for (Iterator<String> iterator = tmp_array.iterator(); iterator
				.hasNext();) {
			tmp_path = iterator.next();
			mCopyPathList.add(new String(tmp_path));
		}

		Long tmp_size;
		for (Iterator<Long> iterator = tmp_size_array.iterator(); iterator
				.hasNext();) {
			tmp_size = iterator.next();
			mCopyFileSizeList.add(tmp_size);
		}
	}

	/**
	 * Mirror of SetPathListToCopyPathList for the cut lists: null clears only the cut lists, empty
	 * changes nothing, and anything else replaces both selections with this cut list.
	 */
	void SetPathListToCutPathList(final ArrayList<String> tmp_array,
			final ArrayList<Long> tmp_size_array) {
		if ((tmp_array == null) || (tmp_size_array == null)) {
			if (mCutPathList != null && mCutPathList.size() > 0) {
				mCutPathList.clear();
			}
			if (mCutFileSizeList != null && mCutFileSizeList.size() > 0) {
				mCutFileSizeList.clear();
			}
			return;
		} else if ((tmp_array.size() == 0) || (tmp_size_array.size() == 0)) {
			return;
		}

		if (mCopyPathList != null && mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}

		if (mCutPathList != null && mCutPathList.size() > 0) {
			mCutPathList.clear();
		}

		if (mCopyFileSizeList != null && mCopyFileSizeList.size() > 0) {
			mCopyFileSizeList.clear();
		}

		if (mCutFileSizeList != null && mCutFileSizeList.size() > 0) {
			mCutFileSizeList.clear();
		}

		mCutPathList = new ArrayList<String>(tmp_array.size());
		mCutFileSizeList = new ArrayList<Long>(tmp_size_array.size());

		String tmp_path;
		for (Iterator<String> iterator = tmp_array.iterator(); iterator
				.hasNext();) {
			tmp_path = iterator.next();
			mCutPathList.add(new String(tmp_path));
		}

		Long tmp_size;
		for (Iterator<Long> iterator = tmp_size_array.iterator(); iterator
				.hasNext();) {
			tmp_size = iterator.next();
			mCutFileSizeList.add(tmp_size);
		}

	}

	/**
	 * True only for a non-null, non-empty cut list; this is the same test ExecuteBackupOper uses
	 * to pick the multi-cut branch.
	 */
	public Boolean IsCutPathListExist() {
		if ((mCutPathList != null) && (mCutPathList.size() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	public Boolean IsSavePathListExist() {
		if ((mCopyPathList != null) && (mCopyPathList.size() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes local paths in order without touching the media resolver, and leaves the copy list
	 * replaced by an empty list. An empty argument returns 0 and leaves the selections as they
	 * were. The first directory that still has entries stops the loop with -1: earlier paths are
	 * already gone, later ones are untouched. Delete failures on files are not reported.
	 */
	int DeletePathList(final ArrayList<String> tmp_array) {
		if (tmp_array.size() == 0) {
			return 0;
		}

		if (mCopyPathList != null && mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}

		if (mCutPathList != null && mCutPathList.size() > 0) {
			mCutPathList.clear();
		}

		mCopyPathList = new ArrayList<String>(tmp_array.size());

		String tmp_path;
		for (Iterator<String> iterator = tmp_array.iterator(); iterator
				.hasNext();) {
			tmp_path = iterator.next();
			final File tmp_file = new File(tmp_path);
			if (tmp_file.isDirectory()) {
				final String[] files = tmp_file.list();
				if (files.length > 0) {
					return -1;
				} else {
					tmp_file.delete();
				}
			} else {
				tmp_file.delete();
			}
		}

		return 0;
	}

	/**
	 * Recursive count of non-directory entries; a missing or unreadable folder counts as 0.
	 */
	int GetSubFileCount(final String path_dir) {
		int count = 0;
		final File the_file = new File(path_dir);
		final File[] files = the_file.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					count += GetSubFileCount(f.getAbsolutePath());
				} else {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * The extension is taken from the last dot and compared case-sensitively, so "a.mp4" counts
	 * while "a.MP4" and a name without a dot do not.
	 */
	int GetSubMediaFileCount(final String path_dir) {
		int count = 0;
		final File the_file = new File(path_dir);
		final File[] files = the_file.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					count += GetSubMediaFileCount(f.getAbsolutePath());
				} else {
					final String file_name = f.getName();
					final int dotPos = file_name.lastIndexOf(".");
					final String extension = dotPos != -1 ? file_name
							.substring(dotPos) : "";
					if (extension.compareTo(".mp4") == 0
							|| extension.compareTo(".avi") == 0) {
						count++;
					}
				}
			}
		}

		return count;
	}

	/**
	 * First pass: every subfolder of the original folder is created under the target if missing,
	 * recursively; files are not copied. Second pass: any target subfolder with no same-named
	 * folder in the original is emptied with DeleteSubFile and removed, so the target's folder
	 * tree ends up matching the original's.
	 */
	void DuplicateFoldersIntoTargetFolders(final String original_folder_path,
			final String target_folder_path) {
		final File the_file = new File(original_folder_path);
		final File[] files = the_file.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					final String tmp_path = target_folder_path + "/"
							+ f.getName();
					final File tmp_file = new File(tmp_path);
					if (!tmp_file.exists()) {
						tmp_file.mkdirs();
					}
					DuplicateFoldersIntoTargetFolders(f.getAbsolutePath(),
							tmp_file.getAbsolutePath());
				}
			}
		}

		final File the_file1 = new File(target_folder_path);
		final File[] files1 = the_file1.listFiles();
		if (files1 != null) {
			for (final File f : files1) {
				if (f.isDirectory()) {
					final String tmp_path = original_folder_path + "/"
							+ f.getName();
					final File tmp_file = new File(tmp_path);
					if (!tmp_file.exists()) {
						DeleteSubFile(f.getAbsolutePath());
						f.delete();
					} else {
						DuplicateFoldersIntoTargetFolders(f.getAbsolutePath(),
								tmp_file.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Must run before MakeSDVideoPath, which adds to this list without a null check; each call
	 * starts from a fresh empty list.
	 */
	void CreateSDVideoPathList() {
		if (mSDVideoPathList != null) {
			if (mSDVideoPathList.size() > 0)
				mSDVideoPathList.clear();
			mSDVideoPathList = null;
		}
		mSDVideoPathList = new ArrayList<String>();
	}

	/**
	 * Must run before MakeMemoryVideoPath for the same reason; the previous list is cleared and
	 * dropped.
	 */
	void CreateMemoryVideoPathList() {
		if (mMemoryVideoPathList != null) {
			if (mMemoryVideoPathList.size() > 0)
				mMemoryVideoPathList.clear();
			mMemoryVideoPathList = null;
		}
		mMemoryVideoPathList = new ArrayList<String>();
	}

	/**
	 * Adds the absolute path of every .mp4 or .avi file under path_dir to mSDVideoPathList and
	 * returns how many this subtree added. Repeated calls keep appending unless
	 * CreateSDVideoPathList runs in between.
	 */
	int MakeSDVideoPath(final String path_dir) {
		int count = 0;
		final File the_file = new File(path_dir);
		final File[] files = the_file.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					final String dir_path = f.getAbsolutePath();
					count += MakeSDVideoPath(dir_path);
				} else {
					final String file_path = f.getName();
					final int dotPos = file_path.lastIndexOf(".");
					final String extension = dotPos != -1 ? file_path
							.substring(dotPos) : "";
					if (extension.compareTo(".mp4") == 0
							|| extension.compareTo(".avi") == 0) {
						final String tmp_path = f.getAbsolutePath();
						mSDVideoPathList.add(tmp_path);
						count++;
					}
				}
			}
		}

		return count;
	}

	/**
	 * Same walk as MakeSDVideoPath, collecting into mMemoryVideoPathList.
	 */
	int MakeMemoryVideoPath(final String path_dir) {
		int count = 0;
		final File the_file = new File(path_dir);
		final File[] files = the_file.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					count += MakeMemoryVideoPath(f.getAbsolutePath());
				} else {
					final String file_path = f.getName();
					final int dotPos = file_path.lastIndexOf(".");
					final String extension = dotPos != -1 ? file_path
							.substring(dotPos) : "";
					if (extension.compareTo(".mp4") == 0
							|| extension.compareTo(".avi") == 0) {
						mMemoryVideoPathList.add(f.getAbsolutePath());
						count++;
					}
				}
			}
		}

		return count;
	}

	/**
	 * Returns the shared list itself, so later Make or Create calls change what the caller holds.
	 */
	ArrayList<String> GetSDVideoPathList() {
		return mSDVideoPathList;
	}

	ArrayList<String> GetMemoryVideoPath() {
		return mMemoryVideoPathList;
	}

	/**
	 * replaceFirst treats folder as a regular expression, so only its first match is removed:
	 * folder "/sd" and "/sd/Record/a.mp4" give "/Record/a.mp4". A regex metacharacter such as a
	 * dot in folder matches more than itself.
	 */
	String ExtractRelativePath(final String folder, final String absolute_path) {
		final String relative_path = absolute_path.replaceFirst(folder, "");
		return relative_path;
	}

	/**
	 * Returns the text after the first occurrence of INTERNAL_MOVIES_FOLDER: a path ending in that
	 * folder plus "/Record/a.mp4" gives "/Record/a.mp4".
	 */
	String ExtractInternalRelativePath(final String absolute_path) {
		final String patterStr = INTERNAL_MOVIES_FOLDER;
		final String resultStr = absolute_path.substring(absolute_path
				.indexOf(patterStr) + patterStr.length());

		return resultStr;
	}

	/**
	 * Keeps everything before the last dot: "/Record/a.mp4" becomes "/Record/a". A path without a
	 * dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	String RemoveExtension(final String tmp_path) {
		final String tmp_str = tmp_path.substring(0, tmp_path.lastIndexOf('.'));

		return tmp_str;
	}

	void SetInternalSubstitutionExist(final boolean tmpExist) {
		mInternalSubstitutionExist = tmpExist;
	}

	/**
	 * Derives the companion gps path from the video path, then deletes that local file if it
	 * exists. Every "mp4" or "avi" anywhere in the path becomes "gps", and a two-letter marker
	 * before the dot loses its second letter: "/x/rec_NF.mp4" becomes "/x/rec_NF.gps" and then
	 * "/x/rec_N.gps".
	 */
	private void delete_gps_file(final String src_file_path) {

		String mSrc_cgps_file = src_file_path.replace("mp4", "gps").replace(
				"avi", "gps");

		mSrc_cgps_file = mSrc_cgps_file.replace("NF.", "N.").replace("NR.",
				"N.");
		mSrc_cgps_file = mSrc_cgps_file.replace("EF.", "E.").replace("ER.",
				"E.");
		mSrc_cgps_file = mSrc_cgps_file.replace("MF.", "M.").replace("MR.",
				"M.");
		mSrc_cgps_file = mSrc_cgps_file.replace("PF.", "P.").replace("PR.",
				"P.");

		final File tmp_gps = new File(mSrc_cgps_file);
		if (tmp_gps.exists()) {
			tmp_gps.delete();
		}
	}

	/**
	 * Same derivation as delete_gps_file with "3gf" as the extension: "/x/rec_ER.avi" becomes
	 * "/x/rec_E.3gf", which is deleted if present.
	 */
	private void delete_gf_file(final String src_file_path) {

		String mSrc_3gf_file = src_file_path.replace("mp4", "3gf").replace(
				"avi", "3gf");

		mSrc_3gf_file = mSrc_3gf_file.replace("NF.", "N.").replace("NR.", "N.");
		mSrc_3gf_file = mSrc_3gf_file.replace("EF.", "E.").replace("ER.", "E.");
		mSrc_3gf_file = mSrc_3gf_file.replace("MF.", "M.").replace("MR.", "M.");
		mSrc_3gf_file = mSrc_3gf_file.replace("PF.", "P.").replace("PR.", "P.");

		final File tmp_gf = new File(mSrc_3gf_file);
		if (tmp_gf.exists()) {
			tmp_gf.delete();
		}
	}

	/**
	 * Applies the gps name derivation to both the source and the destination, then downloads the
	 * source companion from the server into the destination name. Returns copy_file's code; a
	 * missing companion on the server makes copy_file return -1 after deleting the empty
	 * destination.
	 */
	private int copy_gps_file(final String src_file_path,
			final String dest_file_path) {
		int ret;
		String mSrc_cgps_file = src_file_path.replace("mp4", "gps").replace(
				"avi", "gps");

		mSrc_cgps_file = mSrc_cgps_file.replace("NF.", "N.").replace("NR.",
				"N.");
		mSrc_cgps_file = mSrc_cgps_file.replace("EF.", "E.").replace("ER.",
				"E.");
		mSrc_cgps_file = mSrc_cgps_file.replace("MF.", "M.").replace("MR.",
				"M.");
		mSrc_cgps_file = mSrc_cgps_file.replace("PF.", "P.").replace("PR.",
				"P.");

		String mDest_cgps_file = dest_file_path.replace("mp4", "gps").replace(
				"avi", "gps");

		mDest_cgps_file = mDest_cgps_file.replace("NF.", "N.").replace("NR.",
				"N.");
		mDest_cgps_file = mDest_cgps_file.replace("EF.", "E.").replace("ER.",
				"E.");
		mDest_cgps_file = mDest_cgps_file.replace("MF.", "M.").replace("MR.",
				"M.");
		mDest_cgps_file = mDest_cgps_file.replace("PF.", "P.").replace("PR.",
				"P.");
		ret = copy_file(mSrc_cgps_file, mDest_cgps_file);
		return ret;
	}

	/**
	 * 3gf counterpart of copy_gps_file: "/x/rec_PR.mp4" maps to "/x/rec_P.3gf" on both sides
	 * before copy_file runs.
	 */
	private int copy_gf_file(final String src_file_path,
			final String dest_file_path) {
		int ret;
		String mSrc_3gf_file = src_file_path.replace("mp4", "3gf").replace(
				"avi", "3gf");

		mSrc_3gf_file = mSrc_3gf_file.replace("NF.", "N.").replace("NR.", "N.");
		mSrc_3gf_file = mSrc_3gf_file.replace("EF.", "E.").replace("ER.", "E.");
		mSrc_3gf_file = mSrc_3gf_file.replace("MF.", "M.").replace("MR.", "M.");
		mSrc_3gf_file = mSrc_3gf_file.replace("PF.", "P.").replace("PR.", "P.");

		String mDest_3gf_file = dest_file_path.replace("mp4", "3gf").replace(
				"avi", "3gf");

		mDest_3gf_file = mDest_3gf_file.replace("NF.", "N.").replace("NR.",
				"N.");
		mDest_3gf_file = mDest_3gf_file.replace("EF.", "E.").replace("ER.", "E.");
		mDest_3gf_file = mDest_3gf_file.replace("MF.", "M.").replace("MR.", "M.");
		mDest_3gf_file = mDest_3gf_file.replace("PF.", "P.").replace("PR.", "P.");

		ret = copy_file(mSrc_3gf_file, mDest_3gf_file);
		return ret;
	}

	/**
	 * Downloads src_path from the configured server into the local file dest_path. No slash is
	 * inserted after the port, so src_path must begin with one, as absolute File paths do. Returns
	 * 0 on success, -1 when the destination cannot be opened or the request fails, and -11 or -10
	 * on a transfer exception.
	 */
	public int copy_file(final String src_path, final String dest_path) {
		final byte[] buffer = new byte[512000];
		int numRead;

		String dest_file;
		FileOutputStream f_output;
		OutputStream b_out;
		InputStream in;

		b_out = null;
		in = null;

		dest_file = dest_path;
		try {
			f_output = new FileOutputStream(dest_file);
		} catch (final FileNotFoundException fnf) {

			return -1;
		}

		String url_str;
		if (glob_application.mIsAuthRequired) {
			url_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr
					+ ":" + String.valueOf(mPortVal) + src_path;
		} else {
			url_str = "http://" + mIpStr + ":" + String.valueOf(mPortVal)
					+ src_path;
		}
		final HttpGet httpget = new HttpGet(url_str);
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Register the HTTP protocol
		final SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		final DefaultHttpClient httpclient = new DefaultHttpClient(conMgr,
				params);
		in = abortable_get_web_auth(mIpStr, httpget, httpclient);

		// The destination was opened before the request, so on failure it is closed and deleted to
		// avoid leaving an empty file.
		if (in == null) {
			try {
				f_output.close();
			} catch (final IOException io_ex) {
			}
			conMgr.shutdown();
			new File(dest_file).delete();
			return -1;
		}

		URL url = null;

		// The request goes through abortable_get_web_auth, which clears the client's credentials,
		// so authentication here relies only on the user info in the URL.
		try {
			url = new URL(url_str);

			b_out = new BufferedOutputStream(f_output);
			url.openConnection();
			while ((numRead = in.read(buffer)) != -1) {
				b_out.write(buffer, 0, numRead);
				b_out.flush();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			final String exception_str = e.getMessage();
			if (exception_str.compareTo("No space left on device") == 0) {
				return -11;
			}
			return -10;
		} finally {
			try {
				if (httpclient != null
						&& httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.e(TAG,
							"httpclient.getConnectionManager().shutdown();");
				}

				if (httpget != null) {
					httpget.abort();
				}
				if (in != null) {
					in.close();
				}
				if (b_out != null) {
					b_out.close();
				}
				if (f_output != null) {
					f_output.close();
				}
			} catch (final IOException io_ex) {
			}
		}

		return 0;

	}

	/**
	 * Only dest_type 0 is handled. The thumbnail root is the app-private folder that
	 * Context.getDir("Thumbs_Memory") creates with the "app_" prefix, with mkdir as a fallback.
	 * The PNG path is that root plus the destination path after INTERNAL_MOVIES_FOLDER without its
	 * extension, so ".../Record/a.mp4" maps to the root plus "/Record/a.png". Work is skipped when
	 * that PNG already exists.
	 */
	void CreateThumbnail(final String dest_file_path, final int dest_type) {
		if (dest_type == 0) {

			final String mem_thumbnail_root_folder = "/data/data/comb.BBClient/app_Thumbs_Memory";
			final String thumbnail_mem_folder = mem_thumbnail_root_folder;

			if (!new File(thumbnail_mem_folder).exists()) {
				glob_application.getAppContext().getDir(
						"Thumbs_Memory",
						Context.MODE_PRIVATE);
			}
			final File mem_thumb_folder_file = new File(
					mem_thumbnail_root_folder);
			if (!mem_thumb_folder_file.exists()) {
				mem_thumb_folder_file.mkdir();
			}

			if (dest_file_path != null) {
				final String relative_path = ExtractInternalRelativePath(dest_file_path);
				String path_str = RemoveExtension(relative_path);
				final String tmp_dir = mem_thumbnail_root_folder;
				path_str = tmp_dir + path_str;
				path_str = path_str + ".png";

				if (!new File(path_str).exists()) {
					final String tmp_memory_db_path = mem_thumbnail_root_folder
							+ "/" + "SCThumbs.db";
					// Each new thumbnail reloads SCThumbs.db, adds one entry and saves it back, so
					// the database and the PNG folder stay in step per file.
					final ThumbnailDBManager mMemoryThumbnailDBManager = new ThumbnailDBManager();
					mMemoryThumbnailDBManager.LoadDB(tmp_memory_db_path);

					Bitmap thumb = null;

					final String media_path_str = dest_file_path;

					// The type is chosen by substring anywhere in the path, so a folder name
					// containing "mp4" also selects the video route.
					if (media_path_str.contains("mp4")) {
						thumb = ThumbnailUtils.createVideoThumbnail(
								media_path_str, MediaStore.Images.Thumbnails.MICRO_KIND);

						if (thumb != null) {
							// Entry state 0 with the PNG path when a thumbnail was made, or 1 with
							// an empty path when none could be produced, so failures are recorded
							// too.
							mMemoryThumbnailDBManager.AddThumbnail(
									media_path_str, 0, path_str);
							final String tmp = String
									.format("Create ENABLED Thumbnail DB for Memory: %s\n",
											path_str);
							Log.e("Thumbnail", tmp);
						} else {
							mMemoryThumbnailDBManager.AddThumbnail(
									media_path_str, 1, "");
							final String tmp = String
									.format("Create DISABLED Thumbnail DB for Memory: no file\n");
							Log.e("Thumbnail", tmp);
						}
						mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);

						if (thumb != null) {
							try {
								final File tmp_file = new File(path_str);
								if (!tmp_file.exists()) {
									final File tmp_path_to_folder = tmp_file
											.getParentFile();
									tmp_path_to_folder.mkdirs();

									final FileOutputStream out = new FileOutputStream(
											path_str);
									// PNG is lossless, so the quality value 90 has no effect. The
									// parent folders of the mirrored path are created first
									// because the relative path can contain subfolders.
									thumb.compress(
											Bitmap.CompressFormat.PNG, 90, out);
									out.close();
								}
							} catch (final IOException fnf) {

							}
						}
					} else if (media_path_str.contains("jpg")) {
						// Decoding at one eighth of the resolution keeps memory low;
						// extractThumbnail then center-crops to 96 by 96 and recycles the decoded
						// bitmap.
						mFactoryOpt.inSampleSize = 8;
						final Bitmap tmpBitmap = BitmapFactory.decodeFile(
								media_path_str, mFactoryOpt);
						thumb = ThumbnailUtils.extractThumbnail(tmpBitmap, 96,
								96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

						if (thumb != null) {
							mMemoryThumbnailDBManager.AddThumbnail(
									media_path_str, 0, path_str);
							final String tmp = String
									.format("Create ENABLED Thumbnail DB for Memory: %s\n",
											path_str);
							Log.e("Thumbnail", tmp);
						} else {
							mMemoryThumbnailDBManager.AddThumbnail(
									media_path_str, 1, "");
							final String tmp = String
									.format("Create DISABLED Thumbnail DB for Memory: no file\n");
							Log.e("Thumbnail", tmp);
						}
						mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);

						if (thumb != null) {
							try {
								final File tmp_file = new File(path_str);
								if (!tmp_file.exists()) {
									final File tmp_path_to_folder = tmp_file
											.getParentFile();
									tmp_path_to_folder.mkdirs();

									final FileOutputStream out = new FileOutputStream(
											path_str);
									thumb.compress(
											Bitmap.CompressFormat.PNG, 90, out);
									out.close();
								}
							} catch (final IOException fnf) {

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the whole file into a buffer sized from File.length and decodes it with the platform
	 * default charset. Returns null when the file cannot be opened or a read fails. An early end
	 * of stream leaves the rest of the buffer zero-filled.
	 */
	public String read_list_files(final String file_path) {

		final File file = new File(file_path);
		InputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (final FileNotFoundException fnf) {
			fnf.printStackTrace();
			return null;
		}

		final byte[] b = new byte[(int) file.length()];
		int result;
		int len = b.length;
		int total = 0;

		while (total < len) {
			try {
				result = in.read(b, total, len - total);
			} catch (final IOException io_ex) {
				io_ex.printStackTrace();
				try {
					in.close();
				} catch (final IOException close_ex) {
				}
				return null;
			}
			if (result == -1) {
				break;
			}
			total += result;
		}

		try {
			in.close();
		} catch (final IOException io_ex) {
		}
		return new String(b);

	}

	/**
	 * Deletes any stale files.dat so that a failed download cannot leave an old listing behind. It
	 * then downloads the listing CGI through openFileOutput and reads the file back from the
	 * hard-coded path under /data/data. Returns null when the download fails or the file is
	 * missing.
	 */
	public String[][] list_wifi_files() {
		final String tmp_pkg_name = glob_application.getAppContext()
				.getPackageName();
		final String internal_mem_tmp_path = "/data/data/" + tmp_pkg_name
				+ "/files/" + "files.dat";

		File tmp_check = new File(internal_mem_tmp_path);
		if (tmp_check.isDirectory() == false) {
			if (tmp_check.exists()) {
				tmp_check.delete();
			}
		}

		String url_path_str;
		if (glob_application.mIsAuthRequired) {
			url_path_str = "http://" + mIdStr + ":" + mPasswordStr + "@"
					+ mIpStr + ":" + String.valueOf(mPortVal)
					+ "/blackvue_vod.cgi";
		} else {
			url_path_str = "http://" + mIpStr + ":" + String.valueOf(mPortVal)
					+ "/blackvue_vod.cgi";
		}

		final int ret = download_from_http_with_auth(mIpStr, url_path_str,
				"files.dat", 0, -1);
		if (ret < 0) {
			return null;
		}

		tmp_check = new File(internal_mem_tmp_path);
		if (tmp_check.exists() == false) {
			return null;
		}

		String[] tokens = null;
		String tmp_data[];
		String tmp_path_data[];
		String tmp_data_size[];
		final String str = read_list_files(internal_mem_tmp_path);
		// Lines are split on CRLF and the first line is skipped. A line such as
		// "n:/Record/a.mp4,s:1234" becomes folder "Record", name "a.mp4" and size "1234", by
		// splitting on the comma, then on the colon, then on slashes.
		tokens = str.split("\r\n");

		String[][] wifi_files_info;
		final int total_file_count = Math.max(tokens.length - 1, 0);
		wifi_files_info = new String[total_file_count][3];

		// the first line is skipped
		for (int i = 1; i < tokens.length; i++) {
			tmp_data = tokens[i].split(",");
			tmp_path_data = tmp_data[0].split(":");
			tmp_path_data = tmp_path_data[1].split("/");

			wifi_files_info[i - 1][0] = tmp_path_data[1]; // Folder Name
			wifi_files_info[i - 1][1] = tmp_path_data[2]; // Video Name

			// A line without a comma gets the size "1000000"; a second field without a colon
			// leaves the size null.
			if (tmp_data.length >= 2) {
				if (tmp_data[1].contains(":")) {
					tmp_data_size = tmp_data[1].split(":");
					wifi_files_info[i - 1][2] = tmp_data_size[1]; // Video Size
				}
			} else {
				wifi_files_info[i - 1][2] = "1000000";
			}
		}

		return wifi_files_info;
	}

	/**
	 * Sends a GET with the stored id and password as credentials for this host and port, and a
	 * no-cache header. Returns null on a protocol or IO exception and for any status of 300 or
	 * higher. Otherwise it copies the first Content-Length header, matched case-insensitively,
	 * into tmpMutableSize and returns the body stream. The caller owns that stream and the client.
	 */
	private InputStream abortable_get_web_auth_with_size(final String ip_str,
			final HttpGet httpget, final DefaultHttpClient httpclient,
			final MutableLong tmpMutableSize) {
		// Create our authentication scope
		final AuthScope scope = new AuthScope(ip_str, mPortVal);

		// Create our credentials
		final UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
				mIdStr, mPasswordStr);

		// Supply our credentials to the client.
		httpclient.getCredentialsProvider().setCredentials(scope,
				creds);

		httpget.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try {
			Log.e("BlackVue", "httpclient.execute() before");
			response = httpclient.execute(httpget);
			Log.e("BlackVue", "httpclient.execute() after");
		} catch (final ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (final IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_MULTIPLE_CHOICES) {
			return null;
		}
		InputStream content = null;
		try {
			Header tmpHeaders[];
			tmpHeaders = response.getAllHeaders();
			HeaderIterator headerIterrator;
			headerIterrator = new BasicHeaderIterator(tmpHeaders, null);

			// Read the file size from the Content-Length header
			while (headerIterrator.hasNext()) {
				final Header header = headerIterrator.nextHeader();

				final String sizeHeaderName = "Content-Length";
				final String tmpHeaderName = header.getName();
				if (sizeHeaderName.compareToIgnoreCase(tmpHeaderName) == 0) {
					final String tmpSizeStr = header.getValue();
					final long tmpFileSize = Long.valueOf(tmpSizeStr);
					tmpMutableSize.setLong(tmpFileSize);
					break;
				}
			}

			Log.e("BlackVue", "response.getEntity().getContent() before");
			content = response.getEntity().getContent();
			Log.e("BlackVue", "response.getEntity().getContent() after");
			return content;
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Clears all credentials before the request, so only URL user info can authenticate. Unlike
	 * the sized variant, it accepts any status code: null comes only from an exception or a
	 * response without an entity, so an error page body is returned like a normal one.
	 */
	private InputStream abortable_get_web_auth(final String ip_str,
			final HttpGet httpget, final DefaultHttpClient httpclient) {

		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);

		// Create our authentication scope
		final AuthScope scope = new AuthScope(ip_str, mPortVal);

		// No credentials are supplied here
		UsernamePasswordCredentials creds = null;

		httpclient.getCredentialsProvider().clear();

		httpget.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try {
			Log.e("BlackVue", "httpclient.execute() before");

			response = httpclient.execute(httpget);

			Log.e("BlackVue", "httpclient.execute() after");
		} catch (final ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (final IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		InputStream content = null;

		try {
			Header tmpHeaders[];
			tmpHeaders = response.getAllHeaders();
			HeaderIterator headerIterrator;
			headerIterrator = new BasicHeaderIterator(tmpHeaders, null);

			while (headerIterrator.hasNext()) {
				final Header header = headerIterrator.nextHeader();

				final String sizeHeaderName = "Content-Length";
				final String tmpHeaderName = header.getName();
				final String tmpSizeStr;
				if (sizeHeaderName.compareTo(tmpHeaderName) == 0) {
					tmpSizeStr = header.getValue();
				}
			}

			Log.e("BlackVue", "response.getEntity().getContent() before");

			if (response != null) {
				final HttpEntity tmpEntity = response.getEntity();
				if (tmpEntity != null) {
					content = response.getEntity().getContent();
					Log.e("BlackVue", "response.getEntity().getContent() after");
					return content;
				}

			}

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Supplies id_str and password_str as credentials for host and port mPortVal. Returns null on
	 * exceptions or when the status line text contains "401", as in "HTTP/1.1 401 Unauthorized".
	 * Any other status, including other errors, yields the body stream.
	 */
	private InputStream get_web_auth(final String ip_str,
			final String file_address, final String id_str,
			final String password_str, final DefaultHttpClient httpclient) {
		// Set up Authentication information

		InputStream stream = null;

		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);

		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(ip_str, mPortVal),
				new UsernamePasswordCredentials(id_str, password_str));

		final HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		final HttpResponse response;
		try {
			response = httpclient.execute(httpget);
		} catch (final ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (final IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		final StatusLine tmp_status = response.getStatusLine();

		final String result_str = tmp_status.toString();
		if (result_str != null) {
			if (result_str.contains("401") == true) {
				return null;
			}
		}

		try {
			stream = response.getEntity().getContent();
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return stream;
	}

	/**
	 * Same as get_web_auth, but cancel_oper is checked before sending and again after the response
	 * arrives. A cancel at either point returns null, and the caller shuts down the client.
	 */
	private InputStream get_web_auth_cancelable(final String ip_str,
			final String file_address, final String id_str,
			final String password_str, final DefaultHttpClient httpclient,
			final MutableBoolean cancel_oper) {
		// Set up Authentication information

		InputStream stream = null;

		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);

		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(ip_str, mPortVal),
				new UsernamePasswordCredentials(id_str, password_str));

		if (cancel_oper.getBoolean() == true) {
			return null;
		}

		final HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response = null;

		try {
			response = httpclient.execute(httpget);
		} catch (final ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (final IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		if (cancel_oper.getBoolean() == true) {
			return null;
		}

		final StatusLine tmp_status = response.getStatusLine();
		final String result_str = tmp_status.toString();
		if (result_str != null) {
			if (result_str.contains("401") == true) {
				return null;
			}
		}

		try {
			stream = response.getEntity().getContent();
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return stream;
	}

	/**
	 * Saves the body of file_address as an app-private file named local_file_name through
	 * openFileOutput in MODE_PRIVATE, replacing any earlier content. Uses abortable_get_web_auth,
	 * so authentication relies on URL user info. Returns -1 on request, open or IO failure and 0
	 * on success, and always shuts the client down afterwards.
	 */
	public int download_from_http_with_auth(final String ip_str,
			final String file_address, final String local_file_name,
			final int type, final long total_size) {
		FileOutputStream f_output = null;
		OutputStream out = null;
		final HttpGet httpget = new HttpGet(file_address);
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Register the HTTP protocol
		final SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		final DefaultHttpClient httpclient = new DefaultHttpClient(conMgr,
				params);
		InputStream in = null;

		Log.e(TAG, "abortable_get_web_auth before");
		in = abortable_get_web_auth(ip_str, httpget, httpclient);

		Log.e(TAG, "abortable_get_web_auth after");

		if (in == null) {
			return -1;
		}

		final byte[] buffer = new byte[8192];
		int numRead;
		int tmpCount = 0;

		try {
			f_output = glob_application.getAppContext().openFileOutput(
					local_file_name,
					Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);

			while ((numRead = in.read(buffer)) != -1) {
				tmpCount++;

				out.write(buffer, 0, numRead);

			}

		} catch (final FileNotFoundException fnf) {
			Log.e("BlackVue", " " + fnf.getMessage());
			fnf.printStackTrace();
			return -1;
		} catch (final IOException io_ex) {
			Log.e("BlackVue", " " + io_ex.getMessage());
			io_ex.printStackTrace();
			return -1;
		} finally {

			try {
				if (httpclient != null
						&& httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
				}
				if (httpget != null) {
					httpget.abort();
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (f_output != null) {
					f_output.close();
				}
			} catch (final IOException io_ex) {
			}
		}
		return 0;
	}

	/**
	 * Like the other overload, but credentials come from id_str and password_str via get_web_auth,
	 * so a 401 response returns -1 before any local file is created.
	 */
	public int download_from_http_with_auth(final String ip_str,
			final String file_address, final String local_file_name,
			final String id_str, final String password_str, final int type,
			final long total_size) {
		FileOutputStream f_output = null;
		OutputStream out = null;
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Register the HTTP protocol
		final SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		final DefaultHttpClient httpclient = new DefaultHttpClient(conMgr,
				params);
		InputStream in = null;
		Log.e(TAG, "get_web_auth before");
		in = get_web_auth(ip_str, file_address, id_str, password_str,
				httpclient);
		Log.e(TAG, "get_web_auth after");

		if (in == null) {
			return -1;
		}

		final byte[] buffer = new byte[512000];
		int numRead;

		try {

			String tmpString;
			f_output = glob_application.getAppContext().openFileOutput(
					local_file_name,
					Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);

			while ((numRead = in.read(buffer)) != -1) {
				if (mDebugMode) {
					tmpString = new String(buffer);
					tmpString = String.format("read : %d", numRead) + tmpString;
					Log.e(TAG, tmpString);
				}
				out.write(buffer, 0, numRead);
			}

		} catch (final FileNotFoundException fnf) {
			Log.e("BlackVue", " " + fnf.getMessage());
			fnf.printStackTrace();
			return -1;
		} catch (final IOException io_ex) {
			Log.e("BlackVue", " " + io_ex.getMessage());
			io_ex.printStackTrace();
			return -1;
		} finally {

			try {
				if (httpclient != null
						&& httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.e(TAG,
							"httpclient.getConnectionManager().shutdown();");
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (f_output != null) {
					f_output.close();
				}
			} catch (final IOException io_ex) {
			}
		}
		return 0;
	}

	/**
	 * Cancelable form of the credential download. It returns -100 when cancel_oper is set after
	 * the request or between chunks, -1 on a 401, a failed request or IO error, and 0 on success.
	 */
	public int download_from_http_with_auth_cancelable(final String ip_str,
			final String file_address, final String local_file_name,
			final String id_str, final String password_str, final int type,
			final long total_size, final MutableBoolean cancel_oper) {
		FileOutputStream f_output = null;
		OutputStream out = null;
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Register the HTTP protocol
		final SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		final DefaultHttpClient httpclient = new DefaultHttpClient(conMgr,
				params);
		InputStream in = null;

		// Check Valid Cancel Oper
		Log.e(TAG, "get_web_auth before");
		in = get_web_auth_cancelable(ip_str, file_address, id_str,
				password_str, httpclient, cancel_oper);
		// This early return is outside the try/finally below, so the client and stream are
		// released here by hand.
		if (cancel_oper.getBoolean() == true) {
			httpclient.getConnectionManager().shutdown();
			if (in != null) {
				try {
					in.close();
				} catch (final IOException io_ex) {
				}
			}
			return -100;
		}

		Log.e(TAG, "get_web_auth after");

		if (in == null) {
			return -1;
		}

		final byte[] buffer = new byte[512000];
		int numRead;

		try {

			String tmpString;
			f_output = glob_application.getAppContext().openFileOutput(
					local_file_name,
					Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);

			while ((numRead = in.read(buffer)) != -1) {
				if (cancel_oper.getBoolean() == true) {
					return -100;
				}

				if (mDebugMode) {
					tmpString = new String(buffer);
					tmpString = String.format("read : %d", numRead) + tmpString;
					Log.e(TAG, tmpString);
				}

				out.write(buffer, 0, numRead);
			}

		} catch (final FileNotFoundException fnf) {
			Log.e("BlackVue", " " + fnf.getMessage());
			fnf.printStackTrace();
			return -1;
		} catch (final IOException io_ex) {
			Log.e("BlackVue", " " + io_ex.getMessage());
			io_ex.printStackTrace();
			return -1;
		} finally {

			try {
				if (httpclient != null
						&& httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.e(TAG,
							"httpclient.getConnectionManager().shutdown();");
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (f_output != null) {
					f_output.close();
				}
			} catch (final IOException io_ex) {
			}
		}
		return 0;
	}

	/**
	 * Uses a plain URLConnection without the Apache client, credentials or explicit timeouts, with
	 * caching turned off. Any exception returns -10, or -11 when the message is exactly "No space
	 * left on device".
	 */
	public int download_from_http(final String file_address,
			final String local_file_name, final int type,
			final long total_size) {
		FileOutputStream f_output = null;
		OutputStream out = null;
		InputStream in = null;
		URL url = null;

		try {

			url = new URL(file_address);
			f_output = glob_application.getAppContext().openFileOutput(
					local_file_name,
					Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);
			final URLConnection conn = url.openConnection();
			// disable caching
			conn.setUseCaches(false);
			in = conn.getInputStream();
			final byte[] buffer = new byte[512000];
			int numRead;
			long numWritten = 0;

			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
				if (total_size != -1) {
					final int percentNow = (int) (numWritten * 100 / total_size);
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
			final String exception_str = e.getMessage();
			if (exception_str.compareTo("No space left on device") == 0) {
				return -11;
			}
			return -10;

		} finally {

			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (f_output != null) {
					f_output.close();
				}
			} catch (final IOException io_ex) {
			}
		}
		return 0;
	}

	/**
	 * Changes the supplied client's parameters to HTTP/1.1 and 4000 ms timeouts, then sends one
	 * GET. It returns -1 only when the status line contains "401". Success and network failure
	 * both return 0, so 0 does not prove the server was reached.
	 */
	public int peek_web_auth(final String file_address,
			final DefaultHttpClient httpclient) {
		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter("http.connection.timeout", 4000);
		httpclient.getParams().setParameter("http.socket.timeout", 4000);
		final HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpget);
		} catch (final ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return 0;
		} catch (final IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return 0;
		}

		int ret_code = 0;
		final StatusLine tmp_status = response.getStatusLine();
		final String result_str = tmp_status.toString();
		if (result_str != null) {
			if (result_str.contains("401") == true) {
				ret_code = -1;
			}
		}

		return ret_code;
	}

	/**
	 * Same probe as peek_web_auth, but returns -100 when cancel_oper is set once the response
	 * arrives. Otherwise it aborts the request to release the connection and then reads the status
	 * line, which stays available after the abort.
	 */
	public int peek_web_auth_cancelable(final String file_address,
			final DefaultHttpClient httpclient, final MutableBoolean cancel_oper) {
		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter("http.connection.timeout", 4000);
		httpclient.getParams().setParameter("http.socket.timeout", 4000);
		final HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpget);
		} catch (final ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return 0;
		} catch (final IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return 0;
		}

		if (cancel_oper.getBoolean() == true) {
			return -100;
		}

		httpget.abort();

		int ret_code = 0;
		final StatusLine tmp_status = response.getStatusLine();
		final String result_str = tmp_status.toString();
		if (result_str != null) {
			if (result_str.contains("401") == true) {
				ret_code = -1;
			}
		}

		return ret_code;
	}

	/**
	 * Used by GetFileList and GetFileListForCurrentFolder to sort the rows from list_wifi_files.
	 */
	Comparator<String[]> byWIFIDirThenAlpha = new WIFIDirAlphaComparator();

	/**
	 * Compares rows by the name in column 1, and results are clamped to -1, 0 or 1. Two names
	 * longer than 15 characters whose first 15 characters match ignoring case sort ascending, so
	 * "AAAAAAAAAAAAAAA_F.mp4" comes before "AAAAAAAAAAAAAAA_R.mp4". All other pairs sort
	 * descending, so "b.mp4" comes before "a.mp4". A null name sorts after any non-null name.
	 */
	class WIFIDirAlphaComparator implements Comparator<String[]> {
		@Override
		public int compare(final String[] filea_array, final String[] fileb_array) {
			// Compare by file name (column 1)
			String filea = filea_array[1];
			String fileb = fileb_array[1];
			int tmp_result = -1;

			if (filea != null && fileb != null) {
				if (filea.length() > 15 && fileb.length() > 15) {
					final String body_str_a = filea.substring(0, 15);
					final String body_str_b = fileb.substring(0, 15);

					if (body_str_a.compareToIgnoreCase(body_str_b) == 0) {
						tmp_result = -1;
						try {
							tmp_result = filea.compareToIgnoreCase(fileb);
						} catch (final NullPointerException e) {

						}

						if (tmp_result >= 1) {
							tmp_result = 1;
						} else if (tmp_result <= -1) {
							tmp_result = -1;
						} else if (tmp_result == 0) {
							tmp_result = 0;
						}
					} else {
						tmp_result = -1;
						try {
							tmp_result = filea.compareToIgnoreCase(fileb);
						} catch (final NullPointerException e) {

						}
						if (tmp_result >= 1) {
							tmp_result = -1;
						} else if (tmp_result <= -1) {
							tmp_result = 1;
						} else if (tmp_result == 0) {
							tmp_result = 0;
						}
					}
				} else {
					tmp_result = -1;
					try {
						tmp_result = filea.compareToIgnoreCase(fileb);
					} catch (final NullPointerException e) {

					}
					if (tmp_result >= 1) {
						tmp_result = -1;
					} else if (tmp_result <= -1) {
						tmp_result = 1;
					} else if (tmp_result == 0) {
						tmp_result = 0;
					}
				}
			} else if (filea == null) {
				if (fileb == null) {
					tmp_result = 0;
				} else {
					tmp_result = 1;
				}
			} else if (fileb == null) {
				tmp_result = -1;
			} else {
				tmp_result = 0;
			}

			return tmp_result;
		}
	}

}
