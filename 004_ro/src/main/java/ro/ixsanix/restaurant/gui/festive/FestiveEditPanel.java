/*
 * Edits one festive event: an event section (client, date, time, totals), a product-entry form,
 * and a table of product lines held in itemsTm. Adding a line builds a FestiveProductEntry from
 * the two combos and the text fields, appends it to the model's data vector and recomputes the
 * totals through FestiveLogic. Double-clicking a row removes that line after confirmation. Save
 * and print both rebuild a timestamp from the date field and the time text, then hand the current
 * lines to FestiveLogic or PrintLogic. Listeners on three logic singletons reload the combos when
 * their data changes, and setAction must be called before the back button is used.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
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
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveEditPanel extends ReflectedJPanel {

    /**
     * Shared singleton that supplies the lines of an event, the serving types and the totals, and
     * receives saved events.
     */
    private FestiveLogic logic = FestiveLogic.getInstance();
    private JComboBox clienti, produse, feluri;
    private JTextField pret, time, cantitate;
    private JButton adaugaProdus, salveaza, inapoi, print;
    private MDateEntryField data;
    private JLabel total, profit, cost;
    /**
     * Last values returned by computeValoareEveniment. saveEvent stores them and the print
     * report's total row shows totalFloat, so they must be refreshed after every change to the
     * lines.
     */
    private double totalFloat, profitFloat, costFloat;
    /**
     * Callback run by the back button; it stays null until setAction is called.
     */
    private SwitchToList action;
    /**
     * Event last loaded by setEveniment; saveEvent does not read it.
     */
    private FestiveEntry eveniment;
    /**
     * Table model whose data vector holds FestiveProductEntry objects. addEntry and eraseEntry
     * edit that vector in place and then fire a change.
     */
    private AbstractTM itemsTm;
    /**
     * Column headers shared by the table model and the print report, so both show the same five
     * columns in the same order.
     */
    public static final String[] columns = new String[]
            {
                    LangRoAll.servire,
                    LangRoAll.produs,
                    LangRoAll.cantitate,
                    LangRoAll.pret,
                    LangRoAll.valoare
            };

    public FestiveEditPanel() {
        init();
    }

    /**
     * Does nothing; all building happens in the constructor through init.
     */
    public void doStuff() {
    }

    /**
     * Loads the lines of the given event into the table and fills the form from it. updateTotals
     * runs first, so the cached fields hold values recomputed from the loaded lines, and then the
     * three labels are overwritten with the figures stored on the entry. The back button becomes
     * usable from here on.
     */
    public void setEveniment(FestiveEntry entry) {
        this.eveniment = entry;
        Vector newData = logic.getDataForEveniment(entry.getIdEvent());
        itemsTm.refresh(newData);
        updateTotals();
        inapoi.setEnabled(true);
        total.setText(Utils.getString2Decimals(eveniment.getTotal()));
        profit.setText(Utils.getString2Decimals(eveniment.getProfit()));
        cost.setText(Utils.getString2Decimals(eveniment.getCost()));

        // A non-editable JComboBox keeps its current selection when the object is not among its
        // items, so this relies on getClientById returning an item equal to one loaded by
        // refreshClientiCombo.
        clienti.setSelectedItem(ClientLogic.getInstance().getClientById(entry.getIdClient()));
        data.setValue(entry.getData());
        // The date field carries the day and this text field the hour and minute; an event at
        // 19:30 shows "19:30" here. Save and print join the two again.
        time.setText(new SimpleDateFormat("HH:mm").format(entry.getData()));
    }

    public void setAction(SwitchToList action) {
        this.action = action;
    }

    /**
     * Creates the combos before the panels that place them, builds the read-only table model, lays
     * out the top area over the button bar, fills the combos and subscribes to data changes.
     */
    private void init() {
        // These must exist before getEventPanel and getProdusPanel add them to the layout.
        feluri = new JComboBox();
        produse = new JComboBox();
        clienti = new JComboBox();

        // Each row is a FestiveProductEntry and each cell is returned as text: quantity with three
        // decimals, price and value with two. Cells cannot be edited, so setValueAt is never
        // needed.
        itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                FestiveProductEntry entry = (FestiveProductEntry) data.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return entry.getServire();
                    case 1:
                        return entry.getProdus();
                    case 2:
                        return Utils.getString3Decimals(entry.getCantitate());
                    case 3:
                        return Utils.getString2Decimals(entry.getPret());
                    case 4:
                        return Utils.getString2Decimals(entry.getValoare());
                }
                return null;
            }
        });

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        // Only the relative order of rows matters to GridBagLayout, so starting at row 1 still
        // puts the top panel above the buttons.
        c.gridy = 1;
        this.add(getTopPanel(), c);
        c.gridy++;
        c.gridx = 0;
        // The button bar gets no vertical weight, so it keeps its preferred height and the top
        // panel takes all spare space.
        c.weighty = 0;
        JPanel buttons = getButtonsPanel();
        this.add(buttons, c);

        // The combos are filled once here, and again whenever the listeners below fire.
        refreshClientiCombo();
        refreshProduseCombo();
        refreshFeluriCombo();


        // Each listener below reloads one combo when its singleton calls dataChanged, so the lists
        // follow edits made elsewhere in the program.
        RestLogic.getInstance().addListener(new EventListener() {

            public void dataChanged() {
                refreshProduseCombo();
            }

            public String getName() {
                return "FestiveEditPanelProductsChanged";
            }
        }, 2);

        logic.addListener(new EventListener() {

            public void dataChanged() {
                refreshFeluriCombo();
            }

            public String getName() {
                return "FestiveEditPanelFeluriChanged";
            }
        }, 2);

        // Two client listeners, registered with 41 and 42, both reload the same client combo.
        ClientLogic.getInstance().addListener(new EventListener() {

            public void dataChanged() {
                refreshClientiCombo();
            }

            public String getName() {
                return "FestiveEditPanelPFChangedChanged";
            }
        }, 41);

        ClientLogic.getInstance().addListener(new EventListener() {

            public void dataChanged() {
                refreshClientiCombo();
            }

            public String getName() {
                return "FestiveEditPanelPJChangedChanged";
            }
        }, 42);

        // Gives the model an empty vector before any event is loaded, so addEntry has a vector to
        // append to.
        itemsTm.refresh(new Vector());

    }

    /**
     * Places the event panel and the product panel side by side in row 0, with the product panel
     * weighted 1 against 0.5. The line table goes below, spanning both columns and taking all the
     * vertical weight.
     */
    private JPanel getTopPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weightx = .5;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        JPanel eventPanel = getEventPanel();
        c.gridx = 0;
        c.gridy = 0;
        result.add(eventPanel, c);
        c.weightx = 1;
        JPanel produsPanel = getProdusPanel();
        c.gridx++;
        result.add(produsPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.weightx = 1;
        c.weighty = 1;
        JPanel nirTable = getNirTablePanel();
        result.add(nirTable, c);

        return result;
    }

    /**
     * Builds the client, date/time and totals rows. The total, profit and cost labels created here
     * are later set by updateTotals and setEveniment.
     */
    private JPanel getEventPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder("Eveniment"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.client), c);
        c.gridx = 1;
        // The client combo spans both the date column and the time column below it.
        c.gridwidth = 2;
        result.add(clienti, c);
        c.gridwidth = 1;

        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.data), c);
        c.gridx = 1;
        c.gridwidth = 1;
        // The date can only be picked from the pull-down calendar, not typed, and it defaults to
        // today.
        data = new MDateEntryField();
        data.setValue(new Date());
        data.setEditable(false);
        MDefaultPullDownConstraints pullDown = new MDefaultPullDownConstraints();
        pullDown.firstDay = 2;
        pullDown.changerStyle = 3;
        data.setConstraints(pullDown);
        data.setToolTipText("Alege data");
        result.add(data, c);

        c.gridx++;
        // Holds the event's hour and minute as text; DateUtils.setTimeToDate combines it with the
        // date field.
        time = new JTextField();
        time.setText("00:00");
        result.add(time, c);

        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Total cu tva"), c);
        c.gridx++;
        total = new JLabel();
        result.add(total, c);

        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Profit cu tva"), c);
        c.gridx++;
        profit = new JLabel();
        result.add(profit, c);

        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Cost cu tva"), c);
        c.gridx++;
        cost = new JLabel();
        result.add(cost, c);

        return result;
    }

    /**
     * Recomputes the totals from the current line vector, reading the result array as [0] total,
     * [1] cost and [2] profit. Call it after every change to the lines so that save and print use
     * fresh values.
     */
    private void updateTotals() {
        double[] totaluri = logic.computeValoareEveniment(itemsTm.getData());
        totalFloat = totaluri[0];
        costFloat = totaluri[1];
        profitFloat = totaluri[2];
        total.setText(Utils.getString2Decimals(totalFloat));
        cost.setText(Utils.getString2Decimals(costFloat));
        profit.setText(Utils.getString2Decimals(profitFloat));
    }

    private void refreshClientiCombo() {
        Vector clients = ClientLogic.getInstance().getAllClientsSorted();
        // Sorts by display text ignoring case, so "alfa" comes before "Beta". Collections.sort
        // reorders the returned vector in place before it is loaded into the combo.
        Collections.sort(clients, new Comparator() {

            public int compare(Object o1, Object o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        ComboUtils.replaceItemsForCombo(clienti, clients, false);
    }

    private void refreshProduseCombo() {
        Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
        Collections.sort(products, new Comparator() {

            public int compare(Object o1, Object o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        ComboUtils.replaceItemsForCombo(produse, products, false);
    }


    private void refreshFeluriCombo() {
        Vector feluriList = logic.getFeluri();
        Collections.sort(feluriList, new Comparator() {

            public int compare(Object o1, Object o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        ComboUtils.replaceItemsForCombo(feluri, feluriList, false);
    }

    /**
     * Print, save and back buttons in one row, each given equal weight.
     */
    private JPanel getButtonsPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder(LangRoAll.actiuni));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;

        print = new JButton("Tipareste");
        print.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                printEvent();
            }
        });
        result.add(print, c);

        c.gridx++;
        salveaza = new JButton(LangRoAll.salveaza);
        salveaza.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveEvent();
            }
        });
        result.add(salveaza, c);

        c.gridx++;
        inapoi = new JButton(LangRoAll.inapoi);
        inapoi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The button is disabled again so it stays off until setEveniment loads another
                // event. action must already be set here.
                inapoi.setEnabled(false);
                action.doAction();
            }
        });
        inapoi.setEnabled(false);
        result.add(inapoi, c);
        return result;
    }

    /**
     * Builds the timestamp the same way as saveEvent and sends the current lines to PrintLogic. A
     * null date from setTimeToDate ends the method with nothing printed. The client and the
     * timestamp go into the criteria table under the client and date labels.
     */
    private void printEvent() {
        Client client = (Client) clienti.getSelectedItem();
        Date date = DateUtils.setTimeToDate(this, data, time);
        if (date == null) {
            return;
        }
        Timestamp dataEveniment = new Timestamp(date.getTime());

        final Vector items = itemsTm.getData();

        final Hashtable printCriteria = new Hashtable();
        printCriteria.put(LangRoAll.client, client);
        printCriteria.put(LangRoAll.data, dataEveniment);
        // The report callback uses the same per-column formatting as the table model, so printed
        // cells match the screen.
        PrintLogic.getInstance().printReport(this, new ReportInterface() {

            public String getCellContent(Object row, int column) {
                FestiveProductEntry entry = (FestiveProductEntry) row;
                switch (column) {
                    case 0:
                        return entry.getServire();
                    case 1:
                        return entry.getProdus();
                    case 2:
                        return Utils.getString3Decimals(entry.getCantitate());
                    case 3:
                        return Utils.getString2Decimals(entry.getPret());
                    case 4:
                        return Utils.getString2Decimals(entry.getValoare());
                }
                return null;
            }

            public int getColumnCount() {
                return columns.length;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // Size for each column: the product column gets 4, serving and value get 2, quantity
            // and price get 1, and any other index falls back to 1.
            public int getColumnSize(int column) {
                switch (column) {
                    case 0:
                        return 2;
                    case 1:
                        return 4;
                    case 2:
                        return 1;
                    case 3:
                        return 1;
                    case 4:
                        return 2;
                }
                return 1;
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public String getReportTitle() {
                return "Detalii eveniment";
            }

            // The first column carries the total label and the value column carries totalFloat;
            // every other column prints empty.
            public String getTotal(int column) {
                switch (column) {
                    case 0:
                        return LangRoAll.total;
                    case 4:
                        return Utils.getString2Decimals(totalFloat);
                }
                return "";
            }

            public boolean isLandscape() {
                return false;
            }
        }, items);
    }

    /**
     * Stores the current lines as a new event with the selected client, the combined date and
     * time, and the cached totals, then clears the table and resets the totals. A null date stops
     * it before anything is stored, so the lines stay on screen for correction.
     */
    private void saveEvent() {
        Client client = (Client) clienti.getSelectedItem();
        // A client must be selected, because its id is read before the date is checked.
        int idClient = client.getId();
        Date date = DateUtils.setTimeToDate(this, data, time);
        if (date == null) {
            return;
        }
        Timestamp dataEveniment = new Timestamp(date.getTime());

        final Vector items = itemsTm.getData();
        logic.addEveniment(items, dataEveniment, idClient, totalFloat, profitFloat, costFloat);
        itemsTm.refresh(new Vector());
        updateTotals();
    }

    /**
     * Two rows of label and field pairs (serving and product combos, then price and quantity
     * fields) and an add button spanning all four columns.
     */
    private JPanel getProdusPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder("Date produse"));

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.servire), c);
        c.gridx++;
        result.add(feluri, c);
        c.gridx++;
        result.add(new JLabel(LangRoAll.produs), c);
        c.gridx++;
        result.add(produse, c);

        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.pret), c);
        c.gridx++;
        pret = new JTextField(10);
        result.add(pret, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.cantitate), c);
        c.gridx++;
        cantitate = new JTextField(10);
        result.add(cantitate, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 4;
        adaugaProdus = new JButton(LangRoAll.adauga);
        adaugaProdus.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addEntry();
            }
        });
        result.add(adaugaProdus, c);

        // This replaces the "Date produse" border set above, so the panel is titled with
        // LangRoAll.produs.
        result.setBorder(new TitledBorder(LangRoAll.produs));
        return result;
    }


    /**
     * Builds one line from the selected serving and product and the typed price and quantity,
     * appends it to the table's data vector and recomputes the totals. The price and quantity
     * fields are cleared afterward, while the combo selections are kept for the next line.
     */
    public void addEntry() {
        Product product = (Product) produse.getSelectedItem();
        Servire fel = (Servire) feluri.getSelectedItem();

        // invalid price or quantity input is stored as -1
        String pS = pret.getText();
        double pretF = -1;
        if (Validators.correctDouble(pS)) {
            pretF = Utils.parseDouble(pS);
        }

        String cS = cantitate.getText();
        double cantitateF = -1;
        if (Validators.correctDouble(cS)) {
            cantitateF = Utils.parseDouble(cS);
        }

        FestiveProductEntry fpe = new FestiveProductEntry();
        fpe.setServire(fel.getLabel());
        fpe.setProdus(product.getName());
        fpe.setPret(pretF);
        fpe.setCantitate(cantitateF);
        fpe.setIdProduct(product.getId());
        fpe.setIdServire(fel.getId());

        // Must run after the price and quantity are set, since the line's value is derived from
        // them.
        fpe.computeValoare();

        // The data vector is edited directly, so fireTableDataChanged is needed for the table to
        // show the new row.
        itemsTm.getData().add(fpe);
        itemsTm.fireTableDataChanged();
        updateTotals();
        pret.setText("");
        cantitate.setText("");
    }

    /**
     * Wraps the line table in a scroll pane, and deletes a line on a double-press once the user
     * confirms.
     */
    private JPanel getNirTablePanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder("Date eveniment"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(1, 1, 1, 1);
        // Kept as the dialog's parent, because inside the listener "this" refers to the listener.
        final JPanel panel = this;
        c.gridx = 0;
        c.gridy = 0;
        final JTable table = new JTable(itemsTm);
        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            // Double-clicks are caught on press through getClickCount. rowAtPoint returns -1 below
            // the last row, and that case is ignored.
            public void mousePressed(MouseEvent e) {
                JTable source = ((JTable) e.getSource());
                int selRow;
                selRow = source.rowAtPoint(e.getPoint());
                if (selRow == -1) {
                    return;
                }
                if (e.getClickCount() == 2) {
                    if (DialogUtils.confirmDialog(panel, "Doriti sa stergeti acest produs", LangRoAll.confirmare)) {
                        eraseEntry(selRow);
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
        JScrollPane scroll = new JScrollPane(table);
        result.add(scroll, c);
        return result;
    }

    /**
     * The table has no row sorter, so the view row equals the index in the data vector.
     */
    private void eraseEntry(int selRow) {
        itemsTm.getData().removeElementAt(selRow);
        itemsTm.fireTableDataChanged();
        updateTotals();
    }
}
