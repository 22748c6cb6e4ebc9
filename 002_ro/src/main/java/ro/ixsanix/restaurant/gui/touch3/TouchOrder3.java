/*
 * Order panel that repurposes two inherited buttons. The serving button picks a loyalty promotion
 * for the order. The platter button becomes a two-click table transfer. The first click records
 * the current table in transferSource and goes to the tables screen. The second click, after
 * another table is open, runs a TransferDialog from that source to the current table and then
 * reloads the order view. setPlatouButtonText is a no-op, so calls to it leave the transfer label
 * set by the listener alone.
 */
package ro.ixsanix.restaurant.gui.touch3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class TouchOrder3 extends TouchOrder2 {
	public TouchOrder3(RestLogic logic, TouchMain2 main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
	}
	
    protected JButton getServireButton() {
        JButton b = new JButton("<html><center>Promotie<br>&nbsp;</center></html>");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	User u = null;
            	if (config.passwordForPromo) {
					u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            	}
            	// Goes on when the admin login gave a user, or when no password is configured; a
            	// login that yields no user does nothing.
            	if (u != null || ! config.passwordForPromo) {
            		createOrderIfNull();
            		// Once the order is at the payment stage (isLaPlata) the promotion is left
            		// unchanged.
            		if (! order.isLaPlata()) {
                    	Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
                    	// With no loyalty promotions, no dialog opens and the order keeps its
                    	// current promotion.
                    	if (promotii.size() > 0) {
                    		PromotiiDialog pd = new PromotiiDialog(4, promotii);
                    		int idPromotie = pd.getSelected();
                    		// The chosen id is stored through logic and on the in-memory order,
                    		// and then the promotion label is redrawn.
                    		logic.setPromotionForOrder(order, idPromotie);
            		    	order.setIdPromotie(idPromotie);
            		    	setPromotionText();
                    	}
					}
            	}
            }
        });
        return b;
    }

    protected JButton getPlatouButton() {
        final JButton b = new JButton(transferString);

        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
        		// A null transferSource means no transfer is in progress, so this click starts
        		// one.
        		if (transferSource == null) {
        			User user = null;
        			if (config.passwordForTransfer) {
        				user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        			}
                	// The login prompt runs before this check, so after the bill is printed a user
                	// may log in and still be refused unless allowTransferAfterNota is set.
                	if (order != null && order.isLaPlata() && ! config.allowTransferAfterNota) {
                        DialogUtils.errorDialog(TouchOrder3.this, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
                        transferSource = null;
                        b.setText(transferString);
                        return;
                    }
        			if (user != null || ! config.passwordForTransfer) {
	                	// Only a table with an order becomes the source; goToMese switches to the
	                	// tables screen so the destination can be chosen.
	                	if (order != null) {
	                    	transferSource = table;
	                		goToMese();
	                	}
        			}
                	// The stop label is set even when no source was recorded (no order, or no
                	// login user); transferSource then stays null and the next click re-enters
                	// this branch.
                	b.setText(transferStringStop);
        		} else {
                    // createOrderIfNull runs first so that order is set before order.getId()
                    // below.
                    createOrderIfNull();
        		    TransferDialog td = new TransferDialog(logic, transferSource, table);
                    // Clearing the source right after the dialog returns the button to its first
                    // state for the next click.
                    transferSource = null;
                    int oId = order.getId();
                    // Reloads the order's sales into the table model, then refreshes total, tabs
                    // and scroll so the screen matches the order after the transfer.
                    Vector rows = logic.getSales(oId, true, -1, new ScreenSaleInterface());
                    orderTm.updateTable(rows);
                    b.setText(transferString);
                    updateOrderTotal();
                    changeTabs(order);
        	        scrollOrderJTable();
        		}
            }
        });
        return b;
    }
    
    protected void setPlatouButtonText() {}
}
