/*
 * A Swing panel that lets the user pick a natural-person client by typing into the CNP field, by
 * choosing from a combo of all such clients, or by asking for a new patient. Enter in the field
 * looks the client up and syncs the combo, and choosing in the combo fills the field. The OK and
 * new-patient buttons record the outcome in fields and close the dialog set through setDialog. The
 * caller reads getSelected, isMustAdd and getSelectedClient once the dialog is gone.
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

public class PacientSelectPanel extends JPanel {
    private XComboBox clienti;
    private FilterableComboBoxModel clientsComboModel;
    private Client selectedClient;
    /**
     * Id of the chosen client; stays -1 until OK is pressed while a Client is selected, and the
     * new-patient button sets it back to -1.
     */
    private int selected = -1;
    /**
     * Set to true only by the new-patient button and never reset, so one instance records at most
     * one such request.
     */
    private boolean mustAdd = false;
    private JTextField cnp;
    /**
     * Optional; while null the buttons still record the choice but nothing closes.
     */
    private JDialog dialog;

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the CNP from the client's ID card when idBuletin is positive, otherwise address1; a
     * null client clears the field.
     */
    private void updateClient(ClientPersFizica clientul) {
        if (clientul != null) {
            int idBuletin = clientul.getIdBuletin();
            if (idBuletin > 0) {
                BiCi bc = ClientLogic.getInstance().getBiCiById(idBuletin);
                cnp.setText(bc.getCnp());
            } else {
                cnp.setText(clientul.getAddress1());
            }
        } else {
            cnp.setText("");
        }
    }

    public int getSelected() {
        return selected;
    }

    public boolean isMustAdd() {
        return mustAdd;
    }

    public Client getSelectedClient() {
        return selectedClient;
    }

    public PacientSelectPanel() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;


        final JButton newPatientButton = new JButton("Pacient nou");
        final JButton okButton = new JButton("OK");
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.add(new JLabel("CNP"), gbc);
        gbc.gridx++;
        cnp = new JTextField(10);
        cnp.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                // Only a typed Enter starts the lookup; other keys just edit the text.
                if (e.getKeyChar() == '\n') {
                    // The cast expects getClient to return a ClientPersFizica or null; any other
                    // Client subtype would throw ClassCastException here.
                    ClientPersFizica clientPersFizica = (ClientPersFizica) ClientLogic.getInstance().
                            getClient(cnp.getText());
                    updateClient(clientPersFizica);

                    // On no match, focus moves to the new-patient button; on a match, focus goes
                    // to OK and the combo shows that client, so Enter then OK confirms it.
                    if (clientPersFizica == null) {
                        newPatientButton.requestFocus();
                    } else {
                        okButton.requestFocus();
                        clienti.setSelectedItem(clientPersFizica);
                    }
                }
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        });

        this.add(cnp, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        this.add(new JLabel(LangRoAll.client), gbc);
        gbc.gridx++;
        clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersFiziceSorted());
        clienti = new XComboBox(clientsComboModel, true);
        // The prototype makes the combo as wide as a 33-character string, whatever the real
        // entries are.
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");

        this.add(clienti, gbc);
        clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
        clienti.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The field is only updated when the ComboUtils check passes; the selected item is
                // then cast to ClientPersFizica.
                if (ComboUtils.anythingButAllSelected(clienti)) {
                    ClientPersFizica clientul = (ClientPersFizica) clienti.getSelectedItem();
                    updateClient(clientul);
                }
            }
        });
        gbc.gridy++;
        gbc.gridx = 0;
        this.add(okButton, gbc);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object selectedItem = clienti.getSelectedItem();
                // When the selection is not a Client, selected and selectedClient keep their
                // earlier values and the dialog just closes.
                if (selectedItem instanceof Client) {
                    selected = ((Client) selectedItem).getId();
                    selectedClient = (Client) selectedItem;
                } else {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                }
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });
        gbc.gridx++;
        this.add(newPatientButton, gbc);
        newPatientButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears any earlier pick so a caller that checks selected sees -1 alongside
                // mustAdd.
                selected = -1;
                mustAdd = true;
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });
        cnp.requestFocus();


    }
}
