/*
 * Table model that shows a vector of Furnizor objects as eight columns, one row per supplier in
 * vector order; cells stay read-only through AbstractTableModel's default.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.contabilitate.Furnizor;

public class FurnizoriPanelTableModel extends AbstractTableModel {

    private Vector furnizori;
    private static final String[] columnNames = new String[]{
            "Nume",
            "J",
            "CUI",
            "Banca",
            "IBAN",
            "Auto(s)",
            "Cod",
            "Analitic"
    };

    /**
     * Keeps the given vector itself, so the row count and the values follow later changes made to
     * that vector.
     */
    public FurnizoriPanelTableModel(Vector furnizori) {
        this.furnizori = furnizori;
    }

    @Override
    public String getColumnName(int index) {
        return columnNames[index];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return furnizori.size();
    }

    /**
     * The case order must match columnNames; any column index past 7 returns null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Furnizor f = (Furnizor) furnizori.get(rowIndex);
        switch (columnIndex) {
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
     * Only replaces the backing vector. No change event is fired here, so the caller has to notify
     * the table itself.
     */
    public void refresh(Vector newData) {
        furnizori = newData;
    }

    /**
     * The row is a model index into the vector; an index out of range makes Vector.elementAt
     * throw.
     */
    public Furnizor getFurAtRow(int row) {
        return (Furnizor) furnizori.elementAt(row);
    }
}
