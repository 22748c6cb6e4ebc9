/*
 * Customizes the base note report for the lite shop setup. A static block swaps in a five-column
 * header, buildCustomParamsPanel shows only the shift, operator and order filters, and
 * buildTotalPanel shows the total plus a delete button. The delete button walks every row in the
 * inherited data list, deletes each matching order through logic, and then reloads the table from
 * logic.getNote with the current criteria. doStuff runs the base setup and afterwards clears two
 * popup flags.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.reports.NoteReportPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ShopLiteNoteReportPanel extends NoteReportPanel {

    static {
        columns = new String[] {LangRoAll.operatorPOSTotal, LangRoAll.produs,LangRoAll.cantitate, LangRoAll.suma,
                    LangRoAll.inchisComanda};
    }

    public ShopLiteNoteReportPanel() {
        super();
    }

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
        // weightx is reset to 0 so label cells stay narrow; each row then sets it to 1 for its
        // combo, so extra width goes to the right column.
        c.weightx  = 0;

        ture = new JComboBox();
        result.add(new JLabel(LangRoAll.tura), c);
        c.gridx++;
        c.weightx = 1;
        result.add(ture, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;

        result.add(new JLabel(LangRoAll.operator), c);
        c.gridx++;
        c.weightx = 1;
        waiters = new JComboBox();
        result.add(waiters, c);

        tables = new JComboBox();
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.comanda), c);
        c.gridx++;
        c.weightx = 1;
        result.add(tables, c);

        // These components are assigned to their fields but never added to the returned panel, so
        // the fields are non-null while nothing for them appears on screen.
        clienti = new JComboBox();
        angajati = new JComboBox();
        modPlata = new JComboBox();
        tip = new JComboBox();
        detalii = new JTextField(10);

        return result;
    }

    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.total), c);

        c.gridx++;
        totalSuma = new JLabel("");
        result.add(totalSuma, c);

        // Captured so the anonymous listener can use it as the parent for the confirm dialog and
        // pass it to deleteOrder.
        JComponent panel = this;
        c.gridx++;
        JButton sterge = new JButton(LangRoAll.sterge);
        sterge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Deletion needs both the configuration switch and a confirmed dialog; if either
                // is false, nothing is deleted and the table is not reloaded.
                boolean allow = VpConfig.getInstance().allowStergere;

                if (allow) {
                    allow = DialogUtils.confirmDialog(panel, LangRoAll.stergemNoteleSelectate, LangRoAll.confirmare);

                    if (allow) {
                        User currentLoggedUser = AdministrationPanel.loggedUser;
                        // Each row's order is looked up again by its id, and a null lookup result
                        // is skipped rather than passed to deleteOrder.
                        for (int i = 0; i < data.size(); i++) {
                            NoteView nv = (NoteView) data.elementAt(i);
                            Order order = logic.getOrderById(nv.getIdOrder());

                            if (order != null) {
                                logic.deleteOrder(order, currentLoggedUser, "", panel, false);
                            }
                        }

                        // Runs once after the loop, reloading the table model with the same
                        // criteria and whatToPrint so the view reflects the deletions.
                        tm.refresh(logic.getNote(criteria, false, whatToPrint));
                    }
                }
            }
        });
        result.add(sterge, c);

        // Created but not added, so this panel shows no discount total.
        totalDiscount = new JLabel("");

        return result;
    }
    public void doStuff() {
        // The base setup runs first, so the two flags cleared after it overwrite whatever values
        // it set.
        super.doStuff();
        popupShowExportCiel = false;
        popupShowFacturare = false;
    }

}
