/*
 * AbstractListPanel for preparation modes. It supplies one column, String types sized to match,
 * rows from RestLogic.getModuriPreparare, and a table model backed by a
 * ModPrepararePanelTableModel of this panel. The bottom form pairs a text field with an add
 * button, whose ModPrepararAddListener gets the panel and the field. ModificationsPanel attaches a
 * ModPrepararDeleteListener as its action before calling doStuff, which only runs the inherited
 * display.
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

public class ModPrepararePanel extends AbstractListPanel {

    public String[] buildColumns() {
        return new String[] {LangRoAll.modPreparare};
    }

    public Class[] buildTypes() {
        // Derived from buildColumns, so adding a column also adds its String type.
        return Utils.getStringClass(buildColumns().length);
    }

    public Vector buildData() {
        return RestLogic.getInstance().getModuriPreparare();
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(buildColumns(), buildTypes(), new ModPrepararePanelTableModel(this));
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
        // Cells fill row 0 left to right: the label, the 10-column text field, then the add
        // button.
        panel.add(new JLabel(LangRoAll.modPreparare), gbc);

        gbc.gridx++;
        JTextField modPreparare = new JTextField(10);
        panel.add(modPreparare, gbc);;
        final ModPrepararePanel modPrepararePanel = this;
        gbc.gridx++;
        JButton addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new ModPrepararAddListener(this, modPreparare, modPrepararePanel));
        panel.add(addButton, gbc);
        panel.setBorder(new TitledBorder(LangRoAll.modPreparareAdaugare));
        return panel;
    }

    @Override
    public void doStuff() {
        display();
    }
}
