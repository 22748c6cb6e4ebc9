/*
 * Stores and reads promotions, their elements, client promotion card ranges and instant prizes in
 * a relational database over one JDBC connection. The constructor prepares every SQL statement
 * once on the given connection. Each public method binds its parameters into one of those shared
 * statements, runs it, and maps the rows into Promotion, PromotionElement, ClientPromotieView or
 * PremiuInstantView objects. Reading a promotion also runs a second query for its elements, so
 * each promotion row costs one extra round trip. Because the statements are reused, their bound
 * parameters are state shared across calls, and calls on one instance must not overlap.
 */
package ro.ixsanix.promo.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PremiuInstantView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionElement;
import ro.ixsanix.utils.db.DaoInterface;

public class PromotionsImpl implements DaoInterface {

    /**
     * There is one prepared statement per query, all created in buildPreparedStatements. Every
     * method that uses a statement first sets all of its positional parameters, because a value
     * left from an earlier call would otherwise be reused.
     */
    private PreparedStatement selectAllPromotions;
    private PreparedStatement selectAllFidelitatePromotions;
    private PreparedStatement selectAllPromotionElementsForPromotion;
    private PreparedStatement addPromotion;
    private PreparedStatement addPromotionElement;
    private PreparedStatement deletePromotion;
    private PreparedStatement deletePromotionElementsForPromotion;
    private PreparedStatement updatePromotion;
    private PreparedStatement getAllPromotiiClient;
    private PreparedStatement addPromotiiClient;
    private PreparedStatement deletePromotiiClient;
    private PreparedStatement getPromotieClientForCard;
    private PreparedStatement getPromotieById;
    private PreparedStatement deleteAllPromotions;
    private PreparedStatement deleteAllPromotionsElements;
    private PreparedStatement deleteAllPromotionsClient;
    private PreparedStatement addPremiuInstant;
    private PreparedStatement deletePremiuInstant;
    private PreparedStatement getPremiiInstant;
    private PreparedStatement getPromotiiClientByIdClientCard;
    private PreparedStatement addPromotiiClientCuCodSync;
    private PreparedStatement deletePromotiiClientByCodSync;
    private PreparedStatement getPromotiiClientByIdClient;
    private PreparedStatement getPromotiiClientByIdClientV2;
    private PreparedStatement getPromotionByLabel;
    private PreparedStatement updatePromotieClientByIdPromotie;
    private PreparedStatement cardClientExists;
    private PreparedStatement setCodSyncForCard;
    /**
     * This is the connection all statements were prepared on; the caller supplies it and nothing
     * in this class closes it.
     */
    private Connection connection;

    public Connection getConnection() {
        return connection;
    }

    /**
     * Prepares all statements at once, so the connection must already be open; any SQL error while
     * preparing propagates and no instance is created.
     */
    public PromotionsImpl(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }

