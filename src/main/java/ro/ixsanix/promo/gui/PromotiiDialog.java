/*
 * Shows one button per promotion in a grid and records the id of the one clicked. The constructor
 * builds and shows the dialog at once. A caller then reads getSelected, which yields -1 unless a
 * button closed the dialog.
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

public class PromotiiDialog extends CenteredJDialog {

    /**
     * Set from the clicked promotion's id; -1 means nothing was chosen.
     */
    private int selected;

    public PromotiiDialog(int butonsPerLine, Vector promotii) {
        super("Alegeti promotia");

        selected = -1;
        display(promotii, butonsPerLine);
    }

    private void display(Vector moduriPreparare, int butonsPerLine) {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(10, 10, 10, 10);
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 0;

        c.weightx = 0;
        c.weighty = 0;
        // Zero-weight empty label that takes the initial focus, so focus does not start on a
        // button.
        JLabel firstFocus = new JLabel("");
        add(firstFocus, c);

        c.weightx = 1;
        c.weighty = 1;
        
        Iterator iter = moduriPreparare.iterator();
        while (iter.hasNext()) {
            final Promotion element = (Promotion) iter.next();
            // The blank lines above and below the label make each button taller.
            JButton buton = new JButton("<html><center>&nbsp;<br>" + element.getLabel() + "<br>&nbsp;</center></html>");
            buton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selected = element.getId();
                    dispose();
                }
            });
            add(buton, c);
            c.gridx++;
            // Wraps to a new row after butonsPerLine buttons; with 3, buttons land at columns 0,
            // 1, 2, then the next row starts at column 0.
            if (c.gridx == butonsPerLine) {
                c.gridx = 0;
                c.gridy++;
            }
        }

        // Packing first gives the dialog its final size before focusing and centering.
        pack();

        firstFocus.requestFocusInWindow();

        center(2.0, 2.0);
        setVisible(true);
    }

    /**
     * @return id-ul promotiei selectate
     */
    public int getSelected() {
        return selected;
    }

}
