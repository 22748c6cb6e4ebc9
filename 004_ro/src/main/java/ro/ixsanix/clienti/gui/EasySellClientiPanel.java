/*
 * Builds a client screen with a natural-person list, a natural-person add/edit tab and a
 * legal-entity add tab that has no list. A listener registered with ClientLogic refreshes the list
 * whenever client data changes. Double-clicking a row loads it into the editor and switches to
 * that tab, and the editor's SwitchToList action returns to the list. Each tab gets the user log
 * interface before the tabbed pane is laid out to fill the panel.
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
	private JTabbedPane _tabbedPane = null;
	

	public void doStuff() {
		_tabbedPane = new JTabbedPane();
		ClientLogic logic = ClientLogic.getInstance();
		PersFizicaAddEditPanel fizicAddEdit = new PersFizicaAddEditPanel();
		fizicAddEdit.setLogic(logic);
		final PersFizicaListPanel fizicList = new PersFizicaListPanel();
		fizicList.setLogic(logic);
		fizicList.doStuff();
		// The listener keeps the list in step with edits made from the add/edit tab.
		logic.addListener(new EventListener(){
			public void dataChanged() {
				fizicList.refreshTable();
			}

			public String getName() {
				return "ClientiPanelPersFizica";
			}}, 41);
		fizicAddEdit.setAction(new SwitchToList(){
			public void doAction() {
				_tabbedPane.setSelectedComponent(fizicList);
			}});
		fizicList.setAction(new DoubleClicked(){
			public void doubleClicked(Object o) {
				fizicAddEdit.setObjectToEdit(o);
				_tabbedPane.setSelectedComponent(fizicAddEdit);
			}
			// The three-argument double-click form does nothing here, so only the single-object
			// form opens the editor.
			public void doubleClicked(Object object, Object objectAt, int selRow) {}});
		_tabbedPane.add("Clienti persoane fizice",fizicList);
		_tabbedPane.add("Adaugare persoane fizice",fizicAddEdit);
		
		PersJuridicaAddEditPanel juridicAddEdit = new PersJuridicaAddEditPanel();
		juridicAddEdit.setLogic(logic);
		_tabbedPane.add("Adaugare persoane juridice",juridicAddEdit);
		// Runs after all three tabs are added so that each one receives userLogInterface.
		int max = _tabbedPane.getTabCount();
		for (int i=0; i<max; i++){
			ReflectedJPanel panel = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
		}
		
		display();

	}
	

	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);

		add(_tabbedPane, c);
	}

	public void cleanup() {
	}
	
	
}
