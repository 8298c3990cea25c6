/*
 * Streams the zip's entries in order into outDir, creating directories as needed and copying file
 * data through an 8 KB buffer. Both streams are closed in finally blocks, so an IOException
 * partway through leaves files already written in place.
 */
package com.callavo.pigtv.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 到目录，保留包内的子目录
 */
public class ZipUtil {

    public static void unzip(String zipPath, String outDir) throws IOException {
        File dir = new File(outDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + outDir);
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String path = target.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry such as "../x" that lands
                // outside outDir stops the whole unzip with an IOException; the separator suffix
                // keeps a sibling such as "outDir2" from matching the prefix.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created here as well because a zip need not list directory entries
                // before their files.
                target.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int n;
                    while ((n = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
