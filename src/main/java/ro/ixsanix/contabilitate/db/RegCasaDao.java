/*
 * Reads and writes a cash register (regcasa) and the payment records (fisa_plati,
 * facturi_emise_plati) that link its entries to supplier invoices, client invoices and client
 * invoice items. The constructor prepares every SQL statement once on the given connection. Each
 * public method then binds all parameters of one statement, runs it and maps rows into entries,
 * vectors or hashtables keyed by client (and by VAT rate). Many queries use the pattern "(column =
 * ? or ? = -1)" with the same value bound twice, so passing -1 turns that filter off. Date ranges
 * are half-open, start inclusive and stop exclusive, except in getTranzactii.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.contabilitate.IncasariClientiEntry;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.facturi.FacturatKey;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.DaoInterface;

public class RegCasaDao implements DaoInterface {
	/**
	 * One statement per query, created in buildPreparedStatements and reused on every call; each
	 * method rebinds every placeholder before executing, so no parameter value carries over from a
	 * previous call.
	 */
	private PreparedStatement addEntry;
	private PreparedStatement getEntries;
	private PreparedStatement deleteEntry;
	private PreparedStatement deleteAllEntries;
	private PreparedStatement getAllTipRegistru;
	private PreparedStatement getSoldLaData;
	private PreparedStatement addFisaPlata;
	private PreparedStatement addDetaliereIncasari;
	private PreparedStatement getTotalIncasariInPerioada;
	private PreparedStatement getTotalIncasariAferentePerioada;
	private PreparedStatement getIncasariInPerioada;
	private PreparedStatement getPlatiInPerioada;
	private PreparedStatement getTotalIncasariInPerioadaForCategorie;
	private PreparedStatement getTotalIncasariAferentePerioadaForCategorie;
	private PreparedStatement getTipRegistruForTipPlataAndLocatie;
	private PreparedStatement getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData;
	private PreparedStatement areFurnizorulActeCasaInPerioada;
	private PreparedStatement areClientulActeCasaInPerioada;
	
	/**
	 * Supplied by the caller and used for every statement; this class never closes it.
	 */
	private Connection conn;
	
	public Connection getConn() {
		return conn;
	}

	/**
	 * Statements are prepared here, so an unusable connection fails at construction with
	 * SQLException rather than on the first query.
	 */
	public RegCasaDao ( Connection conn ) throws SQLException {
		this.conn = conn;
		buildPreparedStatements ();
	}
	
	@Override
	public void buildPreparedStatements () throws SQLException {
		// Matches only registers for one payment type; binding -1 into both location placeholders
		// returns registers of every location.
		getTipRegistruForTipPlataAndLocatie = conn.prepareStatement ( "select tip_regcasa.id as id_registru, messages.label as label_registru, cont"+
				" from tip_regcasa inner join keys on tip_regcasa.id_key = keys.id"+
				" inner join messages on messages.id_key = keys.id"+
				" where messages.id_lang = ? and id_tip_plata = ?"+
				" and (id_locatie = ? or ? = -1)");
		// Totals item-level payments by client and VAT rate, selecting invoices by their own issue
		// date (dateadd) rather than by when the payment was recorded, so it counts payments
		// whatever their register date. The rate is VAT value over quantity over net unit price,
		// e.g. 19 / 10 / 10 = 0.19.
		getTotalIncasariAferentePerioadaForCategorie = conn.prepareStatement ("select sum(facturi_emise_plati.platit) as total_plati, id_client, "+ 
				" (valoare_tva / quantity / SELL_PRICE_FARA_TVA) as cota_tva "+
				" from facturi_emise_plati"+
				" inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id"+
				" inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id"+
				" inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id"+
				" inner join products on facturi_emise_items.id_product = products.id"+
				" where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? and facturi_emise.status = 1" +
				" and (products.id_subcategory = ? or ? = -1)" +
				" group by id_client, valoare_tva / quantity / SELL_PRICE_FARA_TVA");
		
		// Same as the previous query plus a join to regcasa, so only payments whose register entry
		// is dated before the third parameter are counted.
		getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData = conn.prepareStatement ("select sum(facturi_emise_plati.platit) as total_plati, id_client, "+ 
				" (valoare_tva / quantity / SELL_PRICE_FARA_TVA) as cota_tva "+
				" from facturi_emise_plati"+
				" inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id"+
				" inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id"+
				" inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id" +
				" inner join products on facturi_emise_items.id_product = products.id" +
				" inner join regcasa on fisa_plati.id_regcasa = regcasa.id" +
				" where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? and facturi_emise.status = 1 and regcasa.data < ?" +
				" and (products.id_subcategory = ? or ? = -1)" +
				" group by id_client, valoare_tva / quantity / SELL_PRICE_FARA_TVA");
		
		// Here the period filters the register entry date instead of the invoice date, giving
		// money actually received in the period for each client and VAT rate.
		getTotalIncasariInPerioadaForCategorie = conn.prepareStatement ("select sum(facturi_emise_plati.platit) as total_plati, id_client, "+
				" (valoare_tva / quantity / SELL_PRICE_FARA_TVA) as cota_tva "+
				" from facturi_emise_plati"+
				" inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id"+
				" inner join regcasa on fisa_plati.id_regcasa = regcasa.id" +
				" inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id"+
				" inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id"+
				" inner join products on facturi_emise_items.id_product = products.id" +
				" where regcasa.data >= ? and regcasa.data < ? and facturi_emise.status = 1" +
				" and (products.id_subcategory = ? or ? = -1)" +
				" group by id_client, valoare_tva / quantity / SELL_PRICE_FARA_TVA");
		
		// Sums whole payments (fisa_plati.suma, not item splits) for invoices issued in the period
		// and paid before a separate cutoff; placeholders run start, stop, client, client, cutoff.
		getTotalIncasariAferentePerioada = conn.prepareStatement ("select sum(fisa_plati.suma) as total_plati, id_client from regcasa"+
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa"+
				" inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id" +
				" where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ?" +
				" and (facturi_emise.id_client = ? or ? = -1)" +
				" and facturi_emise.status = 1 and regcasa.data < ? " +
				" group by id_client");
		
		getTotalIncasariInPerioada = conn.prepareStatement ("select sum(fisa_plati.suma) as total_plati, id_client  from regcasa"+
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa"+
				" inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id" +
				" where regcasa.data >= ? and regcasa.data < ?" +
				" and (facturi_emise.id_client = ? or ? = -1)" +
				" and facturi_emise.status = 1" +
				" group by id_client");
		// Returns one row per payment record, without grouping; the fiscal filter comes first so
		// its two placeholders precede the dates.
		getIncasariInPerioada = conn.prepareStatement ("select fisa_plati.suma as total_plati, facturi_emise.id_client as id_client, regcasa.data as data, facturi_emise.numar as numar " +
				" from regcasa"+
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa"+
				" inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id" +
				" where ( fiscal = ? or ? = -1) and regcasa.data >= ? and regcasa.data < ?" +
				" and (facturi_emise.id_client = ? or ? = -1)" +
				" and facturi_emise.status = 1");
		// Mirror of the client query for supplier invoices (facturi joined through
		// fisa_plati.id_factura).
		getPlatiInPerioada = conn.prepareStatement ("select fisa_plati.suma as total_plati, facturi.id_furnizor as id_furnizor, regcasa.data as data, facturi.serie_factura as serie " +
				" from regcasa"+
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa"+
				" inner join facturi on fisa_plati.id_factura = facturi.id" +
				" where ( fiscal = ? or ? = -1) and regcasa.data >= ? and regcasa.data < ?" +
				" and (facturi.id_furnizor = ? or ? = -1)" +
				" and facturi.status = 1");
		addEntry = conn.prepareStatement ( "insert into regcasa (id_cont, data, act_casa, anexa, explicatii, incasare, plata, fiscal, id_tva) "+
							"values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// Register labels are always read for language id 1; a missing VAT id comes back as -1
		// through coalesce. Unlike the other queries, both date bounds are inclusive.
		getEntries = conn.prepareStatement ( "select regcasa.id,id_cont,data,act_casa,anexa,explicatii,incasare,plata,fiscal,coalesce(id_tva, -1) as id_tva_bun, messages.label as nume_cont"+
				" from regcasa"+
				" inner join tip_regcasa on regcasa.id_cont = tip_regcasa.id"+
				" inner join keys on tip_regcasa.id_key= keys.id"+
				" inner join messages on (keys.id = messages.id_key and id_lang = 1 )"+
				" where (id_cont = ? or ? = -1) and data >= ? and data <= ? and ( fiscal = ? or ? = -1) order by data");
		deleteEntry = conn.prepareStatement ("delete from regcasa where id = ?");
		deleteAllEntries = conn.prepareStatement ("delete from regcasa where id_cont = ?");
		getAllTipRegistru = conn.prepareStatement ("select tip_regcasa.id as id_registru, messages.label as label_registru, cont"+
												" from tip_regcasa"+
												" inner join keys on tip_regcasa.id_key = keys.id"+
												" inner join messages on messages.id_key = keys.id"+
												" where messages.id_lang = ?");
		// The balance is everything received minus everything paid strictly before the given date,
		// i.e. the opening balance of that day.
		getSoldLaData = conn.prepareStatement ( "select sum(incasare - plata) from regcasa where data < ? and (id_cont = ? or ? = -1) and ( fiscal = ? or ? = -1)");
		addFisaPlata = conn.prepareStatement ( "insert into fisa_plati (id_regcasa, id_factura, id_factura_emisa, suma) "+
				" values ( ?, ?, ?, ?)");
		
		addDetaliereIncasari = conn.prepareStatement ( "insert into facturi_emise_plati (id_facturi_emise_items, id_fisa_plati, platit ) " +
				"values ( ?, ? , ? ) ");
		// These two counts check only for linked register entries in the range; unlike the listing
		// queries they apply no invoice status filter.
		areFurnizorulActeCasaInPerioada = conn.prepareStatement ( "select count(regcasa.id) from regcasa" +
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa" +
				" inner join facturi on fisa_plati.id_factura = facturi.id" +
				" where facturi.id_furnizor = ? and regcasa.data >= ? and regcasa.data < ?" );
		
		areClientulActeCasaInPerioada = conn.prepareStatement ( "select count(regcasa.id) from regcasa" +
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa" +
				" inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id" +
				" where facturi_emise.id_client = ? and regcasa.data >= ? and regcasa.data < ?" );
		
	}
	
	/**
	 * Maps the report selector to the fiscal flag before querying: what = 2 binds 1, what = 3
	 * binds 0, and any other value binds -1 so both kinds are returned. For example what = 3 with
	 * idClient = -1 lists every non-fiscal payment from all clients in [start, stop).
	 */
	public Vector getIncasariInPerioada (Timestamp start, Timestamp stop, int idClient, int what) throws SQLException {
		Vector result = new Vector ();
		// 2 selects only fiscal entries, 3 only non-fiscal ones, anything else all
		int f1 = -1;
		switch ( what ) {
		case 2:
			f1 = 1;
			break;
		case 3:
			f1 = 0;
			break;
		}
		getIncasariInPerioada.setInt( 1, f1);
		getIncasariInPerioada.setInt ( 2, f1 );
		getIncasariInPerioada.setTimestamp(3, start);
		getIncasariInPerioada.setTimestamp(4, stop);
		getIncasariInPerioada.setInt(5, idClient);
		getIncasariInPerioada.setInt(6, idClient);
		ResultSet rs = getIncasariInPerioada.executeQuery();
		Timestamp ts;
		String d;
		IncasariClientiEntry ice;
		while ( rs.next() ) {
			ts = rs.getTimestamp("data");
			// The date is turned into a Romanian-formatted string here, so callers receive text,
			// not a Timestamp.
			d = Formatters.DATE_FORMAT_RO.format ( ts );
			ice = new IncasariClientiEntry ( rs.getInt("id_client"), rs.getString("numar") , d, rs.getDouble("total_plati") );
			result.add ( ice );
		}
		rs.close();
		return result;
	}
	
	/**
	 * Same fiscal mapping as getIncasariInPerioada, applied to payments of supplier invoices; pass
	 * -1 as idFurnizor for all suppliers.
	 */
	public Vector getPlatiInPerioada (Timestamp start, Timestamp stop, int idFurnizor, int what) throws SQLException {
		Vector result = new Vector ();
		// 2 selects only fiscal entries, 3 only non-fiscal ones, anything else all
		int f1 = -1;
		switch ( what ) {
		case 2:
			f1 = 1;
			break;
		case 3:
			f1 = 0;
			break;
		}
		getPlatiInPerioada.setInt( 1, f1);
		getPlatiInPerioada.setInt ( 2, f1 );
		getPlatiInPerioada.setTimestamp(3, start);
		getPlatiInPerioada.setTimestamp(4, stop);
		getPlatiInPerioada.setInt(5, idFurnizor);
		getPlatiInPerioada.setInt(6, idFurnizor);
		ResultSet rs = getPlatiInPerioada.executeQuery();
		Timestamp ts;
		String d;
		IncasariClientiEntry ice;
		while ( rs.next() ) {
			ts = rs.getTimestamp("data");
			d = Formatters.DATE_FORMAT_RO.format ( ts );
			// The client entry type is reused for suppliers: the first field holds the supplier id
			// and the second the invoice series instead of a number.
			ice = new IncasariClientiEntry ( rs.getInt("id_furnizor"), rs.getString("serie") , d, rs.getDouble("total_plati") );
			result.add ( ice );
		}
		rs.close();
		return result;
	}
	
	/**
	 * Keyed only by client id; since the SQL groups by client, each key occurs once. Pass -1 for
	 * all clients.
	 */
	public Hashtable<Integer,FacturatEntry> getTotalIncasariInPerioada (Timestamp start, Timestamp stop, int idClient) throws SQLException {
		Hashtable<Integer,FacturatEntry> result = new Hashtable<Integer,FacturatEntry>();
		getTotalIncasariInPerioada.setTimestamp(1, start );
		getTotalIncasariInPerioada.setTimestamp(2, stop );
		getTotalIncasariInPerioada.setInt(3, idClient );
		getTotalIncasariInPerioada.setInt(4, idClient );
		ResultSet rs = getTotalIncasariInPerioada.executeQuery();
		FacturatEntry fe;
		while ( rs.next() ) {
			fe = new FacturatEntry();
			int idClient1 = rs.getInt("id_client");
			fe.setIdClient( idClient1 );
			// Column 1 is the summed payments; it is stored in the totalFacturat field even though
			// it is a received amount.
			fe.setTotalFacturat( rs.getDouble(1) );
			result.put( idClient1, fe);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Pass -1 as idCategory to cover every product subcategory. Each row becomes a FacturatKey of
	 * client and VAT rate rounded to two decimals.
	 */
	public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariInPerioadaForCategorie ( Timestamp start, Timestamp stop, int idCategory ) throws SQLException {
		Hashtable<FacturatKey, FacturatEntry> result = new Hashtable<FacturatKey, FacturatEntry>();
		getTotalIncasariInPerioadaForCategorie.setTimestamp(1, start );
		getTotalIncasariInPerioadaForCategorie.setTimestamp(2, stop);
		getTotalIncasariInPerioadaForCategorie.setInt(3, idCategory );
		getTotalIncasariInPerioadaForCategorie.setInt(4, idCategory );
		ResultSet rs = getTotalIncasariInPerioadaForCategorie.executeQuery();
		FacturatEntry fe;
		FacturatKey key;
		while ( rs.next() ) {
			double totalFacturat = rs.getDouble(1);
			// Rows whose sum reads as NaN are dropped; only this method applies the check, the
			// other category queries store every row.
			if ( Double.isNaN(totalFacturat)) {
				continue;
			}
			fe = new FacturatEntry();
			int idClient = rs.getInt("id_client");
			fe.setIdClient( idClient );
			fe.setTotalFacturat( totalFacturat );
			key = new FacturatKey ();
			// The SQL groups on the unrounded rate, so if two rates of one client round to the
			// same value, the later row replaces the earlier one in the table.
			key.setCotaTva ( FloatUtils.roundDouble ( rs.getDouble("cota_tva"), 2 ));
			key.setIdClient (idClient);
			result.put( key, fe);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Uses invoice issue dates for the period; rows are mapped exactly as in
	 * getTotalIncasariInPerioadaForCategorie but without the NaN check.
	 */
	public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAferentePerioadaForCategorie ( Timestamp start, Timestamp stop, int idCategory ) throws SQLException {
		Hashtable<FacturatKey, FacturatEntry> result = new Hashtable<FacturatKey, FacturatEntry>();
		getTotalIncasariAferentePerioadaForCategorie.setTimestamp(1, start );
		getTotalIncasariAferentePerioadaForCategorie.setTimestamp(2, stop);
		getTotalIncasariAferentePerioadaForCategorie.setInt(3, idCategory );
		getTotalIncasariAferentePerioadaForCategorie.setInt(4, idCategory );
		ResultSet rs = getTotalIncasariAferentePerioadaForCategorie.executeQuery();
		FacturatEntry fe;
		FacturatKey key;
		while ( rs.next() ) {
			fe = new FacturatEntry();
			int idClient = rs.getInt("id_client");
			fe.setIdClient( idClient );
			fe.setTotalFacturat( rs.getDouble(1) );
			key = new FacturatKey ();
			key.setCotaTva ( FloatUtils.roundDouble ( rs.getDouble("cota_tva"), 2 ));
			key.setIdClient (idClient);
			result.put( key, fe);
		}
		rs.close();
		return result;
	}

	/**
	 * Adds a payment cutoff: invoices issued in [start, stop) and only payments whose register
	 * date is before stopIncasari, e.g. invoices of one month paid by a later reporting date.
	 */
	public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData ( 
			Timestamp start, 
			Timestamp stop, 
			Timestamp stopIncasari,
			int idCategory) throws SQLException {
		Hashtable<FacturatKey, FacturatEntry> result = new Hashtable<FacturatKey, FacturatEntry>();
		// Bind order follows the SQL placeholders: the two invoice dates, then the cutoff, then
		// the category twice.
		getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData.setTimestamp(1, start );
		getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData.setTimestamp(2, stop);
		getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData.setTimestamp(3, stopIncasari);
		getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData.setInt(4, idCategory );
		getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData.setInt(5, idCategory );
		ResultSet rs = getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData.executeQuery();
		FacturatEntry fe;
		FacturatKey key;
		while ( rs.next() ) {
			fe = new FacturatEntry();
			int idClient = rs.getInt("id_client");
			fe.setIdClient( idClient );
			fe.setTotalFacturat( rs.getDouble(1) );
			key = new FacturatKey ();
			key.setCotaTva ( FloatUtils.roundDouble ( rs.getDouble("cota_tva"), 2 ));
			key.setIdClient (idClient);
			result.put( key, fe);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns the same key type as the category methods so results can be handled alike, but the
	 * rate is fixed at 0 and each client appears once.
	 */
	public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAferentePerioada ( Timestamp start, Timestamp stop, Timestamp stopPlati, int idClient ) throws SQLException {
		Hashtable<FacturatKey,FacturatEntry> result = new Hashtable<FacturatKey,FacturatEntry>();
		getTotalIncasariAferentePerioada.setTimestamp(1, start );
		getTotalIncasariAferentePerioada.setTimestamp(2, stop );
		getTotalIncasariAferentePerioada.setInt(3, idClient );
		getTotalIncasariAferentePerioada.setInt(4, idClient );
		// stopPlati is bound last because its placeholder comes after the client filter in the
		// SQL.
		getTotalIncasariAferentePerioada.setTimestamp(5, stopPlati);
		ResultSet rs = getTotalIncasariAferentePerioada.executeQuery();
		FacturatEntry fe;
		FacturatKey key;
		while ( rs.next() ) {
			fe = new FacturatEntry();
			int idClient1 = rs.getInt("id_client");
			fe.setIdClient( idClient1 );
			fe.setTotalFacturat( rs.getDouble(1) );
			key = new FacturatKey();
			key.setCotaTva ( 0 );
			key.setIdClient( idClient1 );
			result.put( key, fe);
		}
		return result;
	}

	/**
	 * True when at least one register entry in [start, stop) is linked to an invoice of this
	 * supplier; the supplier id is always applied, -1 is not a wildcard here.
	 */
	public boolean areFurnizorulPlatiInPerioada ( Timestamp start, Timestamp stop, int idFurnizor ) throws SQLException {
		int count = 0;
		areFurnizorulActeCasaInPerioada.setInt(1, idFurnizor);
		areFurnizorulActeCasaInPerioada.setTimestamp(2, start);
		areFurnizorulActeCasaInPerioada.setTimestamp(3, stop);
		ResultSet rs = areFurnizorulActeCasaInPerioada.executeQuery();
		// A count query returns a single row, so the if only guards the read; count stays 0
		// otherwise.
		if ( rs.next() ) {
			count = rs.getInt(1);
		}
		rs.close();
		return count > 0;
	}
	
	/**
	 * Client counterpart of areFurnizorulPlatiInPerioada, following client invoices instead of
	 * supplier invoices.
	 */
	public boolean areClientulPlatiInPerioada ( Timestamp start, Timestamp stop, int idCLient ) throws SQLException {
		int count = 0;
		areClientulActeCasaInPerioada.setInt ( 1, idCLient);
		areClientulActeCasaInPerioada.setTimestamp(2, start);
		areClientulActeCasaInPerioada.setTimestamp(3, stop);
		ResultSet rs = areClientulActeCasaInPerioada.executeQuery();
		if ( rs.next() ) {
			count = rs.getInt(1);
		}
		rs.close();
		return count > 0;
	}
	
	/**
	 * Unlike the listing methods, what is bound to the fiscal column as it is, so the caller
	 * passes 1, 0 or -1, not 2 or 3; idCont = -1 sums all registers.
	 */
	public double getSoldLaData ( Date start, int idCont, int what) throws SQLException {
		double result = 0;
		getSoldLaData.setTimestamp(1, new Timestamp ( start.getTime()));
		getSoldLaData.setInt(2, idCont );
		getSoldLaData.setInt(3, idCont );
		getSoldLaData.setInt( 4, what );
		getSoldLaData.setInt(5, what );
		ResultSet rs = getSoldLaData.executeQuery();
		if ( rs.next() ) {
			// When no entry precedes the date the SQL sum is null, which getDouble reads as 0, so
			// the balance starts at zero.
			result = rs.getDouble(1);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Lists every register type with its label in the requested language.
	 */
	public Vector getAllTipRegistru ( int idLanguage ) throws SQLException {
		Vector result = new Vector ();
		getAllTipRegistru.setInt (1, idLanguage );
		ResultSet rs = getAllTipRegistru.executeQuery();
		while ( rs.next() ) {
			TipRegistru tr = getTipRegistruFromResultSet (rs);
			result.add (tr);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns the first matching register or null when none exists; the SQL has no order by, so
	 * with several matches which one is returned depends on the database.
	 */
	public TipRegistru getTipRegistruForTipPlataAndLocatie ( int idTipPlata, int idLocatie, int idLanguage ) throws SQLException {
		TipRegistru result = null;
		
		getTipRegistruForTipPlataAndLocatie.setInt (1, idLanguage );
		getTipRegistruForTipPlataAndLocatie.setInt ( 2, idTipPlata );
		getTipRegistruForTipPlataAndLocatie.setInt ( 3, idLocatie );
		getTipRegistruForTipPlataAndLocatie.setInt ( 4, idLocatie );
		ResultSet rs = getTipRegistruForTipPlataAndLocatie.executeQuery();
		if ( rs.next() ) {
			result = getTipRegistruFromResultSet ( rs );
		}
		rs.close();
		return result;
	}
	/**
	 * Relies on the id_registru, label_registru and cont aliases shared by both register type
	 * queries; renaming them in either query breaks this mapping.
	 */
	private TipRegistru getTipRegistruFromResultSet(ResultSet rs) throws SQLException {
		TipRegistru tr = new TipRegistru ();
		tr.setId(rs.getInt("id_registru"));
		tr.setLabel(rs.getString("label_registru"));
		tr.setCont(rs.getString("cont"));
		return tr;
	}
	
	/**
	 * Removes every register entry of the given account in one statement.
	 */
	public void deleteAllRegistru ( int tipCont ) throws SQLException {
		
		deleteAllEntries.setInt( 1, tipCont );
		deleteAllEntries.execute();
	}
	
	/**
	 * idCont = -1 selects all accounts and what is compared with fiscal directly (-1 for both
	 * kinds); entries come back ordered by date.
	 */
	public Vector getTranzactii ( 
			Date start, 
			Date stop, 
			int idCont,
			int what ) throws SQLException { 
		Vector result = new Vector ();
		getEntries.setInt (1, idCont );
		getEntries.setInt(2, idCont );
		getEntries.setTimestamp ( 3, new Timestamp ( start.getTime() ));
		getEntries.setTimestamp ( 4, new Timestamp ( stop.getTime() ));
		getEntries.setInt( 5, what );
		getEntries.setInt(6, what );
		ResultSet rs = getEntries.executeQuery();
		Timestamp d;
		while ( rs.next() ) {
			d = rs.getTimestamp("data");
			double incasare = rs.getDouble ("incasare");
			double plata = rs.getDouble ("plata");
			// Direction is inferred from the amounts: an entry with both amounts zero is marked as
			// neither receipt nor payment.
			boolean isIncasare = incasare > 0;
			boolean isPlata = plata > 0;
			int idCotaTva = rs.getInt("id_tva_bun");
			RegistruCasaEntry re = new RegistruCasaEntry ( rs.getInt("id"), 
					rs.getInt("id_cont"), 
					rs.getString("act_casa"),
					rs.getString("anexa"),
					rs.getString("explicatii"),
					incasare, 
					plata,
					d,
					isIncasare,
					isPlata,
					idCotaTva,
					rs.getString("nume_cont"));
			result.add ( re );
		}
		rs.close();
		return result;
	}
	
	/**
	 * fiscal is stored as given; the generated id of the new row is not returned, so a caller
	 * linking payments through addFisaPlata must obtain it separately.
	 */
	public void addEntry ( int idCont, String act, String anexa, String expl, double incasari, double plati, Date data, int fiscal, int idTva ) throws SQLException {
		addEntry.setInt (1, idCont );
		addEntry.setTimestamp ( 2, new Timestamp ( data.getTime()));
		addEntry.setString (3, act);
		addEntry.setString (4, anexa);
		addEntry.setString (5, expl);
		addEntry.setDouble (6, incasari);
		addEntry.setDouble (7, plati);
		addEntry.setInt( 8, fiscal );
		// Any idTva of zero or below is stored as NULL, which getTranzactii reads back as -1.
		if ( idTva > 0 )
			addEntry.setInt( 9, idTva );
		else
			addEntry.setNull( 9, Types.INTEGER);
			
		addEntry.execute();
	}
	
	/**
	 * An invoice id of zero or below is stored as NULL, so a payment record may point to a
	 * supplier invoice, a client invoice, both or neither. The payment listings join on these
	 * columns, so a NULL link keeps the record out of them.
	 */
	public void addFisaPlata ( int idRegCasa, int idFacturaPrimita, int idFacturaEmisa, double suma) throws SQLException {
		addFisaPlata.setInt( 1, idRegCasa );
		
		if ( idFacturaPrimita <= 0) {
			addFisaPlata.setNull( 2, Types.INTEGER);
		} else {
			addFisaPlata.setInt( 2, idFacturaPrimita );
		}
		
		if ( idFacturaEmisa <= 0) {
			addFisaPlata.setNull( 3, Types.INTEGER);
		} else {
			addFisaPlata.setInt( 3, idFacturaEmisa );
		}
		addFisaPlata.setDouble(4, suma);
		addFisaPlata.execute();
	}
	
	
	/**
	 * Deletes one register entry by its id.
	 */
	public void deleteRegCasaEntry ( int id ) throws SQLException {
		deleteEntry.setInt(1, id );
		deleteEntry.execute();
	}
	
	/**
	 * Records the part of a payment applied to one client invoice item; the category totals sum
	 * these rows. The placeholder order is item first, then payment record, the reverse of the
	 * parameter order.
	 */
	public void addDetaliereIncasare ( int idFisaPlata, int idFacturaEmisaEntry, double suma) throws SQLException {
		addDetaliereIncasari.setInt(1, idFacturaEmisaEntry);
		addDetaliereIncasari.setInt(2, idFisaPlata );
		addDetaliereIncasari.setDouble( 3, suma );
		addDetaliereIncasari.execute();
	}
}
