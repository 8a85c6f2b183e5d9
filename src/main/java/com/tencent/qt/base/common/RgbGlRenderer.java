/*
 * Holds the state for drawing a texture on a full-screen quad with OpenGL ES 2.0: vertex and
 * texture coordinate buffers, pass-through shader sources, GL ids and handles, and a pixel buffer.
 * loadShader compiles one shader source, and checkGlError logs a pending GL error.
 */
package com.tencent.qt.base.common;

import android.opengl.GLES20;

import com.tencent.qt.base.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class RgbGlRenderer
{
  public int width;
  public int height;
  public int programId;
  public FloatBuffer vertexBuffer;
  public FloatBuffer texCoordBuffer;
  public int[] bufferIds = null;
  public int[] textureIds;
  public int positionHandle = 0;
  public int texCoordHandle = 0;
  public int samplerHandle = 0;
  public int textureHandle = 0;
  public boolean ready = false;
  public boolean initialized = false;
  public ByteBuffer pixelBuffer;
  public boolean flipped = false;
  public int viewportX;
  public int viewportY;
  public float alpha = 0.0F;
  public String tag = "AVTrace|RGBGL";

  /**
   * The vertex shader passes positions through unchanged, and the fragment shader copies the
   * sampled texel to the output.
   */
  private final String fragmentShaderSource = "precision lowp float;\nvarying vec2 v_texCoord;\nuniform sampler2D u_samplerTexture;\nvoid main()\n{\ngl_FragColor = texture2D(u_samplerTexture, v_texCoord);\n}\n";
  private final String vertexShaderSource = "attribute vec4 a_position;\nattribute vec2 a_texCoord;\nvarying vec2 v_texCoord;\nvoid main()\n{\ngl_Position=a_position;\nv_texCoord=a_texCoord;\n}\n";

  public RgbGlRenderer()
  {
    this.ready = false;
    this.flipped = false;
    // Corners in the order bottom-left, bottom-right, top-left, top-right, covering clip space
    // from -1 to 1.
    float[] quadVertices = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };

    // t runs opposite to y, so the first row of texture data lands at the top of the quad.
    float[] quadTexCoords = { 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F };

    // 32 bytes hold eight four-byte floats; native byte order lets GL read the direct buffer as it
    // is.
    this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) this.vertexBuffer.put(quadVertices)).position(0);
    this.texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) this.texCoordBuffer.put(quadTexCoords)).position(0);

    this.initialized = false;
  }

  public static int loadShader(int shaderType, String shaderCode)
  {
    int shader = GLES20.glCreateShader(shaderType);
    if (shader != 0)
    {
      GLES20.glShaderSource(shader, shaderCode);
      GLES20.glCompileShader(shader);
      int[] compileStatus = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
      // On a failed compile the shader is deleted and 0 is returned, the same value a failed
      // glCreateShader gives.
      if (compileStatus[0] == 0)
      {
        GLES20.glDeleteShader(shader);
        shader = 0;
      }
    }
    return shader;
  }

  public final void checkGlError(String op)
  {
    int error = GLES20.glGetError();
    if (error == GLES20.GL_NO_ERROR)
      return;
    Logger.debug(this.tag, "checkGlError err=" + op + " errno=" + error);
  }
}
