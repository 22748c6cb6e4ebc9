/*
 * Reads and writes rows of the locations table over one JDBC connection. The constructor prepares
 * every statement once, and each method then rebinds parameters on that shared statement and runs
 * it; reads turn each row into a Location through mapLocation. Lookups by id, name or cod return
 * the first matching row or null whatever its status, while getAll lists only rows whose status is
 * 1.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.db.DaoInterface;

public class LocationsImpl implements DaoInterface {

    private PreparedStatement selectAll;
    private PreparedStatement updateName;
    private PreparedStatement insertLocation;
    private PreparedStatement selectById;
    private PreparedStatement selectByName;
    private PreparedStatement selectByCod;
    private Connection connection;

    public LocationsImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    /**
     * Called by the constructor; calling it again replaces every prepared statement with a new one
     * on the same connection.
     */
    public void buildPreparedStatements() throws SQLException {
        // Both placeholders get the same tip, so -1 acts as "any type": getAll(-1) makes "-1 = -1"
        // true and lists every active location, while getAll(2) keeps only rows with tip 2.
        selectAll = connection.prepareStatement("select * from locations where status = 1 and (tip = ? or ? = -1)");
        updateName = connection.prepareStatement("update locations set name = ? where id= ?");
        // Status is fixed to 1 here, which is the value getAll filters on, so a newly added
        // location shows up in getAll at once.
        insertLocation = connection.prepareStatement("insert into locations (name, tip, status, cod) values ( ? , ? , 1, ? )");
        selectById = connection.prepareStatement("select * from locations where id = ?");
        selectByName = connection.prepareStatement("select * from locations where name = ?");
        selectByCod = connection.prepareStatement("select * from locations where cod = ?");
    }

    public void add(Location location) throws SQLException {
        insertLocation.setString(1, location.getName());
        insertLocation.setInt(2, location.getTip());
        insertLocation.setString(3, location.getCod());
        insertLocation.execute();
    }

    /**
     * allow_happyhour becomes true only for the value 1; 0, any other number, or SQL NULL (which
     * getInt reads as 0) give false.
     */
    private Location mapLocation(ResultSet rs) throws SQLException {
        int id = rs.getInt("id");
        String name = rs.getString("name");
        String cod = rs.getString("cod");
        int tip = rs.getInt("tip");
        boolean allowHappyHour = (rs.getInt("allow_happyhour") == 1);
        return new Location(id, name, tip, allowHappyHour, cod);
    }

    /**
     * Changes only the name column; a nonexistent id updates no row and raises no error.
     */
    public void update(String name, int id) throws SQLException {
        updateName.setString(1, name);
        updateName.setInt(2, id);
        updateName.execute();
    }

    public Collection getAll(int tip) throws SQLException {
        Vector collection = new Vector();
        selectAll.setInt(1, tip);
        selectAll.setInt(2, tip);
        ResultSet rs = selectAll.executeQuery();
        while (rs.next()) {
            collection.add(mapLocation(rs));
        }
        rs.close();
        return collection;
    }

    /**
     * Returns null when no row has this id; unlike getAll, it does not check status, so inactive
     * locations are found too.
     */
    public Location getLocationById(int id) throws SQLException {
        Location location = null;
        selectById.setInt(1, id);
        ResultSet rs = selectById.executeQuery();
        if (rs.next()) {
            location = mapLocation(rs);
        }
        rs.close();
        return location;
    }

    /**
     * If several rows share the name, only the first one the driver returns is mapped; no match
     * gives null.
     */
    public Location getLocationByName(String name) throws SQLException {
        Location location = null;
        selectByName.setString(1, name);
        ResultSet rs = selectByName.executeQuery();
        if (rs.next()) {
            location = mapLocation(rs);
        }
        rs.close();
        return location;
    }

    public Location getLocationByCod(String cod) throws SQLException {
        Location location = null;
        selectByCod.setString(1, cod);
        ResultSet rs = selectByCod.executeQuery();
        if (rs.next()) {
            location = mapLocation(rs);
        }
        rs.close();
        return location;
    }
}
