package com.bribelia.GrimReaperLiveWallpaperFree;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
