/*
 * Callback pair for components that can switch editing on or off and save settings.
 */
package ro.ixsanix.monitor.gui;

public interface EditableStateListener {
	public void setEditable(boolean editable);
	public void saveConfigurations();
}
