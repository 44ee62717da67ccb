/*
 * Tests ZipUtil on files in a temporary folder. A tree with one nested folder is zipped and
 * unzipped, and MD5 digests of the results show that the content survives and that the nested file
 * comes back directly under the target folder. A second test builds an archive by hand to check
 * that unZip drops an entry whose name climbs out of the target folder.
 */
package im.yixin.util;

import android.app.Application;

import im.yixin.util.md5.MD5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipUtilTest {

    /**
     * JUnit gives each test a new root folder and deletes it afterwards, so both tests can make
     * folders named "dest".
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipFlattensAndUnzipRestoresContent() throws Exception {
        File src = tmp.newFolder("src");
        File sub = new File(src, "sub");
        sub.mkdirs();
        write(new File(src, "a.txt"), "alpha");
        write(new File(sub, "b.txt"), "beta");
        File zip = new File(tmp.getRoot(), "out.zip");

        ZipUtil.zip(src.getPath(), zip.getPath());
        File dest = tmp.newFolder("dest");
        ZipUtil.unZip(zip.getPath(), dest.getPath());

        // b.txt was written under src/sub but is read from dest itself, so the archive keeps no
        // folder paths; the two MD5 helpers must agree on the same content.
        assertEquals(MD5.fileHex(new File(sub, "b.txt").getPath()), MD5.getFileMD5(new File(dest, "b.txt").getPath()));
        assertEquals("2c1743a391305fbf367df8e4f069f9f9", MD5.fileHex(new File(dest, "a.txt").getPath()));
        // A missing file gives a null digest instead of an exception.
        assertNull(MD5.fileHex(new File(dest, "missing").getPath()));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.strHex("abc"));
    }

    @Test
    public void unzipSkipsEntriesOutsideTheTarget() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Unpacked as named, this entry would land in the temporary root, beside dest.
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write("x".getBytes());
        out.closeEntry();
        out.putNextEntry(new ZipEntry("ok.txt"));
        out.write("y".getBytes());
        out.closeEntry();
        out.close();

        File dest = tmp.newFolder("dest");
        ZipUtil.unZip(zip.getPath(), dest.getPath());
        assertTrue(new File(dest, "ok.txt").exists());
        // The temporary root is the parent of dest, which is where "../escaped.txt" would resolve.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }

    /**
     * Writing in UTF-8 keeps the expected digest independent of the platform's default charset.
     */
    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
