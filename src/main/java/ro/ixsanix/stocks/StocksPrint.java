/*
 * Builds .fo report files from plain-text templates under conf by substituting %%name%%
 * placeholders, then writes the result under a fixed name in the temp directory and returns its
 * path. makeRaportGestiuneFoFile fills one line template per RaportGestiuneEntry and joins the
 * lines into %%entries%% of a model named in the config; the static tipP picks its value columns.
 * makeBonFoFile does the same for consumption items from fixed template files, with the price kind
 * chosen by tipPret and totals summed over the items.
 */
package ro.ixsanix.stocks;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.multilang.LangRoAll;

public class StocksPrint{

	/**
	 * Static switch read by tip while report rows are filled: 2 selects purchase values and any
	 * other number selects sale values. It is one value for the whole program, so it must hold the
	 * wanted kind before a report is built, and it stays that way for later reports.
	 */
	public static int tipP;

	/**
	 * Returns the line template with every placeholder blanked, Articol getting a single space
	 * rather than nothing; the template file is read fresh on each call.
	 */
	private static String getGestiuneEmptyLine(String lineFile) throws IOException {

		String linie = FileUtils.readFileToString(lineFile);

		linie = linie.replaceAll("%%Articol%%", " ");
		linie = linie.replaceAll("%%CantitateInitiala%%", "");
		linie = linie.replaceAll("%%ValoareInitiala%%", "");

		linie = linie.replaceAll("%%CantitateIntrata%%", "");
		linie = linie.replaceAll("%%ValoareIntrata%%", "");

		linie = linie.replaceAll("%%CantitateIesita%%", "");
		linie = linie.replaceAll("%%ValoareIesita%%", "");

		linie = linie.replaceAll("%%CantitateFinala%%", "");
		linie = linie.replaceAll("%%ValoareFinala%%", "");

		linie = linie.replaceAll("%%UM%%", "");


		return linie;
	}
	
	// tipP == 2 selects purchase values, otherwise sale values
	private static double tip(double acz, double vz) {
		return tipP == 2 ? acz : vz;
	}

    /**
     * Each entry must be a RaportGestiuneEntry. The four totals are formatted as passed for the
     * footer; they are not summed from the entries, and tipP does not change them.
     */
    public static String makeRaportGestiuneFoFile(Vector entries, Hashtable printCriteria, String numeMagazie, Config config, double valInitiala, double valIntrata, double valIesita, double valFinala) throws IOException {


        String startDate = (String)printCriteria.get(LangRoAll.start);
        String stopDate = (String)printCriteria.get(LangRoAll.stop);
		String tipDocumente = (String)printCriteria.get("tip_document");
		// If the start, stop or tip_document key is missing, Hashtable returns null, and
		// concatenation prints it as the text null.
		String perioada = startDate + " - " + stopDate + "\n" + tipDocumente;

        // Template paths are relative to the working directory under conf, with file names taken
        // from the config.
        String modelFile = "conf" + File.separator + config.getString("balantaFile");
        String lineFile = "conf" + File.separator + config.getString("balantaLine");
        int liniiPerPg = config.getInt("balantaLiniiPerPage");

        String foFile = FileUtils.readFileToString(modelFile);

		String date = "";
		int i = 1;
		for(Iterator iter = entries.iterator(); iter.hasNext();){

			RaportGestiuneEntry e = (RaportGestiuneEntry)iter.next();
			// Re-read for every entry so that each row starts from an unfilled copy of the
			// template.
			String linie = FileUtils.readFileToString(lineFile);
			String productEscaped = TextUtils.escapeForXML(e.getProdus() + e.getProdusLine2Full());

			// The product name and unit are inserted with replace, so a '$' or '\' in them is copied
			// as is.
			linie = linie.replace("%%Articol%%", productEscaped);
			linie = linie.replace("%%UM%%", e.getUm());
			linie = linie.replaceAll("%%CantitateInitiala%%", Utils.getString3Decimals(e.getCantInitiala()));
			// With tipP 2 this prints the purchase value, for example 40.5 from getValInitialaAcz;
			// otherwise it prints the sale value from getValInitialaVz. Quantities use three
			// decimals and values use two.
			linie = linie.replaceAll("%%ValoareInitiala%%", Utils.getString2Decimals(tip(e.getValInitialaAcz(), e.getValInitialaVz())));

			linie = linie.replaceAll("%%CantitateIntrata%%", Utils.getString3Decimals(e.getCantIntrata()));
			linie = linie.replaceAll("%%ValoareIntrata%%", Utils.getString2Decimals(tip(e.getValIntrataAcz(), e.getValIntrataVz())));

			linie = linie.replaceAll("%%CantitateIesita%%", Utils.getString3Decimals(e.getCantIesita()));
			linie = linie.replaceAll("%%ValoareIesita%%", Utils.getString2Decimals(tip(e.getValIesitaAcz(), e.getValIesitaVz())));

			linie = linie.replaceAll("%%CantitateFinala%%", Utils.getString3Decimals(e.getCantFinala()));
			linie = linie.replaceAll("%%ValoareFinala%%", Utils.getString2Decimals(tip(e.getValFinalaAcz(), e.getValFinalaVz())));


			date += linie  + "\n";

			i ++;
		}

        String socEscaped = TextUtils.escapeForXML(config.getString("societate"));
        foFile = foFile.replaceAll("%%societatea%%", socEscaped);

        String addressEscaped = TextUtils.escapeForXML(config.getString("address"));
        foFile = foFile.replaceAll("%%adresa%%", addressEscaped);

        String cuiEscaped = TextUtils.escapeForXML(config.getString("cui"));
        foFile = foFile.replaceAll("%%cui%%", cuiEscaped);

        String magazieEscaped = TextUtils.escapeForXML(numeMagazie);
        foFile = foFile.replaceAll("%%magazia%%", magazieEscaped);

        String perioadaEscaped = TextUtils.escapeForXML(perioada);
        foFile = foFile.replaceAll("%%perioada%%", perioadaEscaped);

		// The built rows go in with replace, so their text is copied literally instead of being
		// read as regex replacement syntax.
		foFile = foFile.replace("%%entries%%", date);


		foFile = foFile.replaceAll("%%initiala%%", Utils.getString2Decimals(valInitiala));
        foFile = foFile.replaceAll("%%intrata%%", Utils.getString2Decimals(valIntrata));
        foFile = foFile.replaceAll("%%iesita%%", Utils.getString2Decimals(valIesita));
        foFile = foFile.replaceAll("%%finala%%", Utils.getString2Decimals(valFinala));



        // The same fixed name is used on each call, so a later report overwrites the previous
        // file.
        String filename = FileUtils.getTempDir() + File.separator + "balanta.fo";
        FileWriter fw = new FileWriter(filename);
        fw.write(foFile);
        fw.close();

        return filename;
    }

