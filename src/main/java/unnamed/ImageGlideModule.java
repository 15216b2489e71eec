package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.util.Map;

/**
 * The app's Glide module: Glide's annotation processor generates from it the app's image API,
 * ImageRequestManager.with(...).load(...), and GlideRequest. Every http(s) image Glide fetches goes
 * through HttpBitmapLoader.rewriteUrl, so image loads follow the wallpaper.server setting like the
 * app's other connections.
 */
@GlideModule(glideName = "ImageRequestManager")
public final class ImageGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new ServerUrlLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    /** Glide's own URL loader, given the rewritten URL (headers kept). */
    static final class ServerUrlLoader implements ModelLoader<GlideUrl, InputStream> {
        private final HttpGlideUrlLoader http = new HttpGlideUrlLoader();

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull final GlideUrl model, int width, int height, @NonNull Options options) {
            String url = model.toStringUrl();
            String rewritten = HttpBitmapLoader.rewriteUrl(url);
            GlideUrl target = url.equals(rewritten) ? model : new GlideUrl(rewritten, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    return model.getHeaders();
                }
            });
            return http.buildLoadData(target, width, height, options);
        }

        @Override
        public boolean handles(@NonNull GlideUrl model) {
            return true;
        }

        static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ServerUrlLoader();
            }

            @Override
            public void teardown() {
                // The loader holds nothing to release.
            }
        }
    }
}
