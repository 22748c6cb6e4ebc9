/*
 * Holds a sectie and a locatie, each as an int id plus a name, with a Vector of Magazie objects
 * that the last two methods read.
 */
package ro.ixsanix.restaurant.base;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.stocks.Magazie;

public class SectieMagazieEntry {

    private int idSectie;
    private int idLocatie;
    private String sectie;
    private String locatie;
    private Vector values;

    public int getIdLocatie() {
        return idLocatie;
    }

    public void setIdLocatie(int idLocatie) {
        this.idLocatie = idLocatie;
    }

    public String getLocatie() {
        return locatie;
    }

    public void setLocatie(String locatie) {
        this.locatie = locatie;
    }

    public int getIdSectie() {
        return idSectie;
    }

    public void setIdSectie(int idSectie) {
        this.idSectie = idSectie;
    }

    public String getSectie() {
        return sectie;
    }

    public void setSectie(String sectie) {
        this.sectie = sectie;
    }

    public Vector getValues() {
        return values;
    }

    public void setValues(Vector values) {
        this.values = values;
    }

    /**
     * values must be set first: a null Vector throws NullPointerException, and an empty one gives
     * false.
     */
    public boolean isMagazieSet() {
        return values.size() > 0;
    }

    /**
     * Compares the argument to each element's label with equals and stops at the first match;
     * labels A, B with argument B return true after two checks. A non-Magazie element throws
     * ClassCastException.
     */
    public boolean containsMagazie(String magazie) {
        boolean found = false;
        for (Iterator iter = values.iterator(); iter.hasNext();) {
            Magazie element = (Magazie) iter.next();
            found = magazie.equals(element.getLabel());
            if (found) {
                break;
            }
        }
        return found;
    }

}
