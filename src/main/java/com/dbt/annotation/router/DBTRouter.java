/*
 * Creates one provider per route interface by reflection from a fixed name table and caches it in
 * a single shared instance. getSingleProvider is synchronized, so concurrent first calls still
 * create at most one instance per interface.
 */
package com.dbt.annotation.router;

import com.weltaria.common.utils.AppLogger;
import com.weltaria.route.privacy.GDPRProvider;
import com.weltaria.route.privacy.PrivacyBaseProvider;
import com.weltaria.route.privacy.PrivacyProvider;
import com.weltaria.route.redeem.RedeemProvider;
import com.weltaria.route.sensitiveword.SensitiveWordProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由：按接口交出本工程实现的 provider。实现类按名字登记，第一次取用时创建并缓存；
 * 没有登记或实现类不在包里时返回 null，调用方走各自的默认值。
 */
public class DBTRouter {

    private static final DBTRouter instance = new DBTRouter();

    /** 接口 → 实现类名。 */
    private static final Map<Class<?>, String> IMPLS = new HashMap<>();

    static {
        IMPLS.put(PrivacyBaseProvider.class, "com.common.privacy.base.policy.PrivacyBaseProviderImpl");
        IMPLS.put(PrivacyProvider.class, "com.common.privacy.confirm.PrivacyProviderImpl");
        IMPLS.put(GDPRProvider.class, "com.common.privacy.gdpr.GDPRProviderImpl");
        IMPLS.put(SensitiveWordProvider.class, "com.tallara.sensitiveword.SensitiveWordProviderImpl");
        IMPLS.put(RedeemProvider.class, "com.weltaria.common.redeem.RedeemProviderImpl");
    }

    /**
     * Nulls are cached too, for interfaces with no entry and for failed loads, so reflection runs
     * only once per interface.
     */
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public static DBTRouter getInstance() {
        return instance;
    }

    public synchronized <T> T getSingleProvider(Class<T> service) {
        if (!providers.containsKey(service)) {
            Object provider = null;
            String impl = IMPLS.get(service);
            if (impl != null) {
                try {
                    // The class needs a public no-argument constructor; any exception leaves the
                    // provider null.
                    provider = Class.forName(impl).newInstance();
                } catch (Exception e) {
                    AppLogger.warn("DBTRouter", "provider not available: " + impl);
                }
            }
            providers.put(service, provider);
        }
        // cast accepts null. A registered class that does not implement the interface throws
        // ClassCastException here.
        return service.cast(providers.get(service));
    }
}
