/*
 * Builds the clinic reports screen as a tabbed pane. Each report panel is created, its doStuff
 * runs, and it is added as a tab titled with its getName value. The corrections tab appears only
 * when the VpConfig flag is set. The notes and monetar tabs use the clinic subclasses, so their
 * first column carries company and employee data. After all tabs exist, every tab gets this
 * panel's userLogInterface and background color, and a report mouse listener from GuiUtils is
 * attached.
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.utils.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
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

public class ClinicaRapoartePanel extends ReflectedJPanel implements CleanupRequired {

	//==============================    atr    ===================================

	private JTabbedPane _tabbedPane = null;

	/**
	 * Fields are typed as the base report classes, so the clinic subclasses stored in them still
	 * fit; the other reports live only as locals.
	 */
	private SalesReport salesReport;
	private CorrectionsPanel correctionsPanel;
	private NoteReportPanel notePanel;
	private MonetarReportPanel monetarPanel;
	private AdaosReportPanel adaosPanel;
	private DocumenteReportPanel documentePanel;
	
	//=============================    logic    ==================================

	private void init() {
		_tabbedPane = new JTabbedPane();
		salesReport = new SalesReport();
		salesReport.doStuff();
		// A String passed as the second argument to JTabbedPane.add is used as the tab title.
		_tabbedPane.add(salesReport, salesReport.getName());
		
		// When this flag is false there is one tab fewer, and every later tab sits one index
		// earlier.
		if (VpConfig.getInstance().showCorrectionsPanel) {
			correctionsPanel = new CorrectionsPanel();
			correctionsPanel.doStuff();
			_tabbedPane.add(correctionsPanel, correctionsPanel.getName());
		}
		
		// The clinic subclass brings its own columns and first-column text into a field typed as
		// NoteReportPanel.
		notePanel = new ClinicaNoteRapoartePanel();
		notePanel.doStuff();		
		_tabbedPane.add(notePanel, notePanel.getName());

		ClientiIncasariReport clientiReport = new ClientiIncasariReport();
		clientiReport.doStuff();
		_tabbedPane.add(clientiReport, clientiReport.getName());
		
		monetarPanel = new ClinicaMonetarReportPanel();
		monetarPanel.doStuff();
		_tabbedPane.add(monetarPanel, monetarPanel.getName());

		adaosPanel = new AdaosReportPanel();
		adaosPanel.doStuff();
		_tabbedPane.add(adaosPanel, adaosPanel.getName());

		documentePanel = new DocumenteReportPanel();
		documentePanel.doStuff();
		_tabbedPane.add(documentePanel, documentePanel.getName());
		
		UserLogReport actiuniUtilizatori = new UserLogReport();		
		actiuniUtilizatori.doStuff();
		_tabbedPane.add(actiuniUtilizatori , actiuniUtilizatori.getName());
		
		BileteTrimitereReport bileteReport = new BileteTrimitereReport();
		bileteReport.doStuff();
		_tabbedPane.add(bileteReport, bileteReport.getName());
		
		ComisionMediciReport comisionReport = new ComisionMediciReport();
		comisionReport.doStuff();
		_tabbedPane.add(comisionReport, comisionReport.getName());
			
		ReflectedJPanel panel;
		int max = _tabbedPane.getTabCount();
		// Each panel's doStuff has already run when it receives userLogInterface here, and every
		// tab is cast to ReflectedJPanel.
		for(int i = 0; i < max; i++) {
			panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
		// Attached after the last tab is added, so the tabbed pane is complete when the listener
		// is installed.
		GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
	}

	//==========================   CleanupRequired   ===============================

	public void cleanup() {
		
	}

	//============================   display   ========================================

	private void display() {
		// One cell with full weights and BOTH fill makes the tabbed pane fill the panel.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1d;
		c.weighty = 1d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);
		
		add(_tabbedPane, c);
	}

	//	----------------------------------------------------------------------------

	public void doStuff() {
		// init must come first, since display adds the _tabbedPane that init creates.
		init();
		display();
	}
}
