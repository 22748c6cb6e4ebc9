/*
 * Builds a Swing report panel that lists hotel stays and reservations and lets a receptionist
 * invoice or edit them. The user sets a date range and the location, client, status and group
 * combos, and buildCriteria turns those choices into a criteria table that getResult passes to
 * RezervariLogic. buildTableModel then shows each returned CazariBean as one row, and
 * getComparatorForColumn gives a sorter for each column. The bottom panel holds selection,
 * invoicing and login buttons, and the login sets userLoggedIn, which editing and invoicing check
 * before they run. buildCustomParamsPanel creates the combos that doStuff and buildCriteria later
 * fill and read, so it must run before either of them.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.rezervari.CazariBean;
import ro.ixsanix.restaurant.modules.rezervari.HotelCazariCellRenderer;
import ro.ixsanix.restaurant.modules.rezervari.HotelGroup;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.restaurant.modules.rezervari.RezervariPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Panou pentru afisarea rapoartelor de cazari / rezervari.
 */
public class HotelCazariReport extends AbstractReportPanel implements CleanupRequired {

	/**
	 * Human-readable copy of the active filters, kept across calls; buildCriteria removes a key
	 * when its filter is cleared, so a value from an earlier run does not linger.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Column headers; each index here must match the case of the same number in getValueAt and in
	 * getComparatorForColumn, so a reorder must change all three together.
	 */
	private static String[] columns = {
		"Camera / ID",
		"Perioada",
		"Status",
		"Tarif",
		"Turist / Pers",
		"Societate",
		"Avans",
		"Total",
		"Platit",
		"Nefacturat",
		"Neincasat",
		"Servicii/persoane"};

	private JComboBox locatii;
	private JComboBox status;
	private JComboBox grup;
	private XComboBox clienti;

	private RestLogic logic = RestLogic.getInstance();

	private RezervariPanel mainPanel;
	private JComponent parent;
	private FilterableComboBoxModel clientsComboModel;
	
	/**
	 * Receptionist set by the login button in buildTotalPanel and reset to null on logout;
	 * editCazare and factureazaSelectate refuse to run while it is null.
	 */
	private User userLoggedIn;

	public HotelCazariReport(RezervariPanel mainPanel, JComponent parent) {
		this.mainPanel = mainPanel;
		this.parent = parent;
	}

	/**
	 * Fills two tables at once: the returned one goes to getResult as query input, while
	 * printCriteria gets readable versions of the same values.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		// Each hotel day runs from noon to noon, so the start is moved to 12:00:00.000 and the
		// stop to 11:59:59.999. A range chosen as days D to E thus covers D at noon to E just
		// before noon.
		startDate = DateUtils.setTimeToDate(startDate, 12, 0, 0, 0);
		stopDate = DateUtils.setTimeToDate(stopDate, 11, 59, 59, 999);

		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

		// A filter is added only when the combo holds a real Location, so any other selected item
		// leaves location out of the query.
		Object locatie = locatii.getSelectedItem();
		if (locatie instanceof Location) {
			result.put(Constants.LOCATIE_KEY, locatie);
			printCriteria.put(Constants.LOCATIE_KEY, locatie);
		} else {
			printCriteria.remove(Constants.LOCATIE_KEY);
		}
		
		// The same rule holds for the client combo: only a selected Client object filters the
		// query.
		Object c = clienti.getSelectedItem();
		if (c instanceof Client) {
			result.put(Constants.CLIENT_KEY, c);
			printCriteria.put(Constants.CLIENT_KEY, c);
		} else {
			printCriteria.remove(Constants.CLIENT_KEY);
		}

		// The query gets only the group id, while the print copy keeps the whole HotelGroup for
		// its text.
		if (ComboUtils.anythingButAllSelected(grup)) {
			HotelGroup hg = (HotelGroup) grup.getSelectedItem();
			result.put(Constants.GROUP_KEY, hg.getIdGrup());
			printCriteria.put(Constants.GROUP_KEY, hg);
		} else
			printCriteria.remove(Constants.GROUP_KEY);

		// Maps the status label to the numeric code the query expects: Cazari 4, Rezervari 2,
		// Sosiri 3, Checkout 5, Istoric 6. Any other text keeps the default 1. The labels must
		// match the items doStuff adds to the status combo.
		if (ComboUtils.anythingButAllSelected(status)) {
			int newStatus = 1;
			String stat = (String) status.getSelectedItem();
			if (stat.equalsIgnoreCase("Cazari")) {
				newStatus = 4;
			} else if (stat.equalsIgnoreCase("Rezervari")) {
				newStatus = 2;
			} else if (stat.equalsIgnoreCase("Sosiri")) {
				newStatus = 3;
			} else if (stat.equalsIgnoreCase("Checkout")) {
				newStatus = 5;
			} else if (stat.equalsIgnoreCase("Istoric")) {
				newStatus = 6;
			}
			result.put(RezervariLogic.STATUS_KEY, newStatus);
			printCriteria.put(RezervariLogic.STATUS_KEY, stat);
		} else
			printCriteria.remove(RezervariLogic.STATUS_KEY);

		return result;
	}

	public void printReport() {
	}

	public void printPreview() {
	}

	/**
	 * Loads the rows for the given criteria; parent is passed on to the logic call along with
	 * them.
	 */
	public Vector getResult(Hashtable criteria) {
		return RezervariLogic.getInstance().getListaCazariRezervari(criteria, parent);
	}

