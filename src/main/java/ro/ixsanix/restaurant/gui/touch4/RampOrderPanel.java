/*
 * Adapts the touch order panel to ramps. The service button asks for a vehicle number that is
 * saved as the order's details, the platter button issues an invoice, one extra button selects a
 * client, and another adds an operator to the team serving the order. The popup menu gathers the
 * remaining order actions, each run on the current order, table and user kept by the base panel.
 * Actions guarded by a config flag first request an admin or waiter login and stop when it is
 * refused. Most actions call ensureOrder before touching currentOrder.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrderPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

public class RampOrderPanel extends TouchOrderPanel {

  /**
   * Passes everything to the base panel unchanged; only the overridden builders below differ.
   */
  public RampOrderPanel(RestLogic restLogic, TouchMain2 touchMain, VpConfig config,
                 Vector tableList, boolean allowCancelTable, boolean allowFinalizeOrder) {
    super(restLogic, touchMain, config, tableList, allowCancelTable, allowFinalizeOrder);
  }

  @Override
  protected JButton buildServireButton() {
    // The label's second line is a non-breaking space, probably to keep the button at two lines
    // like the others.
    JButton bServire = new JButton("<html><center>Auto<br>&nbsp;</center></html>");
    bServire.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The order is created on demand, so details can be typed before anything is sold.
        if (currentOrder == null) {
          currentOrder = ensureOrder();
        }
        String currentInfo = currentOrder.getDetalii();
        // Null details are shown as an empty field rather than passed to the dialog.
        if (currentInfo == null) {
          currentInfo = "";
        }
        String info = DialogUtils.inputDialog(RampOrderPanel.this,
            currentInfo, "Numar masina");
        // A null reply leaves the details as they were; any other reply, even empty, is stored in
        // the order and persisted.
        if (info != null) {
          currentOrder.setDetalii(info);
          restLogic.setDetalii(currentOrder);
        }
      }
    });
    return bServire;
  }

