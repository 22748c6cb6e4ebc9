/*
 * Handles mouse presses and releases on the reservation grid table. A Meta or Alt press on the
 * first or last column toggles that row's selection. The same press on a day column, index 4 up to
 * the one before last, opens a popup whose actions depend on the cell status. A plain button-1
 * press on a day column records where a drag starts, and the next release on a day column hands
 * both ends to ListaRezervariPanel.moveReservation. The press must come first: a release acts only
 * if the press set the drag state.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;

public final class ReservationTableMouseListener implements MouseListener {

  final ListaRezervariPanel panel;
  /**
   * Set by a button-1 press on a day column and cleared on every release; the release reads it
   * through wasDragging.
   */
  private boolean dragging;
  private ReservationRow dragRow;
  private ReservationCell dragCell;
  /**
   * Start of the day interval where the drag began, while dropDate is the end of the interval at
   * the drop, so a move from column 5 to column 7 passes the start of interval 1 and the end of
   * interval 3.
   */
  private Date dragDate;
  private ReservationRow dropRow;
  private Date dropDate;

  public ReservationTableMouseListener(ListaRezervariPanel panel) {
    this.panel = panel;
    dragging = false;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }


  @Override
  public void mousePressed(MouseEvent evt) {
    JTable source = (JTable) evt.getSource();
    Point p = evt.getPoint();
    int rowIndex = source.rowAtPoint(p);
    // rowAtPoint gives -1 below the last row, so such presses do nothing.
    if (rowIndex == -1) {
      return;
    }
    int columnIndex = source.columnAtPoint(p);
    // In these legacy modifiers META_MASK equals BUTTON3_MASK and ALT_MASK equals BUTTON2_MASK, so
    // a right or middle click also passes the checks below.
    int modifiers = evt.getModifiers();
 
    if ((columnIndex == 0 || columnIndex == ListaRezervariPanel.getColumns().length-1) && ((modifiers & InputEvent.META_MASK) > 0 || (modifiers & InputEvent.ALT_MASK) > 0)) {
      ReservationRow rezRow = (ReservationRow) ListaRezervariPanel.getRowModel(panel).getRow(rowIndex);
      rezRow.selected = !rezRow.selected;
      panel.refreshSelection();
      // Makes the table repaint the toggled row so its selection state shows.
      ListaRezervariPanel.getTableModel(panel).fireTableRowsUpdated(rowIndex, rowIndex);
      return ;
    } else {
      if (columnIndex >= 4 && columnIndex < ListaRezervariPanel.getColumns().length-1 && ((modifiers & InputEvent.META_MASK) > 0 || (modifiers & InputEvent.ALT_MASK) > 0)) {
        JPopupMenu popup = new JPopupMenu();
        ReservationRow rezervation = (ReservationRow) ListaRezervariPanel.getPopupRows(panel).elementAt(rowIndex);
        // Day columns start at index 4, so column 6 maps to cells.get(2) and to day interval 2.
        ReservationCell rezervationCell = rezervation.cells.get(columnIndex-4);
        
        // A cell with status 1 gets no popup at all.
        if (rezervationCell.status == 1) {
          return ;
        }
        
        if (rezervationCell.status == 2 || rezervationCell.status == 3) {
          JMenuItem menuItem = new JMenuItem("Modifica rezervare");
          popup.add(menuItem);
          menuItem.addActionListener(new ReservationMenuAction(this, popup, rezervation, rezervationCell));
          
          menuItem = new JMenuItem("Check In");
          popup.add(menuItem);
          menuItem.addActionListener(new ReservationMenuDeleteAction(this, popup, rezervation, rezervationCell));
        }
        
        if (rezervationCell.status == 5 || rezervationCell.status == 4) {
          JMenuItem menuItem = new JMenuItem("Modifica cazare");
          popup.add(menuItem);
          menuItem.addActionListener(new RoomMenuAction(this, popup, rezervation));
        }
        
        // Status 3 is offered delete only when allowDeleteReservation is set.
        if (rezervationCell.status == 2
            || (AppSettings.getInstance().allowDeleteReservation && rezervationCell.status == 3)
            || (AppSettings.getInstance().allowDeleteAccommodation && rezervationCell.status == 4)) {
          JMenuItem menuItem = new JMenuItem(MessageConstants.sterge);
          popup.add(menuItem);
          menuItem.addActionListener(new DeleteReservationAction(this, popup, rezervationCell, rezervation));
        }
        
        // Anchors the popup to the table and shows it at the click point.
        popup.setInvoker(ListaRezervariPanel.getTable(panel));
        popup.show(evt.getComponent(), evt.getX(), evt.getY());
        // Returning here keeps a Meta or Alt click from also starting a drag.
        return;
      }
    }
    if ((columnIndex >= 4 && columnIndex < ListaRezervariPanel.getColumns().length-1) && ((modifiers & InputEvent.BUTTON1_MASK) > 0)) {
      System.out.println("Mouse pressed drag rowIndex: " + rowIndex + " columnIndex: " + columnIndex);
      dragging = true;
      // The drag start is looked up in the panel's drag rows, while the popup uses its popup rows
      // and the drop uses its drop rows, all with the same row index.
      ReservationRow rezervation = (ReservationRow) ListaRezervariPanel.getDragRows(panel).elementAt(rowIndex);
      ReservationCell rezervationCell = rezervation.cells.get(columnIndex-4);
      dragRow = rezervation;
      dragCell = rezervationCell;
      dragDate = ((DayBounds) ListaRezervariPanel.getDayIntervals(panel).get(columnIndex-4)).start;
    }
  }

  @Override
  public void mouseReleased(MouseEvent evt) {
    JTable source = (JTable) evt.getSource();
    Point p = evt.getPoint();
    int rowIndex = source.rowAtPoint(p);
    // Captured before clearing so the drag state is reset even when the release falls outside any
    // row.
    boolean wasDragging = dragging;
    dragging = false;
    if (rowIndex == -1) {
      return;
    }
    int columnIndex = source.columnAtPoint(p);
    int modifiers = evt.getModifiers();
    
    // A drop counts only on a day column while button 1 is in the modifiers; otherwise the stored
    // drag fields are left as they were.
    if ((columnIndex >= 4 && columnIndex < ListaRezervariPanel.getColumns().length-1) && ((modifiers & InputEvent.BUTTON1_MASK) > 0)) {
      System.out.println("Mouse released drop rowIndex: " + rowIndex + " columnIndex: " + columnIndex);      
      if (wasDragging) {
        ReservationRow rezervation = (ReservationRow) ListaRezervariPanel.getDropRows(panel).elementAt(rowIndex);
        ReservationCell rezervationCell = rezervation.cells.get(columnIndex-4);
        dropRow = rezervation;
        dropDate = ((DayBounds) ListaRezervariPanel.getDayIntervals(panel).get(columnIndex-4)).end;
        ListaRezervariPanel.moveReservation(panel, dragCell, dragRow, dropRow, dragDate, dropDate);   
        // The remaining drag state is cleared after a drop; dragging is cleared on every release.
        dragging = false;
        dragCell = null;
        dragRow = null;
        dropRow = null;
        dragDate = null;
        dropDate = null;
        return ;
      }
    }
  }
}
