/*
 * Lists the recipe entries of one section in a table whose only editable column is the
 * internal-use flag. It registers a listener with RestLogic that reloads the list on data changes
 * until cleanup removes it. A press on any cell outside the flag column opens a menu to edit,
 * preview, print or convert the recipe. Editing loads the product into the linked AddRecipePanel
 * and switches the parent tab pane to it, and navigate then steps to neighbouring rows. The bottom
 * buttons export files and report the returned path or a failure. setAddRecipePanel and setParent
 * must be called before the menu or the buttons are used.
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

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RecipesPanel extends ReflectedJPanel {

	private AbstractTM _tableModel;

	private JTable _table;

	private JPanel _panel;

	private Sectie _sectie;
	
	private RestLogic logic;
	
	private AddRecipePanel addRecipePanel;
	
	private JTabbedPane parent;
	
	private EventListener productsListener;
	
	/**
	 * Index of the row last opened for editing; it starts at 0 and navigate moves from here.
	 */
	private int currentRaw;
	
	/**
	 * Empty because the constructor already builds and fills the panel.
	 */
	public void doStuff(){}
	
	public RecipesPanel(Sectie sectie) {


		this._sectie = sectie;
		logic = RestLogic.getInstance();
		// Reloads the whole section's list with the same -1 arguments as the initial load.
		productsListener = new EventListener() {
			public void dataChanged() {
				_tableModel.refresh(logic.getRecipesForCategory(_sectie
						.getId(), -1, -1));
			}
			public String getName() {
				return "RecipesPanelProducts";
			}
		};
		logic.addListener(productsListener, 2);
		// init creates the model, table and inner panel that display arranges, so it must come
		// first; the first load follows both.
		init();
		display();
		
		_tableModel.refresh(logic.getRecipesForCategory(_sectie
				.getId(), -1, -1));
	}

	public void cleanup() {
		// remove the "data changed" listener
		logic.removeListener(productsListener);
		// The listener is removed first, so no reload can refill the table after it is emptied.
		_tableModel.refresh(new Vector());
	}
	
	private void init() {
		String[] columns = { LangRoAll.categorie, LangRoAll.produs, LangRoAll.pret, LangRoAll.uzIntern };

		_tableModel = new AbstractTM(columns, new Class[] { String.class,
				String.class, String.class, Boolean.class },
				new TmInterface() {
					public void setValueAt(Object aValue, int rowIndex,
							int columnIndex, Vector data) {
						// Only the flag column is written. The product is looked up by id, given
						// the new flag, and saved with the entry's price and its current
						// attributes. RestLogic is then told the product changed.
						if (columnIndex == 3){
							RecipeEntry rp = (RecipeEntry) data.elementAt(rowIndex);
							Product p = NomeclaturaLogic.getInstance().getProductById(rp.getIdProdus());
							Boolean b = (Boolean) aValue;
							p.setUzIntern(b);							
							NomeclaturaLogic.getInstance().updateProduct(p,rp.getPret(),NomeclaturaLogic.getInstance().getProductAttributes(p.getId()));
							logic.modifiedRetetaProduct();							
						}
					}
					
					public boolean isCellEditable(int rowIndex, int columnIndex) {
						if (columnIndex == 3)
							return true;
						return false;
					}


					public Object getValueAt(int rowIndex, int columnIndex,
							Vector data) {
						
						RecipeEntry rp = (RecipeEntry) data.elementAt(rowIndex);
					
						switch (columnIndex) {
							case 0:
								return rp.getCategorie();
							case 1:							
								return rp.getDenumire();
							case 2:
								return rp.getPret();
							case 3:
								// Returned as a Boolean to match the Boolean class declared for
								// this column.
								return new Boolean(rp.isUzIntern());							
						}							
						return null;
					}
				});

		_table = new JTable(_tableModel);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		_table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {				
			}
			

			public void mousePressed(MouseEvent e) {
				final int selRow = _table.rowAtPoint(e.getPoint());	
				final int selCol = _table.columnAtPoint(e.getPoint());
				// Presses on the flag column return early, so ticking the checkbox never opens the
				// menu; presses with any button elsewhere do.
				if(selRow==-1 || selCol == 3)
					return;

				final JPopupMenu popup = new JPopupMenu();
				JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
				final JMenuItem toProdusFinit = new JMenuItem(LangRoAll.transformaInProdusFinit);
				JMenuItem preview = new JMenuItem(LangRoAll.previewReteta);
				JMenuItem print = new JMenuItem(LangRoAll.printReteta);
				popup.add(modifica);	
				popup.add(preview);
				popup.add(print);
				popup.add(toProdusFinit);	
				popup.setInvoker(_table);		
				
				modifica.addActionListener(new ActionListener(){							
					public void actionPerformed(ActionEvent e) {


						// Remembers the row so that navigate continues from the recipe opened
						// here.
						currentRaw = selRow;
						RecipeEntry re = (RecipeEntry) _tableModel
								.getObjectAt(selRow);
						editRecipe(re.getIdProdus());
						popup.setVisible(false);						
					}			
				});
				
				toProdusFinit.addActionListener(new ActionListener(){							
					public void actionPerformed(ActionEvent e) {
						// Converts only after confirmation, then reloads the list so the table
						// shows the result.
						if(DialogUtils.confirmDialog(parent,Utils.getTranslation(LangRoAll.transformamInProdusFinit),LangRoAll.confirmare)){
							RecipeEntry re = (RecipeEntry) _tableModel.getObjectAt(selRow);
							logic.transformaRetetaInProdusFinit(re.getIdReteta(),re.getIdProdus());
							popup.setVisible(false);
							_tableModel.refresh(logic.getRecipesForCategory(_sectie
									.getId(), -1, -1));
						}
					}			
				});	
				preview.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						RecipeEntry re = (RecipeEntry) _tableModel.getObjectAt(selRow);
						RestLogic.getInstance().previewReteta(re.getIdProdus());
						popup.setVisible(false);
					}

				});
				print.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						RecipeEntry re = (RecipeEntry) _tableModel.getObjectAt(selRow);
						RestLogic.getInstance().printReteta(re.getIdProdus());
						popup.setVisible(false);
					}
				});
				popup.show(e.getComponent(), e.getX(), e.getY());				
			}			
		});
		_panel = new JPanel();
	}
	
	public void navigate(int direction){
		if(direction>0){
			// Stops at the ends. With 5 rows, forward from index 4 does nothing; with no rows,
			// size()-1 is -1, so 0 >= -1 returns, and backward returns because 0 <= 0.
			if(currentRaw>=_tableModel.getData().size()-1)
				return;
			currentRaw++;
		}else{
			if(currentRaw<=0)
				return;
			currentRaw--;
		}
		RecipeEntry re = (RecipeEntry) _tableModel.getObjectAt(currentRaw);
		editRecipe(re.getIdProdus());
	}
	
	/**
	 * Does nothing if no product has this id; otherwise it loads the product into the linked panel
	 * and brings that panel's tab to the front.
	 */
	private void editRecipe(int idProdus){
		Product p = NomeclaturaLogic.getInstance().getProductById(idProdus);
		if(p!=null){
			addRecipePanel.setProduct(p);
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
	 * The table in its scroll pane takes all extra height; the actions row gets weighty 0 and
	 * keeps its natural height.
	 */
	private void display() {
		_panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2,2,2,2);
		_panel.add(new JScrollPane(_table), c);
		c.gridy++;
		c.weighty = 0;
		_panel.add(getActionsPanel(),c);
		
		setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		add(_panel, c);
	}

	private JPanel getActionsPanel(){
		JPanel result = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2,2,2,2);
		
		// The PLU button is added only when a PLU printer is configured, but gridx still advances,
		// so the other buttons keep their columns.
		if(logic.getPluPrinter()!=null){
			JButton printPLU = new JButton(LangRoAll.printPLU);
			printPLU.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					logic.printPLU(parent);
				}
			});
			result.add(printPLU,c);
		}
		c.gridx++;
		
		JButton produseExcel = new JButton(LangRoAll.produseInExcel);
		produseExcel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Each export returns the saved file's path, or null, which is reported as a
				// failed operation.
				String path = logic.excelProduse();
				if(path!=null){
					DialogUtils.okDialog(parent, LangRoAll.fisierulAFostSalvatLaLocatia + path,LangRoAll.succes);				
				}else
					DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata,LangRoAll.eroare);
			}
		});
		result.add(produseExcel,c);
		c.gridx++;
		
		JButton retetePdf = new JButton(LangRoAll.printRetete);
		retetePdf.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				String path = logic.printRetete(_sectie.getId());
				if(path!=null){
					DialogUtils.okDialog(parent, LangRoAll.fisierulAFostSalvatLaLocatia + path,LangRoAll.succes);				
				}else
					DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata,LangRoAll.eroare);
			}
		});
		result.add(retetePdf,c);
		c.gridx++;
		
		JButton meniuPdf = new JButton(LangRoAll.printMeniu);
		meniuPdf.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Builds the menu file for this section, with -1 as the second argument.
				String path = logic.pdfMenu(_sectie.getId(), -1);
				if(path!=null){
					DialogUtils.okDialog(parent, LangRoAll.fisierulAFostSalvatLaLocatia + path,LangRoAll.succes);				
				}else
					DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata,LangRoAll.eroare);
			}
		});
		result.add(meniuPdf,c);
		c.gridx++;
		
		JButton produseXml = new JButton(LangRoAll.exportXml);
		produseXml.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Both filters accept everything, so every table and location are included in the
				// export.
				String path = logic.exportProductsToPOS(new TablesFilter(){
					public boolean acceptTable(Table u) {
						return true;
					}}, new LocationsFilter(){
						public boolean acceptLocation(Location u) {
							return true;
						}
					});				
				if(path!=null){
					DialogUtils.okDialog(parent, LangRoAll.fisierulAFostSalvatLaLocatia + path,LangRoAll.succes);				
				}else
					DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata,LangRoAll.eroare);
			}
		});
		result.add(produseXml,c);
		return result;
		
	}
	
}
