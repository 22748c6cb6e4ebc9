/*
 * Printer variant on the ASCII base that sends no autocut, bon-start or total font codes, and ends
 * each bon with a fixed control sequence.
 */
package ro.ixsanix.print.printers.datecs;

import ro.ixsanix.print.printers.AsciiPrinter;
import ro.ixsanix.utils.gui.Validators;

public class EP50 extends AsciiPrinter {
    
    protected String bonFont = config.getString("bonFont");

    public EP50(){
        // The field initializer has already read bonFont from the inherited config, so a missing
        // or invalid value is replaced by "normal" here.
        if (!Validators.correctString(bonFont)){
            bonFont = "normal";
        }
    }
    
    protected String  getAutocutterSequence(){
        return "";
    }

    protected String  getBonStartFontSelection(){
        return "";
    }    

    
    /* BEL, apoi ESC 0x1E */ 
    protected String  getBonStopFontSelection(){
        String s = "";
        s+=(char)0x07;
        s+=(char)0x1B;
        s+=(char)0x1E;
        return s;
    }
    

    public String  getTotalStartFontSelection(){
        return "";
    }
    
    public String  getTotalStopFontSelection(){
        return "";
    }
}
