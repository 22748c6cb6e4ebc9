/*
 * Builds a form where the user picks a magazie, a date and a time, and adds products with
 * quantities to a table. The rows are then saved as one production through RestLogic, or sent to a
 * consumption voucher through StockLogic. Rows are SortableItem objects held in tableModel's data
 * vector: addProduct appends them, a double-click removal and resetForm remove them, and
 * recalculateTotal re-sums their line values into totalLabel after each change. loadFabrication
 * switches the form between a new entry (editedFabrication null) and editing an existing SaleLine,
 * and the save and delete handlers branch on that field. Both combos are refilled by listeners
 * registered on StockLogic and RestLogic, and cleanup empties them.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.SaleLine;
import ro.ixsanix.restaurant.SortableItem;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.util.Comparators;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AddProductiePanel extends ReflectedJPanel implements CleanupRequired
{
    private RestLogic restLogic;
    private StockLogic stockLogic;

    private JComboBox productCombo;
    private JComboBox magazieCombo;
    private JTextField timeField;
    private JTextField quantityField;
    private JButton addButton;
    private MDateEntryField dateField;
    private JLabel totalLabel;
    private AbstractTM tableModel;
    /**
     * Sum of every row's line value (its discount field). recalculateTotal rebuilds it from the
     * table on each change rather than keeping a running sum.
     */
    private float total;
    /**
     * Set through setSwitchToList. Its doAction runs after an edited production is saved or
     * deleted, and those handlers call it without a null check, so it must be set before
     * loadFabrication is given a SaleLine.
     */
    private SwitchToList listSwitch;
    /**
     * Null while a new production is being entered. Otherwise it holds the SaleLine passed to
     * loadFabrication, whose getQuantity() value and sale time are what update and delete send to
     * RestLogic.
     */
    private SaleLine editedFabrication = null;
    private JButton saveButton;
    private JButton deleteButton;

    /**
     * Column 1 shows each row's quantity and column 2 its sales value, following the mapping in
     * getValueAt inside buildTablePanel.
     */
    public static final String[] COLUMN_NAMES = new String[]{LangRoAll.produs, LangRoAll.cantitate, "Valoare la vanzare"};
    /**
     * loadFabrication swaps these labels onto the save and delete buttons, depending on whether a
     * production is being edited.
     */
    public static final String ADD_LABEL = LangRoAll.adauga;
    public static final String SAVE_LABEL = LangRoAll.salveaza;
    public static final String DELETE_LABEL = LangRoAll.sterge;

    /**
     * The two singletons are fetched before buildLayout because the builders register listeners on
     * them and load combo data from them.
     */
    public AddProductiePanel()
    {
        stockLogic = StockLogic.getInstance();
        restLogic = RestLogic.getInstance();
        buildLayout();
    }

    public void setSwitchToList(SwitchToList listSwitch)
    {
        this.listSwitch = listSwitch;
    }

    private void buildLayout()
    {
        // Created here, ahead of buildTopPanel, because buildProductsPanel both adds this combo
        // and fills it through reloadProducts.
        productCombo = new JComboBox();
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weightx = 1d;
        c.weighty = 1d;
        c.gridx = 0;
        // The top panel starts at grid row 1, so the totals and actions panels below land in row
        // 2.
        c.gridy = 1;
        c.gridwidth = 2;
        add(buildTopPanel(), c);
        c.gridy++;
        c.gridx = 0;
        // With weighty 0 the bottom row keeps its preferred height, and all extra vertical space
        // goes to the top panel.
        c.weighty = 0d;
        c.gridwidth = 1;
        add(buildTotalPanel(), c);
        ++c.gridx;
        add(buildActionsPanel(), c);
    }

    /**
     * Places the production fields and product fields side by side on row 0, with the table
     * spanning both columns on row 1 and taking all extra height. The listeners and the first
     * reloadMagazii come after buildProductionFieldsPanel, because they need magazieCombo to
     * exist.
     */
    private JPanel buildTopPanel()
    {
        JPanel returnJPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weighty = 0d;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = .5;
        JPanel productionFieldsPanel = buildProductionFieldsPanel();
        c.gridx = 0;
        c.gridy = 0;
        returnJPanel.add(productionFieldsPanel, c);
        c.weightx = 1d;
        JPanel productsPanel = buildProductsPanel();
        ++c.gridx;
        returnJPanel.add(productsPanel, c);
        c.gridx = 0;
        ++c.gridy;
        c.gridwidth = 2;
        c.weighty = 1d;
        returnJPanel.add(buildTablePanel(), c);
        // Keeps the magazie choices in step with StockLogic: each dataChanged call rebuilds the
        // whole list.
        stockLogic.addListener(new EventListener()
        {
            public void dataChanged()
            {
                reloadMagazii();
            }

            public String getName()
            {
                return "ProductiePanel_magazii";
            }
        }, 27);
        // Rebuilds the product list whenever RestLogic reports a change.
        restLogic.addListener(new EventListener()
        {
            public void dataChanged()
            {
                reloadProducts();
            }

            public String getName()
            {
                return "ProductiePanel_products";
            }
        }, 2);
        reloadMagazii();
        return returnJPanel;
    }

    /**
     * Lays out a product combo and a quantity field, with an add button spanning both columns
     * below. It then fills the combo and starts with an empty quantity.
     */
    private JPanel buildProductsPanel()
    {
        JPanel returnJPanel = new JPanel();
        returnJPanel.setLayout(new GridBagLayout());
        returnJPanel.setBorder(new TitledBorder("Date produse"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0d;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridy = 0;
        c.gridx = 0;
        returnJPanel.add(new JLabel(LangRoAll.produs), c);
        ++c.gridx;
        c.weightx = 1d;
        returnJPanel.add(productCombo, c);
        ++c.gridy;
        c.gridx = 0;
        c.weightx = 0.0;
        returnJPanel.add(new JLabel(LangRoAll.cantitate), c);
        ++c.gridx;
        c.weightx = 1d;
        quantityField = new JTextField(10);
        returnJPanel.add(quantityField, c);
        ++c.gridy;
        c.gridx = 0;
        c.weightx = 1d;
        c.gridwidth = 2;
        addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addProduct();
                    }
                }
        );
        returnJPanel.add(addButton, c);
        reloadProducts();
        clearQuantity();
        return returnJPanel;
    }

    /**
     * Fetches products from restLogic.getAllRetetaProducts (passing true), sorts them with
     * Comparators.compareProducts, and replaces the combo's items with the sorted list.
     */
    private void reloadProducts()
    {
        Vector itemsVector = restLogic.getAllRetetaProducts(true);
        Collections.sort(itemsVector,
                new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    { return Comparators.compareProducts(o1, o2); }
                }
        );
        ComboUtils.replaceItemsForCombo(productCombo, itemsVector, false);
    }

    private void reloadMagazii()
    {
        StockLogic sl = stockLogic;
        Vector itemsVector = sl.getInstance().getMagazii();
        ComboUtils.replaceItemsForCombo(magazieCombo, itemsVector, false);
    }

    private void clearQuantity()
    {
        quantityField.setText("");
    }

    /**
     * Puts the magazie combo on row 0, spanning two columns. Row 1 holds a date picker and a
     * separate time text field, which DateUtils.setTimeToDate later merges into one Date.
     */
    private JPanel buildProductionFieldsPanel()
    {
        JPanel returnJPanel = new JPanel();
        returnJPanel.setLayout(new GridBagLayout());
        returnJPanel.setBorder(new TitledBorder("Date productie"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1d;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;
        returnJPanel.add(new JLabel("Magazie"), c);
        ++c.gridx;
        magazieCombo = new JComboBox();
        c.gridwidth = 2;
        returnJPanel.add(magazieCombo, c);
        c.gridwidth = 1;
        ++c.gridy;
        c.gridx = 0;
        returnJPanel.add(new JLabel(LangRoAll.data), c);
        ++c.gridx;
        dateField = new MDateEntryField();
        // The date starts at today and the time text below at 00:00, until loadFabrication sets
        // them.
        dateField.setValue(new Date());
        dateField.setEditable(false);
        MDefaultPullDownConstraints constraints =
                new MDefaultPullDownConstraints();
        // week starts on Monday
        constraints.firstDay = 2;
        constraints.changerStyle = 3;
        dateField.setConstraints(constraints);
        dateField.setToolTipText("Alege data");
        returnJPanel.add(dateField, c);
        ++c.gridx;
        timeField = new JTextField();
        timeField.setText("00:00");
        returnJPanel.add(timeField, c);
        return returnJPanel;
    }

    private JPanel buildTotalPanel()
    {
        JPanel returnJPanel = new JPanel();
        returnJPanel.setLayout(new GridBagLayout());
        returnJPanel.setBorder(new TitledBorder(LangRoAll.total));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridy = 0;
        c.gridx = 0;
        returnJPanel.add(new JLabel(LangRoAll.total), c);
        ++c.gridx;
        // Shows 0 until the first recalculateTotal call formats the real sum.
        totalLabel = new JLabel("0");
        returnJPanel.add(totalLabel, c);
        return returnJPanel;
    }

    private JPanel buildActionsPanel()
    {
        JPanel returnJPanel = new JPanel();
        returnJPanel.setLayout(new GridBagLayout());
        returnJPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1d;
        c.weighty = 1d;
        c.insets = new Insets(1, 1, 1, 1);
        ++c.gridx;
        JButton bonStoc = new JButton("Creare bon consum");
        bonStoc.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Turns the current rows into voucher entries and hands them to
                        // StockLogic's consumption panel. The table here is left unchanged.
                        Vector v = restLogic.getBonConsumItems(tableModel.getData());
                        stockLogic.getAddConsumPanel().addBonEntries(v);
                    }
                }
        );

        returnJPanel.add(bonStoc, c);
        // Captured so the anonymous listeners can pass this panel as the dialog parent and as the
        // owner argument to RestLogic.
        final AddProductiePanel owner = this;
        ++c.gridx;
        saveButton = new JButton(LangRoAll.salveaza);
        saveButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        Magazie selectedMagazie = (Magazie) magazieCombo.getSelectedItem();
                        // Merges the date and time fields. A null result stops the save before
                        // anything is sent.
                        Date date = DateUtils.setTimeToDate(owner, dateField, timeField);
                        if (date == null)
                            return;
                        // In new-entry mode the rows, the magazie id and the timestamp go to
                        // preparareProduse. The rows are then cleared and the form stays in
                        // new-entry mode.
                        if (editedFabrication == null)
                        {
                            restLogic.preparareProduse(tableModel.getData(),
                                    selectedMagazie.getId(), new Timestamp(date.getTime()), owner);
                            resetForm();
                        } else
                        {
                            // In edit mode the form only returns to new-entry mode and switches to
                            // the list when updateFabricatie returns true. On false, the rows and
                            // editedFabrication are kept as they are.
                            if (restLogic.updateFabricatie(editedFabrication.getQuantity(), selectedMagazie.getId(),
                                    editedFabrication.getSaleTime(), new Timestamp(date.getTime()), tableModel.getData(), owner))
                            {
                                loadFabrication(null);
                                listSwitch.doAction();
                            }
                        }
                    }
                }
        );
        returnJPanel.add(saveButton, c);
        ++c.gridx;
        deleteButton = new JButton(LangRoAll.sterge);
        deleteButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // In edit mode this deletes the loaded production after confirmation. In
                        // new-entry mode, where the button reads "Golire", it only clears the
                        // screen.
                        if (editedFabrication != null)
                        {
                            if (DialogUtils.confirmDialog(owner, "Stergem aceasta productie", LangRoAll.confirmare))
                            {
                                restLogic.deleteProductie(editedFabrication.getQuantity(), owner, editedFabrication.getSaleTime());
                                loadFabrication(null);
                                listSwitch.doAction();
                            }
                        } else
                        {
                            if (DialogUtils.confirmDialog(owner, "Golim ecranul", LangRoAll.confirmare))
                            {
                                loadFabrication(null);
                            }
                        }
                    }
                }
        );
        returnJPanel.add(deleteButton, c);
        return returnJPanel;
    }

    /**
     * Clears the quantity, empties the data vector in place (skipped when null), refreshes the
     * table, and lets recalculateTotal show 0. The magazie, date and time stay as they were.
     */
    private void resetForm()
    {
        clearQuantity();
        Vector v = tableModel.getData();
        if (v != null)
        {
            v.removeAllElements();
        }
        tableModel.fireTableDataChanged();
        total = 0f;
        recalculateTotal();
    }

    /**
     * Checks run in this order: the product must satisfy isReteta, the quantity must parse as a
     * float and be greater than 0, and the date and time must merge. Any failure returns before
     * the table is touched.
     */
    private void addProduct()
    {
        float price = 0.0f;
        Product selectedProduct = (Product) productCombo.getSelectedItem();
        if (!restLogic.isReteta(selectedProduct.getId()))
        {
            DialogUtils.errorDialog(this, "Nu puteti prepara decat produse cu reteta", LangRoAll.nuPotContinua);
            return;
        }
        String text = quantityField.getText();
        if (!Validators.correctFloat(text))
        {
            DialogUtils.errorDialog(this, "Cantitatea trebuie sa fie un numar", LangRoAll.nuPotContinua);
            quantityField.requestFocus();
            return;
        }
        float f = Float.parseFloat(text);
        if (f <= 0.0f)
        {
            DialogUtils.errorDialog(this, "Cantitatea trebuie sa fie > 0", LangRoAll.nuPotContinua);
            quantityField.requestFocus();
            return;
        }
        Date date = DateUtils.setTimeToDate(this, dateField, timeField);
        if (date == null)
            return;
        SortableItem si = new SortableItem();
        // Looks up the unit price at the chosen timestamp. For example, quantity 2.5 at unit price
        // 12.0 gives a line value of 30.0. The quantity is stored in price, the unit price in
        // cost, the line value in discount, and getIdReteta's result as the item id.
        float cmp = restLogic.getPriceForProductCommit(selectedProduct.getId(), new Timestamp(date.getTime()));
        price = f * cmp;
        si.setPrice(f);
        si.setName(selectedProduct.getName());
        si.setCost(cmp);
        si.setDiscount(price);
        si.setItemId(restLogic.getIdReteta(selectedProduct.getId()));
        total += price;
        Vector v = tableModel.getData();
        v.add(si);
        tableModel.fireTableDataChanged();
        clearQuantity();
        recalculateTotal();
    }

    /**
     * Sums every row's discount. An empty table gives 0. For example, rows worth 30.0 and 12.5
     * give 42.5, formatted by Utils.getString2Decimals.
     */
    private void recalculateTotal()
    {
        total = 0;
        Vector data = tableModel.getData();
        for (int i = 0; i < data.size(); i++)
        {
            SortableItem u = (SortableItem) data.elementAt(i);
            total += u.getDiscount();
        }
        totalLabel.setText(Utils.getString2Decimals(total));
    }

    private JPanel buildTablePanel()
    {
        JPanel returnJPanel = new JPanel();
        returnJPanel.setLayout(new GridBagLayout());
        returnJPanel.setBorder(new TitledBorder("Date productie"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1d;
        c.weighty = 1d;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;
        // The model is read-only: isCellEditable is always false and setValueAt ignores input.
        // getValueAt shows the quantity with three decimals and the value with two.
        tableModel = new AbstractTM(
                COLUMN_NAMES, Utils.getStringClass(COLUMN_NAMES.length),
                new TmInterface()
                {
                    public void setValueAt(Object val, int row, int column, Vector v)
                    {
                    }

                    public boolean isCellEditable(int row, int column)
                    {
                        return false;
                    }

                    public Object getValueAt(int row, int column, Vector v)
                    {
                        SortableItem item = (SortableItem) v.elementAt(row);
                        switch (column)
                        {
                            case 0:
                                return item.getName();
                            case 1:
                                return Utils.getString3Decimals(item.getPrice());
                            case 2:
                                return Utils.getString2Decimals(item.getDiscount());
                            default:
                                break;
                        }
                        return null;
                    }
                }
        );
        final AddProductiePanel owner = this;
        JTable table = new JTable(tableModel);
        table.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
                Point p = e.getPoint();
                JTable table = (JTable) e.getSource();
                int row = table.rowAtPoint(p);
                // rowAtPoint returns -1 outside any row. Only the press with click count 2 on a
                // real row offers deletion.
                if ((row != -1) && (e.getClickCount() == 2))
                {
                    if (DialogUtils.confirmDialog(owner, "Doriti sa stergeti aceasta inregistrare", LangRoAll.confirmare))
                    {
                        removeRow(row);
                    }
                }
            }

            public void mouseReleased(MouseEvent e)
            {
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }
        });
        returnJPanel.add(new JScrollPane(table), c);
        return returnJPanel;
    }

    /**
     * No row sorter is set on the table, so the clicked row index is also the element's position
     * in the data vector.
     */
    private void removeRow(int row)
    {
        Vector items = tableModel.getData();
        items.removeElementAt(row);
        tableModel.fireTableDataChanged();
        recalculateTotal();
    }

    /**
     * All building happens in the constructor, so there is nothing left to do here.
     */
    public void doStuff()
    {
    }

    public void cleanup()
    {
        productCombo.removeAllItems();
        magazieCombo.removeAllItems();
    }

    /**
     * A non-null SaleLine selects the magazie returned by getMagazieById(getTableId()), copies the
     * sale time into the date and time fields, and loads rows from
     * getFabricareItems(getQuantity()). Null resets the form to the current time with no rows.
     * editedFabrication is assigned last, so both branches set it.
     */
    public void loadFabrication(SaleLine si)
    {
        if (si != null)
        {
            Magazie magazie = stockLogic.getMagazieById(si.getTableId());
            magazieCombo.setSelectedItem(magazie);
            dateField.setValue(si.getSaleTime());
            timeField.setText(DateUtils.getTimeFromDate(si.getSaleTime()));
            Vector produse = restLogic.getFabricareItems(si.getQuantity());
            // The contents are replaced inside the existing vector, because tableModel keeps
            // reading that same vector.
            tableModel.getData().removeAllElements();
            tableModel.getData().addAll(produse);
            tableModel.fireTableDataChanged();
            recalculateTotal();
            saveButton.setText(SAVE_LABEL);
            deleteButton.setText(DELETE_LABEL);
        } else
        {
            Timestamp currentTimestamp = DateUtils.getCurrentTimestamp();
            dateField.setValue(currentTimestamp);
            timeField.setText(DateUtils.getTimeFromDate(currentTimestamp));
            resetForm();
            saveButton.setText(ADD_LABEL);
            deleteButton.setText("Golire");
        }
        editedFabrication = si;
    }

}
