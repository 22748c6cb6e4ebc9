/*
 * Keeps two optional log files, a simple one and a debug one, each opened once in the constructor
 * and flushed after every write. A null filename or a failed open leaves that writer null, and
 * every method then skips it rather than failing. Errors inside the logger are only printed to
 * standard error.
 */
package ro.ixsanix.ecr_online_native;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class CasaDeMarkatLogger
{
	private PrintWriter simpleLogWriter;
	private PrintWriter debugLogWriter;

	public CasaDeMarkatLogger(String simpleLogFilename, String debugLogFilename)
	{
		simpleLogWriter = initializeLoggingFile(simpleLogFilename);
		debugLogWriter = initializeLoggingFile(debugLogFilename);
	}

	/**
	 * Creates a missing file, truncates one whose size in whole MiB exceeds 500, and otherwise
	 * appends; then it writes a start banner with the current date. Integer division means 500.9
	 * MiB still appends while 501 MiB truncates.
	 */
	private PrintWriter initializeLoggingFile(String filename)
	{
		PrintWriter writer = null;

		try
		{
			if (filename != null)
			{
				File log_file = new File(filename);
				if (!log_file.exists()) // create
				{
					log_file.createNewFile();
					writer = new PrintWriter(new FileWriter(log_file, true));
				}
				else if ((log_file.length() / 1024 / 1024) > 500) // overwrite
				{
					writer = new PrintWriter(new FileWriter(log_file, false));
				}
				else // append to existing file
				{
					writer = new PrintWriter(new FileWriter(log_file, true));
				}
				writer.append(
					"1234\r\n\r\n\r\n***********************************START OF THE NEW DAY***********************************\r\n" +
					new Date().toString() + "\r\n" +
					"******************************************************************************************\r\n");
				writer.flush();
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		return writer;
	}

	public void log(String s)
	{
		try
		{
			if (simpleLogWriter != null)
			{
				simpleLogWriter.append(s);
				simpleLogWriter.flush();
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	public void debug(String s)
	{
		try
		{
			if (debugLogWriter != null)
			{
				debugLogWriter.append(s);
				debugLogWriter.flush();
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	public void debug(Throwable t)
	{
		try
		{
			if (debugLogWriter != null)
			{
				t.printStackTrace(debugLogWriter);
				debugLogWriter.flush();
			}
		}
		catch (Throwable t_)
		{
			t_.printStackTrace();
		}
	}

	/**
	 * Each writer is closed in its own try, so a failure on the first still lets the second close.
	 */
	public void closeLogger()
	{
		try
		{
			if (simpleLogWriter != null)
			{
				try
				{
					simpleLogWriter.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (debugLogWriter != null)
			{
				try
				{
					debugLogWriter.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

}
