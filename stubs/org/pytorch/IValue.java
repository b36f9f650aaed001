// Stands in for org.pytorch.IValue of PyTorch Mobile (pytorch_android_lite), whose Android natives
// can't run here: a module's input or output, here always a tensor.
package org.pytorch;

public class IValue {
    private final Tensor tensor;

    private IValue(Tensor tensor) {
        this.tensor = tensor;
    }

    public static IValue from(Tensor tensor) {
        return new IValue(tensor);
    }

    public Tensor toTensor() {
        return tensor;
    }
}
