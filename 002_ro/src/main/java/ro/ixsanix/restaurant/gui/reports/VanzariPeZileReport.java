/*
 * A daily sales report panel: each row shows a date, that day's total and one total per section,
 * in the order of the section list. buildTableModel reads the section list from RestLogic and
 * sizes the columns and the total labels from it. buildTotalPanel, refreshTotalPanel and the print
 * interface made by doStuff all index that same list, so buildTableModel must run first.
 * buildCriteria returns the raw dates for the query and also keeps formatted copies in
 * printCriteria. The print path and the Excel export show those copies in their headers.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VanzariPeZileEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class VanzariPeZileReport extends AbstractReportPanel {
	/**
	 * Human-readable start and stop text, filled by buildCriteria. It is shared with the Excel
	 * export and with the print interface through getCriteria.
	 */
	private Hashtable printCriteria = new Hashtable();
	private ReportInterface reportInterface;
	/**
	 * Placeholder until buildTableModel replaces it with 2 + number of sections entries: date,
	 * total, then one column per section.
	 */
	private String[] columns = new String[1];
	private RestLogic logic;
	private JLabel totalLabel, sectiiLabels[];
	private Vector sectii;
	/**
	 * Per-section sums, rebuilt from scratch on each refreshTotalPanel call.
	 */
	private float totaluri[];
	
	/**
	 * Each call overwrites the start and stop entries in printCriteria, so printed headers always
	 * show the last searched interval.
	 */
	public Hashtable buildCriteria(Date start, Date stop){
		Hashtable toRet = new Hashtable();
		toRet.put(Constants.START_KEY, start);
		toRet.put(Constants.STOP_KEY, stop);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		return toRet;
	}
	
	public JPanel buildCustomParamsPanel(){
		return null;
	}
	
	public AbstractTM buildTableModel(){
		TmInterface tmInterface = new TmInterface(){

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			// Column 0 is the date and column 1 is the day total; column c ≥ 2 maps to section c -
			// 2. With 3 sections, column 4 reads section index 2. If that entry holds only 2
			// section values, the cell shows 0.
			public Object getValueAt(int row, int column, Vector data) {
				VanzariPeZileEntry entry = (VanzariPeZileEntry) data.elementAt(row);
				switch(column){
					case 0 : return entry.getData();
					case 1 : return Utils.getString2Decimals(entry.getTotal());
				
					default:
						if (column - 2 < entry.getTotalPeSectii().size()){
							return Utils.getString2Decimals(((Float)entry.getTotalPeSectii().elementAt(column - 2)).floatValue());
						}else{
							return 0;
						}
				}
			}
			
		};
		
		// The section count read here fixes the column count and the size of sectiiLabels. Later
		// methods use the same list and must see the same size.
		logic = RestLogic.getInstance();
		sectii = logic.getSectii();
		sectiiLabels = new JLabel[sectii.size()];
		columns = new String[2 + sectii.size()];
		columns[0] = LangRoAll.data;
		columns[1] = LangRoAll.total;
		for (int i = 0; i < sectii.size(); i++) {
			Sectie  s = (Sectie) sectii.elementAt(i);
			columns[i + 2] = s.getName();
		}
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), tmInterface);
		return tm;
	}

	/**
	 * Every label sits on one row as caption/value pairs: the general total at x 0-1, then each
	 * section at the next two cells. With 2 sections, gridx runs from 0 to 5.
	 */
	public JPanel buildTotalPanel() {
		JPanel totalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbag = new GridBagConstraints();
		gbag.insets = new Insets(2,2,2,2);
		gbag.gridheight = 1;
		gbag.gridwidth = 1;
		gbag.weightx = 1;
		gbag.weighty = 1;
		gbag.anchor = GridBagConstraints.CENTER;
		gbag.fill = GridBagConstraints.HORIZONTAL;
		gbag.gridy = 0;
		gbag.gridx = 0;
		JLabel jl1 = new JLabel("Total general");
		totalPanel.add(jl1, gbag);
		gbag.gridx++;
		totalLabel = new JLabel("");
		totalPanel.add(totalLabel, gbag);
		for (int i = 0; i < sectii.size(); i++) {
			Sectie  s = (Sectie) sectii.elementAt(i);
			gbag.gridx++;
			JLabel jl = new JLabel(LangRoAll.total + s.getName());
			totalPanel.add(jl, gbag);
			gbag.gridx++;
			sectiiLabels[i] = new JLabel("");
			totalPanel.add(sectiiLabels[i], gbag);
		}
		return totalPanel;
	}

	public String getName() {
		return "Vanzari pe zile";
	}

	public Vector getResult(Hashtable myCriteria) {
		return RestLogic.getInstance().getVanzariPeZile(myCriteria);
	}

	public void printPreview() {
		String repText = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(repText);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	/**
	 * Sums every loaded row into the general total and into per-section totals, then writes both
	 * into the labels. A row with fewer section values than sections adds nothing for the missing
	 * ones.
	 */
	public void refreshTotalPanel() {
		totaluri = new float[sectii.size()];
		float total = 0;
		for (int i = 0; i < data.size(); i++) {
			VanzariPeZileEntry entry = (VanzariPeZileEntry) data.elementAt(i);
			total += entry.getTotal();
			for (int j = 0; j < sectii.size(); j++) {
				if (entry.getTotalPeSectii().size() > j){
					totaluri[j] += ((Float)entry.getTotalPeSectii().elementAt(j)).floatValue();
				}
			}
		}
		for (int j = 0; j < sectii.size(); j++) {
			sectiiLabels[j].setText(Utils.getString2Decimals(totaluri[j]));
		}
		totalLabel.setText(Utils.getString2Decimals(total));
	}

	/**
	 * Each row becomes a text date in column 0, a numeric total in column 1 and numeric section
	 * totals from column 2 on. A cell write error is logged and the rest of that row is skipped;
	 * export continues with the next row.
	 */
	public void writeExcel(File exportFile) {
		try {
			ExcelUtils.writeExcel(exportFile, data, new ExcelProcessor(){

				public void processLine(Object object, WritableSheet sheet,
											int line) {
					VanzariPeZileEntry entry = (VanzariPeZileEntry) object; 
					try {
						sheet.addCell(new Label(0, line, entry.getData())); 
						sheet.addCell(new jxl.write.Number(1, line, entry.getTotal()));
						for (int i = 0; i < entry.getTotalPeSectii().size(); i++) {
							Float f = (Float)entry.getTotalPeSectii().elementAt(i);
							sheet.addCell(new jxl.write.Number(2+i, line, f.floatValue())); 
						}
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return VanzariPeZileReport.this.columns;
				}

				public String getSheetName() {
					return VanzariPeZileReport.this.getName();
				}

				// Writes no extra header rows; the returned 0 is passed back to ExcelUtils.
				public int buildHeader(WritableSheet sheet, int currentLine) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int sheetTotalRow,
										int totalRow, int additionalRows) {
					
				}
				
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Builds the interface that printPreview and printReport rely on, so this must run before
	 * either of them.
	 */
	public void doStuff(){
		reportInterface = new ReportInterface(){

			public int getColumnCount() {
				return VanzariPeZileReport.this.columns.length;
			}

			public int getColumnSize(int nr) {
				return 1;
			}

			public String getColumnName(int nr) {
				return VanzariPeZileReport.this.columns[nr];
			}

			// The footer reads the label text, so it shows whatever the last refreshTotalPanel
			// wrote. Index nr maps to sectiiLabels[nr - 2].
			public String getTotal(int nr) {
				switch(nr){
					case 0 : return LangRoAll.total;
					case 1 : return VanzariPeZileReport.this.totalLabel.getText();
					// section columns start at index 2
					default: return VanzariPeZileReport.this.sectiiLabels[nr - 2].getText();
				}
			}

			public String getReportTitle() {
				return VanzariPeZileReport.this.getName();
			}

			public Hashtable getCriteria() {
				return VanzariPeZileReport.this.printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object object, int index) {
				VanzariPeZileEntry entry = (VanzariPeZileEntry) object;
				switch(index){
					case 0 : return entry.getData();
					case 1 : return Utils.getString2Decimals(entry.getTotal());
					// Like the table model, a row with fewer section totals than columns shows 0
					// in the missing cells.
					default:
						if (index - 2 < entry.getTotalPeSectii().size()){
							return Utils.getString2Decimals(((Float)entry.getTotalPeSectii().elementAt(index-2)).floatValue());
						}else{
							return "0";
						}
				}
			}
			
		};
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}
}
