package ro.ixsanix.utils.plati;

import java.util.Vector;

import ro.ixsanix.utils.TipCont;

/**
 * Source of accounts by id or as a whole; implementations decide where the accounts come from.
 */
public interface ConturiInterface {
    /**
     * metoda convenience pentru accesarea conturilor sub forma unui vector
     * @return returneaza conturile
     */
    public Vector getAllConturi();

    /**
     * returneaza contul identificat prin id
     * @param id id-ul contului
     */
    public TipCont getContById(int id);

}
