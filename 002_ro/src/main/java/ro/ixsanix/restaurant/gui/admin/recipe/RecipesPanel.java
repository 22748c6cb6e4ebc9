/*
 * Lists the recipes of one section in a table whose only editable cell is an internal-use
 * checkbox, and offers a popup per row for edit, preview, print and conversion to a finished
 * product. The constructor registers a listener on RestLogic that reloads the rows whenever that
 * data changes, and cleanup removes it again. Editing hands the chosen product to the paired
 * AddRecipePanel and switches the parent tab pane to it, so setAddRecipePanel and setParent must
 * be called before any edit. A row of buttons below the table runs exports that report a file
 * location or a failure.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * A JPanel that displays a JTable with the recipes of a section
 *
 */
public class RecipesPanel extends ReflectedJPanel{

	    /** Using a AbstractTM to hold our data */
	    AbstractTM _tableModel;

	    /** The JTable being displayed */
	    JTable _table;

	    /** The main panel */
	    private JPanel _panel;

	    /**
	     * Section whose id filters every getRecipesForCategory reload.
	     */
	    Sectie _sectie;
	    RestLogic logic;

	    private AddRecipePanel addRecipePanel;
	    JTabbedPane parent;
	    
	    private EventListener productsListener;
		
		/**
		 * Row index of the recipe last opened through the edit menu item; navigate moves it up or
		 * down. It starts at 0.
		 */
		int currentRaw;
		
		/**
		 * Intentionally empty: the constructor already builds and lays out the panel.
		 */
		public void doStuff()	{		}
		
	    /**
	     * Creates a new RecipesPanel.
	     */
	    public RecipesPanel(Sectie sectie) {
	        super();
	        _sectie = sectie;
	        logic = RestLogic.getInstance();
	        // Reloads the section's full recipe list, with the same -1, -1 arguments as the other
	        // reloads.
	        productsListener = new EventListener(){

				public void dataChanged() {
					_tableModel.refresh(logic.getRecipesForCategory(_sectie.getId(), -1, -1));
				}
				public String getName() {
					return "RecipesPanelProducts";
				}};
				
	        // Registered under id 2; cleanup must remove it, otherwise logic keeps this panel and
	        // reloads its table after the panel is dropped.
	        logic.addListener(productsListener, 2);		
				
	        init();
	        display();
			// Runs after init because init creates _tableModel.
			_tableModel.refresh(logic.getRecipesForCategory(_sectie.getId(), -1, -1));
	    } // construtor

		public void cleanup()
	    {
	    	// Deregisters first so no reload arrives, then empties the table.
	    	logic.removeListener(productsListener);
			_tableModel.refresh(new Vector());
	    } // cleanup()

	    /**
	     * Permorms actions necessary for initialization
	     */
	    private void init() {

		    /** Columns used in dislay*/
		    String[] columns = new String[] { LangRoAll.categorie, LangRoAll.produs, LangRoAll.pret, LangRoAll.uzIntern };
 
		    /** The column types*/
		   Class[] columnTypes = new Class[] { String.class, String.class, String.class, Boolean.class };

	        // AbstractTM stores the rows and delegates cell access to the TmInterface below,
	        // passing it the current row Vector.
	        _tableModel = new AbstractTM(columns,
	        			columnTypes,
	        			new TmInterface() {

	            // Only the internal-use column writes. It loads the product by id, sets the flag
	            // and saves it with the row's price and unchanged attributes, then tells logic
	            // that a recipe product changed.
	            public void setValueAt(Object value, int row, int col, Vector currentData) {
	            	if(col == 3){
	            		RecipeEntry sr = (RecipeEntry)currentData.elementAt(row);
	            		Product p = NomeclaturaLogic.getInstance().getProductById(sr.getIdProdus());
	            		p.setUzIntern( ((Boolean)value).booleanValue());
	            		NomeclaturaLogic.getInstance().updateProduct(p, sr.getPret(), NomeclaturaLogic.getInstance().getProductAttributes(p.getId()));
	            		logic.modifiedRetetaProduct();
	            	}
	            }


				// Only the Boolean internal-use column is editable, which JTable renders as a
				// checkbox.
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					 if(columnIndex == 3)
						 return true;
					 return false;
				}

				public Object getValueAt(int iRow, int iColumn, Vector currentData) {
					  RecipeEntry sr = (RecipeEntry)currentData.elementAt(iRow);
				        switch (iColumn) {
				            case 0:
				                return sr.getCategorie();
				            case 1:
				                return sr.getDenumire();
				            case 2:
				                return (Float) sr.getPret();
				            case 3:
				                return new Boolean(sr.isUzIntern());
				            default:
				                return null;

				        }
				}
	        });

