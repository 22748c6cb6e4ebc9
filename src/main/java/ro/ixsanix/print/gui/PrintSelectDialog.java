/*
 * Shows a dialog with one button per printer from the given vector, laid out on a grid that starts
 * a new row after a fixed number of columns. Pressing a button stores that printer in the dialog
 * and disposes it. The whole sequence runs in the constructor, so callers read the choice through
 * getSelected after construction returns.
 */
package ro.ixsanix.print.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class PrintSelectDialog extends CenteredJDialog {

  /**
   * Stays null until a printer button is pressed.
   */
  private AbstractPrinter selected = null;

  /**
   * The blue argument is the number of buttons per row.
   */
  public PrintSelectDialog(int blue, Vector printers) {
    super("Alegeti imprimanta");
    buildLayout(printers, blue);
  }

  /**
   * Lays out one button per printer, wrapping to a new row after the given number of columns,
   * then shows the dialog modally-like until a printer is picked.
   */
  private void buildLayout(Vector printers, int blue) {
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(10, 10, 10, 10);
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The weights set above are overridden to zero for the empty label only, then restored to 1
    // for the buttons.
    gbc.weightx = 0;
    gbc.weighty = 0;

    JLabel jl = new JLabel("");

    add(jl, gbc);
    gbc.weightx = 1;
    gbc.weighty = 1;

    for (int i = 0; i < printers.size(); i++) {
      final AbstractPrinter ap = (AbstractPrinter) printers.elementAt(i);
      JButton jb = new JButton("<html><center>&nbsp;<br>" + ap.getName() + "<br>&nbsp;</center></html>");

      jb.addActionListener(new ActionListener() {
        public final void actionPerformed(final ActionEvent ae) {
          selected = ap;
          dispose();
        }
      });
      add(jb, gbc);
      gbc.gridx++;

      // The row wraps when the column reaches blue; with blue = 3 and five printers, the buttons
      // fill columns 0–2 of row 0 and columns 0–1 of row 1.
      if (gbc.gridx == blue) {
        gbc.gridx = 0;
        gbc.gridy++;
      }
    }

    pack();
    jl.requestFocusInWindow();
    center(2.0, 2.0);
    setVisible(true);
  }

  public AbstractPrinter getSelected() {
    return selected;
  }
}
