/*
 * Shows production entries for a chosen date range in a read-only, six-column table, with a total
 * of their values including VAT. The same rows can be printed, previewed as a PDF or exported to
 * Excel. AbstractReportPanel drives the flow: buildCriteria turns the start and stop dates into
 * criteria, and getResult passes them to RestLogic to fill the inherited data vector. The table
 * model, the totals label, the print layout in reportInterface and the Excel processor all read
 * that vector. Pressing a mouse button other than the left one on a row opens a popup that hands
 * the row to the owner's DoubleClicked action.
 */
package ro.ixsanix.restaurant.gui;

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

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportProductiePanel extends AbstractReportPanel {

	/**
	 * Recomputed from zero on every updateTotals call; it is never adjusted row by row.
	 */
	private double valProdCuTva;

	private JLabel valProdCuTvaLabel;

	private ReportInterface reportInterface;

	/**
	 * Holds human-readable start and stop strings for print and Excel headers. Every buildCriteria
	 * call overwrites both keys, so the map stays empty until the first query.
	 */
	private Hashtable printCriteria = new Hashtable();

	protected DoubleClicked action;

	public void setAction(DoubleClicked action) {
		this.action = action;
	}

	public RaportProductiePanel() {
		super();
	}

	/**
	 * Two maps share the same keys: the returned one keeps Date objects for the query, while
	 * printCriteria receives the same dates as formatted text.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);

		printCriteria.put(Constants.START_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT
				.format(startDate));
		printCriteria.put(Constants.STOP_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT
				.format(stopDate));
		return result;
	}

	/**
	 * Shared by the table model, the print interface and the Excel export. Their column indexes
	 * must follow this order, and getTotal relies on the value being at index 5.
	 */
	public static final String[] columns = { "Nr prod", LangRoAll.data, LangRoAll.produs, "Cant",
			"Pret vz cu tva", LangRoAll.valoare };

	public JPanel buildCustomParamsPanel() {
		return null;
	}

	public AbstractTM buildTableModel() {
		Class[] types = Utils.getStringClass(columns.length);
		tm = new AbstractTM(columns, types, new TmInterface() {

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				RaportProductieEntry e = (RaportProductieEntry) data
						.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return e.getIdProductie();
				case 1:
					return e.getData();
				case 2:
					return e.getProdus();
				case 3:
					// Quantity is shown with three decimals; the price and value columns use two.
					return Utils.getString3Decimals(e.getCantitate());
				case 4:
					return Utils.getString2Decimals(e.getPretCuTva());
				case 5:
					return Utils.getString2Decimals(e.getValoareCuTva());
				}
				return null;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex,
					Vector data) {
			}

		});
		return tm;
	}

	/**
	 * The total label is created here. updateTotals and the print total both read it, so this must
	 * run before either of them.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;

		int row = 0;
		c.gridy = row;
		c.gridx = 0;
		result.add(new JLabel("Total valoare cu tva"), c);

		c.gridx++;
		valProdCuTvaLabel = new JLabel("");
		result.add(valProdCuTvaLabel, c);
		return result;
	}

	public String getName() {
		return "Raport productie";
	}

	public Vector getResult(Hashtable criteria) {
		return RestLogic.getInstance().getRaportProductie(criteria);
	}

	public void printPreview() {
		// The PDF is built from the current rows and the reportInterface layout, then that file is
		// opened for preview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data,
				reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void refreshTotalPanel() {
		updateTotals(data);
	}

	/**
	 * Resets the sum before looping, so repeated refreshes do not add up. For example, entries
	 * worth 10.5 and 4.25 give 14.75, shown as two decimals; an empty vector shows 0.
	 */
	public void updateTotals(Vector items) {
		valProdCuTva = 0;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			RaportProductieEntry element = (RaportProductieEntry) iter.next();
			valProdCuTva += element.getValoareCuTva();
		}
		valProdCuTvaLabel.setText(Utils.getString2Decimals(valProdCuTva));
	}

	public void writeExcel(File reportFile) {
		try {
			// Writes one sheet row per entry through processLine, passing printCriteria along with
			// the data. Write and I/O failures are logged and not rethrown, so the caller gets no
			// sign that the export failed.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				public void processLine(Object o, WritableSheet sheet, int row) {
					RaportProductieEntry entry = (RaportProductieEntry) o;
					// One try block covers the whole row, so a failing cell skips the rest of that
					// row while later rows are still written.
					try {
						int column = 0;
						// Number cells hold the id, quantity, price and value. The date and
						// product are written as text labels.
						sheet.addCell(new jxl.write.Number(column, row, entry
								.getIdProductie()));
						column++;
						Label label = new Label(column, row, entry.getData());
						sheet.addCell(label);
						column++;
						label = new Label(column, row, entry.getProdus());
						sheet.addCell(label);
						column++;
						sheet.addCell(new jxl.write.Number(column, row, entry
								.getCantitate()));
						column++;
						sheet.addCell(new jxl.write.Number(column, row, entry
								.getPretCuTva()));
						column++;
						sheet.addCell(new jxl.write.Number(column, row, entry
								.getValoareCuTva()));
						column++;
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return columns;
				}

				public String getSheetName() {
					return RaportProductiePanel.this.getName();
				}

				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row,
						int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void doStuff() {
		// Builds the print layout and hooks the popup onto the inherited table, which must already
		// exist when this runs.
		reportInterface = new ReportInterface() {

			public int getColumnCount() {
				return columns.length;
			}

			public int getColumnSize(int column) {
				// Gives column 2 (product) a size of 6 and column 1 (date) a size of 3; every
				// other column gets 1.
				if (column == 2)
					return 6;
				if (column == 1)
					return 3;
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			// Footer row: the word total goes under column 0 and the VAT value under column 5.
			// That value is copied from the label, so it reflects the last updateTotals call.
			public String getTotal(int column) {
				switch (column) {
				case 0:
					return LangRoAll.total;
				case 5:
					return valProdCuTvaLabel.getText();
				default:
					return "";
				}
			}

			public String getReportTitle() {
				return RaportProductiePanel.this.getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return true;
			}

			public String getCellContent(Object row, int column) {
				RaportProductieEntry sqv = (RaportProductieEntry) row;
				switch (column) {
				case 0:
					return " " + sqv.getIdProductie();
				case 1:
					return sqv.getData();
				case 2:
					return sqv.getProdus();
				case 3:
					return Utils.getString3Decimals(sqv.getCantitate());
				case 4:
					return Utils.getString2Decimals(sqv.getPretCuTva());
				case 5:
					return Utils.getString3Decimals(sqv.getValoareCuTva());
				}
				return null;
			}
		};

		table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				int modifiers = e.getModifiers();
				// the popup is only offered for non-left clicks
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0)
					return;
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				// rowAtPoint returns -1 when the press lands below the last row, so nothing opens.
				int selRow = t.rowAtPoint(p);
				if (selRow == -1)
					return;
				// The row index from the table is used directly as the index into data to pick the
				// entry.
				final RaportProductieEntry rpe = (RaportProductieEntry) data
						.elementAt(selRow);

				// A fresh popup is built on every press, holding one item. That item passes the
				// entry to action and then hides the popup.
				final JPopupMenu popup = new JPopupMenu();
				JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
				modifica.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						action.doubleClicked(rpe);
						popup.setVisible(false);
					}
				});
				popup.add(modifica);
				// The invoker is set to the table, and the popup appears at the press point on the
				// component that fired the event.
				popup.setInvoker(table);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {

			}

		});
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

}
