/*
 * Builds and shows the billing dialog around an AddFacturaPanel, which is handed the issuer, the
 * parent dialog, the client looked up by id, its note entries, the forced delegate and the payment
 * mode. The dialog is then sized to its packed preferred size and placed relative to the given
 * component.
 */
package ro.ixsanix.facturi.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JDialog;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.facturi.Delegat;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.gui.GuiUtils;

public class AddFacturaDialog extends JDialog {
    private AddFacturaPanel fac;

    public AddFacturaDialog(boolean modal, Component panel, Vector<NoteView> notaEntries, int idClient, User emitent) {
        // Uses no forced delegate and an empty payment mode.
        this(modal, panel, notaEntries, idClient, emitent, null, "");
    }

    public AddFacturaDialog(boolean modal, Component panel, Vector<NoteView> notaEntries, int idClient, User emitent, Delegat forcedDelegat, String modPlata) {
        super(GuiUtils.currentFrame, "Facturare", modal);
        fac = new AddFacturaPanel(panel);
        fac.setEmitent(emitent);
        fac.setParentDialog(this);
        Client client = ClientLogic.getInstance().getClientById(idClient);
        fac.addNotaEntries(notaEntries, client);
        fac.setForcedDelegat(forcedDelegat);
        fac.updateDetaliiClienti();
        fac.setModPlata(modPlata);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;
        getContentPane().add(fac, c);

        // pack() gives the preferred size, which is kept as the final width and height.
        pack();
        int width = getWidth();
        int height = getHeight();
        int x = 0;
        int y = 0;
        if (panel != null) {
            int parentWidth = panel.getWidth();
            int parentHeight = panel.getHeight();
            // For example, a parent 1100 wide and a dialog 550 wide give an offset of 550 / 1.1 =
            // 500 from the parent's x.
            x = (int) (panel.getX() + (parentWidth - width) / 1.1);
            y = (int) (panel.getY() + (parentHeight - height) / 1.1);
        }
        // A dialog larger than its parent gives a negative offset, so it is clamped to the screen
        // edge.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        setBounds(x, y, width, height);
        // When modal, this call blocks until the dialog closes, so the constructor returns only
        // afterwards.
        setVisible(true);
    }

    public AddFacturaPanel getFac() {
        return fac;
    }
}
