/*
 * Lists the sales of one order in a three-column table and keeps a total label equal to
 * totalMarcat plus totalTemp. buildData reloads the stored sales and recomputes totalMarcat from
 * them. addProduct and the double-click removal raise and lower totalTemp as lines are added or
 * dropped. Nota sends unsent sales per sectie, saves the details, marks the order and zeroes
 * totalTemp. Inchide deletes the order, Achitat prints and closes it, and both then ask
 * RetailPanel to remove the tab.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailTable extends AbstractListPanel {
    private RestLogic logic;
    private Order order;
    private Table t;
    private RetailPanel parent;
    /**
     * Shows totalMarcat plus totalTemp with two decimals; only updateTotal writes it.
     */
    private JLabel total = new JLabel("0");
    /**
     * Sum over the loaded sales of getPpuOriginal times getCantitateMarcata, rebuilt from zero on
     * each buildData.
     */
    private float totalMarcat = 0f;
    /**
     * Running sum of quantity times price for lines added through addProduct, lowered again when
     * such a line is removed.
     */
    private float totalTemp = 0f;

    public RetailTable(RestLogic logic, Order order, Table t, RetailPanel parent) {
        this.logic = logic;
        this.order = order;
        this.t = t;
        this.parent = parent;
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // No cell is editable; rows change only through addProduct, the double-click
                // removal and buildData.
                return false;
            }
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // Row objects are Sale instances from buildData or addProduct; the data vector
                // passed in is not read.
                Sale entry = (Sale) tm.getObjectAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return entry.getProductName();
                    case 1:
                        return entry.getQuantity();
                    case 2:
                        // Columns follow buildColumns: product name, quantity, and the total
                        // formatted with two decimals.
                        return Utils.getString2Decimals(entry.getTotal());
                }
                return null;
            }

        });
    }

    public JPanel getBottomPanel() {
        JPanel btns = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        btns.add(new JLabel(LangRoAll.total), gbc);
        gbc.gridx++;
        btns.add(total, gbc);

        final RetailTable retailTable = this;

        gbc.gridy++;
        gbc.gridx = 0;
        JButton inchide = new JButton("Inchide");
        inchide.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The user stored on the order is passed to deleteOrder together with an empty
                // string.
                User waiter = UsersLogic.getInstance().getUserById(order.getUser());
                logic.deleteOrder(order, waiter, "", retailTable, true);
                // The tab is removed only after deleteOrder returns.
                parent.inchideComanda();
            }
        });
        btns.add(inchide, gbc);

        gbc.gridx++;

        JButton nota = new JButton(LangRoAll.nota);
        nota.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                boolean hasUnsoldProducts = false;
                Collection<Sectie> sectii = logic.getSectii();


                // check to see if unsold product exist
                for (Sectie sectia: sectii) {
                    // Each sectie's unsent sales are filtered from the current rows; one non-empty
                    // result is enough to continue.
                    Vector<Sale> present = logic.getTemporarySalesForCategory(sectia, tm.getData());
                    if (present.size() != 0)
                        hasUnsoldProducts = true;
                }

                // With nothing unsent the button does nothing, so the details are not saved and
                // the order is not marked.
                if (!hasUnsoldProducts)
                    return;

                for (Sectie sectia: sectii) {
                    Vector<Sale> present = logic.getTemporarySalesForCategory(sectia, tm.getData());
                    // Sections with no unsent sales are skipped, so productsSold is called only
                    // for non-empty groups.
                    if (present.size() > 0)
                        logic.productsSold(present, order, t, sectia, false, null);
                }

                // Details are copied from the panel and stored through logic.setDetalii before
                // laPlataOrder is called.
                order.setDetalii(parent.getDetalii());
                logic.setDetalii(order);
                logic.laPlataOrder(order, t, null);
                // Zeroed because the lines counted in totalTemp have just gone to productsSold, so
                // updateTotal shows totalMarcat plus zero.
                totalTemp = 0;
                refreshTable();
                updateTotal();
            }
        });
        btns.add(nota, gbc);
        gbc.gridx++;

        JButton achitat = new JButton("Achitat");
        achitat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The receipt is printed before closeOrder, and the tab is removed last.
                logic.printBonFiscal(order, true, -1);
                logic.closeOrder(order);
                parent.inchideComanda();
            }
        });
        btns.add(achitat, gbc);

        return btns;
    }

    public Vector buildData() {
        Vector ret = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
        // A null result becomes an exception right away instead of reaching the table model.
        if (ret == null)
            throw new NullPointerException("data might not be null");
        totalMarcat = 0f;
        Iterator<Sale> it = ret.iterator();
        while (it.hasNext()) {
            Sale s = it.next();
            // Example: 2 units at 3.50 plus 1 unit at 4.00 give totalMarcat 11.00.
            totalMarcat += s.getPpuOriginal() * s.getCantitateMarcata();
        }
        // Refreshes the label for the reloaded data; totalTemp keeps its value.
        updateTotal();
        return ret;
    }

    private void updateTotal() {
        total.setText(Utils.getString2Decimals(totalMarcat + totalTemp));
    }

    public String[] buildColumns() {
        return new String[] {LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare};
    }

    public Class[] buildTypes() {
        return new Class[] {String.class, String.class, String.class};
    }

    @Override
    public void doStuff() {
        display();

        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent me) {
            }

            // The double-click check runs on mousePressed; mouseClicked is left empty.
            public void mousePressed(MouseEvent me) {
                Point p = me.getPoint();
                int row = table.rowAtPoint(p);
                // -1 means the press fell below the last row.
                if (row == -1) {
                    return;
                }

                // A double click, after confirmation, subtracts the row's new quantity at the
                // current price from totalTemp and removes an unsent sale from the list.
                if (me.getClickCount() == 2) {
                    Sale entry = (Sale) tm.getObjectAt(row);

                    if (DialogUtils.confirmDialog(table, "Doriti sa stergeti aceasta vanzare", LangRoAll.confirmare)) {
                        float ppu = logic.getPriceForProductCommit(entry.getIdProduct(),
                                DateUtils.getCurrentTimestamp());
                        // Example: a line with new quantity 2 and a current price of 5.50 lowers
                        // totalTemp by 11.00. The price is looked up now, not the one used when
                        // the line was added.
                        totalTemp -= entry.getCantitateNoua() * ppu;
                        if (entry.getCantitateNoua() > 0) {
                            tm.getData().remove(entry);
                        }
                        updateTotal();
                        tm.fireTableDataChanged();
                    }

                }
            }

            public void mouseReleased(MouseEvent me) {
            }

            public void mouseEntered(MouseEvent me) {
            }

            public void mouseExited(MouseEvent me) {
            }
        });
    }

    /**
     * Appends a new Sale built from the product and quantity to the model's data, and adds
     * quantity times ppu to totalTemp. Example: quantity 1 at ppu 12.50 raises totalTemp by 12.50.
     */
    public Sale addProduct(Product prod, float quantity, String modPreparare, int idServire, String promotie, float ppu) {
        Vector v = tm.getData();
        // The current time in milliseconds is passed as the last buildSale argument.
        long currTs = System.currentTimeMillis();
        Sale e = logic.buildSale(prod, 0, quantity, modPreparare, -1, idServire, -1, -1, -1, currTs);
        v.add(e);
        totalTemp += quantity * ppu;
        updateTotal();
        // Notifies the table so the new row appears immediately.
        tm.fireTableDataChanged();
        return e;
    }

 
}
