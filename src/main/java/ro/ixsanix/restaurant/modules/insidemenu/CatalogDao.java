package ro.ixsanix.restaurant.modules.insidemenu;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.prinezo.utils.noarch.ProductRole;

/**
 * The catalog read by the menu export, from the nomenclature: categories are its sections,
 * subcategories its categories, and product details its product attributes (label to value).
 */
public class CatalogDao {

    private static CatalogDao instance;

    private CatalogDao() {
    }

    public static synchronized CatalogDao getInstance() {
        if (instance == null) {
            instance = new CatalogDao();
        }
        return instance;
    }

    /**
     * The sections of the nomenclature. Sections carry no status, so every section is returned
     * whatever status is asked for.
     */
    public Vector<Category> getCategories(int status) throws SQLException {
        Vector<Category> result = new Vector<Category>();
        for (Sectie sectie : NomeclaturaLogic.getInstance().getAllSectiiNoCommit()) {
            result.add(new Category(sectie.getId(), sectie.getName()));
        }
        return result;
    }

    public Vector<Subcategory> getSubcategories(int idCategory) throws SQLException {
        Vector<Subcategory> result = new Vector<Subcategory>();
        Vector categorii = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(idCategory));
        for (int i = 0; i < categorii.size(); i++) {
            Categorie categorie = (Categorie) categorii.elementAt(i);
            result.add(new Subcategory(categorie.getId(), categorie.getName()));
        }
        return result;
    }

    public Vector<Product> getProducts(Subcategory subcategory) throws SQLException {
        Vector<Product> result = new Vector<Product>();
        Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(subcategory.id);
        if (categorie != null) {
            Vector products = NomeclaturaLogic.getInstance().getProductsForCategorie(categorie);
            for (int i = 0; i < products.size(); i++) {
                result.add((Product) products.elementAt(i));
            }
        }
        return result;
    }

    /**
     * The attributes set on the product, label to value; attributes without a value are left out.
     */
    public Hashtable getProductDetails(int idProduct) throws SQLException {
        Hashtable result = new Hashtable();
        Vector attributes = NomeclaturaLogic.getInstance().getProductAttributes(idProduct);
        for (int i = 0; i < attributes.size(); i++) {
            ro.ixsanix.nomenclatura.ProductAttribute attribute = (ro.ixsanix.nomenclatura.ProductAttribute) attributes.elementAt(i);
            if (attribute.getLabel() != null && attribute.getValue() != null) {
                result.put(attribute.getLabel(), attribute.getValue());
            }
        }
        return result;
    }

    /**
     * Availability of the product per role. The nomenclature keeps no availability per role, so
     * the map is empty and the export treats the product as available in every role.
     */
    public Map<ProductRole, Boolean> getRoleAvailability(int idProduct) throws SQLException {
        return new HashMap<ProductRole, Boolean>();
    }
}
