/*
 * Sends requests through OkHttpManager, a Retrofit service from NetworkManager2 and a Volley-based
 * NetWork while StubServerRule is active, and checks what comes back. Callback-style calls report
 * into an Outcome, whose await drains the main looper until onResponse or onError sets done, with
 * a 20-second limit. Errors are mapped by NetWorkErrorFactory to Volley error types, so each
 * failure test checks which type comes out: ServerError carrying a 404 status, NoConnectionError
 * for an address that refuses the connection, ParseError for an image body asked for as JSON.
 */
package com.calravo.core.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.network.NetWork;
import com.calravo.core.networks.client.NetworkManager2;
import com.calravo.core.networks.exception.NetWorkErrorFactory;
import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.networks.okhttp.callback.GenericCallback;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import retrofit2.http.GET;
import rx.Observable;

/**
 * Requests through OkHttpManager reach the stand-in server and come back parsed, or as the
 * NetWorkError that the app's error handlers tell apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpManagerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** What a callback received: the parsed result or the error. */
    private static class Outcome<T> extends GenericCallback<T> {
        T result;
        Exception error;
        /**
         * Set by either callback; result or error then says which one arrived.
         */
        boolean done;

        Outcome(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(T response, int id) {
            result = response;
            done = true;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            done = true;
        }

        /**
         * Each pass drains the main looper so a callback posted there can run, and yields so other
         * threads progress; after 20 seconds without an answer the test fails with "no answer in
         * time".
         */
        Outcome<T> await() {
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
            while (!done && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertTrue("no answer in time", done);
            return this;
        }
    }

    @Test
    public void getIsParsedIntoTheRequestedType() {
        // The class passed in tells the callback what type to parse the body into.
        Outcome<JSONObject> outcome = new Outcome<JSONObject>(JSONObject.class);
        OkHttpManager.get().url("http://public.shop.example/Public/app/domainconfig_https.json").build().execute(outcome);

        outcome.await();
        // The error text is the failure message, so a missing result shows why.
        assertNotNull(String.valueOf(outcome.error), outcome.result);
        assertTrue(outcome.result.getString("system_sync").startsWith("http://"));
    }

    /** A Retrofit service as the Q&A pages declare theirs. */
    interface DomainConfigApi {
        /**
         * The relative path is joined to the base url given to createService.
         */
        @GET("Public/app/domainconfig_https.json")
        Observable<JSONObject> config();
    }

    @Test
    public void retrofitServiceAnswerIsParsed() {
        DomainConfigApi api = NetworkManager2.getInstance().createService("http://public.shop.example/", DomainConfigApi.class);

        // toBlocking().first() waits on the test thread for the first emission, so no looper
        // draining is needed here.
        JSONObject config = api.config().toBlocking().first();
        assertTrue(config.getString("system_sync").startsWith("http://"));
    }

    @Test
    public void postedFormReachesTheServer() {
        Outcome<String> outcome = new Outcome<String>(String.class);
        OkHttpManager.postString().url("http://api.shop.example/nothing-here")
                .mediaType(okhttp3.MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content("a=1").build().execute(outcome);

        outcome.await();
        NetWorkError error = NetWorkErrorFactory.create(outcome.error);
        // Nothing exists at that path, so the 404 answer is expected to become a ServerError that
        // keeps the response.
        assertTrue(String.valueOf(error), error instanceof ServerError);
        assertEquals(404, ((ServerError) error).networkResponse.statusCode);
        // The call log records method, host and path, proving the POST reached the server even
        // though it failed.
        assertTrue(com.calravo.stubs.server.StubServer.calls().contains("POST api.shop.example/nothing-here"));
    }

    @Test
    public void noConnectionIsReportedAsNoConnectionError() {
        Outcome<String> outcome = new Outcome<String>(String.class);
        // Nothing answers at this address, so the connection fails before any response.
        OkHttpManager.get().url("http://127.0.0.1:9/").build().execute(outcome);

        outcome.await();
        assertTrue(String.valueOf(outcome.error), NetWorkErrorFactory.create(outcome.error) instanceof NoConnectionError);
    }

    @Test
    public void unparsableAnswerIsReportedAsParseError() {
        Outcome<JSONObject> outcome = new Outcome<JSONObject>(JSONObject.class);
        // An image body cannot be parsed as a JSONObject, so the callback gets an error that maps
        // to ParseError.
        OkHttpManager.get().url("http://cdn.shop.example/images/a.png").build().execute(outcome);

        outcome.await();
        assertTrue(String.valueOf(outcome.error), NetWorkErrorFactory.create(outcome.error) instanceof ParseError);
    }

    @Test
    public void defaultNetWorkOnceSetBuildsRequests() {
        // The queue is never started; the test only builds requests through it.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        NetWork.netWork(queue).setAsDefault();

        // assertSame means netWork must return the same instance for the same queue, and that
        // instance is the default.
        assertSame(NetWork.netWork(queue), NetWork.getDefault());
        assertNotNull(NetWork.getDefault().get("http://api.shop.example/"));
    }
}
