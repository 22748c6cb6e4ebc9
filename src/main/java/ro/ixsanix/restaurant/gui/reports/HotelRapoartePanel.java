/*
 * Builds a reports screen as a tabbed pane of report panels that fills this panel. doStuff runs
 * init, which creates each report, calls its doStuff and adds it as a tab titled by its getName,
 * then passes the inherited userLogInterface to every tab; display then lays the tabs out. The
 * corrections tab is added only when the configuration flag is set, giving five or six tabs.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class HotelRapoartePanel extends ReflectedJPanel implements CleanupRequired
{
    private JTabbedPane _tabbedPane = null;
    private SalesReport salesReport;
    private CorrectionsPanel correctionsPanel;
    private NoteReportPanel notePanel;
    private MonetarReportPanel monetarPanel;

    private void init()
    {
        _tabbedPane = new JTabbedPane();
        
        // sales report - vanzari
        salesReport = new SalesReport();
        salesReport.doStuff();
        _tabbedPane.add(salesReport, salesReport.getName());
        
        // corectii, doar daca sunt activate in configurare
        if (VpConfig.getInstance().showCorrectionsPanel)
        {
        	correctionsPanel = new CorrectionsPanel();
        	correctionsPanel.doStuff();
        	_tabbedPane.add(correctionsPanel, correctionsPanel.getName());
        }

        // note
        notePanel = new NoteReportPanel();
        notePanel.doStuff();
        _tabbedPane.add(notePanel, notePanel.getName());

        // incasari clienti
        ClientiIncasariReport clientiReport = new ClientiIncasariReport();
        clientiReport.doStuff();
        _tabbedPane.add(clientiReport, clientiReport.getName());

        // monetar
        monetarPanel = new MonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel, monetarPanel.getName());
        
        // actiuni utilizatori
        UserLogReport actiuniUtilizatori = new UserLogReport();
        actiuniUtilizatori.doStuff();
        _tabbedPane.add(actiuniUtilizatori, actiuniUtilizatori.getName());
        
        // The count is read after every tab is added, so the optional corrections tab is included;
        // a tab that is not a ReflectedJPanel would throw ClassCastException at the cast.
        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++)
        {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
        }
    }

    
    public void cleanup()
    {
    }

    private void display()
    {
        // One cell with both weights 1.0 and fill BOTH lets the tabbed pane take all the space
        // this panel gets as it resizes.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, c);
    }

    public void doStuff()
    {
        // init must come first because display adds _tabbedPane, which is null until init creates
        // it.
        init();
        display();
    }
}
