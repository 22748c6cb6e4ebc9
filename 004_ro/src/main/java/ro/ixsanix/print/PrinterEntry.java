/*
 * Describes one printer and what it prints, as three key sets held in Hashtables with placeholder
 * values. categories holds keys from PrintLogic.buildCategoryKey(groupId, categoryId), noteHash
 * holds keys from PrintLogic.buildNotePrinterKey(menuId), and items holds Integer item ids. Add
 * methods put a key, remove methods delete it, and the prints methods test whether it is present.
 * Adding a key already present only replaces its placeholder, and removing an absent key has no
 * effect.
 */
package ro.ixsanix.print;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class PrinterEntry {
    private String classname;
    private AbstractPrinter printerType;
    private String name;
    private int id;
    /**
     * Only key presence matters; the stored values are bare Object placeholders.
     */
    private Hashtable categories = new Hashtable();
    private Hashtable noteHash = new Hashtable();
    private Hashtable items = new Hashtable();

    public Hashtable getNoteHash() {
        return noteHash;
    }

    public void setNoteHash(Hashtable noteHash) {
        this.noteHash = noteHash;
    }

    public Hashtable getCategories() {
        return categories;
    }

    public void setCategories(Hashtable categories) {
        this.categories = categories;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Hashtable getItems() {
        return items;
    }

    /**
     * Stores the given map itself, so later changes made through either reference are shared.
     */
    public void setItems(Hashtable items) {
        this.items = items;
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
     * True exactly when addCategory was called with the same two ids and removeCategory has not
     * been called since, because both sides build the key through PrintLogic.
     */
    public boolean printsBonForCategory(int groupId, int categoryId) {
        Object res;

        if ((res = categories.get(PrintLogic.buildCategoryKey(groupId, categoryId))) != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean printsNotaForCategory(int menuId) {
        Object res;
        if ((res = noteHash.get(PrintLogic.buildNotePrinterKey(menuId))) != null) {
            return true;
        } else {
            return false;
        }
    }

    public void removeCategory(int groupId, int categoryId) {
        categories.remove(PrintLogic.buildCategoryKey(groupId, categoryId));
    }

    public void addCategory(int groupId, int categoryId) {
        categories.put(PrintLogic.buildCategoryKey(groupId, categoryId), new Object());
    }

    public void removeNota(int menuId) {
        noteHash.remove(PrintLogic.buildNotePrinterKey(menuId));
    }

    public void addNota(int menuId) {
        noteHash.put(PrintLogic.buildNotePrinterKey(menuId), new Object());
    }

    /**
     * Scans every key and compares int values, which gives the same answer as a containsKey lookup
     * on new Integer(itemId). Each key must be an Integer, or the cast fails.
     */
    public boolean printsItem(int itemId) {
        Set keys = items.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            Integer intg = (Integer) iterator.next();
            if (intg.intValue() == itemId) {
                return true;
            }
        }
        return false;
    }

    public void addItem(int itemId) {
        items.put(new Integer(itemId), new Object());
    }

    public void removeItem(int itemId) {
        items.remove(new Integer(itemId));
    }
}
