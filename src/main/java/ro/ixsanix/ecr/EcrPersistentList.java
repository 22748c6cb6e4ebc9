package ro.ixsanix.ecr;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

/**
 * Persistent list, the wrapper over the file system where edits can be made
 */
public class EcrPersistentList {
	protected String  persistentFile ;
	private List<EcrReceipt> products  ;

	/**
	 * Constructor
	 * @param file - file used to store the persistent items; 
	 * it is a kind of "cache" or "database"
	 */
	public EcrPersistentList(String file) {
		if (file == null)
			throw new NullPointerException();

		persistentFile = file;
		// Loads any receipts saved earlier, so pending work survives a restart.
		products = ConfigUtils.getDataFor(persistentFile);
	}

	/**
	 * Waits until a receipt is available and returns the first one in the list
	 * @return the first receipt
	 */
	public final EcrReceipt next() {
		EcrReceipt next;
		while (true) {
			next = nextInternal();
			if (next != null) {
				break;
			} else {
				try {
					Thread.sleep(50);
				} catch (Throwable e) {

				}
			}
		}
		return next;
	}

	/**
	 * Private implementation of "next"
	 * @return the first receipt, or null if the list is empty
	 */
	private EcrReceipt nextInternal() {
		if (products.size() > 0)
			return products.get(0);
		else
			return null;
	}

	/**
	 * Add a new receipt to list 
	 * 
	 * @param bon
	 */
	public final synchronized void addReceipt(EcrReceipt bon) {
		if (bon != null) {
			products.add(bon);
			update();
		}
	}

	/**
	 * Remove receipt in order to not count it next time
	 * 
	 * @param bon
	 */
	public final synchronized void selled(EcrReceipt bon) {
		// Every change is written to the file straight away so storage matches memory.
		products.remove(bon);
		update();
	}

	/**
	 * Writes the list to persistent storage
	 */
	public final synchronized void update() {
		ConfigUtils.setDataFor(products, persistentFile);
	}

	/**
	 * Size of the underlying storage
	 */
	public final int size() {
		return products.size();
	}

	public String toStringOld() {
		return super.toString();
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		Object o;
		Iterator<EcrReceipt> iterator = products.iterator();
		while (iterator.hasNext()) {
			o = iterator.next();
			buffer.append(o);
		}
		return buffer.toString();
	}

        /**
         * Offers each receipt with a positive order id to the callback and drops those it accepts;
         * ids of zero or less are always kept.
         */
        public synchronized void deleteNonPrintedBons(NonPrintedBonInterface inter) {
            Vector toRemove = new Vector();
            for (int i=0 ; i<products.size() ; i++){
                EcrReceipt bon = products.get(i);
                if ( bon.getIdOrder() >0){
                    if (inter.processNonPrintedBon(bon.getIdOrder())){
                        toRemove.add(bon);
                    }
                }
            }
            // Removal happens in a second pass so the indexed loop above does not skip entries.
            for (int i=0 ; i<toRemove.size() ; i++){
                EcrReceipt bon = (EcrReceipt) toRemove.elementAt(i);
                products.remove(bon);
            }
            ConfigUtils.setDataFor(products, persistentFile);
    }
}
