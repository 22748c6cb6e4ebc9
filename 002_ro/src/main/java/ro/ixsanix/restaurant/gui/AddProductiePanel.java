/*
 * Builds a Swing form for recording a production run: a storehouse combo, a date and time, a
 * product with a quantity, a table of entries and a running sale total. addEntry checks the chosen
 * product and quantity, prices it at the picked moment through RestLogic and appends a
 * PreparareEntry to the vector behind itemsTm. updateTotals recomputes the total label from that
 * same vector. Save either creates a new production or, once setProductieToEdit has set toEdit,
 * updates that production and then runs the SwitchToList action. Listeners on StockLogic and
 * RestLogic refill the two combos when their data changes.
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
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.util.CompareUtils;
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

    private RestLogic logic;
    private StockLogic stockLogic;
    private JComboBox produse;
    private JComboBox magazie;
    private JTextField time;
    private JTextField cantitate;
    private JButton adauga;
    private MDateEntryField data;
    private JLabel totalFacturaCuTva;
    private AbstractTM itemsTm;
    /**
     * Sum of the sale values of all table rows. updateTotals rebuilds it from scratch each time,
     * so the increment in addEntry only matters until that call.
     */
    private float totalGeneral;
    /**
     * Callback set through setAction. It runs after an edited production is saved or any
     * production is deleted.
     */
    private SwitchToList action;
    /**
     * Null means the form is adding a new production; non-null means it is editing this one. Only
     * setProductieToEdit changes it.
     */
    private RaportProductieEntry toEdit = null;
    private JButton salveaza;
    private JButton sterge;

    /**
     * Table headers. getValueAt maps index 0 to the product name, 1 to the quantity and 2 to the
     * sale value.
     */
    public static final String[] columns =
    {
        LangRoAll.produs, LangRoAll.cantitate, "Valoare la vanzare"
    };
    
    /**
     * Button captions. setProductieToEdit switches between the add pair and the edit pair.
     */
    public static final String SALVEAZA_ADD = LangRoAll.adauga;
    public static final String SALVEAZA_EDIT = LangRoAll.salveaza;
    public static final String STERGE_ADD = "Golire";
    public static final String STERGE_EDIT = LangRoAll.sterge;

    public AddProductiePanel()
    {
        // Both logic singletons must exist before init, because building the top panel registers
        // listeners on them and fills the combos.
        stockLogic = StockLogic.getInstance();
        logic = RestLogic.getInstance();
        init();
    }

    public SwitchToList getAction()
    {
        return action;
    }
    
    public void setAction(SwitchToList action)
    {
        this.action = action;
    }
    
    private void init()
    {
        // Created before getTopPanel runs, because getProdusPanel adds this combo and
        // refreshProductsCombo fills it.
        produse = new JComboBox();
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.weightx = 1;
        gbc.weighty = 1;

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        add(getTopPanel(), gbc);

        gbc.gridy ++;
        gbc.gridx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        // The totals and the buttons share the bottom row with weighty 0, so all extra height goes
        // to the top panel that holds the table.
        add(getTotalFacturaPanel(), gbc);

        gbc.gridx ++;
        add(getButtonsPanel(),gbc);
    }

    private JPanel getTopPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.weighty = 0;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.5;
        // The production panel is built first because it creates the magazie combo, which the
        // listener below and refreshMagaziiCombo use.
        JPanel fp = getFacturaPanel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(fp, gbc);

        gbc.weightx = 1;
        JPanel pp = getProdusPanel();
        gbc.gridx ++;
        panel.add(pp, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.weighty = 1;
        panel.add(getTablePanel(), gbc);
        
        // Refills the storehouse combo whenever StockLogic reports changed data. The second
        // argument is passed through as given.
        stockLogic.addListener(new EventListener() {
            public void dataChanged() {
                refreshMagaziiCombo();
            }
            
            public String getName() {
                return "ProductiePanel_magazii";
            }
        }, 27);

        // Refills the product combo whenever RestLogic reports changed data.
        logic.addListener(new EventListener() {
            public void dataChanged() {
                refreshProductsCombo();
            }

            public String getName() {
                return "ProductiePanel_products";
            }
        }, 2);
        
        // Fills the storehouse combo once while the panel is being built.
        refreshMagaziiCombo();

        return panel;
    }

    private JPanel getProdusPanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder("Date produse"));
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        
        gbc.gridy = 0;
        gbc.gridx = 0;
        p.add(new JLabel(LangRoAll.produs), gbc);
        gbc.gridx ++;
        gbc.weightx = 1;
        p.add(produse, gbc);

        gbc.gridy ++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        p.add(new JLabel(LangRoAll.cantitate),gbc);
        gbc.gridx ++;
        gbc.weightx = 1;
        cantitate = new JTextField(10);
        p.add(cantitate, gbc);


        gbc.gridy ++;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        adauga = new JButton(LangRoAll.adauga);
        adauga.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                addEntry();
            }
        });
        p.add(adauga, gbc);

        refreshProductsCombo();
        initFields();

        return p;
    }

    private void refreshProductsCombo()
    {
        // Recipe products are sorted by name before they replace the combo contents, so the list
        // order does not depend on the order the logic returns.
        Vector items = logic.getAllRetetaProducts(true);
        Collections.sort(items, new Comparator() {
            public int compare(Object o1, Object o2) {
                return CompareUtils.compareProductsByName(o1, o2);
            }
        });
        ComboUtils.replaceItemsForCombo(produse, items, false);
    }

    private void refreshMagaziiCombo()
    {
        Vector magazii = StockLogic.getInstance().getMagazii();
        ComboUtils.replaceItemsForCombo(magazie, magazii, false);
    }

    private void initFields()
    {
        cantitate.setText("");
    }

    private JPanel getFacturaPanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder("Date productie"));
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);

        gbc.gridx = 0;
        gbc.gridy = 0;
        p.add(new JLabel("Magazie"), gbc);
        gbc.gridx ++;
        magazie = new JComboBox();
        gbc.gridwidth = 2;
        p.add(magazie,gbc);
        gbc.gridwidth = 1;
        
        gbc.gridy ++;
        gbc.gridx = 0;
        p.add(new JLabel(LangRoAll.data), gbc);
        gbc.gridx ++;
        data = new MDateEntryField();
        // The date defaults to today and cannot be typed in; it is picked from the pull-down
        // calendar, whose weeks start on Monday.
        data.setValue(new Date());
        data.setEditable(false);
        MDefaultPullDownConstraints constraints = new MDefaultPullDownConstraints();
        constraints.firstDay = java.util.Calendar.MONDAY;
        constraints.changerStyle = 3;
        data.setConstraints(constraints);
        data.setToolTipText("Alege data");
        p.add(data,gbc);

        gbc.gridx ++;
        time = new JTextField();
        // The time defaults to 00:00. DateUtils.setTimeToDate merges it with the date, and every
        // caller stops when that returns null.
        time.setText("00:00");
        p.add(time, gbc);

        return p;
    }

    private JPanel getTotalFacturaPanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder(LangRoAll.total));
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);

        gbc.gridy = 0;
        gbc.gridx = 0;
        p.add(new JLabel(LangRoAll.total), gbc);
        gbc.gridx ++;
        // Shows totalGeneral with two decimals. Only updateTotals writes to this label.
        totalFacturaCuTva = new JLabel("0");
        p.add(totalFacturaCuTva, gbc);

        return p;
    }

    private JPanel getButtonsPanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder(LangRoAll.actiuni));
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        
        // gridx starts at GridBagConstraints.RELATIVE (-1), so this first increment puts the
        // button in column 0, and the next two buttons go in columns 1 and 2.
        gbc.gridx ++;
        JButton processFabrication = new JButton("Creare bon consum");
        processFabrication.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Turns the current table rows into consumption voucher lines and hands them to
                // the StockLogic consumption panel. The table itself is left unchanged.
                Vector items = logic.getBonConsumItems(itemsTm.getData()); 
                stockLogic.getAddConsumPanel().addBonEntries(items);
            }
        });
        p.add(processFabrication, gbc);
        final AddProductiePanel parentPanel = this;

        gbc.gridx ++;
        salveaza = new JButton(LangRoAll.salveaza);
        salveaza.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                final Magazie selectedMagazie = (Magazie)magazie.getSelectedItem();
                
                // The date and time are combined first; a null result ends the save with nothing
                // written.
                Date timePicked = DateUtils.setTimeToDate(parentPanel, data, time);
                if (timePicked == null) return;

                // Add mode stores all rows under the selected storehouse at the picked moment,
                // then clears the form. The action callback is not run here.
                if (toEdit == null) {
                    logic.preparareProduse(itemsTm.getData(), selectedMagazie.getId(), new Timestamp(timePicked.getTime()));
                    resetFields();
                } else {
                    // Edit mode passes both the stored dateadd and the new timestamp. Only when
                    // the update returns true does the form leave edit mode and run the action;
                    // otherwise its contents stay for another attempt.
                    if (logic.updateFabricatie(toEdit.getIdProductie(), selectedMagazie.getId(),
                            toEdit.getDateadd(), new Timestamp(timePicked.getTime()), itemsTm.getData(), parentPanel)) {
                        setProductieToEdit(null);
                        action.doAction();
                    }
                }
            }
        });

        p.add(salveaza, gbc);

        gbc.gridx ++;
        sterge = new JButton(LangRoAll.sterge);
        sterge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // In edit mode, confirmation deletes the production, returns the form to add mode
                // and runs the action. In add mode the button reads Golire and only clears the
                // form.
                if (toEdit != null) {
                    if (DialogUtils.confirmDialog(parentPanel, "Stergem aceasta productie", LangRoAll.confirmare)) {
                        logic.deleteProductie(toEdit.getIdProductie(), parentPanel, toEdit.getDateadd());
                        setProductieToEdit(null);
                        action.doAction();
                    }
                } else {
                    if (DialogUtils.confirmDialog(parentPanel, "Golim ecranul", LangRoAll.confirmare))
                        setProductieToEdit(null);
                }
            }
        });
        p.add(sterge, gbc);

        return p;
    }

    /**
     * Clears the quantity field, empties the vector behind the table in place, redraws the table
     * and sets the total label back to zero.
     */
    private void resetFields()
    {
        initFields();
        Vector items = itemsTm.getData();
        if (items != null) items.removeAllElements();
        itemsTm.fireTableDataChanged();

        totalGeneral = 0;
        updateTotals();
    }

    private void addEntry()
    {
        float pricePerUnit, cant_f = 0.0f;
        String cant;

        Product selectedProdus = (Product)produse.getSelectedItem();
        // Only products that have a recipe can be produced; any other choice shows an error and
        // adds nothing.
        if (!logic.isReteta(selectedProdus.getId())) {
            DialogUtils.errorDialog(this, "Nu puteti prepara decat produse cu reteta", LangRoAll.nuPotContinua);
            return;
        }
        
        cant = cantitate.getText();
        // The text is checked with Validators.correctFloat before parsing, so Float.parseFloat is
        // reached only for text that passed the check.
        if (!Validators.correctFloat(cant))
        {
            DialogUtils.errorDialog(this, "Cantitatea trebuie sa fie un numar", LangRoAll.nuPotContinua);
            cantitate.requestFocus();
            return;
        }
        cant_f = Float.parseFloat(cant);
        // Zero and negative quantities are rejected, and focus returns to the field.
        if (cant_f <= 0)
        {
            DialogUtils.errorDialog(this, "Cantitatea trebuie sa fie > 0", LangRoAll.nuPotContinua);
            cantitate.requestFocus();
            return;
        }
        
        // The moment is needed before pricing, because the unit price is looked up for that date
        // and time.
        Date timePicked = DateUtils.setTimeToDate(this, data, time);
        if (timePicked==null) return;
        
        final PreparareEntry entry = new PreparareEntry();

        pricePerUnit = logic.getPriceForProductCommit(selectedProdus.getId(), new Timestamp(timePicked.getTime()));
        
        entry.setCantitate(cant_f);
        entry.setProdus(selectedProdus.getName());

        // Sale value is quantity times unit price. For example, 2.5 units at 12.00 each give
        // 30.00.
        float valoare_la_vanzare_produs_cu_tva = cant_f * pricePerUnit;
        entry.setPretVanzare(pricePerUnit);
        entry.setValoareVanzare(valoare_la_vanzare_produs_cu_tva);
        entry.setIdProdusReteta(logic.getIdReteta(selectedProdus.getId()));

        totalGeneral += valoare_la_vanzare_produs_cu_tva;

        // The entry goes straight into the model's vector, so the table must be told its data
        // changed.
        itemsTm.getData().add(entry);
        itemsTm.fireTableDataChanged();

        initFields();
        updateTotals();
    }

    /**
     * Sums getValoareVanzare over every row and shows the result with two decimals. For example,
     * rows of 30.00 and 7.50 give 37.5, shown as 37.50; an empty table shows zero.
     */
    private void updateTotals()
    {
        PreparareEntry entry;
        totalGeneral = 0;
        Vector v = itemsTm.getData();
        for (int i=0; i<v.size(); i++)
        {
            entry = (PreparareEntry)v.elementAt(i);
            totalGeneral += entry.getValoareVanzare();
        }
        String g = Utils.getString2Decimals(totalGeneral);
        totalFacturaCuTva.setText(g);
    }

    private JPanel getTablePanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder("Date productie"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(1, 1, 1, 1);

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Read-only model over a Vector of PreparareEntry, with every column typed as String.
        // setValueAt is empty because no cell is editable.
        itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length),
                new TmInterface()
        {
            public Object getValueAt(int row, int col, Vector items)
            {
                PreparareEntry e;
                e = (PreparareEntry)items.elementAt(row);
                switch (col)
                {
                    case 0:
                        return e.getProdus();
                    case 1:
                    {
                        // Quantities are shown with three decimals, while sale values use two.
                        return Utils.getString3Decimals(e.getCantitate());
                    }

                    case 2:
                        return Utils.getString2Decimals(e.getValoareVanzare());

                    default:
                        return null;
                }
            }

            public void setValueAt(Object value, int row, int column, Vector data)
            {
            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }
        });

        final AddProductiePanel parentPanel = this;
        JTable table = new JTable(itemsTm);
        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            // A double press on a row asks for confirmation and then removes that row. rowAtPoint
            // gives -1 below the last row, and such presses are ignored.
            public void mousePressed(MouseEvent e) {
                JTable table = (JTable)e.getSource();
                Point p = e.getPoint();
                int row = table.rowAtPoint(p);
                if (row != -1) {
                    if ((e.getClickCount() == 2) && DialogUtils.confirmDialog(parentPanel, "Doriti sa stergeti aceasta inregistrare", LangRoAll.confirmare)) {
                        eraseEntry(row);
                    }
                }
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

        });
        JScrollPane scr = new JScrollPane(table);
        panel.add(scr, gbc);

        return panel;
    }

    /**
     * Removes the row from the shared vector, redraws the table and recomputes the total, which
     * keeps the label equal to the sum of the remaining rows.
     */
    private void eraseEntry(int row) {
        itemsTm.getData().removeElementAt(row);
        itemsTm.fireTableDataChanged();
        updateTotals();
    }

    public void doStuff() {
    }

    /**
     * Empties both combos. The next refresh triggered by a listener fills them again.
     */
    public void cleanup() {
        produse.removeAllItems();
        magazie.removeAllItems();
    }

    /**
     * A non-null production loads its storehouse, date, time and items into the form and switches
     * the buttons to edit captions. Null resets the date and time to now, clears the rows and
     * restores the add captions.
     */
    public void setProductieToEdit(RaportProductieEntry productie) {
        if (productie != null) {
            Magazie m = stockLogic.getMagazieById(productie.getIdMagazie());
            magazie.setSelectedItem(m);
            data.setValue(productie.getDateadd());
            time.setText(DateUtils.getTimeFromDate(productie.getDateadd()));
            Vector items = logic.getFabricareItems(productie.getIdProductie());
            // The vector is cleared and refilled in place rather than replaced, because itemsTm
            // keeps its own reference to it.
            itemsTm.getData().removeAllElements();
            itemsTm.getData().addAll(items);
            itemsTm.fireTableDataChanged();
            updateTotals();
            salveaza.setText(SALVEAZA_EDIT);
            sterge.setText(STERGE_EDIT);
        } else {
            Timestamp c = DateUtils.getCurrentTimestamp();
            data.setValue(c);
            time.setText(DateUtils.getTimeFromDate(c));
            resetFields();
            salveaza.setText(SALVEAZA_ADD);
            sterge.setText(STERGE_ADD);
        }
        // toEdit is assigned last, after the fields are filled. The save and delete buttons read
        // it to choose between the add path and the edit path.
        toEdit = productie;
    }
}
