/*
 * Runs a touch and keyboard sales screen: a waiter picks a product from a category tree, from a
 * filterable name combo, or by typing a barcode into the focused display panel, sets a quantity on
 * the keypad, and each add writes a sale to the current order through RestLogic and appends it to
 * the order table. Slot indices map to a RestTable in tablesByIndex and to the open TableVisit in
 * ordersByTable, and switchTable chooses which slot is shown. Database work follows one pattern:
 * NoCommit methods run inside a wrapper that commits, rolls back on SQLException and releases the
 * ConnectionPool connection in finally. doStuff must be called after construction to load the
 * tables and select slot 0; until then getTable returns null and key handling returns early.
 * Paying closes the order and frees its slot.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.xml.sax.SAXException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ListIndexer;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.gui.PaymentEditor;
import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.SaleListener;
import ro.ixsanix.restaurant.logic.SaleXmlHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Registers itself as RestLogic's consumer and, as a QuantityListener, receives scale readings in
 * readQuantity, which only uses them after the Cantar button has armed it.
 */
public class KeysTouchMain extends ReflectedJPanel implements CleanupRequired, QuantityListener
{
    /**
     * Static, and overwritten from the "keystouchshowdot" config flag by every constructor;
     * buildPaymentPanel reads it to decide whether the dot label, which pays without a client
     * receipt, is added.
     */
    private static boolean showDot = true;
    RestLogic restLogic;

    JLabel barcodeLabel;
    private JLabel totalLabel;
    private JLabel priceLabel;
    private JMultilineLabel promoLabel;
    private JMultilineLabel clientLabel;
    private JMultilineLabel productNameLabel;

    OrderTableModel orderTableModel = null;
    JTable orderTable = null;
    User currentUser;

    /**
     * Product found by the most recent barcode lookup, or null when the code matched nothing;
     * Enter, the Adauga fallback and the Pret option all act on it.
     */
    Product selectedProduct = null;
    /**
     * Maps a slot index, autoboxed to Integer, to the open TableVisit of that slot; setOrder(null,
     * slot) removes the entry when an order is paid and closed.
     */
    private Hashtable ordersByTable = new Hashtable();
    /**
     * Maps a slot index to its RestTable; doStuff fills it in the order returned by
     * getTablesForLocations, so slot 0 is the first table of the first matching location.
     */
    private Hashtable tablesByIndex = new Hashtable();
    /**
     * Slot currently on screen; it starts at 0 and switchTable changes it only after the new
     * slot's sales are loaded.
     */
    int currentTable;
    private JPanel focusPanel;
    private PlatiOperationsInterface paymentOperations;
    /**
     * Static lists that must be assigned before a panel is built: productList feeds the category
     * tree in the constructor and on every Refresh, and locationNames picks the locations in
     * getTablesForLocations.
     */
    public static Vector locationNames;
    public static Vector productList;
    private Vector tables;
    boolean showAllSales = false;
    /**
     * -1 means the catalogue price is used; the Pret option sets a custom value, and every
     * lookupProduct resets it to -1, so a custom price applies only to the next add before another
     * product is looked up.
     */
    private float customPrice = -1;
    /**
     * Id of the category named "UndefinedC", or -1 when no such category exists; Enter refuses to
     * sell products of this category.
     */
    private int undefinedCategoryId = -1;
    private XComboBox productCombo;
    private FilterableComboBoxModel productComboModel;
    VirtualKeypad2 keypad;
    private JButton addButton;
    private JButton cancelButton;
    private JButton codeButton;
    private JButton weighButton;
    private JButton ordersButton;

    /**
     * Set by the Cantar button and cleared by the first readQuantity that follows, so exactly one
     * scale reading reaches the keypad per press and readings arriving at other times are dropped.
     */
    private boolean awaitingWeight = false;

    /**
     * Components must exist before buildLayout places them, and the reset thread is started last
     * because it works on the order table after a delay.
     */
    public KeysTouchMain()
    {
        restLogic = RestLogic.getInstance();
        // Read before buildLayout because buildPaymentPanel uses it to decide whether to add the
        // dot label.
        showDot = Config.getInstance().getBoolean("keystouchshowdot");

        initComponents();
        buildLayout();

        Categorie undefCat = NomeclaturaLogic.getInstance().getCategoryByName("UndefinedC");
        if (undefCat != null)
        {
            undefinedCategoryId = undefCat.getId();
        }
        RestLogic.getInstance().consumer = this;

        // The thread waits five seconds before working on this panel, so it runs after the
        // constructor has returned.
        ForegroundResetThread t = new ForegroundResetThread(this);
        t.start();
    }

