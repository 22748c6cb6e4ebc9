package ro.ixsanix.contabilitate;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.gui.ResumeEntry;
import ro.ixsanix.facturi.AgedDebtorsEntry;
import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.facturi.FacturatKey;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.InvoicedCollectedEntry;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Builds the resume and aged debtors reports from invoiced and collected totals per client.
 */
public class ContaLogic implements CheckStockInDepositInterface
{
    private Config config;
    private ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Static, so every instance shares them; getAgedDebtors overwrites all four on each call with
     * that run's amounts due at the stop date.
     */
    private static double totalDatoriiA;
    private static double totalDatoriiB;
    private static double totalDatoriiC;
    private static double totalDatoriiGeneral;

    /**
     * Returns a header row, one row per risk grade A, B and C, and a "TOTAL A+B+C" row. Each row
     * has nine cells, and the last cell is always a blank.
     */
    private Vector getAgedDebtors(Timestamp stop) throws SQLException
    {
        Vector result = new Vector();
        int prag1 = config.getInt("resumeReportNrZilePrag1");
        int prag2 = config.getInt("resumeReportNrZilePrag2");
        double[] gradRiskA = getAgedDebtorsForGradRisk("a", stop, prag1, prag2);
        double[] gradRiskB = getAgedDebtorsForGradRisk("b", stop, prag1, prag2);
        double[] gradRiskC = getAgedDebtorsForGradRisk("c", stop, prag1, prag2);
        double totalClienti = gradRiskA[0] + gradRiskB[0] + gradRiskC[0];
        double totalLunaTrecuta = gradRiskA[1] + gradRiskB[1] + gradRiskC[1];
        double totalDatoriiNoi = gradRiskA[2] + gradRiskB[2] + gradRiskC[2];
        double totalDatoriiMedii = gradRiskA[3] + gradRiskB[3] + gradRiskC[3];
        double totalDatoriiVechi = gradRiskA[4] + gradRiskB[4] + gradRiskC[4];
        double totalLunaAsta = gradRiskA[5] + gradRiskB[5] + gradRiskC[5];
        // Each grade's share of the total due at the stop date. If totalLunaAsta is 0, double
        // division does not throw, so these cells show NaN or Infinity.
        double procentA = gradRiskA[5] * 100 / totalLunaAsta;
        double procentB = gradRiskB[5] * 100 / totalLunaAsta;
        double procentC = gradRiskC[5] * 100 / totalLunaAsta;
        ResumeEntry linia1 = new ResumeEntry();
        linia1.addCell("Grad Risk");
        linia1.addCell("Nr clienti");
        // One millisecond before the start of the stop date's month, i.e. the last instant of the
        // previous month, e.g. a stop date in March gives the end of February.
        Date d2 = DateUtils.getStartOfMonth(stop);
        d2 = DateUtils.addMillisToDate(d2, -1);
        linia1.addCell("Due at " + Formatters.DATE_FORMAT_RO.format(d2));
        linia1.addCell("0 - " + prag1 + " days");
        linia1.addCell(prag1 + " - " + prag2 + " days");
        linia1.addCell("> " + prag2 + " days");
        linia1.addCell("Total due");
        linia1.addCell("% of total due");
        linia1.addCell(" ");
        result.add(linia1);
        ResumeEntry linia2 = new ResumeEntry();
        linia2.addCell("A");
        linia2.addCell(Utils.getString2Decimals(gradRiskA[0]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[1]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[2]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[3]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[4]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[5]));
        linia2.addCell(Utils.getString2Decimals(procentA));
        linia2.addCell(" ");
        result.add(linia2);
        ResumeEntry linia3 = new ResumeEntry();
        linia3.addCell("B");
        linia3.addCell(Utils.getString2Decimals(gradRiskB[0]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[1]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[2]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[3]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[4]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[5]));
        linia3.addCell(Utils.getString2Decimals(procentB));
        linia3.addCell(" ");
        result.add(linia3);
        ResumeEntry linia4 = new ResumeEntry();
        linia4.addCell("C");
        linia4.addCell(Utils.getString2Decimals(gradRiskC[0]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[1]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[2]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[3]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[4]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[5]));
        linia4.addCell(Utils.getString2Decimals(procentC));
        linia4.addCell(" ");
        result.add(linia4);
        ResumeEntry linia5 = new ResumeEntry();
        linia5.addCell("TOTAL A+B+C");
        linia5.addCell(Utils.getString2Decimals(totalClienti));
        linia5.addCell(Utils.getString2Decimals(totalLunaTrecuta));
        linia5.addCell(Utils.getString2Decimals(totalDatoriiNoi));
        linia5.addCell(Utils.getString2Decimals(totalDatoriiMedii));
        linia5.addCell(Utils.getString2Decimals(totalDatoriiVechi));
        linia5.addCell(Utils.getString2Decimals(totalLunaAsta));
        // The total row's percentage is written as the literal "100", not computed from the three
        // grades.
        linia5.addCell("100");
        linia5.addCell(" ");
        result.add(linia5);
        // These are column 5 of each grade, the same values shown in the "Total due" column.
        totalDatoriiA = gradRiskA[5];
        totalDatoriiB = gradRiskB[5];
        totalDatoriiC = gradRiskC[5];
        totalDatoriiGeneral = totalDatoriiA + totalDatoriiB + totalDatoriiC;
        return result;
    }


