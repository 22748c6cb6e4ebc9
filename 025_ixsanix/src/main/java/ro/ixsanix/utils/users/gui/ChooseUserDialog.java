/*
 * Shows one button per user in a grid of cols columns and records the id of the user whose button
 * is pressed. The constructor lays out the buttons, packs and shows the dialog, then centers it. A
 * click stores that user's id and disposes the dialog. Callers read the choice through
 * getSelected.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.users.User;
import ro.ixsanix.utils.gui.CenteredJDialog;

/**
* dialog cu username-uri care permite selectia acestora
*/
public class ChooseUserDialog extends CenteredJDialog
{
    /**
     * The value stays -1 when no button was pressed; only a button listener changes it.
     */
    private int selectedUserId = -1;

    public ChooseUserDialog(int cols, Vector users)
    {
        super("Alegeti utilizatorul");
        buildButtons(users, cols);
        center(2.0, 2.0);
    }

    private void buildButtons(Vector users, int cols)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gbcFlow = new GridBagConstraints();
        gbcFlow.fill = GridBagConstraints.BOTH;
        gbcFlow.insets = new Insets(10, 10, 10, 10);
        gbcFlow.weightx = 1.0;
        gbcFlow.weighty = 1.0;
        gbcFlow.gridheight = 1;
        gbcFlow.gridwidth = 1;
        gbcFlow.anchor = GridBagConstraints.CENTER;
        gbcFlow.gridx = 0;
        gbcFlow.gridy = 0;
        gbcFlow.weightx = 0.0;
        gbcFlow.weighty = 0.0;
        // An empty label with zero weight is added first and asked for focus after packing, so
        // that focus does not start on a user button.
        JLabel dummy = new JLabel("");
        add(dummy, gbcFlow);

        gbcFlow.weightx = 1.0;
        gbcFlow.weighty = 1.0;

        for (Iterator it = users.iterator();it.hasNext();)
        {
            final User user = (User) it.next();
            // The HTML puts blank lines above and below the name, which makes each button taller
            // and centers the name.
            JButton button = new JButton("<html><center>&nbsp;<br>" +
            user.getName() + "<br>&nbsp;</center></html>");
            button.addActionListener(new ActionListener()
            {
                public final void actionPerformed(ActionEvent e)
                {
                    // Because user is final, each listener keeps the user from its own pass of the
                    // loop.
                    selectedUserId = user.getId();
                    dispose();
                }
            });
            add(button, gbcFlow);
            // This wraps after cols buttons. With cols 3, the first three buttons take columns 0,
            // 1 and 2, and the fourth starts the next row. If cols is zero or negative, the check
            // never matches and all buttons stay on one row.
            gbcFlow.gridx++;
            if (gbcFlow.gridx == cols) //trecem la urmatoarea linie
            {
                gbcFlow.gridx = 0;
                gbcFlow.gridy++;
            } //end if
        } //end for
        ;
        pack();
        dummy.requestFocusInWindow();
        setVisible(true);
    }

    public int getSelected()
    {
        return selectedUserId;
    }
}
