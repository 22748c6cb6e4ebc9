/*
 * Shows one button per Magazie in the given vector, laid out butonsPerLine to a row, and records
 * the id of the clicked one before disposing the window. getSelected returns that id, or -1 if the
 * window closed without a click. display calls setVisible itself, so the window is shown during
 * construction and center(2, 2) runs only after setVisible returns.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ChooseMagaziiDialog
    extends CenteredJDialog {

  private int selected = -1;

  public ChooseMagaziiDialog(int butonsPerLine, Vector users) {
    super("Alegeti utilizatorul");

    display(users, butonsPerLine);
    center(2, 2);
  }

  /**
   * Afiseaza butoanele
   */
  private void display(Vector moduriPreparare, int butonsPerLine) {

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

    // The label gets zero weight so it claims no spare space; the weights are restored to 1 so the
    // buttons share the extra space evenly.
    c.weightx = 0;
    c.weighty = 0;
    final JLabel firstFocus = new JLabel("");
    add(firstFocus, c);
    c.weightx = 1;
    c.weighty = 1;

    Iterator iter = moduriPreparare.iterator();
    while (iter.hasNext()) {
      final Magazie element = (Magazie) iter.next();
      // The HTML pads the caption with a blank line above and below, making each button taller
      // than its text.
      JButton buton = new JButton("<html><center>&nbsp;<br>" + element.getLabel() + "<br>&nbsp;</center></html>");
      buton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          selected = element.getId();
          dispose();
        }
      });

      add(buton, c);

      c.gridx++;
      // Wraps to a new row after butonsPerLine buttons, so 5 magazii with 3 per line fill one row
      // of 3 and one of 2; a value of zero or less never matches, leaving every button in one row.
      if (c.gridx == butonsPerLine) {
        c.gridx = 0;
        c.gridy++;
      }
    }

    pack();
    firstFocus.requestFocusInWindow();
    setVisible(true);
  }

  public int getSelected() {
    return selected;
  }
}
