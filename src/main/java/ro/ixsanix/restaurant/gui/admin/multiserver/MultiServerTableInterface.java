/*
 * Read-only view of MultiServerBean rows for the multiserver table: money values go through
 * getString2Decimals and no cell accepts edits, so setValueAt is empty.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import java.util.Vector;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class MultiServerTableInterface implements TmInterface {

    final MultiServerPanel panel;

    MultiServerTableInterface(MultiServerPanel value) {
        panel = value;
    }

    public void setValueAt(Object aValue, int row, int column, Vector data) {
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Object getValueAt(int row, int column, Vector data) {
        MultiServerBean bean = (MultiServerBean) data.elementAt(row);
        switch (column) {
            case 0:
                return bean.getServerDetails();
            case 1:
                return Utils.getString2Decimals(bean.getValTura());
            case 2:
                return Utils.getString2Decimals(bean.getValTotala());
            case 3:
                return bean.getUltimaInchidere();
            case 4:
                // Column 4 joins the open-order count and their formatted value with " / ".
                return bean.getNoteDeschise()+" / "+Utils.getString2Decimals(bean.getValNoteDeschise());
            case 5:
                return bean.getNrLiniiUserLog();
            default:
                // Columns beyond 5 yield null.
                return null;
        }
    }

}
