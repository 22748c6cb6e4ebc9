/*
 * Builds the content of one order tab: a barcode finder and a client and details panel on top, and
 * a product tree and a RetailTable below. Products reach the order by two paths: Enter in the
 * finder, or an even click count on a product leaf in the tree. Both paths go through addProduct
 * into the RetailTable, and neither adds anything once isLaPlata is true for the order.
 * RetailTable reads the details text back through getDetalii when its Nota button is handled, and
 * inchideComanda asks the parent RetailMain to drop this tab.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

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
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailPanel extends JPanel implements CleanupRequired {
    private Order order;
    private JTree _productsList;
    /**
     * Last expanded tree path. It is collapsed on the next expansion so that only one category is
     * open at a time.
     */
    private TreePath oldPath;
    private RestLogic logic;
    /**
     * Static, so the category and product nodes are built once and then shared by the JTree of
     * every RetailPanel created later.
     */
    private static DefaultMutableTreeNode _rootNode;
    private JTextArea detaliiTextArea;
    private RetailTable rt;
    private Table t;
    private RetailMain parent;

    public RetailPanel(RetailMain parent, Order order, RestLogic logic, Table t) {
        this.order = order;
        this.logic = logic;
        this.t = t;
        this.parent = parent;
        display();
    }

    private JPanel getDetaliiPanel() {
        JPanel detalii = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        final JComboBox clienti = new JComboBox();
        // Filled once here and refilled by both listeners below whenever ClientLogic reports a
        // data change.
        ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
        // Two listeners with the same refill action are added, one with argument 41 and one with
        // 42, each under its own name.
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
        detalii.add(new JLabel(LangRoAll.client), gbc);
        gbc.gridx++;
        detalii.add(clienti, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        detalii.add(new JLabel(LangRoAll.detalii), gbc);
        gbc.gridx++;
        detaliiTextArea = new JTextArea(3, 20);
        // Starts from the order's stored details; edits stay only in the text area until
        // getDetalii reads them.
        detaliiTextArea.setText(order.getDetalii());
        detalii.add(detaliiTextArea, gbc);
        return detalii;
    }

    private JPanel getTreePanel() {
        JPanel listPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        buildProductList();

        listPanel.add(new JScrollPane(_productsList), gbc);

        return listPanel;
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        // Adds one unit at the price the finder looked up. A null product, or an order for which
        // isLaPlata is true, adds nothing.
        this.add(new BcrProductFinder(new ProductFoundInterface() {
            public void foundProduct(Product prod, float value) {
                if (prod != null) {
                    if (!order.isLaPlata()) {
                        addProduct(prod, 1f, value);
                    }
                }
            }
        }), gbc);
        gbc.gridx++;
        add(getDetaliiPanel(), gbc);
        gbc.weighty = 1;
        gbc.gridy++;
        gbc.gridx = 0;
        add(getTreePanel(), gbc);
        gbc.gridx++;

        // doStuff is called right after construction, so the table is displayed and its
        // double-click removal is attached before the panel is added.
        rt = new RetailTable(logic, order, t, this);
        rt.doStuff();
        add(rt, gbc);
    }

    public void cleanup() {

    }

    @Override
    public String getName() {
        // RetailMain uses this as the tab title; concatenating with an empty string turns the
        // order id into text.
        return order.getId() +"";
    }

    /**
     * Adds one node per category that has products, each holding its products.
     */
    private void addNodes(DefaultMutableTreeNode top) {
        Iterator it = NomeclaturaLogic.getInstance().getAllSectii().iterator();
        while (it.hasNext()) {
            Sectie sectiecurr = (Sectie) it.next();
            Vector v = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(sectiecurr.getId()));

            Iterator catit = v.iterator();
            while (catit.hasNext()) {
                Categorie catCurr = (Categorie) catit.next();
                DefaultMutableTreeNode categoryCurrentNode = new DefaultMutableTreeNode(catCurr);

                Collection c = NomeclaturaLogic.getInstance().getProductsForCategorie(catCurr);
                Iterator prodIt = c.iterator();
                while (prodIt.hasNext()) {
                    Product precurr = (Product) prodIt.next();
                    DefaultMutableTreeNode produs = new DefaultMutableTreeNode(precurr);
                    categoryCurrentNode.add(produs);
                }
                if (c.size() > 0)
                    top.add(categoryCurrentNode);
            }
        }

    }

    private void buildProductList() {
        // Only the first panel builds the nodes; later panels reuse the same root without
        // rebuilding it.
        if (_rootNode == null) {
            _rootNode = new DefaultMutableTreeNode();
            addNodes(_rootNode);
        }
        _productsList = new JTree(_rootNode);
        _productsList.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _productsList.setRootVisible(false);
        // A single click toggles a category open or closed.
        _productsList.setToggleClickCount(1);
        _productsList.setShowsRootHandles(false);
        _productsList.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
                // do nothing
            }

            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
                // implement autoscroll for accordeon effect
                if (oldPath != null)
                    _productsList.collapsePath(oldPath);
                // Stored after the collapse, so the next expansion closes this path in turn.
                oldPath = event.getPath();
                _productsList.scrollPathToVisible(event.getPath());
            }
        });

        _productsList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // Clicks add nothing once isLaPlata is true for the order.
                if (order == null || !order.isLaPlata()) {
                    JTree tree = (JTree) event.getComponent();
                    int selRow = tree.getRowForLocation(event.getX(), event.getY());
                    TreePath trePath = tree.getPathForRow(selRow);
                    // Row -1 means the click missed every row, and trePath is then null, so
                    // trePath is only used after this check.
                    if (selRow != -1) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) trePath.getLastPathComponent();
                        // Leaves are always product nodes, because empty categories were never
                        // added to the tree.
                        if (node.isLeaf()) {
                            int clickCount = event.getClickCount();
                            // Only even counts add a product: a double click adds one unit, and a
                            // fourth click in the same burst adds another. Odd counts add nothing.
                            if (clickCount >= 2 && clickCount % 2 == 0) {
                                Product prod = (Product) node.getUserObject();
                                // Same price source as the barcode path: the product's price at
                                // the current timestamp.
                                float ppu = logic.getPriceForProductCommit(prod.getId(),
                                        DateUtils.getCurrentTimestamp());
                                addProduct(prod, 1, ppu);
                            }
                        }
                    }
                }
            }
        });
    }

    private void addProduct(Product prod, float quantity, float ppu) {
        // Passes empty strings and -1 for the remaining RetailTable.addProduct arguments. There,
        // the given price feeds only the running total.
        rt.addProduct(prod, quantity, "", -1, "", ppu);
    }

    public void inchideComanda() {
        // Only removes the tab; RetailTable deletes or closes the order itself before calling
        // this.
        parent.removeRetailPanel(this);
    }

    public String getDetalii() {
        // Read by RetailTable's Nota handler and saved into the order.
        return detaliiTextArea.getText();
    }
}
