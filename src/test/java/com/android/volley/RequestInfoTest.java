/*
 * Builds one login request with credentials, paging, a type flag and a location, and checks the
 * exact encoded query string.
 */
package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestInfoTest {

    @Test
    public void buildsParametersPagesAndAnEncodedUrl() {
        RequestInfo info = new RequestInfo("user", "login");
        info.putLoginInfo("张 三", "a&b");
        assertFalse(info.hasPageInfo());
        info.putPageInfo(20, 0);
        // Paging starts at page 0 with size 20, so two nextPage calls give page=2.
        info.nextPage();
        info.nextPage();
        assertTrue(info.hasPageInfo());
        info.put(RequestInfo.KEY_TYPE, true);
        Location location = new Location("gps");
        location.setLongitude(116.5);
        location.setLatitude(39.75);
        info.putLocation(location);
        // Values are form-encoded as UTF-8: the space becomes +, & becomes %26; true is sent as 1
        // and imei is empty.
        assertEquals("cmd=login&imei=&loginname=%E5%BC%A0+%E4%B8%89&password=a%26b&pagesize=20&page=2&type=1"
                + "&lon=116.5&lat=39.75", info.getEncodeUrl());
        // Resetting returns the page to 0.
        info.resetPage();
        assertTrue(info.getEncodeUrl().contains("&page=0&"));
    }
}
