/*
 * Runs the touch-screen order screen for one table. The bottom selector drills down to a product,
 * the keypad builds a quantity, and OK adds a line to the TouchOrderTableModel. Marcaj later sends
 * the temporary sales to RestLogic, one section at a time. The order is created lazily by
 * createOrderIfNull from the table and waiter given to setTable, so setTable must run first; nota
 * marks the order for payment and incasat closes it and clears the reference. Button listeners
 * share the pending-entry fields (produsCurent, entry, cantitateCurenta, kb_mode) and the per-sale
 * extras (idServire, platou, preparareString). TouchMain takes over when the screen goes to the
 * table plan, the note or logout.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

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
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.ModPreparareDialog;
import ro.ixsanix.restaurant.gui.OrdineServireDialog;
import ro.ixsanix.restaurant.gui.ProdusDialog;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.restaurant.logic.PaymentLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.gui.selector.DataProvider;
import ro.ixsanix.utils.gui.selector.Selector;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataButtonPushed;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

public class TouchOrder extends JPanel{

	private JLabel tableNo;
	private JLabel total;
	private JCheckBox protocol;
	private JButton incasat, marcaj, retur, platouButton, fidelitate, promotie, transfer, preparare, servireButton, incarcaCasaButton, ospatar;
	private JLabel selectie, promoText, clientText;
	private Insets insets = new Insets(1, 1, 1, 1);
	private RestLogic logic;
	private VpConfig config;
	private PlatiOperationsInterface op;
	private TouchOrderTableModel tm;
	private Selector selector;

	/**
	 * Holds the number being typed. It is a product quantity in KB_CANT_MODE and a payment amount
	 * in KB_PLATA_MODE. Product taps, row clicks, the keypad, retur and eraseQuantity all read or
	 * reset it, and every OK puts it back to 0.
	 */
	private double cantitateCurenta = 0; 
	private double pretNormal;
	/**
	 * Product that the next OK, preparare or retur applies to. A product tap or a sales-table row
	 * click sets it; OK, a menu and a retur clear it.
	 */
	private Product produsCurent;
	/**
	 * Row picked in the sales table. While null, OK builds a new sale from produsCurent; while
	 * set, OK stores the typed quantity on this row instead.
	 */
	private Sale entry;
	/**
	 * True between a platou start and the next press of the platou button; every sale added by OK
	 * in that span carries platouId.
	 */
	private boolean platou;
	private boolean alterPrice;
	/**
	 * -1 means not yet read for this table. setTable puts -1 here when given no order, otherwise
	 * the order's highest platou id, and each platou start increments it so each run gets a fresh
	 * id.
	 */
	private int platouId = 0;
	/**
	 * Serving-order id passed to every new sale, -1 meaning none. It is cleared after marcaj,
	 * nota, incasat, goToMese and logout, so a choice covers only the lines entered before the
	 * next of those.
	 */
	private int idServire = -1;
	/**
	 * Preparation text passed to new sales. The preparare button appends choices to it, and
	 * resetPreparare clears it after each OK and after a menu.
	 */
	private String preparareString;
	private TouchMain main;
	private Table table;
	private Order order;
	private User waiter;
	/**
	 * Table a transfer starts from; set by the first transfer press and cleared by the second.
	 */
	private Table transferSource;
	/**
	 * Decimal places used for quantity entry; the keypad shifts typed digits in from this
	 * position.
	 */
	private int decimals;
	/**
	 * truncFormat shows quantities after taps, row clicks and erasing; notruncFormat shows them
	 * while digits are being typed.
	 */
	private DecimalFormat truncFormat;
	private DecimalFormat notruncFormat;
	/**
	 * Names of the sections this screen offers in the selector; an empty Vector means every
	 * section.
	 */
	private Vector sectiiNames;
	
	/**
	 * Price override for the next OK, with -1 meaning none. The price button sets it and OK
	 * consumes it, so -1 itself can never be used as an override price.
	 */
	private double pretCurent = -1;
	
	
	//kb modes
	private static final int KB_CANT_MODE = 1;
	private static final int KB_PLATA_MODE = 2;
	
	/**
	 * Decides what keypad digits and OK do. startEditSuma switches to KB_PLATA_MODE, and OK in
	 * that mode always switches back to KB_CANT_MODE.
	 */
	private int kb_mode = KB_CANT_MODE;
	
	/**
	 * Payment type being entered while kb_mode is KB_PLATA_MODE. startEditSuma sets it before
	 * switching the mode, so eraseQuantity and the keypad can read its label.
	 */
	private TipPlata tipPlata = null;
	
	
	
	/**
	 * Picks the quantity formatters from the touch decimal setting, then builds the panels; init
	 * has no body. No table is shown until setTable is called.
	 */
	public TouchOrder(RestLogic logic, TouchMain main, Vector sectii){
		this.logic = logic;
		this.main = main;
		sectiiNames = sectii;
		config = VpConfig.getInstance();
		decimals = config.touchDecimals;

		// Only the values 0 to 3 assign the formatters, and any other value leaves both null. With
		// 0 decimals both fields get the same formatter.
		switch (decimals){
			case 0:
				truncFormat = Formatters.NUMBER_0DECIMALS;
				notruncFormat = Formatters.NUMBER_0DECIMALS;
				break;
			case 1:
				truncFormat =  Formatters.NUMBER_1DECIMALS;
				notruncFormat =  Formatters.NUMBER_1DECIMALS_NO_TRUNC;
				break;
			case 2:
				truncFormat =  Formatters.NUMBER_2DECIMALS;
				notruncFormat =  Formatters.NUMBER_2DECIMALS_NO_TRUNC;
				break;
			case 3:
				truncFormat =  Formatters.NUMBER_3DECIMALS;
				notruncFormat =  Formatters.NUMBER_3DECIMALS_NO_TRUNC;
				break;
		
		}
		
		init();
		display();
	}

	/**
	 * Lays the screen out in three rows: the top bar spans all three columns, then come the
	 * actions, sales table and keypad columns, then the product selector. The selector alone has
	 * weighty 1, so it takes all extra height.
	 */
	private void display() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		this.add(getTopPanel(), c);
		
		c.gridy = 1;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weighty = 0;
		c.weightx = 0;
		JPanel left = getLeftPanel();
		this.add(left, c);
		
		
		c.gridx++;
		c.weighty = 0;
		c.weightx = 1;
		JPanel middle = getMiddlePanel();
		this.add(middle, c);
		
		c.gridx++;
		c.weighty = 0;
		c.weightx = 0;
		JPanel right = getRightPanel();
		this.add(right, c);
		
		
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 3;
		c.weighty = 1;
		c.weightx = 1;
		selector = getBottomPanel();
		this.add(selector, c);
		
        // These sizes only set the middle row's starting proportions. The grid weights still share
        // out extra width, and only the sales-table column has weightx 1.
        int leftWidth = 150;
        int middleWidth = 480;
		int rightWidth = 370;
		int middleHeight = 270;
		left.setPreferredSize(new Dimension(leftWidth, middleHeight));
		middle.setPreferredSize(new Dimension(middleWidth, middleHeight));
		right.setPreferredSize(new Dimension(rightWidth, middleHeight));
	}

	private void init() {
	}

	/**
	 * Builds the column of order-flow buttons, stacked one per grid row with equal weight; the
	 * proforma button is added only when the config asks for it.
	 */
	private JPanel getLeftPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 1;
		
		c.gridy = 0;
		final Component parent = this;
		JButton nota = new JButton("<html><center>Nota<br></center></html>");
		nota.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// When the config links them, a marcaj click runs first, so the lines still held
				// on screen are sent before the note is produced.
				if (VpConfig.getInstance().notaTriggersBon){
					marcaj.doClick();
				}
				int totalRows = tm.getRowCount();
				int maxItems = config.ecrMaxItems;
				// Example: with ecrMaxItems 30, a table of 32 rows asks for confirmation; a limit
				// of 0 or below disables the check.
				if (maxItems > 0 && totalRows > maxItems){
					if (!DialogUtils.confirmDialog(parent, LangRoAll.maxProducts1 + maxItems + LangRoAll.maxProducts2, "Atentie")){
						return;
					}
				}
				// An order already marked for payment makes this print a duplicate. It is refused
				// unless the config allows duplicates, and even then it needs confirmation.
				boolean duplicat = order != null && order.isLaPlata();
				if (duplicat){
					if (!VpConfig.getInstance().allowNoteDuplicate){
						return;
					}else {
						if (!(DialogUtils.confirmDialog(parent, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare))){
							return;
						}
					}
				}
				// If incasat follows right away, nota is told not to leave for the plan, because
				// the incasat listener does the navigation or logout itself.
				boolean triggerIncasat = VpConfig.getInstance().notaTriggersIncasat; 
				nota(!triggerIncasat);
				idServire = -1;
				if (triggerIncasat){
					incasat.doClick();
				}
			}
		});
		result.add(nota, c);
		
		if (VpConfig.getInstance().showProformaButton){
			c.gridy++;
			JButton intermediara = new JButton("<html><center>Proforma<br></center></html>");
			intermediara.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev) {
					User supervizor = null;
					// When a password is required, requestAdminLogin returning null blocks the
					// proforma; without that setting, the proforma runs with no login.
					if (config.passwordForProforma){
						supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if (supervizor !=null || !config.passwordForProforma){
						logic.notaProforma(order, table, null);
					}
				}
			});
			result.add(intermediara, c);
		}
		
		c.gridy++;
		incasat = new JButton("<html><center>Incasat<br></center></html>");
		incasat.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// incasat() sets order to null on success, so main.nota then receives null. If the
				// supervisor login fails, order is passed on unchanged.
				incasat();
				if (config.logoutAtIncasat){
					logout();
				}else{
					main.nota(order);
				}
			}
		});
		// Enabled only once the order is marked for payment, either by nota() or by setFields for
		// an order already in that state.
		incasat.setEnabled(false);
		result.add(incasat, c);
		
		c.gridy++;
		JButton plan = new JButton("<html><center>Mese<br></center></html>");
		plan.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				goToMese();
			}
		});
		result.add(plan, c);
		
		
		c.gridy++;
		JButton logout = new JButton("<html><center>Logout<br></center></html>");
		logout.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				logout();
			}
		});
		result.add(logout, c);
		
		return result;
	}

	/**
	 * Marks the current order for payment and sets the buttons for that stage; with no order it
	 * does nothing and returns false. The fiscal receipt is printed here only when bonFiscalAtNota
	 * is set; otherwise incasat prints it, so for a given setting only one of the two prints it.
	 */
	private boolean nota(boolean gotoMese) {
		if (order != null){
			logic.laPlataOrder(order, table, null);
			// Unless marcaj after the note is allowed, no more lines can be sent once the order
			// waits for payment.
			if (!config.allowMarcajAfterNota){
				marcaj.setEnabled(false);
			}
			incasat.setEnabled(true);
			if (VpConfig.getInstance().bonFiscalAtNota){
				logic.printBonFiscalSeparat(order, true);
			}
			if (gotoMese){
				main.nota(order);
				if (VpConfig.getInstance().logoutAtNota){
					logout();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Closes the current order after an optional supervisor login. It then resets the screen for a
	 * new order on the same table: marcaj on, incasat off, no order, no serving order and the
	 * payment labels cleared.
	 */
	private void incasat() {
		boolean ok = false;
		if (VpConfig.getInstance().passwordForIncasat){
			User supervizor = null;
			supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			if (supervizor !=null){
				ok = true;
			}
		}else{
			ok = true;
		}
		if (!ok){
			return;
		}
		// Mirrors the check in nota(): the receipt is printed here only when it was not printed at
		// the note.
		if (!VpConfig.getInstance().bonFiscalAtNota){
			logic.printBonFiscalSeparat(order, true);
		}
		logic.closeOrder(order);
		marcaj.setEnabled(true);
		incasat.setEnabled(false);
		order = null;
		idServire = -1;
		TipPlataProvider.getInstance().cleanPlatiLabel1();
	}

	/**
	 * Always shows the table model's total with two decimals, whatever the quantity decimal
	 * setting.
	 */
	private void updateTotal() {
		String newTotal =  Utils.getString2Decimals(tm.getTotal());
		total.setText(newTotal);
	}

	/**
	 * Builds the top bar as a two-row grid. The waiter button and table label sit in column 0, and
	 * order-level actions fill columns 1 to 7, most of them gated by config flags and optional
	 * supervisor logins.
	 */
	private JPanel getTopPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		final Component parent = this;
		
		c.gridx = 0;
		c.gridy = 0;
		ospatar = new JButton("");
		ospatar.setForeground(Color.RED);
		ospatar.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		
		ospatar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				// Changing the waiter needs an open order, a confirmation and a supervisor login.
				// It is skipped for an order marked for payment or when no waiters exist, and on
				// success the screen leaves for the table plan.
				if (order == null){
					return;
				}
				if (!DialogUtils.confirmDialog(parent, LangRoAll.schimbamOspatarul, LangRoAll.confirmare)){
					return;
				}
				Vector users = logic.getWaiters();
				User supervizor = null;
				supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				if (supervizor != null){
					if (!order.isLaPlata() && users.size() > 0){
						ChooseUserDialog dialog1 = new ChooseUserDialog(4, users);
						int idUser = dialog1.getSelected();
						logic.setUserToOrder(idUser, order);
						goToMese();
					}
				}
			}
		});
		result.add(ospatar, c);
		
		c.gridy = 1;
		tableNo = new JLabel("");
		result.add(tableNo, c);
		
		c.gridy = 0;
		protocol = new JCheckBox(LangRoAll.protocol);
		protocol.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Swing has already flipped the box when this runs, so newState is the requested
				// state and writing !newState back undoes the click.
				boolean newState = protocol.isSelected();
				User supervizor = null;
				if (config.passwordForProtocol){
					supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}
				if (supervizor == null && config.passwordForProtocol){
					protocol.setSelected(!newState);
				}else{
					// Ticking protocol on an empty table opens an order for it. For an order
					// marked for payment the change is refused and the box is reverted.
					createOrderIfNull();
					if (!order.isLaPlata()){
						logic.setProtocolForOrder(order, newState);
						order.setProtocol(newState);
						setProtocolColor();
					}else{
						protocol.setSelected(!newState);
					}
				}
				
			}
			
		});
		c.weightx = 1;
		if (VpConfig.getInstance().showProtocolButton){
			c.gridx = 1;
			result.add(protocol, c);
		}
		
		
		c.gridx = 2;
		c.gridy = 0;
		promoText = new JLabel("");
		promoText.setForeground(Color.RED);
		promoText.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		result.add(promoText, c);
		
		c.gridy = 1;
		clientText = new JLabel("");
		clientText.setForeground(Color.RED);
		clientText.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		result.add(clientText, c);
		final Component panel = this;
		
		
		c.gridheight = 1;
		if (VpConfig.getInstance().showTipsButton){
			c.gridx = 3;
			c.gridy = 0;
			JButton tips = new JButton(LangRoAll.tips);
			tips.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					if (order != null){
						// A result of zero or more is the proposed tip amount; -1 and -2 are the
						// two error cases handled below, and any other negative value shows
						// nothing. After tips are stored the sales are reloaded, so the table and
						// total include them.
						double proposedTips = logic.computeTipsForOrder(order);
						if (proposedTips >= 0){
							String value = DialogUtils.inputDialog(panel, Utils.getString2Decimals(proposedTips), LangRoAll.totalTips);
							if (Validators.correctDouble(value)){
								double totalTips = Utils.parseDouble(value);
								logic.setTipsToOrder1(order, totalTips, null);
								Vector s = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
								tm.updateTable(s);
								updateTotal();
							}else{
								DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
							}
						}else if (proposedTips == -1){
							DialogUtils.errorDialog(panel, LangRoAll.completatiCodProdusTips, LangRoAll.nuPotContinua);
						}else if (proposedTips == -2){
							DialogUtils.errorDialog(panel, LangRoAll.codProdusTipsIncorect, LangRoAll.nuPotContinua);
						}
					}else{
						DialogUtils.errorDialog(panel,"Nu pot stabili tips la o masa goala", LangRoAll.nuPotContinua);
					}
					
					
				}
			});
			result.add(tips, c);
		}
		
		if (VpConfig.getInstance().showPriceButton){
			c.gridx = 3;
			c.gridy = 1;
			JButton price = new JButton(LangRoAll.pret);
			price.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev){
					// pretCurent overrides the price of the next OK only. It starts from the
					// product's stored price and is replaced by the typed value, or falls back to
					// -1 when nothing valid is typed. Example: stored 12.50 and typed 10 give the
					// next sale a price of 10.
					if (produsCurent == null){
						DialogUtils.errorDialog(panel,"Selectati un produs" , LangRoAll.nuPotContinua);
						pretCurent = -1;
					}else{
						User supervizor = null;
						if (config.passwordForPret){
							supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if (supervizor != null || !config.passwordForPret){
							pretCurent = logic.getPriceForProductCommit(produsCurent.getId());
							pretNormal = pretCurent;
							String value = DialogUtils.inputDialog(panel, Utils.getString2Decimals(pretCurent), "Pret pentru " + produsCurent.getName());
							if (Validators.correctDouble(value)){
								pretCurent = Utils.parseDouble(value);
								alterPrice = true;
							}else{
								DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
								pretCurent = -1;
							}
						}
					}
				}
			});
			result.add(price, c);
		}
		
		c.gridx = 4;
		c.gridy = 0;
		JButton meniu = new JButton(LangRoAll.meniu);
		meniu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				Vector meniuri = logic.getAllMeniuri();
				// For each option of the chosen menu a product dialog opens. Each product picked
				// becomes a sale with that option's quantity and price, added straight to the
				// table model, while an option with nothing picked adds no line. These lines skip
				// the stock check that OK performs.
				if (meniuri.size()>0){
					MeniuriDialog dia = new MeniuriDialog(5, meniuri);
					Meniu selected = dia.getMeniu();
					if (selected != null){
						Vector optiuniMeniu = logic.getOptiuniForMenu(selected.getId());
						for (int i=0; i<optiuniMeniu.size(); i++){
							OptiuneMeniu optiuneMeniu = (OptiuneMeniu) optiuniMeniu.elementAt(i);
							Vector produse = logic.getOptiuniProdusFrontOffice(selected.getId(), optiuneMeniu.getIdOptiune());
							ProdusDialog dia2 = new ProdusDialog(5, produse);
							OptiuneProdus optiuneProdus = dia2.getP();
							if (optiuneProdus !=null){
								int idProdus = optiuneProdus.getIdProdus();
								Product pr = NomeclaturaLogic.getInstance().getProductById(idProdus);
								Sale newSale = logic.buildSale(pr, 0, optiuneProdus.getCantitate(), preparareString, -1, -1, -1, -1, idServire, System.currentTimeMillis(), optiuneProdus.getPret(),"",0);
								tm.addSale(newSale);
							}
						}
						
						// Clears the pending selection so a following OK can't reuse the last
						// product or typed quantity.
						produsCurent = null;
						entry = null;
						cantitateCurenta = 0;
						setSelectie(selectie, "");
						disableCorrectionButtons();
						resetPreparare();
						updateTotal();
						
					}
				}
			}
		});
		result.add(meniu, c);
		
		
		// The cash-in button exists only when the cash register reports it accepts cash input.
		// Because gridy moves from 0 to 1, it sits below the menu button.
		if (logic.getCashRegister().numerarInputReady()){
			c.gridy++;
			incarcaCasaButton = new JButton(LangRoAll.incarcaCasa);
			incarcaCasaButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev) {
					
					String s = DialogUtils.inputDialog(panel, "0", LangRoAll.valoareIncarcaCasa);
					if (!Validators.correctDouble(s)){
						DialogUtils.errorDialog(panel, "Valoare incorecta", LangRoAll.nuPotContinua);
						return;
					}
					double value = Utils.parseDouble(s);
					logic.introduNumerar(value);
				}
			});
			result.add(incarcaCasaButton, c);
		}
		
		c.gridy = 0;
		c.gridx = 5;
		JButton facturare = new JButton(LangRoAll.factura);
		facturare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector newData =  new Vector();
				// With no order nothing happens. Otherwise the note rows are fetched by the order
				// id under the key id_order_key and handed to the invoice dialog together with the
				// order's client.
				if (order !=null){
					Hashtable h = new Hashtable();
					h.put("id_order_key", order.getId());
					
					newData = logic.getNote(h, true, 1);
					
					new AddFacturaDialog(true, result, newData, order.getIdClient(), null);
				}
			}
		});
		result.add(facturare, c);
		
		c.gridy = 1;
		c.gridheight = 1;
		JButton client = new JButton(LangRoAll.client); 
		ClientEditPanelProvider provider = new ClientEditPanelProvider(){
			public PersFizicaAddEditPanel getPfPanel(){
				return new PersFizicaAddEditPanel();
			}
			public PersJuridicaAddEditPanel getPjPanel(){
				return new PersJuridicaAddEditPanel();
			}
		};
		client.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// An order is created before the dialog opens, so a client can be set on an empty
				// table.
				createOrderIfNull();
				ClientSelectDialog dia = new ClientSelectDialog(GuiUtils.currentFrame);
				int sel = dia.getSelected();
				Client c = dia.getSelectedClient();
				// sel -1 means no existing client was picked; if the dialog asks for a new one,
				// the confirmation picks the panel type and the created client's id becomes sel.
				// The answer is passed negated to the same flag that the call above fills with c
				// instanceof ClientPersJuridica. The client is stored on the order only when sel
				// ends other than -1.
				if (sel!=-1){
					if (config.showClientEditDialogAtClientSelection){
						ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance() , c, c instanceof ClientPersJuridica, provider);
					}
				}else{
					if (dia.isMustAdd()){
						boolean pf = DialogUtils.confirmDialog(panel, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
						ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !pf, provider);
						sel = cDia.getClientId();
					}
				}
				if (sel != -1){
					logic.setClientForOrder(order, sel, dia.getSelectedAdresa());
					setClientText();
				}
			}
		});
		
		
		
		result.add(client, c);
		
		c.gridy = 0;
		c.gridx = 6;
		c.gridheight = 1;
		fidelitate = new JButton(LangRoAll.fidelitate);
		fidelitate.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				User supervizor = null;
				if (config.passwordForFidelitate){
					supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}

				if (supervizor != null || !config.passwordForFidelitate){
					// The card code read here picks a client and a promotion, and an unknown card
					// returns null and changes nothing. main gets focus back after the modal
					// dialog closes.
					CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
					dialog.setVisible(true);
					main.requestFocus();
					ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(dialog.getCodAutentificare());
					if (cpv !=null){
						createOrderIfNull();
						// For an order marked for payment the card is read but not applied.
						// Otherwise the ids are set both on the in-memory order and through logic,
						// so the labels show them at once.
						if (!order.isLaPlata()){
							order.setIdPromotie(cpv.getIdPromotie());
							order.setIdClient(cpv.getIdClient());
							logic.setClientAndPromotionForOrder(order, cpv.getIdClient(), cpv.getIdPromotie());
							setPromotionText();
							setClientText();
						}
					}
				}
			}
		});
		result.add(fidelitate, c);
		
		
		c.gridy = 1;
		promotie = new JButton(LangRoAll.promotie);
		promotie.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				User supervizor = null;
				if (config.passwordForPromo){
					supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}
				if (supervizor != null || !config.passwordForPromo){
					// Only fidelity promotions are listed. The selection is stored both through
					// logic and on the in-memory order, so setPromotionText reads the new id.
					createOrderIfNull();
					if (!order.isLaPlata()){
						Vector promotii = ro.ixsanix.promo.PromotionLogic.getInstance().getFidelitatePromotions();
						if (promotii.size()>0){
							PromotiiDialog dialog = new PromotiiDialog(4, promotii);
							int idPromotie = dialog.getSelected();
							logic.setPromotionForOrder(order, idPromotie);
							order.setIdPromotie(idPromotie);
							setPromotionText();
						}
					}
				}
			}
		});
		result.add(promotie, c);
		
		c.gridx = 7;
		c.gridy = 0;
		servireButton = new JButton(LangRoAll.servire);
		servireButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The serving order chosen here goes onto every sale added until idServire is
				// reset. When no serving orders are defined, the button does nothing.
				Vector os = logic.getOrdineServire(-1);
				if (os.size() > 0){
					OrdineServireDialog dia = new OrdineServireDialog(5, os);
					idServire = dia.getIdServire();
					dia.dispose();
					setServireButtonText();
				}
			}
		});
		result.add(servireButton, c);
		
		
		c.gridy = 1;
		platouButton = new JButton("<html><center>Platou start<br>&nbsp;</center></html>");
		platouButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Each press toggles platou. A start takes the next id: when platouId is -1 it
				// first reads the order's highest. Example: with 3 stored, the new platou gets 4,
				// and a second start on the same screen gets 5.
				if (platou){
					platou = false;
				}else{
					platou = true;
					if (platouId == -1){
						platouId = logic.getMaxPlatouIdForOrder(order);
					}
					platouId++;
				}
				setPlatouButtonText();
			}
		});
		result.add(platouButton, c);
		
		return result;
	}

	/**
	 * Shows the chosen serving order's name in red, or the plain label when idServire is -1.
	 */
	private void setServireButtonText() {
		if (idServire != -1){
			String servire = logic.getOrdineServireName(idServire);
			servireButton.setText("<html>Servire <strong><font color=\"red\">"+servire+"</font></strong></html>");
		}else{
			servireButton.setText("<html>Servire</html>");
		}
	}

	private void setPlatouButtonText() {
		if (platou){
			platouButton.setText("<html><strong><font color=\"red\">Platou gata</font></strong></html>");
		}else{
			platouButton.setText("<html>Platou start</html>");
		}
	}

	
	/**
	 * An empty name set means no filter, so every section is offered.
	 */
	private Vector getSectiiRow() {
		if (sectiiNames.size()>0){
			return logic.getSectiiInSet(sectiiNames); 
		}else{
			return logic.getSectii();
		}
	}
	
	/**
	 * Second selector level in the full mode: the categories of the picked section. A null or
	 * non-section selection yields an empty Vector and a debug log rather than an exception.
	 */
	private Vector getSubcategoriesRow(Object selection){
		Vector subcats = new Vector();
		if (selection != null){
			if (selection instanceof Sectie){
				Sectie c = (Sectie) selection;
				subcats = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(c.getId());
				if (subcats.size() == 0){
					Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \"" + selection + "\"");
				}
			}else{
				Logger.logDebug(this, "getSubcategoriesRow class cast, received \"" + selection + "\"");
			}
			
		}else{
			Logger.logDebug(this, "getSubcategoriesRow selection is null");
		}
		return subcats;
		
	}
	
	/**
	 * Product level: the products of the picked category. As with categories, a null or wrong-type
	 * selection gives an empty Vector and a debug log.
	 */
	private Vector getProductsRow(Object selection){
		Vector products = new Vector();
		if (selection != null){
			if (selection instanceof Categorie){
				Categorie sc = (Categorie) selection;
				products = NomeclaturaLogic.getInstance().getProductsForCategorie(sc);
				if (products.size() == 0){
					Logger.logDebug(this, "getProductsRow returned 0 for selection \"" + selection + "\"");
				}
			}else{
				Logger.logDebug(this, "getProductsRow class cast, received \"" + selection + "\"");
			}
			
		}else{
			Logger.logDebug(this, "getProductsRow selection is null");
		}
		return products;
	}
	
	/**
	 * Handles a product tap from the selector. Tapping the same product again adds 1, so three
	 * taps give 3, while a different product restarts from 1. It also forgets any selected row, so
	 * OK then adds a new sale.
	 */
	private void productChosen(Object selection){
		// A payment being entered on an open order blocks product taps; with no order, payment
		// mode is simply dropped.
		if (kb_mode == KB_PLATA_MODE){
			//finalizam modul plata
			if (order != null){
				DialogUtils.errorDialog(this, "Finalizati modul de plata, apasand pe OK", LangRoAll.nuPotContinua);
				return;
			}else{
				kb_mode = KB_CANT_MODE;
				setSelectie(selectie, "");
			}
		}
		Product p = (Product) selection;
		if (!p.equals(produsCurent)){
			cantitateCurenta = 0;
		}
		produsCurent = p;
		entry = null;
		cantitateCurenta ++;
		
		// Tap counts are shown with truncFormat, while typed digits use notruncFormat.
		String string = truncFormat.format(cantitateCurenta);
		
		setSelectie(selectie, string);
	}

	/**
	 * Builds the product selector. The full provider walks sections, categories and products, and
	 * the simple one starts at all categories. The level after products returns no row: it passes
	 * the tapped product to productChosen and returns null.
	 */
	private Selector getBottomPanel() {
		DataProvider fullDataProvider = new DataProvider(){
			public Vector getData(int level, Object selection){
				// Any selector navigation disables retur, so a pending row correction is dropped
				// as soon as the user goes back to the product list.
				disableCorrectionButtons();
				switch (level){
					case 0:
						return getSectiiRow();
					case 1:
						return getSubcategoriesRow(selection);
					case 2:
						return getProductsRow(selection);
					case 3:
						productChosen(selection);
						return null;
				}
				return new Vector();
			}
			
		};
		DataProvider simpleDataProvider = new DataProvider(){
			public Vector getData(int level, Object selection){
				disableCorrectionButtons();
				switch (level){
					case 0:
						return NomeclaturaLogic.getInstance().getCategoriiForcedOrder(-1);
					case 1:
						return getProductsRow(selection);
					case 2:
						productChosen(selection);
						return null;
				}
				return new Vector();
			}
			
		};
		Selector sel = null;
		if (config.touchShowCategoriesInSelector){
			sel = new Selector(fullDataProvider, config.touchSelectorFontSize, config.selectorShowStartButton, config.touchSelectorItemsPerLine, config.touchSelectorLinesPerPage, config.selectorHtmlButtons);
		}else{
			sel = new Selector(simpleDataProvider, config.touchSelectorFontSize, config.selectorShowStartButton, config.touchSelectorItemsPerLine, config.touchSelectorLinesPerPage, config.selectorHtmlButtons);
		}
		return sel;
	}

	private JPanel getRightPanel() {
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
		// Shows the pending entry as value * label: the product name in quantity mode, the payment
		// type's label in payment mode.
		selectie = new JLabel();
		selectie.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		selectie.setForeground(Color.RED);
		result.add(selectie, c);
		c.gridy++;
		result.add(new JLabel(""), c);
		final JPanel panel = this;
		c.gridy++;
		VirtualKeypad kp  = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize); 
		kp.addKeypadListener(new KeypadListener(){

			public void decimalPressed() {	}
			
			// Digits enter from the right, like on a cash register. With 2 decimals, pressing 1,
			// 5, 0 gives 0.01, then 0.15, then 1.5; with 0 decimals, 1 then 2 give 12.
			public void keypadPressed(int digit){
				String temp;
				double n;
				switch (kb_mode){
					case KB_CANT_MODE:
						n = digit * Math.pow(10, -(int) decimals);
						cantitateCurenta = cantitateCurenta * 10 + n;
						temp = notruncFormat.format(cantitateCurenta);
						setSelectie(selectie, temp);
						break;
					// Payment amounts always use two decimals and are rounded after each digit so
					// float error stays out of the value. startEditSuma pre-fills the suggested
					// sum, so digits shift that sum: 45.50 followed by 1 becomes 455.01, and
					// backspace clears it to 0 first.
					case KB_PLATA_MODE:
						int deci = 2;
						n = digit * Math.pow(10, -deci);
						cantitateCurenta = cantitateCurenta * 10 + n;
						cantitateCurenta = FloatUtils.roundFloat(cantitateCurenta, deci);
						temp = Formatters.NUMBER_2DECIMALS_NO_TRUNC.format(cantitateCurenta);
						setSelectie(selectie, temp, tipPlata.getLabel());
						break;
				}
			}

			public void enterPressed() {
			}

			public void okPressed() {
				switch (kb_mode){
					case KB_CANT_MODE:
						//add sale
						if (entry == null){
							// A zero quantity adds nothing and leaves the selection as it is. With
							// a quantity but no product, only the reset below runs.
							if (cantitateCurenta == 0){
								return;
							}
							if (produsCurent !=null){
								int idPlatou = -1;
								if (platou){
									idPlatou = platouId;
								}
								
								int idPromotie = -1;
								
								long now = System.currentTimeMillis();
								Sale newSale = null;
								// The longer buildSale call carries the price override; -1 selects
								// the call without one.
								if (pretCurent != -1){
									newSale = logic.buildSale(produsCurent, 0, cantitateCurenta, preparareString, -1, idPlatou, idPromotie, -1, idServire, now, pretCurent,"",0);
								}else{
									newSale = logic.buildSale(produsCurent, 0, cantitateCurenta, preparareString, -1, idPlatou, idPromotie, -1, idServire, now, 0);
								}
								
								// The stock check uses the table's location. Declining the warning
								// returns before the reset, so the product and quantity stay
								// selected.
								if (VpConfig.getInstance().checkEnoughStock){
									boolean enoughStock = logic.enoughStockForSale(newSale, new Timestamp(now), table.getIdLocatie(), StockLogic.COMANDA_TYPE.EFECTUAT);
									if (!enoughStock){
										boolean ignoreStockWarning = DialogUtils.confirmDialog(panel, "Cantitate insuficienta pentru produsul " + produsCurent.getName() + ". Continuam", LangRoAll.confirmare);
										if (!ignoreStockWarning){
											return;
										}
									}
								}
								
								
								tm.addSale(newSale);
								alterPrice = false;
								pretCurent = -1;
							}
						}else{
							// For a selected row, the typed quantity is stored as its new quantity
							// and the row is passed to removeTempSale before the table redraws.
							entry.setCantitateNoua(cantitateCurenta);
							tm.removeTempSale(entry);
							tm.fireTableDataChanged();
						}
						// Every OK in quantity mode ends here: no product or row selected,
						// quantity 0, no preparation text, retur disabled and the total refreshed.
						produsCurent = null;
						entry = null;
						cantitateCurenta = 0;
						setSelectie(selectie, "");
						disableCorrectionButtons();
						resetPreparare();
						updateTotal();
						break;
					case KB_PLATA_MODE:
						if (tipPlata !=null){
							
							// Example with verificaPlati on: total 100, 60 already paid and 50
							// typed give 110 > 100, so confirmation is asked, and declining drops
							// the amount and leaves payment mode. order is non-null here because
							// startEditSuma enters this mode only when canRunOperations is true.
							if (VpConfig.getInstance().verificaPlati){
								double totalNow = logic.getTotalPlati(order.getId());
								if (cantitateCurenta + totalNow > tm.getTotal()){
									if (!DialogUtils.confirmDialog(panel, "Platile depasesc totalul notei. Continuam", LangRoAll.confirmare)){
										kb_mode = KB_CANT_MODE;
										setSelectie(selectie, "");
										return;
									}
									
								}
							}
							
							// When the payment type demands a comment, the input dialog repeats
							// until correctString accepts the text; the loop ends only then.
							String comment = "";
							boolean commentSet = false;
							//request comment for payment if necessary
							while (tipPlata.isRequestComment() && !commentSet){
								String s = DialogUtils.inputDialog(panel, "", LangRoAll.detalii);
								if (Validators.correctString(s)){
									commentSet = true;
									comment = s;
								}
							}
							
							// The Plata carries the type's id, the typed amount, its register
							// mapping and its label. Once it is stored, all payment labels are
							// rebuilt from the order's saved payments.
							Plata plata = new Plata(tipPlata.getId(), cantitateCurenta, tipPlata.getEcrMapping(), tipPlata.getLabel(), comment, 0);
							logic.addPlataToOrder(order, plata);
							Vector plati = PaymentLogic.getInstance().getPlatiForOrder(order.getId());
							TipPlataProvider.getInstance().updatePlatiLabels(plati, op);
						}
						//revenim la cod produs
						kb_mode = KB_CANT_MODE;
						setSelectie(selectie, "");
						break;
					default:
						kb_mode = KB_CANT_MODE;
						break;
				}
				
			}

			// Backspace clears the whole value rather than the last digit.
			public void backspace(){
				eraseQuantity();
			}
			
		});
		result.add(kp, c);
		c.gridwidth = 1;
		
		
		c.gridy++;
		c.gridx = 0;
		marcaj = new JButton("<html><center>Marcaj<br>&nbsp;</center></html>");
		marcaj.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Sending lines needs the business day open; nothing else runs otherwise.
				if (!EventsLogic.getInstance().isDayOpen(1)){
					DialogUtils.errorDialog( result,  "Va rog deschideti ziua", LangRoAll.nuPotContinua);
					return;
				}
				// An open platou is closed by clicking its button, so lines added later start
				// outside it.
				if (platou){
					platouButton.doClick();
				}
				boolean proto = protocol.isSelected();
				
				// Runs over every section from logic.getSectii(), not only sectiiNames, so
				// temporary sales of any section are sent, each section in its own productsSold
				// call. The order is created at the first section that has temporary sales.
				Collection categories = logic.getSectii();
				Iterator iter = categories.iterator();
				Sectie element;
				Vector toAdd;
				while (iter.hasNext()){
					element = (Sectie) iter.next();
					toAdd = logic.getTemporarySalesForCategory((Sectie) element, tm.getAllSales());
					if (toAdd.size() !=0){
						createOrderIfNull();
						logic.productsSold(toAdd, order, table, (Sectie) element, proto, null);
					}
				}
				
				// This reload needs an order. With no temporary sales and no open order,
				// order is still null at this point, so the reload is skipped.
				if (order != null){
					Vector s = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
					tm.updateTable(s);
				}
				disableCorrectionButtons();
				updateTotal();
				// The serving order is dropped after each send.
				idServire = -1;
				if (VpConfig.getInstance().logoutAtMarcaj){
					logout();
				}
			}
		});
		result.add(marcaj, c);
		
		
		
		c.gridx++;
		preparare = new JButton("<html><center>Preparare<br>&nbsp;</center></html>");
		preparare.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Preparation needs a product picked but not yet added. Each valid choice is
				// appended after a comma, and an empty or invalid choice clears the whole text.
				if (produsCurent == null){
					DialogUtils.errorDialog(result, "Selectati intai un produs nemarcat", LangRoAll.nuPotContinua);
					return;
				}
				
				Vector moduriPreparare = logic.getModuriPreparare();
				if (moduriPreparare.size()>0){
					ModPreparareDialog mpd = new ModPreparareDialog(4, moduriPreparare, produsCurent.getName());
					
					String newMpd = mpd.getModPreparare();
					if (!Validators.correctString(newMpd)){
						preparareString = "";
					}else{
						if (preparareString == null){
							preparareString = newMpd;
						}else{
							preparareString = preparareString + "," + newMpd;
						}
					}
				}
				
			}
		});
		
		result.add(preparare, c);
		
		c.gridy ++;
		c.gridx = 0;
		retur = new JButton("<html><center>Retur<br>&nbsp;</center></html>");
		retur.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				retur();
			}
		});
		result.add(retur, c);
		
		
		c.gridx++;
		String transferString =  "<html><center>Transfera<br>&nbsp;</center></html>";
		String transferStringStop =  "<html><center>Aici<br>&nbsp;</center></html>";
		transfer = new JButton("<html><center>Transfera<br>&nbsp;</center></html>");
		transfer.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The button's text holds the transfer state. The press showing transferString
				// remembers the source table and leaves for the plan; the press showing
				// transferStringStop, on the destination table's screen, runs the transfer.
				if (transfer.getText().equalsIgnoreCase(transferString)){
					User supervizor = null;
					if (config.passwordForTransfer){
						supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}			
					// Refused once the note is printed unless the config allows it. Without an
					// order, or when a required login fails, nothing happens.
					if (order != null && order.isLaPlata() && !config.allowTransferAfterNota){
						DialogUtils.errorDialog(panel, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
						return;
					}
					if ((supervizor != null || !config.passwordForTransfer) && order != null){
						transferSource = table;
						transfer.setText(transferStringStop);
						goToMese();
					}
				}else{
					// By now setTable has put the destination into table, and an order is opened
					// there if needed so the moved lines can be reloaded from it.
					createOrderIfNull();
					new TransferDialog(logic, transferSource, table);
					transferSource = null;
					transfer.setText(transferString);
					disableCorrectionButtons();
					tm.updateTable(logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));
					updateTotal();
				}
			}
		});
		result.add(transfer, c);
		
		disableCorrectionButtons();
		
		return result;
	}

	private void resetPreparare() {
		preparareString = "";
	}

	/**
	 * Hands the current order to main to show the table plan, dropping the serving order first.
	 */
	private void goToMese() {
		idServire = -1;
		main.plan(order);
		disableCorrectionButtons();
	}

	/**
	 * Opens an order from the table and waiter given to setTable, so it must not run before
	 * setTable. Later calls return the same order until incasat clears it.
	 */
	private Order createOrderIfNull() {
		if (order == null){
			order = logic.newOrder( table.getId(), waiter.getId() );
		}
		return order;
	}



	/**
	 * Resets the typed value to 0 and redraws the label for the current mode; in payment mode the
	 * label is the payment type's.
	 */
	private void eraseQuantity() {
		cantitateCurenta = 0;
		String t =  truncFormat.format(cantitateCurenta);
		switch (kb_mode){
			case KB_CANT_MODE:
				setSelectie(selectie, t);
				break;
			case KB_PLATA_MODE:
				setSelectie(selectie, t, tipPlata.getLabel());
				break;
		}
		
	}

	/**
	 * Hands the current order to main for logout after dropping the serving order.
	 */
	private void logout() {
		idServire = -1;
		main.logout(order);
		disableCorrectionButtons();
	}

	/**
	 * Takes back part of a selected row's sent quantity. It needs retur allowed in the config and
	 * a typed quantity above 0. The button is enabled only by the row-click handler, right after
	 * that handler sets entry.
	 */
	private void retur() {
		if (config.allowRetur && cantitateCurenta>0){
			User supervizor = null;
			
			if (config.passwordForStergereRetur){
				supervizor = (User) ro.ixsanix.users.UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			}
			if (supervizor == null && config.passwordForStergereRetur){
				DialogUtils.errorDialog(this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
			}else{
				// The amount is capped at what was sent: with 2 sent and 5 typed, 2 are returned.
				if (cantitateCurenta > entry.getCantitateMarcata()){
					cantitateCurenta = entry.getCantitateMarcata();
				}
				
				// The decrement is recorded against the supervisor when one logged in, otherwise
				// against the table's waiter.
				User u;
				if (supervizor!=null){
					u = supervizor;
				}else{
					u = waiter;
				}
				logic.decrementSale(order, entry, u, "", cantitateCurenta,table, null);
				
				//update tm
				if (entry.getCantitateMarcata() == 0d){
					// A row whose sent quantity drops to 0 is removed from the table model.
					tm.removeTempSale(entry);
				}
				tm.fireTableDataChanged();
				
				disableCorrectionButtons();
				updateTotal();
				produsCurent=null;
				eraseQuantity();
			}
		}
	}
	
	/**
	 * Retur is the only correction button here, and it is enabled again only by a row click.
	 */
	private void disableCorrectionButtons() {
		retur.setEnabled(false);
	}

	private void enableCorrectionButtons() {
		retur.setEnabled(true);
	}
	

	/**
	 * Labels the value with the current product's name, or with an empty name when no product is
	 * selected.
	 */
	private void setSelectie(JLabel selectie, String temp) {
		String prodString = "";
		if (produsCurent !=null){
			prodString = produsCurent.getName();
		}
		setSelectie(selectie, temp, prodString);
	}
	
	private void setSelectie(JLabel selectie, String temp, String prodString){
		String selText = temp + " * " + prodString;
		selectie.setText(selText);
	}

	private JPanel getMiddlePanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 1;
		
		// tm is first created here; the listeners built earlier in display read it only when they
		// fire.
		tm = new TouchOrderTableModel();
		JTable table = new JTable(tm);
		table.addMouseListener(new MouseListener(){

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			// Clicking a row makes it the target of the next OK or retur and resets the product
			// selector.
			public void mouseReleased(MouseEvent e) {
				JTable source = (JTable) e.getSource();
				int selRow = source.rowAtPoint(e.getPoint());
				if (selRow != -1){
					entry = (Sale) tm.getEntryAtRow(selRow);
					produsCurent = NomeclaturaLogic.getInstance().getProductById(entry.getIdProduct());
					cantitateCurenta = 0;
					selector.reset();
					// A row that already holds a new quantity shows it for editing. Otherwise the
					// value starts at 0 and retur is enabled, except on an order marked for
					// payment when deleting after the note is not allowed.
					if (entry.hasCantitateNoua()){
						cantitateCurenta = entry.getCantitateNoua();
					}else{
						if (order.isLaPlata() && !config.allowStergereAfterNota){
							
						}else{
							cantitateCurenta = 0;
							enableCorrectionButtons();
						}
					}
					String t =  truncFormat.format(cantitateCurenta);
					setSelectie(selectie, t);
				}
				
			}
			
		});
		
		TouchOrderColorProvider touchColor = new TouchOrderColorProvider(tm);
		
		CustomCellRenderer cellRender = new CustomCellRenderer(touchColor, tm);
		
		GuiUtils.updateJTableColumnSize(table, tm);
        GuiUtils.updateJTableRowSize(table, config.touchTableFontSize);
        TableColumnModel colModel = table.getColumnModel();
        Enumeration columns = colModel.getColumns();
        TableColumn column;
        // One renderer, coloured by TouchOrderColorProvider from the model, is set on every
        // column.
        while (columns.hasMoreElements()){
        	column = (TableColumn) columns.nextElement();
        	column.setCellRenderer(cellRender);
        }
        
        
        
        c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		JScrollPane scroll = new JScrollPane(table);
		result.add(scroll, c);
		
		
		c.gridy = 1;
		c.gridwidth = 2;
		c.weighty = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.EAST;
		result.add(buildTotalPanel(), c);
		return result;
	}

	/**
	 * Builds the total row: the total label, the payment-type buttons and a filler that takes the
	 * spare width. op lets TipPlataProvider work on the current order through this screen.
	 */
	private JPanel buildTotalPanel() {
		
		JPanel result  = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.NONE;
	    c.weighty = 1;
	    c.gridheight = 1;
	    c.gridwidth = 1;
	    c.insets = new Insets(2,2,2,2);
		
	    
	    c.gridy = 0;
	    c.weightx = 0;
	    
		c.gridx = 0;
		
		result.add(new JLabel(LangRoAll.total), c);
		
		c.gridx++;
		total = new JLabel("");
		result.add(total, c);
		
		op = new PlatiOperationsInterface(){
			
			// Payments can only be taken while an order exists.
			public boolean canRunOperations() {
				if (order == null){
					return false;
				}
				return true;
			}

			// Suggested sum for a payment type, computed by logic from the order and the table
			// model's total.
			public double getSumaForPlata(int elemId, int clientIndex) {
				return logic.getSumaForPlataNoPlataSkip(order, elemId, tm.getTotal(), clientIndex);
			}

			public void addPlata(Plata p) {
				logic.addPlataToOrder(order, p);
				Vector plati = PaymentLogic.getInstance().getPlatiForOrder(order.getId());
				TipPlataProvider.getInstance().updatePlatiLabels(plati, op);
			}

			public double getTotal() {
				return tm.getTotal();
			}

			// This screen doesn't split payments by client, and its filter accepts every payment
			// type.
			public int getClientIndex() {
				return -1;
			}

			public boolean filterTipPlata(TipPlata toFilter) {
				return true;
			}
			
		};
		
		final Component panel = this;
		c.gridx++;
		JPanel platiPanel = TipPlataProvider.getInstance().buildPlatiPanel(this, op, new TipPlataButtonPushed(){
			// Pressing a payment button switches the keypad into payment mode with the suggested
			// sum pre-filled; with no order it shows an error instead.
			public void startEditSuma(TipPlata plata){
				if (op.canRunOperations()){
					kb_mode = KB_PLATA_MODE;
					cantitateCurenta = logic.getSumaForPlataNoPlataSkip(order, plata.getId(), tm.getTotal(), 0);
					tipPlata = plata;
					String t =  Utils.getString2Decimals(cantitateCurenta);
					setSelectie(selectie, t, tipPlata.getLabel());
				}else{
					DialogUtils.errorDialog(panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
				}
			}
		});
		result.add(platiPanel, c);
		
		c.weightx = 1;
		c.gridx++;
		result.add(new JLabel(""), c);
		result.setBorder(new TitledBorder("-"));
		return result;
	}
	
	/**
	 * Points the screen at a table, its waiter and its order, which is null for an empty table. It
	 * resets the platou state and refreshes every field; createOrderIfNull and marcaj rely on
	 * table and waiter being set here.
	 */
	public void setTable(Table t, User w, Order o){
		order = o;
		waiter = w;
		table = t;
		platou = false;
		// -1 tells the platou button to read the order's highest platou id when first started.
		platouId = -1;
		if (o!=null){
			platouId = logic.getMaxPlatouIdForOrder(o);
		}
		platouButton.setText(LangRoAll.platouStart);
		setFields(t, w);
	}

	/**
	 * Refreshes labels, buttons and the sales table from order. The time shown is the order's
	 * start, or the current time for an empty table.
	 */
	private void setFields(Table t, User w) {
		TipPlataProvider.getInstance().cleanPlatiLabel1();
		Date d = new Date();
		if (order!=null){
			d = new Date(order.getStartTime());
		}
		String dateS = Formatters.TIME_FORMAT.format(d);
		tableNo.setText(logic.getFullNameForTable(t.getLabel(), t.getIdLocatie()) + " (" + dateS + ")");
		ospatar.setText(w.getLogin());
		if (order != null){
			// Button state follows the order's stage. After the note, incasat is on and marcaj is
			// off unless allowed; before it, marcaj is on and incasat off.
			if (order.isLaPlata()){
				incasat.setEnabled(true);
				if (!config.allowMarcajAfterNota){
					marcaj.setEnabled(false);
				}
			}else{
				incasat.setEnabled(false);
				marcaj.setEnabled(true);
			}
			protocol.setSelected(order.isProtocol());
			setProtocolColor();
			//update sales table here
			tm.updateTable(logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));
			Vector plati = PaymentLogic.getInstance().getPlatiForOrder(order.getId());
			TipPlataProvider.getInstance().updatePlatiLabels(plati, op);
		}else{
			// An empty table gets marcaj on, incasat off, protocol and fidelitate cleared and an
			// empty sales table.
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
	 * Shows the order's promotion label, or nothing when there is no order or its id matches no
	 * promotion.
	 */
	private void setPromotionText() {
		if (order != null){
			Promotion promo = PromotionLogic.getInstance().getPromotionById(order.getIdPromotie());
			if (promo!= null){
				String promoName = promo.getLabel();
				promoText.setText(promoName);
			}else{
				promoText.setText("");
			}
		}else{
			promoText.setText("");
		}
	}
	
	/**
	 * Shows the order's client, or nothing when there is no order or its id matches no client.
	 */
	private void setClientText() {
		if (order != null){
			Client c = ClientLogic.getInstance().getClientById(order.getIdClient());
			if (c!= null){
				clientText.setText(c.toString());
			}else{
				clientText.setText("");
			}
		}else{
			clientText.setText("");
		}
	}

	/**
	 * Needs a non-null order. Protocol orders get LocationPanel.PROTOCOL_COLOR, and all others get
	 * black.
	 */
	private void setProtocolColor() {
		if (order.isProtocol()){
			protocol.setForeground(LocationPanel.PROTOCOL_COLOR);
		}else{
			protocol.setForeground(Color.BLACK);
		}
	}
}
