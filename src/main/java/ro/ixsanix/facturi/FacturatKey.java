/*
 * Pairs a VAT rate with a client id; with no equals or hashCode of its own, two instances compare
 * only by identity.
 */
package ro.ixsanix.facturi;

public class FacturatKey {

    double cotaTva;
    int idClient;

    public double getCotaTva() {
        return this.cotaTva;
    }

    public void setCotaTva(double cotaTva) {
        this.cotaTva = cotaTva;
    }

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }


}
