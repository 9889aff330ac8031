/*
 * Drives a BLE measuring device through the shared ZBleManager as an eager singleton, posting each
 * outcome as a Message to wHandler. setmContext, setwHandler and setDevMac must run before
 * connect, which links on a new thread, writes command 0, waits one second and then subscribes to
 * indications on the readable characteristic. Indication packets arrive in arbitrary pieces, and
 * getValueData2 reassembles them in the shared data_temp buffer, using byte 2 of a frame to set
 * its expected size in length. Complete frames become a pressure value, a device-error message or
 * a BloodPe result.
 */
package com.pj.zd.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.pj.zd.detection.interFace.IBleConnectStatusListener;
import com.pj.zd.detection.interFace.IBleIndicateListener;
import com.pj.zd.detection.interFace.IBleWriteListener;
import com.pj.zd.message.MessageType;
import com.pj.zd.navtojs.jsmodel.BloodPe;

import java.util.Arrays;

public class BloodPeDev
{
    /**
     * Created eagerly when the class loads; with the private constructor it is the only instance,
     * so every caller shares the buffers and handler below.
     */
    private static BloodPeDev instance = new BloodPeDev();
    private ZBleManager mBleManager = ZBleManager.getInstance();
    /**
     * Static, so one address serves every caller; connect, indicate, startTest and disContent all
     * read it, so setDevMac must run before them.
     */
    public static String devMac;
    /**
     * Receives every status and result Message; it stays null until setwHandler, and any callback
     * that fires earlier would throw NullPointerException.
     */
    private Handler wHandler;
    private Context mContext;
    private String mHeratValue;
    private String mHighValue;
    private String mmLowValue;

    public static BloodPeDev getInstance()
    {
        return instance;
    }

    /**
     * Call before connect, since this is where the BLE manager is initialised with the context.
     */
    public void setmContext(Context mContext)
    {
        this.mContext = mContext;
        mBleManager.initBle(mContext);
    }

    public void setwHandler(Handler wHandler)
    {
        this.wHandler = wHandler;
    }

    public void setDevMac(String mac)
    {
        devMac = mac;
    }

    public String GetDevMac()
    {
       return devMac ;
    }

    /**
     * Writes command 1 built by ZDataUtil to devMac; it needs an open connection, and its outcome
     * is only logged.
     */
    public void startTest()
    {
        write(devMac, ZHexUtil.hexStringToBytes(ZDataUtil.getSendHex(1)));
    }

    public void disContent()
    {
        mBleManager.disConnectDevice(devMac);
    }

    private BloodPeDev()
    {
    }

