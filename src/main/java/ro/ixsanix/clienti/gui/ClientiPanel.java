/*
 * Builds a tabbed client view from a PersFizica report and form and a PersJuridica report and
 * form, all sharing the single ClientLogic instance. Each form gets a SwitchToList callback that
 * brings its report tab forward. A double-click in the PersJuridica report loads the clicked
 * object into its form and selects that tab. doStuff must run before editPersFizica, since it
 * creates the form that method uses.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class ClientiPanel extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane tabbedPane = null;
	/**
	 * Kept as fields rather than locals so editPersFizica can reach the form after doStuff
	 * returns; both stay null until doStuff runs.
	 */
	private PersJuridicaAddEditPanel persJuridicaAddEditPanel;
	private PersFizicaAddEditPanel persFizicaAddEditPanel;

	@Override
	public void doStuff() {
		this.tabbedPane = new JTabbedPane();

		// client stuff
		ClientLogic clientLogic = ClientLogic.getInstance();
		persFizicaAddEditPanel = new PersFizicaAddEditPanel();
		persFizicaAddEditPanel.setLogic(clientLogic);
		final PersFizicaReport persFizicaReport = new PersFizicaReport();
		persFizicaReport.setMain(this);
		persFizicaReport.doStuff();		
		persFizicaAddEditPanel.setAction(new SwitchToList() {
			@Override
			public void doAction() {
				tabbedPane.setSelectedComponent(persFizicaReport);
			}
		});		
		this.tabbedPane.add("Persoane fizice", persFizicaReport);
		this.tabbedPane.add("Adaugare persoane fizice", persFizicaAddEditPanel);

		persJuridicaAddEditPanel = new PersJuridicaAddEditPanel();
		persJuridicaAddEditPanel.setLogic(clientLogic);

		final PersJuridicaReport persJuridicaReport = new PersJuridicaReport();
		// Both overloads do the same thing, so a double-click opens the clicked object in the form
		// whether or not sender and row data come with it.
		persJuridicaReport.setAction(new DoubleClicked() {

			public void doubleClicked(Object o,
					Object senderIdentity, int row) {
				persJuridicaAddEditPanel.setObjectToEdit(o);
				tabbedPane.setSelectedComponent(persJuridicaAddEditPanel);
			}

			@Override
			public void doubleClicked(Object o) {
				persJuridicaAddEditPanel.setObjectToEdit(o);
				tabbedPane.setSelectedComponent(persJuridicaAddEditPanel);
			}

		});
		persJuridicaReport.doStuff();
		persJuridicaAddEditPanel.setAction(new SwitchToList() {
			@Override
			public void doAction() {
				tabbedPane.setSelectedComponent(persJuridicaReport);
			}
		});

		this.tabbedPane.add(persJuridicaReport.getName(), persJuridicaReport);
		this.tabbedPane.add("Adaugare persoane juridice",
				persJuridicaAddEditPanel);

		// parul comun
		int tabCount = this.tabbedPane.getTabCount();		
		// Every tab component is cast to ReflectedJPanel, so any tab added above must be one or
		// this throws ClassCastException; each of the four receives the inherited
		// userLogInterface.
		for (int i = 0; i < tabCount; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) this.tabbedPane
					.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			this.tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
		
		ClientiPanel container = this;
		container.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		// A single cell with weight 1 and fill BOTH lets the tab pane take up the whole panel as
		// it resizes.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 0, 0, 0);
		container.add(container.tabbedPane, gbc);
	}

	/**
	 * Loads the given entry into the PersFizica form and switches to its tab; calling this before
	 * doStuff throws NullPointerException because the form field is still null.
	 */
	public void editPersFizica(PersFizicaViewEntry persFizicaViewEntryTemp) {
		persFizicaAddEditPanel.setObjectToEdit(persFizicaViewEntryTemp);
		tabbedPane.setSelectedComponent(persFizicaAddEditPanel);		
	}
	@Override
	public void cleanup() {


	}
}
