/*
 * Builds a report of stock products showing current stock, consumption, average consumption and an
 * order quantity, filtered by supplier, product and a number of days. buildCustomParamsPanel
 * creates the filter widgets. doStuff fills the supplier combo, registers listeners that reload
 * the supplier and stock lists, and sets up the PDF layout. buildCriteria turns the widget values
 * into the search hashtable passed to getResult, and also updates printCriteria, which the PDF and
 * Excel output reuse. The widgets must exist before buildCriteria or doStuff run, and
 * pdfReportInterface stays null until doStuff runs, so printing depends on it.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ComenziReportPanel extends AbstractReportPanel implements
		CleanupRequired {

	/**
	 * The table model, the Excel processor and the PDF interface all share these headers, so their
	 * order must match the column indexes used in getValueAt, processLine and getCellContent.
	 */
	public static final String[] columns = { LangRoAll.produs,
			"Stoc actual", "Consum", "Medie consum", LangRoAll.comanda };

	private static final Class[] types = new Class[] { String.class, String.class,
		String.class, String.class, String.class };

	
	private JComboBox furnizori;
	private XComboBox produse;
	private FilterableComboBoxModel xStocksComboModel;
	private JTextField nrZileComanda;
	
	/**
	 * This field persists across runs, so buildCriteria adds or removes each key on every call;
	 * otherwise a filter cleared later would still show in the printed criteria.
	 */
	private Hashtable printCriteria = new Hashtable();
	private ReportInterface pdfReportInterface;
	
	public ComenziReportPanel() {
	}

	/**
	 * Filters with no selection are sent as -1. A day count that is not a valid integer is sent as
	 * 0. For example, the text "7" gives 7 in both tables, while "abc" gives 0 in the search and
	 * drops the key from printCriteria.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable searchCriteria = new Hashtable();
		
		searchCriteria.put(Constants.START_KEY, startDate);
		searchCriteria.put(Constants.STOP_KEY, stopDate);
		
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		
		// With a specific supplier chosen, its id filters the search and its text labels the
		// printout; otherwise -1 is sent and the printed label is removed.
		if (ComboUtils.anythingButAllSelected(furnizori)) {
			Client f = (Client)furnizori.getSelectedItem();
			searchCriteria.put("Furnizor", f.getId());
			printCriteria.put("Furnizor", f.toString());
		} else {
			searchCriteria.put("Furnizor", -1);
			printCriteria.remove("Furnizor");
		}
		
		if (ComboUtils.anythingButAllSelected(produse)) {
			Stock c = (Stock)produse.getSelectedItem();
			searchCriteria.put(Constants.STOCK_KEY, c.getId());
			printCriteria.put(Constants.STOCK_KEY, c.getLabel());
		} else {
			searchCriteria.put(Constants.STOCK_KEY, -1);
			printCriteria.remove(Constants.STOCK_KEY);
		}
		
		int nrZile = 0;
		String s1 = nrZileComanda.getText();
		if (Validators.correctInteger(s1)) {
			nrZile = Integer.parseInt(s1);
			printCriteria.put("Numar zile comanda", nrZile);
		} else {
			printCriteria.remove("Numar zile comanda");
		}
		// The key is put outside the if so the search always carries a day count, defaulting to 0.
		searchCriteria.put("Numar zile comanda", nrZile);
		
		return searchCriteria;
	}

	
	public void printReport() {
		// This uses the PDF layout built in doStuff and the rows from the last search.
		PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
	}

	public void printPreview() {
		// The PDF is first built from the current data, then the returned file is opened for
		// preview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public Vector getResult(Hashtable criteria) {
		return RestLogic.getInstance().getComenziReport(criteria);
	}

	public void writeExcel(File reportFile) {
		try {
			// Passes the printCriteria filled by the last buildCriteria call along with the rows.
			ExcelUtils.writeExcel(reportFile,
					data,
					new ExcelProcessor(){

				// Each entry becomes one sheet row, with the product as text and stock,
				// consumption and average as numbers, even when zero. The order cell is written
				// only when positive and is left blank otherwise. Write errors are logged here, so
				// processLine returns normally.
				public void processLine(Object o, WritableSheet sheet, int row) {
					ComenziReportEntry entry = (ComenziReportEntry)o;

					try
					{
						int column = 0;
						Label label = new Label(column, row, entry.getProdus());
						sheet.addCell(label);

						++column;
						sheet.addCell(new jxl.write.Number(column, row, entry.getStoc()));

						++column;
						sheet.addCell(new jxl.write.Number(column, row, entry.getConsum()));

						++column;
						sheet.addCell(new jxl.write.Number(column, row, entry.getMedieConsum()));

						double comanda = entry.getComanda();
						if (comanda > 0) {
							++column;
							sheet.addCell(new jxl.write.Number(column, row, comanda));
						}

					} catch (RowsExceededException e1)
					{
						Logger.logException(this, e1);
					} catch (WriteException e1)
					{
						Logger.logException(this, e1);
					}
				}

				public String[] getColumns() {
					return columns;
				}

				public String getSheetName() {
					return getName();
				}

				// Writes nothing and returns 0.
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}
			}
			,this.printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}

	public String getName() {
		return "Comenzi";
	}

	public AbstractTM buildTableModel() {
		// The table is read-only and every column is a String. Numbers are formatted to two
		// decimals, and consumption, average and order show as empty text when not positive.
		AbstractTM model = new AbstractTM(columns,  Utils.getStringClass(columns.length), new TmInterface() {

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {

				Object ret = null;
				ComenziReportEntry fe = (ComenziReportEntry)data.elementAt(rowIndex);

				switch (columnIndex) {
				case 0:
					ret = fe.getProdus();
					break;
				case 1:
					ret = Utils.getString2Decimals(fe.getStoc());
					break;
				case 2:
                    double cons = fe.getConsum();
                    if (cons > 0) {
                        ret = Utils.getString2Decimals(cons);
                    } else {
					    ret = "";
                    }
					break;
				case 3:
					double medie = fe.getMedieConsum();
                    if (medie > 0) {
                        ret = Utils.getString2Decimals(medie);
                    } else {
					    ret = "";
                    }
					break;
				case 4:
					double comanda = fe.getComanda();
                    if (comanda > 0) {
                        ret = Utils.getString2Decimals(comanda);
                    } else {
					    ret = "";
                    }
					break;
				default:
					break;
				}

				return ret;
			}
		});

		return model;
	}

	public JPanel buildTotalPanel() {
		return null;
	}
	
	public JPanel buildCustomParamsPanel() {

		// Three label/field rows are stacked; labels get weightx 0 and fields weightx 1, so the
		// fields take any extra width.
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		buttonsPanel.add(new JLabel("Furnizori"), c);
		
		c.gridx++;
		c.weightx = 1;
		furnizori = new JComboBox();
		buttonsPanel.add(furnizori, c);
		
		
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		buttonsPanel.add(new JLabel(LangRoAll.produs), c);
		c.gridx++;
		c.weightx = 1;
		
		// The model is kept in a field so the stock listener in doStuff can refresh it in place.
		xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		produse = new XComboBox(xStocksComboModel);
		buttonsPanel.add(produse, c);
		
		c.weightx = 0;
		c.gridy++;
		c.gridx = 0;
		buttonsPanel.add(new JLabel("Nr zile"), c);
		c.gridx++;
		c.weightx = 1;
		nrZileComanda = new JTextField(10);
		buttonsPanel.add(nrZileComanda, c);
		
		
		return buttonsPanel;
	}

	public void refreshTotalPanel() {
	}

	public void doStuff() {
		// Fills the supplier list now; the listener below repeats this whenever supplier data
		// changes.
		ComboUtils.replaceItemsForCombo(furnizori, ContaLogic.getInstance().getFurnizori(1));
		
		GenericListenersLogic.getInstance().addListener(new EventListener() {
		
			public String getName() {
				return "ComenziReportPanel_furnizori";
			}
		
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(furnizori, ContaLogic.getInstance().getFurnizori(1));
			}
		}, 11);
		
		StockLogic.getInstance().addListener(new EventListener() {
		
			public String getName() {
				return "ComenziReportPanel_stocks";
			}
		
			public void dataChanged() {
				// Refreshing the model keeps the filterable product combo in line with the current
				// stock list without rebuilding the widget.
				xStocksComboModel.refresh(StockLogic.getInstance().getPowerSearchStocks());
			}
		}, 26);
		
		pdfReportInterface = new ReportInterface() {
		
			public int getColumnCount() {
				return columns.length;
			}
		
			// The product column gets a size value of 3, against 1 for every numeric column.
			public int getColumnSize(int column) {
				int ret = 1;
				switch(column) {
				case 0: 
					ret = 3;
					break;
				default:
					break;
				}
				return ret;
			}
		
			public String getColumnName(int column) {
				return columns[column];
			}
		
			public String getTotal(int column) {
				return "";
			}
		
			public String getReportTitle() {
				return getName();
			}
		
			public Hashtable getCriteria() {
				// Returns the shared field, so the PDF header shows whatever the last
				// buildCriteria call stored.
				return printCriteria;
			}
		
			public boolean isLandscape() {
				return false;
			}
		
			// Unlike the table, the PDF prints stock, consumption and average even when zero; only
			// the order column is blanked when not positive.
			public String getCellContent(Object row, int column) {
				String ret = null;
				ComenziReportEntry sve = (ComenziReportEntry)row;
				switch(column) {
				case 0:
					ret = sve.getProdus();
					break;
				case 1:
					ret = Utils.getString2Decimals(sve.getStoc());
					break;
				case 2:
					ret = Utils.getString2Decimals(sve.getConsum());
					break;
				case 3:
					ret = Utils.getString2Decimals(sve.getMedieConsum());
					break;
				case 4:
                    double comanda = sve.getComanda();
                    if (comanda > 0) {
					    ret = Utils.getString2Decimals(comanda);
                    } else {
					    ret = "";
                    }
					break;
				default:
					break;
				}
				return ret;
			}
		
		};
	}
	
	/**
	 * Returns null for every column, so no column gets a custom comparator here.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		Comparator ret = null;
		return ret;
	}
	
	public void cleanup() {
    }

}
