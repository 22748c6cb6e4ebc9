/*
 * Action handler bound to one Location at construction; each click asks the LocationPanel to
 * switch to that location's id.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Location;

class LocationSwitchListener implements ActionListener {
		final Location location;
		final LocationPanel panel;
		LocationSwitchListener(LocationPanel panel, Location location){
			this.panel = panel;
			this.location = location;
		}
		
		public void actionPerformed(ActionEvent ev) {
			panel.switchLocation(location.getId());
		}
	}
