/*
 * Gives the inherited sales report its own total area and filter layout. buildTotalPanel places a
 * single multi-line label holding the total. buildCustomParamsPanel first calls initComboBoxes,
 * then arranges the filter labels and combos in two label-control column pairs of four rows each.
 * The left pair holds shift, sectie, category and product. The right pair holds operator,
 * location, payment type and grouping.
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
    @Override
    public JPanel buildTotalPanel() {
        JPanel totalPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = gbc.weighty = 1.0;
        gbc.gridheight = gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridx = 0;
        gbc.gridy = 0;

        // A new label replaces the inherited totalLabel on every call, starting with only the
        // total caption. Fill NONE with a WEST anchor keeps it at its natural size on the left.
        totalLabel = new JMultilineLabel();
        totalLabel.setText(LangRoAll.total);
        totalPanel.add(totalLabel, gbc);
        return totalPanel;
    }

    @Override
    public JPanel buildCustomParamsPanel() {

        // Called before any combo is placed, since the combos added below are inherited fields
        // that this method does not create itself.
        initComboBoxes();

        JPanel reportParametersPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;

        // Each row puts a label with weightx 0 beside a control with weightx 1, so the controls
        // absorb the extra width.
        gbc.weightx = 0;
        reportParametersPanel.add(new JLabel(LangRoAll.tura), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        reportParametersPanel.add(shiftCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        reportParametersPanel.add(sectieLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        reportParametersPanel.add(sectieCombo, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        reportParametersPanel.add(categorieLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        reportParametersPanel.add(categorieCombo, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        reportParametersPanel.add(produsLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        reportParametersPanel.add(produsCombo, gbc);

        // The right column pair restarts at gridx 2 and gridy 0, producing a 4x4 grid. Operator
        // lands at (2,0), location at (2,1), payment type at (2,2) and grouping at (2,3).
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0;
        // The operator and location labels are created here. The sectie, categorie, produs and
        // grouping labels are inherited and used as they are.
        operatorLabel = new JLabel(LangRoAll.operator);
        reportParametersPanel.add(operatorLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        reportParametersPanel.add(waiterCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 2;
        gbc.weightx = 0;
        locationLabel = new JLabel(LangRoAll.locatie);
        reportParametersPanel.add(locationLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        reportParametersPanel.add(locationCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 2;
        gbc.weightx = 0;
        reportParametersPanel.add(new JLabel(LangRoAll.modPlata), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        reportParametersPanel.add(paymentTypeCombo, gbc);


        gbc.gridx = 2;
        gbc.gridy++;
        gbc.weightx = 0;
        reportParametersPanel.add(groupingLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        reportParametersPanel.add(groupingCombo, gbc);
        return reportParametersPanel;
    }

}
