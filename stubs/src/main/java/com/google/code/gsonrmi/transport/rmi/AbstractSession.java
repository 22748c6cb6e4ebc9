// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport.rmi;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caller-side state of a call. Only its id crosses the network; the reply brings the id back and
 * the callback gets this same object as its @Session parameter.
 */
public class AbstractSession {
	private static final Map<String, WeakReference<AbstractSession>> OPEN = new ConcurrentHashMap<String, WeakReference<AbstractSession>>();
	private final String id = UUID.randomUUID().toString();

	protected AbstractSession() {
	}

	static String open(AbstractSession s) {
		for (Map.Entry<String, WeakReference<AbstractSession>> e : OPEN.entrySet())
			if (e.getValue().get() == null)
				OPEN.remove(e.getKey()); // its caller gave up and dropped it
		OPEN.put(s.id, new WeakReference<AbstractSession>(s));
		return s.id;
	}

	static AbstractSession find(String id) {
		WeakReference<AbstractSession> r = id == null ? null : OPEN.get(id);
		return r == null ? null : r.get();
	}

	static void close(String id) {
		if (id != null)
			OPEN.remove(id);
	}
}
