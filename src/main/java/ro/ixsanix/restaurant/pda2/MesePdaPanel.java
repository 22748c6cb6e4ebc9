/*
 * Swing panel for assigning PDAs to restaurant tables: one row per entry from
 * RestLogic.getPdaMeseEntries, a text column for the table, one checkbox column per configured
 * PDA, and a save button. MesePdaTableAdapter turns checkbox edits into changes on the row
 * entries, and MesePdaSaveListener hands the model's rows back to RestLogic when the button is
 * pressed. The column count is read from VpConfig.noOfPdas each time the model is built, and tm
 * stays null until buildTableModel runs, so getData and cleanup rely on that call having happened.
 */
package ro.ixsanix.restaurant.pda2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MesePdaPanel extends AbstractListPanel implements CleanupRequired {

    /** TableModel to refer to the getData() method. */
    AbstractTM tm;

    /** Columns of the table. */
    private String[] columns;

   /**
    * Builds the table model associating tables with pdas.
    *
    * @return the table model.
    */
    public AbstractTM buildTableModel() {

        // Java evaluates arguments left to right, so buildColumns fills columns before buildTypes
        // reads its length; calling buildTypes first would throw a NullPointerException on the
        // unset array.
        tm = new AbstractTM(buildColumns(), buildTypes(),
            new MesePdaTableAdapter(this));

        return tm;
    }

    public JPanel getBottomPanel() {

        final JPanel parentPanel = new JPanel(new GridBagLayout());

        GridBagConstraints ct = new GridBagConstraints();
        ct.fill = GridBagConstraints.BOTH;
        ct.anchor = GridBagConstraints.CENTER;
        ct.insets = new Insets(2,2,2,2);
        ct.weightx = 1;
        ct.weighty = 1;
        ct.gridx = 0;
        ct.gridy = 0;
        final MesePdaPanel mesePanel = this;

        final JButton closeButton = new JButton(LangRoAll.salveaza);

        // Both listener arguments are this panel, so the success dialog is parented to the table
        // panel rather than to the button panel built here.
        closeButton.addActionListener(new MesePdaSaveListener(this, mesePanel));
        parentPanel.add(closeButton, ct);

        parentPanel.setBorder(new TitledBorder(LangRoAll.actiuni));

        return parentPanel;

    }

    public Vector buildData() {
        return RestLogic.getInstance().getPdaMeseEntries();
    }

    public String[] buildColumns() {
        final int noOfPdas = VpConfig.getInstance().noOfPdas;
        columns = new String[noOfPdas + 1];
        columns[0] = LangRoAll.masa;
        for (int i=1; i<=noOfPdas; i++) {
            columns[i] = "Pda " + i;
        }

        return columns;
    }

    public Class[] buildTypes() {
        Class[] types = new Class[columns.length];
        types[0] = String.class;
        for (int i=1; i<types.length; i++) {
            types[i] = Boolean.class;
        }

        return types;
    }

    @Override
    public void doStuff() {
        display();        
    }

    public Vector getData() {
        return tm.getData();
    }

    public void cleanup() {
        tm.refresh(new Vector());
    }

}
