package com.ralnovel.fivewaysapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
