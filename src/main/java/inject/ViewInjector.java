package inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills an activity's own unset View fields from its layout by name: a field btnNetwork gets the
 * view with id btn_network. Fields with no such id, or already set, are left alone.
 */
public class ViewInjector {

    public static void inject(Activity activity) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (!View.class.isAssignableFrom(field.getType()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            int id = activity.getResources().getIdentifier(toIdName(field.getName()), "id", activity.getPackageName());
            if (id == 0) {
                continue;
            }
            View view = activity.findViewById(id);
            if (view == null || !field.getType().isInstance(view)) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (field.get(activity) == null) {
                    field.set(activity, view);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /** btnNetwork -> btn_network */
    private static String toIdName(String fieldName) {
        StringBuilder sb = new StringBuilder();
        for (char ch : fieldName.toCharArray()) {
            if (Character.isUpperCase(ch)) {
                sb.append('_').append(Character.toLowerCase(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
