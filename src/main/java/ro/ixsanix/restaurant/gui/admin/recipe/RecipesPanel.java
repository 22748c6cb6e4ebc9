/*
 * Admin panel that lists the recipes of one sectie in a single-selection table, with a row of
 * export and print buttons under it. The constructor registers RecipesProductsDataListener with
 * RestLogic, and cleanup removes it again. Opening a recipe loads the product into the shared
 * AddRecipePanel and switches the parent tab to it. setAddRecipePanel and setParent must therefore
 * be called before editRecipe or navigate is used.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RecipesPanel extends ReflectedJPanel {

	AbstractTM _tableModel = null;
	JTable _table;
	private JPanel _panel;
	Sectie _sectie;

	RestLogic logic;

	private AddRecipePanel addRecipePanel;
	JTabbedPane parent;

	private EventListener productsListener;

	/**
	 * Index of the table row being edited; navigate moves it one step and opens that row's recipe.
	 */
	int currentRaw;

	public void doStuff() {
	};

	/**
	 * init must run before display, because display puts _table and _tableModel into the layout.
	 * The table is filled only once both are built, with the recipes of the sectie.
	 */
	public RecipesPanel(Sectie s) {
		_sectie = s;

		logic = RestLogic.getInstance();

		productsListener = new RecipesProductsDataListener(this);
		logic.addListener(productsListener, 2);

		init();
		display();

		_tableModel.refresh(logic.getRecipesForCategory(_sectie.getId(), -1, -1));
	}

	/**
	 * Unregisters the data listener and empties the table, so a panel that is no longer used stops
	 * getting product updates.
	 */
	public void cleanup() {
		logic.removeListener(productsListener);
		_tableModel.refresh(new Vector());

	}

	private void init() {
		String columnNames[] = new String[] { LangRoAll.categorie, LangRoAll.produs, LangRoAll.pret,
				LangRoAll.uzIntern };
		Class columnTypes[] = new Class[] { String.class, String.class, String.class, Boolean.class };

		_tableModel = new AbstractTM(columnNames, columnTypes, new RecipesTableModelInterface(this));
		_table = new JTable(_tableModel);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.addMouseListener(new RecipesPopupMouseListener(this));

		_panel = new JPanel();
	}

	/**
	 * A positive delta moves to the next row and any other delta to the previous one, stopping at
	 * both ends. For example, with 5 rows and currentRaw 4, a forward move does nothing; with
	 * currentRaw 0, a backward move does nothing.
	 */
	public void navigate(int delta) {
		if (delta > 0) {// next
			if (currentRaw >= _tableModel.getData().size() - 1) {
				return;// do nothing
			} else
				currentRaw++;
		} else {
			if (currentRaw <= 0)
				return;// do nothing
			else
				currentRaw--;
		}
		RecipeEntry entry = (RecipeEntry) (_tableModel.getObjectAt(currentRaw));

		editRecipe(entry.getIdProdus());
	}

	/**
	 * A product id with no matching product leaves the current tab and AddRecipePanel unchanged.
	 */
	final void editRecipe(int idProduct) {
		Product product = NomeclaturaLogic.getInstance().getProductById(idProduct);

		if (product != null) {
			addRecipePanel.setProduct(product);
			parent.setSelectedComponent(addRecipePanel);
		}
	}

	public void setAddRecipePanel(AddRecipePanel addRecipePanel) {
		this.addRecipePanel = addRecipePanel;
	}

	public void setParent(JTabbedPane parent) {
		this.parent = parent;
	}

	/**
	 * The table gets weighty 1 and the button row weighty 0, so extra height goes to the table.
	 */
	private void display() {
		_panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);

		_panel.add(new JScrollPane(_table), c);
		c.gridy++;
		c.weighty = 0;
		_panel.add(getActionsPanel(), c);
		setLayout(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();

		c1.gridx = 0;
		c1.gridy = 0;
		c1.weightx = 1;
		c1.weighty = 1;
		c1.anchor = GridBagConstraints.CENTER;
		c1.fill = GridBagConstraints.BOTH;
		c1.insets = new Insets(5, 5, 5, 5);

		add(_panel, c1);
	}

	private JPanel getActionsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);

		// The PLU button is added only when a PLU printer is configured. gridx still moves on, so
		// without it the first column stays empty.
		if (logic.getPluPrinter() != null) {
			JButton b = new JButton(LangRoAll.printPLU);
			b.addActionListener(new PrintPluListener(this));

			p.add(b, c);
		}
		c.gridx++;
		JButton b = new JButton(LangRoAll.produseInExcel);
		b.addActionListener(new ExcelProductsListener(this));

		p.add(b, c);
		c.gridx++;

		b = new JButton(LangRoAll.printRetete);
		b.addActionListener(new PrintRecipesListener(this));

		p.add(b, c);
		c.gridx++;

		b = new JButton(LangRoAll.printMeniu);
		b.addActionListener(new PrintMenuListener(this));

		p.add(b, c);
		c.gridx++;

		b = new JButton(LangRoAll.exportXml);
		b.addActionListener(new ExportXmlListener(this));

		p.add(b, c);

		return p;
	}

}
