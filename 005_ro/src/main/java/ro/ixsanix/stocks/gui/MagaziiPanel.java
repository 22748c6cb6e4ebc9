/*
 * Shows every store (magazie) from StockLogic in a read-only seven-column table, with a one-row
 * form below it for adding, editing and deleting stores. The table model reads each column
 * straight from the Magazie in that row. A right-button popup on a row calls loadMagazie, which
 * fills the form and sets selectedMagazie. The Save button then updates that store, or adds a new
 * one when selectedMagazie is null. After a save or delete the table data is reloaded and the form
 * is cleared through loadMagazie(null).
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Store chooser/editor
 */
public class MagaziiPanel extends AbstractListPanel {
    /**
     * Store being edited; null means the form is in add mode, so Save creates a new store and
     * Delete does nothing.
     */
    private Magazie selectedMagazie;
    private JTextField nameField;
    private JTextField mpAccountField;
    private JTextField goodsAccountField;
    private JTextField tvaDeductibleAccountField;
    private JTextField tvaNonExigibleAccountField;
    private JTextField markupAccountField;
    private JCheckBox goodsCheckBox;
    /**
     * When false, the account fields stay off the form and the five account columns are squeezed
     * to zero width, but the stored account values are still passed through.
     */
    private boolean showAccounts = true;
    /**
     * Checkbox state that loadMagazie(null) restores when the form is cleared.
     */
    private boolean defaultGoods = false;

    /**
     * Keeps the field defaults: accounts shown and the goods box cleared on reset.
     */
    public MagaziiPanel() {
        super();
    }// end constructor

    /**
     * Constructor<br>
     * @param showAccounts if true shows account numbers
     * @param defaultGoods if true the goods checkbox starts selected
     */
    public MagaziiPanel(boolean showAccounts, boolean defaultGoods) {
        super();
        this.showAccounts = showAccounts;
        this.defaultGoods = defaultGoods;
    }

    /**
     * Column order must match buildTypes and the switch in getValueAt index for index, seven
     * entries each.
     */
    public String[] buildColumns() {
        return new String[] { "Magazie", "Cont MP", "Cont Marfuri", "Cont TVA ded", "Cont TVA neex", "Cont Adaos",
                "Marfa" };
    }// end buildColumns

    /**
     * The last column is declared Boolean to match the boxed value getValueAt returns for column
     * 6.
     */
    public Class[] buildTypes() {
        Class[] colClasses = new Class[] { String.class, String.class, String.class, String.class, String.class,
                String.class, Boolean.class };
        return colClasses;
    }// end buildTypes

    public Vector buildData() {
        Vector data = StockLogic.getInstance().getMagazii();
        return data;
    }// end buildData

    /**
     * The model is fully read-only: cells are never editable and setValueAt ignores writes, so all
     * changes go through the form below.
     */
    public AbstractTM buildTableModel() {
        AbstractTM tableModel = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public final boolean isCellEditable(int row, int column) {
                return false;
            }// end isCellEditable

            public final void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                // not editable
            }// end setValueAt

