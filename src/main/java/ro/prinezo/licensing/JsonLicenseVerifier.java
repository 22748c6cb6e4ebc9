/*
 * Verifies a JSON license file in a fixed order: read the file, map it with Gson to a LicenseBean,
 * and require the stored computer name to match the local one. It then rebuilds the checksum
 * string from the bean's declared fields, hashes it with LicenseVerifier.computeChecksum and
 * compares the result with the stored checksum. Only after a match is the sequence number read
 * from the attributes and appended to the caller's buffer.
 */
package ro.prinezo.licensing;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.licensing.LicenseVerifier;

public class JsonLicenseVerifier {

    private static final String TAG=JsonLicenseVerifier.class.getSimpleName()+" : ";

    /**
     * Verifies the license file's checksum and computer name; on success appends
     * the license sequence number to the given buffer.
     */
    public static boolean verifyChecksum(File licenseFile, StringBuffer buffer, String localComputerName) {
        if (licenseFile==null) {
            System.err.println(TAG+"File is empty or not readable");
            return false;
        }
        // readFile returns null for an unreadable file, and Gson maps null content to a null bean,
        // so that case also ends in false below.
        String fileContent=ExportUtils.readFile(licenseFile);
        LicenseBean bean=getLicenseBeanFromJson(fileContent);
        if (bean == null) {
            return false;
        }
        String pcNameNoDate = bean.getPcNameNoDate();
        // The computer name check runs before any hashing and ignores case, so a license for
        // another machine fails early.
        if (!pcNameNoDate.equalsIgnoreCase(localComputerName)) {
            return false;
        }
        String stringForChecksum=generateStringForCheckSum(bean, LicenseBean.class.getDeclaredFields());
        String checkSum= LicenseVerifier.computeChecksum(stringForChecksum);
        if(! Validators.correctString(checkSum)){
            System.err.println(TAG+"Generated checksum is null or empty!");
            return false;
        }
        String beanChecksum = bean.getChecksum();
        if(! Validators.correctString(beanChecksum)){
            System.err.println(TAG+"Checksum from bean is null or empty!");
            return false;
        }
        boolean result=(checkSum.equals(beanChecksum));
        // The buffer receives the sequence only when the checksum matches and the sequence passes
        // Validators.correctInteger; a matching license with a bad sequence still returns false
        // and leaves the buffer unchanged.
        if (result) {
            String sequence = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.sequence.name());
            if(Validators.correctInteger(sequence)){
                buffer.append(sequence);
            }else{
                System.err.println(TAG+"Invalid sequence no.!");
                return false;
            }
        }
        return result;
    }

    /**
     * Same mapping as in ExportUtils, but with a plain Gson instance; returns null on a
     * JsonSyntaxException.
     */
    public static LicenseBean  getLicenseBeanFromJson(String fileContent){
        LicenseBean bean=null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(fileContent, LicenseBean.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Unlike the ExportUtils version, only String and Map values are used, so Integer fields add
     * nothing, and a String field named checksum in any letter case is left out. Maps are handled
     * the same way. For example, a field holding "ab", a checksum field and a map {"k":"v"} give
     * "abkv".
     */
    public static String  generateStringForCheckSum(Object bean,Field[] fields){
        StringBuilder buffer=new StringBuilder();
        for(Field f: fields){
            f.setAccessible(true);
            Object fieldValue=null;
            try {
                fieldValue = f.get(bean);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if(fieldValue!=null) {
                //will contribute to appending values
                if (fieldValue instanceof String) {
                    // the checksum field itself is not part of the checksummed data
                    if(!f.getName().equalsIgnoreCase("checksum")){
                        String stringField = ((String) fieldValue).trim();
                        buffer.append(stringField);
                    }
                }
                else if (fieldValue instanceof Map) {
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
                                    if(rowValue!=null && !rowValue.isEmpty() ){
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
}
