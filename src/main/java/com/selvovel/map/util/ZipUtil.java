/*
 * Packs every regular file under a directory into one zip, with entry names relative to that
 * directory, and extracts a zip into a target directory. Both directions copy through a shared
 * 1024-byte buffer. Extraction skips file entries whose canonical path would fall outside the
 * target.
 */
package com.selvovel.map.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * 压缩文件缓冲
     */
    public static final int BUFFER = 1024;

    /**
     * @param sourceFileName：待压缩的文件路径
     * @param descDir：压缩后存放路径
     */
    public static void zipFile(String sourceFileName, String descDir) throws Exception {
        // The recursion collects only regular files, so empty directories produce no entries.
        // listFiles returns null for a non-directory, which makes getSubFiles throw.
        List sFileList = getSubFiles(new File(sourceFileName));

        // The destination is created or truncated before any entry is added, and closed in
        // finally, so a failure part-way leaves a partial archive.
        ZipOutputStream zipOutput = new ZipOutputStream(new FileOutputStream(descDir));
        try {
        byte[] buf = new byte[BUFFER];
        ZipEntry zipEntry = null;
        int readLen = 0;
        for (int i = 0; i < sFileList.size(); i++) {
            File tmpFile = (File) sFileList.get(i);
            // Example: source "/a/src" and file "/a/src/x/y.png" give the entry name "x/y.png".
            zipEntry = new ZipEntry(getAbsFileName(sourceFileName, tmpFile));
            zipEntry.setSize(tmpFile.length());
            zipEntry.setTime(tmpFile.lastModified());
            zipOutput.putNextEntry(zipEntry);
            InputStream is = new BufferedInputStream(new FileInputStream(tmpFile));
            try {
                while ((readLen = is.read(buf, 0, BUFFER)) != -1) {
                    zipOutput.write(buf, 0, readLen);
                }
            } finally {
                is.close();
            }
        }
        } finally {
            zipOutput.close();
        }
    }

    /**
     * 给定根目录，返回另一个文件名的相对路径，用于zip文件中的路径.
     *
     * @param dirPath     根目录
     * @param realFileName 实际的文件名
     * @return 相对文件名
     */
    private static String getAbsFileName(String dirPath, File realFileName) {
        // Walks up parents until one equals dir. File.equals compares path strings, so a relative
        // dirPath never matches absolute file paths. A file outside dir walks to the root; e.g.
        // "/b/c.txt" with dir "/a" yields "/b/c.txt".
        File dir = new File(dirPath);
        String relPath = realFileName.getName();
        File parentFile = realFileName;
        while (true) {
            parentFile = parentFile.getParentFile();
            if (parentFile == null) {
                break;
            }
            if (parentFile.equals(dir)) {
                break;
            }
            relPath = parentFile.getName() + "/" + relPath;
        }
        return relPath;
    }

    /**
     * 取得指定目录下的所有文件列表，包括子目录.
     */
    private static List getSubFiles(File baseDir) {
        List ret = new ArrayList();
        File[] tmp = baseDir.listFiles();
        // Null from listFiles on an unreadable directory throws here.
        for (int i = 0; i < tmp.length; i++) {
            if (tmp[i].isFile()) {
                ret.add(tmp[i]);
            }
            if (tmp[i].isDirectory()) {
                ret.addAll(getSubFiles(tmp[i]));
            }
        }
        return ret;
    }


    /**
     * 解压zip格式的文件到指定位置
     *
     * @param archive       压缩文件路径
     * @param decompressDir 解压缩路径（目标路径）
     * @return 是否解压成功
     */
    public static boolean upZipFile(String archive, String decompressDir) {
        // Directory entries use mkdir, which creates one level only. A file's missing parent
        // directories are made before it is written.
        try {
            ZipFile zipFile = new ZipFile(archive);
            try {
            Enumeration e = zipFile.entries();
            ZipEntry zipEntry = null;
            int readedBytes = 0;
            byte[] buf = new byte[BUFFER];
            while (e.hasMoreElements()) {
                zipEntry = (ZipEntry) e.nextElement();
                if (zipEntry.isDirectory()) {
                    File dir = new File(decompressDir + "/" + zipEntry.getName());
                    dir.mkdir();
                } else {
                    System.out.println("upZipFile ----> " + zipEntry.getName());
                    // 如果是文件, 采用流的方式处理
                    File decompressFile = getRealFileName(decompressDir, zipEntry.getName());
                    // 跳过会解压到目标目录之外的条目
                    String basePath = new File(decompressDir).getCanonicalPath() + File.separator;
                    // Example: entry "../x" under "/out" canonicalizes to "/x", which lacks the
                    // "/out/" prefix and is skipped.
                    if (!decompressFile.getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    // Needed because entries may list files without their directory entries, or
                    // list directory entries that are nested too deeply for mkdir.
                    decompressFile.getParentFile().mkdirs();
                    OutputStream os = new BufferedOutputStream(
                            new FileOutputStream(decompressFile));
                    try {
                        InputStream is = new BufferedInputStream(
                                zipFile.getInputStream(zipEntry));
                        while ((readedBytes = is.read(buf, 0, BUFFER)) != -1) {
                            os.write(buf, 0, readedBytes);
                        }
                        // The entry stream is closed only when the copy completes; the output file
                        // is closed in finally either way.
                        is.close();
                    } finally {
                        os.close();
                    }
                }
            }
            } finally {
                zipFile.close();
            }
            // True once every entry has been visited, including skipped ones. An IOException
            // yields false; other exceptions propagate.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 给定根目录，返回一个相对路径所对应的实际文件名.
     *
     * @param baseDir     指定根目录
     * @param absFileName 相对路径名，来自于ZipEntry中的name
     * @return java.io.File 实际的文件
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        // Joins the paths without normalizing, so ".." segments remain until a caller
        // canonicalizes the result.
        File ret = new File(baseDir, absFileName);
        return ret;
    }
}
