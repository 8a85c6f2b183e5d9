/*
 * Draws the latest video frame over the whole view with OpenGL ES 2.0. onSurfaceCreated builds a
 * pass-through shader program and one texture, and onSurfaceChanged fits the viewport to the view.
 * Each onDrawFrame clears the view, uploads the frame under frameLock and then draws a
 * two-triangle strip textured with it. Other code fills the frame fields, and it must hold the
 * same lock while it does.
 */
package com.tencent.hy.common.widget.videoview;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest video frame over the whole view. The frame is RGBA, frameWidth by frameHeight,
 * in frameBuf, which the view switches between two buffers under frameLock.
 */
final class GLRenderer implements GLSurfaceView.Renderer {

    /**
     * Passes each vertex's position and texture coordinate through unchanged.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    /** x, y, u, v for a strip that covers the view, the frame's first row at the top. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f,
    };

    /**
     * Held only for the check and the upload, so the writer's wait is short.
     */
    final ReentrantLock frameLock = new ReentrantLock();
    int frameWidth;
    int frameHeight;
    byte[] frameBuf;
    byte[] primaryBuffer;
    byte[] secondaryBuffer;

    /**
     * GL reads vertex data from a direct buffer in native byte order: 16 floats of 4 bytes each.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private int program;
    private int texture;

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // ES 2.0 samples a non-power-of-two texture only with clamp-to-edge wrapping and no
        // mipmaps, and video sizes are often not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        frameLock.lock();
        try {
            // Skips drawing unless the buffer holds a full frame of 4 bytes per pixel: 640 by 360
            // needs 921600 bytes. The return still unlocks through finally, leaving the view
            // cleared.
            if (frameBuf == null || frameWidth <= 0 || frameHeight <= 0 || frameBuf.length < frameWidth * frameHeight * 4) {
                return;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Re-specifies the texture on every frame, so a change in frame size takes effect at
            // once. GL copies the bytes during this call, which lets the lock be released before
            // drawing.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth, frameHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frameBuf, 0, frameWidth * frameHeight * 4));
        } finally {
            frameLock.unlock();
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // A stride of 16 bytes spans one vertex's four floats. Positions start at float 0, and
        // texture coordinates start at float 2.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        // Points the sampler at texture unit 0, where the texture bound above sits.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        // Four strip vertices make the two triangles that cover the view.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