    /**
     * Result layout: [0] number of clients in the grade, [1] due up to the end of the previous
     * month, [2] due over the last prag1 days, [3] due from prag2 to prag1 days back, [4] due
     * before prag2 days back, [5] everything due up to stopDate.
     */
    private double[] getAgedDebtorsForGradRisk(String gradRisk, Date stopDate, int prag1, int prag2) throws SQLException
    {
        double[] result = new double[6];
        // The group name is built from the grade letter, e.g. "a" gives
        // "pers_juridice_groups_risk_a".
        Vector clienti = ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_risk_" + gradRisk, -1);
        int nrClienti = clienti.size();
        result[0] = nrClienti;
        Date d1 = DateUtils.getStartOfCentury();
        Date d2 = DateUtils.getStartOfMonth(stopDate);
        d2 = DateUtils.addMillisToDate(d2, -1);
        Timestamp t1 = new Timestamp(d1.getTime());
        Timestamp t2 = new Timestamp(d2.getTime());
        double datoriiLunaTrecuta = getResumeDatorii(t1, t2, clienti);
        result[1] = datoriiLunaTrecuta;
        // With prag1 = 30 and prag2 = 60, the three aging ranges are stop-30..stop,
        // stop-60..stop-30 and start of century..stop-60. Adjacent ranges share their boundary
        // instants.
        d1 = DateUtils.addDaysToDate(stopDate, -prag1);
        d2 = stopDate;
        t1 = new Timestamp(d1.getTime());
        t2 = new Timestamp(d2.getTime());
        double datoriiNoi = getResumeDatorii(t1, t2, clienti);
        result[2] = datoriiNoi;
        d1 = DateUtils.addDaysToDate(stopDate, -prag2);
        d2 = DateUtils.addDaysToDate(stopDate,-prag1);
        t1 = new Timestamp(d1.getTime());
        t2 = new Timestamp(d2.getTime());
        double datoriiMedii = getResumeDatorii(t1, t2, clienti);
        result[3] = datoriiMedii;
        d1 = DateUtils.getStartOfCentury();
        d2 = DateUtils.addDaysToDate(stopDate,-prag2);
        t1 = new Timestamp(d1.getTime());
        t2 = new Timestamp(d2.getTime());
        double datoriiVechi = getResumeDatorii(t1, t2, clienti);
        result[4] = datoriiVechi;
        d1 = DateUtils.getStartOfCentury();
        d2 = stopDate;
        t1 = new Timestamp(d1.getTime());
        t2 = new Timestamp(d2.getTime());
        double deColectatLaStop = getResumeDatorii(t1, t2, clienti);
        result[5] = deColectatLaStop;
        return result;
    }

    /**
     * Amount due for the given clients in the range, computed as invoiced minus collected. Both
     * totals are fetched once for all clients (-1) and then summed only over the given clients.
     */
    private double getResumeDatorii(Timestamp startDate, Timestamp stopDate, Vector clients) throws SQLException
    {
        double totalInvoiced = 0, totalCollected = 0;
        Hashtable<Integer, FacturatEntry> totalInvoicedForClient = FacturiLogic.getInstance().getTotalFacturat(startDate, stopDate, -1);
        Hashtable<Integer, FacturatEntry> totalCollectedForClient = getTotalIncasariAferentePerioada(startDate, stopDate, -1);
        for (int i = 0; i < clients.size(); i++)
        {
            Client client = (Client) clients.elementAt(i);
            // Every client in clients is expected to have an entry in both tables; get() returns
            // null for a missing id.
            totalInvoiced += totalInvoicedForClient.get(client.getId()).getTotalFacturat();
            totalCollected += totalCollectedForClient.get(client.getId()).getTotalFacturat();
        }
        return totalInvoiced - totalCollected;
    }




