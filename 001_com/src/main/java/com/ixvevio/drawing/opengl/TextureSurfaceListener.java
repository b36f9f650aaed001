/*
 * Drives a MyGLRenderer from one background thread that owns its EGL display, an ES 2 context and
 * a window surface over the TextureView's SurfaceTexture. The TextureView callbacks only write
 * volatile fields and start or join that thread. The loop calls onSurfaceCreated once, then
 * onSurfaceChanged whenever isSizeChanged is set, then onDrawFrame plus a buffer swap when isDirty
 * is set. After isRunning is cleared it calls release and tears EGL down.
 */
package com.ixvevio.drawing.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.SystemClock;
import android.view.TextureView;

/**
 * Runs the GL renderer on a thread of its own against a TextureView's surface texture, while the
 * texture is available: a frame is drawn whenever isDirty is set (or the size changed).
 */
class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
    /**
     * When nothing is due, the loop sleeps this long before it checks the flags again, so a frame
     * request can wait up to about 16 ms.
     */
    private static final long IDLE_MILLIS = 16;

    private final MyGLRenderer renderer;
    /**
     * Package-visible so other code can ask for a frame. The loop clears it before drawing, so a
     * request made during onDrawFrame is kept for the next pass.
     */
    volatile boolean isDirty = true;
    private volatile boolean isRunning;
    private volatile boolean isSizeChanged;
    private volatile int width, height;
    private Thread renderThread;

    TextureSurfaceListener(MyGLRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Routes the first size through the resize path, so the loop's first pass calls
        // onSurfaceChanged before any draw.
        onSurfaceTextureSizeChanged(surfaceTexture, width, height);
        isRunning = true;
        renderThread = new Thread(() -> render(surfaceTexture), "GLTextureView");
        renderThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.width = width;
        this.height = height;
        isSizeChanged = true;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // join blocks the UI thread until the loop ends and EGL is torn down. Returning true then
        // lets the TextureView release the SurfaceTexture.
        isRunning = false;
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // the frames come from this listener's own thread; nothing follows them up
    }

    private void render(SurfaceTexture surfaceTexture) {
        final EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        final int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        // 8 bits per RGBA channel and a 16-bit depth buffer, as RenderSurfaceGL asks for
        final int[] configAttributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        final EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, new int[1], 0);
        final EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        final EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
        // Binds the context to this thread, so every renderer call below must stay on it.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        try {
            // The GL10 and config arguments are passed as null, so the renderer must not rely on
            // them.
            renderer.onSurfaceCreated(null, null);
            while (isRunning) {
                if (isSizeChanged) {
                    // Cleared before the size is read, so a resize that lands during
                    // onSurfaceChanged sets it again and is handled on the next pass.
                    isSizeChanged = false;
                    renderer.onSurfaceChanged(null, width, height);
                    isDirty = true;
                }
                if (isDirty) {
                    isDirty = false;
                    renderer.onDrawFrame(null);
                    EGL14.eglSwapBuffers(display, surface);
                } else {
                    SystemClock.sleep(IDLE_MILLIS);
                }
            }
            // Called while the context is still current. If the loop throws, release is skipped,
            // but the finally block still frees EGL.
            renderer.release();
        } finally {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
    }
}
