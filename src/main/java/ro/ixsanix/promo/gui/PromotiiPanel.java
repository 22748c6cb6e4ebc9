/*
 * Shows promotions in two tabs: a list tab and an edit tab. Double-clicking a row in the list
 * loads that promotion into the edit tab and selects it, and the edit tab's switch-back action
 * selects the list again. doStuff must come first: it fetches the shared NomeclaturaLogic before
 * init passes it to the edit panel, then lays out the tabs and attaches the list's mouse handling.
 * cleanup forwards to both child panels.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class PromotiiPanel extends ReflectedJPanel implements CleanupRequired {

	private JTabbedPane _tabbedPane = null;
	private PromotionsPanel _promotionsPanel = null;
	private EditPromotionPanel _editPromotionPanel = null;

	private NomeclaturaLogic logic;

	@Override
	public void doStuff() {
		// Must be assigned before init runs, because init hands this field to the
		// EditPromotionPanel constructor.
		logic = NomeclaturaLogic.getInstance();
		this.init();
		this.display();

		// Runs after init has given the list its double-click action, so a double-click always
		// finds an action to call.
		_promotionsPanel.doStuff();
	}

	private void init() {
		_tabbedPane = new JTabbedPane();

		_promotionsPanel = new PromotionsPanel();
		_tabbedPane.add("Promotii", _promotionsPanel);

		_editPromotionPanel = new EditPromotionPanel(null, logic);
		_tabbedPane.add("Adauga Promotie", _editPromotionPanel);

		_promotionsPanel.setAction(new DoubleClicked() {

			@Override
			public void doubleClicked(Object objectAt) {
				// The cast relies on the list rows being Promotion objects, which PromotionsPanel
				// takes from PromotionLogic.getPromotions.
				_editPromotionPanel.setPromotionToEdit((Promotion) objectAt);
				_tabbedPane.setSelectedComponent(_editPromotionPanel);
			}

			@Override
			public void doubleClicked(Object objectAt, Object entry, int selRow) {
			}

		});

		_editPromotionPanel.setAction(new SwitchToList() {

			@Override
			public void doAction() {
				_tabbedPane.setSelectedComponent(_promotionsPanel);
			}

		});

		// Each tab component is cast to ReflectedJPanel, so every tab added in init must be one.
		// Each tab gets the inherited userLogInterface and the level-two tab color.
		int max = _tabbedPane.getTabCount();
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
	}

	public void cleanup() {
		_promotionsPanel.cleanup();
		_editPromotionPanel.cleanup();
	}

	private void display() {
		this.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0f;
		c.weighty = 1.0f;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);

		// The single cell has weight 1 and BOTH fill, so the tabs take all the space of this
		// panel.
		add(_tabbedPane, c);
	}
}
