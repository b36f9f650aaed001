/*
 * Bundles an Android Context and a manual-test flag for one test run and sets the shared static
 * ScheduleConfig. It forwards JSON results as messages to ActivationMain's static handler. Outside
 * the class, instances come only from createBackgroundTestContext, which marks the run as not
 * manual.
 */
package com.alvivo.speedtest.activation;

import android.content.Context;
import android.os.Message;

import com.alvivo.speedtest.result.ResultsContainer;

import org.json.JSONObject;

public class TestContext {
    public static ScheduleConfig config;

    private Context ctx;
    public ResultsContainer resultsContainer = null;
    private boolean mbIsManualTest = false;

    private TestContext(Context ctx, ScheduleConfig config, boolean isManualTest) {
        this.ctx = ctx;
        TestContext.config = config;

        mbIsManualTest = isManualTest;
    }

    private static TestContext create(Context ctx, boolean isManualTest) {
        // The static config is passed back in, so the constructor re-assigns the value
        // createBackgroundTestContext just stored.
        TestContext testContext = new TestContext(ctx, config, isManualTest);

        return testContext;
    }

    public static TestContext createBackgroundTestContext(Context ctx, ScheduleConfig config) {
        TestContext.config = config;

        return create(ctx, false);
    }

    public Context getContext() {
        return ctx;
    }

    public void publish(JSONObject obj) {
        // Does nothing if the handler is unset or obj is null, so such results are dropped.
        if(ActivationMain.mActivationHandler != null && obj != null) {
            Message msg = new Message();
            msg.obj = obj;
            ActivationMain.mActivationHandler.sendMessage(msg);
        }
    }
}
