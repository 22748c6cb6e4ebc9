/*
 * Hides the given popup menu when its item fires. EntryMouseListener attaches it to the validate
 * item, so that menu closes after the click.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class HidePopupAction implements ActionListener
    {
        final EntryMouseListener owner;
        final JPopupMenu menu;

        HidePopupAction( EntryMouseListener listener, JPopupMenu menuin )
        {
            owner = listener;
            menu = menuin;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            menu.setVisible( false );
        }
    }
