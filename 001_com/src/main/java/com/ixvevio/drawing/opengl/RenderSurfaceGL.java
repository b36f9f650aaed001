/*
 * Hosts a pluggable 2D renderer on an Android GLSurfaceView, using OpenGL ES 2 and the view's own
 * render thread. The constructors wrap this view in a RenderSurfaceGLDrawWrapper and wrap that in
 * a MyGLRenderer; initialize then configures EGL and installs the MyGLRenderer. Under
 * RENDERMODE_WHEN_DIRTY a frame is drawn only after invalidateElement calls requestRender. The
 * wrapper then forwards the frame to the current renderer, if one is set and the licence check
 * passed. Window attach and detach resume and pause rendering, and GL resources are released on
 * the render thread when the surface is destroyed.
 */
package com.ixvevio.drawing.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;

public class RenderSurfaceGL extends GLSurfaceView implements IRenderSurface {
    private final IDrawable drawWrapper;
    /**
     * Holds the GL-side resources, and release is only ever called on it from a job queued to the
     * render thread.
     */
    private final MyGLRenderer glRenderer;
    private IRenderSurfaceRenderer renderer;
    /**
     * Written once by the licence validator at the end of initialize. While it is false, frames
     * draw no renderer content.
     */
    private boolean licensed;

    public RenderSurfaceGL(Context context) {
        super(context);

        // Both fields must exist before initialize runs, because initialize passes glRenderer to
        // setRenderer.
        this.drawWrapper = new RenderSurfaceGLDrawWrapper(this);
        this.glRenderer = new MyGLRenderer(drawWrapper);

        initialize();
    }

    @Override
    public void exportToBitmap(Bitmap bitmap) {
        BitmapExporter.export(bitmap, drawWrapper);
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect rect, IHitTestable hitTestable) {
        return ViewUtil.getBoundsRelativeTo(this, hitTestable, rect);
    }

    @Override
    public void invalidateElement() {
        // Needed because the render mode is WHEN_DIRTY; without this call, changes to renderer
        // state would never be redrawn.
        requestRender();
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the render thread whenever the view joins a window, which undoes the pause
        // applied on an earlier detach.
        this.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paused before super so that rendering stops while the view is still attached.
        this.onPause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        IRenderSurfaceRenderer r = renderer;
        if (r != null) {
            r.onSurfaceSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setRenderer(IRenderSurfaceRenderer renderer) {
        // Passing the same instance is a no-op. Otherwise the old renderer is detached before the
        // field changes and the new one is attached after; null just leaves the surface without a
        // renderer.
        IRenderSurfaceRenderer currentRenderer = this.renderer;
        if (currentRenderer == renderer) {
            return;
        }
        if (null != currentRenderer) {
            currentRenderer.onSurfaceDetached(this);
        }
        this.renderer = renderer;
        if (null != renderer) {
            renderer.onSurfaceAttached(this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // discard OpenGL resources on render thread
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.release();
            }
        });
        super.surfaceDestroyed(holder);
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable hitTestable) {
        return ViewUtil.translatePoint(this, point, hitTestable);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF rect, IHitTestable hitTestable) {
        return ViewUtil.getBoundsRelativeTo(this, hitTestable, rect);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable hitTestable) {
        return ViewUtil.isPointWithinBounds(this, x, y, hitTestable);
    }

    private void initialize() {
        // Requests an ES 2 context with 8 bits per RGBA channel, a 16-bit depth buffer and no
        // stencil, and the holder format matches that 8888 config.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // GLSurfaceView only accepts setRenderMode after its setRenderer has started the render
        // thread, so this order must be kept.
        setRenderer(glRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        new RenderSurfaceGLLicenseValidator().validate(this);
    }

    public RenderSurfaceGL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawWrapper = new RenderSurfaceGLDrawWrapper(this);
        this.glRenderer = new MyGLRenderer(drawWrapper);
        initialize();
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean supportsTransparency() {
        // Reports false, unlike GLTextureView, so callers should not expect content behind this
        // view to show through.
        return false;
    }

    /**
     * Performs the same check as the texture view's validator: a valid licence plus FEATURE_2D,
     * with objects of any other type ignored.
     */
    private static final class RenderSurfaceGLLicenseValidator extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object illuminated) {
            if (illuminated instanceof RenderSurfaceGL) {
                ((RenderSurfaceGL)illuminated).licensed = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }
    }

    private static final class RenderSurfaceGLDrawWrapper implements IDrawable {
        private final RenderSurfaceGL owner;

        @Override
        public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
            // Read into a local each frame so the null check and the call use one reference.
            // Renderer exceptions are logged rather than rethrown.
            IDrawable r = owner.renderer;
            if (r != null && owner.licensed) {
                try {
                    r.onDraw(renderContext, assetManager);
                } catch (Exception ex) {
                    IxveVioDebugLogger.instance().handleException(ex);
                }
            }
        }

        private RenderSurfaceGLDrawWrapper(RenderSurfaceGL owner) {
            this.owner = owner;
        }
    }
}
