/*
 * List panel that shows the recipe of one product, with ingredient and quantity per row, loaded
 * from RestLogic for the given product and language. The constructor only stores the ids and the
 * RestLogic instance; doStuff calls the inherited display and then attaches
 * RecipeRowClickListener, which receives this panel. getChosenIngredient and
 * getChosenIngredientQuantity return package-visible fields, and chosenIngredient has no setter.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ShowRecipeDialog extends AbstractListPanel
{

    /**
     * With no setter, only code in this package assigns chosenIngredient.
     */
    int			chosenIngredient;
    private int	idProduct;
    private int	idLanguage;
    private RestLogic logic;
    /**
     * Stored by setDialog and kept package-visible.
     */
    JDialog		dialog;
    float chosenIngredientQuantity;

    public ShowRecipeDialog(int idProduct, int idLanguage)
    {
        super();
        this.idLanguage = idLanguage;
        this.idProduct = idProduct;
        logic = RestLogic.getInstance();
    }

    /**
     * @return the chosenIngredientQuantity
     */
    public float getChosenIngredientQuantity()
    {
        return chosenIngredientQuantity;
    }

    /**
     * @param chosenIngredientQuantity
     *            the chosenIngredientQuantity to set
     */
    public void setChosenIngredientQuantity(float chosenIngredientQuantity)
    {
        this.chosenIngredientQuantity = chosenIngredientQuantity;
    }

    /**
     * @return the chosenIngredient
     */
    public int getChosenIngredient()
    {
        return chosenIngredient;
    }

    /**
     * @param dialog
     *            the dialog to set
     */
    public void setDialog(JDialog dialog)
    {
        this.dialog = dialog;
    }

    public AbstractTM buildTableModel()
    {
        tm = new AbstractTM(buildColumns(), buildTypes(), new ShowRecipeTableModel(this));
        return tm;
    }

    public JPanel getBottomPanel()
    {
        return null;
    }

    public Vector buildData()
    {
        // Uses the product and language ids fixed at construction.
        return logic.getRecipesForProdusReteta(idProduct, idLanguage);
    }

    public String[] buildColumns()
    {
        return new String[] { "Ingredient", LangRoAll.cantitate };
    }

    public Class[] buildTypes()
    {
        return new Class[] { String.class, String.class };
    }

    public void doStuff()
    {
        display();

        // The row listener is attached only after display has run.
        table.addMouseListener(new RecipeRowClickListener(this));
    }

}
