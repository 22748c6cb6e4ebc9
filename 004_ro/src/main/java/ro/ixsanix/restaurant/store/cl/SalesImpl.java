/*
 * Stores and reads restaurant sales rows and the related serving-order, picture and aggregate data
 * through one JDBC connection. The constructor prepares every SQL statement once, and each public
 * method then binds its parameters on the shared statement and runs it. Because a prepared
 * statement keeps bound values between runs, every method rebinds all of its placeholders on each
 * call. Non-positive ids for the serving order and the lot are written as SQL NULL rather than as
 * numbers. Serving orders are never removed physically: status 1 marks them active and status 2
 * deleted.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.utils.db.DaoInterface;

/**
 * Data access for the sales, servire and sales_pictures tables, built over a caller-supplied
 * connection that it keeps but never closes.
 */
public class SalesImpl implements DaoInterface {

	private PreparedStatement insertIntoSales;
	private PreparedStatement updateSale;
	private PreparedStatement deleteSale;
	private PreparedStatement addOrdineServire;
	private PreparedStatement deleteOrdineServire;
	private PreparedStatement selectOrdineServire;
	private PreparedStatement deleteAllSales;
	private PreparedStatement deleteAllSalesNF;
	private PreparedStatement getVanzariNeprocesate;
	private PreparedStatement selectOrdineServireByLabel;
	private PreparedStatement setSalePrinted;
	private PreparedStatement setClientIndexToSale;
	private PreparedStatement setServireToSale;
	private PreparedStatement setSaleFacturata;
	private PreparedStatement setFreeParams;
	private PreparedStatement insertIntoSalesPictures;
	private PreparedStatement getImgSrcFromSalesPictures;
	
	private Connection connection;
	
	public SalesImpl(Connection conn) throws SQLException{
		connection = conn;
		buildPreparedStatements();
	}
	
