package com.tencent.qt.base.voice;

/**
 * The audio engine's jitter buffer. Its delays are set in the native engine (SetJitterDelay);
 * this side only owns it.
 */
public final class JitterBuffer {
}
