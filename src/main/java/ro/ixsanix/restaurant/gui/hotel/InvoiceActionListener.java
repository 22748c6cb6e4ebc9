/*
 * Issues an invoice for the selected, not yet invoiced sales of a hotel order. It first checks
 * that an order and a client exist, then gathers the selection through UninvoicedSaleSelector.
 * From the order's client and identity document it builds invoice items and a delegate record, and
 * it opens AddFacturaDialog. Once the user confirms that invoicing went through, the selected
 * sales are marked invoiced and the sale list is refreshed.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.facturi.Delegat;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class InvoiceActionListener implements ActionListener
{
    InvoiceActionListener(HotelOrder order, Component dialog)
    {
        this.order = order;
        this.component = dialog;
    }

    final HotelOrder order;
    final Component component;

    public void actionPerformed(ActionEvent e)
    {
        // A missing order, or a client id of 0 or less, stops here with an error dialog.
        if (order.order != null)
        {
            if (order.order.getIdClient() > 0)
            {
                Vector saleItems = new Vector();
                Vector selection = new Vector();
                AtrFloat sum = new AtrFloat();
                // Fills saleItems, selection and sum from the order, and the selector keeps only
                // sales not yet invoiced; an empty selection ends the action with no message.
                order.setSelectedVectors(saleItems, selection, sum, new UninvoicedSaleSelector(this));
                if (selection.size() > 0)
                {
                    // ia itemii facturi si emite o factura
                    try
                    {
                        Vector fiPrint = order.getFacturaItemsWrapper(order.order.getId(), selection);
                        User invoicer = order.waiter;
                        // When touch2FacturaRequestEmitent is set, a waiter login picks the issuer
                        // instead of the order's waiter; a null result skips the invoice dialog.
                        if (order.config.touch2FacturaRequestEmitent)
                        {
                            invoicer = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
                        }
                        int idClient = order.order.getIdClient();
                        // A specific agent picked in the combo becomes the invoiced client;
                        // otherwise the order's own client is billed.
                        if (ComboUtils.anythingButAllSelected(order.agentii))
                        {
                            Client dangur = (Client) order.agentii.getSelectedItem();
                            idClient = dangur.getId();
                        }
                        // The delegate is built from the order's client, not from the agent, and
                        // is labelled with its name, the table label and the stay period.
                        ClientPersFizica cinel = (ClientPersFizica) ClientLogic.getInstance().getClientById(order.order.getIdClient());
                        Delegat delegat = new Delegat();
                        String md = order.getPerioadaForPrint();
                        delegat.setLabel(cinel.toString() + " " + order.table.getLabel() + " " + md);
                        delegat.setIdPersFizica(cinel.getIdPersFizica());
                        int idB = cinel.getIdBuletin();
                        // An identity card id above 0 supplies number, series and issuing office;
                        // without one, a passport id above 0 supplies its series and document
                        // type.
                        if (idB > 0)
                        {
                            BiCi b = ClientLogic.getInstance().getBiCiById(idB);
                            delegat.setNrBi(b.getNumarul());
                            delegat.setSerBi(b.getSeria());
                            delegat.setPolitia(b.getSectia());
                        }
                        else
                        {
                            int idP = cinel.getIdPassport();
                            if (idP > 0)
                            {
                                AltAct a = ClientLogic.getInstance().getPassportById(idP);
                                delegat.setNrBi(a.getSeria());
                                delegat.setSerBi(a.getTipAct());
                            }
                        }
                        String modPlata = order.buildModPlata(selection);
                        if (invoicer != null)
                        {
                            AddFacturaDialog addFacturaDialog = new AddFacturaDialog(true, component, fiPrint, idClient,
                                                                                     invoicer, delegat,
                                                                                     modPlata);
                        }
                        // The confirmation is asked whether or not the invoice dialog was shown,
                        // and only a yes marks the selection invoiced.
                        if (DialogUtils.confirmDialog(component, "Ati Facturat ok", LangRoAll.confirmare))
                        {
                            // marcam ce s-a selectat ca facturat
                            order.logic.setSalesFacturate(selection);
                            order.refreshOrderSales();
                        }
                    }
                    catch (HotelNrNoptiZeroException internal)
                    {
                        // A HotelNrNoptiZeroException from building the items is only logged, so
                        // no dialog appears and nothing is marked.
                        Logger.logException("HotelOrder", internal);
                    }
                }
            }
            else
            {
                DialogUtils.errorDialog(component, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            }
        }
        else
        {
            DialogUtils.errorDialog(component, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
        }
    }
}