    /**
     * criteria must hold a Date under Constants.STOP_KEY and a non-null String under "Colectat".
     */
    public Vector getAgedDebtorsReport(Hashtable criteria)
    {
        final Date stopDate = (Date) criteria.get(Constants.STOP_KEY);

        GetTotalIncasariCategoriesInterface inter = null;
        String tip = (String)criteria.get("Colectat");
        // "pana la data" limits collections to payments made by the stop date. Any other value
        // counts payments up to DateUtils.getEndOfDays().
        if (tip.equalsIgnoreCase("pana la data"))
        {
           inter = new GetTotalIncasariCategoriesInterface()
           {
               public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAsHash(Timestamp start, Timestamp stop, int idCategorie) throws SQLException
               {
                    // The flag is read on every callback call, not once per report, so a change
                    // takes effect between buckets.
                    if (config.getBooleanNoCommit("agedDebtorsUseCategories"))
                        return getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaDataNoCommit(start, stop, idCategorie, new Timestamp(stopDate.getTime()));
                   return getRegCasaDao().getTotalIncasariAferentePerioada(start, stop, new Timestamp(stopDate.getTime()), -1);
               }
           };
        }
        else
        {
           inter = new GetTotalIncasariCategoriesInterface()
           {
               public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAsHash(Timestamp start, Timestamp stop, int idCategorie) throws SQLException
               {
                   if (config.getBooleanNoCommit("agedDebtorsUseCategories"))
                        return getTotalIncasariAferentePerioadaForCategorieNoCommit(start, stop, idCategorie);
                   return getRegCasaDao().getTotalIncasariAferentePerioada(start, stop, DateUtils.getEndOfDays(), -1);
               }
           };
        }
        return getAgedDebtorsReport(stopDate, inter);
    }



