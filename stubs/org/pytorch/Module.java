// Stands in for org.pytorch.Module of PyTorch Mobile (pytorch_android_lite), whose Android natives
// can't run the models here. The stand-in model (see LiteModuleLoader) averages its input over the
// last `pool` dimensions, then scales and offsets each average: output = scale * mean + bias.
package org.pytorch;

import java.nio.FloatBuffer;
import java.util.Arrays;

public class Module {
    private final int pool;
    private final float scale;
    private final float bias;

    Module(int pool, float scale, float bias) {
        this.pool = pool;
        this.scale = scale;
        this.bias = bias;
    }

    /**
     * Takes the first input; the output's shape is the input's without its last pool dimensions.
     */
    public IValue forward(IValue... inputs) {
        Tensor input = inputs[0].toTensor();
        float[] values = input.getDataAsFloatArray();
        long[] shape = Arrays.copyOf(input.shape, input.shape.length - pool);
        int size = 1;
        for (int i = shape.length; i < input.shape.length; i++) size *= (int) input.shape[i];
        float[] output = new float[values.length / size];
        for (int i = 0; i < values.length; i++) output[i / size] += values[i] / size;
        for (int i = 0; i < output.length; i++) output[i] = scale * output[i] + bias;
        return IValue.from(Tensor.fromBlob(FloatBuffer.wrap(output), shape));
    }
}
