/*
 * Lets a caller ask the GUI to switch between its two panels.
 */
package ro.ixsanix.contabilitate.gui;

import ro.ixsanix.contabilitate.Furnizor;

public interface FurnizoriGuiInterface {
    public void switchToFPanel();
    public void switchToEFPanel(Furnizor fr);
}
