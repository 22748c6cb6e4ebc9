/*
 * Reads and writes the inventory tables over one JDBC connection: stocks and their product links,
 * warehouses, lots, the movement ledger fisa_magazie, consumption vouchers, transfers,
 * corrections, physical counts, price changes, stock_cmp snapshots and supply requests. The
 * constructor only stores the connection, and buildPreparedStatements, which also runs the
 * transfer, consumption and lot builders, must be called before any method that uses a statement
 * field. Those fields are shared and rebound on every call, so two calls at once on one instance
 * would mix their bindings. Simple methods bind parameters, run a prepared statement and map rows
 * through private mappers, while report methods build SQL text from criteria and run it through
 * SqlUtils.executeQuery. Balances, opening stock and running totals are sums of intrata minus
 * iesita, and of their purchase and sale values, over fisa_magazie rows; many queries use (column
 * = ? or ? = -1), so binding -1 twice switches that filter off.
 */
package ro.ixsanix.stocks.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.facturi.IesireProdusFacturiEmise;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.modules.transfer.StockTransferWebBean;
import ro.ixsanix.stocks.BonConsum;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.CerereAprovizionareEntry;
import ro.ixsanix.stocks.ConsumEntry;
import ro.ixsanix.stocks.Corectie;
import ro.ixsanix.stocks.FisaIntrareActiva;
import ro.ixsanix.stocks.FisaIntrareSimple;
import ro.ixsanix.stocks.FisaMagazieEntry;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.MIscariStockBean;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ModificarePret;
import ro.ixsanix.stocks.QuickSmallStocksBean;
import ro.ixsanix.stocks.RaportGestiuneEntry;
import ro.ixsanix.stocks.RaportGestiuneValoricaEntry;
import ro.ixsanix.stocks.SaleDescarcareBean;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockBean;
import ro.ixsanix.stocks.StockCMP;
import ro.ixsanix.stocks.StockConsum;
import ro.ixsanix.stocks.StockEntry;
import ro.ixsanix.stocks.StockFapticView;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransfer;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.stocks.TipArticol;
import ro.ixsanix.stocks.gui.LoturiReportEntry;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.InformatieMagazieProdus;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.sql.SqlUtils;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.valute.Valuta;

public class StocksDao implements DaoInterface {


	/**
	 * Every PreparedStatement field stays null until buildPreparedStatements, or one of the three
	 * private builders it calls, prepares it on the connection field. Each public method then sets
	 * that statement's parameters again and runs it, so a method called before the build step
	 * fails with a NullPointerException.
	 */
	private PreparedStatement selectStockById;
	private PreparedStatement selectStockByName;
	private PreparedStatement selectStockByCodUnic;
	private PreparedStatement selectAllStocks;
	private PreparedStatement addStock;
	private PreparedStatement updateUniqueCodeForStock;
	private PreparedStatement getStockNameById;
	private PreparedStatement deleteStockById;
	private PreparedStatement updateStock;
	private PreparedStatement addMagazie;
	private PreparedStatement updateMagazie;
	private PreparedStatement addMagazieSectie;
	private PreparedStatement getMagazieById;
	private PreparedStatement getMagazieByName;
	private PreparedStatement renameMagazie;
	private PreparedStatement deleteMagazieSectii;
	private PreparedStatement selectAllMagazii;
	private PreparedStatement addProdusFinit;
	private PreparedStatement addTransfer;
	private PreparedStatement deleteAllTransferuri;
	private PreparedStatement getTransferById;
	private PreparedStatement updateStockWithEta;
	private PreparedStatement updateStockWithWarningAndCriticalLevel;
	private PreparedStatement setValutaForStock;
	private PreparedStatement addConsum;
	private PreparedStatement deleteConsumLaData;
	private PreparedStatement deleteConsumDupaData;
	private PreparedStatement deleteConsum;
	private PreparedStatement updateConsum;
	private PreparedStatement deleteAllConsum;
	/**
	 * Lists the consumption rows that drew from one ledger entry, linked through
	 * stock_consum.id_fisa_sursa and returned newest first.
	 */
	private PreparedStatement getStockConsumByIdFisaIntrare;
	private PreparedStatement getIdStockByProductId;
	private PreparedStatement getProductByStockId;
	private PreparedStatement deleteAllStocks;
	private PreparedStatement deleteAllProduseFinite;
	private PreparedStatement deleteAllProductsForProduseFinite;
	private PreparedStatement deleteAllMagaziiSectii;
	private PreparedStatement getFisaMagazie;
	private PreparedStatement addFisaMagazieEntry;
	private PreparedStatement deleteFisaMagazieEntry;
	private PreparedStatement getLastFisaMagazieAchizitieForStock;
	private PreparedStatement deleteAllFiseMagazie;
	private PreparedStatement deleteFiseMagazieForStockAndMagazie;
	private PreparedStatement deleteFisaMagazieForStockAndDate;
	/**
	 * Sums intrata minus iesita for a stock across every warehouse, limited to rows whose
	 * comanda_type id is at or above a bound.
	 */
	private PreparedStatement getDisponibilMagazieForStock;
	private PreparedStatement getIesiriProduseFacturiEmise;
	private PreparedStatement deleteProduct;
	private PreparedStatement deleteProductsForProduseFinite;
	private PreparedStatement deleteProdusFinitByProductId;
	private PreparedStatement getAllProductsForStock;
	private PreparedStatement getCatalogPriceForStock;
	private PreparedStatement getDisponibilInMagazie;
	private PreparedStatement getCantitateSiValoareInMagazie;
	private PreparedStatement getMiscariIntreDate;
	private PreparedStatement addFaptic;
	private PreparedStatement deleteFapticByNrCrt;
	private PreparedStatement selectFapticForMagazie;
	private PreparedStatement deleteAllFaptic;
	/**
	 * Reads the highest nr_crt in the whole faptic table; addStockFaptic numbers each new count
	 * line from it.
	 */
	private PreparedStatement selectMaxCrtFromFaptic;
	private PreparedStatement selectSumFromFaptic;
	private PreparedStatement selectCountQuantitiesFromFaptic;
	private PreparedStatement deleteFapticForStockAndMagazie;
	private PreparedStatement selectProductsForProduseFinite;
	private PreparedStatement updatePriceForStock;
	private PreparedStatement addTransferItem;
	private PreparedStatement updateBuyPriceForTransferItem;
	private PreparedStatement updateValPaForTransfer;
	private PreparedStatement getTransfItemsForTransfer;
	private PreparedStatement getTransfItemById;
	private PreparedStatement getTransferuri;
	private PreparedStatement addBonConsum;
	private PreparedStatement addBonConsumItem;
	private PreparedStatement getBonuriConsum;
	private PreparedStatement getBonConsumById;
	private PreparedStatement getBonConsumItems;
	private PreparedStatement deleteBonConsumItem;
	private PreparedStatement deleteBonConsum;
	private PreparedStatement updateBonConsum;
	private PreparedStatement updateBuyValueForConsumItem;
	private PreparedStatement resetBuyValueForConsumItem;
	private PreparedStatement updateValPaForBonConsum;
	private PreparedStatement getLastNrBonConsum;
	private PreparedStatement addCorectie;
	private PreparedStatement addCorectieItem;
	private PreparedStatement getCorectieById;
	private PreparedStatement getCorectieItemsByIdCorectie;
	private PreparedStatement getCorectiiForMagazie;
	private PreparedStatement deleteCorectieById;
	private PreparedStatement deleteCorectiiItemsByIdCorectie;
	private PreparedStatement updateCorectie;
	/**
	 * Reads fise_active rather than fisa_magazie, filtered by stock, optional warehouse, optional
	 * lot, a time bound and a minimum availability.
	 */
	private PreparedStatement getFiseIntrareActive;
	private PreparedStatement deleteTransferItem;
	private PreparedStatement deleteTransfer;
	private PreparedStatement updateTransfer;
	private PreparedStatement getFiseIntrareSortateInversPanaLaData;
	private PreparedStatement getFiseIntrareSortateInversDupaData;
	private PreparedStatement deleteFiseMagazieLaData;
	private PreparedStatement deleteBonConsumItemsIntreDate;
	private PreparedStatement deleteBonConsumIntreDate;
	private PreparedStatement deleteTransferItemsIntreDate;
	private PreparedStatement deleteTransferIntreDate;
	private PreparedStatement getFisaMagazieById;
	private PreparedStatement getFisaMagazieByTimeDocument;
	private PreparedStatement updateCantitateFisaMagazie;
	private PreparedStatement getTimestampForFisa;
	private PreparedStatement getCantitateIntrataForFisa;
	private PreparedStatement addAlterarePret;
	private PreparedStatement getAlterarePretById;
	private PreparedStatement syncProdusFinit;
	private PreparedStatement addStockCMP;
	private PreparedStatement getLatestStockCMP;
	private PreparedStatement deleteAllStockCMPAfterData;
	/**
	 * Despite its name this statement returns the full stock_cmp row at an exact timestamp, which
	 * getCMPForStockAndExactTimestamp maps.
	 */
	private PreparedStatement isCMPAddedForStockAndTimestamp;
	private PreparedStatement updateStockCMP;
	private PreparedStatement getPretVanzareLaData;
	private PreparedStatement addModifPret;
	private PreparedStatement getModifPretById;
	private PreparedStatement getModifPretByDate;
	private PreparedStatement getNextPretVzDupaData;
	private PreparedStatement getValIesireFromFisaByIdSale;
	private PreparedStatement updateModifPret;
	private PreparedStatement deleteModifPret;
	private PreparedStatement getAllModifPretByStockId;
	private PreparedStatement getIdClientiFromFisaMagazie;
	private PreparedStatement getTipuriArticol;
	private PreparedStatement setTipArticolForStock;
	private PreparedStatement getTipArticolById;
	private PreparedStatement selectInMagazie;
	private PreparedStatement selectComenziFerme;
	private PreparedStatement selectComandat;
	private PreparedStatement addCerereAprovizionare;
	private PreparedStatement updateCerereAprovizionare;
	private PreparedStatement getDistinctStocksInTransfer;
	private PreparedStatement getAllStockTransferInPeriod;
	//loturi
	private PreparedStatement addLot;
	private PreparedStatement getLotByCodBare;
	private PreparedStatement getLotById;
	private PreparedStatement updateLot;
	private PreparedStatement deleteLotById;
	private PreparedStatement getLotsForFactura;
	/**
	 * The single connection every prepared statement is built on. Methods that also take a
	 * Connection argument run their ad-hoc SQL on that argument, while their prepared statements
	 * still use this field.
	 */
	private Connection connection;
	
	
	/**
	 * Prepares the lot statements; buildPreparedStatements calls it last, after the transfer and
	 * consumption builders.
	 */
	private void buildLotStatements() throws SQLException{
		addLot = connection.prepareStatement("insert into loturi(lot_codbare,lot_nr,lot_expirare,id_furnizor,lot_receptie,id_stock) values ( ?, ?, ?, ?, ?, ?)");
		getLotById = connection.prepareStatement("select * from loturi where id = ?");
		getLotByCodBare = connection.prepareStatement("select * from loturi where lot_codbare = ?");
		updateLot = connection.prepareStatement("update loturi set lot_nr = ?, lot_expirare = ?, id_furnizor = ?, lot_receptie = ?, id_stock = ? where id = ?");
		deleteLotById = connection.prepareStatement("delete from loturi where id = ?");
		// Binds the invoice id column id_factura, so the query returns one id_lot per invoice
		// entry row of that invoice.
		getLotsForFactura = connection.prepareStatement("select id_lot from factura_entries where id_factura = ?");
	}
	
	
	/**
	 * Builds a lot report query from the criteria table and maps each grouped row to a
	 * LoturiReportEntry. START_KEY, STOP_KEY and GRUPARE_KEY must be present, since they are
	 * dereferenced without checks, while the supplier, stock and warehouse filters are skipped
	 * when null or not positive. The grouping text decides which columns are selected and grouped,
	 * and the same flags decide which getters run on each row, so a column read in the loop must
	 * be in the select for that flag.
	 */
	public Vector<LoturiReportEntry> loturiReport(Hashtable criteria) throws SQLException{
		
		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		Integer idFurnizor = (Integer)criteria.get("Furnizor");
		Integer idStock = (Integer) criteria.get("id_stock_key");
		Integer idMagazie = (Integer) criteria.get("id_magazie");
		String grupare = (String) criteria.get(Constants.GRUPARE_KEY);
		
		// Grouping text is compared ignoring case against two fixed labels; any other text leaves
		// both flags false, giving the plainest grouping by expiry, supplier lot number and stock.
		boolean grupareDupaMagazieAndLotFurnizor = grupare.equalsIgnoreCase("Dupa lot furnizor si magazie");
		boolean grupareDupaLotIntern = grupare.equalsIgnoreCase("Dupa lot intern");
		// Grouping by internal lot also turns on grouping by warehouse, so that mode carries the
		// warehouse columns as well as the receipt and supplier columns.
		if(grupareDupaLotIntern)
		{
			grupareDupaMagazieAndLotFurnizor = true;
		}
		// The ledger subquery keeps id_magazie only when rows will be grouped or filtered by
		// warehouse. Otherwise it sums every warehouse of a lot into one row tagged -1, which
		// matches no magazii row, so the left join leaves the warehouse columns null and the loop
		// writes '-' instead.
		boolean ledgerPerMagazie = grupareDupaMagazieAndLotFurnizor || (idMagazie != null && idMagazie > 0);
		
		
		
		// The select list, the optional receipt and warehouse columns and the group by clause
		// built below must change together: a column selected but not grouped, or one read by the
		// loop but not selected, breaks the query or the row mapping.
		String sql ="select lot_expirare, lot_nr, "+((grupareDupaLotIntern)?"lot_codbare, loturi.id as id_lot_, ":"") +
					"stocks.label as nume_stock, stocks.id as id_stock_,"+
					((grupareDupaLotIntern)? " facturi.dateadd, facturi.serie_Factura, niruri.nr_nir, facturi.id_furnizor, coalesce(persoane_juridice.nume, '') as nume_pj, coalesce(persoane_fizice.nume, '') as nume_pf,":"")+
					" sum(coalesce(fisa_magazie.existent,0)) as existent, "
					+ " sum(factura_entries.cantitate_2) as cantitate_totala" +
					(grupareDupaMagazieAndLotFurnizor ?" ,magazii.label as nume_magazie, magazii.id as magazie_id ":"")+
					" from loturi"+
					" inner join factura_entries on loturi.id = factura_entries.id_lot"+
					" inner join facturi on factura_entries.id_Factura = facturi.id"+
					" inner join niruri on facturi.id = niruri.id_Factura"+
					" inner join clienti on facturi.id_furnizor = clienti.id"+
					" left outer join persoane_fizice on clienti.idpersfizica = persoane_fizice.id"+
					" left outer join persoane_juridice on clienti.idpersjuridica = persoane_juridice.id"+
					" inner join stocks on loturi.id_stock = stocks.id"+
					" left outer join (select id_lot, " + (ledgerPerMagazie ? "id_magazie" : "-1 as id_magazie") + ", sum(coalesce(intrata,0) - coalesce(iesita,0)) as existent from fisa_magazie group by id_lot" + (ledgerPerMagazie ? ", id_magazie" : "") + ") fisa_magazie on loturi.id = fisa_magazie.id_lot "+
					" left outer join magazii on fisa_magazie.id_magazie = magazii.id"+
					" where 1 = 1 ";
					
					
		// Dates are embedded as Timestamp text and the invoice date range includes both ends.
		// Example: start 1 March 00:00 and stop 31 March 23:59:59 keep invoices from both boundary
		// moments.
		sql = sql + " and facturi.dateadd <= '" + new Timestamp(stop.getTime()) +"' and facturi.dateadd >= '"+new Timestamp(start.getTime())+"'"; 
		sql = sql + (idFurnizor!=null && idFurnizor>0 ? " and clienti.id = "+idFurnizor : "");		
		// Because this tests a column of the left-joined ledger subquery, lots with no ledger row
		// in the chosen warehouse do not appear in the report.
		sql = sql + (idMagazie!= null && idMagazie > 0 ?" and fisa_magazie.id_magazie = "+idMagazie : "");

		sql = sql + (idStock!=null && idStock>0 ?" and loturi.id_stock = "+idStock : "");
		
		// Grouping columns follow the same flags as the select list; lot_expirare, lot_nr and the
		// stock label and id are grouped in every mode, so each row is at least one supplier lot
		// number and expiry per stock, with the existent and total quantities summed within it.
		sql = sql + " group by "+ (grupareDupaMagazieAndLotFurnizor ? " magazii.label, magazie_id, ": "") +(grupareDupaLotIntern ? " loturi.id, lot_codbare, facturi.serie_factura, nr_nir, facturi.dateadd, facturi.id_furnizor, nume_pj, nume_pf, " : "")+"lot_expirare, lot_nr, stocks.label, stocks.id ";
		
		Vector<LoturiReportEntry> result = new Vector<LoturiReportEntry>();
		ResultSet rs = SqlUtils.executeQuery(sql, connection);
		// Each result row becomes one entry; fields belonging to modes that were not selected are
		// left unset on the entry.
		while(rs.next()){
			LoturiReportEntry toadd = new LoturiReportEntry();
			if(grupareDupaLotIntern)
			{
				toadd.setCodbareLot(rs.getString("lot_codbare"));
				toadd.setIdLot(rs.getInt("id_lot_"));
			}
			
			Timestamp lot_expirare = rs.getTimestamp("lot_expirare");
			toadd.setDataExpirare(lot_expirare);
			toadd.setNrLotFurnizor(rs.getString("lot_nr"));
			toadd.setIdStock(rs.getInt("id_stock_"));
			toadd.setDenumireProdus(rs.getString("nume_stock"));
			if(grupareDupaLotIntern){
				toadd.setDataReceptie(rs.getTimestamp("dateadd"));
				toadd.setDetaliiReceptie(rs.getString("serie_factura")+" / "+rs.getString("nr_nir"));
			}
			if(grupareDupaLotIntern){
				toadd.setIdFurnizor(rs.getInt("id_furnizor"));
				// Supplier name is the legal-person name followed by the natural-person name; the
				// query turns a missing one into an empty string, so the text is whichever exists,
				// or both run together when both are linked.
				toadd.setNumeFurnizor(rs.getString("nume_pj")+rs.getString("nume_pf"));
			}
			if(grupareDupaMagazieAndLotFurnizor){
				toadd.setIdMagazie(rs.getInt("magazie_id"));
				toadd.setMagazie(rs.getString("nume_magazie"));
			}
			else
			{
				toadd.setMagazie("-");
			}
			toadd.setStocExistent(rs.getDouble("existent"));
			toadd.setCantitateTotala(rs.getDouble("cantitate_totala"));
			// The instance returned here is discarded; the expiry status comes from the static
			// getExpirareStatus applied to the lot's expiry timestamp read above.
			StockLogic.getInstance();
			toadd.setExpirare_status(StockLogic.getExpirareStatus(lot_expirare));
			result.add(toadd);

		}
		rs.close();
		return result;
	}
	
	/**
	 * Deletes only the loturi row; invoice entries, ledger rows, transfer items and voucher items
	 * that hold this lot id are not touched here.
	 */
	public void deleteLotById(int idLot) throws SQLException
	{
		deleteLotById.setInt(1, idLot);
		deleteLotById.execute();
	}
	
