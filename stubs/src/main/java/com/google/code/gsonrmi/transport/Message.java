// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport;

/** What the transport carries: destination route, return route (may be null) and content. */
public class Message {
	public final Route dest;
	public final Route src;
	public final Object content;

	public Message(Route dest, Route src, Object content) {
		this.dest = dest;
		this.src = src;
		this.content = content;
	}

	public boolean contentOfType(Class<?> type) {
		return type.isInstance(content);
	}
}
