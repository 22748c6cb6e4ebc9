/*
 * Static helpers shared across the program: number-to-text formatting and parsing, string
 * splitting and padding, hex and MD5 text, image loading, file writing, external processes,
 * command-line pairs, barcode reading, local network addresses, SQL IN lists and table locks, and
 * an embedded Jetty web server. Number output depends on public static flags that are read on
 * every call, so changing one changes every later result. The static block sets
 * isDecimalPointComma by formatting a sample number, and switchDecimalSimbols then swaps '.' and
 * ',' when a dot is forced. The web server is held in two static fields: buildWebServer must run
 * before addWebApplication, and the caller starts the returned Server.
 */
package ro.ixsanix.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTextField;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Note: for all methods dealing with converting from String to float/ints - it is assumed
 * they have the correct corresponding format. If not they will fail !!!
 *  
 * All methods intended to convert data to strings will switch decimal points/comma if
 * forceDotAsDecimalPoint is true and if the current decimal separator is , (or comma)
 */
public class Utils extends LangRoAll {
    
    public static final int DEVER_MAIN_VERSION = 2017;
    
    /**
     * Set once by the static block from the separator the two-decimal formatter produces; together
     * with forceDotAsDecimalPoint it decides whether switchDecimalSimbols swaps '.' and ','.
     */
    public static boolean isDecimalPointComma = false;
    
    /**
     * Has effect only when isDecimalPointComma is true: then every getStringNDecimals result has
     * '.' and ',' swapped, so a comma locale's 1.234,56 is printed as 1,234.56.
     */
    public static boolean forceDotAsDecimalPoint = true;
    
    /**
     * Selects the _THOUSANDS formatter variants both in the output methods and in parseDouble and
     * parseInt, so text should be parsed with the same setting it was written with.
     */
    public static boolean numbersUseThousandsSeparator = false;
    
    /**
     * Selects the _NO_TRUNC formatter variants; in getStringXDecimals it turns the optional
     * fraction digit '#' into the always-shown '0', so 1.5 with 3 decimals prints as 1.500 instead
     * of 1.5.
     */
    public static boolean forceShowAllDecimals = false;
    
    public final static String IMAGES_PREFIX = "images/";
    
    /**
     * Chunk size of 64 KiB, used by writeBuffer and by the single read in getCmdLineInput.
     */
    public static final int BUFFER_SIZE = 65536;
    
    /**
     * Global value written by setLocalComputerName; empty until set.
     */
    public static String localComputerName = "";
    
    static {
        // Runs after the field initialisers, so isDecimalPointComma is still false here and
        // getDecimalSeparator sees the formatter's own separator with no swap applied.
        if(getDecimalSeparator() == ',') {
            isDecimalPointComma = true;
        } else {
            isDecimalPointComma = false;
        }
    }
    
    /**
     * Copies a Vector of Strings into an array with the same size and order; a non-String element
     * throws ClassCastException, and null elements are kept.
     */
    public static String[] getStringArray(Vector v) {
        String[] result = new String[v.size()];
        for(int i = 0; i < v.size(); i++) {
            String o = (String) v.elementAt(i);
            result[i] = o;
        }
        return result;
    }
    
    public static String getFloatStringOrEmpty3Decimals(double toConvert) {
        // Exact comparison, so only 0.0 and -0.0 give an empty string; a tiny value such as 0.0001
        // is still formatted.
        if(toConvert == 0) {
            return "";
        }
        return Utils.getString3Decimals(toConvert);
    }
    
    public static String getFloatStringOrEmpty2Decimals(double toConvert) {
        if(toConvert == 0) {
            return "";
        }
        return Utils.getString2Decimals(toConvert);
    }
    
