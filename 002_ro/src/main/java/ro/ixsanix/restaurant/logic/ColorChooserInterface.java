package ro.ixsanix.restaurant.logic;

import java.awt.Color;

import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.users.User;

/**
 * Implementations return a two-element array: background colour first, foreground colour second.
 */
public interface ColorChooserInterface {
    /**
     *
     * @param order Order
     * @param currentUser User
     * @return Color[] backgroundColor,foregroundColor
     */
    public Color[] getColorOrderAndUser(Order order,User currentUser);
}
