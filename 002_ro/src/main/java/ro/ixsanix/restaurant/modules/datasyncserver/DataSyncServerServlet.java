/*
 * Receives XML uploads over HTTP and hands them to the import logic. doGet reads the action and
 * xml parameters; for a recognised action the matching processArrived method writes the xml text
 * to a file in the temp directory and passes that path to DataSyncServerLogic or RestLogic. The
 * client gets the plain text OK when the import call returns and FAILED when anything is thrown; a
 * missing or unknown action gets an empty body. POST requests are handled exactly like GET. Only
 * the order action puts the thread id in its file name; every other action reuses one fixed file
 * per action.
 */
package ro.ixsanix.restaurant.modules.datasyncserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;

public class DataSyncServerServlet extends HttpServlet implements SingleThreadModel
{
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		doGet(req, resp);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		String action = req.getParameter("action");
		// A missing action becomes empty text, so the equalsIgnoreCase tests below need no null
		// check; empty text matches no branch.
		if(action == null)
			action = "";
		
		PrintWriter writer = null;
		try
		{
			// getOutputStream throws IllegalStateException if getWriter was already used on this
			// response, so the catch falls back to getWriter; the OutputStreamWriter here has no
			// charset argument and uses the platform default.
			writer = new PrintWriter(new OutputStreamWriter(resp.getOutputStream()));
		}
		catch(IllegalStateException e)
		{
			writer = resp.getWriter();
		}
		
		// Null when the parameter is absent; Writer.append then writes the four characters null to
		// the temp file.
		String xml = req.getParameter("xml");
		
		// de procesat actionul din request
		if(action.equalsIgnoreCase("order"))
		{						
			// de setat tipul de continut
			resp.setContentType("text/html");
			
			// Each action has its own if rather than else-if, but since the names differ at most
			// one branch runs per request.
			if(processArrivedOrder(xml))
				sendResponse("OK", writer);
			else
				sendResponse("FAILED", writer);
		}

		if(action.equalsIgnoreCase("partner"))
		{						
			// de setat tipul de continut
			resp.setContentType("text/html");
			
			if(processArrivedPartener(xml))
				sendResponse("OK", writer);
			else
				sendResponse("FAILED", writer);
		}

		if(action.equalsIgnoreCase("product"))
		{						
			// de setat tipul de continut
			resp.setContentType("text/html");
			
			if(processArrivedProduct(xml))
				sendResponse("OK", writer);
			else
				sendResponse("FAILED", writer);
		}

		// The stock action goes through the same RestLogic product import as the product action,
		// only with its own temp file.
		if(action.equalsIgnoreCase("stock"))
		{						
			// de setat tipul de continut
			resp.setContentType("text/html");
			
			if(processArrivedStock(xml))
				sendResponse("OK", writer);
			else
				sendResponse("FAILED", writer);
		}

		if(action.equalsIgnoreCase("nir"))
		{						
			// de setat tipul de continut
			resp.setContentType("text/html");
			
			if(processArrivedNir(xml))
				sendResponse("OK", writer);
			else
				sendResponse("FAILED", writer);
		}

		if(action.equalsIgnoreCase("matprima"))
		{						
			// de setat tipul de continut
			resp.setContentType("text/html");
			
			if(processArrivedMateriePrima(xml))
				sendResponse("OK", writer);
			else
				sendResponse("FAILED", writer);
		}