    /**
     * Looks the path up through the current thread's context class loader, relative to the
     * classpath root; returns null when there is no such resource.
     */
    public static InputStream getResource(String path) {
        return Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
    }
    
    
    /**
     * Encoding a string with MD5
     * @param string Original string
     * @return Encoded string - null if MD5 is not available
     */
    public static String encodeString(String string) {
        // Digests the string's bytes in the platform default charset, so the same text can hash
        // differently under another default encoding. The result goes through hexArrayAsString, so
        // the 16 digest bytes come back as 48 characters: 32 upper-case hex digits with a space
        // after each pair, including the last.
        MessageDigest msgDigest = null;

        try {
            msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update( string.getBytes() );
            byte[] byteArr = msgDigest.digest();

            return hexArrayAsString( byteArr );
        } catch ( NoSuchAlgorithmException ex ) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a hex representation of an array of bytes.
     * @param byteArray Array to be represented as a hex stream
     * @return a String that contains the hex representation of the bytes
     */
    public static String hexArrayAsString( byte[] byteArray ) {

        // Each byte becomes two upper-case hex digits followed by one space, so {0x0A, (byte)0xFF}
        // gives "0A FF " with a trailing space.
        StringBuffer buff = new StringBuffer();
        for ( int i = 0; i < byteArray.length; i++ ) {
           buff.append( hexString(byteArray[ i ]) );
           buff.append(' ');
        }
        return buff.toString();
    }
    
    public static String decStringAsString( String toConvert ) {
        // Same output shape as hexArrayAsString, applied to the string's bytes in the default
        // charset: "AB" gives "41 42 ".
        StringBuffer buff = new StringBuffer();
        byte[] byteArray = toConvert.getBytes();
        for ( int i = 0; i < byteArray.length; i++ ) {
           buff.append(hexString(byteArray[ i ]));
           buff.append(' ');
        }
        return buff.toString();
    }

    /** Returns a String that contains the hex representation of given byte **/
    public static String hexString( byte b ) {
        StringBuffer strBuff = new StringBuffer(2);
        byte semi;
        // The first pass takes the high nibble and the second the low one; masking with 0x0F after
        // the shift drops the sign-extended bits, so (byte)0xF3 gives 15 and 3 and prints as "F3".
        // Every masked value from 0 to 15 hits one case of the switch.
        for ( int j = 0; j < 2; j++ ) {
           semi = j == 0 ? (byte) (((b >> 4) & 0x0F)) : (byte) (b & 0x0F);
           char currentChar = '0';
           switch ( semi ) {
              case 0 :
                 currentChar = '0';
                 break;
              case 1 :
                 currentChar = '1';
                 break;
              case 2 :
                 currentChar = '2';
                 break;
              case 3 :
                 currentChar = '3';
                 break;
              case 4 :
                 currentChar = '4';
                 break;
              case 5 :
                 currentChar = '5';
                 break;
              case 6 :
                 currentChar = '6';
                 break;
              case 7 :
                 currentChar = '7';
                 break;
              case 8 :
                 currentChar = '8';
                 break;
              case 9 :
                 currentChar = '9';
                 break;
              case 10 :
                 currentChar = 'A';
                 break;
              case 11 :
                 currentChar = 'B';
                 break;
              case 12 :
                 currentChar = 'C';
                 break;
              case 13 :
                 currentChar = 'D';
                 break;
              case 14 :
                 currentChar = 'E';
                 break;
              case 15 :
                 currentChar = 'F';
                 break;
           }
           strBuff.append(currentChar);
        }
        return strBuff.toString();
    }

    public static ImageIcon getImageResource(String imageName) {
        // Resolves images/ plus imageName on the classpath through the context class loader and
        // builds the icon from that URL.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL imageURL = cl.getResource(IMAGES_PREFIX + imageName);
        return new ImageIcon(imageURL);
    }

    public static ImageIcon getImageFromDisk(String imageName) throws MalformedURLException{
        // The path is relative to the working directory; a missing file yields null rather than an
        // exception.
        File f = new File(IMAGES_PREFIX + imageName);
        if(!f.exists()) return null;
        String file = f.getAbsolutePath();
        URL imageURL = new URL("file://" + file);
        return new ImageIcon(imageURL);
    }
    
    public static ImageIcon getImageFromDiskAbsolutePath(String imageName) throws MalformedURLException{
        // A relative name is also accepted and resolved against the working directory; a missing
        // file gives null.
        File f = new File(imageName);
        if(!f.exists()) return null;
        String file = f.getAbsolutePath();
        return new ImageIcon(file);
    }
    
    public static ImageIcon getImageFromDiskAbsolutePath(String imageName, int dx, int dy) {
        ImageIcon result = null;
        try {
            // ImageIO.read returns null for a format it has no reader for. The
            // NullPointerException that follows is caught below, as is a missing file, and the
            // method then returns null. getScaledInstance keeps the aspect ratio when one of dx or
            // dy is negative.
            BufferedImage img = ImageIO.read(new File(imageName));
            Image dimg = img.getScaledInstance(dx, dy, Image.SCALE_SMOOTH);
            result = new ImageIcon(dimg);
        } catch (Exception e) {
            Logger.logException(Utils.class.getName(), e);
        }
        return result;
    }
    
    public static void writeBuffer(StringBuffer buf, String dir, String file) throws IOException{
        // mkdirs is tried only when nothing exists at dir; if dir names an existing file, mkdirs
        // is skipped and the isFile check reports it.
        File d = new File(dir);
        if(!d.exists()) d.mkdirs();
        if(d.isFile()) throw new IOException("directory exists but it is a file");
        File f = new File(dir + File.separator + file);
        // FileWriter truncates any existing file and writes in the platform default charset.
        FileWriter w = new FileWriter(f);
        char[] chars = new char[BUFFER_SIZE];;
        int poz = 0;
        int toCopy = 0;
        int remaining = buf.length();
        // Copies the buffer in BUFFER_SIZE pieces through one reused char array instead of
        // building one String from the whole buffer; 150000 characters are written as 65536, 65536
        // and 18928. An empty buffer leaves an empty file.
        while(remaining > 0) {
            toCopy = Math.min(remaining, BUFFER_SIZE);
            buf.getChars(poz, poz+toCopy, chars, 0);
            w.write(chars, 0, toCopy);
            poz = poz + toCopy;
            remaining = remaining - toCopy;
        }
        w.flush();
        w.close();
    }
    
    //parses the source string with the given formatter; null if it is not a correctly formatted date
    public static Date getDate(String source, SimpleDateFormat format){
        // Validators.correctDate decides first; parse is only reached for text it accepts, and a
        // ParseException there still yields null.
        boolean correctDate = Validators.correctDate(source, format);
        if(!correctDate) return null;
        try{
            return format.parse(source);
        }catch(ParseException e){
            return null;
        }
    }
    
    public static String getCurrentDateAndTimeForPrinter() {
        return Formatters.currentDateAndTimeForPrinter.format(new Date());  
    }
    
    public static String getString3Decimals(double number) {
        // The first branch picks the plain or the _NO_TRUNC formatter. When thousands separators
        // are on, that result is replaced by the matching _THOUSANDS formatter, so four formatters
        // cover the two flags. The 2-, 4-, 6- and 10-decimal variants below follow the same
        // pattern.
        String result = ""; 
        if(forceShowAllDecimals) {
            result =  Formatters.NUMBER_3DECIMALS_NO_TRUNC.format(number);
        } else {
            result =  Formatters.NUMBER_3DECIMALS.format(number);
        }
        if(numbersUseThousandsSeparator) {
            if(forceShowAllDecimals) {
                result =  Formatters.NUMBER_3DECIMALS_NO_TRUNC_THOUSANDS.format(number);
            }
            else {
                result =  Formatters.NUMBER_3DECIMALS_THOUSANDS.format(number);
            }
        }
        return switchDecimalSimbols(result);
    }
    
    public static String getString2DecimalsNoTrunc(double number) {
        // Always uses a _NO_TRUNC formatter, whatever forceShowAllDecimals says; only the
        // thousands flag and the decimal swap apply. The other NoTrunc variants below work the
        // same way.
        String result =  Formatters.NUMBER_2DECIMALS_NO_TRUNC.format(number);
        if(numbersUseThousandsSeparator) {
            result = Formatters.NUMBER_2DECIMALS_NO_TRUNC_THOUSANDS.format(number);
        }
        return switchDecimalSimbols(result);
    }
    
    public static String getString3DecimalsNoTrunc(double number) {
        String result =  Formatters.NUMBER_3DECIMALS_NO_TRUNC.format(number);
        if(numbersUseThousandsSeparator) {
            result = Formatters.NUMBER_3DECIMALS_NO_TRUNC_THOUSANDS.format(number);
        }
        return switchDecimalSimbols(result);
    }
    
    public static String getString2Decimals(double number) {
        String result = ""; 
        if(forceShowAllDecimals) {
            result =  Formatters.NUMBER_2DECIMALS_NO_TRUNC.format(number);
        } else {
            result =  Formatters.NUMBER_2DECIMALS.format(number);
        }
        if(numbersUseThousandsSeparator) {
            if(forceShowAllDecimals) {
                result = Formatters.NUMBER_2DECIMALS_NO_TRUNC_THOUSANDS.format(number);
            }
            else {
                result = Formatters.NUMBER_2DECIMALS_THOUSANDS.format(number);
            }
        }
        return switchDecimalSimbols(result);
        
    }

    @Deprecated
    public static String getString6Decimals(double number) {
        String s = "";
        if(forceShowAllDecimals) {
            s = Formatters.NUMBER_6DECIMALS_NO_TRUNC.format(number);
        } else {
            s = Formatters.NUMBER_6DECIMALS.format(number);
        }
        if(numbersUseThousandsSeparator) {
            if(forceShowAllDecimals) {
                s = Formatters.NUMBER_6DECIMALS_NO_TRUNC_THOUSANDS.format(number);
            }
            else {
                s = Formatters.NUMBER_6DECIMALS_THOUSANDS.format(number);
            }
        }
        return switchDecimalSimbols(s);
    }
    
    public static String getStringXDecimals(double number, int decimals) {
        
        // Builds a DecimalFormat pattern on every call. The integer part is "###0" or "#,##0";
        // after it comes a '.' and the decimal positions, each '#' or, with forceShowAllDecimals,
        // '0'. For 3 decimals without thousands the pattern is "###0.###", so 2.5 prints as 2.5,
        // or as 2.500 with all decimals forced.
        String formatS = "";
        if(decimals == 0) {
            if(numbersUseThousandsSeparator) {
                formatS = "#,##0";
            } else {
                formatS = "###0";
            }
        } else {
            if(numbersUseThousandsSeparator) {
                formatS = "#,##0.";
            } else {
                formatS = "###0.";
            }
        }
        // For 0 decimals getStringMaxSize returns an empty string; a negative count makes its
        // substring call throw StringIndexOutOfBoundsException.
        String decS = getStringMaxSize(decimals,"",  forceShowAllDecimals ? '0':'#', false);
        formatS = formatS + decS;
        // A new DecimalFormat uses the default locale's symbols, which is why the text still
        // passes through switchDecimalSimbols.
        DecimalFormat NUMBER_XDECIMALS_NO_TRUNC = new DecimalFormat(formatS);
        String s =  NUMBER_XDECIMALS_NO_TRUNC.format(number);
        return switchDecimalSimbols(s);
    }
    
    public static String getString6DecimalsNoTrunc(double number) {
        String s =  Formatters.NUMBER_6DECIMALS_NO_TRUNC.format(number);
        if(numbersUseThousandsSeparator) {
            s = Formatters.NUMBER_6DECIMALS_NO_TRUNC_THOUSANDS.format(number);
        }       
        return switchDecimalSimbols(s);
    }
    
    public static String getString5DecimalsNoTrunc(double number) {
        String s =  Formatters.NUMBER_5DECIMALS_NO_TRUNC.format(number);
        if(numbersUseThousandsSeparator) {
            s = Formatters.NUMBER_5DECIMALS_NO_TRUNC_THOUSANDS.format(number);
        }       
        return switchDecimalSimbols(s);
    }
    
    public static String getString10Decimals(double number) {
        String s = "";
        if(forceShowAllDecimals) {
            s = Formatters.NUMBER_10DECIMALS_NO_TRUNC.format(number);
        } else {
            s = Formatters.NUMBER_10DECIMALS.format(number);
        }
        if(numbersUseThousandsSeparator) {
            if(forceShowAllDecimals) {
                s = Formatters.NUMBER_10DECIMALS__NO_TRUNC_THOUSANDS.format(number);
            }
            else {
                s = Formatters.NUMBER_10DECIMALS_THOUSANDS.format(number);
            }
        }
        return switchDecimalSimbols(s);
    }
    
    public static String getString4Decimals(double number) {
        String result =  "";
        if(forceShowAllDecimals) {
            result = Formatters.NUMBER_4DECIMALS_NO_TRUNC.format(number);
        } else {
            result = Formatters.NUMBER_4DECIMALS.format(number);
        }
        if(numbersUseThousandsSeparator) {
            if(forceShowAllDecimals) {
                result = Formatters.NUMBER_4DECIMALS_NO_TRUNC_THOUSANDS.format(number);
            }
            else {
                result = Formatters.NUMBER_4DECIMALS_THOUSANDS.format(number);
            }
        }
        return switchDecimalSimbols(result);
    }
    
    public static String getString4DecimalsNoTrunc(double number) {
        String result =  Formatters.NUMBER_4DECIMALS_NO_TRUNC.format(number);
        if(numbersUseThousandsSeparator) {
            result = Formatters.NUMBER_4DECIMALS_NO_TRUNC_THOUSANDS.format(number);
        }
        return switchDecimalSimbols(result);
    }
    
    
    /**
     * Splits a string by the given separator
     * @param toSplit
     * @param separator
     * @return Values are not trimmed
     */
    public static Vector splitString(String toSplit, char separator) {
        // StringTokenizer skips empty fields, so "a,,b," gives [a, b] and an empty string gives an
        // empty Vector; splitStringKeepStructure keeps empty fields instead.
        StringTokenizer token = new StringTokenizer(toSplit,"" + separator);
        Vector result = new Vector();
        while(token.hasMoreTokens()) {
            String s = token.nextToken();
            result.add(s);
        }
        return result;
    }
    
    public static String pasteString(Vector<String> toPaste, char separator) {
        // Appends the separator after every element and then cuts off the last character, so [a,
        // b] gives "a,b" and an empty Vector gives "".
        String result = new String();
        for (String s : toPaste) {
            result += s + separator;
        }
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
    
    public static boolean findInt(int toFind, String inWhat, char separator) {
                
        // Tokens are not trimmed and go straight to Integer.parseInt, so "1, 2" or any non-numeric
        // token throws NumberFormatException instead of returning false. Empty fields are already
        // dropped by splitString.
        Vector vec =  splitString(inWhat, separator);
        for(int i = 0; i < vec.size(); i++) {
            String s = (String) vec.elementAt(i);
            int i1 = Integer.parseInt(s);
            if(i1 == toFind){
                return true;
            }
        }
        return false;       
    }
    
    /**
     * Splits a string keeping empty fields between consecutive separators,
     * for example "a,b,c,,,a" --> Vector (a,b,c,nullChar,nullChar,a)
     * Empty fields are replaced with the given nullChar
     * No trim is done
     * 
     * @param toSplit
     * @param separator
     * @param nullChar
     * @return
     */
    public static Vector splitStringKeepStructure(String toSplit, char separator, char nullChar) {
        // The tokenizer also returns each separator as a token. A separator that directly follows
        // another one marks an empty field and adds nullChar. A leading separator or a single
        // trailing one adds nothing, while "a,," gives [a, nullChar].
        StringTokenizer token = new StringTokenizer(toSplit,"" + separator, true);
        Vector result = new Vector();
        boolean lastStringisSeparator = false;
        while(token.hasMoreTokens()) {
            String s = token.nextToken();
            if(s.equalsIgnoreCase("" + separator)){
                if(lastStringisSeparator) result.add("" + nullChar);
                lastStringisSeparator = true;
                continue;
            }
            lastStringisSeparator = false;
            result.add(s);
        }

        return result;
    }
    
    
    /**
     * Transforms the give string to the give number of digits if possible. If the fillChar
     * is given then the string is filled with the fillChar to totalDigits if less than totalsDigits
     * @param totalDigits
     * @param toConvert
     * @param fillChar
     * @param before
     * @return
     */
    public static String getStringMaxSize(int totalDigits, String toConvert, Character fillChar, boolean before) {
        // A null input is treated as an empty string.
        if(toConvert == null) toConvert = "";
        // Input longer than totalDigits is cut to its first totalDigits characters.
        if(toConvert.length() > totalDigits) return toConvert.substring(0, totalDigits);
        if(toConvert.length() < totalDigits){
            String result = toConvert;
            if(fillChar != null){
                // Adds one fillChar per missing position, at the front or at the end: (5, "42",
                // '0', true) gives "00042" and (5, "42", ' ', false) gives "42" followed by three
                // spaces. With a null fillChar the shorter string comes back unchanged.
                for(int i = toConvert.length(); i < totalDigits; i++){
                    if(before) {
                        result = fillChar + result;
                    }
                    else{
                        result = result + fillChar;
                    }
                }   
            }
            return result;
            
        }
        return toConvert;               
    }
        
    public static String arrange(String left, String right, int charsPerLine, char c) {
        Character c1 = new Character(c);
        int leftSize = left.length();
        int rightSize = right.length();
        // Two characters are kept for the spaces around the fill, so ("Total", "12.50", 20, '.')
        // gives 20-5-5-2 = 8 dots and a 20-character line. When left and right do not fit, rest is
        // 0, the line runs longer than charsPerLine, and two spaces separate the parts.
        int rest = charsPerLine - leftSize - rightSize - 2;
        if(rest < 0) rest = 0;
        return left + " " + Utils.getStringMaxSize(rest, "", c1, false) + " " +  right;  
    }
    
    /**
     * Builds an array holding elementCount references to String.class; getBooleanClass below does
     * the same with Boolean.class.
     */
    public static Class[] getStringClass(int elementCount) {
        Class[] types = new Class[elementCount];
        for (int i = 0; i < types.length; i++)
        {
            types[i] = String.class;
        }
        return types;
    }   
    
    public static Class[] getBooleanClass(int elementCount) {
        Class[] types = new Class[elementCount];
        for (int i = 0; i < types.length; i++)
        {
            types[i] = Boolean.class;
        }
        return types;
    }   
    
    /**
     * Treats params as key/value pairs: keys are looked for only at even indexes and compared
     * ignoring case, and the first match wins. A matching key in the last slot of an odd-length
     * array makes params[i+1] throw ArrayIndexOutOfBoundsException.
     */
    public static String getCmdlineValue(String key, String[] params, String defaultValue) {
        for(int i=0; i<params.length; i=i+2) {
            String string = params[i];
            if(string.equalsIgnoreCase(key)) {
                String value = params[i+1];
                if (value != null) {
                    return value;
                }
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    /**
     * Same scan as the three-argument form, with null as the default.
     */
    public static String getCmdlineValue(String key, String[] params) {
        for(int i=0; i<params.length; i=i+2) {
            String string = params[i];
            if(string.equalsIgnoreCase(key)) {
                String value = params[i+1];
                if (value != null) {
                    return value;
                }
                return null;
            }
        }
        return null;
    }
    
    /**
     * Collects the value of every matching pair in argument order, then pads with defaultValue up
     * to requiredSize. Extra matches beyond requiredSize are all kept. Example: key -f in
     * {"-f","a","-f","b"} with requiredSize 3 gives [a, b, defaultValue].
     */
    public static Vector getCmdlineValues(String key, String[] params, int requiredSize, String defaultValue) {
        Vector result = new Vector();
        for(int i=0; i<params.length; i=i+2) {
            String string = params[i];
            if(string.equalsIgnoreCase(key)) {
                String value = params[i+1];
                if (value != null) {
                    result.add(value);
                } else {
                    result.add(defaultValue);
                }
            }
        }
        while(result.size() < requiredSize) {
            result.add(defaultValue);
        }
        return result;
    }
    
    
    /**
     * Registers the command as a shutdown hook and then stops the JVM with System.exit(0), so the
     * command starts while this JVM is shutting down and nothing waits for it. A null command only
     * exits.
     */
    public static void restartVirtualMachine(final String restartCommand){
        String s = restartCommand;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    if (s != null) {
                        Runtime.getRuntime().exec(s);
                    }
                } catch (IOException e) {
                    Logger.logException(this, e);
                }
            }
        });
        systemExit();
    }
    
    
    public static String getStringForJDialogList(String textForItems, String textForNoItems, Vector items) {
        // Builds HTML for a Swing component: each item is shown through its toString after an
        // unclosed <li> tag, with two line breaks after the heading text.
        String result = "<html>";
        if (items.size() > 0) {
            result += textForItems + "<br><br>";
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                result += "<li>" + element;
            }
        } else {
            result += textForNoItems;
        }
        result += "</html>";
        return result;
    }

    
    public static void importXml(DefaultHandler handler, String filename) throws IOException, SAXException {
        // The same handler receives both parse events and errors, so DefaultHandler's defaults
        // apply unless it overrides them: recoverable errors are ignored and fatal errors throw
        // SAXException. filename is passed as a SAX system identifier.
        XMLReader r = new SAXParser();
        // external entities are not resolved
        r.setFeature("http://xml.org/sax/features/external-general-entities", false);
        r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        r.setContentHandler(handler);
        r.setErrorHandler(handler);
        r.parse(filename);
    }
    
