package com.tencent.qt.base.common;

import android.opengl.GLES20;
import android.util.Log;

public final class ShaderHelper
{
  /**
   * Throws instead of returning 0 on failure. The compile log goes to logcat before the shader is
   * deleted, because the log is no longer readable after deletion.
   */
  public static int compileShader(int paramInt, String paramString)
  {
    int i = GLES20.glCreateShader(paramInt);
    int j;
    if (i != 0)
    {
      GLES20.glShaderSource(i, paramString);
      GLES20.glCompileShader(i);
      int[] arrayOfInt = new int[1];
      GLES20.glGetShaderiv(i, 35713, arrayOfInt, 0);
      if (arrayOfInt[0] == 0)
      {
        Log.e("ShaderHelper", "Error compiling shader: " + GLES20.glGetShaderInfoLog(i));
        GLES20.glDeleteShader(i);
        j = 0;
      }
      else
      {
        j = i;
      }
    }
    else
    {
      j = i;
    }
    if (j == 0)
      throw new RuntimeException("Error creating shader.");
    return j;
  }
}
