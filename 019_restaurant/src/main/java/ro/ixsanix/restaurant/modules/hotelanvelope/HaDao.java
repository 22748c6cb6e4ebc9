/*
 * Reads and writes four tables: ha_modele (tyre models), ha_anvelope (tyres with barcode, size and
 * dot), ha_fise (read back as TyreSheet) and ha_istoric, whose rows tie a tyre to a ha_fise row
 * with wear, positions, price and discount. All SQL is prepared once in the constructor on the
 * given connection. Each method binds parameters on its own shared statement, executes it and
 * closes any result set, so calls on one instance should not overlap. Nothing here commits;
 * transaction control stays with whoever owns the connection. Inserts return no keys, so a new
 * tyre id has to be read back with findIdByCodbare or getMaxAnvelopaId.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;

public class HaDao implements DaoInterface
{
	/**
	 * Each query has one reusable statement. All of them are created by buildPreparedStatements
	 * and tied to connection, so they stay usable only while it is open.
	 */
	private PreparedStatement insertModelStmt;
	private PreparedStatement selectModelsStmt;
	private PreparedStatement insertFisaStmt;
	private PreparedStatement insertAnvelopaStmt;
	private PreparedStatement insertIstoricStmt;
	private PreparedStatement selectAnvelopaByCodbareStmt;
	private PreparedStatement maxAnvelopaIdStmt;
	private PreparedStatement selectModelByAnvelopaStmt;
	private PreparedStatement selectFiseStmt;
	private PreparedStatement selectIstoricStmt;
	private PreparedStatement updateFisaStatusStmt;
	private PreparedStatement updateFisaStmt;
	private PreparedStatement deleteIstoricStmt;
	private PreparedStatement updateAnvelopaStmt;
	private PreparedStatement updateLuniPlatiteStmt;

	private PreparedStatement selectAnvelopaByIdStmt;
	
	private Connection connection;
	/**
	 * Every statement is prepared immediately, so an SQL or connection error surfaces here as
	 * SQLException rather than on first use.
	 */
	public HaDao(Connection connection) throws SQLException
	{
		this.connection = connection;
		buildPreparedStatements();
	}
	
	@Override
	public void buildPreparedStatements() throws SQLException 
	{
		updateLuniPlatiteStmt = connection.prepareStatement("update ha_fise set nr_luni_platite = ? where id = ?");
		deleteIstoricStmt = connection.prepareStatement("delete from ha_istoric where id_fisa = ?");
		updateFisaStatusStmt = connection.prepareStatement( "update ha_fise set status = ? where id = ?");
		// The column order puts indice_viteza first, and insertModel binds its parameters in that
		// same order.
		insertModelStmt = connection.prepareStatement("insert into ha_modele ( indice_viteza, producator, model, indice_presiune ) values ( ?, ?, ?, ?) ");
		selectModelsStmt = connection.prepareStatement("select * from ha_modele");
		// New ha_fise rows always start with TEMPORAR's code, which is written into the SQL text
		// rather than bound.
		insertFisaStmt = connection.prepareStatement("insert into ha_fise (id_client, auto, data, nr_km, termen, status ) values ( ?, ?, ?, ?, ?, " + EnvelopeStatus.TEMPORAR.getCode() + " )");
		updateFisaStmt = connection.prepareStatement("update ha_fise set id_client = ?, auto = ?, data = ?, nr_km = ?, termen = ? where id = ?");
		selectAnvelopaByCodbareStmt = connection.prepareStatement("select * from ha_anvelope where codbare = ?");
		insertAnvelopaStmt = connection.prepareStatement("insert into ha_anvelope ( codbare, id_model, latime, inaltime, diametru, dot ) values ( ?, ?, ?, ?, ?, ? )");
		updateAnvelopaStmt = connection.prepareStatement("update ha_anvelope set codbare = ?, id_model = ?, latime = ?, inaltime = ?, diametru = ?, dot = ? where id = ?");
		insertIstoricStmt = connection.prepareStatement("insert into ha_istoric ( id_anvelopa, id_fisa, uzura, observatii, pozitia_depozit, pozitia_masina, id_product, are_janta, detalii_janta, ppu, discount, id_promotion ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		maxAnvelopaIdStmt = connection.prepareStatement("select max(id) from ha_anvelope");
		selectModelByAnvelopaStmt = connection.prepareStatement("select ha_modele.* from ha_anvelope inner join ha_modele on ha_anvelope.id_model = ha_modele.id where ha_anvelope.id = ?");
		selectAnvelopaByIdStmt = connection.prepareStatement("select * from ha_anvelope where id = ?");
		
		// nr_anvelope counts the ha_istoric rows of each ha_fise row through a correlated
		// subquery.
		String sfcbase = "select id_client, ha_fise.id as id_fisa, auto, status, data, nr_luni_platite, nr_km, termen, (select count(id) from ha_istoric where ha_istoric.id_fisa = ha_fise.id) as nr_anvelope from ha_fise";
		// Each optional filter is written as (col = ? or ? = -1) and bound twice with the same
		// value, so -1 turns it off. The date filter is half-open: it includes dataMin and
		// excludes dataMax.
		String sfcwhere = " where (id_client = ? or ? = -1) and (ha_fise.id = ? or ? = -1 ) and auto like ? " +
				" and (status = ? or ? = -1) and data >= ? and data < ?";
	
		selectFiseStmt = connection.prepareStatement( sfcbase + sfcwhere ); 
		
		// The model column joins producator, model, indice_presiune and indice_viteza with
		// underscores, the same label format that createModel builds. Because these are inner
		// joins, history rows whose tyre or model row is missing are not returned.
		selectIstoricStmt = connection.prepareStatement("select ha_anvelope.id as id_anvelopa, ha_anvelope.codbare, ha_istoric.detalii_janta, ha_anvelope.diametru, ha_anvelope.dot, ha_anvelope.id_model, ha_istoric.id_product, ha_anvelope.inaltime, ha_istoric.are_janta," +
				" ha_anvelope.latime, ha_modele.producator || '_' || ha_modele.model || '_' || ha_modele.indice_presiune || '_' || ha_modele.indice_viteza as model, ha_istoric.observatii, ha_istoric.pozitia_depozit, ha_istoric.pozitia_masina," +
				" ha_istoric.uzura, ha_istoric.ppu, ha_istoric.discount, ha_istoric.id_promotion from ha_fise" +
				" inner join ha_istoric on ha_fise.id = ha_istoric.id_fisa" +
				" inner join ha_anvelope on ha_istoric.id_anvelopa = ha_anvelope.id" +
				" inner join ha_modele on ha_anvelope.id_model = ha_modele.id" + 			
				" where ha_fise.id = ?");
	}
	
	/**
	 * Removes every history row of the given ha_fise id; the ha_fise row itself stays.
	 */
	public void deleteIstoric( int idFisa ) throws SQLException
	{
		deleteIstoricStmt.setInt(1, idFisa);
		deleteIstoricStmt.execute();
	}
	
	/**
	 * Takes a raw status code, such as an EnvelopeStatus.getCode() value; an unknown idFisa
	 * updates no row.
	 */
	public void updateStatus( int idFisa, int status ) throws SQLException
	{
		updateFisaStatusStmt.setInt( 1, status );
		updateFisaStatusStmt.setInt( 2, idFisa );
		updateFisaStatusStmt.execute();
	}
	
	/**
	 * Returns the model of the given tyre, or null when the tyre does not exist or its model row
	 * is missing.
	 */
	public Tyre getModelByAnvelopaId( int idAnvelopa ) throws SQLException
	{
		Tyre returnValue = null;
		selectModelByAnvelopaStmt.setInt( 1, idAnvelopa );
		ResultSet rs = selectModelByAnvelopaStmt.executeQuery();
		if ( rs.next() )
		{
			returnValue = createModel( rs );
		}
		
		rs.close();
		return returnValue;
	}
	
	/**
	 * Returns null when no tyre has this id; only size, dot and id are filled, not the model.
	 */
	public TyreSpecs getAnvelopa( int idAnvelopa ) throws SQLException
	{
		TyreSpecs returnValue = null;
		selectAnvelopaByIdStmt.setInt( 1, idAnvelopa );
		ResultSet rs = selectAnvelopaByIdStmt.executeQuery();
		if ( rs.next() )
		{
			returnValue = new TyreSpecs();
			returnValue.setWidth( rs.getFloat( "latime" ) );
			returnValue.setHeight(rs.getFloat( "inaltime" ) );
			returnValue.setDiameter( rs.getFloat( "diametru" ) );
			returnValue.setDot( rs.getString( "dot" ) );
			returnValue.setId( rs.getInt( "id" ) );
		}
		rs.close();
		
		return returnValue;
	}
	
	/**
	 * Returns -1 when no tyre has this barcode; with duplicates, the id from the first row
	 * returned wins.
	 */
	public int findIdByCodbare( String codbare ) throws SQLException
	{
		int returnValue = -1;
		selectAnvelopaByCodbareStmt.setString( 1, codbare );
		ResultSet rs = selectAnvelopaByCodbareStmt.executeQuery();
		if ( rs.next() )
		{
			returnValue = rs.getInt( "id" );
		}
		rs.close();
		return returnValue;
	}

	public void insertAnvelopa( String codbare, int idModel, float width, float height, float diameter, String dot ) throws SQLException
	{
		insertAnvelopaStmt.setString( 1, codbare );
		insertAnvelopaStmt.setInt( 2, idModel );
		insertAnvelopaStmt.setFloat( 3, width );
		insertAnvelopaStmt.setFloat( 4, height );
		insertAnvelopaStmt.setFloat(5, diameter);
		insertAnvelopaStmt.setString( 6, dot );
		insertAnvelopaStmt.execute();
	}
	
	public void updateAnvelopa( int idAnvelopa, String codbare, int idModel, float width, float height, float diameter, String dot ) throws SQLException
	{
		updateAnvelopaStmt.setString( 1, codbare );
		updateAnvelopaStmt.setInt( 2, idModel );
		updateAnvelopaStmt.setFloat( 3, width );
		updateAnvelopaStmt.setFloat( 4, height );
		updateAnvelopaStmt.setFloat( 5, diameter );
		updateAnvelopaStmt.setString( 6, dot );
		updateAnvelopaStmt.setInt( 7, idAnvelopa );
		updateAnvelopaStmt.execute();
		
	}
	
	/**
	 * The parameter order differs from the column order: idFisa is the fourth argument but binds
	 * to column two.
	 */
	public void insertIstoric( int idAnvelopa, float uzura, String observatii, int idFisa, String pozitieDepozit, String pozitieMasina, int idProduct, boolean areJanta, String detaliiJanta, float ppu, float discount, int idPromotie ) throws SQLException
	{
		insertIstoricStmt.setInt( 1, idAnvelopa );
		insertIstoricStmt.setInt( 2, idFisa );
		insertIstoricStmt.setFloat( 3, uzura );
		insertIstoricStmt.setString( 4, observatii );
		insertIstoricStmt.setString( 5, pozitieDepozit );
		insertIstoricStmt.setString( 6, pozitieMasina );
		insertIstoricStmt.setInt( 7, idProduct  );
		// are_janta is stored as 1 or 0, and getIstoricByFisa turns only 1 back into true.
		insertIstoricStmt.setInt( 8, ( areJanta ? 1 : 0 )  );
		insertIstoricStmt.setString( 9, detaliiJanta );
		insertIstoricStmt.setFloat( 10, ppu );
		insertIstoricStmt.setFloat( 11, discount );
		// A promotion id of zero or less is stored as SQL NULL. getInt reads that NULL back as 0,
		// so passing -1 here returns 0 from getIstoricByFisa.
		if ( idPromotie > 0 )
		{
			insertIstoricStmt.setInt( 12, idPromotie );
		}
		else
		{
			insertIstoricStmt.setNull( 12, Types.INTEGER );
		}
		insertIstoricStmt.execute();
	}

	public void insertFisa( int idClient, String auto, Timestamp data, int nrKm, Timestamp termen ) throws SQLException
	{
		insertFisaStmt.setInt( 1, idClient );
		insertFisaStmt.setString( 2, auto );
		insertFisaStmt.setTimestamp( 3, data );
		insertFisaStmt.setInt( 4, nrKm );
		insertFisaStmt.setTimestamp( 5, termen );
		insertFisaStmt.execute();
	}
	
	public void updateFisa( int idFisa, int idClient, String auto, Timestamp data, int nrKm, Timestamp termen ) throws SQLException
	{
		updateFisaStmt.setInt( 1, idClient );
		updateFisaStmt.setString( 2, auto );
		updateFisaStmt.setTimestamp( 3, data );
		updateFisaStmt.setInt( 4, nrKm );
		updateFisaStmt.setTimestamp( 5, termen );
		updateFisaStmt.setInt( 6, idFisa );
		updateFisaStmt.execute();
	}

	/**
	 * Loads every model; the SQL has no filter or ordering, so row order is whatever the database
	 * returns.
	 */
	public Vector getAllModels() throws SQLException
	{
		Vector returnValue = new Vector();
		ResultSet rs = selectModelsStmt.executeQuery();
		while ( rs.next() )
		{
			returnValue.add( createModel( rs ) );
		}
		rs.close();
		return returnValue;
	}

	/**
	 * Label example: producator A, model B, indice_presiune 91 and indice_viteza V give A_B_91_V;
	 * a null column appears as the text null.
	 */
	private Tyre createModel(ResultSet rs) throws SQLException 
	{
		String producator = rs.getString("producator");
		String model = rs.getString("model");
		String indicePresiune = rs.getString("indice_presiune");
		String indiceViteza = rs.getString("indice_viteza");
		String label = producator + "_" + model + "_" + indicePresiune + "_" + indiceViteza;
		int idModel = rs.getInt("id");
		return new Tyre( idModel, indicePresiune, indiceViteza, label, producator, model );
	}
	
 
	public void insertModel( String indiceViteza, String producator, String model, String indicePresiune ) throws SQLException 
	{
		insertModelStmt.setString( 1, indiceViteza );
		insertModelStmt.setString( 2, producator );
		insertModelStmt.setString( 3, model );
		insertModelStmt.setString( 4, indicePresiune );
		insertModelStmt.execute();
	}

	/**
	 * max(id) over an empty table yields one NULL row, which getInt reads as 0, so 0 means there
	 * are no tyres yet.
	 */
	public int getMaxAnvelopaId() throws SQLException
	{
		int rv = 0;
		ResultSet rs = maxAnvelopaIdStmt.executeQuery();
		if ( rs.next() )
		{
			rv = rs.getInt(1);
		}
		rs.close();
		return rv;
	}

	/**
	 * Pass -1 for idFisa, status or idClient to skip that filter.
	 */
	public Vector getFise( int idFisa, int status, int idClient, String auto, Timestamp dataMin, Timestamp dataMax ) throws SQLException
	{
		Vector returnValue = new Vector();
		
		selectFiseStmt.setInt( 1, idClient );
		selectFiseStmt.setInt( 2, idClient );
		selectFiseStmt.setInt( 3, idFisa );
		selectFiseStmt.setInt( 4, idFisa );
		// auto gets a leading wildcard only, so it matches values ending with the given text; an
		// empty string matches every non-null value.
		selectFiseStmt.setString( 5, "%" + auto );
		selectFiseStmt.setInt( 6, status );
		selectFiseStmt.setInt( 7, status );
		selectFiseStmt.setTimestamp( 8, dataMin );
		selectFiseStmt.setTimestamp( 9, dataMax );
		
		ResultSet rs = selectFiseStmt.executeQuery();
		while ( rs.next() )
		{
			// Column values go to differently named TyreSheet setters: nr_km to quantity, status
			// to sequence, and nr_luni_platite to discount.
			TyreSheet f = new TyreSheet();
			f.setCarNumber( rs.getString("auto") );
			f.setClientId( rs.getInt("id_client") );
			f.setId( rs.getInt( "id_fisa") );
			f.setTyreCount( rs.getInt("nr_anvelope") );
			f.setStartTime( rs.getTimestamp("data") );
			f.setEndTime( rs.getTimestamp("termen") );
			f.setQuantity( rs.getInt("nr_km") );
			f.setSequence( rs.getInt("status") );
			f.setDiscount(rs.getFloat("nr_luni_platite"));
			returnValue.add(f);
		}
		
		rs.close();
		return returnValue;
	}

	/**
	 * Returns the tyres recorded on one ha_fise row with their history details; the result is
	 * empty when that row has none.
	 */
	public Vector getIstoricByFisa( int idFisa ) throws SQLException
	{
		Vector returnValue = new Vector();
		selectIstoricStmt.setInt( 1, idFisa );
		ResultSet rs = selectIstoricStmt.executeQuery();
		while ( rs.next() )
		{
			TyreStorageItem ti = new TyreStorageItem( rs.getInt( "id_anvelopa" ),
					rs.getString( "codbare" ),
					rs.getString( "detalii_janta" ),
					rs.getFloat( "diametru" ),
					rs.getString( "dot" ),
					rs.getInt( "id_model" ),
					rs.getInt( "id_product" ),
					rs.getFloat( "inaltime" ),
					( rs.getInt("are_janta") == 1 ),
					rs.getFloat( "latime" ),
					rs.getString( "model" ),
					rs.getString( "observatii" ),
					rs.getString( "pozitia_depozit" ),
					rs.getString( "pozitia_masina" ),
					rs.getFloat( "uzura" ),
					rs.getFloat( "ppu" ),
					rs.getFloat( "discount" ),
					rs.getInt( "id_promotion" ));
			returnValue.add( ti );
		}
		rs.close();
		return returnValue;
	}

	/**
	 * Takes the paid months as a float, so a fractional value such as 1.5 can be passed.
	 */
	public void updateLuniPlatite( int idFisa, float nrLuni ) throws SQLException
	{
		updateLuniPlatiteStmt.setFloat( 1, nrLuni );
		updateLuniPlatiteStmt.setInt( 2, idFisa );
		updateLuniPlatiteStmt.execute();
	}
}
