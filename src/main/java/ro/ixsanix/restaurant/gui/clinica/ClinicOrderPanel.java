/*
 * ClinicOrderPanel adapts the touch order screen for a clinic by replacing inherited buttons and
 * the popup menu with patient-oriented actions: referral tickets, invoicing, patient history,
 * patient selection, choosing analyses, fidelity cards, promotions, printing work sheets and
 * generating documents. Every action works on the inherited currentOrder, currentUser,
 * currentTable, config, restLogic and orderTableModel. Actions that need an order either call
 * ensureOrder() first or stop when currentOrder is null. Changes to an order are usually persisted
 * through restLogic or ClinicaLogic, then mirrored on the local currentOrder object, and the
 * matching label is refreshed so the screen shows the new state without reloading.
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
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.AnalizeEntry;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrderPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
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

public class ClinicOrderPanel extends TouchOrderPanel {
	/**
	 * All arguments go unchanged to TouchOrderPanel; this subclass adds no state of its own and
	 * only overrides the builders of buttons and menu.
	 */
	public ClinicOrderPanel(RestLogic restL, TouchMain2 tm, VpConfig vc,
			Vector tables, boolean editMode, boolean tmpProtocol) {
		super(restL, tm, vc, tables, editMode, tmpProtocol);
	}

	@Override
	protected JButton buildServireButton() {
		// The inherited serving button becomes the referral ticket button. It opens a TicketPanel,
		// and on confirmation either updates the ticket already linked to the order or stores a
		// new one linked to the order's id.
		JButton servireButton = new JButton("<html><center>Bilet<br>trimitere</center></html>");
		servireButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TicketPanel jp = new TicketPanel();
				// The existing ticket is looked up only when an order exists. Without an order the
				// panel opens empty and unlocked, so confirming it takes the add path below.
				if (currentOrder != null) {
					BiletTrimitere seria = ClinicaLogic.getInstance().getBiletForOrder(
							currentOrder.getId());
					if (seria != null) {
						jp.fillFromTicket(seria);
						// Locking marks the panel as showing a stored ticket. That lock is what
						// sends the confirm path to updateBiletTrimitere instead of
						// addBiletTrimitere.
						jp.setLocked(true);
					}
				}
				JDialog dialog = DialogUtils.getJDialog(jp, GuiUtils.currentFrame,
						"Bilet trimitere", 2.5);
				jp.setDialog(dialog);
				// The panel's result is read right after setVisible returns, so this flow depends
				// on the dialog blocking until the user closes it.
				dialog.setVisible(true);
				if (jp.isConfirmed()) {
					if (currentOrder == null) {
						// A ticket confirmed with no order yet gets an order created here, because
						// the add path needs currentOrder.getId() to link the ticket.
						currentOrder = ensureOrder();
					}
					int clientId = -1;
					int uploadId = jp.getUploadedId();
					// The update path passes the panel's loaded value and no order id. The add
					// path passes currentOrder.getId(), which ties a new ticket to this order.
					// Both read the client id from the panel, and the promotion lookup below uses
					// that id.
					if (jp.isLocked()) {
						clientId=jp.getClientId();
						ClinicaLogic.getInstance().updateBiletTrimitere(clientId,
								jp.getProductId(), jp.getSeries(),
								jp.getNumber(), jp.getDiagnosticCode(),
								jp.getDiagnosticName(), jp.getParafaCode(),
								jp.getInsuredCode(), jp.getNote(),
								jp.getLoadedValue(), uploadId);
					} else {
						clientId=jp.getClientId();
						ClinicaLogic.getInstance().addBiletTrimitere(clientId,
								jp.getProductId(), jp.getSeries(),
								jp.getNumber(), jp.getDiagnosticCode(),
								jp.getDiagnosticName(), jp.getParafaCode(),
								jp.getInsuredCode(), jp.getNote(),
								currentOrder.getId(), uploadId);
					}
					
					/**
					 * Acordam promotia la fiecare incarcare de bilet de trimitere,
					 * in cazul in care exista promotie
					 */
					Promotion promo=ClinicaLogic.getInstance().getPromotieForCasaSanatate(clientId);
					// A null promotion leaves the order untouched. Otherwise the promotion is
					// applied only while the order is not isLaPlata, so an order already at
					// payment keeps its promotion.
					if (promo!=null) {
						ensureOrder();
						if (!currentOrder.isLaPlata()) {
							// The promotion is stored through restLogic and also set on
							// currentOrder, so updatePromotionLabel reads the new id without
							// reloading the order.
							restLogic.setPromotionForOrder(currentOrder, promo.getId());
							currentOrder.setIdPromotie(promo.getId());
							updatePromotionLabel();
						}
					}
				}
			}
			
		});
		return servireButton;
	}

	@Override
	protected JButton buildPlatouButton() {
		// The inherited platter button becomes an invoice button labelled LangRoAll.factura. It
		// needs an existing order and shows an error dialog otherwise.
		JButton platouButton = new JButton(LangRoAll.factura);
		platouButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (currentOrder != null) {
					// deschidem un dialog pentru generarea facturii
					// pentru asta, mai intai selectam niste date neceare
					// si anume, nota ce va trebui facturata
					Hashtable crits = new Hashtable();
					crits.put("id_order_key", currentOrder.getId());
					// The notes of this order are fetched with a criteria table holding only the
					// order id under "id_order_key", and they become the content handed to the
					// invoice dialog.
					Vector note = restLogic.getNote(crits, true, 1);
					User u = currentUser;
					// When config.touch2FacturaRequestEmitent is set, the issuing user must log in
					// as a waiter. A null result from that login stops the invoice, while without
					// the flag the logged-in currentUser issues it.
					if (config.touch2FacturaRequestEmitent) {
						u = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
					}
					if (u != null) {
						// The dialog receives this panel, the order's notes, the order's client id
						// and the issuing user; the reference to it is not kept after
						// construction.
						AddFacturaDialog dialog = new AddFacturaDialog(true,
								ClinicOrderPanel.this, note,
								currentOrder.getIdClient(), u);
					}
				} else {
					DialogUtils.errorDialog(ClinicOrderPanel.this,
							LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
				}
			}
		});
		return platouButton;
	}

	/**
	 * Left empty so that the superclass's refresh logic does not run on this panel's invoice
	 * button.
	 */
	@Override
	protected void refreshPlatouButton() {
	}

	@Override
	public String getMeseText() {
		// The tables button text is replaced by LangRoAll.inapoi.
		return LangRoAll.inapoi;
	}

	@Override
	protected JButton buildExtraButton3() {
		JButton extraButton3 = new JButton("<html><center>Istoric<br>pacient</center></html>\"v");
		extraButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Patient history is opened only for an order with a client id above zero, and
				// only when that client is a natural person.
				if (currentOrder != null && currentOrder.getIdClient()>0) {
					Object orderClient = ClientLogic
							.getInstance().getClientById(
									currentOrder.getIdClient());
					// A legal-person client, or a null lookup result, fails this instanceof test,
					// so the button then does nothing.
					if (orderClient instanceof ClientPersFizica) {
						ClientPersFizica fizica = (ClientPersFizica) orderClient;
						JDialog dialog = DialogUtils.getJDialog(new ClientDetailsPanel(fizica),
								GuiUtils.currentFrame, "Istoric pacient", 1.1);
						dialog.setVisible(true);
					}
				}
			}
		});
		return extraButton3;
	}

	@Override
	protected JButton buildExtraButton2() {
		JButton extraButton2 = new JButton("Pacient");
		// The provider builds a new add/edit panel on each call, so every ClientEditDialog gets
		// fresh input fields for either kind of client.
		final ClientEditPanelProvider prov = new ClientEditPanelProvider() {
            public PersFizicaAddEditPanel getPfPanel() {
                return new PersFizicaAddEditPanel();
            }
            public PersJuridicaAddEditPanel getPjPanel() {
                return new PersJuridicaAddEditPanel();
            }
        };
		extraButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The order is ensured before the patient is chosen, so setClientForOrder below
				// always has an order to attach the client to.
				ensureOrder();
				PatientDialog dialog = new PatientDialog(GuiUtils.currentFrame);
				int id_client = dialog.getPatientId();
				Client client = dialog.getClient();
				// A patient id of -1 means no existing patient was picked. If the dialog still
				// reports a selection, a ClientEditDialog with a null client creates a new one,
				// and its id becomes the patient. Without a selection the id stays -1 and nothing
				// is assigned.
				if (id_client == -1) {
					if (dialog.hasSelection()) {
						ClientEditDialog cedit = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false,
								prov);
						id_client = cedit.getClientId();
					}
				} else if (config.showClientEditDialogAtClientSelection) {
					new ClientEditDialog(GuiUtils.currentFrame,
							ClientLogic.getInstance(), client, client instanceof ClientPersJuridica, prov);
				}
				// The client is stored on the order through restLogic, then the client label is
				// refreshed. Any id other than -1 is assigned.
				if (id_client != -1) {
					restLogic.setClientForOrder(currentOrder, id_client, "");
					updateClientLabel();

				}
			}
		});
		return extraButton2;
	}

	@Override
	protected JButton buildExtraButton1() {
		JButton extraButton1 = new JButton("Analize");
		extraButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The order is ensured before the chooser opens, so every product picked is added
				// to the same order.
				ensureOrder();
				ProductChooserPanel pane = new ProductChooserPanel();
				JDialog dialog = DialogUtils.getJDialog(pane, GuiUtils.currentFrame,
						"Alegere analize", 1.1);
				dialog.setVisible(true);
				Vector prods = pane.getSelectedProducts();
				// Each selected product is added with 1.0F through the inherited addProduct, in
				// the order the chooser returns them. An empty selection adds nothing.
				for (int i = 0; i < prods.size(); i++) {
					Product prod = (Product) prods.elementAt(i);
					addProduct(prod, 1.0F, ClinicOrderPanel.this);
				}
			}
		});
		return extraButton1;
	}
	

    @Override
    protected JPopupMenu buildPopupMenu() {
    	// This alias lets the anonymous listeners below refer to the panel, because inside them
    	// "this" means the listener.
    	final ClinicOrderPanel panel = this;
        // Menu items use a bold font six points larger than the keypad font; a keypad size of 18
        // gives 24.
        final Font buttonFont = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
        JPopupMenu pm = new JPopupMenu();
        // add some items to the popup menu
        try {
            if (VpConfig.getInstance().showProtocolButton) {
                JMenuItem mi1 = new JMenuItem(LangRoAll.protocol);
                mi1.setFont(buttonFont);
                pm.add(mi1);
                mi1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        User user = null;
                        if (config.passwordForProtocol) {
                            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                                    VpConfig.getInstance().allowPasswords,
                                    true);
                        }
                        // This guard repeats for several items. The user is null when a required
                        // admin login fails or is cancelled, so the action runs only after a
                        // successful login or when the related password flag is off.
                        if ((user != null) || (!config.passwordForProtocol)) {
                            ensureOrder();
                            if (!currentOrder.isLaPlata()) {
                                // The protocol flag is toggled, so an order in protocol leaves it
                                // and one outside enters it. Orders that are isLaPlata are not
                                // toggled.
                                boolean flag = !currentOrder.isProtocol();
                                restLogic.setProtocolForOrder(currentOrder, flag);
                                currentOrder.setProtocol(flag);
                                updatePromotionLabel();
                            }
                        }
                    }
                });
            }
            // Loading cash into the register is offered only when the register reports it can
            // accept cash input.
            if (restLogic.getCashRegister().numerarInputReady()) {
                JMenuItem mi2 = new JMenuItem(LangRoAll.incarcaCasa);
                pm.add(mi2);
                mi2.setFont(buttonFont);
                mi2.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        String sval = DialogUtils.inputDialog(panel, "0", LangRoAll.valoareIncarcaCasa);
                        // The input is parsed only after Validators.correctFloat accepts it;
                        // rejected input shows an error and loads nothing.
                        if (Validators.correctFloat(sval)) {
                            float val = Float.parseFloat(sval);
                            restLogic.introduNumerar(val);
                        } else {
                            DialogUtils.errorDialog(panel, "Valoare incorecta", LangRoAll.nuPotContinua);
                        }
                    }
                });
            }
            JMenuItem mi3 = new JMenuItem(LangRoAll.recalculeazaNota);
            pm.add(mi3);
            mi3.setFont(buttonFont);
            mi3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (currentOrder == null) {
                        return;
                    }
                    // After the prices are recomputed, the table rows are reloaded from restLogic
                    // for this order, so the grid and the total show the new prices rather than
                    // the cached rows.
                    restLogic.recomputePrices(currentOrder);
                    orderTableModel.setRows(restLogic.getSales(currentOrder.getId(), true, -1, new ScreenSaleInterface()));
                    updateOrderTotal();
                }
            });
            // The proforma and intermediate items are shown only when their VpConfig flags are
            // set, and each follows its own password flag.
            if (VpConfig.getInstance().showProformaButton) {
                JMenuItem mi4 = new JMenuItem(LangRoAll.proforma);
                pm.add(mi4);
                mi4.setFont(buttonFont);
                mi4.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        User user = null;
                        if (config.passwordForProforma) {
                            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                                    VpConfig.getInstance().allowPasswords, true);                            
                        }
                        if ((user != null) || (!config.passwordForProforma)) {
                            restLogic.notaProforma(currentOrder, currentTable, null);
                        }
                    }
                });
            }
            if (VpConfig.getInstance().showIntermediaraButton) {
                JMenuItem mi5 = new JMenuItem(LangRoAll.intermediara);
                pm.add(mi5);
                mi5.setFont(buttonFont);
                mi5.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        User user = null;
                        if (config.passwordForIntermediara) {
                            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                                    VpConfig.getInstance().allowPasswords,
                                    true);
                        }
                        if ((user != null) || (!config.passwordForIntermediara)) {
                            restLogic.notaIntermediara(currentOrder, currentTable, null);
                        }
                    }
                });
            }
            JMenuItem mi7 = new JMenuItem(LangRoAll.factura);
            pm.add(mi7);
            mi7.setFont(buttonFont);
            mi7.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (currentOrder != null) {
                        // deschidem un dialog pentru generarea facturii
                        // pentru asta, mai intai selectam niste date neceare
                        // si anume, nota ce va trebui facturata
                        Vector note = new Vector();
                        Hashtable crits = new Hashtable();
                        crits.put("id_order_key", currentOrder.getId());
                        note = restLogic.getNote(crits, true, 1);
                        User u = currentUser;
                        if (config.touch2FacturaRequestEmitent) {
                            u = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
                        }
                        if (u != null) {
                            AddFacturaDialog dialog = new AddFacturaDialog(true, panel, note, currentOrder.getIdClient(), u);
                        }
                    } else {
                        DialogUtils.errorDialog(panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
                    }
                }
            });
            JMenuItem mi8 = new JMenuItem(LangRoAll.fidelitate);
            mi8.setFont(buttonFont);
            pm.add(mi8);
            mi8.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    User user = null;
                    if (config.passwordForFidelitate) {
                        user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                                VpConfig.getInstance().allowPasswords, true);                            
                    }
                    if ((user != null) || (!config.passwordForFidelitate)) {
                        // The buffer is final so the card listener can write into it. It ends up
                        // holding either a code read by the access device or the code typed into
                        // the dialog.
                        final StringBuffer buffer = new StringBuffer();
                        AccesInterface access = restLogic.getAccesInterface();
                        if (access != null) {
                            final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                            touchMain.requestFocus();
                            final ObjectEventListener listener = new ObjectEventListener() {
                                public void dataChanged(Object obj) {
                                    buffer.append(obj);
                                    dialog.dispose();
                                }
                                public String getName() {
                                    return "touch3_soyal_fidelitate";
                                }
                            };
                            // The listener is registered only while the card dialog is open and is
                            // removed once it closes. A card read appends the code and closes the
                            // dialog. If nothing was read, the code typed into the dialog fills
                            // the buffer instead.
                            access.addObjectListener(listener, 701);
                            dialog.setVisible(true);
                            access.removeObjectListener(listener);
                            if (buffer.length() == 0) {
                                buffer.append(dialog.getCodAutentificare());
                            }
                        } else {
                            CardInputDialog ciDialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                            ciDialog.setVisible(true);
                            touchMain.requestFocus();
                            String cod = ciDialog.getCodAutentificare();
                            buffer.append(cod);
                        }
                        // The card code is matched to a client promotion. A null result means the
                        // card matched nothing, and the order is left unchanged.
                        ClientPromotieView promotie = PromotionLogic.getInstance().getClientPromotieForCard(buffer.toString());
                        if (promotie != null) {
                            ensureOrder();
                            float total = restLogic.getTotal(currentOrder);
                            // The prizes the client can get are computed from the current order
                            // total, and any found are listed in an information dialog before the
                            // promotion is applied.
                            Vector premii = restLogic.getPremiiForClient(promotie.getIdClient(), total);
                            if (premii.size() > 0) {
                                String sval = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
                                DialogUtils.okDialog(panel, sval, LangRoAll.premiiPosibile);
                            }
                            // The client and the promotion are set on the local order and
                            // persisted together in one call, and this happens only while the
                            // order is not isLaPlata.
                            if (!currentOrder.isLaPlata()) {
                                currentOrder.setIdPromotie(promotie.getIdPromotie());
                                currentOrder.setIdClient(promotie.getIdClient());
                                restLogic.setClientAndPromotionForOrder(currentOrder, promotie.getIdClient(), promotie.getIdPromotie());
                                updatePromotionLabel();
                                updateClientLabel();
                            }
                        }
                    }
                }
            });
            JMenuItem mi9 = new JMenuItem(LangRoAll.promotie);
            mi9.setFont(buttonFont);
            pm.add(mi9);
            mi9.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    User user = null;
                    if (config.passwordForPromo) {
                        user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                                VpConfig.getInstance().allowPasswords, true);                            
                    }
                    if ((user != null) || (!config.passwordForPromo)) {
                        ensureOrder();
                        if (!currentOrder.isLaPlata()) {
                            Vector promos = PromotionLogic.getInstance().getFidelitatePromotions();
                            // The selection dialog opens only when fidelity promotions exist, and
                            // the id it returns is stored on the order and shown on the label.
                            if (promos.size() > 0) {
                                PromotiiDialog dlg = new PromotiiDialog(4,
                                        promos);
                                int id_selected = dlg.getSelected();
                                restLogic.setPromotionForOrder(currentOrder, id_selected);
                                currentOrder.setIdPromotie(id_selected);
                                updatePromotionLabel();
                            }
                        }
                    }
                }
            });
            // The operator change item is added only when the current table's location has type
            // Constants.LOCATIE_RESTAURANT.
            if (restLogic.getLocationById(currentTable.getIdLocatie()).getTip() == Constants.LOCATIE_RESTAURANT) {
                JMenuItem mi10 = new JMenuItem("Schimba operator");
                mi10.setFont(buttonFont);
                pm.add(mi10);
                mi10.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        if (currentOrder == null) {
                            return;
                        }
                        // Changing the operator needs a confirmation, and it is applied only to an
                        // open order when at least one waiter exists and one is chosen; afterwards the
                        // panel returns to the tables view.
                        if (!DialogUtils.confirmDialog(panel, "Schimbam operatorul",
                                LangRoAll.confirmare)) {
                            return;
                        }
                        // va schimbam angajatul care serveste aceasta comanda!
                        Vector waiters = restLogic.getRealWaiters();
                        User user = null;
                        if (config.passwordForSchimbareOspatar) {
                            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                                    VpConfig.getInstance().allowPasswords,
                                    true);                            
                        }
                        if ((user != null) || (!config.passwordForSchimbareOspatar)) {
                            if (!currentOrder.isLaPlata() && (waiters.size() > 0)) {
                                ChooseUserDialog dlg = new ChooseUserDialog(4, waiters);
                                int id_selected = dlg.getSelected();
                                // Only an id above zero counts as a chosen waiter. After the order
                                // is reassigned the panel leaves the order and returns to the
                                // tables, so it no longer shows an order that now belongs to
                                // someone else.
                                if (id_selected > 0) {
                                    restLogic.setUserToOrder(id_selected, currentOrder);
                                    exitToTables();
                                }
                            }
                        }
                    }
                });
            }
            JMenuItem jmi = new JMenuItem("Tipareste foaie lucru");
            pm.add(jmi);
            jmi.setFont(buttonFont);
            jmi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (currentOrder == null) {
                    	DialogUtils.errorDialog(panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
                    	return;
                    }
                    // The work sheet needs a patient, so a client id of zero or less shows an
                    // error instead of printing.
                    int clientId = currentOrder.getIdClient();
                	if (clientId<=0) {
                        DialogUtils.errorDialog(panel, "Selectati pacientul!!", LangRoAll.nuPotContinua);
                        return;
                	}
                    // The client is cast to ClientPersFizica, so this path expects the order's
                    // client to be a natural person.
                    ClientPersFizica pacient=(ClientPersFizica) ClientLogic.getInstance().getClientById(clientId);
                    Vector products = orderTableModel.getRows();
                    Vector elements=new Vector();
                    // One AnalizeEntry is built per row in the order table, carrying that
                    // product's barcode and name. Two rows for the same product give two entries.
                    for (int i=0; i<products.size(); i++) {
                        Sale item = (Sale) products.elementAt(i);
                        AnalizeEntry ai=new AnalizeEntry();
                        int id_produs = item.getIdProduct();
                        Product product = NomeclaturaLogic.getInstance().getProductById(id_produs);
                        ai.setCodBare(product.getCodBare());
                        ai.setDenumire(product.getName());
                        elements.add(ai);
                    }
                    // The sheet is printed from the patient, the entries, the logged-in user and
                    // the order.
                    ClinicaLogic.getInstance().tiparesteFisaLucru(pacient, elements, currentUser, currentOrder);
                }
            });
            JMenuItem jmi2 = new JMenuItem("Generare documente");
            pm.add(jmi2);
            jmi2.setFont(buttonFont);
            jmi2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (currentOrder == null) {
						DialogUtils.errorDialog(panel, LangRoAll.comandaGoala,
								LangRoAll.nuPotContinua);
						return;
                    }
                    int clientId = currentOrder.getIdClient();
                	if (clientId<=0) {
                        DialogUtils.errorDialog(panel, "Selectati pacientul!!", LangRoAll.nuPotContinua);
                        return;
                	}
                    ClientPersFizica pacient=(ClientPersFizica) ClientLogic.getInstance().getClientById(clientId);
                    // The chooser lists the template files known to ClinicaLogic. A selected name
                    // that passes Validators.correctString is passed as both arguments to
                    // tiparesteOdtDupaTemplate, and any other result shows an error.
                    Vector templates=ClinicaLogic.getInstance().getTemplateFiles();
                    DocumentTemplateChooserDialog dialog=new DocumentTemplateChooserDialog(5, templates);
                    String template=dialog.getSelected();
                    if (Validators.correctString(template)) {
                    	ClinicaLogic.getInstance().tiparesteOdtDupaTemplate(pacient, template, template); 
                    } else {
                        DialogUtils.errorDialog(panel, "Nu ati selectat un document", LangRoAll.nuPotContinua);
                    }
                }
            });
            // The patient notes item appears only when VpConfig.showDetaliiNota is set.
            if (VpConfig.getInstance().showDetaliiNota) {
                JMenuItem jmi3 = new JMenuItem("Observatii pacient");
                jmi3.setFont(buttonFont);
                pm.add(jmi3);
                jmi3.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        if (currentOrder == null) {
                            return;
                        }
                        String old_det = currentOrder.getDetalii();
                        // Null notes are shown as an empty string. A null answer from the input
                        // dialog changes nothing; any other answer is set on the order and then
                        // persisted through restLogic.
                        if (old_det == null) {
                            old_det = "";
                        }
                        String new_det = DialogUtils.inputDialog(panel, old_det,
                                "Observatii pacient");
                        if (new_det != null) {
                            currentOrder.setDetalii(new_det);
                            restLogic.setDetalii(currentOrder);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // The exception is logged against the panel, and the partly built menu is still
            // returned below.
            Logger.logException(this, e);
        }
        return pm;
    }

}
