/*
 * Writes one spreadsheet row per reservation row into a jxl sheet named after the panel, using the
 * six headers below. Every row gets its room name in column 0. The other columns are filled only
 * when the room is flagged, or has a booking whose status is not 1 and which spans the whole
 * report period. Write errors are logged, not rethrown.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

public final class ReportRowWriter
implements ReportSection {

    private Date fromDate;

    private Date toDate;

    private ListaRezervariPanel panel;

    public ReportRowWriter(final ListaRezervariPanel panel, final Date fromDate, final Date toDate) {
        this.panel = panel;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * No content after the sheet and no extra header rows are added here.
     */
    @Override
    public final void afterSheet(final WritableSheet s, final int startRow, final int startColumn, final int rowCount) {}

    @Override
    public final int getHeaderRowCount(final WritableSheet s) {
        return 0;
    }

    @Override
    public final String[] getHeaders() {
        // The order matches the column indexes 0 to 5 used in writeRow.
        return new String[] {"Camera", "Murdara", "Defecta", "Status", "Iesire", "Ocup % in perioada raportata"};
    }

    @Override
    public final String getName() {
        return this.panel.getName();
    }

    @Override
    public final void writeRow(final Object o, final WritableSheet sheet, final int row) {
        final ReservationRow data = (ReservationRow) o;

        try {
            boolean empty = false;

            // When set, the row gets its detail columns; it starts out true for a room flagged
            // visible or locked.
            if (data.visible || data.locked) {
                empty = true;
            }

            final Vector values = data.cells;
            ReservationCell interesting = null;

            final Vector vector = values;
            for (final Iterator iterator = vector.iterator(); iterator.hasNext();) {
                final ReservationCell cell = (ReservationCell) iterator.next();
                if (cell.status != 1) {
                    // Only a booking that starts before fromDate and ends after toDate counts.
                    // Example: for a period from day 10 to day 12, a booking from 9 to 13 matches,
                    // but one from 11 to 13 does not.
                    if (cell.startTime.before(this.fromDate) && cell.stopTime.after(this.toDate)) {
                        interesting = cell;
                        // The first matching cell in cell order wins.
                        break;
                    }
                }
            }

            if (interesting != null) {
                empty = true;
            }

            sheet.addCell(new Label(0, row, data.name));

            // A room with no flag and no spanning booking keeps only its name in column 0.
            if (empty) {

                sheet.addCell(new Label(1, row, data.locked ? "Murdara" : " "));

                sheet.addCell(new Label(2, row, data.visible ? "Defecta" : " "));

                if (interesting != null) {

                    if (interesting.status != 1) {

                        final String notes = interesting.notes;
                        sheet.addCell(new Label(3, row, notes));

                        // Column 4 shows the time from the cell's details, formatted as date and
                        // time.
                        final Timestamp time = interesting.details.time;
                        sheet.addCell(new Label(4, row, Formatters.DATE_AND_TIME_FORMAT.format(time)));

                    } else {
                        sheet.addCell(new Label(3, row, " "));
                        sheet.addCell(new Label(4, row, " "));
                    }

                } else {
                    sheet.addCell(new Label(3, row, " "));
                    sheet.addCell(new Label(4, row, " "));
                }

                // Column 5 shows data.total through formatPercent with 0 decimals.
                sheet.addCell(new Label(5, row, StringUtils.formatPercent(data.total, 0)));

            }

        } catch (final RowsExceededException rowsExceededException) {
            Logger.logException(this, rowsExceededException);
        } catch (final WriteException writeException) {
            Logger.logException(this, writeException);
        }
    }
}
