/*
 * Replaces the base sales report's total and filter panels with a shop layout. The total panel
 * holds one multiline label that starts with the total caption. The filter panel arranges
 * inherited components in two label and field column pairs. The left pair holds shift, category,
 * subcategory and product; the right pair holds operator, location, payment mode and grouping.
 * buildAddObjects runs first, ahead of any of the inherited components being placed on the panel.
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

    public ShopSalesReport() {
        super();
    }

    @Override
    public JPanel buildTotalPanel() {
        JPanel pan = new JPanel(new GridBagLayout());

        // fill NONE with anchor WEST keeps the label at its preferred size, pinned to the left
        // edge of its cell.
        GridBagConstraints lowerBuildGBC = new GridBagConstraints();

        lowerBuildGBC.weightx = 1.0;
        lowerBuildGBC.weighty = 1.0;
        lowerBuildGBC.gridheight = 1;
        lowerBuildGBC.gridwidth = 1;
        lowerBuildGBC.fill = GridBagConstraints.NONE;
        lowerBuildGBC.anchor = GridBagConstraints.WEST;
        lowerBuildGBC.insets = new Insets(0, 0, 0, 0);
        lowerBuildGBC.gridx = 0;
        lowerBuildGBC.gridy = 0;
        // This reassigns the inherited _salesTotalLabel, so base code that later sets its text
        // writes into this instance.
        _salesTotalLabel = new JMultilineLabel();
        _salesTotalLabel.setText(LangRoAll.total);
        pan.add(_salesTotalLabel, lowerBuildGBC);

        return pan;
    }

    @Override
    public JPanel buildCustomParamsPanel() {
        // Called before any inherited component is added. If ture or the combos were still null at
        // that point, JPanel.add would throw NullPointerException.
        buildAddObjects();
        JPanel paramsPanel = new JPanel(new GridBagLayout());

        GridBagConstraints upperBuildGBC = new GridBagConstraints();

        upperBuildGBC.weightx = 1.0;
        upperBuildGBC.weighty = 0.0;
        upperBuildGBC.gridheight = 1;
        upperBuildGBC.gridwidth = 1;
        upperBuildGBC.anchor = GridBagConstraints.CENTER;
        upperBuildGBC.fill = GridBagConstraints.HORIZONTAL;
        upperBuildGBC.insets = new Insets(2, 2, 2, 2);
        upperBuildGBC.gridx = 0;
        upperBuildGBC.gridy = 0;
        // This overrides the weightx of 1.0 set above, so the first label takes no extra width.
        // weighty 0 keeps the rows from stretching vertically.
        upperBuildGBC.weightx = 0.0;

        paramsPanel.add(new JLabel(LangRoAll.tura), upperBuildGBC);
        upperBuildGBC.gridx++;
        upperBuildGBC.weightx = 1.0;
        paramsPanel.add(ture, upperBuildGBC);
        upperBuildGBC.gridy++;
        upperBuildGBC.gridx = 0;
        upperBuildGBC.weightx = 0.0;
        // Left column, rows 0 to 3: shift at row 0, category at 1, subcategory at 2, product at 3.
        paramsPanel.add(_categoryLabel, upperBuildGBC);
        upperBuildGBC.gridx++;
        upperBuildGBC.weightx = 1.0;
        paramsPanel.add(_categoryComboBox, upperBuildGBC);
        upperBuildGBC.gridx = 0;
        upperBuildGBC.gridy++;
        upperBuildGBC.weightx = 0.0;
        paramsPanel.add(_subcategoryLabel, upperBuildGBC);
        upperBuildGBC.gridx++;
        upperBuildGBC.weightx = 1.0;
        paramsPanel.add(_subCategoryComboBox, upperBuildGBC);
        upperBuildGBC.gridx = 0;
        upperBuildGBC.gridy++;
        upperBuildGBC.weightx = 0.0;
        paramsPanel.add(_productsLabel, upperBuildGBC);
        upperBuildGBC.gridx++;
        upperBuildGBC.weightx = 1.0;
        paramsPanel.add(_productsComboBox, upperBuildGBC);
        // The right pair starts at gridx 2 with gridy reset to 0, so operator sits beside shift.
        // Location, payment mode and grouping then take rows 1, 2 and 3, each row lining up with
        // the left column.
        upperBuildGBC.gridx = 2;
        upperBuildGBC.gridy = 0;
        upperBuildGBC.weightx = 0.0;
        // ospatarLabel and locatieLabel are created here, replacing whatever the inherited fields
        // held. The category, subcategory, product and grouping labels are used as they come from
        // the base.
        ospatarLabel = new JLabel(LangRoAll.operator);
        paramsPanel.add(ospatarLabel, upperBuildGBC);
        upperBuildGBC.gridx++;
        upperBuildGBC.weightx = 1.0;
        paramsPanel.add(ospatarCombo, upperBuildGBC);
        upperBuildGBC.gridy++;
        upperBuildGBC.gridx = 2;
        upperBuildGBC.weightx = 0.0;
        locatieLabel = new JLabel(LangRoAll.locatie);
        paramsPanel.add(locatieLabel, upperBuildGBC);
        upperBuildGBC.gridx++;
        upperBuildGBC.weightx = 1.0;
        paramsPanel.add(locatieCombo, upperBuildGBC);
        upperBuildGBC.gridy++;
        upperBuildGBC.gridx = 2;
        upperBuildGBC.weightx = 0.0;
        // The payment-mode label is not kept in a field, so it cannot be reached to change its
        // text later.
        paramsPanel.add(new JLabel(LangRoAll.modPlata), upperBuildGBC);
        upperBuildGBC.gridx++;
        upperBuildGBC.weightx = 1.0;
        paramsPanel.add(tipPlata, upperBuildGBC);
        upperBuildGBC.gridx = 2;
        upperBuildGBC.gridy++;
        upperBuildGBC.weightx = 0.0;
        paramsPanel.add(grupareLabel, upperBuildGBC);
        upperBuildGBC.gridx++;
        upperBuildGBC.weightx = 1.0;
        paramsPanel.add(grupareCombo, upperBuildGBC);

        return paramsPanel;
    }
}
