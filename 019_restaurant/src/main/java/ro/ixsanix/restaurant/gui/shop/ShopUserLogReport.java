/*
 * Fills the operation-type filter with the shop's entries; every entry except All ends in a space.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.users.gui.UserLogReport;

public class ShopUserLogReport extends UserLogReport{
  protected void addTipOperatie(){
    tipOperatie.addItem("All");
    tipOperatie.addItem("Incasat ");
    tipOperatie.addItem("Nota ");
    tipOperatie.addItem("Retur ");
    tipOperatie.addItem("Seara ");
    tipOperatie.addItem("X ");
    tipOperatie.addItem("Sters nota ");
  }
}
