/*
 * Supplies the legend for the hotel room map and the two colours drawn for each room's order. The
 * first colour is a background taken from the room's current reservation status. The second is an
 * accent that reflects the room's condition: virtual, dirty, defective or ready. Both come from
 * RezervariLogic and RestLogic singletons.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.LocationPanel2;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.rezervari.RezervareBean;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.gui.Legenda;

public class HotelLocationPanel extends LocationPanel2 {

    public HotelLocationPanel(RestLogic logic, TouchMain2 touchMain2, Vector locations) {
        super(logic, touchMain2, locations);
    }
    
    @Override
    protected JPanel getLegenda() {
        // The two arrays are parallel: each colour lines up by position with the label on the next
        // line.
        Color[] colors = new Color[]{Color.WHITE, Color.ORANGE, Color.RED, Color.LIGHT_GRAY};
        String[] labels = new String[]{"Libera", "Cazari", "Checkout", "Virtuala"};
        return new Legenda(labels, colors, 1);
    }    
    
    @Override
    public Color[] getColorOrderAndUser(Order or, User u) {
        RezervariLogic rLogic = RezervariLogic.getInstance();
        RezervareBean r = rLogic.getCurrentRezervareForOrder(or.getId(), or.getTable());
        // With no current reservation, a placeholder bean with status 1 and client -1 is used. The
        // background then still comes from getLooks, for status 1.
        if (r == null) {
            r = new RezervareBean();
            r.setStatus(1);
            r.setIdClient(-1);
        }
        
        // Index 0 is the background and index 1 the accent; every branch below overwrites the
        // white accent default.
        Color[] retColors = new Color[2];
        retColors[0] = rLogic.getLooks(r.getStatus()).getBackground();
        retColors[1] = Color.WHITE;

        Table t = RestLogic.getInstance().getTableById(or.getTable());
        // Virtual rooms replace both colours and ignore the reservation status. Otherwise dirty
        // takes precedence over defective, and a room that is neither gets green.
        if (t.isVirtuala()) {
            retColors[1] = Color.DARK_GRAY;
            retColors[0] = Color.LIGHT_GRAY;
        } else if (t.isMurdara()) {
            retColors[1] = Color.MAGENTA;
        } else if (t.isDefecta()) {
            retColors[1] = Color.BLUE;
        } else {
            retColors[1] = Color.GREEN;
        }
        return retColors;
    }
}
