/*
 * Builds a payload of a command byte, then the operator code, the old password and the new
 * password as decimal text, separated by ',' bytes.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.initialization;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class SettingOperatorPassword extends Command {

    private int operatorCode,oldPassword,newPassword;

    public SettingOperatorPassword(int operatorCode, int oldPassword, int newPassword) {
        this.operatorCode = operatorCode;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        // The fields are set first, so getBytes(0) sees the constructor arguments.
        getBytes(0);
    }

    protected byte[] buildData() {
        byte[] operatorCodeAscii = Utils.getAsciiCod(String.valueOf(operatorCode));
        byte[] oldPasswordAscii = Utils.getAsciiCod(String.valueOf(oldPassword));
        byte[] newPasswordAscii = Utils.getAsciiCod(String.valueOf(newPassword));

        // command byte plus two ',' separators
        int dataLength = operatorCodeAscii.length + oldPasswordAscii.length + newPasswordAscii.length + 1 + 1 + 1;

        byte[] data = new byte[dataLength];
        data[0] = (byte) 101;

        System.arraycopy(operatorCodeAscii, 0, data, 1, operatorCodeAscii.length);
        data[operatorCodeAscii.length + 1] =(byte)44;
        System.arraycopy(oldPasswordAscii, 0, data, operatorCodeAscii.length + 2, oldPasswordAscii.length);
        // The second comma is located from the end, directly before the new password. Example with
        // lengths 1, 4 and 4: the payload is 12 bytes, the commas are at 2 and 7, the old password
        // is at 3-6 and the new one is at 8-11.
        data[dataLength - newPasswordAscii.length - 1] =(byte)44;
        System.arraycopy(newPasswordAscii, 0, data, dataLength - newPasswordAscii.length, newPasswordAscii.length);

        return data;
    }

}
