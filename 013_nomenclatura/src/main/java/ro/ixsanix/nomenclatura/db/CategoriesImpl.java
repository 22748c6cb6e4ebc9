/*
 * Maps a three-level product catalogue onto SQL tables. Rows of categories become Sectie objects,
 * rows of subcategories become Categorie objects, and rows of products become Product objects,
 * with attribute mappings, a picture link and a to-print flag attached to each product. The
 * constructor prepares every statement once on the given connection; each public method then binds
 * parameters, runs one or two of those statements and turns rows into objects through the private
 * map helpers. Single sections, subcategories and products are never removed but marked with
 * status 2, and list queries keep only status 1. Several queries treat -1 as a wildcard id or
 * status.
 */
package ro.ixsanix.nomenclatura.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductAttribute;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.db.DaoInterface;

/**
 * Data access for sections, subcategories, products and product attributes.
 */
public class CategoriesImpl implements DaoInterface {

    /**
     * The connection every statement is prepared on; it is kept as given and nothing here closes
     * it, so its lifetime stays with the caller.
     */
    private Connection connection = null;
    /**
     * One prepared statement per query, all created together in buildPreparedStatements and reused
     * on every call; bound parameters live on the statement, so two calls to the same method on
     * one instance must not overlap.
     */
    private PreparedStatement subcategoryByIdStmt,
            subcategoryByCodStmt,
            subcategoryByLabelStmt,
            allSubcategoriesStmt,
            subcategoriesForCategoryStmt,
            productKgStmt,
            categoryByIdStmt,
            categoryByCodStmt,
            categoryBySubcategoryIdStmt,
            categoryByLabelStmt,
            allCategoriesStmt,
            insertCategoryStmt,
            updateCategoryStmt,
            insertSubcategoryStmt,
            updateSubcategoryOrderStmt,
            updateSubcategoryCodStmt,
            updateCategoryCodStmt,
            deactivateSubcategoryStmt,
            updateSubcategoryStmt,
            productByIdStmt,
            productByCodStmt,
            productByCodBareStmt,
            productByCodBarePartialStmt,
            productByNameStmt,
            allProductsStmt,
            productsForCategoryStmt,
            insertProductStmt,
            deactivateProductStmt,
            updateProductStmt,
            productsForSectieStmt,
            exportProductsStmt,
            updateToPrintStmt,
            toggleToPrintStmt,
            insertProductAttributeStmt,
            deleteProductAttributesStmt,
            allAttributesStmt,
            attributeByLabelStmt,
            attributesForProductStmt,
            deleteAllProductsStmt,
            maxCodStmt,
            deleteSubcategoriesStmt,
            deleteCategoriesStmt,
            parentSubcategoriesStmt,
            insertPictureStmt,
            deletePictureStmt,
            picturesByProductStmt;


    //Constructor
    public CategoriesImpl(Connection conn) throws SQLException {
        // The field must be set before buildPreparedStatements runs because every statement is
        // prepared on it; if any statement fails to prepare, the SQLException escapes and no
        // instance is returned.
        connection = conn;
        buildPreparedStatements();
    }

    public Connection getConnection() {
        return connection;
    }

