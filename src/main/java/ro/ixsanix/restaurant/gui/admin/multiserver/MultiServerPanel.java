/*
 * Shows one table row per configured server with its shift, total and open-order figures. Rows
 * start from MultiServerLogic.getInitialData; doStuff displays the table, attaches the popup
 * listener and then refreshes every row. refresh starts one async fetch per row, and each result
 * returns through LineRefreshCallback to updateOneLine, which swaps the bean at that row and
 * repaints it. The Refresh button reruns the same per-row refresh.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Panel pentru multiserver
 */
public class MultiServerPanel extends AbstractListPanel implements CleanupRequired {

    /**
     * Apelat cand datele unui server au fost preluate
     */
    public interface MultiServerAsyncRefresh {
        void refresh(MultiServerBean bean);
    }

    /**
     * Coloanele tabelului cu restaurante
     */
    public String[] buildColumns() {
        return new String[] {
                LangRoAll.denumire + ": IP:port",
                "Val tura curenta",
                "Val totala",
                "Ultima inchidere",
                "Note deschise: numar/valoare",
                "Nr linii actiuni"
        };
    }

    public Vector buildData() {
        return MultiServerLogic.getInstance().getInitialData();
    }

    public Class[] buildTypes() {
        // Every column is typed as String, one type per column name, so both arrays keep the same
        // length.
        return Utils.getStringClass(buildColumns().length);
    }

    /**
     * Returneaza panelul de jos, cu butonul de refresh
     *
     * @return panelul de jos
     */
    public JPanel getBottomPanel() {
        JPanel tempPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 0, 2, 0);

        gbc.gridx = 0;
        gbc.gridy = 0;
        JButton refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new RefreshButtonListener(this));
        tempPanel.add(refreshButton, gbc);

        tempPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
        return tempPanel;
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(buildColumns(), buildTypes(), new MultiServerTableInterface(this));
    }

    public void cleanup() { }

    final void refreshLine(int line, MultiServerBean bean) {
        // The callback remembers the row index so the result lands on the line it was requested
        // for.
        MultiServerAsyncRefresh callback = new LineRefreshCallback(this, line);
        MultiServerLogic.getInstance().asyncRefresh(callback, bean);
    }

    final void refresh() {
        Vector v = tm.getData();
        // Rows are fetched in parallel and may finish in any order; each result touches only its
        // own row.
        for (int i = 0; i < v.size(); i++) {
            MultiServerBean bean = (MultiServerBean) v.get(i);
            refreshLine(i, bean);
        }
    }

    final void updateOneLine(int line, MultiServerBean bean) {
        // Reached on the event thread via invokeLater; the bean is replaced rather than changed in
        // place, then only that row is repainted.
        tm.setObjectAt(line, bean);
        tm.fireTableRowsUpdated(line, line);
    }

    public void doStuff() {
        display();
        // adauga listener-ii imediat ce tabelul a fost afisat
        table.addMouseListener(new PopupMenuMouseListener(this));
        refresh();
    }
}
