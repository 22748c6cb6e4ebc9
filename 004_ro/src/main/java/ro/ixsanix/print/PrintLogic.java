/*
 * Routes print jobs to the printers configured for this computer, and builds the text, XSL-FO and
 * ODT files those printers receive. A lazily created singleton looks up the system print services
 * once. loadPrinters then reads this computer's printer entries from the database, binds each
 * entry to a matching print service and a printer class created by name, and stores any unmatched
 * service as a new entry. Print methods choose their targets from the shared printers vector,
 * either by mapped item id or through the PrinterInterface, so setPrinterInterface,
 * setLanguageProvider and setSectiiProvider must be called before the methods that use them. The
 * calling methods commit and release the pooled connection after the DAO's database work.
 */
package ro.ixsanix.print;

import java.awt.Component;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.xml.transform.TransformerException;

import net.sf.jooreports.templates.DocumentTemplate;
import net.sf.jooreports.templates.DocumentTemplateException;
import net.sf.jooreports.templates.DocumentTemplateFactory;

import org.apache.fop.apps.FOPException;

import ro.ixsanix.print.db.PrintersImpl;
import ro.ixsanix.print.gui.PrintSelectDialog;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.SectiiProvider;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;

public class PrintLogic
{
	/**
	 * Every printer built here gets this flavor, so the printer classes receive the raw bytes and
	 * the print service picks the format.
	 */
	private static final DocFlavor FLAVOR = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	
	/**
	 * Filled once, in the constructor; reloadPrinters re-reads the database but does not look up
	 * the services again, so printers added to the system later are not seen until a new instance
	 * exists.
	 */
	private PrintService[] printServices;
	
	/**
	 * One empty attribute set is shared by the lookup and by every AbstractPrinter, so a change
	 * made to it through one printer reaches all of them.
	 */
	private PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
	
	/**
	 * Holds PrinterEntry objects: the database rows for this computer plus the unmatched print
	 * services that loadPrinters appended. Every print method reads its targets from here.
	 */
	private Vector printers;
	
	private SectiiProvider sectiiProvider;
	
	private PrinterInterface printerInterface;
	
	private static PrintLogic instance;
	
	private LanguageProvider languageProvider;
	
	/**
	 * Pooled connections are requested per call. Each DAO use is followed by commitTransaction or
	 * commit, and then releaseConnection.
	 */
	private ConnectionPool connectionPool = ConnectionPool.getInstance();
	
