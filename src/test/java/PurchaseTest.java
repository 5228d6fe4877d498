import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** Once the free trial is over, the stage map and the stake screen ask for the SMS purchase. */
public class PurchaseTest {
    private Phone phone;

    @After
    public void stop() {
        if (phone != null) {
            phone.stop();
        }
    }

    private void waitForStep(int step) throws Exception {
        // smsStep is a static of the phone's Config class.
        phone.waitFor("SMS step " + step, () -> ((Byte) phone.staticField("Config", "smsStep")) == step);
    }

    @Test
    public void purchaseFailsWithoutSmsServiceThenRetriesOrExits() throws Exception {
        // There are two ways to the purchase: SELECT on the stage map, and the stake screen.
        int[][] openers = {{Phone.SELECT, Phone.SELECT}, {Phone.RIGHT, Phone.SELECT, Phone.SELECT}};
        for (int[] opener : openers) {
            phone = Phone.atMainMenu();
            // This marks the free trial as over, so the purchase dialog (state 35) shows.
            phone.call("Config", "saveString", "rms_dltrystatte", "1");
            phone.keys(opener);
            assertEquals(35, phone.state());
            String text = (String) phone.staticField("Config", "dialogText");
            assertTrue(text, text.contains("需发送4条收费短信，1元/条，合计4元") && text.contains("开通完整版"));
            // The emulator has no SMS service, so sending fails to step 3.
            phone.key(Phone.SOFT_LEFT);
            waitForStep(3);
            assertEquals("点播失败，退出请按返回。是否重新点播？", phone.staticField("Config", "dialogText"));
            phone.key(Phone.SOFT_LEFT);
            waitForStep(3);
            // A failed send adds nothing to the count.
            assertEquals(0, phone.staticField("Config", "smsSentCount"));
            // SOFT_RIGHT on the failure dialog ends the MIDlet.
            phone.key(Phone.SOFT_RIGHT);
            phone.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getMIDletContext(phone.midlet) == null);
            // The phone has already ended; null keeps @After from stopping it again.
            phone = null;
        }
    }

    @Test
    public void paidGameGoesOnWithoutThePurchase() throws Exception {
        phone = Phone.atMainMenu();
        phone.call("Config", "saveString", "rms_dltrystatte", "1");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The record read as paid is a true boolean followed by an int 0.
        out.writeBoolean(true);
        out.writeInt(0);
        RecordStore store = RecordStore.openRecordStore("SENDRMS1022", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        // With the purchase recorded, two SELECTs start the game (state 103) without the dialog.
        phone.keys(Phone.SELECT, Phone.SELECT);
        assertEquals(103, phone.state());
        phone.waitForTable(63);
    }
}
