/*
 * Stand-in for the camera maker's web servers (firmware, version and manual files, notices), for
 * runs and tests on a machine that can't reach them. It is not their software: a small HTTP server
 * written for this project that serves its data folder (stubs/vendor) with Content-Length.
 * It answers the notice list and page from notices.txt in the data folder (lines of language 1|2,
 * id yyyyMMddHHmmss, title and content, split by tabs; \n in content is a line break), and keeps
 * the profiles that the app uploads in profiles/<telephone> (passcode and name, a line each).
 * A run points the servers' host names at it with -Djdk.net.hosts.file=stubs/hosts.
 *
 * Run: java -cp target/test-classes standin.VendorStandIn <data folder> [address] [port]
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class VendorStandIn {
	/** The address that stubs/hosts gives the servers' names. */
	public static final String ADDRESS = "127.0.0.3";
	/** Notices on one page of the list. */
	public static final int NOTICE_PAGE = 10;

	private final File mData;
	private final HttpServer mHttp;

	public VendorStandIn(String address, int port, File data) throws IOException {
		mData = data;
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 16);
		mHttp.createContext("/", this::serve);
		mHttp.setExecutor(Executors.newCachedThreadPool());
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: VendorStandIn <data folder> [address] [port]");
			System.exit(2);
		}
		String address = args.length > 1 ? args[1] : ADDRESS;
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		new VendorStandIn(address, port, new File(args[0])).start();
		System.out.println("vendor stand-in on " + address + ":" + port + ", data " + args[0]);
	}

	public VendorStandIn start() {
		mHttp.start();
		return this;
	}

	public void stop() {
		mHttp.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (path.equals("/app_folder/notice_list_view.asp")) {
				List<String[]> all = notices(q.get("language"));
				int from = Integer.parseInt(q.get("pg_index")) * NOTICE_PAGE;
				StringBuilder json = new StringBuilder("{\"Notices\":[");
				for (int i = from; i < Math.min(all.size(), from + NOTICE_PAGE); i++)
					json.append(i > from ? "," : "").append("{\"title\":").append(quote(all.get(i)[2]))
							.append(",\"id\":").append(quote(all.get(i)[1])).append("}");
				send(ex, json.append("]}").toString());
				return;
			}
			if (path.equals("/app_folder/notice_page_view.asp")) {
				for (String[] n : notices(q.get("lang")))
					if (n[1].equals(q.get("id"))) {
						send(ex, "{\"content\":" + quote(n[3].replace("\\n", "\n")) + "}");
						return;
					}
				ex.sendResponseHeaders(404, -1);
				return;
			}
			if (path.equals("/app_folder/profile_upload.asp")) {
				profile(ex);
				return;
			}
			File file = new File(mData, path);
			if (path.contains("..") || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			CameraStandIn.sendFile(ex, file);
		} catch (RuntimeException e) { // a request without the values it needs
			ex.sendResponseHeaders(400, -1);
		} finally {
			ex.close();
		}
	}

	/** Uploads (mode=upload) or changes the name of (mode=fix) the profile of a telephone number. */
	private void profile(HttpExchange ex) throws IOException {
		Map<String, String> f = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String tel = f.get("tel"), pass = f.get("passcode");
		if (!ex.getRequestMethod().equals("POST") || tel == null || !tel.matches("[0-9+-]+") || pass == null) {
			ex.sendResponseHeaders(400, -1);
			return;
		}
		File file = new File(mData, "profiles/" + tel);
		String answer;
		if ("upload".equals(f.get("mode")))
			answer = file.exists() ? "EXIST" : "OK";
		else if ("fix".equals(f.get("mode")))
			answer = file.exists() && Files.readAllLines(file.toPath()).get(0).equals(pass) ? "OK" : "AUTH";
		else
			throw new IllegalArgumentException("mode");
		if (answer.equals("OK")) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), (pass + "\n" + f.getOrDefault("name", "") + "\n").getBytes(StandardCharsets.UTF_8));
		}
		send(ex, answer);
	}

	/** The notices of a language in notices.txt, newest first. */
	private List<String[]> notices(String language) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String line : Files.readAllLines(new File(mData, "notices.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] n = line.split("\t", 4);
			if (n.length == 4 && n[0].equals(language))
				list.add(n);
		}
		list.sort((a, b) -> b[1].compareTo(a[1]));
		return list;
	}

	/** The key=value pairs of a query or a url-encoded form. */
	static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.append('"').toString();
	}

	private static void send(HttpExchange ex, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}
}
