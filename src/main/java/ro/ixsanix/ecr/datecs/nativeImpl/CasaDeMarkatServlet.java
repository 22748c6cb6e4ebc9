/*
 * Answers HTTP requests that drive the register through EcrLogic's shared instance; POST is
 * handled exactly like GET. The "verify" parameter reports the connection state and returns at
 * once. Otherwise "xml" text is written to a fixed file and passed to the register by file name,
 * or "native" text is passed straight to processBonFiscal. The reply is a short plain text, OK or
 * ERROR, written through one PrintWriter.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;

public class CasaDeMarkatServlet extends HttpServlet {

	/**
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

	/**
	 * @throws IOException 
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		PrintWriter writer = null;
		try {
			// When the response's writer has already been used, getOutputStream throws
			// IllegalStateException and the code falls back to getWriter.
			writer = new PrintWriter(new OutputStreamWriter(resp.getOutputStream())); 
		} catch (IllegalStateException e) {
			writer = resp.getWriter();
		}
		
		// "verify" checks the ecr connection, "xml" and "native" submit a bon
		String xml = null;
		String bonFiscal = null;
		String ecrConnected = req.getParameter("verify");
		if (Validators.correctString(ecrConnected)) {
			if (EcrLogic.getInstance().isEcrConnected())
				writeResponse("OK", writer);
			else
				writeResponse("CASA DE MARCAT DECONECTATA", writer);
			return;
		}
		
		// When both parameters are present, xml wins and native is ignored.
		if ((xml = req.getParameter("xml")) != null) {
			try {
				processXmlBon(xml);
			} catch (IllegalStateException e) {
				writeResponse("ERROR", writer);
				return;
			}
		} else 
			if ((bonFiscal = req.getParameter("native")) != null) {
				// The native path always passes id -1.
				int id = -1;
				processNativeBon(bonFiscal, id);
			}
		
		// OK means a receipt parameter was present and handed over without an
		// IllegalStateException, not that the register printed it.
		if ((xml != null) || (bonFiscal != null))
			writeResponse("OK", writer);
		else
			writeResponse("ERROR", writer);
	}

	/**
	 * @param result
	 * @param writer
	 */
	private static void writeResponse(String result, PrintWriter writer) {
		writer.write(result);
		writer.flush();
	}
	
	/**
	 * Both processing methods synchronize on the servlet instance, so concurrent requests take
	 * turns, and one request's XML file is not overwritten before processXml has read it.
	 */
	private synchronized void processXmlBon(String xmlBon) {
		String fileName = "casademarkat_temp_for_bons.xml";
		try {
			File file = new File(fileName);
			if(!file.exists())
				file.createNewFile();
			// The file is overwritten, not appended to, and sits in the working directory under a
			// fixed name.
			FileWriter w = new FileWriter(file, false);
			w.append(xmlBon);
			w.flush();
			w.close();
		} catch(Throwable t) {
			Logger.logError(this, t);
			// Any write failure is logged, then rethrown as IllegalStateException, so doGet
			// answers ERROR.
			throw new IllegalStateException(t);
		}
		
			EcrLogic.getInstance().getEcr().processXml(fileName);
	}
	
	private synchronized void processNativeBon(String bonFiscal, int id) {
		EcrLogic.getInstance().getEcr().processBonFiscal(bonFiscal, "1", id, null, null, null);
	}
	
}
