/*
 * Detects phone system variants. A device counts as EMUI or MIUI when any of their marker keys
 * appears in the system build.prop file, and as having a smart bar when `Build` exposes a public
 * `hasSmartBar` method. `BuildProp` reads the whole file on each `getInstance` call, so every
 * check reloads it, and any read failure makes the check return false.
 */
package com.gl.app;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class RomUtils {

    private static final String EMUI_PROP = "ro.build.version.emui";
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * Only the method's presence is checked and it is never invoked; `getMethod` throws rather
     * than returning null when the method is absent, so the catch yields false.
     */
    public static boolean hasSmartBar() {
        try {
            // 反射查找Build.hasSmartBar()
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isEmui() {
        return hasAnyProp(EMUI_PROP);
    }

    public static boolean isMiui() {
        return hasAnyProp(MIUI_VERSION_CODE_PROP, MIUI_VERSION_NAME_PROP, MIUI_STORAGE_PROP);
    }

    /**
     * Presence alone counts and the value is not examined, so a build.prop holding only
     * `ro.miui.internal.storage` still makes `isMiui` true.
     */
    private static boolean hasAnyProp(String... keys) {
        if (keys == null || keys.length == 0) {
            return false;
        }
        try {
            BuildProp buildProp = BuildProp.getInstance();
            for (String key : keys) {
                if (buildProp.getProperty(key) != null) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Wrapper over the properties parsed from build.prop under the system root directory;
     * construction throws `IOException` if the file cannot be opened or read.
     */
    static final class BuildProp {

        private final Properties props;

        private BuildProp() throws IOException {
            props = new Properties();
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }

        public boolean hasKey(final Object key) {
            return props.containsKey(key);
        }

        public boolean hasValue(final Object value) {
            return props.containsValue(value);
        }

        public Set<Map.Entry<Object, Object>> entries() {
            return props.entrySet();
        }

        public String getProperty(final String name) {
            return props.getProperty(name);
        }

        public String getProperty(final String name, final String defaultValue) {
            return props.getProperty(name, defaultValue);
        }

        public boolean isEmpty() {
            return props.isEmpty();
        }

        public Enumeration<Object> keys() {
            return props.keys();
        }

        public Set<Object> keySet() {
            return props.keySet();
        }

        public int size() {
            return props.size();
        }

        public Collection<Object> values() {
            return props.values();
        }

        /**
         * Builds a new instance, and so rereads the file, on each call instead of caching one.
         */
        public static BuildProp getInstance() throws IOException {
            return new BuildProp();
        }
    }
}
