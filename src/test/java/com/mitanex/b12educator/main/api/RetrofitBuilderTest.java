/*
 * Points RetrofitBuilder's service at a local MockWebServer through the backend URL system
 * property, then makes three calls to getMessagesCount. A JSON body becomes Success holding the
 * parsed MessageCount, with the Bearer header and query path checked. A 403 with an error body
 * becomes ApiError carrying code 403 and a GenericApiError. After the server shuts down, the call
 * returns NetworkError.
 */
package com.mitanex.b12educator.main.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitanex.b12educator.main.api.remote.ApiService;
import com.mitanex.b12educator.main.api.remote.NetworkResponse;
import com.mitanex.b12educator.models.ApiResponse;
import com.mitanex.b12educator.models.message.MessageCount;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

/**
 * A call through RetrofitBuilder against a server named by the backend setting
 * ("b12.backend.url", read through Constants.BACKEND_BASE_URL).
 */
public class RetrofitBuilderTest {

    /**
     * runBlocking lets Java call the suspend method by handing it the continuation. The arguments
     * token-1, 5 and 9 reappear in the request as "Bearer token-1" and as
     * academicYearId=5&userId=9.
     */
    private static NetworkResponse<?, ?> getMessagesCount(ApiService service) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> service.getMessagesCount("token-1", 5, 9L, continuation));
    }

    @Test
    public void successApiErrorAndNetworkError() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // Outside Robolectric the app classes are this test's own; the setting is put back for the others.
        String setting = System.getProperty("b12.backend.url");
        System.setProperty("b12.backend.url", server.url("/").toString());
        // The service is built while the property points at the local server, and the property is
        // restored right after.
        ApiService service = RetrofitBuilder.INSTANCE.getApiService();
        if (setting == null) System.clearProperty("b12.backend.url"); else System.setProperty("b12.backend.url", setting);

        server.enqueue(new MockResponse().setBody(
                "{\"result\":{\"totalReceivedMessagesCount\":7,\"totalSentMessages\":3,\"totalUnreadMessages\":2}}"));
        NetworkResponse<?, ?> success = getMessagesCount(service);
        assertTrue(success instanceof NetworkResponse.Success);
        Object body = ((NetworkResponse.Success<?>) success).getBody();
        assertEquals(new MessageCount(7, 3, 2), ((ApiResponse<?>) body).getResult());
        RecordedRequest request = server.takeRequest();
        assertEquals("Bearer token-1", request.getHeader("Authorization"));
        // The request path shows the API prefix the service adds in front of
        // Dashboard/GetMessagesCount.
        assertEquals("/api/services/app/Dashboard/GetMessagesCount?academicYearId=5&userId=9", request.getPath());

        server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"error\":{\"message\":\"Not allowed\"}}"));
        NetworkResponse<?, ?> apiError = getMessagesCount(service);
        assertTrue(apiError instanceof NetworkResponse.ApiError);
        assertEquals(403, ((NetworkResponse.ApiError<?>) apiError).getCode());
        // The error body is parsed into GenericApiError, so its message reads "Not allowed".
        GenericApiError error = (GenericApiError) ((NetworkResponse.ApiError<?>) apiError).getBody();
        assertEquals("Not allowed", error.getError().getMessage());

        server.shutdown();
        // With the server stopped, the connection fails, and the call returns NetworkError rather
        // than throwing.
        assertTrue(getMessagesCount(service) instanceof NetworkResponse.NetworkError);
    }
}
