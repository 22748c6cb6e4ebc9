/*
 * Shows festive events over a date range, optionally narrowed to one client, in a table with
 * summed total, profit and cost. The base report panel drives the flow. buildCustomParamsPanel
 * creates the client combo that buildCriteria later reads, getResult fetches FestiveEntry rows
 * from FestiveLogic into the inherited data vector, and refreshTotalPanel sums those rows into the
 * total labels. doStuff must run after the table exists: it loads the clients, attaches the
 * right-click menu for delete, edit and the three per-event tables, and creates the PDF interface
 * used by printReport and printPreview. The table, Excel and PDF outputs format the same five
 * columns in the same order.
 */
package ro.ixsanix.restaurant.gui.festive;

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
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Report panel listing the festive events, optionally filtered by client
 */

public class FestiveReport extends AbstractReportPanel {

	/**
	 * Shared FestiveLogic instance, used for the event query, for deletion and for the serving
	 * list handed to Tabel 1.
	 */
	private FestiveLogic logic;

	/**
	 * Created in buildCustomParamsPanel and filled in doStuff. buildCriteria reads its selection,
	 * so the params panel must be built before any criteria are requested.
	 */
	private JComboBox clientiCombo;

	/**
	 * Running sums that computeTotals rebuilds from zero on every refreshTotalPanel call.
	 */
	private double total;

	private double profit;

	private double cost;

	/**
	 * Filled by refreshTotalPanel. The PDF totals row reads the text of these labels, so printing
	 * shows whatever totals the last refresh produced.
	 */
	private JLabel totalLabel;

	private JLabel profitLabel;

	private JLabel costLabel;

	/**
	 * Callback for the Modifica menu item, supplied from outside through setAction before that
	 * item is used.
	 */
	private DoubleClicked action;

	/**
	 * Criteria map passed to the Excel export and returned by the PDF report interface.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Built at the end of doStuff, so printReport and printPreview depend on doStuff having run
	 * first.
	 */
	private ReportInterface pdfReportInterface;

	/**
	 * Columns used by the table
	 */
	public static final String[] columns = { LangRoAll.data, LangRoAll.client,
			LangRoAll.total, "Profit", "Cost" };

	public FestiveReport() {
		logic = FestiveLogic.getInstance();
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildCriteria(Date,
	 *      Date)
	 */
	@Override
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		// A new map is built on each call, so a previous selection never carries into a new query.
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);

		// The client key is always present. It holds the selected client's id, or -1 when the
		// selection is not a Client, such as null on an empty combo.
		Object client = clientiCombo.getSelectedItem();
		if (client instanceof Client) {
			Client selectedClient = (Client) client;
			result.put(Constants.CLIENT_KEY, selectedClient.getId());
		} else {
			result.put(Constants.CLIENT_KEY, -1);
		}

