/*
 * Stand-in for the Wireless Messaging API (JSR 120), which MicroEmulator does not have:
 * only the members that Config calls. There is no SMS service behind it, so
 * Connector.open("sms://...") fails and every purchase ends unpaid.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
