/*
 * Holds the addresses of a tracking service's endpoints, each made by appending an action name to
 * one base address. A private helper renders tracking beans as XML text.
 */
package ro.ixsanix.utils;

import java.util.Vector;

public class ExportTrackingThread extends Thread {
    
    String baseUrl = "http://tracking-server.example:8095/tracking/";
    String getNewIdUrl = baseUrl + "getNewId";
    String postUrl = baseUrl + "postXml";
    String getNewsUrl = baseUrl + "getNews";
    String newsReadUrl = baseUrl + "newsRead";
    
    
    
    @Override
    public void run() {
        super.run(); 
    }
    
    /**
     * Writes one start element with the date attribute, then one self-closing line element per
     * bean in the Vector's order, with each bean's values concatenated exactly as given.
     */
    private String buildXmlFile(final Vector<LicenseTrackingBean> beans, final String dateStart){
        StringBuffer text = new StringBuffer();
        text.append("<start date=\""+dateStart+"\"  >\n");
        for (LicenseTrackingBean bean : beans) {
            text.append("<line type=\""+bean.getType()+"\" payload=\""+bean.getPayload()+"\" ips=\""+bean.getIp()+"\" hosts=\""+bean.getHostname()+"\"/>\n");
        }
        text.append("</start>\n");
        return text.toString();
    }
    
}
