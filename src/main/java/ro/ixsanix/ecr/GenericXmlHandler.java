/*
 * Collects a receipt while a SAX parser walks an XML document: product elements become EcrSale
 * lines, ad elements become comment lines, payment elements become EcrPlata entries whose register
 * code comes from the GenericXmlHandlerInterface, and extraCommand elements become
 * ExtraCommandsBean commands. A receipt element clears the sales, payments, comments and totals,
 * so after parsing the getters describe the last receipt, while extra commands keep accumulating
 * over the whole document. Element names are matched ignoring case.
 */
package ro.ixsanix.ecr;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class GenericXmlHandler extends DefaultHandler {

	private Vector<EcrSale> sales = new Vector<EcrSale>();
	private Vector<EcrPlata> plati = new Vector<EcrPlata>();
	private Vector<String> comments = new Vector<String>();
	private Vector<ExtraCommandsBean> extraCommands = new Vector<ExtraCommandsBean>();
	
	private String idBon = "";
	private int idOrder = -1;
	private double totalSales = 0;
	private double totalPlati = 0;
	private GenericXmlHandlerInterface inter;
	
	public GenericXmlHandler(GenericXmlHandlerInterface inter){
		this.inter = inter;
	}

    /**
     * SAX passes the local name as the second argument, so the name tests below run on that value.
     */
    public void startElement(String uri, String qName, String localName, Attributes attributes)  throws SAXException {
    	if(qName.equalsIgnoreCase("product")){
    		String product = attributes.getValue("label");
    		
    		String priceS = attributes.getValue("price");
    		
    		String priceOriginalS = attributes.getValue("priceOriginal");
    		
    		String qS = attributes.getValue("quantity");
    		String vatCode = attributes.getValue("vat");
    		String vatRateS = attributes.getValue("vatRate");
    		// productCode and group are parsed strictly, so a missing or non-numeric value throws
    		// NumberFormatException and stops the parse.
    		int cod = Integer.parseInt(attributes.getValue("productCode"));
    		String dept = attributes.getValue("department");
    		int grupa = Integer.parseInt(attributes.getValue("group"));
    		
    		double q = Utils.parseDouble(qS);
    		double vatRate = Utils.parseDouble(vatRateS);
    		
    		double ppuDupaDiscount = Utils.parseDouble(priceS);
    		double ppuOriginal = Utils.parseDouble(priceOriginalS);
    		// Per-unit discount: priceOriginal 10 and price 8.5 give 1.5.
    		double discount = ppuOriginal - ppuDupaDiscount;
    		
    		
    		EcrSale sale = new EcrSale(product, q, ppuDupaDiscount, ppuOriginal, discount, cod, dept, grupa, vatCode, vatRate);
    		sales.add(sale);
    	}
    	else if(qName.equalsIgnoreCase("ad")){
    		String text = attributes.getValue("text");
    		// An empty or missing text is kept as a single space, so the comment line is not
    		// dropped.
    		if(text == null || text.length() == 0)	{	text = " ";
    		}
    		comments.add(text);
    	}
    	else if(qName.equalsIgnoreCase("discount")){
    		attributes.getValue("percent");
    	}
    	else if(qName.equalsIgnoreCase("adaos")){
    		attributes.getValue("percent");
    	}
    	else if(qName.equalsIgnoreCase("payment")){
    		String type = attributes.getValue("type");
    		// A payment without a type throws here; the uppercased type is the key passed to the
    		// interface to get the register code.
    		type = type.toUpperCase();
    		String codCasa = inter.getEcrPaymentCode(type);
    		String valueS = attributes.getValue("amount");
    		EcrPlata plata = new EcrPlata();
    		plata.setEcrMapping(codCasa);
    		// Without a valid amount the payment gets no sum and is marked as default instead.
    		if(Validators.correctDouble(valueS)){
    			double value = Utils.parseDouble(valueS);
    			plata.setSuma(value);
    		}
    		else{
    			plata.setDefault(true);
    		}
    		plata.setTipPlata(type);
    		plati.add(plata);
    	}
    	else if(qName.equalsIgnoreCase("receipt")){
    		idBon = attributes.getValue("bonId");
    		String idOrderS = attributes.getValue("idOrder");
    		// A receipt must carry a numeric idOrder; clearing the collections here makes each
    		// receipt element start fresh.
    		idOrder = Integer.parseInt(idOrderS);
    		totalSales = 0;
    		totalPlati = 0;
    		sales.clear();
    		plati.clear();
    		comments.clear();
    	}
    	else if(qName.equalsIgnoreCase("extraCommand")){
    		String operationS = attributes.getValue("operation");
    		// The operation must match an enum constant name exactly, or valueOf throws
    		// IllegalArgumentException; only addCash and removeCash read a numeric params value.
    		ExtraCommandsBean.ExtraCommandOperation operation = ExtraCommandsBean.ExtraCommandOperation.valueOf(operationS);
    		ExtraCommandsBean bean = new ExtraCommandsBean();
    		bean.setOperation(operation);
    		switch(operation){
    			case addCash:
    			case removeCash:
    				String paramS = attributes.getValue("params");
    				Double val = Double.parseDouble(paramS);
    				bean.setValue(val);
    				break;
    				default:
    					break;
    		}
    		extraCommands.add(bean);
    	}
    }
	
	
	public void endElement(String uri, String localName, String qName)  throws SAXException  {

		if(qName.equalsIgnoreCase("receipt")){ 
			if(totalPlati < totalSales){
			}
		}
	
	}


	public int getIdOrder() {
		return idOrder;
	}


	public Vector<String> getComments() {
		return comments;
	}


	public String getIdBon() {
		return idBon;
	}


	/**
	 * The getters hand out the handler's own vectors, so a later receipt element clears what a
	 * caller still holds.
	 */
	public Vector<EcrPlata> getPlati() {
		return plati;
	}


	public double getTotalPlati() {
		return totalPlati;
	}


	public Vector<EcrSale> getSales() {
		return sales;
	}


	public double getTotalSales() {
		return totalSales;
	}


	
	
	
	public Vector<ExtraCommandsBean> getExtraCommands() {
		return extraCommands;
	}
}
