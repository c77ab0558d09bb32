/*
 * Extracts zip archives into a target directory. Each entry name is passed through resolveEntry,
 * which throws before anything is written if the resolved path leaves the target directory. unzip
 * creates folders only from directory entries in the archive, while unzipWithParentDirs also
 * creates a file's missing parent folders.
 */
package com.calravo.purchase.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩工具
 *
 */
public class ZipUtils {

    /**
     * Compares canonical paths, so an entry such as "../x" that resolves outside descDir throws an
     * IOException.
     */
    private static File resolveEntry(String descDir, String fileName) throws IOException {
        File file = new File(descDir + File.separator + fileName);
        String basePath = new File(descDir + File.separator).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Requiring the separator after the base means a sibling like "/data/out2" is not accepted
        // for the base "/data/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + fileName);
        }
        return file;
    }

    /**
     * 解压指定zip文件到指定目录下
     */
    public static void unzip(String zipPath, String descDir) throws Exception {

        ZipInputStream zipIS;
        zipIS = new ZipInputStream(new FileInputStream(zipPath));
        try {
        ZipEntry ze;
        while ((ze = zipIS.getNextEntry()) != null) {
            String fileName = ze.getName();
            if (ze.isDirectory()) {
                // Directory entry names end with a slash, which is removed: "img/" becomes "img".
                fileName = fileName.substring(0, fileName.length() - 1);
                File dirs = resolveEntry(descDir, fileName);
                dirs.mkdirs();
            } else {
                File file = resolveEntry(descDir, fileName);
                // No parent folders are created here, so a file entry that comes before its
                // directory entry makes this throw and stops extraction.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                int cnt;
                byte[] buf = new byte[1024];
                // Reads return -1 at the end of the current entry, not the whole archive, so each
                // loop copies exactly one file.
                while ((cnt = zipIS.read(buf)) != -1) {
                    fos.write(buf, 0, cnt);
                    fos.flush();
                }
                } finally {
                    // Each output file is closed even when a copy fails, and the archive stream is
                    // closed in the outer finally.
                    fos.close();
                }
            }
        }
        } finally {
            zipIS.close();
        }
    }

    
    /**
     * 解压指定zip文件到指定目录下，会根据zip的文件夹规则创建文件夹
     */
    public static void unzipWithParentDirs(String zipPath, String descDir) throws Exception {

        ZipInputStream zipIS;
        zipIS = new ZipInputStream(new FileInputStream(zipPath));
        try {
        ZipEntry ze;
        while ((ze = zipIS.getNextEntry()) != null) {
            String fileName = ze.getName();
            if (ze.isDirectory()) {
                fileName = fileName.substring(0, fileName.length() - 1);
                File dirs = resolveEntry(descDir, fileName);
                dirs.mkdirs();
            } else {
                File file = resolveEntry(descDir, fileName);
                File parent = file.getParentFile();
                // Missing parent folders are created here, so an archive without directory entries
                // still extracts.
                if(!parent.exists()){
                	parent.mkdirs();
                }
                
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                int cnt;
                byte[] buf = new byte[1024];
                while ((cnt = zipIS.read(buf)) != -1) {
                    fos.write(buf, 0, cnt);
                    fos.flush();
                }
                } finally {
                    fos.close();
                }
            }
        }
        } finally {
            zipIS.close();
        }
    }

}
