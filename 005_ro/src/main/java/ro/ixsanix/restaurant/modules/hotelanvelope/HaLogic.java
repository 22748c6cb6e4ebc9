/*
 * Singleton data layer for a tyre-storage service. It records tyre models, individual tyres keyed
 * by barcode, and storage forms ("fise") that carry one history row per stored tyre. It also bills
 * storage either by invoice or by fiscal receipt, and prints labels and storage contracts. Most
 * methods get a DAO bound to a pooled connection through getDao, run their statements, then commit
 * or roll back, and release the connection in a finally block. The lazily created instance and the
 * shared ConnectionPool are the only state kept between calls.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 *         This class is the data layer for our hotel anvelope module
 */

public class HaLogic extends EventGenerator {
	
	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	private static HaLogic instance;

	/**
	 * Shared pool from ConnectionPool.getInstance; DAO calls, commit, rollBack, getIdentityLocal
	 * and releaseConnection all act on the connection it hands out.
	 */
	private ConnectionPool pool;

	/**
	 * Gets the Dao in a thread safe method
	 * @return
	 */
	private synchronized HaDao getDao() {
		// A connection is requested first, and the loop keeps asking the pool for a HaDao bound to
		// it, calling buildDao when none exists yet. The caller must later commit or roll back and
		// call pool.releaseConnection, as the public methods do in their finally blocks.
		ConnectionWrapper connection = pool.requestConnection();
		HaDao dao = null;
		while (dao == null) {
			dao = (HaDao) pool.getDao(HaDao.class, connection);
			if (dao == null) {
				pool.buildDao(HaDao.class.getName(), connection);
			}
		}
		return dao;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private HaLogic() {
		this.pool = ConnectionPool.getInstance();
	}

	/**
	 * Synchronized so that two threads calling this at the same time cannot each build a separate
	 * instance.
	 */
	public synchronized static HaLogic getInstance() {
		if (instance == null) {
			instance = new HaLogic();
		}
		return instance;
	}

	/**
	 * Reads the search filters from criteria. START_KEY and STOP_KEY must map to Dates, because
	 * they are dereferenced without a null check. A missing form number becomes -1 and a missing
	 * car number becomes the empty string before both go to the DAO. On an SQLException the method
	 * returns an empty Vector.
	 */
	public Vector getFise(Hashtable criteria) {
		Vector fise = new Vector();
		try {
			Integer idClient = (Integer) criteria.get(Constants.CLIENT_KEY);
			Integer status = (Integer) criteria.get(Constants.STATUS_CONTRACT_KEY);
			java.sql.Timestamp start = new java.sql.Timestamp(
					((java.util.Date) criteria.get(Constants.START_KEY)).getTime());
			java.sql.Timestamp stop = new java.sql.Timestamp(
					((java.util.Date) criteria.get(Constants.STOP_KEY)).getTime());
			// These two filters use literal keys rather than Constants entries, so callers must
			// put exactly "Numar fisa" and "Numar auto".
			Integer numar = (Integer) criteria.get("Numar fisa");
			if (numar == null) {
				numar = -1;
			}
			String nrAuto = (String) criteria.get("Numar auto");
			if (nrAuto == null) {
				nrAuto = "";
			}
			fise = getDao().getFise(numar, status, idClient, nrAuto, start, stop);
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
		// Second pass that fills each FisePanelView's display fields: the client name, the date
		// formatted with the Romanian pattern, and the status name taken from FisaState. An
		// SQLException here stops the loop and returns the list with only the earlier rows filled.
		int i = 0;
		try {
			for (i = 0; i < fise.size(); i++) {
				FisePanelView fisePanelView = (FisePanelView) fise.elementAt(i);
				// Uses the NoCommit lookup because the commit and release for this pass happen in
				// the finally block below.
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(fisePanelView.getIdClient());
				fisePanelView.setClient(c.toString());
				fisePanelView.setDataS(Formatters.DATE_FORMAT_RO.format(fisePanelView.getData()));
				fisePanelView.setStatus(FisaState.valueByInt(fisePanelView.getIdStatus()).getNume());
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			return fise;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return fise;
	}

	/**
	 * On an SQLException it rolls back and returns an empty Vector. The finally block still
	 * commits and releases.
	 */
	public Vector getModeleAnvelope() {
		try {
			return getDao().getModele();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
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

	/**
	 * Listeners get event 901 only after the insert has been committed. On failure the method
	 * rolls back and sends no event.
	 */
	public void addModel(String prod, String profil, String indicePresiune, String indiceViteza) {
		try {
			getDao().addModel(prod, profil, indicePresiune, indiceViteza);
			pool.commit();
			notifyListeners(901);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return;
			}
		} finally {
			pool.releaseConnection();
		}

	}

	/**
	 * Inserts or updates by barcode. If no tyre with codBare exists (id <= 0), a new row is
	 * inserted and its generated id is returned; otherwise the existing row is overwritten and its
	 * id is returned. Any SQLException gives -1 after a rollback.
	 */
	public int updateAnvelopaInDb(String codBare, int idModel, double latime, double inaltime, double diametru,
			String dot) {
		try {
			int idAnvelopa = getDao().getIdAnvelopaByCodBare(codBare);
			if (idAnvelopa <= 0) {
				getDao().addAnvelopa(codBare, idModel, latime, inaltime, diametru, dot);
				// The generated key is read on the same connection before the commit, so it refers
				// to the insert just made.
				idAnvelopa = pool.getIdentityLocal();
			} else {
				getDao().updateAnvelopa(idAnvelopa, codBare, idModel, latime, inaltime, diametru, dot);
			}
			pool.commit();
			return idAnvelopa;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return -1;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return -1;
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Gets the anvelope model by anvelopa id
	 * 
	 * @param id
	 * @return
	 */
	public ModelAnv getModelByIdAnvelopa(int id) {
		try {
			return getModelByIdAnvelopaNoCommit(id);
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

	/**
	 * Leaves commit and release to the caller, so getModelByIdAnvelopa and getModelByCodBare can
	 * run it inside their own try/finally.
	 */
	public ModelAnv getModelByIdAnvelopaNoCommit(int id) throws SQLException {
		return getDao().getModelByIdAnvelopa(id);
	}

	/**
	 * Gets the complete model information associated with this scanning
	 * 
	 * @param codBare
	 * @return
	 */
	public ModelAnv getModelByCodBare(String codBare) {
		// Returns null both for an unknown barcode and for a database error; the finally block
		// commits and releases in either case.
		try {
			int id = getDao().getIdAnvelopaByCodBare(codBare);
			if (id > 0) {
				return getModelByIdAnvelopaNoCommit(id);
			} else {
				return null;
			}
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

	/**
	 * Same barcode lookup as getModelByCodBare, but it returns the tyre's own characteristics
	 * instead of its model.
	 */
	public Anvelopa getAnvelopaByCodBare(String codBare) {
		try {
			int id = getDao().getIdAnvelopaByCodBare(codBare);
			if (id > 0) {
				return getDao().getCaracteristiciAnvelopaById(id);
			} else {
				return null;
			}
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

	/**
	 * Saves the form header and one history row per AnvelopaEntry in one transaction. A failure on
	 * any row rolls back the header as well. Items must hold only AnvelopaEntry objects.
	 */
	public void addFisa(int idClient, String nrAuto, int nrKm, java.sql.Timestamp data, Vector items, java.sql.Timestamp termen) {
		try {
			getDao().addFIsa(idClient, nrAuto, data, nrKm, termen);
			// The form's generated id is read right after its insert and before any history
			// insert, because each history row points to it.
			int idFisa = pool.getIdentityLocal();
			for (int i = 0; i < items.size(); i++) {
				AnvelopaEntry anvelopaEntry = (AnvelopaEntry) items.elementAt(i);
				getDao().addIstoricAnv(anvelopaEntry.getIdAnvelopa(), anvelopaEntry.getUzura(),
						anvelopaEntry.getObservatii(), idFisa, anvelopaEntry.getPozitiaInDepozit(),
						anvelopaEntry.getPozitiaPeMasina(),
						//financiare
						anvelopaEntry.getIdProduct(),
						anvelopaEntry.isJanta(),
						anvelopaEntry.getDetaliiJanta(),
						anvelopaEntry.getPret(),
						anvelopaEntry.getDiscount(),
						anvelopaEntry.getIdPromotie());
			}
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

	/**
	 * Registers the payment with a factura. Returns true if the factura was saved
	 * @param nrLuni
	 * @param items 
	 * @param client 
	 * @param panel 
	 * @param nrLuniVechi 
	 * @param idFisa 
	 * @param totalPeLuna 
	 * @param numarTipizat 
	 * @param emitent 
	 * @param cnp
	 * @param comandaType 
	 * @return
	 */
	public boolean plataCuFactura(
			double nrLuni, 
			Vector items, 
			Client client, 
			Component panel, 
			double nrLuniVechi, 
			int idFisa, 
			double totalPeLuna, 
			String numarTipizat, 
			String emitent, 
			String cnp, 
			StockLogic.COMANDA_TYPE comandaType
			) 
			{
		// The invoice series comes from the config key depozitareSerieFactura, with an empty
		// default.
		String seria = Config.getInstance().getString("depozitareSerieFactura", "");
		int idAgent = -1;
		Vector facturaItems = new Vector();
		Date dataFacturii = new Date();
		Date scadenta = new Date();
		// Only legal-person clients get a due date shifted by their payment-term days and an agent
		// id. Any other client gets today as due date and agent -1.
		if (client instanceof ClientPersJuridica) {
			ClientPersJuridica cpj = (ClientPersJuridica) client;
			int zile = cpj.getNrZileScadenta();
			scadenta = DateUtils.addDaysToDate(dataFacturii, zile);
			idAgent = cpj.getIdAgent();
		}
		double valoare = 0.0;
		double tva = 0.0;
		double totalGeneral = 0.0;
		// The next number is the highest one recorded for this series plus one.
		int numar = FacturiLogic.getInstance().getLastNrFactura(seria) + 1;
		// create vector of items
		for (int i = 0; i < items.size(); i++) {
			AnvelopaEntry anvelopaEntry = (AnvelopaEntry) items.elementAt(i);
			int idProduct = anvelopaEntry.getIdProduct();
			// The current list price of the product is used, not the price stored on the entry,
			// and it is treated as VAT-inclusive. Example: pret 119, cota 0.19 and nrLuni 3 give
			// pretFaraTva 100, total1 357, valoare1 300 and tva1 57.
			double pret = RestLogic.getInstance().getPriceForProductCommit(idProduct);
			Product p = NomeclaturaLogic.getInstance().getProductById(idProduct);
			Categorie c = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
			Tva t = TvaLogic.getInstance().getTvaById(c.getIdTva());
			double cota = t.getCota();
			double pretFaraTva = pret / (1.0 + cota);
			double total1 = pret * nrLuni;
			double valoare1 = total1 / (1.0 + cota);
			double tva1 = total1 - valoare1;
			// Running sums across all items become the invoice's net, VAT and gross totals.
			valoare += valoare1;
			totalGeneral += total1;
			tva += tva1;
			String um = FacturiLogic.getInstance().getUmForProduct(idProduct);
			// nrLuni is passed as the quantity, so each line bills one unit of the storage product
			// per month.
			FacturaItemView fi = new FacturaItemView(
					-1,
					nrLuni,
					-1,
					idProduct, 
					"",
					pretFaraTva,
					p.getName(),
					um,
					valoare1, 
					tva1,
					pret,
					total1, 
					-1.0, -1.0, -1.0, -1.0, -1.0, -1.0, "");
			facturaItems.add(fi);
		}
		int idSocietateaNoastra = -1;// TODO: get this from depozitari config
		// The result is whatever the invoice service returns, which tells whether the factura was
		// saved. The document type "FACTURA" and the ODT template name are fixed here.
		return FacturiLogic.getInstance().adaugaFacturaOdtBg(
				client, 
				facturaItems, 
				numar, 
				seria, 
				new Timestamp(dataFacturii.getTime()), 
				valoare, 
				tva, 
				totalGeneral, 
				new Timestamp(scadenta.getTime()), 
				"", // mentiuni
				"", // factura de baza
				"", // lista avize 
				emitent, 
				cnp, 
				numarTipizat, 
				idAgent, 
				"", //observatii 
				"",  //volumOe
				"",   //undOe 
				"",  //colOe
				"FACTURA", 
				2,
				"template_factura_openoffice.odt",
				false,
				"0", // nrApare
				null, // data apare
				-1,
				idSocietateaNoastra, // idSocietatea noastra, 
				null,  // idTipOperatiune
				"",  // spatiu vechi
				"",  //apartamentNou
				"",   // familie 
				comandaType, 
				"", "");
	}

	public boolean plataCuBonFiscal(double nrLuni, Vector items, int idClient, Component panel, double nrLuniVechi,
			int idFisa) {
		
		// The receipt is issued through a regular restaurant order placed on the first free table.
		Table table = RestLogic.getInstance().getFirstFreeTable(new Vector());
		Vector waiters = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
		// With no user in group_fo_users, the method shows an error dialog and returns false
		// before touching the database.
		if (waiters.size() < 1) {
			DialogUtils.errorDialog(panel, "Adaugati cel putin un operator", LangRoAll.nuPotContinua);
			return false;
		}
		// The first user in that group is recorded as the order's operator.
		User u = (User)waiters.get(0);
		int idUser = u.getId();
		TipPlata tipPlata = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
		try {
			Order o = RestLogic.getInstance().newOrderNoCommit(table.getId(), idUser, false);
			o.setIdClient(idClient);
			long now = System.currentTimeMillis();
			double total = 0.0;
			for (int i = 0; i < items.size(); i++) {
				AnvelopaEntry anvelopaEntry = (AnvelopaEntry) items.elementAt(i);
				int idProdus = anvelopaEntry.getIdProduct();
				// Entries with no product id, or whose product cannot be found, add nothing to the
				// receipt or to the total.
				if (idProdus > 0) {
					Product p = NomeclaturaLogic.getInstance().getProductById(idProdus);
					if (p != null) {
						double pretUnita = RestLogic.getInstance().getPriceForProductCommit(idProdus);
						String product = p.getNumeCasa();
						if (!Validators.correctString(product)) {
							product = p.getName();
						}
						Sale s = RestLogic.getInstance().buildSale(
								p, 
								0.0, 
								nrLuni, 
								"", 
								o.getId(), 
								-1, 
								-1, 
								-1, -1, now, 0);
						// Both prices are set to the list price read above, so each sale line
						// matches what is added to total.
						s.setPpuOriginal(pretUnita);
						s.setPrice(pretUnita);
						// Example: two entries priced 50 with nrLuni 6 give a total of 600.
						total += (pretUnita * nrLuni);
						RestLogic.getInstance().addSaleNoCommit(s, o.getUser());
					}
				}
			}
			// A payment is attached only when a default payment type exists; otherwise the order
			// is closed without one.
			if (tipPlata != null) {
				Plata plata = new Plata(
						tipPlata.getId(), 
						total,
						tipPlata.getEcrMapping(), 
						tipPlata.getLabel(),
						"",
						0
						);
				RestLogic.getInstance().addPlataToOrder(o, plata);
			}
			// Steps run in this order: move the order to payment, print the fiscal receipt, close
			// the order, then record the paid months. All of it is committed together at the end.
			RestLogic.getInstance().laPlataOrder(o, table, null);
			RestLogic.getInstance().printBonFiscalSeparat(o, true);
			RestLogic.getInstance().closeOrderNoCommit(o, null);
			// Paid months accumulate on the form. Example: 3 months already paid plus 6 new gives
			// 9.
			getDao().setNrLuniPlatiteForFisa(idFisa, nrLuniVechi+nrLuni);
			pool.commit();
			return true;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}	
	}

	/**
	 * Rewrites the form's header and then replaces all its history rows with the given items. An
	 * entry left out of items is therefore removed from the form.
	 */
	public void updateFisa(int idFisa, int idClient, String nrAuto, int nrKm, java.sql.Timestamp data, Vector items,
			java.sql.Timestamp termen) {
		try {
			getDao().updateFisa(idFisa, idClient, nrAuto, data, nrKm, termen);
			// The delete must come before the loop, or the re-inserted rows would sit next to the
			// old ones.
			getDao().deleteIstoricForFisa(idFisa);
			for (int i = 0; i < items.size(); i++) {
				AnvelopaEntry anvelopaEntry = (AnvelopaEntry) items.elementAt(i);
				int idAnvelopa = anvelopaEntry.getIdAnvelopa();
				getDao().addIstoricAnv(idAnvelopa, anvelopaEntry.getUzura(), anvelopaEntry.getObservatii(), idFisa,
						anvelopaEntry.getPozitiaInDepozit(), 
						anvelopaEntry.getPozitiaPeMasina(),
						//financiare
						anvelopaEntry.getIdProduct(),
						anvelopaEntry.isJanta(),
						anvelopaEntry.getDetaliiJanta(),
						anvelopaEntry.getPret(),
						anvelopaEntry.getDiscount(),
						anvelopaEntry.getIdPromotie()
						);
			}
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
	}

	public void updateFinanciareForFisa(int idFisa, double pretPerLuna, int nrLuniPlatite) throws SQLException {
		//TODO
	}

	/**
	 * Returns the highest id in use plus one, for example 42 when the last is 41. On an
	 * SQLException it rolls back and returns 1.
	 */
	public int generateNextCodIntern() {
		try {
			int lastNr = getDao().getLastUsedIdForAnvelope();
			return lastNr + 1;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return 1;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Fills the A5 label template from conf/A5Eticheta.txt, writes it to eticheta.fo in the temp
	 * directory, and prints one copy through printPdf. Every argument must be non-null, because
	 * quoteReplacement is called on each one. An IOException is logged and nothing is printed.
	 */
	public void printEticheta(
			String nrAuto, 
			String numeClient, 
			String codBare, 
			String pozitia, 
			String zonaDepozit, 
			String observatii, 
			String detaliiJanta) {
		try {
			String recipesFile = "conf" + File.separator + "A5Eticheta.txt";
			String recipes = FileUtils.readFileToString(recipesFile);
			// values are inserted literally, so '$' and '\' in them are quoted
			recipes = recipes.replaceAll("%%numar_auto%%", Matcher.quoteReplacement(nrAuto));
			recipes = recipes.replaceAll("%%nume_client%%", Matcher.quoteReplacement(numeClient));
			recipes = recipes.replaceAll("%%cod_bare%%", Matcher.quoteReplacement(codBare));
			recipes = recipes.replaceAll("%%pozitia_pe_masina%%", Matcher.quoteReplacement(pozitia));
			recipes = recipes.replaceAll("%%zona_depozit%%", Matcher.quoteReplacement(zonaDepozit));
			recipes = recipes.replaceAll("%%observatii%%", Matcher.quoteReplacement(observatii));
			recipes = recipes.replaceAll("%%detalii_janta%%", Matcher.quoteReplacement(detaliiJanta));
			// The same temp file name is used on every call, so each label overwrites the previous
			// one.
			String filename = FileUtils.getTempDir() + File.separator + "eticheta.fo";
			FileWriter fw = new FileWriter(filename);
			fw.write(recipes);
			fw.close();
			PrintLogic.getInstance().printPdf(filename, 1);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Storage tariffs are the products of the section whose name comes from
	 * VpConfig.depozitareSectieTarife. The list is empty when no section has that name.
	 */
	public Vector getTarifeDepozitare() {
		Vector result = new Vector();
		String sectieDepozit = VpConfig.getInstance().depozitareSectieTarife;
		Sectie sectie = NomeclaturaLogic.getInstance().getSectieByName(sectieDepozit);
		if (sectie != null) {
			result.addAll(NomeclaturaLogic.getInstance().getProductsForSectie(sectie));
		}
		return result;
	}

	/**
	 * Returns an empty Vector on an SQLException. The finally block commits and releases.
	 */
	public Vector getAnvelopeEntriesForFisa(int idFisa) {
		try {
			return getDao().getAnvelopeEntriesForFisa(idFisa);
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

	/**
	 * Stores the state's integer code from getState, which getFise converts back to a name with
	 * FisaState.valueByInt.
	 */
	public void setFisaStatus(int idFisa, FisaState newStatus) {
		try {
			getDao().setFisaStatus(idFisa, newStatus.getState());
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return;
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public boolean tiparesteContract(
			int idClient, 
			int nr, 
			Date data, 
			Vector anvelope, 
			String observatii,
			Component panel, 
			String nrAuto, 
			int nrKm, 
			double valoareDepozitare, 
			double avans, 
			Date termen, 
			double discount, 
			double dePlata) {
		// The template is read from the conf folder under the current directory. The filled
		// document always goes to the same temp file, replacing the previous contract.
		String templateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "template_contract_depozitare.odt";
		String outputFile = FileUtils.getTempDir() + File.separator + "contract_depozitare.odt";
		Hashtable mapping = new Hashtable();
		mapping.put("nr", nr);
		mapping.put("data", Formatters.DATE_FORMAT_RO.format(data));
		mapping.put("termen", Formatters.DATE_FORMAT_RO.format(termen));
		mapping.put("nrAuto", nrAuto);
		mapping.put("nrKm", nrKm);
		mapping.put("pret", Utils.getString2Decimals(valoareDepozitare));
		mapping.put("avans", Utils.getString2Decimals(avans));
		mapping.put("discount", Utils.getString2Decimals(discount));
		mapping.put("dePlata", Utils.getString2Decimals(dePlata));
		Client c = ClientLogic.getInstance().getClientById(idClient);
		mapping.put("cumparator", c.toString());
		// A natural-person client gets the label "CNP" and the CNP from its identity document, or
		// an empty value when no document is found. Every other client is cast to
		// ClientPersJuridica and must be one.
		if (c instanceof ClientPersFizica) {
			ClientPersFizica cpf = (ClientPersFizica) c;
			mapping.put("j", "CNP");
			int idBuletin = cpf.getIdBuletin();
			BiCi bi = ClientLogic.getInstance().getBiCiById(idBuletin);
			if (bi != null) {
				mapping.put("cui", bi.getCnp());
			} else {
				mapping.put("cui", "");
			}
			mapping.put("sediu", cpf.getAddress1());
			mapping.put("telefon", cpf.getTelefoane(","));
		} else {
			ClientPersJuridica cpj = (ClientPersJuridica) c;
			mapping.put("j", cpj.getJ());
			mapping.put("cui", cpj.getCui());
			mapping.put("sediu", cpj.getAddress1());
			mapping.put("telefon", cpj.getTelefoane(","));
		}
		
		StringBuffer tabel = new StringBuffer();
		// Writes one text line per tyre: its model, its three dimensions with two decimals, the
		// load and speed indices, DOT, wear, remarks, and either the rim details or "Fara janta".
		for (int i=0; i<anvelope.size(); i++) {
			AnvelopaEntry ae = (AnvelopaEntry)anvelope.elementAt(i);
			// Each call commits and releases its own connection.
			ModelAnv model = getModelByIdAnvelopa(ae.getIdAnvelopa());
			// i+1 is added before the string is joined, so the first tyre is numbered "1: ".
			tabel.append(i+1+": ");
			tabel.append(model.getProducator()+" ");
			tabel.append(model.getProfil()+" ");
			tabel.append(Utils.getString2Decimals(ae.getLatime()));
			tabel.append('/');
			tabel.append(Utils.getString2Decimals(ae.getInaltime()));
			tabel.append('/');
			tabel.append(Utils.getString2Decimals(ae.getDiametru())+"; ");
			tabel.append("Indici: "+model.getIndicePresiune()+"/"+model.getIndiceViteza()+"; ");
			tabel.append("DOT: "+ae.getDot()+"; ");
			tabel.append("Uzura: "+Utils.getString2Decimals(ae.getUzura())+"; ");
			tabel.append("Observatii: "+ae.getObservatii()+"; ");
			if (ae.isJanta()) {
				tabel.append("Detalii Janta: "+ae.getDetaliiJanta());
			} else {
				tabel.append("Fara janta");
			}
			tabel.append("\n");
		}
		mapping.put("anvelope", tabel.toString());
		mapping.put("observatii", observatii);
		// The mapping fills the template's placeholders. The filled file is sent to the printer
		// set under printer_items_reports, and the print result is returned.
		String generatedFile = PrintLogic.getInstance().generateOdtDocument(templateFile, mapping, outputFile);
		boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(generatedFile, "printer_items_reports");
		return ok;
	}
}
