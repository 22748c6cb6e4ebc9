/*
 * Lets an order screen tell TipPlataProvider's panel whether operations may run, the suggested
 * amounts, the allowed types, the total and where payments go.
 */
package ro.ixsanix.utils.plati;

public interface PlatiOperationsInterface {
    public boolean canRunOperations();
    public double getSumaForPlata(int idPlata, int clientIndex);
    public void addPlata(Plata plata);
    public double getTotal();
    public int getClientIndex();
    public boolean filterTipPlata(TipPlata tip);
}
