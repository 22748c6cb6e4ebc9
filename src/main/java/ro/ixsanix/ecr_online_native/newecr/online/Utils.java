/*
 * Helpers for finding cash registers on serial ports and for keeping settings in a key-value
 * properties file. getPorts supplies sorted serial port names. getCase pairs each port with each
 * entry of speeds without probing, while detect probes each pair with MP55Detector.
 * detect(Component) runs that probe on a worker thread behind a wait dialog. The load and save
 * methods reread the file on every call, and save writes the whole property set back.
 */
package ro.ixsanix.ecr_online_native.newecr.online;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import purejavacomm.CommPortIdentifier;

import ro.ixsanix.ecr_online_native.newecr.gui.Casa;
import ro.ixsanix.ecr_online_native.newecr.gui.MP55Detector;
import ro.ixsanix.utils.gui.GenericDialog;

public class Utils
{

	public static final Integer[] speeds = new Integer[] { 4800, 9600 };
	public static final String CONFIG_FILE = "config.txt";

	/**
	 * An interruption or any other failure is printed and swallowed, so the caller cannot tell
	 * that the sleep ended early.
	 */
	public static void sleep ( int msec )
	{
		try {
			Thread.sleep ( msec );
		}
		catch ( Throwable e ) {
			e.printStackTrace ();
		}
	}

	/**
	 * Only PORT_SERIAL identifiers are kept, and the TreeSet sorts the names and drops duplicates:
	 * COM3, COM1, COM1 become [COM1, COM3].
	 */
	public static Vector getPorts ()
	{
		TreeSet < String > treeset = new TreeSet < String > ();
		Enumeration portList = CommPortIdentifier.getPortIdentifiers ();
		while ( portList.hasMoreElements () ) {
			CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement ();
			if ( portId.getPortType () != purejavacomm.CommPortIdentifier.PORT_SERIAL )
				continue;

			treeset.add ( portId.getName () );
		}

		return new Vector < String > ( treeset );
	}

	/**
	 * Builds one Casa per port and speed without talking to the device, so two ports give four
	 * entries, each port first at 4800 and then at 9600.
	 */
	public static Vector getCase ()
	{
		Vector result = new Vector ();
		Vector ports = getPorts ();
		for ( Iterator iter = ports.iterator (); iter.hasNext(); ) {
			String port = (String) iter.next ();
			for ( int i = 0;i < speeds.length;i++ ) {
				Integer integer = speeds [ i ];
				Casa casa = new Casa ();
				casa.setPort ( port );
				casa.setSpeed ( integer );
				result.add ( casa );
			}
		}
		return result;
	}

	public static Vector detect ()
	{
		Vector result = new Vector ();
		for ( Iterator iter = getPorts ().iterator (); iter.hasNext(); ) {
			String port = (String) iter.next ();
			for ( int i = 0;i < speeds.length;i++ ) {
				Integer speed = speeds [ i ];
				MP55Detector detector = null;
				try {
					System.out.println ( "detect(): port = " + port + ", speed = " + speed );
					detector = new MP55Detector ( port, speed );
					if ( detector.detect () ) {
						String seria = detector.getSerial ();
						Casa casa = new Casa ();
						casa.setPort ( port );
						casa.setSpeed ( speed );
						casa.setSeria(seria);
						result.add ( casa );
						// Stops trying further speeds on this port once one answers, so each port
						// yields at most one Casa; if 4800 answers, 9600 is not probed.
						break;
					}
				}
				catch ( Exception e ) {
					e.printStackTrace ();
				}
			}
		}
		return result;
	}

	/**
	 * A missing file or missing key yields an empty string, because loadConfiguration returns
	 * empty Properties on failure and the lookup default is empty.
	 */
	public static String load ( String key, String filename )
	{
		String result = "";
		try {
			Properties conf = loadConfiguration ( filename );
			result = conf.getProperty ( key, "" );
		}
		catch ( Throwable e ) {
			e.printStackTrace ();
		}

		return result;
	}

	public static String load ( String key )
	{
		return load ( key, CONFIG_FILE );
	}

	/**
	 * An empty or non-numeric value gives 0, so a stored 0 cannot be told apart from a missing
	 * key.
	 */
	public static int loadAsInt ( String key )
	{
		int result = 0;
		String value = load ( key );
		try {
			result = Integer.parseInt ( value );
		}
		catch ( NumberFormatException e ) {
		}
		return result;
	}

	public static void save ( String key, String value, String filename )
	{
		try {
			Properties conf = loadConfiguration ( filename );
			// The file is read before this check, so a null key or value still costs a read but
			// writes nothing.
			if ( key == null || value == null )
				return;

			conf.setProperty ( key, value );
			saveConfiguration ( filename, conf );
		}
		catch ( Throwable e ) {
			e.printStackTrace ();
		}
	}

	public static void save ( String key, String value )
	{
		save ( key, value, CONFIG_FILE );
	}

	/**
	 * Any failure to open or parse the file is ignored and whatever was loaded is returned, so a
	 * first run with no file behaves as an empty configuration.
	 */
	public static Properties loadConfiguration ( String configFileName )
	{
		Properties conf = new Properties ();
		try {
			conf.load ( new FileInputStream ( configFileName ) );
		}
		catch ( Throwable e ) {
		}
		return conf;
	}

	private static void saveConfiguration ( String configFileName, Properties property )
	{
		try {
			// store rewrites the whole file with every key, not just the changed one, under this
			// header comment.
			property.store ( new FileOutputStream ( configFileName ), "ECR ONLINE PROPERTIES" );
		}
		catch ( Throwable ex ) {
			ex.printStackTrace ();
		}
	}

	/**
	 * The worker fills result and then hides the dialog; result holds the detected registers only
	 * after the dialog is hidden, so returning a full list depends on setVisible(true) not
	 * returning before then.
	 */
	public static Vector detect ( Component parent )
	{
		Vector result = new Vector ();
		final JDialog dialog = Utils.getDialog ( "<html><font size=4>Detecting, please wait...</font></html>", (JFrame) SwingUtilities.getRoot ( parent ) );
		new Thread ()
		{
			@Override
			public void run ()
			{
				yield ();
				result.addAll ( detect () );
				dialog.setVisible ( false );
			}
		}.start ();
		dialog.setVisible ( true );
		return result;
	}

	public static JDialog getDialog ( String text, JFrame frame )
	{

		JPanel panel = new JPanel ();
		panel.add ( new JLabel ( text ) );
		JDialog dialog = GenericDialog.getDialog ( true, new JLabel ( text ), frame, "" );
		// The window's close button does nothing, so only the code that hides the dialog can end
		// the wait.
		dialog.setDefaultCloseOperation ( JDialog.DO_NOTHING_ON_CLOSE );
		return dialog;
	}
}
