/*
 * Turns text commands, whose first character picks an action, into framed byte messages for a cash
 * register, and reads the register's replies back into ArrivedMessage objects.
 * getMessageFromString rewrites each command as a register string and hands it to
 * constructMessage, which adds the LF, CR and CRC framing; the bytes are then wrapped in a Product
 * with a MessageTypes value. parse walks a reply by counting ';' bytes, picks a reply type from
 * the byte after the second ';', and for code A lets parseTypeA read numbered fields through
 * getDataFromBytes. The one static Crc instance is shared by every framing call.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;

public class Wrapper {

    /**
     * instance of the CRC for the Wrapper
     */
    private static Crc crcCalculator = new Crc();
    private final static int INVALID = Integer.MIN_VALUE;


    /*
     * generarea mesajului cu LF si CR si CRC
     */
    public static byte[] constructMessage(String text) {


        int i = 0, j = 0, a = 0;
        byte bite0 = 0;
        byte bite1 = 0;
        byte LF = 0x0A;
        byte CR = 0x0D;
        // The CRC input is kept in its own buffer because it covers the text and the CR but not
        // the leading LF. At 256 bytes it holds at most 255 text characters, so longer text throws
        // ArrayIndexOutOfBoundsException.
        byte temp_buffer_for_construct[] = new byte[256];
        byte temp_buffer[] = new byte[text.length() + 4]; // 1 byte pt LF, 2
        // pentru CRC, 1 CR

        Logger.logDebugVerbose("Wrapper", "TEXT = " + text);
        temp_buffer[j++] = LF;

        for (i = 0; i < text.length(); i++) {
            // Each char is cast to a byte, which keeps only its low 8 bits, so characters above
            // 0xFF are not sent as they were.
            temp_buffer_for_construct[i] = temp_buffer[j] = (byte) (text
                    .charAt(i));
            j++;

        }

        temp_buffer_for_construct[i++] = CR;
        temp_buffer[j++] = CR;

        // Here i counts the text plus the CR, so exactly those bytes go into the CRC.
        a = crcCalculator.crcFast(temp_buffer_for_construct, i);
        // bite1 takes the low byte of the CRC and, after the shift, bite0 takes the byte above it.
        bite1 = (byte) (a & 0x00FF);

        a = (short) (a >> 8);
        bite0 = (byte) (a & 0x000FF);

        a =  (short) (a >> 8);

        // The CRC goes out high byte first, so a CRC of 0x1234 is sent as 0x12 then 0x34, right
        // after the CR.
        temp_buffer[j++] = bite0;
        temp_buffer[j++] = bite1;

        return (temp_buffer);
    }

    /**
     * @param source
     * @return null daca comanda nu e recunoscuta sau nu poate fi interpretata
     */
    public static Product getMessageFromString(String source) {

        // An empty source throws StringIndexOutOfBoundsException here, before the try, so it does
        // not become a null result.
        char index = source.charAt(0);

        // Parsing failures inside the try are logged and give null. Examples are a missing
        // separator, where indexOf returns -1 and substring then throws, or a non-numeric type in
        // case 'C'.
        try {

            int j = 0;
            Product ppp = null;

            String tmp = "";
            String tmp1 = "";

            switch (index) {

                // Rebuilt as "L;logical;NAME;price;qty;dept;group;vat;0;0;". The name is fitted to
                // 22 characters and upper-cased, price gets 2 and quantity 3 decimals. The Product
                // keeps the original Name and the parsed quantity, e.g. 1.5 stays 1.5.
                case 'S': {
                    // S,[Logic nr],...;Denumire produs;PRET UNITAR;Cant;
                    // Departament;Grup articole;GrupTVA;

                    j = 2;

                    // Logic nr
                    String LogicalNumber = source.substring(j,
                            source.indexOf(',', j));
                    // Whatever follows the logical number up to the first ';' is skipped and never
                    // reaches the register message.
                    j = source.indexOf(';', j) + 1;

                    // Denumire produs
                    String Name = source.substring(j, source.indexOf(';', j));
                    j = source.indexOf(';', j) + 1;

                    int indexOfStart = j - 1;

                    // PRET UNITAR
                    String Price = source.substring(j, source.indexOf(';', j));
                    j = source.indexOf(';', j) + 1;

                    // Cant
                    String Quantity = source.substring(j,
                            source.indexOf(';', j));
                    j = source.indexOf(';', j) + 1;

                    // Departament
                    String Department = source.substring(j,
                            source.indexOf(';', j));
                    j = source.indexOf(';', j) + 1;

                    // Grup articole
                    String Articol_Group = source.substring(j,
                            source.indexOf(';', j));
                    j = source.indexOf(';', j) + 1;

                    // Grup TVA
                    String TVA_Group = source
                            .substring(j, source.indexOf(';', j));

                   tmp1 = "";

                    String normalizedName = Utils.getStringMaxSize(22, Name, ' ', false).toUpperCase();

                    double price = Utils.parseDouble(Price);
                    double quantity = Utils.parseDouble(Quantity);

                    tmp1 += ";" + Utils.getString2DecimalsNoTrunc(price) + ";"
                            + Utils.getString3DecimalsNoTrunc(quantity) + ";"
                            + Department + ";" + Articol_Group + ";"
                            + TVA_Group + ";0;0;";


                    tmp = "L;" + LogicalNumber + ";" + normalizedName + tmp1;

                    byte[] message = Wrapper.constructMessage(tmp);

                    ppp = new Product(message, Name, price, quantity,
                            source);
                    return ppp;
                }

                // Every path in this case ends in break, so control never falls through into case
                // 'D'.
                case 'T': { // TOTAL . . . . care cuprinde si COPIE

                    // Mesaj scurt: total fara parametri
                    if (source.length() <= 16) {

                        MessageTypes type = MessageTypes.TOTAL;
                        tmp = "E;0;;;;;";
                        byte[] message = Wrapper.constructMessage(tmp);
                        ppp = new Product(message, type, source);
                        break;
                    } else {

                        boolean isCopie = false;

                        // Only a source that splits into exactly two tokens, the second being "8",
                        // counts as a copy request; any other long source is forwarded as a total.
                        Vector<String> tokens = Utils.splitString(source, ';');
                        if (tokens.size() == 2) {
                            String tipPlata = tokens.get(1);
                            if (tipPlata.equals("8")) {
                                // e copie
                                isCopie = true;
                            }
                        }

                        if (!isCopie) {

                            MessageTypes type = MessageTypes.TOTAL;

                            j = source.indexOf(';');

                            // restu mesajului
                            String tt = source.substring(j, source.length());

                            // The command letter is swapped for "E" and everything from the first
                            // ';' is kept, so "T,1;1;20.00;" sends "E;1;20.00;". A source without
                            // ';' makes substring throw and ends in null.
                            tmp = "E" + tt;

                            byte[] message = Wrapper.constructMessage(tmp);

                            ppp = new Product(message, type, source);
                            break;
                        } else {

                            MessageTypes type = MessageTypes.COPIE;
                            tmp1 = "E;8;;;;;";

                            byte[] message = Wrapper.constructMessage(tmp1);
                            ppp = new Product(message, type, source);
                            break;
                        }

                    }
                }
                // 'D' always maps to the same copy message that a 'T' command with payment type 8
                // produces.
                case 'D': {
                    MessageTypes type = MessageTypes.COPIE;
                    tmp1 = "E;8;;;;;";
                    byte[] message = Wrapper.constructMessage(tmp1);
                    ppp = new Product(message, type, source);
                    break;
                }

                // The register message is fixed and nothing after the 'H' is used; the same holds
                // for 'F' below.
                case 'H': {
                    // Blocare
                    MessageTypes type = MessageTypes.BLOCARE_TASTATURA;
                    tmp1 = "H;;;;;;";
                    byte[] message = Wrapper.constructMessage(tmp1);
                    ppp = new Product(message, type, source);
                    break;
                }

                case 'F': {
                    // Deblocare
                    MessageTypes type = MessageTypes.DEBLOCARE_TASTATURA;
                    tmp1 = "F;;;;;;";
                    byte[] message = Wrapper.constructMessage(tmp1);
                    ppp = new Product(message, type, source);
                    break;
                }
                case 'Z': {
                    // ZGolire

                    j = source.indexOf(';');

                    // restu mesajului
                    tmp = source.substring(j, source.length());
                    // As in 'T', 'I' and 'P', the command letter is replaced and everything from
                    // the first ';' is forwarded unchanged.
                    tmp1 = "Z" + tmp;

                    Logger.logDebugVerbose("Wrapper", "Z : fullmessage : \""
                            + tmp1 + "\"");
                    byte[] message = Wrapper.constructMessage(tmp1);


                    ppp = new Product(message, MessageTypes.ZGOLIRE, source);
                    break;
                }
                case 'C': {
                    // Adaos procentual(C, tip, procent);
                    j = source.indexOf(';');

                    // restu mesajului
                    String restMessage = source.substring(j, source.length());

                    // The forwarded text keeps the source fields as they are; type and percent are
                    // parsed only to choose and fill the Product.
                    tmp1 = "C" + restMessage;

                    String percent = "";
                    j++;
                    String type = source.substring(j, source.indexOf(';', j));
                    j = source.indexOf(';', j) + 1;
                    percent = source.substring(j, source.indexOf(';', j));

                    int t = Integer.parseInt(type);
                    double p = Utils.parseDouble(percent);
                    // Type 1 gives DISCOUNT and type 0 gives ADAOS. For example "C;1;10.00;" is
                    // sent as "C;1;10.00;" as a DISCOUNT. Any other type returns null.
                    if (t == 1) {
                        ppp = new Product(constructMessage(tmp1), p,
                                MessageTypes.DISCOUNT, source);
                        break;
                    }
                    if (t == 0) {
                        ppp = new Product(constructMessage(tmp1), p,
                                MessageTypes.ADAOS, source);
                        break;
                    } else
                        return null;

                }
                case 'I': {
                    // Sertar
                    MessageTypes type = MessageTypes.SERTAR;

                    j = source.indexOf(';');

                    // restu mesajului
                    String tt = source.substring(j, source.length());
                    tmp1 = "I" + tt;

                    byte[] message = Wrapper.constructMessage(tmp1);

                    ppp = new Product(message, type, source);
                    break;
                }
                case 'P': {
                    // Comentariu, trimis ca mesaj X
                    int jj = source.indexOf(';');

                    // restu mesajului
                    tmp = source.substring(jj, source.length());

                    tmp = "X" + tmp;

                    ppp = new Product(constructMessage(tmp), MessageTypes.COMMENTS,
                            source);

                    break;
                }

            }

            // A first character that matches no case leaves ppp null, so null is returned.
            return ppp;
        } catch (Exception ex) {
            Logger.logException(Wrapper.class.getName(), ex);
        }

        return null;
    }

    /*
     * interpretarea mesajului primit de la casa
     */

    public static ArrivedMessage parse(Message source) {
        // The whole data array is parsed, so the length passed on is always the array length.
        byte[] currentMessage = source.getData();
        int length = currentMessage.length;
        return parse(currentMessage, length);
    }

    public static ArrivedMessage parse(byte[] currentMessage, int length) {
        // The hex form is used only in the warning logs below.
        String message = TextUtils.getHexString(currentMessage, true);
        ArrivedMessage result = new ArrivedMessage(currentMessage);
        result.setReceivedAt(new Date());

        byte b;
        StringBuilder bufferCode = new StringBuilder();

        int i,
                k = 0;
        try {

            bufferCode.delete(0, bufferCode.length());
            // The first six bytes, or fewer if the reply is shorter, become the series string.
            for (i = 0; i < currentMessage.length && i < 6; i++) {
                b = currentMessage[i];
                bufferCode.append((char) b);
            }
            result.setSeria(bufferCode.toString());

            bufferCode.delete(0, bufferCode.length());
            // k counts the ';' bytes seen so far; the response code is the byte right after the
            // second ';'.
            c:
            for (i = 0; i < length; i++) {
                // While k stays 2, each byte is read as a code. 1, 3 and 7 set types 2, 3 and 4
                // and scanning goes on. B and F mark an error reply and A is fully parsed; these
                // three leave the loop through the label c.
                if (k == 2) {
                    char code1 = (char) currentMessage[i];
                    switch (code1) {
                        case '1':
                            Logger
                                    .logVerbose(Wrapper.class.getName(),
                                            "\nWARNING: RESPONSE NOT A: \n" + message);
                            result.setType(2);
                            break;
                        case '3':
                            Logger
                                    .logVerbose(Wrapper.class.getName(),
                                            "\nWARNING: RESPONSE NOT A: \n" + message);
                            result.setType(3);
                            break;
                        case '7':
                            Logger
                                    .logVerbose(Wrapper.class.getName(),
                                            "\nWARNING: RESPONSE NOT A: \n" + message);
                            result.setType(4);
                            break;
                        case 'B':
                            Logger
                                    .logVerbose(Wrapper.class.getName(),
                                            "\nWARNING: RESPONSE NOT A: \n" + message);
                            result = markAsErrorTypeA(result);
                            break c;
                        case 'F':
                            Logger
                                    .logVerbose(Wrapper.class.getName(),
                                            "\nWARNING: RESPONSE NOT A: \n" + message);
                            result = markAsErrorTypeA(result);
                            break c;
                        case 'A':
                            result = parseTypeA(result, currentMessage);
                            break c;
                    }
                    // After this step the ';' test below looks at the byte after the code, and the
                    // loop's own increment then moves past it, so that byte is never read as a
                    // code.
                    i++; // skip this byte already processed
                }

                // The i < length guard is needed because the extra increment above can reach
                // length.
                if (i < length && currentMessage[i] == ';') {
                    k++;
                }
            }

        } catch (Exception ex) {
            Logger.logException("Wrapper.parse ", ex);
        }
        // Exceptions are logged and the same result object is returned, non-null, holding whatever
        // fields were set before the failure.
        return result;
    }

    /**
     * This method parses the fields of a type A response.
     */
    private static ArrivedMessage parseTypeA(ArrivedMessage result,
                                             byte[] message) {
        // Type 5 marks a type A reply; markAsErrorTypeA uses the same type with the error flag
        // set.
        result.setType(5);
        StringBuilder buffer = new StringBuilder();
        // k counts ';' from the start of the whole message, series field included. For
        // "S;12;A;;0;45;10.50;0;3;" the index is 12, IDLE is true, nrBon is 45, total is read from
        // "10.50" and nrZ is 3. Fields 2, 4 and 7 are not read.
        int k = 0;
        String index;
        for (int i = 0; i < message.length; i++) {

            if (k == 1) {
                // getDataFromBytes leaves i on the field's closing ';', so the test at the bottom
                // still counts it and k moves on to the next field.
                i = getDataFromBytes(buffer, message, i);
                index = buffer.toString();
                if (index.length() > 0) {
                    // A non-numeric field throws NumberFormatException, which parse catches;
                    // fields already set stay on the result.
                    result.setIndex(Integer.parseInt(index));
                } else {
                    result.setIndex(0);
                }
            } else if (k == 3) {
                // verificare pentru a sti daca e in stare IDLE
                i = getDataFromBytes(buffer, message, i);
                // An empty field 3 means the register is idle; any content at all means it is not.
                if (buffer.length() > 0) {
                    // status idle False
                    result.setIDLE(false);
                } else {
                    // status idle True
                    result.setIDLE(true);
                }
            } else if (k == 5) {
                i = getDataFromBytes(buffer, message, i);
                String nrBon = buffer.toString();

                Logger.logVerbose("Wrapper.parseTypeA.nrBon = ", nrBon);
                // An empty nrBon or nrZ field leaves that value unset, while empty index and total
                // fields become 0.
                if (nrBon.length() > 0) {
                    result.setNrBon(Integer.parseInt(nrBon));
                }
            } else if (k == 6) {
                i = getDataFromBytes(buffer, message, i);
                String total = buffer.toString();

                Logger.logVerbose("Wrapper.parseTypeA.total = ", total);
                if (total.length() > 0) {
                    result.setTotal(Utils.parseDoubleIgnoreThousands(total));
                } else {
                    result.setTotal(0.0);
                }
            } else if (k == 8) {
                i = getDataFromBytes(buffer, message, i);
                String nrZ = buffer.toString();

                Logger.logVerbose("Wrapper.parseTypeA.nrZ", nrZ);

                if (nrZ.length() > 0) {
                    result.setNrZ(Integer.parseInt(nrZ));
                }

                // all done
                break;

            }

            if (message[i] == ';') {
                k++;
            }

        }
        return result;
    }

    /**
     * Clears buffer and copies bytes from startIndex up to the next ';', returning that ';' index.
     * If no ';' follows, buffer gets the rest of the message and startIndex itself is returned.
     */
    private static int getDataFromBytes(StringBuilder buffer, byte[] message,
                                        int startIndex) {

        byte b;
        int result = startIndex;

        buffer.delete(0, buffer.length());
        for (int j = startIndex; j < message.length; j++) {
            b = message[j];
            if (b == ';') {
                result = j;
                break;
            }

            buffer.append((char) b);
        }

        return result;
    }

    /**
     * A null result is returned unchanged.
     */
    private static ArrivedMessage markAsErrorTypeA(ArrivedMessage result) {
        if (result != null) {
            result.setType(5);
            result.setError_Message(true);
        }
        return result;
    }


    /**
     * This 16-character string takes the short path of case 'T', which gives the register message
     * "E;0;;;;;".
     */
    public static Product buildTotal() {
        return getMessageFromString("T,1,______,_,__;");
    }


    /**
     * Goes through case 'P', so the register receives "X" followed by everything from the first
     * ';' of the text.
     */
    public Product buildNoLicenseMessage() {

        String s = "P;----------------;NO LICENSE;----------------;VENDOR.EXAMPLE;----------------;";
        return  getMessageFromString(s);

    }

    /**
     * Builds reversing lines for sold items. Each PRODUCT entry with a positive quantity has its
     * original 'S' source rebuilt with the quantity negated and the name cut to 22 characters,
     * then parsed again. Entries that then fail to parse are left out, and the rest keep their
     * order.
     */
    public static Vector getAnulareForProducts(Vector products) {

        Vector result = new Vector();
        Product p;
        Product ppp;
        for (int i = 0; i < products.size(); i++) {
            p = (Product) products.get(i);
            // Elements are cast to Product, so an element of any other type throws
            // ClassCastException.
            if (p.getItemType() == MessageTypes.PRODUCT && p.getItemQuantity() > 0) {

                // This parsing is outside any try, so a source that lacks its ',' or ';'
                // separators throws StringIndexOutOfBoundsException out of this method.
                String s = p.getSource();
                       int j = 2;
                        // Logic nr
                        String LogicalNumber = s.substring(j,
                                s.indexOf(',', j));
                        j = s.indexOf(';', j) + 1;

                        // Denumire produs
                        String Name = s.substring(j, s.indexOf(';', j));
                        j = s.indexOf(';', j) + 1;
                        // PRET UNITAR
                        String Price = s.substring(j, s.indexOf(';', j));
                        j = s.indexOf(';', j) + 1;
                        // Cant
                        String Quantity = "-"
                                + s.substring(j, s.indexOf(';', j));
                        j = s.indexOf(';', j) + 1;

                        int indexOfStart = j - 1;

                        // reminder starts at the ';' that closes the quantity, so the department,
                        // group and VAT fields are copied as they were.
                        String reminder = s.substring(indexOfStart,s.length());

                        s = s.substring(0, s.indexOf(';') + 1);
                        // Denumire
                        if (Name.length() > 22) {
                            Name = Name.substring(0, 22);
                        }

                        // The prefix s runs through the first ';' and keeps the logical number.
                        // For example "S,5,x;Apa;2.50;3;1;1;1;" is rebuilt as
                        // "S,5,x;Apa;2.50;-3;1;1;1;".
                        String tt = s + Name + ";" + Price + ";" + Quantity + reminder;

                        ppp = Wrapper.getMessageFromString(tt);
                        if (ppp != null)
                            result.add(ppp);

            }

        }
            return result;


    }

}
