/*
 * Fills text templates read from the conf directory and writes the result as an .fo file in the
 * temp directory, returning the file path. makeFoFile turns each NIR entry into one row from a
 * line template. It groups the same entries by idTva, by magazie and by magazie plus idTva. It
 * appends subtotal rows for each group, separator rows and a grand total, then fills the header
 * placeholders of the model template. makeRegCasaFoFile follows the same read, fill and write path
 * for cash register entries, using fixed template names.
 */
package ro.ixsanix.contabilitate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.prinezo.drivers.datecs.gen3.noarch.Validators;

public class ContaPrint {

    /**
     * Fills one copy of the total-line template with aggregate sums. The label goes into
     * %%produs%%, the six sums are formatted to two decimals, and per-item columns such as nr, um,
     * cant and unit prices are blanked. Every token is closed by %% on both sides, so %%ppu%%
     * never matches inside %%ppuvtva%% and the replacement order does not matter.
     */
    private static String replaceInTotalLine(double valoareFactura, double tvaFactura, double totalFactura,
            double totalAmanunt, double totalAdaos, double totalTva, String linie, String totalString) {
        linie = linie.replaceAll("%%nr%%", "");
        linie = linie.replaceAll("%%produs%%", totalString);
        linie = linie.replaceAll("%%um%%", "");
        linie = linie.replaceAll("%%cant%%", "");
        linie = linie.replaceAll("%%ppuc%%", "");
        linie = linie.replaceAll("%%valCump%%", Utils.getString2DecimalsNoTrunc(valoareFactura));
        linie = linie.replaceAll("%%tvaPerUm%%", "");
        linie = linie.replaceAll("%%totalTVA%%", Utils.getString2DecimalsNoTrunc(tvaFactura));

        linie = linie.replaceAll("%%totalFactura%%", Utils.getString2DecimalsNoTrunc(totalFactura));
        linie = linie.replaceAll("%%adaos%%", "");
        linie = linie.replaceAll("%%suma%%", Utils.getString2DecimalsNoTrunc(totalAdaos));
        linie = linie.replaceAll("%%ppuvtva%%", "");
        linie = linie.replaceAll("%%ppu%%", "");
        linie = linie.replaceAll("%%tvaac%%", "");
        // A totalAmanunt of exactly -1 leaves the %%val%% cell empty instead of printing -1.00.
        if (totalAmanunt == -1) {
            linie = linie.replaceAll("%%val%%", "");
        } else {
            linie = linie.replaceAll("%%val%%", Utils.getString2DecimalsNoTrunc(totalAmanunt));
        }
        linie = linie.replaceAll("%%tvatotalUM%%", "");
        linie = linie.replaceAll("%%totalTVAFull%%", Utils.getString2DecimalsNoTrunc(totalTva));
        return linie;
    }

