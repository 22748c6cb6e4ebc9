/*
 * Modal dialog that shows a client-picking panel, centres itself over the owning frame and blocks
 * inside its constructor until the panel disposes it. Callers then read the choice through
 * getSelected and getSelectedClient.
 */
package ro.ixsanix.pontaj.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ro.ixsanix.utils.Client;

public class CardNeprogramatSelectDialog extends JDialog {

    CardNeprogramatSelectPanel panel;

    public int getSelected() {
        return panel.getSelectedId();
    }

    public Client getSelectedClient() {
        return panel.getSelectedClient();
    }
    
    public CardNeprogramatSelectDialog(JFrame frame) {
        super(frame, true);

        setTitle("Alegeti clientul");
        
        panel = new CardNeprogramatSelectPanel();
        panel.setDialog(this);
        
        add(panel);

        pack();

        int w = getWidth();
        int h = getHeight();

        int x = 0;
        int y = 0;

        if (frame != null) {
            int screenWidth = frame.getWidth();
            int screenHeight = frame.getHeight();

            // Centre on the owner, e.g. frame at x=100, width 800 and dialog width 300 gives 100 +
            // 250 = 350; with no frame the dialog stays at 0,0.
            x = frame.getX() + (screenWidth - w) / 2;
            y = frame.getY() + (screenHeight - h) / 2;
        }

        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        setBounds(x, y, w, h);

        // Because the dialog is modal, this call returns only after OK or cancel disposes it.
        setVisible(true);
    }

}
