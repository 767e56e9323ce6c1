/*
 * Stand-in for the servers the app talks to: the SDK's server, the game's login-verify server and
 * the analytics upload server. One small HTTP server on 127.0.0.1 that does the work with what it
 * is sent and answers in the JSON the app parses. Each area of endpoints registers its routes here.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class StubServer {

	/** One request: its query, form or JSON-body parameters, and the raw body. */
	public static class Request {
		public String method;
		public String path;
		public Map<String, String> headers = new HashMap<String, String>();
		public Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body;
		public String contentType;

		public String param(String name) {
			return params.get(name);
		}
	}

	/** Thrown by a handler: the server's error answer, its JSON sent as the body of a 500. */
	public static class Refusal extends Exception {
		public Refusal(JSONObject json) {
			super(json.toString());
		}

		/** The error JSON that entity.ErrorInfo reads. */
		public Refusal(int errorCode, String message) throws Exception {
			this(new JSONObject().put("error_code", errorCode).put("client_message", message));
		}
	}

	public interface Handler {
		/** Answers the body to send with status 200. */
		String handle(Request request) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		SdkEndpoints.register(this);
		AccountEndpoints.register(this);
		WeiboEndpoints.register(this);
		PayEndpoints.register(this);
		MbiEndpoints.register(this);
		CtsEndpoints.register(this);
	}

	/** Serves path with handler; returns the handler it served before, or null. */
	public Handler route(String path, Handler handler) {
		return routes.put(path, handler);
	}

	public StubServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		try {
			Request request = read(exchange);
			Handler handler = routes.get(request.path);
			if (handler == null) {
				status = 404;
				answer = "not found";
			} else {
				answer = handler.handle(request);
			}
		} catch (Refusal e) {
			status = 500;
			answer = e.getMessage();
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Request read(HttpExchange exchange) throws Exception {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getPath();
		for (String name : exchange.getRequestHeaders().keySet()) {
			request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
		}
		request.contentType = request.headers.get("content-type");
		parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		request.body = body.toByteArray();
		String type = request.contentType == null ? "" : request.contentType;
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(request.body, StandardCharsets.UTF_8), request.params);
		} else if (type.startsWith("application/json")) {
			JSONObject json = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				request.params.put(key, json.get(key).toString());
			}
		}
		return request;
	}

	private static void parseQuery(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** Starts the server on the port given (default 8000) and keeps it up. */
	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8000).start();
		System.out.println("stand-in server at " + server.base());
	}
}