		return result;
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildCustomParamsPanel()
	 */
	@Override
	public JPanel buildCustomParamsPanel() {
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
		result.add(new JLabel(LangRoAll.client), c);

		c.gridx++;
		clientiCombo = new JComboBox();
		result.add(clientiCombo, c);

		return result;
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildTableModel()
	 */
	@Override
	public AbstractTM buildTableModel() {
		// Cells are returned as preformatted strings and rows are read-only: isCellEditable always
		// answers false and setValueAt discards edits.
		AbstractTM model = new AbstractTM(FestiveReport.columns, Utils
				.getStringClass(FestiveReport.columns.length),
				new TmInterface() {
					@Override
					public void setValueAt(Object aValue, int rowIndex,
							int columnIndex, Vector data) {
					}

					@Override
					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					@Override
					public Object getValueAt(int rowIndex, int columnIndex,
							Vector data) {
						// Column indexes follow the columns array: date, client, then total,
						// profit and cost rounded to two decimals. Any other index yields null.
						FestiveEntry fe = (FestiveEntry) data
								.elementAt(rowIndex);
						switch (columnIndex) {
						case 0:
							return Formatters.DATE_FORMAT_RO.format(fe
									.getData());
						case 1:
							return fe.getClient();
						case 2:
							return Utils.getString2Decimals(fe.getTotal());
						case 3:
							return Utils.getString2Decimals(fe.getProfit());
						case 4:
							return Utils.getString2Decimals(fe.getCost());
							
						default:
							return null;
						}
					}
				});

		return model;
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildTotalPanel()
	 */
	@Override
	public JPanel buildTotalPanel() {
		// Places label and value pairs left to right in a single row. The value labels start empty
		// until refreshTotalPanel fills them.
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
		result.add(new JLabel(LangRoAll.total), c);

		c.gridx++;
		this.totalLabel = new JLabel("");
		result.add(totalLabel, c);
		
		c.gridx++;
		result.add(new JLabel("Profit"), c);

		c.gridx++;
		this.profitLabel = new JLabel("");
		result.add(profitLabel, c);
	
		c.gridx++;
		result.add(new JLabel("Costuri"), c);

		c.gridx++;
		this.costLabel= new JLabel("");
		result.add(costLabel, c);

		return result;
	}

	public void setAction(DoubleClicked action) {
		this.action = action;
	}
	
	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getName()
	 */
	@Override
	public String getName() {
		return "Evenimente";
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getResult(Hashtable)
	 */
	@Override
	public Vector getResult(Hashtable criteria) {
		return logic.getFestive(criteria);
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#printReport()
	 */
	@Override
	public void printReport() {
		// Prints the rows currently held in data through the PDF interface created in doStuff.
		PrintLogic.getInstance().printReport(this, pdfReportInterface, null,
				data);
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#printPreview()
	 */
	@Override
	public void printPreview() {
		// Renders the current rows to a PDF file and then opens that file for preview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, 
		pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#refreshTotalPanel()
	 */
	@Override
	public void refreshTotalPanel() {
		// Totals are recomputed from the current data instead of being kept incrementally, so they
		// match the rows that were last loaded.
		computeTotals(data);

		totalLabel.setText(Utils.getString2Decimals(total));
		profitLabel.setText(Utils.getString2Decimals(profit));
		costLabel.setText(Utils.getString2Decimals(cost));
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#writeExcel(File)
	 */
	@Override
	public void writeExcel(File reportFile) {
		try {

			// Each FestiveEntry becomes one sheet row. The ExcelProcessor callbacks supply the
			// per-row cells, the header names and the sheet name.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				@Override
				public void processLine(Object item, WritableSheet sheet,
						int row) {
					FestiveEntry entry = (FestiveEntry) item;
					try {
						// Column indexes 0 to 4 mirror the columns array. Date and client are
						// written as text labels, and the three amounts as numeric cells so the
						// spreadsheet can calculate with them.
						int column = 0;
						Label label = new Label(column, row,
								Formatters.DATE_FORMAT_RO.format(entry
										.getData()));

						sheet.addCell(label);
						column++;

						label = new Label(column, row, entry.getClient());

						sheet.addCell(label);
						column++;

						sheet.addCell(new jxl.write.Number(column, row, entry.getTotal()));
						column++;

						sheet.addCell(new jxl.write.Number(column, row, entry.getProfit()));
						column++;

						sheet.addCell(new jxl.write.Number(column, row, entry.getCost()));
					} catch (RowsExceededException e) {
						// A failing cell is logged, the rest of that row is skipped, and the
						// export moves on to later rows.
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				@Override
				public String[] getColumns() {
					return FestiveReport.columns;
				}

				@Override
				public String getSheetName() {
					return FestiveReport.this.getName();
				}

				@Override
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				// No totals row is written to the sheet.
				@Override
				public void buildTotal(WritableSheet sheet, int row,
						int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);

		} catch (WriteException e) {
			// Write and IO failures are logged here and are not rethrown to the caller.
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#doStuff()
	 */
	@Override
	public void doStuff() {
		// Reloads the client list each time doStuff runs.
		ComboUtils.replaceItemsForCombo(clientiCombo, ClientLogic.getInstance()
				.getAllClientsSorted(), true);

		// Only mousePressed reacts to the mouse; the other listener methods are empty.
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// the left mouse button does not open the popup
				int modifiers = e.getModifiers();

				// Any press that includes the left button returns here, so the popup opens for
				// other buttons, such as the right one.
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					return;
				}

				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				// rowAtPoint returns -1 for a click below the last row, and no menu is shown then.
				// The view row is used directly as an index into data, so view order must match
				// data order.
				final int selRow = t.rowAtPoint(p);
				if (selRow == -1) {
					return;
				}

				final FestiveEntry fe = (FestiveEntry) data
						.elementAt(selRow);

				// A new menu and new listeners are built on every press, and each listener
				// captures this row's entry, fe.
				final JPopupMenu popup = new JPopupMenu();
				JMenuItem delete = new JMenuItem(LangRoAll.sterge);
				JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
				
				JMenuItem tabel1 = new JMenuItem("Tabel 1");
				JMenuItem tabel2 = new JMenuItem("Tabel 2");
				JMenuItem tabel3 = new JMenuItem("Tabel 3");

				popup.add(delete);
				popup.add(modifica);
				
				popup.add(tabel1);
				popup.add(tabel2);
				popup.add(tabel3);
				
				delete.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The event is deleted only after confirmation, and success is reported
						// only when deleteEvent returns true. raport() runs in every case, so the
						// table is reloaded from the stored events.
						if (DialogUtils.confirmDialog(table,
								"Stergem acest eveniment",
								LangRoAll.confirmare)) {
							if (FestiveLogic.getInstance().deleteEvent(fe.getIdEvent())) {
								DialogUtils.okDialog(table,
										"Operatie efectuata", LangRoAll.succes);
							}
						}
						popup.setVisible(false);
						raport();
					}
				});

				modifica.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						popup.setVisible(false);
						// Passes the entry to the callback that setAction supplied.
						action.doubleClicked(fe);
					}
				});
				
				
				tabel1.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						popup.setVisible(false);
						// Tabel 1 receives the current serving list from FestiveLogic, which fixes
						// its column layout, together with the event id. Each table panel runs
						// doStuff before its dialog is shown.
						FestiveTabel1 t1 = new FestiveTabel1(logic.getFeluri(), fe.getIdEvent());
						t1.doStuff();
						
						JDialog dialog = DialogUtils.getJDialog(t1, GuiUtils.currentFrame, "Tabel 1", 1.1);
						dialog.setVisible(true);
					}
				});
				
				tabel2.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						popup.setVisible(false);
						FestiveTabel2 t2 = new FestiveTabel2(fe.getIdEvent());
						t2.doStuff();
						
						JDialog dialog = DialogUtils.getJDialog(t2, GuiUtils.currentFrame, "Tabel 2", 1.1);
						dialog.setVisible(true);
					}
				});
				
				tabel3.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						popup.setVisible(false);
						FestiveTabel3 t3 = new FestiveTabel3(fe.getIdEvent());
						t3.doStuff();
						
						JDialog dialog = DialogUtils.getJDialog(t3, GuiUtils.currentFrame, "Tabel 3", 1.1);
						dialog.setVisible(true);
					}
				});
				
				popup.setInvoker(table);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		
		// getTotal returns the label texts, so the printed totals are whatever refreshTotalPanel
		// last displayed. Column 0 carries the total caption and column 1 stays blank.
		pdfReportInterface = new ReportInterface() {

			@Override
			public int getColumnCount() {
				return FestiveReport.columns.length;
			}

			// Every column gets the same relative width of 1.
			@Override
			public int getColumnSize(int column) {
				return 1;
			}

			@Override
			public String getColumnName(int column) {
				return FestiveReport.columns[column];
			}

			@Override
			public String getTotal(int column) {
				switch (column) {
				case 0:
					return LangRoAll.total;
				case 1:
					return "";
				case 2:
					return totalLabel.getText();
				case 3:
					return profitLabel.getText();
				case 4:
					return costLabel.getText();
				}
				return null;
			}

			@Override
			public String getReportTitle() {
				return FestiveReport.this.getName();
			}

			@Override
			public Hashtable getCriteria() {
				return printCriteria;
			}

			@Override
			public boolean isLandscape() {
				return false;
			}

			@Override
			public String getCellContent(Object row, int column) {
				// Uses the same formatting as the table model, so the screen and the PDF agree.
				FestiveEntry fe = (FestiveEntry) row;

				switch (column) {
				case 0:
					return Formatters.DATE_FORMAT_RO.format(fe.getData());
				case 1:
					return fe.getClient();
				case 2:
					return Utils.getString2Decimals(fe.getTotal());
				case 3:
					return Utils.getString2Decimals(fe.getProfit());
				case 4:
					return Utils.getString2Decimals(fe.getCost());
				}
				return null;
			}
		};
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getComparatorForColumn(int)
	 */
	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	/**
	 * Resets the three sums, then adds each entry's total, profit and cost. For two entries with
	 * totals 100 and 50.5, total becomes 150.5. An empty vector leaves all three sums at 0.
	 */
	private void computeTotals(Vector items) {
		total = 0;
		cost = 0;
		profit = 0;

		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			FestiveEntry element = (FestiveEntry) iter.next();
			total += element.getTotal();
			profit += element.getProfit();
			cost += element.getCost();
		}

	}
}
