/*
 * Rounds doubles half-up through BigDecimal and derives VAT parts from gross amounts. The rounding
 * helpers all funnel into roundDoubleUp.
 */
package ro.ixsanix.utils;

import java.math.BigDecimal;

/**
 * Utilitar pentru uz general
 */
public class FloatUtils{

    public static double round6Decimals(double value){
        return roundDoubleUp(value, 6);
    }

    /**
    * Intoarce tva dintr-o valoare cu tva.
    * //valCuTva = val + tva din val = val(1+proc)
    * //tva din val = valCuTva/(1+proc)*proc
    */
    public static double getTva(double valCuTva,double tvaProc) {
        // tvaProc is a fraction, not a percent: gross 119 at 0.19 gives 119/1.19*0.19, which is
        // 19.0 after rounding to 6 decimals.
        return round6Decimals(valCuTva / (1 + tvaProc) * tvaProc);
    }
    public static double getValoareFaraTva(double valCuTva,double tvaProc) {
        // Gross 119 at 0.19 gives 100.0 after rounding to 6 decimals.
        return round6Decimals(valCuTva / (1 + tvaProc));
    }
    
  /**Converts a double to a long with decimal point shift.
   */
    @Deprecated
  public static long convertToLong(double doubleValue, int decimalPointShift) {
    double exponentShift = Math.pow(10, decimalPointShift);
    double product = (doubleValue * exponentShift);
    // Shifts the decimal point and rounds half-up: 12.5 with shift 1 gives 125.
    return Math.round(product);
  }

  public static double roundFloat(double f, int decimalPointShift){
      return roundDoubleUp(f, decimalPointShift);
  }

  /**
   * truncheaza un double la decimalPointShift zecimale
   */
    @Deprecated
    public static double truncFloat(double f, int decimalPointShift){
        double m = Math.pow(10, decimalPointShift);
        f *=m;
        // floor rounds toward negative infinity, so negative values move away from zero: -1.25 at
        // 1 decimal gives -12.5, then -13, then -1.3.
        f = Math.floor(f);
        f /= m;
        return f;
    }

    public static double roundDouble(double value, int decimalPoint){
        return roundDoubleUp(value, decimalPoint);
   }

    public static double roundDoubleUp(double value, int decimalPoint){
          try{
            // Rounds in two half-up steps, first to decimalPoint+4 places and then to
            // decimalPoint. A value just under a half therefore rounds up: 1.00049996 at 3
            // decimals becomes 1.0005000, then 1.001. NaN or an infinity makes BigDecimal.valueOf
            // throw, and that value is logged and returned unrounded.
            BigDecimal bigDecimal = BigDecimal.valueOf(value).setScale(decimalPoint+4, BigDecimal.ROUND_HALF_UP);
            double result = bigDecimal.doubleValue();
            final BigDecimal bigDecimalResult = BigDecimal.valueOf(result);
            BigDecimal bigDecimal2 = bigDecimalResult.setScale(decimalPoint,BigDecimal.ROUND_HALF_UP);
            return bigDecimal2.doubleValue();
        }catch(Exception ex){
            Logger.logException(FloatUtils.class.getName(), ex);
            Logger.logError(FloatUtils.class.getName(), "Returnez rezultatul nerotunjit : "+value);
            return value;
        }
   }
}