    /**
     * Rows follow the iteration order of nirItems and are numbered from 1. The config keys
     * nirModel, nirLine and nirTotalLine name the three template files under conf. model becomes
     * the output file's base name. Any failure to read a template or write the output surfaces as
     * IOException.
     */
    public static String makeFoFile(Collection<NirEntryFull> nirItems, String model, Config config, Nir nir, Factura factura,
            Client fur, ContaLogic logic, String societate)
            throws IOException {
        String modelFile = "conf" + File.separator + config.getString("nirModel");
        String lineFile = "conf" + File.separator + config.getString("nirLine");
        String totalLineFile = "conf" + File.separator + config.getString("nirTotalLine");
        // comisiaReceptie is read from the Config singleton, not from the config argument.
        String comisia = Config.getInstance().getString("comisiaReceptie");
        String foFile = FileUtils.readFileToString(modelFile);


        // Collects every body row: entry rows, subtotal rows, separators and the grand total. The
        // whole text later replaces %%date%% in one step.
        String date = "";

        // These three groupings are used only to build the subtotal rows. Their keys are idTva as
        // text, magazie, and magazie + "_" + idTva.
        Hashtable<String, Vector<NirEntryFull>> hashPerTva = new Hashtable<String, Vector<NirEntryFull>>();
        Hashtable<String, Vector<NirEntryFull>> hashPerMagazii = new Hashtable<String, Vector<NirEntryFull>>();
        Hashtable<String, Vector<NirEntryFull>> hashMagaziiTva = new Hashtable<String, Vector<NirEntryFull>>();

        int i = 1;
        Iterator iter = nirItems.iterator();
        while (iter.hasNext()) {
            NirEntryFull e = (NirEntryFull) iter.next();
            // The line template is read from disk again for every entry, so each row starts from
            // an unfilled copy.
            String linie = FileUtils.readFileToString(lineFile);
            linie = linie.replaceAll("%%nr%%", i + "");

            // Builds an optional suffix from the second line, the lot number and the expiry date.
            // For example, secondLine "bio" with lot "A12" and no expiry yields "bio LOT A12 ",
            // which becomes " ( bio LOT A12  )".
            String secondLineResult = "";
            String sLine = e.getSecondLine();
            if (Validators.correctString(sLine)) {
                secondLineResult = sLine + " ";
            }
            // A lot is looked up through StockLogic only when idLot is positive; otherwise the
            // suffix can hold only the second line.
            if (e.getIdLot() > 0) {
                Lot lot = StockLogic.getInstance().getLotByIdCommit(e.getIdLot());
                String lotNr = lot.getNr();
                if (Validators.correctString(lotNr)) {
                    secondLineResult += "LOT " + lotNr + " ";
                }

                Date lotExp = lot.getExpirare();
                if (lotExp != null) {
                    secondLineResult += "Expira " + Formatters.DATE_FORMAT_RO.format(lotExp);
                }
            }

            if (Validators.correctString(secondLineResult)) {
                secondLineResult = " ( " + secondLineResult.substring(0, secondLineResult.length()) + " )";
            }

            // The XML escaping runs after the suffix is appended, so lot numbers and the second
            // line are escaped too. quoteReplacement then keeps any $ or \ in the text literal
            // under replaceAll.
            String productEscaped = TextUtils.escapeForXML(e.getDenumireProdus() + secondLineResult);
            linie = linie.replaceAll("%%produs%%", Matcher.quoteReplacement(" " + productEscaped));

            String umEscaped = TextUtils.escapeForXML(e.getUm());
            linie = linie.replaceAll("%%um%%", umEscaped);

            String magazie = TextUtils.escapeForXML(e.getMagazie());
            linie = linie.replaceAll("%%mag%%", magazie);

            // Quantity is printed with three decimals and all money columns with two.
            linie = linie.replaceAll("%%cant%%", Utils.getString3DecimalsNoTrunc(e.getCant()));
            linie = linie.replaceAll("%%ppuc%%", Utils.getString2DecimalsNoTrunc(e.getPpuc()));
            linie = linie.replaceAll("%%valCump%%", Utils.getString2DecimalsNoTrunc(e.getValoareCumparare()));
            linie = linie.replaceAll("%%tvaPerUm%%", Utils.getString2DecimalsNoTrunc(e.getTvaPerUm()));
            linie = linie.replaceAll("%%totalTVA%%", Utils.getString2DecimalsNoTrunc(e.getTvaFurnizorTotal()));
            linie = linie.replaceAll("%%totalFactura%%", Utils.getString2DecimalsNoTrunc(e.getTotalFactura()));
            linie = linie.replaceAll("%%comisiaReceptie%%", comisia);
            // Entries marked factura-only leave every retail column blank. Both branches must
            // clear the same set of placeholders, or a raw %%…%% token would reach the output.
            if (e.isFacturaOnly()) {
                linie = linie.replaceAll("%%adaos%%", "");
                linie = linie.replaceAll("%%suma%%", "");
                linie = linie.replaceAll("%%ppuvtva%%", "");
                linie = linie.replaceAll("%%valAmanuntCuTVA%%", "");
                linie = linie.replaceAll("%%ppu%%", "");
                linie = linie.replaceAll("%%tvaac%%", "");
                linie = linie.replaceAll("%%val%%", "");
                linie = linie.replaceAll("%%tvatotalUM%%", "");
                linie = linie.replaceAll("%%totalTVAFull%%", "");
            } else {
                linie = linie.replaceAll("%%adaos%%", Utils.getString2DecimalsNoTrunc(e.getAdaosProcent()));
                linie = linie.replaceAll("%%suma%%", Utils.getString2DecimalsNoTrunc(e.getTotalAdaos()));
                linie = linie.replaceAll("%%ppuvtva%%", Utils.getString2DecimalsNoTrunc(e.getPpuvtva()));
                linie = linie.replaceAll("%%valAmanuntCuTVA%%", Utils.getString2DecimalsNoTrunc(e.getValoareaLaPretAmanuntCuTva()));
                linie = linie.replaceAll("%%ppu%%", Utils.getString2DecimalsNoTrunc(e.getPpuv()));
                linie = linie.replaceAll("%%tvaac%%", Utils.getString2DecimalsNoTrunc(e.getTvaAferentAdaosComercial()));
                // %%val%% and %%valAmanuntCuTVA%% both receive the retail value with TVA.
                linie = linie.replaceAll("%%val%%", Utils.getString2DecimalsNoTrunc(e.getValoareaLaPretAmanuntCuTva()));
                linie = linie.replaceAll("%%tvatotalUM%%", Utils.getString2DecimalsNoTrunc(e.getTvaPerUMAmanunt()));
                linie = linie.replaceAll("%%totalTVAFull%%", Utils.getString2DecimalsNoTrunc(e.getTvaTotalAmanunt()));
            }
            date += linie + "\n";
            // Grouping runs for every entry, factura-only ones included, so their purchase amounts
            // count in the subtotals.
            addDataToHashes(hashPerTva, hashPerMagazii, hashMagaziiTva, e);
            i++;
        }

        String serieEscaped = TextUtils.escapeForXML(factura.getSerieFactura());
        foFile = foFile.replaceAll("%%factura%%", serieEscaped);

        String linieTotalOriginala = FileUtils.readFileToString(totalLineFile);
        // The purchase-side figures of the grand total come from the factura itself. The retail
        // figures are computed by logic over the same nirItems.
        double valoareFactura = factura.getTotal();
        double tvaFactura = factura.getTotalTva();
        double totalFactura = factura.getTotalGeneral();

        double totalAmanunt = logic.getTotalAmanuntGeneral(nirItems);
        double totalAdaos = logic.getTotalAdaos(nirItems);
        double totalTva = logic.getTotalAmanuntTva(nirItems);

        String linieTotal = replaceInTotalLine(valoareFactura, tvaFactura, totalFactura, totalAmanunt,
                totalAdaos, totalTva, linieTotalOriginala, LangRoAll.total);
        // The flag pairs choose the label style: (true, true) gives magazie-rate rows, (false,
        // false) gives magazie rows, and (false, true) gives rate rows.
        String magaziiTvaTotalLine = buildNewLineFromHash(hashMagaziiTva, linieTotalOriginala, true, true);
        String magaziiTotalLine = buildNewLineFromHash(hashPerMagazii, linieTotalOriginala, false, false);
        String tvaTotalLine = buildNewLineFromHash(hashPerTva, linieTotalOriginala, false, true);

        // Body order: subtotals per magazie and rate, a separator, subtotals per magazie, a
        // separator, subtotals per rate, a separator, then the grand total.
        date += magaziiTvaTotalLine + "\n";
        date += getEmptyLine(linieTotalOriginala) + "\n";

        date += magaziiTotalLine + "\n";
        date += getEmptyLine(linieTotalOriginala) + "\n";

        date += tvaTotalLine + "\n";
        date += getEmptyLine(linieTotalOriginala) + "\n";

        date += linieTotal + "\n";

        // replace treats the generated rows literally, so characters such as $ or \ in them are
        // not read as regex group references.
        foFile = foFile.replace("%%date%%", date);

        int nrNir = nir.getNumarNir();
        // A NIR number of zero or below prints as an empty field.
        String nr = nrNir > 0 ? nrNir + "" : "";
        String nrNirEscaped = TextUtils.escapeForXML(nr);
        foFile = foFile.replaceAll("%%nr_nir%%", nrNirEscaped);

        String data = Formatters.DATE_FORMAT_RO.format(factura.getDateadd());
        foFile = foFile.replaceAll("%%data%%", data);

        String furName = fur.toString();
        String furNameEscaped = TextUtils.escapeForXML(furName);
        foFile = foFile.replaceAll("%%furnizor%%", Matcher.quoteReplacement(furNameEscaped));

        String autoEscaped = TextUtils.escapeForXML(factura.getAuto());
        foFile = foFile.replaceAll("%%auto%%", autoEscaped);

        String societateEscaped = TextUtils.escapeForXML(societate);
        foFile = foFile.replaceAll("%%societate%%", Matcher.quoteReplacement(societateEscaped));

        // The output path depends only on model, so a later call with the same model overwrites
        // the earlier file.
        String filename = FileUtils.getTempDir() + File.separator + model + ".fo";

        FileWriter fw = new FileWriter(filename);
        fw.write(foFile);
        fw.close();

        return filename;
    }

