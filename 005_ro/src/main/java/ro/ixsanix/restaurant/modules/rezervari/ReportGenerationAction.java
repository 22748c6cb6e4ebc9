/*
 * Gathers the panel's rows marked selected and asks the panel to generate a report for them. With
 * no selected row, it shows an error on the stored component instead.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;

public final class ReportGenerationAction
implements ActionListener {

    private JComponent component;

    private ListaRezervariPanel panel;

    public ReportGenerationAction(final ListaRezervariPanel panel, final JComponent comp) {
        this.panel = panel;
        this.component = comp;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        final ListaRezervariPanel panel = this.panel;
        final Vector ret = new Vector();
        java.util.Iterator iterator;

        // A null data vector is handled like an empty selection and leads to the error message.
        if (panel.data != null) {

            for (iterator = panel.data.iterator(); iterator.hasNext();) {
                final ReservationRow row = (ReservationRow) iterator.next();
                if (row.selected) {
                    final Vector vector = ret;
                    final ReservationRow rowCopy = row;
                    vector.add(rowCopy);
                }
            }

        }

        final Vector vector = ret;

        if (vector.size() > 0) {

            final ListaRezervariPanel panelCopy = this.panel;
            final Vector vectorCopy = vector;

            final Date now = new Date();
            final java.util.Date date = now;
            // The value DateUtils.dayStart derives from the click time goes in as the third
            // argument.
            final Date today = DateUtils.dayStart(date);
            final java.util.Date date2 = today;
            final java.util.Date date3 = date2;
            // Passes the click moment and the dayStart value in that order, then returns so the
            // error below is skipped.
            panelCopy.generateReport(vectorCopy, now, date3);

            return;
        }

        final JComponent component = this.component;
        final String text1 = "Selectati cel putin o camera";
        final String text2 = MessageConstants.nuPotContinua;
        UiMessages.showError(component, text1, text2);
    }
}
