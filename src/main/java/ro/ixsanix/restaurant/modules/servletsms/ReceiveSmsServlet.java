/*
 * Takes XML from the "xml" request parameter on GET or POST, writes it to a uniquely named temp
 * file, parses that file with SmsXmlHandler through Utils.importXml, and replies "OK" or the parse
 * error; the temp file is removed afterwards.
 */
package ro.ixsanix.restaurant.modules.servletsms;

import eu.privovia.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

import ro.ixsanix.utils.FileUtils;

public class ReceiveSmsServlet extends HttpServlet {

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        doGet(req, resp);
    }

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		StringBuffer buf = new StringBuffer();
		String out2 = buf.toString();
		PrintWriter out = null;
		// The servlet API throws IllegalStateException here if the response writer was already
		// obtained, so the existing writer is used instead.
		try{
			out=new PrintWriter(new OutputStreamWriter(response.getOutputStream()));        
		}catch(IllegalStateException e){
			out = response.getWriter();
			e.printStackTrace();
		}
		
		String xml=request.getParameter("xml");
	    
		// Without the parameter nothing is written and an empty response is flushed.
		if(xml!=null){
			String saveFile = saveFile(xml);
	      try{
	    	  Utils.importXml(new SmsXmlHandler(), saveFile);
	    	  
	    	  out.write("OK");
	      }catch(SAXException e){
	        e.printStackTrace();
            out.write("Error " + e.getMessage());
            e.printStackTrace(out);
	      }finally{
	    	  // Runs even when parsing fails, so temp files don't accumulate.
	    	  new File(saveFile).delete();
	      }
	    }
		out.flush();	
	}
	
	private String saveFile(String content) throws IOException{
		// The random UUID keeps concurrent requests from overwriting each other's file.
		String filename = FileUtils.getTempDir()+File.separator+"currentMessages-"+UUID.randomUUID()+".xml";
		eu.privovia.Utils.writeTextToFile(filename, content);
		
		return filename;
	}
	
}
