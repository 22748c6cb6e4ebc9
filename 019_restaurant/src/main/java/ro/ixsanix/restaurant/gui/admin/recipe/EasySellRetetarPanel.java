/*
 * Builds the product admin screen as one tabbed pane with two tabs per section from
 * RestLogic.getSectii(): a product list and an add-product form. Each list panel is paired with
 * the form at the same position, and every tab gets the same tabbed pane and user log interface.
 * doStuff must run first, because cleanup walks the list panels it creates. Every tab is shown
 * under the product wording, and the add panels are wired but not built here.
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

public class EasySellRetetarPanel extends ReflectedJPanel implements CleanupRequired
{
	private JTabbedPane tabs = null;
	private RecipesPanel[] recipesPanels = null;
	private AddRecipePanel[] addRecipePanels = null;
	private RestLogic logic = RestLogic.getInstance();

	private void buildTabs()
	{
		Collection sectii = logic.getSectii();
		tabs = new JTabbedPane();

		// The index i relies on getSectii() giving the same order on each of the three passes.
		// That order is what pairs recipesPanels[i] with addRecipePanels[i].
		int i = 0;
		recipesPanels = new RecipesPanel[ sectii.size() ];
		for( Iterator it = sectii.iterator(); it.hasNext(); )
		{
			Sectie crt = (Sectie)it.next();
			String name = crt.getName();
			recipesPanels[ i ] = new RecipesPanel( crt );
			// All list tabs are added first and all add tabs after them, so the tab order is list
			// 1..n and then add 1..n.
			tabs.add( "Produse " + name, recipesPanels[ i ] );
			++i;
		}

		i = 0;
		addRecipePanels = new AddRecipePanel[ sectii.size() ];
		for( Iterator it = sectii.iterator(); it.hasNext(); )
		{
			Sectie crt = (Sectie)it.next();
			addRecipePanels[ i ] = new AddRecipePanel( crt );
			tabs.add( "Adauga produs " + crt.getName(), addRecipePanels[ i ] );
			++i;
		}

		i = 0;
		// it.next() only advances the iterator, so this pass runs exactly sectii.size() times. It
		// links each list panel and form in both directions.
		for( Iterator it = sectii.iterator(); it.hasNext(); ++i )
		{
			it.next();
			recipesPanels[ i ].setAddPanel( addRecipePanels[ i ] );
			recipesPanels[ i ].setTabbedPane( tabs );
			addRecipePanels[ i ].setTabbedPane( tabs );
			addRecipePanels[ i ].setRecipesPanel( recipesPanels[ i ] );
		}

		int totalTabs = tabs.getTabCount();
		for (i = 0; i < totalTabs; i++)
		{
			// The cast needs every tab component to be a ReflectedJPanel, otherwise it throws
			// ClassCastException.
			ReflectedJPanel panel = (ReflectedJPanel)tabs.getComponentAt( i );
			panel.setUserLogInterface( userLogInterface );
		}
	}

	public void cleanup()
	{
		// recipesPanels is null until doStuff has run, so cleanup before it throws
		// NullPointerException. Each clear() unregisters that panel's RestLogic listener and
		// empties its table.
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
		// Tabs must exist before buildLayout adds them to this panel.
		buildTabs();
		buildLayout();
	}
}
