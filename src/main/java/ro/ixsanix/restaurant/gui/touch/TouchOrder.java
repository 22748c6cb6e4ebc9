/*
 * Builds and drives the touch-screen order panel for one restaurant table. It holds a top bar of
 * order actions, a left column (Nota, Incasat, Mese, Logout), the middle sales table with its
 * total and payments, a right keypad with correction buttons, and a bottom product selector. The
 * constructor only builds the widgets. setTable must then supply the table, waiter and optional
 * order, and setFields refreshes every label and button from them. Choosing products grows
 * cantitateCurenta for produsCurent. nota moves the order to payment and enables Incasat. incasat
 * closes the order and clears it, so createOrderIfNull starts a fresh one on the next sale.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.gui.selector.Selector;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class TouchOrder extends JPanel{
	
	private JLabel tableNo;
	private JLabel total;
	JCheckBox protocol;
	JButton incasat;
	JButton marcaj;
	private JButton retur;
	JButton platouButton;
	private JButton fidelitate;
	private JButton promotie;
	JButton transfer;
	private JButton preparare;
	private JButton servireButton;
	private JButton incarcaCasaButton;
	private JButton ospatar;
	JLabel selectie;
	private JLabel promoText;
	private JLabel clientText;
	private Insets insets = new Insets(1,1,1,1);
	RestLogic logic;
	VpConfig config; 
	PlatiOperationsInterface op;
	TouchOrderTableModel tm;
	
	Selector selector;
	
	/**
	 * Quantity collected for produsCurent: productChosen adds one per press and resets it to 0
	 * when a different product is picked; retur and eraseQuantity reset it too.
	 */
	float cantitateCurenta = 0;
	float pretNormal;
	Product produsCurent;
	/**
	 * Sale row that retur decrements; productChosen clears it whenever a product is picked from
	 * the selector.
	 */
	Sale entry;
	boolean platou;
	boolean alterPrice;
	/**
	 * setTable sets this to -1 for a new order, or to the highest platou id already stored for an
	 * existing order.
	 */
	int platouId = 0;
	/**
	 * -1 means no serving order is selected; setServireButtonText shows the status name only for
	 * other values, and incasat, goToMese and logout reset it.
	 */
	int idServire = -1;
	String preparareString;
	TouchMain main;
	Table table;
	Order order;	
	private User waiter;
	Table transferSource;
	int decimals;
	/**
	 * Both formats are chosen in the constructor from touchDecimals; with 0 decimals they are the
	 * same formatter.
	 */
	DecimalFormat truncFormat;
	DecimalFormat notruncFormat;
	private Vector sectiiNames;
	
	float pretCurent = -1;
	
	/**
	 * Keypad modes: in KB_CANT_MODE the selection label shows quantity times product name, in
	 * KB_PLATA_MODE it shows the amount with the current tipPlata label.
	 */
	private static final int KB_CANT_MODE = 1;
	private static final int KB_PLATA_MODE = 2;
	int kb_mode = KB_CANT_MODE;
	
	/** tipul platii curente */
	TipPlata tipPlata = null;
	
	/**
	 * Only touchDecimals values 0 to 3 select a format pair in the switch; any other value leaves
	 * truncFormat and notruncFormat null. init is empty, so display does all the widget building.
	 */
	public TouchOrder(RestLogic logic, TouchMain touchMain, Vector sectiiNames){
		this.logic = logic;
		this.main = touchMain;
		this.sectiiNames = sectiiNames;
		config = VpConfig.getInstance();
		decimals = config.touchDecimals;
		 switch (decimals) {
         	case 0: truncFormat = Formatters.NUMBER_0DECIMALS;
         			notruncFormat = Formatters.NUMBER_0DECIMALS; break;
         	case 1: truncFormat = Formatters.NUMBER_1DECIMALS;
         			notruncFormat = Formatters.NUMBER_1DECIMALS_NO_TRUNC;
         			break;
         	case 2: truncFormat = Formatters.NUMBER_2DECIMALS;
         			notruncFormat = Formatters.NUMBER_2DECIMALS_NO_TRUNC;
         			break;
         	case 3: truncFormat = Formatters.NUMBER_3DECIMALS;
         			notruncFormat = Formatters.NUMBER_3DECIMALS_NO_TRUNC;
         			break;
		 }
		 init();
		 display();		
	}
	
	/**
	 * Lays out three rows in one GridBag: the top bar spanning three columns, then left, middle
	 * and right panels side by side, then the selector spanning all three. Only the selector row
	 * has weighty 1, so it takes all extra height, and only the middle panel takes extra width in
	 * row 1.
	 */
	private void	display(){
		setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.BOTH;
		g.anchor = GridBagConstraints.CENTER;
		g.insets = insets;
		g.weightx = 1;
		g.weighty = 0;
		
		/*
		 * BUTOANE NORD	
		 */
		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 3;
		add(getTopPanel(), g);
		
		/*
		 * BUTOANE VEST
		 */
		g.gridy = 1;
		g.gridx = 0;
		g.gridwidth = 1;
		g.weighty = 0;
		g.weightx = 0;
		JPanel leftPanel = getLeftPanel();
		add(leftPanel, g);
		
		/*
		 * BUTOANE CENTRU	
		 */
		g.gridx++;
		
		g.weighty = 0;
		g.weightx = 1;
		JPanel centerPanel = getMiddlePanel();
		add(centerPanel, g);
		
		/*
		 * BUTOANE SUD EST	
		 */
		g.gridx++;
		g.weighty = 0;
		g.weightx = 0;
		JPanel rightPanel = getRightPanel();
		add(rightPanel, g);
		
		/*
		 * BUTOANE SELECTORI	
		 */
		g.gridy++;
		g.gridx = 0;
		g.gridwidth = 3;
		g.weighty = 1;
		g.weightx = 1;
		// Kept in a field so other code in the class can reach the product selector after layout.
		selector = getBottomPanel();
		add(selector, g);
		
		/**
		 * PRE-DIMENSIONARE PANOURI
		 */
		int leftPanelWidth = 150, midPanelWidth = 480, rightWidth = 370;
		int panelHeight = 270;
		leftPanel.setPreferredSize( new Dimension(leftPanelWidth, panelHeight));
		centerPanel.setPreferredSize(new Dimension(midPanelWidth, panelHeight));
		rightPanel.setPreferredSize(new Dimension(rightWidth, panelHeight));
	}
	
	private void init(){
		
	}
	
	/**
	 * Construieste panoul din stanga
	 */
	private JPanel getLeftPanel(){
		// Stacks the buttons one per row by incrementing gridy; the Proforma row exists only when
		// showProformaButton is set, which shifts the rows below it down by one.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		panel.setBorder(new TitledBorder(LangRoAll.actiuni));
		g.fill = GridBagConstraints.BOTH;
		g.anchor = GridBagConstraints.CENTER;
		g.insets = insets;
		g.weightx = 1;
		g.weighty = 1;
		g.gridy = 0;

		TouchOrder to = this;
		JButton note = new JButton("<html><center>Nota<br></center></html>");
		NotaListener notaL = new NotaListener(to, this);
		note.addActionListener(notaL);
		panel.add(note, g);
		
	    if (VpConfig.getInstance().showProformaButton) {
	        g.gridy++;
	        JButton proforma = new JButton("<html><center>Proforma<br></center></html>");
	        ProformaListener proformaL = new ProformaListener(this);
	        proforma.addActionListener(proformaL);
	        panel.add(proforma, g);
	    }
	    
		g.gridy++;
		incasat = new JButton("<html><center>Incasat<br></center></html>");
		CashOutListener incasatL = new CashOutListener(this);
		incasat.addActionListener(incasatL);
		// Incasat starts disabled; only nota or setFields on an order already at payment enables
		// it.
		incasat.setEnabled(false);
		panel.add(incasat, g);
		
		g.gridy++;
		JButton mese = new JButton("<html><center>Mese<br></center></html>");
		GoToTablesListener listener = new GoToTablesListener(this);
		mese.addActionListener(listener);
		panel.add(mese, g);
		
		g.gridy++;
		JButton logout = new JButton("<html><center>Logout<br></center></html>");
		LogoutListener logoutListener = new LogoutListener(this);
		logout.addActionListener(logoutListener);
		panel.add(logout, g);
		return panel;
	}
	
	/**
	 * Returns false and does nothing when no order is open. Otherwise it marks the order as being
	 * paid, enables Incasat and keeps Marcaj enabled only if allowMarcajAfterNota is set. When
	 * bonFiscalAtNota is set, the fiscal receipt is printed here, and incasat then skips printing
	 * it. afisezMain also passes the order to the main screen's nota view and can log out.
	 */
	final boolean nota(boolean afisezMain) {
		if (order != null){
			logic.laPlataOrder(order, table, null);
			if (!config.allowMarcajAfterNota) marcaj.setEnabled(false);
			incasat.setEnabled(true);
			if (VpConfig.getInstance().bonFiscalAtNota) logic.printBonFiscal(order, true, -1);
			if (afisezMain){
				main.nota(order);
	            if (VpConfig.getInstance().logoutAtNota) logout();
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * When passwordForIncasat is set, an admin login is requested and a null result leaves the
	 * method without closing anything. After closing, the order is cleared, so the next product
	 * creates a new order, and the serving choice and first payment label are reset.
	 */
	final void incasat(boolean printBon) {
		boolean passwordOK = false;
		if (VpConfig.getInstance().passwordForIncasat) {
			User user = null;
			if (UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true) != null) passwordOK = true; 
		} else {
			passwordOK = true;
		}
		if (!passwordOK) return;
		// Printing happens here only when it did not already happen in nota, so the receipt is
		// printed once per order.
		if (!VpConfig.getInstance().bonFiscalAtNota) logic.printBonFiscal(order, printBon, -1);

		logic.closeOrder(order);
		marcaj.setEnabled(true);
		incasat.setEnabled(false);
			
		order = null;
		idServire = -1;
		TipPlataProvider.getInstance().cleanPlatiLabel1();
	}
		
	/**
	 * Uses a fixed two-decimal conversion of the table model's total rather than the configured
	 * truncFormat.
	 */
	final void updateTotal(){
		final String strTotal = Utils.getString2Decimals(tm.getTotal());
		total.setText(strTotal);
	}
	
	/**
	 * Construieste panoul de sus
	 */
	private JPanel	getTopPanel(){
		// Arranges the top bar as a two-row grid with columns 0 to 7. Buttons sit in pairs: waiter
		// over table label, protocol, promo over client text, tips over price, menu over optional
		// cash load, invoice over client, loyalty over promotion, and serving over platou.
		// Optional buttons leave their cell empty when their config flag is off.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.BOTH;
		g.anchor = GridBagConstraints.CENTER;
		g.insets = insets;
		g.weightx = 1;
		g.weighty = 0;

		g.gridheight = 1;
		
		TouchOrder to = this;
		
		//ospatar button
		g.gridx = 0;
		g.gridy = 0;
		ospatar = new JButton("");
		ospatar.setForeground(Color.RED);
		ospatar.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		ChangeWaiterListener changeWaiter = new ChangeWaiterListener(to, this);
		ospatar.addActionListener(changeWaiter);
		panel.add(ospatar, g);
		
		g.gridy = 1;
		tableNo = new JLabel(""); ;
		panel.add(tableNo, g);
		
		g.gridy = 0;
		// The checkbox is always created, even when showProtocolButton hides it, because setFields
		// and setProtocolColor update it unconditionally.
		protocol = new JCheckBox(LangRoAll.protocol);
		ProtocolToggleListener p2 = new ProtocolToggleListener(this);
		protocol.addActionListener(p2);
		g.weightx = 1;
		if (VpConfig.getInstance().showProtocolButton){
			g.gridx = 1;
			panel.add(protocol, g);
		}
		
		g.gridx = 2;
		g.gridy = 0;
		promoText = new JLabel("");
		promoText.setForeground(Color.RED);
		promoText.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		panel.add(promoText, g);
		
		g.gridy = 1;
		 clientText = new JLabel("");
		 clientText.setForeground(Color.RED);
		 clientText.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		panel.add(clientText, g);
		
		//tips
		g.gridheight = 1;
		
		if (VpConfig.getInstance().showTipsButton){
			g.gridx = 3;
			g.gridy = 0;
			JButton tips = new JButton(LangRoAll.tips);
			TipsListener tipsL = new TipsListener(to, this);
			tips.addActionListener(tipsL);
			panel.add(tips, g);
		}
		
		//price change
		if (VpConfig.getInstance().showPriceButton){
			g.gridx = 3;
			g.gridy = 1;
			// This local button shadows the incasat field, so the left panel's Incasat button is
			// not replaced by the price button.
			JButton incasat = new JButton(LangRoAll.pret);
			PriceChangeListener priceL = new PriceChangeListener(to, this);
			incasat.addActionListener(priceL);
			panel.add(incasat, g);
		}
		
		//meniu		
		g.gridx = 4;
		g.gridy = 0;
		JButton menu = new JButton(LangRoAll.meniu);
		MenuAddListener listener = new MenuAddListener(this);
		menu.addActionListener(listener);
		panel.add(menu, g);
		
		//incarca casa
		if (logic.getCashRegister().numerarInputReady()){
			g.gridy++;
			incarcaCasaButton = new JButton(LangRoAll.incarcaCasa);
			CashLoadListener icForAct = new CashLoadListener(to, this);
			incarcaCasaButton.addActionListener(icForAct);
			panel.add(incarcaCasaButton, g);
		}
		
		//factura
		g.gridy = 0;
		g.gridx = 5;
		JButton  factura = new JButton(LangRoAll.factura);
		InvoiceListener invoiceListener = new InvoiceListener(to, panel);
		factura.addActionListener(invoiceListener);		
		panel.add(factura, g);
			
		
		//client
		g.gridy = 1;
		g.gridheight = 1;		
		JButton client = new JButton(LangRoAll.client);
		TouchClientPanelProvider cp = new TouchClientPanelProvider(this);
		ClientListener clientSelectListener = new ClientListener(to, cp, this);
		client.addActionListener(clientSelectListener);
		panel.add(client, g);
		
		//fidelitate
		g.gridy = 0;
		g.gridx = 6;
		g.gridheight = 1;
		fidelitate = new JButton(LangRoAll.fidelitate);
		CardPromotionListener fidelitateL = new CardPromotionListener(this);
		fidelitate.addActionListener(fidelitateL);
		panel.add(fidelitate, g);
		
		//promotie
		g.gridy = 1;
		promotie = new JButton(LangRoAll.promotie);
		PromotionSelectListener promoL = new PromotionSelectListener(this);
		promotie.addActionListener(promoL);
		panel.add(promotie, g);
		
		//servire
		g.gridx = 7;
		g.gridy = 0;
		servireButton = new JButton(LangRoAll.servire);
		ServeDialogListener listener2 = new ServeDialogListener(this);
		servireButton.addActionListener(listener2);
		panel.add(servireButton, g);
		
		//platou
		g.gridy = 1;
		platouButton = new JButton("<html><center>Platou start<br>&nbsp;</center></html>");
		PlatouToggleListener platouL = new PlatouToggleListener(this);
		platouButton.addActionListener(platouL);
		panel.add(platouButton, g);
		return panel;
	}
	
	
	/**
	 * Shows the status name for idServire in red inside the button, or the plain label when no
	 * serving order is set.
	 */
	final void setServireButtonText(){
		if (idServire != -1) {
			String statusName = logic.getOrdineServireName(idServire);
			servireButton.setText("<html>Servire <strong><font color=\"red\">" + statusName + "</font></strong></html>");
		} else {
			servireButton.setText("<html>Servire</html>");
		}
	}
	
	/**
	 * Reflects the platou flag: red "Platou gata" while a platou is being built, "Platou start"
	 * otherwise.
	 */
	final void setPlatouButtonText(){
		if (platou) {
			platouButton.setText("<html><strong><font color=\"red\">" + "Platou gata" + "</font></strong></html>");
		} else {
			platouButton.setText("<html>" + "Platou start" + "</html>");
		}
	}
	
	/**
	 * An empty sectiiNames list means no filter, so all sections are offered; otherwise only the
	 * named ones are shown.
	 */
	final Vector getSectiiRow(){
		if (sectiiNames.size() > 0) {
			return logic.getSectiiInSet(sectiiNames);
		} else {
			return logic.getSectii();
		}
	}
	
	/**
	 * Returns the categories of a Sectie in their forced order. A null or non-Sectie selection is
	 * logged and gives an empty vector instead of failing.
	 */
	final Vector getSubcategoriesRow(Object selection){
		Vector result = new Vector();
		if (selection != null) {
			if (selection instanceof Sectie){
				Sectie parentS = (Sectie)selection;
				result = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(parentS.getId()); 
				if (result.size() == 0) {
					Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \"" + selection + "\"");
				}
			} else {		
				Logger.logDebug(this, "getSubcategoriesRow class cast, received \"" + selection + "\"");
			}
		} else {
			Logger.logDebug(this, "getSubcategoriesRow selection is null");			
		}
		return result;
	}
	
	/**
	 * Same contract as getSubcategoriesRow, one level down: a Categorie yields its products, and
	 * anything else yields an empty vector.
	 */
	final Vector getProductsRow(Object selection){
		Vector result = new Vector();
		if (selection != null) {
			if (selection instanceof Categorie){
				Categorie parentC = (Categorie)selection;
				result = NomeclaturaLogic.getInstance().getProductsForCategorie(parentC); 
				if (result.size() == 0) {
					Logger.logDebug(this, "getProductsRow returned 0 for selection \"" + selection + "\"");
				}
			} else {		
				Logger.logDebug(this, "getProductsRow class cast, received \"" + selection + "\"");
			}
		} else {
			Logger.logDebug(this, "getProductsRow selection is null");			
		}
		return result;
	}
	
	/**
	 * In payment mode with an open order, picking a product is refused until the payment is
	 * confirmed. Without an order, the method switches back to quantity mode first. Example:
	 * tapping the same product three times shows 3, and tapping a different one then shows 1,
	 * because the count is reset before the increment.
	 */
	final void productChosen(Object productChosen){
		if (kb_mode == KB_PLATA_MODE) {
			if (order!=null) {
				DialogUtils.errorDialog(this, "Finalizati modul de plata, apasand pe OK", LangRoAll.nuPotContinua);
				return;
			} else {
				kb_mode = KB_CANT_MODE;
				String newSelectie = "";
				setSelectie(selectie, newSelectie);
			}
		}
		Product product = (Product)productChosen;
		if (!product.equals(produsCurent)) cantitateCurenta = 0;
		produsCurent = product;
		entry = null;
		// A freshly picked product is not yet a sale row, so Retur stays disabled.
		disableCorrectionButtons();
		cantitateCurenta ++;
		String selectie = truncFormat.format(cantitateCurenta);
		setSelectie(this.selectie, selectie);
	}
	
	/**
	 * Construieste panoul de jos (meniul cu produse)
	 */
	private Selector getBottomPanel(){
		Selector panel;
		TouchSelectorDataProvider selectorDataProvider = new TouchSelectorDataProvider(this);
		CategoryDataProvider provider = new CategoryDataProvider(this);
		//initializare panou selectori
		panel = null;
		if (config.touchShowCategoriesInSelector) {
			panel = new Selector(selectorDataProvider, config.touchSelectorFontSize, config.selectorShowStartButton, config.touchSelectorItemsPerLine, config.touchSelectorLinesPerPage, config.selectorHtmlButtons);
		} else {
			panel = new Selector(provider, config.touchSelectorFontSize, config.selectorShowStartButton, config.touchSelectorItemsPerLine, config.touchSelectorLinesPerPage, config.selectorHtmlButtons);			
		}
		return panel;		
	}
	
	/**
	 * Construieste panoul din dreapta
	 */	
	private JPanel	getRightPanel(){
		// The selection label, a spacer and the keypad each span both columns. Below them, two
		// rows of two half-width buttons hold Marcaj/Preparare and Retur/Transfera.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.BOTH;
		g.anchor = GridBagConstraints.CENTER;
		g.insets = insets;
		g.gridwidth = 2;
		g.weightx = 1;
		g.weighty = 1;
		/*
		 * Panou selectie
		 */
		g.gridx = 0;
		g.gridy = 0;
		selectie = new JLabel();
		selectie.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		selectie.setForeground(Color.RED);
		panel.add(selectie, g);
		
		
		/*
		 * Panou spatiu
		 */
		g.gridy++;
		panel.add (new JLabel(""), g);
		
		
		/*
		 * Tastatura
		 */
		g.gridy++;
		TouchOrder to = this;
		VirtualKeypad kp = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
		TouchKeypadListener keypadListener = new TouchKeypadListener(to, this);
		kp.addKeypadListener(keypadListener);
		panel.add(kp, g);
		
		g.gridwidth = 1;
		g.gridy++;
		g.gridx = 0;
		marcaj = new JButton("<html><center>Marcaj<br>&nbsp;</center></html>");
		CloseDayListener closeDayListener = new CloseDayListener(to, panel);
		marcaj.addActionListener(closeDayListener);		
		panel.add(marcaj, g);
		
		g.gridx++;
		preparare = new JButton("<html><center>Preparare<br>&nbsp;</center></html>");
		PreparationModeListener prepListener = new PreparationModeListener(to, panel);		
		preparare.addActionListener(prepListener);	
		panel.add(preparare, g);


		g.gridy++;
		g.gridx = 0;
		retur = new JButton("<html><center>Retur<br>&nbsp;</center></html>");
		ReturnListener listener = new ReturnListener(to);
		retur.addActionListener(listener);
		panel.add(retur, g);

		g.gridx++;
		String trasferString = "Transfera";
		String aiciString =  "Aici";
		transfer = new JButton("<html><center>" + trasferString + "<br>&nbsp;</center></html>");
		TransferListener transferListener = new TransferListener(to, this);
		transfer.addActionListener(transferListener);	
		panel.add(transfer, g);
		
		// Must run after retur is created above, since disableCorrectionButtons dereferences it.
		disableCorrectionButtons();
		return panel;
	}
	
	final void  resetPreparare(){
		preparareString = "";
	}
	
	final void goToMese() {
		idServire = -1;
		main.plan(order);
		disableCorrectionButtons();
	}
		
	/**
	 * Creates the order lazily for the current table and waiter, so setTable must have supplied
	 * both before the first sale.
	 */
	final Order createOrderIfNull() {			
		if (order == null){
			order = logic.newOrder(table.getId(), waiter.getId());
		}
		return order;
	}
	
	/**
	 * In payment mode the label shows the payment type name instead of the product name, so
	 * tipPlata must be set whenever kb_mode is KB_PLATA_MODE.
	 */
	final	void eraseQuantity(){
		//se sterge cantitatea curenta
		cantitateCurenta = 0;
		String selectieString = truncFormat.format(cantitateCurenta);
		switch (kb_mode) {
			case KB_CANT_MODE:	setSelectie(selectie, selectieString);
								break;
			case KB_PLATA_MODE:	setSelectie(selectie, selectieString, tipPlata.getLabel());
								break;
		}
	}
	
	final void logout(){
		idServire = -1;
		main.logout(order);
        disableCorrectionButtons();
	}
	
	/**
	 * Does nothing when returns are disabled or no quantity has been entered. With
	 * passwordForStergereRetur set, a failed admin login shows an error and stops. The quantity is
	 * capped at what the row has marked: entering 5 on a row with 3 marked returns 3. The
	 * decrement is recorded under the admin if one logged in, otherwise under the waiter.
	 */
	final void retur(){
		if (!config.allowRetur || cantitateCurenta <= 0)	return;
		User authUser = null;
		if (config.passwordForStergereRetur) {
			authUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}
		if (authUser == null && config.passwordForStergereRetur) {
			DialogUtils.errorDialog(this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
			return;					
		}
		if (cantitateCurenta > entry.getCantitateMarcata()){
			cantitateCurenta = entry.getCantitateMarcata();
		}		
		
		User usedUser = authUser != null ? authUser : waiter;
		logic.decrementSale(order, entry, usedUser, "", cantitateCurenta, table, null);
		// A row whose marked quantity drops to zero is removed from the table model so it no
		// longer shows.
		if (entry.getCantitateMarcata() == 0){
			tm.removeTempSale(entry); 
		}
		tm.fireTableDataChanged();
		disableCorrectionButtons();
		updateTotal();
		// Clearing produsCurent before eraseQuantity makes the label show the quantity with an
		// empty product name.
		produsCurent = null;												
		eraseQuantity();
	}
	

	/**
	 * Only the Retur button counts as a correction button here; enableCorrectionButtons is its
	 * counterpart.
	 */
	final void disableCorrectionButtons(){
		retur.setEnabled(false);
	}
	
	final void enableCorrectionButtons(){
		retur.setEnabled(true);
	}
		
	/**
	 * Builds the label as quantity, " * ", then name; with no current product the name part is
	 * empty, e.g. "2 * ".
	 */
	final void	setSelectie(JLabel  s, String txt){
		String name = "";
		if (produsCurent != null){
			name = produsCurent.getName();
		}	
		setSelectie(s, txt, name);
	}
	
	final void	setSelectie(JLabel  s, String txt, String itemName){
		s.setText(txt + " * " + itemName);
	}
	
	/**
	 * Construieste panoul din mijloc (bonul)
	 */	
	private JPanel	getMiddlePanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.BOTH;
		g.anchor = GridBagConstraints.CENTER;
		g.insets = insets;
		g.weightx = 1;
		g.weighty = 1;
		tm = new TouchOrderTableModel();
		JTable t = new JTable(tm);
		t.addMouseListener(new OrderTableMouseListener(this));
		
		TouchOrderColorProvider colorProvider = new TouchOrderColorProvider(tm);
		CustomCellRenderer renderer = new CustomCellRenderer(colorProvider, tm);
		
		GuiUtils.updateJTableColumnSize(t, tm);
		GuiUtils.updateJTableRowSize(t, config.touchTableFontSize);
		
		Enumeration e = t.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			TableColumn col = (TableColumn) e.nextElement();
			col.setCellRenderer(renderer);
		}
		
		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 2;
		panel.add(new JScrollPane(t), g);
		
		g.gridy = 1;
		g.gridwidth = 2;
		g.weighty = 0;
		g.weightx = 1;
		g.anchor = GridBagConstraints.EAST;
		panel.add(buildTotalPanel(), g);
		return panel;		
	}
	
	/**
	 * Construieste panoul de total
	 */	
	private JPanel	buildTotalPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.NONE;
		g.weighty = 1;
		g.gridheight = 1;
		g.gridwidth = 1;
		g.insets = new Insets(2,2,2,2);
		g.gridy = 0;
		g.weightx = 0;
		g.gridx = 0;
		panel.add(new JLabel(LangRoAll.total), g);
		g.gridx++;
		total = new JLabel(""); 
		panel.add(total, g);
		
		op = new TouchOrderPlatiOperations(this);
		
		g.gridx++;
		panel.add(TipPlataProvider.getInstance().buildPlatiPanel(this, op, new PaymentEditListener(this, this)), g);
		g.weightx = 1;
		
		g.gridx++;
		panel.add(new JLabel(""), g);
		
		panel.setBorder(new TitledBorder("-"));	
		return panel;				
	}

	/**
	 * Resets the platou state for the newly shown table. For an existing order, platouId continues
	 * from its highest stored platou id; with no order it is -1.
	 */
	public void setTable(Table table, User user, Order order) {
		this.order = order;
		this.waiter = user;
		this.table = table;
		platou = false;	
		platouId = -1;
		if (order != null)
			platouId = logic.getMaxPlatouIdForOrder(order);
		platouButton.setText(LangRoAll.platouStart);
		setFields(table, user);
	}
	
	/**
	 * The time shown is the order's start time, or the current time when there is no order. For an
	 * order already at payment, Incasat is enabled and Marcaj follows allowMarcajAfterNota. Sales
	 * and payments are reloaded from the order. Without an order, all controls and the table are
	 * reset. Total, promotion and client labels are refreshed in both cases.
	 */
	private void	setFields(Table t, User user){
	    TipPlataProvider.getInstance().cleanPlatiLabel1();
		Date date = new Date();
		if (order != null){
			date = new Date(order.getStartTime());
		}
		String time =  Formatters.TIME_FORMAT.format(date); 
		tableNo.setText(logic.getFullNameForTable(t.getLabel(), t.getIdLocatie()) + " (" + time  +")" );
		ospatar.setText(user.getLogin());
		if (order != null) {
			if (order.isLaPlata()){ 
				incasat.setEnabled(true);
				if (!config.allowMarcajAfterNota) {
					marcaj.setEnabled(false);
				}
			} else {
				incasat.setEnabled(false);
				marcaj.setEnabled(true);				
			}
			protocol.setSelected(order.isProtocol());
			setProtocolColor();

			tm.updateTable(logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));
			
			Vector paymentsRow = logic.getPlatiForOrder(order.getId() );
			TipPlataProvider.getInstance().updatePlatiLabels(paymentsRow, op);
		} else {
			incasat.setEnabled(false);
			marcaj.setEnabled(true);	
			protocol.setEnabled(true);
			fidelitate.setEnabled(true);
			protocol.setSelected(false);
			fidelitate.setSelected(false);
			protocol.setForeground(Color.BLACK);				
			tm.clear();
		}
		updateTotal();
		setPromotionText();
		setClientText();
	}

	/**
	 * Shows the label of the order's promotion, or clears it when there is no order or no
	 * promotion matches its id.
	 */
	final void setPromotionText(){
		if (order != null) {
			PromotionLogic pLogic = PromotionLogic.getInstance();
			Promotion promo = pLogic.getPromotionById(order.getIdPromotie());
			if (promo != null) {
				String text = promo.getLabel();
				promoText.setText(text);
			} else {
				promoText.setText("");
			}
		} else {
			promoText.setText("");
		}		
	}
	
	/**
	 * Shows the order's client as text, or clears it when there is no order or no client matches
	 * its id.
	 */
	final void setClientText(){
		if (order != null) {
			ClientLogic cLogic = ClientLogic.getInstance();
			Client client = cLogic.getClientById(order.getIdClient());
			if (client != null) {
				String text = client.toString();
				clientText.setText(text);
			} else {
				clientText.setText("");
			}
		} else {
			clientText.setText("");
		}		
	}

	
	/**
	 * Reads order without a null check, so callers must have an open order; setFields calls it
	 * only in that branch.
	 */
	final void setProtocolColor(){
		if (order.isProtocol()) {
			protocol.setForeground(LocationPanel.PROTOCOL_COLOR);
		} else {
			protocol.setForeground(Color.BLACK);
		}
	}	
}
