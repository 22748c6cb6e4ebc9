/*
 * Orders products by name by delegating to CompareUtils.compareProductsByName; AddProductiePanel
 * uses it to sort its recipe-product combo.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Comparator;

import ro.ixsanix.restaurant.util.CompareUtils;

 class ProductNameComparator implements Comparator {
  final AddProductiePanel panel;

  ProductNameComparator(AddProductiePanel panel) {
   this.panel = panel;
  }

  @Override
  public int compare(Object o1, Object o2) {
   return CompareUtils.compareProductsByName(o1, o2);
  }
 }
