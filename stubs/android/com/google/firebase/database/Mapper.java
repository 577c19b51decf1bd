// Stand-in for Firebase Realtime Database's object mapping (the library needs Google's servers): values and beans to and from tree nodes.
package com.google.firebase.database;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A bean's properties come from its public getters (getX, and isX for booleans) and public
 * fields, less those marked @Exclude on the getter or on the field of that name. A stored key is
 * read back through the setter setX, or else into the field of that name when X is a property
 * (a Kotlin val). Keys with no such property are ignored.
 */
final class Mapper {
    private Mapper() {
    }

    /** The node to store for a value: null for null and for empty lists, maps and beans. */
    static Object toStore(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> entries = new LinkedHashMap<>();
        if (value instanceof Map) {
            // Map keys of any type are turned into strings here, unlike Firebase, which throws
            // DatabaseException for a map whose keys are not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) entries.put(String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) entries.put(String.valueOf(i), list.get(i));
        } else {
            // Arrays and enums fall through to properties like any bean here, unlike Firebase,
            // which throws DatabaseException for an array and stores an enum as its name.
            entries = properties(value);
        }
        TreeMap<String, Object> node = new TreeMap<>(Tree.KEY_ORDER);
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            Object child = toStore(e.getValue());
            if (child != null) node.put(e.getKey(), child);
        }
        return node.isEmpty() ? null : node;
    }

    /** A node as plain Java values: a List when the keys are 0..n-1, else a HashMap. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        boolean list = true;
        int i = 0;
        // Only keys that run exactly 0..n-1 give a List here; Firebase also gives a List, with
        // nulls in the gaps, when integer keys fill more than half of the range up to the largest
        // key.
        for (Object key : map.keySet()) list &= key.equals(String.valueOf(i++));
        if (list) {
            List<Object> values = new ArrayList<>();
            for (Object child : map.values()) values.add(plain(child));
            return values;
        }
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) values.put((String) e.getKey(), plain(e.getValue()));
        return values;
    }

    /** A node converted to the given type: String, Boolean, numbers, List, Map or a bean. */
    static Object convert(Object node, Type type) {
        Class<?> c = raw(type);
        if (node == null) return null;
        if (c == Object.class) return plain(node);
        if (c == String.class) {
            if (node instanceof String) return node;
        } else if (c == Boolean.class || c == boolean.class) {
            if (node instanceof Boolean) return node;
        } else if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (node instanceof Number) return number((Number) node, c);
        } else if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            if (Collection.class.isAssignableFrom(c)) {
                List<Object> list = new ArrayList<>();
                for (Object child : map.values()) list.add(convert(child, argument(type, 0)));
                return list;
            }
            if (Map.class.isAssignableFrom(c)) {
                Map<String, Object> result = new HashMap<>();
                for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), convert(e.getValue(), argument(type, 1)));
                return result;
            }
            return bean(map, c);
        }
        // This is a plain RuntimeException here, as are the failures below, unlike Firebase, which
        // throws DatabaseException, so code that catches DatabaseException does not see them.
        throw new RuntimeException("Failed to convert a value of type " + node.getClass().getName() + " to " + c.getName());
    }

    private static Object number(Number n, Class<?> c) {
        // intValue silently cuts a long that is outside the int range, unlike Firebase, which
        // throws DatabaseException for a value outside 32 bits.
        if (c == Integer.class || c == int.class) return n.intValue();
        if (c == Long.class || c == long.class) return n.longValue();
        if (c == Float.class || c == float.class) return n.floatValue();
        if (c == Double.class || c == double.class) return n.doubleValue();
        throw new RuntimeException("Unsupported number type " + c.getName());
    }

    private static Class<?> raw(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return raw(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return raw(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type argument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (Method m : bean.getClass().getMethods()) {
                // Property names come only from getX and isX here; Firebase also honours
                // @PropertyName on getters, setters and fields.
                String name = getterProperty(m);
                if (name != null && !excluded(bean.getClass(), name, m)) values.put(name, m.invoke(bean));
            }
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) values.putIfAbsent(f.getName(), f.get(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not read " + bean.getClass().getName(), e);
        }
        return values;
    }

    private static Object bean(Map<?, ?> map, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            List<String> getters = new ArrayList<>();
            for (Method m : c.getMethods()) getters.add(getterProperty(m));
            // A key with no setter or usable field is passed over silently here; Firebase logs a
            // warning for each such key.
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String name = (String) e.getKey();
                Method setter = setter(c, name);
                Field field = field(c, name);
                if (setter != null && !excluded(c, name, setter)) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (setter == null && field != null && !excluded(c, name, field) && !Modifier.isStatic(field.getModifiers())
                        && (getters.contains(name) || Modifier.isPublic(field.getModifiers()))) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not make a " + c.getName() + " from stored data", e);
        }
    }

    private static String getterProperty(Method m) {
        String n = m.getName();
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length > 0 || m.getDeclaringClass() == Object.class
                || m.getReturnType() == void.class) return null;
        if (n.startsWith("get") && n.length() > 3) return decapitalize(n.substring(3));
        boolean bool = m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class;
        return bool && n.startsWith("is") && n.length() > 2 ? decapitalize(n.substring(2)) : null;
    }

    private static Method setter(Class<?> c, String name) {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(setterName) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) return m;
        }
        return null;
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static boolean excluded(Class<?> c, String name, AccessibleObject member) {
        Field field = field(c, name);
        return member.isAnnotationPresent(Exclude.class) || (field != null && field.isAnnotationPresent(Exclude.class));
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
