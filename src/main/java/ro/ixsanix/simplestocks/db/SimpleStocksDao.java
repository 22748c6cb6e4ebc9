package ro.ixsanix.simplestocks.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.simplestocks.SimpleStockEntry;
import ro.ixsanix.utils.db.DaoInterface;

public class SimpleStocksDao implements DaoInterface {
	
	private Connection connection;
	
	private PreparedStatement addConsum1ForStock;
	
	private PreparedStatement addConsum2ForStock;
	
	private PreparedStatement updateIntrareForStock;
	
	private PreparedStatement updateIntrarePartialaForStock;
	
	private PreparedStatement updateFapticForStock;
	
	
	private PreparedStatement selectFisaStoc;
	
	private PreparedStatement addFisaStoc;
	
	private PreparedStatement resetAll;
	
	private PreparedStatement resetInitialFapticSet;
	
	private PreparedStatement resetInitialFapticNotSet;
	
	private PreparedStatement proceseazaIntrariPartiale;
	
	/**
	 * Adds to the partial intrari, which are kept apart from the exact intrari.
	 */
	private PreparedStatement addIntrarePartialaForStock;
	
	private PreparedStatement golesteInitial;
	
	private PreparedStatement golesteConsum;
	
	private PreparedStatement golesteFaptic;
	
	private PreparedStatement golesteIntrari;
	
	private PreparedStatement updateInitialForStock;
	
	@Override
	public void buildPreparedStatements() throws SQLException {
		
		addConsum1ForStock = connection.prepareStatement("update fisa_stoc set consum = consum + ? " +
                " where id_stock = ? and id_magazie = ?");
		
		addConsum2ForStock = connection.prepareStatement("update fisa_stoc set consum2 = consum2 + ? " +
                " where id_stock = ? and id_magazie = ?");
		
		updateIntrareForStock = connection.prepareStatement("update fisa_stoc set intrare = ? " +
                " where id_stock = ? and id_magazie = ?");
		
		updateIntrarePartialaForStock = connection.prepareStatement("update fisa_stoc set intrare_partiala = ? " +
                " where id_stock = ? and id_magazie = ?");
		
		addIntrarePartialaForStock = connection.prepareStatement("update fisa_stoc set intrare_partiala = intrare_partiala + ? " +
                " where id_stock = ? and id_magazie = ?");
		
		updateFapticForStock = connection.prepareStatement("update fisa_stoc set faptic = ? , faptic_set = 1 where " +
                "id_stock = ? and id_magazie = ?");
		
		selectFisaStoc = connection.prepareStatement("select fisa_stoc.*, stocks.label as nume, magazii.label as magazie from stocks " +
                "inner join fisa_stoc on stocks.id = fisa_stoc.id_stock " +
                "inner join magazii on fisa_stoc.id_magazie = magazii.id " +
                "where id_magazie = ? and " +
                "( id_stock = ? or ? = -1 ) and " +
                "(stocks.status = ? OR ? = -1 ) " +
                "order by stocks.label, magazie");
		
		addFisaStoc = connection.prepareStatement("insert into fisa_stoc ( id_stock, id_magazie, " +
                "initial, intrare, consum, consum2, faptic ) values ( ?, ?, 0, 0, 0, 0, 0 ) ");
		
		resetAll = connection.prepareStatement("update fisa_stoc set " +
                "faptic = 0, intrare = 0, intrare_partiala = 0, consum = 0, consum2 = 0, faptic_set = 0");
		
		resetInitialFapticNotSet = connection.prepareStatement("update fisa_stoc set " +
                 "initial = initial + intrare - consum - consum2 where faptic_set = 0 ");
		
		resetInitialFapticSet = connection.prepareStatement("update fisa_stoc set " +
                "initial = faptic where faptic_set = 1 ");
		
		proceseazaIntrariPartiale = connection.prepareStatement("update fisa_stoc set " +
                "intrare = intrare + intrare_partiala, " +
                "intrare_partiala = 0 " +
                "where (id_magazie = ? or ? = -1 )");
		
		golesteInitial = connection.prepareStatement("update fisa_stoc set initial = 0 where ( id_magazie = ? or ? = -1 )");
		
		golesteConsum = connection.prepareStatement("update fisa_stoc set consum = 0, consum2 = 0 where ( id_magazie = ? or ? = -1 )");
		
		golesteIntrari = connection.prepareStatement("update fisa_stoc set intrare = 0, intrare_partiala = 0 where ( id_magazie = ? or ? = -1 )");
		
		golesteFaptic = connection.prepareStatement("update fisa_stoc set faptic = 0, faptic_set = 0 where ( id_magazie = ? or ? = -1 )");
		
		updateInitialForStock = connection.prepareStatement("update fisa_stoc set initial = ? where id_stock = ? and id_magazie = ?");
	}
	
