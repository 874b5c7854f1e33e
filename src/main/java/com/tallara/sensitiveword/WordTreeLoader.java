/*
 * Builds a character trie from one word list. load picks the source, reads it line by line and
 * passes each trimmed, normalised line to addWord, which walks or creates one nested map per
 * character. The words are stored normalised, so full-width or upper-case input matches them only
 * after the same normalisation.
 */
package com.tallara.sensitiveword;

import android.text.TextUtils;

import com.weltaria.common.UserApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/*
 * 读取敏感词词库（UTF-8 文本，每行一个词），构建匹配树：
 * 每个节点是 Map<Character, Map>，词尾节点的 "isEnd" 为 "1"，其余为 "0"。
 * 内置版本读 assets 中的内置词库，其他版本读下载到本地的词库文件。
 */
public class WordTreeLoader {

    public Map load(String version, String path) {
        Map<Object, Object> tree = new HashMap<>();
        InputStream in = null;
        try {
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            // The downloaded file is used only for a non-default version whose file exists; an
            // empty path, a missing file or the default version all fall back to the built-in
            // asset.
            if (!SensitiveWordManager.defaultVersion.equals(version) && file != null && file.exists()) {
                in = new FileInputStream(file);
            } else {
                in = UserApp.curApp().getAssets().open(SensitiveWordManager.builtinWordFile);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                addWord(tree, TextNormalizer.normalize(line.trim()));
            }
        } catch (IOException e) {
            SensitiveWordManager.log("读取词库失败：" + e);
            // A read error drops any words already added, so callers get null instead of a partial
            // tree.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return tree;
    }

    private static void addWord(Map<Object, Object> tree, String word) {
        // Blank lines are empty after trim and are skipped, so the root never gets an isEnd
        // marker.
        if (word.isEmpty()) {
            return;
        }
        Map<Object, Object> node = tree;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            @SuppressWarnings("unchecked")
            Map<Object, Object> next = (Map<Object, Object>) node.get(c);
            if (next == null) {
                next = new HashMap<>();
                next.put("isEnd", "0");
                node.put(c, next);
            }
            node = next;
        }
        // Marks the end even on a node that already exists, so a word that is a prefix of another,
        // such as "ab" added after "abc", still matches.
        node.put("isEnd", "1");
    }
}
