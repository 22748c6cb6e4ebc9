/*
 * Supplies a client name on demand; ClientPicturePanel reads it before each card preview or print.
 */
package ro.ixsanix.clienti;

public interface ClientNumeProvider
{
    public String getNumeClient();
}
