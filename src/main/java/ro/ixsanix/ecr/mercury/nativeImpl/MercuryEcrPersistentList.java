/*
 * Adds nothing to EcrPersistentList; it only passes the file path through.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import ro.ixsanix.ecr.EcrPersistentList;

public class MercuryEcrPersistentList extends EcrPersistentList {

	public MercuryEcrPersistentList(String file) {
		super(file);
	}
	
}
