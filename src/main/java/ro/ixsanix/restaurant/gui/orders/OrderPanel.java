/*
 * Builds the mouse-driven order screen for one restaurant table. It has a button bar on top, a
 * product chooser and category tree on the left, and on the right the receipt table above the
 * order's sales table, with a totals and payments strip below. The constructor loads any order
 * already open at the table, fills the sales table and sets which buttons are enabled; when there
 * is none, createOrderIfNull creates the order later. Each button has its own listener class that
 * gets this panel, and these drive the order through nota (to payment) and incasat (print, close,
 * hand the table back to the parent MainPanel).
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.nomenclatura.gui.ProductChooser;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class OrderPanel extends JPanel implements CleanupRequired {


    private JTable _bonTable;
    /**
     * Receipt table model, shown in the upper half of the right split, with every column colored
     * by BonTmColorProvider.
     */
    BonTableModel _bonTM;
    JTable _orderTable = null;
    /**
     * Holds the sales of _order; its getTotal is the starting figure for updateTotal.
     */
    MouseOrderTableModel _orderTableModel = null;
    JButton marcajButton, platouButton;
    private JButton fidelitateButton, promotieButton;
    JButton inchideMasaButton;
    private JButton refreshButton;
    JButton notaButton;
    private JButton incasatButton;
    JButton proformaButton;
    JButton bonFiscalButton;
    private JButton tips;
    JButton applyProtocol;
    Table _table;
    /**
     * Order open at this table; null until it is loaded in init or created by createOrderIfNull,
     * and set back to null by incasat.
     */
    Order _order;
    /**
     * Waiter for a newly created order; when an open order is loaded it is replaced by the user
     * stored on that order.
     */
    private User _waiter;
    RestLogic logic;
    MainPanel parent;
    boolean protocol, platou;
    private EventListener listener;
    int platouId = -1;

    VpConfig config;
    /**
     * Both opInterface and the total label are created in buildTotalPanel during display(), so
     * updateTotal cannot run before display.
     */
    PlatiOperationsInterface opInterface;
    private JLabel total;
    private ProductChooser pc = null;

    CustomCellRenderer orderCellRender;
    private ProductTreePanel productTree;
    JTree tree;

    JScrollPane scroll1;
    /**
     * The order of calls matters: init loads the order and creates the models and buttons, display
     * lays them out and creates the total label, and only then can updateTotal write the total.
     */
    public OrderPanel(Table table, User waiter, MainPanel parent) {
        this._table = table;
        logic = RestLogic.getInstance();
        this.parent = parent;
        _waiter = waiter;
        // Created before init; cleanup later removes it from the logic.
        listener =  new SalesChangeListener(this);
        init();
        display();
        updateTotal();

    }

    /**
     * Makes sure an order exists, then sets the flag in the logic, on the order and on this panel.
     * Once the order is at payment (isLaPlata) the change is refused unless
     * config.allowProtocolAfterNota is set; when it is allowed, prices are recomputed and the
     * total is refreshed.
     */
    public void setProtocol(boolean protocol){
        createOrderIfNull();
        if(_order.isLaPlata() && !config.allowProtocolAfterNota){
            return;
        }

        logic.setProtocolForOrder(_order, protocol);
        _order.setProtocol(protocol);
        this.protocol = protocol;
        if(_order.isLaPlata()){
            logic.recomputePrices(_order);
            updateTotal();            
        }
    }
    /**
     * Checks in order: at payment red, else protocol green, else loyal client blue, else black; no
     * order also gives black. For example, a protocol order already at payment shows red.
     */
    public Color getTabColor(){
        if(_order == null) return Color.BLACK;
        if(_order.isLaPlata())
            return Color.RED;
        if(_order.isProtocol())
            return Color.GREEN;
        if(_order.isClientFidel())
            return Color.BLUE;
        return Color.BLACK;
    }
      
    /**
     * refreshProductList replaces the JTree, so the click listener has to be attached again to
     * each new tree.
     */
    final void rebuildProductList(){
        productTree.refreshProductList(MainPanel.sectii);
        tree = productTree.getProductTree();
        tree.addMouseListener(new ProductTreeClickListener(this));
    }

    private void init() {
        config = VpConfig.getInstance();
        _bonTM = new BonTableModel();
        _bonTable = new JTable(_bonTM);

        productTree = new ProductTreePanel(MainPanel.sectii);
        // Rebuilds the tree so that the click listener is attached to it.
        rebuildProductList(); //creeaza si tree
        BonTmColorProvider bonTmColorProvider = new BonTmColorProvider();
        CustomCellRenderer cellRenderer = new CustomCellRenderer(bonTmColorProvider, _bonTM);
        Enumeration e = _bonTable.getColumnModel().getColumns();
        while(e.hasMoreElements()){
            TableColumn column = (TableColumn) e.nextElement();
            column.setCellRenderer(cellRenderer);
        }


        _bonTable.addMouseListener(new SaleRowRemoveListener(this));

        applyProtocol = new JButton(LangRoAll.protocol);
        applyProtocol.addActionListener(new ProtocolToggleAction(this,getInstance()));
        inchideMasaButton = new JButton("Inchide masa");
        inchideMasaButton.addActionListener(new CloseTableAction(this));

        notaButton = new JButton(LangRoAll.nota);
        // Payment-related buttons start disabled and are enabled below only when an open order
        // exists.
        notaButton.setEnabled(false);

        proformaButton = new JButton(LangRoAll.proforma);
        proformaButton.setEnabled(false);

        incasatButton = new JButton(LangRoAll.incasat);
        incasatButton.setEnabled(false);

        bonFiscalButton = new JButton(LangRoAll.bonFiscal);
        bonFiscalButton.setEnabled(false);

        _orderTableModel = new MouseOrderTableModel();
        // Picks up an order already open at this table; with none, the sales list is empty and
        // every button keeps its initial state.
        _order = logic.getOpenOrderAtTable(_table);
        Vector sales;
        if (_order == null) {
           sales =  new Vector();

        } else {
        sales = logic.getSales(_order.getId(), true, -1, new ScreenSaleInterface());
            _waiter = UsersLogic.getInstance().getUserById(_order.getUser());
            protocol = _order.isProtocol();
            notaButton.setEnabled(true);
            proformaButton.setEnabled(true);
            // With an open order the table cannot be closed, while nota, proforma and the fiscal
            // receipt become available; payment is enabled only if the order is already at
            // payment.
            inchideMasaButton.setEnabled(false);
            bonFiscalButton.setEnabled(true);
            if(_order.isLaPlata())
                incasatButton.setEnabled(true);
        }
            _orderTableModel.updateTable(sales);
        _orderTable = new JTable(_orderTableModel);
        GuiUtils.updateJTableRowSize(_orderTable, config.touchTableFontSize);
        MouseOrderColorProvider mouseOrderColorProvider = new MouseOrderColorProvider(_orderTableModel);
        orderCellRender = new CustomCellRenderer(mouseOrderColorProvider, _orderTableModel);
        GuiUtils.updateJTableColumns(_orderTable,orderCellRender);
        _orderTable.addMouseListener(new OrderTableMouseListener(this, getInstance()));

        marcajButton = new JButton("Bon");
        marcajButton.addActionListener(new SendToBonListener(this,getInstance()));
        marcajButton.setEnabled(false);
        platouButton = new JButton(LangRoAll.platouStart);
        platouButton.addActionListener(new PlatouToggleListener(this));
        notaButton.addActionListener(new NotaActionListener(this));
        bonFiscalButton.addActionListener(new PrintReceiptListener(this));
        proformaButton.addActionListener(new ProformaListener(this));
        incasatButton.addActionListener(new PaymentAction(this,getInstance()));
        fidelitateButton = new JButton(LangRoAll.fidelitate);
        fidelitateButton.addActionListener(new LoyaltyCardAction(this,getInstance()));
        promotieButton = new JButton(LangRoAll.promotie);
        promotieButton.addActionListener(new FidelityPromotionAction(this,getInstance()));
        tips = new JButton(LangRoAll.tips);
        tips.addActionListener(new TipsAction(this,getInstance()));
        pc = new ProductChooser(new ProductChosenListener(this,getInstance()));
        // pricesLoaded is a static flag on ProductChooser, so the prices are set on the product
        // list once for all panels rather than once per table.
        if(!ProductChooser.pricesLoaded){
            logic.setPriceToProductList(pc.getData());
            ProductChooser.pricesLoaded = true;
        }

    }

    /**
     * Creates the order for this table with the current waiter if there is none, so repeated calls
     * return the same order; _waiter must not be null when an order has to be created.
     */
    public Order createOrderIfNull(){
        if (_order == null) {
            _order = logic.newOrder(_table.getId(), _waiter.getId());
        }
        return _order;
    }

    /**
     * Moves the order to payment. If the bon button is still enabled and config.notaTriggersBon is
     * set, the bon action runs first through a click; then the bon button is disabled, payment is
     * enabled, and the tab color and total are refreshed. _order must not be null.
     */
    final void nota() {
        if(marcajButton.isEnabled())
            if(config.notaTriggersBon)
                marcajButton.doClick();  
        logic.laPlataOrder(_order, _table, null);
        marcajButton.setEnabled(false);
        incasatButton.setEnabled(true);

        parent.updateTabColor(this);
        updateTotal();
    }
    /**
     * Prints the fiscal receipt with bf passed through, closes the order, clears the sales table,
     * drops the order reference and asks the parent to close this table; _order must not be null.
     */
    final void incasat(boolean bf) {
        logic.printBonFiscal(_order, bf, -1);
        logic.closeOrder(_order);
        _orderTableModel.clear();
        _order = null;
        parent.closeTable(getInstance(), _table);
    }



    final OrderPanel getInstance(){
        return this;
    }

    /**
     * Lays the buttons out in one row, moving gridx on only for the buttons the config shows, so a
     * hidden button leaves no gap. For example, with platou, proforma, fidelitate, tips and
     * protocol hidden and the fiscal button shown: close table 0, bon 1, promotion 2, Mare 3, nota
     * 4, fiscal 5, payment 6.
     */
    private JPanel getButtonsPanel(){
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints ctr = new GridBagConstraints();
        ctr.fill = GridBagConstraints.NONE;
        ctr.anchor = GridBagConstraints.CENTER;
        ctr.insets = new Insets(5, 5, 0, 5);
        ctr.weightx = 1f;
        ctr.weighty = 0f;
        ctr.gridheight = 1;
        ctr.gridwidth = 1;

        ctr.gridx = 0;  ctr.gridy = 0;
        ret.add(inchideMasaButton, ctr);
        if(config.mouseShowPlatouButton){
            ctr.gridx++;
            ret.add(platouButton,ctr);
        }
        ctr.gridx++;
        ret.add(marcajButton, ctr);
        if(config.showProformaButton){
            ctr.gridx++;
            ret.add(proformaButton,ctr);
        }
        ctr.gridx++;
        ret.add(promotieButton,ctr);
        if(config.mouseShowFidelitateButton){
            ctr.gridx++;
            ret.add(fidelitateButton,ctr);
        }
        if(config.showTipsButton){
            ctr.gridx++;
            ret.add(tips,ctr);
        }
        if (config.showProtocolButton){
            ctr.gridx++;
            ret.add(applyProtocol,ctr);
        }

        ctr.gridx++;
        final JButton b = new JButton("Mare");
        b.addActionListener(new DetailsAction(this));
        ret.add(b,ctr);

        ctr.gridx++;
        ret.add(notaButton, ctr);
        if(config.mouseShowBonFiscalButton){
            ctr.gridx++;
            ret.add(bonFiscalButton, ctr);
        }
        ctr.gridx++;
        ret.add(incasatButton, ctr);

        final TitledBorder titledBorder = new TitledBorder("-");
        ret.setBorder(titledBorder);
        return ret;
    }

    /**
     * One row: a "total" caption, the value label, the payments panel built by TipPlataProvider
     * around PaymentOperations, and an empty label with weightx 1 that takes the spare width so
     * the rest stays to the left.
     */
    private JPanel buildTotalPanel(){
        JPanel ret = new JPanel(new GridBagLayout());
        final GridBagConstraints ctr = new GridBagConstraints();
        ctr.anchor = GridBagConstraints.WEST;
        ctr.fill = GridBagConstraints.NONE;
        ctr.weighty = 1;
        ctr.gridheight = 1;
        ctr.gridwidth = 1;
        ctr.insets = new Insets(2, 2, 2, 2);
        ctr.gridy = 0;
        ctr.weightx = 0;
        ctr.gridx = 0;
        ret.add(new JLabel(LangRoAll.total), ctr);
        ctr.gridx++;
        total = new JLabel("");
        ret.add(total, ctr);
        opInterface = new PaymentOperations(this);
        ctr.gridx++;
        ret.add(TipPlataProvider.getInstance().buildPlatiPanel(this,opInterface), ctr);
        ctr.weightx = 1;
        ctr.gridx++;
        ret.add(new JLabel(""),ctr);

        final TitledBorder titledBorder = new TitledBorder("-");             
        ret.setBorder(titledBorder);

        return ret;
    }

    /**
     * The total comes from the sales table model, but a protocol order always shows 0.00; for
     * example, sales worth 45.5 on a protocol order display 0.00. When an order exists, the
     * payment labels are also refreshed from its stored payments; without one, only the total text
     * is set.
     */
    public void updateTotal() {
        float pretOrder = _orderTableModel.getTotal();


        if(_order!=null){
            if(   _order.isProtocol() ){
                pretOrder = 0;
            }


            Vector plati = logic.getPlatiForOrder(_order.getId());
            TipPlataProvider.getInstance().updatePlatiLabels(plati,opInterface);            
        }
        String pretString = Utils.getString2Decimals(pretOrder);
        total.setText(pretString);
    }

    /**
     * Grid layout: row 0 is the button bar across three columns. Column 0 holds the product
     * chooser (row 1), the tree scroll pane (row 2, which takes the vertical slack) and the
     * refresh button (row 3). The right panel sits at column 1, three columns wide, over rows 1
     * and 2.
     */
    private void display() {
        setLayout(new GridBagLayout());
        final GridBagConstraints ctr = new GridBagConstraints();
        ctr.fill = GridBagConstraints.BOTH;
        ctr.anchor = GridBagConstraints.CENTER;
        ctr.weightx = 1f;
        ctr.weighty = 0;
        ctr.insets = new Insets(2,2,2,2);

        ctr.gridx = 0;
        ctr.gridy = 0;
        ctr.gridwidth = 3;
        ctr.gridheight = 1;
        add(getButtonsPanel(), ctr);

        ctr.weightx = 0f;
        ctr.weighty = 0;
        ctr.gridx = 0;
        ctr.gridy = 1;
        ctr.gridwidth = 1;
        ctr.gridheight = 1;
        add(pc, ctr);

        ctr.gridy = 2;
        ctr.weighty = 1;
        ctr.gridheight = 1;
        scroll1 = new JScrollPane(tree);
        add(scroll1, ctr);
        ctr.gridy++;
        ctr.gridx = 0;
        ctr.weighty = 0;
        ctr.fill = GridBagConstraints.HORIZONTAL;
        refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new RebuildProductListAction(this));
        refreshButton.setFocusable(false);
        add(refreshButton, ctr);

        ctr.weightx = 1f;
        ctr.weighty = 1;

        final JPanel rightPanel = getRightPanel();
        ctr.gridx = 1;
        ctr.gridy = 1;
        ctr.gridwidth = 3;
        ctr.gridheight = 2;
        ctr.weighty = 1;
        ctr.fill = GridBagConstraints.BOTH;
        add(rightPanel, ctr);
    }



    /**
     * Puts the receipt table above the sales table in a vertical split with the divider at 180
     * pixels; the totals strip below has no vertical weight, so the split gets all the height.
     */
    private JPanel getRightPanel() {
        final JPanel ret = new JPanel(new GridBagLayout());
        JScrollPane scroll = new JScrollPane(_bonTable);
        JScrollPane scroll2 = new JScrollPane(_orderTable);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,scroll,scroll2);
        split.setDividerLocation(180);
        split.setOneTouchExpandable(true);
        GridBagConstraints ctr = new GridBagConstraints();
        ctr.fill = GridBagConstraints.BOTH;
        ctr.anchor = GridBagConstraints.SOUTH;
        ctr.weightx = 1f;
        ctr.weighty = 1f;
        ctr.gridx = 0; ctr.gridy = 0;
        ret.add(split, ctr);
        ctr.gridy++;
        ctr.weighty = 0f;
        ctr.fill = GridBagConstraints.HORIZONTAL;
        ret.add(buildTotalPanel(),ctr);
        return ret;
    }


    /**
     * Removes the SalesChangeListener created in the constructor from the logic instance.
     */
    public void cleanup() {
        logic.removeListener(listener);
    }

    public Order get_order() {
        return _order;
    }



}
