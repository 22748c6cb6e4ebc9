/*
 * A Swing panel that lists payments in a scrollable table titled "Plati", with rows supplied by a
 * PlataTM model that also receives the TipPlataProvider. Double-clicking a row looks up that row's
 * PlataEntry in the model and passes its payment id to the PlataDeleted callback, then calls
 * afterPlataDeleted on the same callback. New data reaches the table only through refreshPlati,
 * which hands the vector to the model.
 */
package ro.ixsanix.utils.plati.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.plati.PlataDeleted;
import ro.ixsanix.utils.plati.PlataEntry;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class PlatiTable extends JPanel {

	private TipPlataProvider tipPlataProvider;
	
	private PlataDeleted plataDeleted;

	public PlatiTable(TipPlataProvider newTipPlataProvider, PlataDeleted newPlataDeleted) {
		super();
		tipPlataProvider = newTipPlataProvider;
		plataDeleted = newPlataDeleted;
		final PlatiTable table = this;
		
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		 gbc.insets = new Insets(2,2,2,2);
		 gbc.weighty = 1.0;
		 gbc.weightx = 1.0;
		 gbc.gridheight = 1;
		 gbc.gridwidth = 1;
		 gbc.fill = GridBagConstraints.BOTH;
		 gbc.anchor = GridBagConstraints.CENTER;	
		 
		// The model is built with null as its data argument; rows arrive later through
		// refreshPlati.
		plataTableModel = new PlataTM(null, tipPlataProvider);

		final JTable plataTable = new JTable(plataTableModel);		
		plataTable.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent arg0) {
			}

			public void mouseEntered(MouseEvent arg0) {
			}

			public void mouseExited(MouseEvent arg0) {
			}

			// a double click on a row deletes that payment
			public void mousePressed(MouseEvent arg0) {
				// rowAtPoint gives -1 for a click below the last row, so clicks on empty space are
				// ignored; the click count is checked on press, so the second press of a double
				// click triggers the action.
				int selected = plataTable.rowAtPoint(arg0.getPoint());
				if(selected != -1 && arg0.getClickCount() == 2) {
					PlataEntry se = plataTableModel.getAt(selected);
					// Two separate calls on the callback: first the id, then a no-argument notice.
					plataDeleted.plataDeleted(se.getIdPlata());
					plataDeleted.afterPlataDeleted();
				}
			}

			public void mouseReleased(MouseEvent arg0) {
			}});
		
		table.add(new JScrollPane(plataTable), gbc);
		table.setBorder(new TitledBorder("Plati"));
	}
	
	/**
	 * Forwards the vector unchanged to the model's refresh method.
	 */
	public void refreshPlati(Vector clinici) {
		plataTableModel.refresh(clinici);
	}
	
	/**
	 * Declared after the constructor but assigned inside it, so it is set before any listener or
	 * refreshPlati can use it.
	 */
	private PlataTM plataTableModel;
}
