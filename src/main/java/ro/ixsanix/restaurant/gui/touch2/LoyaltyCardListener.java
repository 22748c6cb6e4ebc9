/*
 * Handles the loyalty-card button on the touch order screen. It optionally asks for an admin
 * login, then reads a card code either from the access controller's reader or from a typed
 * CardInputDialog, and looks up client promotions for that code. On a match it makes sure an order
 * exists, shows the prizes possible for that client at the current order total and, when allowed,
 * attaches the client and promotion to the order and refreshes the screen texts.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class LoyaltyCardListener implements ActionListener
{
    /**
     * Supplies the config, logic layer, main component and current order that the handler reads
     * and changes.
     */
    final TouchOrder2 order;
    /**
     * Parent component for the prizes dialog.
     */
    final JPanel panel;

    LoyaltyCardListener( TouchOrder2 order, JPanel panel )
    {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event)
    {
        User chelnerAutent = null;
        // When required, an admin login is asked for, and cancelling it stops the card flow
        // entirely.
        if( order.config.passwordForFidelitate )
        {
            chelnerAutent = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // The flow goes on when no password is required or the login returned a user.
        if( chelnerAutent!=null || !order.config.passwordForFidelitate )
        {

            // Final so the anonymous reader listener can append to it; both branches leave the
            // card code here.
            final StringBuffer buffer = new StringBuffer();
            AccesInterface accessController = order.logic.getAccesInterface();
            if( accessController != null )
            {
                final CardInputDialog dialog = new CardInputDialog( GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength );
                order.main.requestFocus();
                ObjectEventListener listener = new ObjectEventListener()
                {
                    public void dataChanged(Object data)
                    {
                        buffer.append( data );
                        dialog.dispose();
                    }

                    public String getName()
                    {
                        return "touch3_soyal_fidelitate";
                    }
                };
                // The card reader listener is attached only while the modal dialog is open.
                // Reading a card fills the buffer and closes the dialog, and the listener is
                // removed after the dialog returns.
                accessController.addObjectListener( listener, 701 );
                // The dialog is modal, so this call blocks until a card read or the user closes
                // it, and only then is the listener removed.
                dialog.setVisible( true );
                accessController.removeObjectListener( listener );
                // An empty buffer means no card was read, so the typed code is used; after a card
                // read the typed code is ignored.
                if( buffer.length() == 0 )
                {
                    buffer.append( dialog.getCodAutentificare() );
                }
            }
            else
            {
                final CardInputDialog dialog = new CardInputDialog( GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength );
                dialog.setVisible( true );
                // Focus returns to the main component after the dialog closes, whereas the reader
                // branch requests it before opening.
                order.main.requestFocus();
                String text = dialog.getCodAutentificare();
                buffer.append(text);
            }

            // Only the first promotion found for the card is used.
            Vector vector = PromotionLogic.getInstance().getPromotiiClientForCard( buffer.toString() );
            // With no matching promotion nothing on the order changes and no message is shown.
            if( vector.size()>0 )
            {
                // The order must exist before its total is read and its ids are set below.
                order.createOrderIfNull();
                ClientPromotieView view = (ClientPromotieView) vector.get(0);
                float total = order.logic.getTotal(order.order);
                // Prizes depend on the client and the total before any promotion is applied to
                // this order.
                Vector v = order.logic.getPremiiForClient(view.getIdClient(), total);
                if( v.size()>0 )
                {
                    String text = Utils.getStringForJDialogList(LangRoAll.premiiPosibile,"",v);
                    DialogUtils.okDialog(panel,text, LangRoAll.premiiPosibile);
                }
                // Orders already at payment or already cashed keep their client and promotion,
                // though the possible prizes are still shown.
                if(!order.order.isLaPlata()&&!order.order.isIncasat())
                {
                    order.order.setIdPromotie(view.getIdPromotie());
                    order.order.setIdClient(view.getIdClient());
                    // The in-memory order gets the ids first, then the logic layer gets the same
                    // ids, and the text refreshes after it read the updated order.
                    order.logic.setClientAndPromotionForOrder(order.order, view.getIdClient(),view.getIdPromotie());
                    order.setPromotionText();
                    order.setClientText();
                }
            }
        }
    }
}
