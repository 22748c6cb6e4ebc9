/*
 * Builds and runs the Swing screen for one delivery order. The screen has a header of waiter,
 * table, promotion and client labels, a preorder tab of lines not yet sent, an order tab of
 * recorded lines with payment controls, a keypad with action buttons, and a product selector.
 * setTable must run before any action, because every later step reads the table, waiter and order
 * it stores. Products picked in the selector, the search row or from a scale reading become
 * preorder lines; marcaj sends them per section through RestLogic and reloads the order tab, nota
 * puts the order up for payment and incasat closes it. The two table models, the order, the
 * plateau state and the forced printer are shared fields, changed both by these steps and by the
 * listener objects that are given this panel.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Scale readings also arrive here through readQuantity, which feeds the keypad and does not touch
 * the order directly.
 */
public class LivrariOrderPanel extends JPanel implements ScaleMessageConsumer{
	/**
	 * One Insets instance is shared by every GridBagConstraints built in this panel.
	 */
	private Insets insets=new Insets(1,1,1,1);
	protected RestLogic logic;
	protected LivrariMainPanel main;
	protected VpConfig config;
	/**
	 * marcaj and platouButton are also clicked from code with doClick, so their listeners run the
	 * same path as a touch; incasat starts disabled and is enabled only once an order is up for
	 * payment.
	 */
	protected JButton marcaj,incasat, platouButton, nota, productsAddButton, logout;
	
	/**
	 * Sections this panel is limited to; an empty vector means all sections, as getSectiiRow
	 * shows.
	 */
	private Vector sectii;
	/**
	 * Created only by getProductSearchPanel, so they stay null when the product filter is turned
	 * off in config.
	 */
	JTextField productsQuantity,productsPrice, availableQuantity; 
	/**
	 * Null until setTable supplies an order or createOrderIfNull makes one; incasat sets it back
	 * to null after closing the order.
	 */
	protected Order order;
	protected Table table;
	protected Table transferSource; /* null daca nu e transfer in curs*/
	protected User waiter;
	/**
	 * While platou is true, new preorder lines get platouId as their plateau group; setTable
	 * resets it to -1 and then to the highest plateau id already in the given order.
	 */
	int platouId=0;
	boolean platou;

	private JLabel promoText, clientText, ospatarText, tableText, protocolText, totalOrder, totalPreorder;
	XComboBox produseCombo;
	
	PlatiOperationsInterface op;
	
	/**
	 * orderTm holds recorded lines reloaded from RestLogic, while preorderTm holds lines built
	 * locally and not yet sent.
	 */
	protected LivrariTableModel orderTm;
	protected LivrariTableModel preorderTm;
	    
    protected final String transferString= "<html><center>"+LangRoAll.transfera+"</center></html>";
    protected final String transferStringStop= "<html><center><strong><font color=\"red\">"+LangRoAll.aici+"</font></strong></center></html>";
    /**
     * setPlatouButtonText swaps these two labels to show whether a plateau is open.
     */
    private final String platouString="<html><center>"+LangRoAll.platouStart+"</center></html>";
    private final String platouStringStop="<html><center><strong><font color=\"red\">"+LangRoAll.platouGata+"</font></strong></center></html>";
    
    /**
     * The keypad value is the quantity for the next product choice; productChosen resets it after
     * each use.
     */
    VirtualKeypad2 kp;
    
    private int scroolWidth=500, scroolHeight=200;
    private JTable preorderJTable, orderJTable;

	/**
	 * Index 0 is the preorder tab and index 1 the order tab, fixed by the order of the two add
	 * calls in display.
	 */
	JTabbedPane tabs;
	
	/**
	 * Printer chosen for marcaj; it stays set across calls when marcaj is told to keep it and is
	 * cleared at the end otherwise.
	 */
	AbstractPrinter forcedPrinter=null;
	
    /**
     * Possible results of checkNotaAlreadyOpened.
     */
    private static final int CHECK_ORDER_ALL_OK=1, CHECK_ORDER_DIFFERENT_WAITERS=2, CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS=3;

	/**
	 * When true, every preorder addition is followed by a marcaj click, so lines are sent one
	 * addition at a time.
	 */
	private boolean marcajAtPrecomandaAdd=false;
	
	/**
	 * When true, marcaj leaves an open plateau open instead of closing it.
	 */
	boolean insideMenu=false;
	
	boolean deleteAllPlateau=true;
	/**
	 * Hides the payment panel and disables nota, incasat and the payment-related options.
	 */
	private boolean marcajOnly=false;
	/**
	 * Cleared whenever a scale reading arrives through readQuantity.
	 */
	protected boolean readFromCantar=false;
	
	/**
	 * The flags are stored before display runs because building the panels reads marcajOnly and
	 * config.
	 */
	public LivrariOrderPanel(RestLogic logic, LivrariMainPanel main, VpConfig config, Vector sectii, boolean marcajAtPrecomandaAdd,boolean deleteAllPlateau, boolean marcajOnly ) {
		super();
		this.logic=logic;
		this.main=main;
		this.config=config;
		this.sectii=sectii;
		this.marcajAtPrecomandaAdd=marcajAtPrecomandaAdd;
		this.deleteAllPlateau=deleteAllPlateau;
		this.marcajOnly=marcajOnly;
		
		display();
		
	}
	public User getWaiter() {
		return waiter;
	}
	public Order getOrder() {
		return order;
	}
	
	/**
	 * The grid rows are: the details spanning both columns; then the tabs beside the action panel;
	 * then the optional product search row and the selector; and last an empty label whose
	 * vertical weight of 1 takes up the extra height, so the rows above keep their size.
	 */
	private void display() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=insets;
		
		c.weightx=1;
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		
		this.add(getDetaliiPanel(),c);
		
		c.gridx=0;
		c.gridy++;
		c.gridwidth=1;
		tabs=new JTabbedPane();
		tabs.add(getPrecomandaPanel(),LangRoAll.precomanda);
		tabs.add(getComandaPanel(),LangRoAll.comanda);
		
		this.add(tabs,c);
		
		c.gridx++;
		c.weightx=0;
		

