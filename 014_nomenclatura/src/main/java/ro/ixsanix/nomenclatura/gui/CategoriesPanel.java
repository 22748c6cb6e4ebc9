/*
 * A Swing panel lists the product categories in a read-only table and lets the user create, edit,
 * delete and reorder them through a form beneath it. Rows come from the shared NomeclaturaLogic
 * singleton through buildData, and the columns and cell values come from buildColumns, buildTypes
 * and the TmInterface in buildTableModel. getBottomPanel builds the form, and its save and delete
 * handlers act on selectedCategorie, which only the right-click "edit" menu item sets. doStuff
 * fills the combos, calls display(), then attaches that popup menu, the colour renderer, and the
 * hiding of columns turned off by the constructor flags.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Panel-ul care permite introducerea si modificarea categoriilor.
 */
public class CategoriesPanel extends AbstractListPanel implements CleanupRequired {

    //logica pentru nomenclator
    NomeclaturaLogic logic = null;
    
    //butonul care salveaza catoriile
    private JButton saveButton = null;
    
    /**
     * Deletes only selectedCategorie, after a confirmation dialog.
     */
    private JButton deleteButton;
    
    //combo-ul in care sunt inscrise sectile
    JComboBox sectieCombo = new JComboBox();
    
    //combo-ul cu TvA
    JComboBox tvaCombo = new JComboBox();    
    
    //unde se introduce denumirea
    JTextField categorieField;
    
    /**
     * Optional department code; if it is left blank, save stores the section id as text instead.
     */
    JTextField departamentField;
    
    /**
     * Commission percent; it holds "0" whenever hidden, so save parses it as 0.
     */
    JTextField comisionField;
    
    //categoria selectata
    Categorie selectedCategorie;
    
    //butonul pentru culoare
    JButton colorButton;
    
    // checkbox pentru indicarea preturilor la kilogram
    JCheckBox pretKgCheckBox;
    
    //Optiunile daca sa
    //	se arate culorile
    	private boolean showColor=false;
    	
    //sau daca sa se ceara departamentul
    	private boolean showDepartament=false;
    	//se arate coloana la departamente sau se seteaza in spate implicit
    	
    //sau daca sa se arate preturi la kg
    	private boolean showKg=false;
    //se arata un checkbox sau in spate implict se seteaza false
    	
    // sau daca sa se ceara comision asociat acestei categorii	
    private boolean showComision = false;
    //se arata un camp text sau in spate implicit se trimite 0
    	
    
    
    public CategoriesPanel(boolean showColor,boolean showKg,boolean showComision,boolean showDepartament){
	
		super();
		
		// Singleton shared by the table model, the form handlers and the logic listener.
		logic = NomeclaturaLogic.getInstance();
		
		// These flags are read only in getBottomPanel and doStuff, so they must be set before
		// either runs.
		this.showColor=showColor;
		this.showKg=showKg;
		this.showComision=showComision;
		this.showDepartament =  showDepartament;
			
	}
    
    
    public AbstractTM buildTableModel(){
	
	// tm is the inherited model field; the column names, types and the getValueAt switch must keep
	// the same order of indices 0 to 5.
	tm = new AbstractTM(buildColumns(),buildTypes(),
	        new TmInterface(){
	    
	    // Left empty and isCellEditable returns false, so changes go through the form, never
	    // through the cells.
	    public final void setValueAt(Object containerObject,int row,int col, Vector data){
		
	    }
	    
	    public final boolean isCellEditable(int row,int col){
		return false;
	    }
	    
	    /**
	     * Se obtin valorile pentru celule.
	     */
	    public final Object getValueAt(int row,int col, Vector data){
		
		// data holds Categorie objects in the order given by buildData.
		Categorie categ =(Categorie) data.elementAt(row);
		
		int idSectie;
		Sectie sectie;
		int idTva;
		Tva tva;
		float cota;
		switch(col){
		    case 0: return categ.getName();
		    // Section and VAT are stored on the category as ids and resolved to names through the
		    // logic singletons at each call.
		    case 1: idSectie = categ.getSectie();
		    	sectie=logic.getSectieById(idSectie);
		    	return sectie.getName();
		    case 2: return categ.getCodDepartament();
			    
		    	
		    case 3: idTva=categ.getIdTva();
		    tva=TvaLogic.getInstance().getTvaById(idTva);
		    cota = tva.getCota();
			return Utils.getString2Decimals(cota);
		    	
		    	
		    case 4: 
			    return Utils.getString2Decimals(categ.getComision());
		    case 5:
			    // Returns a Boolean to match Boolean.class in buildTypes, so JTable's default
			    // checkbox renderer draws this column.
			    return new Boolean(categ.isPretKg());
		    default: return null;    
		}
	    }
	      
	  });
	
	return tm;
    }
    