    /**
     * Each entry is added to all three maps. The composite key joins magazie and idTva with "_",
     * and buildNewLineFromHash later splits it back apart at the last "_".
     */
    private static void addDataToHashes(
            Hashtable<String, Vector<NirEntryFull>> hashPerTva,
            Hashtable<String, Vector<NirEntryFull>> hashPerMagazii,
            Hashtable<String, Vector<NirEntryFull>> hashMagaziiTva,
            NirEntryFull e) {
        addToHash(hashPerTva, e.getIdTva() + "", e);
        addToHash(hashPerMagazii, e.getMagazie(), e);
        addToHash(hashMagaziiTva, e.getMagazie() + "_" + e.getIdTva(), e);
    }

    /**
     * Creates the vector for the first entry under a key, then appends to it. Repeating put for an
     * existing vector stores the same object again. Hashtable rejects null keys, so magazie must
     * not be null.
     */
    private static void addToHash(Hashtable<String, Vector<NirEntryFull>> hash, String key, NirEntryFull e) {
        Vector<NirEntryFull> vect = hash.get(key);
        if (vect != null) {
            vect.add(e);
        } else {
            vect = new Vector<NirEntryFull>();
            vect.add(e);
        }
        hash.put(key, vect);
    }

    /**
     * Each key's entries are summed into six amounts and rendered as one total row. Keys sort as
     * strings, so idTva keys "10" and "9" come out in the order "10", "9".
     */
    private static String buildNewLineFromHash(Hashtable<String, Vector<NirEntryFull>> dataHash, String line, boolean withMagazii, boolean withTva) {
        String result = "";
        List<String> sortedKeys = new ArrayList<String>(dataHash.keySet());
        Collections.sort(sortedKeys);
        for (String s : sortedKeys) {
            // new Double(0) unboxes to 0.0, so each group's sums start from zero.
            double valoare = new Double(0);
            double tva = new Double(0);
            double total = new Double(0);
            double totalAmanunt = new Double(0);
            double totalAdaos = new Double(0);
            double totalTva = new Double(0);
            Vector<NirEntryFull> nirEntryFulls = dataHash.get(s);
            for (NirEntryFull n : nirEntryFulls) {
                valoare += n.getValoareCumparare();
                tva += n.getTvaFurnizorTotal();
                total += n.getTotalFactura();
                totalAmanunt += n.getValoareaLaPretAmanuntCuTva();
                totalAdaos += n.getTotalAdaos();
                totalTva += n.getTvaTotalAmanunt();
            }
            if (withMagazii) {
                // The key has the form warehouse_idTva. Splitting only on the last "_" keeps a
                // warehouse name that itself contains "_" whole in split[0].
                String[] split = s.split("_(?=[^_]*$)");
                String magazie = split[0];
                // The text after the last "_" must parse as an int; otherwise parseInt throws
                // NumberFormatException.
                Integer idTvaStr = Integer.parseInt(split[1]);
                Tva tvaById = TvaLogic.getInstance().getTvaById(idTvaStr);

                String lineStr = replaceInTotalLine(valoare, tva, total, totalAmanunt, totalAdaos, totalTva,
                        line,
                        magazie.replaceAll(" ", ".") + "-" + tvaById.toString() + "%");
                result += lineStr + "\n";
            } else if (withTva) {
                // With only withTva set, the key is the idTva as text and the label is "Tva-"
                // followed by the rate and "%".
                Tva tvaById = TvaLogic.getInstance().getTvaById(new Integer(s));
                String lineStr = replaceInTotalLine(valoare, tva, total, totalAmanunt, totalAdaos, totalTva,
                        line,
                        "Tva-" + tvaById.toString() + "%");
                result += lineStr + "\n";
            } else {
                // The key is the magazie name alone, with spaces turned into dots for the label.
                String lineStr = replaceInTotalLine(valoare, tva, total, totalAmanunt, totalAdaos, totalTva,
                        line,
                        s.replaceAll(" ", "."));
                result += lineStr;
            }
        }
        return result;
    }

