/*
 * Shows a dialog with a combo box of font sizes 10 to 40 and OK/Cancel buttons, and stores the
 * size chosen with OK. The constructor builds the components, then packs, centres and shows the
 * dialog. When it is modal, setVisible blocks until dispose, so the caller can read
 * getSelectedFontSize right after construction. Cancel or closing the window leaves the value at
 * -1.
 */
package ro.ixsanix.gef.utils.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This dialog allows to change the font size
 */
public class FontChangerDialog extends JDialog {
  /**
   * -1 means no size was confirmed; it stays -1 after Cancel, after closing the window or when
   * parsing fails.
   */
  private int selectedFontSize = -1;
  /**
   * Index i holds size i + 10; initComponents relies on this unbroken run to turn a size into an
   * index.
   */
  private static final String[] fontSizes = new String[] { "10", "11", "12",
      "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24",
      "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36",
      "37", "38", "39", "40" };

  public FontChangerDialog(final Component parent, boolean modal, JFrame frame,
      String text, int font) {
    // The frame owns the dialog and text becomes its title.
    super(frame, text, modal);

    initComponents(font);

    setResizable(false);

    pack();
    setLocationRelativeTo(parent);
    // For a modal dialog this call returns only after OK or Cancel disposes it.
    setVisible(true);
  }

  /**
   * init the components
   * 
   * @param defaultFontSize initially selected font size
   */
  private void initComponents(int defaultFontSize) {
    JLabel label = new JLabel("Font Size");
    final JComboBox fontSizeBox = new JComboBox(fontSizes);
    fontSizeBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only prints the choice; selectedFontSize is set solely by OK.
        System.out.println("item selected = " + fontSizeBox.getSelectedItem());
      }
    });
    // For example, 15 selects index 5, which is "15". An out-of-range value such as 8 or 41 leaves
    // the combo box on its first item, "10".
    if ((defaultFontSize >= 10) && (defaultFontSize <= 40)) {
      fontSizeBox.setSelectedIndex(defaultFontSize - 10);
    }

    JPanel buttonsPanel = new JPanel();
    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        String fontSize;
        try {
          fontSize = (String) fontSizeBox.getSelectedItem();
          selectedFontSize = Integer.parseInt(fontSize);
        } catch (Throwable e1) {
          e1.printStackTrace();
        }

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
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.weightx = 0.5;
    gbc.insets = new Insets(5, 5, 5, 5);

    gbc.gridx = 0;
    gbc.gridy = 0;
    // Replaces the 0.5 set above before the first add, so the label column does not stretch.
    gbc.weightx = 0;
    add(label, gbc);
    gbc.gridx = 1;
    gbc.gridy = 0;
    add(fontSizeBox, gbc);

    gbc.insets = new Insets(5, 5, 2, 5);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 1;
    // The button row spans both columns, is not stretched and sits at the line end.
    gbc.gridwidth = 2;
    gbc.weighty = 0.5;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.LINE_END;
    add(buttonsPanel, gbc);
  }

  /**
   * @return return the selected font size
   */
  public int getSelectedFontSize() {
    return this.selectedFontSize;
  }

  /**
   * Does nothing and returns nothing.
   */
  public void getSelectedPort() {
  }

  public static void main(String[] args) {
    final JFrame frame = new JFrame("skdjf");
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    JButton button = new JButton("button");
    final JButton finalButton = button;
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Opens the dialog over the button with 15 preselected; the chosen size is not read.
        final FontChangerDialog dialog = new FontChangerDialog(finalButton,
            true, frame, "Font Size", 15);
      }
    });

    frame.add(button);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }
}
