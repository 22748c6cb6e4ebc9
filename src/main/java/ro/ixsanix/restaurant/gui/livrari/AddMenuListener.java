/*
 * Adds a set menu to the pre-order. It reads the quantity from the keypad and lets the user pick a
 * menu when more than one exists. For each menu option it builds a list of selectable products,
 * then shows a chooser dialog in a loop. Every confirmed pass adds one pre-order line for each
 * option that has a selected product, scaled by the current quantity. Around each pass it sets
 * insideMenu, clicks the platou button and disables it, then restores both after the pass.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriChoosePanel;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriChooserBean;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddMenuListener implements ActionListener {
    final JPanel panel;
    final LivrariOrderPanel orderPanel;

    AddMenuListener(LivrariOrderPanel orderPanel, JPanel panel) {
        this.orderPanel = orderPanel;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent aEvt) {
        // Quantity defaults to 1 when the keypad holds zero or less; a keypad value of 3 gives q =
        // 3.0.
        float q = 1.0f;
        if (orderPanel.kp.getValue() > 0) {
            q = (float) orderPanel.kp.getValue();
        }
        // Menus are counted in whole units: a keypad value of 2.5 casts to 2, which differs from
        // 2.5, so the action stops with an error.
        if ((int) q != q) {
            DialogUtils.errorDialog(panel, "La meniuri cantitatea nu poate avea zecimale",
                    LangRoAll.nuPotContinua);
            return;
        }
        // With no menus the action does nothing, and with exactly one menu it is used without
        // asking the user.
        Vector menus = orderPanel.logic.getAllMeniuri();
        if (menus.size() > 0) {
            Meniu menu = (Meniu) menus.get(0);
            if (menus.size() > 1) {
                menu = (new MeniuriDialog(5, menus)).getMeniu();
            }
            // A null menu from the dialog ends the action without adding anything.
            if (menu != null) {
                // The LinkedHashMap keeps options in the order the logic returned them. Because
                // keys are option names, two options with the same name would keep only the last
                // product list.
                Map products2present = Collections.synchronizedMap(new LinkedHashMap());
                Vector opt = orderPanel.logic.getOptiuniForMenu(menu.getId());
                for (int o = 0; o < opt.size(); o++) {
                    OptiuneMeniu optiuneMeniu = (OptiuneMeniu) opt.elementAt(o);

                    Vector productsOfOneKind = new Vector();
                    Vector products = orderPanel.logic.getOptiuniProdusFrontOffice(menu.getId(), optiuneMeniu.getIdOptiune());
                    for (OptiuneProdus optiuneProdus : (Vector<OptiuneProdus>) products) {
                        MeniuriChooserBean mcb = new MeniuriChooserBean();
                        mcb.setIdProduct(optiuneProdus.getIdProdus());
                        mcb.setNumeProdus(optiuneProdus.getProduct());
                        // Each product starts with an empty options string; the chooser may fill
                        // it, and it is passed on to addLaPrecomanda.
                        mcb.setOptiuni("");
                        mcb.setOp(optiuneProdus);
                        productsOfOneKind.add(mcb);
                    }
                    products2present.put(optiuneMeniu.getNumeOptiune(), productsOfOneKind);
                }
                boolean chosen = false;
                // The loop repeats while the chooser is confirmed without save-and-quit, so one
                // menu can be added several times. Each pass starts from the selections returned
                // by the previous pass.
                while (!chosen) {
                    // insideMenu is true and the platou button is disabled for as long as the
                    // dialog is open; both are restored after every pass, including a cancelled
                    // one.
                    orderPanel.insideMenu = true;
                    orderPanel.platouButton.doClick();
                    orderPanel.platouButton.setEnabled(false);
                    MeniuriChoosePanel m = new MeniuriChoosePanel(products2present, (int) q);
                    m.display();
                    JDialog jd = DialogUtils.getJDialog(m, GuiUtils.currentFrame, "Meniu: " + menu.getLabel(), 1.1d);
                    m.setParent(jd);
                    jd.setVisible(true);
                    // The chooser may change the quantity. The new value scales this pass's lines
                    // and, cast to int, becomes the starting quantity of the next pass.
                    q = m.getQuantity();
                    if (!m.isCancel()) {
                        products2present = m.getProducts();
                        for (Object o : products2present.keySet()) {
                            Vector products = (Vector) products2present.get(o);
                            MeniuriChooserBean mcb = null;
                            // Only the first selected product of each option counts, and an option
                            // with nothing selected adds no line.
                            for (MeniuriChooserBean chooserBean : (Vector<MeniuriChooserBean>)products) {
                                if (chooserBean.isSelected()) {
                                    mcb = chooserBean;
                                    break;
                                }
                            }
                            if (mcb != null) {
                                int idp = mcb.getIdProduct();
                                Product product = NomeclaturaLogic.getInstance().getProductById(idp);
                                OptiuneProdus op = mcb.getOp();
                                // Line quantity is the menu quantity times the option's own
                                // quantity, so 2 menus with an option quantity of 0.5 give 1.0.
                                // The price comes from the menu option, not from the product.
                                orderPanel.addLaPrecomanda(product, q * op.getCantitate(), op.getPret(), GuiUtils.currentFrame, mcb.getOptiuni());
                            }
                        }
                        if (m.isSaveAndQuit()) {
                            chosen = true;
                        }
                    } else {
                        chosen = true;
                    }
                    // The keypad is cleared after every pass, whether it was confirmed or
                    // cancelled.
                    orderPanel.kp.reset();
                    
                    orderPanel.insideMenu = false;
                    orderPanel.platouButton.setEnabled(true);
                    orderPanel.platouButton.doClick();
                }
            }
        }
    }
}
