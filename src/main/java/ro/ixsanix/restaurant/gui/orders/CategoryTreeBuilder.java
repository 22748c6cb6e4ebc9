/*
 * Builds a Swing tree for picking products, with a hidden root, one child per category that has
 * products and one leaf per product under it. Categories are kept only when their section's name
 * is in the given list; a null or empty list keeps all of them. The node tree lives in static
 * fields, so builders created with equal section lists reuse it, and each build wraps it in a new
 * JTree. An expansion listener records the last expanded path and, when the config flag is on,
 * collapses it before another path opens. reload drops the shared tree so the next build reads
 * fresh data.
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

// class that builds a JTree out of the categories and products of the defined sections

public class CategoryTreeBuilder {
  /**
   * Static, so every builder shares one tree of categories, and build only fills it when it is
   * null or was built for a different list of section names.
   */
  private static DefaultMutableTreeNode rootNode;
  /**
   * Copy of the section list the shared root was built for, compared by build to decide whether to
   * rebuild.
   */
  private static Vector rootSectionNames;
  /**
   * Set by the expansion listener, so it is per builder even though the nodes are shared.
   */
  private TreePath lastExpandedPath;

  private JTree tree;
  private Font font;

  public CategoryTreeBuilder(Vector sectionNames) {
    this(sectionNames, null);
  }

  public CategoryTreeBuilder(Vector sectionNames, Font font) {
    this.font = font;
    build(sectionNames);
  }

  public JTree getTree() {
    return tree;
  }

  /**
   * Clearing rootNode forces a rebuild even when the section list is unchanged.
   */
  public void reload(Vector sectionNames) {
    rootNode = null;
    lastExpandedPath = null;
    tree = null;
    build(sectionNames);
  }

  private void build(Vector sectionNames) {
    if (rootNode == null || !sameSections(sectionNames, rootSectionNames)) {
      rootNode = new DefaultMutableTreeNode();
      addCategories(rootNode, sectionNames);
      // Stores a copy, so later changes to the caller's vector do not alter the comparison.
      rootSectionNames = sectionNames == null ? null : new Vector(sectionNames);
    }
    // A new JTree is made on every build, so trees from different builders show the same node
    // objects.
    tree = new JTree(rootNode);
    if (font != null) {
      tree.setFont(font);
    }
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setRootVisible(false);
    // One click on a category expands or collapses it.
    tree.setToggleClickCount(1);
    tree.setShowsRootHandles(false);
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
      }

      public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        boolean productTreeCollapse = VpConfig.getInstance().productTreeCollapse;

        // The previously expanded category is closed only when productTreeCollapse is set.
        if (lastExpandedPath != null && productTreeCollapse) {
          tree.collapsePath(lastExpandedPath);
        }

        lastExpandedPath = event.getPath();
        tree.scrollPathToVisible(event.getPath());

      }
    });
  }

  /**
   * Null and empty count as equal because both mean no filter; otherwise order matters, so [A, B]
   * against [B, A] is false and forces a rebuild.
   */
  private static boolean sameSections(Vector a, Vector b) {
    if (a == null || a.isEmpty()) {
      return b == null || b.isEmpty();
    }
    return a.equals(b);
  }

  private void addCategories(DefaultMutableTreeNode node, Vector sectionNames) {
    // Fetches categories with the argument -1 and walks them in the returned order.
    Vector categories = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(new Integer(-1));
    for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
      Categorie categorie = (Categorie) iterator.next();
      Sectie section = NomeclaturaLogic.getInstance().getSectieByCategoryId(categorie.getId());
      // A null or empty list skips the filter, so every category is considered.
      if (sectionNames != null && sectionNames.size() != 0) {
        if (!sectionNames.contains(section.getName())) {
          continue;
        }
      }
      DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(categorie);
      Collection products = NomeclaturaLogic.getInstance().getProductsForCategorie(categorie);
      for (Iterator iterator1 = products.iterator(); iterator1.hasNext();) {
        Product product = (Product) iterator1.next();
        categoryNode.add(new DefaultMutableTreeNode(product));
      }
      // A category with no products is left out of the tree.
      if (products.size() > 0) {
        node.add(categoryNode);
      }
    }
  }

}
