// Stand-in for the MiFi device (a portable Wi-Fi hotspot; the app reaches it on its own Wi-Fi at 192.168.0.1):
// UDP status/password commands on its port and its small web server (log files, firmware upload), both on
// 127.0.0.1. Compiled for the tests and the launcher only; StandIns points AppConfig.mifiHost/mifiPort/mifiWebPort here.
// UDP: {"msg":"GET","seq":n} -> {"code":200,"msg":"GET","seq":n,"data":{device,sigint,battery,wificonnt,wifipwd,version}};
//      {"msg":"SET","seq":n,"wifipwd":"..."} -> code 200 (kept for the next GET) or 400 (not a WPA2 key of 8-63 characters).
// HTTP: GET /file_list.json -> {"files":[{"name":dir}]}, GET /file_list.json?dir=d -> {"files":[{"name":file}]},
//       GET /<dir>/<file> -> the log text, PUT /vad -> keeps the firmware image (an empty one is refused).
package com.ralronia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MifiDevice {

	private static MifiDevice instance;

	private final DatagramSocket udp;
	private final HttpServer http;

	/** The device's id as printed in its QR code (devid_16), and what it reports. */
	public volatile String deviceId;
	public volatile int signal, battery, clients;
	public volatile String wifiPassword, version;
	/** False: the phone is not on the device's Wi-Fi, so nothing answers. */
	public volatile boolean inRange;
	/** Log folders on the device: folder -> file name -> text. */
	public final Map<String, Map<String, String>> logs = new ConcurrentHashMap<>();
	/** The last firmware image put to /vad, or null. */
	public volatile byte[] firmware;
	public volatile int setCommands;

	/** The device of this process, started on first use; StandIns resets it. */
	public static synchronized MifiDevice get() {
		if (instance == null) {
			try {
				instance = new MifiDevice();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	private MifiDevice() throws IOException {
		reset();
		udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
		Thread t = new Thread(this::serveUdp, "mifi-udp");
		t.setDaemon(true);
		t.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serveHttp);
		http.start();
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	public int webPort() {
		return http.getAddress().getPort();
	}

	/** A device fresh from the box: in range, default Wi-Fi key, two log files, no firmware uploaded. */
	public synchronized void reset() {
		deviceId = MifiEndpoints.DEVICE_RENT;
		signal = 80;
		battery = 60;
		clients = 2;
		wifiPassword = "12345678";
		version = "V1.0.3(20180101)";
		inRange = true;
		firmware = null;
		setCommands = 0;
		logs.clear();
		Map<String, String> sys = new TreeMap<>();
		sys.put("messages.log", "boot ok\nwan up\n");
		sys.put("wifi.log", "sta 3c:a0:11:22:33:44 joined\n");
		logs.put("syslog", sys);
	}

	// ---- UDP ----

	private void serveUdp() {
		byte[] buf = new byte[4096];
		while (true) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				udp.receive(in);
				if (!inRange) {
					continue;
				}
				String reply = answer(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
				if (reply != null) {
					byte[] out = reply.getBytes(StandardCharsets.UTF_8);
					udp.send(new DatagramPacket(out, out.length, in.getAddress(), in.getPort()));
				}
			} catch (Exception e) {
				if (udp.isClosed()) {
					return;
				}
				e.printStackTrace();
			}
		}
	}

	private synchronized String answer(String command) throws Exception {
		JSONObject cmd;
		try {
			cmd = new JSONObject(command);
		} catch (Exception e) {
			return new JSONObject().put("code", 400).put("msg", "ERROR").toString();
		}
		String msg = cmd.optString("msg");
		JSONObject reply = new JSONObject().put("msg", msg).put("seq", cmd.opt("seq"));
		if ("GET".equals(msg)) {
			reply.put("code", 200).put("data", new JSONObject().put("device", deviceId).put("sigint", signal)
					.put("battery", battery).put("wificonnt", clients).put("wifipwd", wifiPassword)
					.put("version", version));
		} else if ("SET".equals(msg) && cmd.has("wifipwd")) {
			setCommands++;
			String pwd = cmd.getString("wifipwd");
			if (pwd.length() < 8 || pwd.length() > 63) {
				reply.put("code", 400);
			} else {
				wifiPassword = pwd;
				reply.put("code", 200);
			}
		} else {
			reply.put("code", 400);
		}
		return reply.toString();
	}

	// ---- HTTP ----

	private void serveHttp(HttpExchange ex) throws IOException {
		if (!inRange) {
			ex.close();
			return;
		}
		String path = ex.getRequestURI().getPath();
		byte[] body = ApiServer.readAll(ex.getRequestBody());
		try {
			if ("PUT".equals(ex.getRequestMethod()) && "/vad".equals(path)) {
				if (body.length == 0) {
					ApiServer.send(ex, 400, "text/plain", "empty image".getBytes(StandardCharsets.UTF_8));
					return;
				}
				firmware = body;
				ApiServer.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			} else if ("/file_list.json".equals(path)) {
				String dir = ApiServer.parseForm(ex.getRequestURI().getRawQuery()).get("dir");
				JSONArray files = new JSONArray();
				if (dir == null) {
					for (String d : new TreeMap<>(logs).keySet()) {
						files.put(new JSONObject().put("name", d));
					}
				} else if (logs.containsKey(dir)) {
					for (String f : new TreeMap<>(logs.get(dir)).keySet()) {
						files.put(new JSONObject().put("name", f));
					}
				} else {
					ApiServer.send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				ApiServer.send(ex, 200, "application/json", new JSONObject().put("files", files).toString()
						.getBytes(StandardCharsets.UTF_8));
			} else {
				String[] parts = path.split("/");
				Map<String, String> dir = parts.length == 3 ? logs.get(parts[1]) : null;
				String text = dir == null ? null : dir.get(parts[2]);
				ApiServer.send(ex, text == null ? 404 : 200, "text/plain; charset=utf-8",
						text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			ApiServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}
}
