package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BonValidator {
	
	private final static Pattern productLinePattern= Pattern.compile(
			"S,[0-9]*," + 
			"[^;]*;" +//name
			"[^;]*;" +//um
			"[0-9]{1,10}[.]?[0-9]*;" +//quantity
			"[0-9]{1,10}[.]?[0-9]*;" +//price
			"[0-9]*;" +//vat class
			"[0-9]*;" +//discount type
			"[0-9]*;" +//discount percent
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern totalLinePattern = Pattern.compile(
			"T,[0-9]*," +
			"[^;]*;" +//total
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern paymentLinePattern = Pattern.compile(
			"P,[0-9]*," +
			"[^;]*;" +//amount
			"[^;]*;" +//pay type
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern zLinePattern = Pattern.compile(
			"Z.*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern invoiceLinePattern = Pattern.compile(
			"I,[0-9]*," +
			"[^;]*;"  +//NR Factura
			"[0-1];" +//Cui type
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern correctionLinePattern = Pattern.compile(
			"C,[0-9]*," +
			"[^;]*;"  +//NR Factura
			"[0-1];" +//Cui type
			"[0-9]{1,10}[.]?[0-9]*;" +//total
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern headerLinePattern = Pattern.compile(
			"H.*" , Pattern.CASE_INSENSITIVE);
	
	private final static Pattern footerLinePattern = Pattern.compile(
			"F.*" , Pattern.CASE_INSENSITIVE);
	
	private final static Pattern[] patterns = {productLinePattern, totalLinePattern,
		correctionLinePattern, paymentLinePattern, zLinePattern, invoiceLinePattern, 
		headerLinePattern, footerLinePattern}; 
	
	public static boolean correctBon(Collection lines) {
		StringBuilder descriere = new StringBuilder();
		boolean areErrors = false;
		for (Iterator iterator  = lines.iterator(); iterator.hasNext(); ) {
			String line = (String) iterator.next();
			if (!matchesAnyPattern(line)) {
				areErrors = true;
				descriere.append("<br><font color=red>").append(line).append("</font>");
			} else 
				descriere.append("<br>").append(line);
		}
		
		if (areErrors) {
			descriere.insert(0, "<html>Formatul bonului este incorrect:");
			descriere.append("<br><br><font size=4>Bonul este ignorat.</font></html>");
			DialogUtils.errorDialog(GuiUtils.currentFrame, descriere.toString(), LangRoAll.eroare);
			return false;
		}
		
		return true;
	}

	private static boolean matchesAnyPattern(String line) {
		for (int i = 0 ;  i < patterns.length; i++) {
			Pattern pattern = patterns[i];
			Matcher matcher = pattern.matcher(line);
			if (matcher.matches())
				return true;
		}
		
		return false;
	}
}
