/*
 * Maps each manager interface to one cached implementation, found by reflection from name patterns
 * tried in priority order.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 管理器入口：按接口名取实现。
 * 先找 com.weltaria.third.manager.XImp，再找同包的 XImp，都没有时用同包的兜底 XTest；
 * 每个接口只建一个实例。
 */
public class DBTClient {
    /**
     * Each %s is filled with the interface's simple name. For example, AnnouncementManager is
     * first tried as com.weltaria.third.manager.AnnouncementManagerImp.
     */
    private static final String[] CLASS_NAMES = {"com.weltaria.third.manager.%sImp", "com.weltaria.common.managers.%sImp", "com.weltaria.common.managers.%sTest"};
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> type) {
        Object manager = managers.get(type);
        if (manager == null) {
            for (String name : CLASS_NAMES) {
                try {
                    // Needs a public no-argument constructor. A class that exists but fails to
                    // build or cast is logged, and the next pattern is tried.
                    manager = type.cast(Class.forName(String.format(name, type.getSimpleName())).newInstance());
                    break;
                } catch (ClassNotFoundException e) {
                    // 没有这个实现，找下一个
                } catch (Exception e) {
                    AppLogger.log("COM-DBTClient", "create " + name + " failed: " + e);
                }
            }
            // A null result is cached too, so a type with no implementation is not searched again
            // and keeps returning null.
            managers.put(type, manager);
        }
        return type.cast(manager);
    }
}