    //Action methods
    @Override
    public void buildPreparedStatements() throws SQLException {

        // Nothing is executed here, only prepared for later binding; this first query returns the
        // distinct parents recorded for one child subcategory in the hierarchy table.
        parentSubcategoriesStmt = connection.prepareStatement("select distinct id_parent from subcategories_ierarchy where id_child = ?");

        // Used as a pair by updateProductPicture, which deletes a product's picture links and then
        // inserts one new link.
        insertPictureStmt = connection.prepareStatement("insert into product_picture (id_file, id_product) values ( ?,?)");
        deletePictureStmt = connection.prepareStatement("delete from product_picture where id_product = ?");
        // Selects every column, but getPictureForProduct reads only id_file from the first row.
        picturesByProductStmt = connection.prepareStatement("select * from product_picture where id_product = ?");

        insertProductAttributeStmt = connection.prepareStatement("insert into mapping_product_attribute (id_product,id_attribute, value) values (?,?, ?)");

        // Removes every attribute mapping of one product at once, not a single attribute.
        deleteProductAttributesStmt = connection.prepareStatement("delete from mapping_product_attribute where id_product = ?");

        // Both attribute lookups alias their columns to export_key and id_attribute so
        // mapAttribute can read them by those names; neither selects a value column.
        allAttributesStmt = connection.prepareStatement("select product_attribute.label as label, product_attribute.export_field "
                + "as export_key, product_attribute.id as id_attribute from product_attribute");
        attributeByLabelStmt = connection.prepareStatement("select product_attribute.label as label, product_attribute.export_field "
                + "as export_key, product_attribute.id as id_attribute from product_attribute where label = ?");
        // The inner join returns only attributes that have a mapping row for the product, and
        // coalesce turns a NULL value into an empty string.
        attributesForProductStmt = connection.prepareStatement("select coalesce(mapping_product_attribute.value, '') as value, "
                + "product_attribute.label as label, product_attribute.export_field "
                + "as export_key, product_attribute.id as id_attribute from product_attribute "
                + "inner join mapping_product_attribute on product_attribute.id = mapping_product_attribute.id_attribute "
                + "where id_product = ?");

        // The subquery finds the product's id_subcategory and reads that subcategory's pret_kg
        // flag; an unknown product yields no row at all.
        productKgStmt = connection.prepareStatement("select pret_kg from subcategories where id = ( select id_subcategory from products where id = ? )");

        // Deletes every product row whatever its status, with no where clause.
        deleteAllProductsStmt = connection.prepareStatement("delete from products");

        // On an empty products table max still returns one row, holding NULL.
        maxCodStmt = connection.prepareStatement("select max(cod) from products");

        //SubCategories
        allSubcategoriesStmt = connection.prepareStatement("select * from subcategories where status = 1");
        subcategoryByIdStmt = connection.prepareStatement("select * from subcategories where id = ?");
        subcategoryByCodStmt = connection.prepareStatement("select * from subcategories where cod = ?");
        subcategoryByLabelStmt = connection.prepareStatement("select * from subcategories where label = ?");
        // The id is bound twice: a real id must match id_category, while -1 makes the second test
        // true so every active subcategory is returned.
        subcategoriesForCategoryStmt = connection.prepareStatement("select * from subcategories where (id_category = ? OR ? = -1) and status = 1");
        // Status is the literal 1, and nr_ordine and cod are not supplied here; they are written
        // later by setOrdine and setCod.
        insertSubcategoryStmt = connection.prepareStatement("insert into subcategories ( id_category, label, color, status, cod_departament, "
                + "id_tva, pret_kg, comision ) values ( ? , ?, ?, 1 , ?, ?, ?, ? )");
        updateSubcategoryOrderStmt = connection.prepareStatement("update subcategories set nr_ordine = ? where id = ?");
        updateSubcategoryCodStmt = connection.prepareStatement("update subcategories set cod = ? where id = ?");
        updateCategoryCodStmt = connection.prepareStatement("update categories set cod = ? where id = ?");
        // Deactivation writes status 2, which the status = 1 filters in the list queries then
        // hide, while lookups by id, cod or label still find the row.
        deactivateSubcategoryStmt = connection.prepareStatement("update subcategories set status = 2 where id = ?");
        updateSubcategoryStmt = connection.prepareStatement("update subcategories "
                + "set label=?, "
                + "nr_ordine = ?, "
                + "id_category = ?, "
                + "color = ?, "
                + "cod_departament = ?, "
                + "id_tva = ?, "
                + "pret_kg = ?, "
                + "comision = ? "
                + "where id= ? ");

        //Categories
        categoryByIdStmt = connection.prepareStatement("select * from categories where id = ?");
        categoryByCodStmt = connection.prepareStatement("select * from categories where cod = ?");
        // The columns are aliased to exactly the names mapSectie reads, so the joined result can
        // reuse that mapper.
        categoryBySubcategoryIdStmt = connection.prepareStatement("select categories.id as id, categories.label as label, categories.cod as cod, categories.analitic as analitic, categories.analitic_tva as analitic_tva "
                + "from categories "
                + "inner join subcategories on categories.id = subcategories.id_category "
                + "where subcategories.id = ?");
        categoryByLabelStmt = connection.prepareStatement("select * from categories where label = ?");
        allCategoriesStmt = connection.prepareStatement("select * from categories where status = 1");
        insertCategoryStmt = connection.prepareStatement("insert into categories (label, analitic, analitic_tva, status) values ( ?, ?, ?, 1 )");
        updateCategoryStmt = connection.prepareStatement("update categories set label = ?, analitic = ?, analitic_tva = ? where id = ?");
        deleteSubcategoriesStmt = connection.prepareStatement("delete from subcategories");
        deleteCategoriesStmt = connection.prepareStatement("delete from categories");

        //Products

        productByIdStmt = connection.prepareStatement("select * from products where id = ?");
        productByCodStmt = connection.prepareStatement("select * from products where products.cod = ? and products.status = 1");
        productByCodBareStmt = connection.prepareStatement("select * from products where cod_bare = ? and products.status = 1");
        productByCodBarePartialStmt = connection.prepareStatement("select * from products where cod_bare like ? and products.status = 1");
        // Status is bound twice: a concrete status must match exactly, while -1 matches products
        // of any status.
        productByNameStmt = connection.prepareStatement("select * from products where products.label = ? and ((products.status = ?) OR ( ? = -1))");
        allProductsStmt = connection.prepareStatement("select * from products where products.status = 1");
        // Keeps only active products not flagged for internal use, sorted by label.
        productsForCategoryStmt
                = connection.prepareStatement("select * from products "
                + "where id_subcategory = ? "
                + "and uz_intern = 0 "
                + "and status = 1 "
                + "order by label");
        // Eleven columns but ten placeholders: status is the literal 1, so every new product
        // starts active.
        insertProductStmt = connection.prepareStatement("insert into products  "
                + "(label, short_label, sectie_label, liber1, liber2, "
                + "id_subcategory, cod, cod_bare, status, uz_intern, export_cantar ) "
                + " values ( ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ? )");
        deactivateProductStmt = connection.prepareStatement("update products set status = 2 where id = ?");
        updateProductStmt = connection.prepareStatement("update products "
                + "set label = ?, short_label = ?, sectie_label = ?, "
                + "liber1 = ?, liber2 = ?, "
                + "id_subcategory = ?, cod = ?, cod_bare = ?, "
                + "uz_intern = ?, export_cantar = ? "
                + "where id = ?");
        // Reaches products through their subcategory, keeping active, non-internal products whose
        // subcategory has the given id_category; products.status is qualified because
        // subcategories also has a status column.
        productsForSectieStmt = connection.prepareStatement("select * from products "
                + "inner join subcategories on products.id_subcategory = subcategories.id "
                + "where id_category = ? "
                + "and uz_intern = 0 "
                + "and products.status = 1 "
                + "order by products.label");

        exportProductsStmt = connection.prepareStatement("select * from products where status = 1 and export_cantar = 1");
        // The id is bound twice so -1 sets the flag on every product; a concrete id touches only
        // that row.
        updateToPrintStmt = connection.prepareStatement("update products set to_print = ? where ( id = ? or ? = -1 )");
        // Flips the flag: rows holding 1 become 0 and any other value, NULL included, becomes 1.
        toggleToPrintStmt = connection.prepareStatement("update products set to_print = ( case when to_print = 1 then 0 else 1 end ) where ( id = ? or ? = -1 )");

    }

