/*
 * Lists stock transfers for a product and a date range as HTML. Both dates are validated in
 * DATE_FORMAT_RO, and an invalid one redirects to home with error=start or error=finish, which the
 * index page shows as a message. Valid dates are saved in the session so the index page fills them
 * in again. StockLogic then returns the transfers, each one fills a copy of productform.shtml, and
 * the joined copies replace %%CONTENT%% in transfer.shtml.
 */
package ro.ixsanix.restaurant.modules.transfer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.ParseException;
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
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;

public class TransferuriPozeServlet extends HttpServlet
{

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        doGet(req, resp);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        String produs = request.getParameter("produs");
        String start = request.getParameter("start");
        String finish = request.getParameter("finish");

        Timestamp startTime = new Timestamp((new Date()).getTime());
        Timestamp finishTime = new Timestamp(DateUtils.addDaysToDate(new Date(), -2).getTime());

        // The start date is checked before the finish date, so when both are wrong only the start
        // error is reported.
        if (Validators.correctDate(start, Formatters.DATE_FORMAT_RO))
        {
            try
            {
                Date parse = Formatters.DATE_FORMAT_RO.parse(start);

                // The session keeps the date reformatted from the parsed value rather than the raw
                // parameter, so it always has the DATE_FORMAT_RO form.
                request.getSession().setAttribute("start_date", Formatters.DATE_FORMAT_RO.format(parse));
                startTime = new Timestamp(parse.getTime());

            }
            catch (ParseException e)
            {
                Logger.logException(this, e);
            }
        }
        else
        {
            response.sendRedirect("home?error=start");
            return;
        }

        if (Validators.correctDate(finish, Formatters.DATE_FORMAT_RO))
        {
            try
            {
                Date parse = Formatters.DATE_FORMAT_RO.parse(finish);
                request.getSession().setAttribute("finish_date", Formatters.DATE_FORMAT_RO.format(parse));

                // Moving the finish to the end of its day puts the whole last day inside the
                // range, so a search ending on a given date includes transfers made later that
                // same day.
                parse = DateUtils.getEndOfDay(parse);
                finishTime = new Timestamp(parse.getTime());
            }
            catch (ParseException e)
            {
                Logger.logException(this, e);
            }
        }
        else
        {
            response.sendRedirect("home?error=finish");
            return;
        }

        // produs is passed on unchecked and is null when the request has no produs parameter.
        Vector<StockTransferWebBean> allData = StockLogic.getInstance().getAllStockTransfersInPeriod(produs, startTime, finishTime);

        File productForm = new File("webapps/transfer/productform.shtml");
        String productFormContentOriginal = FileUtils.readFileToString(productForm.getAbsolutePath());
        FileUtils.getCurrentDir();

        StringBuffer buf = new StringBuffer();

        String pictureFolder = "pictures/";
        for (StockTransferWebBean stwb : allData)
        {
            // Each transfer starts from an unmodified copy of the template, because replaceAll
            // returns new strings and leaves the original text intact for the next row.
            String copyContent = productFormContentOriginal;

            // When a user is present, the name gets a " - " prefix; with no user the placeholder
            // is removed.
            copyContent = copyContent.replaceAll("%%USER%%", stwb.getUser() != null ? " - " + escapeHtml(stwb.getUser()) : "");
            copyContent = copyContent.replaceAll("%%PRODUS%%", escapeHtml(stwb.getProduct()));
            copyContent = copyContent.replaceAll("%%CANTITATE%%", String.valueOf(stwb.getCantitate()));
            copyContent = copyContent.replaceAll("%%MAGAZIE_SURSA%%", escapeHtml(stwb.getSursa()));
            copyContent = copyContent.replaceAll("%%MAGAZIE_DESTINATIE%%", escapeHtml(stwb.getDestinatie()));
            copyContent = copyContent.replaceAll("%%DATA%%", Formatters.transferuriDateFormat.format(stwb.getDate()));

            // Image paths are taken relative to the pictures/ folder, so abc.jpg becomes
            // pictures/abc.jpg; without an image the placeholder becomes empty.
            String replacement = stwb.getImgLocation() != null ? escapeHtml(pictureFolder + stwb.getImgLocation()) : "";
            copyContent = copyContent.replaceAll("%%IMGLOC%%", replacement);

            buf.append(copyContent);
        }

        String content = buf.toString();

        PrintWriter out = null;

        try
        {
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        }
        catch (IllegalStateException e)
        {
            out = response.getWriter();
        }

        response.setContentType("text/html");
        File f = new File("webapps/transfer/transfer.shtml");
        String fullFile = FileUtils.readFileToString(f.getAbsolutePath());

        fullFile = fullFile.replaceAll("%%CONTENT%%", content);
        out.write(fullFile);
        out.flush();
    }

    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }


}
