/*
 * Touch-screen quick-sale panel: a sales table with a total and payment buttons, a numeric keypad
 * with a quantity label, and a product selector filled from a chosen set of sections. Before
 * calling doStuff, set the static sectionSet, because doStuff resolves the sections and only then
 * builds the layout. Tapping a product or typing digits sets the pending quantity, OK turns it
 * into a table row or updates a picked row, and Nota or Protocol moves the rows into an order and
 * closes it. The listeners share quantity, selectedProduct, editedSale and order, and each
 * finished action resets them.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ListIndexer;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.restaurant.gui.touch.OrderItemsTableModel;
import ro.ixsanix.restaurant.gui.touch.TableRowColorProvider;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.gui.selector.DataProvider;
import ro.ixsanix.utils.gui.selector.Selector;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FastSaleMain extends ReflectedJPanel implements CleanupRequired {

	/**
	 * The first table returned by restLogic; stays null when none exist, and every order is opened
	 * on it.
	 */
	private RestTable table;

	/**
	 * Order opened lazily by getOrCreateOrder on the first Nota or Protocol press and set back to
	 * null once that order is closed.
	 */
	private TableVisit order;

	private User user;

	private RestLogic restLogic;

	private Product selectedProduct;

	private JLabel quantityLabel;

	private JLabel totalLabel;

	private OrderItemsTableModel salesModel;

	/**
	 * Row picked in the sales table; while it is non-null, OK writes the quantity into this row
	 * instead of adding a new sale.
	 */
	private MenuItem editedSale;

	private VpConfig config;

	private Insets insets = new Insets(1, 1, 1, 1);

	/**
	 * Pending quantity shared by the selector, the keypad and the table listener; zero means OK
	 * does nothing for a new sale.
	 */
	private float quantity = 0;

	/**
	 * Section filter read by doStuff; an empty vector means all sections, and it must be assigned
	 * before doStuff runs.
	 */
	public static Vector sectionSet;

	private Vector sections;

	public FastSaleMain() {
		this.restLogic = RestLogic.getInstance();
		this.config = VpConfig.getInstance();
		// Only the first table is used; with an empty list the error dialog is shown and
		// construction continues with table unset.
		Vector tables = restLogic.getTables();
		if (tables.size() > 0) {
			table = (RestTable) tables.get(0);
		} else {
			DialogUtils.errorDialog(this, "Adaugati o masa", LangRoAll.nuPotContinua);
		}
	}

	/**
	 * Row 0 holds the sales table, which takes the spare width, and the keypad, which has a fixed
	 * width; row 1 holds the selector across both columns and takes the spare height.
	 */
	private void buildLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		/**
		 * tabel+keypad
		 */
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 0;
		add(createTablePanel(), c);
		c.gridx = 1;
		c.weightx = 0;
		JPanel keypadPanel = createKeypadPanel();
		add(keypadPanel, c);
		/**
		 * selector
		 */
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.gridheight = 2;
		c.gridwidth = 2;
		c.weightx = 1;
		c.weighty = 1;
		JPanel selectorPanel = createSelector();
		add(selectorPanel, c);
		int keypadPanelWidth = 250;
		int keypadPanelHeight = 470;
		// The selector gets whatever frame height the keypad leaves, e.g. a frameHeight of 768
		// gives 768 - 470 = 298 pixels.
		int selectorPanelHeight = config.frameHeight - keypadPanelHeight;
		keypadPanel.setPreferredSize(new Dimension(keypadPanelWidth, keypadPanelHeight));
		selectorPanel.setPreferredSize(new Dimension(config.frameWidth, selectorPanelHeight));
	}

	private Selector createSelector() {
		DataProvider dp = new DataProvider() {
			// Action 0 asks for the items to show and action 1 reports a tapped product; selection
			// returns null, and other codes get an empty vector.
			public Vector getData(int action, Object parameter) {
				switch (action) {
				case 0:
					return getProductsInSections();
				case 1:
					onProductSelected(parameter);
					break;
				default:
					return new Vector();
				}
				return null;
			}
		};
		return new Selector(dp, config.touchSelectorFontSize, config.selectorShowStartButton,
				config.touchSelectorItemsPerLine, config.touchSelectorLinesPerPage, config.selectorHtmlButtons);
	}

	/**
	 * Tapping the same product again adds one to the quantity, so two taps give 2; a different
	 * product restarts the count at 1. Any picked table row is dropped, so OK then adds a new
	 * sale.
	 */
	private void onProductSelected(Object parameter) {
		Product product = (Product) parameter;
		if (!product.equals(this.selectedProduct)) {
			this.quantity = 0;
		}
		this.selectedProduct = product;
		this.editedSale = null;
		quantity++;

		String string3Decimals = Utils.getString3Decimals(quantity);
		setLabelValue(quantityLabel, string3Decimals);
	}

	/**
	 * Concatenates the products of each section in section order; a product listed in two sections
	 * appears twice.
	 */
	private Vector getProductsInSections() {
		Vector result = new Vector();
		for (int i = 0; i < sections.size(); i++) {
			Sectie sectie = (Sectie) sections.elementAt(i);
			result.addAll(NomeclaturaLogic.getInstance().getProductsForSectie(sectie));
		}
		return result;
	}

	private JPanel createKeypadPanel() {
		JPanel keypadPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.gridwidth = 2;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		quantityLabel = new JLabel();
		quantityLabel.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		quantityLabel.setForeground(Color.RED);
		keypadPanel.add(quantityLabel, c);
		c.gridy++;
		keypadPanel.add(new JLabel(""), c);
		final FastSaleMain fastSale = this;
		c.gridy++;
		VirtualKeypad keypad = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
		keypad.addKeypadListener(new KeypadListener() {
			// Appends the digit to the whole part of the quantity, e.g. 3 then 5 gives "35" = 35,
			// and 2.5 then 1 gives "21". When the text no longer parses as an int, the
			// NumberFormatException is swallowed and the quantity stays as it was.
			public void keypadPressed(int value) {
				String string = String.valueOf((int) quantity);
				string += value;
				try {
					quantity = Integer.parseInt(string);
				} catch (NumberFormatException e) {
				}
				String string3Decimals = Utils.getString3Decimals(quantity);
				setLabelValue(quantityLabel, string3Decimals);
			}

			public void enterPressed() {
			}

			// A waiter login is requested only when no user is set; the user is then checked
			// again, and if it is still null the error dialog ends the call before anything
			// changes.
			public void okPressed() {
				if (user == null) {
					UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords,
							VpConfig.getInstance().requestPasswordForWaitersSelection);
				}
				if (user == null) {
					DialogUtils.errorDialog(fastSale, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
					return;
				}
				// A new sale needs a non-zero quantity and a selected product; a picked row
				// instead has its extra price overwritten with the quantity, and the model may
				// drop it as cancelled.
				if (editedSale == null) {
					if (quantity == 0) {
						return;
					}
					if (selectedProduct != null) {
						long now = System.currentTimeMillis();
						// Builds the sale row with the product, quantity and current time; the
						// other arguments are fixed at 0, "" and -1.
						MenuItem sale = restLogic.buildSale(selectedProduct, 0, quantity, "", -1, -1, -1, -1, -1, now);
						salesModel.addRow(sale);
					}
				} else {
					editedSale.setExtraPrice(quantity);
					salesModel.removeIfCancelled(editedSale);
					salesModel.fireTableDataChanged();
				}
				// Clears the pending state after every accepted OK so the next entry starts empty,
				// then recomputes the total from the model.
				selectedProduct = null;
				editedSale = null;
				quantity = 0;
				setLabelValue(quantityLabel, "");
				refreshTotal();
			}

			// Backspace clears the whole quantity rather than its last digit.
			public void backspace() {
				resetQuantity();
			}

			public void decimalPressed() {
			}
		});
		keypadPanel.add(keypad, c);
		return keypadPanel;
	}

	/**
	 * Needs both table and user to be set; repeated calls return the same order until a payment
	 * button nulls it.
	 */
	private TableVisit getOrCreateOrder() {
		if (order == null) {
			order = restLogic.newOrder(table.getId(), user.getId());
		}
		return order;
	}

	private void resetQuantity() {
		quantity = 0;
		String string3Decimals = Utils.getString3Decimals(quantity);
		setLabelValue(quantityLabel, string3Decimals);
	}

	/**
	 * Shows the value followed by " * " and the selected product's name, or an empty name when no
	 * product is selected.
	 */
	private void setLabelValue(JLabel label, String value) {
		String productName = "";
		if (selectedProduct != null) {
			productName = selectedProduct.getName();
		}
		label.setText(value + " * " + productName);
	}

	/**
	 * Shows the model's total value with two decimals.
	 */
	private void refreshTotal() {
		String string2Decimals = Utils.getString2Decimals(salesModel.getTotalValue());
		totalLabel.setText(string2Decimals);
	}

	private JPanel createTablePanel() {
		JPanel tablePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 1;
		salesModel = new OrderItemsTableModel();

		JTable theTable = new JTable(salesModel);
		theTable.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			// Releasing the mouse over a row picks that sale for editing and loads its extra price
			// as the quantity when that price is non-zero; outside any row, rowAtPoint gives -1
			// and nothing changes.
			public void mouseReleased(MouseEvent e) {
				JTable table = (JTable) e.getSource();
				Point p = e.getPoint();
				int row = table.rowAtPoint(p);
				if (row != -1) {
					editedSale = salesModel.getRow(row);
					quantity = 0;
					if (editedSale.getExtraPrice() != 0) {
						quantity = editedSale.getExtraPrice();
					} else if (!order.isClosed()) {
						quantity = 0;
					}
					String string3Decimals = Utils.getString3Decimals(quantity);
					setLabelValue(quantityLabel, string3Decimals);
				}
			}
		});
		// One shared renderer on every column, so rows are coloured by the row-colour provider
		// rather than by cell type.
		TableRowColorProvider crp = new TableRowColorProvider(salesModel);
		CustomCellRenderer ccr = new CustomCellRenderer(crp, salesModel);
		for (Enumeration en = theTable.getColumnModel().getColumns(); en.hasMoreElements();) {
			TableColumn col = (TableColumn) en.nextElement();
			col.setCellRenderer(ccr);
		}

		/**
		 * table
		 */
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		JScrollPane scrollTabel = new JScrollPane(theTable);
		tablePanel.add(scrollTabel, c);
		c.gridy++;
		c.gridwidth = 1;
		c.weighty = 0;
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		JPanel searaPanel = createSearaPanel();
		tablePanel.add(searaPanel, c);
		c.gridx++;
		c.weightx = 1;
		c.anchor = GridBagConstraints.EAST;
		JPanel totalPanel = createTotalPanel();
		tablePanel.add(totalPanel, c);
		return tablePanel;
	}

	private JPanel createSearaPanel() {
		JPanel searaPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = insets;
		c.gridy = 0;
		c.weightx = 0;
		c.gridx = 0;
		final FastSaleMain fastSale = this;
		// The Seara button exists only when showSearaButton is set; otherwise the panel holds only
		// its border.
		if (VpConfig.getInstance().showSearaButton) {
			JButton searaButton = new JButton("<html><center><b>Seara</b><br></center></html>");
			searaButton.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
			searaButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Passes this panel, the shared logic and mode 1 to the day-closing helper.
					RestaurantHelper.closeDay(fastSale, restLogic, 1, null);
				}
			});
			searaPanel.add(searaButton, c);
		}
		searaPanel.setBorder(new TitledBorder("-"));
		return searaPanel;
	}

	private JPanel createTotalPanel() {
		JPanel totalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = insets;
		/**
		 * total panel
		 */
		c.gridy = 0;
		c.weightx = 0;
		c.gridx = 0;
		JLabel totalLbl = new JLabel(LangRoAll.total);
		totalLbl.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
		totalPanel.add(totalLbl, c);
		c.gridx++;
		totalLabel = new JLabel("");
		totalLabel.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
		totalPanel.add(totalLabel, c);
		/**
		 * butoane
		 */
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx++;
		JButton notaButton = new JButton("<html><center><b>Nota</b><br></center></html>");
		notaButton.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
		notaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sends the temporary rows to the order one section at a time, skipping sections
				// with no rows, then reloads the rows from the order number so the table shows the
				// stored sales.
				Collection cats = restLogic.getSectii();
				getOrCreateOrder();
				for (Sectie sectie : (Collection<Sectie>) cats) {
					Vector productsSoldInThisCategory = restLogic.getTemporarySalesForCategory(sectie, salesModel
							.getRows());
					if (productsSoldInThisCategory.size() > 0) {
						restLogic.productsSold(productsSoldInThisCategory, order, table, sectie, false, null);
					}
				}
				Vector sales = restLogic.getSales(order.getNumber(), false, -1, new ListIndexer());
				salesModel.setRows(sales);
				// After the sales are stored, the order is marked for payment, its fiscal receipt
				// is printed, and it is closed. The table is then cleared and order is nulled, so
				// the next press opens a new order.
				restLogic.laPlataOrder(order, table, null);
				restLogic.printBonFiscal(order, true);
				restLogic.closeOrder(order);
				salesModel.clearRows();
				refreshTotal();
				order = null;
			}
		});
		notaButton.setForeground(Color.RED);
		totalPanel.add(notaButton, c);
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx++;
		JButton protocolButton = new JButton("<html><center><b>Protocol</b><br></center></html>");
		protocolButton.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
		protocolButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same transfer of rows into the order as the Nota button, section by section.
				Collection cats = restLogic.getSectii();
				getOrCreateOrder();
				for (Sectie sectie : (Collection<Sectie>) cats) {
					Vector productsSoldInThisCategory = restLogic.getTemporarySalesForCategory(sectie, salesModel
							.getRows());
					if (productsSoldInThisCategory.size() > 0) {
						restLogic.productsSold(productsSoldInThisCategory, order, table, sectie, false, null);
					}
				}
				Vector sales = restLogic.getSales(order.getNumber(), false, -1, new ListIndexer());
				salesModel.setRows(sales);
				// Marks the order as protocol and as served and closes it without printing a
				// fiscal receipt; the same reset of rows, total and order follows.
				restLogic.setProtocolForOrder(order, true);
				order.setServed(true);
				restLogic.laPlataOrder(order, table, null);
				restLogic.closeOrder(order);
				salesModel.clearRows();
				refreshTotal();
				order = null;
			}
		});
		protocolButton.setForeground(Color.GREEN);
		totalPanel.add(protocolButton, c);
		totalPanel.setBorder(new TitledBorder("-"));
		return totalPanel;
	}

	/**
	 * Resolves the sections from sectionSet, or uses all sections when it is empty, and builds the
	 * layout; the selector reads sections, so this order of steps is required.
	 */
	public void doStuff() {
		if (sectionSet.size() > 0) {
			sections = restLogic.getSectiiInSet(sectionSet);
		} else {
			sections = restLogic.getSectii();
		}
		buildLayout();
	}

	public void cleanup() {
	}
}
