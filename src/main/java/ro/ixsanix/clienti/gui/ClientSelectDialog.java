/*
 * Modal dialog that hosts a ClientSelectPanel and exposes its results: the selected id and client,
 * the address, the phone, and whether the user asked to add or edit. The constructor shows the
 * dialog and blocks until it closes, so the getters are read afterwards. The methods ending in 1
 * only forward to the plain getters.
 */
package ro.ixsanix.clienti.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ro.ixsanix.utils.Client;

public class ClientSelectDialog extends JDialog
{
    ClientSelectPanel panel;

    public int getSelected()
    {
        return panel.getSelected();
    }


    public boolean isMustAdd()
    {
        return panel.isMustAdd();
    }


    public boolean isMustEdit()
    {
        return panel.isMustEdit();
    }
    
    public Client getSelectedClient()
    {
        return panel.getSelectedClient();
    }
    
    public ClientSelectDialog(JFrame parent)
    {
        this(parent, "");
    }
        
    public ClientSelectDialog(JFrame parent, String defaultNumber)
    {
        super(parent, true);
        setTitle("Alegeti clientul");        
        // defaultNumber is handed to the panel as its starting value; the one-argument constructor
        // passes an empty string.
        panel = new ClientSelectPanel(defaultNumber);
        panel.setDialog(this);
        add(panel);
        pack();
        // Unlike ClientEditDialog, this dialog keeps its packed size and is only centred on the
        // parent, with negative positions clamped to 0.
        int width = getWidth();
        int height = getHeight();
        int x = 0;
        int y = 0;
        if (parent != null)
        {
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();              
            x = parent.getX() + (parentWidth - width) / 2;
            y = parent.getY() + (parentHeight - height) / 2;
        }                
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


    public String getSelectedAdresa()
    {
        return panel.getSelectedAdresa();
    }


    public String getPhoneNumber1()
    {
        return panel.getTelephone();
    }

    public int getSelected1()
    {
        return getSelected();
    }

    public boolean isMustAdd1()
    {
        return isMustAdd();
    }

    public boolean isMustEdit1()
    {
        return isMustEdit();
    }

    public Client getSelectedClient1()
    {
        return getSelectedClient();
    }
}
