/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until onCreate has run.
 */
package com.mg.usercentersdk.platform.payment;

import android.app.Application;

public class AgentApplication extends Application {
    private static AgentApplication instance;

    public static AgentApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
