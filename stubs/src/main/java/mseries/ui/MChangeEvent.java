// Stand-in for the mseries date picker (not on Maven Central): only the members this program calls.
package mseries.ui;

import java.util.Date;
import java.util.EventObject;

/** Sent when the date of an MDateEntryField changes. */
public class MChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Date value;

	public MChangeEvent(Object source, Date value) {
		super(source);
		this.value = value;
	}

	public Date getValue() {
		return value;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[value=" + value + "]";
	}
}
