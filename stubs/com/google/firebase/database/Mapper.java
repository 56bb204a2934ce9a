// Stands in for Firebase Realtime Database: maps objects to plain values and back as its CustomClassMapper does.
package com.google.firebase.database;

import android.util.Log;
import java.lang.reflect.*;
import java.util.*;

final class Mapper {
    private static final Map<Class<?>, Bean> BEANS = new HashMap<>();

    private static final class Bean {
        final Set<String> props = new LinkedHashSet<>();
        final Map<String, Method> getters = new HashMap<>(), setters = new HashMap<>();
        final Map<String, Field> fields = new HashMap<>();
    }

    private static String name(String method) {
        char[] c = method.substring(method.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
        return new String(c);
    }

    private static boolean plainMember(Member m) {
        return !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class
                && !((AnnotatedElement) m).isAnnotationPresent(Exclude.class);
    }

    private static synchronized Bean bean(Class<?> c) {
        Bean b = BEANS.get(c);
        if (b != null) return b;
        b = new Bean();
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if ((n.startsWith("get") || n.startsWith("is")) && m.getParameterTypes().length == 0
                    && m.getReturnType() != void.class && !m.isBridge() && plainMember(m)) {
                m.setAccessible(true);
                b.props.add(name(n));
                b.getters.put(name(n), m);
            }
        }
        for (Field f : c.getFields()) if (plainMember(f) && !Modifier.isTransient(f.getModifiers())) b.props.add(f.getName());
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().startsWith("set") && m.getParameterTypes().length == 1 && m.getReturnType() == void.class
                        && plainMember(m) && b.props.contains(name(m.getName())) && !b.setters.containsKey(name(m.getName()))) {
                    m.setAccessible(true);
                    b.setters.put(name(m.getName()), m);
                }
            }
            for (Field f : k.getDeclaredFields()) {
                if (b.props.contains(f.getName()) && !b.fields.containsKey(f.getName())) {
                    f.setAccessible(true);
                    b.fields.put(f.getName(), f);
                }
            }
        }
        if (b.props.isEmpty()) throw new DatabaseException("No properties to serialize found on class " + c.getName());
        BEANS.put(c, b);
        return b;
    }

    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Long || o instanceof Double) return o;
        if (o instanceof Integer || o instanceof Float) return o instanceof Integer ? (Object) ((Integer) o).longValue() : (Object) ((Float) o).doubleValue();
        if (o instanceof Number)
            throw new DatabaseException("Numbers of type " + o.getClass().getSimpleName() + " are not supported, please use an int, long, float or double");
        if (o instanceof Character) throw new DatabaseException("Characters are not supported, please use Strings");
        if (o instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                m.put((String) e.getKey(), serialize(e.getValue()));
            }
            return m;
        }
        if (o instanceof Collection) {
            if (!(o instanceof List)) throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(serialize(x));
            return l;
        }
        if (o.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        if (o instanceof Enum) return ((Enum<?>) o).name();
        Bean b = bean(o.getClass());
        Map<String, Object> m = new HashMap<>();
        try {
            for (String p : b.props) m.put(p, serialize(b.getters.containsKey(p) ? b.getters.get(p).invoke(o) : b.fields.get(p).get(o)));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return m;
    }

    /** A tree node as DataSnapshot.getValue() gives it: maps, lists for array-like keys, leaves. */
    @SuppressWarnings("unchecked")
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = (Map<String, Object>) v;
        int max = -1;
        for (String k : m.keySet()) {
            Integer i = Db.toInt(k);
            max = i == null || i < 0 || max == Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.max(max, i);
        }
        if (max < 2 * m.size()) {
            List<Object> l = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : m.entrySet()) l.set(Db.toInt(e.getKey()), plain(e.getValue()));
            return l;
        }
        Map<String, Object> h = new HashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) h.put(e.getKey(), plain(e.getValue()));
        return h;
    }

    private static DatabaseException failed(Object o, String to) {
        return new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to " + to);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object o, Type t) {
        if (o == null) return null;
        if (t instanceof ParameterizedType) {
            Type[] a = ((ParameterizedType) t).getActualTypeArguments();
            Class<?> raw = (Class<?>) ((ParameterizedType) t).getRawType();
            if (List.class.isAssignableFrom(raw)) {
                if (!(o instanceof List)) throw new DatabaseException("Expected a List while deserializing, but got a " + o.getClass());
                List<Object> l = new ArrayList<>();
                for (Object x : (List<?>) o) l.add(convert(x, a[0]));
                return l;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (a[0] != String.class)
                    throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + a[0]);
                if (!(o instanceof Map)) throw new DatabaseException("Expected a Map while deserializing, but got a " + o.getClass());
                Map<String, Object> m = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put((String) e.getKey(), convert(e.getValue(), a[1]));
                return m;
            }
            if (Collection.class.isAssignableFrom(raw)) throw new DatabaseException("Collections are not supported, please use Lists instead");
            t = raw;
        }
        if (!(t instanceof Class) || t == Object.class) return o;
        Class<?> c = (Class<?>) t;
        if (c == String.class) {
            if (o instanceof String) return o;
            throw failed(o, "String");
        }
        if (c == Boolean.class || c == boolean.class) {
            if (o instanceof Boolean) return o;
            throw failed(o, "boolean");
        }
        if (c == Integer.class || c == int.class || c == Long.class || c == long.class) {
            boolean isInt = c == Integer.class || c == int.class;
            if (!(o instanceof Long || o instanceof Double)) throw failed(o, isInt ? "int" : "long");
            double d = ((Number) o).doubleValue();
            if (isInt && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) return ((Number) o).intValue();
            if (!isInt && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) return ((Number) o).longValue();
            throw new DatabaseException("Numeric value out of " + (isInt ? "32-bit integer" : "64-bit long") + " range: " + d);
        }
        if (c == Double.class || c == double.class || c == Float.class || c == float.class) {
            if (!(o instanceof Number)) throw failed(o, "double");
            double d = ((Number) o).doubleValue();
            if (o instanceof Long && (long) d != (Long) o)
                throw new DatabaseException("Loss of precision while converting number to double: " + o + ". Did you mean to use a 64-bit long instead?");
            return c == Float.class || c == float.class ? (Object) (float) d : (Object) d;
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Character.class)
            throw new DatabaseException("Deserializing values to " + c.getSimpleName() + " is not supported");
        if (c.isArray()) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        if (c.getTypeParameters().length > 0)
            throw new DatabaseException("Class " + c.getName() + " has generic type parameters, please use GenericTypeIndicator instead");
        if (c.isEnum()) {
            try {
                return Enum.valueOf((Class) c, (String) o);
            } catch (RuntimeException e) {
                throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + o + "\"");
            }
        }
        if (!(o instanceof Map)) throw new DatabaseException("Can't convert object of type " + o.getClass().getName() + " to type " + c.getName());
        Bean b = bean(c);
        try {
            Constructor<?> k;
            try {
                k = c.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.");
            }
            k.setAccessible(true);
            Object obj = k.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                String p = (String) e.getKey();
                Method s = b.setters.get(p);
                Field f = b.fields.get(p);
                // An unknown key is always just logged here; Firebase skips the warning under
                // @IgnoreExtraProperties and throws under @ThrowOnExtraProperties, and this stub
                // reads neither annotation.
                if (s != null) s.invoke(obj, convert(e.getValue(), s.getGenericParameterTypes()[0]));
                else if (f != null) f.set(obj, convert(e.getValue(), f.getGenericType()));
                else Log.w("ClassMapper", "No setter/field for " + p + " found on class " + c.getName());
            }
            return obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
