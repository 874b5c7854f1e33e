package com.weltaria.app.base;

/**
 * The Application the game module extends; it sets nothing up that reads MMKV, which the
 * subclass initialises after its own super.onCreate().
 */
public class AppUserApp extends AppBaseApp {
}
