/*
 * Builds the Swing panel where one restaurant table's order is edited, from picking products to
 * closing the table. Products picked in the chooser or the product tree go first into the pending
 * list (_bonTM, upper right). The Bon button sends those lines per sectie to RestLogic, and the
 * recorded lines are then reloaded into the lower table (_orderTableModel) through logic.getSales.
 * The nota, fiscal and incasat buttons then move the order to payment, print it and close it.
 * _order stays null until createOrderIfNull creates it, so most handlers first check for null or
 * for isLaPlata, and they call updateTotal after each change so the total and payment labels stay
 * current.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithPrice;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.nomenclatura.gui.ProductChooser;
import ro.ixsanix.nomenclatura.gui.ProductChooserInterface;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Keeps the current order and the pending lines for one table; cleanup must be called when the
 * panel is discarded so the data listener is removed from RestLogic.
 */
public class OrderPanel extends JPanel implements CleanupRequired {
    /**
     * Holds lines picked but not yet sent with the Bon button; they live only in _bonTM until
     * marcajButton sends them.
     */
    private JTable _bonTable;
    private BonTableModel _bonTM;

    /**
     * Shows the sales already recorded for _order, as read back from logic.getSales.
     */
    JTable _orderTable = null;
    MouseOrderTableModel _orderTableModel = null;

    private JButton marcajButton;
    private JButton platouButton;
    private JButton fidelitateButton;
    private JButton promotieButton;

    private JButton inchideMasaButton;
    private JButton refreshButton;
    private JButton notaButton;
    private JButton incasatButton;
    private JButton proformaButton;
    private JButton bonFiscalButton;
    private JButton tips;
    private JButton applyProtocol;
    private Table _table;
    private Order _order;

    private User _waiter;
    private RestLogic logic;

    private MainPanel parent;
    /**
     * Mirrors the order's protocol flag and is passed to productsSold when pending lines are sent.
     */
    private boolean protocol;
    private EventListener listener;

    /**
     * While platou is true, each added line carries platouId, so the lines are grouped under that
     * value; -1 means the id has not yet been read from logic.
     */
    private boolean platou;
    private int platouId = -1;
    private JLabel total;

    /**
     * Source of products picked by code or list; its price data is filled once per program run,
     * guarded by the static ProductChooser.pricesLoaded flag.
     */
    private ProductChooser pc = null;

    private ProductTreePanel productTree;
    private JTree tree;
    private JScrollPane scroll1;


    CustomCellRenderer orderCellRender;

    VpConfig config;
    private PlatiOperationsInterface opInterface;
    /**
     * Panoul de comanda pentru o masa
     * @param table Table
     * @param user User
     */
    public OrderPanel(Table table, User user, MainPanel parent) {
        // The fields must be assigned before init, because init reads parent.sectii and _table;
        // updateTotal must come after display, which builds the total label and opInterface.
        _table = table;

        logic = RestLogic.getInstance();
        this.parent = parent;
        _waiter = user;

        // Reloads the lower table from the stored sales of _order; with no order it shows an empty
        // vector. The handlers in init also call it directly after they change the order.
        listener = new ro.ixsanix.utils.EventListener() {
            public void dataChanged() {
                Vector<Sale> data = new Vector<Sale>();
                if (_order != null) {
                    data = logic.getSales(_order.getId(), true, -1,new ScreenSaleInterface());
                }
                _orderTableModel.updateTable(data);
            }
            public String getName() {
                return "OrderPanel";
            }
        };
        init();
        display();
        updateTotal();
    }

    /**
     * Creates the order if needed, then stores the protocol flag through logic and on the order;
     * when the order is at payment and config.allowProtocolAfterNota is off, it returns with
     * nothing changed.
     */
    public void setProtocol(boolean p) {
        createOrderIfNull();
        if (_order.isLaPlata() && !config.allowProtocolAfterNota) {
            return;
        }
        logic.setProtocolForOrder(_order, p);
        _order.setProtocol(p);
        this.protocol = p;
        // An order already at payment has its prices recomputed, because its total now depends on
        // the protocol flag.
        if (_order.isLaPlata()) {
            logic.recomputePrices(_order);
            updateTotal();
        }
    }

