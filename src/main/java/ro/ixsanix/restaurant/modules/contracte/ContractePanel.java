/*
 * Builds a panel holding a single tabbed pane with a TipContractePanel tab and a StatusContracte
 * tab. doStuff runs init, which creates the tabs, before display, which lays them out; in the
 * reverse order display would add a null pane.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class ContractePanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;

    public ContractePanel() {
    }

    @Override
    public void doStuff() {
        init();
        display();
    }

    @Override
    public void cleanup() {
    }

    private void init() {
        _tabbedPane = new JTabbedPane();

        TipContractePanel tipTipContracte = new TipContractePanel();
        // Each sub-panel does its own setup before its tab is added.
        tipTipContracte.doStuff();
        _tabbedPane.add("Tip abonamente", tipTipContracte);

        StatusContracte status = new StatusContracte();
        status.doStuff();
        // The tab title is whatever name the status panel reports.
        _tabbedPane.add(status.getName(), status);


    }

    private void display() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Full weights with BOTH fill make the single cell take all the panel's space.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);

        this.add(_tabbedPane, c);
    }
}
