/*
 * Lets a user pick a client for a dialog, either by typing a phone number and pressing Enter or by
 * choosing from a filterable combo of all clients, and shows that client's addresses, employees
 * and last-update text. Choosing a client in the combo, or a phone search with exactly one match,
 * runs updateClient, which refills the address and employee combos. The OK, update and new-client
 * buttons only record the outcome in selected, selectedClient, mustAdd and mustEdit, then dispose
 * the dialog given through setDialog, so the caller reads the getters after the dialog closes. The
 * reload button swaps the combo's list for a fresh one from ClientLogic.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ClientSelectPanel extends JPanel {

    private JComboBox angajati;

    private XComboBox clienti;
    private FilterableComboBoxModel clientsComboModel;
    private ClientLogic logic;
    private Client selectedClient;

    /**
     * id cod selectat
     */
    private int selected = -1;
    /**
     * Set only by the new-client button; it tells the caller to create a client instead of using
     * selected.
     */
    private boolean mustAdd = false;
    /**
     * Set only by the update button; it marks that the chosen client should be edited rather than
     * just used.
     */
    private boolean mustEdit = false;
    private JTextField telefon;
    private JComboBox adresa;
    /**
     * Window closed by the OK, update and new-client buttons; while it is null those buttons only
     * change state.
     */
    private JDialog dialog;
    /**
     * Shows the last-update text from ClientLogic for the current client; pressing it chooses the
     * client as OK does, but also sets mustEdit.
     */
    private JButton modifica;

    private JButton reloadClients;

    private JButton newClient;
    private JButton ok;

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Clears the address combo first so addresses never pile up across selections, then fills the
     * employee combo from ClientLogic only for a ClientPersJuridica and empties it for any other
     * client. A null client empties the employee combo and the update button text.
     */
    private void updateClient(Client c) {
        adresa.removeAllItems();
        if (c != null) {
            Vector<String> adrese = c.getAdrese();

            if (c instanceof ClientPersJuridica) {
                ClientPersJuridica c1 = (ClientPersJuridica) c;
                Vector angajatiForCompanie = logic.getAnjagati(c1.getIdPersJuridica());
                ComboUtils.replaceItemsForCombo(angajati, angajatiForCompanie);
            } else {
                ComboUtils.replaceItemsForCombo(angajati, new Vector());
            }

            // When the city passes Validators.correctString, each address is shown with the city
            // in front, e.g. city A and address B become "A, B"; otherwise addresses are shown as
            // stored.
            if (Validators.correctString(c.getCity()))
                for (String s : adrese) {
                    adresa.addItem(c.getCity() + ", " + s);
                }
            else
                for (String s : adrese) {
                    adresa.addItem(s);
                }


            String text = logic.getLastUpdatedStringForClientSelection(c);
            modifica.setText(text);
            // Selects the first address only when one exists, since setSelectedIndex(0) on an
            // empty combo throws IllegalArgumentException.
            if (adrese.size() > 0) {
                adresa.setSelectedIndex(0);
            }
        } else {
            ComboUtils.replaceItemsForCombo(angajati, new Vector());
            modifica.setText("");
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

    public ClientSelectPanel(String defaultNumber) {

        logic = ClientLogic.getInstance();

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor=GridBagConstraints.CENTER;


        newClient = new JButton("Client nou");
        ok = new JButton("OK");

        // Rows from top to bottom: phone, client, address, employee and last update, then OK, new
        // client and reload in columns 1 to 3; each input spans three columns after its one-column
        // label.
        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel("Telefon"), c);
        c.gridwidth = 3;


        c.gridx++;
        telefon = new JTextField(10);
        telefon.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyTyped(KeyEvent e) {
                // Enter typed in the phone field starts the search.
                if (e.getKeyChar() == '\n') {
                    ClientSelectPanel.this.searchByPhoneNumber();
                }
            }
        });
        add(telefon, c);
        telefon.setText(defaultNumber);


        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        add(new JLabel(LangRoAll.client), c);
        c.gridx++;

        c.gridwidth = 3;

        clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());

        clienti = new XComboBox(clientsComboModel, true);
        // The prototype value fixes the combo's preferred width from this 33-character string
        // instead of measuring every client.
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");


        add(clienti, c);

        clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());


        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Adresa"), c);
        c.gridx++;
        c.gridwidth = 3;
        adresa = new JComboBox();
        add(adresa, c);


        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        add(new JLabel(LangRoAll.angajat), c);
        c.gridx++;
        c.gridwidth = 3;

        angajati = new JComboBox();
        add(angajati, c);

        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Actualizat"), c);
        c.gridx++;
        c.gridwidth = 3;


        modifica = new JButton("");
        add(modifica, c);

        modifica.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                mustEdit = true;

                // Uses the combo's item if it is a Client; otherwise the dialog is disposed and
                // selected and selectedClient keep their earlier values.
                Object client = clienti.getSelectedItem();
                if (client instanceof Client) {
                    selected = ((Client) client).getId();
                    selectedClient = (Client) client;
                } else {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                }
                // When ComboUtils.anythingButAllSelected is true for the employee combo, that
                // item, cast to Client, replaces the company, so an employee wins over the client
                // chosen above.
                if (ComboUtils.anythingButAllSelected(angajati)) {
                    client = angajati.getSelectedItem();
                    selected = ((Client) client).getId();
                    selectedClient = (Client) client;
                }

                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });

        clienti.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // When this check fails only the employee combo is emptied; the address combo
                // keeps its old entries.
                if (ComboUtils.anythingButAllSelected(clienti)) {
                    Client c = (Client) clienti.getSelectedItem();
                    updateClient(c);
                } else {
                    ComboUtils.replaceItemsForCombo(angajati, new Vector());
                }
            }
        });

        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 1;
        add(ok, c);


        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Follows the same selection rules as the update button but leaves mustEdit
                // unchanged.
                Object client = clienti.getSelectedItem();
                if (client instanceof Client) {
                    selected = ((Client) client).getId();
                    selectedClient = (Client) client;
                } else {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                }
                if (ComboUtils.anythingButAllSelected(angajati)) {
                    client = angajati.getSelectedItem();
                    selected = ((Client) client).getId();
                    selectedClient = (Client) client;
                }

                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });

        c.gridx++;
        add(newClient, c);

        newClient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Clears any earlier choice so the caller sees -1 together with mustAdd.
                selected = -1;
                mustAdd = true;
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });

        c.gridx++;
        reloadClients = new JButton(LangRoAll.reincarcaClienti);
        reloadClients.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Fetches a new list from ClientLogic and hands it to the existing model, so the
                // combo and its listeners stay in place.
                Vector newClients = ClientLogic.getInstance().refreshAllClient();
                clientsComboModel.refresh(newClients);
            }
        });
        add(reloadClients, c);

        telefon.requestFocus();

        // The first search runs last because it uses ok, clienti and newClient, which exist only
        // from this point.
        if (Validators.correctString(defaultNumber)) {
            searchByPhoneNumber();
        }
    }

    public String getSelectedAdresa() {
        // Returns the shown address text, with the city in front when updateClient added it, or an
        // empty string when nothing is selected.
        String s = (String) adresa.getSelectedItem();
        if (s != null) {
            return s;
        } else {
            System.out.println("selected item is null");
            return "";
        }
    }

    /**
     * Looks up clients by the phone text and acts on how many match: one is shown and selected
     * with focus on OK, several replace the combo's list and open its popup, and none moves focus
     * to the new-client button.
     */
    private void searchByPhoneNumber() {
        String s1 = telefon.getText();
        Vector<Client> allFound = ClientLogic.getInstance().getAllByTelefon(s1);
        if (allFound.size() == 1) {
            Client c = allFound.get(0);
            // A single null entry makes the text be read as a client id; Integer.parseInt throws
            // NumberFormatException when the text is not a whole number.
            if (c == null) {
                if (Validators.correctString(s1)) {
                    int cod = Integer.parseInt(s1);
                    c = ClientLogic.getInstance().getClientById(cod);
                }
            }
            updateClient(c);
            ok.requestFocus();
            clienti.setSelectedItem(c);
        } else if (allFound.size() > 1) {
            // multiple persoane
            clienti.clearAllText();
            // The combo then lists only these matches until reload restores the full list; the
            // empty filter shows all of them.
            clientsComboModel.refresh(allFound);
            clienti.setSelectedItem(null);
            clientsComboModel.applyFilters("");
            clienti.setPopupVisible(true);
        } else {
            // nimeni
            newClient.requestFocus();
        }
    }

    public boolean isMustEdit() {
        return mustEdit;
    }

    public String getTelephone() {
        return telefon.getText();
    }
}