    /**
     * Starts the connection on a new thread and returns at once; the outcome reaches wHandler as
     * Bluetooth_Sucess, Bluetooth_DevEerror or Bluetooth_Disconnect.
     */
    public void connect()
    {
        Thread connectThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mBleManager.connect(devMac, new IBleConnectStatusListener()
                {
                    @Override
                    public void onConnectSuccess(int status, BleGattProfile profile, String mac)
                    {
                        Message os = new Message();
                        os.what = MessageType.Bluetooth_Sucess;
                        wHandler.sendMessage(os);
                        // Uses the mac reported by the callback, not devMac, as the write target.
                        write(mac, ZHexUtil.hexStringToBytes(ZDataUtil.getSendHex(0)));
                        // The subscription happens only if the one-second wait finishes; an
                        // interrupt skips indicate, and then no measurement data arrives.
                        try
                        {
                            Thread.sleep(1000);// 睡眠1秒
                            indicate();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnectFail()
                    {
                        Message os = new Message();
                        os.what = MessageType.Bluetooth_DevEerror;
                        wHandler.sendMessage(os);
                    }

                    @Override
                    public void onDisConnected(String mac)
                    {
                        Message os = new Message();
                        os.what = MessageType.Bluetooth_Disconnect;
                        wHandler.sendMessage(os);
                    }

                    @Override
                    public void onStartConnect()
                    {
                    }
                });
            }
        });
        connectThread.start();

    }

    /**
     * 向设备写入数据
     */
    @SuppressLint("CheckResult")
    private void write(String mac, byte[] data)
    {
        // Targets the primary service's writable characteristic; both outcomes are only logged
        // with the bytes sent, so callers do not learn of a failure.
        mBleManager.write(mac, Contast.GATT_SERVICE_PRIMARY, Contast.CHARACTERISTIC_WRITEABLE, data, new IBleWriteListener()
        {
            @Override
            public void onWriteSuccess()
            {
                //写入数据成功
                Log.e("zdw", "写入数据成功:" + Arrays.toString(data));
            }

            @Override
            public void onWriteFailure(int code)
            {
                //写入数据失败
                Log.e("zdw", "写入数据失败:" + Arrays.toString(data));
            }
        });
    }

    /**
     * Reassembly buffer for a frame split across indications; empty means no header yet. Each
     * append builds a new array via byteMerger, and each completed frame resets it to empty.
     */
    byte[] data_temp = new byte[]{};
    /**
     * Total frame length expected for data_temp, chosen from its byte 2; it starts at 8 and keeps
     * the previous frame's value if byte 2 is not a known type.
     */
    int length = 8;

    /**
     * indicate设备
     */
    private void indicate()
    {
        // Subscribes on devMac's readable characteristic in the same primary service; accepted
        // packets go to getValueData2, which keeps its state across calls in data_temp and length.
        mBleManager.indicate(devMac, Contast.GATT_SERVICE_PRIMARY, Contast.CHARACTERISTIC_READABLE, new IBleIndicateListener()
        {
            @Override
            public void onIndicateSuccess()
            {
                //订阅成功
                Log.e("zdw", "订阅成功");
            }

            @Override
            public void onIndicateFailure(int code)
            {

                Log.e("zdw", "订阅失败");
            }

            @Override
            public void onCharacteristicChanged(byte[] data)
            {
                //数据变化通知，长度为15或18的数据不处理
                Log.e("zdw", "收到data==" + Arrays.toString(data));
                if (data.length != 15 && data.length != 18)
                {
                    getValueData2(data);
                }
            }
        });
    }

    /**
     * Decodes an already complete frame: anything but 14 bytes with type 0x03 at index 2 is
     * ignored.
     */
    private void showContent(byte[] data)
    {
        if (data.length != 14)
        {
            return;
        }

        if (data[2] != 0x03)
        {
            return;
        }

        int high = data[9];
        int low = data[10];
        int plus = data[11];
        int blood = data[12];
        BloodPe bloodPe = new BloodPe();
        bloodPe.setmHeratValue(String.valueOf(blood));
        bloodPe.setmHighValue(String.valueOf(blood));
        bloodPe.setmHighValue(String.valueOf(blood));

        Message mes = new Message();
        mes.what = MessageType.BloodPressureDataResult;
        mes.obj = bloodPe;
        wHandler.sendMessage(mes);
    }

    /**
     * Reassembler for type 0x03 frames only, sharing data_temp with getValueData2: a whole 14-byte
     * packet goes straight to showContent, and smaller pieces are appended until they total
     * exactly 14.
     */
    private void getData(byte[] data)
    {
        if (data == null)
        {
            return ;
        }

        // && binds tighter than ||, so this passes when either the new packet or the buffered
        // bytes carry 0x03 at index 2.
        if (data.length > 2 && data[2] == 0x03 || (data_temp.length > 2 && data_temp[2] == 0x03))
        {
          if(data.length == 14)
          {
              showContent(data);
          }
          else
          {
              if (data_temp.length < 14)//数据未完
              {
                  // A piece that would take the buffer past 14 bytes fits neither branch and is
                  // dropped, leaving data_temp unchanged.
                  if (data_temp.length + data.length < 14) {
                      data_temp = byteMerger(data_temp, data);
                  } else if (data_temp.length + data.length == 14) {
                      data_temp = byteMerger(data_temp, data);
                      Log.e("zdw007", "length：" + length + "data_temp：" + Arrays.toString(data_temp));
                      showContent(data_temp);
                      data_temp = null;
                      data_temp = new byte[]{};
                  }

              }
          }

        }
     }


    /**
     * Returns a new array holding bt1 then bt2 without changing either input, e.g. {1,2} and {3}
     * give {1,2,3}.
     */
    private byte[] byteMerger(byte[] bt1, byte[] bt2)
    {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Collects bytes until byte 2 gives the frame type, then completes, decodes and resets,
     * recursing on any surplus. Trace: empty buffer and a 20-byte packet of type 0x03 give length
     * 14; 20 > 14, so 3 header bytes stay and 17 are re-fed; 3 + 17 > 14, so 11 complete the
     * frame, which is decoded, and the last 6 start a new frame.
     */
    private void getValueData2(byte[] data)
    {
        if (data == null)
        {
            return;
        }

        if (data_temp.length < 3)//未确定是何指令
        {
            data_temp = byteMerger(data_temp, data);
            if (data_temp.length > 2)
            {
                // 0x02 selects 8 bytes, 0x03 selects 14 and 0xee selects 5; the (byte) cast is
                // needed because 0xee as an int is 238, outside the signed byte range.
                switch (data_temp[2])
                {
                    case 0x02:
                        length = 8;
                        break;
                    case 0x03:
                        length = 14;
                        break;
                    case (byte) 0xee:
                        length = 5;
                        break;
                    default:
                        break;
                }
                //数据长度正好等于当前指令的长度
                if (data_temp.length == length)
                {
                    // 8 bytes go to setPreValue, 5 bytes post a device error and 14 bytes are
                    // decoded into a BloodPe; the buffer is cleared afterwards in each case.
                    switch (length) {
                        case 8://血氧
                            setPreValue(data_temp);
                            break;
                        case 5:
                            Message err = new Message();
                            err.what = MessageType.Bluetooth_DevEerror;
                            wHandler.sendMessage(err);
                            break;
                        case 14:
                            try {

                                // Byte 10 is placed before byte 9 when hex-encoded and parsed base
                                // 16, making byte 10 the high part; bytes 11 and 12 are single
                                // bytes. Any exception is logged and nothing is posted.
                                mHighValue = String.valueOf(Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{ data_temp[10], data_temp[9]}), 16));//收缩压
                                mmLowValue = String.valueOf(Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{data_temp[11]}), 16));//舒张压
                                mHeratValue = String.valueOf(Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{data_temp[12]}), 16));//心率
                                BloodPe bloodPe = new BloodPe();
                                bloodPe.setmHeratValue(mHeratValue);
                                bloodPe.setMmLowValue(mmLowValue);
                                bloodPe.setmHighValue(mHighValue);
                                Message mes = new Message();
                                mes.what = MessageType.BloodPressureDataResult;
                                mes.obj = bloodPe;
                                wHandler.sendMessage(mes);

                            } catch (Exception e) {
                                Log.e("zdw007", e.toString());
                            }
                            break;


                    }

                    // An empty buffer marks the start of the next frame.
                    data_temp = null;
                    data_temp = new byte[]{};
                }
                else if (data_temp.length > length)//超出当前指令的长度：留下指令头，其余按指令确定后的数据处理
                {
                    // With too many bytes, only the 3-byte header is kept and the rest is re-fed;
                    // the recursive call then enters the else branch below, which splits off the
                    // surplus.
                    byte[] data_all = data_temp;
                    data_temp = subBytes(data_all, 0, 3);
                    getValueData2(subBytes(data_all, 3, data_all.length - 3));
                }
            }

        }
        else//指令确定，数据不完整
        {
            if (data_temp.length < length) {
                if (data_temp.length + data.length < length) {
                    data_temp = byteMerger(data_temp, data);
                } else if (data_temp.length + data.length == length) {
                    data_temp = byteMerger(data_temp, data);
                    Log.e("zdw007", "length：" + length + "data_temp：" + Arrays.toString(data_temp));

                    switch (length) {
                        case 8://血氧
                            setPreValue(data_temp);
                            break;
                        case 5:
                            Message mes = new Message();
                            mes.what = MessageType.Bluetooth_DevEerror;
                            wHandler.sendMessage(mes);
                            break;
                        case 14:
                            try {

                                mHighValue = String.valueOf(Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{ data_temp[10], data_temp[9]}), 16));//收缩压
                                mmLowValue = String.valueOf(Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{data_temp[11]}), 16));//舒张压
                                mHeratValue = String.valueOf(Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{data_temp[12]}), 16));//心率
                                BloodPe bloodPe = new BloodPe();
                                bloodPe.setmHeratValue(mHeratValue);
                                bloodPe.setMmLowValue(mmLowValue);
                                bloodPe.setmHighValue(mHighValue);
                                mes = new Message();
                                mes.what = MessageType.BloodPressureDataResult;
                                mes.obj = bloodPe;
                                wHandler.sendMessage(mes);
                            } catch (Exception e) {
                                Log.e("zdw007", e.toString());
                            }
                            break;

                    }

                    data_temp = null;
                    data_temp = new byte[]{};
                }
                else
                {
                    // length2 counts the bytes past the current frame, e.g. length 14, 10 buffered
                    // and a 7-byte packet: length2 = 3, the first 4 bytes complete the frame and
                    // the last 3 start the next one.
                    int length2 = data_temp.length + data.length - length;
                    byte[] data_temp_current = subBytes(data, 0, data.length - length2);
                    getValueData2(data_temp_current);//补齐当前指令，按其类型处理
                    getValueData2(subBytes(data, data.length - length2, length2));//剩下的作为下一条指令处理
                }
            }
        }

    }


    /**
     * Copies count bytes of src from begin into a new array; a range outside src makes
     * System.arraycopy throw IndexOutOfBoundsException.
     */
    public static byte[] subBytes(byte[] src, int begin, int count)
    {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Decodes an 8-byte frame: bytes 6 then 5 are hex-encoded and parsed base 16, byte 6 being the
     * high part, and the number is posted as a String under BloodPressureData; any exception only
     * prints its stack trace.
     */
    private void setPreValue(byte[] data)
    {
        byte[] pressureBytes = new byte[]{data[6], data[5]};
        String pressure = null;
        try
        {
            pressure = String.valueOf(Integer.valueOf(ZHexUtil.encodeHexStr(pressureBytes), 16));
            Message mes = new Message();
            mes.what = MessageType.BloodPressureData;
            mes.obj = pressure;
            wHandler.sendMessage(mes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
