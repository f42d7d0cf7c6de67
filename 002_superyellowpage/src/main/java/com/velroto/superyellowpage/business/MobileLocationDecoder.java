/*
 * Finds the province, city and operator for a phone number in a data file of fixed 13-byte
 * records. Each record is an 8-byte key followed by five bytes of location fields. The constructor
 * stores the file path and counts the records. findLocation hashes the number's first 8 digits and
 * binary-searches the keys, then tries the first 7 digits when nothing matches. A key is the last
 * 8 bytes of the MD5 digest of a prefix, so the file must be sorted in the order BytesUtil.compare
 * uses.
 */
package com.velroto.superyellowpage.business;

import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.MobileLocation;
import com.velroto.superyellowpage.utils.BytesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MobileLocationDecoder {
	private static final String TAG = MobileLocationDecoder.class
			.getSimpleName();

	private String dirPath;
	private String dataFileName;
	private int recordCount;
	private static final int RECORD_LENGTH = 13;
	/**
	 * Shared by every lookup on this instance. Its 8 bytes hold either a key read during the
	 * search or the five data bytes of a match.
	 */
	private byte[] recordBuffer = new byte[8];

	public MobileLocationDecoder(String dirPath, String dataFileName) {
		if (this.dirPath == null) {
			this.dirPath = dirPath;
			this.dataFileName = dataFileName;
			Logger.e(TAG, "new OfflineMobilocDecoder instance "
					+ dirPath);
			File file = new File(this.dirPath + this.dataFileName);
			if (!file.exists()) {
				throw new RuntimeException("file not exists "
						+ this.dirPath + this.dataFileName);
			}
			RandomAccessFile r = null;
			try {
				r = new RandomAccessFile(file, "r");
				// Truncating division: a 130,000-byte file gives 10,000 records, and an I/O
				// failure leaves the count at 0.
				this.recordCount = (int) (r.length() / RECORD_LENGTH);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (r != null) {
					try {
						r.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Logger.e(TAG, "repeat OfflineMobilocDecoder init");
		}
	}

	private void initFiles(String dirPath, String dataFileName) {
		if (this.dirPath == null) {
			this.dirPath = dirPath;
			this.dataFileName = dataFileName;
			Logger.e(TAG, "new OfflineMobilocDecoder instance "
					+ dirPath);
			File file = new File(this.dirPath + this.dataFileName);
			if (!file.exists()) {
				throw new RuntimeException("file not exists "
						+ this.dirPath + this.dataFileName);
			}
			RandomAccessFile r = null;
			try {
				r = new RandomAccessFile(file, "r");
				this.recordCount = (int) (r.length() / RECORD_LENGTH);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (r != null) {
					try {
						r.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Logger.e(TAG, "repeat OfflineMobilocDecoder init");
		}
	}

	/**
	 * Recomputes recordCount from the current file length, using the same truncating division as
	 * the constructor.
	 */
	private void countRecords() {
		File file = new File(this.dirPath + this.dataFileName);
		if (!file.exists()) {
			throw new RuntimeException(
					"file not exists " + dirPath + dataFileName);
		}
		RandomAccessFile r = null;
		try {
			r = new RandomAccessFile(file, "r");
			this.recordCount = (int) (r.length() / RECORD_LENGTH);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Example: "+8613812345678" is looked up by the hash of "13812345", then by the hash of
	 * "1381234" if that misses. Returns null when neither prefix matches or the file cannot be
	 * read.
	 */
	public final MobileLocation findLocation(String telNum) {
		MobileLocation location = binarySearchLocation(telNum, 8);
		if (location != null) {
			return location;
		} else {
			return binarySearchLocation(telNum, 7);
		}
	}

	private MobileLocation binarySearchLocation(String telNum, int num) {
		Logger.i(TAG, "binarySearchMobileLocation telNum="
				+ telNum + "**hash len=" + num);

		byte[] hash = hashPhonePrefix(telNum, num);

		File file = new File(dirPath + dataFileName);
		RandomAccessFile r = null;
		try {
			r = new RandomAccessFile(file, "r");
			int low = 0;
			int high = recordCount;
			int index = -1;
			while (low <= high) {
				int mid = (low + high) >>> 1;
				r.seek(mid * RECORD_LENGTH);
				// Fills all 8 bytes of recordBuffer with the key at mid, which BytesUtil.compare
				// then orders against the hash.
				r.read(recordBuffer);
				int cmp = BytesUtil.compare(recordBuffer, hash);

				if (cmp < 0)
					low = mid + 1;
				else if (cmp > 0)
					high = mid - 1;
				else {
					index = mid; // key found
					break;
				}
			}

			if (index != -1) {
				Logger.e(TAG, "find it,index=" + index);
				// Skips the 8-byte key to reach the five data bytes. These are read into the start
				// of recordBuffer and split into the ranges 0–2, 2–4 and 4–5.
				r.seek(index * RECORD_LENGTH + 8);
				r.read(recordBuffer, 0, 5);
				MobileLocation location = new MobileLocation();
				location.setProvinceId(BytesUtil.byteArray2int(recordBuffer, 0, 2));
				location.setCityId(BytesUtil.byteArray2int(recordBuffer, 2, 4));
				location.setMobileOperatorType(BytesUtil.byteArray2int(recordBuffer, 4, 5));
				return location;
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * The number must still have at least num characters after "+86" is stripped, or substring
	 * throws.
	 */
	private static byte[] hashPhonePrefix(String tel, int num) {
		if (tel.startsWith("+86")) {
			tel = tel.replace("+86", "");
		}
		String prefix = tel.substring(0, num);
		Logger.i(TAG, "hash prefix=" + prefix);
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
			m.update(prefix.getBytes());
			byte[] digest = m.digest();
			// Keeps the last 8 of MD5's 16 digest bytes: digest[8..15] become result[0..7], the
			// same width as a stored key.
			byte[] result = new byte[8];
			for (int i = digest.length - 8; i < digest.length; i++) {
				result[i - digest.length + 8] = digest[i];
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
