/*
 * Builds one tabbed pane over the restaurant sections. It first adds a recipes list tab for every
 * section, then an add/edit tab for every section. doStuff must run once to build and lay out the
 * tabs. init pairs each list panel with the add panel at the same position, so choosing edit on a
 * list row switches to the matching add tab. cleanup releases the list panels' listeners.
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

/**
 * Tabbed panel holding, for each section, a products tab and an add product tab.
 *
 */
public class EasySellRetetarPanel extends ReflectedJPanel implements CleanupRequired{

	
	private JTabbedPane _tabbedPane = null;
	/**
	 * Filled in the iteration order of logic.getSectii(); entry i belongs with _recipesPanel[i].
	 */
	private RecipesPanel _productsPanel[] = null;
	private AddRecipePanel _recipesPanel[] = null;
	
	private RestLogic logic = RestLogic.getInstance();
	
	public EasySellRetetarPanel() {
		super();
	}


	private void init(){
		Collection sectii = logic.getSectii();
		/*
		 *  First add the product tabs for each section
		 */
		_tabbedPane = new JTabbedPane();
		int i = 0;
		_productsPanel = new RecipesPanel[sectii.size()];
		Iterator iterator = sectii.iterator();
		while(iterator.hasNext()){
			Sectie sectie = (Sectie)iterator.next();
			String name = sectie.getName();
			_productsPanel[i] = new  RecipesPanel(sectie);
			String denumire =  "Produse " + name;
			_tabbedPane.add(denumire,_productsPanel[i]);
			i++;
		}
		/*
		 * Now add the tabs for adding the actual product to sell
		 */
		i = 0;
		// Same length and iteration order as _productsPanel, which the pairing loop below relies
		// on.
		_recipesPanel = new AddRecipePanel[sectii.size()];
		iterator = sectii.iterator();
		while(iterator.hasNext()){
			Sectie sectie = (Sectie)iterator.next();
			_recipesPanel[i] = new AddRecipePanel(sectie);
			String denumire =  "Adauga produs " + sectie.getName();
			_tabbedPane.add(denumire,_recipesPanel[i]);
			i++;
		}
		/*
		 * For each RecipePanel set its AddRecipePanel and the tab panel
		 */
		int j = 0;
		iterator = sectii.iterator();
		// This iterator only counts the sections; j steps through both arrays together.
		while(iterator.hasNext()){
			iterator.next();
			_productsPanel[j].setAddRecipePanel(_recipesPanel[j]);
			_productsPanel[j].setParent(_tabbedPane);
			_recipesPanel[j].setParent(_tabbedPane);
			_recipesPanel[j].setRecipesPanel(_productsPanel[j]);
			j++;
		}

		// Each tab, whether list or add panel, is cast to ReflectedJPanel and handed the
		// userLogInterface.
		for(int k = 0;k < _tabbedPane.getTabCount();k++){
			ReflectedJPanel reflectedJPanel = (ReflectedJPanel)_tabbedPane.getComponentAt(k);
			reflectedJPanel.setUserLogInterface(userLogInterface);
		}
		
	}
	
	

	
	/**
	 * Needs doStuff to have run, since init creates _productsPanel; only the list panels have
	 * listeners to release.
	 */
	public void cleanup() {
		for(int i = 0; i < _productsPanel.length;i++){
			_productsPanel[i].cleanup();
		}
		
	}

	/**
	 *  Display all the components
	 */
	private void display(){

		// A single cell with weight 1 and BOTH fill lets the tabbed pane take the whole panel.
		this.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		this.add(_tabbedPane, gridBagConstraints);

	}

	/**
	 *  This here initializes all the necesary objects
	 */
	public void doStuff() {
		// init must come before display, because display adds the tabbed pane that init creates.
		init();
		display();
	}
	
 
}
