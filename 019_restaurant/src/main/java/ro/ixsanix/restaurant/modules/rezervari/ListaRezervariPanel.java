/*
 * Shows reservations as a grid with one row per ReservationDraft, filtered by location, client and
 * status; after a name column and two editable flag columns (Defecta, Murdara) there is one column
 * per TimeSlot of the chosen period. On each query, buildCriteria turns the period and combos into
 * a criteria map. getResult then rebuilds the column layout from the slots, swaps in a new table
 * model, renderer and mouse listener, and asks ReservationManager for the rows. Each row's items
 * line up with slot columns at offset 3, and reservationColumns is shared by getResult, the mouse
 * listener and moveReservation. Mouse actions mark rows for a new reservation, open an edit or
 * delete menu, or drag a cell to move or extend a reservation; a move, extension or deletion that
 * goes through re-runs the query with raport(). buildCustomParamsPanel and buildTotalPanel create
 * the combos and label that doStuff, buildCriteria and refreshTotalPanel read, so they must run
 * first.
 */
package ro.ixsanix.restaurant.modules.rezervari;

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
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.PeriodOnlyNoTimeDateSelector;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * The table, tm, data, dateSelector and customParamsPanel used below are inherited from
 * AbstractReportPanel. The print, preview and Excel hooks here only show a not-implemented error.
 */
public class ListaRezervariPanel extends AbstractReportPanel implements CleanupRequired {

	/**
	 * Created in buildCustomParamsPanel and filled in doStuff; only a Location selection adds a
	 * location filter.
	 */
	private JComboBox locationCombo;
	/**
	 * Filterable client picker backed by clientModel; only a Client selection adds a client
	 * filter.
	 */
	private XComboBox clientCombo;
	private RestLogic restLogic;
	/**
	 * Human-readable copy of the active filters, kept in step with the criteria map by
	 * buildCriteria.
	 */
	private Hashtable criteriaLabels = new Hashtable();
	/**
	 * Static, so the layout is shared by every instance; getResult replaces both arrays on each
	 * query and buildTableModel reads them.
	 */
	private static String[] columnNames = new String[] { " " };
	private static Class[] columnClasses = new Class[] { String.class };
	private JLabel totalLabel;
	private FilterableComboBoxModel clientModel;	
	private JComboBox statusCombo;
	
	// links
	RezervariPanel rezervariPanel;
	/**
	 * TimeSlot list from the last query; index k matches table column k + 3 and each row's items
	 * index k.
	 */
	Vector reservationColumns;
	/**
	 * Kept so the next query can detach the previous listener before attaching a new one.
	 */
	private MouseListener tableMouseListener;
	
	public ListaRezervariPanel(RezervariPanel op) {
		super();
		this.restLogic = RestLogic.getInstance();
		this.rezervariPanel = op;
	}

	/**
	 * Builds the query map from the period and filter combos, and updates criteriaLabels to match.
	 */
	public Hashtable buildCriteria(Date from, Date to) {
		
		Hashtable map = new Hashtable();
		// The period runs from noon of the first day to just before noon of the last, e.g. from
		// the 10th to the 12th gives 10th 12:00:00.000 to 12th 11:59:59.999.
		Date start = DateUtils.setTimeToDate(from, 12, 0, 0, 0);
		Date stop = DateUtils.setTimeToDate(to, 11, 59, 59, 999);
		map.put(Constants.START_KEY, start);
		map.put(Constants.STOP_KEY, stop);
		criteriaLabels.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		criteriaLabels.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		
		// When no Location is selected the label entry is removed too, so a previous query's
		// location label does not linger.
		Object location = locationCombo.getSelectedItem();
		if (location instanceof Location) {
			map.put(Constants.LOCATIE_KEY, location);
			criteriaLabels.put(Constants.LOCATIE_KEY, location);
		} else {
			criteriaLabels.remove(Constants.LOCATIE_KEY);
		}
		
		Object client = clientCombo.getSelectedItem();
		if (client instanceof Client) {
			map.put(Constants.CLIENT_KEY, client);
			criteriaLabels.put(Constants.CLIENT_KEY, client);
		} else {
			criteriaLabels.remove(Constants.CLIENT_KEY);
		}
		
		// Maps the status text to a numeric code: Rezervari 2, Sosiri 3, Cazari 4, Checkout 5,
		// Istoric 6; any other non-all text falls back to 1.
		if (ComboUtils.anythingButAllSelected(statusCombo)) {
			int statusCode = 1;
			String statusText = (String)statusCombo.getSelectedItem();
			if (statusText.equalsIgnoreCase("Cazari")) {
				statusCode = 4;
			} else if (statusText.equalsIgnoreCase("Rezervari")) {
				statusCode = 2;
			} else if (statusText.equalsIgnoreCase("Sosiri")) {
				statusCode = 3;
			} else if (statusText.equalsIgnoreCase("Checkout")) {
				statusCode = 5;
			} else if (statusText.equalsIgnoreCase("Istoric")) {
				statusCode = 6;
			} 
			map.put(ReservationManager.STATUS_KEY, new Integer(statusCode));
			criteriaLabels.put(ReservationManager.STATUS_KEY, statusText);
		} else {
			criteriaLabels.remove(ReservationManager.STATUS_KEY);
		}
	
		

		return map;
	}
	
