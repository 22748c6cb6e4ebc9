package ro.ixsanix.ecr;

/**
 * Single-method callback that is handed a fiscal series string.
 */
public interface EcrSerialNumberReadInterface {
    public void licenseBySerieFiscala(String serieFiscala);
}