	/**
	 * Templates are fixed conf files. tipPret picks the price columns: 1 for sale, 2 for purchase,
	 * 3 for both written as purchase|sale. Any other number leaves price, value and total empty.
	 */
	public static String makeBonFoFile(Vector<ConsumTransferInterface> items, String magazieIn, String magazieOut, String societate, String d, String nrBon, int tipPret) throws IOException{
		String modelFile = "conf" + File.separator + "bonConsum.txt";
        String lineFile = "conf" + File.separator + "linieBonConsum.txt";

        String foFile = FileUtils.readFileToString(modelFile);

		String date = "";
		int i = 1;

		double valoareAcz = 0.0D;
		double valoareVz = 0.0D;

		for(Iterator iter = items.iterator(); iter.hasNext();){

			ConsumTransferInterface e = (ConsumTransferInterface)iter.next();
			String linie = FileUtils.readFileToString(lineFile);
			String articolEscaped = TextUtils.escapeForXML(e.getDenumire());

			// Row numbers run from 1 in item order.
			linie = linie.replaceAll("%%Nr%%", i + "");
			linie = linie.replace("%%Denumirea%%", articolEscaped);
			linie = linie.replaceAll("%%UM%%", TextUtils.escapeForXML(e.getUm()));
			linie = linie.replaceAll("%%Cantitate%%", Utils.getString3Decimals(e.getCantitate()));
			String pret = "";
			String val = "";
			switch (tipPret){
				case 1:
					pret = Utils.getString2Decimals(e.getPretVz());
					val = Utils.getString2Decimals(e.getValoareVanzare());
					break;
				case 2:
					pret = Utils.getString2Decimals(e.getPretAcz());
					val = Utils.getString2Decimals(e.getValoareAchizitie());
					break;
				case 3:
					pret = Utils.getString2Decimals(e.getPretAcz()) + "|" + Utils.getString2Decimals(e.getPretVz());
					val = Utils.getString2Decimals(e.getValoareAchizitie()) + "|" + Utils.getString2Decimals(e.getValoareVanzare());
					break;
			}
			linie = linie.replaceAll("%%Pret%%", pret);
			linie = linie.replaceAll("%%Valoare%%", val);


			date += linie  + "\n";

			// Both totals are summed on every row, whatever tipPret is, from unrounded values: two
			// rows of 1.004 give a total formed from 2.008, not from the two printed row values.
			valoareAcz += e.getValoareAchizitie();
			valoareVz += e.getValoareVanzare();

			i ++;
		}

        foFile = foFile.replaceAll("%%data%%", TextUtils.escapeForXML(d));

        foFile = foFile.replaceAll("%%predator%%", TextUtils.escapeForXML(magazieOut));
        foFile = foFile.replaceAll("%%primitor%%", TextUtils.escapeForXML(magazieIn));

		foFile = foFile.replaceAll("%%societatea%%", TextUtils.escapeForXML(societate));

		foFile = foFile.replace("%%entries%%", date);

		foFile = foFile.replaceAll("%%nrBon%%", nrBon);
		String val = "";
		switch (tipPret){
			case 1:
				val = Utils.getString2Decimals(valoareVz);
				break;
			case 2:
				val = Utils.getString2Decimals(valoareAcz);
				break;
			case 3:
				val = Utils.getString2Decimals(valoareAcz) + "|" + Utils.getString2Decimals(valoareVz);
				break;
		}
		foFile = foFile.replaceAll("%%valoare%%", val);

		 // Written to a fixed bonConsum.fo in the temp directory, replacing any earlier file of
		 // that name.
		 String filename = FileUtils.getTempDir() + File.separator + "bonConsum.fo";
        FileWriter fw = new FileWriter(filename);
        fw.write(foFile);
        fw.close();

        return filename;
	}
}
