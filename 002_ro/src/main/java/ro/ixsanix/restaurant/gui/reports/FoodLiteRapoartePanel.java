/*
 * Assembles a tabbed panel of six report panels in a fixed tab order: IncasariReport, SalesReport,
 * CorrectionsPanel, NoteReportPanel, MonetarReportPanel and UserLogReport. doStuff runs init,
 * which builds and initialises each report and then gives every tab the inherited userLogInterface
 * and the second-level tab colour. It then runs display, which places the tabbed pane so that it
 * fills this panel.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FoodLiteRapoartePanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;

    private IncasariReport incasariReport;
    private SalesReport salesReport;
    private CorrectionsPanel correctionsPanel;
    private NoteReportPanel notePanel;
    private MonetarReportPanel monetarPanel;

    /**
     * Each report's doStuff is called before it is added, and its getName supplies the tab title;
     * the order of the add calls is the tab order.
     */
    private void init(){
        _tabbedPane = new JTabbedPane();

        incasariReport = new IncasariReport();
        incasariReport.doStuff();
        _tabbedPane.add(incasariReport, incasariReport.getName());

        salesReport = new SalesReport();
        salesReport.doStuff();
        _tabbedPane.add(salesReport, salesReport.getName());

        correctionsPanel = new CorrectionsPanel();
        correctionsPanel.doStuff();
        _tabbedPane.add(correctionsPanel, correctionsPanel.getName());

        notePanel = new NoteReportPanel();
        notePanel.doStuff();
        _tabbedPane.add(notePanel, notePanel.getName());

        monetarPanel = new MonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel, monetarPanel.getName());

        UserLogReport userLogReport = new UserLogReport();
        userLogReport.doStuff();
        _tabbedPane.add(userLogReport, userLogReport.getName());

        // Every tab component is cast to ReflectedJPanel, so anything added above must extend it
        // or the cast throws ClassCastException; userLogInterface is read at this point, so it
        // must be set before doStuff.
        int tabCount = _tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ReflectedJPanel refPanel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            refPanel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    /*
      *  (non-Javadoc)
      * @see ro.ixsanix.utils.CleanupRequired#cleanup()
      */
    public void cleanup() {
    }

    private void display(){
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // One cell with weights of 1 and fill BOTH makes the tabbed pane take all of this panel's
        // space.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);

        add(_tabbedPane, gbc);
    }

    public void doStuff() {
        // init must come first, because display adds _tabbedPane, which stays null until init
        // creates it.
        init();
        display();
    }
}
