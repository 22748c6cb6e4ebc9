/*
 * Shows a read-only inventory table for one event, listing per product the recorded and derived
 * effective values and their difference, and lets the user print it. buildData loads the rows
 * through FestiveLogic, sums three value columns and writes the formatted sums into the
 * bottom-panel labels. The print report then takes its totals straight from the text of those
 * labels. getValueAtRow formats cells for both the table model and the report, so both show the
 * same text.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveTabel3 extends AbstractListPanel {
	private int idEvent;
	/**
	 * Sums computed in buildData; they reach the user only through the three labels below.
	 */
	private double valEfectiva, diffValoare, valEfectivaDeriv;
	/**
	 * Created together with the panel and left empty until buildData sets their text.
	 * getBottomPanel places them, and the report's getTotal reads them.
	 */
	private JLabel valEfectivaInregLabel = new JLabel(), diffValoareLabel = new JLabel(), 
		valEfectivaDerivatLabel = new JLabel();

	public FestiveTabel3(int idEvent) {
		this.idEvent = idEvent;
	}
	
	public String[] buildColumns() {
		return new String[] { 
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
				"Dif cant efectiva"
			};
	}

	/**
	 * Takes an untyped row so the report's getCellContent can pass its row straight through; a row
	 * that is not a FestiveTabel3Entry fails the cast. Any index outside 0..10 returns null.
	 */
	private String getValueAtRow(Object row, int columnIndex) {
		FestiveTabel3Entry e = (FestiveTabel3Entry) row;
		switch(columnIndex) {
			case 0: return e.getProdus();
			case 1: return Utils.getString3Decimals(e.getCantNormata());
			case 2: return Utils.getString3Decimals(e.getCantNormala());
			case 3: return Utils.getString2Decimals(e.getPretInreg());
			case 4: return Utils.getString2Decimals(e.getPretNou());
			case 5: return Utils.getString3Decimals(e.getCantConsumata());
			case 6: return Utils.getString2Decimals(e.getPretInreg());
			case 7: return Utils.getString2Decimals(e.getValInregEfectiva());
			case 8: return Utils.getString2Decimals(e.getPretDerivat());
			case 9: return Utils.getString2Decimals(e.getValPrDerivatCantEfectiva());
			case 10: return Utils.getString2Decimals(e.getDiffValoare());
		}
		return null;
	}
	
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				FestiveTabel3Entry e = (FestiveTabel3Entry) data.elementAt(rowIndex);
				return getValueAtRow(e, columnIndex);
			}
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// Every cell is read-only, so the table never calls setValueAt with an edit and
				// its body does nothing.
				return false;
			}
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}
		});
		return tm;
	}
	
	public JPanel getBottomPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill   = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridheight = 1;
		c.gridwidth  = 1;
		c.insets = new Insets(2,2,2,2);

		c.gridy = 0; c.gridx = 0;c.weightx = 0;
		JButton print = new JButton(LangRoAll.print);
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				Hashtable printCriteria = new Hashtable();
				ReportInterface reportInterface = new ReportInterface() {
					public int getColumnCount() {
						return buildColumns().length;
					}
					public int getColumnSize(int column) {
						return 1;
					}
					public String getColumnName(int column) {
						return buildColumns()[column];
					}
					public String getReportTitle() {
						return "Tabel 3 - Lista inventar";
					}
					public Hashtable getCriteria() {
						return printCriteria;
					}
					public boolean isLandscape() {
						return true;
					}
					public String getCellContent(Object row, int column) {
						return getValueAtRow(row, column);
					}
					// Columns 7, 9 and 10 reuse the label text that buildData already formatted,
					// so the printed totals always match the ones on screen.
					public String getTotal(int column) {
						switch(column) {
							case 0: return LangRoAll.total;	
							case 7: return valEfectivaInregLabel.getText();
							case 9: return valEfectivaDerivatLabel.getText();
							case 10: return diffValoareLabel.getText();
						}
						return "";
					}
				};				
				String pdfFile = PrintLogic.getInstance().buildReportPdfText(tm.getData(), reportInterface);
				PrintLogic.getInstance().printPreview(pdfFile);
			}
		});
		result.add(print, c);
		
		// Once the button is placed, a weight of 1 lets the six label cells share the extra width.
		// Each cell is placed one grid column to the right of the previous one.
		c.weightx = 1.0; 
		c.gridx++; result.add(new JLabel("Total valoare efectiva inregistrare"), c);
		c.gridx++; result.add(valEfectivaInregLabel, c);
		c.gridx++; result.add(new JLabel("Total valoare efectiva derivata"), c);
		c.gridx++; result.add(valEfectivaDerivatLabel, c);
		c.gridx++; result.add(new JLabel("Dif valoare efectiva"), c);
		c.gridx++; result.add(diffValoareLabel, c);
		return result;
	}
	
	public Vector buildData() {
		Vector v = FestiveLogic.getInstance().getFestive3ForEveniment(idEvent);
		// Reset before summing so that reloading starts from zero. With no rows, all three sums
		// stay 0.
		valEfectiva = diffValoare = valEfectivaDeriv = 0;
		for (int i = 0; i < v.size(); i++) {
			FestiveTabel3Entry o = (FestiveTabel3Entry) v.elementAt(i);
			valEfectiva += o.getValInregEfectiva();
			diffValoare += o.getDiffValoare();
			valEfectivaDeriv += o.getValPrDerivatCantEfectiva();
		}
		// For example, rows whose diffValoare values are 1.5 and -0.25 sum to 1.25, and that sum
		// is what gets formatted into the label.
		diffValoareLabel.setText(Utils.getString2Decimals(diffValoare));
		valEfectivaInregLabel.setText(Utils.getString2Decimals(valEfectiva));
		valEfectivaDerivatLabel.setText(Utils.getString2Decimals(valEfectivaDeriv));
		return v;
	}

	public Class[] buildTypes() {
		// Declares each column as String, matching the text that getValueAtRow returns.
		return Utils.getStringClass(buildColumns().length);
	}
	
	public void doStuff() {
		display(true);
	}
}
