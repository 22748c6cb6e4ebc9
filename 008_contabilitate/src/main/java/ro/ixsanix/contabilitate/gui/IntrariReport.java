/*
 * Builds the goods-received ("intrari") report panel: it gathers filters from an ingredient combo
 * and a supplier combo, fetches matching RaportIntrariEntry rows, and shows them in a table with
 * purchase and sale totals. The same ten columns are rendered three ways: the table model, the
 * print/preview ReportInterface and the Excel writer. The panel-building methods create the combos
 * and total labels that buildCriteria, doStuff, refreshTotalPanel and getTotal later read, so they
 * must run first. The human-readable criteria map is shared by the print and Excel outputs as a
 * header.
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

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.RaportIntrariEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class IntrariReport extends AbstractReportPanel implements CleanupRequired {
	private ContaLogic contaLogic;
	private JComboBox furnizorCombo;
	private XComboBox stockCombo;
	private FilterableComboBoxModel stockComboModel;
	
	/**
	 * Running sums over the loaded rows, rebuilt from zero by computeTotals on each refresh.
	 */
	private float totalPurchase, totalSale;
	private JLabel totalPurchaseLabel, totalSaleLabel;
	
	/**
	 * Column order is fixed here and matched by position in getValueAt, getCellContent and
	 * processLine, so reordering means editing all three.
	 */
	public static final String[] columns = new String[] { LangRoAll.denumire, "Furnizor", LangRoAll.factura, "Nr Nir", LangRoAll.data, LangRoAll.cantitate, "P. achitizie", "V. achizitie", "P. vanzare", "V. vanzare" };
	
    private ReportInterface reportInterface;
    /**
     * Display-only criteria (formatted dates) shown on printouts and Excel sheets; keys are
     * overwritten on each buildCriteria call and never cleared.
     */
    private Hashtable criteria = new Hashtable();
	
	public IntrariReport() {
		this.contaLogic = ContaLogic.getInstance();
	}
	
	/**
	 * Returns the query filters and, as a side effect, refreshes the display criteria with
	 * second-precision start and stop texts.
	 */
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable dialogCriteria = new Hashtable();
		dialogCriteria.put(Constants.START_KEY, start);
		dialogCriteria.put(Constants.STOP_KEY, stop);
		
        criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		
		// stoc
		Object obj = stockCombo.getSelectedItem();
		if (obj != null && !(obj instanceof String))
			dialogCriteria.put("id_stock_key", ((Stock) obj).getId());
		else
			dialogCriteria.put("id_stock_key", -1);
		
		// furnizor
		if (ComboUtils.anythingButAllSelected(furnizorCombo)) {
			int idFurnizor = ((Client) furnizorCombo.getSelectedItem()).getId();
			dialogCriteria.put("facturi_furnizor_key", idFurnizor);
		} else
			dialogCriteria.put("facturi_furnizor_key", -1);
		
		return dialogCriteria;
	}
	
	/**
	 * Creates stockCombo, stockComboModel and furnizorCombo; buildCriteria, doStuff and cleanup
	 * dereference them, so this must be called before any of those.
	 */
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
		gbc.gridy = 0;
		gbc.gridx = 0;

		gbc.weightx = 0;
		customParamsPanel.add(new JLabel("Ingredient"), gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		// The filterable model is seeded once here; later refreshes come from the listener
		// registered in doStuff.
		stockComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		stockCombo = new XComboBox(stockComboModel);
		// The prototype string only fixes the combo's preferred width, so long stock lists do not
		// resize the panel.
		stockCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		customParamsPanel.add(stockCombo, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 0;
		customParamsPanel.add(new JLabel("Furnizor"), gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		furnizorCombo = new JComboBox();
		customParamsPanel.add(furnizorCombo, gbc);
		

		return customParamsPanel;
	}
	
	/**
	 * Every column is declared as String, so values are preformatted: quantity with three
	 * decimals, prices and values with two.
	 */
	public AbstractTM buildTableModel() {
		AbstractTM tableModel = new AbstractTM(
				columns, 
				Utils.getStringClass(IntrariReport.columns.length),
				new TmInterface() {
					public void setValueAt(Object arg, int row, int column, Vector data) {
					}
					public boolean isCellEditable(int row, int column) {
						return false;
					} 
					public Object getValueAt(int row, int column, Vector data) {
						RaportIntrariEntry entry = (RaportIntrariEntry) data.elementAt(row);
						switch (column) {
							case 0: return entry.getStock();
							case 1: return entry.getFurnizor();
							case 2: return entry.getFactura();
							case 3: return entry.getNrNir();
							case 4: return entry.getData();
							case 5: return Utils.getString3Decimals(entry.getCantitate());
							case 6: return Utils.getString2Decimals(entry.getPretCumparare());
							case 7: return Utils.getString2Decimals(entry.getValoareCumparare());
							case 8: return Utils.getString2Decimals(entry.getPretVanzare());
							case 9: return Utils.getString2Decimals(entry.getValoareVanzare());
						}
						return null;
					}
				}
		);
		return tableModel;
	}
	
	/**
	 * Creates the two labels that refreshTotalPanel fills and that getTotal copies into the
	 * printed total row.
	 */
	public JPanel buildTotalPanel() {
		JPanel totalPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		gbc.gridx = 0;
		
		totalPanel.add(new JLabel("Total achizitie"), gbc);
		gbc.gridx++;
		totalPurchaseLabel = new JLabel("");
		totalPanel.add(totalPurchaseLabel, gbc);
		gbc.gridx++;
		totalPanel.add(new JLabel("Total vanzare"), gbc);
		gbc.gridx++;
		totalSaleLabel = new JLabel("");
		totalPanel.add(totalSaleLabel, gbc);

		return totalPanel;
	}
	
	@Override
	public String getName() {
		return "Raport intrari";
	}
	
	/**
	 * whatToPrint is an inherited field passed through unchanged with the criteria.
	 */
	public Vector getResult(Hashtable criteria) {
		return contaLogic.getRaportIntrari(criteria, whatToPrint);
	}
	
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}
	
	public void printPreview() {
        PrintLogic pLogic = PrintLogic.getInstance();
        String content = pLogic.buildReportPdfText(data, reportInterface);
        pLogic.printPreview(content);
	}

	/**
	 * Totals are recomputed before the labels are set; the labels' text is what printing later
	 * reports as totals.
	 */
	public void refreshTotalPanel() {
		computeTotals(data);
		totalPurchaseLabel.setText(Utils.getString2Decimals(totalPurchase));
		totalSaleLabel.setText(Utils.getString2Decimals(totalSale));
	}
	
	/**
	 * Excel output writes the raw numbers into columns 5 to 9 instead of the rounded strings the
	 * table shows, and no total row is added.
	 */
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
					RaportIntrariEntry entry = (RaportIntrariEntry) o;
					try {
						ws.addCell(new Label(0, rowIndex, entry.getStock()));
						ws.addCell(new Label(1, rowIndex, entry.getFurnizor()));
						ws.addCell(new Label(2, rowIndex, entry.getFactura()));
						ws.addCell(new Label(3, rowIndex, entry.getNrNir()));
						ws.addCell(new Label(4, rowIndex, entry.getData()));
						ws.addCell(new Number(5, rowIndex, entry.getCantitate()));	
						ws.addCell(new Number(6, rowIndex, entry.getPretCumparare()));	
						ws.addCell(new Number(7, rowIndex, entry.getValoareCumparare()));	
						ws.addCell(new Number(8, rowIndex, entry.getPretVanzare()));	
						ws.addCell(new Number(9, rowIndex, entry.getValoareVanzare()));	
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}
				public void buildTotal(WritableSheet ws, int row, int max, int r_index) {
				}
			}, criteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Fills the supplier combo and builds the print interface; the stock listener keeps the
	 * ingredient list in step with stock changes.
	 */
	public void doStuff() {
		ComboUtils.replaceItemsForCombo(furnizorCombo, ContaLogic.getInstance().getFurnizori(-1), true);
		StockLogic.getInstance().addListener(
				new EventListener() {
					public void dataChanged() {
						stockComboModel.refresh(StockLogic.getInstance().getPowerSearchStocks());
					}
					public String getName() {
						return "IntrariReport_stocks";
					}
				}, 
				26); 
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
			// Only the purchase value (7) and sale value (9) columns carry totals, taken from the
			// labels, so they are blank until refreshTotalPanel has run.
			public String getTotal(int columnIndex) {
				switch (columnIndex) {
					case 0: return LangRoAll.total;
					case 7: return totalPurchaseLabel.getText();
					case 9: return totalSaleLabel.getText();
				}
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
				RaportIntrariEntry entry = (RaportIntrariEntry) arg;
				switch (column) {
					case 0: return entry.getStock();
					case 1: return entry.getFurnizor();
					case 2: return entry.getFactura();
					case 3: return entry.getNrNir();
					case 4: return entry.getData();
					case 5: return Utils.getString3Decimals(entry.getCantitate());
					case 6: return Utils.getString2Decimals(entry.getPretCumparare());
					case 7: return Utils.getString2Decimals(entry.getValoareCumparare());
					case 8: return Utils.getString2Decimals(entry.getPretVanzare());
					case 9: return Utils.getString2Decimals(entry.getValoareVanzare());
				}
				return null;
			}
	    };
	}
	
	/**
	 * Only the five text columns are sortable; numeric columns 5 to 9 get null.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		Comparator comparator = null;			
		switch (columnIndex) {
			case 0: comparator = stockComparator; break;
			case 1: comparator = supplierComparator; break;
			case 2: comparator = invoiceComparator; break;
			case 3: comparator = nrNirComparator; break;
			case 4: comparator = dateComparator; break;
		}
		return comparator;
	}
	
    /**
     * Dates are compared as case-insensitive text, so the order is chronological only if the date
     * format sorts that way as a string.
     */
    private static Comparator dateComparator = new Comparator() {
        public final int compare(Object a1, Object a2) {
            RaportIntrariEntry o1 = (RaportIntrariEntry) a1;
            RaportIntrariEntry o2 = (RaportIntrariEntry) a2;
            return o1.getData().compareToIgnoreCase(o2.getData());
        }
    };
    
    private static Comparator stockComparator = new Comparator() {
        public final int compare(Object a1, Object a2) {
            RaportIntrariEntry o1 = (RaportIntrariEntry) a1;
            RaportIntrariEntry o2 = (RaportIntrariEntry) a2;
            return o1.getStock().compareToIgnoreCase(o2.getStock());
        }
    };
    
    private static Comparator supplierComparator = new Comparator() {
        public final int compare(Object a1, Object a2) {
            RaportIntrariEntry o1 = (RaportIntrariEntry) a1;
            RaportIntrariEntry o2 = (RaportIntrariEntry) a2;
            return o1.getFurnizor().compareToIgnoreCase(o2.getFurnizor());
        }
    };
    
    private static Comparator invoiceComparator = new Comparator() {
        public final int compare(Object a1, Object a2) {
            RaportIntrariEntry o1 = (RaportIntrariEntry) a1;
            RaportIntrariEntry o2 = (RaportIntrariEntry) a2;
            return o1.getFactura().compareToIgnoreCase(o2.getFactura());
        }
    };
    
    private static Comparator nrNirComparator = new Comparator() {
        public final int compare(Object a1, Object a2) {
            RaportIntrariEntry o1 = (RaportIntrariEntry) a1;
            RaportIntrariEntry o2 = (RaportIntrariEntry) a2;
            return o1.getNrNir().compareToIgnoreCase(o2.getNrNir());
        }
    };
    
    /**
     * With an empty vector both totals stay 0; for example, rows valued 10.5 and 4.25 give a
     * purchase total of 14.75.
     */
    private void computeTotals(Vector data) {
    	totalPurchase = 0;
    	totalSale = 0;
    	for (int i=0;i<data.size();i++) {
    		RaportIntrariEntry entry = (RaportIntrariEntry) data.elementAt(i);
    		totalPurchase += entry.getValoareCumparare();
    		totalSale += entry.getValoareVanzare();
    	}
    }
    
    /**
     * Empties the supplier combo; the next doStuff call refills it.
     */
    public void cleanup() {
    	furnizorCombo.removeAllItems();
    }
}
