/*
 * Small form that finds a client by the CNP typed into a text field, shows it in a label, and
 * opens ClientEditDialog to edit it or to create a new one. Pressing Enter in the field stores the
 * lookup result in solicitant, which getObject returns. OK opens the dialog on that client and the
 * new-client button opens it with null; both then show getClientName in the label.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.Client;

public class CnpSearchPanel extends JPanel {

    private JLabel solicitantLabel; 
    /**
     * Client found by the last CNP lookup, or null when nothing matched or no lookup has run yet.
     */
    private Client solicitant;
    
    public CnpSearchPanel(String title, JFrame frame, ClientEditPanelProvider panelProvider){
        
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // With weightx 0 the columns take no extra width, so the labels and the field keep their
        // preferred sizes and sit on the west side.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 0;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;

        final JButton newClient = new JButton("Nou");
        final JButton ok = new JButton("OK");

        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel("CNP"), c);
        c.gridx++;

        final JTextField cod = new JTextField(10);

        cod.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == '\n') {
                    // Enter runs the lookup. A miss leaves solicitant null and moves focus to the
                    // new-client button; a hit moves focus to OK and shows the client's toString.
                    solicitant = ClientLogic.getInstance().getClient(cod.getText());
                    if (solicitant == null) {
                        newClient.requestFocus();
                    } else {
                        ok.requestFocus();
                        solicitantLabel.setText(solicitant.toString());
                    }
                }
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        add(cod, c);

        c.gridy++;
        c.gridx = 0;
        add(new JLabel(title), c);
        c.gridx++;
        solicitantLabel = new JLabel();
        add(solicitantLabel, c);

        c.gridy++;
        c.gridx = 0;
        add(ok, c);

        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                // solicitant is null here when the lookup missed or never ran; the label is set
                // from cDia.getClientName() after the constructor returns.
                ClientEditDialog cDia = new ClientEditDialog(frame,
                        ClientLogic.getInstance(),
                        solicitant,
                        false,
                        panelProvider);
                
                solicitantLabel.setText(cDia.getClientName());
            }
        });



        c.gridx++;
        add(newClient, c);

        newClient.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
               // Passes null as the client, the same call OK makes after a failed lookup.
               ClientEditDialog cDia = new ClientEditDialog(frame,
                        ClientLogic.getInstance(),
                        null, false, 
                        panelProvider);
                
                solicitantLabel.setText(cDia.getClientName());
            }
        });



        cod.requestFocus();
        this.setBorder(new TitledBorder(title));
    }
    
    public void setLabel(String newText){
        solicitantLabel.setText("");
    }
    
    public void setObject(Client newObject){
        solicitant = null;
    }
    
    public Client getObject(){
        return solicitant;
    }
}