	/**
	 * Called from the constructor, so the statements exist before any other method runs; calling
	 * it again replaces them with new statements on the same connection.
	 */
	@Override public void buildPreparedStatements() throws SQLException{
		setFreeParams = connection.prepareStatement("update sales set freeS1 = ? , freeS2 = ?, freeD1 = ?, freeD2 = ? , freeI1 = ? where id = ?");
		setServireToSale = connection.prepareStatement("update sales set id_servire = ? where id = ?");
		setSalePrinted = connection.prepareStatement("update sales set printed = 1 where id = ?");
		setSaleFacturata = connection.prepareStatement("update sales set facturata = ? where id = ?");
		insertIntoSales = connection.prepareStatement("insert into sales (id_order, id_product, quantity_float, ppu, ppu_original, id_promotion, saledate, mod_preparare, id_platou, discount, id_servire, id_user2, client_index, freeS1, freeS2, freeD1, freeD2, freeI1, ignore_promo, id_lot) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		updateSale = connection.prepareStatement("update sales set quantity_float = ?, id_promotion = ?, discount = ?, ppu = ? where id = ?");
		deleteSale = connection.prepareStatement("delete from sales where id = ?");
		addOrdineServire = connection.prepareStatement("insert into servire (servire, status ) values ( ? , 1 )");
		deleteOrdineServire = connection.prepareStatement("update servire set status = 2 where id = ?");
		// The "? = -1" test lets one statement serve both cases: binding -1 to both placeholders
		// returns every active row, and any other id returns at most that one row.
		selectOrdineServire = connection.prepareStatement("select * from servire where status = 1 and (id = ? or ? = -1 ) order by id");
		selectOrdineServireByLabel = connection.prepareStatement("select * from servire where servire = ?");
		deleteAllSales = connection.prepareStatement("delete from sales");
		// Only sales still marked descarcata = 0 count, in the half-open interval from start
		// inclusive to stop exclusive. Inner joins keep only sales whose product links through a
		// subcategory to a category.
		getVanzariNeprocesate = connection.prepareStatement("select sum(quantity_float) as cantitate, sales.id_product, categories.label as categorie, products.label as produs, categories.id as id_sectie from sales inner join products on sales.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id inner join categories on subcategories.id_category = categories.id  where 1 =1 and descarcata = 0 and sales.saledate >= ? and sales.saledate < ? group by sales.id_product, categories.label, products.label, categories.id order by categories.label, products.label");
		// Removes the lines of orders that are not fiscal (fiscal NULL or the text 'false') and
		// whose status is 3 or 4; lines of other orders are kept.
		deleteAllSalesNF = connection.prepareStatement("delete from sales where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) ");
		
		setClientIndexToSale = connection.prepareStatement("update sales set client_index = ? where id = ?");
		
		insertIntoSalesPictures = connection.prepareStatement("insert into sales_pictures (id_sale, picture_name) values (?, ?)");
		getImgSrcFromSalesPictures = connection.prepareStatement("select picture_name from sales_pictures where id_sale = ?");
	}
	
	/**
	 * A serving id of zero or less clears the link by writing NULL; for example 0 stores NULL and
	 * 5 stores 5.
	 */
	public void setServireToSale( int idSale, int idServire ) throws SQLException{
		if( idServire > 0 )
			setServireToSale.setInt(1, idServire );
		else
			setServireToSale.setNull( 1, Types.INTEGER);
		
		setServireToSale.setInt(2, idSale );
		setServireToSale.execute();
		
	}
	
	public void setClientIndexToSale( int idSale, int clientIndex ) throws SQLException{
		setClientIndexToSale.setInt(1, clientIndex);
		setClientIndexToSale.setInt(2, idSale );
		setClientIndexToSale.execute();
	}
	
	public void setSalePrinted(int id) throws SQLException{
		setSalePrinted.setInt(1, id);
		setSalePrinted.execute();
	}
	
	
	/**
	 * The flag is stored as an integer, 1 for true and 0 for false.
	 */
	public void setSaleFacturata(int id, boolean facturata) throws SQLException{
		setSaleFacturata.setInt(1, facturata ? 1 : 0);
		setSaleFacturata.setInt(2, id);
		setSaleFacturata.execute();
	}
	
	
	/**
	 * Returns one VanzareNedescarcata per product with the summed quantity, sorted by category
	 * label and then product label. An empty period gives an empty vector.
	 */
	public Vector getVanzariNeprocesate(Timestamp start, Timestamp stop) throws SQLException{
		Vector result = new Vector();
		getVanzariNeprocesate.setTimestamp(1, start);
		getVanzariNeprocesate.setTimestamp(2, stop);
		ResultSet rs = getVanzariNeprocesate.executeQuery();
		
		while( rs.next()){
			VanzareNedescarcata v = new VanzareNedescarcata();
			v.setCantitate( rs.getDouble( "cantitate"));
			v.setIdProduct( rs.getInt("id_product"));
			v.setProdus( rs.getString("produs"));
			v.setSectie( rs.getString("categorie"));
			v.setIdSectie( rs.getInt("id_sectie"));;
			
			result.add(v);
		}
		
		return result;
	}
	
	public void deleteFromSales() throws SQLException{
		deleteAllSales.execute();
	}
	
	public void deleteFromSalesNF() throws SQLException{
		deleteAllSalesNF.execute();
	}
	
	
	/**
	 * Binds all twenty columns from the Sale, in the same order as the insert's column list. The
	 * quantity comes from getCantitateNoua, the price per unit from getPrice, and id_user2 from
	 * idRevenueGenerator.
	 */
	public void addSale( Sale toAdd, int idRevenueGenerator ) throws SQLException{
		insertIntoSales.setInt(1, toAdd.getIdOrder() );
		insertIntoSales.setInt(2, toAdd.getIdProduct() );
		insertIntoSales.setDouble(3, toAdd.getCantitateNoua() );
		insertIntoSales.setDouble(4, toAdd.getPrice() );
		insertIntoSales.setDouble(5, toAdd.getPpuOriginal() );
		insertIntoSales.setInt(6, toAdd.getIdPromotie() );
		// The sale date is turned into a Timestamp from the value getSaledate returns.
		insertIntoSales.setTimestamp( 7, new Timestamp( toAdd.getSaledate()) );
		insertIntoSales.setString(8, toAdd.getModPreparare());
		insertIntoSales.setInt(9, toAdd.getIdPlatou());
		insertIntoSales.setDouble(10, toAdd.getDiscount() );
		
		// A serving id of zero or less is written as NULL instead of as a number.
		if( toAdd.getIdServire() <= 0 )
			insertIntoSales.setNull( 11, Types.INTEGER);
		else
			insertIntoSales.setInt( 11, toAdd.getIdServire());
		insertIntoSales.setInt( 12, idRevenueGenerator );
		insertIntoSales.setInt( 13, toAdd.getClientIndex());
		insertIntoSales.setString( 14, toAdd.getFreeS1());
		insertIntoSales.setString( 15, toAdd.getFreeS2());
		insertIntoSales.setDouble( 16, toAdd.getFreeD1());
		insertIntoSales.setDouble( 17, toAdd.getFreeD2());
		insertIntoSales.setInt( 18, toAdd.getFreeI1());
		
		// The boolean ignore flag is stored as 1 or 0.
		insertIntoSales.setInt( 19, toAdd.ignorePromotion() ? 1 : 0 );
		
		int idLot = toAdd.getIdLot();
		// Only a positive lot id is stored; zero or a negative value becomes NULL.
		if( idLot > 0)
			insertIntoSales.setInt( 20,idLot );
		else
			insertIntoSales.setNull(20, Types.INTEGER);
		
		insertIntoSales.execute();
	}
	
	
	public void deleteSale( int idSale ) throws SQLException{
		deleteSale.setInt(1, idSale );
		deleteSale.execute();
	}
	
	
	/**
	 * Overwrites the quantity, promotion, discount and price of one existing sale; other columns
	 * keep their values.
	 */
	public void updateSale( int idSale, double cant, int idPromo, double discount, double price ) throws SQLException{
		updateSale.setDouble(1, cant );
		updateSale.setInt(2, idPromo );
		updateSale.setDouble(3, discount );
		updateSale.setDouble(4, price );
		updateSale.setInt(5, idSale );
		
		updateSale.execute();
	}

	
	/**
	 * New serving orders always start with status 1, which makes them visible to getOrdineServire.
	 */
	public void addOrdineServire( String servire ) throws SQLException{
		addOrdineServire.setString(1, servire);
		addOrdineServire.execute();
	}
	
	
	/**
	 * Soft delete: the row stays in place with status 2, so getOrdineServire no longer returns it.
	 */
	public void deleteOrdineServire( int id ) throws SQLException{
		deleteOrdineServire.setInt(1, id);
		deleteOrdineServire.execute();
	}
	
	
	/**
	 * Pass -1 to list every active serving order in id order, or a specific id to get a vector
	 * holding at most that one row.
	 */
	public Vector<OrdineServire> getOrdineServire( int idOrdineServire ) throws SQLException{
		Vector<OrdineServire> result = new Vector<OrdineServire>();
		selectOrdineServire.setInt(1, idOrdineServire);
		selectOrdineServire.setInt(2,idOrdineServire);
		ResultSet rs = selectOrdineServire.executeQuery();
		
		while( rs.next() ){
			OrdineServire mp = new OrdineServire( rs.getInt("id"), rs.getString("servire"));
			result.add(mp);
		}
		rs.close();
		return result;
		
	}
	
	/**
	 * The label lookup does not filter on status, so it can also return a row with status 2. It
	 * returns the first matching row, or null when none matches.
	 */
	public OrdineServire getOrdineServireByLabel( String label ) throws SQLException{
		OrdineServire result = null;
		selectOrdineServireByLabel.setString(1, label);
		ResultSet rs = selectOrdineServireByLabel.executeQuery();
		
		if( rs.next() ){
			result = new OrdineServire( rs.getInt("id"), rs.getString("servire"));
		}
		rs.close();
		return result;
		
	}
	
	
	/**
	 * Copies only the five free fields of data onto the row identified by idSale.
	 */
	public void setFreeFieldsToSale( int idSale, Sale data ) throws SQLException{
		setFreeParams.setString( 1, data.getFreeS1() );
		setFreeParams.setString( 2, data.getFreeS2() );
		setFreeParams.setDouble(3, data.getFreeD1() );
		setFreeParams.setDouble(4, data.getFreeD2() );
		setFreeParams.setInt( 5, data.getFreeI1());
		setFreeParams.setInt( 6, idSale );
		setFreeParams.execute();
	}
	
	public void insertIntoSalesPictures( int idSale, String pictureName ) throws SQLException{
		insertIntoSalesPictures.setInt(1, idSale);
		insertIntoSalesPictures.setString(2, pictureName);
		insertIntoSalesPictures.execute();
	}
	
	/**
	 * Returns the picture name of the first matching row, or null when the sale has no picture.
	 * There is no ORDER BY, so if a sale has several pictures the database decides which one comes
	 * back.
	 */
	public String getImgSrcFromSalesPictures( int idSale ) throws SQLException{
		String result = null;
		getImgSrcFromSalesPictures.setInt(1, idSale);
		ResultSet rs = getImgSrcFromSalesPictures.executeQuery();
		if( rs.next() ){
			result = rs.getString("picture_name");
		}
		return result;
	}
}
