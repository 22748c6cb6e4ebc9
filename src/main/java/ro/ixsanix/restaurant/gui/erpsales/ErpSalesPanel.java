/*
 * Builds a Swing sales screen where the operator picks products into a pre-order and commits them
 * into the open order of a table. From there the operator takes payments, moves the order to the
 * payment stage, and closes or invoices it. Staged lines live in preOrderModel. Saving (issueNota)
 * creates the order through ensureOrder when needed, sends the staged lines to RestLogic section
 * by section, then reloads orderModel from the stored sales. setOrder must run before the action
 * buttons are used, because it sets the table, user and openOrder that the handlers read. Payment
 * buttons come from TipPlataProvider and reach the order through the paymentOperations callback
 * object.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.nomenclatura.gui.ProductPicturePanel;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.gui.ModPreparareDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataButtonPushed;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Sales panel holding the pre-order and committed order of one table. The main panel feeds it
 * through setOrder and is asked to refresh its order list after a close.
 */
public class ErpSalesPanel extends JPanel {
	/**
	 * One-pixel insets shared by every GridBag layout built in this class.
	 */
	private Insets defaultInsets = new Insets(1, 1, 1, 1);
	protected RestLogic logic;
	protected ErpSalesMainPanel mainPanel;
	protected VpConfig config;

	// buttons
	protected JButton saveButton;
	protected JButton closeButton;
	protected JButton dispatchButton;
	protected JButton addButton;
	protected JButton saveOfferButton;
	protected JButton advanceInvoiceButton;
	protected JButton finalInvoiceButton;
	protected JButton proformaButton;

	private Vector extraList;

	// client panel
	private JPanel clientPanel;

	// product panel
	private JTextField quantityField;
	private JTextField priceField;
	private JTextField availabilityField;

	private JTextField purchasePriceField;
	private JTextField unitMarkupField;
	private JTextField totalMarkupField;
	private ProductPicturePanel productPicture;

	/**
	 * Order currently shown; null means the table has no order yet. ensureOrder creates one lazily
	 * and closeOrder sets it back to null.
	 */
	protected Order openOrder;
	protected Table table;
	protected User user;
	private JLabel orderTotalLabel;
	private JLabel preOrderTotalLabel;
	private XComboBox productCombo;
	private PlatiOperationsInterface paymentOperations;
	/**
	 * orderModel holds lines already committed and loaded back through logic.getSales.
	 * preOrderModel holds lines staged locally and not yet sent.
	 */
	protected OrderLinesTableModel orderModel;
	protected OrderLinesTableModel preOrderModel;
	private int tableWidth = 500;
	private int tableHeight = 200;
	private JTable preOrderTable;
	private JTable orderTable;
	private JTabbedPane tabs;
	/**
	 * Chosen through a selection dialog only when the config asks for it. It is reset to null
	 * after a dispatch and after a save without printing, so the next such operation asks again.
	 */
	private AbstractPrinter printer = null;
	/**
	 * When true, each added product is committed at once by clicking save, so nothing stays
	 * staged.
	 */
	private boolean clickSaveAfterAdd = false;
	/**
	 * When true, returning a line that belongs to a platter (platter id > 0) returns every line of
	 * that platter.
	 */
	private boolean allowReturns = true;

	/**
	 * Stores the collaborators and flags, then builds every component; no order is shown until
	 * setOrder is called.
	 */
	public ErpSalesPanel(RestLogic logic, ErpSalesMainPanel mainPanel,
			VpConfig config, Vector extraList, boolean clickSaveAfterAdd,
			boolean allowReturns, boolean allowExtraFields) {
		this.logic = logic;
		this.mainPanel = mainPanel;
		this.config = config;
		this.extraList = extraList;
		this.clickSaveAfterAdd = clickSaveAfterAdd;
		this.allowReturns = allowReturns;
		buildUi();
	}

	/**
	 * Lays out a two-column grid. The client panel and the product panel span both columns at the
	 * top, and below them sit the tabs in column 0 and the action panel in column 1.
	 */
	private void buildUi() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = defaultInsets;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;

		// The client cell gets half vertical weight; setOrder later adds a panel for the current
		// client into this same top-left cell.
		c.gridwidth = 2;
		c.weighty = 0.5;
		clientPanel = new JPanel();
		add(clientPanel, c);

		c.gridy++;
		c.gridx = 0;
		
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = 2;
		add(buildProductPanel(), c);

		c.weighty = 1;

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		tabs = new JTabbedPane();
		// Tab index 0 is the pre-order and index 1 the committed order; other methods switch tabs
		// by these indices.
		tabs.add(buildPreOrderPanel(), LangRoAll.precomanda);
		tabs.add(buildOrderPanel(), LangRoAll.comanda);
		add(tabs, c);

