package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CallFromPC extends AbstractServlet {


    /**
     * Returns the same fixed string on every call despite the name.
     */
    protected String genRandom(){
        return "*222";
    }

    // generateResponse - creates the response for the client
    protected String generateResponse(final Object input){

        // varul lasat in cazul in care se va dori sa se intoarca ceva.
        Vector toNumbers=(Vector) input;
        // At least one callquery element yields the fixed code; none yields an empty string.
        if(toNumbers.size()>0) {
            return genRandom();
        }

        return "";
    }

    // getPrefix - returns the name of the servlet
    protected String getPrefix(){
        return "callFromPC";
    }

    // doAction - makes the action : invokes the funcionality of restaurant
    protected void doAction(Vector input){
        // don't do anything.
    }

    //processInput - do http input processing
    protected void processInput(HttpServletRequest request){
        // process any http inputs.. if needed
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

                    // Each matching element adds its number attribute, possibly null if the
                    // attribute is absent; duplicates are kept.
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
            // An IOException is only printed, so the caller still gets the partial list.
            e.printStackTrace();
        }

        return results;

    }
}
