/*
 * Hosts a pluggable 2D renderer on an Android TextureView that is drawn through OpenGL. Each
 * constructor builds a chain: GLTextureViewDrawWrapper goes into MyGLRenderer, MyGLRenderer goes
 * into TextureSurfaceListener, and that listener is registered for the view's surface texture. The
 * wrapper reads the view's current renderer and licensed flag each time it draws, so setRenderer
 * and the licence check take effect without rebuilding the chain. Redraws are requested by raising
 * the listener's isDirty flag rather than by invalidating the view itself.
 */
package com.ixvevio.drawing.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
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

public class GLTextureView extends TextureView implements IRenderSurface {
    /**
     * Sits between the GL renderer and the user renderer, and both on-screen drawing and bitmap
     * export pass through it.
     */
    private final IDrawable drawWrapper;
    private final MyGLRenderer glRenderer;
    private final TextureSurfaceListener textureListener;
    private IRenderSurfaceRenderer renderer;
    /**
     * Set only by the licence validator at the end of initialize, and false until then. While it
     * is false, no renderer content is drawn.
     */
    private boolean licensed;

    public GLTextureView(Context context) {
        super(context);
        // The three fields are built in dependency order and before initialize runs, because
        // initialize registers textureListener and would otherwise register null.
        this.drawWrapper = new GLTextureViewDrawWrapper(this);
        this.glRenderer = new MyGLRenderer(drawWrapper);
        this.textureListener = new TextureSurfaceListener(glRenderer);
        initialize();
    }

    @Override
    public void exportToBitmap(Bitmap bitmap) {
        // Passing the wrapper rather than the renderer keeps export subject to the same
        // null-renderer and licence checks as on-screen drawing.
        BitmapExporter.export(bitmap, drawWrapper);
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect rect, IHitTestable hitTestable) {
        return ViewUtil.getBoundsRelativeTo(this, hitTestable, rect);
    }

    @Override
    public void invalidateElement() {
        // Only marks the listener dirty and produces no frame here, so repeated calls just set the
        // same flag again.
        textureListener.isDirty = true;
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Copied to a local so the null check and the call use the same reference even if
        // setRenderer replaces the field in between.
        IRenderSurfaceRenderer r = renderer;
        if (r != null) {
            r.onSurfaceSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setRenderer(IRenderSurfaceRenderer renderer) {
        // Passing the same instance, including null when none is set, is a no-op, so a renderer is
        // never detached from and re-attached to this surface. Otherwise the old renderer hears of
        // detachment before the field changes and the new one hears of attachment after, and
        // passing null simply clears the surface.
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
        // Non-opaque so that pixels the renderer leaves transparent show what lies behind the
        // view, which is what supportsTransparency reports.
        setOpaque(false);
        setSurfaceTextureListener(textureListener);
        // Runs last, once the listener is registered, and stores its result in licensed.
        new GLTextureViewLicenseValidator().validate(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawWrapper = new GLTextureViewDrawWrapper(this);
        this.glRenderer = new MyGLRenderer(drawWrapper);
        this.textureListener = new TextureSurfaceListener(glRenderer);
        initialize();
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.drawWrapper = new GLTextureViewDrawWrapper(this);
        this.glRenderer = new MyGLRenderer(drawWrapper);
        this.textureListener = new TextureSurfaceListener(glRenderer);
        initialize();
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.drawWrapper = new GLTextureViewDrawWrapper(this);
        this.glRenderer = new MyGLRenderer(drawWrapper);
        this.textureListener = new TextureSurfaceListener(glRenderer);
        initialize();
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean supportsTransparency() {
        return true;
    }

    /**
     * Writes the licence result into the view it is given and ignores objects of any other type.
     * It requires both a valid licence and the FEATURE_2D feature.
     */
    private static final class GLTextureViewLicenseValidator extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object illuminated) {
            if (illuminated instanceof GLTextureView) {
                ((GLTextureView) illuminated).licensed = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }
    }

    private static final class GLTextureViewDrawWrapper implements IDrawable {
        private final GLTextureView owner;

        @Override
        public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
            // Read on every draw, so a renderer swapped in by setRenderer is used on the next
            // frame. Because the assignment compiles, the renderer type is an IDrawable and is
            // drawn through that interface.
            IDrawable r = owner.renderer;
            if (r != null && owner.licensed) {
                // A renderer exception is handed to the debug logger and not rethrown, so a
                // failing frame does not propagate out of the draw call.
                try {
                    r.onDraw(renderContext, assetManager);
                } catch (Exception ex) {
                    IxveVioDebugLogger.instance().handleException(ex);
                }
            }
        }

        private GLTextureViewDrawWrapper(GLTextureView owner) {
            this.owner = owner;
        }
    }
}
