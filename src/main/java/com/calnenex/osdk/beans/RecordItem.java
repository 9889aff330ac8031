/*
 * Serializable description of one file segment that belongs to a Record through recordId.
 * Record.recordItems holds these, and Record's toString embeds each segment's toString.
 */
package com.calnenex.osdk.beans;

import java.io.Serializable;

public class RecordItem  implements Serializable {
	private static final long serialVersionUID = -5280037252634020477L;

	public String id = "";// RecordItem在数据库的id
	public String recordId = "";// 所属record在数据库的id
	public String fileName = "";// 文件名 md5值命名（ 有可能用时间 命名， 采用MD5值命名）
	public int fileNum = 0;// 文件分片的编号（ 以0开始）
	public String fileTime = "";// 分片文件被创建时的时间

	@Override
	public String toString() {
		return "RecordItem [id=" + id + ", recordId=" + recordId
				+ ", fileName=" + fileName + ", fileNum=" + fileNum
				+ ", fileTime=" + fileTime + "]";
	}
}
