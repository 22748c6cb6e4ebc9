package ro.ixsanix.utils.valute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;

/**
 * Acces la tabela valute (id, denumire, principala, paritate). Instructiunile sunt pregatite o
 * singura data pe conexiunea primita.
 */
public class ValuteImpl implements DaoInterface
{
	private Connection connection;

	private PreparedStatement getAllValute;
	private PreparedStatement getValutaById;
	private PreparedStatement getValutaByDenumire;
	private PreparedStatement getValutaPrincipala;
	private PreparedStatement addValuta;
	private PreparedStatement updateValuta;
	private PreparedStatement deleteValutaById;

	public ValuteImpl(Connection connection)
	{
		this.connection = connection;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public void buildPreparedStatements() throws SQLException
	{
		getAllValute = connection.prepareStatement("select id, denumire, principala, paritate from valute order by id");
		getValutaById = connection.prepareStatement("select id, denumire, principala, paritate from valute where id = ?");
		getValutaByDenumire = connection.prepareStatement("select id, denumire, principala, paritate from valute where denumire = ?");
		getValutaPrincipala = connection.prepareStatement("select id, denumire, principala, paritate from valute where principala = ?");
		addValuta = connection.prepareStatement("insert into valute (denumire, principala, paritate) values (?, ?, ?)");
		updateValuta = connection.prepareStatement("update valute set denumire = ?, principala = ?, paritate = ? where id = ?");
		deleteValutaById = connection.prepareStatement("delete from valute where id = ?");
	}

	private Valuta readValuta(ResultSet rs) throws SQLException
	{
		Valuta valuta = new Valuta();
		valuta.setId(rs.getInt("id"));
		valuta.setDenumire(rs.getString("denumire"));
		valuta.setPrincipala(rs.getBoolean("principala"));
		double paritate = rs.getDouble("paritate");
		valuta.setParitate(rs.wasNull() ? null : Double.valueOf(paritate));
		return valuta;
	}

	private Valuta readFirst(PreparedStatement statement) throws SQLException
	{
		Valuta result = null;
		ResultSet rs = statement.executeQuery();
		if (rs.next())
		{
			result = readValuta(rs);
		}
		rs.close();
		return result;
	}

	public Vector<Valuta> getAllValute() throws SQLException
	{
		Vector<Valuta> result = new Vector<Valuta>();
		ResultSet rs = getAllValute.executeQuery();
		while (rs.next())
		{
			result.add(readValuta(rs));
		}
		rs.close();
		return result;
	}

	/**
	 * null daca nu exista valuta cu acest id.
	 */
	public Valuta getValutaById(int idValuta) throws SQLException
	{
		getValutaById.setInt(1, idValuta);
		return readFirst(getValutaById);
	}

	public Valuta getValutaByDenumire(String denumire) throws SQLException
	{
		getValutaByDenumire.setString(1, denumire);
		return readFirst(getValutaByDenumire);
	}

	/**
	 * Prima valuta marcata ca principala, sau null.
	 */
	public Valuta getValutaPrincipala() throws SQLException
	{
		getValutaPrincipala.setBoolean(1, true);
		return readFirst(getValutaPrincipala);
	}

	private void setParitate(PreparedStatement statement, int index, Double paritate) throws SQLException
	{
		if (paritate == null)
		{
			statement.setNull(index, Types.DOUBLE);
		}
		else
		{
			statement.setDouble(index, paritate.doubleValue());
		}
	}

	public void addValuta(Valuta valuta) throws SQLException
	{
		addValuta.setString(1, valuta.getDenumire());
		addValuta.setBoolean(2, valuta.isPrincipala());
		setParitate(addValuta, 3, valuta.getParitate());
		addValuta.executeUpdate();
	}

	public void updateValuta(Valuta valuta) throws SQLException
	{
		updateValuta.setString(1, valuta.getDenumire());
		updateValuta.setBoolean(2, valuta.isPrincipala());
		setParitate(updateValuta, 3, valuta.getParitate());
		updateValuta.setInt(4, valuta.getId());
		updateValuta.executeUpdate();
	}

	public void deleteValutaById(int idValuta) throws SQLException
	{
		deleteValutaById.setInt(1, idValuta);
		deleteValutaById.executeUpdate();
	}
}
