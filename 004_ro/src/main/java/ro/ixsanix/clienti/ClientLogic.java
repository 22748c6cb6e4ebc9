package ro.ixsanix.clienti;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.db.ClientiDao;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.TranzactieContClient;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.servletsms.SmsServletBean;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.MailUtils;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.myUtils.SwingPrintUtilities;
import ro.ixsanix.utils.plati.ConturiInterface;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ClientLogic extends EventGenerator implements ConturiInterface {
    private static ClientLogic instance;
    private ConnectionPool pool;
    public static final String VAL_INCARCARE = "Val incarcare";
    public static final int FURNIZORI_GROUP_ID = 1;
    public static final int CLIENTI_GROUP_ID = 2;
    public static final int DELEGATI_GROUP_ID = 4;
    public static final String CLIENTI_GROUPS_KEY = "Grupuri";
    public static final String GROUPS_SOCIETATI_PROPRII_KEY = "pers_juridice_groups_societatiproprii";

    public static final int CLIENT_PICTURE_DX = 320;
    public static final int CLIENT_PICTURE_DY = 240;

    private boolean refreshPersJuridice = true;
    private boolean refreshPersFizice = true;
    private Vector<Client> allClients = new Vector<Client>();
    private Vector<ClientPersJuridica> allPersJuridiceSorted = new Vector<ClientPersJuridica>();
    private Vector<ClientPersFizica> allPersFiziceSorted = new Vector<ClientPersFizica>();
    private Hashtable<Integer, Client> clientsHash = new Hashtable<Integer, Client>();
    private DateContactWarningInterface dateContactPJWarningImpl;
    private DateContactWarningInterface dateContactPFWarningImpl;
    private CnpVerificationInterface cnpVerificationInterface;
    private ClientFilterInterface clientFilterInterface;

    private ClientLogic() {
        pool = ConnectionPool.getInstance();
        dateContactPJWarningImpl = new DataContactPJWarningDefaultImpl();
        dateContactPFWarningImpl = new DataContactPFWarningDefaultImpl();
        String cnpValidationClass = Config.getInstance().getString("clientCnpVerificationClass",
                "ro.ixsanix.clienti.CnpVerificationRealImpl");
        try {
            cnpVerificationInterface = (CnpVerificationInterface) Class.forName(cnpValidationClass).newInstance();
        } catch (Exception e) {
            Logger.logException(this, e);
            Logger.logError(this, "CNP validation disabled");
            cnpVerificationInterface = new CnpVerificationDummyImpl();
        }


        String clientFilterS = Config.getInstance().getString("clientFilterClassname");
        if (Validators.correctString(clientFilterS)) {
            try {
                clientFilterInterface = (ClientFilterInterface) Class.forName(clientFilterS).newInstance();
            } catch (Exception e) {
                Logger.logException(this, e);
                Logger.logError(this, "Client Filter disabled");
            }
        }
    }

    public DateContactWarningInterface getDateContactPFWarningImpl() {
        return dateContactPFWarningImpl;
    }

    public void setDateContactPFWarningImpl(DateContactWarningInterface dateContactPFWarningImpl) {
        this.dateContactPFWarningImpl = dateContactPFWarningImpl;
    }

    public DateContactWarningInterface getDateContactPJWarningImpl() {
        return dateContactPJWarningImpl;
    }

    public void setDateContactPJWarningImpl(DateContactWarningInterface dateContactPJWarningImpl) {
        this.dateContactPJWarningImpl = dateContactPJWarningImpl;
    }


    private synchronized ClientiDao getDao() {
        ConnectionWrapper connection = pool.requestConnection();
        ClientiDao dao = null;
        while (dao == null) {
            dao = (ClientiDao) pool.getDao(ClientiDao.class, connection);
            if (dao == null) {
                pool.buildDao(ClientiDao.class.getName(), connection);
            }
        }
        return dao;
    }

    public synchronized static ClientLogic getInstance() {
        if (instance == null) {
            instance = new ClientLogic();
        }
        return instance;
    }

    public BiCi getBiCiByIdNoCommit(int id) throws SQLException {
        BiCi result = getDao().getBiCiById(id);
        return result;
    }

    public BiCi getBiCiById(int id) {
        try {
            BiCi result = getBiCiByIdNoCommit(id);
            pool.commit();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public AltAct getPassportByIdNoCommit(int id) throws SQLException {
        AltAct result = getDao().getAltActById(id);
        return result;
    }

    public AltAct getPassportById(int id) {
        try {
            AltAct result = getPassportByIdNoCommit(id);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public void savePersFizicaLocally(ClientPersFizica client, String pictureFile, String grupuri) {
        try {
            savePersFizicaNoCommit(client, pictureFile, grupuri);
            refreshPersFizice = true;
            syncClientNoCommit(client);
            pool.commit();
            notifyListeners(41);
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }


    public int getNextExternalIdPersFizicaNoCommit() throws SQLException {
        return getDao().getMaxExternalIdForPersFizica() + 1;
    }

    public void setMExternalId(int idPersFIzica, int externalId) throws SQLException {
        getDao().updateExternalIdForPersFizica(idPersFIzica, externalId);
    }

    public void savePersFizicaNoCommitNoNotify(ClientPersFizica client) throws SQLException {
        getDao().updatePersFizice(client);
    }

    public void savePersFizicaLocallyNoNotify(ClientPersFizica client) {
        try {
            savePersFizicaNoCommitNoNotify(client);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void savePersFizicaNoCommit(ClientPersFizica client, String pictureFile, String grupuri) throws
            SQLException, FileNotFoundException {
        savePersFizicaNoCommitNoNotify(client);
        if (pictureFile != null) {
            File f = new File(pictureFile);
            int size = (int) f.length();
            FileInputStream fin = new FileInputStream(pictureFile);
            int idFile = DocumenteLogic.getInstance().addFileNoCommit(pictureFile, "", pictureFile, "", fin, size);
            getDao().updatePersFizicaPicture(client.getIdPersFizica(), idFile);
        }
        if (grupuri != null)
            updateGroupsForPartnerNoCommit(client.getId(), grupuri);
    }

    public void syncClientNoCommit(Client client) throws SQLException {
        if (client != null)
            getDao().syncClient(client);
    }

    public int addBuletinLocally(String seria, String cnp, String nr, String sectia,
                                 Date eliberat, Date expira) {
        try {
            int idBuletin = getDao().addBiCi(seria, cnp, nr, sectia, eliberat, expira);
            pool.commit();
            return idBuletin;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return -1;
        } finally {
            pool.releaseConnection();
        }
    }

    public int addBuletinImported(String seria, String cnp, String nr, String sectia,
                                  Date eliberat, Date expira, String codSync) {
        try {
            int idBuletin = getDao().addBiCi(seria, cnp, nr, sectia, eliberat, expira);
            getDao().setCodSyncToBuletin(codSync, idBuletin);
            pool.commit();
            return idBuletin;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return -1;
        } finally {
            pool.releaseConnection();
        }
    }


    public int addPasaportLocally(String seria, Date eliberat, Date expira, String tipAct) {
        try {
            int idPassport = getDao().addPassport(seria, eliberat, expira, tipAct);
            pool.commit();
            return idPassport;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }

            return -1;
        } finally {
            pool.releaseConnection();
        }
    }

    public int addPasaportImported(String seria, Date eliberat, Date expira, String tipAct, String codSync) {
        try {
            int idPassport = getDao().addPassport(seria, eliberat, expira, tipAct);
            getDao().setCodSyncToPasaport(codSync, idPassport);
            pool.commit();
            return idPassport;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }

            return -1;
        } finally {
            pool.releaseConnection();
        }
    }

    public void saveBiCiLocally(BiCi toSave) {
        try {
            getDao().updateBiCi(toSave);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void savePasaportLocally(AltAct toSave) {
        try {
            getDao().updatePassport(toSave);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public int addPersFizicaNoCommit(String nume, String prenume, String adresa, int idTara, String oras,
                                     int idBi, int idPassport, int idPersJuridica,
                                     String telefonFix, String fax, String telefonMobil, String email, String paginaWeb,
                                     String loculNasterii, String cetatenie, String nationalitate,
                                     Date dataNasterii, String pictureFile, Date dataNumelui, String observatii) throws SQLException, IOException {
        ClientPersFizica pf = new ClientPersFizica(-1, -1, idBi, idPassport, nume, prenume, oras,
                adresa, idTara, idPersJuridica, telefonFix, fax, telefonMobil, email,
                paginaWeb, loculNasterii, cetatenie, nationalitate,
                dataNasterii, DateUtils.getCurrentTimestamp());
        pf.setDataNumelui(dataNumelui);
        pf.setObservatii(observatii);
        int idPersFizica = getDao().addClientPersFizica(pf);
        int idClient = getDao().addClient(-1, idPersFizica);
        if (pictureFile != null) {
            File f = new File(pictureFile);
            int size = (int) f.length();
            FileInputStream fin = new FileInputStream(pictureFile);
            int idFile = DocumenteLogic.getInstance().addFileNoCommit(pictureFile, "", pictureFile, "", fin, size);
            getDao().updatePersFizicaPicture(idPersFizica, idFile);
        }

        return idClient;
    }

    public int addPersFizicaShort(ClientPersFizica c, String groups, boolean mustSync) {
        return addPersFizica(c.getLastname(), c.getFirstname(), c.getAddress1(), c.getIdCountry(),
                c.getCity(), c.getIdBuletin(), c.getIdPassport(),
                c.getIdPersJuridica(),
                c.getTelefonFix(), c.getFax(), c.getTelefonMobil(), c.getEmail(), c.getPaginaWeb(),
                c.getLoculNasterii(), c.getCetatenie(), c.getNationalitate(), c.getDataNasterii(),
                null, groups, c.getDataNumelui(), c.getObservatii(), mustSync);
    }


    public int addPersFizicaShortNoCommit(ClientPersFizica c, String groups)
            throws SQLException, IOException {
        int idClient = addPersFizicaNoCommit(c.getLastname(), c.getFirstname(), c.getAddress1(), c.getIdCountry(),
                c.getCity(), c.getIdBuletin(), c.getIdPassport(),
                c.getIdPersJuridica(),
                c.getTelefonFix(), c.getFax(), c.getTelefonMobil(), c.getEmail(), c.getPaginaWeb(),
                c.getLoculNasterii(), c.getCetatenie(), c.getNationalitate(), c.getDataNasterii(),
                null, c.getDataNumelui(), c.getObservatii());
        updateGroupsForPartnerNoCommit(idClient, groups);
        return idClient;
    }

    public int addPersFizica(String nume, String prenume, String adresa, int idTara, String oras,
                             int idBi, int idPassport, int idPersJuridica,
                             String telefonFix, String fax, String telefonMobil, String email, String paginaWeb,
                             String loculNasterii, String cetatenie, String nationalitate,
                             Date dataNasterii, String pictureFile, String grupuri, Date dataNumelui,
                             String observatii, boolean mustSync) {
        try {
            int idClient = addPersFizicaNoCommit(nume, prenume, adresa, idTara, oras, idBi, idPassport, idPersJuridica,
                    telefonFix, fax, telefonMobil, email, paginaWeb,
                    loculNasterii, cetatenie, nationalitate, dataNasterii, pictureFile, dataNumelui, observatii);
            updateGroupsForPartnerNoCommit(idClient, grupuri);
            if (mustSync) {
                Client newClient = getClientByIdNoCommit(idClient);
                syncClientNoCommit(newClient);
            }
            if (clientFilterInterface != null)
                clientFilterInterface.afterAddClientCommit(idClient);
            pool.commit();
            refreshPersFizice = true;
            notifyListeners(41);
            return idClient;

        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }

        return -1;
    }


    public void erasePersFizicaLocally(ClientPersFizica client) {
        try {
            erasePersFizicaNoCommit(client);
            pool.commit();
            refreshPersFizice = true;
            notifyListeners(41);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void erasePersFizicaNoCommit(ClientPersFizica client) throws SQLException {
        getDao().deleteBiCi(client.getIdBuletin());
        getDao().deletePassport(client.getIdPassport());
        getDao().deleteClientPersFizica(client.getIdPersFizica());
    }

    public ClientPersFizica getPersFizicaByIdNoCommit(int id) throws SQLException {
        ClientPersFizica result = getDao().getPersFizicaById(id);
        return result;
    }

    public ClientPersFizica getPersFizicaByFaxNoCommit(String id) throws SQLException {
        ClientPersFizica result = getDao().getPersFizicaByFax(id);
        return result;
    }

    public ClientPersFizica getPersFizicaByNameNoCommit(String name) throws SQLException {
        ClientPersFizica result = getDao().getPersFizicaByName(name);
        return result;
    }

    public ClientPersFizica getPersFizicaById(int id) {
        try {
            return getPersFizicaByIdNoCommit(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public Client getClientByIdNoCommit(int id) throws SQLException {
        Client result = null;
        int idPersFizica = getDao().getIdPersFizica(id);
        if (idPersFizica != -1) {
            result = getPersFizicaByIdNoCommit(idPersFizica);
        } else {
            int idPersJuridica = getDao().getIdPersJuridica(id);
            if (idPersJuridica != -1) {
                result = getPersJuridicaByIdNoCommit(idPersJuridica);
            } else {
                result = null;
            }
        }
        return result;
    }

    public Client getClientById(int id) {
        try {
            Client result = getClientByIdNoCommit(id);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public Vector getPersFiziceViewEntry(String numeFilter, String adresaFilter, String cnpFilter) {
        String numeFilterLowerCase = "";
        if (Validators.correctString(numeFilter)) {
            numeFilterLowerCase = numeFilter.toLowerCase();
        }

        String adresaFilterLowerCase = "";
        if (Validators.correctString(adresaFilter)) {
            adresaFilterLowerCase = adresaFilter.toLowerCase();
        }

        Vector result = new Vector();
        Vector allPersFizice = getAllPersFiziceSorted();
        Iterator iter = allPersFizice.iterator();
        while (iter.hasNext()) {
            ClientPersFizica element = (ClientPersFizica) iter.next();
            boolean accept = true;
            if (Validators.correctString(cnpFilter)) {
                int idBuletin = element.getIdBuletin();
                if (idBuletin > 0) {
                    BiCi buletin = ClientLogic.getInstance().getBiCiById(idBuletin);

                    if (!buletin.getCnp().contains(cnpFilter)) {
                        accept = false;
                    }
                } else {
                    accept = false;
                }
            }

            if (Validators.correctString(numeFilterLowerCase) &&
                    !element.getFullNameLowerCase().contains(numeFilterLowerCase)) {
                accept = false;
            }
            if (Validators.correctString(adresaFilterLowerCase)) {
                String adresa = element.getAddress1().toLowerCase();
                String oras = element.getCity().toLowerCase();
                if (!adresa.contains(adresaFilterLowerCase)
                        && !oras.contains(adresaFilterLowerCase)) {
                    accept = false;
                }
            }
            if (accept) {
                PersFizicaViewEntry ve = getPersFizicaViewEntry(element);
                result.add(ve);
            }

        }
        return result;
    }

    public PersFizicaViewEntry getPersFizicaViewEntry(ClientPersFizica element) {
		PersFizicaViewEntry ve = new PersFizicaViewEntry();
		ve.setNume(element.getLastname());
		ve.setPrenuma(element.getFirstname());
		ve.setAdresa(element.getCity() + " " + element.getAddress1());
		String act = "";
		if (element.getIdBuletin() != -1) {
			BiCi bici = getBiCiById(element.getIdBuletin());
			
			
			if (bici != null) {				
				act += "CI "+bici.getSeria()+" "+bici.getNumarul()+" ";								
			}
			
		}

		if (element.getIdPassport() != -1) {
			AltAct pass = getPassportById(element.getIdPassport());
			if (pass != null) {
				act += "Pasaport "+pass.getSeria();
			}
		}
		ve.setAct(act);
		ve.setPersFizicaId(element.getIdPersFizica());
		ve.setClientObject(element);
		return ve;
	}

    public void erasePersJuridicaLocally(ClientPersJuridica client) {
        try {
            erasePersJuridicaNoCommit(client);
            syncClientNoCommit(client);
            pool.commit();
            refreshPersJuridice = true;
            notifyListeners(42);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void erasePersJuridicaNoCommit(ClientPersJuridica client) throws SQLException {
        getDao().deleteClientPersJuridica(client.getIdPersJuridica());
    }

    public void savePersJuridicaShortNoCommitNoGroups(ClientPersJuridica client) throws SQLException {
        getDao().updatePersJuridica(client);
    }

    public void savePersJuridicaShortNoCommit(ClientPersJuridica client, String groups) throws SQLException {
        savePersJuridicaShortNoCommitNoGroups(client);
        updateGroupsForPartnerNoCommit(client.getId(), groups);
    }

    public void savePersJuridica(ClientPersJuridica client, String nume, String cui, String j,
                                 String banca, String iban, String address, String city,
                                 int countryId, String punctDeLucru, String telefonFix,
                                 String fax, String telefonMobil, String email, String paginaWeb,
                                 String persoanaContact, double garantie, int idAgent,
                                 String observatii, int zileScadenta, double credit, String groups,
                                 String codFurnizor, String analiticFurnizor,
                                 String codClient, String analiticClient, String alias) {
        try {
            client.setCompanyName(nume);
            client.setCui(cui);
            client.setJ(j);
            client.setBank(banca);
            client.setBankIban(iban);
            client.setAddress1(address);
            client.setCity(city);
            client.setIdCountry(countryId);
            client.setPunctDeLucru(punctDeLucru);
            client.setTelefonFix(telefonFix);
            client.setFax(fax);
            client.setTelefonMobil(telefonMobil);
            client.setEmail(email);
            client.setPaginaWeb(paginaWeb);
            client.setPersoanaContact(persoanaContact);
            client.setGarantie(garantie);
            client.setIdAgent(idAgent);
            client.setObservatii(observatii);
            client.setNrZileScadenta(zileScadenta);
            client.setCredit(credit);
            client.setCodClient(codClient);
            client.setCodFurnizor(codFurnizor);
            client.setAnaliticClient(analiticClient);

            client.setAnaliticFurnizor(analiticFurnizor);
            client.setAlias(alias);

            getDao().updatePersJuridica(client);
            updateGroupsForPartnerNoCommit(client.getId(), groups);
            pool.commit();
            refreshPersJuridice = true;
            notifyListeners(42);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }


    public Vector getClientiPersJuridice() {
        Vector result = new Vector();
        Vector allClients = getInstance().getPartnersInGroup(ClientLogic.CLIENTI_GROUP_ID, 1);
        for (int i = 0; i < allClients.size(); i++) {
            Client client = (Client) allClients.elementAt(i);
            if (client instanceof ClientPersJuridica) {
                result.add(client);
            }
        }
        return result;
    }

    public Vector getClientiPersFizice() {
        Vector result = new Vector();
        Vector allClients = getInstance().getPartnersInGroup(ClientLogic.CLIENTI_GROUP_ID, 1);
        for (int i = 0; i < allClients.size(); i++) {
            Client client = (Client) allClients.elementAt(i);
            if (client instanceof ClientPersFizica) {
                result.add(client);
            }
        }
        return result;
    }

    public Vector getPersJuridiceViewEntry(Hashtable criteria) {
        Vector result = new Vector();
        Vector allPersJuridice = getAllPersJuridiceSorted();
        String groupIds = (String) criteria.get(CLIENTI_GROUPS_KEY);
        if (groupIds == null) groupIds = "";

        Hashtable<Integer, Vector<PartenerGroup>> grupuri = getGroupsForPartnerAsHash(-1);

        Hashtable<Integer, Country> countries = LanguageLogic.getInstance().getAllCountriesAsHash();

        Iterator iter = allPersJuridice.iterator();
        while (iter.hasNext()) {
            ClientPersJuridica element = (ClientPersJuridica) iter.next();
            Vector<PartenerGroup> groups = grupuri.get(element.getId());
            boolean found = false;
            if (groups != null) {
                for (int i = 0; i < groups.size() && !found; i++) {
                    PartenerGroup partenerGroup = groups.elementAt(i);
                    int idGrup = partenerGroup.getId();
                    if (Utils.findInt(idGrup, groupIds, ',')) {
                        found = true;
                    }
                }
            }
            if (found || !Validators.correctString(groupIds)) {
                PersJuridicaViewEntry ve = new PersJuridicaViewEntry();
                ve.setClientObject(element);
                ve.setSocietate(element.getCompanyName());
                ve.setAdresa(element.getAddress1());
                ve.setBanca(element.getBank());
                ve.setIban(element.getBankIban());
                ve.setOras(element.getCity());
                Country c = (Country) countries.get(element.getIdCountry());
                ve.setTara(c.getName());
                ve.setCui(element.getCui());
                ve.setId(element.getIdPersJuridica());
                ve.setAlias(element.getAlias());
                result.add(ve);
            }
        }
        return result;
    }

    public ClientPersJuridica getPersJuridicaByIdNoCommit(int id) throws SQLException {
        ClientPersJuridica result = getDao().getPersJuridicaById(id);
        return result;
    }

    public ClientPersJuridica getPersJuridicaById(int id) {
        try {
            return getPersJuridicaByIdNoCommit(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }


    public void updateGroupsForPartnerNoCommit(int idPartner, String groups) throws SQLException {
        getDao().removeGroupsForPartner(idPartner);
        getDao().addPartnerToGroups(idPartner, groups);
    }

    public int addPersJuridicaNoCommit(String nume, String cui, String j, String adresa, int idTara, String oras, String banca,
                                       String iban, String punctDeLucru, String telefonFix, String fax, String telefonMobil, String email, String paginaWeb,
                                       String persoanaContact, double garantie, int idAgent, String observatii, int nrZileScadenta,
                                       double credit, String groups, String codFurnizor, String analiticFurnizor,
                                       String codClient, String analiticClient, String alias)
            throws SQLException {
        ClientPersJuridica pj = new ClientPersJuridica(-1, -1, nume, cui, j,
                adresa, oras, banca, iban, idTara, punctDeLucru, telefonFix, fax,
                telefonMobil, email, paginaWeb, persoanaContact, garantie, idAgent,
                observatii, nrZileScadenta, credit, codFurnizor, codClient, analiticFurnizor,
                analiticClient, alias, DateUtils.getCurrentTimestamp());
        int idPersJuridica = getDao().addClientPersJuridica(pj);
        int idClient = getDao().addClient(idPersJuridica, -1);
        updateGroupsForPartnerNoCommit(idClient, groups);
        if (clientFilterInterface != null)
            clientFilterInterface.afterAddClientCommit(idClient);
        return idClient;
    }

    public int addPersJuridicaShortNoCommit(ClientPersJuridica pj, String groups)
            throws SQLException {
        int idPersJuridica = getDao().addClientPersJuridica(pj);
        int idClient = getDao().addClient(idPersJuridica, -1);
        updateGroupsForPartnerNoCommit(idClient, groups);
        pj.setIdPersJuridica(idPersJuridica);
        pj.setId(idClient);
        if (clientFilterInterface != null)
            clientFilterInterface.afterAddClientCommit(idClient);
        return idClient;
    }


    public int addPersJuridica(String nume, String cui, String j, String adresa, int idTara, String oras, String banca,
                               String iban, String punctDeLucru, String telefonFix, String fax, String telefonMobil, String email, String paginaWeb,
                               String persoanaContact, double garantie, int idAgent, String observatii, int nrZileScadenta,
                               double credit, String groups, String codFurnizor, String analiticFurnizor,
                               String codClient, String analiticClient, String alias, boolean mustSync) {

        try {
            try {
                int idClient = addPersJuridicaNoCommit(nume, cui, j, adresa, idTara, oras, banca, iban,
                        punctDeLucru, telefonFix, fax, telefonMobil, email, paginaWeb, persoanaContact,
                        garantie, idAgent, observatii, nrZileScadenta, credit, groups, codFurnizor,
                        analiticFurnizor, codClient, analiticClient, alias);

                if (mustSync) {
                    Client newClient = getClientByIdNoCommit(idClient);
                    syncClientNoCommit(newClient);
                }
                pool.commit();
                refreshPersJuridice = true;
                notifyListeners(42);
                if (Config.getInstance().getBoolean("smsAtClientAdd")) {
                    String message = Config.getInstance().getString("smsAtClientAddText");
                    MailUtils.sendSms(telefonMobil, message);
                }

                return idClient;
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    pool.rollBack();
                } catch (SQLException e1) {
                    Logger.logException(this, e1);
                }
                return -1;
            }
        } finally {
            pool.releaseConnection();
        }
    }

    private void refreshPersFiziceNoCommit() throws SQLException {
        allPersFiziceSorted =
                getDao().getAllPersoaneFizice();
        if (clientFilterInterface != null) {
            Vector<ClientPersFizica> allPersFiziceFiltered = new Vector<ClientPersFizica>();
            for (ClientPersFizica cpf : allPersFiziceSorted) {
                if (clientFilterInterface.showClient(cpf))
                    allPersFiziceFiltered.add(cpf);
            }
            allPersFiziceSorted = allPersFiziceFiltered;
        }
    }

    public void setClientFilterInterface(ClientFilterInterface clientFilterInterface) {
        this.clientFilterInterface = clientFilterInterface;
    }

    private void refreshPersJuridiceNoCommit() throws SQLException {
        allPersJuridiceSorted =
                getDao().getAllPersoaneJuridice();
    }

    private void refreshClientHash() {
        clientsHash.clear();
        for (Client client : allClients)
            clientsHash.put(client.getId(), client);
    }

    public synchronized Vector getAllClientsSorted() {
        if (refreshPersJuridice || refreshPersFizice) {
            allClients.clear();
            try {
                refreshPersFiziceNoCommit();
                refreshPersJuridiceNoCommit();
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    pool.rollBack();
                } catch (SQLException e1) {
                    Logger.logException(this, e1);
                }
            } finally {
                try {
                    pool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
                pool.releaseConnection();
            }
            Collections.sort(allPersJuridiceSorted);
            allClients.addAll(allPersJuridiceSorted);
            Collections.sort(allPersFiziceSorted);
            allClients.addAll(allPersFiziceSorted);
            Collections.sort(allClients, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Client c1 = (Client) o1;
                    Client c2 = (Client) o2;
                    return c1.toString().compareToIgnoreCase(c2.toString());
                }
            });
            refreshClientHash();
            refreshPersJuridice = false;
            refreshPersFizice = false;
        }
        System.out.println("Get all clients sorted: AllClients size : " + allClients.size() +
                " , allPersJuridicesize: " + allPersJuridiceSorted.size() + " , allPersFizicesize : " +
                allPersFiziceSorted.size());
        return allClients;
    }

    public synchronized Vector getAllPersFiziceSorted() {
        if (refreshPersFizice) {
            try {
                refreshPersFiziceNoCommit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            } finally {
                try {
                    pool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
                pool.releaseConnection();
            }

            Collections.sort(allPersFiziceSorted);
            refreshPersFizice = false;
            allClients.clear();
            allClients.addAll(allPersJuridiceSorted);
            allClients.addAll(allPersFiziceSorted);
            Collections.sort(allClients, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Client c1 = (Client) o1;
                    Client c2 = (Client) o2;
                    return c1.toString().compareToIgnoreCase(c2.toString());
                }
            });
            refreshClientHash();

        }
        return allPersFiziceSorted;
    }

    public void addClientToActiveLocationsCommit(int idClient) {
        try {
            addClientToActiveLocationsNoCommit(idClient);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }

    }

    public void addClientToActiveLocationsNoCommit(int idClient) throws SQLException {
        Vector<Location> locations = RestLogic.getInstance().getLocationsNoCommit(-1);
        for (Location location : locations) {
            if (!location.isActive())
                continue;
            int idMapping = getDao().addClientLocationsMapping(location.getId(), idClient);
            getDao().setClientLocationsCodSync(idMapping,
                    VpConfig.getInstance().codUnicDatabase + "_" + idMapping);
        }
    }

    public void addClientLocationMappingBySync(String codLocatie, String codSyncClient, String codSyncMapping) {
        try {
            int idLocatie = -1;
            Location loc = RestLogic.getInstance().getLocationByCodNoCommit(codLocatie);
            if (loc != null)
                idLocatie = loc.getId();
            int idClientLocal = getDao().getClientIdByCodSync(codSyncClient);
            Client c = ClientLogic.getInstance().getClientByIdNoCommit(idClientLocal);
            getDao().addClientLocationsMappingWithSync(idLocatie, c.getId(), codSyncMapping);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }

    }

    public Hashtable<Integer, ClientsLocationsBean> getClientLocationsMappingByIdLocatieNoCommit(int idLocatie)
            throws SQLException {
        return getDao().getClientLocationsMappingByIdLocatie(idLocatie);
    }

    public void deleteClientLocationsMappingByCodSync(String codSync) {
        try {
            getDao().deleteClientsLocationsMappingByCodSync(codSync);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public boolean isClientInActiveLocationsNoCommit(int idClient) throws SQLException {
        return getDao().isClientInActiveLocations(idClient);
    }

    public boolean isClientInActiveLocationsCommit(int idClient) {
        try {
            return isClientInActiveLocationsNoCommit(idClient);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

    }

    public synchronized Vector<ClientPersJuridica> getAllPersJuridiceSorted() {
        if (refreshPersJuridice) {
            try {
                refreshPersJuridiceNoCommit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            } finally {
                try {
                    pool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
                pool.releaseConnection();
            }
            Collections.sort(allPersJuridiceSorted);
            refreshPersJuridice = false;
            allClients.clear();
            allClients.addAll(allPersFiziceSorted);
            allClients.addAll(allPersJuridiceSorted);
            Collections.sort(allClients, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Client c1 = (Client) o1;
                    Client c2 = (Client) o2;
                    return c1.toString().compareToIgnoreCase(c2.toString());
                }
            });
            refreshClientHash();
        }
        return allPersJuridiceSorted;
    }

    public synchronized Client getClientFromHash(int idClient) {
        return clientsHash.get(idClient);
    }

    public Vector getClientByCod(String cod) {
        Vector v = getPersFiziceByCod(cod);
        if (v.size() > 0) {
            return v;
        }

        return getPersJuridiceByCod(cod);
    }

    public Client getClientByNameNoCommit(String name) throws SQLException {
        ClientPersFizica pf = getDao().getPersFizicaByName(name);
        if (pf != null) {
            return pf;
        }
        return getDao().getPersJuridiceByName(name);
    }

    public ClientPersFizica getPersFizicaByExternalCod(int cod) {
        try {
            ClientPersFizica pers = getDao().getPersFizicaByExternalId(cod);
            return pers;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            pool.releaseConnection();
        }
        return null;
    }


    public Vector getPersFiziceByCod(String cod) {
        try {
            Vector result = getDao().getPersFiziceByCnpOrPassport(cod);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);

        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return new Vector();

    }

    public Vector getPersJuridiceByCod(String cod) {
        try {
            Vector result = getPersJuridiceByCodNoCommit(cod);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);

        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return new Vector();
    }

    public Vector getPersJuridiceByCodNoCommit(String cod) throws SQLException {
        Vector result = getDao().getPersJuridiceByCui(cod);
        return result;
    }

    public Vector getAnjagati(int idPersJuridica) {
        Vector result = new Vector();
        try {
            result =
                    getDao().getPersoaneFiziceForIdCompanie(idPersJuridica);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

        Collections.sort(result);
        return result;
    }


    public static String getPhoneSwitchPrefixMode(String originalNumber) {
        if (originalNumber.startsWith("+4")) {
            return originalNumber.substring(2, originalNumber.length());
        } else if (originalNumber.startsWith("0")) {
            return "+4" + originalNumber;
        }
        return originalNumber;
    }

    public Vector<Client> getAllByTelefon(String telefon) {
        Vector<Client> result =  new Vector<Client>();
        try {
            String alternateNumber = getPhoneSwitchPrefixMode(telefon);
            final Vector<ClientPersFizica> cpfs = getDao().getPersFizicaByTelephone(telefon, alternateNumber);
            final Vector<ClientPersJuridica> cpj = getDao().getPersJuridicaByTelephone(telefon, alternateNumber);
            result.addAll(cpfs);
            result.addAll(cpj);

        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;

    }


    public Client getByTelefon(String telefon) {
        Client resultClient = null;
        try {
            String alternateNumber = getPhoneSwitchPrefixMode(telefon);
            final Vector<ClientPersFizica> cpfs = getDao().getPersFizicaByTelephone(telefon, alternateNumber);
            Client cpf = null;
            if (cpfs.size() > 0)
                cpf = cpfs.get(0);
            if (cpf == null) {
                final Vector<ClientPersJuridica> cpj = getDao().getPersJuridicaByTelephone(telefon, alternateNumber);
                if (cpj.size() > 0)
                    cpf = cpj.get(0);
            }
            resultClient = cpf;

        } catch (SQLException e) {
            Logger.logException(this, e);
            return resultClient;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return resultClient;

    }


    public Client getClient(String cod) {
        Vector results = getClientByCod(cod);
        if (results.size() > 0) {
            return (Client) results.get(0);
        } else {
            return null;
        }
    }

    public Vector<TipCont> getAllConturi() {
        try {
            Vector result = getAllConturiNoCommit();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<TipCont>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public Vector<TipCont> getAllConturiNoCommit() throws SQLException {
        return getDao().getConturi();
    }

    public TipCont getContById(int id) {
        try {
            TipCont result = getDao().getTipContById(id);
            return result;
        } catch (SQLException e) {

            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public Hashtable<Integer, Double> getSoldStartNoCommit(int idClient, int tipCont, Timestamp data) throws SQLException {
        Hashtable result =
                getDao().getValoareCont(idClient, tipCont, data);
        return result;

    }

    public Hashtable getSoldStart(int idClient, int tipCont, Timestamp data) {
        Hashtable result = new Hashtable();
        try {
            result = getSoldStartNoCommit(idClient, tipCont, data);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();

        }
        return result;
    }

    public Vector getCentralizatorClienti(Hashtable criteria) {
        int tipCont = ((Integer) criteria.get("tip_cont")).intValue();
        Date start = (Date) criteria.get(Constants.START_KEY);
        Date stop = (Date) criteria.get(Constants.STOP_KEY);

        int idLocatie = -1;
        Location idLocatieObj = (Location) criteria.get(Constants.LOCATIE_KEY);
        if (idLocatieObj != null)
            idLocatie = idLocatieObj.getId();


        Vector clienti = getAllClientsSorted();
        Vector conturi = getAllConturi();
        int valIncarcare = ((Integer) criteria.get("Val incarcare")).intValue();

        Object faraTranzactiiObj = criteria.get("Include clienti fara tranzactii");
        boolean faraTranzactii = (faraTranzactiiObj == null) ? false : true;
        Vector result = new Vector();
        System.out.println("Nr clienti : " + clienti.size() + " nr conturi : " + conturi.size());
        long startTime = System.currentTimeMillis();
        try {
            Hashtable<Integer, ClientsLocationsBean> clientLocationsHash = null;
            if (idLocatie > 0) {
                clientLocationsHash = getClientLocationsMappingByIdLocatieNoCommit(idLocatie);
            }
            for (int j = 0; j < conturi.size(); j++) {
                TipCont tc = (TipCont) conturi.elementAt(j);
                if (tipCont == -1 || tc.getId() == tipCont) {
                    int idCont = tc.getId();
                    Timestamp tStart = new Timestamp(start.getTime());
                    Timestamp tStop = new Timestamp(stop.getTime());
                    Hashtable<Integer, Double> initial = getSoldStartNoCommit(-1, idCont, tStart);
                    Hashtable<Integer, Double> credit =
                            getDao().getCredit(-1, idCont, tStart, tStop);
                    Hashtable<Integer, Double> debit =
                            getDao().getDebit(-1, idCont, tStart, tStop);
                    Hashtable<Integer, Integer> incarcari =
                            getDao().getIncarcari(-1, idCont, tStart, tStop, valIncarcare);

                    for (int i = 0; i < clienti.size(); i++) {
                        Client client = (Client) clienti.elementAt(i);
                        FisaCentralizator fc = new FisaCentralizator();
                        double initialV = 0;
                        Double f = (Double) initial.get(new Integer(client.getId()));
                        if (f != null) {
                            initialV = f.doubleValue();
                        }
                        fc.setInitial(initialV);

                        double creditV = 0;
                        f = (Double) credit.get(new Integer(client.getId()));
                        if (f != null) {
                            creditV = f.doubleValue();
                        }
                        fc.setCredit(creditV);

                        double debitV = 0;
                        f = (Double) debit.get(new Integer(client.getId()));
                        if (f != null) {
                            debitV = f.doubleValue();
                        }
                        fc.setDebit(debitV);

                        if (faraTranzactii ||
                                !Utils.isValueZero(initialV) ||
                                !Utils.isValueZero(creditV) ||
                                !Utils.isValueZero(debitV)) {
                            int incarcariV = 0;
                            Integer incarcariObj = (Integer) incarcari.get(new Integer(client.getId()));
                            if (incarcariObj != null) {
                                incarcariV = incarcariObj.intValue();
                            }
                            fc.setIncarcari(incarcariV);


                            fc.setFinalF(initialV + creditV + debitV);

                            fc.setNumeClient(client.toString());
                            fc.setCont(tc.getLabel());
                            if (client instanceof ClientPersFizica) {
                                ClientPersFizica cpf = (ClientPersFizica) client;
                                fc.setCodClient(cpf.getCity() + " " + cpf.getAddress1());
                            }
                            boolean shouldInclude = true;
                            if (clientLocationsHash != null) {
                                ClientsLocationsBean cb = clientLocationsHash.get(client.getId());
                                if (cb == null)
                                    shouldInclude = false;
                            }
                            if (shouldInclude)
                                result.add(fc);

                        }
                    }
                }
            }
            long stopTime = System.currentTimeMillis();
            System.out.println("Durata: " + DateUtils.getDiferentaIntreOre(startTime, stopTime));
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    public Vector<FisaClient> getFisaClient(Hashtable criteria) {
        int idClient = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
        int tipCont = ((Integer) criteria.get("tip_cont")).intValue();
        Date start = (Date) criteria.get(Constants.START_KEY);
        Date stop = (Date) criteria.get(Constants.STOP_KEY);

        try {
            Vector result =
                    getDao().
                            getFisaClient(idClient, tipCont,
                                    new Timestamp(start.getTime()), new Timestamp(stop.getTime()));

            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<FisaClient>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

    }


    public Vector<ValoareContClient> getConturiClient(int idClient, int idTipCont) {
        Vector<ValoareContClient> result = new Vector<ValoareContClient>();
        try {
            result = getConturiClientNoCommit(idClient, idTipCont);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    public Vector<ValoareContClient> getConturiClientNoCommit(int idClient, int idTipCont) throws SQLException {
        Vector<ValoareContClient> result = new Vector<ValoareContClient>();
        Vector<TipCont> conturi = getAllConturiNoCommit();
        for (int i = 0; i < conturi.size(); i++) {
            TipCont t = (TipCont) conturi.elementAt(i);
            Hashtable<Integer, Double> val = getDao().getValoareCont(idClient, t.getId(), DateUtils.getCurrentTimestamp());
            Double valoareObj = (Double) val.get(new Integer(idClient));
            if (valoareObj != null) {
                double valoareCont = valoareObj.doubleValue();
                ValoareContClient vc = new ValoareContClient();
                vc.setTipCont(t);
                vc.setNumeCont(t.getLabel());
                vc.setValoare(valoareCont);
                if (idTipCont == -1) {
                    if (valoareCont != 0) {
                        result.add(vc);
                    }
                } else {
                    if (t.getId() == idTipCont) {
                        result.add(vc);
                    }
                }
            }

        }
        return result;
    }


    public String getDetaliiConturi(int idClient) {
        String result = "";
        Vector<ValoareContClient> d = getConturiClient(idClient, -1);
        for (int i = 0; i < d.size(); i++) {
            ValoareContClient o = d.elementAt(i);
            result += o.getNumeCont() + " = " + Utils.getString2Decimals(o.getValoare());
            if (d.size() - 1 > i) {
                result += "; ";
            }
        }
        return result;
    }

    public Double getTotalDetaliiConturi(int idClient) {
        Double result = new Double(0);
        Vector<ValoareContClient> d = getConturiClient(idClient, -1);
        for (int i = 0; i < d.size(); i++) {
            ValoareContClient o = d.elementAt(i);
            result = result + o.getValoare();
        }
        return result;
    }

    public boolean existsPersFizicaByCodCas(String codCAS) throws SQLException {
        return getDao().existsPersFizicaByCodCas(codCAS);
    }

    public void importAngajatiContinental(Vector<ContinentalAngajatiImportBean> okList,
                                          Component parent, TipCont tipCont1, boolean normalizeCardSize, boolean useCodCas) {
        Vector<Promotion> promotii = PromotionLogic.getInstance().getFidelitatePromotions();
        if (promotii.size() <= 0) {
            DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.definitiCelPutinOPromotie),
                    LangRoAll.nuPotContinua);
            return;
        }
        PromotiiDialog dialog = new PromotiiDialog(4, promotii);
        int idPromotie = promotii.get(0).getId();
        if (promotii.size() > 0) {
            idPromotie = dialog.getSelected();
        }

        PartenerGroup clientGroup = getParteneriGroupById(ClientLogic.CLIENTI_GROUP_ID);
        Vector<Integer> clientFilterInterfaceIds = new Vector<Integer>();

        try {

            for (ContinentalAngajatiImportBean bean : okList) {
                boolean alreadyExists = existsPersFizicaByCodCas(bean.getCodCAS());
                if (alreadyExists && useCodCas) {
                    Logger.logDebug(this, "Ignoring import bean for CAS : " + bean.getCodCAS());
                    continue;
                }
                int idClientNew = getInstance().addPersFizicaNoCommit(
                        useCodCas ? bean.getPrenume() + " " + bean.getNume() : bean.getNume(),
                        useCodCas ? bean.getCodCAS() : bean.getPrenume(), "", 1,
                        "", -1, -1, -1, bean.getNumarTelefon(), "", "", "", "", "",
                        "", "", bean.getDataNasterii(), null, bean.getDataNumelui(), "");
                Client newClient = getClientByIdNoCommit(idClientNew);
                syncClientNoCommit(newClient);
                if (clientFilterInterface != null)
                    clientFilterInterfaceIds.add(newClient.getId());

                String cardFull = bean.getCodCard();
                if (normalizeCardSize) {
                    cardFull = Utils.getStringMaxSize(VpConfig
                            .getInstance().codFidelitateLength,
                            bean.getCodCard(), '0', true);
                }
                PromotionLogic.getInstance()
                        .addPromotionClientNoCommit(
                                idClientNew,
                                idPromotie, cardFull, cardFull);
                ClientLogic.getInstance().updateGroupsForPartnerNoCommit(
                        idClientNew, clientGroup.getId() + "");
                ClientLogic.getInstance()
                        .adaugaTranzactieNoCommit(tipCont1.getId(),
                                idClientNew, bean.getDisponibil(), LangRoAll.alimentareCont);
            }
            pool.commit();
            refreshPersFizice = true;
            notifyListeners(41);
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
        notifyListeners(41);
        notifyListeners(42);

        if (clientFilterInterface != null)
            clientFilterInterface.afterAddClientCommit(clientFilterInterfaceIds);
    }


    public void adaugaTranzactieClient(int idCont, int idClient, double valoare, String detalii) {
        try {
            adaugaTranzactieNoCommit(idCont, idClient, valoare, detalii);
            pool.commit();
        } catch (SQLException e) {
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);

            return;
        } finally {
            pool.releaseConnection();
        }
    }

    public int adaugaTranzactieNoCommit(int idCont, int idClient, double valoare, String detalii) throws SQLException {
        int id = getDao().
                adaugaTranzactieClient(idCont, idClient, valoare, detalii);
        getDao().updateCodSyncForTranzactie(VpConfig.getInstance().codUnicDatabase + "_" + id,
                id);
        return id;
    }


    public void deleteFisa(int idFisa) {
        try {
            getDao().deleteFisaClient(idFisa);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    public void incarcaClientiDinExcel(String fullPath) {
        try {
            ExcelUtils.readExcel(new File(fullPath), new ExcelImportInterface() {


                String phone = "";
                String nume = "";
                String prenume = "";
                String adresa = "";
                String tara = "";
                String oras = "";
                String fax = "";
                String mobil = "";
                String email = "";
                String web = "";
                String loculNasterii = "";
                String cetatenie = "";
                String nationalitate = "";
                Date dataNasterii = new Date();
                Date dataNumeului = new Date();
                String companie = "";

                public void sheetStart(String sheetName) {

                }

                public void lineStart() {
                    phone = "";
                    nume = "";
                    prenume = "";
                    adresa = "";
                    tara = "";
                    oras = "";
                    fax = "";
                    mobil = "";
                    email = "";
                    web = "";
                    loculNasterii = "";
                    cetatenie = "";
                    nationalitate = "";
                    dataNasterii = new Date();
                }

                public void valueRead(int row, int column, String value) {
                    switch (column) {
                        case 0:
                            phone = value;
                            break;
                        case 1:
                            companie = value;
                            break;
                        case 2:
                            if (!Validators.correctString(value)) {
                                companie = value;
                            } else {
                                Vector items = Utils.splitString(value, ' ');
                                nume = (String) items.get(0);
                                for (int i = 1; i < items.size(); i++) {
                                    String o = (String) items.elementAt(i);
                                    prenume += o + " ";
                                }
                            }
                            break;

                    }
                }

                public void lineEnd() {
                    boolean lineOk = Validators.correctString(nume) && Validators.correctString(prenume);

                    if (lineOk) {
                        int idPersJuridica = -1;
                        if (Validators.correctString(companie)) {
                            Vector v1 = getPersJuridiceByCod(companie);
                            if (v1.size() > 0) {

                                ClientPersJuridica cpj = (ClientPersJuridica) v1.get(0);
                                idPersJuridica = cpj.getIdPersJuridica();

                            } else {
                                int clientAdded = addPersJuridica(companie, companie, "", "", 1, "",
                                        "", "", "", "", "", "", "", "",
                                        "", 0.0, -1, "", 0, 0, "2", "", "", "", "",
                                        "", true);
                                ClientPersJuridica cpj = (ClientPersJuridica) getClientById(clientAdded);
                                idPersJuridica = cpj.getIdPersJuridica();
                            }
                        }
                        addPersFizica(nume, prenume, adresa, 1, oras, -1, -1, idPersJuridica, phone, fax, mobil, email, web,
                                loculNasterii, cetatenie, nationalitate, dataNasterii, "", "2", dataNumeului, "", true);

                    }
                }

                public void sheetEnd(String sheetName) {
                }
            });
            pool.commit();
        } catch (Exception e) {
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }


    }

    public ClientIcon loadIcon(int idPersFizica) {
        ClientIcon result = new ClientIcon();
        ImageIcon img = null;

        if (idPersFizica != -1) {

            try {
                int idFile = -1;
                try {
                    idFile = getDao().
                            getPictureForPersFizica(idPersFizica);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                } finally {
                    try {
                        pool.commit();
                    } catch (SQLException e) {
                        Logger.logException(this, e);
                    }
                    pool.releaseConnection();
                }
                if (idFile != -1) {
                    String fullPath = FileUtils.getTempDir() + File.separator + idPersFizica + "_" + idFile + ".jpg";

                    DocumenteLogic.getInstance().saveDocument(new File(fullPath), idFile);
                    img = Utils.getImageFromDiskAbsolutePath(fullPath, CLIENT_PICTURE_DX, CLIENT_PICTURE_DY);
                    result.setFullPath(fullPath);
                }
            } catch (Exception e) {
                Logger.logException(this, e);
                result = null;
            }
        }
        if (img == null) {
            img = Utils.getImageResource("nobody.gif");
        }
        result.setIcon(img);

        return result;
    }

    private JPanel getCardClientPanel(String pozaClient, String numeClient) {
        String macheta = Config.getInstance().getString("cardClientMachetaFile");
        String fullCardPath = FileUtils.getCurrentDir() + File.separator + macheta;

        int pictureX = Config.getInstance().getInt("cardClientPictureX");
        int pictureY = Config.getInstance().getInt("cardClientPictureY");

        int pictureDx = Config.getInstance().getInt("cardClientPictureDX");
        int pictureDy = Config.getInstance().getInt("cardClientPictureDY");

        int nameX = Config.getInstance().getInt("cardClientNameX");
        int nameY = Config.getInstance().getInt("cardClientNameY");

        int nameDx = Config.getInstance().getInt("cardClientNameDX");
        int nameDy = Config.getInstance().getInt("cardClientNameDY");

        int nameFontSize = Config.getInstance().getInt("cardClientNameFontSize");
        String cardClientNameFontColor = Config.getInstance().getString("cardClientNameFontColor");

        JPanel fullCard = null;
        try {
            fullCard = GuiUtils.getCardClientPanel(fullCardPath,
                    pozaClient, pictureX, pictureY,
                    pictureDx, pictureDy, numeClient, nameX, nameY,
                    nameDx, nameDy, nameFontSize, cardClientNameFontColor);
        } catch (MalformedURLException e) {
            Logger.logException(this, e);
            return null;
        }


        return fullCard;
    }

    public void previewCardClient(String pozaClient, String numeClient) {

        JPanel panel = getCardClientPanel(pozaClient, numeClient);
        JDialog dia = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Preview card: " + numeClient, 1.2);
        int cardClientMachetaDX = Config.getInstance().getInt("cardClientMachetaDX");
        int cardClientMachetaDY = Config.getInstance().getInt("cardClientMachetaDY");


        dia.setSize(new Dimension(cardClientMachetaDX, cardClientMachetaDY));
        dia.setVisible(true);
    }

    public void printCardClient(final String pozaClient, final String numeClient) {

        final int cardClientMachetaDX = Config.getInstance().getInt("cardClientMachetaDX");
        final int cardClientMachetaDY = Config.getInstance().getInt("cardClientMachetaDY");


        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JPanel panel = getCardClientPanel(pozaClient, numeClient);
                panel.setPreferredSize(new Dimension(cardClientMachetaDX, cardClientMachetaDY));

                JFrame f = new JFrame();
                f.getContentPane().add(panel);
                f.pack();


                SwingPrintUtilities.writeImage(panel, 1.0, 1.0, "card.png", "png");

            }
        });


    }


    public Vector<PartenerGroup> getParteneriGroups() {

        try {
            int idLanguage = 1;
            User u = AdministrationPanel.loggedUser;
            if (u != null)
                idLanguage = u.getLanguage();
            return getDao().getParteneriGroups(idLanguage);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return new Vector();
    }

    public Vector<PartenerGroup> getParteneriGroupsForPersoaneFizice() {
        try {
            int idLanguage = 1;
            User u = AdministrationPanel.loggedUser;
            if (u != null)
                idLanguage = u.getLanguage();
            Vector<PartenerGroup> allGroups = getDao().getParteneriGroups(idLanguage);
            Vector<PartenerGroup> result = new Vector<PartenerGroup>();
            for (PartenerGroup pfGroups : allGroups) {
                if (pfGroups.getLabel().equalsIgnoreCase("Furnizor"))
                    continue;
                result.add(pfGroups);
            }
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return new Vector();
    }


    public PartenerGroup getParteneriGroupById(int idGrup) {
        try {
            return getDao().getParteneriGroupById(idGrup);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public Hashtable<Integer, Vector<PartenerGroup>> getGroupsForPartnerAsHash(int idPartner) {
        try {
            int idLanguage = 1;
            User u = AdministrationPanel.loggedUser;
            if (u != null)
                idLanguage = u.getLanguage();
            return getDao().getGroupsForPartner(idPartner, idLanguage);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return new Hashtable();
    }


    public Vector<PartenerGroup> getGroupsForPartner(int idPartner) {

        Hashtable<Integer, Vector<PartenerGroup>> groupsForPartnerAsHash = getGroupsForPartnerAsHash(idPartner);
        Vector<PartenerGroup> result = new Vector<PartenerGroup>();
        for (Integer idPartener : groupsForPartnerAsHash.keySet()) {
            Vector<PartenerGroup> partenerGroups = groupsForPartnerAsHash.get(idPartener);
            for (PartenerGroup partenerGroup : partenerGroups) {
                result.add(partenerGroup);
            }
        }

        return result;
    }


    private Vector<Client> getPartnersInGroupNoCommit(int groupId, int status) throws SQLException {
        Vector<Client> result = new Vector<Client>();
        Vector<ClientPersFizica> persoaneFizice =
                getDao().getAllPersoaneFiziceInGrup(groupId, status);
        result.addAll(persoaneFizice);
        Vector<ClientPersJuridica> persoaneJuridice =
                getDao().getAllPersoaneJuridiceInGrup(groupId, status);
        result.addAll(persoaneJuridice);
        Collections.sort(result, new Comparator() {
            public int compare(Object o1, Object o2) {
                Client c1 = (Client) o1;
                Client c2 = (Client) o2;
                return c1.toString().compareToIgnoreCase(c2.toString());
            }
        });
        return result;
    }

    public Vector<Client> getPartnersInGroup(int groupId, int status) {
        try {
            return getPartnersInGroupNoCommit(groupId, status);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<Client>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public Vector getPartnersInGroup(String groupKey, int status) {
        try {
            return getPartnersInGroupNoCommit(groupKey, status);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public Vector getPartnersInGroupNoCommit(String groupKey, int status) throws SQLException {
        int idGrup = getDao().getIdGrupByKey(groupKey);
        Vector partners = getPartnersInGroupNoCommit(idGrup, status);
        return partners;
    }


    public void addDelegatToPersJuridica(ClientPersJuridica cpj, String nume, String prenume, String cnp,
                                         String numar, String serie, String sectie, Date eliberat, Date expirat) {
        try {
            getDao().addBiCi(serie, cnp, numar, sectie, eliberat, expirat);
            int idBuletin = pool.requestConnection().getIndentityLocal();
            int idClient = addPersFizicaNoCommit(nume, prenume, "", 1, "",
                    idBuletin, -1, cpj.getIdPersJuridica(), "",
                    "", "", "", "", "", "", "",
                    new Date(), null, new Date(), "");
            updateGroupsForPartnerNoCommit(idClient, ClientLogic.DELEGATI_GROUP_ID + "");
            pool.commit();
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }

    }

    public void comaseazaPersJuridice(Vector idClientiDeSters, int idClient) {

    }

    public void excelDateContactPersFizice(File reportFile, Vector selectedPartners) {
        try {
            ExcelUtils.writeExcel(reportFile, selectedPartners, new ExcelProcessor() {
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {

                }

                public void processLine(Object o, WritableSheet sheet, int row) {
                    ClientPersFizica entry = (ClientPersFizica) o;
                    try {
                        Label label = new Label(0, row, entry.getLastname());
                        sheet.addCell(label);
                        label = new Label(1, row, entry.getFirstname());
                        sheet.addCell(label);
                        label = new Label(2, row, entry.getAddress1());
                        sheet.addCell(label);
                        label = new Label(3, row, entry.getEmail());
                        sheet.addCell(label);
                        label = new Label(4, row, entry.getTelefonMobil());
                        sheet.addCell(label);
                        label = new Label(5, row, entry.getFax());
                        sheet.addCell(label);
                        label = new Label(6, row, entry.getTelefonFix());
                        sheet.addCell(label);

                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns() {
                    return new String[]{"Nume",
                            "Prenume",
                            "Adresa",
                            "Email",
                            "Mobil",
                            "Fax",
                            "Fix"};
                }

                public String getSheetName() {
                    return "Date contact";
                }
            }, new Hashtable());
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void setLastUpdatedForClientNoCommit(int idClient)
            throws SQLException {
        getDao().setLastUpdatedForClient(idClient);
    }

    public void excelDateContactPersJuridice(File reportFile, Vector selectedPartners) {
        try {
            ExcelUtils.writeExcel(reportFile, selectedPartners, new ExcelProcessor() {
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {

                }

                public void processLine(Object o, WritableSheet sheet, int row) {
                    ClientPersJuridica entry = (ClientPersJuridica) o;
                    try {
                        Label label = new Label(0, row, entry.getCompanyName());
                        sheet.addCell(label);
                        label = new Label(1, row, entry.getAlias());
                        sheet.addCell(label);
                        label = new Label(2, row, entry.getPersoanaContact());
                        sheet.addCell(label);
                        label = new Label(3, row, entry.getAddress1());
                        sheet.addCell(label);
                        label = new Label(4, row, entry.getPunctDeLucru());
                        sheet.addCell(label);
                        label = new Label(5, row, entry.getCity());
                        sheet.addCell(label);
                        label = new Label(6, row, entry.getEmail());
                        sheet.addCell(label);
                        label = new Label(7, row, entry.getTelefonMobil());
                        sheet.addCell(label);
                        label = new Label(8, row, entry.getFax());
                        sheet.addCell(label);
                        label = new Label(9, row, entry.getTelefonFix());
                        sheet.addCell(label);
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns() {
                    return new String[]{"Societate",
                            "Alias",
                            "Pers contact",
                            "Adresa",
                            "Punct lucru",
                            "Oras",
                            "Email",
                            "Mobil",
                            "Fax",
                            "Fix"};
                }

                public String getSheetName() {
                    return "Date contact";
                }
            }, new Hashtable());
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }

    }

    public Vector<String> collectEmailAddresses(String reportFile, Vector selectedPartners) {
        return collectInfo(reportFile, selectedPartners, new DateContactGrabber() {
            public String getDataContact(Client cpj) {
                return cpj.getEmail();
            }
        });
    }

    public Vector<String> collectMobil(String reportFile, Vector selectedPartners) {
        return collectInfo(reportFile, selectedPartners, new DateContactGrabber() {
            public String getDataContact(Client cpj) {
                return cpj.getTelefonMobil();
            }
        });
    }

    public Vector<String> collectFax(String reportFile, Vector selectedPartners) {
        return collectInfo(reportFile, selectedPartners, new DateContactGrabber() {
            public String getDataContact(Client cpj) {
                return cpj.getFax();
            }
        });
    }

    public Vector<String> collectPostalAddress(String reportFile, Vector selectedPartners) {
        return collectInfo(reportFile, selectedPartners, new DateContactGrabber() {
            public String getDataContact(Client cpj) {
                return cpj.getAddress1() + cpj.getCity();
            }
        });
    }


    public Vector<String> collectInfo(String reportFile, Vector selectedPartners, DateContactGrabber grabber) {
        Vector<String> result = new Vector<String>();
        StringBuffer resultSB = new StringBuffer();
        for (int i = 0; i < selectedPartners.size(); i++) {
            Client client = (Client) selectedPartners.elementAt(i);
            String field = grabber.getDataContact(client);
            if (Validators.correctString(field)) {
                if (resultSB.length() > 0) {
                    resultSB.append(',');
                    resultSB.append(' ');
                }
                resultSB.append(field);

            }
            result.add(field);
        }
        if (reportFile != null) {
            try {
                FileUtils.writeTextToFile(reportFile, resultSB.toString());
            } catch (IOException e) {
                Logger.logException(this, e);
            }
        }

        return result;
    }

    public String getLastUpdatedStringForClientSelection(Client c) {
        Timestamp t = c.getLastUpdated();
        String text = Formatters.DATE_FORMAT.format(t);
        if (mustUpdateClient(c))
            text = "<html><font color=\"red\">" + text + "</font></html>";
        return text;

    }

    public boolean mustUpdateClient(Client c) {
        int days = Config.getInstance().getInt("clientDaysUpdateDateContact", 180);
        Timestamp t = c.getLastUpdated();
        Date updateDay = DateUtils.addDaysToDate(new Date(t.getTime()), days);
        if (updateDay.before(new Date()))
            return true;
        return false;
    }

    public String verifyCNP(String cnp) {
        return cnpVerificationInterface.verifyCNP(cnp);
    }

    public Vector refreshAllClient() {
        refreshPersFizice = true;
        refreshPersJuridice = true;
        notifyListeners(41);
        notifyListeners(42);
        return getAllClientsSorted();
    }

    public boolean exportPartenerToXml(int idPartener, String targetFile) {
        try {
            Client c = getClientByIdNoCommit(idPartener);
            if (c != null) {
                Vector grupuri = ClientLogic.getInstance().getGroupsForPartner(c.getId());
                updateCodSyncForLocalClient(c);

                if (c instanceof ClientPersFizica) {
                    exportPersFizicaToXml((ClientPersFizica) c, targetFile, grupuri);
                } else {
                    exportPersJuridicaToXml((ClientPersJuridica) c, targetFile, grupuri);
                }
                return true;
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return false;
    }

    private void updateCodSyncForLocalClient(Client c) throws SQLException {
        if (c instanceof ClientPersFizica) {
            ClientPersFizica cpf = (ClientPersFizica) c;
            if (cpf.getCodSyncPersFizica() == null) {
                String codSync = VpConfig.getInstance().codUnicDatabase + "_" + cpf.getIdPersFizica();
                getDao().setCodSyncPersFizica(cpf.getIdPersFizica(), codSync);
                cpf.setCodSyncPersFizica(codSync);
            }

            int idBuletin = cpf.getIdBuletin();
            if (idBuletin > 0) {
                BiCi ci = getDao().getBiCiById(idBuletin);
                if (ci != null && ci.getCodSync() == null) {
                    String codSync = VpConfig.getInstance().codUnicDatabase + "_" + idBuletin;
                    getDao().setCodSyncToBuletin(codSync, idBuletin);
                    ci.setCodSync(codSync);
                }
            }
            int idAltAct = cpf.getIdPassport();
            if (idAltAct > 0) {
                AltAct altAct = getDao().getAltActById(idAltAct);
                if (altAct != null && altAct.getCodSync() == null) {
                    String codSync = VpConfig.getInstance().codUnicDatabase + "_" + idAltAct;
                    getDao().setCodSyncToPasaport(codSync, idAltAct);
                    altAct.setCodSync(codSync);
                }
            }
        } else if (c instanceof ClientPersJuridica) {
            ClientPersJuridica cpj = (ClientPersJuridica) c;
            if (cpj.getCodSyncPersJuridica() == null) {
                String codSync = VpConfig.getInstance().codUnicDatabase + "_" + cpj.getIdPersJuridica();
                getDao().setCodSyncPersFizica(cpj.getIdPersJuridica(), codSync);
                cpj.setCodSyncPersJuridica(codSync);
            }
        }
        if (c.getCodSyncClient() == null) {
            String codSync = VpConfig.getInstance().codUnicDatabase + "_" + c.getId();
            getDao().setCodSyncClient(c.getId(), codSync);
            c.setCodSyncClient(codSync);
        }

    }

    private void exportPersFizicaToXml(ClientPersFizica c, String targetFile, Vector groups) throws Exception {
        exportClientToXml(c, targetFile, groups, "persoanaFizica");
    }

    private void exportPersJuridicaToXml(ClientPersJuridica c, String targetFile, Vector groups) throws Exception {
        exportClientToXml(c, targetFile, groups, "persoanaJuridica");
    }

    private void exportClientToXml(Client c, String targetFile, Vector groups, String name) throws Exception {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        bigFile.append("<document>\n");
        String auxAttributes = " groups=\"";
        for (int i = 0; i < groups.size(); i++) {
            PartenerGroup partenerGroup = (PartenerGroup) groups.elementAt(i);
            String key = partenerGroup.getKey();
            String escaped = TextUtils.escapeForXML(key);
            auxAttributes += escaped;
            if (i < groups.size() - 1) {
                auxAttributes += ",";
            }

        }
        auxAttributes += "\"";

        TextUtils.dumpToXml(c, bigFile, name, auxAttributes);

        if (c instanceof ClientPersFizica) {
            ClientPersFizica cp = (ClientPersFizica) c;
            int idBuletin = cp.getIdBuletin();
            if (idBuletin != -1) {
                BiCi biCiById = getBiCiById(idBuletin);
                TextUtils.dumpToXml(biCiById, bigFile, "buletin", "");
            }
            int idPassport = cp.getIdPassport();
            if (idPassport != -1) {
                AltAct passportById = getPassportById(idPassport);
                TextUtils.dumpToXml(passportById, bigFile, "passport", "");
            }
        }


        bigFile.append("</document>");
        FileUtils.writeTextToFile(targetFile, bigFile.toString());
    }

    public String getGroupIdsFromGroupKeys(String keyString) {
        try {
            return getGroupIdsFromGroupKeysNoCommit(keyString);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return "";
    }

    public String getGroupIdsFromGroupKeysNoCommit(String keyString) throws SQLException {
        String result = "";
        Vector keys = Utils.splitString(keyString, ',');
        for (int i = 0; i < keys.size(); i++) {
            String s = (String) keys.elementAt(i);
            int idGrup = getDao().getIdGrupByKey(s);
            result += idGrup;
            if (i < keys.size() - 1)
                result += ",";
        }
        return result;
    }

    public String getVarstaForPF(ClientPersFizica cpf) {
        return DateUtils.getDiferentaIntreOre(cpf.getDataNasterii().getTime(), System.currentTimeMillis());
    }

    public String getCNPForClient(ClientPersFizica cpf) {
        int idBuletin = cpf.getIdBuletin();
        BiCi bul = getBiCiById(idBuletin);
        if (bul != null)
            return bul.getCnp();
        return "";
    }

    public String getCNPForClientNoCommit(ClientPersFizica cpf) throws SQLException {
        int idBuletin = cpf.getIdBuletin();
        BiCi bul = getBiCiByIdNoCommit(idBuletin);
        if (bul != null)
            return bul.getCnp();
        return "";
    }

    public String getCNPForPersFizica(ClientPersFizica cpf) {
        if (cpf != null) {
            String cnp = getCNPForClient(cpf);
            return cnp;
        }
        return "";
    }

    public void addDocumentToClient(String fileonDisk, String title, String categorie, int idClient) {
        try {
            int idFile = DocumenteLogic.getInstance().
                    addFileShort(title, fileonDisk, fileonDisk);
            getDao().addFileToCLient(idClient, idFile, categorie);
            pool.commit();
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public Vector getDocumenteClient(int idClient) {
        try {
            Vector result =
                    getDao().getFilesForClient(idClient);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

    }

    public void addClientFollowup(int idClient, String scop, Date d) {
        try {
            getDao().addClientFollowUp(new Timestamp(d.getTime()), scop, idClient);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public Vector getFollowUp(Hashtable criteria) {
        try {
            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            Vector clienti =
                    getDao().getClientFollowUp(-1, new Timestamp(start.getTime()), new Timestamp(stop.getTime()));
            for (int i = 0; i < clienti.size(); i++) {
                ClientFollowupReportEntry clientFollowUp = (ClientFollowupReportEntry) clienti.elementAt(i);
                Client c = getClientByIdNoCommit(clientFollowUp.getIdClient());
                if (c instanceof ClientPersFizica) {
                    ClientPersFizica cpf = (ClientPersFizica) c;
                    clientFollowUp.setIdAngajat(cpf.getIdPersFizica());
                    clientFollowUp.setIdCompanie(cpf.getIdPersJuridica());
                    clientFollowUp.setNumeAngajat(cpf.toString());
                    ClientPersJuridica cpj = getPersJuridicaByIdNoCommit(cpf.getIdPersJuridica());
                    if (cpj != null)
                        clientFollowUp.setNumeCompanie(cpj.toString());
                    else
                        clientFollowUp.setNumeCompanie("-");
                } else {
                    ClientPersJuridica cpj = (ClientPersJuridica) c;
                    clientFollowUp.setNumeCompanie(cpj.toString());
                    clientFollowUp.setNumeAngajat("-");
                    clientFollowUp.setIdAngajat(-1);
                    clientFollowUp.setIdCompanie(cpj.getIdPersJuridica());
                }
                clientFollowUp.setData(Formatters.DATE_FORMAT_RO.format(clientFollowUp.getScheduled()));

            }
            return clienti;

        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {

            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }


    public Vector<Client> getClientsSorted() {
        Vector<Client> allClients = getInstance().getPartnersInGroup(ClientLogic.CLIENTI_GROUP_ID, 1);
        Collections.sort(allClients, new Comparator() {
            public int compare(Object o1, Object o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        return allClients;
    }


    public Vector<ClientPersJuridica> getSocietatiPropriiSorted() {
        Vector<Client> allClients = getInstance().getPartnersInGroup(ClientLogic.GROUPS_SOCIETATI_PROPRII_KEY, 1);
        Vector<ClientPersJuridica> result = new Vector<ClientPersJuridica>();
        for (Client client : allClients) {
            if (client instanceof ClientPersJuridica)
                result.add((ClientPersJuridica) client);
        }
        Collections.sort(result, new Comparator() {
            public int compare(Object o1, Object o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        return result;
    }

    public boolean isPartnerInGroup(int idPartner, String groupKey) {
        Vector<Client> allClients = getInstance().getPartnersInGroup(groupKey, 1);
        for (Client client : allClients) {
            if (client.getId() == idPartner)
                return true;
        }
        return false;
    }


    public TranzactieContClient getTranzactieById(int idData) {
        try {
            TranzactieContClient result = getDao().getTranzactieById(idData);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public TranzactieContClient getTranzactieByCodSync(String codSync) {
        try {
            TranzactieContClient result = getDao().getTranzactieByCodSync(codSync);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }


    public void deleteTranzactieByRemoteId(String codSync) {
        try {
            getDao().deleteTranzactieByRemoteId(codSync);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void deleteTranzactieById(int id) {
        try {
            getDao().deleteTranzactieById(id);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public boolean adaugaTranzactieClientRemote(int tipcont, int idclient, double valoare, String detalii,
                                                String codSync, Timestamp data) {
        boolean result = false;
        try {
            result = getDao().adaugaTranzactieClientRemote(tipcont, idclient, valoare, detalii, data, codSync);
            pool.commit();
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
        return result;
    }

    public int getIdPersFizicaFromIdClient(int idClient) {
        int result = -1;
        try {
            result = getDao().getIdpersFizicaByIdclient(idClient);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

        return result;
    }

    public int getIdClientByCodSync(String codSync) {
        int result = -1;
        try {
            result = getDao().getClientIdByCodSync(codSync);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

        return result;
    }


    public void importOrUpdatePartenerFromXmlNew(String filename) throws IOException, SAXException {

        Utils.importXml(new DefaultHandler() {
            Client currentClient = null;

            public void endDocument() throws SAXException {
                if (currentClient != null) {
                    try {
                        if (VpConfig.isSyncRouter)
                            syncClientNoCommit(currentClient);
                        pool.commit();
                    } catch (SQLException e) {
                        Logger.logException(this, e);
                        try {
                            pool.rollBack();
                        } catch (SQLException e1) {
                            Logger.logException(this, e);
                        }
                    } finally {
                        pool.releaseConnection();
                    }
                }
            }

            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                if (qName.equalsIgnoreCase("persoanaJuridica")) {
                    ClientPersJuridica cpj = new ClientPersJuridica();

                    try {
                        TextUtils.loadAttributesBySetters(cpj, attributes);

                        String groupKeys = attributes.getValue("groups");
                        try {
                            String groupIds = getGroupIdsFromGroupKeysNoCommit(groupKeys);
                            Vector pjs = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(cpj.getCui());
                            if (pjs.size() > 0) {
                                ClientPersJuridica existingCPJ = (ClientPersJuridica) pjs.get(0);
                                cpj.setIdPersJuridica(existingCPJ.getIdPersJuridica());
                                cpj.setId(existingCPJ.getId());
                                if (cpj.getStatus() == 2)
                                    erasePersJuridicaNoCommit(cpj);
                                else
                                    savePersJuridicaShortNoCommit(cpj, groupIds);
                            } else {
                                addPersJuridicaShortNoCommit(cpj, groupIds);
                            }
                            currentClient = cpj;
                            pool.commit();
                            refreshPersJuridice = true;
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                            try {
                                pool.rollBack();
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        } finally {
                            pool.releaseConnection();
                        }

                    } catch (IllegalAccessException e) {
                        Logger.logException(this, e);
                    } catch (InvocationTargetException e) {
                        Logger.logException(this, e);
                    }

                } else if (qName.equalsIgnoreCase("persoanaFizica")) {
                    ClientPersFizica remoteClient = new ClientPersFizica();
                    try {
                        TextUtils.loadAttributesBySetters(remoteClient, attributes);

                        String groupKeys = attributes.getValue("groups");
                        try {
                            String groupIds = getGroupIdsFromGroupKeysNoCommit(groupKeys);
                            ClientPersFizica localClient = getPersFizicaByCodSyncNoCommit(remoteClient.getCodSyncPersFizica());
                            if (localClient != null) {
                                if (remoteClient.getStatus() == 2) {
                                    erasePersFizicaNoCommit(localClient);
                                } else {
                                    remoteClient.setIdPersFizica(localClient.getIdPersFizica());
                                    remoteClient.setId(localClient.getId());
                                    remoteClient.setIdBuletin(localClient.getIdBuletin());
                                    remoteClient.setIdPassport(localClient.getIdPassport());
                                    currentClient = remoteClient;
                                    try {
                                        savePersFizicaNoCommit(remoteClient, null, groupIds);
                                    } catch (FileNotFoundException e) {
                                        Logger.logException(this, e);
                                    }
                                }
                            } else {
                                int idClient = addPersFizicaShortNoCommit(remoteClient, groupIds);

                                localClient = (ClientPersFizica) ClientLogic.getInstance().getClientByIdNoCommit(idClient);

                                setCodSyncPersFizicaNoCommit(localClient.getIdPersFizica(), remoteClient.getCodSyncPersFizica());
                                setCodSyncClientNoCommit(localClient.getId(), remoteClient.getCodSyncClient());
                                remoteClient.setIdPersFizica(localClient.getIdPersFizica());
                                remoteClient.setId(localClient.getId());

                                currentClient = remoteClient;

                            }
                            pool.commit();
                            refreshPersFizice = true;
                        } catch (Exception e) {
                            Logger.logException(this, e);
                            try {
                                pool.rollBack();
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        } finally {
                            pool.releaseConnection();
                        }
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else if (qName.equalsIgnoreCase("buletin")) {
                    BiCi biCi = new BiCi(-1, "", "", "", "");
                    try {
                        TextUtils.loadAttributesBySetters(biCi, attributes);
                        BiCi biCiFound = getBuletinFromCodSync(biCi.getCodSync());

                        if (biCiFound != null) {
                            saveBiCiImported(biCi);

                        } else {
                            int idBuletinNou = addBuletinImported(biCi.getSeria(), biCi.getCnp(), biCi.getNumarul(),
                                    biCi.getSectia(), biCi.getDataEliberarii(), biCi.getDataExpirarii(), biCi.getCodSync());
                            ClientPersFizica cpf = (ClientPersFizica) currentClient;
                            cpf.setIdBuletin(idBuletinNou);
                            try {
                                savePersFizicaNoCommitNoNotify(cpf);
                                pool.commit();
                            } catch (SQLException e) {
                                Logger.logException(this, e);
                                try {
                                    pool.rollBack();
                                } catch (SQLException e1) {
                                    Logger.logException(this, e);
                                }
                            } finally {
                                pool.releaseConnection();
                            }

                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else if (qName.equalsIgnoreCase("passport")) {
                    AltAct passport = new AltAct(-1, "", "");
                    try {
                        TextUtils.loadAttributesBySetters(passport, attributes);
                        AltAct passportFound = getPasaportFromCodSync(passport.getCodSync());
                        if (passportFound != null) {
                            if (!passportFound.equals(passport))
                                savePasaportImported(passport);

                        } else {
                            int idPassportNou = addPasaportImported(passport.getSeria(), passport.getDataEliberarii(),
                                    passport.getDataExpirarii(), passport.getTipAct(), passport.getCodSync());
                            ClientPersFizica cpf = (ClientPersFizica) currentClient;
                            cpf.setIdPassport(idPassportNou);
                            try {
                                savePersFizicaNoCommitNoNotify(cpf);
                                pool.commit();
                            } catch (SQLException e) {
                                Logger.logException(this, e);
                                try {
                                    pool.rollBack();
                                } catch (SQLException e1) {
                                    Logger.logException(this, e);
                                }
                            } finally {
                                pool.releaseConnection();
                            }

                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }


            }
        }, filename);
    }

    public void setCodSyncClient(int idClient, String codSync) {
        try {
            setCodSyncClientNoCommit(idClient, codSync);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

    }

    public void setCodSyncClientNoCommit(int idClient, String codSync) throws SQLException {
        getDao().setCodSyncClient(idClient, codSync);
    }

    public void setCodSyncPersFizica(int idPersFizica, String codSync) {

        try {
            setCodSyncPersFizicaNoCommit(idPersFizica, codSync);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public void setCodSyncPersFizicaNoCommit(int idPersFizica, String codSync) throws SQLException {
        getDao().setCodSyncPersFizica(idPersFizica, codSync);

    }

    public ClientPersFizica getPersFizicaByCodSync(String codSync) {
        try {
            return getPersFizicaByCodSyncNoCommit(codSync);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public Client getClientByCodSync(String codSync) {
        try {
            return getDao().getClientByCodSync(codSync);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public ClientPersFizica getPersFizicaByCodSyncNoCommit(String codSync) throws SQLException {
        return getDao().getPersFizicaByCodSync(codSync);
    }

    public boolean persFizicaExists(String nume, String prenume, java.sql.Date dataNasterii) {
        try {
            return getDao().persFizicaExists(nume, prenume, dataNasterii);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return true;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public void exportClientsLocationsToXml(int idClientLocationMapping, String destinationFile, String deleteCodeSync) {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<document>");
        if (deleteCodeSync == null) {
            try {
                ClientsLocationsBean mapping = getDao().getClientLocationMappingById(idClientLocationMapping);
                if (mapping != null) {
                    Client c = ClientLogic.getInstance().getClientByIdNoCommit(mapping.getIdClient());
                    String codLocatie = "";
                    Location location = RestLogic.getInstance().getLocationByIdNoCommit(mapping.getIdLocation());
                    if (location != null)
                        codLocatie = location.getCod();
                    bigFile.append("<clientLocationMapping ");
                    bigFile.append("\tcodLocation=\"" + codLocatie + "\"\n");
                    bigFile.append("\tcodClient=\"" + c.getCodSyncClient() + "\"\n");
                    bigFile.append("\tcodSync=\"" + mapping.getCodSync() + "\"\n");
                    bigFile.append("/>\n");
                }

            } catch (SQLException e) {
                Logger.logException(this, e);
            } finally {
                try {
                    pool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
                pool.releaseConnection();
            }
        } else {
            bigFile.append("<clientLocationMapping ");
            bigFile.append("\tcodSync=\"" + deleteCodeSync + "\"\n");
            bigFile.append("\tdelete=\"delete\"\n");
            bigFile.append("/>\n");
        }
        bigFile.append("</document>");
        try {
            FileUtils.writeTextToFile(destinationFile, bigFile.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public ClientsLocationsBean getClientLocationBeanByCodSync(String codSync) {
        try {
            ClientsLocationsBean mapping = getDao().getClientLocationsMappingByCodSync(codSync);
            return mapping;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public BiCi getBuletinFromCodSync(String codSync) {
        try {
            return getDao().getBuletinByCodSync(codSync);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public AltAct getPasaportFromCodSync(String codSync) {
        try {
            return getDao().getPasaportByCodSync(codSync);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }


    public void exportBuletinToXml(int idData, String destinationFile, String remote) {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<document>");
        BiCi bici = getBiCiById(idData);
        if (bici != null) {
            bigFile.append("<buletin ");
            bigFile.append("\tid=\"" + bici.getId() + "\"\n");
            bigFile.append("\tseria=\"" + bici.getSeria() + "\"\n");
            bigFile.append("\tdata_eliberarii=\"" + bici.getDataEliberarii() + "\"\n");
            bigFile.append("\tdata_expirarii=\"" + bici.getDataExpirarii() + "\"\n");
            bigFile.append("\tcnp=\"" + bici.getCnp() + "\"\n");
            bigFile.append("\tnumarul=\"" + bici.getNumarul() + "\"\n");
            bigFile.append("\tsectia=\"" + bici.getSectia() + "\"\n");
            bigFile.append("\tcod_sync=\"" + bici.getCodSync() + "\"\n");
            bigFile.append("/>\n");
        }
        bigFile.append("</document>");
        try {
            FileUtils.writeTextToFile(destinationFile, bigFile.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void exportPasaportToXml(int idData, String destinationFile, String remote) {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<document>");
        AltAct passport = getPassportById(idData);
        if (passport != null) {
            bigFile.append("<buletin ");
            bigFile.append("\tid=\"" + passport.getId() + "\"\n");
            bigFile.append("\tseria=\"" + passport.getSeria() + "\"\n");
            bigFile.append("\tdata_eliberarii=\"" + passport.getDataEliberarii() + "\"\n");
            bigFile.append("\tdata_expirarii=\"" + passport.getDataExpirarii() + "\"\n");
            bigFile.append("\ttip_act=\"" + passport.getTipAct() + "\"\n");
            bigFile.append("\tcod_sync=\"" + passport.getCodSync() + "\"\n");
            bigFile.append("/>\n");
        }
        bigFile.append("</document>");
        try {
            FileUtils.writeTextToFile(destinationFile, bigFile.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }


    public void saveBiCiImported(BiCi toSave) {
        try {
            getDao().updateBiCiByCodSync(toSave);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void savePasaportImported(AltAct toSave) {
        try {
            getDao().updatePassportByCodSync(toSave);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }


    public void saveNewServletSms(Vector<SmsServletBean> smses) {
        try {
            getDao().saveServletSms(smses);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return;
        } finally {
            pool.releaseConnection();
        }

    }

    public Vector<SmsServletBean> getAllNewSms() {
        try {
            return getDao().getAllNewSms();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public void setPreluatStatusToSms(Vector<SmsServletBean> sms) {
        try {
            getDao().setStatusToServletSms(sms, Constants.SMS_PRELUAT);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return;
        } finally {
            pool.releaseConnection();
        }
    }
}
