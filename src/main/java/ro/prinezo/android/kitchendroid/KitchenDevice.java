/*
 * Takes a configuration file path at construction and holds no fields.
 */
package ro.prinezo.android.kitchendroid;

public class KitchenDevice {
	
	public KitchenDevice(String fullPathOfConfigFile) {
	}
	
}