     /**
      * One row per client with a nonzero amount, then a closing "TOTAL" row. On SQLException it
      * returns an empty Vector instead.
      */
     private Vector getAgedDebtorsReport(Date stopDate, GetTotalIncasariCategoriesInterface inter)
     {
        try
        {
            Vector result = new Vector();
            Vector<Client> allClients = getClientiNeRedadiati(-1);
            Vector<Categorie> categories = NomeclaturaLogic.getInstance().getCategoriiPrincipale();
            Date d1,d2;

            // Aging buckets of 0-30, 31-60, 61-90, 91-120 and 121-180 days, then over 180 days and
            // the overall total. Adjacent buckets share their boundary dates.
            d1 = DateUtils.addDaysToDate(stopDate, -30);
            d2 = stopDate;
            Hashtable<Integer, FacturatEntry> _0_30h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.addDaysToDate(stopDate, -60);
            d2 =  DateUtils.addDaysToDate(stopDate, -30);
            Hashtable<Integer, FacturatEntry> _31_60h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.addDaysToDate(stopDate, -90);
            d2 =  DateUtils.addDaysToDate(stopDate, -60);
            Hashtable<Integer, FacturatEntry> _61_90h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.addDaysToDate(stopDate, -120);
            d2 =  DateUtils.addDaysToDate(stopDate, -90);
            Hashtable<Integer, FacturatEntry> _91_120h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.addDaysToDate(stopDate, -180);
            d2 =  DateUtils.addDaysToDate(stopDate, -120);
            Hashtable<Integer, FacturatEntry> _121_180h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.getStartOfCentury();
            d2 =  DateUtils.addDaysToDate(stopDate, -180);
            Hashtable<Integer, FacturatEntry> over180h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.getStartOfCentury();
            d2 = stopDate;
            Hashtable<Integer, FacturatEntry> totalh = getAgedDebtorsDatorii(d1, d2, inter);
            // Insertion order follows getCategoriiPrincipale, and so does each client's map. This
            // keeps the TOTAL row's category columns aligned with the client rows.
            Map<Integer, Double> totalsCategories = Collections.synchronizedMap(new LinkedHashMap());
            for (int j = 0; j < categories.size(); j++)
            {
                Categorie cat =  categories.get(j);
                totalsCategories.put(cat.getId(), 0.0D);
            }
            // the category totals are computed separately before and after this date
            final Date tvaChangeDate = DateUtils.getDate("2010-07-01 00:00:00", Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT);
            Hashtable<Integer, Map<Integer, Double>> categoriesResults = new Hashtable<Integer, Map<Integer, Double>>();
            Hashtable<Integer, Double> totalDueFaraTvaH = new Hashtable<Integer, Double>();
            d1 = DateUtils.getStartOfCentury();
            d2 = stopDate;
            // Each side of tvaChangeDate is processed separately, and both passes add into the
            // same maps. A client's category value is therefore the sum of both periods.
            if (tvaChangeDate.after(d1))
                processAgedDebtorsCategories(categories, d1, tvaChangeDate, allClients, categoriesResults, totalsCategories, totalDueFaraTvaH, inter);
            if (tvaChangeDate.before(d2))
                processAgedDebtorsCategories(categories, tvaChangeDate, d2, allClients, categoriesResults, totalsCategories, totalDueFaraTvaH, inter);

            double Ttva = 0, Ttotal = 0, T_0_30 = 0, T_121_180 = 0, T_31_60 = 0, T_61_90=0, T_91_120=0, Tover180 = 0;
            for (int i = 0; i < allClients.size(); i++)
            {
                    Client client = allClients.elementAt(i);
                    int idClient = client.getId();
                    double _0_30 = 0, _121_180 = 0, _31_60 = 0, _61_90=0, _91_120=0, over180 = 0, total = 0;
                    if (_0_30h.get(idClient) != null) _0_30 = _0_30h.get(idClient).getTotalFacturat();
                    if (_121_180h.get(idClient) != null) _121_180 = _121_180h.get(idClient).getTotalFacturat();
                    if (_31_60h.get(idClient) != null) _31_60 = _31_60h.get(idClient).getTotalFacturat();
                    if (_61_90h.get(idClient) != null) _61_90 = _61_90h.get(idClient).getTotalFacturat();
                    if (_91_120h.get(idClient) != null) _91_120 = _91_120h.get(idClient).getTotalFacturat();
                    if (over180h.get(idClient) != null) over180 = over180h.get(idClient).getTotalFacturat();
                    if (totalh.get(idClient) != null) total = totalh.get(idClient).getTotalFacturat();
                    double tva = 0, totalDueFaraTva = 0;
                    if (totalDueFaraTvaH.get(idClient) != null) totalDueFaraTva = totalDueFaraTvaH.get(idClient).doubleValue();
                    // Whatever is not covered by the category sums counts as TVA, e.g. a total of
                    // 1190 with 1000 across categories gives a TVA of 190.
                    tva = total - totalDueFaraTva;
                    // Every pass stores a map for every client, so c1 is null only when no pass
                    // ran.
                    Map<Integer, Double> c1 = categoriesResults.get(idClient);
                    if (c1 != null)
                    {
                        Vector<Double> cat1 = new Vector<Double>();
                        for (Double aDouble : c1.values()) { cat1.add(aDouble); }
                        // The constructor takes the 121-180 bucket right after 0-30. Keep this
                        // argument order in step with AgedDebtorsEntry.
                        ro.ixsanix.contabilitate.gui.AgedDebtorsEntry ade = new ro.ixsanix.contabilitate.gui.AgedDebtorsEntry(client.toString(), total, tva, cat1, _0_30, _121_180, _31_60, _61_90, _91_120, over180);
                        // Totals are accumulated even for rows skipped below; those rows
                        // contribute only zeros.
                        Ttva += tva;
                        Ttotal += total;
                        T_0_30 += _0_30;
                        T_121_180 += _121_180;
                        T_31_60 += _31_60;
                        T_61_90 += _61_90;
                        T_91_120 += _91_120;
                        Tover180 += over180;
                        if (total != 0 || _0_30 != 0 || _31_60 != 0 || _61_90 != 0 || _91_120 != 0 || _121_180 != 0 || over180 != 0) result.add(ade);
                    }
                    else
                    {
                        System.out.println("null !! ciudat !!");
                    }
            }
            // The TOTAL row is always last and uses the category totals in the same order as the
            // client rows.
            ro.ixsanix.contabilitate.gui.AgedDebtorsEntry ade = new ro.ixsanix.contabilitate.gui.AgedDebtorsEntry("TOTAL", Ttotal, Ttva, new Vector<Double>(totalsCategories.values()),T_0_30, T_121_180, T_31_60, T_61_90, T_91_120, Tover180);
            result.add(ade);
            return result;
        }
        catch (SQLException e)
        {
            // After an SQLException, the empty Vector returned at the end is the result.
            Logger.logException(this, e);
        }
        finally
        {
            // Runs on both success and failure, including after the return in the try, so the
            // connection is always committed and released.
            try
            {
                pool.commit();
            }
            catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }  
        return new Vector();
    }

