/*
 * A Swing form for creating a tyre storage sheet (TyreSheet) and moving it through its statuses.
 * The sheet's stored tyres are kept as TyreStorageItem rows in a table model. The constructor
 * builds every widget, and doStuff then fills the lists and resets the form. setFisa either loads
 * a sheet with its items or clears everything for a new sheet. The item editor checks its fields,
 * builds a row and appends it to the table; recalculateTotals then derives the monthly figures
 * from all rows. The action buttons save the sheet or call changeStatus, and applyStatusButtons
 * enables only the controls allowed for the current status.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPriceProviderImpl;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Works on three shared pieces of state: currentFisa (null while a new, unsaved sheet is being
 * entered), the row vector inside itemTableModel, and the three monthly sums. Every action
 * listener reads or rewrites these.
 */
public class EditFisaPanel extends ReflectedJPanel implements CleanupRequired {

    private JComboBox carPositionCombo;
    private JComboBox tariffCombo;
    private JComboBox promotionCombo;
    private XComboBox clientCombo;
    private XComboBox tyreModelCombo;
    private MDateEntryField startDateField;
    private MDateEntryField endDateField;
    private JTextField carPlateField;
    private JTextField mileageField;
    private JTextField barcodeField;
    private JTextField wearField;
    private JTextField noteField;
    private JTextField widthField;
    private JTextField heightField;
    private JTextField diameterField;
    private JTextField dotField;
    private JTextField timeField;
    private JTextField depotPositionField;
    private JTextField rimField;
    /**
     * Backs clientCombo; it is reloaded by the ClientLogic listeners registered in doStuff, so new
     * clients show up without rebuilding the panel.
     */
    private FilterableComboBoxModel clientListModel;
    private FilterableComboBoxModel tyreModelListModel;
    JTable itemTable;
    /**
     * Holds the TyreStorageItem rows of the sheet being edited. Its data vector is passed directly
     * to saveContract, updateContract, payOrder, createInvoice and printContract, so the table
     * contents are what gets saved and billed.
     */
    AbstractTM itemTableModel;
    private JButton temporaryButton;
    private JButton advanceReceiptButton;
    private JButton advanceInvoiceButton;
    private JButton finishReceiptButton;
    private JButton finishInvoiceButton;
    private JButton contractButton;
    private JButton cancelButton;
    private JButton depositButton;
    private JButton addClientButton;
    private JButton addBarcodeButton;
    private JButton addTyreModelButton;
    private JButton labelButton;
    private JButton addItemButton;
    private JButton attachContractButton;
    private JButton finishReturnButton;
    private JButton attachReturnButton;
    private JButton viewContractButton;
    private JButton viewReturnButton;
    private JButton payReceiptButton;
    private JButton payInvoiceButton;
    /**
     * Used as the parent of confirmation dialogs, and by the cancel button to switch back to the
     * sheet list.
     */
    HotelAnvelopePanel parentPanel;
    private JCheckBox featureCheckBox;
    private JLabel grandTotalLabel;
    private JLabel discountLabel;
    private JLabel valueLabel;
    /**
     * The sheet being edited, or null for a new one. Its sequence holds the current EnvelopeStatus
     * code, which decides which cells and menu entries are editable.
     */
    TyreSheet currentFisa = null;
    /**
     * Sum of getRimPrice over rows with a positive product id. It is the monthly amount multiplied
     * by the month count in the advance payment buttons.
     */
    private float monthlyValue;
    /**
     * Sum of getExtraCharge (the promotion price difference) over the same rows as monthlyValue.
     */
    private float monthlyDiscount;
    /**
     * monthlyValue plus monthlyDiscount. It is shown in the "Valoare pe luna" label and passed to
     * printContract.
     */
    private float monthlyTotal;

    /**
     * Builds the widgets only. The combos for positions, tariffs and promotions stay empty until
     * doStuff runs, and fillItemDetails(null) needs them filled because it selects index 0.
     */
    public EditFisaPanel(HotelAnvelopePanel thePanel) {
        parentPanel = thePanel;
        initLayout();

    }

