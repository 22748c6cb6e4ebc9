/*
 * A table model over a vector of Furnizor objects, with one row per element and eight columns. It
 * reads from the caller's vector itself, not from a copy.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.contabilitate.Furnizor;

public class FurnizoriPanelTableModel extends AbstractTableModel {
    
    private Vector data;
    private static final String[] columns = { "Nume", "J", "CUI", "Banca", "IBAN", "Auto(s)", "Cod", "Analitic" };
    
    public FurnizoriPanelTableModel(Vector data) {
        super();
        this.data = data;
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
     * The switch cases follow the order of the columns array, so adding or moving a column means
     * changing both. Each element must be a Furnizor, or the cast fails.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Furnizor f = (Furnizor)data.get(rowIndex);
        switch(columnIndex) {
            case 0: 
                return f.getNume();
            case 1: 
                return f.getJ();
            case 2: 
                return f.getCui();
            case 3:
                return f.getBanca();
            case 4:
                return f.getIban();
            case 5:
                return f.getAutos();
            case 6:
                return f.getCod();
            case 7:
                return f.getAnalitic();
            default:
                return null;
        }
    }
    
    /**
     * Only the backing vector is replaced; unlike AutosTableModel.refresh, no change event is
     * fired here.
     */
    public void refresh(Vector newData) {
        this.data = newData;
    }
    
    public Furnizor getFurAtRow(int row) {
        return (Furnizor)data.elementAt(row);
    }
    
}
