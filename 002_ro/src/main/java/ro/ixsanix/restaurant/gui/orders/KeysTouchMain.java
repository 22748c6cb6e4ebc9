/*
 * Runs a Swing point-of-sale screen where an operator picks products and adds them as sales to the
 * open order of one of several numbered slots. Each slot is mapped to a table. A product is
 * identified from a code typed through key events, the product tree, the name combo or the keypad
 * "Cod" button, and the keypad value supplies the quantity. bonComanda writes each sale inside one
 * database transaction, then reloads it into the order table model. The payment buttons and
 * notaDePlata settle and close the order. The slot-keyed orders and tables maps, _currentSlot,
 * identified, pretCurent, waiter and the retur fields are the state shared by the handlers. The
 * constructor builds the components first and only then loads the tables and switches to slot 0 on
 * a separate thread.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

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
import ro.ixsanix.nomenclatura.gui.ProductPicturePanel;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.TipPlataButtonPushDefaultImpl;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Backup;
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
 * Also registers itself with RestLogic as the ScaleMessageConsumer, so weight readings arrive
 * through readQuantity.
 */
public class KeysTouchMain extends ReflectedJPanel implements CleanupRequired, ScaleMessageConsumer{
	
	/**
	 * Font sizes and layout sizes used only while the panels are built; changing them affects
	 * appearance only.
	 */
	private static final int 	TOP_PANEL_FONT_SIZE				=			20 	;
	private static final int 	TOP_PANEL_MAX_TEXT_SIZE				=			350 	;
	private static final int 	TABLE_FONT_SIZE						=			20 	;
	private static final int 	POPUP_FONT_SIZE						=			25 	;
	private static final int 	PRODUCTS_COMBO_FONT_SIZE			=			15 	;
	/**
	 * Width of the split pane divider between the product tree and the order area.
	 */
	private static final int 	DIVIDED_SIZE						=			20		;
	/**
	 * Passed to setResizeWeight, so the tree on the left gets 40% of any extra width and the order
	 * area on the right gets 60%.
	 */
	private static final double DIVIDER_WEIGHT						=			0.4	;
	private static final int 	PRODUCT_TREE_FONT_SIZE				=			15	;
	private static final int 	SCROLLBAR_SIZE						=			20		;
	private static final int 	KEYPAD_FONT_SIZE					=			25 		;
	
	/**
	 * Static, so every instance shares it; the constructor overwrites it from the
	 * "keystouchshowdot" setting before display() runs, and buildTotalPanel reads it to decide
	 * whether to add the clickable "   .   " label.
	 */
	private static boolean addWaiterName = true;

	
	RestLogic logic;
		
	/**
	 * Holds the product code being entered; updateProductTextNoCommit reads it, and a single space
	 * is written whenever the code is cleared.
	 */
	JLabel codValue;
	private JLabel total;
		private JLabel pretValue;
	private JMultilineLabel promoValue;
	private JMultilineLabel clientValue;
	private JMultilineLabel denumireValue;
	
	/**
	 * Rows shown for the current slot's order; its getTotal value feeds the total label, the
	 * payment operations and the non-negative check in notaDePlata.
	 */
	KeysTableModel _orderTableModel = null;
	JTable _orderTable = null;

	/**
	 * Null until loginUser succeeds; while it is null several menu items refuse to run, the add
	 * button only opens the login, and createOrderIfNullNotCommit creates no order.
	 */
	User waiter;
	/**
	 * Product matched by the last lookup of codValue, or null; the add button, Enter and the price
	 * menu item act on it.
	 */
	Product identified = null;
	
	//mapare comenzi-mese
	private Hashtable orders = new Hashtable();
	/**
	 * Slot index to Table, filled in the order returned by getUsedTables, so slot i is the i-th
	 * table of the used locations.
	 */
	private Hashtable tables = new Hashtable();

	/**
	 * Index of the slot whose order is displayed; nearly every handler reads the order and table
	 * through this key.
	 */
	int _currentSlot;
	
	/**
	 * Top panel that owns the key listener; handlers return focus here so typed keys keep reaching
	 * handleKey.
	 */
	private JPanel up;
	
	private PlatiOperationsInterface opInterface;
	
	/**
	 * Location names read by getUsedTables and sections read when the product tree is built;
	 * neither is assigned in this class.
	 */
	public static Vector locations;
	public static Vector sectii;
	private Vector allTables;
	
	/**
	 * Passed as the cumulate flag whenever the order's sales are loaded for display.
	 */
	boolean cumulateSales = false;
	
	/**
	 * Manual price override for the next sale; -1 means none, and updateProductTextNoCommit resets
	 * it to -1 on every product lookup, so an override set from the price menu lasts only until
	 * the next lookup.
	 */
	private float pretCurent = -1;
	
	/**
	 * Id of the category named "UndefinedC", or -1 if that category does not exist; Enter refuses
	 * products in this category.
	 */
	private int idCategorieUndefined = -1;
	
	private XComboBox produseCombo;
	private FilterableComboBoxModel produseComboModel;
	
	VirtualKeypad2 kp;
	
	private JButton productsAddButton;
	private JButton productsCancelButton;
	private JButton codButton;
	private JButton cantarButton;
	private JButton comenzi;
	
	/**
	 * Set by the Cantar button and cleared by readQuantity after one reading, so exactly one scale
	 * reading goes into the keypad per press.
	 */
	private boolean readFromCantar = false;
	
	/**
	 * Created only when keysShowProductPicture is set; code that uses it checks for null.
	 */
	private ProductPicturePanel ppp;
	
	/**
	 * While true, bonComanda negates quantities and only accepts products sold on idOrder, and
	 * switchTable refuses to change slots.
	 */
	private boolean isRetur = false;;
	/**
	 * Order whose sales may be returned in retur mode; -1 outside it.
	 */
	private int idOrder = -1;
	
