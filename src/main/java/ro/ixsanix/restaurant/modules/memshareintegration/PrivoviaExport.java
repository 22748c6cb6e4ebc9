/*
 * Turns application events into exported nodes with attached files. For each configured channel a
 * generic object listener is registered; when its event fires with a map payload, a background job
 * builds a node from that map, exports it through ExportClient and, if an id comes back, uploads
 * each listed file. One lazily created instance owns a cached thread pool that every job shares.
 * The remaining builders each compose a title and a description, with lines separated by "<br/>",
 * from the keys of one kind of accounting record.
 */
package ro.ixsanix.restaurant.modules.memshareintegration;

import eu.privovia.export.dao.PrivoviaNode;
import eu.privovia.filetransfer.FileTransferStatusListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.prinezo.licensing.ExportLicense;

public class PrivoviaExport {
  
  /**
   * Holds the single instance, created on the first getInstance call.
   */
  private static PrivoviaExport instance;
  
  private PrivoviaExport() {
    
  }
  
  /**
   * Shared by all export jobs: a cached pool makes threads on demand and reuses idle ones, so jobs
   * from several events can run at the same time.
   */
  private ExecutorService executorService = Executors.newCachedThreadPool();
  
  public static PrivoviaExport getInstance() {
    if (instance == null) {
      instance = new PrivoviaExport();
    }
    return instance;
  }
  
  /**
   * Sets up the listeners for given channels
   * @param channels
   */
  public void initListenersForChannels(final String[] channels) {
    // An unknown channel is only logged, so one bad entry does not stop the rest; for example,
    // with {"a","b"} where only "a" is defined, "a" gets a listener and "b" gets a debug line.
    for (String channel : channels) {
      ExportType exportType = ExportType.getExportType(channel);
      if (exportType !=null) {
        addListenerGeneric(exportType);
      } else {
        Logger.logDebug(this, "ExportType '"+channel+"' not defined\n");
      }
    }
  }
  
  /**
   * Uses Generic Listener,
   * @param exportType
   */
  private void addListenerGeneric(final ExportType exportType) {
    if (exportType!=null) {
      // The listener is registered under the export type's event type and is named
      // "ExportPrivovia_" plus the type key; for example, key "x" gives "ExportPrivovia_x".
      GenericListenersLogic.getInstance().addObjectListener(new ObjectEventListener() {
        @Override
        public void dataChanged(Object o) {
          // The payload is cast to Map, so events of this type must carry a map holding the keys
          // that buildNode and the file loop read.
          executeJobGeneric((Map)o, exportType);
        }

        @Override
        public String getName() {
          return "ExportPrivovia_"+exportType.getKey();
        }
        
      }, exportType.getEventType());
    }
  }
  
  private void executeJobGeneric(final Map data, final ExportType exportType) {
    // Building and sending happen on a pool thread, so dataChanged returns as soon as the job is
    // queued.
    Callable job = new Callable() {
      @Override
      public Object call() throws Exception {
        PrivoviaNode node = buildNode(data);
        Long idNode = ExportClient.getInstance().exportNodeFactura(node, exportType);
        Vector<String> node_files = (Vector<String>)data.get("node_files");
        // Files are sent only when the payload has a "node_files" vector and the node export
        // returned an id; otherwise only the node is exported.
        if (node_files!=null) {
          if (idNode!=null) {
            for (String nodeFile : node_files) {
              exportFileForNode(nodeFile, idNode);
            }
          }
        }
        return "ok";
      }
    };
    // The Future returned by submit is not kept, so the job's "ok" result is not read anywhere.
    executorService.submit(job);
  }
  
  /**
   * Only "node_title" and "node_description" are read; if either key is absent, that part of the
   * node is null.
   */
  private PrivoviaNode buildNode(final Map o) {
    PrivoviaNode result = new PrivoviaNode();
    String nodeTitle = (String)o.get("node_title");
    String nodeDescription = (String)o.get("node_description");
    result.setTitle(nodeTitle);
    result.setDescription(nodeDescription);
    return result;
  }
  
