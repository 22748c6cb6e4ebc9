/*
 * Shows one bold button per product option in a grid that wraps after cellsPerRow buttons, and
 * records the option whose button is clicked. The constructor sets the title, then display builds,
 * packs, centers and shows the dialog in one pass. A click stores the chosen option and disposes
 * the dialog; getP then returns it, or null if no button was clicked.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ProdusDialog extends CenteredJDialog 
{
	/**
	 * Set only by a button's listener, so it stays null until a product is picked.
	 */
	private OptiuneProdus selectedProdus;

    public ProdusDialog(final int cellsPerRow, final Vector produse)
    {
        super("Alegeti produsul");
        display(produse, cellsPerRow);
    }


    private void display(final Vector produse, final int cellsPerRow) 
    {
        this.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);

        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;

        // Empty label at the grid origin with zero weight; it is the component asked for focus
        // once the dialog is packed.
        JLabel title = new JLabel("");
        this.add(title, c);

        // Buttons get full weight so they share any extra width and height of the dialog.
        c.weightx = 1.0;
        c.weighty = 1.0;

        for (Iterator it = produse.iterator(); it.hasNext();)
		{
				final OptiuneProdus produs = (OptiuneProdus) it.next();

                // The button text is the option's product, in bold at the font size VpConfig gives
                // for this selector level.
                JButton but = new JButton(produs.getProduct());

                but.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().selector2Level3FontSize));

                but.addActionListener(new ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        selectedProdus = produs;
                        dispose();
                    }
                });

                this.add(but, c);

				// Wrapping example: with cellsPerRow 3, five products go to (0,0), (1,0), (2,0),
				// (0,1), (1,1); with cellsPerRow 0 or less, gridx never equals it and every button
				// stays on one row.
				c.gridx++;

				if (c.gridx == cellsPerRow)
				{
					c.gridx = 0;
					c.gridy++;
				}
        }

        this.pack();

        title.requestFocusInWindow();

        this.center(2, 2);

        this.setVisible(true);
    }
    
    public OptiuneProdus getP()
	{
		return selectedProdus;
	}
}
