/*
 * Loads a list of YBean records from a bundled Android asset. readAsset reads the asset through
 * the application's AssetManager into one string, and loadBeans passes that text through
 * StringDecoder and parses it with Gson. Both methods print the stack trace of any exception and
 * carry on.
 */
package app.asset;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gzh.base.mode.YBean;
import com.gzh.base.ybase.YBastApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import shared.util.text.codec.StringDecoder;

public final class AssetLoader {
    public static final AssetLoader INSTANCE = new AssetLoader();

    /**
     * Returns null when decoding or parsing throws.
     */
    public final List<YBean> loadBeans() {
        try {
            Type typeOf = new TypeToken<List<? extends YBean>>() {}.getType();
            // The asset name and the asset content are both encoded
            String json = StringDecoder.decode(readAsset(StringDecoder.decode("")));
            List<YBean> stringFromJson = new Gson().fromJson(json, typeOf);
            return stringFromJson;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String readAsset(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assets = YBastApp.yApp.getAssets();
            try (BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(assets.open(fileName)))) {
                String it;
                // readLine drops line terminators, so lines are joined with no separator between
                // them.
                while ((it = bufferedReader.readLine()) != null) {
                    stringBuilder.append(it);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a failed open or read, whatever was read so far is returned, possibly an empty
        // string.
        return stringBuilder.toString();
    }

}
