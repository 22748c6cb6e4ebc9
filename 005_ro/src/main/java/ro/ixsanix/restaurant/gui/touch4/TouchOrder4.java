/*
 * Adapts the touch ordering screen of TouchOrder2 by replacing its button factories and options
 * popup. The serving button records a vehicle number as the order's details. The plateau button
 * opens an invoice, and the two free buttons pick a client and add an operator to the order's
 * team. Every listener reads and writes the inherited order, waiter and table fields, and most
 * create the order first through createOrderIfNull. Many actions are gated the same way: when a
 * config flag asks for a password, an admin login is requested, and the action runs only if it
 * returned a user. A table transfer takes two clicks, with transferSource holding the source table
 * between them.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

/**
 * Touch ordering screen whose table list is labelled "Rampe", where each order carries a vehicle
 * number.
 */
public class TouchOrder4 extends TouchOrder2 {

	/**
	 * Passes every argument unchanged to TouchOrder2; no state of its own is added.
	 */
	public TouchOrder4(RestLogic logic, TouchMain2 main, VpConfig config,
			Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
	}

	@Override
	protected JButton getServireButton() {
		// The HTML label's second line holds only a non-breaking space, so the label always takes
		// two lines.
		JButton detaliiButton = new JButton("<html><center>Auto<br>&nbsp;</center></html>");
		Component parent = this;
		detaliiButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An order is created on demand so that details can be entered before any item is
				// added.
				if ( order == null ) {
					order = createOrderIfNull();
				}
				String fost = order.getDetalii();
				// Missing details are shown as an empty field rather than as null.
				if ( fost == null ) fost = "";
				String detalii = DialogUtils.inputDialog(parent, fost, "Numar masina");
				// A null answer from the input dialog means it was cancelled, so the stored
				// details stay unchanged; otherwise the order object is updated and then saved
				// through logic.setDetalii.
				if ( detalii != null ) {
					order.setDetalii(detalii);
					logic.setDetalii(order);
				}
			}
		});
		return detaliiButton;
	}

	@Override
	protected JButton getPlatouButton() {
		JButton factura = new JButton(LangRoAll.factura);
		Component parent = this;
		factura.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An invoice needs an existing order; it is not created here, and without one an
				// error dialog is shown.
				if ( order != null ) {
					Hashtable h = new Hashtable();
					// The note lines are selected by the order id under the "id_order_key" filter
					// key.
					h.put("id_order_key", order.getId());
					Vector newData = logic.getNote(h, true, 1);
					User emitent = waiter;
					// With touch2FacturaRequestEmitent set, the issuer is whoever logs in, not the
					// current waiter; a cancelled login gives null and no invoice dialog opens.
					if ( config.touch2FacturaRequestEmitent ) {
						emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
					}
					if ( emitent != null ) {
						AddFacturaDialog d = new AddFacturaDialog(true, parent, newData, order.getIdClient(), emitent);
					}
				} else {
					DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
				}
			}
		});
		return factura;
	}

	/**
	 * Does nothing here, so a call to it never changes the invoice label set in getPlatouButton.
	 */
	protected void setPlatouButtonText() {
	}

	@Override
	public String getMeseName() {
		return "Rampe";
	}

	@Override
	protected JButton getFreeButton1() {
		JButton clientButton = new JButton(LangRoAll.client);
		Component parent = this;
		// Supplies a new person or company edit panel on each request to the client edit dialogs.
		ClientEditPanelProvider provider = new ClientEditPanelProvider() {

			public PersFizicaAddEditPanel getPfPanel( ) {
				return new PersFizicaAddEditPanel( );
			}

			public PersJuridicaAddEditPanel getPjPanel( ) {
				return new PersJuridicaAddEditPanel( );
			}

		};
		clientButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The order must exist before a client can be attached to it below.
				createOrderIfNull();
				ClientSelectDialog dia = new ClientSelectDialog(GuiUtils.currentFrame);
				int sel = dia.getSelected();
				Client c = dia.getSelectedClient();
				// A selection of -1 means no client was picked; a picked client is only reopened
				// for editing when showClientEditDialogAtClientSelection is set, using the company
				// panel if it is a ClientPersJuridica.
				if ( sel != -1 ) {
					if (config.showClientEditDialogAtClientSelection) {
						ClientEditDialog cDia = new ClientEditDialog( GuiUtils.currentFrame, ClientLogic.getInstance(),
								c, (c instanceof ClientPersJuridica), provider);
					}
				} else if ( dia.isMustAdd()) {
					// When the user asked to add a new client, a "yes" answer means a natural
					// person, which is why !pf is passed as the company flag; the new client's id
					// replaces sel.
					boolean pf = DialogUtils.confirmDialog(parent, LangRoAll.adaugamPersFizica,
							LangRoAll.persFizicaJuridica);
					ClientEditDialog cDia = new ClientEditDialog( GuiUtils.currentFrame, ClientLogic.getInstance(),
							null, !pf, provider);
					sel = cDia.getClientId();
				}
				// Nothing is assigned when sel is still -1, for example when neither a selection
				// nor an addition took place.
				if ( sel != -1 ) {
					logic.setClientForOrder(order, sel, dia.getSelectedAdresa());
					setClientText();
				}

			}
		});
		return clientButton;
	}

	protected JButton getFreeButton2() {
		JButton clientButton = new JButton("<html><center>Adauga<br>operator</center></html>");
		Component parent = this;
		clientButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				User supervizor = null;
				boolean passOk = true;
				if (config.passwordForModificareEchipaTouch4) {
					supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
				}
				// passOk is true when no password is required, or when the admin login returned a
				// user; with the flag set and the login cancelled, supervizor is null and nothing
				// happens.
				passOk = supervizor != null || !config.passwordForModificareEchipaTouch4;
				if (passOk) {
					createOrderIfNull();
					Vector users = logic.getRealWaiters();
					ChooseUserDialog dialog1 = new ChooseUserDialog(4, users);
					int idUser = dialog1.getSelected();
					// An id of zero or less means no operator was chosen.
					if (idUser <= 0) {
						return;
					}
					// When the current waiter is already a team, the chosen user is added to its
					// member list and a new team id is created from that list; a user who is
					// already a member is refused.
					if (UsersLogic.getInstance().isTeam(waiter.getId())) {
						Vector teamMembers = UsersLogic.getInstance().getTeamMembers(waiter.getId());
						if (teamMembers.contains(idUser)) {
							DialogUtils.errorDialog(parent, "Echipa contine deja acest membru",
									LangRoAll.nuPotContinua);
						} else {
							teamMembers.add(idUser);
							int newIdWaiter = UsersLogic.getInstance().createTeam(teamMembers);
							// The waiter is switched to the new team user, the order is reassigned
							// to it, and the table view is redrawn with it.
							waiter = UsersLogic.getInstance().getUserById(newIdWaiter);
							logic.setUserToOrder(newIdWaiter, order);
							User tableUser = UsersLogic.getInstance().getUserById(newIdWaiter);
							waiter = tableUser;
							setTable(table, tableUser, order);
						}
					} else {
						// A single waiter becomes a team of two: waiter 5 choosing user 7 gives
						// members [7, 5], while choosing 5 is refused.
						Vector teamMembers = new Vector();
						if (idUser != waiter.getId()) {
							teamMembers.add(idUser);
							teamMembers.add(waiter.getId());
							int newIdWaiter = UsersLogic.getInstance().createTeam(teamMembers);
							waiter = UsersLogic.getInstance().getUserById(newIdWaiter);
							logic.setUserToOrder(newIdWaiter, order);
							setTable(table, waiter, order);
						} else {
							DialogUtils.errorDialog(parent, "Alegeti alt membru al echipei", LangRoAll.nuPotContinua);
						}
					}
				}
			}
		});
		return clientButton;
	}

	protected String getDetaliiLipsaString() {
		// Message for an order with no details, which on this screen hold the vehicle number.
		return "Nu ati ales numar auto";
	}

	/**
	 * Builds a fresh popup on every call, so config flags, the register state and the transfer
	 * state are read at build time; an exception while building is logged and the popup is
	 * returned with the items added up to that point.
	 */
	protected JPopupMenu buildOptiuniPopup() {
		final JPanel parent  = this;
		// Menu items use a bold font 6 points larger than the touch keypad font.
		Font bonItemFont = new Font( null , Font.BOLD, config.touchKeypadFontSize+6);
		JPopupMenu popup = new JPopupMenu();
		try {

			if (VpConfig.getInstance().showProtocolButton) {
				JMenuItem protocol = new JMenuItem(LangRoAll.protocol);
				protocol.setFont(bonItemFont);
				popup.add(protocol);
				protocol.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						boolean passOk = true;
						if ( config.passwordForProtocol ) {
							supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
						passOk = supervizor != null || !config.passwordForProtocol;
						if ( passOk ) {
							createOrderIfNull();
							// Protocol can only be toggled on an order that is not at payment; the
							// new state is saved through logic first and then mirrored on the
							// order object.
							if ( !order.isLaPlata() ) {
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

			// The cash-loading item appears only when the cash register reports that it is ready
			// to take cash input.
			if ( logic.getCashRegister().numerarInputReady() ) {
				JMenuItem btn = new JMenuItem( LangRoAll.incarcaCasa);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						String s = DialogUtils.inputDialog(parent, "0", LangRoAll.valoareIncarcaCasa);
						// Text that is not a valid number is refused before parsing, so
						// introduNumerar only ever gets a parsed value.
						if ( !Validators.correctDouble(s) ) {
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
			recomputePrices.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent ev ) {
					// After prices are recomputed, the sales table and the total are reloaded from
					// logic so the screen shows the new prices.
					logic.recomputePrices(order);
					orderTm.updateTable(logic.getSales( order.getId(), true, -1, new ScreenSaleInterface( )));
					updateOrderTotal();
				}
			});


			if ( VpConfig.getInstance().showProformaButton ) {
				JMenuItem btn = new JMenuItem( LangRoAll.proforma);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						boolean passOk = true;
						if ( config.passwordForProforma ) {
							supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
						// Same password gate as elsewhere; the proforma note is printed only when
						// it passes.
						passOk = supervizor != null || !config.passwordForProforma;

						if ( passOk ) {
							logic.notaProforma(order, table, null);
						}
					}
				});
			}

			if ( VpConfig.getInstance().showIntermediaraButton) {
				JMenuItem btn = new JMenuItem(LangRoAll.intermediara);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {

						User supervizor = null;
						boolean passOk = true;
						if (config.passwordForIntermediara) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
						// Same gate, controlled by passwordForIntermediara.
						passOk = supervizor != null || !config.passwordForIntermediara;

						if (passOk) {
							logic.notaIntermediara(order, table, null);
						}
					}
				});
			}

			// The invoice item is always added and repeats the flow of the plateau button.
			JMenuItem btn = new JMenuItem( LangRoAll.factura);
			popup.add(btn);
			btn.setFont(bonItemFont);
			btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if ( order != null ) {
						Vector newData = new Vector();
						Hashtable h = new Hashtable();
						h.put("id_order_key", order.getId());
						newData = logic.getNote(h, true, 1);
						User emitent = waiter;
						if ( config.touch2FacturaRequestEmitent ) {
							emitent = UsersLogic.getInstance().requestWaiterLogin( GuiUtils.currentFrame, true, true);
						}
						if ( emitent != null ) {
							AddFacturaDialog d = new AddFacturaDialog(true, parent, newData, order.getIdClient(), emitent);
						}
					} else {
						DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
					}
				}
			});


			// The client item repeats the selection and creation flow of the first free button.
			if ( VpConfig.getInstance().showClientButton ) {
				JMenuItem client = new JMenuItem(LangRoAll.client);
				client.setFont(bonItemFont);
				popup.add(client);

				ClientEditPanelProvider provider = new ClientEditPanelProvider() {

					public PersFizicaAddEditPanel getPfPanel( ) {
						return new PersFizicaAddEditPanel( );
					}

					public PersJuridicaAddEditPanel getPjPanel( ) {
						return new PersJuridicaAddEditPanel( );
					}

				};

				client.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						createOrderIfNull();
						ClientSelectDialog dia = new ClientSelectDialog( GuiUtils.currentFrame);
						int sel = dia.getSelected();
						Client c = dia.getSelectedClient();
						if ( sel != -1 ) {
							if (config.showClientEditDialogAtClientSelection) {
								ClientEditDialog cDia = new ClientEditDialog( GuiUtils.currentFrame, ClientLogic.getInstance(),
										c, (c instanceof ClientPersJuridica), provider);
							}
						} else if ( dia.isMustAdd()) {
							boolean pf = DialogUtils.confirmDialog(parent, LangRoAll.adaugamPersFizica,
									LangRoAll.persFizicaJuridica);
							ClientEditDialog cDia = new ClientEditDialog( GuiUtils.currentFrame, ClientLogic.getInstance(),
									null, !pf, provider);
							sel = cDia.getClientId();
						}
						if ( sel != -1 ) {
							logic.setClientForOrder(order, sel, dia.getSelectedAdresa());
							setClientText();
						}

					}
				});
			}

			JMenuItem fidelitate = new JMenuItem(LangRoAll.fidelitate);
			fidelitate.setFont(bonItemFont);
			popup.add(fidelitate);
			fidelitate.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) {

					User supervizor = null;
					boolean passOk = true;
					if ( config.passwordForFidelitate ) {
						supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame,
								VpConfig.getInstance().allowPasswords, true);
					}
					passOk = supervizor != null || !config.passwordForFidelitate;

					if ( passOk ) {
						// A final buffer lets the anonymous card listener pass the code it reads
						// back to this method.
						final StringBuffer card = new StringBuffer( );
						EventGenerator soyal = logic.getAccesInterface( );
						// When an access interface is present, the card code arrives as an event;
						// otherwise it is taken from the dialog's typed code.
						if ( soyal != null ) {

							final CardInputDialog dialog = new CardInputDialog( GuiUtils.currentFrame, true,
									VpConfig.getInstance().codFidelitateLength);

							// give the focus back to the main frame
							main.requestFocus( );

							// On event 701 the listener appends the received object to the buffer
							// and closes the card dialog.
							ObjectEventListener l = new ObjectEventListener( ) {
								public void dataChanged( Object o ) {
									card.append( o );
									dialog.dispose( );
								}

								public String getName( ) {
									return "touch3_soyal_fidelitate";
								}
							};
							soyal.addObjectListener( l, 701 );
							dialog.setVisible( true );
							// The listener is removed as soon as setVisible returns, so later card
							// events no longer touch this buffer.
							soyal.removeObjectListener( l );
						} else {
							CardInputDialog dialog = new CardInputDialog( GuiUtils.currentFrame, true,
									VpConfig.getInstance().codFidelitateLength);
							dialog.setVisible( true );
							// give the focus back to the main frame
							main.requestFocus( );

							card.append( dialog.getCodAutentificare( ) );
						}
						// A card with no matching client promotion gives null, and the order is
						// left unchanged.
						ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(card.toString());
						if ( cpv != null ) {
							createOrderIfNull();
							double totalOrder = logic.getTotal(order);
							// Possible prizes are worked out from the client and the current order
							// total, and shown only if there is at least one.
							Vector premii = logic.getPremiiForClient( cpv.getIdClient(), totalOrder);
							if ( premii.size() > 0 ) {
								String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
								DialogUtils.okDialog(parent, message, LangRoAll.premiiPosibile);
							}
							// Prizes are still shown for an order at payment, but its client and
							// promotion are changed only when it is not at payment.
							if ( !order.isLaPlata()) {
								order.setIdPromotie(cpv.getIdPromotie());
								order.setIdClient(cpv.getIdClient());
								logic.setClientAndPromotionForOrder(order, cpv.getIdClient(), cpv.getIdPromotie());
								setPromotionText();
								setClientText();
							}
						}
					}
				}
			});


			JMenuItem promotie = new JMenuItem( LangRoAll.promotie);
			promotie.setFont(bonItemFont);
			popup.add(promotie);
			promotie.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					User supervizor = null;
					boolean passOk = true;
					if ( config.passwordForPromo ) {
						supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame,
								VpConfig.getInstance().allowPasswords, true);
					}
					passOk = supervizor != null || !config.passwordForPromo;

					if ( passOk ) {
						createOrderIfNull();
						if ( !order.isLaPlata()) {
							Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
							// The selection dialog opens only when at least one loyalty promotion
							// exists; the chosen id is saved and then set on the order.
							if ( promotii.size() > 0 ) {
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


			// The label shows whether a transfer is waiting for its destination at the time the
			// popup is built.
			JMenuItem transfer = new JMenuItem( transferSource == null ? transferString : transferStringStop);
			transfer.setFont(bonItemFont);
			popup.add(transfer);
			transfer.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent e ) {
					// First click: the source order is checked, and the current table is
					// remembered as the source before returning to the table list.
					if ( transferSource == null ) {

						User supervizor = null;
						boolean passOk = true;
						if ( config.passwordForTransfer ) {
							supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
						// An order already at payment blocks a transfer unless
						// allowTransferAfterNota is set; this is checked after the login prompt
						// but before passOk is used.
						if ( order != null && order.isLaPlata() ) {
							if ( !config.allowTransferAfterNota ) {
								DialogUtils.errorDialog(parent, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
								return;
							}
						}
						passOk = supervizor != null || !config.passwordForTransfer;

						if ( passOk ) {
							// Without an order at the current table there is nothing to transfer,
							// so no source is stored.
							if ( order != null ) { // we have an order
								transferSource = table;
								goToMese();
							}
						}
					} else {
						// Second click: the destination is the current table, and picking the
						// source table again is refused.
						if ( table.getId().equals(transferSource.getId())) {
							DialogUtils.errorDialog(parent, "Aceeasi masa!", LangRoAll.nuPotContinua);
							return;
						}
						createOrderIfNull();
						Order sourceOrder = logic.getOpenOrderAtTable(transferSource);

						// The source and the destination are each checked for the at-payment state
						// when allowTransferAfterNota is off.
						if ( sourceOrder != null && sourceOrder.isLaPlata()) {
							if ( !config.allowTransferAfterNota ) {
								DialogUtils.errorDialog(parent, "Masa " + transferSource.getLabel()+" la plata.", "Nu pot continua.");
								return;
							}
						}
						if ( order != null && order.isLaPlata()) {
							if ( !config.allowTransferAfterNota ) {
								DialogUtils.errorDialog(parent, "Masa " + table.getLabel()+" la plata.", "Nu pot continua.");
								return;
							}
						}

						TransferDialog tr = new TransferDialog( logic, transferSource, table );
						// The pending source is cleared once the transfer dialog has run, and the
						// destination's sales, total and tabs are reloaded.
						transferSource = null;
						orderTm.updateTable(logic.getSales( order.getId(), true, -1, new ScreenSaleInterface( )));
						updateOrderTotal();
						changeTabs(order);
						scrollOrderJTable();
					}
				}
			});

			Location loc = logic.getLocationById(table.getIdLocatie());
			// The item for changing the operator is offered only for tables whose location has
			// type 1.
			if ( loc.getTip() == 1 ) {
				JMenuItem schimbaOspatar = new JMenuItem( "Schimba operator");
				schimbaOspatar.setFont(bonItemFont);
				popup.add(schimbaOspatar);
				schimbaOspatar.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						// Changing the operator needs an existing order, a confirmation and then
						// the optional admin password, in that order.
						if ( order == null ) {
							return;
						}
						if ( !DialogUtils.confirmDialog(parent, "Schimbam operatorul", LangRoAll.confirmare)) {
							return;
						}
						Vector users = logic.getRealWaiters();
						User supervizor = null;
						boolean passOk = true;
						if ( config.passwordForSchimbareOspatar ) {
							supervizor = UsersLogic.getInstance().requestAdminLogin( GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords, true);
						}
						passOk = supervizor != null || !config.passwordForSchimbareOspatar;

						// The operator is changed only when the password gate passed, the order is
						// not at payment and there is at least one waiter to choose.
						if ( passOk && !order.isLaPlata() && users.size() > 0 ) {
							ChooseUserDialog dialog1 = new ChooseUserDialog(4, users);
							int idUser = dialog1.getSelected();
							// nothing chosen
							if ( idUser <= 0 ) {
								return;
							}
							// After reassigning the order, the screen returns to the table list.
							logic.setUserToOrder(idUser, order);
							goToMese();
						}
					}
				});
			}


		} catch ( Exception e ) {
			Logger.logException(this,e);
		}
		return popup;
	}
}
