/*
 * Writes one spreadsheet row for each RaportGestiuneEntry through the ExcelProcessor hooks. A row
 * holds the product name, its unit, and a quantity and value pair for the initial, entered, exited
 * and final stock. The value side shows purchase or sale amounts, chosen once by the tip passed to
 * the constructor. Column titles and the sheet name are kept as given; the header and total hooks
 * add nothing.
 */
package ro.ixsanix.stocks;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

public class BalantaExcelProcessor
		implements ExcelProcessor
{
	private String name;
	private String[] columns;

	// type 2 selects purchase values, anything else sale values
	private double tip( double acz, double vz )
	{
		return tipP == 2 ? acz : vz;
	}

	/**
	 * Set once in the constructor, so every row of the sheet uses the same value side.
	 */
	private int tipP;

	public BalantaExcelProcessor( String name, String[] columns, int tip )
	{
		this.name = name;
		this.columns = columns;
		this.tipP = tip;
	}

	/**
	 * Cells go in fixed order at columns 0 to 9; the column titles supplied by the caller must
	 * follow that order. With tip 2 and an entry whose initial purchase value is 100 and sale
	 * value 120, column 3 gets 100.
	 */
	public void processLine( Object o, WritableSheet sheet, int row )
	{
		RaportGestiuneEntry e = (RaportGestiuneEntry) o;
		try
		{
			int column = 0;
			// Product name and its second line are joined with no separator.
			sheet.addCell( new Label( column, row, e.getProdus() + e.getProdusLine2Full() ) );
			column++;
			sheet.addCell( new Label( column, row, e.getUm() ) );
			column++;
			sheet.addCell( new jxl.write.Number( column, row, e.getCantInitiala() ) );
			column++;
			sheet.addCell( new jxl.write.Number( column, row,
			                                     tip( e.getValInitialaAcz(), e.getValInitialaVz() ) ) );
			column++;
			sheet.addCell( new jxl.write.Number( column, row, e.getCantIntrata() ) );
			column++;
			sheet.addCell( new jxl.write.Number( column, row,
			                                     tip( e.getValIntrataAcz(), e.getValIntrataVz() ) ) );
			column++;
			sheet.addCell( new jxl.write.Number( column, row, e.getCantIesita() ) );
			column++;
			sheet.addCell( new jxl.write.Number( column, row,
			                                     tip( e.getValIesitaAcz(), e.getValIesitaVz() ) ) );
			column++;
			sheet.addCell( new jxl.write.Number( column, row, e.getCantFinala() ) );
			column++;
			sheet.addCell( new jxl.write.Number( column, row,
			                                     tip( e.getValFinalaAcz(), e.getValFinalaVz() ) ) );
			column++;
		}
		catch( RowsExceededException ex )
		{
			// Cells added before the failure stay in the sheet, so a failed row can be left partly
			// written.
			Logger.logException( this, ex );
		}
		catch( WriteException ex )
		{
			Logger.logException( this, ex );
		}
	}

	public String[] getColumns()
	{
		return columns;
	}

	public String getSheetName()
	{
		return name;
	}

	/**
	 * Adds no header rows and returns 0.
	 */
	public int buildHeader( WritableSheet sheet, int startRow )
	{
		return 0;
	}

	public void buildTotal( WritableSheet sheet, int row, int firstTableRow, int lastTableRow )
	{
	}

}
