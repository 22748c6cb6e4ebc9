/*
 * Tabbed container that pairs the edit panel with the festive report and wires navigation between
 * them. A double click in the report selects the edit tab, and the edit panel's back button
 * selects the report tab. Nothing is built until doStuff runs init and then display; display must
 * come second because _tabbedPane is null before init. Each tab then receives this panel's
 * userLogInterface.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class FestivePanel extends ReflectedJPanel implements CleanupRequired{
	private JTabbedPane _tabbedPane = null;
	private FestiveEditPanel editPanel;
	private FestiveReport festiveReport;
	
	public void cleanup() {}
	
	private void init() {

		_tabbedPane = new JTabbedPane();

		editPanel = new FestiveEditPanel();
		_tabbedPane.add(editPanel, "Adauga/Modifica");
		
		festiveReport = new FestiveReport();
		festiveReport.setAction(new DoubleClicked() {
			// The double-clicked param is not used here; only the selected tab changes.
			public void doubleClicked(Object param) {
				_tabbedPane.setSelectedComponent(editPanel);
			}

			public void doubleClicked(Object o, Object o1, int i) {
			}
		});
				
		editPanel.setAction(new SwitchToList() {
			public void doAction() {
				_tabbedPane.setSelectedComponent(festiveReport);				
			}			
		});
		
		festiveReport.doStuff();
		
		_tabbedPane.add(festiveReport, festiveReport.getName());
		
		int c = _tabbedPane.getTabCount();
		for (int i = 0; i < c; i++) {
			((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
		}
	}
	
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;	
		c.insets = new Insets(0, 0, 0, 0);
		add(_tabbedPane, c);
	}

	public void doStuff() {
		init();
		display();
	}	
	
}
