// Stands in for the vendor's offline-package builder: makes the package the app ships as the asset
// 0_<first 4 chars of the API key>_<version>.zip (c0.json, city.json, d0.dat, d0_it.dat, d0_ic.dat,
// d0_id.dat, mobiloc.dat in the layouts the business/*Decoder classes read) from stubs/data/yellowpage.json,
// and the icache package of a city (d_bkwd.dat, d_bkwd_it.dat) that the backend stand-in serves.
// Run: java com.velroto.stubs.OfflinePackage <dataFile> <outDir> <apiKey> <version>
package com.velroto.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePackage {

    public static void main(String[] args) throws Exception {
        int version = Integer.parseInt(args[3]);
        File out = new File(args[1], "0_" + args[2].substring(0, 4) + "_" + version + ".zip");
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), build(load(new File(args[0])), version));
        System.out.println(out);
    }

    public static JSONObject load(File dataFile) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    /** The zip's bytes: every shop without "offline": 0 goes into the package. */
    public static byte[] build(JSONObject data, int version) throws Exception {
        ByteArrayOutputStream d0 = new ByteArrayOutputStream();
        List<byte[]> telIndex = new ArrayList<byte[]>();
        Map<String, JSONArray> catBlocks = new LinkedHashMap<String, JSONArray>();
        List<String> lines = new ArrayList<String>();
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject s = shops.getJSONObject(i);
            if (s.optInt("offline", 1) == 0) {
                continue;
            }
            JSONArray tels = s.getJSONArray("tels");
            int off = d0.size();
            byte[] p = record(data, s, d0, telIndex);
            lines.add(s.getString("name") + "\t" + off + "\t" + p.length + "\n");
            for (int t = 0; t < tels.length(); t++) {
                lines.add(tels.getJSONObject(t).getString("tel_num") + "\t" + off + "\t" + p.length + "\n");
            }
            JSONArray cats = s.getJSONArray("cat_id");
            for (int c = 0; c < cats.length(); c++) {
                if (!catBlocks.containsKey(cats.getString(c))) {
                    catBlocks.put(cats.getString(c), new JSONArray());
                }
                catBlocks.get(cats.getString(c)).put(off).put(p.length);
            }
        }
        d0.write(0xff); // the readers that scan for a record's end need a non-zero byte after the last one

        // d0_ic.dat: header {"catId": offset after the header} + one block [off,len,...] per category
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        JSONObject catHeader = new JSONObject();
        for (Map.Entry<String, JSONArray> e : catBlocks.entrySet()) {
            catHeader.put(e.getKey(), blocks.size());
            blocks.write(piece(e.getValue().toString(), 6, true));
        }
        blocks.write(0xff);
        byte[] ic = concat(piece(catHeader.toString(), 6, true), blocks.toByteArray());

        // d0_id.dat: header [block offsets after the header] + blocks of "name\toffset\tlen\n" lines
        blocks.reset();
        JSONArray idHeader = new JSONArray();
        for (int i = 0; i < lines.size(); i += 8) {
            idHeader.put(blocks.size());
            StringBuilder sb = new StringBuilder();
            for (String line : lines.subList(i, Math.min(i + 8, lines.size()))) {
                sb.append(line);
            }
            blocks.write(piece(sb.toString(), 3, false));
        }
        byte[] id = concat(piece(idHeader.toString(), 3, true), blocks.toByteArray());

        // mobiloc.dat: md5(prefix)[8:16] + province u16 + city u16 + operator u8
        List<byte[]> mob = new ArrayList<byte[]>();
        JSONArray mobiles = data.getJSONArray("mobiles");
        for (int i = 0; i < mobiles.length(); i++) {
            JSONArray m = mobiles.getJSONArray(i);
            byte[] place = concat(be(m.getInt(1), 2), concat(be(m.getInt(2), 2), be(m.getInt(3), 1)));
            mob.add(concat(slice(md5(m.getString(0)), 8, 16), place));
        }

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(zip);
        entry(z, "c0.json", homeJson(data).getBytes(StandardCharsets.UTF_8));
        entry(z, "city.json", cityJson(data, version).toString().getBytes(StandardCharsets.UTF_8));
        entry(z, "d0.dat", d0.toByteArray());
        entry(z, "d0_it.dat", sorted(telIndex));
        entry(z, "d0_ic.dat", ic);
        entry(z, "d0_id.dat", id);
        entry(z, "mobiloc.dat", sorted(mob));
        z.close();
        return zip.toByteArray();
    }

    /**
     * The icache package of a city, served for the location reply's pkg_bk: its shops' records and number
     * index in the d0.dat and d0_it.dat layouts, as d_bkwd.dat and d_bkwd_it.dat.
     */
    public static byte[] icache(JSONObject data, int cityId) throws Exception {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        List<byte[]> index = new ArrayList<byte[]>();
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.getJSONObject(i).getInt("city") == cityId) {
                record(data, shops.getJSONObject(i), records, index);
            }
        }
        records.write(0xff);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(zip);
        entry(z, "d_bkwd.dat", records.toByteArray());
        entry(z, "d_bkwd_it.dat", sorted(index));
        z.close();
        return zip.toByteArray();
    }

    /** Appends the shop's record to the records and its numbers to the index; returns the record. */
    private static byte[] record(JSONObject data, JSONObject s, ByteArrayOutputStream records, List<byte[]> index)
            throws Exception {
        JSONArray tels = s.getJSONArray("tels");
        JSONObject rec = new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
                .put("logo", s.optString("logo")).put("cat_id", s.getJSONArray("cat_id")).put("tel", tels)
                .put("telloc", cityName(data, s.getInt("city")));
        for (int t = 0; t < tels.length() && !rec.has("flag"); t++) {
            JSONObject flag = topFlag(data.getJSONObject("flags").optJSONObject(tels.getJSONObject(t).getString("tel_num")));
            if (flag != null) {
                rec.put("flag", flag);
            }
        }
        int off = records.size();
        byte[] p = piece(rec.toString(), 2, true);
        records.write(p);
        for (int t = 0; t < tels.length(); t++) {
            index.add(concat(slice(md5(tels.getJSONObject(t).getString("tel_num")), 0, 8), be(off, 4)));
        }
        return p;
    }

    /** The home data: the category/ reply and c0.json. */
    public static String homeJson(JSONObject data) throws JSONException {
        JSONArray cats = new JSONArray();
        JSONArray all = data.getJSONArray("categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            cats.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                    .put("pid", c.getString("pid")).put("loc", 0).put("hot", c.optInt("hot"))
                    .put("icon", c.optString("icon")).put("new", c.optInt("new")));
        }
        return new JSONObject().put("status", "0").put("services", data.getJSONArray("services")).put("category", cats)
                .put("localsvcs", data.getJSONArray("localsvcs")).put("promotions", data.getJSONArray("promotions")).toString();
    }

    /** city.json; the city/ reply adds pkg_size and pkg_url to "offline". */
    public static JSONObject cityJson(JSONObject data, int version) throws JSONException {
        JSONArray cities = new JSONArray();
        JSONArray all = data.getJSONArray("cities");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            cities.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("pid", c.getInt("pid"))
                    .put("areacode", c.getString("areacode")).put("hot", c.getInt("hot"))
                    .put("pys", c.getString("pys")).put("pyf", c.getString("pyf")));
        }
        return new JSONObject().put("status", "0").put("offline", new JSONObject().put("pkg_ver", version)).put("cities", cities);
    }

    /** City 0 means nationwide. */
    public static String cityName(JSONObject data, int cityId) throws JSONException {
        JSONArray all = data.getJSONArray("cities");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == cityId) {
                return all.getJSONObject(i).getString("name");
            }
        }
        return "全国";
    }

    /** {"type": most counted tag, "num": its count}, or null for no tags. */
    public static JSONObject topFlag(JSONObject counts) throws JSONException {
        String top = null;
        for (Iterator<String> it = counts == null ? null : counts.keys(); it != null && it.hasNext(); ) {
            String type = it.next();
            if (top == null || counts.getInt(type) > counts.getInt(top)) {
                top = type;
            }
        }
        return top == null ? null : new JSONObject().put("type", top).put("num", counts.getInt(top));
    }

    /**
     * A gzip member whose 10-byte header is replaced by skip filler bytes (the reader drops them and puts a
     * header back): filler, raw deflate, CRC32 and size (little-endian). A scanned piece is one whose end the
     * reader finds at the first non-zero byte after two zeros, so trailing spaces are added until nothing
     * inside it looks like that.
     */
    static byte[] piece(String text, int skip, boolean scanned) throws IOException {
        for (int pad = 0; pad < 64; pad++, text += " ") {
            byte[] raw = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < skip; i++) {
                out.write(0x5a);
            }
            Deflater d = new Deflater(9, true);
            d.setInput(raw);
            d.finish();
            byte[] buf = new byte[4096];
            while (!d.finished()) {
                out.write(buf, 0, d.deflate(buf));
            }
            d.end();
            CRC32 crc = new CRC32();
            crc.update(raw);
            out.write(le((int) crc.getValue()));
            out.write(le(raw.length));
            byte[] p = out.toByteArray();
            if (!scanned || scanEnd(p) == p.length) {
                return p;
            }
        }
        throw new IOException("no piece for " + text.trim());
    }

    private static int scanEnd(byte[] p) {
        for (int i = 2; i < p.length; i++) {
            if (p[i] != 0 && p[i - 2] == 0 && p[i - 1] == 0) {
                return i;
            }
        }
        return p[p.length - 2] == 0 && p[p.length - 1] == 0 ? p.length : -1;
    }

    private static void entry(ZipOutputStream z, String name, byte[] bytes) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(946684800000L); // fixed, so the same data gives the same zip
        z.putNextEntry(e);
        z.write(bytes);
        z.closeEntry();
    }

    /** Records sorted by their leading 8 bytes, unsigned, then joined. */
    private static byte[] sorted(List<byte[]> records) {
        records.sort((a, b) -> {
            for (int i = 0; i < 8; i++) {
                if (a[i] != b[i]) {
                    return (a[i] & 0xff) - (b[i] & 0xff);
                }
            }
            return 0;
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] r : records) {
            out.write(r, 0, r.length);
        }
        return out.toByteArray();
    }

    static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] be(int v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (v >>> (8 * (n - 1 - i)));
        }
        return b;
    }

    private static byte[] le(int v) {
        return new byte[] {(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    private static byte[] slice(byte[] b, int from, int to) {
        byte[] r = new byte[to - from];
        System.arraycopy(b, from, r, 0, r.length);
        return r;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
