package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import com.velroto.stubs.OfflinePackage;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.biz.home.DefaultPkgDownloader;
import com.velroto.superyellowpage.download.ZipExtractor;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.PkgInfo;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The offline package through VelrotoApiFactory.createFileDecoderApi. */
public class OfflinePackageTest extends ServerTestBase {

    /** The shipped asset (version 1) is unpacked and decoded; the server offers version 2, which is downloaded. */
    @Test
    public void initsDecodesAndUpdates() {
        PkgDecoderApi api = VelrotoApiFactory.createFileDecoderApi(app());
        // The shipped asset must be unpacked before anything can be decoded.
        assertTrue(api.initOfflineFile());
        assertEquals(1, api.getCurrentOfflineFileVersion());

        List<RecognitionTelephone> all = api.decodeDataAll();
        TreeSet<String> ids = new TreeSet<String>();
        for (RecognitionTelephone rt : all) {
            ids.add(rt.getId());
        }
        // every shop but the server-only s113, once per category it is in (2 each)
        assertEquals("[s101, s102, s103, s104, s105, s106, s107, s108, s109, s110, s111, s112]", ids.toString());
        // 12 shops in 2 categories each: 12 × 2 = 24 entries.
        assertEquals(24, all.size());

        PkgInfo update = api.checkPkgUpdate(app());
        assertEquals(2, update.getVer());
        // The URL comes from the server; only its file name is compared, as it stands.
        assertTrue(update.getPkgUrl(), update.getPkgUrl().endsWith("/pkg/0_A1b2_2.zip"));
        // After the download the current version is 2, so checkPkgUpdate finds nothing newer and
        // returns null.
        api.downloadPkg(app(), update);
        assertEquals(2, api.getCurrentOfflineFileVersion());
        assertNull(api.checkPkgUpdate(app()));
    }

    /** A city whose index is missing at first is counted when it is there. */
    @Test
    public void countsACityIndexThatCameLater() throws Exception {
        PkgDecoderApi api = VelrotoApiFactory.createFileDecoderApi(app());
        assertTrue(api.initOfflineFile());
        // City 0 reads the index inside the package itself.
        assertEquals("s102", api.decodeDataByTelnum(0, "02150002002").getId()); // the package's index, 17 numbers
        String dir = new File(app().getFilesDir(), "city2").getPath() + File.separator;
        try {
            // Without the city's index files decoding throws a RuntimeException.
            api.decodeDataByTelnum(2, dir, "d_bkwd_it.dat", "d_bkwd.dat", "02150005005");
            throw new AssertionError("no index yet");
        } catch (RuntimeException expected) {
        }
        new File(dir).mkdirs();
        File zip = new File(dir, "icache.zip");
        // The index arrives after the failed call; the same api object must now read it, so
        // nothing from the failure may stick.
        Files.write(zip.toPath(), OfflinePackage.icache(data(), 2)); // city 2's icache package, as the server sends it
        ZipUtils.upZipFile(zip, dir);
        for (String n : new String[] {"02150002002", "13800138000", "02150005005", "02150011011"}) {
            assertTrue(n, api.decodeDataByTelnum(2, dir, "d_bkwd_it.dat", "d_bkwd.dat", n) != null);
        }
    }

    /** A download id left by a process that was killed does not stop the next download. */
    @Test
    public void downloadsAfterARestart() {
        // Id 7 is left over from a killed process; enqueueDownload must still queue a request.
        LogicBizFactory.createSharedPreferencesUtility(app()).putLong("downloadId", 7);
        PkgInfo pkg = new PkgInfo();
        pkg.setPkgUrl(System.getProperty("velroto.server") + "/pkg/0_A1b2_2.zip");
        new DefaultPkgDownloader(app()).enqueueDownload(pkg, "/nowhere", "/sub/", "0_A1b2.zip");
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    /** A file in a folder that has no entry of its own is unpacked into it. */
    @Test
    public void unpacksAFileInAFolder() throws Exception {
        File dir = new File(app().getFilesDir(), "zip");
        dir.mkdirs();
        File zip = new File(dir, "p.zip");
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
        // The archive holds only this file and no entry for its folder, so extract() has to create
        // the folder.
        z.putNextEntry(new ZipEntry("icache/d_bkwd.dat"));
        z.write(1);
        z.close();
        File out = new File(dir, "out");
        // The destination path ends with a separator.
        new ZipExtractor(zip.getPath(), out.getPath() + File.separator).extract();
        assertTrue(new File(out, "icache/d_bkwd.dat").exists());
        assertEquals(1, out.list().length); // no stray temp file
    }
}