	/**
	 * The services must be looked up before loadPrinters runs, because loadPrinters matches
	 * database entries against printServices by name.
	 */
	private PrintLogic()
	{
		printServices = PrintServiceLookup.lookupPrintServices(FLAVOR, attributes);
		loadPrinters();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances, which would each run
	 * loadPrinters and could each add the same new printers to the database.
	 */
	public synchronized static PrintLogic getInstance()
	{
		if(instance == null)
		{
			instance = new PrintLogic();
		}
		return instance;
	}
	
	/**
	 * Requests a pooled connection and asks the pool for a PrintersImpl bound to it. While none
	 * exists, it asks the pool to build one by class name and tries again, so it never returns
	 * null; if building keeps failing, it loops. The caller must release the connection.
	 */
	private synchronized PrintersImpl getPrintersDao()
	{
		ConnectionWrapper cw = connectionPool.requestConnection();
		PrintersImpl printersDao = null;
		while(printersDao == null)
		{
			printersDao = (PrintersImpl)connectionPool.getDao(PrintersImpl.class,cw);
			if(printersDao == null)
			{
				// not found
				connectionPool.buildDao(PrintersImpl.class.getName(),cw);
			}
		}
		return printersDao;
	}
	
	public void setLanguageProvider(LanguageProvider languageProvider)
	{
		this.languageProvider = languageProvider;
	}
	
	public Vector getSectii()
	{
		return sectiiProvider.getSectii();
	}
	
	/**
	 * Needs languageProvider to be set. On an SQLException it returns an empty Vector instead of
	 * throwing. The finally block commits and releases the connection on both paths.
	 */
	public Vector getItems()
	{
		try
		{
			Vector items = getPrintersDao().getAllItems(
					languageProvider.getCurrentUserLanguage());
			return items;
		}
		catch(SQLException ex)
		{
			Logger.logException(this,ex);
			return new Vector();
		}
		finally
		{
			try
			{
				connectionPool.requestConnection().commitTransaction();
			}
			catch(SQLException ex)
			{
				Logger.logException(this,ex);
			}
			connectionPool.releaseConnection();
		}
	}
	
	public void setSectiiProvider(SectiiProvider prov)
	{
		sectiiProvider = prov;
	}
	
	/**
	 * Runs in two phases. The first phase repeats until one pass deletes nothing; the second phase
	 * adds entries for system printers that have no database row. An SQLException ends the whole
	 * load, leaving printers as far as it got.
	 */
	private void loadPrinters()
	{
		try
		{
			boolean ok = true;
			// A deleted entry sets ok to false. The database is then read again on the next pass,
			// so the vector never keeps a row that was just deleted.
			do {
				ok = true;
				
				// iau imprimantele din db
				printers = getPrintersDao().getPrinters(Utils.getLocalComputerName());
				// The read is committed and its connection released at once, because each later
				// DAO call in the loop requests its own connection.
				connectionPool.requestConnection().commitTransaction();
				connectionPool.releaseConnection();
				
				// leg imprimantele la imprimantele psf ascociate
				// nu le gasesc => msg eroare
				for(Iterator iter = printers.iterator();iter.hasNext();)
				{
					PrinterEntry pe = (PrinterEntry)iter.next();
					String name = pe.getName();
					PrintService printService;
					if((printService = findPrintService(name)) != null)
					{
						try
						{
							// The database classname is a short name that printerClassName
							// prefixes with the printers package. The class needs a public
							// no-argument constructor. If loading fails, the exception is only
							// logged and the entry keeps a null printer type, which the print
							// methods skip.
							AbstractPrinter ap = (AbstractPrinter)Class
									.forName( printerClassName ( pe.getClassname() ) )
									.newInstance();
							DocFlavor[] docFlavors = printService.getSupportedDocFlavors();
							
							ap.setFlavor( FLAVOR );
							ap.setAttributeSet( attributes );
							ap.setPrintService( printService );
							pe.setPrinterType( ap );
						}
						catch(InstantiationException ioex)
						{
							Logger.logException(this,ioex);
						}
						catch(IllegalAccessException iaex)
						{
							Logger.logException(this,iaex);
						}
						catch(ClassNotFoundException ex)
						{
							Logger.logException(this,ex);
						}
					}					
					else // nu a exista printService cu nume pe->name
					{
						// sterg doar imprimanta daca nu are mappings
						if (pe.getItems().size() > 0 || pe.getCategories().size() > 0) {
							DialogUtils.errorDialog(GuiUtils.currentFrame,
									"Imprimanta stearsa din sistem: "+
									"\""+name+"\"",
									"Sistem printare defectuos !");
						}
						else
						{
							getPrintersDao().deletePrinter(pe.getId());
							ok = false;
						}
					}
				}
			}
			while(ok == false);
			
				// leg printservicele fara printere la printerele goale
				for(int i=0;i<printServices.length;++i)
				{ // printservices
					// Names are compared ignoring case, as in findPrintService. For example, a
					// service "HP01" counts as already present when an entry is named "hp01".
					boolean exists = false;
					for(int j=0;j<printers.size() && !exists;++j)
					{
						PrinterEntry pe = (PrinterEntry)printers.elementAt(j);
						String psfName = pe.getName();
						if(psfName.equalsIgnoreCase(printServices[i].getName()))
							exists = true;
					}
					
					if(!exists)
					{
						PrinterEntry pe = new PrinterEntry();
						pe.setName(printServices[i].getName());
						// New system printers default to the AsciiPrinter class until the
						// configuration tool changes them.
						pe.setClassname("AsciiPrinter");
						try
						{
							AbstractPrinter ap = (AbstractPrinter)Class
							.forName(printerClassName(pe.getClassname()))
							.newInstance();
							// Print services added here get the flavor, attribute set and print
							// service, like the mapped printers above.
							ap.setFlavor(FLAVOR);
							ap.setAttributeSet(attributes);
							ap.setPrintService(printServices[i]);
							pe.setPrinterType(ap);
						}
						catch(InstantiationException ex)
						{
							Logger.logException(this,ex);
						}
						catch(IllegalAccessException ex)
						{
							Logger.logException(this,ex);
						}
						catch(ClassNotFoundException ex)
						{
							Logger.logException(this,ex);
						}
						
						// The entry joins the in-memory list before it is stored. Its id is then
						// read back from the pool's last identity value, which must come before
						// the commit and release so that it belongs to this insert.
						printers.add(pe);
						getPrintersDao().addPrinter(pe, Utils.getLocalComputerName());						
						pe.setId(connectionPool.getIdentityLocal());
						connectionPool.requestConnection().commitTransaction();
						connectionPool.releaseConnection();
					}
				}
		}
		catch(SQLException ex)
		{
			Logger.logException(this,ex);
		}
		finally
		{
			// Releases again in case an SQLException skipped the release inside the loop.
			connectionPool.releaseConnection();
		}
	}
	
	/**
	 * Case-insensitive linear search. Returns the first match, or null when no service has that
	 * name.
	 */
	private PrintService findPrintService(String name)
	{
		for(int i=0;i<printServices.length;++i)
		{
			final PrintService ps = printServices[i];
			if(ps.getName().equalsIgnoreCase(name))
				return ps;
		}
		return null;
	}
	
	/**
	 * Each entry is updated and committed on its own, so a failure rolls back only that entry, and
	 * the loop goes on with the rest. The connection is released after every entry.
	 */
	public void savePrinters(Vector printers)
	{
		for(int i=0;i<printers.size();++i)
		{
			PrinterEntry pe = (PrinterEntry)printers.elementAt(i);
			try
			{
				getPrintersDao().updatePrinter(pe);
				connectionPool.commit();
			}
			catch(SQLException ex)
			{
				Logger.logException(this,ex);
				try
				{
					connectionPool.rollBack();
				}
				catch(SQLException ex2)
				{
					Logger.logException(this,ex2);
				}
			}
			finally
			{
				connectionPool.releaseConnection();
			}
		}
	}
	
// HELPERS
	
	private static String printerClassName(String shortName)
	{
		return "ro.ixsanix.print.printers."+shortName;
	}
	
	/**
	 * An entry qualifies when its items map has itemId among its keys. If getPrinterItemId failed
	 * and returned -1, only an entry mapped to -1 would match, so normally nothing is printed.
	 */
	private Vector getPrintersForItem(int itemId)
	{
		Vector ret = new Vector();
		for(Iterator piter = printers.iterator();piter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)piter.next();
			boolean canPrint = false;
			Set keys = pe.getItems().keySet();
			for(Iterator miter = keys.iterator();miter.hasNext() && !canPrint;)
			{
				Integer pid = (Integer)miter.next();
				if(pid.intValue() == itemId)
					canPrint = true;
			}
			if(canPrint)
				ret.add(pe);
		}
		return ret;
	}
	
	/**
	 * printerInterface decides whether the entry prints notes for this location. Entries without a
	 * printer type are left out, so callers get only usable printers. printerInterface must be set
	 * first.
	 */
	private Vector getPrintersForLocation(Location location)
	{
		Vector ret = new Vector();
		for(Iterator iter = printers.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			AbstractPrinter ap;
			if(printerInterface.printsNota(location,pe)
					&& (ap = pe.getPrinterType()) != null)
				ret.add(pe);
		}
		return ret;
	}
	
