/*
 * Stores and reads client data over one JDBC connection: natural persons, legal entities, their
 * identity documents, partner groups, account transactions, follow-ups, attached files,
 * client-to-location mappings and an SMS queue. The constructor keeps the connection and prepares
 * every SQL statement into fields. Each public method then binds parameters on one of those shared
 * statements, executes it and turns the rows into beans through private FromRS helpers. Because
 * the statements are reused by every call, one instance should serve one caller at a time. Persons
 * and identity documents are soft-deleted by setting status 2, while the active listings read
 * status 1. Several queries treat -1 as "match all", and cod_sync strings serve as the key for
 * lookups, updates and deletes that come from synchronisation.
 */
package ro.ixsanix.clienti.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientFollowupReportEntry;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ClientsLocationsBean;
import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.clienti.FisaClient;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.restaurant.base.TranzactieContClient;
import ro.ixsanix.restaurant.modules.servletsms.SmsServletBean;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;

/**
 * Implements DaoInterface by owning a Connection and a fixed set of PreparedStatement fields. No
 * method here opens, commits or closes the connection, so its lifetime and any transaction
 * boundaries belong to whoever builds the DAO.
 */
public class ClientiDao implements DaoInterface {
	/**
	 * Assigned only in the constructor; every statement below is prepared on it, so all of them
	 * share its transaction state.
	 */
	private Connection connection;
	/**
	 * Answers whether a client has at least one mapping that either has no location or points at a
	 * location with status 1.
	 */
	private PreparedStatement isClientInActiveLocations;
	/**
	 * Statements over clients_locations; the three select variants share one column list that
	 * reports a null id_location as -1.
	 */
	private PreparedStatement getLocatiiClientiMappingByCodSync,
			getLocatiiClientiMappingByIdLocatie, getLocatiiClientiMappingById,
			addLocatiiClientiMapping, addLocatiiClientiMappingWithSync,
			updateLocatiiClientiMappingCodSync,
			deleteLocatiiClientiMappingByCodSync;
	/**
	 * Insert and range query over client_follow_up.
	 */
	private PreparedStatement addClientFollowup, getClientFollowup;
	/**
	 * Natural-person statements together with those for the two document tables, buletine and
	 * pasapoarte; the person selects join clienti, so they only return persons that have a client
	 * row.
	 */
	private PreparedStatement addClientPersFizica, selectAllPersFizice,
			selectAllPersFiziceInGroup, getPersFizicaById,
			getPersFiziceByIdCompanie, deletePersFizica,
			addBiCi, getBiCiById, deleteBiCi,
			setCodSyncToBiCi, setCodSyncToPasaport, addPassport,
			getPasaportById, deletePassport, updatePassport,
			updatePassportByCodSync, deleteAllPasapoarte, updatePersFizica,
			updateBiCi, getPersFizicaByTelephone, getPersFizicaByName;
	/**
	 * Legal-entity statements; their selects also join clienti and expose the same aliases that
	 * getPersJuridicaFromRS reads.
	 */
	private PreparedStatement addClientPersJuridica, selectAllPersJuridice,
			selectAllPersJuridiceInGroup, getPersJuridicaById,
			getPersJuridicaByTelephone, deletePersJuridica, updatePersJuridica;
	/**
	 * Inserts the clienti row that points at a person row; its generated key is the client id that
	 * other methods take as idClient.
	 */
	private PreparedStatement addClient;
	private PreparedStatement getAllPersFiziceByCNP, getAllPersJuridicaByCui,
			getAllPersJuridicaByName;
	private PreparedStatement getIdPersFizica, getIdPersJuridica;
	/**
	 * Statements over cont_client, the per-client ledger, and tip_cont_client, the account types
	 * that group its entries.
	 */
	private PreparedStatement getTipContById, getAllTipConturi, getValoareCont,
			getDebit, getCredit, getIncarcari, adaugaTranzactieClient,
			updateCodSyncForTranzactieClient, getTranzactieById,
			getTranzactieByCodSync, deleteTranzactieByRemoteId,
			deleteTranzactieById, adaugaTranzactieClientRemote;
	private PreparedStatement getPersFizicaByExternalId, getFisaClient,
			deleteFisaClient;
	private PreparedStatement setPictureForPersFizica,
			deletePictureForPersFizica, getPictureForPersFizica;
	/**
	 * Group statements; setLastUpdatedForClient also lives here and is reused by both person
	 * update methods.
	 */
	private PreparedStatement getParteneriGroups, addPartnerToGroup,
			removeGroupsForPartner, getPartnersIdsForIdGroup,
			getGroupsForPartner, getParteneriGroupById, getIdGroupByKey,
			setLastUpdatedForClient;
	private PreparedStatement addDocumentToClient, getFilesForClient;
	/**
	 * Assorted lookups, cod_sync setters and the must_sync flag updates used by syncClient.
	 */
	private PreparedStatement getPersFizicaByFax, getMaxExternalIdForPersFizica,
			setExternalIdForPersFizica, getIdpersFizicaByIdclient,
			getIdAsociatCodExtern, existsPersoaneFiziceByCodCAS,
			setCodSyncClient, setCodSyncPersFizica, setCodSyncPersJuridica,
			getPersFizicaByCodSync, persFizicaExists, updateBiCiByCodSync,
			getBuletinByCodSync, getPasaportByCodSync, getClientByCodSync,
			setMustSyncPersFizice, setMustSyncPersJuridice;
	/**
	 * Statements over sms_queue: insert new messages, list those still new, change a message's
	 * status.
	 */
	private PreparedStatement saveServletSms, getAllNewSms, updateSmsStatus;

