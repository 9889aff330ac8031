/*
 * Central table of int codes for Message.what, so the code that posts a message and the handler
 * that switches on it agree on each meaning. The codes fall in a small range from 1024 to 1097,
 * plus 1584 and 1585, and a large range from 305209344 to 305213443. All are compile-time int
 * constants, so a switch can use them as case labels, but two names with the same value cannot
 * both be labels in one switch.
 */
package com.pj.zd.message;

public class MessageType {
    /**
     * Codes 1056 to 1065 form one consecutive block; 1072 and 1077 lie apart from it further down.
     */
    public static final int BloodPressureData = 1056;     //血压数据
    public static final int BloodPressureDataResult = 1057;    //血压数据结果
    public static final int Blood_DataResult = 1058;   //血氧数据结果
    public static final int BloodWait_Result = 1059;  //血哦啊数据结果等待
    public static final int Ecg_Connection = 1060;   //血氧连接中
    public static final int Blood_OxygenNoData = 1061;  //血氧无数据
    public static final int Blood_OxygenData = 1062;    //血氧数据
    public static final int Blood_UrineNoData = 1063;   //尿检无数据
    public static final int Blood_UrineData = 1064;     //尿检数据
    public static final int Blood_StopUrine = 1065;     //尿检数据停止

    /**
     * Values run 1024 to 1033, then jump to 1040 to 1044, with 1048 below, so a new code must be
     * checked against every block for clashes.
     */
    public static final int Bluetooth_DevEerror = 1024;         //蓝牙初始化失败
    public static final int Bluetooth_Disconnect = 1025;        //蓝牙断开
    public static final int Bluetooth_Sucess = 1026;             //蓝牙连接成功
    public static final int Start_TestingEerror = 1027;         //开始检测失败
    public static final int Heart_RateValue = 1028;             //心率值
    public static final int Ecg_Value = 1029;                   //心电值
    public static final int Start_Recording = 1030;             //开始录制
    public static final int Invalid_Data = 1031;                //无效数据
    public static final int Successfully_Ended = 1032;          //成功结束
    public static final int Testing_Eerror = 1033;              //检测错误
    public static final int Ecg_Result = 1040;                  //心电分析结果
    public static final int Lead_Off = 1041;                    //脱落连接
    public static final int Disconnect = 1042;                  //断开
    public static final int End_Ecord = 1043;                   //结束录制
    public static final int Detection_Time = 1044;              //检测时间截止
    public static final int Bluetooth_USB_Sucess = 1077;        //USB蓝牙连接成功
    public static final int Blood_ErrorUrine = 1072;
    public static final int Is_Checking = 1048;                 //参数正在检测中，请先清除上一个检测结果。


    /**
     * webFragment casts this payload to ActivityJump and opens a new web page from it.
     */
    public static final int PAGE_ADJUSTMENT = 305209345;   //参数页面跳转
    public static final int PAGE_AdjustmentLast = 305209346;
    public static final int SET_RightBtn = 305209349;    //右上角按钮
    /**
     * Carries a ResponseModel like NET_Success, but webFragment calls only its refunction, with no
     * argument.
     */
    public static final int NET_Failure = 305209348;    //网络请求失败
    /**
     * The payload is a ResponseModel whose function webFragment calls in the page, with the result
     * as the argument.
     */
    public static final int NET_Success = 305209347;   //网络请求成功
    public static final int SEARCH_Device = 305209363;  //开始检测
    public static final int Connect_Device = 305209365; //连接设备
    public static final int SEARCH_Stop = 305209364;    //停止检测
    public static final int Page_Entry = 305209369;     //记录页面已经进入
    public static final int Bluetooth_TurnedOn = 305213443;     //关闭和开启蓝牙


    public static final int Success_SearchDevice = 305213440;     //搜索设备成功
    public static final int Failure_SearchDevice = 305213441;     //搜索设备失败

    public static final int CLEAR_Button = 305209351;   //清除按钮
    public static final int Hospital_Type = 305209379;  //就医类型
    public static final int My_Doctor = 305209380;      //我的医生
    public static final int Search_Completed = 305213442;     //检测完成

    public static final int Symptom_Check = 305209382;  //症状检测
    public static final int Start_Testing = 305209366;  //开始检测
    public static final int End_Testing = 305209367;  //结束检测
    public static final int Wisdom_Pension = 305209383; //智慧养老
    public static final int Good_Doctor = 305209384;    //好医生
    public static final int Pharmacy = 305209385;       //药房

    public static final int SIGNOUT = 305209412; //退出登录
    public static final int LoginWin = 305209411; //登录窗口
    public static final int LOGINSUCESS = 305209410; //登录成功
    public static final int SendMessage = 305209409; //发送消息
    public static final int Keep_ScreenOn = 305209408; //保存屏幕常亮
    public static final int Page_Left = 305209376;      //页面跳转


    public static final int Return_Numpages = 305209377; //页面回退
    /**
     * webFragment reads no payload for this code and sends the stored user info to the page.
     */
    public static final int Get_BaseInfo = 305209378;   //获取用户信息
    public static final int video = 305209394;
    public static final int My_Consultation = 305209395;
    public static final int Seting = 305209396;
    public static final int Message_Type = 305209397;
    public static final int Call_LoginNew = 305209398;

    public static final int Select_City = 305209399;   //选择城市
    public static final int Evaluation = 305209400;
    public static final int OnLogin = 305209401;
    public static final int Recommended_Hospital = 305209393;   //推荐医院
    public static final int ECG_Analysis = 305209392;   //心电分析


    /**
     * Same value as Page_Entry, so a handler receiving 305209369 cannot tell the two apart.
     */
    public static final int Listen_Back = 305209369;//听心音回退
    public static final int BLE_disconnect = 305209368;

    public static final int Banner_Jump = 305209381;


    /**
     * webFragment expects a String payload holding the tab index and parses it with
     * Integer.valueOf.
     */
    public static final int SELECTTAB = 1092;

    public static final int CALL_EcgList = 305209352;   //心电列表
    public static final int CALL_userCase = 305209353;  //我的病例
    public static final int CALL_Chat = 305209360;  //聊天
    public static final int CALL_Login = 305209361;     //登录
    public static final int CALL_ecgDetail = 305209362; //单个心电图详情

    /**
     * webFragment turns this payload into a string and sends it to the page as a quoted token.
     */
    public static final int GET_TOKEN = 305209344;  //获取token
    public static final int BACKTOTOP = 1091; //返回顶部
    public static final int BACK_LastPage = 305209350;  //返回上一页面

    public static final int GETIMG = 305209413;    //选取相册照片
    public static final int GETSHORTSOUND = 305209414;    //录音
    public static final int STOPSHORTSOUND = 305209415;    //停止录音
    public static final int cancelShortSound = 305209416;    //取消停止


    /**
     * Together with BACKTOTOP and SELECTTAB above, the values 1089 to 1097 are all taken.
     */
    public static final int ALIPAY=1089;    //支付宝支付
    public static final int WXPAY=1090;     //微信支付


    public static final int WEBBYWEB=1093;
    public static final int getTitle=1094;
    public static final int webBywebTo=1095; //webweb跳转
    public static final int showUpdateData=1096;
    public static final int sendToWx=1097;
    /**
     * These two sit at 1584 and 1585, outside the other small block.
     */
    public static final int downLoad=1584;
    public static final int pdfWxShare=1585;
}
