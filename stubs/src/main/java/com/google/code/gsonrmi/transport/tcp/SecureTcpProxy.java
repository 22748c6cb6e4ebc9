// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

import com.google.code.gsonrmi.transport.Transport;
import com.google.gson.Gson;

/** TcpProxy over SSL sockets; keys and trust come from the javax.net.ssl.* system properties. */
public class SecureTcpProxy extends TcpProxy {
	public SecureTcpProxy(List<InetSocketAddress> listen, Transport transport, Gson gson, SocketTimeoutAction timeoutAction) throws IOException {
		super(listen, transport, gson, timeoutAction);
	}

	@Override
	protected ServerSocket createServerSocket(InetSocketAddress address) throws IOException {
		ServerSocket s = SSLServerSocketFactory.getDefault().createServerSocket();
		s.setReuseAddress(true);
		s.bind(address);
		return s;
	}

	@Override
	protected Socket createSocket(String host, int port) throws IOException {
		return SSLSocketFactory.getDefault().createSocket(host, port);
	}
}
