/*
 * Stores and reads tags and their links to stocks over one JDBC connection given at construction.
 * The constructor prepares every SQL statement once, and each method then reuses its own
 * statement: it binds all placeholders, executes, and, for queries, turns each row into a Tag
 * through a shared column-reading helper. The statements are fields shared across calls, so every
 * call rebinds each parameter before executing. Tag rows come from the tags table, and the
 * stocks_tags table pairs a stock id with a tag id.
 */
package ro.ixsanix.utils.tags.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.tags.Tag;

public class TagsImpl implements DaoInterface
{
    private PreparedStatement addTag;
    private PreparedStatement deleteTag;
    private PreparedStatement updateTag;
    private PreparedStatement getAllTags;
    private PreparedStatement getTagById;
    private PreparedStatement getTagByName;
    private PreparedStatement addIntoStocksTags;
    private PreparedStatement getAllTagsOfStock;
    private PreparedStatement deleteFromStocksTags;
    private Connection connection;

    /**
     * Statements are prepared here, so every other method can assume they exist once construction
     * succeeds; a preparation failure surfaces as SQLException from the constructor.
     */
    public TagsImpl(Connection conn) throws SQLException
    {
        this.connection = conn;
        buildPreparedStatements();
    }

    public Connection getConnection()
    {
        return connection;
    }

    public void buildPreparedStatements() throws SQLException
    {
        addTag = connection.
                prepareStatement("insert into tags (label) VALUES (?)");
        deleteTag = connection.
                prepareStatement("delete from tags where id = ?");
        updateTag = connection.
                prepareStatement("update tags set label = ? where id = ?");
        getAllTags = connection.
                prepareStatement("select * from tags");
        getTagById = connection.
                prepareStatement("select * from tags where id = ?");
        getTagByName = connection
                .prepareStatement("select * from tags where label = ?");
        addIntoStocksTags = connection
                .prepareStatement(
                "insert into stocks_tags (id_stock, id_tag) VALUES (?, ?)");
        // Selects only tags.* from the join, so the rows carry the same id and label columns the
        // row helper reads.
        getAllTagsOfStock = connection
                .prepareStatement(
                "select tags.* from stocks_tags inner join tags on tags.id = "
                + "stocks_tags.id_tag where stocks_tags.id_stock = ?");
        deleteFromStocksTags = connection
                .prepareStatement(
                "delete from stocks_tags where id_stock = ? and id_tag = ?");
    }

    /**
     * Reads columns by name rather than position, so it works for both plain tags queries and the
     * stocks_tags join.
     */
    private Tag getTagFromRS(ResultSet rs) throws SQLException
    {
        int id = rs.getInt("id");
        String label = rs.getString("label");
        return new Tag(id, label);
    }

    /**
     * Only the label is bound; the tag's id is ignored and the passed object is not updated.
     */
    public void addTag(Tag tag) throws SQLException
    {
        addTag.setString(1, tag.getLabel());
        addTag.execute();
    }

    public void deleteTag(Tag tag) throws SQLException
    {
        deleteTag.setInt(1, tag.getId());
        deleteTag.execute();
    }

    /**
     * Placeholder order follows the SQL: label first, then id in the where clause.
     */
    public void updateTag(Tag tag) throws SQLException
    {
        updateTag.setString(1, tag.getLabel());
        updateTag.setInt(2, tag.getId());
        updateTag.executeUpdate();
    }

    public Vector<Tag> getAllTags() throws SQLException
    {
        Vector<Tag> tags = new Vector<Tag>();
        ResultSet rs = getAllTags.executeQuery();

        while (rs.next())
        {
            Tag tag = getTagFromRS(rs);
            tags.add(tag);
        }
        rs.close();
        return tags;
    }

    /**
     * Returns null when no row matches; only the first row is turned into a Tag.
     */
    public Tag getTagById(int idTag) throws SQLException
    {
        Tag tag = null;

        getTagById.setInt(1, idTag);
        ResultSet rs = getTagById.executeQuery();
        if (rs.next())
        {
            tag = getTagFromRS(rs);
        }
        rs.close();
        return tag;
    }

    /**
     * Matches the label exactly; if several rows share it, the first one the database returns is
     * used, and null means none matched.
     */
    public Tag getTagByName(String name) throws SQLException
    {
        Tag tag = null;

        getTagByName.setString(1, name);
        ResultSet rs = getTagByName.executeQuery();
        if (rs.next())
        {
            tag = getTagFromRS(rs);
        }
        rs.close();
        return tag;
    }

    public void addIntoStocksTags(int idStock, int idTag) throws SQLException
    {
        addIntoStocksTags.setInt(1, idStock);
        addIntoStocksTags.setInt(2, idTag);
        addIntoStocksTags.execute();
    }

    /**
     * An empty Vector, not null, comes back for a stock with no tags.
     */
    public Vector<Tag> getAllTagsOfStock(int idStock) throws SQLException
    {
        Vector<Tag> result = new Vector<Tag>();
        getAllTagsOfStock.setInt(1, idStock);
        ResultSet rs = getAllTagsOfStock.executeQuery();

        while (rs.next())
        {
            Tag tag = getTagFromRS(rs);
            result.add(tag);
        }
        rs.close();
        return result;
    }

    /**
     * The Integer tag id is unboxed when bound, so passing null throws a NullPointerException
     * before the statement runs.
     */
    public void deleteFromStocksTags(int idStock, Integer idTag)
            throws SQLException
    {
        deleteFromStocksTags.setInt(1, idStock);
        deleteFromStocksTags.setInt(2, idTag);
        deleteFromStocksTags.execute();
    }
}
