package com.melnebex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.melnebex.model.enums.ResourceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class for resource (R) management.
 */


public class ResourceUtils {

    /**
     * Get a resource id by its name
     * @param context:       the context.
     * @param drawableName:  the name of the resource.
     * @param resourceType:  the type of the resource.
     * @return the id of the resource.
     */
    public static int getResourceIdByName(Context context, String drawableName,
                                          ResourceType resourceType) {
        // Returns 0 for a null or empty name, and getIdentifier also returns 0 when no resource of
        // that name and type exists in the app package.
        int resourceId = 0;
        if (!TextUtils.isEmpty(drawableName)) {
            resourceId = context.getResources().getIdentifier(drawableName, resourceType.type,
                    context.getPackageName());
        }
        return resourceId;
    }

    /**
     * Transform a array of drawables ID to a drawable's list.
     * @param context:    the context.
     * @param idResArray: the Integer array of drawables ID.
     * @return the drawables's list.
     */
    public static List<Drawable> integersArrayToDrawableList(Context context, int idResArray) {
        TypedArray typedArray = context.getResources().obtainTypedArray(idResArray);
        Drawable[] array = new Drawable[typedArray.length()];
        // An entry without a resource id leaves a null slot, so the list keeps the length and
        // indexes of the typed array.
        for (int index = 0; index < typedArray.length(); ++index) {
            int id = typedArray.getResourceId(index, 0);
            if (id != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, id);
                array[index] = drawable;
            }
        }
        // Must come after the last read; the TypedArray must not be used once recycled.
        typedArray.recycle();
        return new ArrayList<>(Arrays.asList(array));
    }


}
