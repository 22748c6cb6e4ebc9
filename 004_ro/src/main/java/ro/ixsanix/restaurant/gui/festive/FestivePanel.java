/*
 * Hosts the event editor and the event report as two tabs and links them: a double-click in the
 * report selects the editor tab, and the editor's back button selects the report tab. The
 * constructor builds nothing. doStuff creates the tabs and then lays the tabbed pane over the
 * whole panel.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class FestivePanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;
    private FestiveEditPanel editPanel;
    private FestiveReport festiveReport;

    public FestivePanel() {
        super();
    }


    public void cleanup() {


    }

    private void init() {
        _tabbedPane = new JTabbedPane();
        editPanel = new FestiveEditPanel();
        _tabbedPane.add(editPanel, "Adauga/Modifica");

        festiveReport = new FestiveReport();
        // Only the one-argument doubleClicked switches tabs, and it passes nothing to the editor.
        festiveReport.setAction(new DoubleClicked() {
            public void doubleClicked(Object source, Object selection, int selRow) {

            }

            public void doubleClicked(Object source) {
                _tabbedPane.setSelectedComponent(editPanel);
            }
        });

        editPanel.setAction(new SwitchToList() {
            public void doAction() {
                _tabbedPane.setSelectedComponent(festiveReport);
            }
        });

        festiveReport.doStuff();
        _tabbedPane.add(festiveReport, festiveReport.getName());


        //pass our system user through to the modules
        int max = _tabbedPane.getTabCount();
        // Each tab is cast to ReflectedJPanel, so every tab added above must be one.
        // userLogInterface is read at this point, so it must already hold the value to pass on.
        for (int i = 0; i < max; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
        }

    }


    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);

        add(_tabbedPane, c);
    }


    public void doStuff() {
        init();
        display();
    }


}
