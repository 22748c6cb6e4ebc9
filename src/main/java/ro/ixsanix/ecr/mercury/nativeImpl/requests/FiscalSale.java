/*
 * Builds the sale registration payload from a name, tax group, price, quantity and optional
 * percent. The constructors normalise input: the name is cut to 24 characters, a null tax group
 * becomes A and setPercent clamps the percent. buildDataBytes counts the exact length first, then
 * fills the array, adding the name part only when the name is non-empty and the percent part only
 * when it is non-zero; both passes must test the same conditions or the array is mis-sized.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;
import ro.ixsanix.utils.Utils;

public final class FiscalSale extends Request {
    public enum TaxGroup {
        NON_TAXABLE(' '), A('A'), B('B'), C('C'), D('D'), E('E'), G('G');

        private byte id;

        TaxGroup(char id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    // may have null name
    private String name;
    private TaxGroup taxGroup;
    private double price;
    private double quantity;

    /**
     * Held within about ±99.99 and never -0.0, because setPercent maps any zero, including -0.0,
     * to 0.0.
     */
    private double percent;



    public FiscalSale(String name, double price, double quantity) {
        this(name, price, quantity, null);
    }

    public FiscalSale(String name, double price, double quantity, double percent) {
        this(name, price, quantity, null, percent);
    }

    public FiscalSale(String name, double price, double quantity, TaxGroup taxGroup) {
        this(name, price, quantity, taxGroup, 0);
    }

    public FiscalSale(String name, double price, double quantity, TaxGroup taxGroup, double percent) {
        super(CMD_ENUM.SALE_REGISTRATION);
        this.name = (name == null) ? null : (name.length() > 24) ? name.substring(0, 24) : name;
        this.taxGroup = (taxGroup == null) ? TaxGroup.A : taxGroup;
        this.price = price;
        this.quantity = quantity;

        setPercent(percent);
    }

    // accepts 0 value too
    public void setPercent(double percent) {
        // The bounds are the float 99.99f widened to double, about 99.98999786; for example 150
        // becomes that value and -120 its negative, while 12.5 passes unchanged.
        percent =
                (percent == 0)
                        ?
                        0.0
                        :
                        (
                                (percent > 0)
                                        ?
                                        Math.min(percent, 99.99f)
                                        :
                                        Math.max(percent, -99.99f)
                        );

        this.percent = percent;
    }

    @Override
    protected final byte[] buildDataBytes() {
        String name = (this.name == null) ? "" : this.name;
        String price = Utils.getString2DecimalsNoTrunc(this.price);
        String quantity = Utils.getString3DecimalsNoTrunc(this.quantity);
        String percent = Utils.getString2DecimalsNoTrunc(this.percent);

        int length = 1; // taxGroup (1 byte)
        length += 1; // price delim
        length += price.length(); // price
        length += 1; // quantity delim
        length += quantity.length(); // quantity
        // The bit test is false only for +0.0, which is the only zero setPercent stores.
        if (Double.doubleToLongBits(this.percent) != 0) { // percent
            length += 1; // percent delim
            length += percent.length();
        }

        if (name.length() > 0) { // name (optional)
            length += 1; // name delim
            length += name.length(); // name
        }

        // Filling the byte array
        byte[] result = new byte[length];
        // i points at the last written byte: each ++i writes the next slot, and after copying n
        // bytes at i, i += n - 1 lands on the last of them.
        int i = -1;

        // Layout is '\n' name '\t' group price '*' quantity, then ',' percent when non-zero; e.g.
        // name "Apa", a 4-character price, a 5-character quantity and zero percent give
        // 1+3+1+1+4+1+5 = 16 bytes, matching the count above.
        if (name.length() > 0) {
            result[++i] = '\n'; // name delim
            i++;
            BinaryUtils.copyAsciiBytes(name, 0, result, i, name.length()); // name
            i += name.length() - 1;
        }

        result[++i] = '\t'; // tax group delim
        i++;
        result[i] = taxGroup.getId(); // tax group

        i++;
        BinaryUtils.copyAsciiBytes(price, 0, result, i, price.length()); // price
        i += price.length() - 1;

        result[++i] = '*'; // quantity delim
        i++;
        BinaryUtils.copyAsciiBytes(quantity, 0, result, i, quantity.length()); // quantity
        i += quantity.length() - 1;

        if (Double.doubleToLongBits(this.percent) != 0) {
            result[++i] = ','; // percent delim
            i++;
            BinaryUtils.copyAsciiBytes(percent, 0, result, i, percent.length()); // percent
            i += percent.length() - 1;
        }

        return result;
    }

    @Override
    public String toString() {
        return "\n\t\tFiscalSale {" +
                " name='" + name + '\'' +
                ", taxGroup=" + taxGroup +
                ", price=" + price +
                ", quantity=" + quantity +
                ", percent=" + percent +
                " }";
    }
}
