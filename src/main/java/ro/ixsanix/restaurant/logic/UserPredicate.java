/*
 * Boolean test on a User; callers decide what a match means.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.users.User;

public interface UserPredicate {
    public boolean test(User u);
}
