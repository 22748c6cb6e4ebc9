/*
 * Deletes one reservation chosen from the reservation table's popup menu, after the user confirms
 * and, when the settings require it, after a login. With a logged-in user it first writes a ledger
 * entry and a log line describing the room, client, start, stop and contact data. It then deletes
 * the booking through the SexLabels DAO and commits. An SQL failure is logged and rolled back, and
 * the transaction is closed in every case before the owner's panel table is refreshed.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

final class DeleteReservationAction
implements ActionListener {

    /**
     * Hidden as soon as the action runs, before the confirmation dialog opens.
     */
    private JPopupMenu popupMenu;

    /**
     * Supplies the id, times, client and status used for the record and the delete.
     */
    private ReservationCell booking;

    /**
     * Only its name is used, as the first part of the detail text.
     */
    private ReservationRow room;

    /**
     * Its panel is refreshed once the delete attempt finishes.
     */
    private ReservationTableMouseListener owner;

    DeleteReservationAction(final ReservationTableMouseListener owner, final JPopupMenu popupMenu, final ReservationCell booking, final ReservationRow room) {
        this.owner = owner;
        this.popupMenu = popupMenu;
        this.booking = booking;
        this.room = room;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.popupMenu.setVisible(false);

        // Declining the confirmation ends the action with nothing changed.
        if (UiMessages.confirm((Component) MessageType.mainWindow, "Stergem aceasta rezervare", MessageConstants.confirmare)) {

            User user = null;

            boolean requireLogin = false;

            final AppSettings appSettings = AppSettings.getInstance();

            requireLogin = appSettings.requireLogin;

            // When login is required, a null result from the login leads to the error message
            // instead of the delete.
            if (requireLogin) {
                user = LoginService.getInstance().login(MessageType.mainWindow, true);
            }

            // With login not required, user is null here, so the ledger entry and log line are
            // skipped and only the delete runs.
            if (user != null || !requireLogin) {

                final SexLabels sexLabels = SexLabels.getInstance();

                // These locals only alias the fields and earlier values, and the code below reads
                // the aliases.
                final int id = this.booking.personId;
                final ReservationRow room = this.room;
                final ReservationCell booking = this.booking;
                final ReservationRow r = room;
                final User user1 = user;
                final int j = id;
                final SexLabels sexLabels1 = sexLabels;

                try {

                    final Timestamp startTime = booking.startTime;
                    String start = null;

                    start = Formatters.DATE_AND_TIME_FORMAT.format(startTime);

                    final Timestamp stopTime = booking.stopTime;
                    String stop = null;

                    stop = Formatters.DATE_AND_TIME_FORMAT.format(stopTime);

                    final Client client = booking.client;
                    final String name = client.toString();
                    final String dateContact = client.getDateContact(", ");
                    // Example: room "R1" gives "R1 Client: <name>; Start: <start>; Stop: <stop>;
                    // Date contact: <contacts>", with no separator after the room name and the
                    // contact fields joined by a comma and a space.
                    final String detail = (new StringBuilder()).append(r.name).append(" Client: ").append(name).append("; Start: ").append(start).append("; Stop: ").append(stop).append("; Date contact: ").append(dateContact).toString();
                    final ro.ixsanix.restaurant.logic.RestLogic restLogic = ro.ixsanix.restaurant.logic.RestLogic.getInstance();
                    final User user2 = user1;
                    final RestLogic restLogic1 = restLogic;
                    if (user2 != null) {
                        final LedgerEntry doconLedgerEntry = new LedgerEntry(user2.id, user2.id, (String) ("Sters Rezervare"), 1.0D, detail, 1.0D, -1);

                        restLogic1.getDocuments().add(doconLedgerEntry);
                    }

                    String status = "";

                    // Statuses 2, 3, 4 and 5 each pick a label for the log line, and any other
                    // status leaves the prefix empty, so the line is just the detail text; for
                    // example, status 4 gives "Sters cazare R1 Client: ...".
                    switch (booking.status) {
                        default:
                            break;

                        case 3:
                            status = "Sters sosire ";
                            break;

                        case 5:
                            status = "Sters checkout ";
                            break;

                        case 4:
                            status = "Sters cazare ";
                            break;

                        case 2:
                            status = "Sters rezervare ";
                            break;
                    }

                    if (user1 != null) {
                        LoginService.getInstance().addLog(user1.id, (new StringBuilder()).append(status).append(detail).toString());
                    }

                    final int j1 = id;
                    // The row to delete is chosen by the booking's personId.
                    sexLabels1.getDao().deleteBooking(j1);

                    sexLabels1.transaction.commit();
                }
                catch (final SQLException sqlException) {
                    // On failure the error is logged and the transaction rolled back, and a
                    // failing rollback is logged too.
                    Logger.logException(sexLabels1, sqlException);

                    try {
                        sexLabels1.transaction.rollback();
                    }
                    catch (final SQLException sqlException1) {
                        ro.prinezo.utils.noarch.Logger.logException(sexLabels1, sqlException1);
                    }
                }
                finally {
                    sexLabels1.transaction.close();
                }

                // Runs after both a commit and a rollback.
                this.owner.panel.refreshTable();

            } else {
                // Reached only when login was required and produced no user.
                UiMessages.showError(MessageType.mainWindow, "Utilizator sau parola incorecte", MessageConstants.nuPotContinua);
            }
        }
    }
}
