package ro.ixsanix.restaurant.modules.keyssonorom;

import ro.ixsanix.restaurant.gui.orders.KeysTouchMain;

/**
 * The view of the keyssonorom module, named by its full name in Module.getViews and in the
 * licences' panel lists: the keys touch screen, on the locations and sections that the module's
 * init sets in KeysTouchMain's static fields.
 */
public class KeysTouchSonorom extends KeysTouchMain {
}
