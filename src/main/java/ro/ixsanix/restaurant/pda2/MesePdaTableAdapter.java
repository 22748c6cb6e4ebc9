/*
 * Bridges the table model to PdaMeseEntry rows: column 0 shows the table and is read-only, and
 * column n, counting from 1, is the checkbox for PDA n, matching the "Pda n" headers. A checkbox
 * edit is passed to setPda(n, value) on that row alone, with no other row or column cleared, and
 * the whole table is then repainted through fireTableDataChanged.
 */
package ro.ixsanix.restaurant.pda2;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

class MesePdaTableAdapter implements TmInterface {

    final MesePdaPanel panel;

    /**
     * Constructor.
     * @param panel the table panel.
     */
    MesePdaTableAdapter(final MesePdaPanel panel) {
        this.panel = panel;
    }

   /**
    * Sets the value at the specified position.
    * @param aObj
    * @param rowIndex
    * @param columnIndex
    */
    public void setValueAt(final Object aObj, final int rowIndex,
        final int columnIndex, final Vector objects) {

        PdaMeseEntry pme = (PdaMeseEntry) objects.elementAt(rowIndex);

        if (columnIndex > 0) {
            pme.setPda(columnIndex, ((Boolean) aObj));
            panel.tm.fireTableDataChanged();
        }
    }

    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (columnIndex > 0) {
            return true;
        } else {
            return false;
        }
    }

    public Object getValueAt(final int rowIndex, final int columnIndex,
        final Vector objects) {
        PdaMeseEntry pme = (PdaMeseEntry) objects.elementAt(rowIndex);
        switch (columnIndex) {
            case 0 : return pme.getMasa();
            default: return Boolean.valueOf(pme.containsPda(columnIndex));
        }
    }
}
