/*
 * Writes contract status rows into a jxl sheet for the StatusContracte export. Column titles come
 * from StatusContracte.columns and the sheet name from the owning module. Each row object is cast
 * to StatusContractView and becomes one line of text cells. The header and total hooks write
 * nothing.
 */
package ro.ixsanix.restaurant.modules.contracte;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class ContractExcelProcessor implements ExcelProcessor {
    final StatusContracte statusContracte;

    ContractExcelProcessor(StatusContracte statusContracte) {
        this.statusContracte = statusContracte;
    }

    /**
     * Adds no header rows to the sheet and returns 0.
     */
    public int buildHeader(WritableSheet sheet, int startRow) {
        return 0;
    }

    /**
     * No totals row is written.
     */
    public void buildTotal(WritableSheet sheet, int startRow, int startCol, int multisCount) {
    }

    public String[] getColumns() {
        return StatusContracte.columns;
    }

    public String getSheetName() {
        return statusContracte.getName();
    }

    public void processLine(Object obj, WritableSheet sheet, int row) {
        StatusContractView scv = (StatusContractView) obj;
        try {
            Label label;
            // j advances after each Label, so the seven fields land in columns 0 to 6 of the given
            // row, in the order below.
            int j = 0;
            label = new Label(j++, row, scv.getNumeClient());
            sheet.addCell(label);
            label = new Label(j++, row, scv.getNumeContract());
            sheet.addCell(label);
            label = new Label(j++, row, scv.getPromotie());
            sheet.addCell(label);
            label = new Label(j++, row, scv.getNumeStatus());
            sheet.addCell(label);
            label = new Label(j++, row, scv.getCard());
            sheet.addCell(label);
            // The boolean becomes the text "Da" or "Nu" rather than a spreadsheet boolean.
            label = new Label(j++, row, scv.isPlataPartiala() ? "Da" : "Nu");
            sheet.addCell(label);
            // Appending "" turns the day count into a text cell, so a value of 15 is written as
            // "15" and not as a number.
            label = new Label(j++, row, scv.getNrZilePlataPartiala() + "");
            sheet.addCell(label);
        } catch (RowsExceededException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }
}