	public void printNota(
			Vector lines,
			String xyMapping,
			String name,
			String addr,
			String reg,
			String demo,
			boolean printTimeExpr,
			String countId,
			Vector ppvs,
			String discExpr,
			int charCount,
			String waiter,
			String printDate,
			String printTime,
			String table,
			Location location,
			AbstractPrinter forcedPrinter, // print with this one if not null
			String utilizator)
	{
		// A valid user name is appended after a space to both header fields. For example, name
		// "Bar" and user "U1" become "Bar U1".
		if(Validators.correctString(utilizator))
		{
			name = name + " " + utilizator;
			addr = addr + " " + utilizator;
		}
		
		if(forcedPrinter == null)
		{
			// Without a forced printer, the note goes to every printer mapped to the location, so
			// one note can come out several times.
			Vector locations = getPrintersForLocation(location);
			for(Iterator iter = locations.iterator();iter.hasNext();)
			{
				PrinterEntry pe = (PrinterEntry)iter.next();
				AbstractPrinter ap = pe.getPrinterType();
				{
					// getPrintersForLocation already drops entries without a printer type, so this
					// warning only shows if the type is cleared in between.
					if(ap != null)
					{
						Logger.logDebugVerbose(this,"Printing on : "+ap.getClass().getName());
						ap.printNota(
								lines,
								xyMapping,
								name,
								addr,
								reg,
								demo,
								printTimeExpr,
								countId,
								ppvs,
								discExpr,
								charCount,
								waiter,
								printDate,
								printTime,
								table);
					}
					else
					{
						Logger.logWarning(this,"Invalid printing configuration, run printing config tool");
					}
				}
			}
		}
		else
		{ // printeaza NUMAI pe cea fortata de parametru
			forcedPrinter.printNota(lines,
					xyMapping,
					name,
					addr,
					reg,
					demo,
					printTimeExpr,
					countId,
					ppvs,
					discExpr,
					charCount,
					waiter,
					printDate,
					printTime,
					table);
		}
	}
	
	/**
	 * The result holds one element per entry, in entry order, and includes null for entries whose
	 * printer class failed to load.
	 */
	public Vector getAllPrintersForPrintDialog()
	{
		Vector ret = new Vector();
		for(Iterator iter = printers.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			ret.add(pe.getPrinterType());
		}
		return ret;
	}
	
	public AbstractPrinter printerSelectionDialog()
	{
		Vector vec = getAllPrintersForPrintDialog();
		// The dialog gets every printer type, including the null ones. The selected printer is
		// whatever the dialog returns, which can then be passed back as forcedPrinter.
		PrintSelectDialog dlg = new PrintSelectDialog(
				4,vec);
		AbstractPrinter selected = dlg.getSelected();
				
		return selected;
	}
	
	public String printBon(
			Vector lines,
			String header,
			String tableName,
			String waiter,
			String date,
			boolean unsplit,
			int charCount,
			Object sectie,
			Object tipServire,
			String userName,
			AbstractPrinter forcedPrinter,
			String operator,
			boolean fisc)
	{
		// Starts empty, so the result stays "" when no printer accepts this section and service
		// type.
		String result = "";
		
		if(forcedPrinter == null)
		{
			for(Iterator iter = printers.iterator();iter.hasNext();)
			{
				PrinterEntry pe = (PrinterEntry)iter.next();
				AbstractPrinter ap;
				// Every matching printer prints the bon, but result is overwritten each time, so
				// only the last matching printer's return value reaches the caller.
				if(printerInterface.printsBon(sectie,tipServire,pe)
						&& (ap = pe.getPrinterType()) != null)
					result = ap.printBon(
							lines,
							header,
							unsplit,
							date,
							waiter,
							tableName,
							charCount,
							userName,
							operator,
							fisc);
			}
		}
		else
		{ // printeaza NUMAI pe cea fortata de parametru
			result = forcedPrinter.printBon(
					lines,
					header,
					unsplit,
					date,
					waiter,
					tableName,
					charCount,
					userName,
					operator,
					fisc);
		}		
		return result;
	}
	
	/**
	 * Joins the lines with '\n', wraps them in the conf/wrapper_2columns.txt template and writes
	 * the result to bon.txt in the temp directory, replacing any earlier file. Returns the path,
	 * or null on an IOException.
	 */
	public String preparePrint2ColumnText(Vector lines)
	{
		StringBuffer content = new StringBuffer();
		for(int i=0;i<lines.size();++i)
		{
			String line = (String)lines.elementAt(i);			
			content.append(line);
			content.append('\n');
		}
		try
		{
			String wrapped = wrapText(content.toString(), "wrapper_2columns.txt");
			String outPath = FileUtils.getTempDir()+File.separator+"bon.txt";
			
			FileWriter fw = new FileWriter(outPath);
			fw.write(wrapped);
			fw.close();
			return outPath;
		}
		catch(IOException ioe)
		{
			Logger.logException(this,ioe);
			return null;
		}		
	}
	
	/**
	 * The input is XML-escaped before it goes in. replaceAll reads its replacement as a regex
	 * replacement, where '$' and '\' have a meaning of their own, and it fills every %%content%%
	 * in the template.
	 */
	public static String wrapText(String input, String wrapper) throws IOException
	{
		String filePath = "conf" + File.separator + wrapper;
		String ret = FileUtils.readFileToString(filePath);
		ret = ret.replaceAll("%%content%%", TextUtils.escapeForXML(input));
		return ret;
	}
	
	/**
	 * Every report printer receives a vector of identical copies of the same text, built once per
	 * printer. With copies 0 it receives an empty vector.
	 */
	public void print2ColumnText(Vector lines, int copies)
	{
		StringBuffer content = new StringBuffer();
		for(int i=0;i<lines.size();++i)
		{
			String line = (String)lines.elementAt(i);			
			content.append(line);
			content.append('\n');
		}
		
		// The item key is looked up in the database on every call, so changes to the mapping take
		// effect without reloading the printers.
		Vector midPrinters = getPrintersForItem(getPrinterItemId("printer_items_reports"));
		for(Iterator iter = midPrinters.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			AbstractPrinter ap;
			if((ap = pe.getPrinterType()) != null)
			{
				Vector vec = new Vector();
				for(int i=0;i<copies;++i)
				{
					vec.add(content.toString());
				}
				ap.print2ColumnText(vec,true);
			}
		}
	}
	
	public void printBonLivrare(String input, String pers, String adresa, String telefon)
	{
		// Only printers mapped to the delivery item print this, and those without a printer type
		// are skipped silently.
		Vector midPrinters = getPrintersForItem(getPrinterItemId("printer_items_livrare"));
		for(Iterator iter = midPrinters.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			AbstractPrinter ap;
			if((ap = pe.getPrinterType()) != null)
			{
				ap.printBonLivrare(input, pers, adresa, telefon);
			}
		}
	}

