package com.pj.zd.detection.interFace;

/**
 * Callbacks for one indicate subscription. Failure carries a code and may be a timeout.
 */
public interface IBleIndicateListener {

    /**
     *Indicate 打开成功
     */
    void onIndicateSuccess();

    /**
     *Indicate 打开失败也可能超时
     */
    void onIndicateFailure(int code);

    /**
     *Indicate  返回数据
     */
    void onCharacteristicChanged(byte[] value);

}
