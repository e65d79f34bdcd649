package com.media.superinvitation;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
