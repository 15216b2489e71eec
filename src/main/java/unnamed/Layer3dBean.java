package unnamed;

import java.io.Serializable;

/**
 * One layer of a 3D scene (see TridimenFileHelper). Units are pixels of the scene's
 * canvas, y upwards from its bottom edge. x, y is the bottom-left corner of the unscaled image
 * (width x height) placed so that its centre is the layer's centre; the image is drawn scaled by
 * scale about that centre.
 */
public class Layer3dBean implements Serializable {
    public String path;
    public int x;
    public int y;
    public int width;
    public int height;
    public float scale = 1f;
}
