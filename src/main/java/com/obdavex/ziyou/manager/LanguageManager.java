/*
 * Gives access to locale-based text translation and watermark images through a lazily created
 * singleton. The language code is the system tag with its subtags removed. The translation map is
 * loaded once, from online config if present, otherwise from a bundled asset.
 */
package com.obdavex.ziyou.manager;

import android.text.TextUtils;

import com.obdavex.data.image.AssetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.Logger;
import com.weltaria.common.utils.SystemLocale;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.ads.bridge.AdFacade;

public class LanguageManager {
 private static LanguageManager instance;
 private Map<String, String> translations;

 private LanguageManager() {
 }

 private String loadLanguageJson(String fileName) {
 return AssetUtils.readAsset(AppBaseApp.cur(), "language/" + fileName + ".json");
 }

 public static LanguageManager getInstance() {
 if (instance == null) {
 synchronized (LanguageManager.class) {
 if (instance == null) {
 instance = new LanguageManager();
 }
 }
 }
 return instance;
 }

 public String translate(String text) {
 // The map is loaded before the empty-text check, so the first call always triggers loading.
 if (translations == null) {
 loadTranslations();
 }
 if (TextUtils.isEmpty(text)) {
 return text;
 }
 // Text with no entry, or any text when loading left the map null, is returned unchanged.
 return (translations == null || !translations.containsKey(text)) ? text : translations.get(text);
 }

 public int getWatermarkResId() {
 String lang = getLanguage();
 int resId = Logger.getResourceId(AppBaseApp.cur(), "img_watermark_" + lang);
 // A language with no watermark drawable falls back to the English one.
 if (resId == 0) {
 resId = Logger.getResourceId(AppBaseApp.cur(), "img_watermark_en");
 }
 return resId;
 }

 public String getLanguage() {
 String language = SystemLocale.getLanguageTag(AppBaseApp.cur());
 // Removes every hyphen followed by letters. For example "en-US" becomes "en" and "zh-Hans-CN"
 // becomes "zh".
 String lang = language.replaceAll("-[A-Za-z]+", "");
 Logger.log("Language", "getCurLanguage:" + lang);
 return lang;
 }

 public void loadTranslations() {
 if (translations != null) {
 return;
 }

 // The map is set to empty before parsing, so a failed parse keeps it empty and later calls do not
 // retry. A JSON "null" makes Gson return null, which allows a reload next time.
 translations = new HashMap<>();
 String keyName = "language_"+getLanguage();
 // Online config for the key takes priority. For example, language "fr" reads "language_fr" and
 // falls back to the asset "language/language_fr.json".
 String jsonStr = AdFacade.getOnlineConfig(AppBaseApp.cur(), keyName, "");
 if(TextUtils.isEmpty(jsonStr)){
 jsonStr = loadLanguageJson(keyName);
 }
 if (!TextUtils.isEmpty(jsonStr)) {
 try {
 Gson gson = new Gson();
 Type type = new TypeToken<Map<String, String>>() {
 }.getType();
 translations = gson.fromJson(jsonStr, type);
 } catch (Exception e) {
 e.printStackTrace();
 }
 }
 }
}
