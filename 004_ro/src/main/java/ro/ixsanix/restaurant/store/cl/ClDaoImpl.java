/*
 * Reads and writes the restaurant's database tables over one JDBC connection, covering documents,
 * production batches, menus and their options, device assignments, export mappings and many sales
 * and payment reports. The constructor compiles a fixed set of prepared statements that the simple
 * lookup and update methods then reuse with fresh parameters. Report methods instead build SQL
 * text from a criteria Hashtable and run it through SqlUtils. Many of them first collect matching
 * order ids (getOrders, getOrdersForNote, getOrdersForNoteGeneric) and then splice those ids into
 * an IN list through Utils.getSqlInSequence for a second, aggregating query. Throughout, a `what`
 * of 2 keeps orders whose fiscal column is 'true', 3 keeps 'false' or NULL, and any other value
 * applies no fiscal filter.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.restaurant.Fabricare;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.restaurant.VanzariPeZileEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.restaurant.base.Optiune;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.OptiuneProduseMeniu;
import ro.ixsanix.restaurant.base.SimpleMonetarView;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.base.reports.IncasariEntry;
import ro.ixsanix.restaurant.base.reports.ProtocolEntry;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.base.reports.SimpleIncasariEntry;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ClientiPeZileBean;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.sql.SqlUtils;
import ro.ixsanix.utils.tva.Tva;

/**
 * Holds one connection plus the statements prepared on it. Each statement object is reused by
 * every call, so parameters set by one call stay in place until the next call overwrites them, and
 * calls on one instance should not interleave.
 */
public class ClDaoImpl implements DaoInterface {

	/**
	 * Used by the prepared statements and by the ad hoc report queries. Methods that take their
	 * own Connection argument run their SQL on that argument instead.
	 */
	private Connection connection;

	private PreparedStatement totalBySectieAndUser;

	private PreparedStatement getIdStockForIdReteta;

	private PreparedStatement getIdProductByIdStock;

	private PreparedStatement addPreparat;

	private PreparedStatement addFabricare;

	private PreparedStatement getFabricareById;

	private PreparedStatement addFabricareItem;

	private PreparedStatement getFabricareItems;

	private PreparedStatement getRaportProductie;

	private PreparedStatement updateFabricare;

	private PreparedStatement deleteFabricareItems;

	private PreparedStatement deleteFabricare;
	
	private PreparedStatement getDocumente;
	
	private PreparedStatement getDocumentById;
	
	private PreparedStatement getDocumenteByStatus;

	private PreparedStatement getDocumenteByNegateStatus;
	
	/**
	 * Takes three parameters in this order: the new status, an inclusive upper bound on
	 * time_document, and the status a row must currently have to be changed.
	 */
	private PreparedStatement setDocumentStatusPanaLaData;
	
	private PreparedStatement setDocumentStatus;
	
	private PreparedStatement setStatusAfterTimestamp;
	
	private PreparedStatement addDocumentFactura;

	private PreparedStatement addDocumentModificarePret;
	
	private PreparedStatement addDocumentOrder;

	private PreparedStatement addDocumentConsum;
	
	private PreparedStatement addDocumentCorectie;
	
	private PreparedStatement addDocumentAlterarePret;

	private PreparedStatement addDocumentTransfer;
	
	private PreparedStatement addDocumentFacturaEmisa;
																																	
	private PreparedStatement updateDocument;
	
	private PreparedStatement addDocumentFabricare;
	
	private PreparedStatement getLastValidate;

	private PreparedStatement setVanzariProcesateDupaData;

	private PreparedStatement deletePdaMese;

	private PreparedStatement addPdaMasa;
	
	private PreparedStatement getPdaMese;

	private PreparedStatement deletePdaUsers;
	
	private PreparedStatement addPdaUser;
	
	private PreparedStatement getPdaUsers;
	
	private PreparedStatement getAllMeniuri;

	private PreparedStatement getMeniuById;

	private PreparedStatement addMeniu;

	private PreparedStatement deleteMeniu;

	private PreparedStatement updateMeniu;

	private PreparedStatement getIdMeniuFromLabel;

	private PreparedStatement getIdMeniuFromCodsync;

	private PreparedStatement setCodsyncForMeniu;

	private PreparedStatement addOptiuneProdus;

	private PreparedStatement deleteOptiuneProdus;

	private PreparedStatement getAllOptiuni;

	private PreparedStatement getLabelOptiuneFromId;

	private PreparedStatement getOptiuniProdus;

	private PreparedStatement getAllOptiuniProduse;

	private PreparedStatement getIdOptiuneFromLabel;

	private PreparedStatement deleteAllOptiuniProduse;

	private PreparedStatement getOptiuniForMenu;

	private PreparedStatement getPretForOptiuneProdus;

	private PreparedStatement getRaportPreturi;

	private PreparedStatement getNrNotaInZiuaCurenta;
	
	private PreparedStatement getTotalIncasariInPerioada;

	private PreparedStatement deleteAllDocumentsNF;

	private PreparedStatement setNonFiscalForOrder;

	private PreparedStatement getNoteLimitsInPerioada;

	private PreparedStatement getOpenOrdersCount ;
	
	private PreparedStatement getOpenOrdersValue;
	
	private PreparedStatement getOpenOrdersIds;

	private PreparedStatement deleteAllCorrections;

	private PreparedStatement getOrdersForTipPlataRosu;

	private PreparedStatement getAllContaExportMapping;

	private PreparedStatement getContaExportMappingForCodExtern;

	private PreparedStatement getContaExportMappingForIdProduct;

	private PreparedStatement getContaExportMappingForIdStock;

	private PreparedStatement addContaExportMapping;

	private PreparedStatement updateMappingCodExternById;

	private PreparedStatement updateMappingTvaByIdStock;

	/**
	 * Receives an already open connection and compiles every statement before returning.
	 */
	public ClDaoImpl(Connection conn) throws SQLException {
		super();
		this.connection = conn;
		// Statements are bound to conn here, so the connection must be open at this point. Any
		// SQLException raised while preparing propagates out of the constructor.
		buildPreparedStatements();
	}
		
	/**
	 * Inserts a mapping row whose stock and product links are optional. An id of zero or below is
	 * stored as NULL, and the mapping reader turns NULL back into -1 through coalesce. For
	 * example, addContaExportMapping(0, 17, "X") stores a NULL stock, product 17 and code "X".
	 */
	public void addContaExportMapping(int idStock, int idProduct, String codExtern) throws SQLException {
		if ( idStock > 0 ) {
			addContaExportMapping.setInt(1, idStock);
		} else {
			addContaExportMapping.setNull(1, Types.INTEGER);
		}
		if ( idProduct > 0 ) {
			addContaExportMapping.setInt(2, idProduct);
		} else {
			addContaExportMapping.setNull(2, Types.INTEGER);
		}
		addContaExportMapping.setString(3, codExtern);
		addContaExportMapping.execute();
	}

	/**
	 * Overwrites the external code of the mapping row with the given primary key. If no row has
	 * that id, nothing changes.
	 */
	public void updateContaExportMappingById(String codExtern, int id) throws SQLException {
		updateMappingCodExternById.setString(1, codExtern);
		updateMappingCodExternById.setInt(2, id);
		updateMappingCodExternById.execute();
	}

	/**
	 * Writes cota_tva on every mapping row linked to the stock. The reader exposes this column as
	 * tva, with -1 when it is NULL.
	 */
	public void updateContaExportTvaByIdStock(double cotaTva, int idStock) throws SQLException {
		updateMappingTvaByIdStock.setDouble(1, cotaTva);
		updateMappingTvaByIdStock.setInt(2, idStock);
		updateMappingTvaByIdStock.execute();
	}	

