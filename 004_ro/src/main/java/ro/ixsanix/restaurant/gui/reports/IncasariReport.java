/*
 * Shows a receipts report on top of AbstractReportPanel. An operator chosen in the combo becomes
 * query criteria, getResult loads IncasariEntry rows from RestLogic into the inherited data, and
 * the same rows are shown in a table, printed through a PDF layout or an ASCII layout, or exported
 * to Excel. Totals come from summing entry totals over data, both overall and per section from
 * RestLogic.getSectii. printCriteria persists between queries and is handed to printing and Excel
 * export so they can show the active filter. doStuff fills the combo and builds both print
 * layouts, so buildCustomParamsPanel must already have created the combo.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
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

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.reports.IncasariEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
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

public class IncasariReport extends AbstractReportPanel
{
	/**
	 * Its text is rebuilt by refreshTotalPanel from the grand total and the per-section totals.
	 */
	private JLabel _incomesTotalLabel;
	private JLabel _waitersLabel;
	private JComboBox _waitersComboBox;
	
	/**
	 * Both layouts stay null until doStuff creates them, so printing before that has no layout to
	 * use.
	 */
	private ReportInterface pdfReportInterface;
	private ReportInterface asciiReportInterface;
	
	/**
	 * Unlike the map returned by buildCriteria, this one persists between queries. buildCriteria
	 * keeps its operator key in step with the combo.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * The position of each header must match the case indexes in getValueAt and in the PDF
	 * getCellContent.
	 */
	private static final String[] columns = new String[]
    {
        LangRoAll.operator, 
        LangRoAll.sectie,
        LangRoAll.produs, 
        LangRoAll.cantitate, 
        LangRoAll.valUnitara, 
        LangRoAll.valTotala,
        LangRoAll.promotie
    };

    /**
     * Every column is a String because numbers are formatted to text before display.
     */
    private static final Class[] types = new Class[]
    {
    	String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class
    };


	/**
	 * The dates are ignored. Choosing a specific user yields {operator: that login} and stores the
	 * same pair in printCriteria. Choosing "all" yields an empty map and removes the operator from
	 * printCriteria.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate)
    {
        Hashtable result = new Hashtable();
        if (ComboUtils.anythingButAllSelected(_waitersComboBox))
        {
        	User u = (User)_waitersComboBox.getSelectedItem();
        	result.put(LangRoAll.operator, u.getLogin());
        	printCriteria.put(LangRoAll.operator, u.getLogin());
        }
        else
        {
        	printCriteria.remove(LangRoAll.operator);
        }
        
    	return result;
    }

	public void printPreview()
    {
        // The PDF is built from the rows currently loaded, so a preview shows the last query
        // result.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public void printReport()
    {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

	public Vector getResult(Hashtable criteria)
	{
		// The inherited whatToPrint value is passed through to the query together with the
		// criteria.
		return RestLogic.getInstance().getIncasariReport(criteria, whatToPrint);
	}
	
	public void writeExcel(File reportFile)
	{
        try
        {
            // printCriteria is passed here as well, so the export carries the same filter shown on
            // printouts.
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() 
            {
                public int buildHeader(WritableSheet sheet, int startRow)
                {
                    return 0;
                }

                // The headers use pret and total instead of the table's labels, but keep the same
                // order. Indexes 0 to 6 must match the columns written in processLine.
                public String[] getColumns()
                {
                    return new String[]
                    {
                        LangRoAll.operator, 
                        LangRoAll.sectie, 
                        LangRoAll.produs, 
                        LangRoAll.cantitate, 
                        LangRoAll.pret,
                        LangRoAll.total, LangRoAll.promotie 
                    };
                }

                public String getSheetName()
                {
                    return LangRoAll.incasari;
                }

                // Quantity, price and total are written as numeric cells, so they stay numeric in
                // the sheet, unlike the text shown in the table. A failed write is logged and the
                // rest of that row is skipped.
                public void processLine(Object o, WritableSheet sheet, int row)
                {
                    try
                    {
                        IncasariEntry ie = (IncasariEntry) o;
                        Label waiter = new Label(0, row, ie.getWaiter());
                        sheet.addCell(waiter);
                        Label sectie = new Label(1, row, ie.getCategory());
                        sheet.addCell(sectie);
                        Label prod = new Label(2, row, ie.getProduct());
                        sheet.addCell(prod);
                        jxl.write.Number quantity = new jxl.write.Number(3, row, ie.getQuantity());
                        sheet.addCell(quantity);
                        jxl.write.Number valUnit = new jxl.write.Number(4, row, ie.getPpu());
                        sheet.addCell(valUnit);
                        jxl.write.Number totVal = new jxl.write.Number(5, row, ie.getTotal());
                        sheet.addCell(totVal);
                        Label promo = new Label(6, row, ie.getPromotion());
                        sheet.addCell(promo);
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

                // Left empty, so the sheet gets no totals row.
                public void buildTotal(WritableSheet sheet, int row, int firstTableRow,
                        int lastTableRow)
                {

                }

            }, printCriteria);
        
        }
        catch (WriteException e2)
        {
            Logger.logException(this, e2);
        }
        catch (IOException e)
        {
            Logger.logException(this, e);
        }	
	}

    public String getName()
    {
    	return LangRoAll.incasari;
    }

	public AbstractTM buildTableModel()
    {
        // The model is read-only: no cell is editable, and setValueAt does nothing.
        AbstractTM model = new AbstractTM(columns, types, new TmInterface()
        {
        	public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
			{
			}

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
				return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data)
            {
                IncasariEntry ie = (IncasariEntry) data.elementAt(rowIndex);
                // A null row shows as empty cells instead of throwing.
                if (ie == null) return null;
                switch (columnIndex)
                {
                    case 0:
                        return ie.getWaiter();
                    case 1:
                        return ie.getCategory();
                    case 2:
                        return ie.getProduct();
                    case 3:
                        // Quantity is formatted with three decimals, while price and total use
                        // two.
                        return Utils.getString3Decimals(ie.getQuantity());
                    case 4:
                        return Utils.getString2Decimals(ie.getPpu());
                    case 5:
                        return Utils.getString2Decimals(ie.getTotal());
                    case 6:
                        return ie.getPromotion();
                }
                return null;
            }

        });
		return model;
    }
    
    /**
     * Only creates the label; its text is filled in later by refreshTotalPanel.
     */
    public JPanel buildTotalPanel()
	{
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);

		c.gridx = 0; c.gridy = 0;
        _incomesTotalLabel = new JLabel(LangRoAll.total);
        result.add(_incomesTotalLabel, c);

        return result;
	}
	
    /**
     * The combo starts empty until doStuff fills it with waiters.
     */
    public JPanel buildCustomParamsPanel()
	{
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0.0d;
        c.weighty = 0.0d;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);

		c.gridx = 0; c.gridy = 0;
        _waitersLabel = new JLabel(LangRoAll.operator);
        result.add(_waitersLabel, c);

        c.gridx++;
        c.insets = new Insets(0, 0, 0, 0);
        _waitersComboBox = new JComboBox();
        result.add(_waitersComboBox, c);

        return result;
	}

	public void refreshTotalPanel()
	{
		// The text is the label, the formatted grand total and the dinCare text, followed by one
		// name=value pair per section, each pair ending in a space. Example: data totalling 150
		// across sections Bar (50) and Bucatarie (100) gives the total, then Bar=50 and
		// Bucatarie=100. If there are no sections, only the total part appears.
		String newTotal = LangRoAll.total + " " + Utils.getString2Decimals(getTotalValue(data)) + LangRoAll.dinCare;
		String[][] details = getDetails();
		for (int i=0; i<details[0].length; i++)
		{
			newTotal = newTotal + details[0][i] + "=" + details[1][i] + " ";
		}
        _incomesTotalLabel.setText(newTotal);
	}

	public void doStuff()
    {
    	// The combo must already exist, because it is populated here with the waiters from
    	// RestLogic.
    	Vector waiters = RestLogic.getInstance().getWaiters();
        ComboUtils.replaceItemsForCombo(_waitersComboBox, waiters);
        
        pdfReportInterface = new ReportInterface(){

            public int getColumnCount()
            {
                return columns.length;
            }

            // The product column gets size 4 and each of the other six gets 1, for a total of 10.
            public int getColumnSize(int column)
            {
                switch (column)
                {
                    case 0:
                        return 1; // operator
                    case 1:
                        return 1; // sectie
                    case 2:
                        return 4; // produs
                    case 3:
                        return 1; // cantitate
                    case 4:
                        return 1; // pret vanzare
                    case 5:
                        return 1; // total valoare vanzare
                    case 6:
                        return 1; // promotie
                    default:
                        return 1;
                }
            }

            public String getColumnName(int column)
            {
            	return columns[column];
            }

            // In the totals row, column 0 holds the label and column 5 holds the grand total;
            // every other column is blank.
            public String getTotal(int column)
            {
                switch (column)
                {
                    case 0: return LangRoAll.total;
                    case 5: return Utils.getString2Decimals(getTotalValue(data));
                    default: return "";
                }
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
                return false;
            }

            public String getCellContent(Object o, int column)
            {
                IncasariEntry ie = (IncasariEntry) o;
                if (ie == null) return null;
                switch (column)
                {
                    case 0:
                        return ie.getWaiter();
                    case 1:
                        return ie.getCategory();
                    case 2:
                        return ie.getProduct();
                    case 3:
                        return Utils.getString3Decimals(ie.getQuantity());
                    case 4:
                        return Utils.getString2Decimals(ie.getPpu());
                    case 5:
                        return Utils.getString2Decimals(ie.getTotal());
                    case 6:
                        return ie.getPromotion();
                }
                return null;
            }

    	};
        
        // Packs product, quantity and value into a single column, with the fields separated by
        // "|".
        asciiReportInterface = new ReportInterface()
        {
            public int getColumnCount()
            {
                return 1;
            }

            public int getColumnSize(int column)
            {
                return 1;
            }

            public String getColumnName(int column)
            {
                switch (column)
                {
                    case 0:
                        return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
                    default:
                        return null;
                }
            }

            // Produces one "section value" line per section, then a blank line, then the total.
            // Example: Bar 50 and Bucatarie 100 give two lines followed by a total of 150.
            public String getTotal(int column)
            {
                if (column == 0)
                {
                    double totalValue = getTotalValue(data);
                    
            		String[][] details = getDetails();
            		String s = "";
            		for (int i=0; i<details[0].length; i++)
            		{
            			s = s + details[0][i] + " " + details[1][i] + "\n";
            		}
            		s = s + "\n";
                    s = s + LangRoAll.total + " " + Utils.getString2Decimals(totalValue);
                    return s;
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
                return false;
            }

            // For example, a product with quantity 2 and total 10 becomes the product name, the
            // three-decimal quantity and the two-decimal total, joined by "|".
            public String getCellContent(Object o, int column)
            {
                if (column == 0)
                {
                    IncasariEntry se = (IncasariEntry) o;
                    String product = se.getProduct();
                    double quantity = se.getQuantity();
                    String total = Utils.getString2Decimals(se.getTotal());
                    return product + "|" + Utils.getString3Decimals(quantity) + "|" + total;
                }
                return "";
            }

        };

    }
	
	/**
	 * Column 6 (promotion) and any index outside 0 to 5 return null, so they get no comparator.
	 */
	public Comparator getComparatorForColumn(int columnIndex)
	{
        switch (columnIndex)
        {
            case 0:
                return waiter_sorter;
            case 1:
                return category_sorter;
            case 2:
                return product_sorter;
            case 3:
                return quantity_sorter;
            case 4:
                return ppu_sorter;
            case 5:
                return totalvalue_sorter;
            default:
                return null;
        }
	}

    /**
     * The comparators are static and shared by every instance. String comparison throws
     * NullPointerException if a compared field is null.
     */
    private static Comparator waiter_sorter = new Comparator()
    {    public int compare(Object o1, Object o2)
        {
            String c1 = ((IncasariEntry) o1).getWaiter();
            String c2 = ((IncasariEntry) o2).getWaiter();
            return c1.compareTo(c2);
        }
    };
    
    private static Comparator product_sorter = new Comparator()
    {    public int compare(Object o1, Object o2)
        {
            String c1 = ((IncasariEntry) o1).getProduct();
            String c2 = ((IncasariEntry) o2).getProduct();
            return c1.compareTo(c2);
        }
    };
    
    private static Comparator category_sorter = new Comparator()
    {    public int compare(Object o1, Object o2)
        {
            String c1 = ((IncasariEntry) o1).getCategory();
            String c2 = ((IncasariEntry) o2).getCategory();
            return c1.compareTo(c2);
        }
    };
    
    /**
     * Values are boxed to Double, so Double.compareTo orders NaN after every number and -0.0
     * before 0.0.
     */
    private static Comparator quantity_sorter = new Comparator()
    {    public int compare(Object o1, Object o2)
        {
            Double c1 = new Double(((IncasariEntry) o1).getQuantity());
            Double c2 = new Double(((IncasariEntry) o2).getQuantity());
            return c1.compareTo(c2);
        }
    };
    
    private static Comparator ppu_sorter = new Comparator()
    {    public int compare(Object o1, Object o2)
        {
            Double c1 = new Double(((IncasariEntry) o1).getPpu());
            Double c2 = new Double(((IncasariEntry) o2).getPpu());
            return c1.compareTo(c2);
        }
    };
    
    private static Comparator totalvalue_sorter = new Comparator()
    {    public int compare(Object o1, Object o2)
        {
            Double c1 = new Double(((IncasariEntry) o1).getTotal());
            Double c2 = new Double(((IncasariEntry) o2).getTotal());
            return c1.compareTo(c2);
        }
    };

	/**
	 * Builds two rows with one column per section, in the order RestLogic.getSectii returns them.
	 * Row 0 holds the names and row 1 holds the formatted totals of the loaded entries whose
	 * category equals that name. A section with no entries shows 0. Entries whose category matches
	 * no section count toward the grand total but appear in no detail.
	 */
	public String[][] getDetails()
	{
		RestLogic logic = RestLogic.getInstance();
		Collection categories = logic.getSectii();
		String[][] result = new String[2][categories.size()];
		int i = 0;
		for (Iterator iter = categories.iterator(); iter.hasNext();)
		{
			Sectie cat = (Sectie) iter.next();
			String catString = cat.getName();
			Collection items = getItemsForCategory(cat);
			result[0][i] = catString;
			result[1][i] = Utils.getString2Decimals(getTotalValue(items));
			i++;
		}
		return result;
	}

	/**
	 * Sums getTotal over the items; an empty collection gives 0.
	 */
	private double getTotalValue(Collection items)
	{
		double totalValue = 0d;
		for (Iterator i = items.iterator(); i.hasNext();)
		{
			totalValue += ((IncasariEntry) i.next()).getTotal();
		}
		return totalValue;
	}

	/**
	 * Filters only the loaded data, matching by name equality. An entry with a null category
	 * throws NullPointerException here.
	 */
	private Collection getItemsForCategory(Sectie cat)
	{
		Vector result = new Vector();
		for (Iterator iter = data.iterator(); iter.hasNext();)
		{
			IncasariEntry element = (IncasariEntry) iter.next();
			if (element.getCategory().equals(cat.getName()))
			{
				result.add(element);
			}
		}
		return result;
	}

	public DateSelectorInterface getDateSelector()
	{
		// Returns null instead of a date selector; buildCriteria does not use dates anyway.
		return null;
	}
}
