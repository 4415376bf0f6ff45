package com.branelin.ads;

public final class BuildConfig {
}
