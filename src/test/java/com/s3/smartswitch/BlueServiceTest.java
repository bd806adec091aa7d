/*
 * Checks BlueService.transceive against the switch. A link open to one address is not used for
 * another address. A link dropped by re-pairing fails once, and the next call reconnects.
 */
package com.s3.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import device.SwitchDevice;

public class BlueServiceTest extends AppTest {
    /**
     * A login message, code 0, for the admin. The switch answers 'A' followed by a key byte.
     */
    final byte[] login = ("*1*0*" + SwitchDevice.ADMIN + "*" + SwitchDevice.ADMIN_PASS + "#").getBytes();

    /** The service as the login screen starts it, bound with the switch's address. */
    BlueService service() {
        device = SwitchDevice.pairInRange();
        return Robolectric.buildService(BlueService.class,
                new Intent().putExtra("MAC", SwitchDevice.ADDRESS)).create().bind().get();
    }

    byte[] send(BlueService service, String mac) {
        return service.transceive(mac, login.length, 2, login);
    }

    @Test
    public void anotherAddressIsNotSentOverTheOldLink() {
        BlueService service = service();
        assertEquals('A', send(service, SwitchDevice.ADDRESS)[0]);
        // An address other than the switch's gives null instead of an answer over the link already
        // open.
        assertNull(send(service, "00:13:EF:00:99:99"));
    }

    @Test
    public void droppedLinkFailsOnceThenReconnects() {
        BlueService service = service();
        // A new pairInRange() replaces the switch the open link points at. The next write throws
        // and send gives null, and the call after that connects anew.
        SwitchDevice.pairInRange();
        assertNull(send(service, SwitchDevice.ADDRESS));
        assertEquals('A', send(service, SwitchDevice.ADDRESS)[0]);
    }
}
