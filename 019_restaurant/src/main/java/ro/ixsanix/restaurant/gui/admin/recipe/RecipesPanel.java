/*
 * Shows one section's recipes in a table whose only editable column is the internal-use checkbox.
 * Toggling it writes the product back through NomeclaturaLogic. The panel registers a RestLogic
 * listener that reloads the table on channel 2 events, and clear() unregisters it. A popup on each
 * row opens the product in the paired AddRecipePanel, previews or prints the recipe, or turns it
 * into a finished product. Buttons below export or print section or product data. setAddPanel and
 * setTabbedPane must be called before any action that opens a product or shows a dialog.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TableFilter;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RecipesPanel extends ReflectedJPanel
{
	/**
	 * Package-private so the anonymous listeners and table model below can reach them.
	 */
	AbstractTM model;
	JTable table;
	private JPanel tablePanel;
	Sectie sectie;
	RestLogic logic;
	private AddRecipePanel addPanel;
	JTabbedPane tabbedPane;
	private EventListener listener;
	/**
	 * Row last opened through the popup's modify item, and the start point for moveSelection.
	 * Starts at 0.
	 */
	int selectedRow;

	/**
	 * Intentionally empty: the constructor already builds everything.
	 */
	public void doStuff()
	{
	}
	
	public RecipesPanel( Sectie crt )
	{
		sectie = crt;
		logic = RestLogic.getInstance();

		listener = new EventListener()
		{
			public void dataChanged()
			{
				// Reloads with the same arguments as the initial load, so the table always shows
				// every recipe of this section.
				model.refresh( logic.getRecipesForCategory( sectie.getId(), -1, -1 ) );
			}

			public String getName()
			{
				return "RecipesPanelProducts";
			}
		};
		// The listener uses model, which is only assigned in buildTable below, so an event that
		// arrives before then would hit a null model.
		logic.addListener( listener, 2 );

		buildTable();
		// buildTable must come first, because it creates the table and tablePanel that buildLayout
		// places.
		buildLayout();

		model.refresh( logic.getRecipesForCategory( sectie.getId(), -1, -1 ) );
	}

	public void clear()
	{
		// After this the panel no longer follows RestLogic changes and shows an empty table. It
		// stays unregistered until a new panel is built.
		logic.removeListener( listener );

		model.refresh( new Vector() );
	}

	private void buildTable()
    {
    	String[] columnNames = { LangRoAll.categorie, LangRoAll.produs, LangRoAll.pret, LangRoAll.uzIntern };
    	// Boolean for column 3 makes JTable draw and edit that cell as a checkbox.
    	Class[] columnClasses = {
    		String.class,
    		String.class,
    		String.class, 
    		Boolean.class };

        model = new AbstractTM(
        		columnNames, columnClasses,
        		new TmInterface()
        		{
                        // Only the checkbox column is saved. The product is reloaded by id, its
                        // internal-use flag is set, and it is updated with the row's price and
                        // current attributes. The RecipeRow is immutable and is not changed here,
                        // so the new state shows only once the model is refreshed with new rows.
                        public void setValueAt( Object value, int row, int column, Vector data )
                        {
                                if( column == 3 )
                                {
                                        RecipeRow item = (RecipeRow)data.elementAt( row );
                                        Product product = NomeclaturaLogic.getInstance().getProductById( item.getProductId() );
                                        product.setUzIntern( ( (Boolean)value ).booleanValue() );
                                        NomeclaturaLogic.getInstance().updateProduct(
                                                product,
                                                item.getPrice(),
                                                NomeclaturaLogic.getInstance().getProductAttributes( product.getId() ) );
                                        logic.modifiedRetetaProduct();
                                }
                        }

                        public boolean isCellEditable( int row, int column )
                        {
                                // Only column 3 accepts edits; all other columns are display only.
                                if( column != 3 )
                                {
                                        return false;
                                }

                                return true;
                        }

                        public Object getValueAt( int row, int column, Vector data )
                        {
                                RecipeRow item = (RecipeRow)data.elementAt( row );

                                switch( column )
                                {
                                case 0: return item.getCategory();
                                case 1: return item.getProductName();
                                case 2: return item.getPrice();
                                // Boxed so the value matches the Boolean column class.
                                case 3: return new Boolean( item.isUzIntern() );
                                }

                                return null;
                        }
                        
        		} );
        table = new JTable( model );
        // One row at a time, matching the single row each popup action works on.
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        table.addMouseListener( new MouseListener()
        {
            public void mouseClicked( MouseEvent e )
            {
            }

            public void mouseEntered( MouseEvent e )
            {
            }

            public void mouseExited( MouseEvent e )
            {
            }

            public void mouseReleased( MouseEvent e )
            {
            }

            // The menu opens on a press with any mouse button over a row. Column 3 is left out so
            // clicks on the checkbox only toggle it.
            public void mousePressed( MouseEvent e )
            {
                Point point = e.getPoint();
                // Declared final so the menu item listeners below can capture the row pressed.
                final int rowAtPoint = table.rowAtPoint( point );
                int colAtPoint = table.columnAtPoint( point );

                if( rowAtPoint != -1  && colAtPoint != 3 )
                {
                    final JPopupMenu menu = new JPopupMenu();

                    JMenuItem item = new JMenuItem( LangRoAll.modifica );
                    final JMenuItem itemTransform = new JMenuItem( LangRoAll.transformaInProdusFinit );
                    final JMenuItem itemPreview = new JMenuItem( LangRoAll.previewReteta );
                    final JMenuItem itemPrinting = new JMenuItem( LangRoAll.printReteta );
                    menu.add( item );
                    menu.add( itemPreview );
                    menu.add( itemPrinting );
                    menu.add( itemTransform );
                    menu.setInvoker( table );

                    item.addActionListener(
                            new ActionListener()
                            {
                                public void actionPerformed( ActionEvent e )
                                {
                                    // Remembers the opened row so moveSelection can step forward
                                    // or back from it.
                                    selectedRow = rowAtPoint;
                                    RecipeRow recipeRow = (RecipeRow)model.getObjectAt( rowAtPoint );
                                    openProduct( recipeRow.getProductId() );
                                    menu.setVisible( false );
                                }
                            } );

                    itemTransform.addActionListener(
                            new ActionListener()
                            {
                                public void actionPerformed( ActionEvent e )
                                {
                                    // The conversion runs and the table reloads only after the
                                    // user confirms. On cancel nothing changes.
                                    if( DialogUtils.confirmDialog(
                                                    tabbedPane,
                                                    LangRoAll.transformamInProdusFinit,
                                                    LangRoAll.confirmare ) )
                                    {
                                        RecipeRow recipeRow = (RecipeRow)model.getObjectAt( rowAtPoint );
                                        logic.transformaRetetaInProdusFinit( recipeRow.getRecipeId(), recipeRow.getProductId() );
                                        menu.setVisible( false );
                                        model.refresh( logic.getRecipesForCategory( sectie.getId(), -1, -1 ) );
                                    }
                                }
                            } );

                    itemPreview.addActionListener(
                            new ActionListener()
                            {
                                public void actionPerformed( ActionEvent e )
                                {
                                    // Preview and print work by product id, not by recipe id.
                                    RecipeRow recipeRow = (RecipeRow)model.getObjectAt( rowAtPoint );
                                    RestLogic.getInstance().previewReteta( recipeRow.getProductId() );
                                    menu.setVisible( false );
                                }
                            } );

                    itemPrinting.addActionListener(
                            new ActionListener()
                            {
                                public void actionPerformed( ActionEvent e )
                                {
                                    RecipeRow recipeRow = (RecipeRow)model.getObjectAt( rowAtPoint );
                                    RestLogic.getInstance().printReteta( recipeRow.getProductId() );
                                    menu.setVisible( false );
                                }
                            } );

                    // The menu appears at the press point inside the component that got the event.
                    menu.show( e.getComponent(), e.getX(), e.getY() );
                }
            }
        } );

    	// Created here, not in buildLayout, because buildLayout expects it to exist already.
    	tablePanel = new JPanel();
    }

	/**
	 * Moves one row per call, whatever the size of n: a positive n moves down, zero or a negative
	 * n moves up. With 5 rows, selectedRow 4 and n = 1 returns without change, as does selectedRow
	 * 0 with n = -1. Otherwise the product of the new row opens. The JTable's own selection is not
	 * updated.
	 */
	public void moveSelection( int n )
	{
		if( n > 0 )
		{
			if( selectedRow >= model.getData().size() - 1 )
			{
				return;
			}

			++selectedRow;
		}
		else
		{
			if( selectedRow <= 0 )
			{
				return;
			}

			--selectedRow;
		}
		
		RecipeRow recipeRow = (RecipeRow)model.getObjectAt( selectedRow );
		openProduct( recipeRow.getProductId() );
	}

	final void openProduct( int productId )
	{
		// An unknown id returns without changing tabs. Otherwise the product is loaded into the
		// form and that tab is brought forward.
		Product productById = NomeclaturaLogic.getInstance().getProductById( productId );
		if( productById != null )
		{
			addPanel.loadProduct( productById );
			tabbedPane.setSelectedComponent( addPanel );
		}
        
	}
    
	public void setAddPanel( AddRecipePanel addPanel )
	{
		this.addPanel = addPanel;
	}

	public void setTabbedPane( JTabbedPane tabs )
	{
		this.tabbedPane = tabs;
	}

	private void buildLayout()
	{
        tablePanel.setLayout( new GridBagLayout() );
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets( 2, 2, 2, 2 );
        // The scroll pane takes all extra height (weighty 1), while the button row below gets
        // weighty 0 and keeps its natural height.
        tablePanel.add( new JScrollPane( table ), gbc );
        
        ++gbc.gridy;
        gbc.weighty = 0;
        tablePanel.add( buildButtonPanel(), gbc );

        
        this.setLayout( new GridBagLayout() );
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        this.add( tablePanel, gbc );
	}

	private JPanel buildButtonPanel()
	{
		JPanel panel = new JPanel( new GridBagLayout() );

		GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets( 2, 2, 2, 2 );

        // The PLU button exists only when a PLU printer is configured. gridx still advances, so
        // the other buttons keep the same columns either way.
        if( logic.getPluPrinter() != null )
        {
	        JButton printPluButton = new JButton( LangRoAll.printPLU );
	        printPluButton.addActionListener(
	                new ActionListener()
	                {
	                    public void actionPerformed( ActionEvent e )
	                    {
	                        logic.printPLU( tabbedPane );
	                    }
	                } );
	        panel.add( printPluButton, gbc );
        }
        
        ++gbc.gridx;
        
        JButton produseInExcel = new JButton( LangRoAll.produseInExcel );
        
        produseInExcel.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                    	String fileName = logic.excelProduse();
                    	
                    	// A null file name means the export failed. Otherwise the saved location
                    	// is shown to the user.
                    	if( fileName != null )
                    	{
                            DialogUtils.okDialog(
                                    tabbedPane,
                                    LangRoAll.fisierulAFostSalvatLaLocatia + fileName,
                                    LangRoAll.succes ); 

                    	}
                    	else
                    	{
                            DialogUtils.errorDialog( tabbedPane, LangRoAll.operatieEsuata, LangRoAll.eroare );
                    	}
                    }
                } );
        panel.add( produseInExcel, gbc );        
        
        ++gbc.gridx;
        JButton printReteteButton = new JButton( LangRoAll.printRetete );
        printReteteButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                    	// Prints only this panel's section, using its id.
                    	String fileName = logic.printRetete( sectie.getId() );
                    	
                    	if( fileName != null )
                    	{
                            DialogUtils.okDialog(
                                    tabbedPane,
                                    LangRoAll.fisierulAFostSalvatLaLocatia + fileName,
                                    LangRoAll.succes ); 

                    	}
                    	else
                    	{
                            DialogUtils.errorDialog( tabbedPane, LangRoAll.operatieEsuata, LangRoAll.eroare );
                    	}
                    }
                } );
        panel.add( printReteteButton, gbc );        
        
        ++gbc.gridx;
        JButton printMeniuButton = new JButton( LangRoAll.printMeniu );
        printMeniuButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                    	// Builds the menu PDF for this section, passing -1 as the second argument.
                    	String fileName = logic.pdfMenu( sectie.getId(), -1 );
                    	
                    	if( fileName != null )
                    	{
                            DialogUtils.okDialog(
                                    tabbedPane,
                                    LangRoAll.fisierulAFostSalvatLaLocatia + fileName,
                                    LangRoAll.succes ); 

                    	}
                    	else
                    	{
                            DialogUtils.errorDialog( tabbedPane, LangRoAll.operatieEsuata, LangRoAll.eroare );
                    	}
                    }
                } );
        panel.add( printMeniuButton, gbc );        
        
        ++gbc.gridx;
        JButton exportPosXmlButton = new JButton( LangRoAll.exportXml );
        exportPosXmlButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                    	
                    	// The filter accepts every table, so no table is excluded from the export.
                    	String fileName = logic.exportProductsToPOS(new TableFilter()
                    	{
							public boolean matches( RestTable table )
							{
								return true;
							}
                    	});
                    	
                    	if( fileName != null )
                    	{
                            DialogUtils.okDialog(
                                    tabbedPane,
                                    LangRoAll.fisierulAFostSalvatLaLocatia + fileName,
                                    LangRoAll.succes ); 

                    	}
                    	else
                    	{
                            DialogUtils.errorDialog( tabbedPane, LangRoAll.operatieEsuata, LangRoAll.eroare );
                    	}
                    }
                } );
        panel.add( exportPosXmlButton, gbc );        
        
        
        return panel;
	}
}
