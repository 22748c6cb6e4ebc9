/*
 * Callback through which a chosen User is handed to the code waiting for it.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.users.User;

public interface UserCallback
{
    void onUserSelected(User user);
}
