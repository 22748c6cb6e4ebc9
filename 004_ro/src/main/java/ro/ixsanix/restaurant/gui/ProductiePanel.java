/*
 * Pairs a production entry form with a production report as two tabs, so a report row can be sent
 * back to the form for editing. doStuff must run once. init builds both panels, adds them as tabs,
 * installs the report's double-click action and the form's SwitchToList action, and gives each tab
 * the user log interface. display then makes the tabbed pane fill the panel.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class ProductiePanel extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane _tabbedPane = null;

	private AddProductiePanel addProductie;

	private RaportProductiePanel raportProductie;

	public ProductiePanel() {
	}

	/**
	 * addProductie is created in init, so cleanup before doStuff would dereference null.
	 */
	public void cleanup() {
		addProductie.cleanup();
	}

	private void init() {
		_tabbedPane = new JTabbedPane();

		addProductie = new AddProductiePanel();
		addProductie.doStuff();
		// This add(component, constraint) form uses the String constraint as the tab title.
		_tabbedPane.add(addProductie, "Adauga productie");

		raportProductie = new RaportProductiePanel();
		raportProductie.doStuff();
		_tabbedPane.add(raportProductie, raportProductie.getName());

		// Chosen report entry is loaded into the form, and the form's tab is brought to the front.
		// The report reads this action only when a click happens, so attaching it after its
		// doStuff works.
		raportProductie.setAction(new DoubleClicked() {

			public void doubleClicked(Object o) {
				addProductie.setProductieToEdit((RaportProductieEntry) o);
				_tabbedPane.setSelectedComponent(addProductie);
			}

			public void doubleClicked(Object context, Object o, int selRow) {
			}
		});

		addProductie.setAction(new SwitchToList() {
			public void doAction() {
				_tabbedPane.setSelectedComponent(addProductie);
			}
		});

		// As in the other tab containers, each tab must be a ReflectedJPanel and receives the
		// current userLogInterface reference.
		int max = _tabbedPane.getTabCount();
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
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
