/*
 * Swaps the framework's preloaded drawable and color caches for empty collections through
 * reflection, and keeps the originals in static fields so restore can put them back. The enabled
 * flag pairs the two calls: apply does nothing while it is set, and restore does nothing while it
 * is clear. On API 24 (N) and later, the fields are reached through the Resources object's
 * mResourcesImpl. Before that, they are static fields of Resources, and the color cache has a
 * fallback field name. Reflection failures are logged and reported through KernelFacade instead of
 * thrown, so the flag keeps whatever value it had when the exception occurred.
 */
package com.tencent.od.debug;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.tencent.od.kernel.KernelFacade;

import java.lang.reflect.Field;

final public class AntiSkinEngine {
    /**
     * Computed once when the class loads, and chooses the mResourcesImpl path for API 24 and
     * above.
     */
    static boolean isAndroidN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    /**
     * Applying twice would overwrite the saved originals with the empty replacements and leave
     * restore nothing real to put back, so this flag blocks a second apply.
     */
    private static boolean enabled = false;
    /**
     * Holds the original drawable cache captured by apply, which restore writes back unchanged.
     */
    private static Object savedDrawables;
    private static Object savedColorStateLists;
    /**
     * Filled only when the pre-N color cache is found under the fallback name
     * mPreloadedColorStateLists.
     */
    private static Object savedLegacyColorStateLists;
    
