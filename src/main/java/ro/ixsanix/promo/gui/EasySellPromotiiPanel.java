/*
 * Builds a panel of three tabs: a promotions list, an editor for adding or editing a promotion,
 * and a client-promotion list. Double-clicking a list entry loads it into the editor and selects
 * that tab, and the editor's switch action selects the list again. doStuff must run after
 * construction, as it sets up the logic, the tabs and the layout, then starts the list panel.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class EasySellPromotiiPanel extends ReflectedJPanel implements CleanupRequired
{
	private JTabbedPane _tabbedPane = null;
	
	private PromotionsPanel _promotionsPanel = null;	
	private EditPromotionPanel _editPromotionPanel = null;
	
    private PromotiiClientiList clientiPromotiiPanel;

    private NomeclaturaLogic logic;
	
	public EasySellPromotiiPanel()
	{
		super();
	}
	
    public void doStuff()
    {
        logic = NomeclaturaLogic.getInstance();
        
        // The logic instance must be set first, because init hands it to the editor panel.
        init();
        display();
        
        _promotionsPanel.doStuff();
    }
	
	private void init()
	{
		_tabbedPane = new JTabbedPane();
		
		_promotionsPanel = new PromotionsPanel();
		_tabbedPane.add("Promotii", _promotionsPanel);
		
		_editPromotionPanel = new EditPromotionPanel( null, logic );
		_tabbedPane.add("Adauga Promotie", _editPromotionPanel );
		
				
		// The entry from the promotions list is cast to Promotion, so the list must hold Promotion
		// objects.
		_promotionsPanel.setAction(new DoubleClicked()
		{
			public void doubleClicked(Object entryClicked)
			{	
				_editPromotionPanel.setPromotionToEdit((Promotion)entryClicked);
				_tabbedPane.setSelectedComponent( _editPromotionPanel );
			}

            // Edits made in a cell of the list are ignored here.
            public void doubleClicked(Object entryClicked, Object updatedObject, int updatedColumn)
            {
                //DO NOTHING
            }
		});
				
		_editPromotionPanel.setAction(new SwitchToList(){

			public void doAction()
			{
				_tabbedPane.setSelectedComponent( _promotionsPanel );
			}
			 
		});
		
        clientiPromotiiPanel = new PromotiiClientiList();
        _tabbedPane.add( "Clienti-Promotii", clientiPromotiiPanel );
        
        // Each tab gets this panel's user log interface, and the cast requires every tab component
        // to be a ReflectedJPanel.
        int max = _tabbedPane.getTabCount();
        ReflectedJPanel panel;
        
        for (int i = 0; i < max; i++)
        {
            panel = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(this.userLogInterface);
        }
		
	}
	
	/**
	 * Only the list and editor panels are cleaned up here.
	 */
	public void cleanup()
	{
		_promotionsPanel.cleanup(); 
		_editPromotionPanel.cleanup();
	}
	
	private void display()
	{
		// One cell with full weights and BOTH fill lets the tabbed pane take all of the panel's
		// space as it resizes.
		setLayout( new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
	   c.gridx = 0;
	   c.gridy = 0;
	   c.weightx = 1.0;
	   c.weighty = 1.0;
	   c.gridheight = 1;
	   c.gridwidth = 1;
	   c.fill = GridBagConstraints.BOTH;
	   c.anchor = GridBagConstraints.CENTER;
	   c.insets = new Insets(0,0,0,0);
		
		add( _tabbedPane, c );
	}

}
