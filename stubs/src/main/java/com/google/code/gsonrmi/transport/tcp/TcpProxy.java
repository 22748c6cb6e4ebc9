// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport.tcp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.code.gsonrmi.transport.DeliveryFailure;
import com.google.code.gsonrmi.transport.Message;
import com.google.code.gsonrmi.transport.MessageProcessor;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.Transport;
import com.google.code.gsonrmi.transport.rmi.Call;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Serves the "tcp:" scheme: sends messages for tcp://host:port as one JSON object per line
 * ({"dest":[...],"src":[...],"call":{...}}) and delivers what arrives on its connections or on
 * its listening addresses. A reply goes back over the connection its call came in on.
 */
public class TcpProxy extends MessageProcessor {
	/** Read timeout of a connection when a SocketTimeoutAction is given. */
	public static final int TIMEOUT_SEC = 600;
	protected final Transport transport;
	protected final Gson gson;
	private final SocketTimeoutAction timeoutAction;
	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
	private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();

	public TcpProxy(List<InetSocketAddress> listen, Transport transport, Gson gson, SocketTimeoutAction timeoutAction) throws IOException {
		this.transport = transport;
		this.gson = gson;
		this.timeoutAction = timeoutAction;
		for (InetSocketAddress a : listen)
			servers.add(createServerSocket(a));
		setName("TcpProxy");
		setDaemon(true); // only the listening threads keep a server process alive
		transport.register("tcp", this);
	}

	protected ServerSocket createServerSocket(InetSocketAddress address) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(address);
		return s;
	}

	protected Socket createSocket(String host, int port) throws IOException {
		return new Socket(host, port);
	}

	@Override
	public synchronized void start() {
		for (final ServerSocket s : servers) {
			Thread t = new Thread(() -> {
				while (!s.isClosed()) {
					try {
						Socket so = s.accept();
						new Connection("tcp://" + so.getInetAddress().getHostAddress() + ":" + so.getPort() + "/in", so);
					} catch (IOException e) {
						if (!s.isClosed())
							System.err.println("gsonrmi: accept on " + s.getLocalSocketAddress() + ": " + e);
					}
				}
			}, "TcpProxy listen " + s.getLocalSocketAddress());
			t.start();
		}
		super.start();
	}

	@Override
	protected void process(Message m) {
		if (m.contentOfType(Transport.Shutdown.class)) {
			for (ServerSocket s : servers)
				try {
					s.close();
				} catch (IOException e) {
					// already closed
				}
			for (Connection c : connections.values())
				c.close();
			return;
		}
		if (!m.contentOfType(Call.class))
			return;
		URI hop = m.dest.first();
		try {
			Connection c = connections.get(hop.toString());
			if (c == null) {
				if ("/in".equals(hop.getPath()))
					throw new IOException("connection closed: " + hop); // a caller's connection is not reopened
				c = new Connection(hop.toString(), createSocket(hop.getHost(), hop.getPort()));
			}
			JsonObject o = new JsonObject();
			o.add("dest", hops(m.dest.tail()));
			if (m.src != null)
				o.add("src", hops(m.src));
			o.add("call", gson.toJsonTree(m.content));
			c.write(gson.toJson(o));
		} catch (IOException | RuntimeException e) {
			System.err.println("gsonrmi: sending to " + hop + ": " + e);
			if (m.src != null)
				transport.send(new Message(m.src, null, new DeliveryFailure(m)));
		}
	}

	private static JsonArray hops(Route r) {
		JsonArray a = new JsonArray();
		for (URI u : r.hops)
			a.add(u.toString());
		return a;
	}

	private static Route route(JsonElement e) {
		List<URI> l = new ArrayList<URI>();
		if (e != null && e.isJsonArray())
			for (JsonElement h : e.getAsJsonArray())
				l.add(URI.create(h.getAsString()));
		return new Route(l.toArray(new URI[0]));
	}

	/** A message read from a connection: only rmi destinations are served, the return path gets this connection in front. */
	private void receive(String key, String line) {
		JsonObject o = JsonParser.parseString(line).getAsJsonObject();
		Route dest = route(o.get("dest"));
		if (dest.hops.isEmpty() || !"rmi".equals(dest.first().getScheme()))
			throw new IllegalArgumentException("not an rmi destination: " + dest);
		Route src = o.has("src") ? route(o.get("src")).prepend(URI.create(key)) : null;
		transport.send(new Message(dest, src, gson.fromJson(o.get("call"), Call.class)));
	}

	private class Connection implements Runnable {
		private final String key;
		private final Socket socket;
		private final Writer out;

		Connection(String key, Socket socket) throws IOException {
			this.key = key;
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			if (timeoutAction != null)
				socket.setSoTimeout(TIMEOUT_SEC * 1000);
			connections.put(key, this);
			Thread t = new Thread(this, "TcpProxy " + key);
			t.setDaemon(true);
			t.start();
		}

		synchronized void write(String line) throws IOException {
			out.write(line);
			out.write('\n');
			out.flush();
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					try {
						receive(key, line);
					} catch (RuntimeException e) {
						System.err.println("gsonrmi: bad message from " + key + ": " + e);
					}
				}
			} catch (SocketTimeoutException e) {
				timeoutAction.doAction(key, TIMEOUT_SEC);
			} catch (IOException e) {
				// connection lost
			} finally {
				close();
			}
		}

		void close() {
			connections.remove(key, this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
