package com.ixtanex.cnx.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /** A pool whose idle threads end after a minute. */
    public static ExecutorService newCachedThreadPool() {
        return Executors.newCachedThreadPool();
    }
}
