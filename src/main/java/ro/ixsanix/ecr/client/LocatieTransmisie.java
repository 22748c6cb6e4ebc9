/*
 * Holds the ip, port and sectie of a transmission target, set field by field or parsed from one
 * colon-separated string.
 */
package ro.ixsanix.ecr.client;

public class LocatieTransmisie {
    private String ip;
    private Integer port;
    private String sectie;

    public LocatieTransmisie() {
    }

    /**
     * Expects ip:port:sectie, e.g. "host:9100:s1" gives port 9100; parts beyond the third are
     * ignored, fewer than three throw ArrayIndexOutOfBoundsException and a non-numeric port throws
     * NumberFormatException.
     */
    public LocatieTransmisie(String toBuild) {
        String split[] = toBuild.split(":");
        this.ip = split[0];
        this.port = Integer.parseInt(split[1]);
        this.sectie = split[2];
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSectie() {
        return sectie;
    }

    public void setSectie(String sectie) {
        this.sectie = sectie;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
