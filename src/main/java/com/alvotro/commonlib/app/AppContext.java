package com.alvotro.commonlib.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the process-wide Application; the instance is created once when the class loads.
 */
public class AppContext {
    private static Application application;
    private static AppContext instance = new AppContext();

    /**
     * set an Application
     *
     * @param application the application to hold
     */
    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    /**
     * get the Global {@link android.content.Context}
     *
     * @return the application
     */
    public static Context getApplication() {
        return application;
    }

    /**
     * get the Global  {@link com.alvotro.commonlib.app.AppContext} instance;
     *
     * @return <code>AppContext</code>
     */
    public static AppContext getInstance() {
        return instance;
    }
}
