package com.dallatec.sdk;

final class StatisticsTask implements Runnable {

	final EcgRecordFile recorder;

	StatisticsTask(EcgRecordFile ecgrecordfile) {
		recorder = ecgrecordfile;
	}

	@Override
	public final void run() {
		EcgResult2 ecgresult2 = EcgRecordFile
				.loadAnnotations(recorder.recordName);
		if (ecgresult2 != null) {
			if (recorder.callback != null)
				recorder.callback.recordStatistics(recorder.recordName,
						ecgresult2.averageRate, ecgresult2.ratios,
						ecgresult2.counts, ecgresult2.category);
		} else if (recorder.callback != null)
			recorder.callback.recordStatistics(null, 0, null, null, 0);
	}
}
