/*
 * Shows a delete/modify popup over the order table when a row is pressed. Only mousePressed
 * reacts. It does nothing while the current order is at payment, or when the press is outside any
 * row. Otherwise it passes the pressed row to DeleteSaleListener and ModifySaleListener, which
 * reach KeysTouchMain through this listener.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.utils.multilang.LangRoAll;

class OrderTablePopupListener implements MouseListener {


        final KeysTouchMain keysTouchMain;

        OrderTablePopupListener(KeysTouchMain keysTouchMain) {
            this.keysTouchMain = keysTouchMain;
        }

        public void mouseClicked(MouseEvent event) {
            //nothing
        }

        public void mouseExited(MouseEvent event) {
            //nothing
        }

        public void mouseEntered(MouseEvent event) {
            //nothing
        }

        public void mouseReleased(MouseEvent event) {
            //nothing
        }

        public void mousePressed(MouseEvent event) {
            // The current slot must hold an order, or this call fails. An order at payment cannot
            // have its lines changed from here.
            if (keysTouchMain.getOrder(keysTouchMain._currentSlot).isLaPlata()) {
                return;
            }
            // rowAtPoint gives -1 below the last row, so no popup opens for presses on the empty
            // part of the table.
            int row = keysTouchMain._orderTable.rowAtPoint(event.getPoint());
            if (row != -1) {
                // Both menu items share one bold 25-point font.
                Font font = new Font(null, Font.BOLD, 25);
                JPopupMenu popMenu = new JPopupMenu();

                JMenuItem deleteItem = new JMenuItem(LangRoAll.sterge);
                // The items are not focusable, so opening the menu does not take the keyboard
                // focus from the order screen.
                deleteItem.setFocusable(false);
                deleteItem.setFont(font);
                deleteItem.addActionListener(new DeleteSaleListener(this,row));
                popMenu.add(deleteItem);

                JMenuItem modifyItem = new JMenuItem(LangRoAll.modifica);
                modifyItem.setFocusable(false);
                modifyItem.setFont(font);
                modifyItem.addActionListener(new ModifySaleListener(this,row));
                popMenu.add(modifyItem);

                // The order table is set as the invoker, while the popup is placed at the press
                // point of the component that got the event.
                popMenu.setInvoker(keysTouchMain._orderTable);
                popMenu.show(event.getComponent(), event.getX(), event.getY());

            }
        }

    }
