/*
 * Reflection helpers that read and write private fields, find methods, and add to or trim the
 * front of array and list fields on another object. findField and findMethod walk from the
 * instance's class up through its superclasses and make the result accessible. The prepend and
 * remove routines build on findField, so they also reach fields declared in a parent class.
 */
package com.norvarel.qukan.patch.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  反射处理
 */

public class ReflectUtils
{
    /**
     * Searches only the fields declared by target's runtime class, not inherited ones. The cast to
     * T is unchecked, so a wrong T fails where the caller uses the value.
     */
    public static <T> T getFieldValue(Object target, String valueKey) throws NoSuchFieldException, IllegalAccessException
    {
        Field field;
        Object value;
        field = target.getClass().getDeclaredField(valueKey);
        field.setAccessible(true);
        value = field.get(target);
        return (T) value;
    }

    /**
     * Passing the class explicitly reaches a field declared in a superclass, and a null target
     * works for static fields.
     */
    public static void setFieldValue(Class clazz, Object target, String valueKey, Object newVal) throws Exception
    {
        Field field;
        field = clazz.getDeclaredField(valueKey);
        field.setAccessible(true);
        field.set(target, newVal);
    }

    public static <T> T getFieldValue(Class clazz, Object target, String valueKey) throws Exception
    {
        Field field;
        Object value;
        field = clazz.getDeclaredField(valueKey);
        field.setAccessible(true);
        value = field.get(target);
        return (T) value;
    }

    /**
     * The first match while walking upward wins, so a subclass field hides a superclass field of
     * the same name. It throws only after the search passes Object without a match.
     */
    public static Field findField(Object instance, String name) throws NoSuchFieldException
    {
        for (Class clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass())
        {
            try
            {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible())
                {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e)
            {
                // ignore and search next
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * parameterTypes must match the declaration exactly: passing String.class does not find a
     * method that takes Object.
     */
    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException
    {
        for (Class clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass())
        {
            try
            {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible())
                {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e)
            {
                // ignore and search next
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes)
                + " not found in " + instance.getClass());
    }

    /**
     * Replaces the array field with a new array of the same component type, holding elements first
     * and then the old items; old [c, d] with [a, b] becomes [a, b, c, d]. The old array itself is
     * not modified, so anything still holding it sees the old contents.
     */
    public static void prependToArrayField(Object target, String fieldName, Object[] elements)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        Field jlrField = findField(target, fieldName);
        Object[] original = (Object[]) jlrField.get(target);
        Object[] combined = (Object[]) Array.newInstance(original.getClass()
                .getComponentType(), original.length + elements.length);
        System.arraycopy(elements, 0, combined, 0, elements.length);
        System.arraycopy(original, 0, combined, elements.length, original.length);
        jlrField.set(target, combined);
    }

    public static <T> void prependToListField(Object target, String fieldName, T... items)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        Field jlrField = findField(target, fieldName);
        List<T> origin = (List) jlrField.get(target);
        if (origin == null)
        {
            origin = new ArrayList<>();
            if (!jlrField.isAccessible())
            {
                jlrField.setAccessible(true);
            }
            jlrField.set(target, origin);
        }
        if (items == null)
        {
            return;
        }
        // Each item is inserted at index 0, so the items end up reversed: adding a, b to [c] gives
        // [b, a, c].
        for (T item : items)
        {
            origin.add(0, item);
        }
    }


    /**
     * Replaces the array with a copy lacking its first removedSize items, which undoes
     * prependToArrayField. When removedSize is at least the array length, the field is left as it
     * is, not emptied.
     */
    public static void removeFirstArrayItems(Object target, String fieldName, int removedSize)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        if (removedSize <= 0)
        {
            return;
        }
        Field jlrField = findField(target, fieldName);
        Object[] originArray = (Object[]) jlrField.get(target);
        int newSize = originArray.length - removedSize;
        if (newSize <= 0)
        {
            return;
        }
        Object[] newArray = (Object[]) Array.newInstance(originArray.getClass()
                .getComponentType(), newSize);
        System.arraycopy(originArray, removedSize, newArray, 0, newSize);
        jlrField.set(target, newArray);
    }

    /**
     * Removes items in place from the front of the list, and the set afterwards stores the same
     * list back. With standard lists, asking to remove more items than the list holds throws
     * IndexOutOfBoundsException partway through.
     */
    public static void removeFirstListItems(Object target, String fieldName, int removedSize)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        if (removedSize <= 0)
        {
            return;
        }
        Field jlrField = findField(target, fieldName);
        List<Object> originList = (List) jlrField.get(target);
        for (int i = 0; i < removedSize; i++)
        {
            originList.remove(0);
        }
        jlrField.set(target, originList);
    }
}
