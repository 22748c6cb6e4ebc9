/*
 * Exports accounting data for a period to .dbf files through ExportSaga, driven from dialogs on a
 * parent component. exportAll asks for a start and a stop date and makes sure the configured
 * export directory exists. It then writes articles, suppliers and clients according to the
 * exportContaSagaItems options, and always writes the accounting notes last. Each step logs an
 * IOException and returns false, and exportAll then returns null at once, leaving files already
 * written in place; on success it returns the directory path.
 */
package ro.ixsanix.restaurant.logic.saga;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.export.saga.ExportSaga;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ContaSagaExport extends LangRoAll {  

  // singleton pattern
  private static ContaSagaExport instance;
  /**
   * synchronized so that concurrent first calls cannot create two instances.
   */
  public static synchronized ContaSagaExport getInstance() {
      if (ContaSagaExport.instance == null) {
          ContaSagaExport.instance = new ContaSagaExport();
      }
      return ContaSagaExport.instance;
  }
  private ContaSagaExport() {
  }

  public String exportAll(Component parent, ProductPriceInterface ppi) {
    // The start date defaults to the first day of the current month and the stop date to the first
    // day of the next one. The user can edit either, and an entry that fails the
    // DATE_AND_TIME_FORMAT check ends the export with an error dialog.
    java.util.Date startDate = DateUtils.getFirstDayOfCurrentMonth(); 
    String inputDate = DialogUtils.inputDialog(parent, Formatters.DATE_AND_TIME_FORMAT.format(startDate), "Introduceti data de start");
    if (!Validators.correctDate(inputDate, Formatters.DATE_AND_TIME_FORMAT)) {
      DialogUtils. errorDialog(parent, "Format de data incorect", nuPotContinua);
      return null;
    }
    // The text has already passed correctDate, so the parse is not expected to fail. If it does,
    // the default date is kept.
    try {
      startDate = Formatters.DATE_AND_TIME_FORMAT.parse(inputDate);
    }
    catch (ParseException e) {
    }
    Timestamp dateStart = new Timestamp(startDate.getTime());
    
    java.util.Date stopDate = DateUtils.advanceOneMonth(DateUtils.getFirstDayOfCurrentMonth());
    inputDate = DialogUtils.inputDialog(parent, Formatters.DATE_AND_TIME_FORMAT.format(stopDate), "Introduceti data de stop"); 
    if (!Validators.correctDate(inputDate, Formatters.DATE_AND_TIME_FORMAT)) {
      DialogUtils.errorDialog(parent, "Format de data incorect", nuPotContinua);
      return null;
    }
    try {
      stopDate = Formatters.DATE_AND_TIME_FORMAT.parse(inputDate);
    }
    catch (ParseException e) {
    }
    Timestamp dateStop = new Timestamp(stopDate.getTime());
    
    // contaExportDir is resolved against the working directory. An existing plain file with that
    // name stops the export, and a missing directory is created with its parents.
    String baza = new File(VpConfig.getInstance().contaExportDir).getAbsolutePath();
    File targetDir = new File(baza);
    if (targetDir.exists() && targetDir.isFile()) {
      DialogUtils.errorDialog(parent, "Fisierul " + baza + " ar trebui sa fie director. Va rugam sa-l stergeti.", nuPotContinua);
      return null;
    }
    if (!targetDir.exists() && !targetDir.mkdirs()) {
      DialogUtils.errorDialog(parent, "Nu am putut crea directorul " + baza + ". Verificati drepturile de scriere.", nuPotContinua);
      return null;
    }

    // The optional parts run in a fixed order, and the first failure stops the rest. Each file
    // name embeds the start and stop dates in DATE_FORMAT_RO, as in Furnizori_<start>_<stop>.dbf.
    if (Config.getInstance().isOptionActive("exportContaSagaItems", "art", false)) {
      if (!exportArticole(baza, startDate, stopDate, ppi)) {
        return null;
      }
    }
    if (Config.getInstance().isOptionActive("exportContaSagaItems", "furn", true)) {
      if (!exportFurnizori(baza, startDate, stopDate)) {
        return null;
      }
    }
    if (Config.getInstance().isOptionActive("exportContaSagaItems", "clie", true)) {
      if (!exportClienti(baza, startDate, stopDate)) {
        return null;
      }
    }
    // Accounting notes are exported in every run, after the optional parts, using the Timestamp
    // forms of the same dates.
    if (!exportNoteContabile(baza, dateStart, dateStop)) {
      return null;
    }
    return baza;
  }

  /**
   * Gathers notes from getNoteContabileNiruri when inVal is active and from
   * getNoteContabileRegCasa when regcasa is active, in that order. With neither active, an empty
   * Vector is still passed to ExportSaga.
   */
  private boolean exportNoteContabile(String baza, Timestamp dateStart, Timestamp dateStop) {
    try {
      String fileName = baza + File.separator + "NC_" 
        + Formatters.DATE_FORMAT_RO.format(dateStart) 
        + "_" 
        + Formatters.DATE_FORMAT_RO.format(dateStop) 
        + ".dbf";
      Vector vNotaContabila = new Vector();

      if (Config.getInstance().isOptionActive("exportContaSagaItems", "inVal", false)) {
        Vector vPlateCuBani = ContaLogic.getInstance().getNoteContabileNiruri(dateStart, dateStop);
        vNotaContabila.addAll(vPlateCuBani);
      }
      if (Config.getInstance().isOptionActive("exportContaSagaItems", "regcasa", false)) {
        Vector vRegCasa = ContaLogic.getInstance().getNoteContabileRegCasa(dateStart, dateStop);
        vNotaContabila.addAll(vRegCasa);
      }
      if (Config.getInstance().isOptionActive("exportContaSagaItems", "vzVal", false)) {
      }
      
      ExportSaga.exportNoteContabile(vNotaContabila, fileName);
      return true;
    }
    catch (IOException e) {
      Logger.logException(this, e);
      return false;
    }
  }
  
  /**
   * Writes the suppliers that ContaLogic reports as active between the two dates, which are
   * converted to Timestamp for the query.
   */
  private boolean exportFurnizori(String baza, java.util.Date startDate, java.util.Date stopDate) {
    try {
      String fileName = baza + File.separator + "Furnizori_" + Formatters.DATE_FORMAT_RO.format(startDate) + "_" + Formatters.DATE_FORMAT_RO.format(stopDate) + ".dbf";
      Vector vFurnizori = ContaLogic.getInstance().getFurnizoriActiviInPerioada(new Timestamp(startDate.getTime()), new Timestamp(stopDate.getTime()));
      ExportSaga.exportFurnizori(vFurnizori, fileName);
      return true;
    }
    catch (IOException e) {
      Logger.logException(this, e);
      return false;
    }
  }

  /**
   * Works like exportFurnizori, for clients active in the period.
   */
  private boolean exportClienti(String baza, java.util.Date startDate, java.util.Date stopDate) {
    try {
      String fileName = baza + File.separator + "Clienti_" + Formatters.DATE_FORMAT_RO.format(startDate) + "_" + Formatters.DATE_FORMAT_RO.format(stopDate) + ".dbf";
      Vector vClienti = ContaLogic.getInstance().getClientiActiviInPerioada(new Timestamp(startDate.getTime()), new Timestamp(stopDate.getTime()));
      ExportSaga.exportClienti(vClienti, fileName);
      return true;
    }
    catch (IOException e) {
      Logger.logException(this, e);
      return false;
    }
  }
  
  /**
   * Exports every stock entry from getPowerSearchStocks, with prices from ppi. The dates only
   * shape the file name, not which entries are included.
   */
  private boolean exportArticole(String baza, java.util.Date startDate, java.util.Date stopDate, ProductPriceInterface ppi) {
    try {
      String fileName = baza + File.separator + "Articole_" + Formatters.DATE_FORMAT_RO.format(startDate) + "_" + Formatters.DATE_FORMAT_RO.format(stopDate) + ".dbf";
      Vector vProduseFinite = StockLogic.getInstance().getPowerSearchStocks();      
      // A null result means no file was written.
      return ExportSaga.exportProduseFinite(vProduseFinite, fileName, ppi) != null;
    }
    catch (IOException e) {
      Logger.logException(this, e);
      return false;
    }
  }


}
