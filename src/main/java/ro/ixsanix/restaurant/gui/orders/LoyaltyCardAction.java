/*
 * Attaches a loyalty card's client and promotion to the panel's order. A card code is read in a
 * dialog and looked up. When a match is found, both ids are stored on the order, prices are
 * recomputed, and the sales table and total are reloaded.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

class LoyaltyCardAction
    implements ActionListener
{

    final OrderPanel parentPanel;
    final OrderPanel panel;

    LoyaltyCardAction(OrderPanel orderpanel, OrderPanel orderpanel1)
    {
        panel = orderpanel;
        parentPanel = orderpanel1;

    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        CardInputDialog cardinputdialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
        cardinputdialog.setVisible(true);
        parentPanel.requestFocus();
        // The code is read right after setVisible returns, so this step relies on the dialog
        // blocking until it closes. An unmatched card yields null, and nothing changes.
        ClientPromotieView clientpromotieview = PromotionLogic.getInstance().getClientPromotieForCard(cardinputdialog.getCodAutentificare());
        if (clientpromotieview != null)
        {
            panel.createOrderIfNull();
            // Orders marked isLaPlata keep their current client and promotion.
            if (!panel._order.isLaPlata())
            {
                panel._order.setIdPromotie(clientpromotieview.getIdPromotie());
                panel._order.setIdClient(clientpromotieview.getIdClient());
                panel.logic.setClientAndPromotionForOrder(panel._order, clientpromotieview.getIdClient(), clientpromotieview.getIdPromotie());
                // Prices are recomputed after the client and promotion are saved, and sales are
                // reloaded after the recompute, so the table reflects the new prices.
                panel.logic.recomputePrices(panel._order);
                Vector vector = panel.logic.getSales(panel._order.getId(), true, -1, new ScreenSaleInterface());
                panel._orderTableModel.updateTable(vector);
                panel.updateTotal();
            }
        }
    }
}
