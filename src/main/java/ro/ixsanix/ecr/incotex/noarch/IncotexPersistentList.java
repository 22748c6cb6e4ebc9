/*
 * Keeps the bons waiting to be printed in a Vector, head first, while subclasses supply loading
 * and saving through a file name. Each change passes the whole list to setProductsFor.
 */
package ro.ixsanix.ecr.incotex.noarch;

import java.io.File;
import java.util.Vector;

/**
 * Queue of bons backed by a persistent file.
 */
public abstract class IncotexPersistentList {

    public String PERSISTENT_FILE;

    private Vector<Bon> products;

    /**
     * Default constructor.
     */
    public IncotexPersistentList() {
        this(0);
    }

    public IncotexPersistentList(int id) {
        // The name is relative to the working directory, e.g. id 0 gives the "..._list_0" file; a
        // missing file starts an empty list that is saved at once, and an existing one is loaded.
        PERSISTENT_FILE = "_ecr_incotex_persistent_products_list_" + id;
        if (!new File(PERSISTENT_FILE).exists()) {
            products = new Vector<Bon>();
            setProductsFor(products, PERSISTENT_FILE);
        } else {
            products = getProductsFor(PERSISTENT_FILE);
        }
    }

    public synchronized void addBon(Bon bon) {
        // Null bons are ignored and nothing is saved.
        if (bon != null) {
            products.add(bon);
            setProductsFor(products, PERSISTENT_FILE);
        }
    }

    public synchronized void remove(Bon bon) {
        products.remove(bon);
        setProductsFor(products, PERSISTENT_FILE);
    }

    public synchronized Bon get() {
        // Peeks without removing; callers check size() first, since an empty Vector throws
        // ArrayIndexOutOfBoundsException.
        return products.get(0);
    }

    public synchronized int size() {
        return products.size();
    }

    /**
     * Sterge toate bonuri.
     */
    public synchronized void clear() {
        products.clear();
        setProductsFor(products, PERSISTENT_FILE);
    }
    
    
    // metode abstracte pentru administrare fisier
    abstract protected Vector<Bon> getProductsFor(String file) ;
    abstract protected void setProductsFor(Vector<Bon> list, String file);

    


}
