/*
 * Shows a dialog with one button per promotion, arranged in a grid of the given column count, and
 * records the id of the promotion whose button is pressed. Everything is built and made visible
 * from the constructor. getSelected returns that id, or -1 while no button has been pressed.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.promo.Promotion;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class PromotiiDialog extends CenteredJDialog
{
    private int selectedId = -1;

    public PromotiiDialog(int columns, Vector promotions)
    {
        super("Alegeti promotia");
        buildLayout(promotions, columns);
    }

    private void buildLayout(Vector promotions, int columns)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(10, 10, 10, 10);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 0;

        c.weightx = 0.0;
        c.weighty = 0.0;

        // Focus is requested for this empty label after pack, rather than for any promotion
        // button.
        JLabel focusLabel = new JLabel("");
        add(focusLabel, c);

        c.weightx = 1.0;
        c.weighty = 1.0;
        for(Iterator iter = promotions.iterator(); iter.hasNext(); )
        {
            Promotion promotion = (Promotion)iter.next();
            // The label is wrapped in HTML with a non-breaking space line above and below it,
            // which centres the text and makes each button three lines tall.
            final JButton promotionButton = new JButton("<html><center>&nbsp;<br>" + promotion.getLabel() + "<br>&nbsp;</center></html>");
            promotionButton.addActionListener(new ActionListener()
            {
                public final void actionPerformed(ActionEvent e)
                {
                    // Pressing a button stores that promotion's id and disposes the dialog.
                    selectedId = promotion.getId();
                    PromotiiDialog.this.dispose();
                }
            });
            add(promotionButton, c);
            c.gridx++;
            // Starts a new row once columns buttons have been placed. With columns 3, the buttons
            // fill gridx 0, 1 and 2, and the fourth starts a new row. A columns value below 1 is
            // never reached, so all the buttons stay on one row.
            if(c.gridx == columns)
            {
                c.gridy++;
                c.gridx = 0;
            }
        }

        pack();
        focusLabel.requestFocusInWindow();

        center(2.0, 2.0);
        setVisible(true);
    }

    public int getSelected()
    {
        return selectedId;
    }
}
