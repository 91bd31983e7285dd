package com.pribevel.konversi;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
