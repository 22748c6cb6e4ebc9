/*
 * Declares a boolean check on a RezervareBean and a comparison of two amounts.
 */
package ro.ixsanix.restaurant.modules.rezervari;

public interface AvansStornatInterface {

    boolean isAvansStornat(RezervareBean cazare);

    boolean checkAvansBiggerThanProducts(double avans, double totalProduse);

}
