/*
 * Event listener that makes its VpConfig re-read its properties each time dataChanged fires, and
 * identifies itself by a fixed name.
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.utils.EventListener;

class VpConfigListener implements EventListener {

	final VpConfig vpConfig;

	VpConfigListener(VpConfig vpConfig) {
		super();
		this.vpConfig = vpConfig;
	}

	@Override
	public void dataChanged() {
		vpConfig.readProps();
	}

	@Override
	public String getName() {
		return "VpConfig_configs";
	}

}
