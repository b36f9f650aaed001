// Stands in for org.pytorch.Tensor of PyTorch Mobile (pytorch_android_lite), whose Android natives
// can't run here: a tensor is its float data and its shape.
package org.pytorch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Tensor {
    private final FloatBuffer data;
    final long[] shape;

    private Tensor(FloatBuffer data, long[] shape) {
        this.data = data;
        this.shape = shape;
    }

    /**
     * A direct buffer in native byte order, as tensors share their data with the native side.
     */
    public static FloatBuffer allocateFloatBuffer(int numElements) {
        return ByteBuffer.allocateDirect(numElements * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * The tensor keeps the buffer itself, not a copy.
     */
    public static Tensor fromBlob(FloatBuffer data, long[] shape) {
        // Unlike PyTorch, this stub never checks the buffer's size or directness.
        return new Tensor(data, shape);
    }

    public float[] getDataAsFloatArray() {
        float[] values = new float[data.capacity()];
        FloatBuffer all = data.duplicate();
        all.rewind();
        all.get(values);
        return values;
    }
}
