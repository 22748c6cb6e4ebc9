/*
 * Shows a dialog for picking one ECR from those that Utils.getCase offers and that are not already
 * in the caller's list, and keeps the pick in selected. The caller reads succces and getCasa after
 * the constructor returns.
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

/**
 * Dialog de adaugare casa
 */
class AddDialog {
    private Casa selected;

    private JDialog dialog;

    AddDialog(Vector current, JFrame main) {
        Vector all = Utils.getCase();
        // removeAll uses Casa.equals, which matches by port, so any ECR whose port is already
        // listed is dropped.
        all.removeAll(current);

        if (all.size() == 0) {
            DialogUtils.errorDialog(main, "No more free ports!", "ERROR!");
            // Returning here leaves selected null, so succces reports false.
            return;
        }


        JPanel panel = new JPanel();
        final JComboBox combo = new JComboBox(all);
        final JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only OK sets selected; closing the dialog any other way leaves it null.
                selected = (Casa) combo.getSelectedItem();
                dialog.dispose();
            }
        });

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1d;
        c.weighty = 1d;
        c.gridx = 0;
        c.gridy = 0;

        panel.add(combo, c);
        c.gridx++;
        panel.add(ok, c);

        dialog = GenericDialog.getDialog(true, panel, main, "Select ECR to add:");

        dialog.setVisible(true);
    }

    public boolean succces() {
        return selected != null;
    }

    public Casa getCasa() {
        return selected;
    }
}
