/*
 * Builds the patient chooser used inside PacientSelectDialog: a read-only patient field, a details
 * line and three buttons. Picking a patient in the PersFizicaTextField fires its listener, which
 * fills the details line through updateClient. Each button records an outcome in selected,
 * selectedClient, mustAdd and mustEdit, then disposes the dialog given through setDialog, and the
 * owning dialog reads that outcome after it closes. setDialog must be called before a button is
 * pressed, otherwise the outcome is recorded but nothing closes.
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PacientSelectPanel extends JPanel {
    private PersFizicaTextField pacienti;
    private Client selectedClient;
    /**
     * Patient id of the chosen client. It stays -1 when OK is pressed with no patient or when a
     * new patient is requested.
     */
    private int selected = -1;
    private boolean mustAdd = false;
    private boolean mustEdit = false;
    private JTextField cnp;
    private JDialog dialog;

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the CNP from the client's identity card when it has one (idBuletin above zero, looked
     * up through ClientLogic), otherwise falls back to the first address line. A null client
     * clears the line.
     */
    private void updateClient(ClientPersFizica c) {
        if (c != null) {
            int idBuletin = c.getIdBuletin();
            if (idBuletin > 0){
                BiCi bici = ClientLogic.getInstance().getBiCiById(idBuletin);
                cnp.setText("CNP:" + bici.getCnp());
            }else{
                cnp.setText("Adresa:" +c.getAddress1());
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

    public boolean isMustEdit() {
        return mustEdit;
    }


    public Client getSelectedClient() {
        return selectedClient;
    }


    public PacientSelectPanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        JButton newClient = new JButton("Pacient nou");
        JButton ok = new JButton("OK");
        JButton modifica = new JButton("Modifica");


        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel(LangRoAll.pacient), c);
        c.gridx++;
        pacienti = new PersFizicaTextField(50);
        add(pacienti, c);

        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Detalii"), c);
        c.gridx++;
        cnp = new JTextField(10);
        cnp.setFocusable(false);
        add(cnp, c);
        // A null selection is ignored, so the details line keeps showing the previously chosen
        // patient.
        pacienti.addListener(new PersFizicaTextFieldActionListener() {
            @Override
            public void selected(ClientPersFizica cpf) {
                if (cpf != null) {
                    updateClient(cpf);
                }
            }
        });


        c.gridy++;
        c.gridx=0;
        add(ok,c);
        // OK with no patient still closes the dialog, leaving selected at -1 and both flags false.
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                ClientPersFizica cpf =  pacienti.getSelected();
                if (cpf != null) {
                    selected = cpf.getId();
                    selectedClient = cpf;
                }
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });
        c.gridx++;
        add(modifica,c);
        // Modifica sets mustEdit only when a patient is chosen. Without one it behaves like OK
        // with nothing selected.
        modifica.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                ClientPersFizica cpf =  pacienti.getSelected();
                if (cpf!=null) {
                    selected = cpf.getId();
                    selectedClient = cpf;
                    mustEdit = true;
                }
                if (dialog != null) {
                    dialog.dispose();
                }

            }
        });

        c.gridx++;
        add(newClient, c);
        // Requests a new patient: selected is reset to -1 and mustAdd is set, whatever the field
        // holds.
        newClient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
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
