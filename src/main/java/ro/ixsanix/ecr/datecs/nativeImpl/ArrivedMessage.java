/*
 * Describes one message received from a cash register: its kind as a TYPE constant, decoded fields
 * (seria, index, receipt number, Z number, total), the raw source bytes, an idle flag, an error
 * flag and a receive time. Instances are built either from raw bytes, with the type left at
 * TYPE_NOTHING until setType is called, or from a type alone through the buildAck, buildNack and
 * buildNothingMessage factories. Numeric fields start at -1 to mark values never set, and
 * hasTotalRest and isValid depend on these defaults.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Date;

public class ArrivedMessage {
    //type tells what type of packed was arrived
    public final static int TYPE_ACK=0 ;
    /**
     * These codes are only compared for equality and mapped to labels by typeToString;
     * TYPE_NOTHING is the only negative one.
     */
    public final static int TYPE_NACK=1;
    public final static int TYPE_1=2;
    public final static int TYPE_3=3;
    public final static int TYPE_7=4;
    public final static int TYPE_A=5;
    public final static int TYPE_B=6;
    public final static int TYPE_F=7;
    public final static int TYPE_NOTHING=-1;

    private int type = TYPE_NOTHING;

    private String seria;
    /**
     * -1 marks an unset index, nrBon or nrZ; total uses -1.0.
     */
    private int index=-1;
    private int nrBon=-1;
    private int nrZ=-1;
    private double total = -1.0;
    private byte sourceMessage[];
    private boolean isIDLE=true;

    private boolean isError_Message = false;

    private Date receivedAt;

    /**
     * The type stays TYPE_NOTHING here, so isValid is false until setType is called.
     */
    public ArrivedMessage(byte source[]) {
        this.sourceMessage=source;
    }

    /**
     * sourceMessage stays null for messages built this way.
     */
    public ArrivedMessage(int type){
        this.type=type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNrBon() {
        return nrBon;
    }

    public void setNrBon(int nrBon) {
        this.nrBon = nrBon;
    }

    public int getNrZ() {
        return nrZ;
    }

    public void setNrZ(int nrZ) {
        this.nrZ = nrZ;
    }

    public String getSeria() {
        return seria;
    }

    public void setSeria(String seria) {
        this.seria = seria;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * While nrZ is unset (-1), the answer is the inverse of the idle flag; once it is set, the
     * answer is whether total differs from 0. For example, nrZ 5 with total 12.5 gives true, and
     * nrZ -1 with idle left true gives false.
     */
    public boolean hasTotalRest() {
        if(nrZ==-1){
            return !isIDLE();
        }else{
            return getTotal()!=0;
        }
    }

    public static ArrivedMessage buildAck() {
        return new ArrivedMessage(TYPE_ACK);
    }

    public static ArrivedMessage buildNack(){
        return new ArrivedMessage(TYPE_NACK);
    }

    public static ArrivedMessage buildNothingMessage(){
        return new ArrivedMessage(TYPE_NOTHING);
    }

    public boolean isValid(){
        return type!=TYPE_NOTHING;
    }

    public boolean isType_A(){
        return type==TYPE_A;
    }

    public boolean isACK(){
        return type==TYPE_ACK;
    }
    
    public boolean isNACK(){
        return type==TYPE_NACK;
    }

    public String getSourceBytesAsString(){
        // Decodes with the platform default charset; throws NullPointerException when the message
        // was built from a type alone.
        return new String(sourceMessage);
    }

    public byte[] getSourceBytesAsBytes(){
        // Returns a copy so callers cannot alter the stored bytes; an absent source gives null.
        return sourceMessage==null?null:sourceMessage.clone();
    }

    public boolean isIDLE() {
        return isIDLE;
    }

    public void setIDLE(boolean idle) {
        isIDLE = idle;
    }

    public boolean isError_Message() {
        return isError_Message;
    }

    public void setError_Message(boolean error_Message) {
        isError_Message = error_Message;
    }

    private String typeToString(int type){
        switch (type){
            case TYPE_1:return "1";
            case TYPE_3:return "3";
            case TYPE_7:return "7";
            case TYPE_A:return "A";
            case TYPE_B:return "B";
            case TYPE_F:return "F";
            case TYPE_ACK:return "ACK";
            case TYPE_NACK:return "NACK";
            case TYPE_NOTHING:return "NOTHING";
        }
        // Reached only for a value outside the constants, which setType allows.
        return "Unknown(tell me if you see this)";
    }

    @Override
    public String toString() {
        // Omits the source bytes, the idle and error flags and the receive time.
        return "ArrivedMessage{" +
                "type=" + typeToString(type) +
                ", seria='" + seria + '\'' +
                ", index=" + index +
                ", nrBon=" + nrBon +
                ", nrZ=" + nrZ +
                ", total=" + total +
                '}';
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(Date receivedAt) {
        this.receivedAt = receivedAt;
    }
}
