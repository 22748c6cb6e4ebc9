package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ro.ixsanix.ecr_online_native.newecr.online.Utils;
import ro.ixsanix.utils.gui.GenericDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Companent care permite selectarea unui port care se adauga la lista
 * porturilor existente
 * 
 */
final class EcrPortDialog 
{
	/**
	 * Casa care a fost selectata
	 */
	private Casa selectedEcr;
	
	/**
	 * Dialogul modal care permite selectarea porturiloe
	 */
	private JDialog dialog;
	
	/**
	 * Constructor
	 * 
	 * @param usedPaths Porturile deja in uz
	 * @param frame Fereastra pe care afisam dialogul
	 */
	@SuppressWarnings("unchecked")
	EcrPortDialog( final Vector usedPaths, final JFrame frame )
	{
		// Ports already in use are removed from the free list.
		Vector paths = Utils.getCase();
		paths.removeAll( usedPaths );
		
		// Without free ports no dialog is shown and hasSelection() stays false.
		if ( paths.size() == 0 ) {
			DialogUtils.errorDialog( frame, "No more free ports!", "ERROR!" );
			return;
		}
		
		JPanel panel = new JPanel();
		
		final JComboBox portCombo = new JComboBox( paths );
		final JButton addButton = new JButton( "OK" );
		// Only OK sets a selection; closing the dialog leaves it null.
		addButton.addActionListener( new ActionListener() {
			public final void actionPerformed( ActionEvent evt )
			{
				selectedEcr = (Casa)portCombo.getSelectedItem();
				dialog.dispose();
			}
		} );

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		panel.add( portCombo, gridBagConstraints );
		gridBagConstraints.gridx++;
		panel.add( addButton, gridBagConstraints );

		// The dialog is modal, so setVisible blocks and the constructor returns only after the
		// dialog closes.
		dialog = GenericDialog.getDialog( true, panel, frame, "Select ECR to add:" );
		
		dialog.setVisible( true );
	}
	
	/**
	 * Returneaza true daca o casa a fost selectata
	 * 
	 * @return dacia a fost selectata o casa
	 */
	public final boolean hasSelection()
	{
		if ( selectedEcr != null ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returneaza casa care a fost selectata
	 * 
	 * @return casa selectata, null daca nu a fost selectata nicio casa
	 */
	public final Casa getSelectedEcr()
	{
		return selectedEcr;
	}
}