	public void printReport(Component parent, ReportInterface report, Vector allData)
	{
		printReport(parent, report, null, allData);
	}
	
	/**
	 * A PDF-capable printer gets an A4 XSL-FO file built from report. Any other printer gets plain
	 * text, built from report2 and only when report2 is not null, so the one-report overload
	 * prints nothing on text printers.
	 */
	public void printReport(Component parent, ReportInterface report, ReportInterface report2, Vector allData)
	{
		Vector midPrinters = getPrintersForItem(getPrinterItemId("printer_items_reports"));
		for(Iterator iter = midPrinters.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			AbstractPrinter ap;
			if((ap = pe.getPrinterType()) != null)
			{
				if(ap.isPdfPrinter())
				{
					// print pdf
					String pdfText = buildReportPdfText(allData,report);
					// The FO file is rebuilt for each PDF printer. If building fails, pdfText is
					// null and is passed on as it is.
					ap.printPdf(pdfText,1);
				}
				else
				{	
					// print ascii
					if (report2 != null) {
						String asciiText = buildReportAsciiText(allData, report2);
						Vector asciiReport = new Vector();
						asciiReport.add(asciiText);
						ap.printText(asciiReport,true);
					}
				}
			}
			else
			{
				// A mapped printer with no printer type shows an error dialog per entry, instead
				// of being skipped silently as in the other print methods.
				DialogUtils.errorDialog(parent,"Va rugam reconfigurati imprimanta "+pe.getName(),"Nu pot tipari");
			}
		}
	}
	
	/**
	 * Layout: title, then one "key: value" line per criterion in Hashtable iteration order, so
	 * unsorted. Then one line per data row, with every cell followed by a space, and finally one
	 * line per column total. A blank line separates each block.
	 */
	public String buildReportAsciiText(Vector allData, ReportInterface report)
	{
		StringBuffer content = new StringBuffer();
		
		// titlu
		content.append(report.getReportTitle());
		content.append('\n');
		
		// criteria
		String criteriaString = "";
		Hashtable criteria = report.getCriteria();
		for(Iterator crititer = criteria.keySet().iterator();crititer.hasNext();)
		{
			String key = (String)crititer.next();
			Object val = criteria.get(key);
			criteriaString += (key + ": " + val + "\n");
		}
		content.append(criteriaString);
		content.append('\n');
		
		// body
		for(int i=0;i<allData.size();++i)
		{
			Object entry = allData.elementAt(i);
			for(int j=0;j<report.getColumnCount();++j)
			{
				content.append(report.getCellContent(entry, j));
				content.append(" ");
			}
			content.append('\n');
		}
		content.append('\n');
		
		// totals
		for(int j=0;j<report.getColumnCount();++j)
		{
			content.append(report.getTotal(j));
			content.append('\n');
		}
		content.append('\n');
		
		return content.toString();
	}
	
	/**
	 * Fills conf/A4Report.txt with page size, title, criteria, column widths, header, rows and
	 * totals, and writes it to A4report.fo in the temp directory, replacing any earlier file.
	 * Returns that path, or null on an IOException.
	 */
	public String buildReportPdfText(Vector allData, ReportInterface report)
	{
		// read template
		try
		{
			final String template = "conf/A4Report.txt";
			String content = FileUtils.readFileToString(template);
			
			// prepare page and table sizes
			// A4 page: 210mm x 297mm
			// table width leaves 20mm on the page width
			String height = "29.7cm";
			String width = "21cm";
			// A landscape page swaps the sizes and gets 277mm of table width, which is 297mm minus
			// the same 20mm.
			int tableWidth = 190;
			if(report.isLandscape())
			{
				height = "21cm";
				width = "29.7cm";
				tableWidth = 277;				
			}
			
			// replace height and width
			content = content.replaceAll("%%height%%", height);
			content = content.replaceAll("%%width%%", width);
			
			// replace title
			content = content.replaceAll("%%title%%", report.getReportTitle());
			
			// replace criteria
			String criteriaString = "";
			Hashtable criteria = report.getCriteria();
			// Unlike the text report, the criteria are sorted by key here, so the PDF lists them
			// in a stable order.
			Vector vec = new Vector(criteria.keySet());
			Collections.sort(vec);
			for(int i=0;i<vec.size();++i)
			{
				String key = (String)vec.elementAt(i);
				Object val = criteria.get(key);
				criteriaString += (key + ": " + val + "\n");
			}
			content = content.replaceAll("%%criteria%%", criteriaString);		
			
			// compute column sizes
			int totalSize = 0;
			for(int i=0;i<report.getColumnCount();++i)
			{
				totalSize += report.getColumnSize(i);
			}
			// tableWidth / totalSize is integer division before it is stored as a double. For
			// example, sizes 10, 20 and 30 give 190 / 60 = 3, so the widths are 30, 60 and 90mm,
			// 180mm in all, and the rest of the table width is left unused.
			double weight = tableWidth / totalSize;
			String columns = "";
			for(int i=0;i<report.getColumnCount();++i)
			{
				int currentColumnWidth = ((int)weight) * report.getColumnSize(i);
				// A column with size 0 or less is hidden. The header, every row and the totals
				// test the same condition, so the cell count per row matches the declared columns.
				if (report.getColumnSize(i) > 0) {
					columns += "<fo:table-column column-width=\""+currentColumnWidth+"mm\" />" + "\n";
				}
			}
			content = content.replaceAll("%%columns%%", columns);
			
			// replace columns
			StringBuffer contentBuffer = new StringBuffer();
			for(int i=0;i<report.getColumnCount();++i)
			{
				if (report.getColumnSize(i) > 0) {
					appendCell(1, report.getColumnName(i), contentBuffer, true);				
					contentBuffer.append('\n');
				}
			}
			content = content.replaceAll("%%header%%", contentBuffer.toString());
			
			// content
			contentBuffer = new StringBuffer();
			for(int i=0;i<allData.size();++i)
			{
				Object entry = allData.elementAt(i);
				appendRow(entry, report, contentBuffer);
				contentBuffer.append('\n');
			}
			content = content.replaceAll("%%content%%", contentBuffer.toString());

			// totals
			contentBuffer = new StringBuffer();
			// Totals skip hidden columns, like the header and the rows.
			for(int i=0;i<report.getColumnCount();++i)
			{
				if (report.getColumnSize(i) > 0) {
					appendCell(1, report.getTotal(i), contentBuffer, true);
					contentBuffer.append('\n');
				}
			}
			content = content.replaceAll("%%totals%%", contentBuffer.toString());

			final String outPath = FileUtils.getTempDir()+File.separator+"A4report.fo";
			FileWriter fw = new FileWriter(outPath);
			fw.write(content);
			fw.close();
			return outPath;
		}
		catch(IOException ioe)
		{
			Logger.logException(this,ioe);
			return null;
		}
	}
	
