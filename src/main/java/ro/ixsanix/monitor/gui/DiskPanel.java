/*
 * Shows each disk as a table row with free space, warning and critical limits in MB and a monitor
 * flag, colours the rows by threshold, and saves edited limits. Rows come from
 * DiskLogic.getVectorOfEntry when the table is built and again on each verify press. The editable
 * flag, set from outside through setEditable, gates cell editing and the check-time field
 * together. The constructor builds the table, then the verify strip, and starts a
 * DiskMonitorThread last with this panel as its argument.
 */
package ro.ixsanix.monitor.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.monitor.logic.DiskLogic;
import ro.ixsanix.monitor.threads.DiskMonitorThread;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class DiskPanel extends AbstractListPanel implements EditableStateListener {

    /**
     * The order here must match the switch cases in getValueAt and setValueAt and the types from
     * columnTypes. "Monitor" is also matched by its text in doStuff.
     */
    private static final String[] columnNames = new String[]{"Nume","Liber","Warning(MB)","Critical(MB)","Monitor",};
    private DiskPanelCellRenderer cellRenderer;
    private AbstractTM tableModel;
    private TimePanel timePanel;
    private boolean editable = false;

    /**
     * The renderer is created alongside the model and reads rows from that same model. The
     * cellRenderer field therefore stays null until this method has run.
     */
    public AbstractTM buildTableModel() {
        tableModel = new AbstractTM(columnNames, columnTypes(), new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // Each element of data is a DiskPanelEntry, and the column index picks which
                // getter answers; for example, column 3 returns getCritical().
                DiskPanelEntry entry = (DiskPanelEntry)data.elementAt(rowIndex);
                switch( columnIndex ){
                    case 0:
                        return entry.getLabel();
                    case 1:
                        return entry.getFreeSpace();
                    case 2:
                        return entry.getWarning();
                    case 3:
                        return entry.getCritical();
                    case 4:
                        return entry.isMonitor();
                    default:
                        return "out of bounds";
                }
            }
            // Editing needs both the flag and a column past "Liber". With editing on, column 1
            // returns false and columns 2 to 4 return true. The flag is read on every call, not
            // cached.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if( !editable ){
                    return false;
                }
                if( columnIndex > 1 ){
                    return true;
                }
                return false;
            }
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                System.out.println("setValue");
                DiskPanelEntry entry = (DiskPanelEntry)data.elementAt(rowIndex);
                switch( columnIndex ){
                    case 0:
                        entry.setLabel((String)aValue);
                        break;
                    case 1:
                        entry.setFreeSpace((Integer)aValue);
                        break;
                    case 2:
                        // A cleared cell arrives as null and is stored as 0. For example, emptying
                        // Warning(MB) sets the warning limit to 0.
                        if( aValue==null ){
                            entry.setWarning(0);
                        } else {
                            entry.setWarning((Integer)aValue);
                        }
                        break;
                    case 3:
                        if( aValue==null ){
                            entry.setCritical(0);
                        } else {
                            entry.setCritical((Integer)aValue);
                        }
                        break;
                    case 4:
                        entry.setMonitor((Boolean)aValue);
                        break;
                }
                DiskPanel.this.tm.fireTableRowsUpdated(rowIndex,rowIndex);
            }
        });
        cellRenderer = new DiskPanelCellRenderer(tableModel);
        return tableModel;
    }

    public AbstractTM getModel() {
        return tableModel;
    }


    public JPanel getBottomPanel() {
        return null;
    }

    public Vector buildData() {
        return DiskLogic.getVectorOfEntry();
    }

    public String[] buildColumns() {
        return columnNames;
    }

    public Class[] buildTypes() {
        return columnTypes();
    }

    /**
     * Builds a new array on each call, in the same order as columnNames.
     */
    private static Class[] columnTypes() {
        return new Class[]{
                String.class,
                String.class,
                Integer.class,
                Integer.class,
                Boolean.class
        };
    }

    public void doStuff() {
        display();
        //every column except "Monitor" gets the threshold-colouring renderer.
        JTable table = DiskPanel.this.table;
        TableColumnModel tableColumnModel = table.getColumnModel();
        Enumeration<TableColumn> columns = tableColumnModel.getColumns();
        while( columns.hasMoreElements() ){
            TableColumn column = columns.nextElement();
            // Matching is by header text, so the Monitor column stays uncoloured only while its
            // name in columnNames is exactly "Monitor".
            if(column.getHeaderValue().equals("Monitor") ){
                continue;
            }
            // All four other columns share this single renderer instance.
            column.setCellRenderer(cellRenderer);
        }
    }

    /**
     * doStuff builds the table before the verify strip is added below it with grid row 1
     * constraints.
     */
    public DiskPanel() {
        doStuff();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        JPanel verifyPanel = new JPanel();
        verifyPanel.setLayout(new GridBagLayout());
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        verifyPanel.add(new JLabel("Verifica "), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        timePanel = new TimePanel();
        // The time field starts from DiskLogic's stored hours and minutes and stays read-only
        // until setEditable(true) is called.
        timePanel.setTime(DiskLogic.getHours(),DiskLogic.getMinutes());
        timePanel.setEditableMode(false);
        verifyPanel.add(timePanel,gridBagConstraints );
        gridBagConstraints.gridx = 2;
        JButton verifyButton = new JButton(LangRoAll.verifica);
        verifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each press reads a new vector of entries from DiskLogic, the same source
                // buildData uses, and passes it to the model's refresh.
                getModel().refresh(DiskLogic.getVectorOfEntry());
            }
        });
        verifyPanel.add(verifyButton, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(verifyPanel,gridBagConstraints);
        // The minimum size equals the preferred 350 by 140, so a GridBagLayout parent will not
        // shrink this panel below that size.
        setPreferredSize(new Dimension(350,140));
        setMinimumSize(getPreferredSize());
        // The thread is started last, once the time field and table exist. It receives this panel,
        // through which getTimeGetter exposes the time field.
        new DiskMonitorThread(this).start();
    }

    public TimeGetter getTimeGetter() {
        return timePanel;
    }

    /**
     * This is the EditableStateListener hook that the save/modify panel calls, and it switches
     * cell editing and the time field in one step.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        timePanel.setEditableMode(editable);
    }

    public void saveConfigurations() {
        // Entries are keyed by label, so if two rows share a label only the later one is kept. A
        // null label makes Hashtable.put throw a NullPointerException.
        Vector<DiskPanelEntry> vector = getModel().getData();
        Hashtable<String,DiskPanelEntry> table = new Hashtable<String, DiskPanelEntry>();
        for( DiskPanelEntry entry : vector ){
            table.put(entry.getLabel(),entry);
        }
        // The time panel is passed along with the entries, so DiskLogic receives the limits and
        // the time field in one call.
        DiskLogic.saveConfigurationData(table,timePanel);
    }
}
