/*
 * Builds a VerificareNotaPanel over the sales in the panel's order table, fills it through doStuff
 * and shows it in a dialog on the current frame.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

class VerificareNotaListener implements ActionListener{

    final TouchOrder2 parentPanel;

    VerificareNotaListener(TouchOrder2 parentPanel) {
        this.parentPanel=parentPanel;
    }

    public void actionPerformed(ActionEvent evt) {

        // doStuff must run before the dialog is shown, since it displays the data and sets the row
        // height. The panel reaches the order data through this listener's parentPanel.
        final AbstractListPanel panel = new VerificareNotaPanel(
                                            this);
        panel.doStuff();

        JDialog dlg = DialogUtils.getJDialog(panel, GuiUtils.currentFrame,LangRoAll.verificareNota, 1.1);
        dlg.setVisible(true);

    }
}
