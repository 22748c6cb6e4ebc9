// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport.rmi;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.code.gsonrmi.annotations.Session;
import com.google.code.gsonrmi.transport.DeliveryFailure;
import com.google.code.gsonrmi.transport.Message;
import com.google.code.gsonrmi.transport.MessageProcessor;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.Transport;

/**
 * Serves the "rmi:" scheme: objects registered by name (a call of "register" to rmi:service) get
 * their @RMI methods invoked by reflection; the result goes to the call's callback.
 */
public class RmiService extends MessageProcessor {
	private final Transport transport;
	private final com.google.gson.Gson gson;
	private final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "RmiService call");
		t.setDaemon(true);
		return t;
	});

	public RmiService(Transport transport, com.google.gson.Gson gson) {
		this.transport = transport;
		this.gson = gson;
		setName("RmiService");
		setDaemon(true);
		transport.register("rmi", this);
	}

	@Override
	protected void process(Message m) {
		if (m.contentOfType(Transport.Shutdown.class)) {
			workers.shutdown();
		} else if (m.contentOfType(DeliveryFailure.class)) {
			Message failed = ((DeliveryFailure) m.content).message;
			if (failed.contentOfType(Call.class) && failed.src != null) {
				Call c = (Call) failed.content;
				if (c.callbackMethod == null)
					return;
				Call reply = new Call(failed.src, c.callbackMethod, (Object) null);
				reply.reply = true;
				reply.sessionId = c.sessionId;
				reply.error = new RpcError(RpcError.SERVER_ERROR, "not delivered to " + failed.dest, null);
				transport.send(new Message(failed.src, null, reply));
			}
		} else if (m.contentOfType(Call.class)) {
			final Call c = (Call) m.content;
			final String name = m.dest.last().getSchemeSpecificPart();
			if ("service".equals(name) && "register".equals(c.method) && c.params.length == 2 && c.params[1] != null && c.params[1].getJson() == null)
				objects.put((String) value(c.params[0], String.class), c.params[1].getValue());
			else {
				final Route back = m.src;
				workers.execute(() -> invoke(name, c, back));
			}
		}
	}

	private void invoke(String name, Call c, Route back) {
		Object target = objects.get(name);
		Object result = null;
		RpcError error = null;
		Method method = target == null ? null : find(target.getClass(), c);
		if (method == null) {
			error = new RpcError(RpcError.METHOD_NOT_FOUND, "no @RMI method " + c.method + " on rmi:" + name, null);
		} else {
			try {
				result = method.invoke(target, arguments(method, c));
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				// a plain Exception, so that the registered ExceptionSerializer writes it
				error = new RpcError(RpcError.SERVER_ERROR, String.valueOf(cause), new Exception(String.valueOf(cause), cause));
			} catch (IllegalAccessException | RuntimeException e) {
				error = new RpcError(RpcError.INVALID_PARAMS, String.valueOf(e), null);
			} finally {
				if (c.reply)
					AbstractSession.close(c.sessionId); // the reply for a local session arrived
			}
		}
		if (c.callbackMethod != null && back != null) {
			Call reply = new Call(back, c.callbackMethod, result);
			reply.reply = true;
			reply.sessionId = c.sessionId;
			reply.error = error;
			transport.send(new Message(back, null, reply));
		} else if (error != null) {
			System.err.println("gsonrmi: " + error);
		}
	}

	private static boolean isSession(Annotation[] annotations) {
		for (Annotation a : annotations)
			if (a instanceof Session)
				return true;
		return false;
	}

	/** The @RMI method of that name whose value parameters (not @Session, not RpcError) match the call. */
	private static Method find(Class<?> type, Call c) {
		for (Method m : type.getMethods()) {
			if (!m.getName().equals(c.method) || !m.isAnnotationPresent(RMI.class))
				continue;
			int values = 0;
			Annotation[][] ann = m.getParameterAnnotations();
			for (int i = 0; i < ann.length; i++)
				if (!isSession(ann[i]) && m.getParameterTypes()[i] != RpcError.class)
					values++;
			if (values == c.params.length)
				return m;
		}
		return null;
	}

	private Object value(com.google.code.gsonrmi.Parameter p, Type type) {
		return p == null ? null : p.getValue(type, gson); // a null argument arrives as no Parameter
	}

	private Object[] arguments(Method m, Call c) {
		Type[] types = m.getGenericParameterTypes();
		Annotation[][] ann = m.getParameterAnnotations();
		Object[] args = new Object[types.length];
		for (int i = 0, k = 0; i < types.length; i++) {
			if (isSession(ann[i]))
				args[i] = c.reply ? AbstractSession.find(c.sessionId) : null;
			else if (types[i] == RpcError.class)
				args[i] = c.error;
			else
				args[i] = value(c.params[k++], types[i]);
		}
		return args;
	}
}