    /**
     * Builds a separator row from the total-line template. It puts "-" in exactly the columns that
     * replaceInTotalLine fills with sums or the label, and leaves the rest blank.
     */
    private static String getEmptyLine(String linie) {
        linie = linie.replaceAll("%%nr%%", "");
        linie = linie.replaceAll("%%produs%%", "-");
        linie = linie.replaceAll("%%um%%", "");
        linie = linie.replaceAll("%%cant%%", "");
        linie = linie.replaceAll("%%ppuc%%", "");
        linie = linie.replaceAll("%%valCump%%", "-");
        linie = linie.replaceAll("%%tvaPerUm%%", "");
        linie = linie.replaceAll("%%totalTVA%%", "-");

        linie = linie.replaceAll("%%totalFactura%%", "-");
        linie = linie.replaceAll("%%adaos%%", "");
        linie = linie.replaceAll("%%suma%%", "-");
        linie = linie.replaceAll("%%ppuvtva%%", "");
        linie = linie.replaceAll("%%ppu%%", "");
        linie = linie.replaceAll("%%tvaac%%", "");
        linie = linie.replaceAll("%%val%%", "-");
        linie = linie.replaceAll("%%tvatotalUM%%", "");
        linie = linie.replaceAll("%%totalTVAFull%%", "-");
        return linie;
    }


