package ro.ixsanix.stocks;
import java.awt.Component;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.export.ExportBCPlatforma;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Methods ending in NoCommit run inside the caller's pooled transaction. Their wrappers commit or
 * roll back, then release the connection.
 */
public class StockLogic extends EventGenerator {

    private Config config;

    private StockInterface stockInterface;

    private DocumentInterface documentInterface;

    private ConnectionPool pool;

    public static enum COMANDA_TYPE {
        /**
         * The codes 1, 2 and 3 are what getIdTip hands on to the stock entries.
         */
        EFECTUAT(1),
        COMANDA_FERMA(2),
        TEMPORARA(3);
        private int idTip;

        private COMANDA_TYPE(int comanda) {
            this.idTip = comanda;
        }

        public int getIdTip() {
            return idTip;
        }
    }

    /**
     * Process the corectie de stoc items. Compute the difference between
     * faptic stoc and inregistrat stoc. Then add a new stoc fisa magazie of
     * type 9 ( correctie) with the delta value
     *
     */
    public void processCorectieItems(Vector items, int idMagazie, Timestamp dataCorectie, String document,
                                     boolean fiscal, COMANDA_TYPE comandaType) throws SQLException {
        // Items are handled one at a time. The quantity entry is written before the value is
        // recomputed, and correctStockConsumEntries runs for every item, even when stock and
        // faptic already match.
        for (int i = 0; i < items.size(); ++i) {
            BonConsumItem o = (BonConsumItem) items.elementAt(i);
            // Fiscal items read mode 2 and others read -1. An fMode of 1, 2 or 3 overrides that
            // choice, and any other fMode keeps the fiscal default.
            int what = -1;
            if (fiscal) {
                what = 2;
            } else {
                what = -1;
            }
            switch (o.getfMode()) {
                case 1:
                    what = -1;
                    break;
                case 2:
                    what = 2;
                    break;
                case 3:
                    what = 3;
            }

            int idStock = o.getIdStock();
            double stocTemp[] = getDao().getCantitateInMagazie(idMagazie, idStock, dataCorectie, what);
            double existent = stocTemp[0];
            double faptic = o.getCantitate();
            // A positive difference means more was counted than recorded. For example, existent 10
            // and faptic 7 give -3.
            double diferentaCantitativa = faptic - existent;

            FisaIntrareActiva fe = getDao().getLatestFisaMagazieAchizitieForStock(idStock);
            String denumireLaFurnizor = "";
            String codBare = "";
            if (fe != null) {
                denumireLaFurnizor = fe.getDenumireLaFurnizor();
                codBare = fe.getCodBare();
            }

            // This is an exact comparison, so any nonzero difference, however small, produces a
            // type 9 entry.
            if (diferentaCantitativa != 0.0d) {
                double valIntrarePa = 0.0d;
                double valIntrarePv = 0.0d;
                double pa = 0.0d;
                double pv = 0.0d;

                // With no acquisition entry for this stock, pa and pv stay 0. The quantity
                // correction is then written with zero value.
                if (fe != null) {
                    pa = fe.getBuyPrice();
                    pv = getPretVzLaData(idStock, dataCorectie);
                }
                valIntrarePa = diferentaCantitativa * pa;
                valIntrarePv = diferentaCantitativa * pv;

                // Quantity and values are passed negated. A shortfall of 3 at pa 5 (valIntrarePa
                // -15) is written as 3 and 15.
                addFisaMagazieNoCommit(idStock, idMagazie, 9, document, dataCorectie, pa, pv,
                        0.0d, -diferentaCantitativa, 0.0d, 0.0d, -valIntrarePa, -valIntrarePv, denumireLaFurnizor,
                        codBare, fiscal, -1, comandaType);
            }

            // When this setting is true, only the quantity entry is written and both value
            // corrections are skipped.
            if (!config.getBooleanNoCommit("stockCorrectionInhibitValueModification")) {
                // process the value of the correction
                stocTemp = getDao().getCantitateInMagazie(idMagazie, o.getIdStock(), dataCorectie, what);
                double valoareCfStoc = stocTemp[1];
                double valoareCfLoturi = computeValueBackwards(o.getIdStock(), faptic, idMagazie, dataCorectie);
                // Example: lots worth 120 against a recorded stock value of 100 give 20, which is
                // written negated as -20.
                double diferentaValorica = valoareCfLoturi - valoareCfStoc;
                if (!Utils.isValueZero(diferentaValorica)) {
                    addFisaMagazieNoCommit(idStock, idMagazie, 9, document, dataCorectie, 0.0,
                            0.0d, 0.0d, 0.0d, 0.0d, 0.0d, -diferentaValorica, 0.0, denumireLaFurnizor, codBare, fiscal,
                            -1, comandaType);
                }

                // process the pv value correction as well
                double valoareVanzareCfStoc = stocTemp[2];
                double pretVanzare = getPretVzLaData(idStock, dataCorectie);
                // here it is important to consider for value the faptic quantity
                double valoareVzTeoretica = (faptic * pretVanzare);

                double diffValoricaPretVz = valoareVzTeoretica - valoareVanzareCfStoc;
                if (!Utils.isValueZero(diffValoricaPretVz)) {
                    addFisaMagazieNoCommit(idStock, idMagazie, 9, document, dataCorectie, 0.0d,
                            0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, -diffValoricaPretVz, denumireLaFurnizor, codBare,
                            fiscal, -1, comandaType);
                }
            }

            // correct the consum entries based on the new faptic value
            correctStockConsumEntries(idStock, faptic, idMagazie, dataCorectie);
        }
    }

