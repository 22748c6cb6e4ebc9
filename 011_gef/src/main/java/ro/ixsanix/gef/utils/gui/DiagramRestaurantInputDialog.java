/*
 * Dialog that asks for a restaurant name, seat count, virtual flag and details, prefilled from the
 * constructor arguments. The constructor lays out the form and shows it, so for a modal dialog it
 * returns only after the user closes it; callers then read the results through the getters.
 * Pressing OK, or Enter in the seats field, copies every field via readInput before disposing;
 * Escape in that field or closing the window disposes without copying.
 */
package ro.ixsanix.gef.utils.gui;

import java.awt.Component;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ro.ixsanix.utils.multilang.LangRoAll;

public class DiagramRestaurantInputDialog extends JDialog {
  private JTextField nameField;
  private JTextField seatsField;
  private JTextField detailsField;
  private JButton okButton;
  private JCheckBox virtualCheckBox;

  // used to get the values
  private String input = null;
  private String seats = null;
  /**
   * Starts as an empty string rather than null, so getDetalii never returns null while getInput
   * and getNrLocuri can.
   */
  private String details = "";
  private boolean virtual;

  public DiagramRestaurantInputDialog(final Component parent, boolean modal,
      final JFrame frame, String text, String nameText, int defaultSeats,
      boolean isVirtual, String defaultDetails) {
    // The frame becomes the owner; parent is used only to position the dialog.
    super(frame, text, modal);

    initComponents(nameText, defaultSeats, isVirtual, defaultDetails);
    layoutComponents();

    pack();
    setLocationRelativeTo(parent);
    setVisible(true);
  }

  /**
   * init the components
   * 
   * @param nameText text to show in the first row (text that we want to change)
   * @param defaultSeats initial number of seats
   * @param isVirtual initial state of the virtual check box
   * @param defaultDetails initial details text
   */
  private void initComponents(String nameText, int defaultSeats,
      boolean isVirtual, String defaultDetails) {
    nameField = new JTextField(10);
    nameField.setText(nameText);
    // nameText must not be null, since its length is read; the whole name is preselected so typing
    // replaces it.
    nameField.select(0, nameText.length());

    seatsField = new JTextField(10);
    // Seats travel as text; getNrLocuri returns whatever was typed, so callers must parse it and
    // handle non-numeric input.
    seatsField.setText("" + defaultSeats);
    seatsField.addKeyListener(new KeyListener() {

      @Override
      public void keyTyped(KeyEvent ke) {
      }

      @Override
      public void keyReleased(KeyEvent ke) {
        // Handled on key release and only for this field; Enter elsewhere in the form does
        // nothing.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
          readInput();
          dispose();
        } else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dispose();
        }
      }

      @Override
      public void keyPressed(KeyEvent ke) {
      }
    });

    virtualCheckBox = new JCheckBox();
    virtualCheckBox.setSelected(isVirtual);

    detailsField = new JTextField(30);
    detailsField.setText(defaultDetails);

    okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        readInput();
        dispose();
      }
    });
  }

  private void readInput() {
    this.input = nameField.getText();
    this.seats = seatsField.getText();
    this.virtual = virtualCheckBox.isSelected();
    this.details = detailsField.getText();
  }

  /**
   * layout the components
   */
  private void layoutComponents() {
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0.5;
    gbc.insets = new Insets(10, 10, 10, 10);

    gbc.gridx = 0;
    gbc.gridy = 0;
    add(new JLabel("Nume"), gbc);
    gbc.gridx++;
    add(nameField, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    add(new JLabel("Locuri"), gbc);
    gbc.gridx++;
    add(seatsField, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    add(new JLabel("Virtuala"), gbc);
    gbc.gridx++;
    add(virtualCheckBox, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    add(new JLabel(LangRoAll.detalii), gbc);
    gbc.gridx++;
    add(detailsField, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    // The OK button spans both columns of the last row.
    gbc.gridwidth = 2;
    add(okButton, gbc);
  }

  /**
   * @return the input value
   */
  public String getInput() {
    return this.input;
  }

  /**
   * @return the seats value
   */
  public String getNrLocuri() {
    return this.seats;
  }

  /**
   * @return the details
   */
  public String getDetalii() {
    return this.details;
  }

  /**
   * @return the virtual flag value
   */
  public boolean isVirtuala() {
    return virtual;
  }

}
