// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.transport;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The hops a message travels, e.g. tcp://host:port then rmi:objectName. */
public class Route {
	public final List<URI> hops;

	public Route(URI... hops) {
		this.hops = Collections.unmodifiableList(new ArrayList<URI>(Arrays.asList(hops)));
	}

	public URI first() {
		return hops.get(0);
	}

	public URI last() {
		return hops.get(hops.size() - 1);
	}

	/** This route without its first hop. */
	public Route tail() {
		return new Route(hops.subList(1, hops.size()).toArray(new URI[0]));
	}

	/** This route with a hop put in front. */
	public Route prepend(URI hop) {
		List<URI> l = new ArrayList<URI>(hops);
		l.add(0, hop);
		return new Route(l.toArray(new URI[0]));
	}

	@Override
	public String toString() {
		return hops.toString();
	}
}
