package ro.ixsanix.restaurant.gui;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

/**
 * Allows process one entry and inserting it in excel file
 */
class RaportProductieExcelProcessor implements ExcelProcessor {

    final RaportProductiePanel raportProductiePanel;

    RaportProductieExcelProcessor(final RaportProductiePanel raportProductiePanel) {
        this.raportProductiePanel = raportProductiePanel;
    }

    /**
     * Columns are written in the order id, date, product, quantity, price, value, which must match
     * RaportProductiePanel.columns returned by getColumns.
     */
    public void processLine(final Object obj, final WritableSheet s, final int row) {
        final RaportProductieEntry entry = (RaportProductieEntry) obj;

        try {
            int col = 0;

            // col++ advances one column per cell, so reordering these calls also moves the cell.
            s.addCell(new jxl.write.Number(col++, row, entry.getIdProductie()));

            s.addCell(new Label(col++, row, entry.getData()));

            s.addCell(new Label(col++, row, entry.getProdus()));
            s.addCell(new jxl.write.Number(col++, row, entry.getCantitate()));

            s.addCell(new jxl.write.Number(col++, row, entry.getPretCuTva()));

            s.addCell(new jxl.write.Number(col++, row, entry.getValoareCuTva()));

        } catch (final RowsExceededException e) {
            Logger.logException(this, e);
        } catch (final WriteException e) {
            Logger.logException(this, e);
        }
    }

    /** Get the column titles for the table
     * @return an array containing a String object for each table column
     */
    public String[] getColumns() {
        return RaportProductiePanel.columns;
    }

    /** Get the sheet name
     * @return a string representing the sheet name
     */
    public String getSheetName() {
        return this.raportProductiePanel.getName();
    }

    /** Should contain method calls to
     * addMergeCells, s.addCell(), etc. for building the header rows
     * @param s the excel sheet
     * @param firstRow the first row where one can add rows
     * @return the number of rows occupied by this header
     */
    public int buildHeader(final WritableSheet s, final int firstRow) {
        // no header for this type of report
        return 0;
    }

    public void buildTotal(final WritableSheet s, final int firstRow, final int startCellInd, final int lastCellInd) {
        // no Total for this type of report
    }
}
