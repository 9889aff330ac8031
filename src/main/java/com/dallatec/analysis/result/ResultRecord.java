/*
 * Holds one result: a start and end time, minimum, maximum and average values, flags, and optional
 * samples and device data. The four-argument constructor leaves endTime and flags at 0, and
 * toString prints just the timestamp and the three values, e.g. "result:1000,60,90,75".
 */
package com.dallatec.analysis.result;

import com.c.file.ecg.DeviceData;

public final class ResultRecord {
	public long timestamp = 0L;
	public long endTime = 0L;
	public short hrMin = 0;
	public short hrMax = 0;
	public short hrAvg = 0;
	public boolean ok, complete;
	public String label = "";
	public short flags = 0;
	public short[] samples = null;
	public DeviceData device = null;

	public ResultRecord(long timestamp,long endTime,short hrMin,short hrMax,short hrAvg,short flags){
		this.timestamp = timestamp;
		this.endTime = endTime;
		this.hrMin = hrMin;
		this.hrMax = hrMax;
		this.hrAvg = hrAvg;
		this.flags = flags;
	}

	public ResultRecord(long timestamp,short hrMin,short hrMax,short hrAvg){
		this.timestamp = timestamp;
		this.hrMin = hrMin;
		this.hrMax = hrMax;
		this.hrAvg = hrAvg;
	}

	@Override
	public final String toString(){
		return "result:"+this.timestamp+","+this.hrMin+","+this.hrMax+","+this.hrAvg;
	}
	
}
