package com.ixtanex.cnx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
