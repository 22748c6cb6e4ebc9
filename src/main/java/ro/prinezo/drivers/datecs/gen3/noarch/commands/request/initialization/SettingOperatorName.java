/*
 * Builds a comma-separated payload: a command byte, then the operator code and the password as
 * decimal text, then the name, each encoded through Utils.getAsciiCod and joined by ',' bytes.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.initialization;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class SettingOperatorName extends Command {

    private int operatorCode;
    private int operatorPassword;
    private String operatorName;

    public SettingOperatorName(int operatorCode, int operatorPassword, String operatorName) {
        this.operatorCode = operatorCode;
        this.operatorPassword = operatorPassword;
        this.operatorName = operatorName;
        // The fields are assigned before getBytes(0), so that inherited call sees the constructor
        // arguments.
        getBytes(0);
    }

    protected byte[] buildData() {
        // String.valueOf writes plain decimal digits and puts a leading '-' on negative values.
        byte[] operatorCodeAscii = Utils.getAsciiCod(String.valueOf(operatorCode));
        byte[] operatorPasswordAscii = Utils.getAsciiCod(String.valueOf(operatorPassword));
        byte[] operatorNameAscii = Utils.getAsciiCod(operatorName);

        // command byte plus two ',' separators
        int dataLength = operatorCodeAscii.length + operatorPasswordAscii.length + operatorNameAscii.length + 1 + 1 + 1;

        byte[] data = new byte[dataLength];
        data[0] = (byte) 102;

        System.arraycopy(operatorCodeAscii, 0, data, 1, operatorCodeAscii.length);
        data[operatorCodeAscii.length + 1] = (byte) 44;
        System.arraycopy(operatorPasswordAscii, 0, data, operatorCodeAscii.length + 2, operatorPasswordAscii.length);
        data[operatorCodeAscii.length + 2 + operatorPasswordAscii.length] = (byte) 44;
        // The name is placed counting back from the end, so it starts right after the second
        // comma. Example with lengths 1, 4 and 3: the payload is 11 bytes, the code is at 1, the
        // commas are at 2 and 7, the password is at 3-6 and the name is at 8-10.
        System.arraycopy(operatorNameAscii, 0, data, dataLength - operatorNameAscii.length, operatorNameAscii.length);

        return data;
    }

}
