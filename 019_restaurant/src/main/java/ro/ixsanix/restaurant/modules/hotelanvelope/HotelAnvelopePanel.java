/*
 * Builds a two-tab panel, one tab for editing a ha_fise entry and one listing them, and switches
 * between the tabs through showEditFisa and showListaFise. doStuff must run before either show
 * method, since it creates the tabs they select.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class HotelAnvelopePanel extends ReflectedJPanel implements CleanupRequired 
{	
	private JTabbedPane tabbedPane = null;
	private ListaFisePanel listaFisePanel;
	private EditFisaPanel editFisaPanel;

	@Override
	public void doStuff() 
	{
		this.initTabs();
		this.initLayout();
		listaFisePanel.doStuff();
	}

	private void initTabs() 
	{
		this.tabbedPane = new JTabbedPane();
		
		// The edit panel is initialised as soon as it is created, while the list panel's doStuff
		// waits until the layout is in place.
		this.editFisaPanel = new EditFisaPanel( this );
		this.editFisaPanel.doStuff();
		this.tabbedPane.add("Adauga fisa", this.editFisaPanel );
		
		this.listaFisePanel = new ListaFisePanel( this );
		this.tabbedPane.add("Fise", this.listaFisePanel);
		
		int tabCount = this.tabbedPane.getTabCount();
        // Each tab receives this panel's userLogInterface; the cast requires every tab to be a
        // ReflectedJPanel.
        for ( int i = 0; i < tabCount; i++ )
        {
            ((ReflectedJPanel)this.tabbedPane.getComponentAt(i)).setUserLogInterface( this.userLogInterface);
        }
	}
	
	public void cleanup()
	{
		this.editFisaPanel.cleanup();
		this.listaFisePanel.cleanup();
	}

	private void initLayout() 
	{
		this.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets( 0, 0, 0, 0 );
		this.add( this.tabbedPane, gbc );
	}
	
	/**
	 * Brings the list tab forward and then calls raport on it.
	 */
	public void showListaFise()
	{
		this.tabbedPane.setSelectedComponent( this.listaFisePanel );
		this.listaFisePanel.raport();
	}

	/**
	 * Loads the entry into the edit tab before bringing that tab forward.
	 */
	public void showEditFisa( TyreSheet f )
	{
		this.editFisaPanel.setFisa(f);
		this.tabbedPane.setSelectedComponent( this.editFisaPanel );
	}

}