    /**
     * items must hold RegistruCasaEntry objects, or the cast throws ClassCastException. The
     * templates are fixed at conf/regcasa.txt and conf/linieRegCasa.txt. The four totals are
     * printed as given and are not recomputed from the entries. The output always goes to
     * regcasa.fo in the temp directory and is overwritten on each call.
     */
    public static String makeRegCasaFoFile(Vector items, String societate, String data, String casaName,
                                           double incasari, double plati, double soldVechi, double soldNou) throws IOException {
        String modelFile = "conf" + File.separator + "regcasa.txt";
        String lineFile = "conf" + File.separator + "linieRegCasa.txt";
        String foFile = FileUtils.readFileToString(modelFile);
        String date = "";
        int i = 1;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            RegistruCasaEntry entry = (RegistruCasaEntry) iter.next();
            
            String linie = FileUtils.readFileToString(lineFile);
            String explicatii = TextUtils.escapeForXML(entry.getExplicatii());
            linie = linie.replaceAll("%%nr%%", i + "");
            linie = linie.replaceAll("%%actcasa%%", entry.getNrActCasa());
            linie = linie.replaceAll("%%anexa%%", entry.getNrAnexa());
            // The explanation is escaped for XML and inserted with literal replace.
            linie = linie.replace("%%explain%%", explicatii);

            double incasare = entry.getIncasari();
            double plata = entry.getPlati();

            // Amounts of zero or below print as blank cells, so a row shows only the receipt or
            // only the payment.
            if (incasare > 0) {
                linie = linie.replaceAll("%%incasare%%", Utils.getString2Decimals(incasare));
            } else {
                linie = linie.replaceAll("%%incasare%%", "");
            }
            if (plata > 0) {
                linie = linie.replaceAll("%%plata%%", Utils.getString2Decimals(plata));
            } else {
                linie = linie.replaceAll("%%plata%%", "");
            }
            linie = linie.replaceAll("%%data%%", entry.getDataAsString());
            date += linie + "\n";
            i++;
        }
        foFile = foFile.replaceAll("%%data%%", data);
        foFile = foFile.replace("%%societatea%%", societate);
        foFile = foFile.replaceAll("%%casa%%", casaName);
        foFile = foFile.replace("%%entries%%", date);

        foFile = foFile.replaceAll("%%totalincasari%%", Utils.getString2Decimals(incasari));
        foFile = foFile.replaceAll("%%totalplati%%", Utils.getString2Decimals(plati));
        foFile = foFile.replaceAll("%%soldIeri%%", Utils.getString2Decimals(soldVechi));
        foFile = foFile.replaceAll("%%total%%", Utils.getString2Decimals(soldNou));

        String filename = FileUtils.getTempDir() + File.separator + "regcasa.fo";

        FileWriter fw = new FileWriter(filename);
        fw.write(foFile);

        fw.close();

        return filename;
    }
}
