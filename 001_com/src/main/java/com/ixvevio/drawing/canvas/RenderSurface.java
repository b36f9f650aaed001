/*
 * Android View that hosts a pluggable IRenderSurfaceRenderer and draws it through a
 * CanvasRenderContext and a CanvasAssetManager created for each view. On each onDraw it opens the
 * context on the view's canvas, and the drawable chosen at construction calls the renderer. That
 * drawable is limited to the view's region in the layout editor and draws directly otherwise. The
 * context is closed even after a failure. Nothing is drawn while no renderer is set or while the
 * license check run in every constructor has failed. Detaching from the window disposes the
 * context and asset manager, and size changes and renderer swaps are reported to the renderer.
 */
package com.ixvevio.drawing.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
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
import com.ixvevio.drawing.common.RegionRenderContextWrapper;

public class RenderSurface extends View implements IRenderSurface {
    private final CanvasRenderContext renderContext;
    private final CanvasAssetManager assetManager;
    private final IDrawable drawable;

    /**
     * Set by LicenseValidator during construction; while it is false, onDraw draws nothing.
     */
    private boolean licenseValid;

    private IRenderSurfaceRenderer renderer;

    public RenderSurface(Context context) {
        super(context);
        renderContext = new CanvasRenderContext();
        assetManager = new CanvasAssetManager();
        // isInEditMode is true in layout editor previews, and there drawing goes through
        // RegionDrawable.
        drawable = isInEditMode() ? new RegionDrawable(this) : new SurfaceDrawable(this);
        validateLicense();
    }

    public RenderSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderContext = new CanvasRenderContext();
        assetManager = new CanvasAssetManager();
        drawable = isInEditMode() ? new RegionDrawable(this) : new SurfaceDrawable(this);
        validateLicense();
    }

    public RenderSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderContext = new CanvasRenderContext();
        assetManager = new CanvasAssetManager();
        drawable = isInEditMode() ? new RegionDrawable(this) : new SurfaceDrawable(this);

        validateLicense();
    }

    public RenderSurface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        renderContext = new CanvasRenderContext();
        assetManager = new CanvasAssetManager();
        drawable = isInEditMode() ? new RegionDrawable(this) : new SurfaceDrawable(this);

        validateLicense();
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean supportsTransparency() {
        return true;
    }

    @Override
    public void exportToBitmap(Bitmap bitmap) {
        final Canvas bitmapCanvas = new Canvas(bitmap);
        // View.draw runs the full draw pass, including onDraw, onto a canvas over the bitmap;
        // Canvas only accepts a mutable bitmap.
        draw(bitmapCanvas);
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect outputRect, IHitTestable hitTestable) {
        return ViewUtil.getBoundsRelativeTo(this, hitTestable, outputRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF outputRect, IHitTestable hitTestable) {
        return ViewUtil.getBoundsRelativeTo(this, hitTestable, outputRect);
    }

    @Override
    public void invalidateElement() {
        // postInvalidate may be called from any thread, and the redraw is scheduled on the UI
        // thread.
        postInvalidate();
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable hitTestable) {
        return ViewUtil.isPointWithinBounds(this, x, y, hitTestable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the render context and asset manager when the view leaves its window, before
        // the superclass handles the detach.
        renderContext.dispose();
        assetManager.dispose();
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Both drawables call the renderer directly, so the frame is skipped when none is set; an
        // unlicensed view also draws nothing.
        if (renderer == null || !licenseValid) return;

        try {
            renderContext.beginDraw(canvas, getWidth(), getHeight());
            drawable.onDraw(renderContext, assetManager);
        } catch (Exception e) {
            // Exceptions from beginDraw or the renderer are logged rather than rethrown, so a
            // failing frame does not propagate out of the view's draw pass.
            IxveVioDebugLogger.instance().handleException(e);
        } finally {
            // endDraw runs on success and failure alike, which leaves the context closed for the
            // next frame.
            renderContext.endDraw();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);

        // The field is read once into a local, so the null check and the call use the same
        // renderer.
        final IRenderSurfaceRenderer renderer = this.renderer;

        if (renderer != null) {
            renderer.onSurfaceSizeChanged(w, h, old_w, old_h);
        }
    }

    @Override
    public void setRenderer(IRenderSurfaceRenderer renderer) {
        // Setting the same renderer again, or null twice, triggers no callbacks.
        if (this.renderer == renderer) return;

        final IRenderSurfaceRenderer oldValue = this.renderer;

        // The old renderer is detached before the new one is attached; passing null only detaches.
        if (oldValue != null) {
            oldValue.onSurfaceDetached(this);
        }

        this.renderer = renderer;

        if (renderer != null) {
            renderer.onSurfaceAttached(this);
        }
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable element) {
        return ViewUtil.translatePoint(this, point, element);
    }

    private void validateLicense() {
        new LicenseValidator().validate(this);
    }

    private static final class LicenseValidator extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object target) {

            // Only a RenderSurface target is updated, and it needs both a valid license and the 2D
            // feature.
            if (target instanceof RenderSurface) {
                ((RenderSurface) target).licenseValid = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }
    }

    // Used in edit mode: draws through a wrapper limited to the view's bounds
    private static class RegionDrawable implements IDrawable {
        private final RenderSurface surface;
        private final RegionRenderContextWrapper regionWrapper;
        private final Rect clipRect;

        RegionDrawable(RenderSurface surface) {
            this.regionWrapper = new RegionRenderContextWrapper();
            this.surface = surface;
            clipRect = new Rect();
        }

        @Override
        public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
            // getLeft, getTop, getRight and getBottom give the view's bounds in its parent's
            // coordinates; the Rect is reused each frame instead of being allocated.
            clipRect.set(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom());
            regionWrapper.onBeginDrawing(renderContext, clipRect, false);
            // surface.renderer is read at draw time, after onDraw has already checked it for null.
            surface.renderer.onDraw(regionWrapper, assetManager);
            regionWrapper.onEndDrawing();
        }
    }

    private static class SurfaceDrawable implements IDrawable {
        private final RenderSurface surface;

        SurfaceDrawable(RenderSurface surface) {
            this.surface = surface;
        }

        @Override
        public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
            // Passes the context through unchanged; the renderer is read at draw time, after
            // onDraw's null check.
            surface.renderer.onDraw(renderContext, assetManager);
        }
    }
}
