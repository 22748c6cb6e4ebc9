/*
 * Printer variant on the ASCII base that supplies the bon, title and total font codes, the cut, a
 * character table selection and a tall-font width. ChineseTMU220 and TMT70 build on it. Font codes
 * use the ESC ! print-mode command, switching to a mode value and back to mode 1.
 */
package ro.ixsanix.print.printers.epson;

import ro.ixsanix.print.printers.AsciiPrinter;
import ro.ixsanix.utils.gui.Validators;

public class TMU220 extends AsciiPrinter {
    
    protected String bonFont = config.getString("bonFont");
    protected String titleFont = config.getString("titleFont");
    
    /**
     * Settings that are missing or invalid become "normal".
     */
    public TMU220(){
        if (!Validators.correctString(bonFont)){
            bonFont = "normal";
        }
        
        if (!Validators.correctString(titleFont)){
            titleFont = "normal";
        }
    }
    
    protected String  getTitleStartFontSelection(){
        
        String s = "";
        
       if (titleFont.equalsIgnoreCase("tall")){
            s+=(char)27;
            s+="!";
            s+=(char)16;
        }
        
        return s;
    }
    
    public String  getTitleStopFontSelection(){
        String s = "";
        if (titleFont.equalsIgnoreCase("tall")){
            s+=(char)27;
            s+="!";
            s+=(char)1;
        }
        return s;
    }
    
    
    protected String  getBonStartFontSelection(){
    	int x = 0;
        // Unlike NewTMU220, the comparison is case-sensitive, and "normal" or unknown values still
        // send ESC ! with 0.
        if (bonFont.equals("tall")){
            x = 0x10;
        } else if (bonFont.equals("wide")){
            x = 0x20;
        } else if (bonFont.equals("double")){
            x = 0x30;
        }
        
        String s = "";
        s+=(char)27;
        s+="!";
        s+=(char)x;
        return s;
    }
    
    /**
     * ESC t with 0 selects character code table 0.
     */
    protected String getCharacterTableSelection(){
        String s = "";
        s+=(char)27;
        s+="t";
        s+=(char)0;
        return s;
    }
    
    public String  getAutocutterSequence(){
        String s = "";
        
        s+= (char)29;
        s+="V";
        s+=(char)66;
        s+=(char)0;
        return s;
    }
    
    public String  getBonStopFontSelection(){
        String s = "";
        s+=(char)27;
        s+="!";
        s+=(char)1;
        return s;
    }
    
    /**
     * The total switches to mode 16 and back to mode 1, regardless of bonFont.
     */
    public String  getTotalStartFontSelection(){
    	int x = 16;
        String s = "";
        s+=(char)27;
        s+="!";
        s+=(char)x;
        return s;
    }
    
    public String  getTotalStopFontSelection(){
        String s = "";
        s+=(char)27;
        s+="!";
        s+=(char)1;
        return s;
    }
    
    public int getTallFontCharsPerLine(){
        return config.getInt("printerEpsonTmu220TallCharsPerLine", 32);
    }
    
    /**
     * Returns no command; TMT70 overrides it with a fixed one.
     */
    protected String getLogoCommand(){        
        return "";
    }
}
