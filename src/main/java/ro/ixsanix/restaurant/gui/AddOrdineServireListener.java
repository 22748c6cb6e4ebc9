package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Action for adding object
 */
class AddOrdineServireListener implements ActionListener {

    final JTextField textField;
    final JPanel panel;

    /** Ordine Servire Panel associated with this listener
     */
    final OrdineServirePanel ordineServirePanel;

    /** Constructor
     * @param target Ordine Servire Panel 
     * @param tf text field from where the new value is read
     * @param p parent panel where you wanna display dialogs
     */
    AddOrdineServireListener(final OrdineServirePanel target, final JTextField tf, final JPanel p) {
        this.ordineServirePanel = target;
        this.textField = tf;
        this.panel = p;
    }

    /**
     * Adds a serving order from the text field; an invalid description shows an error and keeps
     * the text for correction.
     */
    public void actionPerformed(final ActionEvent e) {
        final String descriere = textField.getText();

        final boolean isCorrectData = Validators.correctString(descriere);

        if (!isCorrectData) {
            DialogUtils.errorDialog(panel, LangRoAll.completatiOrdineaDeServire, LangRoAll.nuPotContinua);
            textField.requestFocus();
        } else {
            final RestLogic logic = RestLogic.getInstance();
            logic.addOrdineServire(descriere);
            this.ordineServirePanel.refreshTable();

            // The field is cleared only after a successful add so the next entry can be typed
            // straight away.
            textField.setText("");
            textField.requestFocus();
        }
    }
}