	/**
	 * The cell text is XML-escaped so that characters like '<' and '&' cannot break the FO markup.
	 * Every cell has a thin solid border, is centred vertically and keeps its whitespace.
	 */
	private static void appendCell(int colspan, String cell, StringBuffer content, boolean bold)
	{
		String safe = TextUtils.escapeForXML(cell);
		content.append("<fo:table-cell " + "border-width=\"0.02mm\" border-style=\"solid\" " +
		"number-columns-spanned=\""+colspan+"\" display-align=\"center\">" +
		"<fo:block white-space-collapse=\"false\" text-align=\"start\"");
		if (bold)
		{
			content.append(" font-weight=\"bold\"");
		}
		content.append(">");
		content.append(safe);
		content.append("</fo:block>");
		content.append("</fo:table-cell>");		
	}

	/**
	 * Writes one fo:table-row holding only the visible columns, each cell on its own line.
	 */
	private void appendRow(Object item, ReportInterface report, StringBuffer content)
	{
		content.append("<fo:table-row>");		
		for(int i=0;i<report.getColumnCount();++i)
		{
			// only print if not hidden column
			if (report.getColumnSize(i) > 0) {
				appendCell(1, report.getCellContent(item, i), content, false);				
				content.append('\n');
			}
		}
		content.append("</fo:table-row>");
	}
	
	/**
	 * Closing reports go to printers mapped to the zReports item, while printRaport uses the
	 * general reports item and adds a timestamp to the title.
	 */
	public void printRaportInchidere(String title, String content, int copies)
	{
		printTextReport(title, content, copies, "printer_items_zReports");
	}
	
	public void printRaport(String title, String content, int copies)
	{
		title = title + " : " + Utils.getCurrentDateAndTimeForPrinter();
		printTextReport(title, content, copies, "printer_items_reports");		
	}
	
	private void printTextReport(String title, String content, int copies, String printerItemKey)
	{
		Config conf = Config.getInstance();
		// The charsPerLine configuration value sets both the width of the dashed rules and the
		// width the title is arranged into, so the frame matches the receipt paper.
		int lungime = conf.getInt("charsPerLine");
				
		String totalBuffer = "";
		// Output shape: a dashed rule, the arranged title, a blank line, the content, then a
		// newline and a closing dashed rule.
		totalBuffer += Utils.getStringMaxSize(lungime,"",new Character('-'),false) + "\n";
		totalBuffer += Utils.arrange(title,"",lungime,' ') + "\n\n";
		totalBuffer += content;
		totalBuffer += "\n";
		totalBuffer += Utils.getStringMaxSize(lungime,"",new Character('-'),false) + "\n";
		
		int itemId = getPrinterItemId(printerItemKey);
		Vector midPrinters = getPrintersForItem(itemId);
		for(Iterator iter = midPrinters.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			AbstractPrinter ap;
			if((ap = pe.getPrinterType()) != null)
			{
				Vector vec = new Vector();
				for(int i=0;i<copies;++i)
				{
					vec.add(totalBuffer);
				}
				ap.printText(vec, true);
			}
		}
	}
	
	public boolean printPdf(String filePath, int copies) throws UnsupportedOperationException
	{
		Vector midPrinters = getPrintersForItem(getPrinterItemId("printer_items_reports"));
		boolean ret = false;
		for(Iterator iter = midPrinters.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			AbstractPrinter ap = pe.getPrinterType();
			// Mapped printers without a printer type are skipped. The method returns true if at
			// least one PDF printer printed.
			if(ap != null && ap.isPdfPrinter())
			{
				ap.printPdf(filePath,copies);
				ret = true;
			}
		}
		return ret;
	}
	
	public void setPrinterInterface(PrinterInterface printerInterface)
	{
		this.printerInterface = printerInterface;
	}
	
	private int getPrinterItemId(String printerKey)
	{
		try
		{
			return getPrintersDao().getPrinterItemIdByKey(printerKey);
		}
		catch (SQLException e)
		{
			Logger.logException(this,e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.requestConnection().commitTransaction();
			}
			catch(SQLException ex)
			{
				Logger.logException(this,ex);
			}
			connectionPool.releaseConnection();
		}
	}
	
	public void printFactura(String contents, int copies)
	{
		// Invoices and custody reports use the same invoice printer mapping, so any change to that
		// mapping affects both.
		Vector midPrinters = getPrintersForItem(getPrinterItemId("printer_items_facturi"));
		for(Iterator iter = midPrinters.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			// Printers without a printer type are skipped, as in the other print methods.
			AbstractPrinter ap = pe.getPrinterType();
			if(ap != null)
			{
				ap.printFactura(contents, copies);
			}
		}
	}
	
	public void printPVCustodie(String contents, int copies)
	{
		Vector midPrinters = getPrintersForItem(getPrinterItemId("printer_items_facturi"));
		for(Iterator iter = midPrinters.iterator();iter.hasNext();)
		{
			PrinterEntry pe = (PrinterEntry)iter.next();
			AbstractPrinter ap = pe.getPrinterType();
			if(ap != null)
			{
				ap.printPVCustodie(contents, copies);
			}
		}		
	}

	/**
	 * Passes straight to the DAO and lets an SQLException reach the caller. It does not commit or
	 * release the connection itself.
	 */
	public void deleteAllPrinterMappings() throws SQLException
	{
		getPrintersDao().deleteAllMappings();
	}

