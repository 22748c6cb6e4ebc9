/*
 * Gives each receipt a random UUID at creation and bases equality only on that UUID and the exact
 * runtime class, so separately built receipts never match.
 */
package ro.ixsanix.ecr;

import java.io.Serializable;
import java.util.UUID;

public class EcrReceipt implements Serializable{
	public static final long serialVersionUID = -1111111111111111111L;

	private final UUID uuid = UUID.randomUUID();

	/**
	 * Starts at -1 and has no setter here; being protected, it can be assigned by subclasses or
	 * this package.
	 */
	protected int idOrder = -1;

	public EcrReceipt(){
	}

	public int getIdOrder() {
	    return idOrder;
	}

    @Override
	public final boolean equals(Object o){
		if(o == this){
			return true;
		}
		// An exact class check means a subclass receipt never equals a base-class one.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		EcrReceipt other = (EcrReceipt)o;
		return uuid.equals(other.uuid);
	}
}
