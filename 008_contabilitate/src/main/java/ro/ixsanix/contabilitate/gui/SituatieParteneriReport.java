/*
 * Report panel that lists, for each partner, invoices issued and received, the amounts to collect
 * and to pay, and the two balances. The base class calls its build methods. buildCustomParamsPanel
 * creates the group selector that buildCriteria reads, and buildTotalPanel creates the total
 * labels that refreshTotalPanel fills and that the print totals read back. doStuff builds the
 * ReportInterface used by printing, so it must run before printReport or printPreview. The table,
 * the printout and the Excel export each map the same seven columns in the order of columns.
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

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class SituatieParteneriReport extends AbstractReportPanel {

	/**
	 * Created in doStuff and null until then. Both print paths pass it to PrintLogic.
	 */
	private ReportInterface report;

	/** Criteriile specifice. */
	private Hashtable criteria = new Hashtable();
	
	private JLabel totalFacturiEmise;
	
	private JLabel totalFacturiPrimite;
	
	private JLabel totalBalantaFacturi;
	
	private JLabel totalDeincasat;
	
	private JLabel totalDeplata;
	
	private JLabel totalBalantaPlati;
	
	/**
	 * Order is shared by getValueAt, getCellContent, processLine and the total labels. Adding or
	 * moving a column means changing all of them together.
	 */
	public static final String [] columns = 	{LangRoAll.partener,
												LangRoAll.facturiEmise,
												LangRoAll.facturiPrimite,
												LangRoAll.balantaObligatii,
												LangRoAll.deIncasat,
												LangRoAll.dePlata,
												LangRoAll.balantaMonetar};	
	
	/**
	 * Created in buildCustomParamsPanel. buildCriteria uses it without checking for null, so the
	 * params panel must be built first.
	 */
	private MultiboxList groupSelector;

	/**
	 * The date range is ignored, because this report has no date selector. Ids and labels are
	 * joined with commas and no trailing comma: groups with ids 3 and 7 and labels A and B give
	 * "3,7" and "A,B". With nothing selected, both strings are empty. Only the ids go into the
	 * returned filters, while the labels go into criteria for display.
	 */
	public Hashtable buildCriteria(Date fromDate, Date toDate) {
		Hashtable filters = new Hashtable();
		String groups = "";
		String groupsLabels = "";
		Vector selectedItems = groupSelector.getSelectedItems();
		for(int j = 0; j < selectedItems.size(); j++){
			PartenerGroup group = (PartenerGroup)selectedItems.elementAt(j);
			groups += group.getId();
			groupsLabels += group.getLabel();
			if(j < selectedItems.size() - 1){
				groups += ",";
				groupsLabels += ",";	
			}		
		}
		filters.put("Grupuri", groups);
		criteria.put("Grupuri", groupsLabels);
		// The report date is stamped each time criteria are built, that is, when the data is
		// queried and not when it is printed.
		criteria.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
		
		return filters;
	}		
	
	public void printReport() {
		PrintLogic.getInstance().printReport(this, report, data);
	}

	public void printPreview() {
		String pdf = PrintLogic.getInstance().buildReportPdfText(data, report);
		PrintLogic.getInstance().printPreview(pdf);
	}
	
	public Vector getResult(Hashtable filters){		
		// The group-id filter and the inherited whatToPrint value are passed to ContaLogic, which
		// returns the rows. refreshTotalPanel and the table model cast those rows to
		// SituatieParteneriEntry.
		return ContaLogic.getInstance().getSituatieParteneri(filters, whatToPrint);
	}	

	public void writeExcel(File outputFile) {
		try {
			ExcelUtils.writeExcel(outputFile, data, new ExcelProcessor() {		
				/**
				 * @see ro.ixsanix.utils.excel.ExcelProcessor#processLine(java.lang.Object, jxl.write.WritableSheet, int)
				 */
				public final void processLine(Object o, WritableSheet sheet, int c) {
					// Writes one row of seven cells at sheet row c, text for the partner and
					// numbers for the six amounts. A cell error is logged, and the row may be left
					// partly written.
					SituatieParteneriEntry entry = (SituatieParteneriEntry) o;
					int col = 0;
					try {
						sheet.addCell(new Label(col, c, entry.getPartener()));
						col++;
						sheet.addCell(new jxl.write.Number(col, c, entry.getFacturiEmise()));
						col++;
						sheet.addCell(new jxl.write.Number(col, c, entry.getFacturiPrimite()));
						col++;
						sheet.addCell(new jxl.write.Number(col, c, entry.getBalantaFacturi()));						
						col++;
						sheet.addCell(new jxl.write.Number(col, c, entry.getDeincasat()));
						col++;
						sheet.addCell(new jxl.write.Number(col, c, entry.getDeplata()));
						col++;
						sheet.addCell(new jxl.write.Number(col, c, entry.getBalantaPlati()));
						col++;
					} catch (RowsExceededException e1) {
						Logger.logException(this, e1);
					} catch (WriteException e1) {
						Logger.logException(this, e1);
					}				
				}
		
				/**
				 * @see ro.ixsanix.utils.excel.ExcelProcessor#getColumns()
				 */
				public final String[] getColumns() {
					return columns;
				}
		
				/**
				 * @see ro.ixsanix.utils.excel.ExcelProcessor#getSheetName()
				 */
				public final String getSheetName() {
					return SituatieParteneriReport.this.getName();
				}
		
				/**
				 * @see ro.ixsanix.utils.excel.ExcelProcessor#buildHeader(jxl.write.WritableSheet, int)
				 */
				public final int buildHeader(WritableSheet sheet, int ind) {
					// No custom header rows are written here.
					return 0;
				}
		
				/**
				 * @see ro.ixsanix.utils.excel.ExcelProcessor#buildTotal(jxl.write.WritableSheet, int, int, int)
				 */
				public final void buildTotal(WritableSheet sheet, int a, int b, int c) {	
				}
			}, criteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}	
	
	/**
	 * Returneaza numele.
	 * @return Returneaza numele.
	 */
	@Override
	public String getName() {
		return LangRoAll.situatieParteneri;
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildTableModel()
	 */
	public AbstractTM buildTableModel() {
		// Every column is declared as String, and the values are the preformatted two-decimal
		// texts. The table is read-only.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
			
			public final Object getValueAt(int row, int col, Vector dta) {
				SituatieParteneriEntry entry = (SituatieParteneriEntry)dta.elementAt(row);
				switch(col){
				case 0: return entry.getPartener();				
				case 1: return Utils.getString2Decimals(entry.getFacturiEmise());
				case 2: return Utils.getString2Decimals(entry.getFacturiPrimite());
				case 3: return Utils.getString2Decimals(entry.getBalantaFacturi());				
				case 4: return Utils.getString2Decimals(entry.getDeincasat());
				case 5: return Utils.getString2Decimals(entry.getDeplata());
				case 6: return Utils.getString2Decimals(entry.getBalantaPlati());				
				}
				return null;
			}
			
			public final boolean isCellEditable(int a, int b) {
				return false;
			}

			public final void setValueAt(Object value, int row, int col, Vector dta) {
			}								
		});
		return tm;		
	}

	/**
	 * Lays out twelve cells on one row, alternating caption and value, at gridx 0 to 11. The value
	 * labels start empty until refreshTotalPanel runs, and this method must run before
	 * refreshTotalPanel or getTotal touch them.
	 */
	public JPanel buildTotalPanel() {
		JPanel totalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1.0D;
		gc.weighty = 1.0D;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridx = 0; gc.gridy = 0;
		totalPanel.add(new JLabel(LangRoAll.facturiEmise), gc);
		gc.gridx++;
		totalFacturiEmise = new JLabel("");
		totalPanel.add(totalFacturiEmise, gc);
		gc.gridx++;
		totalPanel.add(new JLabel(LangRoAll.facturiPrimite), gc);
		gc.gridx++;
		totalFacturiPrimite = new JLabel("");
		totalPanel.add(totalFacturiPrimite, gc);
		gc.gridx += 1;
		totalPanel.add(new JLabel(LangRoAll.balantaObligatii), gc);
		gc.gridx++;
		totalBalantaFacturi = new JLabel("");
		totalPanel.add(totalBalantaFacturi, gc);
		gc.gridx++;
		totalPanel.add(new JLabel(LangRoAll.deIncasat), gc);
		gc.gridx++;
		totalDeincasat = new JLabel("");
		totalPanel.add(totalDeincasat, gc);
		gc.gridx++;
		totalPanel.add(new JLabel(LangRoAll.dePlata), gc);
		gc.gridx++;
		totalDeplata = new JLabel("");
		totalPanel.add(totalDeplata, gc);
		gc.gridx++;
		totalPanel.add(new JLabel(LangRoAll.balantaMonetar), gc);
		gc.gridx++;
		totalBalantaPlati = new JLabel("");
		totalPanel.add(totalBalantaPlati, gc);		
		return totalPanel;		
	}

	/* (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildCustomParamsPanel()
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel paramsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1.0D;
		gc.weighty = 1.0D;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;	
		gc.gridy = 0; gc.gridx = 0;		
		paramsPanel.add(new JLabel(LangRoAll.grup), gc);
		gc.gridx++;
		Vector groups = ClientLogic.getInstance().getParteneriGroups();
		groupSelector = new MultiboxList(groups, 10);
		groupSelector.setSelectedItems(groups, false);
		paramsPanel.add(groupSelector, gc);
		return paramsPanel;
	}	

	/**
	 * The local totals shadow the label fields of the same names, which is why the labels are set
	 * through this.
	 */
	public void refreshTotalPanel() {
		float totalFacturiEmise = 0;
		float totalFacturiPrimite = 0;
		float totalDeincasat = 0;
		float totalDeplata = 0;
		float totalBalantaFacturi = 0;
		float totalBalantaPlati = 0;

		for(int m = 0; m < data.size(); m++){
			SituatieParteneriEntry entry = (SituatieParteneriEntry)data.elementAt(m);
			totalFacturiEmise += entry.getFacturiEmise();
			totalFacturiPrimite  += entry.getFacturiPrimite();
			totalDeincasat += entry.getDeincasat();
			// Only four columns are summed. The stored per-row balance fields are not added up.
			totalDeplata += entry.getDeplata();		
		}

		// Both balances come from the summed totals. Example: issued 1000 and 500 with received
		// 300 give an invoice balance of 1500 - 300 = 1200.
		totalBalantaFacturi = totalFacturiEmise - totalFacturiPrimite;
		totalBalantaPlati = totalDeincasat - totalDeplata;
		
		this.totalFacturiEmise.setText(Utils.getString2Decimals(totalFacturiEmise));
		this.totalFacturiPrimite.setText(Utils.getString2Decimals(totalFacturiPrimite));
		this.totalDeincasat.setText(Utils.getString2Decimals(totalDeincasat));
		this.totalDeplata.setText(Utils.getString2Decimals(totalDeplata));
		this.totalBalantaFacturi.setText(Utils.getString2Decimals(totalBalantaFacturi));
		this.totalBalantaPlati.setText(Utils.getString2Decimals(totalBalantaPlati));	
	}

	/* (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getDateSelector()
	 */
	public DateSelectorInterface getDateSelector() {
		// No date selector is offered, which matches buildCriteria ignoring its dates.
		return null;
	}

	/* (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#doStuff()
	 */
	public void doStuff() {		
		report = new ReportInterface() {			
			/* (non-Javadoc)
			 * @see ro.ixsanix.utils.gui.ReportInterface#getColumnCount()
			 */			
			public final int getColumnCount() {
				return columns.length;
			}
			
			/* (non-Javadoc)
			 * @see ro.ixsanix.utils.gui.ReportInterface#getColumnSize(int)
			 */
			public final int getColumnSize(int c) {
				// The partner column gets size 2 and every other column size 1.
				switch (c) {
				case 0: return 2;				
				}
				return 1;
			}
			
			/* (non-Javadoc)
			 * @see ro.ixsanix.utils.gui.ReportInterface#getColumnName(int)
			 */
			public final String getColumnName(int c) {
				return columns[c];
			}
			
			/* (non-Javadoc)
			 * @see ro.ixsanix.utils.gui.ReportInterface#getTotal(int)
			 */
			public final String getTotal(int c) {
				// Totals are read back from the label text, so a print shows whatever
				// refreshTotalPanel last wrote.
				switch (c) {
				case 0: return LangRoAll.total;				
				case 1: return totalFacturiEmise.getText();
				case 2: return totalFacturiPrimite.getText();
				case 3: return totalBalantaFacturi.getText();
				case 4: return totalDeincasat.getText();
				case 5: return totalDeplata.getText();
				case 6: return totalBalantaPlati.getText();
				}
				return "";
			}
			
			/* (non-Javadoc)
			 * @see ro.ixsanix.utils.gui.ReportInterface#getReportTitle()
			 */
			public final String getReportTitle() {
				return SituatieParteneriReport.this.getName();
			}
			
			/* (non-Javadoc)
			 * @see ro.ixsanix.utils.gui.ReportInterface#getCriteria()
			 */
			public final Hashtable getCriteria() {				
				return criteria;
			}

			/* (non-Javadoc)
			 * @see ro.ixsanix.utils.gui.ReportInterface#isLandscape()
			 */
			public final boolean isLandscape() {
				return true;
			}

			/* (non-Javadoc)
			 * @see ro.ixsanix.utils.gui.ReportInterface#getCellContent(java.lang.Object, int)
			 */
			public final String getCellContent(Object o, int c) {
				// Mirrors the table model's getValueAt column for column, so the printout and the
				// screen show the same text.
				SituatieParteneriEntry entry = (SituatieParteneriEntry)o;
				switch(c){
				case 0: return entry.getPartener();				
				case 1: return Utils.getString2Decimals(entry.getFacturiEmise());
				case 2: return Utils.getString2Decimals(entry.getFacturiPrimite());
				case 3: return Utils.getString2Decimals(entry.getBalantaFacturi());				
				case 4: return Utils.getString2Decimals(entry.getDeincasat());
				case 5: return Utils.getString2Decimals(entry.getDeplata());
				case 6: return Utils.getString2Decimals(entry.getBalantaPlati());				
				}
				return null;
			}		
		};
	}

	/* (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getComparatorForColumn(int)
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		// No comparator is supplied for any column.
		return null;
	}
}
