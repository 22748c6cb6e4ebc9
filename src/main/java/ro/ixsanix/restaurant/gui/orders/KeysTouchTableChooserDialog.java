/*
 * Builds and shows a dialog of buttons, one per entry of the given vector, laid out row by row
 * with cols buttons per row. Everything happens in the constructor, from building the buttons
 * through pack, centring and setVisible. The choice is read back with getSelected, and each
 * button's TableChooserListener gets this dialog and the entry as an Integer.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;

public class KeysTouchTableChooserDialog extends CenteredJDialog {

   /**
    * Stays -1 unless a listener writes it; this class never sets it itself.
    */
   int selected = -1;

    public KeysTouchTableChooserDialog(int cols, Vector tables) {
        super("Comanda");
        display(tables,cols);
    }
   private void display(Vector tables, int cols) {
       setLayout(new GridBagLayout());
       GridBagConstraints constraints = new GridBagConstraints();
       constraints.fill = GridBagConstraints.BOTH;
       constraints.insets = new Insets(10,10,10,10);
       constraints.weightx=1.0;
       constraints.weighty=1.0;
       constraints.gridheight=1;
       constraints.gridwidth=1;
       constraints.anchor = GridBagConstraints.CENTER;
       constraints.gridx=0;
       constraints.gridy=0;

       // The weights are set to zero only for the empty label, then restored to 1.0 so the buttons
       // share the extra space.
       constraints.weightx=0.0;
       constraints.weighty=0.0;

       JLabel panel = new JLabel("");

       add(panel,constraints);
       constraints.weightx=1.0;
       constraints.weighty=1.0;
       for(Iterator iter = tables.iterator(); iter.hasNext(); ) {
          Object element = iter.next();
           // The entry's text is wrapped in centred HTML with a padded line above and below it.
           JButton button = new JButton("<html><center>&nbsp;<br>"+element.toString()+"<br>&nbsp;</center></html>");
           // Each entry must be an Integer, or the cast throws ClassCastException while the dialog
           // is being built.
           button.addActionListener(new TableChooserListener(this, (Integer)element));
           add(button,constraints);
           constraints.gridx++;

           // Wraps to the next row once cols buttons are placed. With cols 3, buttons go to
           // columns 0, 1 and 2 of one row, and the fourth starts the next row. A cols value of
           // zero or less never matches, so all buttons stay on one row.
           if (constraints.gridx==cols) {
               constraints.gridx = 0;
               constraints.gridy ++;
           }
       }
       pack();
       // Focus goes to the empty label, so no table button starts out focused.
       panel.requestFocusInWindow();
       center(2,2);
       setVisible(true);
   }

    public int getSelected() {
        return selected;
    }
}