    /**
     * Adds a bon consum
     */
    public int adaugaBonConsumNoCommit(int idMagazie, Timestamp dataConsum, Vector items, String document,
                                       boolean fiscal, double total, int nrBonConsum, String obs) throws SQLException {
        // Bon consum documents use document type 4 here, in canModifyDocument and in
        // getTimeDocument.
        Timestamp newData = documentInterface.getTimeDocument(4, dataConsum);
        getDao().addBonConsum(idMagazie, newData, total, nrBonConsum, obs);
        // This reads the identity generated by addBonConsum. It must run directly after that
        // insert, on the same pooled connection.
        int idBonConsum = pool.requestConnection().getIndentityLocal();

        BonConsumItem o;
        for (int i = 0; i < items.size(); ++i) {
            o = (BonConsumItem) items.elementAt(i);

            // add a bon consum item for this bon consum
            getDao().addBonConsumItem(idBonConsum, o.getIdStock(), o.getCantitate(), o.getIdLot());
            // The new item id is stored back into the caller's BonConsumItem, so the passed vector
            // is modified.
            int idBonConsumItem = pool.requestConnection().getIndentityLocal();
            o.setId(idBonConsumItem);
        }

        // The returned value is the document id from documentInterface, not idBonConsum.
        int idDoc = documentInterface.consumAdded(idBonConsum, newData, "Bon consum " + nrBonConsum, fiscal);
        return idDoc;
    }

