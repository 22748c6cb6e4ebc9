/*
 * Opens a one-item popup menu when a non-left mouse button is pressed over a row of the sectii
 * table, and its action loads that row's Sectie into the panel's form for editing. It reads the
 * row through the panel's tm and writes straight into the panel's package-visible fields.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.multilang.LangRoAll;

final class SectiiPanelMouseListener implements MouseListener {

	SectiiPanelMouseListener(SectiiPanel sectiiPanel) {
		super();
		this.sectiiPanel = sectiiPanel;
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseReleased(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
		// popup for any button except the left one
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
			JTable source = (JTable) e.getSource();
			int row = source.rowAtPoint(e.getPoint());
			// rowAtPoint gives -1 below the last row, and then no menu is shown.
			if (row == -1) {
				return;
			}

			// The view row index goes to tm unchanged, so it picks the right object only while
			// view and model row order agree.
			final Sectie objectAt = (Sectie) sectiiPanel.tm.getObjectAt(row);
			final JPopupMenu menu = new JPopupMenu();
			JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
			menu.add(modifica);

			modifica.addActionListener(new ActionListener() {
				private Sectie sectie = objectAt;
				private JPopupMenu popupMenu = menu;

				public final void actionPerformed(ActionEvent ev) {
					sectiiPanel.sectie = sectie;

					if (sectiiPanel.sectie != null) {
						sectiiPanel.nameField.setText(sectiiPanel.sectie.getName());
						sectiiPanel.analiticField.setText(sectiiPanel.sectie.getAnalitic());
						sectiiPanel.analiticTvaField.setText(sectiiPanel.sectie.getAnaliticTva());
						sectiiPanel.actionButton.setText(SectiiPanel.saveLabel);
					} else {
						sectiiPanel.nameField.setText("");
						sectiiPanel.analiticField.setText("");
						sectiiPanel.actionButton.setText(SectiiPanel.addLabel);
						sectiiPanel.analiticTvaField.setText("");
					}
					sectiiPanel.nameField.requestFocus();
					// The menu is built fresh for each press, so it is hidden once the choice is
					// made.
					popupMenu.setVisible(false);
				}
			});
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private final SectiiPanel sectiiPanel;
}
