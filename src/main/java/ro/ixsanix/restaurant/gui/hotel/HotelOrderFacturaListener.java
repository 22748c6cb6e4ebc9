/*
 * Handles the invoice action for a hotel order. It checks that an order and a client exist, then
 * asks the hotel order to collect the selected sales that are not yet invoiced. It builds invoice
 * items and a delegate from the room client's identity data, and opens the invoice dialog. After
 * the user confirms, it marks those sales as invoiced. All the data it uses is read from fields of
 * the shared HotelOrder, such as order, waiter, config, agentii, table and logic.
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
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class HotelOrderFacturaListener implements ActionListener {
    final Component    parent;
    final HotelOrder hotelOrder;

    HotelOrderFacturaListener(HotelOrder hotelOrder, Component comp) {
        this.hotelOrder = hotelOrder;
        parent = comp;
    }

    public void actionPerformed(ActionEvent ae) {

        // The order is checked for null first so that getIdClient is never called on null. A
        // client id of zero or below means no client was chosen.
        if (hotelOrder.order == null) {
            DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
            return;
        } else if (hotelOrder.order.getIdClient() <= 0) {
            DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            return;
        }

        Vector selectedIds = new Vector();
        Vector selectedSales = new Vector();
        AtrFloat totalOrder = new AtrFloat();
        // The empty vectors and totalOrder are passed in to be filled. The callback allows only
        // sales not yet invoiced, and returns a notice text for sales that are not yet printed, or
        // null for sales that are.
        hotelOrder.setSelectedVectors(selectedIds, selectedSales, totalOrder, new SelectSaleInterface() {
                    public boolean canSelectSale(Sale s) {
                        return !s.isFacturata();
                    }

                    public String errorMessageSelectionNoResults() {
                        return "Toate produsele selectate sunt deja facturate";
                    }
                    
                    public String prequisitesNotMet(Sale sale) {
                        if (!sale.isPrinted()) {
                            return "Produsul " + sale.getProductName() + " nu este achitat. Continuam";
                        }
                        return null;
                    }                    
                });

        // An empty selection ends the action without any further dialog.
        if (selectedSales.size() <= 0) return;
        
        try {
            Vector in = hotelOrder.getFacturaItemsWrapper(hotelOrder.order.getId(), selectedSales);
    
            User emitent = hotelOrder.waiter;
            // When this config flag is set, the issuer comes from a fresh login prompt instead of
            // the order's waiter. The result may be null, and then the invoice dialog is skipped.
            if (hotelOrder.config.touch2FacturaRequestEmitent) {
                emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
            }
            int idClientFactura = hotelOrder.order.getIdClient();
            // If a specific agency is chosen in the combo rather than the all entry, the invoice
            // goes to that agency's client instead of the room client.
            if (ComboUtils.anythingButAllSelected(hotelOrder.agentii)) {
                Client tmp = (Client)hotelOrder.agentii.getSelectedItem();
                idClientFactura = tmp.getId();
            }        
            
            // prepare delegat
            ClientPersFizica clientCamera = (ClientPersFizica) ClientLogic.getInstance().getClientById(hotelOrder.order.getIdClient());
            Delegat del = new Delegat();
            String perioadaString = hotelOrder.getPerioadaForPrint();
            del.setLabel(clientCamera.toString() + " " + hotelOrder.table.getLabel() + " " + perioadaString);
            del.setIdPersFizica(clientCamera.getIdPersFizica());
            // seteam datele de identitate
            if (clientCamera.getIdBuletin() > 0) {
                BiCi bi = ClientLogic.getInstance().getBiCiById(clientCamera.getIdBuletin());
                del.setNrBi(bi.getNumarul());
                del.setSerBi(bi.getSeria());
                del.setPolitia(bi.getSectia());
            } else if (clientCamera.getIdPassport() > 0) {
                AltAct au = ClientLogic.getInstance().getPassportById(clientCamera.getIdPassport());
                del.setNrBi(au.getSeria());
                del.setSerBi(au.getTipAct());
            }
            
            String modPlata = hotelOrder.buildModPlata(selectedSales);
            if (emitent != null) {
                AddFacturaDialog afd = new AddFacturaDialog(true, parent, in, idClientFactura, emitent, del, modPlata);
            }

            // Sales are marked as invoiced only after the user confirms, and then the order's
            // sales are reloaded.
            if (DialogUtils.confirmDialog(parent, "Ati Facturat ok", LangRoAll.confirmare)) {
                hotelOrder.logic.setSalesFacturate(selectedSales);
                hotelOrder.refreshOrderSales();
            }
        } catch (HotelNrNoptiZeroException  hnze) {
            Logger.logException("HotelOrder", hnze);
        }
    }    
}
