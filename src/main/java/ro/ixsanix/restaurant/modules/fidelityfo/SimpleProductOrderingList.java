/*
 * A Swing panel that lets a client spend points on products: the upper list shows price entries
 * from RestLogic with their point values, and pressing a row adds a sale to a pre-order table when
 * RestLogic.canBeBought accepts it given the sales already picked. Pressing a pre-order row
 * removes that sale, and both listeners recompute the total from every remaining sale. The order
 * is created lazily on the first accepted pick and is shared by the listeners and both buttons.
 * COMANDA groups the pending sales by the section of each product's category and registers each
 * group, while Renunta deletes any created order; both close the dialog passed to setParentDialog,
 * so that must be set before either button is pressed.
 */
package ro.ixsanix.restaurant.modules.fidelityfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.restaurant.gui.touch2.PreorderTableModel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.gui.table.TmInterface;

public class SimpleProductOrderingList extends JPanel {

    /**
     * Used for both the product list scroll pane and the pre-order scroll pane.
     */
    protected static final int SCROLLBAR_SIZE = 30;
    /**
     * Stays null until the first accepted pick, so both buttons test it before deleting the order.
     */
    private Order order;
    private Client client;
    /**
     * Chosen by createOrderIfNull together with the order and later passed to productsSold for
     * every section group.
     */
    private Table _table;
    private Vector locations;
    private User waiter;
    private JDialog parentDialog;
    private static final int FONT_SIZE = 20;
    JLabel totalLabel;
    JLabel message;
    /**
     * Mirrors the number shown in totalLabel and is rewritten after every add or remove; it stays
     * 0 if nothing is picked.
     */
    private double totalComandat;
    /**
     * Becomes true only when COMANDA registers at least one section group.
     */
    private boolean comandaFinalizata = false;

    public SimpleProductOrderingList(Client client, Vector locations, User waiter) {
        this.client = client;
        this.locations = locations;
        this.waiter = waiter;
        // The whole UI is built here, so parentDialog is still null until setParentDialog is
        // called afterwards.
        display();
    }

