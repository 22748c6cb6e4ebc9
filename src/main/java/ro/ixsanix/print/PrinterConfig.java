/*
 * Shared printer settings read from a Config. Each getInstance(conf) call builds a new instance,
 * reads every setting and replaces the stored one. The no-argument getInstance() returns the last
 * instance stored, or null if none has been built yet. Settings are public fields, and readProps()
 * reloads them from the same Config.
 */
package ro.ixsanix.print;

import ro.ixsanix.utils.config.Config;

public class PrinterConfig {

	public static synchronized PrinterConfig getInstance() {
		return ourInstance;
	}

	public static synchronized PrinterConfig getInstance(Config conf) {
		ourInstance = new PrinterConfig(conf);
		return ourInstance;
	}

	private static PrinterConfig ourInstance;

	/**
	 * Kept so that readProps() can be called again later to refresh the values.
	 */
	public Config conf;

	public int bonLineFeed;
	public int charactersPerPrintJob;
	public int secondsSleepBetweenPrintJobs;
	public int linesPerPrintJob;
	public int charsPerLine;
	public int notaLineFeed;

	public String bonFont, notaFont;
	public boolean notaPrintData;

    public int nrExemplareBonComanda;
    public int nrExemplareNotaPlata;	

	private PrinterConfig(Config conf) {
		this.conf = conf;
		readProps();
	}

	public void readProps() {
		bonFont = conf.getString("bonFont");
		notaFont = conf.getString("notaFont");
		bonLineFeed = conf.getInt("bonLineFeed");
		charsPerLine = conf.getInt("charsPerLine");
		notaLineFeed = conf.getInt("notaLineFeed");
		notaPrintData = conf.getBoolean("notaPrintData");
		charactersPerPrintJob = conf.getInt("charactersPerPrintJob");
		secondsSleepBetweenPrintJobs = conf.getInt("secondsSleepBetweenPrintJobs");
		linesPerPrintJob = conf.getInt("linesPerPrintJob");
	    nrExemplareNotaPlata = conf.getInt("nrExemplareNotaPlata"); 
        nrExemplareBonComanda = conf.getInt("nrExemplareBonComanda");
	}
}