    /**
     * Creates the display labels and the order table; buildLayout adds them to panels later, so
     * this must run first.
     */
    private void initComponents()
    {
        barcodeLabel = new JLabel("");
        barcodeLabel.setFont(new Font(null, Font.PLAIN, 20));
        productNameLabel = new JMultilineLabel();
        productNameLabel.setJustified(true);
        productNameLabel.setMaxWidth(350);
        productNameLabel.setFont(new Font(null, Font.PLAIN, 20));
        priceLabel = new JLabel("");
        priceLabel.setFont(new Font(null, Font.PLAIN, 20));
        clientLabel = new JMultilineLabel();
        clientLabel.setFont(new Font(null, Font.PLAIN, 20));
        promoLabel = new JMultilineLabel();
        promoLabel.setFont(new Font(null, Font.PLAIN, 20));

        orderTableModel = new OrderTableModel();
        orderTable = new JTable(orderTableModel);
        orderTable.setFocusable(false);

        // Pressing a row of the order table opens a popup with two actions, delete and modify, for
        // the row under the pointer.
        orderTable.addMouseListener(new MouseListener()
        {
            public void mouseExited(MouseEvent e)
            {
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent mouseEvent)
            {
                // A closed order cannot be edited, so no menu is shown for it.
                if (getOrderForTable(currentTable).isClosed())
                {
                    return;
                }
                // Captured as final so both menu actions act on the row that was pressed, even if
                // the table is reloaded before an item is chosen.
                final int rowAtPoint = orderTable.rowAtPoint(mouseEvent.getPoint());
                if (rowAtPoint != -1)
                {
                    Font font = new Font(null, Font.BOLD, 25);
                    JPopupMenu menu = new JPopupMenu();
                    JMenuItem menuItem = new JMenuItem(LangRoAll.sterge);
                    menuItem.setFocusable(false);
                    menuItem.setFont(font);
                    menuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            MenuItem s = orderTableModel.getSaleAt(rowAtPoint);
                            // The decrement is credited to the waiter who owns the order, not to
                            // the waiter logged in at this panel.
                            User waiter = UsersLogic.getInstance().getUserById(getOrderForTable(currentTable).getWaiter());

                            VpConfig config = VpConfig.getInstance();
                            User u = null;
                            // When passwordForStergereRetur is set, an admin login is required and
                            // a failed or cancelled login (null) skips the deletion; otherwise the
                            // deletion runs with no login.
                            if (config.passwordForStergereRetur)
                            {
                                u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                            }
                            if (u != null || config.passwordForStergereRetur == false)
                            {
                                // The whole quantity of the line, read from getRate, is removed in
                                // one call.
                                restLogic.decrementSale(getOrderForTable(currentTable), s, waiter, "", s.getRate(), getTable(currentTable), null);

                                // The sale's getKind value is passed where other calls pass the
                                // order number, and the table is reloaded from the database before
                                // the totals are refreshed.
                                orderTableModel.setSales(restLogic.getSales(s.getKind(), showAllSales, -1, new ListIndexer()));
                                refreshTotalsCommit();
                            }
                        }
                    });
                    menu.add(menuItem);

                    menuItem = new JMenuItem(LangRoAll.modifica);
                    menuItem.setFocusable(false);
                    menuItem.setFont(font);
                    menuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            MenuItem s = orderTableModel.getSaleAt(rowAtPoint);
                            User waiter = UsersLogic.getInstance().getUserById(getOrderForTable(currentTable).getWaiter());

                            VpConfig config = VpConfig.getInstance();
                            User u = null;
                            if (config.passwordForStergereRetur)
                            {
                                u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                            }

                            // Modify is a delete plus a prefilled re-entry: the product is looked
                            // up again and its old quantity is put on the keypad, so the waiter
                            // can change the quantity and add the line again.
                            if (u != null || config.passwordForStergereRetur == false)
                            {
                                // completeaza casuta cod, aduce pretul, completeaza casuta de cantitate
                                int productId = s.getQuantity();
                                String codBare = NomeclaturaLogic.getInstance().getProductById(productId).getCodBare();

                                // The product's barcode goes through the same lookup as a typed
                                // code, which fills the name and price labels and sets
                                // selectedProduct.
                                barcodeLabel.setText(codBare);
                                lookupProductAndCommit();

                                float q = s.getRate(); // acolo ne ascunde cantitatea
                                // Set after the lookup because lookupProduct writes the keypad
                                // itself for scale barcodes; for example, a line of 2.5 leaves 2.5
                                // on the keypad whatever the lookup wrote.
                                keypad.setNumber(q);

                                restLogic.decrementSale(getOrderForTable(currentTable), s, waiter, "", s.getRate(), getTable(currentTable), null);
                                orderTableModel.setSales(restLogic.getSales(s.getKind(), showAllSales, -1, new ListIndexer()));
                                refreshTotalsCommit();
                            }
                        }
                    });
                    menu.add(menuItem);

                    menu.setInvoker(orderTable);
                    menu.show(mouseEvent.getComponent(), mouseEvent.getX(),
                            mouseEvent.getY());
                }
            }
        });

    }

    /**
     * Returns null when the slot has no open order; the Hashtable key is the autoboxed slot index.
     */
    private TableVisit getOrderForTable(int table)
    {
        return (TableVisit) ordersByTable.get(table);
    }

    /**
     * Returns null before doStuff has run or for an index that has no table.
     */
    final RestTable getTable(int idx)
    {
        return (RestTable) tablesByIndex.get(idx);
    }

    /**
     * The order's getOrderId value is used as the promotion id here, because the promotion and
     * fidelity options store the chosen promotion in that field; without an order or a promotion
     * the label shows a single space.
     */
    private void updatePromoLabel()
    {
        if (getOrderForTable(currentTable) != null)
        {
            Promotion promoById = PromotionLogic.getInstance().getPromotionById(getOrderForTable(currentTable).getOrderId());
            if (promoById != null)
            {
                String label = promoById.getLabel();
                promoLabel.setText(label);
            }
            else
            {
                promoLabel.setText(" ");
            }
        }
        else
        {
            promoLabel.setText(" ");
        }
    }

    /**
     * The order's getProductId value is used as the client id, matching the fidelity option that
     * stores the card's client there; the label shows the client followed by its account details.
     */
    private void updateClientLabel()
    {
        if (getOrderForTable(currentTable) != null)
        {
            Client clientById = ClientLogic.getInstance().getClientById(getOrderForTable(currentTable).getProductId());
            if (clientById != null)
            {
                clientLabel.setText(clientById.toString() + " " + ClientLogic.getInstance().getDetaliiConturi(clientById.getId()));
                System.out.println(">> 1");
            }
            else
            {
                clientLabel.setText(" ");
                System.out.println(">> 2");
            }
        }
        else
        {
            clientLabel.setText(" ");
            System.out.println(">> 3");
        }
    }

    public void cleanup()
    {
    }

    /**
     * The right-hand side stacks the display panel, with no vertical weight, above the order
     * panel, which takes all extra height; the product tree sits on the left of a split pane.
     */
    private void buildLayout()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;

        focusPanel = buildDisplayPanel();
        c.weightx = 1;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        p.add(focusPanel, c);

        // comanda
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 1;
        p.add(buildOrderPanel(), c);

        JPanel treePanel = buildProductTreePanel();

        treePanel.setFocusable(false);

        JSplitPane spl = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, p);
        // The tree side receives 40% of any extra width when the window is resized.
        spl.setResizeWeight(0.4);
        spl.setDividerSize(20);
        spl.setOneTouchExpandable(true);
        spl.setFocusable(false);

        setLayout(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        add(spl, c);
    }

    /**
     * Builds the left column: the category tree in a scroll pane spanning two columns, the orders
     * button below it, then Refresh and Optiuni side by side.
     */
    private JPanel buildProductTreePanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 2;

        Font font = new Font(null, Font.PLAIN, 15);
        // Kept final and reused so Refresh can rebuild the tree from the current productList
        // without creating a new builder.
        final CategoryTreeBuilder treeBuilder = new CategoryTreeBuilder(productList, font);

        final JScrollPane treeScroll = new JScrollPane();

        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 1;
        JTree tree = buildTree(treeBuilder);
        tree.setFocusable(false);
        treeScroll.setViewportView(tree);
        treeScroll.setFocusable(false);
        GuiUtils.setScrollSize(treeScroll, 20);
        p.add(treeScroll, c);

        c.gridy++;
        c.gridx = 0;
        c.weighty = 0;
        ordersButton = new JButton("Comenzi");
        ordersButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The picker offers numbers 1 to 4 and the choice minus one becomes the slot
                // index; choosing 3 switches to slot 2 and relabels the button "Comanda 3".
                // switchTable ignores an index that has no table.
                Vector fives = new Vector();
                fives.add(1);
                fives.add(2);
                fives.add(3);
                fives.add(4);
                NumberPickDialog nd = new NumberPickDialog(4, fives);
                int selectedNumber = nd.getSelected();
                switchTable(selectedNumber - 1);
            }
        });
        ordersButton.setFocusable(false);

        p.add(ordersButton, c);
        c.gridwidth = 1;
        c.gridy++;

        JButton refreshProducts = new JButton("Refresh");
        refreshProducts.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Refresh reloads both product sources: the tree from productList and the name
                // combo from the catalogue.
                treeScroll.setViewportView(buildTree(treeBuilder));
                refreshProducts();
            }
        });
        refreshProducts.setFocusable(false);
        p.add(refreshProducts, c);
        c.gridx++;

        final JButton optionsButton = new JButton("Optiuni");
        optionsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The menu is rebuilt on every click, so config flags and the cash register state
                // at that moment decide which items appear.
                JPopupMenu optionsMenu = buildOptionsMenu();
                optionsMenu.show(optionsButton, 0, 50);
            }
        });
        optionsButton.setFocusable(false);
        p.add(optionsButton, c);

        return p;
    }

    /**
     * Every item's visibility comes from VpConfig or the cash register; the items that change the
     * order mostly need a logged-in waiter, and several can demand an admin login.
     */
    private JPopupMenu buildOptionsMenu()
    {
        final KeysTouchMain self = this;
        Font menuFont = new Font(null, Font.BOLD, 25);

        JPopupMenu menu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(LangRoAll.utilizator);
        menuItem.setFocusable(false);
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                waiterLogin();
            }
        });
        menuItem.setFont(menuFont);
        menu.add(menuItem);

        menuItem = new JMenuItem("Tastatura");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Runs the configured on-screen keyboard command as an external process, logs a
                // failure, and then puts focus on the product combo so typed text lands there.
                String keyboard = VpConfig.getInstance().virtualkeyboardCommand;
                try
                {
                    Runtime.getRuntime().exec(keyboard);
                }
                catch (IOException ex)
                {
                    Logger.logException(this, ex);
                }
                productCombo.requestFocus();
            }
        });
        menuItem.setFont(menuFont);
        menu.add(menuItem);

        menu.add(new JSeparator());

        // Loading cash into the register is offered only when the register reports it can take
        // cash input.
        if (restLogic.getCashRegister().numerarInputReady())
        {
            menuItem = new JMenuItem(LangRoAll.incarcaCasa);
            menuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The dialog starts at "0"; text that fails Validators.correctFloat shows an
                    // error and loads nothing, and valid text such as "150.5" is passed as a float
                    // to introduNumerar.
                    String s = DialogUtils.inputDialog(self, "0", LangRoAll.valoareIncarcaCasa);
                    if (!Validators.correctFloat(s))
                    {
                        DialogUtils.errorDialog(self, "Valoare incorecta", LangRoAll.nuPotContinua);
                        return;
                    }

                    float value = Float.parseFloat(s);
                    restLogic.introduNumerar(value);
                }
            });
            menuItem.setFont(menuFont);
            menu.add(menuItem);
        }

        menu.add(new JSeparator());

        if (VpConfig.getInstance().showAdminButton)
        {
            JMenuItem gestionare_item = new JMenuItem(LangRoAll.administrare);
            gestionare_item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    openAdminMenu();
                }
            });
            gestionare_item.setFont(menuFont);
            menu.add(gestionare_item);
        }

        if (VpConfig.getInstance().showSearaButton)
        {
            JMenuItem seara_item = new JMenuItem(LangRoAll.seara);
            seara_item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // With touch2AllowSearaReportByWaiters the logged-in waiter may print the
                    // report; otherwise a fresh login is demanded and the user must be in
                    // group_bo_users.
                    boolean userCanPrint = false;
                    User u = null;
                    if (VpConfig.getInstance().touch2AllowSearaReportByWaiters)
                    {
                        if (currentUser != null)
                        {
                            userCanPrint = true;
                            u = currentUser;
                        }
                        else
                        {
                            DialogUtils.okFocusEaterDialog(LangRoAll.neautentificat, LangRoAll.nuPotContinua);
                        }
                    }
                    else
                    {
                        u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                        if (u == null)
                        {
                            DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                            return;
                        }
                        if (!UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users"))
                        {
                            DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                            return;
                        }
                        else
                        {
                            userCanPrint = true;
                        }
                    }

                    if (userCanPrint)
                    {
                        // In piratMode whatToPrint is set to 2 after the report is printed, so the
                        // value applies to later reports, not to this one.
                        RestaurantHelper.closeDay(self, restLogic, whatToPrint, u);
                        if (VpConfig.getInstance().piratMode)
                        {
                            whatToPrint = 2;
                        }
                    }
                }
            });
            seara_item.setFont(menuFont);
            menu.add(seara_item);
        }

        if (VpConfig.getInstance().showXButton)
        {
            JMenuItem x_item = new JMenuItem("X");
            x_item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    boolean userCanPrint = false;
                    User u = null;
                    // The X report is available only while a waiter is logged in: that waiter
                    // prints it when touch2AllowXReportByWaiters is set, otherwise a fresh login
                    // from group_bo_users is required.
                    if (currentUser != null)
                    {
                        if (VpConfig.getInstance().touch2AllowXReportByWaiters)
                        {
                            userCanPrint = true;
                            u = currentUser;
                        }
                        else
                        {
                            u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                            if (u == null)
                            {
                                DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                                return;
                            }
                            else
                            {
                                if (!UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users"))
                                {
                                    DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                                    return;
                                }
                                userCanPrint = true;
                            }
                        }
                    }

                    if (userCanPrint)
                    {
                        try
                        {
                            // The user chooses a location before printing; the work is committed,
                            // and the connection is released in finally whether or not printing
                            // threw.
                            int locationId = RestaurantHelper.chooseLocationId(restLogic.getLocations());
                            restLogic.printX(whatToPrint, u, locationId);
                            if (VpConfig.getInstance().piratMode)
                            {
                                whatToPrint = 2;
                            }
                            ConnectionPool.getInstance().commit();
                        }
                        catch (SQLException e)
                        {
                            Logger.logException(this, e);
                        }
                        finally
                        {
                            ConnectionPool.getInstance().releaseConnection();
                        }
                    }
                }
            });
            x_item.setFont(menuFont);
            menu.add(x_item);
        }

        menu.add(new JSeparator());

        if (VpConfig.getInstance().showPromoButton)
        {
            JMenuItem promo_item = new JMenuItem(LangRoAll.promotie);
            promo_item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // Requires a logged-in waiter, optionally an admin login, and an open order;
                    // an order is created for the slot when it has none.
                    if (currentUser == null)
                    {
                        DialogUtils.errorDialog(self, "Utilizator neautentificat", LangRoAll.nuPotContinua);
                        return;
                    }
                    User u = null;
                    boolean passwordForPromo = VpConfig.getInstance().passwordForPromo;
                    if (passwordForPromo)
                    {
                        u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    }

                    if (u != null || passwordForPromo == false)
                    {
                        // getOrCreateOrder returns null when the slot already has an order, so the
                        // result is ignored and the order is read back from the map.
                        getOrCreateOrder(currentTable);
                        if (!getOrderForTable(currentTable).isClosed())
                        {
                            // Only fidelity promotions are offered; the choice is saved to the
                            // database and also copied into the order's getOrderId field that
                            // updatePromoLabel reads.
                            Vector v2 = PromotionLogic.getInstance().getFidelitatePromotions();
                            if (v2.size() > 0)
                            {
                                PromotiiDialog tpd = new PromotiiDialog(4, v2);
                                int selectedPromotion = tpd.getSelected();
                                restLogic.setPromotionForOrder(getOrderForTable(currentTable), selectedPromotion);
                                getOrderForTable(currentTable).setOrderId(selectedPromotion);
                                updatePromoLabel();
                            }
                        }
                    }
                }
            });
            promo_item.setFont(menuFont);
            menu.add(promo_item);
        }


        if (VpConfig.getInstance().showFidelitateButton)
        {
            JMenuItem addPromoItem = new JMenuItem(LangRoAll.fidelitate);
            addPromoItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    if (currentUser == null)
                    {
                        DialogUtils.errorDialog(self, "Utilizator neautentificat", LangRoAll.nuPotContinua);
                        return;
                    }

                    User u = null;
                    if (VpConfig.getInstance().passwordForFidelitate)
                    {
                        u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    }

                    if (u != null || VpConfig.getInstance().passwordForFidelitate == false)
                    {
                        // The card dialog expects a code of the configured codFidelitateLength; an
                        // unknown card yields no client-promotion pair and nothing changes.
                        CardInputDialog cardDialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                        cardDialog.setVisible(true);
                        ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(cardDialog.getCodAutentificare());
                        if (cpv != null)
                        {
                            getOrCreateOrder(currentTable);
                            if (!getOrderForTable(currentTable).isClosed())
                            {
                                // promotion
                                getOrderForTable(currentTable).setOrderId(cpv.getIdPromotie());
                                // client
                                getOrderForTable(currentTable).setProductId(cpv.getIdClient());
                                restLogic.setClientAndPromotionForOrder(getOrderForTable(currentTable), cpv.getIdClient(), cpv.getIdPromotie());
                                updatePromoLabel();
                                updateClientLabel();
                            }
                        }
                    }
                }
            });
            addPromoItem.setFont(menuFont);
            menu.add(addPromoItem);
        }

        menu.add(new JSeparator());

        if (VpConfig.getInstance().showClientButton)
        {
            JMenuItem clientItem = new JMenuItem(LangRoAll.client);
            // Supplies fresh edit panels for natural persons and for companies each time a client
            // dialog asks for one.
            final ClientEditPanelProvider editPanelProvider = new ClientEditPanelProvider()
            {
                public PersFizicaAddEditPanel getPfPanel()
                {
                    return new PersFizicaAddEditPanel();
                }

                public PersJuridicaAddEditPanel getPjPanel()
                {
                    return new PersJuridicaAddEditPanel();
                }
            };

            clientItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    if (currentUser == null)
                    {
                        DialogUtils.errorDialog(self, "Utilizator neautentificat", LangRoAll.nuPotContinua);
                        return;
                    }
                    getOrCreateOrder(currentTable);
                    int result = -1;

                    ClientSelectDialog clientSelectDialog = new ClientSelectDialog(GuiUtils.currentFrame);
                    // A result of -1 means no existing client was picked; if the dialog's add-new
                    // action was used, the waiter then chooses between a company and a natural
                    // person and a new client is created.
                    result = clientSelectDialog.getSelected();
                    Client selectedClient = clientSelectDialog.getSelectedClient();
                    if (result != -1)
                    {
                        // When showClientEditDialogAtClientSelection is set, the picked client is
                        // opened for editing before being attached.
                        if (VpConfig.getInstance().showClientEditDialogAtClientSelection)
                        {
                            new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), selectedClient, selectedClient instanceof ClientPersJuridica, editPanelProvider);
                        }
                    }
                    else // a fost apasat add new
                    {
                        if (clientSelectDialog.isMustAdd())
                        {
                            if (DialogUtils.confirmDialog(self, "Adaugam persoana juridica", LangRoAll.persFizicaJuridica))
                            {
                                ClientEditDialog ecd = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, true, editPanelProvider);
                                result = ecd.getClientId();
                            }
                            else
                            {
                                ClientEditDialog ecd = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false, editPanelProvider);
                                result = ecd.getClientId();
                            }
                        }
                    }

                    // Only a picked or newly created client id is attached to the order and shown
                    // on the client label.
                    if (result != -1) // am selectat un client
                    {
                        restLogic.setClientForOrder(getOrderForTable(currentTable), result);
                        updateClientLabel();
                    }
                }
            });
            clientItem.setFont(menuFont);
            menu.add(clientItem);
        }

        if (VpConfig.getInstance().showFacturaButton)
        {
            JMenuItem facturaItem = new JMenuItem(LangRoAll.factura);
            facturaItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    if (currentUser == null)
                    {
                        DialogUtils.errorDialog(self, "Utilizator neautentificat", LangRoAll.nuPotContinua);
                        return;
                    }
                    // The order's notes are fetched by its number under the "id_order_key"
                    // requirement, and an invoice dialog opens for them with the client id stored
                    // in the order's productId field.
                    if (getOrderForTable(currentTable) != null)
                    {
                        Hashtable cerinte = new Hashtable();
                        cerinte.put("id_order_key", getOrderForTable(currentTable).getNumber());
                        Vector v = restLogic.getNote(cerinte, true, 1);
                        if (v.size() > 0)
                        {
                            new AddFacturaDialog(true, self, v, getOrderForTable(currentTable).getProductId(), null);
                        }
                    }
                }
            });
            facturaItem.setFont(menuFont);
            menu.add(facturaItem);
        }

        menu.add(new JSeparator());

        if (VpConfig.getInstance().showPriceButton)
        {
            JMenuItem priceItem = new JMenuItem(LangRoAll.pret);
            priceItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // Without a selected product nothing can be priced, so customPrice is reset to
                    // -1.
                    if (selectedProduct == null)
                    {
                        DialogUtils.errorDialog(self, "Selectati un produs", LangRoAll.nuPotContinua);
                        customPrice = -1;
                    }
                    else
                    {
                        // The dialog is prefilled with the catalogue price at the current
                        // timestamp; valid input such as "12.5" becomes customPrice and is shown
                        // on the price label, while invalid input resets customPrice to -1.
                        customPrice = restLogic.getPriceForProductCommit(selectedProduct.getId(), DateUtils.getCurrentTimestamp());
                        String s = DialogUtils.inputDialog(self, Utils.getString2Decimals(customPrice), "Pret pentru " + selectedProduct.getName());
                        if (Validators.correctFloat(s))
                        {
                            customPrice = Float.parseFloat(s);
                            priceLabel.setText(Utils.getString2Decimals(customPrice) + " LEI");
                        }
                        else
                        {
                            DialogUtils.errorDialog(self, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
                            customPrice = -1;
                        }
                    }
                }
            });
            priceItem.setFont(menuFont);
            menu.add(priceItem);
        }

        menu.add(new JSeparator());

        if (VpConfig.getInstance().showIncarcaContButtons)
        {
            // One menu item is added per account type, and each listener keeps its own TipCont.
            Vector tipConturi = ClientLogic.getInstance().getAllConturi();
            for (int ii = 0; ii < tipConturi.size(); ii++)
            {
                final TipCont tipCont = (TipCont) tipConturi.elementAt(ii);
                JMenuItem incarcaContItem = new JMenuItem("Incarca " + tipCont.getLabel());

                incarcaContItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // An order is created only when the slot has none, and a null after that
                        // step (for example, no waiter logged in) ends the action.
                        TableVisit order = getOrderForTable(currentTable);
                        if (order == null)
                        {
                            order = getOrCreateOrder(currentTable);
                        }

                        if (order == null)
                        {
                            return;
                        }

                        int clientId = order.getProductId();
                        // A client id of -1 means no client is attached to the order, and an
                        // account cannot be loaded without one.
                        if (clientId == -1)
                        {
                            DialogUtils.errorDialog(self, "Selectati un client", LangRoAll.nuPotContinua);
                            return;
                        }

                        User u = null;

                        if (VpConfig.getInstance().passwordForIncarcareCont)
                        {
                            u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                        }

                        if (u != null || VpConfig.getInstance().passwordForIncarcareCont == false)
                        {
                            String defaultPrice = "";
                            // When the account type has a fictive product, that product's current
                            // price prefills the amount; otherwise the dialog starts empty.
                            if (tipCont.getProdusFictiv() > 0)
                            {
                                float price = restLogic.getPriceForProductCommit(tipCont.getProdusFictiv(), DateUtils.getCurrentTimestamp());
                                defaultPrice = Utils.getString2Decimals(price);
                            }

                            String cat = DialogUtils.inputDialog(self, defaultPrice, "Valoarea");
                            try
                            {
                                if (Validators.correctFloat(cat))
                                {
                                    float adaosCont = Float.parseFloat(cat);
                                    // The account transaction is recorded first; the fiscal
                                    // receipt is offered only when there is a fictive product and
                                    // the amount is positive. For example, loading 50 records a
                                    // transaction of 50 and, if confirmed, prints a receipt of 50
                                    // with the chosen payment type.
                                    ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), clientId, adaosCont, LangRoAll.alimentareCont);

                                    if (tipCont.getProdusFictiv() > 0 && adaosCont > 0)
                                    {
                                        if (DialogUtils.confirmDialog(self, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare))
                                        {
                                            Vector platiDisponibile = TipPlataProvider.getInstance().getTipPlata();
                                            TipPlataChooser chooser2 = new TipPlataChooser(4, platiDisponibile);
                                            TipPlata tipPlata = chooser2.getSelected();

                                            RestLogic.getInstance().printBonFiscalAlimentareCont(tipCont.getProdusFictiv(), adaosCont, getTable(currentTable), currentUser.getId(), clientId, tipPlata);
                                        }

                                    }

                                    updateClientLabel();
                                }
                            }
                            catch (NumberFormatException e1)
                            {
                                Logger.logException(this, e1);
                            }
                        }

                    }
                });

                incarcaContItem.setFont(menuFont);
                menu.add(incarcaContItem);
            }
        }

        menu.add(new JSeparator());
        if (VpConfig.getInstance().keysShowIncarcaVanzariButton)
        {
            JMenuItem incarcaItem = new JMenuItem("Incarca vanzari din XML");
            incarcaItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // The waiter login is offered if needed, and the import stops when nobody is
                    // logged in afterwards.
                    if (currentUser == null)
                    {
                        waiterLogin();
                    }
                    if (currentUser == null)
                    {
                        return;
                    }
                    String fileName = FileDialog.getLoadDialogLocation(self, "Selectati fisierul", "xml");

                    if (fileName != null)
                    {
                        getOrCreateOrder(currentTable);
                        // Each sale the XML handler reports becomes the selected product and is
                        // added with its value parsed as the quantity, through the same addSale
                        // path as manual entry.
                        SaleXmlHandler h = new SaleXmlHandler(self, new SaleListener()
                        {
                            public void onSale(Product p, String value)
                            {
                                selectedProduct = p;
                                float f = Float.parseFloat(value);
                                addSale(selectedProduct, f);
                            }
                        });
                        try
                        {
                            Utils.importXml(h, fileName);
                        }
                        catch (IOException e1)
                        {
                            Logger.logException(this, e1);
                        }
                        catch (SAXException e1)
                        {
                            Logger.logException(this, e1);
                        }

                        // After the whole file is read, the rows appended one by one are replaced
                        // by the sales stored for the order.
                        orderTableModel.setSales(restLogic.getSales(getOrderForTable(currentTable).getNumber(), showAllSales, -1, new ListIndexer()));
                    }
                }
            });
            incarcaItem.setFont(menuFont);
            menu.add(incarcaItem);
        }

        menu.add(new JSeparator());

        JMenuItem exitItem = new JMenuItem(LangRoAll.exit);
        exitItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                User u = null;
                // When touch2PasswordForExit is set, an admin login is required before the exit
                // confirmation is shown.
                if (VpConfig.getInstance().touch2PasswordForExit)
                {
                    u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                }

                if (u != null || VpConfig.getInstance().touch2PasswordForExit == false)
                {
                    if (DialogUtils.confirmDialog(self, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare))
                    {
                        Utils.systemExit();
                    }
                }
            }
        });
        exitItem.setFont(menuFont);
        menu.add(exitItem);

        return menu;
    }

    /**
     * Reloads the tree from productList, removes all node icons, and handles clicks on leaves.
     */
    private JTree buildTree(final CategoryTreeBuilder treeBuilder)
    {
        treeBuilder.reload(productList);
        final JTree tree = treeBuilder.getTree();

        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
        renderer.setLeafIcon(null);
        renderer.setClosedIcon(null);
        renderer.setOpenIcon(null);

        tree.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                JTree treeComponent = (JTree) e.getComponent();
                int row = treeComponent.getRowForLocation(e.getX(), e.getY());
                TreePath path = treeComponent.getPathForRow(row);

                // getRowForLocation returns -1 when the click misses every row; the path is only
                // used inside this check.
                if (row != -1)
                {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                    if (node.isLeaf())
                    {
                        // Leaves carry a Product; its barcode goes through the same lookup as a
                        // typed code, and focus returns to the display panel so later key presses
                        // reach handleKey.
                        Product prod = (Product) node.getUserObject();
                        barcodeLabel.setText(prod.getCodBare());
                        lookupProductAndCommit();
                        focusPanel.requestFocus();
                    }
                }
            }
        });
        return tree;
    }

    /**
     * Builds the quantity keypad with Cod, Cantar and Renunta below it and Adauga across the
     * bottom.
     */
    private JPanel buildKeypadPanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 3;
        c.weightx = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;

        keypad = new VirtualKeypad2(25, true, new Insets(1, 1, 1, 1), new Insets(7, 7, 7, 7), 1);
        keypad.setBorder(new TitledBorder("Alegere cantitate"));
        keypad.setNumberEditable(true);
        // The keypad's size is fixed through all four size setters so the layout never stretches
        // or shrinks it.
        Dimension d = new Dimension(220, 220);
        keypad.setMinimumSize(d);
        keypad.setMaximumSize(d);
        keypad.setPreferredSize(d);
        keypad.setSize(d);
        p.add(keypad, c);
        keypad.addKeypadListener(new KeypadListener()
        {
            public void keypadPressed(int i)
            {
            }

            public void backspace()
            {
            }

            public void decimalPressed()
            {
            }

            // Enter on the virtual keypad acts exactly like pressing Adauga.
            public void enterPressed()
            {
                addButton.doClick();
            }

            public void okPressed()
            {
            }
        });

        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.gridy++;
        c.gridx = 0;
        codeButton = new JButton("Cod");
        codeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The keypad number is used as a code, so an internal product code can be typed on
                // the keypad; the keypad is then reset to quantity 1.
                barcodeLabel.setText(keypad.getValueS());
                lookupProductAndCommit();
                focusPanel.requestFocus();
                keypad.reset();

                keypad.setNumber(1);
                keypad.requestFocus();
            }
        });
        codeButton.setFocusable(false);
        codeButton.setMargin(new Insets(1, 1, 1, 1));
        p.add(codeButton, c);
        c.gridx++;

        weighButton = new JButton("Cantar");
        weighButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cantar only arms awaitingWeight; the weight itself arrives later through
                // readQuantity.
                awaitingWeight = true;
            }
        });
        weighButton.setFocusable(false);
        weighButton.setMargin(new Insets(1, 1, 1, 1));
        p.add(weighButton, c);

        // The scale button is disabled unless the "cantar" function is licensed.
        if (!LicenseManager.getInstance().isFunctionLicensed("cantar"))
        {
            weighButton.setEnabled(false);
        }

        c.gridx++;
        cancelButton = new JButton(LangRoAll.renunta);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Looking up a blank code clears the name and price labels and resets customPrice,
                // and the combo text and selection are cleared as well.
                selectedProduct = null;
                barcodeLabel.setText(" ");
                lookupProductAndCommit();
                keypad.reset();
                productCombo.clearAllText();
                productCombo.setSelectedItem(null);
                focusPanel.requestFocus();
            }
        });
        cancelButton.setFocusable(false);
        cancelButton.setMargin(new Insets(1, 1, 1, 1));
        p.add(cancelButton, c);

        c.weighty = 0;
        c.gridy++;

        c.gridx = 0;
        c.gridwidth = 3;
        c.insets = new Insets(5, 2, 0, 2);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // With no waiter logged in, the press only offers a login and adds nothing; the
                // waiter must press again.
                if (currentUser == null)
                {
                    waiterLogin();
                    return;
                }
                // The quantity defaults to 1 when the keypad text is not a valid float; for
                // example, a keypad showing "2.5" adds 2.5 units.
                float f = 1;
                String cat = keypad.getValueS();
                if (Validators.correctFloat(cat))
                {
                    f = Float.parseFloat(cat);
                }

                boolean addSale = false;

                // A product chosen in the name combo takes precedence over the product found by
                // barcode.
                Object objectSelected = productCombo.getSelectedItem();
                if (objectSelected instanceof Product)
                {
                    Product prod = (Product) objectSelected;
                    if (prod == null)
                    {
                        productCombo.requestFocus();
                        return;
                    }
                    addSale(prod, f);
                    addSale = true;
                    keypad.reset();
                }
                else
                {
                    if (selectedProduct != null)
                    {
                        addSale(selectedProduct, f);
                        addSale = true;
                        keypad.reset();
                    }
                }

                // The combo text is cleared only when a sale was added, but the selection is
                // always reset and focus goes back to the display panel.
                if (addSale)
                {
                    productCombo.clearAllText();
                }
                productCombo.setSelectedItem(null);
                focusPanel.requestFocus();
            }
        });
        addButton.setFocusable(false);

        p.add(addButton, c);

        p.setBorder(new EtchedBorder());

        return p;
    }

    /**
     * Layout: the search box spans two columns at the top, the keypad panel to its right spans
     * five rows, then the promotion and client labels, the barcode and price labels, and the
     * product name across two columns with most of the vertical weight.
     */
    private JPanel buildDisplayPanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.weighty = 1;
        c.weightx = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;

        c.gridwidth = 2;
        c.weighty = 0;

        p.add(buildSearchPanel(), c);
        c.gridx += 2;

        c.gridheight = 5;
        p.add(buildKeypadPanel(), c);
        c.gridwidth = 1;
        c.gridheight = 1;

        c.gridy++;
        c.gridx = 0;
        c.weighty = 0.2;
        c.anchor = GridBagConstraints.WEST;
        p.add(promoLabel, c);
        promoLabel.setBorder(new EtchedBorder());
        c.gridx++;
        c.anchor = GridBagConstraints.EAST;
        p.add(clientLabel, c);
        clientLabel.setBorder(new EtchedBorder());

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.WEST;
        p.add(barcodeLabel, c);
        barcodeLabel.setBorder(new EtchedBorder());
        c.gridx++;
        c.anchor = GridBagConstraints.EAST;
        p.add(priceLabel, c);
        priceLabel.setBorder(new EtchedBorder());
        c.weighty = 0.8;
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.WEST;
        p.add(productNameLabel, c);
        productNameLabel.setBorder(new EtchedBorder());

        // Keys are acted on when released; a key press is only logged.
        p.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent keyEvent)
            {
                System.out.println("keycode " + keyEvent.getKeyCode() + " keychar " + "\"" + keyEvent.getKeyChar() + "\"");
                Logger.logDebugVerbose(this, "keycode " + keyEvent.getKeyCode() + " keychar " + "\"" + keyEvent.getKeyChar() + "\"");
            }

            public void keyReleased(KeyEvent keyEvent)
            {
                handleKey(keyEvent.getKeyCode(), keyEvent.getKeyChar());
            }

            public void keyTyped(KeyEvent keyEvent)
            {
            }
        });

        // Key events reach this panel only while it has focus, which is why most buttons are not
        // focusable and many actions call focusPanel.requestFocus.
        p.setFocusable(true);
        p.setBorder(new EtchedBorder());
        return p;
    }

    private JPanel buildSearchPanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 2;
        c.weightx = 1;
        // The "XComboSearchInProduct" config flag is handed to the combo and decides how it
        // matches typed text.
        boolean searchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct");
        Vector products = new Vector();
        productComboModel = new FilterableComboBoxModel(products);
        productCombo = new XComboBox(productComboModel, searchInProduct);

        // Called after the model is created, because refreshProducts replaces that model's
        // contents.
        refreshProducts();

        // The prototype string fixes the combo's width independently of product names.
        productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        productCombo.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                // Selecting all text on focus lets a new search replace the previous one.
                productCombo.selectAllText();
            }

            public void focusLost(FocusEvent e)
            {
            }
        });
        productCombo.setFont(new Font(null, Font.PLAIN, 15));
        p.add(productCombo, c);

        p.setBorder(new TitledBorder("Cauta produs dupa nume"));

        return p;
    }

    /**
     * Reloads the combo list from the catalogue.
     */
    private void refreshProducts()
    {
        Vector products = NomeclaturaLogic.getInstance().getPowerSearchProducts(-1, true);
        productComboModel.refresh(products);
    }

    private JPanel buildOrderPanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;
        p.add(new JScrollPane(orderTable), c);

        // totals panel
        c.gridy++;

        c.weighty = 0;

        p.add(buildPaymentPanel(), c);
        p.setFocusable(false);
        return p;
    }

    /**
     * Builds the totals row: the total, the payment buttons, the optional dot label and the
     * close-receipt button.
     */
    private JPanel buildPaymentPanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridy = 0;

        c.weightx = 0;
        c.gridx = 0;
        p.add(new JLabel(LangRoAll.total), c);
        c.gridx++;
        totalLabel = new JLabel("");
        p.add(totalLabel, c);
        final KeysTouchMain self = this;
        // Bridge between the payment widgets and the order of the current slot; every method reads
        // the slot at call time.
        paymentOperations = new PlatiOperationsInterface()
        {
            // Payments are allowed only while the current slot has an order.
            public boolean canRunOperations()
            {
                if (getOrderForTable(currentTable) != null)
                {
                    return true;
                }
                return false;
            }

            public float getSumaForPlata(int tipPlataId)
            {
                TipPlata tipPlata = TipPlataProvider.getInstance().getTipPlataById(tipPlataId);
                /* daca are asociata o promotie, va pune si promotia */
                if (tipPlata.getIdPromo() > 0)
                {
                    restLogic.setClientAndPromotionForOrder(getOrderForTable(currentTable), getOrderForTable(currentTable).getProductId(), tipPlata.getIdPromo());
                    updatePromoLabel();
                    recomputePrices();
                }
                return restLogic.getSumaForPlata(getOrderForTable(currentTable), tipPlataId, orderTableModel.getTotal(), -1);
            }

            public void addPlata(Plata p)
            {
                // After the payment is stored, focus returns to the display panel and the payment
                // labels are rebuilt from the order's stored payments.
                restLogic.addPlataToOrder(getOrderForTable(currentTable), p);
                focusPanel.requestFocus();

                Vector plati = restLogic.getPlatiForOrder(getOrderForTable(currentTable).getNumber());
                TipPlataProvider.getInstance().updatePlatiLabels(plati, paymentOperations);
            }

            public float getTotal()
            {
                return orderTableModel.getTotal();
            }
        };

        PaymentEditor pe = new PaymentEditor(paymentOperations, self)
        {
            @Override
            public ro.ixsanix.restaurant.base.TableVisit getCurrentOrder()
            {
                return getOrderForTable(currentTable);
            }

            @Override
            public float getPaymentValue(int idTipPlata)
            {
                // A valid keypad value is taken as the amount paid; otherwise a dialog prefilled
                // with the amount due asks for it. For example, with 37.40 due and nothing valid
                // on the keypad, the dialog shows "37.40", and entering "-5" returns 0.
                float suma = restLogic.getSumaForPlata(getCurrentOrder(), idTipPlata, paymentOperations.getTotal(), -1);
                float platesc = 0;
                if (Validators.correctFloat(keypad.getValueS()))
                {
                    platesc = keypad.getValue();
                }
                else
                {
                    String s = DialogUtils.inputDialog((Component) self, Utils.getString2Decimals(suma), "Introduceti suma");
                    if (!Validators.correctFloat(s))
                    {
                        // cancelled or not a number: -1 tells the caller to stop
                        return -1;
                    }
                    platesc = Float.parseFloat(s);
                }
                if (platesc < 0)
                {
                    platesc = 0;
                }
                return platesc;
            }

            @Override
            public void onPaymentAdded()
            {
                // The keypad is cleared so the paid amount is not reused as the next quantity.
                keypad.reset();
            }
        };

        c.gridx++;
        p.add(TipPlataProvider.getInstance().buildPlatiPanel(this, paymentOperations, pe), c);
        c.weightx = 1;
        c.gridx++;
        p.add(new JLabel(""), c);

        if (showDot)
        {
            c.weightx = 0;
            c.gridx++;
            final JLabel dotLabel = new JLabel("   .   ");
            dotLabel.setFocusable(true);
            dotLabel.setForeground(Color.BLACK);
            dotLabel.addMouseListener(new MouseListener()
            {
                public void mouseClicked(MouseEvent e)
                {
                }

                public void mouseEntered(MouseEvent e)
                {
                }

                public void mouseExited(MouseEvent e)
                {
                }

                public void mousePressed(MouseEvent e)
                {
                    // Pressing the dot pays and closes the order without a client receipt, and the
                    // dot turns red.
                    payAndCloseOrder(false);
                    dotLabel.setForeground(Color.RED);
                    new DotLabelThread(this).start();
                }

                public void mouseReleased(MouseEvent e)
                {
                }
            });

            p.add(dotLabel, c);
        }
        c.weightx = 1;
        c.gridx++;
        p.add(new JLabel(""), c);

        c.weightx = 0;
        c.gridx++;
        JButton pb = new JButton("Inchide bon");
        pb.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Pays and closes the order with a client receipt, the same as F12.
                payAndCloseOrder(true);
            }
        });
        p.add(pb, c);

        p.setBorder(new TitledBorder(LangRoAll.total));
        return p;
    }

    /**
     * Gives keyboard focus back to the display panel and makes it a focus cycle root so Tab
     * traversal stays inside it.
     */
    public void restoreFocus()
    {
        focusPanel.requestFocus();
        focusPanel.setFocusCycleRoot(true);
    }

    private void handleTypedChar(char c)
    {
        // Only ASCII digits and letters are used; any other character is printed and dropped.
        if (c >= '0' && c <= '9' || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
        {
            String currentCod = barcodeLabel.getText();
            // The character is appended when the current text passes Validators.correctString and
            // otherwise replaces it; for example, "59" followed by '4' gives "594".
            if (Validators.correctString(currentCod))
            {
                barcodeLabel.setText(currentCod + c);
            }
            else
            {
                barcodeLabel.setText("" + c);
            }

            // Without keysWaitForEnter the code is looked up after every character, so the labels
            // follow the partial code.
            if (VpConfig.getInstance().keysWaitForEnter == false)
            {
                lookupProductAndCommit();
            }
        }
        else
        {
            System.out.println("Digit ignored : " + c);
        }
    }

    /**
     * Runs lookupProduct in its own transaction: commit on success, rollback on SQLException, and
     * release of the connection in every case.
     */
    final void lookupProductAndCommit()
    {
        try
        {
            lookupProduct();

            ConnectionPool.getInstance().commit();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                ConnectionPool.getInstance().rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            ConnectionPool.getInstance().releaseConnection();
        }
    }

    private void lookupProduct() throws SQLException
    {
        String codBare = barcodeLabel.getText();

        // A scale barcode carries both a weight and a product code; the weight goes to the keypad
        // as the quantity and the code extracted from it is looked up.
        if (Utils.isCodCantar(codBare))
        {
            float cantitate = Utils.getCantarCantitate(codBare);
            keypad.setNumber(cantitate);
            codBare = Utils.getCantarCodBare(codBare);
        }

        selectedProduct = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codBare);
        if (selectedProduct != null)
        {
            productNameLabel.setText(selectedProduct.getName());
            float price = restLogic.getPriceForProductNoCommit(selectedProduct.getId(), DateUtils.getCurrentTimestamp());
            priceLabel.setText(Utils.getString2Decimals(price) + " LEI");
        }
        else
        {
            productNameLabel.setText(" ");
            priceLabel.setText(" ");
            // The error appears only for a non-blank code, and only when keysWaitForEnter and
            // keysWarningIfProductNotFound are both set; the code is then cleared so the waiter
            // can type the internal code.
            if (codBare.trim().length() > 0 && VpConfig.getInstance().keysWaitForEnter && VpConfig.getInstance().keysWarningIfProductNotFound)
            {
                DialogUtils.errorDialog(GuiUtils.currentFrame, "Cod de bare incorect. Introduceti codul intern", "Cod bare incorect");
                barcodeLabel.setText(" ");
            }
        }
        // Every lookup, whether it finds a product or not, drops any custom price.
        customPrice = -1;
    }

    /**
     * Does nothing for an index that has no table; otherwise it loads the slot's sales, switches
     * the customer display and refreshes totals and labels.
     */
    private void switchTable(int tableIdx)
    {
        RestTable t = (RestTable) tablesByIndex.get(tableIdx);
        if (t != null)
        {
            TableVisit order = (TableVisit) ordersByTable.get(tableIdx);
            if (order != null)
            {
                // An order already kept for the slot is shown and the customer display is switched
                // to it.
                Vector sales = restLogic.getSales(order.getNumber(), showAllSales, -1, new ListIndexer());
                orderTableModel.setSales(sales);
                RestLogic.getInstance().switchAfisajClientOrderCommit(order.getNumber());
            }
            else
            {
                int orderNumber = -1;
                // Without a kept order, an order still open at the table in the database is
                // adopted; failing that, a new one is created, which needs a logged-in waiter.
                TableVisit o = restLogic.getOpenOrderAtTable(t);
                if (o == null)
                {
                    o = getOrCreateOrder(tableIdx);
                }
                else
                {
                    setOrder(o, tableIdx);
                }
                if (o != null)
                {
                    Vector sales = restLogic.getSales(o.getNumber(), showAllSales, -1, new ListIndexer());
                    orderTableModel.setSales(sales);
                    orderNumber = o.getNumber();
                }
                else
                {
                    // With no order, the table is emptied and the customer display is switched to
                    // -1.
                    orderTableModel.clear();
                }
                RestLogic.getInstance().switchAfisajClientOrderCommit(orderNumber);
            }

            // Assigned only after loading, because refreshTotalsCommit and the label updaters read
            // currentTable.
            currentTable = tableIdx;
            refreshTotalsCommit();

            updatePromoLabel();
            updateClientLabel();

            // The button shows the slot one-based; slot 0 reads "Comanda 1".
            ordersButton.setText("Comanda " + (tableIdx + 1));
        }
    }

    private void handleKey(int key, char c)
    {
        // A missing waiter only triggers the login prompt; the key is still handled afterwards.
        if (currentUser == null)
        {
            waiterLogin();
        }
        // Before doStuff has filled tablesByIndex, every key is ignored.
        if (getTable(currentTable) == null)
        {
            return;
        }
        switch (key)
        {
            // F1 to F4 select slots 0 to 3, F5 to F8 press payment buttons 0 to 3, F9 pays without
            // a client receipt only in piratMode, F11 recomputes prices and F12 pays with a client
            // receipt.
            case KeyEvent.VK_F1:
                switchTable(0);
                break;
            case KeyEvent.VK_F2:
                switchTable(1);
                break;
            case KeyEvent.VK_F3:
                switchTable(2);
                break;
            case KeyEvent.VK_F4:
                switchTable(3);
                break;
            case KeyEvent.VK_F5:
                TipPlataProvider.getInstance().pushButton(0);
                break;
            case KeyEvent.VK_F6:
                TipPlataProvider.getInstance().pushButton(1);
                break;
            case KeyEvent.VK_F7:
                TipPlataProvider.getInstance().pushButton(2);
                break;
            case KeyEvent.VK_F8:
                TipPlataProvider.getInstance().pushButton(3);
                break;
            case KeyEvent.VK_F9:
                if (VpConfig.getInstance().piratMode)
                {
                    payAndCloseOrder(false);
                }

                break;
            case KeyEvent.VK_F11:
                recomputePrices();
                break;
            case KeyEvent.VK_F12:
                payAndCloseOrder(true);
                break;

            case KeyEvent.VK_ENTER:

                // With keysWaitForEnter, Enter first resolves the typed code and then adds it in
                // the same key press.
                if (VpConfig.getInstance().keysWaitForEnter)
                {
                    lookupProductAndCommit();
                }

                if (selectedProduct != null)
                {
                    // Products in the undefined category cannot be sold; the code is cleared and
                    // looked up again, which empties the labels.
                    if (selectedProduct.getIdCategorie() == undefinedCategoryId)
                    {
                        DialogUtils.errorDialog(GuiUtils.currentFrame, "Categorie nedefinita. Consultati gestionarul!", LangRoAll.nuPotContinua);
                        barcodeLabel.setText(" ");
                        lookupProductAndCommit();
                        break;
                    }

                    // The quantity defaults to 1 unless the keypad holds a valid float.
                    float q = 1;
                    String cat = keypad.getValueS();
                    if (Validators.correctFloat(cat))
                    {
                        q = Float.parseFloat(cat);
                    }
                    addSale(selectedProduct, q);
                }
                break;
            case KeyEvent.VK_BACK_SPACE:
                String currentCod = barcodeLabel.getText();
                // Removes the last character, so "5941" becomes "594"; without keysWaitForEnter
                // the shorter code is looked up immediately.
                if (currentCod.length() > 0)
                {
                    String newCod = currentCod.substring(0, currentCod.length() - 1);
                    barcodeLabel.setText(newCod);
                }
                if (VpConfig.getInstance().keysWaitForEnter == false)
                {
                    lookupProductAndCommit();
                }
                break;

            case KeyEvent.VK_MULTIPLY:
                // Clears the quantity and moves focus to the keypad so the next digits set the
                // quantity.
                keypad.reset();
                keypad.requestFocus();
                break;
            default:
                // Any other key is treated as a character of the barcode.
                handleTypedChar(c);
        }
    }

    /**
     * Returns the newly created order, and null when the slot already had one, when no waiter is
     * logged in, or after an SQLException has been rolled back.
     */
    final TableVisit getOrCreateOrder(int tableIndex)
    {
        try
        {
            TableVisit order = createOrderNoCommit(tableIndex);
            ConnectionPool.getInstance().commit();
            return order;
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                ConnectionPool.getInstance().rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            return null;
        }
        finally
        {
            ConnectionPool.getInstance().releaseConnection();
        }
    }

    /**
     * A new order is opened in the database for the slot's table under the current waiter and kept
     * in the map; an existing order or a missing waiter leaves things unchanged and returns null.
     */
    private TableVisit createOrderNoCommit(int tableIndex) throws SQLException
    {
        TableVisit order = getOrderForTable(tableIndex);
        TableVisit oout = null;

        if (order == null)
        {
            if (currentUser != null)
            {
                oout = restLogic.newOrderNoCommit(getTable(tableIndex).getId(), currentUser.getId(), false);
                putOrderNoCommit(oout, tableIndex);
            }
        }
        return oout;
    }

    /**
     * Keeps the order for the slot in its own transaction; null removes the slot's order instead.
     */
    public void setOrder(TableVisit order, int tableIndex)
    {
        try
        {
            putOrderNoCommit(order, tableIndex);
            ConnectionPool.getInstance().commit();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                ConnectionPool.getInstance().rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            ConnectionPool.getInstance().releaseConnection();
        }
    }

    /**
     * Also switches the customer display to the order's number, or to -1 when the slot is cleared.
     */
    private void putOrderNoCommit(TableVisit order, int tableIndex) throws SQLException
    {
        if (order != null)
        {
            ordersByTable.put(tableIndex, order);
            RestLogic.getInstance().switchAfisajClientOrderNoCommit(order.getNumber());
        }
        else
        {
            ordersByTable.remove(tableIndex);
            RestLogic.getInstance().switchAfisajClientOrderNoCommit(-1);
        }
    }

    /**
     * Sells one product line on the current slot in a single transaction: it needs an open day and
     * a slot order, which it creates if missing, then records the sale and appends it to the
     * table.
     */
    private void addSale(Product product, float cat)
    {
        boolean forClients = false;
        TableVisit createdOrder = null;
        try
        {
            if (EventsLogic.getInstance().isDayOpenNoCommit())
            {
                createdOrder = createOrderNoCommit(currentTable);
                if (getOrderForTable(currentTable) == null)
                {
                    // Still no order (for example, no waiter logged in): nothing is committed,
                    // finally releases the connection, and the keypad keeps its value.
                    return;
                }

                Vector products = new Vector();
                long lastSaleTimestamp = System.currentTimeMillis();

                MenuItem newItem = null;
                // A custom price set through Pret replaces the catalogue price for this line only.
                if (customPrice != -1)
                {
                    newItem = restLogic.buildSaleNoCommit(product, 0, cat, null, -1, -1, -1, -1, -1, lastSaleTimestamp, customPrice, "");
                }
                else
                {
                    newItem = restLogic.buildSaleNoCommit(product, 0, cat, null, -1, -1, -1, -1, -1, lastSaleTimestamp);
                }
                products.add(newItem);

                // The section is taken from the product's category and passed along with the sale.
                Sectie s = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(product.getIdCategorie());

                restLogic.productsSoldNoCommit(products, getOrderForTable(currentTable), getTable(currentTable), s, forClients, null, null, getOrderForTable(currentTable).getWaiter());

                // The barcode is cleared inside the same transaction, which also resets
                // customPrice and selectedProduct for the next entry.
                barcodeLabel.setText(" ");
                lookupProduct();

                float rate = 0;

                // The stored sale is read back using the built item's first child id and kind, and
                // the built item's title and description are copied onto it.
                MenuItem sale = restLogic.reloadSaleNoCommit(newItem.getFirstChildId(), newItem.getKind());
                sale.setTitle(newItem.getTitle());
                sale.setDescription(newItem.getDescription());

                orderTableModel.addSale(sale);
                refreshTotals();
                ConnectionPool.getInstance().commit();
                // Selects the newly appended last row.
                orderTable.changeSelection(orderTableModel.getRowCount() - 1, 0, false, false);
            }
            else
            {
                // With the day not open, the sale is refused and the transaction is rolled back.
                DialogUtils.errorDialog(this, LanguageLogic.utils_events_openDayPlease, LanguageLogic.utils_cannotContinue);
                ConnectionPool.getInstance().rollBack();
                return;
            }
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            // An order created during this call is dropped from the map, so a rolled-back order is
            // not kept in memory.
            if (createdOrder != null)
            {
                ordersByTable.remove(currentTable);
            }
            try
            {
                ConnectionPool.getInstance().rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            ConnectionPool.getInstance().releaseConnection();
        }
        // Reached after a committed sale or a caught SQLException; the early returns above leave
        // the keypad unchanged.
        keypad.reset();
    }

    /**
     * Recomputes prices for the current order, refreshes totals in one transaction, then sorts the
     * reloaded sales and shows them.
     */
    private void recomputePrices()
    {
        if (getOrderForTable(currentTable) != null)
        {
            Vector sales = null;
            try
            {
                restLogic.recomputePricesNoCommit(getOrderForTable(currentTable));
                sales = restLogic.getSalesNoCommitNoSort(getOrderForTable(currentTable).getNumber(), showAllSales, -1, new ListIndexer());
                refreshTotals();
                ConnectionPool.getInstance().commit();
            }
            catch (SQLException e)
            {
                Logger.logException(this, e);
                try
                {
                    ConnectionPool.getInstance().rollBack();
                }
                catch (SQLException e1)
                {
                    Logger.logException(this, e1);
                }
            }
            finally
            {
                ConnectionPool.getInstance().releaseConnection();
            }
            // The sales are loaded unsorted inside the transaction and sorted after the connection
            // is released.
            Collections.sort(sales);
            orderTableModel.setSales(sales);
        }
    }

    /**
     * Pays, prints the fiscal receipt and closes the current order, then frees the slot and resets
     * the display; a slot without an order is left as it is.
     */
    private void payAndCloseOrder(boolean printBonClient)
    {
        TableVisit order = getOrderForTable(currentTable);
        if (order == null)
        {
            return;
        }
        restLogic.laPlataOrder(order, getTable(currentTable), printBonClient, null);
        restLogic.printBonFiscal(order, printBonClient);
        restLogic.closeOrder(order);
        orderTableModel.clear();
        // The order is removed before totals are refreshed, so only the total of the emptied table
        // is shown and no payment labels are rebuilt.
        setOrder(null, currentTable);
        TipPlataProvider.getInstance().cleanPlatiLabel();
        refreshTotalsCommit();
        updatePromoLabel();
        updateClientLabel();

        // Clicking Renunta clears the product, the barcode, the keypad and the combo for the next
        // customer.
        cancelButton.doClick();
    }

    final void waiterLogin()
    {
        // A successful login replaces currentUser; a failed one keeps the previous waiter and
        // shows an error.
        User u = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, VpConfig.getInstance().requestPasswordForWaitersSelection);
        if (u != null)
        {
            currentUser = u;
        }
        else
        {
            DialogUtils.errorDialog(this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
        }
        Dimension d = keypad.getSize();
        System.out.println("Dimension: " + d.toString());
    }

    /**
     * Runs refreshTotals in its own transaction with the same commit, rollback and release steps
     * as the other wrappers.
     */
    final void refreshTotalsCommit()
    {
        try
        {
            refreshTotals();
            ConnectionPool.getInstance().commit();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                ConnectionPool.getInstance().rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            ConnectionPool.getInstance().releaseConnection();
        }
    }

    private void refreshTotals() throws SQLException
    {
        // The total is summed from the table model rather than read from the database; payment
        // labels are refreshed only when the slot has an order.
        String total = Utils.getString2Decimals(orderTableModel.getTotal());
        totalLabel.setText(total);
        if (getOrderForTable(currentTable) != null)
        {
            Vector plati = restLogic.getPlatiForOrderNoCommit(getOrderForTable(currentTable).getNumber());
            TipPlataProvider.getInstance().updatePlatiLabels(plati, paymentOperations);
        }
    }

    private void openAdminMenu()
    {
        RestaurantHelper.openAdminMenu(RestLogic.getInstance());
    }

    /**
     * Collects the tables of the locations named in locationNames, falling back to every location
     * when no name matches; tables are concatenated in location order.
     */
    public Vector getTablesForLocations()
    {
        Vector tables = new Vector();
        Vector currentLocations = restLogic.getLocationsByLocationNames(locationNames);
        if (currentLocations.size() == 0)
        {
            currentLocations = restLogic.getLocations();
        }
        for (Enumeration e = currentLocations.elements(); e.hasMoreElements();)
        {
            Location l = (Location) e.nextElement();
            Vector locTables = restLogic.getTablesByLocation(l.getId());
            tables.addAll(locTables);
        }
        return tables;
    }

    /**
     * Must run after construction: it numbers the tables from 0 into tablesByIndex, selects slot
     * 0, and resets the keypad and labels.
     */
    public void doStuff()
    {
        restoreFocus();
        tables = getTablesForLocations();
        if (tables.size() == 0)
        {
            DialogUtils.errorDialog(this, "Adaugati o comanda", LangRoAll.nuPotContinua);
        }
        else
        {
            for (int i = 0; i < tables.size(); i++)
            {
                RestTable t = (RestTable) tables.elementAt(i);
                tablesByIndex.put(i, t);
            }
            switchTable(0);
        }
        keypad.reset();
        barcodeLabel.setText(" ");
        priceLabel.setText(" ");
    }

    /**
     * A reading is used only after Cantar was pressed, and only the first one, which becomes the
     * keypad quantity.
     */
    public void readQuantity(float value)
    {
        if (awaitingWeight)
        {
            Logger.logDebug(this, "Received quantity: " + Utils.getString3Decimals(value));
            keypad.setNumber(value);
            awaitingWeight = false;
        }
    }
}
