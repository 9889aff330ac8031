package com.c.file.ecg;

/** one analysis result: the params packet (type 23) values and the beat features */
public final class DeviceData {
  public int param0, param34;
  public short param1, param2, param6, param8, param11, param12, param13, param14, param15, param16,
      param17, param18, param19, param20, param21, param22, param32, param33;
  public byte param3, param24, param36;

  public int packageNum, timeMs, timestamp, position;
  public short heartRate, rrInterval, prInterval, qrsDuration, qtInterval, qtcInterval, pAxis, qrsAxis, tAxis,
      stLevel, beatType, rhythmType, pvcCount, apcCount, pauseCount, tachyCount, bradyCount, noiseLevel,
      signalQuality, leadState;
  public short flags, hrAvg, hrMin, hrMax, state, value, type, flag;
  public short q_time, r_time, s_time, t_time, p_time, q2_time, r2_time, s2_time, qrs_time, st_time, rr, hr,
      q_amplitude, r_amplitude, s_amplitude, t_amplitude, p_amplitude, secondr_amplitude;
}
