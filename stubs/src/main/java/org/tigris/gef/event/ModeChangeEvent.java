// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.event;

import java.util.EventObject;

public class ModeChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ModeChangeEvent(Object source) {
		super(source);
	}
}
