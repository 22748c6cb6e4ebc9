package ro.ixsanix.ecr.xkube;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Clasa ECR Generic pentru casa de marcat xKube
 */
public class Generic extends AbstractCashRegister {

    private String tvaDefault = "1";

    private int nonFiscalIndex = 1;

    private String onlineNfDestinationMask;

   
    @Override
    public void printZ() {
       String items = "15";
       pt.addToQueue(items);
    }

    @Override
    public void printX() {
        String items = "30";
        pt.addToQueue(items);
    }

    @Override
    public void introduNumerar(double suma) {
        long printPrice = 1L;
        for (int i = 0; i < onlineDecimalPlaces; i++) {
            printPrice *= 10;
        }
        long l = 0L;
        String explicatii = "";
        String tip = "";
        if (suma < 0) {
            l = Math.round(-suma * printPrice);
            tip = "1";
            explicatii = "PLATI";
        } else {
            explicatii = "SOLD INITIAL";
            tip = "2";
            l = Math.round(suma * printPrice);
        }
        explicatii = Utils.getStringMaxSize(32, explicatii, null, false);
        String items = "25;"+tip+";"+l+";"+explicatii;
        pt.addToQueue(items); 
    }

    @Override
    public boolean numerarInputReady(){
        return true;
    }
 
    @Override
    public void buildConfiguration(Properties conf) {
        super.buildConfiguration(conf);
        onlineNfDestinationMask = conf.getProperty("nonfiscalReceiptDestinationMask", "xkube/Online_nf_%%nrbon%%.txt");
    }

    @Override
    public void printBonFiscal(Vector sales, double total, Vector plati,
                               TipPlata cashDefault, Vector comments,
                               String orderIdentifier, int idOrder) {
        String items = "";
        long printPrice = 1L;
        for (int i = 0; i < onlineDecimalPlaces; i++) {
            printPrice *= 10;
        }

        Iterator iter = sales.iterator();

        while (iter.hasNext()) {
            EcrSale newsaleentry = (EcrSale) iter.next();

            String product = newsaleentry.getProduct();
            double nrPortii = FloatUtils.roundDouble(newsaleentry.getQuantity(), 2);
            double orig = FloatUtils.roundDouble(newsaleentry.getPpuOriginal(), 2);
            double cuReducere = FloatUtils.roundDouble((newsaleentry.getPpuDupaDiscount()), 2);
            double d1 = FloatUtils.roundDouble(printPrice * orig, 2);
            long p = (long) d1;
            long q = (long) (1000 * nrPortii);
            String codTva = "" + tvaDefault;
            if (Validators.correctString(newsaleentry.getCodTva())) {
                codTva = newsaleentry.getCodTva();
            }
            String commandText;

            String prodLabel = Utils.getStringMaxSize(32,product, ' ', false);    
            String deptLabel = Utils.getStringMaxSize(2,newsaleentry.getDepartament(), '0', true);                   
            commandText = "1;" + prodLabel + ";1;" + deptLabel +";" + codTva + ";" + p + ";" + q + ";0;1";


            items += commandText;
            items += "\n";


            if (orig != cuReducere) {
                String tip = "";
                double origD = FloatUtils.roundDouble(printPrice * orig * nrPortii, 2);
                long origL = (long) origD;

                double cuRed = FloatUtils.roundDouble(printPrice * cuReducere * nrPortii, 2);
                long cuReducereL = (long) cuRed;
                long val = 0;
                if (orig > cuReducere) {
                    tip = "1";
                    val = origL - cuReducereL;
                } else {
                    tip = "0";
                    val = cuReducereL - origL;
                }
                String line = "7;" + tip + ";0;1;" + 0 + ";" + (val) + ";1";
                items += line + "\n";
            }
        }

        if (plati != null && plati.size() != 0) {
            double totalPlatit = 0;
            for (Iterator iterator = plati.iterator(); iterator.hasNext();) {
                EcrPlata plata = (EcrPlata) iterator.next();
                double p = FloatUtils.roundDouble(plata.getSuma(), 2);
                String s = "";
                double newPrice = FloatUtils.roundDouble(p * printPrice, 2);
                long l = (long) (newPrice);
                s = l + "";
                items += "5;"+s+";"+plata.getEcrMapping()+";1;0;\n";
                totalPlatit += plata.getSuma();
            }

            double diff = total - totalPlatit;
            if (Utils.isValueGreaterThanZero(diff)) {
                String s = "";
                double v = FloatUtils.roundDouble(diff * printPrice, 2);
                long l = (long) (v);
                s = l + "";
                items += "5;"+s+";"+cashDefault.getEcrMapping()+";1;0;\n";

            }
        } else {
            long totalL = Math.round(total * printPrice);
            items += "5;" + totalL + ";1;1;0\n";
        }
        for (int i = 0; i < comments.size(); i++) {
            String o = (String) comments.elementAt(i);
            o = o.toUpperCase();
            if (!Validators.correctString(o)) {
                o = "*";
            }
            int chunck = 20;

            for (int index = 0; index < o.length(); index += chunck) {
                int end = index;
                if (index + chunck > o.length()) {
                    end = o.length();
                } else {
                    end = index + chunck;
                }
                String s = o.substring(index, end);
                s = Utils.getStringMaxSize(20,s, ' ', false);
                String line = "12;1;" + s + ";";
                items += line + "\n";
            }

        }
        pt.addToQueue(items);
     }

    @Override
    public void forceTotal(){
    }

    @Override
    public void printNonFiscalBon(String inputFile){
        File f = new File(inputFile);
        String outputFile = onlineNfDestinationMask.replaceAll("%%nrbon%%", ""+nonFiscalIndex++);
        File outF = new File(outputFile);
        int tries = 10;
        boolean done = false;
        while(!done && tries > 0){
            done = f.renameTo(outF);
            tries --;
            if(!done){
               try {
                   Thread.sleep(300);
               } catch (InterruptedException ex) {}
            } 
        }
        if(!done){
            Logger.logError(this, "EROARE LA MUTARE FISIER !");
        }
    }
}
