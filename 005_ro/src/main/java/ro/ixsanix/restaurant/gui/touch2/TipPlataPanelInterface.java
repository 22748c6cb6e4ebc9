/*
 * Callbacks that TipPlataPanelNew relies on for margins, label visibility and font size, and for
 * payment buttons: canEditSuma decides whether a press calls editSuma or shows an error dialog.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.util.Vector;

import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

public interface TipPlataPanelInterface
{
    public abstract void editSuma(TipPlata tipPlata, Component owner);

    public abstract int getMargins();

    public abstract boolean showLabels();

    public abstract int getFontSize();

    public abstract boolean allowTipPlata(TipPlata tipPlata);

    public abstract boolean canEditSuma();

    public abstract void afterEditSuma();

    public abstract int getIdClient(boolean finalize);

    public abstract Vector<Plata> getExistingPlati();

    public abstract double getValueForPlata(TipPlata plata);

    public abstract void addPlataToOrder(TipPlata tipPlata, double suma, String note);
}