    /**
     * Collects the Integer ids of every distinct parent of the given subcategory; the vector is
     * empty when none are recorded.
     */
    public Vector getParentSubcategoriesForSubcategory(int subcategory) throws SQLException {
        Vector ret = new Vector();
        parentSubcategoriesStmt.setInt(1, subcategory);
        ResultSet rs = parentSubcategoriesStmt.executeQuery();
        while (rs.next()) {
            ret.add(rs.getInt(1));
        }
        rs.close();
        return ret;
    }

    /**
     * Example: updateToPrint(true, 7) sets to_print to 1 on product 7 only, while
     * updateToPrint(false, -1) clears it on every product.
     */
    public void updateToPrint(boolean toPrint, int idProdus) throws SQLException {
        updateToPrintStmt.setInt(1, toPrint ? 1 : 0);
        updateToPrintStmt.setInt(2, idProdus);
        updateToPrintStmt.setInt(3, idProdus);
        updateToPrintStmt.execute();
    }

    /**
     * Uses the same -1 rule as updateToPrint, so toggleToPrint(-1) flips the flag on all products.
     */
    public void toggleToPrint(int idProdus) throws SQLException {
        toggleToPrintStmt.setInt(1, idProdus);
        toggleToPrintStmt.setInt(2, idProdus);
        toggleToPrintStmt.execute();
    }

