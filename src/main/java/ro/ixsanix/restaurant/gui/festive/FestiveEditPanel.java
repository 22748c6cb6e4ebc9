/*
 * Builds a Swing form for composing a festive event: the user picks a client, a date and a time,
 * then adds lines, each with a serving, a product, a price and a quantity, to an in-memory table
 * model. The total, cost and profit are recomputed after every change to the lines. setEveniment
 * loads the lines and header of an existing event. saveEvent passes the lines and the current
 * totals to FestiveLogic.addEveniment and then clears the table. printEvent builds a report from
 * the same lines. The three combos are filled in init and can be refreshed later through listeners
 * registered with RestLogic, FestiveLogic and ClientLogic, each of which is built with a reference
 * to this panel.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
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

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveEditPanel extends ReflectedJPanel {
    /**
     * Shared singleton that supplies event lines and servings, computes totals, stores events and
     * takes the servings listener.
     */
    private FestiveLogic logic = FestiveLogic.getInstance();

    private JComboBox clienti;
    private JComboBox produse;
    private JComboBox feluri;
    private JTextField pret;
    private JTextField time;
    private JTextField cantitate;
    private JButton adaugaProdus;
    private JButton salveaza;
    /**
     * Package-private and disabled in getButtonsPanel; only setEveniment enables it, so it stays
     * disabled until an event has been loaded.
     */
    JButton inapoi;
    private JButton print;
    private MDateEntryField data;
    private JLabel total;
    private JLabel profit;
    private JLabel cost;

    /**
     * Hold the last values computed by updateTotals; saveEvent passes them to addEveniment, so
     * they match the lines only because every change to the lines ends with updateTotals.
     */
    float totalFloat;
    private float profitFloat;
    private float costFloat;

    /**
     * Set through setAction; FestivePanel passes in the listener that switches to the report tab.
     */
    SwitchToList action;
    private FestiveEntry eveniment;

    private AbstractTM itemsTm;

    /**
     * Column order of the items table; its length also gives the number of String column classes
     * passed to AbstractTM.
     */
    public static final String[] columns =
        {LangRoAll.servire, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.pret, LangRoAll.valoare};

    public FestiveEditPanel() {
        init();
    }

    public void doStuff() {
    }

    /**
     * Requires a non-null event. updateTotals first recomputes the fields from the loaded lines,
     * then the three labels are overwritten with the totals stored on the event, so the labels
     * show the stored figures while totalFloat, costFloat and profitFloat hold the recomputed
     * ones.
     */
    public void setEveniment(FestiveEntry eveniment) {
        this.eveniment = eveniment;
        Vector entries = logic.getDataForEveniment(eveniment.getIdEvent());
        itemsTm.refresh(entries);
        updateTotals();
        inapoi.setEnabled(true);
        total.setText(Utils.getString2Decimals(this.eveniment.getTotal()));
        profit.setText(Utils.getString2Decimals(this.eveniment.getProfit()));
        cost.setText(Utils.getString2Decimals(this.eveniment.getCost()));
        // A JComboBox selects only an item its model holds, matched by equals, so the client
        // returned by the lookup must match one of the loaded clients.
        clienti.setSelectedItem(ClientLogic.getInstance().getClientById(this.eveniment.getIdClient()));
        data.setValue(this.eveniment.getData());
        // Only the time part of the event date goes into the text field, because the date field
        // ignores the time part when it is read back.
        time.setText(Formatters.TIME_FORMAT.format(this.eveniment.getData()));
    }

    public void setAction(SwitchToList action) {
        this.action = action;
    }

    /**
     * Order matters here: the combos and itemsTm must exist before getTopPanel adds them to the
     * layout, and the combos are filled only after the layout is built. The final refresh with an
     * empty Vector gives the model a list that addEntry can append to.
     */
    private void init() {
        feluri = new JComboBox();
        produse = new JComboBox();
        clienti = new JComboBox();
        // FestiveProductTm, built with this panel, supplies the cell values for the product lines.
        itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length), new FestiveProductTm(this));

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        add(getTopPanel(), gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        // With weighty 0, the buttons panel keeps its natural height and the top panel takes all
        // extra vertical space.
        gbc.weighty = 0.0;
        add(getButtonsPanel(), gbc);

        refreshClientiCombo();
        refreshProduseCombo();
        refreshFeluriCombo();

        // These listeners let the product, serving and client combos be refreshed after the panel
        // is built; the numeric keys are passed as given.
        RestLogic.getInstance().addListener(new FestiveEditProductsListener(this), 2);
        logic.addListener(new FestiveEditFeluriListener(this), 2);

        ClientLogic.getInstance().addListener(new FestiveEditPFListener(this), 41);
        ClientLogic.getInstance().addListener(new FestiveEditPJListener(this), 42);

        itemsTm.refresh(new Vector());
    }

    private JPanel getTopPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        // The event panel gets weightx 0.5 and the product panel 1.0, so extra width is split
        // between them in a 1:2 ratio.
        gbc.weightx = 0.5;
        gbc.weighty = 0.0;

        gbc.gridx = 0;
        gbc.gridy = 0;
        JPanel panel1 = getEventPanel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(panel1, gbc);

        gbc.weightx = 1.0;
        JPanel produsPanel = getProdusPanel();
        gbc.gridx++;
        panel.add(produsPanel, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // The table spans both columns and takes all extra height, because weighty is 1.0 only for
        // this row.
        panel.add(getNirTablePanel(), gbc);

        return panel;
    }

    private JPanel getEventPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        panel.setBorder(new TitledBorder("Eveniment"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);

        gbc.gridy = 0;
        gbc.gridx = 0;
        panel.add(new JLabel(LangRoAll.client), gbc);

        gbc.gridx = 1;
        gbc.gridwidth = 2;
        panel.add(clienti, gbc);

        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel(LangRoAll.data), gbc);

        gbc.gridx = 1;
        gbc.gridwidth = 1;
        // The date field is created here and not in init, so it exists only after getTopPanel has
        // run. It is not editable and is set through the pull-down calendar.
        data = new MDateEntryField();
        data.setValue(new Date());
        data.setEditable(false);
        MDefaultPullDownConstraints constraints = new MDefaultPullDownConstraints();
        constraints.firstDay = 2;
        constraints.changerStyle = 3;
        data.setConstraints(constraints);
        data.setToolTipText("Alege data");
        panel.add(data, gbc);

        gbc.gridx++;
        time = new JTextField();
        // Default time; DateUtils.setTimeToDate later combines this text with the chosen date.
        time.setText("00:00");
        panel.add(time, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel("Total cu tva"), gbc);
        gbc.gridx++;
        total = new JLabel();
        panel.add(total, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel("Profit cu tva"), gbc);
        gbc.gridx++;
        profit = new JLabel();
        panel.add(profit, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel("Cost cu tva"), gbc);
        gbc.gridx++;
        cost = new JLabel();
        panel.add(cost, gbc);

        return panel;
    }

    private void updateTotals() {
        Vector all = itemsTm.getData();
        // The returned array is read as index 0 total, 1 cost, 2 profit, which differs from the
        // order of the labels. The doubles are narrowed to float for storage.
        double[] vals = logic.computeValoareEveniment(all);
        totalFloat = (float) vals[0];
        costFloat = (float) vals[1];
        profitFloat = (float) vals[2];
        total.setText(Utils.getString2Decimals(totalFloat));
        cost.setText(Utils.getString2Decimals(costFloat));
        profit.setText(Utils.getString2Decimals(profitFloat));
    }

    final void refreshClientiCombo() {
        Vector data = ClientLogic.getInstance().getAllClientsSorted();
        // The list is sorted again with this panel's name comparator before it replaces the combo
        // items.
        Collections.sort(data, new FestiveEditNameComparator(this));
        ComboUtils.replaceItemsForCombo(clienti, data, false);
    }

    final void refreshProduseCombo() {
        // The -1 argument is passed as given; the products are sorted before they fill the combo.
        Vector data = NomeclaturaLogic.getInstance().getAllProducts(-1);
        Collections.sort(data, new FestiveEditItemComparator(this));
        ComboUtils.replaceItemsForCombo(produse, data, false);
    }

    final void refreshFeluriCombo() {
        Vector data = logic.getFeluri();
        Collections.sort(data, new FestiveEditLabelComparator(this));
        ComboUtils.replaceItemsForCombo(feluri, data, false);
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder(LangRoAll.actiuni));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(1, 1, 1, 1);

        gbc.gridx = 0;
        gbc.gridy = 0;
        print = new JButton("Tipareste");
        print.addActionListener(new FestiveEditPrintListener(this));
        panel.add(print, gbc);

        gbc.gridx++;
        salveaza = new JButton(LangRoAll.salveaza);
        salveaza.addActionListener(new FestiveEditSaveListener(this));
        panel.add(salveaza, gbc);

        gbc.gridx++;
        inapoi = new JButton(LangRoAll.inapoi);
        inapoi.addActionListener(new FestiveEditBackListener(this));
        // Disabled until setEveniment runs.
        inapoi.setEnabled(false);
        panel.add(inapoi, gbc);

        return panel;
    }

    final void printEvent() {
        Client selectedClient = (Client)clienti.getSelectedItem();
        // A null result from setTimeToDate stops printing with nothing sent to the printer.
        Date finalDate = DateUtils.setTimeToDate(this, data, time);
        if (finalDate == null) {
            return;
        }
        // This local hides the time field. The field was already read by setTimeToDate above.
        Timestamp time = new Timestamp(finalDate.getTime());
        Vector data = itemsTm.getData();
        Hashtable ht = new Hashtable();
        // Hashtable rejects null values, so printing relies on a client being selected in the
        // combo.
        ht.put(LangRoAll.client, selectedClient);
        ht.put(LangRoAll.data, time);
        FestiveEditPanelReport report = new FestiveEditPanelReport(this, ht);
        // The criteria table carries the client and the timestamp, keyed by the label strings; the
        // current lines are the report rows.
        PrintLogic.getInstance().printReport(this, report, data);
    }

    final void saveEvent() {
        Client selectedClient = (Client)clienti.getSelectedItem();
        // getId is called before the date is checked, so a missing client selection fails here
        // before anything is saved.
        int clientId = selectedClient.getId();
        Date finalDate = DateUtils.setTimeToDate(this, data, time);
        if (finalDate == null) {
            return;
        }
        Timestamp time = new Timestamp(finalDate.getTime());
        Vector data = itemsTm.getData();
        // The stored totals are the values from the last updateTotals call, so they match these
        // lines.
        logic.addEveniment(data, time, clientId, totalFloat, profitFloat, costFloat);
        // After saving, only the lines are cleared and the totals recomputed, to zero for an empty
        // list; the client, date and time keep their values for the next event.
        itemsTm.refresh(new Vector());
        updateTotals();
    }

    private JPanel getProdusPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder("Date produse"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);

        gbc.gridy = 0;
        gbc.gridx = 0;
        panel.add(new JLabel(LangRoAll.servire), gbc);
        gbc.gridx++;
        panel.add(feluri, gbc);
        gbc.gridx++;
        panel.add(new JLabel(LangRoAll.produs), gbc);
        gbc.gridx++;
        panel.add(produse, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel(LangRoAll.pret), gbc);
        gbc.gridx++;
        pret = new JTextField(10);
        panel.add(pret, gbc);
        gbc.gridx++;
        panel.add(new JLabel(LangRoAll.cantitate), gbc);
        gbc.gridx++;
        cantitate = new JTextField(10);
        panel.add(cantitate, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        // The add button spans all four columns of the two rows above it.
        gbc.gridwidth = 4;
        adaugaProdus = new JButton(LangRoAll.adauga);
        adaugaProdus.addActionListener(new FestiveEditAddListener(this));
        panel.add(adaugaProdus, gbc);
        // This replaces the border set at the top of the method, so the panel shows this title.
        panel.setBorder(new TitledBorder(LangRoAll.produs));

        return panel;
    }

    /**
     * Adds one line from the current inputs. An empty or invalid price or quantity adds no line;
     * otherwise the value is computed from those numbers.
     */
    public void addEntry() {
        // Both combos must have a selection, because getLabel, getName and getId are called on
        // them without a check.
        Product product = (Product)produse.getSelectedItem();
        Servire servire = (Servire)feluri.getSelectedItem();
        String priceStr = this.pret.getText();
        // The -1 is never used: an invalid entry returns before the value is read.
        float price = -1;
        if (Validators.correctFloat(priceStr)) {
            price = Float.parseFloat(priceStr);
        } else {
            return;
        }
        String quantityStr = this.cantitate.getText();
        float quantity = -1;
        if (Validators.correctFloat(quantityStr)) {
            quantity = Float.parseFloat(quantityStr);
        } else {
            return;
        }
        FestiveProductEntry data = new FestiveProductEntry();
        data.setServire(servire.getLabel());
        data.setProdus(product.getName());
        data.setPret(price);
        data.setCantitate(quantity);

        data.setIdProduct(product.getId());
        data.setIdServire(servire.getId());
        data.computeValoare();

        // Lines are appended straight to the model's vector. The model does not observe that
        // vector, so fireTableDataChanged is needed for the table to repaint.
        itemsTm.getData().add(data);
        itemsTm.fireTableDataChanged();
        updateTotals();
        // Only the price and quantity are cleared; the serving and product stay selected for the
        // next line.
        pret.setText("");
        cantitate.setText("");
    }

    private JPanel getNirTablePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder("Date eveniment"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(1, 1, 1, 1);

        FestiveEditPanel panel2 = this;
        gbc.gridx = 0;
        gbc.gridy = 0;
        JTable itemsTable = new JTable(itemsTm);
        // The row mouse listener is given this panel twice, once as the outer instance and once as
        // panel2.
        itemsTable.addMouseListener(new FestiveEditRowMouseListener(this, panel2));
        panel.add(new JScrollPane(itemsTable), gbc);
        return panel;
    }

    /**
     * The row is an index into the model's vector; an index out of range makes removeElementAt
     * throw, and the totals are recomputed only after a successful removal.
     */
    final void eraseEntry(int row) {
        itemsTm.getData().removeElementAt(row);
        itemsTm.fireTableDataChanged();
        updateTotals();
    }
}
