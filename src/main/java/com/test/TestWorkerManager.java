/*
 * Consumes JMS queue messages and prints each one to standard output. All bean instances share one
 * static Spring context, which the first instance to be constructed builds; message handling never
 * uses it.
 */
package com.test;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This class receives messages from a message queue and logs them.
 */
@MessageDriven(activationConfig = {
        @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
        @ActivationConfigProperty(propertyName = "destination", propertyValue = "testQueue"),
        @ActivationConfigProperty(propertyName = "acknowledgeMode", propertyValue = "Auto-acknowledge")},
        mappedName = "jms/queue/test")
@TransactionManagement(value = TransactionManagementType.BEAN)
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class TestWorkerManager implements MessageListener {
    // Shared by every instance in this class loader, and null until the first constructor has run
    // init.
    static ApplicationContext applicationContext;

    public TestWorkerManager() {
        // Locks the class rather than the instance, so two beans created at the same time cannot
        // both see null and build two contexts.
        synchronized (TestWorkerManager.class) {
            if (applicationContext == null) {
                init();
            }
        }
    }

    private synchronized void init() {
        System.out.println("TestWorkerManager::onMessage: Instantiating application context for spring.");
        // Reads bean definitions from the classpath and refreshes the context at once, so a
        // missing or invalid file throws and the bean fails to construct.
        applicationContext = new ClassPathXmlApplicationContext("classpath:spring-services-beans.xml");
        System.out.println("TestWorkerManager::onMessage: got the application context.");
    }

    @Override
    public void onMessage(Message msg) {
        // Only the message's toString is printed; its body is never read.
        System.out.println("TestWorkerManager::onMessage: Message Received: " + msg);
    }

}
