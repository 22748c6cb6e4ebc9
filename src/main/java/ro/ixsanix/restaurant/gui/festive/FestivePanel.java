/*
 * Holds the festive screens in two tabs: the edit form and the festive report. Each is given a
 * listener built with this panel, one for double clicks in the report and one to switch from the
 * form to the report. Nothing is built until doStuff calls init and then display, and cleanup does
 * nothing.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class FestivePanel extends ReflectedJPanel implements CleanupRequired {
    JTabbedPane _tabbedPane = null;
    FestiveEditPanel editPanel;
    FestiveReport festiveReport;

    public void cleanup() {
    }

    private void init() {
        _tabbedPane = new JTabbedPane();
        editPanel = new FestiveEditPanel();
        _tabbedPane.add(editPanel, "Adauga/Modifica");
        festiveReport = new FestiveReport();
        festiveReport.setAction(new FestivePanelDoubleClickListener(this));
        editPanel.setAction(new FestivePanelSwitchToReportListener(this));
        festiveReport.doStuff();
        _tabbedPane.add(festiveReport, festiveReport.getName());

        // Every tab is cast to ReflectedJPanel and given this panel's userLogInterface; a tab of
        // any other type would throw ClassCastException.
        int tabCount = _tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ReflectedJPanel refComp =
                (ReflectedJPanel)(_tabbedPane.getComponentAt(i));
            refComp.setUserLogInterface(userLogInterface);
        }
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, gbc);
    }

    public void doStuff() {
        init();
        display();
    }
}
