/*
 * Panel that lets the user pick a person from a combo box, either directly or by typing a phone
 * number and pressing Enter to preselect the matching client. OK stores the combo's client and its
 * id, cancel resets the id to -1, and both dispose the dialog given through setDialog. The owning
 * dialog reads the result afterwards through the two getters.
 */
package ro.ixsanix.pontaj.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class CardNeprogramatSelectPanel extends JPanel {

    private JComboBox clientCombo;
    private ClientLogic clientLogic;
    
    private Client selectedClient;
    /**
     * -1 means no choice; cancel sets it back to -1, while OK overwrites it with the chosen
     * client's id.
     */
    private int selectedId = - 1;

    /**
     * Both button handlers dispose this dialog, so it has to be set before either button is
     * pressed.
     */
    private JDialog dialog;

    /**
     * @param dialog the dialog to set
     */
    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @return the selected id
     */
    public int getSelectedId() {
        return selectedId;
    }
    
    public Client getSelectedClient() {
        return selectedClient;
    }

    public CardNeprogramatSelectPanel() {
        clientLogic = ClientLogic.getInstance();
        
        setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.CENTER;

        final JButton cancelButton = new JButton(LangRoAll.renunta);
        final JButton okButton = new JButton("OK");

        constraints.gridx = 0;
        constraints.gridy = 0;
        
        JLabel numberLabel = new JLabel("Numar");
        add(numberLabel, constraints);
        
        constraints.gridx++;
        
        final JTextField numberField = new JTextField(10);
        numberField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
                // keyTyped fires for Enter as the '\n' character, so the lookup runs only when the
                // user confirms the number.
                if (e.getKeyChar() == '\n') {
                    ClientLogic logic = ClientLogic.getInstance();
                    Client client = logic.getByTelefon(numberField.getText());
                    // For an unknown number the combo is left unchanged and focus moves to cancel;
                    // for a known one the client is selected and focus goes to OK, so a second
                    // Enter can confirm.
                    if (client == null) {
                        cancelButton.requestFocus();
                    } else {
                        okButton.requestFocus();
                        clientCombo.setSelectedItem(client);                    
                    }
                }                                
            }

            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
        });
        
        add(numberField, constraints);

        constraints.gridy ++;
        constraints.gridx = 0;
        
        JLabel clientLabel = new JLabel(LangRoAll.client);
        add(clientLabel, constraints);
        
        constraints.gridx ++;
        
        clientCombo = new JComboBox();
        add(clientCombo, constraints);
        // The combo holds the clients returned by getAllPersFiziceSorted; a client found by phone
        // is selected only if it is one of these items.
        ComboUtils.replaceItemsForCombo(clientCombo, clientLogic.getAllPersFiziceSorted(), false);
        
        constraints.gridy ++;
        constraints.gridx = 0;
        
        add(okButton, constraints);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object temp = clientCombo.getSelectedItem();

                // The cast holds because every item put into the combo comes from the client list
                // loaded above.
                selectedClient = (Client) temp;
                selectedId = selectedClient.getId();
                dialog.dispose();
            }
        });
        
        constraints.gridx ++;
        add(cancelButton, constraints);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedId = - 1;
                dialog.dispose();
            }
        });
        
        numberField.requestFocus();
    }

}
