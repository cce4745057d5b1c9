// Stand-in for android.app.wallpaper.WallpaperDescription (API 36). Robolectric's
// ShadowWallpaperManager names it in method signatures, and the SDK 35 runtime has no such class,
// so WallpaperManager could not load at all. Those methods never run at SDK 35.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
