/*
 * Helpers for comparing patch data and for turning lists of files into semicolon-separated strings
 * and back. collectDiffKeys compares two string maps and sorts keys into removed and added
 * collections. splitToFiles and parseFilePaths read the form that joinFilePaths writes, dropping
 * empty pieces.
 */
package com.norvarel.qukan.patch.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  补丁处理工具类
 */

public class PatchUtils
{
    /**
     * Throws when both values are null; exactly one null counts as different.
     */
    public static boolean isSameString(String text1, String text2)
    {
        if (text1 == null && text2 == null)
        {
            throw new IllegalArgumentException("The input at least has one value is not empty!");
        } else
        {
            return text1 == null || text2 == null ? false : text1.equals(text2);
        }
    }

    /**
     * Same rule as isSameString, applied to any objects through equals.
     */
    public static boolean isSameObject(Object o1, Object o2)
    {
        if (o1 == null && o2 == null)
        {
            throw new IllegalArgumentException("The input at least has one value is not empty!");
        } else
        {
            return o1 == null || o2 == null ? false : o1.equals(o2);
        }
    }

    /**
     * Adds to the given collections without clearing them first; when both maps are null or empty
     * it does nothing. If only map1 has entries, all its keys go to removedKeys; if only map2 has
     * entries, all its keys go to addKeys.
     */
    public static void collectDiffKeys(Map<String, String> map1, Map<String, String> map2, Collection<String> removedKeys, Collection<String> addKeys)
    {
        if ((map1 != null && !map1.isEmpty()) || (map2 != null && !map2.isEmpty()))
        {
            if (map1 != null && !map1.isEmpty())
            {
                if (map2 != null && !map2.isEmpty())
                {
                    Set<String> allkeys = new HashSet();
                    allkeys.addAll(map1.keySet());
                    allkeys.addAll(map2.keySet());
                    Iterator it = allkeys.iterator();

                    while (it.hasNext())
                    {
                        String key = (String) it.next();
                        String obj1 = map1.get(key);
                        String obj2 = map2.get(key);
                        // The isEmpty checks mean isSameString only runs on a non-empty value, so
                        // it cannot throw. With both maps non-empty, any key whose values differ
                        // or are missing or empty on a side lands in both collections; only equal
                        // non-empty values are skipped. Example: map1 {a=1, c=5} and map2 {a=2,
                        // c=5} put a in both and c in neither.
                        if (TextUtils.isEmpty(obj1) || !isSameString(obj1, obj2))
                        {
                            addKeys.add(key);
                        }

                        if (TextUtils.isEmpty(obj2) || !isSameString(obj1, obj2))
                        {
                            removedKeys.add(key);
                        }
                    }
                } else
                {

                    removedKeys.addAll(map1.keySet());
                }
            } else
            {
                addKeys.addAll(map2.keySet());
            }

        }
    }

    /**
     * Splits on ";" and resolves each non-empty piece against parent, so "a;;b" gives parent/a and
     * parent/b.
     */
    public static List<File> splitToFiles(File parent, String data)
    {
        List<File> files = new LinkedList();
        if (TextUtils.isEmpty(data))
        {
            return files;
        }
        String[] dirs = data.split(";");
        if (dirs != null && dirs.length > 0)
        {
            for (String dir : dirs)
            {
                if (!TextUtils.isEmpty(dir))
                {
                    files.add(new File(parent, dir));
                }
            }

            return files;
        } else
        {
            return files;
        }
    }

    /**
     * Keeps only ASCII letters and digits (the ranges 97–122, 65–90 and 48–57 are a–z, A–Z and
     * 0–9), so "v1.2-b" becomes "v12b". Null or empty input comes back unchanged.
     */
    public static String keepAlphanumeric(String raw)
    {
        if (TextUtils.isEmpty(raw))
        {
            return raw;
        } else
        {
            StringBuilder alphanum = new StringBuilder();

            for (char c : raw.toCharArray())
            {
                if ((c >= 97 && c <= 122) || (c >= 65 && c <= 90) || (c >= 48 && c <= 57))
                {
                    alphanum.append(c);
                }
            }

            return alphanum.toString();
        }
    }

    /**
     * Writes each absolute path followed by ";", so a non-empty result ends with one. Files with
     * an empty name, such as a filesystem root, are skipped.
     */
    public static String joinFilePaths(List<File> paths)
    {
        if (paths != null && !paths.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            for (File path : paths)
            {
                if (!TextUtils.isEmpty(path.getName()))
                {
                    builder.append(path.getAbsoluteFile());
                    builder.append(";");
                }
            }

            return builder.toString();
        } else
        {
            return "";
        }
    }

    /**
     * Reverses joinFilePaths: the trailing ";" leaves an empty piece that is dropped, so "/a;/b;"
     * gives two files.
     */
    public static List<File> parseFilePaths(String data)
    {
        List<File> files = new LinkedList();
        if (data != null && !data.isEmpty())
        {
            String[] dirs = data.split(";");
            if (dirs != null && dirs.length > 0)
            {
                for (String dir : dirs)
                {
                    if (!TextUtils.isEmpty(dir))
                    {
                        files.add(new File(dir));
                    }
                }

                return files;
            } else
            {
                return files;
            }
        } else
        {
            return files;
        }
    }
}
