package com.pelrizo.cruzapalabras;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelrizo.cruzapalabras";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.4";
    public static final String NUEVA_URL = "https://games.example/apk/Cruzapalabras.apk";
  public static final String SERVIDOR = "https://games.example/api/centinela/palabras";
  public static final boolean PUENTE = false;
  public static final String UPDATE_URL = "https://games.example/apk/cruzapalabras.json";
}
