/*
 * Callback for ProductChooser's combo selection and parsed quantity.
 */
package ro.ixsanix.nomenclatura.gui;

public interface ProductChooserInterface {
	void productChosen(Object selected, double cant);
}
