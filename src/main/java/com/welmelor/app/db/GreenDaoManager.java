package com.welmelor.app.db;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.welmelor.app.entity.DaoMaster;
import com.welmelor.app.entity.DaoSession;

/**
 * The app's greenDAO database ("welmelor.db"), opened on first use with the application.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "welmelor.db";
    private static GreenDaoManager instance;

    private final Application app;
    private final DaoSession session;

    private GreenDaoManager(Application app) {
        this.app = app;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, DB_NAME);
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * The database belongs to the running application; a new application (a new process, or a
     * test's) opens its own.
     */
    public static synchronized GreenDaoManager get() {
        Application app = Utils.getApp();
        if (instance == null || instance.app != app) {
            instance = new GreenDaoManager(app);
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
