/*
 * Static helpers for QR code table text, string splitting and joining, delimited-file reading,
 * number formatting and parsing, process launching, OS detection, classpath properties, reflective
 * field ordering, email checks and SQL IN-list building. The QR writer and reader both call
 * computeChecksum over the same concatenation of app, entity and table, so the two must stay in
 * step. processCsvFile relies on splitStringKeepStructure to keep empty fields at their column
 * positions. getSqlInSequenceForIdFields collects ids and hands them to getSqlInSequence. The only
 * shared state is the public static numbersUseThousandsSeparator flag, which parseInt reads on
 * every call.
 */
package ro.prinezo.utils.noarch;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so callers use it without an instance.
 */
public class UtilsNoarch {

    public enum QRCODES_APP_NAMES {deverFoodPdaScanTable}

    //format primitiv: app|entity|table|checksum|footer
    public static String getQRCodeTextContentForTable(String appName,String entityName, String tablename){
        // The checksum covers app, entity and table joined with no separator;
        // readQRCodeContentForTable rebuilds exactly this string, so the order here must not
        // change.
        String checksumBase = appName+entityName+tablename;
        String checksum = computeChecksum(checksumBase);
        // The fields are app, entity, table, checksum and then a fixed footer that the reader
        // ignores. No part may contain '|', since that would shift the fields. For the reader to
        // succeed, the table part must hold a ';' and a second field: "T1;5" is read back as T1
        // and 5.
        return appName+"|"+entityName+"|"+tablename+"|"+checksum+"|   soft by www.vendor.example   ";
    }

    //v. comentariu la metoda getQRCodeTextContentForTable
    public static Vector<String> readQRCodeContentForTable(String fromScannerText,String expectedApp) throws QRCodeTextException {
        //check format
        Vector<String> result = splitString(fromScannerText, '|');
        // splitString drops empty fields, so an empty entity or table shifts the later tokens.
        // Four tokens are required; the fifth, footer token is optional and never read.
        if (result.size() < 4){
            throw new QRCodeTextException("Invalid format (message = "+fromScannerText+" , tokens = "+result.size()+")");
        }
        //check application name
        String appName = result.get(0);
        // The comparison is case-sensitive, and a null expectedApp never matches, so it throws
        // here.
        if (!appName.equals(expectedApp)){
            throw new QRCodeTextException("Invalid APP (expected= "+expectedApp+" , found = "+appName+")");
        }
        //check checksum
        String entity = result.get(1);
        String tablename = result.get(2); //table name, dupa care vine ; si inca un camp
        String declaredSum = result.get(3);
        String computedSumBase = appName+entity+tablename;
        // The checksum is recomputed exactly as the writer does it, so any change to the app,
        // entity or table text makes it differ from the declared value.
        String computedSum = computeChecksum(computedSumBase);
        if (!declaredSum.equals(computedSum)){
            throw new QRCodeTextException("Incorrect checksum (declared="+declaredSum+" , calculated = "+computedSum+")");
        }
        //all OK if reached here
        Vector<String> result2 = new Vector<String>();
        result2.add(appName);
        result2.add(entity);
        // The table part is split on ';' and any tokens after the second are ignored. On success
        // the returned vector always has four entries: app, entity, table name and the second
        // table field.
        Vector<String> tableDef = splitString(tablename,';');
        if (tableDef.size() < 2){
            throw new QRCodeTextException("Incorrect table def : "+tablename);
        }
        result2.add(tableDef.get(0));
        result2.add(tableDef.get(1));
        return result2;

    }

	/**
	 * Ends the whole JVM with status 0 whoever calls it, so nothing after the call runs.
	 */
	public static final void systemExit(){

		System.exit(0);
	}

    /**
     * Just splits a string by a given separator
     * @param toSplit
     * @param separator
     * @return
     */
	public static Vector splitString(String toSplit, char separator){
		// StringTokenizer treats consecutive separators as one, so "a||b" gives [a, b] and empty
		// input gives an empty vector; use splitStringKeepStructure when empty fields matter.
		StringTokenizer token = new StringTokenizer(toSplit, ""+separator);
		Vector result = new Vector();
		while(token.hasMoreTokens()){
			String s = token.nextToken();
			result.add(s);
		}
		return result;
	}

