/*
 * Runs the touch-screen order screen for one restaurant table: a table of the order's sale lines,
 * a keypad, action buttons along the top and left, and a product selector at the bottom. showOrder
 * is the entry point; it stores the table, user and order (which may be null) and then refreshView
 * fills every widget from restLogic. Taps in the selector and in the table set the shared
 * selection fields (selectedProduct, selectedSale, quantity, price, preparationMode), and the
 * keypad's OK turns them into a new or edited sale line, or into a payment when inputMode is 2.
 * Actions that need an order call ensureOrder, which creates one only on first need. Marcaj sends
 * the unsent lines section by section, Nota marks the order as printed, Incasat closes it, and
 * touchMain handles moving back to the table plan, the nota view or logout.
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
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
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
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.gui.ModPreparareDialog;
import ro.ixsanix.restaurant.gui.MenuChooserDialog;
import ro.ixsanix.restaurant.gui.ProductChooserDialog;
import ro.ixsanix.restaurant.gui.ServeOrderDialog;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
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

public class OrderPanel extends JPanel {

	// variabile gui
	private JLabel tableLabel;
	private JLabel totalLabel;
	private JCheckBox protocolCheckBox;
	private JButton incasatButton;
	private JButton marcajButton;
	private JButton returButton;
	private JButton platouButton;
	private JButton fidelitateButton;
	private JButton promotieButton;
	private JButton transferButton;
	private JButton preparareButton;
	private JButton serviceButton;
	private JButton incarcaCasaButton;
	private JButton userButton;
	private JLabel quantityLabel;
	private JLabel promotionLabel;
	private JLabel clientLabel;
	/**
	 * One Insets instance shared by the constraints of every builder, so all sub-panels get the
	 * same 1-pixel gaps.
	 */
	private Insets insets = new Insets(1, 1, 1, 1);

	// logic
	private RestLogic restLogic;
	private VpConfig config;
	/**
	 * Created in buildPaymentPanel and handed to TipPlataProvider, which calls back into it to
	 * read totals and store payments for the current order.
	 */
	private PlatiOperationsInterface platiOperations;

	// interne
	private OrderItemsTableModel orderTableModel;
	private Selector selector;
	/**
	 * Holds the product quantity while inputMode is 1 and the payment amount while it is 2; it
	 * goes back to 0 after every OK that completes.
	 */
	private float quantity = 0;
	/**
	 * Set by the price button to the stored price just before the manual price is entered.
	 */
	private float previousPrice; // pretul anterior
	private Product selectedProduct; // produsul selectat curent
	/**
	 * Set when a table row is tapped; while it is non-null, OK changes that line's new quantity
	 * instead of adding a sale, and the Retur button acts on it.
	 */
	private Sale selectedSale;
	/**
	 * While true, every sale added by OK is tagged with platouId; the platou button toggles it and
	 * marcaj switches it off first.
	 */
	private boolean platouStarted;
	private boolean priceEntered;
	/**
	 * A value of -1 means not yet read from the order; showOrder sets it to the order's highest
	 * platou id, or leaves -1 when there is no order.
	 */
	private int platouId = 0;
	/**
	 * The id of the chosen service order, passed to each buildSale call; -1 means none, and it
	 * returns to -1 after marcaj, nota, closing, releasing the table or logout.
	 */
	private int serviceOrderId = -1;
	/**
	 * Comma-joined preparation choices given to every buildSale call; it starts as null and
	 * clearSelection sets it to an empty string after each OK.
	 */
	private String preparationMode;

	// referinte din afara
	private TouchMain touchMain;
	private Table table;
	private Order order;
	private User user;
	/**
	 * Non-null only between the two taps of a transfer: it holds the table the lines come from
	 * while the user opens the table they go to.
	 */
	private Table transferSourceTable;
	
	/**
	 * Read from the touchDecimals setting; the keypad scales each digit by 10 to the power of
	 * minus this value.
	 */
	private int decimals; // zecimale
	/**
	 * Only values 0 to 3 of touchDecimals set the two formatters; any other value leaves both
	 * null.
	 */
	private DecimalFormat formatter;
	private DecimalFormat formatterNoTrunc;
	/**
	 * When non-empty, the first selector level lists only these sections; when empty, it lists all
	 * sections.
	 */
	private Vector sectionSet; // daca setul nu e gol, filtram pe sectiile date
	
	/**
	 * A manual price for the next sale; -1 means use the product's stored price, and OK sets it
	 * back to -1 after adding one sale.
	 */
	private float price = -1;
	/**
	 * Decides what keypad digits and OK act on; startEditSuma switches to 2, and OK or
	 * selectProduct switch back to 1.
	 */
	private int inputMode = 1; // 1 - quantity, 2 - suma plati
	/**
	 * The payment type picked in the payment panel; mode 2 reads its label and id, so it must be
	 * set before inputMode becomes 2.
	 */
	private TipPlata selectedPlata = null;

	/**
	 * Reads the configuration before building the widgets, because the formatters, fonts, button
	 * visibility and selector layout all depend on it; every widget field is assigned inside
	 * initLayout, so showOrder can only run after the constructor.
	 */
	public OrderPanel(RestLogic restLogic, TouchMain touchMain, Vector sections) {
		this.restLogic = restLogic;
		this.touchMain = touchMain;
		sectionSet = sections;
		config = VpConfig.getInstance();
		decimals = config.touchDecimals;
		// Chooses a truncating formatter for showing a finished quantity and a non-truncating one
		// for live keypad entry; with 0 decimals both are the same.
		switch (decimals) {
		case 0:
			formatter = Formatters.NUMBER_0DECIMALS;
			formatterNoTrunc = Formatters.NUMBER_0DECIMALS;
			break;
		case 1:
			formatter = Formatters.NUMBER_1DECIMALS;
			formatterNoTrunc = Formatters.NUMBER_1DECIMALS_NO_TRUNC;
			break;
		case 2:
			formatter = Formatters.NUMBER_2DECIMALS;
			formatterNoTrunc = Formatters.NUMBER_2DECIMALS_NO_TRUNC;
			break;
		case 3:
			formatter = Formatters.NUMBER_3DECIMALS;
			formatterNoTrunc = Formatters.NUMBER_3DECIMALS_NO_TRUNC;
			break;
		}
		init();
		initLayout();
	}

	/**
	 * Lays the panel out as a three-column grid: the top panel spans row 0, row 1 holds the
	 * actions, the order table and the keypad, and the selector spans row 2.
	 */
	private void initLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = insets;
		// TOP PANEL
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		add(buildTopPanel(), constraints);
		// MID PANEL - START BUTTONS
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.weighty = 0;
		constraints.weightx = 0;
		JPanel actionsPanel = buildActionPanel();
		add(actionsPanel, constraints);
		// MID PANEL - TABLE
		constraints.gridx++;
		constraints.weighty = 0;
		constraints.weightx = 1;
		JPanel tablePanel = buildTablePanel();
		add(tablePanel, constraints);
		// MID PANEL - KEYPAD
		constraints.gridx++;
		constraints.weighty = 0;
		constraints.weightx = 0;
		JPanel keypadPanel = buildKeypadPanel();
		add(keypadPanel, constraints);
		// bottom - selectorul de produse
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.gridwidth = 3;
		// Only the selector row has vertical weight, so any extra height goes to the product
		// buttons and the rows above keep their preferred height.
		constraints.weighty = 1;
		constraints.weightx = 1;
		selector = buildSelector();
		add(selector, constraints);
		// preferred size
		int actionPanelWidth = 150;
		int tablePanelWidth = 480;
		int keypadPanelWidth = 370;
		int panelHeight = 270;
		actionsPanel.setPreferredSize(new Dimension(actionPanelWidth, panelHeight));
		tablePanel.setPreferredSize(new Dimension(tablePanelWidth, panelHeight));
		keypadPanel.setPreferredSize(new Dimension(keypadPanelWidth, panelHeight));
	}

	private void init() {
	}

	private JPanel buildActionPanel() {
		JPanel actionPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		actionPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = insets;
		// MID PANEL - START NOTA
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridy = 0;
		// Final alias of this panel so the anonymous listeners can use it as the parent of their
		// dialogs.
		final OrderPanel orderPanel = this;
		JButton notaButton = new JButton("<html><center>Nota<br></center></html>");
		notaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clicking marcaj first means any unsent lines go out to their sections before the
				// nota is printed.
				if (VpConfig.getInstance().notaTriggersBon) {
					marcajButton.doClick();
				}
				// verificam daca permitem mai mult de X items pe bon
				// si daca nu, avertizam si prevenim printarea bonului
				int n = orderTableModel.getRowCount();
				int maxItems = config.ecrMaxItems;
				// A limit of 0 or less turns the check off; with ecrMaxItems at 20 and 21 rows,
				// the user must confirm or the nota is not printed.
				if (maxItems > 0 && n > maxItems) {
					if (!DialogUtils.confirmDialog(orderPanel, LangRoAll.maxProducts1
							+ maxItems + LangRoAll.maxProducts2, "Atentie")) {
						return;
					}
				}

				// daca nota a fost deja tiparita, permitem duplicat doar
				// daca e configurat si confirmat
				boolean alreadyPrinted = (order != null && order.isLaPlata());
				if (alreadyPrinted) {
					if (!VpConfig.getInstance().allowNoteDuplicate) {
						return;
					} else {
						if (!DialogUtils.confirmDialog(orderPanel,
								LangRoAll.tiparimNotaDuplicat,
								LangRoAll.confirmare)) {
							return;
						}
					}
				}

				// inchidem nota
				boolean bonAtNota = VpConfig.getInstance().notaTriggersIncasat;
				finishOrder(!bonAtNota);
				// resetam ordineServire
				serviceOrderId = -1;
				// incasam direct
				if (bonAtNota) {
					incasatButton.doClick();
				}
			}

		});
		actionPanel.add(notaButton, constraints);

		// proforma
		if (VpConfig.getInstance().showProformaButton) {
			constraints.gridy++;
			JButton proformaButton = new JButton("<html><center>Proforma<br></center></html>");
			proformaButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// verificam daca trebuie parola sau nu
					User u = null;
					// requestAdminLogin returning null counts as a refused login; without
					// passwordForProforma no login is asked and the proforma always prints.
					if (config.passwordForProforma) {
						u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
								VpConfig.getInstance().allowPasswords, true);
					}
					if (u != null || config.passwordForProforma == false) {
						restLogic.notaProforma(order, table, null);
					}
				}
			});
			actionPanel.add(proformaButton, constraints);
		}

		// incasat
		constraints.gridy++;
		incasatButton = new JButton("<html><center>Incasat<br></center></html>");
		incasatButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With ctrlEnabled, holding Ctrl while clicking skips the fiscal receipt and no
				// question is asked; otherwise a confirmation dialog decides whether to print it.
				boolean printFiscal = true;
				if (VpConfig.getInstance().ctrlEnabled) {
					int mods = e.getModifiers();
					if ((mods & ActionEvent.CTRL_MASK) > 0) {
						printFiscal = false;
					}
				} else {
					printFiscal = DialogUtils.confirmDialog(orderPanel,
							LangRoAll.tiparimBonFiscal, LangRoAll.confirmare);
				}
				// closeOrder sets order to null once the order is closed, so touchMain.nota below
				// receives null in that case.
				closeOrder(printFiscal);
				if (config.logoutAtIncasat) {
					logoutAfterOrder();
				} else {
					touchMain.nota(order);
				}

			}
		});
		// Starts disabled; finishOrder, or refreshView for an order that is already at nota,
		// enables it, and closeOrder disables it again.
		incasatButton.setEnabled(false);
		actionPanel.add(incasatButton, constraints);
		// mese
		constraints.gridy++;
		JButton mese = new JButton("<html><center>Mese<br></center></html>");
		mese.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Returns to the table plan, handing the current order to touchMain.
				releaseOrder();
			}
		});
		actionPanel.add(mese, constraints);
		// logout
		constraints.gridy++;
		JButton logout = new JButton("<html><center>Logout<br></center></html>");
		logout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logoutAfterOrder();
			}
		});
		actionPanel.add(logout, constraints);
		return actionPanel;
	}

	/**
	 * Marks the current order as printed through restLogic and updates the buttons; returns false
	 * and changes nothing when there is no order. updateOrder decides whether the nota view is
	 * shown and whether the logout-at-nota setting applies.
	 */
	private boolean finishOrder(boolean updateOrder) {
		if (order != null) {
			restLogic.laPlataOrder(order, table, null);
			// daca configuratia nu permite adaugarea de produse dupa tiparirea
			// notei, dezactivam marcaj
			if (config.allowMarcajAfterNota == false) {
				marcajButton.setEnabled(false);
			}
			// activam butonul de incasat
			incasatButton.setEnabled(true);

			// bon fiscal la final de nota
			if (VpConfig.getInstance().bonFiscalAtNota) {
				restLogic.printBonFiscal(order, true, -1);
			}

			if (updateOrder) {
				touchMain.nota(order);
				if (VpConfig.getInstance().logoutAtNota) {
					logoutAfterOrder();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Closes the current order after an optional admin login; a refused login leaves the order,
	 * the buttons and the payments untouched. The fiscal print is skipped when bonFiscalAtNota
	 * already printed it at finishOrder.
	 */
	private void closeOrder(boolean printBonFiscal) {
		// verificam parola pt incasat
		boolean canIncasa = false;
		if (VpConfig.getInstance().passwordForIncasat) {
			User admin = null;
			admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
			if (admin != null) {
				canIncasa = true;
			}
		} else {
			canIncasa = true;
		}
		if (canIncasa == false) {
			return;
		}

		if (!VpConfig.getInstance().bonFiscalAtNota) {
			restLogic.printBonFiscal(order, printBonFiscal, -1);
		}
		restLogic.closeOrder(order);
		// marcajul a fost dezactivat la nota, reactivam
		marcajButton.setEnabled(true);
		incasatButton.setEnabled(false);
		// With order null, the next action that needs an order goes through ensureOrder and opens
		// a new one.
		order = null; // resetam order cu intentia de a bloca editarile
		serviceOrderId = -1; // resetam service id
		// Clears the payment labels shown for the closed order.
		TipPlataProvider.getInstance().cleanPlatiLabel();

	}

	private void refreshTotal() {
		// Always shows two decimals, whatever touchDecimals is set to.
		String totalStr = Utils.getString2Decimals(orderTableModel.getTotalValue());
		totalLabel.setText(totalStr);
	}

	/**
	 * Builds the header as a grid: column 0 holds the waiter and table, 1 protocol, 2 the
	 * promotion and client labels, 3 tips and price, 4 menu and cash loading, 5 invoice and
	 * client, 6 loyalty card and promotion, 7 service order and platou.
	 */
	private JPanel buildTopPanel() {
		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = insets;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		final OrderPanel orderPanel = this;
		// coloana 0 - waiter si masa
		constraints.gridx = 0;
		constraints.gridy = 0;
		// buton ospatar
		userButton = new JButton("");
		userButton.setForeground(Color.RED);
		userButton.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		// Changing the waiter needs an open order, a confirmation, an admin login, a nota not yet
		// printed and at least one waiter; after a change the table is released so the screen
		// reloads.
		userButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// fara comanda nu avem ce schimba
				if (order == null) {
					return;
				}
				
				//are sens sa cerem confirmarea ca altfel schimbam ospatarul cand vrem sa
				//ne dam info despre ospatar
				if (!DialogUtils.confirmDialog(orderPanel, LangRoAll.schimbamOspatarul,
						LangRoAll.confirmare)) {
					return;
				}
				
				// vrem admin
				Vector waiters = restLogic.getWaiters();
				User admin = null;
				admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
				if (admin != null) {
					// schimbam ospatarul doar daca nota nu a fost tiparita
					if (order.isLaPlata() == false) {
						// cerem selectia doar daca avem ospatari
						if (waiters.size() > 0) {
							// Ids of 0 or less mean the dialog was closed without a choice.
							int waiterId = new ChooseUserDialog(4,
									waiters).getSelected();
							if (waiterId > 0) {
								restLogic.setUserToOrder(waiterId, order);
								releaseOrder();
							}
						}
					}
				}
			}
		});
		topPanel.add(userButton, constraints);
		// label masa
		constraints.gridy = 1;
		tableLabel = new JLabel("");
		topPanel.add(tableLabel, constraints);
		// checkbox protocol
		constraints.gridy = 0;
		protocolCheckBox = new JCheckBox(LangRoAll.protocol);
		protocolCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Swing has already toggled the box when this runs, so reverting it means
				// selecting the opposite of the new state.
				boolean protocolEnabled = protocolCheckBox.isSelected();
				// cerem parola daca e configurat
				User admin = null;
				if (config.passwordForProtocol) {
					admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
				}
				// A null admin only counts as a refusal when passwordForProtocol is set; without
				// that setting admin stays null and the change goes ahead.
				if (admin == null && config.passwordForProtocol) {
					// revenim la starea anterioara a checkboxului
					protocolCheckBox.setSelected(!protocolEnabled);
				} else {
					// fortam comanda deschisa daca nu era deja
					ensureOrder();
					if (order.isLaPlata() == false) {
						restLogic.setProtocolForOrder(order, protocolEnabled);
						// The in-memory order is updated as well, because refreshProtocol reads
						// isProtocol from it to choose the colour.
						order.setProtocol(protocolEnabled);
						refreshProtocol();
					}
					// daca modificam checkboxul dupa ce nota a fost printata,
					// acesta trebuie revenit in starea anterioara
					else {
						protocolCheckBox.setSelected(!protocolEnabled);
					}
				}
			}
		});
		constraints.weightx = 1;
		if (VpConfig.getInstance().showProtocolButton) {
			constraints.gridx = 1;
			topPanel.add(protocolCheckBox, constraints);
		}

		constraints.gridx = 2;
		constraints.gridy = 0;
		promotionLabel = new JLabel("");
		promotionLabel.setForeground(Color.RED);
		promotionLabel.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		topPanel.add(promotionLabel, constraints);
		constraints.gridy = 1;
		clientLabel = new JLabel("");
		clientLabel.setForeground(Color.RED);
		clientLabel.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		topPanel.add(clientLabel, constraints);

		// coloana 2
		final Component owner = this;
		constraints.gridheight = 1;
		if (VpConfig.getInstance().showTipsButton) {
			// button tips
			constraints.gridx = 3;
			constraints.gridy = 0;
			JButton tipsButton = new JButton(LangRoAll.tips);
			tipsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (order != null) {
						// A result of 0 or more is the suggested tips and is put in an input
						// dialog; -1 and -2 each show their own error, and any other negative
						// value shows nothing.
						float tips = restLogic.computeTipsForOrder(order);
						if (tips >= 0) {
							String result = DialogUtils.inputDialog(owner, Utils.getString2Decimals(tips),
									LangRoAll.totalTips);
							if (Validators.correctFloat(result)) {
								float tipsValue = Float.parseFloat(result);
								restLogic.setTipsToOrder(order, tipsValue, null);
								// update la table
								Vector sales = restLogic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
								orderTableModel.setRows(sales);
								refreshTotal();
							} else {
								DialogUtils.errorDialog(owner, LangRoAll.valoareIncorecta,
										LangRoAll.nuPotContinua);
							}
						} else if (tips == -1) {
							DialogUtils.errorDialog(owner, LangRoAll.completatiCodProdusTips,
									LangRoAll.nuPotContinua);
						} else if (tips == -2) {
							DialogUtils.errorDialog(owner, LangRoAll.codProdusTipsIncorect,
									LangRoAll.nuPotContinua);
						}
					} else {
						DialogUtils.errorDialog(owner, "Nu pot stabili tips la o masa goala",
								LangRoAll.nuPotContinua);
					}
				}
			});
			topPanel.add(tipsButton, constraints);
		}

		// button price
		if (VpConfig.getInstance().showPriceButton) {
			constraints.gridx = 3;
			constraints.gridy = 1;
			JButton priceButton = new JButton(LangRoAll.pret);
			priceButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (selectedProduct == null) {
						DialogUtils.errorDialog(owner, "Selectati un produs",
								LangRoAll.nuPotContinua);
						price = -1;
					} else {
						// cerem parola
						User admin = null;
						if (config.passwordForPret) {
							admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
						if (admin != null || config.passwordForPret == false) {
							// The stored price is looked up as of the current time and offered as
							// the dialog's default.
							price = restLogic.getPriceForProductCommit(selectedProduct.getId(),
									DateUtils.getCurrentTimestamp());
							previousPrice = price;
							String result = DialogUtils
									.inputDialog(owner, Utils.getString2Decimals(price), "Pret pentru "
											+ selectedProduct.getName());
							if (Validators.correctFloat(result) == true) {
								price = Float.parseFloat(result);
								priceEntered = true;
							} else {
								DialogUtils.errorDialog(owner, LangRoAll.valoareIncorecta,
										LangRoAll.nuPotContinua);
								price = -1;
							}
						}
					}
				}
			});
			topPanel.add(priceButton, constraints);
		}

		// meniu
		constraints.gridx = 4;
		constraints.gridy = 0;
		JButton meniuButton = new JButton(LangRoAll.meniu);
		// For each option of the chosen menu the user picks one product, which becomes an unsent
		// sale with the option's quantity and price; an option with no pick adds nothing.
		// Afterwards the selection, quantity and preparation mode are cleared as OK would clear
		// them.
		meniuButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector meniuri = restLogic.getAllMeniuri();
				if (meniuri.size() > 0) {
					Meniu ms = new MenuChooserDialog(5, meniuri)
							.getSelectedMenu();
					if (ms != null) {
						Vector optiuniMeniu = restLogic.getOptiuniForMenu(ms.getId());
						for (int i = 0; i < optiuniMeniu.size(); i++) {
							OptiuneMeniu optiune = (OptiuneMeniu) optiuniMeniu.elementAt(i);
							Vector optiuniProduse = restLogic.getOptiuniProdusFrontOffice(ms.getId(),
									optiune.getIdOptiune());
							OptiuneProdus p = new ProductChooserDialog(5, optiuniProduse).getSelectedProduct();
							if (p != null) {
								int prodId = p.getIdProdus();
								Product prod = NomeclaturaLogic.getInstance().getProductById(prodId);
								// Sales built from a menu carry no platou, secondary category or
								// drop mode, but do carry the current preparation mode and service
								// order.
								Sale sale = restLogic.buildSale(prod, 0, p.getCantitate(), preparationMode, -1,
										-1, -1, -1, serviceOrderId, System.currentTimeMillis(), p.getPret(),
										"");
								orderTableModel.addRow(sale);
							}
						}
						selectedProduct = null;
						selectedSale = null;
						quantity = 0;
						setDisplay(quantityLabel, "");
						disableRetur();
						clearSelection();
						refreshTotal();
					}
				}
			}
		});
		topPanel.add(meniuButton, constraints);
		// The cash-loading button exists only when the cash register is ready for cash input, and
		// it sits under the menu button.
		if (restLogic.getCashRegister().numerarInputReady()) {
			constraints.gridy++;
			incarcaCasaButton = new JButton(LangRoAll.incarcaCasa);
			incarcaCasaButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String result = DialogUtils.inputDialog(owner, "0", LangRoAll.valoareIncarcaCasa);
					if (Validators.correctFloat(result) == false) {
						DialogUtils.errorDialog(owner, "Valoare incorecta", LangRoAll.nuPotContinua);
					} else {
						float valoare = Float.parseFloat(result);
						restLogic.introduNumerar(valoare);
					}
				}
			});
			topPanel.add(incarcaCasaButton, constraints);
		}

		// factura
		constraints.gridy = 0;
		constraints.gridx = 5;
		JButton factura = new JButton(LangRoAll.factura);
		factura.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads the order's notes with the order id as filter and opens the invoice dialog
				// with them and the order's client; nothing opens without an order.
				Vector sales = new Vector();
				// preluam orderul
				if (order != null) {
					Hashtable filters = new Hashtable();
					filters.put("id_order_key", order.getId());
					sales = restLogic.getNote(filters, true, 1);

					new AddFacturaDialog(true, topPanel, sales, order.getIdClient(), null);
				}
			}
		});
		topPanel.add(factura, constraints);

		// button clienti
		constraints.gridy = 1;
		constraints.gridheight = 1;
		JButton clientButton = new JButton(LangRoAll.client);

		// obiect panou editare
		ClientEditPanelProvider panelProvider = new ClientEditPanelProvider() {

			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanel();
			}

			public PersJuridicaAddEditPanel getPjPanel() {
				return new PersJuridicaAddEditPanel();
			}

		};
		clientButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// daca comanda nu exista, o deschidem
				ensureOrder();
				// cerem client
				ClientSelectDialog dialog = new ClientSelectDialog(GuiUtils.currentFrame);
				int clientId = dialog.getSelected();
				Client client = dialog.getSelectedClient();
				// -1 means nothing was selected; when the dialog asks for a new client, answering
				// yes creates a natural person and no a legal person, because the edit dialog gets
				// the negated answer.
				if (clientId == -1) {
					// daca nu s-a selectat vreun client, cerem sa se adauge unul
					if (dialog.isMustAdd()) {
						boolean persFizica = DialogUtils.confirmDialog(owner,
								LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);

						ClientEditDialog dlg = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic
								.getInstance(), null, !persFizica, panelProvider);

						clientId = dlg.getClientId();
					}
				} else if (config.showClientEditDialogAtClientSelection) {
					// editam acest client
					new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client,
							(Object) client instanceof ClientPersJuridica ? true : false, panelProvider);
				}
				if (clientId != -1) {
					// clientId a fost editat sau selectat, in aceste cazuri
					// avem un client de asociat cu comanda
					restLogic.setClientForOrder(order, clientId, order.getAdresaLivrare());
					refreshClient();
				}

			}

		});
		topPanel.add(clientButton, constraints);
		// button cardul de fidelitate
		constraints.gridy = 0;
		constraints.gridx = 6;
		constraints.gridheight = 1;
		fidelitateButton = new JButton(LangRoAll.fidelitate);
		// Looks up a client and promotion by loyalty card code; a null result (no match) does
		// nothing, and a match is applied to both the order and restLogic only before the nota is
		// printed.
		fidelitateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// verificam daca trebuie parola sau nu
				User u = null;
				if (config.passwordForFidelitate) {
					u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
				}
				if (u != null || config.passwordForFidelitate == false) {
					// deschidem fereastra de input pentru fidelitate
					CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig
							.getInstance().codFidelitateLength);
					dialog.setVisible(true);
					// Gives focus back to the main window after the modal card dialog closes.
					touchMain.requestFocus();
					// cautam clientul dupa codul introdus de user
					ClientPromotieView cpq = PromotionLogic.getInstance().getClientPromotieForCard(
							dialog.getCodAutentificare());
					if (cpq != null) {
						// clientul a fost identificat cu succes prin codul
						// de fidelitate
						ensureOrder();
						if (!order.isLaPlata()) {
							// e ok sa-i alocam
							order.setIdPromotie(cpq.getIdPromotie());
							order.setIdClient(cpq.getIdClient());
							restLogic.setClientAndPromotionForOrder(order, cpq.getIdClient(), cpq
									.getIdPromotie());
							refreshPromotion();
							refreshClient();
						}
					}
				}
			}
		});
		topPanel.add(fidelitateButton, constraints);
		// button promotie
		constraints.gridy = 1;
		promotieButton = new JButton(LangRoAll.promotie);
		// Lists the loyalty promotions and stores whatever id the dialog returns, both through
		// restLogic and on the order, so refreshPromotion can show its label.
		promotieButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// verificam daca trebuie parola sau nu
				User u = null;
				if (config.passwordForPromo) {
					u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
				}
				if (u != null || config.passwordForPromo == false) {
					// are sens sa cerem promotie doar daca comanda e deschisa
					ensureOrder();
					if (order.isLaPlata() == false) {
						Vector promotions = PromotionLogic.getInstance().getFidelitatePromotions();
						if (promotions.size() > 0) {
							PromotiiDialog promotiiDialog = new PromotiiDialog(4,
									promotions);
							int prmId = promotiiDialog.getSelected();
							restLogic.setPromotionForOrder(order, prmId);
							order.setIdPromotie(prmId);
							refreshPromotion();
						}
					}
				}
			}

		});
		topPanel.add(promotieButton, constraints);
		// button service
		constraints.gridx = 7;
		constraints.gridy = 0;
		serviceButton = new JButton(LangRoAll.servire);
		serviceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chosen service order replaces serviceOrderId and is attached to every sale
				// built afterwards until one of the resets sets it back to -1.
				Vector serviceOrders = restLogic.getOrdineServire(-1);
				if (serviceOrders.size() > 0) {
					ServeOrderDialog dialog = new ServeOrderDialog(5,
							serviceOrders);
					serviceOrderId = dialog.getSelectedId();
					dialog.dispose();
					updateServiceLabel();
				}
			}
		});

		topPanel.add(serviceButton, constraints);
		// platou start
		constraints.gridy = 1;
		platouButton = new JButton("<html><center>Platou start<br>&nbsp;</center></html>");
		platouButton.addActionListener(new ActionListener() {
			// Toggles platou mode; each start moves platouId forward by one so every platou gets a
			// new id. For example, with the order's highest id at 2, the next start tags sales
			// with 3; -1 is first replaced by the order's highest id.
			public void actionPerformed(ActionEvent e) {
				if (platouStarted) {
					platouStarted = false;
				} else {
					platouStarted = true;
					if (platouId == -1) {
						// cerem platouId din order
						platouId = restLogic.getMaxPlatouIdForOrder(order);
					}
					platouId++;
				}
				updatePlatouLabel();
			}
		});
		topPanel.add(platouButton, constraints);

		return topPanel;
	}

	/**
	 * Shows the chosen service order's name in red on the button, or the plain label when
	 * serviceOrderId is -1.
	 */
	private void updateServiceLabel() {
		if (serviceOrderId != -1) {
			String serviceId = restLogic.getOrdineServireName(serviceOrderId);
			serviceButton.setText("<html>Servire <strong><font color=\"red\">" + serviceId
					+ "</font></strong></html>");
		} else {
			serviceButton.setText("<html>Servire</html>");
		}
	}

	private void updatePlatouLabel() {
		if (platouStarted) {
			platouButton.setText("<html><strong><font color=\"red\">Platou gata</font></strong></html>");
		} else {
			platouButton.setText("<html>Platou start</html>");
		}
	}

	/**
	 * Returns the sections in sectionSet when it has any, otherwise every section.
	 */
	private Vector getSections() {
		if (sectionSet.size() > 0) {
			return restLogic.getSectiiInSet(sectionSet);
		} else {
			return restLogic.getSectii();
		}
	}

	/**
	 * Returns the categories of a tapped section; a null or non-section selection gives an empty
	 * list and a debug log entry.
	 */
	private Vector getSubcategories(Object selection) {
		Vector subcategories = new Vector();
		if (selection != null) {
			if (selection instanceof Sectie) {
				Sectie sectie = (Sectie) selection;
				subcategories = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(sectie.getId());
				if (subcategories.size() == 0) {
					Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \"" + selection
							+ "\"");
				}
			} else {
				Logger.logDebug(this, "getSubcategoriesRow class cast, received \"" + selection + "\"");
			}
		} else {
			Logger.logDebug(this, "getSubcategoriesRow selection is null");
		}
		return subcategories;
	}

	/**
	 * Returns the products of a tapped category; a null or non-category selection gives an empty
	 * list and a debug log entry.
	 */
	private Vector getProducts(Object selection) {
		Vector items = new Vector();
		if (selection != null) {
			if (selection instanceof Categorie) {
				Categorie cat = (Categorie) selection;
				items = NomeclaturaLogic.getInstance().getProductsForCategorie(cat);
				if (items.size() == 0) {
					Logger.logDebug(this, "getProductsRow returned 0 for selection \"" + selection
							+ "\"");
				}
			} else {
				Logger.logDebug(this, "getProductsRow class cast, received \"" + selection + "\"");
			}
		} else {
			Logger.logDebug(this, "getProductsRow selection is null");
		}
		return items;
	}

	/**
	 * Called when a product button is tapped: tapping the same product again adds one to the
	 * quantity, and a different product starts from 1. For example, A then A gives 2, then B gives
	 * 1.
	 */
	private void selectProduct(Object selection) {
		// While a payment is being entered for an open order, product taps are refused; if the
		// order was already closed, the panel quietly goes back to quantity mode.
		if (inputMode == 2) {
			if (order != null) {
				DialogUtils.errorDialog(this, "Finalizati modul de plata, apasand pe OK",
						LangRoAll.nuPotContinua);
				return;
			} else {
				// nota a fost resetata de incasat
				inputMode = 1;
				setDisplay(quantityLabel, "");
			}
		}
		Product product = (Product) selection;
		if (product.equals(selectedProduct) == false) {
			quantity = 0;
		}
		selectedProduct = product;
		// Clearing selectedSale makes the next OK add a new line instead of editing a tapped one.
		selectedSale = null;
		quantity += 1;
		String qs = formatter.format((double) quantity);
		setDisplay(quantityLabel, qs);
	}

	private Selector buildSelector() {
		// Three levels: section, then category, then product; at level 3 a tap selects the product
		// and returns null instead of a list.
		DataProvider twoLevelDataProvider = new DataProvider() {
			public Vector getData(int startLevel, Object selection) {
				// Every selector step disables Retur, so the button stays enabled only after a
				// table row tap.
				disableRetur();
				switch (startLevel) {
				case 0:
					return getSections();
				case 1:
					return getSubcategories(selection);
				case 2:
					return getProducts(selection);
				case 3:
					selectProduct(selection);
					return null;
				}
				return new Vector();
			}
		};
		
		// Two levels: all categories in forced order (section id -1), then products; at level 2 a
		// tap selects the product.
		DataProvider oneLevelDataProvider = new DataProvider() {
			public Vector getData(int startLevel, Object selection) {
				disableRetur();
				switch (startLevel) {
				case 0:
					return NomeclaturaLogic.getInstance().getCategoriiForcedOrder(-1);
				case 1:
					return getProducts(selection);
				case 2:
					selectProduct(selection);
					return null;
				}
				return new Vector();
			}
		};
		
		DataProvider dataProvider = null;
		Selector selector = null;
		// touchShowCategoriesInSelector chooses the section-first tree; otherwise the selector
		// starts at the categories.
		if (config.touchShowCategoriesInSelector) {
			selector = new Selector(twoLevelDataProvider, config.touchSelectorFontSize,
					config.selectorShowStartButton,
					config.touchSelectorItemsPerLine,
					config.touchSelectorLinesPerPage,
					config.selectorHtmlButtons);
		} else {
			selector = new Selector(oneLevelDataProvider, config.touchSelectorFontSize,
					config.selectorShowStartButton,
					config.touchSelectorItemsPerLine,
					config.touchSelectorLinesPerPage,
					config.selectorHtmlButtons);
		}
		
		return selector;
	}

	private JPanel buildKeypadPanel() {
		JPanel keypadPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = insets;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		quantityLabel = new JLabel();
		quantityLabel.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		quantityLabel.setForeground(Color.RED);
		keypadPanel.add(quantityLabel, constraints);
		// spatiu
		constraints.gridy++;
		keypadPanel.add(new JLabel(""), constraints);
		// keypad in sine
		final OrderPanel panel = this;
		constraints.gridy++;
		VirtualKeypad keypad = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
		keypad.addKeypadListener(new KeypadListener() {
			public void keypadPressed(int key) {
				switch (inputMode) {
				case 1:
					// Digits shift in from the right: with 0 decimals, 1 then 2 gives 12; with 2
					// decimals, 1, 5, 0 gives 0.01, 0.15, then 1.50. A quantity already at 1 from
					// a product tap becomes 10.02 after pressing 2 with 2 decimals.
					float digit = key * (float) Math.pow(10, -decimals);
					quantity = quantity * 10 + digit;
					String qs = formatterNoTrunc.format((double) quantity);
					setDisplay(quantityLabel, qs);
					break;
				case 2:
					// Payments always use two decimals and are rounded after each digit; from 0,
					// pressing 4 then 5 gives 0.04 then 0.45.
					int zecimale = 2;
					digit = key * (float) Math.pow(10, -zecimale);
					quantity = quantity * 10 + digit;
					quantity = (float) FloatUtils.roundFloat(quantity, zecimale);
					qs = Formatters.NUMBER_2DECIMALS_NO_TRUNC.format((double) quantity);
					// In payment mode the label shows the payment type's name where the product
					// name usually goes.
					setDisplay(quantityLabel, qs, selectedPlata.getLabel());
					break;
				}
			}

			public void backspace() {
				// Backspace clears the whole entry to 0 rather than removing one digit.
				clearInput();
			}

			public void enterPressed() {

			}

			public void decimalPressed() {
				// nu folosim punctul
			}

			public void okPressed() {
				switch (inputMode) {
				case 1:
					// With no tapped line, a zero quantity ends OK without resetting anything, and
					// without a selected product nothing is added but the selection is still
					// cleared below.
					if (selectedSale == null) {
						if (quantity == 0) {
							return;
						}
						// adaugam doar daca avem un produs selectat
						if (selectedProduct != null) {

							// adaugam la tabel
							int secondaryCategory = -1;
							int platouForSale = -1;
							if (platouStarted) {
								platouForSale = platouId;
							}
							int dropMode = -1;
							long printedMillis = System.currentTimeMillis();
							Sale sale = null;
							// A manual price from the price button is used only when price is not
							// -1.
							if (price != -1) {
								sale = restLogic.buildSale(selectedProduct, 0, quantity, preparationMode, -1,
										platouForSale, secondaryCategory, dropMode, serviceOrderId,
										printedMillis, price, "");
							} else {
								sale = restLogic.buildSale(selectedProduct, 0, quantity, preparationMode, -1,
										platouForSale, secondaryCategory, dropMode, serviceOrderId,
										printedMillis);
							}

							// The stock check uses the table's location; declining the warning
							// leaves the product, quantity and manual price in place so the user
							// can change the amount and press OK again.
							if (VpConfig.getInstance().checkEnoughStock) {
								// verificam stocul pentru produsul vandut
								boolean enoughStock = restLogic.enoughStockForSale(sale, new Timestamp(
										printedMillis), table.getIdLocatie());
								if (!enoughStock) {
									boolean allow = DialogUtils.confirmDialog(panel,
											"Cantitate insuficienta pentru produsul "
													+ selectedProduct.getName() + ". Continuam",
											LangRoAll.confirmare);

									if (!allow) {
										return;
									}
								}
							}

							orderTableModel.addRow(sale);
							priceEntered = false;
							price = -1;
						}
					} else {
						// For a tapped line the keypad value becomes its new quantity, and the
						// model decides through removeIfCancelled whether to drop the line before
						// the table is redrawn.
						selectedSale.setCantitateNoua(quantity);
						orderTableModel.removeIfCancelled(selectedSale);
						orderTableModel.fireTableDataChanged();
					}
					// Both paths end with the selection and entry cleared and the total
					// recomputed.
					selectedProduct = null;
					selectedSale = null;
					quantity = 0;
					setDisplay(quantityLabel, "");
					disableRetur();
					clearSelection();
					refreshTotal();
					break;
				case 2:
					if (selectedPlata != null) {
						// Warns when this type's earlier payments plus the new amount pass the
						// order total; for example, a total of 100 with 60 already paid and 50
						// entered gives 110, and declining leaves payment mode without storing
						// anything.
						if (VpConfig.getInstance().verificaPlati) {
							// nu ma lasa daca suma plati este mai mare decat
							// valoare comenzii
							float sumaPlati = restLogic.getTotalPlati(order.getId(), selectedPlata.getId());
							if (sumaPlati + quantity > orderTableModel.getTotalValue()) {
								// avertizare
								if (!DialogUtils
										.confirmDialog(panel,
												"Platile depasesc totalul notei. Continuam",
												LangRoAll.confirmare)) {
									// renuntam
									inputMode = 1;
									setDisplay(quantityLabel, "");
									return;
								}
							}
						}

						boolean comment = false;
						String commentStr = "";
						// A payment type that requires a comment keeps asking until a valid string
						// is entered.
						while (selectedPlata.isRequestComment() && !comment) {
							String com = DialogUtils.inputDialog(panel, "", LangRoAll.detalii);
							if (Validators.correctString(com)) {
								comment = true;
								commentStr = com;
							}
						}

						// The payment carries the type id, the amount, the type's fiscal mapping,
						// its label and the comment.
						Plata plata = new Plata(selectedPlata.getId(), quantity, selectedPlata
								.getEcrMapping(), selectedPlata.getLabel(), commentStr);
						restLogic.addPlataToOrder(order, plata);
						Vector plati = restLogic.getPlatiForOrder(order.getId());
						// The labels are rebuilt from the stored payments so the panel shows what
						// restLogic saved.
						TipPlataProvider.getInstance().updatePlatiLabels(plati, platiOperations);
					}
					// Payment mode always ends after OK, with or without a payment type.
					inputMode = 1;
					setDisplay(quantityLabel, "");
					break;
				default:
					inputMode = 1;
					break;
				}
			}
		});
		keypadPanel.add(keypad, constraints);
		constraints.gridwidth = 1;
		// buton marcaj
		constraints.gridy++;
		constraints.gridx = 0;
		marcajButton = new JButton("<html><center>Marcaj<br>&nbsp;</center></html>");
		marcajButton.addActionListener(new ActionListener() {
			// Marcaj needs an open day, then sends the unsent lines to each section; the order is
			// created only when some section has lines to send.
			public void actionPerformed(ActionEvent e) {
				if (!EventsLogic.getInstance().isDayOpen()) {
					DialogUtils.errorDialog(keypadPanel, "Va rog deschideti ziua", LangRoAll.nuPotContinua);
					return;
				}
				// daca este cazul, oprim platoul
				if (platouStarted) {
					// Clicking the platou toggle while it runs turns platou mode off.
					platouButton.doClick();
				}
				// stocam protocolul
				boolean protocol = protocolCheckBox.isSelected();

				// verificam daca exista produse nemarcate pe masa pentru
				// fiecare sectie
				for (Sectie cat : (Vector<Sectie>) restLogic.getSectii()) {
					Vector salesForCategory = restLogic.getTemporarySalesForCategory(cat, orderTableModel
							.getRows());
					if (salesForCategory.size() != 0) {
						// se cere trimiterea pe sectie, deci comanda trebuie
						// sa existe
						ensureOrder();
						restLogic.productsSold(salesForCategory, order, table, cat, protocol, null);
					}
				}
				// reincarcam vanzarile din comanda

				if (order != null) {
					// The rows are replaced with the stored sales so the lines just sent show as
					// sent.
					Vector sales = restLogic.getSales(order.getId(), true, -1, new ScreenSaleInterface());

					orderTableModel.setRows(sales);
				}
				disableRetur();
				refreshTotal();
				// resetam ordinea de servire
				serviceOrderId = -1;
				
				if (VpConfig.getInstance().logoutAtMarcaj) {
					logoutAfterOrder();
				}

			}
		});
		keypadPanel.add(marcajButton, constraints);
		// buton preparare
		constraints.gridx++;
		preparareButton = new JButton("<html><center>Preparare<br>&nbsp;</center></html>");
		// Adds a preparation choice for the selected product; choices build up comma-joined, so
		// from null, picking A then B gives "A,B", and closing the dialog without a valid choice
		// resets the mode to an empty string.
		preparareButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// trebuie sa avem un produs selectat
				if (selectedProduct == null) {
					DialogUtils.errorDialog(keypadPanel, "Selectati intai un produs nemarcat",
							LangRoAll.nuPotContinua);
					return;
				}
				// alegem modul de preparare
				Vector allModifiers = restLogic.getModuriPreparare();
				if (allModifiers.size() > 0) {
					String additional = new ModPreparareDialog(4, allModifiers,
							selectedProduct.getName()).getModPreparare();
					if (Validators.correctString(additional)) {
						if (preparationMode == null) {
							preparationMode = additional;
						} else {
							preparationMode = preparationMode + "," + additional;
						}
					} else {
						// fara selectie, resetam modul de preparare
						preparationMode = "";
					}
				}

			}
		});
		keypadPanel.add(preparareButton, constraints);
		// buton retur
		constraints.gridy++;
		constraints.gridx = 0;
		returButton = new JButton("<html><center>Retur<br>&nbsp;</center></html>");
		returButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				returnSale();
			}
		});
		keypadPanel.add(returButton, constraints);
		// buton transfer
		constraints.gridx++;
		String startTransfer = "<html><center>Transfera<br>&nbsp;</center></html>";
		String dinAici = "<html><center>Aici<br>&nbsp;</center></html>";
		transferButton = new JButton(startTransfer);
		// Works in two taps, with the button text as the state: on the source table it records the
		// table and returns to the plan; on the destination table it opens TransferDialog between
		// the two and reloads the lines.
		transferButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (transferButton.getText().equalsIgnoreCase(startTransfer)) {
					// verificam daca trebuie parola sau nu
					User u = null;
					if (config.passwordForTransfer) {
						u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
								VpConfig.getInstance().allowPasswords, true);
					}

					// The nota check runs after any password prompt, so a printed order is refused
					// even after a correct login unless allowTransferAfterNota is set.
					if (order != null && order.isLaPlata() == true && config.allowTransferAfterNota == false) {
						DialogUtils.errorDialog(panel,
								"Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
						return;
					}
					if (u != null || config.passwordForTransfer == false) {
						if (order != null) {
							// avem ce sa transferam
							transferSourceTable = table;
							transferButton.setText(dinAici);
							releaseOrder();
						}
					}
				} else {
					// transferam pe masa curenta
					ensureOrder();
					new TransferDialog(restLogic, transferSourceTable, table);
					transferSourceTable = null;
					transferButton.setText(startTransfer);
					// refresh la content
					disableRetur();
					orderTableModel.setRows(restLogic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));
					refreshTotal();
				}
			}
		});
		keypadPanel.add(transferButton, constraints);
		// dezactivam returul
		disableRetur();
		return keypadPanel;
	}

	private void clearSelection() {
		preparationMode = "";
	}

	/**
	 * Goes back to the table plan, handing over the current order and dropping the service order
	 * choice.
	 */
	private void releaseOrder() {
		serviceOrderId = -1;
		touchMain.plan(order);
		disableRetur();
	}

	/**
	 * Creates the order on first need for the table and user set by showOrder, and returns the
	 * existing one otherwise.
	 */
	private Order ensureOrder() {
		if (order == null) {
			order = restLogic.newOrder(table.getId(), user.getId());
		}
		return order;
	}

	private void clearInput() {
		quantity = 0;
		// The zero is formatted with the truncating formatter; in payment mode selectedPlata must
		// be set, because its label is shown.
		String formattedQuantity = formatter.format((double) quantity);
		switch (inputMode) {
		case 1:
			setDisplay(quantityLabel, formattedQuantity);
			break;
		case 2:
			setDisplay(quantityLabel, formattedQuantity, selectedPlata.getLabel());
			break;
		}
	}

	/**
	 * Logs the user out through touchMain, passing the current order.
	 */
	private void logoutAfterOrder() {
		// logout
		serviceOrderId = -1;
		touchMain.logout(order);
		disableRetur();
	}

	/**
	 * Returns the keypad quantity from the tapped line; it runs only when returns are allowed and
	 * a quantity above 0 was typed. A line with 3 marked and 5 typed returns 3, and the admin who
	 * logged in, or else the current user, is recorded for it.
	 */
	private void returnSale() {
		if (config.allowRetur && quantity > 0) {
			User admin = null;
			if (config.passwordForStergereRetur) {
				admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
			}
			// A null admin only counts as a refusal when passwordForStergereRetur is set.
			if (admin == null && config.passwordForStergereRetur) {
				// nu are voie sa mearga mai departe cu operatiunea
				// trebuie sa avem o parola valida
				DialogUtils.errorDialog(this, "Utilizator sau parola incorecte",
						LangRoAll.nuPotContinua);
			} else {
				if (this.quantity > selectedSale.getCantitateMarcata()) {
					// nu returnam mai mult decat avem pe linie
					quantity = selectedSale.getCantitateMarcata();
				}
				User assignedUser = (admin != null ? admin : user);
				restLogic.decrementSale(order, selectedSale, assignedUser, "", quantity, table, null);
				// Checked after decrementSale; a line left with zero marked quantity is offered to
				// removeIfCancelled.
				if (selectedSale.getCantitateMarcata() == 0) {
					orderTableModel.removeIfCancelled(selectedSale);
				}
				// refresh la tabel
				orderTableModel.fireTableDataChanged();
				disableRetur();
				refreshTotal();
				selectedProduct = null;
				clearInput();
			}
		}
	}

	private void disableRetur() {
		returButton.setEnabled(false);
	}

	private void enableRetur() {
		returButton.setEnabled(true);
	}

	/**
	 * Shows the value followed by the selected product's name, for example "2 * Pizza", with an
	 * empty name when nothing is selected.
	 */
	private void setDisplay(JLabel qLabel, String value) {
		String pName = "";
		if (selectedProduct != null) {
			pName = selectedProduct.getName();
		}

		setDisplay(qLabel, value, pName);
	}

	private void setDisplay(JLabel qLabel, String value, String pName) {
		qLabel.setText(value + " * " + pName);
	}

	/**
	 * Builds the order table with its row-tap handler and colour renderer, and places the total
	 * and payment panel under it.
	 */
	private JPanel buildTablePanel() {
		JPanel tablePanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = insets;
		constraints.weightx = 1;
		constraints.weighty = 1;
		// tabel
		orderTableModel = new OrderItemsTableModel();
		JTable jtable = new JTable(orderTableModel);
		jtable.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

			}

			// A row tap selects that sale and its product and sends the selector back to its first
			// level; an unsent edit shows its pending quantity for further editing, while a sent
			// line shows 0 and may enable Retur so the keypad enters the amount to return.
			public void mouseReleased(MouseEvent e) {
				JTable table = (JTable) e.getSource();
				int rowIndex = table.rowAtPoint(e.getPoint());
				if (rowIndex != -1) {
					selectedSale = orderTableModel.getRow(rowIndex);
					selectedProduct = NomeclaturaLogic.getInstance().getProductById(
							selectedSale.getIdProduct());
					quantity = 0;
					selector.reset();
					if (selectedSale.hasCantitateNoua()) {
						quantity = selectedSale.getCantitateNoua();
					} else {
						// Return is allowed only before the nota is printed, unless configured
						// otherwise; without an open order no return is allowed.
						if (order != null && (order.isLaPlata() == false || config.allowStergereAfterNota)) {
							quantity = 0;
							enableRetur();
						}
					}
					String value = formatter.format((double) quantity);
					setDisplay(quantityLabel, value);
				}
			}
		});
		// One renderer, with row colours from the model, is set on every column.
		TableRowColorProvider colorProvider = new TableRowColorProvider(orderTableModel);
		CustomCellRenderer renderer = new CustomCellRenderer(colorProvider, orderTableModel);

		GuiUtils.updateJTableColumnSize(jtable, orderTableModel);
		GuiUtils.updateJTableRowSize(jtable, config.touchTableFontSize);

		Enumeration enumeration = jtable.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = (TableColumn) enumeration.nextElement();
			tableColumn.setCellRenderer(renderer);
		}

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		tablePanel.add(new JScrollPane(jtable), constraints);
		// punem panel plata
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.weighty = 0;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.EAST;
		tablePanel.add(buildPaymentPanel(), constraints);
		return tablePanel;
	}

	/**
	 * Builds the row under the table: the total label, the payment-type buttons from
	 * TipPlataProvider, and an empty label with all the horizontal weight that keeps them pushed
	 * left.
	 */
	private JPanel buildPaymentPanel() {
		JPanel paymentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(2, 2, 2, 2); // top, left, bottom, right
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.gridx = 0;
		// total
		paymentPanel.add(new JLabel(LangRoAll.total), constraints);
		constraints.gridx++;
		totalLabel = new JLabel("");
		paymentPanel.add(totalLabel, constraints);
		// aducem panel-ul de plata
		platiOperations = new PlatiOperationsInterface() {

			public boolean canRunOperations() {
				// nota deschisa?
				if (order == null) {
					return false;
				}
				return true;
			}

			public double getSumaForPlata(int tipId, int clientIndex) {
				return restLogic.getSumaForPlata(order, tipId, orderTableModel.getTotalValue(), -1);
			}

			public void addPlata(Plata plata) {
				restLogic.addPlataToOrder(order, plata);
				Vector plati = restLogic.getPlatiForOrder(order.getId());
				TipPlataProvider.getInstance().updatePlatiLabels(plati, platiOperations);
			}

			public double getTotal() {
				return orderTableModel.getTotalValue();
			}

			public int getClientIndex() {
				return -1;
			}

			public boolean filterTipPlata(TipPlata tipPlata) {
				return true;
			}
		};
		final OrderPanel orderPanel = this;
		constraints.gridx++;
		paymentPanel.add(TipPlataProvider.getInstance().buildPlatiPanel(this, platiOperations,
				new TipPlataButtonPushed() {
					// Switches the keypad to payment mode, prefilled with the amount restLogic
					// suggests, so OK alone pays it; digits shift onto the prefilled value (12.50
					// then 3 gives 125.03), so Backspace clears it first.
					public void startEditSuma(TipPlata tipPlata) {
						if (platiOperations.canRunOperations()) {
							inputMode = 2;
							quantity = restLogic.getSumaForPlata(order, tipPlata.getId(), orderTableModel
									.getTotalValue(), -1);
							selectedPlata = tipPlata;
							String q = Utils.getString2Decimals(quantity);
							setDisplay(quantityLabel, q, selectedPlata.getLabel());
						} else {
							DialogUtils.errorDialog(orderPanel, LangRoAll.comandaGoala,
									LangRoAll.nuPotContinua);
						}
					}
				}), constraints);
		constraints.weightx = 1;
		constraints.gridx++;
		paymentPanel.add(new JLabel(""), constraints);

		paymentPanel.setBorder(new TitledBorder("-"));
		return paymentPanel;
	}

	/**
	 * Entry point for showing a table; order may be null for an empty table. The platou toggle is
	 * reset and platouId picks up after the order's highest platou so new platous do not reuse an
	 * id.
	 */
	public void showOrder(Table table, User user, Order order) {
		this.order = order;
		this.user = user;
		this.table = table;
		// setam indexul pentru platoul de start
		this.platouStarted = false;
		this.platouId = -1; // daca order e null, platouId va ramane -1
		if (order != null) {
			this.platouId = restLogic.getMaxPlatouIdForOrder(order);
		}
		this.platouButton.setText(LangRoAll.platouStart);
		refreshView(table, user);
	}

	/**
	 * Clears the payment labels first and fills them again only for an existing order. The time
	 * shown is the order's start time, or the current time for an empty table, and the Incasat and
	 * Marcaj buttons follow whether the nota has been printed.
	 */
	private void refreshView(Table tw, User u) {
		TipPlataProvider.getInstance().cleanPlatiLabel();

		Date creationDate = new Date();
		if (order != null) {
			creationDate = new Date(order.getStartTime());
		}
		String timeStr = Formatters.TIME_FORMAT.format(creationDate);
		tableLabel.setText(restLogic.getFullNameForTable(tw.getLabel(), tw.getIdLocatie()) + " ("
				+ timeStr + ")");
		userButton.setText(u.getLogin());
		if (order != null) {
			if (order.isLaPlata()) {
				incasatButton.setEnabled(true);
				if (!config.allowMarcajAfterNota) {
					marcajButton.setEnabled(false);
				}
			} else {
				incasatButton.setEnabled(false);
				marcajButton.setEnabled(true);
			}
			protocolCheckBox.setSelected(order.isProtocol());
			refreshProtocol();
			// continutul
			orderTableModel.setRows(restLogic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));
			// plati
			Vector plati = restLogic.getPlatiForOrder(order.getId());
			TipPlataProvider.getInstance().updatePlatiLabels(plati, platiOperations);
		} else {
			// An empty table resets the buttons, the protocol box and its colour, and the rows.
			incasatButton.setEnabled(false);
			marcajButton.setEnabled(true);
			protocolCheckBox.setEnabled(true);
			fidelitateButton.setEnabled(true);
			// fara protocol
			protocolCheckBox.setSelected(false);
			fidelitateButton.setSelected(false);
			protocolCheckBox.setForeground(Color.BLACK);
			// fara content
			orderTableModel.clearRows();

		}
		refreshTotal();
		// promotii
		refreshPromotion();
		// client
		refreshClient();
	}

	/**
	 * Shows the order's promotion label, or blank when there is no order or no matching promotion.
	 */
	private void refreshPromotion() {
		if (order != null) {
			// pune eticheta cu promotia
			Promotion p = PromotionLogic.getInstance().getPromotionById(order.getIdPromotie());
			if (p != null) {
				String promotieLabel = p.getLabel();
				promotionLabel.setText(promotieLabel);
			} else {
				promotionLabel.setText("");
			}
		} else {
			promotionLabel.setText("");
		}
	}

	/**
	 * Shows the order's client, or blank when there is no order or no matching client.
	 */
	private void refreshClient() {
		// pune eticheta cu clientul
		if (order != null) {
			Client client = ClientLogic.getInstance().getClientById(order.getIdClient());
			if (client != null) {
				clientLabel.setText(client.toString());
			} else {
				clientLabel.setText("");
			}
		} else {
			clientLabel.setText("");
		}
	}

	/**
	 * Needs a non-null order; callers only reach it with an order present, after ensureOrder or
	 * inside an order check.
	 */
	private void refreshProtocol() {
		// schimba culoarea checkbox-ului
		if (order.isProtocol()) {
			protocolCheckBox.setForeground(TablesPanel.protocolColor);
		} else {
			protocolCheckBox.setForeground(Color.BLACK);
		}
	}
}
