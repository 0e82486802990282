package com.minolio.smart;

import com.minolio.smart.db.AppDbHelper;

/**
 * The App of the tests: does what App.onCreate does except starting the crash reporter, which
 * would send to its own servers.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        sInstance = this;
        dbHelper = AppDbHelper.getDBHelper(this);
    }
}
