/*
 * Builds a tabbed pane with two tabs per section from RestLogic: first every section's
 * RecipesPanel, then every section's AddRecipePanel. Each pair is linked both ways and shares the
 * pane as parent. doStuff must run before cleanup, which only reaches the RecipesPanels.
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
import ro.ixsanix.utils.ReflectedJPanel;

public class EasySellRetetarPanel extends ReflectedJPanel implements CleanupRequired {

	private JTabbedPane _tabbedPane = null;

	private RecipesPanel [] _productsPanel = null;

	private AddRecipePanel [] _recipesPanel = null;
	
    private RestLogic logic = RestLogic.getInstance();
    
	private void init() {
		Collection categories = logic.getSectii();
		
		_tabbedPane = new JTabbedPane();
		
		int i = 0;

		// products panel
		_productsPanel = new RecipesPanel[categories.size()];
		for (Iterator iter = categories.iterator(); iter.hasNext();) {
			Sectie element = (Sectie) iter.next();
			String name = element.getName();
			_productsPanel[i] = new RecipesPanel(element);
			
			_tabbedPane.add("Produse " + name, _productsPanel[i]);
			i++;
		}

		// recipes panel
		i = 0;
		_recipesPanel = new AddRecipePanel[categories.size()];
		for (Iterator iter = categories.iterator(); iter.hasNext();) {
			Sectie sectie = (Sectie) iter.next();
			
			_recipesPanel[i] = new AddRecipePanel(sectie);
			_tabbedPane.add("Adauga produs " + sectie.getName(), _recipesPanel[i]);
			i++;
		}
		
		// linking the products panels with the
		// recipes panels
		i = 0;
		for(Iterator iter = categories.iterator(); iter.hasNext();) {
			iter.next();
			_productsPanel[i].setAddRecipePanel(_recipesPanel[i]);
			_productsPanel[i].setParent(_tabbedPane);
			_recipesPanel[i].setParent(_tabbedPane);
			_recipesPanel[i].setRecipesPanel(_productsPanel[i]);
			i++;

		}
		
		int max = _tabbedPane.getTabCount();
		for(int j=0;j<max;j++){
			// Every tab must be a ReflectedJPanel, or the cast fails; tabs receive whatever
			// userLogInterface holds when init runs.
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(j);
			panel.setUserLogInterface(userLogInterface);
		}
	}
	
	/**
	 * Both arrays are null until init, so calling this before doStuff throws NullPointerException.
	 */
	public void cleanup(){
		for(int i=0;i<_productsPanel.length;i++)
			_productsPanel[i].cleanup();
	}

	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// Full weights and BOTH fill in a single cell make the tabbed pane stretch over the whole
		// panel.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0,0,0,0);
		add(_tabbedPane, c);

	}

	public void doStuff() {
		init();
		display();
	}

}
