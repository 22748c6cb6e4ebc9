/*
 * Builds XSL-FO source files by filling text templates read from the conf directory, writes the
 * result into the temp directory and returns that file's path. makeFoFile renders a reception note
 * (NIR). It fills one line template per NirEntryFull in the collection and appends a totals row
 * built by fillTotals from the invoice totals and from ContaLogic sums over the same collection.
 * It then places all rows and the header fields into the main template. makeRegCasaFoFile does the
 * same for a cash register page built from RegistruCasaEntry rows, with placeholders written as
 * %%name%% and replaced one after another.
 */
package ro.ixsanix.contabilitate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ContaPrint {
	/**
	 * Turns a copy of the line template into the totals row. Per-unit and descriptive columns are
	 * blanked, the quantity column carries the total label, and the money columns receive the
	 * totals passed in, each formatted through Utils with two decimals.
	 */
	private static String fillTotals(float total,
			float totalTva, float totalGeneral,
			float valAmanunt, float totalAdaos,
			float totalTvaAmanunt,
			String totalLine) {
		String rez = totalLine;
		rez = rez.replaceAll("%%nr%%", "");
		rez = rez.replaceAll("%%produs%%", "");
		rez = rez.replaceAll("%%um%%", "");
		rez = rez.replaceAll("%%cant%%", LangRoAll.total);
		rez = rez.replaceAll("%%ppuc%%", "");
		rez = rez.replaceAll("%%valCump%%", Utils.getString2DecimalsNoTrunc(total));
		rez = rez.replaceAll("%%tvaPerUm%%", "");
		rez = rez.replaceAll("%%totalTVA%%", Utils.getString2DecimalsNoTrunc(totalTva));
		rez = rez.replaceAll("%%totalFactura%%", Utils.getString2DecimalsNoTrunc(totalGeneral));
		rez = rez.replaceAll("%%adaos%%", "");
		rez = rez.replaceAll("%%suma%%", Utils.getString2DecimalsNoTrunc(totalAdaos));
		rez = rez.replaceAll("%%ppuvtva%%", "");
        rez = rez.replaceAll("%%ppu%%", "");
        rez = rez.replaceAll("%%tvaac%%", "");
		// A retail value of -1 leaves the value cell empty instead of printing the number.
		if (valAmanunt == -1) {
			rez = rez.replaceAll("%%val%%", "");
		} else {
			rez = rez.replaceAll("%%val%%", Utils.getString2DecimalsNoTrunc(valAmanunt));
		}
        rez = rez.replaceAll("%%tvatotalUM%%", "");
        rez = rez.replaceAll("%%totalTVAFull%%", Utils.getString2DecimalsNoTrunc(totalTvaAmanunt));

		return rez;
	}

	public static String makeFoFile(Collection collection, String outputFileName, Config config, Nir nir, ro.ixsanix.contabilitate.Factura factura, Client client, ContaLogic contaLogic) throws IOException {
		// The three template names come from the nirModel, nirLine and nirTotalLine config keys
		// and are resolved under a relative conf directory, so the working directory must contain
		// it.
		String nirTemplateFile = "conf"+ File.separator+config.getString("nirModel");
		String nirLineFile = "conf"+File.separator+config.getString("nirLine");
		String nirTotalLineFile="conf" + File.separator + config.getString("nirTotalLine");
        // The commission text is read from the shared Config instance, not from the config
        // argument.
        String comisia = Config.getInstance().getString("comisiaReceptie");
		String nirTemplate = FileUtils.readFileToString(nirTemplateFile);

		String lines = "";
		// Row numbers start at 1 and rise by one per entry, so three entries are numbered 1, 2 and
		// 3, and the totals row follows without a number.
		int nr = 1;
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            NirEntryFull lineBean = (NirEntryFull) iterator.next();
			// The line template is read from disk again for each entry, so every row starts from
			// unfilled placeholders.
			String line = FileUtils.readFileToString(nirLineFile);
			line = line.replaceAll("%%nr%%", nr + "");
            // replace inserts the escaped name literally and with a leading space. The replaceAll
            // calls treat '$' and '\' in their values as regex replacement syntax.
            line = line.replace("%%produs%%", " " + TextUtils.escapeForXML(lineBean.getDenumireProdus()));
			line = line.replaceAll("%%um%%", TextUtils.escapeForXML(lineBean.getUm()));
			line = line.replaceAll("%%mag%%", TextUtils.escapeForXML(lineBean.getMagazie()));
			line = line.replaceAll("%%cant%%", Utils.getString3DecimalsNoTrunc(lineBean.getCant()));
			line = line.replaceAll("%%ppuc%%", Utils.getString2DecimalsNoTrunc(lineBean.getPpuc()));
			line = line.replaceAll("%%valCump%%", Utils.getString2DecimalsNoTrunc(lineBean.getValoareCumparare()));
			line = line.replaceAll("%%tvaPerUm%%", Utils.getString2DecimalsNoTrunc(lineBean.getTvaPerUm()));
			line = line.replaceAll("%%totalTVA%%", Utils.getString2DecimalsNoTrunc(lineBean.getTvaTotal()));
			line = line.replaceAll("%%totalFactura%%", Utils.getString2DecimalsNoTrunc(lineBean.getTotalFactura()));
            line = line.replaceAll("%%comisiaReceptie%%", comisia);
            // Entries marked as invoice-only get blank retail columns (markup, sale prices, retail
            // VAT). The others show values taken from the entry's getters.
            if (lineBean.isFacturaOnly()) {
                line = line.replaceAll("%%adaos%%", "");
                line = line.replaceAll("%%suma%%", "");
                line = line.replaceAll("%%ppuvtva%%", "");
                line = line.replaceAll("%%valAmanuntCuTVA%%", "");
                line = line.replaceAll("%%ppu%%", "");
                line = line.replaceAll("%%tvaac%%", "");
                line = line.replaceAll("%%val%%", "");
                line = line.replaceAll("%%tvatotalUM%%", "");
                line = line.replaceAll("%%totalTVAFull%%", "");
            } else {
                line = line.replaceAll("%%adaos%%", Utils.getString2DecimalsNoTrunc(lineBean.getAdaosProcent()));
                line = line.replaceAll("%%suma%%", Utils.getString2DecimalsNoTrunc(lineBean.getTotalAdaos()));
                line = line.replaceAll("%%ppuvtva%%", Utils.getString2DecimalsNoTrunc(lineBean.getPpuvtva()));
                line = line.replaceAll("%%valAmanuntCuTVA%%", Utils.getString2DecimalsNoTrunc(lineBean.getValoareaLaPretAmanuntCuTva()));
                line = line.replaceAll("%%ppu%%", Utils.getString2DecimalsNoTrunc(lineBean.getPpuv()));
                line = line.replaceAll("%%tvaac%%", Utils.getString2DecimalsNoTrunc(lineBean.getTvaAferentAdaosComercial()));
                line = line.replaceAll("%%val%%", Utils.getString2DecimalsNoTrunc(lineBean.getValoareaLaPretAmanuntCuTva()));
                line = line.replaceAll("%%tvatotalUM%%", Utils.getString2DecimalsNoTrunc(lineBean.getTvaPerUMAmanunt()));
                line = line.replaceAll("%%totalTVAFull%%", Utils.getString2DecimalsNoTrunc(lineBean.getTvaTotalAmanunt()));
            }

			lines += line + "\n";
			nr++;
		}

		nirTemplate = nirTemplate.replaceAll("%%factura%%", TextUtils.escapeForXML(factura.getSerieFactura()));

        // The totals row is built after all item rows, so the ContaLogic sums run over the same
        // collection that produced them.
        String totalLineTemplate = FileUtils.readFileToString(nirTotalLineFile);
		totalLineTemplate = fillTotals(
				factura.getTotal(),
				factura.getTotalTva(),
				factura.getTotalGeneral(),
				contaLogic.getTotalAmanuntGeneral(collection),
				contaLogic.getTotalAdaos(collection),
				contaLogic.getTotalAmanuntTva(collection),
				totalLineTemplate);

        lines += totalLineTemplate + "\n";

		// replace is used because the joined rows go in as literal text, newlines included.
		nirTemplate = nirTemplate.replace("%%date%%", lines);
		int nrNir = nir.getNumarNir();
		// A NIR number of 0 or below prints as empty, while 12 prints as 12.
		nirTemplate = nirTemplate.replaceAll("%%nr_nir%%", TextUtils.escapeForXML(nrNir > 0 ? nrNir+"" : ""));
		nirTemplate = nirTemplate.replaceAll(
				"%%data%%",
				Formatters.DATE_FORMAT_RO.format(factura.getDateadd()));
        nirTemplate = nirTemplate.replace(
                "%%furnizor%%",
                TextUtils.escapeForXML(client.toString()));
        nirTemplate = nirTemplate.replaceAll(
                "%%auto%%",
                TextUtils.escapeForXML(factura.getAuto()));
        nirTemplate = nirTemplate.replaceAll(
                "%%societate%%",
                TextUtils.escapeForXML(config.getString("societate")));

		// The file is named after outputFileName with a .fo extension. FileWriter truncates any
		// existing file of that name.
		String outFile = FileUtils.getTempDir() + File.separator + outputFileName + ".fo";
		FileWriter fw = new FileWriter(outFile);
		fw.write(nirTemplate);
		fw.close();

		return outFile;
	}

	/**
	 * Builds the cash register page. The totals and previous balance are passed in by the caller
	 * rather than summed from the entries, so they print exactly as given.
	 */
	public static String makeRegCasaFoFile(Vector regCasaEntries, String societate, String data, String casa, float incasari, float plati, float soldPrecedent, float total) throws IOException {
		// Both templates have fixed names under conf, unlike the NIR templates, whose names come
		// from configuration.
		String mainFile = "conf" + File.separator + "regcasa.txt";
		String lineFile = "conf" + File.separator + "linieRegCasa.txt";
		String template = FileUtils.readFileToString(mainFile);

		String allRegCasaLines = "";

		int nr = 1;
		for (Iterator iterator = regCasaEntries.iterator(); iterator.hasNext();) {
			RegistruCasaEntry entry = (RegistruCasaEntry) iterator.next();
			String line = FileUtils.readFileToString(lineFile);
			line = line.replaceAll("%%nr%%", nr + "");
			line = line.replaceAll("%%actcasa%%", entry.getNrActCasa());
			line = line.replaceAll("%%anexa%%", entry.getNrAnexa());
			line = line.replace("%%explain%%", TextUtils.escapeForXML(entry.getExplicatii()));
			float incasare = entry.getIncasari();
			float plata = entry.getPlati();
			// Only positive amounts are printed, so an entry with a receipt of 150 and a payment
			// of 0 fills the receipt cell and leaves the payment cell blank.
			if (incasare > 0) {
				line = line.replaceAll("%%incasare%%", Utils.getString2Decimals(incasare));
			} else {
				line = line.replaceAll("%%incasare%%", "");
			}
			if (plata > 0) {
				line = line.replaceAll("%%plata%%", Utils.getString2Decimals(plata));
			} else {
				line = line.replaceAll("%%plata%%", "");
			}
			line = line.replaceAll("%%data%%", entry.getDataAsString());

			allRegCasaLines += line + "\n";
			nr++;
		}
		template = template.replaceAll("%%data%%", data);
		template = template.replace("%%societatea%%", societate);
		template = template.replaceAll("%%casa%%", casa);
		template = template.replace("%%entries%%", allRegCasaLines);
		template = template.replaceAll("%%totalincasari%%", Utils.getString2Decimals(incasari));
		template = template.replaceAll("%%totalplati%%", Utils.getString2Decimals(plati));
		template = template.replaceAll("%%soldIeri%%", Utils.getString2Decimals(soldPrecedent));
		template = template.replaceAll("%%total%%", Utils.getString2Decimals(total));

		// The output name is fixed, so each call overwrites the regcasa.fo written by the previous
		// one.
		String outFile = FileUtils.getTempDir() + File.separator + "regcasa.fo";
		FileWriter fw = new FileWriter(outFile);
		fw.write(template);
		fw.close();

		return outFile;
	}
}
