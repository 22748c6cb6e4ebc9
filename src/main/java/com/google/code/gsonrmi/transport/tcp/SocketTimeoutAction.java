/*
 * Callback invoked with a client name and a timeout in seconds.
 */
package com.google.code.gsonrmi.transport.tcp;

public interface SocketTimeoutAction
{
    void doAction(String clienName, Integer timeoutSec);
}
