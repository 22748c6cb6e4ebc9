/*
 * Runs the sales order screen: picking products into an unsent pre-order, saving them to a
 * persistent order, and moving that order through bill, payment and closing. Each product is
 * staged in preorderTm; marcaj sends the staged lines section by section through RestLogic, then
 * reloads orderTm from the stored sales and clears the pre-order. The fields order, table and
 * waiter, set by setTable or created lazily by createOrderIfNull, drive nearly every action. An
 * order is created only when something is saved, promoted or given a client. Actions on it go
 * through the bill (nota), which marks it as at payment, and then the close (incasat), which may
 * print a fiscal receipt and clears the order.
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
import ro.ixsanix.contabilitate.ContaLogic;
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
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.ModPreparareDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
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

@SuppressWarnings({"ConstantConditions", "MagicConstant", "SimplifiableIfStatement"})
public class ErpSalesOrderPanel extends JPanel {

	// One shared Insets object reused by every GridBagConstraints in the panel, giving a one-pixel
	// gap around each cell.
	private Insets insets = new Insets(1, 1, 1, 1);

	protected RestLogic logic;

	protected ErpSalesMainPanel main;

	protected VpConfig config;

	// Several handlers work on these buttons directly: addLaPrecomanda and the bill handler
	// trigger marcaj and incasat with doClick, and setFields, nota and incasat enable or disable
	// them according to the order state.
	protected JButton marcaj, incasat, nota, productsAddButton, oferta, facturaAvans, facturaFinalizareComanda, proforma;

	private Vector sectii;

	private JPanel istoricClientPanel;

	// All six fields sit in the product search area; only productsQuantity and productsPrice take
	// input, while the other four are read-only, unfocusable outputs filled from stock and
	// accounting lookups.
	private JTextField productsQuantity, productsPrice, availableQuantity, pretAczValue, adaosUnitarValue,
			adaosTotalValue;

	private ProductPicturePanel ppp;

	// The order currently loaded in the panel, or null while the table has no open order;
	// createOrderIfNull fills it and incasat resets it to null after closing.
	protected Order order;

	protected Table table;

	protected Table transferSource;

	protected User waiter;

	private JLabel totalOrder, totalPreorder;

	private XComboBox produseCombo;

	private PlatiOperationsInterface op;

	// Two models built in the panel's tab methods: preorderTm holds sales not yet sent, and
	// orderTm mirrors the sales stored for the order, reloaded by refreshOrderSales.
	protected ErpSalesTableModel orderTm, preorderTm;

	private int scroolWidth = 500, scroolHeight = 200;

	private JTable preorderJTable, orderJTable;

	private JTabbedPane tabs;

	// A printer chosen once in a dialog and reused for both save and bill prints; it stays set
	// across a marcaj called from the bill, and the bill handler resets it to null at its end.
	private AbstractPrinter forcedPrinter = null;

	// Return codes of checkNotaAlreadyOpened; addLaPrecomanda and marcaj continue only on
	// CHECK_ORDER_ALL_OK and show an error for the other two.
	private static final int CHECK_ORDER_ALL_OK = 1;

	private static final int CHECK_ORDER_DIFFERENT_WAITERS = 2;

	private static final int CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS = 3;

	// When true, each product added to the pre-order is sent at once by clicking the save button.
	private boolean marcajAtPrecomandaAdd = false;

    // When true, a return on a sale that belongs to a plateau (id above zero) returns every sale
    // with that plateau id rather than the single row.
    private boolean deleteAllPlateau = true;

	public ErpSalesOrderPanel(
			RestLogic logic, ErpSalesMainPanel main, VpConfig config, Vector sectii,
			boolean marcajAtPrecomandaAdd, boolean deleteAllPlateau, boolean showMese) {

		this.logic = logic;
		this.main = main;
		this.config = config;
		this.sectii = sectii;
		this.marcajAtPrecomandaAdd = marcajAtPrecomandaAdd;
        this.deleteAllPlateau = deleteAllPlateau;
		// The layout is built inside the constructor, after the fields are stored, because the
		// table and button builders read config and the flags above.
		display();

	}

	/**
	 * @return the waiter
	 */
	public User getWaiter() {
		return waiter;
	}

	/**
	 * @return the order
	 */
	public Order getOrder() {
		return order;
	}

	// Builds three rows in the grid: the client history panel at the top, the product search
	// panel, then the tab pane and the action column side by side. Only the tab pane stretches
	// vertically with full weight.
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 1;

		// client panel
        gbc.gridx=0;
        gbc.gridy=0;
		gbc.gridwidth = 2;
		gbc.weighty=0.5;
		istoricClientPanel=new JPanel();
		add(istoricClientPanel, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.weighty=0;
		gbc.gridwidth = 2;
		add(getProductSearchPanel(), gbc);

		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;

		// Tab index 0 holds the pre-order and index 1 the saved order; setSelectedIndex calls
		// across the class rely on this order of insertion.
		tabs = new JTabbedPane();
		tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
		tabs.add(getComandaPanel(), LangRoAll.comanda);
		add(tabs, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		add(getRightPanel(), gbc);
	}

	// Creates the product entry area and its keyboard flow. The three text fields are created
	// here, before getDetaliiProdusPanel places them, because that method adds listeners to
	// productsPrice and productsQuantity and would fail on null fields.
	private JPanel getProductSearchPanel() {
		productsQuantity = new JTextField(5);
		productsPrice = new JTextField(10);
		availableQuantity = new JTextField(10);
		JPanel ps = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		ps.add(new JLabel(LangRoAll.produs), gbc);
		gbc.weightx = 1;
		gbc.gridx++;

		boolean search = Config.getInstance().getBoolean("XComboSearchInProduct");
		// The combo is filled once with the searchable product list when the panel is built;
		// products added later are not picked up here.
		produseCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)),
				search);
		// The prototype string only fixes the combo's preferred width to about 33 characters; its
		// content is never shown as a choice.
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		produseCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Selecting all text on focus lets the next typed letters replace the previous
				// search at once.
				produseCombo.selectAllText();
			}

			public void focusLost(FocusEvent e) {
			}
		});

		ps.add(produseCombo, gbc);

		// product picture
		gbc.gridx++;
		gbc.gridheight = 2;
		ppp = new ProductPicturePanel(VpConfig.getInstance().productPictureDx);
		ps.add(ppp, gbc);
		ppp.setBorder(new EtchedBorder());
		gbc.gridheight = 1;

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		ps.add(getDetaliiProdusPanel(), gbc);

		// A custom Tab order for the search panel: combo editor, then price, then quantity, then
		// the add button, then back to the combo. Moving focus also refreshes derived values, so
		// leaving the combo fills the price and stock fields and leaving price or quantity
		// recomputes the markup.
		FocusTraversalPolicy ftp = new FocusTraversalPolicy() {
			public Component getComponentAfter(Container aContainer,
																				 Component aComponent) {
				// The combo's editable text field is recognised by its toString text rather than
				// by reference, because focus sits on the editor component inside the combo, not
				// on the combo itself.
				if (aComponent.toString().contains("ComboBoxEditor")) {
					updateProductPriceField();
					updateAvailableQuantity();
					return productsPrice;
				} else if (aComponent.equals(productsQuantity)) {
					updateProductAdaos();
					return productsAddButton;
				} else if (aComponent.equals(productsPrice)) {
					updateProductAdaos();
					return productsQuantity;
				} else if (aComponent.equals(productsAddButton)) {
					updateProductName();
					return produseCombo;
				} else {
					return getDefaultComponent(aContainer);
				}
			}

			public Component getComponentBefore(Container aContainer,
																					Component aComponent) {
				// Returning null disables backward traversal, so Shift+Tab does not move focus
				// within this panel.
				return null;
			}

			public Component getDefaultComponent(Container aContainer) {
				return produseCombo;
			}

			public Component getFirstComponent(Container aContainer) {
				return produseCombo;
			}

			public Component getLastComponent(Container aContainer) {
				return productsAddButton;
			}
		};
		// Making the panel a focus cycle root keeps Tab inside the search area, so the policy
		// above decides every step.
		ps.setFocusCycleRoot(true);
		ps.setFocusTraversalPolicy(ftp);
		ps.setBorder(new EtchedBorder());
		return ps;
	}

	// Builds the detail grid: purchase price and stock on the first row, unit and total markup on
	// the second, price and quantity inputs on the third, and the add button spanning four columns
	// on the last.
	private JPanel getDetaliiProdusPanel() {
		JPanel dpp = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		dpp.add(new JLabel("Pret achizitie"), gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		pretAczValue = new JTextField(10);
		pretAczValue.setEditable(false);
		pretAczValue.setFocusable(false);
		dpp.add(pretAczValue, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		dpp.add(new JLabel(LangRoAll.totalDispBlocat), gbc);

		gbc.gridx++;
		gbc.weightx = 1;
		dpp.add(availableQuantity, gbc);
		availableQuantity.setFocusable(false);
		availableQuantity.setEditable(false);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 0;
		dpp.add(new JLabel("Adaos unitar"), gbc);
		gbc.gridx++;
		gbc.weightx = 1;

		adaosUnitarValue = new JTextField(10);
		adaosUnitarValue.setFocusable(false);
		adaosUnitarValue.setEditable(false);
		dpp.add(adaosUnitarValue, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		dpp.add(new JLabel("Adaos total"), gbc);

		gbc.gridx++;
		gbc.weightx = 1;
		adaosTotalValue = new JTextField(10);
		adaosTotalValue.setFocusable(false);
		adaosTotalValue.setEditable(false);
		dpp.add(adaosTotalValue, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 0;
		dpp.add(new JLabel(LangRoAll.pret), gbc);

		gbc.gridx++;
		gbc.weightx = 1;
		productsPrice.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Utils.setSelectionForTextField(productsPrice);
			}

			public void focusLost(FocusEvent e) {
			}
		});
		dpp.add(productsPrice, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		dpp.add(new JLabel(LangRoAll.cantitate), gbc);

		gbc.gridx++;
		gbc.weightx = 1;
		productsQuantity.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Utils.setSelectionForTextField(productsQuantity);
			}

			public void focusLost(FocusEvent e) {
			}
		});
		dpp.add(productsQuantity, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 4;

		productsAddButton = new JButton(LangRoAll.adauga);
		productsAddButton.addActionListener(new ActionListener() {
			// Validates the entry in order, combo then quantity then price, and stops at the first
			// bad value with focus on that field. A bad quantity is reset to "1" and a bad price
			// is cleared.
			public void actionPerformed(ActionEvent e) {
				Product p = (Product) produseCombo.getSelectedItem();
				if (p == null) {
					produseCombo.requestFocus();
					return;
				}
				String sq = productsQuantity.getText();
				if (!Validators.correctFloat(sq)) {
					productsQuantity.setText("1");
					productsQuantity.requestFocus();
					return;
				}
				String sp = productsPrice.getText();
				if (!Validators.correctFloat(sp)) {
					productsPrice.setText("");
					productsPrice.requestFocus();
					return;
				}
				float price = Float.parseFloat(sp);
				float q = Float.parseFloat(sq);
				// After a successful add the inputs are reset for the next product: price blank,
				// quantity 1, search text cleared and focus back in the combo.
				addLaPrecomanda(p, q, price, GuiUtils.currentFrame);

				productsPrice.setText("");
				productsQuantity.setText("1");
				produseCombo.clearAllText();
				produseCombo.requestFocus();
			}
		});
		productsAddButton.setMnemonic(KeyEvent.VK_A);
		dpp.add(productsAddButton, gbc);
		return dpp;
	}

	// Only reselects the price text; the combo text is left unchanged.
	private void updateProductName() {
		Utils.setSelectionForTextField(productsPrice);
	}

	// Fills the price with the product's current price at the present timestamp, reloads its
	// picture and, when the product has a stock id above zero, shows the purchase price for that
	// stock. A product without stock leaves the purchase field blank, and an empty selection
	// leaves every field as it was.
	private void updateProductPriceField() {
		Product p = (Product) produseCombo.getSelectedItem();
		if (p != null) {
			productsPrice.setText(Utils.getString2Decimals(
					RestLogic.getInstance().getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp())));
			ppp.reload(p.getId());
			int idStock = RestLogic.getInstance().getIdStock(p.getId());
			if (idStock > 0) {
				float val = ContaLogic.getInstance().getPretAchizitieForStock(
						idStock, 0f, VpConfig.getInstance().calculPretUseCurrentLot);
				pretAczValue.setText(Utils.getString2Decimals(val));
			} else {
				pretAczValue.setText("");
			}

		}
	}

	// Computes markup from the typed selling price: the VAT rate is stripped from the gross price
	// and the purchase price subtracted. For example, with a VAT rate of 0.19, price 11.90 gives
	// 11.90 / 1.19 = 10.00; a purchase price of 7.50 leaves a unit markup of 2.50, and quantity 4
	// gives a total of 10.00.
	private void updateProductAdaos() {
		String spv = productsPrice.getText();
		if (Validators.correctFloat(spv)) {
			float pv = Float.parseFloat(spv);
			Product p = (Product) produseCombo.getSelectedItem();
			if (p != null) {
				int idStock = RestLogic.getInstance().getIdStock(p.getId());
				if (idStock > 0) {
					float pretAcz = ContaLogic.getInstance().getPretAchizitieForStock(
							idStock, 0f, VpConfig.getInstance().calculPretUseCurrentLot);
					float adaosUnitar = pv / (1 + TvaLogic.getInstance().getCotaTva()) - pretAcz;
					adaosUnitarValue.setText(Utils.getString2Decimals(adaosUnitar));
					String sqcm = productsQuantity.getText();
					// The total markup is only rewritten when the quantity parses; otherwise it
					// keeps its previous value while the unit markup is updated.
					if (Validators.correctFloat(sqcm)) {
						float qm = Float.parseFloat(sqcm);
						adaosTotalValue.setText(Utils.getString2Decimals(adaosUnitar * qm));
					}
				}
			}
		} else {
			adaosTotalValue.setText("");
			adaosUnitarValue.setText("");
		}
	}

	private void updateAvailableQuantity() {
		Product p = (Product) produseCombo.getSelectedItem();
		if (p != null) {
			String stoc = RestLogic.getInstance().getStringDisponibilForMagazieAndStock(p.getId(), -1);
			availableQuantity.setText(stoc);
		}
	}

	// Builds the pre-order tab: a table whose cells are coloured through ErpSalesColorProvider and
	// sized by the touch font setting, a mouse handler acting on the pressed column, and a red
	// total row.
	private JPanel getPrecomandaPanel() {
		JPanel sp = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;

		preorderTm = new ErpSalesTableModel();
		preorderJTable = new JTable(preorderTm);
		ErpSalesColorProvider cellColorProvider = new ErpSalesColorProvider(preorderTm);
		CustomCellRenderer dtcr = new CustomCellRenderer(cellColorProvider, preorderTm);
		GuiUtils.updateJTableColumnSize(preorderJTable, preorderTm);
		GuiUtils.updateJTableRowSize(preorderJTable, config.touchTableFontSize);

		Enumeration colDt = preorderJTable.getColumnModel().getColumns();
		while (colDt.hasMoreElements()) {
			TableColumn tc = (TableColumn) colDt.nextElement();
			tc.setCellRenderer(dtcr);
		}
		gbc.gridwidth = 2;
		JScrollPane scrollPane = new JScrollPane(preorderJTable);
		scrollPane.setPreferredSize(new Dimension(scroolWidth, scroolHeight));
		sp.add(scrollPane, gbc);
		preorderJTable.addMouseListener(new MouseListener() {

			// Uses mousePressed rather than mouseClicked so a single press acts at once; a press
			// below the last row gives row -1 and is ignored.
			public void mousePressed(MouseEvent e) {
				JTable jTable = (JTable) e.getSource();
				Point point = e.getPoint();
				int row = jTable.rowAtPoint(point);
				if (row == -1) {
					return;
				}
				Sale s = preorderTm.getEntryAtRow(row);
				int col = jTable.columnAtPoint(point);
				switch (col) {
					// Column 0 edits the preparation note. With free-text mode the note is
					// replaced by whatever the input dialog returns. Otherwise a choice from the
					// configured list is appended after a comma, so "rare" followed by "no salt"
					// gives "rare,no salt", while an empty choice clears the note.
					case 0:
						if (config.touch2ModPreparareLiber) {
							String pv = s.getModPreparare();
							if (pv == null) {
								pv = "";
							}
							String ret = DialogUtils.inputDialog(GuiUtils.currentFrame, pv, LangRoAll.detaliiProdus);
							s.setModPreparare(ret);
						} else {
							Vector moduri = logic.getModuriPreparare();
							// With no preparation modes defined, pressing column 0 does nothing in
							// list mode.
							if (moduri.size() > 0) {
								String prodName = s.getProductName();
								ModPreparareDialog mpd = new ModPreparareDialog(5, moduri, prodName);
								String modPreparare = mpd.getModPreparare();
								if (Validators.correctString(modPreparare)) {
									if (Validators.correctString(s.getModPreparare())) {
										s.setModPreparare(s.getModPreparare() + "," + modPreparare);
									} else {
										s.setModPreparare(modPreparare);
									}
								} else {
									s.setModPreparare("");
								}
							}
						}
						break;
					case 1:
						// Column 1 works on the new quantity, clamping the remainder at zero. When
						// the remainder is zero the row is removed from the pre-order model, and
						// the total is shown again after the table repaints.
						float mq = s.getCantitateNoua();
						float cd = s.getCantitateNoua();
						float rest = cd - mq;
						if (rest < 0) {
							rest = 0;
						}
						s.setCantitateNoua(rest);
						if (rest == 0) {
							// stergem comanda din lista
							preorderTm.removeTempSale(s, row);
						}
						preorderTm.fireTableDataChanged();
						updateTotalPreorder();
						break;
					case 2:
						User u = null;
						if (config.passwordForPret) {
							u = UsersLogic.getInstance().requestAdminLogin(
									GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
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

		gbc.gridy++;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		JLabel totalJL = new JLabel(LangRoAll.total);
		totalJL.setForeground(Color.RED);
		sp.add(totalJL, gbc);

		gbc.gridx++;

		totalPreorder = new JLabel("");
		totalPreorder.setForeground(Color.RED);
		sp.add(totalPreorder, gbc);

		return sp;
	}

	// Shows the pre-order total with two decimals; it runs after every change to preorderTm so the
	// label matches the table.
	private void updateTotalPreorder() {
		float tot = preorderTm.getTotal();
		totalPreorder.setText(Utils.getString2Decimals(tot));
	}

	// Builds the saved-order tab: the order table with a return handler on column 2, the payment
	// type panel, and the red order total. The PlatiOperationsInterface built here is kept in op
	// and reused by setFields to refresh the payment labels.
	private JPanel getComandaPanel() {
		JPanel sp = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;

		final ErpSalesOrderPanel self = this;

		gbc.gridwidth = 3;
		orderTm = new ErpSalesTableModel();
		orderJTable = new JTable(orderTm);
		orderJTable.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent arg0) {

			}

			public void mouseEntered(MouseEvent arg0) {

			}

			public void mouseExited(MouseEvent arg0) {

			}

			public void mousePressed(MouseEvent e) {
				JTable jTable = (JTable) e.getSource();
				Point point = e.getPoint();
				int row = jTable.rowAtPoint(point);
				if (row == -1) {
					return;
				}
				Sale s = orderTm.getEntryAtRow(row);
				int col = jTable.columnAtPoint(point);
				float mqn;
				switch (col) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						// mareaza in retur
						if (order != null && order.isLaPlata() && !config.allowStergereAfterNota) {
							DialogUtils.errorDialog(
									self, LangRoAll.nuPutetiEfectuaReturDupaNota, LangRoAll.nuPotContinua);
							return;
						}
						if (config.allowRetur) {
							mqn = s.getCantitateMarcata();
							if (mqn > s.getCantitateMarcata()) {
								mqn = s.getCantitateMarcata();
							}
							if(s.getIdPlatou()>0&&deleteAllPlateau){
                            deleteAllPlateau(mqn, self, s);
                            }else{
                            deleteSingleProduct(mqn, self, s, row);
                            }
						}
						break;
				}

			}

			public void mouseReleased(MouseEvent arg0) {

			}

		});
		ErpSalesColorProvider cellColorProvider = new ErpSalesColorProvider(orderTm);
		CustomCellRenderer dtcr = new CustomCellRenderer(cellColorProvider, orderTm);
		GuiUtils.updateJTableColumnSize(orderJTable, orderTm);
		GuiUtils.updateJTableRowSize(orderJTable, config.touchTableFontSize);

		Enumeration colDt = orderJTable.getColumnModel().getColumns();
		while (colDt.hasMoreElements()) {
			TableColumn tc = (TableColumn) colDt.nextElement();
			tc.setCellRenderer(dtcr);
		}
		JScrollPane scrollPane = new JScrollPane(orderJTable);
		scrollPane.setPreferredSize(new Dimension(scroolWidth, scroolHeight));
		sp.add(scrollPane, gbc);

		// The bridge used by the payment panel: it allows operations only while an order exists,
		// computes amounts from orderTm's total, always reports client index -1, and accepts every
		// payment type.
		op = new PlatiOperationsInterface() {
			public boolean canRunOperations() {
				if (order == null) {
					return false;
				} else {
					return true;
				}

			}

			public float getSumaForPlata(int idTipPlata, int clientIdx) {
				float val = logic.getSumaForPlata(order, idTipPlata, orderTm.getTotal(), -1);
				return val;
			}

			public void addPlata(Plata plata) {
				// After each added payment the labels are rebuilt from the payments stored for the
				// order rather than from the single payment, so earlier payments stay visible.
				logic.addPlataToOrder(order, plata);
				Vector pfo = logic.getPlatiForOrder(order.getId());
				TipPlataProvider.getInstance().updatePlatiLabels(pfo, op);
			}

			public float getTotal() {
				return orderTm.getTotal();
			}

			public int getClientIndex() {
				return -1;
			}

			public boolean filterTipPlata(TipPlata orr) {
				return true;
			}
		};

		JPanel sa = TipPlataProvider.getInstance()
				.buildPlatiPanel(this, op, new TipPlataButtonPushed() {

					public void startEditSuma(TipPlata selectedPlata) {
						// Runs when a payment type button is pressed. Types that ask for a
						// password need an admin login first. Types linked to an account type
						// require a client on the order, at least one client account of that type
						// and, unless allowed by config, a first account whose balance is not
						// negative. The amount is then computed and the payment stored.
						if (op.canRunOperations()) {
							User u = null;
							if (selectedPlata.isRequestPassword()) {
								u = UsersLogic.getInstance().requestAdminLogin(
										GuiUtils.currentFrame,
										VpConfig.getInstance().allowPasswords, true);
							}
							if (!selectedPlata.isRequestPassword() || u != null) {
								int idMetodaPlata = selectedPlata.getId();
								// verific contul daca trebuie
								int idTipCont = selectedPlata.getIdTipCont();
								if (idTipCont != -1) {
									int idClient = order.getIdClient();
									if (idClient <= 0) {
										DialogUtils.errorDialog(
												GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
										return;
									}
									Vector conturiClient = ClientLogic.getInstance().getConturiClient(
											idClient, idTipCont);
									if (conturiClient.size() <= 0) {
										DialogUtils.errorDialog(
												GuiUtils.currentFrame, LangRoAll.contInexistentPtClient,
												LangRoAll.nuPotContinua);
										return;
									} else {
										// luam primul cont
										ValoareContClient vcc = (ValoareContClient) conturiClient.get(0);
										if (vcc.getValoare() < 0 && !config.incarcareContAllowStartOnMinus) {
											DialogUtils.errorDialog(
													GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
											return;
										}
									}
								}

								float suma = logic.getSumaForPlata(order, idMetodaPlata, orderTm.getTotal(), -1);
								String detalii = "";
								boolean loop = true;
								// For types that request a comment, the keypad dialog is accepted
								// once whatever it returns, while the plain input dialog keeps
								// asking until a non-empty string is entered.
								while (selectedPlata.isRequestComment() && loop) {
                                    if (config.tipPlataDetaliiKeypad) {
										detalii = DialogUtils.virtualKeyboardInputDialog(
												GuiUtils.currentFrame, LangRoAll.detalii,
												3, VpConfig.getInstance().touchSelectorFontSize, false);
										loop = false;
									} else {
										String input = DialogUtils.inputDialog(
												self, "", LangRoAll.detalii);
										if (Validators.correctString(input)) {
											detalii = input;
											loop = false;
										}
									}
								}
								Plata pl = new Plata(
										idMetodaPlata, suma, selectedPlata.getEcrMapping(),
										selectedPlata.getLabel(), detalii, -1);
								logic.addPlataToOrder(order, pl);
								Vector pfo = logic.getPlatiForOrder(order.getId());
								TipPlataProvider.getInstance().updatePlatiLabels(pfo, op);
							}
						} else {
							DialogUtils.errorDialog(
									self, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						}
					}
				});
		gbc.gridy++;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridx = 0;

		JLabel totalJL = new JLabel(LangRoAll.total);
		totalJL.setForeground(Color.RED);
		sp.add(totalJL, gbc);
		gbc.gridx++;
		totalOrder = new JLabel("");
		totalOrder.setForeground(Color.RED);
		sp.add(totalOrder, gbc);
		gbc.weightx = 0;
		gbc.gridx++;
		sp.add(sa, gbc);

		return sp;
	}

	/**
	 * Adaugam la pre-comanda
	 * @param price pretul per unitate
	 */
	private void addLaPrecomanda(Product p, float quantity, float price, Component modalFrame) {
        // Refuses the add when the table already has another open order, reported through
        // checkNotaAlreadyOpened. Otherwise it builds a sale with the current time in milliseconds
        // as its global order id and no price index, appends it, shows the pre-order tab with the
        // new last row selected, and may send it straight away.
        int is = checkNotaAlreadyOpened();
		switch (is) {
			case CHECK_ORDER_DIFFERENT_WAITERS: {
				DialogUtils.errorDialog(
						modalFrame, LangRoAll.comandaDejaDeschisaDeAlt + " " + LangRoAll.iesitiPePlan,
						LangRoAll.nuPotContinua);
				return;
			}
			case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS: {
				DialogUtils.errorDialog(
						modalFrame, LangRoAll.masaDejaDeschisaDeTine + " " + LangRoAll.iesitiPePlan,
						LangRoAll.nuPotContinua);
				return;
			}
			case CHECK_ORDER_ALL_OK: {
				int priceIdx = -1;
				long globalOrderId = System.currentTimeMillis();
				Sale s = logic.buildSale(
						p, 0f, quantity, "", -1, -1, priceIdx, -1, -1, globalOrderId, price, "");
				preorderTm.addSale(s);
				updateTotalPreorder();
				tabs.setSelectedIndex(0);
				preorderJTable.changeSelection(preorderTm.getRowCount() - 1, 0, false, false);
				if(marcajAtPrecomandaAdd){
					marcaj.doClick();
				}
				return;
			}
		}
	}

	// Compares the open order stored for the table with the panel's order. It returns ALL_OK when
	// the table has none or when both ids match, and otherwise tells apart whether the stored
	// order's user is the current waiter. waiter must be set whenever the table has an open order,
	// since its id is read in both branches.
	private int checkNotaAlreadyOpened() {
		Order gPermanentOrr = logic.getOpenOrderAtTable(table);
    	if(gPermanentOrr!=null){
    		//the table has an order
    		if(order!=null){
    			//the table is selected
    			if(gPermanentOrr.getId()!=order.getId()){
    				//the selected table is other than the one with the order 
    				if(waiter.getId()!=gPermanentOrr.getUser()){
    					//the order belongs to another waiter
    					return CHECK_ORDER_DIFFERENT_WAITERS;
    				}else{
    					//the order belongs to the same waiter - he lost it
        				return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
    				}
    			}else{
    				//the selected table has the order
    				return CHECK_ORDER_ALL_OK;
    			}
    		}else{
    			//we don't have an order selected
   				if(waiter.getId()!=gPermanentOrr.getUser()){
   					//the order belongs to another waiter
   					return CHECK_ORDER_DIFFERENT_WAITERS;
   				}else{
   					//the order belongs to the same waiter - he lost it
    				return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
   				}
    		}
    	}else{
    		//the table is free
    		return CHECK_ORDER_ALL_OK;
    	}
	}

	// Sends the pre-order. It makes sure an order exists, may ask once for a printer, and points
	// the customer display at the order. Then, for each section from logic.getSectii, it sends the
	// pre-order sales matching that section together with the order's client. Protocol orders are
	// sent as non-counting. Finally it reloads the order table, empties the pre-order and switches
	// to the order tab.
	private void marcaj(boolean fromNota, Component parentDialog) {
        
        int is = checkNotaAlreadyOpened();
		switch (is) {
			case CHECK_ORDER_DIFFERENT_WAITERS: {
				DialogUtils.errorDialog(
						parentDialog, LangRoAll.comandaDejaDeschisaDeAlt + " " + LangRoAll.iesitiPePlan,
						LangRoAll.nuPotContinua);
				return;
			}
			case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS: {
				DialogUtils.errorDialog(
						parentDialog, LangRoAll.masaDejaDeschisaDeTine + " " + LangRoAll.iesitiPePlan,
						LangRoAll.nuPotContinua);
				return;
			}
			case CHECK_ORDER_ALL_OK: {
				Vector temporarySales;
				createOrderIfNull();
				if(forcedPrinter==null&&VpConfig.getInstance().touch2PrintDialogForMarcaj){
					forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
				}
				RestLogic.getInstance().switchAfisajClientOrderCommit(order.getId());
				boolean isNonCounting = false;
				if (order.isProtocol()) {
					isNonCounting = true;
				}
				Vector gSectii = logic.getSectii();
                for(int index=0;index<gSectii.size();index++){ 
                	Sectie sectie=(Sectie) gSectii.elementAt(index);
                	temporarySales = logic.getTemporarySalesForCategory(sectie, preorderTm.getAllSales());
					// Sections with no matching pre-order sales are skipped, so only sections that
					// received products get a send call and its print.
					if(temporarySales.size()==0){
                		//nu am produse din sectia asta
                		continue;
                	}
                	int clientId = order.getIdClient();
                	Client client = ClientLogic.getInstance().getClientById(clientId);
                	logic.productsSoldClientAsWaiter(temporarySales,order,table,sectie,isNonCounting,forcedPrinter,client);
                }
                // Refresh must follow the sends so orderTm shows the newly stored sales; the
                // pre-order is cleared only afterwards, since its sales feed every section's
                // lookup.
                refreshOrderSales();
				preorderTm.clear();
				updateOrderTotal();
				updateTotalPreorder();
				tabs.setSelectedIndex(1);
				scrollOrderJTable();
				// When called from the bill the chosen printer is kept for the bill print that
				// follows; the bill handler clears it at its end.
				if(!fromNota){
					forcedPrinter = null;
				}
				return;
			}
		}
	}

	// Builds the action column in a two-wide grid: promotion and client notes, bill and save,
	// proforma and offer, advance and final invoice, then close and options. Close starts disabled
	// until setFields finds the order at payment.
	private JPanel getRightPanel() {
		final ErpSalesOrderPanel self = this;
		final ErpSalesOrderPanel panel = this;
		JPanel ac = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		ac.setBorder(new TitledBorder(LangRoAll.actiuni));
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.gridx = 0;
        JButton promotieButton=new JButton(LangRoAll.promotie);
        promotieButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A promotion needs an admin login only when passwordForPromo is set. It creates
				// the order if needed, does nothing once the order is at payment, and stores the
				// chosen fidelity promotion both through logic and on the order object.
				User sa = null;
				if (config.passwordForPromo) {
					sa = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}
				if (sa != null || !config.passwordForPromo) {
					createOrderIfNull();
					if (order.isLaPlata()) {
						// nu mai aplicam fidelitate dupa nota
						return;
					}
					Vector gPromointernalOrr = PromotionLogic.getInstance().getFidelitatePromotions();
					if (gPromointernalOrr.size() > 0) {
						PromotiiDialog ni = new PromotiiDialog(4, gPromointernalOrr);
						int idPromotion = ni.getSelected();
						logic.setPromotionForOrder(order, idPromotion);
						order.setIdPromotie(idPromotion);
					}
				}
			}
		});
		ac.add(promotieButton, gbc);

		gbc.gridx++;
		JButton clientObservatii=new JButton("<html><center>Observatii<br>client</center></html>");
		ac.add(clientObservatii, gbc);
		clientObservatii.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Client notes need an existing order; a null result from the input dialog leaves
				// the stored notes untouched, and any other text is saved through
				// logic.setDetalii.
				if(order==null){
					return;
				}
				String detalii=order.getDetalii();
				if(detalii==null){
					detalii="";
				}
				detalii=DialogUtils.inputDialog(self, detalii, "Observatii");
				if(detalii!=null){
					order.setDetalii(detalii);
					logic.setDetalii(order);
				}
			}
		});

		gbc.gridy++;
		gbc.gridx = 0;

		nota = new JButton("<html><center>Expediere<br>&nbsp;</center></html>");
		nota.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
        // While the order tab is shown, unsent pre-order lines block the bill and the view
        // switches back to the pre-order tab so they can be saved or removed.
        if(tabs.getSelectedIndex()>0&&preorderTm.getRowCount()>0){
            DialogUtils.errorDialog(
                    panel, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
            tabs.setSelectedIndex(0);
            return;
        }
        
        if(forcedPrinter==null&&VpConfig.getInstance().touch2PrintDialogForNota){
        	forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
        }
				
				// With notaTriggersBon the pre-order is sent first, with fromNota true so the
				// chosen printer survives; that call may also create the order, which is why the
				// null check comes after it.
				if(config.notaTriggersBon){
					marcaj(true, panel);
				}
				if (order == null) {
					return;
				}
				// The cash register limit on product count asks for confirmation rather than
				// refusing; a maximum of zero or less turns the check off. For example, with a
				// maximum of 30 and 32 rows the user must confirm.
				int rc = orderTm.getRowCount();
				int max = config.ecrMaxItems;
				if ((max > 0) && (rc > max)) {
					if (!DialogUtils.confirmDialog(
							self, LangRoAll.maxProducts1 + max + LangRoAll.maxProducts2, LangRoAll.atentie)) {
						return;
					}
				}
				
				// Prices are recomputed before checking coverage so the payments are compared
				// against the current total.
				if (config.touch2RequestTipPlataBeforeNota) {
					logic.recomputePrices(order);
					if (!logic.isTotalCovered(order)) {
						DialogUtils.errorDialog(
								self, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
						return;
					}
				}
				
				// A person count of -1 means none is stored yet. When config requires it, an order
				// with products is refused and an empty one gets 0. Otherwise 1 is stored when
				// there are products and 0 when there are none. Orders already at payment skip
				// this step.
				int nrPersoane = logic.getNrPersoaneForOrder(order.getId());
				if (nrPersoane == -1&&!order.isLaPlata()) {
					if (config.requestNrPersoaneAtNota) {
						// daca avem produse intrebam nr. de perosane
						if (orderTm.getRowCount() > 0) {
								DialogUtils.errorDialog(
										self, LangRoAll.nuAtiAlesNrPers, LangRoAll.nuPotContinua);
								return;
						}
						logic.setNrPersoaneToOrder(order, 0);
					} else {
						 if(orderTm.getRowCount()>0){
						 logic.setNrPersoaneToOrder(order, 1);
						 }else{
						 logic.setNrPersoaneToOrder(order, 0);
						 }

					}
				}
				if(config.touch2RequestClientBeforeNota){
					if(order.getIdClient()<=0){
						DialogUtils.errorDialog(
								self, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
						return;
					}
				}

				if (config.touch2RequestDetaliiBeforeNota) {
                	if(!Validators.correctString(order.getDetalii())){
                		   DialogUtils.errorDialog(
                                   self, getDetaliiLipsaString(), LangRoAll.nuPotContinua);
                        return;
                	}
                }
                
				// An order already at payment would print a duplicate bill, which needs both the
				// allowNoteDuplicate setting and a confirmation.
				boolean isDuplicat = false;
				if(order!=null&&order.isLaPlata()){
					isDuplicat=true;
				}
				if(isDuplicat){
					if(!config.allowNoteDuplicate){
						return;
					}
					if(!DialogUtils.confirmDialog(self, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare)){
						return;
					}
				}
				boolean retCode = nota(e);
				
				// Unless config sends the user back to the table plan after a bill, the order tab
				// is shown; an immediate close may follow when notaTriggersIncasat is set.
				if(!config.touch3NotaGotoMese){
					tabs.setSelectedIndex(1);
				}
				if(config.notaTriggersIncasat){
					incasat.doClick();
				}
				forcedPrinter = null;
			}
		});
		ac.add(nota, gbc);

		gbc.gridx++;
		marcaj = new JButton("<html><center>Salveaza<br>&nbsp;</center></html>");
		marcaj.addActionListener(new ActionListener() {
			// Saving from the button clears the chosen printer after sending, unlike the call made
			// from the bill.
			public void actionPerformed(ActionEvent e) {
				marcaj(false, panel);
			}
		});
		ac.add(marcaj, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		proforma = new JButton(LangRoAll.proforma);
		proforma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				User sa = null;
				// The proforma asks for an admin login only when passwordForProforma is set, then
				// prints for the current order and table.
				if (config.passwordForProforma) {
					sa = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}
				if (sa != null || !config.passwordForProforma) {
					logic.notaProforma(order, table, null);
				}
			}
		});
		ac.add(proforma, gbc);

		gbc.gridx++;

		oferta = new JButton("<html><center>Salveaza<br>oferta</center></html>");
		ac.add(oferta, gbc);

		gbc.gridy++;
		gbc.gridx = 0;

		facturaAvans = new JButton("<html><center>Factura<br>avans</center></html>");
		ac.add(facturaAvans, gbc);

		gbc.gridx++;

		facturaFinalizareComanda = new JButton("<html><center>Factura<br>final</center></html>");
		facturaFinalizareComanda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A final invoice needs an order with a client. It looks up the bills stored for
				// the order id, may ask which user issues the invoice, and opens the invoice
				// dialog with those bills; cancelling that login opens nothing.
				if (order != null) {
					if (order.getIdClient() > 0) {
						Vector vNQuerry = new Vector();
						Hashtable criterii = new Hashtable();
						criterii.put("id_order_key", order.getId());
						Vector gPermanentOrr = logic.getNote(criterii, true, 1);
						User emitent = waiter;
						if (config.touch2FacturaRequestEmitent) {
							emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame,
									true,true);
						}
						if (emitent != null) {
							new AddFacturaDialog(true, self, gPermanentOrr, order.getIdClient(), emitent);
						}
					} else {
						DialogUtils.errorDialog(
								self, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
					}
				} else {
					DialogUtils.errorDialog(
							self, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
				}
			}
		});
		ac.add(facturaFinalizareComanda, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		incasat = new JButton(
				"<html><center>Inchide<br>&nbsp;</center></html>");
		incasat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With touch2RequestTipPlataBeforeIncasat the close is refused while the stored
				// payments do not cover the order total.
				if (config.touch2RequestTipPlataBeforeIncasat && !logic.isTotalCovered(order)) {
					DialogUtils.errorDialog(
							self, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
					return;
				}
                boolean stapnLogistic = false;
				// The flag read from the event is only used when the fiscal receipt is printed at
				// close; when it prints at the bill, incasat receives false.
				if(!VpConfig.getInstance().bonFiscalAtNota){
					stapnLogistic = GuiUtilsRest.getF(e);
				}
                incasat(stapnLogistic);
				// main.nota receives the order field as it is after incasat, which is null when
				// the close went through and unchanged when it returned early.
				main.nota(order);
			}
		});
		incasat.setEnabled(false);
		ac.add(incasat, gbc);

		gbc.gridx++;
		final JButton optiuni = new JButton("<html><center>Optiuni<br>&nbsp;</center></html>");
		optiuni.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JPopupMenu popup = buildOptiuniPopup();
				// The popup is rebuilt on each press, so config flags and the cash register state
				// are read again every time.
				popup.show(optiuni, 0, 50);
			}
		});
		ac.add(optiuni, gbc);

		return ac;
	}
	
	// Protected so subclasses can change the message shown when order details are required before
	// the bill.
	protected String getDetaliiLipsaString() {
		return LangRoAll.nuAtiCompletatDetalii;
	}

	public String getMeseName(){
		return LangRoAll.mese;
	}
	
	// Clears the pre-order and its total together so the label never shows lines that are gone.
	public void golestePreorder(){
		preorderTm.clear();
		updateTotalPreorder();
	}

	// Selects the last order row; with an empty table this asks for row -1.
	protected void scrollOrderJTable() {
		orderJTable.changeSelection(orderJTable.getRowCount() - 1, 0, false, false);
	}

    // Builds the options menu from config. It can add cash loading when the register accepts cash
    // input, price recalculation, client selection, fidelity card entry, and one free fiscal
    // receipt item per configured product code. Any exception during building is logged and the
    // items added before it are still returned.
    protected JPopupMenu buildOptiuniPopup() {
		final ErpSalesOrderPanel self=this;
		
		Font f = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);

        JPopupMenu jpmOptiuni = new JPopupMenu();

    	try{
			if(logic.getCashRegister().numerarInputReady()){
				JMenuItem casa = new JMenuItem(LangRoAll.incarcaCasa);
				jpmOptiuni.add(casa);
				casa.setFont(f);
				
				casa.addActionListener(new ActionListener() {
	
					public void actionPerformed(ActionEvent e) {
						// The cash amount starts at "0" in the dialog; a value that does not parse
						// as a float shows an error and nothing is loaded.
						String val = DialogUtils.inputDialog(self, "0", LangRoAll.valoareIncarcaCasa);
						if(!Validators.correctFloat(val)){
							DialogUtils.errorDialog(self, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
							return;
						}
						float valf = Float.parseFloat(val);
						logic.introduNumerar(valf);
					}
				});
			}
	
			JMenuItem recompute = new JMenuItem(LangRoAll.recalculeazaNota);
			jpmOptiuni.add(recompute);
			recompute.setFont(f);
	
			recompute.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					// Recalculation reloads the table and total from storage afterwards, since
					// recomputePrices changes the stored sales and not orderTm.
					logic.recomputePrices(order);
					refreshOrderSales();
					updateOrderTotal();
				}
			});

			if(VpConfig.getInstance().showReloadClientiButton){
				JMenuItem reload = new JMenuItem(LangRoAll.reincarcaClienti);
				reload.setFont(f);
				jpmOptiuni.add(reload);
				ClientEditPanelProvider panelProvider = new ClientEditPanelProvider() {
					public PersFizicaAddEditPanel getPfPanel() {
						return new PersFizicaAddEditPanel();
					}
					public PersJuridicaAddEditPanel getPjPanel() {
						return new PersJuridicaAddEditPanel();
					}
				};

				reload.addActionListener(new ActionListener() {
	
					public void actionPerformed(ActionEvent e) {
						// The order is created before the client dialog so the selected client can
						// be attached to it. An existing client may be opened for editing; when
						// none was chosen and a new one must be added, the confirm answer is
						// negated and passed to the edit dialog, and the new id it returns is
						// used.
						createOrderIfNull();
						ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame);
						int clientId = csd.getSelected1();
						Client cli = csd.getSelectedClient1();
						if (clientId != -1) {
							if (csd.isMustEdit1()|| config.showClientEditDialogAtClientSelection) {
								new ClientEditDialog(GuiUtils.currentFrame,
										ClientLogic.getInstance(), cli, (Object) cli instanceof ClientPersJuridica,
										panelProvider);
							}
						} else {
							if (csd.isMustAdd1()) {
								boolean juridic = DialogUtils.confirmDialog(
										self, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
								ClientEditDialog ced = new ClientEditDialog(
										GuiUtils.currentFrame,
										ClientLogic.getInstance(), null, !juridic, panelProvider);
								clientId = ced.getClientId();
							}
						}
						// Once a client id is known it is stored with the selected address, and
						// any prizes available for the order total are listed.
						if (clientId != -1) {
							// setam clientul
							logic.setClientForOrder(order, clientId, csd.getSelectedAdresa());
							float tot = logic.getTotal(order);
							Vector premii = logic.getPremiiForClient(clientId, tot);
							if (premii.size() > 0) {
								String premiiS = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "",
										premii);
								DialogUtils.okDialog(
										self, premiiS,
										LangRoAll.premiiPosibile);
							}
						}
					}
				});
			}
			if(VpConfig.getInstance().showFidelitateButton){
				JMenuItem fidel = new JMenuItem(LangRoAll.fidelitate);
				fidel.setFont(f);
				jpmOptiuni.add(fidel);
				fidel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						User sa = null;
						if (config.passwordForFidelitate) {
							sa = UsersLogic.getInstance().requestAdminLogin(
									GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
						if (sa != null || !config.passwordForFidelitate) {
							StringBuffer sb = new StringBuffer();
							AccesInterface acc = logic.getAccesInterface();
							// With an access device, a listener registered under id 701 appends
							// the card data and closes the modal card dialog. setVisible blocks
							// until then, so the listener is removed right after. Without a
							// device, the code typed in the dialog is used.
							if (acc != null) {
								final CardInputDialog fd = new CardInputDialog(GuiUtils.currentFrame, true,
										VpConfig.getInstance().codFidelitateLength);
	
								main.requestFocus();
								ObjectEventListener oel = new ObjectEventListener() {
									public void dataChanged(Object arg) {
										sb.append(arg);
										fd.dispose();
									}
	
									public String getName() {
										String nume = "touch3_soyal_fidelitate";
										return nume;
									}
	
								};
								acc.addObjectListener(oel, 701);
								fd.setVisible(true);
								acc.removeObjectListener(oel);
							} else {
								final CardInputDialog fd = new CardInputDialog(GuiUtils.currentFrame, true,
										VpConfig.getInstance().codFidelitateLength);
								
								fd.setVisible(true);
								main.requestFocus();
								String cod = fd.getCodAutentificare();
								sb.append(cod);
							}
							//verific promotia
							ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(sb.toString());
							// Prizes are shown even for an order at payment, but the client and
							// promotion from the card are stored only while the order is not at
							// payment.
							if(cpv!=null){
								createOrderIfNull();
								float tot = logic.getTotal(order);
								Vector premii = logic.getPremiiForClient(cpv.getIdClient(), tot);
								if (premii.size() > 0) {
									String premiiS = Utils.getStringForJDialogList(
											LangRoAll.premiiPosibile, "", premii);
									DialogUtils.okDialog(self, premiiS, LangRoAll.premiiPosibile);
								}
								if(!order.isLaPlata()){
									order.setIdPromotie(cpv.getIdPromotie());
									order.setIdClient(cpv.getIdClient());
									logic.setClientAndPromotionForOrder(order, cpv.getIdClient(), cpv.getIdPromotie());
								}
							}
						}
					}
				});
			}
	
			if(VpConfig.getInstance().touch2BonFiscalLiberShowButton){
				// Options are split on '|'; parts that are not integers or match no product code
				// are skipped. For example "101|abc|205" yields items only for the products with
				// codes 101 and 205, if both exist.
				Vector codProdusc = Utils.splitString(VpConfig.getInstance().touch2BonFiscalLiberOptions, '|');
				for(int index=0;index<codProdusc.size();index++){
					String codField = (String) codProdusc.elementAt(index);
					if(!Validators.correctInteger(codField)){
						continue;
					}
					int codProdus = Integer.parseInt(codField);
					Product prodj=NomeclaturaLogic.getInstance().getProductByCod(codProdus);
					if(prodj==null){
						continue;
					}
					JMenuItem fidel = new JMenuItem(LangRoAll.bonFiscal+" "+prodj.getName());
					jpmOptiuni.add(fidel); 
					fidel.setFont(f);
					// The default price is read when the menu is built, so each dialog starts from
					// the price current at that moment.
					final String priceText = Utils.getString2Decimals(logic.getPriceForProductCommit(prodj.getId()));
					fidel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							String val = DialogUtils.inputDialog(self, priceText, LangRoAll.valoare);
							if(Validators.correctFloat(val)){
								float price = Float.parseFloat(val);
								RestLogic.getInstance().printBonFiscalLiber(prodj, price, waiter);
							}else{
								DialogUtils.errorDialog(self, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
							}
						}
					});
					fidel.setFocusable(false);
				}
			}
		}catch(Exception e){
			Logger.logException(this, e);
		}
		return jpmOptiuni;
	}

	// Loads a table, waiter and order into the panel. It picks the tab from whether an order
	// exists, refreshes buttons, sales and payments through setFields, and rebuilds the client
	// history row for the order's client.
	public void setTable(Table table,  User waiter,Order order) {
		this.order = order;
		this.waiter = waiter;
		this.table = table;

		changeTabs(order);
		
		setFields(table, waiter);
		scrollOrderJTable();
		// replace the previous client history panel instead of stacking a new one over it
		remove(istoricClientPanel);
		if(order!=null){
			Client c=ClientLogic.getInstance().getClientById(order.getIdClient());
			IstoricClientPanel icp=new IstoricClientPanel(c);
			istoricClientPanel=icp;
		}else{
			istoricClientPanel=new JPanel();
		}
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		// The new history panel is added at grid row 0 spanning both columns, the position display
		// gives it.
		add(istoricClientPanel, gbc);
	}

	protected void changeTabs(Order gPermanentOrr) {
		if(gPermanentOrr!=null){
			tabs.setSelectedIndex(1);
		}else{
			tabs.setSelectedIndex(0);
		}
	}

	// Clears the payment labels, then sets the buttons from the order state. Close is enabled only
	// for an order at payment, where save may also be disabled. Save is always enabled for an
	// order not yet at payment, and the table is emptied when there is no order.
	private void setFields(Table table, User waiter) {

		TipPlataProvider.getInstance().cleanPlatiLabel();
		this.table = table;
		this.waiter = waiter;

		if (order != null) {
			if (order.isLaPlata()) {
				incasat.setEnabled(true);
				if(!config.allowMarcajAfterNota){
					marcaj.setEnabled(false);
				}
			} else {
				incasat.setEnabled(false);
				marcaj.setEnabled(true);
			}
			refreshOrderSales();
			Vector pfo = logic.getPlatiForOrder(order.getId());
			TipPlataProvider.getInstance().updatePlatiLabels(pfo, op);
		} else {
			// no order
			incasat.setEnabled(false);
			marcaj.setEnabled(true);
			orderTm.clear();
		}

		updateOrderTotal();

	}

	// Requires a non-null order; the sales are read from storage for the order id and replace the
	// whole table model.
	private void refreshOrderSales() {
		Vector salesForOrder = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
		orderTm.updateTable(salesForOrder);
	}

	/**
	 * Actualizam totalul
	 */
	protected void updateOrderTotal() {
		String totS = Utils.getString2Decimals(orderTm.getTotal());
		totalOrder.setText(totS);
	}

	// Closes the order after an optional admin login. When the fiscal receipt is not printed at
	// the bill it is printed here, but only if the cash register accepts the order's payments;
	// otherwise the order stays open. A successful close resets the buttons, forgets the order and
	// points the customer display at -1.
	private void incasat(boolean printlogistic) {
		boolean doIt = true;
		if (config.passwordForIncasat) {
			User sa = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			if (sa == null) {
				doIt = false;
			}
		}
		if (!doIt) {
			return;
		}
		if (!config.bonFiscalAtNota) {
            
			if (logic.cashRegisterLikesPlati(order)) {
				// marcheaza ca plati si imprima
				logic.printBonFiscal(order, printlogistic, -1);
			} else {
				DialogUtils.errorDialog(
						this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
				return;
			}
        
		}
		logic.closeOrder(order);
		marcaj.setEnabled(true);
		incasat.setEnabled(false);
		order = null;
		TipPlataProvider.getInstance().cleanPlatiLabel();
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
	}

	// Marks the order as at payment and prints the bill, with the logistic print flag read from
	// the event only when the fiscal receipt is printed at the bill. In that mode it also prints
	// the receipt, returning false without refreshing when the register rejects the payments. It
	// returns false when there is no order.
	private boolean nota(ActionEvent e) {
		if (order != null) {
            boolean stapnLogistic = true;
			if(config.bonFiscalAtNota){
				stapnLogistic = GuiUtilsRest.getF(e);
			}
			logic.laPlataOrder(order, table, stapnLogistic,forcedPrinter);
            
			if (config.bonFiscalAtNota) {
				if (logic.cashRegisterLikesPlati(order)) {
					// marcheaza ca plati si imprima
					logic.printBonFiscal(order, stapnLogistic, -1);
				} else {
					DialogUtils.errorDialog(
							this, LangRoAll.casaMarcatUnModPlata,LangRoAll.nuPotContinua);
					return false;
				}
			}
			if(!config.allowMarcajAfterNota){
				marcaj.setEnabled(false);
			}
			
			// setFields runs after the bill so the close button is enabled for the order now at
			// payment.
			setFields(table, waiter);
			return true;
		}
		return false;
	}

	// Creates the order on first need from the current table and waiter ids; both must have been
	// set through setTable before any action that calls this.
	protected Order createOrderIfNull() {
		if (order == null) {
			order = logic.newOrder(table.getId(), waiter.getId());
		}
		return order;
	}

	// Returns a quantity of a single saved sale. With passwordForStergereRetur the shared
	// LoginDialog title is set to the quantity and product for the prompt and restored afterwards.
	// A failed login shows an error, and otherwise a confirmation is asked. The decrement is
	// recorded under the admin who logged in, or the waiter when no login was needed.
	private void deleteSingleProduct(float quantity, Component modalFrame, Sale sl, int row) {
		User sa = null;
		if (config.passwordForStergereRetur) {
			String prevTitle = LoginDialog.title;
			LoginDialog.title = "-" + Utils.getString3Decimals(quantity) + " " + sl.getProductName() + "?";
			sa = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title = prevTitle;
		}
		if (sa == null && config.passwordForStergereRetur) {
			DialogUtils.errorDialog(
					modalFrame, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		} else {
			String msg = LangRoAll.retur + " " + Utils.getString3Decimals(quantity) + " \""
					+ sl.getProductName() + "\"";
			boolean conf = DialogUtils.confirmDialog(modalFrame, msg, LangRoAll.confirmare);
			if (conf) {
				// stergem comanda din lista
				// sterge comanda
				User userWaiter = waiter;
				if (sa != null) {
					userWaiter = sa;
				}
				logic.decrementSale(order, sl, userWaiter, "", quantity, table, null);
				// The row is dropped from the model only when the marked quantity reaches zero; a
				// partial return keeps it with the reduced quantity.
				if (sl.getCantitateMarcata() == 0) {
					orderTm.removeTempSale(sl, row);
				}
				orderTm.fireTableDataChanged();
				updateOrderTotal();
			}
		}
	}

    // Returns the same quantity from every saved sale in the pressed sale's plateau, with the same
    // login and confirmation steps as a single return. For example, a quantity of 1 on a plateau
    // of three sales decrements each of the three by 1.
    private void deleteAllPlateau(float quantity, Component modalFrame, Sale sl) {
		User sa = null;
		if (config.passwordForStergereRetur) {
			String prevTitle = LoginDialog.title;
			LoginDialog.title = "-" + Utils.getString3Decimals(quantity) + " "+LangRoAll.platou+"?";
			sa = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title = prevTitle;
		}
		if (sa == null && config.passwordForStergereRetur) {
			DialogUtils.errorDialog(
					modalFrame, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		} else {
			String msg = LangRoAll.retur + " " + Utils.getString3Decimals(quantity) + " \""
					+ LangRoAll.platou + "\"";
			boolean conf = DialogUtils.confirmDialog(modalFrame, msg, LangRoAll.confirmare);
			if (conf) {
				// stergem comanda din lista
				// sterge comanda
				User userWaiter = waiter;
				if (sa != null) {
					userWaiter = sa;
				}
				int idPlatou=sl.getIdPlatou();
                // The loop walks orderTm's current sales while decrementing; the table is reloaded
                // from storage only after the loop, so sales removed by the decrement are dropped
                // then.
                for(int i=0;i<orderTm.getAllSales().size();i++){
                Sale slj=(Sale)orderTm.getAllSales().elementAt(i);
                if(slj.getIdPlatou()==idPlatou){
				logic.decrementSale(order, slj, userWaiter, "", quantity, table, null);
                }
                }
				refreshOrderSales();
				orderTm.fireTableDataChanged();
				updateOrderTotal();
			}
		}
	}
}
