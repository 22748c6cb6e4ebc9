/*
 * Builds a two-tab Swing panel, with a reservation list and an editor for new or existing
 * reservations, and switches between the tabs on request. doStuff must run first, because it
 * creates both child panels. The show and cleanup methods dereference those panels and would
 * otherwise fail on null fields. The show methods hand data to the editor or refresh the list,
 * then select the matching tab.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class RezervariPanel extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane tabs = null;

	private ListaRezervariPanel listPanel;

	private EditRezervarePanel editPanel;

	/**
	 * The tabs are created before the layout adds them. The list panel is initialised last, after
	 * it is already in the tab pane.
	 */
	public void doStuff() {
		this.buildTabs();
		this.buildLayout();
		this.listPanel.doStuff();
	}

	private void buildTabs() {
		this.tabs = new JTabbedPane();
		// 1. lista cu rezervari
		this.listPanel = new ListaRezervariPanel( this );
		this.tabs.add( "Rezervari", this.listPanel );
		// 2. pentru crearea unei rezervari noi
		this.editPanel = new EditRezervarePanel( this );
		this.editPanel.doStuff();
		this.tabs.add( "Adauga rezervare", this.editPanel );
		// propagatul
		for ( int i = 0; i < this.tabs.getTabCount(); i++ ) {
			( (ReflectedJPanel)this.tabs.getComponentAt( i ) ).setUserLogInterface( super.userLogInterface );
		}
	}

	public void cleanup() {
		this.editPanel.cleanup();
		this.listPanel.cleanup();
	}

	private void buildLayout() {
		this.setLayout( new GridBagLayout() );
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		this.add( this.tabs, constraints );
	}

	public void showEditForPeriod( final Vector rooms, final java.util.Date start, final java.util.Date stop ) {
		this.editPanel.setRoomsAndDates( rooms, start, stop );
		this.tabs.setSelectedComponent( this.editPanel );
	}

	/**
	 * Unpacks the reservation's fields into loadReservation's argument order. Reordering either
	 * side would silently mix up values that share the same type.
	 */
	public void showEditForReservation( final Vector rooms, final Reservation reservation ) {
		this.editPanel.loadReservation( rooms, reservation.getReservationId(), reservation.getClient(),
				reservation.getStart(), reservation.getStop(), reservation.getPosition(), reservation.getWaiterId(),
				reservation.getTableId(), reservation.getSex() );
		this.tabs.setSelectedComponent( this.editPanel );
	}

	/**
	 * After the list tab is selected, raport is called on the list panel, so the list reflects
	 * changes made in the editor.
	 */
	public void showList() {
		this.tabs.setSelectedComponent( this.listPanel );
		this.listPanel.raport();
	}
}
