package ro.ixsanix.utils.licensing;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import ro.ixsanix.utils.gui.Validators;
import ro.prinezo.licensing.ExportEnums;
import ro.prinezo.licensing.ExportUtils;
import ro.prinezo.licensing.LicenseBean;

/**
 * verificare fisier de licenta in format JSON
 */
public class JsonLicenseVerifier {

	private static final String TAG = JsonLicenseVerifier.class.getSimpleName() + " : ";

	/**
	 * @param licenseFile fisierul JSON de licenta
	 * @param buffer primeste numarul de secventa din licenta
	 * @param localComputerName numele calculatorului local
	 * @return true/false - checksum valid sau nu
	 */
	public static boolean verifyChecksum(File licenseFile, StringBuffer buffer, String localComputerName) {
		boolean result = false;
		if (licenseFile == null) {
			System.err.println(TAG + "File is empty or not readable");
			return false;
		}
		String fileContent = ExportUtils.readFile(licenseFile);
		LicenseBean bean = getLicenseBeanFromJson(fileContent);
		if (bean == null) {
			return false;
		}
		//validare numele hostului
		String pcNameNoDate = bean.getPcNameNoDate();
		if (!pcNameNoDate.equalsIgnoreCase(localComputerName)) {
			return false;
		}
		// genereaza sirul din toate atributele cu exceptia CHECKSUM-ului
		String stringForChecksum = generateStringForCheckSum(bean);
		// genereaza checksum
		String checkSum = LicenseVerifier.computeChecksum(stringForChecksum);
		if (!Validators.correctString(checkSum)) {
			System.err.println(TAG + "Generated checksum is null or empty!");
			return false;
		}
		String beanChecksum = bean.getChecksum();
		if (!Validators.correctString(beanChecksum)) {
			System.err.println(TAG + "Checksum from bean is null or empty!");
			return false;
		}
		//compara checksum-ul de validare al beanului cu checksum-ul generat
		if (checkSum.equals(beanChecksum)) {
			result = true;
			//partea de aplicatie - sequence
			String sequence = ExportUtils.getPropertyFromAttributes(bean, 
					ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.sequence.name());
			if (Validators.correctInteger(sequence)) {
				buffer.append(sequence);
			} else {
				System.err.println(TAG + "Invalid sequence no.!");
				return false;
			}
		}
		return result;
	}

	/**
	 * @param fileContent continutul stringuit al fisierului JSON de licenta
	 * @return obiectul LicenseBean, null in caz de nereusita (exceptie JSON)
	 */
	public static LicenseBean getLicenseBeanFromJson(String fileContent) {
		LicenseBean bean = null;
		try {
			Gson gson = new Gson();
			bean = gson.fromJson(fileContent, LicenseBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * generare string supus verificarii pentru checksum
	 * 
	 * @param bean
	 * @return
	 */
	public static String generateStringForCheckSum(LicenseBean bean) {
		StringBuilder buffer = new StringBuilder();
		// toate atributele din LicenseBean
		Field[] fields = LicenseBean.class.getDeclaredFields();
		for (Field f : fields) {
			// viziblitate
			f.setAccessible(true);
			// valoare
			Object fieldValue = null;
			try {
				fieldValue = f.get(bean);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// ignora campurile null
			if (fieldValue == null) {
				continue ;
			}
			// camp String
			if (fieldValue instanceof String) {
				// nu adauga checksumul
				if (!f.getName().equalsIgnoreCase("checksum")) {
					String stringField = ((String) fieldValue).trim();
					buffer.append(stringField);
				} else {
					continue;
				}
			} else if (fieldValue instanceof Map<?, ?>) {
				// camp Map<String, Object>
				@SuppressWarnings("unchecked")
				Map<String, Object> oldMap = (Map<String, Object>) fieldValue;
				for (String key : oldMap.keySet()) {
					Object mapValue = oldMap.get(key);
					// valoare String
					if (mapValue instanceof String) {
						String stringValue = ((String) mapValue).trim();
						buffer.append(key);
						buffer.append(stringValue);
					}
					// lista de linii (coloana -> valoare)
					if (mapValue instanceof List<?>) {
						@SuppressWarnings("unchecked")
						List<Map<String, String>> rowList = (List<Map<String, String>>) mapValue;
						if (rowList.isEmpty()) {
							continue;
						}
						for (Map<String, String> map : rowList) {
							for (String columnName : map.keySet()) {
								String rowValue = map.get(columnName);
								// nu adauga string-urile vide
								if ((rowValue != null) && !rowValue.isEmpty()) {
									buffer.append(columnName);
									buffer.append(rowValue);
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
