/*
 * Asks for confirmation twice, then sends event code 104 to the logic's object listeners for each
 * order behind the notes in panel.data, printing progress to standard output. Declining either
 * dialog reprocesses nothing.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.JComponent;

import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class BronzeNoteReprocessAction implements ActionListener {
    final ShopBronzeNoteReportPanel panel;
    final JComponent component;

    BronzeNoteReprocessAction( ShopBronzeNoteReportPanel panel, JComponent component){
        this.panel = panel;
        this.component = component;
    }

    public void actionPerformed( ActionEvent e ){
        if( DialogUtils.confirmDialog( component, LangRoAll.reprocesamFisaStocPtNote, LangRoAll.confirmare ) ) {
            if (DialogUtils.confirmDialog( component, LangRoAll.putemDereglaFisaStoc, LangRoAll.confirmare )) {
                // Only runs of adjacent notes of the same order are merged: for notes of orders 5,
                // 5, 7, 5 the listeners fire for 5, then 7, then 5 again.
                int lastId = -1;
                for ( int i = 0 ; i < panel.data.size() ; i++ ) {
                    // Every entry must be a NoteView. An order id with no order makes order null,
                    // and that note is skipped.
                    NoteView note = (NoteView)panel.data.elementAt( i );
                    Order order = panel.logic.getOrderById( note.getIdOrder() );
                    if ( order == null ) {
                        continue;
                    }
                    // fiecare comanda se reproceseaza o singura data, chiar daca are mai multe note consecutive
                    if ( lastId != order.getId()) {
                        // The order itself is passed with code 104, so listeners act on the whole
                        // order rather than on the single note.
                        panel.logic.notifyObjectListeners(104, order);
                        System.out.println( "Am procesat i=" + i + " din size=" + panel.data.size() + " timestamp=" + new Timestamp(order.getStopTime()) );    
                    }
                    // Set after the check and only for notes whose order was found, so in the
                    // sequence 5, missing, 5 the second 5 is still treated as a repeat.
                    lastId = order.getId();
                }
            }
        }
    }
}
