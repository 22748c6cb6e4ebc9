/*
 * Swing panel where the user builds a list of recipe products with quantities;
 * AchizitiiNecesarReport reads that list through getProduse. addEntry takes the product selected
 * in the combo and the typed quantity. It rejects products without a recipe, prices the quantity
 * at the current time through RestLogic, and then either merges it into the row with the same
 * recipe id or appends a new PreparareEntry. After each change the rows are sorted, the table is
 * redrawn and updateTotals recomputes the total label from all rows. eraseEntry removes one row
 * and resetFields removes them all.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AchizitiiProdusePanel extends JPanel{
	/**
	 * Shared RestLogic instance used for recipe lookups, prices and listener registration; the
	 * constructor sets it before init runs.
	 */
	private RestLogic logic;
	StockLogic stockLogic = StockLogic.getInstance();

	/**
	 * Backs the produse combo: it is created from StockLogic's power-search stocks and then
	 * refilled with recipe products by refreshProductsCombo.
	 */
	FilterableComboBoxModel xStocksComboModel;

	private XComboBox produse;
	private JTextField time;
	private JTextField cantitate;
	
	private JButton adauga;
	private JLabel totalFacturaCuTva;
	private AbstractTM itemsTm;

	/**
	 * Sum of the row values. updateTotals recomputes it from scratch, so the increments in
	 * addEntry do not decide the value shown.
	 */
	private float totalGeneral;

	public static final String columns[] = {
		LangRoAll.produs      	   	, 
		LangRoAll.cantitate		  	, 
		LangRoAll.valoare		  	, 
	};

	public AchizitiiProdusePanel(){
		logic = RestLogic.getInstance();
		// init runs before the panel is handed to RestLogic, so the table model and the combo
		// already exist when setAchizitiiPanel stores this panel.
		init();
		logic.setAchizitiiPanel(this);
	}

	private void init(){
		xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		produse = new XComboBox(xStocksComboModel);
		
		produse.setPrototypeDisplayValue("111111111111111111111111111111111");

		setLayout (new GridBagLayout());
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		// The top panel holds the product form and the table and takes all the vertical weight;
		// the row below is set to weighty 0, so only the table area grows on resize.
		add(
				getTopPanel(),
				gridBagConstraints
		);

		gridBagConstraints.gridy ++ ;
		gridBagConstraints.gridx = 0 ;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridwidth = 1;
		add (
				getTotalFacturaPanel(),
				gridBagConstraints
		);
		gridBagConstraints.gridx ++ ;
		add (
				getButtonsPanel(),
				gridBagConstraints
		);

	}
	
	private JPanel getTopPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;

		JPanel produsePanel = getProdusPanel();
		// gridx becomes 1, so the product form sits in the second column of row 0, while the table
		// below spans both columns.
		gridBagConstraints.gridx ++ ;
		panel.add(produsePanel , gridBagConstraints);

		gridBagConstraints.gridx = 0 ;
		gridBagConstraints.gridy ++ ;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weighty = 1.0;
		panel.add(getTablePanel() , gridBagConstraints);
		// The listeners are registered after getTablePanel, so itemsTm already exists if a
		// notification arrives; the integer arguments are passed to addListener as given.
		logic.addListener(new ProductsListener(this), 2);
		stockLogic.addListener(new StocksListener(this), 26);
		return panel;
	}

	private JPanel getProdusPanel(){
		JPanel panel = new JPanel();
		panel.setLayout (new GridBagLayout());
		panel.setBorder(new TitledBorder("Date produse"));
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		panel.add (new JLabel (LangRoAll.produs) , gridBagConstraints );
		gridBagConstraints.gridx ++ ;
		gridBagConstraints.weightx = 1.0;
		panel.add (produse , gridBagConstraints );
		
		gridBagConstraints.gridy ++ ;
		gridBagConstraints.gridx = 0 ;
		gridBagConstraints.weightx = 0.0;
		panel.add (new JLabel (LangRoAll.cantitate) , gridBagConstraints );
		gridBagConstraints.gridx ++ ;
		gridBagConstraints.weightx = 1.0;
		cantitate = new JTextField(10);
		panel.add (cantitate , gridBagConstraints );

		gridBagConstraints.gridy ++ ;
		gridBagConstraints.gridx = 0 ;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = 2;
		adauga = new JButton (LangRoAll.adauga);
		adauga.addActionListener(new AddEntryListener(this));
		panel.add(adauga, gridBagConstraints);
		
		// This runs last, after cantitate has been created, because initFields writes to it.
		refreshProductsCombo();
		initFields();
		return panel;
	}
	
	final void refreshProductsCombo(){
		Vector v = logic.getAllRetetaProducts(false);
		xStocksComboModel.refresh(v);
	}

	private void initFields(){
		cantitate.setText("");
	}

	@SuppressWarnings("deprecation")
	private JPanel getTotalFacturaPanel(){
		JPanel panel = new JPanel();
		panel.setLayout (new GridBagLayout());
		panel.setBorder(new TitledBorder(LangRoAll.total));
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		panel.add (new JLabel (LangRoAll.total) , gridBagConstraints );

		gridBagConstraints.gridx ++ ;
		totalFacturaCuTva = new JLabel ("0");
		panel.add (totalFacturaCuTva , gridBagConstraints );

		return panel;
	}
	
	private JPanel getButtonsPanel(){
		JPanel panel = new JPanel();
		panel.setLayout (new GridBagLayout());
		panel.setBorder(new TitledBorder(LangRoAll.actiuni));
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.gridx = 0;
		JButton cleanup = new JButton ("Cleanup");
		cleanup.addActionListener(new ResetFieldsListener(this));
		panel.add (cleanup , gridBagConstraints);

		return panel;
	}
	
	/**
	 * Clears the quantity field, empties the table model's data vector so getProduse then yields
	 * no rows, and redraws the table with a total of 0.
	 */
	final void resetFields(){
		initFields();

		Vector itemsData = itemsTm.getData();
		if (itemsData!=null){
			itemsData.removeAllElements();
		}
		itemsTm.fireTableDataChanged();

		totalGeneral = 0;
		updateTotals ();
	}

	/**
	 * Adds a quantity of a product given by id, without the quantity checks of the no-argument
	 * addEntry; a product whose recipe id is not above 0 is refused with an error dialog.
	 */
	public void addEntry(int productId, float cantitate){
		Product prod = NomeclaturaLogic.getInstance().getProductById(productId);
		int idReteta = logic.getIdReteta (prod.getId());
		if (idReteta <= 0){
			DialogUtils.errorDialog(
					this, 
					"Nu puteti prepara decat produse cu reteta", 
					LangRoAll.nuPotContinua);
			return;
		}

		PreparareEntry entry = new PreparareEntry();
		// Unit price at the current timestamp; for example, 2.5 units at 12.0 give a row value of
		// 30.0.
		float pretVanzare = logic.getPriceForProductCommit(productId, DateUtils.getCurrentTimestamp());
		float valoareVanzare = cantitate * pretVanzare;

		// an existing line for the same recipe is increased instead of adding a new one
		boolean exist = false;
		Vector data = itemsTm.getData();
		int i=0;
		// Rows are matched by recipe id. A match has its quantity and value increased, e.g. 2
		// units worth 24.0 plus 1 unit worth 12.0 become 3 units worth 36.0, while its name and
		// unit price stay as first set.
		while (i<data.size() && exist==false){
			PreparareEntry ent = (PreparareEntry)data.elementAt(i);
			if (ent.getIdProdusReteta() == idReteta){
				ent.setCantitate(ent.getCantitate() + cantitate);
				ent.setValoareVanzare(ent.getValoareVanzare() + valoareVanzare);
				exist = true;
			}
			i++;
		}

		// The prepared entry is filled and appended only when no row matched; otherwise it is
		// discarded.
		if (!exist){
			entry.setCantitate (cantitate);
			entry.setProdus (prod.getName());
			entry.setPretVanzare(pretVanzare);
			entry.setValoareVanzare (valoareVanzare);
			entry.setIdProdusReteta(idReteta);
			data.add (entry);
		}
		
		totalGeneral 		  += valoareVanzare;
		// Sorting uses PreparareEntry's natural ordering, so the table order follows that class
		// rather than the insertion order.
		Collections.sort(itemsTm.getData());

		itemsTm.fireTableDataChanged();
		initFields ();
		updateTotals ();
	}

	/**
	 * Form-driven variant: it reads the selected combo item as a Product and the quantity text,
	 * then adds the quantity the same way addEntry(int, float) does.
	 */
	final void addEntry() {
		float cantitate = 0;			

		Product prod = (Product)produse.getSelectedItem();
		
		// The recipe check comes before quantity validation, so a product without a recipe is
		// refused whatever the quantity text.
		int idReteta = logic.getIdReteta(prod.getId());
		if (idReteta <= 0){
			DialogUtils.errorDialog(
					this, 
					"Nu puteti prepara decat produse cu reteta", 
					LangRoAll.nuPotContinua);
			return;
		}
		
		String s = this.cantitate.getText();
		// Text that Validators.correctFloat rejects, or a parsed value of 0 or less, shows an
		// error, returns focus to the quantity field and adds nothing.
		if (!Validators.correctFloat (s)){
			DialogUtils.errorDialog(
					this, 
					"Cantitatea trebuie sa fie un numar", 
					LangRoAll.nuPotContinua);
			this.cantitate.requestFocus();
			return;
		}else{
			cantitate = Float.parseFloat (s);
			if (cantitate <= 0){
				DialogUtils.errorDialog(
						this, 
						"Cantitatea trebuie sa fie > 0", 
						LangRoAll.nuPotContinua);
				this.cantitate.requestFocus();
				return;
			}
		}
		
		PreparareEntry entry = new PreparareEntry();
		
		// Priced by product id at the current timestamp; the row value is the quantity times this
		// price.
		float pretVanzare = logic.getPriceForProductCommit(prod.getId(), DateUtils.getCurrentTimestamp());
		float valoareVanzare = cantitate * pretVanzare;
		
		boolean exist = false;
		Vector data = itemsTm.getData();
		int i=0;
		// Same merge by recipe id as in addEntry(int, float).
		while (i<data.size() && exist==false){
			PreparareEntry ent = (PreparareEntry)data.elementAt(i);
			if (ent.getIdProdusReteta() == idReteta){
				ent.setCantitate(ent.getCantitate() + cantitate);
				ent.setValoareVanzare(ent.getValoareVanzare() + valoareVanzare);
				exist = true;
			}
			i++;
		}

		if (!exist){
			entry.setCantitate (cantitate);
			entry.setProdus (prod.getName());
			entry.setPretVanzare(pretVanzare);
			entry.setValoareVanzare (valoareVanzare);
			entry.setIdProdusReteta(idReteta);
			data.add (entry);
		}
		
		totalGeneral 		  += (valoareVanzare);
		Collections.sort(itemsTm.getData());

		itemsTm.fireTableDataChanged();
		initFields ();
		updateTotals ();
	}
	
	/**
	 * Recomputes the total from every row's value rather than from the running sum, so the label
	 * matches the rows after merges, deletions and resets; rows worth 30.0 and 12.5 give 42.5,
	 * formatted by Utils.getString2Decimals.
	 */
	private void updateTotals (){
		totalGeneral = 0;
		
		Vector data = itemsTm.getData();
		for (int i=0; i<data.size(); i++){
			PreparareEntry entry = (PreparareEntry) data.elementAt(i);
			totalGeneral += entry.getValoareVanzare();
		}
		
		totalFacturaCuTva.setText (Utils.getString2Decimals(totalGeneral ));
	}
	
	private JPanel getTablePanel (){
		JPanel p = new JPanel ();
		p.setLayout (new GridBagLayout());
		p.setBorder(new TitledBorder(LangRoAll.produse));
		GridBagConstraints gb = new GridBagConstraints();
		gb.fill = java.awt.GridBagConstraints.BOTH;
		gb.anchor = java.awt.GridBagConstraints.CENTER;
		gb.weightx = 1.0;
		gb.weighty = 1.0;
		gb.insets = new java.awt.Insets(1, 1, 1, 1);
		gb.gridx = 0;
		gb.gridy = 0;

		// All three columns are typed as String; PreparareTableModel supplies the cell values for
		// each PreparareEntry row.
		itemsTm = new AbstractTM (
				AchizitiiProdusePanel.columns,
				Utils.getStringClass(AchizitiiProdusePanel.columns.length),
				new PreparareTableModel(this)
		);
		
		AchizitiiProdusePanel db = this;
		JTable table = new JTable (itemsTm);
		table.addMouseListener(new EraseEntryMouseListener(this, db));
		p.add (new JScrollPane ( table ), gb);

		return p;
	}
	
	/**
	 * row is a model index. The JTable has no row sorter set here, so view and model row numbers
	 * coincide. An index outside the data vector makes removeElementAt throw.
	 */
	final void eraseEntry(int row){
		Vector data = itemsTm.getData();
		data.removeElementAt(row);
		itemsTm.fireTableDataChanged();
		updateTotals();
	}

	public void doStuff() {
		;//NoOp
	}

	public void cleanup() {
		;//NoOp
	}


	/**
	 * Returns the table model's data vector of PreparareEntry rows; AchizitiiNecesarReport passes
	 * it to RestLogic.getNecesarReport.
	 */
	public Vector getProduse(){
		return itemsTm.getData();
	}
}
