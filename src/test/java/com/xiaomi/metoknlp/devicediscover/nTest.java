package com.xiaomi.metoknlp.devicediscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.xiaomi.metoknlp.DiscoveryListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.PageEngine;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class nTest {

    /** n's caller: a context that takes the reports. */
    static class Caller extends ContextWrapper implements DiscoveryListener {
        /**
         * Reports in arrival order; the test expects one after the first check and no more after
         * that.
         */
        final List<String> reports = new ArrayList<>();

        Caller(Context base) {
            super(base);
        }

        @Override
        public void a(String report) {
            reports.add(report);
        }
    }

    /**
     * Writes the rows under a header in the /proc/net/arp layout and points m.a at the file, so n
     * reads these rows as its neighbour table. Each call replaces the previous table.
     */
    private static void neighbours(String... rows) throws Exception {
        File table = File.createTempFile("arp", ".txt");
        table.deleteOnExit();
        Files.writeString(table.toPath(), "IP address       HW type     Flags       HW address            Mask     Device\n"
                + String.join("\n", rows) + "\n");
        m.a = table.getPath();
    }

    @Test
    public void aConnectedDeviceReportsItsNetworkOnce() throws Exception {
        StubServers.start();
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds the address as an int whose lowest byte is the first octet: C0, A8, 01,
        // 01 read from the low end give 192.168.1.1.
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(wifi).setConnectionInfo(info);
        // The report's udid comes from this ANDROID_ID, as the assertion below checks.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "udid-1");
        neighbours("192.168.1.1  0x1 0x2 aa:aa:aa:aa:aa:01 * wlan0",
                "192.168.1.5  0x1 0x2 aa:aa:aa:aa:aa:05 * wlan0",
                "192.168.1.7  0x1 0x2 aa:aa:aa:aa:aa:07 * wlan0",
                "192.168.1.9  0x1 0x2 aa:aa:aa:aa:aa:09 * wlan0");
        Caller caller = new Caller(app);

        // Registers the caller, then d() starts a check. The report arrives later on the main
        // looper, so the test waits for it.
        n.a().a(caller);
        n.a().d();
        PageEngine.await(() -> !caller.reports.isEmpty());
        assertEquals(1, caller.reports.size());
        JSONObject report = new JSONObject(caller.reports.get(0));
        assertEquals(Build.MODEL, report.getString("model"));
        assertEquals(Build.VERSION.RELEASE, report.getString("os"));
        assertEquals("udid-1", report.getString("udid"));
        assertEquals("YOUR_DISCOVER_APP_ID", report.getString("appId"));
        assertEquals("YOUR_DISCOVER_APP_KEY", report.getString("appKey"));
        // The gateway MAC is the ARP row whose address equals the DHCP gateway.
        assertEquals("192.168.1.1", report.getString("gateway"));
        assertEquals("aa:aa:aa:aa:aa:01", report.getString("gatewayMac"));
        Set<String> macs = new HashSet<>();
        for (int i = 0; i < report.getJSONArray("neighbours").length(); i++) {
            macs.add(report.getJSONArray("neighbours").getString(i));
        }
        // Every MAC in the table except the device's own (…:05) is a neighbour, and that includes
        // the gateway's.
        assertEquals(Set.of("aa:aa:aa:aa:aa:01", "aa:aa:aa:aa:aa:07", "aa:aa:aa:aa:aa:09"), macs);
        // realip is what StubServers' /api/v2/realip answered, which is the loopback address the
        // request came from.
        assertEquals("127.0.0.1", report.getString("realip"));

        // with only its own entry, the steps stop before the server is asked
        neighbours("192.168.1.5  0x1 0x2 aa:aa:aa:aa:aa:05 * wlan0");
        StubServers.requests.clear();
        n.a().d();
        // With a condition that is always true, await just pumps the main looper through its
        // settle count: 8 rounds of 25 ms, about 200 ms.
        PageEngine.await(() -> true);
        // After this early stop, step reads 1 and the report count is still the one from before.
        assertEquals(1, n.a().step);
        assertEquals(1, caller.reports.size());
        assertFalse(StubServers.requests.stream().anyMatch(r -> r.contains("/api/v2/realip")));

        // after b() a check does nothing
        neighbours("192.168.1.1  0x1 0x2 aa:aa:aa:aa:aa:01 * wlan0",
                "192.168.1.7  0x1 0x2 aa:aa:aa:aa:aa:07 * wlan0");
        // The gateway and a neighbour are back in the table, yet after b() step stays 1 and no
        // report is added.
        n.a().b();
        n.a().d();
        PageEngine.await(() -> true);
        assertEquals(1, n.a().step);
        assertEquals(1, caller.reports.size());
    }
}
