/*
 * Declares one boolean operation that takes a camera string.
 */
package ro.ixsanix.restaurant.modules.rezervari;

public interface CumuleazaInterface {

    boolean cumuleazaCazari(String camera);

}
