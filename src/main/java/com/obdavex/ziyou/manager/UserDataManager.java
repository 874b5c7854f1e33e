/*
 * Keeps per-user app state in preferences under a key prefix built from a generated user id. That
 * state covers painted colorings, creation groups, decals, video unlocks, sound, music and
 * vibration switches, and chosen frame components. Each list is read lazily from JSON on first
 * access and cached in a field, then written back whole by its save method, so callers change the
 * returned list and then call save. getPaintedInfos also builds infosByPaintId, an index from
 * picture id to colorings, which add and remove keep in step. Unlock checks pass everything when
 * VideoAdGate disallows video ads.
 */
package com.obdavex.ziyou.manager;

import android.text.TextUtils;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.bean.ComUserItemDecal;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.PrefsUtils;
import com.obdavex.data.material.BeautifyRepository3;
import com.obdavex.data.image.GsonUtils;
import com.obdavex.ziyou.VideoAdGate;
import com.obdavex.ziyou.bean.ZyUserColorGroup;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.bean.ZyUserInfoEntity;
import com.obdavex.ziyou.color.ColorJsonParser;
import com.google.gson.reflect.TypeToken;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.AppPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.ads.bridge.AdFacade;

public class UserDataManager {
 /**
  * All saved colorings, or null until getPaintedInfos first loads them.
  */
 ArrayList<ZyUserColorInfo> paintedInfos;
 ArrayList<ZyUserColorGroup> createGroups;
 private static UserDataManager instance;
 private ZyUserInfoEntity userInfo;
 /**
  * Index of paintedInfos by paintId. It is filled only when getPaintedInfos first loads, so read
  * it through getInfosByPaintIdMap rather than directly.
  */
 HashMap<Integer, ArrayList<ZyUserColorInfo>> infosByPaintId = new HashMap();
 public ArrayList<ComUserItemDecal> decals;

 /**
  * Map from unlocked uid to 1. Only the presence of a key matters, and the map is cached after the
  * first read.
  */
 Map<String, Integer> videoUnlocks;

 private UserDataManager() {
 }

 public static UserDataManager getInstance() {
 if (instance == null) {
 synchronized (UserDataManager.class) {
 if (instance == null) {
 instance = new UserDataManager();
 }
 }
 }
 return instance;
 }

 /**
  * Types 0, 1 and any unknown value are always accessible. Type 2 or a null type defer to
  * isUnlockAllowed, so (uid, 2) with video ads off returns true.
  */
 public boolean isAccessible(String uid, Integer unlockType) {
 if (unlockType == null) {
 return isUnlockAllowed(uid);
 }
 switch (unlockType.intValue()) {
 case 0:
 return true;
 case 1:
 return true;
 case 2:
 return isUnlockAllowed(uid);
 default:
 return true;
 }
 }

 public void addDecal(ComUserItemDecal decal) {
 ArrayList<ComUserItemDecal> list = getDecals();
 // Duplicates are detected with equals; the list is saved even when nothing was added.
 if (!list.contains(decal)) {
 list.add(decal);
 }
 saveDecals();
 }

