/*
 * Describes one ECG recording and is Serializable: it holds local identifiers, timing, upload and
 * server metadata, summary figures and the list of file segments. Most numeric values, such as
 * duration and size, are stored as strings with string defaults, while dataFileStatus starts at
 * FILE_STATUS_COLLECT_START. The path helpers join a directory, fileName and a fixed suffix, so
 * fileName should be set first; with the default empty name they yield paths like "dir/_main.MED".
 */
package com.calnenex.osdk.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 记录对象
 * 
 */
public class Record implements Serializable {
	/**
	 * The JVM checks this UID on deserialization, so keeping it fixed lets stored Records load
	 * across compatible field changes.
	 */
	private static final long serialVersionUID = -6244821605106120938L;

	/**
	 * Status values for dataFileStatus: 11–12 cover the collection stages and 41–43 the upload
	 * outcomes.
	 */
	public static final int FILE_STATUS_COLLECT_START = 11;
	public static final int FILE_STATUS_COLLECT_COMPLETE = 12;
	public static final int FILE_STATUS_UPLOAD_SUCCESS = 41;
	public static final int FILE_STATUS_UPLOAD_FAIL = 42;
	public static final int FILE_STATUS_ABNORMAL_DATA = 43;

	public String id = ""; // 记录在数据库的id
	public String deviceId = "";// 设备id
	public String createRecordTime = ""; // 创建记录的时间
	public String duration = "";// 记录数据时长，单位：秒
	public String uid = ""; // 用户id
	public String size = ""; // 心电文件大小, 压缩后的大小，单位byte
	public int dataFileStatus = FILE_STATUS_COLLECT_START;
	public String sendTime = "";// 诊断提交时间
	public String sendRepaly = "";// 诊断ID
	public String fileUniqueId = "";// 文件唯一标识 ，即文件命名中使用的时间字符串
	public String averageHeartRate = "0";// 平均心率值
	public String normalRange = "0";// 正常范围
	public String suspectedRisk = "0";// 疑似风险
	public String uploadTime = "";// 上传时间

	public String dataUrl = "";// .zip 下载路径
	public String md5 = "";// .zip md5
	public String serverFileId = "";// 服务端文件id

	public String diagnoseId = "";// 服务端的诊断ID（客户端不使用）
	public boolean isFromServer = false;// 标识是否从服务器获取（客户端不使用）
	public String fileName = ""; // 心电记录本地文件名

	/**
	 * Both arrays stay null until assigned, and toString prints "null" for them through
	 * Arrays.toString.
	 */
	public int[] heartRectPercentages;// 心率静电数组
	public int[] rhythmRectPercentages;// 心律静电数组
	public int rhythmType = 1; // 特定设备专用字段（不用，无需理会）

	/**
	 * Initialised non-null and filled with Serializable RecordItem objects, so the whole list is
	 * serialized along with the Record.
	 */
	public ArrayList<RecordItem> recordItems = new ArrayList<RecordItem>();

	/**
	 * 根据文件分片获取 得到趋势分析报告 文件的名称
	 * 
	 * @param dirPath
	 *            趋势分析报告所在文件的目录
	 */
	public String getTrendName(String dirPath) {
		// For example, dirPath "/sdcard/ecg" with fileName "r1" gives "/sdcard/ecg/r1_trend.MED".
		// A separator is always inserted, so dirPath is expected without a trailing one.
		return dirPath + "/" + fileName + "_trend" + ".MED";
	}

	/**
	 * 根据文件分片获取 得到 原始心电文件 的名称
	 * 
	 * @param dirPath
	 *            原始心电文件所在文件的目录
	 */
	public String getMedName(String dirPath) {
		return dirPath + "/" + fileName + "_main" + ".MED";
	}

	// 压缩包文件的完整路径
	public String getZipName(String dirPath) {
		// Follows the same pattern as getMedName but with a .zip extension: "/sdcard/ecg" and "r1"
		// give "/sdcard/ecg/r1_main.zip".
		return dirPath + "/" + fileName
				+ "_main"
				+ ".zip";
	}

	@Override
	public String toString() {
		return "Record{" + "id='" + id + '\'' + ", deviceId='" + deviceId
				+ '\'' + ", createRecordTime='" + createRecordTime + '\''
				+ ", duration='" + duration + '\'' + ", uid='" + uid + '\''
				+ ", size='" + size + '\'' + ", dataFileStatus="
				+ dataFileStatus + ", sendTime='" + sendTime + '\''
				+ ", sendRepaly='" + sendRepaly + '\'' + ", fileUniqueId='"
				+ fileUniqueId + '\'' + ", averageHeartRate='"
				+ averageHeartRate + '\'' + ", normalRange='" + normalRange
				+ '\'' + ", suspectedRisk='" + suspectedRisk + '\''
				+ ", uploadTime='" + uploadTime + '\'' + ", dataUrl='" + dataUrl
				+ '\'' + ", md5='" + md5 + '\'' + ", serverFileId='"
				+ serverFileId + '\'' + ", diagnoseId='" + diagnoseId + '\''
				+ ", isFromServer=" + isFromServer + ", fileName='" + fileName
				+ '\'' + ", heartRectPercentages="
				+ Arrays.toString(heartRectPercentages)
				+ ", rhythmRectPercentages="
				+ Arrays.toString(rhythmRectPercentages) + ", rhythmType="
				+ rhythmType + ", recordItems=" + recordItems + '}';
	}
}
