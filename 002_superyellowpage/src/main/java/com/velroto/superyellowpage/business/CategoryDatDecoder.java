/*
 * Reads the shop listings of one category from a pair of offline files: an index file that opens
 * with a compressed header, and a data file of separately compressed shop records.
 * decodeShopItemsById loads the header for a city and keeps it. The header decompresses to a JSON
 * object that maps category ids to offsets. A category's block in the index file decompresses to a
 * flat JSON array of offset/length pairs, and each pair locates one record in the data file, which
 * is parsed into a ShopItem. The header string and its length are instance state that these steps
 * share, and the length is added to every category offset. Each compressed piece is rebuilt by
 * replacing its leading bytes with a fixed ten-byte prefix before BytesUtil.decompress.
 */
package com.velroto.superyellowpage.business;

import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.utils.BytesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDatDecoder {

    private static final String TAG = CategoryDatDecoder.class.getSimpleName();
    private String indexFileName;
    private String dataFileName;
    private String dirPath;
    /**
     * Starts at -1, so the first decodeShopItemsById call always loads a header; after that it
     * names the city whose header is held in categoryJson.
     */
    private int cityId = -1;

    /**
     * Per instance, so each decoder keeps the header and its length of the city it decoded last.
     */
    private String categoryJson;
    /**
     * Index of the first nonzero byte after the header's closing pair of zero bytes; category
     * offsets from the header are counted from this position.
     */
    private int headerLength;

    public CategoryDatDecoder() {
    }

    private void setSource(String cityIdStr, String dirPath, String indexFileName,
            String dataFileName) {
        if (cityIdStr != null && !cityIdStr.equals(this.cityId)) {
            this.dirPath = dirPath;
            this.indexFileName = indexFileName;
            this.dataFileName = dataFileName;
            this.cityId = Integer.parseInt(cityIdStr);
            Logger.e(TAG, "new OfflineCategoryDecoder instance");
            categoryJson = decompressHeader(dirPath, indexFileName);
        } else {
            Logger.e(TAG, "OfflineCategoryDecoder not change city:" + cityIdStr);
        }
    }

    /**
     * The paths are replaced only when cityId changes, so a later call for the same city with
     * other paths keeps the first paths and the stored header. It returns null when the header
     * could not be decompressed or the category is not in it, and throws RuntimeException when the
     * index file is missing.
     */
    public final List<ShopItem> decodeShopItemsById(int cityId, String dirPath, String indexFileName,
            String dataFileName, String categoryId) {
        if (cityId != this.cityId) {
            this.dirPath = dirPath;
            this.indexFileName = indexFileName;
            this.dataFileName = dataFileName;
            this.cityId = cityId;
            Logger.e(TAG, "new OfflineCategoryDecoder instance");
            categoryJson = decompressHeader(dirPath, indexFileName);
        }
        Logger.i(TAG,
                "decodeDataById cityId=" + cityId + "***categoryId=" + categoryId);

        return loadShopsForCategory(categoryId);
    }

    /**
     * Decompresses the header on a throwaway instance, so the computed header length is lost. It
     * returns null on an I/O failure and throws RuntimeException if the file is missing.
     */
    public static String loadIcDataHeader(String dirPath, String fileName) {
        Logger.e(TAG, "dirPath=" + dirPath + ",icFileName=" + fileName);
        return new CategoryDatDecoder().decompressHeader(dirPath, fileName);
    }

    private String decompressHeader(String dirPath, String fileName) {
        Logger.e(TAG, "dirPath=" + dirPath + ",icFileName=" + fileName);

        File file = new File(dirPath + fileName);
        if (!file.exists()) {
            throw new RuntimeException("file not exists " + dirPath + fileName);
        }
        ByteArrayOutputStream arrayOutput = new ByteArrayOutputStream();
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            byte[] bufferIn = new byte[4096];
            int readBytes;
            // A single read of at most 4096 bytes, so the header must lie within the bytes this
            // one read returns.
            if ((readBytes = fis.read(bufferIn, 0, 4096)) != -1) {
                arrayOutput.write(bufferIn, 0, readBytes);
            }
            fis.close();

            byte[] results = arrayOutput.toByteArray();
            arrayOutput.flush();
            arrayOutput.close();

            // Finds the first nonzero byte that comes after two zero bytes; the OR is zero only
            // when both bytes are zero. Example: bytes 7A 00 00 5C at indices 97 to 100 give pos =
            // 100, so the header spans indices 0 to 99.
            int pos = 0;
            for (int i = 0; i < 4096; i++) {
                if (results[i] != 0 && i > 1 && (results[i - 2] | results[i - 1]) == 0) {
                    pos = i;
                    break;
                }
            }

            headerLength = pos;
            // Drops the first six file bytes and puts the fixed ten-byte prefix in front, so the
            // buffer is four bytes longer than pos. With pos = 100 it holds 104 bytes, and
            // results[6..99] are copied to [10..103].
            byte[] resultsTemp = new byte[pos + 4];

            resultsTemp[0] = (byte) 0x1f;
            resultsTemp[1] = (byte) 0x8b;
            resultsTemp[2] = 0x08;
            resultsTemp[3] = 0;
            resultsTemp[4] = 0;
            resultsTemp[5] = 0;
            resultsTemp[6] = 0;
            resultsTemp[7] = 0;
            resultsTemp[8] = 0;
            resultsTemp[9] = 0x3;

            for (int i = 6; i < pos; ++i) {
                resultsTemp[i + 4] = results[i];
            }

            // The decompressed header is read later by readCategoryBlock as a JSON object that
            // maps category ids to integer offsets.
            return BytesUtil.decompress(resultsTemp);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A missing index file escapes as RuntimeException. Any exception from readCategoryBlock is
     * caught and becomes null, and so does a header that failed to decompress.
     */
    private List<ShopItem> loadShopsForCategory(String categoryId) {
        File file = new File(dirPath + indexFileName);
        if (!file.exists()) {
            throw new RuntimeException("file not exists " + file.getAbsolutePath());
        }
        try {
            if (categoryJson != null) {
                Logger.e(TAG, "CATEGORY_JSON = " + categoryJson);
                return readCategoryBlock(categoryId);
            } else {
                Logger.e(TAG,
                        "decompress " + this.indexFileName + " header failed");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<ShopItem> readCategoryBlock(String categoryId) {
        try {
            JSONObject jObj = new JSONObject(categoryJson);
            // getInt throws JSONException for an unknown categoryId, and the catch below turns
            // that into null.
            int categoryOffset = jObj.getInt(categoryId);

            // read category block
            File file = new File(dirPath + indexFileName);
            if (!file.exists()) {
                throw new RuntimeException(
                        "file not exists " + dirPath + indexFileName);
            }
            RandomAccessFile r = new RandomAccessFile(file, "r");
            // Category offsets count from the end of the header, so the headerLength set by this
            // instance's last decompressHeader call must be added.
            r.seek(categoryOffset + headerLength);

            byte[] bufferIn = new byte[2048];
            ByteArrayOutputStream arrayOutput = new ByteArrayOutputStream();
            int readByte;
            // Only one read of up to 2048 bytes is made, so a category block must fit in what this
            // read returns.
            if ((readByte = r.read(bufferIn, 0, 2048)) != -1) {
                arrayOutput.write(bufferIn, 0, readByte);
            }
            r.close();
            arrayOutput.flush();
            byte[] result = arrayOutput.toByteArray();
            arrayOutput.close();

            // Uses the same end scan as the header: pos is the first nonzero byte after two zeros.
            // The block is then rebuilt with the same six-byte drop and ten-byte prefix.
            int pos = 0;
            for (int i = 0; i < 2048; i++) {
                if (result[i] != 0 && i > 1 && (result[i - 2] | result[i - 1]) == 0) {
                    pos = i;
                    break;
                }
            }

            byte[] resultsTemp = new byte[pos + 4];

            resultsTemp[0] = (byte) 0x1f;
            resultsTemp[1] = (byte) 0x8b;
            resultsTemp[2] = 0x08;
            resultsTemp[3] = 0;
            resultsTemp[4] = 0;
            resultsTemp[5] = 0;
            resultsTemp[6] = 0;
            resultsTemp[7] = 0;
            resultsTemp[8] = 0;
            resultsTemp[9] = 0x3;

            for (int i = 6; i < pos; ++i) {
                resultsTemp[i + 4] = result[i];
            }

            // The decompressed block is a JSON array of offset/length pairs that point into the
            // data file.
            return parseItemOffsets(BytesUtil.decompress(resultsTemp));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the array as alternating data-file offset and record length; the integer division
     * ignores an odd trailing value. Example: [0,120,120,95] gives a 120-byte record at 0 and a
     * 95-byte record at 120. Records that fail to parse are left out, so the list can be shorter
     * than the number of pairs, and a malformed array returns null.
     */
    private List<ShopItem> parseItemOffsets(String readIC) {
        if (readIC == null) {
            return null;
        }
        try {
            JSONArray jArr = new JSONArray(readIC);
            int[] offsetLengthPairs = new int[jArr.length()];
            for (int i = 0; i < jArr.length(); i++) {
                offsetLengthPairs[i] = jArr.getInt(i);
            }
            List<ShopItem> list = new ArrayList<ShopItem>();
            for (int i = 0; i < offsetLengthPairs.length / 2; i++) {
                ShopItem item = readShopItem(offsetLengthPairs[i * 2], offsetLengthPairs[i * 2 + 1]);
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * length is the record's size in the data file, and the record must fit within the single
     * 2048-byte read below.
     */
    private ShopItem readShopItem(int offSet, int length) {
        File file = new File(dirPath + dataFileName);
        if (!file.exists()) {
            throw new RuntimeException(
                    "file not exists " + dirPath + dataFileName);
        }
        try {
            RandomAccessFile r = new RandomAccessFile(file, "r");
            r.seek(offSet);

            byte[] bufferIn = new byte[2048];

            ByteArrayOutputStream arrayOutput = new ByteArrayOutputStream();
            int readByte;
            if ((readByte = r.read(bufferIn, 0, 2048)) != -1) {
                arrayOutput.write(bufferIn, 0, readByte);
            }

            r.close();
            arrayOutput.flush();
            byte[] result = arrayOutput.toByteArray();
            arrayOutput.close();

            // Drops the record's first two bytes and puts the ten-byte prefix in front, so the
            // buffer is eight bytes longer than length. Example: length 120 gives 128 bytes, and
            // result[2..119] are copied to [10..127].
            byte[] gzip = new byte[8 + length];

            gzip[0] = (byte) 0x1f;
            gzip[1] = (byte) 0x8b;
            gzip[2] = 0x08;
            gzip[3] = 0;
            gzip[4] = 0;
            gzip[5] = 0;
            gzip[6] = 0;
            gzip[7] = 0;
            gzip[8] = 0;
            gzip[9] = 0x3;

            for (int i = 2; i < length; ++i) {
                gzip[i + 8] = result[i];
            }
            // The data-file offset is passed along so the parsed item records where its record
            // starts.
            return parseShopItem(BytesUtil.decompress(gzip), offSet);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * id and name are required, and each tel entry needs tel_des, tel_num and tel_type. A failure
     * to read any of these discards the whole item as null, which parseItemOffsets then skips.
     * logo, cat_id and tel are optional.
     */
    private static ShopItem parseShopItem(String readItem, int offSet) {
        Logger.i(TAG,
                "parseSearchItem:" + readItem);
        ShopItem item = new ShopItem();
        try {
            JSONObject jObj = new JSONObject(readItem);

            item.setId(jObj.getString("id"));
            item.setName(jObj.getString("name"));
            if (jObj.has("logo")) {
                item.setLogo(jObj.getString("logo"));
            }
            if (jObj.has("cat_id")) {
                JSONArray catArr = jObj.getJSONArray("cat_id");
                String[] cats = new String[catArr.length()];
                for (int i = 0; i < catArr.length(); i++) {
                    cats[i] = catArr.getString(i);
                }
                item.setCatIds(cats);
            }
            if (jObj.has("tel")) {
                JSONArray telArr = jObj.getJSONArray("tel");
                TelephoneNum[] tels = new TelephoneNum[telArr.length()];
                for (int i = 0; i < telArr.length(); i++) {
                    JSONObject telObj = telArr.getJSONObject(i);
                    TelephoneNum tel = new TelephoneNum();
                    tel.setTelDesc(telObj.getString("tel_des"));
                    tel.setTelNum(telObj.getString("tel_num"));
                    tel.setTelType(telObj.getInt("tel_type"));
                    tels[i] = tel;
                }
                item.setTels(tels);
            }
            item.setOffset(offSet);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return item;
    }

    /**
     * Decompresses one record at offSet without being told its length. The end is taken as the
     * first nonzero byte after two zero bytes, and the first two bytes are then replaced by the
     * ten-byte prefix, as in readShopItem.
     */
    private String readDecompressedItem(int offSet) {
        File file = new File(dirPath + dataFileName);
        if (!file.exists()) {
            throw new RuntimeException(
                    "file not exists " + dirPath + dataFileName);
        }
        try {
            RandomAccessFile r = new RandomAccessFile(file, "r");
            r.seek(offSet);

            byte[] bufferIn = new byte[2048];

            ByteArrayOutputStream arrayOutput = new ByteArrayOutputStream();
            int readByte;
            if ((readByte = r.read(bufferIn, 0, 2048)) != -1) {
                arrayOutput.write(bufferIn, 0, readByte);
            }

            r.close();
            arrayOutput.flush();
            byte[] result = arrayOutput.toByteArray();
            arrayOutput.close();

            int pos = 0;
            // The scan is bounded by readByte rather than the buffer size, so it looks only at
            // bytes this read actually returned.
            for (int i = 0; i < readByte; i++) {
                if (result[i] != 0 && i > 1 && (result[i - 2] | result[i - 1]) == 0) {
                    pos = i;
                    break;
                }
            }

            byte[] gzip = new byte[8 + pos];

            gzip[0] = (byte) 0x1f;
            gzip[1] = (byte) 0x8b;
            gzip[2] = 0x08;
            gzip[3] = 0;
            gzip[4] = 0;
            gzip[5] = 0;
            gzip[6] = 0;
            gzip[7] = 0;
            gzip[8] = 0;
            gzip[9] = 0x3;

            for (int i = 2; i < pos; ++i) {
                gzip[i + 8] = result[i];
            }

            return BytesUtil.decompress(gzip);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
