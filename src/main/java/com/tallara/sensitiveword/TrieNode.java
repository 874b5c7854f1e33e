/*
 * A node of a generic character trie that stores its character, child nodes keyed by character, a
 * depth counted from a root at 0, an optional value and a word-end flag. WordTrie links these
 * nodes into a tree.
 */
package com.tallara.sensitiveword;

import java.util.HashMap;
import java.util.Map;

public class TrieNode<T> {
    private char ch;
    private Map<Character, TrieNode<T>> children;
    private int depth = 0;// 节点在树中的深度，即根高度为0
    private T value;
    private boolean isEnd;//是否是字符串的结尾

    public TrieNode(char ch) {
        this.ch = ch;
        children = new HashMap<Character, TrieNode<T>>();
    }

    public int getDepth() {
        return depth;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * This always creates a new child, so a child that already has the same character is replaced
     * along with its subtree; callers look up the existing child with getChild first.
     */
    public TrieNode<T> addChild(char ch) {
        TrieNode<T> chi = new TrieNode<T>(ch);
        // 子节点的深度为：父节点深度+1
        chi.depth = this.depth + 1;
        children.put(ch, chi);
        return chi;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        StringBuilder rs = new StringBuilder(String.valueOf(ch));
        if (value != null) {
            rs.append(":");
            rs.append(value);
        }
        return rs.toString();
    }

    public TrieNode<T> getChild(char c) {
        return children.get(c);
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
}