		this.add(getRightPanel(),c);

		c.gridy++;
		c.gridx=0;
		c.weightx=1;
		c.weighty=0;
		c.gridwidth=2;

		
		if(config.touch2ShowProductsFilter){
			this.add(this.getProductSearchPanel(),c);
			c.gridy++;
		}

		
		this.add(getSelectorPanel(),c);
		
		c.gridy++;
		c.weighty=1;
		this.add(new JLabel(""),c);
	}
	
	/**
	 * The row holds the combo, the optional available quantity, the quantity, the price and the
	 * add button; the panel is its own focus cycle root, so FocusOrderPolicy sets the tab order
	 * among these fields only.
	 */
	private JPanel getProductSearchPanel() {
		productsQuantity=new JTextField(5);
		productsPrice=new JTextField(10);
		availableQuantity=new JTextField(10);
		JPanel pan=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.HORIZONTAL;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=insets;
		c.weightx=0;
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		
		pan.add(new JLabel(LangRoAll.produs),c);
		
		c.weightx=1;
		c.gridx++;
		boolean searchInProduct=Config.getInstance().getBoolean("XComboSearchInProduct");
		
		produseCombo=new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)),searchInProduct);
		// The prototype string fixes the combo's preferred width, so the combo does not resize
		// with each product name.
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		produseCombo.addFocusListener(new ProdusComboFocusListener(this));
		

		pan.add(produseCombo,c);
		
		c.weightx=0;
		
		if(VpConfig.getInstance().touch2ProductsFilterShowQuantity){
			c.gridx++;
			pan.add(new JLabel(LangRoAll.totalDispBlocat),c);
			c.gridx++;
			pan.add(availableQuantity,c);
			availableQuantity.setFocusable(false);
			availableQuantity.setEditable(false);
		}
		
		c.gridx++;
		pan.add(new JLabel(LangRoAll.cantitate),c);
		c.gridx++;
		
		productsQuantity.addFocusListener(new QuantityFocusListener(this));
		pan.add(productsQuantity,c);
		c.gridx++;
		pan.add(new JLabel(LangRoAll.pret),c);
		c.gridx++;
		
		productsPrice.addFocusListener(new ProductPriceFocusListener(this));

		// With price editing disabled, the field still shows the looked-up price but cannot be
		// typed into.
		if(!VpConfig.getInstance().touch2ProductsFilterPriceEnabled)
			productsPrice.setEditable(false);
		pan.add(productsPrice,c);
		
		c.gridx++;
		
		productsAddButton=new JButton(LangRoAll.adauga);
		productsAddButton.addActionListener(new AddProductListener(this));
		productsAddButton.setMnemonic(KeyEvent.VK_A);
		pan.add(productsAddButton,c);
		
		
		FocusOrderPolicy policy=new FocusOrderPolicy(this);
		pan.setFocusCycleRoot(true);
		pan.setFocusTraversalPolicy(policy);
		
		return pan;
	}	
	final void updateProductName(){
		Utils.setSelectionForTextField(productsPrice);
	}
	/**
	 * Fills the price field with the product's price at the current time, formatted with two
	 * decimals; with nothing selected the field keeps its previous text.
	 */
	final void updateProductPriceField(){
		Product p=(Product) produseCombo.getSelectedItem();
		if (p != null) {
			String text = Utils.getString2Decimals(RestLogic.getInstance()
					.getPriceForProductCommit(p.getId(),
							DateUtils.getCurrentTimestamp()));
			productsPrice.setText(text);
		}
		
	}
	/**
	 * With nothing selected the field keeps its previous text.
	 */
	final void updateAvailableQuantity(){
		Product p=(Product) produseCombo.getSelectedItem();
		if (p != null) {
			String text = RestLogic.getInstance().getStringDisponibilForMagazieAndStock(p.getId(),-1);
			availableQuantity.setText(text);
		}
	}
	
	/**
	 * Four red bold labels in one row; their texts are set later by setFields, setPromotionText
	 * and setClientText.
	 */
	private JPanel getDetaliiPanel() {
		JPanel pan=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.HORIZONTAL;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=insets;
		c.weightx=1;
		c.weighty=0;
		
		Font f=new Font(null, Font.BOLD, VpConfig.getInstance().touch2ClientFontSize);

		c.gridx=0;
		c.gridy=0;
		
		ospatarText=new JLabel();
		add(ospatarText,c);
		ospatarText.setForeground(Color.RED);
		ospatarText.setFont(f);
		
		pan.add(ospatarText,c);
		
		c.gridx++;
		tableText=new JLabel();
		add(tableText,c);
		tableText.setForeground(Color.RED);
		tableText.setFont(f);
		
		pan.add(tableText,c);
		
		c.gridx++;
		promoText=new JLabel();
		add(promoText,c);
		promoText.setForeground(Color.RED);
		promoText.setFont(f);
		
		pan.add(promoText,c);
		
		c.gridx++;
		clientText=new JLabel();
		add(clientText,c);
		clientText.setForeground(Color.RED);
		clientText.setFont(f);
		
		pan.add(clientText,c);

		

		return pan;
	}
	
	
	/**
	 * Every column of the preorder table gets the same renderer, and row clicks go to
	 * PreorderRowClickListener.
	 */
	private JPanel getPrecomandaPanel(){
		JPanel pan=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=insets;
		c.weightx=1;
		c.weighty=1;
		c.gridx=0;
		c.gridy=0;
		
		preorderTm=new LivrariTableModel();
		preorderJTable=new JTable(preorderTm);
		LivrariColorProvider table2ColorProvider=new LivrariColorProvider(preorderTm);
		CustomCellRenderer renderer=new CustomCellRenderer(table2ColorProvider,preorderTm);
		GuiUtils.updateJTableColumnSize(this.preorderJTable, preorderTm);
		// Row height follows the touch table font size from config.
		GuiUtils.updateJTableRowSize(this.preorderJTable, config.touchTableFontSize);
		Enumeration enNumerusTab=preorderJTable.getColumnModel().getColumns();
		while (enNumerusTab.hasMoreElements()) {
			((TableColumn)enNumerusTab.nextElement()).setCellRenderer(renderer);
			
		}

		c.gridwidth=2;
		JScrollPane scroll=new JScrollPane(preorderJTable);
		
		Dimension dim=new Dimension(scroolWidth,scroolHeight);
		scroll.setPreferredSize(dim);
		pan.add(scroll,c);
		preorderJTable.addMouseListener(new PreorderRowClickListener(this));
		
		c.gridy++;
		c.weighty=0;
		c.gridwidth=1;
		c.gridx=0;
		JLabel lTotal=new JLabel(LangRoAll.total);
		lTotal.setForeground(Color.RED);
		pan.add(lTotal,c);

		c.gridx++;
		totalPreorder=new JLabel("");
		totalPreorder.setForeground(Color.RED);
		pan.add(totalPreorder,c);


		return pan;
	}
	/**
	 * Shows the sum of the preorder lines as totalled by the table model.
	 */
	final void updateTotalPreorder(){
		float f=preorderTm.getTotal();
		String text = Utils.getString2Decimals(f);

		totalPreorder.setText(text);
	}
	
	/**
	 * op is created here and shared with the payment panel and with setFields, which refreshes its
	 * labels; the payment panel is built even in marcajOnly mode but is then not added.
	 */
	private JPanel getComandaPanel(){

		JPanel pan=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=insets;
		c.weightx=1;
		c.weighty=1;
		c.gridx=0;
		c.gridy=0;
		
		LivrariOrderPanel panelRef=this;
		
		c.gridwidth=3;
		
		orderTm=new LivrariTableModel();
		orderJTable=new JTable(orderTm);
		orderJTable.addMouseListener(new OrderReturnClickListener(this, panelRef ) );
		LivrariColorProvider table2ColorProvider=new LivrariColorProvider(orderTm);
		CustomCellRenderer renderer=new CustomCellRenderer(table2ColorProvider,orderTm);
		GuiUtils.updateJTableColumnSize(this.orderJTable, orderTm);
		GuiUtils.updateJTableRowSize(this.orderJTable, config.touchTableFontSize);
		Enumeration enNumerusTab=orderJTable.getColumnModel().getColumns();
		while (enNumerusTab.hasMoreElements()) {
			((TableColumn)enNumerusTab.nextElement()).setCellRenderer(renderer);
			
		}
		JScrollPane scroll=new JScrollPane(orderJTable);
		
		Dimension dim=new Dimension(scroolWidth,scroolHeight);
		scroll.setPreferredSize(dim);
		pan.add(scroll,c);
		
		op= new LivrariPaymentOperations(this);
		JPanel platiPanel =	TipPlataProvider.getInstance().buildPlatiPanel(this, op,new PaymentStartEditListener(this,panelRef));
		
		c.weighty=0;
		
		c.gridy++;
		c.gridwidth=1;
		c.gridx=0;
		JLabel lTotal=new JLabel(LangRoAll.total);
		lTotal.setForeground(Color.RED);
		pan.add(lTotal,c);

		c.gridx++;
		totalOrder=new JLabel("");
		totalOrder.setForeground(Color.RED);
		pan.add(totalOrder,c);
		
		c.weightx=0;
		c.gridx++;
		
		if (!marcajOnly)
			pan.add(platiPanel,c);
		
		
		return pan;
	}
	/**
	 * Selector2 takes its rows from OrderSelectorDataProvider, which is given this panel.
	 */
	private JPanel getSelectorPanel() {
		OrderSelectorDataProvider orderSelectorDataProvider = new OrderSelectorDataProvider(this);
		
		return new Selector2(orderSelectorDataProvider);
	}
	/**
	 * The quantity is the keypad value when that value is positive, else 1: a keypad of 0 gives
	 * one unit and a keypad of 2.5 gives 2.5. The keypad is reset even when no line was added.
	 */
	final void productChosen(Object product, Component panel){

		float qty=1f;
		if(this.kp.getValue()>0f){
			qty=(float) kp.getValue();
		}
		addLaPrecomanda((Product) product, qty, panel, "");
		kp.reset();	

	}
	/**
	 * When RestLogic returns a negative price, the product is skipped without any dialog.
	 */
	private void addLaPrecomanda(Product product, float qty, Component panel, String nota) {
		
		long currentTimeMillis = System.currentTimeMillis();
		float priceForProductCommit = this.logic.getPriceForProductCommit(product.getId(), new Timestamp(currentTimeMillis));
		if(priceForProductCommit>=0){
			addLaPrecomanda(product, qty, priceForProductCommit, panel, nota);
		}
		
	}	
	/**
	 * Adding is refused when the table already has an open order other than this one, so lines
	 * never pile up against a different order.
	 */
	final void addLaPrecomanda(Product product, float qty, float price, Component panel, String nota){

		//verificam daca masa respectiva e deschisa deja de alta persoana
		int checkNota=checkNotaAlreadyOpened();
		switch (checkNota) {
		case CHECK_ORDER_DIFFERENT_WAITERS:
			DialogUtils.errorDialog(panel, LangRoAll.comandaDejaDeschisaDeAlt+" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS:
			DialogUtils.errorDialog(panel, LangRoAll.masaDejaDeschisaDeTine+" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		}
		
		// Lines get the current plateau id only while a plateau is open, and -1 otherwise.
		int idPlatou=-1;
		if(this.platou){
			idPlatou=this.platouId;
		}
		int idDest=-1; //destinatie
		
		// All lines from one addition share one timestamp.
		long currentTimeMillis = System.currentTimeMillis();
		
		
		Sale sale;
		/* split sale in cantitate 1, pentru livrari */
		if(VpConfig.getInstance().livrariUseBarcodePrinter){
			
			// With the barcode printer option each unit becomes its own line, so a quantity of 2.5
			// gives lines of 1, 1 and 0.5. A quantity above 10 needs confirmation first, because
			// it produces that many lines.
			if(qty>10 && !DialogUtils.confirmDialog(panel,"Cantitatea > 10!! Sunteti sigur ", LangRoAll.confirmare))
				return;
			
			float remainingQuantity=qty;
			while (remainingQuantity > 0) {
				float thisQuantity = Math.min(1, remainingQuantity);
				sale = logic.buildSale(product, 0f, thisQuantity, nota, -1, idPlatou, idDest, -1, -1, currentTimeMillis, price, "");
				preorderTm.addSale(sale);
			
				remainingQuantity=remainingQuantity-thisQuantity;
			}
		}else{
		
			sale=logic.buildSale(product, 0f, qty, nota, -1, idPlatou, idDest, -1, -1, currentTimeMillis, price, "");
			this.preorderTm.addSale(sale);
		}

		// The new line is shown by switching to the preorder tab and selecting the last row.
		this.updateTotalPreorder();
		this.tabs.setSelectedIndex(0);
		this.preorderJTable.changeSelection(this.preorderTm.getRowCount()-1, 0, false, false);


		// The click goes through MarcajActionListener, so the same checks as a manual marcaj
		// apply.
		if(marcajAtPrecomandaAdd){
			marcaj.doClick();
		}
		
	}	

	/**
	 * Returns the products of a category; a null or non-category argument gives an empty vector
	 * and a debug log line instead of an exception.
	 */
	final Vector getProductsRow(Object sectionCat) {
		Vector resultCat=new Vector();
		
		if(sectionCat!=null){
			if (sectionCat instanceof Categorie) { //e categorie, intoarcem produsele
				
				Categorie cat=(Categorie)sectionCat;
				resultCat=NomeclaturaLogic.getInstance().getProductsForCategorie(cat);
				
				if(resultCat.size()==0)
					Logger.logDebug(this, "getProductsRow returned 0 for selection \"" + sectionCat +"\"");
			} else {
				Logger.logDebug(this, "getProductsRow class cast, received \"" + sectionCat +"\"");
			}	
		}else{
			Logger.logDebug(this, "getProductsRow selection is null");
		}
		return resultCat;
	}
	/**
	 * Returns the categories of a section in their forced order; a null or non-section argument
	 * gives an empty vector and a debug log line.
	 */
	final Vector getSubcategoriesRow(Object sectionCat) {
		Vector resultSectiiCategorii=new Vector();

		
		if(sectionCat!=null){
			if (sectionCat instanceof Sectie) { //e sectie, intoarcem categoriile
				
				Sectie sectionCategory=(Sectie)sectionCat;
				resultSectiiCategorii=NomeclaturaLogic.getInstance().getCategoriiForcedOrder(sectionCategory.getId());
				if(resultSectiiCategorii.size()==0)
					Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \"" + sectionCat +"\"");
			} else {
				Logger.logDebug(this, "getSubcategoriesRow class cast, received \"" + sectionCat +"\"");
			}	
		}else{
			Logger.logDebug(this, "getSubcategoriesRow selection is null");
		}
		return resultSectiiCategorii;
	}
	/**
	 * An empty sectii restricts nothing, and all sections are returned.
	 */
	final  Vector getSectiiRow(){
		if(sectii.size()>0){
			return logic.getSectiiInSet(sectii);
		}else{
			return logic.getSectii();  
		}
	}
	
	/**
	 * Protected and overridable; getRightPanel stores the result in the platouButton field.
	 */
	protected JButton getPlatouButton() {
		JButton platouButton=new JButton(platouString);
		platouButton.addActionListener(new PlatouToggleListener(this));
		return platouButton;
	}
    protected JButton getFreeButton1(){
    	return null;
    }
    protected JButton getFreeButton2(){
    	return null;
    }
	
	/**
	 * Compares the table's open order with the one on this panel, and needs table and waiter to be
	 * set. A matching id, or no open order at the table, is OK. Otherwise the open order's user
	 * decides. Say this panel has no order of its own and the table's open order belongs to user
	 * 7. If the panel's waiter is 5 the result is different waiters; if the waiter is also 7 it is
	 * same waiter, different orders.
	 */
	private int checkNotaAlreadyOpened() {
		
		
		Order o=logic.getOpenOrderAtTable(table);
		if(o!=null){
			if(order!=null){
				if(o.getId()==order.getId())
					return CHECK_ORDER_ALL_OK;
				else {
					//nota diferita
					if(waiter.getId()!=o.getUser())
						return CHECK_ORDER_DIFFERENT_WAITERS;
					else{
						return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
					}
				}
			}else{
				//nota diferita
				if(waiter.getId()!=o.getUser())
					return CHECK_ORDER_DIFFERENT_WAITERS;
				else{
					return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
				}
			}
		}else{
			return CHECK_ORDER_ALL_OK;
		}
	}
	
	/**
	 * Sends the preorder lines to the order. It stops if the order is already up for payment and
	 * config forbids marking after nota, if the table check fails, or if no client gets set.
	 */
	final void marcaj(boolean keepPrinter, Component panel){
		
		if(order!=null && order.isLaPlata() && !config.allowMarcajAfterNota){
			return;
		}
		
		//verificam daca masa respectiva e deschisa deja de alta persoana
		int checkNota=checkNotaAlreadyOpened();
		switch (checkNota) {
		case CHECK_ORDER_DIFFERENT_WAITERS:
			DialogUtils.errorDialog(panel, LangRoAll.comandaDejaDeschisaDeAlt+" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS:
			DialogUtils.errorDialog(panel, LangRoAll.masaDejaDeschisaDeTine+" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		}
		
		
		// From here on the order exists, even if the method then stops for lack of a client.
		createOrderIfNull();
		int idClient= this.order.getIdClient();
		if (idClient<=0) {			

			 // The client id is read again after the selection call; if it is still not positive,
			 // the method returns and the preorder lines stay in place.
			 main.selectClient(new ClientChosenListener(this,panel),"" , this,this.order);
		}
		
		idClient= this.order.getIdClient();
		//nu avem client setat
		if (idClient<=0) {			
			return;
		}
		
		
		// A printer is asked for only when none is held and config wants the dialog.
		if(this.forcedPrinter==null){
			
			if(VpConfig.getInstance().touch2PrintDialogForMarcaj){
				forcedPrinter=PrintLogic.getInstance().printerSelectionDialog();
			}
		}
		
		RestLogic.getInstance().switchAfisajClientOrderCommit(this.order.getId());
		
		// The click runs the plateau toggle listener, so an open plateau is closed before lines
		// are sent; inside a menu it stays open.
		if(platou && !insideMenu){
			platouButton.doClick(); //inchidem platoul
		}
		

		boolean protocol=false;
		if(order.isProtocol())
			protocol=true;

		// This local list shadows the sectii field, so lines of every section are sent, not only
		// those of the sections the panel is limited to. Each section gets its own call with just
		// its lines, and sections with no lines are skipped.
		Vector sectii = logic.getSectii();
		for(Sectie s:(Vector<Sectie>)sectii){
			
			Vector sales=logic.getTemporarySalesForCategory(s, this.preorderTm.getAllSales());

			if(sales.size()!=0){
				
				int idClient2 = order.getIdClient();
				Client clientById2 = ClientLogic.getInstance().getClientById(idClient2);
				logic.productsSoldClientAsWaiter(sales, order, table, s, protocol, forcedPrinter, clientById2);
			}
			
		}



		// Prices are recomputed before the order tab is reloaded, so the shown totals include the
		// result; the preorder is cleared only after its lines have been sent.
		logic.recomputePrices(order);

		this.refreshOrderSales();
		this.preorderTm.clear();

		updateOrderTotal();
		this.updateTotalPreorder();
		this.tabs.setSelectedIndex(1);
		scrollOrderJTable();

		if(!keepPrinter){
			forcedPrinter=null;
		}


	}
	
	/**
	 * The keypad goes across the top, with two columns of buttons below. Starting states are set
	 * here: incasat is off, and nota is off too in marcajOnly mode; setFields changes them later.
	 */
	private JPanel getRightPanel(){
		LivrariOrderPanel ref=this;
		JPanel pan=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		pan.setBorder(new TitledBorder(LangRoAll.actiuni));
		
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=insets;
		c.weightx=1;
		c.weighty=1;
		
		LivrariOrderPanel panelRef=this;
		
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=3;
		
		kp=new VirtualKeypad2(VpConfig.getInstance().touchSelectorFontSize,true);
		pan.add(kp,c);
		
		c.gridwidth=1;
		
		c.gridy++;
		c.gridx=0;

		// Created here and placed a few rows down; the field it is stored in is used by marcaj and
		// setPlatouButtonText.
		platouButton=getPlatouButton();
		
		JButton meniuButton=new JButton("<html><center>"+LangRoAll.meniu+"<br>&nbsp;</center></html>");
		meniuButton.addActionListener(new AddMenuListener(this,panelRef));		
		pan.add(meniuButton,c);
		

		c.gridx++;
		nota =new JButton("<html><center>"+LangRoAll.nota+"<br>&nbsp;</center></html>");
		nota.addActionListener(new NotaActionListener(this, ref, panelRef));		            
		pan.add(nota,c);

		c.gridy++;
		c.gridx=0;

		marcaj =new JButton("<html><center>"+LangRoAll.marcaj+"<br>&nbsp;</center></html>");
		marcaj.addActionListener(new MarcajActionListener(this, ref));		            
		pan.add(marcaj,c);

		c.gridx++;
		incasat=new JButton("<html><center>"+LangRoAll.incasat+"<br>&nbsp;</center></html>");
		incasat.addActionListener(new IncasatActionListener(this, panelRef));
		incasat.setEnabled(false);		
		pan.add(incasat,c);

		


		c.gridy++;
		
		c.gridx=0;
		pan.add(platouButton,c);
		
		
		logout=new JButton("<html><center>"+LangRoAll.logout+"<br>&nbsp;</center></html>");
		logout.addActionListener(new LogoutIfNoUnmarkedAction(this, panelRef));		            
		c.gridx++;		
		pan.add(logout,c);

		c.gridy++;
		c.gridx=0;
		
		 JButton setDeliveryTime = new JButton("<html><center>" + LangRoAll.oraLivrare + "<br></center></html>");
		 setDeliveryTime.addActionListener(new SetDeliveryTimeAction(this, panelRef));
		 pan.add(setDeliveryTime, c);
		c.gridx++;
		JButton optiuniButton=new JButton("<html><center>"+LangRoAll.optiuni+"<br>&nbsp;</center></html>");
		
		optiuniButton.addActionListener(new ShowOptionsPopupAction(this,optiuniButton));
		pan.add(optiuniButton,c);
		
		// The scale button appears only when configured, and its reading comes back through
		// readQuantity.
		if(VpConfig.getInstance().scaleUseCantarButton) {
			c.gridx=0;
			c.gridy++;
			JButton cantar=new JButton("<html><center>"+LangRoAll.cantar+"<br>&nbsp;</center></html>");
			cantar.addActionListener(new ReadFromScaleAction(this));
			pan.add(cantar,c);		
		}

		

		if(marcajOnly){
			nota.setEnabled(false);
			incasat.setEnabled(false);
		}
		

		return pan;
	}
	
	
	/**
	 * transferSource is cleared before leaving, so no transfer stays in progress for the next
	 * login.
	 */
	protected void logout() {
		transferSource=null;
		this.main.logout();
	}
	protected String getDetaliiLipsaString() {
		return LangRoAll.nuAtiCompletatDetalii;
	}
	public String getMeseName(){
		return LangRoAll.mese;
	}
	
	/**
	 * Drops every preorder line without sending it and refreshes the preorder total.
	 */
	public void golestePreorder(){
		this.preorderTm.clear();
		updateTotalPreorder();
		
	}
	
	/**
	 * Selects the last row of the order table, so the newest line is the one highlighted.
	 */
	protected void scrollOrderJTable() {
		this.orderJTable.changeSelection(this.orderJTable.getRowCount()-1, 0, false, false);
	}
	
	/**
	 * Each call builds a new menu, so the entries follow the current config, marcajOnly and cash
	 * register state. Any exception during building is logged, and the menu is returned with the
	 * entries added up to that point.
	 */
	protected JPopupMenu buildOptiuniPopup() {
		
		LivrariOrderPanel panelRef=this;
		Font font=new Font(null,Font.BOLD,config.touchKeypadFontSize+6);
		JPopupMenu pm=new JPopupMenu();
		try {

		if(true){
			JMenuItem menuItem=new JMenuItem("Adresa");
			menuItem.addActionListener(new ChangeOrderClientAction(this));
			menuItem.setFont(font);
			pm.add(menuItem);
		}
		

		if(true){
			JMenuItem menuItem=new JMenuItem("Detalii comanda");
			menuItem.addActionListener(new EditOrderDetailsAction(this, panelRef));
			menuItem.setFont(font);
			pm.add(menuItem);
		}
		

		// Payment, receipt and account entries are left out in marcajOnly mode.
		if(!marcajOnly && VpConfig.getInstance().showProtocolButton){
			JMenuItem menuItem=new JMenuItem(LangRoAll.protocol);
			menuItem.setFont(font);
			pm.add(menuItem);
			
			menuItem.addActionListener(new ToggleProtocolAction(this));
		}
        
		if( !marcajOnly && VpConfig.getInstance().showTipsButton){
			
			JMenuItem menuItem = new JMenuItem(LangRoAll.tips);
			menuItem.setFont(font);
			pm.add(menuItem);
			menuItem.addActionListener(new EditOrderTipsAction(this, panelRef));
		}
		
		// The cash load entry depends on the cash register's numerarInputReady answer when the
		// menu is built.
		if( !marcajOnly && logic.getCashRegister().numerarInputReady()){
			JMenuItem menuItem = new JMenuItem(LangRoAll.incarcaCasa);
			pm.add(menuItem);
			menuItem.setFont(font);
			menuItem.addActionListener(new LoadCashAction(this, panelRef));
		}
		
		if( !marcajOnly){
			JMenuItem menuItem = new JMenuItem(LangRoAll.totalCasaMarcat);
			pm.add(menuItem);
			menuItem.setFont(font);
			menuItem.addActionListener(new ForceEcrTotalAction(this));
		}
		
		if( !marcajOnly){
			JMenuItem menuItem = new JMenuItem(LangRoAll.recalculeazaNota);
			pm.add(menuItem);
			menuItem.setFont(font);
			menuItem.addActionListener(new RecomputePricesAction(this));
		}

		if( !marcajOnly && VpConfig.getInstance().showProformaButton){
			JMenuItem menuItem=new JMenuItem(LangRoAll.proforma);
			pm.add(menuItem);
			menuItem.setFont(font);
			menuItem.addActionListener(new ProformaNoteActionListener(this));
		}

		if( !marcajOnly && VpConfig.getInstance().showIntermediaraButton){
			JMenuItem menuItem=new JMenuItem(LangRoAll.intermediara);
			pm.add(menuItem);
			menuItem.setFont(font);
			menuItem.addActionListener(new IntermediaraNoteActionListener(this));
		}


		if( !marcajOnly && VpConfig.getInstance().showFacturaButton){
						
			JMenuItem menuItem=new JMenuItem(LangRoAll.factura);
			pm.add(menuItem);
			menuItem.setFont(font);
			menuItem.addActionListener(new InvoiceSendListener(this, panelRef));
		}

		if( VpConfig.getInstance().showReloadClientiButton){
			JMenuItem menuItem=new JMenuItem(LangRoAll.reincarcaClienti);
			menuItem.setFont(font);
			pm.add(menuItem);
			ClientPanelProvider listener = new ClientPanelProvider(this);
			menuItem.addActionListener(new ClientSelectListener(this, listener, panelRef));
		}
		
		if(VpConfig.getInstance().showFidelitateButton){
			JMenuItem menuItem=new JMenuItem(LangRoAll.fidelitate);
			menuItem.setFont(font);
			pm.add(menuItem);
			menuItem.addActionListener(new CardPromotionListener(this, panelRef));
		}

		
		if(VpConfig.getInstance().showPromoButton){
			JMenuItem menuItem=new JMenuItem(LangRoAll.promotie);
			menuItem.setFont(font);
			pm.add(menuItem);
			menuItem.addActionListener(new FidelityPromotionListener(this));
		}
		
		// One top-up entry is added for each account type that ClientLogic returns.
		if( !marcajOnly && VpConfig.getInstance().showIncarcaContButtons){
			Vector conturi = ClientLogic.getInstance().getAllConturi();
			
			for (int idx=0;idx<conturi.size();idx++) {
				TipCont tipCont=(TipCont)conturi.elementAt(idx);
				JMenuItem menuItem=new JMenuItem(LangRoAll.incarca+" "+tipCont.getLabel());
				menuItem.setFont(font);
				pm.add(menuItem);
				
				menuItem.addActionListener(new AccountTopUpListener(this, panelRef, tipCont));
				
				menuItem.setFocusable(false);
			}
			
			
		}
		
		// The config string holds product codes separated by '|'; entries that are not integers or
		// match no product are skipped. Each price is fixed when the menu is built and passed to
		// the listener as formatted text.
		if ( VpConfig.getInstance().touch2BonFiscalLiberShowButton) {
			Vector freeBonFiscalProducts = Utils.splitString(VpConfig.getInstance().touch2BonFiscalLiberOptions, '|');
			for (int idx=0; idx < freeBonFiscalProducts.size(); idx++) {
				
				String cod = (String) freeBonFiscalProducts.elementAt(idx);
				if( Validators.correctInteger(cod) ) {
					Product product=NomeclaturaLogic.getInstance().getProductByCod(Integer.parseInt(cod));
					if(product!=null){
						JMenuItem menuItem=new JMenuItem(LangRoAll.bonFiscal+" "+product.getName());
						menuItem.setFont(font);
						pm.add(menuItem);
						float price =	(float) logic.getPriceForProductCommit(product.getId());
						String pretString=Utils.getString2Decimals(price);
						menuItem.addActionListener(new FreeProductListener(this, panelRef, pretString, product ));
						menuItem.setFocusable(false);
					}
				}
			}
			
		}
		
		if( !marcajOnly){
			logic.getLocationById(table.getIdLocatie());
			JMenuItem chooseWaiterButton = new JMenuItem(LangRoAll.schimbaOspatar);
			chooseWaiterButton.setFont(font);
			pm.add(chooseWaiterButton);
			chooseWaiterButton.addActionListener(new ChangeWaiterListener(this, panelRef));
		}
		
		

		// Added in every mode, outside all config checks.
		JMenuItem adaugaComentariuButton = new JMenuItem("Observatii client");
		adaugaComentariuButton.addActionListener(new AddCommentListener(this, panelRef));
		adaugaComentariuButton.setFont(font);
		adaugaComentariuButton.setFocusable(false);
		pm.add(adaugaComentariuButton);
		
		if( VpConfig.getInstance().bonFiscalPrintCodFiscal ) {
			JMenuItem fiscalCodeButton = new JMenuItem("Cod Fiscal");
			fiscalCodeButton.addActionListener(new FiscalCodeListener(this, panelRef));
			fiscalCodeButton.setFont(font);
			pm.add(fiscalCodeButton);
		}
		
		}catch(Exception e){
			Logger.logException(this, e);
		}
		
		return pm;
	}
	
	/**
	 * Must run before any action, because later steps read table, waiter and order. It clears the
	 * plateau flag, takes the highest plateau id of the given order, picks the tab, and fills the
	 * labels and button states. Unless ignorePreorder is set, it warns about unsent preorder
	 * lines; silent only suppresses the dialog and still switches to the preorder tab.
	 */
	public void setTable(Table table, User waiter, Order order, boolean ignorePreorder, boolean silent){
		
		this.order=order;
		this.waiter=waiter;
		this.table=table;
		this.platou=false;
		this.platouId=-1;
		
		if(order!=null){
			this.platouId=logic.getMaxPlatouIdForOrder(order);
		}
		
		setPlatouButtonText();
		changeTabs(this.order);
		
		setFields(table,waiter);
		scrollOrderJTable();
		
		if(!ignorePreorder && this.preorderTm.getRowCount()>0){
			if(!silent)
				DialogUtils.errorDialog(this, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
			
			tabs.setSelectedIndex(0);
		}
	}
	
	/**
	 * Shows the order tab when there is an order and the preorder tab otherwise.
	 */
	protected void changeTabs(Order order) {
		if(order!=null)
			tabs.setSelectedIndex(1);
		else
			tabs.setSelectedIndex(0);
		
	}
	
	
	/**
	 * Needs non-null table and waiter. An order up for payment enables incasat (except in
	 * marcajOnly mode) and disables marcaj unless config allows marking after nota. An order not
	 * at payment, or no order at all, enables marcaj and disables incasat. With no order, the
	 * order table is emptied instead of reloaded.
	 */
	private void setFields(Table table, User waiter){
		TipPlataProvider.getInstance().cleanPlatiLabel1();
		tableText.setText(table.getLabel());
		
		
		ospatarText.setText(waiter.getLogin());


		this.table=table;
		this.waiter=waiter;
		if(order!=null){
			if(order.isLaPlata()){
				if(!marcajOnly)
					incasat.setEnabled(true);
				if(!config.allowMarcajAfterNota)
					marcaj.setEnabled(false);
				
				
			}else{
				incasat.setEnabled(false);
				marcaj.setEnabled(true);
			}
			
			refreshOrderSales();
			
			// The payment labels are refreshed from the payments stored for this order.
			Vector plati = logic.getPlatiForOrder(order.getId());
			TipPlataProvider.getInstance().updatePlatiLabels(plati, op);

		}else{
			incasat.setEnabled(false);
			marcaj.setEnabled(true);
			orderTm.clear();
		}
		updateOrderTotal();
		setPromotionText();
		setClientText();
		
	}
	
	/**
	 * Needs a non-null order; the table model is updated with the sales RestLogic returns for that
	 * order id.
	 */
	final void refreshOrderSales() {
		ScreenSaleInterface screenSaleInterface = new ScreenSaleInterface();
		Vector sales = this.logic.getSales(this.order.getId(), true, -1, screenSaleInterface);
		orderTm.updateTable(sales);
	
	}
	protected void updateOrderTotal() {
		
		float total=orderTm.getTotal();
		String pretString=Utils.getString2Decimals(total);
		this.totalOrder.setText(pretString);
		
	}

	/**
	 * Protocol status overrides any promotion label, and a promotion id that matches nothing gives
	 * an empty label.
	 */
	protected void setPromotionText() {
		if(order!=null){
			Promotion promo=PromotionLogic.getInstance().getPromotionById(order.getIdPromotie());
			if(promo!=null){
			String denumire=promo.getLabel();
			this.promoText.setText(denumire);
			}else
				this.promoText.setText("");
		}else{
			this.promoText.setText("");
		}
		if(order!=null){
			if(order.isProtocol()){
				promoText.setText(LangRoAll.protocol);
			}
		}
		
	}
	/**
	 * The label joins the client's text with its account details; an unknown client id gives an
	 * empty label.
	 */
	protected void setClientText() {
		if(order!=null){
			Client c=ClientLogic.getInstance().getClientById(order.getIdClient());
			if(c!=null){
				final String detaliiConturi= ClientLogic.getInstance().getDetaliiConturi(c.getId());
				this.clientText.setText(c.toString()+" "+detaliiConturi);
			}else
				this.clientText.setText("");
		}else{
			this.clientText.setText("");
		}
	}
	
	/**
	 * Closes the order. With passwordForIncasat set, an admin login must succeed first. When the
	 * fiscal receipt is not printed at nota time, it is printed here once the cash register
	 * accepts the payment mix, and a refusal leaves the order open. Afterwards the order field is
	 * null, so the next action starts a new order.
	 */
	final void incasat(boolean print) {
		// Cerem parola de login
		boolean aprobare=false;
		if(config.passwordForIncasat){
			User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			if(u!=null){
				aprobare=true;
			}
		}else{
			aprobare=true;
		}
		if(!aprobare)
			return;

		
		if(!config.bonFiscalAtNota){
			if(!logic.cashRegisterLikesPlati(order)){
				DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
				return;
			}
			logic.printBonFiscal(order, print, -1);
		}
		
		
		logic.closeOrder(order);
		
		
		marcaj.setEnabled(true);
		incasat.setEnabled(false);
		
		order=null;
		TipPlataProvider.getInstance().cleanPlatiLabel1();
		
		
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);

	}
	/**
	 * Puts the order up for payment and returns whether it did. It returns false with no order,
	 * with lines but no client, or when the cash register refuses the payment mix. It also returns
	 * false when a total at or above a positive notaMaxValue is not confirmed: a limit of 500 with
	 * a total of 520 asks, while a limit of 0 never asks.
	 */
	final boolean nota(ActionEvent ev) {
		if(order != null){

			if(order.getIdClient()<=0 && orderTm.getAllSales().size()>0)
				return false;

			float notaMaxValue = (float) VpConfig.getInstance().notaMaxValue;
			if(notaMaxValue>0 &&  RestLogic.computeTotalForSales(orderTm.getAllSales())>=notaMaxValue){
				if(!DialogUtils.confirmDialog(GuiUtils.currentFrame,"Valoare nota > "+ notaMaxValue +" . Sunteti sigur ", LangRoAll.confirmare))
				return false;
			}
			
			// printNota stays true unless fiscal receipts are printed at nota time; in that case
			// the event decides it.
			boolean printNota=true;
			
			if(config.bonFiscalAtNota){
				printNota=GuiUtilsRest.getF(ev);
			}
			// The cash register check runs before the order is marked for payment, so a refused
			// payment mix leaves the order as it was.
			if(config.bonFiscalAtNota){
				if(!logic.cashRegisterLikesPlati(order)){
					DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
					return false;
				}
			}
			logic.laPlataOrder(order, table,printNota,forcedPrinter);
			
			if(config.bonFiscalAtNota){
				logic.printBonFiscal(order, printNota, -1);
			}
			if(!config.allowMarcajAfterNota){
				marcaj.setEnabled(false);
				
			}
			if(!marcajOnly)
				incasat.setEnabled(true);

			// setFields reloads the order lines, the payment labels and the button states after
			// the change.
			setFields(table,waiter);
			return true;
		}else{
			return false;
		}
	}	

	
	
	/**
	 * Shows the stop label while a plateau is open and the start label otherwise.
	 */
	protected void setPlatouButtonText() {
		if(platou){
			platouButton.setText(platouStringStop);
		}else{
			platouButton.setText(platouString);
		}
	}
	
	/**
	 * Creates the order for the current table and waiter the first time one is needed and keeps it
	 * in the field.
	 */
	protected Order createOrderIfNull(){
		if(order==null){
			order=logic.newOrder(table.getId(),waiter.getId());
		}
		return order;
	}
	

	
	/**
	 * Returns cant units of one recorded line. With livrariPasswordForStergereRetur set, an admin
	 * login is required. The admin, if any, is recorded as the user who made the change, otherwise
	 * the waiter is. The row leaves the table only when the line has no marked quantity left;
	 * otherwise it stays.
	 */
	final void deleteSingleProduct(float cant, Component panel, Sale sale, int row) {
		
		
		User admin=null;
		if(config.livrariPasswordForStergereRetur){
			// The shared static title is saved, replaced with the quantity and product name, and
			// restored, so other login dialogs keep their own text.
			String save=LoginDialog.title;
			LoginDialog.title="-"+Utils.getString3Decimals(cant)+" "+sale.getProductName()+"?";
			admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title=save;
		}
		if(admin==null && config.livrariPasswordForStergereRetur){
			DialogUtils.errorDialog(panel, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		}else{
			if(!DialogUtils.confirmDialog(panel,LangRoAll.retur+" "+Utils.getString3Decimals(cant)+" \""+sale.getProductName()+"\"", LangRoAll.confirmare))
				return;
			User selectedBy=waiter;
			if(admin!=null)
				selectedBy=admin;
			
			logic.decrementSale(order, sale,selectedBy, "", cant, table, null );
			
			if(sale.getCantitateMarcata()==0){
				this.orderTm.removeTempSale(sale, row);
			}
			orderTm.fireTableDataChanged();
			updateOrderTotal();

		}


	}

	/**
	 * Runs the same checks as deleteSingleProduct. Then every line of the order with the clicked
	 * line's plateau id is decremented by the same cant, and the order table is reloaded from
	 * RestLogic rather than having rows removed one by one.
	 */
	final void deleteAllPlateau(float cant, Component panel, Sale sale) {
		
		User admin=null;
		if(config.livrariPasswordForStergereRetur){
			String save=LoginDialog.title;
			LoginDialog.title="-"+Utils.getString3Decimals(cant)+" "+LangRoAll.platou+"?";
			admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title=save;
		}
		if(admin==null && config.livrariPasswordForStergereRetur){
			DialogUtils.errorDialog(panel, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		}else{
			if(!DialogUtils.confirmDialog(panel,LangRoAll.retur+" "+Utils.getString3Decimals(cant)+" \""+LangRoAll.platou+"\"", LangRoAll.confirmare))
				return;
			User selectedBy=waiter;
			if(admin!=null)
				selectedBy=admin;
			
			// This local shadows the platouId field, which is left unchanged.
			int platouId=sale.getIdPlatou();
			for (int i = 0; i < orderTm.getAllSales().size(); i++) {
	
				Sale sale2 = (Sale) orderTm.getAllSales().elementAt(i);

				if(sale2.getIdPlatou()==platouId){
					logic.decrementSale(order, sale2,selectedBy, "", cant, table, null );

				}
			}
			
			refreshOrderSales();
			orderTm.fireTableDataChanged();
			updateOrderTotal();

		}
		
	}
	/**
	 * Puts the scale reading into the keypad, so the next product choice uses it as the quantity,
	 * and clears readFromCantar.
	 */
	@Override
	public void readQuantity(double contents) {
		Logger.logDebug(this, "Received quantity: " +Utils.getString3Decimals(contents));
		kp.setNumber(contents);
		readFromCantar=false;
	}

}
