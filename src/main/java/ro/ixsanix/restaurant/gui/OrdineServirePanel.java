/*
 * AbstractListPanel for the service-order list. It supplies one column, a matching String type
 * array, rows from RestLogic.getOrdineServire called with -1, and a table model backed by an
 * OrdineServireTableModel of this panel. The bottom form offers a text field and an add button,
 * whose AddOrdineServireListener gets the panel and the field. ModificationsPanel sets a
 * DeleteOrdineServireAction before doStuff, which only runs the inherited display.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class OrdineServirePanel extends AbstractListPanel {

    public String[] buildColumns() {
        return new String[] {LangRoAll.ordineServire};
    }

    public Class[] buildTypes() {
        // Derived from buildColumns, so the type count tracks the column count.
        return Utils.getStringClass(buildColumns().length);
    }

    public Vector buildData() {
        return RestLogic.getInstance().getOrdineServire(-1);
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(buildColumns(), buildTypes(), new OrdineServireTableModel(this));
    }

    public JPanel getBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout()); // add panel
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 0, 2, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Row 0 takes the label, text field and add button at gridx 0, 1 and 2; fill NONE keeps
        // each at its preferred size.
        panel.add(new JLabel(LangRoAll.ordineServire), gbc);

        gbc.gridx++;
        JTextField ordineServire = new JTextField(10);
        panel.add(ordineServire, gbc);;
        final OrdineServirePanel ordineServirePanel = this;
        gbc.gridx++;
        JButton addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new AddOrdineServireListener(this, ordineServire, ordineServirePanel));
        panel.add(addButton, gbc);
        panel.setBorder(new TitledBorder(LangRoAll.adaugareOrdineServire));
        return panel;
    }

    @Override
    public void doStuff() {
        display();
    }
}
