package com.obdavex.data.material;

import android.text.TextUtils;

import app.ads.bridge.DataCallback;

import com.obdavex.data.bean.GroupBean;
import com.obdavex.data.bean.MainGroupOut;
import com.obdavex.data.bean.MainSourceOut;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.GsonUtils;
import com.obdavex.data.group.GroupNameApplier;
import com.obdavex.data.group.GroupProcessor;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 素材数据仓库。负责远程加载、缓存（内存+本地存储）、以及从 assets 读取兜底数据。
 * <p>
 * 遵循"先用缓存数据、后台静默更新"的策略，避免网络请求阻塞或白屏。
 * <ul>
 *   <li>{@link #loadMainGroups} / {@link #loadMainGroupsDefault} —— 异步加载主分组</li>
 *   <li>{@link #loadMaterials} —— 异步加载分组素材（支持分页）</li>
 *   <li>{@link #isRecommendGroup} / {@link #isDailyGroup} —— 判断推荐/每日图片分组</li>
 *   <li>{@link #saveJsonCache} / {@link #saveJson} —— JSON 持久化（cacheEnabled 开关控制）</li>
 * </ul>
 */
public class MaterialRepository {

    private static MaterialRepository instance;

    private MaterialRepository() {
    }

    public static MaterialRepository getInstance() {
        if (instance == null) {
            synchronized (MaterialRepository.class) {
                if (instance == null) {
                    instance = new MaterialRepository();
                }
            }
        }
        return instance;
    }

    /**
     * JSON 磁盘缓存开关。为 {@code true} 时 {@link #saveJsonCache} 会把网络结果写到
     * {@code filesDir/json/<cacheKey>.json}；为 {@code false} 时跳过写文件。
     */
    private boolean cacheEnabled = true;

    /**
     * 加载主分组列表：优先使用缓存，有缓存时先回调缓存数据再后台刷新。
     *
     * @param groupProcessor      解析后对分组列表的处理回调
     * @param excludeRecommendGroup true = 移除推荐分组
     * @param excludeDefaultGroup true = 移除每日图片分组
     * @param appGroupId          应用分组 ID，作为请求参数与缓存键的一部分
     * @param callback            最终分组列表回调
     */
    public void loadMainGroups(GroupProcessor groupProcessor, boolean excludeRecommendGroup,
                               boolean excludeDefaultGroup, int appGroupId, DataCallback<ArrayList<GroupBean>> callback) {
        // 后台线程执行
        BackgroundExecutor.getInstance().executeOnIo(new Runnable() {
            @Override
            public void run() {
                // The stored and bundled JSON are keyed by appGroupId alone; the in-memory list,
                // trimmed by the flags, is kept per flag pair.
                String cacheKey = "getMainGroup_" + appGroupId;
                // 读内存缓存
                ArrayList<GroupBean> cached = (ArrayList<GroupBean>) AppDataStore.getInstance().get(cacheKey + "_" + excludeRecommendGroup + "_" + excludeDefaultGroup);

                if (cached == null) {
                    // 内存缓存 miss：尝试读本地持久化的 JSON
                    String json = AppDataStore.getInstance().getString(cacheKey);
                    if (TextUtils.isEmpty(json)) {
                        // 本地也为空：读应用内置 assets JSON 兜底
                        json = AppDataStore.getInstance().readAssetText(jsonPath(cacheKey));
                    }
                    // Lookup order is in-memory, then persisted string, then bundled assets JSON.
                    // The network is awaited only when all three are empty.
                    if (TextUtils.isEmpty(json)) {
                        // 所有本地兜底均无数据，必须从网络请求（结果通过 callback 异步返回）
                        fetchMainGroups(groupProcessor, excludeRecommendGroup, excludeDefaultGroup, appGroupId, cacheKey, callback);
                    } else {
                        // 有本地缓存：先用缓存数据渲染 UI（避免白屏），再在后台静默发网络更新
                        parseMainGroups(groupProcessor, excludeRecommendGroup, excludeDefaultGroup, json, cacheKey, callback);
                        // Passing a null callback makes the refresh silent: it still updates the
                        // in-memory and persisted cache, but the caller is not called a second
                        // time.
                        fetchMainGroups(groupProcessor, excludeRecommendGroup, excludeDefaultGroup, appGroupId, cacheKey, null);
                    }
                } else {
                    // 内存缓存命中：直接返回
                    if (callback != null) {
                        // The cached list object itself is returned, not a copy, so anything the
                        // callback changes also changes what later callers receive.
                        callback.onResult(cached);
                    }
                }
            }
        });
    }

    /**
     * 使用默认参数加载主分组（不移除推荐和每日图片分组）。
     */
    public void loadMainGroupsDefault(GroupProcessor processor, int appGroupId, DataCallback<ArrayList<GroupBean>> callback) {
        loadMainGroups(processor, false, false, appGroupId, callback);
    }

    /**
     * 解析主分组 JSON 字符串，按需移除推荐/每日图片分组，并写入内存缓存。
     * 返回分组列表，无法解析时返回 null。
     */
    ArrayList<GroupBean> parseMainGroups(GroupProcessor groupProcessor, boolean excludeRecommendGroup, boolean excludeDefaultGroup, String json, String cacheKey, DataCallback<ArrayList<GroupBean>> callback) {
        try {
            MainGroupOut model = GsonUtils.getGson().fromJson(json, MainGroupOut.class);

            // If the JSON parses but data or the group list is missing, the callback gets null.
            if (model != null && model.data != null) {
                ArrayList<GroupBean> groups = model.data.colorBookMainGroupDTOList;
                if (groups != null) {
                    if (groupProcessor != null) {
                        groupProcessor.prepareGroups(groups);
                    }

                    // Only the first matching group is removed; any later duplicates with the same
                    // name stay in the list.
                    if (excludeRecommendGroup) {
                        // 遍历找到"推荐"分组并移除
                        GroupBean recommendGroup = null;
                        for (GroupBean bean : groups) {
                            if (isRecommendGroup(bean.groupName)) {
                                recommendGroup = bean;
                                break;
                            }
                        }
                        if (recommendGroup != null) {
                            groups.remove(recommendGroup);
                        }
                    }

                    if (excludeDefaultGroup) {
                        // 遍历找到"每日图片"分组并移除
                        GroupBean dailyGroup = null;
                        for (GroupBean bean : groups) {
                            if (isDailyGroup(bean.groupName)) {
                                dailyGroup = bean;
                                break;
                            }
                        }
                        if (dailyGroup != null) {
                            groups.remove(dailyGroup);
                        }
                    }

                    // 写入内存缓存
                    AppDataStore.getInstance().put(cacheKey + "_" + excludeRecommendGroup + "_" + excludeDefaultGroup, groups);

                    if (callback != null) {
                        callback.onResult(groups);
                    }
                    return groups;
                } else if (callback != null) {
                    callback.onResult(null);
                }
            } else if (callback != null) {
                callback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
        return null;
    }

    /**
     * 向指定文件写入字符串内容（覆盖模式）。
     */
    public void writeFile(String content, File file) throws IOException {
        // The existence check is on the parent, but mkdirs is called on the file path, so the
        // target itself is created as a directory.
        if (!file.getParentFile().exists()) {
            file.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        // The file was deleted just above, so opening in append mode still writes fresh content.
        try (FileWriter fw = new FileWriter(file, true)) {
            fw.write(content);
        }
    }

    /**
     * 从网络拉取主分组数据，解析成功后写入本地存储；失败时回调 null。
     */
    void fetchMainGroups(final GroupProcessor groupProcessor, final boolean excludeRecommendGroup, final boolean excludeDefaultGroup, int appGroupId, final String cacheKey, final DataCallback<ArrayList<GroupBean>> callback) {
        MaterialApi.getInstance().fetchMainGroup(appGroupId, new DataCallback<String>() {
            @Override
            public void onResult(String json) {
                if (!TextUtils.isEmpty(json)) {
                    // 调试模式下同时写入磁盘
                    if (Logger.debugEnabled) {
                        saveJsonCache(json, cacheKey);
                    }
                    // Only a response that parses is persisted, so an error or malformed body
                    // never replaces the local fallback.
                    if (parseMainGroups(groupProcessor, excludeRecommendGroup, excludeDefaultGroup, json, cacheKey, callback) != null) {
                        // 写入本地持久化存储
                        AppDataStore.getInstance().putString(cacheKey, json);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * 加载分组下的素材列表，两种模式均在后台线程执行。
     *
     * @param groupNameApplier  素材列表解析后的处理回调
     * @param appGroupId        应用分组 ID
     * @param mainGroupId       主分组 ID
     * @param pageNo            页码
     * @param pageSize          每页条数
     * @param isRecommend       作为 isRecommend 请求参数
     * @param networkFirst      true = 先请求网络，失败再读缓存；false = 先读缓存，再后台刷新
     * @param callback          最终素材列表回调
     */
    public void loadMaterials(GroupNameApplier groupNameApplier, int appGroupId, int mainGroupId, int pageNo, int pageSize, boolean isRecommend, boolean networkFirst, DataCallback<ArrayList<SourceBean>> callback) {
        // The networkFirst flag selects the mode here: true means network first with local fallback,
        // false means cache first with a background refresh.
        if (networkFirst) {
            loadMaterialsAsync(groupNameApplier, appGroupId, mainGroupId, pageNo, pageSize, isRecommend, callback);
        } else {
            loadMainGroupMaterials(groupNameApplier, appGroupId, mainGroupId, pageNo, pageSize, isRecommend, callback);
        }
    }

    void loadMaterialsAsync(GroupNameApplier groupNameApplier, int appGroupId, int mainGroupId, int pageNo, int pageSize, boolean isRecommend, DataCallback<ArrayList<SourceBean>> callback) {
        BackgroundExecutor.getInstance().executeOnIo(new MaterialLoadTask(this, appGroupId, mainGroupId, pageNo, groupNameApplier, pageSize, isRecommend, callback));
    }

    /**
     * 素材加载核心逻辑：先检查内存缓存 → 检查本地缓存/assets → 后台拉网络。
     * cacheKey 格式：{@code "getMainGroupMaterial_appGroupId_mainGroupId_pageNo"}
     */
    void loadMainGroupMaterials(GroupNameApplier groupNameApplier, int appGroupId, int mainGroupId, int pageNo, int pageSize, boolean isRecommend, DataCallback<ArrayList<SourceBean>> callback) {
        BackgroundExecutor.getInstance().executeOnIo(new Runnable() {
            @Override
            public void run() {
                // This key format must match the one built in MaterialLoadTask so both modes read and
                // write the same cache entry.
                String cacheKey = "getMainGroupMaterial_" + appGroupId + "_" + mainGroupId + "_" + pageNo;
                ArrayList<SourceBean> cached = (ArrayList<SourceBean>) AppDataStore.getInstance().get(cacheKey);

                if (cached == null) {
                    String json = AppDataStore.getInstance().getString(cacheKey);
                    if (TextUtils.isEmpty(json)) {
                        json = AppDataStore.getInstance().readAssetText(jsonPath(cacheKey));
                    }
                    if (!TextUtils.isEmpty(json)) {
                        // 用缓存数据先渲染 UI，再在后台静默发网络更新
                        parseMaterials(groupNameApplier, json, cacheKey, callback);
                        fetchMaterials(groupNameApplier, appGroupId, mainGroupId, pageNo, pageSize, isRecommend, cacheKey, null);
                    } else {
                        // 缓存完全为空，必须等网络返回才能展示
                        fetchMaterials(groupNameApplier, appGroupId, mainGroupId, pageNo, pageSize, isRecommend, cacheKey, callback);
                    }
                } else {
                    // 内存缓存命中：直接返回
                    if (callback != null) {
                        callback.onResult(cached);
                    }
                }
            }
        });
    }

    /**
     * 从网络拉取素材列表，成功后解析并缓存；请求失败时回调 null。
     */
    void fetchMaterials(final GroupNameApplier groupNameApplier, int appGroupId, int mainGroupId, int pageNo, int pageSize, boolean isRecommend, final String cacheKey, final DataCallback<ArrayList<SourceBean>> callback) {
        MaterialApi.getInstance().fetchMaterialPage(appGroupId, mainGroupId, pageNo, pageSize, isRecommend, new DataCallback<String>() {
            @Override
            public void onResult(final String json) {
                if (!TextUtils.isEmpty(json)) {
                    if (Logger.debugEnabled) {
                        saveJsonCache(json, cacheKey);
                    }
                    // This callback is called from inside parseMaterials, which happens before the
                    // response is persisted.
                    ArrayList<SourceBean> sources = parseMaterials(groupNameApplier, json, cacheKey, callback);
                    // For recommend requests, an empty or unparsable page is never persisted, so
                    // it cannot overwrite a good fallback. Other requests persist any response
                    // that parses, empty pages included.
                    if (isRecommend && sources != null && !sources.isEmpty()) {
                        AppDataStore.getInstance().putString(cacheKey, json);
                    } else if (!isRecommend && sources != null) {
                        AppDataStore.getInstance().putString(cacheKey, json);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /** 返回 assets 内素材 JSON 的相对路径。 */
    String jsonPath(String key) {
        return "json/" + key + ".json";
    }

    /** 将 JSON 写入磁盘缓存（{@code filesDir/json/<key>.json}）。 */
    public void saveJsonCache(String json, String key) {
        // This only affects the debug disk copy; the store used by the loaders is not affected.
        if (!cacheEnabled) return;
        String dirPath = AppBaseApp.cur().getFilesDir().getPath() + "/json";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dirPath + "/" + key + ".json";
        try {
            saveJson(json, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析素材 JSON，交给 applier 处理，写入内存缓存并回调。
     */
    ArrayList<SourceBean> parseMaterials(GroupNameApplier groupNameApplier, String json, String cacheKey, DataCallback<ArrayList<SourceBean>> callback) {
        try {
            MainSourceOut model = GsonUtils.getGson().fromJson(json, MainSourceOut.class);
            // A missing list returns null and calls the callback with null.
            if (model != null && model.data != null && model.data.materialInfoDTOList != null) {
                ArrayList<SourceBean> sources = model.data.materialInfoDTOList;
                if (groupNameApplier != null) {
                    groupNameApplier.applyGroup(sources);
                }

                // 写入内存缓存
                AppDataStore.getInstance().put(cacheKey, sources);
                if (callback != null) {
                    callback.onResult(sources);
                }
                return sources;
            } else if (callback != null) {
                callback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
        return null;
    }

    /**
     * 将 JSON 内容写入到指定路径的文件（覆盖模式）。
     */
    public void saveJson(String json, String path) throws IOException {
        writeFile(json, new File(path));
    }

    public boolean isRecommendGroup(String name) {
        // The English name is matched ignoring case, while the Chinese name must match exactly.
        return "Recommend".equalsIgnoreCase(name) || "推荐".equals(name);
    }

    public boolean isDailyGroup(String name) {
        return "Daily".equalsIgnoreCase(name) || "每日图片".equals(name);
    }
}
