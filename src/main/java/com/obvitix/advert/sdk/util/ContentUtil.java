/*
 * Turns off the flag named PROVIDER_LEAK_DETECT on a given ContentResolver through reflection,
 * printing each field name it scans and the flag value before and after the change.
 */
package com.obvitix.advert.sdk.util;

import android.content.ContentResolver;

import java.lang.reflect.Field;

public final class ContentUtil {

    public static void checkContentResolver(ContentResolver resolver) {
        try {
            if (resolver != null) {

                Class<?> localClass = Class.forName("android.content.ContentResolver");
                Field targetField = null;
                // Scans only the fields declared directly on ContentResolver; if none has that
                // name, targetField stays null and nothing is changed.
                for (Field field : localClass.getDeclaredFields()) {
                    System.out.println(field.getName());
                    if (field.getName().equals("PROVIDER_LEAK_DETECT")) {
                        targetField = field;
                        // setAccessible lets the reads and the write below reach a non-public
                        // field instead of throwing IllegalAccessException.
                        targetField.setAccessible(true);
                        break;
                    } else {
                        continue;
                    }
                }
                if (targetField != null) {
                    System.out.println(targetField.getBoolean(localClass));
                    targetField.setBoolean(resolver, false);
                    System.out.println(targetField.getBoolean(localClass));
                }

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
