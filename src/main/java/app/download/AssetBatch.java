package app.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.Logger;

/**
 * Assets to download into the app's files: each is a base URL and a name, saved under that name.
 * download() fetches them all in the background, then onComplete gets the number that failed.
 */
public class AssetBatch {
    private final Context context;
    private final List<String[]> pending = new ArrayList<>();

    public AssetBatch(Context context) {
        this.context = context;
    }

    public void add(String baseUrl, String assetName) {
        pending.add(new String[] {baseUrl, assetName});
    }

    public int pendingCount() {
        return pending.size();
    }

    public void download() {
        new DownloadTask(this).execute();
    }

    /** Called on the main thread once every asset was tried. */
    protected void onComplete(int failed) {
    }

    private static class DownloadTask extends AsyncTask<Void, Void, Integer> {
        private final AssetBatch batch;

        DownloadTask(AssetBatch batch) {
            this.batch = batch;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int failed = 0;
            for (String[] asset : batch.pending) {
                try {
                    File target = new File(AppUtils.getFilesDirectory(batch.context), asset[1]);
                    Files.write(target.toPath(), AppUtils.readBytes(asset[0] + asset[1]));
                } catch (IOException e) {
                    Logger.error("Asset not downloaded: " + e.getMessage());
                    failed++;
                }
            }
            return failed;
        }

        @Override
        protected void onPostExecute(Integer failed) {
            batch.pending.clear();
            batch.onComplete(failed);
        }
    }
}
