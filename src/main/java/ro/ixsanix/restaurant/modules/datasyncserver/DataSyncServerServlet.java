/*
 * Receives data pushed as an XML request parameter, feeds it to the import logic and answers with
 * a one-word OK or FAILED. doPost and doGet take the same path. First the XML is written to a temp
 * file and parsed to check that it is well formed. Then the action parameter picks one
 * processArrived method. That method writes the XML to its own temp file, passes the file's path
 * to DataSyncServerLogic or RestLogic, and deletes the file once the import returns.
 */
package ro.ixsanix.restaurant.modules.datasyncserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Utils;

public class DataSyncServerServlet extends HttpServlet
{

    public DataSyncServerServlet()
    {
    }

    /**
     * POST is handled exactly like GET, so getParameter can read the xml and action values from
     * either the query string or a form body.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        doGet(request, response);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // A missing action becomes empty so the equalsIgnoreCase checks below need no null test;
        // an empty or unknown action matches no branch, and the response body stays empty.
        String action = request.getParameter("action");
        if (action == null)
            action = "";
        PrintWriter out = null;
        // The byte stream is wrapped in a PrintWriter that uses the platform default charset. If
        // getWriter was already used on this response, getOutputStream throws
        // IllegalStateException, and that writer is used instead.
        try
        {
            java.io.OutputStream os = response.getOutputStream();
            out = new PrintWriter(new OutputStreamWriter(os));
        }
        catch (IllegalStateException e)
        {
            out = response.getWriter();
        }
        // A null xml parameter is written to the temp file as the four characters null, which
        // fails the test parse, so such a request ends at the next check.
        String xml = request.getParameter("xml");
        // When the test parse fails, the method returns before writing anything, so the client
        // gets an empty body rather than FAILED, and no content type is set.
        if (!testXmlFile(xml))
            return;
        // The branches are separate ifs, but the action strings all differ, so at most one runs.
        // Each sets the content type before writing, prints the raw query string to standard
        // output on failure, and answers with a single word.
        if (action.equalsIgnoreCase("order"))
        {
            response.setContentType("text/html");
            boolean resultb = processArrivedOrder(xml);
            if (resultb)
                sendResponse("OK", out);
            else
            {
                System.out.println((new StringBuilder()).append("query: ").append(request.getQueryString()).toString());
                sendResponse("FAILED", out);
            }
        }
        if (action.equalsIgnoreCase("partner"))
        {
            response.setContentType("text/html");
            boolean resultb = processArrivedPartener(xml);
            if (resultb)
                sendResponse("OK", out);
            else
            {
                System.out.println((new StringBuilder()).append("query: ").append(request.getQueryString()).toString());
                sendResponse("FAILED", out);
            }
        }
        if (action.equalsIgnoreCase("product"))
        {
            response.setContentType("text/html");
            boolean resultb = processArrivedProduct(xml);
            if (resultb)
                sendResponse("OK", out);
            else
            {
                System.out.println((new StringBuilder()).append("query: ").append(request.getQueryString()).toString());
                sendResponse("FAILED", out);
            }
        }
        // The stock action goes through the same RestLogic product import as the product action;
        // only the temp file name differs.
        if (action.equalsIgnoreCase("stock"))
        {
            response.setContentType("text/html");
            boolean resultb = processArrivedStock(xml);
            if (resultb)
                sendResponse("OK", out);
            else
            {
                System.out.println((new StringBuilder()).append("query: ").append(request.getQueryString()).toString());
                sendResponse("FAILED", out);
            }
        }
        if (action.equalsIgnoreCase("nir"))
        {
            response.setContentType("text/html");
            boolean resultb = processArrivedNir(xml);
            if (resultb)
                sendResponse("OK", out);
            else
            {
                System.out.println((new StringBuilder()).append("query: ").append(request.getQueryString()).toString());
                sendResponse("FAILED", out);
            }
        }
        if (action.equalsIgnoreCase("matprima"))
        {
            response.setContentType("text/html");
            boolean resultb = processArrivedMateriePrima(xml);
            if (resultb)
                sendResponse("OK", out);
            else
            {
                System.out.println((new StringBuilder()).append("query: ").append(request.getQueryString()).toString());
                sendResponse("FAILED", out);
            }
        }
        if (action.equalsIgnoreCase("reteta"))
        {
            response.setContentType("text/html");
            boolean resultb = processArrivedReteta(xml);
            if (resultb)
                sendResponse("OK", out);
            else
            {
                System.out.println((new StringBuilder()).append("query: ").append(request.getQueryString()).toString());
                sendResponse("FAILED", out);
            }
        }
    }

    /**
     * The PrintWriter buffers what it writes and is never closed here, so without this flush the
     * answer could stay unsent.
     */
    private void sendResponse(String response, PrintWriter writer)
    {
        writer.write(response);
        writer.flush();
    }

