/*
 * Resolves resources by name at run time for the float window's views. The id getters differ only
 * in the resource type they pass to ResourceUtils. The value getters build on those lookups or on
 * ResourceUtils' own by-name reads.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ResourceUtils;

/**
 * Looks resources up by name, as the SDK ships without a compiled R; hands on to ResourceUtils.
 * An unknown name gives id 0, "" for a string, colour 0 and a null drawable.
 */
public class ResourcesUtils {

    public static int getID(String name, Context context) {
        return ResourceUtils.getResourcesIdByName(name, ResourceUtils.TYPE_ID, context);
    }

    public static int getLayoutID(String name, Context context) {
        return ResourceUtils.getResourcesIdByName(name, ResourceUtils.TYPE_LAYOUT, context);
    }

    public static int getDrawableID(String name, Context context) {
        return ResourceUtils.getResourcesIdByName(name, ResourceUtils.TYPE_DRAWABLE, context);
    }

    public static int getStringID(String name, Context context) {
        // "string" and "style" are passed as literal type names, the same names Android uses for
        // those resource types in by-name lookups.
        return ResourceUtils.getResourcesIdByName(name, "string", context);
    }

    public static int getStyleID(String name, Context context) {
        return ResourceUtils.getResourcesIdByName(name, "style", context);
    }

    public static String getString(String name, Context context) {
        return ResourceUtils.getStringByName(name, context);
    }

    public static int getColor(String name, Context context) {
        ColorStateList color = ResourceUtils.getColorByName(name, context);
        // A colour resource comes back as a ColorStateList, and only its default colour is used,
        // so state-dependent colours such as pressed or disabled are dropped.
        return color == null ? 0 : color.getDefaultColor();
    }

    public static Drawable getDrawable(String name, Context context) {
        try {
            // An unknown name gives id 0, which getDrawable rejects with
            // Resources.NotFoundException; the catch turns that into a log line and a null return.
            // The theme is passed so that drawables which refer to theme attributes resolve.
            return context.getResources().getDrawable(getDrawableID(name, context), context.getTheme());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("OverSea----->", " type:drawable,name:" + name + " NOT FOUND!");
            return null;
        }
    }
}
