/*
 * Shows a single-selection table inside a scroll pane, with an optional panel beneath it, and
 * reports double-clicked rows. Subclasses supply the table model, the row data and the bottom
 * panel. display() must run first, because it creates the model and table that refreshTable(),
 * getTm() and getJTable() rely on. A double-click on a row hands that row's model object to the
 * registered callback.
 */
package ro.ixsanix.utils.gui.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ro.ixsanix.utils.ReflectedJPanel;

public abstract class AbstractListPanel extends ReflectedJPanel {

    /**
     * May be null, and then double-clicks do nothing; the listener reads it at click time, so it
     * can be set before or after display().
     */
    protected DoubleClicked action;
    public AbstractTM tm;
    public JTable table;
    protected JScrollPane scrollPane;

    public AbstractListPanel() {
    }

    public final void setAction(DoubleClicked a) {
        action = a;
    }

    public abstract JPanel getBottomPanel();

    public abstract AbstractTM buildTableModel();

    public abstract Vector buildData();

    public abstract String[] buildColumns();

    public AbstractTM getTm() {
        return tm;
    }

    public abstract Class[] buildTypes();

    protected void display() {
        display(false);
    }

    /**
     * sortable only turns off auto-resize; no row sorter is installed, so the table's row index
     * can be passed straight to getObjectAt.
     */
    protected void display(boolean sortable) {
        tm = buildTableModel();
        table = new JTable(tm);
        if(sortable){
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The Swing client property that stops cell editing when the table loses focus, so an open
        // editor is not left behind.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.addMouseListener(new MouseAdapter() {

            public final void mousePressed(MouseEvent e) {
                Point p = e.getPoint();
                int row = table.rowAtPoint(p);
                // rowAtPoint returns -1 for clicks below the last row, which are ignored.
                if (row != -1) {
                    // A triple click counts as 3 and is ignored.
                    if (e.getClickCount() == 2) {
                        Object obj = tm.getObjectAt(row);
                        if (action != null) {
                            action.doubleClicked(obj);
                        }
                    }
                }
            }
        });

        Vector data = buildData();
        tm.refresh(data);
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 0, 2, 0);
        c.gridx = 0;
        c.gridy = 0;
        // The table gets all extra height; weighty is reset to 0 so the bottom panel in the next
        // grid row keeps its preferred height.
        c.weighty = 1;
        JScrollPane pane=new JScrollPane(table);
        scrollPane = pane;
        add(pane, c);
        c.weighty = 0;
        JPanel bottomPanel = getBottomPanel();
        if (bottomPanel != null) {
            c.gridy++;
            add(bottomPanel, c);
        }
    }

    /**
     * Throws a NullPointerException if display() has not run yet, since tm is still null.
     */
    public void refreshTable() {
        Vector data = buildData();
        tm.refresh(data);
    }

    public JTable getJTable() {
        return table;
    }
}
