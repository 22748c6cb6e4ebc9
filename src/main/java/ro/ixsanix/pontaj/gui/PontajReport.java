/*
 * Shows time-tracking entries for a chosen date range, optionally filtered to one user, in a
 * read-only table with a total-duration label, and can export them to Excel or print and preview
 * them as PDF. buildCriteria turns the dates and the combo selection into the query map that
 * getResult passes to PontajLogic. At the same time it fills printCriteria with readable values,
 * which the Excel writer and the PDF interface both read later. buildCustomParamsPanel and
 * buildTotalPanel create users and total, so they must run before buildCriteria and
 * refreshTotalPanel. doStuff fills the user combo, keeps it in step with user changes and creates
 * pdfReportInterface, which the print methods need.
 */
package ro.ixsanix.pontaj.gui;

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

import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.pontaj.RaportPontajEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class PontajReport extends AbstractReportPanel {

	/**
	 * Assigned only in doStuff, so it is null until doStuff has run.
	 */
	private ReportInterface pdfReportInterface;

	/**
	 * Kept between runs: each buildCriteria call overwrites start and stop and adds or removes the
	 * user label. It is handed to ExcelUtils.writeExcel and returned by the PDF interface's
	 * getCriteria.
	 */
	private Hashtable printCriteria = new Hashtable();

	private JMultilineLabel total;

	private JComboBox users;

	@Override
	public Hashtable buildCriteria(Date a_start, Date a_stop) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, a_start);
		result.put(Constants.STOP_KEY, a_stop);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(a_start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(a_stop));

		// Only a single chosen user adds the "user" id key, so choosing all leaves the query
		// unfiltered. Removing the label then stops the previous user's login from staying in the
		// printed criteria.
		if (ComboUtils.anythingButAllSelected(users)) {
			User cat = (User) users.getSelectedItem();
			result.put("user", cat.getId());
			printCriteria.put(LangRoAll.utilizator, cat.getLogin());
		} else
			printCriteria.remove(LangRoAll.utilizator);
		return result;
	}

	@Override
	public void printReport() {
		// Prints the rows currently held in data, laid out by pdfReportInterface.
		PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
	}

	@Override
	public void printPreview() {
		// buildReportPdfText returns a string that is passed straight to printPreview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		return PontajLogic.getInstance().getRaportPontajUsers(criteria);
	}

	/**
	 * Column order shared by the table model, the Excel rows and the PDF cells. The index switches
	 * in getValueAt, processLine and getCellContent must follow it.
	 */
	private static final String[] columns = { LangRoAll.utilizator, "Punch in", "Punch out", "Durata",
			LangRoAll.detalii };

	/**
	 * One type per column; every column is String, because the entry already gives start, stop and
	 * duration as text.
	 */
	private static final Class[] types = { String.class, String.class, String.class, String.class, String.class };

	@Override
	public void writeExcel(File reportFile) {
		try {
			// The processor writes one entry per sheet row, in columns 0 to 4 in the same order as
			// columns.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				@Override
				public void processLine(Object a_o, WritableSheet a_sheet, int a_startRow) {
					RaportPontajEntry entry = (RaportPontajEntry) a_o;
					try {
						Label label = new Label(0, a_startRow, entry.getUser());
						a_sheet.addCell(label);

						label = new Label(1, a_startRow, entry.getStart());
						a_sheet.addCell(label);

						label = new Label(2, a_startRow, entry.getStop());
						a_sheet.addCell(label);

						label = new Label(3, a_startRow, entry.getDurata());
						a_sheet.addCell(label);

						label = new Label(4, a_startRow, entry.getDetalii());
						a_sheet.addCell(label);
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
					return PontajReport.this.getName();
				}

				// Adds no rows above the table and reports 0 for them.
				@Override
				public int buildHeader(WritableSheet a_sheet, int a_startRow) {
					return 0;
				}

				// The Excel export has no total row, unlike the on-screen total label.
				@Override
				public void buildTotal(WritableSheet a_sheet, int a_startRow, int a_firstTableRow, int a_lastTableRow) {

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
		return "Evidenta ore";
	}

	@Override
	public AbstractTM buildTableModel() {
		// A read-only model: setValueAt ignores input and no cell is editable.
		AbstractTM model = new AbstractTM(columns, types, new TmInterface() {

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				RaportPontajEntry se = (RaportPontajEntry) data.elementAt(rowIndex);
				// A null row gives null in every column instead of failing on the cast.
				if (se == null)
					return null;
				switch (columnIndex) {
				case 0:
					return se.getUser();
				case 1:
					return se.getStart();
				case 2:
					return se.getStop();
				case 3:
					return se.getDurata();
				case 4:
					return se.getDetalii();
				default:
					return null;
				}
			}
		});
		return model;
	}

	@Override
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1d;
		c.weighty = 1d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;

		// total is assigned only here, and refreshTotalPanel writes into it.
		total = new JMultilineLabel();
		total.setText("Total :");
		result.add(total, c);

		return result;
	}

	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel categPanel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1d;
		c.weighty = 0d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		categPanel.add(new JLabel(LangRoAll.utilizator), c);
		c.gridx++;
		// users is created empty here; refreshUsers in doStuff fills it.
		users = new JComboBox();
		// The prototype string fixes the combo's width, so the width does not depend on the logins
		// loaded.
		users.setPrototypeDisplayValue("111111111111111111111111111111111");
		categPanel.add(users, c);

		return categPanel;
	}

	@Override
	public void refreshTotalPanel() {
		String newLabel = "Total : ";

		// The summed durations are formatted by DateUtils.getHoursForDiff. For example, two
		// entries whose getDurataLong values are 30 and 45 pass 75.
		newLabel += DateUtils.getHoursForDiff(getTotalTime());
		total.setText(newLabel);
	}

	/**
	 * Adds getDurataLong over every row in data; empty data gives 0.
	 */
	public long getTotalTime() {
		long total = 0;

		for (int i = 0; i < data.size(); i++) {
			RaportPontajEntry raportPontajEntry = (RaportPontajEntry) data.elementAt(i);
			total += raportPontajEntry.getDurataLong();
		}

		return total;
	}

	private ReportInterface pdfReportInterface() {
		ReportInterface pdfInterface = new ReportInterface() {
			@Override
			public int getColumnCount() {
				return columns.length;
			}

			@Override
			public int getColumnSize(int a_column) {
				// Sizes the PDF gets for the five columns: 1, 2, 2, 3 and 4. Any other index gets
				// 1.
				switch (a_column) {
				case 0:
					return 1;
				case 1:
					return 2;
				case 2:
					return 2;
				case 3:
					return 3;
				case 4:
					return 4;
				default:
					return 1;
				}
			}

			@Override
			public String getColumnName(int a_column) {
				return columns[a_column];
			}

			@Override
			public String getTotal(int a_column) {
				// Gives an empty total for every column, so the PDF has no totals.
				return "";
			}

			@Override
			public String getReportTitle() {
				return PontajReport.this.getName();
			}

			@Override
			public Hashtable getCriteria() {
				// Returns the live map, so the PDF shows whatever the last buildCriteria call
				// stored.
				return printCriteria;
			}

			@Override
			public boolean isLandscape() {
				return false;
			}

			@Override
			public String getCellContent(Object obj, int columnIndex) {
				RaportPontajEntry ie = (RaportPontajEntry) obj;
				if (ie == null)
					return null;

				switch (columnIndex) {
				case 0:
					return ie.getUser();
				case 1:
					return ie.getStart();
				case 2:
					return ie.getStop();
				case 3:
					return ie.getDurata();
				case 4:
					return ie.getDetalii();
				default:
					return null;
				}
			}

		};
		return pdfInterface;
	}

	private void refreshUsers() {
		// Replaces the combo's items with the current list from UsersLogic.
		ComboUtils.replaceItemsForCombo(users, UsersLogic.getInstance().getAllUsers());
	}

	/**
	 * No column has a custom comparator.
	 */
	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	@Override
	public void doStuff() {
		refreshUsers();

		// Each user change reported by UsersLogic reloads the combo, so the filter list stays
		// current while the panel is open.
		UsersLogic.getInstance().addListener(new EventListener() {

			@Override
			public String getName() {
				return "PontajReport_users";
			}

			@Override
			public void dataChanged() {
				refreshUsers();
			}
		}, 4);

		// Created last; printReport and printPreview use it from this point on.
		pdfReportInterface = pdfReportInterface();

	}

}
