/*
 * Tests ConfigModel and the request plumbing under it against the replacement server, which
 * Backend.start starts or reuses before each test. Each callback writes one word into result[0].
 * Each test then runs the main looper through Backend.await until a word is there and compares it.
 * The tests also cover an error status, cancelling all requests, and a stopped server.
 */
package com.obnetix.app;

import com.obnetix.app.contract.ConfigContract;
import com.obnetix.app.model.ConfigModel;
import com.obnetix.common.https.ApiHttpClient;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigModelTest {
    /**
     * One slot that the anonymous listener can write; null until the first callback.
     */
    private final String[] result = new String[1];
    private final ConfigContract.onConfigChangeListener listener = new ConfigContract.onConfigChangeListener() {
        @Override
        public void onConfigSuccess() {
            result[0] = "success";
        }

        @Override
        public void onConfigFailure() {
            result[0] = "failure";
        }
    };

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void configurationIsFetchedAndStored() throws Exception {
        new ConfigModel().onConfig(listener);
        Backend.await(() -> result[0] != null);
        assertEquals("success", result[0]);
        // The stored configuration keeps api_url at the replacement server's address.
        assertEquals(Backend.url(), AppApplication.get("api_url", ""));
        assertTrue(AppApplication.get("cate", "").startsWith("["));
        assertFalse(AppApplication.get("guide_text", "").isEmpty());
    }

    @Test
    public void errorStatusReachesOnError() throws Exception {
        RequestApi.userSlogin(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                result[0] = "succeed";
            }

            @Override
            public void onError(HttpResponse response) {
                // Records the status flag, which shows that onError receives the response and that
                // its succeed flag is false.
                result[0] = "error " + response.status.succeed;
            }

            @Override
            public void onFailure() {
                result[0] = "failure";
            }
        }, "test");
        Backend.await(() -> result[0] != null);
        assertEquals("error false", result[0]);
    }

    @Test
    public void requestsAreAnsweredAgainAfterAllAreCancelled() throws Exception {
        new ConfigModel().onConfig(listener);
        // Cancels the first request; the second request, made after the cancel, must still be
        // answered.
        ApiHttpClient.cancelAllRequest();
        new ConfigModel().onConfig(listener);
        Backend.await(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // With the server stopped, the request fails; the finally block restarts it even if await
        // times out, so later tests still have a server.
        Backend.stop();
        try {
            new ConfigModel().onConfig(listener);
            Backend.await(() -> result[0] != null);
        } finally {
            Backend.start();
        }
        assertEquals("failure", result[0]);
    }
}