    public static void importXml(DefaultHandler handler, ByteArrayInputStream source) throws IOException, SAXException {
        // Same setup as the filename variant, reading from an in-memory stream wrapped in an
        // InputSource.
        XMLReader r = new SAXParser();
        // external entities are not resolved
        r.setFeature("http://xml.org/sax/features/external-general-entities", false);
        r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        r.setContentHandler(handler);
        r.setErrorHandler(handler);
        InputSource inputsource = new InputSource(source);
        r.parse(inputsource);
    }
    
    public static void breakString(StringBuffer result, String toBreak, String separator, int maxChars){
        // Greedy word wrap on whitespace-separated words. A word goes onto the current line unless
        // the line's length plus the word's length exceeds maxChars; the joining space is not
        // counted. For maxChars 10 and "aaaa bbbbb cc": 4+5 = 9 keeps "aaaa bbbbb", then 10+2 > 10
        // starts "cc". A word longer than maxChars stays whole on its own line. No separator
        // follows the last line, and blank input appends nothing.
        StringTokenizer token = new StringTokenizer(toBreak);
        if(!token.hasMoreTokens()) return;
        String currentLine = token.nextToken();
        String newWord = "";
        while(token.hasMoreTokens()){
            newWord = token.nextToken();
            if(currentLine.length() + newWord.length() > maxChars){
                result.append(currentLine);
                result.append(separator);
                currentLine = newWord;
            }else{
                currentLine += " " + newWord;
            }
        }
        result.append(currentLine);
    }
    
