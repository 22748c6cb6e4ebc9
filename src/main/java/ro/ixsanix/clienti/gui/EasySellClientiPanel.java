/*
 * Builds a three-tab client view from a PersFizica list and its add/edit form, plus a PersJuridica
 * add/edit form, all working on the shared ClientLogic instance. The list and its form are wired
 * both ways: a double-click in the list opens the object in the form, and the form's SwitchToList
 * callback returns to the list.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class EasySellClientiPanel extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane tabbedPane = null;
	
	@Override
	public void doStuff() {	
		this.tabbedPane = new JTabbedPane();

		// client stuff
		ClientLogic clientLogic = ClientLogic.getInstance();
		// Declared final so the anonymous callbacks below can capture it.
		final PersFizicaAddEditPanel persFizicaAddEditPanel = new PersFizicaAddEditPanel();
		persFizicaAddEditPanel.setLogic(clientLogic);
		final PersFizicaListPanel persFizicaListPanel = new PersFizicaListPanel();
		persFizicaListPanel.setLogic(clientLogic);
		persFizicaListPanel.doStuff();
		// Keeps the list in step with the data: whenever ClientLogic reports a change, the table
		// is refreshed. The name string and the value 41 are passed to addListener as given.
		clientLogic.addListener(new EventListener() {
			
			public void dataChanged() {
				persFizicaListPanel.refreshTable();
			}
			
			public String getName() {				
				return "ClientiPanelPersFizica";
			}
		}, 41);
		persFizicaAddEditPanel.setAction(new SwitchToList() {
			@Override
			public void doAction() {
				tabbedPane.setSelectedComponent(persFizicaListPanel);
			}
		});
		persFizicaListPanel.setAction(new DoubleClicked() {

			// The overload that takes sender and row does nothing here, so only the one-argument
			// double-click opens the form.
			public void doubleClicked(Object o,
					Object senderIdentity, int row) {				
			}

			@Override
			public void doubleClicked(Object o) {
				persFizicaAddEditPanel.setObjectToEdit(o);
				tabbedPane.setSelectedComponent(persFizicaAddEditPanel);				
			}

		});

		this.tabbedPane.add("Clienti persoane fizice", persFizicaListPanel);
		this.tabbedPane.add("Adaugare persoane fizice", persFizicaAddEditPanel);

		PersJuridicaAddEditPanel persJuridicaAddEditPanel = new PersJuridicaAddEditPanel();
		persJuridicaAddEditPanel.setLogic(clientLogic);
		this.tabbedPane.add("Adaugare persoane juridice",
				persJuridicaAddEditPanel);

		// parul comun
		int tabCount = this.tabbedPane.getTabCount();
		// Every tab must be a ReflectedJPanel for this cast to hold. Unlike ClientiPanel, this
		// loop leaves the tab backgrounds at their defaults.
		for (int i = 0; i < tabCount; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) this.tabbedPane
					.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
		}

		EasySellClientiPanel container = this;
		container.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 0, 0, 0);
		container.add(container.tabbedPane, gbc);
	}

	@Override
	public void cleanup() {
	}
}
