package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * One listener per table button. A press stores that button's table number in the dialog's
 * selected field and closes the dialog, leaving the number for whoever reads it once the dialog is
 * gone.
 */
class TableChooserListener implements ActionListener
{

    final KeysTouchTableChooserDialog dialog;

    final Integer tableNumber;

    TableChooserListener(KeysTouchTableChooserDialog dialog, Integer tableNumber)
    {
        this.dialog = dialog;
        this.tableNumber = tableNumber;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.selected = tableNumber;
        dialog.dispose();
    }
}