 public void setMusicEnabled(boolean on) {
 // Stored as 1 or 0 under the user prefix; isMusicOn reads it back with a default of 1.
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), "ZY_MUS", Integer.valueOf(on ? 1 : 0));
 }

 public void setSoundEnabled(boolean on) {
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), "ZY_SOUND", Integer.valueOf(on ? 1 : 0));
 }

 public boolean isSoundOn() {
 // A missing value defaults to 1, so sound is on until it is switched off.
 return ((Integer) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), "ZY_SOUND", Integer.valueOf(1))).intValue() == 1;
 }

 public String getBeautifyUid(String commId) {
 ComBeautify c = getBeautify(commId);
 // getBeautify already falls back to the "none" beautify, so this literal only appears when that
 // fallback is null.
 if (c != null) {
 return c.getUId();
 }
 return "none";
 }

 public boolean isVibrateOn() {
 return ((Integer) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), "ZY_VAE", Integer.valueOf(1))).intValue() == 1;
 }

 public void setVibrateEnabled(boolean on) {
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), "ZY_VAE", Integer.valueOf(on ? 1 : 0));
 }

 public boolean isBeautifyUsable(ComBeautify c) {
 // Unlock type 0 is free; any other type goes through the built-in and video-unlock check.
 if (c.getUnlockType() == 0) {
 return true;
 }
 return isBuiltinUnlocked(c.getUId());
 }

 public boolean isFirstShowUnlockPlat() {
 // Returns TRUE until clearFirstShowUnlock stores FALSE for this user.
 return ((Boolean)PrefsUtils.getValue(
  AppBaseApp.cur(),
  getUserPrefix(),
  "ZY_FIRST_SHOW_UNLOCK_PLAT",
   Boolean.TRUE)).booleanValue();
 }

 public void clearFirstShowUnlock() {
 PrefsUtils.putValue(
  AppBaseApp.cur(),
  getUserPrefix(),
  "ZY_FIRST_SHOW_UNLOCK_PLAT",
   Boolean.FALSE);
 }

 public boolean isMusicOn() {
 return ((Integer) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), "ZY_MUS", Integer.valueOf(1))).intValue() == 1;
 }

 public void markVideoUnlocked(String uid) {
 // Updates the cached map and then rewrites the whole map as JSON, so both memory and preferences
 // agree.
 Map<String, Integer> map = getVideoUnlocks();
 map.put(uid, 1);
 String s = GsonUtils.getGson().toJson(map);
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), "ZY_VIDEO_UNLOCKS", s);
 }

 public ArrayList<ComUserItemDecal> getDecals() {
 if (this.decals == null) {
 this.decals = new ArrayList<>();
 // An empty stored string leaves the fresh empty list; otherwise the parsed list replaces it.
 String s = (String) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), "ZY_DECAL_LIST", "");
 if (!TextUtils.isEmpty(s)) {
 this.decals = GsonUtils.fromJsonDecals(s);
 }
 }
 return this.decals;
 }

 public void removeDecal(ComUserItemDecal decal) {
 if (decal != null) {
 getDecals().remove(decal);
 saveDecals();
 }
 }

 public ComUserItemDecal findDecalByColorUid(String colorUid) {
 // Linear scan that returns the first decal whose colorUid matches, or null.
 Iterator<ComUserItemDecal> it = getDecals().iterator();
 while (it.hasNext()) {
 ComUserItemDecal next = it.next();
 if (next.getColorUid().equals(colorUid)) {
 return next;
 }
 }
 return null;
 }

 public void saveDecals() {
 ArrayList<ComUserItemDecal> list = getDecals();
 String s = GsonUtils.getGson().toJson(list);
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), "ZY_DECAL_LIST", s);
 }

 public boolean isUnlockAllowed(String id) {
 // With video ads unavailable, every id counts as unlocked; otherwise only ids recorded by
 // markVideoUnlocked count.
 if (!VideoAdGate.canShowVideoAd()) {
 return true;
 }
 Map<String, Integer> unlocks = getVideoUnlocks();
 return unlocks.containsKey(id);
 }

 public boolean isRemovedMarkForever() {
 // Shares the video unlock map, so markVideoUnlocked("removed_mark_forever") turns this on.
 return isUnlockAllowed("removed_mark_forever");
 }

 public ZyUserColorInfo getLatestColorInfo(SourceBean source) {
 ArrayList<ZyUserColorInfo> infos = getColorInfosForSource(source);
 if (infos != null && !infos.isEmpty()) {
 ZyUserColorInfo colorInfo = null;
 Iterator<ZyUserColorInfo> it = infos.iterator();
 while (it.hasNext()) {
 ZyUserColorInfo ci = it.next();
 // The strict greater-than keeps the earlier entry on equal modifyTime. The method returns null
 // when the picture has no colorings.
 if (colorInfo == null || ci.modifyTime > colorInfo.modifyTime) {
 colorInfo = ci;
 }
 }
 return colorInfo;
 }
 return null;
 }

 public int getFreeUserFlag() {
 // -1 means not decided yet. The first call stores 1 if AdFacade reports an old user and 0
 // otherwise. Every later call returns the stored value, so a stored 0 stays 0.
 int flag = ((Integer) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), "ZY_FREE_USER", -1)).intValue();
 if (AdFacade.isOldUser() && flag == -1) {
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), "ZY_FREE_USER", 1);
 return 1;
 } else if (flag != -1) {
 return flag;
 } else {
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), "ZY_FREE_USER", 0);
 return 0;
 }
 }

 public void savePaintedInfos() {
 ArrayList<ZyUserColorInfo> infos = getPaintedInfos();
 // Writes the whole list; there is no partial update.
 String s = GsonUtils.getGson().toJson(infos);
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), "ZY_PAINTED_INFO_LIST", s);
 }

 public void removePaintedInfo(ZyUserColorInfo info) {
 // Removal uses equals on both the list and the index, but preferences are rewritten only when the
 // main list held the item.
 boolean result = getPaintedInfos().remove(info);
 ArrayList<ZyUserColorInfo> infos = getInfosByPaintIdMap().get(
  Integer.valueOf(info.paintId));
 if (infos != null) {
 infos.remove(info);
 }
 if (result) {
 savePaintedInfos();
 }
 }

 public ZyUserInfoEntity getUserInfo() {
 if (this.userInfo != null) {
 return this.userInfo;
 }
 this.userInfo = new ZyUserInfoEntity();
 // Read from AppPrefs without a user prefix, because the prefix itself comes from this entity's
 // id.
 String s = AppPrefs.getString2(AppBaseApp.cur(), "ZY_USER_INFO", "");
 if (!TextUtils.isEmpty(s)) {
 this.userInfo = ColorJsonParser.parseUserInfo(s);
 } else {
 // On first run a random UUID becomes the user id and is stored, which fixes the prefix for every
 // other key.
 this.userInfo = new ZyUserInfoEntity(UUID.randomUUID().toString());
 AppPrefs.putString2(AppBaseApp.cur(), "ZY_USER_INFO", GsonUtils.getGson().toJson(this.userInfo));
 }
 return this.userInfo;
 }

 public void saveFlameComp(String id, String compId) {
 // getBeautify reads the same "ZY_FLAME_COMP_" + id key.
 String key = "ZY_FLAME_COMP_" + id;
 PrefsUtils.putValue(AppBaseApp.cur(), getUserPrefix(), key, compId);
 }

 public ArrayList<ZyUserColorGroup> getCreateGroups() {
 if (this.createGroups == null) {
 String json = (String) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), "ZY_CREATE_LIST", "");
 if (!TextUtils.isEmpty(json)) {
 this.createGroups = ColorJsonParser.parseColorGroupList(json);
 }
 // A parse that yields null falls back to an empty list, so callers never get null.
 if (this.createGroups == null) {
 this.createGroups = new ArrayList<>();
 }
 }
 return this.createGroups;
 }

 public void saveCreateGroups() {
 ArrayList<ZyUserColorGroup> lists = getCreateGroups();
 PrefsUtils.putValue(AppBaseApp.cur(),
    getUserPrefix(),
    "ZY_CREATE_LIST", GsonUtils.getGson().toJson(lists));
 }

 public ZyUserColorGroup getOrCreateGroup(SourceBean l) {
 ArrayList<ZyUserColorGroup> list = getCreateGroups();
 if (list != null) {
 Iterator<ZyUserColorGroup> it = list.iterator();
 while (it.hasNext()) {
 ZyUserColorGroup g = it.next();
 // Groups match on paintId == SourceBean.id. A new group is appended in memory only, and
 // saveCreateGroups must be called to store it.
 if (g.paintId == l.id) {
 return g;
 }
 }
 }
 ZyUserColorGroup res = new ZyUserColorGroup();
 res.paintId = l.id;
 list.add(res);
 return res;
 }

 public ZyUserColorInfo getOrCreateColorInfo(SourceBean source, String colorId) {
 ArrayList<ZyUserColorInfo> list = getPaintedInfos();
 if (!list.isEmpty()) {
 Iterator<ZyUserColorInfo> it = list.iterator();
 while (true) {
 if (it.hasNext()) {
 ZyUserColorInfo c = it.next();
 // Existing colorings match on colorUid. A newly created one is not added to the list;
 // addPaintedInfo does that.
 if (c.colorUid.equals(colorId)) {
 return c;
 }
 } else {
 break;
 }
 }
 }
 return createColorInfo(source, colorId);
 }

 public ZyUserColorInfo createColorInfo(SourceBean l, String colorId) {
 ZyUserColorInfo colorInfo = new ZyUserColorInfo();
 colorInfo.paintId = l.id;
 colorInfo.colorUid = colorId;
 colorInfo.createTime = System.currentTimeMillis();
 colorInfo.modifyTime = System.currentTimeMillis();
 colorInfo.source = l;
 // Starts with an empty color stack, and createTime and modifyTime are set from the clock at
 // creation.
 colorInfo.colorStack = new LinkedList<>();
 return colorInfo;
 }

 public ZyUserColorInfo newColorInfo(SourceBean source) {
 String id = UUID.randomUUID().toString();
 return createColorInfo(source, id);
 }

 public ComBeautify getBeautify(String id) {
 String key = "ZY_FLAME_COMP_" + id;
 // Without a stored choice the uid is "none", which is matched against the cached list like any
 // other uid.
 String colorId = (String) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), key, "none");
 List<ComBeautify> list = BeautifyRepository3.getInstance().getCachedList();
 Iterator<ComBeautify> it = list.iterator();
 while (it.hasNext()) {
 ComBeautify beautify = it.next();
 if (beautify.getUId().equals(colorId)) {
 return beautify;
 }
 }
 // Any uid not in the cached list, including a stale stored one, yields the repository's none
 // beautify.
 return BeautifyRepository3.getInstance().getNoneBeautify();
 }

 public boolean isBuiltinUnlocked(String uid) {
 // "none", "def" and "haiyang" are always unlocked; any other uid needs isUnlockAllowed.
 if ("none".equals(uid)) {
 return true;
 }
 if ("def".equals(uid)) {
 return true;
 }
 if ("haiyang".equals(uid)) {
 return true;
 }
 return isUnlockAllowed(uid);
 }

 Map<String, Integer> getVideoUnlocks() {
 if (this.videoUnlocks != null) {
 return this.videoUnlocks;
 }
 String s = (String) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), "ZY_VIDEO_UNLOCKS", "");
 if (!TextUtils.isEmpty(s)) {
 Type type = new TypeToken<Map<String, Integer>>() {
 }.getType();
 this.videoUnlocks = GsonUtils.getGson().fromJson(s, type);
 } else {
 this.videoUnlocks = new HashMap();
 }
 return this.videoUnlocks;
 }

 public ArrayList<ZyUserColorInfo> getPaintedInfos() {
 if (this.paintedInfos == null) {
 String s = (String) PrefsUtils.getValue(AppBaseApp.cur(), getUserPrefix(), "ZY_PAINTED_INFO_LIST", "");
 if (!TextUtils.isEmpty(s)) {
 this.paintedInfos = ColorJsonParser.parseColorInfoList(s);
 } else {
 this.paintedInfos = new ArrayList<>();
 }
 // The index is built only on this first load, so later changes must go through addPaintedInfo and
 // removePaintedInfo to keep it matching.
 if (!this.paintedInfos.isEmpty()) {
 for (int i = 0; i < this.paintedInfos.size(); i++) {
 ZyUserColorInfo info = this.paintedInfos.get(i);
 ArrayList<ZyUserColorInfo> infos = this.infosByPaintId.get(Integer.valueOf(info.paintId));
 if (infos == null) {
 infos = new ArrayList<>();
 this.infosByPaintId.put(Integer.valueOf(info.paintId), infos);
 }
 infos.add(info);
 }
 }
 }
 return this.paintedInfos;
 }

 public void addPaintedInfo(int id, ZyUserColorInfo colorInfo) {
 ArrayList<ZyUserColorInfo> list = getPaintedInfos();
 // A coloring whose colorUid is already present is ignored, with no save and no index change.
 if (!list.isEmpty()) {
 Iterator<ZyUserColorInfo> it = list.iterator();
 while (it.hasNext()) {
 if (it.next().colorUid.equals(colorInfo.colorUid)) {
 return;
 }
 }
 }
 list.add(colorInfo);
 savePaintedInfos();
 ArrayList<ZyUserColorInfo> infos = this.infosByPaintId.get(Integer.valueOf(id));
 if (infos == null) {
 infos = new ArrayList<>();
 this.infosByPaintId.put(Integer.valueOf(colorInfo.paintId), infos);
 }
 infos.add(colorInfo);
 }

 public ArrayList<ZyUserColorInfo> getColorInfosForSource(SourceBean l) {
 // Called first so that the index is built; the result is null when the picture has no colorings.
 getPaintedInfos();
 return getInfosByPaintIdMap().get(Integer.valueOf(l.id));
 }

 public HashMap<Integer, ArrayList<ZyUserColorInfo>> getInfosByPaintIdMap() {
 getPaintedInfos();
 return this.infosByPaintId;
 }

 String getUserPrefix() {
 // Every per-user key is scoped by this prefix; for example, id "abc" gives keys such as
 // "ZY_USER_abc".
 return "ZY_USER_" + getUserInfo().getUserId();
 }
}
