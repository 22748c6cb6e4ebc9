/*
 * A report row made of string cells, with flags marking it as a header or total row.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

public class ResumeEntry {
    
    private Vector cells;
    private boolean header;
    private boolean total;
    
    public ResumeEntry() {
        cells = new Vector();
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isTotal() {
        return total;
    }

    public void setTotal(boolean total) {
        this.total = total;
    }
    
    public void addCell(String content) {
        cells.add(content);
    }
    
    /**
     * Cells are read by position in the order they were added; a column past the last cell throws.
     */
    public String getCellContentAt(int column) {
        return (String)cells.get(column);
    }
    
    /**
     * Each empty cell is a single space, not an empty string; a count of zero or less adds
     * nothing.
     */
    public void addEmptyCell(int howMany) {
        for(int i=0; i<howMany; i++)
            addCell(" ");
    }
    
}
