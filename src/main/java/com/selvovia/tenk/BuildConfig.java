package com.selvovia.tenk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
