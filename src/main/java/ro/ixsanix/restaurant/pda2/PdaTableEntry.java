package ro.ixsanix.restaurant.pda2;

/**
 * Configurarea pda-urilor pentru o masa. Contine un vector de booleeni;
 * elementul de la indexul i arata daca pda-ul i+1 poate accesa masa.
 */
public class PdaTableEntry {

    private boolean[] pdaFlags;
    private int tableId;
    private String label;

    public void setPdaFlag(int col, boolean flag) {
        pdaFlags[col - 1] = flag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public boolean isPdaFlagged(int pdaNo) {
        return pdaFlags[pdaNo - 1];
    }

    public boolean[] getPdaFlags() {
        return pdaFlags;
    }

    public void setPdaFlags(boolean[] pdaFlags) {
        this.pdaFlags = pdaFlags;
    }
}