    /**
     * Inserts a new mapping row on each call without looking for an existing one; to replace a
     * product's attributes, clear them with deleteAttributesFromProduct before adding.
     */
    public void addAttributeToProduct(int idProdus, int idAttribute, String value) throws SQLException {
        insertProductAttributeStmt.setInt(1, idProdus);
        insertProductAttributeStmt.setInt(2, idAttribute);
        insertProductAttributeStmt.setString(3, value);
        insertProductAttributeStmt.execute();
    }

    public void deleteAttributesFromProduct(int idProdus) throws SQLException {
        deleteProductAttributesStmt.setInt(1, idProdus);
        deleteProductAttributesStmt.execute();
    }

    /**
     * Shared by the two attribute queries that have no value column, which is why the value is set
     * to an empty string.
     */
    private static ProductAttribute mapAttribute(ResultSet rs) throws SQLException {
        ProductAttribute pa = new ProductAttribute();
        pa.setCodExtern(rs.getString("export_key"));
        pa.setIdAttribute(rs.getInt("id_attribute"));
        pa.setLabel(rs.getString("label"));
        pa.setValue("");
        return pa;
    }

    public Vector getAllAttributes() throws SQLException {
        Vector list = new Vector();
        ResultSet rs = allAttributesStmt.executeQuery();
        while (rs.next()) {
            list.add(mapAttribute(rs));
        }
        rs.close();
        return list;
    }

