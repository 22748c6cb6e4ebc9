package ro.ixsanix.utils.plati;

import java.util.Vector;

/**
 * Callback side of payment entry: supplies the payment types and receives each added payment.
 */
public interface PlataListener {
    /**
	 * @return returneaza vectorul de tipuri de plati
	 */
	public Vector getTipPlata() ;
    public void plataAdded(double suma, int tipPlata, String detalii);
    /**
     * Returns whether the details text is acceptable for the named payment type.
     */
    public boolean verificaDetalii(String detalii, String tipPlata);

}
