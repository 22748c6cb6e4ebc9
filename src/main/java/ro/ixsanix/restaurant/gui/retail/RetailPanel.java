/*
 * Screen for one order. The top row holds a barcode finder and a client/details form, and the row
 * below holds a product tree beside the order's sale table. A product reaches the order either by
 * barcode scan (through ProductFoundListener) or by double-clicking a tree leaf (through
 * ProductTreeMouseListener). Both routes end in addProduct, which forwards to the RetailTable. The
 * tree nodes are built once into a static root that every panel shares, so later panels do not
 * reread the nomenclature.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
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
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailPanel extends JPanel implements CleanupRequired {

	/**
	 * Read directly by the package's listeners, which check isLaPlata and take the order id from
	 * it.
	 */
	Order order;
	JTree _productsList;
	/**
	 * The last expanded tree path, maintained by TreeExpandListener so that opening one category
	 * collapses the previous one.
	 */
	TreePath oldPath;
	RestLogic logic;
	/**
	 * Built lazily and static: the first panel's buildProductList fills it, and every later panel
	 * wraps the same node objects in its own JTree.
	 */
	private static DefaultMutableTreeNode _rootNode = null;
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
		JPanel p = new JPanel(new GridBagLayout());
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
		JComboBox clients = new JComboBox();
		ComboUtils.replaceItemsForCombo(clients, ClientLogic.getInstance()
				.getAllClientsSorted());
		// Both listeners refill this same combo when clients change; they are registered under
		// different keys.
		ClientLogic.getInstance().addListener(
				new ClientComboPFListener(this, clients), 41);
		ClientLogic.getInstance().addListener(
				new ClientComboPJListener(this, clients), 42);
		p.add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		p.add(clients, c);
		c.gridy++;
		c.gridx = 0;
		p.add(new JLabel(LangRoAll.detalii), c);
		c.gridx++;
		detaliiTextArea = new JTextArea(3, 20);
		// The text area starts with the order's stored details, and getDetalii reads the edited
		// text back.
		detaliiTextArea.setText(order.getDetalii());
		p.add(detaliiTextArea, c);
		return p;
	}

	private JPanel getTreePanel() {
		JPanel p = new JPanel(new GridBagLayout());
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
		p.add(new JScrollPane(_productsList), c);
		return p;
	}

	private void display() {
		this.setLayout(new GridBagLayout());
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
		this.add(new BcrProductFinder(new ProductFoundListener(this)), c);
		c.gridx++;
		this.add(getDetaliiPanel(), c);
		c.weighty = 1;
		c.gridy++;
		c.gridx = 0;
		this.add(getTreePanel(), c);
		c.gridx++;
		// addProduct relies on rt, which is assigned only here, after the finder and tree that
		// call it have been created. doStuff builds the table's layout and row listener before the
		// table is added.
		rt = new RetailTable(logic, order, t, this);
		rt.doStuff();
		this.add(rt, c);
	}

	@Override
	public void cleanup() {
	}

	/**
	 * Used as the tab title in RetailMain, so each tab shows its order id.
	 */
	@Override
	public String getName() {
		return order.getId() + "";
	}

	/**
	 * Walks the sections, then each section's categories in natural order, then each category's
	 * products. Sections get no node of their own, so categories from all sections sit directly
	 * under the root, and a category with no products is left out.
	 */
	private void addNodes(DefaultMutableTreeNode rootNode) {
		Vector<Sectie> sectii = (Vector<Sectie>) (Vector) NomeclaturaLogic
				.getInstance().getAllSectii();
		for (Sectie s : sectii) {
			Vector<Categorie> categorii = (Vector<Categorie>) NomeclaturaLogic
					.getInstance().getCategoriiNaturalOrder(s.getId());
			for (Categorie categorie : categorii) {
				DefaultMutableTreeNode category = new DefaultMutableTreeNode(
						categorie);
				Collection<Product> products = NomeclaturaLogic.getInstance()
						.getProductsForCategorie(categorie);
				for (Product productSN : products) {
					DefaultMutableTreeNode product = new DefaultMutableTreeNode(
							productSN);
					category.add(product);
				}
				if (products.size() > 0) {
					rootNode.add(category);
				}
			}
		}
	}

	private void buildProductList() {
		if (_rootNode == null) {
			_rootNode = new DefaultMutableTreeNode();
			addNodes(_rootNode);
		}
		_productsList = new JTree(_rootNode);
		_productsList.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		_productsList.setRootVisible(false);
		// A toggle click count of 1 makes a single click open or close a category, which leaves
		// double clicks free for adding leaves.
		_productsList.setToggleClickCount(1);
		_productsList.setShowsRootHandles(false);
		// The expand listener keeps one category open at a time, and the mouse listener adds
		// products on double click.
		_productsList.addTreeWillExpandListener(new TreeExpandListener(this));
		_productsList.addMouseListener(new ProductTreeMouseListener(this));
	}

	final void addProduct(Product product, float cantitate, float price) {
		// Passes empty prep and notes and -1 as the serving unit. The price only feeds
		// RetailTable's running total.
		rt.addProduct(product, cantitate, "", -1, "", price);
	}

	public void inchideComanda() {
		// Removes this panel's tab from the RetailMain that created it.
		parent.removeRetailPanel(this);
	}

	public String getDetalii() {
		return detaliiTextArea.getText();
	}
}
