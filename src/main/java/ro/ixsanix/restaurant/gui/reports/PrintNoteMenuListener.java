/*
 * Reprints one note from the popup menu. It first asks whether to print the note itself, then
 * whether to print a separate fiscal receipt. The two answers are independent, so either, both or
 * neither may print. Afterwards the menu is hidden, the report rerun and the selection cleared.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintNoteMenuListener implements ActionListener {
    final NoteView nv;
    final JPopupMenu menu;
    final NoteRowMouseListener mouseHandler;

    PrintNoteMenuListener(final NoteRowMouseListener mouseHandler, NoteView nn,
        JPopupMenu popup) {
        this.mouseHandler = mouseHandler;
        nv = nn;
        menu = popup;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        // The order and its table are both loaded before the dialogs, so they are fetched even if
        // both prints are declined.
        Order order = mouseHandler.panel.logic.getOrderById(nv.getIdOrder());
        Table table = mouseHandler.panel.logic.getTableById(nv.getIdTable());

        if (DialogUtils.confirmDialog(mouseHandler.parent, LangRoAll.tiparimNota,
                    LangRoAll.confirmare)) {
            mouseHandler.panel.logic.reprintNota(order, table, null);
        }

        if (DialogUtils.confirmDialog(mouseHandler.parent, LangRoAll.tiparimBonFiscal,
                    LangRoAll.confirmare)) {
            // The fiscal receipt is printed with the flag true and uses only the order, not the
            // table.
            mouseHandler.panel.logic.printBonFiscalSeparat(order, true);
        }

        // The refresh steps run whatever the user answered.
        menu.setVisible(false);
        mouseHandler.panel.raport();
        mouseHandler.panel.stergeSelectia.doClick();
    }
}
