/*
 * Keeps the products of an order being built as temporary Sale objects and shows them in a
 * read-only three-column Swing table. addProduct builds each Sale through RestLogic, finds its
 * section from the product's category and files it both in allProducts, which backs the table
 * rows, and in that section's vector inside categories. The same Sale object sits in both
 * collections, so a quantity change made through either is seen by the other. removeProductAtRow
 * and resetProducts undo this, and each change fires a full table refresh.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BonTableModel extends AbstractTableModel {
    /** Numele coloanelor */
    private String[] _columnNames = {
        LangRoAll.denumire,
        "Nr. portii",
        "Preparare"
    };

    /**
     * Column classes line up by index with _columnNames; the Float at index 1 matches the Float
     * built in getValueAt for the quantity.
     */
    private Class[] _columnTypes = {
        String.class,
        Float.class,
        String.class
    };

    /**
     * Functioneaza ca doua intrari:
     * 1. id sectie
     * 2. {@link Vector} cu {@link Sale}-urile temporare inserate in sectia respectiva.
     *
     * In felul acesta se pot gasi toate produsele dintr-o sectie in acelasi timp.
     */
    private Hashtable categories = new Hashtable();

    /**
     * Vectorul cu toate produsele din comanda.
     */
    private Vector allProducts = new Vector();

    public static final int CLIENT = 1;

    public int getColumnCount () {
        return _columnNames.length;
    }

    public int getRowCount () {
        return allProducts.size();
    }

    public Object getValueAt (int row, int col) {

        if (allProducts == null) return null;

        if (row >= allProducts.size()) return null;

        if (col >= _columnNames.length) return null;

        // Rows follow the order in which distinct sales were first added; a merged duplicate keeps
        // its first row.
        Sale s = (Sale) allProducts.elementAt(row);
        switch (col) {
            case 0:
                return s.getProductName();
            case 1:
                return new Float(s.getCantitateNoua());
            case 2:
                return s.getModPreparare();
            default:
                return null;
        }
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     *  @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
        // Indexes past the declared columns fall back to String instead of throwing.
        if (columnIndex >= _columnTypes.length)
            return String.class;
        return _columnTypes[columnIndex];
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        if (columnIndex >= _columnNames.length) return "";
        return _columnNames[columnIndex];
    }

    public void addProduct (Product product, float cantitate, String preparare, int platouId) {

        // momentul actual
        long dataBon = System.currentTimeMillis();
        /* creem un sale temporar care sa tina datele despre produs. */
        Sale sale = RestLogic.getInstance().buildSale
        		(product,
        		0f,
				cantitate,
				preparare,
				-1,
				platouId,
				-1,
				-1,
				-1,
				dataBon);
        // The section id is the key of the grouping vector, which is created the first time a
        // product of that section is added.
        Sectie s = RestLogic.getInstance().getSectieByCategorieId(product.getIdCategorie());
        Vector vCategory = (Vector) categories.get(s.getId());
        if (vCategory == null) {
            vCategory = new Vector();
            categories.put(s.getId(), vCategory);
        }


        // cauta sa nu fie linii identice
        boolean exista = false;
        // A line is a duplicate when both product id and platou id match, so one product on two
        // platouri stays on two rows; adding product 5 twice on platou 3, quantity 1 then 2,
        // leaves one row showing 3 and the second Sale is dropped.
        for (int i = 0; i < vCategory.size(); i++) {
            Sale s2 = (Sale) vCategory.elementAt(i);
            // cauta un sale identic si ii creste cantitatea
            if (s2.getIdProduct() == sale.getIdProduct() &&
            		s2.getIdPlatou() == sale.getIdPlatou()) {
                s2.setCantitateNoua(s2.getCantitateNoua() + sale.getCantitateNoua());
                exista = true;
                break;
            }
        }
        if (!exista) {
            vCategory.add(sale);
            // Only a new line goes into allProducts, since a merged one is already there as the
            // same object.
            allProducts.add(sale);
        }
        fireTableDataChanged();
    }

    public void removeProductAtRow (int line, float quantity) {
        // Vector.get throws if line is not a valid row; removing 1 from a row of 3 leaves 2, while
        // removing 3 or more drops the sale from both collections, its section vector found by the
        // sale's own section id.
        Sale s = (Sale) allProducts.get(line);
        s.setCantitateNoua(s.getCantitateNoua() - quantity);
        if (s.getCantitateNoua() <= 0) {
            allProducts.remove(s);
            Vector v = (Vector) categories.get(s.getIdSectie());
            v.remove(s);
        }
        fireTableDataChanged();
    }

    /**
     * Returns the live vector for that section, or null when nothing has been added to it.
     */
    public Vector getTemporarySales (int categoryId) {
        return (Vector) categories.get(categoryId);
    }

    public void resetProducts () {
        // New collections replace the old ones, so vectors handed out earlier by getTemporarySales
        // or getAllTempSales keep their former contents.
        allProducts = new Vector();
        categories = new Hashtable();
        fireTableDataChanged();
    }

    public Vector getAllTempSales () {
        return allProducts;
    }
}
