/*
 * Stand-in for the court news server, which can't be had here. It listens on 127.0.0.1; the app
 * reaches it through the JVM's http.proxyHost / http.proxyPort, so no URL in the app changes.
 * It serves from a data folder that its caller names:
 *   .../channel/{ch}/page/{p}/pagenum/{n}.shtml  and  .../tv/mobileapp/page/{p}/pagenum/{n}.cgi
 *       {"jdData": the channel's banner entries, "news": items (p-1)*n to p*n-1 of its list},
 *       read from channel-{ch}.json (channel-tv.json for the videos);
 *   .../jiekou/app-gengxin.html  the update record in update.json;
 *   any other path  the file of that name in the data folder, else 404.
 */
package com.tallatra.chinacourt.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer implements HttpHandler {

	private static final Pattern PAGE = Pattern
			.compile(".*/(?:channel/(\\w+)|tv/mobileapp)/page/(\\d+)/pagenum/(\\d+)\\.(?:shtml|cgi)");

	private final File data;
	private final HttpServer server;

	public NewsServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
	}

	/** Starts serving and returns the port. */
	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher page = PAGE.matcher(path);
		if (page.matches()) {
			String channel = page.group(1) == null ? "tv" : page.group(1);
			int p = Integer.parseInt(page.group(2));
			int n = Integer.parseInt(page.group(3));
			JsonObject all = JsonParser.parseString(read("channel-" + channel + ".json")).getAsJsonObject();
			JsonArray news = all.getAsJsonArray("news");
			JsonArray slice = new JsonArray();
			for (int i = (p - 1) * n; i < p * n && i < news.size(); i++) {
				slice.add(news.get(i));
			}
			JsonObject reply = new JsonObject();
			reply.add("jdData", all.get("jdData"));
			reply.add("news", slice);
			send(exchange, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
		} else if (path.endsWith("/jiekou/app-gengxin.html")) {
			send(exchange, read("update.json").getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
		} else {
			File file = new File(data, new File(path).getName());
			if (file.isFile()) {
				send(exchange, Files.readAllBytes(file.toPath()), "application/octet-stream");
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		}
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