	/**
	 * Loops over every matching row, so the mapping from the last row returned wins when several
	 * rows share the code. The result is null when no row matches.
	 */
	public ContaExportMapping getContaExportMappingForCodExtern(String codExtern) throws SQLException {
		ContaExportMapping result = null;
		getContaExportMappingForCodExtern.setString(1, codExtern);
		ResultSet rs = getContaExportMappingForCodExtern.executeQuery();
		while (  rs.next() ) {
			result = getContaExportMappingFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Unlike the code and stock lookups, this one keeps only the first matching row. The result is
	 * null when the product has no mapping.
	 */
	public ContaExportMapping getContaExportMappingForIdProduct(int idProduct) throws SQLException {
		ContaExportMapping result = null;
		getContaExportMappingForIdProduct.setInt(1, idProduct);
		ResultSet rs = getContaExportMappingForIdProduct.executeQuery();
		if (  rs.next() ) {
			result = getContaExportMappingFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns every mapping row in database order, or an empty Vector when the table is empty.
	 */
	public Vector<ContaExportMapping> getAllContaExportMapping() throws SQLException {
		Vector<ContaExportMapping> result = new Vector<>();
		ResultSet rs = getAllContaExportMapping.executeQuery();
		while (  rs.next() ) {
			ContaExportMapping item = getContaExportMappingFromResultSet(rs);
			result.add(item);
		}
		rs.close();
		return result;
	}

	/**
	 * As in the code lookup, later rows overwrite earlier ones, so only the last match for the
	 * stock is returned.
	 */
	public ContaExportMapping getContaExportMappingForIdStock(int idStock) throws SQLException {
		ContaExportMapping result = null;
		getContaExportMappingForIdStock.setInt(1, idStock);
		ResultSet rs = getContaExportMappingForIdStock.executeQuery();
		while (  rs.next() ) {
			result = getContaExportMappingFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Reads the aliased columns produced by selectContaMapping. Absent stock or product links
	 * arrive as -1, and an absent VAT rate arrives as -1.0.
	 */
	private ContaExportMapping getContaExportMappingFromResultSet(ResultSet rs) throws SQLException {
		ContaExportMapping result = new ContaExportMapping();
		result.setExternalCode(rs.getString("cod_extern"));
		result.setIdProduct(rs.getInt("product_id"));
		result.setIdStock(rs.getInt("stock_id"));
		result.setTva(rs.getDouble("tva"));
		return result;
	}

	/**
	 * Uses the connection passed in rather than the field. The correlated subquery keeps, for each
	 * stock, only the rows at its latest add_time. When several rows share that time, each put
	 * replaces the previous one, so whichever row comes last in the result supplies the price.
	 */
	public Hashtable<Integer, Double> getLatestBuyPriceForStocks(Connection conn) throws SQLException {
		Hashtable<Integer, Double> result = new Hashtable<>();
		String s = "select BUY_PRICE, id_stock, add_time from FISE_ACTIVE a where add_time = " +
				"(select max(add_time) from FISE_ACTIVE b where a.id_stock = b.id_stock) order by id_stock";
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		while ( rs.next() ) {
			double buyPrice = rs.getDouble("buy_price");
			int idStock = rs.getInt("id_stock");
			result.put(idStock, buyPrice);
		}
		rs.close();
		
		return result;
	}

	/**
	 * Updates the documente row linked to the order, not the orders row itself. It also sets that
	 * document's status back to 1 whatever its previous status was.
	 */
	public void setNonFiscalForOrder(int idOrder, int newValue) throws SQLException {
		setNonFiscalForOrder.setInt(1, newValue);
		setNonFiscalForOrder.setInt(2, idOrder);
		setNonFiscalForOrder.execute();
	}
	
	/**
	 * Returns {sum of ppu × quantity, sum of discount × quantity} over the selected orders, or {0,
	 * 0} when no order matches. For example, sales of 3 × 12.5 and 1 × 20 give a total of 57.5.
	 */
	public double[] getTotalNote(Hashtable criteria, int what) throws SQLException {
		double[] result = new double[2];
		Vector<Integer> orderIds = getOrdersForNote(criteria, what, false);
		if ( orderIds.size() > 0 ) {
			String s = "select sum(ppu * quantity_float), sum(discount * quantity_float) from sales" +
			" where id_order in " + Utils.getSqlInSequence(orderIds);
			ResultSet rs = SqlUtils.executeQuery(s, connection);
			if ( rs.next() ) {
				result[0] = rs.getDouble( 1 ); // suma - total
				result[1] = rs.getDouble(2); // discount
			}
			rs.close();
		}
		return result;
	}

	/**
	 * Sums each sale's value scaled by its subcategory commission percentage. For example,
	 * quantity 2 at ppu 30 with comision 10 adds 2 × 30 × 10 / 100 = 6. The result is 0 when no
	 * order matches.
	 */
	public double getComision(Hashtable criteria, int what) throws SQLException {
		double result = 0; 
		Vector<Integer> orderIds = getOrdersForNote(criteria, what, false);
		if ( orderIds.size() > 0 ) {
			String s = " select sum(quantity_float * sales.ppu * subcategories.comision / 100) as comision " +
			" from sales inner JOIN products ON sales.id_product = products.id inner JOIN subcategories ON " +
			" products.id_subcategory = subcategories.id where sales.id_order in " + Utils.getSqlInSequence(orderIds);
			ResultSet rs = SqlUtils.executeQuery(s, connection);
			if ( rs.next() ) {
				result = rs.getDouble(1);
			}
			rs.close();
		}
		return result;
	}

	/**
	 * Adds up, in milliseconds, closedate minus opendate over the selected orders. For example, an
	 * order opened at 12:00 and closed at 12:45 contributes 2,700,000.
	 */
	public long getDurataTotalaNote(Hashtable criteria, int what) throws SQLException {
		long result = 0;
		Vector<Integer> orderIds = getOrdersForNote(criteria, what, false);
		if ( orderIds.size() > 0 ) {
			String s = "select closedate, opendate from orders where id in" + Utils.getSqlInSequence(orderIds);
			ResultSet rs = SqlUtils.executeQuery(s, connection);
			while ( rs.next() ) {
				Timestamp s1 = rs.getTimestamp("closedate");
				Timestamp s2 = rs.getTimestamp("opendate");
				long diff = s1.getTime() - s2.getTime();
				result += diff;
			}
			rs.close();
		}
		return result;
	}
	
	/**
	 * Lists active products with their price. Passing -1 for idProductg or idCategorie disables
	 * that filter, and the literal text "NULL" for codBare disables the barcode filter.
	 */
	public Vector<PricePanelEntry> getRaportPreturi(int idProductg, String codBare, int idCategorie) throws SQLException {
		Vector<PricePanelEntry> result = new Vector<>();
		// Each filter has the form "(column = ? or ? = -1)", so every value is bound twice, once
		// for the comparison and once for the sentinel test.
		getRaportPreturi.setInt(1, idProductg);
		getRaportPreturi.setInt(2, idProductg);
		getRaportPreturi.setInt(3, idCategorie);
		getRaportPreturi.setInt(4, idCategorie);
		getRaportPreturi.setString(5, codBare);
		getRaportPreturi.setString(6, codBare);
		ResultSet rs = getRaportPreturi.executeQuery();
		while ( rs.next() ) {
			PricePanelEntry pe = new PricePanelEntry();
			// When the left join finds no stock row, stocks.id is NULL and getInt returns 0. Such
			// rows take the recipe id and the recipe sell price. Rows linked to a stock take the
			// stock's sell price instead.
			if ( rs.getInt("id_stoc") > 0 ) {
				pe.setIdStock(rs.getInt("id_stoc"));
				pe.setPret( rs.getDouble("pret_finit") );
			} else {
				pe.setIdReteta( rs.getInt("id_reteta"));
				pe.setPret( rs.getDouble("pret_reteta"));
			}
			pe.setCodIntern(rs.getString("cod_intern"));
			pe.setCategory(rs.getString("categorie"));
			pe.setProduct(rs.getString("label"));
			pe.setMustPrint( rs.getInt("to_print") == 1 );
			pe.setIdProduct(rs.getInt("id_product"));
			pe.setCodBare( rs.getString("cod_bare"));
			pe.setIdCategorie(rs.getInt("id_categorie"));
			result.add(pe);
		}
		rs.close();
		return result;
	}
	
	public Vector getMonetarPeZile(Timestamp start, Timestamp stop) throws SQLException {
		Vector result = new Vector();
		return result;
	}
	
	/**
	 * Splices the column name directly into the SQL and deletes every document whose value in that
	 * column is above zero. For example, "id_factura" removes all documents linked to an invoice.
	 */
	public void deleteAllDocuments(String coloana, Connection conn) throws SQLException {
		String s = "delete from documente where " + coloana + " > 0";
		SqlUtils.executeUpdate(s, conn);
	}
	
	/**
	 * Moves documents dated at or before t1 from status 2 to status 3. Documents at any other
	 * status keep it, even inside the time range.
	 */
	public void valideazaPanaLaData(Timestamp t1) throws SQLException {
		setDocumentStatusPanaLaData.setInt(1, 3);
		setDocumentStatusPanaLaData.setTimestamp(2, t1);
		setDocumentStatusPanaLaData.setInt(3, 2);
		setDocumentStatusPanaLaData.execute();
	}
	
	/**
	 * Sets the document's status to 2. documentNeprocesat performs the same update with 1.
	 */
	public void documentProcesat(int id) throws SQLException {
		setDocumentStatus.setInt(1, 2);
		setDocumentStatus.setInt(2, id);
		setDocumentStatus.execute();
	}

	/**
	 * Status 1 is the value that getDocumentNeprocesat searches for.
	 */
	public void documentNeprocesat(int id) throws SQLException {
		setDocumentStatus.setInt(1, 1);
		setDocumentStatus.setInt(2, id);
		setDocumentStatus.execute();
	}
	
	/**
	 * Covers the half-open range [t1, t2). A `what` of 2 binds fiscal 1, 3 binds fiscal 0, and
	 * anything else binds -1, which makes the "? = -1" test true and keeps both kinds.
	 */
	public Vector getDocumente(Timestamp t1, Timestamp t2, int what) throws SQLException {
		Vector result = new Vector();
		getDocumente.setTimestamp(1, t1);
		getDocumente.setTimestamp(2, t2);
		int w = -1;
		switch ( what ) {
			case 2 : 
				w = 1;
				break;
			case 3 :
				w = 0;
				break;
			default :
				w = -1;
				break;
		}
		getDocumente.setInt(3, w);
		getDocumente.setInt(4, w);
		ResultSet rs = getDocumente.executeQuery();
		while ( rs.next() ) {
			Document d = getDocumentFromResultSet(rs);
			result.add(d);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null when no document has that id.
	 */
	public Document getDocumentById(int idDocument) throws SQLException {
		Document result = null;
		getDocumentById.setInt(1, idDocument);
		ResultSet rs = getDocumentById.executeQuery();
		if ( rs.next() ) {
			result = getDocumentFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns only the earliest document with status 1, ordered by time_document and then id, or
	 * null when none exists.
	 */
	public Document getDocumentNeprocesat() throws SQLException {
		Document result = null;
		getDocumenteByStatus.setInt(1, 1);
		ResultSet rs = getDocumenteByStatus.executeQuery();
		if ( rs.next() ) {
			result = getDocumentFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Lists every document whose status is anything but 3, in time order.
	 */
	public Vector getDocumentNevalidate() throws SQLException {
		return getDocumenteByNegateStatus( 3 );
	}
	
	/**
	 * Because the statement uses NOT (status = ?), rows whose status is NULL are not returned
	 * either.
	 */
	public Vector getDocumenteByNegateStatus(int status) throws SQLException {
		Vector result = new Vector();
		getDocumenteByNegateStatus.setInt(1, status);
		ResultSet rs = getDocumenteByNegateStatus.executeQuery();
		while ( rs.next() ) {
			Document d = getDocumentFromResultSet(rs);
			result.add(d);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Missing link ids reach here as 0 because of the coalesce calls in the select. fiscal counts
	 * as true only when it equals 1. The comanda type is resolved through the StockLogic singleton
	 * for each row.
	 */
	private Document getDocumentFromResultSet(ResultSet rs) throws SQLException {
		Document d = new Document();
		d.setDocument (rs.getString("nume") );
		d.setTimeDocument( rs.getTimestamp("time_document") );
		d.setStatus ( rs.getInt("status") );
		d.setIdOrder(rs.getInt("nota"));
		d.setIdConsum(rs.getInt("consum"));
		d.setIdTransfer(rs.getInt("transfer"));
		d.setIdProductie(rs.getInt("fabricare"));
		d.setIdFacturaEmisa(rs.getInt("factura_emisa"));
		d.setIdCorectie(rs.getInt("corectie"));
		d.setIdModificarePret(rs.getInt("modif_pret"));
		d.setIdFactura( rs.getInt("factura") );
		d.setFiscal( rs.getInt("fiscal") == 1 );
		d.setId( rs.getInt("id") );
		d.setComandaType(StockLogic.getInstance().getComandaTypeById(rs.getInt("comanda_type")));
		return d; 
	}
	
	/**
	 * The Timestamp(0) default remains only if the query returns no row at all. An aggregate over
	 * zero matching documents still returns one row holding NULL, and getTimestamp gives null for
	 * it.
	 */
	public Timestamp getLastValidate() throws SQLException {
		Timestamp result = new Timestamp( 0 );
		ResultSet rs = getLastValidate.executeQuery();
		if ( rs.next() ) {
			result = rs.getTimestamp(1);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Reads only the header columns (id, dateadd, id_magazie) and returns null for an unknown id.
	 * The items are loaded separately by getFabricareItems.
	 */
	public Fabricare getFabricareById(int idFabricare) throws SQLException {
		Fabricare result = null;
		getFabricareById.setInt(1, idFabricare);
		ResultSet rs = getFabricareById.executeQuery();
		if ( rs.next() ) {
			result = new Fabricare();
			result.setData(rs.getTimestamp("dateadd"));
			result.setId( rs.getInt("id") );
			result.setIdMagazie( rs.getInt("id_magazie") );
		}
		rs.close();
		return result;
	}
	
	/**
	 * Inserts a header row without returning its generated id.
	 */
	public void addFabricare(int idMagazie, Timestamp dateadd) throws SQLException {
		addFabricare.setInt(1, idMagazie);
		addFabricare.setTimestamp(2, dateadd);
		addFabricare.execute();
	}
	
	/**
	 * The first argument is the production header id and is stored in
	 * fabricare_items.id_fabricare.
	 */
	public void addFabricareItem(int idPreparare, int idProdusReteta, double quantity) throws SQLException {
		addFabricareItem.setInt(1, idPreparare);
		addFabricareItem.setInt(2, idProdusReteta);
		addFabricareItem.setDouble(3, quantity);
		addFabricareItem.execute();
	}
	
	/**
	 * Each item carries the product label, reached through its recipe, so an item whose recipe or
	 * product row is missing drops out of the inner joins.
	 */
	public Vector getFabricareItems(int idFabricare) throws SQLException {
		Vector result = new Vector();
		getFabricareItems.setInt(1, idFabricare);
		ResultSet rs = getFabricareItems.executeQuery();
		while ( rs.next() ) {
			PreparareEntry pe = new PreparareEntry();
			pe.setCantitate(rs.getDouble("quantity"));
			pe.setIdFabricare(rs.getInt("id_fabricare"));
			pe.setIdProdusReteta( rs.getInt("id_produs_reteta"));
			pe.setProdus(rs.getString("produs"));
			result.add(pe);
		}
		rs.close();
		return result;
	}
	
	/**
	 * The criteria must contain both START_KEY and STOP_KEY as Dates, because a missing one fails
	 * at getTime. Batches are included from start up to, but not including, stop.
	 */
	public Vector getRaportProductie(Hashtable criteria) throws SQLException {
		Vector result = new Vector();
		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		getRaportProductie.setTimestamp(1, new Timestamp(start.getTime()));
		getRaportProductie.setTimestamp(2, new Timestamp( stop.getTime() ) );
		ResultSet rs = getRaportProductie.executeQuery();
		while ( rs.next() ) {
			RaportProductieEntry e = new RaportProductieEntry();
			double q = rs.getDouble( "cantitate" );
			e.setCantitate( q );
			e.setProdus( rs.getString("produs"));
			Timestamp dateadd = rs.getTimestamp("dateadd");
			e.setData( Formatters.DATE_AND_TIME_FORMAT.format(dateadd) );
			e.setIdProductie(rs.getInt("id_productie"));
			e.setIdMagazie(rs.getInt("id_magazie"));
			e.setDateadd(dateadd);
			double pTva = rs.getDouble("pretCuTva");
			e.setPretCuTva(pTva);
			// The line value is the unit price with VAT times the produced quantity. For example,
			// 12 units at 2.5 give 30.
			e.setValoareCuTva( pTva * q  );
			result.add(e);
		}
		rs.close();
		return result;
	}

	/**
	 * Empties the whole pda_mese table, not just the rows of one table. Assignments are then
	 * rebuilt one by one with addPdaMasa.
	 */
	public void deletePdaMese() throws SQLException {
		deletePdaMese.execute();
	}

	public void addPdaMasa(int idMasa, int pda) throws SQLException {
		addPdaMasa.setInt(1, idMasa);
		addPdaMasa.setInt(2, pda);
		addPdaMasa.execute();
	}

	/**
	 * Returns every pda number assigned to the table as boxed Integers, and an empty Vector when
	 * there are none.
	 */
	public Vector getPdaMese(int idMasa) throws SQLException {
		Vector result = new Vector();
		getPdaMese.setInt(1, idMasa);
		ResultSet rs = getPdaMese.executeQuery();
		while ( rs.next() ) {
			result.add(rs.getInt("pda"));
		}
		rs.close();
		return result;
	}
	
	/**
	 * Passing -1 removes every user assignment. Any other value removes only the rows of that pda.
	 */
	public void deletePdaUsers(int idPda) throws SQLException {
		deletePdaUsers.setInt(1, idPda);
		deletePdaUsers.setInt(2, idPda);
		deletePdaUsers.execute();
	}
	
	public void addPdaUser(int idUser, int pda) throws SQLException {
		addPdaUser.setInt(1, idUser);
		addPdaUser.setInt(2, pda); 
		addPdaUser.execute();
	}
	
	/**
	 * Returns the pda of the first matching row, or -1 when the user has none assigned.
	 */
	public int getPdaUsers(int idUser) throws SQLException {
		int result = -1;
		getPdaUsers.setInt(1, idUser);
		ResultSet rs = getPdaUsers.executeQuery();
		if ( rs.next() ) {
			result = rs.getInt("pda");
		}
		rs.close();
		return result;
	}

	/**
	 * Maps one meniuri row. activ counts as true only when it equals 1.
	 */
	private Meniu getMeniuFromRs(ResultSet rs) throws SQLException {
		Meniu m = new Meniu();
		m.setLabel(rs.getString("label"));
		m.setActiv(rs.getInt("activ") == 1);
		m.setZile(rs.getString("zile"));
		m.setOraStart(rs.getString("orastart"));
		m.setOraStop(rs.getString("orastop"));
		m.setId(rs.getInt("id"));
		m.setCodsync(rs.getString("cod_sync"));
		m.setStatus(rs.getInt("status"));
		return m;
	}

	public Meniu getMeniuById(int id) throws SQLException {
		Meniu result = null;
		getMeniuById.setInt(1, id);
		ResultSet rs = getMeniuById.executeQuery();
		if ( rs.next() ) {
			result = getMeniuFromRs(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * The argument is compared with the activ column, and -1 disables that test. Rows are then
	 * filtered in Java to status 1, so menus soft-deleted by deleteMeniu never appear.
	 */
	public Vector<Meniu> getAllMeniuri(int status) throws SQLException {
		Vector result = new Vector();
		getAllMeniuri.setInt(1, status );
		getAllMeniuri.setInt(2, status);
		ResultSet rs = getAllMeniuri.executeQuery();
		while ( rs.next() ) {
			Meniu m = getMeniuFromRs(rs);
			if ( m.getStatus() == 1 ) {
				result.add(m);
			}
		}
		rs.close();
		return result;
	}

	/**
	 * Sets neither activ nor status and returns no id. getIdMeniuFromLabel or
	 * getIdMeniuFromCodsync can find the new row afterwards.
	 */
	public void addMeniu( String label, String zile, String oraStart, String oraStop, String codsync) throws SQLException {
		addMeniu.setString(1, label);
		addMeniu.setString(2, zile);
		addMeniu.setString( 3, oraStart );
		addMeniu.setString(4, oraStop);
		addMeniu.setString(5, codsync);
		addMeniu.execute();
	}

	/**
	 * The statement also forces status to 1, so updating a menu removed by deleteMeniu brings it
	 * back into getAllMeniuri.
	 */
	public void updateMeniu(String label, boolean activ, String zile, String oraStart, String oraStop, int id)
			 throws SQLException{
		updateMeniu.setString( 1, label );
		updateMeniu.setInt(2, activ ? 1 : 0);
		updateMeniu.setString(3, zile);
		updateMeniu.setString(4, oraStart);
		updateMeniu.setString( 5, oraStop);
		updateMeniu.setInt(6, id);
		updateMeniu.execute();
	}

	/**
	 * Keeps the row and only sets its status to 2. The lookups by label and by codsync then skip
	 * it, because they require status 1.
	 */
	public void deleteMeniu(int id) throws SQLException {
		deleteMeniu.setInt( 1, id );
		deleteMeniu.execute(); 
	}

	/**
	 * A category or product id of zero or below is stored as NULL. getOptiuniProdus reads such
	 * NULLs back as -1, with a '-' label.
	 */
	public void addOptiuneProdus(int idMeniu, int categorie, int idProdus, int idOptiune, double pret, double cant)
			 throws SQLException {
		addOptiuneProdus.setInt(1, idMeniu);
		if ( categorie > 0 ) {
			addOptiuneProdus.setInt(2, categorie);
		} else {
			addOptiuneProdus.setNull(2, Types.INTEGER);
		}
		if ( idProdus > 0 ) {
			addOptiuneProdus.setInt(3, idProdus);
		} else {
			addOptiuneProdus.setNull(3, Types.INTEGER);
		}
		addOptiuneProdus.setInt(4, idOptiune);
		addOptiuneProdus.setDouble(5, pret);
		addOptiuneProdus.setDouble(6, cant);
		addOptiuneProdus.execute();
	}

	public void deleteOptiuneProdus(int id) throws SQLException {
		deleteOptiuneProdus.setInt(1, id);
		deleteOptiuneProdus.execute();
	}

	public Vector getAllOptiuni() throws SQLException {
		Vector result = new Vector();
		ResultSet rs = getAllOptiuni.executeQuery();
		while ( rs.next() ) {
			Optiune o = new Optiune();
			o.setId(rs.getInt("id"));
			o.setLabel(rs.getString("label"));
			result.add(o);
		}
		rs.close();
		return result;
	}

	/**
	 * The menu id is always applied. An idOptiune of -1 lists every option of that menu, sorted by
	 * option, subcategory and product.
	 */
	public Vector<OptiuneProdus> getOptiuniProdus(int idMeniu, int idOptiune) throws SQLException {
		Vector result = new Vector();
		getOptiuniProdus.setInt(1, idMeniu);
		getOptiuniProdus.setInt(2, idOptiune);
		getOptiuniProdus.setInt(3, idOptiune);
		ResultSet rs = getOptiuniProdus.executeQuery();
		while ( rs.next() ) {
			OptiuneProdus op = new OptiuneProdus();
			op.setOptiune( rs.getString("optiune") );
			int idProdus = rs.getInt( "id_product" );
			int idCategorie = rs.getInt( "id_subcategory" );
			op.setIdCategorie( idCategorie );
			op.setIdProdus( idProdus );
			op.setPret( rs.getDouble( "pret" ) );
			op.setCantitate(rs.getDouble("cantitate"));
			op.setProduct( rs.getString("product") );
			op.setCategorie( rs.getString("subcategory"));
			op.setId( rs.getInt("id") );
			result.add(op);
		}
		return result;
	}

	/**
	 * Returns -1 when no option-product row has that id.
	 */
	public double getPretOptiuneProdusById(int id) throws SQLException {
		getPretForOptiuneProdus.setInt(1, id);
		ResultSet rs = getPretForOptiuneProdus.executeQuery();
		double result = -1;
		if ( rs.next() ) {
			result = rs.getDouble( 1 );
		}
		rs.close();
		return result;
	}
	
	/**
	 * Sums nr_persoane over the closed orders matched by the criteria. The result is 0 when none
	 * match.
	 */
	public int getNrPersoaneInPerioada(Hashtable criteria, int what) throws SQLException {
		int result = 0;
		Vector<Integer> orderIds = getOrdersForNote(criteria, what, false);
		if ( orderIds.size() > 0 ) {
			String s = "select sum(nr_persoane) from orders where id in " + Utils.getSqlInSequence(orderIds);
			ResultSet rs = SqlUtils.executeQuery(s, connection);
			if ( rs.next() ) {
				result = rs.getInt(1);
			}
			rs.close();
		}
		return result;
	}	

	/**
	 * Counts the ids returned by getOrdersForNote, so it applies the same status, date, client and
	 * payment filters.
	 */
	public int getNrNoteInPerioada(Hashtable criteria, int what) throws SQLException {
		Vector<Integer> orderIds = getOrdersForNote(criteria, what, false);
		return orderIds.size();
	}

	public void deleteCorrections() throws SQLException {
		deleteAllCorrections.execute();
	}

	/**
	 * Only orders whose fiscal column is 'true' qualify. An order with several payment rows of
	 * that type appears once per row.
	 */
	public Vector<Integer> getOrdersForTipPlataRosu(int idTipPlata) throws SQLException  {
		Vector<Integer> result = new Vector<>();
		getOrdersForTipPlataRosu.setInt(1, idTipPlata);
		ResultSet rs = getOrdersForTipPlataRosu.executeQuery();
		while ( rs.next() ) {
			result.add( rs.getInt(1) );
		}
		rs.close();
		return result;
	}

	/**
	 * Must run before any method that uses the statement fields. Each call replaces every
	 * statement with a newly prepared one on the current connection.
	 */
	@Override
	public void buildPreparedStatements() throws SQLException {
		updateMappingCodExternById = connection.prepareStatement("update conta_export_mapping set cod_extern = ? where id = ?");
		updateMappingTvaByIdStock = connection.prepareStatement("update conta_export_mapping set cota_tva = ? where id_stock = ?");
		// The coalesce calls let readers tell a missing link (-1) from a real id. All four mapping
		// lookups share this select text.
		String selectContaMapping = "select cod_extern, coalesce(id_stock, -1) as stock_id , " +
				" coalesce(id_product, -1) as product_id, coalesce(cota_tva, -1) as tva " +
				" from conta_export_mapping ";
		addContaExportMapping = connection.prepareStatement("insert into conta_export_mapping ( id_stock, id_product, cod_extern) values ( ?, ? , ?)");
		getAllContaExportMapping = connection.prepareStatement(selectContaMapping);
		getContaExportMappingForCodExtern = connection.prepareStatement(selectContaMapping + " where cod_extern = ?");
		getContaExportMappingForIdProduct = connection.prepareStatement(selectContaMapping + " where id_product = ?");
		getContaExportMappingForIdStock = connection.prepareStatement(selectContaMapping + " where id_stock = ?");
		addDocumentModificarePret = connection.prepareStatement("insert into documente (time_document, nume, id_modif_pret, status, fiscal) values ( ?, ?, ? , 1, ?)");
		getOrdersForTipPlataRosu = connection.prepareStatement("select orders.id from orders inner join rest_incasari on orders.id = rest_incasari.id_order where rest_incasari.id_tip_plata = ? and orders.fiscal='true'");
		deleteAllCorrections = connection.prepareStatement("delete from corrections");
		// Updates documente and not orders, matching on id_order. Status is reset to 1 together
		// with the fiscal flag.
		setNonFiscalForOrder = connection.prepareStatement("update documente set fiscal = ?, status = 1 where id_order = ?");
		getPretForOptiuneProdus = connection.prepareStatement("select optiuni_produse.pret as pret from optiuni_produse where id = ?");
		// The left joins keep products that have only a recipe, only a finished stock, or neither.
		// The caller's mapping then picks the stock price or the recipe price depending on whether
		// stocks.id is present.
		getRaportPreturi = connection.prepareStatement("select products.label, stocks.sell_price as pret_finit, produse_reteta.sell_price as pret_reteta, stocks.id as id_stoc, " + 
		" produse_Reteta.id as id_reteta, subcategories.label as categorie, subcategories.id as id_categorie, " +
		" products.to_print, products.id as id_product, products.cod_bare as cod_bare, products.cod as cod_intern from products inner join subcategories on products.id_subcategory = subcategories.id " + 
		" left join produse_reteta on products.id = produse_reteta.id_product left join produse_finite on " + 
		" products.id = produse_finite.id_product left join stocks on produse_finite.id_stock = stocks.id " + 
		" where products.status = 1 and (products.id = ? or ? = -1 ) and (products.id_subcategory = ? or ? = -1 ) " +
		" and (products.cod_bare = ? or ? = 'NULL' ) " + 
		" order by categorie, products.label");
		getOptiuniForMenu = connection.prepareStatement("select distinct(optiuni.label) as optiune, optiuni.id as id_optiune from optiuni_produse inner join optiuni on optiuni_produse.id_optiune = optiuni.id " +
		" where optiuni_produse.id_meniu = ? order by optiune ");
		getOptiuniProdus = connection.prepareStatement("select optiuni_produse.id, coalesce(products.label, '-') as product, coalesce(subcategories.label, '-') as subcategory, " +
		" optiuni.label as optiune, optiuni_produse.pret as pret, optiuni_produse.cantitate as cantitate, coalesce(optiuni_produse.id_product, -1) as id_product, coalesce(optiuni_produse.id_subcategory, -1) as id_subcategory " +
		" from optiuni_produse inner join optiuni on optiuni_produse.id_optiune = optiuni.id " +
		" left outer join products on optiuni_produse.id_product = products.id " +
		" left outer join subcategories on optiuni_produse.id_subcategory = subcategories.id " + 
		" where optiuni_produse.id_meniu = ? " + // meniul e mereu specificat
		" and ( optiuni_produse.id_optiune = ? or ? = -1 ) " +   			
		" order by optiune, subcategory, product ");
		getMeniuById = connection.prepareStatement("select * from meniuri where id = ?");
		getAllOptiuni = connection.prepareStatement("select * from optiuni");
		// With "-1 = ?", a bound -1 makes every row pass regardless of activ.
		getAllMeniuri = connection.prepareStatement("select * from meniuri where activ = ? or -1 = ? ");
		addMeniu = connection.prepareStatement("insert into meniuri ( label, zile, orastart, orastop, cod_sync ) values ( ?, ?, ?, ?, ? )");
		updateMeniu = connection.prepareStatement("update meniuri set label = ?, activ = ?, zile = ?, orastart = ?, orastop = ?, status = 1 where id = ?");
		// A soft delete: the row stays and status 2 hides it from the status-1 lookups.
		deleteMeniu = connection.prepareStatement("update meniuri set status = 2 where id = ?");
		addOptiuneProdus = connection.prepareStatement("insert into optiuni_produse ( id_meniu , id_subcategory, id_product, id_optiune, pret, cantitate ) values ( ?, ?, ?, ?, ?, ? )");
		deleteOptiuneProdus = connection.prepareStatement("delete from optiuni_produse where id = ?");
		addPdaMasa = connection.prepareStatement("insert into pda_mese( id_table, pda ) values ( ?, ? )");
		getPdaMese = connection.prepareStatement("select pda from pda_mese where id_table = ?");
		deletePdaMese = connection.prepareStatement("delete from pda_mese");
		addPdaUser = connection.prepareStatement("insert into pda_users( id_user, pda ) values ( ?, ? )");
		getPdaUsers = connection.prepareStatement("select pda from pda_users where id_user = ?");
		// The same -1 convention as the other optional filters. Binding -1 to both parameters
		// empties the table.
		deletePdaUsers = connection.prepareStatement("delete from pda_users where (pda = ? or ? = -1)");
		// Feeds getLastValidate, which reads the latest time among documents already at status 3.
		getLastValidate = connection.prepareStatement("select max(time_document) from documente where status = 3");
		// Every document insert fixes status to 1 in the SQL text. Only some variants also store
		// fiscal and comanda_type.
		addDocumentFactura = connection.prepareStatement("insert into documente (time_document, nume, id_factura, status, fiscal, comanda_type) values ( ?, ?, ? , 1, ?, ?)");
		addDocumentOrder = connection.prepareStatement("insert into documente (time_document, nume, id_order, status, fiscal, comanda_type) values ( ?, ?, ? , 1, ?, ?)");
		addDocumentConsum = connection.prepareStatement("insert into documente (time_document, nume, id_consum, status, fiscal) values ( ?, ?, ? , 1, ?)");
		addDocumentCorectie = connection.prepareStatement("insert into documente (time_document, nume, id_corectie, status, fiscal) values ( ?, ?, ? , 1, ?)");
		addDocumentAlterarePret = connection.prepareStatement("insert into documente (time_document, nume, id_alterare_pret, status) values ( ?, ?, ? , 1)");
		addDocumentTransfer = connection.prepareStatement("insert into documente (time_document, nume, id_transfer, status) values ( ?, ?, ? , 1)");
		addDocumentFacturaEmisa = connection.prepareStatement("insert into documente (time_document, nume, id_factura_emisa, status, fiscal, comanda_type) values ( ?, ?, ? , 1, ?, ?)");
		updateDocument = connection.prepareStatement("update documente set time_document = ?, nume = ?, fiscal = ?, comanda_type = ? where id = ?");
		addDocumentFabricare = connection.prepareStatement("insert into documente (time_document, nume, id_fabricare, status) values ( ?, ?, ? , 1)");
		setDocumentStatus = connection.prepareStatement("update documente set status = ? where id = ?");
		// The comparison is strict, so a document exactly at the given time keeps its status.
		setStatusAfterTimestamp = connection.prepareStatement("update documente set status = ? where time_document > ?");
		// The recipe sell price is exposed as pretCuTva, and getRaportProductie multiplies it by
		// the quantity. The date range is half-open.
		getRaportProductie = connection.prepareStatement("select products.label as produs, fabricare_items.quantity as cantitate, produse_reteta.sell_price as pretCuTva, fabricare.dateadd, fabricare.id as id_productie, fabricare.id_magazie as id_magazie from fabricare inner join fabricare_items on fabricare.id = fabricare_items.id_fabricare inner join produse_reteta on fabricare_items.id_produs_reteta = produse_reteta.id inner join products on produse_reteta.id_product = products.id where fabricare.dateadd >= ? and fabricare.dateadd < ? order by products.label");
		getFabricareById = connection.prepareStatement("select * from fabricare where id = ?");
		addFabricare = connection.prepareStatement("insert into fabricare ( id_magazie, dateadd) values ( ?, ?)"); 	
		updateFabricare = connection.prepareStatement("update fabricare set id_magazie = ? , dateadd = ? where id = ?");
		deleteFabricareItems = connection.prepareStatement("delete from fabricare_items where id_fabricare = ?");
		deleteFabricare = connection.prepareStatement("delete from fabricare where id = ?");
		addFabricareItem = connection.prepareStatement("insert into fabricare_items ( id_fabricare, id_produs_reteta, quantity) values ( ?, ?, ?)");
		getFabricareItems = connection.prepareStatement("select fabricare_items.*, products.label as produs from fabricare_items inner join produse_reteta on fabricare_items.id_produs_reteta = produse_Reteta.id inner join products on produse_reteta.id_product = products.id where id_fabricare = ?");
		setDocumentStatusPanaLaData = connection.prepareStatement("update documente set status = ? where time_document <= ? and status = ?");
		// Shared select for every document reader. coalesce turns each absent link into 0, and
		// getDocumentFromResultSet relies on exactly these aliases.
		String selectDocumentStatus = "select nume, time_document, status, fiscal, coalesce(id_factura, 0) as factura, coalesce(id_order, 0) as nota" + 
		", coalesce(id_consum, 0) as consum, coalesce(id_transfer, 0) as transfer, coalesce(id_fabricare, 0) as fabricare, coalesce(id_factura_emisa, 0) as factura_emisa, " +
		" coalesce(id_corectie, 0) as corectie, coalesce(id_modif_pret, 0) as modif_pret, id, comanda_type from documente";
		getDocumentById = connection.prepareStatement(selectDocumentStatus + " where documente.id = ? ");
		getDocumenteByStatus = connection.prepareStatement(selectDocumentStatus +
		" where status = ? " + 
		" order by time_document, id" );
		getDocumenteByNegateStatus = connection.prepareStatement(selectDocumentStatus +
		" where NOT (status = ?) " + 
		" order by time_document, id" );
		// The -1 is concatenated into the text, so the statement ends up containing "? = -1".
		// getDocumente binds -1 to skip the fiscal test.
		getDocumente = connection.prepareStatement(selectDocumentStatus +
		" where" +
		" time_document >= ?" +
		" and time_document < ?" + 
		" and (fiscal = ? or ? = " + ( -1 ) + ")" +  
		" order by time_document, id" );
		// Only stocks with status 1 count, so a recipe whose prepared stock is inactive yields no
		// row.
		getIdStockForIdReteta = connection.prepareStatement("select preparate.id_stock as id_stock from preparate inner join stocks on preparate.id_stock = stocks.id where id_reteta = ? and stocks.status = 1");
		getIdProductByIdStock = connection.prepareStatement("select produse_reteta.id_product from preparate inner join produse_reteta on preparate.id_reteta = produse_reteta.id where preparate.id_stock = ?");
		addPreparat = connection.prepareStatement("insert into preparate ( id_reteta, id_stock ) values ( ?, ? )"); 
		getOpenOrdersCount = connection.prepareStatement("select count(id) from orders where closedate is null");
		// Counts only sales on orders with no closedate, using the same quantity × ppu product as
		// the other totals.
		getOpenOrdersValue = connection.prepareStatement("select sum(quantity_float * sales.ppu ) as total from sales where id_order in (select id from orders where closedate is null)");
		getOpenOrdersIds = connection.prepareStatement("select id from orders where closedate is null");
		getAllOptiuniProduse = connection.prepareStatement("select * from optiuni_produse");
		getLabelOptiuneFromId = connection.prepareStatement("select label from optiuni where id = ?");
		getIdMeniuFromLabel = connection.prepareStatement("select id from meniuri where label = ? and status = 1");
		getIdOptiuneFromLabel = connection.prepareStatement("select id from optiuni where label = ?");
		deleteAllOptiuniProduse = connection.prepareStatement("delete from optiuni_produse where (id_meniu = ? or ? = -1)");
		getIdMeniuFromCodsync = connection.prepareStatement("select id from meniuri where cod_sync = ? and status = 1");
		setCodsyncForMeniu = connection.prepareStatement("update meniuri set cod_sync = ? where id = ?");
	}


	/**
	 * Returns an empty string when no option has that id.
	 */
	public String getLabelOptiuneFromId(int id) throws SQLException {
		String result = "";
		getLabelOptiuneFromId.setInt(1, id);
		ResultSet rs = getLabelOptiuneFromId.executeQuery();
		if ( rs.next() ) {
			result = rs.getString("label");
		}		
		return result;
	}

	/**
	 * Lists the ids of orders without a closedate, the same orders counted by getOpenOrdersCount.
	 */
	public Vector<Integer> getOpenOrdersIds() throws SQLException {
		Vector<Integer> result = new Vector<>();
		ResultSet rs = getOpenOrdersIds.executeQuery();
		while ( rs.next() ) {
			result.add( rs.getInt(1) );
		}
		rs.close();
		return result;
	}
	
	/**
	 * count always returns exactly one row, so the result is 0 when no order is open.
	 */
	public int getOpenOrdersCount() throws SQLException {
		int result = 0;
		ResultSet rs = getOpenOrdersCount.executeQuery();
	   	if ( rs.next() ) {
	   		result = rs.getInt( 1 );
	   	}
	   	rs.close();
	   	return result;
	}

	/**
	 * When no open order has sales, sum yields NULL and getDouble returns 0.
	 */
	public double getOpenOrdersValue() throws SQLException {
		double result = 0;
		ResultSet rs = getOpenOrdersValue.executeQuery();
	   	if ( rs.next() ) {
	   		result = rs.getDouble( 1 );
	   	}
	   	rs.close();
	   	return result;
	}

	/**
	 * Note the argument order differs from the SQL: the magazie is bound first, the date second,
	 * and the id last.
	 */
	public void updateFabricare(int id, Timestamp newDate, int idMagazie) throws SQLException {
		updateFabricare.setInt( 1, idMagazie );
		updateFabricare.setTimestamp( 2, newDate );
		updateFabricare.setInt( 3, id );
		updateFabricare.execute();
	}

	/**
	 * Removes only the header row. Its items are removed separately through deleteFabricareItems.
	 */
	public void deleteFabricare(int id) throws SQLException {
		deleteFabricare.setInt(1, id);
		deleteFabricare.execute();
	}
	
	public void deleteFabricareItems(int idFabricare) throws SQLException {
		deleteFabricareItems.setInt(1, idFabricare);
		deleteFabricareItems.execute();
	}

	/**
	 * Lists each distinct option label used by the menu's option-product rows, sorted by label.
	 */
	public Vector getOptiuniForMenu(int idMenu) throws SQLException {
		Vector result = new Vector();
		getOptiuniForMenu.setInt(1, idMenu);
		ResultSet rs  = getOptiuniForMenu.executeQuery();
		while ( rs.next() ) {
			OptiuneMeniu om = new OptiuneMeniu();
			om.setIdOptiune( rs.getInt("id_optiune") );
			om.setNumeOptiune( rs.getString( "optiune" ) );
			result.add( om );
		}
		rs.close();		
		return result;
	}
	
	/**
	 * Returns the stock of the first active preparation linked to the recipe, or -1 when there is
	 * none.
	 */
	public int getPreparatByIdReteta(int idReteta) throws SQLException {
		int result = -1;
		getIdStockForIdReteta.setInt(1, idReteta);
		ResultSet rs = getIdStockForIdReteta.executeQuery();
		if ( rs.next() ) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}	
		
	/**
	 * Follows the stock to its preparation row, then to the recipe's product. The result is -1
	 * when no preparation uses the stock.
	 */
	public int getIdProductByIdStock(int idStock) throws SQLException {
		int result = -1;
		getIdProductByIdStock.setInt(1, idStock);
		ResultSet rs = getIdProductByIdStock.executeQuery();
		if ( rs.next() ) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}	
		
	/**
	 * Links a recipe to the stock it produces. getPreparatByIdReteta and getIdProductByIdStock
	 * read these links back.
	 */
	public void addPreparare( int idReteta, int idStock ) throws SQLException {
		addPreparat.setInt(1, idReteta );
		addPreparat.setInt(2, idStock);
		addPreparat.execute();
	}

	/**
	 * Uses the instance connection and the default order status 4.
	 */
	public double[] getTotalForSectieAndUser(int idSectie, int idUser, int what, int idLocatie) throws SQLException {
		return getTotalForSectieAndUser( idSectie, idUser, what, idLocatie, connection );
	}

	public static double[] getTotalForSectieAndUser(int idSectie, int idUser, int what, int idLocatie, Connection connection) throws SQLException {
		return getTotalForSectieAndUser( idSectie, idUser, what, idLocatie, connection, 4 );
	}

	/**
	 * Returns {total, discount, commission} over the matching sales. -1 disables the section, user
	 * and location filters, and an orderStatus of -1 disables the status test through "or -1 =
	 * -1". For example, (5, -1, 2, -1, conn, 4) sums fiscal sales of section 5 on orders with
	 * status 4.
	 */
	public static double[] getTotalForSectieAndUser(int idSectie, int idUser, int what, int idLocatie, 
			Connection connection, int orderStatus) throws SQLException {
		String s = "select sum(quantity_float * sales.ppu ) as total, sum(quantity_float * discount ) as discount" +
		", sum(quantity_float * sales.ppu * subcategories.comision / 100) as comision " +
		" from sales JOIN products ON sales.id_product = products.id JOIN subcategories ON products.id_subcategory = subcategories.id " +
		" JOIN categories ON subcategories.id_category = categories.id " +
  		" inner join orders on sales.id_order = orders.id " +
  		" inner JOIN tables ON orders.id_table = tables.id where (orders.status = " + 
  		orderStatus + " or " + orderStatus + " = " + -1 + " ) ";
		if ( idSectie != -1 ) {
			s += " and categories.id = " + idSectie;
		}
		if ( idUser != -1 ) {
			s += " and id_user = " + idUser;
		}
		if ( idLocatie != -1 ) {
			s += " and tables.id_locatie = " + idLocatie;
		}
		switch ( what ) {
			case 2 : 
				s += " and fiscal='true' "; 
				break;
			case 3 :
				s += " and (fiscal='false' or fiscal is null)"; 
				break;				
			default:
		}		
		double[] total = new double[3];
  		ResultSet rs = SqlUtils.executeQuery(s, connection);
	 	boolean empty = true;
	 	if ( rs.next() ) {
	 		total[0] = rs.getDouble("total");
	 		total[1] = rs.getDouble("discount");
	 		total[2] = rs.getDouble("comision");
	 		empty = false;
	 	}
	 	// The error is logged only when the query returns no row at all. In that case the array
	 	// stays {0, 0, 0}.
	 	if ( empty ) {
	 		Logger.logError(ClDaoImpl.class, "Empty set fetched");
	 	}
	 	rs.close();
	 	return total;
	}

	/**
	 * Maps each order id to its client id. Orders without a client are left out, so callers should
	 * treat a missing key as no client.
	 */
	public Hashtable<Integer, Integer> getInfoClienti(Vector<Integer> idOrders) throws SQLException {
		Hashtable<Integer, Integer> result = new Hashtable<>(); 
		String s = "select id_client, id from orders where id in " + Utils.getSqlInSequence(idOrders) + 
		" and not (id_client is null)";
		ResultSet rs = SqlUtils.executeQuery( s, connection );
		while ( rs.next() ) {
			int idClient = rs.getInt( 1 );
			int idOrder = rs.getInt( 2 );
			result.put(idOrder, idClient);
		}
		rs.close();
		return result;
	}

	/**
	 * Builds and runs the grouped sales query and returns its open ResultSet, which the caller
	 * must close. It returns null when no order matches or when more orders match than VpConfig's
	 * ordersReportingLimit.
	 */
	private ResultSet runSalesReport2(Hashtable criteria, int what, boolean multipleUsersPerOrder) throws SQLException {
		Logger.logDebugVerbose(this, "Sales report criteria : " + criteria.toString() );
		String s = "select sum(quantity_float) as quantity, products.id as p_id, " +
		"products.label as p_label, products.cod_bare as cod_bare, products.cod_sync as cod_sync, " +
		"categories.label as c_label, subcategories.label as s_label, sales.ppu as ppu, sales.ppu_original, " +
		" sales.id_promotion as promo_id, sales.discount as discount, promotions.label as promo, orders.cod_fiscal as cui, " +
		"tva.cota as cotaTva";		
		// The grouping choice decides an extra "grupare" column. The same choice must also appear
		// in GROUP BY, otherwise the database rejects the ungrouped column.
		String g = (String) criteria.get ( Constants.GRUPARE_KEY );
		if ( g != null ) {
			if ( g.equalsIgnoreCase( "Dupa data" ) ) {
				s += ", date(saledate) as grupare";
			} else if ( g.equalsIgnoreCase( "Dupa ora" ) ) {
				// Produces a text label such as "14-15" for sales made between 14:00 and 15:00.
				// Only the hour is grouped, so the same hour on different days merges into one
				// row.
				s += ", date_part('hour',saledate) || '-' || (date_part('hour',saledate)+1) as grupare";
			} else if ( g.equalsIgnoreCase( "Dupa comanda" ) ) {
				s += ", id_order as grupare";
			} else if ( g.equalsIgnoreCase( "Dupa id sale" )) {
				s += ", sales.id as grupare";
			}
		} else {
			s += ", '' as grupare";
		}		
		s += " from sales " + 
		" INNER JOIN products on sales.id_product = products.id " +
		" INNER JOIN subcategories on products.id_subcategory = subcategories.id " +
		"INNER JOIN categories on subcategories.id_category = categories.id " +
		"INNER JOIN orders on sales.id_order = orders.id "+
		"INNER JOIN tva on subcategories.id_tva = tva.id";
		// Inner-joining to the finished-product or recipe table keeps only products of that kind.
		// Any other value, or none, keeps all products.
		String tipProdus = (String) criteria.get( "tip_produs_key" );
		if ( tipProdus != null ) {
			if ( tipProdus.equals( "Produs finit" ) ) {
				s += " INNER JOIN produse_finite on products.id = produse_finite.id_product";
			} else if ( tipProdus.equals( "Produs reteta" ) ) {
				s += " INNER JOIN produse_reteta on products.id = produse_reteta.id_product"; 
			}
		}			
		s += " LEFT JOIN promotions on sales.id_promotion = promotions.id ";
		// When the criteria carry no "StatusNota", the default 2 limits the query to the order
		// statuses that getOrders maps for 2.
		int tipNota = 2;
		Integer tn = (Integer) criteria.get("StatusNota");
		if ( tn != null ) {
			tipNota = tn;
 		}
		// select the orders first, then their sales
		Vector ids = getOrders( criteria, what, tipNota, multipleUsersPerOrder );
		if ( ids.size() == 0 || ids.size() > VpConfig.getInstance().ordersReportingLimit ) {
			return null;
		}		
		String s2 = Utils.getSqlInSequence( ids );		
		s += " where id_order in " + s2;		
		// When an order can have several waiters, the waiter filter applies to each sale's
		// id_user2. Otherwise getOrders has already filtered on the order's waiter.
		if ( multipleUsersPerOrder ) {
			Integer idUser = (Integer) criteria.get(Constants.WAITER_KEY);
			if ( idUser != null ) {
				s += " and sales.id_user2 = " + idUser; 
			}	
		}
		if ( criteria.get("category") != null ) {
			Sectie cat = (Sectie) criteria.get("category");
			s += " and categories.id = " + cat.getId();
		}
		if ( criteria.get("subcategory") != null ) {
			Categorie subcat = (Categorie) criteria.get("subcategory");
			s += " and subcategories.id = " + subcat.getId();
		}
		if ( criteria.get("product") != null ) {
			Integer product = (Integer) criteria.get("product");
			s += " and products.id = " + product;
		}
		if ( criteria.get(LangRoAll.tva) != null ) {
			Tva tva = (Tva) criteria.get(LangRoAll.tva);
			s += " and subcategories.id_tva = " + tva.getId();
		}
		Date d1 = (Date) criteria.get( Constants.START_KEY );
		Date d2 = (Date) criteria.get( Constants.STOP_KEY );
		// filtrarea dupa data vanzarii doar cand sunt incluse si notele deschise
	 	if ( tipNota == 3 || tipNota == 1 ) { 
			s += " and sales.saledate >= '" +  new Timestamp( d1.getTime()) + "'";  
			s += " and sales.saledate < '" + new Timestamp( d2.getTime()) + "'"; 
	 	}
		// Each distinct price, original price, promotion and discount of a product gives its own
		// row, so a product sold at two prices appears twice.
		s += " group by products.id, categories.label, subcategories.label, sales.ppu,  sales.ppu_original, sales.id_promotion, promotions.label, " +
			" sales.discount, products.label, products.cod_bare, products.cod_sync, orders.cod_fiscal, tva.cota";				
		if ( g != null ) {
			if ( g.equalsIgnoreCase( "Dupa data" ) ) {
				s += ", date(saledate)";
			} else if ( g.equalsIgnoreCase( "Dupa ora" ) ) {
				s += ", date_part('hour',saledate)";
			} else if ( g.equalsIgnoreCase( "Dupa comanda" ) ) {
				s += ", id_order";
			} else if ( g.equalsIgnoreCase( "Dupa id sale" )) {
				s += ", sales.id";
			}
		}			
		// "Dupa id sale" adds no ordering key here, so its rows follow the category, subcategory
		// and product ordering only.
		s += " order by";
		if ( g != null ) {
			if ( g.equalsIgnoreCase( "Dupa data" ) ) {
				s += " date(saledate),";
			} else if ( g.equalsIgnoreCase( "Dupa ora" ) ) {
				s += " date_part('hour',saledate),";
			} else if ( g.equalsIgnoreCase( "Dupa comanda" ) ) {
				s += " id_order,";
			}
		}		 				
		s += " categories.label, subcategories.label, products.label";		
		System.out.println("executing query : " + s);
		Logger.logDebugVerbose(this, "executing query : " + s);
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		return rs;
	}

	/**
	 * Returns the ids of orders matching the criteria, which runSalesReport2 splices into its IN
	 * list. tipNota 1, 2 and 3 each select a different set of order statuses.
	 */
	private Vector getOrders(Hashtable criteria, int what, int tipNota, boolean multipleUsersPerOrder) throws SQLException {
		String s2 = "select orders.id from orders";
		if ( criteria.get( Constants.LOCATIE_KEY ) != null ) {
			s2 += " INNER JOIN tables on orders.id_table = tables.id";
		}		
		if ( criteria.get( "Tip plata" ) != null ) {
			s2 += " INNER JOIN rest_incasari on orders.id = rest_incasari.id_order";
		}		
		String orderStatus = "";
		switch ( tipNota ) {
			case 1 :
				orderStatus = "(orders.status = 1 or orders.status = 5)"; break;
			case 2 :
				orderStatus = "(orders.status = 4 or orders.status = 3)"; break;
			case 3 :
				orderStatus = "(orders.status = 4 or orders.status = 3 or orders.status = 1 or orders.status = 5)"; break;
			default : break;
		}
		s2 += " where " + orderStatus;
		// A missing "Tip_Order" defaults to VANZARE. TIP_ORDER.ALL adds no condition, and any
		// other value is matched against its getTip().
		Order.TIP_ORDER tipOrder = (Order.TIP_ORDER) criteria.get( "Tip_Order" );
		if ( tipOrder != null ) {
			if ( !tipOrder.equals( Order.TIP_ORDER.ALL) ) {
				s2 += " and orders.tip_order = " + tipOrder.getTip(); 
			}
		} else {
			s2 += " and orders.tip_order = " + Order.TIP_ORDER.VANZARE.getTip();
		}		
		String type1 = (String) criteria.get( "Tip protocol" );
		if ( type1 != null ) {
			s2 += " and protocol = '" + type1.replace("'", "''") + "'";
		}			
		Date d1 = (Date) criteria.get(Constants.START_KEY);
		Date d2 = (Date) criteria.get(Constants.STOP_KEY);
		// For tipNota 1 or 3, orders with no closedate pass both date tests. Both START_KEY and
		// STOP_KEY are dereferenced once either is present, and stop is exclusive.
		if ( d1 != null || d2 != null ) {
		 	if ( tipNota == 1 || tipNota == 3 ) { 
				s2 += " and (orders.closedate >= '" +  new Timestamp( d1.getTime()) + "'" + " or closedate is null)";  
				s2 += " and (orders.closedate < '" + new Timestamp( d2.getTime()) + "'" + " or closedate is null)"; 
		 	} else {
				s2 += " and orders.closedate >= '" +  new Timestamp( d1.getTime()) + "'";  
				s2 += " and orders.closedate < '" + new Timestamp( d2.getTime()) + "'"; 				
		 	}
		}
		// cand nota nu are mai multi ospatari, se filtreaza dupa ospatarul notei
		if ( !multipleUsersPerOrder ) {
			Integer idUser = (Integer) criteria.get(Constants.WAITER_KEY);
			if ( idUser != null ) {
				s2 += " and orders.id_user = " + idUser;
			}	
		}					
	 	Integer idOrder = (Integer) criteria.get( "id_order_key" );
		if ( idOrder != null ) {
			s2 += " and orders.id = " + idOrder;
		}
		// With `what` 2 and tipNota 1 or 3, a NULL fiscal also passes. Otherwise 2 requires
		// 'true', and 3 accepts 'false' or NULL.
		switch ( what ) {
			case 2 : 
				if ( tipNota == 1 ||
					tipNota == 3 ) {	
					s2 += " and (fiscal='true' or fiscal is null)"; 
				} else {
					s2 += " and fiscal='true' "; 
				}
				break;
			case 3 :
				s2 += " and (fiscal='false' or fiscal is null)"; 
				break;				
			default:
		}
		if ( criteria.get( "Tip plata" ) != null ) {
			int tp = (Integer) criteria.get( "Tip plata" );
			s2 += " and rest_incasari.id_tip_plata = " + tp;
		}		
		if ( criteria.get( Constants.LOCATIE_KEY ) != null ) {
			int tp = (Integer) criteria.get( Constants.LOCATIE_KEY );
			s2 += " and tables.id_locatie = " + tp;
		}
 		System.out.println("executing query : " + s2);
 		Logger.logDebugVerbose(this, "executing query : " + s2);		
 		ResultSet rs = SqlUtils.executeQuery(s2, connection);
 		Vector result = new Vector();
 		while ( rs.next() ) {
			result.add( rs.getInt( 1 ) );
 		}
		return result;
	}
		 
	/**
	 * Turns each grouped row into a SalesEntry. The result is an empty Vector when runSalesReport2
	 * returned null, either because no order matched or because the limit was exceeded.
	 */
	public Vector<SalesEntry> getSalesReport2(Hashtable criteria, int what, boolean multipleUsersPerOrder) throws SQLException {
		Vector<SalesEntry> result = new Vector<SalesEntry>();
		Object grupare_key = criteria.get( Constants.GRUPARE_KEY );
		ResultSet rs = runSalesReport2(criteria, what, multipleUsersPerOrder);
		if ( rs != null ) {
			while ( rs.next() ) {
				int idProduct = rs.getInt( "p_id" );
				int idPromotion = rs.getInt("promo_id");
				double ppu = rs.getDouble("ppu");		
				SalesEntry entry = new SalesEntry();
				double q = rs.getDouble("quantity");
				String g = rs.getString("grupare");
				// Grouping may be absent, in which case the column is the empty literal '', or a
				// driver may return NULL. The entry's DataOra then becomes "".
				if ( g ==  null ) {
					g = "";
				}
				entry.setQuantity( q );
				entry.setDataOra( g );
				entry.setCategory( rs.getString("c_label") );
				entry.setSubcategory( rs.getString("s_label") );
				String pLabel = rs.getString( "p_label" );
				entry.setProduct( pLabel );
				entry.setProductCodBare( rs.getString("cod_bare"));
				entry.setCodSync(rs.getString("cod_sync"));
				entry.setPrice( ppu );
				entry.setOriginalPrice( rs.getDouble("ppu_original") );
				entry.setIdProduct( idProduct );
				entry.setIdPromotion( idPromotion );
				entry.setPromotion( rs.getString("promo") );
				entry.setDiscount( rs.getDouble("discount") );
				entry.setCui( rs.getString("cui"));
				entry.setCotaTva( rs.getDouble("cotaTva"));				
				// For this grouping the grupare column holds sales.id, so it is also stored as the
				// sale id.
				if ( grupare_key != null && grupare_key.equals( "Dupa id sale" ) ) {
					entry.setIdSale(rs.getInt( "grupare" ));
				}
				// Called after every field is set, because computeTotal works from the values
				// already on the entry.
				entry.computeTotal();
				result.add( entry );				
			}
			rs.close();
		}
		return result;
	}
	
	/**
	 * Counts distinct orders that have at least one sale, because of the inner join with sales.
	 * Both date bounds are inclusive, and an idLocatie of zero or below disables the location
	 * filter.
	 */
	public int getNrOrders(Hashtable criteria, int idLocatie) throws SQLException {
		String s = "select count(distinct orders.id)  from sales inner join orders on sales.id_order = orders.id " +
		"inner join tables on orders.id_table = tables.id where (orders.status = 4 or orders.status = 3)";  
		Date start = (Date) criteria.get( Constants.START_KEY );
		if ( start != null ) {
			s += " and orders.closedate >= '" + new Timestamp( start.getTime()) + "'"; 
		}
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		if ( stop != null ) {
			s += " and orders.closedate <= '" + new Timestamp( stop.getTime()) + "'"; 
		}
		if ( idLocatie > 0 ) {
			s += " and tables.id_locatie = " + idLocatie;
		}
		System.out.println("S: " + s);	
		ResultSet rs = SqlUtils.executeQuery(s, connection );
		int result = -1;
		if ( rs.next() ) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Sums payments per payment type name and its document flag. Orders are filtered by the
	 * waiter's Integer id under "user_fo", by inclusive close dates, by location and by `what`.
	 */
	public Vector<SimpleMonetarView> getZMonetar(Hashtable criteria, int what, int idLocatie) throws SQLException {
		String s = "select sum(rest_incasari.suma) as suma, coalesce(tip_plata.name, '') as modPlata, " +
		"coalesce(tip_plata.document_de_plata, 0) as documentDePlata from orders " + 
		"inner join users on orders.id_user = users.id " +
		"inner join rest_incasari on orders.id = rest_incasari.id_order " +
		"inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " + 
		"inner join tables on orders.id_table = tables.id " +
		"where (orders.status = 4 or orders.status = 3)"; 
		Integer waiter = (Integer) criteria.get("user_fo");
		if ( waiter != null ) {
			s += " and users.id = " + waiter;  
		}		
		Date start = (Date) criteria.get( Constants.START_KEY );
		if ( start != null ) {
			s += " and orders.closedate >= '" + new Timestamp( start.getTime()) + "'"; 
		}
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		if ( stop != null ) {
			s += " and orders.closedate <= '" + new Timestamp( stop.getTime()) + "'"; 
		}
		if ( idLocatie > 0 ) {
			s += " and tables.id_locatie = " + idLocatie;
		}
		switch ( what ) {
			case 2 : 
				s += " and fiscal='true' "; 
				break;
			case 3 :
				s += " and (fiscal='false' or fiscal is null)"; 
				break;				
			default:
		}				
		s += " group by tip_plata.name, tip_plata.document_de_plata";
		System.out.println("S: " + s);	
		ResultSet rs = SqlUtils.executeQuery(s, connection );
		Vector result = new Vector();
		while ( rs.next() ) {
			SimpleMonetarView nv = new SimpleMonetarView();
			nv.setSuma( rs.getDouble("suma") );
			nv.setTipPlata( rs.getString("modPlata"));
			nv.setDocumentPlata( rs.getInt("documentDePlata") == 1 );
			result.add(nv);
		} 
		rs.close();
		return result;
	}
	
	/**
	 * Lists payments per order with waiter, table and payment type. Unlike getNote, "user_fo" here
	 * holds a User object, "Tip plata" a TipPlata, and the dates filter the payment time, not the
	 * close time.
	 */
	public Vector getMonetar(Hashtable criteria, int what) throws SQLException {
		String s = "select users.name as waiter, tables.label || ' ' || locations.name as masa, " +
		"orders.closedate, orders.opendate, orders.id as id_order, orders.id_client as id_client, " +
		"tables.id as id_table, sum(rest_incasari.suma) as suma, " +
		"rest_incasari.dateadd as dataincasarii, " +
		"coalesce(rest_incasari.comment, '') as detalii, locations.id as id_location, locations.tip as tip_locatie, " +
		"tip_plata.name as modPlata from orders inner join users " + 
		"on orders.id_user = users.id inner join tables on orders.id_table = tables.id " +
		"inner join rest_incasari on orders.id = rest_incasari.id_order " +
		"inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " + 
		"inner join locations on tables.id_locatie = locations.id where 1 = 1"; 
		Location location = (Location) criteria.get( Constants.LOCATIE_KEY );
		if ( location != null ) {
			s += " and locations.id = " + location.getId();
		}		
		User waiter = (User) criteria.get("user_fo");
		if ( waiter != null ) {
			s += " and users.id = " + waiter.getId();  
		}
		Date start = (Date) criteria.get( Constants.START_KEY );
		if ( start != null ) {
			s += " and (rest_incasari.dateadd >= '" + new Timestamp( start.getTime()) + "')"; 
		}
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		if ( stop != null ) {
			s += " and (rest_incasari.dateadd <= '" + new Timestamp( stop.getTime()) + "')"; 
		}
		TipPlata tp = (TipPlata) criteria.get( "Tip plata" );
		if ( tp != null ) {
			s += " and tip_plata.id = " + tp.getId();
		}		
		Table t = (Table) criteria.get( Constants.TABLE_KEY );
		if ( t != null ) {
			s += " and tables.id = " + t.getId();
		}		
		Client c = (Client) criteria.get( Constants.CLIENT_KEY );
		if ( c != null ) {
			s += " and orders.id_client = " + c.getId();
		}
		switch ( what ) {
			case 2 : 
				s += " and fiscal='true' "; 
				break;
			case 3 :
				s += " and (fiscal='false' or fiscal is null)"; 
				break;				
			default:
		}				
		s += " group by users.name, tables.label, orders.closedate, orders.id, orders.id_client, tables.id, " +
		"rest_incasari.suma, tip_plata.id, tip_plata.name, locations.id, locations.name, rest_incasari.comment, " +
		"rest_incasari.dateadd, locations.tip, orders.opendate order by closedate,dataincasarii desc";	
		ResultSet rs = SqlUtils.executeQuery(s, connection );
		Vector result = new Vector();
		String lastTable = "";
		Timestamp lastCloseDate = null;
		while ( rs.next() ) {
			MonetarView nv = new MonetarView();
			String newTable = rs.getString("waiter") + " " + rs.getString("masa");
			int tipLocatie = rs.getInt("tip_locatie");
			Timestamp t1 = rs.getTimestamp("closedate");
			// pentru locatiile de tip 2 se foloseste data incasarii
			if ( tipLocatie == 2 ) {
				t1 = rs.getTimestamp("dataincasarii");				
			}			
			// Only the first row of each run with the same waiter/table text and date gets the
			// header and the date. Following rows for that order carry just amounts, which lets a
			// view show them as one group. The ternary compares null dates without dereferencing
			// them.
			if ( !lastTable.equalsIgnoreCase(newTable) || (lastCloseDate == null ? t1 != null : !lastCloseDate.equals(t1)) ) { 
				nv.setOspatarMasa( newTable );
				lastTable = newTable;
				lastCloseDate = t1;
				nv.setData( t1 );
			}
			nv.setIdOrder( rs.getInt("id_order") );
			nv.setIdClient( rs.getInt("id_client") );
			nv.setSuma( rs.getDouble("suma") );  
			nv.setModPlata( rs.getString("modPlata") );
			nv.setDetalii(rs.getString("detalii"));
			result.add(nv);
		}
		rs.close();
		return result;
	}

	/**
	 * Selects closed orders only, because processing orders are never included here.
	 */
	private Vector getOrdersForNote(Hashtable criteria, int what, boolean siNoteDeschise ) throws SQLException {
		return getOrdersForNoteGeneric( criteria,  what, siNoteDeschise, false );
	}
		
	/**
	 * Status 6 is added only when open orders are requested too, so siProcessing alone changes
	 * nothing. Both date bounds are inclusive, unlike getOrders, which excludes stop.
	 */
	private Vector getOrdersForNoteGeneric(Hashtable criteria, int what, boolean siNoteDeschise, boolean siProcessing) throws SQLException {
 		String s = " select orders.id from orders";
		TipPlata tp = (TipPlata) criteria.get( "Tip plata" );
		if ( tp != null ) {
			s += " inner join rest_incasari on orders.id = rest_incasari.id_order";
		}		
		s += " where (status = 4 or status = 3";
		if ( siNoteDeschise ) {
			s += " or status = 5 or status = 1";
			if ( siProcessing ) {
				s += " or status = 6";
			}
		}
		s += ")";
		User waiter = (User) criteria.get("user_fo");
		if ( waiter != null ) {
			s += " and id_user = " + waiter.getId();  
		}
		Date start = (Date) criteria.get( Constants.START_KEY );
		if ( start != null ) {
			s += " and closedate >= '" + new Timestamp( start.getTime()) + "'"; 
		}
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		if ( stop != null ) {
			s += " and closedate <= '" + new Timestamp( stop.getTime()) + "'"; 
		}
		String type1 = (String) criteria.get( "Tip protocol" );
		if ( type1 != null ) {
			s += " and protocol = '" + type1.replace("'", "''") + "'";
		}		
		if ( tp != null ) {
			s += " and rest_incasari.id_tip_plata = " + tp.getId();
		}			
		String type2 = (String) criteria.get( LangRoAll.detalii );
		// The text filter is applied only when Validators.correctString accepts it. Quotes are
		// doubled before the text goes into the LIKE pattern.
		if ( Validators.correctString( type2 ) ) {
			s += " and detalii like '%" + type2.replace("'", "''") + "%'";
		}
		switch ( what ) {
			case 2 : 
				s += " and fiscal='true' "; 
				break;
			case 3 :
				s += " and (fiscal='false' or fiscal is null)"; 
				break;				
			default:
		}	
		Table t = (Table) criteria.get( Constants.TABLE_KEY );
		if ( t != null ) {
			s += " and id_table = " + t.getId();
		}		
		// Here any supplied TIP_ORDER, ALL included, adds an equality test on its getTip() value.
		// Only a missing key falls back to VANZARE.
		Order.TIP_ORDER tipOrder = (Order.TIP_ORDER) criteria.get( "Tip_Order" );
		if ( tipOrder != null ) {
			s += " and orders.tip_order = " + tipOrder.getTip(); 
		} else {
			s += " and orders.tip_order = " + Order.TIP_ORDER.VANZARE.getTip();
		}			
		// With both a company and a person client, only the person's orders match. With a company
		// alone, orders of any person linked to that company, or of the company client itself,
		// match.
		String clientWhere = "";
	 	ClientPersJuridica pj = (ClientPersJuridica) criteria.get( "client_pj" );
	 	if ( pj != null ) {
	 		int idPj = pj.getId();  
	 		ClientPersFizica pf = (ClientPersFizica) criteria.get( "client_pf" );
	 		if ( pf != null ) {
	 			int idPf = pf.getId();
	 			clientWhere = " and id_client = " + idPf;
	 		} else {
		  		int idPersoanaJuridica = pj.getIdPersJuridica();
		  		clientWhere = " and  ( id_client in ( select clienti.id from clienti inner join " +
		  		"persoane_Fizice on clienti.idPersFizica = persoane_fizice.id where persoane_fizice.id_pers_juridica = " + 
		  		idPersoanaJuridica + ")" + " or id_client = " + idPj + " )" ;
	 		} 
	 	} else {
	 		ClientPersFizica pf = (ClientPersFizica) criteria.get( "client_pf" );
	 		if ( pf != null ) {
	  			int idPf = pf.getId();
	  			clientWhere = " and id_client = " + idPf;
	 		}
	 	}
	 	s += clientWhere;
	 	Integer idOrder = (Integer) criteria.get( "id_order_key" );
		if ( idOrder != null ) {
			s += " and orders.id = " + idOrder;
		}	
		System.out.println("executing query : " + s);
 		Logger.logDebugVerbose(this, "executing query : " + s);
		ResultSet rs = SqlUtils.executeQuery(s, connection);    
		Vector result = new Vector();
		while ( rs.next() ) {
			result.add( rs.getInt( 1 ));
		}
		return result;			
	}
	
	/**
	 * The presence of any value under the Integer key 6 switches on the processing-status variant.
	 */
	public Vector<NoteView> getNote(Hashtable criteria, boolean siNoteDeschise, int what) throws SQLException {
		if ( criteria.get( 6 ) != null ) {
			return getNoteGeneric( criteria, siNoteDeschise, what, true );
		}
		return getNoteGeneric( criteria, siNoteDeschise, what, false );
	}
	
	/**
	 * Returns one NoteView per product group of each order, newest close date first. Group header
	 * fields appear only on the first row of each order.
	 */
	public Vector<NoteView> getNoteGeneric(Hashtable criteria, boolean siNoteDeschise, int what, boolean siProcessing) throws SQLException {
		Vector ids = getOrdersForNoteGeneric( criteria, what, siNoteDeschise, siProcessing );
		// More than 48000 matching orders returns an empty result rather than running the detail
		// query.
		if ( ids.size() == 0 || ids.size() > 48000 ) {
			return new Vector<>();
		}		
 		String s = "select users.name as waiter, users.id as waiter_id, " +
 		"sum(sales.quantity_float) as cantitate, sum(sales.quantity_float) * sales.ppu as suma, " +
 		"sum(sales.quantity_float) * sales.discount as discount_suma, tables.label || ' ' || locations.name as " +
 		"masa, products.label as nume_produs, sales.id_product as id_product, sales.mod_preparare, " +  
 		"orders.closedate, orders.opendate, orders.id as id_order, orders.id_client as id_client, orders.fiscal as fiscal, " + 
 		"tables.id as id_table, locations.id as id_location, orders.detalii as detalii from orders inner join sales on " +
 		"orders.id = sales.id_order " +  
 		"inner join products on sales.id_product = products.id " + 
 		"inner join users on orders.id_user = users.id "  + 
 		"inner join tables on orders.id_table = tables.id " +
 		"inner join locations on tables.id_locatie = locations.id";
		String s2 = Utils.getSqlInSequence(ids);
		s += " where id_order in " + s2;
		s += " group by users.name, users.id, sales.ppu, sales.discount, tables.label, products.label, orders.closedate, orders.opendate, " +
 		"orders.id, orders.id_client, orders.fiscal, tables.id, sales.id_product, locations.id, locations.name,orders.detalii, " +
 		"sales.mod_preparare order by closedate desc";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Vector result = new Vector();
		String lastTable = "";
		Timestamp lastCloseDate = null;
		NoteView currentNota = null;
		while ( rs.next() ) {
			NoteView nv = new NoteView(); 
			double cant = rs.getDouble( "cantitate" );
			nv.setCantitate( cant );
			int idProduct = rs.getInt( "id_product" );
			String produs = rs.getString( "nume_produs" );
			nv.setIdProdus( idProduct );
			nv.setProdus ( produs );
			String newTable = rs.getString("waiter") + "," + rs.getString("masa");
			String detalii = rs.getString("detalii"); 
			Timestamp t1 = rs.getTimestamp("closedate");
			if ( t1 == null ) {
				t1 = rs.getTimestamp("opendate");
			} 			
			// On the first row lastTable is "" while newTable always contains a comma, so the
			// header branch runs and lastCloseDate is set before its first dereference. Open
			// orders use opendate in place of the missing closedate.
			if ( !lastTable.equalsIgnoreCase(newTable) || !lastCloseDate.equals(t1) ) { // pentru comanda, grupeaza dupa masa/data 
				nv.setOspatarMasa( newTable );
				nv.setOspatar( rs.getString( "waiter" ) );
				nv.setDetalii( detalii );
				lastTable = newTable;
				lastCloseDate = t1;
				nv.setData( t1 );
				currentNota = nv;
			}
			double suma = rs.getDouble("suma");
			nv.setSuma( suma );
			nv.setDiscount(rs.getDouble("discount_suma"));
			nv.setIdOrder (rs.getInt( "id_order" ));
			nv.setIdTable(rs.getInt("id_table"));
			nv.setIdWaiter(rs.getInt("waiter_id"));
			nv.setIdClient(rs.getInt("id_client"));
			nv.setModPreparare(rs.getString("mod_preparare"));
			boolean fiscal = false;
			String s1 = rs.getString("fiscal");
			if ( Validators.correctString(s1) && s1.equalsIgnoreCase("true") ) {
				fiscal = true;
			}
			nv.setFiscal(fiscal);
			// Every row adds its sum to the current header row. For example, rows of 10 and 15
			// under one header leave that header's total at 25.
			currentNota.setTotalNota( currentNota.getTotalNota () + suma );
			result.add(nv);
		}
		rs.close();
		return result;
	}




	/**
	 * Only corrections with status 1 or 3 are listed. The supervisor's login is fetched from
	 * UsersLogic once per row, and both date bounds are inclusive.
	 */
	public Vector getCorrections(Hashtable criteria) throws SQLException {
		String s = "select users.name as waiter, id_supervizor, ppu * quantity as " +
		"suma, quantity, ppu, product, explanation as explanation, date as date, type from corrections inner join " +
		"users on corrections.id_waiter = users.id where ( corrections.status = 1 or corrections.status = 3) "; 
		User waiter = (User) criteria.get("user_fo");
		if ( waiter != null ) {
			s += " and users.id = " + waiter.getId();  
		}
		User superviz = (User) criteria.get("user_bo");
		if ( superviz != null ) {
			s += " and corrections.id_supervizor = " + superviz.getId();  
		}		
		Date start = (Date) criteria.get( Constants.START_KEY );
		if ( start != null ) {
			s += " and corrections.date >= '" + new Timestamp( start.getTime()) + "'"; 
		}
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		if ( stop != null ) {
			s += " and corrections.date <= '" + new Timestamp( stop.getTime()) + "'"; 
		}		
		Integer type1 = (Integer) criteria.get( "retur_cancel" );
		if ( type1 != null ) {
			s += " and corrections.type = " + type1;
		}
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Vector result = new Vector();
		while ( rs.next() ) {
			User supervizor = UsersLogic.getInstance().getUserById(rs.getInt("id_supervizor"));
			CorrectionsEntry entry = new CorrectionsEntry(rs.getString("waiter"), supervizor.getLogin(), rs.getDouble("suma"), rs.getString("explanation"), 
			Formatters.DATE_AND_TIME_FORMAT.format( rs.getTimestamp("date") ), rs.getString("product"), rs.getDouble("quantity"), rs.getDouble("ppu"));
			result.add(entry); 
		}
		rs.close();
		return result;
	}

	/**
	 * Sums quantities on protocol orders with status 4, per user, product and discount. A null
	 * user or an idLocatie of zero or below disables that filter.
	 */
	public Collection getProtocol(User u, int idLocatie) throws SQLException {
		String s = "select users.name as username, sum(sales.quantity_float) as cant, products.label as p_label, " +
		"sales.discount as discount, sales.id_product from sales inner join orders on sales.id_order = orders.id " +
		"inner join users on orders.id_user = users.id " + 
		"inner join products on sales.id_product = products.id " +
		"inner JOIN tables ON orders.id_table = tables.id " +
		"where orders.protocol = 'true' and orders.status = 4";
		if ( u != null ) {
			s += " and orders.id_user = " + u.getId();
		}
		if ( idLocatie > 0 ) {
			s += " and tables.id_locatie = " + idLocatie;
		}
		s += " group by users.name, id_product, products.label, sales.discount order by user";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Vector result = new Vector();
		while ( rs.next() ) {
			String product = rs.getString("p_label");
			ProtocolEntry entry = new ProtocolEntry(rs.getString("username"), product, rs.getDouble("cant"), rs.getDouble("discount"));
			result.add(entry);
		}
		rs.close();
		return result;
	}

	/**
	 * Totals sales of status-4 orders per user. Because the grouping includes orders.fiscal, a
	 * user can appear once per fiscal value when `what` is neither 2 nor 3.
	 */
	public Collection getIncasari(int what, int idLocatie) throws SQLException {
		String s = "select users.name as name, " +  
		"sum(sales.ppu * sales.quantity_float) as suma  from users " +
		"inner join orders on users.id = orders.id_user " +
		"inner join sales on orders.id = sales.id_order " +
		"inner JOIN tables ON orders.id_table = tables.id " +
		"where orders.status = 4";
		if ( idLocatie > 0 ) {
			s += " and tables.id_locatie = " + idLocatie;
		}		
		switch ( what ) {
			case 2 : 
				s += " and fiscal='true' "; 
				break;
			case 3 :
				s += " and (fiscal='false' or fiscal is null)"; 
				break;				
			default:
		}		
		s += " group by users.name, orders.fiscal";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Vector result = new Vector();
		while ( rs.next() ) {
			SimpleIncasariEntry entry = new SimpleIncasariEntry(rs.getString("name"), "", rs.getDouble("suma"));
			result.add( entry );
		}
		rs.close();
		return result;
	}
	
	/**
	 * Reports status-4 sales per product, price, waiter login and promotion. "date" and the
	 * operator login are compared as quoted text with quotes doubled, and the order type defaults
	 * to VANZARE.
	 */
	public Vector getIncasariReport2(Hashtable criteria, int what) throws SQLException {
		Vector result = new Vector();
		String s = "select sum(sales.quantity_float) as quantity, products.id as p_id, " + 
		"products.label as p_label, sales.ppu as ppu, users.login as w_firstname, " + 
		"categories.label as category, sales.id_promotion as promo_id, " +
		"promotions.label as promo from sales  " +
		"inner JOIN products on sales.id_product = products.id  " +
		"inner JOIN orders on sales.id_order = orders.id  " +
		"inner JOIN users on orders.id_user = users.id  " +
		"inner JOIN subcategories on products.id_subcategory = subcategories.id " +
		"inner JOIN categories on subcategories.id_category = categories.id  " +
		"LEFT outer JOIN promotions on sales.id_promotion = promotions.id  " +
		"where orders.status = 4"; 
		if ( criteria.get("date") != null ) {
			s += " and saledate = '" + ((String) criteria.get("date")).replace("'", "''") + "'";
		}	
		if ( criteria.get(LangRoAll.operator) != null ) {
			s += " and users.login = '" + ((String) criteria.get(LangRoAll.operator)).replace("'", "''") + "'";
		}				
		switch ( what ) {
			case 2 : s += " and fiscal='true' "; break; 
			case 3 :s += " and (fiscal='false' or fiscal is null)"; break;				
			default:
		}		
		Order.TIP_ORDER tipOrder = (Order.TIP_ORDER) criteria.get( "Tip_Order" );
		if ( tipOrder != null ) {
			s += " and orders.tip_order = " + tipOrder.getTip(); 
		} else {
			s += " and orders.tip_order = " + Order.TIP_ORDER.VANZARE.getTip();
		}			
		s += " group by products.id, sales.ppu, users.login, categories.label, sales.id_promotion, " +
		"promotions.label, products.label order by w_firstname, category, p_label";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		while ( rs.next() ) {
			int idProduct = rs.getInt( "p_id" );
			String pLabel = rs.getString( "p_label" );
			String waiter = rs.getString( "w_firstname" );
			int idPromotion = rs.getInt("promo_id");
			double newPpu = rs.getDouble("ppu");
			IncasariEntry entry = new IncasariEntry();
			entry.setProduct( pLabel );
			double q = rs.getDouble("quantity");
			entry.setQuantity( q );
			entry.setPpu( newPpu );
			entry.computeTotal();
			entry.setWaiter( waiter );
			entry.setIdProduct( idProduct );
			entry.setCategory( rs.getString("category") );
			entry.setIdPromotion( idPromotion );
			entry.setPromotion( rs.getString("promo"));
			result.add( entry );
		}
		rs.close();
		return result;		
	}

	/**
	 * Produces insert statements for every row of the orders table.
	 */
	public StringBuffer getOrdersImportStatements() throws SQLException {
		return getImportStatements( "orders" );
	}
	
	/**
	 * Produces insert statements for every row of the sales table.
	 */
	public StringBuffer getSalesImportStatements() throws SQLException {
		return getImportStatements( "sales" );
	}

	/**
	 * Emits one insert line per row. Values are written through their toString, and a null appears
	 * as the word null. For a table with columns id and qty and a row (5, 2), the line is "insert
	 * into sales ( id ,qty  ) values ( 5, 2  )".
	 */
	private StringBuffer getImportStatements(String tableName) throws SQLException {
		StringBuffer result = new StringBuffer();  
		String s = "select * from " + tableName;
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		ResultSetMetaData meta = rs.getMetaData();
		int columns = meta.getColumnCount();
		String[] columnNames = new String[ columns ];
		for ( int i = 1 ; i <= columns; i++ ) {
			columnNames[ i - 1 ] = meta.getColumnName( i );
		}
		StringBuffer colString = getColumnNames( columnNames );
		while ( rs.next() ) {
			result.append( "insert into " + tableName + " ( " );
			result.append( colString );
			result.append( " ) values ( " );
			for ( int i = 1; i <= columns ; i++ ) {
				// The match is case-sensitive against "DATE", so quotes are added only when the
				// driver reports column names containing that upper-case text.
				if ( columnNames[ i - 1 ].indexOf( "date".toUpperCase() ) != -1 ) {
					result.append( '\'' );
				}
				result.append( rs.getObject( i ) );
				if ( columnNames[ i - 1 ].indexOf( "date".toUpperCase() ) != -1 ) {
					result.append( '\'' );
				}				
				if ( i < columns ) {
					result.append( ',' ); 
				}
				result.append( ' ' );
			}
			result.append( ' ' );
			result.append( ')' );
			result.append( '\n' );
		}
		rs.close();
		return result;
	}
	
	/**
	 * Joins the names with a space after each and a comma between them, so {"id","qty"} yields "id
	 * ,qty ".
	 */
	private StringBuffer getColumnNames(String[] columnNames) {
		StringBuffer result = new StringBuffer();
		for ( int i = 0; i < columnNames.length; i++ ) {
			result.append( columnNames[ i ] );
			result.append( ' ' );
			if ( i < columnNames.length - 1 ) {
				result.append( ',' );
			}
		}
		return result;
	}
	
	/**
	 * Stores the invoice link with status 1, the fiscal flag as 1 or 0, and the comanda type id. A
	 * null comandaType fails at getIdTip.
	 */
	public void addDocumentFactura(int factura, Timestamp data, String numar, boolean fiscal, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		addDocumentFactura.setTimestamp(1, data);
		addDocumentFactura.setString(2, numar);
		addDocumentFactura.setInt(3, factura);
		addDocumentFactura.setInt(4, fiscal ? 1 : 0 );
		addDocumentFactura.setInt(5, comandaType.getIdTip());
		addDocumentFactura.execute(); 
	}
		
	/**
	 * Stores a price-change document with status 1 and the fiscal flag.
	 */
	public void addModificarePret(int idModificarePret, Timestamp data, String numar, boolean fiscal) throws SQLException {
		addDocumentModificarePret.setTimestamp(1, data);
		addDocumentModificarePret.setString(2, numar);
		addDocumentModificarePret.setInt(3, idModificarePret);
		addDocumentModificarePret.setInt(4, fiscal ? 1 : 0);
		addDocumentModificarePret.execute();
	}

	/**
	 * Always records the EFECTUAT comanda type, whatever the caller's context.
	 */
	public void addDocumentOrder(int nir, Timestamp data, String numar, boolean fiscal) throws SQLException {
		addDocumentOrder.setTimestamp(1, data);
		addDocumentOrder.setString(2, numar);
		addDocumentOrder.setInt(3, nir);
		addDocumentOrder.setInt(4, fiscal ? 1 : 0);
		addDocumentOrder.setInt(5, StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip());
		addDocumentOrder.execute();
	}

	/**
	 * Same layout as addDocumentFactura, but linked through id_factura_emisa.
	 */
	public void addDocumentFacturaEmisa(int idFactura, Timestamp data, String numar, boolean fiscal, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		addDocumentFacturaEmisa.setTimestamp(1, data);
		addDocumentFacturaEmisa.setString(2, numar);
		addDocumentFacturaEmisa.setInt(3, idFactura);
		addDocumentFacturaEmisa.setInt(4, fiscal ? 1 : 0);
		addDocumentFacturaEmisa.setInt(5, comandaType.getIdTip());
		addDocumentFacturaEmisa.execute();
	}

	/**
	 * Stores the consumption link with status 1 and the fiscal flag, without a comanda type.
	 */
	public void addDocumentConsum(int nir, Timestamp data, String numar, boolean fiscal) throws SQLException {
		addDocumentConsum.setTimestamp(1, data);
		addDocumentConsum.setString(2, numar);
		addDocumentConsum.setInt(3, nir);
		addDocumentConsum.setInt(4, fiscal ? 1 : 0);
		addDocumentConsum.execute();
	}

	/**
	 * Stores the correction link with status 1 and the fiscal flag.
	 */
	public void addDocumentCorectie(int nir, Timestamp data, String numar, boolean fiscal) throws SQLException {
		addDocumentCorectie.setTimestamp(1, data);
		addDocumentCorectie.setString(2, numar);
		addDocumentCorectie.setInt(3, nir);
		addDocumentCorectie.setInt(4, fiscal ? 1 : 0);
		addDocumentCorectie.execute();
	}

	/**
	 * The statement has no fiscal column, so that column receives no value from this insert.
	 */
	public void addDocumentAlterarePret(int id, Timestamp data, String numar) throws SQLException {
		addDocumentAlterarePret.setTimestamp(1, data);
		addDocumentAlterarePret.setString(2, numar);
		addDocumentAlterarePret.setInt(3, id);
		addDocumentAlterarePret.execute();
	}

	/**
	 * Like addDocumentAlterarePret, this insert stores no fiscal flag.
	 */
	public void addDocumentTransfer(int nir, Timestamp data, String numar) throws SQLException {
		addDocumentTransfer.setTimestamp(1, data);
		addDocumentTransfer.setString(2, numar);
		addDocumentTransfer.setInt(3, nir);
		addDocumentTransfer.execute();
	}

	/**
	 * Rewrites time, name, fiscal flag and comanda type, but leaves status and links untouched. A
	 * null comandaType fails at getIdTip.
	 */
	public void updateDocument(int idDocument, Timestamp data, String numeDocument, boolean fiscal, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		updateDocument.setTimestamp(1, data);
		updateDocument.setString(2, numeDocument);
		updateDocument.setInt(3, fiscal ? 1 : 0);
		updateDocument.setInt(4, comandaType.getIdTip());
		updateDocument.setInt(5, idDocument);
		updateDocument.execute();
	}

	/**
	 * Links a production batch with status 1 and no fiscal flag.
	 */
	public void addDocumentFabricare(int nir, Timestamp data, String numar) throws SQLException {
		addDocumentFabricare.setTimestamp(1, data);
		addDocumentFabricare.setString(2, numar);
		addDocumentFabricare.setInt(3, nir);
		addDocumentFabricare.execute();
	}

	/**
	 * Sets status 1 on every document strictly after the given time, whatever status it had.
	 */
	public void setDocumenteUlterioareNeprocesate(Timestamp time) throws SQLException {
		setStatusAfterTimestamp.setInt(1, 1);
		setStatusAfterTimestamp.setTimestamp(2, time);
		setStatusAfterTimestamp.execute();
	}

	/**
	 * Maps a document kind to its link column. Types 3 and 13 both use id_order. The result is
	 * {status, id} of the first match, or {1, -1} when no document links to that value.
	 */
	public int[] getStatusForDocumentAndTip(int tipDocument, int value) throws SQLException {
		String key = "";
		switch ( tipDocument ) {
			case 2 	:key = "id_factura"; break;
			case 3 	:
			case 13	: key = "id_order"; break;
			case 4	: key = "id_consum"; break; 
			case 5	: key = "id_fabricare"; break;
			case 6	: key = "id_modif_pret"; break;
			case 7	: key = "id_transfer"; break;
			case 8	: key = "id_factura_emisa"; break;
			case 9	: key = "id_corectie"; break; 
			default : key = "";	break;
		}
		String s = "select status, id from documente where " + key + " = " + value;
		int[] result = new int[2];
		result[0] = 1;
		result[1] = -1;
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		if ( rs.next() ) {
			result[0] = rs.getInt("status");
			result[1] = rs.getInt("id");
		}
		rs.close();
		return result;
	}

	/**
	 * START_KEY and STOP_KEY are required, and both bounds are inclusive on orders.closedate. Rows
	 * are per client and card, and also per sale day unless grouping is "Dupa client".
	 */
	public Vector<ClientiPeZileBean> getClientiPeZileReport(Hashtable criteria) throws SQLException { 
		Date start = (Date) criteria.get( Constants.START_KEY );
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		String grupare = (String) criteria.get( LangRoAll.grupare );
		// The prefix goes into both SELECT and GROUP BY, so removing it for "Dupa client" merges
		// all days into one row per client.
		String toInsertIntoQuery = "date(saledate), ";
		boolean groupAll = true;
		if ( grupare != null ) {
			if ( grupare.equals( "Dupa client" ) ) {
				toInsertIntoQuery = "";
				groupAll = false;
			}
		}		 
		String s = "select " + toInsertIntoQuery + "promotii_clienti.card, persoane_fizice.nume, clienti.id as id_client, " + 
		"count(DISTINCT orders.id) as nr_mese, sum(quantity_float*ppu) as plata_client, sum(quantity_float*discount) as discount from orders " +  
		"inner join sales on sales.id_order = orders.id " +
		"inner join clienti on orders.id_client = clienti.id " + 
		"inner join persoane_fizice on clienti.idpersfizica = persoane_fizice.id " + 
		"inner join promotii_clienti on clienti.id = promotii_clienti.id_client " + 
		"where orders.closedate is not null " +
		" and orders.closedate >= '" + new Timestamp( start.getTime() ) + "'" +
		" and orders.closedate <= '" + new Timestamp( stop.getTime() ) + "'";
		Object promoO = criteria.get( LangRoAll.promotie );
		if ( promoO != null ) {
			Promotion p = (Promotion) promoO;
			s += " and sales.id_promotion = " + p.getId();
		}
		s += " group by " + toInsertIntoQuery + " promotii_clienti.card, persoane_fizice.nume, clienti.id";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Vector result = new Vector();
		while ( rs.next() ) {
			ClientiPeZileBean toAdd = new ClientiPeZileBean();
			toAdd.setCard( rs.getString("card"));
			if ( groupAll ) {
				// The column produced by date(saledate) is read under the name "date". It is read
				// only when that column was selected.
				toAdd.setData(rs.getDate("date"));
			}
			toAdd.setClient( rs.getString("nume"));
			toAdd.setDiscount(rs.getDouble("discount"));
			toAdd.setPlatit( rs.getDouble("plata_client"));
			toAdd.setNrComenzi( rs.getInt("nr_mese"));
			toAdd.setIdClient( rs.getInt( "id_client" ));
			result.add(toAdd);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns one row per closed order with totals, a formatted close date and the client's
	 * display name. START_KEY and STOP_KEY are required and inclusive.
	 */
	public Vector<IncasareClientView> getIncasariClienti(Hashtable criteria, int what) throws SQLException {
	 	int idPf = -1;
	 	int idPj = -1;
		Date start = (Date) criteria.get( Constants.START_KEY );
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		String s = "select sum(sales.quantity_float * sales.ppu) as total, sum(sales.quantity_float * sales.discount) as discount, " +
		"orders.closedate, orders.id as id_order, orders.id_client from orders inner join sales on orders.id = sales.id_order " +
		"where (orders.status = 4 or orders.status = 3)";
		String clientWhere = "";
	 	ClientPersJuridica pj = (ClientPersJuridica) criteria.get("client_pj");
	 	if ( pj != null ) {
	  		idPj = pj.getId();  
	  		ClientPersFizica pf = (ClientPersFizica) criteria.get("client_pf");
	  		if ( pf != null ) {
	  			idPf = pf.getId();
	  			clientWhere = " and id_client = " + idPf;
	  		} else {
			  	clientWhere = " and ( id_client in ( select clienti.id from clienti inner join " +
			  		"persoane_Fizice on clienti.idPersFizica = persoane_fizice.id where id_pers_juridica = " + 
			  		idPj + ")" + " or id_client = " + idPj + ")" ;
	  		} 
	  	} else {
	  		ClientPersFizica pf = (ClientPersFizica) criteria.get("client_pf");
	  		if ( pf != null ) {
	  			idPf = pf.getId();
	  			clientWhere = " and id_client = " + idPf;
	  		}
	  	}
		switch ( what ) {
			case 2 : 
				s += " and fiscal='true' "; 
				break;
			case 3 :
				s += " and (fiscal='false' or fiscal is null)"; 
				break;				
			default:
		}				
		Order.TIP_ORDER tipOrder = (Order.TIP_ORDER) criteria.get( "Tip_Order" );
		if ( tipOrder != null ) {
			s += " and orders.tip_order = " + tipOrder.getTip(); 
		} else {
			s += " and orders.tip_order = " + Order.TIP_ORDER.VANZARE.getTip();
		}			
	 	s += clientWhere +  
	 	" and orders.closedate >= '" + new Timestamp( start.getTime() ) + "'" +
		" and orders.closedate <= '" + new Timestamp( stop.getTime() ) + "'" +
		" group by orders.closedate, orders.id, orders.id_client" +
		" order by id_client, closedate desc";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Vector result = new Vector();
		while ( rs.next() ) {
			IncasareClientView v = new IncasareClientView();
			Timestamp t1 = rs.getTimestamp("closedate");
			v.setData( Formatters.DATE_AND_TIME_FORMAT.format( t1 ) );
			v.setTotal( rs.getDouble("total"));
			v.setDiscount( rs.getDouble("discount"));
			v.setIdOrder(rs.getInt("id_order"));
			int idClient = rs.getInt("id_client");
			v.setIdClient(idClient);
			// The name comes from ClientLogic for each row. When the lookup returns null, for
			// example for an order without a client, the text "Anonim" is used.
			Client c = ClientLogic.getInstance().getClientById(idClient);
			if ( c != null ) {
				String cName = c.toString();
				v.setClient( cName );
			} else {
				v.setClient("Anonim");
			}
			result.add(v);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Produces one entry per day with per-section totals in result order. For example, rows (day1,
	 * 100), (day1, 50), (day2, 30) give day1 with [100, 50] and total 150, then day2 with [30] and
	 * total 30.
	 */
	public Vector getVanzariPeZile(Timestamp start, Timestamp stop) throws SQLException {
		Vector result = new Vector();
		String s = "select  sum(sales.ppu * sales.quantity_float) as total, date(sales.saledate) as zi, " +
		"categories.label as sectie from categories " +
		"inner join subcategories on categories.id = subcategories.id_category " +
		"inner join products on subcategories.id = products.id_subcategory " +
		"left outer join sales on products.id = sales.id_product " +
		"where saledate >= '" + start + "' and saledate < '" + stop + "'" +
		" group by date(sales.saledate), categories.label" + 
		" order by zi ";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Date oldDay = null;
		VanzariPeZileEntry vze = null;
		double total = 0;
		while ( rs.next() ) {
			Date currentDay = rs.getDate("zi");
			if ( currentDay.equals(oldDay)  ) {
				vze.getTotalPeSectii().add(rs.getDouble("total"));
				total += rs.getDouble("total");
			} else {
				oldDay = currentDay;
				// A day's grand total is written when the next day starts. The last day is
				// finished after the loop.
				if( vze != null ) {
					vze.setTotal(total);
				}
				total = 0;
				vze = new VanzariPeZileEntry();
				vze.setData(Formatters.DATE_FORMAT_RO.format(currentDay));
				total += rs.getDouble("total");
				vze.getTotalPeSectii().add(rs.getDouble("total"));				
				result.add(vze);
			}
		}
		if ( vze != null ) {
			vze.setTotal(total);
		}
		rs.close();
		return result;
	}

	/**
	 * Removes the documents of closed orders whose fiscal column is NULL or 'false'. The orders
	 * themselves remain.
	 */
	public void deleteAllDocumentsNF(Connection conn) throws SQLException {
		String s = "delete from documente where id_order in ( select id from orders where " +
		"(fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) " ; 
		SqlUtils.executeUpdate(s, conn);
	}

	/**
	 * Deletes rows that refer to the orders, documents, sales and payments, before the orders
	 * themselves. That way no child row still points to a removed order.
	 */
	public void deleteOrdersByOrdersIds(Connection connection, Vector<Integer> ids) throws SQLException {
		// mai intai documente, dupa note
		String s = "delete from documente where id_order in " + Utils.getSqlInSequence(ids);
		SqlUtils.executeUpdate(s, connection);
		// sales - trebuie sters neaparat
		s = "delete from sales where id_order in " + Utils.getSqlInSequence(ids);
		SqlUtils.executeUpdate(s, connection);
		// rest incasari
		s = "delete from rest_incasari where id_order in " + Utils.getSqlInSequence(ids);
		SqlUtils.executeUpdate(s, connection);
		// si in final stergem orderul
		s = "delete from orders where id in " + Utils.getSqlInSequence(ids);
		SqlUtils.executeUpdate(s, connection);
	}

	public void deleteRestIncasariByOrdersIds(Connection conn, Vector<Integer> ids) throws SQLException {
		// nu face nimic
	}
	
	/**
	 * Merges the stocks listed in inSource into idTarget. inSource is spliced after "in", so it
	 * must be a parenthesised SQL list such as "(3,4)". Every table holding a stock id is
	 * repointed before the source stocks are deleted.
	 */
	public void replaceIngredient(Connection conn, int idTarget, String inSource) throws SQLException {
		String s = "update recipes set id_stock = " + idTarget + " where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		s = "update preparate set id_stock = " + idTarget + " where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		s = "update bonuri_consum_items set id_stock = " + idTarget + " where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		s = "update corectii_items set id_stock = " + idTarget + " where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		s = "update faptic set id_stock = " + idTarget + " where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		s = "update transfer_items set id_stock = " + idTarget + " where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		s = "update factura_entries set id_ingredient = " + idTarget + " where id_ingredient in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		s = "update modificari_pret set id_stock = " + idTarget + " where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		// un simplu update product
		s = "update sales set id_product = (select id_product from produse_finite where id_stock = " +
		idTarget + " and status = " + 1 + ")" +
		" where" +
		" id_product in (select id_product from produse_finite where id_stock in " + inSource + " )";
		// Sales move to the target stock's active finished product before the source products are
		// marked, so no sale still references them when they are deleted.
		SqlUtils.executeUpdate(s, conn);
		// Status 100 marks the products to remove. The later delete removes every product carrying
		// status 100, not only the ones marked here.
		s = "update products set status = 100 where id in ( select id_product from " +
		"produse_finite where id_stock in " + inSource + " )";
		SqlUtils.executeUpdate(s, conn);
		// The finished-product links must go before the products, because the link rows are what
		// identify the products of the source stocks.
		s = "delete from produse_finite where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		// stergem produsele marcate cu status 100
		s = "delete from products where status = 100";
		SqlUtils.executeUpdate(s, conn);
		s = "update fisa_magazie set id_stock = " + idTarget + " where id_stock in " + inSource;
		SqlUtils.executeUpdate(s, conn);
		// Runs last, after stock records and every reference have moved to idTarget.
		s = "delete from stocks where id in " + inSource;
		SqlUtils.executeUpdate(s, conn);
	}
	
	/**
	 * Finds the client's orders paid with a payment type whose tip_cont is one of the account
	 * types from ClientLogic. An order with several such payments appears once per payment row.
	 */
	public Vector<Integer> getOrdersForTipPlataCont(int idClient, Connection conn) throws SQLException {
		Vector<Integer> idTipContCLient = new Vector<>();
		Vector<TipCont> conturi = ClientLogic.getInstance().getAllConturiNoCommit();
		for ( TipCont tipCont : conturi) {
			idTipContCLient.add(tipCont.getId());
		}
		Vector<Integer> result = new Vector<>();
		String s = "select orders.id from orders inner join rest_incasari on rest_incasari.id_order = " + 
		"orders.id inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where orders.id_client = " +
		idClient + " and tip_plata.tip_cont in " + Utils.getSqlInSequence(idTipContCLient); 
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		while ( rs.next() ) {
			result.add(rs.getInt(1));
		}
		rs.close();
		return result;
	}
	
	/**
	 * Reads every option-product row. getInt maps NULL product or subcategory links to 0 here, not
	 * the -1 used by getOptiuniProdus.
	 */
	public Vector<OptiuneProduseMeniu> getAllOptiuniProduse() throws SQLException {
		Vector<OptiuneProduseMeniu> result = new Vector<>();
		ResultSet rs = getAllOptiuniProduse.executeQuery();
		while ( rs.next() ) {
			OptiuneProduseMeniu op = new OptiuneProduseMeniu();
			op.setIdProduct( rs.getInt("id_product"));
			op.setIdOptiune( rs.getInt("id_optiune"));
			op.setIdMeniu( rs.getInt("id_meniu"));
			op.setPret( rs.getDouble("pret"));
			op.setCantitate( rs.getDouble("cantitate"));
			op.setIdSubcategory( rs.getInt("id_subcategory"));
			result.add( op );
		}
		return result;
	}	
	
	/**
	 * Only menus with status 1 are found. The first match is returned, or -1 when there is none.
	 */
	public int getIdMeniuFromLabel(String label) throws SQLException {
		int result = -1;
		getIdMeniuFromLabel.setString(1, label);
		ResultSet rs = getIdMeniuFromLabel.executeQuery();
		if ( rs.next() ) {
			result = rs.getInt("id");
		}
		return result;
	}
	
	/**
	 * Returns the id of the first option with that exact label, or -1.
	 */
	public int getIdOptiuneFromLabel(String label) throws SQLException {
		int result = -1;
		getIdOptiuneFromLabel.setString(1, label);
		ResultSet rs = getIdOptiuneFromLabel.executeQuery();
		if ( rs.next() ) {
			result = rs.getInt("id");
		}
		return result;
	}	
	
	/**
	 * -1 removes the option rows of every menu. Any other id removes only that menu's rows.
	 */
	public void deleteAllOptiuniProduse(int idMeniu) throws SQLException {
		deleteAllOptiuniProduse.setInt(1, idMeniu);
		deleteAllOptiuniProduse.setInt(2, idMeniu);
		deleteAllOptiuniProduse.execute();
	}	
	
	/**
	 * Like the label lookup, this one skips menus whose status is not 1 and returns -1 when
	 * nothing matches.
	 */
	public int getIdMeniuFromCodsync(String codsync) throws SQLException {
		int result = -1;
		getIdMeniuFromCodsync.setString(1, codsync);
		ResultSet rs = getIdMeniuFromCodsync.executeQuery();
		if ( rs.next() ) {
			result = rs.getInt("id");
		}
		return result;
	}
	
	/**
	 * Overwrites the sync code of the menu with that id, whatever its status.
	 */
	public void setCodsyncForMeniu(int idMeniu, String codsync) throws SQLException {
		setCodsyncForMeniu.setString(1, codsync);
		setCodsyncForMeniu.setInt(2, idMeniu);
		setCodsyncForMeniu.execute();
	}
}
