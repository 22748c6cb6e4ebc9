/*
 * Builds .fo documents from text templates in the conf directory: a stock balance report and a
 * consumption/transfer voucher. Each method fills one line template per entry and joins the filled
 * lines with newlines. It then puts those lines, the header fields and the totals into a page
 * template, writes the result to a fixed file in the temp directory and returns that path. Report
 * values depend on the shared static tipP, while the voucher takes its price mode as a parameter.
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

public class StocksPrint
{
	/**
	 * Selects the report's value column: 2 means acquisition values, any other value means sale
	 * values. It is static and shared, so it must be set before makeRaportGestiuneFoFile runs.
	 */
	public static int tipP;

    /**
     * Picks the acquisition or sale value for one report cell from tipP; for example, with tipP 2,
     * valVal(5.0f, 7.5f) returns 5.0f.
     */
    private static float valVal(float valAcz,float valVz)
    {
		if(tipP==2)
		    return valAcz;
		else return valVz;
	}

	/**
	 * Builds the balance report from RaportGestiuneEntry items. labels supplies the start, stop
	 * and document-type text, and config supplies the template file names and company data. The
	 * four floats are the report totals, printed with two decimals.
	 */
	public static String makeRaportGestiuneFoFile(Vector entries,
			Hashtable labels,String magazine,Config config,
			float initiala,float intrata,float iesita,float finala)
			throws IOException
	{
		String start,stop,tipDocument;
		start=(String)labels.get(LangRoAll.start);
		stop=(String)labels.get(LangRoAll.stop);
		tipDocument=(String)labels.get("tip_document");
		// The period and document type sit on two lines and are escaped together when inserted.
		String perioada=start+" - "+stop+"\n"+tipDocument;
		
		String balantaFilePath="conf"+File.separator+config.getString("balantaFile");
		String balantaLinePath="conf"+File.separator+config.getString("balantaLine");
		config.getInt("balantaLiniiPerPage");
		
		// This is the template for the whole page
		String balantaTemplate=FileUtils.readFileToString(balantaFilePath);
		
		String entriesText="";
		Iterator itera=entries.iterator();
		while(itera.hasNext())
		{
		    RaportGestiuneEntry raportGestiuneEntry=(RaportGestiuneEntry)itera.next();
			// Read inside the loop so each entry starts from the unfilled line template.
			String line=FileUtils.readFileToString(balantaLinePath);
			// replace inserts the text literally, so a '$' or '\' in the inserted text is copied
			// as is.
			line=line.replace("%%Articol%%",TextUtils.escapeForXML(raportGestiuneEntry.getProdus()));
			line=line.replaceAll("%%UM%%",raportGestiuneEntry.getUm());
			line=line.replaceAll("%%CantitateInitiala%%",Utils.getString3Decimals(raportGestiuneEntry.getCantInitiala()));
			line=line.replaceAll("%%ValoareInitiala%%",Utils.getString2Decimals(valVal(raportGestiuneEntry.getValInitialaAcz(),raportGestiuneEntry.getValInitialaVz())));
			
			line=line.replaceAll("%%CantitateIntrata%%",Utils.getString3Decimals(raportGestiuneEntry.getCantIntrata()));
			line=line.replaceAll("%%ValoareIntrata%%",Utils.getString2Decimals(valVal(raportGestiuneEntry.getValIntrataAcz(),raportGestiuneEntry.getValIntrataVz())));
			
			line=line.replaceAll("%%CantitateIesita%%",Utils.getString3Decimals(raportGestiuneEntry.getCantIesita()));
			line=line.replaceAll("%%ValoareIesita%%",Utils.getString2Decimals(valVal(raportGestiuneEntry.getValIesitaAcz(),raportGestiuneEntry.getValIesitaVz())));
			
			line=line.replaceAll("%%CantitateFinala%%",Utils.getString3Decimals(raportGestiuneEntry.getCantFinala()));
			line=line.replaceAll("%%ValoareFinala%%",Utils.getString2Decimals(valVal(raportGestiuneEntry.getValFinalaAcz(),raportGestiuneEntry.getValFinalaVz())));
			
			entriesText+=line+"\n";
		}

		String balanta=((((((balantaTemplate
				.replaceAll("%%societatea%%",TextUtils.escapeForXML(config.getString("societate")))
				.replaceAll("%%adresa%%",TextUtils.escapeForXML(config.getString("address")))
				.replaceAll("%%cui%%",TextUtils.escapeForXML(config.getString("cui")))
				.replaceAll("%%magazia%%",TextUtils.escapeForXML(magazine)))
				.replaceAll("%%perioada%%",TextUtils.escapeForXML(perioada)))
				.replace("%%entries%%",entriesText))
				.replaceAll("%%initiala%%",Utils.getString2Decimals(initiala)))
				.replaceAll("%%intrata%%",Utils.getString2Decimals(intrata)))
				.replaceAll("%%iesita%%",Utils.getString2Decimals(iesita)))
				.replaceAll("%%finala%%",Utils.getString2Decimals(finala));
		
			// Fixed name, so each call overwrites the previous report.
			String tempPath=FileUtils.getTempDir()+File.separator+"balanta.fo";
			FileWriter writer=new FileWriter(tempPath);
			writer.write(balanta);
			writer.close();
			return tempPath;
	}

	/**
	 * Builds a voucher from ConsumTransferInterface items, with rows numbered from 1. tip 1 prints
	 * sale prices and values, 2 prints acquisition ones, and 3 prints both as acquisition|sale.
	 * Any other tip leaves price, value and total empty.
	 */
	public static String makeBonFoFile(Vector items,
			String primitor,
			String predator,
			String societate,
			String data,
			String nrBon,
			int tip) 
	throws IOException
	{
		// Read some files
		String bonConsumPath="conf"+File.separator+"bonConsum.txt";
		String linieBonConsumPath="conf"+File.separator+"linieBonConsum.txt";
		String bonTemplate=FileUtils.readFileToString(bonConsumPath);
		
		// Make the entries for the article
		String entriesText="";
		int nr=1;
		float totalAchizitie=0,totalVanzare=0;
		Iterator itera=items.iterator();
		while(itera.hasNext())
		{
			ConsumTransferInterface cti=(ConsumTransferInterface)itera.next();
			String line=FileUtils.readFileToString(linieBonConsumPath);
			
			String denumire=TextUtils.escapeForXML(cti.getDenumire());

			line=line.replaceAll("%%Nr%%", nr+"");
			
			line=line.replace("%%Denumirea%%",denumire);
			
			line=line.replaceAll("%%UM%%",TextUtils.escapeForXML(cti.getUm()));
			line=line.replaceAll("%%Cantitate%%",Utils.getString3Decimals(cti.getCantitate()));
			
			String pret="";
			String valoare="";
			
			switch(tip)
			{
			case 2: // means achizitie
				pret=Utils.getString2Decimals(cti.getPretAcz());
				valoare=Utils.getString2Decimals(cti.getValoareAchizitie());
				break;
			case 1: // means vanzare
				pret=Utils.getString2Decimals(cti.getPretVz());
				valoare=Utils.getString2Decimals(cti.getValoareVanzare());
				break;
			case 3: // means both
				pret=Utils.getString2Decimals(cti.getPretAcz())+"|"+Utils.getString2Decimals(cti.getPretVz());
				valoare=Utils.getString2Decimals(cti.getValoareAchizitie())+"|"+Utils.getString2Decimals(cti.getValoareVanzare());
				break;
			}
			
			line=line.replaceAll("%%Pret%%",pret);
			line=line.replaceAll("%%Valoare%%",valoare);
			entriesText+=line+"\n";
			
			// Add to totals
			totalAchizitie+=cti.getValoareAchizitie();
			// Both totals are summed whatever tip is; only the printed total depends on it.
			totalVanzare+=cti.getValoareVanzare();
			nr++;
		}
		
		// Fill in all template elements
		bonTemplate=(bonTemplate
			.replaceAll("%%data%%",TextUtils.escapeForXML(data))
			.replaceAll("%%predator%%",TextUtils.escapeForXML(predator))
			.replaceAll("%%primitor%%",TextUtils.escapeForXML(primitor))
			.replaceAll("%%societatea%%",TextUtils.escapeForXML(societate))
			.replace("%%entries%%",entriesText)
			.replaceAll("%%nrBon%%",nrBon));
		
		String total="";
		switch(tip)
		{
		case 1:
			total=Utils.getString2Decimals(totalVanzare);
			break;
		case 2:
			total=Utils.getString2Decimals(totalAchizitie);
			break;
		case 3:
			// With tip 3 the total shows acquisition then sale, for example totals 10 and 12
			// become their two-decimal forms joined by |.
			total=Utils.getString2Decimals(totalAchizitie)+"|"+Utils.getString2Decimals(totalVanzare);
			break;
		}
		bonTemplate=bonTemplate.replaceAll("%%valoare%%",total);
		
		// Write the bon to a temp file and return the path of the file
		String bonPath=FileUtils.getTempDir()+File.separator+"bonConsum.fo";
		// Same file name on every call, so a new voucher replaces the previous one.
		FileWriter writer=new FileWriter(bonPath);
		writer.write(bonTemplate);
		writer.close();
		
		return bonPath;
	}
	
}