    public static void setLocalComputerName(String localComputerName) {
        Utils.localComputerName = localComputerName;
    }
    
    public static String getLocalComputerName() {  
        return localComputerName;
    }
    
    /**
     * Defaults to no spaces and a comma separator.
     */
    public static String getSqlInSequence(Vector elements) {
        return getSqlInSequence(elements, false);
    }
    
    public static String getSqlInSequence(Vector elements, boolean spaced) {
        return getSqlInSequence(elements, spaced, ',');
    }
    
    public static String getSqlInSequence(Vector elements, boolean spaced, char separator) {
        // Each element is written through its toString with no quoting, so string values must
        // already carry their quotes: [1, 2, 3] gives "(1,2,3)", the spaced form gives "(1, 2,
        // 3)", and an empty Vector gives "()".
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        
        for(int i=0; i<elements.size(); i++) {
            Object id = elements.elementAt(i);
            sb.append(id);
            if(i<elements.size()-1) {
                sb.append(separator);
                if(spaced)
                    sb.append(' ');
            }
        }
        sb.append(")");
        return sb.toString();
    }
    
    public static void runCommand(String exec, File dir, long timeout) {
        try {
            // Runtime.exec(String) splits the command on whitespace, so arguments containing
            // spaces need the array form used in executeExternalCommandWithSpaces. waitFor with a
            // timeout only waits: the process keeps running past timeout milliseconds, and its
            // exit status is not read.
            Process onlineProcess =  Runtime.getRuntime().exec(exec, null, dir);
                try {
                    onlineProcess.waitFor(timeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                } catch (Throwable th1) {
                    Logger.logError("Utils", th1);
                }
            
        } catch (IOException e) {
            Logger.logException("Utils", e);
        }        
    }
    
    /*
     * use carefully
     */
    public static final void  systemExit() {
        // Ends the whole JVM with status 0 and runs the shutdown hooks, including any registered
        // by restartVirtualMachine.
        System.exit(0);
    }

    public static String getCmdLineInput() {
        String result = "";
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            // A single read returns whatever is available, up to 64 KiB, which from a console is
            // usually one line; -1 at end of input and read errors both leave the empty result.
            int size = System.in.read(buffer);
            
            if (size > 0) {
                result = new String(buffer,0,size);
                
                // Only the line feed is removed, so a carriage return before it stays in the
                // result.
                result=result.replaceAll("\n", "");
            }
        } catch (IOException e) {
        }
        
        return result;

    }
    
