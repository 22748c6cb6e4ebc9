// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.event;

import java.util.EventListener;

public interface ModeChangeListener extends EventListener {
	void modeChange(ModeChangeEvent e);
}
