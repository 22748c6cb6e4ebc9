/*
 * Runs as a thread that takes messages from its blocking queue one at a time and passes each to
 * process. It stops after it has processed a Transport.Shutdown message, or when it is interrupted
 * while waiting.
 */
package com.google.code.gsonrmi.transport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Simple message processor thread.
 *
 */
public abstract class MessageProcessor extends Thread
{
    protected final BlockingQueue<Message> mq = new LinkedBlockingQueue<Message>();

    protected MessageProcessor() {}

    @Override
    public void run() {
        while (true) {
            try {
                Message m = mq.take();
                process(m);
                if (m.contentOfType(Transport.Shutdown.class)) break;
            }
            catch (InterruptedException e) { break; }
        }
    }

    protected abstract void process(Message m);
}
