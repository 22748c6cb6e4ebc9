/*
 * Carries a login result: the waiter id, a superuser flag and a name-to-id map filled through
 * addUser.
 */
package ro.prinezo.android.foodpda.messages;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginReply extends AbstractMessage {
	private static final long serialVersionUID = 3904838826881821255L;

	private int idWaiter;
	private boolean isSuperUser; // user type
	/**
	 * LinkedHashMap keeps users in insertion order, and a repeated name replaces the earlier id.
	 * Iterating the returned map needs synchronizing on it.
	 */
	private Map<String, Integer> usersHash = Collections.synchronizedMap(new LinkedHashMap<String, Integer>()); // hash of user names and users' IDs

	public LoginReply(int id, boolean value ) {
		idWaiter = id;
		isSuperUser = value;			
	}

	public void addUser(String user, int id) {
		usersHash.put(user, id);
	}

	public boolean isSuperUser() {
		return isSuperUser;
	}

	public int getIdWaiter() {
		return idWaiter;
	}

	public Map<String, Integer> getUsersHash() {
		return usersHash;
	}
}