    /*de exemplu x;y intoarce 2 elemente*/
    public static Vector splitStringKeepStructure(String toSplit, char separator,char nullChar ){
		// Separators are returned as tokens so empty fields can be detected. "x;;y" gives x,
		// nullChar, y. A leading or trailing separator adds a nullChar element.
		StringTokenizer token = new StringTokenizer(toSplit, ""+separator,true);
		Vector result = new  Vector();
        // Starts true so that a separator at the very start counts as an empty first field.
        boolean lastStringisSeparator = true;
		while(token.hasMoreTokens()){
			String s = token.nextToken();

            // Only separator tokens can equal the separator, because the tokenizer never returns
            // it inside a data token.
            if (s.equalsIgnoreCase(""+separator)){
                //found separator
                if (lastStringisSeparator){
                    //de exemplu se da x;;y , trebuie sa fie 3 artifacts
                    result.add(nullChar+"");
                }
                lastStringisSeparator = true;
            }else{
                //found one element, not null
			    result.add(s);
                lastStringisSeparator = false;

            }

		}
		// The length check makes empty input return an empty vector instead of a single nullChar.
		if (lastStringisSeparator && toSplit.length() > 0){
		    result.add(nullChar+"");
		}
		return result;

    }

    /**
     * Appends the separator after every item and then trims the last one: ("-", [a, b]) builds
     * "a-b-" and returns "a-b". An empty list returns "".
     */
    public static String joinString(String separator, List<String> items){
        String result = "";
        for(String item : items){
            result += item + separator;
        }
        if(result.length()>0){
            //delete last separator
            result = result.substring(0,result.length()-separator.length());
        }
        return result;
    }

    /**
     * Copies the varargs into a list and delegates, so both overloads give identical output.
     */
    public static String joinString(String separator, String... items){
        ArrayList<String> result = new ArrayList<String>();
        for(String item : items){
            result.add(item);
        }
        return joinString(separator, result);
    }

