/*
 * A one-column Swing table model that shows a comma-separated string as one row per entry.
 * buildData parses the string into a new vector, and getAutos joins the rows back into a string.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AutosTableModel extends AbstractTableModel {
    
    private Vector data = new Vector();
    private static final String[] columns = { "Numar inmatriculare" };

    /**
     * No change event is fired here, since no listener can be attached before construction ends.
     */
    public AutosTableModel(String commaSeparatedAutos) {
        super();
        buildData(commaSeparatedAutos);
    }
    
    /**
     * Does the same as refresh: it rebuilds the rows, then tells listeners that all data changed.
     */
    public void setAutos(String commaSeparatedAutos) {
        buildData(commaSeparatedAutos);
        fireTableDataChanged();
    }    
    
    /**
     * StringTokenizer skips empty tokens, so "A,,B," gives two rows, A and B. Null is parsed like
     * an empty string and gives zero rows.
     */
    private void buildData(String commaSeparatedAutos) {
        data = new Vector();
        
        if( commaSeparatedAutos == null)
            commaSeparatedAutos = "";
        
        StringTokenizer token = new StringTokenizer(commaSeparatedAutos, ",");
        while(token.hasMoreTokens()) {
            data.add(token.nextToken());
        }
    }
    
    /**
     * Every entry is followed by a comma, so rows A and B give "A,B,". Parsing that string again
     * drops the trailing comma, and no rows give "".
     */
    public String getAutos() {
        String result = "";
        
        for( Iterator iter = data.iterator(); iter.hasNext(); ) {
            String element = (String) iter.next();
            result += element + ",";
        }
        
        return result;
    }
    
    public String getColumnName(int column) {
        return columns[column];
    }
    
    public int getColumnCount() {
        return columns.length;
    }
    
    public int getRowCount() {
        return data.size();
    }
    
    /**
     * columnIndex is ignored because the model has only one column.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return (String)data.elementAt(rowIndex);
    }
    
    public void refresh(String commaSeparatedAutos) {
        buildData(commaSeparatedAutos);
        fireTableDataChanged();
    }
    
    public String getAutoAtRow(int row) {
        return (String)data.elementAt(row);
    }
}