	public void writeExcel(File reportFile) {
	}

	public String getName() {
		return "Lista";
	}

	/**
	 * Builds a read-only model whose columns are all declared as String and whose rows come
	 * straight from the CazariBean list.
	 */
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(
			columns,
						Utils.getStringClass(columns.length),
			new TmInterface() {
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				CazariBean lcv = (CazariBean) data.elementAt(rowIndex);

				switch (columnIndex) {
					case 0:
						return lcv.getCamera() + " / " + lcv.getIdCalendar();
					case 1:
						return lcv.getPerioada();
					case 2:
						return lcv.getStatusNume();
					case 3:
						// The rate column joins the rate name and its value, and the room column
						// above joins room and calendar id with " / ".
						return lcv.getTarifNume() + " / " + Utils.getString2Decimals(lcv.getTarifValoare());
					case 4:
						return lcv.getTurist() + " / " + lcv.getNrPersoane();
					case 5:
						return lcv.getSocietate();
					case 6:
						return Utils.getString2Decimals(lcv.getAvans());
					case 7:
						// Columns 7 to 10 split each amount as total=stay+services. For example, a
						// total of 300 made of 200 for the stay and 100 for services shows as
						// those three values, each formatted by getString2Decimals. Zero or
						// negative totals show as an empty cell.
						if (lcv.getTotal() > 0) {
							return Utils.getString2Decimals(lcv.getTotal()) + "=" + Utils.getString2Decimals(lcv.getTotalCazare()) + "+" + Utils.getString2Decimals(lcv.getTotalServicii());
						} else {
							return "";
						}
					case 8:
						if (lcv.getTotalPlatit() > 0) {
							return Utils.getString2Decimals(lcv.getTotalPlatit()) + "=" + Utils.getString2Decimals(lcv.getCazarePlatita()) + "+" + Utils.getString2Decimals(lcv.getServiciiPlatite());
						} else {
							return "";
						}
					case 9:
						if (lcv.getTotalNefacturat() > 0) {
							return Utils.getString2Decimals(lcv.getTotalNefacturat()) + "=" + Utils.getString2Decimals(lcv.getValoareCazareNefacturata()) + "+" + Utils.getString2Decimals(lcv.getValoareServiciiNefacturate());
						} else {
							return "";
						}
					case 10:						
						if (lcv.getTotalNeincasat() > 0) {
							return  Utils.getString2Decimals(lcv.getTotalNeincasat()) + "=" + Utils.getString2Decimals(lcv.getValoareCazareNeincasata()) + "+" + Utils.getString2Decimals(lcv.getValoareServiciiNeincasate());
						} else {
							return "";
						}
					case 11:
						return lcv.getServicii();
					default:
						return null;
				}
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {}
		});