	/**
	 * Prepares every statement once; the constructor calls it, so a failure here makes
	 * construction throw SQLException. Literals such as status 1, -1 and Constants.SMS_NOU are
	 * concatenated into the SQL text at this point, so they are fixed for the life of the
	 * statements instead of being bound per call.
	 */
	@Override
	public void buildPreparedStatements() throws SQLException {
		// Both must_sync updates take the flag and the row id; the sync methods always bind true.
		setMustSyncPersFizice = connection
				.prepareStatement("update persoane_fizice set must_sync = ? where id = ?");
		setMustSyncPersJuridice = connection
				.prepareStatement("update persoane_juridice set must_sync = ? where id = ?");
		setCodSyncPersJuridica = connection
				.prepareStatement("update persoane_juridice set cod_sync_pj = ? where id = ?");

		deleteLocatiiClientiMappingByCodSync = connection
				.prepareStatement("delete from clients_locations where cod_sync = ?");
		// The null test makes a mapping without a location count as present in active locations,
		// whatever the locations table holds.
		isClientInActiveLocations = connection
				.prepareStatement("select * from clients_locations where id_client = ? and (id_location is null or id_location in ( select id from locations where locations.status = 1 ) )");
		// Shared column list for the mapping lookups; coalesce reports a missing location as
		// id_locatie -1, the value getClientLocationMappingFromRs stores on the bean.
		String getLocatiiClientiMapping = "select cod_sync, id, id_client, coalesce(id_location, -1) as id_locatie from clients_locations ";
		getLocatiiClientiMappingByCodSync = connection
				.prepareStatement(getLocatiiClientiMapping
						+ " where cod_sync = ?");
		getLocatiiClientiMappingByIdLocatie = connection
				.prepareStatement(getLocatiiClientiMapping
						+ " where id_location = ?");
		getLocatiiClientiMappingById = connection
				.prepareStatement(getLocatiiClientiMapping + " where id = ?");
		// Requests the generated key so addClientLocationsMapping can return the new id, which
		// setClientLocationsCodSync later uses to attach a cod_sync.
		addLocatiiClientiMapping = connection
				.prepareStatement(
						"insert into clients_locations ( id_client, id_location ) values ( ?, ? )",
						Statement.RETURN_GENERATED_KEYS);
		// Used when the cod_sync is already known at insert time, so no generated key is
		// requested.
		addLocatiiClientiMappingWithSync = connection
				.prepareStatement("insert into clients_locations ( id_client, id_location, cod_sync ) values ( ?, ?, ? )");
		updateLocatiiClientiMappingCodSync = connection
				.prepareStatement("update clients_locations set cod_sync = ? where id = ?");

		updateCodSyncForTranzactieClient = connection
				.prepareStatement("update cont_client set cod_sync = ? where id = ?");
		// Compares the given code with the prenume column; only whether any row exists matters to
		// existsPersFizicaByCodCas.
		existsPersoaneFiziceByCodCAS = connection
				.prepareStatement("select id from persoane_fizice where prenume = ?");
		getIdAsociatCodExtern = connection
				.prepareStatement("select id from clienti where cod_sync_client = ?");
		setCodSyncClient = connection
				.prepareStatement("update clienti set cod_sync_client = ? where id = ?");
		setExternalIdForPersFizica = connection
				.prepareStatement("update persoane_fizice set external_id = ? where id = ?");
		setCodSyncPersFizica = connection
				.prepareStatement("update persoane_fizice set cod_sync_pf = ? where id = ?");
		// max over an empty table yields SQL NULL, which getMaxExternalIdForPersFizica reads as 0
		// through getInt.
		getMaxExternalIdForPersFizica = connection
				.prepareStatement("select max(external_id) from persoane_fizice");
		getPersFizicaByFax = connection
				.prepareStatement("select * from persoane_fizice where fax = ?");
		addClientFollowup = connection
				.prepareStatement("insert into client_follow_up(scheduled, scopul_declarat, id_client) values ( ? ,?, ?)");
		// id_client is bound twice so that -1 disables the client filter; only status 1 entries
		// are listed, and both ends of the scheduled range are included.
		getClientFollowup = connection
				.prepareStatement("select * from client_follow_up where status = 1 and (id_client = ? or ? = -1) and scheduled >= ? and scheduled <= ?");
		addDocumentToClient = connection
				.prepareStatement("insert into client_attached_files ( categorie_document, id_client, id_file ) values ( ?, ?,? )");
		getFilesForClient = connection
				.prepareStatement("select client_attached_files.*, files.title from client_attached_files inner join files on client_attached_files.id_file = files.id where id_client = ?");
		setLastUpdatedForClient = connection
				.prepareStatement("update clienti set last_updated = CURRENT_TIMESTAMP where id = ?");
		// Resolves a group id from the label of its key; if several groups share the label,
		// getIdGrupByKey keeps the first row returned.
		getIdGroupByKey = connection
				.prepareStatement("select pers_juridice_groups.id as id_grup from pers_juridice_groups inner join keys on pers_juridice_groups.id_key = keys.id where keys.label = ? ");
		getPartnersIdsForIdGroup = connection
				.prepareStatement("select id_client from clients_groups where id_group = ?");
		addPartnerToGroup = connection
				.prepareStatement("insert into clients_groups ( id_client, id_group ) values ( ?, ? )");
		removeGroupsForPartner = connection
				.prepareStatement("delete from clients_groups where id_client = ?");
		// The joins through keys and messages give each group its translated name. The partner id
		// is bound twice so -1 returns the groups of every client, and a group with no message in
		// the requested language drops out of the inner join.
		getGroupsForPartner = connection
				.prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup, clienti.id as id_client from clienti inner join clients_groups on clienti.id = clients_groups.id_client inner join pers_juridice_groups on clients_groups.id_group = pers_juridice_groups.id inner join keys on pers_juridice_groups.id_key = keys.id inner join messages on keys.id = messages.id_key where (clienti.id = ? or ? = -1)  and messages.id_lang = ?");
		// Lists only groups with status 1, translated into the bound language.
		getParteneriGroups = connection
				.prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup from pers_juridice_groups inner join keys on pers_juridice_groups.id_key = keys.id inner join messages on keys.id = messages.id_key where messages.id_lang = ? and pers_juridice_groups.status = 1");
		// No language or status filter here, so a group with several translations yields several
		// rows and getParteneriGroupById keeps the first.
		getParteneriGroupById = connection
				.prepareStatement("select pers_juridice_groups.id as id_grup, keys.label as keyname, messages.label as nume_grup from pers_juridice_groups inner join keys on pers_juridice_groups.id_key = keys.id inner join messages on keys.id = messages.id_key where pers_juridice_groups.id = ?");

		// Active account types, labelled from messages in language 1 only; a null produs_fictiv is
		// reported as -1.
		String selectCont = "select tip_cont_client.id as id, messages.label as label, coalesce(tip_cont_client.produs_fictiv, -1) as produs from tip_cont_client inner join keys on tip_cont_client.id_key = keys.id inner join messages on keys.id = messages.id_key where id_lang = 1 and tip_cont_client.status = 1";
		getTipContById = connection.prepareStatement(selectCont
				+ " and tip_cont_client.id = ?");
		getAllTipConturi = connection.prepareStatement(selectCont);
		// Balance before a moment: sums every entry strictly earlier than the bound timestamp, one
		// row per client; -1 for the client returns every client that has entries of that type.
		getValoareCont = connection
				.prepareStatement("select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data < ? group by id_client");
		// data is not bound, so the row's date comes from the table definition; the generated id
		// lets the caller attach a cod_sync afterwards with updateCodSyncForTranzactie.
		adaugaTranzactieClient = connection
				.prepareStatement(
						"insert into cont_client (id_client,tip_cont,valoare,detalii) values ( ?, ?, ?, ? ) ",
						Statement.RETURN_GENERATED_KEYS);

		// Entries in the half-open range start <= data < stop; tip_cont is bound twice so -1 lists
		// every account type.
		getFisaClient = connection
				.prepareStatement("select * from cont_client where id_client = ? and (tip_cont = ? OR ? = -1) and data >= ? and data < ?");
		// getCredit and getDebit share the range and client rules and differ only in the sign
		// test, so a zero entry is counted in neither.
		getCredit = connection
				.prepareStatement("select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare > 0 group by id_client");
		getDebit = connection
				.prepareStatement("select sum(valoare) as valoare_cont, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare < 0 group by id_client");
		// Counts positive entries whose amount, rounded to two decimals, is an exact multiple of
		// the bound value. The ::numeric cast is PostgreSQL syntax that lets round take a scale
		// and lets mod work on the decimal result.
		getIncarcari = connection
				.prepareStatement("select count(id) as nr_incarcari, id_client from cont_client where (id_client = ? or ? = -1) and tip_cont = ? and data >= ? and data < ? and valoare > 0 and mod( round(valoare::numeric,2) , ?) = 0 group by id_client");
		// A hard delete of one ledger entry, unlike the status-based deletes used for persons and
		// documents.
		deleteFisaClient = connection
				.prepareStatement("delete from cont_client where id = ?");

		// Nineteen columns in this exact order; addClientPersFizica binds parameters 1 to 19
		// against it, and the generated key is the new person id.
		addClientPersFizica = connection
				.prepareStatement(
						"insert into persoane_fizice (nume, prenume, adresa, oras, idTara, idPasaport, idBuletin, id_pers_juridica, telefon_fix, fax,  telefon_mobil, email, pagina_web, locul_nasterii, cetatenie, nationalitate, data_nasterii, data_numelui, observatii )  values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )",
						Statement.RETURN_GENERATED_KEYS);
		// Soft delete: the row stays, and selects that filter on status 1 stop returning it.
		deletePersFizica = connection
				.prepareStatement("update persoane_fizice set status = 2 where id = ?");
		updatePersFizica = connection
				.prepareStatement("update persoane_fizice set nume = ?, prenume = ?, adresa = ?, oras = ?, idTara = ? ,idPasaport = ?, idBuletin = ? , id_pers_juridica = ?, telefon_fix = ?, fax = ?, telefon_mobil = ?, email = ?, pagina_web = ?, locul_nasterii = ?, cetatenie = ?, nationalitate = ?, data_nasterii = ?, data_numelui = ?, observatii = ? where id = ?");
		// coalesce reports a client without a natural person as -1, and getIdPersFizica also
		// returns -1 when the client id does not exist.
		getIdPersFizica = connection
				.prepareStatement("select coalesce(idPersFizica, -1) as idPersFizica from clienti where id = ?");

		// Shared column list for every natural-person select. The inner join with clienti drops
		// persons without a client row, and id_pers_juridica is reported as -1 when empty, the
		// same value the add and update methods map back to NULL.
		String selectPersFizice = "select persoane_fizice.id as idPersFizica, clienti.id as idClient, idBuletin, idPasaport, nume, prenume, oras, adresa, idTara, telefon_fix, fax, telefon_mobil, email, pagina_web, locul_nasterii, cetatenie, nationalitate, data_nasterii, data_numelui,  observatii,  coalesce( id_pers_juridica, -1) as idPersJuridica, persoane_fizice.status, last_updated, persoane_fizice.cod_sync_pf, clienti.cod_sync_client from persoane_fizice inner join clienti on persoane_fizice.id = clienti.idPersFizica";
		// Each of the two bound numbers is compared with both the mobile and the fixed column;
		// only active persons are returned.
		getPersFizicaByTelephone = connection.prepareStatement(selectPersFizice
				+ " where (telefon_mobil = ? or telefon_fix = ? or telefon_mobil = ? or telefon_fix = ?) and persoane_fizice.status = " + 1);
		getPersFizicaByName = connection.prepareStatement(selectPersFizice
				+ " where nume = ? and persoane_fizice.status = " + 1);
		selectAllPersFizice = connection.prepareStatement(selectPersFizice + " where persoane_fizice.status = " + 1);
		// a value of -1 for the group or status parameter matches all rows
		selectAllPersFiziceInGroup = connection
				.prepareStatement(selectPersFizice
						+ " inner join clients_groups on clienti.id = clients_groups.id_client"
						+ " where (clients_groups.id_group = ? or ? = "
						+ -1 + " ) "
						+ " and (persoane_fizice.status = ? or ? = "
						+ -1 + " )");
		getPersFizicaById = connection.prepareStatement(selectPersFizice
				+ " where persoane_fizice.id = ?");
		getPersFiziceByIdCompanie = connection.prepareStatement(selectPersFizice
				+ " where persoane_fizice.id_pers_juridica = ?");
		// Matches the same code against an identity card CNP or a passport series; the outer joins
		// keep persons who hold only one of the two documents.
		getAllPersFiziceByCNP = connection
				.prepareStatement(selectPersFizice
						+ " left outer join buletine on persoane_fizice.idBuletin = buletine.id"
						+ " left outer join pasapoarte on persoane_fizice.idPasaport = pasapoarte.id"
						+ " where buletine.cnp = ? or pasapoarte.seria = ? ");

		getPersFizicaByExternalId = connection
				.prepareStatement(selectPersFizice
						+ " where persoane_fizice.external_id = ?");
		getPersFizicaByCodSync = connection.prepareStatement(selectPersFizice
				+ " where persoane_fizice.cod_sync_pf = ?");
		// Exact match on nume, prenume and birth date; persFizicaExists only tests whether a row
		// comes back.
		persFizicaExists = connection.prepareStatement(selectPersFizice
				+ " where persoane_fizice.nume = ? and persoane_fizice.prenume = ? "
				+ " and persoane_fizice.data_nasterii = ?");

		// Status is written as literal 1, so only six values are bound; deleteBiCi later sets
		// status 2 instead of removing the row.
		addBiCi = connection
				.prepareStatement(
						"insert into buletine ( cnp, seria, numarul, sectia, status, eliberat_la, expira_la) values (?, ?, ?, ?, 1, ?, ?)",
						Statement.RETURN_GENERATED_KEYS);
		getBiCiById = connection
				.prepareStatement("select * from buletine where id = ?");
		deleteBiCi = connection
				.prepareStatement("update buletine set status = 2 where id = ?");
		updateBiCi = connection
				.prepareStatement("update buletine set cnp = ?, seria = ?, numarul = ?, sectia = ?, eliberat_la = ?, expira_la = ? where id = ?");
		// Same columns as updateBiCi but keyed by cod_sync, so every row carrying that code is
		// updated.
		updateBiCiByCodSync = connection
				.prepareStatement("update buletine set cnp = ?, seria = ?, numarul = ?, sectia = ?, eliberat_la = ?, expira_la = ? where cod_sync = ?");
		setCodSyncToBiCi = connection
				.prepareStatement("update buletine set cod_sync = ? where id = ?");
		getBuletinByCodSync = connection
				.prepareStatement("select * from buletine where cod_sync = ?");

		deleteAllPasapoarte = connection.prepareStatement("delete from pasapoarte");
		// Status is written as literal 1 here too; the generated key is returned by addPassport.
		addPassport = connection.prepareStatement(
				"insert into pasapoarte ( seria, status, eliberat_la, expira_la, tip_act ) values ( ?, 1, ?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS);
		getPasaportById = connection
				.prepareStatement("select * from pasapoarte where id = ?");
		deletePassport = connection
				.prepareStatement("update pasapoarte set status = 2 where id = ?");
		updatePassport = connection
				.prepareStatement("update pasapoarte set seria = ?, eliberat_la = ?, expira_la = ?, tip_act = ? where id = ?");
		// Keyed by cod_sync instead of id, mirroring updateBiCiByCodSync.
		updatePassportByCodSync = connection
				.prepareStatement("update pasapoarte set seria = ?, eliberat_la = ?, expira_la = ?, tip_act = ? where cod_sync = ?");
		setCodSyncToPasaport = connection
				.prepareStatement("update pasapoarte set cod_sync = ? where id = ?");
		getPasaportByCodSync = connection
				.prepareStatement("select * from pasapoarte where cod_sync = ?");

		// Twenty-seven columns with status written as literal 1, leaving 26 parameters that
		// addClientPersJuridica binds in this column order.
		addClientPersJuridica = connection
				.prepareStatement(
						"insert into persoane_juridice ( nume, cui, j, adresa, oras, idTara, banca, iban, idReprezentantLegal, punct_lucru, telefon_fix, fax, telefon_mobil, email, pagina_web, persoana_contact, garantie, id_agent, observatii, nr_zile_scadenta, credit, cod_extern_furnizor, cod_extern_client, analitic_furnizor, analitic_client, alias, status ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1 )",
						Statement.RETURN_GENERATED_KEYS);
		deletePersJuridica = connection
				.prepareStatement("update persoane_juridice set status = 2 where id = ?");
		// Parameter order differs from the insert: banca, iban and idReprezentantLegal come before
		// idTara here, and updatePersJuridica binds in this order.
		updatePersJuridica = connection
				.prepareStatement("update persoane_juridice set nume = ?, cui = ?, j = ?, adresa = ?, oras = ?, banca = ?, iban = ?, idReprezentantLegal = ?, idTara = ?, punct_lucru = ?, telefon_fix = ?, fax = ?, telefon_mobil = ?, email = ?, pagina_web = ?, persoana_contact = ?, garantie = ?, id_agent = ?, observatii = ?, nr_zile_scadenta = ?, credit = ?, cod_extern_furnizor = ?, cod_extern_client = ?, analitic_furnizor = ?, analitic_client = ?, alias = ? where id = ?");

		// Shared column list for legal entities; a null id_agent is reported as -1, which the add
		// and update methods turn back into NULL.
		String selectPersJuridice = "select persoane_juridice.id as idPersJuridica, clienti.id as idClient, clienti.cod_sync_client, cui, j, adresa, oras, banca, nume, iban, idTara, punct_lucru, telefon_fix, fax, telefon_mobil, email, pagina_web, persoana_contact, garantie, coalesce(id_agent, -1) as id_agent, observatii, nr_zile_scadenta, credit, cod_extern_furnizor, cod_extern_client, analitic_furnizor, analitic_client, alias, persoane_juridice.status, last_updated from persoane_juridice inner join clienti on persoane_juridice.id = clienti.idPersJuridica";

		getPersJuridicaById = connection.prepareStatement(selectPersJuridice
				+ " where persoane_juridice.id = ?");
		// Same phone matching as for natural persons: both numbers against both columns, active
		// rows only.
		getPersJuridicaByTelephone = connection
				.prepareStatement(selectPersJuridice
						+ " where (telefon_mobil = ? or telefon_fix = ? or telefon_mobil = ? or telefon_fix = ?) and persoane_juridice.status = " + 1);

		selectAllPersJuridice = connection.prepareStatement(selectPersJuridice
				+ " where persoane_juridice.status = " + 1);
		// As with the natural-person group query, entities in no group are excluded and -1 for the
		// group can repeat an entity once per membership.
		selectAllPersJuridiceInGroup = connection
				.prepareStatement(selectPersJuridice
						+ " inner join clients_groups on clienti.id = clients_groups.id_client"
						+ " where" + " (clients_groups.id_group = ? or ? = "
						+ -1
						+ " )"
						+ " and (persoane_juridice.status = ? or ? = "
						+ -1 + " )");
		// The pattern is built by getPersJuridiceByCui, which wraps the input in % so any
		// substring of the CUI matches.
		getAllPersJuridicaByCui = connection
				.prepareStatement(selectPersJuridice
						+ " where persoane_juridice.cui like ?");
		getAllPersJuridicaByName = connection
				.prepareStatement(selectPersJuridice
						+ " where persoane_juridice.nume like ?");
		getIdPersJuridica = connection
				.prepareStatement("select coalesce(idPersJuridica, -1) as idPersJuridica from clienti where id = ?");

		// A new client always starts with status 1; either person id may be NULL, decided by
		// addClient.
		addClient = connection.prepareStatement(
				"insert into clienti ( idPersJuridica, idPersFizica, status ) values (?, ?, 1)", Statement.RETURN_GENERATED_KEYS);

		// With deletePictureForPersFizica this keeps one picture row per person when
		// updatePersFizicaPicture is the only writer.
		setPictureForPersFizica = connection
				.prepareStatement("insert into persoane_fizice_picture (id_file, id_pers_fizica) values ( ?,?)");
		deletePictureForPersFizica = connection
				.prepareStatement("delete from persoane_fizice_picture where id_pers_fizica = ?");
		getPictureForPersFizica = connection
				.prepareStatement("select * from persoane_fizice_picture where id_pers_fizica = ?");

		// Both ledger lookups select every column so getTranzactieFromRs can read them by name.
		getTranzactieById = connection
				.prepareStatement("select * from cont_client where id = ?");
		getTranzactieByCodSync = connection
				.prepareStatement("select * from cont_client where cod_sync = ?");
		// Removes by cod_sync, so every entry carrying that code goes.
		deleteTranzactieByRemoteId = connection
				.prepareStatement("delete from cont_client where cod_sync = ?");

		// Unlike adaugaTranzactieClient, this insert binds data and cod_sync explicitly and
		// requests no generated key.
		adaugaTranzactieClientRemote = connection
				.prepareStatement(
						"insert into cont_client (id_client,tip_cont,valoare,detalii,data,cod_sync) values ( ?, ?, ?, ?, ?, ? )");
		deleteTranzactieById = connection
				.prepareStatement("delete from cont_client where id = ?");
		// No coalesce here, so a client without a natural person reads back as 0 through getInt,
		// not -1.
		getIdpersFizicaByIdclient = connection
				.prepareStatement("select idpersfizica from clienti where id = ?");

		saveServletSms = connection
				.prepareStatement("insert into sms_queue (mesaj, destinatar, status) values (?, ?, ?)");
		// Selects only messages whose status equals Constants.SMS_NOU as it stood when the
		// statements were built.
		getAllNewSms = connection
				.prepareStatement("select * from sms_queue where status = "
						+ Constants.SMS_NOU);
		updateSmsStatus = connection
				.prepareStatement("update sms_queue set status = ? where id = ?");
	}
	
	/**
	 * Flags the person row behind a client for synchronisation. Any Client that is not a
	 * ClientPersFizica is cast to ClientPersJuridica, so another subtype would throw
	 * ClassCastException.
	 */
	public void syncClient(Client c) throws SQLException {
		if (c instanceof ClientPersFizica) {
			ClientPersFizica cpf = (ClientPersFizica)c;
			int idPF = cpf.getIdPersFizica();
			syncPersFizica(idPF);
			
		} else {
			ClientPersJuridica cpj = (ClientPersJuridica)c;
			int idPJ = cpj.getIdPersJuridica();
			syncPersJuridica(idPJ);
		}
	}

	/**
	 * Sets must_sync to true on one legal-entity row; an unknown id updates nothing and raises no
	 * error.
	 */
	public void syncPersJuridica(int idPJ) throws SQLException {
		setMustSyncPersJuridice.setBoolean(1, true);
		setMustSyncPersJuridice.setInt(2, idPJ);
		setMustSyncPersJuridice.execute();
	}

	/**
	 * Sets must_sync to true on one natural-person row; an unknown id updates nothing and raises
	 * no error.
	 */
	public void syncPersFizica(int idPF) throws SQLException {
		setMustSyncPersFizice.setBoolean(1, true);
		setMustSyncPersFizice.setInt(2, idPF);
		setMustSyncPersFizice.execute();
	}

	/**
	 * True as soon as one row's prenume equals the code; the row content is ignored.
	 */
	public boolean existsPersFizicaByCodCas(String codCAS) throws SQLException {
		boolean result = false;
		existsPersoaneFiziceByCodCAS.setString(1, codCAS);
		ResultSet rs = existsPersoaneFiziceByCodCAS.executeQuery();
		if (rs.next()) {
			result = true;
		}
		rs.close();
		return result;
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * The field must be assigned before buildPreparedStatements runs, because that method prepares
	 * every statement on it.
	 */
	public ClientiDao(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}

	/**
	 * Collects client ids in result order; an unknown or empty group gives an empty Vector.
	 */
	public Vector getPartnersIdsForIdGroup(int idGroup) throws SQLException {
		Vector result = new Vector();
		getPartnersIdsForIdGroup.setInt(1, idGroup);
		ResultSet rs = getPartnersIdsForIdGroup.executeQuery();
		while (rs.next()) {
			result.add(rs.getInt(1));
		}
		rs.close();
		return result;
	}

	/**
	 * Deletes every group membership of the client; calling it before addPartnerToGroups replaces
	 * the memberships instead of adding to them.
	 */
	public void removeGroupsForPartner(int idClient) throws SQLException {
		removeGroupsForPartner.setInt(1, idClient);
		removeGroupsForPartner.execute();
	}

	/**
	 * Builds a map from client id to that client's groups. With idPartner -1 every client with at
	 * least one translated group appears; clients without groups are absent, not mapped to an
	 * empty Vector.
	 */
	public Hashtable<Integer, Vector<PartenerGroup>> getGroupsForPartner(
			int idPartner, int idLanguage) throws SQLException {
		Hashtable<Integer, Vector<PartenerGroup>> result = new Hashtable<Integer, Vector<PartenerGroup>>();
		getGroupsForPartner.setInt(1, idPartner);
		getGroupsForPartner.setInt(2, idPartner);
		getGroupsForPartner.setInt(3, idLanguage);
		ResultSet rs = getGroupsForPartner.executeQuery();
		while (rs.next()) {
			PartenerGroup pg = getPartenerGroupFromResultSet(rs);
			int idPartener = rs.getInt("id_client");
			// The first row for a client creates its Vector; later rows append, so rows for client
			// 5 in groups 2 and 9 give 5 -> [2, 9].
			Vector resultGroups = result.get(idPartener);
			if (resultGroups == null) {
				resultGroups = new Vector();
				result.put(idPartener, resultGroups);
			}
			resultGroups.add(pg);
		}
		rs.close();
		return result;
	}

	/**
	 * Inserts one membership per comma-separated piece, so "3,7" adds (idClient, 3) and (idClient,
	 * 7). Nothing checks for an existing pair, and if Integer.parseInt rejects a piece it throws
	 * NumberFormatException after the earlier pieces have already been inserted.
	 */
	public void addPartnerToGroups(int idClient, String groups)
			throws SQLException {
		Vector ids = Utils.splitString(groups, ',');
		for (int i = 0; i < ids.size(); i++) {
			String s = (String) ids.elementAt(i);
			int groupId = Integer.parseInt(s);
			addPartnerToGroup.setInt(1, idClient);
			addPartnerToGroup.setInt(2, groupId);
			addPartnerToGroup.execute();
		}
	}

	/**
	 * Only active groups in the given language; the order is whatever the query returns.
	 */
	public Vector<PartenerGroup> getParteneriGroups(int idLanguage)
			throws SQLException {
		Vector result = new Vector();
		getParteneriGroups.setInt(1, idLanguage);
		ResultSet rs = getParteneriGroups.executeQuery();
		while (rs.next()) {
			PartenerGroup pg = getPartenerGroupFromResultSet(rs);
			result.add(pg);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null when no group has that id.
	 */
	public PartenerGroup getParteneriGroupById(int idGrup) throws SQLException {
		PartenerGroup result = null;
		getParteneriGroupById.setInt(1, idGrup);
		ResultSet rs = getParteneriGroupById.executeQuery();
		if (rs.next()) {
			result = getPartenerGroupFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Shared by three group queries, so each of them must expose the aliases id_grup, nume_grup
	 * and keyname.
	 */
	private PartenerGroup getPartenerGroupFromResultSet(ResultSet rs)
			throws SQLException {
		PartenerGroup pg = new PartenerGroup();
		pg.setId(rs.getInt("id_grup"));
		pg.setLabel(rs.getString("nume_grup"));
		pg.setKey(rs.getString("keyname"));
		return pg;
	}

	/**
	 * Every active account type with its language 1 label.
	 */
	public Vector<TipCont> getConturi() throws SQLException {
		Vector result = new Vector();
		ResultSet rs = getAllTipConturi.executeQuery();
		while (rs.next()) {
			TipCont c = getTipContFromResultSet(rs);
			result.add(c);
		}
		rs.close();
		return result;
	}

	/**
	 * Reads the aliases id, label and produs defined in selectCont.
	 */
	private TipCont getTipContFromResultSet(ResultSet rs) throws SQLException {
		TipCont result = new TipCont();
		result.setId(rs.getInt("id"));
		result.setLabel(rs.getString("label"));
		result.setProdusFictiv(rs.getInt("produs"));
		return result;
	}

	/**
	 * Returns null for an unknown id and also for an inactive type, because selectCont filters on
	 * status 1.
	 */
	public TipCont getTipContById(int id) throws SQLException {
		TipCont result = null;
		getTipContById.setInt(1, id);
		ResultSet rs = getTipContById.executeQuery();
		if (rs.next()) {
			result = getTipContFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Maps client id to the sum of that client's entries of one account type dated strictly before
	 * data. With idClient -1 every client with entries appears; a client with none before the date
	 * is absent rather than 0.
	 */
	public Hashtable<Integer, Double> getValoareCont(int idClient,
			int idCont, Timestamp data) throws SQLException {
		Hashtable result = new Hashtable();
		getValoareCont.setInt(1, idClient);
		getValoareCont.setInt(2, idClient);
		getValoareCont.setInt(3, idCont);
		getValoareCont.setTimestamp(4, data);
		ResultSet rs = getValoareCont.executeQuery();
		while (rs.next()) {
			double value = rs.getDouble("valoare_cont");
			int id = rs.getInt("id_client");
			result.put(id, value);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns the generated ledger id, or null when the driver reports no key.
	 */
	public Integer adaugaTranzactieClient(int idCont, int idClient,
			double valoare, String detalii) throws SQLException {
		Integer result = null;
		adaugaTranzactieClient.setInt(1, idClient);
		adaugaTranzactieClient.setInt(2, idCont);
		adaugaTranzactieClient.setDouble(3, valoare);
		adaugaTranzactieClient.setString(4, detalii);
		adaugaTranzactieClient.execute();
		ResultSet generatedKeys = adaugaTranzactieClient.getGeneratedKeys();
		if (generatedKeys.next()) {
			result = generatedKeys.getInt(1);
		}
		generatedKeys.close();
		return result;
	}

	/**
	 * Attaches a cod_sync to an entry created locally through adaugaTranzactieClient.
	 */
	public void updateCodSyncForTranzactie(String codSync, int idTranzactie)
			throws SQLException {
		updateCodSyncForTranzactieClient.setString(1, codSync);
		updateCodSyncForTranzactieClient.setInt(2, idTranzactie);
		updateCodSyncForTranzactieClient.execute();
	}

	/**
	 * Sums positive entries in [start, stop) per client; entries +100, -40 and +20 give 120.
	 */
	public Hashtable<Integer, Double> getCredit(int idClient, int tipCont,
			Timestamp start, Timestamp stop) throws SQLException {
		Hashtable result = new Hashtable();
		getCredit.setInt(1, idClient);
		getCredit.setInt(2, idClient);
		getCredit.setInt(3, tipCont);
		getCredit.setTimestamp(4, start);
		getCredit.setTimestamp(5, stop);
		ResultSet rs = getCredit.executeQuery();
		while (rs.next()) {
			double credit = rs.getDouble("valoare_cont");
			int id = rs.getInt("id_client");
			result.put(id, credit);
		}
		rs.close();
		return result;
	}

	/**
	 * Sums negative entries in [start, stop) per client, so the result is negative: entries +100,
	 * -40 and -10 give -50.
	 */
	public Hashtable<Integer, Double> getDebit(int idClient, int tipCont,
			Timestamp start, Timestamp stop) throws SQLException {
		Hashtable result = new Hashtable();
		getDebit.setInt(1, idClient);
		getDebit.setInt(2, idClient);
		getDebit.setInt(3, tipCont);
		getDebit.setTimestamp(4, start);
		getDebit.setTimestamp(5, stop);
		ResultSet rs = getDebit.executeQuery();
		while (rs.next()) {
			double credit = rs.getDouble("valoare_cont");
			int id = rs.getInt("id_client");
			result.put(id, credit);
		}
		rs.close();
		return result;
	}

	/**
	 * Counts top-ups per client. With valIncarcare 50, entries of 100.00 and 50.00 count while
	 * 75.00 does not, giving 2; a zero valIncarcare makes mod divide by zero in the database.
	 */
	public Hashtable<Integer, Integer> getIncarcari(int idClient, int tipCont,
			Timestamp start, Timestamp stop, int valIncarcare)
			throws SQLException {
		Hashtable result = new Hashtable();
		getIncarcari.setInt(1, idClient);
		getIncarcari.setInt(2, idClient);
		getIncarcari.setInt(3, tipCont);
		getIncarcari.setTimestamp(4, start);
		getIncarcari.setTimestamp(5, stop);
		getIncarcari.setInt(6, valIncarcare);
		ResultSet rs = getIncarcari.executeQuery();
		while (rs.next()) {
			int credit = rs.getInt("nr_incarcari");
			int id = rs.getInt("id_client");
			result.put(id, credit);
		}
		rs.close();
		return result;
	}

	/**
	 * Builds a client statement: an opening row labelled "Anterior", then one row per entry in
	 * [start, stop), each carrying the running balance. Rows are walked in the order the result
	 * set returns them.
	 */
	public Vector<FisaClient> getFisaClient(int idClient, int tipCont,
			Timestamp start, Timestamp stop) throws SQLException {
		Vector result = new Vector();
		double soldAnterior = 0;
		// The opening balance is everything before start for the same account type; a client with
		// no earlier entries keeps 0.
		Hashtable val = getValoareCont(idClient, tipCont, start);
		if (val.get(idClient) != null) {
			soldAnterior = (Double) val.get(idClient);
		}
		// The opening row uses start as its date and puts the balance in soldActual, which the
		// first entry then picks up.
		FisaClient fc1 = new FisaClient();
		fc1.setData(Formatters.DATE_AND_TIME_FORMAT.format(start));
		fc1.setDetalii("Anterior");
		fc1.setSoldActual(soldAnterior);
		result.add(fc1);
		getFisaClient.setInt(1, idClient);
		getFisaClient.setInt(2, tipCont);
		getFisaClient.setInt(3, tipCont);
		getFisaClient.setTimestamp(4, start);
		getFisaClient.setTimestamp(5, stop);
		ResultSet rs = getFisaClient.executeQuery();
		while (rs.next()) {
			FisaClient fc = new FisaClient();
			fc.setIdFisa(rs.getInt("id"));
			fc.setData(Formatters.DATE_AND_TIME_FORMAT.format(rs
					.getTimestamp("data")));
			double valoare = rs.getDouble("valoare");
			// A zero amount sets neither credit nor debit.
			if (valoare > 0) {
				fc.setCredit(valoare);
			} else if (valoare < 0) {
				// Debits are kept positive: a stored -30 becomes debit 30.
				fc.setDebit(-valoare);
			}
			fc.setDetalii(rs.getString("detalii"));
			// Chaining: with an opening 100, an entry of +50 and then one of -30, the entries
			// receive previous balances 100 and then whatever compute produced for the first.
			fc.setSoldAnterior(soldAnterior);
			fc.compute();
			soldAnterior = fc.getSoldActual();
			result.add(fc);
		}
		rs.close();
		return result;
	}

	/**
	 * Hard delete of one ledger entry by id.
	 */
	public void deleteFisaClient(int id) throws SQLException {
		deleteFisaClient.setInt(1, id);
		deleteFisaClient.execute();
	}

	/**
	 * Returns -1 both for an unknown client and for a client with no natural person, thanks to the
	 * coalesce in the query.
	 */
	public int getIdPersFizica(int idClient) throws SQLException {
		int result = -1;
		getIdPersFizica.setInt(1, idClient);
		ResultSet rs = getIdPersFizica.executeQuery();
		if (rs.next()) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Two steps: find the first person id with that fax, then load the full person through
	 * getPersFizicaById, which also requires a client row.
	 */
	public ClientPersFizica getPersFizicaByFax(String fax) throws SQLException {
		ClientPersFizica result = null;
		getPersFizicaByFax.setString(1, fax);
		int idPersFizica = -1;
		ResultSet rs = getPersFizicaByFax.executeQuery();
		if (rs.next()) {
			idPersFizica = rs.getInt("id");
		}
		rs.close();
		// The -1 default survives when no row matched, and the > 0 test also skips an id of 0.
		if (idPersFizica > 0) {
			result = getPersFizicaById(idPersFizica);
		}
		return result;
	}

	/**
	 * Returns -1 for an unknown client and for a client with no legal entity.
	 */
	public int getIdPersJuridica(int idClient) throws SQLException {
		int result = -1;
		getIdPersJuridica.setInt(1, idClient);
		ResultSet rs = getIdPersJuridica.executeQuery();
		if (rs.next()) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns every person whose identity card CNP or passport series equals the code, whatever
	 * their status.
	 */
	public Vector getPersFiziceByCnpOrPassport(String cod) throws SQLException {
		Vector result = new Vector();
		getAllPersFiziceByCNP.setString(1, cod);
		getAllPersFiziceByCNP.setString(2, cod);
		ResultSet rs = getAllPersFiziceByCNP.executeQuery();
		while (rs.next()) {
			ClientPersFizica fizica = getPersFizicaFromRS(rs);
			result.add(fizica);
		}
		rs.close();
		return result;
	}

	/**
	 * The input is wrapped in %, so "123" matches any CUI containing it; % or _ inside the input
	 * also act as LIKE wildcards.
	 */
	public Vector getPersJuridiceByCui(String cui) throws SQLException {
		Vector result = new Vector();
		getAllPersJuridicaByCui.setString(1, "%" + cui + "%");
		ResultSet rs = getAllPersJuridicaByCui.executeQuery();
		while (rs.next()) {
			ClientPersJuridica juridica = getPersJuridicaFromRS(rs);
			result.add(juridica);
		}
		rs.close();
		return result;
	}

	/**
	 * Substring match on the name like getPersJuridiceByCui, but only the first row is returned,
	 * or null when none matches.
	 */
	public ClientPersJuridica getPersJuridiceByName(String name)
			throws SQLException {
		ClientPersJuridica result = null;
		getAllPersJuridicaByName.setString(1, "%" + name + "%");
		ResultSet rs = getAllPersJuridicaByName.executeQuery();
		if (rs.next()) {
			ClientPersJuridica juridica = getPersJuridicaFromRS(rs);
			result = juridica;
		}
		rs.close();
		return result;
	}

	/**
	 * A person id of 0 or below is stored as NULL, so a client row can point at only one kind of
	 * person. Returns the generated client id, or null when no key is reported.
	 */
	public Integer addClient(int idPersJuridica, int idPersFizica)
			throws SQLException {
		Integer result = null;
		if (idPersJuridica > 0) {
			addClient.setInt(1, idPersJuridica);
		} else {
			addClient.setNull(1, Types.INTEGER);
		}
		if (idPersFizica > 0) {
			addClient.setInt(2, idPersFizica);
		} else {
			addClient.setNull(2, Types.INTEGER);
		}
		addClient.execute();
		ResultSet generatedKeys = addClient.getGeneratedKeys();
		if (generatedKeys.next()) {
			result = generatedKeys.getInt(1);
		}
		generatedKeys.close();
		return result;
	}

	/**
	 * All natural persons with status 1 that have a client row.
	 */
	public Vector getAllPersoaneFizice() throws SQLException {
		Vector result = new Vector();
		ResultSet rs = selectAllPersFizice.executeQuery();
		while (rs.next()) {
			ClientPersFizica toAdd = getPersFizicaFromRS(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}

	/**
	 * Both parameters accept -1 as "any"; getAllPersoaneFiziceInGrup(-1, 1) lists active persons
	 * that belong to at least one group.
	 */
	public Vector<ClientPersFizica> getAllPersoaneFiziceInGrup(int idGrup,
			int status) throws SQLException {
		Vector result = new Vector();
		selectAllPersFiziceInGroup.setInt(1, idGrup);
		selectAllPersFiziceInGroup.setInt(2, idGrup);
		selectAllPersFiziceInGroup.setInt(3, status);
		selectAllPersFiziceInGroup.setInt(4, status);
		ResultSet rs = selectAllPersFiziceInGroup.executeQuery();
		while (rs.next()) {
			ClientPersFizica toAdd = getPersFizicaFromRS(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}

	/**
	 * Persons linked to the given legal entity, whatever their status.
	 */
	public Vector getPersoaneFiziceForIdCompanie(int idCompanie)
			throws SQLException {
		Vector result = new Vector();
		getPersFiziceByIdCompanie.setInt(1, idCompanie);
		ResultSet rs = getPersFiziceByIdCompanie.executeQuery();
		while (rs.next()) {
			ClientPersFizica toAdd = getPersFizicaFromRS(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null when the id is unknown or the person has no client row; status is not checked.
	 */
	public ClientPersFizica getPersFizicaById(int id) throws SQLException {
		ClientPersFizica result = null;
		getPersFizicaById.setInt(1, id);
		ResultSet rs = getPersFizicaById.executeQuery();
		if (rs.next()) {
			result = getPersFizicaFromRS(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Either number may match either column; passing the same value twice searches a single
	 * number.
	 */
	public Vector<ClientPersFizica> getPersFizicaByTelephone(String phone, String alternateNumber)
			throws SQLException {
		Vector<ClientPersFizica> result = new Vector<ClientPersFizica>();
		getPersFizicaByTelephone.setString(1, phone);
		getPersFizicaByTelephone.setString(2, phone);
		getPersFizicaByTelephone.setString(3, alternateNumber);
		getPersFizicaByTelephone.setString(4, alternateNumber);
		ResultSet rs = getPersFizicaByTelephone.executeQuery();
		while (rs.next()) {
			ClientPersFizica toAdd = getPersFizicaFromRS(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}

	/**
	 * Exact match on nume among active persons; only the first row is returned.
	 */
	public ClientPersFizica getPersFizicaByName(String name)
			throws SQLException {
		ClientPersFizica result = null;
		getPersFizicaByName.setString(1, name);
		ResultSet rs = getPersFizicaByName.executeQuery();
		if (rs.next()) {
			result = getPersFizicaFromRS(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Same matching rules as getPersFizicaByTelephone, applied to active legal entities.
	 */
	public Vector<ClientPersJuridica> getPersJuridicaByTelephone(String phone, String alternateNumber)
			throws SQLException {
		Vector<ClientPersJuridica> result = new Vector<ClientPersJuridica>();
		getPersJuridicaByTelephone.setString(1, phone);
		getPersJuridicaByTelephone.setString(2, phone);
		getPersJuridicaByTelephone.setString(3, alternateNumber);
		getPersJuridicaByTelephone.setString(4, alternateNumber);
		ResultSet rs = getPersJuridicaByTelephone.executeQuery();
		while (rs.next()) {
			ClientPersJuridica toadd = getPersJuridicaFromRS(rs);
			result.add(toadd);
		}
		rs.close();
		return result;
	}

	/**
	 * Needs every alias from selectPersFizice. Integer columns that are NULL, such as idBuletin or
	 * idPasaport, read back as 0 through getInt, while idPersJuridica is already coalesced to -1
	 * in SQL.
	 */
	private ClientPersFizica getPersFizicaFromRS(ResultSet rs)
			throws SQLException {
		ClientPersFizica cp = new ClientPersFizica(rs.getInt("idClient"),
				rs.getInt("idPersFizica"), rs.getInt("idBuletin"),
				rs.getInt("idPasaport"), rs.getString("prenume"),
				rs.getString("nume"), rs.getString("oras"),
				rs.getString("adresa"), rs.getInt("idTara"),
				rs.getInt("idPersJuridica"), rs.getString("telefon_fix"),
				rs.getString("fax"), rs.getString("telefon_mobil"),
				rs.getString("email"), rs.getString("pagina_web"),
				rs.getString("locul_nasterii"), rs.getString("cetatenie"),
				rs.getString("nationalitate"), rs.getDate("data_nasterii"),
				rs.getTimestamp("last_updated"));
		cp.setStatus(rs.getInt("status"));
		cp.setCodSyncPersFizica(rs.getString("cod_sync_pf"));
		cp.setCodSyncClient(rs.getString("cod_sync_client"));
		cp.setDataNumelui(rs.getDate("data_numelui"));
		cp.setObservatii(rs.getString("observatii"));
		return cp;
	}

	/**
	 * Null dates are stored as SQL NULL; returns the new passport id, or -1 when the driver
	 * reports no key.
	 */
	public int addPassport(String seria, Date eliberat, Date expira, String tipAct)
			throws SQLException {
		addPassport.setString(1, seria);
		if (eliberat != null) {
			addPassport.setTimestamp(2, new Timestamp(eliberat.getTime()));
		} else {
			addPassport.setNull(2, Types.TIMESTAMP);
		}
		if (expira != null) {
			addPassport.setTimestamp(3, new Timestamp(expira.getTime()));
		} else {
			addPassport.setNull(3, Types.TIMESTAMP);
		}
		addPassport.setString(4, tipAct);
		addPassport.execute();
		int result = -1;
		ResultSet generatedKeys = addPassport.getGeneratedKeys();
		if (generatedKeys.next())
			result = generatedKeys.getInt(1);
		generatedKeys.close();
		return result;
	}

	/**
	 * Soft delete: sets status 2 and keeps the row.
	 */
	public void deletePassport(int id) throws SQLException {
		deletePassport.setInt(1, id);
		deletePassport.execute();
	}

	/**
	 * Null dates clear the columns to NULL; the row is chosen by the bean's id.
	 */
	public void updatePassport(AltAct pas) throws SQLException {
		updatePassport.setString(1, pas.getSeria());
		if (pas.getDataEliberarii() != null) {
			updatePassport.setDate(2, new java.sql.Date(pas.getDataEliberarii()
					.getTime()));
		} else {
			updatePassport.setNull(2, Types.DATE);
		}
		if (pas.getDataExpirarii() != null) {
			updatePassport.setDate(3, new java.sql.Date(pas.getDataExpirarii()
					.getTime()));
		} else {
			updatePassport.setNull(3, Types.DATE);
		}
		updatePassport.setString(4, pas.getTipAct());
		updatePassport.setInt(5, pas.getId());
		updatePassport.execute();
	}

	/**
	 * seria is the first argument but is bound second, because the SQL lists cnp first. Null dates
	 * become NULL; returns the new id, or -1 when no key is reported.
	 */
	public int addBiCi(String seria, String cnp, String nr, String sectia,
			Date eliberat, Date expira) throws SQLException {
		addBiCi.setString(1, cnp);
		addBiCi.setString(2, seria);
		addBiCi.setString(3, nr);
		addBiCi.setString(4, sectia);
		if (eliberat != null) {
			addBiCi.setTimestamp(5, new Timestamp(eliberat.getTime()));
		} else {
			addBiCi.setNull(5, Types.TIMESTAMP);
		}
		if (expira != null) {
			addBiCi.setTimestamp(6, new Timestamp(expira.getTime()));
		} else {
			addBiCi.setNull(6, Types.TIMESTAMP);
		}
		addBiCi.execute();
		int result = -1;
		ResultSet generatedKeys = addBiCi.getGeneratedKeys();
		if (generatedKeys.next()) {
			result = generatedKeys.getInt(1);
		}
		generatedKeys.close();
		return result;
	}

	/**
	 * Soft delete: sets status 2 and keeps the row.
	 */
	public void deleteBiCi(int id) throws SQLException {
		deleteBiCi.setInt(1, id);
		deleteBiCi.execute();
	}

	/**
	 * Null dates clear the columns; the row is chosen by the bean's id, unlike
	 * updateBiCiByCodSync.
	 */
	public void updateBiCi(BiCi bi) throws SQLException {
		updateBiCi.setString(1, bi.getCnp());
		updateBiCi.setString(2, bi.getSeria());
		updateBiCi.setString(3, bi.getNumarul());
		updateBiCi.setString(4, bi.getSectia());
		if (bi.getDataEliberarii() != null) {
			updateBiCi.setDate(5, new java.sql.Date(bi.getDataEliberarii()
					.getTime()));
		} else {
			updateBiCi.setNull(5, Types.DATE);
		}
		if (bi.getDataExpirarii() != null) {
			updateBiCi.setDate(6, new java.sql.Date(bi.getDataExpirarii()
					.getTime()));
		} else {
			updateBiCi.setNull(6, Types.DATE);
		}
		updateBiCi.setInt(7, bi.getId());
		updateBiCi.execute();
	}

	/**
	 * Birth date and name day must not be null, since getTime is called on them directly. A
	 * company id of -1 is stored as NULL; returns the new person id, or -1 when no key is
	 * reported.
	 */
	public int addClientPersFizica(ClientPersFizica toAdd) throws SQLException {
		Integer result = -1;
		addClientPersFizica.setString(1, toAdd.getFirstname());
		addClientPersFizica.setString(2, toAdd.getLastname());
		addClientPersFizica.setString(3, toAdd.getAddress1());
		addClientPersFizica.setString(4, toAdd.getCity());
		addClientPersFizica.setInt(5, toAdd.getIdCountry());
		addClientPersFizica.setInt(6, toAdd.getIdPassport());
		addClientPersFizica.setInt(7, toAdd.getIdBuletin());
		if (toAdd.getIdPersJuridica() == -1) {
			addClientPersFizica.setNull(8, Types.INTEGER);
		} else {
			addClientPersFizica.setInt(8, toAdd.getIdPersJuridica());
		}
		addClientPersFizica.setString(9, toAdd.getTelefonFix());
		addClientPersFizica.setString(10, toAdd.getFax());
		addClientPersFizica.setString(11, toAdd.getTelefonMobil());
		addClientPersFizica.setString(12, toAdd.getEmail());
		addClientPersFizica.setString(13, toAdd.getPaginaWeb());
		addClientPersFizica.setString(14, toAdd.getLoculNasterii());
		addClientPersFizica.setString(15, toAdd.getCetatenie());
		addClientPersFizica.setString(16, toAdd.getNationalitate());
		addClientPersFizica.setDate(17, new java.sql.Date(toAdd
				.getDataNasterii().getTime()));
		addClientPersFizica.setDate(18, new java.sql.Date(toAdd
				.getDataNumelui().getTime()));
		addClientPersFizica.setString(19, toAdd.getObservatii());
		addClientPersFizica.execute();
		ResultSet generatedKeys = addClientPersFizica.getGeneratedKeys();
		if (generatedKeys.next()) {
			result = generatedKeys.getInt(1);
		}
		generatedKeys.close();
		return result;
	}

	/**
	 * Soft delete by person id; the client row is left unchanged.
	 */
	public void deleteClientPersFizica(int id) throws SQLException {
		deletePersFizica.setInt(1, id);
		deletePersFizica.execute();
	}

	/**
	 * Loads a row from pasapoarte; returns null when the id is unknown, whatever its status.
	 */
	public AltAct getAltActById(int id) throws SQLException {
		AltAct result = null;
		getPasaportById.setInt(1, id);
		ResultSet rs = getPasaportById.executeQuery();
		if (rs.next()) {
			result = getAltActFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Converts the SQL dates to java.util.Date and leaves a NULL date unset on the bean.
	 */
	private AltAct getAltActFromResultSet(ResultSet rs) throws SQLException {
		AltAct result = new AltAct(rs.getInt("id"), rs.getString("seria"), rs.getString("tip_act"));
		java.sql.Date eliberat = rs.getDate("eliberat_la");
		if (eliberat != null) {
			result.setDataEliberarii(new Date(eliberat.getTime()));
		}
		java.sql.Date expira = rs.getDate("expira_la");
		if (expira != null) {
			result.setDataExpirarii(new Date(expira.getTime()));
		}
		result.setCodSync(rs.getString("cod_sync"));
		return result;
	}

	/**
	 * Loads a row from buletine; returns null when the id is unknown, whatever its status.
	 */
	public BiCi getBiCiById(int id) throws SQLException {
		BiCi result = null;
		getBiCiById.setInt(1, id);
		ResultSet rs = getBiCiById.executeQuery();
		if (rs.next()) {
			result = getBiCiFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Same date handling as getAltActFromResultSet: NULL dates stay unset.
	 */
	private BiCi getBiCiFromResultSet(ResultSet rs) throws SQLException {
		BiCi result = new BiCi(rs.getInt("id"), rs.getString("seria"), rs.getString("cnp"), rs.getString("numarul"), rs.getString("sectia"));
		java.sql.Date eliberat = rs.getDate("eliberat_la");
		if (eliberat != null) {
			result.setDataEliberarii(new Date(eliberat.getTime()));
		}
		java.sql.Date expira = rs.getDate("expira_la");
		if (expira != null) {
			result.setDataExpirarii(new Date(expira.getTime()));
		}
		result.setCodSync(rs.getString("cod_sync"));
		return result;
	}

	/**
	 * Binds the 26 parameters in the insert's column order; an agent id of -1 is stored as NULL.
	 * Returns the new id, or null when no key is reported.
	 */
	public Integer addClientPersJuridica(ClientPersJuridica toAdd)
			throws SQLException {
		Integer result = null;
		addClientPersJuridica.setString(1, toAdd.getCompanyName());
		addClientPersJuridica.setString(2, toAdd.getCui());
		addClientPersJuridica.setString(3, toAdd.getJ());
		addClientPersJuridica.setString(4, toAdd.getAddress1());
		addClientPersJuridica.setString(5, toAdd.getCity());
		addClientPersJuridica.setInt(6, toAdd.getIdCountry());
		addClientPersJuridica.setString(7, toAdd.getBank());
		addClientPersJuridica.setString(8, toAdd.getBankIban());
		addClientPersJuridica.setInt(9, toAdd.getLegalReprezentativeId());
		addClientPersJuridica.setString(10, toAdd.getPunctDeLucru());
		addClientPersJuridica.setString(11, toAdd.getTelefonFix());
		addClientPersJuridica.setString(12, toAdd.getFax());
		addClientPersJuridica.setString(13, toAdd.getTelefonMobil());
		addClientPersJuridica.setString(14, toAdd.getEmail());
		addClientPersJuridica.setString(15, toAdd.getPaginaWeb());
		addClientPersJuridica.setString(16, toAdd.getPersoanaContact());
		addClientPersJuridica.setDouble(17, toAdd.getGarantie());
		int idAgent = toAdd.getIdAgent();
		if (idAgent == -1) {
			addClientPersJuridica.setNull(18, Types.INTEGER);
		} else {
			addClientPersJuridica.setInt(18, idAgent);
		}
		addClientPersJuridica.setString(19, toAdd.getObservatii());
		addClientPersJuridica.setInt(20, toAdd.getNrZileScadenta());
		addClientPersJuridica.setDouble(21, toAdd.getCredit());
		addClientPersJuridica.setString(22, toAdd.getCodFurnizor());
		addClientPersJuridica.setString(23, toAdd.getCodClient());
		addClientPersJuridica.setString(24, toAdd.getAnaliticFurnizor());
		addClientPersJuridica.setString(25, toAdd.getAnaliticClient());
		addClientPersJuridica.setString(26, toAdd.getAlias());
		addClientPersJuridica.execute();
		ResultSet generatedKeys = addClientPersJuridica.getGeneratedKeys();
		if (generatedKeys.next()) {
			result = generatedKeys.getInt(1);
		}
		generatedKeys.close();
		return result;
	}

	/**
	 * Soft delete by legal-entity id; the client row is left unchanged.
	 */
	public void deleteClientPersJuridica(int id) throws SQLException {
		deletePersJuridica.setInt(1, id);
		deletePersJuridica.execute();
	}

	/**
	 * All legal entities with status 1 that have a client row.
	 */
	public Vector<ClientPersJuridica> getAllPersoaneJuridice() throws SQLException {
		Vector result = new Vector();
		ResultSet rs = selectAllPersJuridice.executeQuery();
		while (rs.next()) {
			ClientPersJuridica toAdd = getPersJuridicaFromRS(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Same -1 rules as getAllPersoaneFiziceInGrup, applied to legal entities.
	 */
	public Vector<ClientPersJuridica> getAllPersoaneJuridiceInGrup(int idGrup, int status)
			throws SQLException {
		Vector result = new Vector();
		selectAllPersJuridiceInGroup.setInt(1, idGrup);
		selectAllPersJuridiceInGroup.setInt(2, idGrup);
		selectAllPersJuridiceInGroup.setInt(3, status);
		selectAllPersJuridiceInGroup.setInt(4, status);
		ResultSet rs = selectAllPersJuridiceInGroup.executeQuery();
		while (rs.next()) {
			ClientPersJuridica toAdd = getPersJuridicaFromRS(rs);
			result.add(toAdd);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null for an unknown id; status is not checked.
	 */
	public ClientPersJuridica getPersJuridicaById(int id) throws SQLException {
		ClientPersJuridica result = null;
		getPersJuridicaById.setInt(1, id);
		ResultSet rs = getPersJuridicaById.executeQuery();
		if (rs.next()) {
			result = getPersJuridicaFromRS(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Needs every alias from selectPersJuridice; id_agent arrives already coalesced to -1.
	 */
	private ClientPersJuridica getPersJuridicaFromRS(ResultSet rs)
			throws SQLException {
		ClientPersJuridica pj = new ClientPersJuridica(rs.getInt("idClient"),
				rs.getInt("idPersJuridica"), rs.getString("nume"),
				rs.getString("cui"), rs.getString("j"),
				rs.getString("adresa"), rs.getString("oras"),
				rs.getString("banca"), rs.getString("iban"),
				rs.getInt("idTara"), rs.getString("punct_lucru"),
				rs.getString("telefon_fix"), rs.getString("fax"),
				rs.getString("telefon_mobil"), rs.getString("email"),
				rs.getString("pagina_web"), rs.getString("persoana_contact"),
				rs.getDouble("garantie"), rs.getInt("id_agent"),
				rs.getString("observatii"), rs.getInt("nr_zile_scadenta"),
				rs.getDouble("credit"), rs.getString("cod_extern_furnizor"),
				rs.getString("cod_extern_client"),
				rs.getString("analitic_furnizor"),
				rs.getString("analitic_client"), rs.getString("alias"),
				rs.getTimestamp("last_updated"));
		pj.setStatus(rs.getInt("status"));
		pj.setCodSyncClient(rs.getString("cod_sync_client"));
		return pj;
	}

	/**
	 * Binds in the update's own column order, then touches last_updated on the client row.
	 */
	public void updatePersJuridica(ClientPersJuridica toUpdate)
			throws SQLException {
		updatePersJuridica.setString(1, toUpdate.getCompanyName());
		updatePersJuridica.setString(2, toUpdate.getCui());
		updatePersJuridica.setString(3, toUpdate.getJ());
		updatePersJuridica.setString(4, toUpdate.getAddress1());
		updatePersJuridica.setString(5, toUpdate.getCity());
		updatePersJuridica.setString(6, toUpdate.getBank());
		updatePersJuridica.setString(7, toUpdate.getBankIban());
		updatePersJuridica.setInt(8, toUpdate.getLegalReprezentativeId());
		updatePersJuridica.setInt(9, toUpdate.getIdCountry());
		updatePersJuridica.setString(10, toUpdate.getPunctDeLucru());
		updatePersJuridica.setString(11, toUpdate.getTelefonFix());
		updatePersJuridica.setString(12, toUpdate.getFax());
		updatePersJuridica.setString(13, toUpdate.getTelefonMobil());
		updatePersJuridica.setString(14, toUpdate.getEmail());
		updatePersJuridica.setString(15, toUpdate.getPaginaWeb());
		updatePersJuridica.setString(16, toUpdate.getPersoanaContact());
		updatePersJuridica.setDouble(17, toUpdate.getGarantie());
		int idAgent = toUpdate.getIdAgent();
		if (idAgent == -1) {
			updatePersJuridica.setNull(18, Types.INTEGER);
		} else {
			updatePersJuridica.setInt(18, idAgent);
		}
		updatePersJuridica.setString(19, toUpdate.getObservatii());
		updatePersJuridica.setInt(20, toUpdate.getNrZileScadenta());
		updatePersJuridica.setDouble(21, toUpdate.getCredit());
		updatePersJuridica.setString(22, toUpdate.getCodFurnizor());
		updatePersJuridica.setString(23, toUpdate.getCodClient());
		updatePersJuridica.setString(24, toUpdate.getAnaliticFurnizor());
		updatePersJuridica.setString(25, toUpdate.getAnaliticClient());
		updatePersJuridica.setString(26, toUpdate.getAlias());
		updatePersJuridica.setInt(27, toUpdate.getIdPersJuridica());
		updatePersJuridica.execute();
		// Uses the client id from getId, not the legal-entity id bound above, so the bean must
		// carry both.
		setLastUpdatedForClient.setInt(1, toUpdate.getId());
		setLastUpdatedForClient.execute();
	}

	/**
	 * Birth date and name day must not be null, as in addClientPersFizica; the person row is
	 * chosen by getIdPersFizica.
	 */
	public void updatePersFizice(ClientPersFizica client) throws SQLException {
		updatePersFizica.setString(1, client.getLastname());
		updatePersFizica.setString(2, client.getFirstname());
		updatePersFizica.setString(3, client.getAddress1());
		updatePersFizica.setString(4, client.getCity());
		updatePersFizica.setInt(5, client.getIdCountry());
		updatePersFizica.setInt(6, client.getIdPassport());
		updatePersFizica.setInt(7, client.getIdBuletin());
		if (client.getIdPersJuridica() == -1) {
			updatePersFizica.setNull(8, Types.INTEGER);
		} else {
			updatePersFizica.setInt(8, client.getIdPersJuridica());
		}
		updatePersFizica.setString(9, client.getTelefonFix());
		updatePersFizica.setString(10, client.getFax());
		updatePersFizica.setString(11, client.getTelefonMobil());
		updatePersFizica.setString(12, client.getEmail());
		updatePersFizica.setString(13, client.getPaginaWeb());
		updatePersFizica.setString(14, client.getLoculNasterii());
		updatePersFizica.setString(15, client.getCetatenie());
		updatePersFizica.setString(16, client.getNationalitate());
		updatePersFizica.setDate(17,
				new java.sql.Date(client.getDataNasterii().getTime()));
		updatePersFizica.setDate(18,
				new java.sql.Date(client.getDataNumelui().getTime()));
		updatePersFizica.setString(19, client.getObservatii());
		updatePersFizica.setInt(20, client.getIdPersFizica());
		updatePersFizica.execute();
		// The client row is touched by client id after the person row is updated.
		setLastUpdatedForClient.setInt(1, client.getId());
		setLastUpdatedForClient.execute();
	}

	/**
	 * Sets last_updated to the database's CURRENT_TIMESTAMP, not to a time from the JVM.
	 */
	public void setLastUpdatedForClient(int idClient) throws SQLException {
		setLastUpdatedForClient.setInt(1, idClient);
		setLastUpdatedForClient.execute();
	}

	public void updateExternalIdForPersFizica(int idPersFizica, int externalId)
			throws SQLException {
		setExternalIdForPersFizica.setInt(1, externalId);
		setExternalIdForPersFizica.setInt(2, idPersFizica);
		setExternalIdForPersFizica.execute();
	}

	/**
	 * Returns 0 when no person has an external id, because getInt reads the NULL maximum as 0.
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
	 * Deletes before inserting so only the new picture row remains for the person; an idFile is
	 * linked whether or not one existed before.
	 */
	public void updatePersFizicaPicture(int idPersFizica, int idFile)
			throws SQLException {
		deletePictureForPersFizica.setInt(1, idPersFizica);
		deletePictureForPersFizica.execute();
		setPictureForPersFizica.setInt(1, idFile);
		setPictureForPersFizica.setInt(2, idPersFizica);
		setPictureForPersFizica.execute();
	}

	/**
	 * Returns the file id of the first picture row, or -1 when the person has none.
	 */
	public int getPictureForPersFizica(int idPersFizica) throws SQLException {
		int result = -1;
		getPictureForPersFizica.setInt(1, idPersFizica);
		ResultSet rs = getPictureForPersFizica.executeQuery();
		if (rs.next()) {
			result = rs.getInt("id_file");
		}
		rs.close();
		return result;
	}

	/**
	 * Returns -1 when no group's key has that label.
	 */
	public int getIdGrupByKey(String key) throws SQLException {
		int result = -1;
		getIdGroupByKey.setString(1, key);
		ResultSet rs = getIdGroupByKey.executeQuery();
		if (rs.next()) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	/**
	 * The SQL lists the category first, so it is bound before the two ids.
	 */
	public void addFileToCLient(int idClient, int idFile,
			String categorieDocument) throws SQLException {
		addDocumentToClient.setString(1, categorieDocument);
		addDocumentToClient.setInt(2, idClient);
		addDocumentToClient.setInt(3, idFile);
		addDocumentToClient.execute();
	}

	/**
	 * dateadd comes from client_attached_files.*; an attachment whose file row is missing drops
	 * out of the inner join.
	 */
	public Vector getFilesForClient(int idClient) throws SQLException {
		Vector result = new Vector();
		getFilesForClient.setInt(1, idClient);
		ResultSet rs = getFilesForClient.executeQuery();
		while (rs.next()) {
			DocumenteClient dc = new DocumenteClient();
			dc.setTitle(rs.getString("title"));
			dc.setIdFile(rs.getInt("id_file"));
			dc.setData(rs.getTimestamp("dateadd"));
			dc.setCategorieDocument(rs.getString("categorie_document"));
			result.add(dc);
		}
		rs.close();
		return result;
	}

	/**
	 * Stores a follow-up for the client; status is not bound, so it comes from the table
	 * definition.
	 */
	public void addClientFollowUp(Timestamp scheduled, String scop, int idClient)
			throws SQLException {
		addClientFollowup.setTimestamp(1, scheduled);
		addClientFollowup.setString(2, scop);
		addClientFollowup.setInt(3, idClient);
		addClientFollowup.execute();
	}

	/**
	 * With idClient -1 every client's active follow-ups in the inclusive range are returned.
	 */
	public Vector getClientFollowUp(int idClient, Timestamp start,
			Timestamp stop) throws SQLException {
		Vector result = new Vector();
		getClientFollowup.setInt(1, idClient);
		getClientFollowup.setInt(2, idClient);
		getClientFollowup.setTimestamp(3, start);
		getClientFollowup.setTimestamp(4, stop);
		ResultSet rs = getClientFollowup.executeQuery();
		while (rs.next()) {
			ClientFollowupReportEntry cfu = new ClientFollowupReportEntry();
			cfu.setIdClient(rs.getInt("id_client"));
			cfu.setId(rs.getInt("id"));
			cfu.setScheduled(rs.getTimestamp("scheduled"));
			cfu.setScop(rs.getString("scopul_declarat"));
			result.add(cfu);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null when no entry has that id.
	 */
	public TranzactieContClient getTranzactieById(int id) throws SQLException {
		TranzactieContClient result = null;
		getTranzactieById.setInt(1, id);
		ResultSet rs = getTranzactieById.executeQuery();
		if (rs.next()) {
			result = getTranzactieFromRs(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns the first entry carrying the code, or null.
	 */
	public TranzactieContClient getTranzactieByCodSync(String codSync)
			throws SQLException {
		TranzactieContClient result = null;
		getTranzactieByCodSync.setString(1, codSync);
		ResultSet rs = getTranzactieByCodSync.executeQuery();
		if (rs.next()) {
			result = getTranzactieFromRs(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Reads columns by name, which both callers supply with select *.
	 */
	private TranzactieContClient getTranzactieFromRs(ResultSet rs)
			throws SQLException {
		TranzactieContClient result = new TranzactieContClient();
		result.setId(rs.getInt("id"));
		result.setTipCont(rs.getInt("tip_cont"));
		result.setIdClient(rs.getInt("id_client"));
		result.setData(rs.getTimestamp("data"));
		result.setValoare(rs.getDouble("valoare"));
		result.setDetalii(rs.getString("detalii"));
		result.setCodSync(rs.getString("cod_sync"));
		return result;
	}

	/**
	 * Removes every ledger entry carrying that cod_sync.
	 */
	public void deleteTranzactieByRemoteId(String codSync) throws SQLException {
		deleteTranzactieByRemoteId.setString(1, codSync);
		deleteTranzactieByRemoteId.execute();
	}

	public void deleteTranzactieById(int id) throws SQLException {
		deleteTranzactieById.setInt(1, id);
		deleteTranzactieById.execute();
	}

	/**
	 * Stores an entry received with its own date and cod_sync; note that tipcont comes first in
	 * the arguments but is bound second, after idclient.
	 */
	public boolean adaugaTranzactieClientRemote(int tipcont, int idclient,
			double valoare, String detalii, Timestamp data, String codSync)
			throws SQLException {
		adaugaTranzactieClientRemote.setInt(1, idclient);
		adaugaTranzactieClientRemote.setInt(2, tipcont);
		adaugaTranzactieClientRemote.setDouble(3, valoare);
		adaugaTranzactieClientRemote.setString(4, detalii);
		adaugaTranzactieClientRemote.setTimestamp(5, data);
		adaugaTranzactieClientRemote.setString(6, codSync);
		boolean result = adaugaTranzactieClientRemote.execute();
		return result;
	}

	/**
	 * Returns the first person with that external id, or null; status is not checked.
	 */
	public ClientPersFizica getPersFizicaByExternalId(int cod)
			throws SQLException {
		getPersFizicaByExternalId.setInt(1, cod);
		ResultSet rs = getPersFizicaByExternalId.executeQuery();
		ClientPersFizica c = null;
		if (rs.next()) {
			c = getPersFizicaFromRS(rs);
		}
		rs.close();
		return c;
	}

	/**
	 * Returns -1 when the client id is unknown and 0 when the client exists but its idpersfizica
	 * is NULL, since this query has no coalesce.
	 */
	public int getIdpersFizicaByIdclient(int idClient) throws SQLException {
		int result = -1;
		getIdpersFizicaByIdclient.setInt(1, idClient);
		ResultSet rs = getIdpersFizicaByIdclient.executeQuery();
		if (rs.next()) {
			result = rs.getInt("idpersfizica");
		}
		rs.close();
		return result;
	}

	/**
	 * Returns -1 when no client carries that code.
	 */
	public int getClientIdByCodSync(String codSync) throws SQLException {
		getIdAsociatCodExtern.setString(1, codSync);
		ResultSet rs = getIdAsociatCodExtern.executeQuery();
		int result = -1;
		if (rs.next()) {
			result = rs.getInt("id");
		}
		rs.close();
		return result;
	}

	/**
	 * Uses executeUpdate; an unknown client id changes nothing and raises no error.
	 */
	public void setCodSyncClient(int idClient, String codSync)
			throws SQLException {
		setCodSyncClient.setString(1, codSync);
		setCodSyncClient.setInt(2, idClient);
		setCodSyncClient.executeUpdate();
	}

	public void setCodSyncPersFizica(int idPersFizica, String codSync)
			throws SQLException {
		setCodSyncPersFizica.setString(1, codSync);
		setCodSyncPersFizica.setInt(2, idPersFizica);
		setCodSyncPersFizica.executeUpdate();
	}

	public void setCodSyncPersJuridica(int idPersJuridica, String codSync)
			throws SQLException {
		setCodSyncPersJuridica.setString(1, codSync);
		setCodSyncPersJuridica.setInt(2, idPersJuridica);
		setCodSyncPersJuridica.executeUpdate();
	}

	/**
	 * Returns the first person whose cod_sync_pf matches, or null.
	 */
	public ClientPersFizica getPersFizicaByCodSync(String codSync)
			throws SQLException {
		ClientPersFizica result = null;
		getPersFizicaByCodSync.setString(1, codSync);
		ResultSet rs = getPersFizicaByCodSync.executeQuery();
		if (rs.next()) {
			result = getPersFizicaFromRS(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Maps the code to a local client id and hands it to ClientLogic's getClientByIdNoCommit; an
	 * unknown code passes -1 along.
	 */
	public Client getClientByCodSync(String codSync) throws SQLException {
		int idClientLocal = getClientIdByCodSync(codSync);
		Client c = ClientLogic.getInstance().getClientByIdNoCommit(idClientLocal);
		return c;
	}

	/**
	 * True when at least one person has exactly that name pair and birth date, whatever the
	 * status.
	 */
	public boolean persFizicaExists(String nume, String prenume,
			java.sql.Date dataNasterii) throws SQLException {
		persFizicaExists.setString(1, nume);
		persFizicaExists.setString(2, prenume);
		persFizicaExists.setDate(3, dataNasterii);
		ResultSet rs = persFizicaExists.executeQuery();
		boolean result = false;
		if (rs.next()) {
			result = true;
		}
		rs.close();
		return result;
	}

	public boolean isClientInActiveLocations(int idClient) throws SQLException {
		boolean result = false;
		isClientInActiveLocations.setInt(1, idClient);
		ResultSet rs = isClientInActiveLocations.executeQuery();
		if (rs.next()) {
			result = true;
		}
		rs.close();
		return result;
	}

	/**
	 * Returns the first mapping carrying the code, or null; its location is -1 when the row has
	 * none.
	 */
	public ClientsLocationsBean getClientLocationsMappingByCodSync(String codSync) throws SQLException {
		ClientsLocationsBean result = null;
		getLocatiiClientiMappingByCodSync.setString(1, codSync);
		ResultSet rs = getLocatiiClientiMappingByCodSync.executeQuery();
		if (rs.next()) {
			result = getClientLocationMappingFromRs(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Keys the result by client id, so if a client is mapped twice to the location the later row
	 * replaces the earlier one. Mappings without a location never match, because = never matches
	 * NULL.
	 */
	public Hashtable<Integer, ClientsLocationsBean> getClientLocationsMappingByIdLocatie(
			int idLocatie) throws SQLException {
		Hashtable<Integer, ClientsLocationsBean> result = new Hashtable<Integer, ClientsLocationsBean>();
		getLocatiiClientiMappingByIdLocatie.setInt(1, idLocatie);
		ResultSet rs = getLocatiiClientiMappingByIdLocatie.executeQuery();
		while (rs.next()) {
			ClientsLocationsBean bean = getClientLocationMappingFromRs(rs);
			result.put(bean.getIdClient(), bean);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null when no mapping has that id.
	 */
	public ClientsLocationsBean getClientLocationMappingById(int id)
			throws SQLException {
		ClientsLocationsBean result = null;
		getLocatiiClientiMappingById.setInt(1, id);
		ResultSet rs = getLocatiiClientiMappingById.executeQuery();
		if (rs.next()) {
			result = getClientLocationMappingFromRs(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Reads id_locatie, the coalesced alias, so a missing location becomes -1 on the bean.
	 */
	private ClientsLocationsBean getClientLocationMappingFromRs(ResultSet rs)
			throws SQLException {
		ClientsLocationsBean result = new ClientsLocationsBean();
		result.setCodSync(rs.getString("cod_sync"));
		result.setId(rs.getInt("id"));
		result.setIdClient(rs.getInt("id_client"));
		result.setIdLocation(rs.getInt("id_locatie"));
		return result;
	}

	/**
	 * A location id of 0 or below is stored as NULL, which isClientInActiveLocations then counts
	 * as active. Returns the new mapping id, or -1 when no key is reported.
	 */
	public int addClientLocationsMapping(int idLocation, int idClient)
			throws SQLException {
		addLocatiiClientiMapping.setInt(1, idClient);
		if (idLocation > 0) {
			addLocatiiClientiMapping.setInt(2, idLocation);
		} else {
			addLocatiiClientiMapping.setNull(2, Types.INTEGER);
		}
		addLocatiiClientiMapping.execute();
		int result = -1;
		ResultSet rs = addLocatiiClientiMapping.getGeneratedKeys();
		if (rs.next()) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Attaches a cod_sync to a mapping created with addClientLocationsMapping.
	 */
	public void setClientLocationsCodSync(int idMapping, String codSync)
			throws SQLException {
		updateLocatiiClientiMappingCodSync.setString(1, codSync);
		updateLocatiiClientiMappingCodSync.setInt(2, idMapping);
		updateLocatiiClientiMappingCodSync.execute();
	}


	/**
	 * Same NULL rule for the location as addClientLocationsMapping, but the cod_sync is stored at
	 * insert time and nothing is returned.
	 */
	public void addClientLocationsMappingWithSync(int idLocation, int idClient,
			String codSync) throws SQLException {
		addLocatiiClientiMappingWithSync.setInt(1, idClient);
		if (idLocation > 0) {
			addLocatiiClientiMappingWithSync.setInt(2, idLocation);
		} else {
			addLocatiiClientiMappingWithSync.setNull(2, Types.INTEGER);
		}
		addLocatiiClientiMappingWithSync.setString(3, codSync);
		addLocatiiClientiMappingWithSync.execute();
	}

	
	/**
	 * Removes every mapping carrying that cod_sync.
	 */
	public void deleteClientsLocationsMappingByCodSync(String codSync) throws SQLException {
		deleteLocatiiClientiMappingByCodSync.setString(1, codSync);
		deleteLocatiiClientiMappingByCodSync.execute();
	}

	/**
	 * idBuletin is unboxed for setInt, so a null Integer throws NullPointerException.
	 */
	public void setCodSyncToBuletin(String codSync, Integer idBuletin) throws SQLException {
		setCodSyncToBiCi.setString(1, codSync);
		setCodSyncToBiCi.setInt(2, idBuletin);
		setCodSyncToBiCi.executeUpdate();
	}

	/**
	 * idPasaport is unboxed for setInt, so a null Integer throws NullPointerException.
	 */
	public void setCodSyncToPasaport(String codSync, Integer idPasaport) throws SQLException {
		setCodSyncToPasaport.setString(1, codSync);
		setCodSyncToPasaport.setInt(2, idPasaport);
		setCodSyncToPasaport.executeUpdate();
	}

	/**
	 * Writes the document fields onto every row whose cod_sync matches the bean's; null dates
	 * clear the columns.
	 */
	public void updateBiCiByCodSync(BiCi bi) throws SQLException {
		updateBiCiByCodSync.setString(1, bi.getCnp());
		updateBiCiByCodSync.setString(2, bi.getSeria());
		updateBiCiByCodSync.setString(3, bi.getNumarul());
		updateBiCiByCodSync.setString(4, bi.getSectia());
		if (bi.getDataEliberarii() != null) {
			updateBiCiByCodSync.setDate(5, new java.sql.Date(bi.getDataEliberarii()
					.getTime()));
		} else {
			updateBiCiByCodSync.setNull(5, Types.DATE);
		}
		if (bi.getDataExpirarii() != null) {
			updateBiCiByCodSync.setDate(6, new java.sql.Date(bi.getDataExpirarii()
					.getTime()));
		} else {
			updateBiCiByCodSync.setNull(6, Types.DATE);
		}
		updateBiCiByCodSync.setString(7, bi.getCodSync());
		updateBiCiByCodSync.execute();
	}

	/**
	 * Writes the passport fields onto every row whose cod_sync matches the bean's; null dates
	 * clear the columns.
	 */
	public void updatePassportByCodSync(AltAct pas) throws SQLException {
		updatePassportByCodSync.setString(1, pas.getSeria());
		if (pas.getDataEliberarii() != null) {
			updatePassportByCodSync.setDate(2, new java.sql.Date(pas.getDataEliberarii()
					.getTime()));
		} else {
			updatePassportByCodSync.setNull(2, Types.DATE);
		}
		if (pas.getDataExpirarii() != null) {
			updatePassportByCodSync.setDate(3, new java.sql.Date(pas.getDataExpirarii()
					.getTime()));
		} else {
			updatePassportByCodSync.setNull(3, Types.DATE);
		}
		updatePassportByCodSync.setString(4, pas.getTipAct());
		updatePassportByCodSync.setString(5, pas.getCodSync());
		updatePassportByCodSync.execute();		
	}

	/**
	 * Returns the first identity card carrying the code, or null.
	 */
	public BiCi getBuletinByCodSync(String codSync) throws SQLException {
		BiCi result = null;
		getBuletinByCodSync.setString(1, codSync);
		ResultSet rs = getBuletinByCodSync.executeQuery();
		if (rs.next()) {
			result = getBiCiFromResultSet(rs);
		}
		return result;
	}

	/**
	 * Returns the first passport carrying the code, or null.
	 */
	public AltAct getPasaportByCodSync(String codSync) throws SQLException {
		AltAct result = null;
		getPasaportByCodSync.setString(1, codSync);
		ResultSet rs = getPasaportByCodSync.executeQuery();
		if (rs.next()) {
			result = getAltActFromResultSet(rs);
		}
		return result;
	}

	/**
	 * Inserts one row per bean, each with status Constants.SMS_NOU so getAllNewSms will pick it
	 * up; an empty Vector inserts nothing.
	 */
	public void saveServletSms(Vector<SmsServletBean> smses) throws SQLException {
		for (SmsServletBean sms : smses) {
			saveServletSms.setString(1, sms.getMessage());
			saveServletSms.setString(2, sms.getDestinatar());
			saveServletSms.setInt(3, Constants.SMS_NOU);
			saveServletSms.execute();
		}
	}

	/**
	 * Lists queued messages whose status is still Constants.SMS_NOU.
	 */
	public Vector<SmsServletBean> getAllNewSms() throws SQLException {
		Vector<SmsServletBean> result = new Vector<SmsServletBean>();
		ResultSet rs = getAllNewSms.executeQuery();
		while (rs.next()) {
			SmsServletBean sms = getSmsServletBeanFromRS(rs);
			result.add(sms);
		}
		return result;
	}
	
	/**
	 * Reads id, mesaj, destinatar, status and eroare by name, so the query feeding it must return
	 * those columns.
	 */
	public SmsServletBean getSmsServletBeanFromRS(ResultSet res)
			throws SQLException {
		SmsServletBean sms = new SmsServletBean();
		sms.setId(res.getInt("id"));
		sms.setMessage(res.getString("mesaj"));
		sms.setDestinatar(res.getString("destinatar"));
		sms.setStatus(res.getInt("status"));
		sms.setError(res.getString("eroare"));
		return sms;
	}

	/**
	 * Runs one update per bean with the same status; an id that is not in the table changes
	 * nothing.
	 */
	public void setStatusToServletSms(Vector<SmsServletBean> sms, Integer status) throws SQLException {
		for (SmsServletBean sm : sms) {
			updateSmsStatus.setInt(1, status);
			updateSmsStatus.setInt(2, sm.getId());
			updateSmsStatus.executeUpdate();
		}
	}

}
