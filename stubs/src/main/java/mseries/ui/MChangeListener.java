// Stand-in for the mseries date picker (not on Maven Central): only the members this program calls.
package mseries.ui;

public interface MChangeListener {
	void valueChanged(MChangeEvent e);
}
