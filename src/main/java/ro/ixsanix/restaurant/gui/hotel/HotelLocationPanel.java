/*
 * Extends LocationPanel2 with a four-entry legend and per-order tile colors. The colors come from
 * the status of the order's current reservation and from the state of its table.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.LocationPanel2;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.rezervari.RezervareBean;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.Legenda;

public class HotelLocationPanel extends LocationPanel2 {

	public HotelLocationPanel(RestLogic rl, TouchMain2 main,
			Vector userDefaultLocations) {
		super(rl, main, userDefaultLocations);
	}

	@Override
	protected JPanel getLegenda() {
		// Labels and colors pair up by index, so both arrays must keep the same length and order.
		return new Legenda(new String[] {"Libera", "Cazari", "Checkout", "Virtuala"},
			new Color[] {Color.WHITE, Color.ORANGE, Color.RED, Color.LIGHT_GRAY},
			1);
	}

	@Override
	public Color[] getColorOrderAndUser(Order or, User us) {
		// ret[0] is the background of RezervariLogic's look for the reservation status; without a
		// current reservation, a placeholder bean with status 1 and client -1 stands in so
		// getLooks always receives a status.
		RezervareBean rezBean = RezervariLogic.getInstance().getCurrentRezervareForOrder(or.getId(), or.getTable());
		if (rezBean == null) {
			rezBean = new RezervareBean();
			rezBean.setStatus(1);
			rezBean.setIdClient(-1);
		}
		Color[] ret = new Color[2];
		ret[0] = RezervariLogic.getInstance().getLooks(rezBean.getStatus()).getBackground();
		ret[1] = Color.WHITE;

		// ret[1] is chosen in this order: isVirtuala overrides both colors (dark gray with light
		// gray), else isMurdara gives magenta, isDefecta blue, otherwise green.
		Table table = RestLogic.getInstance().getTableById(or.getTable());
		if (table.isVirtuala()) {
			ret[1] = Color.DARK_GRAY;
			ret[0] = Color.LIGHT_GRAY;
		} else if (table.isMurdara()) {
			ret[1] = Color.MAGENTA;
		} else if (table.isDefecta()) {
			ret[1] = Color.BLUE;
		} else {
			ret[1] = Color.GREEN;
		}
		return ret;
	}

}