            public final Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // Assumes every element of the data vector is a Magazie; any other element would
                // throw ClassCastException here.
                Magazie magazie = (Magazie) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return magazie.getLabel();
                    case 1:
                        return magazie.getContMateriiPrime();
                    case 2:
                        return magazie.getContMarfuri();
                    case 3:
                        return magazie.getContTvaDeductibil();
                    case 4:
                        return magazie.getContTvaNeexigibil();
                    case 5:
                        return magazie.getContAdaos();
                    case 6:
                        // Boxed so the value matches the Boolean.class type declared for this
                        // column.
                        return new Boolean(magazie.isMagazieMarfa());
                }// end switch
                // Reached only for an index outside 0 to 6.
                return null;
            }// end getValueAt
        });// end abstractTM
        return tableModel;
    }// end buildTableModel

    /**
     * Lays everything out on grid row 0, moving gridx one cell per component, with labels at
     * weight 0 and inputs at weight 1. With accounts shown, the name takes cells 0 to 1, the
     * accounts 2 to 11, the goods label and box 12 to 13, and Save and Delete 14 and 15. Without
     * them, goods takes 2 to 3 and the buttons 4 and 5.
     */
    public JPanel getBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.insets = new Insets(2, 0, 2, 0);

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0;
        panel.add(new JLabel("Nume"), gc);
        gc.gridx++;
        gc.weightx = 1;
        nameField = new JTextField(10);
        panel.add(nameField, gc);
        // All five account fields are built even when hidden, so the save handler and loadMagazie
        // can always read and write them without null checks.
        mpAccountField = new JTextField(5);
        goodsAccountField = new JTextField(5);
        tvaDeductibleAccountField = new JTextField(5);
        tvaNonExigibleAccountField = new JTextField(5);
        markupAccountField = new JTextField(5);

        if (showAccounts) {
            gc.gridx++;
            gc.weightx = 0;
            panel.add(new JLabel("Cont MP"), gc);
            gc.gridx++;
            gc.weightx = 1;
            panel.add(mpAccountField, gc);

            gc.gridx++;
            gc.weightx = 0;
            panel.add(new JLabel("Cont Marfuri"), gc);
            gc.gridx++;
            gc.weightx = 1;
            panel.add(goodsAccountField, gc);

            gc.gridx++;
            gc.weightx = 0;
            panel.add(new JLabel("Cont TVA ded"), gc);
            gc.gridx++;
            gc.weightx = 1;
            panel.add(tvaDeductibleAccountField, gc);

            gc.gridx++;
            gc.weightx = 0;
            panel.add(new JLabel("Cont TVA neex"), gc);
            gc.gridx++;
            gc.weightx = 1;
            panel.add(tvaNonExigibleAccountField, gc);

            gc.gridx++;
            gc.weightx = 0;
            panel.add(new JLabel("Cont Adaos"), gc);
            gc.gridx++;
            gc.weightx = 1;
            panel.add(markupAccountField, gc);
        }// end if

        gc.gridx++;
        gc.weightx = 0;
        panel.add(new JLabel("Marfa"), gc);
        gc.gridx++;
        gc.weightx = 1;
        goodsCheckBox = new JCheckBox();
        panel.add(goodsCheckBox, gc);

        // Kept as a final local so the anonymous save listener can pass this panel as the error
        // dialog's parent.
        final MagaziiPanel magaziiPanel = this;

        gc.gridx++;
        gc.weightx = 0;
        JButton button = new JButton(LangRoAll.salveaza);
        button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                String name = nameField.getText();
                // Nothing is saved unless the validator accepts the name; otherwise an error
                // dialog is shown and focus goes back to the name field.
                if (Validators.correctString(name)) {
                    if (selectedMagazie == null) {
                        // Hidden account fields are still read here; they hold whatever the last
                        // loadMagazie put in them, empty text in add mode.
                        StockLogic.getInstance().addMagazie(name, mpAccountField.getText(),
                                goodsAccountField.getText(), tvaDeductibleAccountField.getText(),
                                tvaNonExigibleAccountField.getText(), markupAccountField.getText(),
                                goodsCheckBox.isSelected());
                    } else {
                        // When accounts are hidden, the hidden fields still hold the values
                        // loadMagazie copied from this store, so an update passes the existing
                        // accounts back unchanged.
                        StockLogic.getInstance().updateMagazie(selectedMagazie.getId(), name,
                                mpAccountField.getText(), goodsAccountField.getText(),
                                tvaDeductibleAccountField.getText(), tvaNonExigibleAccountField.getText(),
                                markupAccountField.getText(), goodsCheckBox.isSelected());
                        // Returns the form to add mode so the next Save creates a store instead of
                        // changing this one again.
                        selectedMagazie = null;
                    }// end if-else
                    refreshTable();
                    // Clears every field and resets the goods box to defaultGoods after a
                    // successful save.
                    loadMagazie(null);
                    nameField.requestFocus();
                } else {
                    DialogUtils.errorDialog((JPanel) magaziiPanel, "Completati numele magaziei", LangRoAll.nuPotContinua);
                    nameField.requestFocus();
                }// end if-else
            }// end actionPerformed
        });
        panel.add(button, gc);

        gc.gridx++;
        gc.weightx = 0;
        JButton deleteButton = new JButton(LangRoAll.sterge);
        deleteButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // With no store loaded into the form there is nothing to delete, so the click is
                // ignored without a message.
                if (selectedMagazie == null) {
                    return;
                }// end if
                if (DialogUtils.confirmDialog(
                        MagaziiPanel.this,
                        "Aceasta magazie si toate cantitatile asociate ei vor fi sterse.\nContinuati",
                        LangRoAll.confirmare)) {
                    StockLogic.getInstance().deleteMagazie(selectedMagazie.getId());
                    // Reloads the model from StockLogic so the deleted row disappears before the
                    // success dialog opens.
                    tm.refresh(buildData());
                    DialogUtils.okDialog(MagaziiPanel.this, LangRoAll.operatieExecutata, LangRoAll.succes);
                    loadMagazie(null);
                }// end if
            }// end actionPerformed
        });
        panel.add(deleteButton, gc);

        panel.setBorder(new TitledBorder("Adaugare magazie"));
        return panel;
    }// end getBottomPanel

    /**
     * Runs display first, then attaches the popup listener to the table and hides the account
     * columns when showAccounts is false.
     */
    public void doStuff() {
        display();
        table.addMouseListener(new MouseListener() {
            public final void mouseClicked(MouseEvent e) {
            }// end mouseClicked

            public final void mouseReleased(MouseEvent e) {

            }// end mouseReleased

            public final void mouseEntered(MouseEvent e) {
            }// end mouseEntered

            public final void mouseExited(MouseEvent e) {
            }// end mouseExited

            public final void mousePressed(MouseEvent e) {
                // left clicks do not open the popup
                int modifiers = e.getModifiers();
                // A press with the left button bit set is ignored, so only right or middle presses
                // open the edit popup.
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                    return;
                }// end if

                JTable currentTable = (JTable) e.getSource();

                final int rowIndex = currentTable.rowAtPoint(e.getPoint());
                // if no row or node is clicked on, return
                if (rowIndex == -1) {
                    return;
                }// end if

                // Captured as a final local so the menu item's listener loads the row that was
                // pressed, even if the table changes before the item is chosen.
                final Magazie objectAt = (Magazie) tm.getObjectAt(rowIndex);
                final JPopupMenu menu = new JPopupMenu();
                JMenuItem item = new JMenuItem(LangRoAll.modifica);
                menu.add(item);

                item.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        loadMagazie(objectAt);
                        menu.setVisible(false);
                    }// end actionPerformed
                });
                menu.show(e.getComponent(), e.getX(), e.getY());
            }// end mousePressed
        });
        TableColumnModel columnModel = table.getColumnModel();
        if (!showAccounts) {
            // Columns 1 to 5 are the account columns from buildColumns; a maximum width of 0 hides
            // them while keeping the column indexes unchanged.
            columnModel.getColumn(1).setMaxWidth(0);
            columnModel.getColumn(2).setMaxWidth(0);
            columnModel.getColumn(3).setMaxWidth(0);
            columnModel.getColumn(4).setMaxWidth(0);
            columnModel.getColumn(5).setMaxWidth(0);
        }// end if
    }// end doStuff

    /**
     * Needs getBottomPanel to have run first, since all the fields it writes are created there. A
     * null argument clears the form and sets add mode; any other store copies its seven values
     * into the matching fields.
     */
    final void loadMagazie(Magazie magazie) {
        selectedMagazie = magazie;
        if (selectedMagazie != null) {
            nameField.setText(selectedMagazie.getLabel());
            mpAccountField.setText(selectedMagazie.getContMateriiPrime());
            goodsAccountField.setText(selectedMagazie.getContMarfuri());
            tvaDeductibleAccountField.setText(selectedMagazie.getContTvaDeductibil());
            tvaNonExigibleAccountField.setText(selectedMagazie.getContTvaNeexigibil());
            markupAccountField.setText(selectedMagazie.getContAdaos());
            goodsCheckBox.setSelected(selectedMagazie.isMagazieMarfa());
        } else {
            nameField.setText("");
            mpAccountField.setText("");
            goodsAccountField.setText("");
            tvaDeductibleAccountField.setText("");
            tvaNonExigibleAccountField.setText("");
            markupAccountField.setText("");
            // Cleared forms start from defaultGoods rather than false.
            goodsCheckBox.setSelected(defaultGoods);
        }// end if-else
    }// end loadMagazie
}// end MagaziiPanel
