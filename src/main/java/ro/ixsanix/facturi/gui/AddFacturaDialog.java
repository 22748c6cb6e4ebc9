/*
 * Wraps an AddFacturaPanel in a dialog titled Facturare and owned by GuiUtils.currentFrame. Before
 * showing it, the dialog prepares the panel with the issuing user, the note entries, the client
 * looked up by id, an optional forced delegate and a payment mode. The shorter constructors chain
 * into the last one, supplying a null delegate, an empty payment mode and a new panel built with
 * or without search criteria.
 */
package ro.ixsanix.facturi.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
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

    public AddFacturaDialog(boolean modal, Component panel, Vector<NoteView> notaEntries, int idClient,User emitent) {
    	this(modal, panel, notaEntries, idClient, emitent, null, "");
    }

    public AddFacturaDialog(boolean modal, Component panel, Vector<NoteView> notaEntries, int idClient, User emitent, Hashtable criteria) {
    	this(modal, panel, notaEntries, idClient, emitent, null, "", new AddFacturaPanel(panel, criteria));
    }

    public AddFacturaDialog(boolean modal, Component panel, Vector<NoteView> notaEntries, int idClient, User emitent, Delegat forcedDelegat, String modPlata) {
    	this(modal,panel, notaEntries, idClient, emitent, forcedDelegat, modPlata, new AddFacturaPanel(panel));
    }


    /**
     * The panel is set up in a fixed sequence before layout: issuer and parent dialog, then the
     * notes with their client, then the forced delegate, client details, payment mode and finally
     * currency prices.
     */
    public AddFacturaDialog(boolean modal, Component panel, Vector<NoteView> notaEntries, int idClient, User emitent, Delegat forcedDelegat, String modPlata, AddFacturaPanel fac1) {
        super(GuiUtils.currentFrame,"Facturare",modal);
        this.fac = fac1;
        this.fac.setEmitent(emitent);
        this.fac.setParentDialog(this);
        Client client = ClientLogic.getInstance().getClientById(idClient);
        this.fac.addNotaEntries(notaEntries, client);

        this.fac.setForcedDelegat(forcedDelegat);

        this.fac.updateDetaliiClienti();
        this.fac.setModPlata(modPlata);

        this.fac.updateItemsPriceValuta();

        this.getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.CENTER;
        c.weightx=1;
        c.weighty=1;
        c.insets = new Insets(1,1,1,1);
        c.gridx=0;
        c.gridy=0;
        this.getContentPane().add(this.fac,c);
        this.pack();

        // Placement uses the same divide-by-1.1 offset from panel as the delegate form, clamped at
        // 0.
        int width = this.getWidth();
        int height = this.getHeight();
        int x = 0;
        int y = 0;
        if (panel != null){
            int parentWidth = panel.getWidth();
            int parentHeight = panel.getHeight();
            x = (int) (panel.getX() + (parentWidth - width) / 1.1);
            y = (int) (panel.getY() + ( parentHeight - height) / 1.1);
        }
        if (x < 0) {x = 0;}
        if (y < 0) {y = 0;}
        this.setBounds(x,y,width,height);
        // When modal is true, setVisible blocks until the dialog closes, so getFac afterwards
        // returns the panel with whatever the user left in it.
        this.setVisible(true);
    }


    public AddFacturaPanel getFac() {
        return fac;
    }
}
