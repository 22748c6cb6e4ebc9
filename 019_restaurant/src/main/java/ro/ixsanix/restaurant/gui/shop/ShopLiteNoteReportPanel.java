/*
 * Narrows the inherited note report to a smaller set of filters and a total area with a delete
 * button. A static initialiser replaces the report's column names with five columns when the class
 * is first loaded. buildCustomParamsPanel places only the shift, operator and order filters. It
 * still creates the remaining combos and the details field, which are not added to the panel.
 * buildTotalPanel shows the total and a button that deletes every order behind the listed notes,
 * then reloads the table.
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
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.gui.reports.NoteReportPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ShopLiteNoteReportPanel extends NoteReportPanel {

    static {
        // columnNames is static and not declared in this class, so this assignment writes the one
        // field shared with the parent class. It happens when this class is initialised.
        columnNames = new String[]{
                LangRoAll.operatorPOSTotal,
                LangRoAll.produs,
                LangRoAll.cantitate,
                LangRoAll.suma,
                LangRoAll.inchisComanda,
        };
    }

    @Override
    public JPanel buildCustomParamsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = gbc.gridwidth = 1;
        gbc.weightx = gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Each row puts a label in column 0 with weightx 0 and its control in column 1 with
        // weightx 1, so only the controls take up extra width.
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0;
        shiftCombo = new JComboBox<>();
        panel.add(new JLabel(LangRoAll.tura), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        panel.add(shiftCombo, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        panel.add(new JLabel(LangRoAll.operator), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        operatorCombo = new JComboBox<>();
        panel.add(operatorCombo, gbc);
        tableCombo = new JComboBox<>();

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        panel.add(new JLabel(LangRoAll.comanda), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        panel.add(tableCombo, gbc);

        // These components are created but never added to the returned panel.
        clientCombo = new JComboBox<>();
        employeeCombo = new JComboBox<>();
        paymentCombo = new JComboBox<>();
        typeCombo = new JComboBox<>();
        detailsField = new JTextField(10);
        return panel;
    }

    @Override
    public JPanel buildTotalPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = gbc.gridwidth = 1;
        gbc.weightx = gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;
        panel.add(new JLabel(LangRoAll.total), gbc);
        gbc.gridx++;
        totalLabel = new JLabel("");
        panel.add(totalLabel, gbc);
        // Captures the outer panel, because inside the anonymous listener `this` refers to the
        // listener.
        final ShopLiteNoteReportPanel self = this;
        gbc.gridx++;
        JButton stergeNotele = new JButton(LangRoAll.sterge);
        stergeNotele.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both the VpConfig allowStergere flag and the user's confirmation are required.
                // Because && short-circuits, no dialog appears when the flag is off.
                if (VpConfig.getInstance().allowStergere && DialogUtils.confirmDialog((JComponent) self, LangRoAll.stergemNoteleAfisate, LangRoAll.confirmare)) {
                    // The logged-in user is read once and passed to every delete in the loop.
                    User user = AdministrationPanel.loggedUser;
                    // Each row is treated as a NoteView, and its order is looked up by id. Ids
                    // that no longer resolve to an order are skipped. Example: with three rows
                    // where the second order is gone, deleteOrder runs twice.
                    for (int i = 0; i < data.size(); i++) {
                        NoteView noteView = (NoteView) data.elementAt(i);
                        TableVisit order = restLogic.getOrderById(noteView.getIdOrder());
                        if (order != null) {
                            restLogic.deleteOrder(order, user, "", (JComponent) self, false);
                        }
                    }
                    // Re-queries the notes with the current criteria and whatToPrint, so the
                    // deleted notes drop out of the table.
                    tableModel.refresh(restLogic.getNote(criteria, false, whatToPrint));
                }
            }
        });
        panel.add(stergeNotele, gbc);
        // Created but not added to the returned panel.
        discountLabel = new JLabel("");
        return panel;
    }


    @Override
    public void doStuff() {
        // The two menu flags are cleared only after the parent's doStuff has finished.
        super.doStuff();
        super.showCielExportMenu = false;
        super.showInvoiceMenu = false;
    }
}
