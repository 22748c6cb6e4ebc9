/*
 * Drives a customer-facing display over a serial port. It listens for order events, turns each one
 * into one or more text lines using per-event templates read from an XML file, and queues those
 * lines. A background thread opens the port and writes the queued lines one at a time, pausing
 * between them. init parses the port settings, loads the templates, starts the writer thread and
 * only then registers the event listener, so templates are in place before any event is formatted.
 * The queue is shared between the event callback, which appends, and the writer thread, which
 * removes; after a failed write the writer reopens the port.
 */
package ro.ixsanix.restaurant.modules.afisajclientserial;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.OrderEvent;
import ro.ixsanix.restaurant.logic.OrderEventReceiver;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class Module implements  ro.ixsanix.utils.Module{
  
   /**
    * Stream of the currently open port. It is reassigned each time buildPort succeeds and is
    * written only by the writer thread.
    */
   private OutputStream outS;
   private SerialPort serialPort = null;
   
   /**
    * Set by the writer thread after a successful buildPort and cleared when a write throws
    * IOException. Clearing it ends the inner write loop, and the port is then closed and rebuilt.
    */
   private boolean connected = false;
   
   /**
    * FIFO of display messages. The listener appends at the end and the writer removes from index
    * 0. Messages keep accumulating while the port is down and are sent once it opens again.
    */
   private Vector<String> outQueue = new Vector<String>();
   
   /**
    * Maps each event type to a MessageFormat template loaded by processConfig. An event type with
    * no entry produces no output. If the XML has two message elements for one type, the later one
    * wins.
    */
   private Map<OrderEvent.OrderEventTypes,String> messages = new Hashtable<OrderEvent.OrderEventTypes, String>();  
  
 @Override
    public String getModuleName() {
        return "AfisajClientSerial";
    }

    @Override
    public Collection getViews() {
        return null;
    }
    
    public void init(String[] cmdArgs) throws ModuleInstantiationException {


        // Expected format is port=speed=dataBits=stopBits=parity. The default gives port "ttyS0"
        // after the next line, speed 9600, 8 data bits, 1 stop bit and parity 0.
        String params = Utils.getCmdlineValue("-afisajclientserialparams", cmdArgs, "/dev/ttyS0=9600=8=1=0");
        params = params.replace("/dev/","");//pt linux
        final String millisBetweenMessages = Utils.getCmdlineValue("-showtimemillis", cmdArgs, "1000");
        // Delay after each written message, so one message stays on the display this long before
        // the next replaces it. A non-numeric value makes parseLong throw and init fails.
        final long millis = Long.parseLong(millisBetweenMessages);
        
        String message = "afisajclientserialparams : "+params+" millis : "+millis;

        Logger.logDebug(this, message);
        System.out.println(message);

        // The five fields are read by position. With fewer than five fields, Vector.get throws
        // ArrayIndexOutOfBoundsException.
        Vector p = Utils.splitString(params, '=');
        final String portName = (String) p.get(0);        
        if(!Validators.correctString(portName)) {
            Logger.logError(this, "Port serial incorect!!");
            Utils.systemExit();
        }
        String speedS = (String) p.get(1);
        final int speed = Integer.parseInt(speedS);

        String dataBitsS = (String) p.get(2);
        final int dataBits = Integer.parseInt(dataBitsS);
                                                           
        String stopBitsS = (String) p.get(3);
        final int stopBits = Integer.parseInt(stopBitsS);

        String parityS = (String) p.get(4);
        final int parity = Integer.parseInt(parityS);

        // Loaded before the listener is registered, so the first event already finds its template.
        processConfig("conf"+File.separator+"afisajclient.xml");
        
        
        //thread ce scriu pe portul serial
                
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        // Keeps buildPort from showing the error dialog again on every 3-second
                        // retry while the port stays unavailable. It is reset after a successful
                        // open, so the next failure streak shows the dialog once more.
                        boolean showErr = true;
                        while (true) {
                            try {
                                if (!connected) {
                                    boolean buildOK = false;
                                    buildOK = Module.this.buildPort(portName, speed, dataBits, stopBits, parity, showErr);
                                    if (buildOK) {
                                        connected = true;
                                        Logger.logDebug(this, "initializat port: " + portName);
                                        showErr = true;//data viitoare stiu sa rafisez
                                    } else {
                                        showErr = false;//nu am reusit sa deschid portul, pastram o var sa nu mai afisez o noua eroare pana nu va sti ca pot intra in case de mai sus, adica buildOK=true
                                        try {
                                            Thread.sleep(3000);
                                        } catch (InterruptedException ex) {
                                        }
                                        //sansa de a mai porni
                                        continue;//daca nu ai reusit sa faci build port mergi la urmatoarea sesiune
                                    }
                                }
                                // Sends one message per pass and sleeps millis after it. When the
                                // queue is empty it polls every 100 ms instead of spinning.
                                while (connected) {
                                    try {
                                        if (outQueue.size() > 0) {
                                            // The size check above and remove(0) are separate
                                            // calls. This is fine because only this thread removes
                                            // elements, so the checked element is still there.
                                            String s = outQueue.remove(0);
                                            outS.write(s.getBytes());
                                            outS.flush();
                                            try {
                                                Thread.sleep(millis);
                                            } catch (InterruptedException ex) {
                                            }
                                        } else {
                                            Thread.sleep(100);
                                        }
                                    } catch (IOException ex) {
                                        Logger.logException(this, ex);
                                        connected = false;
                                    }
                                }
                                // Closes the old port before the outer loop calls buildPort again,
                                // so the reopen does not find the port still held by this program.
                                if (serialPort != null) {
                                    serialPort.close();
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                th.setName("AfisajClientSerial");
                th.start();
        
        //listener ce citeste de la client
        //si pune in query mesajele
        
        RestLogic.getInstance().addOrderEventReceiver(new OrderEventReceiver() {
            // Builds one argument array per message for the event; each array becomes one display
            // message. Event types not handled in the switch leave values empty, so nothing is
            // queued.
            public void processEvent(OrderEvent event) {
                Vector<String[]> values = new Vector<String[]>();
                OrderEvent.OrderEventTypes type = event.getEventType();
                switch(type) {
                    case SALE_ADDED:
                        {
                            Sale s = (Sale) event.getValue();
                            String produs = s.getProductName();
                            String cant = Utils.getString2Decimals(s.getCantitateNoua());
                            String price = Utils.getString2Decimals(s.getPrice());
                            String total = Utils.getString2Decimals(s.getTotal());
                            values.add(new String[]{produs,cant,price,total});
                        }
                        break;
                    case SALE_SAVED:
                        {
                            // A saved order yields one message per sale, queued in vector order.
                            Vector<Sale> sales = (Vector<Sale>) event.getValue();
                            for(Sale s:sales) {
                                  String produs = s.getProductName();
                                  String cant = Utils.getString2Decimals(s.getCantitateNoua());
                                  String price = Utils.getString2Decimals(s.getPrice());
                                  String total = Utils.getString2Decimals(s.getTotal());
                                  values.add(new String[]{produs,cant,price,total});      
                              }
                        }
                        break;
                    case MENU_ADDED:
                        {
                            Meniu m = (Meniu) event.getValue();
                            String mt = m.getLabel();
                            values.add(new String[] {mt});
                            
                        }
                        break;
                    case REST:
                        {
                            Double d = (Double) event.getValue();
                            values.add(new String[] {Utils.getString2Decimals(d.doubleValue())});
                        }
                        break;
                    case SALE_DELETED:
                    case SALE_RETUR:
                        {
                            // Only the first key of the table is used. Hashtable iteration order
                            // is unspecified, so with several entries which one is shown is not
                            // defined, and an empty table queues nothing.
                            Hashtable<Sale,Double> hash = (Hashtable<Sale,Double>) event.getValue();
                            Iterator keyIterator = hash.keySet().iterator();
                            if(keyIterator.hasNext()) {
                                Sale sale = (Sale) keyIterator.next();
                                String product = sale.getProductName();
                                Double qRetur = hash.get(sale);
                                String q = Utils.getString2Decimals(qRetur);
                                
                                double pret = sale.getPrice();
                                String pretS = Utils.getString2Decimals(pret);
                                // Value shown is the unit price times the deleted or returned
                                // quantity taken from the table, not the sale total. For example,
                                // price 12.5 and quantity 2 give 25.0 before formatting.
                                double value = (pret * qRetur);
                                String valueS = Utils.getString2Decimals(value);
                                values.add(new String[] {product,q,pretS,valueS});
                            }
                        }
                        break;
                    case PAYMENT:
                        {
                            Plata p = (Plata) event.getValue();
                            int tipPlataId = p.getIdTipPlata();
                            TipPlata tp = TipPlataProvider.getInstance().getTipPlataById(tipPlataId);
                            String tpLabel = tp.getLabel();
                            String val = Utils.getString2Decimals(p.getSuma());
                            values.add(new String[] {tpLabel,val});
                        }
                        break;
                }
                for(String[] value:values) {
                    String result = getResultString(type,value);
                    if(result !=null) {
                        // The CR LF pairs inserted for __new_line__ are part of result, so they
                        // count toward this 20-character limit.
                        String max = Utils.getStringMaxSize(20, result, ' ', false);//20 de caractere lunga treie sa fie la afisaj
                        // The form feed is prepended after sizing, so it is not counted in the 20
                        // characters.
                        outQueue.add((char)12 + max);//ascii 12 = form feed, curata afisajul
                    }
                }
            }
        
        });
    }

    /**
     * Argument positions depend on the event. Sale, delete and return events pass product,
     * quantity, price and total as {0}..{3}. Payment passes label and amount as {0} and {1}. Menu
     * passes its label as {0} and REST passes its amount as {0}. MessageFormat treats single
     * quotes in the template as quoting.
     */
    private String getResultString(OrderEvent.OrderEventTypes type, String[] values) {
        String template = messages.get(type);
        if(template == null)
            return null;
        
        // Lets an XML attribute, which cannot easily hold a raw line break, ask for a second
        // display line.
        template = template.replace("__new_line__", "\r\n");
        String res = MessageFormat.format(template,values);
        Logger.logDebug(this, "Resultstring : \"" + res + "\"");
        return res;
    }

    /**
     * Every element named message, in any letter case, registers one template. The type attribute
     * must spell an OrderEventTypes constant exactly. Otherwise valueOf throws
     * IllegalArgumentException, which neither catch below handles.
     */
    private void processConfig(String configFile) {

        try {
            DefaultHandler dh = new DefaultHandler() {

                public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
                    if (qName.equalsIgnoreCase("message")) {
                        OrderEvent.OrderEventTypes type = OrderEvent.OrderEventTypes.valueOf(attributes.getValue("type"));
                        String text = attributes.getValue("text");
                        messages.put(type, text);
                    }                    
                }
            };

            Utils.importXml(dh, configFile);
        } catch (IOException ofx) {
            Logger.logException(this, ofx);
        } catch (SAXException saex) {
            Logger.logException(this, saex);
        }
    }

    /**
     * Returns true only when the port was found, opened and configured. Every failure path returns
     * false, and the writer thread retries it every 3 seconds.
     */
    private boolean buildPort(String portName, int speed, int dataBits, int stopBits, int parity,boolean showErr) {
        try {
            boolean portFound = false;
            CommPortIdentifier portId = null;
            Enumeration portList = CommPortIdentifier.getPortIdentifiers();

            while (portList.hasMoreElements()) {
                portId = (CommPortIdentifier) portList.nextElement();
                String shortPortName = portName.replace("/dev/","");//pt linux unele prelucrari
                String curentElementPortName = portId.getName();
                // Accepts the port under either spelling, with or without the /dev/ prefix,
                // because the platform may list it either way.
                if (curentElementPortName.equalsIgnoreCase(portName) || curentElementPortName.equalsIgnoreCase(shortPortName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    portFound = true;
                    break;
                }
            }
            // When the loop ends without a match, portId holds the last listed port. This flag
            // keeps it from being opened.
            if (!portFound) {
                if (showErr) {
                    DialogUtils.errorDialog(
                            GuiUtils.currentFrame,
                            "AfisajClientSerial: port incorect : \"" + portName + "\"",
                            LangRoAll.nuPotContinua);
                }
                Logger.logDebug(this, "Port incorect: " + portName);
                return false;
            }

            PortSettingsPureJava settings = new PortSettingsPureJava();

            settings.setName(portName);
            settings.setSpeed(speed);
            settings.setDataBits(dataBits);
            settings.setStopBits(stopBits);
            settings.setPariry(parity);

            Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + portName + "");
            // Waits up to 2000 ms for the port and registers this module's name as the owner. The
            // port stream is taken right after opening and the line settings are applied
            // afterwards.
            serialPort = (SerialPort) portId.open("AfisajClientSerial", 2000);
            outS = serialPort.getOutputStream();
            serialPort.setSerialPortParams(settings.getSpeed(),settings.getDataBits(),settings.getStopBits(),settings.getPariry());
            Logger.logInfo(this,
                    "Setari port serial DUPA setParams : baudRate="
                    + serialPort.getBaudRate()
                    + " dataBits=" + serialPort.getDataBits()
                    + " stopBits=" + serialPort.getStopBits()
                    + " parity=" + serialPort.getParity());
        } catch (PortInUseException ex) {
            // A busy port is only logged. No dialog is shown here, whatever showErr says.
            Logger.logError(this, "AfisajClientSerial: port ocupat : \"" + portName + "\"");
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }



        return true;
    }
    
}
