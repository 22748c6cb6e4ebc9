package ro.ixsanix.restaurant.gui.festive;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Row popup of the events report: delete, modify (opens the event as a double click does) and
 * tables 1 to 3, for the row under the pointer.
 */
class FestiveRowMenu extends MouseAdapter {

	final FestiveReport festiveReport;

	FestiveRowMenu(FestiveReport festiveReport) {
		this.festiveReport = festiveReport;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// the left mouse button does not open the popup
		int modifiers = e.getModifiers();

		// Any press that includes the left button is ignored, so only a right or middle
		// press opens the menu.
		if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
			return;
		}

		JTable t = (JTable) e.getSource();
		Point p = e.getPoint();
		final int selRow = t.rowAtPoint(p);
		// The press fell below the last row.
		if (selRow == -1) {
			return;
		}

		// The view row is used directly as an index into the report's rows, so view order and data
		// order must match. The entry is captured here, so every menu action works on the
		// row that was under the pointer when pressed.
		final FestiveEntry fe = (FestiveEntry) festiveReport.tm.getData().elementAt(selRow);

		final JPopupMenu popup = new JPopupMenu();
		JMenuItem delete = new JMenuItem(LangRoAll.sterge);
		JMenuItem modifica = new JMenuItem(LangRoAll.modifica);

		JMenuItem tabel1 = new JMenuItem("Tabel 1");
		JMenuItem tabel2 = new JMenuItem("Tabel 2");
		JMenuItem tabel3 = new JMenuItem("Tabel 3");

		popup.add(delete);
		popup.add(modifica);

		popup.add(tabel1);
		popup.add(tabel2);
		popup.add(tabel3);

		delete.addActionListener(new FestiveRowDeleteListener(this, fe, popup));
		modifica.addActionListener(new FestiveRowOpenListener(this, popup, fe));
		tabel1.addActionListener(new FestiveRowTabel1Listener(this, popup, fe));
		tabel2.addActionListener(new FestiveRowTabel2Listener(this, popup, fe));
		tabel3.addActionListener(new FestiveRowTabel3Listener(this, popup, fe));

		popup.setInvoker(festiveReport.table);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
