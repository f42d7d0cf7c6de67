/*
 * Looks up a telephone number in an offline, per-city database and returns the caller record found
 * for it. The index file is a sorted array of fixed 12-byte records: an 8-byte key taken from the
 * MD5 of the number, followed by a 4-byte offset into the data file. When the city changes,
 * countRecords counts those records. searchRecord then binary-searches the index for the number's
 * key, and readDataAt decompresses the data record at the stored offset. parseTelephone turns the
 * resulting JSON into a RecognitionTelephone. The paths, city and record count are instance state
 * shared across calls.
 */
package com.velroto.superyellowpage.business;

import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.TelephoneFlag;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.utils.BytesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineTelNumberDecoder {
	private static final String TAG = OfflineTelNumberDecoder.class.getSimpleName();
	
	/**
	 * Eight key bytes plus a four-byte data offset.
	 */
	private static final long RECORD_SIZE = 12;// 8+4
	private String dirPath;
	private String dataFileName;
	private String indexFileName;
	/**
	 * -1 means no city loaded yet, so the first call always counts records.
	 */
	private int cityId=-1;
	private int recordCount;
	/**
	 * Reused by every search for keys and offsets, so its contents carry over between calls on one
	 * instance.
	 */
	private byte[] keyBuffer = new byte[8];
	
	public final RecognitionTelephone decodeTelNumber(String tel, int cityId, String dirPath, String indexFileName, String dataFileName){
		// Paths are replaced only when the city changes; a second call for the same city with
		// different paths keeps the old ones.
		if(cityId != this.cityId){
			this.dirPath = dirPath; this.indexFileName = indexFileName; this.dataFileName = dataFileName;
			this.cityId = cityId;
			Logger.e(TAG, new StringBuilder("new ").append("OfflineTelNumberDecoder").append(" instance ").append(this.cityId).toString());
			//记录索引数据条数
			countRecords();
		}else{
			Logger.e(TAG, new StringBuilder("OfflineTelNumberDecoder").append(" not change city:").append(cityId).toString());
		}
		
		return searchRecord(tel);
	}
	
	private void switchCity(int cityId, String dirPath, String indexFileName, String dataFileName){
		if(cityId != this.cityId){
			this.dirPath = dirPath; this.indexFileName = indexFileName; this.dataFileName = dataFileName;
			this.cityId = cityId;
			Logger.e(TAG, new StringBuilder("new ").append("OfflineTelNumberDecoder").append(" instance ").append(this.cityId).toString());
			//记录索引数据条数
			countRecords();
		}else{
			Logger.e(TAG, new StringBuilder("OfflineTelNumberDecoder").append(" not change city:").append(cityId).toString());
		}
	}
	
	/**
	 * 记录索引数据条数
	 */
	private void countRecords(){
		File indexFile = new File(dirPath+indexFileName);
		if(!indexFile.exists()){
			// not counted, so the next call for this city counts again
			cityId = -1;
			throw new RuntimeException("file not exists "+dirPath+indexFileName);
		}
		
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(indexFile,"r");
			// Partial trailing bytes are dropped: a 1000-byte index gives 83 records. If the file
			// cannot be read, recordCount keeps its previous value.
			recordCount = (int) (raf.length()/RECORD_SIZE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(raf!=null){
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private RecognitionTelephone searchRecord(String tel){
		byte[] key = md5Prefix(tel);
		File indexFile = new File(dirPath+indexFileName);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(indexFile,"r");
			int index = -1;
			// The index must be sorted ascending in the order BytesUtil.compare uses, or the
			// search can miss keys.
			int low = 0, high = recordCount;
			int mid ;
			int compare;
			while(low<=high){
				// The unsigned shift halves the sum without turning negative if it overflows.
				mid = (low+high)>>>1;
				// RECORD_SIZE is a long, so the seek position is computed without int overflow.
				raf.seek(mid * RECORD_SIZE);
				raf.read(keyBuffer);
				compare = BytesUtil.compare(keyBuffer, key);
				
				Logger.i(TAG, new StringBuilder("mid=").append(mid).append(",compare=").append(compare).toString());
				
				if(compare<0){
					low = mid + 1;
				}else if(compare>0){
					high = mid -1;
				}else{
					index = mid;
					break;
				}
			}
			if(index!=-1){
				Logger.e(TAG, new StringBuilder("find it,index=").append(index).toString());
				// The data offset sits right after the 8-byte key. Five bytes are read into the
				// buffer, but only the first four form the offset.
				raf.seek(index * RECORD_SIZE + 8);
				raf.read(keyBuffer, 0, 5);
				int offset =  BytesUtil.byteArray2int(keyBuffer,0,4);
				String result=readDataAt(offset);
				RecognitionTelephone recognitionTelephone = null;
				if(result!=null){
					Logger.e(TAG, new StringBuilder("offline str=").append(result).toString());
					recognitionTelephone = parseTelephone(result);
				}
				// The stored main number is replaced by the number that was searched for.
				if (recognitionTelephone!=null && recognitionTelephone.getTel()!=null) {
					recognitionTelephone.getTel().setTelNum(tel);
				}
				return recognitionTelephone;
			}else{
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(raf!=null){
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//根据一条数据在本地库中的偏移量查找
	private RecognitionTelephone findByOffset(int offset){
		// Same data-file read and parse as a successful searchRecord, starting from an offset the
		// caller already has.
		RecognitionTelephone recognitionTelephone = null;
		String result=readDataAt(offset);
		if(result!=null){
			Logger.e(TAG, new StringBuilder("offline str=").append(result).toString());
			recognitionTelephone = parseTelephone(result);
		}
		return recognitionTelephone;
	}
	
	//将Json字符串解析到RecognitionTelephone实体类
	private static RecognitionTelephone parseTelephone(String json) {
		// Every top-level field is optional, but a present flag must contain num and type. Any
		// JSONException makes the method return null.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);			
			RecognitionTelephone recognitionTelephone = new RecognitionTelephone();
			
			// id 字符串
			if (jsonObject.has("id")) {
				recognitionTelephone.setId(jsonObject.getString("id"));
			}
			//name
			if(jsonObject.has("name")){
				recognitionTelephone.setName(jsonObject.getString("name"));
			}
			//logo
			if(jsonObject.has("logo")){
				recognitionTelephone.setLogo(jsonObject.getString("logo"));
			}
			//flag
			if(jsonObject.has("flag")){
				JSONObject flagObject=jsonObject.getJSONObject("flag");
				TelephoneFlag flag=new TelephoneFlag();
				flag.setNum(flagObject.getInt("num"));
				flag.setType(flagObject.getString("type"));
				recognitionTelephone.setFlag(flag);
			}
			//telloc 字符串
			if (jsonObject.has("telloc")) {
				recognitionTelephone.setLocation(jsonObject.getString("telloc"));
			}
			//电话集合
			if (jsonObject.has("tel")) {
				JSONArray telArray = jsonObject.getJSONArray("tel");
				//如果有多个
				TelephoneNum[] tel = null;
				// The first tel entry becomes the main number and the rest become otherTels; three
				// entries give an otherTels array of length 2. A single entry leaves otherTels
				// unset.
				if(telArray.length()>1){
					tel = new TelephoneNum[telArray.length()-1]; 
				}
				JSONObject objNum=null;
				for(int i=0;i<telArray.length();i++){
					objNum=telArray.getJSONObject(i);
					if(i==0){
						TelephoneNum number=new TelephoneNum();
						if (objNum.has("tel_des")) {
							number.setTelDesc(objNum.getString("tel_des"));
						}
						if (objNum.has("tel_num")) {
							number.setTelNum(objNum.getString("tel_num"));
						}
						if (objNum.has("tel_type")) {
							number.setTelType(objNum.getInt("tel_type"));
						}
						recognitionTelephone.setTel(number);
					}else{
						TelephoneNum number=new TelephoneNum();
						if (objNum.has("tel_des")) {
							number.setTelDesc(objNum.getString("tel_des"));
						}			
						if (objNum.has("tel_num")) {
							number.setTelNum(objNum.getString("tel_num"));
						}	
						if (objNum.has("tel_type")) {
							number.setTelType(objNum.getInt("tel_type"));
						}	
						tel[i-1]=number;
					}	
				}	
				if(tel!=null){//代表有多个电话 剩下的都为其他电话
					recognitionTelephone.setOtherTels(tel);
				}
			}	
			
			return recognitionTelephone;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//根据在本地库中的偏移量读取整条数据
	private String readDataAt(int offset){
		// Reads up to 2048 bytes at the offset, cuts the record at its end marker and decompresses
		// it. A record that fails to decompress or read returns null.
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
			bytesRead = raf.read(data, 0, data.length);
			if (bytesRead != -1) {
				baos.write(data, 0, bytesRead);
			}
			raf.close();
			baos.flush();
			byte[] recordBytes = baos.toByteArray();
			baos.close();
			//读取到第一个有效字符的下标
			int validOffset = bytesRead;
			// The record ends where two zero bytes are followed by a nonzero byte. If no such
			// point exists in what was read, the record runs to the end of the read.
			for(int i=0; i<bytesRead; i++){
				if (recordBytes[i]!=0 && i>1 && (recordBytes[i-2]|recordBytes[i-1])==0) {
					//找到真正的数据起始位置
					validOffset = i;
					break;
				}
			}
			//头部添加8个字节
			byte[] destb = new byte[validOffset+8];
			// Record bytes 2 up to validOffset go in behind a fixed ten-byte prefix. For
			// validOffset 40 the array is 48 bytes, and bytes 2..39 land at 10..47.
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
			for(int i=2;i<validOffset;i++){
				destb[i+8]=recordBytes[i];
			}
			String jsonStr= BytesUtil.decompress(destb);
			return jsonStr;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The key is the first 8 bytes of the MD5 digest of the number's bytes in the platform default
	 * charset. It is null only if MD5 is unavailable.
	 */
	private static byte[] md5Prefix(String tel){
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(tel.getBytes());
			byte[] out = digest.digest();
			//取前8个字节做key
			byte[] prefix = new byte[8];
			for(int i=0;i<prefix.length;i++){
				prefix[i] = out[i];
			}
			return prefix;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