    /**
     * Calculeaza suma de control pentru toti parametri primiti
     * @param allLicenceStrings
     * @return
     */
    public static String computeChecksum(String allLicenceStrings){
        try {
            // Null or empty input yields null rather than a hash.
            if (allLicenceStrings == null || allLicenceStrings.length()<1) return null;
            MessageDigest encryptor = MessageDigest.getInstance("SHA1");
            // A fixed suffix is appended before hashing, so the result differs from a plain SHA-1
            // of the input; the QR writer and reader both depend on this.
            allLicenceStrings+= "CHECKSUM_SALT_PLACEHOLDER";
            encryptor.update(allLicenceStrings.getBytes());
            byte [] key = encryptor.digest();

            StringBuffer hex = new StringBuffer(key.length);
            for(int i=0;i<key.length;i++)
                    {
                            byte b = key[i];
                            // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes
                            // 255 and prints "ff". toHexString adds no leading zero, so a byte of
                            // 10 prints "a" and the whole string can be shorter than 40
                            // characters.
                            hex.append(Integer.toHexString(0x00FF & b));
            }
            return hex.toString();
        }catch(Throwable e){
            // Any failure, including an unavailable digest algorithm, is printed and the method
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

     /**
      * The first line fills headerResult with column index to name. Each later line becomes one
      * map from header name to value, added to itemsResult in column order.
      */
     public static void processCsvFile(String filename,Map<Integer,String> headerResult, Vector< Map<String,String> > itemsResult,char separator,char nullChar) throws IOException {
        // The reader is closed on every path, including when a line fails.
        LineNumberReader reader = new LineNumberReader(new FileReader(filename));
        try {
        boolean isHeader = true;
        //process all lines
        for(String line = reader.readLine();line != null;line = reader.readLine()){
            // Keeping structure means an empty field still takes its column slot as nullChar, so
            // later values stay aligned with the header.
            Vector<String> items = splitStringKeepStructure(line,separator,nullChar);
            int column = 0;
            // Rebuilt for each line; the LinkedHashMap keeps column order and is wrapped as a
            // synchronized map. For the header line the map is discarded.
            Map<String,String> resultLine = Collections.synchronizedMap(new LinkedHashMap<String, String>());
            for(String item : items){
                // headerResult is not cleared first, so existing entries with the same index are
                // overwritten.
                if(isHeader){
                    //reading header
                    headerResult.put(column, item);
                }else{
                    //reading normal item
                    String columnName = headerResult.get(column);
                    // A column beyond the header count gets a null name, and all such extra
                    // columns land under that one null key. Duplicate header names also overwrite
                    // earlier values in the row.
                    resultLine.put(columnName,item);
                }
                column++;
            }
            // A blank data line still adds an empty map.
            if (!isHeader)
                itemsResult.add(resultLine);
            // Only the first line is ever treated as the header, even if it was blank.
            isHeader = false;
        }
        } finally {
            reader.close();
        }
     }

	/**
	 * Adds a decimal point to the string given :
	 * example:
	 *
	 *  nrOfDecimalsAfterPoint = 3
	 *
	 * "1234567" =====> 1234.567
	 * "567" ====> 0.567
	 * "45" =====> 0.045
	 *
	 *
	 * @param doubleWithoutDecimalPoint
	 * @param nrOfDecimalsAfterPoint
	 * @return
	 */
	public static String getDoubleWithDecimalPoint(String doubleWithoutDecimalPoint,int nrOfDecimalsAfterPoint){
		String completeString =  doubleWithoutDecimalPoint;
		// Shorter input is left-padded with '0' up to the fraction length, so "45" with 3 decimals
		// becomes "045".
		if (doubleWithoutDecimalPoint.length()< nrOfDecimalsAfterPoint){
			completeString = getStringMaxSize(nrOfDecimalsAfterPoint,doubleWithoutDecimalPoint,'0',true);
		}
		String parteaIntreaga = completeString.substring(0,completeString.length()-nrOfDecimalsAfterPoint);
		// When the digits only cover the fraction, the integer part would be empty, so "045"
		// becomes "0.045".
		if (parteaIntreaga.equals("")){
			parteaIntreaga = "0";
		}
		// With zero decimals the fraction is empty and the result ends in a point: "12" gives
		// "12.".
		String parteaFractionara = completeString.substring(completeString.length()-nrOfDecimalsAfterPoint, completeString.length());
		return parteaIntreaga+"."+parteaFractionara;

	}

	/**
	 * Cuts the string to totalDigits or pads it with fillChar up to totalDigits
	 * @param totalDigits
	 * @param toConvert
	 * @param fillChar
	 * @param before
	 * @return
	 */
	public static String getStringMaxSize(int totalDigits, String toConvert, Character fillChar,boolean before){
		if (toConvert == null) toConvert = "";
		// Truncation always keeps the leftmost characters; before only sets the padding direction.
		if (toConvert.length() > totalDigits){
			return toConvert.substring(0,totalDigits);
		}else if (toConvert.length() < totalDigits){
			String result = toConvert;
			// With a null fillChar, a short string comes back unpadded and shorter than
			// totalDigits.
			if(fillChar != null){
				for(int i = toConvert.length();i<totalDigits;i++){
					if (before){
						// (4, "ab", '0', true) gives "00ab"; with before false it gives "ab00".
						result = fillChar + result;
					}else{
						result += fillChar;
					}
				}
			}
			return result;
		}else{
			return toConvert;
		}

	}

	    /**
     * Uses the first argument as directory, rest as normal command args
     * @param exec
     */
    public static InputStream executeGrabOutput(String directory,String ... exec) throws Throwable {
        //just to debug the input
        String commandForDebug = "";
        // The command is joined only for the log line printed below; ProcessBuilder still gets it
        // as separate arguments.
        for(String s : exec ){
            commandForDebug += s + " ";
        }

        ProcessBuilder pb = new ProcessBuilder();
        // A null directory leaves ProcessBuilder on the current process's working directory.
        if(directory != null){
            File dir = new File(directory);
            String debugLine = "Execut \""+commandForDebug+"\" din directorul \""+dir.getAbsolutePath()+"\"";
            System.out.println(debugLine);
            pb.directory(dir);
        }else{
            String debugLine = "Execut \""+commandForDebug+"\" din directorul default";
            System.out.println(debugLine);
        }
        pb.command(exec);
        // Merging stderr into stdout lets the caller read everything from one stream. Only the
        // stream is returned, not the Process, and this method does not wait for the process to
        // finish, so the caller must drain the stream.
        pb.redirectErrorStream(true);
        Process onlineProcess = null;
        try {
            // Start failures, such as a missing executable, propagate to the caller.
            onlineProcess = pb.start();
        }catch(Throwable e){
            throw e;
        }
        return onlineProcess.getInputStream();
    }

    public enum OS_TYPE {WINDOWS,LINUX,MAC}

    /**
	 * All valid os names returned by this method
	 * 1) linux
	 * 2) windows
	 * 3) mac*
	 *
	 *
	 */
	public static UtilsNoarch.OS_TYPE detectOS(){
		UtilsNoarch.OS_TYPE result = null;
		// Prefix checks run on the lowercased name, so "Mac OS X" becomes "mac os x" and matches
		// MAC. Any other name leaves the result null, so callers must handle null.
		String osname = System.getProperty("os.name").toLowerCase();
		if (osname.startsWith("linux")){
			result = UtilsNoarch.OS_TYPE.LINUX;
		}else if (osname.startsWith("windows")){
			result = UtilsNoarch.OS_TYPE.WINDOWS;
		}else if (osname.startsWith("mac")){
			result = UtilsNoarch.OS_TYPE.MAC;
		}
		return result;
	}

    public static Properties loadPropertiesFromClasspath(String filename,Class callerClass){
		Properties properties = new Properties();
		InputStream stream = null;
		try{
			// The name resolves relative to callerClass's package unless it starts with '/'. A
			// missing resource gives a null stream, load then throws, and the method returns null.
			stream = callerClass.getResourceAsStream(filename);
			properties.load(stream);
			return properties;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}finally{
			// Closes the stream on success and on failure; an error while closing is only printed.
			if (stream != null){
				try{
					stream.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * A global switch read on every parseInt call, so changing it affects all callers.
     */
    public static boolean numbersUseThousandsSeparator = false;

    
     public static int parseInt(String toParse) throws NumberFormatException{
         // Chooses between the two Formatters parsers. Either way a ParseException is rethrown as
         // a NumberFormatException with its message, so callers catch one unchecked type.
         if(numbersUseThousandsSeparator){   
             try{
                Number num = Formatters.NUMBER_0DECIMALS_THOUSANDS.parse(toParse);
                return num.intValue();
            }catch(ParseException e){
                throw new NumberFormatException(e.getMessage());
            }
        }else{
            try{
                return (Formatters.NUMBER_0DECIMALS.parse(toParse)).intValue();
            }catch (ParseException e){
                throw new NumberFormatException(e.getMessage());
            }
        }

     }

    
     /**
      * Sorts the fields by the order values given for their names
      *
      * @param unknownOrder
      * @param forcedOrder
      * @return
      */
     public static Field[] sortFields(Field[] unknownOrder, final Map<String, Double> forcedOrder){
         // Sorting works on a copy, so the input array keeps its order. Collections.sort is
         // stable, so fields with equal order values keep their input order.
         Vector<Field> sorted = new Vector<Field>();

         //add all in list, sort then
         for(int i = 0;i < unknownOrder.length;i++){
             sorted.add(unknownOrder[i]);
         }

         // Using comparator method argument with sort
         Collections.sort(sorted, new Comparator<Field>() {

         @Override
             public int compare(Field field1, Field field2) {
                 // Every field name must have an entry in forcedOrder; a missing one unboxes null
                 // and throws NullPointerException out of the sort. With a=2.0 and b=1.0, the
                 // result is [b, a].
                 double d1 = forcedOrder.get(field1.getName());
                 double d2 = forcedOrder.get(field2.getName());
                 if (d1 < d2) {
                     return -1;
                 }else if (d2 < d1){
                     return 1;
                 }else{
                     return 0;
                 }
                 }
            });

         Field[] sortedFields = new Field[sorted.size()];
         int i = 0;
         for(Field field : sorted){
             sortedFields[i++] = field;
         }

         return sortedFields;

     }
    
        /**
     * Returns true if emailAddress matches the emailPattern
     * @param email
     * @return
     */
    public static boolean isValidEmailAddress(String email){
        boolean result = true;
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        result = m.matches();
        return result;
    }


     /**
     * Retruns a list of ids in for in (1,2,3...)
     * @param objectWithGetIdMethod
     * @return
     */
    public static String getSqlInSequenceForIdFields(Collection objectWithGetIdMethod){
        try {
            ///trebe sa ajunga in format 1,2,3,...
            Vector<Integer> ids = new Vector<Integer>();

            // A null collection returns an empty string, while an empty collection reaches
            // getSqlInSequence and returns "()".
            if(objectWithGetIdMethod == null){
                return "";
            }

            for(Object o : objectWithGetIdMethod){
                Class c = o.getClass();
                Method[] allMethods = c.getMethods();
                // Scans all public methods, inherited ones included; objects without a getId
                // method add nothing.
                for(Method method : allMethods){
                    String methodName = method.getName();
                    // getId is called with no arguments and its result must be an Integer: objects
                    // with ids 3 and 7 give "(3,7)".
                    if (methodName.equals("getId")){
                        //all object that have a method called getId are acceptable
                        int id = (Integer)method.invoke(o);
                        ids.add(id);
                    }
                }
            }

            return UtilsNoarch.getSqlInSequence(ids);
        } catch (IllegalAccessException e) {
            Logger.logException(UtilsNoarch.class,e);
            return "";
        } catch (InvocationTargetException e) {
            Logger.logException(UtilsNoarch.class,e);
            return "";
        }

    }

     /**
     * Retruns a list of sql in sequence (1,2,3...)
     * @param elements
     * @return
     */
    public static String getSqlInSequence(Vector elements) {
        // Defaults to no space and a ',' separator.
        return getSqlInSequence(elements, false);
    }

    public static String getSqlInSequence(Vector elements, boolean spaced) {
        return getSqlInSequence(elements, spaced, ',');
    }

    /**
     * Each element is appended by its String.valueOf text, with a null appearing as "null". [1, 2,
     * 3] with spaced true gives "(1, 2, 3)", and an empty vector gives "()".
     */
    public static String getSqlInSequence(Vector elements, boolean spaced,char separator) {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < elements.size(); i++) {
            Object id = elements.elementAt(i);
            sb.append(id);
            // The separator goes only between elements, never after the last.
            if (i < elements.size() - 1) {
                sb.append(separator);
                if (spaced) {
                    sb.append(' ');
                }
            }
        }
        sb.append(")");
        return sb.toString();
    }

}
