/*
 * Writes a CazariReport's rows to a spreadsheet through the ExcelProcessor callbacks. Each row
 * object becomes six text cells. The header titles come from CazariReport.columns and the sheet is
 * named after the report. buildTotal adds nothing after the rows, and buildHeader writes nothing
 * and returns 0.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;

class CazariReportExcelProcessor implements ExcelProcessor
{
	final CazariReport report;
	
	CazariReportExcelProcessor( CazariReport report )
	{
		this.report = report;
	}
	
	public void buildTotal( WritableSheet workSheet,
		int row, 
		int column, 
		int nrRows )
		{}

	/**
	 * line must be a CazariReportBean or the cast throws. Cells go to columns 0 to 5 in the same
	 * order CazariReportTableAdapter uses, and tarif is written as text through
	 * Utils.getString2Decimals.
	 */
	public void processLine( Object line, 
		WritableSheet workSheet, 
		int rowNumber )
	{
		CazariReportBean cazariReportBean = (CazariReportBean)line;
		try
		{
			workSheet.addCell( new Label(0, rowNumber, cazariReportBean.getNume() ) );
			workSheet.addCell( new Label(1, rowNumber, cazariReportBean.getAct() ));
			workSheet.addCell( new Label(2, rowNumber, cazariReportBean.getAdresa() ));
			workSheet.addCell( new Label(3, rowNumber, cazariReportBean.getPerioada() ));
			workSheet.addCell( new Label(4, rowNumber, cazariReportBean.getCamera()  ));
			workSheet.addCell( new Label(5, rowNumber, Utils.getString2Decimals( cazariReportBean.getTarif() ) ));
		}
		catch(RowsExceededException e)
		{
			Logger.logException( this, e );
		}
		catch(WriteException e)
		{
			Logger.logException( this, e );
		}
	}

	public int buildHeader( WritableSheet workSheet, int nrCol )
		{ return 0; }

	public String[] getColumns()
		{ return CazariReport.columns; }

	public String getSheetName()
		{ return report.getName(); }

}
