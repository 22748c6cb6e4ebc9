/*
 * Specializes the second touch order screen by repurposing two of its buttons: the serving button
 * becomes a promotion picker, and the tray button becomes a two-press table transfer toggle.
 * Either action can require a supervisor login, depending on config flags, and both call
 * createOrderIfNull before touching the order. The transfer toggle keeps its state in the
 * inherited transferSource field. The first press records the current table and goes to the tables
 * view; the second press, made from the destination table, runs the transfer and clears that
 * field.
 */
package ro.ixsanix.restaurant.gui.touch3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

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

	public TouchOrder3(RestLogic logic,
					   TouchMain2 main,
					   VpConfig config,
					   Vector sectii,
					   boolean autoMarcaj, boolean deleteAllPlateau) {
		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
	}

	@Override
	protected JButton getServireButton() {
		JButton servireButton = new JButton("<html><center>Promotie<br>&nbsp;</center></html>");
		servireButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				User supervizor = null;
				if (config.passwordForPromo) {
					supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}
				// When promotions need a password, a null result from the admin login aborts;
				// without that flag the action goes ahead with no supervisor at all.
				if (supervizor == null && config.passwordForPromo) return;

				createOrderIfNull();
				// Promotions are offered only while the order is not yet at the payment stage, and
				// only if the loyalty promotion list is not empty.
				if (!order.isLaPlata()) {
					Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
					if (promotii.size() > 0) {
						PromotiiDialog dialog = new PromotiiDialog(4, promotii);
						int idPromotie = dialog.getSelected();
						// The chosen id is stored through logic first and then copied onto the
						// in-memory order, so the promotion text shown next matches what was
						// saved.
						logic.setPromotionForOrder(order, idPromotie);
						order.setIdPromotie(idPromotie);
						setPromotionText();
					}
				}
			}
		});
		return servireButton;
	}

	@Override
	protected JButton getPlatouButton() {
        final JButton transfer = new JButton(transferString);
        final JPanel parent = this;
        transfer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null source means no transfer is pending, so this press starts one; otherwise
                // the pending source table is transferred into the current table.
                if (transferSource == null) {
                    User supervizor = null;
                    if (config.passwordForTransfer) {
                        supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    }

                    // nu mai permit transferuri dupa ce se tipareste nota
                    if (order != null && order.isLaPlata() && !config.allowTransferAfterNota) {
                        DialogUtils.errorDialog(parent, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
                        transferSource = null;
                        transfer.setText(transferString);
                        return;
                    }

                    if ((supervizor != null || !config.passwordForTransfer)
                            && order != null) {
                        transferSource = table;
                        goToMese();
                    }
                    transfer.setText(transferStringStop);
                } else {
                    // The destination table must have an order here, because its id is used right
                    // after the dialog to reload the sales grid, totals and tabs.
                    createOrderIfNull();
                    new TransferDialog(logic, transferSource, table);
                    transferSource = null;
                    orderTm.updateTable(logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));
                    transfer.setText(transferString);
                    updateOrderTotal();
                    changeTabs(order);
                    scrollOrderJTable();
                }
            }
        });
        return transfer;
	}

	/**
	 * An empty body means any call to this hook leaves the button labels exactly as the transfer
	 * listener set them.
	 */
	@Override
	protected void setPlatouButtonText() {
		// nu mai folosesc buton platou aici
	}
}