    /**
     * The loop reads every match and keeps the last one, so with duplicate labels the last row
     * read wins; null when no label matches.
     */
    public ProductAttribute getAttributeByName(String name) throws SQLException {
        ProductAttribute ret = null;
        attributeByLabelStmt.setString(1, name);
        ResultSet rs = attributeByLabelStmt.executeQuery();
        while (rs.next()) {
            ret = mapAttribute(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * Maps the value as well, and because of coalesce in the query it is an empty string rather
     * than null when unset.
     */
    public Vector getAttributesForProduct(int id) throws SQLException {
        Vector list = new Vector();
        attributesForProductStmt.setInt(1, id);
        ResultSet rs = attributesForProductStmt.executeQuery();
        while (rs.next()) {
            ProductAttribute pa = new ProductAttribute();
            pa.setCodExtern(rs.getString("export_key"));
            pa.setIdAttribute(rs.getInt("id_attribute"));
            pa.setLabel(rs.getString("label"));
            pa.setValue(rs.getString("value"));
            list.add(pa);
        }
        rs.close();
        return list;
    }

    /**
     * True only when the subcategory's pret_kg is exactly 1; a missing product or subcategory
     * gives no row, and a NULL flag reads as 0, so both yield false.
     */
    public boolean isProductLaKg(int idProdus) throws SQLException {
        boolean flag = false;
        productKgStmt.setInt(1, idProdus);
        ResultSet rs = productKgStmt.executeQuery();
        if (rs.next()) {
            flag = (rs.getInt(1) == 1);
        }
        rs.close();
        return flag;
    }

    /**
     * idCategorie is bound to the id_subcategory column, and both booleans are stored as 1 or 0 in
     * the same order as the placeholders.
     */
    public void addProdus(String name, String nume_casa, String nume_sectie, String libere1, String libere2, int cod, String cod_bare, int idCategorie, boolean uzIntern, boolean exportCantar) throws SQLException {
        insertProductStmt.setString(1, name);
        insertProductStmt.setString(2, nume_casa);
        insertProductStmt.setString(3, nume_sectie);
        insertProductStmt.setString(4, libere1);
        insertProductStmt.setString(5, libere2);
        insertProductStmt.setInt(6, idCategorie);
        insertProductStmt.setInt(7, cod);
        insertProductStmt.setString(8, cod_bare);
        insertProductStmt.setInt(9, uzIntern ? 1 : 0);
        insertProductStmt.setInt(10, exportCantar ? 1 : 0);
        insertProductStmt.execute();
    }

    /**
     * Removes every subcategory and category row, subcategories first so that none is left
     * pointing at a removed category through id_category; products are left untouched, see
     * deleteAllProducts.
     */
    public void deleteAll() throws SQLException {
        deleteSubcategoriesStmt.execute();
        deleteCategoriesStmt.execute();
    }

    /**
     * Example: with codes 3, 9 and 5 it returns 9; on an empty table the single NULL row reads as
     * 0, and -1 comes back only if the query returns no row.
     */
    public final int getLastCode() throws SQLException {
        ResultSet rs = maxCodStmt.executeQuery();
        int ret = -1;
        if (rs.next()) {
            ret = rs.getInt(1);
        }
        rs.close();
        return ret;
    }

    /**
     * Stores a new active category row; its cod is not supplied here and is set afterwards through
     * setCodForSectie.
     */
    public void addSectie(String label, String analitic, String analitic_tva) throws SQLException {
        insertCategoryStmt.setString(1, label);
        insertCategoryStmt.setString(2, analitic);
        insertCategoryStmt.setString(3, analitic_tva);
        insertCategoryStmt.executeUpdate();
    }

    /**
     * Writes cod on the categories table, the Sectie level, unlike setCod which writes
     * subcategories.
     */
    public void setCodForSectie(int id, int code) throws SQLException {
        updateCategoryCodStmt.setInt(1, code);
        updateCategoryCodStmt.setInt(2, id);
        updateCategoryCodStmt.execute();
    }

    /**
     * Lists only active categories, in whatever order the database returns since the query has no
     * order by.
     */
    public Vector getSectii() throws SQLException {
        Vector ret = new Vector();
        ResultSet rs = allCategoriesStmt.executeQuery();
        while (rs.next()) {
            ret.add(mapSectie(rs));
        }
        rs.close();
        return ret;
    }

    /**
     * Reads five columns by name, so any query whose rows come here must expose id, label, cod,
     * analitic and analitic_tva.
     */
    private static Sectie mapSectie(ResultSet rs) throws SQLException {
        return new Sectie(rs.getInt("id"), rs.getString("label"), rs.getInt("cod"),
                rs.getString("analitic"), rs.getString("analitic_tva"));
    }

    /**
     * Returns the first matching row or null, and inactive categories are included because the
     * query has no status filter.
     */
    public Sectie getSectieByCod(int cod) throws SQLException {
        categoryByCodStmt.setInt(1, cod);
        ResultSet rs = categoryByCodStmt.executeQuery();
        Sectie ret = null;
        if (rs.next()) {
            ret = mapSectie(rs);
        }
        rs.close();
        return ret;
    }

    public Sectie getSectieById(int id) throws SQLException {
        categoryByIdStmt.setInt(1, id);
        ResultSet rs = categoryByIdStmt.executeQuery();
        Sectie ret = null;
        if (rs.next()) {
            ret = mapSectie(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * The id is a subcategory id, that is a Categorie id; the join returns the category that
     * subcategory belongs to, or null when the subcategory does not exist.
     */
    public Sectie getSectieByCategoryId(int id) throws SQLException {
        Sectie ret = null;
        categoryBySubcategoryIdStmt.setInt(1, id);
        ResultSet rs = categoryBySubcategoryIdStmt.executeQuery();
        if (rs.next()) {
            ret = mapSectie(rs);
        }
        rs.close();
        return ret;
    }

    public Sectie getSectieByName(String name) throws SQLException {
        categoryByLabelStmt.setString(1, name);
        ResultSet rs = categoryByLabelStmt.executeQuery();
        Sectie ret = null;
        if (rs.next()) {
            ret = mapSectie(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * The id is passed to both placeholders to support the wildcard: getCategorii(-1) lists every
     * active subcategory, getCategorii(4) only those whose id_category is 4.
     */
    public Vector getCategorii(int categorie) throws SQLException {
        Vector list = new Vector();
        subcategoriesForCategoryStmt.setInt(1, categorie);
        subcategoriesForCategoryStmt.setInt(2, categorie);
        ResultSet rs = subcategoriesForCategoryStmt.executeQuery();
        while (rs.next()) {
            list.add(mapCategorie(rs));
        }
        rs.close();
        return list;
    }

    /**
     * id_category becomes the section id, pret_kg turns true only when exactly 1, and the color is
     * set after construction because the constructor takes no color.
     */
    private static Categorie mapCategorie(ResultSet rs) throws SQLException {
        int id = rs.getInt("id");
        int indentif = rs.getInt("id_category");
        int color = rs.getInt("color");
        String name = rs.getString("label");
        int idTva = rs.getInt("id_tva");
        int nr_ordine = rs.getInt("nr_ordine");
        int cod = rs.getInt("cod");
        String codDepartament = rs.getString("cod_departament");
        float comision = rs.getFloat("comision");
        int pret_kg = rs.getInt("pret_kg");

        Categorie ret = new Categorie(id, indentif, name, nr_ordine, cod, codDepartament, idTva, pret_kg == 1, comision);
        ret.setColor(color);
        return ret;
    }

    public Vector getAllSubcategories() throws SQLException {
        Vector list = new Vector();
        ResultSet rs = allSubcategoriesStmt.executeQuery();
        while (rs.next()) {
            list.add(mapCategorie(rs));
        }
        rs.close();
        return list;
    }

    /**
     * Lookups by id, cod and label ignore status, so deactivated subcategories are still returned;
     * null when no row matches.
     */
    public Categorie getCategoryById(int id) throws SQLException {
        subcategoryByIdStmt.setInt(1, id);
        ResultSet rs = subcategoryByIdStmt.executeQuery();
        Categorie ret = null;
        if (rs.next()) {
            ret = mapCategorie(rs);
        }
        rs.close();
        return ret;
    }

    public Categorie getCategoryByCod(int cod) throws SQLException {
        subcategoryByCodStmt.setInt(1, cod);
        ResultSet rs = subcategoryByCodStmt.executeQuery();
        Categorie ret = null;
        if (rs.next()) {
            ret = mapCategorie(rs);
        }
        rs.close();
        return ret;
    }

    public Categorie getCategoryByName(String name) throws SQLException {
        subcategoryByLabelStmt.setString(1, name);
        ResultSet rs = subcategoryByLabelStmt.executeQuery();
        Categorie ret = null;
        if (rs.next()) {
            ret = mapCategorie(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * The section id from getSectie goes into id_category and the per-kilo flag is stored as 1 or
     * 0; nr_ordine and cod stay unset until setOrdine and setCod.
     */
    public void addCategory(Categorie categorie) throws SQLException {
        insertSubcategoryStmt.setInt(1, categorie.getSectie());
        insertSubcategoryStmt.setString(2, categorie.getName());
        insertSubcategoryStmt.setInt(3, categorie.getColorAsInt());
        insertSubcategoryStmt.setString(4, categorie.getCodDepartament());
        insertSubcategoryStmt.setInt(5, categorie.getIdTva());
        insertSubcategoryStmt.setInt(6, categorie.isPretKg() ? 1 : 0);
        insertSubcategoryStmt.setFloat(7, categorie.getComision());
        insertSubcategoryStmt.execute();
    }

    public void setOrdine(int id, int ordine) throws SQLException {
        updateSubcategoryOrderStmt.setInt(1, ordine);
        updateSubcategoryOrderStmt.setInt(2, id);
        updateSubcategoryOrderStmt.execute();
    }

    public void setCod(int id, int cod) throws SQLException {
        updateSubcategoryCodStmt.setInt(1, cod);
        updateSubcategoryCodStmt.setInt(2, id);
        updateSubcategoryCodStmt.execute();
    }

    /**
     * Unlike the insert this writes nr_ordine too, but never cod, which only setCod changes; the
     * id is bound last to match the where clause.
     */
    public void updateCategory(Categorie categorie) throws SQLException {
        updateSubcategoryStmt.setString(1, categorie.getName());
        updateSubcategoryStmt.setInt(2, categorie.getNrOrdine());
        updateSubcategoryStmt.setInt(3, categorie.getSectie());
        updateSubcategoryStmt.setInt(4, categorie.getColorAsInt());
        updateSubcategoryStmt.setString(5, categorie.getCodDepartament());
        updateSubcategoryStmt.setInt(6, categorie.getIdTva());
        updateSubcategoryStmt.setInt(7, categorie.isPretKg() ? 1 : 0);
        updateSubcategoryStmt.setFloat(8, categorie.getComision());
        updateSubcategoryStmt.setInt(9, categorie.getId());
        updateSubcategoryStmt.execute();
    }

    /**
     * Rewrites label and both analitic fields; cod is not touched and changes only through
     * setCodForSectie.
     */
    public void updateSectie(Sectie sectie) throws SQLException {
        updateCategoryStmt.setString(1, sectie.getName());
        updateCategoryStmt.setString(2, sectie.getAnalitic());
        updateCategoryStmt.setString(3, sectie.getAnaliticTva());
        updateCategoryStmt.setInt(4, sectie.getId());
        updateCategoryStmt.execute();
    }

    /**
     * A soft delete setting status 2; products that still reference this subcategory are left as
     * they are.
     */
    public void deleteCategory(Categorie categorie) throws SQLException {
        deactivateSubcategoryStmt.setInt(1, categorie.getId());
        deactivateSubcategoryStmt.execute();
    }

    /**
     * Builds a Product from any row that exposes the products columns by name, and never returns
     * null.
     */
    private static Product mapProduct(ResultSet rs) throws SQLException {
        Product product = new Product();
        int idSubcategorie = rs.getInt("id_subcategory");
        int cod = rs.getInt("cod");
        int id = rs.getInt("id");
        product.setCodBare(rs.getString("cod_bare"));
        product.setIdCategorie(idSubcategorie);
        product.setCod(cod);
        product.setId(id);
        product.setUzIntern(rs.getInt("uz_intern") == 1);
        product.setExportCantar(rs.getInt("export_cantar") == 1);
        product.setName(rs.getString("label"));
        product.setNumeCasa(rs.getString("short_label"));
        product.setNumeSectie(rs.getString("sectie_label"));
        product.setLiber1(rs.getString("liber1"));
        product.setLiber2(rs.getString("liber2"));
        return product;
    }

    public Product getProductById(int id) throws SQLException {
        Product ret = null;
        productByIdStmt.setInt(1, id);
        ResultSet rs = productByIdStmt.executeQuery();
        if (rs.next()) {
            ret = mapProduct(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * With ziIntern -1 every active product is returned; any other value drops products flagged
     * uz_intern, so getAllProducts(0) skips internal-use items.
     */
    public Vector getAllProducts(int ziIntern) throws SQLException {
        Vector list = new Vector();
        ResultSet rs = allProductsStmt.executeQuery();
        while (rs.next()) {
            Product p = mapProduct(rs);
            if (p != null) {
                if (ziIntern == -1) {
                    list.add(p);
                } else if (!p.isUzIntern()) {
                    list.add(p);
                }
            }
        }
        rs.close();
        return list;
    }

    /**
     * Returns every active product flagged export_cantar = 1, in database order.
     */
    public Vector getAllProduseCantar() throws SQLException {
        Vector ret = new Vector();
        ResultSet rs = exportProductsStmt.executeQuery();
        while (rs.next()) {
            ret.add(mapProduct(rs));
        }
        rs.close();
        return ret;
    }

    /**
     * Only active products match, and the first row is returned or null.
     */
    public Product getProductByCod(int cod) throws SQLException {
        Product ret = null;
        productByCodStmt.setInt(1, cod);
        ResultSet rs = productByCodStmt.executeQuery();
        if (rs.next()) {
            ret = mapProduct(rs);
        }
        rs.close();
        return ret;

    }

    /**
     * Exact barcode match among active products only; the first row found is returned.
     */
    public Product getProductByCodBare(String cod_bare) throws SQLException {
        Product ret = null;
        productByCodBareStmt.setString(1, cod_bare);
        ResultSet rs = productByCodBareStmt.executeQuery();
        if (rs.next()) {
            ret = mapProduct(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * Appending % turns the lookup into a prefix match: 594 finds any active product whose barcode
     * starts with 594, and only the first row returned is used.
     */
    public Product getProductByCodBarePartially(String cod_bare) throws SQLException {
        Product ret = null;
        productByCodBarePartialStmt.setString(1, cod_bare + "%");
        ResultSet rs = productByCodBarePartialStmt.executeQuery();
        if (rs.next()) {
            ret = mapProduct(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * getProductByName("x", -1) returns the first product labelled x whatever its status, while a
     * status of 1 finds only an active one.
     */
    public Product getProductByName(String name, int status) throws SQLException {
        Product ret = null;
        productByNameStmt.setString(1, name);
        productByNameStmt.setInt(2, status);
        productByNameStmt.setInt(3, status);
        ResultSet rs = productByNameStmt.executeQuery();
        if (rs.next()) {
            ret = mapProduct(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * Takes a subcategory id and returns its active, non-internal products sorted by label.
     */
    public Vector getProductsForCategorie(int idSubcategory) throws SQLException {
        Vector ret = new Vector();
        productsForCategoryStmt.setInt(1, idSubcategory);
        ResultSet rs = productsForCategoryStmt.executeQuery();
        while (rs.next()) {
            ret.add(mapProduct(rs));
        }
        rs.close();
        return ret;
    }

    /**
     * Takes a category id and returns the products of all its subcategories, with the same active
     * and non-internal filters.
     */
    public Vector getProductsForSectie(int idSectie) throws SQLException {
        Vector ret = new Vector();
        productsForSectieStmt.setInt(1, idSectie);
        ResultSet rs = productsForSectieStmt.executeQuery();
        while (rs.next()) {
            ret.add(mapProduct(rs));
        }
        rs.close();
        return ret;
    }

    /**
     * Binds fields in the same order as addProdus, with the id last for the where clause; status
     * is not changed here.
     */
    public void updateProduct(Product p) throws SQLException {
        updateProductStmt.setString(1, p.getName());
        updateProductStmt.setString(2, p.getNumeCasa());
        updateProductStmt.setString(3, p.getNumeSectie());
        updateProductStmt.setString(4, p.getLiber1());
        updateProductStmt.setString(5, p.getLiber2());
        updateProductStmt.setInt(6, p.getIdCategorie());
        updateProductStmt.setInt(7, p.getCod());
        updateProductStmt.setString(8, p.getCodBare());
        updateProductStmt.setInt(9, p.isUzIntern() ? 1 : 0);
        updateProductStmt.setInt(10, p.isExportCantar() ? 1 : 0);
        updateProductStmt.setInt(11, p.getId());
        updateProductStmt.execute();
    }

    /**
     * A soft delete: getProductById still finds the product because it has no status filter, while
     * getProductByCod and the list queries no longer do.
     */
    public void deleteProduct(Product product) throws SQLException {
        deactivateProductStmt.setInt(1, product.getId());
        deactivateProductStmt.execute();
    }

    /**
     * Removes every product row, inactive ones included; attribute mappings and picture links are
     * not touched by this statement.
     */
    public void deleteAllProducts() throws SQLException {
        deleteAllProductsStmt.execute();
    }

    /**
     * Returns the id_file of the first picture row for the product, or -1 when it has none.
     */
    public int getPictureForProduct(int id) throws SQLException {
        int ret = -1;
        picturesByProductStmt.setInt(1, id);
        ResultSet rs = picturesByProductStmt.executeQuery();
        if (rs.next()) {
            ret = rs.getInt("id_file");
        }
        rs.close();
        return ret;
    }

    /**
     * Deleting before inserting leaves at most one link row per product; if the insert fails after
     * the delete, the old link is already gone unless the connection wraps both in a transaction.
     */
    public void updateProductPicture(int idProdus, int idPicture) throws SQLException {
        deletePictureStmt.setInt(1, idProdus);
        deletePictureStmt.execute();
        insertPictureStmt.setInt(1, idPicture);
        insertPictureStmt.setInt(2, idProdus);
        insertPictureStmt.execute();
    }

}
