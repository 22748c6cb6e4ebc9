/*
 * Drives mouse interaction on the room calendar table. A button 2 or 3 press on column 0 toggles
 * the room's selection. The same press on a calendar column, index 3 and up, builds a popup whose
 * items depend on the cell status and config flags. A button 1 press on a calendar column arms a
 * drag, and a later button 1 release on a calendar cell passes source and target cells, views and
 * dates to the panel's dragAndDrop. Calendar column i maps to cell i - 3 of the row's view and to
 * interval i - 3 of panel.intervals.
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

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.multilang.LangRoAll;

class RezervariMouseListener implements MouseListener {
	/**
	 * Drag state is kept between mousePressed and mouseReleased; any release clears dragging.
	 */
	int dragRowIndex;
	int dragColumnIndex;
	boolean dragging;
	ListaCamereView dragFromView;
	ListaCamereView dragToView;
	ListaCamereCell dragFromCell;
	ListaCamereCell dragToCell;
	/**
	 * Start of the interval under the press column, paired with dragEndDate, the stop of the
	 * interval under the release column. For example, a drag from column 3 to column 5 spans from
	 * the start of interval 0 to the stop of interval 2.
	 */
	Date dragStartDate;
	Date dragEndDate;
	final ListaRezervariPanel panel;

	RezervariMouseListener(ListaRezervariPanel panel) {
		this.panel = panel;
		dragging = false;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		Point point = e.getPoint();
		int rowIndex = table.rowAtPoint(point);
		if (rowIndex == -1) {
			// click outside a row
			return;
		}
		int columnIndex = table.columnAtPoint(point);
		int modifiersEx = e.getModifiers();
		// Button masks are tested bitwise on the event modifiers, and both popup-style branches
		// accept either button 2 or button 3.
		if (columnIndex == 0 && ((modifiersEx & InputEvent.BUTTON2_MASK) > 0 || (modifiersEx & InputEvent.BUTTON3_MASK) > 0)) {
			// mouse 2 or 3 click on first cell toggle select
			ListaCamereView view = (ListaCamereView) panel.tm.getObjectAt(rowIndex);
			// The selection flag is flipped on the object from the table model. The total panel is
			// then refreshed and only this row is repainted.
			view.setSelected(!view.isSelected());
			panel.refreshTotalPanel();
			panel.tm.fireTableRowsUpdated(rowIndex, rowIndex);
		}
		else if (columnIndex >= 3 && ((modifiersEx & InputEvent.BUTTON2_MASK) > 0 || (modifiersEx & InputEvent.BUTTON3_MASK) > 0)) {
			// mouse 2 or 3 click on a calendar cell shows the popup menu
			JPopupMenu popup = new JPopupMenu();

			// The row index is used directly on panel.data, so the table rows must be in the same
			// order as panel.data.
			ListaCamereView view = (ListaCamereView) panel.data.elementAt(rowIndex);
			ListaCamereCell cell = view.getData().get(columnIndex - 3);
			// A status 1 cell gets no popup at all; the method returns before the menu is shown.
			if (cell.getStatus() == 1) {
				return;
			}
			// add menuitems
			if (cell.getStatus() == 2
					|| cell.getStatus() == 3) {
				// rezervat
				JMenuItem modificaRezervareItem = new JMenuItem("Modifica rezervare");
				popup.add(modificaRezervareItem);
				modificaRezervareItem.addActionListener(new ModificaRezervareMenuListener(this, popup, view, cell));

				JMenuItem checkInItem = new JMenuItem("Check In");
				popup.add(checkInItem);
				checkInItem.addActionListener(new CheckInMenuListener(this, popup, view, cell));
			}

			if (cell.getStatus() == 5 
					|| cell.getStatus() == 4) {
				// checked in
				JMenuItem checkInItem = new JMenuItem("Modifica cazare");
				popup.add(checkInItem);
				checkInItem.addActionListener(new ModificaCazareMenuListener(this, popup, view, cell));
			}

			// Status 2 can always be deleted; status 3 and status 4 depend on their config flags.
			if (cell.getStatus() == 2
					|| (VpConfig.getInstance().allowStergereRezervareCuAvans && cell.getStatus() == 3)
					|| (VpConfig.getInstance().allowStergereRezervareCuCazare && cell.getStatus() == 4)) {
				// Items add up per status: a status 3 cell with allowStergereRezervareCuAvans on
				// shows Modifica rezervare, Check In and this delete item, while a status 4 cell
				// with allowStergereRezervareCuCazare on shows Modifica cazare and delete.
				JMenuItem stergeItem = new JMenuItem(LangRoAll.sterge);
				popup.add(stergeItem);
				stergeItem.addActionListener(new StergeRezervareMenuListener(this, popup, cell, view));
			}

			// The invoker is the panel's table, while the menu is placed at the press position in
			// the coordinates of the event's source component.
			popup.setInvoker(panel.table);
			popup.show(e.getComponent(), e.getX(), e.getY());

		}
		else if (columnIndex >= 3 && ((modifiersEx & InputEvent.BUTTON1_MASK) > 0)) {
			// start drag
			System.out.println("Mouse pressed drag rowIndex: " + rowIndex + " columnIndex: " + columnIndex);
			// Only a button 1 press on a calendar column arms a drag; the toggle and popup
			// branches leave the drag fields untouched.
			dragRowIndex = rowIndex;
			dragColumnIndex = columnIndex;
			dragging = true;
			ListaCamereView view = (ListaCamereView) panel.data.elementAt(rowIndex);
			ListaCamereCell cell = view.getData().get(columnIndex - 3);
			dragFromView = view;
			dragFromCell = cell;
			// The interval list is indexed like the cells, so the same offset of 3 picks the date
			// column under the press.
			Column column = (Column) panel.intervals.get(columnIndex - 3);
			dragStartDate = column.getStart();
		}
	}

	public void mouseReleased(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		Point point = e.getPoint();
		int rowIndex = table.rowAtPoint(point);
		// Every release ends the drag; only a release on a calendar cell drops it.
		boolean wasDragging = dragging;
		dragging = false;
		// A release outside any row returns with dragging already false, so a drag dropped off the
		// table never reaches dragAndDrop.
		if (rowIndex == -1) {
			// click outside a row
			return;
		}
		int columnIndex = table.columnAtPoint(point);
		int modifiersEx = e.getModifiers();

		// A release on columns 0 to 2, or without button 1, drops nothing.
		if (columnIndex >= 3 && ((modifiersEx & InputEvent.BUTTON1_MASK) > 0)) {
			// drop
			System.out.println("Mouse released drop rowIndex: " + rowIndex + " columnIndex: " + columnIndex);
			// A release that was not preceded by an armed press, for example a press on the label
			// column and a release on a calendar cell, does nothing here.
			if (wasDragging) {
				ListaCamereView view = (ListaCamereView) panel.data.elementAt(rowIndex);
				ListaCamereCell cell = view.getData().get(columnIndex - 3);
				dragToView = view;
				dragToCell = cell;

				Column column = (Column) panel.intervals.get(columnIndex - 3);
				// The end date is the stop of the release column's interval, so pressing and
				// releasing on the same column covers exactly that one interval.
				dragEndDate = column.getStop();
				panel.dragAndDrop(dragFromCell, dragFromView, dragToCell, dragToView, dragStartDate, dragEndDate);
				dragging = false;
				// The source, target and date references are cleared after the call, so the next
				// drag sets them again from its own press and release.
				dragFromCell = null;
				dragFromView = null;
				dragToCell = null;
				dragToView = null;
				dragStartDate = null;
				dragEndDate = null;
			}
		}
	}
}
