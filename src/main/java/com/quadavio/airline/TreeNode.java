/*
 * Implements a character trie: each node holds an optional value and a map from the next character
 * to a child node, so a string key is a path from the root. Every method walks that path one
 * character at a time, recursing on the remaining substring. A null value counts as absent, so
 * inserting null cannot be told apart from never inserting.
 */
package com.quadavio.airline;

import java.util.HashMap;

/*************** begin of TreeNode class ***************/
public class TreeNode<T>{
    T data = null;
    /**
     * Intermediate nodes created by insert stay in place even when they hold no data.
     */
    HashMap<Character, TreeNode<T>> children = new HashMap<Character, TreeNode<T>>();

    /**
     * Creates missing nodes along the path and overwrites any earlier value for the same key; an
     * empty identifier stores the value at this node.
     */
    public void insert(String identifier, T newData){
        if (identifier.length()==0){			// we are there, let's save the data
            data = newData;
        }
        else{
            char key = identifier.charAt(0);	// get the first char
            TreeNode<T> child = children.get(key);
            if (child==null){					// we need to add a child to go on
                child = new TreeNode<T>();
                children.put(key, child);
            }
            child.insert(identifier.substring(1), newData); // call again this method on the child
        }
    }	// insert

    /**
     * Counts the nodes holding non-null data in this subtree, which is the number of stored keys,
     * not the number of nodes.
     */
    public int size() {
        int res = 0;
        if(data != null) res++;
        for (TreeNode<T> child : children.values()) {
            res += child.size();
        }
        return res;
    }	// size

    public boolean hasContent(String identifier) {
        boolean result = true;		// for the case length=0, we have a data
        if(identifier.length()==0) {
            if(data==null) {
                result = false;
            }
        }
        else {
            TreeNode<T> child = children.get(identifier.charAt(0));
            if(child==null) {
                result = false;
            }
            else {
                result = child.hasContent(identifier.substring(1));
            }
        }
        return result;
    }	// hasContent

    /**
     * Returns null both for a path that does not exist and for a node that has no data.
     */
    public T getContent(String identifier) {
        T content;
        if(identifier.length()==0) {
            content = data;
        }
        else {
            TreeNode<T> child = children.get(identifier.charAt(0));
            if(child==null) {
                content = null;
            }
            else {
                content = child.getContent(identifier.substring(1));
            }
        }
        return content;
    }	// getContent

    public boolean hasChildren(String identifier) {
        boolean result = true;
        if(identifier.length()==0) {
            if(children.size()<=0) {
                result = false;
            }
        }
        else {
            TreeNode<T> child = children.get(identifier.charAt(0));
            if(child==null) {
                result = false;
            }
            else {
                result = child.hasChildren(identifier.substring(1));
            }
        }
        return result;
    }

    /**
     * A prefix test: after inserting "ab", hasContent("a") is false but hasContentOrChildren("a")
     * is true, because node "a" has the child "b".
     */
    public boolean hasContentOrChildren(String identifier) {
        boolean result = false;
        if(identifier.length()==0) {
            if((data!=null)||(children.size()>0)) {
                result = true;
            }
        }
        else {
            TreeNode<T> child = children.get(identifier.charAt(0));
            if(child!=null) {
                result = child.hasContentOrChildren(identifier.substring(1));
            }
        }
        return result;
    }	// hasContentOrChildren

}
/*************** end of TreeNode class ***************/