	        _table = new JTable(_tableModel);
	        _table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
	        // The popup opens on any mouse press over a row, with any button, except in column 3,
	        // so clicking the checkbox toggles it without a menu.
	        _table.addMouseListener(new MouseListener(){

				public void mouseClicked(MouseEvent e) {
				}
				public void mouseEntered(MouseEvent e) {
				}
				public void mouseExited(MouseEvent e) {
				}
				public void mouseReleased(MouseEvent e) {	}
				public void mousePressed(MouseEvent e) {
					// Captured as final at press time, so the menu actions act on the row that was
					// pressed.
					final int rowAtPoint = _table.rowAtPoint(e.getPoint());
					final int colAtPoint = _table.columnAtPoint(e.getPoint());
					if(rowAtPoint == -1 || colAtPoint == 3)
						return;
					final JPopupMenu menu = new JPopupMenu();
					JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
					JMenuItem transformare = new JMenuItem(LangRoAll.transformaInProdusFinit);
					JMenuItem preview = new JMenuItem(LangRoAll.previewReteta);
					JMenuItem print = new JMenuItem(LangRoAll.printReteta);
					menu.add(modifica);
					menu.add(preview);
					menu.add(print);
					menu.add(transformare);
					menu.setInvoker(_table);
					modifica.addActionListener(new ActionListener(){

						public void actionPerformed(ActionEvent e) {
							// Saves the row so that navigate can step on from it.
							currentRaw = rowAtPoint;
							RecipeEntry entry = (RecipeEntry)_tableModel.getObjectAt(rowAtPoint);
							editRecipe(entry.getIdProdus());
							menu.setVisible(false);
						}});
					transformare.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							// Converts only after confirmation, then reloads because the section's
							// recipe list changes.
							boolean answer = DialogUtils.confirmDialog(parent,LangRoAll.transformamInProdusFinit, LangRoAll.confirmare);
							if(answer){
								RecipeEntry entry = (RecipeEntry)_tableModel.getObjectAt(rowAtPoint);
								logic.transformaRetetaInProdusFinit(entry.getIdReteta(), entry.getIdProdus());
								menu.setVisible(false);
								_tableModel.refresh(logic.getRecipesForCategory(_sectie.getId(), -1, -1));
							}
						}});
					preview.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							RecipeEntry entry = (RecipeEntry)_tableModel.getObjectAt(rowAtPoint);
							RestLogic.getInstance().previewReteta(entry.getIdProdus());
							menu.setVisible(false);
						}});
					print.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							RecipeEntry entry = (RecipeEntry)_tableModel.getObjectAt(rowAtPoint);
							RestLogic.getInstance().printReteta(entry.getIdProdus());
							menu.setVisible(false);
						}});

					menu.show(e.getComponent(), e.getX(), e.getY());

				}});
	        
	        _panel = new JPanel();

	    } // init()

	    /**
	     * A positive i moves one row down; zero or negative moves one row up. Example: with 5 rows
	     * and currentRaw 4, a forward step returns without editing; with currentRaw 0, a backward
	     * step returns.
	     */
	    public void navigate(int i){
	    	if(i > 0)
	    	{
	    		if(currentRaw >= _tableModel.getData().size() - 1){
	    			return;
	    		}
	    		currentRaw ++;
	    	}
	    	else
	    	{
	    		if(currentRaw <= 0)
	    			return;
	    		currentRaw --;
	    	}
	    	RecipeEntry entry = (RecipeEntry)_tableModel.getObjectAt(currentRaw);
	    	editRecipe(entry.getIdProdus());
	    }

	    /**
	     * Does nothing when no product has that id; otherwise fills the add panel and brings its
	     * tab to the front.
	     */
	    final void editRecipe(int idProdus){
			Product currentProduct = NomeclaturaLogic.getInstance().getProductById(idProdus);
			if(currentProduct != null){
				addRecipePanel.setProduct(currentProduct);
				parent.setSelectedComponent(addRecipePanel);
			}
			
	    }
	    
	    public void setAddRecipePanel(AddRecipePanel panel){
	    	addRecipePanel = panel;
	    }
	    
	    public void setParent(JTabbedPane pane){
	    	this.parent = pane;
	    }
	    /**
	     * Displays the components
	     */
	    private void display() {
	        // The scrolled table takes weighty 1 and the actions row weighty 0, so extra height
	        // goes to the table.
	        _panel.setLayout(new GridBagLayout());

	        GridBagConstraints gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 0;
	        gridBagConstraints.weightx = 1;
	        gridBagConstraints.weighty = 1;
	        gridBagConstraints.anchor = GridBagConstraints.CENTER;
	        gridBagConstraints.fill = GridBagConstraints.BOTH;
	        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	        _panel.add(new JScrollPane(_table), gridBagConstraints);
	        
	        gridBagConstraints.gridy ++;
	        gridBagConstraints.weighty = 0 ;
	        _panel.add(getActionsPanel(), gridBagConstraints);


	        this.setLayout(new GridBagLayout());

	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 0;
	        gridBagConstraints.weightx = 1;
	        gridBagConstraints.weighty = 1;
	        gridBagConstraints.anchor = GridBagConstraints.CENTER;
	        gridBagConstraints.fill = GridBagConstraints.BOTH;
	        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
	        this.add(_panel, gridBagConstraints);
	    }

	    /**
	     * Lays the buttons out in one row by incrementing gridx. Each export returns a file
	     * location on success or null, which shows an error dialog.
	     */
	    private JPanel getActionsPanel(){
	    	JPanel panel = new JPanel(new GridBagLayout());
		    GridBagConstraints gridBagConstraints = new GridBagConstraints();
		    gridBagConstraints.gridx = 0;
		    gridBagConstraints.gridy = 0;
		    gridBagConstraints.weightx = 1;
		    gridBagConstraints.weighty = 1;
		    gridBagConstraints.anchor = GridBagConstraints.CENTER;
	        gridBagConstraints.fill = GridBagConstraints.BOTH;
		    gridBagConstraints.insets = new Insets(2, 2, 2, 2);

	    	// The PLU button appears only when a PLU printer is configured; gridx still advances,
	    	// so the other buttons keep their columns.
	    	if(logic.getPluPrinter() != null){	
			    JButton allPlu = new JButton(LangRoAll.printPLU);
			    allPlu.addActionListener(new ActionListener(){
			    	public void actionPerformed(ActionEvent e) {
			    		logic.printPLU(parent);
			    	}});
			    panel.add(allPlu, gridBagConstraints);
	    	}
	    	gridBagConstraints.gridx ++;
	    	 JButton btnExcel = new JButton(LangRoAll.produseInExcel);
		        btnExcel.addActionListener(new ActionListener(){
		        	public void actionPerformed(ActionEvent e) {
			   	    	// Takes no section id, unlike the recipes and menu exports below.
			   	    	String location = logic.excelProduse();
			        	if(location != null)
			        		DialogUtils.okDialog(parent, LangRoAll.fisierulAFostSalvatLaLocatia + location, LangRoAll.succes);
			        	else
			        		DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata,LangRoAll.eroare);
			   	    }});        

		    panel.add(btnExcel, gridBagConstraints);	    	
		    gridBagConstraints.gridx ++;

		    final JButton btnAllRetete = new JButton(LangRoAll.printRetete);
		    btnAllRetete.addActionListener(new ActionListener(){
		   		   public void actionPerformed(ActionEvent e) {
					    	// Prints the recipes of this panel's section only.
					    	String location = logic.printRetete(_sectie.getId());
					        if(location != null)
					        	DialogUtils.okDialog(parent, LangRoAll.fisierulAFostSalvatLaLocatia + location, LangRoAll.succes);
					        else
					        	DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata,LangRoAll.eroare);

					   	    }});



        	panel.add(btnAllRetete, gridBagConstraints);
		    gridBagConstraints.gridx ++;
		    final JButton btnMeniu =new JButton( LangRoAll.printMeniu);
    		btnMeniu.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e) {
    		    	// The menu PDF is limited to this section; -1 is passed as the second
    		    	// argument.
    		    	String location = logic.pdfMenu(_sectie.getId(), -1);
    		        if(location != null)
    		        	DialogUtils.okDialog(parent, LangRoAll.fisierulAFostSalvatLaLocatia + location, LangRoAll.succes);
    		        else
    		        	DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata,LangRoAll.eroare);

    		   	    }});
            panel.add(btnMeniu, gridBagConstraints);
		    gridBagConstraints.gridx ++;

		    final JButton btnExport = new JButton(LangRoAll.exportXml);
		    btnExport.addActionListener(new ActionListener(){
		   		   public void actionPerformed(ActionEvent e) {
					    	// The filter accepts every table, so the POS export is not narrowed by
					    	// table.
					    	String location = logic.exportProductsToPOS(new TablesFilter(){
								public boolean acceptTable(Table table) {
									return true;
								}});
					        if(location != null)
					        	DialogUtils.okDialog(parent, LangRoAll.fisierulAFostSalvatLaLocatia + location, LangRoAll.succes);
					        else
					        	DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata,LangRoAll.eroare);

					   	    }});
		    panel.add(btnExport, gridBagConstraints);
		    return panel;
	    }

	}
