/*
 * Stand-in for the video service's sign-in and upload servers, for runs and tests on a machine that
 * can't reach them. It is not their software: a small HTTP server written for this project from
 * what YouTubeUploader sends and expects. Its data folder holds "accounts", a line per account:
 * "id password channel" (no channel: the account signs in but its uploads get 401
 * NoLinkedYouTubeAccount). Uploads are kept in its folder "uploads" as <video id>.mp4 and the entry
 * as <video id>.xml; one without a title or a video gets 400, an unknown token 401.
 * A run points the servers' host names at it with -Djdk.net.hosts.file=stubs/hosts.
 *
 * Run: java -cp target/test-classes standin.YouTubeStandIn <data folder> [address] [port]
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class YouTubeStandIn {
	/** The address that stubs/hosts gives the servers' names. */
	public static final String ADDRESS = "127.0.0.4";

	private final File mData;
	private final HttpServer mHttp;
	private final Map<String, String[]> mTokens = new ConcurrentHashMap<>();

	public YouTubeStandIn(String address, int port, File data) throws IOException {
		mData = data;
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 16);
		mHttp.createContext("/accounts/ClientLogin", this::login);
		mHttp.createContext("/feeds/api/users/default/uploads", this::upload);
		mHttp.setExecutor(Executors.newCachedThreadPool());
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: YouTubeStandIn <data folder> [address] [port]");
			System.exit(2);
		}
		String address = args.length > 1 ? args[1] : ADDRESS;
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		new YouTubeStandIn(address, port, new File(args[0])).start();
		System.out.println("video service stand-in on " + address + ":" + port + ", data " + args[0]);
	}

	public YouTubeStandIn start() {
		mHttp.start();
		return this;
	}

	public void stop() {
		mHttp.stop(0);
	}

	/** Form Email, Passwd: "Auth=token" for an account of the accounts file, 403 otherwise. */
	private void login(HttpExchange ex) throws IOException {
		try {
			Map<String, String> form = VendorStandIn.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			for (String line : Files.readAllLines(new File(mData, "accounts").toPath())) {
				String[] account = line.trim().split("\\s+");
				if (account.length >= 2 && account[0].equals(form.get("Email")) && account[1].equals(form.get("Passwd"))) {
					String token = UUID.randomUUID().toString().replace("-", "");
					mTokens.put(token, account);
					answer(ex, 200, "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
					return;
				}
			}
			answer(ex, 403, "Error=BadAuthentication\n");
		} finally {
			ex.close();
		}
	}

	/** multipart/related: the entry's XML, then the video. Keeps both and answers the entry. */
	private void upload(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
			String[] account = mTokens.get(auth.replaceFirst("^GoogleLogin auth=", ""));
			if (account == null) {
				answer(ex, 401, "Token invalid\n");
				return;
			}
			if (account.length < 3) {
				answer(ex, 401, "<errors><error><domain>yt:service</domain><code>NoLinkedYouTubeAccount</code></error></errors>\n");
				return;
			}
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String[] parts = b.find() ? text.split("\r?\n?--" + Pattern.quote(b.group(1))) : new String[0];
			Matcher title = Pattern.compile("<media:title[^>]*>([^<]+)</media:title>").matcher(parts.length > 1 ? parts[1] : "");
			int video = parts.length > 2 ? parts[2].indexOf("\r\n\r\n") : -1;
			if (!title.find() || video < 0 || parts[2].length() == video + 4) {
				answer(ex, 400, "<errors><error><domain>yt:validation</domain><code>invalid_value</code></error></errors>\n");
				return;
			}
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
			File uploads = new File(mData, "uploads");
			uploads.mkdirs();
			Files.write(new File(uploads, id + ".mp4").toPath(), parts[2].substring(video + 4).getBytes(StandardCharsets.ISO_8859_1));
			String entry = parts[1].substring(parts[1].indexOf("<?xml"));
			Files.write(new File(uploads, id + ".xml").toPath(), entry.getBytes(StandardCharsets.ISO_8859_1));
			answer(ex, 201, "<?xml version=\"1.0\"?>\n<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\""
					+ " xmlns:yt=\"http://gdata.youtube.com/schemas/2007\"><id>tag:youtube.com,2008:video:" + id + "</id>"
					+ "<author><name>" + account[2] + "</name></author><media:group><yt:videoid>" + id
					+ "</yt:videoid></media:group></entry>\n");
		} finally {
			ex.close();
		}
	}

	private static void answer(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
