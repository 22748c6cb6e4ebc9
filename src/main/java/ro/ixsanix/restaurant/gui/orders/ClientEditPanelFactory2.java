/*
 * Gives client edit dialogs a new PersFizicaAddEditPanel or PersJuridicaAddEditPanel on every
 * call; neither method uses the stored cash register reference.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ClientEditPanelFactory2 implements ClientEditPanelProvider {
  final CashRegisterMain cashRegisterMain;

  ClientEditPanelFactory2(CashRegisterMain cashRegisterMain) {
    this.cashRegisterMain = cashRegisterMain;
  }

  public PersFizicaAddEditPanel getPfPanel() {
    return new PersFizicaAddEditPanel();
  }

  public PersJuridicaAddEditPanel getPjPanel() {
    return new PersJuridicaAddEditPanel();
  }
}