	/**
	 * @param conn
	 * @throws SQLException
	 */
	public SimpleStocksDao(Connection conn) throws SQLException {
		this.connection = conn;
	}
	
	
	/**
	 * Carries the day's result over into initial (faptic if set, otherwise the computed value)
	 * and resets the day's columns.
	 * @throws SQLException
	 */
	public void closeDay() throws SQLException {
        resetInitialFapticSet.execute();
		resetInitialFapticNotSet.execute();
        resetAll.execute();
	}
	
	/**
	 * Adauga un rand nou pentru un stock, magazie
	 * @param idStock
	 * @param idMagazie
	 * @throws SQLException
	 */
	private void addFisaStoc(int idStock, int idMagazie) throws SQLException {
		addFisaStoc.setInt(1, idStock);
		addFisaStoc.setInt(2, idMagazie);
		addFisaStoc.execute();
	}
	
	/**
	 * Set intrare
	 * @param idStock
	 * @param idMagazie
	 * @param value
	 * @throws SQLException
	 */
	public void setIntrare(int idStock, int idMagazie, double value) throws SQLException {
		int modifiedRows = 0;
		while (modifiedRows == 0) {
			updateIntrareForStock.setDouble(1, value);
			updateIntrareForStock.setInt(2, idStock);
			updateIntrareForStock.setInt(3, idMagazie);
			modifiedRows = updateIntrareForStock.executeUpdate();
			if (modifiedRows == 0) {
				/* inseamna ca nu exista, trebuie inserat si fie */
				addFisaStoc(idStock, idMagazie);
			}
		}
	}
	
	/**
	 * Set initial
	 * @param idStock
	 * @param idMagazie
	 * @param value
	 * @throws SQLException
	 */
	public void setInitial(int idStock, int idMagazie, double value) throws SQLException {
		int modifiedRows = 0;
		while (modifiedRows == 0) {
			updateInitialForStock.setDouble(1, value);
			updateInitialForStock.setInt(2, idStock);
			updateInitialForStock.setInt(3, idMagazie);
			modifiedRows = updateInitialForStock.executeUpdate();
			if (modifiedRows == 0) {
				/* inseamna ca nu exista, trebuie inserat si fie */
				addFisaStoc(idStock, idMagazie);
			}
		}
	}
	
	/**
	 * Se introduc aici partialele.
	 * La inchidere de zi, se golesc si partialele.
	 * @param idStock
	 * @param idMagazie
	 * @param value
	 * @throws SQLException
	 */
	public void setIntrarePartiala(int idStock, int idMagazie, double value) throws SQLException {
		int modifiedRows = 0;
		while (modifiedRows == 0) {
			updateIntrarePartialaForStock.setDouble(1, value);
			updateIntrarePartialaForStock.setInt(2, idStock);
			updateIntrarePartialaForStock.setInt(3, idMagazie);
			modifiedRows = updateIntrarePartialaForStock.executeUpdate();
			if (modifiedRows == 0) {
				/* inseamna ca nu exista, trebuie inserat si fie */
				addFisaStoc(idStock, idMagazie);
			}
		}
	}
	
	/**
	 * Adds value to the partial intrare.
	 * @param idStock
	 * @param idMagazie
	 * @param value
	 * @throws SQLException
	 */
	public void addIntrarePartiala(int idStock, int idMagazie, double value) throws SQLException {
		int modifiedRows = 0;
		while (modifiedRows == 0) {
			addIntrarePartialaForStock.setDouble(1, value);
			addIntrarePartialaForStock.setInt(2, idStock);
			addIntrarePartialaForStock.setInt(3, idMagazie);
			modifiedRows = addIntrarePartialaForStock.executeUpdate();
			if (modifiedRows == 0) {
				/* inseamna ca nu exista, trebuie inserat si fie */
				addFisaStoc(idStock, idMagazie);
			}
		}
	}
	
	/**
	 * Set faptic
	 * @param idStock
	 * @param idMagazie
	 * @param value
	 * @throws SQLException
	 */
	public void setFaptic(int idStock, int idMagazie, double value) throws SQLException {
		int modifiedRows = 0;
		while (modifiedRows == 0) {
			updateFapticForStock.setDouble(1, value);
			updateFapticForStock.setInt(2, idStock);
			updateFapticForStock.setInt(3, idMagazie);
			modifiedRows = updateFapticForStock.executeUpdate();
			if (modifiedRows == 0) {
				/* inseamna ca nu exista, trebuie inserat si fie */
				addFisaStoc(idStock, idMagazie);
			}
		}		
	}
	
