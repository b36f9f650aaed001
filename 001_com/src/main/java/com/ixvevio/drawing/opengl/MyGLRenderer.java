/*
 * Each frame clears the GL surface, redraws the drawable into the frame bitmap through the canvas
 * renderer, then uploads that bitmap as a texture and draws it on a quad covering the surface. The
 * bitmap is made again on every size change and is null at zero size, in which case frames only
 * clear. GL objects are made in onSurfaceCreated and freed, with the bitmap and the drawing
 * assets, by release.
 */
package com.ixvevio.drawing.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.ixvevio.drawing.canvas.CanvasDrawableRenderer;
import com.ixvevio.drawing.common.IDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the drawable into a bitmap the size of the surface each frame, and shows the bitmap as a
 * texture over the whole surface (OpenGL ES 2.0).
 */
class MyGLRenderer implements GLSurfaceView.Renderer {
    /**
     * Maps clip space onto texture coordinates with y flipped, since texImage2D puts the bitmap's
     * top row at v = 0: corner (-1, 1) gives uv (0, 0), the bitmap's top-left, and (1, -1) gives
     * (1, 1).
     */
    private static final String VERTEX_SHADER = "attribute vec2 position; varying vec2 uv;"
            + " void main() { uv = vec2(position.x + 1.0, 1.0 - position.y) * 0.5; gl_Position = vec4(position, 0.0, 1.0); }";
    private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D frame; varying vec2 uv;"
            + " void main() { gl_FragColor = texture2D(frame, uv); }";

    // the surface's corners in clip space, as a triangle strip
    private final FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private final IDrawable drawable;
    /**
     * Kept for the life of the renderer so pens and brushes are reused from frame to frame.
     */
    private final CanvasDrawableRenderer canvasRenderer = new CanvasDrawableRenderer();
    private final int[] texture = new int[1];
    private int program;
    /**
     * Null before the first onSurfaceChanged and whenever the surface has zero size.
     */
    private Bitmap frame;

    MyGLRenderer(IDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);

        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // NEAREST with no mipmaps keeps the texture complete and copies pixels one to one, as the
        // bitmap has the viewport's size; clamping is what OpenGL ES 2.0 requires for textures
        // whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int compileShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Recycled at once so the old frame's pixels are freed before a new bitmap is allocated.
        if (frame != null) {
            frame.recycle();
        }
        // Bitmap.createBitmap throws for a zero width or height, so such a surface gets no bitmap.
        frame = width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (frame == null) {
            return;
        }

        // The canvas renderer draws over what is already there, so last frame's pixels are erased
        // first.
        frame.eraseColor(Color.TRANSPARENT);
        canvasRenderer.draw(frame, drawable);

        GLES20.glUseProgram(program);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // Uploads the whole bitmap every frame, giving the texture storage at the bitmap's size.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
        final int position = GLES20.glGetAttribLocation(program, "position");
        GLES20.glEnableVertexAttribArray(position);
        // put left the buffer's position at 8, so it is rewound for GL to read from the first
        // float; stride 0 means packed (x, y) pairs.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad.position(0));
        // The four strip vertices (-1, -1), (1, -1), (-1, 1), (1, 1) form two triangles covering
        // the surface.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
    }

    /**
     * Frees the GL objects, the frame bitmap and the drawing assets; called on the GL thread when
     * the surface goes.
     */
    void release() {
        canvasRenderer.dispose();
        GLES20.glDeleteTextures(1, texture, 0);
        GLES20.glDeleteProgram(program);
        if (frame != null) {
            frame.recycle();
            // Set to null so a later onSurfaceChanged or release does not recycle it again.
            frame = null;
        }
    }
}