@Override
protected JButton buildPlatouButton() {
  JButton bPlatou = new JButton(LangRoAll.factura);
  bPlatou.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (currentOrder != null) {
        // Selects the notes belonging to the current order by its key; they become the lines the
        // invoice dialog works on.
        Hashtable where = new Hashtable();
        where.put("id_order_key", currentOrder.getId());
        Vector uncommited = restLogic.getNote(where, true, 1);
        User user = currentUser;
        // With this flag the invoice issuer must log in as a waiter; otherwise the user already on
        // the panel issues it, and a refused login stops the invoice.
        if (config.touch2FacturaRequestEmitent) {
          user = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
        }
        if (user != null) {
          AddFacturaDialog d = new AddFacturaDialog(true, RampOrderPanel.this, uncommited,
              currentOrder.getIdClient(), user);
        }
      }
      else {
        // With no current order there is nothing to invoice, so only an error is shown.
        DialogUtils.errorDialog(RampOrderPanel.this, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
      }
    }
  });
  return bPlatou;
}

  /**
   * Empty so the invoice button never changes with the order's state.
   */
  @Override
  protected void refreshPlatouButton() {

  }


  @Override
  public String getMeseText() {
    // Caption the base panel shows for its table list, since tables are ramps here.
    return "Rampe";
  }

  @Override
  protected JButton buildExtraButton2() {
    JButton bExtra = new JButton(LangRoAll.client);
    final RampOrderPanel owner = this;
    // Each call hands the client edit dialog a fresh panel for a natural or a legal person.
    final ClientEditPanelProvider provider = new ClientEditPanelProvider() {
      public PersFizicaAddEditPanel getPfPanel() {
        return new PersFizicaAddEditPanel();
      }

      public PersJuridicaAddEditPanel getPjPanel() {
        return new PersJuridicaAddEditPanel();
      }
    };
    bExtra.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ensureOrder();
        ClientSelectDialog client = new ClientSelectDialog(GuiUtils.currentFrame);
        // -1 means no existing client was picked; selectedClient is read alongside and is only
        // used when an id was returned.
        int clientId = client.getSelected();
        Client selectedClient = client.getSelectedClient();
        if (clientId != -1) {
          // An existing client may be opened for editing before being attached, only when the
          // config asks for it.
          if (config.showClientEditDialogAtClientSelection) {
            ClientEditDialog clientEdit = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(),
                selectedClient, selectedClient instanceof ClientPersJuridica, provider);
          }
        }
        else {
          // When the select dialog asks for a new client, a yes answer means a natural person, so
          // the legal-person flag passed on is its negation.
          if (client.isMustAdd()) {
            boolean isPersFizica = DialogUtils.confirmDialog(owner, LangRoAll.adaugamPersFizica,
                LangRoAll.persFizicaJuridica);
            ClientEditDialog clientEdit = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(),
                null, !isPersFizica, provider);
            // The id the edit dialog returns replaces -1; if it is still -1, the order is left
            // without a client.
            clientId = clientEdit.getClientId();
          }
        }
        if (clientId != -1) {
          // Only the client changes; the order's current delivery address is passed back as is.
          restLogic.setClientForOrder(currentOrder, clientId, currentOrder.getAdresaLivrare());
          updateClientLabel();
        }
      }
    });
    return bExtra;
  }

  @Override
  protected JButton buildExtraButton3() {
    JButton bExtra = new JButton("<html><center>Adauga<br>operator</center></html>");
    bExtra.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        User user = null;
        // Same login gate as elsewhere: a login is needed only when the flag is set.
        if (config.passwordForModificareEchipaTouch4) {
          user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
              VpConfig.getInstance().allowPasswords, true);
        }

        if (user != null || !config.passwordForModificareEchipaTouch4) {
          ensureOrder();
          Vector userList = restLogic.getRealWaiters();
          ChooseUserDialog choose = new ChooseUserDialog(4, userList);
          int id = choose.getSelected();
          // A positive id means an operator was chosen; any other value ends the action.
          if (id > 0) {
            // If the current user already stands for a team, its member list is extended and a new
            // team is created from it.
            if (UsersLogic.getInstance().isTeam(currentUser.getId())) {
              Vector members = UsersLogic.getInstance().getTeamMembers(currentUser.getId());
              // Member ids are compared as Integer objects, so an operator already in the team is
              // rejected before any team is created.
              if (members.contains(new Integer(id))) {
                DialogUtils.errorDialog(RampOrderPanel.this, "Echipa contine deja acest membru", LangRoAll.nuPotContinua);
              }
              else {
                members.add(new Integer(id));
                // createTeam returns the id of a user standing for the whole team; that user
                // becomes the panel's current user and the order's owner, and the table is
                // reopened under it.
                int teamUserId = UsersLogic.getInstance().createTeam(members);
                currentUser = UsersLogic.getInstance().getUserById(teamUserId);
                restLogic.setUserToOrder(teamUserId, currentOrder);
                User user1 = UsersLogic.getInstance().getUserById(teamUserId);
                currentUser = user1;
                openTable(currentTable, user1, currentOrder);
              }
            }
            else {
              // For a single current user a two-member team is built: for example, current user 5
              // choosing operator 8 gives members [8, 5] and a new team user.
              Vector members = new Vector();
              // Choosing oneself would give a team of one, so it is refused.
              if (id == currentUser.getId()) {
                DialogUtils.errorDialog(RampOrderPanel.this, "Alegeti alt membru al echipei", LangRoAll.nuPotContinua);
              }
              else {
                members.add(new Integer(id));
                members.add(new Integer(currentUser.getId()));
                int teamUserId = UsersLogic.getInstance().createTeam(members);
                currentUser = UsersLogic.getInstance().getUserById(teamUserId);
                restLogic.setUserToOrder(teamUserId, currentOrder);
                openTable(currentTable, currentUser, currentOrder);

              }
            }
          }
        }
      }
    });
    return bExtra;
  }

    @Override
    protected String getDetaliiPrompt() {
      // Replaces the base panel's details prompt with one about the missing vehicle number.
      return "Nu ati ales ales numar auto";
  }

  @Override
  protected JPopupMenu buildPopupMenu() {
    final RampOrderPanel owner = this;
    // Menu text is set six points larger than the keypad font.
    Font font = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
    JPopupMenu popup = new JPopupMenu();
    // Any exception while building is logged, and the menu is returned with the items added before
    // the failure.
    try {
      if (VpConfig.getInstance().showProtocolButton) {
        JMenuItem bProtocol = new JMenuItem(LangRoAll.protocol);
        bProtocol.setFont(font);
        popup.add(bProtocol);
        bProtocol.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            User user = null;
            if (config.passwordForProtocol) {
              user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                  VpConfig.getInstance().allowPasswords, true);
            }

            if (user != null || !config.passwordForProtocol) {
              ensureOrder();
              if (!currentOrder.isLaPlata()) {
                // Protocol is toggled: the flipped value is persisted first and then mirrored on
                // the order object; an order at payment cannot be toggled.
                boolean newServed = !currentOrder.isProtocol();
                restLogic.setProtocolForOrder(currentOrder, newServed);
                currentOrder.setProtocol(newServed);
                updatePromotionLabel();
              }
            }
          }
        });
      }

      // Cash loading is offered only when the cash register reports it can accept cash input.
      if (restLogic.getCashRegister().numerarInputReady()) {

        JMenuItem bIncarcaCasa = new JMenuItem(LangRoAll.incarcaCasa);
        popup.add(bIncarcaCasa);
        bIncarcaCasa.setFont(font);
        bIncarcaCasa.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // Prefilled with 0; only text accepted by the float validator is parsed, so the
              // parse runs just for validated input.
              String incarcaCasa = DialogUtils.inputDialog(owner, "0", LangRoAll.valoareIncarcaCasa);
              if (!Validators.correctFloat(incarcaCasa)) {
                DialogUtils.errorDialog(owner, "Valoare incorecta", LangRoAll.nuPotContinua);
              }
              else {
                float sumaIncarcare = Float.parseFloat(incarcaCasa);
                restLogic.introduNumerar(sumaIncarcare);
              }
          }
        });
      }

      JMenuItem bRecalc = new JMenuItem(LangRoAll.recalculeazaNota);
      popup.add(bRecalc);
      bRecalc.setFont(font);
      bRecalc.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Without an order there are no prices to recompute.
          if (currentOrder == null) {
            return;
          }
          // After repricing, the rows are reloaded from the stored sales and the total is
          // refreshed, so the table shows the new prices.
          restLogic.recomputePrices(currentOrder);
          orderTableModel.setRows(restLogic.getSales(currentOrder.getId(), true, -1,
              new ScreenSaleInterface()));
          updateOrderTotal();
        }
      });

      if (VpConfig.getInstance().showProformaButton) {
        JMenuItem bProforma = new JMenuItem(LangRoAll.proforma);
        popup.add(bProforma);
        bProforma.setFont(font);
        bProforma.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            User user = null;
            if (config.passwordForProforma) {
              user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                  VpConfig.getInstance().allowPasswords, true);
            }
            // Prints a proforma note for the current order and table once the optional admin login
            // passes.
            if (user != null || !config.passwordForProforma) {
              restLogic.notaProforma(currentOrder, currentTable, null);
            }
          }
        });
      }

      if (VpConfig.getInstance().showIntermediaraButton) {
        JMenuItem bIntermediara = new JMenuItem(LangRoAll.intermediara);
        popup.add(bIntermediara);
        bIntermediara.setFont(font);
        bIntermediara.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            User user = null;
            if (config.passwordForIntermediara) {
              user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                  VpConfig.getInstance().allowPasswords, true);
            }

            // Prints an intermediate note after the same optional admin login.
            if (user != null || !config.passwordForIntermediara) {
              restLogic.notaIntermediara(currentOrder, currentTable, null);
            }
          }
        });
      }

      JMenuItem bFactura = new JMenuItem(LangRoAll.factura);
      popup.add(bFactura);
      bFactura.setFont(font);
      bFactura.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Same invoice flow as the platter button: the order's notes, an optional waiter login
          // as issuer, then the invoice dialog.
          if (currentOrder != null) {
            Vector uncommited = new Vector();
            Hashtable where = new Hashtable();
            where.put("id_order_key", currentOrder.getId());
            uncommited = restLogic.getNote(where, true, 1);
            User user = currentUser;
            if (config.touch2FacturaRequestEmitent) {
              user = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
            }
            if (user != null) {
              AddFacturaDialog d = new AddFacturaDialog(true, owner, uncommited, currentOrder.getIdClient(), user);
            }
          }
          else {
            DialogUtils.errorDialog(owner, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
          }
        }
      });

      if (VpConfig.getInstance().showClientButton) {
        JMenuItem bClient = new JMenuItem(LangRoAll.client);
        bClient.setFont(font);
        popup.add(bClient);
        final ClientEditPanelProvider provider = new ClientEditPanelProvider() {
          public PersFizicaAddEditPanel getPfPanel() {
            return new PersFizicaAddEditPanel();
          }

          public PersJuridicaAddEditPanel getPjPanel() {
            return new PersJuridicaAddEditPanel();
          }
        };
        bClient.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Same client selection flow as the Client extra button, including creating a new
            // natural or legal person.
            ensureOrder();
            ClientSelectDialog client = new ClientSelectDialog(GuiUtils.currentFrame);
            int clientId = client.getSelected();
            Client selectedClient = client.getSelectedClient();
            if (clientId != -1) {
              if (config.showClientEditDialogAtClientSelection) {
                ClientEditDialog clientEdit = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(),
                    selectedClient, selectedClient instanceof ClientPersJuridica, provider);
              }
            }
            else {
              if (client.isMustAdd()) {
                boolean isPersFizica = DialogUtils.confirmDialog(owner, LangRoAll.adaugamPersFizica,
                    LangRoAll.persFizicaJuridica);
                ClientEditDialog clientEdit = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(),
                    null, !isPersFizica, provider);
                clientId = clientEdit.getClientId();
              }
            }
            if (clientId != -1) {
              restLogic.setClientForOrder(currentOrder, clientId, currentOrder.getAdresaLivrare());
              updateClientLabel();
            }
          }
        });
      }

      JMenuItem bFidelitate = new JMenuItem(LangRoAll.fidelitate);
      bFidelitate.setFont(font);
      popup.add(bFidelitate);
      // The panel is both owner and dialog parent for the loyalty action.
      bFidelitate.addActionListener(new FidelitateActionListener(this, owner));

      JMenuItem bPromo = new JMenuItem(LangRoAll.promotie);
      bPromo.setFont(font);
      popup.add(bPromo);
      bPromo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          User user = null;
          if (config.passwordForPromo) {
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                VpConfig.getInstance().allowPasswords, true);
          }
          if (user != null || !config.passwordForPromo) {
            ensureOrder();
            // Only fidelity promotions are offered, and only when there is at least one and the
            // order is not at payment; the chosen id is persisted and set on the order.
            if (!currentOrder.isLaPlata()) {
              Vector promos = PromotionLogic.getInstance().getFidelitatePromotions();
              if (promos.size() > 0) {
                PromotiiDialog pd = new PromotiiDialog(4, promos);
                int promoId = pd.getSelected();
                restLogic.setPromotionForOrder(currentOrder, promoId);
                currentOrder.setIdPromotie(promoId);
                updatePromotionLabel();

              }
            }
          }
        }
      });

      // first click marks the source table, the second one transfers to the current table
      JMenuItem bTransfer = new JMenuItem( (transferTable == null) ? transferText : aiciText);
      bTransfer.setFont(font);
      popup.add(bTransfer);
      // Two-step transfer: the first click stores the current table as source in transferTable,
      // and the next click, made on another table, moves items from that source to it.
      bTransfer.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (transferTable == null) {
            User user = null;
            if (config.passwordForTransfer) {
              user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                  VpConfig.getInstance().allowPasswords, true);
            }
            // The payment check runs before the login result is used, so an order already at
            // payment is refused unless the config allows transfers after the note.
            if (currentOrder != null && currentOrder.isLaPlata() && !config.allowTransferAfterNota) {
              DialogUtils.errorDialog(owner, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
            }
            else if (user != null || !config.passwordForTransfer) {
              if (currentOrder != null) {
                // A source is remembered only when it has an order; otherwise the next click still
                // counts as a first click.
                transferTable = currentTable;
                selectLastRow();
              }
            }
          }
          else {
            // Source and destination are compared by id, so picking the same table again is
            // refused and transferTable stays set.
            if (currentTable.getId().equals(transferTable.getId())) {
              DialogUtils.errorDialog(owner, "Aceeasi masa!", LangRoAll.nuPotContinua);
              return;
            }
            ensureOrder();
            Order order = restLogic.getOpenOrderAtTable(transferTable);
            // Both the source table's open order and the current order must be before payment,
            // unless transfers after the note are allowed.
            if (order != null && order.isLaPlata() && !config.allowTransferAfterNota) {
              DialogUtils.errorDialog(owner, "Masa " + transferTable.getLabel() + " la plata.", "Nu pot continua.");
              return;
            }
            if (currentOrder != null && currentOrder.isLaPlata() && !config.allowTransferAfterNota) {
              DialogUtils.errorDialog(owner, "Masa " + currentTable.getLabel() + " la plata.", "Nu pot continua.");
              return;
            }
            TransferDialog d = new TransferDialog(restLogic,
                transferTable, currentTable);
            // Cleared after the transfer dialog returns, so the next click starts a new transfer;
            // the rows and total are then reloaded for the current order.
            transferTable = null;
            orderTableModel.setRows(restLogic.getSales(currentOrder.getId(), true, -1,
              new ScreenSaleInterface()));
            updateOrderTotal();
            showOrderTab(currentOrder);
            selectLastRow();
          }
        }
      });

      // Changing the operator is offered only for tables whose location is of restaurant type.
      if (restLogic.getLocationById(currentTable.getIdLocatie()).getTip() == Constants.LOCATIE_RESTAURANT) {
        JMenuItem schimbaOspatar = new JMenuItem("Schimba operator");
        schimbaOspatar.setFont(font);
        popup.add(schimbaOspatar);
        schimbaOspatar.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (currentOrder == null) {
              return;
            }
            // The user must confirm before any login is asked.
            boolean doContinue = DialogUtils.confirmDialog(owner, "Schimbam operatorul", LangRoAll.confirmare);
            if (!doContinue) {
              return;
            }
            Vector userList = restLogic.getRealWaiters();
            User user = null;
            if (config.passwordForSchimbareOspatar) {
              user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                  VpConfig.getInstance().allowPasswords, true);
            }
            if (user != null || !config.passwordForSchimbareOspatar) {
              // The operator is replaced only on an order not yet at payment, only when waiters
              // exist, and only when a positive id is picked.
              if (!currentOrder.isLaPlata() && userList.size() > 0) {
                ChooseUserDialog choose = new ChooseUserDialog(4, userList);
                int id = choose.getSelected();
                if (id > 0) {
                  restLogic.setUserToOrder(id, currentOrder);
                  selectLastRow();
                }
              }
            }
          }
        });
      }
    }
    catch (Exception ex) {
      Logger.logException(this, ex);
    }

    return popup;

  }
}