		// action panel
		c.gridx++;
		// Zero horizontal weight keeps the action column at its preferred width, so only the tabs
		// stretch when the window grows.
		c.weightx = 0;
		add(buildActionPanel(), c);
	}

	/**
	 * Builds the product selector, picture and price block. It installs a focus policy that runs
	 * the data-entry sequence combo, price, quantity, add button and back to the combo, with a
	 * side effect at each step.
	 */
	private JPanel buildProductPanel() {
		quantityField = new JTextField(5);
		priceField = new JTextField(10);
		availabilityField = new JTextField(10);

		JPanel retVal = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = defaultInsets;
		c.weightx = 0;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;

		retVal.add(new JLabel(LangRoAll.produs), c);
		c.weightx = 1;
		c.gridx++;
		// Config flag passed to XComboBox to turn on its fast find behaviour while typing.
		boolean fastFindEnabled = Config.getInstance().getBoolean(
				"XComboSearchInProduct");
		FilterableComboBoxModel model = new FilterableComboBoxModel(
				NomeclaturaLogic.getInstance().getPowerSearchProducts(-1));
		productCombo = new XComboBox(model, fastFindEnabled);
		// The prototype string fixes the combo's preferred width at 33 characters, whatever the
		// product names are.
		productCombo
				.setPrototypeDisplayValue("111111111111111111111111111111111");
		// Selecting all text on focus lets the operator type a new search straight over the
		// previous one.
		productCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				productCombo.selectAllText();
			}

			public void focusLost(FocusEvent e) {
			}
		});
		retVal.add(productCombo, c);
		c.gridx++;
		// The picture spans two rows so it sits beside both the combo row and the price-field
		// block.
		c.gridheight = 2;
		productPicture = new ProductPicturePanel(VpConfig.getInstance().productPictureDx);
		retVal.add(productPicture, c);
		productPicture.setBorder(new EtchedBorder());
		c.gridheight = 1;

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		retVal.add(buildPriceFields(), c);

		// Forward traversal is what drives the form. Leaving the combo loads defaults and
		// availability, leaving price or quantity recomputes markup, and leaving the add button
		// reselects the price text.
		FocusTraversalPolicy focusPolicy = new FocusTraversalPolicy() {
			public Component getComponentAfter(Container aContainer,
					Component aComponent) {
				// The combo's editor component is recognised by its string form rather than by
				// reference. Leaving it fills the default price, purchase price, picture and
				// availability before focus lands on price.
				if (aComponent.toString().contains("ComboBoxEditor")) {
					fillProductDefaults();
					showAvailability();
					return priceField;
				} else if (aComponent.equals(quantityField)) {
					updatePriceBreakdown();
					return addButton;
				} else if (aComponent.equals(priceField)) {
					updatePriceBreakdown();
					return quantityField;
				} else if (aComponent.equals(addButton)) {
					selectPriceText();
					return productCombo;
				} else {
					// for default value just return combo
					return getDefaultComponent(aContainer);
				}
			}

			// Backward traversal returns null, which the AWT focus system treats as no target, so
			// Shift+Tab does not move inside this panel.
			public Component getComponentBefore(Container aContainer,
					Component aComponent) {
				return null;
			}

			public Component getDefaultComponent(Container aContainer) {
				return productCombo;
			}

			public Component getFirstComponent(Container aContainer) {
				return productCombo;
			}

			public Component getLastComponent(Container aContainer) {
				return addButton;
			}
		};
		// Making the panel a focus cycle root keeps Tab inside it, so the policy above governs
		// traversal for all its children.
		retVal.setFocusCycleRoot(true);
		retVal.setFocusTraversalPolicy(focusPolicy);
		retVal.setBorder(new EtchedBorder());
		return retVal;
	}

	/**
	 * Lays out the read-only purchase price, availability and markup fields, then the editable
	 * price and quantity fields, then the add button across four columns.
	 */
	private JPanel buildPriceFields() {
		JPanel retVal = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = defaultInsets;
		c.weightx = 0;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		retVal.add(new JLabel("Pret achizitie"), c);
		c.gridx++;
		c.weightx = 1;
		purchasePriceField = new JTextField(10);
		// Computed fields are read-only and non-focusable, so Tab only ever stops on price and
		// quantity.
		purchasePriceField.setEditable(false);
		purchasePriceField.setFocusable(false);
		retVal.add(purchasePriceField, c);
		c.gridx++;
		c.weightx = 0;
		retVal.add(new JLabel(LangRoAll.totalDispBlocat), c);
		c.gridx++;
		c.weightx = 1;
		retVal.add(availabilityField, c);
		availabilityField.setFocusable(false);
		availabilityField.setEditable(false);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		retVal.add(new JLabel("Adaos unitar"), c);
		c.gridx++;
		c.weightx = 1;
		unitMarkupField = new JTextField(10);
		unitMarkupField.setFocusable(false);
		unitMarkupField.setEditable(false);
		retVal.add(unitMarkupField, c);
		c.gridx++;
		c.weightx = 0;
		retVal.add(new JLabel("Adaos total"), c);
		c.gridx++;
		c.weightx = 1;
		totalMarkupField = new JTextField(10);
		totalMarkupField.setFocusable(false);
		totalMarkupField.setEditable(false);
		retVal.add(totalMarkupField, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		retVal.add(new JLabel(LangRoAll.pret), c);
		c.gridx++;
		c.weightx = 1;
		// Selecting the field's text on focus lets a typed value replace the pre-filled price.
		priceField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Utils.setSelectionForTextField(priceField);
			}

			public void focusLost(FocusEvent e) {
			}
		});
		retVal.add(priceField, c);
		c.gridx++;
		c.weightx = 0;
		retVal.add(new JLabel(LangRoAll.cantitate), c);
		c.gridx++;
		c.weightx = 1;
		quantityField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Utils.setSelectionForTextField(quantityField);
			}

			public void focusLost(FocusEvent e) {
			}
		});
		retVal.add(quantityField, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 4;
		addButton = new JButton(LangRoAll.adauga);
		// Checks product, then quantity, then price. On the first failure it resets that field
		// (quantity to "1", price to empty), focuses it and adds nothing. For example, quantity
		// "abc" becomes "1" with focus on it. On success the line is staged through addSale and
		// the form resets for the next product.
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Product prod = (Product) productCombo.getSelectedItem();
				if (prod == null) {
					productCombo.requestFocus();
					return;
				}
				String quantityFieldText = quantityField.getText();
				if (!Validators.correctFloat(quantityFieldText)) {
					quantityField.setText("1");
					quantityField.requestFocus();
					return;
				}
				String priceFieldText = priceField.getText();
				if (!Validators.correctFloat(priceFieldText)) {
					priceField.setText("");
					priceField.requestFocus();
					return;
				}
				// Parsing is safe here only because both strings passed Validators.correctFloat
				// just above.
				float pretVanzare = Float.parseFloat(priceFieldText);
				float cantitate = Float.parseFloat(quantityFieldText);
				addSale(prod, cantitate, pretVanzare, GuiUtils.currentFrame);
				priceField.setText("");
				quantityField.setText("1");
				productCombo.clearAllText();
				productCombo.requestFocus();
			}
		});
		// Alt+A triggers the add button from the keyboard.
		addButton.setMnemonic(KeyEvent.VK_A);
		retVal.add(addButton, c);
		return retVal;
	}

	private void selectPriceText() {
		Utils.setSelectionForTextField(priceField);
	}

	/**
	 * Fills the price field with the product's commit price at the current timestamp, reloads its
	 * picture and shows its purchase price. With no selection nothing changes and the previous
	 * values stay on screen.
	 */
	private void fillProductDefaults() {
		Product prod = (Product) productCombo.getSelectedItem();
		if (prod != null) {
			priceField.setText(Utils.getString2Decimals(RestLogic.getInstance()
					.getPriceForProductCommit(prod.getId(),
							DateUtils.getCurrentTimestamp())));
			productPicture.reload(prod.getId());

			int idStoc = RestLogic.getInstance().getIdStock(prod.getId());
			// A stock id of 0 or less means no stock record, so the purchase price is cleared
			// instead of looked up.
			if (idStoc > 0) {
				// show pret achizitie
				float pretAchizitie = (float) ContaLogic.getInstance()
						.getPretAchizitieForStock(idStoc, 0, VpConfig.getInstance().calculPretUseCurrentLot);
				purchasePriceField.setText(Utils
						.getString2Decimals(pretAchizitie));
			} else {
				purchasePriceField.setText("");
			}

		}
	}

	/**
	 * Unit markup is price without VAT minus purchase price, and total markup is unit markup times
	 * quantity. For example, price 121 with VAT rate 0.21 gives 121 / 1.21 = 100. With purchase
	 * price 80 the unit markup is 20, and quantity 3 gives a total of 60.
	 */
	private void updatePriceBreakdown() {
		String priceStr = priceField.getText();
		// An invalid price clears both markup fields. A valid price with no product, or a product
		// without stock, leaves the previous markup values untouched.
		if (Validators.correctFloat(priceStr)) {
			float pret = Float.parseFloat(priceStr);
			Product prod = (Product) productCombo.getSelectedItem();
			if (prod != null) {
				int idStoc = RestLogic.getInstance().getIdStock(prod.getId());
				if (idStoc > 0) {
					float pretAchizitie = (float) ContaLogic.getInstance()
							.getPretAchizitieForStock(idStoc, 0, VpConfig.getInstance().calculPretUseCurrentLot);

					// markup is the price without VAT minus the purchase price
					float cotaTva = (float) TvaLogic.getInstance().getCotaTva();
					float pretFaraTva = pret / (1 + cotaTva);
					float adaos = pretFaraTva - pretAchizitie;
					unitMarkupField.setText(Utils.getString2Decimals(adaos));
					String quantityFi = quantityField.getText();
					// An invalid quantity updates only the unit markup and leaves the total as it
					// was.
					if (Validators.correctFloat(quantityFi)) {
						float quantity = Float.parseFloat(quantityFi);
						totalMarkupField.setText(Utils
								.getString2Decimals(adaos * quantity));
					}
				}
			}
		} else {
			totalMarkupField.setText("");
			unitMarkupField.setText("");
		}
	}

	/**
	 * Shows the availability text exactly as RestLogic formats it for the selected product; with
	 * no selection the field keeps its old text.
	 */
	private void showAvailability() {
		Product selected = (Product) productCombo.getSelectedItem();
		if (selected != null) {
			String text = RestLogic.getInstance()
					.getStringDisponibilForMagazieAndStock(selected.getId(),
							-1);
			availabilityField.setText(text);
		}
	}

	/**
	 * Builds the staged-lines table with a shared colour renderer and per-column click actions,
	 * plus a red total row beneath it.
	 */
	private JPanel buildPreOrderPanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = defaultInsets;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;

		// selected products
		preOrderModel = new OrderLinesTableModel();
		preOrderTable = new JTable(preOrderModel);
		OrderColorProvider colorProvider = new OrderColorProvider(preOrderModel);
		CustomCellRenderer renderer = new CustomCellRenderer(colorProvider,
				preOrderModel);

		// Column widths come from the model and row height from the configured touch font size.
		GuiUtils.updateJTableColumnSize(preOrderTable, preOrderModel);
		GuiUtils.updateJTableRowSize(preOrderTable, config.touchTableFontSize);

		// The same renderer is set on every column, so the colour provider applies to the whole
		// row.
		Enumeration slidersEnum = preOrderTable.getColumnModel().getColumns();
		while (slidersEnum.hasMoreElements()) {
			TableColumn column = (TableColumn) slidersEnum.nextElement();
			column.setCellRenderer(renderer);
		}
		c.gridwidth = 2;
		JScrollPane pane = new JScrollPane(preOrderTable);
		pane.setPreferredSize(new Dimension(tableWidth, tableHeight));
		retVal.add(pane, c);

		// Actions fire on mouse press and depend on the clicked column: 0 edits the preparation
		// mode, 1 removes the line, 2 may ask for an admin login.
		preOrderTable.addMouseListener(new MouseListener() {

			public void mousePressed(MouseEvent e) {

				JTable table = (JTable) e.getSource();
				Point point = e.getPoint();

				int row = table.rowAtPoint(point);
				// A press below the last row gives -1 and is ignored.
				if (row == -1)
					return;
				Sale ls = preOrderModel.getRow(row);
				int column = table.columnAtPoint(point);
				switch (column) {
				case 0:
					// Free-text mode opens a dialog prefilled with the current mode. Cancel (null)
					// keeps the old value, while an empty entry clears it.
					if (config.touch2ModPreparareLiber) {
						String label = ls.getModPreparare();
						if (label == null) {
							label = "";
						}
						label = DialogUtils.inputDialog(GuiUtils.currentFrame,
								label, LangRoAll.detaliiProdus);
						if (label != null) {
							ls.setModPreparare(label);
						}

					} else {
						// List mode appends the chosen mode to any existing one with a comma, so
						// "A" plus "B" becomes "A,B". Choosing nothing valid clears the whole
						// mode. With no modes defined the click does nothing.
						Vector vecm = logic.getModuriPreparare();
						if (vecm.size() > 0) {
							String modpreparare = new ModPreparareDialog(
									5, vecm, ls
											.getProductName()).getModPreparare();
							if (Validators.correctString(modpreparare)) {
								if (Validators.correctString(ls.getModPreparare())) {
									ls.setModPreparare(ls.getModPreparare() + ","
											+ modpreparare);
								} else {
									ls.setModPreparare(modpreparare);
								}
							} else {
								ls.setModPreparare("");
							}
						}
					}
					break;
				// A press on column 1 sets the line's new quantity to zero, removes the row from
				// the pre-order and refreshes the total.
				case 1:
					float oldPrice = ls.getCantitateNoua();
					float newPrice = ls.getCantitateNoua() - oldPrice;
					if (newPrice < 0) {
						newPrice = 0;
					}
					ls.setCantitateNoua(newPrice);
					if (newPrice == 0) {
						preOrderModel.removeRow(ls, row);
					}
					preOrderModel.fireTableDataChanged();
					updatePreOrderTotal();
					break;
				case 2:
					// When the price password option is on, a press on the price column opens an
					// admin login.
					if (config.passwordForPret) {
						UsersLogic.getInstance().requestAdminLogin(
								GuiUtils.currentFrame,
								VpConfig.getInstance().allowPasswords, true);
					}
					break;
				default:
					break;
				}

			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
			}
		});
		// total line at the end of preorder
		c.gridy++;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridx = 0;

		JLabel totalLabel = new JLabel(LangRoAll.total);
		totalLabel.setForeground(Color.RED);
		retVal.add(totalLabel, c);

		c.gridx++;
		preOrderTotalLabel = new JLabel("");
		preOrderTotalLabel.setForeground(Color.RED);
		retVal.add(preOrderTotalLabel, c);
		return retVal;
	}

	/**
	 * Recomputes the pre-order total from the model; call it after every change to the staged
	 * lines so the label matches.
	 */
	private void updatePreOrderTotal() {
		float total = preOrderModel.getTotalValue();
		preOrderTotalLabel.setText(Utils.getString2Decimals(total));
	}

	/**
	 * Builds the committed-lines table, where a press on column 2 returns a line, and the payment
	 * panel beside the order total.
	 */
	private JPanel buildOrderPanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = defaultInsets;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;

		// Captured so anonymous listeners can pass this panel as the parent of their dialogs.
		final ErpSalesPanel self = this;

		c.gridwidth = 3;
		orderModel = new OrderLinesTableModel();
		orderTable = new JTable(orderModel);
		orderTable.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				JTable table = (JTable) e.getSource();
				Point point = e.getPoint();

				int row = table.rowAtPoint(point);
				if (row == -1)
					return;
				Sale ls = orderModel.getRow(row);

				int column = table.columnAtPoint(point);
				switch (column) {
				case 2:
					// After the nota (order at payment stage) returns are refused unless
					// allowStergereAfterNota is set. Otherwise returns need allowRetur.
					if (openOrder != null && openOrder.isLaPlata()
							&& (!config.allowStergereAfterNota)) {
						DialogUtils.errorDialog(self,
								LangRoAll.nuPutetiEfectuaReturDupaNota,
								LangRoAll.nuPotContinua);
						break;
					}
					if (config.allowRetur) {
						// The amount returned is the whole marked quantity of the clicked line.
						float maxAmount = ls.getCantitateMarcata();
						if (maxAmount > ls.getCantitateMarcata()) {
							maxAmount = ls.getCantitateMarcata();
						}
						// Platter lines go to returnTableSales, which returns all lines of that
						// platter; any other line is returned alone.
						if (ls.getIdPlatou() > 0 && allowReturns) {
							returnTableSales(maxAmount, self, ls);
						} else {
							returnSale(maxAmount, self, ls, row);
						}
					}
					break;
				default:
					break;
				}

			}

			public void mouseReleased(MouseEvent e) {
			}

		});
		OrderColorProvider colorProvider = new OrderColorProvider(orderModel);
		CustomCellRenderer renderer = new CustomCellRenderer(colorProvider,
				orderModel);

		GuiUtils.updateJTableColumnSize(orderTable, orderModel);
		GuiUtils.updateJTableRowSize(orderTable, config.touchTableFontSize);

		Enumeration slidersEnum = orderTable.getColumnModel().getColumns();
		while (slidersEnum.hasMoreElements()) {
			TableColumn column = (TableColumn) slidersEnum.nextElement();
			column.setCellRenderer(renderer);
		}

		JScrollPane pane = new JScrollPane(orderTable);
		pane.setPreferredSize(new Dimension(tableWidth, tableHeight));
		retVal.add(pane, c);

		// Callback object through which TipPlataProvider reaches this order. canRunOperations is
		// false while there is no order, which blocks every payment action. Amounts are computed
		// by logic from the committed total, and every payment type is accepted.
		paymentOperations = new PlatiOperationsInterface() {

			public boolean canRunOperations() {
				if (openOrder == null) {
					return false;
				}
				return true;
			}

			public double getSumaForPlata(int idtipcont, int idClient) {
				return logic.getSumaForPlata(openOrder, idtipcont,
						orderModel.getTotalValue(), -1);
			}

			public void addPlata(Plata p) {
				// After storing the payment, the full payment list is reloaded, so the labels show
				// the stored state rather than only the new entry.
				logic.addPlataToOrder(openOrder, p);
				Vector vecp = logic.getPlatiForOrder(openOrder.getId());
				TipPlataProvider.getInstance().updatePlatiLabels(vecp,
						paymentOperations);
			}

			public double getTotal() {
				return orderModel.getTotalValue();
			}

			public int getClientIndex() {
				return -1;
			}

			public boolean filterTipPlata(TipPlata tp) {
				return true;
			}
		};
		JPanel platiPanel = TipPlataProvider.getInstance().buildPlatiPanel(
				this, paymentOperations, new TipPlataButtonPushed() {
					public void startEditSuma(TipPlata tipPlata) {
						if (paymentOperations.canRunOperations()) {
							User authedUser = null;
							// Types that require a password need an admin login; cancelling the
							// login aborts without adding a payment.
							if (tipPlata.isRequestPassword()) {
								authedUser = UsersLogic
										.getInstance()
										.requestAdminLogin(
												GuiUtils.currentFrame,
												VpConfig.getInstance().allowPasswords,
												true);
							}
							if (tipPlata.isRequestPassword() && authedUser == null) {
								// cancel, not authed
								return;
							}
							int idtip = tipPlata.getId();
							// check IdTipCont
							int idContClient = tipPlata.getIdTipCont();
							// A type linked to a client account (id other than -1) needs a client
							// on the order and an account of that type for the client. A negative
							// balance on the first such account blocks the payment unless
							// incarcareContAllowStartOnMinus is set.
							if (idContClient != -1) {
								// need client for this
								int idclient = openOrder.getIdClient();
								if (idclient <= 0) {
									DialogUtils.errorDialog(
											GuiUtils.currentFrame,
											LangRoAll.alegetiUnClient,
											LangRoAll.nuPotContinua);
									return;
								}
								Vector valoriClient = ClientLogic.getInstance()
										.getConturiClient(idclient,
												idContClient);
								if (valoriClient.size() <= 0) {
									DialogUtils.errorDialog(
											GuiUtils.currentFrame,
											LangRoAll.contInexistentPtClient,
											LangRoAll.nuPotContinua);
									return;
								} else {
									ValoareContClient valoareCont = (ValoareContClient) valoriClient
											.get(0);
									if (valoareCont.getValoare() < 0) {
										if (!config.incarcareContAllowStartOnMinus) {
											DialogUtils
													.errorDialog(
															GuiUtils.currentFrame,
															LangRoAll.soldPeMinus,
															LangRoAll.nuPotContinua);
											return;
										}
									}
								}
							}

							// The payment amount is not typed here; logic derives it from the
							// order, the type id and the committed total.
							float valoare = logic.getSumaForPlata(openOrder,
									idtip, orderModel.getTotalValue(), -1);
							String detalii = "";
							boolean optinomi = false;
							// Keypad mode accepts whatever one prompt returns. Text mode repeats
							// the prompt until a valid string is entered, so a required comment
							// cannot be skipped there. Types without a comment pass at once with
							// empty details.
							do {
								if (tipPlata.isRequestComment() && !optinomi) {
									if (config.tipPlataDetaliiKeypad) {
										detalii = DialogUtils
												.virtualKeyboardInputDialog(
														GuiUtils.currentFrame,
														LangRoAll.detalii,
														3f,
														VpConfig.getInstance().touchSelectorFontSize,
														false);
										optinomi = true;
									} else {
										detalii = DialogUtils.inputDialog(
												self, "", LangRoAll.detalii);
										if (Validators
												.correctString(detalii)) {
											optinomi = true;
										}
									}
								} else {
									optinomi = true;
								}
							} while (!optinomi);
							// The payment carries the type's cash-register mapping and label along
							// with the amount and details.
							Plata p = new Plata(idtip, valoare,
									tipPlata.getEcrMapping(),
									tipPlata.getLabel(), detalii);
							logic.addPlataToOrder(openOrder, p);
							Vector vecp = logic.getPlatiForOrder(openOrder
									.getId());
							TipPlataProvider.getInstance().updatePlatiLabels(
									vecp, paymentOperations);
						} else {
							// With no order the button only reports an empty order.
							DialogUtils.errorDialog(self,
									LangRoAll.comandaGoala,
									LangRoAll.nuPotContinua);
						}
					}

				});

		// Total row below the table; the payment panel sits to its right at zero horizontal
		// weight.
		c.gridy++;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridx = 0;

		JLabel totalLabel = new JLabel(LangRoAll.total);
		totalLabel.setForeground(Color.RED);
		retVal.add(totalLabel, c);

		c.gridx++;
		orderTotalLabel = new JLabel("");
		orderTotalLabel.setForeground(Color.RED);
		retVal.add(orderTotalLabel, c);

		c.weightx = 0;

		c.gridx++;
		retVal.add(platiPanel, c);

		return retVal;
	}

	// order functions
	private void addSale(Product prod, float qty, float pret, Component parent) {
		// Stages a line only when getOrderState returns 1. States 2 and 3 show which conflict
		// blocks the table and stage nothing.
		switch (getOrderState()) {
		case 2:
			DialogUtils.errorDialog(parent, LangRoAll.comandaDejaDeschisaDeAlt
					+ " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		case 3:
			DialogUtils.errorDialog(parent, LangRoAll.masaDejaDeschisaDeTine
					+ " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		default:
			// The line is built with the typed quantity and price and the current time. It is
			// appended, the pre-order tab is shown, the new last row is selected, and with
			// clickSaveAfterAdd it is committed at once.
			Sale ls = logic.buildSale(prod, 0, qty, "",
					-1, -1, -1, -1, -1, System.currentTimeMillis(), pret, "");
			
			preOrderModel.addRow(ls);
			updatePreOrderTotal();
			tabs.setSelectedIndex(0);
			preOrderTable.changeSelection(preOrderModel.getRowCount() - 1, 0,
					false, false);
			if (clickSaveAfterAdd) {
				saveButton.doClick();
			}
		}
	}

	/**
	 * Returns 1 when the order can be edited here, 2 when the table is
	 * locked by another waiter and 3 when the table has another order of
	 * the current user.
	 */
	private int getOrderState() {
		// For example, say the table holds order 7 of user 3. If the panel shows order 7 the
		// result is 1. If the panel shows no order, the current user 3 gets 3 and user 5 gets 2.
		// With no open order at the table the result is 1 whatever the panel holds.
		Order ord = logic.getOpenOrderAtTable(table);

		if (ord != null) {
			if (openOrder != null) {
				if (ord.getId() == openOrder.getId()) {
					return 1;
				} else {
					if (user.getId() != ord.getUser()) {
						return 2;
					} else {
						return 3;
					}
				}
			} else {
				if (user.getId() != ord.getUser()) {
					return 2;
				} else {
					return 3;
				}
			}
		} else {
			return 1;
		}
	}

	/**
	 * Commits the staged lines. After the same state check it creates the order if needed,
	 * optionally picks a printer and points the customer display at this order. It then sends the
	 * staged lines section by section, with the client and printer, to the logic.
	 */
	private void issueNota(boolean showprint, Component parent) {
		switch (getOrderState()) {
		case 2:
			DialogUtils.errorDialog(parent, LangRoAll.comandaDejaDeschisaDeAlt
					+ " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		case 3:
			DialogUtils.errorDialog(parent, LangRoAll.masaDejaDeschisaDeTine
					+ " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		default:
			ensureOrder();
			if (printer == null) {
				if (VpConfig.getInstance().touch2PrintDialogForMarcaj) {
					printer = PrintLogic.getInstance()
							.printerSelectionDialog();
				}
			}

			// vfc
			RestLogic.getInstance().switchAfisajClientOrderCommit(openOrder.getId());

			boolean at_bar = false;
			// Protocol orders are sent with the at-bar flag set.
			if (openOrder.isProtocol()) {
				at_bar = true;
			}
			// now for each section, do a receipt
			Vector sections = logic.getSectii();
			Enumeration enumeration = sections.elements();
			while (enumeration.hasMoreElements()) {
				Sectie section = (Sectie) enumeration.nextElement();
				// Only the staged lines belonging to this section are collected; sections with
				// none are skipped, so they produce no receipt.
				Vector sales = logic.getTemporarySalesForCategory(section,preOrderModel.getRows());
				if (sales.size() == 0) {
					// on this section there are no products
					continue;
				}
				// The client is looked up inside the loop, once per section that has lines.
				int idClient = openOrder.getIdClient();
				Client client = ClientLogic.getInstance().getClientById(
						idClient);

				logic.productsSoldClientAsWaiter(sales, openOrder, table,
						section, at_bar, printer, client);

			}
			// Committed lines are reloaded from storage rather than copied from the pre-order, so
			// the order table shows what the logic stored. Staging is cleared, both totals refresh
			// and the order tab is shown.
			reloadOrderSales();
			preOrderModel.clear();
			refreshOrderTotal();
			updatePreOrderTotal();
			tabs.setSelectedIndex(1);
			selectLastOrderRow();

			// A save without printing drops the printer choice; a dispatch keeps it for the nota
			// that follows.
			if (!showprint) {
				printer = null;
			}
		}
	}

	/**
	 * Builds the action buttons in pairs per row and wires each to its order operation.
	 */
	private JPanel buildActionPanel() {
		final ErpSalesPanel self = this;
		JPanel retVal = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		retVal.setBorder(new TitledBorder(LangRoAll.actiuni));
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = defaultInsets;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;

		c.gridwidth = 3;

		c.gridwidth = 1;

		// second line: promotie, observatii
		c.gridy++;
		c.gridx = 0;
		JButton promotiePanel = new JButton(LangRoAll.promotie);
		// Optional admin login first. ensureOrder then creates the order if needed, so the
		// promotion has an order to attach to. Promotions change only before the payment stage,
		// and only when fidelity promotions exist; the chosen id goes both to storage and to the
		// local order.
		promotiePanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				User mustedit = null;
				if (config.passwordForPromo) {
					mustedit = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
				}
				if (mustedit == null && config.passwordForPromo) {
					return;
				}
				ensureOrder();
				if (!openOrder.isLaPlata()) {
					Vector vec = PromotionLogic.getInstance()
							.getFidelitatePromotions();
					if (vec.size() > 0) {
						int idpromo = new PromotiiDialog(4,
								vec).getSelected();
						logic.setPromotionForOrder(openOrder, idpromo);
						openOrder.setIdPromotie(idpromo);
					}
				}
			}
		});
		retVal.add(promotiePanel, c);
		c.gridx++;

		JButton idOrder = new JButton("<html><center>Observatii<br>client</center></html>");
		retVal.add(idOrder, c);
		// Edits the order's observations. With no order nothing happens, and cancelling keeps the
		// old text.
		idOrder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (openOrder == null) {
					return;
				}

				String detalii = openOrder.getDetalii();
				if (detalii == null) {
					detalii = "";
				}
				detalii = DialogUtils.inputDialog(self, detalii, "Observatii");
				if (detalii != null) {
					openOrder.setDetalii(detalii);
					logic.setDetalii(openOrder);
				}
			}
		});

		// third line: nota save
		c.gridy++;
		c.gridx = 0;

		dispatchButton = new JButton(
				"<html><center>Expediere<br>&nbsp;</center></html>");
		dispatchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On the order tab with staged lines still waiting, dispatch is refused and the
				// pre-order tab is shown. From the pre-order tab it goes on, and with
				// notaTriggersBon those lines are committed below.
				if (tabs.getSelectedIndex() > 0
						&& preOrderModel.getRowCount() > 0) {
					DialogUtils.errorDialog(self,
							LangRoAll.existaProdNemarcate,
							LangRoAll.marcatiSauStergeti);
					tabs.setSelectedIndex(0);
					return;
				}
				if (printer == null) {
					if (VpConfig.getInstance().touch2PrintDialogForNota) {
						printer = PrintLogic.getInstance()
								.printerSelectionDialog();
					}
				}
				// With notaTriggersBon staged lines are committed first, creating the order if
				// needed. true keeps the chosen printer for the nota.
				if (config.notaTriggersBon) {
					issueNota(true, self);
				}

				// No order even after that means there is nothing to dispatch.
				if (openOrder == null)
					return;
				int produse = orderModel.getRowCount();
				int maxproduse = config.ecrMaxItems;

				// check for max produse and if yes, ask if should continue
				if (maxproduse > 0) {
					if (produse > maxproduse) {
						String message = LangRoAll.maxProducts1 + maxproduse + LangRoAll.maxProducts2;
						if (!DialogUtils.confirmDialog(self, message,LangRoAll.atentie)) {
							return;
						}
					}
				}

				// Prices are recomputed before the coverage check, so payments are compared with
				// current totals.
				if (config.touch2RequestTipPlataBeforeNota) {
					logic.recomputePrices(openOrder);
					if (!logic.isTotalCovered(openOrder)) {
						DialogUtils.errorDialog(self,LangRoAll.tipurileDePlataNuAcopera,LangRoAll.nuPotContinua);
						return;
					}
				}

				// -1 means the number of persons was never set; it is filled only for orders not
				// yet at the payment stage.
				int nrpers = logic.getNrPersoaneForOrder(openOrder.getId());
				if (nrpers == -1) {
					// just get it
					if (!openOrder.isLaPlata()) {
						// When a count is required, a non-empty order is refused and an empty one
						// gets 0. Otherwise the count is 1 when there are lines and 0 when there
						// are none.
						if (config.requestNrPersoaneAtNota) {
							int totalprod = orderModel.getRowCount();
							if (totalprod > 0) {
								DialogUtils.errorDialog(self,
										LangRoAll.nuAtiAlesNrPers,
										LangRoAll.nuPotContinua);
								return;
							} else {
								logic.setNrPersoaneToOrder(openOrder, 0);
							}
						} else {
							int totalprod = orderModel.getRowCount();
							if (totalprod > 0) {
								logic
										.setNrPersoaneToOrder(openOrder,
												1);
							} else {
								logic.setNrPersoaneToOrder(openOrder, 0);
							}
						}
					}
				}
				// Client and observations checks run last among the gates, just before the nota
				// itself.
				if (config.touch2RequestClientBeforeNota) {
					int idclient = openOrder.getIdClient();
					if (idclient <= 0) {
						DialogUtils.errorDialog(self,
								LangRoAll.alegetiUnClient,
								LangRoAll.nuPotContinua);
						return;
					}
				}
				if (config.touch2RequestDetaliiBeforeNota) {
					// check observatii
					String nota = openOrder.getDetalii();
					if (!Validators.correctString(nota)) {
						DialogUtils.errorDialog(self,
								getMissingDetailsMessage(),
								LangRoAll.nuPotContinua);
						return;
					}
				}

				// An order already at the payment stage gets a duplicate nota only when duplicates
				// are allowed and confirmed; otherwise the click silently stops here.
				boolean order_closed = (openOrder != null && openOrder.isLaPlata()) ? true
						: false;
				if (order_closed) {
					if (config.allowNoteDuplicate) {
						boolean do_dup = DialogUtils.confirmDialog(self,
								LangRoAll.tiparimNotaDuplicat,
								LangRoAll.confirmare);
						if (!do_dup) {
							return;
						}
					} else {
						return;
					}
				}

				// After finalising, the order tab is shown unless touch3NotaGotoMese is set, and
				// notaTriggersIncasat closes the order straight away. The printer choice is
				// dropped in every case.
				finalizeOrderAtNota(e);
				if (!config.touch3NotaGotoMese)
					tabs.setSelectedIndex(1);
				if (config.notaTriggersIncasat) {
					closeButton.doClick();
				}
				printer = null;
			}
		});
		retVal.add(dispatchButton, c);
		c.gridx++;
		saveButton = new JButton(
				"<html><center>Salveaza<br>&nbsp;</center></html>");
		// Commits staged lines and drops the printer choice afterwards.
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				issueNota(false, self);
			}
		});
		retVal.add(saveButton, c);

		c.gridy++;
		c.gridx = 0;

		proformaButton = new JButton(LangRoAll.proforma);
		proformaButton.addActionListener(new ActionListener() {
			// With the proforma password option on, the proforma is printed only after a
			// successful admin login.
			public void actionPerformed(ActionEvent e) {
				User u = null;
				if (config.passwordForProforma) {
					u = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
				}
				if (u != null || !config.passwordForProforma) {

					logic.notaProforma(openOrder, table, null);
				}
			}
		});
		retVal.add(proformaButton, c);

		c.gridx++;
		saveOfferButton = new JButton(
				"<html><center>Salveaza<br>oferta</center></html>");
		retVal.add(saveOfferButton, c);

		c.gridy++;
		c.gridx = 0;
		advanceInvoiceButton = new JButton(
				"<html><center>Factura<br>avans</center></html>");

		retVal.add(advanceInvoiceButton, c);
		c.gridx++;
		finalInvoiceButton = new JButton(
				"<html><center>Factura<br>final</center></html>");
		finalInvoiceButton.addActionListener(new ActionListener() {
			// Needs an order with a client. The notes of this order are fetched by its id under
			// the key "id_order_key". The issuer defaults to the current user, and with
			// touch2FacturaRequestEmitent a waiter login replaces it, where cancelling stops the
			// invoice.
			public void actionPerformed(ActionEvent e) {
				if (openOrder == null) {
					DialogUtils.errorDialog(self, LangRoAll.comandaGoala,
							LangRoAll.nuPotContinua);
					return;
				}
				if (openOrder.getIdClient() <= 0) {
					DialogUtils.errorDialog(self, LangRoAll.alegetiUnClient,
							LangRoAll.nuPotContinua);
					return;
				}
				Vector note = new Vector();
				Hashtable constraints = new Hashtable();
				constraints.put("id_order_key", openOrder.getId());
				note = logic.getNote(constraints, true, 1);
				User emitent = user;

				if (config.touch2FacturaRequestEmitent) {
					emitent = UsersLogic.getInstance().requestWaiterLogin(
							GuiUtils.currentFrame, true, true);
				}
				if (emitent != null) {
					new AddFacturaDialog(true, self, note, openOrder
							.getIdClient(), emitent);
				}
			}
		});
		retVal.add(finalInvoiceButton, c);

		c.gridy++;
		c.gridx = 0;
		closeButton = new JButton(
				"<html><center>Inchide<br>&nbsp;</center></html>");
		closeButton.addActionListener(new ActionListener() {
			// May refuse when payments do not cover the order. It then decides whether the receipt
			// is fiscal, closes the order and tells the main panel to refresh its orders.
			public void actionPerformed(ActionEvent e) {
				if ((config.touch2RequestTipPlataBeforeIncasat)
						&& (!logic.isTotalCovered(openOrder))) {
					DialogUtils.errorDialog(self,
							LangRoAll.tipurileDePlataNuAcopera,
							LangRoAll.nuPotContinua);
					return;
				}
				boolean order_fiscal = true;
				// With bonFiscalAtNota the receipt was handled at dispatch, and closeOrder prints
				// nothing in that mode.
				if (VpConfig.getInstance().bonFiscalAtNota) {
					// ring cash register at nota
					order_fiscal = false;
				} else {
					// Ctrl-click means non-fiscal when ctrlEnabled; otherwise the operator
					// confirms whether the register is connected.
					if (config.ctrlEnabled) {
						int modifiers = e.getModifiers();
						if ((modifiers & ActionEvent.CTRL_MASK) > 0) {
							order_fiscal = false;
						}
					} else {
						order_fiscal = DialogUtils.confirmDialog(self,
								LangRoAll.atiConectatCasa,
								LangRoAll.confirmare);
					}
					// The logic's fiscal status overrides the operator: 2 forces non-fiscal and 3
					// forces fiscal; other values keep the choice.
					switch (logic.fiscalStatus) {
					case 2:
						order_fiscal = false;
						break;
					case 3:
						order_fiscal = true;
						break;
					}
				}

				closeOrder(order_fiscal);
				mainPanel.refreshOrders(null);
			}
		});
		// Close stays disabled until refreshOrderState sees an order at the payment stage.
		closeButton.setEnabled(false);
		retVal.add(closeButton, c);
		c.gridx++;
		JButton optiuniPanel = new JButton(
				"<html><center>Optiuni<br>&nbsp;</center></html>");
		optiuniPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu is rebuilt on each click, so config-dependent items and prefilled
				// prices are current.
				buildOptionsMenu().show(optiuniPanel, 0, 50);
			}
		});
		retVal.add(optiuniPanel, c);
		return retVal;
	}

	/**
	 * Overridable hook for the error shown when observations are required but empty.
	 */
	protected String getMissingDetailsMessage() {
		return LangRoAll.nuAtiCompletatDetalii;
	}

	/**
	 * Selects the last committed line so the newest entry is visible after a change.
	 */
	protected void selectLastOrderRow() {
		orderTable
				.changeSelection(orderTable.getRowCount() - 1, 0, false, false);
	}

	/**
	 * Builds the options popup from config and cash-register state. Any exception while building
	 * is logged, and the items added so far are still returned.
	 */
	protected JPopupMenu buildOptionsMenu() {
		final ErpSalesPanel self = this;

		// Menu font is six points larger than the keypad font so items are easy to hit on touch
		// screens.
		int fontSize = config.touchKeypadFontSize + 6;
		Font popupFont = new Font(null, Font.BOLD, fontSize);
		JPopupMenu popupMenu = new JPopupMenu();

		try {
			// The cash-in item appears only when the register can take cash input. A non-numeric
			// value is rejected with an error before anything is sent.
			if (logic.getCashRegister().numerarInputReady()) {
				JMenuItem incarcaCasa = new JMenuItem(LangRoAll.incarcaCasa);
				popupMenu.add(incarcaCasa);

				incarcaCasa.setFont(popupFont);
				incarcaCasa.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String retStr = DialogUtils.inputDialog(self, "0",
								LangRoAll.valoareIncarcaCasa);
						if (!Validators.correctFloat(retStr)) {
							DialogUtils.errorDialog(self,
									LangRoAll.valoareIncorecta,
									LangRoAll.nuPotContinua);
							return;
						}
						float val = Float.parseFloat(retStr);
						logic.introduNumerar(val);
					}
				});
			}
			JMenuItem recalculeazaNota = new JMenuItem(
					LangRoAll.recalculeazaNota);
			popupMenu.add(recalculeazaNota);
			recalculeazaNota.setFont(popupFont);
			recalculeazaNota.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Recalculation needs an order. It recomputes prices, reloads the lines and
					// refreshes the total.
					if (openOrder == null) return;
					logic.recomputePrices(openOrder);
					reloadOrderSales();
					refreshOrderTotal();

				}
			});
			if (VpConfig.getInstance().showReloadClientiButton) {
				JMenuItem clientOptions = new JMenuItem(
						LangRoAll.reincarcaClienti);
				clientOptions.setFont(popupFont);
				popupMenu.add(clientOptions);

				ClientEditPanelProvider cProvider = new ClientEditPanelProvider() {
					public PersFizicaAddEditPanel getPfPanel() {
						return new PersFizicaAddEditPanel();
					}

					public PersJuridicaAddEditPanel getPjPanel() {
						return new PersJuridicaAddEditPanel();
					}
				};

				clientOptions.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// ensureOrder runs first because the chosen client is attached to the
						// order.
						ensureOrder();
						ClientSelectDialog csd = new ClientSelectDialog(
								GuiUtils.currentFrame);
						int idclient = csd.getSelected();
						Client c = csd.getSelectedClient();
						if (idclient != -1) {
							// A selected client is opened for editing when the dialog asks for it
							// or the config forces it. When adding, answering yes to the person
							// question creates a natural person, so !ispf is the legal-entity
							// flag.
							if (csd.isMustEdit()
									|| config.showClientEditDialogAtClientSelection) {
								new ClientEditDialog(GuiUtils.currentFrame,
										ClientLogic.getInstance(), c,
										(c instanceof ClientPersJuridica),
										cProvider);
							}
						} else {
							if (csd.isMustAdd()) {
								// either new user
								boolean ispf = DialogUtils
										.confirmDialog(self,
												LangRoAll.adaugamPersFizica,
												LangRoAll.persFizicaJuridica);

								ClientEditDialog ced = new ClientEditDialog(
										GuiUtils.currentFrame,
										ClientLogic.getInstance(), null, !ispf,
										cProvider);
								idclient = ced.getClientId();
							}
						}
						// Once a client id is known it is set on the order and the prizes possible
						// for the order total are listed; with none no dialog appears.
						if (idclient != -1) {
							logic.setClientForOrder(openOrder, idclient, "");
							float total = logic.getTotal(openOrder);
							Vector premii = logic.getPremiiForClient(idclient,
									total);
							if (premii.size() > 0) {
								String premiiString = Utils
										.getStringForJDialogList(
												LangRoAll.premiiPosibile, "",
												premii);
								DialogUtils.okDialog(self, premiiString,
										LangRoAll.premiiPosibile);
							}
						}
					}
				});
			}
			if (VpConfig.getInstance().showFidelitateButton) {
				JMenuItem clientOptions = new JMenuItem(LangRoAll.fidelitate);
				clientOptions.setFont(popupFont);
				popupMenu.add(clientOptions);
				clientOptions.addActionListener(new ActionListener() {
					// Reads a loyalty card, either from the access device listener or typed into
					// the dialog, and applies the matching client promotion.
					public void actionPerformed(ActionEvent e) {
						User u = null;
						if (config.passwordForFidelitate) {
							u = UsersLogic.getInstance().requestAdminLogin(
									GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
						if (u == null && config.passwordForFidelitate) {
							return;
						}
						// first, ask for card
						final StringBuffer codFidelitate = new StringBuffer();

						AccesInterface accesInterface = logic
								.getAccesInterface();
						// With an access device, a code it delivers is appended and closes the
						// dialog. The listener is removed after the dialog, and if the device
						// delivered nothing the typed code is used.
						if (accesInterface != null) {
							final CardInputDialog dialog = new CardInputDialog(
									GuiUtils.currentFrame,
									true,
									VpConfig.getInstance().codFidelitateLength);
							final ObjectEventListener listener = new ObjectEventListener() {
								public void dataChanged(Object val) {
									codFidelitate.append(val);
									dialog.dispose();
								}

								public String getName() {
									return "touch3_soyal_fidelitate";
								}
							};
							mainPanel.requestFocus();
							accesInterface.addObjectListener(listener,
									701);
							dialog.setVisible(true);

							accesInterface.removeObjectListener(listener);
							if (codFidelitate.length() == 0) {
								codFidelitate.append(dialog.getCodAutentificare());
							}
						} else {
							CardInputDialog dialog = new CardInputDialog(
									GuiUtils.currentFrame,
									true,
									VpConfig.getInstance().codFidelitateLength);
							dialog.setVisible(true);
							mainPanel.requestFocus();
							codFidelitate.append(dialog.getCodAutentificare());
						}
						// look up the client promotion for the card
						ClientPromotieView cpv = PromotionLogic.getInstance()
								.getClientPromotieForCard(
										codFidelitate.toString());
						// An unknown card changes nothing. For a known one, prizes are shown for
						// the current total, and client and promotion are set only while the order
						// is not at the payment stage.
						if (cpv != null) {
							ensureOrder();
							float total = logic.getTotal(openOrder);
							Vector premii = logic.getPremiiForClient(cpv
									.getIdClient(), total);
							if (premii.size() > 0) {
								String premiiString = Utils
										.getStringForJDialogList(
												LangRoAll.premiiPosibile, "",
												premii);
								DialogUtils
										.okDialog(self, premiiString,
												LangRoAll.premiiPosibile);
							}
							if (!openOrder.isLaPlata()) {
								openOrder.setIdPromotie(cpv.getIdPromotie());
								openOrder.setIdClient(cpv.getIdClient());
								logic.setClientAndPromotionForOrder(openOrder,
										cpv.getIdClient(), cpv.getIdPromotie());
							}
						}

					}
				});
			}

			// The config string is split on '|'. Each part that is an integer code of an existing
			// product becomes a free fiscal-receipt item, so "101|abc|205" yields at most two
			// items. The price is prefilled from the commit price read when the menu is built.
			if (VpConfig.getInstance().touch2BonFiscalLiberShowButton) {
				Vector vec = Utils.splitString(
						VpConfig.getInstance().touch2BonFiscalLiberOptions,
						'|');
				for (int i = 0; i < vec.size(); i++) {
					String codProd = (String) vec.elementAt(i);
					if (Validators.correctInteger(codProd)) {
						Product prod = NomeclaturaLogic.getInstance()
								.getProductByCod(Integer.parseInt(codProd));
						if (prod != null) {

							JMenuItem prodButton = new JMenuItem(
									LangRoAll.bonFiscal + " "
											+ prod.getName());
							prodButton.setFont(popupFont);
							popupMenu.add(prodButton);
							final String pricestring = Utils
									.getString2Decimals(logic
											.getPriceForProductCommit(prod
													.getId()));
							prodButton.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									String retstr = DialogUtils.inputDialog(self,
											pricestring, LangRoAll.valoare);
									// A valid value prints a free fiscal receipt for that product
									// under the current user; an invalid one shows an error.
									if (Validators.correctFloat(retstr)) {
										float val = Float
												.parseFloat(retstr);
										RestLogic.getInstance().printBonFiscalLiber(prod,val,user);
									} else {
										DialogUtils
												.errorDialog(self,
														LangRoAll.valoareIncorecta,
														LangRoAll.nuPotContinua);
									}

								}
							});
							prodButton.setFocusable(false);
						}
					}
				}
			}

		} catch (Exception e) {
			Logger.logException(this, e);
		}
		return popupMenu;
	}

	/**
	 * Entry point from the main panel: stores table, user and order, picks the tab, refreshes
	 * buttons, lines, payments and total, then adds a client details panel for the order to the
	 * top cell.
	 */
	public void setOrder(Table table, User u, Order ord) {
		this.openOrder = ord;
		this.user = u;
		this.table = table;
		showOrderTab(openOrder);

		refreshOrderState(table, u);
		selectLastOrderRow();

		if (openOrder != null) {
			Client client = ClientLogic.getInstance().getClientById(
					openOrder.getIdClient());
			// The details panel is built from the client id stored on the order; with no order an
			// empty panel is added.
			clientPanel = new ClientDetailsPanel(client);
		} else {
			clientPanel = new JPanel();
		}
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = defaultInsets;
		c.weightx = 1;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;

		c.gridwidth = 2;
		add(clientPanel, c);
	}

	protected void showOrderTab(Order openOrder2) {
		if (openOrder2 != null) {
			tabs.setSelectedIndex(1);
		} else {
			tabs.setSelectedIndex(0);
		}
	}

	/**
	 * Clears payment labels first so another order's payments never linger. At the payment stage
	 * close is enabled and save disabled unless allowMarcajAfterNota; otherwise close is disabled.
	 * With no order the committed table is emptied.
	 */
	private void refreshOrderState(Table table, User u) {
		TipPlataProvider.getInstance().cleanPlatiLabel();
		this.table = table;
		this.user = u;
		if (openOrder != null) {
			if (openOrder.isLaPlata()) {
				closeButton.setEnabled(true);
				if (!config.allowMarcajAfterNota) {
					saveButton.setEnabled(false);
				}
			} else {
				closeButton.setEnabled(false);
				saveButton.setEnabled(true);
			}
			reloadOrderSales();
			Vector vecp = logic.getPlatiForOrder(openOrder.getId());
			TipPlataProvider.getInstance().updatePlatiLabels(vecp,
					paymentOperations);
		} else {
			closeButton.setEnabled(false);
			saveButton.setEnabled(true);
			orderModel.clear();
		}
		refreshOrderTotal();
	}

	/**
	 * Needs a non-null openOrder; replaces every committed row with the stored sales.
	 */
	private void reloadOrderSales() {
		Vector sales = logic.getSales(openOrder.getId(), true, -1, new ScreenSaleInterface());
		orderModel.setRows(sales);
	}

	/**
	 * Total comes from the committed lines only; staged lines are counted separately.
	 */
	protected void refreshOrderTotal() {
		float total = orderModel.getTotalValue();
		String totalStr = Utils.getString2Decimals(total);
		orderTotalLabel.setText(totalStr);
	}

	/**
	 * Requires an admin login when configured. When receipts are not printed at the nota, the
	 * register must accept the order's payment types before the receipt is printed. Then the order
	 * is closed, buttons reset, openOrder cleared and the customer display switched away from it
	 * with -1.
	 */
	private void closeOrder(boolean fiscal) {
		boolean cancast = false;
		if (config.passwordForIncasat) {
			User mustedit = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
			cancast = (mustedit != null) ? true : false;
		} else {
			cancast = true;
		}
		if (!cancast) {
			return;
		}
		if (!config.bonFiscalAtNota) {
			// print bon fiscal
			if (!logic.cashRegisterLikesPlati(openOrder)) {
				DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata,
						LangRoAll.nuPotContinua);
				return;
			}
			logic.printBonFiscal(openOrder, fiscal, -1);
		}
		logic.closeOrder(openOrder);
		saveButton.setEnabled(true);
		closeButton.setEnabled(false);
		openOrder = null;
		TipPlataProvider.getInstance().cleanPlatiLabel();
		//ensure that vfc will show alternative display items
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
		
	}

	/**
	 * Moves the order to the payment stage. With bonFiscalAtNota it decides fiscal status as the
	 * close button does, checks the register accepts the payments and prints the receipt
	 * afterwards. Returns false with no order or when the register refuses, true otherwise.
	 */
	private boolean finalizeOrderAtNota(ActionEvent e) {
		if (openOrder != null) {
			boolean order_fiscal = true;
			if (config.bonFiscalAtNota) {
				if (config.ctrlEnabled) {
					int modifiers = e.getModifiers();
					if ((modifiers & ActionEvent.CTRL_MASK) > 0) {
						order_fiscal = false;
					}
				} else {
					order_fiscal = DialogUtils.confirmDialog(this,
							LangRoAll.atiConectatCasa, LangRoAll.confirmare);
				}
				switch (logic.fiscalStatus) {
				case 2:
					order_fiscal = false;
					break;
				case 3:
					order_fiscal = true;
					break;
				}

			}
			if (config.bonFiscalAtNota) {
				if (!logic.cashRegisterLikesPlati(openOrder)) {
					DialogUtils.errorDialog(this,
							LangRoAll.casaMarcatUnModPlata,
							LangRoAll.nuPotContinua);
					return false;
				}
			}
			// The nota step runs before the fiscal receipt, so the receipt reflects the order
			// after it reaches the payment stage.
			logic.laPlataOrder(openOrder, table, order_fiscal, printer);

			if (config.bonFiscalAtNota) {
				// print bon fiscal
				logic.printBonFiscal(openOrder, order_fiscal, -1);
			}

			if (!config.allowMarcajAfterNota) {
				saveButton.setEnabled(false);
			}
			refreshOrderState(table, user);
			return true;
		}
		return false;
	}

	/**
	 * Creates the order from the table and user ids, so setOrder must have supplied both; an
	 * existing order is returned unchanged.
	 */
	protected Order ensureOrder() {
		if (openOrder == null) {
			// choose the order
			openOrder = logic.newOrder(table.getId(), user.getId());
		}
		return openOrder;
	}

	/**
	 * With the return password option the login dialog title temporarily shows the minus quantity
	 * and product name, and the old title is restored afterwards. After confirmation the line is
	 * decremented in the acting admin's name, or the current user's when no login was needed.
	 */
	private void returnSale(float maxquantity, Component parent, Sale ls,
			final int row) {
		User mustedit = null;
		if (config.passwordForStergereRetur) {
			String title = LoginDialog.title;
			LoginDialog.title = "-"
					+ Utils.getString3Decimals(maxquantity) + " "
					+ ls.getProductName() + "?";
			mustedit = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title = title;
		}
		if ((mustedit == null && config.passwordForStergereRetur)) {
			DialogUtils.errorDialog(parent,
					LangRoAll.utilizatorSauParolaIncorecta,
					LangRoAll.nuPotContinua);
			return;
		}
		boolean ok = DialogUtils.confirmDialog(parent, LangRoAll.retur + " "
				+ Utils.getString3Decimals(maxquantity) + " \"" + ls.getProductName()
				+ "\"", LangRoAll.confirmare);
		if (!ok) {
			return;
		}
		User userr = (mustedit != null) ? mustedit : user;
		logic.decrementSale(openOrder, ls, userr, "", maxquantity, table, null);

		// make sure row is removed
		if (ls.getCantitateMarcata() == 0) {
			orderModel.removeRow(ls, row);
		}
		orderModel.fireTableDataChanged();
		refreshOrderTotal();
	}

	/**
	 * Same login and confirmation as returnSale, titled with the platter. Each committed line with
	 * the clicked line's platter id is decremented by that same quantity, then lines reload from
	 * storage.
	 */
	private void returnTableSales(float maxquantity, Component parent,
			Sale ls) {
		User mustedit = null;
		if (config.passwordForStergereRetur) {
			String title = LoginDialog.title;
			LoginDialog.title = "-"
					+ Utils.getString3Decimals(maxquantity) + " "
					+ LangRoAll.platou + "?";
			mustedit = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title = title;
		}
		if ((mustedit == null && config.passwordForStergereRetur)) {
			DialogUtils.errorDialog(parent,
					LangRoAll.utilizatorSauParolaIncorecta,
					LangRoAll.nuPotContinua);
			return;
		}
		boolean ok = DialogUtils.confirmDialog(parent, LangRoAll.retur + " "
				+ Utils.getString3Decimals(maxquantity) + " \""
				+ LangRoAll.platou + "\"", LangRoAll.confirmare);
		if (!ok) {
			return;
		}
		User userr = (mustedit != null) ? mustedit : user;
		// Holds the platter id used to match every line of the same platter.
		int priority = ls.getIdPlatou();

		// return every line of the same platter
		for (int i = 0; i < orderModel.getRows().size(); i++) {
			Sale elem = (Sale) orderModel.getRows().elementAt(i);
			if (elem.getIdPlatou() == priority) {
				logic.decrementSale(openOrder, elem, userr, "", maxquantity,
						table, null);
			}
		}
		reloadOrderSales();

		orderModel.fireTableDataChanged();
		refreshOrderTotal();
	}
}
