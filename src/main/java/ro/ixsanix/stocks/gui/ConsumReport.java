/*
 * A report panel that lists ConsumEntry rows between two dates, optionally limited to one Magazie
 * chosen in a combo. Each row shows the item name, purchase price, quantity and purchase value,
 * and the panel sums the purchase values. Rows can also be printed, previewed as a PDF or exported
 * to Excel. buildCustomParamsPanel creates the combo and buildTotalPanel creates the total label;
 * doStuff, buildCriteria and updateTotals depend on both existing. buildCriteria also adds or
 * removes the Magazie label in printCriteria. The print total in column 3 is read back from the
 * label that updateTotals last set.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.ConsumEntry;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ConsumReport extends AbstractReportPanel implements CleanupRequired
{

	/**
	 * The order here must match the cases 0..3 in getValueAt, getCellContent and processLine.
	 */
	public static final String[] columns =
	{
	        "Articol", LangRoAll.pret, LangRoAll.cantitate, "Valoare achizitie"
	};

	/**
	 * Besides showing the total, its text is what getTotal(3) returns, so the printed total equals
	 * whatever the last refresh displayed.
	 */
	private JLabel totalAchizitie;

	private double totalAchizitieValue;

	private ReportInterface reportInterface;

	/**
	 * Shared by the print interface and the Excel export; buildCriteria is the only code here that
	 * changes it.
	 */
	private Hashtable printCriteria = new Hashtable();

	private JComboBox magazii;

	/**
	 * "id_magazie" gets the selected Magazie's id, or -1 for the "all" entry; for example, picking
	 * id 3 puts 3 and also stores that Magazie's label in printCriteria.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate)
	{

		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		if (ComboUtils.anythingButAllSelected(magazii))
		{
			Magazie m = (Magazie) magazii.getSelectedItem();
			result.put("id_magazie", m.getId());
			printCriteria.put("Magazie", m.getLabel());
		}
		else
		{
			result.put("id_magazie", new Integer(-1));
			// Removing the key keeps a label from an earlier selection out of the next print or
			// export after the user switches back to "all".
			printCriteria.remove("Magazie");
		}
		return result;
	}

	public JPanel buildCustomParamsPanel()
	{
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		buttonsPanel.add(new JLabel("Magazie"), c);
		c.gridx++;
		c.weightx = 1;
		magazii = new JComboBox();
		buttonsPanel.add(magazii, c);
		return buttonsPanel;
	}

	public AbstractTM buildTableModel()
	{
		// Every column is declared as String because the model returns formatted text.
		Class[] types = Utils.getStringClass(columns.length);
		AbstractTM tm = new AbstractTM(columns, types, new TmInterface()
		{
			public Object getValueAt(int rowIndex, int columnIndex, Vector data)
			{
				ConsumEntry e = (ConsumEntry) data.elementAt(rowIndex);
				switch (columnIndex)
				{
				    case 0:
					{
						return e.getDenumire();
					}
				    case 1:
					{
						return Utils.getString2Decimals(e.getPretAchizitie());
					}
				    case 2:
					{
						// Quantity is formatted with three decimals, while the money columns use
						// two.
						return Utils.getString3Decimals(e.getCantitate());
					}
				    case 3:
					{
						return Utils.getString2Decimals(e.getValoareAchizitie());
					}
				}
				// Any column index other than 0..3 yields null.
				return null;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex,
			        Vector data)
			{

			}

		});
		return tm;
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
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel("Total p. achizitie"), c);
		c.gridx++;
		totalAchizitie = new JLabel("");
		result.add(totalAchizitie, c);
		return result;
	}

	public String getName()
	{
		return "Raport consum";
	}

	public Vector getResult(Hashtable criteria)
	{
		// The logged user's language is passed along, so AdministrationPanel.loggedUser must be
		// set before the report runs.
		return StockLogic.getInstance().getConsum(criteria,
		        AdministrationPanel.loggedUser.getLanguage());
	}

	public void printReport()
	{
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview()
	{
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public void refreshTotalPanel()
	{
		updateTotals(data);
	}

	public void writeExcel(File reportFile)
	{
		try
		{
			// A cell that fails to write is logged and the rest of that row is skipped, while
			// later rows are still processed. The item name is written as text and the other three
			// values as numeric cells.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor()
			{

				public void processLine(Object o, WritableSheet sheet, int row)
				{
					ConsumEntry entry = (ConsumEntry) o;
					Label label;

					try
					{
						int column = 0;
						label = new Label(column, row, entry.getDenumire());
						sheet.addCell(label);
						column++;

						sheet
						        .addCell(new jxl.write.Number(column, row, entry
						                .getPretAchizitie()));
						column++;
						sheet.addCell(new jxl.write.Number(column, row, entry
						        .getCantitate()));
						column++;
						sheet.addCell(new jxl.write.Number(column, row, entry
						        .getValoareAchizitie()));
						column++;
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
	 * Resets the sum, adds getValoareAchizitie for each entry, and then updates the label. For
	 * example, values 12.5 and 7.5 show 20 with two decimals, and an empty vector shows 0.
	 * buildTotalPanel must have created the label first.
	 */
	public void updateTotals(Vector items)
	{
		totalAchizitieValue = 0;
		Iterator iter = items.iterator();
		while (iter.hasNext())
		{
			ConsumEntry element = (ConsumEntry) iter.next();
			totalAchizitieValue += element.getValoareAchizitie();

		}
		totalAchizitie.setText(Utils.getString2Decimals(totalAchizitieValue));

	}

	public Comparator getComparatorForColumn(int columnIndex)
	{
		return null;
	}

	/**
	 * Must run after buildCustomParamsPanel, since it fills the combo and registers a StockLogic
	 * listener that refills it on each data change. It also builds the ReportInterface used by
	 * printing.
	 */
	public void doStuff()
	{
		ComboUtils.replaceItemsForCombo(magazii, StockLogic.getInstance().getMagazii());
		StockLogic.getInstance().addListener(
		        new EventListener()
		        {

			        public void dataChanged()
			        {
				        ComboUtils.replaceItemsForCombo(magazii, StockLogic
				                .getInstance().getMagazii());
			        }

			        public String getName()
			        {
				        return "ConsumReport_magazii";
			        }
		        }, 27);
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

			// Column 0 carries the total caption, column 3 the label's current text, and every
			// other column an empty string.
			public String getTotal(int column)
			{
				switch (column)
				{
				    case 3:
				    {
					    return totalAchizitie.getText();
				    }
				    case 0:
				    {
					    return LangRoAll.total;
				    }
				}
				return "";
			}

			public String getReportTitle()
			{
				return getName();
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
				ConsumEntry sqv = (ConsumEntry) row;
				switch (column)
				{
				    case 0:
				    {
					    return sqv.getDenumire();
				    }

				    case 1:
				    {
					    return Utils.getString2Decimals(sqv.getPretAchizitie());
				    }
				    case 2:
				    {
					    return Utils.getString3Decimals(sqv.getCantitate());
				    }
				    case 3:
				    {
					    return Utils.getString2Decimals(sqv.getValoareAchizitie());
				    }

				}
				return null;
			}
		};
	}

	/**
	 * Empties the combo only; the StockLogic listener added in doStuff stays registered.
	 */
	public void cleanup()
	{
		magazii.removeAllItems();
	}
}