    public void setParentDialog(JDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    /**
     * Creates the order only on the first call: it takes the first free table among the locations,
     * opens an order for the waiter and attaches the client with an empty string. Later calls
     * return the same order, which lets every pick land on one order.
     */
    protected Order createOrderIfNull() {
        if (order == null) {
            _table = RestLogic.getInstance().getFirstFreeTable(locations);
            order = RestLogic.getInstance().newOrder(_table.getId(), waiter.getId());
            RestLogic.getInstance().setClientForOrder(order, client.getId(), "");
        }
        return order;

    }

    private void display() {
        // The first row grows and holds both tables side by side; the message, total and buttons
        // go on later rows.
        setLayout(new MigLayout("", "grow", "[grow][]"));

        //add new JPanel with price entries
        final PreorderTableModel preorderTableModel = new PreorderTableModel();

        // Only applied as the minimum size of the pre-order scroll pane.
        Dimension preferredSize = new Dimension(420, 200);

        AbstractListPanel produsePanel = new AbstractListPanel() {

            final String columns[] = {"Produs", "Puncte"};

            @Override
            public AbstractTM buildTableModel() {
                tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

                    @Override
                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        // Each row is a PricePanelEntry; column 1 shows its price formatted with
                        // two decimals, which this panel labels as points.
                        PricePanelEntry entry = (PricePanelEntry) data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 0:
                                return entry.getProduct();
                            case 1:
                                return Utils.getString2Decimals(entry.getPret());
                            default:
                                return null;
                        }
                    }

                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    @Override
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }
                });
                return tm;
            }

            @Override
            public JPanel getBottomPanel() {
                return null;
            }

            @Override
            public Vector buildData() {
                return RestLogic.getInstance().getPricesPanelEntries();
            }

            @Override
            public String[] buildColumns() {
                return columns;
            }

            @Override
            public Class[] buildTypes() {
                // Every column is typed as a string, matching the formatted values from
                // getValueAt.
                return Utils.getStringClass(columns.length);
            }

            @Override
            public void doStuff() {
                display();
                GuiUtils.updateJTableRowSize(this.getJTable(), VpConfig.getInstance().touchTableFontSize);
                GuiUtils.setScrollSize(this.scrollPane, SCROLLBAR_SIZE);
                // Only mousePressed does work; the other mouse events are empty.
                table.addMouseListener(new MouseListener() {

                    public void mouseClicked(MouseEvent e) {
                    }

                    public void mousePressed(MouseEvent e) {
                        JTable t = (JTable) e.getSource();
                        Point p = e.getPoint();
                        int selRow = t.rowAtPoint(p);
                        // rowAtPoint gives -1 when the press falls below the last row, so nothing
                        // is picked.
                        if (selRow == -1) {
                            return;
                        }

                        PricePanelEntry pw = (PricePanelEntry) tm.getData().elementAt(selRow);
                        // The already picked sales are passed in, so earlier picks in this session
                        // count against the client's points.
                        boolean canBeBought = RestLogic.getInstance().canBeBought(pw.getIdProduct(), client, preorderTableModel.getAllSales());
                        //check if the client has the needed points
                        if (canBeBought) {
                            //check if this is the first sale
                            createOrderIfNull();
                            // createOrderIfNull must run before this block because buildSale needs
                            // order.getId().
                            int productId = pw.getIdProduct();
                            Product product = NomeclaturaLogic.getInstance().getProductById(productId);
                            // Builds a sale for the picked product under the current order,
                            // stamped with the current time.
                            Sale s = RestLogic.getInstance().buildSale(product, 0, 1, "", order.getId(), -1, -1, -1, -1, System.currentTimeMillis());
                            preorderTableModel.addSale(s);
                            Vector allSales = preorderTableModel.getAllSales();
                            preorderTableModel.updateTable(allSales);
                            // The total is recomputed from all sales instead of being incremented,
                            // so it stays consistent with the table.
                            Double totalOnSales = RestLogic.getInstance().getTotalOnSales(allSales);
                            totalLabel.setText("TOTAL : " + totalOnSales);
                            totalComandat = totalOnSales;
                        } else {
                            // The warning is cleared after two seconds by a background thread; the
                            // label change is posted back to the Swing event thread with
                            // invokeLater, and an interrupt only ends the wait early.
                            message.setText("Puncte insuficiente");
                            new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException ex) {
                                    }
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            message.setText("");
                                        }
                                    });
                                }
                            }.start();
                        }
                    }

                    public void mouseReleased(MouseEvent e) {
                    }

                    public void mouseEntered(MouseEvent e) {
                    }

                    public void mouseExited(MouseEvent e) {
                    }
                });
            }
        };

        produsePanel.doStuff();
        // getColumn looks the column up by its name, so the name of column 1 is read first; that
        // points column is then capped at 100 pixels.
        String columnName = produsePanel.getJTable().getColumnName(1);
        produsePanel.getJTable().getColumn(columnName).setMaxWidth(100);
        add(produsePanel, "grow");

        //add pre-order table and total value label

        JTable preorderTable = new JTable(preorderTableModel);
        GuiUtils.updateJTableColumnSize(preorderTable, getPreOrderColumnSizeProvider());
        GuiUtils.updateJTableRowSize(preorderTable, VpConfig.getInstance().touchTableFontSize);
        TableColumnModel colModel = preorderTable.getColumnModel();
        // A maximum width of 0 hides the first column of the pre-order table.
        colModel.getColumn(0).setMaxWidth(0);
        preorderTable.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                int selRow = t.rowAtPoint(p);
                if (selRow == -1) {
                    return;
                }
                // The pressed sale gets its quantities zeroed before removeTempSale takes it out
                // of the model.
                Sale s = (Sale) preorderTableModel.getAllSales().elementAt(selRow);
                s.setCantitateNoua(0);
                s.setCantitateMarcata(0);
                preorderTableModel.removeTempSale(s, selRow);
                // Forces the table to redraw after the removal.
                preorderTableModel.fireTableDataChanged();
                Vector allSales = preorderTableModel.getAllSales();
                // Recomputed over the remaining sales; removing the only sale yields the total of
                // an empty list.
                Double totalOnSales = RestLogic.getInstance().getTotalOnSales(allSales);
                totalLabel.setText("TOTAL : " + totalOnSales);
                totalComandat = totalOnSales;
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });

        JScrollPane preorderScroll = new JScrollPane(preorderTable);
        preorderScroll.setMinimumSize(preferredSize);
        GuiUtils.setScrollSize(preorderScroll, SCROLLBAR_SIZE);
        add(preorderScroll, "wrap,grow");

        // The labels are created after the listeners are registered, but the listeners only read
        // them on user input, after display has finished.
        message = new JLabel("", JLabel.LEFT);
        // A null family name gives the default font, at 20 points.
        Font font = new Font(null, Font.PLAIN, FONT_SIZE);
        message.setFont(font);
        message.setForeground(Color.red);
        add(message, "growx");

        totalLabel = new JLabel("TOTAL", JLabel.RIGHT);
        totalLabel.setFont(font);
        totalLabel.setForeground(Color.red);
        add(totalLabel, "growx, wrap");

        //total comanda button
        JButton ok = new JButton("<html><center>COMANDA<br>&nbsp;</center></html>");
        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                //go through preorder sales and make groups by Sectie
                Hashtable<Sectie, Vector<Sale>> nonEmptySectii = new Hashtable<Sectie, Vector<Sale>>();
                // getAllSales is cast to Vector<Sale>, so every element must be a Sale.
                for (Sale sale : (Vector<Sale>) preorderTableModel.getAllSales()) {
                    int idProduct = sale.getIdProduct();
                    Product product = NomeclaturaLogic.getInstance().getProductById(idProduct);
                    Sectie sectieOfProduct = NomeclaturaLogic.getInstance().getSectieByCategoryId(product.getIdCategorie());
                    Vector<Sale> tempSales = nonEmptySectii.get(sectieOfProduct);
                    if (tempSales == null) {
                        tempSales = new Vector<Sale>();
                    }
                    tempSales.add(sale);
                    // Putting the same vector back is harmless; it only matters the first time a
                    // section is seen.
                    nonEmptySectii.put(sectieOfProduct, tempSales);
                }

                //register the sold products of each non-empty sectie

                for (Sectie sectie : nonEmptySectii.keySet()) {
                    Vector<Sale> salesOfSectie = nonEmptySectii.get(sectie);
                    // The order is non-null here because any sale in the model was added after
                    // createOrderIfNull ran.
                    RestLogic.getInstance().productsSold(salesOfSectie, order, _table, sectie, false, null);

                    comandaFinalizata = true;

                }
                // Covers picks that were all removed again: for example one pick followed by its
                // removal leaves an order with no sales, and that order is deleted instead of
                // registered.
                if (nonEmptySectii.isEmpty() && order != null) {
                    RestLogic.getInstance().deleteOrderCommit(order.getId());
                }
                // Throws NullPointerException if setParentDialog was never called.
                parentDialog.dispose();

            }
        });
        add(ok, "grow");

        // Renunta button
        JButton renunta = new JButton("<html><center>Renunta<br>&nbsp;</center></html>");
        renunta.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Without any accepted pick there is no order and nothing to delete.
                if (order != null) {
                    RestLogic.getInstance().deleteOrderCommit(order.getId());
                }
                parentDialog.dispose();
            }
        });
        // The cancel button spans two columns next to the COMANDA button.
        add(renunta, "grow, span 2");

    }

    public boolean isComandaFinalizata() {
        return comandaFinalizata;
    }

    /**
     * Returns 7 for column 1 and 1 for every other column; GuiUtils.updateJTableColumnSize applies
     * these sizes to the pre-order table.
     */
    protected ColumnSizeProvider getPreOrderColumnSizeProvider() {
        ColumnSizeProvider preorderColumnSize = new ColumnSizeProvider() {

            public int getColumnSize(int column) {
                switch (column) {
                    case 1:
                        return 7;
                    default:
                        return 1;
                }
            }
        };
        return preorderColumnSize;
    }

    /**
     * Holds the total of the last add or remove; read it after the dialog closes together with
     * isComandaFinalizata.
     */
    public double getTotalComandat() {
        return totalComandat;
    }
}
