// Stands in for org.pytorch.LiteModuleLoader of PyTorch Mobile (pytorch_android_lite), whose Android
// natives can't load .ptl models here. A stand-in model file is plain text: lines "pool <dimensions>",
// "scale <factor>" and "bias <offset>" (see Module); "#" starts a comment.
package org.pytorch;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LiteModuleLoader {

    public static Module load(String modelPath) {
        int pool = 0;
        float scale = 1f;
        float bias = 0f;
        try {
            for (String line : Files.readAllLines(Paths.get(modelPath))) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                if (words[0].equals("pool")) pool = Integer.parseInt(words[1]);
                if (words[0].equals("scale")) scale = Float.parseFloat(words[1]);
                if (words[0].equals("bias")) bias = Float.parseFloat(words[1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Module(pool, scale, bias);
    }
}
