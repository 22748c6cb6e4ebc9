/*
 * Handles the reply to a fiscal code check for one order and saves the code the operator settles
 * on. At each failure step the operator is asked whether to continue, and nothing is saved if they
 * decline. The operator always makes the final VAT-payer choice, and sees the server's message
 * when the code was found. The saved code gets an RO prefix when they answer yes.
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.prinezo.anaf.AnafUtils;
import ro.prinezo.anaf.RmiObserver;
import ro.prinezo.anaf.beans.OrderBean;
import ro.prinezo.anaf.beans.ResponseBean;

public class AnafCuiObserver implements RmiObserver {
    
    private Order order;
    
    public AnafCuiObserver(Order order) {
        this.order = order;
    }

    public void onUpdate(String reqCui) {
        String requestObject = reqCui;
        ResponseBean rBean = AnafUtils.pullBean();
        // Reached when no response bean is available or the requested code fails the string check;
        // choosing to continue still goes on to verification.
        if (rBean == null || (Validators.correctString(requestObject) == false)) {
            boolean canContinue = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Eroare verificare cui! Codul fiscal poate fi incorect. Doriti sa continuati", LangRoAll.confirmare);
            if (canContinue == false) {
                DialogUtils.okDialog(GuiUtils.currentFrame, "Codul fiscal nu a fost salvat!", LangRoAll.atentie);
                return;
            }
        }
        String message;
        Boolean platitorTVA = null;
        OrderBean orderBean = AnafUtils.verifyResponseFromServer(requestObject, rBean);
        // When the code is not found, platitorTVA stays null, so the plain question below is
        // asked.
        if (orderBean.isCuiFound() == false) {
            message = "NA";
            if (Validators.correctString(orderBean.getMesaj())) {
                message = orderBean.getMesaj();
            }
            boolean canContinue = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Eroare cod fiscal : " + message + ". Doriti sa continuati oricum", LangRoAll.eroare);
            if (canContinue == false) {
                DialogUtils.okDialog(GuiUtils.currentFrame, "Codul fiscal nu a fost salvat!", LangRoAll.atentie);
                return;
            }    
        } else {
            platitorTVA = orderBean.isPlatitorTVA();
        }
        
        if (platitorTVA == null) {
            platitorTVA = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Clientul este platitor de tva?", LangRoAll.confirmare); 
        } else {
            String text1 = "Raspuns server: Clientul este " + orderBean.getMesaj() + ". Este clientul platitor de TVA?";
            platitorTVA = DialogUtils.confirmDialog(GuiUtils.currentFrame, text1, LangRoAll.confirmare);
        }    
        
        // For example, a confirmed payer with code 12345678 is saved as RO12345678.
        if (platitorTVA.booleanValue()) {
            requestObject = "RO" + requestObject;
        }   
        // The code is set on the in-memory order and also stored through RestLogic under the order
        // id.
        order.setCodFiscal(requestObject);
        RestLogic.getInstance().setCodFiscalToOrder(order.getId(), requestObject);
    }

}
