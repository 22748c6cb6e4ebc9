/*
 * A cash register panel where a logged-in waiter picks one of the loaded restaurant tables, builds
 * its order from barcodes, a category tree, a product filter combo or an XML file, takes payments,
 * and closes the order. Tables are stored by position in tablesByIndex and each table's open order
 * in ordersByIndex, both keyed by tableIndex, which getCurrentTable and getCurrentOrder read, so
 * most actions work on the selected table. Key releases on the input panel go to handleKey, which
 * edits the code or quantity label by inputMode; commitInput looks the product up and
 * addEnteredProduct writes the sale. doStuff must run after construction to load tables, since
 * handleKey ignores keys until a table is selected. Database calls named NoCommit run inside a try
 * that commits on success, rolls back on SQLException and calls ConnectionPool's releaseConnection
 * in finally.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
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
import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.SaleListener;
import ro.ixsanix.restaurant.logic.SaleXmlHandler;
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
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Implements CleanupRequired with an empty cleanup, so discarding the panel releases nothing here.
 */
public class CashRegisterMain extends ReflectedJPanel implements CleanupRequired { 
	RestLogic restLogic;
	private JButton userButton;
	private JButton adminButton;
	private JButton loyaltyButton;
	private JButton loadSalesButton;
	private JButton clientButton;
	private JButton invoiceButton;
	private JButton promoButton;
	private JButton cashLoadButton;
	private JButton priceButton;
	private JButton eveningReportButton;
	private JLabel codeLabel;
	private JLabel productLabel;
	private JLabel quantityLabel;
	private JLabel barcodeLabel;
	private JLabel productNameLabel;
	JLabel quantityDisplay;
	private JLabel totalLabel;
	private JLabel orderLabel;
	private JLabel tableNumberLabel;
	private JLabel priceTitleLabel;
	private JLabel unitPriceLabel;
	private JLabel promoValueLabel;
	private JLabel clientValueLabel;
	private JLabel promoTitleLabel;
	private JLabel clientTitleLabel;

	OrderTableModel orderTableModel = null;
	
	private JTable orderTable = null;

	/**
	 * Logged-in user; null until loginWaiter succeeds. The loyalty, client, invoice and promotion
	 * buttons refuse to act while it is null, and createOrderIfNeeded creates no order without it.
	 */
	User waiter;
	/**
	 * Set by lookupProduct from the barcode label, and null when the code matches no product;
	 * ENTER and the numpad plus and minus keys act only while it is set.
	 */
	Product selectedProduct = null;
	/**
	 * Starts at -1. lookupProduct resets it to 1, to the scale quantity for a scale code, or to 0
	 * when no product is found; updateQuantityDisplay shows it in code mode and refills it from
	 * the label in quantity mode.
	 */
	private float quantity = -1;
	/**
	 * Maps a table index, as an Integer, to that table's open TableVisit; a missing key means the
	 * table has no order yet, and storeOrder writes or removes the entry for the current
	 * tableIndex.
	 */
	private Hashtable ordersByIndex = new Hashtable();
	/**
	 * Filled once by doStuff, from each table's position in the tables vector to the RestTable.
	 */
	private Hashtable tablesByIndex = new Hashtable();
	/**
	 * Index of the selected table. It is also the key storeOrder writes under, so it must be set
	 * before setOrder is called, as loadWaiterOrders does.
	 */
	private int tableIndex;
	/**
	 * Client of the current order as last read by updateClientLabel, or -1 for none; the account
	 * top-up buttons refuse to run while it is -1.
	 */
	private int clientId;
	private JPanel inputPanel;
	/**
	 * INPUT_CODE or INPUT_QUANTITY; decides whether typed characters and backspace edit the
	 * barcode label or the quantity label.
	 */
	private int inputMode;
	private PlatiOperationsInterface paymentOperations;
	/**
	 * Read by loadTables on each call; when no location matches these names, every location
	 * returned by restLogic.getLocations is used instead.
	 */
	public static Vector locationNames = null;
	/**
	 * Passed to the category tree builder on every build and on every Refresh, so changes to it
	 * appear after Refresh.
	 */
	public static Vector productCategories = null;
	
	private Vector tables;
	boolean includeCancelled = false;
	/**
	 * -1 means use the product's list price. The price button sets it for the product currently
	 * shown, and lookupProduct resets it to -1, so it applies only until the next lookup,
	 * including the lookup addProductToOrder runs after each sale.
	 */
	private float customPrice = -1;

	/**
	 * Id of the category named "UndefinedC", or -1 when none exists; ENTER refuses to add products
	 * whose category id equals it.
	 */
	private int undefinedCategoryId = -1;
	private XComboBox productCombo;

	
	/**
	 * createButtons must run before buildLayout, because the layout places the labels, buttons and
	 * order table that createButtons creates.
	 */
	public CashRegisterMain() {
		restLogic = RestLogic.getInstance();
	
		createButtons();
		buildLayout();
	
		Categorie uc = NomeclaturaLogic.getInstance().getCategoryByName("UndefinedC");
		if (uc != null) {
			undefinedCategoryId = uc.getId();
		}
	}
	
