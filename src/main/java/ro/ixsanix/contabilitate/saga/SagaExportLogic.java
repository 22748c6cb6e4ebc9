/*
 * Exports a date range of accounting data as .dbf files into a directory picked through
 * ContaGenericExport. The files are written in a fixed order: stock articles, suppliers, clients,
 * NIRs and consumption vouchers. The class is a lazily created singleton and keeps no state
 * besides its instance. Every step builds its file name from a prefix plus the start and stop
 * dates formatted with Formatters.DATE_FORMAT_RO. A step that hits an IOException logs it through
 * Logger and signals failure with false or null, which makes exportDateSaga stop and return null
 * instead of the directory.
 */
package ro.ixsanix.contabilitate.saga;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.export.ContaExportBean;
import ro.ixsanix.contabilitate.export.ContaGenericExport;
import ro.ixsanix.contabilitate.export.saga.ExportSaga;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SagaExportLogic extends LangRoAll{
	
	private static SagaExportLogic instance;
	
	/**
	 * Each constant pairs a key string, read through getKey, with the display name returned by
	 * getNume.
	 */
	public static enum  RegistreConstants{
		NOTA_PREDARE("export_winmentor_note_predare", "Nota Predare"),
		BON_CONSUM("export_winmentor_bon_consum", "Bon Consum"),
    MONETAR("export_winmentor_monetar", "Monetar");

    private RegistreConstants(String key ,String nume) {
			this.key = key;
			this.nume = nume;
		}
		
		String key, nume;

		public String getKey() {
			return key;
		}

		public String getNume() {
			return nume;
		}		
	}

	
	/**
	 * Synchronized so that concurrent first calls cannot each create an instance; later calls just
	 * return the stored one.
	 */
	public static synchronized SagaExportLogic getInstance(){
		if(instance==null) {
			instance = new SagaExportLogic();
		}
		return instance;
	}

	private SagaExportLogic() {	}

  
  /**
   * @return savePath catalogul unde au fost salvate toate datele exportate in format saga
   */
  @SuppressWarnings("unchecked")
	public String exportDateSaga(Component parent ,ProductPriceInterface productInterface) {
    ContaExportBean exportBean = ContaGenericExport.exportDateConta(parent);
    String saveDir = exportBean.getDestinationPath();
    Date d1 = exportBean.getD1();
    Date d2 = exportBean.getD2();
    boolean ok = true;

    // Articles go first: null means the file could not be written and aborts everything, while a
    // non-empty vector holds the stocks that ExportSaga reported as problematic.
    Vector<Stock> produseCuProbleme= exportProduseFiniteSaga(saveDir, 
				d1, d2, productInterface);
    if (produseCuProbleme == null) {
      return null;
    }
    // Problem products are not fatal; the user may continue, and declining returns null so no
    // further file is exported.
    if (produseCuProbleme.size() > 0 && !DialogUtils
        .confirmDialog(parent, "Exista " + produseCuProbleme.size() + " produse cu probleme!! Consultati logul !! Continuam ",
            nuPotContinua)) {
      return null;
    }
    // Each later export runs only if every previous one succeeded; the first failure returns null.
    ok = exportFurnizoriSaga(saveDir, d1, d2);
    if (!ok) {
      return null;
		}
    ok = exportClientiSaga(saveDir, d1, d2);
    if (!ok) {
      return null;
		}

    ok = ExportSaga.exportNiruri(saveDir, d1, d2);
    if (!ok) {
      return null;
		}
		ok = exportBonuriConsum(saveDir, d1, d2);
		if (!ok) {
			return null;
		}

		return saveDir;
	}

	/**
	 * Gathers journal entries for the range from NIR and cash register sources, each only when
	 * Config reports its exportContaSagaItems option as active, and writes them all to one NC_
	 * file; with neither option active an empty vector is exported.
	 */
	private boolean exportNoteContabileSaga(String saveDir,  Timestamp startDate, Timestamp stopDate) {
	  try {
      String noteContabileFile  = saveDir+File.separator+"NC_"+Formatters.DATE_FORMAT_RO.format(startDate)+"_"+Formatters.DATE_FORMAT_RO.format(stopDate)+".dbf";	    
      Vector noteContabile = new Vector();
      if (Config.getInstance().isOptionActive("exportContaSagaItems", "inVal", false)) {
        Vector ncNiruri = ContaLogic.getInstance().getNoteContabileNiruri(startDate, stopDate);
        noteContabile.addAll(ncNiruri);
      }
      if (Config.getInstance().isOptionActive("exportContaSagaItems", "regcasa", false)) {
        Vector registruCasa = ContaLogic.getInstance().getNoteContabileRegCasa(startDate, stopDate);
        noteContabile.addAll(registruCasa);
      }
      if (Config.getInstance().isOptionActive("exportContaSagaItems", "vzVal", false)) {
        
      }
      ExportSaga.exportNoteContabile(noteContabile, noteContabileFile);
    } catch (IOException e) {
      Logger.logException(this, e);
      return false;
    }
    return true;
	}
	
	private boolean exportFurnizoriSaga(String saveDir, Date startDate, Date stopDate) {
    try {
      // The dates only name the file: the supplier list from getPartnersInGroup is not filtered by
      // the range.
      String furnizoriFile = saveDir+File.separator+"Furnizori_"+Formatters.DATE_FORMAT_RO.format(startDate)+"_"+Formatters.DATE_FORMAT_RO.format(stopDate)+".dbf";
      Vector<Client> allFurnizori = ClientLogic.getInstance().getPartnersInGroup(1, 1);
      ExportSaga.exportFurnizori(allFurnizori, furnizoriFile);
    } catch (IOException e) {
      Logger.logException(this, e);
      return false;
    }
    return true;                 
	}

	private boolean exportClientiSaga(String saveDir, Date startDate, Date stopDate) {
		try {
			String furnizoriFile = saveDir + File.separator + "Clienti_" + Formatters.DATE_FORMAT_RO.format(startDate) + "_" + Formatters.DATE_FORMAT_RO.format(stopDate) + ".dbf";
			Vector<Client> allClienti = ClientLogic.getInstance().getPartnersInGroup(2, 1);
			ExportSaga.exportClienti(allClienti, furnizoriFile);
		} catch (IOException e) {
			Logger.logException(this, e);
			return false;
		}
		return true;
	}

	private boolean exportBonuriConsum(String saveDir, Date startDate, Date stopDate) {
		try {
			// Only the path is built here; the range is passed on so ExportSaga selects the
			// vouchers itself.
			String furnizoriFile = saveDir + File.separator + "BC_" + Formatters.DATE_FORMAT_RO.format(startDate) + "_" + Formatters.DATE_FORMAT_RO.format(stopDate) + ".dbf";
			ExportSaga.exportBonuriConsum(furnizoriFile, startDate, stopDate);
		} catch (IOException e) {
			Logger.logException(this, e);
			return false;
		}
		return true;
	}

	private Vector<Stock> exportProduseFiniteSaga(String saveDir, Date startDate, Date stopDate,
			ProductPriceInterface productInterface) {
    try {
      String articoleFile = saveDir+File.separator+"Articole_"+Formatters.DATE_FORMAT_RO.format(startDate)+"_"+Formatters.DATE_FORMAT_RO.format(stopDate)+".dbf";
      // All stocks from getPowerSearchStocks are exported whatever the range; the dates appear
      // only in the Articole_ file name.
      Vector stocks = StockLogic.getInstance().getPowerSearchStocks();
			return ExportSaga.exportProduseFinite(stocks, articoleFile, 
					productInterface);
    } catch (IOException e) {
      Logger.logException(this, e);
      return null;
    }                
	}
	
}
