/*
 * Builds and shows, from the constructor, a dialog with one button per string in the given Vector,
 * laid out row by row with butonsPerLine buttons in each row. Pressing a button stores that
 * button's string and disposes the dialog. getSelected then returns the stored string, or null if
 * the dialog closed without a button press.
 */
package ro.ixsanix.simplestocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;

public class IncarcaStocChooserDialog
	extends CenteredJDialog
{
	private String selected = null;
	public IncarcaStocChooserDialog( int butonsPerLine, Vector elements )
	{
		super( "Stocul initial se va lua de pe coloana" );
		display( elements, butonsPerLine );
	}

	private void display( Vector moduriPreparare, int butonsPerLine )
	{
		setLayout( new GridBagLayout() );
		// the constraints
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets( 10, 10, 10, 10 );
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		// An empty label with zero weight is added first so that it, rather than a button, is what
		// focus is requested for once the dialog is packed.
		JLabel firstFocus = new JLabel( "" );
		add( firstFocus, c );
		c.weightx = 1.0;
		c.weighty = 1.0;
		Iterator iter = moduriPreparare.iterator();
		while( iter.hasNext() )
		{
			final String element = (String)iter.next();
			// The HTML wrapper puts a non-breaking-space line above and below the centred text,
			// giving each button three lines of height.
			JButton buton = new JButton( "<html><center>&nbsp;<br>" + element + "<br>&nbsp;</center></html>" );
			buton.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					selected = element;
					dispose();
				}
			} );
			add( buton, c );
			c.gridx++;
			// With butonsPerLine 3, buttons take gridx 0, 1 and 2, then the next one wraps to
			// gridx 0 of the next row; a value of 0 or less never matches, so every button stays
			// on one row.
			if( c.gridx == butonsPerLine )
			{
				c.gridx = 0;
				c.gridy++;
			}
		}
		pack();
		firstFocus.requestFocusInWindow();
		center( 2.0, 2.0 );
		setVisible( true );
	}

	public String getSelected()
	{
		return selected;
	}

}
