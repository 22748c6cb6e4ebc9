/*
 * Pairs an integer client id with a single invoiced total; the package-private fields let classes
 * in the same package bypass the accessors.
 */
package ro.ixsanix.facturi;

public class FacturatEntry {

    double totalFacturat;
    int idClient;

    public double getTotalFacturat() {
        return this.totalFacturat;
    }

    public void setTotalFacturat(double totalFacturat) {
        this.totalFacturat = totalFacturat;
    }

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }


}
