/*
 * Builds a client summary report: the date range and the filter controls become a query criteria
 * table, ClientLogic returns the rows, and the rows show in a read-only table with a totals strip
 * that can be printed, previewed as PDF or exported to Excel. Two kinds of shared state tie the
 * methods together. The first is printCriteria, a readable copy of the filters that buildCriteria
 * rebuilds and that print and Excel output reuse. The second is the totals fields, which
 * refreshTotalPanel recomputes and the print totals row reads. doStuff fills the combos that
 * buildCustomParamsPanel creates, so it needs those fields to exist first.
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
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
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
	 * Column order shared by the table model, the Excel writer and the print interface; every
	 * switch on a column index below uses the positions 0 to 7 of this array.
	 */
	public static final String[] columns = new String[] { LangRoAll.client, "Cont", "Cod client", "Incarcari", "Initial",
			"Credit", "Debit", "Final" };

	private ReportInterface reportInterface;
	private JComboBox tipCont;
	/**
	 * Readable filter values for printed and exported output, rebuilt on each buildCriteria call
	 * and handed out through reportInterface.getCriteria and writeExcel.
	 */
	private Hashtable printCriteria = new Hashtable();
	private JLabel soldInitialLabel;
	private JLabel soldFinalLabel;
	private JLabel creditLabel;
	private JLabel debitLabel;
	private JLabel incarcariLabel;
	private JTextField valoareIncarcare;
	/**
	 * Running sums filled by computeTotals; both the on-screen totals labels and
	 * reportInterface.getTotal read them, so they reflect the last refresh.
	 */
	private double soldInitial;
	private double soldFinal;
	private double credit;
	private double debit;
	private double incarcari;
	private JCheckBox clientiFaraTranzactii;
	private JComboBox<Location> locatieCombo;

	/**
	 * Returns the query criteria and, as a side effect, refills printCriteria with the same
	 * filters in display form.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		// Clearing first drops account type and the no-transaction flag from an earlier run, since
		// those keys are only added when chosen.
		printCriteria.clear();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		printCriteria.put(LangRoAll.start,
				Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop,
				Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		// An account type other than "all" goes into both tables by id; with "all" the query gets
		// -1 and the printed criteria list no account type.
		if (ComboUtils.anythingButAllSelected(tipCont)) {
			TipCont tc = (TipCont) tipCont.getSelectedItem();
			result.put("tip_cont", tc.getId());
			printCriteria.put("tip_cont", tc.getId());
		} else {
			result.put("tip_cont", new Integer(-1));
		}
		// Defaults to 1 when the field fails validation or holds no whole number, so an empty
		// field still yields a value.
		int valIncarcare = 1;
		// If the text passes validation but parseInt rejects it, for example a fractional value,
		// the exception is only logged and the value stays 1.
		if (Validators.correctDouble(valoareIncarcare.getText()))
			try {
				valIncarcare = Integer.parseInt(valoareIncarcare.getText());
			} catch (NumberFormatException e) {
				Logger.logException(this, e);
			}
		result.put("Val incarcare", new Integer(valIncarcare));
		printCriteria.put("Val incarcare", new Integer(valIncarcare));
		// The query gets the flag key only when the box is checked; the printed criteria then get
		// the key with an empty value.
		boolean faraTranzactii = clientiFaraTranzactii.isSelected();
		if (faraTranzactii) {
			result.put("Include clienti fara tranzactii", new Integer(1));
			printCriteria.put("Include clienti fara tranzactii", "");
		} if (ComboUtils.anythingButAllSelected(locatieCombo)) {
			Location selectedItem = (Location) locatieCombo.getSelectedItem();
			// The whole Location object is stored, not an id, in both tables.
			result.put(Constants.LOCATIE_KEY, selectedItem);
			printCriteria.put(Constants.LOCATIE_KEY, selectedItem);
		} else {
			printCriteria.remove(Constants.LOCATIE_KEY);
		}
		return result;
	}

	public void printReport() {
		// Prints the rows currently in data through reportInterface, which exists only after
		// doStuff has run.
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview() {
		// Renders the current rows to a PDF first, then opens that file for preview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		// Filtering happens entirely in ClientLogic; this panel only passes the criteria built
		// above.
		return ClientLogic.getInstance().getCentralizatorClienti(criteria);
	}

	@Override
	public void writeExcel(File reportFile) {
		try {
			// Writes one sheet row per element of data, with printCriteria passed along so the
			// filters travel with the export.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				@Override
				public void processLine(Object o, WritableSheet sheet, int row) {
					FisaCentralizator fc = (FisaCentralizator) o;
					try {
						Label label = new Label(0, row, fc.getNumeClient());
						sheet.addCell(label);
						label = new Label(1, row, fc.getCont());
						sheet.addCell(label);
						label = new Label(2, row, fc.getCodClient());
						sheet.addCell(label);
						sheet.addCell(new jxl.write.Number(3, row, fc.getIncarcari()));
						sheet.addCell(new jxl.write.Number(4, row, fc.getInitial()));
						sheet.addCell(new jxl.write.Number(5, row, fc.getCredit()));
						sheet.addCell(new jxl.write.Number(6, row, fc.getDebit()));
						sheet.addCell(new jxl.write.Number(7, row, fc.getFinalF()));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return columns;
				}

				// Adds no header cells and reports 0 header rows.
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public String getSheetName() {
					return CentralizatorClientiReport.this.getName();
				}

				// Writes no totals row, so the sheet holds only the data rows.
				public void buildTotal(WritableSheet sheet, int startRow, int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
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
		// All columns are declared as String, so every value below is returned already formatted.
		// Sorting therefore relies on the raw-value comparators from getComparatorForColumn, not
		// on string order.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			// Left empty because isCellEditable always returns false.
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				FisaCentralizator fc = (FisaCentralizator) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return fc.getNumeClient();
				case 1:
					return fc.getCont();
				case 2:
					return fc.getCodClient();
				case 3:
					return fc.getIncarcari() + "";
				case 4:
					return Utils.getString2Decimals(fc.getInitial());
				case 5:
					return Utils.getString2Decimals(fc.getCredit());
				case 6:
					return Utils.getString2Decimals(fc.getDebit());
				case 7:
					return Utils.getString2Decimals(fc.getFinalF());

				}
				return null;
			}
		});
		return tm;
	}

	/**
	 * Lays out one row of caption and value pairs. The value labels get weight 1 so they take up
	 * the spare width. The labels are created here, so refreshTotalPanel needs this to have run
	 * first.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0.0;
		result.add(new JLabel("Total incarcari"), c);
		c.gridx++;
		c.weightx = 1.0;
		incarcariLabel = new JLabel("");
		result.add(incarcariLabel, c);
		c.weightx = 0.0;
		c.gridx++;
		result.add(new JLabel("Sold initial"), c);
		c.gridx++;
		c.weightx = 1.0;
		soldInitialLabel = new JLabel("");
		result.add(soldInitialLabel, c);

		c.weightx = 0.0;
		c.gridx++;
		result.add(new JLabel("Credit"), c);
		c.gridx++;
		c.weightx = 1.0;
		creditLabel = new JLabel("");
		result.add(creditLabel, c);

		c.gridx++;
		c.weightx = 0.0;
		result.add(new JLabel("Debit"), c);
		c.gridx++;
		c.weightx = 1.0;
		debitLabel = new JLabel("");
		result.add(debitLabel, c);

		c.gridx++;
		c.weightx = 0.0;
		result.add(new JLabel("Sold final"), c);
		c.gridx++;
		c.weightx = 1.0;
		soldFinalLabel = new JLabel("");
		result.add(soldFinalLabel, c);
		return result;
	}

	/**
	 * Creates the four filter controls that buildCriteria reads and that doStuff fills, each on
	 * its own grid row with the control taking the extra width.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		buttonsPanel.add(new JLabel("Cont"), c);
		c.gridx++;
		c.weightx = 1.0;
		tipCont = new JComboBox();
		buttonsPanel.add(tipCont, c);
		
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		buttonsPanel.add(new JLabel("Locatie"), c);
		c.gridx++;
		c.weightx = 1.0;
		locatieCombo = new JComboBox<Location>();
		buttonsPanel.add(locatieCombo, c);
		
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		buttonsPanel.add(new JLabel("Valoare incarcare"), c);
		c.gridx++;
		c.weightx = 1.0;
		valoareIncarcare = new JTextField(10);
		// Starts at 1, the same value buildCriteria falls back to.
		valoareIncarcare.setText("1");
		buttonsPanel.add(valoareIncarcare, c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.0;
		buttonsPanel.add(new JLabel("Clienti fara tranzactii"), c);
		c.gridx++;
		c.weightx = 1.0;
		clientiFaraTranzactii = new JCheckBox();
		clientiFaraTranzactii.setSelected(false);
		buttonsPanel.add(clientiFaraTranzactii, c);
		return buttonsPanel;
	}

	public void refreshTotalPanel() {
		// The totals are recomputed from data before the labels are set, so they always match the
		// rows shown.
		computeTotals(data);
		soldInitialLabel.setText(Utils.getString2Decimals(soldInitial));
		creditLabel.setText(Utils.getString2Decimals(credit));
		debitLabel.setText(Utils.getString2Decimals(debit));
		soldFinalLabel.setText(Utils.getString2Decimals(soldFinal));
		incarcariLabel.setText(Utils.getString2Decimals(incarcari));
	}

	/**
	 * Sums the initial, credit, debit and charge values over all rows; an empty vector leaves
	 * every total at 0.
	 */
	private void computeTotals(Vector items) {
		soldInitial = soldFinal = credit = debit = incarcari = 0.0;
		for (int i = 0; i < items.size(); i++) {
			FisaCentralizator o = (FisaCentralizator) items.elementAt(i);
			soldInitial += o.getInitial();
			credit += o.getCredit();
			debit += o.getDebit();
			incarcari += (double) o.getIncarcari();
		}
		// The final balance comes from the summed parts, not from adding each row's getFinalF; for
		// example initial 100, credit 50 and debit 30 give 120.
		soldFinal = soldInitial + credit - debit;
	}

	public void doStuff() {
		// Loads the account and location lists into the combos created by buildCustomParamsPanel,
		// then builds the print interface that printReport and printPreview need.
		ComboUtils.replaceItemsForCombo(tipCont, ClientLogic.getInstance().getAllConturi(), true);
		ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance().getLocations());

		reportInterface = new ReportInterface() {
			public int getColumnCount() {
				// Matches columns.length.
				return 8;
			}

			public int getColumnSize(int column) {
				// Every column gets the same relative width.
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			public String getReportTitle() {
				return CentralizatorClientiReport.this.getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object row, int column) {
				FisaCentralizator fc = (FisaCentralizator) row;
				switch (column) {
				case 0:
					return fc.getNumeClient();
				case 1:
					return fc.getCont();
				case 2:
					return fc.getCodClient();
				case 3:
					return fc.getIncarcari() + "";
				case 4:
					return Utils.getString2Decimals(fc.getInitial());
				case 5:
					return Utils.getString2Decimals(fc.getCredit());
				case 6:
					return Utils.getString2Decimals(fc.getDebit());
				case 7:
					return Utils.getString2Decimals(fc.getFinalF());

				}
				return null;
			}

			// Column 3 (charges) and the text columns print blank in the totals row, although the
			// on-screen panel does show the charges total.
			public String getTotal(int column) {
				switch (column) {
				case 0:
					return LangRoAll.total;
				case 4:
					return Utils.getString2Decimals(soldInitial);
				case 5:
					return Utils.getString2Decimals(credit);
				case 6:
					return Utils.getString2Decimals(debit);
				case 7:
					return Utils.getString2Decimals(soldFinal);
				}
				return "";
			}
		};
	}

	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return clientSorter;
		case 3:
			return incarcariSorter;
		case 4:
			return initialSorter;
		case 5:
			return creditSorter;
		case 6:
			return debitSorter;
		case 7:
			return finalSorter;
		}
		return null;
	}

	/**
	 * Orders clients by name ignoring case; the comparators are static and shared by all
	 * instances.
	 */
	private static Comparator clientSorter = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			FisaCentralizator c1 = (FisaCentralizator) o1;
			FisaCentralizator c2 = (FisaCentralizator) o2;
			return c1.getNumeClient().compareToIgnoreCase(c2.getNumeClient());
		}
	};

	private static Comparator incarcariSorter = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			// Values are boxed so that Double.compareTo gives a total order, which the other
			// numeric sorters below also use.
			Double c1 = new Double(((FisaCentralizator) o1).getIncarcari());
			Double c2 = new Double(((FisaCentralizator) o2).getIncarcari());
			return c1.compareTo(c2);
		}
	};

	private static Comparator initialSorter = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			Double c1 = new Double(((FisaCentralizator) o1).getInitial());
			Double c2 = new Double(((FisaCentralizator) o2).getInitial());
			return c1.compareTo(c2);
		}
	};

	private static Comparator creditSorter = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			Double c1 = new Double(((FisaCentralizator) o1).getCredit());
			Double c2 = new Double(((FisaCentralizator) o2).getCredit());
			return c1.compareTo(c2);
		}
	};

	private static Comparator debitSorter = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			Double c1 = new Double(((FisaCentralizator) o1).getDebit());
			Double c2 = new Double(((FisaCentralizator) o2).getDebit());
			return c1.compareTo(c2);
		}
	};

	private static Comparator finalSorter = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			Double c1 = new Double(((FisaCentralizator) o1).getFinalF());
			Double c2 = new Double(((FisaCentralizator) o2).getFinalF());
			return c1.compareTo(c2);
		}
	};
}
