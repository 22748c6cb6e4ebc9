/*
 * Static helpers for license files: readFile loads the text, getLicenseBeanFromJson maps it with
 * Gson to a LicenseBean, generateStringForCheckSum flattens the bean's fields into one string, and
 * getLicense turns that string into a suffixed SHA-1 hex digest. verifyJSONChecksum chains these
 * four steps and returns false at the first step that fails. The other methods parse dates, create
 * files and read one cell from the bean's attributes map.
 */
package ro.prinezo.licensing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import ro.ixsanix.utils.gui.Validators;

public class ExportUtils {

    private static final String TAG=ExportUtils.class.getSimpleName();

	/**
	 * Builds a new SimpleDateFormat from the given pattern on each call; on a ParseException the
	 * stack trace is printed and null is returned, so callers must null-check the result.
	 */
	public static Date getDateFromString(String format, String stringDate){
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		Date date=null;
		try {
			date=sdf.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * Returns null for a null or empty input and also when anything thrown during hashing is
	 * caught; otherwise returns the hex SHA-1 digest of the input with a fixed suffix appended.
	 */
	public static String getLicense(String allLicenceStrings) {

		try {
			if (allLicenceStrings == null || allLicenceStrings.length() < 1)
				return null;

			MessageDigest encryptor = MessageDigest.getInstance("SHA1");

			// The suffix makes the digest differ from a plain SHA-1 of the same text, so a
			// checksum can only be reproduced with this same suffix.
			allLicenceStrings = allLicenceStrings + "CHECKSUM_SALT_PLACEHOLDER";

			// getBytes uses the platform default charset, so non-ASCII text must be encoded the
			// same way wherever the checksum is produced and checked.
			encryptor.update(allLicenceStrings.getBytes());
			byte[] key = encryptor.digest();

			StringBuffer hex = new StringBuffer(key.length);
			for (int i = 0; i < key.length; i++) {
				byte b = key[i];
				// Each byte is written without zero padding: 0x0A becomes "a" while 0xF0 becomes
				// "f0". The 20-byte digest therefore yields 20 to 40 characters, and only this
				// same encoding produces a match.
				hex.append(Integer.toHexString(0xFF & b));
			}
			return hex.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}
    /**
     * Returns false when the file is unreadable or empty, when it does not parse to a bean, when
     * either checksum is null or empty, or when the two checksums differ; each failure is reported
     * on standard error.
     */
    public static Boolean verifyJSONChecksum(File jsonFile) {

        String fileContent=readFile(jsonFile);
        if(fileContent!=null && !fileContent.isEmpty()){
            LicenseBean licenseBeanFromJson = getLicenseBeanFromJson(fileContent);
            if(licenseBeanFromJson==null){
                System.err.println(TAG+"File content is not a valid license!");
                return false;
            }
            String stringForChecksum=generateStringForCheckSum(licenseBeanFromJson);
            String checkSum=getLicense(stringForChecksum);
            String beanChecksum = licenseBeanFromJson.getChecksum();
            if(checkSum==null || checkSum.isEmpty()){
                System.err.println(TAG+"Generated checksum is null or empty!");
                return false;
            }
            if(beanChecksum==null || beanChecksum.isEmpty()){
                System.err.println(TAG+"Checksum from bean is null or empty!");
                return false;
            }
            // String.equals is case-sensitive, so the stored hex must use the lowercase digits
            // that Integer.toHexString produces.
            boolean result=(checkSum.equals(beanChecksum));
            return result;
        }else{
            System.err.println(TAG+"File is empty or not readable");
            return false;
        }
    }

    /**
     * Concatenates the bean's declared field values (strings, integers and map entries)
     * into the string that the checksum is computed from.
     */
    public static String  generateStringForCheckSum(LicenseBean bean){
        StringBuilder buffer=new StringBuilder();

        Field[] fields = LicenseBean.class.getDeclaredFields();
        for(Field f: fields){
            // setAccessible lets private fields be read; if reading still fails, the value stays
            // null and the field is skipped.
            f.setAccessible(true);
            Object fieldValue=null;
            try {
                fieldValue = f.get(bean);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Only String, Integer and Map values contribute, in the order getDeclaredFields
            // returns the fields; nulls and other types add nothing.
            if(fieldValue!=null) {
                //will contribute to appending values
                if (fieldValue instanceof String) {
                    String stringField = ((String) fieldValue).trim();
                    buffer.append(stringField);
                } else if (fieldValue instanceof Integer) {
                    Integer integerField = (Integer) fieldValue;
                    buffer.append(integerField);
                }else if (fieldValue instanceof Map) {
                    // A String entry adds its key and then its trimmed value. A List entry is read
                    // as rows of column-to-value maps, and its own key is not added. For example,
                    // {"a":" x "} adds "ax" and [{"c":"1","d":""}] adds "c1". Iteration follows
                    // each map's keySet order.
                    Map<String, Object> oldMap = (Map<String, Object>) fieldValue;
                    for (String key : oldMap.keySet()) {
                        Object mapValue = oldMap.get(key);
                        if (mapValue instanceof String) {
                            String stringValue = ((String) mapValue).trim();
                            buffer.append(key);
                            buffer.append(stringValue);
                        }
                        if(mapValue instanceof List){
                            List<Map<String,String>> rowList=(List<Map<String,String>>)mapValue;
                            if(rowList.isEmpty()){
                                continue;
                            }
                            for(Map<String,String> map:rowList){
                                for(String columnName:map.keySet()){
                                    String rowValue=map.get(columnName);
                                    // Null or empty cells are skipped, so a missing column and an
                                    // empty one produce the same string.
                                    if(rowValue!=null && !rowValue.isEmpty()){
                                        buffer.append(columnName);
                                        buffer.append(rowValue);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        return buffer.toString();
    }

    /**
     * Returns null when Gson reports a JsonSyntaxException; pretty printing affects only output
     * and plays no part in parsing.
     */
    public static LicenseBean  getLicenseBeanFromJson(String fileContent){
        LicenseBean bean=null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            bean = gson.fromJson(fileContent, LicenseBean.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns null if the file cannot be opened. Otherwise every line, including the last, is
     * followed by "\n", so Windows line endings come back as single newlines.
     */
    public static String readFile(File file){
        StringBuilder  fileContents=new StringBuilder();
        Scanner scanner=null;
        try {
            scanner=new Scanner(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(scanner==null){
            return null;
        }
        String lineSeparator="\n";
        try {
            fileContents=new StringBuilder((int) file.length());
            while(scanner.hasNextLine()){
                fileContents.append(scanner.nextLine()).append(lineSeparator);
            }
        }finally {
            scanner.close();
        }
        return fileContents.toString();
    }

    /**
     * Creates missing parent directories and then the file. Returns the file if it now exists as a
     * regular file, also when it existed before, and null otherwise; an IOException is only
     * printed.
     */
    public static File createNewFile(String path) {
        File newFile=new File(path);
        newFile.getParentFile().mkdirs();
        try {
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(newFile.exists() && newFile.isFile()){
            return  newFile;
        }
        return null;
    }

    /**
     * Takes the rows stored under microsheetName, reads columnName from the first row only, and
     * returns the value when Validators.correctString accepts it; any missing level gives null.
     * For example, {"Licenta_App":[{"sequence":"7"}]} with Licenta_App and sequence gives "7".
     */
    public static String  getPropertyFromAttributes(LicenseBean bean, String microsheetName, String columnName) {
        if(bean==null || bean.getAttributes()==null || bean.getAttributes().isEmpty()){
            return null;
        }
        Map<String, List<Map<String, String>>> customForms = bean.getAttributes();
        if(customForms.isEmpty()){
            return  null;
        }
        List<Map<String, String>> rows = customForms.get(microsheetName);
        if(isNullOrEmpty(rows)){
            return  null;
        }
        Map<String, String> firstRow = rows.get(0);
        if(isNullOrEmpty(firstRow)){
            return null;
        }
        String resultValue=firstRow.get(columnName);
        String hddID=null;
        if(Validators.correctString(resultValue)){
            hddID=resultValue;
        }
        return  hddID;
    }

    private static boolean isNullOrEmpty(List list) {
         return list==null || list.isEmpty();
    }

    private static boolean isNullOrEmpty(Map map) {
        return map==null || map.isEmpty();
    }
}
