/*
 * Singleton service for tyre storage. It records tyre models and barcoded tyre products, saves
 * storage sheets with their tyre lines, searches sheets and changes their status, bills storage
 * through an invoice or a fiscal-receipt order, and prints labels and contracts. Database methods
 * get HaDao through getDao, which takes a connection from the shared ConnectionPool, and finish by
 * committing or rolling back and then releasing that connection in a finally block. Most failures
 * are logged and returned as an empty Vector, null, -1 or false instead of being thrown; loadById
 * is the exception and throws, so callers can run it inside their own transaction.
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
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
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
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Extends EventGenerator so screens can register listeners; saveStorage is the only method here
 * that fires an event.
 */
public class TyreStorageLogic extends  EventGenerator {
    private static TyreStorageLogic instance;

    private ConnectionPool connectionPool = ConnectionPool.getInstance();

    /**
     * Synchronized so two threads cannot build the DAO for the same connection at once; each call
     * asks the pool for a connection, and the caller must later commit or roll back and release
     * it.
     */
    private synchronized HaDao getDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
        HaDao dao = null;

        // The pool may have no HaDao bound to this connection yet, so one is built and the lookup
        // repeats until it returns an instance.
        while (dao == null) {
            dao = (HaDao) connectionPool.getDao(HaDao.class, connection);
            if (dao == null) {
                connectionPool.buildDao(HaDao.class.getName(), connection);
            }
			}
		
