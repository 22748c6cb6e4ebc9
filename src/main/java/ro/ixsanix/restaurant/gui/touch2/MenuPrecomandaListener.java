/*
 * Adds a whole active menu to the pre-order. The user picks a menu, then one product for each of
 * its options, and each choice is added with its option quantity and price. While this runs, the
 * panel is flagged insideMenu and the platter button is clicked once and disabled. Afterwards the
 * flag is cleared and the button is enabled and clicked again.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.gui.ProdusDialog;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.utils.gui.GuiUtils;

class MenuPrecomandaListener implements ActionListener{

    final TouchOrder2 parentPanel;

    MenuPrecomandaListener(TouchOrder2 parentPanel) {
        this.parentPanel=parentPanel;
    }

    public void actionPerformed(ActionEvent evt) {


        float qty = 1;
        // A keypad value above 0 multiplies every option quantity, and zero or below falls back to
        // 1. For example, keypad 2 and an option quantity of 0.5 add 1.0 units.
        if (parentPanel.kp.getValue() > 0){
            qty = (float) parentPanel.kp.getValue();
        }

        Vector menus = parentPanel.logic.getAllMeniuriActive();

        // With no active menus nothing happens, and the keypad keeps its value.
        if (menus.size() > 0){

            Meniu currentMeniu = null;
            MeniuriDialog dlg = new MeniuriDialog(
                3, menus);




            currentMeniu = dlg.getMeniu();

            // Cancelling the menu dialog returns before any flag or button is touched.
            if (currentMeniu == null){
                return;
            }

            parentPanel.insideMenu = true;


            //forteaza un platou fara desc
            parentPanel.platouButton.doClick();
            parentPanel.platouButton.setEnabled(false);

            Vector optiuni = parentPanel.logic.getOptiuniForMenu(currentMeniu.getId());

            for (int i=0; i<optiuni.size(); i++){

                OptiuneMeniu om = (OptiuneMeniu)optiuni.elementAt(i);
                Vector produse = parentPanel.logic.getOptiuniProdusFrontOffice(
                                    currentMeniu.getId(),om.getIdOptiune());

                //display
                ProdusDialog produsDlg = new ProdusDialog(
                    2, produse
                );

                OptiuneProdus op = produsDlg.getP();
                // Cancelling an option's dialog adds nothing for that option, and the loop moves
                // on to the next one.
                if (op != null){
                    int idProd = op.getIdProdus();
                    Product p = NomeclaturaLogic.getInstance().getProductById(idProd);
                    parentPanel.addLaPrecomanda(p, qty * op.getCantitate(), op.getPret(), GuiUtils.currentFrame, "");
                }

            }

            // Resetting the keypad here means the quantity applies to this menu only.
            parentPanel.kp.reset();
            parentPanel.insideMenu = false;
            parentPanel.platouButton.setEnabled(true);
            parentPanel.platouButton.doClick();
        }
    }

}
