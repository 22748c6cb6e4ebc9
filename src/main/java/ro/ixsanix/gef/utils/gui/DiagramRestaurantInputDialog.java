/*
 * Builds a dialog for editing the Nume, Locuri, Virtuala and details values of a diagram figure,
 * lays it out and shows it from the constructor. When modal, setVisible blocks until the dialog is
 * disposed, so callers read the getters right after construction. Only the OK button, or Enter in
 * the Locuri field, copies the fields into the result values through saveData. Escape or closing
 * the window leaves those values untouched, so a null getInput means nothing was saved.
 */
package ro.ixsanix.gef.utils.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ro.ixsanix.utils.multilang.LangRoAll;

public class DiagramRestaurantInputDialog extends JDialog {
    /**
     * These results, with virtuala below, change only in saveData; before it runs they hold null,
     * null, "" and false whatever the constructor was given.
     */
    private String input = null;
    private String newNrLocuri = null;
    private String detalii = "";

    private JTextField numeText;
    private JTextField locuriText;
    private JTextField detaliiText;
    private JButton ok;
    private JCheckBox virtualaCheckbox;
    private boolean virtuala;

    public DiagramRestaurantInputDialog(Component parent, boolean modal, Frame parentFrame, String title, String defaultText, int nrLocuri, boolean virtuala, String detalii) {
        super(parentFrame, title, modal);
        init(defaultText, nrLocuri, virtuala, detalii);
        display();
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private void init(String defaultText, int nrLocuri, boolean virtuala, String detalii) {
        numeText = new JTextField(10);
        numeText.setText(defaultText);
        // Preselects the whole default text so typing replaces it; defaultText must not be null or
        // length() throws.
        numeText.select(0, defaultText.length());

        locuriText = new JTextField(10);
        locuriText.setText("" + nrLocuri);
        locuriText.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            // Enter and Escape are handled only while this field has focus: Enter saves and then
            // disposes, Escape disposes without saving.
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    saveData();
                    dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });

        virtualaCheckbox = new JCheckBox();
        virtualaCheckbox.setSelected(virtuala);

        detaliiText = new JTextField(30);
        detaliiText.setText(detalii);

        ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveData();
                dispose();
            }

        });
    }

    private void saveData() {
        input = numeText.getText();
        // Kept as the raw typed text with no number check, so callers must parse it themselves.
        newNrLocuri = locuriText.getText();
        virtuala = virtualaCheckbox.isSelected();
        detalii = detaliiText.getText();
    }

    private void display() {
        setLayout(new GridBagLayout());
        // Two-column grid with the label left and the control right, one row per value; the OK
        // button spans both columns in the last row.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.5;
        c.insets = new Insets(10, 10, 10, 10);

        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel("Nume"), c);
        c.gridx++;
        add(numeText, c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("Locuri"), c);
        c.gridx++;
        add(locuriText, c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("Virtuala"), c);
        c.gridx++;
        add(virtualaCheckbox, c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel(LangRoAll.detalii), c);
        c.gridx++;
        add(detaliiText, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        add(ok, c);
    }

    public String getInput() {
        return input;
    }

    public String getNrLocuri() {
        return newNrLocuri;
    }

    public String getDetalii() {
        return detalii;
    }

    public boolean isVirtuala() {
        return virtuala;
    }
}