    public static final char getDecimalSeparator() {
        // Formats 0.01 and takes the character after the single leading digit, as in 0.01 or 0,01.
        // Once the static block has set isDecimalPointComma, later calls with
        // forceDotAsDecimalPoint on see the swapped text and return '.'.
        String s = Utils.getString2Decimals(0.01);
        return s.charAt(1);
    }
    
    public static final String switchDecimalSimbolsNoCheck(String s) {
        // Swaps '.' and ',' in one pass, so grouping and decimal symbols change places: "1.234,56"
        // becomes "1,234.56".
        int size = s.length();
        char[] chars = new char[size];
        s.getChars(0, size, chars, 0);
        for(int i=0; i<size; i++) {
            if(chars[i] == '.')
                chars[i] = ',';
            else if(chars[i] == ',')
                chars[i] = '.';
        }
        return new String(chars);
    }
    
    public static final String switchToPointAsDecimalSymbolStripComma(String s) {
        // Both symbols come out as '.': a '.' is first turned into ',', and the second test on the
        // same character turns it back, while a ',' becomes '.'. So "1,5" and "1.5" both give
        // "1.5".
        int size = s.length();
        char[] chars = new char[size];
        s.getChars(0, size, chars, 0);
        for(int i=0; i<size; i++) {
            if(chars[i] == '.')
                chars[i] = ',';
            if(chars[i] == ',')
                chars[i] = '.';
        }
        return new String(chars);
    }
    
    public static final String switchDecimalSimbols(String s) {
        // The swap happens only when the dot is forced and the separator is a comma; otherwise the
        // formatter's text is returned unchanged.
        if(forceDotAsDecimalPoint && isDecimalPointComma) {
            return switchDecimalSimbolsNoCheck(s);
        }
        return s;
    }
    
    public static final String getOperatingSystem() {
        // An os.name containing WINDOWS, such as "Windows 10", collapses to "WINDOWS"; any other
        // system returns its upper-cased name, for example "LINUX".
        String s = System.getProperty("os.name").toUpperCase();
        if(s.indexOf("WINDOWS") >= 0)
            return "WINDOWS";
        return s;
    }
    
    public static Vector getDistinct(Vector all) {
        // Removes duplicates by equals and hashCode through a Hashtable, so the result follows the
        // table's order rather than the input order; a null element throws NullPointerException.
        Hashtable h = new Hashtable();
        for(int i=0; i<all.size(); i++) {
            Object o = all.elementAt(i);
            h.put(o, o);
        }
        return new Vector(h.keySet());
    }
    
    public static boolean isValueZero(double value) {
        // Values strictly inside (-0.0001, 0.0001) count as zero, so 0.00005 is zero but 0.0001 is
        // not.
        if( (value > -0.0001) &&
            (value < 0.0001) ) {
            return true;
        }
           
        return false;
    }    
    
    public static boolean isValueGreaterThanZero(double value) {
        // Uses the same 0.0001 margin, so 0.00005 does not count as greater than zero.
        if(value > 0.0001)
            return true;
        
        return false;
    }    
    
    public static boolean isCodCantar(String c) {
        // True only for 13-character codes that start with 24, 25, 27 or 29; the inner if is the
        // body of the outer one, so both tests must pass.
        if(c.startsWith("24") || c.startsWith("29") || c.startsWith("27") || c.startsWith("25"))
            if(c.length()==13)
        return true;
        return false;
    }
    
    public static boolean isCodLot(String c) {
        // Prefixes come comma-separated from VpConfig.lotBarcodePrefix; splitString drops empty
        // fields, and an empty setting matches no code. A code must start with one of the prefixes
        // and be exactly 13 characters long.
        Vector<String> prefixes = splitString(VpConfig.getInstance().lotBarcodePrefix, ',');
        for (String prefix : prefixes) {
            if(c.startsWith(prefix))
                if(c.length()==13)
            return true;
        }
        return false;
    }
    
