/*
 * Shows a dialog that edits one block of text in a scrolling area with Save and Cancel buttons.
 * The constructor builds and shows it; when modal, setVisible blocks until dispose, after which
 * getInput returns the edited text if Save was pressed and null after Cancel or closing the
 * window.
 */
package ro.ixsanix.gef.utils.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextChangerDialog extends JDialog {
    private String input = null;

    public TextChangerDialog(Component parent, boolean modal, Frame parentFrame, String title, String defaultText) {
        super(parentFrame, title, modal);
        init(defaultText);
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private void init(String defaultText) {
        final JTextArea area = new JTextArea();
        area.setText(defaultText);
        // Selects the whole default text so typing replaces it; a null defaultText throws here.
        area.select(0, defaultText.length());

        JPanel buttonsPanel = new JPanel();
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                input = area.getText();
                dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonsPanel.add(saveButton);
        buttonsPanel.add(cancelButton);

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.insets = new Insets(3, 3, 3, 3);

        c.gridx = 0;
        c.gridy = 0;
        // Internal padding makes the scroll pane 200 pixels larger each way than its preferred
        // size, and the nonzero weights let it take any extra room on resize.
        c.ipadx = 200;
        c.ipady = 200;

        JScrollPane scrool = new JScrollPane(area);
        add(scrool, c);

        // Reset padding, weights and fill so the button row keeps its preferred size below the
        // text.
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy++;
        c.ipadx = 0;
        c.ipady = 0;
        add(buttonsPanel, c);
    }

    public String getInput() {
        return input;
    }
}
