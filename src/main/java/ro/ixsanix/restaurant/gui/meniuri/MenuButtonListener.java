/*
 * Button handler for MeniuriDialog: records its Meniu in the dialog's meniu field before disposing
 * the dialog, so getMeniu returns the clicked menu afterwards.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.Meniu;

class MenuButtonListener implements ActionListener
  {
    final Meniu meniu;
    final MeniuriDialog dialog;

    MenuButtonListener(MeniuriDialog dialog, Meniu m)
      {
        this.dialog = dialog;
        this.meniu = m;
      }

    @Override
    public void actionPerformed(ActionEvent e)
      {
        dialog.meniu = this.meniu;
        dialog.dispose();
      }
  };
