/*
 * Stand-in for the ad push server (a game's server, not rebuilt). It answers the channel request
 * /adpush/replace with its own base url, <base>/applied with a page (pageid, loadurl, linkurl),
 * <base>/img/001.jpg with the placeholder image from its folder and <base>/respone with "ok".
 * The app's channel hosts reach it as the JVM's http proxy (http.proxyHost, http.proxyPort).
 */
package com.seltenix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdpushServer {
	public static final String PAGE_ID = "page-001";
	public static final String LINK_URL = "http://www.example.com/game";

	/**
	 * Method and path of each request, in the order answered.
	 */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	/**
	 * Serves on 127.0.0.1 at the port; the image comes from folder/img/001.jpg.
	 */
	public AdpushServer(int port, final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final String base = "http://127.0.0.1:" + port + "/adpush/page";
		server.createContext("/adpush/replace", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, "text/plain", base.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/adpush/page/applied", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String page = "{\"pageid\":\"" + PAGE_ID + "\",\"loadurl\":\"" + base + "/index.html\",\"linkurl\":\"" + LINK_URL + "\"}";
				answer(exchange, "application/json", page.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/adpush/page/img/001.jpg", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, "image/jpeg", Files.readAllBytes(new File(folder, "img/001.jpg").toPath()));
			}
		});
		server.createContext("/adpush/page/respone", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
		String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		System.out.println("AdpushServer " + request);
		requests.add(request);
		exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
