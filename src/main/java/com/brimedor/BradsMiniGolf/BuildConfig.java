package com.brimedor.BradsMiniGolf;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
