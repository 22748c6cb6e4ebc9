/*
 * Declares one callback that passes in the fields of a single entry; that method is marked
 * deprecated.
 */
package ro.ixsanix.contabilitate.gui;

public interface EditNirAddEntryInterface {
    
    @Deprecated
    public void addEntry(int cod, String um, String desc, double cant, double pret, double valoare, int idArt, int idTva, String pct, int marja);
    
    
}
