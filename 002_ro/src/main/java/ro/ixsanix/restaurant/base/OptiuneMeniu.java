/*
 * Pairs an option id with a name; toString returns numeOptiune, so lists that render by toString
 * show the name.
 */
package ro.ixsanix.restaurant.base;

public class OptiuneMeniu {
   
    private int idOptiune;
    private String numeOptiune;
     /**
      * Returns null until setNumeOptiune is called.
      */
     public String toString(){
        return numeOptiune;
    }

    public int getIdOptiune() {
        return idOptiune;
    }

    public void setIdOptiune(int idOptiune) {
        this.idOptiune = idOptiune;
    }

    public String getNumeOptiune() {
        return numeOptiune;
    }

    public void setNumeOptiune(String numeOptiune) {
        this.numeOptiune = numeOptiune;
    }
    
    
    
}
