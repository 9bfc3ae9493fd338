package com.selvovel.common.keep.bugly;

import androidx.core.content.FileProvider;

/**
 * Bugly 使用的 FileProvider
 */
public class BuglyFileProvider extends FileProvider {
}
