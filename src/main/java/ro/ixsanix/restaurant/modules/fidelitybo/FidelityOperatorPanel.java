/*
 * Builds the fidelity back-office screen as one tabbed pane that fills the panel, with tabs for
 * the client list, client editor, client sheet, card association, summary, events, points report
 * and orders report. Each tab panel is created and set up with its own doStuff before it is added.
 * The list and editor tabs are wired together: a double-clicked client opens in the editor, and
 * the editor can send the user back to the list. Once all tabs exist, each one receives this
 * panel's userLogInterface and the level-two tab colour.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.gui.CentralizatorClientiReport;
import ro.ixsanix.clienti.gui.FisaClientReport;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaReport;
import ro.ixsanix.promo.gui.PromotiiClientiList;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class FidelityOperatorPanel extends ReflectedJPanel implements
		CleanupRequired {

	private JTabbedPane _tabbedPane;
	
	/**
	 * Entry point that builds the whole UI. userLogInterface must already be set, because init
	 * copies its current value into every tab.
	 */
	public void doStuff() {
		init();
	}

	private void init() {
		setLayout(new GridBagLayout());

		_tabbedPane = new JTabbedPane();
		final PersFizicaReport persFizicaReport=new PersFizicaReport();
		persFizicaReport.doStuff();
		_tabbedPane.add(persFizicaReport, "Lista clienti");
		
		final PersFizicaAddEditPanel persFizicaAddEditPanel=new PersFizicaAddEditPanel();
		persFizicaAddEditPanel.doStuff();
		_tabbedPane.add(persFizicaAddEditPanel, "Adaugare client");
		
		// Only the one-argument double-click form reacts. It loads the clicked row into the editor
		// and brings the editor tab forward.
		persFizicaReport.setAction(new DoubleClicked() {
			public void doubleClicked(Object o) {
				persFizicaAddEditPanel.setObjectToEdit(o);
				_tabbedPane.setSelectedComponent(persFizicaAddEditPanel);
			}

			public void doubleClicked(Object o, Object entry, int selRow) {
			}
		});
		
		persFizicaAddEditPanel.setAction(new SwitchToList() {
			@Override
			public void doAction() {
				_tabbedPane.setSelectedComponent(persFizicaReport);
			}
		});
		

		FisaClientReport fisaClientReport = new FisaClientReport();
		fisaClientReport.doStuff();
		_tabbedPane.add(fisaClientReport, "Fisa client");

		PromotiiClientiList promotiiClientiList = new PromotiiClientiList();
		promotiiClientiList.doStuff();
		_tabbedPane.add(promotiiClientiList, "Asociere carduri");

		CentralizatorClientiReport centralizatorClientiReport = new CentralizatorClientiReport();
		centralizatorClientiReport.doStuff();
		_tabbedPane.add(centralizatorClientiReport, "Centralizator");

		EvenimenteFidelityReport evenimenteFidelityReport = new EvenimenteFidelityReport();
		evenimenteFidelityReport.doStuff();
		_tabbedPane.add(evenimenteFidelityReport, "Evenimente");
		
		FidelityRaportPunctePanel raportPuncte = new FidelityRaportPunctePanel();
		raportPuncte.doStuff();
		_tabbedPane.add(raportPuncte, raportPuncte.getName());
		
		RaportComenziPanel raportComenziPanel = new RaportComenziPanel();
		raportComenziPanel.doStuff();
		_tabbedPane.add(raportComenziPanel, raportComenziPanel.getName());

		// Every tab component is cast to ReflectedJPanel, so any tab added above must extend it or
		// this loop throws ClassCastException.
		int max = _tabbedPane.getTabCount();
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane
					.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx=1;
		c.weighty=1;
		add(_tabbedPane, c);
	}

	public void cleanup() {
	}

}
