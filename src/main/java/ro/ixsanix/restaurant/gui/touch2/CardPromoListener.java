/*
 * Handles the loyalty-card action of the touch order screen. After an optional admin login it
 * reads a card code from the attached reader or from a typed dialog, looks up the client
 * promotions for that code and applies the first one to the current order. The reader path and the
 * dialog share one StringBuffer, which is filled by whichever supplies a code first. Possible
 * prizes for the order total are shown before the order is changed, and an order already at
 * payment keeps its client and promotion.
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

class CardPromoListener implements ActionListener {

    final JPanel panel;

    final TouchOrderPanel touchOrderPanel;

    CardPromoListener(TouchOrderPanel _touchOrderPanel, JPanel _panel) {
        touchOrderPanel = _touchOrderPanel;
        panel = _panel;
    }

    public void actionPerformed(ActionEvent e) {
        User admin = null;
        // When the config asks for a password, a null login result skips the whole action at the
        // next check. Without that option no login is asked at all.
        if (touchOrderPanel.config.passwordForFidelitate) {
            admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords, true);
        }
        if (admin != null || !touchOrderPanel.config.passwordForFidelitate) {

            // codul cardului vine de la cititor, daca exista, altfel se introduce in dialog
            final StringBuffer buffer = new StringBuffer();

            final AccesInterface accesInterface = touchOrderPanel.restLogic
                    .getAccesInterface();
            // With a reader present, the input dialog stays open while a listener waits for a
            // card. A card read appends its data to the buffer and closes the dialog.
            if (accesInterface != null) {
                final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true,
                        VpConfig.getInstance().codFidelitateLength);
                ObjectEventListener cardListener = new ObjectEventListener() {
                    public void dataChanged(Object data) {
                        buffer.append(data);
                        dialog.dispose();
                    }

                    public String getName() {
                        return "touch3_soyal_fidelitate";
                    }
                };
                touchOrderPanel.touchMain.requestFocus();
                // ascultam evenimentele de tip 701 ale cititorului cat timp dialogul e deschis
                accesInterface.addObjectListener(cardListener, 701);
                dialog.setVisible(true);
                // The listener is removed as soon as setVisible returns, so later reader events no
                // longer write into this buffer or dispose the closed dialog.
                accesInterface.removeObjectListener(cardListener);
                // An empty buffer means no card was read while the dialog was open, so the code
                // typed into the dialog is used instead.
                if (buffer.length() == 0) {
                    buffer.append(dialog.getCodAutentificare());
                }
            } else {

                CardInputDialog cod = new CardInputDialog(GuiUtils.currentFrame, true,
                        VpConfig.getInstance().codFidelitateLength);
                cod.setVisible(true);
                touchOrderPanel.touchMain.requestFocus();
                buffer.append(cod.getCodAutentificare());
            }

            Vector v = PromotionLogic.getInstance().getPromotiiClientForCard(buffer.toString());
            // An unknown code gives an empty vector and leaves the order untouched. With several
            // matches, only the first is used.
            if (v.size() > 0) {
                touchOrderPanel.ensureOrder();

                ClientPromotieView promo = (ClientPromotieView) v.get(0);
                // if nota este printata, promo ramane aceeasi si nu
                // se poate schimba

                float contor = touchOrderPanel.restLogic.getTotal(touchOrderPanel.currentOrder);
                Vector premii = touchOrderPanel.restLogic.getPremiiForClient(promo.getIdClient(),
                        contor);
                if (premii.size() > 0) {
                    String mesaj = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "",
                            premii);
                    DialogUtils.okDialog(panel, mesaj, LangRoAll.premiiPosibile);
                }
                // The prize message is shown whatever the order state. The client and promotion
                // are then written both to the order object and through restLogic, and both labels
                // are refreshed.
                if (!touchOrderPanel.currentOrder.isLaPlata()) {
                    touchOrderPanel.currentOrder.setIdPromotie(promo.getIdPromotie());
                    touchOrderPanel.currentOrder.setIdClient(promo.getIdClient());
                    touchOrderPanel.restLogic.setClientAndPromotionForOrder(
                            touchOrderPanel.currentOrder, promo.getIdClient(),
                            promo.getIdPromotie());
                    touchOrderPanel.updatePromotionLabel();
                    touchOrderPanel.updateClientLabel();
                }
            }
        }
    }
}
