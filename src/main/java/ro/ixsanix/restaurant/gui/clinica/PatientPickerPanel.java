/*
 * Dialog content for choosing a patient: typing a CNP and pressing Enter looks the client up, and
 * picking from the filterable combo fills the CNP field from the chosen client. OK records the
 * combo's Client as the selection, while Pacient nou sets the new-patient flag; both close the
 * dialog given through setDialog. The caller reads getSelectedId, getSelectedClient and
 * isNewPatient after the dialog closes. Without setDialog the buttons only change those values and
 * nothing closes.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PatientPickerPanel extends JPanel {
  /**
   * Holds the physical-person clients from getAllPersFiziceSorted; its selection is what OK
   * records.
   */
  private XComboBox clientCombo;
  private FilterableComboBoxModel comboModel;
  private Client selectedClient;
  /**
   * Stays -1 until OK finds a Client in the combo; Pacient nou sets it back to -1.
   */
  private int selectedId = -1;
  private boolean newPatient = false;
  private JTextField cnpField;
  private JDialog dialog;

  public void setDialog(JDialog d) {
    dialog = d;
  }

  /**
   * Fills the CNP field from a client: a positive identity-card id loads the BiCi and shows its
   * CNP, an id of 0 or below shows the address instead, and null clears the field.
   */
  private void showClientInfo(ClientPersFizica pf) {
    if (pf != null) {
      int idbuletin = pf.getIdBuletin();
      if (idbuletin > 0) {
        BiCi bici = ClientLogic.getInstance().getBiCiById(idbuletin);
        cnpField.setText(bici.getCnp());
      } else {
        cnpField.setText(pf.getAddress());
      }
    } else {
      cnpField.setText("");
    }
  }

  /** 
   -1 for incorrect selection.
   */

  public int getSelectedId() {
    return selectedId;
  }

  /** 
   True when the user chose to create a new patient.
   */

  public boolean isNewPatient() {
    return newPatient;
  }

  public Client getSelectedClient() {
    return selectedClient;
  }

  public PatientPickerPanel() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    final JButton newPatientButton = new JButton("Pacient nou");
    final JButton okButton = new JButton("OK");
    gbc.gridx = 0;
    gbc.gridy = 0;
    add(new JLabel("CNP"), gbc);
    gbc.gridx++;
    cnpField = new JTextField(10);
    cnpField.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        // keyTyped reports Enter as the character '\n', which equals VK_ENTER (10), so this runs
        // once per Enter press.
        if (e.getKeyChar() == KeyEvent.VK_ENTER) {
          ClientPersFizica fizica = (ClientPersFizica) ClientLogic.getInstance()
              .getClient(cnpField.getText());
          showClientInfo(fizica);
          // No match moves focus to Pacient nou; a match moves focus to OK and selects the client
          // in the combo, which also fires the combo listener.
          if (fizica == null) {
            newPatientButton.requestFocus();
          } else {
            okButton.requestFocus();
            clientCombo.setSelectedItem(fizica);
          }
        }
      }
    });
    add(cnpField, gbc);
    gbc.gridy++;
    gbc.gridx = 0;
    add(new JLabel(LangRoAll.client), gbc);
    gbc.gridx++;

    comboModel = new FilterableComboBoxModel(
        ClientLogic.getInstance().getAllPersFiziceSorted());
    clientCombo = new XComboBox(comboModel, true);
    // The prototype string fixes the combo's preferred width instead of letting it be measured
    // from every client.
    clientCombo.setPrototypeDisplayValue("111111111111111111111111111111111");

    add(clientCombo, gbc);
    comboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());

    clientCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reacts only when ComboUtils.anythingButAllSelected accepts the current selection; the
        // selected item is then cast to ClientPersFizica.
        if (ComboUtils.anythingButAllSelected(clientCombo)) {
          Object object = clientCombo.getSelectedItem();
          ClientPersFizica pf = (ClientPersFizica) object;
          showClientInfo(pf);
        }
      }
    });

    gbc.gridy++;
    gbc.gridx = 0;
    add(okButton, gbc);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object selected = clientCombo.getSelectedItem();
        // A selection that is not a Client leaves selectedId and selectedClient as they were.
        if (selected instanceof Client) {
          selectedId = ((Client) selected).getId();
          selectedClient = (Client) selected;
        } else if (dialog != null) {
          dialog.dispose();
        }
        if (dialog != null) {
          dialog.dispose();
        }
      }
    });

    gbc.gridx++;
    add(newPatientButton, gbc);
    newPatientButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Clears any id chosen earlier so the caller cannot mistake the new-patient choice for a
        // selection.
        selectedId = -1;
        newPatient = true;
        if (dialog != null) {
          dialog.dispose();
        }
      }
    });

    cnpField.requestFocus();
  }
}
