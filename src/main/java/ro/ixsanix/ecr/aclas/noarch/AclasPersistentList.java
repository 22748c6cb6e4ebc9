/*
 * Keeps the queue of receipts waiting for the register in memory and saves it through the
 * subclass's setProductsFor after every change. The file name ends with the given order id, 0 by
 * default; a missing file is first saved as an empty list, and an existing one is loaded with
 * getProductsFor. All access is synchronized on the instance.
 */
package ro.ixsanix.ecr.aclas.noarch;

import java.io.File;
import java.util.Vector;

public abstract class AclasPersistentList {

	public String PERSISTENT_FILE ;
	
	private Vector<Bon> products;

	protected abstract Vector<Bon> getProductsFor(String persistentFile);

	protected abstract void setProductsFor(Vector<Bon> toSave, String persistentFile);
	
	public AclasPersistentList() 
	{
		this(0);
	}
	
	/**
	 * Both abstract hooks are called from this constructor, before any subclass field initializers
	 * run.
	 */
	public AclasPersistentList( int comandaId ) {
		PERSISTENT_FILE = "_ecr_aclas_persistent_products_list_" + comandaId;
		 
		if (! new File( PERSISTENT_FILE ).exists() ) {
			products = new Vector<Bon>();
			setProductsFor(products, PERSISTENT_FILE );
		} else {
			products = getProductsFor( PERSISTENT_FILE );
		}
	}
	
	public synchronized void addBon(Bon bon) {
		if (bon != null) {
			products.add(bon);
			setProductsFor(products, PERSISTENT_FILE );
		}
	}
	
	public synchronized void remove(Bon bon) {
		products.remove(bon);
		setProductsFor(products, PERSISTENT_FILE );
	}

	/**
	 * Returns the oldest receipt without removing it; on an empty list Vector throws
	 * ArrayIndexOutOfBoundsException, so callers check size first.
	 */
	public synchronized Bon get() {
		return products.get(0);
	}
	
	public synchronized int size() {
		return products.size();
	}

	public synchronized void clear() {
		products.clear();
		setProductsFor(products, PERSISTENT_FILE );
	}	
	
}
