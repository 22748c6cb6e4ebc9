/*
 * Adapts the inherited note report for the Bronze shop. It fixes the table columns, shows only the
 * shift, operator and order filters, and puts a total label and two buttons under the table. One
 * button sends each listed order to the logic's object listeners with event code 104. The other
 * deletes every listed order, only when the configuration allows deletion, and then reloads the
 * table. doStuff() lets the base report build first and then clears two popup flags.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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

public class ShopBronzeNoteReportPanel extends NoteReportPanel {

    static {
        columns = new String[]{
                LangRoAll.operatorPOSTotal,
                LangRoAll.produs,
                LangRoAll.cantitate,
                LangRoAll.suma,
                LangRoAll.inchisComanda
        };
    }

    @Override
    public JPanel buildCustomParamsPanel() {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.insets = new Insets(2, 2, 2, 2);
        g.gridheight = 1;
        g.gridwidth = 1;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.anchor = GridBagConstraints.WEST;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.gridy = 0;
        g.gridx = 0;
        // weightx is set to 0 for each label and to 1 for each combo, so the label column keeps
        // its width and the combos take the extra space.
        g.weightx = 0.0;
        ture = new JComboBox<>();
        ret.add(new JLabel(LangRoAll.tura), g);
        g.gridx++;
        g.weightx = 1.0;
        ret.add(ture, g);
        g.gridx = 0;
        g.gridy++;
        g.weightx = 0.0;
        ret.add(new JLabel(LangRoAll.operator), g);
        g.gridx++;
        g.weightx = 1.0;
        waiters = new JComboBox<>();
        ret.add(waiters, g);
        tables = new JComboBox<>();
        g.gridx = 0;
        g.gridy++;
        g.weightx = 0.0;
        ret.add(new JLabel(LangRoAll.comanda), g);
        g.gridx++;
        g.weightx = 1.0;
        ret.add(tables, g);
        // These controls are created but never added to the panel, so the inherited fields are
        // non-null while the user cannot see them.
        clienti = new JComboBox<>();
        angajati = new JComboBox<>();
        modPlata = new JComboBox<>();
        tip = new JComboBox<>();
        detalii = new JTextField(10);
        return ret;
    }

    @Override
    public JPanel buildTotalPanel() {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.insets = new Insets(2, 2, 2, 2);
        g.gridheight = 1;
        g.gridwidth = 1;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.anchor = GridBagConstraints.CENTER;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.gridy = 0;
        g.gridx = 0;
        ret.add(new JLabel(LangRoAll.total), g);
        g.gridx++;
        totalSuma = new JLabel("");
        ret.add(totalSuma, g);

        // Inside the anonymous listeners, this would refer to the listener, so self is used
        // instead as the dialog parent and as the argument to deleteOrder.
        final ShopBronzeNoteReportPanel self = this;
        g.gridx++;
        JButton b2 = new JButton(LangRoAll.reproceseazaFisaStoc);
        b2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(self, LangRoAll.reprocesamFisaStocPtNote, LangRoAll.confirmare)) {
                    // Two confirmations are needed before anything runs; declining either one does
                    // nothing.
                    if (DialogUtils.confirmDialog(self, LangRoAll.putemDereglaFisaStoc, LangRoAll.confirmare)) {
                        // lastID starts at -1 and holds the previous row's order id, so only
                        // adjacent rows of the same order are merged. For example, rows with
                        // orders 7, 7, 9 notify the listeners twice; rows with 7, 9, 7 notify them
                        // three times.
                        int lastID = -1;
                        for (int i = 0; i < data.size(); i++) {
                            NoteView nv = data.elementAt(i);
                            Order o = logic.getOrderById(nv.getIdOrder());
                            // several rows can belong to the same order; notify once per order
                            if (lastID != o.getId()) {
                                logic.notifyObjectListeners(104, o);
                                System.out.println("Am procesat i=" + i + " din size=" + data.size() + " timestamp=" + new Timestamp(o.getStopTime()));
                            }
                            lastID = o.getId();
                        }
                    }
                }
            }
        });
        ret.add(b2, g);

        g.gridx++;
        JButton b = new JButton(LangRoAll.sterge);
        b.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // When allowStergere is false, the button does nothing and shows no dialog.
                if (VpConfig.getInstance().allowStergere) {
                    if (DialogUtils.confirmDialog(self, LangRoAll.stergemNoteleSelectate, LangRoAll.confirmare)) {
                        User u = AdministrationPanel.loggedUser;
                        // Walks every row currently in data as the logged-in user. Rows whose
                        // order lookup returns null are skipped.
                        for (int i = 0; i < data.size(); i++) {
                            NoteView nv = data.elementAt(i);
                            Order o = logic.getOrderById(nv.getIdOrder());
                            if (o != null) {
                                logic.deleteOrder(o, u, "", self, false);
                            }
                        }
                        // Once all deletions are done, the table is refilled by querying the notes
                        // again with the same criteria and whatToPrint.
                        tm.refresh(logic.getNote(criteria, false, whatToPrint));
                    }
                }
            }
        });
        ret.add(b, g);

        // Created but not added, so the inherited discount label exists without being shown.
        totalDiscount = new JLabel("");
        return ret;
    }

    @Override
    public void doStuff() {
        super.doStuff();
        // Both flags are cleared after super.doStuff() returns. The base setup therefore runs with
        // their earlier values, and only later reads see false.
        popupShowExportCiel = false;
        popupShowFacturare = false;
    }
}
