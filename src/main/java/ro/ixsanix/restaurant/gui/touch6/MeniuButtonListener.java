/*
 * Handles the menu button. It reads a quantity from the panel's keypad and lets the user pick an
 * active menu. It then builds, for each option, a list of products to choose from and shows a
 * chooser dialog repeatedly until the user cancels or chooses save-and-quit. Each confirmed pass
 * adds the first selected product of every option to the preorder. While the chooser is open, the
 * panel's insideMenu flag is set and the group button is clicked and disabled; after every pass
 * the keypad is reset, the flag is cleared and the button is enabled and clicked again.
 */
package ro.ixsanix.restaurant.gui.touch6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriChoosePanel;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriChooserBean;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class MeniuButtonListener implements ActionListener {

    final private TouchOrder6 order;

    MeniuButtonListener(TouchOrder6 order) {
        this.order = order;
    }

    public void actionPerformed(ActionEvent e) {
        // The quantity defaults to 1. A positive keypad value is used only if its text is a valid
        // integer; otherwise the keypad is set to 1 and q stays 1.
        int q = 1;
        if (order.kp.getValue() > 0) {
            if (!Validators.correctInteger(order.kp.getValueS())) {
                order.kp.setNumber(1);
            } else
                q = (int) order.kp.getValue();
        }
        Vector meniuri = order.logic.getAllMeniuriActive();
        // Nothing happens when there are no active menus or when the menu dialog returns null.
        if (meniuri.size() > 0) {
            Meniu menu = null;
            MeniuriDialog dlg = new MeniuriDialog(3, meniuri);
            menu = dlg.getMeniu();
            if (menu != null) {
                // Options are keyed by name in insertion order, so the chooser shows them in the
                // order getOptiuniForMenu returns them. Two options with the same name share one
                // entry, and the later list replaces the earlier one.
                Map products = new LinkedHashMap();
                products = Collections.synchronizedMap(products);
                Vector optiuni = order.logic.getOptiuniForMenu(menu.getId());
                for (int i = 0; i < optiuni.size(); i++) {
                    OptiuneMeniu o = (OptiuneMeniu) optiuni.elementAt(i);
                    Vector prods = new Vector();
                    Vector prodentitati = order.logic.getOptiuniProdusFrontOffice(menu.getId(),
                            o.getIdOptiune());
                    for (Iterator iterator = prodentitati.iterator(); iterator.hasNext();) {
                        OptiuneProdus optiuneProdus = (OptiuneProdus) iterator.next();
                        MeniuriChooserBean bean = new MeniuriChooserBean();
                        bean.setIdProduct(optiuneProdus.getIdProdus());
                        bean.setNumeProdus(optiuneProdus.getProduct());
                        bean.setOptiuni("");
                        bean.setOp(optiuneProdus);
                        prods.add(bean);
                    }
                    products.put(o.getNumeOptiune(), prods);
                }
                boolean iesire = false;
                while (!iesire) {
                    order.insideMenu = true;
                    // The group button is clicked here and again at the end of the pass, and it
                    // stays disabled in between so the user cannot click it while the chooser is
                    // open.
                    order.platouButton.doClick();
                    order.platouButton.setEnabled(false);
                    MeniuriChoosePanel panel = new MeniuriChoosePanel(products, q);
                    panel.display();
                    JDialog dlg1 = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Meniu: " + menu
                            .getLabel(), 1.1);
                    panel.setParent(dlg1);
                    dlg1.setVisible(true);
                    // The quantity the user set in the chooser is kept for the next pass.
                    q = panel.getQuantity();
                    if (panel.isCancel() == false) {
                        // The map returned by the panel is used to add products in this pass and
                        // is handed to the chooser on the next one.
                        products = panel.getProducts();
                        for (Iterator iterator = products.keySet().iterator(); iterator.hasNext();) {
                            String optiune = (String) iterator.next();
                            Vector v = (Vector) products.get(optiune);
                            MeniuriChooserBean chosenProduct = null;
                            for (Iterator iterator1 = v.iterator(); iterator1.hasNext();) {
                                MeniuriChooserBean bean = (MeniuriChooserBean) iterator1.next();
                                if (bean.isSelected()) {
                                    chosenProduct = bean;
                                    break;
                                }

                            }
                            // An option with no selected product adds nothing. For example, an
                            // option quantity of 2 with q = 3 adds 6 units at the option's price.
                            if (chosenProduct != null) {
                                int id = chosenProduct.getIdProduct();
                                Product p = NomeclaturaLogic.getInstance().getProductById(id);
                                OptiuneProdus op = chosenProduct.getOp();
                                order.addLaPrecomanda(p, op.getCantitate() * q, op.getPret(), GuiUtils.currentFrame, chosenProduct
                                        .getOptiuni());
                            }
                        }
                        // Without save-and-quit, the loop reopens the chooser for another round.
                        if (panel.isSaveAndQuit()) {
                            iesire = true;
                        }
                    } else {
                        iesire = true;
                    }
                    // This runs after every pass, cancelled or not, so the keypad, the flag and
                    // the group button are always restored.
                    order.kp.reset();
                    order.insideMenu = false;
                    order.platouButton.setEnabled(true);
                    order.platouButton.doClick();
                }

            }
        }

    }

}
