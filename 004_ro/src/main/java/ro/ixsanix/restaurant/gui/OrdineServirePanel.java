/*
 * Lists serving orders in a read-only, one-column table and adds a small form beneath it for
 * entering a new one. AbstractListPanel drives the panel through callbacks. buildColumns,
 * buildTypes and buildData supply the header, the column classes and the rows fetched from
 * RestLogic. buildTableModel maps each OrdineServire row to its text, and getBottomPanel builds
 * the add form. doStuff only calls the inherited display, and the owner installs the double-click
 * action.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class OrdineServirePanel extends AbstractListPanel {

    public String[] buildColumns() {
        return new String[]{
            LangRoAll.ordineServire
        };
    }

    public Class[] buildTypes() {
        // The number of column classes comes from buildColumns, so adding a column keeps the two
        // arrays the same length.
        return Utils.getStringClass(buildColumns().length);
    }

    public Vector buildData() {
        return RestLogic.getInstance().getOrdineServire(-1);
    }

    /**
     * The table model for the list.
     */
    public AbstractTM buildTableModel() {
        AbstractTM tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

            // Edits are dropped: setValueAt does nothing and isCellEditable returns false for
            // every cell.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // The data vector is expected to hold OrdineServire objects; any other type fails
                // this cast.
                OrdineServire mp = (OrdineServire) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return mp.getServire();
                }
                // Any column other than 0 yields null.
                return null;
            }

        });
        return tm;
    }

    public JPanel getBottomPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 0, 2, 0);

        int row = 0;
        c.gridx = 0;
        c.gridy = row;
        result.add(new JLabel(LangRoAll.ordineServire), c);
        c.gridx++;
        // Declared final so the button's listener can read and clear it.
        final JTextField mpText = new JTextField(10);
        result.add(mpText, c);
        // Inside the listener, this would mean the listener itself, so the panel is captured here
        // to own the error dialog.
        final JPanel parent = this;

        c.gridx++;
        JButton adaugare = new JButton(LangRoAll.adauga);
        adaugare.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        String toAdd = mpText.getText();
                        // Validators.correctString decides whether the text is accepted. On
                        // success the order is stored, the table reloads, and the field is cleared
                        // and refocused. On failure an error is shown and the typed text stays in
                        // the field.
                        if (Validators.correctString(toAdd)) {
                            RestLogic.getInstance().addOrdineServire(toAdd);
                            refreshTable();
                            mpText.setText("");
                            mpText.requestFocus();
                        } else {
                            DialogUtils.errorDialog(parent, LangRoAll.completatiOrdineaDeServire, LangRoAll.nuPotContinua);
                            mpText.requestFocus();
                        }
                    }
                }
        );
        result.add(adaugare, c);

        result.setBorder(new TitledBorder(LangRoAll.adaugareOrdineServire));
        return result;
    }

    public void doStuff() {
        display();
    }

}