	/**
	 * Returns every id_lot found on factura_entries for the given invoice id, in database order;
	 * an entry stored without a lot comes back as 0, because getInt reads NULL as 0.
	 */
	public Vector<Integer> getIdLotForFactura(int idFacturaEntry) throws SQLException
	{
		getLotsForFactura.setInt(1, idFacturaEntry);
		Vector<Integer> result = new Vector<Integer>();
		ResultSet rs = getLotsForFactura.executeQuery();
		while(rs.next())
		{
			result.add(rs.getInt(1));
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns null when no lot has this id, otherwise the mapped single row.
	 */
	public Lot getLotById(int id) throws SQLException
	{
		Lot result = null;
		getLotById.setInt(1, id);
		ResultSet rs = getLotById.executeQuery();
		if(rs.next())
		{
			result = getLotFromRs(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Looks a lot up by its internal barcode; when several rows share the barcode only the first
	 * one the database returns is mapped, and null means none matched.
	 */
	public Lot getLotByCodbare(String codBare) throws SQLException
	{
		Lot result = null;
		getLotByCodBare.setString(1, codBare);
		ResultSet rs = getLotByCodBare.executeQuery();
		if(rs.next())
		{
			result = getLotFromRs(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Maps one loturi row; the cursor must be on a row that carries all seven lot columns, as the
	 * select * queries above provide.
	 */
	private Lot getLotFromRs(ResultSet rs) throws SQLException
	{
		Lot result = new Lot();
		result.setId(rs.getInt("id"));
		result.setIdStock(rs.getInt("id_stock"));
		result.setIdFurnizor(rs.getInt("id_furnizor"));
		result.setExpirare(rs.getTimestamp("lot_expirare"));
		result.setReceptie(rs.getTimestamp("lot_receptie"));
		result.setCodbare(rs.getString("lot_codbare"));
		result.setNr(rs.getString("lot_nr"));
		return result;
	}
	
	/**
	 * Inserts a lot. Parameters follow the insert's column order, not the argument order, so the
	 * barcode is bound first, the supplier lot number second and the supplier id fourth.
	 */
	public void addLot( int idFurnizor, String nrLot, Timestamp expirare, String lotCodbare, Timestamp lotReceptie, int idStock ) throws SQLException
	{
		addLot.setString(1, lotCodbare);
		addLot.setString(2, nrLot);
		addLot.setTimestamp(3, expirare);
		addLot.setInt(4, idFurnizor);
		addLot.setTimestamp(5, lotReceptie);
		addLot.setInt(6, idStock);
		addLot.execute();
	}
	
	/**
	 * Rewrites every lot column except the barcode, keyed by lot id. Expiry and receipt dates must
	 * be non-null, since getTime is called on both to rebuild Timestamps.
	 */
	public void updateLot( Lot lot ) throws SQLException
	{
		updateLot.setString(1, lot.getNr());
		updateLot.setTimestamp(2, new Timestamp(lot.getExpirare().getTime()));
		updateLot.setInt(3, lot.getIdFurnizor());
		updateLot.setTimestamp(4, new Timestamp(lot.getReceptie().getTime()));
		updateLot.setInt(5, lot.getIdStock());
		updateLot.setInt(6, lot.getId());
		updateLot.execute();
	}
	
	/**
	 * Prepares the article type, consumption voucher, consumption log and reverse-ordered entry
	 * statements; buildPreparedStatements calls it between the transfer and lot builders.
	 */
	private void buildConsumStatements() throws SQLException {
		getTipArticolById = connection.prepareStatement("select * from tip_articol where id = ?");
		setTipArticolForStock = connection.prepareStatement("update stocks set id_tip_articol = ? where id = ?");
		getTipuriArticol = connection.prepareStatement("select * from tip_articol");
		// max() over an empty table yields NULL, which getLastNrBonConsum reads as 0.
		getLastNrBonConsum = connection.prepareStatement("select max(nr_bon_consum) from bonuri_consum");
		updateValPaForBonConsum = connection.prepareStatement("update bonuri_consum set total = ? where id = ?");
		// val_pa is incremented, not replaced, so addBuyValueForConsumItem accumulates; a caller
		// that recomputes an item's value must zero it first with resetBuyValueForConsumItem, or
		// the old amount stays inside the new one.
		updateBuyValueForConsumItem = connection
				.prepareStatement("update bonuri_consum_items set val_pa = val_pa + ? where id = ?");
		resetBuyValueForConsumItem = connection.prepareStatement("update bonuri_consum_items set val_pa = 0 where id = ? ");
		// Both reverse queries list only rows that brought quantity in (intrata > 0), newest
		// first. The first ends at a date, inclusive, and accepts any document type; the second
		// starts at a date, inclusive, and keeps only type_document 2.
		getFiseIntrareSortateInversPanaLaData = connection
				.prepareStatement("select intrata, buy_price, id, time_document from fisa_magazie where id_stock = ? and id_magazie = ? and intrata > 0 and time_document <= ? order by time_document desc");
		getFiseIntrareSortateInversDupaData = connection
				.prepareStatement("select intrata, buy_price, id, time_document from fisa_magazie where id_stock = ? and type_document = 2 and id_magazie = ? and intrata > 0 and time_document >= ? order by time_document desc");
		// The unit label comes through units, keys and messages with no language filter, so a unit
		// labelled in several languages yields one item row per label.
		getBonConsumItems = connection
				.prepareStatement("select bonuri_consum_items.*, stocks.label as produs, messages.label as um  from bonuri_consum_items inner join stocks on bonuri_consum_items.id_stock = stocks.id inner join units on stocks.id_unit = units.id "
						+ " inner join keys on units.id_key = keys.id inner join messages on keys.id = messages.id_key where id_bon = ?");
		getBonConsumById = connection
				.prepareStatement("select bonuri_consum.*, magazii.label as magazie from bonuri_consum inner join magazii on bonuri_consum.id_magazie = magazii.id where bonuri_consum.id = ?");
		// The warehouse filter is switched off by binding -1 twice; the date range is half-open,
		// with start included and stop excluded.
		getBonuriConsum = connection
				.prepareStatement("select bonuri_consum.*, magazii.label as magazie from bonuri_consum inner join magazii on bonuri_consum.id_magazie = magazii.id where (id_magazie = ? or ? = -1) and (dateadd >= ? and dateadd < ?) order by dateadd");
		// New vouchers are stored with descarcata fixed at 1; updateBonConsum does not change that
		// column.
		addBonConsum = connection
				.prepareStatement("insert into bonuri_consum ( id_magazie, dateadd, descarcata, total, nr_bon_consum, observatii ) values ( ?, ?, 1, ?, ?, ? )");
		addBonConsumItem = connection
				.prepareStatement("insert into bonuri_consum_items ( id_bon, id_stock, quantity, id_lot ) values (?,?,?,?)");
		deleteBonConsumItem = connection.prepareStatement("delete from bonuri_consum_items where id = ?");
		deleteBonConsum = connection.prepareStatement("delete from bonuri_consum where id = ?");
		updateBonConsum = connection
				.prepareStatement("update bonuri_consum set  id_magazie = ?, dateadd = ?, total = ?, nr_bon_consum = ?, observatii = ? where id = ?");
		// Consumption rows point back to the ledger entry they drew from through id_fisa_sursa;
		// addConsum stores NULL there when given -1.
		addConsum = connection.prepareStatement("insert into stock_consum ( id_fisa_sursa, quantity, time_consum) values ( ?, ?, ?) ");
		deleteConsum = connection.prepareStatement("delete from stock_consum where id = ?");
		deleteAllConsum = connection.prepareStatement("delete from stock_consum");
		deleteConsumLaData = connection.prepareStatement("delete from stock_consum where time_consum = ?");
		// deleteConsumLaData removes rows at exactly one timestamp and this one removes rows
		// strictly after it, so calling both with the same value clears everything from that
		// moment onward.
		deleteConsumDupaData = connection.prepareStatement("delete from stock_consum where time_consum > ?");
		updateConsum = connection.prepareStatement("update stock_consum set quantity = ? where id = ? ");
		getStockConsumByIdFisaIntrare = connection.prepareStatement("select * from stock_consum where id_fisa_sursa = ? order by time_consum desc");
	}
	
	/**
	 * Links a stock to an article type by id; the type's existence is not checked before the
	 * update.
	 */
	public void setTipArticolForStock(int idTipArticol, int idStock) throws SQLException{
		this.setTipArticolForStock.setInt(1, idTipArticol);
		this.setTipArticolForStock.setInt(2, idStock);
		this.setTipArticolForStock.execute();
	}
	
	/**
	 * Loads all article types in database order, mapping each through getTipArticolFromRs.
	 */
	public Vector<TipArticol> getAllTipArticol() throws SQLException{
		Vector<TipArticol> result = new Vector<TipArticol>();
		ResultSet rs = this.getTipuriArticol.executeQuery();
		while(rs.next()){
			TipArticol toAdd = getTipArticolFromRs(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}
	
	private TipArticol getTipArticolFromRs(ResultSet rs) throws SQLException{
		TipArticol toAdd = new TipArticol();
		toAdd.setCod(rs.getString("cod"));
		toAdd.setCont(rs.getString("cont"));
		toAdd.setNume(rs.getString("nume"));
		toAdd.setId(rs.getInt("id"));
		return toAdd;
	}
	
	
	/**
	 * Returns null when no article type has this id.
	 */
	public TipArticol getTipArticolById(int id) throws SQLException{
		this.getTipArticolById.setInt(1, id);
		TipArticol result = null;
		ResultSet rs = this.getTipArticolById.executeQuery();
		if(rs.next()){
			result = this.getTipArticolFromRs(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Adds one stock_cmp row holding a value and quantity for a stock at a timestamp. Nothing here
	 * prevents a second row at the same stock and timestamp; getCMPForStockAndExactTimestamp would
	 * then map only the first one returned.
	 */
	public void addStockCMP(int idStock, Timestamp timestamp, double valoare, double cantitate) throws SQLException {
		this.addStockCMP.setInt(1, idStock);
		this.addStockCMP.setTimestamp(2, timestamp);
		this.addStockCMP.setDouble(3, valoare);
		this.addStockCMP.setDouble(4, cantitate);
		this.addStockCMP.execute();
	}
	
	private StockCMP getStockCMPFromResultSet(ResultSet rs) throws SQLException{
		StockCMP result = new StockCMP();
		result.setCantitate(rs.getDouble("cantitate"));
		result.setValoare(rs.getDouble("valoare"));
		result.setIdStock(rs.getInt("id_stock"));
		result.setId(rs.getInt("id"));
		return result;
	}
	
	/**
	 * Rows strictly before the timestamp come back newest first, so element 0, when present, is
	 * the most recent stock_cmp row before that moment; an empty vector means the stock has none.
	 */
	public Vector<StockCMP> getLatestStockCMPAtTimestamp(int idStock, Timestamp timestamp) throws SQLException{
		Vector<StockCMP> result = new Vector<StockCMP>();
		this.getLatestStockCMP.setInt(1, idStock);
		this.getLatestStockCMP.setTimestamp(2, timestamp);
		ResultSet rs = this.getLatestStockCMP.executeQuery();
		while (rs.next()) {
			StockCMP toadd = getStockCMPFromResultSet(rs); 
			result.add(toadd);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Matches the exact timestamp; returns null when no row exists and only the first row when
	 * several do.
	 */
	public StockCMP getCMPForStockAndExactTimestamp(int idStock, Timestamp data) throws SQLException{
		StockCMP result = null;
		this.isCMPAddedForStockAndTimestamp.setInt(1, idStock);
		this.isCMPAddedForStockAndTimestamp.setTimestamp(2, data);
		ResultSet rs = this.isCMPAddedForStockAndTimestamp.executeQuery();
		if(rs.next()){
			result  = this.getStockCMPFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Deletes rows at or after the timestamp, so the row exactly at data goes too, whereas
	 * getLatestStockCMPAtTimestamp looks strictly before it. Example: rows at 09:00 and 10:00 and
	 * data 10:00 leave only the 09:00 row.
	 */
	public void deleteAllCMPForStockAfterData(int idStock, Timestamp data) throws SQLException{
		this.deleteAllStockCMPAfterData.setInt(1, idStock);
		this.deleteAllStockCMPAfterData.setTimestamp(2, data);
		this.deleteAllStockCMPAfterData.execute();
	}
	
	/**
	 * Updates quantity and value of an existing row found by its id; the stock and timestamp stay
	 * as stored.
	 */
	public void updateStockCmp(StockCMP toUpdate) throws SQLException{
		this.updateStockCMP.setDouble(1, toUpdate.getCantitate());
		this.updateStockCMP.setDouble(2, toUpdate.getValoare());
		this.updateStockCMP.setInt(3, toUpdate.getId());
		this.updateStockCMP.executeUpdate();
	}
	
	/**
	 * Returns null when no price change has this id; the label column is not read because this
	 * select has no stocks join.
	 */
	public ModificarePret getModificarePretById(int id) throws SQLException{
		ModificarePret result = null;
		this.getModifPretById.setInt(1, id);
		ResultSet rs = this.getModifPretById.executeQuery();
		if(rs.next()){
			result = getModificarePretFromRS(rs, false);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Matches the exact timestamp across all stocks, so if two stocks changed price at the same
	 * instant only the first row returned is mapped.
	 */
	public ModificarePret getModificarePretByDate(Timestamp date) throws SQLException{
		ModificarePret result = null;
		this.getModifPretByDate.setTimestamp(1, date);
		ResultSet rs = this.getModifPretByDate.executeQuery();
		if(rs.next()){
			result = getModificarePretFromRS(rs, false);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Maps a modificari_pret row; wantLabel must be true only when the query joined stocks.label,
	 * since reading a column the result set lacks throws SQLException. old_price is read here
	 * although addModificarePret does not write that column.
	 */
	public ModificarePret getModificarePretFromRS(ResultSet rs, boolean wantLabel) throws SQLException{
		ModificarePret result = new ModificarePret();
		result.setIdModificarePret(rs.getInt("id"));
		result.setData(rs.getTimestamp("dateadd"));
		result.setIdStock(rs.getInt("id_stock"));
		result.setPretNou(rs.getDouble("pret_vz"));
		result.setPretVechi(rs.getDouble("old_price"));
		if (wantLabel) {
			result.setNumeProdus(rs.getString("label"));
		}
		return result;
	}

	/**
	 * id_stock_key must be present because it is unboxed into setInt; -1 lists every stock.
	 * START_KEY is inclusive and STOP_KEY exclusive, and rows come sorted by product label then
	 * change date, each with the label filled in.
	 */
	public Vector<ModificarePret> getAllModificarePretByStockId(Hashtable criteria) throws SQLException{
		Integer id_stock = (Integer) criteria.get("id_stock_key");
		Date dateStart = (Date) criteria.get(Constants.START_KEY);
		Date dateStop = (Date) criteria.get(Constants.STOP_KEY);
		this.getAllModifPretByStockId.setInt(1, id_stock);
		this.getAllModifPretByStockId.setInt(2, id_stock);
		this.getAllModifPretByStockId.setTimestamp(3, new Timestamp(dateStart.getTime()));
		this.getAllModifPretByStockId.setTimestamp(4, new Timestamp(dateStop.getTime()));
		ResultSet rs = this.getAllModifPretByStockId.executeQuery();
		Vector<ModificarePret> result = new Vector<ModificarePret>();
		while (rs.next()) {
			ModificarePret modificarePretFromRS = getModificarePretFromRS(rs, true);
			result.add(modificarePretFromRS);
		}
	
		rs.close();
		return result;
	}

	/**
	 * Argument order differs from the insert's column order, which is stock, price, then date.
	 */
	public void addModificarePret(int idStock, Timestamp data, double pret) throws SQLException {
		this.addModifPret.setInt(1, idStock);
		this.addModifPret.setDouble(2, pret);
		this.addModifPret.setTimestamp(3, data);
		this.addModifPret.execute();
	}
	
	/**
	 * Returns {new price, old price} of the last change strictly before data, or {-1, -1} when
	 * there is none. Example: changes at 10:00 to 5 and at 12:00 to 6, queried at 11:00, give {5,
	 * old_price of the 10:00 row}.
	 */
	public double[] getPretVzLaData(Timestamp data, int idStock) throws SQLException{
		double[] result = new double[]{-1, -1};
		this.getPretVanzareLaData.setInt(1, idStock);
		this.getPretVanzareLaData.setTimestamp(2, data);
		ResultSet rs = this.getPretVanzareLaData.executeQuery();
		if(rs.next()){
			result[0] = rs.getDouble(1);
			result[1] = rs.getDouble(2);
		}
		rs.close();
		return result;
	}

	/**
	 * Counterpart of getPretVzLaData: the earliest change strictly after data, or {-1, -1}. A
	 * change stamped exactly at data is returned by neither method.
	 */
	public double[] getNextPretVzDupaData(Timestamp data, int idStock) throws SQLException{
		double[] result = new double[]{-1, -1};
		this.getNextPretVzDupaData.setInt(1, idStock);
		this.getNextPretVzDupaData.setTimestamp(2, data);
		ResultSet rs = this.getNextPretVzDupaData.executeQuery();
		if(rs.next()){
			result[0] = rs.getDouble(1);
			result[1] = rs.getDouble(2);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Rewrites only the new price and the date; the stock id of the change stays.
	 */
	public void updateModificarePret(ModificarePret obj) throws SQLException{
		this.updateModifPret.setDouble(1, obj.getPretNou());
		this.updateModifPret.setTimestamp(2, obj.getData());
		this.updateModifPret.setInt(3, obj.getIdModificarePret());
		this.updateModifPret.execute();
	}
	
	/**
	 * Deletes the price change row by id; the stock's own sell_price column is not touched.
	 */
	public void deleteModificarePret(ModificarePret obj) throws SQLException{
		this.deleteModifPret.setInt(1, obj.getIdModificarePret());
		this.deleteModifPret.execute();
	}
	
	/**
	 * Must run once after construction and before any method that uses a statement field. It
	 * prepares the shared statements, then calls the transfer, consumption and lot builders;
	 * statements that embed a StockLogic or Order constant take its value at this moment.
	 */
	@Override
	public void buildPreparedStatements() throws SQLException {
		// Groups by stock id with the upper-cased label, so two stocks that share a name both
		// appear, sorted by that upper-cased name.
		this.getDistinctStocksInTransfer = connection.prepareStatement("select distinct(stocks.id), upper(stocks.label) as produs from transfer_items inner join stocks on stocks.id = transfer_items.id_stock"
				+ " order by upper(stocks.label)");		
		// Transfer history per item, newest first, with source and destination names from scalar
		// subqueries and the user left joined. The product filter compares the upper-cased label
		// with LIKE unless the fourth parameter equals 'All'.
		this.getAllStockTransferInPeriod = connection.prepareStatement("select transfer_items.id_stock, stocks.label, transfer_items.img_src, stock_transfer.time_transfer, transfer_items.quantity as cantitate, " +
				" (select label from magazii where id = stock_transfer.id_sursa) as sursa, (select label from magazii where id = stock_transfer.id_dest) as destinatie, "+
				" users.login as user from stock_transfer inner join transfer_items on transfer_items.id_transfer = stock_transfer.id " +
				" inner join stocks on stocks.id = transfer_items.id_stock left outer join users on users.id = stock_transfer.id_user where  stock_transfer.time_transfer >= ?"+
				" and stock_transfer.time_transfer < ? and (upper(stocks.label) like ? or ? = 'All') order by stock_transfer.time_transfer desc ");	
		// data_cerere is set by the database to CURRENT_TIMESTAMP; the eighteen placeholders are
		// bound by addCerereAprovizionare in exactly this column order.
		this.addCerereAprovizionare = connection.prepareStatement("insert into cereri_aprovizionare ( id_stock, id_operator, id_supervizor, id_magazie, id_furnizor, status, cantitate_ceruta, "
				+ " pret_negociat, nr_zile_comanda, cantitate_recomandata_minim, cantitate_recomandata_maxim, cantitate_iesita_referinta, "
				+ " cantitate_intrata_medie_per_comanda_referinta,  cantitate_existenta_magazie, cantitate_existenta_total, "
				+ " cantitate_deja_comandata, referinta_start, referinta_stop, data_cerere ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)");
		
		// Same columns as the insert except data_cerere, with the row id as parameter 19 in the
		// where clause.
		this.updateCerereAprovizionare = connection.prepareStatement("update cereri_aprovizionare set id_stock = ?, id_operator= ?, id_supervizor= ?, id_magazie= ?," +
				" id_furnizor= ?, status= ?, cantitate_ceruta = ?,"
				+ "pret_negociat = ?,nr_zile_comanda = ?,cantitate_recomandata_minim = ?,cantitate_recomandata_maxim= ?,"
				+ " cantitate_iesita_referinta = ?,cantitate_intrata_medie_per_comanda_referinta = ?,"
				+ " cantitate_existenta_magazie = ?,cantitate_existenta_total = ?,cantitate_deja_comandata= ?,"
				+ " referinta_start = ?,referinta_stop = ? where id = ?");
		
		// Both price lookups rely on ordering, newest first before a date and oldest first after
		// it; the methods that run them read only the first row.
		this.getPretVanzareLaData = connection.prepareStatement("select pret_vz, old_price from modificari_pret where id_stock = ? and dateadd < ? order by dateadd desc");
		this.getNextPretVzDupaData = connection.prepareStatement("select pret_vz, old_price from modificari_pret where id_stock = ? and dateadd > ? order by dateadd");
		this.addModifPret = connection.prepareStatement("insert into modificari_pret (id_stock,pret_vz,dateadd) values (?,?,?)");
		this.getModifPretById = connection.prepareStatement("select * from modificari_pret where id = ?");
		this.getModifPretByDate = connection.prepareStatement("select * from modificari_pret where dateadd = ?");
		this.updateModifPret = connection.prepareStatement("update modificari_pret set pret_vz = ?, dateadd = ? where id = ?");
		this.deleteModifPret = connection.prepareStatement("delete from modificari_pret where id = ?");
		this.getAllModifPretByStockId = connection
				.prepareStatement("select modificari_pret.*, stocks.label from modificari_pret inner join stocks on stocks.id = modificari_pret.id_stock where "
						+ "(id_stock = ? or ? = -1) and dateadd >= ? and dateadd < ? order by label, dateadd");
		// stock_cmp holds per-stock value and quantity rows keyed by time_document; the read below
		// uses a strict less-than while the delete uses greater-or-equal.
		this.addStockCMP = connection.prepareStatement("insert into stock_cmp(id_stock, time_document, valoare, cantitate) values ( ?, ?, ?, ?)");
		this.getLatestStockCMP = connection.prepareStatement("select * from stock_cmp where id_stock = ? and time_document < ? order by time_document desc");
		this.isCMPAddedForStockAndTimestamp = connection.prepareStatement("select * from stock_cmp where id_stock = ? and time_document = ?");
		this.deleteAllStockCMPAfterData = connection.prepareStatement("delete from stock_cmp where id_stock = ? and time_document >= ? ");
		this.updateStockCMP = connection.prepareStatement("update stock_cmp set cantitate = ?, valoare = ? where id = ?");
		// Exact label match with no status filter, so a warehouse excluded from selectAllMagazii
		// can still be found by name.
		this.getMagazieByName = connection.prepareStatement("select * "+
			" from magazii where label = ?");
		
		this.getAlterarePretById = connection.prepareStatement("select * from alterare_pret where id = ?");
		this.addAlterarePret = connection.prepareStatement("insert into alterare_pret (id_magazie, id_stock, dateadd, quantity, newSellPrice, oldSellPrice) "+
				" values (?, ?, ?, ?, ?, ?)");
		
		this.getTimestampForFisa = connection.prepareStatement("select time_document from fisa_magazie where id = ?");
		this.getFisaMagazieById = connection.prepareStatement("select * from fisa_magazie where id = ?");
		this.getFisaMagazieByTimeDocument = connection.prepareStatement("select fisa_magazie.*, stocks.label as produs from fisa_magazie inner join stocks on fisa_magazie.id_stock = stocks.id"+
				" where time_document = ?");
		
		this.getCantitateIntrataForFisa = connection.prepareStatement("select intrata from fisa_magazie where id = ?");
		
		// Sums one stock in one warehouse over all rows up to and including the date; the fiscal
		// filter is switched off by binding -1 twice.
		this.getCantitateSiValoareInMagazie = connection
				.prepareStatement("select sum(intrata - iesita) as stock, sum(val_intrata_pa - val_iesita_pa) as valoare, sum(val_intrata_pv - val_iesita_pv)"
						+ " as valoare_vz from fisa_magazie where id_magazie = ? and id_stock = ? and (fiscal = ? or ? = -1) and time_document <= ?");
		
		this.deleteFiseMagazieLaData = connection.prepareStatement("delete from fisa_magazie where time_document = ?");
		
		this.getMagazieById = connection.prepareStatement("select * from magazii where id = ?");
		this.updatePriceForStock = connection.prepareStatement("update stocks set sell_price = ? where id = ?");
		this.updateStockWithEta = connection.prepareStatement("update stocks set eta = ? where id = ?");
		// The stock is found through its finished-product link by product code; the subquery must
		// yield at most one stock id, or the update fails.
		this.updateStockWithWarningAndCriticalLevel = connection.prepareStatement("update stocks "+
				" set warning_level = ?, critical_level = ? "+ 
				   	 " where stocks.id = "+
				   	 " (select stocks.id from stocks "+
				   	 " inner join produse_finite on stocks.id = produse_finite.id_stock "+
				   	 " inner join products on produse_finite.id_product = products.id "+
				   	 " where products.cod = ?)");
		
		this.setValutaForStock = connection.prepareStatement("update stocks set id_valuta = ? where id = ?");
		
		// produse_finite links a stock to a sellable product. Status 1 marks a live link and
		// status 2 is what deleteProductsForProduseFinite writes; the two id lookups below keep
		// only status 1, while getAllProductsForStock ignores status.
		this.selectProductsForProduseFinite = connection.prepareStatement("select id from products where id in ( select id_product from produse_finite)");
		this.deleteProductsForProduseFinite = connection.prepareStatement("update produse_finite set status = 2 where id_stock = ?");
		this.getAllProductsForStock = connection.prepareStatement("select id_product from produse_finite where id_stock = ?");
		this.addProdusFinit = connection.prepareStatement("insert into produse_finite ( id_stock, id_product,status) values ( ?, ?, 1)");
		this.deleteProduct = connection.prepareStatement("update products set status = 2 where id = ? ");
		this.deleteAllProduseFinite = connection.prepareStatement("delete from produse_finite");
		this.deleteAllProductsForProduseFinite = connection.prepareStatement("delete from products where id = ?");
		this.getProductByStockId = connection.prepareStatement("select id_product from produse_finite where id_stock = ? and produse_finite.status = 1");
		this.getIdStockByProductId = connection.prepareStatement("select id_stock from produse_finite " +
				" where id_product = ? and produse_finite.status = 1");
		// New warehouses start with status 1, the value selectAllMagazii filters on.
		this.addMagazie = connection.prepareStatement("insert into magazii(label,cont_materii_prime,cont_marfuri,cont_tva_deductibil,cont_tva_neexigibil," +
				"cont_adaos_comercial, is_marfa, status) values (?, ?, ?, ?, ?, ?, ?, 1)");
		this.updateMagazie = connection.prepareStatement("update magazii set label = ?," +
				" cont_materii_prime = ?, cont_marfuri = ?, cont_tva_deductibil = ?, cont_tva_neexigibil = ?, "+
				" cont_adaos_comercial = ?, is_marfa = ? where id = ?");
		
		this.addMagazieSectie = connection.prepareStatement("insert into magazii_sectii ( id_magazie, id_category ) values ( ?, ? )");
		
		this.renameMagazie = connection.prepareStatement("update magazii set label = ? where id = ?");
		// Both this and deleteAllMagaziiSectii clear the whole magazii_sectii table with no
		// filter.
		this.deleteMagazieSectii = connection.prepareStatement("delete from magazii_sectii");
		
		this.selectAllMagazii = connection.prepareStatement("select * from magazii where status = 1");
		this.deleteAllMagaziiSectii = connection.prepareStatement("delete from magazii_sectii");
		this.selectStockById = connection.prepareStatement("select * from stocks where id = ?");
		this.selectStockByName = connection.prepareStatement("select * from stocks where label = ? and status = 1");
		this.selectStockByCodUnic = connection.prepareStatement("select * from stocks where unique_code = ? and status = 1");
		// Binding -1 makes the second test true and lists every row; binding 1 compares 1 = -1,
		// which is false, so only status 1 rows remain.
		this.selectAllStocks = connection.prepareStatement("select * from stocks where status = 1 or ? = -1 order by label");
		// New stocks get status 1; unique_code is set separately by updateUniqueCodeForStock and
		// the currency by setValutaForStock.
		this.addStock = connection
				.prepareStatement("insert into stocks ( label, id_unit, warning_level, critical_level, sell_price, status, descarca_stoc, eta) values ( ? , ?, ?, ?, ?, 1, ?, ?)");
		this.updateUniqueCodeForStock = connection.prepareStatement("update stocks set unique_code = ? where id = ?");
		this.getStockNameById = connection.prepareStatement("select label from stocks where id = ?");
		// Soft delete: status 2 keeps the row, so lookups by name, by unique code and the default
		// list skip it while selectStockById still returns it.
		this.deleteStockById = connection.prepareStatement("update stocks set status = 2 where id = ?");
		this.updateStock = connection
				.prepareStatement("update stocks set label = ?, id_unit = ?,  warning_level = ? , critical_level = ?, descarca_stoc = ? where id = ?");
		this.deleteAllStocks = connection.prepareStatement("delete from stocks");
		
		
		this.getCatalogPriceForStock = connection.prepareStatement("select sell_price from stocks where id = ?");
		this.addCorectie = connection.prepareStatement("insert into corectii ( id_magazie, dateadd ) values ( ?, ? )");
		this.addCorectieItem = connection.prepareStatement("insert into corectii_items ( id_corectie, id_stock, quantity, f_mode ) values (?,?,?,?)");
		this.getCorectieById = connection.prepareStatement("select * from corectii where id = ?");
		// Both ends of the date range are inclusive here, unlike the half-open ranges of most
		// other list queries in this class.
		this.getCorectiiForMagazie = connection.prepareStatement("select * from corectii where (id_magazie = ? or ? = -1 ) and dateadd >= ? and dateadd <= ?");
		this.getCorectieItemsByIdCorectie = connection.prepareStatement("select * from corectii_items where id_corectie = ? and (id_stock = ? or ? = -1 )");
		this.deleteCorectieById = connection.prepareStatement("delete from corectii where id = ?");
		this.deleteCorectiiItemsByIdCorectie = connection.prepareStatement("delete from corectii_items where id_corectie = ?");
		this.updateCorectie = connection.prepareStatement("update corectii set dateadd = ? where id = ?");
		
		this.deleteFiseMagazieForStockAndMagazie = connection.prepareStatement("delete from fisa_magazie where id_stock = ? and id_magazie = ?");
		this.deleteFisaMagazieEntry = connection.prepareStatement("delete from fisa_magazie where id = ?");
		this.deleteAllFiseMagazie = connection.prepareStatement("delete from fisa_magazie where time_document >= ? and time_document <= ?");
		// Ledger listing ordered by product label, then time, then id, which getFisaMagazie relies
		// on to restart its running totals when the stock changes. Each of the four optional
		// filters is off when its value is -1, and the time range is half-open.
		this.getFisaMagazie = connection.prepareStatement("select fisa_magazie.*, stocks.label as produs from fisa_magazie inner join stocks on fisa_magazie.id_stock = stocks.id "
				+ " where (fisa_magazie.id_stock = ? OR ? = -1) and (fisa_magazie.id_magazie = ? OR ? = -1) and time_document >= ? and time_document < ? and (fiscal=? or ?=-1) "
				+ " and (fisa_magazie.comanda_type = ? OR ? = -1) order by produs, time_document, fisa_magazie.id");

		// Eighteen columns in the order addFisaMagazie binds them; id_sale and id_lot receive NULL
		// when the given value is not positive.
		this.addFisaMagazieEntry = connection
				.prepareStatement("insert into fisa_magazie ( id_stock, id_magazie, type_document, document, time_document, buy_price, intrata, iesita, val_intrata_pa,"
						+ " val_intrata_pv, val_iesita_pa, val_iesita_pv, denumire_la_furnizor, cod_bare, fiscal, comanda_type, id_sale, id_lot ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		// Reads fise_active rather than fisa_magazie, newest add_time first, keeping only
		// type_document 2 rows of the stock.
		this.getLastFisaMagazieAchizitieForStock = connection.prepareStatement("select * from fise_active where id_stock = ? and fise_active.type_document = 2"
				+ " order by add_time desc");

		// Half-open range for one warehouse; binding -1 for the stock sums all stocks of that
		// warehouse.
		this.getMiscariIntreDate = connection
				.prepareStatement("select sum(intrata) as intrare, sum(iesita) as iesire, sum(val_intrata_pa) as val_intrare_pa, sum(val_intrata_pv) as "
						+ "val_intrare_pv, sum(val_iesita_pa) as val_iesire_pa, sum(val_iesita_pv) as val_iesire_pv from fisa_magazie where id_magazie = ? and time_document >= ?"
						+ " and time_document < ? and (id_stock = ? or ? = -1)");
		this.deleteFisaMagazieForStockAndDate = connection.prepareStatement("delete from fisa_magazie where id_stock = ? and time_document = ?");
		
		// comanda_type >= ? sums every row whose type id is at or above the given type's id, so
		// the result depends on the numeric order of the COMANDA_TYPE ids.
		this.getDisponibilMagazieForStock = connection.prepareStatement("select sum(intrata)-sum(iesita) as disponibil from "+
				" fisa_magazie where id_stock = ? and comanda_type >= ?");
		
		// Invoice lines per product and client with person names left joined, so a client with
		// neither kind of person gets null names. BETWEEN includes both ends of the range, and
		// each of the three id filters is off at -1.
		this.getIesiriProduseFacturiEmise = connection.prepareStatement("select facturi_emise.id as idfactura, facturi_emise.serie_factura,  "
				+ " facturi_emise.numar, products.label as produs, facturi_emise_items.quantity as quantity, facturi_emise_items.sell_price,  "
				+ " clienti.id as idclient, persoane_fizice.nume as numepf, persoane_juridice.nume as numepj, facturi_emise.dateadd, documente.comanda_type from facturi_emise "
				+ " inner join facturi_emise_items on facturi_emise_items.id_factura = facturi_emise.id "
				+ " inner join products on products.id = facturi_emise_items.id_product "
				+ " inner join documente on documente.id_factura_emisa = facturi_emise.id "
				+ " inner join clienti on facturi_emise.id_client = clienti.id "
				+ " left join persoane_fizice on persoane_fizice.id = clienti.idpersfizica "
				+ " left join persoane_juridice on persoane_juridice.id = clienti.idpersjuridica "
				+ " where (products.id = ? or ? = -1) and (clienti.id = ? or ? = -1) and (time_document between ? and ?) "
				+ "and (comanda_type = ? or ? = -1) order by dateadd desc");
		
		// Finds the counterpart of a ledger row through the document that shares its
		// time_document; if several documents share that timestamp, getIdClientiFromFisaMagazie
		// reads only the first row.
		this.getIdClientiFromFisaMagazie = connection.prepareStatement("select facturi_emise.id_client, facturi.id_furnizor "+
		" from fisa_magazie "+
		" inner join documente on documente.time_document = fisa_magazie.time_document "+
		" left join facturi_emise on facturi_emise.id = documente.id_factura_emisa "+
		" left join facturi on facturi.id = documente.id_factura "+
		" where fisa_magazie.id = ?");
		
		// These three sums use COMANDA_TYPE ids fixed when the statement is prepared: the in-hand
		// figure sums intrata minus iesita for EFECTUAT, the firm-order figure sums iesita and the
		// ordered figure sums intrata for COMANDA_FERMA.
		this.selectInMagazie = connection.prepareStatement("select sum(intrata - iesita) as magazie from fisa_magazie where id_stock = ? and comanda_type = "+
				StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip());
		this.selectComenziFerme = connection.prepareStatement("select sum(iesita) as comenziferme from fisa_magazie where id_stock = ? and comanda_type = "+
				StockLogic.COMANDA_TYPE.COMANDA_FERMA.getIdTip());
		this.selectComandat = connection.prepareStatement("select sum(intrata) as comandat from fisa_magazie where id_stock = ? and comanda_type = "+
				StockLogic.COMANDA_TYPE.COMANDA_FERMA.getIdTip());
		// nr_crt is not generated by the database here; addStockFaptic computes it as the current
		// maximum plus one.
		this.addFaptic = connection.prepareStatement("insert into faptic (id_stock, quantity, id_magazie, nr_crt) values ( ?, ?, ?, ? )");
		this.deleteFapticByNrCrt = connection.prepareStatement("delete from faptic where nr_crt = ?");
		this.selectFapticForMagazie = connection.prepareStatement("select faptic.*, stocks.label, magazii.label as magazie from faptic inner join stocks on faptic.id_stock = stocks.id "+
				" inner join magazii on faptic.id_magazie = magazii.id " +
				" where (id_stock = ? or (? = -1)) and (id_magazie = ? or (? = -1)) order by nr_crt desc");
		this.deleteAllFaptic = connection.prepareStatement("delete from faptic where id_magazie = ? or ? = -1");
		
		this.selectMaxCrtFromFaptic = connection.prepareStatement("select max(nr_crt) from faptic");
		this.selectSumFromFaptic = connection.prepareStatement("select sum(quantity) from faptic where id_stock = ? and id_magazie = ?");
		this.selectCountQuantitiesFromFaptic =  connection.prepareStatement("select count(quantity) from faptic where id_stock = ? and id_magazie = ?");
		this.deleteFapticForStockAndMagazie = connection.prepareStatement("delete from faptic where id_stock = ? and id_magazie = ?");
		// Entries whose availability exceeds the given minimum, with add_time strictly before the
		// date, optionally limited to one warehouse and one lot; ordered oldest first, then by
		// entry id.
		this.getFiseIntrareActive = connection.prepareStatement("select * from fise_active where id_stock = ? and (id_magazie = ? or ? = -1)"+
		" and add_time < ? and disponibil > ? and (id_lot = ? or ? = -1 ) order by add_time, id_fisa");
		// Sums positive availability before a date, for one warehouse or for all of them when -1
		// is bound.
		this.getDisponibilInMagazie = connection.prepareStatement("select sum(disponibil) from fise_Active where id_stock = ? and disponibil > 0 "+
				" and (id_magazie = ? or ? = -1) and add_time < ?");
		// Rewrites an entry's incoming quantity and both incoming values; outgoing columns and the
		// buy price stay as stored.
		this.updateCantitateFisaMagazie = connection.prepareStatement("update fisa_magazie set intrata = ?, val_intrata_pa = ?, val_intrata_pv = ? where id = ?");
		this.syncProdusFinit = connection.prepareStatement("update produse_finite set sync = ? where id_product = ? and id_stock = ?");
		// Discharged quantity and purchase value per sold product: ledger rows tied to sales whose
		// orders are of the sale type with status 3 or 4 and a close date inside an inclusive
		// range, grouped by product for one warehouse.
		this.getValIesireFromFisaByIdSale = connection
				.prepareStatement("select sum(iesita) as quantity, sum(val_iesita_pa) as val_mat_prima, sales.id_product from  fisa_magazie"
						+ " inner join sales on sales.id = fisa_magazie.id_sale "
						+ " inner join produse_reteta on sales.id_product = produse_reteta.id_product "
						+ " where id_order in (select id from orders where tip_order = "+Order.TIP_ORDER.VANZARE.getTip()+" and (orders.status = 3 or orders.status = 4) and closedate >= ? and closedate <= ? )"
						+ " and fisa_magazie.id_magazie = ?" + " group by sales.id_product");
		// The helper builders assign their own statement fields, so transfer, consumption and lot
		// methods are ready only after this method returns.
		this.buildTransferStatements();
		this.buildConsumStatements();
		this.buildLotStatements();
	}
	
	/**
	 * Inserts a supply request. Non-positive supervisor, warehouse and supplier ids become NULL,
	 * and each null Double field becomes NULL; the requested and existing quantities and both
	 * reference dates are bound as given, and getStatus must be non-null.
	 */
	public void addCerereAprovizionare(CerereAprovizionareEntry cae) throws SQLException{
		this.addCerereAprovizionare.setInt(1, cae.getIdStock());
		this.addCerereAprovizionare.setInt(2, cae.getOperator());
		if(cae.getSupervizor() > 0){
			this.addCerereAprovizionare.setInt(3, cae.getSupervizor());
		}
		else{
			this.addCerereAprovizionare.setNull(3, Types.INTEGER);
		}
		if(cae.getIdMagazie() > 0){
			this.addCerereAprovizionare.setInt(4, cae.getIdMagazie());
		}
		else{
			this.addCerereAprovizionare.setNull(4, Types.INTEGER);
		}
		if(cae.getIdFurnizor() > 0){
			this.addCerereAprovizionare.setInt(5, cae.getIdFurnizor());
		}
		else{
			this.addCerereAprovizionare.setNull(5, Types.INTEGER);
		}
		this.addCerereAprovizionare.setInt(6, cae.getStatus().getCod());
		this.addCerereAprovizionare.setDouble(7, cae.getCantitateCeruta());
		if(cae.getPretNegociat() != null){
			this.addCerereAprovizionare.setDouble(8, cae.getPretNegociat());
		}
		else{
			this.addCerereAprovizionare.setNull(8, Types.DOUBLE);
		}
		// One Double variable is reused for each nullable quantity in turn, checked for null
		// before it is unboxed into setDouble.
		Double d = cae.getNrZileComanda();
		if (d != null) {
			this.addCerereAprovizionare.setDouble(9, d);
		}
		else{
			this.addCerereAprovizionare.setNull(9, Types.DOUBLE);
		}
		d = cae.getCantitateRecomandataMinim();
		if (d != null) {
			this.addCerereAprovizionare.setDouble(10, d);
		}
		else{
			this.addCerereAprovizionare.setNull(10, Types.DOUBLE);
		}
		d = cae.getCantitateRecomandataMaxim();
		if (d != null) {
			this.addCerereAprovizionare.setDouble(11, d);
		}
		else{
			this.addCerereAprovizionare.setNull(11, Types.DOUBLE);
		}
		d = cae.getCantitateIesitaReferinta();
		if (d != null) {
			this.addCerereAprovizionare.setDouble(12, d);
		}
		else{
			this.addCerereAprovizionare.setNull(12, Types.DOUBLE);
		}
		d = cae.getCantitateIntrataMediePerComandaReferinta();
		if (d != null) {
			this.addCerereAprovizionare.setDouble(13, d);
		}
		else{
			this.addCerereAprovizionare.setNull(13, Types.DOUBLE);
		}
		
		this.addCerereAprovizionare.setDouble(14, cae.getCantitateExistentaMagazie());
		this.addCerereAprovizionare.setDouble(15, cae.getCantitateExistentaTotal());
		
		d = cae.getCantitateDejaComandata();
		if (d != null) {
			this.addCerereAprovizionare.setDouble(16, d);
		}
		else{
			this.addCerereAprovizionare.setNull(16, Types.DOUBLE);
		}
		
		this.addCerereAprovizionare.setTimestamp(17, cae.getReferintaStart());
		this.addCerereAprovizionare.setTimestamp(18, cae.getReferintaStop());
		
		this.addCerereAprovizionare.execute();
	}
	
	/**
	 * Binds ids and negotiated price the same way as the insert, but quantities 9 to 16 go through
	 * setDouble, which unboxes them, so each of those getters must return a non-null value here.
	 */
	public void updateCerereAprovizionare(CerereAprovizionareEntry cae) throws SQLException{
		this.updateCerereAprovizionare.setInt(1, cae.getIdStock());
		this.updateCerereAprovizionare.setInt(2, cae.getOperator());
		if(cae.getSupervizor() > 0){
			this.updateCerereAprovizionare.setInt(3, cae.getSupervizor());
		}
		else{
			this.updateCerereAprovizionare.setNull(3, Types.INTEGER);
		}
		if(cae.getIdMagazie() > 0){
			this.updateCerereAprovizionare.setInt(4, cae.getIdMagazie());
		}
		else{
			this.updateCerereAprovizionare.setNull(4, Types.INTEGER);
		}
		if(cae.getIdFurnizor() > 0){
			this.updateCerereAprovizionare.setInt(5, cae.getIdFurnizor());
		}
		else{ 
			this.updateCerereAprovizionare.setNull(5, Types.INTEGER);
		}
		this.updateCerereAprovizionare.setInt(6, cae.getStatus().getCod());
		this.updateCerereAprovizionare.setDouble(7, cae.getCantitateCeruta());
		if(cae.getPretNegociat() != null){
			this.updateCerereAprovizionare.setDouble(8, cae.getPretNegociat());
		}
		else{
			this.updateCerereAprovizionare.setNull(8, Types.DOUBLE);
		}
		
		this.updateCerereAprovizionare.setDouble(9, cae.getNrZileComanda());
		this.updateCerereAprovizionare.setDouble(10, cae.getCantitateRecomandataMinim());
		this.updateCerereAprovizionare.setDouble(11, cae.getCantitateRecomandataMaxim());
		this.updateCerereAprovizionare.setDouble(12, cae.getCantitateIesitaReferinta());
		this.updateCerereAprovizionare.setDouble(13, cae.getCantitateIntrataMediePerComandaReferinta());
		this.updateCerereAprovizionare.setDouble(14, cae.getCantitateExistentaMagazie());
		this.updateCerereAprovizionare.setDouble(15, cae.getCantitateExistentaTotal());
		this.updateCerereAprovizionare.setDouble(16, cae.getCantitateDejaComandata());
		this.updateCerereAprovizionare.setTimestamp(17, cae.getReferintaStart());
		this.updateCerereAprovizionare.setTimestamp(18, cae.getReferintaStop());
		
		// The row id binds last, matching the where clause of the update.
		this.updateCerereAprovizionare.setInt(19, cae.getId());
		
		
		this.updateCerereAprovizionare.execute();
	}
	
	/**
	 * Builds a filtered query from the criteria table: START_KEY and STOP_KEY are required and
	 * both ends are inclusive, while user, user_bo, Furnizor and STATUS filters apply only when
	 * present. Columns that are NULL in the table come back as 0 through getInt and getDouble, so
	 * an unset supervisor reads 0 and an unset negotiated price reads 0.0.
	 */
	public Vector<CerereAprovizionareEntry> getReportCerereAprovizionare(Hashtable criteria) throws SQLException{
		Vector result = new Vector();
		String s = "select * from cereri_aprovizionare where 1= 1 ";
		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		s = s + " and data_cerere >=  '" +new Timestamp(start.getTime()) +"' and data_cerere <= '"+new Timestamp(stop.getTime())+"'";
		User operator = (User) criteria.get("user");
		if(operator != null){
			s = s + " and id_operator = "+operator.getId();
		}
		User supervizor = (User) criteria.get("user_bo");
		if(supervizor != null){
			s = s + " and id_supervizor = "+supervizor.getId();
		}
		Client furnizor = (Client) criteria.get("Furnizor");
		if(furnizor != null){
			s = s + " and id_furnizor = "+furnizor.getId();
		}
		StockLogic.APROVIZIONARE_STATUS status = (StockLogic.APROVIZIONARE_STATUS) criteria.get(Constants.STATUS);
		if(status != null){
			s = s + " and status = "+status.getCod();
		}
		s = s + " order by data_cerere";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		while(rs.next()){
			CerereAprovizionareEntry add = new CerereAprovizionareEntry();
			add.setId(rs.getInt("id"));
			add.setIdStock(rs.getInt("id_stock"));
			add.setOperator(rs.getInt("id_operator"));
			add.setSupervizor(rs.getInt("id_supervizor"));
			add.setIdMagazie(rs.getInt("id_magazie"));
			add.setIdFurnizor(rs.getInt("id_furnizor"));
			int status2 = rs.getInt("status");
			// Maps the stored status code back to the enum through StockLogic before setting it on
			// the entry.
			StockLogic.APROVIZIONARE_STATUS status1 = StockLogic.getAprovizionareStatusById(status2);
			add.setStatus(status1);
			add.setCantitateCeruta(rs.getDouble("cantitate_ceruta"));
			add.setPretNegociat(rs.getDouble("pret_negociat"));
			add.setNrZileComanda(rs.getDouble("nr_zile_comanda"));
			add.setCantitateRecomandataMinim(rs.getDouble("cantitate_recomandata_minim"));
			add.setCantitateRecomandataMaxim(rs.getDouble("cantitate_recomandata_maxim"));
			add.setCantitateIesitaReferinta(rs.getDouble("cantitate_iesita_referinta"));
			add.setCantitateIntrataMediePerComandaReferinta(rs.getDouble("cantitate_intrata_medie_per_comanda_referinta"));
			add.setCantitateDejaComandata(rs.getDouble("cantitate_deja_comandata"));
			add.setCantitateExistentaMagazie(rs.getDouble("cantitate_existenta_magazie"));
			add.setCantitateExistentaTotal(rs.getDouble("cantitate_existenta_total"));
			add.setReferintaStart(rs.getTimestamp("referinta_start"));
			add.setReferintaStop(rs.getTimestamp("referinta_stop"));
			add.setDataCerere(rs.getTimestamp("data_cerere"));
			result.add(add);
		}	
		rs.close();
		return result;
	}
	
	/**
	 * Per-product discharge quantity and purchase value for one warehouse; the value is narrowed
	 * to float for the bean.
	 */
	public Vector<SaleDescarcareBean> getValIesireByIdSale(Timestamp start, Timestamp stop, int idMagazie) throws SQLException {
		Vector<SaleDescarcareBean> result = new Vector<SaleDescarcareBean>();
		this.getValIesireFromFisaByIdSale.setTimestamp(1, start);
		this.getValIesireFromFisaByIdSale.setTimestamp(2, stop);
		this.getValIesireFromFisaByIdSale.setInt(3, idMagazie);
		ResultSet rs = this.getValIesireFromFisaByIdSale.executeQuery();
		while (rs.next()) {
			SaleDescarcareBean sb = new SaleDescarcareBean();
			sb.setValDescarcarePa((float) rs.getDouble("val_mat_prima"));
			sb.setIdProduct(rs.getInt("id_product"));
			sb.setQuantity(rs.getDouble("quantity"));
			result.add(sb);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns -1 when the ledger entry does not exist, which differs from an entry whose incoming
	 * quantity is a real 0.
	 */
	public double getIntrareForFisaMagazie(int idFisa) throws SQLException{
		double result = -1;
		this.getCantitateIntrataForFisa.setInt(1, idFisa);
		ResultSet rs = this.getCantitateIntrataForFisa.executeQuery();
		if(rs.next()){
			result  = rs.getDouble("intrata");
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns null when the ledger entry does not exist.
	 */
	public Timestamp getTimestampForFisa(int idFisa) throws SQLException{
		Timestamp result =  null;
		this.getTimestampForFisa.setInt(1, idFisa);
		ResultSet rs = this.getTimestampForFisa.executeQuery();
		if(rs.next()){
			result = rs.getTimestamp("time_document");
		}
		rs.close();
		return result;
	}
	
	/**
	 * All ledger rows posted at exactly this timestamp, across stocks and warehouses, with the
	 * product label joined in as produs for getFisaMagazieFromResultSet.
	 */
	public Vector<FisaMagazieEntry> getFisaMagazieByTimeDocument(Timestamp time) throws SQLException{
		Vector<FisaMagazieEntry> result = new Vector<FisaMagazieEntry>();
		this.getFisaMagazieByTimeDocument.setTimestamp(1, time);
		ResultSet rs = this.getFisaMagazieByTimeDocument.executeQuery();
		while(rs.next()){
			FisaMagazieEntry toadd = this.getFisaMagazieFromResultSet(rs);
			result.add(toadd);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Bound in the update's order: quantity, purchase value, sale value, then the entry id.
	 */
	public void updateCantitateForFisaMagazie(int idFisa, double cantitate, double valoareAcz, double valoareVz) throws SQLException{
		this.updateCantitateFisaMagazie.setDouble(1, cantitate);
		this.updateCantitateFisaMagazie.setDouble(2, valoareAcz);
		this.updateCantitateFisaMagazie.setDouble(3, valoareVz);
		this.updateCantitateFisaMagazie.setInt(4, idFisa);
		this.updateCantitateFisaMagazie.execute();
	}
	
	/**
	 * Removes a correction's items only; deleteCorectieById removes the header row separately.
	 */
	public void deleteCorectiiItemsByIdCorectie(int idCorectie) throws SQLException{
		this.deleteCorectiiItemsByIdCorectie.setInt(1, idCorectie);
		this.deleteCorectiiItemsByIdCorectie.execute();
	}
	
	public void deleteCorectieById(int idCorectie) throws SQLException{
		this.deleteCorectieById.setInt(1, idCorectie);
		this.deleteCorectieById.execute();
	}
	
	/**
	 * Deletes only the transfer header; its transfer_items rows are removed one by one through
	 * deleteTransferItem.
	 */
	public void deleteTransfer(int id) throws SQLException{
		this.deleteTransfer.setInt(1, id);
		this.deleteTransfer.execute();
	}
	
	public void deleteTransferItem(int id) throws SQLException{
		this.deleteTransferItem.setInt(1, id);
		this.deleteTransferItem.execute();
	}
	
	/**
	 * Loads a voucher's items with product name and unit label. The unit price is derived as
	 * val_pa divided by quantity, so a zero quantity yields infinity or NaN under Java double
	 * arithmetic. Example: val_pa 30 and quantity 4 give a unit price of 7.5.
	 */
	public Vector getBonConsumItems(int idBonConsum) throws SQLException{
		Vector result = new Vector();
		this.getBonConsumItems.setInt(1, idBonConsum);
		ResultSet rs = this.getBonConsumItems.executeQuery();
		while (rs.next()) {
			BonConsumItem bci = new BonConsumItem();
			bci.setCantitate(rs.getDouble("quantity"));
			bci.setIdStock(rs.getInt("id_stock"));
			bci.setId(rs.getInt("id"));
			bci.setDenumire(rs.getString("produs"));
			bci.setValAcz(rs.getDouble("val_pa"));
			bci.setPretAcz(bci.getValoareAchizitie() / bci.getCantitate());
			bci.setUm(rs.getString("um"));
			bci.setIdLot(getIdLot(rs));
			result.add(bci);
		}
		rs.close();
		return result;
	}

	/**
	 * A row stored without a lot (addBonConsumItem, addTransferItem) holds NULL in id_lot, which
	 * means -1, not lot 0.
	 */
	private static int getIdLot(ResultSet rs) throws SQLException {
		// wasNull must be checked right after getInt and before any other column is read, because
		// it reports on the last column read.
		int idLot = rs.getInt("id_lot");
		return rs.wasNull() ? -1 : idLot;
	}
	
	/**
	 * Rewrites every header column of the transfer except nr_bon and id_user; pretAczFix is stored
	 * as 1 or 0.
	 */
	public void updateTransfer(int idTransfer, int idSursa, int idDestinatie, Timestamp timeTransfer, double totalPv, double totalPa, int tipTransfer, boolean pretAczFix) throws SQLException{
		this.updateTransfer.setInt(1, idSursa);
		this.updateTransfer.setInt(2, idDestinatie);
		this.updateTransfer.setTimestamp(3, timeTransfer);
		this.updateTransfer.setDouble(4, totalPv);
		this.updateTransfer.setDouble(5, totalPa);
		this.updateTransfer.setInt(6, tipTransfer);
		this.updateTransfer.setInt(7, pretAczFix == true ? 1 : 0);
		this.updateTransfer.setInt(8, idTransfer);
		this.updateTransfer.execute();
	}
	
	/**
	 * Rewrites the voucher header by id; descarcata keeps the value it was inserted with.
	 */
	public void updateBonConsum(int idMagazie, Timestamp dateadd, double total, int idBonConsum, int nrBonConsum, String observatii) throws SQLException{
		this.updateBonConsum.setInt(1, idMagazie);
		this.updateBonConsum.setTimestamp(2, dateadd);
		this.updateBonConsum.setDouble(3, total);
		this.updateBonConsum.setInt(4, nrBonConsum);
		this.updateBonConsum.setString(5, observatii);
		this.updateBonConsum.setInt(6, idBonConsum);
		this.updateBonConsum.execute();
	}
	
	/**
	 * Deletes consumption rows stamped at exactly this timestamp, whatever ledger entry they drew
	 * from.
	 */
	public void deleteConsumLaData(Timestamp start) throws SQLException{
		this.deleteConsumLaData.setTimestamp(1, start);
		this.deleteConsumLaData.execute();
	}
	
	public void deleteConsumDupaData(Timestamp start) throws SQLException{
		this.deleteConsumDupaData.setTimestamp(1, start);
		this.deleteConsumDupaData.execute();
	}
	
	/**
	 * Deletes every ledger row at exactly this timestamp, for all stocks and warehouses.
	 */
	public void deleteFiseMagazieLaData(Timestamp start) throws SQLException{
		this.deleteFiseMagazieLaData.setTimestamp(1, start);
		this.deleteFiseMagazieLaData.execute();
	}
	
	/**
	 * Hard delete of the link rows, unlike deleteProductsForProduseFinite, which only sets their
	 * status to 2.
	 */
	public void deleteProdusFinitByProductId(int idProduct) throws SQLException{
		this.deleteProdusFinitByProductId.setInt(1, idProduct);
		this.deleteProdusFinitByProductId.execute();
	}
	
	/**
	 * Prepares the transfer statements and deleteProdusFinitByProductId; buildPreparedStatements
	 * calls it first among the helper builders.
	 */
	private void buildTransferStatements() throws SQLException {
		this.deleteProdusFinitByProductId = connection.prepareStatement("delete from produse_finite where id_product = ?");
		this.updateTransfer = connection
				.prepareStatement("update stock_transfer set id_sursa = ?, id_dest = ?, time_transfer = ?, total_pv = ?, val_pa = ?, tip = ?, pret_acz_fix = ? where id = ?");
		
		this.updateBuyPriceForTransferItem = connection
				.prepareStatement("update transfer_items set buy_price = ? where id = ?");
		
		this.deleteTransferItem = connection
				.prepareStatement("delete from transfer_items where id = ?");
		this.deleteTransfer =   connection
				.prepareStatement("delete from stock_transfer where id = ?");
		// Nine header columns; nr_bon and id_user are written only here, since updateTransfer
		// leaves them out.
		this.addTransfer = connection
				.prepareStatement("insert into stock_transfer ( id_sursa, id_dest, time_transfer, total_pv, val_pa, tip, pret_acz_fix, nr_bon, id_user ) values "
						+ "( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		this.updateValPaForTransfer = connection.prepareStatement("update stock_transfer set val_pa = ? where id = ?");
		this.addTransferItem = connection
				.prepareStatement("insert into transfer_items ( id_transfer, id_stock, quantity, sell_price, buy_price, img_src, id_lot ) values ( ?, ?, ?, ?, ?, ?, ?)");
		this.deleteAllTransferuri = connection.prepareStatement("delete from stock_transfer");
		// Warehouse names and ids come from scalar subqueries, so a transfer whose warehouse row
		// is gone is still listed, with a NULL name.
		String s1 = "select stock_transfer.*, (select label from magazii where stock_transfer.id_sursa = magazii.id) as sursa," +
				" (select id from magazii where stock_transfer.id_sursa = magazii.id) as id_sursa, " +
				" (select label from magazii where stock_transfer.id_dest = magazii.id) as destinatie, " +
				" (select id from magazii where stock_transfer.id_dest = magazii.id) as id_destinatie from stock_transfer";
		this.getTransferById = connection
				.prepareStatement(s1 + " where id = ?");
		// Source, destination and type filters are off at -1; the time range is half-open and rows
		// come in time then id order.
		this.getTransferuri = connection.prepareStatement(s1 + " where (id_sursa = ? or ? = -1) "
				+ " and (id_dest = ?  or ? = -1) "
				+ " and (time_transfer >= ? and time_transfer < ?)"
				+ " and (tip = ? or ? = -1)"
				+ " order by time_transfer, stock_transfer.id");
		// Item rows carry the stock name and unit label through units, keys and messages, with no
		// language filter.
		String s = "select transfer_items.*, stocks.label as nume_stock, messages.label as unitate_masura from transfer_items inner join stocks on transfer_items.id_stock = stocks.id "
				+ " inner join units on stocks.id_unit = units.id inner join keys on units.id_key = keys.id inner "
				+ "join messages on keys.id = messages.id_key";
		this.getTransfItemsForTransfer = connection.prepareStatement(s + " where transfer_items.id_transfer = ?");
		this.getTransfItemById = connection.prepareStatement(s + " where transfer_items.id = ?");
	}
	
	/**
	 * Sums intrata minus iesita over all ledger rows of a stock, in one warehouse when idMagazie
	 * is positive, with no date or comanda_type filter. With no rows the sum is NULL and getDouble
	 * gives 0.
	 */
	public Double getStocActual(int idStock, int idMagazie) throws SQLException{
		Double result = 0.0;
		String s = "select sum(intrata - iesita) as stoc_actual "+
		" from fisa_magazie where id_stock = "+idStock;
		if(idMagazie > 0){
			s = s + " and id_magazie = "+idMagazie;
		}
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		while(rs.next()){
			result = rs.getDouble("stoc_actual");
		}
		rs.close();
		return result;
	}
	
	/**
	 * Current balance per active stock, grouped by stock, optionally within one warehouse, sorted
	 * by lower-cased name. Only stocks with at least one ledger row appear because of the inner
	 * join, and warning_level is exposed as max while critical_level is exposed as min.
	 */
	public Vector<QuickSmallStocksBean> getAllStocksInMagazieNowNoCommit(int idMagazie) throws SQLException{
		String s = "select stocks.label as denumire, stocks.id, sum(intrata - iesita) as stoc_actual, warning_level, critical_level from fisa_magazie inner "
				+ " join stocks on fisa_magazie.id_Stock = stocks.id "
				+ " where stocks.status = 1";
		if (idMagazie > 0) {
			s = s + " and id_magazie = " + idMagazie;
		}
		s = s + " group by stocks.label, stocks.id, warning_level, critical_level order by lower(stocks.label)";
		Vector<QuickSmallStocksBean> result = new Vector<QuickSmallStocksBean>();
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		while (rs.next()) {
			double actual = rs.getDouble("stoc_actual");
			double max = rs.getDouble("warning_level");
			double min = rs.getDouble("critical_level");
			String den = rs.getString("denumire");
			QuickSmallStocksBean toAdd = new QuickSmallStocksBean();
			toAdd.setDenumire(den);
			toAdd.setMin(min);
			toAdd.setMax(max);
			toAdd.setIdStock(rs.getInt("id"));
			toAdd.setExistent(actual);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Stores the connection only; buildPreparedStatements must run before any other method.
	 */
	public StocksDao(Connection conn) throws SQLException {
		connection = conn;
	}
	
	
	/**
	 * Sets the sync flag to 1 or 0 on the link between this product and stock.
	 */
	public void syncProdusFinit(int idProdus, int idStock, boolean toSync) throws SQLException{
		this.syncProdusFinit.setInt(1, toSync?1:0);
		this.syncProdusFinit.setInt(2, idProdus);
		this.syncProdusFinit.setInt(3, idStock);
		this.syncProdusFinit.execute();
	}
	
	public void updateCorectie(int idCorectie, Timestamp dateadd) throws SQLException{
		this.updateCorectie.setTimestamp(1, dateadd);
		this.updateCorectie.setInt(2, idCorectie);
		this.updateCorectie.execute();
	}
	
	public void addCorectie(int idMagazie, Timestamp dateadd) throws SQLException{
		this.addCorectie.setInt(1, idMagazie);
		this.addCorectie.setTimestamp(2, dateadd);
		this.addCorectie.execute();
	}
	
	/**
	 * whatToPrint is stored in the f_mode column, which getCorectieItems reads back into each
	 * item.
	 */
	public void addCorectieItem(int idCorectie, int idStock, double quantity, int whatToPrint) throws SQLException{
		this.addCorectieItem.setInt(1, idCorectie);
		this.addCorectieItem.setInt(2, idStock);
		this.addCorectieItem.setDouble(3, quantity);
		this.addCorectieItem.setInt(4, whatToPrint);
		this.addCorectieItem.execute();
	}
	
	/**
	 * Inserts the voucher header only; its items are added separately with addBonConsumItem.
	 */
	public void addBonConsum(int idMagazie, Timestamp dateadd, double total, int nrBonConsum, String obs) throws SQLException {
		this.addBonConsum.setInt(1, idMagazie);
		this.addBonConsum.setTimestamp(2, dateadd);
		this.addBonConsum.setDouble(3, total);
		this.addBonConsum.setInt(4, nrBonConsum);
		this.addBonConsum.setString(5, obs);
		this.addBonConsum.execute();
	}
	
	/**
	 * A non-positive lot id is stored as NULL, which getIdLot reads back as -1.
	 */
	public void addBonConsumItem(int idBon, int idStock, double quantity, int idLot) throws SQLException {
		this.addBonConsumItem.setInt(1, idBon);
		this.addBonConsumItem.setInt(2, idStock);
		this.addBonConsumItem.setDouble(3, quantity);
		if(idLot > 0){
			this.addBonConsumItem.setInt(4, idLot);
		}
		else{
			this.addBonConsumItem.setNull(4, java.sql.Types.INTEGER);
		}
		this.addBonConsumItem.execute();
	}
	
	public void deleteBonConsumItem(int idBonConsumItem) throws SQLException {
		this.deleteBonConsumItem.setInt(1, idBonConsumItem);
		this.deleteBonConsumItem.execute();
	}
	
	public void deleteBonConsum(int idBonConsum) throws SQLException {
		this.deleteBonConsum.setInt(1, idBonConsum);
		this.deleteBonConsum.execute();
	}
	
	
	public void deleteFapticForStockAndMagazie(int idStock, int idMagazie) throws SQLException{
		this.deleteFapticForStockAndMagazie.setInt(1, idStock);
		this.deleteFapticForStockAndMagazie.setInt(2, idMagazie);
		this.deleteFapticForStockAndMagazie.execute();
	}
	
	
	/**
	 * Sum of counted quantities for a stock in a warehouse; 0 when none, since a NULL sum reads as
	 * 0.
	 */
	public double getSumFromFaptic(int idStock, int idMagazie) throws SQLException{
		double result = 0;
		this.selectSumFromFaptic.setInt(1, idStock);
		this.selectSumFromFaptic.setInt(2, idMagazie);
		ResultSet rs = this.selectSumFromFaptic.executeQuery();
		if(rs.next()){
			result = rs.getDouble(1);
		}
		rs.close();
		return result;
	}
	
	/**
	 * count(quantity) skips rows whose quantity is NULL.
	 */
	public int getCountQuantitiesFromFaptic(int idStock, int idMagazie) throws SQLException{
		int result = 0;
		this.selectCountQuantitiesFromFaptic.setInt(1, idStock);
		this.selectCountQuantitiesFromFaptic.setInt(2, idMagazie);
		ResultSet rs = this.selectCountQuantitiesFromFaptic.executeQuery();
		if(rs.next()){
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns 0 on an empty table, so the first count line gets number 1.
	 */
	public int getMaxCrtFromFaptic() throws SQLException{
		int result = 0;
		ResultSet rs = this.selectMaxCrtFromFaptic.executeQuery();
		if(rs.next()){
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	public void addStockFaptic(int idStock, int idMagazie, double cantitate) throws SQLException{
		int oldCrt = this.getMaxCrtFromFaptic();
		this.addFaptic.setInt(1, idStock);
		this.addFaptic.setDouble(2, cantitate);
		this.addFaptic.setInt(3, idMagazie);
		this.addFaptic.setInt(4, oldCrt + 1);
		this.addFaptic.execute();
	}
	
	public void deleteStockFaptic(int nrCrt) throws SQLException{
		this.deleteFapticByNrCrt.setInt(1, nrCrt);
		this.deleteFapticByNrCrt.execute();
	}
	
	/**
	 * Binding -1 clears the counts of every warehouse.
	 */
	public void deleteAllFaptic(int idMagazie) throws SQLException{
		this.deleteAllFaptic.setInt(1, idMagazie);
		this.deleteAllFaptic.setInt(2, idMagazie);
		this.deleteAllFaptic.execute();
	}
	
	/**
	 * Expects the label and magazie columns joined in by selectFapticForMagazie.
	 */
	private StockFapticView getFapticFromResultSet(ResultSet rs) throws SQLException{
		StockFapticView toAdd = new StockFapticView();
		toAdd.setCantitate(rs.getDouble("quantity"));
		toAdd.setIdMagazie(rs.getInt("id_magazie"));
		toAdd.setIdStock(rs.getInt("id_stock"));
		toAdd.setNrCrt(rs.getInt("nr_crt"));
		toAdd.setStock(rs.getString("label"));
		toAdd.setMagazie(rs.getString("magazie"));
		return toAdd;
	}
	
	/**
	 * Pages in Java: rows arrive highest number first, and those at positions startAt to startAt +
	 * itemsCount - 1, counted from 0, are kept. Example: startAt 20 and itemsCount 10 keep
	 * positions 20 to 29. The loop stops reading once the position passes startAt + itemsCount.
	 */
	public Vector selectFapticForMagazie(int idStock, int idMagazie, int itemsCount, int startAt) throws SQLException{
		Vector result = new Vector();
		this.selectFapticForMagazie.setInt(1, idStock);
		this.selectFapticForMagazie.setInt(2, idStock);
		this.selectFapticForMagazie.setInt(3, idMagazie);
		this.selectFapticForMagazie.setInt(4, idMagazie);
		ResultSet rs = this.selectFapticForMagazie.executeQuery();
		int i = 0;
		while(rs.next() ==  true){
			if(i >= startAt && i < startAt + itemsCount){
				result.add(this.getFapticFromResultSet(rs));
			}
			else if(i > startAt + itemsCount){
				break;
			}
			i++;
		}
		rs.close();
		return result;
	}
	
	
	
	/**
	 * Detaches a stock from its products: first collects every linked product id, whatever the
	 * link status, then marks the links status 2, then marks each collected product status 2. The
	 * ids are held in memory and the cursor closed before the updates run.
	 */
	public void toIngredient(int idStock) throws SQLException {
		this.getAllProductsForStock.setInt(1, idStock);
		ResultSet rs = this.getAllProductsForStock.executeQuery();
		Vector ids = new Vector();
		while (rs.next() == true) {
			int id = rs.getInt(1);
			ids.add(id);
		}
		rs.close();
		this.deleteProductsForProduseFinite.setInt(1, idStock);
		this.deleteProductsForProduseFinite.execute();
		Iterator iter = ids.iterator();
		while (iter.hasNext()) {
			Integer element = (Integer) iter.next();
			this.deleteProduct.setInt(1, element);
			this.deleteProduct.execute();
		}
	}
	
	/**
	 * Returns the first product id linked to the stock, whatever the link status, or -1 when there
	 * is none.
	 */
	public int getIdProductForStock(int idStock) throws SQLException{
		int result = -1;
		this.getAllProductsForStock.setInt(1, idStock);
		ResultSet rs = this.getAllProductsForStock.executeQuery();
		
		if(rs.next()){
			result = rs.getInt("id_product");
		}
		return result;
	}
	
	/**
	 * Removes the whole ledger of one stock in one warehouse, with no date limit.
	 */
	public void deleteFiseMagazie(int idStock, int idMagazie) throws SQLException {
		this.deleteFiseMagazieForStockAndMagazie.setInt(1, idStock);
		this.deleteFiseMagazieForStockAndMagazie.setInt(2, idMagazie);
		this.deleteFiseMagazieForStockAndMagazie.execute();
	}
	
	/**
	 * Both bounds inclusive; applies to all stocks and warehouses.
	 */
	public void deleteAllFiseMagazie(Timestamp start, Timestamp stop) throws SQLException {
		this.deleteAllFiseMagazie.setTimestamp(1, start);
		this.deleteAllFiseMagazie.setTimestamp(2, stop);
		this.deleteAllFiseMagazie.execute();
	}
	
	/**
	 * Newest type_document 2 entry of the stock from fise_active, or null when there is none.
	 */
	public FisaIntrareActiva getLatestFisaMagazieAchizitieForStock(int idStock) throws SQLException {
		FisaIntrareActiva result = null;
		this.getLastFisaMagazieAchizitieForStock.setInt(1, idStock);
		ResultSet rs = this.getLastFisaMagazieAchizitieForStock.executeQuery();
		if (rs.next()) {
			result = this.getFisaIntrareActivaFromRs(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Builds a stock card: one 'Anterior' row per stock with its balance before start, then every
	 * ledger row in [start, stop) with a running balance. idStock -1 means all stocks and
	 * idMagazie -1 all warehouses; what 2 and 3 keep fiscal 1 and 0 rows. The comandaType filter
	 * applies only when futureStocksEnabled is set in VpConfig, while opening balances count only
	 * EFECTUAT rows.
	 */
	public Vector getFisaMagazie(int idStock, int idMagazie, Timestamp start, Timestamp stop, int what, Connection conn, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		Vector result = new Vector();
		double totalStoc = 0;
		double totalValPa = 0;
		double totalValPv = 0;

		// The opening balance query runs on the conn argument, while the listing below uses this
		// DAO's own prepared statement.
		Hashtable<Integer, StockBean> stocLaData = this.getStocLaData(idStock == -1 ? "(select id from stocks)" : "(" + idStock + ")", idMagazie, start, what, conn);
		// Hashtable values come in no set order, so the opening rows are not sorted by product.
		Vector stocInitial = new Vector(stocLaData.values());
		for (int i = 0; i < stocInitial.size(); i++) {
			StockBean o = (StockBean) stocInitial.elementAt(i);
			FisaMagazieEntry fe = new FisaMagazieEntry();
			fe.setData(Formatters.DATE_AND_TIME_FORMAT.format(start));
			fe.setProdus(o.getProdus());
			fe.setDocument("Anterior");
			fe.setIntrata(0.0);
			fe.setIesita(0.0);
			fe.setStoc(o.getCantitate());
			fe.setIdStoc(o.getIdStock());
			fe.setValIntrataPa(0.0);
			fe.setValIntrataPv(0.0);
			fe.setValIesitaPa(0.0);
			fe.setValIesitaPv(0.0);
			fe.setValStocPa(o.getAchizitie());
			fe.setValStocPv(o.getVanzare());
			// Opening unit price is value divided by quantity; a zero opening quantity gives NaN
			// or infinity.
			fe.setPretAchizitie(o.getAchizitie() / o.getCantitate());
			fe.setComandaType(StockLogic.COMANDA_TYPE.EFECTUAT);
			totalStoc += fe.getStoc();
			totalValPa += fe.getValStocPa();
			totalValPv += fe.getValStocPv();
			result.add(fe);
		}
		this.getFisaMagazie.setInt(1, idStock);
		this.getFisaMagazie.setInt(2, idStock);
		this.getFisaMagazie.setInt(3, idMagazie);
		this.getFisaMagazie.setInt(4, idMagazie);
		this.getFisaMagazie.setTimestamp(5, start);
		this.getFisaMagazie.setTimestamp(6, stop);
		// Maps what to the fiscal flag: 2 gives 1, 3 gives 0, anything else -1, which switches the
		// filter off.
		int w = -1;
		switch (what) {
		case 2: {
			w = 1;
			break;
		}
		case 3: {
			w = 0;
			break;
		}
		default: {
			w = -1;
		}
		}
		this.getFisaMagazie.setInt(7, w);
		this.getFisaMagazie.setInt(8, w);
		// Without the config flag, or without a type, -1 is bound so every comanda_type is listed.
		if (comandaType != null && VpConfig.getInstance().futureStocksEnabled) {
			this.getFisaMagazie.setInt(9, comandaType.getIdTip());
			this.getFisaMagazie.setInt(10, comandaType.getIdTip());
		}
		else {
			this.getFisaMagazie.setInt(9, -1);
			this.getFisaMagazie.setInt(10, -1);			
		}
		ResultSet rs = this.getFisaMagazie.executeQuery();
		Integer idStocCurent = null;
		while (rs.next() == true) {
			FisaMagazieEntry fe = this.getFisaMagazieFromResultSet(rs);
			result.add(fe);
			// On the first row of each stock the totals restart from that stock's opening balance,
			// or from 0 when it had no movement before start; this needs the query's ordering by
			// product label to keep a stock's rows together.
			if (idStocCurent == null || idStocCurent.intValue() != fe.getIdStoc()) {
				idStocCurent = fe.getIdStoc();
				StockBean o = stocLaData.get(idStocCurent);
				totalStoc = o != null ? o.getCantitate() : 0;
				totalValPa = o != null ? o.getAchizitie() : 0;
				totalValPv = o != null ? o.getVanzare() : 0;
			}
			// Running totals continue from the opening balance of each stock, so each row shows
			// the stock and value after its own movement. Example: opening 10, then +5 in and 3
			// out, gives 15 and then 12.
			totalValPa += fe.getValIntrataPa() - fe.getValIesitaPa();
			totalValPv += fe.getValIntrataPv() - fe.getValIesitaPv();
			totalStoc += fe.getIntrata() - fe.getIesita();
			fe.setStoc(totalStoc);
			fe.setValStocPa(totalValPa);
			fe.setValStocPv(totalValPv);
			// One extra query per row looks up the client or supplier of the document that shares
			// the row's timestamp.
			Integer idClientiFromFisaMagazie = this.getIdClientiFromFisaMagazie(fe.getId());
			fe.setIdClient(idClientiFromFisaMagazie);
		}
		rs.close();
		return result;
	}


	/**
	 * Appends one ledger row. comandaType must be non-null because its id is read, and idSale or
	 * idLot values that are not positive are stored as NULL.
	 */
	public void addFisaMagazie(int idStock, int idMagazie, int tipDocument, String document, Timestamp timeDocument, double buyPrice, double intrata, double iesita, double valIntrataPa, double valIntrataPv,
			double valIesitaPa, double valIesitaPv, String denumireLaFurnizor, String codBare, int fiscal, int idSale, StockLogic.COMANDA_TYPE comandaType, int idLot)  throws SQLException {
		this.addFisaMagazieEntry.setInt(1, idStock);
		this.addFisaMagazieEntry.setInt(2, idMagazie);
		this.addFisaMagazieEntry.setInt(3, tipDocument);
		this.addFisaMagazieEntry.setString(4, document);
		this.addFisaMagazieEntry.setTimestamp(5, timeDocument);
		this.addFisaMagazieEntry.setDouble(6, buyPrice);
		this.addFisaMagazieEntry.setDouble(7, intrata);
		this.addFisaMagazieEntry.setDouble(8, iesita);
		this.addFisaMagazieEntry.setDouble(9, valIntrataPa);
		this.addFisaMagazieEntry.setDouble(10, valIntrataPv);
		this.addFisaMagazieEntry.setDouble(11, valIesitaPa);
		this.addFisaMagazieEntry.setDouble(12, valIesitaPv);
		this.addFisaMagazieEntry.setString(13, denumireLaFurnizor);
		this.addFisaMagazieEntry.setString(14, codBare);
		this.addFisaMagazieEntry.setInt(15, fiscal);
		this.addFisaMagazieEntry.setInt(16, comandaType.getIdTip());
		if (idSale > 0) {
			this.addFisaMagazieEntry.setInt(17, idSale);
		} else {
			this.addFisaMagazieEntry.setNull(17, Types.INTEGER);
		}
		if (idLot > 0) {
			this.addFisaMagazieEntry.setInt(18, idLot);
		} else {
			this.addFisaMagazieEntry.setNull(18, Types.INTEGER);
		}
		this.addFisaMagazieEntry.execute();
	}
	
	public void deleteFisaMagazie(int id) throws SQLException {
		this.deleteFisaMagazieEntry.setInt(1, id);
		this.deleteFisaMagazieEntry.execute();
	}
	
	/**
	 * Maps a ledger row that includes a produs column, so it fits only queries that join the stock
	 * label as produs; time_document must be non-null for the formatter.
	 */
	private FisaMagazieEntry getFisaMagazieFromResultSet(ResultSet rs) throws SQLException {
		FisaMagazieEntry fe = new FisaMagazieEntry();
		Timestamp data = rs.getTimestamp("time_document");
		String doc = rs.getString("document");
		String produs = rs.getString("produs");
		double intrata = rs.getDouble("intrata");
		double iesita = rs.getDouble("iesita");
		double valIntrarePa = rs.getDouble("val_intrata_pa");
		double valIntrarePv = rs.getDouble("val_intrata_pv");
		double valIesirePa = rs.getDouble("val_iesita_pa");
		double valIesirePv = rs.getDouble("val_iesita_pv");
		double pa = rs.getDouble("buy_price");
		int id = rs.getInt("id");
		String codBare = rs.getString("cod_bare");
		String denumireLaFurnizor = rs.getString("denumire_la_furnizor");
		int comandaType = rs.getInt("comanda_type");
		fe.setData(Formatters.DATE_AND_TIME_FORMAT.format(data));
		fe.setProdus(produs);
		fe.setDocument(doc);
		fe.setIntrata(intrata);
		fe.setIesita(iesita);
		fe.setIdStoc(rs.getInt("id_stock"));
		fe.setValIntrataPa(valIntrarePa);
		fe.setValIntrataPv(valIntrarePv);
		fe.setValIesitaPa(valIesirePa);
		fe.setValIesitaPv(valIesirePv);
		fe.setPretAchizitie(pa);
		fe.setId(id);
		fe.setCodBare(codBare);
		fe.setDenumireLaFurnizor(denumireLaFurnizor);
		// Converts the stored type id back to the enum through StockLogic.
		fe.setComandaType(StockLogic.getInstance().getComandaTypeById(comandaType));
		fe.setIdMagazie(rs.getInt("id_magazie"));
		return fe;
	}
	
	public void cleanupSectiiMagazii() throws SQLException {
		this.deleteAllMagaziiSectii.execute();
	}
	
	/**
	 * Wipes stock data in a set order: transfer headers, then the products linked as finished
	 * products, then the links, the whole ledger and finally the stocks. Product ids are read
	 * before the links are deleted, since the link table is where they are found.
	 */
	public void cleanupStocks() throws SQLException {
		this.deleteAllTransferuri.execute();
		ResultSet rs = this.selectProductsForProduseFinite.executeQuery();
		Vector products = new Vector();
		while (rs.next()) {
			products.add(rs.getInt(1));
		}
		rs.close();
		this.deleteAllProduseFinite.execute();
		for (int i = 0; i < products.size(); i++) {
			Integer o = (Integer) products.elementAt(i);
			this.deleteAllProductsForProduseFinite.setInt(1, o);
			this.deleteAllProductsForProduseFinite.execute();
		}
		// The ledger delete runs on a separate Statement closed by try-with-resources.
		try (Statement st = connection.createStatement()) {
			st.execute("delete from fisa_magazie");
		}
		this.deleteAllStocks.execute();
	}

	public void cleanupCantitati() throws SQLException {
		this.deleteAllConsum.execute();
	}

	/**
	 * Only live links with status 1 count; -1 when the product has no stock.
	 */
	public int getIdStockByProductId(int idProduct) throws SQLException {
		int result = -1;
		this.getIdStockByProductId.setInt(1, idProduct);
		ResultSet rs = this.getIdStockByProductId.executeQuery();
		if (rs.next()) {
			result = rs.getInt("id_stock");
		}
		rs.close();
		return result;
	}

	/**
	 * Only live links with status 1 count; -1 when the stock has no product.
	 */
	public int getProductByStockId(int idStock) throws SQLException {
		int result = -1;
		this.getProductByStockId.setInt(1, idStock);
		ResultSet rs = this.getProductByStockId.executeQuery();
		if (rs.next()) {
			result = rs.getInt("id_product");
		}
		rs.close();
		return result;
	}

	public void deleteConsum(int idConsum) throws SQLException {
		this.deleteConsum.setInt(1, idConsum);
		this.deleteConsum.execute();
	}

	/**
	 * -1 stores NULL as the source entry; any other value, including 0, is stored as given.
	 */
	public void addConsum(int idFisaSursa, double quantity, Timestamp timeDocument) throws SQLException {
		if (idFisaSursa == -1) {
			this.addConsum.setNull(1, Types.INTEGER);
		} else {
			this.addConsum.setInt(1, idFisaSursa);
		}
		this.addConsum.setDouble(2, quantity);
		this.addConsum.setTimestamp(3, timeDocument);
		this.addConsum.execute();
	}

	/**
	 * pretAczFix is stored as 1 or 0; nrDoc goes into nr_bon and idUser into id_user.
	 */
	public void addTransfer(int idSursa, int idDest, Timestamp time, double totalPv, double totalPa, int tipTransfer, boolean pretAczFix, int nrDoc, int idUser) throws SQLException {
		this.addTransfer.setInt(1, idSursa);
		this.addTransfer.setInt(2, idDest);
		this.addTransfer.setTimestamp(3, time);
		this.addTransfer.setDouble(4, totalPv);
		this.addTransfer.setDouble(5, totalPa);
		this.addTransfer.setInt(6, tipTransfer);
		this.addTransfer.setInt(7, pretAczFix ? 1 : 0);
		this.addTransfer.setInt(8, nrDoc);
		this.addTransfer.setInt(9, idUser);
		this.addTransfer.execute();
	}

	public void updateValPaForTransfer(int idTransfer, double newValPa) throws SQLException {
		this.updateValPaForTransfer.setDouble(1, newValPa);
		this.updateValPaForTransfer.setInt(2, idTransfer);
		this.updateValPaForTransfer.execute();
	}

	/**
	 * Writes the voucher's total column with the new purchase value.
	 */
	public void updateValPaForConsum(int idBonConsum, double newValPa) throws SQLException {
		this.updateValPaForBonConsum.setDouble(1, newValPa);
		this.updateValPaForBonConsum.setInt(2, idBonConsum);
		this.updateValPaForBonConsum.execute();
	}

	/**
	 * A null image path stores NULL, and a non-positive lot id stores NULL, which getIdLot later
	 * reads as -1.
	 */
	public void addTransferItem(int idTransfer, int idStock, double quantity, double sellPrice, double buyPrice, String img, int idLot) throws SQLException {
		this.addTransferItem.setInt(1, idTransfer);
		this.addTransferItem.setInt(2, idStock);
		this.addTransferItem.setDouble(3, quantity);
		this.addTransferItem.setDouble(4, sellPrice);
		this.addTransferItem.setDouble(5, buyPrice);
		if (img != null) {
			this.addTransferItem.setString(6, img);
		} else {
			this.addTransferItem.setNull(6, Types.VARCHAR);
		}
		if (idLot > 0) {
			this.addTransferItem.setInt(7, idLot);
		} else {
			this.addTransferItem.setNull(7, Types.INTEGER);
		}
		this.addTransferItem.execute();
	}
	
	public void updateBuyPriceForTransferItem(int idTransferItem, double buyPrice) throws SQLException {
		this.updateBuyPriceForTransferItem.setDouble(1, buyPrice);
		this.updateBuyPriceForTransferItem.setInt(2, idTransferItem);
		this.updateBuyPriceForTransferItem.execute();
	}

	public void resetBuyValueForConsumItem(int idConsumItem) throws SQLException {
		this.resetBuyValueForConsumItem.setInt(1, idConsumItem);
		this.resetBuyValueForConsumItem.execute();
	}

	/**
	 * Adds to the stored value rather than replacing it. Example: after a reset, adding 12.5 and
	 * then 7.5 leaves 20.
	 */
	public void addBuyValueForConsumItem(int idConsumItem, double buyValue) throws SQLException {
		this.updateBuyValueForConsumItem.setDouble(1, buyValue);
		this.updateBuyValueForConsumItem.setInt(2, idConsumItem);
		this.updateBuyValueForConsumItem.execute();
	}
	
	/**
	 * Argument order is product then stock, while the insert takes the stock first; the link is
	 * created live with status 1.
	 */
	public void addProdusFinit(int idProdus, int idStock) throws SQLException {
		this.addProdusFinit.setInt(1, idStock);
		this.addProdusFinit.setInt(2, idProdus);
		this.addProdusFinit.execute();
	}
		
	public Magazie getMagazieById(int id) throws SQLException {
		Magazie result = null;
		this.getMagazieById.setInt(1, id);
		ResultSet rs = this.getMagazieById.executeQuery();
		if (rs.next()) {
			result = getMagazieFromRs(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns the first warehouse whose label matches exactly, or null.
	 */
	public Magazie getMagazieByName(String name) throws SQLException {
		Magazie result = null;
		this.getMagazieByName.setString(1, name);
		ResultSet rs = this.getMagazieByName.executeQuery();
		if (rs.next()) {
			result = getMagazieFromRs(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Lists only warehouses with status 1, mapped through getMagazieFromRs.
	 */
	public Vector<Magazie> getAllMagazii() throws SQLException {
		Vector result = new Vector();
		ResultSet rs = this.selectAllMagazii.executeQuery();
		while (rs.next()) {
			Magazie m = getMagazieFromRs(rs);
			result.add(m);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Static so it can map warehouse rows from any result set that has these columns;
	 * cont_tva_deductibil is not read, and is_marfa 1 means true.
	 */
	public static Magazie getMagazieFromRs(ResultSet rs) throws SQLException {
		Magazie m = new Magazie();
		m.setId(rs.getInt("id"));
		m.setLabel(rs.getString("label"));
		m.setContMateriiPrime(rs.getString("cont_materii_prime"));
		m.setContMarfuri(rs.getString("cont_marfuri"));
		m.setContTvaNeexigibil(rs.getString("cont_tva_neexigibil"));
		m.setContAdaos(rs.getString("cont_adaos_comercial"));
		m.setMagazieMarfa(rs.getInt("is_marfa") == 1);
		return m;

	}
	
	/**
	 * Clears the whole magazii_sectii table, the same as cleanupSectiiMagazii.
	 */
	public void deleteMagaziiSectii() throws SQLException {
		this.deleteMagazieSectii.execute();
	}
	
	public void renameMagazie(String newName, int id) throws SQLException {
		this.renameMagazie.setString(1, newName);
		this.renameMagazie.setInt(2, id);
		this.renameMagazie.execute();
	}
	
	public void addMagazieSectie(int idMagazie, int idSectie) throws SQLException {
		this.addMagazieSectie.setInt(1, idMagazie);
		this.addMagazieSectie.setInt(2, idSectie);
		this.addMagazieSectie.execute();
	}
	
	/**
	 * Creates a warehouse with status 1; isMagazieMarfa is stored as 1 or 0.
	 */
	public void addMagazie(String magazie, String contMateriiPrime, String contMarfa, String contTvaNeexigibil, String contAdaosComercial, boolean isMagazieMarfa) throws SQLException {
		this.addMagazie.setString(1, magazie);
		this.addMagazie.setString(2, contMateriiPrime);
		this.addMagazie.setString(3, contMarfa);
		this.addMagazie.setString(4, "");// cont_tva_deductibil is left empty
		this.addMagazie.setString(5, contTvaNeexigibil);
		this.addMagazie.setString(6, contAdaosComercial);
		this.addMagazie.setInt(7, isMagazieMarfa ? 1 : 0);
		this.addMagazie.execute();	
	}
	
	/**
	 * Rewrites label, accounts and flag of a warehouse by id; renameMagazie changes only the
	 * label.
	 */
	public void updateMagazie(String magazie, String contMateriiPrime, String contMarfa, String contTvaNeexigibil, String contAdaosComercial, boolean isMagazieMarfa, int idMagazie) throws SQLException {
		this.updateMagazie.setString(1, magazie);
		this.updateMagazie.setString(2, contMateriiPrime);
		this.updateMagazie.setString(3, contMarfa);
		this.updateMagazie.setString(4, "");// cont_tva_deductibil is left empty
		this.updateMagazie.setString(5, contTvaNeexigibil);
		this.updateMagazie.setString(6, contAdaosComercial);
		this.updateMagazie.setInt(7, isMagazieMarfa ? 1 : 0);
		this.updateMagazie.setInt(8, idMagazie);
		this.updateMagazie.execute();
	}
	
	/**
	 * Rewrites label, unit, both levels and the discharge flag; price, eta, unique code and
	 * currency stay as stored.
	 */
	public void updateStockWithUnit(int id, String label, int idUnit, double warning, double critical, boolean descarcaStoc) throws SQLException {
		this.updateStock.setString(1, label);
		this.updateStock.setInt(2, idUnit);
		this.updateStock.setDouble(3, warning);
		this.updateStock.setDouble(4, critical);
		this.updateStock.setInt(5, descarcaStoc ? 1 : 0);
		this.updateStock.setInt(6, id);
		this.updateStock.execute();
	}
	
	
	/**
	 * Writes eta for one stock by id; the value addStock stored there as zile is replaced.
	 */
	public void updateStockWithEta(int id, int eta) throws SQLException {
		this.updateStockWithEta.setInt(1, eta);
		this.updateStockWithEta.setInt(2, id);
		this.updateStockWithEta.execute();
	}
	
	/**
	 * Writes the catalog price read back by getCatalogPriceForStock; modificari_pret is not
	 * touched.
	 */
	public void updatePriceForStock(int idStock, double pret) throws SQLException {
		this.updatePriceForStock.setDouble(1, pret);
		this.updatePriceForStock.setInt(2, idStock);
		this.updatePriceForStock.execute();
	}
	
	/**
	 * Soft delete through status 2; ledger rows and product links stay.
	 */
	public void deleteStock(int idStock) throws SQLException {
		this.deleteStockById.setInt(1, idStock);
		this.deleteStockById.execute();
	}
	
	/**
	 * Returns the label whatever the stock's status, or null when the id is unknown.
	 */
	public String getStockName(int idStock) throws SQLException {
		this.getStockNameById.setInt(1, idStock);
		ResultSet rs = this.getStockNameById.executeQuery();
		String result = null;
		if (rs.next()) {
			result = rs.getString("label");
		}
		rs.close();
		return result;
	}
	
	/**
	 * zile is stored in the eta column; the new stock gets status 1.
	 */
	public void addStock(String label, int idUnit, double warningLevel, double criticalLevel, double pret, boolean descarcaStoc, int zile) throws SQLException {
		this.addStock.setString(1, label);
		this.addStock.setInt(2, idUnit);
		this.addStock.setDouble(3, warningLevel);
		this.addStock.setDouble(4, criticalLevel);
		this.addStock.setDouble(5, pret);
		this.addStock.setInt(6, descarcaStoc ? 1 : 0);
		this.addStock.setInt(7, zile);
		this.addStock.execute();
	}
	
	/**
	 * includeDeleted true binds -1, which the query's '? = -1' branch turns into all rows; false
	 * binds 1, leaving only status 1 rows, sorted by label.
	 */
	public Vector getAllStocks(boolean includeDeleted) throws SQLException {
		Vector result = new Vector();
		if (includeDeleted == true) {
			this.selectAllStocks.setInt(1, -1);
		} else {
			this.selectAllStocks.setInt(1, 1);
		}
		ResultSet rs = this.selectAllStocks.executeQuery();
		while (rs.next()) {
			Stock toAdd = this.getStockFromResultSet(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}

	/**
	 * Maps stocks columns except sell_price and eta; a NULL id_tip_articol becomes 0.
	 */
	private Stock getStockFromResultSet(ResultSet rs) throws SQLException {
		int id = rs.getInt("id");
		String name = rs.getString("label");
		int unitId = rs.getInt("id_unit");
		double warningLevel = rs.getDouble("warning_level");
		double criticalLevel = rs.getDouble("critical_level");
		int descarcaStoc = rs.getInt("descarca_stoc");
		String uniqCode = rs.getString("unique_code");
		Stock toAdd = new Stock();
		toAdd.setCriticalLevel(criticalLevel);
		toAdd.setId(id);
		toAdd.setLabel(name);
		toAdd.setIdUnit(unitId);
		toAdd.setWarningLevel(warningLevel);
		toAdd.setUniqueCode(uniqCode);
		toAdd.setDescarcaStoc(descarcaStoc == 1);
		toAdd.setIdTipArticol(rs.getInt("id_tip_articol"));
		toAdd.setStatus(rs.getInt("status"));
		return toAdd;
	}
	
	/**
	 * Finds a stock by id whatever its status, or null.
	 */
	public Stock getStock(int idStock) throws SQLException {
		this.selectStockById.setInt(1, idStock);
		ResultSet rs = this.selectStockById.executeQuery();
		Stock s = null;
		if (rs.next()) {
			s = this.getStockFromResultSet(rs);
		}
		rs.close();
		return s;
	}

	/**
	 * Only live stocks; the first match is returned when names repeat.
	 */
	public Stock getStockByName(String stock) throws SQLException {
		this.selectStockByName.setString(1, stock);
		ResultSet rs = this.selectStockByName.executeQuery();
		Stock s = null;
		if (rs.next()) {
			s = this.getStockFromResultSet(rs);
		}
		rs.close();
		return s;
	}
	
	/**
	 * Only live stocks; the first match is returned when codes repeat.
	 */
	public Stock getStockByCodUnic(String codUnic) throws SQLException {
		this.selectStockByCodUnic.setString(1, codUnic);
		ResultSet rs = this.selectStockByCodUnic.executeQuery();
		Stock s = null;
		if (rs.next()) {
			s = this.getStockFromResultSet(rs);
		}
		rs.close();
		return s;
	}
	
	/**
	 * Sums positive availability in fise_active before the date; 0 when nothing matches.
	 */
	public double getDisponibilInMagazie(int idMagazie, int idStock, Timestamp date) throws SQLException {
		double result = 0;
		this.getDisponibilInMagazie.setInt(1, idStock);
		this.getDisponibilInMagazie.setInt(2, idMagazie);
		this.getDisponibilInMagazie.setInt(3, idMagazie);
		this.getDisponibilInMagazie.setTimestamp(4, date);
		ResultSet rs = this.getDisponibilInMagazie.executeQuery();
		if (rs.next()) {
			result = rs.getDouble(1);
		}
		rs.close();
		return result;
	}	
	
	/**
	 * Returns {quantity, purchase value, sale value} up to and including the date; zeroes when no
	 * rows match, since a NULL sum reads as 0.
	 */
	public double[] getCantitateInMagazie(int idMagazie, int idStock, Timestamp date, int what) throws SQLException {
		double[] result = new double[3];
		this.getCantitateSiValoareInMagazie.setInt(1, idMagazie);
		this.getCantitateSiValoareInMagazie.setInt(2, idStock);
		int w = -1;
		switch (what) {
		case 2: {
			w = 1;
			break;
		}
		case 3: {
			w = 0;
			break;
		}
		default: {
			w = -1;
		}
		}
		this.getCantitateSiValoareInMagazie.setInt(3, w);
		this.getCantitateSiValoareInMagazie.setInt(4, w);
		this.getCantitateSiValoareInMagazie.setTimestamp(5, date);

		ResultSet rs = this.getCantitateSiValoareInMagazie.executeQuery();
		if (rs.next()) {
			result[0] = rs.getDouble("stock");
			result[1] = rs.getDouble("valoare");
			result[2] = rs.getDouble("valoare_vz");
		}
		rs.close();
		return result;
	}
	
	/**
	 * Collects stock ids, optionally only tagged ones and optionally including deleted ones,
	 * filtered by tipProdus. Each id maps to itself, so a stock repeated by several product links
	 * collapses to one key; the connection parameter shadows the field.
	 */
	public Hashtable<Integer, Integer> getStocksSqlInSequenceForBalanta(boolean includeDeleted, int tipProdus, Connection connection, Tag tag) throws SQLException {
		String s = "select  stocks.id as id_stock, coalesce(products.id, -1) as id_product from "
				+ "stocks left outer join produse_finite on (stocks.id = produse_finite.id_stock and produse_finite.status = 1 ) "
				+ "left outer join products on (produse_finite.id_product = products.id  and products.status = 1 )" 
				+ (tag != null ?
						" inner join stocks_tags on (stocks.id = stocks_tags.id_stock and stocks_tags.id_tag = " + tag.getId() + ")"
						: "")
				+ " where 1 = 1" + (!includeDeleted ? " and stocks.status = 1" : "");
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Hashtable<Integer, Integer> ids = new Hashtable<Integer, Integer>();
		while (rs.next()) {
			int idStock = rs.getInt("id_stock");
			int idProduct = rs.getInt("id_product");
			// tipProdus 2 keeps only finished products, 1 keeps only non-products
			if ((idProduct > 0 || tipProdus != 2) && (idProduct <= 0 || tipProdus != 1)) {
				// Example: a stock with no product (id -1) and tipProdus 2 fails the first test
				// and is skipped; with tipProdus 1 it passes both and is kept; any other tipProdus
				// keeps every stock.
				ids.put(idStock, idStock);
			}
		}
		rs.close();
		return ids;
	}
	
	/**
	 * Works in two steps: a dynamic query finds the matching stock ids and their product barcodes,
	 * then getStockQuantitiesForIds loads quantities for those ids, and the result is sorted by
	 * name ignoring case.
	 */
	public Vector<StockViewEntry> getStocksViewsForMagazie(int idMagazie, int idStock, int idCategorie, boolean includeDeleted, int what, String idStocksForFurnizor, int tipStock, Connection connection, double cotaTva, String comandaTypes) throws SQLException {
		// Filtering by category, or tipStock 2, needs an existing product link, so both joins
		// become inner; otherwise stocks without products stay in.
		boolean innerJoin = idCategorie != -1 || tipStock == 2;
		String joinType = innerJoin ? " inner " : " left outer ";
		// With a warehouse given, the ledger join repeats each stock once per ledger row; the
		// hashtable below collapses those repeats.
		String s = "select  stocks.id as id_stock, products.cod_bare from stocks "
				+ (idMagazie != -1 ? " inner join fisa_magazie on stocks.id = fisa_magazie.id_stock" : "")
				+ joinType
				+ " join produse_finite on (stocks.id = produse_finite.id_stock and produse_finite.status = 1 )"
				+ joinType
				+ " join products on (produse_finite.id_product = products.id  and products.status = 1 )"
				+ (tipStock == 3 ? " inner join preparate on stocks.id = preparate.id_stock" : "")
				+ " where 1 = 1 "
				+ (idMagazie != -1 ? " and fisa_magazie.id_magazie = " + idMagazie : "")
				+ (!includeDeleted ? " and stocks.status = 1" : "")
				+ (idStock != -1 ? " and (stocks.id = " + idStock + ")" : "")
				+ (idCategorie != -1 ? " and (products.id_subcategory = " + idCategorie + ")" : "")
				+ (idStocksForFurnizor != null ? " and stocks.id in " + idStocksForFurnizor : "")
				+ (tipStock == 1 ? " and stocks.id not in (select id_stock from preparate) and stocks.id not in (select id_stock from produse_finite)" : "");
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		// Maps each stock id to its barcode, or to an empty string when Validators.correctString
		// rejects it; a later row for the same stock replaces the earlier value.
		Hashtable ids = new Hashtable();
		while (rs.next()) {
			int idStock1 = rs.getInt("id_stock");
			String codBare = rs.getString("cod_bare");
			if (Validators.correctString(codBare)) {
				ids.put(idStock1, codBare);
			} else {
				ids.put(idStock1, "");
			}
		}
		rs.close();
		String inSql = Utils.getSqlInSequence(new Vector(ids.keySet()));

		Vector quantities = new Vector();
		// An id sequence shorter than three characters skips the quantity query, leaving the
		// result empty.
		if (inSql.length() >= 3) {
			quantities = this.getStockQuantitiesForIds(idMagazie, inSql, ids, what, connection, cotaTva, comandaTypes);
		}
		Vector<StockViewEntry> result = new Vector<StockViewEntry>(quantities);
		Collections.sort(result, new Comparator() {
			public int compare(Object o1, Object o2) {
				StockViewEntry s1 = (StockViewEntry) o1;
				StockViewEntry s2 = (StockViewEntry) o2;
				return s1.getNume().compareToIgnoreCase(s2.getNume());
			}
		});
		return result;
	}
	
	/**
	 * Same as the overload below with an empty comandaTypes string, which adds no order type
	 * filter.
	 */
	public Vector<StockViewEntry> getStockQuantitiesForIds(int idMagazie, String idsSqlSequence, Hashtable codBareHash, int what, Connection connection, double cotaTva) throws SQLException {
		return this.getStockQuantitiesForIds(idMagazie, idsSqlSequence, codBareHash, what, connection, cotaTva, "");
	}
	
	
	/**
	 * Builds one StockViewEntry per stock and warehouse pair. The first query loads name, unit,
	 * levels and catalog price for the ids; the second sums ledger quantities and values per
	 * warehouse, and each sum row is copied onto a fresh entry with the first query's data.
	 */
	public Vector<StockViewEntry> getStockQuantitiesForIds(int idMagazie, String idsSqlSequence, Hashtable codBareHash, int what, Connection connection, double cotaTva, String comandaTypes) throws SQLException {
		Hashtable<Integer, StockViewEntry> h1 = new Hashtable<Integer, StockViewEntry>();
		String s1 = "select stocks.id as id_stock, stocks.sell_price as pret_vz, stocks.label, stocks.critical_level, stocks.warning_level, stocks.id_unit, messages.label as unit_name from stocks"
				+ " inner join units on stocks.id_unit = units.id"
				+ " inner join keys on units.id_key = keys.id"
				+ " inner join messages on keys.id = messages.id_key"
				+ " where stocks.id in " + idsSqlSequence;
		ResultSet rs = SqlUtils.executeQuery(s1, connection);
		while (rs.next()) {
			int idStoc = rs.getInt("id_stock");
			StockViewEntry svq = new StockViewEntry();
			svq.setIdUnit(rs.getInt("id_unit"));
			svq.setUmName(rs.getString("unit_name"));
			svq.setAlertLevel(rs.getDouble("warning_level"));
			svq.setCriticalLevel(rs.getDouble("critical_level"));
			svq.setNume(rs.getString("label"));
			svq.setPretPv(rs.getDouble("pret_vz"));
			String codBare = (String) codBareHash.get(idStoc);
			svq.setCodBare(codBare);
			h1.put(idStoc, svq);
		}
		rs.close();

		// With no warehouse the joins are left outer, so a stock without ledger rows still yields
		// one row, with id_magazie read as 0 and an empty warehouse name.
		String s2 = "select sum(intrata - iesita) as stock_actual, sum(val_intrata_pa - val_iesita_pa) as val_pa, sum(val_intrata_pv - val_iesita_pv)"
				+ " as val_pv, fisa_magazie.id_magazie, coalesce(magazii.label, '') as magazie, stocks.id as id_stock from stocks "+
				(idMagazie == -1 ? " left outer " : " inner " )+ " join fisa_magazie on stocks.id = fisa_magazie.id_stock"
				+ (idMagazie == -1 ? " left outer " : " inner " )+ " join magazii on fisa_magazie.id_magazie = magazii.id"
				+ " where stocks.id in " + idsSqlSequence
				+ (idMagazie != -1 ? " and (fisa_magazie.id_magazie = "+idMagazie+")" : "")
				+ (comandaTypes != null && !comandaTypes.isEmpty() ? " and fisa_magazie.comanda_type in " + comandaTypes : "" );
		// what 2 keeps fiscal 1 rows, 3 keeps fiscal 0 rows, and any other value adds no fiscal
		// filter.
		if (what == 2) {
			s2 = s2 + " and fiscal = 1";
		}
		if (what == 3) {
			s2 = s2 + " and fiscal = 0";
		}
		s2 = s2 + " group by fisa_magazie.id_magazie, magazii.label, stocks.id";
		Hashtable<String, StockViewEntry> h2 = new Hashtable<String, StockViewEntry>();
		rs = SqlUtils.executeQuery(s2, connection);
		while(rs.next()) {
			int idStoc = rs.getInt("id_stock");
			StockViewEntry svq1 = h1.get(idStoc);
			// A stock missing from the first query gets a blank entry named IMPOSSIBLE!! so the
			// row is still reported.
			if (svq1 == null) {
				svq1 = new StockViewEntry();
				svq1.setNume("IMPOSSIBLE!!");
			}
			StockViewEntry svq = new StockViewEntry();
			svq.setIdUnit(svq1.getIdUnit());
			svq.setUmName(svq1.getUmName());
			svq.setAlertLevel(svq1.getAlertLevel());
			svq.setCriticalLevel(svq1.getCriticalLevel());
			svq.setNume(svq1.getNume());
			svq.setPretPv(svq1.getPretPv());
			int magazieCurenta = rs.getInt("id_magazie");
			svq.setStocActual(rs.getDouble("stock_actual"));
			svq.setIdMagazie(magazieCurenta);
			svq.setIdStock(idStoc);
			svq.setValoarePa(rs.getDouble("val_pa"));
			svq.setMagazie(rs.getString("magazie"));
			String codBare = (String) codBareHash.get(idStoc);
			svq.setCodBare(codBare);
			// Sale value, profit and markup are computed only for stocks with a valid barcode; the
			// others have their sale values and price zeroed. Profit removes VAT from the sale
			// value. Example: sale value 121, cotaTva 0.21 and purchase value 80 give 121 / 1.21 -
			// 80 = 20, and markup 20 / 80 * 100 = 25.
			if (Validators.correctString(codBare)) {
				double valVz = rs.getDouble("val_pv");
				svq.setValoarePv(valVz);
				svq.setValVzString(Utils.getString2Decimals(svq.getValoarePv()));
				double profit = svq.getValoarePv() / (1 + cotaTva) - svq.getValoarePa();
				svq.setProfit(profit);
				// A zero purchase value makes the markup infinite or NaN under double arithmetic.
				double adaos = (profit / svq.getValoarePa()) * 100;
				svq.setAdaosProcent(adaos);
			} else {
				svq.setValVzString("");
				svq.setValoarePv(0);
				svq.setPretPv(0);
			}
			StockLogic.getInstance().computeStockViewEntry(svq);
			// Key idStock_idMagazie keeps one entry per pair; the returned vector has no set order
			// until the caller sorts it.
			h2.put(idStoc + "_" + magazieCurenta, svq);
		}
		rs.close();
		return new Vector<StockViewEntry>(h2.values());
	}

	/**
	 * Lists stock_magazii quantities for live stocks with unit labels in the language langId; a
	 * warehouse filter applies when magazieId is present. Quantities are narrowed to float and
	 * each entry is tagged with the category Magazie.
	 */
	public Vector getStocksReport(Hashtable criteria, Connection connection) throws SQLException {
		Vector result = new Vector();
		String s = "select stock_magazii.quantity as quantity, stocks.label as label, messages.label as u_label " +
				" from stock_magazii inner join stocks on (stock_magazii.id_stock = stocks.id and stocks.status = 1)"
				+ " inner join units on stocks.id_unit = units.id inner join keys on units.id_key = keys.id inner join messages on keys.id = messages.id_key";
		
		Integer lang = (Integer) criteria.get("langId");
		s = s + " where messages.id_lang = " + lang;
		Integer magazie = (Integer) criteria.get("magazieId");
		if(magazie != null){
			s = s + " and stock_magazii.id_magazie = "+magazie;
		}
		s = s + " order by stocks.label";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		while(rs.next()){
			StockEntry entry = new StockEntry();
			entry.setCategory("Magazie");
			entry.setStock(rs.getString("label"));
			double q = rs.getDouble("quantity");
			entry.setQuantity((float) q);
			entry.setUm(rs.getString("u_label"));
			result.add(entry);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns {purchase value, sale value} for the stocks in sqlIn strictly before data,
	 * optionally in one warehouse and by fiscal mode; unlike getStocLaData it applies no
	 * comanda_type filter.
	 */
	public double[] getStocValoricLaData(String sqlIn, int idMagazie, Timestamp data, int what, Connection connection) throws SQLException {
		double[] result = new double[2];
		String s = "select sum(val_intrata_pa - val_iesita_pa) as val_pa," +
				" sum(val_intrata_pv - val_iesita_pv) as val_pv from fisa_magazie where id_stock in "+
				sqlIn;
		if (what == 2) {
			s = s + " and fiscal = 1";
		}
		if (what == 3) {
			s = s + " and fiscal = 0";
		}
		if(idMagazie > 0){
			s = s + " and id_magazie = "+idMagazie;
		}
		s = s + " and time_document < '"+data+"'";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		if(rs.next()){
			result[0] = rs.getDouble("val_pa");
			result[1] = rs.getDouble("val_pv");
		}
		rs.close();
		return result;
	}
	
	/**
	 * Opening balances per stock strictly before data: only EFECTUAT rows, with optional fiscal
	 * and warehouse filters, keyed by stock id. Stocks with no rows before data are absent from
	 * the map.
	 */
	public Hashtable<Integer, StockBean> getStocLaData(String sqlIn, int idMagazie, Timestamp data, int what, Connection connection) throws SQLException {
		Hashtable result = new Hashtable();
		String s = "select sum(intrata - iesita) as cantitate, sum(val_intrata_pa - val_iesita_pa) as val_pa," +
				" sum(val_intrata_pv - val_iesita_pv) as val_pv, id_stock, stocks.label as produs from fisa_magazie inner join " +
				" stocks on fisa_magazie.id_stock = stocks.id where id_stock in "+
				sqlIn;
		if (what == 2) {
			s = s + " and fiscal = 1";
		}
		if (what == 3) {
			s = s + " and fiscal = 0";
		}
		s = s + " and comanda_type = "+StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip();
		if(idMagazie > 0){
			s = s + " and id_magazie = "+idMagazie;
		}
		s = s + " and time_document < '" + data + "'"
				+ " group by id_stock, stocks.label";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		while (rs.next()) {
			StockBean toAdd = new StockBean();
			toAdd.setCantitate(rs.getDouble("cantitate"));
			toAdd.setAchizitie(rs.getDouble("val_pa"));
			toAdd.setVanzare(rs.getDouble("val_pv"));
			toAdd.setProdus(rs.getString("produs"));
			int id = rs.getInt("id_stock");
			toAdd.setIdStock(id);
			result.put(id, toAdd);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns a 2 by 3 array: row 0 holds entries and row 1 exits, with columns quantity, purchase
	 * value and sale value. Example: result[1][1] is the purchase value that left in [start,
	 * stop).
	 */
	public double[][] getMiscariIntreDate(int idStock, int idMagazie, Timestamp dateStart, Timestamp dateStop) throws SQLException {
		this.getMiscariIntreDate.setInt(1, idMagazie);
		this.getMiscariIntreDate.setTimestamp(2, dateStart);
		this.getMiscariIntreDate.setTimestamp(3, dateStop);
		this.getMiscariIntreDate.setInt(4, idStock);
		this.getMiscariIntreDate.setInt(5, idStock);
		double[][] result = new double[2][3];
		ResultSet rs = this.getMiscariIntreDate.executeQuery();
		if (rs.next()) {
			result[0][0] = rs.getDouble("intrare");
			result[1][0] = rs.getDouble("iesire");
			result[0][1] = rs.getDouble("val_intrare_pa");
			result[0][2] = rs.getDouble("val_intrare_pv");
			result[1][1] = rs.getDouble("val_iesire_pa");
			result[1][2] = rs.getDouble("val_iesire_pv");
		}
		rs.close();
		return result;
	}
	
	/**
	 * Same 2 by 3 layout as getMiscariIntreDate for one warehouse and a comma list of document
	 * types in text, with no fiscal or comanda_type filter.
	 */
	public double[][] getMiscariIntreDateForExportConta(
			int idMagazie,
			Timestamp dateStart, 
			Timestamp dateStop, 
			String tipDocument,
			Connection conn) 
					throws SQLException {
		String s = "select sum(intrata) as intrare, sum(iesita) as iesire, "+ 
				" sum(val_intrata_pa) as val_intrare_pa, sum(val_intrata_pv)"+
				" as val_intrare_pv, sum(val_iesita_pa) as val_iesire_pa, "+
				" sum(val_iesita_pv) as val_iesire_pv from fisa_magazie "+
				" where id_magazie = "+idMagazie+
				" and time_document >= '"+dateStart+"'"+
				" and time_document < '"+dateStop+"'"+
				" and type_document in ("+tipDocument+")";
		double[][] result = new double[2][3];
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		if (rs.next()) {
			result[0][0] = rs.getDouble("intrare");
			result[1][0] = rs.getDouble("iesire");
			result[0][1] = rs.getDouble("val_intrare_pa");
			result[0][2] = rs.getDouble("val_intrare_pv");
			result[1][1] = rs.getDouble("val_iesire_pa");
			result[1][2] = rs.getDouble("val_iesire_pv");
		}
		rs.close();
		return result;		
	}
	
	/**
	 * Sums outgoing quantity of type_document 3 rows per stock over an inclusive range; stocks
	 * with no such rows are absent from the map.
	 */
	public Hashtable<Integer, Double> getConsumuri(String sqlInSequence, int idMagazie, Timestamp dateStart, Timestamp dateStop, Connection conn) throws SQLException {
		Hashtable<Integer, Double> result = new Hashtable<Integer, Double>();
		String s = "select sum(iesita) as consum, id_stock from fisa_magazie where id_stock in " + sqlInSequence;
		if (idMagazie != -1) {
			s = s + " and id_magazie = " + idMagazie;
		}
		s = s + " and time_document >= '" + dateStart + "'" + " and time_document <= " + "'" + dateStop + "'"
				+ " and type_document = 3 group by id_stock";
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		while (rs.next()) {
			int idStoc = rs.getInt("id_stock");
			result.put(idStoc, rs.getDouble("consum"));
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns name, unit label in the given language and the stock's product barcodes joined in
	 * barcode order with string_agg, for every stock, keyed by stock id.
	 */
	public Hashtable<Integer, RaportGestiuneEntry> getStockNamesForBalanta(String sqlInSequence, int idLang, Connection conn) throws SQLException {
		String s = "select stocks.label as nume_stoc, stocks.id as id_stock, messages.label as unitate_masura, "+
				"string_agg(products_barcodes.barcode, ', ' order by barcode) as cod_bare from stocks " +
				"inner join units on stocks.id_unit = units.id inner join keys on units.id_key = keys.id inner join messages "+
				"on keys.id = messages.id_key left outer join produse_finite on stocks.id = produse_finite.id_stock "+
				"left outer join products_barcodes on produse_Finite.id_product = products_barcodes.id_product "
				+ "where messages.id_lang = " + idLang + " group by stocks.label, stocks.id, messages.label" ;
		
		Hashtable<Integer, RaportGestiuneEntry> result = new Hashtable<Integer, RaportGestiuneEntry>();
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		while(rs.next()) {
			int idStock = rs.getInt("id_stock");
			RaportGestiuneEntry rge = new RaportGestiuneEntry();
			rge.setUm(rs.getString("unitate_masura"));
			rge.setProdus(rs.getString("nume_stoc"));
			rge.setIdStoc(idStock);
			String cod_bare = rs.getString("cod_bare");
			// The barcode line is set only when at least one barcode exists, since string_agg over
			// no values yields NULL.
			if (cod_bare!=null)
			{
				rge.setProductLine2(cod_bare);
			}
			result.put(idStock, rge);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Per-day totals of incoming and outgoing values for one warehouse, EFECTUAT rows only, with
	 * the given document types in [start, stop); each day becomes one Tranzactii entry in date
	 * order.
	 */
	public Vector getMiscariValoriceIntreDateForRaportGestiuneValorica(String sqlInSequence, int idMagazie, Timestamp dateStart, Timestamp dateStop, String tipDocument, int what, Connection conn) throws SQLException {
		Vector result = new Vector();
		String s = "select sum(val_intrata_pa) as val_intrare_pa, sum(val_intrata_pv) as "+
				"val_intrare_pv, sum(val_iesita_pa) as val_iesire_pa, sum(val_iesita_pv) as val_iesire_pv, date(time_document)"+
				" as data from fisa_magazie where id_stock in " +sqlInSequence;
		if (what == 2) {
			s = s + " and fiscal = 1";
		}
		if (what == 3) {
			s = s + " and fiscal = 0";
		}
		s = s + " and comanda_type = " + StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip();
		s = s + " and id_magazie = "+idMagazie+
				" and time_document >= '"+dateStart+"'"+
				" and time_document < '"+dateStop+"'"+
				" and type_document in ("+tipDocument+")"+
				" group by date(time_document)"+
				" order by date(time_document)";
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		while(rs.next()) {
			RaportGestiuneValoricaEntry rge = new RaportGestiuneValoricaEntry(
					"Tranzactii",
					rs.getDouble("val_intrare_pa"),
					rs.getDouble("val_iesire_pa"),
					rs.getDouble("val_intrare_pv"),
					rs.getDouble("val_iesire_pv"),
					rs.getDate("data")
					);
			result.add(rge);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Per-stock quantity and value movements in [start, stop) for one warehouse and the given
	 * document types, EFECTUAT rows only, keyed by stock id.
	 */
	public Hashtable<Integer, MIscariStockBean> getMiscariIntreDateForBalanta(
			String sqlInSequence, 
			int idMagazie, 
			Timestamp dateStart, 
			Timestamp dateStop, 
			String tipDocument, 
			int what, 
			Connection conn) throws SQLException {
		Hashtable result = new Hashtable();
		String s = "select sum(intrata) as intrare, sum(iesita) as iesire, sum(val_intrata_pa) as val_intrare_pa," +
				" sum(val_intrata_pv) as val_intrare_pv, sum(val_iesita_pa) as val_iesire_pa, sum(val_iesita_pv)" +
				" as val_iesire_pv, id_stock from fisa_magazie where id_stock in " +sqlInSequence;
		if (what == 2) {
			s = s + " and fiscal = 1";
		}
		if (what == 3) {
			s = s + " and fiscal = 0";
		}
		s = s + " and comanda_type = " + StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip();
		s = s + " and id_magazie = "+idMagazie+
		" and time_document >= '"+dateStart+"'"+
		" and time_document < '"+dateStop+"'"+
		" and type_document in ("+tipDocument+")" +
		" group by id_stock";
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		while(rs.next()){
			MIscariStockBean msb = new MIscariStockBean();
			msb.setIntrare(rs.getDouble("intrare"));
			msb.setIesire(rs.getDouble("iesire"));
			msb.setValIntrareAcz(rs.getDouble("val_intrare_pa"));
			msb.setValIntrareVz(rs.getDouble("val_intrare_pv"));
			msb.setValIesireAcz(rs.getDouble("val_iesire_pa"));
			msb.setValIesireVz(rs.getDouble("val_iesire_pv"));
			result.put(rs.getInt("id_stock"), msb);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns -1 when the stock does not exist; a NULL price reads as 0.
	 */
	public double getCatalogPriceForStock(int idStock) throws SQLException {
		double result = -1;
		this.getCatalogPriceForStock.setInt(1, idStock);
		ResultSet rs = this.getCatalogPriceForStock.executeQuery();
		if(rs.next()){
			result = rs.getDouble(1);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Static mapper for transfer item rows that carry nume_stock and unitate_masura, as both item
	 * queries built in buildTransferStatements do.
	 */
	public static StockTransferItem getTransferItemFromResultSet(ResultSet rs) throws SQLException{
		StockTransferItem st = new StockTransferItem();
		st.setQuantity(rs.getDouble("quantity"));
		st.setSellPrice(rs.getDouble("sell_price"));
		st.setBuyPrice(rs.getDouble("buy_price"));
		st.setDenumire(rs.getString("nume_stock"));
		st.setId(rs.getInt("id"));
		st.setIdStock(rs.getInt("id_stock"));
		st.setIdTransfer(rs.getInt("id_transfer"));
		st.setUm(rs.getString("unitate_masura"));
		st.setIdLot(getIdLot(rs));
		return st;
	}
	
	/**
	 * Reads the header columns plus the joined warehouse names; the type label is resolved through
	 * StockLogic.
	 */
	private StockTransfer getTransferFromResultSet(ResultSet rs) throws SQLException{
		StockTransfer st = new StockTransfer();
		st.setTimp(rs.getTimestamp("time_transfer"));
		st.setDestinatie(rs.getString("destinatie"));
		st.setSursa(rs.getString("sursa"));
		st.setId(rs.getInt("id"));
		st.setIdDestinatie(rs.getInt("id_destinatie"));
		st.setIdSource(rs.getInt("id_sursa"));
		st.setValPa(rs.getDouble("val_pa"));
		st.setValPv(rs.getDouble("total_pv"));
		st.setPretAczFix(rs.getInt("pret_acz_fix")==1);
		int tip = rs.getInt("tip");
		st.setTipTransfer(tip);
		st.setNrBon(rs.getInt("nr_bon"));
		String tipString = StockLogic.getInstance().getStringTip(tip);
		st.setTipTransferString(tipString);
		return st;
	}
	
	public Vector getBonConsumItemsForBonConsum(int idBonConsum) throws SQLException
	{
		return new Vector();
	}
	
	
	/**
	 * Items of one transfer in database order, with stock name and unit label.
	 */
	public Vector<StockTransferItem> getTransferItemsForTransfer(int idTransfer) throws SQLException{
		Vector result = new Vector<>();
		this.getTransfItemsForTransfer.setInt(1, idTransfer);
		ResultSet rs = this.getTransfItemsForTransfer.executeQuery();
		while(rs.next()){
			StockTransferItem sti = getTransferItemFromResultSet(rs);
			result.add(sti);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns the single item with this id, or null.
	 */
	public StockTransferItem getTransferItemById(int idTransferItem) throws SQLException{
		StockTransferItem result = null;
		this.getTransfItemById.setInt(1, idTransferItem);
		ResultSet rs = this.getTransfItemById.executeQuery();
		if(rs.next()){
			result = getTransferItemFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	
	
	/**
	 * Returns null when no correction has this id; the id is copied from the argument.
	 */
	public Corectie getCorectie(int id) throws SQLException{
		Corectie result = null;
		this.getCorectieById.setInt(1, id);
		ResultSet rs = this.getCorectieById.executeQuery();
		if(rs.next()){
			result = new Corectie();
			result.setDateadd(rs.getTimestamp("dateadd"));
			result.setIdMagazie(rs.getInt("id_magazie"));
			result.setId(id);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Items of a correction, for one stock or all with -1; reuses BonConsumItem, filling only
	 * quantity, stock and f_mode.
	 */
	public Vector<BonConsumItem> getCorectieItems(int idCorectie, int idStock) throws SQLException{
		Vector result = new Vector();
		this.getCorectieItemsByIdCorectie.setInt(1, idCorectie);
		this.getCorectieItemsByIdCorectie.setInt(2, idStock);
		this.getCorectieItemsByIdCorectie.setInt(3, idStock);
		ResultSet rs = this.getCorectieItemsByIdCorectie.executeQuery();
		while(rs.next()){
			BonConsumItem bci = new BonConsumItem();
			bci.setCantitate(rs.getDouble("quantity"));
			bci.setIdStock(rs.getInt("id_stock"));
			bci.setfMode(rs.getInt("f_mode"));
			result.add(bci);
		}
		rs.close();
		return result;
	}
	
	/**
	 * The inner join on magazii means a voucher whose warehouse row is gone is not found and null
	 * is returned.
	 */
	public BonConsum getBonConsum(int idBonConsum) throws SQLException{
		BonConsum result = null;
		this.getBonConsumById.setInt(1, idBonConsum);
		ResultSet rs = this.getBonConsumById.executeQuery();
		if(rs.next()){
			result = this.getBCFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Binding -1 lists every warehouse; the date range is half-open and rows come ordered by date.
	 */
	public Vector getBonuriConsum(int idMagazie, Timestamp startTime, Timestamp stopTime) throws SQLException{
		Vector result = new Vector();
		this.getBonuriConsum.setInt(1, idMagazie);
		this.getBonuriConsum.setInt(2,  idMagazie);
		this.getBonuriConsum.setTimestamp(3, startTime);
		this.getBonuriConsum.setTimestamp(4,  stopTime);
		ResultSet rs = this.getBonuriConsum.executeQuery();
		while(rs.next()){
			BonConsum bc = this.getBCFromResultSet(rs);
			result.add(bc);
		}
		rs.close();
		return result;
	}
	
	private BonConsum getBCFromResultSet(ResultSet rs) throws SQLException{
		BonConsum bc = new BonConsum();
		bc.setDateadd(rs.getTimestamp("dateadd"));
		bc.setIdMagazie(rs.getInt("id_magazie"));
		bc.setTotal(rs.getDouble("total"));
		bc.setMagazie(rs.getString("magazie"));
		bc.setNrBonConsum(rs.getInt("nr_bon_consum"));
		bc.setId(rs.getInt("id"));
		bc.setObservatii(rs.getString("observatii"));
		return bc;
	}
	
	/**
	 * Each of source, destination and type is off at -1; the time range is half-open.
	 */
	public Vector<StockTransfer> getTransferuri(int idSource, int idDestinatie, Timestamp startTime, Timestamp stopTime, int tipTransfer) throws SQLException{
		Vector result = new Vector();
		
		this.getTransferuri.setInt(1, idSource);
		this.getTransferuri.setInt(2, idSource);
		this.getTransferuri.setInt(3, idDestinatie);
		this.getTransferuri.setInt(4, idDestinatie);
		this.getTransferuri.setTimestamp(5, startTime);
		this.getTransferuri.setTimestamp(6, stopTime);
		this.getTransferuri.setInt(7, tipTransfer);
		this.getTransferuri.setInt(8, tipTransfer);
		ResultSet rs = this.getTransferuri.executeQuery();
		while(rs.next()){
			StockTransfer st = this.getTransferFromResultSet(rs);
			result.add(st);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns null when no transfer has this id.
	 */
	public StockTransfer getTransferById(int idTransfer) throws SQLException{
		StockTransfer result = null;
		this.getTransferById.setInt(1, idTransfer);
		ResultSet rs = this.getTransferById.executeQuery();
		if(rs.next()==true){
			result = this.getTransferFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	
	/**
	 * Consumption rows that drew from one ledger entry, newest first.
	 */
	public Vector getStockConsumByFisaIntrare(int idFisaIntrare) throws SQLException{
		this.getStockConsumByIdFisaIntrare.setInt(1, idFisaIntrare);
		Vector result= new Vector();
		ResultSet rs = this.getStockConsumByIdFisaIntrare.executeQuery();
		while(rs.next()){
			StockConsum sc = new StockConsum();
			sc.setIdFisaSursa(rs.getInt("id_fisa_sursa"));
			sc.setQuantity(rs.getDouble("quantity"));
			sc.setIdConsum(rs.getInt("id"));
			sc.setDataConsum(rs.getTimestamp("time_consum"));
			result.add(sc);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Narrows price and quantity to float; the entry's incoming quantity is stored as its stock.
	 */
	private FisaIntrareSimple getFisaIntrareSimpleFromRS(ResultSet rs) throws SQLException{
		FisaIntrareSimple toAdd = new FisaIntrareSimple();
		toAdd.setPretAcz((float) rs.getDouble("buy_price"));
		toAdd.setStoc((float) rs.getDouble("intrata"));
		toAdd.setData(rs.getTimestamp("time_document"));
		toAdd.setId(rs.getInt("id"));
		return toAdd;
	}
	
	/**
	 * Incoming entries of one stock in one warehouse up to and including the date, newest first.
	 */
	public Vector getFiseIntrareSortateInversPanaLaData(int idStock, int idMagazie, Timestamp data) throws SQLException{
		Vector result = new Vector();
		this.getFiseIntrareSortateInversPanaLaData.setInt(1, idStock);
		this.getFiseIntrareSortateInversPanaLaData.setInt(2, idMagazie);
		this.getFiseIntrareSortateInversPanaLaData.setTimestamp(3, data);
		ResultSet rs = this.getFiseIntrareSortateInversPanaLaData.executeQuery();
		while(rs.next()){
			FisaIntrareSimple toAdd = this.getFisaIntrareSimpleFromRS(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Type 2 incoming entries of one stock in one warehouse from the date on, newest first.
	 */
	public Vector getFiseIntrareSortateInversDupaData(int idStock, int idMagazie, Timestamp data) throws SQLException{
		Vector result =  new Vector();
		this.getFiseIntrareSortateInversDupaData.setInt(1, idStock);
		this.getFiseIntrareSortateInversDupaData.setInt(2, idMagazie);
		this.getFiseIntrareSortateInversDupaData.setTimestamp(3, data);
		ResultSet rs = this.getFiseIntrareSortateInversDupaData.executeQuery();
		while(rs.next()){
			FisaIntrareSimple toAdd = this.getFisaIntrareSimpleFromRS(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}
	
	/**
	 * minim is a strict lower bound on availability; -1 for idMagazie or idLot widens the search.
	 * Rows come oldest add_time first, then by entry id.
	 */
	public Vector<FisaIntrareActiva> getFiseIntrareActive(Timestamp date, int idStock, int idMagazie, double minim, int idLot) throws SQLException {
		Vector result = new Vector();
		this.getFiseIntrareActive.setInt(1, idStock);
		this.getFiseIntrareActive.setInt(2, idMagazie);
		this.getFiseIntrareActive.setInt(3, idMagazie);
		this.getFiseIntrareActive.setTimestamp(4, date);
		this.getFiseIntrareActive.setDouble(5, minim);
		this.getFiseIntrareActive.setInt(6, idLot);
		this.getFiseIntrareActive.setInt(7, idLot);
		ResultSet rs = this.getFiseIntrareActive.executeQuery();
		while (rs.next()) {
			FisaIntrareActiva fa = this.getFisaIntrareActivaFromRs(rs);
			result.add(fa);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Maps a fise_active row; its id column is id_fisa and its time is add_time.
	 */
	private FisaIntrareActiva getFisaIntrareActivaFromRs(ResultSet rs) throws SQLException {
		FisaIntrareActiva fa = new FisaIntrareActiva();
		fa.setBuyPrice(rs.getDouble("buy_price"));
		fa.setIdMagazie(rs.getInt("id_magazie"));
		fa.setDisponibil(rs.getDouble("disponibil"));
		fa.setIdStock(rs.getInt("id_stock"));
		fa.setIdFisa(rs.getInt("id_fisa"));
		fa.setCodBare(rs.getString("cod_bare"));
		fa.setDenumireLaFurnizor(rs.getString("denumire_la_furnizor"));
		fa.setTimestamp(rs.getTimestamp("add_time"));
		return fa;
	}
	
	/**
	 * Groups consumed quantities by stock and purchase price over [start, stop), with unit labels
	 * in one language; typeDocument and idMagazie filter when not -1. The SQL text is logged at
	 * verbose debug level before it runs.
	 */
	public Vector getConsum(Date startDate, Date stopDate, int idLang, int typeDocument, int idMagazie, Connection connection) throws SQLException {
		String s = "select sum(stock_consum.quantity) as cantitate, fisa_magazie.id_stock as id_stock, fisa_magazie.buy_price as buy_price, stocks.label as denumire, messages.label as unitate_masura from stock_consum inner join fisa_magazie on stock_consum.id_fisa_sursa = fisa_magazie.id "
				+ " inner join stocks on fisa_magazie.id_stock = stocks.id "
				+ " inner join units on stocks.id_unit = units.id "
				+ " inner join keys on units.id_key = keys.id "
				+ " inner join messages on keys.id = messages.id_key "
				+ " where messages.id_lang = " + idLang;
		s = s + " and time_consum >= '" + new Timestamp(startDate.getTime()) + "'";
		s = s + " and time_consum < '" + new Timestamp(stopDate.getTime()) + "'";
		if (typeDocument != -1) {
			s = s + " and type_document = " + typeDocument;
		}
		if (idMagazie != -1) {
			s = s + " and fisa_magazie.id_magazie = " + idMagazie;
		}
		s = s + " group by fisa_magazie.buy_price, fisa_magazie.id_stock, stocks.label, messages.label " 
		+ " order by stocks.label";
		Logger.logDebugVerbose(this, "executing query : " + s);
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Vector result = new Vector();
		while (rs.next()) {
			ConsumEntry pe = new ConsumEntry();
			pe.setCantitate((float) rs.getDouble("cantitate"));
			pe.setDenumire(rs.getString("denumire"));
			pe.setIdStock(rs.getInt("id_stock"));
			pe.setPretAchizitie((float) rs.getDouble("buy_price"));
			pe.setUnitateMasura(rs.getString("unitate_masura"));
			pe.compute();
			result.add(pe);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Both ends of the range are inclusive, and -1 lists every warehouse.
	 */
	public Vector<Corectie> getCorectiiForMagazie(int idMagazie, Timestamp start, Timestamp stop) throws SQLException{
		Vector result = new Vector<>();
		this.getCorectiiForMagazie.setInt(1, idMagazie);
		this.getCorectiiForMagazie.setInt(2, idMagazie);
		this.getCorectiiForMagazie.setTimestamp(3, start);
		this.getCorectiiForMagazie.setTimestamp(4, stop);
		ResultSet rs = this.getCorectiiForMagazie.executeQuery();
		while(rs.next()){
			Corectie c = new Corectie();
			c.setDateadd(rs.getTimestamp("dateadd"));
			c.setId(rs.getInt("id"));
			c.setIdMagazie(rs.getInt("id_magazie"));
			result.add(c);
		}
		rs.close();
		return result;		
	}
	
	public void updateUniqueCodeForStock(int idStock, String cod) throws SQLException {
		this.updateUniqueCodeForStock.setString(1, cod);
		this.updateUniqueCodeForStock.setInt(2, idStock);
		this.updateUniqueCodeForStock.execute();
	}
	
	/**
	 * Returns 0 when there are no vouchers, so the next number a caller derives from it starts at
	 * 1.
	 */
	public int getLastNrBonConsum() throws SQLException{
		 ResultSet rs = this.getLastNrBonConsum.executeQuery();
		 int result = 0;
		 if(rs.next()){
			 result = rs.getInt(1);
		 }
		 rs.close();
		 return result;
	}
	
	/**
	 * Deletes a stock's ledger rows at an exact timestamp across all warehouses.
	 */
	public void deleteFisaMagazieForStockAndDate(int idStock, Timestamp date) throws SQLException{
		this.deleteFisaMagazieForStockAndDate.setInt(1, idStock);
		this.deleteFisaMagazieForStockAndDate.setTimestamp(2, date);
		this.deleteFisaMagazieForStockAndDate.execute();
	}
	
	/**
	 * cod is a product code; the stock is found through produse_finite and products.
	 */
	public void updateStockWithWarningAndCriticalLevel(int cod, double warningLevel, double criticalLevel) throws SQLException{
		this.updateStockWithWarningAndCriticalLevel.setDouble(1, warningLevel);
		this.updateStockWithWarningAndCriticalLevel.setDouble(2, criticalLevel);
		this.updateStockWithWarningAndCriticalLevel.setInt(3, cod);
		this.updateStockWithWarningAndCriticalLevel.executeUpdate();
	}
	
	/**
	 * Sums the stock's rows with comanda_type at or above the given type's id, across warehouses;
	 * an aggregate returns one row even when nothing matches, and its NULL sum reads as 0.
	 */
	public double getDisponibilMagazieForStock(int idStock, StockLogic.COMANDA_TYPE comandaType) throws SQLException{
		Double result = null;
		this.getDisponibilMagazieForStock.setInt(1, idStock);
		this.getDisponibilMagazieForStock.setInt(2, comandaType.getIdTip());
		ResultSet rs = this.getDisponibilMagazieForStock.executeQuery();
		if(rs.next()){
			result = rs.getDouble("disponibil");
		}
		return result;
	}
	
	/**
	 * Invoice lines by product and client over an inclusive range, newest first; each filter is
	 * off at -1.
	 */
	public Vector<IesireProdusFacturiEmise> getIesiriProduseFacturiEmise(
			int idProdus, 
			int idClient, 
			Timestamp start, 
			Timestamp stop, 
			int comandaType) throws SQLException{
		
		Vector<IesireProdusFacturiEmise> result = new Vector<IesireProdusFacturiEmise>();
		this.getIesiriProduseFacturiEmise.setInt(1, idProdus);
		this.getIesiriProduseFacturiEmise.setInt(2, idProdus);
		this.getIesiriProduseFacturiEmise.setInt(3, idClient);
		this.getIesiriProduseFacturiEmise.setInt(4, idClient);
		this.getIesiriProduseFacturiEmise.setTimestamp(5, start);
		this.getIesiriProduseFacturiEmise.setTimestamp(6, stop);
		this.getIesiriProduseFacturiEmise.setInt(7, comandaType);
		this.getIesiriProduseFacturiEmise.setInt(8, comandaType);
		ResultSet rs = this.getIesiriProduseFacturiEmise.executeQuery();
		
		while(rs.next()){

			IesireProdusFacturiEmise iesireFisa= getIesireProdusFacturiEmiseFromRs(rs);				
			result.add(iesireFisa);
		}
		
		return result; 
	}

	/**
	 * Value is quantity times unit price. Example: 3 units at 12.5 give 37.5.
	 */
	public IesireProdusFacturiEmise getIesireProdusFacturiEmiseFromRs(ResultSet rs) throws SQLException{
		IesireProdusFacturiEmise iesire = new IesireProdusFacturiEmise();
		double quantity =  rs.getDouble("quantity");
		iesire.setCantitate(quantity);
		double ppu = rs.getDouble("sell_price");
		iesire.setPpu(ppu);
		iesire.setSerieFactura(rs.getString("serie_factura"));
		iesire.setNumarFactura(rs.getInt("numar"));
		iesire.setProdus(rs.getString("produs"));
		iesire.setIdClient(rs.getInt("idclient"));
		iesire.setIdFactura(rs.getInt("idfactura"));
		iesire.setNumePersFizica(rs.getString("numepf"));
		iesire.setNumePersJuridica(rs.getString("numepj"));
		iesire.setData(rs.getTimestamp("dateadd"));
		iesire.setValoare(quantity * ppu);
		int idCtype = rs.getInt("comanda_type");
		iesire.setComandaType(StockLogic.getInstance().getComandaTypeById(idCtype));
		return iesire;
	}
	
	/**
	 * Quantities invoiced per product for one order, counting only documents with comanda_type 2
	 * and orders with status 5.
	 */
	public Hashtable<Integer, Double> getCantitateIesiriProduseFacturiEmise(Order o) throws SQLException{
		Hashtable<Integer, Double> result = new Hashtable<Integer, Double>();
		String query = "" +
		"select facturi_emise_items.id_product, sum(facturi_emise_items.quantity) as total from documente "+
		"inner join facturi_emise on facturi_emise.id = documente.id_factura_emisa "+
		"inner join facturi_emise_items on facturi_emise_items.id_factura = facturi_emise.id "+
		"inner join facturi_emise_orders on facturi_emise_orders.id_factura = facturi_emise.id "+
		"inner join orders on orders.id = facturi_emise_orders.id_order "+
		"where orders.id = "+o.getId()+
		" and documente.comanda_type = 2"+
		" and orders.status = 5"+
		" group by facturi_emise_items.id_product";
		ResultSet rs = SqlUtils.executeQuery(query, connection);
		while(rs.next())
		{
			int id_product = rs.getInt("id_product");
			double total = rs.getDouble("total");
			result.put(id_product, total);
		}
		return result;
	}
	
	/**
	 * Three separate sums for one stock across warehouses; each stays 0 when no rows match.
	 */
	public InformatieMagazieProdus getInfoMagazieForProdus(int idStock) throws SQLException{
		this.selectInMagazie.setInt(1, idStock);
		this.selectComenziFerme.setInt(1, idStock);
		this.selectComandat.setInt(1, idStock);
		InformatieMagazieProdus info = new InformatieMagazieProdus();
		info.setIdStock(idStock);
		ResultSet rs1 = this.selectInMagazie.executeQuery();
		double magazie = 0;
		if(rs1.next()){
			magazie = rs1.getDouble("magazie");
		}
		rs1.close();
		ResultSet rs2 = this.selectComenziFerme.executeQuery();
		double comenziferme = 0;
		if(rs2.next()){
			comenziferme = rs2.getDouble("comenziferme");
		}
		rs2.close();
		
		ResultSet rs3 = this.selectComandat.executeQuery();
		double comandat = 0;
		if(rs3.next()){
			comandat = rs3.getDouble("comandat");
		}
		rs3.close();
		info.setInMagazie(magazie);
		info.setComenziFerme(comenziferme);
		info.setComandat(comandat);
		return info;
	}
	
	/**
	 * The value Valuta.mostenitaDinCategorie is stored as NULL; getIdValutaForStock maps NULL back
	 * to it.
	 */
	public void setValutaForStock(int idStock, int idValuta) throws SQLException {
		if (idValuta == Valuta.mostenitaDinCategorie) {
			this.setValutaForStock.setNull(1, Types.INTEGER);
		} else {
			this.setValutaForStock.setInt(1, idValuta);
		}
		this.setValutaForStock.setInt(2, idStock);
		this.setValutaForStock.execute();
	}
	
	/**
	 * Returns -1 for an unknown stock; a NULL or 0 currency id returns
	 * Valuta.mostenitaDinCategorie.
	 */
	public Integer getIdValutaForStock(int idStock) throws SQLException{
		Integer result = -1;
		ResultSet rs = SqlUtils.executeQuery("select id_valuta from stocks where id = " + idStock, connection);
		if(rs.next()){
			Integer id_valuta = rs.getInt("id_valuta");
			if(id_valuta.intValue() != 0){
				result = id_valuta;
			}
			else{
				result = Valuta.mostenitaDinCategorie;
			}
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns the client of the issued invoice when there is one, else the supplier id, which
	 * reads 0 when neither is linked; -1 when no document shares the row's timestamp.
	 */
	public Integer getIdClientiFromFisaMagazie(int idFisaMagazie) throws SQLException{
		Integer result = -1;
		this.getIdClientiFromFisaMagazie.setInt(1, idFisaMagazie);
		ResultSet rs = this.getIdClientiFromFisaMagazie.executeQuery();
		if(rs.next()){
			Integer idClient = rs.getInt("id_client");
			if(idClient.intValue() != 0){
				result = idClient;
			}
			else{
				result = rs.getInt("id_furnizor");
			}
		}
		return result;
	}

	/**
	 * Upper-cased stock names, one per stock id that appears in any transfer, in name order.
	 */
	public Vector<String> getDistinctStocksInTransfer() throws SQLException{
		Vector<String> result = new Vector<String>();
		ResultSet rs = this.getDistinctStocksInTransfer.executeQuery();
		while(rs.next()){
			String produs = rs.getString("produs");
			result.add(produs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Binds the product inside % wildcards for the LIKE and unchanged for the 'All' check, so
	 * passing All lists every product in the period.
	 */
	public Vector<StockTransferWebBean> getAllStockTransferInPeriod(String product, Timestamp start, Timestamp finish) throws SQLException {
		Vector<StockTransferWebBean> result = new Vector<StockTransferWebBean>();
		this.getAllStockTransferInPeriod.setTimestamp(1, start);
		this.getAllStockTransferInPeriod.setTimestamp(2, finish);
		this.getAllStockTransferInPeriod.setString(3, "%"+product+"%");
		this.getAllStockTransferInPeriod.setString(4, product);
		ResultSet rs = this.getAllStockTransferInPeriod.executeQuery();
		
		while(rs.next()){
			StockTransferWebBean bean = new StockTransferWebBean();
			bean.setIdStock(rs.getInt("id_stock"));
			bean.setProduct(rs.getString("label"));
			bean.setDate(rs.getTimestamp("time_transfer"));
			bean.setImgLocation(rs.getString("img_src"));
			bean.setSursa(rs.getString("sursa"));
			bean.setDestinatie(rs.getString("destinatie"));
			bean.setUser(rs.getString("user"));
			bean.setCantitate(rs.getDouble("cantitate"));
			result.add(bean);
		}
		rs.close();
		return result;
	}
}
