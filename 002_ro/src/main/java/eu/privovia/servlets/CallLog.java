package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CallLog extends AbstractServlet {

    // getPrefix - returns the name of the servlet
    protected String getPrefix(){
        return "callLogSync";
    }

    // generateResponse - creates the response for the client
    protected String generateResponse(final Object input){

        // varul lasat in cazul in care se va dori sa se intoarca ceva.
        Vector res=(Vector) input;
        // The parsed calls are not used in the reply, which is always empty.
        if(res.size()>0) {

        }

        return "";
    }

    // doAction - makes the action : invokes the funcionality of restaurant
    protected void doAction(Vector input){
        // input is a concatanation of callogholders
        System.out.println(input);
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
            // exemplu xml : <call number="..." type="2" date="09.07.2002, 23:49" duration="4" />
            Utils.importXml(new DefaultHandler(){

                public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
                        throws SAXException{

                    // Only call elements are read, matched ignoring case; others are ignored.
                    if(qName.equalsIgnoreCase("call")){
                        String number=atts.getValue("number");
                        String type=atts.getValue("type");
                        String date=atts.getValue("date");
                        String duration=atts.getValue("duration");

                        //in CallLogHolder am salvat datele unui apel primit in cadrul mesajului xml
                        results.add(new CallLogHolder(number, type, date, Integer.parseInt(duration)));

                        // apeleaza imediat metoda doAction din clasa curenta
                        // cu toate apelurile citite pana acum
                        doAction(results);

                    }


                }

                public void endElement(String namespaceURI, String localName, String qName)
                        throws SAXException{

                }
            }, xml);
        }
        catch(IOException e){
            // An IOException is only printed, so the caller receives the calls parsed before the
            // failure.
            e.printStackTrace();
        }

        return results;

    }
}