    public static double getCantarCantitate(String c) {
        // Characters 7 to 11 are read as a whole number and divided by 1000, so "01234" in those
        // positions gives 1.234, rounded to 3 decimals. The digits go through parseDouble, so the
        // thousands setting applies; a code shorter than 12 characters throws
        // StringIndexOutOfBoundsException.
        String c1 = c.substring(7, 12);
        double f1 = Utils.parseDouble(c1);
        f1 /= 1000;
        return FloatUtils.roundFloat(f1, 3);
    }
    
    public static String getCantarCodBare(String c) {
        // Takes the four characters at positions 3 to 6 and passes them through TextUtils.trimChar
        // with '0'.
        String c1 = c.substring(3, 7);
        c1 = TextUtils.trimChar(c1, '0');
        return c1;
    }
    
    /**
     * Method used to split an String into multiple String of a given size<br>
     * The last String may be shorter - basically it cuts the String into almost equal pieces <br>
     * Useful when splitting strings for printing 
     * @param toSplit : Full string
     * @param size : Number of characters in a piece
     * @return : The Vector containing all splitted pieces.
     */
    public static Vector cutStringInPieces(String toSplit, int size) {
        Vector result = new Vector();
        // "abcdef" with size 3 gives "abc", "def"; "abcdefg" gives "abc", "def", "g".
        int steps = (toSplit.length() - 1) / size;
        // Integer division rounds down, so adding one gives the piece count. An empty string gives
        // (-1)/size = 0, plus one, so the result holds one empty string. A size of 0 throws
        // ArithmeticException.
        steps++;
        // Prints debug lines to standard output on every call.
        System.out.println("String: \"" + toSplit + "\"");
        System.out.println("Dimensiune string: " + toSplit.length());
        for(int i=0; i<steps; i++) {
            int startIndex = i * size;
            // The last piece stops at the end of the string.
            int stopIndex  = Math.min((i+1)*size, toSplit.length());
            String s = toSplit.substring(startIndex, stopIndex);
            System.out.println("Chunk " + i + ": startIndex: " + startIndex + " stopIndex: " + stopIndex);
            result.add(s);
        }
        return result;
    }
    
    public static void setSelectionForTextField(JTextField text) {
        // Selects the field's whole current text.
        text.setSelectionStart(0);
        text.setSelectionEnd(text.getText().length());
    }
    
    
    /**
     * Takes a string that could be like 'ct36'  and returns the trailing digits e.g. 36
     * returns 0 if no digits found or string is empty 
     * @param mixedString
     * @return
     */
    public static int getNumberFromMixedString(String mixedString) {        
        // A string that Validators.correctInteger accepts as a whole is parsed directly; otherwise
        // only the run of digits at the end counts.
        if(Validators.correctInteger(mixedString)) {
            return Integer.parseInt(mixedString);
        }
        int result = 0;
        // Walks backwards from the last character and weights each digit by 10 to the power of its
        // distance from the end. For "ct36", '6' adds 6*1, '3' adds 3*10, and 't' stops the loop,
        // giving 36. So "a1b2" gives 2, and a string ending in a letter gives 0.
        for(int i=mixedString.length()-1; i>=0; i--) {
            String now = mixedString.substring(i, i+1);
            if(!Validators.correctInteger(now)) {
                break;
            }
            int nowI = Integer.parseInt(now);
            // The compound assignment casts the double from Math.pow back to int.
            result += nowI*Math.pow(10, (mixedString.length() - i) - 1);
            System.out.println("result : " + result);
        }
        return result;
                        
    }
    
    /**
     * replaces spaces with "\ " for filanames containing spaces
     * 
     * @param s
     * @return
     */
    public static String escapeSpaceForFileSystem(String s) {
        // The replacement is a backslash followed by a space, with the escapes doubled for both
        // the Java literal and the regex replacement syntax, so "my file.txt" becomes "my\
        // file.txt".
        return s.replaceAll(" ", "\\\\ ");
    }
    
    
    /**
     * 
     * execute an external command which has arguments separated by spaces
     * 
     * 
     * @param cmd
     * @param dir
     * @param fullCommandForDebug : the full command line to print in log file in case of error
     * @return
     */
    public static boolean executeExternalCommandWithSpaces(String[] cmd, File dir, String fullCommandForDebug) {   

        try {
            // The array form passes each element as one argument, so arguments containing spaces
            // are not split. waitFor blocks with no time limit. Only exit status 0 counts as
            // success; any other status is logged with fullCommandForDebug.
            Process onlineProcess =  Runtime.getRuntime().exec(cmd, null, dir);
            int status = 0;
            try {
                status = onlineProcess.waitFor();
            } catch (InterruptedException e) {
                Logger.logException("Utils", e);
            } catch (Throwable th1) {
                Logger.logError("Utils", th1);
            }
            if (status == 0) {
                return true;
            } else {
                Logger.logWarning("Utils", "Exec: " + fullCommandForDebug + " failed with status " + status);        
            }
        } catch (IOException e) {
            Logger.logException("Utils", e);                
        }       
        return false;
    }
    
    public static boolean executeExternalCommand(String exec, File dir) {   
        
        try {
            // Same as executeExternalCommandWithSpaces, except that Runtime.exec splits the single
            // string on whitespace.
            Process onlineProcess =  Runtime.getRuntime().exec(exec, null, dir);
            int status = 0;
            try {
                status = onlineProcess.waitFor();
            } catch (InterruptedException e) {
                Logger.logException("Utils", e);
            } catch (Throwable th1) {
                Logger.logError("Utils", th1);
            }
            if (status == 0) {
                return true;
            } else {
                Logger.logWarning("Utils", "Exec: " + exec + " failed with status " + status);        
            }
        } catch (IOException e) {
            Logger.logException("Utils", e);                
        }       
        return false;
    }
    
    
    /**
     * 
     * Y, yes, 1, da, d, true
     * 
     * @param check
     * @return
     */
    public static boolean isYes(String check) {
        // Trimmed and compared ignoring case, so " YES " is true, and anything else, including an
        // empty string, is false; a null argument throws NullPointerException.
        check = check.trim();
        if(check.equalsIgnoreCase("y") || 
            check.equalsIgnoreCase("yes") || 
            check.equalsIgnoreCase("1") ||
            check.equalsIgnoreCase("da") ||
            check.equalsIgnoreCase("d") ||
            check.equalsIgnoreCase("true")) 
            return true;
        return false;
    }
    
    /**
     * Checks if the given object is null and if it is, then it returns an empty string otherwise it simply returns string value of object o <br>
     * @param o
     * @return
     */
    public static String getNotNullStringForDBF(Object o) {
        if(o == null) {
            return "";
        }
        // Double values are formatted with 2 decimals
        if(o instanceof Double) {
            Double d = (Double)o;
            // The Double is narrowed to float and widened back for formatting, so it keeps only
            // float precision before the 2-decimal rounding.
            return Utils.getString2Decimals(d.floatValue());
        }
        // Any type other than String or Double throws ClassCastException here.
        return (String) o;
    }
    
