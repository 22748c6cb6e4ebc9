/*
 * Hosts the tire-storage screens in two tabs, one to add or edit a sheet and one listing sheets,
 * all built and laid out when doStuff runs. Both child panels receive this panel, which offers
 * backToList and setFisaToEdit to switch between the tabs, and cleanup passes on to both.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

/**
 * Interfata pentru "Gestionare depozit anvelope".
 * 
 */
public class HotelAnvelopePanel extends ReflectedJPanel implements CleanupRequired {

	private JTabbedPane _tabbedPane = null;
	private ListaFisePanel fisePanel;
	private EditFisaPanel editFisaPanel;

	@Override
	public void doStuff() {
		// init must run before display and before fisePanel.doStuff, because it creates the tabbed
		// pane and both panels. Calling backToList, setFisaToEdit or cleanup before doStuff would
		// hit null fields.
		init();
		display();
		fisePanel.doStuff();
	}

	private void init() {
		_tabbedPane = new JTabbedPane();
		
		editFisaPanel = new EditFisaPanel( this );
		// Only the edit panel is started here; the list panel's doStuff runs later, after layout,
		// in doStuff.
		editFisaPanel.doStuff();
		_tabbedPane.add( "Adauga fisa", editFisaPanel );
		
		fisePanel = new ListaFisePanel( this );
		_tabbedPane.add( "Fise", fisePanel );
		
		int max = _tabbedPane.getTabCount();
		// Every tab must be a ReflectedJPanel or the cast throws; each one receives this panel's
		// user log interface.
		for ( int i = 0 ; i < max ; i++ ) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt( i );
			panel.setUserLogInterface( userLogInterface );
		}		
	}

	@Override
	public void cleanup() {
		editFisaPanel.cleanup();
		fisePanel.cleanup();		
	}

	private void display() {
		setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets( 0, 0, 0, 0 );
		add( _tabbedPane, c );
	}

	public void backToList() {
		_tabbedPane.setSelectedComponent( fisePanel );
		fisePanel.raport();
	}

	public void setFisaToEdit(FisePanelView toEdit) {
		editFisaPanel.setFisaToEdit( toEdit );
		_tabbedPane.setSelectedComponent( editFisaPanel );
	}

}
