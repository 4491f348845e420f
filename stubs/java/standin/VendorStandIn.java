/*
 * Stand-in for the camera maker's web servers (firmware, version and manual files, notices), for
 * runs and tests on a machine that can't reach them. It is not their software: a small HTTP server
 * written for this project that serves its data folder (stubs/vendor) with Content-Length.
 * A run points the servers' host names at it with -Djdk.net.hosts.file=stubs/hosts.
 *
 * Run: java -cp target/test-classes standin.VendorStandIn <data folder> [address] [port]
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class VendorStandIn {
	/** The address that stubs/hosts gives the servers' names. */
	public static final String ADDRESS = "127.0.0.3";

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
			File file = new File(mData, path);
			if (path.contains("..") || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			CameraStandIn.sendFile(ex, file);
		} finally {
			ex.close();
		}
	}
}
