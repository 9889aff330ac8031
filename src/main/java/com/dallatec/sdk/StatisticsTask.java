/*
 * Runs on the thread that endRecord starts. It recomputes a finished record's statistics from its
 * .ann file through loadAnnotations and reports them to the record callback, or reports a null
 * name, zero and nulls when there is no result.
 */
package com.dallatec.sdk;

final class StatisticsTask implements Runnable {

	final EcgRecordFile recorder;

	StatisticsTask(EcgRecordFile ecgrecordfile) {
		recorder = ecgrecordfile;
	}

	@Override
	public final void run() {
		RecordStatistics statistics = EcgRecordFile
				.loadAnnotations(recorder.recordName);
		if (statistics != null) {
			if (recorder.callback != null)
				recorder.callback.recordStatistics(recorder.recordName,
						statistics.averageRate, statistics.ratios,
						statistics.counts, statistics.category);
		} else if (recorder.callback != null)
			recorder.callback.recordStatistics(null, 0, null, null, 0);
	}
}
