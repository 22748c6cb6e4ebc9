/*
 * Lets the user pick one ECR not already in use: the constructor filters the full list, shows a
 * combo box with an OK button, and stores the pick for hasSelection and getSelectedEcr.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ro.ixsanix.ecr_online_native.newecr.online.Utils;
import ro.ixsanix.utils.gui.GenericDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/** Class responsible for selecting a free port to add */
final class EcrPickerDialog {

  private Casa selectedEcr;
  private JDialog dialog;

  EcrPickerDialog(Vector used, JFrame parent) {
    Vector free = Utils.getCase();
    // Removal matches by equals, so entries already in use drop out of the choices.
    free.removeAll(used);

    // With nothing left the constructor returns early, leaving dialog and selection null.
    if (free.size() == 0) {
      DialogUtils.errorDialog(parent, "No more free ports!", "ERROR!");
      return;
    }

    // pick one
    JPanel component = new JPanel();
    final JComboBox combo = new JComboBox(free);

    JButton okBtn = new JButton("OK");
    okBtn.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(final ActionEvent e) {
        // Only pressing OK records a choice; closing the dialog otherwise leaves selectedEcr null.
        EcrPickerDialog.this.selectedEcr = (Casa) combo.getSelectedItem();

        dialog.dispose();
      }
    });

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 1;
    gbc.weighty = 1;
    // column 1
    gbc.gridx = 0;
    gbc.gridy = 0;
    component.add(combo, gbc);
    // column 2
    gbc.gridx++;
    component.add(okBtn, gbc);

    dialog = GenericDialog.getDialog(true, component, parent, "Select ECR to add:");
    dialog.setVisible(true);

  }


  /*
   * Getters
   */
  public final boolean hasSelection() {
    if (this.selectedEcr != null) {
      return true;
    }

    return false;
  }

  public final Casa getSelectedEcr() {
    return this.selectedEcr;
  }
}
