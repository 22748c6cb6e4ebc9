/*
 * Static helpers for turning values into text: hex strings, XML-escaped text, 80-column wrapped
 * text, a marked block of lines read from a file, and reflective dumps of objects. dumpToXml and
 * appendFields write an object's fields as attributes of one element, and loadAttributesBySetters
 * reads such attributes back through public setters picked by isSetter. A Timestamp is written as
 * epoch milliseconds and parsed back from that same form. No state is shared between calls.
 */
package ro.ixsanix.utils;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;

import org.xml.sax.Attributes;

import ro.ixsanix.utils.gui.Validators;

/**
 * Contains utility useful for text manipulation
 * 
 * */
public class TextUtils {

	/**
	 * Convert a short array into string of hex numbers
	 * */
	public static String getHexString(short[] array, boolean withSpace) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			// Masking with 0xFFFF gives the unsigned value, so (short) -1 prints as "FFFF" rather
			// than a sign-extended int; digits are not zero-padded.
			buffer.append(Integer.toHexString(array[i] & 0xFFFF));
			if (withSpace) {
				buffer.append(' ');
			}
		}
		return buffer.toString().toUpperCase();
	}

	/**
	 * Convert a byte array in a string of hex numbers
	 * */
	public static String getHexString(byte[] array, boolean withSpace) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			short c = array[i];
			// Adding 256 turns a negative byte into its unsigned value, e.g. -1 becomes 255, which
			// prints as "FF"; values below 16 get one digit, so 10 prints as "A".
			if (c < 0) {
				c += 256;
			}
			buffer.append(Integer.toHexString(c));
			if (withSpace) {
				buffer.append(' ');
			}
		}
		return buffer.toString().toUpperCase();
	}

	/**
	 * Removes only leading occurrences of key: once any other character is seen, every later
	 * character is kept, so trimChar("00120", '0') returns "120".
	 */
	public static String trimChar(String text, char key) {
		StringBuffer buffer = new StringBuffer();
		char a[] = text.toCharArray();
		boolean firstCharacterIsKey = false;
		for (int i = 0; i < a.length; i++) {
			if (a[i] == key && firstCharacterIsKey == false) {

			} else {
				buffer.append(a[i]);
				firstCharacterIsKey = true;
			}
		}
		return buffer.toString();
	}

	public static String escapeForXMLStripQuote(String text) {
		/**
		 * First change the strings that contain one quote
		 * */
		text = text.replaceAll("'", "");
		// Quotes are removed before escaping, so none of them turns into an entity.
		return escapeForXML(text);
	}

	public static String escapeForXML(String text) {
		if (text == null) {
			text = "";
		}
		String result = null;
		result = new String(text);
		// Ampersand must be replaced first, otherwise the '&' of every entity added below would be
		// escaped again.
		result = result.replaceAll("&", "&amp;");
		result = result.replaceAll("<", "&lt;");
		result = result.replaceAll(">", "&gt;");
		// replaceAll takes a regex, so the doubled escaping matches one literal backslash, and
		// "\\$" below matches a literal dollar sign.
		result = result.replaceAll("\\\\", "&#92;");
		result = result.replaceAll("\"", "&quot;");
		result = result.replaceAll("'", "&apos;");
		result = result.replaceAll("\\$", "&#36;");
		// The remaining replacements delete a set of control-character sequences, then any
		// leftover char 27 and every NUL character.
		result = result.replaceAll(((char) 29) + "VB" + ((char) 0), "");
		result = result.replaceAll(((char) 27) + "!" + ((char) 1), "");
		result = result.replaceAll(((char) 27) + "!" + ((char) 16), "");
		result = result.replaceAll(((char) 27) + "! ", "");
		result = result.replaceAll(((char) 27) + "!0", "");
		result = result.replaceAll(((char) 27) + "", "");
		result = result.replaceAll(((char) 0) + "", "");
		return result;
	}

	public static String wrapText(String text) {
		StringBuffer cadRezultat = new StringBuffer();
		// Cuts the text into chunks of at most 80 characters, each followed by a newline; 170
		// characters give lines of 80, 80 and 10, and an empty string gives "".
		int k1 = 0, k2 = Math.min(80, text.length());
		String stringCurent = text.substring(k1, k2);
		// The loop ends when k1 reaches the text length, because the substring is then empty.
		while (stringCurent.length() > 0) {
			cadRezultat.append(stringCurent);
			cadRezultat.append("\n");
			k1 = k2;
			k2 = Math.min(k2 + 80, text.length());
			stringCurent = text.substring(k1, k2);
		}
		return cadRezultat.toString();
	}

	/**
	 * Read the content from a file.
	 * */
	public static String getLinesBetween(String fileName, String beginMarker,
			String endMarker, boolean withEnd) {
		StringBuffer result = new StringBuffer();
		try {
			LineNumberReader reader = new LineNumberReader(new FileReader(
					fileName));
			boolean foundBeginMarker = false;
			String line = reader.readLine();
			while (line != null) {
				if (foundBeginMarker) {
					/**
					 * Am gasit markerul de inceput dar nu si pe cel de sfirsit
					 * Adaug linia la results
					 * */
					if (line.contains(endMarker)) {
						if (withEnd) {
							result.append(line);
							result.append('\n');
						}
						break;
					}
					result.append(line);
					result.append('\n');
				} else {
					// The line holding the begin marker is not checked for the end marker.
					if (line.contains(beginMarker)) {
						foundBeginMarker = true;
					}
				}
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			Logger.logException("TextUtils", e);
		}
		return result.toString();
	}

	/**
	 * Prepare the object for dumping as an xml. It's using Java Reflection to
	 * get all fields. Rules for this kind of file: - primitive fields will be
	 * written as they are - strings will be escaped using {@link TextUtils}
	 * escapesForXML();
	 * 
	 * */
	public static void dumpToXml(Object obj, StringBuffer result,
			String elementName, String appendTo) throws IllegalAccessException {
		Class<?> c = obj.getClass();
		result.append("<" + elementName);
		result.append(" " + appendTo);
		result.append(" classname=\"" + c.getName() + "\"");
		appendFields(obj, c, result);
		result.append("/>\n");
	}

	private static void appendFields(Object obj, Class<?> c,
			StringBuffer buffer) throws IllegalAccessException {
		// Superclass fields are written first by recursion, which stops below Object, so inherited
		// attributes come before the class's own.
		Class<?> superClass = c.getSuperclass();
		if (superClass != Object.class) {
			appendFields(obj, superClass, buffer);
		}
		// Every declared field gets an attribute, static ones included; a null value or an
		// unlisted type leaves the value empty.
		Field[] fields = c.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			buffer.append(" " + fields[i].getName());
			buffer.append("=\"");
			try {
				Object o = fields[i].get(obj);
				if (o != null) {
					Class<? extends Object> dataType = o.getClass();
					if (dataType.isPrimitive() || dataType == Long.class
							|| dataType == Integer.class
							|| dataType == Boolean.class
							|| dataType == Short.class || dataType == Byte.class
							|| dataType == Float.class
							|| dataType == Double.class) {
						buffer.append(o);
					}
					if (o.getClass() == String.class) {
						buffer.append(TextUtils.escapeForXML((String) o));
					}
					if (o.getClass() == Timestamp.class) {
						Timestamp t = (Timestamp) o;
						// The timestamp is written as milliseconds, the form
						// loadAttributesBySetters parses back.
						buffer.append(t.getTime() + "");
					}
				}
			} catch (IllegalAccessException e) {
				throw e;
			}
			buffer.append("\"");
		}
	}

	/**
	 * It's using Java reflection to get/set the members from the object, from
	 * the given SAX object. It will use setters and getters to call the
	 * attributes from SAX. The purpose of this method is to avoid manual
	 * parsing.
	 * */
	public static void loadAttributesBySetters(Object object,
			Attributes attributes) throws IllegalAccessException,
			InvocationTargetException {
		Class<? extends Object> class1 = object.getClass();
		Method[] methods = class1.getMethods();
		Character c = null;
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			if (isSetter(method)) {
				String methodName = method.getName();
				String objAttrName = methodName.substring(4, methodName
						.length());
				c = methodName.charAt(3);
				String firstCapital = c.toString().toLowerCase();
				String xmlAttrName = firstCapital + objAttrName;
				String fromSax = attributes.getValue(xmlAttrName);
				Class<?>[] params = method.getParameterTypes();
				Class<?> paramClass = params[0];
				// float, int and boolean fall back to 0 or false when the validator rejects the
				// value, including a missing attribute.
				if (paramClass == float.class) {
					Float f = new Float(0);
					if (Validators.correctFloat(fromSax)) {
						f = Float.parseFloat(fromSax);
					}
					method.invoke(object, f);
				} else if (paramClass == int.class) {
					Integer myInt = new Integer(0);
					if (Validators.correctInteger(fromSax)) {
						myInt = Integer.parseInt(fromSax);
					}
					method.invoke(object, myInt);
				} else if (paramClass == boolean.class) {
					Boolean b = Boolean.FALSE;
					if (Validators.correctBoolean(fromSax)) {
						b = Boolean.parseBoolean(fromSax);
					}
					method.invoke(object, b);
				} else if (paramClass == Timestamp.class) {
					// Expects epoch milliseconds; a missing or non-numeric attribute throws
					// NumberFormatException here.
					Long l = Long.parseLong(fromSax);
					Timestamp t = new Timestamp(l);
					method.invoke(object, t);
				} else if (paramClass == long.class) {
					Long myLong = new Long(0);
					// long and double fall back to 0 when the attribute is missing or does not
					// parse.
					if (fromSax != null) {
						try {
							myLong = Long.parseLong(fromSax);
						} catch (NumberFormatException e) {
						}
					}
					method.invoke(object, myLong);
				} else if (paramClass == double.class) {
					Double d = new Double(0);
					if (fromSax != null) {
						try {
							d = Double.parseDouble(fromSax);
						} catch (NumberFormatException e) {
						}
					}
					method.invoke(object, d);
				} else {
					// Any other parameter type gets the raw string, which is null when the
					// attribute is missing.
					method.invoke(object, fromSax);
				}
			}
		}
	}

	/**
	 * Prints each public method of the class, inherited ones included, that isGetter or isSetter
	 * accepts.
	 */
	public static void printGettersSetters(Class<?> class1) {
		Method[] methods = class1.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			if (isGetter(method)) {
				System.out.println("getter: " + method);
			}
			if (isSetter(method)) {
				System.out.println("setter: " + method);
			}
		}

	}

	/**
	 * A getter has to start with get, have 0 parameters and a non-void
	 * return type.
	 * */
	public static boolean isGetter(Method method) {
		if (!method.getName().startsWith("get")) {
			return false;
		}
		if (method.getParameterTypes().length != 0) {
			return false;
		}
		if (void.class.equals(method.getReturnType())) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike isGetter, the return type is not checked, so a setter may return a value.
	 */
	public static boolean isSetter(Method method) {
		if (!method.getName().startsWith("set")) {
			return false;
		}
		if (method.getParameterTypes().length != 1) {
			return false;
		}
		return true;
	}

	/**
	 * Dumps the complete data of a class to a human readable string.
	 * */
	public static String dump(Object object) {
		// Arrays become "Array: [a,b]"; primitive wrappers, String and Character are printed
		// directly, and other elements are dumped recursively.
		StringBuffer buffer = new StringBuffer();
		Class<? extends Object> initialClass = object.getClass();
		if (initialClass.isArray()) {
			buffer.append("Array: ");
			buffer.append("[");
			for (int i = 0; i < Array.getLength(object); i++) {
				Object element = Array.get(object, i);
				if (element.getClass().isPrimitive()
						|| element.getClass() == Long.class
						|| element.getClass() == Integer.class
						|| element.getClass() == Boolean.class
						|| element.getClass() == String.class
						|| element.getClass() == Short.class
						|| element.getClass() == Byte.class
						|| element.getClass() == Float.class
						|| element.getClass() == Double.class
						|| element.getClass() == Character.class) {
					buffer.append(element);
					if (i != Array.getLength(object) - 1) {
						buffer.append(",");
					}
				} else {
					buffer.append(dump(element));
				}
			}
			buffer.append("]\n");
		} else {
			buffer.append("Class: " + initialClass.getName());
			buffer.append("{\n");
			Class<? extends Object> currentClass = initialClass;
			// The loop walks up to and including Object, writing one "name=value" line per field;
			// a null value leaves just "name=".
			while (currentClass != null) {
				Field[] fields = currentClass.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					fields[i].setAccessible(true);
					buffer.append(fields[i].getName());
					buffer.append("=");
					try {
						Object o = fields[i].get(object);
						if (o != null) {

							if (o.getClass().isPrimitive()
									|| o.getClass() == Long.class
									|| o.getClass() == String.class
									|| o.getClass() == Integer.class
									|| o.getClass() == Boolean.class
									|| o.getClass() == Short.class
									|| o.getClass() == Byte.class
									|| o.getClass() == Float.class
									|| o.getClass() == Double.class
									|| o.getClass() == Character.class) {
								buffer.append(o);
							} else {
								buffer.append(dump(o));
							}
						}
					} catch (IllegalAccessException e) {
						// The exception message is written in place of the value, and the dump
						// continues with the next field.
						buffer.append(e.getMessage());
					}
					buffer.append("\n");
				}
				currentClass = currentClass.getSuperclass();
			}
			buffer.append("}\n");
		}
		return buffer.toString();
	}

}
