/*
 * Turns a delivery order panel into a sales order screen. It has a product entry row, a stock
 * summary table and a stock ledger for the chosen product, and buttons for offers, firm orders,
 * invoicing, delivery and closing the order. Choosing a product, by leaving the combo or by
 * clicking the first column of the order table, reloads both stock tables from StockLogic.
 * Invoicing and delivery work from one flag on each Sale, isSelectedForIntermediara: the selection
 * buttons set it, clicks on column 2 toggle it, and the invoice and delivery buttons act on the
 * flagged sales. display() creates produseCombo before the search and selector panels read it, and
 * the selector panel creates the two table models that the refresh and clear methods later fire.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.asteriskjava.util.DateUtil;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.PriceWrapper;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.HotelOrderSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.restaurant.gui.livrari.LivrariOrderPanel;
import ro.ixsanix.restaurant.gui.livrari.LivrariTableModel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.FisaMagazieEntry;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.InformatieMagazieProdus;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.ColorProvider;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.valute.Valuta;
import ro.ixsanix.utils.valute.ValuteLogic;

/**
 * The close button is only enabled once nothing is left in the preorder and every order line has
 * been delivered (printed). Each add, delete or delivery re-runs that check through
 * readyForIncasat.
 */
public class ErpSalesOrderPanel extends LivrariOrderPanel {

	/**
	 * A fixed four-row, two-column model. It reads infoMagazieProdus each time it paints, so it
	 * must be fired after that field is replaced.
	 */
	private DefaultTableModel detaliiModel;

	/**
	 * Reads fisaMagazieForProduct row by row on each paint, so replacing or emptying that vector
	 * needs a following fireTableDataChanged.
	 */
	private DefaultTableModel fisaMagazieModel;

	/**
	 * Replaced by a new object on each refresh or clear rather than changed in place. This works
	 * because the details model looks it up through the field every time.
	 */
	private InformatieMagazieProdus infoMagazieProdus = new InformatieMagazieProdus();

	/**
	 * clearTablesRefresh empties this vector in place, while a refresh swaps in a new vector from
	 * StockLogic.
	 */
	private Vector<FisaMagazieEntry> fisaMagazieForProduct = new Vector<FisaMagazieEntry>();

	private JTable tabelDetalii;

	private JLabel comandaLabel;

	private JLabel nrComandaLabel;

	/**
	 * The price last computed by updateProductPriceField, rounded to frontOfficeRoundDecimals. The
	 * add button compares the typed price to it to decide whether an admin login is needed. It
	 * stays 0.0 until a product has been priced.
	 */
	private double currentProductPrice;

