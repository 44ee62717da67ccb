/*
 * Packs files and directory trees into a zip archive, and extracts a zip archive into a target
 * directory. Both zip overloads open one ZipOutputStream and pass it to the recursive zipFiles.
 * zipFiles writes each regular file as an entry named only by its file name, so nested files land
 * flat at the archive root, and it writes an entry ending in the separator for each empty
 * directory. unZip reads entries in stream order and checks each resolved path with isInside
 * against the canonical target directory. It skips any entry that would land outside that
 * directory before it creates folders or writes file bytes.
 */
package im.yixin.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * 压缩zip
     */
    public static void zip(String sourcePath, String zipPath) throws Exception {
        ZipOutputStream zos = null;
        zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
        try {
            zipFiles(sourcePath, zos);
            // finish completes the archive; close sits in finally so the output file is released
            // even when zipping throws.
            zos.finish();
        } finally {
            zos.close();
        }
    }

    /**
     * 压缩zip
     */
    public static void zip(Collection<String> sourcePaths, String zipPath) throws Exception {
        ZipOutputStream zos = null;
        zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
        try {
            // Every path is added to the same stream, so two sources holding files with the same
            // name make putNextEntry throw a ZipException for the duplicate entry.
            for(String str: sourcePaths) {
                zipFiles(str, zos);
            }
            zos.finish();
        } finally {
            zos.close();
        }
    }

    private static void zipFiles(String path, ZipOutputStream zos)
            throws Exception {
        if (zos != null) {
            File f = new File(path);
            if (f.isFile()) {
                // The entry name is the bare file name with any directory part dropped; for
                // example, path a/b/c.txt is stored as c.txt.
                ZipEntry zEntry = new ZipEntry(f.getName());
                FileInputStream fis = new FileInputStream(f);
                BufferedInputStream bis = new BufferedInputStream(fis);
                try {
                    zos.putNextEntry(zEntry);

                    int b = 0;
                    byte[] buffer = new byte[4096];
                    while ((b = bis.read(buffer)) != -1) {
                        zos.write(buffer, 0, b);
                    }
                    zos.closeEntry();
                } finally {
                    bis.close();
                }
            } else {
                String fList[] = f.list();
                // An empty directory has no files to carry it, so a lone entry named with a
                // trailing separator records it; a non-empty directory gets no entry of its own.
                if (fList.length <= 0) {
                    ZipEntry zEntry = new ZipEntry(path + File.separator);
                    zos.putNextEntry(zEntry);
                    zos.closeEntry();
                }

                for (int i = 0; i < fList.length; i++) {
                    String fPath = path + File.separator + fList[i];
                    zipFiles(fPath, zos);
                }
            }
        }
    }

    /**
     * 解压zip
     * @param zipPath 解压文件路径
     * @param descPath 解压到的目标路径
     */
    public static void unZip(String zipPath, String descPath) throws Exception {
        ZipEntry zEntry = null;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            // canonical target directory, used to skip entries that would escape it
            String destRoot = new File(descPath + File.separator).getCanonicalPath();
            if (!destRoot.endsWith(File.separator)) {
                destRoot += File.separator;
            }
            while ((zEntry = zis.getNextEntry()) != null) {
                String zName = zEntry.getName();
                if (zEntry.isDirectory()) {
                    // Directory entry names end with a slash, so the last character is dropped;
                    // for example, sub/dir/ becomes sub/dir.
                    zName = zName.substring(0, zName.length() - 1);
                    File file = new File(descPath + File.separator + zName);
                    if (!isInside(file, destRoot)) {
                        continue;
                    }
                    file.mkdirs();
                } else {
                    File file = new File(descPath + File.separator + zName);
                    if (!isInside(file, destRoot)) {
                        continue;
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        int b = 0;
                        byte[] buffer = new byte[1024];
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive, so each file receives only its own entry's bytes.
                        while ((b = zis.read(buffer)) != -1) {
                            bos.write(buffer, 0, b);
                            bos.flush();
                        }
                    } finally {
                        bos.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

    private static boolean isInside(File file, String destRoot) throws IOException {
        // Appending the separator lets the target directory itself match too. With root /out/,
        // entry ../x resolves to /x/ and is rejected, while a/b resolves to /out/a/b/ and is
        // accepted.
        return (file.getCanonicalPath() + File.separator).startsWith(destRoot);
    }
}
