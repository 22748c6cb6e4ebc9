/*
 * Describes the documents report to the print code: two portrait columns taken from
 * DocumenteReportPanel.columns, the panel's name as title, its printCriteria, and cell text read
 * from each Document.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.gui.ReportInterface;

class DocumenteReportInterface implements ReportInterface {
    final DocumenteReportPanel panel;

    DocumenteReportInterface(DocumenteReportPanel panel)
    {
        this.panel = panel;
    }

    public int getColumnCount() {
        return DocumenteReportPanel.columns.length;
    }

    public int getColumnSize(int column) {
        // Returns 1 for every column, so all columns get the same size.
        return 1;
    }

    public String getColumnName(int column) {
        return DocumenteReportPanel.columns[column];
    }

    public String getTotal(int column) {
        return "";
    }

    public String getReportTitle() {
        return panel.getName();
    }

    public Hashtable getCriteria() {
        // Returns the panel's own map rather than a copy, so it shows the filters of the latest
        // buildCriteria call.
        return panel.printCriteria;
    }

    public boolean isLandscape() {
        return false;
    }

    /**
     * Column 0 is the document text and column 1 its time formatted by DATE_AND_TIME_FORMAT; any
     * other index returns null.
     */
    public String getCellContent(Object o, int column) {
        Document doc = (Document)o;

        switch(column)
        {
            case 0:
                return doc.getDocument();
            case 1:
                return Formatters.DATE_AND_TIME_FORMAT.format(doc.getTimeDocument());
            default:
                return null;
        }
    }
}
