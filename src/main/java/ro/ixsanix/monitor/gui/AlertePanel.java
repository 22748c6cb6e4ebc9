/*
 * Lays out the alerts screen as a three-column GridBagLayout grid and connects the edit toggle to
 * the panels whose settings can change. One GridBagConstraints object is reused and reset before
 * each add, which works because GridBagLayout keeps its own copy of the constraints when a
 * component is added. The disk and actions panels each fill rows 0 and 1 of their column. The
 * tests and save/modify panels stack in column 2. The network and support panels share row 2.
 */
package ro.ixsanix.monitor.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AlertePanel extends ReflectedJPanel implements CleanupRequired {

 public void doStuff() {
        final AlertePanel pref = this;

        pref.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        // A height of 2 makes the disk panel cover rows 0 and 1, the same height as the two cells
        // stacked in column 2.
        gridBagConstraints.gridheight = 2;
        // GridBagLayout gives each column the largest weightx found in it, so the panels placed in
        // row 2 also affect how these upper cells widen.
        gridBagConstraints.weightx = 0.15;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;


        final DiskPanel diskPanel = new DiskPanel();
        diskPanel.setBorder(new TitledBorder("Spatiu hard"));
        pref.add(diskPanel, gridBagConstraints);


        gridBagConstraints.gridx++;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        final ActionsPanel actionsPanel = new ActionsPanel();
        actionsPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
        pref.add(actionsPanel, gridBagConstraints);


        gridBagConstraints.gridx++;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        // A height of 1 keeps the tests panel to row 0 of column 2, leaving row 1 for the
        // save/modify panel added next at the same gridx.
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        TestePanel testePanel = new TestePanel();
        testePanel.setBorder(new TitledBorder("Teste"));
        pref.add(testePanel, gridBagConstraints);

        // gridx stays at 2 from the tests panel, so only the row changes here.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        SaveModifyPanel saveModifyPanel = new SaveModifyPanel();
        saveModifyPanel.setBorder(new TitledBorder("Save/Modify"));
        pref.add(saveModifyPanel, gridBagConstraints);

        //reteaPanel
        gridBagConstraints.gridx = 0;
        // gridy was 1 after the save/modify panel, so this moves to row 2, below both two-row
        // panels.
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.1;
        // Row 2 is the only row with non-zero weighty, so the network and support panels take all
        // extra height while the upper rows keep their preferred height.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        ReteaPanel reteaPanel = new ReteaPanel();
        reteaPanel.setBorder(new TitledBorder("Retea"));
        pref.add(reteaPanel, gridBagConstraints);

        gridBagConstraints.gridx++;
        // A width of 2 stretches the support panel across columns 1 and 2, under the actions panel
        // and the tests column.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        final SupportPanel supportPanel = new SupportPanel(pref);
        supportPanel.setBorder(new TitledBorder("Support"));
        pref.add(supportPanel, gridBagConstraints);

        // The disk, network and actions panels are registered only after all three exist.
        // DiskPanel reacts through setEditable by toggling its cell editing and its time field.
        saveModifyPanel.addEditableStateListener(diskPanel);
        saveModifyPanel.addEditableStateListener(reteaPanel);
        saveModifyPanel.addEditableStateListener(actionsPanel);

    }

    public void cleanup() {
    }


}
