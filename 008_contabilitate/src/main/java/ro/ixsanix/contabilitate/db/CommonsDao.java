/*
 * Runs accounting queries and two inserts over one JDBC connection. The constructor stores the
 * connection and prepares every statement once; each public method then binds its parameters,
 * executes the shared statement, turns the rows into objects in a Vector and closes the result
 * set. Several queries use a "column = ? or ? = -1" pattern, so the same id is bound twice and -1
 * switches that filter off. Because the statements are fields reused by every call, one call's
 * parameters replace the previous ones, so calls on one instance should not overlap.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.PretCant;
import ro.ixsanix.contabilitate.RaportIntrariEntry;
import ro.ixsanix.contabilitate.TipCheltuiala;
import ro.ixsanix.contabilitate.TipVenit;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.db.DaoInterface;

public class CommonsDao implements DaoInterface {
	
	private PreparedStatement nirEntriesByNirId;
	
	private PreparedStatement intrariForIngredientStmt;
	
	private PreparedStatement raportIntrariStmt;
	
	private PreparedStatement exportNirPlatformaStmt;
	
	private PreparedStatement totalFTvaStmt;
	
	private PreparedStatement totalVzStmt;
	
	private PreparedStatement produseByFurnizorStmt;

	private PreparedStatement furnizorFacturiCountStmt;
	
	private PreparedStatement clientFacturiCountStmt;
	
	private PreparedStatement allTipCheltuialaStmt;
	
	private PreparedStatement tipCheltuialaByIdStmt;
	
	private PreparedStatement insertTipCheltuialaStmt;
	
	private PreparedStatement allTipVenitStmt;
	
	private PreparedStatement insertTipVenitStmt;

	
	/**
	 * Connection given to the constructor; every prepared statement belongs to it, so it must stay
	 * open for as long as this object is used.
	 */
	private Connection conn;
	
	public CommonsDao( Connection conn ) throws SQLException {
		this.conn = conn;
		buildPreparedStatements();
	}
	
	public Connection getConn() {
		return conn;
	}
	
	/**
	 * Prepares all statements against conn. It must run before any query method, and the
	 * constructor ensures this; any SQLException here propagates out of the constructor.
	 */
	public void buildPreparedStatements() throws SQLException {
		
		tipCheltuialaByIdStmt = conn.prepareStatement( "select * from tip_cheltuiala where id = ?" );

		allTipCheltuialaStmt = conn.prepareStatement( "select * from tip_cheltuiala" );
		
		allTipVenitStmt = conn.prepareStatement( "select * from tip_venit" );
		
		insertTipCheltuialaStmt = conn.prepareStatement( 
			"insert into tip_cheltuiala ( analitic, label ) values ( ? , ? )" );
		
		insertTipVenitStmt = conn.prepareStatement( 
			"insert into tip_venit ( analitic, label ) values ( ? , ? )" );	

		// Counts only invoices with status 1 for one supplier, in the half-open range dateadd >=
		// from and < to.
		furnizorFacturiCountStmt = conn.prepareStatement( 
			"select count(id) from facturi where status = " + 
			"1 and id_furnizor = ? and " + 
			"dateadd >= ? and dateadd < ?" );

		clientFacturiCountStmt = conn.prepareStatement( 
				"select count(id) from facturi_emise where status = " + 
				"1 and id_client = ? and " + 
				"dateadd >= ? and dateadd < ?" );
		
		nirEntriesByNirId = conn.prepareStatement( 
			"select nir_entries.adaos_nou as adaos, " +
			"nir_entries.ppuvtva_nou as ppuvtva, nir_entries.ppuv_nou as ppuv, " + 
			"messages.label as UM, " + 
			"stocks.label as denumire, stocks.id as ingredientId, " + 
			"factura_entries.cantitate_2 as cantitate, factura_entries.ppuc_nou as ppuc, " + 
			"tva.cota as cota, nir_entries.id as id_nir_entry, " + 
			"magazii.label as magazie, " +
			"factura_entries.id as id_factura_entry, units.id as id_unit, " +
			"niruri.tvaNir as tvaNir, nir_entries.id_magazie " + 
			"from niruri " + 
			"inner join nir_entries on niruri.id = nir_entries.id_nir " + 
			"inner join factura_entries on nir_entries.id_factura_entry = factura_entries.id  " +
			"inner join units on factura_entries.um = units.id  " + 
			"inner join stocks on (factura_entries.id_ingredient = stocks.id ) " +
			"inner join facturi on factura_entries.id_factura = facturi.id  " +
			"inner join tva on " +
			"facturi.tva_id = tva.id  " +
			"inner join keys on units.id_key = keys.id " + 
			"inner join messages on ( keys.id = messages.id_key and " +
			"messages.id_lang = ? ) " +
			"inner join magazii on nir_entries.id_magazie = magazii.id " +
			"where niruri.id = ?" );				
		
		// Unlike the other range queries, this one includes dateTo. The inner join to nir_entries
		// keeps only invoice lines that have a reception entry.
		intrariForIngredientStmt = conn.prepareStatement(
			"select ppuc_nou as ppuc, cantitate_2 as cantitate, ppuvtva_nou as ppuvtva from factura_entries " +
			"inner join facturi on factura_entries.id_factura = facturi.id " + 
			"inner join nir_entries on factura_entries.id = nir_entries.id_Factura_entry " + 
			"where id_ingredient = ? and dateadd >= ? and dateadd <= ? " + 
			" and facturi.status = 1" );
	
		// Parameters come in pairs: the fiscal flag, stock id and supplier id are each bound
		// twice, and -1 in a pair drops that condition. The left outer join keeps stocks with no
		// produse_finite row, which then have a null id_produs_finit.
		raportIntrariStmt = conn.prepareStatement(
			"select facturi.dateadd as data_factura, facturi.serie_factura as factura, " + 
			"niruri.nr_nir as nr_nir, " +
			"factura_entries.ppuc_nou as pret_cumparare, nir_entries.ppuvtva_nou as pret_vanzare, " + 
			"stocks.label as nume_stock, " +
			"factura_entries.ppuc_nou * factura_entries.cantitate_2 as valoare_cumparare, " + 
			"nir_entries.ppuvtva_nou * factura_entries.cantitate_2 as valoare_vanzare, " + 
			"factura_entries.cantitate_2 as cantitate, " +
			"produse_finite.id as id_produs_finit, " + 
			"stocks.id as id_stock, id_furnizor " + 
			"from nir_entries " + 
			"inner join niruri on nir_entries.id_nir = niruri.id " +
			"inner join factura_entries on nir_entries.id_factura_entry = factura_entries.id " + 
			"inner join facturi on factura_entries.id_factura = facturi.id " + 
			"inner join stocks on factura_entries.id_ingredient = stocks.id " +
			"inner join documente on facturi.id = documente.id_factura " + 
			"left outer join produse_finite on stocks.id = produse_finite.id_stock " + 
			"where (documente.fiscal = ? or ? = -1) and " + 
			"(stocks.id = ? OR ? = -1) and " + 
			"(id_furnizor = ? OR ? = -1) and " + 
			"facturi.dateadd >= ? and facturi.dateadd < ? " + 
			"order by stocks.label, id_furnizor" );
	
		// Returns one distinct row per combination of invoice, reception number, warehouse and
		// VAT, ordered by date, invoice, reception number and warehouse label; totals are added to
		// each row later.
		exportNirPlatformaStmt = conn.prepareStatement( 
			"select distinct tva.cota as cota_tva, " + 
			"facturi.id as id_Factura, " + 
			"magazii.label as magazie, " +
			"magazii.id as id_magazie, " + 
			"facturi.dateadd as data_factura, " + 
			"niruri.nr_nir as nr_nir, id_furnizor, " +
			"tva.id as id_tva " + 
			"from facturi " + 
			"inner join factura_entries on facturi.id = factura_entries.id_factura " + 
			"inner join niruri on niruri.id_factura = facturi.id " + 
			"inner join nir_entries on niruri.id = nir_entries.id_nir " + 
			"inner join magazii on nir_entries.id_magazie = magazii.id " + 
			"inner join tva on facturi.tva_id = tva.id " + 
			"where facturi.dateadd >= ? and facturi.dateadd < ? order by " + 
			"facturi.dateadd, facturi.id, niruri.nr_nir, magazii.label" );
		
		// Both totals are summed per invoice and warehouse, matching the keys of each export row.
		totalFTvaStmt = conn.prepareStatement(
			" select sum(ppuc_nou * cantitate_2) as total_f_tva from factura_entries " + 
			"inner join nir_entries on factura_entries.id = nir_entries.id_factura_entry " +
			"where id_factura = ? and nir_entries.id_magazie = ?" );
		
		totalVzStmt = conn.prepareStatement(
			"select sum(ppuvtva_nou * cantitate_2) as total_vz from nir_entries " + 
			"inner join factura_entries on nir_entries.id_factura_entry = factura_entries.id " +
			"where factura_entries.id_factura = ? and nir_entries.id_magazie = ?" );
		
		produseByFurnizorStmt = conn.prepareStatement( 
			"select distinct id_ingredient, stocks.label " + 
			"from facturi " + 
			"inner join factura_entries on facturi.id = factura_entries.id_factura " + 
			"inner join stocks on factura_entries.id_ingredient = stocks.id " +
			"where (id_furnizor = ? or ? = -1) and (id_ingredient = ? or ? = -1 ) " +
			"and stocks.status = 1" );
	}
	
	/**
	 * Binds the supplier id and the half-open date range, then reads the single count, which stays
	 * 0 if no row comes back. Returns true for any count above 0: three invoices give true, none
	 * gives false.
	 */
	public boolean areFurnizorulFacturiInPerioada( java.sql.Timestamp dateFrom,
			java.sql.Timestamp dateTo, int idFurnizor ) throws SQLException {
		int count = 0;
		ResultSet rs;
		furnizorFacturiCountStmt.setInt( 1, idFurnizor );
		furnizorFacturiCountStmt.setTimestamp( 2, dateFrom );
		furnizorFacturiCountStmt.setTimestamp( 3, dateTo );
		if ( ( rs = furnizorFacturiCountStmt.executeQuery() ).next() ) {
			count = rs.getInt( 1 );
		}
		rs.close();
		if ( count > 0 ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as areFurnizorulFacturiInPerioada, but over issued invoices in facturi_emise for
	 * one client.
	 */
	public boolean areClientulFacturiEmiseInPerioada( java.sql.Timestamp dateFrom, 
		java.sql.Timestamp dateTo, int idClient ) throws SQLException {
		int count = 0;
		ResultSet rs;
		clientFacturiCountStmt.setInt( 1, idClient );
		clientFacturiCountStmt.setTimestamp( 2, dateFrom );
		clientFacturiCountStmt.setTimestamp( 3, dateTo );
		if ( ( rs = clientFacturiCountStmt.executeQuery() ).next() ) {
			count = rs.getInt( 1 );
		}
		rs.close();
		if ( count > 0 ) {
			return true;
		}
		return false;	
	}
	
	/**
	 * Lists the distinct ingredient ids, as Integer, bought from a supplier among active stocks.
	 * Passing -1 for idFurnizor or idIngredient removes that filter, so (-1, -1) lists every
	 * active ingredient that appears on any invoice. The label column is selected but not read.
	 */
	public Vector getProdusePerFurnizor( int idFurnizor, int idIngredient ) throws SQLException {
		Vector vector = new Vector();
		ResultSet rs;
		produseByFurnizorStmt.setInt( 1, idFurnizor );
		produseByFurnizorStmt.setInt( 2, idFurnizor );
		produseByFurnizorStmt.setInt( 3, idIngredient );
		produseByFurnizorStmt.setInt( 4, idIngredient );
		rs = produseByFurnizorStmt.executeQuery();
		while ( rs.next() ) {
			vector.add( Integer.valueOf( rs.getInt( 1 ) ) );
		}
		rs.close();
		return vector; 
	}
	
	/**
	 * Returns the sum of purchase price times quantity for one invoice and warehouse. With no
	 * matching lines SQL SUM gives NULL, which getFloat reads as 0, so the result is 0.
	 */
	private float computeTotalFTva( int idFactura, int idMagazie ) throws SQLException {
		float total = 0;
		ResultSet rs;
		totalFTvaStmt.setInt( 1, idFactura );
		totalFTvaStmt.setInt( 2, idMagazie );
		rs = totalFTvaStmt.executeQuery();
		if ( rs.next() ) {
			total = rs.getFloat( "total_f_tva" );
		}
		rs.close();
		return total;
	}
	
	/**
	 * Same as computeTotalFTva but sums sale price with VAT times quantity; no matching lines also
	 * gives 0.
	 */
	private float computeTotalVz( int idFactura, int idMagazie ) throws SQLException {
		float total = 0;
		ResultSet rs;
		totalVzStmt.setInt( 1, idFactura );
		totalVzStmt.setInt( 2, idMagazie );
		rs = totalVzStmt.executeQuery();
		if ( rs.next() ) {
			total = rs.getFloat( "total_vz" );
		}
		rs.close();
		return total;
	}	
	
	/**
	 * Builds the reception export for a date range in two passes. First all header rows are read
	 * into ExportNirPlatforma objects and the result set is closed; then each row gets its totals
	 * from two further queries.
	 */
	public Vector getExportNirPlatforma( java.sql.Timestamp dateFrom, 
		java.sql.Timestamp dateTo ) throws SQLException {
		ResultSet rs;
		Vector vector = new Vector();
		int index;
		ExportNirPlatforma entry;
		Date date;
		float totalFTva;
		float totalTva;
		float totalVz;
		exportNirPlatformaStmt.setTimestamp( 1, dateFrom );
		exportNirPlatformaStmt.setTimestamp( 2, dateTo );
		rs = exportNirPlatformaStmt.executeQuery();
		while ( rs.next() ) {
			entry = new ExportNirPlatforma();
			// The idNir field receives the invoice id, and the totals below pass it back as
			// id_factura.
			entry.setIdNir( rs.getInt( "id_factura" ) );
			entry.setMagazie( rs.getString( "magazie" ) );
			entry.setIdMagazie( rs.getInt( "id_magazie" ) );
			entry.setNrNir( rs.getString( "nr_nir" ) );
			entry.setCota( rs.getFloat( "cota_tva" ) );
			// Converts the timestamp to a java.sql.Date through its milliseconds; the same date is
			// used as both invoice date and expiry date.
			date = new Date( rs.getTimestamp( "data_factura" ).getTime() );
			entry.setDataFacturii( date );
			entry.setDataExpirarii( date );
			entry.setIdTva( rs.getInt( "id_tva" ) );
			entry.setIdFurnizor( rs.getInt( "id_furnizor" ) );
			vector.add( entry );
		}
		rs.close();
		// compute the totals (without TVA, TVA, sale value) per row
		for ( index = 0; index < vector.size(); index++ ) {
			entry = ( ExportNirPlatforma ) vector.elementAt( index );
			totalFTva = computeTotalFTva( entry.getIdNir(), entry.getIdMagazie() );
			// VAT is the row's rate times the net total, rounded to 2 decimals by
			// FloatUtils.roundFloat; for example, rate 0.09 on 150 gives 13.5.
			totalTva = FloatUtils.roundFloat( entry.getCota() * totalFTva, 2 );
			totalVz = computeTotalVz( entry.getIdNir(), entry.getIdMagazie() );
			entry.setTotalFTva( totalFTva );
			entry.setTotalTva( totalTva );
			// Sale value is set only when it has the same sign as the net total, with a zero sale
			// value allowed. A net of 100 with sale 120 sets 120, a net of 100 with sale -5 leaves
			// it unset, and a net total of 0 never sets it.
			if ( ( totalFTva > 0 && totalVz >= 0 ) || 
				( totalFTva < 0 && totalVz <= 0 ) ) {
				entry.setValVz( totalVz );
			}
		}
		return vector;
	}

	
	/**
	 * Builds the purchases report for a date range, optionally narrowed by stock, supplier and
	 * fiscal type. fiscalType 2 keeps fiscal documents (fiscal = 1) and 3 keeps non-fiscal ones
	 * (fiscal = 0); any other value leaves -1, which disables the filter. idStock and idFurnizor
	 * use -1 the same way.
	 */
	public Vector getRaportIntrari( int idStock, int idFurnizor, java.sql.Timestamp dateFrom, 
		java.sql.Timestamp dateTo, int fiscalType ) throws SQLException {
		Vector vector = new Vector();
		ResultSet rs;
		float pretVanzare;
		float valoareVanzare;
		RaportIntrariEntry entry;
		boolean produsFinit;
		int idProdusFinit;
		int fiscal = -1;
		switch ( fiscalType ) {
			case 2:
				fiscal = 1;
				break;
			case 3:
				fiscal = 0;
				break;
			default:
				break;
		}
		raportIntrariStmt.setInt( 1, fiscal );
		raportIntrariStmt.setInt( 2, fiscal );
		raportIntrariStmt.setInt( 3, idStock );
		raportIntrariStmt.setInt( 4, idStock );
		raportIntrariStmt.setInt( 5, idFurnizor );
		raportIntrariStmt.setInt( 6, idFurnizor );
		raportIntrariStmt.setTimestamp( 7, dateFrom );
		raportIntrariStmt.setTimestamp( 8, dateTo );
		rs = raportIntrariStmt.executeQuery();
		// Rows arrive ordered by stock label and then supplier, and the Vector keeps that order.
		while ( rs.next() ) {
			entry = new RaportIntrariEntry();
			entry.setData( rs.getString( "data_factura" ) );
			// The invoice date is stored twice, as the driver's string form and as a Timestamp.
			entry.setDateadd( rs.getTimestamp( "data_factura" ) );
			entry.setFactura( rs.getString( "factura" ) );
			entry.setNrNir( rs.getString( "nr_nir" ) );
			entry.setIdFurnizor( rs.getInt( "id_furnizor" ) );
			entry.setIdStock( rs.getInt( "id_stock" ) );
			entry.setPretCumparare( rs.getFloat( "pret_cumparare" ) );
			entry.setStock( rs.getString( "nume_stock" ) );
			entry.setValoareCumparare( rs.getFloat( "valoare_cumparare" ) );
			entry.setCantitate( rs.getFloat( "cantitate" ) );
			// A null id_produs_finit from the outer join reads as 0. Only stocks linked to a
			// finished product keep their sale price and sale value; all others get 0 for both and
			// produsFinit false.
			idProdusFinit = rs.getInt( "id_produs_finit" );
			pretVanzare = 0;
			valoareVanzare = 0;
			produsFinit = false;
			if ( idProdusFinit > 0 ) {
				pretVanzare = rs.getFloat( "pret_vanzare" );
				valoareVanzare = rs.getFloat( "valoare_vanzare" );
				produsFinit = true;
			}
			entry.setProdusFinit( produsFinit );
			entry.setValoareVanzare( valoareVanzare );
			entry.setPretVanzare( pretVanzare );
			vector.add( entry );
		}
		rs.close();
		return vector;
	}	
	
	
	/**
	 * Maps one row of nirEntriesByNirId to a NirEntryFull by column alias, so the aliases in that
	 * query and the argument order of this constructor call must stay in step.
	 */
	private static NirEntryFull readNirEntry( ResultSet rs ) throws SQLException {
		NirEntryFull entry;
		entry = new NirEntryFull(
			rs.getInt( "id_nir_entry" ), 
			rs.getInt( "id_factura_entry" ), 
			rs.getInt( "ingredientId" ), 
			rs.getString( "denumire" ), 
			rs.getString( "UM" ), 
			rs.getFloat( "cantitate" ), 
			rs.getFloat( "ppuc" ), 
			rs.getFloat( "adaos" ), 
			rs.getFloat( "ppuv" ), 
			rs.getFloat( "ppuvtva" ), 
			rs.getFloat( "cota" ), 
			rs.getInt( "id_unit" ), 
			rs.getFloat( "tvaNir" ),
			rs.getInt( "id_magazie" ),
			rs.getString( "magazie" ) );		
		return entry;
	}
	
	/**
	 * Returns the lines of one reception. idLang chooses the language of the unit label through
	 * the messages join; because that join is inner, lines whose unit has no message in that
	 * language are left out.
	 */
	public Vector getByNirId( int nirId, int idLang ) throws SQLException {
		Vector vector = new Vector();
		ResultSet rs;
		nirEntriesByNirId.setInt( 1, idLang );
		nirEntriesByNirId.setInt( 2, nirId );
		rs = nirEntriesByNirId.executeQuery();
		while ( rs.next() ) {
			vector.add( readNirEntry( rs ) );
		}
		rs.close();
		return vector;
	}
	
	/**
	 * Returns one PretCant per purchase line of an ingredient on active invoices in the inclusive
	 * range, holding purchase value, quantity and sale value with VAT. For example, quantity 2.5
	 * with ppuc 4 and ppuvtva 6 gives a purchase value of 10 and a sale value of 15.
	 */
	public Vector getIntrariForIngredient( int idIngredient, java.sql.Timestamp dateFrom, 
		java.sql.Timestamp dateTo ) throws SQLException {
		Vector vector = new Vector();
		intrariForIngredientStmt.setInt( 1, idIngredient );
		intrariForIngredientStmt.setTimestamp( 2, dateFrom );
		intrariForIngredientStmt.setTimestamp( 3, dateTo );
		ResultSet rs = intrariForIngredientStmt.executeQuery();
		float cantitate;
		float valoareCumparare;
		float valoareVanzare;
		while ( rs.next() ) {
			cantitate = rs.getFloat( "cantitate" );
			valoareCumparare = cantitate * rs.getFloat( "ppuc" );
			valoareVanzare = cantitate * rs.getFloat( "ppuvtva" );
			vector.add( new PretCant( valoareCumparare, cantitate, valoareVanzare ) );	
		}
		rs.close();
		return vector; 
	}
	
	/**
	 * Returns the expense type with this id, mapping analitic to cont and label to nume, or null
	 * when no row matches.
	 */
	public TipCheltuiala getTipCheltuialaById( int id ) throws SQLException {
		TipCheltuiala cheltuiala = null;
		ResultSet rs;
		tipCheltuialaByIdStmt.setInt( 1, id );
		if ( ( rs = tipCheltuialaByIdStmt.executeQuery() ).next() ) {
			cheltuiala = new TipCheltuiala( rs.getInt( "id" ), 
				rs.getString( "analitic" ),
				rs.getString( "label" ) );
		}
		rs.close();
		return cheltuiala;
	}
	
	/**
	 * Returns every expense type in whatever order the database yields, since no ordering is
	 * given; an empty table gives an empty Vector.
	 */
	public Vector getAllTipCheltuiala() throws SQLException {
		Vector vector = new Vector();
		ResultSet rs;
		rs = allTipCheltuialaStmt.executeQuery();
		while ( rs.next() ) {
			vector.add( new TipCheltuiala( 
				rs.getInt( "id" ), 
				rs.getString( "analitic" ),
				rs.getString( "label" ) ) );
		}
		rs.close();
		return vector;
	}
	
	/**
	 * Inserts a new expense type with analitic = cont and label = nume. This insert supplies no id
	 * and does not return one.
	 */
	public void addTipCheltuiala( String cont, String nume ) throws SQLException {
		insertTipCheltuialaStmt.setString( 1, cont );
		insertTipCheltuialaStmt.setString( 2, nume );
		insertTipCheltuialaStmt.execute();
	}
	
	
	/**
	 * Same mapping as getAllTipCheltuiala, reading tip_venit rows into TipVenit objects.
	 */
	public Vector getAllTipVenit() throws SQLException {
		Vector vector = new Vector();
		ResultSet rs;
		rs = allTipVenitStmt.executeQuery();
		while ( rs.next() ) {
			vector.add( new TipVenit( rs.getInt( "id" ), 
				rs.getString( "analitic" ),
				rs.getString( "label" ) ) );
		}
		rs.close();
		return vector;
	}
	
	/**
	 * Inserts a tip_venit row the same way addTipCheltuiala does; the id is neither supplied nor
	 * returned.
	 */
	public void addTipVenit( String cont, String nume ) throws SQLException {
		insertTipVenitStmt.setString( 1, cont );
		insertTipVenitStmt.setString( 2, nume );
		insertTipVenitStmt.execute();
	}
	
}
