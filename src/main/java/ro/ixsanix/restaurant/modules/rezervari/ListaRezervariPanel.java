/*
 * Shows a grid of rooms against dates for hotel reservations and stays, filtered by period,
 * location, client and status, and opens the dialogs that change them. buildCriteria turns the
 * filter controls into a criteria table. getResult then rebuilds the column headers from that
 * period's date intervals, swaps in a new table model, renderer and mouse listener, and loads one
 * row per room. The edit, check-in and add methods, and the successful branches of dragAndDrop,
 * call raport afterwards so the grid reloads. doStuff fills combos that buildCustomParamsPanel
 * creates, so it must run after that panel exists.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.io.File;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.hotel.EditRezervarePanel;
import ro.ixsanix.restaurant.gui.hotel.HotelCamerePanel;
import ro.ixsanix.restaurant.gui.hotel.HotelOrder;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.PeriodOnlyNoTimeDateSelector;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ListaRezervariPanel extends AbstractReportPanel implements CleanupRequired {
	private JComboBox locatii;
	private JComboBox status;
	XComboBox clienti;
	private RestLogic logic;
	/**
	 * Human-readable copies of the active filters. A filter that is cleared is removed here too,
	 * so a value from an earlier query does not linger.
	 */
	private Hashtable printCriteria = new Hashtable();
	/**
	 * Static, so every instance shares it. getResult reassigns it, together with types, before the
	 * model is rebuilt, because buildTableModel reads both.
	 */
	private static String columns[] = new String[]{" "};
	private static Class[] types = new Class[]{String.class};
	private javax.swing.JLabel total;
	FilterableComboBoxModel clientsComboModel;
	JComponent parent;
	/**
	 * The Column intervals from the last getResult; they supply the headers and are passed on to
	 * the row query.
	 */
	Vector intervals;
	private RezervariPanel mainPanel;
	
	public ListaRezervariPanel(JComponent parent, RezervariPanel mainPanel) {
		logic = RestLogic.getInstance();
		this.parent = parent;
		this.mainPanel = mainPanel;
	}
	
	@Override
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable ret = new Hashtable();
		// The period runs from 12:00:00.000 on the start day to 11:59:59.999 on the stop day. For
		// example, picking the 3rd to the 5th gives 3rd 12:00 through 5th 11:59:59.999.
		Date start = DateUtils.setTimeToDate( startDate, 12,0,0,0 );
		Date stop  = DateUtils.setTimeToDate( stopDate, 11,59,59,999 );
		ret.put( Constants.START_KEY, start );
		ret.put( Constants.STOP_KEY, stop );
		printCriteria.put( LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format( start) );
		printCriteria.put( LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format( stop) );
		
		// Only a Location object becomes a filter; any other selection drops the location key from
		// both tables.
		Object locatie = locatii.getSelectedItem();
		if ( locatie instanceof Location ) {
			ret.put( Constants.LOCATIE_KEY, locatie);
			printCriteria.put( Constants.LOCATIE_KEY, locatie );
		} else {
			printCriteria.remove( Constants.LOCATIE_KEY );
		}
		
		// As with location, only a Client instance filters; typed text or any other item leaves
		// the client out.
		Object client = clienti.getSelectedItem();
		if ( client instanceof Client ) {
			ret.put( Constants.CLIENT_KEY, client);
			printCriteria.put( Constants.CLIENT_KEY, client );
		} else {
			printCriteria.remove( Constants.CLIENT_KEY );
		}
		
		// Maps the status name to the numeric status sent to the query. For example, "Sosiri"
		// gives 3 and "Istoric" gives 6, and a name matching none of them stays 1. These strings
		// must match the items doStuff adds.
		if (ComboUtils.anythingButAllSelected(status)) {
			int statusId = 1;
			String statusString = (String) status.getSelectedItem();
			if (statusString.equalsIgnoreCase("Cazari")) {
				statusId = 4;
			} else if (statusString.equalsIgnoreCase("Rezervari")) {
				statusId = 2;
			} else if (statusString.equalsIgnoreCase("Sosiri")) {
				statusId = 3;
			} else if (statusString.equalsIgnoreCase("Checkout")) {
				statusId = 5;
			} else if (statusString.equalsIgnoreCase("Istoric")) {
				statusId = 6;
			}
			ret.put(RezervariLogic.STATUS_KEY, statusId);
			printCriteria.put(RezervariLogic.STATUS_KEY, statusString);
		} else {
			printCriteria.remove(RezervariLogic.STATUS_KEY);
		}
		
		return ret;
	}

	@Override
	public void printReport() {
		DialogUtils.errorDialog( GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua );
	}

	@Override
	public void printPreview() {
		DialogUtils.errorDialog( GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua );
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		Vector ret;
		
		// The interval list depends only on the start and stop dates of the criteria, so the
		// columns follow the chosen period.
		intervals = RezervariLogic.getRezervariIntervals((Date) criteria.get( Constants.START_KEY), (Date) criteria.get( Constants.STOP_KEY ));
		
		// update columns
		columns = new String[intervals.size() + 3];
		columns[0] = " ";
		columns[1] = "Defecta";
		columns[2] = "Murdara";
		for ( int i=0; i<intervals.size(); ++i ) {
			Column col = (Column) intervals.elementAt(i);
			columns[i + 3] = col.getLabel();
		}
		// Columns 1 and 2 are typed Boolean so the JTable's default Boolean renderer draws them as
		// checkboxes. The rest stay String.
		types = Utils.getStringClass( intervals.size() + 3 );
		types[1] = Boolean.class;
		types[2] = Boolean.class;
		replaceTableModel();
		
		// update columns
		updateJTableColumns(table, new ListaCamereCellRenderer(tm));
		
		// The mouse listener from a previous query is replaced, so only one stays on the table.
		addMouseListeners();
		
		// Rows are fetched with the same intervals used for the headers, so each row's cells line
		// up with the date columns.
		ret = RezervariLogic.getInstance().getListaCamere( criteria, intervals );
		
		return ret;
	}

	/**
	 * Every column except the two checkbox columns gets the interval renderer. They are matched by
	 * header text, so renaming "Defecta" or "Murdara" in getResult must be mirrored here.
	 */
	private void updateJTableColumns(JTable table, DefaultTableCellRenderer cellRenderer) {
		Enumeration e = table.getColumnModel().getColumns();
		while ( e.hasMoreElements() ) {
			TableColumn column = (TableColumn) e.nextElement();
			if ( !column.getHeaderValue().equals( "Defecta" ) && !column.getHeaderValue().equals( "Murdara" ) ) {
				column.setCellRenderer(cellRenderer);
			}
		}
		GuiUtils.updateJTableColumnSize(table, new RezervariColumnSizeProvider(this));
	}

	@Override
	public void writeExcel(File file) {
		DialogUtils.errorDialog( GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua );
	}

	@Override
	public String getName() {
		return "Filtru";
	}

	@Override
	public AbstractTM buildTableModel() {
		// Built from the current static columns and types, and also stored in tm, which the cell
		// renderer receives in getResult.
		tm = new AbstractTM(columns, types, new ListaCamereTableModelAdapter(this));
		return tm;
	}

	@Override
	public JPanel buildTotalPanel() {
		// One row of controls: the total label, then the action buttons. The "Adauga cazari"
		// button appears only when the hotel configuration flag is set.
		JPanel panel = new JPanel( new GridBagLayout() );
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets( 2,2,2,2 );
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		gbc.gridy = 0;
		gbc.gridx = 0;
		total = new JLabel( "" );
		panel.add( total, gbc );
		
		// The same object as this; both constructors receive it twice.
		ListaRezervariPanel listaRezervariPanel = this;
		gbc.gridx++;
		JButton btn = new JButton( "Rezervare noua" );
		btn.addActionListener( new AddRezervationActionListener(this, listaRezervariPanel) );
		panel.add( btn, gbc );

		if (VpConfig.getInstance().hotelShowInchidereZiHotelieraButton) {
			gbc.gridx++;
			btn = new JButton("Adauga cazari");
			btn.addActionListener( new AddCazariZiHotelieraListener(this) );
			panel.add(btn, gbc);
		}
		
		gbc.gridx++;
		btn = new JButton( "Lista servicii" );
		btn.addActionListener( new PrintListaServiciiListener(this) );
		panel.add( btn, gbc );
		gbc.gridx++;		

		btn = new JButton( "Inchidere tura hoteliera" );
		btn.addActionListener( new CloseHotelTourAction(this, listaRezervariPanel) );
		panel.add( btn );
		return panel;
	}
	
	/**
	 * The edit panel gets its dialog and is initialized before the reservation and clicked cell
	 * are loaded into it. raport reloads the grid once setVisible returns.
	 */
	public void editRezervation(Vector calRez, ListaCamereCell listaCamereCell) {
		EditRezervarePanel panel = new EditRezervarePanel();
		JDialog dialog = DialogUtils.getJDialog( panel, GuiUtils.currentFrame, "Modifica rezervare", 1.5 );
		panel.setParent( dialog );
		panel.doStuff();
		panel.setToEdit( calRez, listaCamereCell );
		dialog.pack();
		dialog.setVisible( true );
		raport();
	}

	/**
	 * The room id of the row is used to look up its Table and the order currently open there.
	 * Without a logged-in user from the main panel it shows an error and opens nothing.
	 */
	public void editCazare(ListaCamereView view, ListaCamereCell listaCamereCell) {
		HotelCamerePanel hotelCamerePanel = new HotelCamerePanel( );
		HotelOrder dialog = new HotelOrder(RestLogic.getInstance(), hotelCamerePanel, VpConfig.getInstance(), TouchMain2.sectii);
		int idCamera = view.getIdCamera();
		Table table = RestLogic.getInstance().getTableById(idCamera);
		
		Order currOrder = RestLogic.getInstance().getOpenOrderAtTable(table);
		
		User getLoggedInUser = mainPanel.getLoggedInUser();
		if (getLoggedInUser == null) {
			DialogUtils.errorDialog(parent, LangRoAll.neautentificat, LangRoAll.nuPotContinua);
			return;
		}
		dialog.setTable(table, getLoggedInUser, currOrder);
		JDialog jDialog = DialogUtils.getJDialog(dialog, GuiUtils.currentFrame, "Modifica Cazare", 1.5);
		jDialog.pack();
		jDialog.setVisible( true );
		raport();
	}

	/**
	 * Same lookup as editCazare, plus one guard. If the room already has an open order whose
	 * current reservation is a different calendar entry than the clicked cell, check-in is
	 * refused. For example, an open stay for calendar 10 blocks checking in the cell of calendar
	 * 12 until it is checked out.
	 */
	public void checkIn(ListaCamereView view, ListaCamereCell listaCamereCell) {
		HotelCamerePanel hotelCamerePanel = new HotelCamerePanel( );
		HotelOrder dialog = new HotelOrder(RestLogic.getInstance(), hotelCamerePanel, VpConfig.getInstance(), TouchMain2.sectii); 
		int idCamera = view.getIdCamera();
		Table table = RestLogic.getInstance().getTableById(idCamera);

		Order currOrder = RestLogic.getInstance().getOpenOrderAtTable(table);

		User getLoggedInUser = mainPanel.getLoggedInUser();
		if (getLoggedInUser == null) {
			DialogUtils.errorDialog(parent, LangRoAll.neautentificat, LangRoAll.nuPotContinua);
			return;
		}
		
		if (currOrder != null) {
			RezervareBean rc = RezervariLogic.getInstance().getCurrentRezervareForOrder(currOrder.getId(), idCamera);
			if (rc.getIdCalendar() != listaCamereCell.getIdCalendar()) {
				DialogUtils.errorDialog(parent, "Exista deja o cazare pe camera "+ view.getLabel() + ". Faceti CheckOut intai", LangRoAll.nuPotContinua);
				return;
			}
		}

		dialog.setTable(table, getLoggedInUser, currOrder);
		dialog.setToEdit(listaCamereCell);
		JDialog jDialog = DialogUtils.getJDialog(dialog, GuiUtils.currentFrame, "Checkin", 1.5);
		jDialog.pack();
		jDialog.setVisible( true );
		raport();

	}
	
	/**
	 * calRez holds the room rows the reservation is for. dragAndDrop passes a single
	 * ListaCamereView, and the period is given by start and stop.
	 */
	public void addRezervation(Vector calRez, Date start, Date stop) {
		EditRezervarePanel panel = new EditRezervarePanel();
		JDialog dialog = DialogUtils.getJDialog( panel, GuiUtils.currentFrame, "Rezervare noua", 1.5 );
		panel.setParent( dialog );
		panel.doStuff();
		panel.newRezervation( calRez, start, stop );
		dialog.pack();
		dialog.setVisible( true );
		raport();
	}

	/**
	 * The legend spans three rows in grid column 0. Labels sit in column 1 and inputs in column 2,
	 * where weightx 1.0 gives the inputs the spare width. The legend colors follow the same order
	 * as the status names.
	 */
	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel( new GridBagLayout() );
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets( 2,2,2,2 );
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 3;
		panel.add( new Legenda(new String[]{"Libera", "Rezervari", "Sosiri", "Cazari", "Checkout", "Istoric"},
				new Color[]{ Color.WHITE, Color.BLUE, Color.GREEN, Color.ORANGE, Color.RED, Color.LIGHT_GRAY }, SwingConstants.LEFT ), gbc );
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		gbc.gridheight = 1;
		// 0 locatii_l | locatii
		// 1 clienti_l | clienti
		// 2 status_l | status
		gbc.gridy = 0;
		gbc.gridx = 1;
		panel.add( new JLabel( LangRoAll.locatie ), gbc );
		gbc.weightx = 1.0;
		gbc.gridx++;
		locatii = new JComboBox();
		panel.add(locatii, gbc);
		
		gbc.gridx = 1;
		gbc.gridy ++;
		gbc.weightx = 0.0;
		panel.add( new JLabel( LangRoAll.client ), gbc );
		gbc.gridx++;
		gbc.weightx = 1.0;
		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted()) ;
		clienti = new XComboBox( clientsComboModel, true );
		// The prototype string only fixes the combo's preferred width; it is never shown as an
		// item.
		clienti.setPrototypeDisplayValue( "111111111111111111111111111111111" );
		clienti.addFocusListener( new ClientFieldFocusListener(this) );
		panel.add( clienti, gbc );
		
		gbc.gridx = 1;
		gbc.gridy ++;
		gbc.weightx = 0.0;
		panel.add( new JLabel( LangRoAll.status ), gbc );
		gbc.gridx++;
		gbc.weightx = 1.0;
		status = new JComboBox();
		panel.add(status, gbc);
		
		return panel;
	}
	
	/**
	 * Collects the rows marked selected. With no data yet it returns an empty vector.
	 */
	public Vector getSelection() {
		Vector ret = new Vector();
		if ( data != null ) {
			for ( Iterator i= data.iterator(); i.hasNext(); ) {
				ListaCamereView view = (ListaCamereView) i.next();
				if ( view.isSelected() ) {
					ret.add( view );
				}
			}
		}
		return ret;
	}
	
	/**
	 * Unlike getSelection it reads data without a null check, so it is meant to run after a query.
	 * For example, rooms with 2, 3 and 4 places, the first two selected, give "Camere: 2 / 3 ;
	 * Locuri: 5 / 9".
	 */
	public void refreshTotalPanel() {
		int locuri = 0, camereSelectate = 0, camere = 0, locuriTotal = 0;
		for ( Iterator i= data.iterator(); i.hasNext(); ) {
			ListaCamereView v = (ListaCamereView) i.next();
			if ( v.isSelected() ) {
				locuri += v.getLocuri();
				camereSelectate ++;
			}
			locuriTotal += v.getLocuri();
			camere ++;
		}
		total.setText( "Camere: " + camereSelectate + " / "+ camere + " ; Locuri: "+locuri+ " / " + locuriTotal );
	}
	
	private void addMouseListeners()
	{
		// Only RezervariMouseListener instances are removed; any other listener on the table
		// stays.
		for (MouseListener l : table.getMouseListeners()) {
			if (l instanceof RezervariMouseListener) {
				table.removeMouseListener(l);
			}
		}
		table.addMouseListener(new RezervariMouseListener(this));
	}

	/**
	 * Dropping a status 1 cell back on its own row opens a new reservation for that room over
	 * start to stop. Status 2 and 3 cells are moved to the drop row and date. Status 4 and 5 stays
	 * can only have their end extended within the same row.
	 */
	final void dragAndDrop(ListaCamereCell dragCell, ListaCamereView fromView, ListaCamereCell dropCell, ListaCamereView toView, Date start, Date stop) {
		if (fromView == toView && dragCell.getStatus() == 1) {
			Vector vct = new Vector();
			vct.add(fromView);
			addRezervation(vct, start, stop);
			return ;
		}
		int idCalendar = dragCell.getIdCalendar(); // toti ar trebui sa aiba un loc in calendar.
		// The reservation's meal entries are read before the change and passed unchanged to
		// modificareRezervare.
		Vector mese = RezervariLogic.getInstance().getRezervariMeseViews( idCalendar );
		Vector criteria = new Vector();
		criteria.add( toView );
		// The target room, fetched as the room list that verificaRezervari checks for conflicts.
		Vector camere = RezervariLogic.getInstance().getCamere( criteria );
		String problem = null;
		switch (dragCell.getStatus()) {
		case 3: 
		case 2:
			// The new start is one day before the drop stop, and the original length is kept. For
			// example, a stay from the 10th 12:00 to the 13th 11:59:59 dropped with stop on the
			// 21st 12:00 becomes the 20th 12:00 to the 23rd 11:59:59.
			Timestamp noulStart = new Timestamp( stop.getTime() ); // punctul final
			noulStart = new Timestamp( DateUtils.addDaysToDate( noulStart,  - 1 ).getTime() );
			Timestamp noulStop = dragCell.getStop();
			Timestamp vechiulStart = dragCell.getStart();
			
			Timestamp newStop = new Timestamp( noulStart.getTime() + ( noulStop.getTime() - vechiulStart.getTime() ) );
			problem = RezervariLogic.getInstance().verificaRezervari(
					camere, noulStart, newStop, idCalendar, "<br><li>");
			// A conflict text is shown as an HTML list and nothing is changed. Otherwise the
			// reservation is saved on the target room with its other fields taken from the dragged
			// cell.
			if ( problem != null ) {
				DialogUtils.htmlOKDialog(parent, problem, LangRoAll.nuPotContinua );
			}								
			else {				
				RezervareBean rb = dragCell.getInfo();
				RezervariLogic.getInstance().modificareRezervare(idCalendar,
						noulStart, newStop, dragCell.getClient().getId(),
						dragCell.getIdProduct(), dragCell.getIdPromotion(), mese, false, -1,
						toView.getIdCamera(), false, dragCell.getSex(), rb.getIdOrder(), rb.getIdAgentie(),
						rb.getNumarPersoane(), (float) rb.getTarif(), rb.getIdGrup());
				raport();
					

			}
			
			break;
		}
		
		switch (dragCell.getStatus()) {
		case 4:
		case 5:
			// daca e aceiasi camera ii modific data
			if ( fromView == toView ) {
				ListaCamereView currView = fromView;
				Vector dataVct = currView.getData();
				
				// result starts at the row's first cell; it changes only when a cell of another
				// calendar entry follows the stay.
				ListaCamereCell result = (ListaCamereCell) dataVct.get( 0 );
				ListaCamereCell firstCell = null;
				ListaCamereCell currCell;
				int nextInd = 0;
				// Finds where this stay begins in the row; the next loop continues from that
				// index.
				for (nextInd=0; nextInd<dataVct.size(); nextInd++) {
					currCell = (ListaCamereCell) dataVct.elementAt(nextInd);
					if (currCell.getIdCalendar() == idCalendar) {
						firstCell = currCell;
						break;
					}
				}
				// the last cell of the stay, taken when the next cell belongs to another calendar entry
				ListaCamereCell lastCell = null;
				for (; nextInd<dataVct.size(); nextInd++) {
					currCell = (ListaCamereCell) dataVct.elementAt(nextInd);
					if (currCell.getIdCalendar() != idCalendar) {
						result = lastCell;
						break;
					}
					lastCell = currCell;
				}
				// Only a drag from the stay's last cell extends it.
				if (result == dragCell) {
					
					// modific data de sfarsit
					if (result.getStop().before(stop)) {
						// presupun ca daca idCalendar este acelasi atunci si cazarea e aia
						Timestamp newStop = new Timestamp( stop.getTime() - 1 );
						problem = RezervariLogic.getInstance().verificaRezervari(camere, dragCell.getStart(), newStop, idCalendar, "<br><li>");
						if ( problem != null ) {
							DialogUtils.htmlOKDialog(parent, problem, LangRoAll.nuPotContinua );
						} else {
							RezervareBean info = dragCell.getInfo();
							RezervariLogic.getInstance().modificareRezervare(idCalendar,
									dragCell.getStart(), newStop, dragCell.getClient().getId(),
									dragCell.getIdProduct(), dragCell.getIdPromotion(), mese, false, -1,
									toView.getIdCamera(), false, dragCell.getSex(), info.getIdOrder(), info.getIdAgentie(),
									info.getNumarPersoane(), (float) info.getTarif(), info.getIdGrup());
							raport();
						}
					}					
					
					
				} else {
					System.out.println("drag nothing to do 2");
				}
			}
			
			break;
		}
	}
	
	public void doStuff() {
		// The default period starts three days before today at 12:00 and lasts 14 days. Today the
		// 10th gives the 7th 12:00 to the 21st 12:00.
		Date start = DateUtils.addDaysToDate( DateUtils.setTimeToDate(new Date(), 12,0,0,0), -3 );
		Date stop = DateUtils.addDaysToDate( start, 14);
		dateSelector.setStartDate( start );
		dateSelector.setStopDate( stop );
		dateSelector.selectPeriod();
		// Fills the combos created in buildCustomParamsPanel, so that panel must already be built.
		ComboUtils.replaceItemsForCombo(locatii, logic.getLocations(2), true);
		ClientLogic clientLogic = ClientLogic.getInstance();
		clientLogic.addListener( new ClientsJuridiceFilterListener( this ), 42 );
		clientLogic.addListener( new ClientsFizicePickerListener(this), 41 );
		clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
		setFocusable( true );
		customParamsPanel.setFocusCycleRoot( true );
		// These texts are the ones buildCriteria compares to pick the numeric status.
		status.addItem("All");
		status.addItem("Rezervari");
		status.addItem("Sosiri");
		status.addItem("Checkout");
		status.addItem("Cazari");
		status.addItem("Istoric");
	}
	
	@Override
	public Comparator getComparatorForColumn( int _col ) {
		// Returns null for every column.
		return null;
	}

	@Override
	public void cleanup() {}

	public DateSelectorInterface getDateSelector() {
		// Returns a new selector on each call.
		return new PeriodOnlyNoTimeDateSelector();
	}

}
