/*
 * Shows a dialog with one button per entry of columns, laid out in a grid that wraps after
 * columnCount buttons. Building and showing happen in the constructor. Clicking a button stores
 * that button's text and disposes the dialog. Afterwards getSelected returns the clicked text, or
 * null if the dialog closed without a click.
 */
package ro.ixsanix.simplestocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;

public class IncarcaStocChooserDialog extends CenteredJDialog {
    private String selected = null;

    public IncarcaStocChooserDialog(int columnCount, Vector<String> columns) {
        super("Stocul initial se va lua de pe coloana");
        buildLayout (columns, columnCount);
    }

    /**
     * Example: with columnCount 3 and five columns, the buttons land at (0,0), (1,0), (2,0), (0,1)
     * and (1,1). With columnCount 0 or less, gridx never equals it after the increment, so all
     * buttons stay in row 0.
     */
    private void buildLayout(Vector<String> columns, int columnCount) {
        setLayout(new GridBagLayout());
        GridBagConstraints bagConsts = new GridBagConstraints();

        bagConsts.fill = GridBagConstraints.BOTH;
        bagConsts.insets = new Insets(10, 10, 10, 10);
        bagConsts.weightx = 1.0;
        bagConsts.weighty = 1.0;
        bagConsts.gridheight = 1;
        bagConsts.gridwidth = 1;

        bagConsts.anchor = GridBagConstraints.CENTER;
        bagConsts.gridx = 0;
        bagConsts.gridy = 0;
        // Zero weights keep the empty label from taking any of the spare space. The weights are
        // restored right after so the buttons share that space.
        bagConsts.weightx = 0;
        bagConsts.weighty = 0;
        // An empty label added before the buttons, and later the target of the focus request
        // instead of any button.
        JLabel focusableDummy = new JLabel("");
        add(focusableDummy, bagConsts);
        bagConsts.weightx = 1.0;
        bagConsts.weighty = 1.0;
        for (final String text: columns) {
            // The non-breaking-space lines above and below add a blank line on each side of the
            // centred label, which makes each button taller.
            JButton colButton = new JButton("<html><center>&nbsp;<br>" + text + "<br>&nbsp;</center></html>");
            colButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    // The text is stored before dispose, so getSelected already holds it when the
                    // dialog closes.
                    selected = text;
                    IncarcaStocChooserDialog.this.dispose();
                }
            });
            add(colButton, bagConsts);
            bagConsts.gridx++;
            if (bagConsts.gridx == columnCount) {
                bagConsts.gridx = 0;
                bagConsts.gridy++;
            }
        }
        // pack sets the final size before center positions the dialog, and setVisible comes last
        // so the dialog is shown fully laid out.
        pack();
        focusableDummy.requestFocusInWindow();
        center(2., 2.);
        setVisible(true);
    }

    /**
     * Null until a button has been clicked.
     */
    public String getSelected() {
        return selected;
    }
}
