/*
 * Builds the tabbed client screen: a list and an add/edit tab for natural persons, followed by the
 * same pair for legal entities. Each add/edit panel's SwitchToList action returns to its own list
 * tab. Double-clicking a legal-entity row loads it into the editor and switches to that tab.
 * editPersFizica does the same for natural persons, and the list receives this panel through
 * setMain. Once all tabs are added, each one gets the user log interface and a tab color, and then
 * the tabbed pane fills the panel.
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
	private JTabbedPane _tabbedPane = null;
	private PersJuridicaAddEditPanel juridicAddEdit; 
	private PersFizicaAddEditPanel fizicAddEdit;
	

	public void doStuff() {
		_tabbedPane = new JTabbedPane();
		ClientLogic logic = ClientLogic.getInstance();
		fizicAddEdit = new PersFizicaAddEditPanel();
		fizicAddEdit.setLogic(logic);
		final PersFizicaReport fizicList = new PersFizicaReport();
		fizicList.setMain(this);
		fizicList.doStuff();
		
		fizicAddEdit.setAction(new SwitchToList(){
			public void doAction() {
				_tabbedPane.setSelectedComponent(fizicList);
			}});
		
		_tabbedPane.add("Persoane fizice",fizicList);
		_tabbedPane.add("Adaugare persoane fizice",fizicAddEdit);
		
		juridicAddEdit = new PersJuridicaAddEditPanel();
		juridicAddEdit.setLogic(logic);
		final PersJuridicaReport persRep = new PersJuridicaReport();
		// Both double-click forms load the clicked object into the legal-entity editor and bring
		// that tab forward; the row index is ignored.
		persRep.setAction(new DoubleClicked(){

			public void doubleClicked(Object o) {
				juridicAddEdit.setObjectToEdit(o);
				_tabbedPane.setSelectedComponent(juridicAddEdit);
			}
			public void doubleClicked(Object object, Object objectAt, int selRow) {
				juridicAddEdit.setObjectToEdit(object);
				_tabbedPane.setSelectedComponent(juridicAddEdit);
			}});
		persRep.doStuff();
		juridicAddEdit.setAction(new SwitchToList(){
			public void doAction() {
				_tabbedPane.setSelectedComponent(persRep);
			}});
		_tabbedPane.add(persRep.getName(),persRep);
		_tabbedPane.add("Adaugare persoane juridice",juridicAddEdit);
		// Runs after every tab is added, so each panel receives the user log interface from this
		// one.
		int max = _tabbedPane.getTabCount();
		for (int i=0; i<max; i++){
			ReflectedJPanel panel = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
		
		display();

	}
	
	/**
	 * Relies on fizicAddEdit, which exists only after doStuff has run.
	 */
	public void editPersFizica(PersFizicaViewEntry toedit){
		fizicAddEdit.setObjectToEdit(toedit);
		_tabbedPane.setSelectedComponent(fizicAddEdit);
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