	/**
	 * (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#printReport()
	 */
	public void printReport() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
	}

	/**
	 * (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#printPreview()
	 */
	public void printPreview() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
	}

	/**
	 * (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getResult(java.util.Hashtable)
	 */
	public Vector getResult(Hashtable criteria) {
		// Rebuilds the column layout for the queried period, then returns the grid rows from
		// ReservationManager.
		reservationColumns = ReservationManager.buildTimeSlots((Date)criteria.get(Constants.START_KEY), (Date)criteria.get(Constants.STOP_KEY));
		
		// change the model
		columnNames = new String[reservationColumns.size() + 3]; // hack pentru murdara si defecta
		columnNames[0] = " ";
		columnNames[1] = "Defecta";
		columnNames[2] = "Murdara";
		for (int i = 0; i < reservationColumns.size(); i++) {
			TimeSlot slot = (TimeSlot)reservationColumns.elementAt(i);
			columnNames[i + 3] = slot.getLabel();
		}
		
		// The two flag columns are Boolean so the table shows them as checkboxes; every other
		// column is a String.
		columnClasses = Utils.getStringClass(reservationColumns.size() + 3);
		columnClasses[1] = Boolean.class;
		columnClasses[2] = Boolean.class;
		replaceTableModel();
		
		// The renderer must be set after the model is replaced, since it goes onto the table's
		// current columns.
		applyCellRenderer(table, new ReservationCellRenderer(tm));

		// This runs on every query, so the previous mouse listener is removed before a new one
		// is added.
		addTableMouseListener();
		return ReservationManager.getInstance().buildTableGrid(criteria, reservationColumns);
	}
	
	/**
	 * Sets the renderer on every column except the two flag columns, which keep the table's
	 * default Boolean rendering; columns are matched by header text.
	 */
	private void applyCellRenderer(JTable table, DefaultTableCellRenderer cellRenderer) {
		// add cell renderer
		Enumeration cols = table.getColumnModel().getColumns();
		while (cols.hasMoreElements()) {
			TableColumn col = (TableColumn)cols.nextElement();
			if (col.getHeaderValue().equals("Defecta") || col.getHeaderValue().equals("Murdara"))
				continue;
			col.setCellRenderer(cellRenderer);
		}
	}	

	/**
	 * (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#writeExcel(java.io.File)
	 */
	public void writeExcel(File file) {
		DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
	}

	/**
	 * (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getName()
	 */
	@Override
	public String getName() {
		return "Filtru";
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildTableModel()
	 */
	public AbstractTM buildTableModel() {
		// Each row object is a ReservationDraft; slot column col reads item col - 3, so the row's
		// items must be at least as many as the slots.
		tm = new AbstractTM(columnNames, columnClasses, new TmInterface() {
			public Object getValueAt(int row, int col, Vector data) {
				ReservationDraft reservation = (ReservationDraft)data.elementAt(row);
				
				switch (col) {
					case 0: return reservation.getName();
					case 1: return new Boolean(reservation.isLocked());
					case 2: return new Boolean(reservation.isPrinted());
					default : {
						Reservation cell = (Reservation)reservation.getItems().get(col - 3);
						StringBuffer buf = new StringBuffer();
						// Notes are wrapped in HTML with font size +1 so the cell shows them
						// enlarged.
						buf.append("<html><font size = \"+1\">");
						buf.append(cell.getNotes());
						buf.append("</font></html>");
						return buf.toString();
					}
				}
			}

			public boolean isCellEditable(int row, int col) {
				// Only the two flag columns can be edited; the name and slot cells are read-only.
				if (col == 1 || col == 2)
					return true;
				return false;
			}
			
			// Writes a flag both to the row object and, through RestLogic, by the row's
			// getPersonCount value, then repaints only that cell.
			public void setValueAt(Object object, int row, int col, Vector data) {
				ReservationDraft res = (ReservationDraft)data.elementAt(row);
				switch (col) {
					case 1: {
						boolean defect = ((Boolean)object).booleanValue();
						res.setLocked(defect);
						// set defect status
						RestLogic.getInstance().setCameraDefecta(res.getPersonCount(), defect);
						tm.fireTableCellUpdated(row, col);
						break;
					}
					case 2: {
						boolean murdar = ((Boolean)object).booleanValue();
						res.setPrinted(murdar);
						// set cleaning status
						RestLogic.getInstance().setCameraMurdara(res.getPersonCount(), murdar);
						tm.fireTableCellUpdated(row, col);
						break;
					}
					default: break;
				}
			}
			
		});
		return tm;
	}
	
	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getComparatorForColumn(int)
	 */
	public Comparator getComparatorForColumn(int ix) {
		// Returning null for every column gives the report no column comparator.
		return null;
	}

	/**
	 * Bottom bar: the totals label followed by action buttons laid left to right by advancing
	 * gridx.
	 */
	public JPanel buildTotalPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 0;
		constraints.gridx = 0;
		totalLabel = new JLabel("");
		panel.add(totalLabel, constraints);
		final ListaRezervariPanel owner = this;
		constraints.gridx++;
		JButton addRoom = new JButton("Rezervare noua");
		addRoom.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				// Works on the rows marked by right-clicking the name column; with none marked it
				// shows an error instead.
				Vector reservations = getCheckedReservations();
				if (reservations == null || reservations.size() <= 0) {
					DialogUtils.errorDialog((JComponent) owner, "Selectati cel putin o camera", LangRoAll.nuPotContinua);
				} else {
					// The new reservation is offered from now until one day later.
					Date start = new Date();
					Date stop = DateUtils.advanceOneDay(start);
					rezervariPanel.showEditForPeriod(reservations, start, stop);
				}
			}
		});
		panel.add(addRoom, constraints);
		
		// This button is only added when the configuration flag enables it.
		if (VpConfig.getInstance().hotelShowInchidereZiHotelieraButton) {
			constraints.gridx++;
			JButton inchidere = new JButton("Inchidere zi hoteliera");
			inchidere.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt) {
					if (DialogUtils.confirmDialog(rezervariPanel, "Inchidem ziua hoteliera", LangRoAll.confirmare)) {
						ReservationManager.getInstance().refreshStatusesView(rezervariPanel, 
								VpConfig.getInstance().hotelAddProductAtInchidereZiHoteliera);
					}
				}
			});
			panel.add(inchidere, constraints);
		}
		
		constraints.gridx++;
		JButton serviceList = new JButton("Lista servicii");
		serviceList.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				if (DialogUtils.confirmDialog(rezervariPanel, "Tiparim lista servicii", LangRoAll.confirmare)) {
					ReservationManager.getInstance().printOccupancyReport(rezervariPanel);
				}
			}
		});
		panel.add(serviceList, constraints);
		
		return panel;
	}

	/**
	 * Legend at grid column 0 spanning three rows, with label and field pairs for location, client
	 * and status in columns 1 and 2.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridheight = 3;
		// Legend names and colors are paired by index, so both arrays must keep the same length
		// and order.
		String[] curves = new String[] {"Libera", "Rezervari", "Sosiri", "Cazari", "Checkout", "Istoric"};
		Color[] colors =  new Color[] {Color.WHITE, Color.BLUE, Color.GREEN, Color.ORANGE, Color.RED, Color.LIGHT_GRAY};
		panel.add(new Legenda(curves, colors, 2), constraints);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridheight = 1;
		constraints.gridy = 0;
		constraints.gridx = 1;
		panel.add(new JLabel(LangRoAll.locatie), constraints);
		constraints.weightx = 1;
		constraints.gridx++;
		locationCombo = new JComboBox();
		panel.add(locationCombo, constraints);
		constraints.gridx = 1;
		constraints.gridy++;
		constraints.weightx = 0;
		panel.add(new JLabel(LangRoAll.client), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		clientModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
		clientCombo = new XComboBox(clientModel, true);
		// The prototype value only sets the combo's preferred width.
		clientCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		clientCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent evt) {
				// Selecting all text on focus lets a new client search replace the old one in a
				// single typing pass.
				clientCombo.selectAllText();
			}
			public void focusLost(FocusEvent evt) {
				// nothing
			}
		});
		panel.add(clientCombo, constraints);
		constraints.gridx = 1;
		constraints.gridy++;
		constraints.weightx = 0;
		panel.add(new JLabel(LangRoAll.status), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		statusCombo = new JComboBox();
		panel.add(statusCombo, constraints);
				
		return panel;
	}

	/**
	 * (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#doStuff()
	 */
	public void doStuff() {
		Date now = new Date();
		// Default period starts three days ago at noon and lasts 14 days, e.g. now on the 20th
		// gives the 17th 12:00 to the 31st 12:00.
		Date start = DateUtils.addDaysToDate(DateUtils.setTimeToDate(now, 12, 0, 0, 0), -3);
		Date stop = DateUtils.addDaysToDate(start, 14);
		dateSelector.setStartDate(start);
		dateSelector.setStopDate(stop);
		dateSelector.selectPeriod();
		
		ComboUtils.replaceItemsForCombo(locationCombo,restLogic.getLocations(2),true);

		ClientLogic logic = ClientLogic.getInstance();
		// Two listeners, registered with ids 42 and 41, both reload the client model when client
		// data changes.
		logic.addListener(new EventListener(){
			public String getName() {
				return "FiltruMese_persJuridice";
			}
			public void dataChanged() {
				clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
			}
		}, 42);
		logic.addListener(new EventListener(){

			public String getName() {
				return "FiltruMese_persFizice";
			}

			public void dataChanged() {
				clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
			}
			
		}, 41);
		// Loads the current client list at once instead of waiting for a change event.
		clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
		
		this.setFocusable(true);
		customParamsPanel.setFocusCycleRoot(true);
		
		// The first entry is the all option; the other texts must match those tested in
		// buildCriteria to get their codes.
		statusCombo.addItem("All");
		statusCombo.addItem("Rezervari");
		statusCombo.addItem("Sosiri");
		statusCombo.addItem("Checkout");
		statusCombo.addItem("Cazari");
		statusCombo.addItem("Istoric");		
	}
	
	public void cleanup() {
		// nothing
	}
	
	/**
	 * Returns the rows whose confirmed flag was toggled on from the name column; an empty Vector
	 * when none are marked.
	 */
	public Vector getCheckedReservations() {
		Vector ret = new Vector();
		for(java.util.Iterator iter = data.iterator(); iter.hasNext();) {
			ReservationDraft reservation = (ReservationDraft)iter.next();
			if (reservation.isConfirmed()) {
				ret.add(reservation);
			}
		}
		return ret;
	}
	
	/**
	 * Counts marked and total rows and sums getTableId over each, e.g. values 2, 3, 1 with the
	 * first two marked give "Camere: 2 / 3 ; Locuri: 5 / 6".
	 */
	public void refreshTotalPanel() {
		int checkedSpaces = 0;
		int checkedRooms = 0;
		int totalSpaces = 0;
		int totalRooms = 0;
		for(java.util.Iterator iter = data.iterator(); iter.hasNext();) {
			ReservationDraft reservation = (ReservationDraft)iter.next();
			if (reservation.isConfirmed()) {
				checkedSpaces += reservation.getTableId();
				checkedRooms++;
			}
			totalSpaces += reservation.getTableId();
			totalRooms++;
		}
		totalLabel.setText("Camere: "+ checkedRooms + " / " + totalRooms + " ; Locuri: " + checkedSpaces + " / " + totalSpaces );
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getDateSelector()
	 */
	public DateSelectorInterface getDateSelector() {
		// A new selector object is returned on every call.
		return new PeriodOnlyNoTimeDateSelector();
	}	
	
	/*
	 * For drag & drop.
	 */
	private void addTableMouseListener() {
		if (tableMouseListener != null) {
			table.removeMouseListener(tableMouseListener);
		}
		// A left press on a slot records the drag source; the matching left release on a slot
		// performs the move.
		tableMouseListener = new MouseListener() {
			/*
			 * Drag and drop.
			 */
			boolean dragging = false;
			int dragRow;
			int dragColumn;
			ReservationDraft dragSource;
			ReservationDraft dropTarget;
			Reservation dragSourceCell;
			Reservation dropTargetCell;
			Date dragSourceDate;
			Date dropTargetDate;
		
			public void mouseClicked(MouseEvent evt) {
				// do nothing
			}
	
			public void mouseEntered(MouseEvent evt) {
				// do nothing
			}
	
			public void mouseExited(MouseEvent evt) {
				// do nothing
			}
	
			public void mousePressed(MouseEvent evt) {
				JTable table = (JTable)evt.getSource();
				Point p = evt.getPoint();
	
				// rowAtPoint gives -1 below the last row, so such presses are ignored.
				final int rowIndex = table.rowAtPoint(p);
				if(rowIndex == -1) {
					return; // click nu e pe celula
				}
				int columnIndex = table.columnAtPoint(p);
				int modifiers = evt.getModifiers();
				ReservationDraft reservation;
				// Middle or right press on the name column flips the row's mark, then updates the
				// totals and repaints that row.
				if (columnIndex == 0 && ((modifiers & InputEvent.BUTTON2_MASK) > 0 || (modifiers & InputEvent.BUTTON3_MASK) > 0)) {
					reservation = (ReservationDraft)tm.getObjectAt(rowIndex);
					if (reservation.isConfirmed()) {
						reservation.setConfirmed(false);
					} else {
						reservation.setConfirmed(true);
					}
					refreshTotalPanel();
					tm.fireTableRowsUpdated(rowIndex, rowIndex);
				} else if (columnIndex >= 3 && ((modifiers & InputEvent.BUTTON2_MASK) > 0 || (modifiers & InputEvent.BUTTON3_MASK) > 0)) {
					// meniul pe dreapta
					JPopupMenu menu = new JPopupMenu();
					// Middle or right press on a slot cell opens a menu; cells whose position is 1
					// get no menu.
					reservation = (ReservationDraft)data.elementAt(rowIndex);
					final Reservation cell = (Reservation)reservation.getItems().get(columnIndex - 3);
					final ReservationDraft draft = reservation;
					if (cell.getPosition() == 1)
						return;
					final JMenuItem menuItem = new JMenuItem(LangRoAll.modifica);
					menu.add(menuItem);
					menuItem.addActionListener(new java.awt.event.ActionListener(){
						public void actionPerformed(java.awt.event.ActionEvent evt) {
							menu.setVisible(false);
							Vector reservations = new Vector();
							reservations.add(draft);
							if (reservations != null && reservations.size() > 0) {
								rezervariPanel.showEditForReservation(reservations, cell);
							}
						}
					});
					// Delete is offered for position 2 always, and for positions 3 and 4 only when
					// the matching configuration flag is on.
					if ((cell.getPosition() == 2) 
							|| (VpConfig.getInstance().allowStergereRezervareCuAvans && cell.getPosition() == 3)
							|| (VpConfig.getInstance().allowStergereRezervareCuCazare && cell.getPosition() == 4)) {
						final JMenuItem menuItem2 = new JMenuItem(LangRoAll.sterge);
						menu.add(menuItem2);
						menuItem2.addActionListener(new java.awt.event.ActionListener(){
							public void actionPerformed(ActionEvent evt) {
								menu.setVisible(false);
								if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Stergem aceasta rezervare", LangRoAll.confirmare)) {
									User user = null;
									// When a password is required and the admin login returns no
									// user, the deletion stops with an error; otherwise the
									// reservation is cancelled and the grid reloaded.
									boolean needUserAndPassword = VpConfig.getInstance().passwordForStergereRezervare;
									if (needUserAndPassword) {
										user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true);
									}
									if (user == null && needUserAndPassword) {
										DialogUtils.errorDialog(GuiUtils.currentFrame, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
									} else {
										ReservationManager.getInstance().cancelReservation(cell.getReservationId(), user, draft, cell);
										raport();
									}
								}
							}
						});
					}
					// The invoker is set to the table so the popup is tied to it.
					menu.setInvoker(ListaRezervariPanel.this.table);
					menu.show(evt.getComponent(), evt.getX(),  evt.getY());
				} else if (columnIndex >= 3 && (modifiers & InputEvent.BUTTON1_MASK) > 0) {
					// start dragging
					System.out.println("Mouse pressed drag " + "rowIndex: " + rowIndex + " columnIndex: " + columnIndex);
					// The source date is the begin of the pressed slot; the drop later uses the
					// end of the released slot.
					dragRow = rowIndex;
					dragColumn = columnIndex;
					dragging = true;
					reservation = (ReservationDraft)data.elementAt(rowIndex);
					Reservation cell = (Reservation)reservation.getItems().get(columnIndex - 3);
					
					dragSource = reservation;
					dragSourceCell = cell;
					dragSourceDate = ((TimeSlot)reservationColumns.get(columnIndex - 3)).getBegin();
				}
			}

			// Ends the drag on every release and moves the reservation only if the release is a
			// left-button one over a slot column of a row.
			public void mouseReleased(MouseEvent evt) {
				JTable table = (JTable)evt.getSource();
				Point p = evt.getPoint();
	
				int rowIndex = table.rowAtPoint(p);
				// Every release ends the drag; only a release on a slot column drops it.
				boolean wasDragging = dragging;
				dragging = false;
				if(rowIndex == -1) {
					return; // click nu e pe celula
				}
				int columnIndex = table.columnAtPoint(p);
				int modifiers = evt.getModifiers();
				ReservationDraft reservation;
				if (columnIndex >= 3 && (modifiers & InputEvent.BUTTON1_MASK) > 0) {
					System.out.println("Mouse released drop " + "rowIndex: " + rowIndex + " columnIndex: " + columnIndex);
					// A release with no matching left press on a slot is ignored.
					if (!wasDragging) {
						return;
					}
					reservation = (ReservationDraft)data.elementAt(rowIndex);
					Reservation cell = (Reservation)reservation.getItems().get(columnIndex - 3);
					dropTarget = reservation;
					dropTargetCell = cell;
					dropTargetDate = ((TimeSlot)reservationColumns.get(columnIndex - 3)).getEnd();
					
					// After the move all drag fields are cleared so the next drag starts from a
					// clean state.
					moveReservation(dragSourceCell, dragSource, dropTargetCell, dropTarget, dragSourceDate, dropTargetDate);
					
					dragging = false;
					dragSourceCell = null;
					dragSource = null;
					dropTargetCell = null;
					dropTarget = null;
					dragSourceDate = null;
					dropTargetDate = null;
				}
			}
		};
		table.addMouseListener(tableMouseListener);
	}
	
	/**
	 * @param dragSourceCell
	 * @param dragSource
	 * @param dropTargetCell
	 * @param dropTarget
	 */
	final void moveReservation(Reservation dragSourceCell, 
							   ReservationDraft dragSource, 
							   Reservation dropTargetCell, 
							   ReservationDraft dropTarget, 
							   Date dragSourceDate,
							   Date dropTargetDate) {

		// one click in aceeasi camera pe prima celula de la intrare (maine)
		if (dragSource == dropTarget && dragSourceCell.getPosition() == 1) {
			// For a position 1 cell dropped in its own row, the edit form gets the source slot
			// begin to the target slot end as its period.
			Vector reservations = new Vector();
			reservations.add(dragSource);
			rezervariPanel.showEditForPeriod(reservations, dragSourceDate, dropTargetDate);
			return;
		}
		
		// The reservation's products are fetched once and passed to updateReservation unchanged,
		// so a move or extension keeps them.
		int reservationId = dragSourceCell.getReservationId();
		Vector reservationProducts = ReservationManager.getInstance().getReservationProducts(reservationId);
		Vector drafts = new Vector();
		drafts.add(dropTarget);

		switch (dragSourceCell.getPosition()) {
			
			// deplasam o rezervare stare rezervare sau avans intr-o alta camera (pe un anumit interval)
			case 2:
			case 3:
				// The new start is one day before the drop slot's end and the length is kept, e.g.
				// a two-day reservation dropped on a slot ending the 15th 12:00 becomes the 14th
				// 12:00 to the 16th 12:00.
				Timestamp newStart = new Timestamp(dropTargetDate.getTime());
				Timestamp newStartDay = new Timestamp(DateUtils.addDaysToDate(newStart, -1).getTime());
				Timestamp newStop = new Timestamp(newStartDay.getTime() + 
						(((Timestamp)dragSourceCell.getStop()).getTime() - ((Timestamp)dragSourceCell.getStart()).getTime()));
				// The overlap check runs against the target row and excludes this reservation's
				// own id; any conflict is shown as HTML and nothing changes.
				String err = ReservationManager.getInstance().checkOverlaps(drafts, newStartDay, newStop, reservationId, "<br><li>");
				if (err != null) {
					DialogUtils.htmlOKDialog(rezervariPanel, err, LangRoAll.nuPotContinua);
					return;
				}
				// The target row's getPersonCount value is passed, which is how the reservation
				// reaches the other row; the other fields come from the dragged cell.
				ReservationManager.getInstance().updateReservation(reservationId, newStartDay, newStop, 
						dragSourceCell.getClient().getId(), dragSourceCell.getWaiterId(), 
						dragSourceCell.getTableId(), reservationProducts, false, -1, dropTarget.getPersonCount(), false,
						dragSourceCell.getSex());
				raport();
				break;
				
			default: break;
		}

		// deplasam o rezervare stare cazat cu o camera (pe un anumit interval)
		switch (dragSourceCell.getPosition()) {
		// Positions 2 and 3 already handled above never match here, so at most one of the two
		// switches acts.
		case 4:
		case 5:
			if (dragSource != dropTarget)
				break;
			// find the first cell of the dragged reservation
			Vector items = dragSource.getItems();
			Reservation dragReservation = (Reservation)items.get(0);
			int i = 0;
			for (i = 0; i < items.size(); i++) {
				Reservation res = (Reservation)items.elementAt(i);
				if (res.getReservationId() == reservationId) {
					break;
				}
			}
			// default
			Reservation endReservation = null;
			for(int j = i; j < items.size(); j++) {
				Reservation res = (Reservation)items.elementAt(j);
				if (res.getReservationId() != reservationId) {
					dragReservation = endReservation;
					break;
				}
				endReservation = res;
			}
			// check if the drag is the last reservation for that day (no matter if cazat or checkout)
			if (!(dragReservation == dragSourceCell)) {
				// only last reservation may be modified
				System.out.println("drag nothing to do 2");
				break;
			}
			// Only a later stop is accepted: a drop at or before the current stop leaves the
			// reservation as is.
			if (!dragReservation.getStop().before(dropTargetDate)) {
				break;
			} 
			// The new stop is one millisecond before the drop slot's end, e.g. a slot ending the
			// 18th 12:00 gives 11:59:59.999 that day.
			Timestamp newArrivalStop = new Timestamp(dropTargetDate.getTime() - 1);
			String error = ReservationManager.getInstance().checkOverlaps(drafts, dragSourceCell.getStart(), newArrivalStop, reservationId, "<br><li>");
			if (error != null) {
				// no room for extending
				DialogUtils.htmlOKDialog(rezervariPanel, error, LangRoAll.nuPotContinua);
				return;
			}
			// The start stays as it was; only the stop moves, and the grid is reloaded afterwards.
			ReservationManager.getInstance().updateReservation(reservationId, dragSourceCell.getStart(), newArrivalStop, 
					dragSourceCell.getClient().getId(), dragSourceCell.getWaiterId(), 
					dragSourceCell.getTableId(), reservationProducts, false, -1, dropTarget.getPersonCount(), false,
					dragSourceCell.getSex());
			raport();
			break;
			
		default: break;
		}		

	}	
}
