/*
 * Gives the shop user log report its own operation-type choices. It adds seven fixed entries,
 * "All" first, to the inherited combo.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.users.gui.UserLogReport;

public class ShopUserLogReport extends UserLogReport {

    protected void addTipOperatie() {
        tipOperatie.addItem("All");
        tipOperatie.addItem("Incasat ");
        tipOperatie.addItem("Nota ");
        tipOperatie.addItem("Retur ");
        tipOperatie.addItem("Seara ");
        tipOperatie.addItem("X ");
        tipOperatie.addItem("Sters nota ");
    }

}
