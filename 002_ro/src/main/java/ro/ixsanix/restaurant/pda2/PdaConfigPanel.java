/*
 * Hosts the PDA settings in a tabbed pane that currently has only the PDA–table tab. doStuff must
 * run before cleanup, because the child panel is created there.
 */
package ro.ixsanix.restaurant.pda2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class PdaConfigPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _modificationsTabbedPane = null;
    private MesePdaPanel mese;

    public PdaConfigPanel() {
        super();
    }

    public void doStuff() {
        // init creates the tabbed pane that display then adds, so the order matters.
        init();
        display();
    }

    public void cleanup() {
        // mese is null until doStuff has run.
        mese.cleanup();
    }

    private void init() {
        _modificationsTabbedPane = new JTabbedPane();
        mese = new MesePdaPanel();
        mese.doStuff();

        _modificationsTabbedPane.add("Pda-Mese", mese);
    }

    private void display() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 0, 0, 0);
        this.add(_modificationsTabbedPane, constraints);
    }
}
