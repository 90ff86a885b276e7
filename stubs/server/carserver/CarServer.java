/*
 * Stand-in for the car-rental server that the app calls: a small working replacement on the
 * JDK's HttpServer. It answers from stubs/server/data.json and its own state (bookings), and
 * serves the pictures named in that data from stubs/server. Run alone: main(port).
 */
package carserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarServer implements HttpHandler {
	private static final File DIR = new File("stubs/server");
	private final JSONArray items;
	private final JSONArray users;
	private boolean orderOpen = false;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new CarServer("http://127.0.0.1:" + port + "/"));
		server.start();
		return server;
	}

	CarServer(String base) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), "UTF-8"));
		items = data.getJSONArray("items");
		users = data.getJSONArray("users");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (!item.getString("pic").equals("-1")) {
				item.put("pic", base + item.getString("pic"));
			}
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String query = exchange.getRequestURI().getRawQuery();
		File file = new File(DIR, path);
		byte[] body = null;
		try {
			if (path.endsWith(".do")) {
				JSONObject in = new JSONObject(query == null ? "{}" : URLDecoder.decode(query.substring("json=".length()), "UTF-8"));
				body = answer(path, in).toString().getBytes("UTF-8");
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private JSONObject answer(String path, JSONObject in) throws JSONException {
		JSONObject out = new JSONObject().put("flag", "1");
		if (path.equals("search/list.do")) {
			out.put("flag", "0").put("results", items);
		} else if (path.equals("search/inf.do")) {
			JSONObject item = find(in.optString("id"));
			if (item != null) {
				out.put("flag", "0").put("results", item);
			}
		} else if (path.equals("car/subscribe.do")) {
			JSONObject car = find(in.optString("carId"));
			if (orderOpen) {
				out.put("flag", "4");
			} else if (car != null && car.getInt("canUse") != 0) {
				car.put("canUse", 0);
				orderOpen = true;
				out.put("flag", "0");
			}
		} else if (path.equals("user/login.do")) {
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (user.getString("phone").equals(in.optString("phone"))
						&& user.getString("password").equals(in.optString("password"))) {
					out.put("flag", "0");
				}
			}
		}
		return out;
	}

	private JSONObject find(String id) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}
}