	/**
	 * Opens an FO file in the preview window. All three failure types are only logged, so the
	 * caller cannot tell that the preview failed.
	 */
	public void printPreview(String path)
	{
		try
		{
			PrintPreview pp = new PrintPreview();
			pp.viewFO(new File(path));
		}
		catch(IOException ioex)
		{
			Logger.logException(this,ioex);
		}
		catch(FOPException ex)
		{
			Logger.logException(this,ex);
		}
		catch(TransformerException ex)
		{
			Logger.logException(this,ex);
		}
	}

	/**
	 * Invoices and custody reports share one builder and differ only in the main template and the
	 * per-line template read from conf.
	 */
	public String prepareFacturaPdf(
			String header,
			String clientName,
			String jNumber,
			String cui,
			String address1,
			String address2,
			String contBancar,
			String banca,
			String facturaNumber,
			String dataFactura,
			Vector lines,
			String total,
			String tva,
			String totalCuTva)
	throws IOException
	{
		String templateName = "factura.txt";
		String lineTemplateName = "factura_line.txt";
		return buildFacturaFo(
				header,
				clientName,
				jNumber,
				cui,
				address1,
				address2,
				contBancar,
				banca,
				facturaNumber,
				dataFactura,
				lines,
				total,
				tva,
				totalCuTva,
				templateName,
				lineTemplateName);
	}
	
	public String preparePVCustodiePdf(
			String header,
			String clientName,
			String jNumber,
			String cui,
			String address1,
			String address2,
			String contBancar,
			String banca,
			String facturaNumber,
			String dataFactura,
			Vector lines,
			String total,
			String tva,
			String totalCuTva)
	throws IOException
	{
		String templateName = "pvcustodie.txt";
		String lineTemplateName = "pvcustodie_line.txt";
		return buildFacturaFo(
				header,
				clientName,
				jNumber,
				cui,
				address1,
				address2,
				contBancar,
				banca,
				facturaNumber,
				dataFactura,
				lines,
				total,
				tva,
				totalCuTva,
				templateName,
				lineTemplateName);
	}
	
	private String buildFacturaFo(
			String header,
			String clientName,
			String jNumber,
			String cui,
			String address1,
			String address2,
			String contBancar,
			String banca,
			String facturaNumber,
			String dataFactura,
			Vector lines,
			String total,
			String tva,
			String totalCuTva,
			String templateName,
			String lineTemplateName)
	throws IOException
	{
		// Both templates are read again on every call. Relative "conf" paths resolve against the
		// process's working directory.
		String templatePath = "conf" + File.separator + templateName;
		String lineTemplatePath = "conf" + File.separator + lineTemplateName;
		String content = FileUtils.readFileToString(templatePath);
		
		// titlu, data, nrFactura
		content = content.replaceAll("%%titlu%%", header);
		content = content.replaceAll("%%data%%", dataFactura);
		content = content.replaceAll("%%nrFactura%%", facturaNumber);
		
		// emitent
		Config conf = Config.getInstance();
		// The issuer data comes from the configuration, not from the parameters, so every document
		// shows this installation's company.
		String address = conf.getString("sediu");
		String name = conf.getString("societate");
		String localCui = conf.getString("cui");
		String localJNumber = conf.getString("j");
		String localCont = conf.getString("iban");
		String localBanca = conf.getString("banca");
		
		content = content.replaceAll("%%adresa_emitent%%", TextUtils.escapeForXML(address));
		content = content.replaceAll("%%emitent%%", TextUtils.escapeForXML(name));
		content = content.replaceAll("%%cui_emitent%%", TextUtils.escapeForXML(localCui));
		content = content.replaceAll("%%j_emitent%%", TextUtils.escapeForXML(localJNumber));
		content = content.replaceAll("%%cont_emitent%%", TextUtils.escapeForXML(localCont));
		content = content.replaceAll("%%banca_emitent%%", TextUtils.escapeForXML(localBanca));
		
		// beneficiar
		content = content.replaceAll("%%beneficiar%%", TextUtils.escapeForXML(clientName));
		content = content.replaceAll("%%cui_beneficiar%%", TextUtils.escapeForXML(cui));
		content = content.replaceAll("%%j_beneficiar%%", TextUtils.escapeForXML(jNumber));
		content = content.replaceAll("%%adresa_beneficiar%%", TextUtils.escapeForXML(address1 + " " + address2));
		content = content.replaceAll("%%cont_beneficiar%%", TextUtils.escapeForXML(contBancar));
		content = content.replaceAll("%%banca_beneficiar%%", TextUtils.escapeForXML(banca));
		
		// total general
		content = content.replaceAll("%%valoare%%", TextUtils.escapeForXML(total));
		content = content.replaceAll("%%valoare_tva%%", TextUtils.escapeForXML(tva));
		content = content.replaceAll("%%total_general%%", TextUtils.escapeForXML(totalCuTva));
		
		// linii de tabel
		String tableText = "";
		for(int i=0;i<lines.size();++i)
		{
			FacturaItemView fiw = (FacturaItemView)lines.elementAt(i);
			// The row number starts at 1 and is passed on as an int, which buildLineText turns
			// back into text.
			String index = "" + (i + 1);
			String produs = fiw.getProdus();
			String um = fiw.getUm();
			String ppu = Utils.getString2Decimals(fiw.getPpuFaraTva());
			String ppuCuTva = Utils.getString2Decimals(fiw.getPpuCuTva());
			String cantitate = Utils.getString3Decimals(fiw.getCantitate());
			String valoare = Utils.getString2Decimals(fiw.getValoare());
			String tvaValoare = Utils.getString2Decimals(fiw.getValoareTva());
			String valoareCuTva = Utils.getString2Decimals(fiw.getValoareCuTva());
			String cotaTva = Utils.getString2Decimals(fiw.getCotaTva());
			String entry = buildLineText(lineTemplatePath,
					Integer.parseInt(index), produs, um,
					ppu, ppuCuTva, cantitate, valoare, tvaValoare, valoareCuTva, cotaTva);
			tableText += entry;
		}
		
		content = content.replaceAll("%%products%%", tableText);
		
		// Invoices and custody reports write to the same factura.fo, so each call replaces the
		// file the previous one produced.
		final String path = FileUtils.getTempDir() + File.separator + "factura.fo";
		FileWriter writer = new FileWriter(path);
		writer.write(content);
		writer.close();
		return path;
	}