    public static Date extractDateFromCNP(String cnp) {
        try {
            // The first digit is the type, and positions 1 to 6 give yy, mm and dd, which are
            // parsed as "dd.mm.yy" with SHORT_DATE_FORMAT_RO. A string shorter than 7 characters,
            // a first character that is not a digit, or an unparsable date all end with the
            // current date.
            String s = cnp.substring(0, 1);
            if(Validators.correctInteger(s)) {
                String yy = cnp.substring(1, 3);
                String mm = cnp.substring(3, 5);
                String dd = cnp.substring(5, 7);
                /* No check for max. Date -- date will be history anyway !!! */
                Date d = Formatters.SHORT_DATE_FORMAT_RO.parse(dd + "." + mm + "." + yy);
                int tipCnp = Integer.parseInt(s);
                // Types 1 and 2 move a date that the parser placed after the start of 2000 back by
                // 100 years, and types 3 and 4 by 200 years; any other type digit keeps the parsed
                // date. Example: type 1 with yy 85, if parsed into 2085, becomes 1985.
                switch (tipCnp) {
                    case 1:
                    case 2 : {
                        if(d.after(DateUtils.getStartOf2000())) {
                            d = DateUtils.addYearsToDate(d, -100);
                        }
                        break;
                    }
                    case 3:
                    case 4 : {
                        if(d.after(DateUtils.getStartOf2000())) {
                            d = DateUtils.addYearsToDate(d, -200);
                        }
                        break;
                    }
                }
                return d;
            }
        } catch (StringIndexOutOfBoundsException e) {
            Logger.logWarning("Utils", e.getMessage());   
        } catch (ParseException e) {
            Logger.logException("Utils", e);            
        }
        return new Date();
    }
    
    
    public static String getAsciiEncoding(String s) {
        StringBuffer result = new StringBuffer();
        
        char[] chars = s.toCharArray();
        for(int i=0; i<chars.length; i++) {
            // The cast keeps only the low 8 bits of each char, so characters above 0xFF lose their
            // high byte. Unlike hexArrayAsString no spaces are added: "AB" gives "4142".
            byte b = (byte) chars[i];
            String encoding = hexString(b);
            result.append(encoding);
        }
        
        return result.toString();
    }
    
    
    public static ImageIcon scaleImageIcon(Image src, ImageObserver observer, int dX) {
        // Keeps the aspect ratio: a 400x200 source with dX 100 gives ratio 2 and dY 50, with the
        // division truncated to int. The observer-based getters return -1 while an image is still
        // loading, so the source must already be fully loaded.
        double ratio = (double)src.getWidth(observer)/src.getHeight(observer);
        int dY = (int)(dX / ratio);

        // TYPE_INT_RGB has no alpha channel, so transparent source pixels end up over the black
        // that a new image starts with.
        final int type = BufferedImage.TYPE_INT_RGB;
        BufferedImage dst = new BufferedImage(dX, dY, type);
        Graphics2D g2 = dst.createGraphics();
        g2.drawImage(src, 0, 0, dX, dY, observer);        
        g2.dispose();
        return new ImageIcon(dst);
    }

    
    /**
     * Returns the number of decimals for the given number 
     * 
     * @param number
     * @return
     */
    public static int getNumberOfDecimals(String number) {
        // Counts the characters after the first '.': "12.345" gives 3, while "12." and "12" give
        // 0. A comma is not treated as a separator, so "12,5" gives 0.
        if(number.contains(".") == false) {
            return 0;
        }
        int index = number.indexOf(".");    
        return number.length() - (index + 1);
    }    
    
