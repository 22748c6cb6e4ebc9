package ro.ixsanix.utils.facturi;

public interface FacturiEmiseInterface {
    
    public void addFacturaItemToGui(FacturaItemView item);
    /**
     * Parameter order differs from FacturaItemView's constructor, so mapping must be done by name.
     */
    public FacturaItemView buildFacturaItemView(float cantitate,int magazie,int idProdus,int id,String um,
            float valoare,float valoareTva,float cota,String magazieStr,String produsStr);
}
