// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands each message to the processor registered for the scheme of its first hop (rmi, tcp). */
public class Transport {
	/** Content of the message that stops the processors. */
	public static class Shutdown {
	}

	private final Map<String, MessageProcessor> processors = new ConcurrentHashMap<String, MessageProcessor>();

	public Transport() {
	}

	public void register(String scheme, MessageProcessor processor) {
		processors.put(scheme, processor);
	}

	public void send(Message m) {
		if (m.dest == null || m.dest.hops.isEmpty())
			return;
		MessageProcessor p = processors.get(m.dest.first().getScheme());
		if (p != null)
			p.mq.add(m);
		else if (m.src != null && !m.contentOfType(DeliveryFailure.class))
			send(new Message(m.src, null, new DeliveryFailure(m)));
		else
			System.err.println("gsonrmi: no route for " + m.dest);
	}

	public void shutdown() {
		for (MessageProcessor p : new HashSet<MessageProcessor>(processors.values()))
			p.mq.add(new Message(null, null, new Shutdown()));
	}
}
