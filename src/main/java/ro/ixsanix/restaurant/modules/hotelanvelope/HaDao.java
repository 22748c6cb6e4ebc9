/*
 * Wraps one JDBC connection in a fixed set of prepared statements for tire storage: tire models,
 * tires found by barcode, storage sheets (fise), and the history rows that link each tire to a
 * sheet. The constructor prepares every statement once. Each public method then rebinds the
 * parameters of its shared statement and executes it, so calls on one instance share parameter
 * state. New sheets are inserted with a fixed temporary status and changed later through
 * setFisaStatus. The query methods map rows into ModelAnv, Anvelopa, FisePanelView or
 * AnvelopaEntry objects and return them in raw Vectors.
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

public class HaDao implements DaoInterface {

	/**
	 * There is one statement per query, all created in buildPreparedStatements and reused across
	 * calls, so parameters bound by one call stay until the next call overwrites them.
	 */
	private PreparedStatement addModel, getModele, addFisa, addAnvelopa, addIstoric, getAnvelopaByCodBare, getLastUsedId,
			getModelByIdAnvelopa, getFise, getAnvelopeEntriesForFisa, setFisaStatus, updateFisa, deleteIstoricForFisa,
			updateAnvelopa, setNrLuniPlatiteForFisa, getCaracteristiciAnvelopaById;
	private Connection connection;

	/**
	 * The connection must already be open, because every statement is prepared here and an SQL
	 * error in any one of them fails construction.
	 */
	public HaDao(Connection conn) throws SQLException {
		super();
		connection = conn;
		buildPreparedStatements();
	}

	@Override
	public void buildPreparedStatements() throws SQLException {
		setNrLuniPlatiteForFisa = connection.prepareStatement("update ha_fise set nr_luni_platite = ? where id = ?");
		deleteIstoricForFisa = connection.prepareStatement("delete from ha_istoric where id_fisa = ?");
		setFisaStatus = connection.prepareStatement("update ha_fise set status = ? where id = ?");
		addModel = connection
				.prepareStatement("insert into ha_modele ( producator, model, indice_presiune, indice_viteza ) values ( ?, ?, ?, ?) ");
		getModele = connection.prepareStatement("select * from ha_modele");
		// The TEMPORAR status value is joined into the SQL text, not bound as a parameter, so
		// every inserted sheet starts with that status.
		addFisa = connection.prepareStatement(
				"insert into ha_fise (id_client, auto, data, nr_km, termen, status ) values ( ?, ?, ?, ?, ?, "+ FisaState.TEMPORAR.getState()+" )");
		updateFisa = connection.prepareStatement("update ha_fise set id_client = ?, auto = ?, data = ?, nr_km = ?, termen = ? where id = ?");
		getAnvelopaByCodBare = connection.prepareStatement("select * from ha_anvelope where codbare = ?");
		addAnvelopa = connection.prepareStatement(
				"insert into ha_anvelope ( codbare, id_model, latime, inaltime, diametru, dot ) values ( ?, ?, ?, ?, ?, ? )");
		updateAnvelopa = connection.prepareStatement(
				"update ha_anvelope set codbare = ?, id_model = ?, latime = ?, inaltime = ?, diametru = ?, dot = ? where id = ?");
		addIstoric = connection.prepareStatement(
				"insert into ha_istoric" + " ( id_anvelopa, id_fisa, uzura, observatii, pozitia_depozit, pozitia_masina, id_product, "
						+ "are_janta, detalii_janta, ppu, discount, id_promotion ) "
						+ " values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		// On an empty table max(id) yields SQL NULL, which getInt in getLastUsedIdForAnvelope
		// reads as 0.
		getLastUsedId = connection.prepareStatement("select max(id) from ha_anvelope");
		getModelByIdAnvelopa = connection
				.prepareStatement("select ha_modele.* from ha_anvelope inner join ha_modele on ha_anvelope.id_model = ha_modele.id where ha_anvelope.id = ?");
		getCaracteristiciAnvelopaById = connection
				.prepareStatement("select * from ha_anvelope where id = ?");
		// Each optional filter uses the form "col = ? or ? = -1": the same value is bound twice
		// and -1 disables that filter. The date range is half-open, so start is included and stop
		// is excluded. nr_anvelope counts the history rows of each sheet.
		getFise = connection.prepareStatement(
				"select id_client, ha_fise.id as id_fisa, auto, status, data, nr_luni_platite, nr_km, termen, " + "(select count(id) from ha_istoric where ha_istoric.id_fisa = ha_fise.id) as nr_anvelope from ha_fise where "
						+ "(id_client = ? or ? = -1) and (ha_fise.id = ? or ? = -1 ) and auto like ? " + " and (status = ? or ? = -1) and data >= ? and data < ?");
		// The inner joins drop history rows whose tire or model row is missing. The model label is
		// built in SQL with || in the same producer_model_pressure_speed shape that
		// getModelFromResultSet builds in Java.
		getAnvelopeEntriesForFisa = connection
				.prepareStatement("select ha_anvelope.id as id_anvelopa, ha_anvelope.codbare, ha_istoric.detalii_janta, ha_anvelope.diametru, ha_anvelope.dot, ha_anvelope.id_model,"
						+ " ha_istoric.id_product, ha_anvelope.inaltime, ha_istoric.are_janta, ha_anvelope.latime, "
						+ "ha_modele.producator || '_' || ha_modele.model || '_' || ha_modele.indice_presiune || '_' || ha_modele.indice_viteza as model, "
						+ "ha_istoric.observatii, " + "ha_istoric.pozitia_depozit, ha_istoric.pozitia_masina, ha_istoric.uzura, "
						+ "ha_istoric.ppu, ha_istoric.discount, ha_istoric.id_promotion from ha_fise " + "inner join ha_istoric on ha_fise.id = ha_istoric.id_fisa "
						+ "inner join ha_anvelope on ha_istoric.id_anvelopa = ha_anvelope.id " + "inner join ha_modele on ha_anvelope.id_model = ha_modele.id "
						+ "where ha_fise.id = ?");
	}

	/**
	 * Removes every history row of the sheet; the sheet row itself stays.
	 */
	public void deleteIstoricForFisa(int idFisa) throws SQLException {
		deleteIstoricForFisa.setInt(1, idFisa);
		deleteIstoricForFisa.execute();
	}

	public void setFisaStatus(int id, int newStatus) throws SQLException {
		setFisaStatus.setInt(1, newStatus);
		setFisaStatus.setInt(2, id);
		setFisaStatus.execute();
	}

	/**
	 * Returns null when no tire has this id or when its model row is missing, since the join is an
	 * inner join.
	 */
	public ModelAnv getModelByIdAnvelopa(int id) throws SQLException {
		ModelAnv result = null;

		getModelByIdAnvelopa.setInt(1, id);
		ResultSet rs = getModelByIdAnvelopa.executeQuery();
		if (rs.next()) {
			result = getModelFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Only the dimensions, DOT and id are read, so the model and barcode stay unset on the
	 * returned object; null means no tire has this id.
	 */
	public Anvelopa getCaracteristiciAnvelopaById(int id) throws SQLException {
		Anvelopa anvelopa = null;
		getCaracteristiciAnvelopaById.setInt(1, id);
		ResultSet rs = getCaracteristiciAnvelopaById.executeQuery();
		if(rs.next()) {
			anvelopa = new Anvelopa();
			anvelopa.setLatime((float) rs.getDouble("latime"));
			anvelopa.setInaltime((float) rs.getDouble("inaltime"));
			anvelopa.setDiametru((float) rs.getDouble("diametru"));
			anvelopa.setDot(rs.getString("dot"));
			anvelopa.setId(rs.getInt("id"));
		}
		rs.close();
		return anvelopa;
	}

	/**
	 * Returns -1 when no tire has this barcode; if several rows match, only the first one returned
	 * is used.
	 */
	public int getIdAnvelopaByCodBare(String codBare) throws SQLException {
		int result = -1;
		getAnvelopaByCodBare.setString(1, codBare);

		ResultSet rs = getAnvelopaByCodBare.executeQuery();
		if (rs.next()) {
			result = rs.getInt("id");
		}
		rs.close();

		return result;
	}

	/**
	 * No id is bound, so the database assigns the row's id, which callers can read back with
	 * getIdAnvelopaByCodBare or getLastUsedIdForAnvelope. The raza argument fills the diametru
	 * column.
	 */
	public void addAnvelopa(String codBare, int idModel, double latime, double inaltime, double raza, String dot)
			throws SQLException {
		addAnvelopa.setString(1, codBare);
		addAnvelopa.setInt(2, idModel);
		addAnvelopa.setDouble(3, latime);
		addAnvelopa.setDouble(4, inaltime);
		addAnvelopa.setDouble(5, raza);
		addAnvelopa.setString(6, dot);

		addAnvelopa.execute();
	}

	/**
	 * Rewrites every tire column for the given id; raza again goes into diametru.
	 */
	public void updateAnvelopa(int idAnvelopa, String codBare, int idModel, double latime, double inaltime, double raza, String dot)
			throws SQLException {
		updateAnvelopa.setString(1, codBare);
		updateAnvelopa.setInt(2, idModel);
		updateAnvelopa.setDouble(3, latime);
		updateAnvelopa.setDouble(4, inaltime);
		updateAnvelopa.setDouble(5, raza);
		updateAnvelopa.setString(6, dot);
		updateAnvelopa.setInt(7, idAnvelopa);

		updateAnvelopa.execute();
	}

	public void addIstoricAnv(int idAnvelopa, double uzura, String observatii, int idFisa, String pozitiaInDepozit,
			String pozitiaPeMasina, int idProduct, boolean areJanta, String detaliiJanta, double pret, double discount, int idPromotion)
			throws SQLException {
		addIstoric.setInt(1, idAnvelopa);
		addIstoric.setInt(2, idFisa);
		addIstoric.setDouble(3, uzura);
		addIstoric.setString(4, observatii);
		addIstoric.setString(5, pozitiaInDepozit);
		addIstoric.setString(6, pozitiaPeMasina);
		addIstoric.setInt(7, idProduct);
		// Rim presence is stored as the integer 1 or 0, and getAnvelopeEntriesForFisa reads it
		// back by comparing the value to 1.
		addIstoric.setInt(8, areJanta ? 1 : 0);
		addIstoric.setString(9, detaliiJanta);
		addIstoric.setDouble(10, pret);
		addIstoric.setDouble(11, discount);
		// A promotion id of zero or less is stored as SQL NULL; when read back, getInt turns that
		// NULL into 0.
		if(idPromotion > 0) {
			addIstoric.setInt(12, idPromotion);
		}else {
			addIstoric.setNull(12, Types.INTEGER);
		}

		addIstoric.execute();
	}

	/**
	 * Status is not a parameter, so the row starts as TEMPORAR; the new sheet id is not returned.
	 */
	public void addFIsa(int idClient, String auto, Timestamp data, int nrKm, Timestamp termen) throws SQLException {
		addFisa.setInt(1, idClient);
		addFisa.setString(2, auto);
		addFisa.setTimestamp(3, data);
		addFisa.setInt(4, nrKm);
		addFisa.setTimestamp(5, termen);
		addFisa.execute();
	}

	/**
	 * Status and paid months are left untouched here, because they have their own setters.
	 */
	public void updateFisa(int idFisa, int idClient, String auto, Timestamp data, int nrKm, Timestamp termen) throws SQLException {
		updateFisa.setInt(1, idClient);
		updateFisa.setString(2, auto);
		updateFisa.setTimestamp(3, data);
		updateFisa.setInt(4, nrKm);
		updateFisa.setTimestamp(5, termen);
		updateFisa.setInt(6, idFisa);
		updateFisa.execute();
	}

	/**
	 * Reads every model with no filter; an empty table yields an empty Vector.
	 */
	public Vector getModele() throws SQLException {
		Vector modele = new Vector();
		ResultSet rs = getModele.executeQuery();
		while (rs.next()) {
			ModelAnv toAdd = getModelFromResultSet(rs);
			modele.add(toAdd);
		}
		rs.close();
		return modele;
	}

	/**
	 * Example: producer "A", model "B", pressure "91" and speed "V" give the label "A_B_91_V"; a
	 * null column shows as "null" in the label.
	 */
	private ModelAnv getModelFromResultSet(ResultSet rs) throws SQLException {
		String prod = rs.getString("producator");
		String profil = rs.getString("model");
		String indicePresiune = rs.getString("indice_presiune");
		String indiceViteza = rs.getString("indice_viteza");
		String label = prod + "_" + profil + "_" + indicePresiune + "_" + indiceViteza;

		int id = rs.getInt("id");
		return new ModelAnv(id, indicePresiune, indiceViteza, label, prod, profil);
	}

	public void addModel(String producator, String model, String indicePresiune, String indiceViteza) throws SQLException {
		addModel.setString(1, producator);
		addModel.setString(2, model);
		addModel.setString(3, indicePresiune);
		addModel.setString(4, indiceViteza);
		addModel.execute();
	}

	/**
	 * Returns 0 when the query yields no row or a NULL maximum.
	 */
	public int getLastUsedIdForAnvelope() throws SQLException {
		int result = 0;

		ResultSet rs = getLastUsedId.executeQuery();
		if (rs.next()) {
			result = rs.getInt(1);
		}
		rs.close();

		return result;
	}

	/**
	 * Pass -1 for nrFisa, status or idClient to skip that filter.
	 */
	public Vector getFise(int nrFisa, int status, int idClient, String nrAuto, Timestamp start, Timestamp stop)
			throws SQLException {
		Vector result = new Vector();

		getFise.setInt(1, idClient);
		getFise.setInt(2, idClient);

		getFise.setInt(3, nrFisa);
		getFise.setInt(4, nrFisa);

		// Only a leading wildcard is added, so the value matches plates that end with it: "123"
		// matches "AB123" but not "123AB".
		getFise.setString(5, "%" + nrAuto);

		getFise.setInt(6, status);
		getFise.setInt(7, status);

		// A sheet whose data equals stop is excluded.
		getFise.setTimestamp(8, start);
		getFise.setTimestamp(9, stop);

		ResultSet rs = getFise.executeQuery();

		while (rs.next()) {
			FisePanelView fpe = new FisePanelView();

			fpe.setAuto(rs.getString("auto"));
			fpe.setIdClient(rs.getInt("id_client"));
			fpe.setIdFisa(rs.getInt("id_fisa"));
			fpe.setNrAnvelope(rs.getInt("nr_anvelope"));
			fpe.setData(rs.getTimestamp("data"));
			fpe.setTermen(rs.getTimestamp("termen"));
			fpe.setNrKm(rs.getInt("nr_km"));

			int idStatus = rs.getInt("status");
			fpe.setIdStatus(idStatus);
			
			fpe.setNrLuniPlatite((float) rs.getDouble("nr_luni_platite"));

			result.add(fpe);
		}

		rs.close();
		return result;
	}

	public Vector getAnvelopeEntriesForFisa(int idFisa) throws SQLException {
		Vector result = new Vector();

		getAnvelopeEntriesForFisa.setInt(1, idFisa);

		ResultSet rs = getAnvelopeEntriesForFisa.executeQuery();

		while (rs.next()) {
			// The float casts narrow the double columns. A NULL id_promotion reads as 0, and any
			// are_janta value other than 1 reads as false.
			AnvelopaEntry ae = new AnvelopaEntry(rs.getInt("id_anvelopa"), rs.getString("codbare"), rs.getString("detalii_janta"),
					(float) rs.getDouble("diametru"), rs.getString("dot"), rs.getInt("id_model"), rs.getInt("id_product"), (float) rs.getDouble("inaltime"), rs.getInt("are_janta") == 1,
					(float) rs.getDouble("latime"), rs.getString("model"), rs.getString("observatii"), rs.getString("pozitia_depozit"),
					rs.getString("pozitia_masina"), (float) rs.getDouble("uzura"), (float) rs.getDouble("ppu"), (float) rs.getDouble("discount"), rs.getInt("id_promotion"));

			result.add(ae);
		}

		rs.close();
		return result;
	}

	/**
	 * nrLuni is a double, so fractional values such as 1.5 months are stored; getFise reads the
	 * value back as a float.
	 */
	public void setNrLuniPlatiteForFisa(int idFisa, double nrLuni) throws SQLException {
		setNrLuniPlatiteForFisa.setDouble(1, nrLuni);
		setNrLuniPlatiteForFisa.setInt(2, idFisa);
		setNrLuniPlatiteForFisa.execute();
	}

}
