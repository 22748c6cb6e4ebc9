/*
 * Writes export text files into a configured directory: an article list built from stock, a
 * supplier partner list, and a file of incoming supplier invoices for a date range chosen by the
 * user. exportDateWinMentor asks for the start and stop dates through dialogs, checks them and
 * makes sure the directory exists. It then writes the three files in order and returns the
 * directory path, or returns null after showing an error. Each writer builds its whole text in a
 * StringBuffer and logs write failures instead of throwing them.
 */
package ro.ixsanix.restaurant.logic.winmentor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.FacturiEntry;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class WinmentorExportLogic 
{
	private static WinmentorExportLogic instance;
	public static synchronized WinmentorExportLogic getInstance()
	{
		if(instance==null)
			instance = new WinmentorExportLogic();
		return instance;
	}
	
	private WinmentorExportLogic()
	{
	}
		
	
	public String exportDateWinMentor(Component c,ProductPriceInterface ppi)
	{
		Date startDate = null;
		// The start date defaults to the first day of the current month, and the stop date below
		// defaults to the first day of the next month.
		startDate = DateUtils.getFirstDayOfCurrentMonth();
		String startDateString = DialogUtils.inputDialog(c,Formatters.DATE_AND_TIME_FORMAT.format(startDate),"Introduceti data de start");
		// An invalid date shows an error and returns null before any file is written.
		if(!Validators.correctDate(startDateString,Formatters.DATE_AND_TIME_FORMAT  ))
		{
			DialogUtils.errorDialog(c,"Format de data incorect",LangRoAll.nuPotContinua);
			return null;
		}
		try
		{
			// If parsing fails despite the check, startDate keeps its default value.
			startDate =  Formatters.DATE_AND_TIME_FORMAT.parse(startDateString);
		}catch(ParseException e)
		{
		}
		Timestamp startTimestamp = new Timestamp(startDate.getTime());

		Date stopDate = null;
		stopDate = DateUtils.advanceOneMonth(DateUtils.getFirstDayOfCurrentMonth());
		
		String stopDateString = DialogUtils.inputDialog(c,Formatters.DATE_AND_TIME_FORMAT.format(stopDate),"Introduceti data de stop");
		if(!Validators.correctDate(stopDateString,Formatters.DATE_AND_TIME_FORMAT  ))
		{
			DialogUtils.errorDialog(c,"Format de data incorect",LangRoAll.nuPotContinua);
			return null;
		}
		try
		{
			stopDate =  Formatters.DATE_AND_TIME_FORMAT.parse(stopDateString);
		}catch(ParseException e)
		{
		}
		Timestamp stopTimestamp = new Timestamp(stopDate.getTime());
		
		// A plain file at the export path stops the export. A missing directory is created
		// together with its parents.
		String path = new File(VpConfig.getInstance().contaExportDir).getAbsolutePath();
		File f = new File(path);
		if(f.exists() && f.isFile())
		{
			DialogUtils.errorDialog(c,"Fisierul "+path+" ar trebui sa fie director. Va rugam sa-l stergeti.",LangRoAll.nuPotContinua);
			return null;
		}
		else if(!f.exists())
		{
			if(!f.mkdirs()) 
			{
				DialogUtils.errorDialog(c,"Nu am putut crea directorul "+path+". Verificati drepturile de scriere.",LangRoAll.nuPotContinua);
				return null;
			}
		}
		
		writeArticlesFile(path);
		writePartnersFile(path);
		
		// The file name carries both dates, as facturi_<start>__<stop>.txt, so each range gets its
		// own file.
		String invoicesFileName = path+File.separator+"facturi_"+Formatters.DATE_FORMAT_RO.format(startDate)+"__"+Formatters.DATE_FORMAT_RO.format(stopDate)+".txt";
		writeInvoicesFile(invoicesFileName,startDate,stopDate);
		
		return path;
	}
	
	private void writeInvoicesFile(String fileName,Date startDate,Date stopDate)
	{
		StringBuffer sb = new StringBuffer();
		// TVAINCASARE is set per invoice: D when the supplier is in this group or the global
		// setting is enabled, and N otherwise.
		Vector eligibleForTvaCollectedList = ClientLogic.getInstance().getPartnersInGroup("pers_juridice_groups_tvaincasare",-1);
		boolean generalTvaIncasare = Config.getInstance().getBoolean("contaTvaLaIncasareEnabled");
		
		Hashtable filters = new Hashtable();
		filters.put("facturi_furnizor_key",-1);
		filters.put(Constants.START_KEY,startDate);
		filters.put(Constants.STOP_KEY,stopDate);
		
		ContaLogic cl = ContaLogic.getInstance();
		
		Vector avs = cl.getFacturi(filters,2);
		sb.append("[InfoPachet]\n");
		Calendar workCal = Calendar.getInstance();
		workCal.setTime(startDate);
		// The year and month header comes from the start date only. One is added because Calendar
		// months start at 0, so March gives 3.
		sb.append("AnLucru="+workCal.get(Calendar.YEAR)+"\n");
		sb.append("LunaLucru="+(workCal.get(Calendar.MONTH)+1)+"\n");
		sb.append("TipDocument=FACTURA INTRARE\n");
		// TotalFacturi equals the number of [Factura_n] sections written below.
		sb.append("TotalFacturi="+avs.size()+"\n\n");

		int cnt = 1;
		for (Iterator iter = avs.iterator(); iter.hasNext();) 
		{
			FacturiEntry fe = (FacturiEntry) iter.next();
			Factura factura = cl.getFacturaById(fe.getIdFactura());
			// Every invoice is expected to have a NIR, because its item lines come from that NIR's
			// entries.
			Nir nir = cl.getNirByFacturaId(factura.getId());
			Vector entries = cl.getDataForNir(nir.getId());
		
			// Sections are numbered from 1 in list order, and each [Items_n] section pairs with
			// the [Factura_n] of the same n.
			sb.append("\n\n\n\n[Factura_"+cnt+"]\n");
			sb.append("NrDoc="+factura.getSerieFactura()+"\n");
			sb.append("Data="+Formatters.DOTTED_DATE_FORMAT_RO.format(factura.getDateadd())+"\n");
			sb.append("NrNir="+nir.getNumarNir()+"\n");
			int furnizorId = factura.getIdFurnizor();
			ClientPersJuridica cpj = (ClientPersJuridica) ClientLogic.getInstance().getClientById(furnizorId);
			sb.append("CodFurnizor="+cpj.getCui()+"\n");
			boolean fiscalConfig = false;
			boolean clientTvaIn = eligibleForTvaCollectedList.contains(cpj);
			fiscalConfig = clientTvaIn||generalTvaIncasare;
			sb.append("TVAINCASARE="+(fiscalConfig?"D":"N")+"\n");
			// The due date is written as the invoice date itself.
			sb.append("Scadenta="+Formatters.DOTTED_DATE_FORMAT_RO.format(factura.getDateadd())+"\n");
			sb.append("Majorari=0\n");
			sb.append("TotalArticole="+entries.size()+"\n");
			sb.append("Discount=0\n\n\n");
			sb.append("[Items_"+cnt+"]\n");
			int entrycnt = 1;
			for (Iterator enit = entries.iterator(); enit.hasNext();) 
			{
				NirEntryFull nef = (NirEntryFull) enit.next();
				int productId = nef.getIngredientId();
				float cant = nef.getCant();
				float ppuc = nef.getPpuc();
				// Each item line holds the product id, unit, quantity, unit price and warehouse,
				// separated by semicolons, with quantity and price formatted to two decimals.
				sb.append("Item_"+entrycnt+"="+productId+";"+nef.getUm()+";"+Utils.getString2Decimals(cant)+";"+Utils.getString2Decimals(ppuc)+";"+nef.getMagazie()+";\n");
				entrycnt++;
			}
			cnt++;
		}
		
		try 
		{
			FileUtils.writeTextToFile(fileName, sb.toString());
		} catch (IOException e) 
		{
			Logger.logException(this,e);
		}
	}
	
	private void writeArticlesFile(String path)
	{
		StringBuffer sb = new StringBuffer();
		
		int filterIngredients = -1;
		
		Vector v = NomeclaturaLogic.getInstance().getAllProducts(filterIngredients);
		// Articles come from the stock list. Each gets a section keyed by its id, named by its
		// label and marked as not a service.
		v = StockLogic.getInstance().getPowerSearchStocks();
		for (Iterator iter = v.iterator(); iter.hasNext();) 
		{
			Stock p = (Stock) iter.next();
			String productName = p.getLabel();
			int productId = p.getId();
			sb.append("[ArticoleNoi_"+productId+"]\n");
			sb.append("Denumire="+p.getLabel()+"\n");
			sb.append("Serviciu=N \n");
			sb.append("ContServiciu="+"\n\n");
		}
		try 
		{
			
			FileUtils.writeTextToFile(path+File.separator+"articole.txt", sb.toString());
		} catch (IOException e) 
		{
			Logger.logException(this,e);
		}
	}
	
	private void writePartnersFile(String path)
	{
		StringBuffer sb = new StringBuffer();
		
		Vector v = ContaLogic.getInstance().getFurnizori(-1);
		for (Iterator iter = v.iterator(); iter.hasNext();) 
		{
			Client c = (Client) iter.next();
			// Only legal-person suppliers are written. Each section is keyed by the CUI, the
			// county is fixed to B, the address is repeated as Sediu and the email is written
			// twice.
			if(c instanceof ClientPersJuridica)
			{
				ClientPersJuridica pj = (ClientPersJuridica)c;
				sb.append("[ParteneriNoi_"+pj.getCui()+"]\n");
				sb.append("Denumire="+pj.getCompanyName()+"\n");
				sb.append("Tara=Romania\n");
				sb.append("Localitate="+pj.getCity()+"\n");
				sb.append("Judet=B\n");
				sb.append("Adresa="+pj.getAddressAsString(';')+"\n");
				sb.append("Sediu="+pj.getAddressAsString(';')+"\n");
				sb.append("Telefon="+pj.getTelefoaneShort(";")+"\n");
				sb.append("Email="+pj.getEmail()+";"+pj.getEmail()+"\n");
				sb.append("\n");
			}
		}
		try 
		{
			
			FileUtils.writeTextToFile(path+File.separator+"partner.txt", sb.toString());
		} catch (IOException e) 
		{
			Logger.logException(this,e);
		}
	}
	
}
