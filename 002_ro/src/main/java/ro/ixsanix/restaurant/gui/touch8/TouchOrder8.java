/*
 * Extends the touch order screen with client handling. The serving button becomes a client button:
 * it makes sure an order exists, lets the user pick or add a client, attaches that client to the
 * order, then shows a one-year purchase summary and the client's stored notes. The order-details
 * menu item becomes a way to append a timestamped note to the order's client. Both actions call
 * createOrderIfNull before touching order, so neither works on a null order.
 */
package ro.ixsanix.restaurant.gui.touch8;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchOrder8 extends TouchOrder2 {
    public TouchOrder8(RestLogic logic, TouchMain2 parent, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
        super(logic, parent, config, sectii, autoMarcaj, deleteAllPlateau);
    }

    @Override
    protected JButton getServireButton() {
        // The button returned here takes the place the parent class gives to its serving button,
        // labelled with the client text.
        JButton clientButton = new JButton(LangRoAll.client);
        // Inside the anonymous listener "this" is the listener, so the panel is kept here to
        // parent the two info dialogs.
        final TouchOrder8 self = this;
        // One provider gives fresh physical-person and legal-person edit panels to both
        // ClientEditDialog calls below.
        final ClientEditPanelProvider pp = new ClientEditPanelProvider() {
            public PersFizicaAddEditPanel getPfPanel() {
                return new PersFizicaAddEditPanel();
            }

            public PersJuridicaAddEditPanel getPjPanel() {
                return new PersJuridicaAddEditPanel();
            }
        };

        clientButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aE) {
                // The order must exist before setClientForOrder attaches the client to it.
                createOrderIfNull();
                ClientSelectDialog dlg = new ClientSelectDialog(GuiUtils.currentFrame);
                // A value of -1 means no client was picked in the select dialog.
                int clientId = dlg.getSelected1();
                Client focusedClient = dlg.getSelectedClient1();

                if (clientId != -1) {
                    // When configured, the picked client is opened for editing, and the
                    // legal-person flag chooses which edit panel is used.
                    if (config.showClientEditDialogAtClientSelection) {
                        ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), focusedClient, focusedClient instanceof ClientPersJuridica, pp);
                    }
                } else {
                    // Nothing picked but adding was requested: an empty physical-person edit
                    // dialog opens, and the new client is reloaded by id so the history below uses
                    // it.
                    if (dlg.isMustAdd1()) {
                        ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false, pp);
                        clientId = dialog.getClientId();
                        if (clientId != -1)
                            focusedClient = ClientLogic.getInstance().getClientById(clientId);
                    }
                }

                if (clientId != -1) {
                    // The address chosen in the select dialog is stored with the client on the
                    // order.
                    logic.setClientForOrder(order, clientId, dlg.getSelectedAdresa());
                    setClientText();
                    // The window runs from the start of the day 365 days back to the end of today,
                    // so it spans 366 calendar days.
                    Date today = DateUtils.getEndOfDay(new Date());
                    Date acum1an = DateUtils.getStartOfDay(DateUtils.addDaysToDate(today, -365));

                    // Stays 0 when there is no order, so TOTAL is then only the collected history.
                    float totalCurent = 0;
                    if (order != null) {
                        totalCurent = RestLogic.getInstance().getTotal(order);
                    }
                    // History uses the client focused in the select dialog, or the newly created
                    // client after one is added.
                    float totalIncasat = RestLogic.getInstance().getTotalIncasariClient(focusedClient, acum1an, today);
                    int nbIncasari = RestLogic.getInstance().getCountIncasariClient(focusedClient, acum1an, today);
                    String periodString = Formatters.DATE_FORMAT_RO.format(acum1an) + " - " + Formatters.DATE_FORMAT_RO.format(today);
                    Vector message = new Vector();
                    // The current order total is added to the collected total, so a 50 order and
                    // 120.5 collected show a TOTAL of 170.5.
                    message.add("TOTAL : " + Utils.getString2DecimalsNoTrunc(totalCurent + totalIncasat));
                    message.add("Numar comenzi : " + nbIncasari);
                    String result = Utils.getStringForJDialogList("Perioada : " + periodString, "Nici o inregistrare in istoric", message);
                    DialogUtils.okDialog(self, result, "Istoric comenzi pe 1 an");

                    // The vector is reused for the notes list.
                    message.clear();
                    // Each stored note for the client comes back as a String and is copied into
                    // the list.
                    Vector contracte = ContracteLogic.getInstance().getComments(clientId);
                    for (int i = 0; i < contracte.size(); i++) {
                        message.add((String) contracte.elementAt(i));
                    }

                    result = Utils.getStringForJDialogList("", "Nu exista observatii", message);
                    DialogUtils.okDialog(self, result, "Observatii");

                }
            }
        });
        return clientButton;
    }

    @Override
    protected JMenuItem getDetaliiNotaMenuItem(final Component parent) {
        // Replaces the parent's details item with an entry that adds notes to the order's client.
        JMenuItem detaliiNota = new JMenuItem("Observatii client");

        detaliiNota.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aE) {
                createOrderIfNull();
                // Only an order with a client id above 0 takes a note, and with no client the item
                // does nothing.
                if (order.getIdClient() > 0) {
                    String note = DialogUtils.inputDialog(parent, "", LangRoAll.detalii);
                    // A null result from the input dialog stores nothing.
                    if (note != null) {
                        // The current date and time go before the note, so the notes listed by the
                        // client button show when each was written.
                        String date = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
                        ContracteLogic.getInstance().addComment(date + ": " + note, order.getIdClient());
                    }
                }
            }
        });
        return detaliiNota;
    }
}
