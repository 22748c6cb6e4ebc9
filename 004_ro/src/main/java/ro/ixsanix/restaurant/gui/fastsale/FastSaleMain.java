/*
 * Runs a fast-sale touch screen built from a product selector, a numeric keypad and a table of
 * pending sales with a running total. Picking a product counts its quantity up, and keypad digits
 * or a click on a table row change it. OK adds a sale to the table model, or updates the clicked
 * row, once a waiter is logged in. Nota and Protocol move the model's temporary sales, section by
 * section, into an order on the first restaurant table, then mark it for payment, close it and
 * clear the screen. Handlers share the current product, quantity, selected row and order, and
 * doStuff must run before any of them because it builds the model and labels they use.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.touch.TouchOrderColorProvider;
import ro.ixsanix.restaurant.gui.touch.TouchOrderTableModel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.gui.selector.DataProvider;
import ro.ixsanix.utils.gui.selector.Selector;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FastSaleMain extends ReflectedJPanel implements CleanupRequired {
    /**
     * Restaurant table that every order from this screen is opened on; it is taken from the first
     * entry of the logic's table list.
     */
    private Table table;
    /**
     * Order created lazily by createOrderIfNull on the first Nota or Protocol press, and reset to
     * null after it is closed so the next sale opens a new one.
     */
    private Order order;
    /**
     * Waiter asked for at the first OK press and kept afterwards; no code in this class sets it
     * back to null.
     */
    private User waiter;
    private RestLogic logic;
    /**
     * Product last picked in the selector, or null after OK; it supplies the name shown in the
     * selection label.
     */
    private Product produsCurent;
    private JLabel selectie;
    private JLabel total;
    /**
     * Table model that holds the pending sales, created in getNotaPanel; updateTotal and the
     * button handlers read it.
     */
    private TouchOrderTableModel tm;
    /**
     * Row clicked in the sales table; while non-null, OK edits that sale's quantity instead of
     * adding a new sale.
     */
    private Sale entry;
    private VpConfig config;
    /**
     * Insets object shared by every GridBagConstraints in this panel, which gives one pixel of
     * padding around each cell.
     */
    private Insets insets = new Insets(1, 1, 1, 1);
    /**
     * Quantity being entered; it drops to 0 after OK, on backspace and when a different product is
     * picked.
     */
    private double cantitateCurenta = 0;
    /**
     * Static set of sections that doStuff filters on; it must be assigned before doStuff runs, and
     * an empty set means all sections are shown.
     */
    public static Vector sectii;
    /**
     * Sections whose products the selector lists, filled in by doStuff.
     */
    private Vector sections;

    /**
     * Only fetches the singletons and picks a table here; the layout is built later in doStuff.
     */
    public FastSaleMain() {
        logic = RestLogic.getInstance();
        config = VpConfig.getInstance();
        Vector tables = logic.getTables();
        if (tables.size() > 0) {
            table = (Table) tables.get(0);
        } else {
            // With no tables an error dialog is shown and table stays null.
            DialogUtils.errorDialog(this, "Adaugati o masa", LangRoAll.nuPotContinua);
        }
    }

    /**
     * Lays out two rows: the order panel stretches across row 0 beside the keypad, which has zero
     * horizontal weight, and the product selector spans both columns in row 1 and takes all
     * vertical growth. getNotaPanel runs before getKeypad, so tm exists before any keypad handler
     * can fire.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        JPanel notaPanel = getNotaPanel();
        add(notaPanel, c);
        c.gridx++;
        c.weightx = 0.0;
        JPanel keypad = getKeypad();
        add(keypad, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridheight = 2;
        // This later value replaces the gridwidth of 1 set just above, so the selector spans both
        // columns.
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        JPanel produse = getProdusePanel();
        add(produse, c);
        int rightWidth = 250;
        int topHeight = 470;
        // The selector gets whatever frame height the fixed 470-pixel top row leaves; a frame
        // height of 768 gives 768 - 470 = 298 pixels.
        int bottomHeight = config.frameHeight - topHeight;
        keypad.setPreferredSize(new Dimension(rightWidth, topHeight));
        produse.setPreferredSize(new Dimension(config.frameWidth, bottomHeight));
    }

    /**
     * Builds a two-level selector: level 0 lists the products of every shown section, and level 1
     * is reached when a product is picked, which is recorded and returns null. Any other level
     * gets an empty vector.
     */
    private Selector getProdusePanel() {
        DataProvider simpleDataProvider = new DataProvider() {
            public Vector getData(int level, Object selection) {
                switch (level) {
                    case 0:
                        return getProductsRow();
                    case 1:
                        productChosen(selection);
                        return null;
                    default:
                        return new Vector();
                }
            }

        };

        Selector sel = new Selector(simpleDataProvider, config.touchSelectorFontSize,
                config.selectorShowStartButton,
                config.touchSelectorItemsPerLine, config.touchSelectorLinesPerPage,
                config.selectorHtmlButtons);
        return sel;
    }

    /**
     * Picking the same product again raises the quantity by one, so picks of A, A, A show 1, 2 and
     * 3. Picking B next resets it to 0 and then gives 1. Clearing entry makes the next OK add a
     * new sale and not edit a clicked row.
     */
    private void productChosen(Object selection) {
        Product p = (Product) selection;
        if (!p.equals(produsCurent)) {
            cantitateCurenta = 0;
        }
        produsCurent = p;
        entry = null;
        cantitateCurenta++;
        String string = Utils.getString3Decimals(cantitateCurenta);
        setSelectie(selectie, string);
    }

    /**
     * Joins the products of each section in sections, in section order; a product in two sections
     * appears twice.
     */
    private Vector getProductsRow() {
        Vector products = new Vector();
        for (int i = 0; i < sections.size(); i++) {
            Sectie o = (Sectie) sections.elementAt(i);
            Vector currentProducts = NomeclaturaLogic.getInstance().getProductsForSectie(o);
            products.addAll(currentProducts);
        }
        return products;
    }

    /**
     * Stacks the red selection label, an empty spacer label and the virtual keypad in one column,
     * with equal weights on each.
     */
    private JPanel getKeypad() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.gridwidth = 2;
        c.weightx = 1;
        c.weighty = 1;

        c.gridx = 0;
        c.gridy = 0;
        selectie = new JLabel();
        selectie.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
        selectie.setForeground(Color.RED);
        result.add(selectie, c);
        c.gridy++;
        result.add(new JLabel(""), c);
        // Kept so the anonymous listener can pass this panel as the parent of its error dialog.
        final JPanel panel = this;
        c.gridy++;
        VirtualKeypad kp = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
        kp.addKeypadListener(new KeypadListener() {
            public void keypadPressed(int digit) {
                // Appends the pressed digit to the formatted current quantity and parses the
                // result as an integer.
                String temp = Utils.getString3Decimals(cantitateCurenta) + digit;
                try {
                    cantitateCurenta = Integer.parseInt(temp);
                } catch (NumberFormatException ex) {
                    // an unparsable value leaves the current quantity unchanged
                }
                temp = Utils.getString3Decimals(cantitateCurenta);
                setSelectie(selectie, temp);
            }

            public void enterPressed() {
            }

            // Asks for a waiter login only while none is stored, and stops with an error if the
            // login still yields none. A zero quantity with no row selected does nothing, and so
            // does a pick-free quantity, since a sale is only built when a product is set.
            // Afterwards the product, row, quantity and label are cleared and the total is
            // recomputed.
            public void okPressed() {
                if (waiter == null) {
                    waiter = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame,
                            VpConfig.getInstance().allowPasswords,
                            VpConfig.getInstance().requestPasswordForWaitersSelection);
                }
                if (waiter == null) {
                    DialogUtils.errorDialog(panel, LangRoAll.utilizatorSauParolaIncorecta,
                            LangRoAll.nuPotContinua);
                    return;
                }
                if (entry == null) {
                    if (cantitateCurenta == 0) {
                        return;
                    }
                    if (produsCurent != null) {
                        long now = System.currentTimeMillis();
                        String modPreparare = "";
                        // Builds the sale with the current product, the entered quantity, an empty
                        // preparation mode and the current time in milliseconds.
                        Sale s = logic.buildSale(produsCurent, 0, cantitateCurenta,
                                modPreparare, -1, -1, -1, -1, -1, now,
                                0);
                        tm.addSale(s);
                    }
                } else {
                    // For a clicked row, the entered quantity is stored as that sale's new
                    // quantity before the model call and the table refresh.
                    entry.setCantitateNoua(cantitateCurenta);
                    tm.removeTempSale(entry);
                    tm.fireTableDataChanged();
                }
                produsCurent = null;
                entry = null;
                cantitateCurenta = 0;
                setSelectie(selectie, "");
                updateTotal();
            }

            public void backspace() {
                eraseQuantity();
            }

            public void decimalPressed() {
            }

        });
        result.add(kp, c);
        return result;
    }

    /**
     * Opens a new order for the stored table and waiter only when none is open, so repeated calls
     * return the same order. It calls waiter.getId(), so a waiter must already be logged in
     * through OK.
     */
    private Order createOrderIfNull() {
        if (order == null) {
            order = logic.newOrder(table.getId(), waiter.getId());
        }
        return order;
    }

    /**
     * Called on backspace; it zeroes the whole quantity rather than dropping one digit, and keeps
     * the chosen product in the label.
     */
    private void eraseQuantity() {
        cantitateCurenta = 0;
        String t = Utils.getString3Decimals(cantitateCurenta);
        setSelectie(selectie, t);
    }

    /**
     * Shows text of the form "<quantity> * <product name>"; with no product the name part is
     * empty, so the call after OK with "" shows just " * ".
     */
    private void setSelectie(final JLabel selectie, String temp) {
        String prodString = "";
        if (produsCurent != null) {
            prodString = produsCurent.getName();
        }
        String selText = temp + " * " + prodString;
        selectie.setText(selText);
    }

    /**
     * Formats the model's total with two decimals into the total label, which buildTotalPanel
     * creates.
     */
    private void updateTotal() {
        String newTotal = Utils.getString2Decimals(tm.getTotal());
        total.setText(newTotal);
    }

    private JPanel getNotaPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 1;
        c.weighty = 1;
        tm = new TouchOrderTableModel();
        // This local JTable hides the table field, so inside this method table means the on-screen
        // grid and not the restaurant table.
        JTable table = new JTable(tm);
        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {

            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            // rowAtPoint returns -1 for a click below the last row, which is ignored. Otherwise
            // the clicked sale becomes entry, and the quantity is loaded from its new quantity
            // when that is non-zero, or stays 0.
            public void mouseReleased(MouseEvent e) {
                JTable source = (JTable) e.getSource();

                int selRow = source.rowAtPoint(e.getPoint());
                if (selRow != -1) {
                    entry = tm.getEntryAtRow(selRow);
                    cantitateCurenta = 0;
                    if (entry.getCantitateNoua() != 0) {
                        cantitateCurenta = entry.getCantitateNoua();
                    } else if (order != null && !order.isLaPlata()) {
                        cantitateCurenta = 0;
                    }
                    String t = Utils.getString3Decimals(cantitateCurenta);
                    setSelectie(selectie, t);
                }
            }

        });
        // Every column gets the same renderer, which takes its colours from the table model
        // through the colour provider.
        TouchOrderColorProvider touchColor = new TouchOrderColorProvider(tm);
        CustomCellRenderer cellRender = new CustomCellRenderer(touchColor, tm);
        TableColumnModel colModel = table.getColumnModel();
        Enumeration columnEnum = colModel.getColumns();
        while (columnEnum.hasMoreElements()) {
            TableColumn column = (TableColumn) columnEnum.nextElement();
            column.setCellRenderer(cellRender);
        }
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        // The scrolled table spans both columns of row 0; below it the buttons panel stays at its
        // natural width on the left and the total panel takes the spare width on the right.
        JScrollPane scroll = new JScrollPane(table);
        result.add(scroll, c);
        c.gridy = 1;
        c.gridwidth = 1;
        c.weighty = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.WEST;
        result.add(buildButtonsPanel(), c);
        c.gridx++;
        c.weightx = 1;
        c.anchor = GridBagConstraints.EAST;
        result.add(buildTotalPanel(), c);
        return result;
    }

    private JPanel buildButtonsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = insets;
        c.gridy = 0;
        c.weightx = 0;
        c.gridx = 0;
        final JPanel panel = this;
        // The Seara button is added only when the configuration flag is set; otherwise the panel
        // is left empty apart from its border.
        if (VpConfig.getInstance().showSearaButton) {
            JButton seara = new JButton("<html><center><b>Seara</b><br></center></html>");
            seara.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
            seara.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    GuiUtilsRest.searaButtonPressed(panel, logic, 1, null);
                }

            });
            result.add(seara, c);
        }
        result.setBorder(new TitledBorder("-"));
        return result;
    }

    /**
     * Lays out the total label, its value and the Nota and Protocol buttons in one row. It creates
     * the total field that updateTotal writes to.
     */
    private JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = insets;
        c.gridy = 0;
        c.weightx = 0;
        c.gridx = 0;
        JLabel totalLabel = new JLabel(LangRoAll.total);
        totalLabel.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
        result.add(totalLabel, c);
        c.gridx++;
        total = new JLabel("");
        total.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
        result.add(total, c);
        c.weightx = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx++;
        JButton nota = new JButton("<html><center><b>Nota</b><br></center></html>");
        nota.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
        nota.addActionListener(new ActionListener() {

            // Sends the model's temporary sales to the order one section at a time, skipping
            // sections that have none, then reloads the order's saved sales into the model. The
            // order is then marked for payment, printed as a separate fiscal receipt and closed,
            // and the screen is cleared. Setting order to null last makes the next bill open a
            // fresh order.
            public void actionPerformed(ActionEvent ev) {
                Collection categories = logic.getSectii();
                // The order has to exist before the loop, since productsSold is given it for each
                // section.
                createOrderIfNull();
                Iterator iter = categories.iterator();
                while (iter.hasNext()) {
                    Sectie element = (Sectie) iter.next();
                    Vector toAdd = logic.getTemporarySalesForCategory(element,
                            tm.getAllSales());
                    if (toAdd.size() > 0) {
                        logic.productsSold(toAdd, order, table,
                                element, false, null);
                    }
                }
                Vector s = logic.getSales(order.getId(), false, -1, new ScreenSaleInterface());
                tm.updateTable(s);
                logic.laPlataOrder(order, table, null);
                logic.printBonFiscalSeparat(order, true);
                logic.closeOrder(order);
                tm.clear();
                updateTotal();
                order = null;
            }
        });
        nota.setForeground(Color.RED);
        result.add(nota, c);
        c.weightx = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx++;
        JButton proto = new JButton("<html><center><b>Protocol</b><br></center></html>");
        proto.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
        proto.addActionListener(new ActionListener() {

            // Follows the same steps as Nota, but flags the order as protocol in the logic and on
            // the order object before it is marked for payment. It prints no fiscal receipt.
            public void actionPerformed(ActionEvent ev) {
                Collection categories = logic.getSectii();
                createOrderIfNull();
                Iterator iter = categories.iterator();
                while (iter.hasNext()) {
                    Sectie element = (Sectie) iter.next();
                    Vector toAdd = logic.getTemporarySalesForCategory(element,
                            tm.getAllSales());
                    if (toAdd.size() > 0) {
                        logic.productsSold(toAdd, order, table,
                                element, false, null);
                    }
                }
                Vector s = logic.getSales(order.getId(), false, -1, new ScreenSaleInterface());
                tm.updateTable(s);
                logic.setProtocolForOrder(order, true);
                order.setProtocol(true);
                logic.laPlataOrder(order, table, null);
                logic.closeOrder(order);
                tm.clear();
                updateTotal();
                order = null;
            }
        });
        proto.setForeground(Color.GREEN);
        result.add(proto, c);
        result.setBorder(new TitledBorder("-"));
        return result;
    }

    /**
     * Implements CleanupRequired with an empty body.
     */
    public void cleanup() {
    }

    /**
     * Picks the sections to show from the static filter set, falling back to every section when
     * the set is empty, then builds the whole layout. It must be called once after construction,
     * because display creates the model, labels and keypad that the handlers rely on.
     */
    public void doStuff() {
        if (sectii.size() > 0) {
            sections = logic.getSectiiInSet(sectii);
        } else {
            sections = logic.getSectii();
        }
        display();
    }

}
