/*
 * Supplies the print layout for the production report. Column count and names come from
 * RaportProductiePanel.columns, and each cell is formatted from a RaportProductieEntry. The title,
 * criteria and total come from the panel itself. Widths are relative weights, and the page is
 * landscape.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Hashtable;

import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * This class implements ReportInterface for the RaportProductiePanel 
 */
class RaportProductieReport implements ReportInterface {

    final RaportProductiePanel raportProductiePanel;

    RaportProductieReport(final RaportProductiePanel raportProductiePanel) {
        this.raportProductiePanel = raportProductiePanel;
    }

    public int getColumnCount() {
        return RaportProductiePanel.columns.length;
    }

    /**
     * Relative widths: column 2 (product) weighs 6, column 1 (date) 3, every other column 1; for
     * columns 0 to 5 the weights sum to 13, so the product takes 6 of 13 shares.
     */
    public int getColumnSize(final int colIndex) {
        if (colIndex == 2) {
            return 6;
        } else {
            if (colIndex == 1) {
                return 3;
            }
        }

        return 1; //normal
    }

    public String getColumnName(final int colIndex) {
        return RaportProductiePanel.columns[colIndex];
    }

    /**
     * Only column 0 (the total label) and column 5 (the text already shown in the panel's
     * value-with-VAT label) get a value; every other column prints empty.
     */
    public String getTotal(final int colIndex) {
        switch (colIndex) {
            case 0:
                return LangRoAll.total;
            case 5:
                return this.raportProductiePanel.valProdCuTvaLabel.getText();
        }

        return "";
    }

    public String getReportTitle() {
        return this.raportProductiePanel.getName();
    }

    public Hashtable getCriteria() {
        return this.raportProductiePanel.printCriteria;
    }

    public boolean isLandscape() {
        // landscape
        return true;
    }

    public String getCellContent(final Object obj, final int col) {
        final RaportProductieEntry pe = (RaportProductieEntry) obj;

        switch (col) {
            case 0:
                // The leading space turns the numeric id into text.
                return " " + pe.getIdProductie();
            case 1:
                return pe.getData();
            case 2:
                return pe.getProdus();
            case 3:
                return Utils.getString3Decimals(pe.getCantitate());
            case 4:
                return Utils.getString2Decimals(pe.getPretCuTva());
            case 5:
                return Utils.getString3Decimals(pe.getValoareCuTva());
        }

        return null;
    }
}
