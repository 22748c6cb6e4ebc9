/*
 * Nine order statuses, each with a fixed integer code from 1 to 9. getByCode turns a stored code
 * back into a constant through a map filled once when the enum loads.
 */
package ro.prinezo.android.kitchendroid;

import java.util.HashMap;

public enum KitchenDroidStatus {
	
	NEW(1),
	VIEWED(2),
	ACCEPTED(3),
	REFUSED(4),
	STARTED(5),
	FINISHED(6),
	TAKEN(7),
	DELIVERED(8),
	RETUR(9);
	
	int code;
	
	private static HashMap<Integer, KitchenDroidStatus> codeValueMap = new HashMap<Integer, KitchenDroidStatus>();

	static {
		for (KitchenDroidStatus type : KitchenDroidStatus.values()) {
			codeValueMap.put(type.getCode(), type);
		}
	}

	/**
	 * A code with no constant, such as 0 or 10, returns null, so callers must check the result.
	 */
	public static KitchenDroidStatus getByCode(int codeValue) {
		return codeValueMap.get(codeValue);
	}
	
	private KitchenDroidStatus(int code){
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
}
