/*
 * Form for a client's financial terms: an agent chosen from the users in group_agenti, plus text
 * fields for due days, credit, notes and guarantee. The constructor builds the layout and fills
 * the agent combo once. Callers then move values in and out through the setters and getters, and
 * resetFields clears the form.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.ComboUtils;

public class FinanciarePanel extends JPanel {

    private JTextField observatii;
    private JTextField nrZileScadenta;
    private JTextField credit;
    private JTextField garantie;
    private JComboBox agenti;

    public FinanciarePanel() {
        display();
    }

    /**
     * Empties the four text fields and selects the first agent entry; setSelectedIndex(0) throws
     * IllegalArgumentException when the combo is empty.
     */
    public void resetFields() {
        observatii.setText("");
        nrZileScadenta.setText("");
        credit.setText("");
        garantie.setText("");
        agenti.setSelectedIndex(0);
    }

    private void display() {

        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        // Only top and bottom insets are set, so the label and field columns sit right next to
        // each other.
        c.insets = new Insets(2, 0, 2, 0);

        c.gridy = 0;
        c.gridx = 0;
        add(new JLabel("Agentul"), c);
        c.gridx++;
        agenti = new JComboBox();
        add(agenti, c);

        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Zile scadenta"), c);
        c.gridx++;
        nrZileScadenta = new JTextField("");
        add(nrZileScadenta, c);

        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Credit"), c);
        c.gridx++;
        credit = new JTextField("");
        add(credit, c);

        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Observatii"), c);
        c.gridx++;
        observatii = new JTextField("");
        add(observatii, c);

        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Garantie"), c);
        c.gridx++;
        garantie = new JTextField("");
        add(garantie, c);

        // The agent list is loaded only here, so agents added later appear only in a newly built
        // panel.
        Vector users = UsersLogic.getInstance().getUsersInGroup("group_agenti");
        ComboUtils.replaceItemsForCombo(agenti, users);

        setBorder(new TitledBorder("Financiare"));

    }

    /**
     * Selects the user with this id, or falls back to the first entry when UsersLogic returns
     * null, such as for an id with no matching user.
     */
    public void setIdAgent(int idAgent) {
        User u = UsersLogic.getInstance().getUserById(idAgent);
        if (u != null) {
            agenti.setSelectedItem(u);
        } else {
            agenti.setSelectedIndex(0);
        }
    }

    /**
     * Returns -1 unless ComboUtils.anythingButAllSelected accepts the current entry; in that case
     * the entry is cast to User and its id is returned.
     */
    public int getIdAgent() {
        int idAgent = -1;
        if (ComboUtils.anythingButAllSelected(agenti)) {
            User u = (User) agenti.getSelectedItem();
            idAgent = u.getId();
        }
        return idAgent;
    }

    public void setGarantie(String toSet) {
        garantie.setText(toSet);
    }

    public String getGarantie() {
        return garantie.getText();
    }

    /**
     * Credit, due days, notes and guarantee are stored and returned as raw text; nothing here
     * checks numbers, so the caller must parse credit or due days.
     */
    public String getCredit() {
        return credit.getText();
    }

    public void setCredit(String credit) {
        this.credit.setText(credit);
    }

    public String getNrZileScadenta() {
        return nrZileScadenta.getText();
    }

    public void setNrZileScadenta(String nrZileScadenta) {
        this.nrZileScadenta.setText(nrZileScadenta);
    }

    public String getObservatii() {
        return observatii.getText();
    }

    public void setObservatii(String observatii) {
        this.observatii.setText(observatii);
    }
}
