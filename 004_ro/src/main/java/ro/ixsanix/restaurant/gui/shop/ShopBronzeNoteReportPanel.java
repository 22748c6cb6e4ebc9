/*
 * Adapts the inherited note report for the shop: it sets the table's column titles and builds a
 * reduced filter panel with only the tura, operator and comanda selectors. It also builds a totals
 * row with two bulk actions on the rows currently loaded in data. One action reprocesses the stock
 * sheet by notifying listeners once per order. The other deletes the orders and then reloads the
 * table from logic with the current criteria. doStuff defers to the parent and afterwards turns
 * off two popup options.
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
import ro.ixsanix.restaurant.gui.reports.NoteReportPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ShopBronzeNoteReportPanel extends NoteReportPanel {

    static{
        // columns is assigned in a static block, so it is a static field inherited from the
        // parent. Once this class loads, the new titles apply to every reader of that field, not
        // only to instances of this class.
        columns = new String[] {LangRoAll.operatorPOSTotal, LangRoAll.produs, LangRoAll.cantitate,
                LangRoAll.suma, LangRoAll.inchisComanda};
    }

    @Override public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;

        // Labels get weightx 0 and the combos weightx 1, so any extra width goes to the combo
        // column. Each new row resets gridx to 0 and advances gridy.
        c.weightx = 0;
        ture = new JComboBox<>();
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
        waiters = new JComboBox<>();
        result.add(waiters, c);

        tables = new JComboBox<>();
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.comanda), c);
        c.gridx++;
        c.weightx = 1;
        result.add(tables, c);

        // These inherited components are created but never added to this panel, so they are
        // non-null yet not shown.
        clienti = new JComboBox<>();
        angajati = new JComboBox<>();
        modPlata = new JComboBox<>();
        tip = new JComboBox<>();
        detalii = new JTextField(10);
        return result;
    }

    @Override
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
        // Captured so the listeners below can pass this panel as the dialog parent and as the
        // component argument of deleteOrder.
        final JComponent panel = this;
        //buton reprocesare fisa de stoc
        c.gridx++;
        JButton stoc = new JButton(LangRoAll.reproceseazaFisaStoc);
        stoc.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                if(!DialogUtils.confirmDialog(panel, LangRoAll.reprocesamFisaStocPtNote, LangRoAll.confirmare)) return;
                //a doua confirmare: reprocesarea poate deregla fisa de stoc
                if(!DialogUtils.confirmDialog(panel, LangRoAll.putemDereglaFisaStoc, LangRoAll.confirmare)) return;
                // Two confirmations must both pass. Notification code 104 is sent only when a
                // row's order id differs from the previous row's, so only consecutive duplicates
                // are skipped. Example: rows with order ids 5, 5, 7, 5 produce notifications for
                // 5, 7 and 5.
                int lastOrder = -1;
                for(int i=0;i<data.size();i++) {
                    NoteView noteView = (NoteView) data.elementAt(i);
                    Order o = logic.getOrderById(noteView.getIdOrder());
                    if (lastOrder != o.getId()) {
                        logic.notifyObjectListeners(104, o);
                        System.out.println("Am procesat i=" + i + " din size=" + data.size() + " timestamp=" + new Timestamp(o.getStopTime()));
                    }
                    lastOrder = o.getId();
                }
            }
        });
        result.add(stoc, c);
        //buton stergere comenzi selectate
        c.gridx++;
        JButton sterge = new JButton(LangRoAll.sterge);
        sterge.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Does nothing at all unless allowStergere is set in the configuration; when it
                // is, one confirmation is asked before any deletion.
                if(!VpConfig.getInstance().allowStergere) return;
                if(!DialogUtils.confirmDialog(panel, LangRoAll.stergemNoteleSelectate, LangRoAll.confirmare)) return;
                User currentLoggedUser = AdministrationPanel.loggedUser;
                // Goes over every row in data, not over a table selection. Rows whose order lookup
                // returns null are skipped, and deleteOrder receives the logged-in user, an empty
                // string, this panel and false.
                for(int i=0;i<data.size();i++) {
                    NoteView nv = (NoteView)data.elementAt(i);
                    Order or = logic.getOrderById(nv.getIdOrder());
                    if(or == null) continue;
                    logic.deleteOrder(or, currentLoggedUser, "", panel, false);
                }
                //reincarcam tabela dupa stergere note
                tm.refresh(logic.getNote(criteria, false, whatToPrint));
            }
        });
        result.add(sterge, c);
        // Created here but not added to the totals layout, so it holds a label that is never
        // displayed.
        totalDiscount = new JLabel("");

        return result;
    }

    @Override public void doStuff() {
        // The popup flags are cleared only after super.doStuff, so anything that runs inside
        // super.doStuff still sees their earlier values.
        super.doStuff();
        popupShowExportCiel = false;
        popupShowFacturare = false;
    }
}
