/*
 * Shows a modal dialog that wraps a PacientSelectPanel and passes on the panel's outcome through
 * delegating getters. The constructor ends with setVisible(true) on a modal dialog, so it returns
 * only once the dialog is closed, and callers read getSelected, isMustAdd, isMustEdit and
 * getSelectedClient right after construction.
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ro.ixsanix.utils.Client;

public class PacientSelectDialog extends JDialog {
    PacientSelectPanel panel;

    public int getSelected() {
        return panel.getSelected();
    }

    public boolean isMustAdd() {
        return panel.isMustAdd();
    }
    public boolean isMustEdit() {
        return panel.isMustEdit();
    }

    public Client getSelectedClient() {
        return panel.getSelectedClient();
    }

    public PacientSelectDialog(JFrame parent) {
        super(parent, true);
        setTitle("Alegeti pacientul");

        panel = new PacientSelectPanel();
        panel.setDialog(this);
        add(panel);
        pack();
        int width = this.getWidth();
        int height = this.getHeight();
        int x = 0;
        int y = 0;
        if (parent != null) {
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();

            // Centres the dialog over the parent: a 400-pixel-wide dialog over an 800-pixel parent
            // at x=100 gets x = 100 + (800 - 400) / 2 = 300. Without a parent it stays at 0,0.
            x = parent.getX() + (parentWidth - width) / 2;
            y = parent.getY() + (parentHeight - height) / 2;
        }
        // A dialog larger than its parent gets a negative offset, and clamping keeps its top-left
        // corner on screen.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        setBounds(x, y, width, height);
        setVisible(true);
    }

}