    /**
     * For each category and client, it adds invoiced minus collected in [start, stop] to three
     * places: the client's category value, the client's running total without TVA, and the
     * category total.
     */
    private void processAgedDebtorsCategories(Vector<Categorie> categories, Date start, Date stop, Vector<Client> allClients, Hashtable<Integer, Map<Integer, Double>> categoriesResults, Map<Integer, Double> totalsCategories, Hashtable<Integer, Double> totalDueFaraTvaH, GetTotalIncasariCategoriesInterface inter) throws SQLException
    {
        for (int j = 0; j < categories.size(); j++)
        {
            Categorie categorie = categories.elementAt(j);
            Hashtable<Integer, InvoicedCollectedEntry> values = getAgedDebtorsReportForCategorie(start, stop, categorie, inter);
            for (Client client : allClients)
            {
                int idClient = client.getId();
                Map<Integer, Double> resultsForClient = categoriesResults.get(idClient);
                if (resultsForClient == null)
                {
                    resultsForClient = Collections.synchronizedMap(new LinkedHashMap());
                    categoriesResults.put(idClient, resultsForClient);
                }
                // Seeds a 0 for every category, so every client map ends up with the same keys in
                // the same order.
                if (resultsForClient.get(categorie.getId()) == null) resultsForClient.put(categorie.getId(), 0.0D);
                InvoicedCollectedEntry ic = values.get(idClient);
                if (ic != null)
                {
                    double diff = ic.getInvoiced() - ic.getCollected();
                    double totalDueFaraTva = 0.0D;
                    if (totalDueFaraTvaH.get(idClient) != null) totalDueFaraTva = totalDueFaraTvaH.get(idClient).doubleValue();
                    totalDueFaraTva = totalDueFaraTva + diff;
                    totalDueFaraTvaH.put(idClient, totalDueFaraTva);
                    double oldVal = resultsForClient.get(categorie.getId()).doubleValue();
                    double newVal = diff + oldVal;
                    resultsForClient.put(categorie.getId(), newVal);
                    // totalsCategories must already hold every category id, otherwise get()
                    // returns null here.
                    double newTotal = totalsCategories.get(categorie.getId()).doubleValue();
                    newTotal += diff;
                    totalsCategories.put(categorie.getId(), newTotal);
                }
            }
        }
    }


     /**
      * The category's own amounts plus those of all its subcategories, recursively. For example, a
      * parent with 100 invoiced and 40 collected and a child with 50 and 10 gives 150 and 50.
      */
     private Hashtable<Integer, InvoicedCollectedEntry> getAgedDebtorsReportForCategorie(Date d1, Date d2, Categorie categorie, GetTotalIncasariCategoriesInterface inter) throws SQLException
     {
        Hashtable<Integer, InvoicedCollectedEntry> result = getAgedDebtorsReportCategorieEndOfRecurse(d1, d2, categorie, inter);
        Vector copii = NomeclaturaLogic.getInstance().getCategoriiCopil(categorie);                    
        for (int j = 0; j < copii.size(); j++)
        {
            Categorie categorie1 = (Categorie) copii.elementAt(j);
            Hashtable<Integer, InvoicedCollectedEntry> result1 = getAgedDebtorsReportForCategorie(d1, d2, categorie1, inter);
            for (Integer idClient : result1.keySet())
            {
                InvoicedCollectedEntry partial = result1.get(idClient);
                if (partial == null) continue;
                // Child amounts are added into the map returned for the parent itself, which is
                // then returned.
                InvoicedCollectedEntry total = result.get(idClient);
                if (total == null)
                {
                    total = new InvoicedCollectedEntry();
                    result.put(idClient, total);
                }
                total.setCollected(total.getCollected() + partial.getCollected());
                total.setInvoiced(total.getInvoiced() + partial.getInvoiced());
            }
        }
        return result;
    }



}
