/*
 * Builds the reservations screen as a tabbed pane holding a rooms panel, a reservation list and a
 * CazariReport. doStuff creates and starts each tab, then fills the panel with the pane. Every tab
 * then gets the panel's user log interface. The list tab receives this panel and calls backToList
 * to come back to itself.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.hotel.HotelCamerePanel;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class RezervariPanel extends ReflectedJPanel implements CleanupRequired 
{

	private JTabbedPane _tabbedPane = null;
	private ListaRezervariPanel rezervariPanel; 
	private HotelCamerePanel camerePanel;

	/**
	 * init must run first, because display adds the pane that init creates. The list is started
	 * only after both steps.
	 */
	public void doStuff() 
	{
	    init();
	    display();
	    rezervariPanel.doStuff();
	}

	private void init()
	{
		_tabbedPane = new JTabbedPane();

		camerePanel = new HotelCamerePanel();
		camerePanel.doStuff();
		_tabbedPane.add( "Camere" , camerePanel );
	
		rezervariPanel = new ListaRezervariPanel( this, this );
		_tabbedPane.add( "Rezervari", rezervariPanel );
		
		CazariReport raportPanel = new CazariReport();
		raportPanel.doStuff();
		_tabbedPane.add( raportPanel.getName(), raportPanel );
		
		// Every tab must be a ReflectedJPanel, or this cast throws. userLogInterface is passed on
		// as it stands when init runs.
		int count = _tabbedPane.getTabCount();
		for ( int i=0; i < count; i++ )
		{
			ReflectedJPanel rjp = (ReflectedJPanel)_tabbedPane.getComponentAt( i );
			rjp.setUserLogInterface( userLogInterface );
		}
		
	}

	/**
	 * Only the rooms and reservations tabs get cleanup calls, and both exist only after doStuff.
	 */
	public void cleanup()
	{
	    camerePanel.cleanup();
	    rezervariPanel.cleanup();
	}
	
	private void display() 
	{
		this.setLayout( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		
		add( _tabbedPane, constraints );
	}

    /**
     * Shows the reservations tab and calls its raport method.
     */
    public void backToList()
	{
		_tabbedPane.setSelectedComponent( rezervariPanel );
		rezervariPanel.raport();
	}
	
	/**
	 * Asks the rooms tab for the user, so it works only after doStuff has created that tab.
	 */
	public User getLoggedInUser()
	{
		return camerePanel.getCurrentUser();
	}
}
