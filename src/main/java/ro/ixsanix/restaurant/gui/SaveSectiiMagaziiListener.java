package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/** Action for Save button
 *
 */
class SaveSectiiMagaziiListener implements ActionListener {

    final JPanel panel;
    /** The parent SectiiMagaziiPanel
     */
    final SectiiMagaziiPanel sectiiMagaziiPanel;

    /** Create the listener for the SectiiMagaziiPanel 
     * @param target parent SectiiMagaziiPanel
     * @param p the parent panel on which all dialogs are displayed
     */
    SaveSectiiMagaziiListener(final SectiiMagaziiPanel target, final JPanel p) {
        this.sectiiMagaziiPanel = target;
        this.panel = p;
    }

    /**
     * Saves the section-to-storage mapping; sections left without storage require explicit
     * confirmation.
     */
    public void actionPerformed(final ActionEvent e) {
        // first check that all the lines are completed
        boolean isOK = this.sectiiMagaziiPanel.isAllCompleted();

        // if there are some lines without gestiuni
        if (!isOK) {
            // Cancelling here aborts the save entirely.
            isOK = DialogUtils.confirmDialog(this.panel, "Exista sectii fara o magazie asociata. Daca continuati, nu se va efectua scaderea de stoc pentru aceste sectii.", "Doriti sa continuati");
        }

        if (isOK) {
            final RestLogic logic = RestLogic.getInstance();
            logic.saveSectieMagaziiEntries(this.sectiiMagaziiPanel.tm.getData());
            // The restart warning is always shown after saving, before the success message.
            DialogUtils.okDialog(this.panel, "Daca modulul DESCARCARE este pe alt computer, "
                    + "OBLIGATORIU SI URGENT Restart la ACEL computer/soft !!", LangRoAll.atentie);
            DialogUtils.okDialog(this.panel, "Operatie efectuata", LangRoAll.succes);
        }
    }
}
