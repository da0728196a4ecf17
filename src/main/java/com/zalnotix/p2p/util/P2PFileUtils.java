/*
 * Manages the files kept beside a P2P download, each named from the data file's path cut at its
 * last dot: a .RangeSet file, a .Seek file of per-block MD5 hashes and a .complete marker.
 * createSeekFile hashes the data file in 64 KiB reads, writes the seek file, and starts the task
 * on P2PDownloader only when the seek file's own MD5 equals the task's fileId. checkFileId repeats
 * that comparison later and clears the stored params and files on a mismatch. Deletion, renaming
 * from a .temp file and completion marking all build companion names the same way, while
 * initAssetsFile installs libP2pDownload.so from assets.
 */
package com.zalnotix.p2p.util;

import android.content.Context;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.FileUtils;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.ValueUtils;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PTask;
import com.zalnotix.p2p.db.P2PParamsDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public enum P2PFileUtils{
	INSTANCE;

	/**
	 * Expected MD5 of the installed libP2pDownload.so; initAssetsFile passes it to Md5Utils.verify
	 * and copies the library again when the check fails.
	 */
	private static final String SOFILEMD5 = "D0CC330A3CC82DCEF1044C2D3A04F048" ;

	/**
	 * Writes the 12 bytes from getRangeSetByte only when the file is absent, so an existing range
	 * set is never rewritten or checked against fileSize; any exception is logged and swallowed.
	 */
	public void createRangeSet(File rangeSetFile , int fileSize){
		try{
			if (!rangeSetFile.exists()){
				FileOutputStream fos = new FileOutputStream(rangeSetFile);
				byte[] rangeSetByte = getRangeSetByte(fileSize);
				fos.write(rangeSetByte);
				fos.flush();
				fos.close();
				LogManager.debug("P2PManager", "createRangeSet Success");
			}
		}catch(Exception e){
			LogManager.debug("P2PManager", "createRangeSet Fail");
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, so two calls cannot both find the seek file absent and append to it together.
	 * The save path must contain a dot, because substring(0, -1) throws outside the try blocks. An
	 * existing seek file makes this return without starting the task, and a seek file whose MD5
	 * mismatches fileId is left on disk, so later calls also return early.
	 */
	public synchronized void createSeekFile(P2PTask task){
		String fileSavePath = task.getParams().path;
		String fileSavePathNameClean = fileSavePath.substring(0,
				(fileSavePath.lastIndexOf(".")));
		String seekFilePath = fileSavePathNameClean + ".Seek";
		File seekFile = new File(seekFilePath);
		if (seekFile.exists()){
			return;
		}
		File dataFile = new File(fileSavePath);
		long fileLength = FileUtils.getFileLength(fileSavePath);
		// Read size and block size of 64 KiB; the seek file is an 8-byte header followed by one
		// 16-byte MD5 per read.
		int tempUnit = 65536;

		// 整数块
		long fileSizeIntUnit;
		// 余数块
		long fileSizeMOUnit;
		// 根据文件大小设定块的大小
		fileSizeIntUnit = fileLength / tempUnit;
		fileSizeMOUnit = fileLength % tempUnit;
		// num is 0 when the length divides evenly into blocks, and the two branches differ only in
		// the block count written to the header. Example: 131072 bytes gives 2 blocks, while
		// 200000 bytes gives 3 full blocks plus 3392 bytes, so count becomes 4.
		int num = 1;
		if (fileSizeMOUnit == 0)
			num = 0;
		if (0 == num){
			int count = (int) fileSizeIntUnit;
			try {
				FileInputStream fis = new FileInputStream(dataFile);
				FileOutputStream seekOutPut = new FileOutputStream(seekFile,
						true);
				MessageDigest md = MessageDigest.getInstance("md5");
				DigestInputStream dis = new DigestInputStream(fis, md);
				byte[] buffer = new byte[tempUnit];
				// 写文件头
				byte[] headByte = getSeekByte(fileLength, count);
				seekOutPut.write(headByte);
				// 写seek文件
				while (dis.read(buffer) > 0) {
					// digest() returns the MD5 of the bytes the stream fed in since the previous
					// call and then resets, so each entry covers one read of up to 64 KiB; an
					// empty data file yields only the header.
					md = dis.getMessageDigest();
					byte[] digest = md.digest();
					seekOutPut.write(digest);
				}
				dis.close();
				seekOutPut.flush();
				seekOutPut.close();
				// The whole seek file, header included, is hashed and upper-cased to match the
				// upper-cased fileId.
				String seekMd5 = Md5Utils.hashFile(seekFile).toUpperCase();
				LogManager.debug("P2PManager", "createSeekFile Success Md5: " + seekMd5);

				//判断seek文件的md5是否与fileId相等，不等则不下载。
				String fileId = task.getParams().fileId.toUpperCase();
				if (!fileId.equals(seekMd5)){
					LogManager.debug("P2PManager", "fileId and seekMd5 is unlike,return.");
					return;
				}
				//去下载
				P2PDownloader.INSTANCE.executeTask(task , null);
			} catch (Exception e) {
				LogManager.debug("P2PManager", "createSeekFile Fail");
				e.printStackTrace();
			}
		}else{
			int count = (int) (fileSizeIntUnit + 1);
			try {
				FileInputStream fis = new FileInputStream(dataFile);
				FileOutputStream seekOutPut = new FileOutputStream(seekFile,
						true);
				MessageDigest md = MessageDigest.getInstance("md5");
				DigestInputStream dis = new DigestInputStream(fis, md);
				byte[] buffer = new byte[tempUnit];
				// 写文件头
				byte[] headByte = getSeekByte(fileLength, count);
				seekOutPut.write(headByte);
				// 写seek文件
				while (dis.read(buffer) > 0) {
					md = dis.getMessageDigest();
					byte[] digest = md.digest();
					seekOutPut.write(digest);
				}
				dis.close();
				seekOutPut.flush();
				seekOutPut.close();
				String seekMd5 = Md5Utils.hashFile(seekFile).toUpperCase();
				LogManager.debug("P2PManager", "createSeekFile Success Md5: " + seekMd5);

				//判断seek文件的md5是否与fileId相等，不等则不下载。
				String fileId = task.getParams().fileId.toUpperCase();
				if (!fileId.equals(seekMd5)){
					LogManager.debug("P2PManager", "fileId and seekMd5 is unlike,return.");
					return;
				}
				//去下载
				P2PDownloader.INSTANCE.executeTask(task , null);
			} catch (Exception e) {
				LogManager.debug("P2PManager", "createSeekFile Fail");
				e.printStackTrace();
			}
		}
	}
	/**
	 * Packs the length and block count little-endian into 4 bytes each, so only the low 32 bits of
	 * the length are kept. Example: 200000 (0x30D40) becomes 40 0D 03 00 and a count of 4 becomes
	 * 04 00 00 00.
	 */
	private byte[] getSeekByte(long fileSize, int blockNum) {
		byte[] fileSizeByte = new byte[4];
		byte[] fileBlockNumByte = new byte[4];
		for (int i = 0; i < fileSizeByte.length; i++) {
			fileSizeByte[i] = (byte) (fileSize >> (i * 8));
		}
		for (int i = 0; i < fileBlockNumByte.length; i++) {
			fileBlockNumByte[i] = (byte) (blockNum >> (i * 8));
		}
		byte[] resultByte = new byte[8];
		System.arraycopy(fileSizeByte, 0, resultByte, 0, fileSizeByte.length);
		System.arraycopy(fileBlockNumByte, 0, resultByte, 4,
				fileBlockNumByte.length);
		return resultByte;
	}
	/**
	 * Returns 12 bytes: the eight fixed leading bytes as given, then fileSize little-endian, e.g.
	 * 200000 ends in 40 0D 03 00.
	 */
	private byte[] getRangeSetByte(int fileSize) {
		byte[] initByte = new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 };
		byte[] rangeSize = new byte[] { 0, 0, 0, 0 };
		for (int i = 0; i < rangeSize.length; i++) {
			rangeSize[i] = (byte) (fileSize >> (i * 8));
		}
		byte[] resultByte = new byte[initByte.length + rangeSize.length];
		System.arraycopy(initByte, 0, resultByte, 0, initByte.length);
		System.arraycopy(rangeSize, 0, resultByte, initByte.length,
				rangeSize.length);
		return resultByte;
	}

	/**
	 * Removes the data file and any .RangeSet, .Seek and .complete named from the path cut at its
	 * last dot, e.g. /d/movie.mp4 also removes /d/movie.Seek. The last dot anywhere counts, so
	 * /d.x/movie maps to /d.Seek. With a dot the result is true even if nothing existed; without
	 * one it is just the data file's deletion result.
	 */
	public boolean deleteFile(String mSavePath){
		LogManager.debug("P2PManager", "delete file.");
		boolean isDelete = false;
		if (!ValueUtils.isBlank(mSavePath)) {
			if (FileUtils.pathExists(mSavePath)) {
				isDelete = FileUtils.deleteQuietly(mSavePath);
			}
			if (mSavePath.lastIndexOf(".") != -1) {
				// 若有rangeSet　删除rangeSet。
				if (FileUtils.pathExists(mSavePath.substring(0,mSavePath.lastIndexOf("."))+ ".RangeSet")) {
					FileUtils.deleteQuietly(mSavePath.substring(0,mSavePath.lastIndexOf("."))
							+ ".RangeSet");

				}
				// 若有seek文件　删除seek文件
				if (FileUtils.pathExists(mSavePath.substring(0,mSavePath.lastIndexOf("."))+ ".Seek")) {
					FileUtils.deleteQuietly(mSavePath.substring(0,mSavePath.lastIndexOf("."))
							+ ".Seek");
				}
				// 若有complete文件　删除complete文件
				if (FileUtils.pathExists(mSavePath.substring(0,mSavePath.lastIndexOf("."))+ ".complete")) {
					FileUtils.deleteQuietly(mSavePath.substring(0,mSavePath.lastIndexOf("."))
							+ ".complete");
				}
				isDelete = true;
				LogManager.debug("P2PManager", "delete file success.");
			}
		}
		return isDelete;
	}

	/**
	 * Same cleanup and return rules as deleteFile, but only when P2PDownloader reports failed-file
	 * deletion as enabled; otherwise nothing is touched and false is returned.
	 */
	public boolean deleteFailFile(String mSavePath){
		LogManager.debug("P2PManager", "delete file.");
		boolean isDelete = false;
		if(!P2PDownloader.INSTANCE.getIsDeleteFailFile())
			return isDelete;

		if (!ValueUtils.isBlank(mSavePath)) {
			if (FileUtils.pathExists(mSavePath)) {
				isDelete = FileUtils.deleteQuietly(mSavePath);
			}
			if (mSavePath.lastIndexOf(".") != -1) {
				// 若有rangeSet　删除rangeSet。
				if (FileUtils.pathExists(mSavePath.substring(0,mSavePath.lastIndexOf("."))+ ".RangeSet")) {
					FileUtils.deleteQuietly(mSavePath.substring(0,mSavePath.lastIndexOf("."))
							+ ".RangeSet");

				}
				// 若有seek文件　删除seek文件
				if (FileUtils.pathExists(mSavePath.substring(0,mSavePath.lastIndexOf("."))+ ".Seek")) {
					FileUtils.deleteQuietly(mSavePath.substring(0,mSavePath.lastIndexOf("."))
							+ ".Seek");
				}
				// 若有complete文件　删除complete文件
				if (FileUtils.pathExists(mSavePath.substring(0,mSavePath.lastIndexOf("."))+ ".complete")) {
					FileUtils.deleteQuietly(mSavePath.substring(0,mSavePath.lastIndexOf("."))
							+ ".complete");
				}
				isDelete = true;
				LogManager.debug("P2PManager", "delete file success.");
			}
		}
		return isDelete;
	}

	/**
	 * Moves <dir>/<newFileName>.temp onto filePathName, dir being everything up to the last slash,
	 * then moves the matching .Seek and .RangeSet onto filePathName's base name. Example:
	 * /d/video.mp4 with abc takes /d/abc.temp and /d/abc.Seek to /d/video.mp4 and /d/video.Seek.
	 * Without the temp file nothing changes; the result reflects only the data file's rename.
	 */
	public boolean rechristenFile(String filePathName, String newFileName){
		boolean result = false;
		//文件end
		int index = filePathName.lastIndexOf("/");
		String tempFilePathName = filePathName.substring(0, index + 1)
				+ newFileName + ".temp";
		File tempFile = new File(tempFilePathName);
		if (tempFile.exists()) {
			File endFilePath = new File(filePathName);
			if (endFilePath.exists()) {
				endFilePath.delete();
			}
			result = tempFile.renameTo(endFilePath);
			//seek文件end
			String newFileSeekName = filePathName.substring(0,
					index + 1)
					+ newFileName + ".Seek";
			File newFileSeek = new File(newFileSeekName);
			String fileSeekName = filePathName.substring(0,(filePathName.lastIndexOf(".")))+ ".Seek";
			File fileSeek = new File(fileSeekName);
			// Skipped when both names are equal, since deleting fileSeek would then delete the
			// very file to be renamed; a failed rename discards the new seek file.
			if (newFileSeek.exists() && !fileSeekName.equals(newFileSeekName)) {

				if (fileSeek.exists()) {
					fileSeek.delete();
				}
				if (!newFileSeek.renameTo(fileSeek)) {
					newFileSeek.delete();
				}else{
					String seekMd5 = Md5Utils.hashFile(fileSeek).toUpperCase();
					LogManager.debug("P2PManager", "rechristenFile Success Md5: " + seekMd5);
				}
			}
			//rangeSet文件end
			String newFileRangeSetName = filePathName
					.substring(0,
							index + 1)
					+ newFileName + ".RangeSet";
			File newFileRangeSet = new File(newFileRangeSetName);
			String fileRangeSetName = filePathName.substring(0,(filePathName.lastIndexOf(".")))+ ".RangeSet";
			File fileRangeSet = new File(fileRangeSetName);
			if (newFileRangeSet.exists() && !fileRangeSetName.equals(newFileRangeSetName)) {

				if (fileRangeSet.exists()) {
					fileRangeSet.delete();
				}
				if (!newFileRangeSet.renameTo(fileRangeSet)) {
					newFileRangeSet.delete();
				}
			}

		}
		return result;
	}
	/**
	 * True only when the data file, its .RangeSet and its .Seek all exist; the .complete marker is
	 * not consulted, and a path without a dot gives false.
	 */
	public boolean checkP2PFile(String savePath) {
		if(savePath.lastIndexOf(".") != -1){
			if(FileUtils.pathExists(savePath)){
				if(FileUtils.pathExists(savePath.substring(0,savePath.lastIndexOf("."))+ ".RangeSet")){
					if(FileUtils.pathExists(savePath.substring(0,savePath.lastIndexOf("."))+ ".Seek")){
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Hashes the existing seek file and compares it with fileId ignoring case; on mismatch the
	 * params row for fileId and all the task's files are removed and false is returned.
	 */
	public  boolean checkFileId(P2PParamsDao paramsDao ,P2PTask task){
		String savePath = task.getParams().path;
		String fileSavePathNameClean = savePath.substring(0,
				(savePath.lastIndexOf(".")));
		String seekMd5 = Md5Utils.hashFilePath(fileSavePathNameClean+".Seek");
		String fileId = task.getParams().fileId;
		LogManager.debug("P2PManager", "seekMd5 fileId: "+seekMd5+" - "+fileId);
		if(!seekMd5.equalsIgnoreCase(fileId)){
			LogManager.debug("P2PManager", "file Md5 has change, delete file.");
			paramsDao.delete(fileId);
			deleteFile(savePath);
			return  false;
		}
		return true;
	}

	/**
	 * Copies libP2pDownload.so from the armeabi assets into <filesDir>/armeabi/ when the stored
	 * version differs from P2PDownloader.javaApiVersion, or when it matches but the installed file
	 * is missing or fails the MD5 check. Returns the copy result, or false for a null context, a
	 * null files directory or a listing error.
	 */
	public boolean initAssetsFile(Context context){
		boolean result = false;
		if (context == null){
			return result;
		}
		File file = context.getFilesDir();
		if (file == null){
			return result; 
		}
		String armeabiPath = file.getAbsolutePath() + "/armeabi/";
		boolean toCopy = false;
		boolean hasAsset = false;
		// The stored version defaults to 0, so a first run copies unless javaApiVersion is 0.
		int versionCodeSP = SPUtils.getSoVersionSP(context).getInt("version",0);
		// If the version already matches but the asset list has no libP2pDownload.so, toCopy stays
		// false and the method returns false.
		if (P2PDownloader.javaApiVersion == versionCodeSP){
			try {
				String[] list = context.getAssets().list("armeabi");
				for (int i = 0 ; (list != null) && (i < list.length); i++){
					String fileName = list[i];
					LogManager.debug("P2PManager", "fileName " + fileName);
					if ("libP2pDownload.so".equals(fileName)){
						hasAsset = true;
						if (FileUtils.pathExists(armeabiPath + fileName) && Md5Utils.verify(armeabiPath + fileName,SOFILEMD5)){
							toCopy = false;
						}else{
							toCopy = true;
						}
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				return result;
			}
		}else{
			//如果当前保存的 soVersion 不等于 当前app的 soVersion 则执行拷贝.
			SPUtils.saveSoVersion(context,P2PDownloader.javaApiVersion);
			toCopy = true;
		}

		if (toCopy){
			FileUtils.deleteRecursively(armeabiPath);
			result = copyFilesAssets(context, "armeabi",
					armeabiPath);
		}else{
			// No copy needed: true only if the asset list held the library and the installed one
			// verified.
			result = hasAsset;
		}

		return result;
	}

	/**
	 * Recursive copy: an asset name that lists children is treated as a directory, and only
	 * libP2pDownload.so inside it is copied, and the result of that copy is returned. An empty
	 * directory is therefore treated as a file, and open will fail on it.
	 */
	public boolean copyFilesAssets(Context context, String oldPath, String newPath) {
		boolean result = false;
		try {
			String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件
			if (fileNames.length > 0) {// 如果是目录
				File file = new File(newPath);
				file.mkdirs();// 创建目标文件夹
				for (String fileName : fileNames) {
					if ("libP2pDownload.so".equals(fileName)){
						return copyFilesAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
					}

				}
			} else {// 如果是文件
				LogManager.debug("P2PManager", "copyFilesAssets");
				InputStream is = context.getAssets().open(oldPath);
				FileOutputStream fos = new FileOutputStream(new File(newPath));
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
					fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
				fos.flush();// 刷新缓冲区
				is.close();
				fos.close();
			}
			// Also reached for a directory whose listing lacks libP2pDownload.so, so true is
			// returned with only the target directory created.
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Replaces everything after the last dot with complete, so /d/video.mp4 gets
	 * /d/video.complete, the name deleteFile removes. True if the marker exists or was created;
	 * false without a dot or on IOException.
	 */
	public boolean createCompleteFile(String saveFilePath){
		boolean result = false;
		int index = saveFilePath.lastIndexOf(".");
		if (index != -1){
			String completeFilePath = saveFilePath.substring(0,index+1) + "complete";
			File completeFile = new File(completeFilePath);
			if (!completeFile.exists()){
				try {
					result = completeFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				result = true;
			}
		}
		return  result;
	}
}
