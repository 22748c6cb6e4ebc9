/*
 * Persists outgoing SMS records in the droid_sms table through three prepared statements bound to
 * the JDBC connection given at construction. buildPreparedStatements must run before addSms,
 * getNew or setStatus, because those reuse the statements it creates. addSms inserts only number
 * and text, so the database supplies status and retry count. getNew turns rows with status 1 and a
 * positive retry count into DroidSms objects, and setStatus changes a row's status and lowers its
 * retry count. No method here commits, so the caller owns the transaction.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;

public class DroidSmsDao implements DaoInterface {

	private Connection connection;

	private PreparedStatement insertStatement;
	private PreparedStatement selectNewStatement;
	private PreparedStatement updateStatusStatement;
	
	public DroidSmsDao(Connection connection) {
		super();
		this.connection = connection;		
	}
	
	public void buildPreparedStatements() throws SQLException {
		insertStatement = connection.prepareStatement("insert into droid_sms (number, text) values ( ?, ?)");
		// Status 1 equals DroidSmsSender.TO_SEND, and rows whose retry count has reached zero are
		// no longer returned.
		selectNewStatement = connection.prepareStatement("select * from droid_sms where status = 1 and retrycount > 0");
		// The second parameter is subtracted from the stored retry count, so passing 0 keeps it
		// and passing 1 uses up one attempt.
		updateStatusStatement = connection.prepareStatement("update droid_sms set status = ?, retrycount = retrycount - ? where id = ?");
	}
	
	public void addSms(String telNumber, String smsText) throws SQLException {
		insertStatement.setString(1, telNumber);
		insertStatement.setString(2, smsText);
		insertStatement.execute();
	}
	
	public Vector getNew() throws SQLException {
		int id;
		String number;
		String text;
		int status;
		int retryCount;
		DroidSms sms;
		Vector returnValue = new Vector();
		// Each row becomes one DroidSms in result order; an empty result gives an empty Vector.
		ResultSet resultSet = selectNewStatement.executeQuery();
		while(resultSet.next()) {
			id = resultSet.getInt("id");
			number = resultSet.getString("number");
			text = resultSet.getString("text");
			status = resultSet.getInt("status");
			retryCount = resultSet.getInt("retrycount");
			sms = new DroidSms();
			sms.setId(id);
			sms.setNumber(number);
			sms.setStatus(status);
			sms.setText(text);
			sms.setRetryCount(retryCount);
			returnValue.add(sms);
		}
		resultSet.close();
		return returnValue;
	}
	
	public void setStatus(int smsId, int status, int decreseRetry) throws SQLException {
		updateStatusStatement.setInt(1, status);
		updateStatusStatement.setInt(2, decreseRetry);
		updateStatusStatement.setInt(3, smsId);
		updateStatusStatement.execute();
	}

}
