package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A 3D scene: its layers, top layer first and background last. canvasWidth/canvasHeight is the
 * size the layers were laid out for; 0 means the device screen.
 */
public class SrcListBackground implements Serializable {
    public final List<Layer3dBean> layers;
    public int canvasWidth;
    public int canvasHeight;

    public SrcListBackground(List<Layer3dBean> layers) {
        this.layers = layers == null ? new ArrayList<Layer3dBean>() : layers;
    }
}