	/**
	 * Creates every button, label and the order table, attaching their listeners; self is captured
	 * as the parent component for dialogs opened from the anonymous listeners.
	 */
	private void createButtons() {
		final CashRegisterMain self = this;
		userButton = new JButton(LangRoAll.utilizator);
		loyaltyButton = new JButton(LangRoAll.fidelitate);
		adminButton = new JButton(LangRoAll.administrare);
		eveningReportButton = new JButton(LangRoAll.seara);
		userButton.setFocusable(false);
		loyaltyButton.setFocusable(false);
		adminButton.setFocusable(false);
		eveningReportButton.setFocusable(false);
		loadSalesButton = new JButton("Incarca vanzari");
		loadSalesButton.setFocusable(false);
		
		// With a waiter logged in, the report runs either as that waiter, when
		// touch2AllowSearaReportByWaiters is set, or after a fresh login by a member of
		// group_bo_users. With no waiter, canContinue stays false and nothing happens.
		eveningReportButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				boolean canContinue = false;
				User u = null;
				if (waiter != null) {
					if (VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
						canContinue = true;
						u = waiter;
					}
					
					else {
						// A null user means the login failed or was abandoned, and the report
						// stops with a message.
						u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords, true);
						if (u == null) {
							DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
							return;
						}
						if (!UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users"))
								{
							DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
							return;
						}
							canContinue = true;
					}
				}

				if (canContinue) {
					RestaurantHelper.closeDay(self,restLogic, whatToPrint,u);
					if (VpConfig.getInstance().piratMode) {
						whatToPrint = 2;
					}
				}

				
			}
		});
		adminButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				openAdminPanel();
			}
		});
		
		// The card code read by CardInputDialog is matched to a ClientPromotieView. On a match the
		// current order, created if needed, gets the promotion id through setOrderId and the
		// client id through setProductId, the fields that updatePromoLabel and updateClientLabel
		// read back.
		loyaltyButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (waiter == null) {
					DialogUtils.errorDialog(self, "Utilizator neautentificat", LangRoAll.nuPotContinua);
					return;
				}

				
				User u = null;
				if (VpConfig.getInstance().passwordForFidelitate) {
					u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords, true);
				}
				// Continues when no password is configured for this action, or when the admin
				// login returned a user.
				if (u != null ||  (!VpConfig.getInstance().passwordForFidelitate)) {
				
					CardInputDialog dlg = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
					dlg.setVisible(true);
					ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(dlg.getCodAutentificare());
					if (cpv != null) {
						ensureOrder();
						// A closed order keeps its client and promotion; the card is then ignored.
						if (!getCurrentOrder().isClosed()) {
							getCurrentOrder().setOrderId(cpv.getIdPromotie());
							getCurrentOrder().setProductId(cpv.getIdClient());
							restLogic.setClientAndPromotionForOrder(getCurrentOrder(),cpv.getIdClient(), cpv.getIdPromotie());
							updatePromoLabel();
							updateClientLabel();
						}
					}
				}
			}
		});
		userButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				loginWaiter();
			}
		});
		clientButton = new JButton(LangRoAll.client);
		clientButton.setFocusable(false);
		
		// Supplies a new person or company edit panel on each call to the client edit dialogs.
		ClientEditPanelProvider panelProvider = new ClientEditPanelProvider() {
			
			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanel();
			}

			public PersJuridicaAddEditPanel getPjPanel() {
				return new PersJuridicaAddEditPanel();
			}
			
		};
		// Selects an existing client, or creates one when the selection dialog asks for it, then
		// attaches that client to the current order; clientId stays -1 when nothing was chosen.
		clientButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (waiter == null) {
					DialogUtils.errorDialog(self, "Utilizator neautentificat", LangRoAll.nuPotContinua);
					return;
				}

				int clientId = -1;
				ensureOrder();
				ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame);
				clientId = csd.getSelected();
				Client cl = csd.getSelectedClient();
				if (clientId != -1) {
					if (VpConfig.getInstance().showClientEditDialogAtClientSelection) {
						new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), cl, cl instanceof ClientPersJuridica, panelProvider);
					}
				}
				else  {
					// The confirm answer picks the client type: yes creates a legal person, no a
					// natural person.
					if (csd.isMustAdd()) {
						// facem selectia adaugare.
						boolean pj = DialogUtils.confirmDialog(self, "Adaugam persoana juridica", LangRoAll.persFizicaJuridica);
						ClientEditDialog ced = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, pj, panelProvider);
						clientId = ced.getClientId();
					}
				}
				// Only a real id reaches the order; updateClientLabel then reads it back from the
				// order and refreshes the clientId field.
				if (clientId != -1) {
					restLogic.setClientForOrder(getCurrentOrder(), clientId);
					updateClientLabel();
				}
			}
		});
		
		invoiceButton = new JButton(LangRoAll.factura);
		// Loads the notes stored under the current order's number with the key id_order_key, and
		// opens the invoice dialog only when at least one note exists, passing the order's
		// getProductId value, which updateClientLabel treats as the client id.
		invoiceButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (waiter == null) {
					DialogUtils.errorDialog(self, "Utilizator neautentificat", LangRoAll.nuPotContinua);
					return;
				}

				if (getCurrentOrder() != null) {
					// incarcam notele
					Hashtable crit = new Hashtable();
					crit.put("id_order_key", getCurrentOrder().getNumber());
					Vector notes = restLogic.getNote(crit, true, 1);
					if (notes.size() > 0) {
						AddFacturaDialog afd = new AddFacturaDialog(true, self,notes, getCurrentOrder().getProductId(), null);
						
					}
				}
			}
		});
		invoiceButton.setFocusable(false);
		
		promoButton = new JButton(LangRoAll.promotie);
		// Lets the user choose one of the fidelity promotions for an open current order,
		// optionally behind an admin login, and stores the chosen id both through restLogic and in
		// the order's setOrderId field so the label shows it.
		promoButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (waiter == null) {
					DialogUtils.errorDialog(self, "Utilizator neautentificat", LangRoAll.nuPotContinua);
					return;
				}

				User u = null;
				boolean test = VpConfig.getInstance().passwordForPromo;
				
				if (test) {
					u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}
				if (u != null || !test) {
					ensureOrder();
					if (!getCurrentOrder().isClosed()) {
						Vector promo = PromotionLogic.getInstance().getFidelitatePromotions();
						if (promo.size() > 0) {
							int promoId = new PromotiiDialog(4, promo).getSelected();
							restLogic.setPromotionForOrder(getCurrentOrder(),promoId);
							getCurrentOrder().setOrderId(promoId);
						updatePromoLabel();
						}
					}
				}
			}
		});
		promoButton.setFocusable(false);
		
		cashLoadButton = new JButton(LangRoAll.incarcaCasa);
		cashLoadButton.setFocusable(false);
		// The entered amount is checked with Validators.correctFloat before parsing, so rejected
		// text never reaches Float.parseFloat; accepted values go to introduNumerar.
		cashLoadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String val = DialogUtils.inputDialog(self, "0", LangRoAll.valoareIncarcaCasa);
				if (!Validators.correctFloat(val)) {
					DialogUtils.errorDialog(self, "Valoare incorecta", LangRoAll.nuPotContinua);
					return;
				}
				float v = Float.parseFloat(val);
				restLogic.introduNumerar(v);
				
			}
			
		});
		
        // The price button exists only when showPriceButton is set; buildActionsPanel checks the
        // same flag before adding it.
        if (VpConfig.getInstance().showPriceButton) {
				priceButton = new JButton(LangRoAll.pret);
				priceButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						if (selectedProduct == null) {
							DialogUtils.errorDialog(self, "Selectati un produs", LangRoAll.nuPotContinua);
							customPrice = -1;
							return;
						}
						// The input dialog is prefilled with the current list price; an invalid
						// entry resets customPrice to -1, so the list price applies again.
						customPrice = restLogic.getPriceForProductCommit(selectedProduct.getId(), DateUtils.getCurrentTimestamp());

						String val = DialogUtils.inputDialog(self, Utils.getString2Decimals(customPrice), "Pret pentru " + selectedProduct.getName());
						if (Validators.correctFloat(val)) {
							customPrice = Float.parseFloat(val);
							unitPriceLabel.setText(Utils.getString2Decimals(customPrice));
						}
						else {
							DialogUtils.errorDialog(self, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
							customPrice = -1;
						}
					}
				});
				priceButton.setFocusable(false);
		}
		
		
		
		// The labels use a 25 point plain font in the default family, passed as a null name.
		codeLabel = new JLabel("Cod");
		codeLabel.setFont(new Font(null, 0, 25));
		
		productLabel = new JLabel(LangRoAll.produs);
		productLabel.setFont(new Font(null, 0, 25));
		
		priceTitleLabel = new JLabel(LangRoAll.pret);
		priceTitleLabel.setFont(new Font(null, 0, 25));
		
		quantityLabel = new JLabel(LangRoAll.cantitate);
		quantityLabel.setFont(new Font(null, 0, 25));
		barcodeLabel= new JLabel("");
		barcodeLabel.setFont(new Font(null, 0, 25));
		productNameLabel = new JLabel("");
		productNameLabel.setFont(new Font(null, 0, 25));
		unitPriceLabel= new JLabel("");
		unitPriceLabel.setFont(new Font(null, 0, 25));
		quantityDisplay = new JLabel("");
		quantityDisplay.setFont(new Font(null, 0, 25));
		orderLabel = new JLabel(LangRoAll.comanda);
		orderLabel.setFont(new Font(null, 0, 25));
		// Shows the selected table as index plus one; selectTable rewrites it on each switch.
		tableNumberLabel = new JLabel("1");
		tableNumberLabel.setFont(new Font(null, 0, 25));

		clientTitleLabel = new JLabel(LangRoAll.client);
		clientTitleLabel.setFont(new Font(null, 0, 25));
		clientValueLabel = new JLabel("");
		clientValueLabel.setFont(new Font(null, 0, 25));

		promoTitleLabel = new JLabel(LangRoAll.promotie);
		promoTitleLabel.setFont(new Font(null, 0, 25));
		promoValueLabel = new JLabel("");
		promoValueLabel.setFont(new Font(null, 0, 25));

		
		orderTableModel = new OrderTableModel();
		orderTable = new JTable(orderTableModel);
		orderTable.setFocusable(false);
		// A double click on a row of an open order calls decrementSale for that row's item in the
		// order's waiter's name, optionally after an admin login, then reloads the rows from the
		// database and refreshes the totals.
		orderTable.addMouseListener(new MouseListener() {
			
			public void mouseReleased(MouseEvent e) {
			}
			
			public void mousePressed(MouseEvent e) {
				
				// Clicks are ignored when the selected table has no order or its order is closed.
				if (getCurrentOrder() == null || getCurrentOrder().isClosed()) {
					return;
				}
				int row = orderTable.rowAtPoint(e.getPoint());
				// rowAtPoint returns -1 below the last row; single clicks do nothing.
				if (row != -1 && e.getClickCount() == 2)  {
					MenuItem item = orderTableModel.getSaleAt(row);
					User u = UsersLogic.getInstance().getUserById(getCurrentOrder().getWaiter());
					
					VpConfig c = VpConfig.getInstance();
					User u2 = null;
					if (c.passwordForStergereRetur) {
						u2 = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords, true);
					}
					if (u2 != null || !c.passwordForStergereRetur) {
						restLogic.decrementSale(getCurrentOrder(), item, u, "", item.getRate(), getCurrentTable(), null);
						int tip = item.getKind();
						orderTableModel.setSales(restLogic.getSales(getCurrentOrder().getNumber(), includeCancelled, -1, new ListIndexer()));
						refreshTotals();
					}
				}
			}
			
			public void mouseExited(MouseEvent e) {
			}
			
			public void mouseEntered(MouseEvent e) {
			}
			
			public void mouseClicked(MouseEvent e) {
			}
		});
		
	
	}
	
	/**
	 * Returns null when no order is stored for the selected table; tableIndex is boxed to an
	 * Integer, matching the keys storeOrder writes.
	 */
	final TableVisit getCurrentOrder() {
		return (TableVisit) ordersByIndex.get(tableIndex);
	}
	private RestTable getCurrentTable() {
		return (RestTable) tablesByIndex.get(tableIndex);
	}
	
	/**
	 * Treats the order's getOrderId value as a promotion id; the label is blanked when there is no
	 * order or no promotion with that id.
	 */
	private void updatePromoLabel() {
		if (getCurrentOrder() != null) {
			Promotion p = PromotionLogic.getInstance().getPromotionById(getCurrentOrder().getOrderId());
			if (p != null) {
				String txt = p.getLabel();
				promoValueLabel.setText(txt);
			}
			else {
				promoValueLabel.setText("");
			}
		}
		else {
			promoValueLabel.setText("");
		}
	}

	/**
	 * Besides the label, keeps the clientId field in step with the current order's client, which
	 * the account top-up buttons rely on.
	 */
	private void updateClientLabel() {
		if (getCurrentOrder() != null) {
			Client cl = ClientLogic.getInstance().getClientById(getCurrentOrder().getProductId());
			if (cl != null) {
				String txt = cl.toString() + " " + ClientLogic.getInstance().getDetaliiConturi(cl.getId());
				clientValueLabel.setText(txt);
				clientId = cl.getId();
			}
			else {
				clientValueLabel.setText("");
				clientId = -1;
			}
		}
		else {
			clientValueLabel.setText("");
			clientId = -1;
		}
	}

	public void cleanup() {	
		
	}
	
	/**
	 * The product tree sits left of a split pane, and the info panel above the order table sits
	 * right; the split reuses gbc with fill BOTH and both weights at 1, so it fills this panel.
	 */
	private void buildLayout() {
		JPanel infoPan = new JPanel(new GridBagLayout());
	
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2,2,2,2);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		// info panel
		inputPanel = buildInfoPanel();
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0; gbc.gridy = 0;
		infoPan.add(inputPanel, gbc);
		// order table
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0; gbc.gridy = 1;
		
		infoPan.add(buildTablePanel(), gbc);
		JPanel productPanel = buildProductTreePanel();
		productPanel.setFocusable(false);
		JSplitPane centralSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, productPanel, infoPan);
		centralSplit.setFocusable(false);
		
	    this.setLayout(new GridBagLayout());
		gbc.gridx = 0; gbc.gridy = 0;
		this.add(centralSplit, gbc);
	}
	
	
	/**
	 * Wraps the category tree in a scroll pane with a Refresh button below it; Refresh reloads the
	 * same builder from productCategories and swaps the new tree into the viewport.
	 */
	private JPanel buildProductTreePanel() {
		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0,0,0,0);
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
        final CategoryTreeBuilder builder = new CategoryTreeBuilder(CashRegisterMain.productCategories);
		JScrollPane scroll = new JScrollPane();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weighty = 1.0;
		JTree tree = buildProductTree(builder);
		tree.setFocusable(false);
		scroll.setViewportView(tree);
		scroll.setFocusable(false);
		pan.add(scroll, gbc);
		gbc.gridy++;
		gbc.weighty = 0;
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scroll.setViewportView(buildProductTree(builder));
				
			}

			
		});
		pan.add(refreshButton, gbc);
		refreshButton.setFocusable(false);
		return pan;
	}

	/**
	 * Reloads the builder and attaches a fresh click listener to the tree it returns.
	 */
	private JTree buildProductTree(final CategoryTreeBuilder builder) {
		
		builder.reload(CashRegisterMain.productCategories);
		
		JTree tree = builder.getTree();
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JTree t = (JTree)e.getComponent();
				int row = t.getRowForLocation(e.getX(),e.getY());
				TreePath path = t.getPathForRow(row);
				// getPathForRow is only used once the row is known to be valid; clicks outside any
				// row give -1 and are ignored.
				if (row != -1) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
					// Only leaves hold products. A click copies the product's barcode into the
					// code label and looks it up like typed input, so the product becomes current
					// but is added only by ENTER.
					if (node.isLeaf()) {
						Product selectedProduct = (Product)node.getUserObject();
						
						barcodeLabel.setText(selectedProduct.getCodBare());
						commitInput();
						// so that we can work right away
						inputPanel.requestFocus();
					}
				}
			}
		});
		return tree;
	}

	
	/**
	 * Builds the two-column label and value grid, plus the optional filter row. Its key listener
	 * is the main entry point for keyboard input, so the panel is made focusable while most other
	 * components are not, which keeps focus here.
	 */
	private JPanel buildInfoPanel() {
		JPanel infoPan = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2,2,2,20);
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0;
		
		infoPan.add(orderLabel, gbc);
		gbc.gridx++; gbc.weightx = 1;
		infoPan.add(tableNumberLabel, gbc);
		gbc.gridy++; gbc.gridx = 0; gbc.weightx = 0;
		infoPan.add(promoTitleLabel, gbc);
		gbc.gridx++; gbc.weightx = 1;
		infoPan.add(promoValueLabel, gbc);
		gbc.gridy++; gbc.gridx = 0; gbc.weightx = 0;
		infoPan.add(clientTitleLabel, gbc);
		gbc.gridx++; gbc.weightx = 1;
		infoPan.add(clientValueLabel, gbc);

		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 0;
		infoPan.add(codeLabel, gbc);
		gbc.gridx++; gbc.weightx = 1;
		infoPan.add(barcodeLabel, gbc);
		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 0;
		infoPan.add(productLabel, gbc);
		gbc.gridx++; gbc.weightx = 1;
		infoPan.add(productNameLabel, gbc);
		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 0;
		infoPan.add(priceTitleLabel, gbc);
		gbc.gridx++; gbc.weightx = 1;
		infoPan.add(unitPriceLabel, gbc);
		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 0;
		infoPan.add(quantityLabel, gbc);
		gbc.gridx++; gbc.weightx = 1;
		infoPan.add(quantityDisplay, gbc);
		if (VpConfig.getInstance().touch2ShowProductsFilter) {
			gbc.gridy++;
			gbc.gridx = 0; 
			gbc.gridwidth = 2;
			infoPan.add(buildProductFilterPanel(), gbc);
		}
		
		// the key listener
		infoPan.addKeyListener(new KeyListener() {

			
			// Pressed keys are only logged; handling happens on release.
			public void keyPressed(KeyEvent arg0) {
				 System.out.println("keycode " + arg0.getKeyCode() + " keychar \"" + arg0.getKeyChar() + "\"");
				Logger.logDebugVerbose(this, "keycode " + arg0.getKeyCode() + " keychar \"" + arg0.getKeyChar() + "\"");
			}

// Each released key goes to handleKey with both its key code and its character.
public void keyReleased(KeyEvent arg0) {
				handleKey(arg0.getKeyCode(), arg0.getKeyChar());

				
			}

			
			public void keyTyped(KeyEvent arg0) {
			}

			
		});
		infoPan.setFocusable(true);
		infoPan.setBorder(new TitledBorder("-"));
		return infoPan;
	}
	

	/**
	 * Builds a product search combo, a virtual keyboard button, a quantity field and an add
	 * button. A custom focus policy cycles combo, quantity, add and back to combo, so
	 * keyboard-only entry never leaves the row.
	 */
	private JPanel buildProductFilterPanel() {
		
		final JTextField quantityFallbackField = new JTextField(5);

		JPanel fp = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2,2,2,2);
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weighty = 0;
		fp.add(new JLabel(LangRoAll.produs), gbc);
		gbc.weightx = 1; gbc.gridx++;
		
        boolean useNewPicker = Config.getInstance().getBoolean("XComboSearchInProduct");
		// The product list is read once, when the panel is built; the tree's Refresh does not
		// reload it.
		productCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)), useNewPicker);
		productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		productCombo.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) {
			}
			
			public void focusGained(FocusEvent arg0) {
				productCombo.selectAllText();
			}
		});
		fp.add(productCombo, gbc);
		gbc.gridx++;
		
		JButton keyboardButton = new JButton("KBD");
		keyboardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = VpConfig.getInstance().virtualkeyboardCommand;
				try {
					// Runs the command configured in virtualkeyboardCommand, logs an IOException,
					// and returns focus to the combo either way.
					Runtime.getRuntime().exec(command);
				} catch (IOException e1) {
					Logger.logException(this, e1);
				}
				productCombo.requestFocus();
			}
		});
		fp.add(keyboardButton, gbc);
		
		gbc.weightx = 0; gbc.gridx++;
		fp.add(new JLabel(LangRoAll.cantitate), gbc);
		gbc.weightx = 1; gbc.gridx++;
		
		
		quantityFallbackField.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) {
			}
			
			public void focusGained(FocusEvent arg0) {
				Utils.setSelectionForTextField(quantityFallbackField);
			}
		});
		fp.add(quantityFallbackField, gbc);
		
		gbc.weightx = 0; gbc.gridx++;
		final JButton addProdButton = new JButton(LangRoAll.adauga);
		addProdButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				float amount = 1;
				Object selection = productCombo.getSelectedItem();
				// Only a Product selection is added. Text that matches no item skips adding but
				// still resets the quantity to 1 and clears the combo.
				if (selection instanceof Product) {
					Product p = (Product)selection;
					if (p == null) {
						productCombo.requestFocus();
						return;
					}
					String val = quantityFallbackField.getText();
					// the amount
					if (!Validators.correctFloat(val)) {
						quantityFallbackField.setText("1");
						quantityFallbackField.requestFocus();
						return;
					}
					amount = Float.parseFloat(val);
				
					addProductToOrder(p, amount);
				}
				quantityFallbackField.setText("1");
				productCombo.clearAllText();
				// so that we can work right away
				inputPanel.requestFocus();
			}

			
		});
		addProdButton.setMnemonic(KeyEvent.VK_A);
		fp.add(addProdButton, gbc);
        FocusTraversalPolicy policy = new FocusTraversalPolicy() {
			
			@Override
			public Component getComponentAfter(Container aContainer, Component aComponent) {
				// Focus sits in the combo's editor component rather than the combo itself, so the
				// editor is recognised by its toString text.
				if (aComponent.toString().contains("ComboBoxEditor")) {
					return quantityFallbackField;
				}
				else if (aComponent.equals(quantityFallbackField)) {
					return addProdButton;
				}
				else if (aComponent.equals(addProdButton)) {
					return productCombo;
				}
				else {
					return getDefaultComponent(aContainer);
				}
			}
			
			@Override
			public Component getComponentBefore(Container aContainer, Component aComponent) {
				// Returning null gives backward traversal no target inside this panel.
				return null;
			}
			
			@Override
			public Component getDefaultComponent(Container aContainer) {
				return productCombo;
			}
			
			@Override
			public Component getFirstComponent(Container aContainer) {
				return productCombo;
			}
			
			@Override
			public Component getLastComponent(Container aContainer) {
				return addProdButton;
			}
		};
		// Making the panel a focus cycle root applies the policy to its components.
		fp.setFocusCycleRoot(true);
		fp.setFocusTraversalPolicy(policy);
		
		return fp;
	}

	/**
	 * Stacks the scrolling order table, which takes all extra height, the totals row and the
	 * actions row.
	 */
	private JPanel buildTablePanel() {
		JPanel tablePan= new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2,2,2,2);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		

		// sales panel
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0; 
		gbc.gridy = 0;
		
		tablePan.add(new JScrollPane(orderTable), gbc);
		
		gbc.gridy++; gbc.weighty = 0;
		tablePan.add(buildTotalPanel(), gbc);
		
		
		// actions panel
		gbc.weightx = 0.2;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0; gbc.gridy++;
		tablePan.add(buildActionsPanel(), gbc);
		tablePan.setFocusable(false);
		return tablePan;
	}
	
	/**
	 * Lays the action buttons in one row, each present only when its configuration flag is set,
	 * advancing gridx for each one added.
	 */
	private JPanel buildActionsPanel() {
		JPanel actionsPan = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2,2,2,2);
		gbc.gridy = 0; gbc.gridx = 0;
		actionsPan.add(userButton, gbc);
		if (VpConfig.getInstance().mouseShowFidelitateButton) {
			gbc.gridx++;
			actionsPan.add(loyaltyButton, gbc);
		}
		if (VpConfig.getInstance().showClientButton) {	
			gbc.gridx++;
			actionsPan.add(clientButton, gbc);
		}
		if (VpConfig.getInstance().showFacturaButton) {
			gbc.gridx++;
			actionsPan.add(invoiceButton, gbc);
		}
		if (VpConfig.getInstance().showPromoButton) {
			gbc.gridx++;
			actionsPan.add(promoButton, gbc);
		}
		final CashRegisterMain self = this;
		// Adds one top-up button for each account type returned by getAllConturi.
		if (VpConfig.getInstance().showIncarcaContButtons) {
			Vector l = ClientLogic.getInstance().getAllConturi();
			for (int i = 0; i < l.size(); i++) {
				gbc.gridx++;
				final TipCont tc = (TipCont) l.elementAt(i);
				JButton incarcaContButton = new JButton("Incarca " + tc.getLabel());
				incarcaContButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (clientId == -1) {
							DialogUtils.errorDialog(self, "Selectati un client", LangRoAll.nuPotContinua);
							return;
						}
						User u2 = null;
						boolean needAuth = VpConfig.getInstance().passwordForIncarcareCont;
						if (needAuth) {
							u2 = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						// When a password is required and the admin login fails, the button
						// returns without a message.
						if (u2 == null &&  needAuth) {
							return;
						}
						
						String suggestedSum = "";
						// An account type with getProdusFictiv above 0 is tied to a product, and
						// that product's current price is offered as the default sum; otherwise
						// the input starts empty.
						if (tc.getProdusFictiv() > 0) {
							// find product price
							suggestedSum = Utils.getString2Decimals(restLogic.getPriceForProductCommit(tc.getProdusFictiv(), DateUtils.getCurrentTimestamp()));
						}

						String val = DialogUtils.inputDialog(self, suggestedSum, "Valoarea");
						try {
							if (Validators.correctFloat(val)) {
								float v = Float.parseFloat(val);
								// facem alimentarea contului.
								ClientLogic.getInstance().adaugaTranzactieClient(tc.getId(), clientId, v, LangRoAll.alimentareCont);
								
								// vedem daca tiparim si bon fiscal
								if (tc.getProdusFictiv() > 0) {
									// A receipt is offered only for a positive amount on an
									// account tied to a product, and is printed after confirmation
									// and a choice of payment type.
									if (v > 0) {
										if (DialogUtils.confirmDialog(self, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
											Vector p = TipPlataProvider.getInstance().getTipPlata();
											TipPlata tp = new TipPlataChooser(4, p).getSelected();
											RestLogic.getInstance().printBonFiscalAlimentareCont(tc.getProdusFictiv(),v,getCurrentTable(),waiter.getId(), clientId, tp);
									
										}
									}
								}

								updateClientLabel();
							}
						} catch (NumberFormatException ex) {
							Logger.logException(this, ex);
						}
						
					}
				});

				incarcaContButton.setFocusable(false);
				actionsPan.add(incarcaContButton, gbc);
				
			}
			
		}

		// The button logs a waiter in first when none is set. Each sale parsed from the chosen XML
		// file sets selectedProduct and the quantity text and goes through addEnteredProduct, the
		// same path as ENTER. After the import the rows are reloaded from the database.
		if (VpConfig.getInstance().keysShowIncarcaVanzariButton) {
			loadSalesButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (waiter == null) {
					loginWaiter();
				    }
					if (waiter == null) {
						return;
					}
					String fn = FileDialog.getLoadDialogLocation(self, "Selectati fisierul", "xml");
					if (fn != null) {
						ensureOrder();
						SaleXmlHandler xmlHandler = new SaleXmlHandler(self, new SaleListener() {
				    		public void onSale(Product p, String quantity) {
				    			selectedProduct = p;
				    			quantityDisplay.setText(quantity);
				    			addEnteredProduct();
				    		}
				    	});
						try {
							Utils.importXml(xmlHandler, fn);
						} catch (IOException e1) {
							Logger.logException(this, e1);
						} catch (SAXException e1) {
							Logger.logException(this, e1);
						}
						orderTableModel.setSales(restLogic.getSales(getCurrentOrder().getNumber(), includeCancelled, -1, new ListIndexer()));
					}
				}
			});
			gbc.gridx++;actionsPan.add(loadSalesButton, gbc);
		}
		// The cash load button is shown only when the cash register reports that it accepts cash
		// input.
		if (restLogic.getCashRegister().numerarInputReady()) {
			gbc.gridx++;
			actionsPan.add(cashLoadButton, gbc);
		}
		if (VpConfig.getInstance().showPriceButton) {
			gbc.gridx++;
			actionsPan.add(priceButton, gbc);
		}
		if (VpConfig.getInstance().showAdminButton) {
			gbc.gridx++;
			actionsPan.add(adminButton, gbc);
		}
		if (VpConfig.getInstance().showSearaButton) {
			gbc.gridx++;
			actionsPan.add(eveningReportButton);
		}
		actionsPan.setBorder(new TitledBorder(LangRoAll.actiuni));
		return actionsPan;
	}

	/**
	 * Shows the order total and the payment buttons panel built by TipPlataProvider, which calls
	 * back into paymentOperations.
	 */
	private JPanel buildTotalPanel() {
		JPanel totalsPan= new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2,2,2,2);
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.gridx = 0;
		totalsPan.add(new JLabel(LangRoAll.total), gbc);
		gbc.gridx++;
		totalLabel = new JLabel("");
		totalsPan.add(totalLabel, gbc);
		
		// payments
		paymentOperations = new PlatiOperationsInterface() {

			// Payments are allowed only while the selected table has an order.
			public boolean canRunOperations() {
				if (getCurrentOrder() != null) {
					return true;
				}
				return false;
			}

			// A payment type tied to a promotion, with getIdPromo above 0, first applies that
			// promotion to the order, keeping its client, and reloads the recomputed sales. The
			// sum is then asked from restLogic, using the table total after that reload.
			public float getSumaForPlata(int tipPlata) {
				TipPlata p = TipPlataProvider.getInstance().getTipPlataById(tipPlata);
				if (p.getIdPromo() > 0) {
					restLogic.setClientAndPromotionForOrder(getCurrentOrder(), getCurrentOrder().getProductId(), p.getIdPromo());
					updatePromoLabel();
					refreshSales();
				}
				return restLogic.getSumaForPlata(getCurrentOrder(), tipPlata,orderTableModel.getTotal(), -1);
			}

			// Stores the payment on the order, returns focus to the key input, and redraws the
			// payment labels from every payment now stored for the order.
			public void addPlata(Plata p) {
				restLogic.addPlataToOrder(getCurrentOrder(), p);
				// focus back on input string
				inputPanel.requestFocus();
				Vector plati = restLogic.getPlatiForOrder(getCurrentOrder().getNumber());
				TipPlataProvider.getInstance().updatePlatiLabels(plati, paymentOperations);
			}

			public float getTotal() {
				return orderTableModel.getTotal();
			}

		};
		gbc.gridx++;
		totalsPan.add(TipPlataProvider.getInstance().buildPlatiPanel(
				this, 
				paymentOperations), 
				gbc);
		

		gbc.weightx = 1;
		gbc.gridx++;
		totalsPan.add(new JLabel(""), gbc);
		totalsPan.setBorder(new TitledBorder(LangRoAll.total));
		return totalsPan;
	}

	/**
	 * Gives keyboard focus to the input panel and makes it a focus cycle root.
	 */
	public void focusInput() {
		inputPanel.requestFocus();
		inputPanel.setFocusCycleRoot(true);
	}
	
	/**
	 * In code mode, each character is appended to the barcode; without keysWaitForEnter the lookup
	 * runs after every character. In quantity mode, characters are appended and the text is parsed
	 * when valid; for example, typing 2 then 5 gives "25" and a quantity of 25.
	 */
	private void handleKeyChar(char ch) {
		switch (inputMode) {
			case INPUT_CODE:
				barcodeLabel.setText(barcodeLabel.getText() + ch);
				if (!VpConfig.getInstance().keysWaitForEnter) {
					commitInput();
				}
			break;
			case INPUT_QUANTITY:
				quantityDisplay.setText(quantityDisplay.getText() + ch);
				updateQuantityDisplay();
				
			break;
		}
		
	}
	
	/**
	 * Runs lookupProduct as one transaction; on SQLException it rolls back, and it always releases
	 * the connection.
	 */
	private void commitInput() {
		try {
			lookupProduct();
			ConnectionPool.getInstance().commit();
		}
		catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				ConnectionPool.getInstance().rollBack();
			} 
			catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			return;
		}
		finally {
			
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * Resolves the barcode label to selectedProduct and fills the name, price and quantity
	 * displays. A scale code is first split by Utils into its quantity and its product barcode.
	 */
	private void lookupProduct () throws SQLException {
		String code = barcodeLabel.getText();
		// maybe we have a cantar code
		quantity = 1; // default is 1 for the quantity
		if (Utils.isCodCantar(code)) {
			quantity = Utils.getCantarCantitate(code);
			code = Utils.getCantarCodBare(code);
		}
		
		selectedProduct = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(code);
		if (selectedProduct != null) {
			productNameLabel.setText(selectedProduct.getName());
			float unitPrice = restLogic.getPriceForProductNoCommit(selectedProduct.getId(), DateUtils.getCurrentTimestamp());
			unitPriceLabel.setText(Utils.getString2Decimals(unitPrice));
			
		}
		else {
			productNameLabel.setText("");
			unitPriceLabel.setText("");
			quantity = 0;
			if (code.length() > 0 && VpConfig.getInstance().keysWaitForEnter && VpConfig.getInstance().keysWarningIfProductNotFound) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Cod de bare incorect. Introduceti codul intern", "Cod bare incorect");
				barcodeLabel.setText("");
			}
		}
		// Every lookup drops a price set with the price button, so that price never carries over
		// to another product.
		customPrice = -1; // we must again setup it
		updateQuantityDisplay();
	}
	
	/**
	 * Works in opposite directions by mode. Code mode writes quantity into the label with three
	 * decimals, and 0 or less shows blank. Quantity mode parses the label into quantity, leaving
	 * quantity unchanged when the text is not a valid number.
	 */
	private void updateQuantityDisplay() {
		switch (inputMode) {
			case INPUT_CODE:
				if (quantity > 0) {
					quantityDisplay.setText(Utils.getString3Decimals(quantity));
				}
				else {
					quantityDisplay.setText("");
				}
				break;
			case INPUT_QUANTITY:
				String val = quantityDisplay.getText();
				if (Validators.correctFloat(val)) {
					quantity = Float.parseFloat(val);
				}
			break;
		}
	}
	
	/**
	 * Does nothing for an index with no table. tableIndex changes before the labels and totals
	 * are refreshed.
	 */
	private void selectTable(int index) {
		RestTable t = (RestTable)tablesByIndex.get(index);
		if (t != null) {
			
			TableVisit order = (TableVisit) ordersByIndex.get(index);
			// Index 0 is shown as "1".
			tableNumberLabel.setText(index + 1 + "");
			if (order != null) {
				orderTableModel.setSales(restLogic.getSales(order.getNumber(), includeCancelled, -1, new ListIndexer()));
				// Sends the order number to switchAfisajClientOrderCommit, or -1 when the table
				// has no order.
				RestLogic.getInstance().switchAfisajClientOrderCommit(order.getNumber());
			}
			else {
				orderTableModel.clear();
				RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
			}
			tableIndex = index;
			refreshTotals();
			updatePromoLabel();
			updateClientLabel();
		}
	}
	
	/**
	 * Dispatches one released key. While no waiter is set, a login is attempted on every key, and
	 * the key is still processed after a failed login; without a waiter, createOrderIfNeeded
	 * creates no order.
	 */
	private void handleKey(int code, char keyChar) {
		if (waiter == null) {
			loginWaiter();
		}
		if (getCurrentTable() == null) {
			// do not do anything before a table is selected
			return;
		}
		switch (code) {
			// Escape only switches back to code mode; neither label is cleared.
			case KeyEvent.VK_ESCAPE:
				setInputMode(INPUT_CODE);
			break;
			case KeyEvent.VK_BACK_SPACE:
				switch (inputMode) {
					case INPUT_CODE:
						String text = barcodeLabel.getText();
						if (text.length() > 0) {
							text = text.substring(0, text.length()-1);
							barcodeLabel.setText(text);
						}
					break;
					case INPUT_QUANTITY:
						String label = quantityDisplay.getText();
						if (label.length() > 0) {
							label = label.substring(0, label.length()-1);
							quantityDisplay.setText(label);
						}
						
						break;
				}
				// In instant mode, the product is looked up again after the deletion.
				if (!VpConfig.getInstance().keysWaitForEnter) {
					commitInput();
				}
			
			break;
			case KeyEvent.VK_ENTER:
				// In enter mode the lookup happens here first. A product in the undefined category
				// is rejected and the code cleared, and text that is not a valid quantity is
				// blanked so the key is ignored.
				if (VpConfig.getInstance().keysWaitForEnter) {
					commitInput();
				}
				if (selectedProduct != null) {
					if (selectedProduct.getIdCategorie() == undefinedCategoryId) {
						DialogUtils.errorDialog(GuiUtils.currentFrame, "Categorie nedefinita. Consultati gestionarul!", LangRoAll.nuPotContinua);
						barcodeLabel.setText("");
						// The lookup is rerun on the emptied code so the product labels are
						// refreshed.
						commitInput();
						break;
					}
					// ignore enter if wrong quantity
					if (!Validators.correctFloat(quantityDisplay.getText())) {
						quantityDisplay.setText("");
						break;
					}
					addEnteredProduct();
				}
				
			break;
			// F1 to F4 select the tables at indexes 0 to 3, shown as 1 to 4.
			case KeyEvent.VK_F1: {
				selectTable(0);
			}
			break;
			case KeyEvent.VK_F2: {
				selectTable(1);
			}
			break;
			case KeyEvent.VK_F3: {
				selectTable(2);
			}
			break;
			case KeyEvent.VK_F4: {
				selectTable(3);
			}
			break;
			// F5 to F8 press the first four buttons of the payment panel.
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
			// F9 and F12 both pay and close the current order; only F12 asks for the fiscal
			// receipt.
			case KeyEvent.VK_F9:
				// pay and close order
				// without tiparire bon fiscal
				payAndCloseOrder(false);
			break;
			case KeyEvent.VK_F11:
				// recompute and reload the sales
				refreshSales();
			break;
			case KeyEvent.VK_F12:
				// pay and close order with
				// tiparire bon fiscal
				payAndCloseOrder(true);
			break;
			// Numpad multiply starts quantity entry, and selectTable is not called.
			case KeyEvent.VK_MULTIPLY:
				setInputMode(INPUT_QUANTITY);
			break;
			case KeyEvent.VK_ADD:
				if (selectedProduct != null) {
					// The step is visible only in code mode. In quantity mode
					// updateQuantityDisplay reads the label back into quantity, so the typed value
					// replaces the step. In code mode, 1.5 minus twice gives 0.5 and then 0,
					// clamped from -0.5.
					quantity++;
					updateQuantityDisplay();
				}
			break;
			case KeyEvent.VK_SUBTRACT:
				if (selectedProduct != null) {
					quantity--;
					if (quantity < 0) {
						quantity = 0;
					}
					updateQuantityDisplay();
				}
			break;
			// Every other key, including digits and letters, is treated as a character for the
			// active field.
			default:
				handleKeyChar(keyChar);
		}
	}
	
	
	/**
	 * The red label marks the active field. Entering quantity mode sets quantity to 0 and calls
	 * updateQuantityDisplay while inputMode still holds the old mode, so in code mode the quantity
	 * label is blanked before typing starts.
	 */
	private void setInputMode(int mode) {
		switch (mode) {
			case INPUT_CODE:
				codeLabel.setForeground(Color.RED);
				quantityLabel.setForeground(Color.BLACK);
			
			break;
			case INPUT_QUANTITY:
				codeLabel.setForeground(Color.BLACK);
				quantityLabel.setForeground(Color.RED);
				quantity = 0;
				updateQuantityDisplay();
			break;
		}
		inputMode = mode;
	}

	/**
	 * Runs createOrderIfNeeded as its own transaction for callers outside addProductToOrder.
	 */
	final void ensureOrder() {
		try {
			createOrderIfNeeded();
			ConnectionPool.getInstance().commit();
		}
		catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				ConnectionPool.getInstance().rollBack();
			} 
			catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			return;
		}
		finally {
			
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	/**
	 * Creates an order for the current table only when none is stored and a waiter is logged in,
	 * then stores it under tableIndex.
	 */
	private void createOrderIfNeeded() throws SQLException{
		if (getCurrentOrder() == null && waiter != null) {
			TableVisit to = restLogic.newOrderNoCommit(getCurrentTable().getId().intValue(), waiter.getId(), false);
			storeOrder(to);
		}
	}
	
	/**
	 * Stores the order under the current tableIndex, or removes the entry for null, and commits.
	 */
	public void setOrder(TableVisit order) {
		try {
			 storeOrder(order);
			 ConnectionPool.getInstance().commit();
		}
		catch (SQLException ex) {
			
			Logger.logException(this, ex);
			try {
				ConnectionPool.getInstance().rollBack();
			} 
			catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			
		} 
		finally {
			
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	/**
	 * Also calls switchAfisajClientOrderNoCommit with the order number, or -1 when the entry is
	 * removed; the caller's transaction commits it.
	 */
	private void storeOrder(TableVisit order) throws SQLException {
		if (order != null) {
			ordersByIndex.put(tableIndex, order);
			// also do this directly
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(order.getNumber());
		}
		else {
			ordersByIndex.remove(tableIndex);
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(-1);
		}
	}
	
	/**
	 * Parses the quantity text directly. ENTER validates it first, and the XML import fills it
	 * from the file.
	 */
	final void addEnteredProduct() {
		float amount = Float.parseFloat(quantityDisplay.getText());
		 addProductToOrder(selectedProduct, amount);
	}
	
	/**
	 * Adds one sale in a single transaction. It checks that the day is open, creates the order if
	 * needed, builds the sale, with the custom price when set, and records it with the section of
	 * the product's category. It then resets the input, reloads the stored sale for the table row,
	 * and selects that last row.
	 */
	private void addProductToOrder(Product p, float amount) {
			boolean splitSales = false;
			try {
				// make sure that the day is open
				if (!EventsLogic.getInstance().isDayOpenNoCommit()) {
					DialogUtils.errorDialog(this, LanguageLogic.utils_events_openDayPlease, LanguageLogic.utils_cannotContinue);
					// nothing was done
					ConnectionPool.getInstance().rollBack();
					return;
				}
				
				createOrderIfNeeded();
				// With no waiter, no order can be created and the product is not added.
				if (getCurrentOrder() == null) {
					return;
				}
				Vector sales = new Vector();
				long saleTime = System.currentTimeMillis();
				String waiterNameForBon = null;
				MenuItem saleObj = null;
				// A value of -1 means no custom price, so the list price variant is used.
				if (customPrice != -1) {
					saleObj = restLogic.buildSaleNoCommit(p, 0, amount, waiterNameForBon, -1, -1, -1, -1, -1, saleTime, customPrice, "");
				}
				else {
					saleObj = restLogic.buildSaleNoCommit(p,0, amount, waiterNameForBon, -1, -1, -1, -1, -1, saleTime);
				}
				sales.add(saleObj);
				
				Sectie s = null;
				s = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
				restLogic.productsSoldNoCommit(sales, getCurrentOrder(), getCurrentTable(), s, splitSales, null, null, getCurrentOrder().getWaiter());
				
				// Clearing the code and looking it up again resets selectedProduct, the quantity
				// and customPrice for the next entry.
				barcodeLabel.setText("");
				lookupProduct();
				updateQuantityDisplay();
				amount = 0;
				MenuItem reloadedSale;

				// The stored sale is reloaded by its first child id and kind so the row shows what
				// the database holds; title and description are copied from the built sale.
				reloadedSale = restLogic.reloadSaleNoCommit(saleObj.getFirstChildId(), saleObj.getKind());
				reloadedSale.setTitle(saleObj.getTitle());
				reloadedSale.setDescription(saleObj.getDescription());
				orderTableModel.addSale(reloadedSale);
				
				setInputMode(INPUT_CODE);
				updateTotalLabel();
			
				ConnectionPool.getInstance().commit();
				// Selecting the new last row after the commit scrolls the table to it.
				orderTable.changeSelection(orderTableModel.getRowCount() - 1, 0, false, false);
				
			}
			catch (SQLException ex) {
				Logger.logException(this, ex);
				try {
					ConnectionPool.getInstance().rollBack();
				}
				catch (SQLException ex2) {
					Logger.logException(this, ex2);
				}
			}
			finally {
				ConnectionPool.getInstance().releaseConnection();
			}
	}
	
	/**
	 * Recomputes prices and reloads the unsorted sales in one transaction, then sorts them with
	 * Collections.sort outside the transaction before showing them.
	 */
	private void refreshSales() {
		if (getCurrentOrder() != null) {
			// maybe prices have changed. recompute the prices
			Vector sales = null;
			// try to do this within one transaction
			try {
				restLogic.recomputePricesNoCommit(getCurrentOrder());
				sales = restLogic.getSalesNoCommitNoSort(getCurrentOrder().getNumber(), includeCancelled, -1, new ListIndexer());
				updateTotalLabel();
				ConnectionPool.getInstance().commit();
			}
			catch (SQLException ex) {
				Logger.logException(this, ex);
				try {
					ConnectionPool.getInstance().rollBack();
				}
				catch (SQLException ex2) {
					Logger.logException(this, ex2);
				}
			}
			finally {
				ConnectionPool.getInstance().releaseConnection();
			}
			Collections.sort(sales);
			orderTableModel.setSales(sales);
		}
	}
	
	
	/**
	 * Steps run in order: laPlataOrder, printBonFiscal, honouring withBon, and closeOrder. The
	 * table is then cleared, and setOrder(null) removes the stored order so the next product
	 * starts a new order for this table.
	 */
	private void payAndCloseOrder(boolean withBon) {
		
		TableVisit order = getCurrentOrder();
		
		if (order == null) {
			return;
		}
		// make the payment
		RestTable t = getCurrentTable();
		restLogic.laPlataOrder(order, t, withBon, null);
		restLogic.printBonFiscal(order, withBon);
		restLogic.closeOrder(order);
		orderTableModel.clear();
		setOrder(null);
		TipPlataProvider.getInstance().cleanPlatiLabel();
		refreshTotals();
		updatePromoLabel();
		updateClientLabel();
	}
	/**
	 * A successful login replaces the waiter and loads open orders; a failed one keeps any
	 * previous waiter and shows an error.
	 */
	final void loginWaiter(){
		User u = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, VpConfig.getInstance().requestPasswordForWaitersSelection);
		if (u != null) {
			waiter = u;
			loadWaiterOrders(u);
		}
		else {
			DialogUtils.errorDialog(this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
		}
	}
	
	private void loadWaiterOrders(User u) {
		// Needs the tables loaded by doStuff. A table without an open order keeps whatever order
		// is already stored for its index.
		TipPlataProvider.getInstance().cleanPlatiLabel();
		// Each open order found is stored under its table's index. selectTable then shows the
		// one stored there; the table shown before the login is shown again at the end.
		int current = tableIndex;
		for (Iterator iter = tables.iterator(); iter.hasNext();) {
			RestTable element = (RestTable) iter.next();
			TableVisit o = restLogic.getOpenOrderAtTable(element);
			if (o != null) {
				tableIndex = tables.indexOf(element);
				setOrder(o);
				selectTable(tableIndex);
			}
		}
		selectTable(current);
		updatePromoLabel();
		updateClientLabel();
		
	}
	
	/**
	 * Refreshes the total and payment labels in their own transaction.
	 */
	private void refreshTotals() {
		try {
			updateTotalLabel();
			ConnectionPool.getInstance().commit();
		} 
		catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				ConnectionPool.getInstance().rollBack();
			} 
			catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			return;
		}
		
		finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	/**
	 * The total comes from the table model, not the database. Payments are read without a commit,
	 * so callers supply the transaction.
	 */
	private void updateTotalLabel() throws SQLException{
		String total = Utils.getString2Decimals(orderTableModel.getTotal());
		totalLabel.setText(total);
		if (getCurrentOrder() != null) {
			Vector plati = restLogic.getPlatiForOrderNoCommit(getCurrentOrder().getNumber());
			TipPlataProvider.getInstance().updatePlatiLabels(plati, paymentOperations);
		}
	}
	
    private void openAdminPanel() {
        RestaurantHelper.showAdministration(RestLogic.getInstance());
    }
    /**
     * Collects the tables of the named locations, or of every location when none match, in
     * location order. That order fixes each table's index, and so its F key and the number shown
     * for it.
     */
    public Vector loadTables() {
		Vector tables = new Vector();
		// extract locations by name
		Vector locations = restLogic.getLocationsByLocationNames(locationNames);
		if (locations.size() == 0) {
			locations = restLogic.getLocations();
		}
		
		for (Iterator iter = locations.iterator(); iter.hasNext();) {
			Location location = (Location)iter.next();
			tables.addAll(restLogic.getTablesByLocation(location.getId()));
		}
		return tables;
    }
    
	/**
	 * Must be called after construction. It sets code mode, loads the tables, maps each one by
	 * position and selects index 0. With no tables it only shows an error, and handleKey then
	 * ignores every key because getCurrentTable returns null.
	 */
	public void doStuff() {
		focusInput();
		setInputMode(INPUT_CODE);
		tables = loadTables();
		if (tables.size() == 0) {
			DialogUtils.errorDialog(this, "Adaugati o masa", LangRoAll.nuPotContinua);
		}
		else {
			for (int i = 0; i < tables.size(); i++) {
				RestTable t = (RestTable)tables.elementAt(i);
				tablesByIndex.put(new Integer(i), t);
			}
			
			tableIndex = 0;
			selectTable(tableIndex);
		}
	}

	/**
	 * Values of inputMode: barcode entry and quantity entry.
	 */
	private final static int INPUT_CODE = 0;
	private final static int INPUT_QUANTITY = 1;


}
