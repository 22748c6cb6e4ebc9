/*
 * Stores outgoing SMS rows in the droid_sms table, reads back the ones still to send, and updates
 * their status, all through three prepared statements on one connection. buildPreparedStatements
 * must run before addSms, getNew or setStatus, because each of them uses a statement field that
 * stays null until then. getNew returns rows with status 1 and a retrycount above zero. setStatus
 * writes a new status and subtracts an amount from retrycount, so once the count reaches zero
 * getNew stops returning that row.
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
    private PreparedStatement addSms;
    private PreparedStatement getNew;
    private PreparedStatement setStatus;

    public DroidSmsDao(Connection connection) {
        this.connection = connection;
    }

    public void buildPreparedStatements() throws SQLException {
        addSms = connection.prepareStatement("insert into droid_sms (number, text) values ( ?, ?)");
        getNew = connection.prepareStatement("select * from droid_sms where status = 1 and retrycount > 0");
        // retryModif is subtracted rather than assigned, so 0 keeps the count and 1 uses up one
        // attempt; for example, retrycount 3 with retryModif 1 becomes 2.
        setStatus = connection.prepareStatement("update droid_sms set status = ?, retrycount = retrycount - ? where id = ?");
    }

    public void addSms(String number, String text) throws SQLException {
        addSms.setString(1, number);
        addSms.setString(2, text);
        addSms.execute();
    }

    public Vector<DroidSms> getNew() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = getNew.executeQuery();
        while (rs.next()) {
            int id = rs.getInt("id");
            String number = rs.getString("number");
            String text = rs.getString("text");
            int status = rs.getInt("status");
            int retrycount = rs.getInt("retrycount");
            DroidSms sms = new DroidSms();
            sms.setId(id);
            sms.setNumber(number);
            sms.setStatus(status);
            sms.setText(text);
            sms.setRetryCount(retrycount);
            result.add(sms);
        }
        // Only the result set is closed; the prepared statement is kept for reuse on the next
        // call.
        rs.close();
        return result;
    }

    public void setStatus(int id, int newStatus, int retryModif) throws SQLException {
        setStatus.setInt(1, newStatus);
        setStatus.setInt(2, retryModif);
        setStatus.setInt(3, id);
        setStatus.execute();
    }
}
