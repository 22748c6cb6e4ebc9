/*
 * Builds a client summary report for a date range: one row per client with name, account, client
 * code, load count, and initial, credit, debit and final amounts. The row set can be narrowed by
 * account type and load value, and can optionally include clients without transactions.
 * buildCriteria turns the filter widgets into the query map that getResult passes to ClientLogic,
 * and also records readable filter values in the shared criteria table used by printing and Excel
 * export. refreshTotalPanel sums the loaded rows into the total fields, which feed both the footer
 * labels and the print totals. The widgets and reportInterface are created in
 * buildCustomParamsPanel, buildTotalPanel and doStuff, so those must run before the methods that
 * read them.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.FisaCentralizator;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class CentralizatorClientiReport extends AbstractReportPanel {
	
	/**
	 * Header order is fixed: indices 0 to 7 match the switch cases in getValueAt, getCellContent
	 * and getTotal and the cell columns in processLine, so any change here must be made in all
	 * four.
	 */
	public static final String columns[] = {
		LangRoAll.client,
		"Cont",
		"Cod client",
		"Incarcari",
		"Initial",
		"Credit",
		"Debit",
		"Final"
	};
	
	private ReportInterface reportInterface;
	private JComboBox tipContCombo;
	/**
	 * Display-only filter values keyed by label, kept between runs and read by the Excel export
	 * and by reportInterface.getCriteria; it is separate from the query map that buildCriteria
	 * returns.
	 */
	private Hashtable criteria = new Hashtable();
	private JLabel initialSoldLabel;
	private JLabel finalSoldLabel;
	private JLabel creditLabel;
	private JLabel debitLabel;
	private JTextField loadValueField;
	/**
	 * Set only by refreshTotalPanel; totalFinal is derived from the other three rather than summed
	 * from the rows.
	 */
	private float totalInitial;
	private float totalFinal;
	private float totalCredit;
	private float totalDebit;
	private JCheckBox includeEmptyClientsBox;

	@Override
	public Hashtable buildCriteria(Date dateStart, Date dateStop) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, dateStart);
		result.put(Constants.STOP_KEY, dateStop);
		criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(dateStart));
		criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(dateStop));
		//tip cont
		if (ComboUtils.anythingButAllSelected(tipContCombo)) {
			result.put("tip_cont", ((TipCont)tipContCombo.getSelectedItem()).getId());
		}
		else {
			result.put("tip_cont", -1);
		}
		
		//valoare incarcare
		int incarcare = 1;
		if (Validators.correctFloat(loadValueField.getText())) {
			// The field is checked as a float but parsed as an int; a value such as "2.5"
			// keeps the default of 1.
			try {
				incarcare = Integer.parseInt(loadValueField.getText());
			} catch (NumberFormatException e) {
				Logger.logException(this, e);
			}
		}
		result.put("Val incarcare", incarcare);
		
		//clienti fara tranzactii
		boolean emptyClients = includeEmptyClientsBox.isSelected();
		// The query key is present only when the box is ticked. The criteria entry is removed
		// otherwise because criteria persists between runs, and a tick from an earlier run would
		// still be printed.
		if (emptyClients) {
			result.put("Include clienti fara tranzactii", 1);
			criteria.put("Include clienti fara tranzactii", "");
		}
		else {
			criteria.remove("Include clienti fara tranzactii");
		}
		return result;
	}

	@Override
	public void printReport() {
		// Prints the rows from the last run through the reportInterface built in doStuff.
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	@Override
	public void printPreview() {
		String content = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(content);
	}

	@Override
	public Vector getResult(Hashtable critera) {
		return ClientLogic.getInstance().getCentralizatorClienti(critera);
	}

	@Override
	public void writeExcel(File file) {
		try {
			// Writes each data row as a FisaCentralizator: text cells in columns 0-2 and numeric
			// cells in 3-7, with criteria passed so the filters go with the sheet. A failing
			// addCell is logged and skips the rest of that row only.
			ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
				
				@Override
				public void processLine(Object o, WritableSheet sheet, int row) {
					FisaCentralizator fisa = (FisaCentralizator) o;
					try {
						sheet.addCell(new Label(0, row, fisa.getNumeClient()));
						sheet.addCell(new Label(1, row, fisa.getCont()));
						sheet.addCell(new Label(2, row, fisa.getCodClient()));
						sheet.addCell(new jxl.write.Number(3, row, fisa.getIncarcari()));
						sheet.addCell(new jxl.write.Number(4, row, fisa.getInitial()));
						sheet.addCell(new jxl.write.Number(5, row, fisa.getCredit()));
						sheet.addCell(new jxl.write.Number(6, row, fisa.getDebit()));
						sheet.addCell(new jxl.write.Number(7, row, fisa.getFinalF()));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}					
				}
				
				@Override
				public String[] getColumns() {
					return columns;
				}
				
				@Override
				public String getSheetName() {
					return getName();
				}
				
				@Override
				public int buildHeader(WritableSheet sheet, int row) {
					return 0;
				}

				@Override
				public void buildTotal(WritableSheet sheet, int length, int col1, int col2) {
					//empty
				}
			}, criteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}		
	}
		
	@Override
	public String getName() {
		return "Centralizator";
	}

	@Override
	public AbstractTM buildTableModel() {
		// Every column is typed as String and no cell is editable; amounts are shown with two
		// decimals, the same mapping as getCellContent in doStuff.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
			
			public void setValueAt(Object value, int row, int col, Vector data) {
				// empty
			}
			
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			
			public Object getValueAt(int row, int col, Vector data) {
				FisaCentralizator fisa = (FisaCentralizator) data.elementAt(row);
				switch (col) {
					case 0:
						return fisa.getNumeClient();
					case 1:
						return fisa.getCont();
					case 2:
						return fisa.getCodClient();
					case 3:
						return fisa.getIncarcari() + "";
					case 4:
						return Utils.getString2Decimals(fisa.getInitial());
					case 5:
						return Utils.getString2Decimals(fisa.getCredit());
					case 6:
						return Utils.getString2Decimals(fisa.getDebit());
					case 7:
						return Utils.getString2Decimals(fisa.getFinalF());
				}
				return null;
			}

		});
		return tm;
	}

	@Override
	public JPanel buildTotalPanel() {
		// Lays out one row of four caption/value pairs; the value labels are kept in fields so
		// refreshTotalPanel can update them later.
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);

		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		constraints.gridy = 0;
		constraints.gridx = 0;
		result.add(new JLabel("Sold initial"), constraints);
		
		constraints.gridx ++;
		initialSoldLabel = new JLabel("");
		result.add(initialSoldLabel, constraints);
		
		constraints.gridx ++;
		result.add(new JLabel("Credit"), constraints);
		
		constraints.gridx ++;
		creditLabel = new JLabel("");
		result.add(creditLabel, constraints);

		constraints.gridx ++;
		result.add(new JLabel("Debit"), constraints);
		
		constraints.gridx ++;
		debitLabel = new JLabel("");
		result.add(debitLabel, constraints);

		constraints.gridx ++;
		result.add(new JLabel("Sold final"), constraints);
		
		constraints.gridx ++;
		finalSoldLabel = new JLabel("");
		result.add(finalSoldLabel, constraints);

		return result;
	}
	
	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		result.add(new JLabel("Cont"), constraints);
		
		constraints.gridx ++;
		constraints.weightx = 1;
		tipContCombo = new JComboBox();
		result.add(tipContCombo, constraints);

		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.weightx = 0;
		result.add(new JLabel("Valoare incarcare"), constraints);
		
		constraints.gridx ++;
		constraints.weightx = 1;
		loadValueField = new JTextField(10);
		loadValueField.setText("1");
		result.add(loadValueField, constraints);

		constraints.gridy ++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		result.add(new JLabel("Clienti fara tranzactii"), constraints);
		
		constraints.gridx ++;
		constraints.weightx = 1;
		includeEmptyClientsBox = new JCheckBox();
		includeEmptyClientsBox.setSelected(false);
		result.add(includeEmptyClientsBox, constraints);

		return result;
	}
	

	
	@Override
	public void refreshTotalPanel() {
		// Resets and re-sums the totals over the current data, so an empty result shows zeros. The
		// final total is initial plus credit minus debit, not a sum of getFinalF; for example,
		// initial 100, credit 50 and debit 30 give 120.
		Vector data = this.data;
		this.totalInitial = 0;
		this.totalCredit = 0;
		this.totalDebit = 0;
		for (int i = 0; i < data.size(); i++) {
			FisaCentralizator fisa = (FisaCentralizator) data.elementAt(i);
			this.totalInitial += fisa.getInitial();
			this.totalCredit += fisa.getCredit();
			this.totalDebit += fisa.getDebit();
		}
		this.totalFinal = this.totalInitial + this.totalCredit - this.totalDebit;
		
		this.initialSoldLabel.setText(Utils.getString2Decimals(this.totalInitial));
		this.creditLabel.setText(Utils.getString2Decimals(this.totalCredit));
		this.debitLabel.setText(Utils.getString2Decimals(this.totalDebit));
		this.finalSoldLabel.setText(Utils.getString2Decimals(this.totalFinal));
	}
	
	@Override
	public void doStuff() {
		// Refills the account combo from ClientLogic each time and builds the print interface that
		// printReport and printPreview depend on.
		ComboUtils.replaceItemsForCombo(tipContCombo, ClientLogic.getInstance().getAllConturi(), true);
		reportInterface = new ReportInterface() {
			
			@Override
			public int getColumnCount() {
				return columns.length;
			}
			
			@Override
			public int getColumnSize(int col) {
				// Every column gets the same size value of 1.
				return 1;
			}
			
			@Override
			public String getColumnName(int col) {
				return columns[col];
			}
			
			@Override
			public String getReportTitle() {
				return getName();
			}
			
			@Override
			public Hashtable getCriteria() {
				return criteria;
			}
			
			@Override
			public String getTotal(int col) {
				// Column 0 carries the total caption and columns 4-7 carry the values from the
				// last refreshTotalPanel; columns 1-3, including the load count, stay blank.
				switch (col) {
				case 0:
					return LangRoAll.total;
				case 4:
					return Utils.getString2Decimals(totalInitial);
				case 5:
					return Utils.getString2Decimals(totalCredit);
				case 6:
					return Utils.getString2Decimals(totalDebit);
				case 7:
					return Utils.getString2Decimals(totalFinal);
				}
				return "";
			}
			
			@Override
			public boolean isLandscape() {
				return false;
			}
			
			@Override
			public String getCellContent(Object obj, int col) {
				FisaCentralizator fisa = (FisaCentralizator) obj;
				switch (col) {
					case 0:
						return fisa.getNumeClient();
					case 1:
						return fisa.getCont();
					case 2:
						return fisa.getCodClient();
					case 3:
						return fisa.getIncarcari() + "";
					case 4:
						return Utils.getString2Decimals(fisa.getInitial());
					case 5:
						return Utils.getString2Decimals(fisa.getCredit());
					case 6:
						return Utils.getString2Decimals(fisa.getDebit());
					case 7:
						return Utils.getString2Decimals(fisa.getFinalF());
				}
				return null;
			}
		};
	}
	@Override
	public Comparator getComparatorForColumn(int col) {
		return null;
	}

}
