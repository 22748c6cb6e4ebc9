/*
 * Callback for code that reacts to a change in a stock entry belonging to the magazie with id
 * idMagazie.
 */
package ro.ixsanix.stocks.gui;

public interface StockModifiedInterface {
    public void stockModified(Object stockInputEntry, int idMagazie);
}
