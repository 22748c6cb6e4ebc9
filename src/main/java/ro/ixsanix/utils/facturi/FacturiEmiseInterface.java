/*
 * Contract for a screen that builds view objects for issued invoice lines and adds them to its
 * display.
 */
package ro.ixsanix.utils.facturi;

public interface FacturiEmiseInterface {
    
    public void addFacturaItemToGui(FacturaItemView item);
    public FacturaItemView buildFacturaItemView(double cantitate, int idMagazie, int idProduct,
            int idCategorie, String magazie, double ppuCuTva, double ppuFaraTva, double valoareTVA,
            String produs, String um, String produsLine2);
}
