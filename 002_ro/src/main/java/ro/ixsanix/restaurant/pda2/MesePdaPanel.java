/*
 * Edits which PDAs serve which tables as a checkbox grid. Column 0 is the table name, and columns
 * 1..n are PDAs, where n is VpConfig.noOfPdas. Ticks change PdaMeseEntry objects in the model
 * directly; the save button passes the whole model data to RestLogic.
 */
package ro.ixsanix.restaurant.pda2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MesePdaPanel extends AbstractListPanel implements CleanupRequired {

    private AbstractTM tm;
    private String[] columns;

    public MesePdaPanel() {
        super();
    }

    public AbstractTM buildTableModel() {
        // Java evaluates the arguments left to right, so buildColumns fills the columns field
        // before buildTypes reads its length. Reordering them would fail on a null array. The tm
        // field is also what the callbacks and the save button use.
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

            public void setValueAt(Object aValue, int row, int col, Vector data) {
                PdaMeseEntry ick = (PdaMeseEntry) data.elementAt(row);
                // A table can have any number of PDAs, so a tick affects only its own cell. Column
                // 3 sets pdas[2], because PdaMeseEntry subtracts one.
                if (col > 0) {
                    boolean b = ((Boolean) aValue).booleanValue();
                    ick.setPda(col, b);
                    tm.fireTableDataChanged();
                }
            }

            public boolean isCellEditable(int row, int col) {
                if (col > 0) {
                    return true;
                }
                // The name column is read-only.
                return false;
            }

            public Object getValueAt(int row, int col, Vector data) {
                PdaMeseEntry ick = (PdaMeseEntry) data.elementAt(row);
                Object ret = null;
                switch (col) {
                    case 0:
                        ret = ick.getMasa();
                        break;
                    default:
                        // Boolean cells come from the entry's array, autoboxed to match the
                        // Boolean column type.
                        ret = ick.containsPda(col);
                        break;
                }
                return ret;
            }
        });
        return tm;
    }

    public JPanel getBottomPanel() {
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;

        final MesePdaPanel owner = this;
        JButton b = new JButton(LangRoAll.salveaza);
        b.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Saves the rows as edited in place, including any unchanged ones.
                RestLogic.getInstance().savePdaMeseEntries(tm.getData());
                DialogUtils.okDialog(owner, "Operatie efectuata", LangRoAll.succes);
            }
        });
        bottomPanel.add(b, c);


        bottomPanel.setBorder(new TitledBorder(LangRoAll.actiuni));

        return bottomPanel;
    }

    public Vector buildData() {
        return RestLogic.getInstance().getPdaMeseEntries();
    }

    public String[] buildColumns() {
        // With noOfPdas = 3 this builds four headers: the table label, then "Pda 1", "Pda 2" and
        // "Pda 3".
        int i = VpConfig.getInstance().noOfPdas;
        columns = new String[i + 1];
        columns[0] = LangRoAll.masa;
        for (int j = 1; j <= i; j++) {
            columns[j] = "Pda " + j;
        }
        return columns;
    }

    public Class[] buildTypes() {
        // Relies on buildColumns having run first, so there is one type per header.
        Class[] c = new Class[this.columns.length];
        c[0] = String.class;
        for (int j = 1; j < c.length; j++) {
            c[j] = Boolean.class;
        }
        return c;
    }

    @Override
    public void doStuff() {
        display();
    }

    public Vector getData() {
        return tm.getData();
    }

    public void cleanup() {
        // Replaces the model rows with an empty Vector, releasing the loaded entries.
        tm.refresh(new Vector());
    }
}
