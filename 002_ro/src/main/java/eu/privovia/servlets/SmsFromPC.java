package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.restaurant.modules.androidsms.AndroidSmsSender;
import ro.ixsanix.restaurant.modules.androidsms.SmsBean;

public class SmsFromPC extends AbstractServlet {

    // getPrefix - returns the name of the servlet
    protected String getPrefix(){
        return "smsFromPC";
    }

    // generateResponse - creates the response for the client
    protected String generateResponse(final Object input){

        // The reply ignores the parsed query and serves the first queued message, one per request.
        SmsBean sms=AndroidSmsSender.getInstance().getFirst();
        if(sms!=null){
            //response format : telefon|mesaj
            String ret=sms.getDestination()+"|"+sms.getMessage();
            //dupa ce am luat-o pe prima o stergem.
            AndroidSmsSender.getInstance().smsSent(sms);
            // Subtracts one from the count read after smsSent, so the logged number is one lower
            // than getHowMany reports.
            System.out.println("sending response : "+ret+" ; nr of messages left : "+(AndroidSmsSender.getInstance().getHowMany()-1));
            return ret;
        }else
            return "";
    }

    // processInput - do http input processing
    protected void processInput(HttpServletRequest request){
        // you have no business in here
    }

    // processXml - performs the xml parsing and returns an object containing the relevant data
    protected Object processXml(String xml) throws SAXException{

        final Vector results=new Vector();

        try{
            // pareseaza mai jos mesajele xml venite de la client astfel:
            // exemplu xml : <smsquery number="" />
            Utils.importXml(new DefaultHandler(){

                public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
                        throws SAXException{

                    // Collected numbers are not used by generateResponse.
                    if(qName.equalsIgnoreCase("smsquery")){
                        String number=atts.getValue("number");
                        results.add(number);
                    }


                }

                public void endElement(String namespaceURI, String localName, String qName)
                        throws SAXException{

                }
            }, xml);
        }
        catch(IOException e){
            // An IOException is only printed, so the caller gets the partial list.
            e.printStackTrace();
        }
        return results;

    }

    // doAction - makes the action : invokes the funcionality of restaurant
    protected void doAction(Vector input){
    }

}
