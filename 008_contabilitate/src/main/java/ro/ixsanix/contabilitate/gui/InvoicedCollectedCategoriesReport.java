/*
 * Builds a read-only report panel whose rows each hold a period, a total, a VAT amount and one
 * value per main category, and which can be shown in a table, printed, previewed as PDF or
 * exported to Excel. The column list is built once from the main categories, and the table model,
 * print layout and Excel writer all map columns to entry fields with the same indexes.
 * buildCustomParamsPanel creates the client, year and collected combos, and doStuff then fills
 * them and builds reportInterface, so both must run before buildCriteria or printing.
 * buildCriteria turns the combo choices into a query map for getResult. It also updates the shared
 * criteria map that appears in printed and exported output.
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
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class InvoicedCollectedCategoriesReport extends AbstractReportPanel {
	private ReportInterface reportInterface;
	/**
	 * Holds display text for the output header rather than query values, and lives across calls,
	 * so each buildCriteria call must overwrite or remove its keys.
	 */
	private Hashtable criteria = new Hashtable();
	
	private JComboBox clientCombo;
	private JComboBox yearCombo;
	private JComboBox collectedCombo;
	
	/**
	 * Built once when the class loads, from three fixed headers followed by one header per main
	 * category. Column i from 3 up reads entry.getValue(i-3), so with two categories there are 5
	 * columns and column 4 shows getValue(1).
	 */
	public static String[] columns;
	
	static {
		Vector categorii = NomeclaturaLogic.getInstance().getCategoriiPrincipale();
		columns = new String[categorii.size() + 3];
		columns[0] = "Perioada";
		columns[1] = LangRoAll.total;
		columns[2] = LangRoAll.tva;
		for (int i=0;i<categorii.size();i++) {
			Categorie categorie = (Categorie) categorii.elementAt(i);
			columns[i+3] = categorie.getName();
		}
	}
	
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable ret = new Hashtable();
		Object obj = clientCombo.getSelectedItem();
		// When the all-clients entry is selected, the query gets -1 as the client id and the
		// client line is dropped from the header. Otherwise the query gets the client's id and the
		// header gets its text.
		if (ComboUtils.anythingButAllSelected(clientCombo)) {
			Client client = (Client) obj;
			ret.put(Constants.CLIENT_KEY, client.getId());
			criteria.put(Constants.CLIENT_KEY, client.toString());
		} else {
			ret.put(Constants.CLIENT_KEY, -1);
			criteria.remove(Constants.CLIENT_KEY);
		}

		// The selected text itself is passed on, so the logic layer must match these exact strings
		// as added in doStuff.
		String colectat = (String) collectedCombo.getSelectedItem();
		ret.put("Colectat", colectat);
		criteria.put("Colectat", colectat);

		String an = (String) yearCombo.getSelectedItem();
		ret.put("An", an);
		criteria.put("An", an);

		// The report timestamp is refreshed on every call. The start and stop arguments are not
		// used, so the period comes only from the year combo.
		criteria.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
		
		return ret;
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview() {
        PrintLogic pLogic = PrintLogic.getInstance();
        String content = pLogic.buildReportPdfText(data, reportInterface);
        pLogic.printPreview(content);
	}
	
	public Vector getResult(Hashtable criteria) {
		return ContaLogic.getInstance().getInvoicedCollectedCategories(criteria);
	}

	public void writeExcel(File outputFile) {
		try {
			ExcelUtils.writeExcel(outputFile, data, new ExcelProcessor() {
				public int buildHeader(WritableSheet ws, int startRow) {
					return 0;
				}
				public String[] getColumns() {
					return columns;
				}
				public String getSheetName() {
					return getName();
				}public void processLine(Object o, WritableSheet ws, int rowIndex) {
					// Fills cells in the same order as columns: the period as text, then total,
					// VAT and each category as numbers. Write errors for a line are logged, and
					// the export continues.
					InvoicedCollectedEntryCategorii entry = (InvoicedCollectedEntryCategorii) o;
					try {
						int j=0;
						ws.addCell(new Label(j, rowIndex, entry.getPeriod()));
						j++;
						ws.addCell(new Number(j, rowIndex, entry.getTotal()));
						j++;
						ws.addCell(new Number(j, rowIndex, entry.getTva()));
						j++;
						// Continues from column 3 to the end, shifting the index by 3 to address
						// the entry's category values.
						for (;j<columns.length;j++)
							ws.addCell(new Number(j, rowIndex, entry.getValue(j-3)));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}
				// No totals row is written to the sheet.
				public void buildTotal(WritableSheet ws, int row, int max, int r_index) {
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
		return "Facturat/Colectat pe categorii";
	}

	public AbstractTM buildTableModel() {
		// Every cell is served as text with two decimals, so the table shows the same formatting
		// as the printed report. Because setValueAt does nothing and no cell is editable, the
		// table is read-only.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
			public void setValueAt(Object arg, int row, int column, Vector data) {
			}
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			public Object getValueAt(int row, int column, Vector data) {
				InvoicedCollectedEntryCategorii entry = (InvoicedCollectedEntryCategorii) data.elementAt(row);
				switch (column) {
					case 0: return entry.getPeriod();
					case 1: return Utils.getString2Decimals(entry.getTotal());
					case 2: return Utils.getString2Decimals(entry.getTva());
					default: return Utils.getString2Decimals(entry.getValue(column-3));
				}
			}
		});	
		return tm;
	}

	/**
	 * No total panel is built, which matches the empty refreshTotalPanel and the blank per-column
	 * totals in reportInterface.
	 */
	public JPanel buildTotalPanel() {
		return null;
	}
	
	public JPanel buildCustomParamsPanel() {
		JPanel customParamsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Each parameter takes one row, with its label in column 0 and its combo in column 1.
		gbc.gridy = 0;
		gbc.gridx = 0;

		customParamsPanel.add(new JLabel(LangRoAll.client), gbc);
		gbc.gridx++;
		
		clientCombo = new JComboBox();
		customParamsPanel.add(clientCombo, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		customParamsPanel.add(new JLabel("Anul"), gbc);
		gbc.gridx++;
		yearCombo = new JComboBox();
		customParamsPanel.add(yearCombo, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		customParamsPanel.add(new JLabel("Colectat"), gbc);
		gbc.gridx++;
		collectedCombo = new JComboBox();
		customParamsPanel.add(collectedCombo, gbc);
		
		return customParamsPanel;
	}

	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public void refreshTotalPanel() {
	}

	public void doStuff() {
		// Describes the printed and PDF layout: landscape, every column one size unit wide, no
		// totals, and the shared criteria map as header data. Cells are formatted like the table
		// model.
		reportInterface = new ReportInterface() {
			public int getColumnCount() {
				return columns.length;
			}
			public int getColumnSize(int columnIndex) {
				return 1;
			}
			public String getColumnName(int columnIndex) {
				return columns[columnIndex];
			}
			public String getTotal(int columnIndex) {
				return "";
			}
			public String getReportTitle() {
				return getName();
			}
			public Hashtable getCriteria() {
				return criteria;
			}
			public boolean isLandscape() {
				return true;
			}
			public String getCellContent(Object arg, int column) {
				InvoicedCollectedEntryCategorii entry = (InvoicedCollectedEntryCategorii) arg;
				switch (column) {
					case 0: return entry.getPeriod();
					case 1: return Utils.getString2Decimals(entry.getTotal());
					case 2: return Utils.getString2Decimals(entry.getTva());
					default: return Utils.getString2Decimals(entry.getValue(column-3));
				}
			}
	    };
	    // true adds the leading all-clients entry. The listener refresh passes true as well.
	    ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getClienti(-1), true);
	    // Reloads the client combo whenever client data changes, so new or renamed clients appear
	    // without reopening the panel.
	    ClientLogic.getInstance().addListener(
				new EventListener() {
					public void dataChanged() {
						ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getClienti(-1), true);
					}
					public String getName() {
						return "FacturiClientiReport_clienti";
					}
				}, 
				42); 
		// Lists years from the current year down to 2005, newest first, which gives currentYear -
		// 2005 + 1 entries. The newest year is selected by default.
		int currentYear = DateUtils.getYear(new Date());
		int startYear = 2005;
		for (int i=currentYear;i>=startYear;i--) {
			yearCombo.addItem("" + i);
		}
		collectedCombo.addItem("in luna respectiva");
		collectedCombo.addItem("aferent lunii respective");
	}

	/**
	 * No comparator is supplied for any column.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}
}
