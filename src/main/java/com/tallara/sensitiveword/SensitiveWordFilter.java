/*
 * Holds a word tree built from nested maps keyed by character and scans text against it.
 * loadWordTree builds the tree from a word file, and updateWords reaches it too. findAllMatches
 * walks the text and asks matchLengthAt how long a match is at each position.
 */
package com.tallara.sensitiveword;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * 敏感词过滤类
 *
 */
public class SensitiveWordFilter {
    public static int defaultMatchMode=1;
    private Map wordTree = null;

    public void loadWordTree(String version, String path) {
        SensitiveWordManager.log("开始加载词库，构建匹配树 ver:" + version + " path:" + path);
        WordTreeLoader loader = new WordTreeLoader();
        wordTree = loader.load(version, path);
        if (wordTree != null) {
            SensitiveWordManager.log("加载词库结束 匹配树大小：" + wordTree.size());
        }
    }

    /*
     * 从参数位置开始检查匹配句子敏感词，根据匹配模式，返回，匹配长度
     * 句子先进行了预处理，返回的长度以处理后的句子为准
     * */
    public int matchLengthAt(String txt, int start, int mode) {
        // Each call normalizes the whole text, then walks the tree from start, one nested map per
        // character, and records the length whenever a node has isEnd "1". With words "ab" and
        // "abc", text "abcd" and start 0, mode 1 stops at 2 while any other mode goes on and
        // returns 3. If no end node is reached it returns 0.
        Map pos = wordTree;
        String sen = TextNormalizer.normalize(txt);
        boolean match = false;
        int ret = 0;
        int matchLength = 0;
        for (int i = start; i < sen.length(); i++) {
            char a = sen.charAt(i);
            pos = (Map) pos.get(a);
            if (pos == null) {
                break;
            } else {
                ret++;
                if ("1".equals(pos.get("isEnd"))) {
                    match = true;
                    matchLength = ret;
                    if (defaultMatchMode == mode) {
                        break;
                    }
                }
            }
        }
        if (match) {
            return matchLength;
        } else {
            return 0;
        }
    }

    public void updateWords(String ver, String path) {
        //默认版本，不更新，这里硬编码
        if ("1.0".equals(ver)) {
            return;
        }
        SensitiveWordManager.log("更新词库路径：" + path);
        loadWordTree(ver, path);
    }


    /*
     * 查找文本中所有匹配的敏感词
     * */
    public Set<String> findAllMatches(String txt, int mode) {
        Set<String> ret = new HashSet();
        if (wordTree != null) {
            int i = 0;
            while (i < txt.length()) {
                int length = matchLengthAt(txt, i, mode);
                if (length > 0) {
                    String foundString = txt.substring(i, i + length);
                    ret.add(foundString);
                    // Skipping past the match means overlapping hits are not reported separately;
                    // with the word "ab", the text "abab" matches at 0 and 2, and the set keeps
                    // one entry.
                    i += length;
                } else {
                    i++;
                }
            }
        }
        return ret;
    }


}
