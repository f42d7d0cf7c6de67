package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.City;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;
import com.velroto.superyellowpage.utils.FileUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

/** Number recognition through VelrotoApiFactory.createRecognitionTagApi, answers from stubs/data/yellowpage.json. */
public class RecognitionTest extends ServerTestBase {

    private RecognitionTagApi api;

    @Before
    public void setUp() {
        // The offline package is decoded before every test; the package answers checked below
        // (s104, s101) come only from it. Asserting here makes a failed decode show up as itself,
        // not as a wrong name later.
        assertTrue(VelrotoApiFactory.createFileDecoderApi(app()).initOfflineFile());
        api = VelrotoApiFactory.createRecognitionTagApi(app());
    }

    /**
     * Only the number is set; the rest of the item keeps its defaults.
     */
    static CallLogItem call(String number) {
        CallLogItem item = new CallLogItem();
        item.setNumber(number);
        return item;
    }

    /** In the offline package, known only to the server, unknown, and empty. */
    @Test
    public void recognizesANumber() throws Exception {
        RecognitionTelephone offline = api.queryNumberInfo(call("01065004004"), true);
        assertEquals("s104", offline.getId());
        assertEquals("老北京涮肉馆", offline.getName());
        assertEquals("北京", offline.getLocation());
        assertNull(offline.getAddress()); // the package has none: not the server's answer

        // The callback fires on another thread, so its answer is passed through an AtomicReference
        // and the test polls for it.
        final AtomicReference<RecognitionTelephone> later = new AtomicReference<RecognitionTelephone>();
        RecognitionTelephone now = api.queryNumberInfo(call("01065013013"), true, new RecognitionTagApi.RecognitionCallback() {
            @Override
            public void recognitionSuccess(RecognitionTelephone telephone) {
                later.set(telephone);
            }
        });
        // With the callback the call returns at once with only the place; the shop arrives later.
        assertNull(now.getName());
        assertEquals("北京", now.getLocation()); // area code 10, from city.json
        waitUntil(() -> later.get() != null);
        assertEquals("新开张私房菜", later.get().getName());
        assertEquals("北京市东城区簋街120号", later.get().getAddress());

        // An unknown number still gets an answer carrying the number as asked, with no name and no
        // place.
        RecognitionTelephone unknown = api.queryNumberInfo(call("075512345678"), true, false);
        assertEquals("075512345678", unknown.getTel().getTelNum());
        assertNull(unknown.getName());
        assertNull(unknown.getLocation());

        // An empty number gives null, not an empty answer.
        assertNull(api.queryNumberInfo(call(""), true));
        // A number never looked up has no call-log row.
        assertNull(DAOBizFactory.createRecognizeDaoBiz(app()).getCallLogItem("02099999999"));
    }

    /** A number's IVR menu is saved under its own name and read back; a number with none saves nothing. */
    @Test
    public void keepsTheIvrMenuOfANumber() {
        // updateVIVR reports true even for a number with no menu, so only readVIVR tells the two
        // cases apart.
        assertTrue(api.updateVIVR("4008008000", "10", "xml"));
        assertTrue(api.readVIVR("4008008000").contains("Item"));
        assertTrue(api.updateVIVR("4006001001", "10", "xml"));
        assertNull(api.readVIVR("4006001001"));
    }

    /** One request for all numbers; each answer lands on its own number, in request order, and is cached. */
    @Test
    public void recognizesABatch() throws Exception {
        // The dashed number finds the shop of 01065013013, but the answer keeps the number as
        // asked.
        List<RecognitionTelephone> list = api.queryNumberInfoBatch(
                Arrays.asList(call("010-6501-3013"), call("13012345678"), call("4006001001")), false);
        assertEquals(3, list.size());
        assertEquals("新开张私房菜", list.get(0).getName());
        assertEquals("010-6501-3013", list.get(0).getTel().getTelNum());
        assertNull(list.get(1).getName());
        assertEquals("广州", list.get(1).getLocation());
        assertEquals("诈骗电话", list.get(1).getFlag().getType());
        assertEquals(23, list.get(1).getFlag().getNum());
        assertEquals("迅达快递北京分部", list.get(2).getName());
        assertEquals("快递物流", list.get(2).getFlag().getType());
        assertEquals("01065001001", list.get(2).getOtherTels()[0].getTelNum());
        assertEquals("迅达快递北京分部", cached("4006001001").getName());

        // the stored answer of the dashed number is saved over
        RecognitionTelephone again = cached("010-6501-3013");
        again.setFavorites(1);
        // cached() returns the first match, so the assertion holds only if this insert replaced
        // the stored row rather than adding a second one.
        DAOBizFactory.createRecognizeDaoBiz(app()).insertTelephone(again);
        assertEquals(1, cached("010-6501-3013").getFavorites());
    }

    /** A landline with a three-digit area code is placed in its city. */
    @Test
    public void placesAThreeDigitAreaCode() throws Exception {
        // The city list is loaded from city.json first and 杭州 is added to it; 057112345678 must
        // then be placed by its three digits 571.
        ApplicationMap.getInstance().setCityJsonStr(FileUtil.readCityJsonStr());
        City hangzhou = new City();
        hangzhou.setId(9);
        hangzhou.setName("杭州");
        hangzhou.setAreaCode("571");
        ApplicationMap.getInstance().cityList.add(hangzhou);
        assertEquals("杭州", api.queryNumberInfo(call("057112345678"), true).getLocation());
    }

    /**
     * The lookup order: the stored answer, then the offline package, then the place of the number, then the server.
     * A number in the package is answered from it (no address there) while the server's answer is stored in the
     * background; the next lookup gets the stored answer. A mobile number in no shop gets its city from mobiloc.dat.
     */
    @Test
    public void looksUpLocalDataFirst() throws Exception {
        RecognitionTelephone first = api.queryNumberInfo(call("02150002002"), true);
        assertEquals("闪送同城快递", first.getName());
        assertNull(first.getAddress());
        // The server's answer is stored in the background; the second lookup must not start before
        // it lands.
        waitUntil(() -> cached("02150002002") != null);
        RecognitionTelephone stored = api.queryNumberInfo(call("02150002002"), true);
        assertEquals("上海市黄浦区南京东路100号", stored.getAddress());

        RecognitionTelephone mobile = api.queryNumberInfo(call("13600131234"), true);
        assertNull(mobile.getName());
        assertEquals("上海", mobile.getLocation()); // prefix 1360013 is city 2
    }

    /** The number's entry in the cache list, or null. */
    private static RecognitionTelephone cached(String number) {
        for (RecognitionTelephone rt : VelrotoApiFactory.createCacheManageApi(app()).getAllRecognitionTelephones()) {
            // An exact string match: "010-6501-3013" and "01065013013" are separate entries.
            if (number.equals(rt.getTel().getTelNum())) {
                return rt;
            }
        }
        return null;
    }
}
