/*
 * Adapts the panel's ReservationRow vector to a table. Columns 0 to 3 show the name, the visible
 * and locked flags, and total as a percent; later columns each show one booking cell, and the last
 * column repeats the name. Only the two flag columns are editable. An edit changes the row in
 * memory, writes the flag to the database through RestLogic inside its transaction, and fires a
 * cell update on a table model taken from the panel.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;
import ro.ixsanix.restaurant.store.cl.TablesImpl;
import ro.prinezo.utils.noarch.Logger;

public final class ReservationTableModel
implements RowTableModel {

    private ListaRezervariPanel panel;

    public ReservationTableModel(final ListaRezervariPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object getValueAt(final int row, final int column, final Vector data) {
        // Rows are read by index from the vector the caller passes, not from a field.
        final ReservationRow r = (ReservationRow) data.elementAt(row);
        switch (column) {
            case 0:
                return r.name;
            case 1:
                return r.visible;
            case 2:
                return r.locked;
            case 3:
                // total is shown through PercentFormat with 0 decimals.
                return PercentFormat.format(r.total, 0);
            case 4:
            // Case 4 shares the default path: the last column returns the name, and every other
            // column falls through to the cell lookup below.
            default:
                final int columns = ListaRezervariPanel.getColumnNames().length;
                if (column == columns - 1) {
                    return r.name;
                }
        }

        // Column c maps to cell c - 4, so column 4 is the first cell; a column past the row's
        // cells throws.
        final ReservationCell cell = r.cells.get(column - 4);
        // The HTML wrapper with a larger font lets Swing renderers that accept HTML draw the label
        // bigger.
        return (new StringBuilder()).append("<html><font size = \"+1\">").append(cell.label).append("</font></html>").toString();
    }

    @Override
    public final boolean isCellEditable(final int row, final int column) {
        // Column 1 edits visible and column 2 edits locked; every other column is read-only.
        if (column == 1 || column == 2) {
            return true;
        }

        return false;
    }

    @Override
    public final void setValueAt(final Object value, final int row, final int column, final Vector data) {
        final ReservationRow room = (ReservationRow) data.elementAt(row);

        switch (column) {
            case 1:
                final boolean visible = ((Boolean) value).booleanValue();

                // The in-memory flag changes before the database write and stays changed even if
                // that write fails and is rolled back.
                room.visible = visible;
                final RestLogic restLogic = RestLogic.getInstance();

                final boolean visibleCopy = visible;
                final int roomNumber = room.count;
                final int countCopy = roomNumber;
                final RestLogic logicCopy = restLogic;

                try {

                    final TablesImpl tables = logicCopy.getTables();
                    final boolean visibleArg = visibleCopy;
                    final int countArg = countCopy;
                    final TablesImpl tablesCopy = tables;
                    final boolean visibleOnly = visibleArg;
                    final PreparedStatement statement = tablesCopy.visibleStatement;
                    final int i = 1;
                    final int columnIndex = i;
                    // Parameter 1 is the flag as 1 or 0 and parameter 2 is the row's count;
                    // marking count 12 visible binds (1, 12).
                    final int i1 = visibleOnly ? 1 : 0;
                    final int i2 = i1;
                    statement.setInt(columnIndex, i2);
                    final PreparedStatement statement1 = tablesCopy.visibleStatement;
                    final int i3 = 2;
                    final int parameterIndex = i3;
                    final int roomNumber2 = countArg;
                    statement1.setInt(parameterIndex, roomNumber2);
                    tablesCopy.visibleStatement.execute();

                    // Commit follows execute; on failure the catch rolls back, and close runs in
                    // finally either way.
                    logicCopy.transaction.commit();
                }
                catch (final SQLException sqlException) {
                    Logger.logException(logicCopy, sqlException);

                    try {
                        logicCopy.transaction.rollback();
                    }
                    catch (final SQLException sqlException1) {
                        ro.prinezo.utils.noarch.Logger.logException(logicCopy, sqlException1);
                    }
                }
                finally {
                    logicCopy.transaction.close();
                }

                // A column 1 edit notifies the model from getRoomTableModel; a column 2 edit
                // notifies the one from getLockTableModel.
                final javax.swing.table.AbstractTableModel roomTableModel = ListaRezervariPanel.getRoomTableModel(this.panel);
                final int rowValue = row;
                final int column2 = column;
                final int row2 = rowValue;
                final int column3 = column2;
                roomTableModel.fireTableCellUpdated(row2, column3);
                break;

            case 2:
                final boolean locked = ((Boolean) value).booleanValue();

                room.locked = locked;
                final RestLogic logic3 = RestLogic.getInstance();

                final boolean lockedCopy = locked;
                final int roomNumber3 = room.count;
                final int i4 = roomNumber3;
                final RestLogic logicCopy2 = logic3;

                try {
                    final RestLogic restLogic1 = logicCopy2;
                    final int roomNumber4 = i4;
                    final boolean lockedOnly = lockedCopy;
                    // The locked flag is written through RestLogic.setLocked with the row's count,
                    // not through a statement bound here.
                    restLogic1.setLocked(roomNumber4, lockedOnly);

                    logicCopy2.transaction.commit();
                }
                catch (final SQLException sqlException2) {
                    Logger.logException(logicCopy2, sqlException2);

                    try {
                        logicCopy2.transaction.rollback();
                    }
                    catch (final SQLException sqlException3) {
                        ro.prinezo.utils.noarch.Logger.logException(logicCopy2, sqlException3);
                    }
                }
                finally {
                    logicCopy2.transaction.close();
                }

                final javax.swing.table.AbstractTableModel lockTableModel = ListaRezervariPanel.getLockTableModel(this.panel);
                final int j = row;
                final int column4 = column;
                final int row3 = j;
                final int column5 = column4;
                lockTableModel.fireTableCellUpdated(row3, column5);
                break;
        }
    }
}
