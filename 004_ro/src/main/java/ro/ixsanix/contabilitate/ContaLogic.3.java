package ro.ixsanix.contabilitate;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.IncasareDetaliataEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.PlatiEntry;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tva.Tva;

/**
 * Accounting logic for NIRs, invoices and the cash register. Most public methods handle the pooled
 * connection themselves: commit or roll back, then release it in finally.
 */
public class ContaLogic implements CheckStockInDepositInterface {

    private Config config;
    private StockLogic stockLogic;
    private ConnectionPool pool = ConnectionPool.getInstance();

    public void computeCMPForStockAfterData(int idStock, Timestamp data) throws SQLException {
        // Stored CMP values from this date on are removed first, so the replay below rebuilds them
        // instead of adding to them.
        stockLogic.deleteStockCMPsForStockAfterData(idStock, data);
        Hashtable hh = new Hashtable();
        hh.put(Constants.START_KEY, data);
        hh.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
        hh.put("id_stock_key", idStock);
        hh.put("facturi_furnizor_key", -1);
        Vector<RaportIntrariEntry> v = getRaportIntrariNoCommit(hh, 2, false);
        // Entries are replayed oldest first, whatever order the report returns. Each CMP step
        // builds on the ones before it.
        Collections.sort(v, new Comparator<RaportIntrariEntry>() {

            @Override
            public int compare(RaportIntrariEntry o1, RaportIntrariEntry o2) {
                return o1 .getDateadd() .compareTo(o2.getDateadd());
            }
        });
        for (RaportIntrariEntry re : v) {
            Timestamp dt = re.getDateadd();
            double quantity = re .getCantitate();
            double nirCmpValue = re .getValoareCumparare();
            stockLogic.processStockCmpForStock(dt, idStock, quantity,
                    nirCmpValue);
        }
    }


