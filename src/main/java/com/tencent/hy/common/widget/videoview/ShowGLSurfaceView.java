/*
 * Shows decoded video frames on a continuously redrawn OpenGL ES 2.0 surface drawn by a
 * GLRenderer. A producer calls updateFrame, which holds the renderer's frameLock while it sets the
 * frame size, picks whichever of the renderer's two buffers is not current, and copies the frame
 * into it. After the copy, that buffer becomes the renderer's frameBuf.
 */
package com.tencent.hy.common.widget.videoview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.tencent.hy.common.utils.Logger2;

public class ShowGLSurfaceView extends GLSurfaceView {

	private GLRenderer renderer;

	public ShowGLSurfaceView(Context context) {
		super(context);
		init();
	}

	public ShowGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		renderer = new GLRenderer();
		setEGLContextClientVersion(2);
		setRenderer(renderer);
		setRenderMode(RENDERMODE_CONTINUOUSLY);

		setZOrderOnTop(false);
		// A translucent pixel format gives the surface an alpha channel, while the surface still
		// sits below the window because it is not placed on top.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * 更新播放源的帧数据
	 * 
	 * @param srcFrame
	 *            播放源
	 */
	public final void updateFrame(final byte[] srcFrame, int width, int height) {
		if (null != renderer) {
			try {
				renderer.frameLock.lock();
				try {
					renderer.frameWidth = width;
					renderer.frameHeight = height;
					// 在两块缓冲区之间切换，必要时按 RGBA 大小重新分配
					if (renderer.frameBuf == renderer.primaryBuffer) {
						// The needed size is width*height*4 bytes, one RGBA pixel each, because *
						// binds tighter than <<. For example, 640x360 needs 921600 bytes. A buffer
						// is replaced only when it is too small, so buffers grow but never shrink.
						if (renderer.secondaryBuffer == null || renderer.secondaryBuffer.length < width * height << 2) {
							renderer.secondaryBuffer = new byte[width * height << 2];
						}
						renderer.frameBuf = renderer.secondaryBuffer;
					} else if (renderer.frameBuf == renderer.secondaryBuffer) {
						if (renderer.primaryBuffer == null || renderer.primaryBuffer.length < width * height << 2) {
							renderer.primaryBuffer = new byte[width * height << 2];
						}
						renderer.frameBuf = renderer.primaryBuffer;
					} else {
						// When frameBuf matches neither buffer, no swap happens and the copy below
						// writes into frameBuf as it stands.
						Logger2.error("GLRender", "update mFrameBuf else ? ? ?");
					}
					// Copies srcFrame.length bytes, so the caller must pass a frame no larger than
					// the target buffer.
					System.arraycopy(srcFrame, 0, renderer.frameBuf, 0, srcFrame.length);
				} finally {
					renderer.frameLock.unlock();
				}
			} catch (OutOfMemoryError e) {
				// 捕捉 OutOfMemory 异常
				Runtime rt = Runtime.getRuntime();
				// This frame is dropped when allocation fails. The inner finally has already
				// released frameLock.
				rt.gc();
			}
		}
	}
}
