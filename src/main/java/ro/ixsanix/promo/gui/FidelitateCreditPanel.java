/*
 * Builds a tabbed container from four sub-panels: the card association list, two client reports
 * and the instant prizes panel. doStuff creates each sub-panel and calls its own doStuff before
 * adding it as a tab, then walks every tab to hand on the user log interface and set the tab
 * background. Only then does display place the tab pane so it fills this panel, which is why
 * display must run after the tabs exist.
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

    /**
     * Stays null until doStuff runs, and display adds it to the layout, so display depends on
     * doStuff having created it first.
     */
    private JTabbedPane _tabbedPane = null;

    @Override
    public void doStuff() {
        _tabbedPane = new JTabbedPane();

        PromotiiClientiList carduri = new PromotiiClientiList();
        carduri.doStuff();
        // The first tab title comes from LangRoAll, the two report tabs use each report's own
        // getName, and the last tab has a fixed literal title.
        _tabbedPane.add(LangRoAll.asociereCard, carduri);

        FisaClientReport rep = new FisaClientReport();
        rep.doStuff();
        _tabbedPane.add(rep.getName(), rep);

        CentralizatorClientiReport cen = new CentralizatorClientiReport();
        cen.doStuff();
        _tabbedPane.add(cen.getName(), cen);

        PremiiInstantPanel premiiInstantPanel = new PremiiInstantPanel();
        premiiInstantPanel.doStuff();
        _tabbedPane.add("Premii instant", premiiInstantPanel);

        // fiecare tab primeste interfata de log a utilizatorului si culoarea de nivel doi
        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++) {
            // The cast assumes every tab added above is a ReflectedJPanel; a component of any
            // other type would throw ClassCastException here.
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            // Passes on the userLogInterface value this panel holds at this moment, so it has to
            // be set before doStuff is called.
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }

        display();
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.;
        c.weighty = 1.;
        c.gridheight = 1;
        c.gridwidth = 1;
        // Fill BOTH with both weights at 1 lets the single tab pane take all the space of this
        // panel.
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);

        add(_tabbedPane, c);
    }

    @Override
    public void cleanup() {
        // inumai am nimic de facut aici si tot ce interfaza cere ...
    }

}
