/*
 * Shows a dialog with one button per given number, laid out in rows of a fixed column count. The
 * constructor builds, packs, centers and shows the dialog. A click stores that button's number and
 * disposes the dialog; getSelected then returns it, or -1 when no button was clicked.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;

/*
 * convenient class to pop up a dialog with a selection of numbers
 */
public class NumberPickDialog extends CenteredJDialog {

  /**
   * -1 means no number was picked.
   */
  private int selected = -1;

  public NumberPickDialog(int maxColumns, final Vector numbers){
    super("Comanda");
    buildLayout(numbers, maxColumns);
  }

  private void buildLayout(Vector numbers, int columns) {
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(10, 10, 10, 10);
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0;
    constraints.weighty = 0;
    // Empty, zero-weight label that takes the focus at the end, so no number button starts
    // focused.
    JLabel requester = new JLabel("") ;
    add(requester, constraints);
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;

    for(Iterator iterator = numbers.iterator(); iterator.hasNext(); ){
      final Integer number = (Integer) iterator.next();
      // Non-breaking spaces above and below the number make each button three text lines tall.
      JButton button = new JButton("<html><center>&nbsp;<br>"+number.toString()+"<br>&nbsp;</center></html>");
      button.addActionListener(
          new ActionListener(){
            public void actionPerformed(ActionEvent e) {
              selected = number;
              dispose();
            }
          }
      );
      add(button, constraints);
      constraints.gridx ++;
      // Wraps to the next row after the given column count; with 3 columns, numbers 1 to 5 fill
      // row 0 with 1, 2 and 3 and row 1 with 4 and 5. A count of zero or less never matches, so
      // all buttons share one row.
      if(constraints.gridx == columns){
        constraints.gridx = 0;
        constraints.gridy ++;
      }
    }
    pack();
    requester.requestFocusInWindow();
    center(2, 2);
    setVisible(true);
  }

  public int getSelected() {
    return selected;
  }
}
