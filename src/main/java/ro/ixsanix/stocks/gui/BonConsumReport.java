/*
 * A report panel that lists BonConsum records between two dates, optionally narrowed to one
 * Magazie picked in a combo, and shows the sum of their totals. It can also print them, preview
 * them as a PDF, export them to Excel, and edit or delete a row from a right-click menu.
 * buildCustomParamsPanel must run before doStuff, buildCriteria or cleanup, because it creates the
 * combo they all use. doStuff fills that combo, builds the ReportInterface used for printing and
 * attaches the table's popup listener. buildCriteria turns the chosen dates and Magazie into the
 * query map that getResult passes to StockLogic, and it also records the formatted dates in
 * printCriteria for the print and Excel headers.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import ro.ixsanix.stocks.BonConsum;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class BonConsumReport extends AbstractReportPanel implements CleanupRequired
{
	private StockLogic logic;

	/**
	 * Sum of getTotal over the rows in data; computeTotals sets it from zero on each refresh.
	 */
	private double totalPv;

	private JLabel totalPvLabel;

	/**
	 * Created in buildCustomParamsPanel and null until then, so every method that reads it depends
	 * on that call having happened.
	 */
	private JComboBox magazie;

	/**
	 * Assigned in doStuff; printReport and printPreview hand it to PrintLogic, so they need
	 * doStuff to have run first.
	 */
	private ReportInterface reportInterface;

	/**
	 * The same map is returned by reportInterface.getCriteria and passed to the Excel export, so
	 * the printed and exported criteria show the dates of the last buildCriteria call.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Called by the popup's edit item with the clicked record; the item calls it without a check,
	 * so setAction must be called before that item is used.
	 */
	protected DoubleClicked action;

	/**
	 * The order here must match the column cases in the table model, getCellContent and
	 * processLine, which all map index 0..4 to the same fields.
	 */
	public static final String[] columns =
	{
	        "Nr doc", "Magazie", LangRoAll.data, LangRoAll.total, LangRoAll.observatii
	};

	public BonConsumReport()
	{
		logic = StockLogic.getInstance();
	}

	/**
	 * The returned map holds both dates and "id_magazie". That key gets the id of the selected
	 * Magazie, or -1 when the combo shows its "all" entry; for example, choosing a Magazie with id
	 * 5 yields 5.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate)
	{
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		// Only the human-readable strings go into printCriteria; the query map keeps the Date
		// objects themselves.
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		if (ComboUtils.anythingButAllSelected(magazie))
		{
			Magazie sursa = (Magazie) magazie.getSelectedItem();
			result.put("id_magazie", sursa.getId());
		}
		else
		{
			result.put("id_magazie", new Integer(-1));
		}
		return result;
	}

	public JPanel buildCustomParamsPanel()
	{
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
		result.add(new JLabel("Magazie"), c);
		c.gridx++;
		c.weightx = 1;
		magazie = new JComboBox();
		result.add(magazie, c);
		return result;

	}

	/**
	 * Every column is declared as String and no cell is editable; each row in data is cast to
	 * BonConsum.
	 */
	public AbstractTM buildTableModel()
	{
		AbstractTM model = new AbstractTM(columns, Utils.getStringClass(columns.length),
		        new TmInterface()
		        {
			        public void setValueAt(Object aValue, int rowIndex, int columnIndex,
			                Vector data)
			        {
			        }

			        public boolean isCellEditable(int rowIndex, int columnIndex)
			        {
				        return false;
			        }

			        public Object getValueAt(int rowIndex, int columnIndex,
			                Vector data)
			        {
				        BonConsum st = (BonConsum) data.elementAt(rowIndex);
				        switch (columnIndex)
				        {
				            case 0:
					        {
						        // Appending "" turns the number into the String the model
						        // declares; the Excel export writes the same value as a numeric
						        // cell instead.
						        return st.getNrBonConsum() + "";
					        }
				            case 1:
					        {
						        return st.getMagazie();
					        }
				            case 2:
					        {
						        return Formatters.DATE_AND_TIME_FORMAT.format(st
						                .getDateadd());
					        }
				            case 3:
					        {
						        return Utils.getString2Decimals(st.getTotal());
					        }
				            case 4:
					        {
						        return st.getObservatii();
					        }
				            default:
					        {
						        return null;
					        }
				        }
			        }
		        });
		return model;
	}

	public JPanel buildTotalPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel("Total pret achizitie"), c);
		c.gridx++;
		totalPvLabel = new JLabel("");
		result.add(totalPvLabel, c);
		return result;
	}

	public String getName()
	{
		return "Bonuri consum";
	}

	/**
	 * The criteria map is the one built by buildCriteria, including the -1 "all" marker.
	 */
	public Vector getResult(Hashtable criteria)
	{
		return logic.getBonuriConsum(criteria);
	}

	public void setAction(DoubleClicked action)
	{
		this.action = action;
	}

	public void printReport()
	{
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview()
	{
		// The PDF is built from the rows currently in data, so the preview shows the last query's
		// result.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	/**
	 * Recomputes before formatting; for example, rows with totals 10.5 and 4.25 show 14.75 with
	 * two decimals.
	 */
	public void refreshTotalPanel()
	{
		computeTotals(data);
		totalPvLabel.setText(Utils.getString2Decimals(totalPv));
	}

	public void writeExcel(File reportFile)
	{
		try
		{
			// ExcelUtils calls processLine once for each row in data. If a cell cannot be written,
			// the exception is logged and the rest of that row's cells are skipped, but later rows
			// are still written.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor()
			{

				public void processLine(Object o, WritableSheet sheet, int row)
				{
					BonConsum entry = (BonConsum) o;
					Label label;

					try
					{
						int column = 0;
						sheet
						        .addCell(new jxl.write.Number(column, row,
						                entry.getNrBonConsum().intValue()));
						column++;
						label = new Label(column, row, entry.getMagazie());
						sheet.addCell(label);
						column++;
						label = new Label(column, row, Formatters.DATE_AND_TIME_FORMAT
						        .format(entry.getDateadd()));
						sheet.addCell(label);
						column++;
						// The post-increment writes the total into column 3 and leaves column at 4
						// for the observatii label.
						sheet.addCell(new jxl.write.Number(column++, row, entry
						        .getTotal()));
						label = new Label(column++, row, entry.getObservatii());
						sheet.addCell(label);
					}
					catch (RowsExceededException e)
					{
						Logger.logException(this, e);
					}
					catch (WriteException e)
					{
						Logger.logException(this, e);
					}

				}

				public String[] getColumns()
				{
					return columns;
				}

				public String getSheetName()
				{
					return getName();
				}

				public int buildHeader(WritableSheet sheet, int startRow)
				{
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row, int firstTableRow,
				        int lastTableRow)
				{
				}
			}, printCriteria);
		}
		catch (WriteException e)
		{
			Logger.logException(this, e);
		}
		catch (IOException e)
		{
			Logger.logException(this, e);
		}
	}

	/**
	 * Must run after buildCustomParamsPanel and after the table exists, since it fills the combo
	 * and adds a mouse listener to the table.
	 */
	public void doStuff()
	{
		refreshMagaziiCombo();
		reportInterface = new ReportInterface()
		{

			public int getColumnCount()
			{
				return columns.length;
			}

			public int getColumnSize(int column)
			{
				return 1;
			}

			public String getColumnName(int column)
			{
				return columns[column];
			}

			public String getTotal(int column)
			{
				return "";
			}

			public String getReportTitle()
			{
				return "Bonuri consum";
			}

			public Hashtable getCriteria()
			{
				return printCriteria;
			}

			public boolean isLandscape()
			{
				return true;
			}

			public String getCellContent(Object row, int column)
			{
				BonConsum st = (BonConsum) row;

				switch (column)
				{
				    case 0:
				    {
					    return st.getNrBonConsum() + "";
				    }
				    case 1:
				    {
					    return st.getMagazie();
				    }
				    case 2:
				    {
					    return Formatters.DATE_AND_TIME_FORMAT.format(st.getDateadd());
				    }

				    case 3:
				    {
					    return Utils.getString2Decimals(st.getTotal());
				    }
				    case 4:
				    {
					    return st.getObservatii();
				    }
				    default:
					    return null;
				}
			}
		};

		// Each data-changed event from StockLogic reloads the combo, so the list of Magazie
		// entries follows changes made elsewhere.
		logic.addListener(new EventListener()
		{

			public void dataChanged()
			{
				refreshMagaziiCombo();
			}

			public String getName()
			{
				return "TransferReport_magaziiChanged";
			}
		}, 27);
		// Kept as a final local so the anonymous listeners can use the panel as the dialog parent;
		// inside them, this would be the listener.
		final Component panel = this;

		table.addMouseListener(new MouseListener()
		{

			public void mouseClicked(MouseEvent e)
			{

			}

			public void mouseEntered(MouseEvent e)
			{

			}

			public void mouseExited(MouseEvent e)
			{

			}

			public void mousePressed(MouseEvent e)
			{
				int modifiers = e.getModifiers();
				// the popup is shown for any press except the left button
				if ((modifiers & MouseEvent.BUTTON1_MASK) == 0)
				{
					JTable t = (JTable) e.getSource();
					Point p = e.getPoint();
					// rowAtPoint returns -1 when the press lands below the last row; returning
					// here keeps elementAt from failing.
					int selRow = t.rowAtPoint(p);
					if (selRow == -1)
					{
						return;
					}
					// Final so both menu-item listeners can capture the record that was clicked.
					final BonConsum bc = (BonConsum) data.elementAt(selRow);
					final JPopupMenu popup = new JPopupMenu();
					JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
					modifica.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							action.doubleClicked(bc);
							popup.setVisible(false);
						}
					});
					popup.add(modifica);
					JMenuItem sterge = new JMenuItem("Sterge bon consum");
					sterge.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							boolean ok = DialogUtils
							        .confirmDialog(panel, "Doriti sa stergeti acest bon consum", LangRoAll.confirmare);
							if (ok)
							{
								// The record is deleted only after confirmation.
								logic.deleteBonConsum(bc.getId(), panel, bc.getDateadd());
							}
							popup.setVisible(false);
							// The report is run again whether or not a delete happened, so the
							// table reloads either way.
							raport();
						}
					});
					popup.add(sterge);
					// Sets the table as the popup's invoker before the popup is shown at the press
					// location.
					popup.setInvoker(table);
					popup.show(e.getComponent(), e.getX(), e.getY());

				}
			}

			public void mouseReleased(MouseEvent e)
			{

			}
		});
	}

	/**
	 * Replaces the combo's items with the current list from StockLogic; it is called from doStuff
	 * and on every data-changed event.
	 */
	private void refreshMagaziiCombo()
	{
		StockLogic logic = this.logic;
		Vector magazii = StockLogic.getInstance().getMagazii();
		ComboUtils.replaceItemsForCombo(magazie, magazii, true);
	}

	/**
	 * Returns null for every column index.
	 */
	public Comparator getComparatorForColumn(int columnIndex)
	{
		return null;
	}

	/**
	 * Resets to zero before summing, so an empty vector gives a total of 0.
	 */
	private void computeTotals(Vector items)
	{
		totalPv = 0;
		Iterator iter = items.iterator();
		while (iter.hasNext())
		{
			BonConsum element = (BonConsum) iter.next();
			totalPv += element.getTotal();
		}
	}

	/**
	 * Only empties the combo; the listener registered in doStuff is left in place.
	 */
	public void cleanup()
	{
		magazie.removeAllItems();

	}

}
