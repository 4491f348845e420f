/*
 * The camera stand-in's answer to UPnP discovery (SSDP), which UpnpViewAct's search looks for. It
 * is not the camera's software. It joins 239.255.255.250:1900 on the interface of its address and
 * answers each M-SEARCH for ssdp:all or upnp:rootdevice, to its sender, with the camera's HTTP
 * address (LOCATION), the MAC of that interface (MAC) and the camera's name (NAME): the model in
 * its data folder's Config/version.bin. Once it listens it prints "ssdp <address> MAC <mac>".
 *
 * Run it only inside a network namespace of its own, never on this machine's network:
 * ip netns exec <namespace> java -cp target/test-classes standin.CameraSsdp <address> <http port> <data folder>
 */
package standin;

import java.io.File;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class CameraSsdp {
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: CameraSsdp <address> <http port> <data folder>");
			System.exit(2);
		}
		NetworkInterface nif = NetworkInterface.getByInetAddress(InetAddress.getByName(args[0]));
		StringBuilder mac = new StringBuilder();
		for (byte b : nif.getHardwareAddress())
			mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
		String model = "";
		for (String line : Files.readAllLines(new File(args[2], "Config/version.bin").toPath()))
			if (line.startsWith("model="))
				model = line.substring(6).trim();
		byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://" + args[0] + ":"
				+ args[1] + "/\r\nST: upnp:rootdevice\r\nUSN: uuid:" + UUID.nameUUIDFromBytes(mac.toString().getBytes())
				+ "::upnp:rootdevice\r\nMAC: " + mac + "\r\nNAME: " + model + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
		MulticastSocket socket = new MulticastSocket(1900);
		socket.joinGroup(new InetSocketAddress("239.255.255.250", 1900), nif);
		System.out.println("ssdp " + args[0] + " MAC " + mac);
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			socket.receive(p);
			String search = new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII).toLowerCase();
			if (search.startsWith("m-search * ") && search.contains("\"ssdp:discover\"")
					&& search.matches("(?s).*\r\nst: *(ssdp:all|upnp:rootdevice)\r\n.*"))
				socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
		}
	}
}
