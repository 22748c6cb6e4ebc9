/*
 * Collects a license description from an XML document through SAX callbacks. load hands this
 * handler to Utils.importXml, and each element start is matched by tag name, ignoring case. The
 * license element fills the header fields. Each clientProperty, systemProperty, app and module
 * element becomes a LicensingBean name/value pair appended to its own list. The getters then
 * expose the collected values, and nothing here resets them between loads.
 */
package ro.ixsanix.utils.licensing;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.licensing.LicensingBean;
import ro.prinezo.licensing.LicensingInterface;

public class LicensingXmlHandler extends DefaultHandler implements LicensingInterface {

	/**
	 * Each list grows in document order, one bean per matching element; the getters return these
	 * same Vector objects, so a caller that edits one changes this handler's state.
	 */
	private Vector<LicensingBean> applications=new Vector<LicensingBean>();
	private Vector<LicensingBean> modules=new Vector<LicensingBean>();
	private Vector<LicensingBean> systemProperties=new Vector<LicensingBean>();
	private Vector<LicensingBean> clientProperties=new Vector<LicensingBean>();
	
	private String generatedAt;
	/**
	 * These start as empty strings but become null after a license element that lacks the
	 * attribute, because SAX getValue returns null for a missing attribute.
	 */
	private String licenceFileId="";
	private String sequence = "";
	private String checksum = "";
	private Integer majorVersion=null;
	
	public LicensingXmlHandler(){
		super();
	}
	
	public String getGeneratedAt() {
		return generatedAt;
	}

	/**
	 * Only element starts are handled, so nesting is ignored and a property or app element is
	 * collected wherever it sits in the document.
	 */
	public void startElement(String uri, String localName,String qName, 
			Attributes attributes) throws SAXException {

		if(qName.equalsIgnoreCase("license")){
			generatedAt = attributes.getValue("generatedAt");
			licenceFileId = attributes.getValue("clientName");
			sequence = attributes.getValue("sequence");
			checksum = attributes.getValue("checksum");
			String majorVersionS = attributes.getValue("mainVersion");
			// majorVersion is set only when the check passes; otherwise it keeps its earlier
			// value, which is null if no license element has set it.
			if(Validators.correctInteger(majorVersionS))
				majorVersion=Integer.parseInt(majorVersionS);
		}
		if(qName.equalsIgnoreCase("clientProperty")){
			String attrName = attributes.getValue("name");
			String attrValue = attributes.getValue("value");
			LicensingBean bean = new LicensingBean();
			bean.setName(attrName);
			bean.setValue(attrValue);

			clientProperties.add(bean);
		}
		if(qName.equalsIgnoreCase("systemProperty")){
			String attrName = attributes.getValue("name");
			String attrValue = attributes.getValue("value");
			LicensingBean bean = new LicensingBean();
			bean.setName(attrName);
			bean.setValue(attrValue);

			systemProperties.add(bean);
		}
		if(qName.equalsIgnoreCase("app")){
			String attrName = attributes.getValue("name");
			// For app and module elements the value holds the raw days attribute text, not a
			// parsed number; module beans take their name from classname instead of name.
			String attrValue = attributes.getValue("days");
			LicensingBean bean = new LicensingBean();
			bean.setName(attrName);
			bean.setValue(attrValue);

			applications.add(bean);
		}
		if(qName.equalsIgnoreCase("module")){
			String attrName = attributes.getValue("classname");
			String attrValue = attributes.getValue("days");
			LicensingBean bean = new LicensingBean();
			bean.setName(attrName);
			bean.setValue(attrValue);

			modules.add(bean);
		}
	}
	
	
	public String getChecksum() {
		return checksum;
	}

	public String getSequence() {
		return sequence;
	}

	public String getLicenceFileId() {
		return licenceFileId;
	}

	public Integer getMajorVersion() {
		return majorVersion;
	}
	
	/**
	 * An IOException reaches the caller, but a SAXException is only printed, so a malformed file
	 * returns normally with whatever was gathered before the error.
	 */
	public void load(String filepath) throws IOException{
		try {
			Utils.importXml(this, filepath);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	public Vector<LicensingBean> getApplications() {
		return applications;
	}

	public Vector<LicensingBean> getModules() {
		return modules;
	}

	public Vector<LicensingBean> getSystemProperties() {
		return systemProperties;
	}
	public Vector<LicensingBean> getClientProperties() {
		return clientProperties;
	}

	
}
