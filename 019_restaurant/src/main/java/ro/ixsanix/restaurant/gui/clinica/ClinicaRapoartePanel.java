/*
 * Report screen that gathers the standard report panels and the clinic-specific ones into one tab
 * pane. doStuff builds the tabs and then lays the pane out, since the constructor does nothing.
 * Each panel gets its doStuff call before it is added as a tab, and all tabs then share the
 * user-log interface and background colour.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.reports.AdaosReportPanel;
import ro.ixsanix.restaurant.gui.reports.ClientiIncasariReport;
import ro.ixsanix.restaurant.gui.reports.CorrectionsPanel;
import ro.ixsanix.restaurant.gui.reports.DocumenteReportPanel;
import ro.ixsanix.restaurant.gui.reports.MonetarReportPanel;
import ro.ixsanix.restaurant.gui.reports.NoteReportPanel;
import ro.ixsanix.restaurant.gui.reports.SalesReport;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class ClinicaRapoartePanel extends ReflectedJPanel implements CleanupRequired
{

	/** The main tabbed pane */
	private JTabbedPane tabbedPane = null;

    private SalesReport salesReport;

    private CorrectionsPanel correctionsPanel;

    private NoteReportPanel noteReportPanel;

    private MonetarReportPanel monetarReportPanel;

    private AdaosReportPanel adaosReportPanel;

    private DocumenteReportPanel documenteReportPanel;


	/**
	 * Default constructor
	 */
	public ClinicaRapoartePanel()
	{
	}

	/**
	 * Construct tabs
	 */
	private void buildTabs()
	{
		// Panels kept only as locals here, since nothing else in the class uses them after setup.
		UserLogReport userLogReport = null;
		BileteTrimitereReport biletTrimitereReport = null;
		ComisionMediciReport medicReport = null;
		ClientiIncasariReport cir = null;

		// Tabs appear in the order they are added below; ClinicaNoteRapoartePanel and
		// ClinicaMonetarReportPanel stand in for the plain note and monetary reports.
		tabbedPane = new JTabbedPane();
		salesReport = new SalesReport();
		salesReport.doStuff();
		tabbedPane.add(salesReport, salesReport.getName());

		// The corrections tab exists only when the config flag is set, so tab indexes shift by one
		// depending on it.
		if (VpConfig.getInstance().showCorrectionsPanel)
		{
			correctionsPanel = new CorrectionsPanel();
			correctionsPanel.doStuff();
			tabbedPane.add(correctionsPanel, correctionsPanel.getName());
		}

		noteReportPanel = new ClinicaNoteRapoartePanel();
		noteReportPanel.doStuff();
		tabbedPane.add(noteReportPanel, noteReportPanel.getName());

		cir = new ClientiIncasariReport();
		cir.doStuff();
		tabbedPane.add(cir, cir.getName());
		
		monetarReportPanel = new ClinicaMonetarReportPanel();
		monetarReportPanel.doStuff();
		tabbedPane.add(monetarReportPanel, monetarReportPanel.getName());

		adaosReportPanel = new AdaosReportPanel();
		adaosReportPanel.doStuff();
		tabbedPane.add(adaosReportPanel, adaosReportPanel.getName());
	
		documenteReportPanel = new DocumenteReportPanel();
		documenteReportPanel.doStuff();
		tabbedPane.add(documenteReportPanel, documenteReportPanel.getName());
	
		
		userLogReport = new UserLogReport();
		userLogReport.doStuff();
		tabbedPane.add(userLogReport, userLogReport.getName());

		biletTrimitereReport = new BileteTrimitereReport();
		biletTrimitereReport.doStuff();
		tabbedPane.add(biletTrimitereReport, biletTrimitereReport.getName());
		
		medicReport = new ComisionMediciReport();
		medicReport.doStuff();
		tabbedPane.add(medicReport, medicReport.getName());

		// Every tab is cast to ReflectedJPanel, so each panel added above must extend it or this
		// loop throws ClassCastException.
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
		{
			((ReflectedJPanel) tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
			tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}

		GuiUtils.addPiratGuiMouseListenerForReports(tabbedPane);

	}

	/**
	 * Do internal cleanup
	 */
	public void cleanup()
	{
	}

	/**
	 * Do the layout and add components to panel
	 */
	private void layoutPanel()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(0, 0, 0, 0);
		add(tabbedPane, gc);
	}

	/**
	 * Customize panel after dependency injection
	 */
	public void doStuff()
	{
		// buildTabs must run first: layoutPanel adds tabbedPane, which is null until then.
		buildTabs();
		layoutPanel();
	}

}
