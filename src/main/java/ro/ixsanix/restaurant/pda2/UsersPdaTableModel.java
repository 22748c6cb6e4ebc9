/*
 * Backs a user table whose column 0 shows each UserRow name and whose other columns are
 * checkboxes. A row's selected field holds the number of its one checked column, with 0 meaning
 * none, so a row shows at most one checked box. Checking a column in one row clears that column
 * from every other row, so each column belongs to one user at a time.
 */
package ro.ixsanix.restaurant.pda2;

import java.util.Vector;

import ro.ixsanix.restaurant.pda2.UsersPdaPanel;
import ro.ixsanix.utils.gui.table.TmInterface;

public final class UsersPdaTableModel
implements TmInterface {

    private UsersPdaPanel panel;

    public UsersPdaTableModel(final UsersPdaPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void setValueAt(final Object value, final int row, final int column, final Vector data) {
        final UserRow user = (UserRow) data.elementAt(row);
        switch (column) {
            case 0:
                return;
            default:
                final boolean b = column > 0;
                if (!b) {
                    return;
                }

                // Unchecking leaves selected at 0, while checking first clears the column from the
                // other rows; for example, if A.selected is 2, checking column 2 on B sets A to 0
                // and B to 2.
                final boolean flag = ((Boolean) value).booleanValue();
                user.selected = 0;

                if (flag) {
                    final Vector vector = data;

                    for (int i = 0; i < vector.size(); ++i) {
                        final UserRow user2 = (UserRow) data.elementAt(i);
                        final UserRow user3 = user2;
                        final int i2 = user3.selected;
                        final int selected = i2;
                        final int columnIndex = column;

                        if (selected == columnIndex) {
                            user3.selected = 0;
                        }
                    }

                    user.selected = column;
                }

                // A full refresh is fired because other rows may have changed too.
                final javax.swing.table.AbstractTableModel usersPdaTableModel = this.panel.tm;
                usersPdaTableModel.fireTableDataChanged();
        }
    }

    @Override
    public final boolean isCellEditable(final int row, final int column) {

        final boolean b = column > 0;

        return b ? true : false;

    }

    @Override
    public final Object getValueAt(final int row, final int column, final Vector data) {
        final UserRow user = (UserRow) data.elementAt(row);
        switch (column) {

            default:
                return user.selected == column;
            case 0:
                return user.name;
        }

    }

}
