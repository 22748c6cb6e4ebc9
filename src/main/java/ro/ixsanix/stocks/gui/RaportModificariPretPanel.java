/*
 * Report panel that lists price modifications of stock items for a date range and an optional
 * stock, and lets the user edit, add, delete, print and export them to Excel. buildCriteria turns
 * the dates and the combo selection into a query map for getResult. It also fills printCriteria,
 * the human-readable filter that the Excel export and the print interface both read. The table
 * model shows each ModificarePret entry and writes edits straight to StockLogic. The add button
 * and the right-click delete menu also write through StockLogic, then call raport() to reload. The
 * stock combo is created in buildCustomParamsPanel and the print interface in doStuff, so both
 * must run before criteria are built or anything is printed.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.ModificarePret;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportModificariPretPanel extends AbstractReportPanel implements CleanupRequired {

	/**
	 * Column headers shared by the screen table, the Excel sheet and the printout; the order
	 * (product, new price, date) matches the column indexes used in getValueAt, setValueAt,
	 * processLine and getCellContent.
	 */
	public static final String columns[] = new String[] {LangRoAll.produs, Utils.getTranslation(LangRoAll.pretVz), LangRoAll.data};
	
	private XComboBox stocks;
	private FilterableComboBoxModel xStocksComboModel;
	
	/**
	 * Filter values keyed by translated labels; rewritten by each buildCriteria call and read by
	 * the Excel export and by reportInterface, including for the product column of printed rows.
	 */
	private Hashtable printCriteria = new Hashtable();
	private JButton adauga;
	
	private ReportInterface reportInterface;
	
	
	/**
	 * Both dates go into the query map under START_KEY and STOP_KEY and into printCriteria
	 * formatted with seconds. A Stock selection adds its id and label; anything else, such as no
	 * selection or typed filter text, adds -1 and removes the stock label, so an earlier selection
	 * does not stay in printouts.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		
		Object selectedItem = stocks.getSelectedItem(); 
		Stock s = null;
		
		if(selectedItem instanceof Stock) {
			s = (Stock) selectedItem;
		}
		
		if(s!=null) {
			result.put("id_stock_key", s.getId());
			printCriteria.put(Utils.getTranslation(LangRoAll.stoc), s.getLabel());
		} else {
			result.put("id_stock_key", -1);
			printCriteria.remove(Utils.getTranslation(LangRoAll.stoc));
		}
		
		
		return result;
	}

	
	public void printReport() {
		// Prints the rows currently held in data, laid out by reportInterface, which exists only
		// after doStuff.
		PrintLogic.getInstance().printReport(this, reportInterface, this.data);
	}
	
	
	public void printPreview() {
		// Builds a PDF from the current rows and passes the resulting file name to the preview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(this.data, reportInterface);
		
		PrintLogic.getInstance().printPreview(pdfFile);
	}
	
	/**
	 * criteria is the map from buildCriteria; the date and stock id filtering is done by
	 * StockLogic.
	 */
	public Vector getResult(Hashtable criteria) {
		return StockLogic.getInstance().getAllPriceModificationById(criteria);
	}


	public void writeExcel(File reportFile) {
		try {

			// Uses this panel's name as the sheet name, columns as headers and printCriteria as
			// filter info; write and IO failures are logged, not thrown.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				
				public String getSheetName() {
					return RaportModificariPretPanel.this.getName();
				}

				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {}

				// Each entry becomes one row of three text cells: the product name, the price via
				// String.valueOf (12.5 stays "12.5", unlike the two-decimal screen text) and
				// Timestamp.toString; a cell failure is logged and not rethrown.
				public void processLine(Object o, WritableSheet sheet, int row) {
					ModificarePret entry = (ModificarePret) o;
					
					Label label;

					try {
						int offSet = 0;
						
						label = new Label(0 + offSet, row, entry.getNumeProdus());
						sheet.addCell(label);
						
						label = new Label(1 + offSet, row, String.valueOf(entry.getPretNou()));
						sheet.addCell(label);

						label = new Label(2 + offSet, row, entry.getData().toString());
						sheet.addCell(label);
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return columns;
				}

				
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}		
	}
	
	
	public String getName() {
		return Utils.getTranslation(LangRoAll.raportModificariPreturi);
	}


	public AbstractTM buildTableModel() {
		// All columns are declared as String; getValueAt returns formatted text and setValueAt
		// parses it back.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			// Price text must pass correctDouble and date text must match DATE_AND_TIME_FORMAT;
			// invalid text leaves the entry unchanged. updatePriceModification still runs after
			// every edit, receiving the entry and the timestamp it had before this edit.
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				String aValueString = aValue.toString();
				ModificarePret x = (ModificarePret) data.elementAt(rowIndex);
				// Read before the switch because case 2 replaces the entry's date.
				Timestamp oldData = x.getData();
				
				switch(columnIndex) {
					case 0:
						//nothing
						break;
					case 1:
						if (Validators.correctDouble(aValueString)) {
							x.setPretNou(Double.valueOf(aValueString));
						}
						break;
					case 2:
						if(Validators.correctDate(aValueString, Formatters.DATE_AND_TIME_FORMAT)) {
							try {
								Date dataNoua = Formatters.DATE_AND_TIME_FORMAT.parse(aValueString);
								x.setData(new Timestamp(dataNoua.getTime()));
							} catch (ParseException e) {
								
								e.printStackTrace();
							}
						}
						break;

				}
				
				StockLogic.getInstance().updatePriceModification(x, oldData);
			}

			// The product name is read-only; price and date can be edited in place.
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				switch(columnIndex) {
					case 0:
						return false;
					default:
						return true;
				}
			}

			// The date is shown in DATE_AND_TIME_FORMAT, the same format setValueAt parses, so
			// edited text round-trips.
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				ModificarePret sqv = (ModificarePret)data.elementAt(rowIndex);
				
				switch(columnIndex) {
					case 0:
						return sqv.getNumeProdus();
					case 1:
						return Utils.getString2Decimals(sqv.getPretNou());
					case 2:
						return Formatters.DATE_AND_TIME_FORMAT.format(sqv.getData());
					default:
						return null;
				}
			}
		});
		
		return tm;
	}


	/**
	 * The add button needs a Stock selected in the combo. It asks for the price, prefilled with
	 * that stock's catalog price, then for the date, prefilled with the current time. A missing
	 * selection or text that fails validation shows an error and returns before anything is saved.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new MigLayout(""));
		final Component parent = this;
		
		adauga = new JButton(LangRoAll.adauga);
		adauga.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object selectedItem = stocks.getSelectedItem();
				Stock s = selectedItem instanceof Stock ? (Stock) selectedItem : null;
				
				if(s==null) {
					DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.alegetiUnProdus), LangRoAll.nuPotContinua);
					return;
				}
				
				ModificarePret forAdd = new ModificarePret();
				Stock st = (Stock) stocks.getSelectedItem();
				String pretNou = DialogUtils.inputDialog(parent, Utils.getString2Decimals(StockLogic.getInstance().getCatalogPriceForStock(st.getId())), "Pret nou");
				
				if(Validators.correctDouble(pretNou)) {
					forAdd.setPretNou(Utils.parseDouble(pretNou));
				} else {
					DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.valoareIncorecta), LangRoAll.nuPotContinua);
					return;
				}

				String dataString = DialogUtils.inputDialog(parent, Formatters.DATE_AND_TIME_FORMAT.format(new Date()), "Data");
				
				if(Validators.correctDate(dataString, Formatters.DATE_AND_TIME_FORMAT)) {
					try {
						Date dataNoua = Formatters.DATE_AND_TIME_FORMAT.parse(dataString);
						forAdd.setData(new Timestamp(dataNoua.getTime()));
					} catch (ParseException e1) {
						
						e1.printStackTrace();
					}
				} else {
					DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.valoareIncorecta), LangRoAll.nuPotContinua);
					return;					
				}
				
				// Saves by stock id, then raport() re-runs the query so the new entry appears.
				StockLogic.getInstance().addPriceModificationNew(s.getId(), forAdd.getPretNou(), forAdd.getData());
				raport();
			}
		});
		result.add(adauga);
		return result;
	}


	/**
	 * Creates the stock combo, filled once from getPowerSearchStocks; buildCriteria and the add
	 * button read it, so this must run before either.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 0;
		

		c.gridy++;
		
		//produse
		c.weightx = 0;
		c.gridx = 0;
		buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.stoc)), c);

		c.gridx++;
		
		c.weightx = 1;
		xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		stocks = new XComboBox(xStocksComboModel);
		// The combo's width follows this fixed prototype string rather than the longest stock
		// label.
		stocks.setPrototypeDisplayValue("111111111111111111111111111111111");
		
		buttonsPanel.add(stocks, c);
		
		return buttonsPanel;
	}


	public void refreshTotalPanel() {
	}


	public void cleanup() {
	}


	/**
	 * Attaches the right-click delete menu to the table and creates reportInterface, which
	 * printReport and printPreview need.
	 */
	public void doStuff() {
		final Component parent = this;
		
		table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}
			
			// Handled on press rather than click, and presses outside any row are ignored. Any
			// press whose modifiers lack button 1, such as a right click, opens a one-item popup
			// for the entry under the pointer.
			public void mousePressed(MouseEvent e) {
				final JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);

				if (selRow == -1) {
					return;
				}

				final ModificarePret source = (ModificarePret) tm.getObjectAt(selRow);

				int modifiers = e.getModifiers();
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					// left click
				} else {
					final JPopupMenu popup = new JPopupMenu();
					JMenuItem stergeStock = new JMenuItem(Utils.getTranslation(LangRoAll.sterge));

					popup.add(stergeStock);

					stergeStock.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Deletes only after confirmation, then reloads through raport().
							if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.sterge), LangRoAll.confirmare)) {
								popup.setVisible(false);
								StockLogic.getInstance().deletePriceModification(source);
								raport();
							}
						}

					});
					popup.setInvoker(table);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			
			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}
		});
		
		reportInterface = new ReportInterface() {
			public int getColumnCount() {
				return columns.length;
			}

			// Sizes passed to printing per column: 4 for product and price, 2 for date, 1 for any
			// other index.
			public int getColumnSize(int column) {
				switch(column) {
					case 0:
						return 4;
					case 1:
						return 4;
					case 2:
						return 2;
					default:
						return 1;
				}
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			// No column has a total, so every column's total text is empty.
			public String getTotal(int column) {
				switch(column) {
					default:
						return "";
				}
			}

			public String getReportTitle() {
				return Utils.getTranslation(LangRoAll.raportModificariPreturi);
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			// Price and date come from the row. The product cell is the stock label that the last
			// buildCriteria stored in printCriteria, so every printed row shows that same label,
			// or null when no stock was chosen.
			public String getCellContent(Object row, int column) {
				ModificarePret modf = (ModificarePret) row;
				double pretNou = 0d;
				Timestamp data = null;
				String produs = (String) printCriteria.get(Utils.getTranslation(LangRoAll.stoc));
				
				pretNou = modf.getPretNou();
				data = modf.getData();
				
				switch(column) {
					case 0:
						return produs;
					case 1:
						return Utils.getString2Decimals(pretNou);
					case 2:
						return Formatters.DATE_AND_TIME_FORMAT.format(data);
					default:
						return null;
				}
			}

		};		
	}


	/**
	 * No custom comparator is supplied for any column.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

}
