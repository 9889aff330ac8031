/*
 * Sorts a growing list of readings into three bands against a target value, then reports what
 * share of the classified readings fell in each band. addReading and setTarget both run
 * processReadings, which walks forward from index through classify until a reading can't be
 * decided yet or all are done. A finished pass trims the list and clears the target, so setTarget
 * must be called again before later readings are classified.
 */
package com.dallatec.sdk;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class ReadingAnalyzer {
	private ArrayList readings = new ArrayList();
	private float lowCount = 0.0F;
	private float midCount = 0.0F;
	private float highCount = 0.0F;
	private int index = 0;
	private int size = 0;
	private long total = 0L;
	private int pendingTarget = -1;

	private static final int levelLow = 5;
	private static final int deviationLimit = 12;
	private static final int levelMid = 15;
	private static final int windowSize = 3;
	private static final int levelHigh = 25;

	/**
	 * Returns 0 when the reading can't be classified yet, 5 when it lies within 12 percent of the
	 * target, and otherwise 15 or 25 from the average of nearby readings; for example, target 500
	 * with value 540 is 8 percent and gives 5, while 600 is 20 percent and goes to the window.
	 */
	private static int classify(int index,
			ArrayList list,
			int target,
			boolean allowTail) {
		int sum = 0;
		if (list.isEmpty()) {
			return 0;
		} else if (target == -1) {
			return 0;
		} else {
			int lastIndex = list.size();
			if (index < 0) {
				return 0;
			} else if (index > --lastIndex) {
				return 0;
			} else {
				float currentValue = (float) ((Reading) list.get(index)).getValue();
				float delta = (float) target;
				float variation = ((currentValue - delta) / delta) * 100.0F;
				if (variation > 100.0F) {
					variation = 100.0F;
				}

				if (variation >= -12.0F && variation <= 12.0F) {
					return 5;
				}

				// only reached when the variation is not a number
				if (!(variation < -12.0F) && !(variation > 12.0F)) {
					return 0;
				}

				// Needs three readings after index; the window then spans up to seven readings
				// starting three before it, clamped to the list.
				if (index + 3 <= lastIndex) {
					int from = index - 3;
					if (from < 0) {
						from = 0;
					}

					int to = from + 6;
					if (to >= lastIndex) {
						to = lastIndex;
					}

					// Division is integral: an average of 600 gives 60000 / 600 = 100, above 90,
					// so 25; an average of 800 gives 75, so 15.
					int count = 0;
					for (; from <= to; from++) {
						sum += ((Reading) list.get(from)).getValue();
						++count;
					}

					// the averaged value is turned into a per-minute rate
					return 60000 / (sum / count) > 90 ? 25 : 15;
				} else if (allowTail) {
					// With allowTail, a reading near the end uses the last eight readings instead
					// of waiting for more.
					int from = lastIndex - 7;
					if (from < 0) {
						from = 0;
					}

					int cnt = 0;

					while (from <= lastIndex) {
						sum += ((Reading) list.get(from)).getValue();
						++from;
						++cnt;
					}

					return 60000 / (sum / cnt) > 90 ? 25 : 15;
				} else {
					return 0;
				}
			}
		}
	}

	private static int parseOrZero(String s) {
		// Empty or non-integer text counts as 0.
		if ("".equals(s)) {
			return 0;
		}

		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A zero outcome stops the loop with index still on that reading, so the next call retries it.
	 */
	private void processReadings(boolean flushAll) {
		if (this.pendingTarget == -1) {
			return;
		}
		boolean running = true;

		while (running) {
			int outcome = classify(this.index, this.readings, this.pendingTarget, flushAll);
			if (outcome != 0) {
				this.size = this.readings.size();
				this.recordOutcome(outcome);
				this.index++;
				if (this.index < this.size) {
					continue;
				}

				// keep only the last few readings once all have been classified
				ArrayList kept = new ArrayList();
				// Keeps up to four readings (size 10 keeps positions 6 to 9); index is set past
				// them, so they serve only as window context for later readings.
				int from = this.size - 3 - 1;
				if (from < 0) {
					from = 0;
				}

				int to = this.size;
				if (to > this.size - 1) {
					to = this.size - 1;
				}

				for (; from <= to; from++) {
					kept.add((Reading) this.readings.get(from));
				}

				this.readings.clear();
				this.readings.addAll(kept);
				this.size = this.readings.size();
				this.index = this.readings.size();
				this.pendingTarget = -1;
			}

			running = false;
		}
	}

	private void recordOutcome(int outcome) {
		this.total = this.total + 1L;
		if (outcome == 5) {
			this.lowCount = this.lowCount + 1.0F;
		} else if (outcome == 15) {
			this.midCount = this.midCount + 1.0F;
		} else if (outcome == 25) {
			this.highCount = this.highCount + 1.0F;
		}
	}

	private int[] computePercentages() {
		DecimalFormat format = new DecimalFormat("0");
		// A -1 in every slot means nothing has been classified.
		if (this.total == 0L) {
			return new int[]{-1, -1, -1};
		} else {
			float mid = this.midCount;
			float count = this.total;
			int midPercent = parseOrZero(format.format(mid / count * 100.0F));
			float high = this.highCount;
			float count2 = this.total;
			int highPercent = parseOrZero(format.format(high / count2 * 100.0F));
			// Mid and high are rounded separately and low takes the remainder, so the three sum to
			// 100; for example, 1 mid and 1 high out of 3 gives 33 and 33, with low 34.
			return new int[]{100 - midPercent - highPercent, midPercent, highPercent};
		}
	}

	public final void setTarget(int target) {
		this.size = this.readings.size();
		this.pendingTarget = target;
		this.processReadings(false);
	}

	public final void addReading(Reading reading) {
		this.readings.add(reading);
		this.processReadings(false);
	}

	public final int[] getPercentages() {
		// Classifies remaining readings with the tail window first, which trims the list and
		// clears the target if all get decided.
		this.processReadings(true);
		return this.computePercentages();
	}
}
