package ro.ixsanix.clienti;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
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
import ro.ixsanix.users.User;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.modules.servletsms.SmsServletBean;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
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
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.myUtils.SwingPrintUtilities;
import ro.ixsanix.utils.plati.ConturiInterface;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ClientLogic extends EventGenerator implements ConturiInterface {
    private static ClientLogic instance;
    private ConnectionPool connectionPool;

	public static final String VAL_INCARCARE = "Val incarcare";
    
    //grupuri de parteneri
    public static final int FURNIZORI_GROUP_ID = 1;
    public static final int CLIENTI_GROUP_ID = 2;
    public static final int DELEGATI_GROUP_ID = 4;
    
    
    public static final String CLIENTI_GROUPS_KEY = "Grupuri";
    
    private boolean persJuridiceChanged = true;
    private boolean persFiziceChanged = true;

    private Vector allClients = new Vector();
    private Vector allPersJuridice = new Vector();
    private Vector allPersFizice = new Vector();
    private Hashtable clientsById = new Hashtable();
    
    private DateContactWarningInterface dateContactPJWarningImpl;
    private DateContactWarningInterface dateContactPFWarningImpl;
    
    private CnpVerificationInterface cnpVerification;
    
    private ClientLogic() {
        super();
        connectionPool = ConnectionPool.getInstance();
        
        dateContactPJWarningImpl = new DataContactPJWarningDefaultImpl();
        dateContactPFWarningImpl = new DataContactPFWarningDefaultImpl();
        
        String cnpClass = Config.getInstance().getString("clientCnpVerificationClass", "ro.ixsanix.clienti.CnpVerificationRealImpl");
        try {
			cnpVerification = (CnpVerificationInterface)Class.forName(cnpClass).newInstance();
		} catch (Exception ex) {
			Logger.logException(this, ex);
			Logger.logError(this, "CNP validation disabled");
			cnpVerification = new CnpVerificationDummyImpl();
		}
    }
    
    
    public DateContactWarningInterface getDateContactPFWarningImpl() {
		return dateContactPFWarningImpl;
	}

	public void setDateContactPFWarningImpl(
			DateContactWarningInterface dateContactPFWarningImpl) {
		this.dateContactPFWarningImpl = dateContactPFWarningImpl;
	}

	public DateContactWarningInterface getDateContactPJWarningImpl() {
		return dateContactPJWarningImpl;
	}

	public void setDateContactPJWarningImpl(
			DateContactWarningInterface dateContactPJWarningImpl) {
		this.dateContactPJWarningImpl = dateContactPJWarningImpl;
	}

	private synchronized ClientiDao getClientiDao() {
        ClientiDao cd;
        ConnectionWrapper cw = connectionPool.requestConnection();
        
        cd = null;
        while(cd == null) {
            cd= (ClientiDao)connectionPool.getDao(ClientiDao.class, cw);
            if(cd == null) {
                connectionPool.buildDao(ClientiDao.class.getName(), cw);
            }
        }
        return cd;
    }
    
    public synchronized static ClientLogic getInstance() {
        if(instance == null) {
            instance = new ClientLogic();
        }
        return instance;
    }

    //tranzactionate
    public BiCi getBiCiByIdNoCommit(int id) throws SQLException {
    	return getClientiDao().getBiCiById(id);
    }
    public BiCi getBiCiById(int id) {
        try {
        	BiCi biciById = getBiCiByIdNoCommit(id);
            connectionPool.commit();
            return biciById;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }

    public AltAct getPassportByIdNoCommit(int id) throws SQLException {
    	return getClientiDao().getAltActById(id);
    }
    public AltAct getPassportById(int id) {
        try {
        	return getPassportByIdNoCommit(id);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }

    public void savePersFizica(ClientPersFizica pf, String pictureFile, String grupuri) {
        try {
            getClientiDao().updatePersFizice(pf);
            if(pictureFile != null) {
                File f = new File(pictureFile);
                int mimeId = (int)f.length();
                FileInputStream fis = new FileInputStream(pictureFile);
                int documentId = DocumenteLogic.getInstance().addFileNoCommit(pictureFile, "", pictureFile, "", fis, mimeId);
                
                //update picture
                getClientiDao().updatePersFizicaPicture(pf.getIdPersFizica(), documentId);
            }
            updatePartnerGroups(pf.getId(), grupuri);
            
            connectionPool.commit();
            
            persFiziceChanged = true;
            notifyListeners(41);
        } catch (Exception ex) {
            Logger.logException(this, ex);            
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }
    
    public int addBuletin(String ser, String nrBuletin, String cnp, String eliberatDe, Date eliberatLa, Date expirareLa) {
        int idGenerated = -1;
        try {
            getClientiDao().addBiCi(ser, nrBuletin, cnp, eliberatDe, eliberatLa, expirareLa);
            ConnectionWrapper cw = connectionPool.requestConnection();
            idGenerated = cw.getIndentityLocal();
            
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            return -1;
        } finally {
            connectionPool.releaseConnection();
        }
        return idGenerated;
    }
    
    public int addPasaport(String ser, Date eliberatLa, Date expirareLa, String eliberatDe) {
        int idGenerated = -1;
        try {
            getClientiDao().addPassport(ser, eliberatLa, expirareLa, eliberatDe);
            ConnectionWrapper cw = connectionPool.requestConnection();
            idGenerated = cw.getIndentityLocal();
            cw = connectionPool.requestConnection();
            cw.commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            return -1;
        }
        return idGenerated;
    }
    
    public void saveBiCi(BiCi bici) {
        try {
            getClientiDao().updateBiCi(bici);
            ConnectionWrapper cw = connectionPool.requestConnection();
            cw.commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        }
    }
    
    public void savePasaport(AltAct passport) {
        try {
            getClientiDao().updatePassport(passport);
            ConnectionWrapper cw = connectionPool.requestConnection();
            cw.commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        }
    }
    
    /**
     * Adauga o persoana fizica
     *
     * @return id-ul clientului adaugat
     */
    public int addPersFizicaNoCommit(String nume, String prenume, String initialaTatalui, int cetatenie,
        String locNastere, int buletin, int passport, int persJuridica, String adresa, String localitate,
        String judet, String email, String telMobil, String fax, String telFix, String alias,
        Date dataNasterii, String pictureFile)
        throws SQLException, IOException {
        ClientPersFizica pf = new ClientPersFizica(-1, -1, buletin, passport, nume, prenume, localitate,
                adresa, cetatenie, persJuridica, telFix, fax,
                telMobil, email, "", locNastere, "", "",
                dataNasterii, DateUtils.getCurrentTimestamp());
        getClientiDao().addClientPersFizica(pf);
        int pfId = connectionPool.requestConnection().getIndentityLocal();
        getClientiDao().addClient(-1, pfId);
        int clientId = connectionPool.requestConnection().getIndentityLocal();
        
        if(pictureFile != null) {
            File f = new File(pictureFile);
            int mimeId = (int)f.length();
            FileInputStream fis = new FileInputStream(pictureFile);
            int documentId = DocumenteLogic.getInstance().addFileNoCommit(pictureFile, "", pictureFile, "", fis, mimeId);
            
            //update picture
            getClientiDao().updatePersFizicaPicture(pfId, documentId);
        }
        
        //returnam id-ul clientului si nu mai al persoanei fizice
        return clientId;
    }
    
    public int addPersFizica(String nume, String prenume, String initialaTatalui, int cetatenie,
        String locNastere, int buletin, int passport, int persJuridica, String adresa, String localitate,
        String judet, String email, String telMobil, String fax, String telFix, String alias,
        Date dataNasterii, String pictureFile, String grupuri) {
        int idClientCreat = -1;
        try {
            idClientCreat = addPersFizicaNoCommit(nume, prenume, initialaTatalui, cetatenie, locNastere,
                buletin, passport, persJuridica, adresa, localitate, judet, email, telMobil, fax, telFix, 
                alias, dataNasterii, pictureFile);
            
            updatePartnerGroups(idClientCreat, grupuri);
            
            connectionPool.commit();
            
            persFiziceChanged = true;
            notifyListeners(41);
        } catch (Exception ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            return -1;
        } finally {
            connectionPool.releaseConnection();
        }
        return idClientCreat;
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
        getClientiDao().addClientPersFizica(pf);
        int idPersFizica = connectionPool.requestConnection().getIndentityLocal();
        getClientiDao().addClient(-1, idPersFizica);
        int idClient = connectionPool.requestConnection().getIndentityLocal();
        if (pictureFile != null) {
            File f = new File(pictureFile);
            int size = (int) f.length();
            FileInputStream fin = new FileInputStream(pictureFile);
            int idFile = DocumenteLogic.getInstance().addFileNoCommit(pictureFile, "", pictureFile, "", fin, size);
            getClientiDao().updatePersFizicaPicture(idPersFizica, idFile);
        }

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
            connectionPool.commit();
            persFiziceChanged = true;
            notifyListeners(41);
            return idClient;

        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

        return -1;
    }

    public void erasePersFizica(ClientPersFizica clientPersFizica) {
        try {
            //erase bi/ci
            getClientiDao().deleteBiCi(clientPersFizica.getIdBuletin());
            
            //erase passport
            getClientiDao().deletePassport(clientPersFizica.getIdPassport());
            
            getClientiDao().deleteClientPersFizica(clientPersFizica.getIdPersFizica());
            
            connectionPool.commit();
            persFiziceChanged = true;
            notifyListeners(41);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public ClientPersFizica getPersFizicaByIdNoCommit(int id) throws SQLException {
    	return getClientiDao().getPersFizicaById(id);
    }
    
    public ClientPersFizica getPersFizicaByNameNoCommit(String name) throws SQLException {
    	return getClientiDao().getPersFizicaByName(name);
    }
    
    public ClientPersFizica getPersFizicaById(int id) {
        try {
            return getPersFizicaByIdNoCommit(id);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex1) {
            	Logger.logException(this, ex1);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }

    public Client getClientByIdNoCommit(int clientId) throws SQLException {
    	Client c = null;
    	int idPersFizica = getClientiDao().getIdPersFizica(clientId);
    	if(idPersFizica != -1) {
    		c = getPersFizicaByIdNoCommit(idPersFizica);
    	} else {
    		int idPersJuridica = getClientiDao().getIdPersJuridica(clientId);
    		if(idPersJuridica != -1) {
        		c = getPersJuridicaByIdNoCommit(idPersJuridica);
    		}
    	}
    	return c;
    }
    
    public Client getClientById(int clientId) {
        try {
            return getClientByIdNoCommit(clientId);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex1) {
            	Logger.logException(this, ex1);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }
    
    public Vector getPersFiziceViewEntry(String filtruNume, String filtruAdresa, String filtruCNP) {
        if(Validators.correctString(filtruNume)) {
            filtruNume = filtruNume.toLowerCase();
        } else {
            filtruNume = "";
        }
        if(Validators.correctString(filtruAdresa)) {
            filtruAdresa = filtruAdresa.toLowerCase();
        } else {
            filtruAdresa = "";
        }
        
        PersFizicaViewEntry pfve;
        Vector rez = new Vector();
        ClientPersFizica pf;
        
        Vector allPersFiziceSorted = getAllPersFiziceSorted();
        for (Iterator i = allPersFiziceSorted.iterator(); i.hasNext(); ) {
            pf = (ClientPersFizica)i.next();
            
            boolean adauga = true;
            
            if(Validators.correctString(filtruCNP)) {
            	int idBuletin = pf.getIdBuletin();
            	if(idBuletin > 0) {
            		BiCi bici = getInstance().getBiCiById(idBuletin);
            		if(!bici.getCnp().contains(filtruCNP)) {
            			adauga = false;
            		}
            	} else {
            		adauga = false;
            	}
            }
            
            if(Validators.correctString(filtruNume) && !pf.getFullNameLowerCase().contains(filtruNume)) {
                adauga = false;
            }
            if(Validators.correctString(filtruAdresa)) {
                String tempAdresa = pf.getAddress1().toLowerCase();
                String tempLocalitate = pf.getCity().toLowerCase();
                
                if(!tempAdresa.contains(filtruAdresa) && !tempLocalitate.contains(filtruAdresa)) {
                    adauga = false;
                }
            }
            if(adauga) {
                pfve = getPersFizicaViewEntry(pf);
                
                rez.add(pfve);
            }
        }
        return rez;
    }
    
    public PersFizicaViewEntry getPersFizicaViewEntry(ClientPersFizica persFizica) {
        PersFizicaViewEntry pfve;
        BiCi bici;
        AltAct pasaport;
        
        pfve = new PersFizicaViewEntry();
        
        pfve.setNume(persFizica.getLastname());
        pfve.setPrenuma(persFizica.getFirstname());
        pfve.setAdresa(persFizica.getCity() + " " + persFizica.getAddress1());
        String actId = "";
        if(persFizica.getIdBuletin() != -1) {
            bici = getBiCiById(persFizica.getIdBuletin());
            actId = "CI " + bici.getSeria() + " " + bici.getNumarul() + " ";
        }
        if(persFizica.getIdPassport() != -1) {
            pasaport = getPassportById(persFizica.getIdPassport());
            actId += "Pasaport " + pasaport.getSeria();
        }
        pfve.setAct(actId);
        pfve.setPersFizicaId(persFizica.getIdPersFizica());
        pfve.setClientObject(persFizica);
        return pfve;
    }

    public void erasePersJuridica(ClientPersJuridica persJuridica) {
        try {
            getClientiDao().deleteClientPersJuridica(persJuridica.getIdPersJuridica());
            
            connectionPool.commit();
            persJuridiceChanged = true;
            notifyListeners(42);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }
    
    public void savePersJuridicaShortNoCommitNoGroups(ClientPersJuridica pj) throws SQLException {
        getClientiDao().updatePersJuridica(pj);
    }
    
    public void savePersJuridicaShortNoCommit(ClientPersJuridica pj, String grupuri) throws SQLException {
        savePersJuridicaShortNoCommitNoGroups(pj);
        updatePartnerGroups(pj.getId(), grupuri);
    }
    
    public void savePersJuridica(ClientPersJuridica pj,
        String numeFirma, String cui, String regComert, String banca, String cont, String adresa,
        String localitate, int cetatenie, String punctLucru, String telefon, String fax, String mobil,
        String email, String web, String personContact, float nrZGar, int idAgent, String obs,
        int termenPlata, float plafon, String grupuri, String codFurnizor, String cFurnizor,
        String codClient, String cClient, String alias) {
        
        try {
            pj.setCompanyName(numeFirma);
            pj.setCui(cui);
            pj.setJ(regComert);
            pj.setBank(banca);
            pj.setBankIban(cont);
            pj.setAddress1(adresa);
            pj.setCity(localitate);
            pj.setIdCountry(cetatenie);
            pj.setPunctDeLucru(punctLucru);
            pj.setTelefonFix(telefon);
            pj.setFax(fax);
            pj.setTelefonMobil(mobil);
            pj.setEmail(email);
            pj.setPaginaWeb(web);
            pj.setPersoanaContact(personContact);
            pj.setGarantie(nrZGar);
            pj.setIdAgent(idAgent);
            pj.setObservatii(obs);
            pj.setNrZileScadenta(termenPlata);
            pj.setCredit(plafon);
            pj.setCodClient(codClient);
            pj.setCodFurnizor(codFurnizor);
            pj.setAnaliticClient(cClient);
            pj.setAnaliticFurnizor(cFurnizor);
            pj.setAlias(alias);
            getClientiDao().updatePersJuridica(pj);
            
            updatePartnerGroups(pj.getId(), grupuri);
            
            
            connectionPool.commit();
            persJuridiceChanged = true;
            notifyListeners(42);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }
    
    public Vector getClientiPersJuridice() {
    	Vector rez = new Vector();
    	Vector clienti = ClientLogic.getInstance().getPartnersInGroup(CLIENTI_GROUP_ID, 1);
    	for(int i = 0; i < clienti.size(); i++) {
    		Client nextClient = (Client)clienti.elementAt(i);
    		if(nextClient instanceof ClientPersJuridica) {
    			rez.add(nextClient);
    		}
    	}
    	return rez;
    }
    
    public Vector getClientiPersFizice() {
    	Vector rez = new Vector();
    	Vector clienti = ClientLogic.getInstance().getPartnersInGroup(CLIENTI_GROUP_ID, 1);
    	for(int i = 0; i < clienti.size(); i++) {
    		Client nextClient = (Client)clienti.elementAt(i);
    		if(nextClient instanceof ClientPersFizica) {
    			rez.add(nextClient);
    		}
    	}
    	return rez;
    }
    
    public Vector getPersJuridiceViewEntry(Hashtable filterHash) {
        PersJuridicaViewEntry pjve;
        ClientPersJuridica pj;
        Vector allPersJuridiceSorted;
        Vector rez = new Vector();
        
        allPersJuridiceSorted = getAllPersJuridiceSorted();
        
        String grupUser = (String)filterHash.get(CLIENTI_GROUPS_KEY);
        if(grupUser == null) {
        	grupUser = "";
        }
        
        for (Iterator i = allPersJuridiceSorted.iterator(); i.hasNext(); ) {
            pj = (ClientPersJuridica)i.next();
            
            boolean adauga = true;
            
            //verificam daca e in grup sau nu
            Vector	grupuri = getGroupsForPartner(pj.getId());
            boolean found = false;
            for(int grg = 0; grg < grupuri.size() && !found; grg++) {
            	PartenerGroup pg = (PartenerGroup)grupuri.elementAt(grg);
            	int idUserGrup = pg.getId();
            	//"1,2,3"
            	if(Utils.findInt(idUserGrup, grupUser, ',')) {
            		found = true;
            	}
            }
            if(!found) {
            	if(Validators.correctString(grupUser)) {
            		adauga = false;
            	}
            }
            
            if(adauga) {
            	pjve = new PersJuridicaViewEntry();
            	pjve.setClientObject(pj);
                pjve.setSocietate(pj.getCompanyName());
                pjve.setAdresa(pj.getAddress1());
                pjve.setBanca(pj.getBank());
                pjve.setIban(pj.getBankIban());
                pjve.setOras(pj.getCity());
                
                pjve.setTara(LanguageLogic.getInstance().getCountryById(pj.getIdCountry()).getName());
                pjve.setCui(pj.getCui());
                pjve.setId(pj.getIdPersJuridica());
                pjve.setAlias(pj.getAlias());
                rez.add(pjve);
            }
        }
        
        return rez;
    }

    public ClientPersJuridica getPersJuridicaByIdNoCommit(int id) throws SQLException {
    	return getClientiDao().getPersJuridicaById(id);
    }
    public ClientPersJuridica getPersJuridicaById(int id) {
        try {
            return getPersJuridicaByIdNoCommit(id);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex1) {
            	Logger.logException(this, ex1);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }
    
    private void updatePartnerGroups(int personId, String grupuri) throws SQLException {
        getClientiDao().removeGroupsForPartner(personId);
        getClientiDao().addPartnerToGroups(personId, grupuri);
    }
    
    /**
     * Adauga o persoana juridica fara commit.
     * 
     * @return id-ul clientului adaugat
     * @throws SQLException
     */
    public int addPersJuridicaNoCommit(String numeFirma, String cui, String regCom, String banca,
        int cetatenie, String cont, String adresa, String localitate, String punctLucru,
        String telefon, String fax, String mobil, String email, String web,
        String personContact, float nrZGar, int idAgent, String obs, int termenPlata, float plafon,
        String grupuri,  String codFurnizor, String cFurnizor, String codClient, String cClient, String alias) throws SQLException {
        int idPasJuridica = -1;
        
        ClientPersJuridica pj = new ClientPersJuridica(-1, -1, numeFirma,
                cui, regCom, banca, cont, adresa, localitate,
                cetatenie, punctLucru, telefon, fax, mobil, email,
                web, personContact, nrZGar, idAgent,
                obs, termenPlata, plafon, codFurnizor, codClient, cFurnizor, cClient, alias,
                DateUtils.getCurrentTimestamp());
        getClientiDao().addClientPersJuridica(pj);
        idPasJuridica = connectionPool.requestConnection().getIndentityLocal();
        getClientiDao().addClient(idPasJuridica, -1);
        int clientId = connectionPool.requestConnection().getIndentityLocal();
        
        //updatam grupurile la care apartine. 
        updatePartnerGroups(clientId, grupuri);
        
        return clientId;
    }

    public int addPersJuridicaShortNoCommit(ClientPersJuridica pj, String grupuri) throws SQLException {
        getClientiDao().addClientPersJuridica(pj);
        int idPasJuridica = connectionPool.requestConnection().getIndentityLocal();
        getClientiDao().addClient(idPasJuridica, -1);
        int clientId = connectionPool.requestConnection().getIndentityLocal();
        
        //updatam grupurile la care apartine. 
        updatePartnerGroups(clientId, grupuri);
        
        return clientId;
    }

    public int addPersJuridica(String numeFirma, String cui, String regCom, String banca,
    	    int cetatenie, String cont, String adresa, String localitate, String punctLucru,
    	    String telefon, String fax, String mobil, String email, String web,
    	    String personContact, float nrZGar, int idAgent, String obs, int termenPlata, float plafon,
    	    String groupIds,  String codFurnizor, String cFurnizor, String codClient, String cClient, String alias) {

        int clientIdCreated = -1;
        
        try {
            clientIdCreated = addPersJuridicaNoCommit(numeFirma, cui, regCom, banca, cetatenie,
                cont, adresa, localitate, punctLucru, telefon, fax, mobil, email, web,
                personContact, nrZGar, idAgent, obs, termenPlata, plafon,
                groupIds, codFurnizor, cFurnizor, codClient, cClient, alias);

            connectionPool.commit();
            
            persJuridiceChanged = true;
            notifyListeners(42);
            
            if(Config.getInstance().getBoolean("smsAtClientAdd")){
            	MailUtils.sendSms(mobil, Config.getInstance().getString("smsAtClientAddText"));
            }
        } catch(SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch(SQLException ex1) {
                Logger.logException(this, ex1);
            }
            return -1;
        } finally {
            connectionPool.releaseConnection();
        }
        return clientIdCreated;
    }
    
    private void loadPersFizice() throws SQLException {
    	allPersFizice = getClientiDao().getAllPersoaneFizice();
    }

    private void loadPersJuridice() throws SQLException {
    	allPersJuridice = getClientiDao().getAllPersoaneJuridice();
    }

    private void rebuildClientsById() {
    	clientsById.clear();
    	Client next;
    	for(Iterator i = allClients.iterator(); i.hasNext();) {
    		next = (Client)i.next();
    		clientsById.put(next.getId(), next);
    	}
    }
    
    public synchronized Vector getAllClientsSorted() {
        if(persJuridiceChanged || persFiziceChanged) {
        	allClients.clear();

        	try {
            	loadPersFizice();
            	loadPersJuridice();
            } catch(SQLException ex) {
                Logger.logException(this, ex);
                try {
                	connectionPool.rollBack();
                } catch(SQLException ex3) {
                    Logger.logException(this, ex3);
                }
            } finally {
                try {
                	connectionPool.commit();
                } catch(SQLException ex2) {
                    Logger.logException(this, ex2);
                }
                connectionPool.releaseConnection();
            }
            Collections.sort(allPersJuridice);
            allClients.addAll(allPersJuridice);
            Collections.sort(allPersFizice);
            allClients.addAll(allPersFizice);
            
            Collections.sort(allClients, new Comparator() {

				public int compare(Object o1, Object o2) {
					Client c1 = (Client)o1;
					Client c2 = (Client)o2;
					
					String c1String = c1.toString();
					String c2String = c2.toString();
					return c1String.compareToIgnoreCase(c2String);
				}
            });
            rebuildClientsById();
            
            persJuridiceChanged = false;
            persFiziceChanged = false;
        }
        System.out.println("Get all clients sorted: AllClients size : " + allClients.size() + " , allPersJuridicesize: " + allPersJuridice.size()
        		+ " , allPersFizicesize : " + allPersFizice.size());
        return allClients;
    }

    public synchronized Vector getAllPersFiziceSorted() {
        if(persFiziceChanged) {
            try {
                loadPersFizice();
            }  catch(SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                	connectionPool.commit();
                } catch(SQLException ex2) {
                    Logger.logException(this, ex2);
                }
                connectionPool.releaseConnection();
            }
            Collections.sort(allPersFizice);
            persFiziceChanged = false;
            
            allClients.clear();
            allClients.addAll(allPersJuridice);
            allClients.addAll(allPersFizice);
            Collections.sort(allClients, new Comparator() {

				public int compare(Object o1, Object o2) {
					Client c1 = (Client)o1;
					Client c2 = (Client)o2;
					
					String c1String = c1.toString();
					String c2String = c2.toString();
					return c1String.compareToIgnoreCase(c2String);
				}
            });
            rebuildClientsById();
        }
        return allPersFizice;
    }

    public synchronized Vector getAllPersJuridiceSorted() {
        if(persJuridiceChanged) {
            try {
                loadPersJuridice();
            } catch(SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                	connectionPool.commit();
                } catch(SQLException ex2) {
                    Logger.logException(this, ex2);
                }
                connectionPool.releaseConnection();
            }
            Collections.sort(allPersJuridice);
            persJuridiceChanged = false;

            allClients.clear();
            allClients.addAll(allPersFizice);
            allClients.addAll(allPersJuridice);
            Collections.sort(allClients, new Comparator() {

				public int compare(Object o1, Object o2) {
					Client c1 = (Client)o1;
					Client c2 = (Client)o2;
					
					String c1String = c1.toString();
					String c2String = c2.toString();
					return c1String.compareToIgnoreCase(c2String);
				}
            });
            rebuildClientsById();
        }
        return allPersJuridice;
    }
    
    public synchronized Client getClientFromHash(int id) {
    	return (Client)clientsById.get(id);
    }
    
    public Vector getClientByCod(String codIdentificare) {
    	Vector clienti;
    	clienti = getPersFiziceByCod(codIdentificare);
    	if(clienti.size() > 0) {
    		return clienti;
    	}
    	clienti = getPersJuridiceByCod(codIdentificare);
    	return clienti;
    }
    
    public Client getClientByNameNoCommit(String name) throws SQLException {
    	ClientPersFizica persFizica = getClientiDao().getPersFizicaByName(name);
    	if(persFizica != null) {
    		return persFizica;
    	}
    	return getClientiDao().getPersJuridiceByName(name);
    }
    
    public Vector getPersFiziceByCod(String codIdentificare) {
    	try {
    		return getClientiDao().getPersFiziceByCnpOrPassport(codIdentificare);
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
            	connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
    	return new Vector();
    }
    
    public Vector getPersJuridiceByCod(String codIdentificare) {
    	try {
    		return getPersJuridiceByCodNoCommit(codIdentificare);
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
            	connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
    	return new Vector();
    }
    
    public Vector getPersJuridiceByCodNoCommit(String codIdentificare) throws SQLException {
    	return getClientiDao().getPersJuridiceByCui(codIdentificare);
    }

	public void cleanupClienti() throws SQLException {
        getClientiDao().cleanupClienti();
	}

	public Vector getAnjagati(int idPersJuridica) {
	    Vector v = new Vector();
	    try {
	        v = getClientiDao().getPersoaneFiziceForIdCompanie(idPersJuridica);
	    } catch(SQLException ex) {
			Logger.logException(this, ex);
	    } finally {
	        try {
				connectionPool.commit();
			} catch (SQLException ex2) {
	            Logger.logException(this, ex2);
			}
	        connectionPool.releaseConnection();
	    }
	    Collections.sort(v);
	    return v;
    }

	public Vector getAllByTelefon(String telephone) {
		Vector rez = new Vector();
		try {
	        Vector persFizice = getClientiDao().getPersFizicaByTelephone(telephone);
	        Vector persJuridice = getClientiDao().getPersJuridicaByTelephone(telephone);
	        rez.addAll(persFizice);
	        rez.addAll(persJuridice);
	    } catch(SQLException ex) {
			Logger.logException(this, ex);
	    } finally {
	        try {
				connectionPool.commit();
			} catch (SQLException ex2) {
	            Logger.logException(this, ex2);
			}
	        connectionPool.releaseConnection();
	    }
		return rez;
	}

	/**
	 * Se opreste la primul client care are numarul de telefon specificat
	 */
	public Client getByTelefon(String telephone) {
		Client client = null;
		try {
	        Vector persFizice = getClientiDao().getPersFizicaByTelephone(telephone);
	        if(persFizice.size() > 0) {
	        	client = (Client)persFizice.get(0);
	        }
	        
	        if(client == null) {
		        Vector persJuridice = getClientiDao().getPersJuridicaByTelephone(telephone);
		        if(persJuridice.size() > 0) {
		        	client = (Client)persJuridice.get(0);
		        }
	        }
	    } catch(SQLException ex) {
			Logger.logException(this, ex);
	    } finally {
	        try {
				connectionPool.commit();
			} catch (SQLException ex2) {
	            Logger.logException(this, ex2);
			}
	        connectionPool.releaseConnection();
	    }
		return client;
	}
	
    public Client getClient(String telephone) {
        Vector allByTelefon = getClientByCod(telephone);
        if(allByTelefon.size() > 0) {
            return (Client)allByTelefon.get(0);
        }
        return null;
    }
    
	public Vector getAllConturi() {
		try {
            return getAllConturiNoCommit();
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
            	connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
		return new Vector();
	}

	public Vector<TipCont> getAllConturiNoCommit() throws SQLException {
		return getClientiDao().getConturi();
	}

	public TipCont getContById(int idCont) {
		try {
            return getClientiDao().getTipContById(idCont);
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
            	connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
		return null;
	}
	
	public Hashtable getSoldStartNoCommit(int idClient, int idCont, Timestamp data) throws SQLException {
		return getClientiDao().getValoareCont(idClient, idCont, data);
	}
	
	public Hashtable getSoldStart(int idClient, int idCont, Timestamp data) {
		try {
			return getSoldStartNoCommit(idClient, idCont, data);
		} catch (SQLException ex) {
            Logger.logException(this, ex);
		} finally {
            try {
            	connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
		}
		return new Hashtable();
	}
	
	public Vector getCentralizatorClienti(Hashtable filterHash) {
        int idContFilter = ((Integer)filterHash.get("tip_cont")).intValue();
        Date dataStart = (Date)filterHash.get(Constants.START_KEY);
        Date dataStop = (Date)filterHash.get(Constants.STOP_KEY);
        
		Vector clienti = getAllClientsSorted();
		Vector conturi = getAllConturi();
		int valIncarcare = ((Integer)filterHash.get(VAL_INCARCARE)).intValue();
		
		Object omitZerouriObj = filterHash.get("Include clienti fara tranzactii");
		boolean omitZeroUri = omitZerouriObj != null?true:false;
		
		Vector rez = new Vector();
		FisaCentralizator rezEntry;
		
		TipCont nextCont;
		Client nextClient;
		
		System.out.println("Nr clienti : " + clienti.size() + " nr conturi : " + conturi.size());
		long start = System.currentTimeMillis();
		
		try {
			for(int idtc = 0; idtc < conturi.size(); idtc++) {
				nextCont = (TipCont)conturi.elementAt(idtc);
				if(idContFilter == -1 || nextCont.getId() == idContFilter) {
					Hashtable soldStart;
					Hashtable credit;
					Hashtable debit;
					Hashtable incarcari;
					
					int idCont = nextCont.getId();
					Timestamp dataStartS = new Timestamp(dataStart.getTime());
					Timestamp dataStopS = new Timestamp(dataStop.getTime());
					soldStart = getSoldStartNoCommit(-1, idCont, dataStartS);
					credit = getClientiDao().getCredit(-1, idCont, dataStartS, dataStopS);
					debit = getClientiDao().getDebit(-1, idCont, dataStartS, dataStopS);
					incarcari = getClientiDao().getIncarcari(-1, idCont, dataStartS, dataStopS, valIncarcare);
					
					for(int idci = 0; idci < clienti.size(); idci++) {
						nextClient = (Client)clienti.elementAt(idci);
						rezEntry = new FisaCentralizator();
						
						float solds = 0;
						Float tempObj = (Float)soldStart.get(nextClient.getId());
						if(tempObj != null) {
							solds = tempObj.floatValue();
						}
						rezEntry.setInitial(solds);
						
						float creditF = 0;
						tempObj = (Float)credit.get(nextClient.getId());
						if(tempObj != null) {
							creditF = tempObj.floatValue();
						}
						rezEntry.setCredit(creditF);
						
						float debitF = 0;
						tempObj = (Float)debit.get(nextClient.getId());
						if(tempObj != null) {
							debitF = tempObj.floatValue();
						}
						rezEntry.setDebit(debitF);
						
						if(omitZeroUri || !Utils.isValueZero(solds) || !Utils.isValueZero(creditF) || !Utils.isValueZero(debitF)) {
							int numarDeIncarcari = 0;
							Integer temp1 = (Integer)incarcari.get(nextClient.getId());
							if(temp1 != null) {
								numarDeIncarcari = temp1.intValue();
							}
							rezEntry.setIncarcari(numarDeIncarcari);
							rezEntry.setFinalF(solds+creditF+debitF);
							rezEntry.setNumeClient(nextClient.toString());
							rezEntry.setCont(nextCont.getLabel());
							
							if(nextClient instanceof ClientPersFizica) {
								ClientPersFizica nextPersFizica = (ClientPersFizica)nextClient;
								rezEntry.setCodClient(nextPersFizica.getCity() + " " + nextPersFizica.getAddress1());
							}
							rez.add(rezEntry);
						}
					}
				}
			}
			long stop = System.currentTimeMillis();
			System.out.println("Durata: " + DateUtils.getDiferentaIntreOre(start, stop));
		} catch (SQLException ex1) {
			Logger.logException(this, ex1);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			connectionPool.releaseConnection();
		}
		
		return rez;
	}
	
	public Vector getFisaClient(Hashtable filterHash) {
        int idClient = ((Integer)filterHash.get(Constants.CLIENT_KEY)).intValue();
        int contId = ((Integer)filterHash.get("tip_cont")).intValue();
        Date dataStart = (Date)filterHash.get(Constants.START_KEY);
        Date dataStop = (Date)filterHash.get(Constants.STOP_KEY);

        try {
			return getClientiDao().getFisaClient(idClient, contId, new Timestamp(dataStart.getTime()), new Timestamp(dataStop.getTime()));
		} catch (SQLException ex1) {
			Logger.logException(this, ex1);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}
	
	public Vector getConturiClient(int clientId, int idContFilter) {
		Vector rez = new Vector();
		try {
			return getConturiClientNoCommit(clientId, idContFilter);
		} catch (SQLException ex1) {
			Logger.logException(this, ex1);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			connectionPool.releaseConnection();
		}
		return rez;
	}

	/**
	 * Permite apelarea asta in tranzactii.
	 */
	public Vector getConturiClientNoCommit(int clientId, int idContFilter)
			throws SQLException {
		Vector rez = new Vector();
		Vector conturi = getClientiDao().getConturi();
		
		TipCont nextCont;
		ValoareContClient vc;
		
		Hashtable valori;
		
		for(int i = 0; i < conturi.size(); i++) {
			nextCont = (TipCont)conturi.elementAt(i);
			valori = getClientiDao().getValoareCont(clientId, nextCont.getId(), DateUtils.getCurrentTimestamp());
			Float valObj = (Float)valori.get(clientId);
			if(valObj != null) {
				float valoare = valObj.floatValue();
				vc = new ValoareContClient();
				vc.setTipCont(nextCont);
				vc.setNumeCont(nextCont.getLabel());
				vc.setValoare(valoare);
				if(idContFilter == -1) {
					if(valoare != 0) {
						rez.add(vc);
					}
				} else {
					if(nextCont.getId() == idContFilter) {
						rez.add(vc);
					}
				}
			}
		}
		return rez;
	}
	
	public String getDetaliiConturi(int idClient) {
		String rez = "";
		Vector v = getConturiClient(idClient, -1);
		
		ValoareContClient vcc;
		for(int i = 0; i < v.size(); i++) {
			vcc = (ValoareContClient)v.elementAt(i);
			rez += vcc.getNumeCont() + " = " + Utils.getString2Decimals(vcc.getValoare());
			if((v.size()-1) > i) {
				rez += "; ";
			}
		}
		return rez;
	}
	
	public void adaugaTranzactieClient(int idClient, int idCont, float suma, String factura) {
		try {
			adaugaTranzactieClientNoCommit(idClient, idCont, suma, factura);
			connectionPool.commit();
		} catch (SQLException ex) {
			try {
				connectionPool.rollBack();
			} catch (SQLException ex1) {
				Logger.logException(this, ex1);
			}
			Logger.logException(this, ex);
		} finally {
			connectionPool.releaseConnection();
		}
	}
	
	public void adaugaTranzactieClientNoCommit(int idClient, int idCont, float suma, String factura) throws SQLException {
		getClientiDao().adaugaTranzactieClient(idClient, idCont, suma, factura);
	}
	
	public void deleteFisa(int idTranzactie) {
		try {
			getClientiDao().deleteFisaClient(idTranzactie);
			ConnectionWrapper cw = connectionPool.requestConnection();
            cw.commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        }
	}

	public void incarcaClientiDinExcel(String data) {
		try {
            ExcelUtils.readExcel(new File(data), new ExcelImportInterface() {
                private String strada = "";
                
                private String nume = "";
                private String prenume = "";
                private String initialaTatalui = "";
                private String locNastere = "";
                private String localitate = "";
                private String judet = "";
                private String email = "";
                private String telMobil = "";
                private String fax = "";
                private String telFix = "";
                private String alias = "";
                private Date dataNasterii = new Date();
                
                private String cui = "";
                
                public void valueRead(int fromLine, int colIdx, String contents) {
                    switch(colIdx) {
                        case 0 : { 
                            //strada
                            strada = contents;
                            break; 
                        }
                        case 2 : {
                            //nume si prenume
                            if(Validators.correctString(contents)) {
                                Vector splittedLine = Utils.splitString(contents, ' ');
                                nume = (String)splittedLine.get(0);
                                String temp;
                                for(int bc = 1; bc < splittedLine.size(); bc++) {
                                    temp = (String)splittedLine.elementAt(bc);
                                    prenume += temp + " ";
                                }
                                break;
                            }
                            //o valoare invalida continua la cui
                        }
                        case 1 : {
                            cui = contents;
                            break;
                        }
                    }
                }
                public void sheetEnd(String sheetName) {
                }
                public void lineEnd() {
                    boolean ok = Validators.correctString(nume) && Validators.correctString(prenume);
                    if(ok) {
                        Vector clientiCui;
                        int idPersJuridica = -1;
                        
                        if(Validators.correctString(cui)) {
                            clientiCui = getPersJuridiceByCod(cui);
                            if(clientiCui.size() > 0) {
                                ClientPersJuridica basicPJ = (ClientPersJuridica)clientiCui.get(0);
                                idPersJuridica = basicPJ.getIdPersJuridica();
                            } else {
                                int clientId = addPersJuridica(cui, cui, "", "", 1, "","", "", "", "", "", "", "", "", "", 0, -1, "", 0, 0, ClientLogic.CLIENTI_GROUP_ID+"", "", "", "", "", "");
                                ClientPersJuridica pj = (ClientPersJuridica)getClientById(clientId);
                                idPersJuridica = pj.getIdPersJuridica();
                            }
                        }
                        addPersFizica(nume, prenume, initialaTatalui, 1, locNastere, -1, -1,
                            idPersJuridica, strada, localitate, judet, email, telMobil, fax, telFix, alias, dataNasterii, "", ClientLogic.CLIENTI_GROUP_ID+"");
                    }
                }
                public void lineStart() {
                    strada = "";
                    nume = "";
                    prenume = "";
                    initialaTatalui = "";
                    locNastere = "";
                    localitate = "";
                    judet = "";
                    email = "";
                    telMobil = "";
                    fax = "";
                    telFix = "";
                    alias = "";
                    dataNasterii = new Date();
                }
                
                public void sheetStart(String sheetName) {
                }
            });
            connectionPool.commit();
        } catch(Exception ox) {
            try {
                connectionPool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            Logger.logException(this, ox);
        } finally {
            connectionPool.releaseConnection();
        }
	}
	
	/**
	 * Incarca poza clientului sau iconul implicit daca nu are poza.
	 */
	public ClientIcon loadIcon(int clientId) {
		ClientIcon clientIcon = new ClientIcon();
		
		int pictureIdForClient = -1;
        ImageIcon icon = null;
        if(clientId != -1) {
            try {
            	try {
            		pictureIdForClient = getClientiDao().getPictureForPersFizica(clientId);
                } catch(SQLException ex) {
    				Logger.logException(this, ex);
    			} finally {
    				try {
    					connectionPool.commit();
    				} catch(SQLException ex2) {
    					Logger.logException(this, ex2);
    				}
    				connectionPool.releaseConnection();
    			}
            	if(pictureIdForClient != -1) {
    	            String path = FileUtils.getTempDir() + File.separator + clientId + "_" + pictureIdForClient + ".jpg";
    	            DocumenteLogic.getInstance().saveDocument(new File(path), pictureIdForClient);
    	            icon = Utils.getImageFromDiskAbsolutePath(path);
                    clientIcon.setFullPath(path);
            	}
			} catch (MalformedURLException ex) {
				clientIcon = null;
				Logger.logException(this, ex);
			}
        }
        if(icon == null) {
        	icon = Utils.getImageResource("nobody.gif");
        }
        
        clientIcon.setIcon(icon);
        return clientIcon;
	}	
	
	private JPanel buildCardClientPanel(String pictureFile, String numePanel) {
        String machetaP = Config.getInstance().getString("cardClientMachetaFile");
        machetaP = FileUtils.getCurrentDir() + File.separator + machetaP;
        int pictureX = Config.getInstance().getInt("cardClientPictureX");
        int pictureY = Config.getInstance().getInt("cardClientPictureY");
        int pictureDX = Config.getInstance().getInt("cardClientPictureDX");
        int pictureDY = Config.getInstance().getInt("cardClientPictureDY");
        int labelX = Config.getInstance().getInt("cardClientNameX");
        int labelY = Config.getInstance().getInt("cardClientNameY");
        int labelDX = Config.getInstance().getInt("cardClientNameDX");
        int labelDY = Config.getInstance().getInt("cardClientNameDY");
        int labelFontSize = Config.getInstance().getInt("cardClientNameFontSize");
        String labelFontColor = Config.getInstance().getString("cardClientNameFontColor");
        
		JPanel mainPanel = null;
		try {
			mainPanel = GuiUtils.getCardClientPanel(machetaP,
					pictureFile, pictureX, pictureY, pictureDX, pictureDY,
					numePanel, labelX, labelY, labelDX, labelDY, labelFontSize, labelFontColor);
		} catch (MalformedURLException e) {
			Logger.logException(this, e);
		}
		return mainPanel;
	}
	public void previewCardClient(String pictureFile, String numePanel) {
		JPanel mainPanel = buildCardClientPanel(pictureFile, numePanel);
		
		JDialog dlg = DialogUtils.getJDialog(mainPanel, GuiUtils.currentFrame,
				"Preview card: " + numePanel, 1.2);
        int imgDX = Config.getInstance().getInt("cardClientMachetaDX");
        int imgDY = Config.getInstance().getInt("cardClientMachetaDY");
		
		dlg.setSize(new Dimension(imgDX, imgDY));
		dlg.setVisible(true);
	}

	/**
	 * Scrie cardul clientului in card.png, pe firul Swing.
	 * 
	 * @param pictureFile
	 * @param numePanel
	 */
	public void printCardClient(final String pictureFile, final String numePanel) {
		final int cardWidth = Config.getInstance().getInt("cardClientMachetaDX");
        final int cardHeight = Config.getInstance().getInt("cardClientMachetaDY");
        
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				JPanel mainPanel = buildCardClientPanel(pictureFile, numePanel);
				mainPanel.setPreferredSize(new Dimension(cardWidth, cardHeight));
				JFrame f = new JFrame();
				f.getContentPane().add(mainPanel);
				f.pack();
				
				float resX = 1.0f; 
				float resY = 1.0f;
				SwingPrintUtilities.writeImage(mainPanel, resX, resY, "card.png", "png");
			}});
	}

    public Vector getParteneriGroups() {
        try {
        	int languageId = 1;
        	User loggedUser = AdministrationPanel.loggedUser;
        	if(loggedUser != null) {
        		languageId = loggedUser.getLanguage();
        	}
			return getClientiDao().getParteneriGroups(languageId);
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }
    
    public Vector getParteneriGroupsForPersoaneFizice() {
        try {
        	int languageId = 1;
        	User loggedUser = AdministrationPanel.loggedUser;
        	if(loggedUser != null) {
        		languageId = loggedUser.getLanguage();
        	}
        	Vector all = getClientiDao().getParteneriGroups(languageId);
        	Vector noFurnizor = new Vector();
        	for(Iterator i = all.iterator(); i.hasNext();) {
        		PartenerGroup pg = (PartenerGroup)i.next();
        		if(!pg.getLabel().equalsIgnoreCase("Furnizor")) {
        			noFurnizor.add(pg);
        		}
        	}
			return noFurnizor;
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }
    
    public PartenerGroup getParteneriGroupById(int id) {
        try {
            return getClientiDao().getParteneriGroupById(id);
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }
    
    public Vector getGroupsForPartner(int parteneriId) {
        try {
            int languageId = 1;
            User loggedUser = AdministrationPanel.loggedUser;
            if(loggedUser != null) {
            	languageId = loggedUser.getLanguage();
            }
            return getClientiDao().getGroupsForPartner(parteneriId, languageId);
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

    private Vector queryPartnersInGroup(int groupId, int idLimba) throws SQLException {
        Vector partners = new Vector();
        partners.addAll(getClientiDao().getAllPersoaneFiziceInGrup(groupId, idLimba));
        partners.addAll(getClientiDao().getAllPersoaneJuridiceInGrup(groupId, idLimba));
        
        //sort partners
        Collections.sort(partners, new Comparator() {

			public int compare(Object o1, Object o2) {
				Client c1 = (Client)o1;
				Client c2 = (Client)o2;
				
				String c1String = c1.toString();
				String c2String = c2.toString();
				return c1String.compareToIgnoreCase(c2String);
			}
        });
        return partners;
    }
    
    public Vector getPartnersInGroup(int groupId, int idLimba) {
        try {
        	return queryPartnersInGroup(groupId, idLimba);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
        
        return new Vector();
    }

    public Vector getPartnersInGroup(String partenerGroupKey, int idLimba) {
        try {
            return getPartnersInGroupNoCommit(partenerGroupKey, idLimba);
        } catch(SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

	public Vector getPartnersInGroupNoCommit(String partenerGroupKey, int idLimba) throws SQLException {
		int groupId = getClientiDao().getIdGrupByKey(partenerGroupKey);
		return queryPartnersInGroup(groupId, idLimba);
	}
	
	/**
	 * Transactional
	 */
	public void addDelegatToPersJuridica(ClientPersJuridica pj, String lastname, String firstname, String nrCI, String cnp, String serie, String emitent,
			Date eliberatLa, Date expiraLa) {
		try {
			//buletinul delegatului
			getClientiDao().addBiCi(serie, nrCI, cnp, emitent, eliberatLa, expiraLa);

			ConnectionWrapper cw = connectionPool.requestConnection();
			int buletin = cw.getIndentityLocal(); 
			int passport = -1;
			addPersFizicaNoCommit(lastname, firstname, "", 1, "", buletin, passport, pj.getIdPersJuridica(), "", "", "", "", "", "", "", "", new Date(), null);
			
			cw = connectionPool.requestConnection();
			int persoanaFizicaId = cw.getIndentityLocal(); 
			updatePartnerGroups(persoanaFizicaId, ClientLogic.DELEGATI_GROUP_ID +"");
			
			connectionPool.commit();
		} catch (Exception ex) {
			Logger.logException(this, ex);
			try {
				connectionPool.rollBack();
			} catch (SQLException ex1) {
				Logger.logException(this, ex1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public void comaseazaPersJuridice(Vector allPersJuridice, int mode) {
	}
	
	public void excelDateContactPersFizice(File fileName, Vector data) {
        try {
            ExcelUtils.writeExcel(fileName, data, new ExcelProcessor() {
                private String[] columns = {"Nume", "Prenume", "Adresa", "Email", "Mobil", "Fax", "Fix"};
                
                public String[] getColumns() {
                    return columns;
                }

                public int buildHeader(WritableSheet currentSheet, int currentRow) {
                   return 0;
                }

                public void processLine(Object object, WritableSheet currentSheet, int currentRow) {
                	ClientPersFizica pf = (ClientPersFizica)object;
                    try {
                        currentSheet.addCell(new Label(0, currentRow, pf.getLastname()));
                        currentSheet.addCell(new Label(1, currentRow, pf.getFirstname()));
                        currentSheet.addCell(new Label(2, currentRow, pf.getAddress1()));
                        currentSheet.addCell(new Label(3, currentRow, pf.getEmail()));
                        currentSheet.addCell(new Label(4, currentRow, pf.getTelefonMobil()));
                        currentSheet.addCell(new Label(5, currentRow, pf.getFax()));
                        currentSheet.addCell(new Label(6, currentRow, pf.getTelefonFix()));
                    } catch(RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch(WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public void buildTotal(WritableSheet currentSheet, int startTotalLine, int howMany, int lineCount) {
                }

                public String getSheetName() {
                    return "Date contact";
                }
            }, new Hashtable());
        } catch(WriteException e) {
            Logger.logException(this, e);
        } catch(IOException ioex) {
        	Logger.logException(this, ioex);
        }
	}

	public void excelDateContactPersJuridice(File fileName, Vector data) {
        try {
            ExcelUtils.writeExcel(fileName, data, new ExcelProcessor() {
                private String[] columns = {"Societate", "Alias", "Pers contact", "Adresa", "Punct lucru", "Oras", "Email", "Mobil", "Fax", "Fix"};
                
                public String[] getColumns() {
                    return columns;
                }

                public int buildHeader(WritableSheet currentSheet, int currentRow) {
                   return 0;
                }

                public void processLine(Object object, WritableSheet currentSheet, int currentRow) {
                	ClientPersJuridica pj = (ClientPersJuridica)object;
                    try {
                        currentSheet.addCell(new Label(0, currentRow, pj.getCompanyName()));
                        currentSheet.addCell(new Label(1, currentRow, pj.getAlias()));
                        currentSheet.addCell(new Label(2, currentRow, pj.getPersoanaContact()));
                        currentSheet.addCell(new Label(3, currentRow, pj.getAddress1()));
                        currentSheet.addCell(new Label(4, currentRow, pj.getPunctDeLucru()));
                        currentSheet.addCell(new Label(5, currentRow, pj.getCity()));
                        currentSheet.addCell(new Label(6, currentRow, pj.getEmail()));
                        currentSheet.addCell(new Label(7, currentRow, pj.getTelefonMobil()));
                        currentSheet.addCell(new Label(8, currentRow, pj.getFax()));
                        currentSheet.addCell(new Label(9, currentRow, pj.getTelefonFix()));
                    } catch(RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch(WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public void buildTotal(WritableSheet currentSheet, int startTotalLine, int howMany, int lineCount) {
                }

                public String getSheetName() {
                    return "Date contact";
                }
            }, new Hashtable());
        } catch(WriteException e) {
            Logger.logException(this, e);
        } catch(IOException ioex) {
        	Logger.logException(this, ioex);
        }
	}	
	
	public Vector collectEmailAddresses(String fileName, Vector v) {
		return collectInfo(fileName, v, new DateContactGrabber() {

			public String getDataContact(Client c) {
				return c.getEmail();
			}
		});
	}

	public Vector collectMobil(String fileName, Vector v) {
		return collectInfo(fileName, v, new DateContactGrabber() {

			public String getDataContact(Client c) {
				return c.getTelefonMobil();
			}
		});
	}

	public Vector collectFax(String fileName, Vector v) {
		return collectInfo(fileName, v, new DateContactGrabber() {

			public String getDataContact(Client c) {
				return c.getFax();
			}
		});
	}

	public Vector collectPostalAddress(String fileName, Vector v) {
		return collectInfo(fileName, v, new DateContactGrabber() {

			public String getDataContact(Client c) {
				return c.getAddress1() + c.getCity();
			}
		});
	}

	public Vector collectInfo(String fileName, Vector v, DateContactGrabber dcg) {
		Vector rez = new Vector();
		
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < v.size(); i++) {
			Client pj = (Client)v.elementAt(i);
			String dataContact = dcg.getDataContact(pj);
			if(Validators.correctString(dataContact)) {
				if(sb.length() > 0) {
					sb.append(',');
					sb.append(' ');
				}
				sb.append(dataContact);
			}
			rez.add(dataContact);
		}
		if(fileName != null) {
			try {
				FileUtils.writeTextToFile(fileName, sb.toString());
			} catch (IOException ex) {
				Logger.logException(this, ex);
			}
		}
		
		return rez;
	}
	
	public String getLastUpdatedStringForClientSelection(Client c) {
		Timestamp lastUpdated = c.getLastUpdated();
		String lastUpdatedS = Formatters.DATE_FORMAT.format(lastUpdated);
		if(mustUpdateClient(c)) {
			lastUpdatedS = "<html><font color=\"red\">" + lastUpdatedS + "</font></html>";
		}
		return lastUpdatedS;
	}	

	public boolean mustUpdateClient(Client c) {
        int daysTillUpdate = Config.getInstance().getInt("clientDaysUpdateDateContact", 180);
        Timestamp lastUpdated = c.getLastUpdated();
        Date accesed = new Date(lastUpdated.getTime());
        Date newDate = DateUtils.addDaysToDate(accesed, daysTillUpdate);
        if(newDate.before(new Date())) {
        	return true;
        }
        return false;
	}
	
	/**
	 * Implementarea verificarii se alege din configuratie, prin cheia
	 * clientCnpVerificationClass.
	 * 
	 * @param cnp
	 */
	public String verifyCNP(String cnp) {
		return cnpVerification.verifyCNP(cnp);
	}

	public Vector refreshAllClient() {
		persFiziceChanged = true;
		persJuridiceChanged = true;
		notifyListeners(41);
		notifyListeners(42);
		return getAllClientsSorted();
	}

	public boolean exportPartenerToXml(int idClient, String selectedFile) {
		try {
			Client cl = getClientByIdNoCommit(idClient);
			Vector groups = getGroupsForPartner(cl.getId()); 
			if(cl == null) {
				return false;
			}
			if(cl instanceof ClientPersFizica) {
				ClientPersFizica pf = (ClientPersFizica)cl;
				writePartnerXml(pf, selectedFile, groups, "persoanaFizica");
			} else {
				ClientPersJuridica pj = (ClientPersJuridica)cl;
				writePartnerXml(pj, selectedFile, groups, "persoanaJuridica");
			}
		} catch(Exception ex) {
			Logger.logException(this, ex);
			return false;
		} finally {
            try {
                connectionPool.commit();
            } catch(SQLException ex2) {
                Logger.logException(this, ex2);
            }
            connectionPool.releaseConnection();
        }
		return true;
	}

	private static void writePartnerXml(Client client, String selectedFile, Vector groups, String mainNodeName)
			throws Exception {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		
		xml.append("<document>\n");
		String rootNodeAttributes = " groups=\"";
		for(int i = 0; i< groups.size(); i++) {
			PartenerGroup group = (PartenerGroup)groups.elementAt(i);
			String key = group.getKey();
			key = TextUtils.escapeForXML(key);
			rootNodeAttributes +=  key;
			if(i<groups.size()-1) {
				rootNodeAttributes +=  ",";
			}
			
		}
		
		rootNodeAttributes += "\"";
		TextUtils.dumpToXml(client, xml, mainNodeName, rootNodeAttributes);
		xml.append("</document>");
		FileUtils.writeTextToFile(selectedFile, xml.toString());
	}

	public String getGroupIdsFromGroupKeys(String keys) {
		String rezGroupIds = "";
		Vector groupKeys = Utils.splitString(keys, ',');
		try {
			String nextGroupKey;
			int idGroup;
			for(int i = 0; i < groupKeys.size(); i++) {
				nextGroupKey = (String)groupKeys.elementAt(i);
				idGroup = getClientiDao().getIdGrupByKey(nextGroupKey);
				rezGroupIds += idGroup;
				if(i<groupKeys.size()-1) {
					rezGroupIds += ",";
				}
			}
		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex1) {
				Logger.logException(this, ex1);
			}
			connectionPool.releaseConnection();
		} 
		return rezGroupIds;
	}

	public void importOrUpdatePartenerFromXml(String selectedFile) throws IOException, SAXException {
		DefaultHandler xmlDefaultHandler = new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if(qName.equalsIgnoreCase("persoanaJuridica")) {
					ClientPersJuridica cpj = new ClientPersJuridica();
					try {
						TextUtils.loadAttributesBySetters(cpj, attributes);
						String groups = attributes.getValue("groups");
						String groupIds = getGroupIdsFromGroupKeys(groups);
						
						try {
							Vector pj = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(cpj.getCui());
							if(pj.size() > 0) {
								cpj.setIdPersJuridica(((ClientPersJuridica)pj.get(0)).getIdPersJuridica());
								savePersJuridicaShortNoCommit(cpj, groupIds);
							} else {
								addPersJuridicaShortNoCommit(cpj, groupIds);
							}
							
							connectionPool.commit();
							persJuridiceChanged = true;
						} catch (SQLException ex) {
				            Logger.logException(this, ex);
				            try {
				                connectionPool.rollBack();
							} catch (SQLException ex1) {
				                Logger.logException(this, ex1);
							}
						} finally {
			            	connectionPool.releaseConnection();
			            }
						
					} catch (IllegalAccessException ex) {
						Logger.logException(this, ex);
					} catch (InvocationTargetException ex) {
						Logger.logException(this, ex);
					}
						
				}
			}
		};
		
		Utils.importXml(xmlDefaultHandler, selectedFile);
	}

	public String getVarstaForPF(ClientPersFizica pf) {
		Date dataNastereD = pf.getDataNasterii();
        return DateUtils.getDiferentaIntreOre(dataNastereD.getTime(), System.currentTimeMillis());
	}

	public String getCNPForClient(ClientPersFizica pf) {
		BiCi bici = getBiCiById(pf.getIdBuletin());
		if(bici != null) {
			return bici.getCnp();
		}
		return "";
	}

	public String getCNPForClientNoCommit(ClientPersFizica pf) throws SQLException {
		BiCi bici = getBiCiByIdNoCommit(pf.getIdBuletin());
		if(bici != null) {
			return bici.getCnp();
		}
		return "";
	}

	public void addDocumentToClient(String description, String localFileName, String label, int clientId) {
        try {
            int docu = DocumenteLogic.getInstance().addFileShort(localFileName, description, description);
            getClientiDao().addFileToCLient(clientId, docu, label);
            connectionPool.commit();
        } catch (Exception ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
	}

	public Vector getDocumenteClient(int clientId) {
        try {
			return getClientiDao().getFilesForClient(clientId);
		} catch (SQLException ex1) {
			Logger.logException(this, ex1);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}


	public void addClientFollowup(int clientId, String followupNote, Date dueDate) {
        try {
            getClientiDao().addClientFollowUp(new Timestamp(dueDate.getTime()), followupNote, clientId);
            connectionPool.commit();
        } catch (SQLException ex1) {
            Logger.logException(this, ex1);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
	}


	public Vector getFollowUp(Hashtable filterHash) {
        try {
        	Date dataStart = (Date) filterHash.get(Constants.START_KEY);
            Date dataStop = (Date) filterHash.get(Constants.STOP_KEY);
			Vector followups = getClientiDao().getClientFollowUp(-1, new Timestamp(dataStart.getTime()), new Timestamp(dataStop.getTime()));
			
			ClientFollowupReportEntry cfre;
			Client client;
			ClientPersFizica pfAngajat;
			ClientPersJuridica cpj;
			
			for(int i = 0; i < followups.size(); i++) {
				cfre = (ClientFollowupReportEntry)followups.elementAt(i);
				client = getClientByIdNoCommit(cfre.getIdClient());
				
				if(client instanceof ClientPersFizica) {
					pfAngajat = (ClientPersFizica)client;
					cfre.setIdAngajat(pfAngajat.getIdPersFizica());
					cfre.setIdCompanie(pfAngajat.getIdPersJuridica());
					cfre.setNumeAngajat(pfAngajat.toString());
					cpj = getPersJuridicaByIdNoCommit(pfAngajat.getIdPersJuridica());

					if(cpj != null) {
						cfre.setNumeCompanie(cpj.toString());
					} else {
						cfre.setNumeCompanie("-");
					}
				} else {
					cpj = (ClientPersJuridica)client;
					cfre.setNumeCompanie(cpj.toString());
					cfre.setNumeAngajat("-");
					cfre.setIdAngajat(-1);
					cfre.setIdCompanie(cpj.getIdPersJuridica());
				}
				
				
				cfre.setData(Formatters.DATE_FORMAT_RO.format(cfre.getScheduled()));
			}
			return followups;
		} catch (SQLException ex1) {
			Logger.logException(this, ex1);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	public Vector getClientsSorted() {
		Vector partnersInGroup = getInstance().getPartnersInGroup(ClientLogic.CLIENTI_GROUP_ID, 1);
        Collections.sort(partnersInGroup, new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = o1.toString();
                String s2 = o2.toString();
                return s1.compareToIgnoreCase(s2);
            }
        });
        
        return partnersInGroup;
	}


	public Vector getSocietatiPropriiSorted() {
		Vector partnersInGroup = getInstance().getPartnersInGroup("pers_juridice_groups_societatiproprii", 1);
		Vector societatiProprii = new Vector();
		
		for(Iterator i = partnersInGroup.iterator(); i.hasNext();) {
			Client fc = (Client)i.next();
			if(fc instanceof ClientPersJuridica) {
				societatiProprii.add((ClientPersJuridica)fc);
			}
		}
		
		Collections.sort(societatiProprii, new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = o1.toString();
                String s2 = o2.toString();
                return s1.compareToIgnoreCase(s2);
            }
        });
        
        return societatiProprii;
	}

    public int getNextExternalIdPersFizicaNoCommit() throws SQLException {
        return getClientiDao().getMaxExternalIdForPersFizica() + 1;
    }

    public void setMExternalId(int idPersFIzica, int externalId) throws SQLException {
        getClientiDao().updateExternalIdForPersFizica(idPersFIzica, externalId);
    }

    public void syncClientNoCommit(Client client) throws SQLException {
        if (client != null)
            getClientiDao().syncClient(client);
    }

    public void updateGroupsForPartnerNoCommit(int idPartner, String groups) throws SQLException {
        getClientiDao().removeGroupsForPartner(idPartner);
        getClientiDao().addPartnerToGroups(idPartner, groups);
    }

    public void setLastUpdatedForClientNoCommit(int idClient)
            throws SQLException {
        getClientiDao().setLastUpdatedForClient(idClient);
    }

    public String getGroupIdsFromGroupKeysNoCommit(String keyString) throws SQLException {
        String result = "";
        Vector keys = Utils.splitString(keyString, ',');
        for (int i = 0; i < keys.size(); i++) {
            String s = (String) keys.elementAt(i);
            int idGrup = getClientiDao().getIdGrupByKey(s);
            result += idGrup;
            if (i < keys.size() - 1)
                result += ",";
        }
        return result;
    }

    public String getCNPForPersFizica(ClientPersFizica cpf) {
        if (cpf != null) {
            return getCNPForClient(cpf);
        }
        return "";
    }

    public boolean isPartnerInGroup(int idPartner, String groupKey) {
        Vector<Client> allClients = getInstance().getPartnersInGroup(groupKey, 1);
        for (Client client : allClients) {
            if (client.getId() == idPartner)
                return true;
        }
        return false;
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

    public int adaugaTranzactieNoCommit(int idCont, int idClient, double valoare, String detalii) throws SQLException {
        getClientiDao().adaugaTranzactieClient(idCont, idClient, (float) valoare, detalii);
        int id = connectionPool.requestConnection().getIndentityLocal();
        getClientiDao().updateCodSyncForTranzactie(VpConfig.getInstance().codUnicDatabase + "_" + id,
                id);
        return id;
    }

    public void saveNewServletSms(Vector<SmsServletBean> smses) {
        try {
            getClientiDao().saveServletSms(smses);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return;
        } finally {
            connectionPool.releaseConnection();
        }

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
}
