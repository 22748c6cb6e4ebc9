/*
 * Stores and reads promotions, their elements, client card-range assignments and instant prizes
 * through one JDBC connection. The constructor keeps the connection and prepares every statement
 * once; each public method then binds its parameters on the matching shared statement, executes
 * it, and turns rows into view or domain objects collected in raw Vectors. Reading a promotion
 * runs a second query per row to load its elements, so a promotion read keeps two result sets open
 * on the same connection. Parameters live on the shared statements between binding and executing,
 * so calls on one instance must not interleave.
 */
package ro.ixsanix.promo.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PremiuInstantView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionElement;
import ro.ixsanix.utils.db.DaoInterface;

public class PromotionsImpl implements DaoInterface
	{
		/**
		 * Every statement field is set by buildPreparedStatements and reused on each call; a bound
		 * parameter stays in place until the next call overwrites it.
		 */
		private PreparedStatement activePromotionsQuery;
		private PreparedStatement fidelitatePromotionsQuery;
		private PreparedStatement promotionElementsByPromotionQuery;
		private PreparedStatement insertPromotionStatement;
		private PreparedStatement insertPromotionElementStatement;
		private PreparedStatement deactivatePromotionStatement;
		private PreparedStatement deletePromotionElementsByPromotionStatement;
		private PreparedStatement updatePromotionStatement;
		private PreparedStatement clientPromotionsQuery;
		private PreparedStatement insertPromotiiClientStatement;
		private PreparedStatement deletePromotiiClientStatement;
		private PreparedStatement clientPromotionsByCardQuery;
		private PreparedStatement promotionByIdQuery;
		private PreparedStatement deleteAllPromotionsStatement;
		private PreparedStatement deleteAllPromotionElementsStatement;
		private PreparedStatement deleteAllPromotiiClientiStatement;
		private PreparedStatement insertPremiuInstantStatement;
		private PreparedStatement deletePremiuInstantStatement;
		private PreparedStatement premiiInstantQuery;
		private Connection connection;

		public Connection getConnection() {
			return this.connection;
		}

		/**
		 * buildPreparedStatements must run before any other method, because every method
		 * dereferences a statement field. If any statement fails to prepare, the SQLException
		 * leaves the constructor and no instance is returned.
		 */
		public PromotionsImpl(Connection newConnection) throws SQLException
		{
				this.connection = newConnection;
			buildPreparedStatements();
		}

		/**
		 * Every premii_instant row becomes one PremiuInstantView; an empty table gives an empty
		 * Vector, never null.
		 */
		public Vector getPremiiInstant() throws SQLException {
			Vector result = new Vector();
			ResultSet resultSet = this.premiiInstantQuery.executeQuery();
			while (resultSet.next()) {
				result.add(new PremiuInstantView(resultSet.getFloat("valoare"), resultSet.getString("premiu"), resultSet.getInt("id"), resultSet.getInt("numar_zile")));
			}

			resultSet.close();
			return result;
		}

		public void deletePremiuInstant(int id) throws SQLException {
			this.deletePremiuInstantStatement.setInt(1, id);
			this.deletePremiuInstantStatement.execute();
		}

		/**
		 * The id is not bound, so the row's id comes from the table itself; deletePremiuInstant
		 * later takes that id.
		 */
		public void addPremiuInstant(String premiu, float valoare, int numarZile) throws SQLException {
			this.insertPremiuInstantStatement.setString(1, premiu);
			this.insertPremiuInstantStatement.setFloat(2, valoare);
			this.insertPremiuInstantStatement.setInt(3, numarZile);
			this.insertPremiuInstantStatement.execute();
		}

		/**
		 * Prepares each statement against the stored connection. The constructor calls it, and all
		 * query and update methods rely on the fields it fills.
		 */
		public void buildPreparedStatements() throws SQLException
		{
			this.premiiInstantQuery = this.connection.prepareStatement("select * from premii_instant");

			this.deletePremiuInstantStatement = this.connection.prepareStatement("delete from premii_instant where id = ?");

			this.insertPremiuInstantStatement = this.connection.prepareStatement("insert into premii_instant ( premiu, valoare, numar_zile ) values ( ? , ? , ? )");

			this.deleteAllPromotiiClientiStatement = this.connection.prepareStatement("delete from promotii_clienti");

			this.deleteAllPromotionElementsStatement = this.connection.prepareStatement("delete from promotions_elements");
			this.deletePromotionElementsByPromotionStatement = this.connection.prepareStatement("delete from promotions_elements where id_promotie = ?");
			this.deleteAllPromotionsStatement = this.connection.prepareStatement("delete from promotions");

				// Status 1 marks an active row: inserts write 1 and deletePromotion writes 2, so
				// deactivated promotions drop out of getPromotions.
				this.activePromotionsQuery = this.connection.prepareStatement("select * from promotions where status = 1");

				// public_promotion holds text, written as boolean + "" by addPromotion, so 'false'
				// matches the active non-public promotions.
				this.fidelitatePromotionsQuery = this.connection.prepareStatement("select * from promotions where public_promotion = 'false' and status = 1");

			this.promotionElementsByPromotionQuery = this.connection.prepareStatement("select * from promotions_elements where id_promotie = ?");

			// Status is fixed at 1 for every new promotion and the id is not supplied; the seven
			// placeholders follow the column list in order.
			this.insertPromotionStatement = this.connection.prepareStatement("insert into promotions ( type, period_type, starttime, stoptime, label, public_promotion, status, days_in_week ) values (  ?, ?, ?, ?, ?, ?, 1 , ? )");

			this.insertPromotionElementStatement = this.connection.prepareStatement("insert into promotions_elements (id_promotie, id_category, id_subcategory, id_product, value, order_minim_value) values (?, ?, ?, ?, ?, ?)");

			this.deactivatePromotionStatement = this.connection.prepareStatement("update promotions set status = 2 where id = ?");

			this.updatePromotionStatement = this.connection.prepareStatement("update promotions set type = ? , period_type = ?, starttime = ?, stoptime = ?, label = ?, public_promotion = ?, days_in_week = ? where id = ?");

			this.promotionByIdQuery = this.connection.prepareStatement("select * from promotions where id = ?");

			// The inner join drops assignment rows whose promotion no longer exists, while the
			// left joins keep rows without a client; coalesce turns a missing client id into -1,
			// and pers_fizica joins surname and first name with one space.
			String clientPromotionsSql = "select persoane_fizice.nume || ' ' || persoane_fizice.prenume as pers_fizica, persoane_juridice.nume as societate, promotions.label as promo_name, promotii_clienti.id as id, promotii_clienti.card as card, promotii_clienti.card_stop as card_stop, promotions.id as id_promotie, coalesce(clienti.id, -1) as id_client from promotii_clienti inner join promotions on promotii_clienti.id_promotie = promotions.id left outer join clienti on promotii_clienti.id_client = clienti.id left outer join persoane_fizice on clienti.idPersFizica = persoane_fizice.id left outer join persoane_juridice on clienti.idPersJuridica = persoane_juridice.id";
				this.clientPromotionsQuery = this.connection.prepareStatement(clientPromotionsSql);

			this.insertPromotiiClientStatement = this.connection.prepareStatement("insert into promotii_clienti ( id_client, id_promotie, card, card_stop ) values ( ?, ?, ?, ?)");
			this.deletePromotiiClientStatement = this.connection.prepareStatement("delete from promotii_clienti where id = ?");

			// A card matches a row when it falls inside the inclusive range card..card_stop. If
			// those columns hold text, comparison is lexicographic: with range "1000".."1999",
			// both "1500" and "15" match. Sorting by id_client descending puts rows with no client
			// (-1) after rows whose client id is non-negative.
			this.clientPromotionsByCardQuery = this.connection.prepareStatement(clientPromotionsSql + " where" + " promotii_clienti.card <= ?" + " and promotii_clienti.card_stop >= ?" + " order by id_client desc");
		}

		/**
		 * Elements are removed before promotions so no element row is left pointing at a removed
		 * promotion. Each delete runs on its own, so if the second fails the elements are already
		 * gone unless the caller manages a transaction.
		 */
		public void deleteAllPromotions() throws SQLException
		{
			this.deleteAllPromotionElementsStatement.execute();

			this.deleteAllPromotionsStatement.execute();
		}

		public void deletePromotionsElementsForPromotion(int idPromotie) throws SQLException
		{
			this.deletePromotionElementsByPromotionStatement.setInt(1, idPromotie);
			this.deletePromotionElementsByPromotionStatement.execute();
		}

		public void deleteAllPromotiiClienti() throws SQLException
		{
			this.deleteAllPromotiiClientiStatement.execute();
		}

		/**
		 * The same card string fills both placeholders, lower and upper bound checks; several
		 * assignments can match, all returned in the query's order.
		 */
		public Vector getPromotieClientForCard(String card) throws SQLException
		{
			Vector result = new Vector();

			this.clientPromotionsByCardQuery.setString(1, card);
			this.clientPromotionsByCardQuery.setString(2, card);

			ResultSet resultSet = this.clientPromotionsByCardQuery.executeQuery();
			while (resultSet.next()) {
				result.add(readClientPromotie(resultSet));
			}
			resultSet.close();

			return result;
		}

		public Vector getAllPromotiiClient() throws SQLException
		{
			Vector result = new Vector();

			ResultSet resultSet = this.clientPromotionsQuery.executeQuery();

			while (resultSet.next()) {
				result.add(readClientPromotie(resultSet));
			}

			resultSet.close();

			return result;
		}

		/**
		 * The company name is preferred as the client label; otherwise the person's name is used.
		 * For rows with no joined client, id_client reads -1.
		 */
		private static ClientPromotieView readClientPromotie(ResultSet rs) throws SQLException {
			ClientPromotieView view = new ClientPromotieView();

			String societate = null;
			if ((societate = rs.getString("societate")) != null)
				view.setClient(societate);
			else {
				view.setClient(rs.getString("pers_fizica"));
			}
			view.setId(rs.getInt("id"));
			view.setIdClient(rs.getInt("id_client"));
			view.setIdPromotie(rs.getInt("id_promotie"));
			view.setPromotie(rs.getString("promo_name"));
			view.setCodStart(rs.getString("card"));
			view.setCodStop(rs.getString("card_stop"));
			return view;
		}

		public void deletePromotiiClient(int id) throws SQLException {
			this.deletePromotiiClientStatement.setInt(1, id);
			this.deletePromotiiClientStatement.execute();
		}

		/**
		 * codStart and codStop form the inclusive range that getPromotieClientForCard searches.
		 */
		public void addPromotiiClient(int idClient, int idPromotie, String codStart, String codStop) throws SQLException {
			this.insertPromotiiClientStatement.setInt(1, idClient);
			this.insertPromotiiClientStatement.setInt(2, idPromotie);
			this.insertPromotiiClientStatement.setString(3, codStart);
			this.insertPromotiiClientStatement.setString(4, codStop);

			this.insertPromotiiClientStatement.execute();
		}

		/**
		 * Period start and stop are epoch milliseconds turned into Timestamps. The public flag is
		 * stored as "true" or "false" text, which readPromotion parses back. No generated id is
		 * returned, so addPromotionElement needs the promotion id from elsewhere.
		 */
		public void addPromotion(Promotion promotion) throws SQLException {
			this.insertPromotionStatement.setInt(1, promotion.getType());

			this.insertPromotionStatement.setInt(2, promotion.getPeriod().getTip());

			this.insertPromotionStatement.setTimestamp(3, new Timestamp(promotion.getPeriod().getStart()));

			this.insertPromotionStatement.setTimestamp(4, new Timestamp(promotion.getPeriod().getStop()));

			this.insertPromotionStatement.setString(5, promotion.getLabel());

			this.insertPromotionStatement.setString(6, promotion.isPublicPromotion() + "");

			this.insertPromotionStatement.setString(7, promotion.getPeriod().getWeekDays());

			this.insertPromotionStatement.execute();
		}

		/**
		 * Binds the caller's promotion id with the element's category, subcategory, product, value
		 * and minimum order value, in the column order of the insert.
		 */
		public void addPromotionElement(int idPromotie, PromotionElement element) throws SQLException {
			this.insertPromotionElementStatement.setInt(1, idPromotie);

			this.insertPromotionElementStatement.setInt(2, element.getCategory());
			this.insertPromotionElementStatement.setInt(3, element.getSubcat());
			this.insertPromotionElementStatement.setInt(4, element.getProduct());
			this.insertPromotionElementStatement.setFloat(5, element.getValue());
			this.insertPromotionElementStatement.setFloat(6, element.getOrderMinimValue());

			this.insertPromotionElementStatement.execute();
		}

		/**
		 * The same seven fields as addPromotion, with the id bound last as the eighth placeholder;
		 * getId must be non-null. Status is not touched, so updating a deactivated promotion
		 * leaves it inactive.
		 */
		public void updatePromotion(Promotion promotion) throws SQLException
		{
			this.updatePromotionStatement.setInt(1, promotion.getType());

			this.updatePromotionStatement.setInt(2, promotion.getPeriod().getTip());

			this.updatePromotionStatement.setTimestamp(3, new Timestamp(promotion.getPeriod().getStart()));

			this.updatePromotionStatement.setTimestamp(4, new Timestamp(promotion.getPeriod().getStop()));

			this.updatePromotionStatement.setString(5, promotion.getLabel());

			this.updatePromotionStatement.setString(6, promotion.isPublicPromotion() + "");

			this.updatePromotionStatement.setString(7, promotion.getPeriod().getWeekDays());

			this.updatePromotionStatement.setInt(8, promotion.getId().intValue());

			this.updatePromotionStatement.execute();
		}

		/**
		 * Returns null when no row has this id. There is no status filter, so deactivated
		 * promotions are found too, each with its elements loaded.
		 */
		public Promotion getPromotionById(int id) throws SQLException {
			Promotion promotion = null;
			this.promotionByIdQuery.setInt(1, id);

			ResultSet rs = null;
			if ((rs = this.promotionByIdQuery.executeQuery()).next()) {
				promotion = readPromotion(rs);
			}
			rs.close();

			return promotion;
		}

		public Vector getPromotions() throws SQLException
		{
			Vector result = new Vector();

			ResultSet resultSet = this.activePromotionsQuery.executeQuery();

			while (resultSet.next()) 
			{
				result.add(readPromotion(resultSet));
			}

			resultSet.close();

			return result;
		}

		public Vector getFidelitatePromotions() throws SQLException
		{
			Vector result = new Vector();

			ResultSet resultSet = this.fidelitatePromotionsQuery.executeQuery();

			while (resultSet.next()) 
			{
				result.add(readPromotion(resultSet));
			}

			resultSet.close();

			return result;
		}

		private static PromotionElement readPromotionElement(ResultSet rs) throws SQLException 
		{
			PromotionElement element = new PromotionElement();

			element.setCategory(rs.getInt("id_category"));
			element.setSubcat(rs.getInt("id_subcategory"));
			element.setProduct(rs.getInt("id_product"));
			element.setValue(rs.getFloat("value"));

			element.setOrderMinimValue(rs.getFloat("order_minim_value"));

			return element;
		}

		/**
		 * Both timestamps must be non-null, or getTime throws. Boolean.valueOf yields true only
		 * for "true" in any case, so any other stored text reads as non-public. The element query
		 * is rebound per promotion while the caller's result set is still open.
		 */
		private Promotion readPromotion(ResultSet rs) throws SQLException 
		{
			long startTimeStamp = rs.getTimestamp("starttime").getTime();
			long stopTimeStamp = rs.getTimestamp("stoptime").getTime();
			Promotion promotion = new Promotion(new Integer(rs.getInt("id")), rs.getString("label"), rs.getInt("type"), startTimeStamp, stopTimeStamp, rs.getInt("period_type"), rs.getString("days_in_week"));

			promotion.setPublicPromotion(Boolean.valueOf(rs.getString("public_promotion")));

			Vector elements = new Vector();
			this.promotionElementsByPromotionQuery.setInt(1, promotion.getId().intValue());
			ResultSet elementsRs = this.promotionElementsByPromotionQuery.executeQuery();

			while (elementsRs.next()) 
			{
				elements.add(readPromotionElement(elementsRs));
			}

			elementsRs.close();

			promotion.setPromoElements(elements);

			return promotion;
		}

		/**
		 * Deactivates rather than deletes: status becomes 2, element rows stay, and
		 * getPromotionById still returns the promotion.
		 */
		public void deletePromotion(int id) throws SQLException 
		{
			this.deactivatePromotionStatement.setInt(1, id);

			this.deactivatePromotionStatement.execute();
		}
	}
