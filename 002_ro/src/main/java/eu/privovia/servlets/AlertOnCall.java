package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlertOnCall extends AbstractServlet {

    // getPrefix - returns the name of the servlet
    protected String getPrefix(){
        return "alertOnCall";
    }

    // generateResponse - creates the response for the client
    protected String generateResponse(final Object input){

        // varul lasat in cazul in care se va dori sa se intoarca ceva.
        Vector toNumbers=(Vector) input;
        // The list can hold null entries when a callquery element has no number attribute, and
        // nothing reads them; an empty string is returned either way.
        if(toNumbers.size()>0) {

        }

        return "";
    }

    // doAction - makes the action : invokes the funcionality of restaurant
    protected void doAction(Vector input){
        // input is a vector of phone numbers
        // nothing will be performed
    }

    //processInput - do http input processing
    protected void processInput(HttpServletRequest request){
        // Only logs the request; no parameters are read here.
        System.out.println(request.toString());
    }

    // processXml - performs the xml parsing and returns an object containing the relevant data
    protected Object processXml(String xml) throws SAXException{

        final Vector results=new Vector();

        try{
            // pareseaza mai jos mesajele xml venite de la client astfel:
            // exemplu xml : <callquery number="..." />
            Utils.importXml(new DefaultHandler(){

                public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
                        throws SAXException{

                    // Element names are matched ignoring case, so CallQuery and CALLQUERY are also
                    // collected.
                    if(qName.equalsIgnoreCase("callquery")){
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
            // An IOException is only printed, so the caller receives whatever numbers were
            // collected before the failure.
            e.printStackTrace();
        }

        return results;

    }
}
