/*
 * Static helpers that build, compare, join and convert lists: some fill lists with repeated or
 * newly constructed items, others split semicolon-separated strings into lists or copy a list into
 * an array. Each method works only on its arguments and returns a new collection or value, with no
 * shared state.
 */
package com.selvovel.common.utils;

import com.selvovel.common.keep.recycleview.BaseMultiItemEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ArraysUtils {
    public static List<Object> getList() {
        return getList(new Object());
    }

    /**
     * Creates num instances through the class's no-argument constructor, and any instance that
     * fails to build is stored as null, so the result always has exactly num entries; a num of
     * zero or less gives an empty list.
     */
    public static <T> List<T> getList(final int num, Class clazz) {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < num; i++) {
            try {
                list.add((T) clazz.newInstance());
            } catch (Exception e) {
                list.add(null);
            }
        }
        return list;
    }

    /**
     * Joins elements with split between them, and an empty collection gives ""; for [a, b, null,
     * c] with "," the builder holds "a,b," when the null is reached, so the result is "a,b".
     */
    @SuppressWarnings("unchecked")
    public static <T> String getStr(final Collection<T> collection, final String split) {
        Iterator<T> it = collection.iterator();
        if (!it.hasNext()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (; ; ) {
            T e = it.next();
            if (e == null) {
                // a null element ends the join; drop the trailing separator
                return sb.delete(Math.max(0, sb.length() - split.length()), sb.length()).toString();
            }
            sb.append(e.toString());
            if (!it.hasNext()) {
                return sb.toString();
            }
            sb.append(split);
        }
    }

    /**
     * Compares element by element with equals and treats two nulls at the same index as equal; a
     * null list on either side, even on both, gives false.
     */
    public static boolean isEqual(final List l1, final List l2) {
        if (l1 == null || l2 == null) {
            return false;
        }
        if (l1.size() != l2.size()) {
            return false;
        }

        int size = l1.size();
        for (int i = 0; i < size; i++) {
            if (l1.get(i) == null ? l2.get(i) != null : !l1.get(i).equals(l2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 50 separate entries, each constructed with 1.
     */
    public static List<BaseMultiItemEntity> getListM() {
        List<BaseMultiItemEntity> list = new ArrayList<BaseMultiItemEntity>();
        for (int i = 0; i < 50; i++) {
            list.add(new BaseMultiItemEntity(1));
        }
        return list;
    }

    /**
     * Adds the same object reference five times, so every entry is one shared instance.
     */
    public static List<Object> getList(Object o) {

        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < 5; i++) {
            list.add(o);
        }
        return list;
    }

    public static <T> ArrayList<T> getListA(T[] ts) {

        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < ts.length; i++) {
            list.add(ts[i]);
        }
        return list;
    }

    /**
     * Splits each argument on ";" and keeps only pieces longer than one character, so "ab;c;;de"
     * gives [ab, de]; a null argument makes split throw.
     */
    public static ArrayList<String> getListS(String... ts) {
        ArrayList<String> list = new ArrayList<>();
        for (String str : ts) {
            String temp[] = str.split(";");
            if (temp != null) {
                for (String s : temp) {
                    if (s != null && s.length() > 1) {
                        list.add(s);
                    }
                }
            }
        }

        return list;
    }

    public static ArrayList<String> getListS(List<String> ts) {
        ArrayList<String> list = new ArrayList<>();
        for (String str : ts) {
            String temp[] = str.split(";");
            if (temp != null) {
                for (String s : temp) {
                    if (s != null && s.length() > 1) {
                        list.add(s);
                    }
                }
            }
        }

        return list;
    }


    /**
     * Copies the elements in list order into an array of exactly list.size().
     */
    public static String[] toArr(List<String> list) {
        String[] bb = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bb[i] = list.get(i);
        }
        return bb;
    }
}
