/*
 * Defines shared public static constants: element and attribute names (suffixed TAG and ATTR),
 * property keys, request type values, display strings and two date formats. Each value is used by
 * its exact text, so changing one changes what is written or matched wherever it is referenced.
 */
package ro.prinezo.licensing;

import java.text.SimpleDateFormat;

public class ExportConstants {

    public static final String APP_NAME="deverXYZ";
	
	public static final String APP_TAG="app";
	public static final String NAME_ATTR="name";
	public static final String VALUE_ATTR="value";
	public static final String SYSTEM_PROPERTY_TAG="systemProperty";
	public static final String HDD_ID_VALUE="hdd1SerNumber";
	public static final String MODULE_TAG="module";
	public static final String DAYS_ATTR="days";
	public static final String CLASSNAME_ATTR="classname";
	public static final String CHECKSUM_ATTR="checksum";
	public static final String SEQUENCE_ATTR="sequence";
	public static final String GENERATED_AT_ATTR="generatedAt";
	public static final String CLIENT_NAME_ATTR="clientName";
	/**
	 * Format string with two string slots joined by a spaced hyphen, so String.format with "A" and
	 * "B" yields "A - B".
	 */
	public static final String PC_NODE_TITLE_FORM="%s - %s";
	public static final String CLIENT_PROPERTY_TAG="clientProperty";
	public static final String ENTITY_NAME_PROPERTY="entityName";
	public static final String SOCIETY_PROPERTY="societate";
	public static final String CUI_PROPERTY="cui";
	
	public static final String PARTNER_TAG="partner";
	public static final String CLIENT_TAG="client";
	public static final String DB_TAG="bd";
	public static final String HDD_TAG="hdd";
	public static final String REQUESTS_TAG="requests";
	public static final String LICENSE_TAG="license";
	
	public static final String EXTEND_TAG_VALUE="extend";
	public static final String MIGRATE_TAG_VALUE="migrate";
	public static final String MODIFY_TAG_VALUE="modify";
	public static final String NEW_TAG_VALUE="new";
	public static final String FINISHED_TAG="Finished";
	public static final String ORIGINAL_PREFIX="original";
	public static final String REQUESTS_NODE_TITLE="Cereri";
	
	 public static final String MAIN_VERSION_ATTR="mainVersion";
	 
	 /**
	  * Takes a single argument through String.format, placed after the colon and space.
	  */
	 public static final String LICENSE_UPDATED_MESSAGE="License updated at : %s";
	 
	 /**
	  * Pattern of four-digit year, month and day separated by hyphens; MM is month here, while
	  * lowercase mm would mean minutes.
	  */
	 public static final SimpleDateFormat DATE_FORMAT=new SimpleDateFormat("yyyy-MM-dd");
	 /**
	  * The same date followed by a space and then hour and minute on the 24-hour clock (HH), with
	  * lowercase mm for minutes.
	  */
	 public static final SimpleDateFormat DATE_AND_TIME_FORMAT=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
}
