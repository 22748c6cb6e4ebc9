/*
 * Non-modal Swing dialog that collects a delegate's identity fields for a legal-entity client.
 * Opening it hides the parent dialog. Add sends the six field texts and two new Date objects to
 * ClientLogic, reloads the client's delegates from FacturiLogic into the given combo box, then
 * disposes itself and reshows the parent. Cancel only disposes and reshows. The constructor
 * builds, sizes, positions and shows the dialog, so callers make no further call.
 */
package ro.ixsanix.facturi.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.utils.gui.ComboUtils;

public class AddDelegatDialog extends JDialog
{
    private JTextField nume;

    private JTextField prenume;

    private JTextField serie;

    private JTextField numar;

    private JTextField cnp;

    private JTextField sectia;

    /**
     * The getters return the fields' current text, so the Add handler reads whatever is typed at
     * the moment it is pressed.
     */
    public String getSectia()
    {
        return sectia.getText();
    }

    public String getN()
    {
        return nume.getText();
    }

    public String getP()
    {
        return prenume.getText();
    }

    public String getSerie()
    {
        return serie.getText();
    }

    public String getNumar()
    {
        return numar.getText();
    }

    public String getCNP()
    {
        return cnp.getText();
    }

    /**
     * Only the positioning code uses panel, and it may be null. If parentDialog is null, nothing
     * is hidden or reshown. Only the Add handler uses cpj and delegati.
     */
    public AddDelegatDialog(Component panel, final JDialog parentDialog,
            JFrame frame, final ClientPersJuridica cpj, final JComboBox delegati)
    {
        // Passing false makes the dialog non-modal, so the setVisible(true) call at the end
        // returns at once and the constructor finishes while the dialog is open.
        super(frame, "Adaugare delegat", false);

        setLayout(new GridBagLayout());
        // One constraints object is reused for every cell. Each row puts its label in column 0 and
        // its field in column 1, and the buttons go on row 6.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        JButton cancel = new JButton("Cancel");
        JButton add = new JButton("Add");

        c.gridx = 0;
        c.gridy = 0;
        getContentPane().add(new JLabel("Nume"), c);
        c.gridx++;
        nume = new JTextField(10);
        getContentPane().add(nume, c);

        c.gridy++;
        c.gridx = 0;
        getContentPane().add(new JLabel("Prenume"), c);
        c.gridx++;
        prenume = new JTextField(10);
        getContentPane().add(prenume, c);

        c.gridy++;
        c.gridx = 0;
        getContentPane().add(new JLabel("CNP"), c);
        c.gridx++;
        cnp = new JTextField(10);
        getContentPane().add(cnp, c);

        c.gridy++;
        c.gridx = 0;
        getContentPane().add(new JLabel("Serie"), c);
        c.gridx++;
        serie = new JTextField(10);
        getContentPane().add(serie, c);

        c.gridy++;
        c.gridx = 0;
        getContentPane().add(new JLabel("Numar"), c);
        c.gridx++;
        numar = new JTextField(10);
        getContentPane().add(numar, c);

        c.gridy++;
        c.gridx = 0;
        getContentPane().add(new JLabel("Sectia"), c);
        c.gridx++;
        sectia = new JTextField(10);
        getContentPane().add(sectia, c);

        c.gridy++;
        c.gridx = 0;
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                // Field texts are passed unchecked, empty ones included. Both Date arguments hold
                // the moment Add was pressed.
                ClientLogic.getInstance().addDelegatToPersJuridica(cpj, getN(),
                        getP(), getCNP(), getNumar(), getSerie(), getSectia(),
                        new Date(), new Date());

                // refresh the delegates combo box
                int idPersJuridica = cpj.getIdPersJuridica();
                // Reloading after the insert puts the new delegate into the caller's combo box.
                Vector del2 = FacturiLogic.getInstance().getDelegati(
                        idPersJuridica);
                ComboUtils.replaceItemsForCombo(delegati, del2, false);

                AddDelegatDialog.this.dispose();
                if (parentDialog != null)
                {
                    parentDialog.setVisible(true);
                }
            }
        });
        getContentPane().add(add, c);
        c.gridx++;
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                AddDelegatDialog.this.dispose();
                if (parentDialog != null)
                {
                    parentDialog.setVisible(true);
                }
            }
        });
        getContentPane().add(cancel, c);
        // pack must run first so that getWidth and getHeight return the packed size used below.
        pack();
        int width = getWidth();
        int height = getHeight();
        int x = 0;
        int y = 0;
        if (panel != null)
        {
            int parentWidth = panel.getWidth();
            int parentHeight = panel.getHeight();
            // For example, a panel at x=100 that is 600 wide and a dialog 270 wide give
            // (600-270)/1.1=300, so x=400. A dialog wider than the panel gives a negative offset.
            x = (int) (panel.getX() + ((double) (parentWidth - width) / 1.1));
            y = (int) (panel.getY() + ((double) (parentHeight - height) / 1.1));
        }
        // Negative coordinates are clamped to 0. The right and bottom edges are not checked.
        if (x < 0)
        {
            x = 0;
        }
        if (y < 0)
        {
            y = 0;
        }
        // position relative to its parent (needs pack before)
        setBounds(x, y, width, height);
        // The parent stays hidden until Add or Cancel reshows it.
        if (parentDialog != null)
        {
            parentDialog.setVisible(false);
        }
        setVisible(true);
    }
}
