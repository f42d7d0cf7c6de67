package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.PkgInfo;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/** The offline package through VelrotoApiFactory.createFileDecoderApi. */
public class OfflinePackageTest extends ServerTestBase {

    /** The shipped asset (version 1) is unpacked and decoded; the server offers version 2, which is downloaded. */
    @Test
    public void initsDecodesAndUpdates() {
        PkgDecoderApi api = VelrotoApiFactory.createFileDecoderApi(app());
        assertTrue(api.initOfflineFile());
        assertEquals(1, api.getCurrentOfflineFileVersion());

        List<RecognitionTelephone> all = api.decodeDataAll();
        TreeSet<String> ids = new TreeSet<String>();
        for (RecognitionTelephone rt : all) {
            ids.add(rt.getId());
        }
        // every shop but the server-only s113, once per category it is in (2 each)
        assertEquals("[s101, s102, s103, s104, s105, s106, s107, s108, s109, s110, s111, s112]", ids.toString());
        assertEquals(24, all.size());

        PkgInfo update = api.checkPkgUpdate(app());
        assertEquals(2, update.getVer());
        assertTrue(update.getPkgUrl(), update.getPkgUrl().endsWith("/pkg/0_A1b2_2.zip"));
        api.downloadPkg(app(), update);
        assertEquals(2, api.getCurrentOfflineFileVersion());
        assertNull(api.checkPkgUpdate(app()));
    }
}
