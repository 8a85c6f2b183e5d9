/*
 * Compiles one GLSL shader; on failure it logs the compiler's info log and deletes the shader.
 */
package com.tencent.qt.base.common;

import android.opengl.GLES20;
import android.util.Log;

public final class ShaderHelper
{
  public static int compileShader(int shaderType, String shaderCode)
  {
    int shader = GLES20.glCreateShader(shaderType);
    int compiledShader;
    if (shader != 0)
    {
      GLES20.glShaderSource(shader, shaderCode);
      GLES20.glCompileShader(shader);
      int[] compileStatus = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
      if (compileStatus[0] == 0)
      {
        Log.e("ShaderHelper", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        compiledShader = 0;
      }
      else
      {
        compiledShader = shader;
      }
    }
    else
    {
      compiledShader = shader;
    }
    // Unlike RgbGlRenderer.loadShader, a failed create or compile throws instead of returning 0,
    // so any id returned here is nonzero.
    if (compiledShader == 0)
      throw new RuntimeException("Error creating shader.");
    return compiledShader;
  }
}
