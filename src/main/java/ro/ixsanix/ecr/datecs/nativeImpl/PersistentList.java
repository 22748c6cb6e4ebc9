/*
 * Keeps Bon objects in a list that is loaded once from a file in the current directory and
 * rewritten in full after each change. nextBon waits for the list to be non-empty by polling, and
 * returns its head without removing it. The caller removes a bon with selled or removeByIdentifier
 * once it is done. All mutators and lookups synchronize on the instance, so producer and consumer
 * threads can share one list.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.File;
import java.util.List;
import java.util.Vector;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

public class PersistentList {

    /**
     * File name relative to the current directory, which is joined onto it on every load and save.
     */
    public String PERSISTENT_FILE;

    private List products;

    public PersistentList(int i) {
        // Builds the default file name with the index appended. 0 gives
        // "_ecr_persistent_products_list_" and 2 gives "_ecr_persistent_products_list_2".
        this("_ecr_persistent_products_list_" + (i == 0 ? "" : i));
    }

    public PersistentList(String filename) {
        this.PERSISTENT_FILE = filename;
        products = Utils.getProductsFor(FileUtils.getCurrentDir() + File.separator + PERSISTENT_FILE);
    }

    /**
     * Checks every 50 ms and holds the lock only inside next, so other threads can add bons
     * between checks. The same head comes back on each call until it is removed.
     */
    public Bon nextBon() {
        while(true) {
            Bon next = next();
            if (next != null)
                return next;
            Utils.sleep(50);
        }
    }

    /**
     * Synchronized so the size check and read see a consistent list.
     */
    private synchronized Bon next() {
        return (products.size() > 0) ? (Bon) products.get(0) : null;
    }

    public synchronized void addBon(Bon bon) {
        if(bon != null) {
            products.add(bon);
            Utils.setProductsFor(this.products, FileUtils.getCurrentDir() + File.separator + PERSISTENT_FILE);
        }
    }

    /**
     * Removes by equals and rewrites the file even when the bon was not in the list.
     */
    public synchronized void selled(Bon report) {
        products.remove(report);
        Utils.setProductsFor(this.products, FileUtils.getCurrentDir() + File.separator + PERSISTENT_FILE);
    }

    /**
     * Linear scan that returns the first bon whose order identifier equals the one given, or null.
     */
    public synchronized Bon getByIdentifier(String identifier) {
        System.out.println("Searching for identifier " + identifier);

        for(Object product :  products) {
            Bon b = (Bon) product;
            if (b .getOrderIdentifier().equals( identifier))
                return b;
        }

        return null;
    }

    public synchronized void removeByIdentifier(String identifier) {
        // The synchronized call to getByIdentifier re-enters the lock this method already holds.
        Bon b = getByIdentifier(identifier);
        if (b != null) {
            System.out.println ("gasit idenfier : " + identifier + " si sters!");
            products.remove(b);
            Utils.setProductsFor(this.products, FileUtils.getCurrentDir() + File.separator + PERSISTENT_FILE);
        }
    }

    public synchronized void deleteNonPrintedBons(NonPrintedBonInterface inter) {
        // Matches are collected first and removed afterwards, so the index loop never runs over a
        // list that is shrinking.
        Vector toRemove = new Vector();
        for(int i =0; i <products.size(); i++) {
            Bon bon = (Bon) products.get(i);
            // Only bons with a positive order id are offered to the callback; a true answer marks
            // the bon for removal.
            if(bon.getIdOrder() > 0 && inter.processNonPrintedBon(bon.getIdOrder()))
                toRemove.add(bon);
        }
        for(int i =0; i <toRemove.size(); i++) {
            Bon bon = (Bon)toRemove.elementAt(i);
            products.remove(bon);
        }

        Utils.setProductsFor(this.products, FileUtils.getCurrentDir() + File.separator + PERSISTENT_FILE);
    }

    public int size() {
        return products.size();
    }

    public synchronized void clear() {
        products.clear();
        Utils.setProductsFor(this.products, FileUtils.getCurrentDir() + File.separator + PERSISTENT_FILE);
    }
}
