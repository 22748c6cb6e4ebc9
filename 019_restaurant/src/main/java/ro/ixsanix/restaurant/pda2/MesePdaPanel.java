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

    private AbstractTM tableModel;
    private String[] columnNames;

    /**
     * Construieste modelul pentru tabel.
     */
    public AbstractTM buildTableModel() {
        tableModel = new AbstractTM(buildColumns(), buildTypes(),
                new TmInterface() {

                    public void setValueAt(Object ob, int row, int col,
                            Vector data) {
                        PdaTableEntry entry = (PdaTableEntry) data
                                .elementAt(row);
                        if (col > 0) {
                            entry.setPdaFlag(col, ((Boolean) ob).booleanValue());
                            tableModel.fireTableDataChanged();
                        }
                    }

                    public boolean isCellEditable(int row, int col) {
                        if (col > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    public Object getValueAt(int row, int col, Vector data) {
                        PdaTableEntry entry = (PdaTableEntry) data
                                .elementAt(row);
                        switch (col) {
                            case 0:
                                return entry.getLabel();
                            default:
                                return entry.isPdaFlagged(col);
                        }
                    }
                });
        return tableModel;
    }

    public JPanel getBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1.0f;
        c.weighty = 1.0f;
        c.gridx = 0;
        c.gridy = 0;

        final MesePdaPanel self = this;

        JButton button = new JButton(LangRoAll.salveaza);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                RestLogic.getInstance().savePdaMeseEntries(
                        tableModel.getData());
                DialogUtils.okDialog(self, "Operatie efectuata",
                        LangRoAll.succes);
            }
        });
        panel.add(button, c);

        panel.setBorder(new TitledBorder(LangRoAll.actiuni));
        return panel;
    }

    /**
     * Construieste datele pentru tabel.
     */
    public Vector buildData() {
        return RestLogic.getInstance().getPdaMeseEntries();
    }

    /**
     * Numele coloanelor.
     */
    public String[] buildColumns() {
        int noOfPdas = VpConfig.getInstance().noOfPdas;
        columnNames = new String[noOfPdas + 1];
        columnNames[0] = LangRoAll.masa;
        for (int i = 1; i <= noOfPdas; i++) {
            columnNames[i] = "Pda " + i;
        }
        return columnNames;

    }

    /**
     * Tipurile coloanelor.
     */
    public Class[] buildTypes() {
        Class[] types = new Class[columnNames.length];
        types[0] = String.class;
        for (int i = 1; i < types.length; i++) {
            types[i] = Boolean.class;
        }
        return types;
    }

    @Override
    public void doStuff() {
        display();
    }

    /**
     * Se ruleaza inainte de a se face release la acest panou.
     */
    public void cleanup() {
        tableModel.refresh(new Vector());
    }
}
