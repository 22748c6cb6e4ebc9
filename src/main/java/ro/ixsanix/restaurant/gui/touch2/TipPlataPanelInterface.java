/*
 * Supplies a TipPlataPanelNew with its layout settings (margins, labels, font size) and gives
 * payment-editing code access to allowed payment types, existing payments, amounts and adding a
 * payment to the order.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.util.Vector;

import ro.ixsanix.utils.plati.TipPlata;

public interface TipPlataPanelInterface {
	public int getMargins();
	public boolean showLabels();
	public int getFontSize();
	public boolean allowTipPlata(TipPlata t);
	public boolean canEditSuma();
	public void afterEditSuma();
	public int getIdClient(boolean firma);
	public Vector getExistingPlati();
	public float getValueForPlata(TipPlata t);
	public void editSuma(TipPlata t, Component parent);
	public void addPlataToOrder(TipPlata tipPlata, float sumaPlata, String details);
}
