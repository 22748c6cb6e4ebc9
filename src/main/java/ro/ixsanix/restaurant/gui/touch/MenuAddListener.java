/*
 * Action handler that adds a whole menu to the current touch order. It shows MeniuriDialog with
 * all menus. For each option of the chosen menu it then shows ProdusDialog with that option's
 * front-office products, builds a Sale for each product picked and adds it to the order's table
 * model. Afterwards it resets the current product, entry and quantity, and refreshes the
 * selection, the correction buttons, the preparation and the total.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.ProdusDialog;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;

class MenuAddListener implements ActionListener {
		final TouchOrder order;
		MenuAddListener(TouchOrder order){
			this.order = order;
		}
		public void actionPerformed(ActionEvent ev) {
			Vector meniuri = order.logic.getAllMeniuri();
			// With no menus defined nothing happens. When the dialog yields no menu, the reset
			// below is skipped as well.
			if (meniuri.size() > 0) {
				MeniuriDialog dialog = new MeniuriDialog(5, meniuri);
				Meniu m = dialog.getMeniu();
				if (m != null) {
					Vector produse = order.logic.getOptiuniForMenu(m.getId());
					OptiuneProdus p;
					for (int i = 0; i < produse.size(); i++) {
						OptiuneMeniu o = (OptiuneMeniu) produse
								.elementAt(i);
						Vector optiuni = order.logic.getOptiuniProdusFrontOffice(
								m.getId(), o.getIdOptiune());
						ProdusDialog prd = new ProdusDialog(5, optiuni);
						p = prd.getP();
						// An option where no product is picked is skipped, and the loop moves on
						// to the next option.
						if (p != null) {
							int idProdus = p.getIdProdus();
							Product product = NomeclaturaLogic
									.getInstance().getProductById(idProdus);
							// The price argument of buildSale is fixed at 0, while the option's
							// own price from p.getPret() is passed separately near the end of the
							// argument list.
							float price = 0;
							Sale s = order.logic.buildSale(product,
									price, p.getCantitate(), order.preparareString,
									-1, -1, -1, -1, order.idServire,
									System.currentTimeMillis(), p
											.getPret(), "");
							order.tm.addSale(s);
						}
					}
					// This reset runs once after all options, whether or not any sale was added.
					order.produsCurent = null;
					order.entry = null;
					order.cantitateCurenta = 0;
					order.setSelectie(order.selectie, "");
					order.disableCorrectionButtons();
					order.resetPreparare();
					order.updateTotal();
				}

			}
		}
	}
