package ro.ixsanix.ecr.webxml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that returns and clears the pending receipts as XML.
 */
public class WebXmlGetServlet extends HttpServlet
{
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        doGet(request, response);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        PrintWriter out;
        try
        {
            final OutputStreamWriter osw = new OutputStreamWriter(response.getOutputStream());
            out = new PrintWriter(osw);
        }
        catch (final IllegalStateException ise)
        {
            out = response.getWriter();
        }
        response.setContentType("text/html");
        final String xmlToPrint = Generic.getAndRemoveAllBons();
        out.write(xmlToPrint);
        out.flush();
    }

}
