package ro.ixsanix.gef;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Mode;
import org.tigris.gef.base.SetModeAction;

import ro.ixsanix.gef.data.DataInterface;
import ro.ixsanix.gef.data.DataInterfaceSetter;

/**
 * Palette action for the tools that create figures bound to the diagram's data interface: the
 * new mode gets the data interface before it is put into the diagram's editor.
 */
public class SetModeActionRestaurant extends SetModeAction {
	private static final long serialVersionUID = 1L;
	protected final DataInterface dataInterface;

	public SetModeActionRestaurant(DataInterface dataInterface, Class<?> modeClass, String name, String unused,
			String tooltip, Icon icon) {
		super(modeClass, name, unused, tooltip, icon);
		this.dataInterface = dataInterface;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Editor editor = dataInterface.getJGraph().getEditor();
		try {
			Mode mode = (Mode) modeClass.newInstance();
			if (mode instanceof DataInterfaceSetter) {
				((DataInterfaceSetter) mode).setDataInterface(dataInterface);
			}
			editor.setMode(mode);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("cannot start mode " + modeClass.getName(), ex);
		}
	}
}
