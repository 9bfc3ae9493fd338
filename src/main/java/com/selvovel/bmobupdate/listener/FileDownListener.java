/*
 * Callback contract for a file download's start, progress, error, completion and removal.
 */
package com.selvovel.bmobupdate.listener;

import java.io.File;

public interface FileDownListener {

    void onProgress(int progress);

    void onStart();

    void onError(Exception e);

    void onFinish(File file);

    void onRemove();
}
