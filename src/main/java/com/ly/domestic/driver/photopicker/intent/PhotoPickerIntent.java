package com.ly.domestic.driver.photopicker.intent;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ly.domestic.driver.photopicker.SelectModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the system image picker. The picker answers with content URIs; getSelectResult turns them
 * into local file paths under the result key "select_result".
 */
public class PhotoPickerIntent extends Intent {

    /** Result key of the picked photos' file paths. */
    public static final String EXTRA_RESULT = "select_result";

    public PhotoPickerIntent(Context context) {
        super(Intent.ACTION_GET_CONTENT);
        setType("image/*");
        addCategory(Intent.CATEGORY_OPENABLE);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model == SelectModel.MULTI);
    }

    /**
     * Recorded in the intent; the system picker has no camera tile of its own, so it only ever
     * shows the gallery.
     */
    public void setShowCarema(boolean showCamera) {
        putExtra("show_camera", showCamera);
    }

    /**
     * The picked photos as file paths, or null when nothing was picked or a photo cannot be read.
     * Each picked image is copied into the cache directory, and the paths are also put into data
     * under "select_result", so later reads of that extra give the same list.
     */
    public static ArrayList<String> getSelectResult(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT);
        if (paths != null) {
            return paths;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            return null;
        }
        paths = new ArrayList<>();
        for (Uri uri : uris) {
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            paths.add(file.getAbsolutePath());
        }
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        return paths;
    }
}
