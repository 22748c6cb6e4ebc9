/*
 * Shows the user action log as a three-column report of user, date and operation text, filtered by
 * a time interval, an optional user and an optional operation type. buildCustomParamsPanel creates
 * the two filter combos empty, and doStuff later fills them and builds reportInterface, so doStuff
 * needs the panel to exist first. buildCriteria produces the query table that getResult hands to
 * UsersLogic. It also keeps printCriteria, a printable copy of the filters that the print and
 * Excel paths share. The same three fields of each UserLogEntry feed the table model, the printed
 * cells and the Excel rows.
 */
package ro.ixsanix.users.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserLogEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class UserLogReport extends AbstractReportPanel {
	
	/**
	 * The header order must match the index switches in getValueAt, getCellContent and
	 * processLine, where 0 is the user, 1 the date and 2 the text.
	 */
	public static final String[] columns = {
		LangRoAll.utilizator, LangRoAll.data, LangRoAll.operatie
	};
	
	private ReportInterface reportInterface;

	/**
	 * Lives across calls, so a key set by one buildCriteria call stays until it is overwritten or
	 * removed.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Filled with every user in doStuff; a selection that is not a User means no user filter.
	 */
	protected JComboBox waiters;
	
	protected JComboBox tipOperatie;

	/**
	 * Builds the query criteria for the given interval and selected filters,
	 * and keeps the printable version of them.
	 * 
	 * @param startDate
	 * @param stopDate
	 * @return the query criteria
	 */
	@Override
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		// A fresh table on every call, so query filters never carry over the way printCriteria
		// entries would.
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		// The query keeps Date objects, while the printable copy keeps formatted strings for the
		// same keys.
		printCriteria.put(Constants.START_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(Constants.STOP_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		
		Object waiter = waiters.getSelectedItem();
		// instanceof is false for null and for any non-User item, so either case leaves the query
		// without a user filter.
		if(waiter instanceof User) {
			result.put(Constants.WAITER_KEY, waiter);
			printCriteria.put(Constants.WAITER_KEY, waiter);
		}
		else {
			// Removing the key keeps a user chosen in an earlier run from still showing in
			// printouts.
			printCriteria.remove(Constants.WAITER_KEY);
		}
		
		
		// The selected label is sent verbatim, including its trailing space, for example "Incasat
		// ".
		if (ComboUtils.anythingButAllSelected(tipOperatie)) {
			String tp=(String)tipOperatie.getSelectedItem();
			result.put(Constants.USER_LOG_TIP_OPERATIE_KEY, tp);
			printCriteria.put(Constants.USER_LOG_TIP_OPERATIE_KEY, tp);
		} else {
			printCriteria.remove(Constants.USER_LOG_TIP_OPERATIE_KEY);
		}
		
		return result;
	}

	/**
	 * The content of this panel appears in the custom panel 
	 */
	@Override
	public JPanel buildCustomParamsPanel() {
		// Two label-and-combo rows; labels get weightx 0 and combos get 1, so the combos take the
		// spare width.
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.operator), c);
		c.gridx++;
		c.weightx = 1;
		// Created empty here; doStuff fills this combo and tipOperatie, and would fail if it ran
		// before this method.
		waiters = new JComboBox();
		result.add(waiters, c);
		
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.tipOperatie), c);
		c.gridx++;
		c.weightx = 1;
		tipOperatie = new JComboBox();
		result.add(tipOperatie, c);
				
		return result;
	}

	@Override
	public AbstractTM buildTableModel() {
		// Every column is typed as String, and each row in data is cast to UserLogEntry.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			// Edits are ignored, which matches isCellEditable always returning false.
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				UserLogEntry sve = (UserLogEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return sve.getUser();
				case 1:
					return sve.getDateadd();
				case 2:
					return sve.getText();
				default:
					return null;
				}
			}
		});
		return tm;
	}

	/**
	 * There are no totals to recompute for this report.
	 */
	@Override
	public void refreshTotalPanel() {

	}

	@Override
	public JPanel buildTotalPanel() {
		// Captured so the confirm dialog is parented on the report panel rather than on the
		// button.
		Component panel=this;
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;

		// The delete button appears only when the config flag is true; otherwise the total panel
		// stays empty.
		if (Config.getInstance().getBoolean("showStergereButtons")) {
			JButton sterge = new JButton(LangRoAll.sterge);
			sterge.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							if (DialogUtils.confirmDialog(panel,
									Utils.getTranslation(LangRoAll.stergemUserLog),
									LangRoAll.atentie)) {
								// After confirmation, raport() reruns the query so the table shows
								// the log after deletion.
								UsersLogic.getInstance().deleteUserLog();
								raport();
							}
						}
					});
			sterge.setMargin(new Insets(1, 1, 1, 1));
			result.add(sterge, c);
		}
		
		return result;
	}

	@Override
	public String getName() {
		return LangRoAll.actiuniUtilizatori;
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		return UsersLogic.getInstance().getUserActions(criteria);
	}

	@Override
	public void printPreview() {
		// Uses reportInterface, which stays null until doStuff has run, to render the current data
		// rows into a PDF before previewing it.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);

	}

	@Override
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);		

	}

	@Override
	public void writeExcel(File reportFile) {
		try {
			// The rows in data and the printable criteria go to the sheet writer; each processLine
			// call fills three label cells on the given row.
			ExcelUtils.writeExcel(reportFile, data,
					new ExcelProcessor() {
						public void processLine(Object o, WritableSheet sheet, int row) {
							UserLogEntry sve  = (UserLogEntry) o;
							try {
								Label label = new Label(0, row, sve.getUser());
								sheet.addCell(label);
								label = new Label(1, row, sve.getDateadd());
								sheet.addCell(label);
								label = new Label(2, row, sve.getText());
								sheet.addCell(label);
							}
							catch (RowsExceededException e) {
								Logger.logException(this, e);
							}
							catch (WriteException e) {
								Logger.logException(this, e);
							}
						}

						public String[] getColumns() {
							return columns;
						}

						public String getSheetName() {
							return UserLogReport.this.getName();
						}

						public int buildHeader(WritableSheet sheet, int startRow) {
							return 0;
						}

						public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {

						}
					}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}
	
	
	/**
	 * method called in order to set above interfaces as well as other customizations
	 */
	@Override
	public void doStuff() {		
		// The print paths read layout from here: three equal-size columns, empty totals and
		// portrait orientation.
		reportInterface = new ReportInterface() {

			public int getColumnCount() {
				return columns.length;
			}

			public int getColumnSize(int column) {
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			public String getTotal(int column) {
				return "";
			}

			public String getReportTitle() {
				return UserLogReport.this.getName();
			}

			// Returns the live printCriteria, so a printout shows the filters from the most recent
			// buildCriteria call.
			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object row, int column) {
				UserLogEntry sve  = (UserLogEntry) row;
				switch (column) {
				case 0:
					return sve.getUser();
				case 1:
					return sve.getDateadd();
				case 2:
					return sve.getText();
				default:
					return null;
				}
			}
		};
		
		// The user combo's items are replaced, while addTipOperatie only appends, so each call
		// adds its labels again.
		ComboUtils.replaceItemsForCombo(waiters, UsersLogic.getInstance().getAllUsers());
		addTipOperatie();
	}
	
	protected void addTipOperatie(){
		// "All" comes first; every other label keeps its trailing space, and buildCriteria sends
		// that exact string as the filter.
		tipOperatie.addItem("All");
		tipOperatie.addItem("Incasat ");
		tipOperatie.addItem("Bon marcaj ");
		tipOperatie.addItem("Nota ");
		tipOperatie.addItem("Intermediara ");
		tipOperatie.addItem("Proforma ");
		tipOperatie.addItem("Retiparire nota ");
		tipOperatie.addItem("Retur ");
		tipOperatie.addItem("Seara ");
		tipOperatie.addItem("X ");
		tipOperatie.addItem("Sters nota ");
		tipOperatie.addItem("Transfer ");
		tipOperatie.addItem("Sters rezervare ");
		tipOperatie.addItem("Sters sosire ");
		tipOperatie.addItem("Sters cazare ");
		tipOperatie.addItem("Tiparire factura ");
		tipOperatie.addItem("Modificare factura ");
		tipOperatie.addItem("Factura temporara ");
		tipOperatie.addItem("Anulare factura ");
		
	}

	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		// Supplies no custom comparator for any column.
		return null;
	}
	

}
