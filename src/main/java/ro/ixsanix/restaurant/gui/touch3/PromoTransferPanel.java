/*
 * Variant of the touch order panel that replaces the serving button with a loyalty-promotion
 * chooser and the platter button with a two-click table transfer. The transfer keeps its source
 * table in transferTable between clicks. The first click stores the current table and returns to
 * the table view, and the second, made from the destination table, opens the transfer and reloads
 * the order. Both actions can require an admin login, depending on the config.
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
import ro.ixsanix.restaurant.gui.touch2.TouchOrderPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class PromoTransferPanel extends TouchOrderPanel {

    public PromoTransferPanel(RestLogic _restLogic, TouchMain2 _touchMain, VpConfig _config,
            Vector ordLines, boolean allowEd, boolean allowRem) {
        super(_restLogic, _touchMain, _config, ordLines, allowEd, allowRem);
    }

    @Override
    protected JButton buildServireButton() {
        JButton serviButton = new JButton("<html><center>Promotie<br>&nbsp;</center></html>");
        serviButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                User admin = null;
                if (config.passwordForPromo) {
                    admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                            VpConfig.getInstance().allowPasswords, true);
                }
                if (admin != null || !config.passwordForPromo) {
                    ensureOrder();
                    // Promotions are only changed while the order is not at payment. An empty list
                    // of loyalty promotions leaves the order unchanged.
                    if (!currentOrder.isLaPlata()) {
                        Vector promotiiFidelitate = PromotionLogic.getInstance()
                                .getFidelitatePromotions();
                        if (promotiiFidelitate.size() > 0) {
                            PromotiiDialog dialog = new PromotiiDialog(4, promotiiFidelitate);
                            int idPromotie = dialog.getSelected();
                            // The selected id is saved through restLogic and also set on the
                            // in-memory order before the promotion label is refreshed.
                            restLogic.setPromotionForOrder(currentOrder, idPromotie);
                            currentOrder.setIdPromotie(idPromotie);
                            updatePromotionLabel();
                        }
                    }
                }
            }
        });

        return serviButton;
    }

    /**
     * Left empty, so refresh requests do nothing to the transfer button.
     */
    @Override
    protected void refreshPlatouButton() {
    }

    @Override
    protected JButton buildPlatouButton() {
        final JButton b = new JButton(transferText);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null transferTable means no transfer is under way, so this click is the first
                // step.
                if (transferTable == null) {
                    User admin = null;
                    if (config.passwordForTransfer) {
                        admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                                VpConfig.getInstance().allowPasswords, true);
                    }
                    // A printed order blocks the transfer unless allowTransferAfterNota is set. In
                    // that case the state is reset and the button gets its first-step text back.
                    if (currentOrder != null && currentOrder.isLaPlata()
                            && !config.allowTransferAfterNota) {
                        DialogUtils.errorDialog(PromoTransferPanel.this,
                                "Nu putem efectua transferuri dupa tiparirea notei.",
                                "Nu pot continua.");
                        transferTable = null;
                        b.setText(transferText);
                        return;
                    }
                    // The source table is remembered only when the login succeeded or was not
                    // needed, and only when an order exists.
                    if ((admin != null || !config.passwordForTransfer) && currentOrder != null) {
                        transferTable = currentTable;
                        exitToTables();
                    }
                    b.setText(aiciText);
                } else {
                    // Second step: currentTable is now the destination, and ensureOrder gives it
                    // an order before TransferDialog is opened with the source and destination
                    // tables.
                    ensureOrder();
                    new TransferDialog(restLogic, transferTable, currentTable);
                    transferTable = null;
                    // The rows are reread from restLogic for the current order, and then the
                    // total, the order tab and the last-row selection are refreshed.
                    orderTableModel.setRows(restLogic.getSales(currentOrder.getId(), true, -1,
                            new ScreenSaleInterface()));
                    b.setText(transferText);
                    updateOrderTotal();
                    showOrderTab(currentOrder);
                    selectLastRow();

                }
            }
        });
        return b;
    }

}
