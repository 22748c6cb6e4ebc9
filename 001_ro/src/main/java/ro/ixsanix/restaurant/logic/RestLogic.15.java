package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.ContractePerioada;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithPrice;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.reports.ManagerReportEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.restaurant.store.cl.TableCodsBean;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UserLogEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.CommonsDao;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions, ProductieInterface, MagazieProviderInterface, AsteriskEventInterface,
		ScaleMessageConsumer, DeleteStockImpediments, StockInterface, UserDeleteInterface, ContaExportInterface, ProductPriceInterface, DocumentInterface,
		NonPrintedBonInterface, TrickyInterface, WebServerInterface {

	private Vector items = new Vector();
	ConnectionPool connectionPool;
	PrintLogic printLogic;
	StockLogic stockLogic;
	SmsSender smsSender;
	NomeclaturaLogic nomenclaturaLogic;
	CashRegisterInterface cashRegister;
	Collection collection;
	private PriceProvider priceProvider;
	private UsersLogic usersLogic;

	private static RestLogic instance = null;

	// diagrame
	
	public int addDiagramToDb(String fileName, String descr) {
		int resp = -1;
		try {
			int fileSize = (int)new File(fileName).length();
	        FileInputStream inputStream;
			inputStream = new FileInputStream(fileName);
			resp= DocumenteLogic.getInstance().addFileNoCommit(fileName, descr, fileName, "", inputStream, fileSize);
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return resp;
	}

	
	public void generateRandomTableDiagram(String fileName, int idLocation) {
		String text = "<graph>\n";
			
			Vector masi = getTablesByLocation(idLocation);
			for (int j = 0; j < masi.size(); j++) {
				Table masa = (Table) masi.elementAt(j);
				text += "<table type=\"patrat\" name=\"" + masa.getLabel() + "\" x=\"200\" y=\"200\" width=\"100\" height=\"100\"/>\n";
			}
		
		text += "</graph>";
		try {
			FileUtils.writeTextToFile(fileName, text);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	public void generateRandomLocatiiDiagram(String fileName) {
		String text = "<graph>\n";
			
			Vector locations = getLocations();
			for (int j = 0; j < locations.size(); j++) {
				Location location = (Location) locations.elementAt(j);
				text += "<table type=\"patrat\" name=\"" + location.getName() + "\" x=\"200\" y=\"200\" width=\"100\" height=\"100\"/>\n";
			}
		
		text += "</graph>";
		try {
			FileUtils.writeTextToFile(fileName, text);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	
	public int saveDiagramToDiskFromDb(String fileName) {
		int idDoc = DocumenteLogic.getInstance().getIdFileByFilenameCommit(fileName);
		if (idDoc != -1) {
			File f = new File(fileName);
			DocumenteLogic.getInstance().saveDocument(f, idDoc);
		}

		return idDoc;
	}
	
	public void updateDiagramToDb(int idDoc, String fileName, String descr) {
		try {
			int fileSize = (int)new File(fileName).length();
	        FileInputStream inputStream;
			inputStream = new FileInputStream(fileName);
			DocumenteLogic.getInstance().addFileVersionNoCommit(idDoc, descr, "", inputStream, fileSize);
			connectionPool.commit();
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			connectionPool.releaseConnection();
		}
	}
	/**
	 * Seteaza cu preturi curente.
	 */
	public void setPriceToProductList(Vector produse) {
		for (int i = 0; i < produse.size(); i++) {
			ProductWithPrice product = (ProductWithPrice)produse.elementAt(i);
			
			product.setPrice(getPriceForProductCommit(product.getProduct().getId(), DateUtils.getCurrentTimestamp()));
		}
	}

	public void setNrPersoaneToOrder(Order order, int nrPersoane) {
		try {
			getOrdersDao().setNrPersoaneToOrder(nrPersoane, order.getId());
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			connectionPool.releaseConnection();
		}
	}

	public int getNrPersoaneForOrder(int idOrder) {
		int resp = -1;
		try {
			resp = getOrdersDao().getNrPersoaneForOrder(idOrder);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return resp;
	}

	public Vector getManagerReport(Hashtable filters, int idUser) {
		Vector resp = new Vector();
		try {
			ManagerReportEntry mre;
			int nrNote = getClDao().getNrNoteInPerioada(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Numar note");
			mre.setAttributeValue(Utils.getString2Decimals(nrNote));
			resp.add(mre);
			int nrPersoaneReport = getClDao().getNrPersoaneInPerioada(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName(LangRoAll.numarPersoane);
			mre.setAttributeValue(Utils.getString2Decimals(nrPersoaneReport));
			resp.add(mre);
			float totalNoteValues[] = getClDao().getTotalNote(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Total note");
			mre.setAttributeValue(Utils.getString2Decimals(totalNoteValues[0]));
			resp.add(mre);
			
			float medieNota = totalNoteValues[0] / nrNote;
			mre = new ManagerReportEntry();
			mre.setAttributeName("Valoare medie nota");
			mre.setAttributeValue(Utils.getString2Decimals(medieNota));
			resp.add(mre);
			int nrNotePanzaManager = getClDao().getNrNoteInPerioada(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Numar note protocol");
			mre.setAttributeValue(Utils.getString2Decimals(nrNotePanzaManager));
			resp.add(mre);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Total discount");
			mre.setAttributeValue(Utils.getString2Decimals(totalNoteValues[1]));
			resp.add(mre);
			float totalComision = getClDao().getComision(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Total comision");
			mre.setAttributeValue(Utils.getString2Decimals(totalComision));
			resp.add(mre);
			long durataTotalaNote = getClDao().getDurataTotalaNote(filters, idUser);
			mre = new ManagerReportEntry();
			int nrNoteTotal = nrNote + nrNotePanzaManager;
			String duratMedie = "N/A";
			if (nrNoteTotal > 0) {
				duratMedie = DateUtils.getDiferentaIntreOre(0, durataTotalaNote / (nrNoteTotal));
			}
			mre.setAttributeName("Durata medie nota");
			mre.setAttributeValue(duratMedie);
			resp.add(mre);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return resp;
	}

	public void asociereCardToTable(int idMasa, String codAutentificare) {
		try {
			getTablesDao().setCodAutentificare(codAutentificare, idMasa);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			connectionPool.releaseConnection();
		}
	}

	public Table getTableByCodAutentificare(String codAutentificare) {
		Table t = null;
		try {
			t = getTablesDao().getByCodAutentificare(codAutentificare);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return t;
	}

	public void printCoduriForTables() {
		try {
			Vector coduriTables = getTablesDao().getAllCodAutentificareForTables();
			StringBuffer report = new StringBuffer("Locatie|Cod\n");
			for (int i = 0; i < coduriTables.size(); i++) {
				TableCodsBean tcb = (TableCodsBean) coduriTables.elementAt(i);
				report.append(tcb.getLocatieName()+" "+tcb.getTableName() + "|" + tcb.getCod() + "\n");
			}
			printLogic.printRaport("Coduri", report.toString(), 1);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}
	/**
	 * Verifica daca printre locatii exista locatii de tip Hotel.
	 */
	public boolean isHotelEnabled() {
		if (!VpConfig.getInstance().showHotelButtons) {
			return false;
		}
		Vector locations = getLocations();
		for (int i = 0; i < locations.size(); i++) {
			Location location = (Location)locations.elementAt(i);
			// tipul 2 = hotel
			if (location.getTip() == 2) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Transfera masa de la locatia curenta la camera.
	 */
	public boolean transferMasaLaHotel(Component parent, float suma, Table masaCamera, Order bonFromStart, AbstractPrinter printer) {		
		// verificari: tip plata, produs masa servita, comanda deschisa la camera
		String tipPlataHotel = VpConfig.getInstance().hotelTipPlataTransferCamera;
		TipPlata tipPlata = TipPlataProvider.getInstance().getTipPlataByNameCommit(tipPlataHotel);
		if (tipPlata == null) {
			DialogUtils.errorDialog(parent, "Tip plata hotel incorect", LangRoAll.nuPotContinua);
			return false;
		}
		int cod = VpConfig.getInstance().hotelCodProdusMasaServita;
		Product product = nomenclaturaLogic.getProductByCod(cod);
		if (product == null) {
			DialogUtils.errorDialog(parent, "Produs masa servita incorect", LangRoAll.nuPotContinua);
			return false;
		}
		Order ordine = getOpenOrderAtTable(masaCamera);
		if (ordine == null) {
			DialogUtils.errorDialog(parent, "Camera goala", LangRoAll.nuPotContinua);
			return false;
		}
		deleteAllPlatiForOrder(bonFromStart, -1);
		addPlataToOrder(bonFromStart, new Plata(tipPlata.getId(), suma, tipPlata.getEcrMapping(), tipPlata.getLabel(), "Transfer la camera " + masaCamera.getLabel(), 0), 0);

		Vector sales = new Vector();
		Sale sale = buildSale(product, 0, 1, "", ordine.getId(), -1, -1, -1, -1, System.currentTimeMillis(), suma, "");
		sale.setClientIndex1(0);
		sales.add(sale);
		sale.setModPreparare(Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
		productsSold(sales, ordine, masaCamera, nomenclaturaLogic.getSectieByCategoryId(Integer.valueOf(product.getIdCategorie())), false, printer);
		return true;
	}
	
	public boolean backupDB(boolean logsAlso, String confOrService) {
		return Backup.backup(logsAlso, confOrService,true);
	}
	
	public boolean verifyDB() {
		Connection con = null;
		try {
			con = connectionPool.requestConnection().getConnection();
			CommonsDao.verifyDatabase(con);
			return true;
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			if (con != null) {
				try {
					con.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
			}
			connectionPool.releaseConnection();
		}
		return false;
	}

	/**
	 * Returneaza intrarile bonurilor de marcaj ale sectiei din filtre, separate prin linii vide.
	 */
	public Vector getRaportActivitate(Hashtable filters) {
		Vector resp = new Vector();
		Sectie sectie = (Sectie)filters.get(Constants.SECTIE_KEY);
		int idSectie = sectie.getId();
		Vector userActions = usersLogic.getUserActions(filters);
		try {
			for (int i = 0; i < userActions.size(); i++) {
				UserLogEntry ule = (UserLogEntry) userActions.elementAt(i);
				String text = ule.getText();
				String prefix = "Bon marcaj " + sectie.getName();
				if (text.contains(prefix)) {
					text = text.substring(prefix.length());
					int nrBon = Integer.parseInt(text.substring(4));// trebuie trunchiat de la pozitia 4
					Vector comenziForBon = getBonDao().getEntriesForBon(nrBon, idSectie);
					if (comenziForBon.size() > 0) {
						resp.addAll(comenziForBon.subList(0, comenziForBon.size()));
						resp.add("");// o linie vida
					}
				}
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return resp;
	}


	/**
	 * Returneaza true daca alimentarea a reusit.
	 */
	public boolean prelungesteContract(StatusContractView abonament, int metodaPlataBonFiscal, Table masa, Component parent) {
		// Se alimenteaza abonamentul specificat: se calculeaza suma (integral sau partial),
		// se emite bonul fiscal, se adauga plata la perioada (noua sau activa),
		// se recalculeaza statusul si se adauga un comentariu.
		
		boolean succes = true;
		String platitPrinTipPlataString = VpConfig.getInstance().tipPlataAlimentareCont;
		TipPlata tipPlataCont = TipPlataProvider.getInstance().getTipPlataByNameCommit(platitPrinTipPlataString);
		if (tipPlataCont == null) {
			tipPlataCont = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
		}
		boolean addPeriod = true;
		try {

			// calculez suma conform paramerilor
			TipContract tipContract = ContracteLogic.getInstance().getTipContractByIdNoCommit(abonament.getIdTipContract());
			int idProdus = tipContract.getIdProdus();
			float pretAbonament = getInstance().getPriceForProductCommit(idProdus, DateUtils.getCurrentTimestamp());
			float sumaDeIncasat = 0;
			ContractePerioada perioada = null;
			String textBonFiscal = "";
			if (abonament.isPlataPartiala()) {
				sumaDeIncasat = pretAbonament * abonament.getNrZilePlataPartiala() / tipContract.getPerioada();
				float plataPartiala = sumaDeIncasat;
				Vector cp = ContracteLogic.getInstance().getAllPerioadeActiveForAbonamentNoCommit(abonament.getId());
				boolean periodaActiva = false;
				if (cp.size() > 0) {
					for (int i = 0; i < cp.size(); i++) {
						perioada = (ContractePerioada) cp.elementAt(i);
						float totalPlatiPerioada = ContracteLogic.getInstance().getTotalPaymentsForPerioadaContractNoCommit(perioada.getId());
						if (pretAbonament > totalPlatiPerioada) {
							// exista o perioada activa care nu are suma platita egala cu valoareAbonament
							sumaDeIncasat = pretAbonament - totalPlatiPerioada;
							if (sumaDeIncasat < plataPartiala * 2) {
								// daca plata ramasa in perioada este mica (mai mica ca 2 * plataPartiala)
								// se completeaza perioada - se va pune suma exact pt plata restanta
							} else {
								sumaDeIncasat = plataPartiala;
							}
							periodaActiva = true;
							break;
						}
					}
					if (periodaActiva) {
						addPeriod = false;
					} else {
						// exista perioade dar nu exista o perioada activa => plata in avans
						if (DialogUtils.confirmDialog(parent, "Platim in avans", LangRoAll.confirmare)) {
							sumaDeIncasat = plataPartiala;
						} else {
							succes = false;
						}
					}
				} else {
					// inseamna ca nu a exitat nici o perioada => trebuie creata una
					// si suma de incasat = plata partiala
				}
				if (succes) {
					String plataCurestionata = DialogUtils.inputDialog(parent, Utils.getString2Decimals(sumaDeIncasat), "Introduceti suma de plata");
					if (Validators.correctFloat(plataCurestionata)) {
						sumaDeIncasat = Float.parseFloat(plataCurestionata);
					} else {
						DialogUtils.errorDialog(parent, "Valoarea trebuie sa fie un numar", LangRoAll.nuPotContinua);
						succes = false;
					}
					textBonFiscal = "Plata " + abonament.getNumeContract() + " =" + Utils.getString2Decimals(sumaDeIncasat);
				}
			} else {
				// plata integrala => se poate pune intreaga valoare automat
				sumaDeIncasat = pretAbonament;
				textBonFiscal = "Plata " + abonament.getNumeContract() + " =" + Utils.getString2Decimals(sumaDeIncasat);
			}
			
			Vector tipuriPlati = TipPlataProvider.getInstance().getTipPlataNoCommit();
			if (tipuriPlati.size() > 1) {
				tipPlataCont = (new TipPlataChooser(4, tipuriPlati)).getSelected();
			}
			if (tipPlataCont == null) {
				DialogUtils.errorDialog(parent, "Tip de plata nesetat. Plata neefectuata.", LangRoAll.nuPotContinua);
				succes = false;
			}
			if (succes) {
				textBonFiscal += " Plata prin: " + tipPlataCont.getLabel();
				getInstance().printBonFiscalAlimentareContNoCommit(idProdus, sumaDeIncasat, masa, metodaPlataBonFiscal, abonament.getIdClient(), tipPlataCont, abonament.getIdPromotie(), null);
				if (addPeriod) {
					int idPerioada = ContracteLogic.getInstance().createPerioadaAbonamentNoCommit(abonament.getId());
					perioada = ContracteLogic.getInstance().getPerioadaByIdNoCommit(idPerioada);
				}
				ContracteLogic.getInstance().addPaymentToContractNoCommit(DateUtils.getCurrentTimestamp(), perioada, sumaDeIncasat);
				// actualizare status abonament si adaugarea comentariului
				ContracteLogic.getInstance().updateContractStatusNoCommit(abonament.getId(), abonament.getIdTipContract());
				ContracteLogic.getInstance().addCommentNoCommit(Formatters.DATE_AND_TIME_FORMAT.format(new Date()) + ": " + textBonFiscal, abonament.getIdClient());
			}
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			succes = false;
		}
		finally {
			connectionPool.releaseConnection();
		}
		return succes;
	}

	public int doActionForCard1(String idCard) {
		if (idCard.equalsIgnoreCase(VpConfig.getInstance().trickyCard1)) {
			deleteNFOrders();
			return 2;
		} else {
			return -1;
		}
	}

	public int doActionForCard2(String idCard) {
		if (idCard.equalsIgnoreCase(VpConfig.getInstance().trickyCard2)) {
			cashRegister.deleteNonPrintedBons();
			return 2;
		} else {
			return -1;
		}
	}

	public void deleteForCard2ByIdentifier(String nonFiscalIdentifier) {
		cashRegister.deleteBonByIdentifier(nonFiscalIdentifier);
	}

	public boolean isCardTricky1(String idCard) {
		return (idCard.equalsIgnoreCase(VpConfig.getInstance().trickyCard1));
	}

	public boolean isCardTricky2(String idCard) {
		return (idCard.equalsIgnoreCase(VpConfig.getInstance().trickyCard2));
	}

	public void comaseazaProduse(Vector codProduse, int idProdusConsumat) {
		try {
			String preMod = Utils.getSqlInSequence(codProduse);
			getClDao().replaceIngredient(connectionPool.requestConnection().getConnection(), idProdusConsumat, preMod);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			connectionPool.releaseConnection();
		}
	}

}
