/*
 * Callback contract that receives a throwable together with its text and a timestamp.
 */
package ro.prinezo.utils.noarch;

public interface ExceptionListener {
    public void processThrowable(Throwable throwable, String exceptionText, long timestamp3);
}
