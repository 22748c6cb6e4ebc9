/*
 * Applies a fidelity promotion to the panel's order. An admin login may be required first. The
 * user then picks from the fidelity promotions, and the choice is stored. The tab color is
 * updated, prices are recomputed, and the sales table and total are reloaded.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class FidelityPromotionAction
    implements ActionListener
{

    final OrderPanel parentPanel;
    final OrderPanel panel;

    FidelityPromotionAction(OrderPanel orderpanel, OrderPanel orderpanel1)
    {
        panel = orderpanel;
        parentPanel = orderpanel1;

    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        User user = null;
        // The gate is read from the panel's config, while allowPasswords is read from the global
        // VpConfig.
        if (panel.config.passwordForPromo)
        {
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        if (user != null || !panel.config.passwordForPromo)
        {
            // The order is created if needed, so _order is non-null below. Orders marked isLaPlata
            // are left unchanged.
            panel.createOrderIfNull();
            if (!panel._order.isLaPlata())
            {
                Vector vector = PromotionLogic.getInstance().getFidelitatePromotions();
                int i = (new PromotiiDialog(4, vector)).getSelected();
                // The promotion is saved through logic and on the in-memory order. Prices are
                // recomputed only after that, and sales are reloaded after the recompute, so the
                // table shows the new prices.
                panel.logic.setPromotionForOrder(panel._order, i);
                panel._order.setIdPromotie(i);
                panel.parent.updateTabColor(parentPanel);
                panel.logic.recomputePrices(panel._order);
                Vector vector1 = panel.logic.getSales(panel._order.getId(), true, -1, new ScreenSaleInterface());
                panel._orderTableModel.updateTable(vector1);
                panel.updateTotal();
            }
        }
    }
}
