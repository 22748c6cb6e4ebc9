/*
 * Shows a per-product table for one event, identified by idEvent, with normed, normal and consumed
 * quantities, prices and value differences, and lets the user print it. buildData loads the rows
 * through FestiveLogic and sums several value columns into the total fields. getValueAtRow turns a
 * row cell into text, and both the table model and the print report call it, so the screen and the
 * printout show the same strings. Editing the consumed quantity writes it back through
 * FestiveLogic and recomputes that row. The print totals read whatever the last buildData call
 * summed.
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
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveTabel2 extends AbstractListPanel {
	private int idEvent;
	/**
	 * Running sums that buildData fills and that only the print report's getTotal reads. Each is
	 * reset to zero before summing, so reloading does not add the rows twice.
	 */
	private double total6, total8, total9, total10, total11, total12, total15, total17, total18;
	
	public FestiveTabel2(int idEvent) {
		this.idEvent = idEvent;
	}
	
	/**
	 * The position of each header here is the index that getValueAtRow, isCellEditable, setValueAt
	 * and getTotal use, so inserting or moving a header shifts all of them.
	 */
	public String[] buildColumns() {
		return new String[] { 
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
				"Dif cant efectiva"
			};
	}
	
	public AbstractTM buildTableModel() {
		// Assigns the inherited tm field before returning it, because setValueAt and the print
		// action both refer to tm.
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				FestiveTabel2Entry e = (FestiveTabel2Entry) data.elementAt(rowIndex);
				return getValueAtRow(e, columnIndex);
			}
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// only the consumed quantity column can be edited
				if (columnIndex == 11) {
					return true;
				}
				return false;
			}
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				FestiveTabel2Entry e = (FestiveTabel2Entry) data.elementAt(rowIndex);
				if (columnIndex == 11) {
					// The edited value arrives as a String, since buildTypes declares every column
					// as String, so it is parsed back to a number with Utils.parseDouble.
					double f = Utils.parseDouble((String) aValue);
					e.setCantConsumata(f);
					// The entry is changed in memory first and then stored for this event and
					// product. compute then re-derives the row's dependent values, so repainting
					// only this row shows them. The total fields are left untouched until the next
					// buildData.
					FestiveLogic.getInstance().updateCantitate(idEvent, e.getIdProdus(), f);
					e.compute();
					tm.fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		});
		return tm;
	}
	
	/**
	 * Quantities go through getString3Decimals, and prices and values through getString2Decimals.
	 * Any index outside 0..16 returns null.
	 */
	private String getValueAtRow(FestiveTabel2Entry e, int columnIndex) {
		switch(columnIndex) {
			case 0: return e.getProdus();
			case 1: return Utils.getString3Decimals(e.getCantNormata());
			case 2: return Utils.getString3Decimals(e.getCantNormala());
			case 3: return Utils.getString2Decimals(e.getPretInreg());
			case 4: return Utils.getString2Decimals(e.getValInregNormata());
			case 5: return Utils.getString2Decimals(e.getPretNou());
			case 6: return Utils.getString2Decimals(e.getValNouNormata());
			case 7: return Utils.getString2Decimals(e.getDiffNormata());
			case 8: return Utils.getString2Decimals(e.getValInregNormala());
			case 9: return Utils.getString2Decimals(e.getValNouNormala());
			case 10: return Utils.getString2Decimals(e.getDiffNormala());
			case 11: return Utils.getString3Decimals(e.getCantConsumata());
			case 12: return Utils.getString2Decimals(e.getPretDerivat());
			case 13: return Utils.getString2Decimals(e.getDiffNormala());
			case 14: return Utils.getString2Decimals(e.getPretInreg());
			case 15: return Utils.getString2Decimals(e.getValInregEfectiva());
			case 16: return Utils.getString2Decimals(e.getDifEfectiva());
		}
		return null;
	}
	
	/**
	 * Holds only a print button, placed in grid cell 0,0 with no horizontal weight.
	 */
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
				// A new, empty criteria table is made on each click and handed to the report
				// through getCriteria.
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
						return "Tabel 2 - Consum efectiv de marfa";
					}
					public Hashtable getCriteria() {
						return printCriteria;
					}
					public boolean isLandscape() {
						return true;
					}
					public String getCellContent(Object row, int column) {
						return getValueAtRow((FestiveTabel2Entry) row, column);
					}
					// Maps report columns to the sums. For example, column 4 (Val pret inreg
					// normata) prints total6 and column 6 prints total8, while column 0 carries
					// the total label. Columns with no case print an empty string.
					public String getTotal(int column) {
						switch(column) {
							case 0: return LangRoAll.total;
							case 4: return Utils.getString2Decimals(total6);
							case 6: return Utils.getString2Decimals(total8);
							case 8: return Utils.getString2Decimals(total10);
							case 9: return Utils.getString2Decimals(total11);
							case 10: return Utils.getString2Decimals(total12);
							case 13: return Utils.getString2Decimals(total15);
							case 15: return Utils.getString2Decimals(total17);
							case 16: return Utils.getString2Decimals(total18);
						}
						return "";
					}
				};
				// Builds the PDF from the model's current rows, including any consumed quantities
				// edited since loading, and opens a print preview of it.
				String pdfFile = PrintLogic.getInstance().buildReportPdfText(tm.getData(), reportInterface);
				PrintLogic.getInstance().printPreview(pdfFile);
			}
		});
		result.add(print, c);
		return result;
	}
	
	/**
	 * Fetches the rows for idEvent, zeroes every total and then adds each entry's values. With no
	 * rows, all totals stay 0.
	 */
	public Vector buildData() {
		Vector data = FestiveLogic.getInstance().getFestive3ForEveniment(idEvent);
		total6=total8=total9=total10=total11=total12=total15=total17=total18 = 0;
		for (int i = 0; i < data.size(); i++) {
			FestiveTabel2Entry o = (FestiveTabel2Entry) data.elementAt(i);
			total6 += o.getValInregNormata();
			total8 += o.getValNouNormata();
			total9 += o.getDiffNormata();
			total10 += o.getValInregNormala();
			total11 += o.getValNouNormala();
			total12 += o.getDiffNormala();
			total15 += o.getDiffNormala();
			total17 += o.getValInregEfectiva();
			total18 += o.getDifEfectiva();
		}
		return data;
	}

	public Class[] buildTypes() {
		// Declares each column as String, matching the text that getValueAtRow returns.
		return Utils.getStringClass(buildColumns().length);
	}
	
	public void doStuff() {
		display(true);
	}

}
