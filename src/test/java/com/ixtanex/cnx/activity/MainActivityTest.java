/*
 * Checks that opening the main screen starts the main service and that taking the screen through
 * pause, stop and destroy stops it again. Both checks read the application shadow's records of
 * started and stopped services.
 */
package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ixtanex.cnx.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void runsTheMainServiceWhileOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the service start must happen somewhere in
        // that sequence for the next assertion to find it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.pause().stop().destroy();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
