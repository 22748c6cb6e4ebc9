/*
 * Dialog that shows one button per Location in a grid, followed by a TOATE button, and records the
 * clicked location's id before disposing itself. The constructor builds, centers and shows the
 * dialog, and getIdLocatie reports the outcome, with -1 meaning TOATE or no choice made.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.gui.CenteredJDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

public class LocatiiDialog
    extends CenteredJDialog
{

  private int idLocatie = -1;

  /**
   * cols sets the number of buttons per row; modsOb must hold Location objects, or the cast in the
   * loop fails.
   */
  public LocatiiDialog(int cols, Vector modsOb)
  {
    super(LangRoAll.locatie);

    display(modsOb, cols);
  }

  private void display(Vector locatii, int columns)
  {
    this.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(10, 10, 10, 10);
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.anchor = gridBagConstraints.CENTER;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;

    for (Location loc : (Vector<Location>)locatii)
    {
      // The blank HTML lines above and below the name make each button taller.
      String act = "<html><center>&nbsp;<br>" + loc.getName() +
          "<br>&nbsp;</center></html>";
      JButton br = new JButton(act);
      br.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          idLocatie = loc.getId();
          dispose();
        }
      });
      this.add(br, gridBagConstraints);
      gridBagConstraints.gridx++;
      if (gridBagConstraints.gridx == columns)
      {
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
      }
    }
    // TOATE takes the next free cell after the last location and resets the choice to -1.
    JButton br = new JButton("<html><center>&nbsp;<br>TOATE<br>&nbsp;</center></html>");
    br.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        idLocatie = -1;
        dispose();
      }
    });
    this.add(br, gridBagConstraints);

    this.pack();
    // Packs the dialog to its buttons first, so centering uses the final size.
    center(2.0, 2.0);
    this.setVisible(true);

  }

  public int getIdLocatie()
  {
    return this.idLocatie;
  }

}