  /**
   * Builds a node from an issued invoice's string fields; for example, serie "A", numar "12",
   * cumparator "C" and totalGeneral "100" give the title "Factura A Nr 12 C 100".
   */
  private PrivoviaNode buildNodeFromFacturaEmisa(final Map map) {
    String titleEntry = (String)map.get("title");
    String serie = (String)map.get("serie");
    String cumparator = (String)map.get("cumparator");
    String numarFactura = (String)map.get("numar");
    String totalGeneral = (String)map.get("totalGeneral");
    String title = "Factura "+serie+" Nr "+numarFactura+" "+cumparator+" "+totalGeneral;
    String description = "";
    description += ("Numar factura : "+numarFactura+"<br/>");
    description += ("Client : "+cumparator+"<br/>");
    description += ("Total : "+totalGeneral+"<br/>");
    return new PrivoviaNode(title, description);
  }
  
  /**
   * A path that does not exist, or that names a directory, is skipped without notice; otherwise
   * the upload reports progress to the listener supplied by ExportLicense.
   */
  private void exportFileForNode(String filePath, Long idNode) {
    File file = new File(filePath);
    if (file.exists() && file.isFile()) {
      FileTransferStatusListener listener = ExportLicense.getInstance().getFileTransferListener();
      ExportClient.getInstance().exportFile(idNode, file, listener);
    }
  }
  
  /**
   * The title joins the Nume, actCasa and Total values, and a missing key prints as "null". The
   * description holds one line per entry whose value is a String, a Date (as dd-MM-yyyy) or a
   * Double, in the map's iteration order; values of other types are left out.
   */
  private PrivoviaNode buildNodeFromPlatiFurnizori(final Map map) {
    SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm");
    String title = map.get("Nume")+" "+map.get("actCasa")+" "+map.get("Total");
    String description = "";
    // Every key must be a String, otherwise this cast throws ClassCastException.
    for (Object keyObject : map.keySet()) {
      String s = (String)keyObject;
      Object value = map.get(s);
      if (value instanceof String) {
        String valoare = (String)value;
        description+=(s+" : "+valoare+"<br/>");
      } else if (value instanceof Date) {
        String data = formatSimple.format((Date)value);
        description+=(s+" : "+data+"<br/>");
      } else if (value instanceof Double) {
        description+=(s+" : "+String.valueOf(value)+"<br/>");
      }
    }
    return new PrivoviaNode(title, description); 
  }
  
  /**
   * Works like the supplier-payment builder, but the title starts with the Client value instead of
   * Nume.
   */
  private PrivoviaNode buildNodeFromIncasariClienti(final Map map) {
    SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
    String title = map.get("Client")+" "+map.get("actCasa")+" "+map.get("Total");
    String description = "";
    for (Object keyObject : map.keySet()) {
      String s = (String)keyObject;
      Object value = map.get(s);
      if (value instanceof String) {
        String valoare = (String)value;
        description+=(s+" : "+valoare+"<br/>");
      } else if (value instanceof Date) {
        String data = formatSimple.format((Date)value);
        description+=(s+" : "+data+"<br/>");
      } else if (value instanceof Double) {
        description+=(s+" : "+String.valueOf(value)+"<br/>");
      }
    }
    return new PrivoviaNode(title, description);
  }
  
  /**
   * The "factura" and "nir" entries must both be present, because their methods are called
   * directly; the supplier name comes from ClientLogic, looked up by the invoice's supplier id.
   */
  private PrivoviaNode buildNodeFromNir(final Map map) {
    Factura factura = (Factura)map.get("factura");
    Nir nir = (Nir)map.get("nir");
    String furnizor = ClientLogic.getInstance().getClientById(factura.getIdFurnizor()).toString();
    SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm");
    String data = formatSimple.format(factura.getDateadd());
    // Because the total is a double, it prints in Java's default form; for example, 1500 appears
    // as "1500.0".
    double totalGeneral = factura.getTotalGeneral();
    String title = "Factura Marfa "+furnizor+" "+totalGeneral;
    String description = "";
    description += ("Furnizor : "+furnizor+"<br/>");
    description += ("Data : "+data+"<br/>");
    description += ("Total : "+totalGeneral+"<br/>");
    description += ("Numar Nir : "+nir.getNumarNir()+"<br/>");
    return new PrivoviaNode(title, description); 
  }
  
