/*
 * Inventory table for one event, with eleven fixed columns of quantities, prices and values per
 * product. buildData loads the rows from FestiveLogic and, as a side effect, sums three value
 * columns into fields and shows the sums in the bottom labels. The print path in
 * FestiveTabel3ReportInterface reads the totals back from those labels' text, so buildData must
 * have run before printing gives current totals.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveTabel3 extends AbstractListPanel {

	private int idEvent;

	private float valEfectiva;
	private float diffValoare;
	private float valEfectivaDeriv;
	
	/**
	 * Created with the object so that buildData can set their text whether or not the bottom panel
	 * exists yet.
	 */
	JLabel valEfectivaInregLabel = new JLabel();
	JLabel diffValoareLabel = new JLabel();
	JLabel valEfectivaDerivatLabel = new JLabel();

	public FestiveTabel3(int idEvent) {
		this.idEvent = idEvent;
	}


	public String[] buildColumns() {
		return new String[]{
				LangRoAll.produs,
				"Cant normata",
				"Cant normala",
				"Pret inreg",
				"Pret nou",
				"Cant consumata",
				"Pret inreg vechi",
				"Val pret inreg efectiva",
				"Pret derivat",
				"Val pret derivat",
				"Dif cant efectiva"};
	}

	

	 /**
	  * Takes Object so the report interface can pass rows untyped, but every row must be a
	  * FestiveTabel3Entry. Columns 3 and 6 both show the registered price.
	  */
	 final String getValueAtRow(Object o, int column) {
		FestiveTabel3Entry row = (FestiveTabel3Entry) o;
	 	switch (column) {
			case 0: return row.getProdus();
			case 1: return Utils.getString3Decimals(row.getCantNormata());
			case 2: return Utils.getString3Decimals(row.getCantNormala());
			case 3: return Utils.getString2Decimals(row.getPretInreg());
			case 4: return Utils.getString2Decimals(row.getPretNou());
			case 5: return Utils.getString3Decimals(row.getCantConsumata());
			case 6: return Utils.getString2Decimals(row.getPretInreg());
			case 7: return Utils.getString2Decimals(row.getValInregEfectiva());
			case 8: return Utils.getString2Decimals(row.getPretDerivat());
			case 9: return Utils.getString2Decimals(row.getValPrDerivatCantEfectiva());
			case 10: return Utils.getString2Decimals(row.getDiffValoare());
	 	}
	 	
 		// Reached only for a column outside 0 to 10.
 		return null;
	 	
	}

	
	

	public AbstractTM buildTableModel() {
		tm = new AbstractTM( 
			buildColumns(),
			buildTypes(),
			new Tabel3TableModelAdapter(this));
		return tm;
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
		buton.addActionListener(new FestiveTabel3PrintListener(this));
		panel.add(buton, gb);

		// The print button keeps weightx 0, and every label and value after it gets weightx 1 to
		// share the extra width.
		gb.weightx = 1;
		gb.gridx ++;
		JLabel label1 = new JLabel("Total valoare efectiva inregistrare");
		panel.add(label1, gb);
		gb.gridx ++;
		panel.add(valEfectivaInregLabel, gb);
		
		gb.gridx ++;
		JLabel label3 = new JLabel("Total valoare efectiva derivata");
		panel.add(label3, gb);
		gb.gridx ++;
		panel.add(valEfectivaDerivatLabel, gb);

		gb.gridx ++;
		label1 = new JLabel("Dif valoare efectiva");
		panel.add(label1, gb);
		gb.gridx ++;
		panel.add(diffValoareLabel, gb);
		
		return panel;
	}

	
	
	public Vector buildData() {
		FestiveLogic f = FestiveLogic.getInstance();
		Vector data =  f.getFestive3ForEveniment(idEvent);

		// The sums are reset before each load, so reloading does not add up. With no rows, all
		// three labels show the zero value with two decimals.
		valEfectiva = 0;
		diffValoare = 0;
		valEfectivaDeriv = 0;
		
		for (int i = 0; i < data.size(); i++) {
			FestiveTabel3Entry e = (FestiveTabel3Entry) data.elementAt(i);
			// Sums the same values that columns 7, 10 and 9 show for each row.
			valEfectiva += e.getValInregEfectiva();
			diffValoare += e.getDiffValoare();
			valEfectivaDeriv += e.getValPrDerivatCantEfectiva();
		}

		diffValoareLabel.setText(Utils.getString2Decimals(diffValoare));
		valEfectivaInregLabel.setText(Utils.getString2Decimals(valEfectiva));
		valEfectivaDerivatLabel.setText(Utils.getString2Decimals(valEfectivaDeriv));
		
		return data;
	}


	public Class[] buildTypes() {
		// Builds the column array only to count it, giving eleven String types.
		return Utils.getStringClass(buildColumns().length);
	}
	
	public void doStuff() {
		display(true);
	}
}
