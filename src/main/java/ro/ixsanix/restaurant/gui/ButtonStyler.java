/*
 * Contract for styling a Swing button by its selected state, and for supplying a label.
 */
package ro.ixsanix.restaurant.gui;

import javax.swing.JButton;

interface ButtonStyler
{
  void applyStyle(JButton br, boolean selected);

  String getLabel();
}
