/*
 * Predicate that decides whether a given user is accepted.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.users.User;

public interface UsersFilter {
	
	public boolean acceptUser(User user);

}
