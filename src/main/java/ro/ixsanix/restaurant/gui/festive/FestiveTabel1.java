/*
 * Table of products for one event, with one quantity column per serving between the product name
 * and ten fixed quantity, price and value columns. Each column name, type array and cell index
 * comes from the servings vector passed to the constructor, so that vector and each row's item
 * list must keep the same order and length. Rows come from FestiveLogic for the event id, cells
 * are formatted by getValueAtRow through FestiveTabel1TableModel, and the print button sits in the
 * bottom panel.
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

public class FestiveTabel1 extends AbstractListPanel {

	Vector servire;
	int idEvent;


	public FestiveTabel1(Vector servire, int idEvent) {
		this.servire = servire;
		this.idEvent = idEvent;
	}

	/**
	 * One product column plus ten fixed columns, plus one column per serving.
	 */
	private int getNoOfColumns() {
		return servire.size() + 11;
	}
	

	
	/**
	 * With two servings, the names fill column 0 and columns 1 to 2, and the loop leaves index at
	 * 3. The fixed names then take columns 3 to 12, thirteen columns in all, matching
	 * getNoOfColumns.
	 */
	public String[] buildColumns() {
		String[] columns = new String[getNoOfColumns()];
		columns[0] = LangRoAll.produs;
		int index = 0;
		for (index = 1; index <= servire.size(); index++) {
			Servire s = (Servire) servire.elementAt(index - 1);
			columns[index] = s.getLabel();
		}
		columns[index++] = "C Normata";
		columns[index++] = "C Normala";
		columns[index++] = "Pret inreg";
		columns[index++] = "Val inreg normata";
		columns[index++] = "Pret nou";
		columns[index++] = "Val pret nou normata";
		columns[index++] = "Dif val normata";
		columns[index++] = "Val pret inreg normala";
		columns[index++] = "Val pret nou normala";
		columns[index++] = "Diff val normala";
		return columns;
	}


	public AbstractTM buildTableModel() {
		tm = new AbstractTM( 
			buildColumns(),
			buildTypes(), 
			new FestiveTabel1TableModel(this));
		return tm;
	}



	 /**
	  * Column 0 is the product, and columns 1 to servSize are per-serving quantities. The next ten
	  * columns, counted from servSize plus one, are fixed, and anything past them gives an empty
	  * string.
	  */
	 final String getValueAtRow(FestiveTabel1Entry row, int column) {
	 	if (column == 0) {
	 		return row.getProdus();
	 	}
	 	
	 	int servSize = servire.size();
	 	if (column <= servSize) {
	 		// Column c reads item c minus one, so each row's item list must hold at least as many
	 		// beans as there are servings, in the same order.
	 		FestiveTabel1Bean b = (FestiveTabel1Bean) row.getItems().elementAt(column - 1);
	 		return Utils.getString3Decimals(b.getCantitate());
	 	}
	 	if (column == servSize + 1) {
	 		// Quantities use three decimals, while prices and values below use two.
	 		return Utils.getString3Decimals(row.getCantNormata());
	 	}
	 	if (column == servSize + 2) {
	 		return Utils.getString3Decimals(row.getCantNormala());
	 	}
	 	if (column == servSize + 3) {
	 		return Utils.getString2Decimals(row.getPretInreg());
	 	}
	 	if (column == servSize + 4) {
	 		return Utils.getString2Decimals(row.getValInregNormata());
	 	}
	 	if (column == servSize + 5) {
	 		return Utils.getString2Decimals(row.getPretNou());
	 	}
	 	if (column == servSize + 6) {
	 		return Utils.getString2Decimals(row.getValNouNormata());
	 	}
	 	if (column == servSize + 7) {
	 		return Utils.getString2Decimals(row.getDiffNormata());
	 	}
	 	if (column == servSize + 8) {
	 		return Utils.getString2Decimals(row.getValInregNormala());
	 	}
	 	if (column == servSize + 9) {
	 		return Utils.getString2Decimals(row.getValNouNormala());
	 	}
	 	if (column == servSize + 10) {
	 		return Utils.getString2Decimals(row.getDiffNormala());
	 	}
	 	
 		return "";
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
		
		gb.weightx = 0;
		JButton buton = new JButton(LangRoAll.print);
		buton.addActionListener(new Tabel1PrintListener(this));
		panel.add(buton, gb);

		return panel;
	}

	
	public Vector buildData() {
		FestiveLogic f = FestiveLogic.getInstance();
		return f.getFestive1ForEveniment(idEvent);
	}


	/**
	 * Every column is typed as String, which matches getValueAtRow always returning formatted
	 * text.
	 */
	public Class[] buildTypes() {
		return Utils.getStringClass(getNoOfColumns());
	}
	
	public void doStuff() {
		display(true);
	}
	
	/**
	 * Replaces the model's rows with an empty vector, which clears the table without rebuilding
	 * its columns.
	 */
	public void cleanup() {
		tm.refresh(new Vector());
	}
}
