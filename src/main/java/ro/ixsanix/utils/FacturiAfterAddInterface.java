/*
 * Declares a single callback, afterAdd, that receives a document, its type and a row count.
 */
package ro.ixsanix.utils;

public interface FacturiAfterAddInterface {
    public void afterAdd(String doc, String typeDoc, int noRows);
}