    public Vector getAllFacturi() {
        try {
            Vector v = getFacturiDao().getAll();
            return v;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            // Commit runs even after a failed read, and the connection is always released.
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }


    /**
     * Deletes run in this fixed order. Nothing is committed or released here, so the caller owns
     * the transaction.
     */
    public void deleteAllNirs() throws SQLException {
        NirEntriesDao nirEntriesDao = getNirEntriesDao();
        nirEntriesDao.deleteAll();
        NiruriDao niruriDao = getNiruriDao();
        niruriDao.deleteAll();
        FacturaEntriesDao facturaEntriesDao = getFacturaEntriesDao();
        facturaEntriesDao.deleteAll();
        FacturiDao facturiDao = getFacturiDao();
        facturiDao.deleteAll();
    }

    public void deleteAllNiruri(Timestamp start, Timestamp stop)
            throws SQLException {
    }

    public String printPdfRegistruCasa(Vector items, String casaName,
            String data, double incasari, double plati, double soldVechi, double soldNou) {
        try {
            String folder = FileUtils.buildCurrentDataDir(".");
            // The file is written as RegCasa_<casa>_<data>.pdf inside the current date's
            // directory. On an I/O failure, null is returned instead of the path.
            File destinationFile = new File(folder + File.separator + "RegCasa_"
                    + casaName
                    + "_" + data + ".pdf");
            // The company name goes into an XML-based FO document, so it is escaped first.
            String socEscaped = TextUtils.escapeForXML(config.getString("societate"));
            String foFile = ContaPrint.makeRegCasaFoFile(items, socEscaped, data, casaName, incasari, plati, soldVechi, soldNou);
            PrintUtils.printPdf(foFile, destinationFile.getAbsolutePath());
            return destinationFile.getAbsolutePath();
        } catch (UnsupportedOperationException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }

    public Hashtable getDetalierePlataPerProduse(
            int idFacturaEmisa, double platimAcum, int what) {
        Hashtable result = new Hashtable();
        boolean detaliereByDefault = config.getBoolean("platiDetalierePerProduseByDefault");
        // With the setting off, an empty table is returned and no per-product split is made.
        if (detaliereByDefault) {
            double restDePlata = 0;
            Vector detaliiIncasare = FacturiLogic.getInstance().getDetaliiIncasare(idFacturaEmisa, what);
            for (int i = 0; i < detaliiIncasare.size(); i++) {
                IncasareDetaliataEntry incasareDetaliataEntry = (IncasareDetaliataEntry) detaliiIncasare.elementAt(i);
                restDePlata += incasareDetaliataEntry.getRest();
            }
            for (int i = 0; i < detaliiIncasare.size(); i++) {
                IncasareDetaliataEntry incasareDetaliataEntry = (IncasareDetaliataEntry) detaliiIncasare.elementAt(i);
                // Splits the payment in proportion to each line's remaining amount. For example,
                // rests of 30 and 70 give restDePlata 100, and paying 50 now yields 15 and 35. If
                // every rest is 0, the division gives NaN or Infinity rather than an error.
                double incasamAcum = incasareDetaliataEntry.getRest() * platimAcum / restDePlata;
                result.put(incasareDetaliataEntry.getIdEntry(), incasamAcum);
            }
        }
        return result;
    }


    public void addIncasare(double total, String nrAct, String anexa,
            String explicatii, int tipRegistru, Date data,
            Vector facturiEmise, boolean fiscal, int idTva) {
        addRegCasaEntry(nrAct, anexa, explicatii, total, 0, tipRegistru, data, facturiEmise,
                new Vector() , fiscal, idTva);
    }

    public Map buildIncasareClientMap(String nrAct,
            String explicatii, String data, String total,
            String client, String chitantaPath) {
        Hashtable result = new Hashtable();
        result.put("actCasa", nrAct);
        result.put("Explicatii", explicatii);
        result.put("Data", data);
        result.put("Total", total);
        result.put("Client", client);

        SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
        String nodeTitle = result.get("Client") + " " +
                result.get("actCasa") + " " + result.get("Total");
        String nodeDescription = "";
        Set<String> keySet = result.keySet();
        // Hashtable iteration order is not insertion order, so field order in the description can
        // change. All five values here are Strings, and Hashtable rejects nulls, so none of the
        // arguments may be null.
        for (String key : keySet) {
            Object value = result.get(key);
            if (value instanceof String) {
                String valoare = (String) value;
                nodeDescription += key + " : " + valoare + "<br/>";
            } else if (value instanceof Date) {
                String formatted = formatSimple.format((Date) value);
                nodeDescription += key + " : " + formatted + "<br/>";
            } else if (value instanceof Double) {
                Double rounded = FloatUtils.roundDouble(
                        ((Double) value).doubleValue(),
                        VpConfig.getInstance().facturareRoundDecimals);
                nodeDescription += key + " : " + String.valueOf(rounded) + "<br/>";
            }
        }
        // Added after the loop, so the receipt path and file list stay out of the description
        // text.
        if (chitantaPath != null && !chitantaPath.isEmpty()) {
            result.put("chitantaPath", chitantaPath);
            Vector<String> nodeFiles = new Vector<String>();
            nodeFiles.add(chitantaPath);
            result.put("node_files", nodeFiles);
        }

        result.put("node_title", nodeTitle);
        result.put("node_description", nodeDescription);
        return result;
    }

    public Map builIncasareFortataMap(String nrAct,
                                      String explicatii, String data, String total, String anexa) {
        Hashtable result = new Hashtable();
        result.put("actCasa", nrAct);
        result.put("Explicatii", explicatii);
        result.put("Data", data);
        result.put("Total", total);
        result.put("Anexa", anexa);
        // total must be numeric text, or new Double throws NumberFormatException.
        FloatUtils.roundDouble(new Double(total).doubleValue(), VpConfig.getInstance().facturareRoundDecimals);
        // Title and description use total exactly as passed in.
        String nodeTitle = "Incasare " + nrAct + " " +
                anexa + " " + total;
        String nodeDescription = "";
        nodeDescription += "actCasa : " + nrAct + "<br/>";
        nodeDescription += "Anexa : " + anexa + "<br/>";
        nodeDescription += "Explicatii : " + explicatii + "<br/>";
        nodeDescription += "Data : " + data + "<br/>";
        nodeDescription += "Total : " + total + "<br/>";
        result.put("node_title", nodeTitle);
        result.put("node_description", nodeDescription);
        return result;
    }

    public void removeRegCasaEntry(RegistruCasaEntry toRemove) {
        try {
            getRegCasaDao().deleteRegCasaEntry(toRemove.getId());
            // Commit only after the delete succeeds. On failure, roll back, then log.
            pool .requestConnection().commitTransaction();
        } catch (SQLException e) {
            try {
                pool .rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            pool .releaseConnection();
        }
    }

    /**
     * Writes one cash-register row and links it to invoices in one transaction. A non-zero plata
     * wins: if both amounts are non-zero, only facturiPrimite are linked and facturiEmise are
     * ignored. SQL errors are logged and rolled back, not rethrown, so callers cannot tell that
     * the write failed.
     */
    private void addRegCasaEntry(String act, String anexa, String expl,
            double incasare, double plata, int idCont, Date data, Vector facturiEmise, Vector facturiPrimite, boolean fiscal, int idTva) {
        try {
            getRegCasaDao().addEntry(idCont, act, anexa, expl, incasare, plata, data, fiscal ? 1 : 0, idTva);
            // Read the generated id straight after addEntry, before any other insert on this
            // connection. Otherwise it would return the id of a later row.
            int idEntry = pool .getIdentityLocal();
            if (plata != 0) {
                for (int i = 0; i < facturiPrimite.size(); i++) {
                    PlatiEntry plataEntry = (PlatiEntry) facturiPrimite.elementAt(i);
                    getRegCasaDao().addFisaPlata(idEntry, plataEntry.getIdFactura(), -1, plataEntry.getSuma());
                }
            } else if (incasare != 0) {
                for (int i = 0; i < facturiEmise.size(); i++) {
                    PlatiEntry emisa = (PlatiEntry) facturiEmise.elementAt(i);

                    getRegCasaDao().addFisaPlata(idEntry, -1, emisa.getIdFactura(), emisa .getSuma());
                    // Same rule: this id must be taken right after addFisaPlata and before
                    // addDetaliereIncasare adds more rows.
                    int idFisaPlata = pool .getIdentityLocal();
                    Hashtable detalii = emisa.getDetaliereIncasari();
                    Set keySet = detalii.keySet();
                    for (Object aKeySet : keySet) {
                        // Detail maps must hold Integer keys (invoice entry ids) and Double values
                        // (amounts). Any other type throws ClassCastException.
                        int idFacturaEmisaEntry = (Integer) aKeySet;
                        double rest = (Double) detalii.get(idFacturaEmisaEntry);
                        getRegCasaDao().addDetaliereIncasare(idFisaPlata, idFacturaEmisaEntry, rest);
                    }
                }
            }
            pool .requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool .rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool .releaseConnection();
        }
    }


    public void addPlata(String actCasa, String anexa, String explain, double total,
            int tipRegistru, Date data, Vector facturiPrimite, boolean fiscal, int idTva) {
        addRegCasaEntry(actCasa, anexa, explain, 0, total, tipRegistru, data, new Vector(),
                facturiPrimite, fiscal, idTva);
    }

    public Map buildMapForPlata(String actCasa, String expl, Date data,
            double total, String anexa, String cont) {
        Hashtable result = new Hashtable();
        result.put("actCasa", actCasa);
        result.put("Nume", expl);
        result.put("Data", data);
        result.put("Total", total);
        result.put("Anexa", anexa);
        result.put("Cont", cont);
        SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
        String nodeTitle = "Plata " + expl + " " +
                actCasa + " " + total;
        String nodeDescription = "";
        Set<String> keySet = result.keySet();
        // Data is formatted as dd-MM-yyyy and Total is rounded to facturareRoundDecimals. The
        // title still shows the unrounded total. No argument may be null, because Hashtable
        // rejects null values.
        for (String key : keySet) {
            Object value = result.get(key);
            if (value instanceof String) {
                String valoare = (String) value;
                nodeDescription += key + " : " + valoare + "<br/>";
            } else if (value instanceof Date) {
                String formatted = formatSimple.format((Date) value);
                nodeDescription += key + " : " + formatted + "<br/>";
            } else if (value instanceof Double) {
                Double rounded = FloatUtils.roundDouble(
                        ((Double) value).doubleValue(),
                        VpConfig.getInstance().facturareRoundDecimals);
                nodeDescription += key + " : " + String.valueOf(rounded) + "<br/>";
            }
        }
        result.put("node_title", nodeTitle);
        result.put("node_description", nodeDescription);
        return result;
    }

    public Map buildMapForPlataFortat(String actCasa, String expl, Date data,
                                      double total, String anexa) {
        Hashtable result = new Hashtable();
        result.put("actCasa", actCasa);
        result.put("Nume", expl);
        result.put("Data", data);
        result.put("Total", total);
        result.put("Anexa", anexa);
        return result;
    }

    public Vector<RegistruCasaEntry> getRegistruCasa(Date start, Date stop,
            int idCont, int what) {
        int ficus = -1;
        // what 2 maps to ficus 1 and what 3 to ficus 0. Any other value keeps -1.
        switch (what) {
            case 2: {
                ficus = 1;
                break;
            }
            case 3: {
                ficus = 0;
                break;
            }
        }
        Vector<RegistruCasaEntry> result = new Vector<RegistruCasaEntry>();
        try {
            // The first row is a synthetic opening balance. Each later row carries the running
            // balance, for example 100 + 50 incasari - 20 plati = 130. On a SQL error the rows
            // collected so far are returned.
            double sold = getRegCasaDao().getSoldLaData(start, idCont, ficus);
            RegistruCasaEntry soldStart = new RegistruCasaEntry("", "", "Sold start",
                    sold, 0, start , false, false, -1, "");
            soldStart.setSold(sold);
            result.add(soldStart);

            Vector tranzactii = getRegCasaDao().getTranzactii(start, stop, idCont, ficus);
            for (int i = 0; i < tranzactii.size(); i++) {
                RegistruCasaEntry tranzactie = (RegistruCasaEntry) tranzactii.elementAt(i);
                sold += tranzactie.getIncasari() - tranzactie.getPlati();
                tranzactie.setSold(sold);
                result.add(tranzactie);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return result;
    }

    private String preparePrintRegistruCasa(Vector items, String contName,
                                            String data, double incasari, double plati,
                                            double soldVechi, double soldNou)
            throws IOException {
        String socEscaped = TextUtils.escapeForXML(config.getString("societate"));
        String foFile = ContaPrint.makeRegCasaFoFile(items, socEscaped,
                data, contName, incasari, plati, soldVechi, soldNou);
        return foFile;
    }

    public void printRegistruCasa(Vector items, String contName,
            String data, double incasari, double plati,
            double soldVechi, double soldNou) {
        try {
            String foFile = preparePrintRegistruCasa(items, contName, data, incasari, plati, soldVechi, soldNou);
            PrintLogic.getInstance().printPdf(foFile, 1);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void previewRegistruCasa(Vector items, String contName,
            String data, double incasari, double plati,
            double soldVechi, double soldNou) {
        try {
            String foFile = preparePrintRegistruCasa(items, contName, data, incasari, plati, soldVechi, soldNou);
            PrintLogic.getInstance().printPreview(foFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }



    /**
     * Every element must be a NirEntryFull. An empty collection gives 0. The three totals below
     * follow the same rules.
     */
    public double getTotalAmanunt(Collection data) {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getValoareaLaPretAmanuntFaraTva();
        }
        return result;
    }

    public double getTotalAmanuntTva(Collection data) {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getTvaTotalAmanunt();
        }
        return result;
    }

    public double getTotalAdaos(Collection data) {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getTotalAdaos();
        }
        return result;
    }

    public double getTotalAmanuntGeneral(Collection data) {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getValoareaLaPretAmanuntCuTva();
        }
        return result;
    }

    public Vector getIntrariFurnizori(Hashtable criteria, int whatToPrint) {
        try {
            Date startDate = (Date) criteria.get(Constants.START_KEY);
            Date stopDate = (Date) criteria.get(Constants.STOP_KEY);
            // Start and stop dates are required. A missing one throws, and the method returns an
            // empty Vector.
            Timestamp startTs = new Timestamp(startDate.getTime());
            Timestamp stopTs = new Timestamp(stopDate.getTime());
            Integer idMagazie = (Integer) criteria.get("id_magazie");
            Integer tipProdus = (Integer) criteria.get("finit_ingredient");
            String idsStocks = stockLogic.getStockSqlInSequenceForBalanta
                    (tipProdus, true, pool .requestConnection().getConnection(), (Tag) criteria.get(""));
            int idSocietateaNoastra = -1;
            Object societateObj = criteria.get("Societate");
            if (societateObj != null) {
                ClientPersJuridica societatea = (ClientPersJuridica) societateObj;
                idSocietateaNoastra = societatea.getIdPersJuridica();
            }
            int comandaType = -1;
            StockLogic.COMANDA_TYPE comandaTypeObj = (StockLogic.COMANDA_TYPE)
                    criteria.get("Comanda Type");
            if (comandaTypeObj != null) {
                comandaType = comandaTypeObj.getIdTip();
            }
            Tva tvaFilter = (Tva) criteria.get(LangRoAll.tva);
            // Grouping by VAT is on when a VAT filter is given, or when the grouping option is
            // "Dupa TVA" (case ignored).
            boolean groupByTva = tvaFilter != null;
            if (!groupByTva) {
                String grupare = (String) criteria.get(Constants.GRUPARE_KEY);
                if (grupare != null) {
                    if (grupare.equalsIgnoreCase("Dupa TVA")) {
                        groupByTva = true;
                    }
                }
            }
            Vector result = getFacturiDao().getIntrariFurnizori(
                    idMagazie, startTs, stopTs,
                    whatToPrint, idSocietateaNoastra,
                    idsStocks, pool .requestConnection().getConnection(),
                    comandaType, tvaFilter, groupByTva);
            for (int i = 0; i < result.size(); i++) {
                IntrariFurnizoriEntry intrariFurnizoriEntry = (IntrariFurnizoriEntry) result.elementAt(i);
                Client c = ClientLogic.getInstance().getClientByIdNoCommit(intrariFurnizoriEntry.getIdFurnizor());
                intrariFurnizoriEntry.setFurnizor(c.toString());
                // Every supplier must be a ClientPersJuridica. Any other client throws, and the
                // whole result is replaced by an empty Vector.
                ClientPersJuridica cpj = (ClientPersJuridica) c;
                intrariFurnizoriEntry.setCui(cpj.getCui());
            }
            return result;
        } catch (Exception e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            // Commit and release run on every path, including after a failure.
            try {
                pool .requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool .releaseConnection();
        }
    }

    public Vector<FacturiEntry> getFacturi(Hashtable criteria, int whatToPrint) {
        Vector result = new Vector();
        try {
            // On a SQL error the empty Vector is returned, and commit and release still run.
            result = getFacturiNoCommit(criteria, whatToPrint);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

}
