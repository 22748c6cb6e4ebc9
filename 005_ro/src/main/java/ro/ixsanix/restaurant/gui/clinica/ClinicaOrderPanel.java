/*
 * A clinic version of the touch order screen. It reuses TouchOrder2's order handling and overrides
 * its button and popup hooks with clinic actions: referral tickets, invoices, choosing a patient,
 * patient history, choosing lab tests, and an options menu. Every handler works on the inherited
 * order, logic, config, waiter, table and main fields. Most handlers call createOrderIfNull first
 * so that an order id exists before anything is attached to it. Changes are written through logic,
 * ClinicaLogic or PromotionLogic and then shown on screen through setPromotionText, setClientText
 * or updateOrderTotal.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.clinicabase.AnalizeEntry;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.keyssonorom.PacientSelectDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.DocumentTemplateChooserDialog;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

/**
 * Overrides the TouchOrder2 factory hooks for buttons and the popup, so the base screen lays out
 * clinic actions in place of its own.
 */
public class ClinicaOrderPanel extends TouchOrder2 {

	/**
	 * Passes every argument to TouchOrder2 unchanged and adds no state of its own.
	 */
	public ClinicaOrderPanel(RestLogic logic, TouchMain2 main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau );
		
	}
	
	/**
	 * Reuses the serving-button slot for referral tickets. The panel's results are read right
	 * after setVisible returns, so this flow depends on the dialog blocking until the user closes
	 * it.
	 */
	protected JButton getServireButton() {
		JButton detaliiButton = new JButton("<html><center>Bilet<br>trimitere</center></html>");
		final Component parent = this;
		detaliiButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BiletTrimiterePanel btp = new BiletTrimiterePanel();
				// If the current order already has a ticket, the panel is preloaded and switched
				// to edit mode, so saving updates that ticket instead of adding a second one.
				if (order != null) {
					BiletTrimitere bt = ClinicaLogic.getInstance().getBiletForOrder(order.getId());
					if (bt != null ) {
						btp.setBiletToEdit(bt);
						btp.setEdit(true);
					}
				}
				JDialog dialog = DialogUtils.getJDialog(btp, GuiUtils.currentFrame, "Bilet trimitere", 2.5);
				btp.setDialog(dialog);
				dialog.setVisible(true);				
				if (btp.isSave()) {
					// The order is created only after a save. Cancelling the dialog on an empty
					// screen therefore leaves no order behind, and the add branch below still has
					// an order id to link the ticket to.
					if (order == null)
						order = createOrderIfNull();
					int idFile = btp.getIdFile();
					int idPlatitor = -1;
					// An update is keyed by the ticket's own id and leaves its order link alone. A
					// new ticket is tied to the current order through order.getId().
					if (btp.isEdit()) {
						idPlatitor = btp.getIdPlatitor();
						int idPachetCAS = btp.getIdPachetCAS();
						ClinicaLogic.getInstance().updateBiletTrimitere(idPlatitor, idPachetCAS, btp.getSerie(), btp.getNumar(), btp.getCodDiagnostic(), btp.getDiagnostic(), btp.getCodParafa(), btp.getCodAsigurat(), btp.getScanFile(), btp.getIdBiletTrimitere(), idFile);
					} else {
						idPlatitor = btp.getIdPlatitor();
						int idPachetCAS = btp.getIdPachetCAS();
						ClinicaLogic.getInstance().addBiletTrimitere(idPlatitor, idPachetCAS, btp.getSerie(), btp.getNumar(), btp.getCodDiagnostic(), btp.getDiagnostic(), btp.getCodParafa(), btp.getCodAsigurat(), btp.getScanFile(), order.getId(), idFile);
					}
					// Both branches assign idPlatitor from the panel, so the -1 start value never
					// reaches this lookup. A payer with a configured health-insurance promotion
					// gets that promotion set on the order.
					Promotion p = ClinicaLogic.getInstance().getPromotieForCasaSanatate(idPlatitor);
					if (p != null) {
						createOrderIfNull();
						// The promotion is not changed once the order is at payment (isLaPlata),
						// matching the other promotion handlers in this class.
						if (!order.isLaPlata()) {
							order.setIdPromotie(p.getId());
							setPromotionText();
						}
					}					
				}
			}
		});
		return detaliiButton;
	}
	
	/**
	 * Reuses the plateau-button slot as an invoice button. With no order it shows an error dialog
	 * instead of opening the invoice dialog.
	 */
	protected JButton getPlatouButton() {
		JButton factura = new JButton(LangRoAll.factura);
		final Component parent = this;
		factura.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {				
				if (order != null)
				{
					// The order's notes are fetched by filtering on the "id_order_key" entry and
					// handed to AddFacturaDialog as the invoice data.
					Hashtable h = new Hashtable();
					h.put("id_order_key", order.getId());
					Vector newData = logic.getNote(h, true, 1);
					
					User emitent = waiter;
					// When config.touch2FacturaRequestEmitent is set, the issuer comes from a
					// fresh login instead of the current waiter. A null result, such as a
					// cancelled login, means no invoice dialog is opened.
					if (config.touch2FacturaRequestEmitent) {
						emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
					}
					if (emitent != null)
						new AddFacturaDialog(true, parent, newData, order.getIdClient(), emitent);
				}
				else
					DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
			}
		});
		return factura;
	}
	
	
	/**
	 * Intentionally empty: the button text is not updated in this panel.
	 */
	protected void setPlatouButtonText() {
		
	}
	
	/**
	 * Supplies LangRoAll.inapoi as the label for the navigation back to the tables screen, in
	 * place of the base class's label.
	 */
	public String getMeseName() {
		return LangRoAll.inapoi;
	}
	
	
	/**
	 * Opens the history of the order's patient. It does nothing unless an order exists and has a
	 * client id greater than zero.
	 */
	protected JButton getFreeButton2() {
		JButton istoricClient = new JButton("<html><center>Istoric<br>pacient</center></html>\"v");
		istoricClient.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (order != null && order.getIdClient() > 0) {
					// The client is cast to ClientPersFizica because IstoricClientPanel takes a
					// natural-person client.
					ClientPersFizica cpf = (ClientPersFizica)ClientLogic.getInstance().getClientById(order.getIdClient());
					IstoricClientPanel icp = new IstoricClientPanel(cpf);
					JDialog dialog = DialogUtils.getJDialog(icp, GuiUtils.currentFrame, "Istoric pacient", 1.1);
					dialog.setVisible(true);
				}
			}
		});
		
		return istoricClient;
	}
	
	/**
	 * Patient selection. The provider built here is handed to every ClientEditDialog opened by
	 * this button and returns new natural-person and legal-entity edit panels each time it is
	 * asked.
	 */
	protected JButton getFreeButton1() {
		JButton clientButton = new JButton("Pacient");
		final Component parent = this;
		ClientEditPanelProvider provider = new ClientEditPanelProvider() {
			
			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanel();
			}
			
			public PersJuridicaAddEditPanel getPjPanel() {
				return new PersJuridicaAddEditPanel();
			}
		};
		clientButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The order is created before the selection dialog opens, so it exists even if the
				// user then cancels.
				createOrderIfNull();
				PacientSelectDialog dia = new PacientSelectDialog(GuiUtils.currentFrame);
				int sel = dia.getSelected();
				Client c = dia.getSelectedClient();
				// sel is -1 when nothing was picked. For an existing pick, the edit dialog is
				// shown only when config.showClientEditDialogAtClientSelection is set.
				if (sel != -1) {
					if (config.showClientEditDialogAtClientSelection) {
						new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), c, (c instanceof ClientPersJuridica), provider);
					}
				} else {
					// When the selection dialog asks for a new patient, the add dialog opens as a
					// natural person (pf is true, so the legal-entity flag is false). The id it
					// returns replaces sel.
					if (dia.isMustAdd()) {
						boolean pf = true;
						ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, (pf==false), provider);
						sel = cDia.getClientId();
					}
				}
				// Any id other than -1, picked or newly added, is attached to the order. For
				// example, picking patient 42 calls setClientForOrder(order, 42, "") and then
				// refreshes the client label.
				if (sel != -1) {
					logic.setClientForOrder(order, sel, "");
					setClientText();
				}				
			}
		});
		return clientButton;
	}
	
	
	/**
	 * Adds the chosen lab tests to the pre-order. Each chosen product is added once with quantity
	 * 1.0. An empty choice adds nothing but still leaves the order created by createOrderIfNull.
	 */
	protected JButton getFreeButton0() {
		JButton analize = new JButton("Analize");
		final Component parent = this;
		analize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createOrderIfNull();
				AnalizeCheckboxChooserPanel analizeChooser = new AnalizeCheckboxChooserPanel();
				JDialog dialog = DialogUtils.getJDialog(analizeChooser, GuiUtils.currentFrame, "Alegere analize", 1.1);
				dialog.setVisible(true);
				Vector products = analizeChooser.getChosenProducts();
				for (int i = 0; i < products.size(); i++) {
					Product p = (Product)products.elementAt(i);
					addLaPrecomanda(p, 1.0, parent);
				}
			}
		});
		return analize;
	} 
	
	/**
	 * Builds the options popup. Which items appear is decided from config flags when the popup is
	 * built, while password requirements are read from config when an item is clicked. The font is
	 * touchKeypadFontSize plus 6, so 14 gives 20.
	 */
	protected JPopupMenu buildOptiuniPopup() {
		final JPanel parent = this;
		Font bonItemFont = new Font(null, Font.BOLD, config.touchKeypadFontSize+6);
		JPopupMenu popup = new JPopupMenu();
		// The whole build runs inside one try block. If any step throws, the exception is logged
		// and the popup is returned with whatever items were added before the failure.
		try {
			if (VpConfig.getInstance().showProtocolButton) {
				JMenuItem protocol = new JMenuItem(LangRoAll.protocol);
				protocol.setFont(bonItemFont);
				popup.add(protocol);
				protocol.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						// The same guard is used by several items: an admin login is asked for
						// only when the matching password flag is set, and the action runs if that
						// login returned a user or if no password is required.
						if (config.passwordForProtocol) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if (supervizor != null || !config.passwordForProtocol) {
							createOrderIfNull();
							// Protocol is toggled only before payment. The new state is saved
							// through logic first and then copied to the in-memory order so the
							// screen text matches what was saved.
							if (!order.isLaPlata()) {
								boolean isProtocol = order.isProtocol();
								boolean newState = !isProtocol; 
								logic.setProtocolForOrder(order, newState);
								order.setProtocol(newState);
								setPromotionText();
							}
						}
					}
				});
			}
			// Cash loading is offered only when the cash register reports it is ready. Input that
			// fails Validators.correctDouble stops with an error dialog before anything is sent to
			// the register.
			if (logic.getCashRegister().numerarInputReady()) {
			JMenuItem btn = new JMenuItem(LangRoAll.incarcaCasa);
			popup.add(btn);
			btn.setFont(bonItemFont);
			btn.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent ev) {
					String s = DialogUtils.inputDialog(parent, "0", LangRoAll.valoareIncarcaCasa);
					if (!Validators.correctDouble(s)) {
						DialogUtils.errorDialog(parent, "Valoare incorecta", LangRoAll.nuPotContinua);
						return;
					}
					double value = Utils.parseDouble(s);
					logic.introduNumerar(value);
				}
			});
			}
			
			JMenuItem recomputePrices = new JMenuItem(LangRoAll.recalculeazaNota);
			popup.add(recomputePrices);
			recomputePrices.setFont(bonItemFont);
			// Recomputes prices through logic, reloads the order's sales into the table through a
			// ScreenSaleInterface, and then refreshes the total so the total matches the reloaded
			// rows.
			recomputePrices.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent ev) {
					logic.recomputePrices(order);
					orderTm.updateTable(logic.getSales(order.getId(),true,-1, new ScreenSaleInterface()));
					updateOrderTotal();
				}
			});		
			
			if (VpConfig.getInstance().showProformaButton) {
				JMenuItem btn = new JMenuItem(LangRoAll.proforma);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						if (config.passwordForProforma) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if (supervizor != null || !config.passwordForProforma) {
							// Proforma and intermediate notes both pass the order and the
							// inherited table to logic, with null as the last argument. Each is
							// guarded by its own password flag.
							logic.notaProforma(order, table, null );							
						}									
					}
				});
			}
			
			if (VpConfig.getInstance().showIntermediaraButton) {
				JMenuItem btn = new JMenuItem(LangRoAll.intermediara);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						if (config.passwordForIntermediara) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if (supervizor != null || !config.passwordForIntermediara) {
							logic.notaIntermediara(order, table, null );
						}									
					}
				});
			}
			// Same invoice flow as the plateau button, offered again from the popup.
			JMenuItem btn = new JMenuItem(LangRoAll.factura);
			popup.add(btn);
			btn.setFont(bonItemFont);
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					if (order != null)
					{
						Vector newData = new Vector();
						Hashtable h = new Hashtable();
						h.put("id_order_key", order.getId());
						newData = logic.getNote(h, true, 1);
						
						User emitent = waiter;
						if (config.touch2FacturaRequestEmitent) {
							emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
						}
						if (emitent != null)
							new AddFacturaDialog(true, parent, newData, order.getIdClient(), emitent);
					}
					else
						DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
				}
			});
			
			JMenuItem fidelitate = new JMenuItem(LangRoAll.fidelitate);
			fidelitate.setFont(bonItemFont);
			popup.add(fidelitate);
			fidelitate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					User supervizor = null;
					if (config.passwordForFidelitate) {
						supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if (supervizor != null || !config.passwordForFidelitate) {
						// The card code is collected into a final StringBuffer so the anonymous
						// listener below can append to it.
						final StringBuffer card = new StringBuffer();
						EventGenerator soyal = logic.getAccesInterface();
						// When an access interface exists, a card read arriving on code 701 is
						// appended and closes the input dialog, which ends the blocking
						// setVisible. The listener is then removed so later reads do not append to
						// this buffer.
						if (soyal != null) {
							final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
							main.requestFocus();
							ObjectEventListener l = new ObjectEventListener() {
								
								public void dataChanged(Object o) {
									card.append(o);
									dialog.dispose();																
								}
								
								public String getName() {
									return "touch3_soyal_fidelitate";
								}
							};
							soyal.addObjectListener(l, 701);
							dialog.setVisible(true);
							soyal.removeObjectListener(l);
						} else {
							// Without an access interface, the code typed into the dialog is used
							// instead.
							CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
							dialog.setVisible(true);
							main.requestFocus();
							card.append(dialog.getCodAutentificare());
						}
						
						// An unknown card gives a null view and nothing changes. Otherwise the
						// possible rewards for the card's client and the current order total are
						// listed, if there are any.
						ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(card.toString());
						if (cpv != null) {
							createOrderIfNull();
							double totalOrder = logic.getTotal(order);
							Vector premii = logic.getPremiiForClient(cpv.getIdClient(), totalOrder);
							if (premii.size() > 0) {
								String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
								DialogUtils.okDialog(parent, message, LangRoAll.premiiPosibile);
							}
							// The card's promotion and client are set on the in-memory order and
							// saved together through logic, but only before payment.
							if (!order.isLaPlata()) {
								order.setIdPromotie(cpv.getIdPromotie());
								order.setIdClient(cpv.getIdClient());
								
								logic.setClientAndPromotionForOrder(order, cpv.getIdClient(),cpv.getIdPromotie() );
								setPromotionText();
								setClientText();
							}
						}
					}
				}
			});
			
			JMenuItem promotie = new JMenuItem(LangRoAll.promotie);
			promotie.setFont(bonItemFont);
			popup.add(promotie);
			promotie.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					User supervizor = null;
					if (config.passwordForPromo) {
						supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					// The promotion list is shown only when fidelity promotions exist. The
					// selected id is saved through logic and copied to the order before the text
					// is refreshed.
					if (supervizor != null || !config.passwordForPromo) {
						createOrderIfNull();
						if (!order.isLaPlata()) {
							Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
							if (promotii.size() > 0) {
								PromotiiDialog dialog = new PromotiiDialog(4, promotii);
								int idPromotie = dialog.getSelected();
								logic.setPromotionForOrder(order, idPromotie);
								order.setIdPromotie(idPromotie);
								setPromotionText();
							}
						}
					}
				}
			});
			
			
			// Changing the operator is offered only when the table's location has type 1. Clicking
			// asks for confirmation first, then for the password if the flag is set, then shows
			// the user chooser. After the change the screen goes back to the tables.
			Location loc = logic.getLocationById(table.getIdLocatie());
			if (loc.getTip() == 1) {
				JMenuItem schimbaOspatar = new JMenuItem("Schimba operator");
				schimbaOspatar.setFont(bonItemFont);
				popup.add(schimbaOspatar);
				schimbaOspatar.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						if (order == null)
							return;
						if (!DialogUtils.confirmDialog(parent, "Schimbam operatorul", LangRoAll.confirmare)) {
							return;
						}
						
						Vector users = logic.getRealWaiters();
						User supervizor = null;
						if (config.passwordForSchimbareOspatar) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						} 
						if (supervizor != null || !config.passwordForSchimbareOspatar) {
							if (!order.isLaPlata()) {
								if (users.size() > 0) {
									ChooseUserDialog dialog = new ChooseUserDialog(4, users);
									int idUser= dialog.getSelected();
									logic.setUserToOrder(idUser, order);
									goToMese();
								}
							}
						}
					}
				});
			}
			
			// Prints a work sheet. It needs an order and a patient id greater than zero, and shows
			// an error dialog for each missing one.
			JMenuItem tiparesteFoaieLucru = new JMenuItem("Tipareste foaie lucru");
			popup.add(tiparesteFoaieLucru);
			tiparesteFoaieLucru.setFont(bonItemFont);
			tiparesteFoaieLucru.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent ev) {
					if (order == null) {
						DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						return;
					}
					int idClient = order.getIdClient();
					if (idClient <= 0) {
						DialogUtils.errorDialog(parent, "Selectati pacientul!!", LangRoAll.nuPotContinua);
						return;
					}
					ClientPersFizica c = (ClientPersFizica)ClientLogic.getInstance().getClientById(idClient);
					Vector sales = orderTm.getAllSales();
					Vector analize = new Vector();
					// Each sale row in the table becomes one AnalizeEntry with an empty barcode
					// and the product's name, in table order.
					for (int i=0; i<sales.size();i++) {
						Sale sale = (Sale)sales.elementAt(i);
						AnalizeEntry ae = new AnalizeEntry();
						int idProduct = sale.getIdProduct();
						Product p = NomeclaturaLogic.getInstance().getProductById(idProduct);
						ae.setCodBare("");
						ae.setDenumire(p.getName());
						analize.add(ae);
					}
					ClinicaLogic.getInstance().tiparesteFisaLucru(c, analize, waiter, order);
				}
			});
			
			
			// Generates a document from a template. It needs the same order and patient as the
			// work sheet, then uses the chosen template name for both template arguments.
			JMenuItem generareDocumente = new JMenuItem("Generare documente");
			popup.add(generareDocumente);
			generareDocumente.setFont(bonItemFont);
			generareDocumente.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent ev) {
					if (order == null) {
						DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						return;
					}
					int idClient = order.getIdClient();
					if (idClient <= 0) {
						DialogUtils.errorDialog(parent, "Selectati pacientul!!", LangRoAll.nuPotContinua);
						return;
					}
					ClientPersFizica c = (ClientPersFizica)ClientLogic.getInstance().getClientById(idClient);
					Vector templates = ClinicaLogic.getInstance().getTemplateFiles();
					DocumentTemplateChooserDialog dia = new DocumentTemplateChooserDialog(5, templates);
					String selected = dia.getSelected();
					// A selection that fails Validators.correctString, such as a cancelled
					// chooser, gives an error dialog instead of printing.
					if (Validators.correctString(selected)) {
						ClinicaLogic.getInstance().tiparesteOdtDupaTemplate(c, selected, selected);
					} else {
						DialogUtils.errorDialog(parent, "Nu ati selectat un document", LangRoAll.nuPotContinua);
					}					
				}
			});
			
			
			if (VpConfig.getInstance().showDetaliiNota) {
				JMenuItem detaliiNota = new JMenuItem("Observatii pacient");
				detaliiNota.setFont(bonItemFont);
				popup.add(detaliiNota);
				detaliiNota.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						if (order == null)
							return;
						// A null note is shown as an empty string. A null result from the input
						// dialog leaves the note unchanged. Any other text is set on the order and
						// saved through logic.setDetalii.
						String fost = order.getDetalii();
						if (fost == null ) 
							fost = "";
						String detalii = DialogUtils.inputDialog(parent, fost, "Observatii pacient");
						if (detalii != null) {
							order.setDetalii(detalii);
							logic.setDetalii(order);
						}
					}
				});
					
			}
		} catch (Exception e) {
			Logger.logException(this, e);
		}
		return popup;
	}
	
	
	
	
	
}
