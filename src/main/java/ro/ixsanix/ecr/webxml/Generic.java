package ro.ixsanix.ecr.webxml;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Clasa - proxy catre o alta casa de marcat generica.
 * Provenienta date : ce printeaza functia printBonFiscal, sub forma de XML.
 *
 */
public class Generic extends AbstractCashRegister{

    private static Vector <String> xmlElements = new Vector <String> ();
    private boolean discountGlobal;
    private static Object lock = new Object();

    @Override
    public void buildConfiguration(Properties conf) throws RuntimeException{
        super.buildConfiguration(conf);
        discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));
    }

    @Override
    public void stopECR(){

    }

    @Override
    public void startECR(){
        try{
            try {
                Logger.logInfo(this, "starting webecr servlets");
                if(webserver != null){
                    webserver.prepareWebServer(webServerPort);
                    Utils.addWebApplication("/webecr", "./webapps/webecr/");
                }
            } catch (Exception ex) {
                Logger.logException(this, ex);
            }
            }catch(IllegalArgumentException e){
                Logger.logException(this, e);
            }catch(Exception e){
                Logger.logException(this, e);
            }
    }


 
    
    /**
     * Aceasta nu face nimic : nu e nimic de procesat din xml.
     * @param fileName - numele fisierului cu bonul xml.
     */
    @Override
    public void processXml(String fileName){
    }

    public static String getAndRemoveAllBons(){
        synchronized (lock) {
            String allDoc = "<?xml version='1.0' encoding='utf-8'?>\n\n<document>\n\n";
            for(String xmlElement : xmlElements){
                allDoc += xmlElement;
            }
            allDoc += "\n\n</document>";
            xmlElements.clear();
            return allDoc;
        }
    }

    // Escapare pentru valori puse in atribute XML
    private static String escapeXml(Object value) {
        String s = String.valueOf(value);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public void printBonFiscal(Vector sales, double total, Vector plati,
                               TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {
        synchronized (lock) {
            // <receipt idOrder 
            String result = "<receipt bonId=\""+escapeXml(orderIdentifier)+"\" idOrder=\""+idOrder+"\">\n\n";
            double totalFaraReducere=0;
            double totalReducere=0;
            Iterator iter = sales.iterator();
            while (iter.hasNext()) {
                EcrSale sale = (EcrSale) iter.next();
                String name = sale.getProduct();
                double nrPortii = sale.getQuantity();
                double ppu = sale.getPpuDupaDiscount();
                String line = "<product label=\"" + escapeXml(name) + "\"" +
                        " price=\"" +  Utils.getString2Decimals(ppu) + "\"" +
                        " quantity=\"" + nrPortii + "\"" +
                        " vat=\"" + sale.getCodTva() + "\"" +
                        " priceOriginal=\"" + Utils.getString2DecimalsNoTrunc(sale.getPpuOriginal()) + "\"" +
                        "/>\n";
                totalFaraReducere += (sale.getPpuOriginal() *  nrPortii);
                totalReducere += ((sale.getPpuOriginal() - sale.getPpuDupaDiscount()) *  nrPortii);
                result += line;
            }
            result += "\n\n";
            for (Object comment : comments) {
                String com = (String) comment;
                String line = "<ad text=\"" + escapeXml(com) + "\"/>\n";
                result += line;
            }
            result += "\n\n";

            for (Iterator iterator = plati.iterator(); iterator.hasNext();) {
                EcrPlata plata = (EcrPlata) iterator.next();
                String line = "<payment type=\"" + plata.getTipPlata() + "\" amount=\""+plata.getSuma()+"\"/>\n";
                result += line;
            }
            //</receipt>
            result += "</receipt>\n\n";
            xmlElements.add(result);
        }
    }


    /**
     *    Aceasta nu face nimic.
     */
    @Override
    public void forceTotal() {

    }

    @Override
    public void finishInitialize(){
        super.finishInitialize();
        startECR();
    }

    @Override
    public void deleteNonPrintedBons() {
        synchronized (lock) {
            xmlElements.clear();
        }    
    }

    @Override
    public int getNoOfBonsToPrint() {
        synchronized (lock) {
            return xmlElements.size();
        }    
    }
}
