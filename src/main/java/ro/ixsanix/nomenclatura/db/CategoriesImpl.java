/*
 * Keeps one JDBC connection and a fixed set of prepared statements for the nomenclature tables:
 * sections (table categories), categories (table subcategories), products, their bar codes,
 * attributes, pictures, related products and print flags. The constructor prepares every statement
 * once through buildPreparedStatements. Each public method then binds its parameters and executes,
 * and read methods map rows into Sectie, Categorie, Product or ProductAttribute objects through
 * the private row-mapping helpers. The statements are fields shared by all calls on one instance,
 * so calls on the same instance must not overlap, or one call's bound parameters replace
 * another's. Removing a single category or product is a soft delete that sets status to 2, and
 * most list queries keep only rows with status 1.
 */
package ro.ixsanix.nomenclatura.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductAttribute;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Data access object in which Java names and table names are shifted: Sectie objects are rows of
 * the categories table and Categorie objects are rows of the subcategories table. Methods named
 * with Sectie therefore touch categories, and methods named with Category or Categorie touch
 * subcategories.
 */
public class CategoriesImpl implements DaoInterface
{

    /**
     * The connection every statement is prepared on. getIdValutaFromCategorie also runs an ad-hoc
     * query on it. Nothing in this class closes it.
     */
    private Connection connection;
    private PreparedStatement selectSubcategoryById;
    private PreparedStatement selectSubcategoryByCod;
    private PreparedStatement selectSubcategoryByName;
    private PreparedStatement selectAllSubcategories;
    private PreparedStatement selectSubcategoriesByCategoryId;
    private PreparedStatement selectCategoryById;
    private PreparedStatement selectCategoryByCod;
    private PreparedStatement selectCategoryBySubcategoryId;
    private PreparedStatement selectCategoryByName;
    private PreparedStatement selectAllCategories;
    private PreparedStatement addCategory;
    private PreparedStatement addSubcategory;
    /**
     * Soft delete: moves the subcategory to status 2, so the status = 1 queries stop listing it
     * while lookups by id, cod or label still find it.
     */
    private PreparedStatement deleteSubcategory;
    private PreparedStatement updateSubcategory;
    private PreparedStatement updateCategory;
    private PreparedStatement setNrOrdineForSubcategory;
    private PreparedStatement setCodForSubcategory;
    private PreparedStatement setCodForCategory;
    /**
     * Returns the maximum cod over every product row, whatever its status.
     */
    private PreparedStatement getLastCode;
    private PreparedStatement deleteAllSubcategories;
    private PreparedStatement deleteAllCategories;
    private PreparedStatement getProductById;
    private PreparedStatement selectAllProducts;
    private PreparedStatement selectProductsBySectieId;
    private PreparedStatement selectProductsByCategorieId;
    private PreparedStatement updateProduct;
    private PreparedStatement addProduct;
    private PreparedStatement selectProductByCod;
    private PreparedStatement selectProductByCodBare;
    private PreparedStatement selectProductByCodSync;
    private PreparedStatement deleteAllProducts;
    private PreparedStatement selectAllSecondaryBarCodes;
    private PreparedStatement addBarcodeForProduct;
    /**
     * Writes products.cod_bare only while it is still null, so the first bar code added to a
     * product becomes its main one and later ones leave it alone.
     */
    private PreparedStatement setCodBareIfEmpty;
    private PreparedStatement deleteBarcodeFromProduct;
    private PreparedStatement deleteAllBarcodesFromProduct;
    private PreparedStatement selectAllProductsBarcodes;
    private PreparedStatement selectProductByNameAndPrice;
    private PreparedStatement updateSubcategoryNew;
    private PreparedStatement setValutaForSubcategory;
    private PreparedStatement getIdCategoryForIdProduct;
    /**
     * Soft delete of a product: sets status to 2, which hides it from every product query that
     * filters on status = 1.
     */
    private PreparedStatement deleteProduct;
    private PreparedStatement selectProductByName;
    private PreparedStatement getProduseCantar;
    private PreparedStatement isProductLaKg;
    private PreparedStatement selectProductByPartialCodBare;
    private PreparedStatement getAttributesForProduct;
    private PreparedStatement addAttributesForProduct;
    private PreparedStatement deleteAttributesForProduct;
    private PreparedStatement getAllAttributes;
    private PreparedStatement getProductAttributeByName;
    private PreparedStatement getPictureForProduct;
    private PreparedStatement setPictureForProduct;
    private PreparedStatement deletePictureForProduct;
    private PreparedStatement updateToPrintForProduct;
    private PreparedStatement toggleToPrintForProduct;
    private PreparedStatement getParentCategories;
    private PreparedStatement getProduseRelated;
    private PreparedStatement addProduseRelated;
    private PreparedStatement deleteProduseRelated;

    /**
     * Prepares all statements at construction. An SQLException thrown while preparing any one of
     * them propagates out of the constructor, so a half-built instance is never handed back.
     */
    public CategoriesImpl(Connection conn) throws SQLException
    {
        connection = conn;
        buildPreparedStatements();
    }

    /**
     * Gives callers the same connection the statements were prepared on. Closing it also closes
     * every prepared statement held here, which makes the instance unusable.
     */
    public Connection getConnection()
    {
        return connection;
    }

