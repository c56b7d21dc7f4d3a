/*
 * Checks under Robolectric that opening the home page starts BaiduReportService, starts
 * ReportDataService and sets a repeating wakeup alarm only in the hours the test counts as working
 * hours, and that a simulated GPS fix ends up as user 1001's position in the Backend rule's state.
 * It also checks that closing the page stops both services and cancels the alarm. The second test
 * pins the hour by moving the default time zone. It then checks that GpsReportBroadCast leaves no
 * alarm after a night-time start, or after a stop once its static alarm sender has been cleared.
 */
package com.ixtanex.cnx.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.activity.HomePageActivity;
import com.ixtanex.cnx.service.BaiduReportService;
import com.ixtanex.cnx.service.ReportDataService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GpsReportBroadCastTest {
    /**
     * A JUnit rule, so it wraps each test; the first test reads the reported position from its
     * static state.
     */
    @Rule
    public final Backend backend = new Backend();

    /**
     * Each getNext call takes one intent off Robolectric's queue of started or stopped services,
     * so the loop drains it until null and a second call for the same queue finds only services
     * started or stopped since.
     */
    private static List<String> services(boolean started) {
        List<String> names = new ArrayList<String>();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void theHomeScreenReportsThePositionWhileItIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CnxGlobal.write(app, "user_id", "1001");
        // The test reads the real clock, so the expected result depends on when it runs. The
        // bounds are exclusive: hour 6 and hour 22 count as off hours, and hours 7 to 21 as
        // working hours.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean workingHours = 6 < hour && hour < 22;
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        Backend.idleFor(100);
        List<String> started = services(true);
        assertTrue(started.contains(BaiduReportService.class.getName()));
        assertEquals(workingHours, started.contains(ReportDataService.class.getName()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        if (workingHours) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            // 3 * 60 * 1000 = 180000 ms, a three-minute repeat.
            assertEquals(3 * 60 * 1000, alarm.getIntervalMs());
            assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        } else {
            assertNull(alarms.getNextScheduledAlarm());
        }

        // The location service is created before the fix is simulated, so anything it registers
        // with the LocationManager already exists when the fix arrives.
        Robolectric.buildService(BaiduReportService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.4551);
        fix.setLatitude(39.9087);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Robolectric.buildService(ReportDataService.class).create().startCommand(0, 1);
        // The position is not read at once; the test waits until user 1001 has one in the backend
        // state.
        Backend.waitFor(() -> Backend.state().getJSONObject("users").getJSONObject("1001").has("position"));
        JSONObject position = Backend.state().getJSONObject("users").getJSONObject("1001").getJSONObject("position");
        assertEquals("116.4551", position.getString("lon"));
        assertEquals("39.9087", position.getString("lat"));

        home.pause().stop().destroy();
        Backend.idleFor(100);
        List<String> stopped = services(false);
        assertTrue(stopped.contains(BaiduReportService.class.getName()));
        assertTrue(stopped.contains(ReportDataService.class.getName()));
        // Only the working-hours branch scheduled an alarm, so only then is there a sender to be
        // cancelled.
        if (workingHours) {
            assertTrue(shadowOf(GpsReportBroadCast.reportAlarmSender).isCanceled());
        }
    }

    /** The local time zone in which it is now the given hour. */
    private static void atHour(int hour) {
        // Example: asked for hour 12 while UTC reads 20, (12 - 20) % 24 is -8, plus 36 is 28, % 24
        // is 4, minus 12 is -8, so the zone is GMT-8, where it is 12. The + 36 keeps Java's
        // negative remainder positive, and the result lies in -12 to 11.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utc) % 24 + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    @Test
    public void noReportAlarmOutlivesANightStartOrAStopInANewProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The intent carries controlService true, the start case; the same action without that
        // extra is the stop case below.
        Intent start = new Intent(GpsReportBroadCast.ACTION).putExtra("controlService", true);
        // TimeZone.setDefault changes the whole JVM, so the zone is saved here and restored in
        // finally to keep other tests on the real zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            atHour(12);
            new GpsReportBroadCast().onReceive(app, start);
            assertEquals(1, alarms.getScheduledAlarms().size());
            atHour(2);
            new GpsReportBroadCast().onReceive(app, start);
            assertEquals(0, alarms.getScheduledAlarms().size());

            atHour(12);
            new GpsReportBroadCast().onReceive(app, start);
            // Clearing the static sender imitates a new process that kept the alarm but lost the
            // field. The stop must still remove the scheduled alarm.
            GpsReportBroadCast.reportAlarmSender = null;
            new GpsReportBroadCast().onReceive(app, new Intent(GpsReportBroadCast.ACTION));
            assertEquals(0, alarms.getScheduledAlarms().size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
