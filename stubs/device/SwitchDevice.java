// Stand-in for the smart switch (a Bluetooth device), for the start and the tests under Robolectric.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the smart switch, a Bluetooth device, at the other end of the app's RFCOMM link
 * under Robolectric. Give its shadows to a test with @Config(shadows = {SwitchDevice.Radio.class,
 * SwitchDevice.Link.class}) and pair it with {@link #pairInRange()}. It keeps its users, output,
 * relay mode, clock and log in memory and answers only at its own address.
 * <p>
 * Messages are "*&lt;key&gt;*&lt;code&gt;*&lt;name&gt;*&lt;password&gt;[*&lt;extra&gt;...]#"; every reply
 * ends with a new key, and a message (other than a login) with another key is refused with 'E'.
 */
public class SwitchDevice {
    public static final String ADDRESS = "00:13:EF:00:12:34";
    public static final String NAME = "SmartSwitch";
    /** 7936 / 100 == 79, the class the login screen lists. */
    public static final int DEVICE_CLASS = 7936;
    public static final String ADMIN = "admin";
    public static final String ADMIN_PASS = "1234";
    public static final String USER = "guest";
    public static final String USER_PASS = "5678";
    public static final String VERSION = "SS2.1";

    /** The switch in range; a new one for every pairInRange(). */
    private static SwitchDevice current;

    /** Slot 0 is the admin, 1 to 4 the users; null is an empty slot. */
    public final String[] names = new String[5];
    public final String[] passwords = new String[5];
    public boolean output;
    public String switchName = NAME;
    public String switchPassword = "";
    public int relayMode;
    /** Newest first: the name of who switched, then second, minute, hour, day, month, year - 2000. */
    public final LinkedList<byte[]> log = new LinkedList<>();
    /** What the clock read when set, and when that was; it starts at 2000-01-01 00:00:00. */
    private final Calendar clockSet = new GregorianCalendar(2000, Calendar.JANUARY, 1);
    private long clockSetAt = System.currentTimeMillis();
    private int key = -1;
    private boolean answeredDiscovery;
    private final Random random = new Random();

    private SwitchDevice() {
        names[0] = ADMIN;
        passwords[0] = ADMIN_PASS;
        names[1] = USER;
        passwords[1] = USER_PASS;
    }

    public static SwitchDevice current() {
        return current;
    }

    /**
     * Pairs a new switch with this phone's adapter and puts it in range.
     */
    public static SwitchDevice pairInRange() {
        current = new SwitchDevice();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(
                device(ADDRESS, NAME))));
        return current;
    }

    /**
     * A device of the switch's class with that address and name, known to this phone's adapter.
     */
    public static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, DEVICE_CLASS)));
        return device;
    }

    /**
     * Answers a discovery that the phone runs, once each time it starts.
     */
    public static void answerDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (current == null || !adapter.isDiscovering()) {
            if (current != null) {
                current.answeredDiscovery = false;
            }
            return;
        }
        if (!current.answeredDiscovery) {
            current.answeredDiscovery = true;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(ADDRESS))
                    .putExtra(BluetoothDevice.EXTRA_NAME, NAME));
        }
    }

    /**
     * The reply to one whole message.
     */
    synchronized byte[] answer(byte[] message) {
        String text = new String(message, StandardCharsets.ISO_8859_1);
        String[] parts = text.substring(1, text.length() - 1).split("\\*", 6);
        if (parts.length < 4) {
            return reply((byte) 'E');
        }
        String code = parts[1];
        int slot = slotOf(parts[2]);
        boolean known = slot >= 0 && parts[3].equals(passwords[slot]);
        if (code.equals("0")) {
            return reply(known ? (byte) (slot == 0 ? 'A' : 'U') : (byte) 'E');
        }
        if (!known || !parts[0].equals(String.valueOf(key))) {
            return reply((byte) 'E');
        }
        String extra = parts.length > 4 ? parts[4] : "";
        switch (code) {
            case "1":
                output = !output;
                byte[] entry = new byte[16];
                byte[] name = names[slot].getBytes(StandardCharsets.ISO_8859_1);
                System.arraycopy(name, 0, entry, 0, name.length);
                System.arraycopy(clock(), 0, entry, 10, 6);
                log.addFirst(entry);
                return reply((byte) 'O');
            case "2":
                passwords[slot] = extra;
                return reply((byte) 'O');
            case "3":
                int free = slotOf(null);
                if (slot != 0 || free < 0 || slotOf(extra) >= 0 || parts.length < 6) {
                    return reply((byte) 'E');
                }
                names[free] = extra;
                passwords[free] = parts[5];
                return reply((byte) 'O');
            case "4":
                // A name ends at its first NUL, as in the 10-byte slots of the user list.
                int removed = slotOf(extra.split("\0")[0]);
                if (slot != 0 || removed <= 0) {
                    return reply((byte) 'E');
                }
                names[removed] = null;
                passwords[removed] = null;
                return reply((byte) 'O');
            case "C":
                return reply(slot == 0 && command(text.substring(text.indexOf("*C*") + 3)) ? (byte) 'O' : (byte) 'E');
            case "N":
                byte[] users = new byte[50];
                for (int i = 0; i < 5 && slot == 0; i++) {
                    if (names[i] != null) {
                        byte[] user = names[i].getBytes(StandardCharsets.ISO_8859_1);
                        System.arraycopy(user, 0, users, i * 10, user.length);
                    }
                }
                return reply(users);
            case "L":
                byte[] records = new byte[(slot == 0 ? 15 : 5) * 16];
                for (int i = 0; i < log.size() && i * 16 < records.length; i++) {
                    System.arraycopy(log.get(i), 0, records, i * 16, 16);
                }
                return reply(records);
            case "V":
                return reply(VERSION.getBytes(StandardCharsets.ISO_8859_1));
            default:
                return reply((byte) 'E');
        }
    }

    /**
     * A command after "*C*&lt;name&gt;*&lt;password&gt;*", the '#' included; T takes six raw clock bytes.
     */
    private boolean command(String rest) {
        String command = rest.substring(rest.indexOf('*') + 1);
        command = command.substring(command.indexOf('*') + 1, command.length() - 1);
        if (command.startsWith("ANAME=")) {
            switchName = command.substring(6);
        } else if (command.startsWith("APSWD=")) {
            switchPassword = command.substring(6);
        } else if (command.matches("R\\d+")) {
            relayMode = Integer.parseInt(command.substring(1));
        } else if (command.length() == 7 && command.charAt(0) == 'T') {
            byte[] raw = command.substring(1).getBytes(StandardCharsets.ISO_8859_1);
            clockSet.set(2000 + raw[5], raw[4] - 1, raw[3], raw[2], raw[1], raw[0]);
            clockSetAt = System.currentTimeMillis();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Now by the switch's clock: second, minute, hour, day, month, year - 2000.
     */
    public synchronized byte[] clock() {
        Calendar now = (Calendar) clockSet.clone();
        now.add(Calendar.MILLISECOND, (int) (System.currentTimeMillis() - clockSetAt));
        return new byte[]{(byte) now.get(Calendar.SECOND), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) (now.get(Calendar.MONTH) + 1), (byte) (now.get(Calendar.YEAR) - 2000)};
    }

    private int slotOf(String name) {
        for (int i = 0; i < 5; i++) {
            if (name == null ? names[i] == null : name.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The body, then a new key.
     */
    private byte[] reply(byte... body) {
        key = random.nextInt(256);
        byte[] out = Arrays.copyOf(body, body.length + 1);
        out[body.length] = (byte) key;
        return out;
    }

    /**
     * Whether the bytes so far make one whole message: up to '#', and after a clock command's
     * "T" six raw bytes that may be anything.
     */
    static boolean whole(byte[] bytes) {
        if (bytes.length == 0 || bytes[bytes.length - 1] != '#') {
            return false;
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String[] parts = text.split("\\*", 6);
        return !(parts.length == 6 && parts[2].equals("C") && parts[5].startsWith("T")
                && parts[5].length() < 8);
    }

    /**
     * The phone's Bluetooth device objects: each RFCOMM socket knows its device.
     */
    @Implements(BluetoothDevice.class)
    public static class Radio extends ShadowBluetoothDevice {
        @RealObject
        BluetoothDevice realDevice;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            // The uuid argument is ignored here, and every call gives a socket bound to this
            // device. On Android the method creates a socket for the service record of that UUID.
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ReflectionHelpers.setField(socket, "mDevice", realDevice);
            return socket;
        }
    }

    /**
     * One RFCOMM link: what the app writes reaches the switch, and its replies are read back.
     */
    @Implements(BluetoothSocket.class)
    public static class Link extends ShadowBluetoothSocket {
        @RealObject
        BluetoothSocket realSocket;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private final List<Byte> replies = new ArrayList<>();
        /** The switch at the other end; a new pairInRange() drops the link, as a restart does. */
        private SwitchDevice peer;

        private final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                if (peer != current) {
                    throw new IOException("link lost");
                }
                received.write(b);
                byte[] message = received.toByteArray();
                if (whole(message)) {
                    byte[] reply = current.answer(message);
                    received.reset();
                    synchronized (replies) {
                        for (byte r : reply) {
                            replies.add(r);
                        }
                        replies.notifyAll();
                    }
                }
            }
        };

        private final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                synchronized (replies) {
                    // A read here gives up after 5 seconds with an IOException. On Android the
                    // input stream of a BluetoothSocket blocks until data arrives or the socket is
                    // closed.
                    long end = System.currentTimeMillis() + 5000;
                    while (replies.isEmpty()) {
                        long left = end - System.currentTimeMillis();
                        if (left <= 0) {
                            throw new IOException("no reply");
                        }
                        try {
                            replies.wait(left);
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                    int n = Math.min(length, replies.size());
                    for (int i = 0; i < n; i++) {
                        buffer[offset + i] = replies.remove(0);
                    }
                    return n;
                }
            }
        };

        @Implementation
        protected void connect() throws IOException {
            // The connection fails at once for any address but ADDRESS, or when no switch is
            // paired. Success only records the current switch as the peer, with no real connection
            // being made.
            if (current == null || !ADDRESS.equalsIgnoreCase(realSocket.getRemoteDevice().getAddress())) {
                throw new IOException("no answer from " + realSocket.getRemoteDevice().getAddress());
            }
            peer = current;
            super.connect();
        }

        @Implementation
        protected InputStream getInputStream() {
            return in;
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return out;
        }
    }
}
