/*
 * Maps client records between Java objects and SQL tables over one JDBC connection: persons,
 * companies, their identity documents, account ledgers, groups, attached files, pictures,
 * follow-ups and queued SMS rows. The constructor stores the connection and prepares every
 * statement once. Each public method then rebinds the parameters of one or more shared statements
 * and executes them; reads turn rows into value objects through the private static to* helpers.
 * Person and company reads join back to clienti, so each object carries both the client id and the
 * person or company id, and updates use the second for the row and the first for last_updated.
 * Many filters treat -1 as no filter, deactivation writes status 2, and the active lookups keep
 * status 1.
 */
package ro.ixsanix.clienti.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientFollowupReportEntry;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.clienti.FisaClient;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.restaurant.modules.servletsms.SmsServletBean;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;

/**
 * Holds one prepared statement per query as instance state. Every call rebinds the parameters of a
 * shared statement and reads its result set, so calls on one instance must not overlap. Each
 * result set is closed before its method returns.
 */
public class ClientiDao implements DaoInterface {

	/**
	 * Every statement is prepared on this connection. This class never closes it and never
	 * commits, rolls back or changes its commit mode, so transaction boundaries belong to the
	 * caller.
	 */
	private Connection connection;

	private PreparedStatement insertFollowUp;

	private PreparedStatement selectFollowUps;

	private PreparedStatement insertAttachedFile;

	private PreparedStatement selectAttachedFiles;

	/**
	 * Shared by updatePersJuridica, updatePersFizice and setLastUpdatedForClient. It stamps
	 * clienti.last_updated, the value that the person and company reads return.
	 */
	private PreparedStatement updateClientLastUpdated;
	private PreparedStatement setExternalIdForPersFizica;
	private PreparedStatement getMaxExternalIdForPersFizica;
	private PreparedStatement setMustSyncPersFizice;
	private PreparedStatement setMustSyncPersJuridice;
	private PreparedStatement updateCodSyncForTranzactieClient;
	private PreparedStatement saveServletSms;

	private PreparedStatement selectGroupIdByKey;

	private PreparedStatement selectClientIdsByGroup;

	private PreparedStatement insertClientGroup;

	private PreparedStatement deleteClientGroups;

	private PreparedStatement selectGroupsForPartner;

	private PreparedStatement selectAllGroupsForLang;

	private PreparedStatement selectGroupById;

	private PreparedStatement selectTipContById;
	
	private PreparedStatement selectAllTipConturi;
	
	/**
	 * selectValoareCont, selectCredit, selectDebit and selectIncarcari all aggregate cont_client
	 * per id_client and accept -1 as the client id to cover every client.
	 */
	private PreparedStatement selectValoareCont;
	
	private PreparedStatement insertContClient;
	
	private PreparedStatement selectFisaContClient;
	
	private PreparedStatement selectCredit;
	
	private PreparedStatement selectDebit;
	
	private PreparedStatement selectIncarcari;
	
	private PreparedStatement deleteContClient;
	
	private PreparedStatement insertPersFizica;
	
	private PreparedStatement deactivatePersFizica;
	
	private PreparedStatement updatePersFizica;
	
	/**
	 * selectIdPersFizica and selectIdPersJuridica read a client's linked id through coalesce, so a
	 * missing link comes back as -1 rather than SQL NULL.
	 */
	private PreparedStatement selectIdPersFizica;
	
	private PreparedStatement deletePersFizice;
	
	private PreparedStatement selectPersFizicaByTelephone;
	
	private PreparedStatement selectPersFizicaByName;
	
	private PreparedStatement selectAllPersFizice;

	/**
	 * The in-group selects take each filter value twice, once for the comparison and once for the
	 * -1 test. The Java methods therefore bind the same group and status into two slots each.
	 */
	private PreparedStatement selectPersFizicaInGroup;

	private PreparedStatement selectPersFizicaById;

	private PreparedStatement selectPersFizicaByCompany;

	private PreparedStatement selectPersFizicaByCnpOrPassport;

	private PreparedStatement insertBuletin;

	private PreparedStatement selectBuletinById;

	private PreparedStatement deactivateBuletin;

	private PreparedStatement updateBuletin;

	private PreparedStatement deleteBuletine;

	private PreparedStatement deletePasapoarte;

	private PreparedStatement insertPasaport;

	private PreparedStatement selectPasaportById;

	private PreparedStatement deactivatePasaport;

	private PreparedStatement updatePasaport;

	private PreparedStatement insertPersJuridica;

	private PreparedStatement deactivatePersJuridica;

	private PreparedStatement updatePersJuridicaStmt;

	private PreparedStatement selectPersJuridicaById;

	private PreparedStatement selectPersJuridicaByTelephone;

	private PreparedStatement selectAllPersJuridice;

	private PreparedStatement selectPersJuridicaInGroup;

	private PreparedStatement selectPersJuridicaByCui;

	private PreparedStatement selectPersJuridicaByName;

	private PreparedStatement selectIdPersJuridica;

	private PreparedStatement deletePersJuridice;

	/**
	 * insertClienti links a company id and a person id in one clienti row. addClient binds NULL
	 * for whichever of the two is not positive.
	 */
	private PreparedStatement insertClienti;

	private PreparedStatement deleteClienti;

	/**
	 * insertPicture, deletePicture and selectPicture work on persoane_fizice_picture, where
	 * updatePersFizicaPicture replaces a person's rows.
	 */
	private PreparedStatement insertPicture;

	private PreparedStatement deletePicture;

	private PreparedStatement selectPicture;

