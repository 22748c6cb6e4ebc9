/*
 * Describes one printer and what it is set to print. Three Hashtables act as sets whose values are
 * placeholder Objects and only the keys matter. categoriesHash is keyed by
 * PrintLogic.buildCategoryKey(category, location), noteHash by
 * PrintLogic.buildNotePrinterKey(location), and itemsHash by Integer item ids. Add and remove
 * methods build the same keys that the prints* queries look up. The setters swap a whole table,
 * and the getters hand out the live tables.
 */
package ro.ixsanix.print;

import java.util.Hashtable;
import java.util.Iterator;

public class PrinterEntry {
	private String classname;
	private AbstractPrinter printerType;
	private String name;
	private int id;

	private Hashtable categoriesHash =  new Hashtable();
	private Hashtable noteHash = new Hashtable();
	private Hashtable itemsHash = new Hashtable();

	public Hashtable getNoteHash() {
		return noteHash;
	}

	public void setNoteHash(Hashtable noteHash) {
		this.noteHash = noteHash;
	}

	public Hashtable getCategories() {
		return categoriesHash;
	}

	public void setCategories(Hashtable categories) {
		this.categoriesHash = categories;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Hashtable getItems() {
		return itemsHash;
	}

	public void setItems(Hashtable items) {
		this.itemsHash = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AbstractPrinter getPrinterType() {
		return printerType;
	}

	public void setPrinterType(AbstractPrinter printerType) {
		this.printerType = printerType;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	/**
	 * True only when addCategory was called with the same category and location pair and it has
	 * not been removed since.
	 */
	public boolean printsBonForCategory(int idCategory, int idLocatie) {
		Object clb = categoriesHash.get(PrintLogic.buildCategoryKey(idCategory, idLocatie));
		if(clb != null)
			return true;
		else
			return false;
	}
	
	public boolean printsNotaForCategory(int idLocatie) {
		Object clb = noteHash.get(PrintLogic.buildNotePrinterKey(idLocatie));
		if(clb != null)
			return true;
		else
			return false;
	}
	
	public void removeCategory(int idCategory, int idLocatie) {
		categoriesHash.remove(PrintLogic.buildCategoryKey(idCategory, idLocatie));
	}

	public void addCategory(int idCategory, int idLocatie) {
		categoriesHash.put(PrintLogic.buildCategoryKey(idCategory, idLocatie), new Object());
	}
	
	public void removeNota(int idLocatie) {
		noteHash.remove(PrintLogic.buildNotePrinterKey(idLocatie));
	}

	public void addNota(int idLocatie) {
		noteHash.put(PrintLogic.buildNotePrinterKey(idLocatie), new Object());
	}

	/**
	 * Compares every key as an Integer, so any table passed to setItems must use Integer keys.
	 * With n items the check takes up to n steps.
	 */
	public boolean printsItem(int idItem) {
		Iterator iterator = itemsHash.keySet().iterator();
		while(iterator.hasNext()) {
			Integer integer = (Integer) iterator.next();
			if(integer.intValue() == idItem)
				return true;
		}

		return false;
	}

	public void addItem(int idItem) {
		// Adding the same id again only overwrites the placeholder, so duplicates are harmless.
		itemsHash.put(new Integer(idItem), new Object());
	}

	public void removeItem(int idItem) {
		itemsHash.remove(new Integer(idItem));
	}

	public String toString() {
		return "name="+name+" , classname = "+classname+" , printerType = "+printerType+" id = "+id;
	}
}
