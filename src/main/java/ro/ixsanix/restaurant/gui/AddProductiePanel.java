/*
 * Edits a production report: the user picks a warehouse, a date and a time, then adds recipe
 * products with quantities to a table. The sale values of the rows are summed into a total label.
 * The constructor fetches the StockLogic and RestLogic singletons and builds the whole UI at once;
 * while building, getTopPanel registers listener objects with both logic instances.
 * setProductieToEdit switches between a new report and an existing one: it loads rows, fields and
 * button captions. Save, delete, voucher and row-click handling live in separate listener classes,
 * which receive this panel and read its package-visible fields.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.util.Collections;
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
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AddProductiePanel extends ReflectedJPanel implements CleanupRequired {

	RestLogic logic;
	StockLogic stockLogic;
	private JComboBox produse;
	JComboBox magazie;
	JTextField time;
	private JTextField cantitate;
	private JButton adauga;
	MDateEntryField data;
	private JLabel totalFacturaCuTva;
	/**
	 * Table model whose data Vector holds PreparareEntry rows. The totals, eraseEntry and the
	 * consumption-voucher action all read it.
	 */
	AbstractTM itemsTm;
	/**
	 * Sum of the rows' sale values. updateTotals always recomputes it from the table, so the
	 * running addition in addEntry is replaced.
	 */
	private float totalGeneral;
	SwitchToList action;
	/**
	 * Report being edited, or null when a new one is being added; only setProductieToEdit assigns
	 * it.
	 */
	RaportProductieEntry toEdit = null;
	private JButton salveaza;
	private JButton sterge;

	/**
	 * Table headers. Their count also sizes the all-String column class array in getTablePanel.
	 */
	public static final String columns[] = {LangRoAll.produs, LangRoAll.cantitate, "Valoare la vanzare"};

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

	/**
	 * Button captions for the two modes. Add mode shows adauga and "Golire"; edit mode shows
	 * salveaza and sterge.
	 */
	public static final String SALVEAZA_ADD = LangRoAll.adauga;
	public static final String SALVEAZA_EDIT = LangRoAll.salveaza;
	public static final String STERGE_ADD = "Golire";
	public static final String STERGE_EDIT = LangRoAll.sterge;

	private void init() {
		// Created before layout because getProdusPanel places this combo and refreshProductsCombo
		// fills it.
		produse = new JComboBox();

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.weightx = 1;
		c.weighty = 1;
		//add top panel
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		add(getTopPanel(), c);
		c.gridy++;
		//add total factura panel
		c.gridx = 0;
		// Zero vertical weight keeps the total and buttons row at its preferred height, so the top
		// panel takes the extra height.
		c.weighty = 0;
		c.gridwidth = 1;
		add(getTotalFacturaPanel(), c);
		c.gridx++;
		//add buttons panel
		add(getButtonsPanel(), c);

	}

	private JPanel getTopPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.weighty = 0;
		//factura panel
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.5;
		// getFacturaPanel must run before refreshMagaziiCombo at the end of this method, because
		// it creates the magazie combo that the refresh fills.
		JPanel factura = getFacturaPanel();
		c.gridx = 0;
		c.gridy = 0;
		p.add(factura, c);
		//produs panel
		c.weightx = 1;
		JPanel item = getProdusPanel();
		c.gridx++;
		p.add(item, c);
		//add table
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.weighty = 1;
		p.add(getTablePanel(), c);
		// Registers callback objects that hold this panel with the stock and restaurant logic.
		// This runs once per panel, during construction. The integer arguments are passed exactly
		// as shown.
		stockLogic.addListener(new ProductiePanelStoreListener(this), 27);
		logic.addListener(new ProductiePanelProductsListener(this), 2);
		// Runs only after magazie exists; called earlier, it would be handed a null combo.
		refreshMagaziiCombo();
		return p;
	}

	private JPanel getProdusPanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		p.setBorder(new TitledBorder("Date produse"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridy = 0;
		c.gridx = 0;
		JLabel temp = new JLabel(LangRoAll.produs);
		p.add(temp, c);
		c.gridx++;
		c.weightx = 1;
		p.add(produse, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		p.add(new JLabel(LangRoAll.cantitate), c);
		c.gridx++;
		c.weightx = 1;
		cantitate = new JTextField(10);
		p.add(cantitate, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 1;
		c.gridwidth = 2;
		adauga = new JButton(LangRoAll.adauga);
		adauga.addActionListener(new AddEntryAction(this));
		p.add(adauga, c);

		// Fills the product combo and clears the quantity field once both widgets exist.
		refreshProductsCombo();
		initFields();
		return p;
	}

	/**
	 * Loads recipe products, sorts them by name with ProductNameComparator and replaces the combo
	 * items. Package visibility lets other classes in this package trigger a refresh.
	 */
	final void refreshProductsCombo() {
		Vector v = logic.getAllRetetaProducts(true);
		Collections.sort(v, new ProductNameComparator(this));
		ComboUtils.replaceItemsForCombo(produse, v, false);
	}

	final void refreshMagaziiCombo() {
		Vector v = StockLogic.getInstance().getMagazii();
		ComboUtils.replaceItemsForCombo(magazie, v, false);
	}

	private void initFields() {
		cantitate.setText("");
	}

	private JPanel getFacturaPanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		p.setBorder(new TitledBorder("Date productie"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridx = 0;
		c.gridy = 0;
		p.add(new JLabel("Magazie"), c);
		c.gridx++;
		magazie = new JComboBox();
		c.gridwidth = 2;
		p.add(magazie, c);
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		p.add(new JLabel(LangRoAll.data), c);
		c.gridx++;
		data = new MDateEntryField();
		// The date starts as today and cannot be typed into, so it is chosen from the pull-down.
		// The separate time text, initially "00:00", is combined with it in addEntry.
		data.setValue(new java.util.Date());
		data.setEditable(false);
		MDefaultPullDownConstraints cc = new MDefaultPullDownConstraints();
		cc.firstDay = 2;
		cc.changerStyle = 3;
		data.setConstraints(cc);
		data.setToolTipText("Alege data");   
		p.add(data, c);
		c.gridx++;
		time = new JTextField();
		time.setText("00:00");
		p.add(time, c);
		return p;
	}

	private JPanel getTotalFacturaPanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		p.setBorder(new TitledBorder(LangRoAll.total));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridy = 0;
		c.gridx = 0;
		p.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		totalFacturaCuTva = new JLabel("0");
		p.add(totalFacturaCuTva, c);
		return p;
	}

	private JPanel getButtonsPanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		p.setBorder(new TitledBorder(LangRoAll.actiuni));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(1, 1, 1, 1);
		// gridx starts at GridBagConstraints.RELATIVE (-1), so this increment puts the voucher
		// button in column 0, with save in 1 and delete in 2.
		c.gridx++;
		JButton bc = new JButton("Creare bon consum");
		bc.addActionListener(new BonConsumAction(this));
		p.add(bc, c);
		AddProductiePanel a = this;
		c.gridx++;
		salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new ProductieSaveListener(this, a));
		p.add(salveaza, c);
		c.gridx++;
		sterge = new JButton(LangRoAll.sterge);
		sterge.addActionListener(new ProductieDeleteListener(this, a));
		p.add(sterge, c);
		return p;
	}

	/**
	 * Clears the quantity and every table row, then refreshes the label, which shows zero for an
	 * empty table.
	 */
	final void resetFields() {
		initFields();
		//clear list
		Vector data = itemsTm.getData();
		if (data != null)
			data.removeAllElements();
		itemsTm.fireTableDataChanged();
		totalGeneral = 0;
		updateTotals();
	}

	/**
	 * Adds a row only if all checks pass: the product has a recipe, the quantity parses as a float
	 * and is above zero, and the date and time combine. Each failure shows an error dialog and
	 * returns with the table unchanged. The price is taken at the chosen timestamp, and value =
	 * quantity × price. For example, 2.5 units at 12.00 give 30.00.
	 */
	final void addEntry() {
		float tva = 0;
		Product k = (Product) produse.getSelectedItem();
		if (!logic.isReteta(k.getId())) {
			DialogUtils.errorDialog(this, "Nu puteti prepara decat produse cu reteta", LangRoAll.nuPotContinua);
			return;
		}
		String s = cantitate.getText();
		if (!Validators.correctFloat(s)) {
			DialogUtils.errorDialog(this, "Cantitatea trebuie sa fie un numar", LangRoAll.nuPotContinua);
			cantitate.requestFocus();
			return;
		}
		float val = Float.parseFloat(s);
		if (val <= 0) {
			DialogUtils.errorDialog(this, "Cantitatea trebuie sa fie > 0", LangRoAll.nuPotContinua);
			cantitate.requestFocus();
			return;
		}
		Date date = DateUtils.setTimeToDate(this, data, time);
		// A null date stops the add, and no row is created.
		if (date == null) {
			return;
		}
		PreparareEntry it = new PreparareEntry();
		float pret = logic.getPriceForProductCommit(k.getId(), new java.sql.Timestamp(date.getTime()));
		it.setCantitate(val);
		it.setProdus(k.getName());
		float valoare = val * pret;
		it.setPretVanzare(pret);
		it.setValoareVanzare(valoare);
		// The row stores the recipe id for the product, not the product id itself.
		it.setIdProdusReteta(logic.getIdReteta(k.getId()));
		totalGeneral += valoare;
		Vector v = itemsTm.getData();
		v.add(it);
		itemsTm.fireTableDataChanged();
		// Clears the quantity for the next entry while the product and warehouse selections stay.
		initFields();
		updateTotals();
	}

	/**
	 * Recomputes the total from every row, so additions, deletions and loaded edits all end the
	 * same way. For example, rows of 30 and 12.5 show 42.50, formatted by
	 * Utils.getString2Decimals.
	 */
	private void updateTotals() {
		totalGeneral = 0;
		Vector v = itemsTm.getData();
		for (int i = 0; i < v.size(); i++) {
			PreparareEntry item = (PreparareEntry) v.elementAt(i);
			totalGeneral += item.getValoareVanzare();
		}
		String tt = Utils.getString2Decimals(totalGeneral);
		totalFacturaCuTva.setText(tt);
	}

	private JPanel getTablePanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		p.setBorder(new TitledBorder("Date productie"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridx = 0;
		c.gridy = 0;
		// All columns are typed as String. PreparareEntryTableModel supplies the cell values for
		// each row.
		itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length), new PreparareEntryTableModel(this));
		AddProductiePanel a = this;
		JTable items_table = new JTable(itemsTm);
		items_table.addMouseListener(new EntryDeleteMouseListener(this, a));
		JScrollPane sp = new JScrollPane(items_table);
		p.add(sp, c);
		return p;
	}

	/**
	 * sel is a model row index. An index outside the data throws ArrayIndexOutOfBoundsException
	 * from Vector.removeElementAt before the table or total change.
	 */
	final void eraseEntry(int sel) {
		itemsTm.getData().removeElementAt(sel);
		itemsTm.fireTableDataChanged();
		updateTotals();
	}

	/**
	 * Empty because the constructor already built the UI.
	 */
	public void doStuff() {
	}

	/**
	 * Empties both combos of their products and warehouses.
	 */
	public void cleanup() {
		produse.removeAllItems();
		magazie.removeAllItems();
	}

	/**
	 * A non-null report selects its warehouse and copies its timestamp into the date and time
	 * fields. It also replaces the table rows with the items from getFabricareItems. A null
	 * argument resets to the current time and an empty table. Both branches switch the button
	 * captions to the matching mode, and toEdit is assigned last, after the fields are filled.
	 */
	public void setProductieToEdit(RaportProductieEntry rpe) {
		if (rpe != null) {
			Magazie m = stockLogic.getMagazieById(rpe.getIdMagazie());
			magazie.setSelectedItem(m);
			data.setValue(rpe.getDateadd());
			time.setText(DateUtils.getTimeFromDate(rpe.getDateadd()));
			Vector items = logic.getFabricareItems(rpe.getIdProductie());
			itemsTm.getData().removeAllElements();
			itemsTm.getData().addAll(items);
			itemsTm.fireTableDataChanged();
			updateTotals();
			salveaza.setText(SALVEAZA_EDIT);
			sterge.setText(STERGE_EDIT);
		} else {
			java.sql.Timestamp t = DateUtils.getCurrentTimestamp();
			data.setValue(t);
			time.setText(DateUtils.getTimeFromDate(t));
			resetFields();
			salveaza.setText(SALVEAZA_ADD);
			sterge.setText(STERGE_ADD);
		}
		toEdit = rpe;
	}

}
