/*
 * Printer variant whose bon text comes from an XML template. printBon puts header values into a
 * table, then runs a SAX parse of conf/bon2.txt through DocumentXmlHandler to produce the text.
 * That handler is also given the items, a second parser and handler for conf/bon_line2.txt, and
 * the cut sequence. The result is wrapped in the bon font codes, which are ESC ! print-mode
 * commands chosen from the bonFont and titleFont settings, and printed.
 */
package ro.ixsanix.print.printers.epson;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.ixsanix.print.DocumentXmlHandler;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.printers.AsciiPrinter;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;

public class NewTMU220 extends AsciiPrinter {
    
    protected String bonFont = config.getString("bonFont");
    protected String titleFont = config.getString("titleFont");
    
    //keywords pt bon com
    public static final String NR_BON_COMANDA = "NrBonComanda";
    public static final String TOTAL_BON_COMANDA = "TotalBonComanda";
    public static final String PROTOCOL_BON_COMANDA = "ProtocolBonComanda";
    public static final String CATEGORY_BON_COMANDA = "CategorieBonComanda";
    
    public static final String DATA = "data";
    public static final String ORA = "ora";
    public static final String MASA = "masa";
    public static final String WAITER = "waiter";
    
    /**
     * Settings that are missing or invalid fall back to "normal", which yields no font code in the
     * methods below.
     */
    public NewTMU220(){
        if (!Validators.correctString(bonFont)){
            bonFont = "normal";
        }
        
        if (!Validators.correctString(titleFont)){
            titleFont = "normal";
        }
    }
    
    protected String  getTitleStartFontSelection(){
        
        String s = "";
        
       // Only "tall", in any letter case, changes the title mode; other values give an empty
       // string.
       if (titleFont.equalsIgnoreCase("tall")){
            s+=(char)27;
            s+="!";
            s+=(char)16;
        }
        
        return s;
    }
    
    public String  getTitleStopFontSelection(){
        String s = "";
        if (titleFont.equalsIgnoreCase("tall")){
            s+=(char)27;
            s+="!";
            s+=(char)1;
        }
        return s;
    }
    
    
    protected String  getBonStartFontSelection(){
    	int x = 0;
        // Case-insensitive: "tall", "wide" and "double" give 0x10, 0x20 and 0x30, and any other
        // value sends nothing.
        if (bonFont.equalsIgnoreCase("tall")){
            x = 0x10;
        } else if (bonFont.equalsIgnoreCase("wide")){
            x = 0x20;
        } else if (bonFont.equalsIgnoreCase("double")){
            x = 0x30;
        }
        
        if (x != 0){
            return Character.toString((char)27) + "!" + (char)x;
        } else {
            return "";
        }
    }
    
    /**
     * Same bytes as TMU220's cut command, since 'B' is character 66.
     */
    public String  getAutocutterSequence(){
        String s = "";
        
        s+= (char)29;
        s+="VB";
        s+=(char)0;
        return s;
    }
    
    public String  getBonStopFontSelection(){
        int x = 0;
        if (bonFont.equalsIgnoreCase("tall")){
            x = 0x10;
        } else if (bonFont.equalsIgnoreCase("wide")){
            x = 0x20;
        } else if (bonFont.equalsIgnoreCase("double")){
            x = 0x30;
        }
        
        // The reset to mode 1 is sent only when the start code was sent, so the two stay paired.
        if (x != 0){
            return Character.toString((char)27) + "!" + (char)1;
        } else {
            return "";
        }
    }
    
    /**
     * Unlike the bon codes, the total codes are sent whatever the settings are.
     */
    public String  getTotalStartFontSelection(){
    	int x = 0x10; 
        return Character.toString((char)27) + "!" + (char)x;
    }
    
    public String  getTotalStopFontSelection(){
        return Character.toString((char)27) + "!" + (char)1;
    }
    
    /**
     * Fixed width here, while TMU220 reads it from configuration.
     */
    public int getTallFontCharsPerLine(){
        return 33;
    }
    
    public String  printBon(Vector<PrinterBonItem> bonItems, String waiter, boolean protocol, 
                            String nrBon, String table, String titluBon, int copii, String total, 
                            String detaliiLivrare, boolean cutter){
        try {
            //incarca xml-ul
            XMLReader itemsReader = new SAXParser();            
            // This parser and handler are not run here; they are passed to the main handler
            // together with the line template path.
            DocumentXmlHandler lineHandler = new DocumentXmlHandler();
            itemsReader.setContentHandler(lineHandler);
            itemsReader.setErrorHandler(lineHandler);
            
            Hashtable fields = new Hashtable();
            
            // Date and time come from one Date, so they describe the same instant.
            Date d = new Date();
            String data = Formatters.DATE_FORMAT_RO.format(d);
            String ora = Formatters.TIME_FORMAT.format(d);
            fields.put(DATA, data);
            fields.put(ORA, ora);
            fields.put(WAITER, waiter);
            fields.put(MASA, table);
            fields.put(NR_BON_COMANDA, nrBon);
            fields.put(TOTAL_BON_COMANDA, total);
            // Protocol bons get a marker with a leading space; others get an empty string.
            fields.put(PROTOCOL_BON_COMANDA, (protocol ? " PROTOCOL" : ""));
            fields.put(CATEGORY_BON_COMANDA, titluBon); 
            
            String xmlFile= "conf/bon2.txt";
            
            XMLReader rx = new SAXParser();
            DocumentXmlHandler handler = new DocumentXmlHandler(fields, bonItems, itemsReader, lineHandler, "conf/bon_line2.txt", getAutocutterSequence());
            
            rx.setContentHandler(handler);
            rx.setErrorHandler(handler);
            
            
            rx.parse(xmlFile);
            String toPrint = handler.getText().toString();
            
            toPrint = getBonStartFontSelection() + toPrint + getBonStopFontSelection(); 
            Logger.logDebug(this, "Printez \n" + toPrint + "\n");
            Vector v = new Vector();
            v.add(toPrint);
            // A copii of zero or less still prints one copy, and each copy resends the same text.
            for (int i = 0; i < Math.max(1, copii); i++){
                printText(v, false);
            }
            return toPrint;
            
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
        
        return "";
        
    }
}
