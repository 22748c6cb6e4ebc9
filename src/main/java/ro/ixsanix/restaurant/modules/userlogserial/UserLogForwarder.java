/*
 * Receives user log events from UsersLogic, as registered by Module.init, and turns each event
 * into one text line on the owner's queue for the serial writer thread.
 */
package ro.ixsanix.restaurant.modules.userlogserial;

import java.sql.SQLException;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UserLogListener;
import ro.ixsanix.users.UsersLogic;

class UserLogForwarder implements UserLogListener {
    final Module owner;

    UserLogForwarder(Module owner) {
        this.owner = owner;
    }

    public void log(int userId, String text) throws SQLException {
        User user = UsersLogic.getInstance().getUserByIdNoCommit(userId);
        // For example, a user with login "op1" and the text "logout" give "op1: logout\n". A
        // failed user lookup throws its SQLException before anything is queued.
        String msg = user.getLogin() + ": " + text + "\n";
        owner.pendingMessages.add(msg);
    }
}
