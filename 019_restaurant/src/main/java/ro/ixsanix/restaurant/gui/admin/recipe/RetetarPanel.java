/*
 * Builds the recipe admin screen as one tabbed pane with two tabs per section from
 * RestLogic.getSectii(): a recipe list and an add-recipe form. Each form is linked to its list
 * panel and the shared tabbed pane, then built with doStuff. Every tab gets the user log interface
 * and the level-two background colour. cleanup detaches the forms and then empties and unregisters
 * the lists, so doStuff must run before it.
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

public class RetetarPanel extends ReflectedJPanel implements CleanupRequired
{
	private JTabbedPane tabs = null;
	private RecipesPanel[] recipesPanels = null;
	private AddRecipePanel[] addRecipePanels = null;
	private RestLogic logic = RestLogic.getInstance();

	private void buildTabs()
	{
		Collection sectii = logic.getSectii();
		tabs = new JTabbedPane();

		int i = 0;
		recipesPanels = new RecipesPanel[ sectii.size() ];
		for( Iterator it = sectii.iterator(); it.hasNext(); )
		{
			Sectie crt = (Sectie)it.next();
			String name = crt.getName();
			recipesPanels[ i ] = new RecipesPanel( crt );
			// The section name is appended straight after the localized prefix, so the prefix has
			// to carry its own trailing space if one is wanted.
			tabs.add( LangRoAll.retete + name, recipesPanels[ i ] );
			++i;
		}

		i = 0;
		addRecipePanels = new AddRecipePanel[ sectii.size() ];
		for( Iterator it = sectii.iterator(); it.hasNext(); )
		{
			Sectie crt = (Sectie)it.next();
			addRecipePanels[ i ] = new AddRecipePanel( crt );
			tabs.add( LangRoAll.adaugaReteta + crt.getName(), addRecipePanels[ i ] );
			++i;
		}

		i = 0;
		for( Iterator it = sectii.iterator(); it.hasNext(); ++i )
		{
			it.next();
			recipesPanels[ i ].setAddPanel( addRecipePanels[ i ] );
			recipesPanels[ i ].setTabbedPane( tabs );
			addRecipePanels[ i ].setTabbedPane( tabs );
			addRecipePanels[ i ].setRecipesPanel( recipesPanels[ i ] );
			// The form is built only after its tabbed pane and recipes panel are set, so its own
			// setup can already use them.
			addRecipePanels[ i ].doStuff();
		}

		int totalTabs = tabs.getTabCount();
		for (i = 0; i < totalTabs; i++)
		{
			ReflectedJPanel panel = (ReflectedJPanel)tabs.getComponentAt( i );
			panel.setUserLogInterface( userLogInterface );
			// Tab colour is set per index, so it covers both the list tabs and the form tabs.
			tabs.setBackgroundAt( i, Constants.BO_TAB_LEVEL_TWO_COLOR );
		}
	}

	public void cleanup()
	{
		// Both arrays are null until doStuff runs, so calling cleanup earlier throws
		// NullPointerException. The forms are detached before the list panels are cleared.
		for (int i = 0; i < addRecipePanels.length; i++)
		{
			addRecipePanels[i].detach();
		}

		for (int i = 0; i < recipesPanels.length; i++)
		{
			RecipesPanel recipesPanel = recipesPanels[i];
			recipesPanel.clear();
		}

	}

	private void buildLayout()
	{
		setLayout( new GridBagLayout() );
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.insets = new Insets( 0, 0, 0, 0 );
		add( tabs, gridBagConstraints );
	}

	public void doStuff()
	{
		// Tabs must exist before buildLayout adds the tabbed pane to this panel.
		buildTabs();
		buildLayout();
	}
}