  /**
   * Uses the same per-entry description as the supplier-payment builder, but prefixes the title
   * with "Plata ".
   */
  private PrivoviaNode buildNodeFromPlatiFurnizoriFortat(final Map map) {
    SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
    String title = "Plata "+map.get("Nume")+" "+map.get("actCasa")+" "+map.get("Total");
    String description = "";
    for (Object keyObject : map.keySet()) {
      String s = (String)keyObject;
      Object value = map.get(s);
      if (value instanceof String) {
        String valoare = (String)value;
        description+=(s+" : "+valoare+"<br/>");
      } else if (value instanceof Date) {
        String data = formatSimple.format((Date)value);
        description+=(s+" : "+data+"<br/>");
      } else if (value instanceof Double) {
        description+=(s+" : "+String.valueOf(value)+"<br/>");
      }
    }
    return new PrivoviaNode(title, description); 
  }
  
  private PrivoviaNode buildNodeNotNir(final Map map) {
    String furnizor = (String)map.get("Furnizor");
    SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
    // "Data" must hold a Date here, since it is cast before formatting.
    String data = formatSimple.format((Date)map.get("Data"));
    Object total = map.get("Total");
    // String.valueOf accepts any total type, so a number prints as-is and a missing value prints
    // as "null".
    String totalGeneral = String.valueOf(total);
    String serie = (String)map.get("Serie");
    String title = "Alte Facturi "+furnizor+" "+serie+" "+totalGeneral;
    String description = "";
    description += ("Furnizor : "+furnizor+"<br/>");
    description += ("Data : "+data+"<br/>");
    description += ("Total : "+totalGeneral+"<br/>");
    return new PrivoviaNode(title, description); 
  }
  
  private PrivoviaNode buildNodeFromFacturaNormala(final Map map) {
    // The title and description use the Client's toString; "data" must be a Date and "seria" and
    // "numarFactura" must be Strings.
    Client cl = (Client)map.get("client");
    Object tva = map.get("tva");
    String tvaString = String.valueOf(tva);
    Object totalObject = map.get("total");
    String total = String.valueOf(totalObject);
    String seria = (String)map.get("seria");
    SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
    String data = formatSimple.format((Date)map.get("data"));
    String numarFactura = (String)map.get("numarFactura");
    String title = "Alte Facturi "+seria+" Nr "+numarFactura+" "+cl.toString()+" "+total;
    String description = "";
    description += ("Numar factura : "+numarFactura+"<br/>");
    description += ("Seria : "+seria+"<br/>");
    description += ("Client : "+cl.toString()+"<br/>");
    description += ("Data : "+data+"<br/>");
    description += ("Total : "+total+"<br/>");
    return new PrivoviaNode(title, description); 
  }
  
  private PrivoviaNode buildNodeFromIncasariFortat(final Map map) {
    // Values are concatenated without casts, so each one appears through its own toString; for
    // example, a Date under "Data" is not reformatted to dd-MM-yyyy.
    String title = "Incasare "+map.get("actCasa")+" "+map.get("Anexa")+" "+map.get("Total");
    String description = "";
    description+=("actCasa : "+map.get("actCasa")+"<br/>");
    description+=("Anexa : "+map.get("Anexa")+"<br/>");
    description+=("Explicatii : "+map.get("Explicatii")+"<br/>");
    description+=("Data : "+map.get("Data")+"<br/>");
    description+=("Total : "+map.get("Total")+"<br/>");
    return new PrivoviaNode(title, description);
  }
  
  private PrivoviaNode buildNodeForIncasariChitanta(final Map map) {
    // Every value is cast to String, so unlike the per-entry builders, a Date or Double under
    // "Data" or "Total" throws ClassCastException here.
    String actCasa = (String)map.get("actCasa");
    String explicatii = (String)map.get("Explicatii");
    String data = (String)map.get("Data");
    String total = (String)map.get("Total");
    String client = (String)map.get("Client");
    String title = client+" "+actCasa+" "+total;
    String description = "";
    description += ("Total : "+total+"<br/>");
    description += ("Data : "+data+"<br/>");
    description += ("Nume : "+client+"<br/>");
    description += ("actCasa : "+actCasa+"<br/>");
    description += ("Explicatii : "+explicatii+"<br/>");
    return new PrivoviaNode(title, description);
  }
  
}
