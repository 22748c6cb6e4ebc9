/*
 * Builds a grid of one button per menu in the given vector and shows the dialog from the
 * constructor. Pressing a button records that menu and disposes the dialog. Callers then read the
 * choice with getMeniu, which stays null if the dialog closes without a press.
 */
package ro.ixsanix.restaurant.gui.meniuri;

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
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class MeniuriDialog extends CenteredJDialog
{
    private Meniu meniu;

    public MeniuriDialog(int butonsPerLine, Vector meniuri)
    {
        super("Meniuri");
        display(meniuri, butonsPerLine);
    }

    private void display(Vector meniuri, int butonsPerLine)
    {
        setLayout(new GridBagLayout());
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
        // An empty label with zero weight sits in cell (0,0) and takes the initial focus, so no
        // menu button starts focused. The first button is then placed in that same cell.
        JLabel firstFocus = new JLabel("");
        add(firstFocus, c);
        c.weightx = 1;
        c.weighty = 1;

        Iterator iter = meniuri.iterator();
        while (iter.hasNext())
        {
            final Meniu m = (Meniu) iter.next();
            JButton buton = new JButton(m.getLabel());
            buton.setFont(new Font(null, Font.PLAIN, VpConfig.getInstance().touchTableFontSize));
            buton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    meniu = m;
                    dispose();
                }
            });
            add(buton, c);
            // Buttons fill each row from left to right. With butonsPerLine 3, the fourth button
            // wraps to gridx 0, gridy 1. A butonsPerLine of zero or less never matches, so all
            // buttons stay on one row.
            ++c.gridx;
            if (c.gridx == butonsPerLine)
            {
                c.gridx = 0;
                ++c.gridy;
            }
        }
        pack();
        firstFocus.requestFocusInWindow();
        center(2f, 2f);
        setVisible(true);
    }

    /**
     * Returns null until a button has been pressed.
     */
    public Meniu getMeniu()
    {
        return meniu;
    }
}
