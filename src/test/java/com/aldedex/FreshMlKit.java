package com.aldedex;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * A phone starts each app process afresh, Robolectric starts each test's app in one JVM: ML Kit's
 * context, which the manifest's MlKitInitProvider makes once per process, is dropped before each
 * app start so that the provider can make it again.
 */
public class FreshMlKit implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (Field field : MlKitContext.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == MlKitContext.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
