/*
 * Callback that receives the authenticated user, or null on cancel or failure.
 */
package ro.ixsanix.users;

public interface WaiterSelection2Interface {
	
	public void waiterSelected(User waiter);
}