		return tm;
	}

	/**
	 * Builds the action bar. The login button doubles as logout: its text shows which of the two a
	 * click will do.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new MigLayout());

		JButton invertSelection = new JButton("Inverseaza selectia");
		invertSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				invertSelection();
			}
		});
		result.add(invertSelection);

		JButton clearSelection = new JButton("Sterge selectia");
		clearSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearSelection();
			}
		});
		result.add(clearSelection);
		
		JButton factureaza = new JButton("Factureaza CAZARI pt camerele selectate");
		factureaza.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				factureazaSelectate();
			}
		});
		result.add(factureaza);
		
		final JButton login = new JButton(LangRoAll.login);
		login.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The button text is compared with the login label to tell the logged-out state
				// from the logged-in one.
				if (login.getText().equalsIgnoreCase(LangRoAll.login)) {
					User receptioner = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					if (receptioner == null) {
						DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
						return;
					} else if (!UsersLogic.getInstance().isUserInGroup(receptioner.getId(), "group_receptioneri")) {
						DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
						return;
					}
					// The button text becomes the user's toString, so the next click takes the
					// logout branch.
					login.setText("" + receptioner);
					userLoggedIn = receptioner;
				} else {
					login.setText(LangRoAll.login);
					userLoggedIn = null;
				}
			}
		});
		result.add(login);

		JButton admin = new JButton(LangRoAll.administrare);
		admin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
			}
		});
		result.add(admin);

		return result;
	}

	/**
	 * Lays out the legend in column 0 and a label with its combo on each of four rows to its
	 * right. Only the combo columns get horizontal weight, so they take up any extra width.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;

		c.gridx = 0;
		c.gridy = 0;
		// The legend spans three rows down the left side. Its colour order lines up with its
		// status names, from white for free rooms to light gray for history.
		c.gridheight = 3;
		Legenda l = new Legenda(new String[] {"Libera", "Rezervari", "Sosiri", "Cazari", "Checkout", "Istoric"}, new Color[] {Color.WHITE, Color.BLUE, Color.GREEN, Color.ORANGE, Color.RED, Color.LIGHT_GRAY}, 2);
		result.add(l, c);		
		
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridheight = 1;
		// row 1
		c.gridy = 0;
		c.gridx = 1;
		result.add(new JLabel(LangRoAll.locatie), c);
		c.weightx = 1;
		c.gridx++;
		locatii = new JComboBox();
		result.add(locatii, c);

		// ROW 2
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		c.weightx = 1;
		// The client combo is filterable and built over the sorted client list. doStuff refreshes
		// the list later when client data changes.
		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
		clienti = new XComboBox(clientsComboModel, true);
		// The prototype value fixes the combo's preferred width by its length and is never shown.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		clienti.addFocusListener(new FocusListener() {
			// Selecting all text on focus lets a new search replace the old text instead of adding
			// to it.
			public void focusGained(FocusEvent e) {
				clienti.selectAllText();
			}
		public void focusLost(FocusEvent e) {}
		});
		result.add(clienti, c);

		// row 3
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.status), c);
		c.gridx++;
		c.weightx = 1;
		status = new JComboBox();
		result.add(status, c);
				
		// ROW 4
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.grup), c);
		c.gridx++;
		c.weightx = 1;
		grup = new JComboBox();
		result.add(grup, c);
		
		return result;
	}

	public void refreshTotalPanel() {}

	/**
	 * Sets the default period, fills the combos, and hooks up listeners so the client and group
	 * lists follow changes in their logic classes. It reads the combos and the table, so it must
	 * run after they are built.
	 */
	public void doStuff() {
		Date now = new Date();

		// The default period ends today at noon and starts 30 days before. The start is taken back
		// 30 days from today's noon, and the stop adds the 30 days back.
		Date start = DateUtils.setTimeToDate(now, 12, 0, 0, 0);
		start = DateUtils.addDaysToDate(start, -30);
		Date stop = DateUtils.addDaysToDate(start, 30);

		dateSelector.setStartDate(start);
		dateSelector.setStopDate(stop);
		dateSelector.selectPeriod();

		ComboUtils.replaceItemsForCombo(locatii, logic.getLocations(2), true);

		ClientLogic clientLogic = ClientLogic.getInstance();
		// Two listeners, one for each registration id, refresh the same client model so the combo
		// follows changes to both kinds of client.
		clientLogic.addListener(new EventListener(){
		public String getName() {
			return "HotelCazariReport_PJ"; // Persoane Juridice
		}
		public void dataChanged() {
			clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
		}}, 42);
		
		clientLogic.addListener(new EventListener(){
		public String getName() {
			return "HotelCazariReport_PF"; // Persoane Fizice
		}
		public void dataChanged() {
			clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
		}}, 41);
		
		clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
		
		setFocusable(true);
		customParamsPanel.setFocusCycleRoot(true);
		
		// These labels must match the names buildCriteria maps to status codes; "All" maps to none
		// of them.
		status.addItem("All");
		status.addItem("Rezervari");
		status.addItem("Sosiri");
		status.addItem("Checkout");
		status.addItem("Cazari");
		status.addItem("Istoric");

		// The group combo is filled now and filled again whenever RezervariLogic reports a data
		// change.
		ComboUtils.replaceItemsForCombo(grup, RezervariLogic.getInstance().getAllActiveGroups());
		RezervariLogic.getInstance().addListener(
			new EventListener() {
				public void dataChanged() {
					ComboUtils.replaceItemsForCombo(grup, RezervariLogic.getInstance().getAllActiveGroups());
				}
			public String getName() {
				return "HotelCazariReport_groups";
			}
		}, 1101);

		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// All handling happens on press. With Alt or Meta held, a press on column 0 toggles
			// the row's selection for invoicing, and a press on any other column opens a popup
			// menu. A plain press does nothing here.
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) return;
				int columnIndex = t.columnAtPoint(p);
				// The row index from rowAtPoint is used directly as the index into data.
				final CazariBean cel = (CazariBean) data.get(selRow);
				int modifiers = e.getModifiers();

				if (columnIndex == 0 && ((modifiers & InputEvent.ALT_MASK) > 0 || (modifiers & InputEvent.META_MASK) > 0)) {
					cel.setSelected(!cel.isSelected());
					refreshTotalPanel();
					tm.fireTableRowsUpdated(selRow, selRow);
				} else if ((modifiers & InputEvent.ALT_MASK) > 0 || (modifiers & InputEvent.META_MASK) > 0) {
					final JPopupMenu popup = new JPopupMenu();

					// status 5 = checkout, 4 = cazat
					if (cel.getStatus() == 5 || cel.getStatus() == 4) {
						JMenuItem editCazare = new JMenuItem("Modifica cazare");
						popup.add(editCazare);
						editCazare.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								popup.setVisible(false);
								editCazare(cel);
							}
						});
					}
					popup.setInvoker(table);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
			});
		
		// Runs last, once tm exists, so the shared renderer is built over the current model.
		updateJTableColumns(table, new HotelCazariCellRenderer(tm));
	}
	
	/**
	 * Installs one shared renderer instance on every column in the model.
	 */
	private void updateJTableColumns(JTable jTable, DefaultTableCellRenderer renderer) {
	    TableColumnModel colModel = jTable.getColumnModel();

	    for (Enumeration columnEnum = colModel.getColumns(); columnEnum.hasMoreElements();) {
	        TableColumn column = (TableColumn) columnEnum.nextElement();

	        column.setCellRenderer(renderer);
	    }	
	}

	public void cleanup() {}

	
	/**
	 * Opens the order editor for the room and order of the chosen row, working as the logged-in
	 * receptionist.
	 */
	private void editCazare(CazariBean cb) {
		if (userLoggedIn == null) {
			DialogUtils.errorDialog(parent, LangRoAll.neautentificat, LangRoAll.nuPotContinua);
			return;
		}
		
		HotelCamerePanel main = new HotelCamerePanel();
		HotelOrder orderPanel = new HotelOrder(RestLogic.getInstance(), main, VpConfig.getInstance(), TouchMain2.sectii);
		
		// The room comes from the row's camera id and the order from its order id. Both are looked
		// up again through RestLogic rather than taken from the row.
		Table t = RestLogic.getInstance().getTableById(cb.getIdCamera());
		int idOrder = cb.getIdOrder();
		Order order = RestLogic.getInstance().getOrderById(idOrder);
		orderPanel.setTable(t, userLoggedIn, order);
		
		JDialog dialog = DialogUtils.getJDialog(orderPanel, GuiUtils.currentFrame, "Modifica Cazare", 1.1);
		dialog.pack();
		dialog.setVisible(true);
		
		// Calls raport() once setVisible returns, the same call used after a successful invoice.
		raport();
	}

	/**
	 * Flips the flag on every loaded row, hidden or not, then redraws the whole table.
	 */
	private void invertSelection() {
		for (int i = 0; i < data.size(); i++) {
			CazariBean cb = (CazariBean) data.elementAt(i);
			cb.setSelected(!cb.isSelected());
		}
		tm.fireTableDataChanged();
	}
	
	private void clearSelection() {
		for (int i = 0; i < data.size(); i++) {
			CazariBean cb = (CazariBean) data.elementAt(i);
			cb.setSelected(false);
		}
		tm.fireTableDataChanged();
	}
	
	/**
	 * Invoices the checked rows as one group for one company. It uses the two Hashtables as sets
	 * to count the distinct group ids and company ids among the checked rows.
	 */
	private void factureazaSelectate() {
		if (userLoggedIn == null) {
			DialogUtils.errorDialog(parent, LangRoAll.neautentificat, LangRoAll.nuPotContinua);
			return;
		}
		Hashtable<Integer, Integer> idGrupUnic = new Hashtable<Integer, Integer>();
		Hashtable<Integer, Integer> idSocietateAgentie = new Hashtable<Integer, Integer>();
		Vector<CazariBean> selectate = new Vector<CazariBean>();
		for (int i = 0; i < data.size(); i++) {
			CazariBean cb = (CazariBean) data.elementAt(i);
			if (cb.isSelected()) {
				int idGrup = cb.getIdGrup();
				idGrupUnic.put(idGrup, idGrup);
				idSocietateAgentie.put(cb.getIdSocietate(), cb.getIdSocietate());
				selectate.add(cb);
			}
		}
		
		// Checked rows from groups 7, 7 and 9 give two distinct ids, and the invoice is refused
		// here.
		if (idGrupUnic.size() > 1) {
			DialogUtils.errorDialog(parent, "Nu putem factura pe grupuri diferite ! Selectati un singur grup !", LangRoAll.nuPotContinua);
			return;
		}
		if (idSocietateAgentie.size() > 1) {
			DialogUtils.errorDialog(parent, "Camerele nu au aceeasi societate / agentie selectata ! Selectati o singura societate / agentie !", LangRoAll.nuPotContinua);
			return;
		}
		
		// With nothing checked, both sets are empty and the method ends here without a message.
		if (idGrupUnic.size() == 1) {
			// Exactly one key exists at this point, so taking the first of the values gives the
			// single group id.
			int idGrup = (Integer)(new Vector<Integer>(idGrupUnic.values())).get(0);			
			
			// numai cazatele sau checkout se pot pune
			for (CazariBean cazariBean : selectate) {
				// Every checked row must have status 4 or 5; a single row with another status
				// cancels the whole invoice.
				if (cazariBean.getStatus() != 4 && cazariBean.getStatus() != 5) {
					DialogUtils.errorDialog(parent, "Nu putem factura decat CAZATA sau CHECKOUT !", LangRoAll.nuPotContinua);
					return;
				}
			}
			
			if (idSocietateAgentie.size() == 1) {
				int idSoc = (Integer)(new Vector<Integer>(idSocietateAgentie.values())).get(0);
			
				if (selectate.size() > 0) {
					// The table reloads only when factureazaGrup reports success.
					if (RezervariLogic.getInstance().factureazaGrup(selectate, parent, userLoggedIn, idSoc)) {
						raport();
					}
				}
			}
		}
	}

	/**
	 * Column 11, the services column, has no comparator and falls to the default null.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return label_sorter;
			case 1:
				return perioada_sorter;
			case 2:
				return status_sorter;
			case 3:
				return tarif_sorter;
			case 4:
				return turist_sorter;
			case 5:
				return societate_sorter;
			case 6:
				return avans_sorter;
			case 7:
				return total_sorter;
			case 8:
				return platit_sorter;			
			case 9:
				return nefacturat_sorter;
			case 10:
				return neincasat_sorter;
			default:
				return null;
		}
	}

	/**
	 * Compares only the room name, ignoring case, so two rows for the same room compare as equal.
	 */
	private static Comparator label_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return lcv1.getCamera().compareToIgnoreCase(lcv2.getCamera());
		}
	};

	/**
	 * Orders by start date, and by stop date when two starts are equal.
	 */
	private static Comparator perioada_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			Date start1 = lcv1.getStart();
			Date start2 = lcv2.getStart();

			Date end1 = lcv1.getStop();
			Date end2 = lcv2.getStop();

			if (start1.before(start2)) {
				return -1;
			} else if (start1.after(start2)) {
				return 1;
			} else { // egaluri
				return end1.compareTo(end2);
			}
		}
	};

	private static Comparator status_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return lcv1.getStatusNume().compareToIgnoreCase(lcv2.getStatusNume());
		}
	};
	
	private static Comparator tarif_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return Double.compare(lcv1.getTarifValoare(), lcv2.getTarifValoare());
		}
	};

	private static Comparator turist_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return lcv1.getTurist().toString().compareToIgnoreCase(lcv2.getTurist().toString());
		}
	};
	
	/**
	 * Rows where both have a company sort by company name. Rows where neither has one fall back to
	 * the tourist order. A row without a company always comes after one that has one.
	 */
	private static Comparator societate_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;
			
			Client soc1 = lcv1.getSocietate();
			Client soc2 = lcv2.getSocietate();
			
			if (soc1 != null && soc2 != null) {
				return soc1.toString().compareToIgnoreCase(soc2.toString());
			} else if (soc1 == null && soc2 == null) {
				return turist_sorter.compare(o1, o2);
			} else if (soc1 == null) {
				return 1; // fara societate => la final
			} else {
				return -1;
			}
		}
	};

	private static Comparator avans_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return Double.compare(lcv1.getAvans(), lcv2.getAvans());
		}
	};
	
	private static Comparator total_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return Double.compare(lcv1.getTotal(), lcv2.getTotal());
		}
	};

	private static Comparator platit_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return Double.compare(lcv1.getTotalPlatit(), lcv2.getTotalPlatit());
		}
	};	
	
	private static Comparator nefacturat_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return Double.compare(lcv1.getTotalNefacturat(), lcv2.getTotalNefacturat());
		}
	};	
	
	private static Comparator neincasat_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			CazariBean lcv1 = (CazariBean) o1;
			CazariBean lcv2 = (CazariBean) o2;

			return Double.compare(lcv1.getTotalNeincasat(), lcv2.getTotalNeincasat());
		}
	};

	/**
	 * Returns the receptionist now logged in through this panel, or null after logout or before
	 * any login.
	 */
	public User getUserLoggedIn() {
		return userLoggedIn;
	}
}
