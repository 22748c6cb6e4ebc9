/*
 * AbstractListPanel subclass for the list of locations. It supplies a single column, a matching
 * String type array, the rows from RestLogic.getLocations and a table model backed by a
 * LocationsTableModel of this panel. getBottomPanel builds an add form of label, text field and
 * button, whose LocationAddListener receives the panel and the field. doStuff only calls the
 * inherited display.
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

public class LocationsPanel extends AbstractListPanel {

    public String[] buildColumns() {
        return new String[] {LangRoAll.locatie};
    }

    public Class[] buildTypes() {
        // Sized from buildColumns, so the type array always has one entry per column, here one.
        return Utils.getStringClass(buildColumns().length);
    }

    public Vector buildData() {
        return RestLogic.getInstance().getLocations();
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(buildColumns(), buildTypes(), new LocationsTableModel(this));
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
        // Row 0 holds three cells left to right: the label at gridx 0, the name field at 1 and the
        // add button at 2.
        panel.add(new JLabel(LangRoAll.locatie), gbc);

        gbc.gridx++;
        JTextField locationName = new JTextField(10);
        panel.add(locationName, gbc);;
        final LocationsPanel locationsPanel = this;
        gbc.gridx++;
        JButton addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new LocationAddListener(this, locationName, locationsPanel));
        panel.add(addButton, gbc);
        panel.setBorder(new TitledBorder(LangRoAll.unitateMasura));
        return panel;
    }

    @Override
    public void doStuff() {
        display();
    }
}
