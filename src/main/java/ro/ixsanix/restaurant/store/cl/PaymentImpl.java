/*
 * Writes and reads payment rows in rest_incasari for orders, links a payment id to a sale row, and
 * records fiscal receipt numbers in bonfiscal_numbers. Every statement is prepared once in the
 * constructor on the given connection and kept as instance state; each method binds its parameters
 * and runs one statement. Parameters stay bound on those shared statements until the next call
 * rebinds them. Several filters accept -1 as a wildcard by binding the same value into both sides
 * of an "x = ? or ? = -1" test.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.plati.Plata;

public class PaymentImpl implements DaoInterface
{
	private Connection connection;

	private PreparedStatement deleteAllPlatiNF;
	private PreparedStatement setIdPlataToSale;
	private PreparedStatement addPlata;
	private PreparedStatement deletePlatiForOrder;
	private PreparedStatement deleteAllPlati;
	private PreparedStatement getPlatiForOrder;
	private PreparedStatement addBonFiscalNumber;

	public PaymentImpl(Connection conn) throws SQLException
	{
		connection = conn;
		buildPreparedStatements();
	}


	/**
	 * Obtine toate platile pt comanda data
	 * @param idOrder
	 * @param clientIndex daca este -1
	 * functioneaza ca * si ignora clientul
	 * @return toate platile(totalul)
	 * @throws SQLException
	 */
	public Vector<Plata> getPlatiForOrder(int idOrder, int clientIndex) throws SQLException
	{
		// Rows come back already summed per comment, client index and payment type, ordered by
		// tip_plata.is_default. For example, two payments of 10.0 and 15.5 with the same type,
		// comment and client give one Plata with suma 25.5.
		Vector result = new Vector();
		getPlatiForOrder.setInt(1, idOrder);
		// clientIndex fills both slots of (client_index = ? or ? = -1), so -1 matches payments of
		// every client of the order.
		getPlatiForOrder.setInt(2, clientIndex);
		getPlatiForOrder.setInt(3, clientIndex);
		ResultSet rs = getPlatiForOrder.executeQuery();
		while (rs.next())
		{
			Plata plata = new Plata(rs.getInt("idTipPlata"), rs.getDouble("suma"), rs.getString("map_ecr"), rs.getString("name"), rs.getString("comment"), rs.getInt("client_index"));
			result.add(plata);
		}
		rs.close();
		return result;
	}


	public void buildPreparedStatements() throws SQLException
	{
		addBonFiscalNumber = connection.prepareStatement("insert into bonfiscal_numbers(id_order,nr_casa,nr_z,nr_bon,cod_oper) values ( ?, ?, ?, ?, ?)");
		setIdPlataToSale = connection.prepareStatement("update sales set id_plata = ? where id = ?");
		// Removes payments only for orders whose fiscal column is null or 'false' and whose status
		// is 3 or 4. The subquery is evaluated by the database each time the statement runs.
		deleteAllPlatiNF = connection.prepareStatement("delete from rest_incasari where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) ");
		addPlata = connection.prepareStatement("insert into rest_incasari (id_order, id_tip_plata, suma, comment, client_index ) values ( ?, ?, ?, ?, ? )");
		// Both client_index and id_tip_plata take -1 as a wildcard. deletePlatiForOrder(7, -1, -1)
		// removes every payment of order 7, while deletePlatiForOrder(7, 2, -1) removes only
		// client 2's payments of any type.
		deletePlatiForOrder = connection.prepareStatement("delete from rest_incasari where id_order = ? and (client_index = ? or ? = -1) and (id_tip_plata = ? or ? = -1)");
		deleteAllPlati = connection.prepareStatement("delete from rest_incasari");
		getPlatiForOrder = connection.prepareStatement("select " + "sum(rest_incasari.suma) as suma, " + "rest_incasari.comment as comment, " + "tip_plata.id as idTipPlata, " + "tip_plata.map_ecr, " + "tip_plata.name, " + "rest_incasari.client_index " + "from rest_incasari " + "inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " + "where id_order = ? and (client_index = ? or ? = -1) " + "group by rest_incasari.comment, rest_incasari.client_index, tip_plata.id, tip_plata.map_ecr, tip_plata.name, tip_plata.is_default " + "order by tip_plata.is_default");
	}

	public void addBonFiscalNumber(int idOrder, int nrBon, int nrZ, int idCasa, MP55Impl.CASA_EXPLAIN_MESSAGES explain_messages) throws SQLException
	{
		// Binding order follows the insert columns (id_order, nr_casa, nr_z, nr_bon, cod_oper),
		// not the method signature, so idCasa goes second and nrBon fourth.
		addBonFiscalNumber.setInt(1, idOrder);
		addBonFiscalNumber.setInt(2, idCasa);
		addBonFiscalNumber.setInt(3, nrZ);
		addBonFiscalNumber.setInt(4, nrBon);
		// cod_oper stores the integer returned by getCode() of the given value.
		addBonFiscalNumber.setInt(5, explain_messages.getCode());
		addBonFiscalNumber.execute();
	}

	public void deletePlatiForOrder(int idOrder, int clientIndex, int idTipPlata) throws SQLException
	{
		// Each wildcard value is bound twice, once for the comparison and once for the -1 test.
		deletePlatiForOrder.setInt(1, idOrder);
		deletePlatiForOrder.setInt(2, clientIndex);
		deletePlatiForOrder.setInt(3, clientIndex);
		deletePlatiForOrder.setInt(4, idTipPlata);
		deletePlatiForOrder.setInt(5, idTipPlata);
		deletePlatiForOrder.execute();
	}

	/**
	 * A new row is inserted on every call, so the same amount added twice appears twice and is
	 * summed by getPlatiForOrder.
	 */
	public void addPlata(int idOrder, int idTipPlata, double suma, String comment, int clientIndex) throws SQLException
	{
		addPlata.setInt(1, idOrder);
		addPlata.setInt(2, idTipPlata);
		addPlata.setDouble(3, suma);
		addPlata.setString(4, comment);
		addPlata.setInt(5, clientIndex);
		addPlata.execute();
	}

	public void deleteAllPlati() throws SQLException
	{
		// Removes every row of rest_incasari for all orders, with no filter.
		deleteAllPlati.execute();
	}

	public void deleteAllPlatiNF() throws SQLException
	{
		deleteAllPlatiNF.execute();
	}

	/**
	 * The payment id comes first and the sale id second; swapping them would update the wrong
	 * sale.
	 */
	public void addPlataToSale(int idPlata, int idSale) throws SQLException
	{
		setIdPlataToSale.setInt(1, idPlata);
		setIdPlataToSale.setInt(2, idSale);
		setIdPlataToSale.execute();
	}
}
