/*
 * Renders the transfer search page by filling placeholders in webapps/transfer/index.shtml with a
 * product dropdown, a date range and an optional error message. The dates come from the session
 * values start_date and finish_date when present, which TransferuriPozeServlet stores after a
 * valid search. Otherwise the range runs from two days ago to today. POST is handled the same as
 * GET.
 */
package ro.ixsanix.restaurant.modules.transfer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;

public class TransferuriIndexServlet extends HttpServlet
{

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        doGet(req, resp);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        Vector<String> products = new Vector<String>();
        // "All" is always the first option, ahead of the distinct products that StockLogic reports
        // as being in transfer.
        products.add("All");
        products.addAll(StockLogic.getInstance().getDistinctStocksInTransfer());

        String error = request.getParameter("error");
        String errorMessage = "";

        // Only the error codes start and finish produce a message; any other value, or no
        // parameter, leaves %%ERROR%% replaced by an empty string.
        if (error != null)
        {
            if (error.equals("start"))
                errorMessage = "Data de start gresita. Introduceti una corecta";
            if (error.equals("finish"))
                errorMessage = "Data de finish gresita. Introduceti una corecta";
        }

        StringBuffer buf = new StringBuffer();
        for (String product : products)
        {
            buf.append("\n<option>");
            buf.append(escapeHtml(product));
            buf.append("</option>");
        }

        Date today = new Date();
        Date start = DateUtils.addDaysToDate(today, -2);

        String start_date = (String) request.getSession().getAttribute("start_date");
        String finish_date = (String) request.getSession().getAttribute("finish_date");

        String startStr;
        if (start_date != null)
            startStr = start_date;
        else
            startStr = Formatters.DATE_FORMAT_RO.format(start);

        String todayStr;
        if (finish_date != null)
            todayStr = finish_date;
        else
            todayStr = Formatters.DATE_FORMAT_RO.format(today);

        String content = buf.toString();

        PrintWriter out = null;
        try
        {
            // getOutputStream throws IllegalStateException when a writer was already taken for
            // this response, so in that case the existing writer is used instead.
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        }
        catch (IllegalStateException e)
        {
            out = response.getWriter();
        }

        response.setContentType("text/html");
        File f = new File("webapps/transfer/index.shtml");

        String fullFile = FileUtils.readFileToString(f.getAbsolutePath());

        fullFile = fullFile.replaceAll("%%OPTIUNE%%", content);
        fullFile = fullFile.replaceAll("%%START%%", startStr);
        fullFile = fullFile.replaceAll("%%FINISH%%", todayStr);
        fullFile = fullFile.replaceAll("%%ERROR%%", errorMessage);

        out.write(fullFile);
        out.flush();
    }

    /**
     * Ampersands are replaced first so the entities added afterwards are not escaped again; for
     * example a<b&c becomes a&lt;b&amp;c. Null is returned as null.
     */
    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
