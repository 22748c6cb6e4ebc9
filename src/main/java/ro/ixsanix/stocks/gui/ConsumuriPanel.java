/*
 * Builds a Swing report that lists, per product, the quantity and value that left a chosen
 * warehouse over a date range, filtered by document type, finished/ingredient kind and price type.
 * buildCustomParamsPanel creates the filter widgets, doStuff fills the combos, and buildCriteria
 * turns the selections into a Hashtable for StockLogic.generateRaportConsumuri, whose
 * RaportGestiuneEntry rows feed a read-only table, a total label, printing and Excel export. The
 * field tipP, set in buildCriteria, decides everywhere whether purchase or sale values are shown.
 * printCriteria keeps human-readable filter text across runs for printing and export, so
 * buildCriteria must run before printing to supply the dates.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.ConsumuriExcelProcessor;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.RaportGestiuneEntry;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ConsumuriPanel extends AbstractReportPanel{
	private JComboBox tip;
	private JComboBox magazii;
	private JComboBox tipPret;
	private JLabel valIesita;
	/**
	 * Running sums from computeTotals at purchase price and at sale price; keeping both lets tip
	 * pick one without iterating again.
	 */
	private double iesitaAcz, iesitaVz;
	/**
	 * Human-readable filters reused by getDataString and writeExcel; it lives across runs, so
	 * optional keys must be removed when no longer chosen.
	 */
	private Hashtable printCriteria = new Hashtable();
	// 2 = pret achizitie, 1 = pret vanzare
	private int tipP = 2;
	
	public static final String[] columns = {LangRoAll.produs,"UM","Cant iesita","Val iesita"};
	
	private MultiboxList tipConsum;
	private JCheckBox produseSterse, produseFaraTranzactii;
	
	/**
	 * Besides returning the query criteria, this updates printCriteria and tipP as side effects.
	 * Finit maps to 2, Ingredient to 1, anything else (the All entry) to -1; Achizitie maps to 2,
	 * every other price type to 1.
	 */
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, start);
		result.put(Constants.STOP_KEY, stop);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		Magazie m = (Magazie)magazii.getSelectedItem();
		result.put("id_magazie", m.getId());
		// The printed warehouse filter holds its id, while print headers use the label.
		printCriteria.put("Magazie", m.getId());
		
		String tipValue = (String)tip.getSelectedItem();
		if (tipValue.equalsIgnoreCase("Finit")){
			result.put("finit_ingredient", 2);
		}else if (tipValue.equalsIgnoreCase("Ingredient")){
			result.put("finit_ingredient", 1);
		}else{
			result.put("finit_ingredient", -1);
		}
		
		String priceType = (String)tipPret.getSelectedItem();
		if (priceType.equalsIgnoreCase("Achizitie")){
			result.put("vanzare_achizitie", 2);
			tipP = 2;
		}else{
			result.put("vanzare_achizitie", 1);
			tipP = 1;
		}
		
		// Two selected types A and B give the print text "A,B" and the db text of their getTip
		// codes joined the same way; no selection gives empty strings for both.
		Vector selected = tipConsum.getSelectedItems();
		String printString = "";
		String dbString = "";
		for (int i = 0; i < selected.size(); i++){
			TipDocument tipDocument = (TipDocument) selected.elementAt(i);
			printString += tipDocument;
			dbString += tipDocument.getTip();
			if (i < selected.size()-1){
				printString += ",";
				dbString += ",";
			}
		}
		printCriteria.put("tip_document", printString);
		result.put("tip_document", dbString);
		
		// The result is a fresh table, so an unchecked box just leaves the key out, but
		// printCriteria is reused and needs the explicit remove.
		boolean faraTranzactii = produseFaraTranzactii.isSelected();
		if (faraTranzactii){
			result.put("Include produse fara tranzactii", 1);
			printCriteria.put("Include produse fara tranzactii", "");
		}else{
			printCriteria.remove("Include produse fara tranzactii");
		}
		
		boolean sterse = produseSterse.isSelected();
		if (sterse){
			result.put("Include produse sterse", 1);
			printCriteria.put("Include produse sterse", "");
		}else{
			printCriteria.remove("Include produse sterse");
		}
		return result;
	}
	/**
	 * Cells are read-only and setValueAt does nothing; the value column asks tip at render time,
	 * so rows already loaded switch between purchase and sale value whenever tipP changes.
	 */
	public AbstractTM buildTableModel() {
		AbstractTM tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface(){

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				RaportGestiuneEntry e = (RaportGestiuneEntry)data.elementAt(rowIndex);
				switch (columnIndex) {
					case 0:
						return e.getProdus();
					case 1:
						return e.getUm();
					case 2:
						// Quantities show three decimals, values two.
						return Utils.getString3Decimals(e.getCantIesita());
					case 3:
						return Utils.getString2Decimals(tip(e.getValIesitaAcz(), e.getValIesitaVz()));
				}
				return null;
			}
		});
		return tm;
	}

	/**
	 * Returns acz when tipP is 2 (purchase), vz for any other value.
	 */
	private double tip(double acz, double vz) {
		return (tipP == 2)? acz : vz;
	}
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		
		result.add(new JLabel("Valoare iesita"), c);
		c.gridx++;
		// refreshTotalPanel writes into this label, so this panel must be built before totals are
		// refreshed.
		valIesita = new JLabel("");
		result.add(valIesita, c);
		
		return result;
	}
	public String getName() {
		return "Consumuri";
	}
	/**
	 * whatToPrint comes from the base class and is passed through unchanged.
	 */
	public Vector getResult(Hashtable criteria) {
		return StockLogic.getInstance().generateRaportConsumuri(criteria, whatToPrint);
	}
	/**
	 * Uses the warehouse selected now, which may differ from the one used when data was loaded if
	 * the combo changed since.
	 */
	public void printPreview() {
		Magazie m = (Magazie)magazii.getSelectedItem();
		String preview = StockLogic.getInstance().generateConsumuriFoFile(data, m.getLabel(), getDataString(), this.tipP);
		PrintLogic.getInstance().printPreview(preview);
	}
	public void printReport() {
		Magazie m = (Magazie)magazii.getSelectedItem();
		String preview = StockLogic.getInstance().generateConsumuriFoFile(data, m.getLabel(), getDataString(), this.tipP);
		PrintLogic.getInstance().printPdf(preview, 1);
	}
	/**
	 * Reads the dates formatted by buildCriteria; before its first call both are null and the text
	 * shows "null".
	 */
	private String getDataString() {
		String start = (String)printCriteria.get(LangRoAll.start);
		String stop = (String)printCriteria.get(LangRoAll.stop);
		return "Data ________ , aferent "+start+" - "+stop;
	}
	/**
	 * Totals are recomputed over all rows each time and shown at the price type from tipP.
	 */
	public void refreshTotalPanel() {
		computeTotals(data);
		valIesita.setText(Utils.getString2Decimals(tip(iesitaAcz, iesitaVz)));
	}
	/**
	 * Write and I/O failures are only logged, so the caller gets no sign that the file was not
	 * written.
	 */
	public void writeExcel(File f) {
		try {
			ExcelUtils.writeExcel(f, data, new ConsumuriExcelProcessor(this.getName(), columns, this.tipP), printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	public Comparator getComparatorForColumn(int columnIndex){
		return null;
	}
	/**
	 * Needs buildCustomParamsPanel to have created magazii, tip and tipPret first. The type and
	 * price items are added without clearing, so a second call would duplicate them. The listener
	 * reloads only the warehouse list when StockLogic reports a change.
	 */
	public void doStuff() {
		ComboUtils.replaceItemsForCombo(magazii, StockLogic.getInstance().getMagazii(), false);
        this.tip.addItem("All");
        this.tip.addItem("Finit");
        this.tip.addItem("Ingredient");
        
        tipPret.addItem("Achizitie");
        tipPret.addItem("Vanzare");
        
        StockLogic.getInstance().addListener(new EventListener(){

			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(magazii, StockLogic.getInstance().getMagazii(), false);
			}

			public String getName() {
				return "ConsumuriReport_magaziiChanged";
			}}, 27);
	}
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		
		c.weightx = 0;
		result.add(new JLabel("Tip document"), c);
		c.gridx++;
		c.weightx = 1;
		// Every consumption document type starts selected, so the default query covers all of
		// them.
		Vector allItems = StockLogic.getInstance().getDocumentInterface().getTipDocumentConsum();
		tipConsum = new MultiboxList(allItems, 10);
		tipConsum.setSelectedItems(allItems, true);
		result.add(tipConsum, c);
		c.gridy++;
		c.gridx = 0;

		c.weightx = 0;
		result.add(new JLabel("Magazie"), c);
		c.gridx++;
		c.weightx = 1;
		magazii = new JComboBox();
		result.add(magazii, c);
		c.gridy++;
		c.gridx = 0;

		c.weightx = 0;
		result.add(new JLabel("Finit/ingredient"), c);
		c.gridx++;
		c.weightx = 1;
		tip = new JComboBox();
		result.add(tip, c);
		c.gridy++;
		c.gridx = 0;
		
		c.weightx = 0;
		result.add(new JLabel("Pret vanzare/achizitie"), c);
		c.gridx++;
		c.weightx = 1;
		tipPret = new JComboBox();
		result.add(tipPret, c);
		c.gridy++;
		c.gridx = 0;
		
		c.weightx = 0;
		result.add(new JLabel("Produse sterse"), c);
		c.gridx++;
		c.weightx = 1;
		produseSterse = new JCheckBox();
		result.add(produseSterse, c);
		c.gridy++;
		c.gridx = 0;
		
		c.weightx = 0;
		result.add(new JLabel("Produse fara tranzactii"), c);
		c.gridx++;
		c.weightx = 1;
		produseFaraTranzactii = new JCheckBox();
		result.add(produseFaraTranzactii, c);
		
		return result;
	}
	/**
	 * Resets both sums before adding, so empty data yields 0 for each.
	 */
	private void computeTotals(Vector data) {
		iesitaAcz = 0;
		iesitaVz = 0;
		Iterator iter = data.iterator();
		while (iter.hasNext()){
			RaportGestiuneEntry element = (RaportGestiuneEntry)iter.next();
			iesitaAcz += element.getValIesitaAcz();
			iesitaVz += element.getValIesitaVz();
		}
	}
}
