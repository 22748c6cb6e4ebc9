/*
 * Adapts the inherited touch ordering screen for a clinic. Its overridden button factories and
 * options popup attach a patient, a referral ticket and chosen analyses to the current order, and
 * issue invoices, work sheets and template documents from it. Each handler works on the inherited
 * order field, and most create that order through createOrderIfNull before changing it. After a
 * change, handlers refresh the client or promotion text. Handlers that set a protocol, promotion,
 * client or operator stop when the order is already at payment (isLaPlata), and several popup
 * entries first ask for an admin login when their config flag is set.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.acces.AccesInterface;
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
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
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
 * Only button factories and the popup builder are overridden; the constructor passes all its
 * arguments unchanged to the parent.
 */
public class ClinicaOrderPanel extends TouchOrder2 {

	public ClinicaOrderPanel(RestLogic logic, TouchMain2 main, VpConfig vpConfig, Vector allSectionBut, boolean addNumpad, boolean isScreenBig) {
		super(logic, main, vpConfig, allSectionBut, addNumpad, isScreenBig);
	}
	
	@Override
	protected JButton getPlatouButton() {
		// The invoice button takes the place of the parent's platou button and needs an existing
		// order. Without one it shows an error instead of creating an order.
		JButton butConfirm = new JButton(LangRoAll.factura);
		final ClinicaOrderPanel a = this;
		butConfirm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(order != null) {
					// Sales are looked up by the order key, with the same arguments the popup's
					// invoice entry uses, so both paths give the invoice dialog the same lines.
					Hashtable condition = new Hashtable();
					condition.put("id_order_key", order.getId());
					Vector sales = logic.getNote(condition, true, 1);
					// The panel's waiter is the default issuer. When touch2FacturaRequestEmitent
					// is set, a waiter login replaces it, and a cancelled login (null) skips the
					// invoice dialog.
					User userForFactura = waiter;
					if(config.touch2FacturaRequestEmitent) {
						userForFactura = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
					}
					
					if(userForFactura != null) {
						new AddFacturaDialog(true, a, sales, order.getIdClient(), userForFactura);
					}
				} else {
					DialogUtils.errorDialog(a, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
				}
			}
		});
		return butConfirm;
	}
	
	@Override
	protected void setPlatouButtonText() {
		//do nothing here
	}
	
	@Override
	public String getMeseName() {
		return LangRoAll.inapoi;
	}
	
	@Override
	protected JButton getFreeButton2() {
		JButton but = new JButton("<html><center>Istoric<br>pacient</center></html>\"v");
		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Only runs once a patient is attached (ids of 0 or below mean no client) and only
				// when that client is a natural person.
				if(order != null && order.getIdClient() > 0) {
					Object orderClient = ClientLogic.getInstance().getClientById(order.getIdClient());
					if(orderClient instanceof ClientPersFizica) {
						ClientPersFizica client = (ClientPersFizica) orderClient;
						IstoricClientPanel panel = new IstoricClientPanel(client);
						JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Istoric pacient", 1.1);
						dialog.setVisible(true);
					}
				}
			}
		});
		return but;
	}
	
	@Override
	protected JButton getServireButton() {
		JButton butSearch = new JButton("<html><center>Bilet<br>trimitere</center></html>");
		butSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The panel starts empty. It switches to edit mode only when the order already has
				// a ticket, so saving either updates that ticket or adds a new one.
				BiletTrimiterePanel panel = new BiletTrimiterePanel();
				if(order != null) {
					BiletTrimitere bilet = ClinicaLogic.getInstance().getBiletForOrder(order.getId());
					if(bilet != null) {
						panel.setBiletToEdit(bilet);
						panel.setEdit(true);
					}
				}
				JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Bilet trimitere", 2.5);
				panel.setDialog(dialog);
				dialog.setVisible(true);
				// isSave is read after setVisible returns, so the result reflects the panel state
				// when the dialog closed.
				if(panel.isSave()) {
					// The order is created only after a save, so cancelling never creates one. The
					// add branch needs the order id to link the new ticket.
					if(order == null) {
						order = createOrderIfNull();
					}
					int idFile = panel.getIdFile();
					int idPachet = -1;
					int idPlatitor;
					// Both branches read the payer and CAS package the same way. Edit updates by
					// the ticket's own id, while add links the ticket to the current order.
					if(panel.isEdit()) {
						idPlatitor = panel.getIdPlatitor();
						idPachet = panel.getIdPachetCAS();
						ClinicaLogic.getInstance().updateBiletTrimitere(idPlatitor, idPachet, panel.getSerie(), panel.getNumar(), panel.getCodDiagnostic(), panel.getDiagnostic(), panel.getCodParafa(), panel.getCodAsigurat(), panel.getScanFile(), panel.getIdBiletTrimitere(), idFile);
					} else {
						idPlatitor = panel.getIdPlatitor();
						idPachet = panel.getIdPachetCAS();
						ClinicaLogic.getInstance().addBiletTrimitere(idPlatitor, idPachet, panel.getSerie(), panel.getNumar(), panel.getCodDiagnostic(), panel.getDiagnostic(), panel.getCodParafa(), panel.getCodAsigurat(), panel.getScanFile(), order.getId(), idFile);
					}
					// The chosen payer decides the promotion. If one is returned and the order is
					// not at payment, its id is set on the in-memory order and the promotion text
					// is refreshed.
					Promotion pro = ClinicaLogic.getInstance().getPromotieForCasaSanatate(idPlatitor);
					if(pro != null) {
						createOrderIfNull();
						if(!order.isLaPlata()) {
							order.setIdPromotie(pro.getId());
							setPromotionText();
						}
					}
				}
			}
		});
		return butSearch;
	}
	
	@Override
	protected JButton getFreeButton1() {
		JButton butSearch = new JButton("Pacient");
		final ClinicaOrderPanel a = this;
		
		butSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The order is created before the selection dialog opens, so it exists even if the
				// user picks nothing.
				createOrderIfNull();
				int clientId = -1;
				
				PacientSelectDialog cd = new PacientSelectDialog(GuiUtils.currentFrame);
				clientId = cd.getSelected();
				Client c = cd.getSelectedClient();
									
				// A selected id other than -1 means an existing client, which may be reopened for
				// editing when showClientEditDialogAtClientSelection is set. The selected id is
				// kept either way.
				if(clientId != -1) {
					//EDITARE CLIENT
					if(config.showClientEditDialogAtClientSelection) {
						new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), c, c instanceof ClientPersJuridica, getClientEditPanelProvider());
					}
				} else if(cd.isMustAdd()) {
					//ADAUGARE CLIENT NOU
					ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false, getClientEditPanelProvider());
					// A new client starts from a null client in natural-person mode. The id the
					// dialog returns goes through the same -1 check below before it is linked.
					clientId = dialog.getClientId();
				}
				if(clientId != -1) {
					// The client is stored through logic first, then the displayed client text is
					// refreshed from the order.
					logic.setClientForOrder(order, clientId, "");
					setClientText();
				}
			}
			
			// Both the edit and add dialogs get this provider, which builds new person panels on
			// each call.
			private ClientEditPanelProvider getClientEditPanelProvider() {
				return new ClientEditPanelProvider() {
					public PersFizicaAddEditPanel getPfPanel() {
						return new PersFizicaAddEditPanel();
					}
					public PersJuridicaAddEditPanel getPjPanel() {
						return new PersJuridicaAddEditPanel();
					}
				};
			}
		});
		return butSearch;
	}
	
	@Override
	protected JButton getFreeButton0() {
		JButton butAnalize = new JButton("Analize");
		butAnalize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The order is created first so that each addLaPrecomanda call below has one to
				// add to.
				createOrderIfNull();
				AnalizeCheckboxChooserPanel panel = new AnalizeCheckboxChooserPanel();
				JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Alegere analize", 1.1);
				dialog.setVisible(true);
				Vector produse = panel.getChosenProducts();
				// Each chosen product is added with quantity 1.0. An empty choice adds nothing,
				// but the order has still been created.
				for(int i = 0; i < produse.size(); i++) {
					Product p = (Product)produse.elementAt(i);
					addLaPrecomanda(p, 1.0F, ClinicaOrderPanel.this);
				}
			}
		});
		return butAnalize;
	}
	
	@Override
	protected JPopupMenu buildOptiuniPopup() {
		final ClinicaOrderPanel a = this;
		// The menu font is 6 points larger than the keypad font, for example 14 becomes 20, and
		// bold.
		Font f = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
		JPopupMenu popup = new JPopupMenu();
		// If building any entry throws, the exception is logged and the popup is returned with the
		// entries added up to that point.
		try {
			if(VpConfig.getInstance().showProtocolButton) {
				JMenuItem protocol = new JMenuItem(LangRoAll.protocol);
				protocol.setFont(f);
				popup.add(protocol);
				protocol.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						User localUser = null;
						// Login gate used by several entries: a login is requested only when the
						// flag is set, and then a null result aborts. With the flag off, localUser
						// stays null and the action proceeds.
						if(config.passwordForProtocol) {
							localUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);	
						}
						if(localUser == null && config.passwordForProtocol) {
							return;
						}
						createOrderIfNull();
						if(order.isLaPlata()) {
							return;
						}
						// The protocol flag is flipped, saved through logic and mirrored on the
						// in-memory order. The promotion text is then refreshed.
						boolean protocol = !order.isProtocol();
						logic.setProtocolForOrder(order, protocol);
						order.setProtocol(protocol);
						setPromotionText();
					}
				});
			}
			// Cash loading is offered only when the cash register reports it is ready for cash
			// input.
			if(logic.getCashRegister().numerarInputReady()) {
				JMenuItem incarca = new JMenuItem(LangRoAll.incarcaCasa);
				popup.add(incarca);
				incarca.setFont(f);
				incarca.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						String value = DialogUtils.inputDialog(a, "0", LangRoAll.valoareIncarcaCasa);
						// Input that Validators rejects shows an error. Valid text is parsed, for
						// example "150.5" becomes 150.5f, and sent to the register.
						if(!Validators.correctFloat(value)) {
							DialogUtils.errorDialog(a, "Valoare incorecta", LangRoAll.nuPotContinua);
						} else {
							float toSet = Float.parseFloat(value);
							logic.introduNumerar(toSet);
						}
					}
				});
			}
			JMenuItem recalculeaza = new JMenuItem(LangRoAll.recalculeazaNota);
			popup.add(recalculeaza);
			recalculeaza.setFont(f);
			recalculeaza.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// This handler does nothing when no order exists yet.
					if(order == null) {
						return;
					}
					// Prices are recomputed before the table is reloaded from the stored sales,
					// and the total is refreshed last so it shows the new prices.
					logic.recomputePrices(order);
					orderTm.updateTable(logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));
					updateOrderTotal();
				}
			});
			if(VpConfig.getInstance().showProformaButton) {
				JMenuItem proforma = new JMenuItem(LangRoAll.proforma);
				popup.add(proforma);
				proforma.setFont(f);
				proforma.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						User localUser = null;
						if(config.passwordForProforma) {
							localUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);	
						}
						if(localUser == null && config.passwordForProforma) {
							return;
						}
						logic.notaProforma(order, table, null);
					}
				});
			}
			
			if(VpConfig.getInstance().showIntermediaraButton) {
				JMenuItem intermediara = new JMenuItem(LangRoAll.intermediara);
				popup.add(intermediara);
				intermediara.setFont(f);
				intermediara.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						User localUser = null;
						if(config.passwordForIntermediara) {
							localUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);	
						}
						if(localUser == null && config.passwordForIntermediara) {
							return;
						}
						logic.notaIntermediara(order, table, null);
					}
				});
			}
			
			// Same invoice flow as the button from getPlatouButton.
			JMenuItem nota = new JMenuItem(LangRoAll.factura);
			popup.add(nota);
			nota.setFont(f);
			nota.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					if(order != null) {
						Vector sales = new Vector();
						Hashtable condition = new Hashtable();
						condition.put("id_order_key", order.getId());
						sales = logic.getNote(condition, true, 1);
						User userForFactura = waiter;
						if(config.touch2FacturaRequestEmitent) {
							userForFactura = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
						}
						
						if(userForFactura != null) {
							new AddFacturaDialog(true, a, sales, order.getIdClient(), userForFactura);
						}
					} else {
						DialogUtils.errorDialog(a, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
					}
				}
			});
			JMenuItem fidelitate = new JMenuItem(LangRoAll.fidelitate);
			fidelitate.setFont(f);
			popup.add(fidelitate);
			fidelitate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					User localUser = null;
					if(config.passwordForFidelitate) {
						localUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);	
					}
					if(localUser == null && config.passwordForFidelitate) {
						return;
					}
					// The buffer is final so the anonymous listener can append a card code read
					// while the dialog is open.
					final StringBuffer buffer = new StringBuffer();
					AccesInterface accesInterface = logic.getAccesInterface();
					if(accesInterface != null) {
						final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
						main.requestFocus();
						ObjectEventListener objectListener = new ObjectEventListener() {
							@Override
							public String getName() {
								return "touch3_soyal_fidelitate";
							}
							public void dataChanged(Object newCod) {
								buffer.append(newCod);
								dialog.dispose();
							}
						};
						// The listener is registered only while the card dialog is shown. A card
						// read appends the code and closes the dialog, and removing the listener
						// afterwards stops later reads from reaching it.
						accesInterface.addObjectListener(objectListener, 701);
						dialog.setVisible(true);
						accesInterface.removeObjectListener(objectListener);
						// The code typed into the dialog is used only when no card read filled the
						// buffer.
						if (buffer.length() == 0) {
							buffer.append(dialog.getCodAutentificare());
						}
					} else {
						final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
						dialog.setVisible(true);
						main.requestFocus();
						buffer.append(dialog.getCodAutentificare());
					}
					// A null view means the code matched no client promotion, and nothing changes.
					ClientPromotieView v = PromotionLogic.getInstance().getClientPromotieForCard(buffer.toString());
					if(v != null) {
						createOrderIfNull();
						// Prizes depend on the client and the current order total. They are shown
						// even for an order at payment, but client and promotion are set only when
						// the order is not at payment.
						float orderTotal = logic.getTotal(order);
						Vector premii = logic.getPremiiForClient(v.getIdClient(), orderTotal);
						if(premii.size() > 0) {
							String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
							DialogUtils.okDialog(a, message, LangRoAll.premiiPosibile);
						}

						if(order.isLaPlata()) {
							return;
						}
						// The in-memory order is updated and then persisted through logic, so the
						// displayed texts and stored data agree.
						order.setIdPromotie(v.getIdPromotie());
						order.setIdClient(v.getIdClient());
						logic.setClientAndPromotionForOrder(order, v.getIdClient(), v.getIdPromotie());
						setPromotionText();
						setClientText();
					}
				}
			});
			JMenuItem promoButton = new JMenuItem(LangRoAll.promotie);
			promoButton.setFont(f);
			popup.add(promoButton);
			promoButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					User localUser = null;
					if(config.passwordForPromo) {
						localUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);	
					}
					if(localUser == null && config.passwordForPromo) {
						return;
					}
					createOrderIfNull();
					if(order.isLaPlata()) {
						return;
					}
					// The chooser opens only when fidelity promotions exist. The selected id is
					// stored on the order as returned.
					Vector promos = PromotionLogic.getInstance().getFidelitatePromotions();
					if(promos.size() > 0) {
						PromotiiDialog cd = new PromotiiDialog(4, promos);
						int promo = cd.getSelected();
						logic.setPromotionForOrder(order, promo);
						order.setIdPromotie(promo);
						setPromotionText();
					}
				}
			});
			
			// Changing the operator is offered only when the table's location has type 1.
			int tipLoc = logic.getLocationById(table.getIdLocatie()).getTip();
			if(tipLoc == 1) {
				JMenuItem schimba = new JMenuItem("Schimba operator");
				schimba.setFont(f);
				popup.add(schimba);
				schimba.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						if(order == null) {
							return;
						}
						
						// Checks run in order: existing order, confirmation, optional admin login,
						// then payment state. The waiter list is fetched before the login.
						if(!DialogUtils.confirmDialog(a, "Schimbam operatorul", LangRoAll.confirmare)) {
							return;
						}
						Vector users = logic.getRealWaiters();
						User localUser = null;
						if(config.passwordForSchimbareOspatar) {
							localUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);	
						}
						if(localUser == null && config.passwordForSchimbareOspatar) {
							return;
						}

						if(order.isLaPlata()) {
							return;
						}
						if(users.size() > 0) {
							ChooseUserDialog dialog = new ChooseUserDialog(4, users);
							int idUser = dialog.getSelected();
							// Only ids above 0 count as a choice. After the order is reassigned,
							// the panel goes back to the tables view.
							if(idUser > 0) {
								logic.setUserToOrder(idUser, order);
								goToMese();
							}
						}
					}
				});
			}
			JMenuItem tipFoaieLucru = new JMenuItem("Tipareste foaie lucru");
			popup.add(tipFoaieLucru);
			tipFoaieLucru.setFont(f);
			tipFoaieLucru.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if(order == null) {
						DialogUtils.errorDialog(a, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						return;
					}
					// A patient must be attached (id above 0). The client is then cast to a
					// natural person.
					int idClient = order.getIdClient();
					if(idClient <= 0) {
						DialogUtils.errorDialog(a, "Selectati pacientul!!", LangRoAll.nuPotContinua);
						return;
					}
					ClientPersFizica pacient = (ClientPersFizica) ClientLogic.getInstance().getClientById(idClient);
					Vector allSales = orderTm.getAllSales();
					Vector analizeForFisa = new Vector();
					// Each sale line in the order table becomes one work-sheet entry with its
					// product's barcode and name, so repeated products appear repeatedly.
					for(int i = 0; i < allSales.size(); i++) {
						Sale s = (Sale) allSales.elementAt(i);
						AnalizeEntry e = new AnalizeEntry();
						int idProduct = s.getIdProduct();
						Product p = NomeclaturaLogic.getInstance().getProductById(idProduct);
						e.setCodBare(p.getCodBare());
						e.setDenumire(p.getName());
						analizeForFisa.add(e);								
					}
					ClinicaLogic.getInstance().tiparesteFisaLucru(pacient, analizeForFisa, waiter, order);
				}
			});
			JMenuItem generareDocumente = new JMenuItem("Generare documente");
			popup.add(generareDocumente);
			generareDocumente.setFont(f);
			generareDocumente.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if(order == null) {
						DialogUtils.errorDialog(a, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						return;
					}
					int idClient = order.getIdClient();
					if(idClient <= 0) {
						DialogUtils.errorDialog(a, "Selectati pacientul!!", LangRoAll.nuPotContinua);
						return;
					}
					ClientPersFizica pacient = (ClientPersFizica) ClientLogic.getInstance().getClientById(idClient);
					// The template list comes from ClinicaLogic, and a selection that
					// Validators.correctString rejects stops the action with an error.
					Vector docNames = ClinicaLogic.getInstance().getTemplateFiles();
					DocumentTemplateChooserDialog dialog = new DocumentTemplateChooserDialog(5, docNames);
					String template = dialog.getSelected();
					if(!Validators.correctString(template)) {
						DialogUtils.errorDialog(a, "Nu ati selectat un document", LangRoAll.nuPotContinua);
						return;
					}
					ClinicaLogic.getInstance().tiparesteOdtDupaTemplate(pacient, template, template);
				}
			});
			if(VpConfig.getInstance().showDetaliiNota) {
				JMenuItem observatiiNota = new JMenuItem("Observatii pacient");
				observatiiNota.setFont(f);
				popup.add(observatiiNota);
				observatiiNota.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						if(order == null) {
							return;
						}
						// Missing notes are shown as empty text. A null reply from the input
						// dialog leaves the notes unchanged. Otherwise they are set on the order
						// and saved through logic.
						String nota = order.getDetalii();
						if(nota == null) {
							nota = "";
						}
						String newNote = DialogUtils.inputDialog(a, nota, "Observatii pacient");
						if(newNote != null) {
							order.setDetalii(newNote);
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
