/*
 * Connects the payment component to the cash register's current order. canRunOperations reports
 * whether an order exists. The other order-based methods call getOrder without checking for null,
 * so they depend on that. getSumaForPlata first applies the payment type's promotion, if it has
 * one, and recomputes prices. addPlata records a payment and refreshes the payment labels from the
 * order's stored payments.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Vector;

import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

class PaymentOperations2 implements PlatiOperationsInterface {
  final CashRegisterMain cashRegisterMain;

  PaymentOperations2(CashRegisterMain cashRegisterMain) {
    this.cashRegisterMain = cashRegisterMain;
  }

  public boolean canRunOperations() {
    if (cashRegisterMain.getOrder() != null)
      return true;
    else
      return false;
  }

  public double getSumaForPlata(int idTipPlata, int idAngajat) {
    TipPlata tipPlata = TipPlataProvider.getInstance().getTipPlataById(idTipPlata);

    // A payment type whose idPromo is 0 or less leaves the order's promotion alone. When a
    // promotion is applied, the order keeps its current client id.
    if (tipPlata.getIdPromo() > 0) {
      cashRegisterMain.logic.setClientAndPromotionForOrder(
          cashRegisterMain.getOrder(),
          cashRegisterMain.getOrder().getIdClient(),
          tipPlata.getIdPromo());
      cashRegisterMain.setPromotionText();
      cashRegisterMain.recomputePrices();
    }

    // The table total is read after recomputePrices has run for a promotion set above.
    return cashRegisterMain.logic.getSumaForPlata(
        cashRegisterMain.getOrder(), idTipPlata,
        cashRegisterMain._orderTableModel.getTotal(), -1);
  }

  public void addPlata(Plata p) {
    cashRegisterMain.logic.addPlataToOrder(cashRegisterMain.getOrder(), p);

    cashRegisterMain.up.requestFocus();

    Vector plati = cashRegisterMain.logic.getPlatiForOrder(
        cashRegisterMain.getOrder().getId());

    TipPlataProvider.getInstance().updatePlatiLabels(plati, cashRegisterMain.opInterface);

  }

  public double getTotal() {
    return cashRegisterMain._orderTableModel.getTotal();
  }

  /**
   * This always returns -1, and filterTipPlata below accepts every payment type.
   */
  public int getClientIndex() {
    return -1;
  }

  public boolean filterTipPlata(TipPlata tipPlata) {
    return true;
  }
}