    /**
     * Creates every statement on the current connection and overwrites the fields. Calling it
     * again after the connection changes rebinds the whole object to the new connection.
     */
    @Override
    public void buildPreparedStatements() throws SQLException
    {
        // Related products are stored one way, as parent to child rows. A lookup by parent does
        // not see rows where the product is only the child.
        getProduseRelated = connection.prepareStatement ("select * from produse_related where id_parent = ?");
        addProduseRelated = connection.prepareStatement ("insert into produse_related (id_parent, id_child) values (?,?)");
        deleteProduseRelated = connection.prepareStatement ("delete from produse_related where id_parent = ? and id_child = ?");
        getParentCategories = connection.prepareStatement ("select distinct id_parent from subcategories_ierarchy where id_child = ?");
        setPictureForProduct = connection.prepareStatement ( "insert into product_picture (id_file, id_product) values ( ?,?)");
        deletePictureForProduct = connection.prepareStatement ( "delete from product_picture where id_product = ?");
        getPictureForProduct = connection.prepareStatement ("select * from product_picture where id_product = ?" );
        addAttributesForProduct = connection.prepareStatement ("insert into mapping_product_attribute (id_product,id_attribute, value) values (?,?, ?)");
        deleteAttributesForProduct = connection.prepareStatement ("delete from mapping_product_attribute where id_product = ?");
        // Catalogue queries alias their columns as label, export_key and id_attribute, which are
        // the names getProductAttributeFromResultSet reads.
        getAllAttributes = connection.prepareStatement ("select product_attribute.label as label, product_attribute.export_field as export_key, product_attribute.id as id_attribute from product_attribute");
        getProductAttributeByName = connection.prepareStatement ("select product_attribute.label as label, product_attribute.export_field as export_key, product_attribute.id as id_attribute from product_attribute where label = ?");
        // The inner join lists only attributes that have a mapping row for the product, and
        // coalesce turns a null stored value into an empty string.
        getAttributesForProduct = connection.prepareStatement ("select coalesce(mapping_product_attribute.value, '') as value, product_attribute.label as label, product_attribute.export_field as export_key, product_attribute.id as id_attribute from product_attribute inner join mapping_product_attribute on product_attribute.id = mapping_product_attribute.id_attribute where id_product = ?");
        // Reads pret_kg of the product's subcategory through a subquery on
        // products.id_subcategory. An unknown product id yields no row.
        isProductLaKg = connection.prepareStatement ( "select pret_kg from subcategories where id = ( select id_subcategory from products where id = ? )");
        deleteAllProducts = connection.prepareStatement ( "delete from products" );
        // max(cod) over an empty table yields a single row holding SQL NULL.
        getLastCode = connection.prepareStatement ("select max(cod) from products");
        //subcategories statements
        selectAllSubcategories = connection.prepareStatement ("select * from subcategories where status = 1");
        selectSubcategoryById = connection.prepareStatement ( "select * from subcategories where id = ?");
        selectSubcategoryByCod = connection.prepareStatement ( "select * from subcategories where cod = ?");
        selectSubcategoryByName = connection.prepareStatement ( "select * from subcategories where label = ?");
        // The category id is bound to both placeholders. Passing -1 makes the second test true and
        // drops the category filter; only status = 1 remains.
        selectSubcategoriesByCategoryId = connection.prepareStatement ( "select * from subcategories where (id_category = ? OR ? = -1) and status = 1" );
        // New subcategories are inserted with status 1 as a literal. nr_ordine, cod and id_valuta
        // are not part of the insert.
        addSubcategory = connection.prepareStatement ( "insert into subcategories ( id_category, label, color, status, cod_departament, id_tva, pret_kg, comision ) values ( ? , ?, ?, 1 , ?, ?, ?, ? )");
        setNrOrdineForSubcategory = connection.prepareStatement ( "update subcategories set nr_ordine = ? where id = ?");
        setCodForSubcategory = connection.prepareStatement ( "update subcategories set cod = ? where id = ?");
        setCodForCategory = connection.prepareStatement ( "update categories set cod = ? where id = ?");
        // The deletion statement for subcategories is an update to status 2; no row is removed.
        deleteSubcategory = connection.prepareStatement ( "update subcategories set status = 2 where id = ?");
        updateSubcategory = connection.prepareStatement ("update subcategories set label=?, nr_ordine = ?, id_category = ?, color = ?, cod_departament = ?, id_tva = ?, pret_kg = ?, comision = ? where id= ? ");
        //categories staements
        selectCategoryById = connection.prepareStatement ( "select * from categories where id = ?");
        selectCategoryByCod = connection.prepareStatement ( "select * from categories where cod = ?");
        // Columns are aliased to the plain names id, label, cod, analitic and analitic_tva so the
        // joined row can go through getCategoryFromResultSet. The id bound here is a subcategory
        // id.
        selectCategoryBySubcategoryId = connection.prepareStatement ( "select categories.id as id, categories.label as label, categories.cod as cod, categories.analitic as analitic, categories.analitic_tva as analitic_tva from categories inner join subcategories on categories.id = subcategories.id_category where subcategories.id = ?" );
        selectCategoryByName = connection.prepareStatement ( "select * from categories where label = ?");
        selectAllCategories = connection.prepareStatement ( "select * from categories where status = 1" );
        // Sections are inserted with status 1. Their cod is set afterwards through
        // setCodForCategory.
        addCategory = connection.prepareStatement ( "insert into categories (label, analitic, analitic_tva, status) values ( ?, ?, ?, 1 )");
        updateCategory = connection.prepareStatement ( "update categories set label = ?, analitic = ?, analitic_tva = ? where id = ?");
        deleteAllSubcategories = connection.prepareStatement ( "delete from subcategories");
        deleteAllCategories = connection.prepareStatement ( "delete from categories" );
        //products statements
        getProductById = connection.prepareStatement ( "select * from products where id = ?");
        selectProductByCod = connection.prepareStatement ( "select * from products where products.cod = ? and products.status = 1");
        // Searches the products_barcodes table, not products.cod_bare, and keeps active products
        // only.
        selectProductByCodBare = connection.prepareStatement ( "select products.* from products inner join products_barcodes on products.id = products_barcodes.id_product where products_barcodes.barcode = ? and products.status = 1");
        selectProductByCodSync = connection.prepareStatement ("select * from products where cod_sync = ? and products.status = 1");
        // A prefix match on products.cod_bare. The caller's text gets a trailing % before binding.
        selectProductByPartialCodBare = connection.prepareStatement ( "select * from products where cod_bare like ? and products.status = 1" );
        // Status is bound twice. A status of -1 satisfies the second test, so the name is matched
        // across active and deleted products alike.
        selectProductByName = connection.prepareStatement ( "select * from products where products.label = ? and ((products.status = ?) OR ( ? = -1))");
        
        selectAllProducts = connection.prepareStatement ( "select * from products where products.status = 1" );        
        // uz_intern is bound twice, so -1 returns internal-use and sale products together. Results
        // are ordered by label.
        selectProductsByCategorieId = connection.prepareStatement ( "select * from products where id_subcategory = ? and (uz_intern = ? or ? = -1) and status = 1 order by label" );
        // status is a placeholder here, and addProdus always binds 1 to it.
        addProduct = connection.prepareStatement ("insert into products  (label, short_label, sectie_label, liber1, liber2, id_subcategory, cod, status, uz_intern, export_cantar, cod_sync )  values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
        deleteProduct = connection.prepareStatement ( "update products set status = 2 where id = ?" );
        addBarcodeForProduct = connection.prepareStatement ( "insert into products_barcodes ( id_product, barcode ) values ( ?, ? ) ");
        setCodBareIfEmpty = connection.prepareStatement ( "update products set cod_bare = ? where id = ? and cod_bare is null" );
        deleteBarcodeFromProduct = connection.prepareStatement ( "delete from products_barcodes where id_product = ? and barcode = ?");
        deleteAllBarcodesFromProduct = connection.prepareStatement ( "delete from products_barcodes where id_product = ?" );
        selectAllSecondaryBarCodes = connection.prepareStatement ( "select * from products_barcodes where id_product = ?" );
        // Leaves status, cod_sync and cod_bare unchanged; only the listed columns are rewritten.
        updateProduct = connection.prepareStatement ("update products set label = ?, short_label = ?, sectie_label = ?, liber1 = ?, liber2 = ?, id_subcategory = ?, cod = ?, uz_intern = ?, export_cantar = ? where id = ?");
        // Joins subcategories so that id_category, meaning the section, can filter products.
        // Internal-use products are excluded, and results are ordered by product label.
        selectProductsBySectieId = connection.prepareStatement ( "select * from products inner join subcategories on products.id_subcategory = subcategories.id where id_category = ? and uz_intern = 0 and products.status = 1 order by products.label");
        getProduseCantar = connection.prepareStatement ( "select * from products where status = 1 and export_cantar = 1" );
        // The id is bound twice. An id of -1 makes the where clause true for every product, so the
        // flag is set on the whole table.
        updateToPrintForProduct = connection.prepareStatement ("update products set to_print = ? where ( id = ? or ? = -1 )");
        // Flips to_print per row: 1 becomes 0, and any other value, including null, becomes 1. An
        // id of -1 flips every product independently.
        toggleToPrintForProduct = connection.prepareStatement ("update products set to_print = ( case when to_print = 1 then 0 else 1 end ) where ( id = ? or ? = -1 )");
        selectAllProductsBarcodes = connection.prepareStatement ("select * from products_barcodes");
        // Joins through produse_finite to stocks, so a product yields one row per linked stock,
        // each carrying that stock's sell_price. A product without a stock link does not appear.
        selectProductByNameAndPrice = connection.prepareStatement ( "select products.*, stocks.sell_price from products  " +
                "inner join produse_finite on produse_finite.id_product = products.id inner join stocks on stocks.id = produse_finite.id_stock   " +
                "where products.label = ? and ((products.status = ?) OR ( ? = -1))"
        );
        // Same update as updateSubcategory, plus id_valuta as the ninth parameter, which moves the
        // id to position ten.
        updateSubcategoryNew = connection.prepareStatement ("update subcategories set label=?, nr_ordine = ?, id_category = ?, color = ?, cod_departament = ?, id_tva = ?, pret_kg = ?, comision = ?, id_valuta = ? where id = ? ");
        setValutaForSubcategory = connection.prepareStatement ("update subcategories set id_valuta = ? where id = ?");
        getIdCategoryForIdProduct = connection.prepareStatement ( "select id_subcategory from products where id = ?" );
    }
    /**
     * Groups every products_barcodes row by product id. For example, rows (5,"A"), (5,"B") and
     * (7,"C") give {5=[A,B], 7=[C]}. Products without bar codes are absent, and no status filter
     * is applied.
     */
    public Hashtable <Integer,Vector<String>> getAllProductsBarcodes() throws SQLException{
        Hashtable <Integer, Vector <String>> result = new Hashtable();
        ResultSet rs = selectAllProductsBarcodes.executeQuery();
        while ( rs.next()){
            int idProdus = rs.getInt("id_product");
            String codBare = rs.getString("barcode");
            Vector <String> existings = result.get(idProdus);
            if ( existings == null){
                existings = new Vector();
                result.put(idProdus, existings);
            }
            existings.add(codBare);
        }
        rs.close();
        return result;
    }
    /**
     * Returns every products_barcodes row for the product, or an empty vector when there are none.
     * Because addBarcodeToProduct also inserts the main bar code into this table, the main code is
     * included.
     */
    public Vector<String>getAllSecondaryCodesById( int idProduct ) throws SQLException{
        Vector result = new Vector();
        selectAllSecondaryBarCodes.setInt ( 1, idProduct );
        ResultSet rs = selectAllSecondaryBarCodes.executeQuery();
        while ( rs.next() ){
            String cod = rs.getString("barcode");
            result.add(cod);
        }
        rs.close();
        return result;
    }
            /**
             * Inserts first, then fills cod_bare only if it is empty. For example, a product with
             * null cod_bare given "111" and then "222" ends with cod_bare "111" and both codes in
             * products_barcodes. The two statements run separately, with no transaction started
             * here.
             */
            public void addBarcodeToProduct(int idProduct, String barcode) throws SQLException{
                addBarcodeForProduct.setInt( 1, idProduct );
                addBarcodeForProduct.setString(2, barcode);
                addBarcodeForProduct.execute();
                // the first bar code is also the product's main one (products.cod_bare, as the bar-code
                // import writes it), which the keys touch tree and the data sync's sale lines read
                setCodBareIfEmpty.setString( 1, barcode );
                setCodBareIfEmpty.setInt( 2, idProduct );
                setCodBareIfEmpty.execute();
            }
            /**
             * Removes only the matching products_barcodes row. products.cod_bare keeps its value
             * even when the removed code equals it.
             */
            public void deleteSecondaryBarCode( int prodId, String barCode) throws SQLException{
                deleteBarcodeFromProduct.setInt( 1, prodId );
                deleteBarcodeFromProduct.setString( 2, barCode );
                deleteBarcodeFromProduct.execute();
            }
            /**
             * Removes all rows for the product from products_barcodes only. products.cod_bare is
             * not cleared.
             */
            public void deleteAllBarCodeFromProduct( int prodId ) throws SQLException{
                deleteAllBarcodesFromProduct.setInt( 1, prodId );
                deleteAllBarcodesFromProduct.execute();
            }

    /**
     * No check for an existing pair is made here. Adding the same pair twice stores it twice
     * unless the table itself forbids it, and the child would then be listed twice by
     * getAllProduseRelated.
     */
    public void addProduseRelated( int idParent, int idChild ) throws SQLException {
        addProduseRelated.setInt(1, idParent );
        addProduseRelated.setInt(2, idChild );
        addProduseRelated.execute();
    }

    /**
     * Deletes every row matching both ids. A pair that does not exist simply affects nothing.
     */
    public void deleteProduseRelated (int idParent, int idChild ) throws SQLException {
        deleteProduseRelated.setInt(1, idParent );
        deleteProduseRelated.setInt(2, idChild);
        deleteProduseRelated.execute();
    }

    /**
     * Returns child ids for the given parent, in the order the database returns them. It is empty
     * when the product has no children.
     */
    public Vector <Integer> getAllProduseRelated(int idParent ) throws SQLException{
        Vector <Integer> result = new Vector();
        getProduseRelated.setInt(1, idParent );
        ResultSet rs = getProduseRelated.executeQuery();
        while (rs.next() ){
            int idChild = rs.getInt("id_child");
            result.add (idChild );
        }
        rs.close();
        return result;
    }

    /**
     * Returns the distinct direct parent ids of a subcategory from subcategories_ierarchy, one
     * level up only.
     */
    public Vector <Integer> getParentSubcategoriesForSubcategory ( int idChild ) throws SQLException{
        Vector <Integer>result= new Vector();
        getParentCategories.setInt(1, idChild);
        ResultSet rs = getParentCategories.executeQuery();
        while ( rs.next() ){
            result.add(rs.getInt(1));
        }
        rs.close();
        return result;
    }

    /**
     * Stores true as 1 and false as 0. For example, updateToPrint(true, -1) marks every product
     * for printing, because -1 disables the id filter.
     */
    public void updateToPrint( boolean toPrint, int idProduct) throws SQLException {
        updateToPrintForProduct.setInt(1, toPrint ? 1 : 0);
        updateToPrintForProduct.setInt(2, idProduct);
        updateToPrintForProduct.setInt(3, idProduct);
        updateToPrintForProduct.execute();
    }
    /**
     * Each targeted row flips on its own. A mixed set of products stays mixed after toggling all
     * with -1, only inverted.
     */
    public void toggleToPrint (int idProduct ) throws SQLException {
        toggleToPrintForProduct.setInt(1, idProduct);
        toggleToPrintForProduct.setInt(2, idProduct);
        toggleToPrintForProduct.execute();
    }
    /**
     * There is no update statement for attributes, so replacing a product's attributes means
     * deleteAttributesFromProduct followed by one add per attribute.
     */
    public void addAttributeToProduct( int idProduct, int idAttribute, String value) throws SQLException {
        addAttributesForProduct.setInt(1, idProduct );
        addAttributesForProduct.setInt(2, idAttribute);
        addAttributesForProduct.setString(3, value);
        addAttributesForProduct.execute();
    }
    public void deleteAttributesFromProduct(int idProduct) throws SQLException{
        deleteAttributesForProduct.setInt(1, idProduct);
        deleteAttributesForProduct.execute();
    }

    /**
     * The catalogue queries carry no value column, so the value is set to an empty string rather
     * than left unset.
     */
    private ProductAttribute getProductAttributeFromResultSet( ResultSet rs ) throws SQLException{
        ProductAttribute pa = new ProductAttribute();
        pa.setCodExtern(rs.getString("export_key"));
        pa.setIdAttribute(rs.getInt("id_attribute"));
        pa.setLabel(rs.getString("label"));
        pa.setValue("");
        return pa;
    }
    /**
     * Returns a raw Vector of ProductAttribute, one per product_attribute row, each with an empty
     * value.
     */
    public Vector getAllAttributes () throws SQLException{
        Vector result = new Vector();
        ResultSet rs = getAllAttributes.executeQuery();
        while (rs.next()){
            ProductAttribute pa = getProductAttributeFromResultSet(rs);
            result.add(pa);
        }
        rs.close();
        return result;
    }
    /**
     * The loop keeps overwriting result, so when several attributes share a label the last row
     * returned wins. The result is null when none match.
     */
    public ProductAttribute getAttributeByName( String attrName ) throws SQLException{
        ProductAttribute result = null;
        getProductAttributeByName.setString(1, attrName);
        ResultSet rs = getProductAttributeByName.executeQuery();
        while ( rs.next()){
            result = getProductAttributeFromResultSet(rs);
        }
        rs.close();
        return result;
    }
    /**
     * Fills value from the mapping row, already turned from null into "" by the query. Attributes
     * the product has no mapping for are not returned.
     */
    public Vector getAttributesForProduct( int idProduct ) throws SQLException {
        Vector result = new Vector();
        getAttributesForProduct.setInt(1, idProduct);
        ResultSet rs = getAttributesForProduct.executeQuery();
        while (rs.next()){
            ProductAttribute pa = new ProductAttribute();
            pa.setCodExtern( rs.getString("export_key") );
            pa.setIdAttribute( rs.getInt("id_attribute"));
            pa.setLabel( rs.getString( "label"));
            pa.setValue( rs.getString("value"));
            result.add( pa );
        }
        rs.close();
        return result;
    }
    /**
     * True only when the product's subcategory has pret_kg equal to 1. A missing product or
     * subcategory, or any other value, gives false.
     */
    public boolean isProductLaKg( int idProduct) throws SQLException {
        boolean result = false;
        isProductLaKg.setInt( 1, idProduct );
        ResultSet rs = isProductLaKg.executeQuery();
        if ( rs.next() ) {
            result = (rs.getInt(1) == 1 );
        }
        rs.close();
        return result;
    }
    /**
     * casaName goes to short_label and sectieName to sectie_label. The product is stored active
     * with status 1. The generated id is not returned, so a caller that needs it must read the row
     * back, for example with getProductByCod or getProductByCodSync.
     */
    public void addProdus( String label, String casaName, String sectieName, String liber1, String liber2, int cod, int idSubcategory, boolean uzIntern, boolean exportCantar, String codSync ) throws SQLException{
        addProduct.setString (1, label);
        addProduct.setString ( 2, casaName );
        addProduct.setString (3, sectieName);
        addProduct.setString (4, liber1);
        addProduct.setString ( 5, liber2);
        addProduct.setInt ( 6, idSubcategory);
        addProduct.setInt(7, cod );
        addProduct.setInt(8,1);
        addProduct.setInt (9, uzIntern ? 1 : 0 );
        addProduct.setInt (10, exportCantar ? 1 : 0 );
        addProduct.setString (11, codSync );
        addProduct.execute();
    }
    /**
     * Hard-deletes every subcategory and then every section; products are not touched.
     * Subcategories go first because their rows point at categories through id_category.
     */
    public void deleteAll () throws SQLException {
        deleteAllSubcategories.execute();
        deleteAllCategories.execute();
    }
    /**
     * For example, product codes 3, 7 and 12 give 12. On an empty table max yields NULL, which
     * getInt reads as 0, so the result is 0 rather than -1; -1 stays only when no row comes back
     * at all.
     */
    public final int getLastCode() throws SQLException{
        ResultSet rs = getLastCode.executeQuery();
        int result = -1;
        if ( rs.next()){
            result = rs.getInt(1);
        }
        rs.close();
        return result;
    }
    /**
     * Inserts an active section without a cod. Use setCodForSectie with the new row's id to assign
     * one.
     */
    public void addSectie (String label, String analitic, String analiticTva)throws SQLException{
        addCategory.setString(1, label);
        addCategory.setString(2, analitic);
        addCategory.setString(3, analiticTva);
        addCategory.executeUpdate();
    }
    public void setCodForSectie( int idCategory, int cod ) throws SQLException{
        setCodForCategory.setInt(1, cod);
        setCodForCategory.setInt(2, idCategory);
        setCodForCategory.execute();
    }
    /**
     * Lists only active sections (status 1), mapped through getCategoryFromResultSet.
     */
    public Vector <Sectie>getSectii() throws SQLException{
        Vector result = new Vector();
        ResultSet rs = selectAllCategories.executeQuery();
        while ( rs.next() ){
            Sectie toAdd = getCategoryFromResultSet(rs);
            result.add( toAdd );
        }
        rs.close();
        return result;
    }

    /**
     * Reads the columns by name, which is why selectCategoryBySubcategoryId aliases its joined
     * columns.
     */
    private Sectie getCategoryFromResultSet( ResultSet rs ) throws SQLException{
        return new Sectie(
                rs.getInt("id"),
                rs.getString("label"),
                rs.getInt("cod"),
                rs.getString( "analitic"),
                rs.getString("analitic_tva") );
    }

    /**
     * No status filter is applied, and the first row wins if several sections share the cod. The
     * result is null when none match.
     */
    public Sectie getSectieByCod( int cod ) throws SQLException{
        selectCategoryByCod.setInt(1, cod);
        ResultSet rs = selectCategoryByCod.executeQuery();
        Sectie result = null;
        if ( rs.next()){
            result = getCategoryFromResultSet(rs);
        }
        rs.close();
        return result;
    }
    /**
     * Looks up a section by its id with no status filter, and returns null when the id is unknown.
     */
    public Sectie getSectieById( int categoryId ) throws SQLException{
        selectCategoryById.setInt( 1, categoryId );
        ResultSet rs = selectCategoryById.executeQuery();
        Sectie result = null;
        if ( rs.next()){
            result = getCategoryFromResultSet(rs);
        }
        rs.close();
        return result;
    }

    /**
     * The argument is a subcategory (Categorie) id, and the result is the section that subcategory
     * belongs to, or null when the subcategory is unknown.
     */
    public Sectie getSectieByCategoryId (int categoryId ) throws SQLException{
        Sectie result = null;
        selectCategoryBySubcategoryId.setInt( 1, categoryId );
        ResultSet rs = selectCategoryBySubcategoryId.executeQuery();
        if ( rs.next() ){
            result = getCategoryFromResultSet(rs);
        }
        rs.close();
        return result;
    }
    /**
     * Exact label match with no status filter. The first row is returned, or null when none match.
     */
    public Sectie getSectieByName( String label ) throws SQLException{
        selectCategoryByName.setString( 1, label );
        ResultSet rs = selectCategoryByName.executeQuery();
        Sectie result = null;
        if ( rs.next() ){
            result = getCategoryFromResultSet( rs );
        }
        rs.close();
        return result;
    }
    /**
     * Returns active Categorie objects of one section. For example, getCategorii(-1) returns every
     * active subcategory, since -1 disables the section filter.
     */
    public Vector getCategorii (int idSectie) throws SQLException{
        Vector result = new Vector();
        selectSubcategoriesByCategoryId.setInt(1, idSectie);
        selectSubcategoriesByCategoryId.setInt( 2, idSectie );
        ResultSet rs = selectSubcategoriesByCategoryId.executeQuery( );
        while (rs.next() ){
            Categorie toAdd = getSubCategoryFromRS(rs);
            result.add(toAdd);
        }
        rs.close();
        return result;
    }

    /**
     * pret_kg becomes true only when it equals 1. Null integer columns such as id_valuta read as 0
     * through getInt. Color is applied through setColor after construction because the constructor
     * takes no color.
     */
    private Categorie getSubCategoryFromRS( ResultSet rs ) throws SQLException{
        int idSubcat = rs.getInt("id");
        int idCat = rs.getInt("id_category");
        int color = rs.getInt( "color" );
        String label = rs.getString("label");
        int idTva = rs.getInt("id_tva");
        int pretKg = rs.getInt("pret_kg");
        int idValuta = rs.getInt("id_valuta");
        Categorie toAdd = new Categorie(
                    idSubcat,
                    idCat,
                    label,
                    rs.getInt("nr_ordine"),
                    rs.getInt ("cod"),
                    rs.getString("cod_departament"),
                    idTva,
                    pretKg == 1,
                    rs.getDouble("comision"),
                    idValuta
            );
        toAdd.setColor(color);
        return toAdd;
    }

    /**
     * Lists every active subcategory, mapped through getSubCategoryFromRS.
     */
    public Vector getAllSubcategories() throws SQLException{
        Vector result = new Vector();
        ResultSet rs = selectAllSubcategories.executeQuery();
        while ( rs.next() ){
            Categorie toAdd = getSubCategoryFromRS( rs );
            result.add(toAdd);
        }
        rs.close();
        return result;
    }

    /**
     * The argument is bound to the id column, not to cod. There is no status filter, so
     * soft-deleted subcategories are returned too; the result is null when nothing matches.
     */
    public Categorie getCategoryById( int cod ) throws SQLException {
        selectSubcategoryById.setInt( 1, cod);
        ResultSet rs = selectSubcategoryById.executeQuery();
        Categorie result = null;
        if (rs.next()){
           result = getSubCategoryFromRS(rs);
        }
        rs.close();
        return result;
    }

    /**
     * Looks up a subcategory by its cod with no status filter. The first match is returned, or
     * null.
     */
    public Categorie getCategoryByCod( int cod ) throws SQLException {
        selectSubcategoryByCod.setInt( 1, cod);
        ResultSet rs = selectSubcategoryByCod.executeQuery();
        Categorie result = null;
        if (rs.next()){
            result = getSubCategoryFromRS(rs);
        }
        rs.close();
        return result;
    }
    /**
     * Exact label match across all statuses; the first row found is returned, or null.
     */
    public Categorie getCategoryByName( String name) throws SQLException {
        selectSubcategoryByName.setString(1, name);
        ResultSet rs = selectSubcategoryByName.executeQuery();
        Categorie result = null;
        if ( rs.next() ){
            result = getSubCategoryFromRS(rs);
        }
        rs.close();
        return result;
    }
    /**
     * getSectie supplies the parent section id stored in id_category. nr_ordine, cod and id_valuta
     * are not written here; setOrdine, setCod and setValutaForSubcategory fill them by id
     * afterwards.
     */
    public void addCategory (Categorie toAdd) throws SQLException{
        addSubcategory.setInt(1, toAdd.getSectie());
        addSubcategory.setString(2, toAdd.getName());
        addSubcategory.setInt(3, toAdd.getColorAsInt());
        addSubcategory.setString( 4, toAdd.getCodDepartament() );
        addSubcategory.setInt( 5, toAdd.getIdTva() );
        addSubcategory.setInt( 6, toAdd.isPretKg() ? 1 : 0 );
        addSubcategory.setDouble( 7, toAdd.getComision() );
        addSubcategory.execute();
    }
    /**
     * The argument order is (subcategory id, position), while the statement binds the position
     * first.
     */
    public void setOrdine(int idSubcategorie, int idOrdine) throws SQLException{
        setNrOrdineForSubcategory.setInt(1, idOrdine);
        setNrOrdineForSubcategory.setInt(2, idSubcategorie);
        setNrOrdineForSubcategory.execute();
    }
    /**
     * Sets the subcategory's cod; the subcategory id is bound to the where clause.
     */
    public void setCod(int idSubcategorie, int cod) throws SQLException{
        setCodForSubcategory.setInt(1, cod);
        setCodForSubcategory.setInt(2, idSubcategorie);
        setCodForSubcategory.execute();
    }
    /**
     * Rewrites the editable subcategory columns by id, but leaves cod, status and id_valuta as
     * they are. updateCategoryNew also writes id_valuta.
     */
    public void updateCategory( Categorie toUpdate) throws SQLException{
        updateSubcategory.setString(1, toUpdate.getName());
        updateSubcategory.setInt(2, toUpdate.getNrOrdine());
        updateSubcategory.setInt(3, toUpdate.getSectie());
        updateSubcategory.setInt(4, toUpdate.getColorAsInt());
        updateSubcategory.setString( 5, toUpdate.getCodDepartament() );
        updateSubcategory.setInt(6, toUpdate.getIdTva());
        updateSubcategory.setInt( 7, toUpdate.isPretKg()? 1 : 0 );
        updateSubcategory.setDouble( 8, toUpdate.getComision() );
        updateSubcategory.setInt(9, toUpdate.getId());
        updateSubcategory.execute();
    }
    /**
     * Writes the same columns as updateCategory plus id_valuta, bound at position nine, with the
     * id moving to position ten.
     */
    public void updateCategoryNew( Categorie toUpdate) throws SQLException{
        updateSubcategoryNew.setString(1, toUpdate.getName());
        updateSubcategoryNew.setInt(2, toUpdate.getNrOrdine());
        updateSubcategoryNew.setInt(3, toUpdate.getSectie());
        updateSubcategoryNew.setInt(4, toUpdate.getColorAsInt());
        updateSubcategoryNew.setString( 5, toUpdate.getCodDepartament() );
        updateSubcategoryNew.setInt(6, toUpdate.getIdTva());
        updateSubcategoryNew.setInt( 7, toUpdate.isPretKg()? 1 : 0 );
        updateSubcategoryNew.setDouble( 8, toUpdate.getComision() );
        updateSubcategoryNew.setDouble( 9, toUpdate.getIdValuta() );       
        updateSubcategoryNew.setInt(10, toUpdate.getId());
        updateSubcategoryNew.execute();
    }    
    /**
     * Updates label and both analytic accounts of a section. cod and status stay unchanged.
     */
    public void updateSectie( Sectie toUpdate ) throws SQLException{
        updateCategory.setString(1, toUpdate.getName());
        updateCategory.setString(2, toUpdate.getAnalitic());
        updateCategory.setString( 3, toUpdate.getAnaliticTva() );
        updateCategory.setInt(4, toUpdate.getId());
        updateCategory.execute();
    }
    /**
     * Soft-deletes by setting status 2. Products pointing at this subcategory are left as they
     * are.
     */
    public void deleteCategory (Categorie toDelete) throws SQLException{
        deleteSubcategory.setInt( 1, toDelete.getId() );
        deleteSubcategory.execute();
    }
            /**
             * Booleans come from columns equal to 1, so any other value reads as false. to_print,
             * pictures, attributes and secondary bar codes are not loaded here.
             */
            private Product getProductFromRS ( ResultSet rs ) throws SQLException{
               Product p = new Product();
                int idSubcat = rs.getInt("id_subcategory");
                int cod = rs.getInt ( "cod" );
                int idProduct = rs.getInt ( "id" );
                p.setCodSync(rs.getString("cod_sync"));
                p.setCodBare(rs.getString("cod_bare"));
                p.setIdCategorie( idSubcat );
                p.setCod(cod);
                p.setId(idProduct);
                p.setUzIntern(rs.getInt("uz_intern") == 1);
                p.setExportCantar(rs.getInt ("export_cantar") == 1);
                p.setName(rs.getString ("label"));
                p.setNumeCasa ( rs.getString( "short_label" ) );
                p.setNumeSectie( rs.getString("sectie_label") );
                p.setLiber1(rs.getString ("liber1"));
                p.setLiber2(rs.getString("liber2"));
                p.setStatus(rs.getInt("status"));
                return p;
            }
            /**
             * Looks up by primary key with no status filter, so soft-deleted products are returned
             * too. The result is null when the id is unknown.
             */
            public Product getProductById( int id ) throws SQLException{
                Product result = null;;
                getProductById.setInt(1, id);
                ResultSet rs = getProductById.executeQuery();
                if (rs.next()){
                    result = this.getProductFromRS(rs);
                }
                rs.close();
                return result;
            }
            /**
             * Starts from active products only. tip equal to -1 keeps all of them; any other value
             * drops products marked for internal use.
             */
            public Vector <Product> getAllProducts (int tip) throws SQLException{
                 Vector result = new Vector();
                 ResultSet rs = selectAllProducts.executeQuery();
                 while ( rs.next() ){
                    Product toAdd = getProductFromRS(rs);
                    if (toAdd != null){
                        if ( tip == -1 ){
                            result.add(toAdd);
                        }
                        else{
                            if (!toAdd.isUzIntern()){
                                result.add ( toAdd );
                            }
                        }
                    }
                 }
                 rs.close();
                 return result;
            }

            /**
             * Returns active products flagged for scale export (export_cantar = 1).
             */
            public Vector <Product> getAllProduseCantar() throws SQLException{
                Vector result = new Vector();
                ResultSet rs = this.getProduseCantar.executeQuery();
                while ( rs.next() ){
                    Product toAdd = getProductFromRS(rs);
                    result.add(toAdd);
                }
                rs.close();
                return result;
            }
            /**
             * Matches only active products. If several share the cod, the first row returned is
             * used.
             */
            public Product getProductByCod( int cod ) throws SQLException {
                Product result = null;
                selectProductByCod.setInt( 1, cod );
                ResultSet rs = selectProductByCod.executeQuery();
                if ( rs.next() ){
                    result = this.getProductFromRS(rs);
                }
                rs.close();
                return result;
            }

            /**
             * Resolves a bar code through products_barcodes, so it finds main and secondary codes
             * alike, provided they were added through addBarcodeToProduct or are present in that
             * table.
             */
            public Product getProductByCodBare (String codBare ) throws SQLException {
                Product result = null;
                selectProductByCodBare.setString( 1, codBare);
                ResultSet rs = selectProductByCodBare.executeQuery();
                if (rs.next()){
                    result = this.getProductFromRS(rs);
                }
                rs.close();
                return result;
            }

            public Product getProductByCodSync( String codSync ) throws SQLException{
                Product result = null;
                selectProductByCodSync.setString( 1, codSync );
                ResultSet rs = selectProductByCodSync.executeQuery();
                if ( rs.next() ){
                    result = this.getProductFromRS (rs);
                }
                rs.close();
                return result;
            }

            /**
             * For example, "590" is bound as "590%" and matches any active product whose cod_bare
             * starts with 590. Only the first row is returned, and % or _ in the input also act as
             * wildcards.
             */
            public Product getProductByCodBarePartially( String codBare ) throws SQLException{
                Product result = null;
                selectProductByPartialCodBare.setString( 1, codBare + "%" );
                ResultSet rs = selectProductByPartialCodBare.executeQuery();
                if( rs.next() ){
                    result = this.getProductFromRS(rs);
                }
                rs.close();
                return result;
            }

            /**
             * A status of 1 or 2 restricts the match to that status, and -1 accepts any status.
             * The result is null when no product has this exact label.
             */
            public Product getProductByName(String name, int status ) throws SQLException{
                Product result = null;
                selectProductByName.setString( 1, name );
                selectProductByName.setInt( 2, status );
                selectProductByName.setInt(3, status);
                ResultSet rs = selectProductByName.executeQuery();
                if ( rs.next()) {
                    result = this.getProductFromRS(rs);
                }
                rs.close();
                return result;
            }
            /**
             * uzIntern is 0 or 1 to filter on that flag, or -1 for both. Only active products are
             * returned, sorted by label.
             */
            public Vector getProductsForCategorie (int idSubcategory, int uzIntern) throws SQLException{
                Vector result = new Vector();
                selectProductsByCategorieId.setInt(1, idSubcategory);
                selectProductsByCategorieId.setInt(2, uzIntern);
                selectProductsByCategorieId.setInt( 3, uzIntern );
                ResultSet rs = selectProductsByCategorieId.executeQuery();
                while (rs.next() ){
                    Product toAdd = this.getProductFromRS(rs);
                    result.add(toAdd);
                }
                rs.close();
                return result;
            }
            /**
             * idSectie is an id from the categories table. The join reaches products through their
             * subcategory, and internal-use products are left out.
             */
            public Vector getProductsForSectie( int idSectie ) throws SQLException{
                Vector result = new Vector();
                selectProductsBySectieId.setInt( 1,idSectie);
                ResultSet rs = selectProductsBySectieId.executeQuery();
                while ( rs.next() ){
                    Product toAdd = this.getProductFromRS(rs);
                    result.add(toAdd);
                }
                rs.close();
                return result;
            }
            /**
             * Rewrites the editable product columns by id. A changed cod is written as given, with
             * no uniqueness check here.
             */
            public void updateProduct (Product product) throws SQLException{
                updateProduct.setString( 1, product.getName() );
                updateProduct.setString( 2, product.getNumeCasa());
                updateProduct.setString( 3, product.getNumeSectie() );
                updateProduct.setString( 4, product.getLiber1() );
                updateProduct.setString( 5, product.getLiber2() );
                updateProduct.setInt( 6, product.getIdCategorie() );
                updateProduct.setInt( 7, product.getCod() );
                updateProduct.setInt( 8, product.isUzIntern() ? 1 : 0 );
                updateProduct.setInt(9, product.isExportCantar() ? 1 : 0 );
                updateProduct.setInt( 10, product.getId() );
                updateProduct.execute();
            }
            /**
             * Soft delete. The product's bar codes, attributes, picture and related links stay in
             * their tables.
             */
            public void deleteProduct ( Product toDelete ) throws SQLException {
                deleteProduct.setInt(1, toDelete.getId() );
                deleteProduct.execute();
            }
            /**
             * Hard-deletes every product row. Rows in products_barcodes, attribute mappings,
             * pictures and related-product tables are not touched by this call.
             */
            public void deleteAllProducts() throws SQLException{
                deleteAllProducts.execute();
            }
            /**
             * Returns the id_file of the first picture row for the product, or -1 when it has
             * none.
             */
            public int getPictureForProduct( int idProduct ) throws SQLException {
                int result = -1;
                getPictureForProduct.setInt( 1, idProduct );
                ResultSet rs = getPictureForProduct.executeQuery();
                if ( rs.next() ){
                    result = rs.getInt("id_file");
                }
                rs.close();
                return result;
            }
            /**
             * Deletes every existing picture row first and then inserts the new one, so a product
             * updated through this method ends with exactly one picture.
             */
            public void updateProductPicture ( int idProduct, int idFile ) throws SQLException {
                deletePictureForProduct.setInt ( 1, idProduct );
                deletePictureForProduct.execute();
                setPictureForProduct.setInt(1, idFile );
                setPictureForProduct.setInt(2 ,idProduct );
                setPictureForProduct.execute();
            }
            /**
             * Returns -1 when the subcategory does not exist. A null id_valuta on an existing row
             * reads as 0.
             */
            public Integer getIdValutaFromCategorie( int idCategorie ) throws SQLException{
                Integer result = -1;
                ResultSet rs = SqlUtils.executeQuery("select id_valuta from subcategories where id = " + idCategorie, connection);
                if ( rs.next() )
                    result = rs.getInt("id_valuta");
                return result;                
            }
    /**
     * Adds one entry per joined stock row. Whether rows for the same product merge into one key
     * depends on Product's equals and hashCode; when they do, the price from the last row read is
     * kept.
     */
    public Hashtable<Product, Double> getProductsAndPricesByProductName(String name, int status) throws SQLException
    {
        Hashtable <Product, Double> result = new Hashtable();
        selectProductByNameAndPrice.setString(1, name);
        selectProductByNameAndPrice.setInt (2, status);
        selectProductByNameAndPrice.setInt (3, status);
        ResultSet rs = selectProductByNameAndPrice.executeQuery();
        while (rs.next())
        {
            Product prod = getProductFromRS(rs);
            Double price = rs.getDouble("sell_price");
            result.put(prod, price);
        }
        return result;
    }     
    
    /**
     * Binds the currency first and the subcategory id second, matching the update statement's
     * order.
     */
    public void setValutaForSubcategory(int idCategorie, int idValuta) throws SQLException {
        setValutaForSubcategory.setInt(1, idValuta);
        setValutaForSubcategory.setInt(2, idCategorie);
        setValutaForSubcategory.executeUpdate();
    }
    /**
     * Despite the name, returns the product's id_subcategory, or -1 when the product id is
     * unknown.
     */
    public Integer getIdCategoryForIdProduct( int idProduct ) throws SQLException {
        getIdCategoryForIdProduct.setInt(1, idProduct);
        ResultSet rs = getIdCategoryForIdProduct.executeQuery();
        if ( rs.next())
            return rs.getInt("id_subcategory");
        return -1;
    }
    
}
