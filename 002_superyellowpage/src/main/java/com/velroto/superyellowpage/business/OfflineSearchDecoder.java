/*
 * Searches an offline shop database by keyword and returns the matching shops as ShopItem objects.
 * On the first call, loadOffsets reads a compressed header from the index file into a table of
 * block offsets. searchBlocks then walks those blocks in order, and searchBlock decompresses each
 * one into lines of name, offset and length. match filters those lines by keyword, and
 * readShopItem fetches each hit from the data file; parseShopItem turns the fetched JSON into a
 * ShopItem. The directory, file names, offsets and dataOffset are kept as instance state between
 * calls.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSearchDecoder {
	private static final String TAG = OfflineSearchDecoder.class.getSimpleName();
	
	private String dirPath;
	private String indexFileName;
	private String dataFileName;
	/**
	 * Block start positions inside the index file, measured from dataOffset; null when the header
	 * could not be loaded.
	 */
	private int[] offsets;
	/**
	 * Index of the first byte after the header section of the index file; it stays 0 until
	 * loadOffsets finds it.
	 */
	private int dataOffset = 0;
	private int initFlag = -1;
		
	public final List<ShopItem> decodeByKeyword(String dirPath, String indexFileName, String dataFileName, String keyword){
		// Only the first call stores the paths and loads the offsets. Later calls reuse them and
		// ignore the path arguments they are given.
		if (initFlag != 0) {
			this.dirPath = dirPath; this.indexFileName = indexFileName; this.dataFileName = dataFileName;
			initFlag = 0;
			Logger.e(TAG, "new instance OfflineSearchDecoder");
			offsets = loadOffsets();
		}
		
		Logger.i(TAG, new StringBuilder("decodeDataByKeyword").append(" cityId=").append("0").append("***keyword=").append(keyword).toString());
		
		return searchBlocks(keyword);
	}
	
	/**
	 * Decodes blocks in index order and collects every match until the size limit below is passed.
	 */
	private List<ShopItem> searchBlocks(String keyword){
		
		File indexFile = new File(dirPath+indexFileName);
		if(!indexFile.exists()){
			throw new RuntimeException("file not exists "+dirPath+indexFileName);
		}
		
		List<ShopItem> result = new ArrayList<ShopItem>();
		List<ShopItem> shopItem;
		// offsets comes from loadOffsets and is null when the index header could not be read or
		// parsed; no block is searched then.
		for(int i=0; offsets!=null && i<offsets.length; i++){
			// The size is checked before each block, so one block can push the result well past
			// 50; with 48 items found and a block holding 10 matches, 58 are returned.
			if(result.size()>50){
				break;
			}
			shopItem = searchBlock(keyword, i);
			if(shopItem!=null){
				result.addAll(shopItem);
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the offsets are missing, the file cannot be read or the block does not
	 * decompress to text.
	 */
	private List<ShopItem> searchBlock(String keyword, int index){
		File indexFile = new File(dirPath+indexFileName);
		RandomAccessFile raf;
		try {
			//读取数据
			if (offsets!=null) {
				raf = new RandomAccessFile(indexFile,"r");
				// Block positions are relative to the end of the header, so dataOffset is added to
				// reach the real file position.
				raf.seek(offsets[index]+dataOffset);
				int readLen=0;
				// A block runs up to the start of the next one; for example, offsets 0 and 300
				// give a first block of 300 bytes. The last block's length is taken from the file
				// length instead.
				if(index<offsets.length-1){
					readLen = offsets[index+1] - offsets[index];
				}else{
					readLen = (int) (raf.length()-offsets[index]);
				}
				byte[] data = new byte[2048];
				int bytesRead = 0;
				int readCount = 0;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads in 2048-byte chunks until the block length is reached, so blockBytes may hold
				// more than readLen bytes. Only the first readLen bytes are used.
				while((bytesRead=raf.read(data, 0, data.length)) != -1 && readCount<=readLen){
					baos.write(data, 0, bytesRead);
					readCount+=bytesRead;
				}
				
				raf.close();
				baos.flush();
				byte[] blockBytes = baos.toByteArray();
				baos.close();
				// Clamps readLen when the file ends early, so the copy below stays inside blockBytes.
				readLen = readLen>blockBytes.length?blockBytes.length:readLen;
				// A fixed ten-byte header is written first, and the block is copied in after
				// dropping its first three bytes. For readLen 100 the array holds 107 bytes, and
				// block bytes 3..99 land at 10..106.
				byte[] gzipBytes = new byte[readLen+7];
				//头部添加7个字节 ,内容开始索引为10
				gzipBytes[0] = 0x1F;
				gzipBytes[1] = (byte)0x8B;
				gzipBytes[2] = 0x08;
				gzipBytes[3] = 0x00;
				gzipBytes[4] = 0x00;
				gzipBytes[5] = 0x00;
				gzipBytes[6] = 0x00;
				gzipBytes[7] = 0x00;
				gzipBytes[8] = 0x00;
				gzipBytes[9] = 0x03;
				//从原始data拷贝需要的数据
				for(int k=3;k<readLen;k++){
					gzipBytes[k+7] =blockBytes[k];
				}
				String jsonStr = BytesUtil.decompress(gzipBytes);
				// A block that fails to decompress gives a null string, and match returns null for
				// it.
				return match(jsonStr, keyword);
			} else {
				Logger.e(TAG, "decompress "+indexFileName+" header failed");
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	//将筛选出的元数据 匹配到本地的商品数据
	private List<ShopItem> match(String data, String testKeyword){
		if(data==null){
			return null;
		}
		// True for an empty keyword or one made only of ASCII letters. An empty keyword is
		// contained in every name, so every line matches.
		boolean ispinyin = testKeyword.matches("[a-zA-Z]*?");
		List<ShopItem> shopItems = new ArrayList<ShopItem>();
		String cinfo;    //"name\toffset\tlen\n"
		String [] datas = data.split("\n");
		String[] info;  //{"name","offset","len"}
		String name ;
		ShopItem shopItem;
		for (int i = 0;datas!=null && i < datas.length; i++) {
			cinfo = datas[i];
			if (cinfo!=null) {
				// Each decoded line is expected to hold name, data-file offset and record length,
				// separated by tabs.
				info = cinfo.split("\t");
				name = info[0];				
				if (name.contains(testKeyword) || (ispinyin && name.contains(testKeyword))) {
					// Each matching name causes one random-access read of the data file.
					shopItem = readShopItem(Integer.parseInt(info[1]), Integer.parseInt(info[2]));
					if(shopItem!=null){
						shopItems.add(shopItem);
					}
				}
			}
		}
		return shopItems;
	}
	
	/**
	 * Reads at most 2048 bytes at the offset, rebuilds the compressed record behind a fixed
	 * ten-byte header and parses the result. For len 50 the array is 58 bytes, and record bytes
	 * 2..49 go to 10..57.
	 */
	private ShopItem readShopItem(int offset, int len){
		File dataFile = new File(dirPath+dataFileName);
		if(!dataFile.exists()){
			throw new RuntimeException("file not exists "+dirPath+dataFileName);
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(dataFile,"r");
			raf.seek(offset);
			
			byte[] data = new byte[2048];
			int bytesRead = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bytesRead=raf.read(data, 0, data.length);
			if(bytesRead != -1){
				baos.write(data, 0, bytesRead);
			}
			
			raf.close();
			baos.flush();
			byte[] recordBytes = baos.toByteArray();
			baos.close();
			byte[] gzipBytes = new byte[len+8];
			//头部添加8个字节 ,内容开始索引为10
			gzipBytes[0] = 0x1f;
			gzipBytes[1] = (byte)0x8b;
			gzipBytes[2] = 0x08;
			gzipBytes[3] = 0x00;
			gzipBytes[4] = 0x00;
			gzipBytes[5] = 0x00;
			gzipBytes[6] = 0x00;
			gzipBytes[7] = 0x00;
			gzipBytes[8] = 0x00;
			gzipBytes[9] = 0x03;
			//从原始data拷贝需要的数据
			for(int i=2;i<len;i++){
				gzipBytes[i+8] = recordBytes[i];
			}
			
			String jsonStr = BytesUtil.decompress(gzipBytes);
			if(jsonStr!=null){
				return parseShopItem(jsonStr, offset);
			}else{
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The keys id, name, tel and cat_id must all be present; a missing one raises JSONException
	 * and the method returns null. Only logo is optional. The record's data-file offset is stored
	 * on the item.
	 */
	private static ShopItem parseShopItem(String jsonStr, int offset){
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr);
			ShopItem shopItem = new ShopItem();
			TelephoneNum[] tlist=null;
			JSONObject telObj=null;
			String[] catlist=null;
			JSONArray catJsonArray=null;
			shopItem.setId(jsonObj.getString("id"));
			shopItem.setName(jsonObj.getString("name"));
			if(jsonObj.has("logo")){
				shopItem.setLogo(jsonObj.getString("logo"));
			}
			
			JSONArray telArray = jsonObj.getJSONArray("tel");
			if (null!=telArray && telArray.length()>0) {
				tlist = new TelephoneNum[telArray.length()];
				for (int i = 0; i < telArray.length(); i++) {
					telObj = telArray.getJSONObject(i);
					TelephoneNum t = new TelephoneNum();
					t.setTelNum(telObj.getString("tel_num"));
					t.setTelDesc(telObj.getString("tel_des"));
					t.setTelType(telObj.getInt("tel_type"));					
					tlist[i]=t;
				}				
				shopItem.setTels(tlist);
			}
			catJsonArray=jsonObj.getJSONArray("cat_id");
			if (null!=catJsonArray && catJsonArray.length()>0) {
				catlist=new String[catJsonArray.length()];
				for(int i=0;i<catJsonArray.length();i++){
					catlist[i]=catJsonArray.getString(i);
				}
				shopItem.setCatIds(catlist);
			}
			
			shopItem.setOffset(offset);
			return shopItem;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取离线库的索引
	 * @return
	 */
	private int[] loadOffsets(){
		File indexFile = new File(dirPath+indexFileName);
		if(!indexFile.exists()){
			throw new RuntimeException("file not exists "+dirPath+indexFileName);
		}
		// Only the first read of up to 2048 bytes is examined, so the header section must fit
		// inside it.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream is;
		try{
			byte[] buffer = new byte[2048];
			int counter = 0;
			is = new FileInputStream(indexFile);
			counter=is.read(buffer, 0, buffer.length);
			if(counter!=-1){
				baos.write(buffer, 0, counter);
			}
			is.close();
			byte[] data = baos.toByteArray();
			baos.flush();
			baos.close();
			byte[] destb;
			for (int i = 0; i < data.length; i++) {
				// The header ends at the first nonzero byte that follows two zero bytes. With data
				// 5,0,0,9 that gives dataOffset 3.
				if (data[i]!=0 && i>1 && (data[i-2]|data[i-1])==0) {
					//找到真正的数据起始位置
					dataOffset = i;
					break;
				}
			}
			// No such point was found in the bytes read, so there is no offset table.
			if (dataOffset == 0) {
				return null;
			}
			//头部添加7个字节
			destb = new byte[dataOffset+7];
			// Same layout as in searchBlock: header bytes 3 up to dataOffset are copied in behind
			// the fixed ten-byte prefix.
			destb[0] = 0x1F;
			destb[1] = (byte)0x8B;
			destb[2] = 0x08;
			destb[3] = 0x00;
			destb[4] = 0x00;
			destb[5] = 0x00;
			destb[6] = 0x00;
			destb[7] = 0x00;
			destb[8] = 0x00;
			destb[9] = 0x03;
			//从原始data拷贝需要的数据
			for(int i=3;i<dataOffset;i++){
				destb[i+7] =data[i];
			}
			String jsonStr = BytesUtil.decompress(destb);
			return parseOffsets(jsonStr);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return null;
	}	
	
	/**
	 * The decompressed header is expected to be a JSON array of integers. Null input gives null,
	 * and a parse error also gives null.
	 */
	private static int[] parseOffsets(String json){
		int[] offsets = null;
		if(json!=null){
			try {
				JSONArray offsetArray = new JSONArray(json);
				offsets = new int[offsetArray.length()];
				for (int i = 0; i < offsetArray.length(); i++) {
					offsets[i] = offsetArray.getInt(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return offsets;
	}
}