	/**
	 * Add consum
	 * @param idStock
	 * @param idMagazie
	 * @param value
	 * @throws SQLException
	 */
	public void addConsum(int idStock, int idMagazie, double value) throws SQLException {
		int modifiedRows = 0;
		while (modifiedRows == 0) {
			addConsum1ForStock.setDouble(1, value);
			addConsum1ForStock.setInt(2, idStock);
			addConsum1ForStock.setInt(3, idMagazie);
			modifiedRows = addConsum1ForStock.executeUpdate();
			if (modifiedRows == 0) {
				/* inseamna ca nu exista, trebuie inserat si fie */
				addFisaStoc(idStock, idMagazie);
			}
		}		
	}
	
	/**
	 * Add consum2
	 * @param idStock
	 * @param idMagazie
	 * @param value
	 * @throws SQLException
	 */
	public void addConsum2(int idStock, int idMagazie, double value) throws SQLException {
		int modifiedRows = 0;
		while (modifiedRows == 0) {
			addConsum2ForStock.setDouble(1, value);
			addConsum2ForStock.setInt(2, idStock);
			addConsum2ForStock.setInt(3, idMagazie);
			modifiedRows = addConsum2ForStock.executeUpdate();
			if (modifiedRows == 0) {
				/* inseamna ca nu exista, trebuie inserat si fie */
				addFisaStoc(idStock, idMagazie);
			}
		}		
	}
	
	/**
	 * Get all possible rows in printable form. 
	 * @return
	 * @throws SQLException
	 */
	public Vector getStocksForMagazie(int idMagazie, int idStoc, int statusStock, int what) throws SQLException {
		Vector result = new Vector();
		selectFisaStoc.setInt(1, idMagazie);
		selectFisaStoc.setInt(2, idStoc);
		selectFisaStoc.setInt(3, idStoc);
		selectFisaStoc.setInt(4, statusStock);
		selectFisaStoc.setInt(5, statusStock);
		ResultSet rs = selectFisaStoc.executeQuery();
		while (rs.next()) {
			SimpleStockEntry se = getStockEntryFromResultSet(rs, what);
			result.add(se);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Get simple stock entry from result set
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private SimpleStockEntry getStockEntryFromResultSet(ResultSet rs, int what) throws SQLException {
		SimpleStockEntry se = new SimpleStockEntry();
		int idM = rs.getInt("id_magazie");
		se.setNume(rs.getString("nume"));
		se.setIdStock(rs.getInt("id_stock"));
		se.setInitial(rs.getDouble("initial"));
		se.setIntrare(rs.getDouble("intrare"));
		se.setIntrarePartiala(rs.getDouble("intrare_partiala"));
		
		switch (what) {
		case 1:
			se.setIesire(rs.getDouble("consum2") + rs.getDouble("consum"));
			break;
		case 2:
			se.setIesire(rs.getDouble("consum"));
			break;
		case 3:
			se.setIesire(rs.getDouble("consum2"));
			break;
		}

		se.setFaptic(rs.getDouble("faptic"));
		se.setId(rs.getInt("id"));
		se.setIdMagazie(idM);
		se.setMagazie(rs.getString("magazie"));
		se.compute();
		return se;
	}

	public void proceseazaIntrariPartiale(int idMagazie) throws SQLException {
		proceseazaIntrariPartiale.setInt(1, idMagazie);
		proceseazaIntrariPartiale.setInt(2, idMagazie);
		proceseazaIntrariPartiale.execute();
	}

	public void golesteInitial(int idMagazie) throws SQLException {
		golesteInitial.setInt(1, idMagazie);
		golesteInitial.setInt(2, idMagazie);
		golesteInitial.execute();
	}

	public void golesteConsum(int idMagazie) throws SQLException {
		golesteConsum.setInt(1, idMagazie);
		golesteConsum.setInt(2, idMagazie);
		golesteConsum.execute();
	}

	public void golesteIntrari(int idMagazie) throws SQLException {
		golesteIntrari.setInt(1, idMagazie);
		golesteIntrari.setInt(2, idMagazie);
		golesteIntrari.execute();
	}

	public void golesteFaptic(int idMagazie) throws SQLException {
		golesteFaptic.setInt(1, idMagazie);
		golesteFaptic.setInt(2, idMagazie);
		golesteFaptic.execute();
	}

}
