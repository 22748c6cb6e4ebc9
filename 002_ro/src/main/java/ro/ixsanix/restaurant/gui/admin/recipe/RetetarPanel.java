/*
 * Builds a tabbed admin panel with two tabs for each section returned by the RestLogic singleton:
 * a recipe list tab and an add-recipe tab, both tied to that section. doStuff must run first: init
 * creates and cross-links the panels, and display then places the tab pane so it fills this panel.
 * cleanup forwards to every panel that init created and needs both arrays to exist, so it belongs
 * after doStuff.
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

    private JTabbedPane _tabbedPane = null;
    private RecipesPanel[] _productsPanel = null;
    private AddRecipePanel[] _recipesPanel = null;
    private RestLogic logic = RestLogic.getInstance();

    private void init() {
        Collection sectii = logic.getSectii();
        _tabbedPane = new JTabbedPane();

        // All list tabs are added before any add tab, so with three sections tabs 0 to 2 hold the
        // recipe lists and tabs 3 to 5 hold the add forms.
        int i = 0;
        _productsPanel = new RecipesPanel[sectii.size()];
        for (Iterator iter = sectii.iterator(); iter.hasNext(); ) {
            Sectie sectie = (Sectie) iter.next();
            String sectName = sectie.getName();
            _productsPanel[i] = new RecipesPanel(sectie);
            _tabbedPane.add(LangRoAll.retete + sectName, _productsPanel[i]);
            i++;
        }
        i = 0;
        _recipesPanel = new AddRecipePanel[sectii.size()];
        for (Iterator iter = sectii.iterator(); iter.hasNext(); ) {
            Sectie sectie = (Sectie) iter.next();
            _recipesPanel[i] = new AddRecipePanel(sectie);
            _tabbedPane.add(LangRoAll.adaugaReteta + sectie.getName(), _recipesPanel[i]);
            i++;
        }
        // Index i pairs the list panel and the add panel of the same section, which relies on the
        // collection iterating in the same order on every pass. The links and the doStuff call
        // come after both arrays are full, so each panel's partner already exists.
        i = 0;
        for (Iterator iter = sectii.iterator(); iter.hasNext(); ) {
            iter.next();
            _productsPanel[i].setAddRecipePanel(_recipesPanel[i]);
            _productsPanel[i].setParent(_tabbedPane);
            _recipesPanel[i].setParent(_tabbedPane);
            _recipesPanel[i].setRecipesPanel(_productsPanel[i]);
            _recipesPanel[i].doStuff();
            i++;
        }

        // Every tab of either kind gets this panel's userLogInterface and the second-level tab
        // colour. The cast requires each tab component to be a ReflectedJPanel.
        int ii = _tabbedPane.getTabCount();
        for (int j = 0; j < ii; j++) {
            ((ReflectedJPanel) _tabbedPane.getComponentAt(j)).setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(j, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }


    public void cleanup() {
        for (int i = 0; i < _recipesPanel.length; i++) {
            _recipesPanel[i].cleanup();
        }
        for (int i = 0; i < _productsPanel.length; i++) {
            _productsPanel[i].cleanup();
        }
    }
    private void display() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;
        gc.insets = new Insets(0, 0, 0, 0);

        this.add(_tabbedPane, gc);
    }

    public void doStuff() {
        init();
        display();
    }
}
