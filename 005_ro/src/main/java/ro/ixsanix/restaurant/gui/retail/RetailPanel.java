/*
 * Retail sale screen for one order. The top row holds a barcode finder and a client and details
 * area; below them a category tree of products sits beside a RetailTable that holds the order
 * lines. Products reach the table through addProduct, either from a barcode scan or from a double
 * click on a tree leaf, and both paths are skipped once the order is at payment. The tree's root
 * is static, so it is built once from sections, categories and products and then shared by later
 * panels. Closing the sale asks the parent RetailMain to remove this panel.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailPanel extends JPanel implements CleanupRequired {

    private Order order;
    private JTree _productsList;
    /**
     * Last expanded tree path, collapsed when another node expands so only one category stays
     * open.
     */
    private TreePath oldPath;
    private RestLogic logic;
    /**
     * Shared by all instances and filled only on first use; nothing in this class rebuilds it
     * afterwards.
     */
    private static DefaultMutableTreeNode _rootNode;
    private JTextArea detaliiTextArea;
    private RetailTable rt;
    private Table t;
    private RetailMain parent;

    public RetailPanel(RetailMain parent, Order o, RestLogic logic, Table t) {
        this.order = o;
        this.logic = logic;
        this.t = t;
        this.parent = parent;
        display();
    }

    private JPanel getDetaliiPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;

        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        c.fill = GridBagConstraints.BOTH;
        // Both listeners refill this combo with the sorted client list; they register under the
        // codes 41 and 42 with different names but do the same work.
        final JComboBox clienti = new JComboBox();
        ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
            }

            public String getName() {
                return "RetailPanel_clientiCombo_PF";
            }
        }, 41);

        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
            }

            public String getName() {
                return "RetailPanel_clientiCombo_PJ";
            }
        }, 42);

        result.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        result.add(clienti, c);
        c.gridy++;
        c.gridx = 0;

        result.add(new JLabel(LangRoAll.detalii), c);
        c.gridx++;

        detaliiTextArea = new JTextArea(3, 20);
        // Starts with the order's stored details; getDetalii later reads back whatever the user
        // typed.
        detaliiTextArea.setText(order.getDetalii());
        result.add(detaliiTextArea, c);
        return result;
    }

    private JPanel getTreePanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;

        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        c.fill = GridBagConstraints.BOTH;

        buildProductList();
        result.add(new JScrollPane(_productsList), c);
        return result;
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;

        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        c.fill = GridBagConstraints.BOTH;

        // A scanned product is added with quantity 1 at the looked-up price, but only when a
        // product was found and the order is not yet at payment.
        JPanel bcrPanel = new BcrProductFinder(new ProductFoundInterface() {
            public void foundProduct(Product product, double price) {
                if (product != null) {
                    if (!order.isLaPlata()) {
                        addProduct(product, 1, price);
                    }
                }
            }
        });
        add(bcrPanel, c);

        c.gridx++;

        JPanel detaliiPanel = getDetaliiPanel();
        add(detaliiPanel, c);

        // Only the second row grows vertically, so the tree and the table take any extra height.
        c.weighty = 1;

        c.gridy++;
        c.gridx = 0;

        JPanel treePanel = getTreePanel();
        add(treePanel, c);

        c.gridx++;
        // addProduct relies on rt being set here, so products can be added only after display has
        // run this far.
        rt = new RetailTable(logic, order, t, this);
        rt.doStuff();
        add(rt, c);
    }

    public void cleanup() {
    }

    /**
     * Returns the order id as text, overriding the component name.
     */
    public String getName() {
        return order.getId() + "";
    }

    /**
     * Builds a two-level tree in which each section's categories, in natural order, become nodes
     * with their products as leaves. Sections get no node of their own, and a category with no
     * products is left out.
     */
    private void addNodes(DefaultMutableTreeNode rootTableNode) {
        Collection categories = NomeclaturaLogic.getInstance().getAllSectii();
        Iterator sectiiIter = categories.iterator();
        while (sectiiIter.hasNext()) {
            Sectie cat = (Sectie) sectiiIter.next();
            Collection subcat = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(cat.getId()));
            Iterator subcatIter = subcat.iterator();
            while (subcatIter.hasNext()) {
                Categorie sc = (Categorie) subcatIter.next();
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(sc);
                Collection products = NomeclaturaLogic.getInstance().getProductsForCategorie(sc);
                Iterator productIter = products.iterator();
                while (productIter.hasNext()) {
                    Product p = (Product) productIter.next();
                    DefaultMutableTreeNode dp = new DefaultMutableTreeNode(p);
                    node.add(dp);
                }
                if (products.size() > 0) {
                    rootTableNode.add(node);
                }
            }
        }
    }

    /**
     * Only the first panel fills the static root; every call still creates a new JTree with its
     * own listeners over that shared root.
     */
    private void buildProductList() {
        // create the root node
        if (_rootNode == null) {
            _rootNode = new DefaultMutableTreeNode();
            addNodes(_rootNode);
        }

        //create the tree by passing in the root node
        _productsList = new JTree(_rootNode);
        _productsList.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _productsList.setRootVisible(false);
        // A single click toggles a category open or closed.
        _productsList.setToggleClickCount(1);
        _productsList.setShowsRootHandles(false);

        _productsList.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            }

            // Collapses the previously expanded path before this one opens and scrolls the new
            // path into view.
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
                if (oldPath != null) {
                    _productsList.collapsePath(oldPath);
                }
                oldPath = event.getPath();
                _productsList.scrollPathToVisible(event.getPath());
            }
        });

        _productsList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicks do nothing once the order is at payment; a null order also passes this
                // check.
                if (order == null || !order.isLaPlata()) {
                    JTree originator = (JTree) e.getComponent();

                    int selRow = originator.getRowForLocation(e.getX(), e.getY());
                    TreePath selPath = originator.getPathForRow(selRow);
                    // -1 means the click hit no row, and selPath is used only after this check.
                    if (selRow != -1) {
                        DefaultMutableTreeNode lastSelectedNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                        if (lastSelectedNode.isLeaf()) {
                            int clickCount = e.getClickCount();
                            // Adds once per pair of clicks on a product leaf: click counts 2 and 4
                            // add, 1 and 3 do not, so a quick triple click yields one item.
                            if (clickCount >= 2 && (clickCount % 2 == 0)) {
                                Product p = (Product) lastSelectedNode.getUserObject();
                                double price = logic.getPriceForProductCommit(p.getId());
                                addProduct(p, 1, price);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes fixed empty text arguments and -1 to RetailTable.addProduct along with the quantity
     * and price.
     */
    private void addProduct(Product produsCurent, double cantitateNoua, double price) {
        rt.addProduct(produsCurent, cantitateNoua, "", -1, "", price);
    }

    /**
     * Asks the parent RetailMain to remove this panel; the order itself is not changed here.
     */
    public void inchideComanda() {
        parent.removeRetailPanel(this);
    }

    public String getDetalii() {
        return detaliiTextArea.getText();
    }
}
