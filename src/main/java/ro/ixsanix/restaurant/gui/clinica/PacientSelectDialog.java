/*
 * Modal dialog that wraps a PacientSelectPanel for choosing a patient and forwards its results
 * through the getters. The constructor packs it, centres it over the parent and shows it; because
 * it is modal, that call blocks until the dialog is hidden, so the getters read the final choice
 * afterwards.
 */
package ro.ixsanix.restaurant.gui.clinica;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ro.ixsanix.utils.Client;

public class PacientSelectDialog extends JDialog
{
  PacientSelectPanel selectPanel;

  public int getSelected()
  {
    return selectPanel.getSelected();
  }

  public boolean isMustAdd()
  {
    return selectPanel.isMustAdd();
  }

  public Client getSelectedClient()
  {
    return selectPanel.getSelectedClient();
  }

  public PacientSelectDialog(JFrame parent)
  {
    super(parent, true);
    setTitle("Alegeti pacientul");
    selectPanel = new PacientSelectPanel();
    selectPanel.setDialog(this);
    add(selectPanel);
    pack();

    //positioning
    int parentWidth, parentHeight, parentX, parentY;
    int thisWidth, thisHeight, thisX, thisY;

    thisWidth = getWidth();
    thisHeight = getHeight();
    thisX = 0;
    thisY = 0;

    if (parent != null)
    {
      parentWidth = parent.getWidth();
      parentHeight = parent.getHeight();

      parentX = parent.getX();
      parentY = parent.getY();

      // Centres over the parent, e.g. parent x 100 and width 800 with a 400-wide dialog gives x
      // 300; negative results are clamped to 0 below.
      thisX = parentX + (parentWidth - thisWidth) / 2;
      thisY = parentY + (parentHeight - thisHeight) / 2;
    }

    if (thisX < 0)
      thisX = 0;
    if (thisY < 0)
      thisY = 0;

    setBounds(thisX, thisY, thisWidth, thisHeight);
    setVisible(true);
  }
}
