/*
 * Adapts the touch order screen so that the inherited serving button becomes a client button and
 * the notes menu item records client comments. The client button first makes sure an order exists.
 * It then lets the operator pick an existing client or add a new one, and attaches that client to
 * the inherited order. Finally it shows two message dialogs: the client's one-year order history
 * and the client's stored comments. The menu item adds a timestamped comment for the client
 * already attached to the current order.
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

    public TouchOrder8(RestLogic logic,
                       TouchMain2 main,
                       VpConfig config,
                       Vector sectii,
                       boolean autoMarcaj, boolean deleteAllPlateau) {
        super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
    }

    /**
     * Replaces the parent's serving button with a client button whose listener runs select or add,
     * then attach, then two information dialogs, in that order.
     */
    @Override
    protected JButton getServireButton() {
        JButton clientButton = new JButton(LangRoAll.client);
        final Component parent = this;
        // Each call returns a fresh person or company panel, so every edit dialog gets its own
        // panel instances.
        final ClientEditPanelProvider provider = new ClientEditPanelProvider() {
            public PersFizicaAddEditPanel getPfPanel() {
                return new PersFizicaAddEditPanel();
            }

            public PersJuridicaAddEditPanel getPjPanel() {
                return new PersJuridicaAddEditPanel();
            }
        };
        clientButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // creez comanda daca nu exista
                createOrderIfNull();

                ClientSelectDialog dia = new ClientSelectDialog(GuiUtils.currentFrame);
                // The code treats -1 as no existing client picked, and only then checks whether
                // the operator asked to add one.
                int sel = dia.getSelected();

                Client c = dia.getSelectedClient();
                if (sel != -1) {
                    // editare client
                    if (config.showClientEditDialogAtClientSelection) {
                        new ClientEditDialog(GuiUtils.currentFrame,
                                ClientLogic.getInstance(),
                                c,
                                c instanceof ClientPersJuridica, provider);
                    }
                } else if (dia.isMustAdd()) {
                    // Opens the editor with no client and false in the same flag position that
                    // above receives the person-or-company test, so a new record starts empty.
                    ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame,
                            ClientLogic.getInstance(),
                            null,
                            false, provider);
                    // The id of a newly added client comes from the edit dialog, and c is then
                    // the new client.
                    sel = cDia.getClientId();
                    if (sel != -1) {
                        c = ClientLogic.getInstance().getClientById(sel);
                    }
                }
                // A cancelled selection, or an add dialog that returns -1, skips both linking and
                // the history dialogs.
                if (sel != -1) {
                    logic.setClientForOrder(order, sel, dia.getSelectedAdresa());
                    setClientText();

                    // afisez istoricul pe un an si observatiile clientului
                    Date stopDate = DateUtils.getEndOfDay(new Date());
                    // The end of today is moved back 365 days and then to the start of that day,
                    // so the window runs from the day a year back through today.
                    Date startDate = DateUtils.addDaysToDate(stopDate, -365);
                    startDate = DateUtils.getStartOfDay(startDate);
                    double totalBonCurent = 0;
                    if (order != null) {
                        totalBonCurent = RestLogic.getInstance().getTotal(order);
                    }
                    double total = RestLogic.getInstance().getTotalIncasariClient(c, startDate, stopDate);
                    int count = RestLogic.getInstance().getCountIncasariClient(c, startDate, stopDate);
                    String perioada = Formatters.DATE_FORMAT_RO.format(startDate) + " - " + Formatters.DATE_FORMAT_RO.format(stopDate);

                    Vector<String> linesForIstoric = new Vector<String>();
                    // The open order's total is added to the past receipts, so a current order of
                    // 50 with 200 in past receipts shows 250.00, while the order count comes only
                    // from the stored receipts.
                    linesForIstoric.add("TOTAL : " + Utils.getString2DecimalsNoTrunc(totalBonCurent + total));
                    linesForIstoric.add("Numar comenzi : " + count);

                    String text = Utils.getStringForJDialogList("Perioada : " + perioada, "Nici o inregistrare in istoric", linesForIstoric);
                    DialogUtils.okDialog(parent, text, "Istoric comenzi pe 1 an");
                    // afisez si comentarii
                    linesForIstoric.clear();
                    // Comments are fetched by c's id, the chosen or the newly added client.
                    Vector c1 = ContracteLogic.getInstance().getComments(c.getId());
                    for (int i = 0; i < c1.size(); i++) {
                        // Each comment element is cast to String, so the vector is expected to
                        // hold only strings.
                        String s = (String) c1.elementAt(i);
                        linesForIstoric.add(s);
                    }
                    text = Utils.getStringForJDialogList("", "Nu exista observatii", linesForIstoric);
                    DialogUtils.okDialog(parent, text, "Observatii");
                }
            }
        });

        return clientButton;
    }

    /**
     * Clicking the item does nothing unless the current order already has a client id above zero.
     */
    @Override
    protected JMenuItem getDetaliiNotaMenuItem(final Component parent) {
        JMenuItem detaliiNota = new JMenuItem("Observatii client");
        detaliiNota.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                createOrderIfNull();
                if (order.getIdClient() > 0) {
                    String detalii = DialogUtils.inputDialog(parent, "", LangRoAll.detalii);
                    // A null result from the input dialog is taken as a cancel, and nothing is
                    // stored.
                    if (detalii != null) {
                        String now = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
                        // The comment is prefixed with the current date and time and saved under
                        // the order's client id, which the client button's comments dialog reads
                        // back.
                        ContracteLogic.getInstance().addComment(now + ": " + detalii, order.getIdClient());
                    }
                }
            }
        });
        return detaliiNota;
    }

}
