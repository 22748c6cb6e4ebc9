/*
 * Returns an array of AWT colors picked from an order and a user.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Color;

import ro.ixsanix.users.User;
import ro.ixsanix.utils.Order;

public interface ColorChooserInterface {

    public Color[] getColorOrderAndUser(Order order, User user);
}