    /**
     * Every processArrived method follows the same steps: build a temp path, create or truncate
     * the file, write the XML, close the file before importing so the importer reads the whole
     * content, then delete it. Any Throwable, including one from the importer, is caught; its
     * stack trace and the full XML are printed and false is returned. On that path the delete is
     * skipped and the temp file stays on disk.
     */
    private boolean processArrivedOrder(String xml)
    {
        String fn = (new StringBuilder()).append(FileUtils.getTempDir()).append(File.separator).append("current_order").append("__").append(getDiferentiator()).append(".xml").toString();
        try
        {
            File f = new File(fn);
            FileWriter fw = null;
            if (!f.exists())
                f.createNewFile();
            // Opening with append set to false truncates any file left under the same name, so the
            // file holds only this request's XML.
            fw = new FileWriter(f.getAbsolutePath(), false);
            fw.append(xml);
            fw.flush();
            fw.close();
            DataSyncServerLogic.getInstance().importSalesClean(fn);
            f.delete();
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        System.out.println((new StringBuilder()).append("ERROR XML : ").append(xml).toString());
        return false;
    }

    // Writes the XML to a temp file and parses it with an empty handler to check that it is well formed.
    private boolean testXmlFile(String xml)
    {
        // The differentiator is kept in a local so the error message shows the same value that
        // names the temp file, which stays on disk when parsing fails.
        String diff = getDiferentiator();
        String fn = (new StringBuilder()).append(FileUtils.getTempDir()).append(File.separator).append("test").append("__").append(diff).append(".xml").toString();
        try
        {
            File f = new File(fn);
            FileWriter fw = null;
            if (!f.exists())
                f.createNewFile();
            fw = new FileWriter(f.getAbsolutePath(), false);
            fw.append(xml);
            fw.flush();
            fw.close();
            // A parse error thrown out of importXml lands in the catch below and makes the check
            // return false; a document that parses needs no handler logic to pass.
            Utils.importXml(new TestXmlHandler(this), fn);
            f.delete();
            return true;
        }
        catch (Throwable t)
        {
            System.out.println((new StringBuilder()).append("TEST XML ERROR, diferentiator = ").append(diff).append(" xml : ").append(xml).toString());
        }
        return false;
    }

    private boolean processArrivedPartener(String xml)
    {
        String fn = (new StringBuilder()).append(FileUtils.getTempDir()).append(File.separator).append("current_partener").append("__").append(getDiferentiator()).append(".xml").toString();
        try
        {
            File f = new File(fn);
            FileWriter fw = null;
            if (!f.exists())
                f.createNewFile();
            fw = new FileWriter(f.getAbsolutePath(), false);
            fw.append(xml);
            fw.flush();
            fw.close();
            DataSyncServerLogic.getInstance().importParteneri(fn);
            f.delete();
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        System.out.println((new StringBuilder()).append("ERROR XML : ").append(xml).toString());
        return false;
    }

    private boolean processArrivedProduct(String xml)
    {
        String fn = (new StringBuilder()).append(FileUtils.getTempDir()).append(File.separator).append("current_product").append("__").append(getDiferentiator()).append(".xml").toString();
        try
        {
            File f = new File(fn);
            FileWriter fw = null;
            if (!f.exists())
                f.createNewFile();
            fw = new FileWriter(f.getAbsolutePath(), false);
            fw.append(xml);
            fw.flush();
            fw.close();
            RestLogic.getInstance().importOrUpdateProductFromXml(fn);
            f.delete();
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        System.out.println((new StringBuilder()).append("ERROR XML : ").append(xml).toString());
        return false;
    }

    private boolean processArrivedStock(String xml)
    {
        String fn = (new StringBuilder()).append(FileUtils.getTempDir()).append(File.separator).append("current_stock").append("__").append(getDiferentiator()).append(".xml").toString();
        try
        {
            File f = new File(fn);
            FileWriter fw = null;
            if (!f.exists())
                f.createNewFile();
            fw = new FileWriter(f.getAbsolutePath(), false);
            fw.append(xml);
            fw.flush();
            fw.close();
            RestLogic.getInstance().importOrUpdateProductFromXml(fn);
            f.delete();
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        System.out.println((new StringBuilder()).append("ERROR XML : ").append(xml).toString());
        return false;
    }

    private boolean processArrivedMateriePrima(String xml)
    {
        String fn = (new StringBuilder()).append(FileUtils.getTempDir()).append(File.separator).append("current_materie_prima").append("__").append(getDiferentiator()).append(".xml").toString();
        try
        {
            File f = new File(fn);
            FileWriter fw = null;
            if (!f.exists())
                f.createNewFile();
            fw = new FileWriter(f.getAbsolutePath(), false);
            fw.append(xml);
            fw.flush();
            fw.close();
            RestLogic.getInstance().importOrUpdateMateriePrima(fn);
            f.delete();
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        System.out.println((new StringBuilder()).append("ERROR XML : ").append(xml).toString());
        return false;
    }

    private boolean processArrivedReteta(String xml)
    {
        String fn = (new StringBuilder()).append(FileUtils.getTempDir()).append(File.separator).append("current_reteta").append("__").append(getDiferentiator()).append(".xml").toString();
        try
        {
            File f = new File(fn);
            FileWriter fw = null;
            if (!f.exists())
                f.createNewFile();
            fw = new FileWriter(f.getAbsolutePath(), false);
            fw.append(xml);
            fw.flush();
            fw.close();
            RestLogic.getInstance().importOrUpdateReteta(fn);
            f.delete();
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        System.out.println((new StringBuilder()).append("ERROR XML : ").append(xml).toString());
        return false;
    }

    private boolean processArrivedNir(String xml)
    {
        String fn = (new StringBuilder()).append(FileUtils.getTempDir()).append(File.separator).append("current_nir").append("__").append(getDiferentiator()).append(".xml").toString();
        try
        {
            File f = new File(fn);
            FileWriter fw = null;
            if (!f.exists())
                f.createNewFile();
            fw = new FileWriter(f.getAbsolutePath(), false);
            fw.append(xml);
            fw.flush();
            fw.close();
            RestLogic.getInstance().importOrUpdateNirFromXml(fn, -1);
            f.delete();
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        System.out.println((new StringBuilder()).append("ERROR XML : ").append(xml).toString());
        return false;
    }

    // Unique per thread and moment, used to keep temp file names apart.
    private String getDiferentiator()
    {
        // For example, thread 42 at millisecond 123456 gives 42__123456, so the order file is
        // named current_order__42__123456.xml in the temp directory.
        return (new StringBuilder()).append(Thread.currentThread().getId()).append("__").append(System.currentTimeMillis()).toString();
    }
}
