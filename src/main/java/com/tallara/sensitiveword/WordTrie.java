/*
 * A prefix tree of words, each mapped to a value, built from TrieNode objects under a root holding
 * ' '.
 */
package com.tallara.sensitiveword;

public class WordTrie<T> {
    private TrieNode<T> root; //关键词前缀树的结构

    public WordTrie() {
        root = new TrieNode(' ');
    }

    //数组chars 从i到j之间的字符组成的字符串，最大匹配，后面有值就索引留到后面（最后一个）
    public TrieNode<T> searchLongestMatch(char[] chars, int i, int j) {
        // Walks chars[i..j) from the root and remembers the deepest node that ends a word. It
        // returns that node when the path breaks or the range ends. With the words "ab" and "abc",
        // "abx" returns the node for "ab", and null means no word matched.
        TrieNode cur = root;
        TrieNode lastTemp = null;
        for (int index = i; index < j; index++) {
            char c = chars[index];
            cur = cur.getChild(c);
            if (cur == null) {
                return lastTemp;
            }
            if (cur.isEnd()) {
                lastTemp = cur;
            }
        }
        return lastTemp;
    }

    //插入 key_word ---》value(节点的值之一)
    public void insertWord(String word, T value) {
        if (word == null)
            return;
        char[] chars = word.toCharArray();
        insertChars(chars, value);
    }

    // 将word插入树中
    public void insertChars(char[] chars, T value) {
        if (chars.length < 1)
            return;
        TrieNode cur = root;
        // Reuses existing nodes for a shared prefix. Inserting the same word twice overwrites its
        // value.
        for (int i = 0; i < chars.length; i++) {
            //如果没有添加
            TrieNode child = cur.getChild(chars[i]);
            // 不存在该子节点则生成该子节点，存在则沿用
            if (child == null) {
                cur = cur.addChild(chars[i]);
            } else {
                cur = child;
            }
        }
        cur.setEnd(true); //标记为词尾
        cur.setValue(value);
    }

}
