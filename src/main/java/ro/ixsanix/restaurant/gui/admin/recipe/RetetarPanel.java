/*
 * Builds a recipe screen as a tabbed pane with two tabs for each section that the logic returns.
 * All recipe-list tabs come first, then all add-recipe tabs, each group in the collection's
 * iteration order. The i-th RecipesPanel and the i-th AddRecipePanel belong to the same section.
 * They are linked to each other and to the shared tabbed pane before the add panel's doStuff runs.
 * doStuff must run before cleanup, because cleanup walks the arrays that init fills.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTabbedPane;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetetarPanel extends ReflectedJPanel implements CleanupRequired {

//==============================    atr    ===================================

	private JTabbedPane _tabbedPane = null;
	/**
	 * Indexed in step with _recipesPanel, so one index names the same section in both arrays.
	 */
	private RecipesPanel[] _productsPanel = null;
	private AddRecipePanel[] _recipesPanel = null;
	private RestLogic logic = RestLogic.getInstance(); 

//=============================    logic    ==================================
	private void init() {
		
		//Sectii
		Collection categories = logic.getSectii();
		
		_tabbedPane = new JTabbedPane();
		int i = 0;
		// The three loops each iterate the same collection, so index i matches the same section
		// only if every iteration yields the same order.
		_productsPanel = new RecipesPanel[categories.size()];
		for(Iterator iter = categories.iterator(); iter.hasNext();) {
			Sectie element = (Sectie) iter.next();
			String name = element.getName();
			 _productsPanel[i] = new RecipesPanel(element);
            _tabbedPane.add(LangRoAll.retete + name, _productsPanel[i]);
            i++;
		}
		// The add tabs follow all list tabs; with sections A and B the tab order is list A, list
		// B, add A, add B.
		i = 0;
		_recipesPanel = new AddRecipePanel[categories.size()];
		for(Iterator iter = categories.iterator(); iter.hasNext();) {
			Sectie sectie = (Sectie) iter.next();
			_recipesPanel[i] = new AddRecipePanel(sectie);
			_tabbedPane.add(LangRoAll.adaugaReteta + sectie.getName(), _recipesPanel[i]);
			i++;
		}
		i = 0;
		// The iterator only counts sections here; linking waits until both arrays are full because
		// each panel needs its partner.
		for(Iterator iter = categories.iterator(); iter.hasNext();) {
			iter.next();
			_productsPanel[i].setAddRecipePanel(_recipesPanel[i]);
			_productsPanel[i].setParent(_tabbedPane);
			_recipesPanel[i].setParent(_tabbedPane);
			_recipesPanel[i].setRecipesPanel(_productsPanel[i]);
			// Runs after the partner and parent links are set, so the add panel is built with its
			// links already in place.
			_recipesPanel[i].doStuff();
			i++;
		}
		
		ReflectedJPanel panel;
        int max = _tabbedPane.getTabCount();
        for (int j = 0; j < max; j++) {
            // Every tab, of either kind, is cast to ReflectedJPanel and receives this panel's
            // userLogInterface.
            panel = (ReflectedJPanel) _tabbedPane.getComponentAt(j);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(j, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
	}

	//==========================   CleanupRequired   ===============================

    public void cleanup() {
        // A call before doStuff hits null arrays and throws NullPointerException.
        for (int i = 0; i < _recipesPanel.length; i++) {
            _recipesPanel[i].cleanup();
        }
        for (int i = 0; i < _productsPanel.length; i++) {
            _productsPanel[i].cleanup();
        }
    }

//============================   display   ========================================

	private void display() {
        // One cell with full weights and BOTH fill lets the tabbed pane take the whole panel.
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
        init();
        display();
    }

}
