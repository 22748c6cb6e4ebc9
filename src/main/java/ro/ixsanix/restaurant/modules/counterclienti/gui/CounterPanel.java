/*
 * Builds a check-in screen that reads client cards through keyboard input and shows who entered.
 * The layout stacks a row of action buttons, an information panel with name, department and
 * last-entry labels, and a focusable label that owns a CardKeyListener. That listener fills the
 * package-visible codAutentificare and codStarted fields and calls cardRead. cardRead either
 * records a check-in for a known card or offers to assign an unknown card to a client. doStuff is
 * the entry point that builds the layout.
 */
package ro.ixsanix.restaurant.modules.counterclienti.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.pontaj.gui.CardNeprogramatSelectDialog;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class CounterPanel extends ReflectedJPanel {

    private JButton incarcaClienti;
    private JButton logout;
    private JButton admin;
    /**
     * Card code being collected by CardKeyListener; cardRead also reads it directly when it
     * programs a new card.
     */
    String codAutentificare = "";
    /**
     * True between a start delimiter and the end of a code; only CardKeyListener changes it.
     */
    boolean codStarted = false;
    private JLabel nume;
    private JLabel departament;
    private JLabel last;
    private JLabel numeL;
    private JLabel departamentL;
    private JLabel lastL;
    private static final int FONT_SIZE = 30;

    private void display() {

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.weightx = 1.0f;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        add(getButtonPanel(), gbc);
        gbc.gridy++;
        add(getLeftPanel(), gbc);
        // Both delimiter lists come from comma-separated configuration values, so each entry can
        // be a single character.
        String stops = Config.getInstance().getString("cardStopDelimiters");
        Vector stopsV = Utils.splitString(stops, ',');
        String starts = Config.getInstance().getString("cardStartDelimiters");
        Vector startsV = Utils.splitString(starts, ',');

        // focusable label that receives the card reader's key strokes
        gbc.weighty = 1.0f;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        JLabel jl = new JLabel("");
        jl.addKeyListener(new CardKeyListener(this, startsV, stopsV));
        jl.setFocusable(true);
        add(jl, gbc);
        // Focus goes to the label so that key strokes reach the listener. The buttons are made
        // non-focusable so that they cannot take that focus away.
        jl.requestFocus();

    }

    /**
     * Looks up contract statuses by card code. On a match, it shows the client's name, previous
     * check-in and department and records a check-in. With no match, a dialog lets the operator
     * choose a client, and the card is registered to that client.
     */
    final void cardRead(String cod) {
        //serach card , check, display
        // or
        //add card = > client select dialog
        CounterPanel selfPantruDialoguri = this;
        // When several statuses match, only the first element of the returned vector is used.
        Vector v = ContracteLogic.getInstance().getStatusContracteByCard(cod);
        if (v.size() > 0) {
            StatusContractView sc = (StatusContractView) v.elementAt(0);
            Client c = ClientLogic.getInstance().getClientById(sc.getIdClient());
            nume.setText(c.toString());

            // The last check-in is read before punchClientIn, so the label shows the previous
            // entry rather than the one being recorded now.
            Timestamp last = PontajLogic.getInstance().getLastClientCheckIn(c.getId());
            if (last != null) {
                String s = Formatters.DATE_AND_TIME_FORMAT.format(last);
                this.last.setText(s);
            } else {
                this.last.setText("");
            }

            // Records the check-in against the client and the contract of the first matching
            // status.
            PontajLogic.getInstance().punchClientIn(c.getId(), sc.getId(), "", true);

            // The cast assumes a card-holding client is a ClientPersFizica; -1 means no linked
            // legal entity, and then the department label is cleared.
            int idp = ((ClientPersFizica) c).getIdPersJuridica();
            if (idp != -1) {
                ClientPersJuridica cpj = ClientLogic.getInstance().getPersJuridicaById(idp);

                departament.setText(cpj.toString());
            } else {
                departament.setText("");
            }
        } else {
            // Unknown card: getSelected returns -1 when the operator chose no client.
            CardNeprogramatSelectDialog npsd = new CardNeprogramatSelectDialog(GuiUtils.currentFrame);
            int selected = npsd.getSelected();
            Client client = npsd.getSelectedClient();
            if (selected != -1) {
                // The message and the new contract use codAutentificare, which at this point still
                // equals the cod that CardKeyListener passed in.
                if (DialogUtils.confirmDialog(selfPantruDialoguri, "Programam cardul " + codAutentificare + " pentru clientul " + client.toString(),
                        LangRoAll.confirmare)) {
                    //create card
                    ContracteLogic.getInstance().addContract(client.getId(), 1, -1, codAutentificare, "", false, -1);
                    // The operator must present the card again, and the next read then finds the
                    // new contract and records the check-in.
                    DialogUtils.okDialog(selfPantruDialoguri, "Card programat. Introduceti cardul din nou.", LangRoAll.succes);
                } else {
                    DialogUtils.okDialog(selfPantruDialoguri, "Operatie anulata de utilizator.", "Operatie anulata");
                }
            } else {
                DialogUtils.errorDialog(selfPantruDialoguri, "Nu s-a ales clientul", "Operatie anulata");
            }
        }
    }

    /**
     * Builds the information panel as three rows, each with a caption label and a value label. The
     * weights 0.1 and 0.9 give the value column most of the width. The value labels are the fields
     * that cardRead updates.
     */
    private JPanel getLeftPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 0;
        gbc.weighty = 0.2;
        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.1f;
        numeL = new JLabel("Nume");
        numeL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        p.add(numeL, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 0.9f;
        nume = new JLabel("");
        nume.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        p.add(nume, gbc);
        gbc.gridy = gbc.gridy + 1;
        gbc.gridx = 0;
        gbc.weightx = 0.1f;
        departamentL = new JLabel("Departament");
        departamentL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        p.add(departamentL, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 0.9f;
        departament = new JLabel("");
        departament.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        p.add(departament, gbc);
        gbc.gridy = gbc.gridy + 1;
        gbc.gridx = 0;
        gbc.weightx = 0.1f;
        lastL = new JLabel("Ultima intrare");
        lastL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        p.add(lastL, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 0.9f;
        last = new JLabel("");
        last.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        p.add(last, gbc);
        p.setBorder(new TitledBorder("Informatii"));
        return p;
    }

    /**
     * Builds the action row, with the logout, client import and administration buttons side by
     * side in one grid row.
     */
    private JPanel getButtonPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1;
        gbc.weighty = 0.2;
        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        logout = new JButton(LangRoAll.logout);
        p.add(logout, gbc);
        // panouCount is this panel; it serves as the parent component for the import file dialog.
        final CounterPanel panouCount = this;
        gbc.gridx = gbc.gridx + 1;
        incarcaClienti = new JButton("Incarca clienti din excel");
        incarcaClienti.addActionListener(new ClientImportListener(this, panouCount));
        p.add(incarcaClienti, gbc);

        gbc.gridx = gbc.gridx + 1;
        admin = new JButton(LangRoAll.administrare);
        admin.addActionListener(new AdminLoginListener(this));
        p.add(admin, gbc);

        // Buttons are not focusable, so a click leaves keyboard focus on the card label and the
        // reader's input keeps arriving there.
        admin.setFocusable(false);
        logout.setFocusable(false);
        incarcaClienti.setFocusable(false);

        p.setBorder(new TitledBorder(LangRoAll.actiuni));
        return p;
    }

    /**
     * Call this once only, because each call to display adds another full set of components to the
     * panel.
     */
    public void doStuff() {
        display();
    }

}
