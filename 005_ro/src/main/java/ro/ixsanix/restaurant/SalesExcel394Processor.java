/*
 * Turns each SalesEntry into one row of the "Raport 394" sheet, with four text columns: fiscal
 * code, value without VAT, VAT rate and VAT amount. The ExcelProcessor caller supplies the sheet
 * and the row. No header or total rows are added. Write failures are logged rather than thrown, so
 * a row can be left partly written.
 */
package ro.ixsanix.restaurant;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SalesExcel394Processor implements ExcelProcessor {

	public int buildHeader(WritableSheet sheet, int startRow) {
		return 0;
	}

	public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
	}

	public String[] getColumns() {
		return new String[] {
			LangRoAll.codFiscal.toPattern(), "Valoare fara TVA", LangRoAll.cotaTva, "Valoare TVA"
		};
	}

	public String getSheetName() {
		return "Raport 394";
	}

	public void processLine(Object o, WritableSheet sheet, int row) {
		try {
			SalesEntry se = (SalesEntry)o;
			double totalValue = se.getTotalValue();
			double tva = se.getCotaTva();
			
			Label cui = new Label(0, row, se.getCui());
			sheet.addCell(cui);
			
			// Removes VAT from the VAT-inclusive total. For example, a total of 119 with a rate of
			// 0.19 gives 119 / 1.19 = 100.00.
			double valoareFaraTva = totalValue / (1 + tva);
			double valFaraTva2Dec = FloatUtils.roundDouble(valoareFaraTva, 2);
			String sFaraTva = Utils.getString2Decimals(valFaraTva2Dec);
			Label faraTva = new Label(1, row, sFaraTva);
			sheet.addCell(faraTva);
			
			Label cotaTva = new Label(2, row, Utils.getString2Decimals(tva));
			sheet.addCell(cotaTva);
			
			// VAT is taken from the unrounded net value, so with the numbers above it is 119 - 100
			// = 19.00. Net and VAT are each rounded to two decimals on their own.
			double valTva = totalValue - valoareFaraTva;
			valTva = FloatUtils.roundDouble(valTva, 2);
			String sValTva = Utils.getString2Decimals(valTva);
			Label valoareTva = new Label(3, row, sValTva);
			sheet.addCell(valoareTva);
		} catch (RowsExceededException e) {
			Logger.logException(this, e);
		} catch (WriteException e) {
			Logger.logException(this, e);
		}
	}

}
