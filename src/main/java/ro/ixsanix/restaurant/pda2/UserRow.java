/*
 * Table row holding a user name, an order value and a selected column.
 */
package ro.ixsanix.restaurant.pda2;

public final class UserRow {

    public int selected;

    public int order;

    public String name;
}