		if(action.equalsIgnoreCase("reteta"))
		{						
			// de setat tipul de continut
			resp.setContentType("text/html");
			
			if(processArrivedReteta(xml))
				sendResponse("OK", writer);
			else
				sendResponse("FAILED", writer);
		}
	}

	/**
	 * Flushes after each write so the text reaches the client; the writer is not closed here.
	 */
	private void sendResponse(String response, PrintWriter writer)
	{
		writer.write(response);
		writer.flush();
	}

	private boolean processArrivedOrder(String xml)
	{
		// The thread id makes the name differ per thread, for example current_order_17.xml on
		// thread 17, so orders handled on different threads do not share a file.
		String filePath = FileUtils.getTempDir() + File.separator + "current_order_" + Thread.currentThread().getId() + ".xml";
		try
		{
			// first, write the received XML to disk
			File f = new File(filePath);
			FileWriter targetWriter = null;
			if (!f.exists())
			{
				f.createNewFile();
			}
			// Opening with append set to false truncates the file, so text left by an earlier
			// request is replaced, not extended.
			targetWriter = new FileWriter(f.getAbsolutePath(), false);
			targetWriter.append(xml);
			targetWriter.flush();
			// The file is closed before the importer runs, so the importer reads the complete text
			// from disk.
			targetWriter.close();
			
			// call the data sync logic importer
			DataSyncServerLogic.getInstance().importSales(filePath);
			return true;
		}
		catch(Throwable e)
		{
			// Any Throwable from writing or importing, Errors included, is logged and turned into
			// false, which doGet reports as FAILED.
			Logger.logError(this, e);
		}
		
		return false;
	}

	private boolean processArrivedPartener(String xml)
	{
		// This path is the same for every partner request, so each upload overwrites the previous
		// one's file.
		String filePath = FileUtils.getTempDir() + File.separator + "current_partener.xml";
		try
		{
			// first, write the received XML to disk
			File f = new File(filePath);
			FileWriter targetWriter = null;
			if (!f.exists())
			{
				f.createNewFile();
			}
			targetWriter = new FileWriter(f.getAbsolutePath(), false);
			targetWriter.append(xml);
			targetWriter.flush();
			targetWriter.close();
			
			// call the data sync logic importer
			DataSyncServerLogic.getInstance().importParteneri(filePath);
			return true;
		}
		catch(Throwable e)
		{
			Logger.logError(this, e);
		}
		
		return false;
	}

	private boolean processArrivedProduct(String xml)
	{
		String filePath = FileUtils.getTempDir() + File.separator + "current_product.xml";
		try
		{
			// first, write the received XML to disk
			File f = new File(filePath);
			FileWriter targetWriter = null;
			if (!f.exists())
			{
				f.createNewFile();
			}
			targetWriter = new FileWriter(f.getAbsolutePath(), false);
			targetWriter.append(xml);
			targetWriter.flush();
			targetWriter.close();
			
			// call the data sync logic importer
			RestLogic.getInstance().importOrUpdateProductFromXml(filePath);
			return true;
		}
		catch(Throwable e)
		{
			Logger.logError(this, e);
		}
		
		return false;
	}

	private boolean processArrivedStock(String xml)
	{
		String filePath = FileUtils.getTempDir() + File.separator + "current_stock.xml";
		try
		{
			// first, write the received XML to disk
			File f = new File(filePath);
			FileWriter targetWriter = null;
			if (!f.exists())
			{
				f.createNewFile();
			}
			targetWriter = new FileWriter(f.getAbsolutePath(), false);
			targetWriter.append(xml);
			targetWriter.flush();
			targetWriter.close();
			
			// call the data sync logic importer
			RestLogic.getInstance().importOrUpdateProductFromXml(filePath);
			return true;
		}
		catch(Throwable e)
		{
			Logger.logError(this, e);
		}
		
		return false;
	}

	private boolean processArrivedMateriePrima(String xml)
	{
		// Same write-then-import steps as processArrivedOrder; only the file name and the
		// RestLogic importer differ.
		String filePath = FileUtils.getTempDir() + File.separator + "current_materie_prima.xml";
		try
		{
			// first, write the received XML to disk
			File f = new File(filePath);
			FileWriter targetWriter = null;
			if (!f.exists())
			{
				f.createNewFile();
			}
			targetWriter = new FileWriter(f.getAbsolutePath(), false);
			targetWriter.append(xml);
			targetWriter.flush();
			targetWriter.close();
			
			// call the data sync logic importer
			RestLogic.getInstance().importOrUpdateMateriePrima(filePath);
			return true;
		}
		catch(Throwable e)
		{
			Logger.logError(this, e);
		}
		
		return false;
	}

	private boolean processArrivedReteta(String xml)
	{
		// Same write-then-import steps, handing the path to importOrUpdateReteta.
		String filePath = FileUtils.getTempDir() + File.separator + "current_reteta.xml";
		try
		{
			// first, write the received XML to disk
			File f = new File(filePath);
			FileWriter targetWriter = null;
			if (!f.exists())
			{
				f.createNewFile();
			}
			targetWriter = new FileWriter(f.getAbsolutePath(), false);
			targetWriter.append(xml);
			targetWriter.flush();
			targetWriter.close();
			
			// call the data sync logic importer
			RestLogic.getInstance().importOrUpdateReteta(filePath);
			return true;
		}
		catch(Throwable e)
		{
			Logger.logError(this, e);
		}
		
		return false;
	}

	private boolean processArrivedNir(String xml)
	{
		// Same write-then-import steps, handing the path to importOrUpdateNirFromXml.
		String filePath = FileUtils.getTempDir() + File.separator + "current_nir.xml";
		try
		{
			// first, write the received XML to disk
			File f = new File(filePath);
			FileWriter targetWriter = null;
			if (!f.exists())
			{
				f.createNewFile();
			}
			targetWriter = new FileWriter(f.getAbsolutePath(), false);
			targetWriter.append(xml);
			targetWriter.flush();
			targetWriter.close();
			
			// call the data sync logic importer
			RestLogic.getInstance().importOrUpdateNirFromXml(filePath);
			return true;
		}
		catch(Throwable e)
		{
			Logger.logError(this, e);
		}
		
		return false;
	}
	
}
