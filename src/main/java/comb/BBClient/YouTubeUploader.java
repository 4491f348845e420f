package comb.BBClient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * YoutubeAct's client of the video service: signs in with an account's id and password (client
 * login: the answer's "Auth=" line is the token) and uploads a file with its title, description,
 * category and tags in one multipart/related request (the entry's XML, then the video). The
 * service answers the new video's entry, which holds its id.
 */
public class YouTubeUploader {
	// The service's addresses
	static final String LOGIN_URL = "http://www.google.com/accounts/ClientLogin";
	static final String UPLOAD_URL = "http://uploads.gdata.youtube.com/feeds/api/users/default/uploads";
	private static final String BOUNDARY = "f93dcbA3";

	private String mId, mPassword, mAuthToken, mVideoId;
	private String mTitle, mDescription, mCategory, mTags;
	private boolean mPublic = true, mEmbeddable = true;

	public void set_account(String id, String pw) {
		mId = id;
		mPassword = pw;
	}

	/** YoutubeAct.CLIENT_LOGIN (0), the only kind it uses and the only one there is here. */
	public void set_login_type(int type) {
	}

	/** The token; "" when the service's answer holds none, null when it refuses the account. */
	public String login_as_CL() {
		try {
			HttpPost post = new HttpPost(LOGIN_URL);
			ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("Email", mId));
			form.add(new BasicNameValuePair("Passwd", mPassword));
			form.add(new BasicNameValuePair("service", "youtube"));
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			String answer = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200)
				return null;
			Matcher auth = Pattern.compile("(?m)^Auth=(.*)$").matcher(answer);
			mAuthToken = auth.find() ? auth.group(1).trim() : "";
			return mAuthToken;
		} catch (Exception e) {
			return null;
		}
	}

	public String get_auth_token() {
		return mAuthToken;
	}

	public void set_content(String title, String description, String category, String tags) {
		mTitle = title;
		mDescription = description;
		mCategory = category;
		mTags = tags;
	}

	/** false, false make the video private and not embeddable in other sites. */
	public void set_media_property(boolean is_public, boolean is_embeddable) {
		mPublic = is_public;
		mEmbeddable = is_embeddable;
	}

	public String get_video_id_str() {
		return mVideoId;
	}

	/**
	 * Uploads the file, posting type "progress" with "total" 0..100 to h and, on success,
	 * "youtube_info" with "video_id". Returns 0, 100 when YoutubeAct's upload thread is stopped,
	 * -30 when the file or the service's check of the video fails, -31 when the account has no
	 * channel, -101 when the service is unreachable, -200 for other refused tokens (401), -503
	 * when it is busy, and minus any other status.
	 */
	public int upload(String local_path, String auth_token, final Handler h) {
		final File file = new File(local_path);
		if (!file.canRead())
			return -30;
		String entry = "<?xml version=\"1.0\"?>\n<entry xmlns=\"http://www.w3.org/2005/Atom\""
				+ " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:yt=\"http://gdata.youtube.com/schemas/2007\">\n"
				+ "<media:group>\n<media:title type=\"plain\">" + xml(mTitle) + "</media:title>\n"
				+ "<media:description type=\"plain\">" + xml(mDescription) + "</media:description>\n"
				+ "<media:category scheme=\"http://gdata.youtube.com/schemas/2007/categories.cat\">" + xml(mCategory) + "</media:category>\n"
				+ "<media:keywords>" + xml(mTags) + "</media:keywords>\n" + (mPublic ? "" : "<yt:private/>\n")
				+ "</media:group>\n" + (mEmbeddable ? "" : "<yt:accessControl action=\"embed\" permission=\"denied\"/>\n")
				+ "</entry>\n";
		final byte[] head, tail;
		try {
			head = ("--" + BOUNDARY + "\r\nContent-Type: application/atom+xml; charset=UTF-8\r\n\r\n" + entry
				+ "--" + BOUNDARY + "\r\nContent-Type: video/mp4\r\nContent-Transfer-Encoding: binary\r\n\r\n").getBytes("UTF-8");
			tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
		} catch (IOException e) {
			return -30;
		}
		final boolean[] stopped = { false };
		AbstractHttpEntity body = new AbstractHttpEntity() {
			public boolean isRepeatable() { return false; }
			public boolean isStreaming() { return false; }
			public long getContentLength() { return head.length + file.length() + tail.length; }
			public InputStream getContent() { throw new UnsupportedOperationException(); }
			public void writeTo(OutputStream out) throws IOException {
				out.write(head);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long sent = 0, previous = -1;
					int n;
					while ((n = in.read(buffer)) > 0) {
						if (is_stopped()) {
							stopped[0] = true;
							throw new IOException("stopped");
						}
						out.write(buffer, 0, n);
						sent += n;
						long total = sent * 100 / file.length();
						if (total != previous)
							post(h, "progress", "total", total);
						previous = total;
					}
				} finally {
					in.close();
				}
				out.write(tail);
			}
		};
		body.setContentType("multipart/related; boundary=\"" + BOUNDARY + "\"");
		HttpPost post = new HttpPost(UPLOAD_URL);
		post.setHeader("Authorization", "GoogleLogin auth=" + auth_token);
		post.setHeader("GData-Version", "2");
		post.setHeader("Slug", file.getName());
		post.setEntity(body);
		try {
			HttpResponse response = new DefaultHttpClient().execute(post);
			int status = response.getStatusLine().getStatusCode();
			String answer = EntityUtils.toString(response.getEntity());
			if (status == 401)
				return answer.contains("NoLinkedYouTubeAccount") ? -31 : -200;
			if (status == 400)
				return -30;
			if (status / 100 != 2)
				return -status;
			Matcher id = Pattern.compile("<yt:videoid>([^<]*)</yt:videoid>").matcher(answer);
			if (!id.find())
				return -30;
			mVideoId = id.group(1);
			post(h, "youtube_info", "video_id", mVideoId);
			return 0;
		} catch (IOException e) {
			return stopped[0] ? 100 : -101;
		}
	}

	/** Waits while YoutubeAct pauses the upload thread; true once it is stopped. */
	private static boolean is_stopped() {
		YoutubeAct.YoutubeUploadThread thread = YoutubeAct.mYoutubeUploadThread;
		while (thread != null && thread.getCurrentState() == YoutubeAct.YoutubeUploadThread.STATE_PAUSED) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return true;
			}
		}
		return thread != null && thread.getCurrentState() == YoutubeAct.YoutubeUploadThread.STATE_DONE;
	}

	private static void post(Handler h, String type, String key, Object value) {
		Message msg = h.obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", type);
		if (value instanceof Long)
			b.putLong(key, (Long) value);
		else
			b.putString(key, (String) value);
		msg.setData(b);
		h.sendMessage(msg);
	}

	private static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
