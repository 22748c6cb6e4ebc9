/*
 * Carries one client's three money totals (VAT, amount with VAT and amount without VAT) as doubles
 * beside an integer client id, set and read through plain accessors that neither validate them nor
 * derive one total from another.
 */
package ro.ixsanix.facturi;

public class AgedDebtorsEntry {

    double totalTva;
    int idClient;
    double totalCuTva;
    double totalFaraTva;

    public double getTotalTva(){
        return totalTva;
    }

    public void setTotalTva(double totalTva) {
        this.totalTva = totalTva;
    }

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public double getTotalCuTva() {
        return totalCuTva;
    }

    public void setTotalCuTva(double total) {
        this.totalCuTva = total;
    }

    public double getTotalFaraTva() {
        return totalFaraTva;
    }

    public void setTotalFaraTva(double totalFaraTva) {
        this.totalFaraTva = totalFaraTva;
    }
}
