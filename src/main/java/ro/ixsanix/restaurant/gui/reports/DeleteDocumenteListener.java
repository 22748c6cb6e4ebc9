/*
 * A button action that, after two confirmation dialogs, asks RestLogic to delete the documents
 * between the start and stop dates of the DocumenteReportPanel's current criteria.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteDocumenteListener implements ActionListener {
    final DocumenteReportPanel panel;
    final JComponent component;

    DeleteDocumenteListener(DocumenteReportPanel panel, JComponent component)
    {
        this.panel = panel;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        // Both dialogs must be accepted; declining either one leaves everything unchanged.
        if (DialogUtils.confirmDialog(component, "Stergem toate documentele afisate", LangRoAll.confirmare))
        {
            if (DialogUtils.confirmDialog(component, "Aceasta operatie se recomanda decat in cazuri speciale." + " Continuam", LangRoAll.confirmare))
            {
                // Reads the period of the report last run from its criteria, under START_KEY and
                // STOP_KEY.
                Date s = (Date)panel.criteria.get(Constants.START_KEY);
                Date st = (Date)panel.criteria.get(Constants.STOP_KEY);

                // Both criteria keys must hold Dates. If either is missing, s or st is null and
                // getTime throws NullPointerException before anything is deleted.
                Timestamp start = new Timestamp(s.getTime());
                Timestamp stop = new Timestamp(st.getTime());

                RestLogic.getInstance().deleteDocumente(start, stop);
            }
        }
    }
}