	/**
	 * Reads the line template for each line and fills its placeholders. Only the product name is
	 * XML-escaped; the unit and the formatted numbers go in as they are. The returned text ends
	 * with a newline, so the rows concatenate one per line.
	 */
	private static String buildLineText(String lineTemplatePath, int indexI, String produs, String um, String ppu,
			String ppuCuTva, String cantitate, String valoare, String tvaValoare, String valoareCuTva,
			String cotaTva) throws IOException
	{
		String index = indexI + "";
		String produsWeb = TextUtils.escapeForXML(produs);
		String content = FileUtils.readFileToString(lineTemplatePath);
		content = content.replaceAll("%%nr%%", index);
		content = content.replaceAll("%%produs%%", produsWeb);
		content = content.replaceAll("%%um%%", um);
		content = content.replaceAll("%%cant%%", cantitate);
		content = content.replaceAll("%%ppu%%", ppu);
		content = content.replaceAll("%%ppu_cu_tva%%", ppuCuTva);
		content = content.replaceAll("%%valoare%%", valoare);
		content = content.replaceAll("%%valoare_cu_tva%%", valoareCuTva);
		content = content.replaceAll("%%tva%%", tvaValoare);
		content = content.replaceAll("%%cota_tva%%", cotaTva);
		content = content + "\n";		
		return content;
	}

	/**
	 * Produces one "type=sum" line per payment, with the comment after a space when it is valid.
	 * The lines are joined by '\n' with none after the last, so two payments give "A=x\nB=y C",
	 * and an empty vector gives "".
	 */
	public String getPlatiString(Vector plati)
	{
		String platiBuffer = "";
		for(int i=0;i<plati.size();++i)
		{
			Plata plata = (Plata)plati.elementAt(i);
			String valoare = Utils.getString2Decimals(plata.getSuma());
			String fPlata = plata.getTipPlata()+"="+valoare;
			platiBuffer+=fPlata;
			String comentariu = plata.getComment(); 
			if(Validators.correctString(comentariu))
				platiBuffer+= " " + comentariu;
			if(i<plati.size()-1)
				platiBuffer+="\n";
		}
		return platiBuffer;
	}

	/**
	 * Uses the default Java printer job without a print dialog. A PrinterException is printed to
	 * standard output, not to the application logger.
	 */
	public void printComponent(Printable printable)
	{
		PrinterJob printJob = PrinterJob.getPrinterJob();
	    printJob.setPrintable(printable);
	    try
		{
			printJob.print();
		}
		catch (PrinterException pe)
		{
			System.out.println("Error printing: " + pe);
		}
	}

	public Vector getLocations()
	{
		return printerInterface.getLocations();
	}
	
	/**
	 * Rebuilds the printers vector from the database and returns the new vector. It still uses the
	 * print services found when the instance was created.
	 */
	public Vector reloadPrinters()
	{
		loadPrinters();
		return printers;
	}
	
	/**
	 * Joins the two ids with '-'. For example, section 3 and service type 2 give "3-2", and
	 * getIdFromKey("3-2", 1) returns 2.
	 */
	public static String buildCategoryKey(int sectie, int tipServire)
	{
		return sectie + "-" + tipServire;
	}
	
	// notele se pot selecta doar dupa tipServire, nu dupa sectie
	public static String buildNotePrinterKey(int tipServire)
	{
		return LangRoAll.note + "-" + tipServire;
	}
	
	/**
	 * Splits the key on '-' and parses the part at that position. A position past the last part,
	 * or a part that is not a number, throws a runtime exception.
	 */
	public static int getIdFromKey(String key, int position)
	{
		Vector parts = Utils.splitString(key,'-');
		String val = (String)parts.get(position);
		return Integer.parseInt(val);
	}

	/**
	 * Fills the ODT template with the values through JOOReports and writes it to outputFilePath.
	 * Returns that path on success, or null after logging an I/O or template error.
	 */
	public String generateOdtDocument(final String templatePath, Hashtable values, final String outputFilePath)
	{
		try
		{
			DocumentTemplateFactory factory = new DocumentTemplateFactory();
			DocumentTemplate docTemplate = factory.getTemplate(new File(templatePath));
			docTemplate.createDocument(values, new FileOutputStream(outputFilePath));
			return outputFilePath;
		}
		catch(IOException ioex)
		{
			Logger.logException(this,ioex);
		}
		catch(DocumentTemplateException ex)
		{
			Logger.logException(this,ex);
		}
		return null;
	}
	
	/**
	 * The configuration key ends with the operating system name, so each platform can have its own
	 * command.
	 */
	public String getOpenOfficeManualPrintCommand()
	{
		String operatingSystem = Utils.getOperatingSystem();
		String key = "print.openoffice.manual."+operatingSystem;
		String command = Config.getInstance().getLocalProperty(key);
		// A missing property gives an empty command.
		if(command == null)
			return "";
		command = command.trim();
		return command;
	}
	
	public String getOpenOfficeAutomaticPrintCommand()
	{
		String operatingSystem = Utils.getOperatingSystem();
		String key = "print.openoffice.automatic."+operatingSystem;
		String command = Config.getInstance().getLocalProperty(key);
		command = command.trim();
		return command;
	}

