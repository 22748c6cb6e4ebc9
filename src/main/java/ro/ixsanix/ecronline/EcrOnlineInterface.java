/*
 * Receives each newly read fiscal receipt with its payments and items.
 */
package ro.ixsanix.ecronline;

public interface EcrOnlineInterface {
	boolean readBon(BonFiscal buffer);
}