    /**
     * Builds the read-only overview table of the sheet's tyres, with a right-click menu for
     * modifying or deleting a row.
     */
    private JPanel buildItemsPanel() {

        final EditFisaPanel thisPanel = this;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        // There are five titles, and getValueAt below maps each column index to one item getter.
        // Column 1 shows getCarPosition and column 2 shows getDepotZone, matching how
        // addItemButton stores the depot position field and the car position combo.
        String[] titles = new String[]{"Model", "Poz depozit", "Poz pe masina", "Uzura", "Obs"};
        itemTableModel = new AbstractTM(titles, Utils.getStringClass(6),
                new TmInterface() {
                    @Override
                    public Object getValueAt(int row, int column, Vector theList) {
                        TyreStorageItem current = (TyreStorageItem) theList.elementAt(row);
                        switch (column) {
                            case 0:
                                return current.getWheelNote();
                            case 1:
                                return current.getCarPosition();
                            case 2:
                                return current.getDepotZone();
                            case 3:
                                // Wear is a number on the item, so it is turned into a String here
                                // to match the String column classes.
                                return current.getWear() + "";
                            case 4:
                                return current.getObservations();
                        }
                        return "";
                    }

                    @Override
                    public boolean isCellEditable(int row, int column) {
                        // Only column 1 can be edited, and only while the sheet is unsaved or its
                        // status code is below DEPOZITATA's. This comparison of numeric codes
                        // relies on the earlier statuses having lower codes.
                        if (column == 1 && (currentFisa == null || currentFisa.getSequence() < EnvelopeStatus.DEPOZITATA.getCode())) {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void setValueAt(Object value, int row, int column, Vector theData) {
                        // Repeats the isCellEditable guard so the model itself refuses writes
                        // after the sheet has been stored, whatever the caller is.
                        if (column == 1 && (currentFisa == null || currentFisa.getSequence() < EnvelopeStatus.DEPOZITATA.getCode())) {
                            TyreStorageItem current = (TyreStorageItem) theData.elementAt(row);
                            current.setCarPosition((String) value);
                        }

                    }
                });
        itemTable = new JTable(itemTableModel);
        itemTable.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            // The menu is built on press rather than on click so it opens as soon as the button
            // goes down. A left-button press returns early, so only other buttons open it.
            @Override
            public void mousePressed(MouseEvent e) {
                JTable table = (JTable) e.getSource();
                // The row is captured here and marked final so the menu listeners act on the row
                // under the pointer at the time of the press, not on the table selection.
                final int rowAtPoint = table.rowAtPoint(e.getPoint());
                if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) > 0) {
                    return;
                }
                final JPopupMenu menu = new JPopupMenu();
                JMenuItem modifyItem = new JMenuItem(LangRoAll.modifica);
                modifyItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        menu.setVisible(false);
                        TyreStorageItem obj = (TyreStorageItem) itemTableModel.getObjectAt(rowAtPoint);
                        showItem(obj);
                        removeItemAt(rowAtPoint);
                        recalculateTotals();
                    }
                });

                JMenuItem deleteMenu = new JMenuItem(LangRoAll.sterge);
                deleteMenu.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        menu.setVisible(false);
                        // Deletion asks for confirmation first and, like modify, recalculates the
                        // totals, since the removed row's price no longer counts.
                        boolean sure = DialogUtils.confirmDialog(parentPanel, "Doriti sa stergeti aceasta linie", LangRoAll.confirmare);
                        if (sure) {
                            removeItemAt(rowAtPoint);
                            recalculateTotals();
                        }

                    }
                });
                // Both entries are added only for an unsaved sheet or a TEMPORAR one. In any other
                // status the popup still opens, but it has no entries.
                if (currentFisa == null || currentFisa.getSequence() == EnvelopeStatus.TEMPORAR.getCode()) {
                    menu.add(modifyItem);
                    menu.add(deleteMenu);
                }
                menu.setInvoker(itemTable);
                menu.show(e.getComponent(), e.getX(), e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });
        JScrollPane scroll = new JScrollPane(itemTable);
        gbc.weighty = 1;
        gbc.weightx = 1;
        panel.add(scroll, gbc);
        return panel;

    }

    /**
     * Removes one row by index from the model's vector and fires a full data change so the table
     * repaints.
     */
    private void removeItemAt(int index) {
        itemTableModel.getData().removeElementAt(index);
        itemTableModel.fireTableDataChanged();
    }

    /**
     * Copies the tyre fields of an item into the editor, or clears them when given null. The
     * getter-to-field mapping here is the reverse of the one addItemButton uses: width is stored
     * as totalPrice, height as discountAmount and diameter as advancePayment. The two methods must
     * change together.
     */
    private void fillItemFields(TyreStorageItem newItem) {
        if (newItem == null) {
            barcodeField.setText("");
            widthField.setText("");
            heightField.setText("");
            diameterField.setText("");
            tyreModelCombo.setSelectedItem(null);
            wearField.setText("");
            dotField.setText("");
            noteField.setText("");
        } else {
            heightField.setText(Utils.getString2Decimals(newItem.getDiscountAmount()));
            widthField.setText(Utils.getString2Decimals(newItem.getTotalPrice()));
            diameterField.setText(Utils.getString2Decimals(newItem.getAdvancePayment()));
            wearField.setText(Utils.getString2Decimals(newItem.getWear()));
            dotField.setText(newItem.getDotCode());
            // The model combo is set by looking up the tyre model for the item's serial code, not
            // from the tyre id stored in quantity.
            Tyre tyreObj = TyreStorageLogic.getInstance().getByCode(newItem.getSerialCode());
            tyreModelCombo.setSelectedItem(tyreObj);
            barcodeField.setText(newItem.getSerialCode());
            noteField.setText(newItem.getObservations());
        }
    }

    /**
     * Sets the rim, tariff, position and promotion controls from an item, or resets them when
     * given null. The null branch selects index 0 in two combos, so doStuff must have filled them
     * first.
     */
    private void fillItemDetails(TyreStorageItem item) {
        if (item == null) {
            featureCheckBox.setSelected(false);
            rimField.setText("");
            rimField.setEnabled(false);
            depotPositionField.setText("");
            carPositionCombo.setSelectedIndex(0);
            promotionCombo.setSelectedIndex(0);

        } else {
            // Only when the item has a rim is the checkbox ticked and the rim field enabled.
            // Otherwise the rim field is emptied and disabled.
            if (item.getHasRim()) {
                rimField.setText(item.getRimDetails());
                featureCheckBox.setSelected(true);
                this.rimField.setEnabled(true);
            } else {
                rimField.setEnabled(false);
                rimField.setText("");
            }
            Product interestProd = NomeclaturaLogic.getInstance().getProductById(item.getProductId());
            tariffCombo.setSelectedItem(interestProd);
            // The depot position text field is filled from getCarPosition, and the car position
            // combo from getDepotZone turned back into a Position through its label. This mirrors
            // addItemButton's setCarPosition and setDepotZone calls.
            depotPositionField.setText(item.getCarPosition());
            String position = item.getDepotZone();
            Position posObj = Position.fromLabel(position);
            this.carPositionCombo.setSelectedItem(posObj);
            // The promotion id is kept in sortIndex. A value of zero or less means no promotion
            // was applied, so the combo goes back to its first entry.
            int promoId = item.getSortIndex();
            if (promoId > 0) {
                Promotion thePromo = PromotionLogic.getInstance().getPromotionById(promoId);
                promotionCombo.setSelectedItem(thePromo);
            } else {
                promotionCombo.setSelectedIndex(0);
            }

        }
    }

    /**
     * Loads an item into the whole item editor, or clears it when given null. addItemButton calls
     * this with null after a successful add, and the row menu calls it with the row being
     * modified.
     */
    final void showItem(TyreStorageItem item) {
        fillItemFields(item);
        fillItemDetails(item);
    }

    /**
     * Fills the header fields from a sheet, or resets them for a new one. For a new sheet the
     * start date, end date and time field all default to the current moment.
     */
    private void fillFisaFields(TyreSheet obj) {
        if (obj != null) {
            carPlateField.setText(obj.getCarNumber() + "");
            mileageField.setText(obj.getQuantity() + "");
            int clientId = obj.getClientId();
            Client thisClient = ClientLogic.getInstance().getClientById(clientId);
            clientCombo.setSelectedItem(thisClient);
            Timestamp ts = obj.getStartTime();
            startDateField.setValue(ts);
            endDateField.setValue(obj.getEndTime());
            // The time field is derived from the same start timestamp as the date field, so
            // reopening a sheet keeps its original hour and minute.
            this.timeField.setText(Formatters.TIME_FORMAT.format(ts));
        } else {
            Date today = new Date();
            this.startDateField.setValue(today);
            this.endDateField.setValue(today);
            this.timeField.setText(Formatters.TIME_FORMAT.format(today));
            clientCombo.setSelectedItem(null);
            carPlateField.setText("");
            mileageField.setText("");
        }
    }

    /**
     * Switches the form to a sheet (or to a blank new sheet when given null), reloads the rows and
     * re-applies the button states. It always ends with recalculateTotals, so the labels never
     * show figures from the previous sheet.
     */
    public void setFisa(TyreSheet obj) {
        currentFisa = obj;
        fillFisaFields(obj);
        if (obj == null) {
            // A new vector is passed in, so rows from the previous sheet are not shared with the
            // new blank one. TEMPORAR is applied so a new sheet can be fully edited.
            itemTableModel.refresh(new Vector<TyreStorageItem>());
            itemTableModel.fireTableDataChanged();
            applyStatusButtons(EnvelopeStatus.TEMPORAR);
        } else {
            // The rows are fetched by the sheet's id, and the sheet's stored sequence code is
            // turned back into an EnvelopeStatus to choose the controls.
            Vector<TyreStorageItem> items = TyreStorageLogic.getInstance().getByClient(obj.getId());
            itemTableModel.refresh(items);
            itemTableModel.fireTableDataChanged();
            applyStatusButtons(EnvelopeStatus.fromCode(obj.getSequence()));
        }
        recalculateTotals();
    }

    /**
     * Turns the sheet header controls on or off together. The end date field is not in this group,
     * so it stays as the layout left it.
     */
    private void setClientFieldsEnabled(boolean enabled) {
        clientCombo.setEnabled(enabled);
        addClientButton.setEnabled(enabled);
        carPlateField.setEnabled(enabled);
        mileageField.setEnabled(enabled);
        startDateField.setEnabled(enabled);
        timeField.setEnabled(enabled);
    }

    /**
     * Turns the item editor controls on or off together. addItemButton and the promotion combo are
     * not included; applyStatusButtons sets addItemButton separately.
     */
    private void setItemFieldsEnabled(boolean enabled) {
        barcodeField.setEnabled(enabled);
        addBarcodeButton.setEnabled(enabled);
        tyreModelCombo.setEnabled(enabled);
        addTyreModelButton.setEnabled(enabled);
        widthField.setEnabled(enabled);
        heightField.setEnabled(enabled);
        diameterField.setEnabled(enabled);
        wearField.setEnabled(enabled);
        dotField.setEnabled(enabled);
        depotPositionField.setEnabled(enabled);
        carPositionCombo.setEnabled(enabled);
        noteField.setEnabled(enabled);
        tariffCombo.setEnabled(enabled);
        featureCheckBox.setEnabled(enabled);
        labelButton.setEnabled(enabled);
    }

    /**
     * Disables every action and input first and then enables only what the given status allows, so
     * no control stays enabled from a previous sheet. A status with no case here leaves everything
     * disabled.
     */
    private void applyStatusButtons(EnvelopeStatus status) {
        temporaryButton.setEnabled(false);
        contractButton.setEnabled(false);
        attachContractButton.setEnabled(false);
        viewContractButton.setEnabled(false);
        advanceReceiptButton.setEnabled(false);
        advanceInvoiceButton.setEnabled(false);
        depositButton.setEnabled(false);
        finishReturnButton.setEnabled(false);
        attachReturnButton.setEnabled(false);
        viewReturnButton.setEnabled(false);
        finishReceiptButton.setEnabled(false);
        finishInvoiceButton.setEnabled(false);
        payReceiptButton.setEnabled(false);
        payInvoiceButton.setEnabled(false);
        addItemButton.setEnabled(false);
        setClientFieldsEnabled(false);
        setItemFieldsEnabled(false);
        switch (status) {
            // TEMPORAR is the only state in which header and item fields can be edited. Advance
            // payment buttons are offered next; after a successful payment they move the sheet to
            // PLATIT_AVANS.
            case TEMPORAR: {
                temporaryButton.setEnabled(true);
                advanceReceiptButton.setEnabled(true);
                advanceInvoiceButton.setEnabled(true);
                addItemButton.setEnabled(true);
                setClientFieldsEnabled(true);
                setItemFieldsEnabled(true);
                break;
            }
            // After the advance, the only way forward is printing the contract. Temporar stays
            // available for re-saving the sheet.
            case PLATIT_AVANS: {
                temporaryButton.setEnabled(true);
                contractButton.setEnabled(true);
                break;
            }
            // Once the contract is printed, Depozitare moves the sheet to DEPOZITATA.
            case CONTRACT_PRINTED: {
                attachContractButton.setEnabled(true);
                viewContractButton.setEnabled(true);
                depositButton.setEnabled(true);
                temporaryButton.setEnabled(true);
                break;
            }
            // A stored sheet offers the final payment buttons. The finish buttons move it to
            // PLATITA_INTEGRAL.
            case DEPOZITATA: {
                viewContractButton.setEnabled(true);
                attachContractButton.setEnabled(true);
                payReceiptButton.setEnabled(true);
                payInvoiceButton.setEnabled(true);
                finishReceiptButton.setEnabled(true);
                finishInvoiceButton.setEnabled(true);
                break;
            }
            // A fully paid sheet can only go on to printing the return document
            // (RESTITUIRE_PRINTED).
            case PLATITA_INTEGRAL: {
                finishReturnButton.setEnabled(true);
                viewContractButton.setEnabled(true);
                attachContractButton.setEnabled(true);
                break;
            }
            case RESTITUIRE_PRINTED: {
                viewContractButton.setEnabled(true);
                viewReturnButton.setEnabled(true);
                attachContractButton.setEnabled(true);
                attachReturnButton.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Builds the editor for a single tyre: barcode with lookup, model, dimensions, wear, DOT,
     * positions, tariff, promotion, rim, label printing and the add button that turns these fields
     * into a table row.
     */
    private JPanel buildItemDetailsPanel() {
        final EditFisaPanel thisPanel = this;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        panel.add(new JLabel(LangRoAll.codBare), gbc);
        gbc.gridx++;
        gbc.gridwidth = 5;
        barcodeField = new JTextField(20);
        barcodeField.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {

            }

            // Pressing Enter in the barcode field looks the code up twice: once for the tyre
            // model, to select it in the combo, and once for the stored specs, to fill the
            // dimensions and DOT. An unknown code clears the model and the dimensions instead of
            // leaving values from an earlier tyre.
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String partial = barcodeField.getText();
                    Tyre tyreModel = TyreStorageLogic.getInstance().getByCode(partial);
                    if (tyreModel != null) {
                        tyreModelCombo.setSelectedItem(tyreModel);
                    } else {
                        tyreModelCombo.setSelectedItem(null);
                    }
                    TyreSpecs tyreSpecs = TyreStorageLogic.getInstance().getRecordByCode(partial);
                    if (tyreSpecs != null) {
                        heightField.setText(Utils.getString2Decimals(tyreSpecs.getHeight()));
                        widthField.setText(Utils.getString2Decimals(tyreSpecs.getWidth()));
                        diameterField.setText(Utils.getString2Decimals(tyreSpecs.getDiameter()));
                        dotField.setText(tyreSpecs.getDot());
                        // When specs are found, focus jumps to wear, because barcode, dimensions
                        // and DOT are then already filled.
                        wearField.requestFocus();
                    } else {
                        heightField.setText("");
                        widthField.setText("");
                        diameterField.setText("");
                        dotField.setText("");
                    }


                }
            }
        });
        panel.add(barcodeField, gbc);
        gbc.gridx += 5;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        addBarcodeButton = new JButton("+");
        addBarcodeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Generates a fresh code from the next contract number for a tyre without a
                // barcode. The dimension fields are cleared because the new code matches no stored
                // specs.
                int nextContract = TyreStorageLogic.getInstance().getNextContractNumber();
                barcodeField.setText("" + nextContract);
                heightField.setText("");
                widthField.setText("");
                diameterField.setText("");
                dotField.setText("");
            }
        });
        panel.add(addBarcodeButton, gbc);
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.gridx++;
        panel.add(new JLabel(("Model")), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.gridwidth = 4;
        tyreModelListModel = new FilterableComboBoxModel(TyreStorageLogic.getInstance().listAll());
        tyreModelCombo = new XComboBox(tyreModelListModel, true);
        // The prototype value only sets the combo's preferred width, so long model labels do not
        // resize the layout.
        tyreModelCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        tyreModelCombo.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                // Selecting all the text on focus lets typing replace the current filter text at
                // once.
                tyreModelCombo.selectAllText();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        panel.add(tyreModelCombo, gbc);
        gbc.gridwidth = 1;
        gbc.gridx += 4;
        gbc.weightx = 0;
        addTyreModelButton = new JButton("+");
        addTyreModelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TyreSpecPanel specPanel = new TyreSpecPanel();
                JDialog dlg = DialogUtils.getJDialogOKButton(specPanel, GuiUtils.currentFrame, "Introduceti modelul", 2.0);
                dlg.setVisible(true);
                // The values are read from the spec panel after setVisible returns. A load index
                // that fails validation is replaced by "0", and nothing is saved unless both brand
                // and model pass validation.
                String brand = specPanel.getBrand();
                String model = specPanel.getModel();
                String loadIndex = "0";
                if (Validators.correctString(specPanel.getLoadIndex())) {
                    loadIndex = specPanel.getLoadIndex();
                }
                String speedIndex = specPanel.getSpeedIndex();
                if (Validators.correctString(brand) && Validators.correctString(model)) {
                    TyreStorageLogic.getInstance().saveStorage(speedIndex, brand, model, loadIndex);
                    // The combo is cleared rather than set to the new model. The new model appears
                    // through the TyreStorageLogic listener registered in doStuff, which reloads
                    // tyreModelListModel when that logic reports a change.
                    tyreModelCombo.setSelectedItem(null);
                }


            }
        });
        panel.add(addTyreModelButton, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        panel.add(new JLabel("Dimensiunea"), gbc);
        gbc.gridx++;
        gbc.weightx = 0.1;
        widthField = new JTextField(3);
        panel.add(widthField, gbc);
        gbc.weightx = 0;
        gbc.gridx++;
        panel.add(new JLabel("/"), gbc);
        gbc.gridx++;
        gbc.weightx = 0.1;
        gbc.gridwidth = 2;
        heightField = new JTextField(3);
        panel.add(heightField, gbc);
        gbc.weightx = 0;
        gbc.gridx += 2;
        gbc.gridwidth = 1;
        panel.add(new JLabel("/"), gbc);
        gbc.gridx++;
        gbc.weightx = 0.1;
        diameterField = new JTextField(3);
        panel.add(diameterField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        panel.add(new JLabel("Uzura"), gbc);
        gbc.gridx++;
        gbc.weightx = 0.1;
        wearField = new JTextField(3);
        panel.add(wearField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        panel.add(new JLabel("DOT"), gbc);
        gbc.gridx++;
        gbc.weightx = 0.1;
        dotField = new JTextField(8);
        panel.add(dotField, gbc);
        gbc.gridwidth = 1;
        gbc.gridx++;
        panel.add(new JLabel("Poz depozit"), gbc);
        gbc.gridx++;
        depotPositionField = new JTextField(10);
        panel.add(depotPositionField, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel("Poz masina"), gbc);
        gbc.gridx++;
        gbc.gridwidth = 6;
        carPositionCombo = new JComboBox();
        panel.add(carPositionCombo, gbc);
        gbc.gridx += 6;
        panel.add(new JLabel("Obs"), gbc);
        gbc.gridx++;
        gbc.gridwidth = 5;
        gbc.weightx = 1;
        noteField = new JTextField(30);
        panel.add(noteField, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        panel.add(new JLabel("Tarif"), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.gridwidth = 3;
        tariffCombo = new JComboBox();
        panel.add(tariffCombo, gbc);
        gbc.gridx += 3;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        panel.add(new JLabel(LangRoAll.promotie), gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.gridwidth = 2;
        promotionCombo = new JComboBox();
        panel.add(promotionCombo, gbc);
        gbc.gridx += 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        featureCheckBox = new JCheckBox("Janta");
        featureCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Ticking or unticking the rim checkbox always empties the rim field, so rim
                // details never survive a change of the checkbox.
                rimField.setEnabled(featureCheckBox.isSelected());
                rimField.setText("");
            }
        });
        panel.add(featureCheckBox, gbc);
        gbc.gridx++;
        gbc.gridwidth = 3;
        rimField = new JTextField(30);
        gbc.weightx = 1;
        panel.add(rimField, gbc);
        rimField.setEnabled(false);
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.gridx += 3;
        labelButton = new JButton("Eticheta");
        labelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing is printed unless a client is selected. Rim text is sent only when the
                // rim checkbox is ticked, otherwise an empty string.
                Client selClient = (Client) clientCombo.getSelectedItem();
                if (selClient != null) {
                    TyreStorageLogic.getInstance().printLabel(carPlateField.getText(), selClient.toString(), barcodeField.getText(), carPositionCombo.getSelectedItem().toString(), depotPositionField.getText(), noteField.getText(), featureCheckBox.isSelected() ? rimField.getText() : "");
                }
            }
        });
        panel.add(labelButton, gbc);
        gbc.gridx++;
        addItemButton = new JButton(LangRoAll.adauga);
        addItemButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Builds a row from the editor, stopping at the first invalid field in this order:
                // width, height, diameter, tyre model, wear, barcode. Each failure shows an error,
                // usually clears and focuses the field, and returns before anything is saved. The
                // tariff combo is read before any check, so it must have a selection.
                TyreStorageItem newItem = new TyreStorageItem();
                Product selProduct = (Product) tariffCombo.getSelectedItem();
                newItem.setProductId(selProduct.getId());
                newItem.setDotCode(dotField.getText());
                newItem.setObservations(noteField.getText());
                String position = depotPositionField.getText();
                newItem.setCarPosition(position);
                position = carPositionCombo.getSelectedItem().toString();
                newItem.setDepotZone(position);
                // Width, height and diameter are stored in totalPrice, discountAmount and
                // advancePayment. fillItemFields reads them back from the same getters.
                String valoareStr = widthField.getText();
                if (Validators.correctFloat(valoareStr)) {
                    newItem.setTotalPrice(Float.parseFloat(valoareStr));
                } else {
                    DialogUtils.errorDialog(thisPanel, "Latimea trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    widthField.setText("");
                    widthField.requestFocus();
                    return;
                }
                valoareStr = heightField.getText();
                if (Validators.correctFloat(valoareStr)) {
                    newItem.setDiscountAmount(Float.parseFloat(valoareStr));
                } else {
                    DialogUtils.errorDialog(thisPanel, "Inaltimea trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    heightField.setText("");
                    heightField.requestFocus();
                    return;
                }
                valoareStr = diameterField.getText();
                if (Validators.correctFloat(valoareStr)) {
                    newItem.setAdvancePayment(Float.parseFloat(valoareStr));
                } else {
                    DialogUtils.errorDialog(thisPanel, " Diametrul trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    diameterField.setText("");
                    diameterField.requestFocus();
                    return;
                }
                Tyre tyreObj = (Tyre) tyreModelCombo.getSelectedItem();
                if (tyreObj != null) {
                    // The tyre model id is kept in the item's quantity and its label in wheelNote;
                    // the table's first column shows wheelNote.
                    newItem.setQuantity(tyreObj.getId());
                    newItem.setWheelNote(tyreObj.getLabel());
                } else {
                    DialogUtils.errorDialog(thisPanel, "Alegeti un model de anvelopa", LangRoAll.nuPotContinua);
                    return;
                }
                valoareStr = wearField.getText();
                if (Validators.correctFloat(valoareStr)) {
                    newItem.setWear(Float.parseFloat(valoareStr));
                } else {
                    DialogUtils.errorDialog(thisPanel, "Uzura trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    wearField.setText("");
                    wearField.requestFocus();
                    return;
                }
                if (!Validators.correctString(barcodeField.getText())) {
                    DialogUtils.errorDialog(thisPanel, "Cod bare necompletat", LangRoAll.nuPotContinua);
                    barcodeField.requestFocus();
                    return;
                }
                newItem.setSerialCode(barcodeField.getText());
                newItem.setHasRim(featureCheckBox.isSelected());
                newItem.setRimDetails(rimField.getText());
                // The base price comes from the tariff product. When a real promotion is chosen,
                // the promotion price provider replaces it, and its price difference becomes the
                // extra charge. For example, a base of 50 with a promotional price of 45 and a
                // difference of 5 gives rimPrice 45 and extraCharge 5.
                float price = RestLogic.getInstance().getPriceForProductCommit(selProduct.getId());
                float extraCharge = 0;
                if (ComboUtils.anythingButAllSelected(promotionCombo)) {
                    Promotion selPromotion = (Promotion) promotionCombo.getSelectedItem();
                    Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(selProduct.getIdCategorie());
                    Sectie section = NomeclaturaLogic.getInstance().getSectieById(cat.getSectie());
                    PriceProvider priceProvider = new PromotionPriceProviderImpl();
                    PriceWrapper newPrice = priceProvider.getPriceForProduct(selProduct.getId(), cat.getId(), section.getId(), selPromotion.getId(), price, System.currentTimeMillis(), 0);
                    price = newPrice.getPrice();
                    extraCharge = newPrice.getDiffPret();
                    // The promotion id goes into sortIndex, and fillItemDetails reads it back to
                    // reselect the promotion.
                    newItem.setSortIndex(selPromotion.getId());
                }
                newItem.setRimPrice(price);
                newItem.setExtraCharge(extraCharge);
                // The tyre record is saved at once and its returned id is kept on the row. The row
                // is stored with the sheet only later, when Temporar passes the table data to
                // saveContract or updateContract.
                int tireId = TyreStorageLogic.getInstance().saveProduct(newItem.getSerialCode(), newItem.getQuantity(), newItem.getTotalPrice(),
                        newItem.getDiscountAmount(), newItem.getAdvancePayment(), newItem.getDotCode());//save in tires
                newItem.setTireId(tireId);
                itemTableModel.getData().add(newItem);
                itemTableModel.fireTableDataChanged();
                recalculateTotals();
                // After a successful add, the editor is cleared so the next tyre starts from empty
                // fields. This needs the position and promotion combos to be filled already.
                showItem(null);
            }
        });

        panel.add(addItemButton, gbc);


        panel.setBorder(new TitledBorder("Detalii anvelopa"));
        return panel;
    }

    /**
     * Sums price and promotion difference over the rows and writes the three labels. Example: rows
     * with rimPrice 45 and extraCharge 5, and with rimPrice 30 and extraCharge 0, give value 75,
     * discount 5 and total 80. The "Valoare pe luna" label shows 80, the discount label 5, and "De
     * plata pe luna" shows 75.
     */
    final void recalculateTotals() {
        //calculate monthly totals of the stored items
        monthlyValue = 0;
        monthlyDiscount = 0;
        for (int i = 0; i < itemTableModel.getData().size(); i++) {
            TyreStorageItem current = (TyreStorageItem) itemTableModel.getData().elementAt(i);
            // Rows whose product id is zero or negative add nothing to either sum.
            if (current.getProductId() > 0) { //products
                float valInt = current.getRimPrice();
                monthlyValue += valInt;
                float discInt = current.getExtraCharge();
                monthlyDiscount += discInt;
            }
        }
        // monthlyTotal adds the promotion difference back onto the discounted price, giving the
        // undiscounted value. monthlyValue on its own is what is charged per month.
        monthlyTotal = monthlyValue + monthlyDiscount;
        valueLabel.setText(Utils.getString2Decimals(monthlyTotal) + " LEI");
        discountLabel.setText(Utils.getString2Decimals(monthlyDiscount) + " LEI");
        grandTotalLabel.setText(Utils.getString2Decimals(monthlyValue) + " LEI");
    }

    /**
     * Builds the sheet header: client picker with an add button, car plate, mileage, storage end
     * date, start date and start time.
     */
    private JPanel buildClientPanel() {
        final EditFisaPanel thisPanel = this;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        panel.add(new JLabel(LangRoAll.client), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.gridwidth = 7;
        clientListModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
        clientCombo = new XComboBox(clientListModel, true);
        clientCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        clientCombo.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                clientCombo.selectAllText();

            }

            @Override
            public void focusLost(FocusEvent fe) {
            }
        });
        panel.add(clientCombo, gbc);
        gbc.gridx += 7;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        addClientButton = new JButton("+");
        addClientButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The answer to the yes/no dialog is negated before it reaches ClientEditDialog,
                // which opens the form for the chosen kind of person. The new client appears in
                // the combo through the ClientLogic listeners, not through any code here.
                boolean showJuridica = DialogUtils.confirmDialog(parentPanel, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
                ClientEditPanelProvider profiver = new ClientEditPanelProvider() {

                    @Override
                    public PersFizicaAddEditPanel getPfPanel() {
                        return new PersFizicaAddEditPanel();
                    }

                    @Override
                    public PersJuridicaAddEditPanel getPjPanel() {
                        return new PersJuridicaAddEditPanel();
                    }
                };
                new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !showJuridica, profiver);

            }
        });
        panel.add(addClientButton, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel("Nr auto"), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        carPlateField = new JTextField(12);
        panel.add(carPlateField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        panel.add(new JLabel("Nr km"), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        mileageField = new JTextField(8);
        panel.add(mileageField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        panel.add(new JLabel("Termen depozitare"), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        // The end date field is the storage deadline. Temporar always combines it with the time
        // 23:59, so the deadline covers the whole day.
        endDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        endDateField.setValue(new Date());
        endDateField.setEditable(true);
        MDefaultPullDownConstraints mdc = new MDefaultPullDownConstraints();
        mdc.firstDay = 2;//de la luni
        mdc.changerStyle = 2;
        endDateField.setConstraints(mdc);
        endDateField.setToolTipText("Termen depozitare");
        // Both date fields refuse dates before the start of the century given by DateUtils.
        endDateField.setMinimum(DateUtils.getStartOfCentury());
        endDateField.setShowTodayButton(true);
        panel.add(endDateField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        panel.add(new JLabel(LangRoAll.data), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        startDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        startDateField.setValue(new Date());
        startDateField.setEditable(true);
        MDefaultPullDownConstraints mdc1 = new MDefaultPullDownConstraints();
        mdc1.firstDay = 2;//de la luni
        mdc1.changerStyle = 2;
        startDateField.setConstraints(mdc1);
        startDateField.setToolTipText(LangRoAll.data);
        startDateField.setMinimum(DateUtils.getStartOfCentury());
        startDateField.setShowTodayButton(true);
        panel.add(startDateField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        timeField = new JTextField(6);
        // The time is typed as text and combined with the start date by DateUtils.setTimeToDate
        // when the sheet is saved. "00:00" is only the value shown before the first setFisa call.
        timeField.setText("00:00");
        panel.add(timeField, gbc);


        panel.setBorder(new TitledBorder("Detaliii fisa"));
        return panel;
    }

    /**
     * Stacks the header, the item editor and the item table in one column. A last row holds the
     * totals next to the actions. Only the table row has vertical weight, so it takes all extra
     * height.
     */
    private void initLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(buildClientPanel(), gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        add(buildItemDetailsPanel(), gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        add(buildItemsPanel(), gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        add(buildTotalsPanel(), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.gridwidth = 1;
        add(buildActionsPanel(), gbc);
    }

    @Override
    public void doStuff() {
        // Two client listeners with different names and codes (42 and 41) reload the same sorted
        // client list, so a change reported under either code refreshes clientCombo.
        ClientLogic.getInstance().addListener(new EventListener() {

            @Override
            public String getName() {
                return "EditFisaPanel_persJuridice";
            }

            @Override
            public void dataChanged() {
                clientListModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 42);
        ClientLogic.getInstance().addListener(new EventListener() {

            @Override
            public String getName() {
                return "EditFisaPanel_persFizice";
            }

            @Override
            public void dataChanged() {
                clientListModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 41);
        // The client list is also loaded once here, so the combo is current even if no change is
        // reported later.
        clientListModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
        TyreStorageLogic.getInstance().addListener(new EventListener() {

            @Override
            public String getName() {
                return "EditFisaPanel_modele";
            }

            @Override
            public void dataChanged() {
                tyreModelListModel.refresh(TyreStorageLogic.getInstance().listAll());
            }
        }, 901);
        for (Position pos : Position.getAll()) {
            carPositionCombo.addItem(pos);
        }
        for (Object object : TyreStorageLogic.getInstance().getDepotProducts()) {
            tariffCombo.addItem(object);
        }
        // The promotion combo gets only the promotions returned by getFidelitatePromotions,
        // through ComboUtils, which the addItemButton check (anythingButAllSelected) also uses.
        ComboUtils.replaceItemsForCombo(promotionCombo, PromotionLogic.getInstance().getFidelitatePromotions());
        setFisa(null);
    }

    /**
     * Builds the three monthly labels. They stay empty until recalculateTotals writes them.
     */
    private JPanel buildTotalsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(new JLabel("Valoare pe luna"), gbc);
        gbc.gridx++;
        valueLabel = new JLabel();
        panel.add(valueLabel, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel("Discount pe luna"), gbc);
        gbc.gridx++;
        discountLabel = new JLabel();
        panel.add(discountLabel, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel("De plata pe luna"), gbc);
        gbc.gridx++;
        grandTotalLabel = new JLabel();
        panel.add(grandTotalLabel, gbc);
        panel.setBorder(new TitledBorder(LangRoAll.total));
        return panel;
    }

    /**
     * Builds the action buttons. Each one either saves the sheet, takes a payment or moves the
     * status through changeStatus. Which of them can be pressed is decided only by
     * applyStatusButtons.
     */
    private JPanel buildActionsPanel() {
        final EditFisaPanel form = this;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        temporaryButton = new JButton("Temporar");
        temporaryButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The start date and typed time are merged into one Date. A null result means
                // DateUtils rejected the input, and the save stops with nothing written.
                Date fromDate = DateUtils.setTimeToDate(form, EditFisaPanel.this.startDateField,
                        EditFisaPanel.this.timeField);
                if (fromDate == null) {
                    return;
                }
                Date endDate = DateUtils.setTimeToDate(form, EditFisaPanel.this.endDateField,
                        "23:59");
                if (endDate == null) {
                    return;
                }
                Client selClient = (Client) clientCombo.getSelectedItem();
                if (selClient == null) {
                    DialogUtils.errorDialog(form, "Alegeti clientul", LangRoAll.nuPotContinua);
                    return;
                }
                String carNumber = carPlateField.getText();
                String km = mileageField.getText();
                if (!Validators.correctString(carNumber)) {
                    DialogUtils.errorDialog(form, "Completati nr auto", LangRoAll.nuPotContinua);
                    carPlateField.requestFocus();
                    return;
                }
                // The mileage must be an integer because it is parsed with Integer.parseInt below
                // and stored as the sheet's quantity.
                if (!Validators.correctInteger(km)) {
                    DialogUtils.errorDialog(form, "Nr km trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    mileageField.setText("");
                    mileageField.requestFocus();
                    return;
                }
                // A null currentFisa inserts a new sheet with the current rows; otherwise the
                // existing sheet is updated by id. Either way, the whole row vector is sent.
                if (currentFisa == null) {
                    TyreStorageLogic.getInstance().saveContract(selClient.getId(), carNumber,
                            Integer.parseInt(km), new Timestamp(fromDate.getTime()),
                            itemTableModel.getData(), new Timestamp(endDate.getTime()));

                } else {
                    TyreStorageLogic.getInstance().updateContract(currentFisa.getId(),
                            selClient.getId(), carNumber,
                            Integer.parseInt(km), new Timestamp(fromDate.getTime()),
                            itemTableModel.getData(), new Timestamp(endDate.getTime()));
                }
                // After saving, the form is reset to a blank new sheet rather than staying on the
                // saved one. A saved sheet must be reopened through setFisa before any advance
                // payment can be taken.
                setFisa(null);
            }
        });
        panel.add(temporaryButton, gbc);
        gbc.gridx++;
        advanceReceiptButton = new JButton("Avans cu bon fiscal");
        advanceReceiptButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // An advance is taken only for a saved sheet. The new blank sheet shown after a
                // save has currentFisa null, so it only gets the "Fisa nesalvata" error.
                if (currentFisa != null) {
                    String monthsStr = "";
                    // The prompt repeats until the input is accepted as an integer, and cancelling
                    // (null) aborts without charging. Zero or negative months are rejected after
                    // parsing.
                    while (!Validators.correctInteger(monthsStr)) {
                        monthsStr = DialogUtils.inputDialog(form, "2", "Numar de luni platite in avans");
                        if (monthsStr == null) {
                            return;
                        }
                    }
                    int months = Integer.parseInt(monthsStr);
                    if (months <= 0) {
                        DialogUtils.errorDialog(form, "Valoare incorecta", LangRoAll.nuPotContinua);
                        return;
                    }
                    // The amount shown is months times the discounted monthly value, for example 3
                    // months at 75 gives 225. The actual charge is left to payOrder, which gets
                    // the month count, the rows and the sheet's discount.
                    float total = months * monthlyValue;
                    boolean confirm = DialogUtils.confirmDialog(form,
                            "De plata: " + Utils.getString2Decimals(total) + ". Confirmati", LangRoAll.confirmare);
                    if (!confirm) {
                        DialogUtils.errorDialog(form, "Operatie anulata", LangRoAll.nuPotContinua);
                        return;
                    }
                    boolean success = TyreStorageLogic.getInstance().payOrder(months, itemTableModel.getData(),
                            currentFisa.getClientId(), form, currentFisa.getDiscount(), currentFisa.getId());
                    // The status moves to PLATIT_AVANS only when payOrder reports success, so a
                    // failed or cancelled receipt leaves the sheet in TEMPORAR.
                    if (success) {
                        changeStatus(EnvelopeStatus.PLATIT_AVANS);
                    }
                } else {
                    DialogUtils.errorDialog(form, "Fisa nesalvata", LangRoAll.nuPotContinua);
                }
            }
        });
        panel.add(advanceReceiptButton, gbc);
        gbc.gridx++;
        advanceInvoiceButton = new JButton("Avans cu factura");
        advanceInvoiceButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Same month prompt and confirmation as the receipt path, but it bills through
                // createInvoice, using the client selected in the combo and monthlyValue.
                if (currentFisa != null) {
                    String monthsStr = "";
                    while (!Validators.correctInteger(monthsStr)) {
                        monthsStr = DialogUtils.inputDialog(form, "2", "Numar de luni platite in avans");
                        if (monthsStr == null) {
                            return;
                        }
                    }
                    int months = Integer.parseInt(monthsStr);
                    if (months <= 0) {
                        DialogUtils.errorDialog(form, "Valoare incorecta", LangRoAll.nuPotContinua);
                        return;
                    }
                    float total = months * monthlyValue;
                    boolean confirm = DialogUtils.confirmDialog(form,
                            "De plata: " + Utils.getString2Decimals(total) + ". Confirmati", LangRoAll.confirmare);
                    if (!confirm) {
                        DialogUtils.errorDialog(form, "Operatie anulata", LangRoAll.nuPotContinua);
                        return;
                    }
                    String nrTip = "";
                    // The form number is asked for only when the configuration flag
                    // facturareRequestNrTipizat is set. The loop repeats until the input
                    // validates, and a cancel aborts before any invoice is created.
                    boolean requestNrTipizat = Config.getInstance().getBoolean("facturareRequestNrTipizat");
                    while (requestNrTipizat && !Validators.correctString(nrTip)) {
                        nrTip = DialogUtils.inputDialog(form, "", "Introduceti numar tipizat");
                        if (nrTip == null) {
                            return;
                        }
                    }
                    boolean success = TyreStorageLogic.getInstance().createInvoice(months, itemTableModel.getData(),
                            (Client) clientCombo.getSelectedItem(), form, currentFisa.getDiscount(), currentFisa.getId(),
                            monthlyValue, nrTip, "", "");
                    if (success) {
                        changeStatus(EnvelopeStatus.PLATIT_AVANS);
                    }
                } else {
                    DialogUtils.errorDialog(form, "Fisa nesalvata", LangRoAll.nuPotContinua);
                }
            }
        });
        panel.add(advanceInvoiceButton, gbc);
        gbc.gridx++;
        contractButton = new JButton("Tipareste contract");
        contractButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // This button is enabled only in PLATIT_AVANS, which is reached only with a loaded
                // sheet, so currentFisa is non-null here. The contract receives the header values
                // stored on the sheet, not the current field texts, plus the three monthly sums.
                boolean contractSuccess = TyreStorageLogic.getInstance().printContract(
                        currentFisa.getClientId(), currentFisa.getId(),
                        currentFisa.getStartTime(), itemTableModel.getData(), "", form, currentFisa.getCarNumber(),
                        currentFisa.getQuantity(), monthlyTotal, currentFisa.getPaid(),
                        currentFisa.getEndTime(), monthlyDiscount, monthlyValue);
                if (contractSuccess) {
                    changeStatus(EnvelopeStatus.CONTRACT_PRINTED);
                }
            }
        });
        panel.add(contractButton, gbc);
        gbc.gridx++;
        attachContractButton = new JButton("Ataseaza contract");
        attachContractButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        panel.add(attachContractButton, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        viewContractButton = new JButton("Vezi contract");
        viewContractButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        panel.add(viewContractButton, gbc);
        gbc.gridx++;
        depositButton = new JButton("Depozitare");
        depositButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Depozitare only records the status change. From DEPOZITATA on, the car position
                // cell is no longer editable.
                changeStatus(EnvelopeStatus.DEPOZITATA);
            }
        });
        panel.add(depositButton, gbc);
        gbc.gridx++;
        payReceiptButton = new JButton("Plata cu bon fiscal");
        payReceiptButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        panel.add(payReceiptButton, gbc);
        gbc.gridx++;
        payInvoiceButton = new JButton("Plata cu factura");
        panel.add(payInvoiceButton, gbc);
        gbc.gridx++;
        finishReceiptButton = new JButton("Finalizare cu bon fiscal");
        finishReceiptButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Both finish buttons only record PLATITA_INTEGRAL, which unlocks printing the
                // return document.
                changeStatus(EnvelopeStatus.PLATITA_INTEGRAL);
            }
        });
        panel.add(finishReceiptButton, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        finishInvoiceButton = new JButton("Finalizare cu factura");
        finishInvoiceButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                changeStatus(EnvelopeStatus.PLATITA_INTEGRAL);
            }
        });
        panel.add((finishInvoiceButton), gbc);
        gbc.gridx++;
        finishReturnButton = new JButton("Tipareste restituire");
        finishReturnButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                changeStatus(EnvelopeStatus.RESTITUIRE_PRINTED);
            }
        });
        panel.add(finishReturnButton, gbc);
        gbc.gridx++;
        attachReturnButton = new JButton("Ataseaza restituire");
        panel.add(attachReturnButton, gbc);
        gbc.gridx++;
        viewReturnButton = new JButton("Vezi restituire");
        panel.add(viewReturnButton, gbc);
        gbc.gridx++;
        this.cancelButton = new JButton(LangRoAll.renunta);
        cancelButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // Cancelling always clears the form. When an existing sheet was open, it
                        // also switches the parent back to the sheet list. Nothing is saved in
                        // either case.
                        if (currentFisa != null) {
                            setFisa(null);
                            parentPanel.showListaFise();
                        } else {
                            setFisa(null);
                        }
                    }
                });
        panel.add(cancelButton, gbc);
        panel.setBorder(new TitledBorder(LangRoAll.actiuni));
        return panel;
    }

    /**
     * Persists the new status first, then copies its code into currentFisa so the table editing
     * guards and the popup menu see it, and then re-applies the button states. With no loaded
     * sheet it does nothing.
     */
    private void changeStatus(EnvelopeStatus status) {
        if (currentFisa != null) {
            TyreStorageLogic.getInstance().updateStatus(currentFisa.getId(), status);
            currentFisa.setSequence(status.getCode());
            applyStatusButtons(status);
        }
    }

    @Override
    public void cleanup() {
    }
}
