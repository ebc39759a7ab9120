// Host fix, not a stand-in: Robolectric 4.18.1's AssetManager.list(path) (its CppApkAssets.ForEachFile port) gives
// the files of sub-folders as "sub/file.png" where Android gives the folder "sub". Screens that list asset folders
// (material/, ctbg/) need Android's answer. Use with @Config(shadows = ShadowAssetFolders.class).
package com.pritarel.labelgo.host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    /** The direct children of the folder, sorted, as Android lists them. */
    @Implementation(minSdk = 34)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        if (entries == null) {
            return null;
        }
        TreeSet<String> names = new TreeSet<>();
        for (String entry : entries) {
            int slash = entry.indexOf('/');
            names.add(slash < 0 ? entry : entry.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