    public JPanel getBottomPanel(){
	
	JPanel panel = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(2,2,2,2);
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 1; gbc.weighty=1;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.NONE;
	
	// Kept for the anonymous listeners, which use the panel as parent of their dialogs.
	final CategoriesPanel self = this;
	
	// Row 0 holds name, section, and optionally colour and department; row 1 holds VAT, optional
	// commission and per-kg, then save and delete. gridx advances only when a component is added,
	// so hidden options leave no gap.
	gbc.gridy=0; gbc.gridx=0;
	//prima linie,
		panel.add(new JLabel(LangRoAll.categorie),gbc);
		gbc.gridx++;
		categorieField = new JTextField(10);
		panel.add(categorieField,gbc);
		gbc.gridx++;
		panel.add(new JLabel(LangRoAll.sectie),gbc);
		gbc.gridx++;
		panel.add(sectieCombo,gbc);
		
		// Created even when hidden, because save reads its background as the category colour;
		// hidden, it stays white for new categories and keeps the loaded colour on edit.
		colorButton = new JButton(LangRoAll.culoare);
		colorButton.addActionListener(new ActionListener(){
		    public final void actionPerformed(ActionEvent evt){

		    	Color color = Color.WHITE;
		    	
		    	// The chooser starts from the edited category's stored colour, not from the
		    	// button's current background.
		    	if(selectedCategorie!=null){
		        color = selectedCategorie.getColor();
		    	}
		    
			Color result = JColorChooser.showDialog(self,LangRoAll.alegetiCuloarea,color);
			// Null means the chooser was cancelled, and the button keeps its colour.
			if(result==null)return;
		    	
			// The choice lives only in the button background until save stores it through getRGB.
			colorButton.setBackground(result);
			colorButton.setForeground(GuiUtils.negateColor(result));
		    }
		});
		
		colorButton.setBackground(Color.WHITE);
		if(showColor){
			gbc.gridx++;
			panel.add(colorButton,gbc);
		}
		
		// Always created; when hidden it stays empty unless an edit loads it, so save falls back
		// to the section id.
		departamentField = new JTextField(3);
		if(this.showDepartament){
			gbc.gridx++;
			panel.add(new JLabel(LangRoAll.departament),gbc);
			gbc.gridx++;
			panel.add(departamentField,gbc);
		}
		
		//a doua linie
		gbc.gridx=0;
		gbc.gridy++;
		panel.add(new JLabel(LangRoAll.tva), gbc);
		gbc.gridx++;
		
		panel.add(tvaCombo, gbc);
			
		//procentul de comision se cere doar daca showComision
		comisionField = new JTextField(4);
		comisionField.setText("0");
		if(showComision){
			gbc.gridx++;
			panel.add(new JLabel(LangRoAll.comisionProcent), gbc);
			gbc.gridx++;
			panel.add(comisionField,gbc);
		}
			
		
	    
	    // When hidden, the box stays unselected unless an edit loads it, so new categories get
	    // pretKg false.
	    pretKgCheckBox = new JCheckBox();
	    if(this.showKg){
	    	gbc.gridx++;
	    	panel.add(new JLabel(LangRoAll.laKg),gbc);
	        gbc.gridx++;
	    	panel.add(pretKgCheckBox,gbc);
	    }    
		
		gbc.gridx++;
		saveButton = new JButton(LangRoAll.salveaza);
		saveButton.addActionListener(new ActionListener(){
		    public final void actionPerformed(ActionEvent evt){
				String name;
				
				// din sectie se obtine codul departamentului in cazul in care acesta nu e cerut
				Sectie sectie = (Sectie)sectieCombo.getSelectedItem();
				
				Tva tva = (Tva)tvaCombo.getSelectedItem();
				
				// Fallback, e.g. section id 3 gives "3"; any text accepted by
				// Validators.correctString in the department field replaces it.
				String codDepartament = sectie.getId() + "";
				String s= departamentField.getText();
				
				if(Validators.correctString(s)){
					 codDepartament = s;
				}
				   
				String comisionString = comisionField.getText();
				// A non-numeric commission aborts the whole save before the name is checked,
				// resetting the field to "0" and focusing it.
				if(!Validators.correctFloat(comisionString)){
					DialogUtils.errorDialog(self, LangRoAll.comisionulNuENumar, LangRoAll.nuPotContinua);
					comisionField.setText("0");
					comisionField.requestFocus();
					return;
				}
				float comision = Float.parseFloat(comisionString);
				
				
				
				boolean pretKg = pretKgCheckBox.isSelected();
				
				// If the name fails validation, nothing is saved and no message is shown; the form
				// keeps its values.
				if(Validators.correctString((name = categorieField.getText()))){
					
				    // No loaded category means create; otherwise the object loaded by the edit
				    // menu is changed in place and passed to updateCategory.
				    if(selectedCategorie==null){
				    	//categ noua
					logic.newCategory(sectie.getId(), name, 
					        colorButton.getBackground().getRGB(), codDepartament,tva.getId(),pretKg,comision);
					refreshTable();
				    }else{
					//modificam categ veche
					selectedCategorie.setSectie(sectie.getId());
					selectedCategorie.setName(name);
					selectedCategorie.setColor(colorButton.getBackground().getRGB());
					selectedCategorie.setCodDepartament(codDepartament);
					selectedCategorie.setIdTva(tva.getId());
					selectedCategorie.setPretKg(pretKg);
					selectedCategorie.setComision(comision);
					logic.updateCategory(selectedCategorie);
					
					refreshTable();
				    }
					
					//se goleste formularul
					selectedCategorie = null;
					Color result = Color.WHITE;
					
					categorieField.setText("");
					departamentField.setText("");
					pretKgCheckBox.setSelected(false);
					comisionField.setText("0");
					
					colorButton.setBackground(result);
					colorButton.setForeground(GuiUtils.negateColor(result));
				}
		    }
		});
		panel.add(saveButton,gbc);	
		gbc.gridx++;
		
		    deleteButton = new JButton(LangRoAll.sterge);
		    deleteButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent evt){

			    // Acts on the category loaded through the edit menu, not on the highlighted table
			    // row.
			    if(selectedCategorie==null)
				return;

			    
			    if(!DialogUtils.confirmDialog(self,LangRoAll.confirmareStergereCategorie,
				    LangRoAll.confirmare))return;
			    
			    logic.deleteCategory(selectedCategorie);
			    tm.refresh(buildData());
			    DialogUtils.okDialog(self, LangRoAll.operatieExecutata,LangRoAll.succes);
			    
			    
			    	//se goleste formularul
			    	selectedCategorie = null;
					Color result = Color.WHITE;
					
					categorieField.setText("");
					departamentField.setText("");
					pretKgCheckBox.setSelected(false);
					comisionField.setText("0");
					
					colorButton.setBackground(result);
					colorButton.setForeground(GuiUtils.negateColor(result));
			}
		    });
		    panel.add(deleteButton,gbc);
		    

		//se adauga chenarul
		panel.setBorder(new TitledBorder(LangRoAll.actiuni));
	
		return panel;
	
	    }
     
     
    public Vector buildData(){
	    // The order of this vector is the table's row order, which the move up/down items use to
	    // find neighbours.
	    return logic.getCategoriiForcedOrder(-1);
    }
    
    public String[] buildColumns(){    
	    return new String[]
	                      {LangRoAll.categorie,
	                       LangRoAll.sectie,
	                       LangRoAll.departament,
	                       LangRoAll.tva,
	                       LangRoAll.comisionProcent,
	                       LangRoAll.laKg
	                       };
    }
    
    public Class[] buildTypes(){
	    return new Class[]{
	            String.class,
	            String.class, String.class,String.class, String.class,
	            Boolean.class};    
    }
    

    /**
     * Stuff after all things loaded.
     */
    public void doStuff(){
	
	//inseram listener sa asculte logica
	EventListener listener = new EventListener(){
		// Only the section combo follows logic changes; the VAT combo is filled once below.
		public final void dataChanged(){
		    ComboUtils.replaceItemsForCombo(sectieCombo,
			    logic.getAllSectii(), false);
		}
		public final String getName(){
		    return LangRoAll.categorii;
		}
	    };
	    logic.addListener(listener,0);
	    
	    ComboUtils.replaceItemsForCombo(sectieCombo, logic.getAllSectii(), false);
	    ComboUtils.replaceItemsForCombo(tvaCombo, 
	            TvaLogic.getInstance().getTvas(), false);
	    
	    display();
	    
	    //meniul cu optiuni pentru randul apasat
	    table.addMouseListener(new MouseListener(){
		public final void mouseClicked(MouseEvent me){}
		public final void mouseReleased(MouseEvent me){}
		public final void mouseEntered(MouseEvent me){}
		public final void mouseExited(MouseEvent me){}
		public final void mousePressed(MouseEvent me){
			// click-ul stanga nu deschide optiunile
			    int modifiers = me.getModifiers();
			    // Any press that includes the left button returns, so only other buttons open the
			    // menu.
			    if(((modifiers & InputEvent.BUTTON1_MASK) >0))return;
	
				JTable tab = (JTable) me.getSource();
				int row = tab.rowAtPoint(me.getPoint());
				// rowAtPoint gives -1 for a press below the last row.
				if(row==-1)return;

				// The row and its object are captured at press time and used later by the menu
				// actions.
				final Categorie objectAt = (Categorie)tm.getObjectAt(row);
				
				//popup menu cu optiunile
				JPopupMenu menu = new JPopupMenu();
				JMenuItem editItem = new JMenuItem(LangRoAll.modifica);
				menu.add(editItem);
				
				//pentru editare
				
			    final JPopupMenu finalMenu = menu;
			    final int finalRow = row;
				editItem.addActionListener(new ActionListener(){
				    public final void actionPerformed(ActionEvent evt){
				    	
				    	// Loads the clicked category into the form; a later save updates this same
				    	// object.
				    	selectedCategorie = objectAt;
						Color result = Color.WHITE;
						
						if(selectedCategorie!=null){
					        categorieField.setText(selectedCategorie.getName());
					        Sectie sectie=logic.getSectieById(selectedCategorie.getSectie());
					        sectieCombo.setSelectedItem(sectie);
					        
					        result = selectedCategorie.getColor();
					        
					        
					        departamentField.setText(selectedCategorie.getCodDepartament().trim());
					        
					        Tva tva = TvaLogic.getInstance().getTvaById(selectedCategorie.getIdTva());
					        tvaCombo.setSelectedItem(tva);
					        
					        
					        pretKgCheckBox.setSelected(selectedCategorie.isPretKg());
					        
					        comisionField.setText(Utils.getString2Decimals(selectedCategorie.getComision()));
					        
						}else{
							categorieField.setText("");
							departamentField.setText("");
							pretKgCheckBox.setSelected(false);
							comisionField.setText("0");
						}
						
						colorButton.setBackground(result);
						colorButton.setForeground(GuiUtils.negateColor(result));
						finalMenu.setVisible(false);
				    }
				});
	
				//move up
				JMenuItem mutareSus= new JMenuItem(LangRoAll.mutaInSus);
				menu.add(mutareSus);
				    mutareSus.addActionListener(new ActionListener(){
					public final void actionPerformed(ActionEvent e){
		
					    // The first row cannot move up. For row 2, the category at row 1 and this
					    // one are passed in upper-then-lower order, matching move down.
					    if(finalRow>0){
						Categorie cerute = (Categorie)tm.getObjectAt(finalRow-1);
						logic.switchOrderCategories(cerute, objectAt);
						refreshTable();
					    }
					    finalMenu.setVisible(false);
					}
				    });
	
				//move down
				JMenuItem mutareJos= new JMenuItem(LangRoAll.mutaInJos);
				menu.add(mutareJos);
				    mutareJos.addActionListener(new ActionListener(){
					public final void actionPerformed(ActionEvent e){
		
					    // The last row cannot move down; the call keeps the upper category as the
					    // first argument.
					    if(finalRow<tm.getRowCount()-1){
						Categorie cerute = (Categorie)tm.getObjectAt(finalRow+1);
						logic.switchOrderCategories(objectAt, cerute);
						
						refreshTable();
					    }
					    finalMenu.setVisible(false);
					}
				    });
				
				menu.show(me.getComponent(),me.getX(),me.getY());
	    }
	});
	    
	
	//set the cell renderer for color columns
	    //modelul coloanelor
	    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer(){

		public final Component getTableCellRendererComponent(JTable table, Object obj,
		        boolean sel,boolean hasFocus, int row,int col){
		    
		    // The super call sets the text, then the category colour overrides the background,
		    // including on selected rows.
		    super.getTableCellRendererComponent(table,obj,sel,hasFocus,row,col);
		    
		    //se schimba culoarea din spatele valorii
		    Categorie categ = (Categorie)tm.getData().get(row);
		    Color color = categ.getColor();
		    
		    setBackground(color);
		    setForeground(GuiUtils.negateColor(color));
		    
		    return this;
		}
	    };
		
		TableColumnModel tcm = table.getColumnModel();
		Enumeration cols = tcm.getColumns();
		int idx=0;
		
		while(cols.hasMoreElements()){
			TableColumn tc = (TableColumn)cols.nextElement();
			// Only the first five columns get the colour renderer; column 5 keeps the Boolean
			// checkbox renderer.
			if(idx<5)
			    tc.setCellRenderer(renderer);
			
			idx++;
		}
		    
		// Hidden columns are collapsed to zero width and stay in the model, so indices 2, 4 and 5
		// remain valid.
		if(!showDepartament){
			TableColumn tc = tcm.getColumn(2);
		    tc.setMaxWidth(0);
		}
		if(!showComision){
			TableColumn tc = tcm.getColumn(4);
		    tc.setMaxWidth(0);
		}
		if(!showKg){
			TableColumn tc = tcm.getColumn(5);
		    tc.setMaxWidth(0);
		}
	
	    }
		
    public void cleanup(){
		// Replaces the model data with an empty vector, releasing the category list.
		tm.refresh(new Vector());
    }
    
}
