// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport.tcp;

import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.List;

import com.google.code.gsonrmi.transport.Transport;
import com.google.gson.Gson;

public class TcpProxyFactory {
	private TcpProxyFactory() {
	}

	/** Builds a proxy of the given class; a failure of its constructor (e.g. port in use) comes as InvocationTargetException. */
	public static TcpProxy reflectTcpProxy(Class<? extends TcpProxy> type, List<InetSocketAddress> listen, Transport transport, Gson gson,
			SocketTimeoutAction timeoutAction) throws InvocationTargetException {
		try {
			return type.getConstructor(List.class, Transport.class, Gson.class, SocketTimeoutAction.class).newInstance(listen, transport, gson, timeoutAction);
		} catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException(type + " cannot be built", e);
		}
	}
}