	/**
	 * Prepares every statement on the stored connection. The constructor calls it, and any method
	 * used before it has run would hit a null statement field.
	 */
	public void buildPreparedStatements() throws SQLException {

		insertFollowUp = connection
				.prepareStatement("insert into client_follow_up(scheduled, scopul_declarat, id_client) values ( ? ,?, ?)");

		// Only follow-ups with status 1 are returned. Binding -1 to both client slots lists every
		// client's follow-ups, and both ends of the scheduled range are inclusive.
		selectFollowUps = connection
				.prepareStatement("select * from client_follow_up where status = 1 and (id_client = ? or ? = -1) and scheduled >= ? and scheduled <= ?");

		insertAttachedFile = connection
				.prepareStatement("insert into client_attached_files ( categorie_document, id_client, id_file ) values ( ?, ?,? )");

		selectAttachedFiles = connection
				.prepareStatement("select client_attached_files.*, files.title from client_attached_files inner join files on client_attached_files.id_file = files.id where id_client = ?");

		updateClientLastUpdated = connection
				.prepareStatement("update clienti set last_updated = CURRENT_TIMESTAMP where id = ?");

		setExternalIdForPersFizica = connection
				.prepareStatement("update persoane_fizice set external_id = ? where id = ?");

		getMaxExternalIdForPersFizica = connection
				.prepareStatement("select max(external_id) from persoane_fizice");

		setMustSyncPersFizice = connection
				.prepareStatement("update persoane_fizice set must_sync = ? where id = ?");

		setMustSyncPersJuridice = connection
				.prepareStatement("update persoane_juridice set must_sync = ? where id = ?");

		updateCodSyncForTranzactieClient = connection
				.prepareStatement("update cont_client set cod_sync = ? where id = ?");

		saveServletSms = connection
				.prepareStatement("insert into sms_queue (mesaj, destinatar, status) values (?, ?, ?)");

		// Resolves a group by the label of its key. getIdGrupByKey takes the first matching id.
		selectGroupIdByKey = connection
				.prepareStatement("select pers_juridice_groups.id as id_grup from pers_juridice_groups inner join keys on pers_juridice_groups.id_key = keys.id where keys.label = ? ");

		selectClientIdsByGroup = connection
				.prepareStatement("select id_client from clients_groups where id_group = ?");

		insertClientGroup = connection
				.prepareStatement("insert into clients_groups ( id_client, id_group ) values ( ?, ? )");

		deleteClientGroups = connection
				.prepareStatement("delete from clients_groups where id_client = ?");

		// Lists one client's groups in one language. The inner join on messages leaves out a group
		// that has no message in that language.
		selectGroupsForPartner = connection
				.prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup from clienti inner join clients_groups on clienti.id = clients_groups.id_client inner join pers_juridice_groups on clients_groups.id_group = pers_juridice_groups.id inner join keys on pers_juridice_groups.id_key = keys.id inner join messages on keys.id = messages.id_key where clienti.id = ? and messages.id_lang = ?");

		selectAllGroupsForLang = connection
				.prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup from pers_juridice_groups inner join keys on pers_juridice_groups.id_key = keys.id inner join messages on keys.id = messages.id_key where messages.id_lang = ? and pers_juridice_groups.status = 1");

		// This query has no language filter and no status filter, unlike the all-groups query. A
		// group labelled in several languages therefore yields one row per language, and
		// getParteneriGroupById keeps the first.
		selectGroupById = connection
				.prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup from pers_juridice_groups inner join keys on pers_juridice_groups.id_key = keys.id inner join messages on keys.id = messages.id_key where pers_juridice_groups.id = ?");

		// Base query for account types. Labels are read for language id 1 only, inactive types are
		// dropped, and a missing produs_fictiv becomes -1.
		String selectTipCont = "select tip_cont_client.id as id, messages.label as label, coalesce(tip_cont_client.produs_fictiv, -1) as produs from tip_cont_client inner join keys on tip_cont_client.id_key = keys.id inner join messages on keys.id = messages.id_key where id_lang = 1 and tip_cont_client.status = 1";

		selectTipContById = connection.prepareStatement(selectTipCont
				+ " and tip_cont_client.id = ?");
		
		selectAllTipConturi = connection.prepareStatement(selectTipCont);
		
		// Gives the balance before a moment by summing every entry strictly earlier than the
		// bound, grouped per client. A client with no such entries gets no row at all, not a row
		// with zero.
		selectValoareCont = connection
				.prepareStatement("select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data < ? group by id_client");
		
		insertContClient = connection.prepareStatement("insert into cont_client (id_client,tip_cont,valoare,detalii) values ( ?, ?, ?, ? ) ");
		
		selectFisaContClient = connection.prepareStatement("select * from cont_client where id_client = ? and tip_cont = ? and data >= ? and data < ? order by data, id");

		// Credit and debit split the same half-open range [start, end) by sign. Entries of exactly
		// 0 fall in neither.
		selectCredit = connection
		.prepareStatement("select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare > 0 group by id_client");
		
		selectDebit = connection
		.prepareStatement("select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare < 0 group by id_client");

		// Counts positive entries in the range whose value, cast to int, is an exact multiple of
		// the last parameter.
		selectIncarcari = connection
		.prepareStatement("select count(id) as nr_incarcari, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare > 0 and mod( int (valoare) , ?) = 0 group by id_client");
		
		deleteContClient = connection.prepareStatement("delete from cont_client where id = ?");
		
		// Seventeen parameters in the listed column order. addClientPersFizica binds them by
		// position, so adding a column means renumbering every later setter there.
		insertPersFizica = connection.prepareStatement("insert into persoane_fizice (nume, prenume, adresa, oras, idTara, idPasaport, idBuletin, id_pers_juridica, telefon_fix, fax,  telefon_mobil, email, pagina_web, locul_nasterii, cetatenie, nationalitate, data_nasterii ) " + 
				" values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		
		// Deactivation keeps the row and sets status 2. The status = 1 filters of the active
		// lookups then skip it.
		deactivatePersFizica =  connection.prepareStatement("update persoane_fizice set status = 2 where id = ?");
		
		// The persoane_fizice id is the eighteenth parameter, after the seventeen column values.
		updatePersFizica = connection.prepareStatement("update persoane_fizice set nume = ?, prenume = ?, adresa = ?, oras = ?, idTara = ? ," +
				"idPasaport = ?, idBuletin = ? , id_pers_juridica = ?, telefon_fix = ?, fax = ?, " +
				"telefon_mobil = ?, email = ?, pagina_web = ?, locul_nasterii = ?, cetatenie = ?, nationalitate = ?, " +
				"data_nasterii = ? where id = ?");

		selectIdPersFizica = connection.prepareStatement("select coalesce(idPersFizica, -1) as idPersFizica from clienti where id = ?");
		
		deletePersFizice = connection.prepareStatement("delete from persoane_fizice");
		
		// Shared projection for person reads. The inner join on clienti.idPersFizica drops persons
		// without a clienti row, a missing company link reads as -1, and idClient and idPersFizica
		// come out as separate columns.
		String persFizicaSelect = "select persoane_fizice.id as idPersFizica, clienti.id as idClient, idBuletin, idPasaport, nume, prenume, oras, adresa, idTara, telefon_fix, fax, telefon_mobil, email, pagina_web, locul_nasterii, cetatenie, nationalitate, data_nasterii, coalesce( id_pers_juridica, -1) as idPersJuridica, persoane_fizice.status, last_updated from persoane_fizice inner join clienti on persoane_fizice.id = clienti.idPersFizica";
		
		selectPersFizicaByTelephone = connection.prepareStatement(persFizicaSelect + 
				" where (telefon_mobil = ? or telefon_fix = ?) and persoane_fizice.status = 1");
		
		selectPersFizicaByName = connection.prepareStatement(persFizicaSelect + 
				" where nume = ? and persoane_fizice.status = 1");
		
		selectAllPersFizice = connection.prepareStatement(persFizicaSelect  + 
				" where persoane_fizice.status = 1");

		// Passing -1 for the group lists persons in any group. Because the join goes through
		// clients_groups, a person in no group never appears, and a person in several groups then
		// appears once per group. Passing -1 for status disables the status filter.
		selectPersFizicaInGroup = connection.prepareStatement(persFizicaSelect + 
				" inner join clients_groups on clienti.id = clients_groups.id_client" +
				" where (clients_groups.id_group = ? or ? = -1 ) " + 
				" and (persoane_fizice.status = ? or ? = -1 )"
				);

		selectPersFizicaById = connection.prepareStatement(persFizicaSelect + 
				" where persoane_fizice.id = ?");

		selectPersFizicaByCompany = connection.prepareStatement(persFizicaSelect + 
				" where persoane_fizice.id_pers_juridica = ?");

		// The outer joins keep persons who have only one of the two documents. The same input is
		// compared with both the CNP and the passport series, and there is no status filter.
		selectPersFizicaByCnpOrPassport = connection
				.prepareStatement(persFizicaSelect + 
						" left outer join buletine on persoane_fizice.idBuletin = buletine.id" +
						" left outer join pasapoarte on persoane_fizice.idPasaport = pasapoarte.id" +
						" where buletine.cnp = ? or pasapoarte.seria = ? ");

		// New identity cards always start with status 1, and the generated id is not read back.
		insertBuletin = connection
				.prepareStatement("insert into buletine ( cnp, seria, numarul, sectia, status, eliberat_la, expira_la) values (?, ?, ?, ?, 1, ?, ?)");

		selectBuletinById = connection
				.prepareStatement("select * from buletine where id = ?");
		
		deactivateBuletin = connection.prepareStatement("update buletine set status = 2 where id = ?");
		
		updateBuletin = connection.prepareStatement("update buletine set cnp = ?, seria = ?, numarul = ?, sectia = ?, eliberat_la = ?, expira_la = ? where id = ?");
		
		deleteBuletine = connection.prepareStatement("delete from buletine");
		
		deletePasapoarte = connection.prepareStatement("delete from pasapoarte");
		
		insertPasaport = connection.prepareStatement("insert into pasapoarte ( seria, status, eliberat_la, expira_la, tip_act ) values ( ?, 1, ?, ?, ?)");
		
		selectPasaportById = connection.prepareStatement("select * from pasapoarte where id = ?");
		
		deactivatePasaport = connection.prepareStatement("update pasapoarte set status = 2 where id = ?");
		
		updatePasaport = connection.prepareStatement("update pasapoarte set seria = ?, eliberat_la = ?, expira_la = ?, tip_act = ? where id = ?");
		
		// Twenty-six bound values are followed by a literal status of 1. The update statement
		// below lists idReprezentantLegal before idTara, unlike this insert, so the two binders
		// use different positions for those fields.
		insertPersJuridica = connection.prepareStatement("insert into persoane_juridice ( nume, cui, j, adresa, oras, " +
				"idTara, banca, iban, idReprezentantLegal, punct_lucru, telefon_fix, fax, telefon_mobil, " +
				"email, pagina_web, persoana_contact, garantie, id_agent, observatii, nr_zile_scadenta, credit, " +
				"cod_extern_furnizor, cod_extern_client, analitic_furnizor, analitic_client, alias, status ) values " +
				"( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1 )");
		
		deactivatePersJuridica = connection.prepareStatement("update persoane_juridice set status = 2 where id = ?");

		updatePersJuridicaStmt = connection.prepareStatement("update persoane_juridice set nume = ?, cui = ?, j = ?, adresa = ?, oras = ?, "
				+ "banca = ?, iban = ?, idReprezentantLegal = ?, idTara = ?, punct_lucru = ?, "
				+ "telefon_fix = ?, fax = ?, telefon_mobil = ?, email = ?, pagina_web = ?, "
				+ "persoana_contact = ?, garantie = ?, id_agent = ?, observatii = ?, nr_zile_scadenta = ?, "
				+ "credit = ?, cod_extern_furnizor = ?, cod_extern_client = ?, analitic_furnizor = ?, analitic_client = ?, "
				+ "alias = ? where id = ?");
		
		// Company projection that mirrors the person one. Only companies with a clienti row are
		// read, and a missing agent reads as -1.
		String persJuridicaSelect = "select persoane_juridice.id as idPersJuridica, clienti.id as idClient, cui, j, adresa, oras, banca, nume, iban, idTara, punct_lucru, telefon_fix, fax, " + 
"telefon_mobil, email, pagina_web, persoana_contact, garantie, coalesce(id_agent, -1) as id_agent, observatii, nr_zile_scadenta, credit, cod_extern_furnizor, cod_extern_client, " + 
"analitic_furnizor, analitic_client, alias, persoane_juridice.status, last_updated from persoane_juridice inner join clienti on persoane_juridice.id = clienti.idPersJuridica";
		
		selectPersJuridicaById = connection.prepareStatement(persJuridicaSelect + " where persoane_juridice.id = ?");
				
		selectPersJuridicaByTelephone = connection.prepareStatement(persJuridicaSelect + 
				" where (telefon_mobil = ? or telefon_fix = ?) and persoane_juridice.status = 1");
		
		selectAllPersJuridice = connection.prepareStatement(
				persJuridicaSelect + 
				" where persoane_juridice.status = 1"
				);

		selectPersJuridicaInGroup = connection.prepareStatement(persJuridicaSelect +
				" inner join clients_groups on clienti.id = clients_groups.id_client" + 
				" where" +
				" (clients_groups.id_group = ? or ? = -1 )" + 
				" and (persoane_juridice.status = ? or ? = -1 )"
				);

		// The cui and name lookups use LIKE with no status filter. Their Java methods wrap the
		// input in % so it matches anywhere in the value.
		selectPersJuridicaByCui = connection.prepareStatement(persJuridicaSelect + " where persoane_juridice.cui like ?");

		selectPersJuridicaByName = connection.prepareStatement(persJuridicaSelect + " where persoane_juridice.nume like ?");

		selectIdPersJuridica = connection.prepareStatement("select coalesce(idPersJuridica, -1) as idPersJuridica from clienti where id = ?");

		deletePersJuridice = connection.prepareStatement("delete from persoane_juridice");
		
		// Client rows are created with status 1.
		insertClienti = connection.prepareStatement("insert into clienti ( idPersJuridica, idPersFizica, status ) values (?, ?, 1)");
		
		deleteClienti = connection.prepareStatement("delete from clienti");
		
		insertPicture = connection.prepareStatement("insert into persoane_fizice_picture (id_file, id_pers_fizica) values ( ?,?)");

		deletePicture = connection.prepareStatement("delete from persoane_fizice_picture where id_pers_fizica = ?");

		selectPicture = connection.prepareStatement("select * from persoane_fizice_picture where id_pers_fizica = ?");
	}

	public Connection getConnection() {
		return connection;
	}
	
	/**
	 * Because every statement is prepared here, bad SQL or an unusable connection makes
	 * construction throw SQLException rather than failing on first use.
	 */
	public ClientiDao(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}

	/**
	 * Returns Integer client ids in database order. An unknown group yields an empty Vector.
	 */
	public Vector getPartnersIdsForIdGroup(int idGrup) throws SQLException {

		Vector ret = new Vector();

		selectClientIdsByGroup.setInt(1, idGrup);
		
		ResultSet rs = selectClientIdsByGroup.executeQuery();
		
		while ( rs.next() ) {
			ret.add(Integer.valueOf(rs.getInt(1)));
		}
		
		rs.close();

		return ret;
	}

	/**
	 * Removes every group membership of the client. addPartnerToGroups only inserts, so replacing
	 * a client's memberships needs this call first.
	 */
	public void removeGroupsForPartner(int selId) throws SQLException {
		deleteClientGroups.setInt(1, selId);
		deleteClientGroups.execute();
	}

	public Vector getGroupsForPartner(int selId, int idLang) throws SQLException {

		Vector ret = new Vector();
		
		selectGroupsForPartner.setInt(1, selId);
		selectGroupsForPartner.setInt(2, idLang);
		
		ResultSet rs = selectGroupsForPartner.executeQuery();
		while ( rs.next() ) {
			ret.add(toPartenerGroup(rs));
		}
		
		rs.close();

		return ret;
	}

	/**
	 * groups is a comma-separated list of group ids; each piece is cast to String, parsed with
	 * Integer.parseInt and inserted in order. A piece that is not a number throws
	 * NumberFormatException after the earlier groups have already been inserted.
	 */
	public void addPartnerToGroups(int selId, String groups) throws SQLException {

		Vector groupsIds = Utils.splitString(groups, ',');
		
		for ( int i = 0; i < groupsIds.size(); i++ ) {
			String idGroupS = (String)groupsIds.elementAt(i);
			int idGroup = Integer.parseInt(idGroupS);
			
			insertClientGroup.setInt(1, selId);
			insertClientGroup.setInt(2, idGroup);
			insertClientGroup.execute();
		}

	}
	
	/**
	 * Lists only active groups (status 1) that have a label in idLang.
	 */
	public Vector getParteneriGroups(int idLang) throws SQLException {

		Vector ret = new Vector();
		
		selectAllGroupsForLang.setInt(1, idLang);
		
		ResultSet rs = selectAllGroupsForLang.executeQuery();
		while ( rs.next() ) {
			ret.add(toPartenerGroup(rs));
		}
		
		rs.close();
		return ret;
	}

	public PartenerGroup getParteneriGroupById(int id) throws SQLException {

		PartenerGroup ret = null;

		selectGroupById.setInt(1, id);

		ResultSet rs = selectGroupById.executeQuery();

		if (rs.next()) {
			ret = toPartenerGroup(rs);
		}

		rs.close();

		return ret;
	}

	/**
	 * Reads the three aliased columns that all three group queries share. Any new group query must
	 * alias its columns as id_grup, keyname and nume_grup.
	 */
	private static PartenerGroup toPartenerGroup(ResultSet rs)
		throws SQLException {

		PartenerGroup ret = new PartenerGroup();

		ret.setId(rs.getInt("id_grup"));
		ret.setLabel(rs.getString("nume_grup"));
		ret.setKey(rs.getString("keyname"));

		return ret;
	}

	/**
	 * Lists active account types with their language-1 labels, in database order.
	 */
	public Vector getConturi() throws SQLException {
		Vector ret = new Vector();
		
		ResultSet rs = selectAllTipConturi.executeQuery();
		
		while ( rs.next() ) {
			ret.add(toTipCont(rs));
		}
		
		rs.close();
		
		return ret;
	}
	
	/**
	 * produs is -1 when the type has no produs_fictiv, because of the coalesce in the query.
	 */
	private static TipCont toTipCont(ResultSet rs) throws SQLException {

		TipCont tipCont = new TipCont();
		tipCont.setId(rs.getInt("id"));
		tipCont.setLabel(rs.getString("label"));
		tipCont.setProdusFictiv(rs.getInt("produs"));
		return tipCont;
	}

	/**
	 * Returns null when the id is unknown or the type is inactive.
	 */
	public TipCont getTipContById(int contId) throws SQLException {

		TipCont ret = null;

		selectTipContById.setInt(1, contId);

		ResultSet rs = selectTipContById.executeQuery();

		if (rs.next()) {
			ret = toTipCont(rs);
		}

		rs.close();

		return ret;
	}

	/**
	 * Keys are autoboxed Integer client ids and values are autoboxed Float sums of entries dated
	 * before data. Pass -1 to get every client's balance. A client with no earlier entries on this
	 * account is absent from the table rather than mapped to 0.
	 */
	public Hashtable getValoareCont(int idPartener, int idCont, Timestamp data) throws SQLException {

		Hashtable ret = new Hashtable();
		
		selectValoareCont.setInt(1, idPartener);
		selectValoareCont.setInt(2, idPartener);
		selectValoareCont.setInt(3, idCont);
		selectValoareCont.setTimestamp(4, data);
		
		ResultSet rs = selectValoareCont.executeQuery();
		while ( rs.next() ) {
			float valoare = rs.getFloat("valoare_cont");
			int idp = rs.getInt("id_client");
			ret.put(idp, valoare);
		}
		
		rs.close();
	
		return ret;
	}

	/**
	 * The entry date is not bound, so data takes the column default. A positive valoare later
	 * reads as credit and a negative one as debit.
	 */
	public void adaugaTranzactieClient(int idCont, int idPartener,
			float valoare, String mesaj) throws SQLException {

		insertContClient.setInt(1, idPartener);
		insertContClient.setInt(2, idCont);
		insertContClient.setFloat(3, valoare);
		insertContClient.setString(4, mesaj);
		insertContClient.execute();
	}

	/**
	 * Sums the positive entries per client in [dataStart, dataEnd). Key and value types match
	 * getValoareCont, and -1 covers all clients.
	 */
	public Hashtable getCredit(int idPartener, int idCont, Timestamp dataStart, Timestamp dataEnd) throws SQLException {
		Hashtable ret = new Hashtable();
		
		selectCredit.setInt(1, idPartener);
		selectCredit.setInt(2, idPartener);
		selectCredit.setInt(3, idCont);
		selectCredit.setTimestamp(4, dataStart);
		selectCredit.setTimestamp(5, dataEnd);

		ResultSet rs = selectCredit.executeQuery();
		while ( rs.next() ) {
			float credit = rs.getFloat("valoare_cont");
			int idp = rs.getInt("id_client");
			ret.put(idp, credit);
		}		
		rs.close();

		return ret;
	}

	/**
	 * Sums only negative entries, so the values are negative: entries of -20 and -5 give -25 for
	 * that client.
	 */
	public Hashtable getDebit(int idPartener, int idCont, Timestamp dataStart, Timestamp dataEnd) throws SQLException {
		Hashtable ret = new Hashtable();
		
		selectDebit.setInt(1, idPartener);
		selectDebit.setInt(2, idPartener);
		selectDebit.setInt(3, idCont);
		selectDebit.setTimestamp(4, dataStart);
		selectDebit.setTimestamp(5, dataEnd);

		ResultSet rs = selectDebit.executeQuery();
		while ( rs.next() ) {
			float debit = rs.getFloat("valoare_cont");
			int idp = rs.getInt("id_client");
			ret.put(idp, debit);
		}		
		rs.close();

		return ret;
	}

	/**
	 * Values are Integer counts of positive entries in the range whose whole part is a multiple of
	 * sumaIncarcare. For example, entries of 100, 75 and 50 with sumaIncarcare 50 give 2.
	 */
	public Hashtable getIncarcari(int idPartener, int idCont, Timestamp dataStart, Timestamp dataEnd, int sumaIncarcare) throws SQLException {
		Hashtable ret = new Hashtable();
		
		selectIncarcari.setInt(1, idPartener);
		selectIncarcari.setInt(2, idPartener);
		selectIncarcari.setInt(3, idCont);
		selectIncarcari.setTimestamp(4, dataStart);
		selectIncarcari.setTimestamp(5, dataEnd);
		selectIncarcari.setInt(6, sumaIncarcare);
		

		ResultSet rs = selectIncarcari.executeQuery();
		while ( rs.next() ) {
			int nrIncarcari = rs.getInt("nr_incarcari");
			int idp = rs.getInt("id_client");
			ret.put(idp, nrIncarcari);
		}		
		rs.close();

		return ret;
	}
	
	/**
	 * Builds a ledger for one client and account. It starts with a row labelled Anterior holding
	 * the balance before dataStart, then adds one row per entry in [dataStart, dataEnd), ordered
	 * by date and id. The opening balance uses data < dataStart and the rows use data >=
	 * dataStart, so no entry is counted twice.
	 */
	public Vector getFisaClient(int idPartener, int idCont, Timestamp dataStart, Timestamp dataEnd) throws SQLException {

		Vector ret = new Vector();
		
		float soldAnterior = 0f;

		Hashtable ht = getValoareCont(idPartener, idCont, dataStart);
		// getValoareCont keys its table by Integer, so idPartener boxes to an equal key. With no
		// earlier entries the lookup is null and the opening balance stays 0. With idPartener -1
		// there is no key -1, so the opening balance is also 0.
		if ( ht.get(idPartener) != null ) {
			soldAnterior = ((Float)ht.get(idPartener)).floatValue();
		}

		// The opening row sets only date, details and soldActual, so it has no id, credit or
		// debit.
		FisaClient fisaAnterior = new FisaClient();

		fisaAnterior.setData(Formatters.DATE_AND_TIME_FORMAT.format(dataStart));

		fisaAnterior.setDetalii("Anterior");

		fisaAnterior.setSoldActual(soldAnterior);

		ret.add(fisaAnterior);

		selectFisaContClient.setInt(1, idPartener);
		selectFisaContClient.setInt(2, idCont);
		selectFisaContClient.setTimestamp(3, dataStart);
		selectFisaContClient.setTimestamp(4, dataEnd);
		

		ResultSet rs = this.selectFisaContClient.executeQuery();

		while (rs.next()) {

			FisaClient brand = new FisaClient();
			brand.setIdFisa(rs.getInt("id"));
			java.sql.Timestamp data = rs.getTimestamp("data");
			String dataStr = Formatters.DATE_AND_TIME_FORMAT.format(data);
			brand.setData(dataStr);

			float valoare = rs.getFloat("valoare");
			// An entry of exactly 0 sets neither credit nor debit. Debit is stored as a positive
			// amount, so -30 becomes a debit of 30.
			if (valoare > 0) {
				brand.setCredit(valoare);
			} else if (valoare < 0) {
				brand.setDebit(-valoare);
			}
			String detalii = rs.getString("detalii");
			brand.setDetalii(detalii);

			// Each row starts from the running balance. After compute, its getSoldActual becomes
			// the starting balance of the next row.
			brand.setSoldAnterior(soldAnterior);
			brand.compute();

			soldAnterior = brand.getSoldActual();

			ret.add(brand);
		}

		rs.close();

		return ret;
	}

	/**
	 * Hard-deletes one cont_client row by the id set as idFisa on ledger rows. Persons and
	 * documents are only given a status, but this row is removed.
	 */
	public void deleteFisaClient(int idFisa) throws SQLException {
		deleteContClient.setInt(1, idFisa);
		deleteContClient.execute();
	}
	
	/**
	 * Returns -1 both when the client has no person linked and when the client id does not exist.
	 */
	public int getIdPersFizica(int idClient) throws SQLException {
			
		int idPersFizica = -1;
		
		selectIdPersFizica.setInt(1, idClient);
		
		ResultSet rs = selectIdPersFizica.executeQuery();
		if ( rs.next() ) {
			idPersFizica = rs.getInt(1);
		}
		
		rs.close();
		
		return idPersFizica;
	}

	public int getIdPersJuridica(int idClient) throws SQLException {
		int idPersJuridica = -1;
		selectIdPersJuridica.setInt(1, idClient);
		ResultSet rs = selectIdPersJuridica.executeQuery();
		if ( rs.next() ) {
			idPersJuridica = rs.getInt(1);
		}
		rs.close();
		return idPersJuridica;
	}

	/**
	 * Matches the input exactly against both CNP and passport series and returns every match,
	 * deactivated persons included.
	 */
	public Vector getPersFiziceByCnpOrPassport(String cnpOrPassport)
		throws SQLException {

		Vector ret = new Vector();

		selectPersFizicaByCnpOrPassport.setString(1, cnpOrPassport);
		selectPersFizicaByCnpOrPassport.setString(2, cnpOrPassport);

		ResultSet rs = selectPersFizicaByCnpOrPassport.executeQuery();
		while ( rs.next() ) {
			ret.add(toPersFizica(rs));
		}

		rs.close();

		return ret;
	}

	/**
	 * Substring match on cui through LIKE. Any % or _ in the input acts as a wildcard.
	 */
	public Vector getPersJuridiceByCui(String cui) throws SQLException {

		Vector ret = new Vector();

		selectPersJuridicaByCui.setString(1, "%" + cui + "%");
		ResultSet rs = selectPersJuridicaByCui.executeQuery();
		while ( rs.next() ) {
			ret.add(toPersJuridica(rs));
		}
		rs.close();

		return ret;
	}

	/**
	 * Returns only the first company whose name contains the input, or null. The query fixes no
	 * order, so with several matches the database decides which one comes back.
	 */
	public ClientPersJuridica getPersJuridiceByName(String name)
		throws SQLException {
		
		ClientPersJuridica ret = null;
		
		selectPersJuridicaByName.setString(1, "%" + name + "%");
		
		ResultSet rs = selectPersJuridicaByName.executeQuery();
		
		if ( rs.next() ) {
			ret = toPersJuridica(rs);
		}
		rs.close();

		return ret;
	}
	
	/**
	 * Deletes every row of five tables in this order: identity cards, passports, persons,
	 * companies, clients. No commit or rollback is issued here, so whether earlier deletes survive
	 * a later failure depends on the connection's auto-commit setting.
	 */
	public void cleanupClienti() throws SQLException {
		
		deleteBuletine.execute();
		deletePasapoarte.execute();
		deletePersFizice.execute();
		deletePersJuridice.execute();
		deleteClienti.execute();
	}

	/**
	 * Ids of 0 or below are stored as NULL. This lets a client be created for only a company (idp)
	 * or only a person (idpf).
	 */
	public void addClient(int idp, int idpf) throws SQLException {
		if ( idp > 0 ) {
			insertClienti.setInt(1, idp);
		} else {
			insertClienti.setNull(1, java.sql.Types.INTEGER);
		}
		if ( idpf > 0 ) {
			insertClienti.setInt(2, idpf);
		} else {
			insertClienti.setNull(2, java.sql.Types.INTEGER);
		}
		insertClienti.execute();
	}

	/**
	 * Returns active persons only, each with the client id from the join.
	 */
	public Vector getAllPersoaneFizice() throws SQLException {
		Vector ret = new Vector();
		
		ResultSet rs = selectAllPersFizice.executeQuery();
		while ( rs.next() ) {
			ret.add(toPersFizica(rs));
		}
		
		rs.close();

		return ret;
	}

	/**
	 * Pass -1 as idGrup for any group, or as status for any status. A person in several groups is
	 * repeated once per group when idGrup is -1.
	 */
	public Vector getAllPersoaneFiziceInGrup(int idGrup, int status)
		throws SQLException {

		Vector ret = new Vector();

		selectPersFizicaInGroup.setInt(1, idGrup);
		selectPersFizicaInGroup.setInt(2, idGrup);
		selectPersFizicaInGroup.setInt(3, status);
		selectPersFizicaInGroup.setInt(4, status);

		ResultSet rs = selectPersFizicaInGroup.executeQuery();
		while ( rs.next() ) {
			ret.add(toPersFizica(rs));
		}
		
		rs.close();

		return ret;
	}

	/**
	 * Returns every person whose company link equals idPersJuridica, with no status filter.
	 */
	public Vector getPersoaneFiziceForIdCompanie(int idPersJuridica)
		throws SQLException {

		Vector ret = new Vector();
		
		selectPersFizicaByCompany.setInt(1, idPersJuridica);
		
		ResultSet rs = selectPersFizicaByCompany.executeQuery();
		
		while ( rs.next() ) {
			ret.add(toPersFizica(rs));
		}

		rs.close();

		return ret;
	}
	
	/**
	 * Looks up by persoane_fizice id, not by client id. Deactivated persons are returned too, and
	 * the result is null when nothing matches.
	 */
	public ClientPersFizica getPersFizicaById(int selId) throws SQLException {
		ClientPersFizica ret = null;
		
		selectPersFizicaById.setInt(1,selId);
		
		ResultSet rs = this.selectPersFizicaById.executeQuery();
		
		if ( rs.next() ) {
			ret = toPersFizica(rs);
		}
		rs.close();
		return ret;
	}

	/**
	 * The number must equal the mobile or the fixed number exactly. Only active persons are
	 * returned.
	 */
	public Vector getPersFizicaByTelephone(String telephone) throws SQLException {

		Vector ret = new Vector();
		
		selectPersFizicaByTelephone.setString(1, telephone);
		selectPersFizicaByTelephone.setString(2, telephone);
		
		ResultSet rs = selectPersFizicaByTelephone.executeQuery();
		while ( rs.next() ) {
			ret.add(toPersFizica(rs));
		}
		rs.close();
		
		return ret;
	}

	/**
	 * Exact match on nume among active persons. Only the first row is returned, or null.
	 */
	public ClientPersFizica getPersFizicaByName(String name) throws SQLException {
		ClientPersFizica ret = null;
		selectPersFizicaByName.setString(1, name);
		ResultSet rs = this.selectPersFizicaByName.executeQuery();
		if ( rs.next() ) {
			ret = toPersFizica(rs);
		}
		rs.close();
		return ret;
	}

	/**
	 * Uses the same exact mobile-or-fixed match as for persons, over active companies.
	 */
	public Vector getPersJuridicaByTelephone(String telephone) throws SQLException {
		Vector ret = new Vector();

		selectPersJuridicaByTelephone.setString(1, telephone);
		selectPersJuridicaByTelephone.setString(2, telephone);

		ResultSet rs = this.selectPersJuridicaByTelephone.executeQuery();

		while ( rs.next() ) {
			ret.add(toPersJuridica(rs));
		}

		rs.close();

		return ret;
	}

	/**
	 * Column labels come from the persFizicaSelect aliases. getInt maps a NULL idBuletin or
	 * idPasaport to 0, while the company link is already -1 from coalesce.
	 */
	private static ClientPersFizica toPersFizica(ResultSet rs)
		throws SQLException {

		ClientPersFizica ret =
			new ClientPersFizica(
				rs.getInt("idClient"),
				rs.getInt("idPersFizica"),
				rs.getInt("idBuletin"),
				rs.getInt("idPasaport"),
				rs.getString("prenume"),
				rs.getString("nume"),
				rs.getString("oras"),
				rs.getString("adresa"),
				rs.getInt("idTara"),
				rs.getInt("idPersJuridica"),
				rs.getString("telefon_fix"),
				rs.getString("fax"),
				rs.getString("telefon_mobil"),
				rs.getString("email"),
				rs.getString("pagina_web"),
				rs.getString("locul_nasterii"),
				rs.getString("cetatenie"),
				rs.getString("nationalitate"),
				rs.getDate("data_nasterii"),
				rs.getTimestamp("last_updated")
			);
		
		// The status is set after construction because the constructor takes no status argument.
		ret.setStatus(rs.getInt("status"));

		return ret;
	}

	/**
	 * Null dates are bound as SQL NULL with a TIMESTAMP type. The passport is created with status
	 * 1, and its id is not returned.
	 */
	public void addPassport(String seria, Date deLa, Date panaLa, String tipAct)
		throws SQLException {

		insertPasaport.setString(1, seria);
		
		if ( deLa != null ) {
			insertPasaport.setTimestamp(2, new Timestamp(deLa.getTime()));
		} else {
			insertPasaport.setNull(2, java.sql.Types.TIMESTAMP);
		}
		if ( panaLa != null ) {
			insertPasaport.setTimestamp(3, new Timestamp(panaLa.getTime()));
		} else {
			insertPasaport.setNull(3, java.sql.Types.TIMESTAMP);
		}
		insertPasaport.setString(4, tipAct);

		insertPasaport.execute();
	}

	public void deletePassport(int selId) throws SQLException {
		this.deactivatePasaport.setInt(1, selId);
		deactivatePasaport.execute();
	}

	/**
	 * Dates are bound here as java.sql.Date with a DATE type, while addPassport binds them as
	 * Timestamp. The row is found by getId, bound in the last slot.
	 */
	public void updatePassport(AltAct pasaport) throws SQLException {

		updatePasaport.setString(1, pasaport.getSeria());

		if (pasaport.getDataEliberarii() != null) {
			updatePasaport.setDate(
				2,
				new java
					.sql
					.Date(pasaport.getDataEliberarii().getTime()));
		} else {
			updatePasaport.setNull(2, java.sql.Types.DATE);
		}

		if (pasaport.getDataExpirarii() != null) {
			updatePasaport.setDate(
				3,
				new java
					.sql
					.Date(pasaport.getDataExpirarii().getTime()));
		} else {
			updatePasaport.setNull(3, java.sql.Types.DATE);
		}

		updatePasaport.setString(4, pasaport.getTipAct());
		updatePasaport.setInt(5, pasaport.getId());

		updatePasaport.execute();
	}

	/**
	 * The Java signature takes seria before cnp, but the insert lists cnp first. The setters below
	 * map each value to its own column.
	 */
	public void addBiCi(
		String seria,
		String cnp,
		String numarul,
		String sectia,
		Date deLa,
		Date panaLa)
		throws SQLException {

		insertBuletin.setString(1, cnp);
		insertBuletin.setString(2, seria);
		insertBuletin.setString(3, numarul);
		insertBuletin.setString(4, sectia);

		if (deLa != null) {
			insertBuletin.setTimestamp(5, new Timestamp(deLa.getTime()));
		} else {
			insertBuletin.setNull(5, java.sql.Types.TIMESTAMP);
		}

		if (panaLa != null) {
			insertBuletin.setTimestamp(6, new Timestamp(panaLa.getTime()));
		} else {
			insertBuletin.setNull(6, java.sql.Types.TIMESTAMP);
		}

		insertBuletin.execute();
	}

	/**
	 * Sets status 2 on the identity card row instead of deleting it, so persons still point at it.
	 */
	public void deleteBiCi(int selId) throws SQLException {

		deactivateBuletin.setInt(1, selId);
		
		deactivateBuletin.execute();
	}

	/**
	 * Rewrites every column except status, and writes null dates as SQL NULL.
	 */
	public void updateBiCi(BiCi biCi) throws SQLException {

		updateBuletin.setString(1, biCi.getCnp());
		updateBuletin.setString(2, biCi.getSeria());
		updateBuletin.setString(3, biCi.getNumarul());
		updateBuletin.setString(4, biCi.getSectia());
		
		if (biCi.getDataEliberarii() != null) {
			updateBuletin.setDate(
				5,
				new java.sql.Date(biCi.getDataEliberarii().getTime()));
		} else {
			updateBuletin.setNull(5, java.sql.Types.DATE);
		}
		
		if (biCi.getDataExpirarii() != null) {
			updateBuletin.setDate(
				6,
				new java.sql.Date(biCi.getDataExpirarii().getTime()));
		} else {
			updateBuletin.setNull(6, java.sql.Types.DATE);
		}

		updateBuletin.setInt(7, biCi.getId());
		
		updateBuletin.execute();
	}

	/**
	 * Binds the person's fields in the insert's column order, writing a getIdPersJuridica of -1 as
	 * NULL. getDataNasterii must not be null: its getTime is called directly, so a null throws
	 * NullPointerException before anything is written. The person is not linked to a client here;
	 * addClient does that.
	 */
	public void addClientPersFizica(ClientPersFizica persFizica)
		throws SQLException {
		
		insertPersFizica.setString(1, persFizica.getFirstname());
		insertPersFizica.setString(2, persFizica.getLastname());
		insertPersFizica.setString(3, persFizica.getAddress1());
		insertPersFizica.setString(4, persFizica.getCity());
		insertPersFizica.setInt(5, persFizica.getIdCountry());
		insertPersFizica.setInt(6, persFizica.getIdPassport());
		insertPersFizica.setInt(7, persFizica.getIdBuletin());
		if ( persFizica.getIdPersJuridica() == -1 ) {
			insertPersFizica.setNull(8, java.sql.Types.INTEGER);
		} else {
			insertPersFizica.setInt(8, persFizica.getIdPersJuridica());
		}
		insertPersFizica.setString(9, persFizica.getTelefonFix());
		insertPersFizica.setString(10, persFizica.getFax());
		insertPersFizica.setString(11, persFizica.getTelefonMobil());
		insertPersFizica.setString(12, persFizica.getEmail());
		insertPersFizica.setString(13, persFizica.getPaginaWeb());
		insertPersFizica.setString(14, persFizica.getLoculNasterii());
		insertPersFizica.setString(15, persFizica.getCetatenie());
		insertPersFizica.setString(16, persFizica.getNationalitate());
		insertPersFizica.setDate(17, new java.sql.Date(persFizica.getDataNasterii().getTime()));
		
		insertPersFizica.execute();
	}

	/**
	 * Deactivates the person by setting status 2. The clienti row is left as it is.
	 */
	public void deleteClientPersFizica(int selId) throws SQLException {
		deactivatePersFizica.setInt(1, selId);
		deactivatePersFizica.execute();
	}

	/**
	 * Reads a passport row by id, whatever its status. Returns null when the row is absent.
	 */
	public AltAct getAltActById(int idPasaport)	throws SQLException {
			
		AltAct ret = null;
		
		selectPasaportById.setInt(1, idPasaport);
		
		ResultSet rs = selectPasaportById.executeQuery();
		
		if ( rs.next() ) {
			
			ret = toAltAct(rs);
		}
		
		rs.close();
		
		return ret;
	}

	/**
	 * Null dates in the row leave the AltAct dates unset. The cod_sync read relies on pasapoarte
	 * having that column, since the query is select *.
	 */
	private static AltAct toAltAct(ResultSet rs)
		throws SQLException {

		AltAct ret =
			new AltAct(
				rs.getInt("id"),
				rs.getString("seria"),
				rs.getString("tip_act"));

		java.sql.Date dataSql = rs.getDate("eliberat_la");
		if (dataSql != null) {
			ret.setDataEliberarii(new Date(dataSql.getTime()));
		}

		dataSql = rs.getDate("expira_la");
		if (dataSql != null) {
			ret.setDataExpirarii(new Date(dataSql.getTime()));
		}

		ret.setCodSync(rs.getString("cod_sync"));

		return ret;
	}

	public BiCi getBiCiById(int id) throws SQLException {
		BiCi ret = null;
		selectBuletinById.setInt(1, id);
		ResultSet rs = selectBuletinById.executeQuery();
		if ( rs.next() ) {
			ret = toBiCi(rs);
		}
		rs.close();
		return ret;
	}

	/**
	 * Builds a BiCi from a select * row on buletine; the constructor takes seria before cnp. Null
	 * dates stay unset, and cod_sync is read the same way as for passports.
	 */
	private static BiCi toBiCi(ResultSet rs) throws SQLException {
		
		BiCi ret =
			new BiCi(
				rs.getInt("id"),
				rs.getString("seria"),
				rs.getString("cnp"),
				rs.getString("numarul"),
				rs.getString("sectia"));

		java.sql.Date dataSql = rs.getDate("eliberat_la");
		if (dataSql != null) {
			ret.setDataEliberarii(new Date(dataSql.getTime()));
		}

		dataSql = rs.getDate("expira_la");
		if (dataSql != null) {
			ret.setDataExpirarii(new Date(dataSql.getTime()));
		}

		ret.setCodSync(rs.getString("cod_sync"));

		return ret;
	}

	/**
	 * An agentId of -1 is stored as NULL, which the coalesce on read turns back into -1. The
	 * company gets status 1 but no client row; addClient links it.
	 */
	public void addClientPersJuridica(ClientPersJuridica pj)
		throws SQLException {

		insertPersJuridica.setString(1, pj.getCompanyName());
		insertPersJuridica.setString(2, pj.getCui());
		insertPersJuridica.setString(3, pj.getJ());
		insertPersJuridica.setString(4, pj.getAddress1());
		insertPersJuridica.setString(5, pj.getCity());
		insertPersJuridica.setInt(6, pj.getIdCountry());
		insertPersJuridica.setString(7, pj.getBank());
		insertPersJuridica.setString(8, pj.getBankIban());
		insertPersJuridica.setInt(9, pj.getLegalReprezentativeId());
		insertPersJuridica.setString(10, pj.getPunctDeLucru());
		insertPersJuridica.setString(11, pj.getTelefonFix());
		insertPersJuridica.setString(12, pj.getFax());
		insertPersJuridica.setString(13, pj.getTelefonMobil());
		insertPersJuridica.setString(14, pj.getEmail());
		insertPersJuridica.setString(15, pj.getPaginaWeb());
		insertPersJuridica.setString(16, pj.getPersoanaContact());
		insertPersJuridica.setFloat(17, pj.getGarantie());
		int agentId = pj.getIdAgent();
		if ( agentId == -1 ) {
			insertPersJuridica.setNull(18, java.sql.Types.INTEGER);
		} else {
			insertPersJuridica.setInt(18, agentId);			
		}
		insertPersJuridica.setString(19, pj.getObservatii());
		insertPersJuridica.setInt(20, pj.getNrZileScadenta());
		insertPersJuridica.setFloat(21, pj.getCredit());
		insertPersJuridica.setString(22, pj.getCodFurnizor());
		insertPersJuridica.setString(23, pj.getCodClient());
		insertPersJuridica.setString(24, pj.getAnaliticFurnizor());
		insertPersJuridica.setString(25, pj.getAnaliticClient());
		insertPersJuridica.setString(26, pj.getAlias());
		insertPersJuridica.execute();
	}

	/**
	 * Status 2 hides the company from getAllPersoaneJuridice and the telephone lookup. The id, cui
	 * and name lookups still return it.
	 */
	public void deleteClientPersJuridica(int selId) throws SQLException {
		deactivatePersJuridica.setInt(1, selId);
		deactivatePersJuridica.execute();
	}

	public Vector getAllPersoaneJuridice() throws SQLException {
		Vector ret = new Vector();
		
		ResultSet rs = selectAllPersJuridice.executeQuery();
		while ( rs.next() ) {
			ret.add(toPersJuridica(rs));
		}
		rs.close();
		return ret;
	}

	/**
	 * Uses the same -1 conventions and the same repetition per group as
	 * getAllPersoaneFiziceInGrup.
	 */
	public Vector getAllPersoaneJuridiceInGrup(int idGrup, int status)
		throws SQLException {

		Vector ret = new Vector();
		
		selectPersJuridicaInGroup.setInt(1, idGrup);
		selectPersJuridicaInGroup.setInt(2, idGrup);
		selectPersJuridicaInGroup.setInt(3, status);
		selectPersJuridicaInGroup.setInt(4, status);
		
		ResultSet rs = selectPersJuridicaInGroup.executeQuery();
		while ( rs.next() ) {
			ret.add(toPersJuridica(rs));
		}
		
		rs.close();
		
		return ret;
	}

	/**
	 * Looks up by company id, whatever the status. Returns null when the company is absent.
	 */
	public ClientPersJuridica getPersJuridicaById(int idPersJuridica)
		throws SQLException {
		
		ClientPersJuridica ret = null;
		
		selectPersJuridicaById.setInt(1, idPersJuridica);
		ResultSet rs = selectPersJuridicaById.executeQuery();
		if ( rs.next() ) {
			ret = toPersJuridica(rs);
		}
		rs.close();
		
		return ret;
	}

	/**
	 * The first constructor argument is the clienti id and the second is the company id.
	 * updatePersJuridica later uses getId for the clienti row and getIdPersJuridica for the
	 * company row.
	 */
	private static ClientPersJuridica toPersJuridica(ResultSet rs)
		throws SQLException {
		
		ClientPersJuridica ret =
			new ClientPersJuridica(
				rs.getInt("idClient"),
				rs.getInt("idPersJuridica"),
				rs.getString("nume"),
				rs.getString("cui"),
				rs.getString("j"),
				rs.getString("adresa"),
				rs.getString("oras"),
				rs.getString("banca"),
				rs.getString("iban"),
				rs.getInt("idTara"),
				rs.getString("punct_lucru"),
				rs.getString("telefon_fix"),
				rs.getString("fax"),
				rs.getString("telefon_mobil"),
				rs.getString("email"),
				rs.getString("pagina_web"),
				rs.getString("persoana_contact"),
				rs.getFloat("garantie"),
				rs.getInt("id_agent"),
				rs.getString("observatii"),
				rs.getInt("nr_zile_scadenta"),
				rs.getFloat("credit"),
				rs.getString("cod_extern_furnizor"),
				rs.getString("cod_extern_client"),
				rs.getString("analitic_furnizor"),
				rs.getString("analitic_client"),
				rs.getString("alias"),
				rs.getTimestamp("last_updated")
			);
		
		ret.setStatus(rs.getInt("status"));
		
		return ret;
	}

	/**
	 * Makes two writes. First it updates the company row by getIdPersJuridica, with
	 * idReprezentantLegal in slot 8 and idTara in slot 9 as the update lists them. Then it updates
	 * clienti.last_updated by getId. If the second write fails, the company row stays changed
	 * unless the caller rolls back.
	 */
	public void updatePersJuridica(ClientPersJuridica persoanaJuridica)
		throws SQLException {

		updatePersJuridicaStmt.setString(1, persoanaJuridica.getCompanyName());
		updatePersJuridicaStmt.setString(2, persoanaJuridica.getCui());
		updatePersJuridicaStmt.setString(3, persoanaJuridica.getJ());
		updatePersJuridicaStmt.setString(4, persoanaJuridica.getAddress1());
		updatePersJuridicaStmt.setString(5, persoanaJuridica.getCity());
		updatePersJuridicaStmt.setString(6, persoanaJuridica.getBank());
		updatePersJuridicaStmt.setString(7, persoanaJuridica.getBankIban());
		updatePersJuridicaStmt.setInt(8, persoanaJuridica.getLegalReprezentativeId());
		updatePersJuridicaStmt.setInt(9, persoanaJuridica.getIdCountry());
		updatePersJuridicaStmt.setString(10, persoanaJuridica.getPunctDeLucru());
		updatePersJuridicaStmt.setString(11, persoanaJuridica.getTelefonFix());
		updatePersJuridicaStmt.setString(12, persoanaJuridica.getFax());
		updatePersJuridicaStmt.setString(13, persoanaJuridica.getTelefonMobil());
		updatePersJuridicaStmt.setString(14, persoanaJuridica.getEmail());
		updatePersJuridicaStmt.setString(15, persoanaJuridica.getPaginaWeb());
		updatePersJuridicaStmt.setString(16, persoanaJuridica.getPersoanaContact());
		updatePersJuridicaStmt.setFloat(17, persoanaJuridica.getGarantie());
		int agentId = persoanaJuridica.getIdAgent();
		if ( agentId == -1 ) {
			updatePersJuridicaStmt.setNull(18, java.sql.Types.INTEGER);
		} else {
			updatePersJuridicaStmt.setInt(18, agentId);
		}
		updatePersJuridicaStmt.setString(19, persoanaJuridica.getObservatii());
		updatePersJuridicaStmt.setInt(20, persoanaJuridica.getNrZileScadenta());
		updatePersJuridicaStmt.setFloat(21, persoanaJuridica.getCredit());
		updatePersJuridicaStmt.setString(22, persoanaJuridica.getCodFurnizor());
		updatePersJuridicaStmt.setString(23, persoanaJuridica.getCodClient());
		updatePersJuridicaStmt.setString(24, persoanaJuridica.getAnaliticFurnizor());
		updatePersJuridicaStmt.setString(25, persoanaJuridica.getAnaliticClient());
		updatePersJuridicaStmt.setString(26, persoanaJuridica.getAlias());
		updatePersJuridicaStmt.setInt(27,persoanaJuridica.getIdPersJuridica());
		
		updatePersJuridicaStmt.execute();
		
		updateClientLastUpdated.setInt(1, persoanaJuridica.getId());
		updateClientLastUpdated.execute();
	}

	/**
	 * Follows the same two-write pattern as updatePersJuridica, with the person id in slot 18.
	 * getDataNasterii must be non-null, and a company link of -1 is written as NULL.
	 */
	public void updatePersFizice(ClientPersFizica persoanaFizica) throws SQLException {
		
		updatePersFizica.setString(1, persoanaFizica.getLastname());
		updatePersFizica.setString(2, persoanaFizica.getFirstname());
		updatePersFizica.setString(3, persoanaFizica.getAddress1());
		updatePersFizica.setString(4, persoanaFizica.getCity());
		updatePersFizica.setInt(5, persoanaFizica.getIdCountry());
		updatePersFizica.setInt(6, persoanaFizica.getIdPassport());
		updatePersFizica.setInt(7, persoanaFizica.getIdBuletin());
		if ( persoanaFizica.getIdPersJuridica() == -1 ) {
			updatePersFizica.setNull(8, java.sql.Types.INTEGER);
		} else {
			updatePersFizica.setInt(8, persoanaFizica.getIdPersJuridica());
		}
		updatePersFizica.setString(9, persoanaFizica.getTelefonFix());
		updatePersFizica.setString(10, persoanaFizica.getFax());
		updatePersFizica.setString(11, persoanaFizica.getTelefonMobil());
		updatePersFizica.setString(12, persoanaFizica.getEmail());
		updatePersFizica.setString(13, persoanaFizica.getPaginaWeb());
		updatePersFizica.setString(14, persoanaFizica.getLoculNasterii());
		updatePersFizica.setString(15, persoanaFizica.getCetatenie());
		updatePersFizica.setString(16, persoanaFizica.getNationalitate());
		updatePersFizica.setDate(17, new java.sql.Date(persoanaFizica.getDataNasterii().getTime()));
		updatePersFizica.setInt(18, persoanaFizica.getIdPersFizica());

		updatePersFizica.execute();
		
		updateClientLastUpdated.setInt(1, persoanaFizica.getId());
		updateClientLastUpdated.execute();
	}

	/**
	 * Deleting before inserting leaves exactly one picture row for the person after this call,
	 * even if several rows existed before.
	 */
	public void updatePersFizicaPicture(int selId, int idFilePicture) throws SQLException {

		deletePicture.setInt(1, selId);
		deletePicture.execute();
		
		insertPicture.setInt(1, idFilePicture);
		insertPicture.setInt(2, selId);
		insertPicture.execute();
	}

	/**
	 * Returns the file id of the first picture row, or -1 when the person has none.
	 */
	public int getPictureForPersFizica(int persFizicaId) throws SQLException {
		
		int idFile = -1;
		
		selectPicture.setInt(1, persFizicaId);
		
		ResultSet rs = selectPicture.executeQuery();
		
		if ( rs.next() ) {
			idFile = rs.getInt("id_file");
		}
		
		rs.close();
		
		return idFile;
	}

	/**
	 * Returns -1 when no group has a key with this label.
	 */
	public int getIdGrupByKey(String string) throws SQLException {
		int ret = -1;
		selectGroupIdByKey.setString(1, string);
		ResultSet rs = selectGroupIdByKey.executeQuery();
		if ( rs.next() ) {
			ret = rs.getInt(1);
		}
		rs.close();
		return ret;
	}

	/**
	 * Stores the link even if fileId has no files row. getFilesForClient inner-joins files, so
	 * such a link is not listed.
	 */
	public void addFileToCLient(int clientId, int fileId, String categorieDocument) throws SQLException {
		insertAttachedFile.setString(1, categorieDocument);
		insertAttachedFile.setInt(2, clientId);
		insertAttachedFile.setInt(3, fileId);
		insertAttachedFile.execute();
	}

	/**
	 * dateadd comes from client_attached_files.*, filled by the table default because
	 * addFileToCLient does not bind it.
	 */
	public Vector getFilesForClient(int clientId) throws SQLException {

		Vector adf = new Vector();
		
		selectAttachedFiles.setInt(1, clientId);
		
		ResultSet rs = selectAttachedFiles.executeQuery();
		
		while ( rs.next() ) {
			
			DocumenteClient adfi = new DocumenteClient();
			adfi.setTitle(rs.getString("title"));
			adfi.setIdFile(rs.getInt("id_file"));
			adfi.setData(rs.getTimestamp("dateadd"));
			adfi.setCategorieDocument(rs.getString("categorie_document"));
			
			adf.add(adfi);
		}
		
		rs.close();
		
		return adf;
	}

	/**
	 * The status is not bound, so a new follow-up takes the column default. getClientFollowUp only
	 * lists status 1.
	 */
	public void addClientFollowUp(Timestamp scheduled, String scop, int idClient) throws SQLException {
		insertFollowUp.setTimestamp(1, scheduled);
		insertFollowUp.setString(2, scop);
		insertFollowUp.setInt(3, idClient);
		insertFollowUp.execute();
	}

	/**
	 * Pass -1 as idClient to list every client's follow-ups; both bounds are inclusive.
	 */
	public Vector getClientFollowUp(int idClient, Timestamp start, Timestamp end) throws SQLException {

		Vector ret = new Vector();
		
		selectFollowUps.setInt(1, idClient);
		selectFollowUps.setInt(2, idClient);
		selectFollowUps.setTimestamp(3, start);
		selectFollowUps.setTimestamp(4, end);
		
		ResultSet rs = selectFollowUps.executeQuery();
		
		while ( rs.next() ) {
			 ClientFollowupReportEntry crr = new ClientFollowupReportEntry();
			 crr.setIdClient(rs.getInt("id_client"));
			 crr.setId(rs.getInt("id"));
			 crr.setScheduled(rs.getTimestamp("scheduled"));
			 crr.setScop(rs.getString("scopul_declarat"));
			 ret.add(crr);
		}
		rs.close();
		return ret;
	}

	/**
	 * Stamps CURRENT_TIMESTAMP from the database clock, not the JVM clock.
	 */
	public void setLastUpdatedForClient(int idClient) throws SQLException {
		updateClientLastUpdated.setInt(1, idClient);
		updateClientLastUpdated.execute();
	}

	/**
	 * The statement takes the external id first and the person id second, the reverse of this
	 * method's parameters.
	 */
	public void updateExternalIdForPersFizica(int idPersFizica, int externalId)
			throws SQLException {
		setExternalIdForPersFizica.setInt(1, externalId);
		setExternalIdForPersFizica.setInt(2, idPersFizica);
		setExternalIdForPersFizica.execute();
	}

	/**
	 * Returns 0 when the table is empty or every external_id is NULL, because max then yields NULL
	 * and getInt maps NULL to 0.
	 */
	public int getMaxExternalIdForPersFizica() throws SQLException {
		int result = 0;
		ResultSet rs = getMaxExternalIdForPersFizica.executeQuery();
		if (rs.next()) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Any client that is not a ClientPersFizica is cast to ClientPersJuridica. This only sets the
	 * must_sync flag.
	 */
	public void syncClient(Client c) throws SQLException {
		if (c instanceof ClientPersFizica) {
			ClientPersFizica cpf = (ClientPersFizica)c;
			int idPF = cpf.getIdPersFizica();
			syncPersFizica(idPF);
			
		} else {
			// A Client of any other type throws ClassCastException here, before anything is
			// written.
			ClientPersJuridica cpj = (ClientPersJuridica)c;
			int idPJ = cpj.getIdPersJuridica();
			syncPersJuridica(idPJ);
		}
	}

	/**
	 * Sets must_sync to true for one company row; no method here sets it back to false.
	 */
	public void syncPersJuridica(int idPJ) throws SQLException {
		setMustSyncPersJuridice.setBoolean(1, true);
		setMustSyncPersJuridice.setInt(2, idPJ);
		setMustSyncPersJuridice.execute();
	}

	public void syncPersFizica(int idPF) throws SQLException {
		setMustSyncPersFizice.setBoolean(1, true);
		setMustSyncPersFizice.setInt(2, idPF);
		setMustSyncPersFizice.execute();
	}

	/**
	 * Writes cod_sync on one cont_client row, found by the same id that deleteFisaClient takes.
	 */
	public void updateCodSyncForTranzactie(String codSync, int idTranzactie)
			throws SQLException {
		updateCodSyncForTranzactieClient.setString(1, codSync);
		updateCodSyncForTranzactieClient.setInt(2, idTranzactie);
		updateCodSyncForTranzactieClient.execute();
	}

	/**
	 * Each SMS is inserted on its own with status SMS_NOU. If an insert fails part way through,
	 * the earlier messages stay queued.
	 */
	public void saveServletSms(Vector<SmsServletBean> smses) throws SQLException {
		for (SmsServletBean sms : smses) {
			saveServletSms.setString(1, sms.getMessage());
			saveServletSms.setString(2, sms.getDestinatar());
			saveServletSms.setInt(3, Constants.SMS_NOU);
			saveServletSms.execute();
		}
	}
}
