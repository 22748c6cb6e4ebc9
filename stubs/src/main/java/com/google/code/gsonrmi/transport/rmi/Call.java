// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport.rmi;

import java.net.URI;

import com.google.code.gsonrmi.Parameter;
import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.transport.Message;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.Transport;

/**
 * A method call to a remote object. The result (or an RpcError) comes back as a call of the
 * callback method on the object at the callback URI, together with the session.
 */
public class Call {
	transient Route to;
	transient URI callback;
	transient AbstractSession session;
	String method;
	Parameter[] params = new Parameter[0];
	String callbackMethod;
	String sessionId;
	boolean reply;
	RpcError error;

	Call() {
	}

	public Call(Route to, String method, Object... params) {
		this.to = to;
		this.method = method;
		this.params = new Parameter[params == null ? 0 : params.length];
		for (int i = 0; i < this.params.length; i++)
			this.params[i] = new Parameter(params[i]);
	}

	public Call callback(URI from, String method) {
		callback = from;
		callbackMethod = method;
		return this;
	}

	public Call session(AbstractSession s) {
		session = s;
		return this;
	}

	public void send(Transport t) {
		if (session != null)
			sessionId = AbstractSession.open(session);
		t.send(new Message(to, callback == null ? null : new Route(callback), this));
	}
}
