/*
 * Wraps a Resources object so that string lookups never throw: both getString overloads return an
 * empty string when the lookup fails, and the formatted overload fails without printing anything.
 */
package com.tencent.od.common.commonview;

import android.content.res.Resources;

public final class ResourcesWrapper extends Resources
{
  Resources base;

  public ResourcesWrapper(Resources resources)
  {
    // The wrapper takes the given object's assets, display metrics and configuration, so its other
    // lookups resolve as they would on that object.
    super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    base = resources;
  }

  @Override
  public final String getString(int resId) throws Resources.NotFoundException {
    String result = "";
    try {
        result = super.getString(resId);
    } catch (Exception e) {
        result = "";
        e.printStackTrace();
    }

    return result;
}

@Override
public final String getString(int resId, Object... formatArgs)
          throws Resources.NotFoundException
{
      String result = "";
    try {
        result = super.getString(resId, formatArgs);
    } catch (Exception e) {
        result = "";
    }
    return result;
    }

}
