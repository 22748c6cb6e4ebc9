package ro.ixsanix.ecr;

import ro.ixsanix.ecr.datecs.nativeImpl.Product;

public interface EcrInterface {
	/**
	 * Return codes for failedPrint and ecrRemoved; keep these values, since callers compare
	 * against them.
	 */
	public static final int RETRY = 0;
	public static final int ANULARE = 1;
	public static final int IGNORE = 2;

	/**
	 * Implementations return one of RETRY, ANULARE or IGNORE.
	 */
	public int ecrNotPresent();

	/**
	 * @param product
	 * @return 0 pentru retry, 1 pentru anulare, 2 ignore
	 */
	public int failedPrint(Product product);

	/**
	 * @return 0 pentru retry, 1 pentru anulare, 2 ignore
	 */
	public int ecrRemoved();

	/**
	 * Notifies that the register is reachable again.
	 */
	public void ecrConnected();

	/**
	 * 
	 * @return true if the errors should be shown to the user
	 */
	public boolean isErrorNotifications();

	/**
	 * @param errorNotifications
	 */
	public void setErrorNotifications(boolean errorNotifications);
}
