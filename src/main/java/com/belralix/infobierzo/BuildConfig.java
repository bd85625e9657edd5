package com.belralix.infobierzo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
