/*
 * Callback through which a caller hands over one entry's fields.
 */
package ro.ixsanix.contabilitate.gui;

public interface EditNirAddEntryInterface {
    void addEntry(int id, String name, String um, float unitPrice, float quantity, float tva, int categoryId, int serv, String observations);
}
