/*
 * Builds a JTree of product categories and their products, limited to the allowed sections, with
 * the root hidden and one click opening a category. The category nodes live in a static root
 * shared by every instance. A later panel reuses an existing tree, and only refreshProductList
 * discards it and rebuilds from the catalogue. A will-expand listener can fold the previously
 * opened category, depending on configuration.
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

public class ProductTreePanel
{
    /**
     * Static, so it outlives instances. buildProductList fills it only while it is null, and then
     * ignores the allowedSectii it receives.
     */
    private static DefaultMutableTreeNode _rootNode;
    /**
     * Path of the last expanded category, used to collapse it when another one opens.
     */
    private TreePath oldPath;
    private JTree _productsList;
    private Font font;

    public ProductTreePanel(Vector allowedSectii)
    {
        this(allowedSectii, null);
    }

    public ProductTreePanel(Vector allowedSectii, Font font)
    {
        this.font = font;
        buildProductList(allowedSectii);
    }

    public JTree getProductTree()
    {
        return _productsList;
    }

    /**
     * Clears the shared root and the current tree, then builds a new JTree. Components holding the
     * old tree from getProductTree must fetch the new one.
     */
    public void refreshProductList(Vector allowedSectii)
    {
        _rootNode = null;
        oldPath = null;
        _productsList = null;
        buildProductList(allowedSectii);
    }

    private void buildProductList(Vector allowedSectii)
    {
        if (_rootNode == null)
        {
            _rootNode = new DefaultMutableTreeNode();
            addNodes(_rootNode, allowedSectii);
        }
        // A new JTree is made on each build, even when the root is reused, so the font and
        // listener below apply to this tree only.
        _productsList = new JTree(_rootNode);

        if (font != null)
        {
            _productsList.setFont(font);
        }

        _productsList.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        _productsList.setRootVisible(false);
        // One click toggles a category open or closed.
        _productsList.setToggleClickCount(1);
        _productsList.setShowsRootHandles(false);
        _productsList.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillCollapse(TreeExpansionEvent event)
                    throws ExpandVetoException
            {
            }

            public void treeWillExpand(TreeExpansionEvent event)
                    throws ExpandVetoException
            {
                // With productTreeCollapse on, the previously expanded path is collapsed first, so
                // opening B after A closes A. The new path is remembered either way and scrolled
                // into view.
                boolean collapse = VpConfig.getInstance().productTreeCollapse;
                if (oldPath != null && collapse)
                    _productsList.collapsePath(oldPath);
                oldPath = event.getPath();
                _productsList.scrollPathToVisible(event.getPath());
            }
        });
    }

    private void addNodes(DefaultMutableTreeNode rootTableNode,
                          Vector allowedSectii)
    {
        // Categories under parent id -1 are read in natural order from NomeclaturaLogic.
        Collection subcat = NomeclaturaLogic.getInstance()
                .getCategoriiNaturalOrder(Integer.valueOf(-1));
        Iterator iter = subcat.iterator();
        while (iter.hasNext())
        {
            Categorie sc = (Categorie) iter.next();
            Sectie sectie = NomeclaturaLogic.getInstance()
                    .getSectieByCategoryId(sc.getId());
            // A null or empty allowedSectii lets every category through. Otherwise the category's
            // section name must be in the vector; for example, allowing only "Bar" skips
            // categories of every other section.
            if (allowedSectii != null
                    && !(allowedSectii.size() == 0 || (allowedSectii
                    .contains(sectie.getName()))))
            {
                continue;
            }
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(sc);
            Collection products = NomeclaturaLogic.getInstance()
                    .getProductsForCategorie(sc);
            Iterator iterator = products.iterator();
            while (iterator.hasNext())
            {
                Product p = (Product) iterator.next();
                DefaultMutableTreeNode dp = new DefaultMutableTreeNode(p);
                node.add(dp);
            }
            // Categories with no products are left out of the tree.
            if (products.size() > 0)
            {
                rootTableNode.add(node);
            }
        }
    }

    /**
     * Only stores the font. It takes effect on the next build, not on the existing tree.
     */
    public void setFont(Font font)
    {
        this.font = font;
    }
}