		return dao;
		}
    private TyreStorageLogic() {
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls still create exactly one instance.
     */
    public static synchronized TyreStorageLogic getInstance() {
        if (instance == null) {
            instance = new TyreStorageLogic();
        }

        return instance;
    }

    /**
     * Queries storage sheets by the filters in searchKey, then fills in each sheet's display
     * fields: client name, formatted start date and status label. Returns an empty Vector if the
     * query fails.
     */
    public Vector searchTires(Hashtable searchKey) {
        Vector result = new Vector();
        try {
            // The client, status, start and stop entries must be present: unboxing a null Integer
            // or calling getTime on a null Date throws NullPointerException, which is not caught
            // here.
            Integer clientId = (Integer) searchKey.get(Constants.CLIENT_KEY);
            Integer tip = (Integer) searchKey.get(Constants.STATUS_CONTRACT_KEY);

            Date startDate = (Date) searchKey.get(Constants.START_KEY);
            Timestamp startTimestamp = new Timestamp(startDate.getTime());

            Date stopDate = (Date) searchKey.get(Constants.STOP_KEY);
            Timestamp stopTimestamp = new Timestamp(stopDate.getTime());

            Integer numarFisa = (Integer) searchKey.get("Numar fisa");

            // A missing sheet number becomes -1 and a missing car number becomes "", which are the
            // values passed to the DAO when these filters are not given.
            if (numarFisa == null) {
                numarFisa = -1;
            }

            String nrAuto = (String) searchKey.get("Numar auto");

            if (nrAuto == null) {
                nrAuto = "";
            }

            // For example, a lookup with no sheet number and no car number calls getFise(-1,
            // status, client, "", start, stop).
            result = getDao().getFise(numarFisa.intValue(), tip.intValue(), clientId.intValue(), nrAuto, startTimestamp, stopTimestamp);
        } catch (SQLException e) {
            Logger.logException(this, e);
			return new Vector();
        }
        finally{
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        // Runs after the query's connection has been committed and released, so the client lookups
        // below are handled by their own commit and release.
        try{
			for (int i = 0; i < result.size(); i++) {
                TyreSheet storageItem = (TyreSheet) result.elementAt(i);
                String clientName = ClientLogic.getInstance().getClientByIdNoCommit(storageItem.getClientId()).toString();
				storageItem.setClientName(clientName);
                String dateStr = Formatters.DATE_FORMAT_RO.format(storageItem.getStartTime());
                storageItem.setDate(dateStr);
				// The sheet's sequence value is used as the EnvelopeStatus code that picks the
				// status label.
				String label = EnvelopeStatus.fromCode(storageItem.getSequence()).getLabel();
				storageItem.setStatus(label);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally{
            try {
                connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}

		return result;
	}

    /**
     * Returns every tyre model; on failure it rolls back and returns an empty Vector instead of
     * null.
     */
    public Vector listAll() {
		Vector result = null;
		try{
			result = getDao().getAllModels();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			result = new Vector();
		}
		finally{
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return result;
	}

    /**
     * Inserts one tyre model and commits it before listeners are told.
     */
    public void saveStorage(String brand, String model, String size, String condition) {
		try{
			getDao().insertModel(brand, model, size, condition);
			connectionPool.commit();
			// Listeners receive event code 901 only after the commit has succeeded; a failed
			// insert rolls back and sends no event.
			notifyListeners(901);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Inserts or updates the tyre product with the given barcode and returns its id, or -1 if any
	 * step fails and is rolled back.
	 */
	public int saveProduct(String codeBare, int offeredQty, float extraFee, float sellPrice, float refund, String size) {
		int result = -1;
		try{
			int id = getDao().findIdByCodbare(codeBare);
            // A lookup result of 0 or below means the barcode is unknown, so a new row is
            // inserted; otherwise the existing row is overwritten with the new values.
            if (id <= 0) {
                getDao().insertAnvelopa(codeBare, offeredQty, extraFee, sellPrice, refund, size);
                // The new id is read from the connection's last identity, so no other insert may
                // run on this connection between insertAnvelopa and this call.
                id = connectionPool.getIdentityLocal();
            } else {
                getDao().updateAnvelopa(id, codeBare, offeredQty, extraFee, sellPrice, refund, size);
			}

			connectionPool.commit();
			result = id;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}

		return result;
	}

    /**
     * Loads a tyre by id in its own transaction; returns null if the tyre is not found or the
     * query fails.
     */
    public Tyre getById(int id) {
		Tyre result = null;
		try{
			result = loadById(id);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally{
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return result;
	}

	/**
	 * Does no commit or release itself, so it must run inside a method that ends the transaction,
	 * as getById and getByCode do.
	 */
	public Tyre loadById(int id) throws SQLException {
		return getDao().getAnvelopa(id);
	}

    /**
     * Finds the tyre for a barcode; returns null if the barcode is unknown (id 0 or below) or the
     * lookup fails.
     */
    public Tyre getByCode(String barcode) {
        Tyre result = null;
		try{
			int id = getDao().findIdByCodbare(barcode);
			if(id > 0){
                result = loadById(id);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally{
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return result;
	}

    /**
     * Same barcode lookup as getByCode, but returns the TyreSpecs record for that id.
     */
    public TyreSpecs getRecordByCode(String barcode) {
        TyreSpecs result = null;
		try{
			int id = getDao().findIdByCodbare(barcode);
			if(id > 0){
                result = getDao().getTyreSpecs(id);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally{
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return result;
	}

    /**
     * Inserts a storage sheet and then one history row for each item in storageItems, all in one
     * transaction: on any SQLException everything is rolled back, so a sheet is never left with
     * only some of its tyres.
     */
    public void saveContract(int clientId, String nrAuto, int mileage, Timestamp deadline, Vector storageItems, Timestamp depozitDate) {
        try {
            getDao().insertFisa(clientId, nrAuto, deadline, mileage, depozitDate);
			// The sheet id must be read right after insertFisa and before the first insertIstoric,
			// because each insert changes the connection's last identity.
			int contractId = connectionPool.getIdentityLocal();
			
            for (int i = 0; i < storageItems.size(); i++) {
                TyreStorageItem storageItem = (TyreStorageItem)storageItems.elementAt(i);
                getDao().insertIstoric(
                        storageItem.getTireId(), storageItem.getWear(), storageItem.getObservations(), contractId, storageItem.getCarPosition(),
                        storageItem.getDepotZone(), storageItem.getProductId(), storageItem.getHasRim(),
                        storageItem.getRimDetails(), storageItem.getRimPrice(), storageItem.getExtraCharge(), storageItem.getSortIndex()
                );
			}
			// A single commit covers the sheet and all its items.
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

    /**
     * Builds one invoice line per selected item and saves the invoice through FacturiLogic,
     * returning that call's result.
     */
    public boolean createInvoice(float unitsBilled, Vector selectedItems, Client selectedClient, Component parent,
                                 float unused, int selectedPaymentType, float unused2, String orderNotes, String extraDetails, String deliveryAddress) {
        // The invoice series comes from the "depozitareSerieFactura" setting, with "" when the
        // setting is missing.
        String tipSeriFactura = Config.getInstance().getString("depozitareSerieFactura", "");
        int idAgent = -1;
        Vector items = new Vector();
        Date nowDate = new Date();
        Date dueDate = new Date();

        // Only legal-entity clients get a due date of today plus their payment days and their
        // agent id; other clients get a due date of today and agent -1.
        if (selectedClient instanceof ClientPersJuridica) {
            ClientPersJuridica client = (ClientPersJuridica) selectedClient;
            dueDate = DateUtils.addDaysToDate(nowDate, client.getNrZileScadenta());
            idAgent = client.getIdAgent();
        }

        float totalNoTVA = 0;
        float totalTVA = 0;
        float total = 0;
        // The next number is one above the last number used in this series; it is read outside any
        // lock, so two concurrent invoices can receive the same number.
        int numarFactura = FacturiLogic.getInstance().getLastNrFactura(tipSeriFactura) + 1;
        for (int i = 0; i < selectedItems.size(); i++) {
            TyreStorageItem tyreStorageItem = (TyreStorageItem) selectedItems.elementAt(i);
            int productId = tyreStorageItem.getProductId();
            // The product price includes VAT. Example: price 119, rate 0.19, unitsBilled 2 gives
            // totalPrice 238, totalPriceNoTva 238 / 1.19 = 200 and tvaPrice 38, and a unit price
            // without VAT of 100.
            float price = (float) RestLogic.getInstance().getPriceForProductCommit(productId);

            Product product = NomeclaturaLogic.getInstance().getProductById(productId);
            Categorie productCategory = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
            float cota = TvaLogic.getInstance().getTvaById(productCategory.getIdTva()).getCota();
            float priceNoTva = price / (1f + cota);

            float totalPrice = price * unitsBilled;
            float totalPriceNoTva = totalPrice / (1f + cota);
            float tvaPrice = totalPrice - totalPriceNoTva;

            totalNoTVA += totalPriceNoTva;
            total += totalPrice;
            totalTVA += tvaPrice;

            String um = FacturiLogic.getInstance().getUmForProduct(productId);
            FacturaItemView item = new FacturaItemView(-1, unitsBilled, -1, productId, "", priceNoTva, product.getName(), um,  totalPriceNoTva, tvaPrice, price, totalPrice, -1);
            items.add(item);
        }

        // The invoice totals are the sums built up in the loop.
        return FacturiLogic.getInstance().adaugaFacturaOdtBg(selectedClient, items, numarFactura, tipSeriFactura, new Timestamp(nowDate.getTime()), totalNoTVA, totalTVA, total, new Timestamp(dueDate.getTime()), "", "", "", extraDetails, deliveryAddress, orderNotes, idAgent, "", "", "", "", "FACTURA");
    }

    /**
     * Bills storage as a restaurant order on the first free table and prints a fiscal receipt.
     * Then it adds units to the tyre record's paid count and commits. Returns false if no operator
     * exists or a database step fails.
     */
    public boolean payOrder(float units, Vector extraSelectedItems, int productId, Component parent, float alreadyPaid,
                            int tyreId) {
        Table firstFreeTable = RestLogic.getInstance().getFirstFreeTable(new Vector());
        Vector users = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        // The first user of "group_fo_users" becomes the order's operator, so the group must have
        // at least one member; otherwise an error dialog is shown and nothing is billed.
        if (users.size() < 1) {
            DialogUtils.errorDialog(parent, "Adaugati cel putin un operator", LangRoAll.nuPotContinua);
            return false;
        }

        int operatorId = ((User) users.get(0)).getId();
        TipPlata tipPlata = TipPlataProvider.getInstance().getDefaultTipPlataCommit();

        try {
            Order order = RestLogic.getInstance().newOrderNoCommit(firstFreeTable.getId(), operatorId, false);
            order.setIdClient(productId);

            // One millisecond timestamp is shared by every sale built in this call.
            long zzzIdentity = System.currentTimeMillis();
            float total = 0;
            for (int i = 0; i < extraSelectedItems.size(); i++) {
                TyreStorageItem tyreStorageItem = (TyreStorageItem) extraSelectedItems.elementAt(i);
                int extraProductId = tyreStorageItem.getProductId();
                // Items without a product id (0 or below), or whose product is not found, are
                // skipped and add nothing to the total.
                if (extraProductId > 0) {
                    Product product = NomeclaturaLogic.getInstance().getProductById(extraProductId);
                    if (product != null) {
                        float price = (float) RestLogic.getInstance().getPriceForProductCommit(extraProductId);
                        if (!Validators.correctString(product.getNumeCasa())) {
                            product.getName();
                        }
                        Sale sale = RestLogic.getInstance().buildSale(product, 0, units, "", order.getId(),
                                -1, -1, -1, -1, zzzIdentity);
                        sale.setPpuOriginal(price);
                        sale.setPrice(price);
                        // For example, two items priced 50 and 30 with units 3 give a total of
                        // 240, which becomes the payment amount.
                        total += (price * units);
                        RestLogic.getInstance().addSaleNoCommit(sale, order.getUser());
                    }
                }
            }

            // The payment is added only when a default payment type exists; otherwise the order is
            // closed without one.
            if (tipPlata != null) {
                Plata plata = new Plata(tipPlata.getId(), total, tipPlata.getEcrMapping(), tipPlata.getLabel(), "");
                RestLogic.getInstance().addPlataToOrder(order, plata);
            }

            // Payment, receipt printing and closing happen in this order before the paid count is
            // updated.
            RestLogic.getInstance().laPlataOrder(order, firstFreeTable, null);
            RestLogic.getInstance().printBonFiscal(order, true, -1);
            RestLogic.getInstance().closeOrderNoCommit(order, null);

            // The stored paid count becomes the old value plus the units billed now; for example,
            // 3 already paid plus 2 gives 5.
            getDao().updateLuniPlatite(tyreId, alreadyPaid + units);
            connectionPool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
            return false;
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

    /**
     * Rewrites a sheet's header and replaces all its history rows with storageItems, so any tyre
     * left out of the list is removed from the sheet.
     */
    public void updateContract(int contractId, int clientId, String nrAuto, int mileage, Timestamp deadline,
                               Vector storageItems, Timestamp depozitDate) {
        try {
            getDao().updateFisa(contractId, clientId, nrAuto, deadline, mileage, depozitDate);
            // Existing rows are deleted before the list is inserted again, which keeps the rows in
            // the list's order with the contract id passed in.
            getDao().deleteIstoric(contractId);
            for (int i = 0; i < storageItems.size(); i++) {
                TyreStorageItem storageItem = (TyreStorageItem) storageItems.elementAt(i);
                int tireId = storageItem.getTireId();
                getDao().insertIstoric(
                        tireId, storageItem.getWear(), storageItem.getObservations(), contractId, storageItem.getCarPosition(),
                        storageItem.getDepotZone(), storageItem.getProductId(), storageItem.getHasRim(),
                        storageItem.getRimDetails(), storageItem.getRimPrice(), storageItem.getExtraCharge(), storageItem.getSortIndex()
                );
			}

		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally{
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

    /**
     * Returns one more than the largest id the DAO reports, or 1 if the query fails.
     */
    public int getNextContractNumber() {
        int result = 1;
		try{
            result = getDao().getMaxAnvelopaId() + 1;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally{
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return result;
	}

    /**
     * Fills the label template with the given texts, writes the result to a temporary .fo file and
     * prints one copy; read, write and print errors are logged and not rethrown.
     */
    public void printLabel(String nrAuto, String nrClient, String codbare, String pozitie,
                           String zona, String observatii, String jante) {
		try{
			
			// The template is read from the conf folder relative to the working directory on every
			// call, so template changes apply without a restart.
			String template = FileUtils.readFileToString("conf" + File.separator + "A5Eticheta.txt");
			template = template.replaceAll("%%numar_auto%%", nrAuto);
			template = template.replaceAll("%%nume_client%%", nrClient);
			template = template.replaceAll("%%cod_bare%%", codbare);
			template = template.replaceAll("%%pozitia_pe_masina%%", pozitie);
			template = template.replaceAll("%%zona_depozit%%", zona);
			template = template.replaceAll("%%observatii%%", observatii);
			template = template.replaceAll("%%detalii_janta%%", jante);
			
			// The same temporary file name is used on every call, so each label overwrites the
			// previous one.
			String tempFileName = FileUtils.getTempDir() + File.separator + "eticheta.fo";
			FileWriter fileWriter = new FileWriter(tempFileName);
			fileWriter.write(template);
			fileWriter.close();
			PrintLogic.getInstance().printPdf(tempFileName, 1);
		} catch(IOException exception){
			Logger.logException(this, exception);
		}
	}

    /**
     * Returns the products of the section named by the depozitareSectieTarife setting, or an empty
     * Vector if no section has that name.
     */
    public Vector getDepotProducts() {
        Vector products = new Vector();

        String tarifeSectieDepozitare = VpConfig.getInstance().depozitareSectieTarife;

        Sectie tarifeSectie = NomeclaturaLogic.getInstance().getSectieByName(tarifeSectieDepozitare);

        if (tarifeSectie != null) {
            products.addAll(NomeclaturaLogic.getInstance().getProductsForSectie(tarifeSectie));
        }

        return products;
    }

    /**
     * Passes clientId to the DAO's history query and returns its rows; on failure it returns an
     * empty Vector.
     */
    public Vector getByClient(int clientId){
		Vector result = null;
		try{
            result = getDao().getIstoricByFisa(clientId);
		} catch (SQLException e) {
			Logger.logException(this, e);
			result = new Vector();
		}
		finally{
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}

		return result;
	}

    /**
     * Stores the status code of envelopeStatus on the sheet and commits it; a failure is rolled
     * back and logged.
     */
    public void updateStatus(int id, EnvelopeStatus envelopeStatus) {
		try{
			getDao().updateFisaStatus(id, envelopeStatus.getCode());
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}
	
    /**
     * Fills the storage contract ODT template with sheet, client and tyre data, writes it to a
     * temporary file and sends it to the "printer_items_reports" printer, returning the print
     * result. Every value stored in contractData must be non-null, because Hashtable rejects null
     * values.
     */
    public boolean printContract(int clientId, int nrFisa, Date contractDate, Vector items,
                                 String observatii, Component parent, String nrAuto, int nrKm, float pret, float avans, Date dataExpirare, float discount, float dePlata){
		String posUrl = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "template_contract_depozitare.odt";
		String posUrlTarget = FileUtils.getTempDir() + File.separator + "contract_depozitare.odt";
		
		Hashtable contractData = new Hashtable();
		contractData.put("nr", nrFisa);
		contractData.put("data", Formatters.DATE_FORMAT_RO.format(contractDate));
		contractData.put("termen", Formatters.DATE_FORMAT_RO.format(dataExpirare));
		contractData.put("nrAuto", nrAuto);
		contractData.put("nrKm", nrKm);
		contractData.put("pret", Utils.getString2Decimals(pret));
		contractData.put("avans", Utils.getString2Decimals(avans));
		contractData.put("discount", Utils.getString2Decimals(discount));
		contractData.put("dePlata", Utils.getString2Decimals(dePlata));
		
		Client partener = ClientLogic.getInstance().getClientById(clientId);
		contractData.put("cumparator", partener.toString());
		// For a physical person, "j" holds the label "CNP" and "cui" holds the CNP from the
		// client's identity card, or "" if no card is found.
		if(partener instanceof ClientPersFizica){
			ClientPersFizica client = (ClientPersFizica) partener;
			contractData.put("j", "CNP");
			int idBuletin = ((ClientPersFizica)client).getIdBuletin();
            BiCi bd = ClientLogic.getInstance().getBiCiById(idBuletin);
			if(bd != null){
				contractData.put("cui", bd.getCnp());
			} else {
				contractData.put("cui", "");
			}
			contractData.put("sediu", client.getAddress());
			contractData.put("telefon", client.getTelefoane(","));
		} else {
			// Any client that is not a physical person is cast to a legal entity, so another
			// Client subtype would throw ClassCastException here.
			ClientPersJuridica client = (ClientPersJuridica) partener;
			contractData.put("j", client.getJ());
			contractData.put("cui", client.getCui());
			contractData.put("sediu", client.getAddress());
			contractData.put("telefon", client.getTelefoane(","));
		}
		
		// Builds one line per tyre, for example "1: <size> <condition> 100.00/10.00/20.00; Indici:
		// ...", with total price, discount and advance, followed by DOT, wear, notes and rim
		// details or "Fara janta".
		StringBuffer anvelope = new StringBuffer();
		for(int i = 0; i < items.size(); i++){
            TyreStorageItem storageItem = (TyreStorageItem) items.elementAt(i);
            // Each getById call commits and releases its own connection, so this loop opens and
            // ends one transaction per tyre.
            Tyre tyre = getById(storageItem.getTireId());
			anvelope.append(i + 1).append(": ");
			anvelope.append(tyre.getSize() + " ");
			anvelope.append(tyre.getCondition() + " ");
            anvelope.append(Utils.getString2Decimals(storageItem.getTotalPrice()));
            anvelope.append('/');
            anvelope.append(Utils.getString2Decimals(storageItem.getDiscountAmount()));
            anvelope.append('/');
            anvelope.append(Utils.getString2Decimals(storageItem.getAdvancePayment()) + "; ");
			anvelope.append("Indici: " + tyre.getModel() + "/" + tyre.getBrand() + "; ");
            anvelope.append("DOT: " + storageItem.getDotCode() + "; ");
            anvelope.append("Uzura: " + Utils.getString2Decimals(storageItem.getWear()) + "; ");
            anvelope.append("Observatii: " + storageItem.getObservations() + "; ");
            if(storageItem.getHasRim()){
                anvelope.append("Detalii Janta: " + storageItem.getRimDetails());
			} else {
				anvelope.append("Fara janta");
			}
			anvelope.append("\n");
		}
		
		contractData.put("anvelope", anvelope.toString());
		contractData.put("observatii", observatii);
		// generateOdtDocument writes the filled template and returns the file name that is then
		// printed.
		String fileName = PrintLogic.getInstance().generateOdtDocument(posUrl, contractData, posUrlTarget);
		return PrintLogic.getInstance().printFacturaOpenOffice(fileName, "printer_items_reports");
	}
}
