/*
 * Sends three text messages, one empty, to a queue in an embedded EJB container while capturing
 * standard output, then counts log markers to check each message was logged and the context was
 * built once.
 */
package com.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.annotation.Resource;
import javax.ejb.embeddable.EJBContainer;
import javax.jms.ConnectionFactory;
import javax.jms.JMSContext;

import org.junit.Assert;
import org.junit.Test;

public class TestWorkerManagerTest {
    @Resource
    private ConnectionFactory factory;

    @Test
    public void logsEachMessageAndBuildsTheContextOnce() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        EJBContainer container = EJBContainer.createEJBContainer();
        try {
            // Binding this under "inject" makes the container fill factory before it is used.
            container.getContext().bind("inject", this);
            System.setOut(new PrintStream(log, true));
            try (JMSContext jms = factory.createContext()) {
                for (String text : new String[] {"hello", "second message", ""}) {
                    jms.createProducer().send(jms.createQueue("jms/queue/test"), text);
                }
            }
            // With limit -1, split returns occurrences plus one, so four pieces mean three
            // receipts; polling gives up after about 10 seconds.
            for (int i = 0; i < 100 && log.toString().split("Message Received", -1).length < 4; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(out);
            container.close();
        }
        String text = log.toString();
        Assert.assertEquals(text, 4, text.split("Message Received", -1).length);
        Assert.assertEquals(text, 2, text.split("got the application context", -1).length);
    }
}
