/*
 * Groups the card association list and two client reports as tabs of one panel, all built in
 * doStuff rather than in a constructor. Each tab's own doStuff runs before it is added. A loop
 * then gives every tab this panel's userLogInterface and the second-level tab colour, and
 * initLayout places the finished pane.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.gui.CentralizatorClientiReport;
import ro.ixsanix.clienti.gui.FisaClientReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FidelitateCreditPanel extends ReflectedJPanel implements CleanupRequired {
    private JTabbedPane tabbedPane = null;

    public void doStuff() {
        tabbedPane = new JTabbedPane();

        PromotiiClientiList promPanel = new PromotiiClientiList();
        promPanel.doStuff();
        tabbedPane.add(LangRoAll.asociereCard, promPanel);

        // fisa client
        FisaClientReport fisaClientPanel = new FisaClientReport();
        fisaClientPanel.doStuff();
        tabbedPane.add(fisaClientPanel.getName(), fisaClientPanel);

        // centralizator clienti
        CentralizatorClientiReport centralizatorPanel = new CentralizatorClientiReport();
        centralizatorPanel.doStuff();
        tabbedPane.add(centralizatorPanel.getName(), centralizatorPanel);

        // The loop casts each tab to ReflectedJPanel, so every tab added above has to be one.
        int dim = tabbedPane.getTabCount();
        for (int i = 0; i < dim; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }

        // Layout runs last because it adds tabbedPane, which exists only after the lines above.
        initLayout();
    }


    private void initLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);
        add(tabbedPane, c);
    }

    public void cleanup() {
    }
}
