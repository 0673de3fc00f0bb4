/*
 * An HTTP server built on the JDK's com.sun.net.httpserver, listening on a free loopback port.
 * Tests register bytes per path with put or putIcy and get back the full URL. Every request goes
 * to answer, which counts the hit, waits at any gate set by hold, adds icy-metaint when the client
 * asked for ICY metadata, and replies 200 with the bytes or 404 with no body. The maps are
 * concurrent because pool threads read them while the test thread writes them.
 */
package mcc.news.radio.radioslovakiama;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A web server on this machine's loopback address that answers each path with set bytes. */
class TestServer {
	private final HttpServer server;
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> metaInts = new ConcurrentHashMap<String, String>();
	private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	private final Map<String, CountDownLatch> gates = new ConcurrentHashMap<String, CountDownLatch>();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	TestServer() throws IOException {
		// Port 0 lets the OS choose a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The root context receives every path.
		server.createContext("/", this::answer);
		// A cached pool gives each request its own thread, so a request held at a gate does not
		// block others.
		server.setExecutor(pool);
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	String put(String path, String body) {
		return put(path, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	String put(String path, byte[] body) {
		bodies.put(path, body);
		return url(path);
	}

	/** A stream that sends its now-playing title after metaInt bytes of audio. */
	String putIcy(String path, int metaInt, String streamTitle) {
		byte[] meta = ("StreamTitle='" + streamTitle + "';").getBytes();
		// Rounds up to whole 16-byte blocks. The title "A" gives the 16-byte "StreamTitle='A';",
		// which is one block; one more byte would need two.
		int blocks = (meta.length + 15) / 16;
		// The body is metaInt zero bytes of audio, a length byte counting blocks, then the
		// zero-padded metadata. With metaInt 100 and title "A" that is 117 bytes, and body[100] is
		// 1.
		byte[] body = new byte[metaInt + 1 + blocks * 16];
		body[metaInt] = (byte) blocks;
		System.arraycopy(meta, 0, body, metaInt + 1, meta.length);
		metaInts.put(path, String.valueOf(metaInt));
		return put(path, body);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// The hit is counted before the gate, so hits() includes a request that is still held.
		hits.merge(path, 1, Integer::sum);
		CountDownLatch gate = gates.get(path);
		if (gate != null) {
			try {
				gate.await();
			} catch (InterruptedException e) {
				// stop() interrupts the pool, which ends a held request here with an IOException.
				throw new IOException(e);
			}
		}
		byte[] body = bodies.get(path);
		// The header is added only for a request with Icy-MetaData: 1. Other clients get the same
		// bytes without it.
		if (metaInts.containsKey(path) && "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"))) {
			exchange.getResponseHeaders().add("icy-metaint", metaInts.get(path));
		}
		// A length of -1 tells the server that no body follows the 404.
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** Answers this path only once the gate is open; other paths are answered meanwhile. */
	void hold(String path, CountDownLatch gate) {
		gates.put(path, gate);
	}

	int hits(String path) {
		return hits.getOrDefault(path, 0);
	}

	void stop() {
		server.stop(0);
		// shutdownNow interrupts the pool threads, including any still waiting at a gate.
		pool.shutdownNow();
	}
}
