/*
 * Checks that each kind of failed call reaches ApiCallback.onFailure as an ApiException with a
 * telling code. A 200 reply whose code means no signed-in user gives 401, a base path the server
 * does not serve gives 404, and a port with nothing listening gives -1 with a message. failure
 * subscribes and requires the callback to have run by the time subscribe returns.
 */
package com.melnetec.sxttpjc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.host.AppTestCase;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.Map;

import io.reactivex.Observable;

public class ApiCallbackTest extends AppTestCase {
    @Test
    public void httpErrorsFailedResponsesAndExceptionsReachOnFailure() throws Exception {
        String base = System.getProperty("api.base.url");
        // A failed response: HTTP 200 whose code says no user is signed in.
        assertEquals(401, failure(ApiClient.getInstance().getVipStatus()).code);
        System.setProperty("api.base.url", base + "missing/");
        assertEquals(404, failure(ApiClient.getInstance().getVipStatus()).code);
        int closedPort;
        // Port 0 picks a free port. The socket is closed on leaving the block, so connecting to
        // that port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + closedPort + "/");
        ApiException e = failure(ApiClient.getInstance().getVipStatus());
        assertEquals(-1, e.code);
        assertNotNull(e.getMessage());
    }

    private static ApiException failure(Observable<ApiResponse<Map<String, String>>> call) {
        // A one-element array lets the anonymous callback hand back its result.
        ApiException[] failure = new ApiException[1];
        call.subscribe(new ApiCallback<ApiResponse<Map<String, String>>>() {
            @Override
            public void onSuccess(ApiResponse<Map<String, String>> response) {
                throw new AssertionError("onSuccess");
            }

            @Override
            public void onFailure(ApiException e) {
                failure[0] = e;
            }
        });
        // Fails if onFailure has not run by the time subscribe returns.
        assertNotNull(failure[0]);
        return failure[0];
    }
}
