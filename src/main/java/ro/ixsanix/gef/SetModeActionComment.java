package ro.ixsanix.gef;

import javax.swing.Icon;

import ro.ixsanix.gef.data.DataInterface;

/**
 * Palette action of the text tool; like the table tools, the comment mode gets the data interface.
 */
public class SetModeActionComment extends SetModeActionRestaurant {
	private static final long serialVersionUID = 1L;

	public SetModeActionComment(DataInterface dataInterface, Class<?> modeClass, String name, String unused,
			String tooltip, Icon icon) {
		super(dataInterface, modeClass, name, unused, tooltip, icon);
	}
}
