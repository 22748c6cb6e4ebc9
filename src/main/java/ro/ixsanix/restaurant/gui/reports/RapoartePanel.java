/*
 * Builds the reports screen: one tabbed pane where each report panel is created, filled by its own
 * doStuff and then added as a tab. After all tabs are added, every tab gets the same user-log
 * interface. In one configuration mode a mouse listener is also attached to the tabs. Callers must
 * use doStuff, which builds the tabs before laying out the pane.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.contabilitate.gui.ProfitFacturiReportPanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.BonReport;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class RapoartePanel extends ReflectedJPanel implements CleanupRequired
{
	JTabbedPane _tabbedPane = null;
    private IncasariReport incasariReport;
	private SalesReport salesReport;
	private CorrectionsPanel correctionsPanel;
	private NoteReportPanel notePanel;
	private MonetarReportPanel monetarPanel;
	private AdaosReportPanel adaosPanel;
	private FoodCostPanel costPanel;
	private DocumenteReportPanel documentePanel;
	private BonReport bonuriPanel;

	private void init()
	{
		_tabbedPane = new JTabbedPane();

		incasariReport = new IncasariReport();
		incasariReport.doStuff();
		_tabbedPane.add(incasariReport, incasariReport.getName());

		bonuriPanel = new BonReport();
		bonuriPanel.doStuff();
		_tabbedPane.add(bonuriPanel, bonuriPanel.getName());

		salesReport = new SalesReport();
		salesReport.doStuff();
		_tabbedPane.add(salesReport, salesReport.getName());

		// The corrections tab exists only when the configuration enables it, so tab indexes after
		// this point shift by one.
		if (VpConfig.getInstance().showCorrectionsPanel)
		{
			correctionsPanel = new CorrectionsPanel();
			correctionsPanel.doStuff();
			_tabbedPane.add(correctionsPanel, correctionsPanel.getName());
		}

		notePanel = new NoteReportPanel();
		notePanel.doStuff();
		_tabbedPane.add(notePanel, notePanel.getName());

		ClientiIncasariReport clientPanel = new ClientiIncasariReport();
		clientPanel.doStuff();
		_tabbedPane.add(clientPanel, clientPanel.getName());

		monetarPanel = new MonetarReportPanel();
		monetarPanel.doStuff();
		_tabbedPane.add(monetarPanel, monetarPanel.getName());
		adaosPanel = new AdaosReportPanel();
		adaosPanel.doStuff();
		_tabbedPane.add(adaosPanel, adaosPanel.getName());
		// food cost panel is initialized but not shown as a tab
		costPanel = new FoodCostPanel();
		costPanel.doStuff();
		documentePanel = new DocumenteReportPanel();
		documentePanel.doStuff();
		_tabbedPane.add(documentePanel, documentePanel.getName());

		UserLogReport log = new UserLogReport();
		log.doStuff();
		_tabbedPane.add(log, log.getName());

		RaportOperatiuni raportOperatiuni = new RaportOperatiuni();
		raportOperatiuni.doStuff();
		_tabbedPane.add(raportOperatiuni, raportOperatiuni.getName());

		// This report is built and filled but never added, so it gets no tab and no user-log
		// interface.
		VanzariPeZileReport vanzariPeZile = new VanzariPeZileReport();
		vanzariPeZile.doStuff();

		ProfitFacturiReportPanel facturiPanel = new ProfitFacturiReportPanel();
		facturiPanel.doStuff();
		_tabbedPane.add(facturiPanel, facturiPanel.getName());

		ManagerReport managerReport = new ManagerReport();
		managerReport.doStuff();
		_tabbedPane.add(managerReport, managerReport.getName());

		// This runs after every add so that all tabs are covered. The cast requires every tab
		// component to be a ReflectedJPanel, or a ClassCastException is thrown.
		int tabCount = _tabbedPane.getTabCount();
		for(int i=0; i<tabCount; i++)
		{
			ReflectedJPanel tab = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
			tab.setUserLogInterface(userLogInterface);
		}
		if(VpConfig.getInstance().piratMode) {
			_tabbedPane.addMouseListener(new RapoarteTabMouseListener(this));
		}
	}

	public void cleanup()
	{
	}

	/**
	 * One cell with both weights set to 1 and fill BOTH, so the tabbed pane takes up the whole
	 * panel when it is resized.
	 */
	private void display()
	{
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(_tabbedPane, constraints);
	}

	/**
	 * init must run first, because display adds _tabbedPane, which is still null until init
	 * creates it.
	 */
	public void doStuff()
	{
		init();
		display();
	}
}