    /**
     * 将drawable与colorstatelist的preloaded缓存替换为空集合，并保存原值供restore恢复
     */
    public static void apply(Context context) {
        if (!enabled) {
            try {
                if (isAndroidN) {
                    Resources resourcesManagerInstance = context.getResources();
                    // On N the caches hang off the implementation object, so that object is
                    // fetched from the context's Resources first.
                    Field mResourcesImplField = Resources.class.getDeclaredField("mResourcesImpl");
                    mResourcesImplField.setAccessible(true);
                    Object mResourcesImpl = mResourcesImplField.get(resourcesManagerInstance);
    
                    // Passing the instance is harmless if the field is static, because reflection
                    // ignores the object argument for static fields.
                    Field drawable = mResourcesImpl.getClass().getDeclaredField("sPreloadedDrawables");
                    drawable.setAccessible(true);
                    savedDrawables = drawable.get(mResourcesImpl);
                    // The cache may be a single LongSparseArray or an array of them. An array is
                    // replaced by a two-slot array whose slots are filled with empty maps only on
                    // API 16 (JELLY_BEAN) and up.
                    if (drawable.getType().isArray()) {
                        LongSparseArray[] cleanArray = new LongSparseArray[2];
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            cleanArray[0] = new LongSparseArray<>();
                            cleanArray[1] = new LongSparseArray<>();
                        }
                        drawable.set(mResourcesImpl, cleanArray);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            drawable.set(mResourcesImpl, new LongSparseArray<>());
                        }
                    }
                    // Once this is set, restore will run, and it puts the drawable cache back
                    // first, even if the color step below throws.
                    enabled = true;
    
                    // On N the color cache field is sPreloadedComplexColors, and on API 16 and up
                    // it is replaced by one empty LongSparseArray.
                    Field colorStateList = mResourcesImpl.getClass().getDeclaredField("sPreloadedComplexColors");
                    colorStateList.setAccessible(true);
                    savedColorStateLists = colorStateList.get(mResourcesImpl);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        colorStateList.set(mResourcesImpl, new LongSparseArray<>());
                    }
                    
                    enabled = true;
                } else {
                    // Before N these are static fields of Resources, so null is passed as the
                    // instance to every get and set.
                    Field mDrawableCacheField = Resources.class.getDeclaredField("sPreloadedDrawables");
                    mDrawableCacheField.setAccessible(true);
                    savedDrawables = mDrawableCacheField.get(null);
                    if (mDrawableCacheField.getType().isArray()) {
                        LongSparseArray[] cleanArray = new LongSparseArray[2];
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            cleanArray[0] = new LongSparseArray<>();
                            cleanArray[1] = new LongSparseArray<>();
                        }
                        mDrawableCacheField.set(null, cleanArray);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mDrawableCacheField.set(null, new LongSparseArray<>());
                        }
                    }
                    enabled = true;
        
                    // The color cache field name differs across releases.
                    // sPreloadedColorStateLists is tried first, and any exception in that attempt
                    // switches to mPreloadedColorStateLists.
                    try {
                        Field mColorStateListCacheField = Resources.class.getDeclaredField("sPreloadedColorStateLists");
                        mColorStateListCacheField.setAccessible(true);
                        savedColorStateLists = mColorStateListCacheField.get(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mColorStateListCacheField.set(null, new LongSparseArray<>());
                        }
                    } catch (Exception e) {
                        Field mColorStateListCacheField = Resources.class.getDeclaredField("mPreloadedColorStateLists");
                        mColorStateListCacheField.setAccessible(true);
            
                        // Stored in its own field so that restore's matching fallback branch
                        // writes back exactly this value.
                        savedLegacyColorStateLists = mColorStateListCacheField.get(null);
                        // Read again only to choose a replacement of the same collection type,
                        // SparseArray or LongSparseArray. Any other type leaves the field
                        // untouched.
                        Object mColorStateListCache = mColorStateListCacheField.get(context.getResources());
                        if (mColorStateListCache instanceof SparseArray) {
                            mColorStateListCacheField.set(null, new SparseArray<>());
                        } else if (mColorStateListCache instanceof LongSparseArray) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mColorStateListCacheField.set(null, new LongSparseArray<>());
                            }
                        }
                    }
                    enabled = true;
                }
            } catch (Exception e) {
                // Errors never reach the caller; they are logged and sent as a checked report
                // carrying the exception text.
                Log.e("AntiSkinEngine", "异常", e);
                KernelFacade.reportChecked("AntiSkinEngineFailed", -1L, 0, 0, e.toString(), "");
            }
        }
    }

    /**
     * Writes back the values apply saved, using the same field lookups, then clears enabled so
     * apply can run again. It does nothing unless apply set the flag.
     */
    public static void restore(Context context) {
        if (enabled) {
            try {
                if (isAndroidN) {
                    Resources resourcesManagerInstance = context.getResources();
                    Field mResourcesImplField = Resources.class.getDeclaredField("mResourcesImpl");
                    mResourcesImplField.setAccessible(true);
                    Object mResourcesImpl = mResourcesImplField.get(resourcesManagerInstance);

                    Field drawable = mResourcesImpl.getClass().getDeclaredField("sPreloadedDrawables");
                    drawable.setAccessible(true);
                    drawable.set(mResourcesImpl, savedDrawables);

                    Field colorStateList = mResourcesImpl.getClass().getDeclaredField("sPreloadedComplexColors");
                    colorStateList.setAccessible(true);
                    colorStateList.set(mResourcesImpl, savedColorStateLists);
                    
                    enabled = false;
                } else {
                    Field mDrawableCacheField = Resources.class.getDeclaredField("sPreloadedDrawables");
                    mDrawableCacheField.setAccessible(true);
                    mDrawableCacheField.set(null, savedDrawables);
        
                    // Mirrors apply: if the first name fails, the fallback field gets
                    // savedLegacyColorStateLists, the value captured under that name.
                    try {
                        Field mColorStateListCacheField = Resources.class.getDeclaredField("sPreloadedColorStateLists");
                        mColorStateListCacheField.setAccessible(true);
                        mColorStateListCacheField.set(null, savedColorStateLists);
                    } catch (Exception e) {
                        Field mColorStateListCacheField = Resources.class.getDeclaredField("mPreloadedColorStateLists");
                        mColorStateListCacheField.setAccessible(true);
            
                        mColorStateListCacheField.set(null, savedLegacyColorStateLists);
                    }
                    enabled = false;
                }
            } catch (Exception e) {
                Log.e("AntiSkinEngine", "异常", e);
                KernelFacade.reportChecked("restoreSkinEngine Failed", -1L, 0, 0, e.toString(), "");
            }
        }
    }
}
