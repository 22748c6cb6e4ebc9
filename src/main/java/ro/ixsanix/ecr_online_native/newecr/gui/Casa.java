/*
 * Describes one ECR by port and speed and owns its MP55Online connection while it runs. start
 * replaces any current connection and copies each serial the ECR reports into seria; stop drops
 * the connection and the serial.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import ro.ixsanix.ecr_online_native.newecr.MP55Online;

public class Casa {
    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getSeria() {
        return seria == null ? "" : seria;
    }

    public void setSeria(String seria) {
        this.seria = seria;
    }

    public void start() {
        // stop clears seria, so the old value is saved and put back, keeping the last known serial
        // shown while the ECR reconnects.
        final String old = seria;
        stop();
        seria = old;

        try {
            current = new MP55Online(port, speed, new TransfersImplGui()) {
                @Override
                public void updateSerial(String newSeria) {
                    super.updateSerial(newSeria);
                    Casa.this.seria = newSeria;
                }
            };
        } catch (Exception e) {
            // On failure current stays null, so isRuning reports false.
            e.printStackTrace();
        }
    }

    public void stop() {
       if (current != null)
        current.stop();
       current = null;
       seria = null;
    }

    private MP55Online current;

    private String port, seria;
    private int speed;

    public boolean isRuning() {
       return current == null ? false : current.isRunning();
    }

    public String toString() {
        return "port=" + port + ", speed=" + speed;
    }

    /**
     * Two Casa objects are equal when their ports match; speed and serial are ignored.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || obj.getClass() != this.getClass())
            return false;

        Casa casa = (Casa) obj;

        return port.equals(casa.port);

    }
}