	public KeysTouchMain(){

		logic = RestLogic.getInstance();
		
		// Read before init and display because buildTotalPanel consults addWaiterName while the
		// layout is built.
		addWaiterName = Config.getInstance().getBoolean("keystouchshowdot");
		
		// init must run first: display places _orderTable and the value labels that init creates.
		init();	
		
		display();
		
		// If the category is missing, idCategorieUndefined stays -1 and the check in handleKey
		// compares against -1.
		Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByName("UndefinedC");
		if(categorie != null) idCategorieUndefined = categorie.getId();
		
		RestLogic.getInstance().consumer = this;
		
		// Loads the tables and selects slot 0 after construction returns, following the same steps
		// as doStuff.
		new Thread(){
			
			public void run() {
				focus();
				
				allTables = getUsedTables();
				
				// No tables means no slots; the error is shown and no switchTable happens, so
				// handleKey later returns early because getTable(_currentSlot) is null.
				if(allTables.size() == 0){
					DialogUtils.errorDialog(KeysTouchMain.this, "Adaugati o comanda", LangRoAll.nuPotContinua);
				}
				else{
					// Slot keys are 0..n-1 in list order, e.g. three tables become slots 0, 1 and
					// 2, reachable with F1 to F3.
					for(int i = 0; i < allTables.size(); i++){
						Table table = (Table) allTables.elementAt(i);
						tables.put(i,table);
					}
					
					switchTable(0);
				}
				// Clears the keypad and the code and price labels that the slot switch may have
				// filled.
				kp.reset();
				
				codValue.setText(" ");
				pretValue.setText(" ");
			}
			
		}.start();
	}
	
	
	private void init(){
		codValue = new JLabel("");
		codValue.setFont(new Font(null,Font.PLAIN,TOP_PANEL_FONT_SIZE));
		denumireValue = new JMultilineLabel();
		denumireValue.setJustified(true);
		denumireValue.setMaxWidth(TOP_PANEL_MAX_TEXT_SIZE);
		
		denumireValue.setFont(new Font(null,Font.PLAIN,TOP_PANEL_FONT_SIZE));
		pretValue = new JLabel("");
		pretValue.setFont(new Font(null,Font.PLAIN,TOP_PANEL_FONT_SIZE));
		clientValue = new JMultilineLabel();
		clientValue.setFont(new Font(null,Font.PLAIN,TOP_PANEL_FONT_SIZE));
		promoValue = new JMultilineLabel();
		promoValue.setFont(new Font(null,Font.PLAIN,TOP_PANEL_FONT_SIZE));
			
		_orderTableModel = new KeysTableModel();
		_orderTable = new JTable(_orderTableModel);
		_orderTable.setFocusable(false);
		
		// Right-click on column 1 opens the activity log of the product in the currently selected
		// row, not in the row under the pointer.
		_orderTable.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent event) {
				TableColumnModel columnModel = _orderTable.getColumnModel();
				int clickedColumn = columnModel.getColumnIndexAtX(event.getX());  
				if (SwingUtilities.isRightMouseButton(event)) {
					if(clickedColumn == 1) {
						NomeclaturaLogic.getInstance().showActivityLog(KeysTouchMain.this , Product.TYPE_NAME, ((Sale)_orderTableModel.getRow(_orderTable.getSelectedRow())).getIdProduct());
					}
				}
			}
		});
		
	}
	
	/**
	 * Returns null for a slot with no loaded order; most callers test for that.
	 */
	final Order getOrder(int slot){
		Order ret = (Order)orders.get(slot);
		return ret;
	}
	
	final Table getTable(int slot){
		Table ret = (Table) tables.get(slot);
		return ret;
	}
	
	
	/**
	 * Shows the label of the order's promotion, or a blank when there is no order or no matching
	 * promotion.
	 */
	private void setPromotionText(){
		Order order = getOrder(_currentSlot);
		if(order != null){
			Promotion p = PromotionLogic.getInstance().getPromotionById(order.getIdPromotie());
			if(p != null){
				String s = p.getLabel();
				promoValue.setText(s);
			}
			else{
				promoValue.setText(" ");
			}
		}
		else{
			promoValue.setText(" ");
		}
		
		// Runs last, so a protocol order shows the protocol text instead of any promotion label.
		if(order != null && order.isProtocol()) promoValue.setText(LangRoAll.protocol);
	}
	
	/**
	 * Shows the order's client with that client's account details, or a blank. It then calls
	 * showPremiiPosibile, so each refresh (slot switch, client change, closing a bill) may pop the
	 * rewards dialog.
	 */
	private void setClientText(){
		if(getOrder(_currentSlot) != null){
			Client c = ClientLogic.getInstance().getClientById(getOrder(_currentSlot).getIdClient());
			if(c != null){
				clientValue.setText(c.toString() + " " + ClientLogic.getInstance().getDetaliiConturi(c.getId()));
				
				System.out.println(">> 1");
			}
			else{
				clientValue.setText(" ");
				System.out.println(">> 2");
			}
		}
		else{
			clientValue.setText(" ");
			System.out.println(">> 3");
		}
		
		
		showPremiiPosibile();
	}

	@Override
	public void cleanup() {

	}
	
	/**
	 * Top panel in row 0 with no vertical weight, and order table with totals in row 1 taking the
	 * remaining height. This column is the right side of a split pane whose left side is the
	 * product tree.
	 */
	private void display(){
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints mainPanelGridBag = new GridBagConstraints();
		mainPanelGridBag.insets = new Insets(2, 2, 2, 2);
		mainPanelGridBag.gridheight = 1;
		mainPanelGridBag.gridwidth = 1;
		mainPanelGridBag.anchor = GridBagConstraints.CENTER;
		mainPanelGridBag.fill = GridBagConstraints.BOTH;
		
		up = getUpPanel();
		mainPanelGridBag.weightx = 1.0;
		mainPanelGridBag.weighty = 0.0;
		mainPanelGridBag.gridx = 0;
		mainPanelGridBag.gridy = 0;
		mainPanel.add(up,mainPanelGridBag);	
		
		mainPanelGridBag.weightx = 1.0;
		mainPanelGridBag.weighty = 1.0;
		mainPanelGridBag.gridx = 0;
		mainPanelGridBag.gridy = 1;
		mainPanel.add(getRightPanel(),mainPanelGridBag);	
		
		JPanel treePanel = getTreePanel();
		treePanel.setFocusable(false);
		
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,treePanel,mainPanel);
		split.setResizeWeight( DIVIDER_WEIGHT);
		split.setDividerSize(DIVIDED_SIZE);
		split.setOneTouchExpandable(true);
		split.setFocusable(false);
		
		// Reuses the last constraints (fill BOTH, weight 1.0) so the split pane fills this panel.
		setLayout(new GridBagLayout());
		mainPanelGridBag.gridx = 0;
		mainPanelGridBag.gridy = 0;
		add(split,mainPanelGridBag);	
	}
	
	/**
	 * Builds the left column: the scrolled product tree, a full-width "Comenzi" slot chooser, then
	 * "Refresh" and "Optiuni" side by side.
	 */
	private JPanel getTreePanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints treePanelGridBag = new GridBagConstraints();
		treePanelGridBag.insets = new Insets(0, 0, 0, 0);
		treePanelGridBag.weightx = 1.0;
		treePanelGridBag.gridheight = 1;
		treePanelGridBag.gridwidth = 1;
		treePanelGridBag.anchor = GridBagConstraints.CENTER;
		treePanelGridBag.fill = GridBagConstraints.BOTH;
		// The tree and the Comenzi button span both columns; the two lower buttons take one column
		// each.
		treePanelGridBag.gridwidth = 2;

		Font font = new Font(null, Font.PLAIN, PRODUCT_TREE_FONT_SIZE);
		final ProductTreePanel productTreePanel = new ProductTreePanel(sectii,font);
		JScrollPane treeScrollPane = new JScrollPane();

		
		
		treePanelGridBag.gridx = 0;
		treePanelGridBag.gridy = 0;
		treePanelGridBag.weighty = 1.0;
		
		// Final copy so the Refresh listener can put a rebuilt tree into the same scroll pane.
		final JScrollPane treeScrollPantFinal = treeScrollPane;
		JTree tree = buildTree( productTreePanel);
		tree.setFocusable(false);
		treeScrollPane.setViewportView(tree);
		treeScrollPane.setFocusable(false);
		GuiUtils.setScrollSize(treeScrollPane, SCROLLBAR_SIZE);
		
		panel.add(treeScrollPane, treePanelGridBag);
		
		
		
		treePanelGridBag.gridy++;
		
		treePanelGridBag.gridx = 0;
		treePanelGridBag.weighty = 0.0;
		
		
		treePanelGridBag.gridwidth = 1;
		comenzi = new JButton("Comenzi");
		comenzi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// The chooser is always offered the numbers 1 to 4; the choice is turned into a
				// zero-based slot, e.g. choosing 3 switches to slot 2 and the button then reads
				// "Comanda 3". A choice with no table behind it makes switchTable return without
				// changing slots.
				Vector sempty = new Vector();
				sempty.add(1);
				sempty.add(2);
				sempty.add(3);
				sempty.add(4);

				int selected = new KeysTouchTableChooserDialog(4, sempty).getSelected();
				switchTable(selected-1);
			}
		});
		comenzi.setFocusable(false);
		treePanelGridBag.gridwidth = 2;
		panel.add(comenzi, treePanelGridBag);
		treePanelGridBag.gridwidth = 1;
		treePanelGridBag.gridy++;
		
		
		final JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Rebuilds the tree from the same ProductTreePanel with the current sections, then
				// reloads the combo so both reflect the product catalogue.
				treeScrollPantFinal.setViewportView(buildTree( productTreePanel));
				
				refreshProduseCombo();
			}
		});
		refresh.setFocusable(false);
		panel.add(refresh, treePanelGridBag);
		treePanelGridBag.gridx++;

		final JButton optiuni = new JButton("Optiuni");
		optiuni.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The popup is rebuilt on each click, so config flags and the account types list
				// are read again every time it opens.
				buildOptiuniPopup().show(optiuni, 0, 50);
			}
		});
		optiuni.setFocusable(false);
		panel.add(optiuni, treePanelGridBag);		
		
		return panel;
	}
	
	
	/**
	 * Entering retur mode needs a valid integer order id that exists in the database; on any
	 * failure the method returns before isRetur changes, so the previous mode remains. Leaving
	 * retur mode clears idOrder.
	 */
	private void switchReturMode(boolean retur){
		if(retur){
			KeysTouchMain parent = this;
			String input = DialogUtils.inputDialog(parent, "", "Introduceti ID ORDER");
			if(!Validators.correctInteger(input)){
				DialogUtils.errorDialog(parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
				return;
			}
			int aidOrder = Integer.parseInt(input);
			Order order = RestLogic.getInstance().getOrderById(aidOrder);
			if(order == null){
				DialogUtils.errorDialog(parent, "ID ORDER negasit in baza de date", LangRoAll.nuPotContinua);
				return;
			}
			idOrder = aidOrder;
		}
		else{
			idOrder = -1;
		}
		isRetur = retur;
	}
	
	/**
	 * Builds the options popup. Items guarded by VpConfig flags appear only when the flag is set;
	 * login, keyboard, backup and exit are always present.
	 */
	private JPopupMenu buildOptiuniPopup(){
		
		final KeysTouchMain parent = this;
		
		Font menuItemFont = new Font(null, Font.BOLD, POPUP_FONT_SIZE);
		
		final JPopupMenu ret = new JPopupMenu();		

		JMenuItem loginMi = new JMenuItem(LangRoAll.utilizator);
		loginMi.setFocusable(false);
		loginMi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				loginUser();
			}
		});
		loginMi.setFont(menuItemFont);
		ret.add(loginMi);
		
		JMenuItem openKbAppMi = new JMenuItem("Tastatura");
		openKbAppMi.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs the configured external command; an IOException is only logged, and focus
				// then moves to the product combo so typed text lands there.
				String command = VpConfig.getInstance().virtualkeyboardCommand;
				try {
					Runtime.getRuntime().exec(command);
				} catch (IOException e1) {
					Logger.logException(this, e1);
				}
				produseCombo.requestFocus();
			}
		});
		openKbAppMi.setFont(menuItemFont);
		ret.add(openKbAppMi);
		
		ret.add(new JSeparator());
		
		// Offered only when the cash register reports it is ready for cash input; a value that is
		// not a valid float is rejected with an error.
		if(logic.getCashRegister().numerarInputReady()){
			JMenuItem incarcaCasaMi = new JMenuItem(LangRoAll.incarcaCasa);
			incarcaCasaMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					String s = DialogUtils.inputDialog((JComponent)parent, "0", LangRoAll.valoareIncarcaCasa);
					if(Validators.correctFloat(s)){
						float value = Float.parseFloat(s);
						logic.introduNumerar(value);
					}
					else{
						DialogUtils.errorDialog((JComponent)parent, "Valoare incorecta", LangRoAll.nuPotContinua);
					}
				}
			});
			incarcaCasaMi.setFont(menuItemFont);
			ret.add(incarcaCasaMi);
		}
		
		ret.add(new JSeparator());
		
		if(VpConfig.getInstance().showKeysReturButton){
			JMenuItem navigateMi = new JMenuItem(LangRoAll.retur);
			navigateMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Toggles retur mode; the prompt for an order id appears only when switching
					// it on.
					switchReturMode(!isRetur);
				}
			});
			navigateMi.setFont(menuItemFont);
			ret.add(navigateMi);
		}
		
		if(VpConfig.getInstance().showAdminButton){
			JMenuItem adminMi = new JMenuItem(LangRoAll.administrare);
			adminMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					doAdminLogin();
				}
			});
			adminMi.setFont(menuItemFont);
			ret.add(adminMi);
		}
		
		JMenuItem forceBackupMI = new JMenuItem("Backup");
		forceBackupMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(DialogUtils.confirmDialog((JComponent)parent, "Aceasta operatie poate dura mult si trebuie executata cand procesorul este nefolosit, ( programul nu proceseaza stocurile ). Continuam", LangRoAll.confirmare)){
					// Reports success or failure from the boolean result of the backup call.
					boolean backedUp = Backup.backup(true, "fortat", false);
					if(backedUp){
						DialogUtils.okDialog((JComponent)parent, "FORCE BACKUP DONE", LangRoAll.succes);
					}
					else{
						DialogUtils.errorDialog((JComponent)parent, "FORCE BACKUP FAILED !! Incercati din nou cand sistemul este IDLE ( nefolosit ) si daca eroarea persista consultati suportul tehnic!", LangRoAll.operatieEsuata);
					}
				}
			}
		});
		forceBackupMI.setFont(menuItemFont);
		ret.add(forceBackupMI);
		
		if(VpConfig.getInstance().showSearaButton){
			JMenuItem raportSeara = new JMenuItem(LangRoAll.seara);
			raportSeara.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// With touch2AllowSearaReportByWaiters the logged-in waiter prints; otherwise
					// a fresh login is required and the user must belong to group_bo_users.
					boolean allowed = false;
					User reportUser = null;
					if(VpConfig.getInstance().touch2AllowSearaReportByWaiters){
						if(waiter != null){
							allowed = true;
							reportUser = waiter;
						}
						else{
							DialogUtils.okFocusEaterDialog(LangRoAll.neautentificat, LangRoAll.nuPotContinua);							
						}
					}
					else{
						reportUser = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords, true);
						if(reportUser == null){
							DialogUtils.okFocusEaterDialog( LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
							return;
						}
						if(!UsersLogic.getInstance().isUserInGroup(reportUser.getId(), "group_bo_users")){
							DialogUtils.okFocusEaterDialog( LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
							return;
						}
						allowed = true;
					}
					
					if(allowed){
						GuiUtilsRest.searaButtonPressed((JComponent)parent, logic, whatToPrint, reportUser);
						// In piratMode, whatToPrint is set to 2 after each printed report, so
						// later reports use that value.
						if(VpConfig.getInstance().piratMode){
							whatToPrint = 2;
						}
					}
				}
			});
			raportSeara.setFont(menuItemFont);
			ret.add(raportSeara);
		}

		
		if(VpConfig.getInstance().showXButton){
			
			JMenuItem raportX = new JMenuItem("X");
			raportX.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Without a logged-in waiter nothing happens. With one, either that waiter
					// prints directly, or a group_bo_users login is demanded, depending on
					// touch2AllowXReportByWaiters.
					boolean allowed = false;
					User reportUser = null;
					if(waiter != null){
						if(VpConfig.getInstance().touch2AllowXReportByWaiters){
							allowed = true;
							reportUser = waiter;							
						}
						else{
							reportUser = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							if(reportUser == null){
								DialogUtils.okFocusEaterDialog( LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
								return;
							}
							if(!UsersLogic.getInstance().isUserInGroup(reportUser.getId(), "group_bo_users")){
								DialogUtils.okFocusEaterDialog( LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
								return;
							}
							allowed = true;
						}
					}
					
					if(allowed){
						try{
							// The report location is derived from all locations; the print is
							// committed, an SQLException is logged and ends the handler, and the
							// connection is released in both cases.
							int raport = RestLogic.getIdLocatieForXZReports(logic.getLocations());
							logic.printX(whatToPrint, reportUser, raport);
							if(VpConfig.getInstance().piratMode){
								whatToPrint = 2;
							}
							ConnectionPool.getInstance().commit();
						}
						catch(SQLException e){
							Logger.logException(this, e);
							return;
						}
						finally{
							ConnectionPool.getInstance().releaseConnection();
						}
					}
				}
			});
			raportX.setFont(menuItemFont);
			ret.add(raportX);
		}
		
		ret.add(new JSeparator());
		
		if(VpConfig.getInstance().showPromoButton){
			JMenuItem promoMi = new JMenuItem(LangRoAll.promotie);
			promoMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if(waiter == null){
						DialogUtils.errorDialog((JComponent)parent, "Utilizator neautentificat", LangRoAll.nuPotContinua);
						return;
					}
					User promoUser = null;
					// With passwordForPromo an admin login must succeed; otherwise the promotion
					// is chosen directly.
					boolean needAdmin = VpConfig.getInstance().passwordForPromo ;
					if(needAdmin){
						promoUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if( promoUser != null || !needAdmin){
						// The return value is ignored because the method returns null when the
						// slot already has an order, so the order is read again through getOrder.
						createOrderIfNullCommit(_currentSlot);
						if(!getOrder(_currentSlot).isLaPlata()){
							Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
							if(promotii.size() > 0){
								int promoId = new PromotiiDialog(4, promotii).getSelected();
								// Saves the promotion through the logic and copies it into the
								// cached Order so setPromotionText shows it without a reload.
								logic.setPromotionForOrder(getOrder(_currentSlot), promoId);
								getOrder(_currentSlot).setIdPromotie(promoId);
								setPromotionText();
							}
						}
					}
				}
			});
			promoMi.setFont(menuItemFont);
			ret.add(promoMi);
		}
		if(VpConfig.getInstance().showFidelitateButton){
			JMenuItem gpMi = new JMenuItem(LangRoAll.fidelitate);
			gpMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if(waiter == null){
						DialogUtils.errorDialog((JComponent)parent, "Utilizator neautentificat", LangRoAll.nuPotContinua);
						return;
					}
					User fidUser = null;
					if(VpConfig.getInstance().passwordForFidelitate){
						fidUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					// Stops when an admin password is required and the login failed.
					if(fidUser == null && VpConfig.getInstance().passwordForFidelitate) return;
					
					CardInputDialog cd = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
					cd.setVisible(true);
					
					// Looks up the client and promotion linked to the entered card; an unknown
					// card changes nothing.
					ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(cd.getCodAutentificare());
					if(cpv != null){
						createOrderIfNullCommit(_currentSlot);
						// An order already at payment is left unchanged, both for promotion and
						// client.
						if(!getOrder(_currentSlot).isLaPlata()){
							getOrder(_currentSlot).setIdPromotie(cpv.getIdPromotie());
							getOrder(_currentSlot).setIdClient(cpv.getIdClient());
							logic.setClientAndPromotionForOrder(getOrder(_currentSlot) , cpv.getIdClient() , cpv.getIdPromotie());
							
							setPromotionText();
							setClientText();
						}
					}
				}
			});
			gpMi.setFont(menuItemFont);
			ret.add(gpMi);
		}
		
		if(VpConfig.getInstance().showProtocolButton){
			final JMenuItem protMi = new JMenuItem(LangRoAll.protocol);
			protMi.setFont(menuItemFont);
			ret.add(protMi);
			protMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					
					User user = null;
							
					if(VpConfig.getInstance().passwordForProtocol){
						user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true);
					}
					
					if(user == null && VpConfig.getInstance().passwordForProtocol) return;
					
					Order o = getOrder(_currentSlot);
					
					// An order is created only when the slot has none; if that fails (for example
					// with no waiter), o stays null and only the label refresh runs.
					if(o == null) o = createOrderIfNullCommit(_currentSlot);
					
					if(o != null){
						// The protocol flag is flipped in the database and on the cached Order,
						// except for orders already at payment or cashed.
						if(!o.isLaPlata() && !o.isIncasat()){
							boolean newProtocol = !o.isProtocol();
							logic.setProtocolForOrder(o, newProtocol);
							o.setProtocol(newProtocol);
						}						
					}
					
					setPromotionText();
				}
			});
		}
		
		ret.add(new JSeparator());
		
		if(VpConfig.getInstance().showClientButton){
			JMenuItem clientMi = new JMenuItem(LangRoAll.client);
			final ClientEditPanelProvider ceDialogPanelProvider = new ClientEditPanelProvider() {
				@Override
				public PersFizicaAddEditPanel getPfPanel() {
					return new PersFizicaAddEditPanel();
				}
				public PersJuridicaAddEditPanel getPjPanel() {
					return new PersJuridicaAddEditPanel();
				}
			};

			clientMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if(waiter == null){
						DialogUtils.errorDialog((JComponent)parent, "Utilizator neautentificat", LangRoAll.nuPotContinua);
						return;
					}
					// Ensures the slot has an order before a client is attached to it.
					createOrderIfNullCommit(_currentSlot);
					ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame);
					int selectedId = csd.getSelected1();
					Client client = csd.getSelectedClient1();

					// An existing client is taken as chosen. When the dialog asks to add one
					// instead, a yes answer to the confirm means a legal person, and the id of the
					// created client is used.
					if(selectedId != -1){
						if(VpConfig.getInstance().showClientEditDialogAtClientSelection){
							ClientEditDialog ced = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance() , client , client instanceof ClientPersJuridica, ceDialogPanelProvider);
						}
					}
					else{
						if(csd.isMustAdd1()){
							boolean isPJ = DialogUtils.confirmDialog((JComponent)parent, "Adaugam persoana juridica", LangRoAll.persFizicaJuridica);

							ClientEditDialog ced = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance() , null , isPJ, ceDialogPanelProvider);
							selectedId = ced.getClientId();							
						}
					}
					// selectedId stays -1 when nothing was chosen or created, and then the order
					// keeps its client.
					if(selectedId != -1){
						logic.setClientForOrder(getOrder(_currentSlot), selectedId, csd.getSelectedAdresa());
						setClientText();
					}
				}
			});
			clientMi.setFont(menuItemFont);
			ret.add(clientMi);
		}
		
		if(VpConfig.getInstance().showFacturaButton){
			JMenuItem invoiceMi = new JMenuItem(LangRoAll.factura);
			invoiceMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if(waiter == null){
						DialogUtils.errorDialog((JComponent)parent, "Utilizator neautentificat", LangRoAll.nuPotContinua);
						return;
					}
					if(getOrder(_currentSlot) != null){
						// Loads the order's notes by id_order_key and opens the invoice dialog
						// only when there is at least one sale.
						Hashtable filter = new Hashtable();
						filter.put("id_order_key", getOrder(_currentSlot).getId());
						Vector sales = logic.getNote(filter, true, 1);
						if(sales.size() > 0){
							new AddFacturaDialog(true, (JComponent) parent, sales, getOrder(_currentSlot).getIdClient(), null);
						}							
					}					
				}
			});
			invoiceMi.setFont(menuItemFont);
			ret.add(invoiceMi);
		}
		ret.add(new JSeparator());

		if(VpConfig.getInstance().showPriceButton){
			JMenuItem priceMi = new JMenuItem(LangRoAll.pret);
			priceMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					
					// Needs an identified product; the dialog starts at the current price, and a
					// valid entry becomes pretCurent and is shown with " LEI", e.g. typing 12.5
					// shows "12.50 LEI". Invalid input resets the override to -1.
					if(identified == null){
						DialogUtils.errorDialog((JComponent)parent, "Selectati un produs", LangRoAll.nuPotContinua);
						pretCurent = -1;
						return;
					}
					
					pretCurent = logic.getPriceForProductCommit(identified.getId(), DateUtils.getCurrentTimestamp());
					String s = DialogUtils.inputDialog((JComponent)parent, Utils.getString2Decimals(pretCurent), "Pret pentru " + identified.getName());
					if(Validators.correctFloat(s)){
						pretCurent = Float.parseFloat(s);
						pretValue.setText(Utils.getString2Decimals(pretCurent) + " LEI");
					}
					else{
						DialogUtils.errorDialog((JComponent)parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
						pretCurent = -1;
					}
				}
			});
			priceMi.setFont(menuItemFont);
			ret.add(priceMi);
		}
		
		ret.add(new JSeparator());
		
		if(VpConfig.getInstance().showIncarcaContButtons){
			Vector tipuriCont = ClientLogic.getInstance().getAllConturi();

			// One menu item per account type; t is final so each listener credits its own account
			// type.
			for( int i = 0; i < tipuriCont.size(); i++){
				final TipCont t = (TipCont)tipuriCont.elementAt(i);
				
				JMenuItem mnu = new JMenuItem("Incarca " + t.getLabel());
				mnu.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						Order order = getOrder(_currentSlot);
						if(order == null){
							order = createOrderIfNullCommit(_currentSlot);
						}
						if(order == null) return;
						
						int idClient = order.getIdClient();
						
						// The order must already have a client; -1 means none is set.
						if(idClient == -1){
							DialogUtils.errorDialog((JComponent)parent, "Selectati un client", LangRoAll.nuPotContinua);
							return;
						}
						
						User u = null;
						if(VpConfig.getInstance().passwordForIncarcareCont){
							u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords, true);
						} 
						if( u != null || !VpConfig.getInstance().passwordForIncarcareCont){

							// The suggested amount is the current price of the account type's
							// fictitious product, or empty when it has none (id 0 or less).
							String pricePred = "";
							if(t.getProdusFictiv() > 0){
								pricePred = Utils.getString2Decimals(logic.getPriceForProductCommit(t.getProdusFictiv(), DateUtils.getCurrentTimestamp()));
							}

							String s = DialogUtils.inputDialog((JComponent)parent  , pricePred, "Valoarea");
							try{
								if(Validators.correctFloat(s)){
									float sum = Float.parseFloat(s);
									// Records the transaction for any valid amount. A fiscal
									// receipt is offered only for a positive amount on an account
									// type with a fictitious product, after a payment type is
									// chosen.
									ClientLogic.getInstance().adaugaTranzactieClient(t.getId(), idClient, sum , LangRoAll.alimentareCont);
				
									if(t.getProdusFictiv() > 0 && sum > 0){
										if(DialogUtils.confirmDialog((JComponent)parent, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)){
											Vector plati = TipPlataProvider.getInstance().getTipPlata();
											TipPlata tp = new TipPlataChooser(4, plati).getSelected();
											RestLogic.getInstance().printBonFiscalAlimentareCont(t.getProdusFictiv(), sum, getTable(_currentSlot), waiter.getId(), idClient, tp);
										}
									}
				
									setClientText();
								}
							}
							catch (NumberFormatException e2){
								Logger.logException(this, e2);
							}
						}
						
					}
				});
				mnu.setFont(menuItemFont);
				ret.add(mnu);
			}
		}
		
		ret.add(new JSeparator());
		
		if(VpConfig.getInstance().keysShowIncarcaVanzariButton){
			JMenuItem mi = new JMenuItem("Incarca vanzari din XML");
			mi.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean ok = true;
					User importUser = null;
					// The logged-in waiter is used as the importing user; without one a login from
					// group_bo_users is required.
					if(waiter != null){
						importUser = waiter;
					}else{
						importUser = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						if(importUser == null){
							DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
							ok = false;
						}
						else{
							if(!UsersLogic.getInstance().isUserInGroup(importUser.getId(), "group_bo_users")){
								DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
								ok = false;
							}
						}
					}
					if(ok){
						Config c = Config.getInstance();
						// The XML path comes from the "importsaler" config key; URL and IO errors
						// are logged and the import is abandoned.
						String fname = c.get("importsaler");
						if(fname != null){
							try {
								RestLogic.getInstance().importSalesFromFiscalXML(fname, importUser, -1);
							} catch (MalformedURLException e1) {
								Logger.logException(this, e1);
							} catch (IOException e1) {
								Logger.logException(this, e1);
							}
						}
						else{
							DialogUtils.errorDialog(parent, "Proprietatea 'importsaler' nu este definita in config", LangRoAll.nuPotContinua);
						}
					}
				}
			});
			mi.setFont(menuItemFont);
			ret.add(mi);
		}
		
		ret.add(new JSeparator());
		
		if(VpConfig.getInstance().bonFiscalPrintCodFiscal){
			JMenuItem cf = new JMenuItem("Cod Fiscal");
			cf.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The fiscal code is stored only on the cached Order object; the warning
					// dialog tells the operator to print immediately.
					String init = getOrder(_currentSlot).getSimpleCodFiscal();
					String s = DialogUtils.inputDialog((JComponent)parent, init, "Introduceti codul fiscal, cu RO unde e cazul");
					getOrder(_currentSlot).setSimpleCodFiscal(s);
					DialogUtils.okDialog((JComponent)parent, "Tipariti bonul fiscal IMEDIAT, daca schimbati comanda trebuie introdus codul fiscal din nou !!", "ATENTIE");
				}
			});
			cf.setFont(menuItemFont);
			ret.add(cf);
		}		
		
		ret.add(new JSeparator());
		
		JMenuItem mnu = new JMenuItem(LangRoAll.exit);
		mnu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				User u = null;
				
				// With touch2PasswordForExit a successful admin login must come before the
				// confirmation.
				if(VpConfig.getInstance().touch2PasswordForExit){
					u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}
				
				if(u == null && VpConfig.getInstance().touch2PasswordForExit) return;
				
				boolean ok = DialogUtils.confirmDialog((JComponent)parent, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare);
				if(ok){
					Utils.systemExit();
				}
			}
		});
		mnu.setFont(menuItemFont);
		ret.add(mnu);
	
		return ret;
	}		
	
	/**
	 * When the current order has a client, shows the rewards that client can get for the order
	 * total; nothing is shown when the list is empty.
	 */
	private void showPremiiPosibile(){
		Order o = getOrder(_currentSlot);
		if(o != null){

			Client cl = ClientLogic.getInstance().getClientById(getOrder(_currentSlot).getIdClient());
			if(cl != null){
				float orderTotal = logic.getTotal(o);
				
				Vector premii = logic.getPremiiForClient(cl.getId(), orderTotal);
				if(premii.size() > 0){
					String msg = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
					DialogUtils.okDialog(this, msg, LangRoAll.premiiPosibile);
				}
			}			
		}
	}
	
	/**
	 * Refreshes the product list from sectii and takes the JTree from the panel, removing its
	 * icons. Clicking a leaf puts that product's barcode into codValue and runs the normal lookup,
	 * so a tree pick behaves like a typed code. Each rebuild adds a listener to the tree returned.
	 */
	private JTree buildTree(ProductTreePanel productTreePanel){
		productTreePanel.refreshProductList(sectii);
		JTree productsTree = productTreePanel.getProductTree();
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)productsTree.getCellRenderer();
		renderer.setLeafIcon(null);
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);
		
		productsTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				JTree tree = (JTree)event.getComponent();
				int selRow = tree.getRowForLocation(event.getX(), event.getY());
				TreePath selPath = tree.getPathForRow(selRow);
				// A click outside any row returns -1 here; selPath is not used in that case.
				if (selRow == -1) return;
			
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
				
				if (node.isLeaf()) {
					Product p = (Product) node.getUserObject();
					codValue.setText(p.getCodBare());
					updateProductTextCommit();
					
					up.requestFocus();
				}
			}
		});
		
		return productsTree;
	}
	
    /**
     * Builds the quantity keypad with Cod, Cantar and the cancel button under it and the add
     * button at the bottom. Enter on the keypad clicks the add button.
     */
    private JPanel getKeypadPanel() {
        JPanel keypadPanel = new JPanel(new GridBagLayout());

        GridBagConstraints keypadPanelGridBagConstraints = new GridBagConstraints();
        keypadPanelGridBagConstraints.insets = new Insets(2, 2, 2, 2);
        keypadPanelGridBagConstraints.weighty = 0.0;
        keypadPanelGridBagConstraints.gridheight = 1;
        keypadPanelGridBagConstraints.gridwidth = 3;
        keypadPanelGridBagConstraints.weightx = 1.0;
        keypadPanelGridBagConstraints.anchor = GridBagConstraints.CENTER;
        keypadPanelGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        keypadPanelGridBagConstraints.gridx = 0;
        keypadPanelGridBagConstraints.gridy = 0;
        
        kp = new VirtualKeypad2(KEYPAD_FONT_SIZE, true, new Insets(1,1,1,1), new Insets(7,7,7,7),1);
        kp.setBorder(new TitledBorder("Alegere cantitate"));
        kp.setNumberEditable(true);
   
        // Fixes the keypad at 220 by 220 so the layout cannot resize it.
        Dimension preferredSize = new Dimension(220,220);
        kp.setMinimumSize(preferredSize);
        kp.setMaximumSize(preferredSize);
        kp.setPreferredSize(preferredSize);
        kp.setSize(preferredSize);
        
        keypadPanel.add(kp, keypadPanelGridBagConstraints);
        
        kp.addKeypadListener(new KeypadListener(){
			@Override
			public void decimalPressed() {}
			@Override
			public void keypadPressed(int i) {}

			@Override
			public void enterPressed() {
				productsAddButton.doClick();				
			}

			@Override
			public void backspace() {				
			}

			@Override
			public void okPressed() {
			}
        	
        });

        
        
    	keypadPanelGridBagConstraints.gridwidth = 1;
        keypadPanelGridBagConstraints.fill = GridBagConstraints.NONE;
        keypadPanelGridBagConstraints.gridy++;
        keypadPanelGridBagConstraints.gridx = 0;
        
        codButton = new JButton("Cod");
        codButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) { 
        		// Treats the keypad digits as a product code instead of a quantity, then resets
        		// the keypad to 1 so the next add uses quantity 1 unless changed.
        		codValue.setText(kp.getValueS());
        		updateProductTextCommit();
        		
				up.requestFocus();
				kp.reset();
				kp.setNumber(1);
				kp.requestFocus();

        	}
        });
        codButton.setFocusable(false);
        codButton.setMargin(new Insets(1, 1, 1, 1));
        keypadPanel.add(codButton, keypadPanelGridBagConstraints);

        keypadPanelGridBagConstraints.gridx++;
        
        cantarButton = new JButton("Cantar");
        cantarButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		
        		// Arms readQuantity for one scale reading.
        		readFromCantar = true;
        	}
        });
        cantarButton.setFocusable(false);
        cantarButton.setMargin(new Insets(1, 1, 1, 1));
        keypadPanel.add(cantarButton, keypadPanelGridBagConstraints);
        
        // The Cantar button stays disabled unless the "cantar" function is licensed.
        if(!LicenseManager.getInstance().isFunctionLicensed("cantar")){
        	cantarButton.setEnabled(false);
        }
        keypadPanelGridBagConstraints.gridx++;
        
        
        
        productsCancelButton = new JButton(LangRoAll.renunta);
        productsCancelButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		// Clears the identified product, the code, the keypad and the combo search, then
        		// hands focus back to the top panel.
        		identified = null;
        		codValue.setText(" ");
        		updateProductTextCommit();
        		kp.reset();
        		produseCombo.clearAllText();
        		produseCombo.setSelectedItem(null);
        		up.requestFocus();
        	}
        });
        productsCancelButton.setFocusable(false);
        productsCancelButton.setMargin(new Insets(1, 1, 1, 1));
        keypadPanel.add(productsCancelButton, keypadPanelGridBagConstraints);
        
        keypadPanelGridBagConstraints.weighty = 0.0;
        keypadPanelGridBagConstraints.gridy++;
        keypadPanelGridBagConstraints.gridx = 0;
        keypadPanelGridBagConstraints.gridwidth = 3;
        keypadPanelGridBagConstraints.insets = new Insets(5, 2, 0, 2);
        keypadPanelGridBagConstraints.anchor = GridBagConstraints.CENTER;
        keypadPanelGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        
   	
        productsAddButton = new JButton(LangRoAll.adauga);
        productsAddButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		// With no waiter this only opens the login; the operator must press add again.
        		if(waiter == null){
        			loginUser();

        			return;
        		}
        		
        		
        		// Quantity defaults to 1 when the keypad value is not a valid float, e.g. "2.5"
        		// gives 2.5 and an empty keypad gives 1.
        		float q = 1;
        		String s = kp.getValueS();
        		if(Validators.correctFloat(s)){
        			q = Float.parseFloat(s);
        		}
        		
        		
        		// A product chosen in the combo takes precedence over the one found by code.
        		Object selected = produseCombo.getSelectedItem();
        		
        		boolean didIt = false;
        		if(selected instanceof Product){
        			Product p = (Product)selected;
        			if(p == null){
        				produseCombo.requestFocus();
        				return;
        			}
        			
        			bonComanda(p, q);
        			didIt = true;
        			kp.reset();
        		}
        		else{
        			if(identified != null){
        				bonComanda(identified, q);
        				didIt = true;
        				kp.reset();
        			}
        		}
        		
        		// Search text is cleared only after a sale was attempted; the selection is cleared
        		// every time.
        		if(didIt) produseCombo.clearAllText();
        		produseCombo.setSelectedItem(null);        		
        		up.requestFocus();

        	}
        });
        productsAddButton.setFocusable(false);
        keypadPanel.add(productsAddButton, keypadPanelGridBagConstraints);

        keypadPanel.setBorder(new EtchedBorder());
        
        return keypadPanel;
    }
	
	/**
	 * Lays out the search combo across two columns with the keypad panel beside it spanning five
	 * rows, then the promotion and client row, the code and price row, and the name and picture
	 * area that takes most of the height.
	 */
	private JPanel getUpPanel(){
		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints topPanelGridBag = new GridBagConstraints();
		topPanelGridBag.insets = new Insets(2, 2, 2, 2);
		topPanelGridBag.weighty = 1.0;
		topPanelGridBag.weightx = 1.0;
		topPanelGridBag.gridheight = 1;
		topPanelGridBag.gridwidth = 1;
		topPanelGridBag.fill = GridBagConstraints.BOTH;
		topPanelGridBag.anchor = GridBagConstraints.WEST;

		topPanelGridBag.gridx = 0;
		topPanelGridBag.gridy = 0;
		
		topPanelGridBag.gridwidth = 2;
		topPanelGridBag.weighty = 0;
		topPanel.add(getProductSearchPanel(), topPanelGridBag);

		
		topPanelGridBag.gridx +=2;
		topPanelGridBag.gridheight = 5;
		topPanel.add(getKeypadPanel(), topPanelGridBag);

		
		topPanelGridBag.gridwidth = 1;
		topPanelGridBag.gridheight = 1;
		
		topPanelGridBag.gridy++;
		topPanelGridBag.gridx = 0;
		topPanelGridBag.weighty = 0.2;
		topPanelGridBag.anchor = GridBagConstraints.WEST;
		topPanel.add(promoValue, topPanelGridBag);
		promoValue.setBorder(new EtchedBorder());
		topPanelGridBag.gridx++;
		topPanelGridBag.anchor = GridBagConstraints.EAST;
		topPanel.add(clientValue, topPanelGridBag);
		clientValue.setBorder(new EtchedBorder());
		
		topPanelGridBag.gridx = 0;
		topPanelGridBag.gridy++;
		topPanelGridBag.anchor = GridBagConstraints.WEST;
		topPanel.add(codValue, topPanelGridBag);
		codValue.setBorder(new EtchedBorder());
		topPanelGridBag.gridx++;
		topPanelGridBag.anchor = GridBagConstraints.EAST;
		topPanel.add(pretValue, topPanelGridBag);
		pretValue.setBorder(new EtchedBorder());
				
		topPanelGridBag.weighty = 0.8;
		topPanelGridBag.gridwidth = 2;
		topPanelGridBag.gridx = 0;
		topPanelGridBag.gridy++;
		topPanelGridBag.anchor = GridBagConstraints.WEST;
		topPanel.add(getProductNamePicturePanel(), topPanelGridBag);		
		
		

		
		// Only the focusable top panel listens for keys; most other components are made
		// non-focusable so focus stays here. keyReleased drives handleKey, while keyPressed only
		// logs the code.
		topPanel.addKeyListener(new KeyListener() {
        	public void keyPressed(KeyEvent event) {
            	System.out.println("keycode " + event.getKeyCode() + " keychar \"" + event.getKeyChar() + "\"");
                Logger.logDebugVerbose(this, "keycode " + event.getKeyCode() + " keychar \"" + event.getKeyChar() + "\"");
        	}
        	
        	public void keyReleased(KeyEvent event) {
				handleKey(event.getKeyCode(), event.getKeyChar());
        	}
			@Override
			public void keyTyped(KeyEvent arg0) {}
        });
		topPanel.setFocusable(true);
		
		topPanel.setBorder(new EtchedBorder());
		return topPanel;
	}
	
	private JPanel getProductNamePicturePanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints topPanelGridBag = new GridBagConstraints();
		topPanelGridBag.insets = new Insets(2, 2, 2, 2);
		topPanelGridBag.weighty = 1.0;
		topPanelGridBag.weightx = 1.0;
		topPanelGridBag.gridheight = 1;
		topPanelGridBag.gridwidth = 1;
		topPanelGridBag.gridx = 0;
		topPanelGridBag.gridy = 0;
		topPanelGridBag.fill = GridBagConstraints.BOTH;
	
		panel.add(denumireValue, topPanelGridBag);
		denumireValue.setBorder(new EtchedBorder());
		
		// The picture panel is added only when keysShowProductPicture is set; otherwise ppp stays
		// null.
		if(VpConfig.getInstance().keysShowProductPicture){
			topPanelGridBag.weighty = 0.0;
			topPanelGridBag.weightx = 0.0;
			topPanelGridBag.anchor = GridBagConstraints.CENTER;
			topPanelGridBag.fill = GridBagConstraints.NONE;
			
			ppp = new ProductPicturePanel(false, VpConfig.getInstance().productPictureDx);
			topPanelGridBag.gridx++;
			panel.add(ppp, topPanelGridBag);
		}
		
		return panel;
	}
	
	private JPanel getProductSearchPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.anchor = GridBagConstraints.CENTER;
	    gbc.insets = new Insets(2, 2, 2, 2);
	    gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;

		// The "XComboSearchInProduct" setting is passed to the combo; the model starts empty and
		// refreshProduseCombo fills it.
		boolean searchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct");
		Vector products = new Vector();
		produseComboModel = new FilterableComboBoxModel(products);
		produseCombo = new XComboBox(produseComboModel, searchInProduct);
		refreshProduseCombo();

		// The prototype string only sets the combo's preferred width.
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		produseCombo.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				// Selecting all text on focus makes the next typed text replace the previous
				// search.
				produseCombo.selectAllText();
			}
			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		
		produseCombo.setFont(new Font(null, Font.PLAIN, PRODUCTS_COMBO_FONT_SIZE));
		panel.add(produseCombo, gbc);
		
		
		panel.setBorder(new TitledBorder("Cauta produs dupa nume"));

		return panel;
	}
	
	
	private void refreshProduseCombo() {
		// Reloads the searchable product list into the existing model.
		Vector added = NomeclaturaLogic.getInstance().getPowerSearchProducts(-1, true);
		produseComboModel.refresh(added);
	}	
	
	private JPanel getRightPanel(){
		JPanel rightPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints rightPanelGridBag = new GridBagConstraints();
		rightPanelGridBag.insets = new Insets(2, 2, 2, 2);
		rightPanelGridBag.gridheight = 1;
		rightPanelGridBag.gridwidth = 1;
		rightPanelGridBag.anchor = GridBagConstraints.CENTER;
		rightPanelGridBag.fill = GridBagConstraints.BOTH;
		
		rightPanelGridBag.weightx = 1.0;
		rightPanelGridBag.weighty = 1.0;
		rightPanelGridBag.gridx = 0;
		rightPanelGridBag.gridy = 0;
		JScrollPane jsp1 = new JScrollPane(_orderTable);
		
		rightPanel.add(jsp1,rightPanelGridBag);
		
		rightPanelGridBag.gridy++;
		rightPanelGridBag.weighty = 0.0;
		rightPanel.add(buildTotalPanel(),rightPanelGridBag);
		
		
		rightPanel.setFocusable(false);
		return rightPanel;
	}

	private JPanel buildTotalPanel(){
		JPanel totalPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints totalPanelGridBag = new GridBagConstraints();
		totalPanelGridBag.anchor = GridBagConstraints.WEST;
		totalPanelGridBag.fill = GridBagConstraints.NONE;
		totalPanelGridBag.weighty = 1.0;
		
		totalPanelGridBag.gridheight = 1;
		totalPanelGridBag.gridwidth = 1;
		totalPanelGridBag.insets = new Insets(2, 2, 2, 2);		

		totalPanelGridBag.gridy = 0;
		totalPanelGridBag.weightx = 0.0;
		totalPanelGridBag.gridx = 0;
		totalPanel.add(new JLabel(LangRoAll.total), totalPanelGridBag);

		totalPanelGridBag.gridx++;
		total = new JLabel("");
		totalPanel.add(total, totalPanelGridBag);

		final KeysTouchMain parent = this;
		
		// Adapter that the payment panel uses to reach the current slot's order, read on each call
		// through _currentSlot. Operations are allowed only while the slot has an order.
		opInterface =  new PlatiOperationsInterface(){
			public boolean canRunOperations(){
				return getOrder(_currentSlot) != null;
			}
			public float getSumaForPlata(int idPlata, int idClient){
				
				TipPlata tp = TipPlataProvider.getInstance().getTipPlataById(idPlata);
				// A payment type tied to a promotion first applies it to the order and recomputes
				// prices, so the amount returned reflects the discounted total.
				if(tp.getIdPromo() > 0){
					logic.setClientAndPromotionForOrder(getOrder(_currentSlot), getOrder(_currentSlot).getIdClient(), tp.getIdPromo());
					setPromotionText();
					recomputePrices();
				}
				return logic.getSumaForPlata(getOrder(_currentSlot), idPlata, _orderTableModel.getTotal(), -1);
			}
			public void addPlata(Plata p){
				logic.addPlataToOrder(getOrder(_currentSlot), p);
				
				// After a payment is stored, the payment labels are rebuilt from the order's
				// payments in the database.
				up.requestFocus();
				Vector vp = logic.getPlatiForOrder(getOrder(_currentSlot).getId());
				TipPlataProvider.getInstance().updatePlatiLabels(vp, opInterface);
			}
			public float getTotal(){
				return _orderTableModel.getTotal();
			}
			public int getClientIndex(){
				return -1;
			}
			public boolean filterTipPlata(TipPlata tp){
				return true;
			}
		};
			
		TipPlataButtonPushDefaultImpl buttonImpl = new TipPlataButtonPushDefaultImpl(opInterface, parent){
			
			@Override
			public Order getCurrentOrder(){
				return getOrder(_currentSlot);
			}
						
			@Override
			public float getValue(int idTipPlata) {
				// Returns the amount paid for the pressed payment type.
				float value;
				
				float suma = logic.getSumaForPlata(getCurrentOrder(),idTipPlata, opInterface.getTotal(), -1);
				
				// A keypad value is taken as the amount paid. Otherwise the user is prompted.
				// Negative or invalid amounts become 0.
				if(Validators.correctFloat(kp.getValueS())){
					value = kp.getValue();
				}	
				else{
					String input = DialogUtils.inputDialog((Component) parent, Utils.getString2Decimals(suma), "Introduceti suma");
					value = Validators.correctFloat(input) ? Float.parseFloat(input) : 0;
				}
				// For example, a keypad value of -5 or an unparsable dialog entry both give 0.
				if(value < 0){
					value = 0;
				}
				return value;
			}
			
			@Override
			public void afterEditSuma() {
				kp.reset();
			}
			
		};
		
		totalPanelGridBag.gridx++;
		JPanel platiPanel = TipPlataProvider.getInstance().buildPlatiPanel(this, opInterface, buttonImpl);
		totalPanel.add(platiPanel, totalPanelGridBag);

		totalPanelGridBag.weightx = 1.0;
		totalPanelGridBag.gridx++;
		totalPanel.add(new JLabel(""), totalPanelGridBag);

		// The label is added only when addWaiterName was true while the panel was built.
		if(addWaiterName){
		
			totalPanelGridBag.weightx = 0.0;
			totalPanelGridBag.gridx++;
			JLabel adminLabel = new JLabel("   .   ");
			adminLabel.setFocusable(true);
			adminLabel.setForeground(Color.BLACK);
			adminLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {
					
					
					event.consume();
				}
				public void mouseEntered(MouseEvent arg0) {}
				public void mouseExited(MouseEvent arg0) {}
				public void mousePressed(MouseEvent event) {
					// Right-click lists the order's sales and, after confirmation, calls
					// changePayron with the selected product id.
					if (SwingUtilities.isRightMouseButton(event)) {
						if(getOrder(_currentSlot) != null){
							Vector sales = logic.getSales(getOrder(_currentSlot).getId(), true, -1, new ScreenSaleInterface());
							if(sales.size() > 0){
								ProductSelectDialog psd = new ProductSelectDialog(null, NomeclaturaLogic.getInstance(), sales);
								int selected = psd.getSelectedProductId();
								if(selected != -1){
									boolean ok = DialogUtils.confirmDialog(KeysTouchMain.this, "Schimbam personalul de pe aceast payron ?", LangRoAll.confirmare);
									if(ok){
										logic.changePayron( getOrder(_currentSlot), selected);												
									}												
								}											
							}
						}										
					}
					else if ((event.getModifiers() == InputEvent.BUTTON1_MASK)) {
						if (event.getClickCount() == 1) {
							User admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							if(admin != null){
								GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
							}
						}
					}
				}
				public void mouseReleased(MouseEvent arg0) {}			
			});
			
			totalPanel.add(adminLabel, totalPanelGridBag);
		}	
		
		totalPanelGridBag.weightx = 1.0;
		totalPanelGridBag.gridx++;
		totalPanel.add(new JLabel(""), totalPanelGridBag);
		
		totalPanelGridBag.weightx = 0.0;
		totalPanelGridBag.gridx++;
		final JButton closeSale = new JButton("Inchide bon");
		closeSale.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notaDePlata(true);
			}
		});
		closeSale.setFocusable(false);
		totalPanel.add(closeSale, totalPanelGridBag);

		
		totalPanel.setBorder(new TitledBorder(LangRoAll.total));
		
		return totalPanel;
	}
	
	public void focus(){
		// Makes the top panel the focus cycle root so keyboard focus stays within it.
		up.requestFocus();
		up.setFocusCycleRoot(true);
	}
	
	/**
	 * Only ASCII letters and digits are appended; anything else is printed and ignored. The
	 * character is appended when the current text passes correctString, otherwise it replaces the
	 * text. Without keysWaitForEnter the lookup runs after every character.
	 */
	private void digitPressed(char digit) {

		if((digit >= '0' && digit <= '9') || (digit >= 'a' && digit <= 'z') || (digit >= 'A' && digit <= 'Z')){
			String codCurent = codValue.getText();
			
			if(Validators.correctString(codCurent)){
				codValue.setText(codCurent + digit);
			}
			else{
				codValue.setText("" + digit);			
			}
			
			if(!VpConfig.getInstance().keysWaitForEnter) updateProductTextCommit();
		}
		else{
			System.out.println("Digit ignored : " + digit);
		}
	}

	/**
	 * Wraps the lookup in its own transaction; on an SQLException it rolls back, and the
	 * connection is released in every case.
	 */
	final void updateProductTextCommit() {
		try {
			updateProductTextNoCommit();
			ConnectionPool.getInstance().commit();
		} catch (SQLException sqle) {
			Logger.logException(this, sqle);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException sqle1) {
				Logger.logException(this, sqle1);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	private void updateProductTextNoCommit() throws SQLException{
		String id = codValue.getText();
				
		// A scale code is split into a quantity, which goes into the keypad, and the barcode used
		// for the lookup.
		if(Utils.isCodCantar(id)){
			float cantitate = Utils.getCantarCantitate(id);
			kp.setNumber(cantitate);
			id = Utils.getCantarCodBare(id);
		}
		
		identified = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(id);
		if(identified != null){
			denumireValue.setText(identified.getName());
			// Shows the price valid at the current time.
			float price = logic.getPriceForProductNoCommit(identified.getId(), DateUtils.getCurrentTimestamp());
			pretValue.setText(Utils.getString2Decimals(price) + " LEI");
			
			if(ppp != null){
				ppp.reload(identified.getId());
			}
		}
		else{
			denumireValue.setText(" ");
			pretValue.setText(" ");
			
			// The not-found warning appears only when waiting for Enter and warnings are enabled,
			// and clears the code; in per-keystroke mode a partial code is not an error.
			if( id.length() > 0 && VpConfig.getInstance().keysWaitForEnter && VpConfig.getInstance().keysWarningIfProductNotFound){
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Cod de bare incorect. Introduceti codul intern", "Cod bare incorect");
				codValue.setText(" ");
			}
		}
		
		// Any manual override is dropped because the product may have changed.
		pretCurent = -1;
		
		// The name turns red in retur mode as a visual cue.
		if(isRetur){
			denumireValue.setForeground(Color.RED);
		}
		else{
			denumireValue.setForeground(Color.BLACK);
		}
	}
	
	/**
	 * Loads the chosen slot's order into the screen. A cached order is reloaded as it is.
	 * Otherwise the table's open order is adopted, or a new one is created, which needs a
	 * logged-in waiter. The customer display is switched to the order id, or -1 when there is
	 * none.
	 */
	private void switchTable(int tableIndex){
		
		if(isRetur){
			DialogUtils.errorDialog(this, "Nu puteti schimna comanda cat timp sunteti in modul RETUR", LangRoAll.nuPotContinua);
			return;
		}
		
		Table table = (Table) tables.get(tableIndex);
		// A slot with no table leaves _currentSlot and the screen unchanged.
		if (table == null) return;
		Order tempOrder = (Order) orders.get(tableIndex);
		if(tempOrder != null){
			int idOrder = tempOrder.getId();
			Vector sales = logic.getSales(idOrder, cumulateSales, -1, new ScreenSaleInterface());
			_orderTableModel.updateTable(sales);
			RestLogic.getInstance().switchAfisajClientOrderCommit(idOrder);
		}
		else{
			
			Order order = logic.getOpenOrderAtTable(table); 
			if(order == null){
				order = createOrderIfNullCommit(tableIndex);
			}
			else{
				setOrderCommit(order, tableIndex);							
			}
			int idToSendToServer = -1;
			if(order != null){
				int idOrder = order.getId();
				Vector sales = logic.getSales(idOrder, cumulateSales, -1, new ScreenSaleInterface());
				_orderTableModel.updateTable(sales);
				
				idToSendToServer = idOrder;
			}
			else{
				_orderTableModel.clear();
			}
			RestLogic.getInstance().switchAfisajClientOrderCommit(idToSendToServer);
		}
		// _currentSlot is set only after the order is loaded, and the total, promotion and client
		// refreshes below read the new slot.
		_currentSlot = tableIndex;
		updateTotalCommit();
		setPromotionText();
		setClientText();
		comenzi.setText("Comanda " + (tableIndex+1));

	}
	
	/**
	 * Maps keys to actions. Without a waiter the login opens but key handling continues. Without a
	 * table for the current slot every key is ignored.
	 */
	private void handleKey(int code, char character) {	
		if( waiter == null){
			loginUser();
		}
		
		if(getTable(_currentSlot) == null) return;

		switch(code){
		// F1 to F4 switch to slots 0 to 3.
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
		case KeyEvent.VK_BACK_SPACE:
			String codCurent = codValue.getText();
			if(codCurent.length() > 0){
				String n = codCurent.substring(0, codCurent.length() - 1);
				codValue.setText(n);
			}
			if( ! VpConfig.getInstance().keysWaitForEnter) updateProductTextCommit();
			break;
		// F5 to F8 press the payment buttons 0 to 3.
		case KeyEvent.VK_F5 :
			TipPlataProvider.getInstance().pushButton(0);
			break;
		case KeyEvent.VK_F6 :
			TipPlataProvider.getInstance().pushButton(1);
			break;
		case KeyEvent.VK_F7 :
			TipPlataProvider.getInstance().pushButton(2);
			break;
		case KeyEvent.VK_F8 :
			TipPlataProvider.getInstance().pushButton(3);
			break;
		case KeyEvent.VK_F11:
			recomputePrices();
			break;
		case KeyEvent.VK_F12:
			notaDePlata(true);
			break;
		// F9 closes the bill without a fiscal receipt, only in piratMode; F12 and the close button
		// close it with one.
		case KeyEvent.VK_F9:
			if(VpConfig.getInstance().piratMode){
				notaDePlata(false);
			}
			break;
		case KeyEvent.VK_ENTER:
			// In wait-for-Enter mode the lookup runs here, so identified matches the typed code;
			// that lookup also resets pretCurent.
			if(VpConfig.getInstance().keysWaitForEnter) updateProductTextCommit();
			if(identified != null){
				if(identified.getIdCategorie() == idCategorieUndefined){
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Categorie nedefinita. Consultati gestionarul!", LangRoAll.nuPotContinua);
					codValue.setText(" ");
					updateProductTextCommit();
					break;
				}
				
				// Same quantity rule as the add button: a valid keypad float, else 1.
				float q = 1;
				String s = kp.getValueS();
				if(Validators.correctFloat(s)){
					q = Float.parseFloat(s);
				}
				bonComanda(identified,q);
			}
			break;
		case KeyEvent.VK_MULTIPLY:
			kp.reset();
			kp.requestFocus();
			break;
		default:
			// letters and digits extend the product code
			digitPressed(character);
			break;
		}
	}
	
	/**
	 * Returns the new order only when one was created. It returns null when the slot already has
	 * an order, when no waiter is logged in, or after a rolled-back SQLException, so callers read
	 * getOrder again instead of trusting the result.
	 */
	final Order createOrderIfNullCommit(int tableIndex){
		try{
			Order order = createOrderIfNullNotCommit(tableIndex);
			ConnectionPool.getInstance().commit();
			return order;
		}
		catch (SQLException sqle){
			Logger.logException(this, sqle);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException sqle1) {
				Logger.logException(this, sqle1);
			}
			return null;
		}
		finally{
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	private Order createOrderIfNullNotCommit(int tableIndex) throws SQLException{
		if (getOrder(tableIndex) == null && waiter != null){
			Order order = logic.newOrderNoCommit(getTable(tableIndex).getId(), waiter.getId(), false);
			setOrderNoCommit(order, tableIndex);
			return order;
		}
		return null;
	}
	
	/**
	 * Stores or clears the slot's order and switches the customer display in one committed step.
	 */
	public void setOrderCommit(Order order, int tableIndex){
		try{
			setOrderNoCommit(order, tableIndex);
			ConnectionPool.getInstance().commit();
		} catch (SQLException sqle) {
			Logger.logException(this, sqle);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException sqle1) {
				Logger.logException(this, sqle1);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}		
	}
	
	/**
	 * A null order removes the slot's entry and switches the customer display to -1.
	 */
	private void setOrderNoCommit(Order order, int tableIndex) throws SQLException{
		if(order != null){
			orders.put(tableIndex, order);
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(order.getId());
		}
		else{
			orders.remove(Integer.valueOf(tableIndex));
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(-1);
		}
	}
	
	/**
	 * Asks until the input is a valid float, starting from the product's current price; there is
	 * no way to cancel.
	 */
	private float readNewPrice(int idProduct) throws SQLException{
		float defPrice = RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
		
		String cur;
		do{
			cur = DialogUtils.inputDialog((Component) this, Utils.getString2Decimals(defPrice), "Introduceti pretul");
		}while(!Validators.correctFloat(cur));
		
		return Float.parseFloat(cur);		
	}
	
	/**
	 * Adds quantity q of product p to the current slot's order. Order creation, the price prompt,
	 * the sale and the total refresh share one transaction, and the connection is released in the
	 * finally block.
	 */
	final void bonComanda(Product p, float q){
		
		boolean storno = false;
		
		// In retur mode the product must appear among the sales of idOrder, and the quantity is
		// negated, e.g. q = 2 becomes -2.
		if(isRetur){
			Vector sales = logic.getSales(idOrder, true, -1, new ScreenSaleInterface(), -1); 
			boolean found = false;
			Iterator it = sales.iterator();
			while(it.hasNext()){
				Sale s = (Sale)it.next();
				if(p.getId() == s.getIdProduct()){
					found = true;
					break;
				}
			}
			
			if(!found){
				DialogUtils.errorDialog(this, "Produsul " + p + " nu a fost vandut pe comanda cu ID ORDER = " + idOrder, LangRoAll.nuPotContinua);
				return;
			}
			
			q = -q;
		}
		
		try{
			// Sales are refused unless the day is open.
			boolean isDayOpen = EventsLogic.getInstance().isDayOpenNoCommit(1);
			if(isDayOpen){
				createOrderIfNullNotCommit(_currentSlot);
				// No order can be created without a waiter, and then nothing is added.
				if(getOrder(_currentSlot) == null) return;

				
				// With keysPricePopup the price is asked for when the product's section has no
				// storage at the table's location, or a single one that is not a goods store. More
				// than one store is an error and rolls back.
				if(VpConfig.getInstance().keysPricePopup){
					
					Table t = getTable(_currentSlot);
					
					Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
					
					Vector magaziiSectieLocatie = RestLogic.getInstance().getMagaziiForSectieAndLocatie(sectie.getId() , t.getIdLocatie());
					if(magaziiSectieLocatie.size() == 0){
						pretCurent = readNewPrice(p.getId());
					}
					else if(magaziiSectieLocatie.size() == 1){
						Magazie m = (Magazie)magaziiSectieLocatie.get(0);
						if(!m.isMagazieMarfa()){
							pretCurent = readNewPrice(p.getId());
						}
					}
					else if(magaziiSectieLocatie.size() > 1){
						DialogUtils.errorDialog(this, "Aveti mai multe magazii asociate pentru aceasta sectie-locatie", LangRoAll.nuPotContinua);
						ConnectionPool.getInstance().rollBack();
						return;
					}					
				}
				
				
				Vector vs = new Vector();
				
				long time = System.currentTimeMillis();
				String cardCode = null;
				Sale sale = null;
				// A manual price is used only when pretCurent is not -1.
				if(pretCurent != -1){
					sale = logic.buildSaleNoCommit(p, 0, q, cardCode , -1 , -1 , -1 , -1 , -1, time, pretCurent, "");
				}
				else{
					sale = logic.buildSaleNoCommit(p, 0, q, cardCode , -1 , -1 , -1 , -1 , -1, time);
				}
				
				vs.add(sale);
				
				Sectie sectieRestaurant = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
				
				logic.productsSoldNoCommit(vs, getOrder(_currentSlot), getTable(_currentSlot), sectieRestaurant, storno , null , null , getOrder(_currentSlot).getUser());
				codValue.setText(" ");
				// Clears the code and looks it up again, which resets identified and pretCurent
				// before the commit.
				updateProductTextNoCommit();
				
				float totalUI = 0;
				// The sale is reloaded from the database to show stored values; the names come
				// from the built sale.
				Sale reloaded = logic.reloadSaleNoCommit(sale.getFirstIdSale(), sale.getIdOrder());
				reloaded.setProductName(sale.getProductName());
				reloaded.setSectieName(sale.getSectieName());
				_orderTableModel.addSale(reloaded);
				
				updateTotalNoCommit();
				
				ConnectionPool.getInstance().commit();				
				
				// Selects the new last row so the latest sale is highlighted.
				_orderTable.changeSelection(_orderTableModel.getRowCount() - 1, 0, false, false);
				
			}
			else{
				DialogUtils.errorDialog(this, LanguageLogic.utils_events_openDayPlease , LanguageLogic.utils_cannotContinue);
				ConnectionPool.getInstance().rollBack();
				return;
			}
		}
		catch (SQLException sqle){
			Logger.logException(this, sqle);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException sqle1) {
				Logger.logException(this, sqle1);
			}
		}
		finally{
			ConnectionPool.getInstance().releaseConnection();
		}
		
		kp.reset();
	}
	
	/**
	 * Recomputes prices in the database, then reloads the rows and total in one transaction;
	 * nothing happens for a slot without an order.
	 */
	private void recomputePrices(){
		if(getOrder(_currentSlot) != null){
			Vector sales = null;
			try{
				logic.recomputePricesNoCommit(getOrder(_currentSlot));
				
				sales = logic.getSalesNoCommitNoCategoriesSort(getOrder(_currentSlot).getId(), cumulateSales, -1, new ScreenSaleInterface());
				_orderTableModel.updateTable(sales);
				updateTotalNoCommit();

				ConnectionPool.getInstance().commit();
			}
			catch(SQLException sqle){
				Logger.logException(this, sqle);
				try {
					ConnectionPool.getInstance().rollBack();
				} catch (SQLException sqle1) {
					Logger.logException(this, sqle1);
				}
				return;
			}
			finally{
				ConnectionPool.getInstance().releaseConnection();
			}
		}
	}
	
	/**
	 * Closes the current order: marks it at payment, prints the receipt (fiscal or not), closes it
	 * and empties the slot. It stops on a missing order, a virtual table, or a negative total,
	 * e.g. a retur-only order totalling -12.50.
	 */
	final void notaDePlata(boolean fiscal){
		Order order = getOrder(_currentSlot);
		if(order == null) return;
		
		Table table = getTable(_currentSlot);
		
		if(table.isVirtuala()) return;
		
		
		if(_orderTableModel.getTotal() < 0){
			DialogUtils.errorDialog(this, "Total comanda trebuie sa fie >= 0", LangRoAll.nuPotContinua);
			return;
		}
		
		logic.laPlataOrder(order, table, fiscal, null);
	
		logic.printBonFiscal(order, fiscal, -1);			
			
		logic.closeOrder(order);
		_orderTableModel.clear();
		setOrderCommit(null, _currentSlot);
		TipPlataProvider.getInstance().cleanPlatiLabel();
		updateTotalCommit();
		setPromotionText();
		setClientText();
		
		// Clicking the cancel button clears the product entry the same way the operator would.
		productsCancelButton.doClick();
		
		// Closing a bill always leaves retur mode.
		isRetur = false;
		idOrder = -1;
	}
		
	/**
	 * A failed login shows an error and keeps the previous waiter.
	 */
	final void loginUser() {
		User user = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, VpConfig.getInstance().requestPasswordForWaitersSelection);
		if(user != null){
			waiter = user;
		}
		else{
			DialogUtils.errorDialog(this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
		}

		Dimension kpDim = kp.getSize();
		System.out.println("Dimension: " + kpDim.toString());
	}
	 		
	final void updateTotalCommit() {
		try {
			updateTotalNoCommit();
			ConnectionPool.getInstance().commit();
		} catch (SQLException sqle2) {
			Logger.logException(this, sqle2);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException sqle1) {
				Logger.logException(this, sqle1);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * Shows the table model total with two decimals and refreshes the payment labels from the
	 * stored payments. For a virtual table the total is replaced by "VERIFICARE PRETURI !!" and
	 * the rest text is blanked.
	 */
	private void updateTotalNoCommit() throws SQLException {
		String totalText = Utils.getString2Decimals(_orderTableModel.getTotal());
		

		total.setText(totalText);
		
		if(getOrder(_currentSlot) != null){
			Vector v = logic.getPlatiForOrderNoCommit(getOrder(_currentSlot).getId());
			TipPlataProvider.getInstance().updatePlatiLabels(v, opInterface);
		}

		
		Table table = getTable(_currentSlot);
		if(table != null && table.isVirtuala()){
			total.setText( "VERIFICARE PRETURI !!");
			TipPlataProvider.getInstance().setRestText("");
		}		
	}
		
	private void doAdminLogin() {
		GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
	}
	
	
	/**
	 * Collects the tables of the locations named in locations; when no location matches, the
	 * tables of all locations are used.
	 */
	public Vector getUsedTables(){
		Vector tables = new Vector();
		Vector locationsByName = logic.getLocationsByLocationNames(locations);
		if(locationsByName.size() == 0){
			locationsByName = logic.getLocations();
		}
        Iterator it = locationsByName.iterator();
        while(it.hasNext()){
        	Location l = (Location)it.next();
        	Vector tmp = logic.getTablesByLocation(l.getId());
        	tables.addAll(tmp);
        }
		return tables;
	}
	
	/**
	 * Same loading sequence as the constructor's thread, run on the calling thread: focus, load
	 * tables into slots 0..n-1, select slot 0, clear the entry fields.
	 */
	public void doStuff(){
		focus();
		
		allTables = getUsedTables();
		
		if(allTables.size() == 0){
			DialogUtils.errorDialog(this, "Adaugati o comanda", LangRoAll.nuPotContinua);
		}
		else{
			for(int i = 0; i < allTables.size(); i++){
				Table table = (Table) allTables.elementAt(i);
				tables.put(i,table);
			}
			
			switchTable(0);
		}
		kp.reset();
		
		codValue.setText(" ");
		pretValue.setText(" ");
	}
	
	
	/********************************************************************/
	/***************************** SCALE ********************************/
	/********************************************************************/	
	@Override
	public void readQuantity(float qty) {
		// Readings arriving while the Cantar button has not been pressed are dropped; an accepted
		// reading sets the keypad quantity and disarms the flag.
		if(readFromCantar){
			Logger.logDebug(this, "Received quantity: " + Utils.getString3Decimals(qty));
			kp.setNumber(qty);
			
			readFromCantar = false;
		}
	}
	
}
