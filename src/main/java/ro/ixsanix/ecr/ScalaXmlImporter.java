/*
 * Turns an invoice XML document into a list of sales, acting as a SAX handler whose tag and
 * attribute names all come from the supplied properties. A field element's type attribute picks
 * which product value is being read, and the text of its value element is collected as characters
 * arrive. Closing the field stores that text as the name, price, quantity or VAT. Closing a
 * product element combines these values into one EcrSale and clears them for the next product.
 */
package ro.ixsanix.ecr;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;

public class ScalaXmlImporter extends DefaultHandler {
	/**
	 * The constants below are property keys, not tag names; their values in configs give the
	 * actual element and attribute names to match.
	 */
	private Properties configs;

	public final static String FIELD = "field";	
	public final static String FIELD_VALUE = "valueTag";	
	public final static String FIELD_TYPE = "typeField";	
	public final static String PRODUCT_TAG = "productTag";	

	public final static String DENUMIRE_FIELD = "denumireField";	
	public final static String PPU_FIELD = "pretField";	
	public final static String QTY_FIELD = "qtyField";	
	public final static String TVA_FIELD = "tvaField";	
	
	private Vector<EcrSale> sales = new Vector<EcrSale>();
	private Vector<EcrPlata> plati = new Vector<EcrPlata>();
	private Vector<String> comments = new Vector<String>();
	
	private String currentFieldType;
	
	private String currentValue;
	
	private String product;
	private Double qty;
	private Double price;
	private Double tva;
	
	/**
	 * Non-null only between the start and end of a value element, so text outside one is ignored.
	 */
	private StringBuilder currentValueBuilder = null;
	
	public ScalaXmlImporter(Properties configs){
		this.configs = configs;
	}

	public void startDocument() throws SAXException {
		sales.clear();
		plati.clear();
		comments.clear();
	}
	
	public void startElement(String uri, String qName, String localName, Attributes attributes)  throws SAXException {

		if(qName.equalsIgnoreCase(configs.getProperty(FIELD))){
			String typeOfField = attributes.getValue(configs.getProperty(FIELD_TYPE));
			currentFieldType = typeOfField;
		}

		if(qName.equalsIgnoreCase(configs.getProperty(FIELD_VALUE))){
			currentValueBuilder = new StringBuilder();
		}
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(currentValueBuilder != null){
			currentValueBuilder.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName)  throws SAXException  {

		if(qName.equalsIgnoreCase(configs.getProperty(FIELD_VALUE))){
			// The trimmed text stays in currentValue until the next value element ends, and the
			// enclosing field end reads it from there.
			currentValue = currentValueBuilder.toString().trim();
			currentValueBuilder = null;
		}
		
		
		
		if(qName.equalsIgnoreCase(configs.getProperty(PRODUCT_TAG))){
			// A product without a name field is skipped; one with a name also needs price,
			// quantity and VAT, since those Double fields are unboxed below.
			if(product == null){
				return;
			}
			
			// Price and VAT arrive as amounts, so the rate is derived from them: price 100 and VAT
			// 19 give (19 + 100) / 100 = 1.19, and the price passed on becomes the gross 119.
			double cotaTva = (tva + price)/price;
			cotaTva = FloatUtils.roundDouble(cotaTva, 2);
			price += tva;
			EcrSale sale = new EcrSale(product, qty, price, price, 0, 1, "1", 1, "1", cotaTva);
			sales.add(sale);
			
			product = null;
			price = null;
			qty = null;
			tva = null;
		}
		else if(qName.equalsIgnoreCase(configs.getProperty(FIELD))){
			if(currentFieldType.equalsIgnoreCase(configs.getProperty(DENUMIRE_FIELD))){
				product = currentValue;
			}
			
			if(currentFieldType.equalsIgnoreCase(configs.getProperty(PPU_FIELD))){
				price = Utils.parseDouble(currentValue);
			}
			
			if(currentFieldType.equalsIgnoreCase(configs.getProperty(QTY_FIELD))){
				qty = Utils.parseDouble(currentValue);
			}
			
			if(currentFieldType.equalsIgnoreCase(configs.getProperty(TVA_FIELD))){
				tva = Utils.parseDouble(currentValue);
			}
			
			// Each field element needs the type attribute, because the checks above call
			// equalsIgnoreCase on it.
			currentFieldType = null;
		}
	
	}


    public void endDocument() throws SAXException {
    	super.endDocument();
    }

	public static final void main(String[] args) throws Exception{
		Properties properties = new Properties();
		properties.load(new FileInputStream("conf/ecr/scala_ecr.properties"));
		ScalaXmlImporter handler = new ScalaXmlImporter(properties);
		Utils.importXml(handler, "factura.xml");
		
		Vector<EcrSale> sales = handler.getSales();
		System.out.println(sales);
	}

	
	public Vector<String> getComments() {
		return comments;
	}

	public Vector<EcrSale> getSales() {
		return sales;
	}

	public Vector<EcrPlata> getPlati() {
		return plati;
	}
}