    /**
     * Returns one PremiuInstantView per row of premii_instant, in whatever order the database
     * yields them because the query has no order by; an empty table gives an empty Vector.
     */
    public Vector getPremiiInstant() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = getPremiiInstant.executeQuery();
        while (rs.next()) {
            // Columns are read by name, so the column order produced by select * does not matter.
            PremiuInstantView piv = new PremiuInstantView(rs.getFloat("valoare"), rs.getString("premiu"), rs.getInt("id"), rs.getInt("numar_zile"));
            result.add(piv);
        }
        rs.close();
        return result;
    }

    /**
     * Removes the prize row with this id; an id with no matching row deletes nothing and raises no
     * error.
     */
    public void deletePremiuInstant(int id) throws SQLException {
        deletePremiuInstant.setInt(1, id);
        deletePremiuInstant.execute();
    }

    /**
     * Inserts a prize and leaves the id for the database to assign; zile is stored in numar_zile.
     */
    public void addPremiuInstant(String premiu, double valoare, int zile) throws SQLException {
        addPremiuInstant.setString(1, premiu);
        addPremiuInstant.setDouble(2, valoare);
        addPremiuInstant.setInt(3, zile);
        addPremiuInstant.execute();
    }

    /**
     * This method is public and can be called again: each call replaces every statement field with
     * a new statement prepared on the current connection. The statements are independent, so the
     * order in which they are prepared has no effect.
     */
    public void buildPreparedStatements() throws SQLException {
        setCodSyncForCard = connection.prepareStatement("update promotii_clienti set cod_sync = ? where id = ?");
        getPremiiInstant = connection.prepareStatement("select * from premii_instant");
        deletePremiuInstant = connection.prepareStatement("delete from premii_instant where id = ?");
        addPremiuInstant = connection.prepareStatement("insert into premii_instant ( premiu, valoare, numar_zile ) values ( ? , ? , ? )");
        deleteAllPromotionsClient = connection.prepareStatement("delete from promotii_clienti");
        deleteAllPromotionsElements = connection.prepareStatement("delete from promotions_elements");
        deletePromotionElementsForPromotion = connection.prepareStatement("delete from promotions_elements where id_promotie = ?");
        deleteAllPromotions = connection.prepareStatement("delete from promotions");

        // Only status 1 rows are listed. deletePromotion sets status to 2, so soft-deleted
        // promotions drop out of both lists while their rows and elements remain.
        selectAllPromotions = connection.prepareStatement("select * from promotions where status = 1");
        // public_promotion is compared with the text 'false', which matches how addPromotion and
        // updatePromotion store the boolean as the string false or true.
        selectAllFidelitatePromotions = connection.prepareStatement("select * from promotions where public_promotion = 'false' and status = 1");
        selectAllPromotionElementsForPromotion = connection.prepareStatement("select * from promotions_elements where id_promotie = ?");
        // status is fixed at 1 in the SQL itself, so only seven parameters are bound.
        addPromotion = connection.prepareStatement("insert into promotions ( type, period_type, starttime, stoptime, label, public_promotion, status, days_in_week ) values (  ?, ?, ?, ?, ?, ?, 1 , ? )");
        addPromotionElement = connection.prepareStatement("insert into promotions_elements (id_promotie, id_category, id_subcategory, id_product, value, order_minim_value) values (?, ?, ?, ?, ?, ?)");

        deletePromotion = connection.prepareStatement("update promotions set status = 2 where id = ?");
        updatePromotion = connection.prepareStatement("update promotions set type = ? , period_type = ?, starttime = ?, stoptime = ?, label = ?, public_promotion = ?, days_in_week = ? where id = ?");

        getPromotieById = connection.prepareStatement("select * from promotions where id = ?");

        // selectMare joins each client promotion row to its promotion with an inner join, so rows
        // whose promotion is missing are dropped. It also joins optionally to the client and to
        // its natural or legal person, and coalesce turns a row with no matching client into
        // id_client -1. The same text is reused with extra where clauses for the card and client
        // lookups.
        String selectMare = "select persoane_fizice.nume || ' ' || persoane_fizice.prenume as pers_fizica, persoane_juridice.nume as societate, promotions.label as promo_name, promotii_clienti.id as id, promotii_clienti.card as card, promotii_clienti.card_stop as card_stop, promotii_clienti.cod_sync as cod_sync_card, promotions.id as id_promotie, coalesce(clienti.id, -1) as id_client from promotii_clienti inner join promotions on promotii_clienti.id_promotie = promotions.id left outer join clienti on promotii_clienti.id_client = clienti.id left outer join persoane_fizice on clienti.idPersFizica = persoane_fizice.id left outer join persoane_juridice on clienti.idPersJuridica = persoane_juridice.id";
        getAllPromotiiClient = connection.prepareStatement(selectMare);
        // Asks the driver to return the generated id, which addPromotiiClient reads back.
        addPromotiiClient = connection.prepareStatement("insert into promotii_clienti ( id_client, id_promotie, card, card_stop ) values ( ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        deletePromotiiClient = connection.prepareStatement("delete from promotii_clienti where id = ?");
        // Matches rows whose range from card to card_stop contains the given value, which is bound
        // as a string. For example, card 1005 matches a row with card 1000 and card_stop 1099.
        getPromotieClientForCard = connection.prepareStatement(selectMare
                + " where" + " promotii_clienti.card <= ?"
                + " and promotii_clienti.card_stop >= ?" + " order by id_client desc");

        getPromotiiClientByIdClientCard = connection.prepareStatement("select * from promotii_clienti where id_client = ? and id_promotie = ? and card = ? and card_stop = ?");
        addPromotiiClientCuCodSync = connection.prepareStatement("insert into promotii_clienti ( id_client, id_promotie, card, card_stop, cod_sync, dateadded ) values ( ?, ?, ?, ?, ?, ?)");
        deletePromotiiClientByCodSync = connection.prepareStatement("delete from promotii_clienti where cod_sync = ?");
        getPromotiiClientByIdClient = connection.prepareStatement("select * from promotii_clienti where id_client = ?");
        getPromotionByLabel = connection.prepareStatement("select * from promotions where label = ?");
        updatePromotieClientByIdPromotie = connection.prepareStatement("update promotii_clienti set card = ?, card_stop = ? where id = ?");
        getPromotiiClientByIdClientV2 = connection.prepareStatement(selectMare + " where promotii_clienti.id_client = ?");
        // Uses the same range test as the card lookup, but without joins, because only the
        // existence of a row is needed.
        cardClientExists = connection.prepareStatement("select * from promotii_clienti where promotii_clienti.card <= ? and promotii_clienti.card_stop >=?");
    }

    /**
     * Stores codSync on the promotii_clienti row whose id equals idCard; that value is the row id,
     * not a card code.
     */
    public void updateCodSyncForCard(String codSync, int idCard) throws SQLException {
        setCodSyncForCard.setString(1, codSync);
        setCodSyncForCard.setInt(2, idCard);
        setCodSyncForCard.execute();
    }

    /**
     * Deletes element rows before promotion rows, so at no step is an element left pointing at a
     * removed promotion. Unlike deletePromotion, this removes rows outright, including
     * soft-deleted ones.
     */
    public void deleteAllPromotions() throws SQLException {
        deleteAllPromotionsElements.execute();
        deleteAllPromotions.execute();
    }

    /**
     * Removes all elements of one promotion but keeps the promotion row itself; a new set can then
     * be inserted with addPromotionElement.
     */
    public void deletePromotionsElementsForPromotion(int idPromotion) throws SQLException {
        deletePromotionElementsForPromotion.setInt(1, idPromotion);
        deletePromotionElementsForPromotion.execute();
    }

    /**
     * Empties promotii_clienti completely and leaves the promotions themselves untouched.
     */
    public void deleteAllPromotiiClienti() throws SQLException {
        deleteAllPromotionsClient.execute();
    }

    /**
     * Binds the same card to both placeholders, so a row is returned when card <= value <=
     * card_stop. Overlapping ranges can yield several rows, ordered by id_client descending as the
     * statement specifies.
     */
    public Vector<ClientPromotieView> getPromotieClientForCard(String card) throws SQLException {
        Vector result = new Vector();
        getPromotieClientForCard.setString(1, card);
        getPromotieClientForCard.setString(2, card);


        ResultSet rs = getPromotieClientForCard.executeQuery();
        while (rs.next()) {
            ClientPromotieView cpv = getClientPromotieFromResultSet(rs);
            result.add(cpv);
        }

        rs.close();
        return result;
    }

    /**
     * Lists every client promotion row with client and promotion names. This includes rows of
     * soft-deleted promotions, because selectMare does not filter on status.
     */
    public Vector<ClientPromotieView> getAllPromotiiClient() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = getAllPromotiiClient.executeQuery();

        while (rs.next()) {
            ClientPromotieView cpv = getClientPromotieFromResultSet(rs);
            result.add(cpv);
        }

        rs.close();
        return result;
    }

    /**
     * Prefers the legal person name and falls back to the natural person name when the row has no
     * societate. When the row has no matching client, id_client is -1 because of the coalesce in
     * selectMare.
     */
    private ClientPromotieView getClientPromotieFromResultSet(ResultSet rs) throws SQLException {
        ClientPromotieView cpv = new ClientPromotieView();
        String societate = rs.getString("societate");
        if (societate != null) {
            cpv.setClient(societate);
        } else {
            cpv.setClient(rs.getString("pers_fizica"));
        }

        cpv.setId(rs.getInt("id"));
        cpv.setIdClient(rs.getInt("id_client"));
        cpv.setIdPromotie(rs.getInt("id_promotie"));
        cpv.setPromotie(rs.getString("promo_name"));
        cpv.setCodStart(rs.getString("card"));
        cpv.setCodStop(rs.getString("card_stop"));

        return cpv;
    }

    public void deletePromotiiClient(int id) throws SQLException {
        deletePromotiiClient.setInt(1, id);
        deletePromotiiClient.execute();
    }

    /**
     * Returns the id generated for the new row, or -1 if the driver returns no key.
     */
    public int addPromotiiClient(int idClient, int idPromotie, String cardStart, String cardStop)
            throws SQLException {
        addPromotiiClient.setInt(1, idClient);
        addPromotiiClient.setInt(2, idPromotie);
        addPromotiiClient.setString(3, cardStart);
        addPromotiiClient.setString(4, cardStop);

        addPromotiiClient.execute();

        int result = -1;
        ResultSet rs = addPromotiiClient.getGeneratedKeys();
        if (rs.next()) {
            result = rs.getInt(1);
        }
        rs.close();

        return result;
    }

    /**
     * The period's start and stop must be non-null, since getTime is called on both. The public
     * flag is stored as the text true or false.
     */
    public void addPromotion(Promotion toAdd) throws SQLException {
        addPromotion.setInt(1, toAdd.getType());
        addPromotion.setInt(2, toAdd.getPeriod().getTip());
        addPromotion.setTimestamp(3, new Timestamp(toAdd.getPeriod().getStart().getTime()));
        addPromotion.setTimestamp(4, new Timestamp(toAdd.getPeriod().getStop().getTime()));
        addPromotion.setString(5, toAdd.getLabel());
        addPromotion.setString(6, toAdd.isPublicPromotion() + "");
        addPromotion.setString(7, toAdd.getPeriod().getWeekDays());

        addPromotion.execute();
    }

    /**
     * idPromotion must be the id of an existing promotion row. addPromotion returns no id, and
     * getPromotionByLabel is one way shown here to read it back.
     */
    public void addPromotionElement(int idPromotion, PromotionElement toAdd) throws SQLException {
        addPromotionElement.setInt(1, idPromotion);
        addPromotionElement.setInt(2, toAdd.getCategory());
        addPromotionElement.setInt(3, toAdd.getSubcat());
        addPromotionElement.setInt(4, toAdd.getProduct());
        addPromotionElement.setDouble(5, toAdd.getValue());
        addPromotionElement.setDouble(6, toAdd.getOrderMinimValue());
        addPromotionElement.execute();
    }

    /**
     * Overwrites every editable column of the row whose id is toAdd's id. Status and elements are
     * left as they are, and an id with no matching row updates nothing.
     */
    public void updatePromotion(Promotion toAdd) throws SQLException {
        updatePromotion.setInt(1, toAdd.getType());
        updatePromotion.setInt(2, toAdd.getPeriod().getTip());
        updatePromotion.setTimestamp(3, new Timestamp(toAdd.getPeriod().getStart().getTime()));
        updatePromotion.setTimestamp(4, new Timestamp(toAdd.getPeriod().getStop().getTime()));
        updatePromotion.setString(5, toAdd.getLabel());
        updatePromotion.setString(6, toAdd.isPublicPromotion() + "");
        updatePromotion.setString(7, toAdd.getPeriod().getWeekDays());
        updatePromotion.setInt(8, toAdd.getId());

        updatePromotion.execute();
    }

    /**
     * Returns null when no row has this id. Status is not checked, so a soft-deleted promotion is
     * still returned.
     */
    public Promotion getPromotionById(int id) throws SQLException {
        Promotion p = null;
        getPromotieById.setInt(1, id);

        ResultSet rs = getPromotieById.executeQuery();
        if (rs.next()) {
            p = getPromotionFromResultSet(rs);
        }

        rs.close();
        return p;
    }

    public Vector<Promotion> getPromotions() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = selectAllPromotions.executeQuery();

        while (rs.next()) {
            Promotion p = getPromotionFromResultSet(rs);
            result.add(p);
        }
        rs.close();
        return result;
    }

    /**
     * Uses the same mapping as getPromotions, restricted to active promotions whose public flag is
     * false.
     */
    public Vector<Promotion> getFidelitatePromotions() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = selectAllFidelitatePromotions.executeQuery();

        while (rs.next()) {
            Promotion p = getPromotionFromResultSet(rs);
            result.add(p);
        }

        rs.close();
        return result;
    }

    /**
     * getInt returns 0 for SQL NULL, so a missing category, subcategory or product comes back as
     * 0.
     */
    private PromotionElement getPromotionElementFromResultSet(ResultSet rs) throws SQLException {
        PromotionElement p = new PromotionElement();
        int catId = rs.getInt("id_category");
        p.setCategory(catId);

        int subcategoryId = rs.getInt("id_subcategory");
        p.setSubcat(subcategoryId);

        int productId = rs.getInt("id_product");
        p.setProduct(productId);

        p.setValue(rs.getFloat("value"));
        p.setOrderMinimValue(rs.getFloat("order_minim_value"));
        return p;
    }

    /**
     * Builds the promotion from the current row, then runs the elements query for its id while the
     * caller's result set is still open; this works because a different statement is used. When
     * called inside getPromotions, it reruns the elements statement once per promotion.
     */
    private Promotion getPromotionFromResultSet(ResultSet rs) throws SQLException {
        Date start = rs.getTimestamp("starttime");
        Date stop = rs.getTimestamp("stoptime");

        Promotion p = new Promotion(new Integer(rs.getInt("id")),
                rs.getString("label"),
                rs.getInt("type"),
                start,
                stop,
                rs.getInt("period_type"),
                rs.getString("days_in_week"));

        // Boolean.valueOf gives true only for the text true, ignoring case, so null or any other
        // value reads as false.
        boolean publicPromotion = Boolean.valueOf(rs.getString("public_promotion"));
        p.setPublicPromotion(publicPromotion);

        Vector elements = new Vector();
        selectAllPromotionElementsForPromotion.setInt(1, p.getId());

        ResultSet rs2 = selectAllPromotionElementsForPromotion.executeQuery();
        while (rs2.next()) {
            PromotionElement el = getPromotionElementFromResultSet(rs2);
            elements.add(el);
        }

        rs2.close();
        p.setPromoElements(elements);

        return p;
    }

    /**
     * Performs a soft delete: it sets status to 2 and keeps the row and its elements.
     * getPromotionById and getPromotionByLabel still find the promotion, while the list methods
     * skip it.
     */
    public void deletePromotion(int promotionId) throws SQLException {
        deletePromotion.setInt(1, promotionId);
        deletePromotion.execute();
    }

    /**
     * Returns true when at least one row matches all four values exactly; it only tests existence
     * and maps nothing.
     */
    public boolean getPromotiiClientByIdClientCard(int idClient,
            int idPromotie,
            String cardStart,
            String cardStop) throws SQLException {
        getPromotiiClientByIdClientCard.setInt(1, idClient);
        getPromotiiClientByIdClientCard.setInt(2, idPromotie);
        getPromotiiClientByIdClientCard.setString(3, cardStart);
        getPromotiiClientByIdClientCard.setString(4, cardStop);

        ResultSet rs = getPromotiiClientByIdClientCard.executeQuery();
        boolean result = false;
        if (rs.next()) {
            result = true;
        }
        rs.close();
        return result;
    }

    /**
     * Unlike addPromotiiClient, this also stores a sync code and an insertion time, and it does
     * not read back the generated id.
     */
    public void addPromotiiClientCuCodSync(int idClient,
            int idPromotie,
            String cardStart,
            String cardStop,
            String codSync,
            Timestamp dateadded)
            throws SQLException {
        addPromotiiClientCuCodSync.setInt(1, idClient);
        addPromotiiClientCuCodSync.setInt(2, idPromotie);
        addPromotiiClientCuCodSync.setString(3, cardStart);
        addPromotiiClientCuCodSync.setString(4, cardStop);
        addPromotiiClientCuCodSync.setString(5, codSync);
        addPromotiiClientCuCodSync.setTimestamp(6, dateadded);
        addPromotiiClientCuCodSync.execute();
    }

    /**
     * Removes every row carrying this sync code, which may be several rows.
     */
    public void deletePromotiiClientByCodSync(String codSync) throws SQLException {
        deletePromotiiClientByCodSync.setString(1, codSync);
        deletePromotiiClientByCodSync.execute();
    }

    /**
     * Reads promotii_clienti directly without joins, so client and promotion names stay unset
     * while cod_sync and dateadded are filled. An unknown client gives an empty Vector.
     */
    public Vector<ClientPromotieView> getPromotiiClientByIdClient(int idClient) throws SQLException {
        Vector<ClientPromotieView> result = new Vector();
        getPromotiiClientByIdClient.setInt(1, idClient);
        ResultSet rs = getPromotiiClientByIdClient.executeQuery();
        while (rs.next()) {
            ClientPromotieView cpv = new ClientPromotieView();
            cpv.setId(rs.getInt("id"));
            cpv.setIdClient(rs.getInt("id_client"));
            cpv.setIdPromotie(rs.getInt("id_promotie"));
            cpv.setCodStart(rs.getString("card"));
            cpv.setCodStop(rs.getString("card_stop"));
            cpv.setCodSyncCard(rs.getString("cod_sync"));
            cpv.setDateadded(rs.getTimestamp("dateadded"));

            result.add(cpv);
        }

        return result;
    }

    /**
     * Returns the first row with this exact label, or null if there is none. If several promotions
     * share a label, which one comes first depends on the database, and status is not checked.
     */
    public Promotion getPromotionByLabel(String label) throws SQLException {
        Promotion p = null;

        getPromotionByLabel.setString(1, label);
        ResultSet rs = getPromotionByLabel.executeQuery();

        if (rs.next()) {
            p = getPromotionFromResultSet(rs);
        }

        return p;
    }

    /**
     * idPromotieClient is matched against promotii_clienti.id, the row id, and only the card range
     * changes.
     */
    public void updatePromotieClient(int idPromotieClient, String cardstart, String cardstop) throws SQLException {
        updatePromotieClientByIdPromotie.setString(1, cardstart);
        updatePromotieClientByIdPromotie.setString(2, cardstop);
        updatePromotieClientByIdPromotie.setInt(3, idPromotieClient);

        updatePromotieClientByIdPromotie.executeUpdate();
    }

    @Deprecated
    public Vector<ClientPromotieView> getPromotiiClientByIdClientV2(int idClient) throws SQLException {
        Vector<ClientPromotieView> cpvs = new Vector();
        getPromotiiClientByIdClientV2.setInt(1, idClient);
        ResultSet rs = getPromotiiClientByIdClientV2.executeQuery();
        while (rs.next()) {
            ClientPromotieView cpv = getClientPromotieFromResultSet(rs);
            cpvs.add(cpv);
        }
        return cpvs;
    }

    /**
     * Returns true when any client promotion row's range contains the card, whatever its client or
     * promotion.
     */
    public boolean cardClientExists(String card) throws SQLException {
        cardClientExists.setString(1, card);
        cardClientExists.setString(2, card);
        ResultSet rs = cardClientExists.executeQuery();
        if (rs.next()) {
            return true;
        }
        return false;
    }
}
