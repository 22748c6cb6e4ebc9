/*
 * Gives JDBC access to translation tables (keys, messages, languages) and to a country table, all
 * through one connection. The constructor prepares every SQL statement once, and each public
 * method binds its parameters, runs its statement and maps rows into Language or Country objects,
 * ids or strings. A message is looked up by joining messages to keys on the key label and
 * filtering by language id. To store one, a key is inserted with addKey, its generated id read
 * back with getIdForKey, and that id passed with a language id to addMessage.
 */
package ro.ixsanix.utils.multilanguage.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.multilanguage.Language;

public class MultilangDao implements DaoInterface {

    /**
     * All statements are prepared on this connection, so it must stay open for as long as this
     * object is used.
     */
    private Connection connection;

    private PreparedStatement selectLanguagesStatement;
    private PreparedStatement selectKeyByLabelStatement;
    private PreparedStatement insertKeyStatement;
    private PreparedStatement insertMessageStatement;
    private PreparedStatement selectLanguageByIdStatement;
    private PreparedStatement selectCountriesStatement;
    private PreparedStatement selectCountryByIdStatement;
    private PreparedStatement insertCountryStatement;
    private PreparedStatement selectMessageStatement;

    /**
     * Statement preparation happens here, so an SQL error in any of the nine queries surfaces as
     * an exception from construction.
     */
    public MultilangDao(Connection conn) throws SQLException {
        this.connection = conn;
        buildPreparedStatements();
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Every query method reads one of these fields, so this must run before any of them; the
     * constructor guarantees that.
     */
    @Override
    public void buildPreparedStatements() throws SQLException {
        selectLanguagesStatement = connection.prepareStatement("select * from languages");
        selectKeyByLabelStatement = connection.prepareStatement("select * from keys where label = ?");
        insertKeyStatement = connection.prepareStatement("insert into keys(label) values (?)");
        insertMessageStatement = connection.prepareStatement("insert into messages(id_key, id_lang, label) values (?, ?, ?)");
        selectLanguageByIdStatement = connection.prepareStatement("select id, lang, lang_short from languages where id = ?");
        // Rows whose status is not 1 are invisible to both the country list and the lookup by id.
        selectCountriesStatement = connection.prepareStatement("select * from tari where status = 1");
        selectCountryByIdStatement = connection.prepareStatement("select * from tari where id = ? and status = 1");
        insertCountryStatement = connection.prepareStatement("insert into tari ( idTara, nume, status ) values ( ?, ?, 1)");
        selectMessageStatement = connection
                .prepareStatement("select messages.label from messages inner join keys on messages.id_key = keys.id "
                        + "where keys.label = ? and messages.id_lang = ?");
    }

    /**
     * Returns the text of the first matching row, or null when the key label has no message in
     * that language.
     */
    public String getMessage(String label, int idLanguage) throws SQLException {
        String message = null;
        selectMessageStatement.setString(1, label);
        selectMessageStatement.setInt(2, idLanguage);

        ResultSet rs = selectMessageStatement.executeQuery();
        if (rs.next()) {
            message = rs.getString(1);
        }
        rs.close();
        return message;
    }

    /**
     * Here label is the translated text, while the key label lives in the keys table referenced by
     * idKey.
     */
    public void addMessage(String label, int idKey, int idLanguage) throws SQLException {
        insertMessageStatement.setInt(1, idKey);
        insertMessageStatement.setInt(2, idLanguage);
        insertMessageStatement.setString(3, label);
        insertMessageStatement.execute();
    }

    /**
     * -1 means no key has this label; the id column is read by name from the select * result.
     */
    public int getIdForKey(String label) throws SQLException {
        int id = -1;
        selectKeyByLabelStatement.setString(1, label);
        ResultSet rs = selectKeyByLabelStatement.executeQuery();
        if (rs.next()) {
            id = rs.getInt("id");
        }
        rs.close();
        return id;
    }

    public void addKey(String label) throws SQLException {
        insertKeyStatement.setString(1, label);
        insertKeyStatement.execute();
    }

    /**
     * Returns a raw Vector of Language, one per row, and an empty one when the table is empty.
     */
    public Collection getAllLanguages() throws SQLException {
        Vector languages = new Vector();
        ResultSet rs = selectLanguagesStatement.executeQuery();
        while (rs.next()) {
            languages.add(mapLanguage(rs));
        }
        rs.close();
        return languages;
    }

    /**
     * Needs the id, lang and lang_short columns, which both the select * query and the explicit
     * column list supply.
     */
    private static Language mapLanguage(ResultSet rs) throws SQLException {
        Language l = new Language(rs.getInt("id"), rs.getString("lang"), rs.getString("lang_short"));
        return l;
    }

    public Language getLanguageById(int languageId) throws SQLException {
        Language l = null;
        selectLanguageByIdStatement.setInt(1, languageId);
        ResultSet rs = selectLanguageByIdStatement.executeQuery();
        if (rs.next()) {
            l = mapLanguage(rs);
        }
        rs.close();
        return l;
    }

    public Collection getAllCountries() throws SQLException {
        Vector countries = new Vector();
        ResultSet rs = selectCountriesStatement.executeQuery();
        while (rs.next()) {
            countries.add(mapCountry(rs));
        }
        rs.close();
        return countries;
    }

    /**
     * Null when no country with status 1 has this id.
     */
    public Country getCountryById(int id) throws SQLException {
        Country c = null;
        selectCountryByIdStatement.setInt(1, id);
        ResultSet rs = selectCountryByIdStatement.executeQuery();
        if (rs.next()) {
            c = mapCountry(rs);
        }
        rs.close();
        return c;
    }

    /**
     * steag_path is read although addCountry never writes it, so such rows carry whatever the
     * table stores by default.
     */
    private static Country mapCountry(ResultSet rs) throws SQLException {
        Country c = new Country(rs.getInt("id"), rs.getString("nume"), rs.getString("idTara"),
                rs.getString("steag_path"));
        return c;
    }

    /**
     * The id column is not supplied, so the database must generate it; status is fixed at 1,
     * making the new row visible to both country queries.
     */
    public void addCountry(String idTara, String nume) throws SQLException {
        insertCountryStatement.setString(1, idTara);
        insertCountryStatement.setString(2, nume);
        insertCountryStatement.execute();
    }
}
