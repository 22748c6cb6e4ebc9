/*
 * Narrows the base note report to a shop layout. A static block swaps the column headers, and the
 * parameter panel shows only shift, operator and order selectors. The totals panel adds a button
 * that deletes every listed note's order and then reloads the table. doStuff runs the base setup
 * and then switches off two popup options.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.gui.reports.NoteReportPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ShopLiteNoteReportPanel extends NoteReportPanel {
    static {
        // columns is assigned without qualification inside a static initializer, so it is a static
        // field inherited from the hierarchy. It runs once, when this class is first loaded, and
        // it replaces the shared array for every class that reads that same field, not just for
        // this panel.
        columns = new String[] {
                LangRoAll.operatorPOSTotal, LangRoAll.produs,  LangRoAll.cantitate,  LangRoAll.suma, LangRoAll.inchisComanda};
    }
    public ShopLiteNoteReportPanel() {
        super ();
    }

    @Override
    public JPanel buildCustomParamsPanel() {
        // row counts grid rows, and each label and combo pair fills columns 0 and 1 of one row.
        // The labels get weightx 0 and the combos 1, so any extra width goes to the combo.
        int row = 0;
        JPanel all = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2,2,2,2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor =GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = row;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        ture = new JComboBox();
        all.add(new JLabel(LangRoAll.tura), gbc);
        gbc.gridx ++;
        gbc.weightx = 1.0;
        all.add(ture, gbc);
        row++;

        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        all.add(new JLabel(LangRoAll.operator) , gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        waiters = new JComboBox();
        all.add(waiters , gbc);
        row++;

        // The order selector goes on row 2, below shift (row 0) and operator (row 1).
        tables = new JComboBox();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        all.add(new JLabel(LangRoAll.comanda) , gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        all.add(tables , gbc);

        // filters not shown in this panel but still expected by the base report
        clienti = new JComboBox();
        angajati = new JComboBox();
        modPlata = new JComboBox();
        tip = new JComboBox();
        detalii = new JTextField(10);

        // Only these three rows are placed on the panel; the combos and the text field created
        // just above are never added to it.
        return all;
    }

    @Override
    public JPanel buildTotalPanel() {
        JPanel all = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2,2,2,2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor =GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;
        all.add(new JLabel(LangRoAll.total), gbc);
        gbc.gridx++;

        // The label starts empty, with no amount shown until its text is set elsewhere.
        totalSuma = new JLabel("");
        all.add(totalSuma,gbc);
        // Inside the anonymous listener, this would mean the listener, so the panel is captured
        // here. It serves as the dialog parent and is passed to deleteOrder.
        final ShopLiteNoteReportPanel owner = this;
        gbc.gridx++;
        JButton sterge = new JButton( LangRoAll.sterge);
        sterge.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The flag is read on every click, so a config change applies without rebuilding
                // the panel. When it is false the click does nothing and shows no message.
                boolean allowStergere = VpConfig.getInstance().allowStergere;
                if (allowStergere) {
                    if (DialogUtils.confirmDialog(owner, LangRoAll.stergemNoteleSelectate,
                            LangRoAll.confirmare)) {
                        User loggedUser =
                                AdministrationPanel.loggedUser;

                        // Walks every NoteView currently in data and reloads each order by its id.
                        // An order that is no longer found comes back null and is skipped, not
                        // passed to deleteOrder.
                        for (int i = 0; i < data.size(); i++) {
                            NoteView noteView = (NoteView) data.elementAt(i);
                            Order dbOrder =
                                    logic.getOrderById(noteView.getIdOrder());
                            if (dbOrder != null) {
                                logic.deleteOrder(dbOrder, loggedUser, "", owner, false);
                            }
                        }
                        // After the deletions, the report is queried again with the same criteria
                        // and whatToPrint, and tm is refreshed, so the table shows what is left in
                        // storage.
                        tm.refresh(logic.getNote(criteria, false, whatToPrint));
                    }
                }
            }
        });
        all.add(sterge, gbc);
        // totalDiscount gets a label object but is not added to this panel, so it is never
        // displayed here.
        totalDiscount = new JLabel("");
       return all;
    }


    @Override
	public void doStuff() {
        // The two flags are set after the base setup returns, so they override whatever values
        // super.doStuff left in them.
        super.doStuff();
        popupShowExportCiel = false;
        popupShowFacturare = false;
    }
}
