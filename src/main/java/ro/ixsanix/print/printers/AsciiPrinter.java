/*
 * Formats bons, delivery slips and notas as plain text and sends them to a print service as byte
 * documents through a background queue. The constructor reads every setting from config and starts
 * a worker thread whose run() polls the shared queue every 500 ms and prints jobs in the order
 * they were added. The print methods build one string per copy, and printText cuts each string
 * into chunks by character or line count before enqueuing them with addJob. The protected hooks
 * for fonts, cutter, logo and page framing all return empty strings here; the layout code calls
 * them at fixed points, so overriding one changes only the bytes emitted at that point.
 */
package ro.ixsanix.print.printers;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;

import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.PrinterSale;
import ro.ixsanix.print.PrinterSalesTotalPerSectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProguardKeepNames;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class AsciiPrinter extends AbstractPrinter  implements Runnable, ProguardKeepNames
{

	/**
	 * When this is -1, text is not split by character count; when it is set, it takes precedence
	 * over linesPerPrintJob.
	 */
	private int charactersPerPrintJob;
	private int linesPerPrintJob;
	/**
	 * Passed as-is to Thread.sleep, which reads it as milliseconds; the pause happens only when
	 * one of the two splitting modes is on.
	 */
	private int secondsSleepBetweenPrintJobs;
	protected int notaLineFeed;
	protected int bonLineFeed;
	/**
	 * Filled by addJob on the caller's thread and emptied by run() on the worker thread, oldest
	 * job first.
	 */
	private Vector queue=new Vector();
	private boolean notaNumbering=false;
	private String header="";
	private String footer="";
	protected boolean openDrawer=false;
	public AsciiPrinter()
	{
		notaLineFeed=config.getInt("notaLineFeed");
		bonLineFeed=config.getInt("bonLineFeed");
		charactersPerPrintJob=config.getInt("charactersPerPrintJob");
		linesPerPrintJob=config.getInt("linesPerPrintJob");
		secondsSleepBetweenPrintJobs=config.getInt("secondsSleepBetweenPrintJobs");
		notaNumbering=config.getBoolean("notaNumbering");
		header=config.getString("notaHeader","");
		footer=config.getString("notaFooter","");
		openDrawer=config.getBoolean("printerOpenDrawer");

		// Each instance starts its own worker thread here, which loops without end.
		new Thread(this).start();
	}

	/**
	 * Word-wraps the text on spaces into lines shorter than chars and pads each line on both sides
	 * with c. For example, center("a bb", 10, ' ') gives "   a bb   ": rest=6 is split left=3 and
	 * right=3. A word that does not fit goes on its own line unpadded, because rest is clamped to
	 * 0. Empty input yields one line made only of chars padding characters.
	 */
	protected String center(String center, int chars, char c){
		String result="";
        StringTokenizer token=new StringTokenizer(center," ");
        String s=null;
        String next="";
        int rest;
        // An empty next means a new line should start, and null means every token has been used.
        // The loop ends only when both the tokenizer and next are exhausted.
        while (token.hasMoreTokens() || next!=null){
    		s=next.length()==0 ? next : next+" ";
            J:do{
            	if (!token.hasMoreTokens()){
            		next=null;
            		break J;
            	}
                String current=token.nextToken();
    	        int size = current.length();
                // The check uses a strict less-than, and s already includes a trailing space, so
                // the trimmed line stays at most chars-1 long.
                if ((s.length()+size)<chars){
                	s=s+current+" ";
                }else
                {
                	// The word that overflows is kept in next and becomes the first word of the
                	// following line.
                	next=current;
                	break J;
                }
                next=token.hasMoreTokens() ? "" : null;
            }while (token.hasMoreTokens());
            s=s.trim();
            rest = chars-s.length();
            if (rest<0) rest=0;
            int left=rest/2;
            int right=rest-left;
            s= Utils.getStringMaxSize(left, "", c, false) + s + Utils.getStringMaxSize(right, "", c, false);
            // A newline is added only when another line follows, so the last line has none.
            if (next!=null && next.length()!=0) s=s+"\n";
            result+=s;
        }
        return result;
	}

	/**
	 * Each of the notaLineFeed feed lines is a newline followed by raportInchiderePreambul. When
	 * notaLineFeed is 0, the result is empty.
	 */
	protected String feedNota(){
		String s="";
		String startOfLine="\n"+VpConfig.getInstance().raportInchiderePreambul;
		for (int i=0;i<notaLineFeed;i++){
			s=s+startOfLine;
		}
		return s;
	}
	protected String feedBon(){
		String s="";
		for (int i=0;i<bonLineFeed;i++){
			s=s+"\n";
		}
		return s;
	}

	/**
	 * Puts the product on its own line. The second line has "quantity * price" on the left and the
	 * value on the right, or only the value when the price is null. An empty-line sale prints a
	 * single blank line.
	 */
	protected String getSale2Lines(PrinterSale element){
		String s;
		if (!element.isEmptyLine()){
			s = Utils.arrange(element.getProduct(),"",charsPerLine,' ')+"\n";
			if (element.getPrice()!=null)
				s+= Utils.arrange(element.getQuantity()+" * "+element.getPrice(),element.getValue(),charsPerLine,' ')+"\n";
			else
				s+= Utils.arrange("",element.getValue(),charsPerLine,' ')+"\n";
		}else s="\n";

		return s;
	}

	protected String getSale1Line(PrinterSale element){
		String s;
		if (!element.isEmptyLine())
		{
			// numai ce e in stanga
			String left = element.getQuantity()+"|"+element.getProduct();
			// numai ce e in dreapta
			String right = element.getValue();
			// Reserves room for the value plus two characters. With charsPerLine 32 and value
			// "12.50", the "quantity|product" text is cut to 25 characters.
			int leftSize = charsPerLine-right.length()-2;
			leftSize = leftSize>left.length()?left.length():leftSize;
			left = left.substring(0, leftSize);

			s= Utils.arrange(left,right,charsPerLine,' ')+"\n";
		}else{
			s="\n";
		}

		return s;
	}

	protected String getAutocutterSequence() {
		return "";
	}

	protected String getStartOfNota() {
		// A leading feed is written at the start of a nota only when bonLineFeed is 0; otherwise
		// the nota begins directly with its content.
		if (bonLineFeed==0)
			return feedNota();
		else
			return "";
	}

	protected String getStartOfMiddlePage() {
		return "";
	}

	protected String getEndOfMiddlePage() {
		return "";
	}

	protected void addJob(String text){
		queue.add(text);
	}

	protected String getNotaStartFontSelection(){
		return "";
	}
	protected String getNotaStopFontSelection(){
		return "";
	}
	protected String getBonStopFontSelection(){
		return "";
	}
	protected String getBonStartFontSelection(){
		return "";
	}
	protected String getCharacterTableSelection(){
		return "";
	}
	public void run(){
		while(true){
			try{
				if (queue.size()>0){
					String job = (String)queue.remove(0);
					if (job!=null){
						printSingleJob(job);
						try{
							// The pause between jobs applies only when text is being split into
							// chunks, which spaces the chunks of one page apart.
							if(charactersPerPrintJob!=-1 || linesPerPrintJob!=-1)
								Thread.sleep(secondsSleepBetweenPrintJobs);
						}catch(InterruptedException ie){}
					}
				}else{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException ie)
					{
					}
				}
			} catch (Exception e)
			{
				Logger.logException(this,e);
			}
		}
	}
	protected void printSingleJob(String text)
	{
		Logger.logDebugVerbose(this, "NOTA "+text);
		// Converts the text with the platform default charset. AUTOSENSE leaves the print service
		// to detect the data format.
		byte[] buffer = text.getBytes();
		Doc myDoc = new SimpleDoc(buffer, DocFlavor.BYTE_ARRAY.AUTOSENSE, null);
		DocPrintJob job=printService.createPrintJob();
		try
		{
			job.print(myDoc,attributeSet);
		}catch (PrintException pe)
		{
			// The asciiPrinterIgnoreLprError setting only chooses whether the failure is logged as
			// an exception or as a warning; in both cases the job is dropped.
			if (!config.getBoolean("asciiPrinterIgnoreLprError"))
				Logger.logException(this,pe);
			else
				Logger.logWarning(this,"PrintException : "+pe.getMessage());
		}
	}

	public void printPdf(String pdfFile,int copii){
		throw new UnsupportedOperationException("Printer "+this.getClass().getName()+" cannot print graphics");
	}

	/**
	 * Builds one delivery slip: a "Livrare" header, waiter and table, then one line per item.
	 * Totals are included only when printBonValue is set. The cutter sequence is always appended.
	 */
	public void printBonLivrare(Vector<PrinterBonItem> livrareItems,String ospatar,String table,String data,double valoare){
		String s = "";
		boolean printValue = config.getBoolean("printBonValue");
		s+=getBonStartFontSelection();
		s+="Livrare "+data+"\n"+ospatar+" "+table;
		if (printValue){
			s=s+" Total= "+Utils.getString2Decimals(valoare);
		}
		s+="\n";
		Iterator iter = livrareItems.iterator();
		while (iter.hasNext()){
			PrinterBonItem element = (PrinterBonItem)iter.next();
			s+=element.getQuantity()+"   "+element.getProduct();
			if (printValue){
					s+=" ="+element.getValoare();
			}
			s+="\n";
		}
		//line feed
		if (bonLineFeed>0)
			s+=feedBon();
		else{
			s+="\n";
		}
		s+=getBonStopFontSelection();
		s+=getAutocutterSequence();

		Vector v = new Vector();
		v.add(s);
		printText(v,false);
	}

	public String printBon(Vector<PrinterBonItem> bonItems,String waiter,boolean protocol, String nrBon, String table, String titluBon,int copii,String total, String detaliiLivrare, boolean cutter,String adresaClient,String numeClient,String telefonClient){
		String s = "";
		s+=this.getCharacterTableSelection();
		s+=getBonStartFontSelection();
		boolean printValue = config.getBoolean("printBonValue");
		s+=titluBon+" "+nrBon+" "+table+(printValue? " ="+total:"")+"\n"+waiter+" "+Utils.getCurrentDateAndTimeForPrinter()+"\n";
		Iterator iter = bonItems.iterator();
		while (iter.hasNext()){
			PrinterBonItem element = (PrinterBonItem)iter.next();
			s+=element.getQuantity()+"   "+element.getProduct();
			if (printValue){
				s+=" ="+element.getValoare();
			}
			if (protocol) s+=" PROTOCOL";
			s+="\n";
		}
		//line feed
		if (bonLineFeed>0)
			s+=feedBon();
		else{
			s+="\n";
		}
		s+=getBonStopFontSelection();
		if (cutter)
			s+=getAutocutterSequence();
		// Queues the same text copii times. The text of a single copy is returned to the caller.
		Vector v = new Vector();
		for (int i=0;i<copii;i++)
			v.add(s);
		printText(v,false);
		return s;
	}

	public void printText(Vector pagini,boolean isRaport){
		for (int j=0;j<pagini.size();j++){
			String text=(String)pagini.get(j);
			//adaugam feedul si cutterul la raportul de inchidere
			if (isRaport){
				text += feedNota();
				text += getAutocutterSequence();
			}

			// In character mode, with 250 characters and charactersPerPrintJob 100, the jobs cover
			// 0-100, 100-200 and 200-250. The cuts take no account of line breaks.
			if (charactersPerPrintJob!=-1){
				int bufferSize= charactersPerPrintJob;
				int begin=0;
				int charsLeft = text.length()-begin;


				while (charsLeft>0){
					int end = Math.min(begin+bufferSize, text.length());

					String buffer = text.substring(begin,end);
					
					//reincarcam charsleft pentru urmatoare
					charsLeft = text.length()-end;
					begin=end;

					addJob(buffer);
				}
			}else if (linesPerPrintJob!=-1){
				// The tokenizer returns each "\n" as its own token, so 2*linesPerPrintJob tokens
				// normally make linesPerPrintJob lines. Consecutive newlines produce no empty
				// token between them, so a chunk that contains blank lines holds more lines. Every
				// chunk after the first gets the start-of-middle-page prefix, and every chunk,
				// including the last, gets the end suffix.
				StringTokenizer token = new StringTokenizer(text,"\n",true);
				boolean firstPage=true;
				while(token.hasMoreTokens()){
					String buffer = firstPage ? "" : getStartOfMiddlePage();
					for (int i=0;i<2*linesPerPrintJob && token.hasMoreTokens();i++){
						buffer+=token.nextToken();
					}
					buffer+=getEndOfMiddlePage();
					addJob(buffer);
					firstPage=false;
				}
		   }else{
			addJob(text);
		}
	  }
	}
	
	protected String getTitleStartFontSelection(){
		return "";
	}
	protected String getTitleStopFontSelection(){
		return "";
	}

	/**
	 * Prints the copy label followed by a dashed rule, or nothing when the label is not a valid
	 * string.
	 */
	public String getExemplarString(String value) {
		java.lang.String s = "";
		if (Validators.correctString(value)){
			s += value;
			s+="\n"+Utils.getStringMaxSize(charsPerLine,"",'-',false)+"\n";
		}
		return s;
	}

	public String getNotaString(int nota) {
		java.lang.String s = "";
		if (notaNumbering){
			s += "Nota nr "+nota;
			s+="\n"+Utils.getStringMaxSize(charsPerLine,"",'-',false)+"\n";
		}
		return s;
	}

	public int getTallFontCharsPerLine() {
		return charsPerLine;
	}

	protected String getLogoCommand() {
		return "";
	}

	/**
	 * Builds one full nota for each entry in notaExemplare and queues all of them together at the
	 * end. titleLine is built once per copy and is repeated in the footer.
	 */
	public void printNota(Vector<PrinterSale> sales, String discount, String total,String totalDupaDiscount, String waiter, String table, boolean protocol, String tva, Vector plati,String promoName,int nrNota,String adresaClient,String numeClient,String telefonClient,String detaliiNota,String cnpClient,String serieAct) {
		Vector v = new Vector();
		for (int i = 0; i < notaExemplare.size(); i++)
		{
			String exemplar = (String) notaExemplare.elementAt(i);
			String s = getLogoCommand();
			s += getNotaStartFontSelection();

			s += getStartOfNota();
			if (Validators.correctString(header)){
				s += "\n"+center(header,charsPerLine,' ')+"\n\n";
			}
			String titleLine = getTitleStartFontSelection() + center(entity,charsPerLine,' ') + getTitleStopFontSelection();
			s += titleLine + "\n"+Utils.getStringMaxSize(charsPerLine,"",'-',false)+"\n";
			s += getExemplarString(exemplar);
			s += getNotaString(nrNota);
			String data = Formatters.currentDateAndTimeForPrinter.format(new Date());
			s += Utils.arrange(data,"",charsPerLine,' ')+"\n";
			s += Utils.arrange(table,"",charsPerLine,' ')+"\n";
			s += Utils.arrange(waiter,"",charsPerLine,' ')+"\n\n";
			
			//daca avem sectii, atunci pre-parsam
			Hashtable<String, PrinterSalesTotalPerSectie> totalsPerSectie = new Hashtable<String, PrinterSalesTotalPerSectie>();
			Hashtable<String, Vector<PrinterSale> > salesPeSectie = new Hashtable<String, Vector<PrinterSale> >();
			// In section mode, sales are grouped by getSectie and per-section quantity and value
			// totals are kept. Sections print in Hashtable iteration order, not in the order the
			// sales came in.
			if (VpConfig.getInstance().separareProdPeSectieNotaPlata) {
				Iterator iter = sales.iterator();
				while (iter.hasNext()) {
					PrinterSale element = (PrinterSale) iter.next();

					String sectieCurenta = element.getSectie();
					PrinterSalesTotalPerSectie totalPerSectieCurenta =totalsPerSectie.get(sectieCurenta);
					if (totalPerSectieCurenta==null) {
						totalPerSectieCurenta = new PrinterSalesTotalPerSectie();
						totalPerSectieCurenta.setNumeSectie(sectieCurenta);
						totalsPerSectie.put(sectieCurenta, totalPerSectieCurenta);
					}
					totalPerSectieCurenta.addCantitate(Integer.valueOf(element.getQuantity()));
					totalPerSectieCurenta.addValoare(Double.valueOf(element.getValue()));

					Vector<PrinterSale> salesPerSectieCurenta = salesPeSectie.get(sectieCurenta);
					if (salesPerSectieCurenta==null) {
						salesPerSectieCurenta = new Vector<PrinterSale>();
						salesPeSectie.put(sectieCurenta, salesPerSectieCurenta);
					}
					salesPerSectieCurenta.add(element);
				}

				
				for (PrinterSalesTotalPerSectie ps : totalsPerSectie.values()) {
					s += Utils.arrange("Sectie: " + ps.getNumeSectie()," Produse "+ps.getNumarProduse(),charsPerLine,' ')+"\n";
					s+=Utils.arrange("","",charsPerLine,'-')+"\n";
					Vector<PrinterSale> printerSales = salesPeSectie.get(ps.getNumeSectie());
					for (PrinterSale element : printerSales) {
						if(notaSaleOnOneLine)
							s += getSale1Line(element);
						else
							s += getSale2Lines(element);
					}
					
					s += Utils.arrange("","TOTAL Sectie : " + ps.getTotalPeSectie(),charsPerLine,'-')+"\n\n";
				}
				
				
			} else {
				Iterator iter = sales.iterator();
				while (iter.hasNext()){
					PrinterSale element = (PrinterSale)iter.next();
					if(notaSaleOnOneLine)
						s+=getSale1Line(element);
					else
						s+=getSale2Lines(element);
				}
			}
			
			s+="\n";
			s+=getTotalStartFontSelection()+Utils.arrange("TOTAL",total,getTallFontCharsPerLine(),' ')+getTotalStopFontSelection();
			// A non-null discount adds a discount line and then a second TOTAL line that carries
			// the amount after discount.
			if (discount !=null){
				s+="\n";
				String discountName="DISCOUNT"+promoName;
				if (protocol)
					discountName+=" PROTOCOL";
				s+= getTotalStartFontSelection() + Utils.arrange(discountName+" ",discount,getTallFontCharsPerLine(),' ')+getTotalStopFontSelection();
				s+="\n";
				s+=getTotalStartFontSelection()+Utils.arrange("TOTAL",totalDupaDiscount,getTallFontCharsPerLine(),' ')+getTotalStopFontSelection();
			}
			// The VAT line is printed only when tva parses as a valid double.
			if (Validators.correctDouble(tva)){
				s+="\n";
				s+=Utils.arrange("din care TVA",tva,charsPerLine,' ');
			}
			String platiS = PrintLogic.getInstance().getPlatiString(plati);
			if (Validators.correctString(platiS)){
				s+="\n\nMod plata:\n"+platiS+"\n";
			}
			if (Validators.correctString(numeClient)){
				s+="\n\nClient: "+numeClient+"\n";
			}
			if (Validators.correctString(telefonClient)){
				s+="\n\nTelefon: "+telefonClient+"\n";
			}
			if (Validators.correctString(adresaClient)){
				s+="\n\nAdresa: "+adresaClient+"\n";
			}
			if (Validators.correctString(detaliiNota)){
				s+="\n\nDetalii: "+detaliiNota+"\n";
			}
			s+="\n";
			s+=Utils.getStringMaxSize(charsPerLine,"",'-',false)+"\n";
			s+=titleLine+"\n";
			s+=center(address,charsPerLine,' ')+"\n";
			s+=center(phone,charsPerLine,' ')+"\n";
			if (Validators.correctString(footer)){
				s+="\n";
				s+=center(footer,charsPerLine,' ')+"\n";				
			}
			if (ixsanixPromo){
				s+="\n";
				s+=center("soft by www.posvendor.example",charsPerLine,' ')+"\n";
			}

			s+=feedNota();
			s+=getNotaStopFontSelection();
			s+=getAutocutterSequence();

			v.add(s);
		}
		printText(v,false);
	}

	public String getTotalStartFontSelection() {
		return "";
	}

	public String getTotalStopFontSelection() {
		return "";
	}

	/* (non-Javadoc)
	 * @see ro.ixsanix.print.AbstractPrinter#isPdfPrinter()
	 */
	public boolean isPdfPrinter()
	{
		return false;
	}
	/* (non-Javadoc)
	 * @see ro.ixsanix.print.AbstractPrinter#printPVCustodie(java.lang.String, int)
	 */
	public void printPVCustodie(String toPrint, int nrCopii)
	{

	}
	
	/* (non-Javadoc)
	 * @see ro.ixsanix.print.AbstractPrinter#printFactura(java.lang.String, int)
	 */
	public void printFactura(String toPrint, int nrCopii)
	{

	}
	
	/* (non-Javadoc)
	 * @see ro.ixsanix.print.AbstractPrinter#print2ColumnText(java.util.Vector, boolean)
	 */
	public void print2ColumnText(Vector pagini, boolean isRaport)
	{
		this.printText(pagini, isRaport);		
	}

	/**
	 * Does nothing here; GenericLabelPrinter overrides it with template-based label printing.
	 */
	public void printBarcodeLabel(String barcode, String nume, String pretNormal, String pretRedus) {
		
	}

	public void printBarcodeLot(Map<Constants.ETICHETA_LOT_FIELDS, String>dataLot,int copies) {
		
	}
}
