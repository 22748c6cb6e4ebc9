package ro.ixsanix.productie.gui;

/**
 * Decides whether a user may change a production entry of a section
 * (ProductieLogic.waiterInterface, asked by the production panels).
 */
public interface ProductieWaiterInterface {
	public boolean canModifyProductie(int idUser, int idWaiter, int idSectie);
}
