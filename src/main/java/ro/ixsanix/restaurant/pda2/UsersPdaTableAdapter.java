/*
 * Bridges the table model to PdaUsersEntry rows, each holding one PDA number where 0 means none:
 * column 0 shows the waiter and is read-only, and column n, counting from 1, is the checkbox for
 * PDA n; a cell reads as ticked when containsPda(n) holds.
 */
package ro.ixsanix.restaurant.pda2;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

class UsersPdaTableAdapter implements TmInterface {

    final UsersPdaPanel panel;

    /**
     * Constructor.
     * @param panel the table panel.
     */
    UsersPdaTableAdapter(final UsersPdaPanel panel) {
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

        PdaUsersEntry pme = (PdaUsersEntry) objects.elementAt(rowIndex);

        if (columnIndex > 0) {
            final boolean val = ((Boolean) aObj).booleanValue();
            // Any edit first clears this row, and ticking column n also clears every row holding n
            // before assigning it, so each row keeps one PDA and each PDA one waiter. Example: A
            // holds 2 and B ticks Pda 2, so A becomes 0 and B becomes 2; unticking leaves B at 0.
            pme.setPda(0);
            if (val == true) {
                // nu permit sa fie asociat un pda cu mai multi ospatari
                for (int k=0; k<objects.size(); k++) {
                    PdaUsersEntry pue = (PdaUsersEntry) objects.elementAt(k);
                    if (pue.getPda() == columnIndex) {
                        pue.setPda(0);
                    }
                }
                pme.setPda(columnIndex);
            }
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
        PdaUsersEntry pme = (PdaUsersEntry) objects.elementAt(rowIndex);
        switch (columnIndex) {
            case 0 : return pme.getUser();
            default: return Boolean.valueOf(pme.containsPda(columnIndex));
        }
    }
}
