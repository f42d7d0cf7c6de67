package com.velroto.superyellowpage;

import android.content.Context;

import com.velroto.superyellowpage.modelbean.PkgInfo;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;

import java.util.List;

/**
 * <p>通过该接口定义了
 * <br> 1. 接口的返回数据类型和接口使用的参数类型 
 * <br> 2. 使用该接口，可以方便的分析模块的功能。
 */
public interface PkgDecoderApi {
	
	/**
	 * The original offline file version is set here, and the current version is read back with
	 * getCurrentOfflineFileVersion.
	 */
	public void setOriginalOfflineFileVersion(int version);

	public int getCurrentOfflineFileVersion();

	/**
	 * 
	 * @param rootDir
	 *            解压文件所在的根目录
	 * @param pkgPath
	 *            pkg包在rootDir下的路径 (e.g. 123456/data.pkg)
	 * @return true 执行成功；false 执行不成功
	 */
	public boolean initOfflineFile(String rootDir, String pkgPath);

	/**
	 * Overload without arguments for the offline data file; HomeEntityLoadJob loads the home data
	 * only when it returns true.
	 */
	public boolean initOfflineFile();

	
		 
	public List<RecognitionTelephone> decodeDataAll(int cityId,
			String appDbPath, String icFileName, String itFileName);
	
	public List<RecognitionTelephone> decodeDataAll();

	/**
	 * Looks up one number in the offline package; the two-argument form takes only the city id and
	 * number.
	 */
	public RecognitionTelephone decodeDataByTelnum(int cityId, String appDbPath,
			String indexFileName, String dataFileName, String tn);
	
			
	public RecognitionTelephone decodeDataByTelnum(int cityId, String tn);
	
    
	/**
	 * Checks for a newer package; the overload without an info argument builds the query itself.
	 */
	public PkgInfo checkPkgUpdate(Context context,PkgInfo info);
	
	public PkgInfo checkPkgUpdate(Context context);
		
	/**
	 * Downloads the package into the given root and download directories under the given file
	 * name; the short form leaves the paths to the implementation.
	 */
	public void downloadPkg(Context context,PkgInfo pkgInfo,String rootDirName,String downloadDirName,String downloadFileName);
	
	public void downloadPkg(Context context,PkgInfo pkgInfo);
	
	public void downloadFile(Context context,PkgInfo pkgInfo,String downDir,String downFileName);
}
