/*
 * Opens a popup of scale vendors when the export button is pressed, and gives each item an export
 * listener that reads this object's report, component and logic. A new menu and new listeners are
 * built on every press, so nothing is kept between presses.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.logic.RestLogic;

class ScaleMenuListener extends MouseAdapter {

   /**
    * Panoul ce contine componenta
    */
   final PricesReport report;
   /**
    * Componenta pe care s-a actionat
    */
   final Component component;

   /**
    * Supplies the save and scale program calls that the vendor listeners make.
    */
   final RestLogic logic;

   ScaleMenuListener(PricesReport report, Component component, RestLogic logic) {
      this.report = report;
      this.component = component;
      this.logic = logic;
   }

   public void mousePressed(MouseEvent e) {
      JPopupMenu popup = new JPopupMenu();

      JMenuItem item;

      item = new JMenuItem("Datecs DT15");
      item.addActionListener(new DatecsExportListener(ScaleMenuListener.this));
      popup.add(item);

      item = new JMenuItem("Digi");
      item.addActionListener(new DigiExportListener(ScaleMenuListener.this));
      popup.add(item);

      item = new JMenuItem("Aclas");
      item.addActionListener(new AclasExportListener(ScaleMenuListener.this));
      popup.add(item);

      item = new JMenuItem("Bizerba");
      item.addActionListener(new BizerbaExportListener(ScaleMenuListener.this));
      popup.add(item);

      // The popup is placed at the press point on the pressed component, which may not be the
      // stored component that the export dialogs use as their owner.
      popup.show(e.getComponent(), e.getX(), e.getY()); // display the popup menu

   }
}
