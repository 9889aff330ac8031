/*
 * Mutable bean whose four fields are reached only through getter and setter pairs. The strings
 * start null and reportStatus starts at zero, with no range check on either.
 */
package com.calnenex.osdk.beans;

/**
 * 心电报告
 */
public class Report {

	private String reportId;// 报告id
	private String replyTime;// 回复时间
	private String replyContent;// 回复内容
	private int reportStatus;// 报告状态

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public int getReportStatus() {
		return reportStatus;
	}

	public void setReportStatus(int reportStatus) {
		this.reportStatus = reportStatus;
	}
}
