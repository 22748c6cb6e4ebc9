/*
 * Three timing levels, declared in the order IN_TIME, ALERT, CRITICAL, which ordinal and compareTo
 * follow.
 */
package ro.prinezo.android.kitchendroid;

public enum KitchenDroidTimeStatus {
	IN_TIME,
	ALERT,
	CRITICAL

}
