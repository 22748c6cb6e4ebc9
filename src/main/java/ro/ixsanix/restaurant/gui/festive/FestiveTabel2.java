/*
 * Shows one event's rows as a 17-column text table with a print button underneath, and keeps
 * running totals of the value and difference columns. buildData fetches the event's rows from the
 * FestiveLogic singleton, resets the totals and sums them over the rows. buildColumns sets the
 * headers, and buildTypes sizes the column types from them. buildTableModel hands this panel to
 * Tabel2TableModelAdapter, and getValueAtRow turns one row and column index into display text.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Fixed 17-column table for one event, built from the same data source as FestiveTabel3.
 */
public class FestiveTabel2 extends AbstractListPanel {


	/**
	 * Set once in the constructor; buildData passes it to FestiveLogic to choose which rows load.
	 */
	int idEvent;


	public FestiveTabel2(int idEvent) {
		this.idEvent = idEvent;
	}


	/**
	 * buildTypes takes its count from this array, so a new header also gets a type, but
	 * getValueAtRow needs a matching case or that column shows null.
	 */
	public String[] buildColumns() {
		return new String[]{
				LangRoAll.produs,
				"Cant normata",
				"Cant normala",
				"Pret inreg",
				"Val pret inreg normata",
				"Pret nou",
				"Val pret nou normata",
				"Dif normata",
				"Val pret inreg normala",
				"Val pret nou normala",
				"Dif normala",
				"Cant consumata",
				"Pret derivat",
				"Val pret derivat",
				"Pret inreg vechi",
				"Val pret inreg efectiva",
				"Dif cant efectiva"};
	}


	public AbstractTM buildTableModel() {
		// Kept in the inherited tm field as well as returned, so the panel and its caller share
		// one model.
		tm = new AbstractTM( 
			buildColumns(),
			buildTypes(),
			new Tabel2TableModelAdapter(this));
		return tm;
	}


	/**
	 * Cases must stay aligned with the order in buildColumns; unknown columns return null.
	 */
	final String getValueAtRow(FestiveTabel2Entry row, int column) {
		switch (column) {
			case 0: return row.getProdus();
			// Quantity columns (1, 2 and 11) use three decimals; prices, values and differences
			// use two.
			case 1: return Utils.getString3Decimals(row.getCantNormata());
			case 2: return Utils.getString3Decimals(row.getCantNormala());
			case 3: return Utils.getString2Decimals(row.getPretInreg());
			case 4: return Utils.getString2Decimals(row.getValInregNormata());
			case 5: return Utils.getString2Decimals(row.getPretNou());
			case 6: return Utils.getString2Decimals(row.getValNouNormata());
			case 7: return Utils.getString2Decimals(row.getDiffNormata());
			case 8: return Utils.getString2Decimals(row.getValInregNormala());
			case 9: return Utils.getString2Decimals(row.getValNouNormala());
			case 10: return Utils.getString2Decimals(row.getDiffNormala());
			case 11: return Utils.getString3Decimals(row.getCantConsumata());
			case 12: return Utils.getString2Decimals(row.getPretDerivat());
			// Column 13 shows the same value as column 10.
			case 13: return Utils.getString2Decimals(row.getDiffNormala());
			// Column 14 shows the same registered price as column 3.
			case 14: return Utils.getString2Decimals(row.getPretInreg());
			case 15: return Utils.getString2Decimals(row.getValInregEfectiva());
			case 16: return Utils.getString2Decimals(row.getDifEfectiva());
		}
		return null;
	}
	
	public JPanel getBottomPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gb = new GridBagConstraints();
		gb.anchor = GridBagConstraints.CENTER;
		gb.fill = GridBagConstraints.NONE;
		gb.weightx = 1;
		gb.gridheight = 1;
		gb.gridwidth = 1;
		gb.insets = new Insets(2, 2, 2, 2);
		gb.gridy = 0;
		gb.gridx = 0;
		
		// This overrides the weightx of 1 set above before anything is added, so the lone button
		// takes no extra width and GridBagLayout centres it in the panel.
		gb.weightx = 0;
		JButton buton = new JButton(LangRoAll.print);
		// The listener receives this panel, so it can reach its rows and totals.
		buton.addActionListener(new Tabel2PrintListener(this));
		panel.add(buton, gb);

		return panel;
	}

	/**
	 * Running totals filled by buildData on every reload.
	 */
	float total6;
	float total8;
	private float total9;
	float total10;
	float total11;
	float total12;
	float total15;
	float total17;
	float total18;
	
	
	/**
	 * Totals are reset before each load so reloading does not double them. Each element must be a
	 * FestiveTabel2Entry.
	 */
	public Vector buildData() {
		FestiveLogic f = FestiveLogic.getInstance();
		// If this call throws, the totals below keep the previous load's values, because they are
		// reset only after it returns.
		Vector data =  f.getFestive3ForEveniment(idEvent);
		total6 = 0;
		total8 = 0;
		total9 = 0;
		total10 = 0;
		total11 = 0;
		total12 = 0;
		total15 = 0;
		total17 = 0;
		total18 = 0;
		
		for (int i = 0; i < data.size(); i++) {
			FestiveTabel2Entry e = (FestiveTabel2Entry) data.elementAt(i);
			// Sums are float, so rounding can build up over many rows.
			total6 += e.getValInregNormata();
			total8 += e.getValNouNormata();
			total9 += e.getDiffNormata();
			total10 += e.getValInregNormala();
			total11 += e.getValNouNormala();
			total12 += e.getDiffNormala();
			// total15 adds the same value as total12, so both end up equal.
			total15 += e.getDiffNormala();
			total17 += e.getValInregEfectiva();
			total18 += e.getDifEfectiva();
		}

		return data;
	}


	public Class[] buildTypes() {
		// One String column type per header, 17 in all.
		return Utils.getStringClass(buildColumns().length);
	}
	
	public void doStuff() {
		display(true);
	}
}
