/*
 * Asks the user for a start and a stop date-time in two input dialogs, validates both, rejects a
 * range that spans more than one calendar month, makes sure the configured export directory
 * exists, and returns a ContaExportBean holding the path, both dates and the start year and month.
 * On any failure it shows an error dialog and returns null.
 */
package ro.ixsanix.contabilitate.export;

import java.awt.Component;
import java.io.File;
import java.text.ParseException;
import java.util.Date;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ContaGenericExport {
	
	public static ContaExportBean exportDateConta(Component parent) {
		ContaExportBean bean = new ContaExportBean();
		
		Date startDate = DateUtils.getFirstDayOfCurrentMonth();
		String defaultStartDate = Formatters.DATE_AND_TIME_FORMAT.format(startDate);
		String input = DialogUtils.inputDialog(parent, defaultStartDate, "Introduceti data de start");
		// The format is checked before parsing, so the parse below is not expected to throw; if it
		// did, startDate would keep its first-day-of-month default.
		if(!Validators.correctDate(input, Formatters.DATE_AND_TIME_FORMAT)) {
			DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		try {
			startDate = Formatters.DATE_AND_TIME_FORMAT.parse(input);
		} catch(ParseException e) {
			// nu ajunge aici
		}
		int monthStart = DateUtils.getMonthFromDate(startDate);
		int yearStart = DateUtils.getYearFromDate(startDate);
		
		// The default stop is the last day of the start month at end of day: a March start gives
		// March 1, then April 1, then March 31, then its end of day.
		Date endDate = DateUtils.getFirstDay(monthStart, yearStart);
		endDate = DateUtils.advanceOneMonth(endDate);
		endDate = DateUtils.addDaysToDate(endDate, -1);
		endDate = DateUtils.getEndOfDay(endDate);
		
		String defaultEndDate = Formatters.DATE_AND_TIME_FORMAT.format(endDate);
		input = DialogUtils.inputDialog(parent, defaultEndDate, "Introduceti data de stop");
		if(!Validators.correctDate(input, Formatters.DATE_AND_TIME_FORMAT)) {
			DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		Date stopDate = DateUtils.getEndOfDay(endDate);
		try {
			stopDate = Formatters.DATE_AND_TIME_FORMAT.parse(input);
		} catch(ParseException e) {
			// nu ajunge aici
		}
		int yearStop = DateUtils.getYearFromDate(stopDate);
		int monthStop = DateUtils.getMonthFromDate(stopDate);
		// Both dates must fall in the same year and month, so March 5 to April 2 is rejected.
		if(yearStart!=yearStop || monthStart!=monthStop) {
			DialogUtils.errorDialog(parent, "Exportul se poate face pe maxim o luna calendaristica", LangRoAll.nuPotContinua);
			return null;
		}
		// The setting, or its default "export", is resolved against the working directory, so the
		// bean gets an absolute path.
		String destinationPath = Config.getInstance().getString("contaExportDir", "export");
		destinationPath = new File(destinationPath).getAbsolutePath();
		File exportDir;
		// A regular file with that name would block creating the directory.
		if((exportDir = new File(destinationPath)).exists() && exportDir.isFile()) {
			DialogUtils.errorDialog(parent, "Fisierul " + destinationPath + " ar trebui sa fie director. Va rugam sa-l stergeti.",
					LangRoAll.nuPotContinua);
			return null;
		}
		if(!exportDir.exists()) {
			// mkdirs also creates any missing parent directories.
			boolean b = exportDir.mkdirs();
			if(!b) {
				DialogUtils.errorDialog(parent, "Nu am putut crea directorul " + destinationPath + ". Verificati drepturile de scriere.",
						LangRoAll.nuPotContinua);
				return null;
			}
		}
		bean.setDestinationPath(destinationPath);
		bean.setD1(startDate);
		bean.setD2(stopDate);
		bean.setAnStart(yearStart);
		bean.setLunaStart(monthStart);
		return bean;
	}
}