    /**
     * Tab color follows a fixed priority: at payment is red even if protocol or a loyal client
     * also applies, then protocol green, then client blue; no order is black.
     */
    public Color getTabColor() {
        if (_order == null) {
            return Color.BLACK;
        }
        if (_order.isLaPlata()) {
            return Color.RED;
        }
        else if (_order.isProtocol()) {
            return Color.GREEN;
        }
        else if (_order.isClientFidel()) {
            return Color.BLUE;
        }
        else {
            return Color.BLACK;
        }
    }

    /**
     * Reloads the product tree for parent.sectii and attaches a click handler to the tree it
     * returns; display's scroll pane has to be pointed at the new tree afterwards, as the Refresh
     * button does.
     */
    private void rebuildProductList() {
        productTree.refreshProductList(parent.sectii);
        tree = productTree.getProductTree();
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Tree clicks add nothing once the order is at payment, whatever
                // allowMarcajAfterNota says; only the product chooser path checks that setting.
                if (_order != null && _order.isLaPlata()) {
                    return;
                }
                JTree tree = (JTree) e.getComponent();
                int selRow = tree.getRowForLocation(e.getX(), e.getY());
                TreePath selPath = tree.getPathForRow(selRow);
                if (selRow != -1) {
                    DefaultMutableTreeNode s = (DefaultMutableTreeNode)
                            selPath.
                            getLastPathComponent();
                    if (s.isLeaf()) {

                        boolean addProduct = false;
                        float bonus=0;
                        int modifiers = e.getModifiers();
                        // A right or middle click asks for a quantity (default "1"); input that
                        // fails Validators.correctFloat adds nothing.
                        if ( (modifiers & e.BUTTON3_MASK) > 0 ||
                            (modifiers & e.BUTTON2_MASK) > 0) {
                            String qty = DialogUtils.inputDialog(parent, "1", "Cantitatea");
                            if (Validators.correctFloat(qty)) {
                                bonus = Float.parseFloat(qty);
                                addProduct = true;
                            }
                        }
                        else {
                            int clicks = e.getClickCount();
                            // Only an even click count adds a line with quantity 1: a double click
                            // adds one, a triple click adds none and a fourth click adds a second
                            // one.
                            if (clicks >= 2) {
                                if ( (clicks % 2) == 0) {
                                    bonus = 1f;
                                    addProduct = true;
                                }
                            }
                        }

                        if (addProduct) {
                            // Only leaf nodes reach this point, and their user object is taken to
                            // be a Product.
                            Product product = (Product) s.getUserObject();
                            String lotSerie = "";
                            int idPlatou = -1;
                            // An active platou tags the line with platouId; otherwise -1 marks no
                            // platou.
                            if (platou) {
                                idPlatou = platouId;
                            }
                            _bonTM.addProduct(product, bonus,lotSerie, idPlatou);
                            // Pending lines now exist, so the Bon button can send them.
                            marcajButton.setEnabled(true);
                        }
                    }
                }
            }
        });

    }
    private void init() {
        // Kept final so the anonymous listeners below can refer to the panel; inside them, this is
        // the listener itself.
        final OrderPanel orderPanel = this;
        config = VpConfig.getInstance();
        // The pending table must exist before rebuildProductList, whose tree handler adds to
        // _bonTM.
        _bonTM = new BonTableModel();
        _bonTable = new JTable(_bonTM);
        productTree = new ProductTreePanel(parent.sectii);
        rebuildProductList();
        BonTmColorProvider bonTmColorProvider = new BonTmColorProvider();
        CustomCellRenderer bonCellRender = new CustomCellRenderer(bonTmColorProvider, _bonTM);
        // Every column of the pending table uses the same renderer, which takes its colors from
        // BonTmColorProvider.
        Enumeration columns = _bonTable.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            ( (TableColumn) columns.nextElement()).setCellRenderer(bonCellRender);
        }

        //ascultator sa poata sterge din bon
        _bonTable.addMouseListener(new MouseAdapter() {
             // Removes pending lines: a right or middle click asks how much to remove, starting
             // from the line's current quantity with three decimals, and exactly two left clicks
             // remove 1.
             public void mousePressed(MouseEvent e) {
                JTable source = (JTable) e.getSource();
                int row = source.rowAtPoint(e.getPoint());
                if (row != -1) {
                    boolean deleteProduct = false;
                    float bonus = 1f;
                    int modifiers = e.getModifiers();
                    if ( (modifiers & e.BUTTON3_MASK) > 0 || (modifiers & e.BUTTON2_MASK) > 0) {
                        // The clicked row is used as an index into getAllTempSales, so the view
                        // rows and that vector must keep the same order.
                        Sale sale=(Sale) _bonTM.getAllTempSales().elementAt(row);
                        float curentQty=sale.getCantitateNoua();
                        String qty = DialogUtils.inputDialog(parent, Utils.getString3Decimals(curentQty), "Stergem");
                        if (Validators.correctFloat(qty)) {
                            bonus = Float.parseFloat(qty);
                            deleteProduct = true;
                        }

                    } else {
                        int clicks = e.getClickCount();
                        if (clicks == 2) {
                            deleteProduct = true;
                            bonus = 1f;
                        }
                    }

                    if (deleteProduct) {
                        // After a removal the selection moves to the row above, or is cleared at
                        // the top; once the list is empty there is nothing left to send, so Bon is
                        // disabled.
                        _bonTM.removeProductAtRow(row, bonus);
                        if (row > 0) {
                            source.setRowSelectionInterval(row - 1, row - 1);
                        }
                        else {
                            source.clearSelection();
                        }
                        if (_bonTM.getRowCount() == 0) {
                            marcajButton.setEnabled(false);
                        }
                    }
                }
            }
        });

        applyProtocol = new JButton(LangRoAll.protocol);
        applyProtocol.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Toggles the protocol flag; the button color is read back from protocol, so it
                // stays the same when setProtocol refused the change.
                setProtocol(protocol ? false : true);
                parent.updateTabColor(orderPanel);
                if (protocol) {
                    applyProtocol.setForeground(Color.GREEN);
                } else {
                    applyProtocol.setForeground(Color.BLACK);
                }
            }
        });

        inchideMasaButton = new JButton("Inchide masa");
        inchideMasaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                parent.closeTable(getInstance(), _table);
            }
        });

        // The nota, proforma, incasat and fiscal buttons start disabled and are enabled below only
        // when the table already has an open order.
        notaButton = new JButton(LangRoAll.nota);
        notaButton.setEnabled(false);

        proformaButton = new JButton(LangRoAll.proforma);
        proformaButton.setEnabled(false);

        incasatButton = new JButton(LangRoAll.incasat);
        incasatButton.setEnabled(false);

        bonFiscalButton = new JButton(LangRoAll.bonFiscal);
        bonFiscalButton.setEnabled(false);

        _orderTableModel = new MouseOrderTableModel();

        Vector<Sale> data = new Vector<Sale>();
        // Picks up an order already open at this table; the waiter becomes the order's user rather
        // than the user passed in.
        _order = logic.getOpenOrderAtTable(_table);
        if (_order != null) {
            data = logic.getSales(_order.getId(), true, -1,new ScreenSaleInterface());
            _waiter = UsersLogic.getInstance().getUserById(_order.getUser());
            protocol = _order.isProtocol();
            notaButton.setEnabled(true);
            proformaButton.setEnabled(true);
            // A table with an open order cannot be closed from here; incasat is enabled only once
            // the order is at payment.
            inchideMasaButton.setEnabled(false);
            bonFiscalButton.setEnabled(true);
            if (_order.isLaPlata()) {
                incasatButton.setEnabled(true);
            }
        }
        _orderTableModel.updateTable(data);
        _orderTable = new JTable(_orderTableModel);
        // Row height follows config.touchTableFontSize; the color provider reads row data from the
        // same model it colors.
        GuiUtils.updateJTableRowSize(_orderTable, config.touchTableFontSize  );
        MouseOrderColorProvider mouseOrderColorProvider = new MouseOrderColorProvider(
            _orderTableModel);
        orderCellRender = new CustomCellRenderer(mouseOrderColorProvider,_orderTableModel);
         GuiUtils.updateJTableColumns(_orderTable,orderCellRender);


        _orderTable.addMouseListener(new MouseListener() {

            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                // Recorded lines cannot be decremented before an order exists or after it is at
                // payment.
                if (_order == null || _order.isLaPlata()) {
                    return;
                }
                int row = _orderTable.rowAtPoint(e.getPoint());
                if (row != -1) {
                    boolean deleteProduct = false;
                    float bonus = 1f;
                    int modifiers = e.getModifiers();
                    // A right or middle click asks for the quantity to remove, defaulting to the
                    // marked quantity; exactly two left clicks remove 1.
                    if ( (modifiers & e.BUTTON3_MASK) > 0 ||
                        (modifiers & e.BUTTON2_MASK) > 0) {
                        float curentQty=_orderTableModel.getEntryAtRow(row).getCantitateMarcata();
                        String qty = DialogUtils.inputDialog(parent, Utils.getString3Decimals(curentQty), "Stergem");
                        if (Validators.correctFloat(qty)) {
                            bonus = Float.parseFloat(qty);
                            deleteProduct = true;
                        }

                    }
                    else {
                        int clicks = e.getClickCount();
                        if (clicks == 2) {
                            deleteProduct = true;
                            bonus = 1f;
                        }

                    }
                    if (deleteProduct) {
                        User admin=null;
                        // With config.passwordForStergereRetur on, an admin login is required, and
                        // a null result stops the removal with an error dialog.
                        if (config.passwordForStergereRetur) {
                          admin = UsersLogic.getInstance().requestAdminLogin(
                            GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords,true);
                        }

                        if ((config.passwordForStergereRetur && admin==null)) {
                            DialogUtils.errorDialog(orderPanel, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
                        } else {
                            String lotSerieSale = "";
                            Sale sale = _orderTableModel.getEntryAtRow(row);
                            // The decrement is booked under the order's own user, which can differ
                            // from the user logged in at this panel.
                            User waiter=UsersLogic.getInstance().getUserById(_order.getUser());
                            logic.decrementSale(_order, sale, waiter, lotSerieSale, bonus,_table,null);
                            // Reloads the lower table and total directly, so the display matches
                            // the new sale quantities.
                            listener.dataChanged();
                            updateTotal();
                        }
                    }
                }
            }

            public void mouseClicked(MouseEvent e) {
            }
        });

        //butoanele de sus
        marcajButton = new JButton("Bon");

        // Sends the pending lines: it refuses while EventsLogic reports the day as not open, then
        // creates the order if needed and sends the lines sectie by sectie.
        marcajButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (! (EventsLogic.getInstance().isDayOpen(1))) {
                    DialogUtils.errorDialog(orderPanel,
                                            LanguageLogic.utils_events_openDayPlease,
                                            LanguageLogic.utils_cannotContinue);
                    return;
                }

                createOrderIfNull();

                Vector<Sectie> sectii=logic.getSectii();
                // Each sectie from logic gets only its own pending lines, along with the current
                // protocol flag; a sectie with no pending lines is skipped.
                for(Sectie sectie: sectii) {
                    Vector<Sale> lastSales = _bonTM.getTemporarySales(sectie.getId());
                    if (lastSales != null && lastSales.size() > 0) {
                        logic.productsSold(lastSales, _order, _table, sectie, protocol,null);
                    }
                }

                // The pending list is cleared only after every sectie has been sent; from here on
                // the order can go to nota, proforma or fiscal, and the table can no longer be
                // closed from this panel.
                _bonTM.resetProducts();
                marcajButton.setEnabled(false);
                notaButton.setEnabled(true);
                bonFiscalButton.setEnabled(true);
                proformaButton.setEnabled(true);
                inchideMasaButton.setEnabled(false);
                listener.dataChanged();
                updateTotal();
            }
        });
        marcajButton.setEnabled(false);

        platouButton = new JButton(LangRoAll.platouStart);
        platouButton.addActionListener(new ActionListener() {

            // Starting a platou for the first time reads the order's highest platou id, and every
            // start adds one. For example, with a maximum of 3 the first start uses 4, a stop and
            // a second start uses 5.
            public void actionPerformed(ActionEvent ae) {
                if (platou) {
                    //e activ;o caem
                    platou = false;
                    platouButton.setText(LangRoAll.platouStart);
                }
                else {
                    platou = true;
                    if (platouId == -1) {
                        platouId = logic.getMaxPlatouIdForOrder(_order);
                    }
                    platouId++;
                    platouButton.setText(LangRoAll.platouGata);
                }
            }
        });

        notaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // nota() clears the pending list; if notaTriggersBon is off, pending lines are
                // dropped without being sent.
                nota();
                _bonTM.resetProducts();
            }
        });

        bonFiscalButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Same as the nota button, then the fiscal receipt for the order is printed with
                // the print flag set to true.
                nota();
                _bonTM.resetProducts();
                logic.printBonFiscal(_order,true,-1);
            }
        });

        proformaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                logic.notaProforma(_order,_table,null);
            }
        });

        incasatButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                // With mouseShowBonFiscalButton on, fiscal printing has its own button, so incasat
                // closes without printing. Otherwise the getF flag decides printing, and when
                // checkNota is on, a printing close first needs the user to confirm the nota was
                // checked.
                boolean showBonfiscal = GuiUtilsRest.getF(ae);
                int printId = 1;
                boolean allowContinue=false;
                if (!config.mouseShowBonFiscalButton) {
                  if (!config.checkNota) {
                      allowContinue=true;
                  }
                  else if (showBonfiscal){
                      allowContinue=DialogUtils.confirmDialog(
                        orderPanel, "Ati verificat nota",
                        LangRoAll.confirmare);
                  }
                  else {
                      allowContinue=true;
                  }
                  if (allowContinue) {
                      incasat(showBonfiscal);
                  }
                } else {
                    incasat(false);
                }
            }
        });

        fidelitateButton = new JButton(LangRoAll.fidelitate);

        fidelitateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {


                // Reads a card code of codFidelitateLength and looks up its client and promotion;
                // an unknown card changes nothing.
                CardInputDialog inputClient = new CardInputDialog(GuiUtils.currentFrame,true,
                  VpConfig.getInstance().codFidelitateLength);
                inputClient.setVisible(true);
                requestFocus();
                ClientPromotieView client=PromotionLogic.getInstance().getClientPromotieForCard(inputClient.getCodAutentificare());
                if (client != null) {
                    // The order is created only when a client is found; an order already at
                    // payment keeps its promotion.
                    createOrderIfNull();
                    if (_order.isLaPlata()) {
                        return;
                    }
                    // The client and promotion are set on the in-memory order and stored through
                    // logic, then prices are recomputed and the lower table is reloaded.
                    _order.setIdPromotie(client.getIdPromotie());
                    _order.setIdClient(client.getIdClient());
                    logic.setClientAndPromotionForOrder(_order, client.getIdClient(), client.getIdPromotie());
                    logic.recomputePrices(_order);
                    _orderTableModel.updateTable(logic.getSales(_order.getId(), true, -1,new ScreenSaleInterface()));
                    updateTotal();
                }
            }
        });

        promotieButton = new JButton(LangRoAll.promotie);

        promotieButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent ae) {

               User admin = null;
               // With config.passwordForPromo on, an admin login must succeed before a promotion
               // can be chosen; otherwise the button goes straight to the choice.
               if (config.passwordForPromo) {
                 admin = UsersLogic.getInstance().requestAdminLogin(
                   GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords,true);
               }

               if (! (config.passwordForPromo) || admin != null) {
                   createOrderIfNull();
                    if (_order.isLaPlata()) {
                        return;
                    }
                   Vector fPromo = PromotionLogic.getInstance().getFidelitatePromotions();
                   // The id picked in PromotiiDialog is stored on the order and in logic, then
                   // prices, tab color, table and total are refreshed.
                   int id = (new PromotiiDialog(4, fPromo)).getSelected();

                    logic.setPromotionForOrder(_order, id);
                    _order.setIdPromotie(id);
                    parent.updateTabColor(orderPanel);
                    logic.recomputePrices(_order);
                    _orderTableModel.updateTable(logic.getSales(_order.getId(), true, -1,new ScreenSaleInterface()));
                    updateTotal();
               }
           }
       });

       tips=new JButton(LangRoAll.tips);
       tips.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent ae) {
               if (_order!=null) {
                   //verific valoarea de impus in functie de cosul de cumparaturi
                   float tipsval=logic.computeTipsForOrder(_order);
                   if (tipsval >=0) {
                       // The prompt is prefilled with the suggestion to two decimals; a valid
                       // amount is stored through setTipsToOrder and the lines are reloaded, while
                       // invalid text shows an error.
                       String val=DialogUtils.inputDialog(parent,Utils.getString2Decimals(tipsval),LangRoAll.totalTips);
                        //acum recalculez
                        if (Validators.correctFloat(val)) {
                            float value=Float.parseFloat(val);
                            logic.setTipsToOrder(_order,value,null);
                            Vector<Sale> data=logic.getSales(_order.getId(),true,-1,new ScreenSaleInterface());
                            _orderTableModel.updateTable(data);
                            updateTotal();
                       }
                       else {
                           DialogUtils.errorDialog(orderPanel,LangRoAll.valoareIncorecta,LangRoAll.nuPotContinua);
                       }
                   }
                   else if (tipsval==-1) {
                       DialogUtils.errorDialog(orderPanel,LangRoAll.completatiCodProdusTips,LangRoAll.nuPotContinua);
                   }
                   else if (tipsval==-2) {
                       DialogUtils.errorDialog(orderPanel,LangRoAll.codProdusTipsIncorect,LangRoAll.nuPotContinua);
                   }
               }
               else {
                   DialogUtils.errorDialog(orderPanel,"Nu pot stabili tips la o masa goala",LangRoAll.nuPotContinua);
               }
           }
       });

        // Adds a chosen product to the pending list with the chooser's quantity, tagged with
        // platouId while a platou is active.
        this.pc = new ProductChooser(new ProductChooserInterface() {
            public void productChosen(Object obj, float qty) {
                //adaug in BONTable
                if (_order != null && _order.isLaPlata() &&
                    (!config.allowMarcajAfterNota)) {
                    DialogUtils.errorDialog(orderPanel, "Masa nu mai permite comenzi", LangRoAll.nuPotContinua);
                    return;
                }

                String lotSerie = "";
                int idPlatou = -1;
                if (platou) {
                    idPlatou = platouId;
                }
                ProductWithPrice pwp = (ProductWithPrice) obj;
                Product product = pwp.getProduct();
                _bonTM.addProduct(product, qty, lotSerie, idPlatou);
                marcajButton.setEnabled(true);
            }
        });

        // The static pricesLoaded flag means prices are written onto the chooser data only by the
        // first panel created in the program's run.
        if (!ProductChooser.pricesLoaded) {
        logic.setPriceToProductList(pc.getData());
            ProductChooser.pricesLoaded = true;
        }

    }

    /**
     * Getter pentru comanda (o instantiaza daca e prima data
     * Retuneaza tot una
     * @return Order
     */
    public Order createOrderIfNull() {
        // Lazily creates the order for this table and waiter; later calls return the same object
        // until incasat sets it back to null.
        if (this._order == null) {
           this._order = logic.newOrder(_table.getId(), _waiter.getId());
        }
        return this._order;
    }

    /**
     * Moves the order to payment. When Bon is enabled and config.notaTriggersBon is set, doClick
     * first runs the Bon handler so the pending lines are sent before laPlataOrder.
     */
    private void nota() {
        if (marcajButton.isEnabled()) {
            if (config.notaTriggersBon) {
                marcajButton.doClick();
            }
        }
        logic.laPlataOrder(_order, _table,null);
        // After nota only incasat is newly enabled; Bon stays disabled because the pending lines
        // were sent or are about to be cleared by the caller.
        marcajButton.setEnabled(false);

        incasatButton.setEnabled(true);
        parent.updateTabColor(this);
        updateTotal();
    }

    /**
     * Prints the fiscal receipt only when printBon is true, closes the order, clears the lower
     * table and nulls _order before asking the parent to close the table.
     */
    private void incasat(boolean printBon) {
          logic.printBonFiscal(_order, printBon, -1);
        logic.closeOrder(_order);
        _orderTableModel.clear();
        _order = null;
        parent.closeTable(getInstance(), _table);
    }

    /**
     * Returns the panel itself for listeners, where this would be the listener.
     */
    private OrderPanel getInstance() {
        return this;
    }
    /**
     * Lays the buttons out in one row; gridx advances only for buttons the config shows, so hidden
     * buttons leave no gaps.
     */
    private JPanel getButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gBC = new GridBagConstraints();
        gBC.fill = gBC.NONE;
        gBC.anchor = gBC.CENTER;
        gBC.insets = new Insets(5, 5, 0, 5);
        gBC.weightx = 1d;
        gBC.weighty = 0d;
        gBC.gridheight = 1;
        gBC.gridwidth = 1;
        gBC.gridx=0;
        gBC.gridy=0;

        buttonsPanel.add(inchideMasaButton,gBC);
        if (config.mouseShowPlatouButton) {
            gBC.gridx++;
            buttonsPanel.add(platouButton,gBC);
        }
        gBC.gridx++;
        buttonsPanel.add(marcajButton,gBC);
        if (config.showProformaButton) {
            gBC.gridx++;
            buttonsPanel.add(proformaButton,gBC);
        }
        gBC.gridx++;
        buttonsPanel.add(promotieButton,gBC);
        if (config.mouseShowFidelitateButton) {
            gBC.gridx++;
            buttonsPanel.add(fidelitateButton,gBC);
        }
        if (config.showTipsButton) {
            gBC.gridx++;
            buttonsPanel.add(tips,gBC);
        }
        if (config.showProtocolButton) {
            gBC.gridx++;
            buttonsPanel.add(applyProtocol,gBC);
        }
        gBC.gridx++;
        final JButton mareButton = new JButton("Mare");
        mareButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                // The Mare button opens a dialog built from an OrderListPanel, with the size
                // factor 1.1 passed to DialogUtils.getJDialog.
                AbstractListPanel a = new OrderListPanel(this);
                a.doStuff();
                JDialog tableForm = DialogUtils.getJDialog(a,
                    GuiUtils.currentFrame, LangRoAll.detalii, 1.1);

                tableForm.setVisible(true);
            }
        });
        buttonsPanel.add(mareButton,gBC);
        gBC.gridx++;
        buttonsPanel.add(notaButton,gBC);
        if (config.mouseShowBonFiscalButton) {
            gBC.gridx++;
            buttonsPanel.add(bonFiscalButton,gBC);
        }
        gBC.gridx++;
        buttonsPanel.add(incasatButton,gBC);
        buttonsPanel.setBorder(new TitledBorder("-"));
        return buttonsPanel;
    }
    /**
     * Builds the row with the total label and the payments panel, and creates opInterface, which
     * updateTotal needs.
     */
    private JPanel buildTotalPanel() {
        JPanel totalPanel=new JPanel(new GridBagLayout());
        GridBagConstraints gBC=new GridBagConstraints();
        gBC.anchor=gBC.WEST;
        gBC.fill=gBC.NONE;
        gBC.weighty=1d;
        gBC.gridheight=1;
        gBC.gridwidth=1;
        gBC.insets=new Insets(2,2,2,2);
        gBC.gridy=0;
        gBC.weightx=0d;
        gBC.gridx=0;
        totalPanel.add(new JLabel(LangRoAll.total),gBC);
        gBC.gridx++;
        total=new JLabel("");
        totalPanel.add(total,gBC);
        opInterface=new PlatiOperationsInterface() {
            // Payment operations are allowed only once an order exists.
            public boolean canRunOperations() {
                if (_order==null) {
                    return false;
                }
                return true;
            }
            // The amount for a payment type is computed by logic from the lower table's total,
            // with -1 as the last argument.
            public float getSumaForPlata(int idPlata,int idClient) {
               return logic.getSumaForPlata(_order,idPlata,
                                            _orderTableModel.getTotal(),-1);
            }
            // Stores the payment on the order, then reloads all of its payments so the labels show
            // the new state.
            public void addPlata(Plata plata) {

                logic.addPlataToOrder(_order, plata);
                Vector<Plata> plati = logic.getPlatiForOrder(_order.getId());
                TipPlataProvider.getInstance().updatePlatiLabels(plati,opInterface);


            }
            public float getTotal() {
                return _orderTableModel.getTotal();
            }
            // Always returns -1 as the client index, and every payment type passes the filter.
            public int getClientIndex() {
               return -1;
            }

            public boolean filterTipPlata(TipPlata tp) {
                return true;
            }
        };

        gBC.gridx++;

        totalPanel.add(TipPlataProvider.getInstance().buildPlatiPanel(this,opInterface),gBC);

        // A trailing empty label takes all extra width, so the total and payments stay on the
        // left.
        gBC.weightx=1d;
        gBC.gridx++;
        totalPanel.add(new JLabel(""),gBC);
        totalPanel.setBorder(new TitledBorder("-"));
        return totalPanel;
    }

    /**
     * Shows the lower table's total, or 0 for a protocol order (a 37.5 total shows as 0), and
     * refreshes the payment labels only when an order exists.
     */
    public void updateTotal() {
        float tot=this._orderTableModel.getTotal();
        if (_order != null) {
            if (_order.isProtocol()) {
                tot=0;
            }
            Vector<Plata> plati=logic.getPlatiForOrder(_order.getId());

            TipPlataProvider.getInstance().updatePlatiLabels(plati,opInterface);
        }
        String totalString=Utils.getString2Decimals(tot);
        this.total.setText(totalString);
    }

    /**
     * Lays out the panel: buttons across the top, then the chooser, tree and Refresh down the left
     * column, with the right panel covering rows 1 and 2 to their right.
     */
    private void display() {

        this.setLayout(new GridBagLayout());
        GridBagConstraints gBC = new GridBagConstraints();
        gBC.fill=gBC.BOTH;
        gBC.anchor = gBC.CENTER;
        gBC.weightx = 1d;
        gBC.weighty = 0d;
        gBC.insets = new Insets(2, 2, 2, 2);
        gBC.gridx = 0;
        gBC.gridy = 0;
        gBC.gridwidth=3;
        gBC.gridheight=1;
        //orizontal
        this.add(getButtonsPanel(), gBC);

        gBC.weightx=0d;
        gBC.weighty=0d;

        gBC.gridx=0;
        gBC.gridy=1;
        gBC.gridwidth=1;
        gBC.gridheight=1;

        this.add(pc,gBC);

        // The tree row has the only vertical weight in the left column, so it takes the extra
        // height.
        gBC.gridy=2;
        gBC.weighty=1d;
        gBC.gridheight=1;
        scroll1=new JScrollPane(tree);
        this.add(scroll1,gBC);

        gBC.gridy++;
        gBC.gridx=0;
        gBC.weighty=0d;
        gBC.fill=GridBagConstraints.HORIZONTAL;
        refreshButton=new JButton("Refresh");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // rebuildProductList replaces the tree field, so the scroll pane must be pointed
                // at the new tree or it keeps showing the old one.
                rebuildProductList();
                scroll1.setViewportView(tree);
            }
        });
        refreshButton.setFocusable(false);
        this.add(refreshButton,gBC);
        gBC.weightx=1d;
        gBC.weighty=1d;
        JPanel rightPanel=getRightPanel();
        gBC.gridx=1;gBC.gridy=1;
        gBC.gridwidth=3;
        gBC.gridheight=2;
        gBC.weighty=1d;
        gBC.fill=gBC.BOTH;

        this.add(rightPanel,gBC);


    }

    private JPanel getRightPanel() {
        JPanel rightPanel=new JPanel(new GridBagLayout());
        // Pending lines are shown above the recorded lines, with the divider starting 180 pixels
        // down.
        final JSplitPane splitPane = new JSplitPane(
            JSplitPane.VERTICAL_SPLIT,
            new JScrollPane(_bonTable), new JScrollPane(_orderTable));
        splitPane.setDividerLocation(180);
        splitPane.setOneTouchExpandable(true);
        GridBagConstraints gBC = new GridBagConstraints();
        gBC.fill = gBC.BOTH;
        gBC.anchor = gBC.SOUTH;
        gBC.weightx = 1d;
        gBC.weighty = 1d;
        gBC.gridx = 0;
        gBC.gridy = 0;
        gBC.weightx=1d;
        rightPanel.add(splitPane,gBC);
        gBC.gridy++;

        gBC.weighty=0d;
        gBC.fill=gBC.HORIZONTAL;

        rightPanel.add(buildTotalPanel(),gBC);
        return rightPanel;
    }
    /**
     * Removes the data listener from RestLogic; it should be called when the panel is closed.
     */
    public void cleanup() {
        logic.removeListener(listener);
    }
     /**
      * Returns the current order, which is null before the first createOrderIfNull and again after
      * incasat.
      */
     public Order get_order() {
       return _order;
   }
}
