/*
 * Shows a dialog with one button per string in the given Vector. Pressing a button records that
 * string and disposes the dialog. The constructor builds, packs, centers and shows the dialog at
 * once, and getSelected stays empty if no button was pressed.
 */
package ro.ixsanix.utils.documente;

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

public class DocumentTemplateChooserDialog extends CenteredJDialog {

    private String selected = "";

    public DocumentTemplateChooserDialog(int butonsPerLine, Vector promotii) {
        super("Alegeti template-ul");
        display(promotii, butonsPerLine);
    }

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

        // Zero weights keep the focus label from taking extra space, and 1.0 is restored before
        // the buttons so they share that space.
        c.weightx = 0.0;
        c.weighty = 0.0;

        // label fantoma se ocupa focusul initial
        JLabel firstFocus = new JLabel("");
        add(firstFocus, c);

        c.weightx = 1.0;
        c.weighty = 1.0;
        Iterator iter = moduriPreparare.iterator();
        while (iter.hasNext()) {
            // Each element must be a String, or the cast throws ClassCastException.
            final String element = (String) iter.next();
            JButton buton =
                    new JButton("<html><center>&nbsp;<br>" + element + "<br>&nbsp;</center></html>");
            buton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selected = element;
                    dispose();
                }
            });
            add(buton, c);
            // Buttons fill rows from column 0: with butonsPerLine 3, four templates land at (0,0),
            // (1,0), (2,0) and (0,1). A value of 0 or less never wraps, so all buttons go in one
            // row.
            c.gridx++;
            if (c.gridx == butonsPerLine) {
                c.gridx = 0;
                c.gridy++;
            }

        }

        pack();
        firstFocus.requestFocusInWindow();
        center(2d, 2d);
        setVisible(true);
    }

    public String getSelected() {
        return selected;
    }
}
