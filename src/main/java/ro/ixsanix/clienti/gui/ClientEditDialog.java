/*
 * Modal dialog that adds or edits one client inside a panel from the given provider: the PJ panel
 * when persJuridica is true, otherwise the PF panel. The constructor wires in the logic and loads
 * either the client or the prefill values. It then installs a SwitchToList action that records the
 * result and disposes the dialog, and finally sizes and shows the dialog. Because the dialog is
 * modal, setVisible blocks the constructor until the dialog closes, so callers read getClientId
 * and getClientName right after construction.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class ClientEditDialog extends JDialog
{
    /**
     * -1 means no result; the value changes only when the panel runs the installed action.
     */
    private int clientId = -1;
    /**
     * Set only by the PF branch, so it stays null for the PJ panel.
     */
    private String clientName;
    
    public ClientEditDialog(JFrame parent, final ClientLogic logic, final Client client, boolean persJuridica, ClientEditPanelProvider panelProvider)
    {
        // Passes empty prefill values; the panel receives them only in add mode, when client is
        // null.
        this(parent, logic, client, persJuridica, panelProvider, "", "", "", "");
    }
    
    public ClientEditDialog(JFrame parent, final ClientLogic logic, final Client client, boolean persJuridica, ClientEditPanelProvider panelProvider, String telefonMobilAdd, String adresaAdd, String numeAdd, String emailAdd)
    {
        // A null client means add mode; otherwise the title is built from the client's toString.
        super(parent, client != null ? "Editare " + client : "Adaugare", true);
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridy = 0;
        c.gridx = 0;
        
        if(persJuridica)
        {
            final PersJuridicaAddEditPanel juridicAddEdit = panelProvider.getPjPanel();
            juridicAddEdit.setLogic(logic);
            if(client != null) juridicAddEdit.setClientToEdit(client);
            else 
            {
                // In add mode the panel is prefilled with the caller's phone, address, name and
                // email before setClientGroup runs; edit mode loads the existing client instead.
                juridicAddEdit.setNewClientData(telefonMobilAdd, adresaAdd, numeAdd, emailAdd);
                juridicAddEdit.setClientGroup();
            }
            juridicAddEdit.setAction(new SwitchToList()
            {
                public void doAction()
                {
                    // Editing keeps the existing client's id; adding takes the id the panel
                    // reports for the new client.
                    if(client != null) clientId = client.getId();
                    else clientId = juridicAddEdit.getNewClientId();
                    dispose();
                };
                
            });
            
            juridicAddEdit.setActionAtAdauga(true);
            add(juridicAddEdit, c);
        }
        else
        {
            final PersFizicaAddEditPanel fizicAddEdit = panelProvider.getPfPanel();
            fizicAddEdit.setLogic(logic);
            if(client != null) fizicAddEdit.setClientToEdit(client);
            else 
            {
                fizicAddEdit.setNewClientData(telefonMobilAdd, adresaAdd, numeAdd, emailAdd);
                fizicAddEdit.setClientGroup();
            }
            fizicAddEdit.setAction(new SwitchToList()
            {
                public void doAction()
                {
                    if(client != null) 
                    {
                        clientId = client.getId();
                        // The name is read from the panel in both modes, so after an edit it
                        // reflects what the panel reports, not the old client object.
                        clientName = fizicAddEdit.getNewClientName();
                    }
                    else
                    {
                        clientId = fizicAddEdit.getNewClientId();
                        clientName = fizicAddEdit.getNewClientName();
                    }
                    dispose();
                };
                
            });
            
            fizicAddEdit.setActionAtAdauga(true);
            add(fizicAddEdit, c);
        }
        // pack computes the preferred size first, and that size is used when there is no parent.
        pack();
        // With a parent, the dialog takes the parent's size divided by 1.1 and truncated; for
        // example, a 1000x800 frame gives 909x727.
        int width = parent != null ? (int)((double)parent.getWidth() / 1.1) : getWidth();
        int height = parent != null ? (int)((double)parent.getHeight() / 1.1) : getHeight();
        int x = 0;
        int y = 0;
        if (parent != null)
        {
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();              
            // Centres on the parent using half the size difference; for example, a frame at x=100
            // that is 1000 wide, with a 909-wide dialog, gives x = 100 + 91/2 = 145.
            x = parent.getX() + (parentWidth - width) / 2;
            y = parent.getY() + (parentHeight - height) / 2;
        }                
        // Negative origins, as with a parent partly off-screen, are clamped to 0.
        if (x < 0)
        {
            x = 0;
        }                
        if (y < 0)
        {
            y = 0;
        }
        setBounds(x, y, width, height);
        setVisible(true);
    }
    
    /**
     * Stays -1 if the dialog was closed without the action running.
     */
    public int getClientId()
    {
        return clientId;
    }

    public String getClientName()
    {
        return clientName;
    }
}
