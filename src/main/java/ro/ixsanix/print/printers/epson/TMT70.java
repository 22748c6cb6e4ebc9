/*
 * TMU220 variant that ends bon and total text with ESC ! 0 instead of mode 1. It also sends a
 * fixed logo command, reads its tall-font width from its own setting, and can append a drawer
 * pulse after the cut.
 */
package ro.ixsanix.print.printers.epson;

import ro.ixsanix.utils.Logger;

public class TMT70 extends TMU220 {

    public TMT70() {
        super();
    }
    
    public String  getTotalStopFontSelection(){
        String s = "";
        s+=(char)27;
        s+="!";
        s+=(char)0;
        return s;
    }
    
    public String  getAutocutterSequence(){
        String s1 = super.getAutocutterSequence();
        
        // openDrawer is inherited; when it is set, the pulse follows the parent's cut on a new
        // line, and the whole sequence is logged.
        if (openDrawer){
            // deschidere sertar: <ESC>p m t1 t2
            s1 += "\n";
            s1 += (char)27;
            s1 += (char)112;
            s1 += (char)48;
            s1 += (char)120;
            s1 += (char)121;
            
            Logger.logDebug(this, s1);
        }
            
        
        return s1;
    }
    
    
    
    public int getTallFontCharsPerLine(){
        // 32 is the default passed to getInt for this setting.
        return config.getInt("printerEpsonTmt70TallCharsPerLine", 32);
    }
    
    protected String getLogoCommand(){
        String cmd = "";
        cmd += (char) (0x1D);
        cmd += "(";
        cmd += "L";
        cmd += (char) (0x06);
        cmd += (char) (0x00);
        cmd += (char) (0x30);
        cmd += 'E';
        cmd += (char) (0x20);
        cmd += (char) (0x20);
        cmd += (char) (0x02);
        cmd += (char) (0x02);
        cmd += "\n";
        return cmd;
    }
    
    
    public String  getBonStopFontSelection(){
        String s = "";
        s+=(char)27;
        s+="!";
        s+=(char)0;
        return s;
    }
}
