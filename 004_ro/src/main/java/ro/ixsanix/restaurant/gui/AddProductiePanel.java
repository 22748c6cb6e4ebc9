/*
 * A Swing panel for recording a production run. The user picks a warehouse, a date and a time,
 * then adds recipe products with quantities to a read-only table, and the sum of their sale values
 * is shown below the table. The same screen serves both adding and editing: setProductieToEdit
 * sets the toEdit field, and the save and delete/clear buttons branch on that field and are
 * relabelled to match. Saving or deleting goes through RestLogic, and after a successful update or
 * delete the SwitchToList callback runs. Listeners on RestLogic and StockLogic refill the product
 * and warehouse combos, and the table rows can also be handed to the StockLogic consumption panel
 * as slip entries.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.util.CompareUtils;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Panel pentru raportare productie
 */
public class AddProductiePanel extends ReflectedJPanel implements CleanupRequired{

	private RestLogic logic;
	private StockLogic stockLogic;
	
	private JComboBox produse;
	private JComboBox magazie;
	private JTextField time;
	private JTextField cantitate;
	private JButton adauga;
	private MDateEntryField data;
	private JLabel totalFacturaCuTva;
	
	/**
	 * Table model backing the production rows; its data vector holds PreparareEntry objects and is
	 * read or changed by add, erase, save, load and reset.
	 */
	private AbstractTM itemsTm;
	
	/**
	 * Sum of the sale values of all rows; updateTotals always rebuilds it from the table, so any
	 * running additions are overwritten.
	 */
	private double totalGeneral;
	
	/**
	 * Callback run after a successful update or delete of an edited production; it is not called
	 * after a new production is saved.
	 */
	private SwitchToList action;
	
	/**
	 * Null means add mode; otherwise it is the production loaded by setProductieToEdit, whose id
	 * and original date are used by update and delete.
	 */
	private RaportProductieEntry toEdit = null;
	private JButton salveaza;
	private JButton sterge;
	
	/**
	 * Header order must match the cases 0 to 2 in the table model's getValueAt.
	 */
	public static final String[] columns = { 
		LangRoAll.produs,
		LangRoAll.cantitate,
		"Valoare la vanzare"
	};
	
	/**
	 * Button labels swapped by setProductieToEdit: the ADD pair for a new production, the EDIT
	 * pair while a production is being edited.
	 */
	public static final String SALVEAZA_ADD = LangRoAll.adauga;
	public static final String SALVEAZA_EDIT = LangRoAll.salveaza;
	public static final String STERGE_ADD = "Golire";
	public static final String STERGE_EDIT = LangRoAll.sterge;
	
	/**
	 * Both logic objects are obtained before init, because building the panels registers listeners
	 * on them and fills the combos.
	 */
	public AddProductiePanel() {
		stockLogic = StockLogic.getInstance();
		logic = RestLogic.getInstance();
		init();
	}
	
	public SwitchToList getAction() {
		return action;
	}
	public void setAction(SwitchToList action) {
		this.action = action;
	}
	
	private void init(){
		// The product combo is created here, before any sub-panel is built, because getProdusPanel
		// adds it and refreshProductsCombo fills it.
		produse = new JComboBox();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.weightx=1;
		c.weighty=1;
		
		c.gridx=0;
		c.gridy=1;
		// The top panel spans both columns; the row below it splits into the totals panel on the
		// left and the buttons panel on the right.
		c.gridwidth=2;
		add(getTopPanel(),c);
	
		c.gridy++;
		c.gridx=0;
		// A weighty of zero keeps the totals and buttons row at its preferred height, so the top
		// panel takes any extra vertical space.
		c.weighty=0;
		c.gridwidth=1;
		JPanel total = getTotalFacturaPanel();
		add(total, c);
		c.gridx++;
		JPanel buttons = getButtonsPanel();
		add(buttons, c);
	}
	
	/**
	 * Panelul de sus: date productie, produse si tabelul cu inregistrari
	 */
	private JPanel getTopPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		c.weightx=0.5;
		// getFacturaPanel must run before refreshMagaziiCombo below, because it is the method that
		// creates the warehouse combo.
		JPanel dateFactura = getFacturaPanel();
		c.gridx=0;
		c.gridy=0;
		result.add(dateFactura, c);
		
		c.weightx=1;
		JPanel dateProdus = getProdusPanel();
		c.gridx++;
		result.add(dateProdus, c);
		
		c.gridx=0;
		c.gridy++;
		c.gridwidth=2;
		c.weighty=1;
		JPanel nirTable = getTablePanel();
		result.add(nirTable, c);
		
