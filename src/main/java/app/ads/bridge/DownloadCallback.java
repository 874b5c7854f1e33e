/*
 * Download listener: onStart with the total length, progress percentages, then success with the
 * saved path, an error with a code, or cancellation.
 */
package app.ads.bridge;

public interface DownloadCallback {
    void onProgress(int progress);

    void onSuccess(String saveFilePath, int totalFileLength);

    void onError(int code, String msg);

    void onCanceled();

    void onStart(int totalFileLength);
}
