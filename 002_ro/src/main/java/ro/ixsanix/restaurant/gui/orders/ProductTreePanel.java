/*
 * Builds a JTree of product categories, each holding its products, taken from NomeclaturaLogic and
 * optionally limited to categories whose section name is in a given list. The root is hidden, only
 * one node can be selected, and a single click toggles a category. A will-expand listener
 * remembers the last expanded path and, when the config asks for it, collapses that path so only
 * one category stays open. refreshProductList creates a new JTree, so callers must fetch
 * getProductTree again after a refresh.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Font;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;

/**
 * Clasa ce ne ajuta sa folosim cu usurinta un arbore in product tree panel
 */
public class ProductTreePanel {
  /**
   * Each instance keeps its own tree root. buildTree reuses it, and refreshProductList resets
   * it.
   */
  private DefaultMutableTreeNode rootNode;
  /**
   * The last expanded category path; it is null before the first expansion and after a refresh.
   */
  private TreePath expandedPath;
  private JTree tree;
  private Font font;

  public ProductTreePanel(Vector general) {
    this(general, null);
  }

  /**
   * The font is applied only inside buildTree, so it must be set before the tree is built.
   */
  public ProductTreePanel(Vector general, Font font) {
    this.font = font;
    buildTree(general);
  }

  public JTree getProductTree() {
    return tree;
  }

  /**
   * Clearing rootNode makes buildTree reload the categories instead of reusing the old nodes. A
   * JTree taken from the previous build keeps showing the old data.
   */
  public void refreshProductList(Vector general) {
    rootNode = null;
    expandedPath = null;
    tree = null;
    buildTree(general);
  }

  private void buildTree(Vector general) {
    // Categories are loaded only when this panel has no root yet.
    if (rootNode == null) {
      rootNode = new DefaultMutableTreeNode();
      addCategoryNodes(rootNode, general); // adauga categoriile in arbore
    }
    tree = new JTree(rootNode);
    if (font != null) {
      tree.setFont(font);
    }
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setRootVisible(false);
    // A click count of 1 makes a single click expand or collapse a category.
    tree.setToggleClickCount(1);
    tree.setShowsRootHandles(false);

    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent)
          throws ExpandVetoException {
      }

      public void treeWillExpand(TreeExpansionEvent treeExpansionEvent)
          throws ExpandVetoException {
        // The config is read on every expansion, so changing it takes effect without rebuilding
        // the tree.
        boolean collapse = VpConfig.getInstance().productTreeCollapse;
        if (expandedPath == null) {
        }
        else if (collapse) {
          // Expanding category B while A is open collapses A first when collapsing is enabled.
          tree.collapsePath(expandedPath);
        }

        // The path is recorded even when collapsing is off, so turning collapsing on later acts on
        // the latest expansion.
        expandedPath = treeExpansionEvent.getPath();
        tree.scrollPathToVisible(treeExpansionEvent.getPath());
      }
    });

  }

  /**
   * Categories are taken in natural order. A null or empty general list keeps every category;
   * otherwise a category is kept only if its section's name is in the list. For example, ["Bar"]
   * keeps only the categories whose section is named "Bar".
   */
  private void addCategoryNodes(DefaultMutableTreeNode root, Vector general) {
    NomeclaturaLogic logic = NomeclaturaLogic.getInstance();
    for (Iterator iterator2 = logic.getCategoriiNaturalOrder(-1).iterator(); iterator2
        .hasNext();) {
      Categorie cat = (Categorie) iterator2.next();
      Sectie sectie = logic.getSectieByCategoryId(cat.getId());
      if (general != null && general.size() != 0) {
        if (!general.contains(sectie.getName())) {
          continue;
        }
      }
      DefaultMutableTreeNode categoryNode2 = new DefaultMutableTreeNode(cat);
      Collection productsForCategorie = NomeclaturaLogic.getInstance()
          .getProductsForCategorie(cat);

      for (Iterator iterator3 = productsForCategorie.iterator(); iterator3
          .hasNext();) {
        Product prod = (Product) iterator3.next();
        categoryNode2.add(new DefaultMutableTreeNode(prod));
      }

      // Categories without products are left out of the tree.
      if (productsForCategorie.size() > 0) {
        root.add(categoryNode2);
      }
    }
  }

  /**
   * Stores the font for later builds only; the current tree keeps its font until
   * refreshProductList builds a new one.
   */
  public void setFont(Font font2) {
    font = font2;
  }
}
