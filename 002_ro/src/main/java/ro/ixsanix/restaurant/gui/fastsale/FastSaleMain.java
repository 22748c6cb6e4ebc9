/*
 * Runs a touch-screen fast-sale screen. Tapping products in a selector builds up a pending
 * quantity, and the virtual keypad edits that quantity or commits it as a temporary line in the
 * order table model. The Nota and Protocol buttons save those lines section by section, then close
 * the order and empty the table. The handlers share produsCurent, cantitateCurenta, entry, order
 * and waiter. The static sectii must be assigned before doStuff, which loads the sections and only
 * then builds the layout; the waiter is asked for on the first OK and kept afterwards.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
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
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.touch.TouchOrderColorProvider;
import ro.ixsanix.restaurant.gui.touch.TouchOrderTableModel;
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
	// ------------------------------------------------------------------------------
	private Table table;
	/**
	 * Order for the sale in progress; it is created on the first Nota or Protocol press and set
	 * back to null after that order is closed.
	 */
	private Order order;
	/**
	 * Filled by the first successful login in okPressed and reused for every later commit and
	 * order, since it is never reset.
	 */
	private User waiter;
	private RestLogic logic;
	/**
	 * Product picked last in the selector; it is cleared after each OK so the next commit needs a
	 * new pick.
	 */
	private Product produsCurent;
	private JLabel selectie; // produsul selectat si cantitatea
	private JLabel total; // totalul
	/**
	 * Model behind the order table; it holds the temporary lines added with OK and the lines
	 * reloaded from the saved order.
	 */
	private TouchOrderTableModel tm;
	private Sale entry; // intrarea selectata in tabel (null daca nu este selectata vreo intrare)
	private VpConfig config;
	private Insets insets = new Insets(1, 1, 1, 1);
	/**
	 * Pending quantity shown in the red label; it is set by product taps, keypad digits, backspace
	 * and row selection, and reset to 0 after OK.
	 */
	private float cantitateCurenta = 0f; // cantitatea prin butoane
	/**
	 * Filter shared by all instances; it must be non-null before doStuff, and an empty vector
	 * means every section is shown.
	 */
	public static Vector sectii; // sectiile de afisare
	/**
	 * Sections whose products fill the selector, as chosen in doStuff.
	 */
	private Vector sections;

	// ------------------------------------------------------------------------------

	/**
	 * Se alege prima masa disponibila.
	 */
	public FastSaleMain() {
		// The first table returned by the logic is used for every order; with no tables an error
		// dialog is shown and table stays null.
		logic = RestLogic.getInstance();
		config = VpConfig.getInstance();
		Vector allTables = logic.getTables();
		if (allTables.size() > 0) {
			table = (Table) allTables.get(0);
		} else {
			DialogUtils.errorDialog(this, "Adaugati o masa", LangRoAll.nuPotContinua);
		}
	}

	// ------------------------------------------------------------------------------

	private void display() {
		// Two-row grid: the order panel and the keypad sit side by side on top, and the product
		// selector spans both columns below and takes all extra vertical space.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = insets;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		add(getNotaPanel(), gc);
		gc.gridx = 1;
		gc.weightx = 0.0;
		JPanel kp = getKeypad();
		add(kp, gc);
		gc.gridy++;
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.gridheight = 2;
		gc.gridwidth = 2;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		JPanel produse = getProdusePanel();
		add(produse, gc);

		// dimensiuni fixe pentru tastatura
		int fw = 250;
		int fh = 470;
		// The selector gets whatever height the keypad leaves, e.g. a frameHeight of 768 gives 768
		// - 470 = 298.
		int fhl = config.frameHeight - fh;
		kp.setPreferredSize(new Dimension(fw, fh));
		produse.setPreferredSize(new Dimension(config.frameWidth, fhl));
	}

	// ------------------------------------------------------------------------------

	private Selector getProdusePanel() {
		// The Selector calls back with request 0 to fetch its items and with 1 when an item is
		// tapped, passing that item; any other request gets an empty vector.
		DataProvider provider = new DataProvider() {
			public Vector getData(int request, Object what) {
				switch (request) {
				case 0:
					return getProductsRow();

				case 1:
					productChosen(what);
					return null;
				}
				return new Vector();
			}
		};
		int fontSize = config.touchSelectorFontSize;
		boolean showStartButton = config.selectorShowStartButton;
		int itemsPerLine = config.touchSelectorItemsPerLine;
		int linesPerPage = config.touchSelectorLinesPerPage;
		boolean htmlButtons = config.selectorHtmlButtons;
		Selector selector = new Selector(provider, fontSize, showStartButton, itemsPerLine, linesPerPage, htmlButtons);
		return selector;
	}

	/*
	 * Se incearca adaugarea unui produs.
	 */
	private void productChosen(Object p) {
		Product ps = (Product) p;
		// A product different from the current one restarts the count, so tapping A three times
		// gives 3, and then tapping B gives 1.
		if (!ps.equals(produsCurent)) {
			cantitateCurenta = 0;
		}

		produsCurent = ps;
		// Clearing entry switches okPressed back to adding a new line instead of changing the
		// selected one.
		entry = null; // o selectie de produs simuleaza si o deselectie de intrari existente

		// fiecare alegere a produsului creste cantitatea cu 1
		cantitateCurenta += 1;

		String sCant = Utils.getString3Decimals(cantitateCurenta);
		setSelectie(selectie, sCant);
	}

	/**
	 * Intoarce un rand de produse.
	 */
	private Vector getProductsRow() {
		Vector products = new Vector();
		// Products are concatenated section by section in the order of sections, read fresh from
		// the nomenclature on each request.
		for (int i = 0; i < sections.size(); i++) {
			Sectie section = (Sectie) sections.elementAt(i);
			Collection newProducts = NomeclaturaLogic.getInstance().getProductsForSectie(section);
			products.addAll(newProducts);
		}
		return products;
	}

	private JPanel getKeypad() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = insets;
		gc.gridwidth = 2;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.gridx = 0;
		gc.gridy = 0;
		selectie = new JLabel();
		selectie.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
		selectie.setForeground(Color.RED);
		panel.add(selectie, gc);
		gc.gridy++;
		panel.add(new JLabel(""), gc); // spatiu

		// crearea tastaturii
		FastSaleMain owner = this;
		gc.gridy++;
		VirtualKeypad keypad = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
		keypad.addKeypadListener(new KeypadListener() {
			@Override
			public void keypadPressed(int digit) {
				// The digit is appended to the integer part only, e.g. 2.5 then 3 gives "23" and a
				// quantity of 23; a string past the int range fails to parse and leaves the
				// quantity unchanged.
				String sCantitate = Integer.toString((int) cantitateCurenta) + digit;
				try {
					cantitateCurenta = Integer.parseInt(sCantitate);
				} catch (NumberFormatException ex) {
					// nu e numar
				}
				String sCant = Utils.getString3Decimals(cantitateCurenta);
				setSelectie(selectie, sCant);
			}

			@Override
			public void okPressed() {
				// The waiter is requested only once; the login dialog uses the configured password
				// options.
				if (waiter == null) {
					UsersLogic usersLogic = UsersLogic.getInstance();
					waiter = usersLogic.requestWaiterLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords,
							VpConfig.getInstance().requestPasswordForWaitersSelection);
				}

				// Without a waiter nothing is committed and the pending selection stays on screen.
				if (waiter == null) {
					DialogUtils.errorDialog(owner, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
					return;
				}

				// mod de adaugare
				if (entry == null) {
					if (cantitateCurenta == 0) {
						return;
					}
					if (produsCurent != null) {
						long now = System.currentTimeMillis();
						Sale sale = logic.buildSale(produsCurent, 0, cantitateCurenta, "", -1, -1, -1, -1, -1, now);
						tm.addSale(sale); // adaugarea vanzarii
					}
				}
				// mod modificare
				else {
					// Edit mode: the row picked in the table gets the keypad quantity, the model's
					// removeTempSale is called with it, and the table is redrawn.
					entry.setCantitateNoua(cantitateCurenta);
					tm.removeTempSale(entry);
					tm.fireTableDataChanged();
				}

				// resetarea variabilelor
				produsCurent = null;
				entry = null;
				cantitateCurenta = 0; // curatarea cantitatii

				// curatarea ecranului
				setSelectie(selectie, "");

				// actualizarea totalului
				updateTotal();
			}

			@Override
			public void enterPressed() {
			}

			@Override
			public void backspace() {
				// Backspace clears the whole quantity, not only the last digit.
				eraseQuantity();
			}

			@Override
			public void decimalPressed() {
			}

		});
		panel.add(keypad, gc);
		return panel;
	}

	/**
	 * Se creaza comanda noua, daca nu exista.
	 */
	private Order createOrderIfNull() {
		// Reuses the open order; a new one is built from the ids of the current table and waiter.
		if (order == null) {
			order = logic.newOrder(table.getId(), waiter.getId());
		}
		return order;
	}

	/**
	 * Curata cantitatea curenta.
	 */
	private void eraseQuantity() {
		cantitateCurenta = 0f;
		String sCant = Utils.getString3Decimals(cantitateCurenta);
		setSelectie(selectie, sCant);
	}

	// ------------------------------------------------------------------------------

	private void setSelectie(JLabel selectie, String cantitate) {
		// The label reads quantity, " * ", then the product name, or an empty name when no product
		// is picked.
		String descProd = "";
		if (produsCurent != null) {
			descProd = produsCurent.getName();
		}
		selectie.setText(cantitate + " * " + descProd);
	}

	private void updateTotal() {
		// Sums every line in the model and shows the result with two decimals.
		String s = Utils.getString2Decimals(tm.getTotal()); // calculul totalului
		total.setText(s); // afisarea totalului
	}

	// --- construirea panelului ---------------------------------------------------

	private JPanel getNotaPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = insets;
		gc.weightx = 1.0;
		gc.weighty = 1.0;

		// tabela cu intrarile
		tm = new TouchOrderTableModel();
		// This local JTable hides the table field inside this method.
		JTable table = new JTable(tm);
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
				// detectia intrarii
				int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
				if (row != -1) {
					entry = tm.getEntryAtRow(row);

					// cantitatea curenta
					cantitateCurenta = 0f;
					// The entry's new quantity is used when non-zero; otherwise the quantity stays
					// 0 in both remaining cases.
					if (entry.getCantitateNoua() != 0) {
						cantitateCurenta = entry.getCantitateNoua();
					} else if (order != null && !order.isLaPlata()) {
						cantitateCurenta = 0;
					}

					// afisarea cantitatii
					String sCant = Utils.getString3Decimals(cantitateCurenta);
					setSelectie(selectie, sCant);
				}
			}
		});
		// One renderer is shared by every column so all cells take their colours from the same
		// model.
		CustomCellRenderer ccr = new CustomCellRenderer(new TouchOrderColorProvider(tm), tm);
		Enumeration enu = table.getColumnModel().getColumns();
		while (enu.hasMoreElements())
			((TableColumn) enu.nextElement()).setCellRenderer(ccr);

		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		panel.add(new JScrollPane(table), gc);

		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.weighty = 0.0;
		gc.weightx = 0.0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(buildButtonsPanel(), gc);
		gc.gridx++;
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.EAST;
		panel.add(buildTotalPanel(), gc);

		return panel;
	}

	// ------------------------------------------------------------------------------

	private JPanel buildButtonsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.weighty = 1.0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.insets = insets;

		gc.gridy = 0;
		gc.weightx = 0.0;
		gc.gridx = 0;
		final FastSaleMain owner = this;
		// The Seara button is added only when the configuration enables it; otherwise this panel
		// holds just its border.
		if (VpConfig.getInstance().showSearaButton) {
			JButton seara = new JButton("<html><center><b>Seara</b><br></center></html>");
			seara.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
			seara.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiUtilsRest.searaButtonPressed(owner, logic, 1, null);
				}
			});
			panel.add(seara, gc);
		}

		panel.setBorder(new TitledBorder("-"));
		return panel;
	}

	// ------------------------------------------------------------------------------

	/**
	 * Afiseaza totalul si butoanele pentru nota si protocol.
	 */
	private JPanel buildTotalPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.weighty = 1.0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.insets = insets;

		gc.gridy = 0;
		gc.weightx = 0.0;

		// total
		gc.gridx = 0;
		JLabel lTotal = new JLabel(LangRoAll.total);
		lTotal.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
		panel.add(lTotal, gc);
		gc.gridx++;
		total = new JLabel("");
		total.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
		panel.add(total, gc);

		// butonul cu nota
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.CENTER;
		gc.gridx++;
		JButton button = new JButton(
				"<html><center><b>Nota</b><br></center></html>");
		button.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checkout order: ensure an order exists, save the temporary lines per section,
				// reload the table from the saved lines, mark the order for payment, print the
				// fiscal receipt, close the order, then clear the screen and drop the order.
				Collection allsectii = logic.getSectii();

				// se salveaza in baza de date
				createOrderIfNull();
				Iterator sectiiIter = allsectii.iterator();
				while (sectiiIter.hasNext()) {
					Sectie categ = (Sectie) sectiiIter.next();
					// Only the temporary lines belonging to this section are passed on, and
					// sections with none are skipped.
					Vector sales = logic.getTemporarySalesForCategory(categ, tm.getAllSales());
					if (sales.size() > 0) {
						logic.productsSold(sales, order, table, categ, false, null);
					}
				}

				// updateul tabelei
				Vector lines = logic.getSales(order.getId(), false, -1, new ScreenSaleInterface());
				// Reloading from storage replaces the temporary lines with the saved ones before
				// the order is closed.
				tm.updateTable(lines);

				// la plata
				logic.laPlataOrder(order, table, null);

				// tiparirea bonului fiscal
				logic.printBonFiscal(order, true, -1);
				// inchiderea comenzii
				logic.closeOrder(order);

				// finalizarea operatiei
				tm.clear();
				updateTotal();
				// With order null, the next sale creates a fresh order.
				order = null;
			}
		});
		button.setForeground(Color.RED);
		panel.add(button, gc);

		// butonul cu protocol
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.CENTER;
		gc.gridx++;
		JButton buttonProtocol = new JButton(
				"<html><center><b>Protocol</b><br></center></html>");
		buttonProtocol.setFont(new Font(null, Font.BOLD, config.touchSelectorFontSize));
		buttonProtocol.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same steps as Nota, except that the order is marked as protocol both in storage
				// and on the object, and no fiscal receipt is printed.
				Collection allsectii = logic.getSectii();

				// se salveaza in baza de date
				createOrderIfNull();
				Iterator sectiiIter = allsectii.iterator();
				while (sectiiIter.hasNext()) {
					Sectie categ = (Sectie) sectiiIter.next();
					Vector sales = logic.getTemporarySalesForCategory(categ, tm.getAllSales());
					if (sales.size() > 0) {
						logic.productsSold(sales, order, table, categ, false, null);
					}
				}

				// updateul tabelei
				Vector lines = logic.getSales(order.getId(), false, -1, new ScreenSaleInterface());
				tm.updateTable(lines);

				// protocol
				logic.setProtocolForOrder(order, true);
				// The in-memory flag is set too, so the later calls on this object see the
				// protocol status.
				order.setProtocol(true);

				// la plata
				logic.laPlataOrder(order, table, null);

				// inchiderea comenzii
				logic.closeOrder(order);

				// finalizarea operatiei
				tm.clear();
				updateTotal();
				order = null;
			}
		});
		buttonProtocol.setForeground(Color.GREEN);
		panel.add(buttonProtocol, gc);

		panel.setBorder(new TitledBorder("-"));
		return panel;
	}

	// ------------------------------------------------------------------------------

	/**
	 * Se inlocuieste, deschidere solicitata
	 */
	public void doStuff() {
		// sections must be set before display, because the selector's row provider reads it.
		if (sectii.size() > 0) {
			sections = logic.getSectiiInSet(sectii);
		} else {
			sections = logic.getSectii();
		}
		display();
	}

	/**
	 * Inchidere
	 */
	public void cleanup() {
		// nimic
	}

	// ------------------------------------------------------------------------------

}
