/*
 * Receives an entry notice for either a User or a Client, with the reader's name and the event
 * time.
 */
package ro.ixsanix.acces;

import java.util.Date;

import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;

public interface AccessAlertInterface {
	
	public void logEntry(User u,String readerName,Date logDate);
	
	public void logEntry(Client c,String readerName,Date logDate);

}
