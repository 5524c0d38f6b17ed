/*
 * Checks the byte frames the app writes to a connected HUD during navigation. connectHud() stages
 * a fake HUD whose write characteristic appends every written value to a buffer, and connect()
 * then launches HomeActivity so it scans and connects. Frames come either from NavigationActivity
 * following a route from the directions service, or from calling BleCommandDao directly with
 * hand-built steps. frames() turns the buffer into decoded frames, while frame(), direction() and
 * remaining() build the expected frames, checksum included, for comparison.
 */
package com.pribero.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.*;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.mapbox.api.directions.v5.models.*;
import com.mapbox.geojson.Point;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteLegProgress;
import com.pribero.home.bluetooth.BleCommandDao;
import com.pribero.home.bluetooth.GattAttributes;
import com.zh.base.db.table.SearchInfo;
import com.zh.common.utils.SpUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;

import retrofit2.*;

public class NavigationTest extends AppTest {

    /**
     * Package-visible together with connectHud() so PlacesTest can stage the same HUD.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    private final BleCommandDao dao = BleCommandDao.getInstance();
    /**
     * Buffer from connectHud(); frames() reads and empties it, so each call returns only the
     * frames written since the previous call.
     */
    private ByteArrayOutputStream hud;

    /**
     * A new TestScheduler that no test advances keeps computation-scheduled timers from firing.
     * The device is named WYHUD so the default scan name finds it, and the returned buffer
     * collects everything written to the write characteristic.
     */
    static ByteArrayOutputStream connectHud() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice dev = adapter.getRemoteDevice(MAC);
        shadowOf(dev).setName("WYHUD");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        BluetoothGattService svc = new BluetoothGattService(
                UUID.fromString(GattAttributes.CR_BLE_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Each value the app sets on this characteristic is appended to written before being
        // stored, so the buffer holds the stream in write order.
        svc.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(GattAttributes.CR_BLE_CHARACTERISTIC_UUID_W),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.write(value, 0, value.length);
                return super.setValue(value);
            }
        });
        shadowOf(dev).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(svc);
            shadowOf(gatt).notifyConnection(MAC);
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(dev, null, -50, 0));
        return written;
    }

    /**
     * The buffer is ASCII: each frame is '^' followed by its Base64 bytes, and '$' separates
     * frames. split drops trailing empty strings, so a '$' after the last frame adds no entry.
     * Idling first flushes writes still queued on the main looper.
     */
    private List<byte[]> frames() {
        shadowOf(Looper.getMainLooper()).idle();
        List<byte[]> list = new ArrayList<>();
        for (String f : hud.toString(StandardCharsets.US_ASCII).split("\\$")) {
            assertEquals('^', f.charAt(0));
            list.add(Base64.getDecoder().decode(f.substring(1)));
        }
        hud.reset();
        return list;
    }

    /**
     * Parses the hex with spaces ignored, then fills bytes 2 and 3 with the sum of all other bytes
     * read as unsigned, high byte first; only the low 16 bits remain. For 31 31 00 00 07 09 01 1e
     * 00 7b the sum is 268 = 0x010c, so bytes 2 and 3 become 01 0c.
     */
    private static byte[] frame(String hex) {
        byte[] b = HexFormat.of().parseHex(hex.replace(" ", ""));
        int sum = 0;
        for (int i = 0; i < b.length; i++) {
            sum += i == 2 || i == 3 ? 0 : b[i] & 0xff;
        }
        b[2] = (byte) (sum >> 8);
        b[3] = (byte) sum;
        return b;
    }

    /**
     * Layout for distances of 256 m and more: high byte, 00, then low byte of the rounded metres,
     * with 02 fixed in the byte before them; 300 m gives 01 00 2c. routeProgressSendsFramesToHud
     * checks that both steps exceed 256 m before using it.
     */
    private static byte[] direction(LegStep step) {
        int m = (int) Math.round(step.distance());
        return frame(String.format("3131 0000 0701 00 02 %02x 00 %02x 0000", m >> 8, m & 0xff));
    }

    /**
     * Hours are the whole hours in seconds, minutes the rounded remainder, and distance the whole
     * hundreds of metres in two bytes: 7200 s and 30000 m give 02 00 012c.
     */
    private static byte[] remaining(double seconds, double meters) {
        return frame(String.format("3131 0000 0709 %02x %02x %04x", (int) (seconds / 3600),
                Math.round(seconds % 3600 / 60), (int) meters / 100));
    }

    /**
     * Builds a one-maneuver step. modifier goes on the maneuver, and when banner is not null, a
     * banner whose primary text is the name carries it as its modifier; weight equals duration.
     */
    private static LegStep step(String name, String modifier, String banner, double meters, double seconds) {
        LegStep.Builder b = LegStep.builder().name(name).distance(meters).duration(seconds).weight(seconds)
                .mode("driving").maneuver(StepManeuver.builder().rawLocation(new double[]{114.0, 22.5})
                        .type("turn").modifier(modifier).build());
        if (banner != null) {
            b.bannerInstructions(Collections.singletonList(BannerInstructions.builder().distanceAlongGeometry(meters)
                    .primary(BannerText.builder().text(name).modifier(banner).build()).build()));
        }
        return b.build();
    }

    /**
     * One leg holding current then upcoming, given to the dao as a progress on that leg.
     */
    private static RouteLegProgress leg(LegStep current, LegStep upcoming) {
        return new RouteLegProgress(RouteLeg.builder().steps(Arrays.asList(current, upcoming)).build(), 0);
    }

    /**
     * The saved DEVICE_MAC proves the scan connected before any frame is expected.
     */
    private void connect() {
        hud = connectHud();
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAC, SpUtil.getStringSF("DEVICE_MAC"));
    }

    /**
     * Only coordinates are set; these objects travel as intent extras.
     */
    private static SearchInfo place(double lat, double lng) {
        SearchInfo info = new SearchInfo();
        info.setLat(lat);
        info.setLng(lng);
        return info;
    }

    @Test // the route's steps reach the connected HUD as direction, road name, remaining and lane frames
    public void routeProgressSendsFramesToHud() {
        connect();
        SearchInfo from = place(22.5080, 113.9470);
        SearchInfo to = place(22.5362, 113.9737);
        List<LegStep> steps = new ArrayList<>();
        // The steps are read after the activity is set up; if the response has not arrived by
        // then, steps.get(0) fails.
        NavigationRoute.builder(RuntimeEnvironment.getApplication())
                .origin(Point.fromLngLat(from.getLng(), from.getLat()))
                .destination(Point.fromLngLat(to.getLng(), to.getLat())).build()
                .getRoute(new Callback<DirectionsResponse>() {
                    @Override
                    public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                        steps.addAll(response.body().routes().get(0).legs().get(0).steps());
                    }

                    @Override
                    public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                    }
                });
        // Destination under SEARCH_INFO_KEY and start under LOCATION_INFO_KEY, the same extras
        // HomeActivity sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra("SEARCH_INFO_KEY", to).putExtra("LOCATION_INFO_KEY", from);
        Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        // Bytes 2 and 3 already hold the checksum: 0x31 + 0x31 + 0x07 + 0x04 = 0x6d.
        byte[] lane = {0x31, 0x31, 0x00, 0x6d, 0x07, 0x04};
        LegStep depart = steps.get(0);
        LegStep turn = steps.get(1);
        assertTrue(depart.distance() > 256 && turn.distance() > 256);
        List<byte[]> first = frames();
        assertEquals(4, first.size());
        assertArrayEquals(direction(depart), first.get(0));
        // 0x0b is 11, the byte length of "destination", followed by the hex of its bytes.
        assertArrayEquals(frame("3131 0000 0706 0b" + HexFormat.of().formatHex("destination".getBytes())), first.get(1));
        // While the first step is current, remaining time and distance cover both steps.
        assertArrayEquals(remaining(depart.duration() + turn.duration(), depart.distance() + turn.distance()), first.get(2));
        assertArrayEquals(lane, first.get(3));
        // One second of main-looper time moves progress to the turn step; the road-name frame at
        // index 1 is not compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<byte[]> second = frames();
        assertArrayEquals(direction(turn), second.get(0));
        assertArrayEquals(remaining(turn.duration(), turn.distance()), second.get(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // At the end only a zero remaining frame and the lane frame arrive, with no direction or
        // road name.
        List<byte[]> last = frames();
        assertEquals(2, last.size());
        assertArrayEquals(remaining(0, 0), last.get(0));
        assertArrayEquals(lane, last.get(1));
    }

    @Test // direction mapping (left / right / uturn / straight) and distance under and over 256 m
    public void directionFrameRules() {
        connect();
        // Each call writes one frame; the calls vary the current step's distance and banner and
        // the upcoming step's modifier.
        dao.sendNavigationDirectionData(leg(step("a", "depart", "straight", 200, 20), step("b", "sharp left", null, 0, 0)));
        dao.sendNavigationDirectionData(leg(step("a", "depart", "straight", 500, 20), step("b", "slight right", null, 0, 0)));
        dao.sendNavigationDirectionData(leg(step("a", "depart", "right", 4660, 20), step("b", "uturn", null, 0, 0)));
        dao.sendNavigationDirectionData(leg(step("a", "depart", "left", 255, 20), step("b", "straight", null, 0, 0)));
        dao.sendNavigationDirectionData(leg(step("a", "depart", null, 12.5, 20), step("b", "straight", null, 0, 0)));
        dao.sendNavigationDirectionData(leg(step("a", "depart", null, 70000, 20), step("b", "right", null, 0, 0)));
        List<byte[]> f = frames();
        // 200 m fits in the low byte and is sent as 00 c8 00 00 00.
        assertArrayEquals(frame("3131 0000 0701 00 02 00c8000000 0000"), f.get(0));
        // 500 = 0x01f4 takes the three-byte form 01 00 f4, as 4660 = 0x1234 gives 12 00 34 below.
        assertArrayEquals(frame("3131 0000 0701 00 03 0100f4 0000"), f.get(1));
        assertArrayEquals(frame("3131 0000 0701 00 03 120034 0000"), f.get(2));
        // 255 still uses the five-byte form, so the short layout covers distances up to 255 m.
        assertArrayEquals(frame("3131 0000 0701 00 02 00ff000000 0000"), f.get(3));
        // 12.5 m is sent as 0c, that is 12.
        assertArrayEquals(frame("3131 0000 0701 00 00 000c000000 0000"), f.get(4));
        assertArrayEquals(frame("3131 0000 0701 00 03 11700001 0000"), f.get(5));
    }

    @Test // road name as GBK hex of the simplified name with its length byte; hours and minutes left
    public void roadNameAndRemainingFrameRules() {
        connect();
        // Traditional characters with a ';'. The expected frame carries 08, eight bytes for four
        // characters at two each, so the ';' is not sent.
        dao.sendNavigationRoadNameData(leg(step("a", "depart", null, 0, 0), step("樹谷;大道", "left", null, 0, 0)));
        // An empty road name writes nothing, which is why five calls yield four frames.
        dao.sendNavigationRoadNameData(leg(step("a", "depart", null, 0, 0), step("", "left", null, 0, 0)));
        // 5430 s is 1 h with 1830 s left, sent as 01 1e (30 minutes); 12345.6 m gives 123
        // hundreds, 007b.
        dao.remainingTimeAndDistance(leg(step("a", "depart", null, 12345.6, 5430), step("b", "left", null, 0, 0)));
        dao.remainingTimeAndDistance(leg(step("a", "depart", null, 30000, 7200), step("b", "left", null, 0, 0)));
        // 36000 s is 10 h (0a) and 500000 m is 5000 hundreds (1388).
        dao.remainingTimeAndDistance(leg(step("a", "depart", null, 500000, 36000), step("b", "left", null, 0, 0)));
        List<byte[]> f = frames();
        assertEquals(4, f.size());
        assertArrayEquals(frame("3131 0000 0706 08 caf7 b9c8 b4f3 b5c0"), f.get(0));
        assertArrayEquals(frame("3131 0000 0709 01 1e 007b"), f.get(1));
        assertArrayEquals(frame("3131 0000 0709 02 00 012c"), f.get(2));
        assertArrayEquals(frame("3131 0000 0709 0a 00 1388"), f.get(3));
    }

    @Test // nothing is sent when no connected device has the saved MAC
    public void nothingSentWithoutConnectedDevice() {
        // First the saved MAC names a device that is not connected. Then every device is
        // disconnected and the real MAC restored, so the last two calls find no connected device
        // either; the empty buffer also shows that connecting wrote nothing.
        connect();
        RouteLegProgress progress = leg(step("a", "depart", "straight", 200, 20), step("b", "left", null, 0, 0));
        SpUtil.setStringSF("DEVICE_MAC", "AA:BB:CC:DD:EE:02");
        dao.sendNavigationDirectionData(progress);
        BleManager.getInstance().disconnectAllDevice();
        shadowOf(Looper.getMainLooper()).idle();
        SpUtil.setStringSF("DEVICE_MAC", MAC);
        dao.sendNavigationRoadNameData(progress);
        dao.remainingTimeAndDistance(progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hud.size());
    }
}
