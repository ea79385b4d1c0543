package com.conviva.streamerProxies;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
