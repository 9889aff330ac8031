/*
 * Wraps the inherited detection flow in a test window. Results reach super.onResult only while
 * isTest is true, and Stop closes the window, posting a no-data message if nothing arrived.
 */
package com.pj.zd.detection;

import com.pj.zd.message.MessageType;
import com.pj.zd.navtojs.jsmodel.Urine;

/**
 * 尿检仪（新）：连接后 isTest 为 true 时才上报结果，Stop() 结束测试，期间无结果则 1063
 */
public class UrineNewDev extends BloodDev
{
    private static UrineNewDev instance = new UrineNewDev();
    public boolean isTest;
    private boolean hasResult;

    public static UrineNewDev getInstance()
    {
        return instance;
    }

    @Override
    public void initDetection()
    {
        if (isTest)
        {
            hasResult = false;
            // If isRun is set during a test, only the result flag is reset and the parent's
            // initDetection is not called again.
            if (isRun)
            {
                return;
            }
        }
        super.initDetection();
    }

    @Override
    protected void onResult(Urine urine)
    {
        if (isTest)
        {
            hasResult = true;
            super.onResult(urine);
        }
    }

    public void Stop()
    {
        if (isTest && !hasResult)
        {
            sendMessage(MessageType.Blood_UrineNoData, null);
        }
        isTest = false;
    }
}
