/*
 * Stand-in for the maker's crash-report server, which can't be had here: it keeps
 * the body of each POST and answers {"result":1}. The app's setting
 * error_report_url points at it on 127.0.0.1:8765.
 * Run alone: java -cp target/classes report.ReportServer 8765
 */
package report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServer implements HttpHandler {

	public final List<String> received = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public ReportServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		received.add(body);
		System.out.println("report received: " + body.split("\n", 2)[0]);
		byte[] answer = "{\"result\":1}".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		new ReportServer(Integer.parseInt(args[0]));
	}
}