	/**
	 * Constructorul
	 * 
	 * @param logic
	 * @param main
	 * @param config
	 * @param sectii
	 * @param autoMarcaj
	 * @param deleteAllPlateau
	 * @param marcajOnly
	 */
	public ErpSalesOrderPanel(RestLogic logic, LivrariMainPanel main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau, boolean marcajOnly) {
		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau, marcajOnly);
	}

	/**
	 * Construieste panel-ul pentru cautat prin produse
	 * 
	 * @return /
	 */
	@Override
	protected JPanel getProductSearchPanel() {
		productsQuantity = new JTextField(5);
		productsPrice = new JTextField(10);
		availableQuantity = new JTextField(10);
		// Six column specs, and only the combo column grows. The row holds seven components, so
		// MigLayout adds the column for the add button on its own.
		JPanel result = new JPanel(new MigLayout("fill", "[][grow][][][][]"));
		JLabel produseLabel = new JLabel(LangRoAll.produs);
		result.add(produseLabel);
		// Leaving the combo, by mouse or by keyboard, refills the price field and reloads the
		// stock tables for whatever product is now selected.
		produseCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				produseCombo.selectAllText();
			}

			public void focusLost(FocusEvent e) {
				updateProductPriceField();
				refreshTablesDetails();
			}
		});
		result.add(produseCombo, "growx");
		JLabel productsQuantityLabel = new JLabel(LangRoAll.cantitate);
		result.add(productsQuantityLabel);
		productsQuantity.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Utils.setSelectionForTextField(productsQuantity);
			}

			public void focusLost(FocusEvent e) {
			}
		});
		result.add(productsQuantity);
		JLabel productsPriceLabel = new JLabel(LangRoAll.pret);
		result.add(productsPriceLabel);
		productsPrice.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Utils.setSelectionForTextField(productsPrice);
			}

			public void focusLost(FocusEvent e) {
			}
		});
		result.add(productsPrice);
		productsAddButton = new JButton(LangRoAll.adauga);
		productsAddButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				Product p = (Product) produseCombo.getSelectedItem();
				// Without a product nothing is added, and focus goes back to the combo.
				if (p == null) {
					produseCombo.requestFocus();
					return;
				}
				String pq = productsQuantity.getText();
				// An invalid quantity is replaced by 1 and focus stays on the quantity field, so
				// the user has to press add again.
				if (!Validators.correctDouble(pq)) {
					productsQuantity.setText("1");
					productsQuantity.requestFocus();
					return;
				}
				String pr = productsPrice.getText();
				if (!Validators.correctDouble(pr)) {
					productsPrice.setText("");
					productsPrice.requestFocus();
					return;
				}
				double price = Utils.parseDouble(pr);
				double q = Utils.parseDouble(pq);
				boolean priceModified = false;
				// An exact double comparison, so any difference at all from the computed price
				// counts as a manual change. For example, typing 9.99 over a shown 10.00 counts.
				if (currentProductPrice != price) {
					priceModified = true;
				}
				if (priceModified) {
					// A manual price needs an admin login. A null user, from a cancelled or failed
					// login, aborts without adding the line.
					User user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true);
					if (user == null) {
						DialogUtils.errorDialog(GuiUtils.currentFrame, "User incorect", LangRoAll.nuPotContinua);
						produseCombo.requestFocus();
						return;
					}
				}
				// Compares against the base price with no promotion and no rounding. With a base
				// of 10 and a promotion that gives 9, keeping 9 means priceModified is false but b
				// is true, so no login is asked and the line is still added with ignoresPromotion
				// set.
				boolean b = productHasReducere(p, price);

				// The last argument is simply b || priceModified.
				addLaPrecomanda(p, q, price, GuiUtils.currentFrame, "", b ? true : priceModified);
				// Resets the row for the next entry: quantity back to 1, price and combo emptied,
				// and stock tables cleared.
				productsPrice.setText("");
				productsQuantity.setText("1");
				produseCombo.clearAllText();
				produseCombo.setSelectedItem(null);
				clearTablesRefresh();
				produseCombo.requestFocus();
			}
		});
		productsAddButton.setMnemonic('A');
		result.add(productsAddButton);
		// Tab order is combo, then quantity, then price, then add button, then back to the combo.
		// Leaving the combo by traversal also refreshes the price and the stock tables, so this
		// happens whether focus leaves by keyboard or through focusLost.
		FocusTraversalPolicy focus = new FocusTraversalPolicy() {
			/**
			 * Returns the Component that should receive the focus after aComponent.
			 */
			public Component getComponentAfter(Container aContainer, Component aComponent) {
				if (GuiUtils.isXComboBox(aComponent)) {
					updateProductPriceField();
					refreshTablesDetails();
					return productsQuantity;
				}
				if (aComponent.equals(productsQuantity)) {
					return productsPrice;
				}
				if (aComponent.equals(productsPrice)) {
					return productsAddButton;
				}
				if (aComponent.equals(productsAddButton)) {
					updateProductName();
					return produseCombo;
				}
				// Any other component falls back to the combo through getDefaultComponent.
				return getDefaultComponent(aContainer);
			}

			/**
			 * Returns the Component that should receive the focus before aComponent.
			 */
			public Component getComponentBefore(Container aContainer, Component aComponent) {
				// Backward traversal returns null, so no previous component is defined within this
				// panel.
				return null;
			}

			/**
			 * Returns the default Component to focus.
			 */
			public Component getDefaultComponent(Container aContainer) {
				return produseCombo;
			}

			/**
			 * Returns the first Component in the traversal cycle.
			 */
			public Component getFirstComponent(Container aContainer) {
				return produseCombo;
			}

			/**
			 * Returns the last Component in the traversal cycle.
			 */
			public Component getLastComponent(Container aContainer) {
				return productsAddButton;
			}
		};
		// Makes the panel a focus cycle root, so Tab stays inside it and follows the policy above.
		result.setFocusCycleRoot(true);
		result.setFocusTraversalPolicy(focus);
		return result;
	}

	/**
	 * Returneaza codurile de bare ale produsului in locul modului de preparare
	 * 
	 * @param modPreparare
	 * @param p
	 * @return /
	 */
	@Override
	protected String getModPreparare(String modPreparare, Product p) {
		// Ignores the modPreparare argument. The text for the product is the string of all its
		// barcodes, built by NomeclaturaLogic.
		return NomeclaturaLogic.getInstance().getAllBarcodesForProductAsString(p.getId());
	}

	/**
	 * Construieste tabela pentru detalii ca mod general
	 * 
	 * @return /
	 */
	public JScrollPane buildTableDetaliiProdus() {
		// The count and value methods are overridden, so the storage inherited from
		// DefaultTableModel is never used. Values come straight from infoMagazieProdus, formatted
		// with three decimals.
		detaliiModel = new DefaultTableModel() {

			public int getRowCount() {
				return 4;
			}

			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int columnIndex) {
				if (columnIndex == 0) {
					return "Detalii";
				}
				return "Valori";
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				switch (rowIndex) {
				case 0:
					if (columnIndex == 0) {
						return "In magazie";
					} else {
						return Utils.getString3Decimals(infoMagazieProdus.getInMagazie());
					}
				case 1:
					if (columnIndex == 0) {
						return "Disponibil de facturat";
					} else {
						return Utils.getString3Decimals(infoMagazieProdus.getDisponibilDeFacturat());
					}
				case 2:
					if (columnIndex == 0) {
						return "Comenzi ferme clienti";
					} else {
						return Utils.getString3Decimals(infoMagazieProdus.getComenziFerme());
					}
				case 3:
					if (columnIndex == 0) {
						return "Comenzi ferme furnizori";
					} else {
						return Utils.getString3Decimals(infoMagazieProdus.getComandat());
					}
				}
				// Reached only for a row index outside 0 to 3, which the fixed row count does not
				// produce.
				return null;
			}
		};
		tabelDetalii = new JTable(detaliiModel);

		JScrollPane result = new JScrollPane(tabelDetalii);
		result.setBorder(new javax.swing.border.TitledBorder("Detalii"));
		return result;
	}

	/**
	 * Construieste tabela pentru ce era in stoc pentru un produs
	 * 
	 * @return /
	 */
	public JScrollPane buildTableFisaMagazieProdus() {
		// Kept final so the anonymous model can read the header names.
		final String[] columns = new String[] { "Data", "Client", "Document", "Intrat", "Iesit", "Status" };
		// Loads the ledger for whatever product the combo holds when the panel is built. Later
		// changes go through refreshTablesDetailsForProduct.
		Product p = (Product) produseCombo.getSelectedItem();
		fisaMagazieForProduct = StockLogic.getInstance().getFisaMagazieProdusForTableDesc(p);
		fisaMagazieModel = new DefaultTableModel() {

			public int getRowCount() {
				return fisaMagazieForProduct.size();
			}

			public int getColumnCount() {
				return columns.length;
			}

			@Override
			public String getColumnName(int columnIndex) {
				return columns[columnIndex];
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				// The entry is fetched from the field at paint time, so the model always shows the
				// current vector.
				FisaMagazieEntry fisaMagazieEntry = fisaMagazieForProduct.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return fisaMagazieEntry.getData();
				case 1:
					// A client id other than -1 is resolved through ClientLogic. The Client object
					// itself is returned and shown through its text form, and an unknown id shows
					// as empty.
					if (fisaMagazieEntry.getIdClient() != -1) {
						Client clientById = ClientLogic.getInstance().getClientById(fisaMagazieEntry.getIdClient());
						if (clientById != null) {
							return clientById;
						}
						return "";
					}
				case 2:
					// Entries whose document is "Anterior", in any letter case, are the opening
					// stock and show as "in Magazie".
					if (fisaMagazieEntry.getDocument().equalsIgnoreCase("Anterior")) {
						return "in Magazie";
					}
					return fisaMagazieEntry.getDocument();
				case 3:
					return fisaMagazieEntry.getIntrata();
				case 4:
					return fisaMagazieEntry.getIesita();
				case 5:
					// Status is chosen in this order: EFECTUAT, then TEMPORARA, then a positive
					// inflow meaning a supplier order, else a firm client order. An entry of
					// another type with an inflow of 5 shows "Comandat furnizori".
					if (fisaMagazieEntry.getComandaType() == StockLogic.COMANDA_TYPE.EFECTUAT) {
						return "Efectuat";
					}
					if (fisaMagazieEntry.getComandaType() == StockLogic.COMANDA_TYPE.TEMPORARA) {
						return "Neconfirmat";
					}
					if (fisaMagazieEntry.getIntrata() > 0) {
						return "Comandat furnizori";
					}
					return "Comanda ferma";
				}
				return null;
			}
		};
		JTable fisaMagazieTabel = new JTable(fisaMagazieModel);

		JScrollPane result = new JScrollPane(fisaMagazieTabel);
		result.setBorder(new javax.swing.border.TitledBorder("FisaMagazie"));
		return result;
	}

	/**
	 * Contruieste panelul pentru afisat detalilile produsului
	 * 
	 * @return /
	 */
	@Override
	protected JPanel getSelectorPanel() {
		// The first row is fixed at 130 pixels for the details table, and the ledger spans the two
		// growing rows below it.
		JPanel result = new JPanel(new MigLayout("fillx", "", "[130:130:130][grow][grow]"));
		JScrollPane detalii = buildTableDetaliiProdus();
		result.add(detalii, "growx, wrap");
		JScrollPane fisa = buildTableFisaMagazieProdus();
		result.add(fisa, "grow, spany 2");
		return result;
	}

	// se apeleaza la schimbarea produsului
	private void refreshTablesDetails() {
		Product prod = (Product) produseCombo.getSelectedItem();
		refreshTablesDetailsForProduct(prod);
	}

	/**
	 * A null product changes nothing, so the tables keep their previous content. The stock figures
	 * are requested with the current order passed to StockLogic.
	 */
	private void refreshTablesDetailsForProduct(Product prod) {
		if (prod != null) {
			infoMagazieProdus = StockLogic.getInstance().getDetaliiProdusForTableNew(prod.getId(), order);
			detaliiModel.fireTableDataChanged();
			fisaMagazieForProduct = StockLogic.getInstance().getFisaMagazieProdusForTableDesc(prod);
			fisaMagazieModel.fireTableDataChanged();
		}
	}

	/**
	 * Curata tablele si face refresh
	 */
	public void clearTablesRefresh() {
		// Resets the summary to a fresh empty object and empties the ledger vector in place, which
		// is the same object the ledger model reads. The structure change makes the details table
		// rebuild its columns from the model.
		infoMagazieProdus = new InformatieMagazieProdus();
		fisaMagazieForProduct.removeAllElements();
		detaliiModel.fireTableDataChanged();
		detaliiModel.fireTableStructureChanged();
		fisaMagazieModel.fireTableDataChanged();
	}

	/**
	 * Construiete un color provider pentru precomanda si comanda
	 * 
	 * @param livrariTm
	 * @return /
	 */
	protected ColorProvider getColorProvider(final LivrariTableModel livrariTm) {
		// Colour precedence: delivered (printed) is green, then selected is yellow, then invoiced
		// is red. A sale that is both invoiced and selected is therefore yellow. Rows past the
		// model's count, or with none of the flags, stay white. The tm argument is not read;
		// livrariTm is used instead.
		return new ColorProvider() {
			public Color getColorForLine(int line, AbstractTableModel tm) {
				int salesSize = livrariTm.getRowCount();
				if (line < salesSize) {
					Sale te = livrariTm.getEntryAtRow(line);
					if (te.isPrinted()) {
						return Color.GREEN;
					}
					if (te.isSelectedForIntermediara()) {
						return Color.YELLOW;
					}
					if (te.isFacturata()) {
						return Color.RED;
					}
				}
				return Color.WHITE;
			}
		};
	}

	/**
	 * Afiseaza panelul
	 */
	@Override
	protected void display() {
		// Row 0 is the details panel across two columns. Row 1 holds the preorder/order tabs,
		// which widen, and the action panel, which does not. The next rows hold the search panel,
		// if enabled, and the stock selector.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1.0;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		add(getDetaliiPanel(), c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		tabs = new JTabbedPane();
		tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
		tabs.add(getComandaPanel(), LangRoAll.comanda);
		add(tabs, c);
		c.gridx++;
		c.weightx = 0;
		add(getRightPanel(), c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 1.0;
		c.weighty = 0;
		c.gridwidth = 2;
		// The combo must exist before getProductSearchPanel and getSelectorPanel below, since both
		// read it. Its filterable model holds the power-search products for -1.
		boolean xComboSearchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct");
		produseCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)), xComboSearchInProduct);
		// Sets the combo's width from a fixed prototype string rather than from its longest
		// product.
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		if (config.touch2ShowProductsFilter) {
			JPanel productSearch = getProductSearchPanel();
			add(productSearch, c);
			// gridy only moves on when the search panel is added, so without it the selector takes
			// that row.
			c.gridy++;
		}
		JPanel selector = getSelectorPanel();
		if (selector != null) {
			// The selector gets all of the vertical weight, since the earlier rows were added with
			// weighty 0.
			c.weighty = 2.0;
			add(selector, c);
		}
	}

	/**
	 * Construiete panelul pentru actiunile precomenzii
	 * 
	 * @return /
	 */
	@Override
	protected JPanel getRightPanel() {
		// panel and parent both refer to this panel. They are used as dialog owners in the
		// listeners.
		final Component panel = this;
		JPanel result = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		result.setBorder(new javax.swing.border.TitledBorder(LangRoAll.actiuni));
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1.0;
		c.weighty = 1.0;

		final JPanel parent = this;

		platouButton = getPlatouButton();

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;

		// The keypad spans all three columns. Its value is read by the order table's mouse
		// listener as the quantity to delete.
		kp = new VirtualKeypad2(VpConfig.getInstance().touchSelectorFontSize, true);
		result.add(kp, c);

		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		marcaj = getMarcajButton(panel);
		result.add(marcaj, c);
		c.gridx++;

		incasat = getIncasatButton(parent);
		result.add(incasat, c);
		c.gridy++;
		c.gridx = 0;
		JButton oferta = new JButton("Oferta");
		oferta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An offer needs an order with a client id above 0 and a chosen currency.
				// Cancelling the currency chooser aborts before the invoice dialog opens.
				if (order != null) {
					if (order.getIdClient() > 0) {
						Hashtable criteria = new Hashtable();
						criteria.put("Oferta", "true");
						criteria.put(6, "true");
						criteria.put("Numar oferta", order.getId());
						Object valutaObj = DialogUtils.getItemChooserDialog(ValuteLogic.getInstance().getAllValute(), 1, false);
						if (valutaObj == null) {
							return;
						}
						Valuta valutaSelectata = (Valuta) valutaObj;
						criteria.put("Valuta", valutaSelectata);
						facturareDinFrontOffice(parent, order, waiter, config, criteria, true);
						if (DialogUtils.confirmDialog(panel, "Ati Facturat ok", LangRoAll.confirmare)) {
							// Only after the user confirms does the order get status 6, which
							// setFields labels "Oferta".
							logic.updateStatusForOrder(order, 6);
						}
					} else {
						DialogUtils.errorDialog(parent, "Alegeti un client", LangRoAll.nuPotContinua);
					}
				}
			}
		});
		result.add(oferta, c);
		c.gridx++;
		JButton comandaFerma = new JButton("<html><center>Comanda<br>Ferma</center></html>");
		comandaFerma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (order != null) {
					if (order.getIdClient() > 0) {
						// Only one firm order is allowed per order. No currency is asked here,
						// unlike for an offer.
						if (!logic.orderHasComandaFerma(order)) {
							Hashtable criteria = new Hashtable();
							criteria.put("Comanda ferma", "true");
							criteria.put(6, "true");
							criteria.put("Numar oferta", order.getId());
							facturareDinFrontOffice(parent, order, waiter, config, criteria, true);
							if (DialogUtils.confirmDialog(panel, "Ati Facturat ok", LangRoAll.confirmare)) {
								// After confirmation the order gets status 5, which setFields
								// labels "Comanda ferma".
								logic.updateStatusForOrder(order, 5);
							}
						} else {
							DialogUtils.errorDialog(parent, "Exista deja o comanda ferma", LangRoAll.nuPotContinua);
						}
					} else {
						DialogUtils.errorDialog(parent, "Alegeti un client", LangRoAll.nuPotContinua);
					}
				}
			}
		});
		result.add(comandaFerma, c);

		c.gridy++;
		c.gridx = 0;
		JButton selectiePentruFacturare = new JButton("<html><center>Selectie<br>Facturare</center></html>");
		selectiePentruFacturare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears all flags, then replaces the order table's rows with the list RestLogic
				// builds for invoicing.
				buildSalesForFacturare();
			}
		});
		result.add(selectiePentruFacturare, c);
		c.gridx++;
		JButton facturareButton = new JButton("<html><center>Facturare</center></html>");
		facturareButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Invoicing needs a client and at least one flagged sale. criteria gets "Active",
				// the main currency if one exists, and a queue of quantities per product id.
				if (order != null && order.getIdClient() > 0) {
					if (isAnySaleSelected()) {
						Hashtable criteria = new Hashtable();
						criteria.put("Active", "true");
						Valuta v = ValuteLogic.getInstance().getValutaPrincipala();
						if (v != null) {
							criteria.put("Valuta", v);
						}
						buildCriteriaWithProductsQuantity(criteria);
						facturareDinFrontOffice(parent, order, waiter, config, criteria, true);
						if (DialogUtils.confirmDialog(panel, "Ati Facturat ok", LangRoAll.confirmare)) {
							// The flagged sales are read again after the dialog. The same list is
							// then split where needed, marked as invoiced and used to reprocess
							// reserved stock, in that order, before the table is reloaded.
							Vector<Sale> selectedSales = getSelectedSales();

							logic.splitSalesForFacturareIfNecessary(order, selectedSales);

							logic.setSalesFacturate(selectedSales);

							logic.reproceseazaStocRezervat(order, selectedSales);

							refreshOrderSales();
						}
					} else {
						DialogUtils.okDialog(parent, "Nu sunt produse selectate pentru facturare", LangRoAll.eroare);
					}
				}
			}
		});
		result.add(facturareButton, c);

		c.gridy++;
		c.gridx = 0;
		JButton selectiePentruLivrare = new JButton("<html><center>Selectie<br>Livrare</center></html>");
		selectiePentruLivrare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buildSalesForLivrare();
			}
		});
		result.add(selectiePentruLivrare, c);
		c.gridx++;
		JButton livrareButton = new JButton("<html><center>Livrare</center></html>");
		livrareButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isAnySaleSelected()) {
					if (DialogUtils.confirmDialog(panel, "Ati selectat ok produsele pentru livrare", LangRoAll.confirmare)) {
						// Marking the flagged sales printed is what counts as delivered. It turns
						// them green and lets readyForIncasat enable the close button once every
						// line is delivered and the preorder is empty.
						logic.setSalesPrinted(getSelectedSales());
						refreshOrderSales();
						readyForIncasat();
					}
				} else {
					DialogUtils.okDialog(parent, "Nu sunt produse selectate pentru livrare", LangRoAll.eroare);
				}
			}
		});
		result.add(livrareButton, c);
		return result;
	}

	/**
	 * Deschide dialogul de facturare pentru comanda
	 * 
	 * @param parent
	 * @param order
	 * @param waiter
	 * @param config
	 * @param criteria
	 * @param addTva
	 */
	public void facturareDinFrontOffice(Component parent, Order order, User waiter, VpConfig config, Hashtable criteria, boolean addTva) {
		// Loads the order's notes, chooses the issuer, sets the first warehouse on each note and
		// opens AddFacturaDialog. A null issuer, from a cancelled login when
		// touch2FacturaRequestEmitent is set, ends the method with no message.
		if (order != null) {
			if (order.getIdClient() > 0) {
				Hashtable h = new Hashtable();
				h.put("id_order_key", order.getId());
				// The integer key 6 in criteria is forwarded as the same key in the note query
				// filter. It is set by the offer and firm order buttons, and is not forwarded
				// when "Active" is set, where key 6 holds a product's quantities.
				if (criteria.get(6) != null && criteria.get("Active") == null) {
					h.put(6, "true");
				}
				Vector<NoteView> newData = RestLogic.getInstance().getNote(h, true, 1);
				User emitent = waiter;
				if (config.touch2FacturaRequestEmitent) {
					emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
				}
				Magazie magazieDefault = (Magazie) StockLogic.getInstance().getMagazii().get(0);

				if (emitent != null) {
					// Every button in this class passes a non-null criteria, so only other callers
					// reach the else branch, which uses the dialog without criteria or VAT.
					if (criteria != null) {
						Vector<NoteView> availableNotes = newData;
						// With "Active", only the notes matched to the queued quantities go to the
						// dialog. Otherwise all the order's notes go.
						if (criteria.get("Active") != null) {
							availableNotes = getAvailableNoteViewBasedOnCriteria(newData, criteria);
						}
						for (NoteView noteView : availableNotes) {
							noteView.setMagazieForFacturare(magazieDefault);
							// adauga TVA-ul categoriei la suma fiecarei note
							if (addTva) {
								// VAT is found through product, then category, then VAT rate, and
								// added to the sum as suma * (1 + cota). With a cota of 0.19, a
								// sum of 100 becomes 119.
								int idProdus = noteView.getIdProdus();
								Product p = NomeclaturaLogic.getInstance().getProductById(idProdus);
								Categorie categorie = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
								Tva tva = TvaLogic.getInstance().getTvaById(categorie.getIdTva());
								double suma = noteView.getSuma();
								suma = suma * (1 + tva.getCota());
								noteView.setSuma(suma);
							}
						}
						new AddFacturaDialog(true, parent, availableNotes, order.getIdClient(), emitent, criteria);
					} else {
						for (NoteView noteView : newData) {
							noteView.setMagazieForFacturare(magazieDefault);
						}
						new AddFacturaDialog(true, parent, newData, order.getIdClient(), emitent);
					}
				}
			} else {
				DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
			}
		} else {
			DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
		}
	}

	/**
	 * criteria maps each product id to a queue of quantities. Each note for that product takes the
	 * next quantity, and its sum is rescaled by unit price. Notes for products not in criteria, or
	 * past the end of their queue, are dropped. The queues are consumed, so the criteria passed on
	 * to the dialog holds what is left.
	 */
	private Vector<NoteView> getAvailableNoteViewBasedOnCriteria(Vector<NoteView> allNote, Hashtable criteria) {
		Vector<NoteView> noteViews = new Vector<NoteView>();
		for (NoteView nota : allNote) {
			int idProdus = nota.getIdProdus();
			Object o = criteria.get(idProdus);
			if (o != null) {
				Vector<Double> cantitate = (Vector<Double>) o;
				if (cantitate.size() > 0) {
					Double cantitatePrima = cantitate.get(0);
					if (cantitatePrima != nota.getCantitate()) {
						// Example: a note for 5 units with sum 50 and queue [2, 3] becomes 2 units
						// with sum 20, and the queue becomes [3] for the next note of that
						// product.
						double ppu = nota.getSuma() / nota.getCantitate();
						nota.setSuma(ppu * cantitatePrima);
						nota.setCantitate(cantitatePrima);
					}
					noteViews.add(nota);
					cantitate.remove(0);
				}
			}
		}
		return noteViews;
	}

	/**
	 * Construieste lista de vanzari ce sunt disponibile pentru facturate
	 */
	private void buildSalesForFacturare() {
		// Clearing first keeps flags from an earlier selection out of the new list.
		final Component parent = this;
		clearSelection();
		Vector<Sale> sales = RestLogic.getInstance().buildSalesForFacturareGUI(parent, logic.getSales(order.getId(), false, -1, new HotelOrderSaleInterface()), order);
		orderTm.updateTable(sales);
	}

	/**
	 * Builds one queue per product id from the flagged sales, in table order, which is the order
	 * getAvailableNoteViewBasedOnCriteria consumes them. Two flagged sales of product 12 with 2
	 * and 3 units give 12 mapped to [2.0, 3.0].
	 */
	private void buildCriteriaWithProductsQuantity(Hashtable criteria) {
		Vector<Sale> allSales = orderTm.getAllSales();
		for (Sale sale : allSales) {
			if (sale.isSelectedForIntermediara()) {
				Vector<Double> total = (Vector<Double>) criteria.get(sale.getIdProduct());
				if (total == null) {
					criteria.put(sale.getIdProduct(), new Vector<Double>());
				}
				((Vector) criteria.get(sale.getIdProduct())).add(sale.getCantitateMarcata());
			}
		}
	}

	/**
	 * Construieste lista de vanzari ce sunt disponibile pentru livrare
	 */
	private void buildSalesForLivrare() {
		// Flags exactly the sales that are invoiced but not yet delivered. Every other flag has
		// been cleared first.
		clearSelection();
		Vector<Sale> allSales = orderTm.getAllSales();
		for (Sale sale : allSales) {
			if (sale.isFacturata() && !sale.isPrinted()) {
				if (!sale.isSelectedForIntermediara()) {
					sale.setSelectedForIntermediara(true);
				}
			}
		}
		orderTm.updateTable(allSales);
	}

	private void clearSelection() {
		for (Sale sale : (Vector<Sale>) orderTm.getAllSales()) {
			sale.setSelectedForIntermediara(false);
		}
	}

	/**
	 * Returns a new vector holding the table's own Sale objects, so changes made through logic
	 * apply to the rows shown.
	 */
	private Vector<Sale> getSelectedSales() {
		Vector<Sale> allSales = orderTm.getAllSales();
		Vector<Sale> selectedSales = new Vector<Sale>();
		for (Sale sale : allSales) {
			if (sale.isSelectedForIntermediara()) {
				selectedSales.add(sale);
			}
		}
		return selectedSales;
	}

	private boolean isAnySaleSelected() {
		Vector<Sale> allSales = orderTm.getAllSales();
		for (Sale sale : allSales) {
			if (sale.isSelectedForIntermediara()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cheama sales si populeaza datele in tabela de plateau
	 */
	@Override
	protected void refreshOrderSales() {
		// Replaces the order table's rows with sales freshly loaded for this order.
		orderTm.updateTable(logic.getSales(order.getId(), true, -1, new HotelOrderSaleInterface()));
	}

	/**
	 * Acest mouse listener intercepteaza comenzile din plateau
	 * 
	 * @param panel
	 * @return /
	 */
	protected MouseListener getOrderTableMouseListener(final Component panel) {
		return new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// Columns are view indices. Column 0 shows stock for the clicked product, column 1
			// deletes quantity, and column 2 toggles the selection flag. A press outside any row
			// is ignored.
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) {
					return;
				}
				Sale s = orderTm.getEntryAtRow(selRow);
				int selCol = t.columnAtPoint(p);
				switch (selCol) {
				case 0:
					Product produs = NomeclaturaLogic.getInstance().getProductById(s.getIdProduct());
					refreshTablesDetailsForProduct(produs);
					break;
				case 1:

					// Deleting is refused once the order is at payment, unless
					// allowStergereAfterNota is set.
					if (order != null && order.isLaPlata() && !config.allowStergereAfterNota) {
						DialogUtils.errorDialog(panel, LangRoAll.nuPutetiEfectuaReturDupaNota, LangRoAll.nuPotContinua);
						return;
					}

					if (config.allowRetur) {
						// The quantity is the keypad value if it is positive, and the keypad is
						// then reset. Otherwise it is the whole marked quantity, and it is always
						// capped at the marked quantity. With 5 marked, a keypad value of 8
						// deletes 5 and a value of 2 deletes 2.
						double toDelete = s.getCantitateMarcata();
						if (kp.getValue() > 0) {
							toDelete = kp.getValue();
							kp.reset();
						}

						if (toDelete > s.getCantitateMarcata()) {
							toDelete = s.getCantitateMarcata();
						}

						// A line that belongs to a platter (id above 0) removes the whole platter
						// when deleteAllPlateau is set.
						if (s.getIdPlatou() > 0 && deleteAllPlateau) {
							deleteAllPlateau(toDelete, panel, s);
						} else {
							deleteSingleProduct(toDelete, panel, s, selRow);
						}
					}
					break;
				case 2:
					s.setSelectedForIntermediara(!s.isSelectedForIntermediara());
					// The repaint recolours the row through the colour provider, which shows
					// selected sales in yellow.
					t.repaint();
					break;
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
		};
	}

	public void setTable(Table t, User w, Order o, boolean fromMarcaj, boolean fromRefresh) {
		super.setTable(t, w, o, fromMarcaj, fromRefresh);
		// Clears the stock tables after the parent loads the new order, so the previous product's
		// figures are not shown. It needs the table models built by getSelectorPanel.
		clearTablesRefresh();
	}

	/**
	 * Constuieste panelul pentru detalii.
	 * 
	 * @return /
	 */
	protected JPanel getDetaliiPanel() {
		// The panel built by the parent is discarded, and only the effects of that call are kept.
		// This panel shows the order type, the order number, clientText and promoText.
		super.getDetaliiPanel();
		Font font = new Font(null, Font.BOLD, VpConfig.getInstance().touch2ClientFontSize);
		JPanel result = new JPanel(new MigLayout("fill"));

		comandaLabel = new JLabel("");
		comandaLabel.setForeground(Color.RED);
		comandaLabel.setFont(font);
		result.add(comandaLabel);

		nrComandaLabel = new JLabel("");
		nrComandaLabel.setForeground(Color.RED);
		nrComandaLabel.setFont(font);
		result.add(nrComandaLabel);

		result.add(clientText);
		result.add(promoText);
		return result;
	}

	/**
	 * Seteaza atributele pentru panel.
	 * 
	 * @param t
	 * @param w
	 */
	protected void setFields(Table t, User w) {
		super.setFields(t, w);
		String tipOrder = "";
		String orderid = "";
		if (order != null) {
			// Only statuses 1, 5 and 6 get a label, and any other status leaves it blank. With no
			// order, both labels are empty.
			switch (order.getStatus()) {
			case 1:
				tipOrder = "Cerere";
				break;
			case 5:
				tipOrder = "Comanda ferma";
				break;
			case 6:
				tipOrder = "Oferta";
				break;
			}

			orderid = order.getId() + "";
		}
		nrComandaLabel.setText(orderid);
		comandaLabel.setText(tipOrder);
		setPromotionText();
	}

	/**
	 * True as soon as any order line is not invoiced. An empty order returns false.
	 */
	private boolean orderHasProduseNefacturare() {
		Vector<Sale> allSales = orderTm.getAllSales();
		for (Sale sale : allSales) {
			if (!sale.isFacturata()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returneaza butonul pentru incasat
	 * 
	 * @param parent
	 * @return /
	 */
	protected JButton getIncasatButton(final JPanel parent) {
		// Created disabled, and enabled only through readyForIncasat. A click checks that payments
		// cover the total when RestLogic requires it, then that every line is invoiced, and only
		// then closes the order and hands it to main.nota.
		final JButton incasat = new JButton("<html><center>Inchide<br>Comanda&nbsp;</center></html>");
		incasat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (RestLogic.getInstance().needPlatiCheckingAtIncasat(order) && !logic.isTotalOrderEqualWithTotalPlati(order)) {
					DialogUtils.errorDialog(parent, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
					return;
				}

				if (orderHasProduseNefacturare()) {
					DialogUtils.errorDialog(parent, "Exista produse nefacturate", LangRoAll.nuPotContinua);
					return;
				}

				incasat();

				main.nota(order);

			}
		});
		incasat.setEnabled(false);
		return incasat;
	}

	/**
	 * Porneste un table model via clasa de livrari
	 * 
	 * @return /
	 */
	protected LivrariTableModel getOrderTM() {
		// The order table and the preorder table each get a separate instance of the same model
		// class.
		return new ErpLivrariTableModel();
	}

	/**
	 * Porneste un table model via clasa de livrari
	 * 
	 * @return /
	 */
	protected LivrariTableModel getPreorderTM() {
		return new ErpLivrariTableModel();
	}

	protected void updateProductPriceField() {
		Product p = (Product) produseCombo.getSelectedItem();
		if (p != null) {
			// The base price for the product. When the order has a promotion (id other than -1),
			// it is passed through that promotion's price wrapper along with the product,
			// category, section, current time and the order total parsed from totalOrder.
			double priceForProduct = RestLogic.getInstance().getPriceForProductCommit(p.getId());
			// aplica promotia comenzii asupra pretului
			int idPromotie = order.getIdPromotie();
			if (idPromotie != -1) {
				long saleDate = DateUtil.getDate().getTime();
				Promotion promotie = PromotionLogic.getInstance().getPromotionById(idPromotie);
				Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryId(p.getIdCategorie());
				PriceWrapper pw = promotie.getPw(p.getId(), p.getIdCategorie(), sectie.getId(), priceForProduct, saleDate, Double.valueOf(totalOrder.getText()));
				priceForProduct = pw.getPrice();
			}
			// The stored value and the shown text use the same number of decimals, so leaving the
			// shown price unchanged matches currentProductPrice in the add button's check.
			currentProductPrice = FloatUtils.roundFloat(priceForProduct, VpConfig.getInstance().frontOfficeRoundDecimals);
			productsPrice.setText(Utils.getStringXDecimals(priceForProduct, VpConfig.getInstance().frontOfficeRoundDecimals));
		}
	}

	/**
	 * The button is enabled only when the preorder is empty and every order line is printed, and
	 * the loop stops at the first undelivered line. An empty order with an empty preorder also
	 * enables it.
	 */
	public void readyForIncasat() {
		// facem verificare de nu cumva sunt produse aflate inca la precomanda
		Vector<Sale> salesPrecomanda = preorderTm.getAllSales();
		Vector<Sale> allSales = orderTm.getAllSales();
		boolean allProductsLivrate = true;

		if (salesPrecomanda.size() > 0) {
			allProductsLivrate = false;
		}

		for (Iterator<Sale> iterator = allSales.iterator(); iterator.hasNext() && allProductsLivrate;) {
			Sale next = iterator.next();
			if (!next.isPrinted()) {
				allProductsLivrate = false;
			}
		}

		incasat.setEnabled(allProductsLivrate);
	}

	protected void addLaPrecomanda(Product p, double quantity, double pret, Component panel, String modPreparare, boolean ignoresPromotion) {
		// Re-checks the close button after each add, since a new preorder line must disable it.
		super.addLaPrecomanda(p, quantity, pret, panel, modPreparare, ignoresPromotion);
		readyForIncasat();
	}

	protected void deleteSingleProduct(double toDelete, Component panel, Sale s, int selRow) {
		// Re-checks the close button after a delete, since removing the last undelivered line can
		// enable it.
		super.deleteSingleProduct(toDelete, panel, s, selRow);
		readyForIncasat();
	}

	/**
	 * True whenever the price differs from the base price, with no promotion or rounding applied.
	 * So a promotional price or any manual price counts.
	 */
	private boolean productHasReducere(Product p, double price) {
		double priceForProduct = RestLogic.getInstance().getPriceForProductCommit(p.getId());
		if (price != priceForProduct) {
			return true;
		}
		return false;
	}
}