    public static String getColor(Color c) {
        // getRGB puts alpha in the top byte. For an opaque colour toHexString yields eight
        // lower-case digits, such as "ffff0000" for red, and dropping the first two leaves
        // "ff0000".
        return Integer.toHexString(c.getRGB()).substring(2);
    }    
    
    
    /**
     * Split a String equally.
     * 
     * @param text
     * @param size
     * @return
     */
    public static List<String> splitEqually(String text, int size) {
        // Give the list the right capacity to start with.
        List<String> ret = new ArrayList<String>((text.length() + size - 1) / size);

        // "abcdefg" with size 3 gives abc, def and g; an empty text gives an empty list, and size
        // 0 throws ArithmeticException while the capacity is computed.
        for (int start = 0; start < text.length(); start += size) {
            ret.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return ret;
    }    

    /**
     * Locks the given table in ACCESS EXCLUSIVE mode
     * @param table
     * @param lockConnection
     * @throws SQLException
     */
    public static void lock(String table, Connection lockConnection) throws SQLException {
        // The lock lasts until the transaction on lockConnection ends, and release ends it with
        // commit, so the connection needs auto-commit off for the lock to outlast this statement.
        // The table name goes into the SQL text as given.
        String s = "ACCESS EXCLUSIVE";
        SqlUtils.executeUpdate("lock table " + table + " in " + s + " MODE",lockConnection);
    }

    public static void release(Connection lockConnection) throws SQLException {
        // Committing ends the transaction, which releases the lock taken by lock and also commits
        // any other work done on the same connection.
        lockConnection.commit();
    }  
    
    
    public static Vector<IpAddressBean> getAddressesForLocalhost(boolean skipIPV6) {
        Vector<IpAddressBean> result = new Vector<IpAddressBean>();
       try {  
            Enumeration<NetworkInterface>networkInterfaces=NetworkInterface.getNetworkInterfaces();  
            
             while(networkInterfaces.hasMoreElements()){  
               NetworkInterface inter = networkInterfaces.nextElement();  
               List<InterfaceAddress> addresses = inter.getInterfaceAddresses();
               for (InterfaceAddress addr : addresses) {
                   InetAddress address = addr.getAddress();  
                   String ip = address.getHostAddress();
                   // getHostName may perform a reverse name lookup, which can take time for each
                   // address.
                   String host = address.getHostName();
                   if(skipIPV6 && address instanceof Inet6Address) {
                       System.out.println("IPV6 address : " + ip + " hostname : " + host);
                       continue;
                   }
                   else if((ip.startsWith("127.0.0.1") || host.startsWith("localhost")) ||
                           (ip.startsWith("0:0:0:0:0:0:0:1") || ip.startsWith("::1"))) { 
                       System.out.println("Localhost address : " + ip + " hostname : " + host);
                   } else {
                       System.out.println("NON Localhost address : " + ip + " hostname : " + host);
                       IpAddressBean toAdd = new IpAddressBean();
                       toAdd.setHost(host);
                       toAdd.setIp(ip);
                       result.add(toAdd);
                   }
               }
               
             }  
       } catch (SocketException e) {
         // On a SocketException the addresses collected so far are returned.
         e.printStackTrace();
       }
       
        return result;
     }
    
    
    public static String getIpsString(Vector<IpAddressBean> ips) {
        String result = "";
        for(IpAddressBean ip : ips) {
            result += ip.getHost() + "=" + ip.getIp() + ";";
        }
        if(result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
    
    
    /**
     * Returns the string without the given leading char(-s)
     * 
     * @param tostrip
     * @param c
     * @return
     */
    public static String stripLeadingChar(String tostrip, char c) {
        int i;
        // Stops at the first character that differs: "000120" with '0' gives "120", and a string
        // made only of c gives an empty string.
        for (i=0; i<tostrip.length() && tostrip.charAt(i) == c; ++i);  // Yes, empty body
        return tostrip.substring(i,tostrip.length());
    }
    
    
    public static String stripDots(String toStrip, char c) {
        // Removes every occurrence of c, not just dots: "1.234.567" with '.' gives "1234567".
        StringBuffer result = new StringBuffer();
        for(int i=0; i<toStrip.length(); i++) {
            if(toStrip.charAt(i) != c) {
                result.append(toStrip.charAt(i));
            }
        }
        return result.toString();
    }
    
    
    public static String getTranslation(MessageFormat format, String... args) {
        // A call with no varargs passes an empty array rather than null, so it still formats; the
        // empty result comes only from an explicit null.
        if(args == null) {
            return "";
        }
        return format.format(args);
    }
    
    
    
    public static String getTranslation(String formatSource, String... args) {
        if(formatSource == null || args == null) {
            return "";
        }
        // Compiles the pattern on every call. MessageFormat treats single quotes as escapes, so a
        // literal apostrophe must be doubled; "Total {0}" with "5" gives "Total 5".
        MessageFormat format = new MessageFormat(formatSource);
        return format.format(args);
    }
    
    
    public static String getTranslation(String noTranslationNeeded) {
        return noTranslationNeeded;
    }
    
    
    public static String[] addOneElementToStringArray(String[] array, String toAdd) {
        // Copies into a new array that is one element longer and puts toAdd last; the original
        // array is left unchanged.
        String[] result = new String[array.length+1];
        for(int i=0; i<array.length; i++) {
            result[i] = array[i];
        }
        result[array.length] = toAdd;
        return result;
    }
    
    
    /**
     * Parses a String into a double using the configured number format
     * @param toParse
     * @return
     */
    public static double parseDouble(String toParse) throws NumberFormatException {
        // The text reaches the formatter as it is, without switchDecimalSimbols, so it must use
        // the formatter's own symbols. NumberFormat.parse reads the longest valid prefix and
        // ignores the rest, so "12abc" gives 12. Only text with no number at its start raises a
        // ParseException, which is rethrown as NumberFormatException.
        if(Utils.numbersUseThousandsSeparator) {
            try {
                Number num = Formatters.NUMBER_10DECIMALS_THOUSANDS.parse(toParse);
                return num.doubleValue();
            } catch (ParseException e) {
                throw new NumberFormatException(e.getMessage());
            }
        } else {
            try {
                Number num = Formatters.NUMBER_10DECIMALS.parse(toParse);
                return num.doubleValue();
            } catch (ParseException e) {
                throw new NumberFormatException(e.getMessage());
            }
        }
    }
    
    
    public static double parseDoubleIgnoreThousands(String toParse) throws NumberFormatException {
        // Always parses with NUMBER_10DECIMALS, whatever numbersUseThousandsSeparator says.
        try {
            Number num = Formatters.NUMBER_10DECIMALS.parse(toParse);
            return num.doubleValue();
        } catch (ParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }
    
    
    /**
     * Parses a String into an int using the configured number format
     * @param toParse
     * @return
     */
    public static int parseInt(String toParse) throws NumberFormatException {
        // Follows the same rules as parseDouble but with the zero-decimal formatters; intValue
        // drops any fraction the parsed Number carries.
        if(Utils.numbersUseThousandsSeparator) {
            try {
                Number num = Formatters.NUMBER_0DECIMALS_THOUSANDS.parse(toParse);
                return num.intValue();
            } catch (ParseException e) {
                throw new NumberFormatException(e.getMessage());
            }
        } else {
            try {
                Number num = Formatters.NUMBER_0DECIMALS.parse(toParse);
                return num.intValue();
            } catch (ParseException e) {
                throw new NumberFormatException(e.getMessage());
            }
        }
    }
    
    /**
     * An integer is any whole number (positive, negative or 0).
     * Returns true if the given value (rounded to 6 decimals) is an integer
     * 
     * @param variable
     * @return
     */
    public static boolean isInteger(double variable) {
        // Rounding to 6 decimals first absorbs float noise, so 2.0000001 rounds to 2.0 and counts
        // as an integer. Infinity equals its own floor, hence the explicit check; NaN equals
        // nothing and gives false.
        variable = FloatUtils.round6Decimals(variable);
        if(variable == Math.floor(variable) && !Double.isInfinite(variable)) {
            return true;
        }
        return false;
     }
    
    public static final void main(String[] args) {
        // Splitting on ';' gives two tokens, "T,1,______,_,__" and "8"; the trailing ';' adds no
        // empty field.
        String t = "T,1,______,_,__;8;";
        
        Vector<String> s = Utils.splitString(t, ';');
        
        System.out.println(s);   
    }

    /**
     * Shared by buildWebServer and addWebApplication, which both synchronize on the Utils class.
     */
    private static Server webServer;
    private static ContextHandlerCollection webContexts;

    /**
     * Builds the (single) Jetty web server on the given port; the applications are added with
     * addWebApplication and the server is started by its owner.
     */
    public static synchronized Server buildWebServer(int port) {
        // Each call replaces both references, so applications added earlier stay only on the
        // previous server. The collection is the server's single handler and routes requests by
        // context path to the applications added later.
        webServer = new Server(port);
        webContexts = new ContextHandlerCollection();
        webServer.setHandler(webContexts);
        return webServer;
    }

    /**
     * Deploys the folder webAppDir as a web application under contextPath on the server built by
     * buildWebServer: its WEB-INF/web.xml maps the servlets, the other files are served as they are.
     * The servlets are the program's own classes (parent class loader first).
     */
    public static synchronized void addWebApplication(String contextPath, String webAppDir) throws IOException {
        // Needs buildWebServer to have run first; otherwise webContexts is null and addHandler
        // throws NullPointerException.
        WebAppContext context = new WebAppContext(new File(webAppDir).getAbsolutePath(), contextPath);
        context.setParentLoaderPriority(true);
        webContexts.addHandler(context);
    }
}