    public int adaugaBonConsum(int idMagazie, Timestamp dataConsum, Vector items, String document, boolean fiscal,
                               double total, int nrBonConsum, String obs) {
        // On success the work is committed. On SQLException it is rolled back and -1 is returned.
        // The connection is released in every case.
        try {
            int idDocument = adaugaBonConsumNoCommit(idMagazie, dataConsum, items, document, fiscal, total, nrBonConsum,
                    obs);
            pool.commit();
            return idDocument;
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

    public String printBonConsum(Vector<ConsumTransferInterface> items, String magazieIn, String magazieOut,
                                 String societate, java.util.Date dateConsum, String nrBon, int tipPret) {
        try {
            String d = Formatters.DATE_AND_TIME_FORMAT.format(dateConsum);
            String denumire = null;
            int idProductForStock = -1;

            // Each item's name gets all barcodes of its product appended, and the name is written
            // back into the item. Printing the same items twice appends the codes twice.
            for (ConsumTransferInterface stock : items) {
                denumire = stock.getDenumire();
                idProductForStock = getIdProductForStock(stock.getIdStock());
                if (idProductForStock > 0) {
                    Vector<String> allBarcodes = NomeclaturaLogic.getInstance()
                            .getAllBarCodesByIdProd(idProductForStock);
                    String codesS = Utils.getSqlInSequence(allBarcodes, true);
                    denumire += " " + codesS;
                }
                stock.setDenumire(denumire);
            }

            // The file is printed, and its path is returned. On IOException the result is null.
            String foFile = StocksPrint.makeBonFoFile(items, magazieIn, magazieOut, societate, d, nrBon, tipPret);
            PrintLogic.getInstance().printPdf(foFile, 1);
            return foFile;
        } catch (IOException e) {
            Logger.logException(this, e);
            return null;
        }
    }

    public String generateConsumuriFoFile(Vector items, String magazieOut, String dates, int tipP) {
        try {
            // Report lines are mapped to BonConsumItem using their outgoing quantity and values.
            // Other fields are left at their defaults.
            Vector bcEntries = new Vector();
            for (int i = 0; i < items.size(); ++i) {
                RaportGestiuneEntry rge = (RaportGestiuneEntry) items.elementAt(i);
                BonConsumItem bci = new BonConsumItem();
                bci.setCantitate(rge.getCantIesita());
                bci.setDenumire(rge.getProdus());
                bci.setUm(rge.getUm());
                bci.setValAcz(rge.getValIesitaAcz());
                bci.setValoare(rge.getValIesitaVz());
                bcEntries.add(bci);
            }

            String foFile = StocksPrint.makeBonFoFile(bcEntries, "Consum", magazieOut, Config.getInstance().getString(
                    "societate"), dates, "", tipP);
            return foFile;
        } catch (IOException e) {
            Logger.logException(this, e);
            return null;
        }
    }

    /**
     * Update bon consum
     */
    public boolean updateBonConsum(Timestamp originalTime, int idBonConsum, int idMagazie, Timestamp newTime,
                                   Vector items, Component parent, boolean fiscal, int nrBonConsum,
                                   double totalValueAcz, String observatii) {
        try {
            // A refused change shows an error dialog, rolls back and returns false without
            // touching the items.
            if (!documentInterface.canModifyDocument(4, idBonConsum)) {
                DialogUtils.errorDialog(parent, "Nu puteti modifica acest bon consum", LangRoAll.nuPotContinua);
                pool.requestConnection().rollback();
                pool.releaseConnection();
                return false;
            }
            // delete all items
            deleteBonConsumItems(idBonConsum);
            // Both the original and the new time are passed to documentDeleted before the consum
            // is updated.
            documentInterface.documentDeleted(originalTime);
            documentInterface.documentDeleted(newTime);

            BonConsumItem o = null;
            // add back all items
            for (int i = 0; i < items.size(); ++i) {
                o = (BonConsumItem) items.elementAt(i);
                // add a bon consum item for this bon consum
                getDao().addBonConsumItem(idBonConsum, o.getIdStock(), o.getCantitate(), o.getIdLot());
                int idBonConsumItem = pool.requestConnection().getIndentityLocal();
                o.setId(idBonConsumItem);
            }

            // The original timestamp is kept when only seconds differ. Otherwise a new document
            // time is requested for type 4.
            Timestamp newData = originalTime;
            if (!DateUtils.sameMinute(originalTime, newTime)) {
                newData = documentInterface.getTimeDocument(4, newTime);
            }
            // update the consum
            getDao().updateBonConsum(idMagazie, newData, totalValueAcz, idBonConsum, nrBonConsum, observatii);

            documentInterface.consumUpdated(idBonConsum, newData, "Bon consum " + nrBonConsum, fiscal);
            // Item replacement, header update and document update are committed together in one
            // transaction.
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
     * Delete a bon consum item
     */
    private void deleteBonConsumItem(int idBonConsumItem) throws SQLException {
        getDao().deleteBonConsumItem(idBonConsumItem);
    }

    public void deleteBonConsumItems(int idBonConsum) throws SQLException {
        Vector items = getDao().getBonConsumItems(idBonConsum);
        BonConsumItem item;
        for (int i = 0; i < items.size(); ++i) {
            item = (BonConsumItem) items.elementAt(i);
            deleteBonConsumItem(item.getId());
        }
    }

    /**
     * Delete bon consum
     *
     * @param parent      - vizual parent
     */
    public boolean deleteBonConsum(int idBonConsum, Component parent, Timestamp dateadd) {
        try {
            if (!documentInterface.canModifyDocument(4, idBonConsum)) {
                DialogUtils.errorDialog(parent, "Nu puteti sterge acest bon consum", LangRoAll.nuPotContinua);
                pool.requestConnection().rollback();
                pool.releaseConnection();
                return false;
            }
            // Items are removed before the header, so no items remain pointing at the deleted bon
            // consum.
            deleteBonConsumItems(idBonConsum);
            getDao().deleteBonConsum(idBonConsum);
            documentInterface.documentDeleted(dateadd);

            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    public boolean deleteTransfer(int idTransfer, Component parent, Timestamp dateadd) {
        StockTransferItem o;
        try {
            // Transfers use document type 7.
            if (!documentInterface.canModifyDocument(7, idTransfer)) {
                DialogUtils.errorDialog(parent, "Nu puteti sterge acest transfer", LangRoAll.nuPotContinua);
                pool.requestConnection().rollback();
                pool.releaseConnection();
                return false;
            }

            Vector items = getDao().getTransferItemsForTransfer(idTransfer);
            for (int i = 0; i < items.size(); ++i) {
                o = (StockTransferItem) items.elementAt(i);
                deleteTransferItem(o.getId());
            }
            getDao().deleteTransfer(idTransfer);
            documentInterface.documentDeleted(dateadd);

            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    /**
     * Delete a transfer item
     */
    private void deleteTransferItem(int idTransferItem) throws SQLException {
        getDao().deleteTransferItem(idTransferItem);
    }

    /**
     * Matching ignores case. Any unrecognized text, including "Marfa", yields 2, and "All" yields
     * -1.
     */
    public int getTransferTip(String transferString) {
        int tipT = 2;
        if (transferString.equalsIgnoreCase("Materii prime")) {
            tipT = 4;
        } else if (transferString.equalsIgnoreCase("Combinat")) {
            tipT = 1;
        } else if (transferString.equalsIgnoreCase("Produse finite")) {
            tipT = 3;
        } else if (transferString.equalsIgnoreCase("All")) {
            tipT = -1;
        }
        return tipT;
    }

    /**
     * These labels must stay identical to the strings tested in getTransferTip and getStringTip.
     */
    public void fillTipTransferCombo(JComboBox tipTransfer, boolean includeAll) {
        if (includeAll) {
            tipTransfer.addItem("All");
        }

        tipTransfer.addItem("Marfa");
        tipTransfer.addItem("Materii prime");
        tipTransfer.addItem("Produse finite");
        tipTransfer.addItem("Combinat");
    }

    /**
     * This is the reverse of getTransferTip. -1 and unknown codes return an empty string.
     */
    public String getStringTip(int tip) {
        String tipString = "";
        switch (tip) {
            case 1:
                tipString = "Combinat";
                break;
            case 2:
                tipString = "Marfa";
                break;
            case 3:
                tipString = "Produse finite";
                break;
            case 4:
                tipString = "Materii prime";
                break;
            default:
                break;
        }

        return tipString;

    }

    /**
     * A failed read returns an empty table. The transaction is committed and the connection
     * released either way.
     */
    public Hashtable<Integer, Double> getConsumuri(String sqlInSeq, int idMagazie, Timestamp start, Timestamp stop) {
        try {
            Connection c = pool.requestConnection().getConnection();
            return getDao().getConsumuri(sqlInSeq, idMagazie, start, stop, c);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Hashtable<Integer, Double>();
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
     * The criteria must hold an Integer under "id_magazie". A missing entry fails with
     * NullPointerException on unboxing.
     */
    public Vector getConsum(Hashtable criteria, int idLanguage) {
        Date startDate = (Date) criteria.get(Constants.START_KEY);
        Date stopDate = (Date) criteria.get(Constants.STOP_KEY);
        int idMagazie = (Integer) criteria.get("id_magazie");
        return getConsum(startDate, stopDate, idMagazie, idLanguage);
    }

    private Vector getConsum(Date startDate, Date stopDate, int idMagazie, int idLanguage) {
        Vector result = new Vector();
        try {
            Connection c = pool.requestConnection().getConnection();
            result = getDao().getConsum(startDate, stopDate, idLanguage, -1, idMagazie, c);
            return result;

        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * This returns the first warehouse whose label equals the text exactly, matching case, or null
     * if none matches.
     */
    public Magazie getMagazieByLabel(String magazie) {
        Magazie result = null;
        Vector m = getMagazii();
        Magazie o;
        for (int i = 0; i < m.size(); ++i) {
            o = (Magazie) m.elementAt(i);
            if (o.getLabel().equals(magazie)) {
                result = o;
                break;
            }
        }
        return result;
    }

    public void deleteStockConsumLaData(Timestamp start) throws SQLException {
        getDao().deleteConsumLaData(start);
    }

    public void deleteStockConsumDupaData(Timestamp start) throws SQLException {
        getDao().deleteConsumDupaData(start);
    }

    public void deleteFiseMagazieLaData(Timestamp start) throws SQLException {
        getDao().deleteFiseMagazieLaData(start);
    }

    public void deleteProdusFinitByProductId(int idProduct) throws SQLException {
        getDao().deleteProdusFinitByProductId(idProduct);
    }

    public Vector getCorectiiForMagazie(int idMagazie) {
        Vector result = new Vector();
        try {
            // Only corrections between DateUtils.getStartOfDays() and getEndOfDays() are returned.
            result = getDao().getCorectiiForMagazie(idMagazie, DateUtils.getStartOfDays(), DateUtils.getEndOfDays());
            return result;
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
    }

    /**
     * This builds a comma list of every document type except toRemove. For example, types 1, 4, 7
     * and 9 with toRemove 7 give "1,4,9". If no type remains, the result is an empty string.
     */
    public String getTipDocumentSqlInStatement(int toRemove) {
        TipDocument document;
        String tipDocument = "";
        Vector v = documentInterface.getAllTipDocument();
        for (int i = 0; i < v.size(); ++i) {
            document = (TipDocument) v.elementAt(i);
            if (document.getTip() != toRemove) {
                tipDocument += document.getTip() + ",";
            }
        }
        // This drops the trailing comma left by the loop.
        if (tipDocument.endsWith(",")) {
            tipDocument = tipDocument.substring(0, tipDocument.length() - 1);
        }
        return tipDocument;
    }

    public Vector getExportConsumPlatforma(java.util.Date start, java.util.Date stop) {
        Vector result = new Vector();
        Vector magazii = getMagazii();
        Connection conn = pool.requestConnection().getConnection();
        // Transfers (type 7) are left out of the export totals.
        String tipDocument = getTipDocumentSqlInStatement(7);

        boolean gata = false;
        java.util.Date currentDay = start;
        try {
            // The body runs at least once, even when start is not before stop. Days advance from
            // start until the next day reaches stop. For example, start Monday 00:00 and stop
            // Wednesday 00:00 export Monday and Tuesday.
            for (int j = 0; !gata; ++j) {
                java.util.Date nextDay = DateUtils.advanceOneDay(currentDay);
                for (int i = 0; i < magazii.size(); ++i) {
                    Magazie magazie = (Magazie) magazii.elementAt(i);
                    double totaluri[][] = getDao().getMiscariIntreDateForExportConta(magazie.getId(),
                            new Timestamp(currentDay.getTime()), new Timestamp(nextDay.getTime()), tipDocument, conn);
                    ExportBCPlatforma exp = new ExportBCPlatforma();

                    // Each entry is dated at the end of its day, not at its start.
                    exp.setData(DateUtils.getEndOfDay(currentDay));
                    exp.setMagazie(magazie.getLabel());
                    // Only row 1 of the totals is exported: column 1 is the acquisition value and
                    // column 2 the sale value.
                    double valAcz = totaluri[1][1];
                    double valVz = totaluri[1][2];
                    exp.setValAcz(valAcz);

                    if (valAcz > 0 && valVz > 0 || valAcz < 0 && valVz < 0) {
                        exp.setValAcz(totaluri[1][1]);
                    }

                    // Numbers run on across days and warehouses. With 3 warehouses, day index 1
                    // and warehouse index 2 give 6.
                    int nr = j * magazii.size() + i + 1;
                    exp.setNrBC(nr);
                    exp.setNrIntern(nr);

                    result.add(exp);
                }
                currentDay = nextDay;
                if (currentDay.getTime() >= stop.getTime()) {
                    gata = true;
                }
            }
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

    public void comaseazaProduse(Vector idStocuri, int idStocTarget) {
        stockInterface.comaseazaProduse(idStocuri, idStocTarget);
    }

    public void incarcaFapticDinXml(String xmlFile, final int idMagazie) {
        try {
            Utils.importXml(new DefaultHandler() {
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                        throws SAXException {
                    // Each "stock" element replaces the faptic quantity as soon as it is read.
                    // Elements parsed before an error stay applied.
                    if (qName.equalsIgnoreCase("stock")) {
                        // A missing or non-numeric id throws NumberFormatException, which neither
                        // catch clause below handles.
                        final int idStoc = Integer.parseInt(attributes.getValue("id"));

                        final double q = Utils.parseDouble(attributes.getValue("stoc"));

                        replaceFapticForStockAndMagazie(idStoc, idMagazie, q);
                    }
                }
            }, xmlFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
    }

    public Double getStocActualNoCommit(int idStock, int idMagazie) throws SQLException {
        return getDao().getStocActual(idStock, idMagazie);
    }

    /**
     * On error this returns 0.0, and it always commits and releases the connection.
     * getStocActualNoCommit leaves both to the caller.
     */
    public Double getStocActual(int idStock, int idMagazie) {
        try {
            return getStocActualNoCommit(idStock, idMagazie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return 0.0;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public Vector<QuickSmallStocksBean> getAllStocksInMagazieNowNoCommit(int idMagazie) throws SQLException {
        return getDao().getAllStocksInMagazieNowNoCommit(idMagazie);
    }

    /**
     * This returns an empty vector on error and always ends the transaction. The NoCommit variant
     * leaves that to the caller.
     */
    public Vector<QuickSmallStocksBean> getAllStocksInMagazieNow(int idMagazie) {
        try {
            return getAllStocksInMagazieNowNoCommit(idMagazie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<QuickSmallStocksBean>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }
}
