/*
 * Shows a dialog with one button per Meniu in the given Vector, filling rows of ncols buttons from
 * left to right. Clicking a button stores its Meniu in the meniu field and closes the dialog,
 * after which getMeniu returns it.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class MeniuriDialog extends CenteredJDialog
  {
    /**
     * Written only by MenuButtonListener; stays null until a button is clicked.
     */
    Meniu meniu;
    
  public MeniuriDialog(int ncols, Vector v)
    {
    super("Meniuri");
    display(v, ncols);
    }
  private void display(Vector v, int ncols)
    {

    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 5, 5, 5);
    c.gridwidth = 1;
    c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
    c.gridx = 0;
    c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
    // empty label that takes the initial focus
    JLabel first = new JLabel("");
		this.add(first, c);
		JButton jb;
		c.weightx = 1;
		c.weighty = 1;
		
		for (Iterator i = v.iterator(); i.hasNext();)
		  {
			Meniu m = (Meniu)i.next();
			jb = new JButton(m.getLabel());
			jb.setFont(new Font(null, Font.PLAIN, VpConfig.getInstance().touchTableFontSize));
			jb.addActionListener(new MenuButtonListener(this, m));
			this.add(jb, c);
			
			// Wraps after ncols buttons, e.g. ncols 3 places them at (0,0),(1,0),(2,0),(0,1); an
			// ncols below 1 is never matched, so every button lands in one row.
			c.gridx++;
			if (c.gridx == ncols)
			  {
				c.gridx = 0;
				c.gridy++;
			  }
		  }
		
		this.pack();
		first.requestFocusInWindow();
		this.center(2.0, 2.0);
		this.setVisible(true);
    }
  
	public Meniu getMeniu()
	  {
		return meniu;
	  }
  }
