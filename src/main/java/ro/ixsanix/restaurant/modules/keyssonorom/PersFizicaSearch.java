/*
 * Reuses the person report as a picker inside a dialog: report buttons are hidden, and doStuff
 * replaces the edit popup with a handler that reacts to a double click, or a middle or right
 * press, on a row. That handler loads the full ClientPersFizica by id, stores it as selected and
 * disposes the dialog given by setParentDialog, which must be set first. Callers read getSelected
 * afterwards; it stays null if nothing was picked.
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JTable;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.PersFizicaViewEntry;

public class PersFizicaSearch extends PersFizicaReport {
	
	private JDialog parentDialog;
	private ClientPersFizica selected = null;
	
	protected boolean showReportButtons() {
		return false;
	}
	
	public void setParentDialog(JDialog parentDialog) {
		this.parentDialog = parentDialog;
	}
	
	public ClientPersFizica getSelected() {
		return selected;
	}
	
	public void setSelected(ClientPersFizica selected) {
		this.selected = selected;
	}

	public void doStuff() {
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable)e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) return;
				PersFizicaViewEntry pve = (PersFizicaViewEntry)tm.getObjectAt(selRow);
				int modifiers = e.getModifiers();
				// A single left press matches none of the three tests and only selects the row.
				if (e.getClickCount() > 1 || ((modifiers & InputEvent.BUTTON2_MASK) > 0) || ((modifiers & InputEvent.BUTTON3_MASK) > 0)) {
					int idPersFizica = pve.getPersFizicaId();
					ClientPersFizica cpf = ClientLogic.getInstance().getPersFizicaById(idPersFizica);
					selected = cpf;
					parentDialog.dispose();
				}
			}
		});
	}

}
