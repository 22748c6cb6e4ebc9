/*
 * Builds a Swing report of the amounts owed by each client, split into age bands, with an optional
 * tva column and one column per main category. The column headers are fixed once, in a static
 * block, from configuration. buildCustomParamsPanel creates the collection combo, doStuff fills it
 * and creates the print interface, and buildCriteria then reads the combo to build both the query
 * map and the header map. Rows arrive as AgedDebtorsEntry objects and are rendered three ways:
 * table cell, print cell and Excel line. All three use the same column order, where index 9 onward
 * maps to category value col - 9.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class AgedDebtorsReport extends AbstractReportPanel {
	/**
	 * Shared header array; its length decides how many columns the table, the print and the Excel
	 * output show.
	 */
	static public String[] columns;
	
	/**
	 * Labels and values shown as the report header in print and Excel. This map is kept apart from
	 * the query map that buildCriteria returns.
	 */
	private Hashtable criteria = new Hashtable();
	private ReportInterface reportInterface;
	/**
	 * Created in buildCustomParamsPanel and filled in doStuff. buildCriteria reads it, so both
	 * must run first or the selected item is null.
	 */
	private JComboBox collectedCombo;
	
	static {
		Vector principale = NomeclaturaLogic.getInstance().getCategoriiPrincipale();
		// Eight base columns: client, six age bands and total. With the option on, tva plus one
		// column per main category are added; for example, 3 main categories give 8 + 1 + 3 = 12.
		int nrColumns = 8 ;
		if (Config.getInstance().getBoolean("agedDebtorsShowCategories")) {
			nrColumns += 1 + principale.size();  
		}
		columns = new String[ nrColumns ];
		int pos = 0;
		columns[pos++] = LangRoAll.client;
		columns[pos++] = "0-30";
		columns[pos++] = "31-60";
		columns[pos++] = "61-90";
		columns[pos++] = "91-120";
		columns[pos++] = "121-180";
		columns[pos++] = "> 180";
		columns[pos++] = LangRoAll.total;
		if (Config.getInstance().getBoolean("agedDebtorsShowCategories")) {
			columns[pos++] = LangRoAll.tva;
			for (int i = 0; i < principale.size(); i++) {
				Categorie cat = (Categorie)principale.elementAt(i);
				// pos is 9 here and is not advanced, so category i lands at index 9 + i, which
				// matches getValue(col - 9) below.
				columns[i + pos] = cat.getName();
			}
		}
	} 
	
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable criteria = new Hashtable();
		// Takes the point one day after stop and subtracts one millisecond, so the limit covers
		// the whole of the stop day.
		Date limitaJump = DateUtils.addMillisToDate(DateUtils.advanceOneDay(stop), -1);
		criteria.put(Constants.STOP_KEY, limitaJump);
		
		// The header map gets the formatted limit, while the returned map keeps the Date itself.
		this.criteria.put("Facturat pana la", Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(limitaJump));

		String collected = (String) collectedCombo.getSelectedItem();
		// With "pana la data", collections are cut at the same limit as invoicing. Any other
		// choice uses the current time, so the header shows when the report ran.
		if (collected.equalsIgnoreCase("pana la data")) {
			this.criteria.put("Colectat pana la", Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(limitaJump));
		} else {
			this.criteria.put("Colectat pana la", Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new Date()));
		}
		// The returned map carries the raw combo text, not a code, so changing the item wording in
		// doStuff changes this value.
		criteria.put("Colectat", collected);

		return criteria;
	}
	
	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
	
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(2, 2, 2, 2);
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		
		cons.gridy = 0;
		cons.gridx = 0;
		panel.add(new JLabel("Colectat"), cons);
		cons.gridx++;
		// Starts empty; doStuff adds its two items.
		collectedCombo = new JComboBox();
		panel.add(collectedCombo, cons);
	
		return panel;
	}
	
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(columns, Utils.getStringClass(4), new TmInterface() {
			public final void setValueAt(Object arg0, int arg1, int arg2, Vector data) {
			}
			
			public final boolean isCellEditable(int arg0, int arg1) {
				return false;
			}
			
			// Columns 8 and up exist only when the category option has enlarged columns. For
			// example, column 10 shows getValue(1), the second main category.
			public final Object getValueAt(int row, int col, Vector data) {
				AgedDebtorsEntry entry = (AgedDebtorsEntry)data.elementAt(row);
				switch (col) {
					case 0: return entry.getClient();
					case 1: return Utils.getString2Decimals(entry.get_0_30());
					case 2: return Utils.getString2Decimals(entry.get_31_60());
					case 3: return Utils.getString2Decimals(entry.get_61_90());
					case 4: return Utils.getString2Decimals(entry.get_91_120());
					case 5: return Utils.getString2Decimals(entry.get_121_180());
					case 6: return Utils.getString2Decimals(entry.getOver180());
					case 7: return Utils.getString2Decimals(entry.getTotal());
					case 8: return Utils.getString2Decimals(entry.getTva());
					default: return Utils.getString2Decimals(entry.getValue(col - 9));
				}
			}
		});
		return tm;
	}
	
	public JPanel buildTotalPanel() {
		return null;
	}

	public String getName() {
		return "Aged Debtors";
	}

	public Vector getResult(Hashtable criteria) {
		return ContaLogic.getInstance().getAgedDebtorsReport(criteria);
	}

	public void printPreview() {
		String text = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(text);
	}
	
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}
	
	public void refreshTotalPanel() {
	}

	/**
	 * Errors from the whole write are logged and not rethrown, so the caller gets no signal that
	 * the write failed.
	 */
	public void writeExcel(File file) {
		try {
			ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
				public final int buildHeader(WritableSheet arg0, int arg1) {
					return 0;
				}

				public final String[] getColumns() { return columns; }

				public final String getSheetName() { return getName(); }

				public final void processLine(Object object, WritableSheet sheet, int row) {
					AgedDebtorsEntry entry = (AgedDebtorsEntry)object;
					// One try covers the whole row. A failing cell skips the rest of that row's
					// cells and is logged, and the exception does not leave processLine.
					try {
						int col = 0;
						sheet.addCell(new Label(col++, row, entry.getClient()));
						sheet.addCell(new jxl.write.Number(col++, row, entry.get_0_30()));
						sheet.addCell(new jxl.write.Number(col++, row, entry.get_31_60()));
						sheet.addCell(new jxl.write.Number(col++, row, entry.get_61_90()));
						sheet.addCell(new jxl.write.Number(col++, row, entry.get_91_120()));
						sheet.addCell(new jxl.write.Number(col++, row, entry.get_121_180()));
						sheet.addCell(new jxl.write.Number(col++, row, entry.getOver180()));
						sheet.addCell(new jxl.write.Number(col++, row, entry.getTotal()));
						sheet.addCell(new jxl.write.Number(col++, row, entry.getTva()));
						// Category cells start at column 9 and run to the header length, so their
						// count follows the configuration read in the static block.
						while (col < columns.length) {
							sheet.addCell(new jxl.write.Number(col, row, entry.getValue(col - 9)));
							col++;
						}
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public final void buildTotal(WritableSheet arg0, int arg1, int arg2, int arg3) {
				}
				
			}, criteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	public void doStuff() {
		// Both printPreview and printReport use this object, so doStuff must have run before
		// either is called.
		reportInterface = new ReportInterface() {
			public final int getColumnCount() { return columns.length; }
	
			public int getColumnSize(int col) {
				// The client column gets size 3 and every other column gets 2.
				return col == 0 ? 3 : 2;
			}
			
			public final String getColumnName(int arg0) { return columns[arg0]; }

			public final String getTotal(int col) {
				// No column supplies a total value.
				return "";
			}
	
			public final String getReportTitle() {
				return getName();
			}
	
			public final Hashtable getCriteria() {
				return criteria;
			}
	
			public final boolean isLandscape() {
				return true;
			}
	
			public final String getCellContent(Object object, int col) {
				AgedDebtorsEntry entry = (AgedDebtorsEntry)object;
				switch (col) {
					case 0: return entry.getClient();
					case 1: return Utils.getString2Decimals(entry.get_0_30());
					case 2: return Utils.getString2Decimals(entry.get_31_60());
					case 3: return Utils.getString2Decimals(entry.get_61_90());
					case 4: return Utils.getString2Decimals(entry.get_91_120());
					case 5: return Utils.getString2Decimals(entry.get_121_180());
					case 6: return Utils.getString2Decimals(entry.getOver180());
					case 7: return Utils.getString2Decimals(entry.getTotal());
					case 8: return Utils.getString2Decimals(entry.getTva());
					default: return Utils.getString2Decimals(entry.getValue(col - 9));
				}
			}
		};
		
		
		// The first item added to an empty JComboBox becomes its selection, so cutting collections
		// at the report date is the default.
		this.collectedCombo.addItem("pana la data");
		this.collectedCombo.addItem("la zi");
	}

	public Comparator getComparatorForColumn(final int column) {
		return null;
	}
	
	public DateSelectorInterface getDateSelector() {
		return new SimpleDateSelector();
	}
	
}
