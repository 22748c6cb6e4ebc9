/*
 * Narrows the base cash report's filter area to four labelled rows: shift, operator, order and
 * payment type, with each combo in the stretching right column. The location and client combos are
 * created but not added, so those fields hold combos that never appear.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.reports.MonetarReportPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ShopMonetarReportPanel extends MonetarReportPanel {
    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx  = 1;
        c.weighty  = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;
        // weightx starts at 0 for label cells, and each row sets it to 1 before adding its combo,
        // so only the right column widens.
        c.weightx  = 0;

        result.add(new JLabel(LangRoAll.tura), c);
        c.gridx++;
        c.weightx = 1;
        ture = new JComboBox();
        result.add(ture, c);

        // Each new row moves gridy down one and resets gridx and weightx to the label column.
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;

        result.add(new JLabel(LangRoAll.operator), c);
        c.gridx++;
        c.weightx = 1;
        waiters = new JComboBox();
        result.add(waiters, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;

        result.add(new JLabel(LangRoAll.comanda), c);
        c.gridx++;
        c.weightx = 1;
        tables = new JComboBox();
        result.add(tables, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;

        result.add(new JLabel(LangRoAll.modPlata), c);
        c.gridx++;
        c.weightx = 1;
        modPlata = new JComboBox();
        result.add(modPlata, c);

        locatieCombo = new JComboBox();
        clienti = new JComboBox();

        return result;
    }
}
