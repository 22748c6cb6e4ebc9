/*
 * Builds a Swing tree of product categories, each with its products, for the order screen.
 * Categories come from the nomenclature logic in natural order and are kept only if their
 * section's name is in the given sectii list; a null or empty list keeps every category.
 * Categories with no products are left out. The tree hides its root, allows a single selection,
 * opens on one click and passes expansion events to ProductTreeExpandListener.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Font;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;

/**
 * Each panel keeps its own category tree, built from the sectii list it was given. Only
 * refreshProductList() forces a rebuild.
 */
public class ProductTreePanel {
    private DefaultMutableTreeNode rootNode = null;
    TreePath selectionPath;
    JTree tree;

    private Font font;


    public ProductTreePanel(Vector sectii) {
        this(sectii, null);
    }
    public ProductTreePanel(Vector sectii, Font font) {

        this.font = font;
        buildTree(sectii);
    }
    public JTree getProductTree(){
        return tree;
    }

    /**
     * Also drops the old JTree and selection, so callers must fetch the new tree with
     * getProductTree afterwards.
     */
    public void refreshProductList(Vector sectii){
        // Clearing the root makes buildTree reload the categories.
        rootNode = null; 
        selectionPath = null;
        tree = null;
        buildTree(sectii);
    }

    private void buildTree(Vector sectii) {

        // An existing root is reused, so without the reset in refreshProductList this only wraps
        // the same nodes in a new JTree.
        if(rootNode == null){
            rootNode = new DefaultMutableTreeNode(); //invisible, root
            addCategories(rootNode, sectii);
        }
        tree = new JTree(rootNode);
        if (font != null)
            tree.setFont(font);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setRootVisible(false);
        tree.setToggleClickCount(1);
        tree.setShowsRootHandles(false);

        tree.addTreeWillExpandListener(new ProductTreeExpandListener(this));
    }

    private void addCategories(DefaultMutableTreeNode top, Vector sectii) {
        Vector categorii = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(-1);
        for (Iterator iterator = categorii.iterator(); iterator.hasNext();) {
            Categorie categorie = (Categorie) iterator.next();
            Sectie baza = NomeclaturaLogic.getInstance().getSectieByCategoryId(categorie.getId());
            // Skips a category when a non-empty sectii list lacks its section's name; for example,
            // sectii holding only "Bar" keeps only the categories of the Bar section.
            if ((sectii != null) && (sectii.size() != 0) && (!sectii.contains(baza.getName())))
                continue;

            DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(categorie);
            Collection products = NomeclaturaLogic.getInstance().getProductsForCategorie(categorie);
            for(Product product: (Collection<Product>)products){
                DefaultMutableTreeNode prod =  new DefaultMutableTreeNode(product);
                categoryNode.add(prod);
            }
            if(products.size() > 0)
                top.add(categoryNode);
        }
    }



    /**
     * Affects only trees built afterwards; the current tree keeps its font.
     */
    public void setFont(Font font){
        this.font = font;
    }

}
