/*
 * Takes an HTTP request body, URL-decodes it, saves it as a timestamped XML file, passes that file
 * name to a subclass parser and writes the subclass's reply text back to the client. POST is
 * forwarded to the same GET path. Subclasses supply the parsing, the reply text and the file name
 * prefix. The saved file is deleted only after a parse that does not throw SAXException; on a SAX
 * error the file stays on disk.
 */
package eu.privovia.servlets;

import eu.privovia.Formatters;
import eu.privovia.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

import ro.ixsanix.utils.Logger;

/**
 * Se genereaza automat cate un xml pentru fiecare cerere
 */
public abstract class AbstractServlet extends HttpServlet {

  protected abstract Object processXml(String numefisier) throws SAXException;

  protected abstract String generateResponse(Object obiect);

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    PrintWriter out = null;
    try {
      // If the response writer was already obtained, getOutputStream throws IllegalStateException,
      // so the existing writer is used instead.
      out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
    }
    catch (IllegalStateException e) {
      out = response.getWriter();
    }

    try {
      String filename = saveFile(request);

      // A request without a content type yields no file and gets a fixed text reply.
      if (filename == null) {
        sendResponse("null message", out);
        return;
      }

      try {

        Object o = processXml(filename);

        sendResponse(generateResponse(o), out);


        // Deletion happens only after the reply is sent, so a failed delete is logged but does not
        // change what the client received.
        boolean deleted = new File(filename).delete();

        if (!deleted) {
          Logger.logWarning(this, "File not deleted : " + filename);
        }
      }
      catch (SAXException e) {
        e.printStackTrace();
        sendResponse("error", out);
      }

    }
    catch (IOException e) {


      e.printStackTrace();
      sendResponse("cannot write to disk", out);
    }
  }

  protected abstract void doAction(Vector vector);

  private String saveFile(HttpServletRequest request) throws IOException {


    String saveFile = "";
    String contentType = request.getContentType();
    if (contentType != null) {
      DataInputStream in = new DataInputStream(request.getInputStream());
      StringBuffer buf = new StringBuffer();
      // Reading stops at end of stream (-1) or at a zero byte. Each byte is appended as one char,
      // so multi-byte characters are only rebuilt by the URL decoding step.
      int charRead = in.read();
      while (charRead > 0) {

        char c = (char) charRead;
        buf.append(c);

        charRead = in.read();
      }

      String content = buf.toString();

      String decoded = URLDecoder.decode(content, "UTF-8");
      // Drops the first four characters of the decoded body; a decoded body shorter than four
      // characters throws StringIndexOutOfBoundsException.
      decoded = decoded.substring(4, decoded.length());

      String d = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());


      // The name is the prefix, an underscore, a millisecond timestamp and ".xml". Two requests in
      // the same millisecond with the same prefix get the same name.
      String filename = getPrefix() + "_" + d + ".xml";

      Utils.writeTextToFile(filename, decoded);

      return filename;


    }
    return null;
  }

  protected abstract String getPrefix();


  protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
    doGet(httpServletRequest, httpServletResponse);
  }

  private void sendResponse(String s, PrintWriter out) {
    out.write(s);
    out.flush();
  }
}