	/**
	 * A manual command, when configured, takes precedence and runs once with %file% replaced by
	 * the path. Otherwise the automatic command runs once per printer mapped to
	 * openOfficePrinterType, with %file% and %printer% replaced. If neither is configured, nothing
	 * runs and true is returned.
	 */
	public boolean printFacturaOpenOffice(String path, String openOfficePrinterType)
	{
		boolean ok = true;
		
		// manual
		String manualPrintCommand = getOpenOfficeManualPrintCommand();
		if(Validators.correctString(manualPrintCommand))
		{
			StringBuffer pathBuffer = new StringBuffer(path);
			// StringBuffer arguments select the CharSequence form of replace, which swaps literal
			// text, so a path holding '$' or '\' is inserted unchanged.
			manualPrintCommand = manualPrintCommand.replace(
					new StringBuffer("%file%"),
					pathBuffer);
			Logger.logInfo(this,"Print command manual: "+manualPrintCommand);
			ok = Utils.executeExternalCommand(manualPrintCommand,FileUtils.getCurrentDirAsFile());
		}
		else
		{
			// auto
			String autoPrintCommand = getOpenOfficeAutomaticPrintCommand();
			if(Validators.correctString(autoPrintCommand))
			{
				Vector printers = getPrintersForItem(getPrinterItemId(openOfficePrinterType));
				for(Iterator iter = printers.iterator();iter.hasNext();)
				{
					try
					{
						Logger.logInfo(this,"Path: "+path);
						StringBuffer pathBuffer = new StringBuffer(path);
						String tempCommand = autoPrintCommand.replace(
								new StringBuffer("%file%"),
								pathBuffer);
						PrinterEntry pe = (PrinterEntry)iter.next();
						String printerName = pe.getName();
						Logger.logInfo(this,"Printer name: "+printerName);
						StringBuffer printerBuffer = new StringBuffer(printerName);
						tempCommand = tempCommand.replace(
								new StringBuffer("%printer%"),
								printerBuffer);
						Logger.logInfo(this,"Print command automatic: "+tempCommand);
						boolean ok1 = Utils.executeExternalCommand(tempCommand,FileUtils.getCurrentDirAsFile());
						// Every command is run even after one fails; ok is true only if all of
						// them succeeded.
						ok = ok && ok1;
					}
					catch(Exception e)
					{
						Logger.logException(this,e);
						// An exception stops the loop and returns the result gathered so far, so
						// the printers after it get no job.
						return ok;
					}
				}
				
			}
		}
		
		return ok;
	}
	
	/**
	 * Keeps letters, digits, '-', '_' and '.', and turns every other character into '_'. For
	 * example, "A 1/2" becomes "A_1_2", and null becomes "null".
	 */
	private static String fileNamePart(String value)
	{
		String text = String.valueOf(value);
		StringBuffer ret = new StringBuffer(text.length());
		for(int i=0;i<text.length();++i)
		{
			char c = text.charAt(i);
			if(Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.')
				ret.append(c);
			else
				ret.append('_');
		}
		return ret.toString();
	}
	
	public String getStringForFurnizor(Hashtable furnizor, String key)
	{
		String ret = (String)furnizor.get(key);
		if(ret == null)
			ret = "";
		return ret;
	}
	
	public boolean tiparesteFacturaOdtNew(
			String header,
			String clientName,
			String jNumber,
			String cui,
			String sediu,
			String adresaClient,
			String contBancar,
			String banca,
			String facturaNumber,
			String dataFactura,
			Vector lines,
			String total,
			String tva,
			String totalCuTva,
			String termen,
			String modPlata,
			String nrContract,
			String h1,
			String delegat,
			String buletin,
			String serie,
			String h2,
			String h3,
			String h4,
			String h5,
			String time)
	{
		String templatePath = FileUtils.getCurrentDir()+File.separator+"conf"+File.separator+
		"template_factura_openoffice.odt";
		// The file name is built from series, number and client name, so printing the same invoice
		// again overwrites its earlier ODT.
		String outputPath = FileUtils.getTempDir()+File.separator+"factura_"+fileNamePart(serie)+"_"+
		fileNamePart(facturaNumber)+"_"+fileNamePart(clientName)+".odt";
		
		// Hashtable rejects null values, so every parameter stored below must be non-null or put
		// throws a NullPointerException. The supplier fields avoid this through their "" defaults.
		Hashtable values = new Hashtable();
		values.put("furnizor_societate",Config.getInstance().getString("societate",""));
		values.put("furnizor_sediu",Config.getInstance().getString("sediu",""));
		values.put("furnizor_j",Config.getInstance().getString("j",""));
		values.put("furnizor_cui",Config.getInstance().getString("cui",""));
		values.put("furnizor_banca",Config.getInstance().getString("banca",""));
		values.put("furnizor_iban",Config.getInstance().getString("iban",""));
		values.put("furnizor_cs",Config.getInstance().getString("capital",""));
		
		values.put("title",header);
		values.put("serie",serie);
		values.put("cumparator",clientName);
		values.put("j",jNumber);
		values.put("cui",cui);
		values.put("sediu",sediu);
		values.put("judet",adresaClient);
		values.put("iban",contBancar);
		values.put("banca",banca);
		values.put("numar",facturaNumber);
		values.put("data",dataFactura);
		values.put("totalFaraTva",total);
		values.put("totalTva",tva);
		values.put("totalGeneral",totalCuTva);
		values.put("scadenta",termen);
		values.put("modPlata",modPlata);
		values.put("contract",nrContract);
		values.put("h1",h1);
		values.put("numeEmitent",delegat);
		values.put("cnpEmitent",buletin);
		values.put("h2",h2);
		values.put("h3",h3);
		values.put("h4",h4);
		values.put("h5",h5);
		values.put("ora",time);
		
		// Each table row is a list of seven strings: position, product, unit, then quantity, unit
		// price, value and VAT value, all with three decimals. The template is expected to read
		// them from the "rows" key.
		ArrayList rows = new ArrayList();
		for(int i=0;i<lines.size();++i)
		{
			FacturaItemView velem = (FacturaItemView)lines.elementAt(i);
			ArrayList row = new ArrayList();
			row.add(""+(i+1));
			row.add(velem.getProdus());
			row.add(velem.getUm());
			row.add(Utils.getString3Decimals(velem.getCantitate()));				
			row.add(Utils.getString3Decimals(velem.getPpuFaraTva()));
			row.add(Utils.getString3Decimals(velem.getValoare()));
			row.add(Utils.getString3Decimals(velem.getValoareTva()));
			rows.add(row);
		}
		values.put("rows",rows);
		
		// The ODT is printed through printer_items_facturi, the same mapping printFactura uses.
		final String outputFilePath = getInstance().generateOdtDocument(templatePath, values, outputPath);
		// If generation failed, outputFilePath is null and nothing is printed.
		if(outputFilePath == null)
			return false;
		final boolean result = getInstance().printFacturaOpenOffice(outputFilePath,"printer_items_facturi");
		return result;
	}
}
