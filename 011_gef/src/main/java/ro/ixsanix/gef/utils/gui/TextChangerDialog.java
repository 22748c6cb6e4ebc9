/*
 * Shows an editable, scrollable copy of a text and returns the edited version only when Save is
 * pressed. The constructor builds and shows the dialog, so a modal caller reads getInput after it
 * returns.
 */
package ro.ixsanix.gef.utils.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This dialog allows to change the input text
 */
public class TextChangerDialog extends JDialog {
  /**
   * null until Save is pressed; Cancel or closing the window leaves it null.
   */
  private String input = null;

  public TextChangerDialog(final Component parent, boolean modal,
      final JFrame frame, String text, String inputDisplay) {
    super(frame, text, modal);

    initComponents(inputDisplay);

    pack();
    setLocationRelativeTo(parent);
    setVisible(true);
  }

  /**
   * init the components
   */
  private void initComponents(String input) {
    final JTextArea textArea = new JTextArea();
    textArea.setText(input);
    // inputDisplay must not be null because its length is read; the whole text is preselected.
    textArea.select(0, input.length());

    JPanel buttonsPanel = new JPanel();
    JButton okButton = new JButton("Save");
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Qualified with the outer class because the method parameter named input would otherwise
        // shadow the field.
        TextChangerDialog.this.input = textArea.getText();
        dispose();
      }
    });

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    buttonsPanel.add(okButton);
    buttonsPanel.add(cancelButton);

    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0.5;
    gbc.weighty = 0.5;
    gbc.insets = new Insets(3, 3, 3, 3);

    gbc.gridx = 0;
    gbc.gridy = 0;
    // Internal padding adds 200 pixels in each direction, giving the text area a usable size after
    // pack.
    gbc.ipadx = 200;
    gbc.ipady = 200;
    add(new JScrollPane(textArea), gbc);

    // The button row keeps its natural size and stays centred below the text.
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.ipadx = 0;
    gbc.ipady = 0;
    add(buttonsPanel, gbc);

  }

  /**
   * @return the input text entered by the user or null if user did not selected
   *         anything
   */
  public String getInput() {
    return this.input;
  }
}