		// Each time StockLogic reports a data change, the warehouse combo is refilled.
		stockLogic.addListener(new EventListener() {
			
			public void dataChanged() {
				refreshMagaziiCombo();
				
			}
			public String getName() {
				return "ProductiePanel_magazii";
			}
		}, 27);
		
		// Each time RestLogic reports a data change, the product combo is refilled.
		logic.addListener(new EventListener() {
			
			public void dataChanged() {
				refreshProductsCombo();
				
			}
			public String getName() {
				return "ProductiePanel_products";
			}
		}, 2);
		
		refreshMagaziiCombo();
		return result;
	}
	
	/**
	 * Adauga produse
	 */
	private JPanel getProdusPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date produse"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx=0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.gridy=0;
		c.gridx=0;
		result.add(new JLabel(LangRoAll.produs), c);
		c.gridx++;
		c.weightx=1;
		result.add(produse, c);
		
		c.gridy++;
		c.gridx=0;
		c.weightx=0;
		result.add(new JLabel(LangRoAll.cantitate), c);
		c.gridx++;
		c.weightx=1;
		cantitate = new JTextField(10);
		result.add(cantitate, c);
		
		c.gridy++;
		c.gridx=0;
		c.weightx=1;
		c.gridwidth=2;
		adauga = new JButton(LangRoAll.adauga);
		adauga.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e) {
				addEntry();
			}
		});
		result.add(adauga, c);
		
		// The combo and cantitate already exist at this point, so they can be filled and cleared
		// safely.
		refreshProductsCombo();
		initFields();
		return result;
	}
	
	/**
	 * Reimprospatam combo-ul cu produsele cu reteta, sortate dupa nume
	 */
	private void refreshProductsCombo() {
		// Only products that have a recipe are listed, sorted by name before they replace the
		// combo's items.
		Vector sorted = logic.getAllRetetaProducts(true);
		Collections.sort(sorted, new Comparator() {
			public int compare(Object o1, Object o2) {
				return CompareUtils.compareProductsByName(o1, o2);
			}
		});
		ComboUtils.replaceItemsForCombo(produse, sorted, false);
	}
	
	/**
	 * IN urma reimprospatarii listei cu magazii reimprospatam si combo-urile
	 */
	private void refreshMagaziiCombo() {
		Vector magazii = StockLogic.getInstance().getMagazii();
		ComboUtils.replaceItemsForCombo(magazie, magazii, false);
	}

	private void initFields(){
		cantitate.setText("");
	}
	
	private JPanel getFacturaPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date productie"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.gridx=0;
		c.gridy=0;
		result.add(new JLabel("Magazie"), c);
		c.gridx++;
		magazie = new JComboBox();
		c.gridwidth=2;
		result.add(magazie, c);
		c.gridwidth=1;
		
		c.gridy++;
		c.gridx=0;
		result.add(new JLabel(LangRoAll.data), c);
		c.gridx++;
		// data
		data = new MDateEntryField();
	    // The date cannot be typed and is chosen only from the pull-down; it starts as today, and
	    // the time field starts at 00:00.
	    data.setValue( new Date() );
	    data.setEditable(false);
	    MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
	    c1.firstDay = Calendar.MONDAY;
	    c1.changerStyle = 3;
	    data.setConstraints(c1);
	    data.setToolTipText("Alege data");
	    result.add(data, c);
	    c.gridx++;
	   
	    // Free-text time, which DateUtils.setTimeToDate combines with the chosen date whenever a
	    // timestamp is needed.
	    time = new JTextField();
	    time.setText("00:00");
	    result.add(time, c);
		return result;
	}
	
	private JPanel getTotalFacturaPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder(LangRoAll.total));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.gridy=0;
		c.gridx=0;
		result.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		// Shows the total formatted by updateTotals; it starts at 0.
		totalFacturaCuTva = new JLabel("0");
		result.add(totalFacturaCuTva,c);
		return result;
	}
	
	
	private JPanel getButtonsPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(1,1,1,1);
		
		final JPanel parent = this;
		
		
		
		// gridx starts as GridBagConstraints.RELATIVE, which is -1, so this increment places the
		// first button in column 0 and the next ones in columns 1 and 2.
		c.gridx++;
		JButton toBC = new JButton("Creare bon consum");
		toBC.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ev) {
				// Builds consumption slip items from the current rows and the logged-in user; they
				// are passed to the consumption panel whether or not the user agrees to copy the
				// date and time.
				Vector entries = logic.getBonConsumItems(itemsTm.getData(), AdministrationPanel.loggedUser);
				if (DialogUtils.confirmDialog(parent, "Salvam data si ora pentru Bon Cosum", LangRoAll.salvam)) {
					Date d = DateUtils.setTimeToDate(parent, data, time);
					StockLogic.getInstance().getAddConsumPanel().setDate(d);
					StockLogic.getInstance().getAddConsumPanel().setTime(time.getText());
				}
				stockLogic.getAddConsumPanel().addBonEntries(entries);
			}
		});
		result.add(toBC, c);
		
		
		c.gridx++;
		this.salveaza = new JButton(LangRoAll.salveaza);
		this.salveaza.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// A null result from combining date and time stops the save, with nothing written
				// and the fields left unchanged.
				Magazie m = (Magazie)magazie.getSelectedItem();
				Date d = DateUtils.setTimeToDate(parent, data, time);
				
				if (d == null) {
					return;
				}
				
				// In add mode a new production is created from the rows and the fields are then
				// cleared. In edit mode the update receives both the original date and the new
				// timestamp; only if it succeeds does the panel return to add mode and run the
				// callback.
				if (toEdit == null) {
				
					logic.preparareProduse(itemsTm.getData(), m.getId(), new java.sql.Timestamp(d.getTime()));
					resetFields();
				} else {
					//facem update
					if (logic.updateFabricatie(toEdit.getIdProductie(), m.getId(),
							toEdit.getDateadd(), new java.sql.Timestamp(d.getTime()),
							itemsTm.getData(), parent)) {
						setProductieToEdit(null);
						action.doAction();
					}						

				}
				
			}
		});
		result.add(this.salveaza, c);
		c.gridx++;
		
		sterge = new JButton(LangRoAll.sterge);
		sterge.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// In edit mode the button deletes the loaded production; in add mode it only
				// clears the screen. Both paths ask for confirmation first.
				if (toEdit != null) {
					if (DialogUtils.confirmDialog(parent, "Stergem aceasta productie", LangRoAll.confirmare)) {
						logic.deleteProductie(toEdit.getIdProductie(),parent, toEdit.getDateadd());
						setProductieToEdit(null);
						action.doAction();
					}
				} else {
					if (DialogUtils.confirmDialog(parent, "Golim ecranul", LangRoAll.confirmare)) {
						setProductieToEdit(null);
					}
				}
						
			}
		});
		result.add(sterge, c);
		return result;
	}
	
	/**
	 * Clears the quantity and all rows, then zeroes the total label; the rows vector is emptied in
	 * place because it belongs to the table model.
	 */
	private void resetFields() {
		initFields();
		Vector data = itemsTm.getData();
		if (data != null) {
			data.removeAllElements();
		}
		itemsTm.fireTableDataChanged();
		this.totalGeneral = 0;
		updateTotals();
	}
	
	/**
	 * Adaugam un produs
	 */
	private void addEntry() {
		// Each check stops with an error dialog and adds nothing: the product needs a recipe, the
		// quantity must be a number greater than 0, and the date and time must combine.
		double cant = 0;
		Product p = (Product)produse.getSelectedItem();
		if (!logic.isReteta(p.getId())) {
			DialogUtils.errorDialog(this, "Nu puteti prepara decat produse cu reteta", LangRoAll.nuPotContinua);
			return;
		}
		
		String cantS = cantitate.getText();
		if (!Validators.correctDouble(cantS)) {
			DialogUtils.errorDialog(this, "Cantitatea trebuie sa fie un numar", LangRoAll.nuPotContinua);
			cantitate.requestFocus();
			return;
		}
		cant = Utils.parseDouble(cantS);
		if (cant<=0) {
			DialogUtils.errorDialog(this, "Cantitatea trebuie sa fie > 0", LangRoAll.nuPotContinua);
			cantitate.requestFocus();
			return;
		}
		
		// The combined date is used only for validation here; the timestamp that gets stored is
		// built again on save.
		Date d = DateUtils.setTimeToDate(this, data, time);
		if (d==null)
			return;
		
		PreparareEntry pp = new PreparareEntry();
		// Row value is quantity times the sale price, for example 2.5 × 12.00 gives 30.00.
		double price = logic.getPriceForProductCommit(p.getId());
		pp.setCantitate(cant);
		pp.setProdus(p.getName());
		double value = cant * price;
		pp.setPretVanzare(price);
		pp.setValoareVanzare(value);
		// Stores the id of the product's recipe, which the preparation logic receives together
		// with the rows.
		pp.setIdProdusReteta(logic.getIdReteta(p.getId()));
		this.totalGeneral+= value;
		
		Vector entries = itemsTm.getData();
		entries.add(pp);
		itemsTm.fireTableDataChanged();
		
		//reinitializam numai:
		initFields();
		updateTotals();
	}
	
	/**
	 * Recomputes the total from every row instead of adjusting it, for example rows worth 30.00
	 * and 12.50 give 42.50, shown with two decimals.
	 */
	private void updateTotals() {
		this.totalGeneral = 0;
		Vector d = itemsTm.getData();
		for (int i=0; i<d.size(); i++) {
			PreparareEntry pp = (PreparareEntry)d.elementAt(i);
			this.totalGeneral += pp.getValoareVanzare();
		}
		totalFacturaCuTva.setText(Utils.getString2Decimals(this.totalGeneral));
	}
	
	private JPanel getTablePanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date productie"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx=1;
		c.weighty=1;
		c.insets = new Insets(1,1,1,1);
		c.gridx=0;
		c.gridy=0;
		
		
		itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length),new TmInterface() {
		
			// Cells are never editable, so this setter is never reached through editing; rows
			// change only through add, erase and load.
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				
			}
		
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				PreparareEntry p = (PreparareEntry)data.elementAt(rowIndex);
				switch(columnIndex) {
				case 0: 
					return p.getProdus();
				case 1: 
					// Quantity is shown with three decimals and value with two, while the stored
					// doubles keep full precision.
					return Utils.getString3Decimals(p.getCantitate());
				case 2: 
					return Utils.getString2Decimals(p.getValoareVanzare());
				
				default:
					return null;
				}
			}
		
		});
		final JPanel panel = this;
		final JTable table = new JTable(itemsTm);
		table.addMouseListener(new MouseListener() {
		
			public void mouseExited(MouseEvent e) {
				
			}
		
			public void mouseEntered(MouseEvent e) {
				
			}
		
			public void mouseReleased(MouseEvent e) {
				
			}
		
			// A double press on a row asks for confirmation and then removes it. rowAtPoint
			// returns -1 below the last row, and with no sorter set the view row equals the index
			// in the data vector.
			public void mousePressed(MouseEvent e) {
				JTable source = (JTable)e.getSource();
				int selRow = source.rowAtPoint(e.getPoint());
				if (selRow != -1) {
					if (e.getClickCount() == 2) {
						if (DialogUtils.confirmDialog(panel, "Doriti sa stergeti aceasta inregistrare",LangRoAll.confirmare)) {
							eraseEntry(selRow);
						}
					}
				}
			}
		
			public void mouseClicked(MouseEvent e) {
				
			}
		
		});
		
		final JScrollPane scroll = new JScrollPane(table);
		result.add(scroll, c);
		return result;
	}
	
	/**
	 * Removes the row from the model's vector, refreshes the table, and recomputes the total so
	 * the label stays consistent.
	 */
	private void eraseEntry(int selRow) {
		itemsTm.getData().removeElementAt(selRow);
		itemsTm.fireTableDataChanged();
		updateTotals();
	}

	
	public void doStuff() {
		
	}

	/**
	 * Empties both combos; a later listener notification would fill them again.
	 */
	public void cleanup() {
		produse.removeAllItems();
		magazie.removeAllItems();
	}
	
	/**
	 * A non-null entry loads its warehouse, date, time and rows from the logic layer and switches
	 * the buttons to edit labels. Null resets to the current date and time with an empty table and
	 * add labels. The field is assigned last, after the screen has been updated.
	 */
	public void setProductieToEdit(RaportProductieEntry toEdit) {
		if (toEdit != null) {
			Magazie m = stockLogic.getMagazieById(toEdit.getIdMagazie());
			magazie.setSelectedItem(m);
			this.data.setValue(toEdit.getDateadd());
			this.time.setText(DateUtils.getTimeFromDate(toEdit.getDateadd()));
			Vector values = this.logic.getFabricareItems(toEdit.getIdProductie());
			// The model's vector is emptied and refilled in place instead of being replaced, so
			// the table keeps the same data object.
			this.itemsTm.getData().removeAllElements();
			this.itemsTm.getData().addAll(values);
			this.itemsTm.fireTableDataChanged();
			updateTotals();
			
			this.salveaza.setText(SALVEAZA_EDIT);
			this.sterge.setText(STERGE_EDIT);
		} else {
			Timestamp now = DateUtils.getCurrentTimestamp();
			data.setValue(now);
			this.time.setText(DateUtils.getTimeFromDate(now));
			resetFields();
			this.salveaza.setText(SALVEAZA_ADD);
			this.sterge.setText(STERGE_ADD);
		}
		this.toEdit = toEdit;
	}
}
