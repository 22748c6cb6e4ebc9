/*
 * Supplies the shop variant of the sales report screen by overriding the two panel builders
 * inherited from SalesReport. One builder makes the totals area and the other lays out the filter
 * controls. The filter controls and the grouping label and combo are inherited fields that the
 * panel only places on the grid. The total label and the operator and location labels are created
 * here and stored in inherited fields.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.reports.SalesReport;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ShopSalesReport extends SalesReport {
    /**
     * Builds a single-cell panel whose one component is a fresh multiline label set to the generic
     * total text.
     */
    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        // With fill NONE and anchor WEST, the label keeps its preferred size and sits at the left
        // of its cell.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);

        c.gridx = 0; c.gridy = 0;
        // The label is stored in the inherited field rather than a local variable, so the base
        // report can reach it later.
        _salesTotalLabel = new JMultilineLabel();
        _salesTotalLabel.setText(LangRoAll.total);
        result.add(_salesTotalLabel, c);

        return result;
    }

    public JPanel buildCustomParamsPanel() {
        // This is called before anything is added to the grid, so any components it prepares exist
        // in time.
        buildAddObjects();
        JPanel categPanel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0; c.gridy = 0;
        // Labels get weightx 0 and their combos weightx 1, so all extra width goes to the combos.
        // Rows 0 to 3 of columns 0 and 1 hold shift, category, subcategory and products.
        c.weightx = 0;
        categPanel.add(new JLabel(LangRoAll.tura), c);
        c.gridx++;
        c.weightx = 1;
        categPanel.add(ture, c);

        c.gridy++; c.gridx = 0;
        c.weightx = 0;
        categPanel.add(_categoryLabel, c);
        c.gridx++;
        c.weightx = 1;
        categPanel.add(_categoryComboBox, c);

        c.gridx = 0; c.gridy++;
        c.weightx = 0;
        categPanel.add(_subcategoryLabel, c);
        c.gridx++;
        c.weightx = 1;

        categPanel.add(_subCategoryComboBox, c);
        c.gridx = 0; c.gridy++;
        c.weightx = 0;
        categPanel.add(_productsLabel, c);
        c.gridx++;
        c.weightx = 1;

        categPanel.add(_productsComboBox, c);

        // Setting gridy back to 0 starts a second label and combo pair in columns 2 and 3. Its
        // rows 0 to 3 hold operator, location, payment mode and grouping.
        c.gridx = 2; c.gridy = 0;
        c.weightx = 0;
        ospatarLabel = new JLabel(LangRoAll.operator);
        categPanel.add(ospatarLabel, c);
        c.gridx++;
        c.weightx = 1;
        categPanel.add(ospatarCombo, c);

        c.gridy++;
        c.gridx = 2;
        c.weightx = 0;
        locatieLabel = new JLabel(LangRoAll.locatie);
        categPanel.add(locatieLabel, c);
        c.gridx++; c.weightx = 1;
        categPanel.add(locatieCombo, c);

        c.gridy++;
        c.gridx = 2;
        c.weightx = 0;
        categPanel.add(new JLabel(LangRoAll.modPlata), c);
        c.gridx++; c.weightx = 1;
        categPanel.add(tipPlata, c);

        c.gridx = 2; c.gridy++;
        c.weightx = 0;
        categPanel.add(grupareLabel, c);
        c.gridx++;
        c.weightx = 1;
        categPanel.add(grupareCombo, c);

        return categPanel;
    }
}
