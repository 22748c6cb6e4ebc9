/*
 * Swing panel for composing an event's list of served products. The user picks a client, a date
 * and a time, then adds lines of serving, product, price and quantity into a table whose model
 * itemsTm holds FestiveProductEntry rows. Every change to that row vector, whether through
 * addEntry, eraseEntry, setEveniment or saveEvent, is followed by updateTotals. updateTotals asks
 * FestiveLogic for total, cost and profit and caches them in the float fields that save and print
 * reuse. The three combos are refilled whenever the client, product or serving logic notifies the
 * listeners registered in init, and the back button hands control to the SwitchToList given to
 * setAction.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveEditPanel extends ReflectedJPanel{
	
	/**
	 * Shared singleton that supplies the event lines, the servings and the totals, and receives
	 * saved events through addEveniment.
	 */
	private FestiveLogic logic = FestiveLogic.getInstance();
	private JComboBox  clienti, produse, feluri;
	private JTextField pret, time, cantitate;
	private JButton adaugaProdus, salveaza, inapoi, print;
	private MDateEntryField data;
	private JLabel total, profit, cost;
	/**
	 * Last values from updateTotals. saveEvent stores them and printEvent prints totalFloat, so
	 * they must be recomputed after every row change.
	 */
	private float totalFloat, profitFloat, costFloat;
	/**
	 * Set by setAction. It must be set before the back button is pressed, because that button's
	 * handler calls it directly.
	 */
	private SwitchToList action;
	/**
	 * Event loaded by setEveniment and read only there. saveEvent does not use it and passes the
	 * current rows to addEveniment.
	 */
	private FestiveEntry eveniment;
	private AbstractTM itemsTm;

	/**
	 * Header order that both the table model and the print report index by, 0 to 4. Adding a
	 * column means updating both getValueAt switches and getColumnSize.
	 */
	public static final String []columns =
	{
	 	LangRoAll.servire,	
		LangRoAll.produs, 
		LangRoAll.cantitate,
		LangRoAll.pret,
		LangRoAll.valoare
	};
	
	public FestiveEditPanel(){
		init();
	}
	
	/**
	 * Empty here, because the constructor builds the UI.
	 */
	public void doStuff() {
	
	}
	
	/**
	 * Loads the stored lines of the event by idEvent, selects the client found by idClient, sets
	 * the date from the event's timestamp and enables the back button; the time field keeps its
	 * current text. After updateTotals recomputes the cached floats from the loaded lines, the
	 * three labels are overwritten with the totals stored on the event, so the labels show those
	 * stored values while save and print use the recomputed ones.
	 */
	public void setEveniment(FestiveEntry ev){
		this.eveniment = ev;
		Vector items = logic.getDataForEveniment(eveniment.getIdEvent());
		itemsTm.refresh(items);
		updateTotals();
		inapoi.setEnabled(true);
		total.setText(Utils.getString2Decimals(eveniment.getTotal()));
		profit.setText(Utils.getString2Decimals(eveniment.getProfit()));
		cost.setText(Utils.getString2Decimals(eveniment.getCost()));
		clienti.setSelectedItem(ClientLogic.getInstance().getClientById(eveniment.getIdClient()));
		data.setValue(eveniment.getData());
	}
	
	
	
	public void setAction(SwitchToList action) {
		this.action = action;
	}
	
	/**
	 * The three combos and itemsTm must exist before getTopPanel runs, because the sub-panel
	 * builders add these same combo instances and build the JTable on itemsTm.
	 */
	private void init(){
		feluri = new JComboBox();
		produse = new JComboBox();
		clienti = new JComboBox();
		// Read-only model: setValueAt ignores edits and no cell is editable, so rows change only
		// through this panel's own methods.
		itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length), 
								new TmInterface() {
									public void  setValueAt (Object o, int row, int col, Vector data){}
									
									public boolean isCellEditable(int arg0, int arg1) {return false;}
									
									// The column index follows the columns array. Quantity is
									// shown with three decimals and price and value with two; any
									// other column yields null.
									public Object getValueAt(int row, int col, Vector data) {
										FestiveProductEntry e =(FestiveProductEntry) data.get(row);
											switch (col){
												case 0 : return e.getServire();
												case 1 : return e.getProdus();
												case 2 : return Utils.getString3Decimals(e.getCantitate());
												case 3 : return Utils.getString2Decimals(e.getPret());
												case 4 : return Utils.getString2Decimals(e.getValoare());
											}
											return null;
									}
								});
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;	
		c.insets = new Insets(1,1,1,1);
		c.weightx = 1; c.weighty = 1;
		c.gridx = 0; c.gridy = 1;
		add(getTopPanel(), c);
		c.gridy++; c.gridx= 0;
		c.weighty = 0;
		add(getButtonsPanel(), c);
		
		// Fills the combos once at start; the listeners below keep them current afterwards.
		refreshClientiCombo();
		refreshProduseCombo();
		refreshFeluriCombo();
		
		// Each registration passes a name and a numeric argument to the logic class as is. When
		// that class reports changed data, the matching combo is rebuilt.
		RestLogic.getInstance().addListener(new EventListener() {
			
			public void dataChanged() {refreshProduseCombo();}
			
			public String getName() {return "FestiveEditPanelProductsChanged";}
		}, 2);
		
		
		logic.addListener(new EventListener() {
			
			public void dataChanged() {refreshFeluriCombo();}
			
			public String getName() {return "FestiveEditPanelFeluriChanged";}
		}, 2);
		
		ClientLogic.getInstance().addListener(new EventListener() {
			
			public void dataChanged() {refreshClientiCombo();}
			
			public String getName() {return "FestiveEditPanelPFChangedChanged";}
		}, 41);
		
		// The two client registrations differ only in name and numeric argument, and both rebuild
		// the same client combo.
		ClientLogic.getInstance().addListener(new EventListener() {
			
			public void dataChanged() {refreshClientiCombo();}
			
			public String getName() {return "FestiveEditPanelPJChangedChanged";}
		}, 42);
		
		// Starts with an empty row vector. addEntry and eraseEntry later change it in place
		// through getData() and fire the table update themselves.
		itemsTm.refresh(new Vector());
	}
	
	/**
	 * Puts the event panel and the product panel side by side in the first row. The table spans
	 * both columns below them and takes all the extra vertical space.
	 */
	private JPanel getTopPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;	
		c.insets = new Insets(1,1,1,1);
		c.weightx = 0.5; c.weighty = 0;
		c.gridx = 0; c.gridy = 0;
		JPanel local = getEventPanel();
		c.gridx = 0; c.gridy = 0;
		panel.add(local, c);
		
		c.weightx = 1;
		local = getProdusPanel();
		c.gridx++;
		panel.add(local, c);
		
		c.gridx= 0; c.gridy++;
		c.gridwidth = 2;	
		c.weightx = 1;  c.weighty = 1;
		local = getNirTablePanel();
		panel.add(local, c);
	
		
		return panel;
	}
	
	private JPanel getEventPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder("Eveniment"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;	
		c.insets = new Insets(1,1,1,1);
		c.gridy = 0; c.gridx = 0;
		panel.add(new JLabel(LangRoAll.client), c);
		
		c.gridx = 1; c.gridwidth = 2;
		panel.add(clienti, c); c.gridwidth = 1;
		
		c.gridy++; c.gridx = 0;
		panel.add(new JLabel(LangRoAll.data), c);
		c.gridx = 1; c.gridwidth =1;
		
		
		// With setEditable(false) the date is not typed; it is chosen through the calendar control
		// configured below.
		data = new MDateEntryField();
		data.setValue(new Date());
		data.setEditable(false);
		MDefaultPullDownConstraints cons = new MDefaultPullDownConstraints();
		cons.firstDay = 2;
		cons.changerStyle = 3;
		data.setConstraints(cons);
		data.setToolTipText("Alege data");
		panel.add(data, c);
		c.gridx++;
		// Free text with no format check here. DateUtils.setTimeToDate joins it with the date when
		// saving or printing, and a null result from it stops both.
		time = new JTextField(); time.setText("00:00");
		panel.add(time, c);
		
		
		c.gridy++; c.gridx = 0;
		panel.add(new JLabel("Total cu tva"), c);
		c.gridx++;
		total = new JLabel(); 
		panel.add(total, c);
		
		c.gridy++; c.gridx = 0;
		panel.add(new JLabel("Profit cu tva"), c);
		c.gridx++;
		profit = new JLabel(); 
		panel.add(profit, c);
		
		c.gridy++; c.gridx = 0;
		panel.add(new JLabel("Cost cu tva"), c);
		c.gridx++;
		cost = new JLabel(); 
		panel.add(cost, c);
		
		return panel;
	}
	
	/**
	 * Recomputes from the current rows. The returned array is read as index 0 total, 1 cost and 2
	 * profit, and both the cached floats and the labels are set from it.
	 */
	private void updateTotals(){
		float []vls = logic.computeValoareEveniment(itemsTm.getData());
		totalFloat = vls[0];
		costFloat = vls[1];
		profitFloat = vls[2];
		total.setText(Utils.getString2Decimals(totalFloat));
		cost.setText(Utils.getString2Decimals(costFloat));
		profit.setText(Utils.getString2Decimals(profitFloat));
	}
	
	/**
	 * Sorts the client list again by display text, ignoring case, before replacing the combo
	 * items; for example "alpha" comes before "Beta".
	 */
	private void refreshClientiCombo(){
		Vector v = ClientLogic.getInstance().getAllClientsSorted();
		Collections.sort(v, new Comparator(){
			public int compare(Object o1, Object o2) {
				
				return o1.toString().compareToIgnoreCase(o2.toString());
			}});
		ComboUtils.replaceItemsForCombo(clienti, v, false);
	}
	
	private void refreshProduseCombo(){
		// The -1 is passed to getAllProducts as is. The products are then ordered by display text,
		// ignoring case.
		Vector items = NomeclaturaLogic.getInstance().getAllProducts(-1);
		Collections.sort(items, new Comparator(){

			public int compare(Object o1, Object o2) {
				return o1.toString().compareToIgnoreCase(o2.toString());
			}
			
		});
		ComboUtils.replaceItemsForCombo(produse, items, false);
	}

	private void refreshFeluriCombo(){
		Vector items = logic.getFeluri();
		Collections.sort(items, new Comparator(){

			public int compare(Object o1, Object o2) {
				return o1.toString().compareToIgnoreCase(o2.toString());
			}
			
		});
		ComboUtils.replaceItemsForCombo(feluri, items, false);
	}

	
	/**
	 * The back button starts disabled and only setEveniment enables it, so it is offered only
	 * after an event has been loaded.
	 */
	private JPanel getButtonsPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(LangRoAll.actiuni));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;	
		c.weightx = 1; c.weighty = 1;
		c.insets = new Insets(1,1,1,1);
		c.gridx = 0; c.gridy = 0;
		print = new JButton("Tipareste");
		print.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				printEvent();
			}});
		panel.add(print, c); c.gridx++;
		salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) { saveEvent();}
		});
		
		panel.add(salveaza, c); c.gridx++;
		inapoi = new JButton(LangRoAll.inapoi);
		inapoi.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				// The button disables itself before switching, so only the next setEveniment
				// enables it again.
				inapoi.setEnabled(false);
				action.doAction();
			}
			
		});
		inapoi.setEnabled(false);
		panel.add(inapoi, c);
		return panel;
	}

	/**
	 * Builds a report from the current rows, with the selected client and the combined date and
	 * time as criteria. Nothing is printed when setTimeToDate yields null.
	 */
	private void printEvent(){
		Client client = (Client) clienti.getSelectedItem();
		Date d = DateUtils.setTimeToDate(this, data, time);
		if (d == null)
			return;
		// From here on in this method, this local Timestamp shadows the date field.
		Timestamp data = new Timestamp(d.getTime());
		Vector items = itemsTm.getData();
		Hashtable criteria = new Hashtable();
		criteria.put(LangRoAll.client, client);
		criteria.put(LangRoAll.data, data);
		PrintLogic.getInstance().printReport(this, new ReportInterface(){
			public int getColumnCount() { return columns.length;}

			public String getColumnName(int i) {return columns[i];}

			public String getReportTitle() {return "Detalii eveniment";}

			// The product column gets the largest size value, 4 out of a total of 10. Indexes
			// outside 0 to 4 fall back to 1.
			public int getColumnSize(int i) {
				switch (i){
					case 0: return 2;
					case 1: return 4;
					case 2: return 1;
					case 3: return 1;
					case 4: return 2;
				}
				return 1;
			}

			// Footer row: the total label goes under the first column and the cached totalFloat
			// under the value column, so the footer matches the last updateTotals run.
			public String getTotal(int i) {
				switch (i){
				case 0 : return LangRoAll.total;
				case 4 : return Utils.getString2Decimals(totalFloat);
				default : return "";
				} 
			}

			public Hashtable getCriteria() {
				return criteria;
			}

			public boolean isLandscape() { return false;}

			// Uses the same formatting as the table model, so printed cells match what the table
			// shows.
			public String getCellContent(Object o, int i) {
				FestiveProductEntry e =(FestiveProductEntry) o;
				switch (i){
					case 0 : return e.getServire();
					case 1 : return e.getProdus();
					case 2 : return Utils.getString3Decimals(e.getCantitate());
					case 3 : return Utils.getString2Decimals(e.getPret());
					case 4 : return Utils.getString2Decimals(e.getValoare());
				}
				return null;
			}}, items);
	}
	
	/**
	 * Passes the rows, the timestamp, the client id and the cached totals to addEveniment, then
	 * clears the table and recomputes the totals. Client, date and time stay as they were for the
	 * next event. Returns without saving when the date and time cannot be combined.
	 */
	private void saveEvent(){
		int idClient = ((Client) clienti.getSelectedItem()).getId();
		Date d = DateUtils.setTimeToDate(this, data, time);
		if (d == null)
			return;
		Timestamp data = new Timestamp(d.getTime());
		// The model's own vector is handed to addEveniment. The refresh after that call passes a
		// new empty vector instead of clearing this one.
		Vector items = itemsTm.getData();
		logic.addEveniment(items, data, idClient, totalFloat, profitFloat, costFloat);
		itemsTm.refresh(new Vector());
		updateTotals();
	}
	
	/**
	 * Two rows of label and field pairs, serving and product first, then price and quantity,
	 * followed by an add button spanning all four columns.
	 */
	private JPanel getProdusPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder("Date produse"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;	
		c.insets = new Insets(1,1,1,1);
		c.gridy = 0; c.gridx = 0;
		panel.add(new JLabel(LangRoAll.servire), c);
		
		c.gridx++;
		panel.add(feluri, c);
		
		c.gridx++;
		panel.add(new JLabel(LangRoAll.produs), c);
		
		c.gridx++;
		panel.add(produse, c);
		
		c.gridy++;
		c.gridx = 0;
		panel.add(new JLabel(LangRoAll.pret), c);
		
		c.gridx++;
		pret = new JTextField(10);
		panel.add(pret, c);
		
		c.gridx++;
		panel.add(new JLabel(LangRoAll.cantitate), c);
		
		c.gridx++;
		cantitate = new JTextField(10);
		panel.add(cantitate, c);
		
		c.gridx = 0; c.gridy++;
		c.gridwidth =  4;
		adaugaProdus = new JButton(LangRoAll.adauga);
		adaugaProdus.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {addEntry();}});
		panel.add(adaugaProdus, c);
		
		// This second border replaces the titled border set at the top of the method, so the
		// product label is the title shown.
		panel.setBorder(new TitledBorder(LangRoAll.produs));
		return panel;
	}
	
	/**
	 * A price or quantity that fails validation is rejected and no line is added. For example, a
	 * price of 10 with an invalid quantity adds nothing.
	 */
	public void addEntry(){
		// The selected product and serving are taken as they are; only price and quantity are
		// validated below.
		Product prod = (Product) produse.getSelectedItem();
		Servire serv = (Servire) feluri.getSelectedItem();
		String strPret = pret.getText();
		float fPret = -1;
		if (Validators.correctFloat(strPret))
			fPret = Float.parseFloat(strPret);
		else
			return;
		
		// strPret is reused here to hold the quantity text.
		strPret = cantitate.getText();
		float fCantitate = -1;
		if (Validators.correctFloat(strPret))
			fCantitate = Float.parseFloat(strPret);
		else
			return;
		
		// Display text (the serving label and product name) and both ids are copied into the
		// entry. computeValoare must run after price and quantity are set, because the value is
		// stored rather than computed on read; price 12.5 and quantity 4 give a value of 50.
		FestiveProductEntry entry = new FestiveProductEntry();
		entry.setServire(serv.getLabel());
		entry.setProdus(prod.getName());
		entry.setPret(fPret);
		entry.setCantitate(fCantitate);
		entry.setIdProduct(prod.getId());
		entry.setIdServire(serv.getId());
		entry.computeValoare();
		// Appends to the model's own vector and fires the change, then recomputes the totals and
		// clears the inputs for the next line.
		itemsTm.getData().add(entry);
		itemsTm.fireTableDataChanged();
		updateTotals();
		pret.setText(""); cantitate.setText("");
	}
	
	
	/**
	 * Table view of itemsTm. Double-clicking a row asks for confirmation and then removes that
	 * line.
	 */
	private JPanel getNirTablePanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel. setBorder(new TitledBorder("Date eveniment"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;	
		c.weightx = 1; c.weighty = 1;
		c.insets = new Insets(1,1,1,1);
		// Kept so the anonymous listener can pass this panel as the dialog parent.
		final FestiveEditPanel self  = this;
		c.gridx = 0; c.gridy = 0;
		final JTable  table = new JTable(itemsTm);
		table.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				JTable table = (JTable) e.getSource();
				// rowAtPoint returns -1 for a point outside any row, and that case is ignored. No
				// row sorter is set on this table, so the view row is also the index into the
				// model's vector.
				int r = table.rowAtPoint(e.getPoint());
				if (r == -1)
					return;
				// The prompt is triggered on the second press of a double click, read from the
				// press event's click count.
				if (e.getClickCount() == 2){
					if (DialogUtils.confirmDialog((JPanel)self, "Doriti sa stergeti acest produs",
							LangRoAll.confirmare))
						eraseEntry(r);
				}
			}
			public void mouseReleased(MouseEvent e) {}});
		panel.add(new JScrollPane(table), c);
		
		return panel;
	}
	
	/**
	 * index must be a valid row of the current vector. The row is removed, the table is redrawn
	 * and the totals are recomputed.
	 */
	private void eraseEntry(int index){
		itemsTm.getData().removeElementAt(index);
		itemsTm.fireTableDataChanged();
		updateTotals();
	}
}
