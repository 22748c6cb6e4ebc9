/*
 * Swing panel for serving one restaurant table. Products picked from the category tree or the
 * product chooser are staged in the upper order table, and the Bon button sends them, grouped by
 * section, to RestLogic as sales of the table's visit; sold lines then appear in the lower sales
 * table. The current visit is kept in `order`, which is created on demand by getOrCreateOrder and
 * set back to null when the order is closed. A listener registered with RestLogic reloads the
 * sales table when data changes, so cleanup must be called to unregister it. The Nota,
 * fiscal-receipt and paid buttons drive the order through settling, printing and closing, and
 * promotion, loyalty, tips and protocol actions recompute prices and refresh the totals and
 * payment labels.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.base.ListIndexer;
import ro.ixsanix.restaurant.base.RestTable;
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
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class OrderPanel extends JPanel implements CleanupRequired {
	/**
	 * Staging table for items not yet sent; rows come from orderModel and are removed by a
	 * double-click or by a right or middle click with a typed quantity.
	 */
	private JTable orderTable;

	private OrderItemsTableModel orderModel;

	/**
	 * Lower table listing lines already sold on the current order; it is reloaded by dataListener
	 * and by the loyalty, promo and tips actions.
	 */
	JTable salesTable = null;
	OrderTableModel2 salesModel = null;

	private JButton bonButton;
	private JButton platouButton;
	private JButton loyaltyButton;
	private JButton promoButton;
	private JButton closeTableButton;
	private JButton refreshButton;
	private JButton notaButton;
	private JButton paidButton;
	private JButton proformaButton;
	private JButton fiscalReceiptButton;
	private JButton tipsButton;
	private JButton protocolButton;
	/**
	 * The restaurant table this panel serves; its id is used to create the order, and it is passed
	 * back to the main panel when the table is released.
	 */
	private RestTable table;
	/**
	 * Current visit at the table; null until an open order is found or created, and null again
	 * after closeOrderAndPrint.
	 */
	private TableVisit order;
	private User user;
	private RestLogic restLogic;

	private MainPanel mainPanel;
	/**
	 * Toggled by the protocol button and passed to productsSold for every section when Bon sends
	 * staged items.
	 */
	private boolean protocolMode;

	private EventListener dataListener;
	/**
	 * While platouActive is true, each item added from the tree or the chooser carries platouIndex
	 * as its platou id; otherwise the id is -1.
	 */
	private boolean platouActive;
	private int platouIndex = -1;

	VpConfig config;

	/**
	 * Created in buildTotalPanel and passed to updatePlatiLabels by refreshTotals, so the layout
	 * must be built before totals are refreshed.
	 */
	private PlatiOperationsInterface paymentOperations;

	private JLabel totalLabel;
	private ProductChooser productChooser = null;

	CustomCellRenderer salesRenderer;

	private CategoryTreeBuilder productTreeBuilder;
	private JTree productTree;
	private JScrollPane treeScroll;

	/**
	 * The order of steps matters: initComponents loads config, the open order and salesModel;
	 * buildLayout creates totalLabel and paymentOperations; refreshTotals needs all of them.
	 */
	public OrderPanel(RestTable zone, User seller, MainPanel mainPanel) {
		this.table = zone;
		restLogic = RestLogic.getInstance();

		this.mainPanel = mainPanel;
		this.user = seller;

		// creare listener care pastreaza datele actuale
		dataListener = new EventListener() {
			@Override
			public void dataChanged() {
				// Starts as an empty Vector, so the sales table is emptied when there is no order,
				// for example after closeOrderAndPrint sets order to null.
				Vector data = new Vector();
				if (order != null) {
					data = restLogic.getSales(order.getNumber(), true, -1,
							new ListIndexer());
				}
				salesModel.setData(data);
			}

			@Override
			public String getName() {
				return "OrderPanel";
			}
		};
		// The listener stays registered with RestLogic until cleanup removes it.
		restLogic.addListener(dataListener, 3);

		// populare tabel
		initComponents();

		buildLayout();

		refreshTotals();
	}

	/**
	 * Creates the order if none exists yet. A closed order accepts the change only when
	 * config.allowProtocolAfterNota is set. The served flag follows the protocol flag, so
	 * refreshTotals shows a zero total while protocol is on. Prices are recomputed only for closed
	 * orders.
	 */
	public void setProtocol(boolean protocolMode) {
		getOrCreateOrder();

		if (!order.isClosed() || config.allowProtocolAfterNota) {
			restLogic.setProtocolForOrder(order, protocolMode);

			order.setServed(protocolMode);

			this.protocolMode = protocolMode;

			if (order.isClosed()) {
				restLogic.recomputePrices(order);
				refreshTotals();
			}
		}
	}

	/**
	 * Checks run in priority order: closed, then served, then having an order id. For example, an
	 * order that is both closed and served is red.
	 */
	public Color statusColor() {
		if (order == null)
			return Color.BLACK;
		if (order.isClosed())
			return Color.RED;
		if (order.isServed())
			return Color.GREEN;
		if (order.hasOrderId())
			return Color.BLUE;
		return Color.BLACK;
	}

	/**
	 * Rebuilds the tree from the main panel's table list and attaches a fresh click handler. The
	 * Refresh button calls this and then puts the new tree into the scroll pane.
	 */
	private void initProductTree() {
		productTreeBuilder.reload(mainPanel.tableList);
		productTree = productTreeBuilder.getTree();
		productTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mev) {
				// The tree adds nothing to a closed order, whatever the configuration says.
				if (order != null && order.isClosed())
					return; // nu mai permitem nimic la un order inchis

				JTree tree = (JTree) mev.getComponent();
				int selRow = tree.getRowForLocation(mev.getX(), mev.getY());
				TreePath selPath = tree.getPathForRow(selRow);
				// A row of -1 means the click fell outside every row.
				if (selRow != -1) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
					if (node.isLeaf()) {
						float quantity = 0;
						boolean addItem = false;
						int modifiers = mev.getModifiers();
						// A right or middle click asks for a quantity, prefilled with "1". Input
						// that fails correctFloat adds nothing.
						if ((modifiers & InputEvent.BUTTON3_MASK) > 0
								|| (modifiers & InputEvent.BUTTON2_MASK) > 0) {
							// click dreapta sau mijloc
							String choice = DialogUtils.inputDialog(mainPanel,
									"1", "Cantitatea");
							if (Validators.correctFloat(choice)) {
								quantity = Float.parseFloat(choice);
								addItem = true;
							}
						} else {
							// With the left button, every even click count adds one unit. A
							// double-click (2) adds 1, a triple-click (3) adds nothing, and a
							// fourth click (4) adds another 1.
							if (mev.getClickCount() >= 2
									&& mev.getClickCount() % 2 == 0) {
								quantity = 1;
								addItem = true;
							}
						}
						// adaugare
						if (addItem) {
							Product sel = (Product) node.getUserObject();
							// An empty VAT percentage is passed to the staging model.
							String procentTva = "";

							int platouId = -1;
							if (platouActive)
								platouId = platouIndex;
							orderModel.addItem(sel, quantity, procentTva,
									platouId);

							bonButton.setEnabled(true);
						}
					}
				}
			}
		});
	}

	/**
	 * config is loaded first because the button handlers and setProtocol read its flags.
	 */
	private void initComponents() {
		final OrderPanel owner = this;

		config = VpConfig.getInstance();
		orderModel = new OrderItemsTableModel();
		orderTable = new JTable(orderModel);

		productTreeBuilder = new CategoryTreeBuilder(mainPanel.tableList);
		initProductTree();

		// renderer comun pentru toate coloanele
		OrderRowColorProvider colorProvider = new OrderRowColorProvider();
		CustomCellRenderer tableRenderer = new CustomCellRenderer(colorProvider,
				orderModel);
		Enumeration columns = orderTable.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn item = (TableColumn) columns.nextElement();
			item.setCellRenderer(tableRenderer);
		}

		MouseListener orderTableMouse = new MouseAdapter() {
			public void mousePressed(MouseEvent mev) {
				JTable tabel = (JTable) mev.getSource();
				int selRow = tabel.rowAtPoint(mev.getPoint());
				if (selRow != -1) {
					boolean stergem = false;
					float qty = 1;

					int modifiers = mev.getModifiers();
					if ((modifiers & InputEvent.BUTTON3_MASK) > 0
							|| (modifiers & InputEvent.BUTTON2_MASK) > 0) {
						// cantitate de sters
						float pretUnit = ((MenuItem) orderModel.getItems().elementAt(selRow))
								.getExtraPrice();
						String qtySt = Utils.getString3Decimals(pretUnit);
						String choice = DialogUtils.inputDialog(mainPanel, qtySt,
								"Stergem");
						if (Validators.correctFloat(choice)) {
							qty = Float.parseFloat(choice);
							stergem = true;
						}
					} else {
						if (mev.getClickCount() == 2) {
							stergem = true;
							qty = 1;
						}
					}
					if (stergem) {
						orderModel.reduceQuantity(selRow, qty);
						// After the removal, the selection moves to the previous row; removing row
						// 0 clears the selection.
						if (selRow > 0)
							tabel.setRowSelectionInterval(selRow - 1, selRow - 1);
						else
							tabel.clearSelection();

						// Bon stays enabled only while staged items remain.
						if (orderModel.getRowCount() == 0) {
							bonButton.setEnabled(false);
						}
					}
				}
			}
		};

		orderTable.addMouseListener(orderTableMouse);

		protocolButton = new JButton(LangRoAll.protocol);
		protocolButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Flips protocol mode, recolors this panel's tab, and shows green on the button
				// while protocol is on.
				setProtocol(!protocolMode);
				mainPanel.refreshTabColor(owner);

				if (protocolMode) {
					protocolButton.setForeground(Color.GREEN);
				} else {
					protocolButton.setForeground(Color.BLACK);
				}
			}
		});

		closeTableButton = new JButton("Inchide masa");
		closeTableButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Hands the table back to the main panel's combo.
				mainPanel.returnTableToCombo(getSelf(), table);
			}
		});

		// These four buttons start disabled and are enabled below when an open order already
		// exists, or later by Bon and Nota.
		notaButton = new JButton(LangRoAll.nota);
		notaButton.setEnabled(false);

		proformaButton = new JButton(LangRoAll.proforma);
		proformaButton.setEnabled(false);

		paidButton = new JButton(LangRoAll.incasat);
		paidButton.setEnabled(false);

		fiscalReceiptButton = new JButton(LangRoAll.bonFiscal);
		fiscalReceiptButton.setEnabled(false);

		salesModel = new OrderTableModel2();
		Vector data;

		// Resumes an order left open at this table. Its waiter replaces the seller given to the
		// constructor, so later sales and returns use the order's waiter.
		order = restLogic.getOpenOrderAtTable(table);
		if (order == null) {
			data = new Vector();
		} else {
			data = restLogic.getSales(order.getNumber(), true, -1,
					new ListIndexer());
			user = UsersLogic.getInstance().getUserById(order.getWaiter());

			notaButton.setEnabled(true);
			proformaButton.setEnabled(true);
			closeTableButton.setEnabled(false);
			fiscalReceiptButton.setEnabled(true);
			// Paying is possible right away only if the open order is already closed (its nota was
			// issued).
			if (order.isClosed()) {
				paidButton.setEnabled(true);
			}

		}

		salesModel.setData(data);

		salesTable = new JTable(salesModel);
		GuiUtils.updateJTableRowSize(salesTable, config.touchTableFontSize);
		OrderColorProvider colorPr = new OrderColorProvider(salesModel);
		salesRenderer = new CustomCellRenderer(colorPr, salesModel);
		GuiUtils.updateJTableColumns(salesTable, salesRenderer);

		MouseListener salesTableMouse = new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent mev) {
				// Returns are taken only from open orders.
				if (order == null || order.isClosed())
					return; // retur numai din orders deschise

				int selRow = salesTable.rowAtPoint(mev.getPoint());
				if (selRow != -1) {
					// retur figura
					boolean retur = false;
					// Sales rows follow the same gestures as staged rows: a double-click returns
					// one unit, and a right or middle click asks for a quantity prefilled with the
					// row's rate.
					float qty = 1;

					int modifiers = mev.getModifiers();
					if ((modifiers & InputEvent.BUTTON3_MASK) > 0
							|| (modifiers & InputEvent.BUTTON2_MASK) > 0) {
						// cantitate de sters
						float pretUnit = salesModel.getItemAt(selRow).getRate();
						String qtySt = Utils.getString3Decimals(pretUnit);
						String choice = DialogUtils.inputDialog(mainPanel, qtySt,
								"Stergem");
						if (Validators.correctFloat(choice)) {
							qty = Float.parseFloat(choice);
							retur = true;
						}
					} else {
						if (mev.getClickCount() == 2) {
							retur = true;
							qty = 1;
						}
					}

					if (retur) {
						User returUser = null;
						// When passwordForStergereRetur is set, an admin login is required, and a
						// null result refuses the return with an error dialog.
						if (config.passwordForStergereRetur) {
							returUser = UsersLogic.getInstance()
									.requestAdminLogin(GuiUtils.currentFrame,
											VpConfig.getInstance().allowPasswords,
											true); // autentifica cu pass
						}
						if (returUser != null || !config.passwordForStergereRetur) {
							String explanation = "";

							MenuItem retur1 = salesModel.getItemAt(selRow);

							// de folosit userul inregistrat pe order; parola
							// poate fi de admin
							User waiter = UsersLogic.getInstance().getUserById(
									order.getWaiter());

							restLogic.decrementSale(order, retur1, waiter,
									explanation, qty, table, null);
							refreshTotals();
						} else {
							DialogUtils.errorDialog(owner,
									"Utilizator sau parola incorecte",
									LangRoAll.nuPotContinua);
						}
					}
				}
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}
		};

		salesTable.addMouseListener(salesTableMouse);

		bonButton = new JButton("Bon");
		bonButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Nothing is sent while the business day is not open.
				if (!EventsLogic.getInstance().isDayOpen()) {
					DialogUtils.errorDialog(owner, LanguageLogic.utils_events_openDayPlease, LanguageLogic.utils_cannotContinue);
					return;
				}
				
				getOrCreateOrder();

				// Staged items are split by section, and each section that has items gets its own
				// productsSold call; sections without items are skipped.
				Vector<Sectie> sections = restLogic.getSectii();
				for (Sectie s : sections) {
					Vector itemsToAdd = orderModel.getItemsOfSection(s.getId());
					if (itemsToAdd != null && itemsToAdd.size() > 0) {
						restLogic.productsSold(itemsToAdd, order, table, s,
								protocolMode, null);
					}
				}

				// The staging table is emptied only after every section has been sent.
				orderModel.clear();

				bonButton.setEnabled(false);
				notaButton.setEnabled(true);
				fiscalReceiptButton.setEnabled(true);
				proformaButton.setEnabled(true);
				closeTableButton.setEnabled(false);

				// refresh pret total
				refreshTotals();
			}

		});
		bonButton.setEnabled(false);

		platouButton = new JButton(LangRoAll.platouStart);
		platouButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// modificare indice platou
				if (platouActive) {
					// inchidem
					platouActive = false;
					platouButton.setText(LangRoAll.platouStart);
				} else {
					// pornim
					platouActive = true;

					// platouIndex starts at -1, so the first start takes the highest platou
					// already on the order (0 while there is no order yet), and numbering goes on
					// from that value.
					if (platouIndex == -1)
						platouIndex = order != null ? restLogic.getMaxPlatouIdForOrder(order) : 0;
					platouIndex++; // crestem

					platouButton.setText(LangRoAll.platouGata);
				}
			}
		});

		// Nota settles the order; settleOrder may first send staged items through Bon, and any
		// items still staged are then discarded.
		notaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				settleOrder();
				orderModel.clear();
			}
		});

		fiscalReceiptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Settles the order exactly as Nota does, then prints the fiscal receipt for the
				// same order, which stays set after settleOrder.
				settleOrder();
				orderModel.clear();

				restLogic.printBonFiscal(order, true);
			}
		});

		proformaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				restLogic.notaProforma(order, table, null);
			}
		});

		paidButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				boolean flagCallFiscal = true;

				// A ctrl-click, or config.mouseShowBonFiscalButton, skips the fiscal print on this
				// path. The "verified nota" confirmation is asked only when checkNota is on and
				// the print will happen; answering no leaves the order open.
				int modifiers = evt.getModifiers();

				if ((modifiers & InputEvent.CTRL_MASK) > 0) {
					// ctrl-click, fara bon fiscal
					flagCallFiscal = false;
				}

				if (config.mouseShowBonFiscalButton) {
					flagCallFiscal = false; // nu dam bon fiscal, direct
				}

				boolean verificatNota = true;
				if (config.checkNota) {
					if (flagCallFiscal) {
						verificatNota = DialogUtils.confirmDialog(owner,
								"Ati verificat nota", LangRoAll.confirmare);
					}
				}

				if (verificatNota) {
					closeOrderAndPrint(flagCallFiscal);
				}
			}
		});

		// fidelitate
		final OrderPanel owner2 = this;
		loyaltyButton = new JButton(LangRoAll.fidelitate);
		loyaltyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				CardInputDialog cid = new CardInputDialog(GuiUtils.currentFrame,
						true, VpConfig.getInstance().codFidelitateLength);
				cid.setVisible(true);

				owner2.requestFocus();

				// The code read by the card dialog is looked up; a null result means no client
				// promotion, and nothing changes.
				ClientPromotieView pr = PromotionLogic.getInstance()
						.getClientPromotieForCard(cid.getCodAutentificare());
				if (pr != null) {
					// bon existent?
					getOrCreateOrder();

					// Closed orders keep their prices. For an open one, the promotion id and
					// client id are set on the order object and stored through
					// setClientAndPromotionForOrder before prices are recomputed and the sales
					// table is reloaded.
					if (!order.isClosed()) {
						order.setOrderId(pr.getIdPromotie());
						order.setProductId(pr.getIdClient());
						
						restLogic.setClientAndPromotionForOrder(order, pr.getIdClient(), pr.getIdPromotie());
						restLogic.recomputePrices(order);
						
						Vector data = restLogic.getSales(order.getNumber(), true, -1,
								new ListIndexer());
						salesModel.setData(data);
						
						refreshTotals();
					}
				}
			}
		});

		// promotie
		promoButton = new JButton(LangRoAll.promotie);
		promoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				User user2 = null;
				// When passwordForPromo is set, an admin login is required; a null login does
				// nothing, with no message.
				if (config.passwordForPromo) {
					user2 = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
				}

				if (user2 != null || !config.passwordForPromo) {
					// bon existent?
					getOrCreateOrder();

					if (!order.isClosed()) {
						Vector prom = PromotionLogic.getInstance()
								.getFidelitatePromotions();
						PromotiiDialog dialog = new PromotiiDialog(4, prom);

						// The id selected in the dialog is applied without checks, then prices are
						// recomputed and the sales and totals are reloaded.
						int promId = dialog.getSelected();

						restLogic.setPromotionForOrder(order, promId);
						order.setOrderId(promId);

						mainPanel.refreshTabColor(owner);
						restLogic.recomputePrices(order);
						
						Vector data = restLogic.getSales(order.getNumber(), true, -1,
								new ListIndexer());
						salesModel.setData(data);
						
						refreshTotals();
					}
				}
			}
		});

		// tips
		tipsButton = new JButton(LangRoAll.tips);
		tipsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (order != null) {
					// A value of zero or more is offered as the tip total to edit. A value of -1
					// and a value of -2 each show their own error; any other negative value shows
					// nothing.
					float tipsValue = restLogic.computeTipsForOrder(order);
					if (tipsValue >= 0) {
						String choice = DialogUtils.inputDialog(mainPanel, Utils
								.getString2Decimals(tipsValue),
								LangRoAll.totalTips);

						if (Validators.correctFloat(choice)) {
							float chosenValue = Float.parseFloat(choice);

							restLogic.setTipsToOrder(order, chosenValue, null);

							Vector data = restLogic.getSales(order.getNumber(),
									true, -1, new ListIndexer());
							salesModel.setData(data);
							refreshTotals();
						} else {
							DialogUtils.errorDialog(owner,
									LangRoAll.valoareIncorecta,
									LangRoAll.nuPotContinua);
						}
					} else {
						if (tipsValue == -1) {
							DialogUtils.errorDialog(owner,
									LangRoAll.completatiCodProdusTips,
									LangRoAll.nuPotContinua);
						} else if (tipsValue == -2) {
							DialogUtils.errorDialog(owner,
									LangRoAll.codProdusTipsIncorect,
									LangRoAll.nuPotContinua);
						}
					}

				} else {
					DialogUtils.errorDialog(owner,
							"Nu pot stabili tips la o masa goala",
							LangRoAll.nuPotContinua);
				}
			}
		});

		productChooser = new ProductChooser(new ProductChooserInterface() {
			public void productChosen(Object prod, float qty) {
				// Unlike the tree, the chooser can still add to a closed order when
				// allowMarcajAfterNota is set.
				if (order != null && order.isClosed()
						&& !config.allowMarcajAfterNota) {
					DialogUtils.errorDialog(owner, "Masa nu mai permite comenzi",
							LangRoAll.nuPotContinua);
					return; // nu mai permitem nimic la un order inchis
				}

				Product sel = ((ProductWithPrice) prod).getProduct();
				String procentTva = "";

				int platouId = -1;
				if (platouActive)
					platouId = platouIndex;
				orderModel.addItem(sel, qty, procentTva, platouId);

				bonButton.setEnabled(true);
			}
		});

		// pricesLoaded is a static flag, so chooser prices are loaded once and shared by every
		// panel created later.
		if (!ProductChooser.pricesLoaded) {
			restLogic.setPriceToProductList(productChooser.getData());
			ProductChooser.pricesLoaded = true;
		}
	}

	/**
	 * Creates the order lazily for this table and the current user. This is the only place that
	 * creates one, and all order-changing actions call it first.
	 */
	public TableVisit getOrCreateOrder() {
		if (order == null) // noua!
		{
			order = restLogic.newOrder(table.getId(), user.getId());
		}
		return order;
	}

	/**
	 * If items are staged and notaTriggersBon is set, doClick runs the Bon handler first, so those
	 * items are sold before the nota is issued. The paid button then becomes available.
	 */
	private void settleOrder() {
		// declansare bon?
		if (bonButton.isEnabled() && config.notaTriggersBon) {
			bonButton.doClick();
		}

		// facem nota
		restLogic.laPlataOrder(order, table, null);

		bonButton.setEnabled(false);
		paidButton.setEnabled(true);

		mainPanel.refreshTabColor(this);

		refreshTotals();
	}

	/**
	 * The receipt is printed before the order is closed. The sales table is cleared and order is
	 * nulled, so this panel holds no reference to the closed visit once the table returns to the
	 * combo.
	 */
	private void closeOrderAndPrint(boolean flagCallFiscal) {
		// inchidere order si bon fiscal
		restLogic.printBonFiscal(order, flagCallFiscal);
		restLogic.closeOrder(order);

		salesModel.clear();
		order = null;

		// adaugare in combo
		mainPanel.returnTableToCombo(getSelf(), table);
	}

	/**
	 * Lets anonymous listeners pass the panel itself, since `this` inside them is the listener.
	 */
	private OrderPanel getSelf() {
		return this;
	}

	/**
	 * Lays the buttons out in one row. gridx advances only for buttons that are shown, so
	 * switched-off buttons leave no gap. The close, Bon, promo, details, Nota and paid buttons are
	 * always present.
	 */
	private JPanel buildButtonPanel() {
		JPanel jp = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 0, 5);
		c.weightx = 1;
		c.weighty = 0;

		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;

		jp.add(closeTableButton, c);

		if (config.mouseShowPlatouButton) {
			c.gridx++;
			jp.add(platouButton, c);
		}

		c.gridx++;
		jp.add(bonButton, c);

		if (config.showProformaButton) {
			c.gridx++;
			jp.add(proformaButton, c);
		}

		c.gridx++;
		jp.add(promoButton, c);

		if (config.mouseShowFidelitateButton) {
			c.gridx++;
			jp.add(loyaltyButton, c);
		}

		if (config.showTipsButton) {
			c.gridx++;
			jp.add(tipsButton, c);
		}

		if (config.showProtocolButton) {
			c.gridx++;
			jp.add(protocolButton, c);
		}

		c.gridx++;
		JButton details = new JButton("Mare");
		details.addActionListener(new OrderDetailsListener(this));
		jp.add(details, c);

		c.gridx++;
		jp.add(notaButton, c);

		if (config.mouseShowBonFiscalButton) {
			c.gridx++;
			jp.add(fiscalReceiptButton, c);
		}

		c.gridx++;
		jp.add(paidButton, c);

		jp.setBorder(new TitledBorder("-"));

		return jp;
	}

	/**
	 * The total label and the payments panel sit at the left. The last spacer has weightx 1, so it
	 * takes all the extra width.
	 */
	private JPanel buildTotalPanel() {
		JPanel jp = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;

		c.insets = new Insets(2, 2, 2, 2);

		// total
		c.gridy = 0;
		c.weightx = 0;
		c.gridx = 0;
		JLabel jl = new JLabel(LangRoAll.total);
		jp.add(jl, c);

		c.gridx++;
		totalLabel = new JLabel("");
		jp.add(totalLabel, c);

		paymentOperations = new PlatiOperationsInterface() {
			// Payment operations are refused while the table has no order.
			public boolean canRunOperations() {
				if (order == null)
					return false;
				return true;
			}

			public float getSumaForPlata(int tipIncasare) {
				float suma = restLogic.getSumaForPlata(order, tipIncasare,
						salesModel.getTotal(), -1);

				return suma;
			}

			// After a payment is stored, the labels are rebuilt from every payment recorded on the
			// order.
			public void addPlata(Plata plata) {
				restLogic.addPlataToOrder(order, plata);

				Vector incasari = restLogic.getPlatiForOrder(order.getNumber());
				TipPlataProvider.getInstance().updatePlatiLabels(incasari,
						paymentOperations);
			}

			public float getTotal() {
				return salesModel.getTotal();
			}
		};

		c.gridx++;
		JPanel platiPanel = TipPlataProvider.getInstance().buildPlatiPanel(this,
				paymentOperations);
		jp.add(platiPanel, c);

		c.weightx = 1;
		c.gridx++;
		JLabel spacer = new JLabel("");
		jp.add(spacer, c);

		jp.setBorder(new TitledBorder("-"));

		return jp;
	}

	/**
	 * The total comes from the sales table, but a served (protocol) order shows zero. For example,
	 * sales of 45.50 on a served order display as zero. The payment labels are refreshed only when
	 * an order exists.
	 */
	public void refreshTotals() {
		float total = salesModel.getTotal();

		if (order != null) {
			if (order.isServed()) {
				total = 0;
			}
			// update label plati
			Vector incasari = restLogic.getPlatiForOrder(order.getNumber());
			TipPlataProvider.getInstance().updatePlatiLabels(incasari,
					paymentOperations);
		}

		String vls = Utils.getString2Decimals(total);
		totalLabel.setText(vls);
	}

	/**
	 * Row 0 holds the buttons across three columns. Column 0 stacks the chooser, the tree (which
	 * takes the spare height) and Refresh in rows 1 to 3. The tables panel starts at column 1, row
	 * 1, and spans two rows.
	 */
	private void buildLayout() {
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(2, 2, 2, 2);

		// --- BUTOANE ---

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.gridheight = 1;

		JPanel buttons = buildButtonPanel();
		add(buttons, c);

		c.weightx = 0;
		c.weighty = 0;

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.gridheight = 1;

		add(productChooser, c);

		c.gridy++;
		c.weighty = 1.0;
		c.gridheight = 1;

		treeScroll = new JScrollPane(productTree);
		add(treeScroll, c);

		c.gridy++;
		c.gridx = 0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A new tree object is built, so the scroll pane must be pointed at it again.
				initProductTree();
				treeScroll.setViewportView(productTree);
			}
		});
		refreshButton.setFocusable(false);
		add(refreshButton, c);

		// zona de date

		c.weightx = 1.0;
		c.weighty = 1.0;

		JPanel tabelePanel = buildTablesPanel();

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 3;
		c.gridheight = 2;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(tabelePanel, c);
	}

	/**
	 * Staged items sit above and sold lines below, in a split pane whose divider starts 180 pixels
	 * down. The totals panel sits under both.
	 */
	private JPanel buildTablesPanel() {
		JPanel jp = new JPanel(new GridBagLayout());

		JScrollPane scrollTop = new JScrollPane(orderTable);

		JScrollPane scrollBottom = new JScrollPane(salesTable);
		JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollTop,
				scrollBottom);
		jsp.setDividerLocation(180);
		jsp.setOneTouchExpandable(true);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.SOUTH;
		c.weightx = 1;
		c.weighty = 1;

		c.gridx = 0;
		c.gridy = 0;
		jp.add(jsp, c);

		c.gridy++;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;

		jp.add(buildTotalPanel(), c);

		return jp;
	}

	/**
	 * Without this, RestLogic keeps calling the listener of a discarded panel.
	 */
	@Override
	public void cleanup() {
		restLogic.removeListener(dataListener);
	}

	public TableVisit getOrder() {
		return order;
	}
}
