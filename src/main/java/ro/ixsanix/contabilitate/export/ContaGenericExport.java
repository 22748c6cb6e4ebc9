/*
 * Prepares a ContaExportBean for an export that covers a single calendar month. The dialog
 * overload asks for start and stop dates, offering the first day of the current month and the end
 * of the start date's month as defaults, then passes both to the date overload. That overload
 * rejects a range spanning two months and makes sure contaExportDir (default saga) exists as a
 * directory. It then creates a timestamped subfolder and records the path, both dates, year and
 * month in the bean. Each failure shows an error dialog and returns null.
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

public class ContaGenericExport 
{
	public static ContaExportBean exportDateConta(Component parent, Date d1, Date d2) {
		ContaExportBean result = new ContaExportBean();
		int anStop = DateUtils.getYearFromDate(d2);
		int lunaStop = DateUtils.getMonthFromDate(d2);
		int lunaStart = DateUtils.getMonthFromDate(d1);
		int anStart = DateUtils.getYearFromDate(d1);
		
		// Only month and year are compared, so 1 to 31 March passes, 31 January to 1 February
		// fails, and the day of the month plays no part.
		if (anStart != anStop || lunaStart != lunaStop)
		{
			DialogUtils.errorDialog(parent, "Exportul se poate face pe maxim o luna calendaristica", LangRoAll.nuPotContinua);
			return null;
		}
		
		String destinationPath = Config.getInstance().getString("contaExportDir", "saga");
		// A relative configured path is resolved against the working directory of the process.
		destinationPath = new File(destinationPath).getAbsolutePath();
		
		// verific ca destinationPath este directoryul, si nu un fisier
		File dir = new File(destinationPath);
		if (dir.exists() && dir.isFile())
		{
			DialogUtils.errorDialog(parent, "Fisierul " + destinationPath + " ar trebui sa fie director. Va rugam sa-l stergeti.", LangRoAll.nuPotContinua);
			return null;
		}
		else
		{
			//incerc sa-l creez
			if (!dir.exists())
			{
				boolean ok = dir.mkdirs();
				if (!ok)
				{
					DialogUtils.errorDialog(parent, "Nu am putut crea directorul " + destinationPath + ". Verificati drepturile de scriere.", LangRoAll.nuPotContinua);
					return null;
				}
			}
		}
		
		// The subfolder is named from the current time, so each run writes into its own folder.
		destinationPath = destinationPath + File.separator + Formatters.currentDateAndTimeForFileSystem.format(new Date());
		new File(destinationPath).mkdirs();
		
		result.setDestinationPath(destinationPath);
		result.setD1(d1);
		result.setD2(d2);
		result.setAnStart(anStart);
		result.setLunaStart(lunaStart);
		return result;
		
	}

	public static ContaExportBean exportDateConta(Component parent) {
		Date d1 = DateUtils.getFirstDayOfCurrentMonth();
		String s1 = Formatters.DATE_AND_TIME_FORMAT.format(d1);

		// The typed text has to match DATE_AND_TIME_FORMAT before it is parsed; an entry that
		// fails the check ends the export with null.
		String start = DialogUtils.inputDialog(parent, s1, "Introduceti data de start");
		if (!Validators.correctDate(start, Formatters.DATE_AND_TIME_FORMAT)) {
			DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		} else {
			try {
				d1 = Formatters.DATE_AND_TIME_FORMAT.parse(start);
			} catch (ParseException e1) {
			}
		}
		int lunaStart = DateUtils.getMonthFromDate(d1);
		int anStart = DateUtils.getYearFromDate(d1);

		// Advancing one month from the day getFirstDay returns, then stepping back one day, lands
		// on the last day of that month, and getEndOfDay moves it to the end of that day; this is
		// only the value offered in the dialog.
		Date d2 = DateUtils.getFirstDay(lunaStart - 1, anStart);
		d2 = DateUtils.advanceOneMonth(d2);
		d2 = DateUtils.addDaysToDate(d2, -1);
		d2 = DateUtils.getEndOfDay(d2);
		String s2 = Formatters.DATE_AND_TIME_FORMAT.format(d2);

		String stop = DialogUtils.inputDialog(parent, s2, "Introduceti data de stop");
		if (!Validators.correctDate(stop, Formatters.DATE_AND_TIME_FORMAT)) {
			DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		} else {
			d2 = DateUtils.getEndOfDay(d2);
			try {
				d2 = Formatters.DATE_AND_TIME_FORMAT.parse(stop);
			} catch (ParseException e1) {
			}
		}
		// Both dates can be edited freely in the dialogs, so the month check in the other overload
		// is what enforces the single-month rule.
		return exportDateConta(parent, d1, d2);
	}
}
