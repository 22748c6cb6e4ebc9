/*
 * Holds printer settings read from a Config into public fields and shares them through a static
 * instance. getInstance(Config) builds a new instance and replaces the shared one on every call.
 * The no-argument getInstance returns null until that has happened once.
 */
package ro.ixsanix.print;

import ro.ixsanix.utils.config.Config;

public class PrinterConfig {
    private static PrinterConfig instance;
    public Config conf;
    //for bon
    public int bonLineFeed;

    public int charactersPerPrintJob;
    public int secondsSleepBetweenPrintJobs;
    public int linesPerPrintJob;
    public int charsPerLine;
    public int notaLineFeed;
    public String bonFont;
    public String notaFont;
    public boolean notaPrintData;
    public int nrExemplareBonComanda;

    public int nrExemplareNotaPlata;

    /**
     * Both accessors synchronize on the class, so a reader sees the instance most recently stored
     * by getInstance(Config).
     */
    public static synchronized PrinterConfig getInstance() {
        return instance;
    }

    public static synchronized PrinterConfig getInstance(Config conf) {
        instance = new PrinterConfig(conf);
        return instance;
    }

    private PrinterConfig(Config conf) {
        this.conf = conf;
        readProps();
    }

    /**
     * Rereads every key from conf into the fields in place, so calling it again refreshes the
     * shared instance without replacing it.
     */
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
