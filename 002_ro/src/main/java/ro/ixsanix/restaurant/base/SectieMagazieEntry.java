/*
 * Links a section (id and name) to a location (id and name) and to a Vector of Magazie objects.
 * isMagazieSet reports whether that Vector has any entries, and containsMagazie scans it for a
 * matching label.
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
    /**
     * Null until setValues is called, and both isMagazieSet and containsMagazie throw
     * NullPointerException on a null Vector.
     */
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
     * retrurneaza true daca a fost setat un sok sa printeze doar pe acea magazie
     * @return 
     */
    public boolean isMagazieSet(){
        // For example, an empty Vector gives false.
        return values.size() > 0;
    }
    
    public boolean containsMagazie(String magazie) {
        boolean ret = false;
        
        // The raw Vector is iterated as Magazie, so a non-Magazie element throws
        // ClassCastException when it is reached.
        Iterator<Magazie> iterator = values.iterator();
        
        while(iterator.hasNext()){
            // Calls equals on the argument, so a null argument throws NullPointerException while a
            // null label simply fails to match; the loop stops at the first match.
            ret = magazie.equals(iterator.next().getLabel());
            if(ret){
                break;
            }
        }
    
        return ret;
    }
}
