package com.pj.zd.detection.interFace;

/**
 * Unlike the indicate listener, a notify failure carries no code.
 */
public interface IBleNotifyListener {

    /**
     *Notify 打开成功
     */
    void onNotifySuccess();

    /**
     *Notify 打开失败也可能超时
     */
    void onNotifyFailure();

    /**
     *Notify  返回数据
     */
    void onCharacteristicChanged(byte[] value);

}
