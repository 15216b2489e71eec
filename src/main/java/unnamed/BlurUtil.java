/*
 * Produces a blurred copy of a bitmap by shrinking it to 40 percent and running the RenderScript
 * blur intrinsic over the small copy, so the result is smaller than the source.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtil {
    public static Bitmap blurBitmap(Context context, Bitmap srcBitmap, float radius) {
        // Example: a 1000x500 source is blurred at 400x200, and that smaller size is what gets
        // returned.
        final float BITMAP_SCALE = 0.4f;
        int width = Math.round(srcBitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(srcBitmap.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Results reach outputBitmap only through this copy, so it must come before the
        // allocations are destroyed.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }
}
