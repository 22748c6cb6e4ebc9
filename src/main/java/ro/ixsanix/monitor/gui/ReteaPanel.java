/*
 * A table panel lists monitored network entries (host, port, Monitor flag) and shows a check-time
 * selector with a button that triggers a check. Rows come from ReteaLogic and are kept in the
 * table model built here. Reads and writes to a row go through the ReteaPanelEntry at that
 * position in the data vector. A ReteaMonitorThread receives this panel and is started once the
 * layout is complete. setEditable switches table cells and the time panel between read-only and
 * editable together. saveConfigurations passes the rows and the time panel back to ReteaLogic.
 */
package ro.ixsanix.monitor.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.monitor.logic.ReteaLogic;
import ro.ixsanix.monitor.threads.ReteaMonitorThread;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ReteaPanel extends AbstractListPanel implements EditableStateListener {
    private static final String[] columnNames = {"host", "port", "Monitor"};
    private ReteaPanelCellRenderer cellRenderer;
    private AbstractTM tableModel;
    private TimePanel timePanel;
    /**
     * Starts false, so no cell and no time field can be edited until setEditable(true) is called.
     */
    private boolean editable = false;

    public ReteaPanel() {
        super();
        // Runs before timePanel is created, so the table setup in doStuff cannot depend on the
        // time panel.
        doStuff();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;

        final ReteaPanel panel = this;

        JPanel checkerPanel = new JPanel();
        checkerPanel.setLayout(new GridBagLayout());

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        checkerPanel.add(new JLabel("Verifica "), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        timePanel = new TimePanel();
        // The stored check time from ReteaLogic is shown read-only at first and is only unlocked
        // by setEditable.
        timePanel.setTime(ReteaLogic.getHours(), ReteaLogic.getMinutes());
        timePanel.setEditableMode(false);
        checkerPanel.add(timePanel, gridBagConstraints);

        gridBagConstraints.gridx = 2;
        JButton verificaButton = new JButton(LangRoAll.verifica);
        final ReteaMonitorThread monitor = new ReteaMonitorThread(panel);
        verificaButton.addActionListener(new ActionListener() {
            // Each click asks the running monitor thread to refresh immediately instead of waiting
            // for the scheduled time.
            public final void actionPerformed(ActionEvent event) {
                monitor.refresh();
            }
        });
        checkerPanel.add(verificaButton, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        this.add(checkerPanel, gridBagConstraints);
        // The thread is started only after timePanel is assigned, so getTimeGetter already returns
        // the time panel when the thread begins.
        monitor.start();

        setPreferredSize(new Dimension(200, 100));
        setMinimumSize(getPreferredSize());
    }

    private static Class[] columnTypes() {
        return new Class[]{String.class, String.class, Boolean.class};
    }

    public AbstractTM buildTableModel() {
        tableModel = new AbstractTM(columnNames, columnTypes(), new TmInterface() {
            public final Object getValueAt(int row, int col, Vector data) {
                // Each element of the data vector must be a ReteaPanelEntry, or this cast throws
                // ClassCastException.
                ReteaPanelEntry rpe = (ReteaPanelEntry) data.elementAt(row);
                switch (col) {
                    case 0:
                        return rpe.getHost();
                    case 1:
                        return rpe.getPort();
                    case 2:
                        return rpe.isMonitor();
                }
                // Any column index other than 0, 1 or 2 yields this text instead of an exception.
                return "out of bounds";
            }

            public final void setValueAt(Object value, int row, int col, Vector data) {
                ReteaPanelEntry rpe = (ReteaPanelEntry) data.elementAt(row);
                switch (col) {
                    case 0:
                        rpe.setHost((String) value);
                        break;
                    case 1:
                        rpe.setPort((String) value);
                        break;
                    case 2:
                        // Column 2 is declared Boolean in columnTypes, so the edited value arrives
                        // as a Boolean.
                        rpe.setMonitor((Boolean) value);
                        break;
                    default:
                        break;
                }
                tm.fireTableRowsUpdated(row, row);
            }

            public final boolean isCellEditable(int row, int col) {
                // Editability is all or nothing: every cell follows the single panel-wide flag.
                return editable;
            }
        });
        // The renderer keeps this same model and looks up each row's entry in it to pick a status
        // colour.
        cellRenderer = new ReteaPanelCellRenderer(tableModel);
        return tableModel;
    }

    public AbstractTM getModel() {
        return tableModel;
    }

    public JPanel getBottomPanel() {
        return null;
    }

    /**
     * The vector's elements are read as ReteaPanelEntry objects by the model above.
     */
    public Vector buildData() {
        return ReteaLogic.getVectorOfEntry();
    }

    public String[] buildColumns() {
        return columnNames;
    }

    public Class[] buildTypes() {
        return columnTypes();
    }

    public void doStuff() {
        display();
        JTable table = this.table;
        ReteaPanel panel = this;
        TableColumnModel tcm = table.getColumnModel();
        Enumeration enumeration = tcm.getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn tmpCol = (TableColumn) enumeration.nextElement();
            // The column headed "Monitor" is skipped, so it keeps the table's own renderer for its
            // Boolean values, while host and port get the status colours.
            if (!tmpCol.getHeaderValue().equals("Monitor"))
                tmpCol.setCellRenderer(panel.cellRenderer);
        }
    }

    public TimeGetter getTimeGetter() {
        return timePanel;
    }

    public void setEditable(boolean e) {
        editable = e;
        // Table cells and the time panel are locked and unlocked together.
        timePanel.setEditableMode(e);
    }

    public void saveConfigurations() {
        // The current rows are saved together with the time panel, so edited host, port, flag and
        // check time are stored in one call.
        ReteaLogic
                .saveConfigurationData(getModel().getData(), timePanel);
    }
}
