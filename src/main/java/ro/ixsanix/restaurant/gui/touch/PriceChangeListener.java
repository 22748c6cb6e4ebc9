/*
 * Lets the user set a custom price for the selected product. After an optional admin login, it
 * loads the product's current price and offers it for editing. The typed value is stored in
 * TouchOrder as pretCurent with alterPrice set. A pretCurent of -1 marks that no usable price was
 * set.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PriceChangeListener implements ActionListener {
    
    final TouchOrder order;
    final Component component;
    
    PriceChangeListener(TouchOrder order, Component component) {
        this.order = order;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
    	
    	// no product selected
    	if (order.produsCurent == null) {
    		DialogUtils.errorDialog(component, "Selectati un produs", LangRoAll.nuPotContinua);
    		order.pretCurent = -1.0f;
    		return;
    	}
    	
        User admin = null;
        // The admin login is requested only when passwordForPret is on. A cancelled login then
        // ends the action and leaves the price state untouched.
        if (order.config.passwordForPret) {
            admin = UsersLogic.getInstance().requestAdminLogin(
                    GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        
        if (admin == null && order.config.passwordForPret) return;
        
        order.pretCurent = order.logic.getPriceForProductCommit(order.produsCurent.getId(), DateUtils.getCurrentTimestamp());
        // pretNormal keeps the price committed as of now, so the unchanged price stays known after
        // the user edits pretCurent.
        order.pretNormal = order.pretCurent;
        
        String s = DialogUtils.inputDialog(component, Utils.getString2Decimals(order.pretCurent),
                "Pret pentru " + order.produsCurent.getName());
        
        // alterPrice is set only for valid input. Bad input resets pretCurent to -1 and leaves
        // alterPrice as it was.
        if (Validators.correctFloat(s)) {
            order.pretCurent = Float.parseFloat(s);
            order.alterPrice = true;
        } else {
            DialogUtils.errorDialog(component, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
            order.pretCurent = -1.0f;
        }


    }

}
