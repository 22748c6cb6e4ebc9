// Stand-in for the mseries date picker (not on Maven Central): only the members this program calls.
package mseries.Calendar;

import java.awt.event.FocusEvent;

public interface MFieldListener {
	void fieldEntered(FocusEvent e);

	void fieldExited(FocusEvent e);
}
