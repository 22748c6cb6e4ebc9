/*
 * Runs an interactive SQL console on its own thread, sending each line typed at a "$ " prompt to
 * the manager's first connection. Text starting with "select" is queried and printed; anything
 * else runs as an update and is committed. Any exception is printed and the loop carries on.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.sql.SqlUtils;

public class Shell extends Thread
{

	private boolean running = false;
	private DatabaseManager manager;
	
	public Shell(DatabaseManager manager)
	{
		this.manager = manager;
		setName("Shell");
	}
	
	/**
	 * Prints a header of column names, then one tab-separated line per remaining row. JDBC numbers
	 * columns from 1, so both loops run from 1 to the column count.
	 */
	public void printResultSet(ResultSet rs) throws SQLException
	{
		ResultSetMetaData rsmd = rs.getMetaData();
        int columnsNumber = rsmd.getColumnCount();
        
        for (int i = 1; i <= columnsNumber; i++)
        {
            System.out.print(rsmd.getColumnName(i) + "\t");
        }
        System.out.println();
        
    	while (rs.next())
    	{
            for (int i = 1; i <= columnsNumber; i++)
            {
                System.out.print(rs.getObject(i) + "\t");
            }
            System.out.println();
    	}	
	}
	
	@Override
	public void run()
	{
		while (true)
		{	
			try
			{
				sleep(100);
				
				byte b[] = new byte[1024];

				System.out.print("$ ");
				// A single read takes at most 1024 bytes, so longer input arrives over several
				// passes.
				int len = System.in.read(b);
				
				if (len > 0)
				{
					String msg = new String(b, 0, len);
					
					if (msg.trim().startsWith("select"))
					{
						ResultSet rs = SqlUtils.executeQuery(msg.trim(), manager.getFirstConnection());
						printResultSet(rs);
						rs.close();
						
					}
					else
					{
					    Connection conn = manager.getFirstConnection();
						boolean executeUpdate = SqlUtils.executeUpdate(msg.trim(), conn);
						// Commits after every non-select statement, whatever executeUpdate
						// returned.
						conn.commit();
						if (executeUpdate)
						{
							Logger.logDebug(this, "ok");
						}
					}	
					
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String argv[]) throws SQLException
	{
		Shell shell = new Shell(DatabaseManager.getInstance());
		shell.start();
	}
}
