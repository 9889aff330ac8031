package com.pj.zd.detection.interFace;

public interface IBleWriteListener {

    void onWriteSuccess();//写入成功

    /**
     * The code separates failure causes, and a timeout is one of them.
     */
    void onWriteFailure(int code);//写入失败 超时
}
