/*
 * Connects the Unity game to the Android host activity. Calls coming from the game are forwarded
 * to the SDK object that the activity exposes. Each call is guarded, so nothing happens while the
 * activity or its SDK is missing. Results go the other way through SendMessageToUnity, which packs
 * a type, a code and a data string into JSON and hands it to one fixed Unity object and method.
 * The constructor records the newest instance as the static singleton, so getInstance returns null
 * until an agent has been built.
 */
package com.bilibili.warmsnow;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityAgent {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int CANCLE = 2;

    public static final String LOGIN_RESULT = "Login_result";
    public static final String PAY_RESULT = "Pay_result";
    public static final String ACCOUNT_INVALID = "Account_invalid";
    public static final String ACCOUNT_DELETE = "Account_Delete";
    public static final String SHOW_EXIT_GAME = "Show_Exit_Game";
    public static final String BACK_TO_TITLE = "Back_To_Title";
    public static final String SDK_LIMIT = "Sdk_Limit";

    public static final String SDK_INITED = "Sdk_Inited";

    public static final String CLOUD_UPLOAD_INFO = "Cloud_Upload_Info";
    public static final String CLOUD_DOWNLOAD_INFO = "Cloud_Download_Info";

    public static final String CLOUD_ARCHIVEID = "Cloud_ArchiveID";

    private static final String TAG = "UnityAgent";
    /**
     * These are the Unity scene object and the method on it that receive every outgoing message.
     * Both must match the Unity side exactly, or UnitySendMessage cannot deliver the message.
     */
    private static final String UNITY_TARGET_OBJ = "UnityPlayerAgent";
    private static final String UNITY_METHOD_NAME = "OnRecieveMessage";

    //单例
    private static UnityAgent m_mainAgent;
    /**
     * Returns the agent constructed most recently, or null before the first constructor call; it
     * never creates one.
     */
    public static UnityAgent getInstance(){
        return m_mainAgent;
    }

    //activity
    private BaseMainActivity m_activity;
    public UnityAgent(BaseMainActivity activity){
        // Registration happens first, so each new agent replaces the previous one as the instance
        // that getInstance returns.
        m_mainAgent = this;
        if(activity == null){
            throw new NullPointerException("MainActivity MUST BE NOT NULL");
        }
        m_activity = activity;
    }

    //登录
    public void login(){
        // Each SDK call is skipped when the activity or its SDK is null, so the request is dropped
        // and no error is raised.
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().login();
    }
    public void loginQQ(){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().loginQQ();
    }
    public void loginWeChat(){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().loginWeChat();
    }
    
    public void logout() {
        // Unlike the SDK calls, logout and exitGame go to the activity itself with no null guard;
        // the constructor ensures m_activity is set.
        m_activity.logout();
    }

    public void exitGame() {
        m_activity.exitGame();
    }

    // 上报游戏信息
    public void createRole(String roleId, String roleName, String serverName) {
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().createRole( roleId,roleName,serverName);
    }

    public void notifyZone(String zoneId, String zoneName, String roleId, int zoneType) {
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().notifyZone(zoneId, zoneName, roleId, zoneType);
    }

    public void closeAccountWithUserInfo(String closeAccountInfo) {
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().closeAccountWithUserInfo(closeAccountInfo);
    }

    public void levelUp(int levelInt, String levelStr) {
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().levelUp(levelInt, levelStr);
    }

    public void pay(String iPayInfo){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().pay(iPayInfo);
    }
    // 从sdk发送消息给unity
    public static void SendMessageToUnity(String sendType, int sendCode, String sendData) {
        // Builds an object with the keys sendType, sendCode and sendData, for example Login_result
        // with code 0, and sends its string form. Any Throwable, whether from JSON or from Unity,
        // is logged and swallowed, so the caller never sees an exception.
        try {
            JSONObject msgData =  new JSONObject();
            msgData.put("sendType",sendType);
            msgData.put("sendCode",sendCode);
            msgData.put("sendData",sendData);
            Log.i(TAG,  "SendMessageToUnity=" + msgData.toString());
            unity3dSendMessage(msgData.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public int getChannelID() {
        // The SDK reports the channel id as a string, and it is parsed to int here. 1 is returned
        // when no SDK is available.
        if(m_activity != null && m_activity.getSdk() != null)
            return Integer.parseInt(m_activity.getSdk().getChannelId());
        return 1;
    }

    public String getDeviceId() {
        if(m_activity != null && m_activity.getSdk() != null)
            return m_activity.getSdk().getSdkDeviceId();
        return "";
    }
    public void showLicense(){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().showAgreementWithLicence();
    }
    public void showPrivacy(){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().showAgreementWithPrivacy();
    }

    public void shareImg(String imagePath, String title, String content, String channel){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().shareImg(imagePath, title, content, channel);
    }
    //启动存档管理
    public void openArchiveManager(String acctoken, String role, long fileSize){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().openArchiveManager(acctoken, role, fileSize);
    }
    public void fetchArchiveInfo() {
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().fetchArchiveInfo();
    }
    public void uploadArchive(String archiveId,String filename,long seltime){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().uploadArchive(archiveId,filename,seltime);
    }
    public void downloadArchive(String archiveId,String filename){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().downloadArchive(archiveId,filename);
    }

    public void deleteArchive(String filename){
        if(m_activity != null && m_activity.getSdk() != null)
            m_activity.getSdk().deleteArchive(filename);
    }
    //发送消息给unity
    private static void unity3dSendMessage(String sendData) {
        //参数一：向哪个物体发送消息
        // 参数二：unity方法名
        //参数三：消息数据

        Log.i(TAG,  "send message to Unity3D, message data =" + sendData);
        UnityPlayer.UnitySendMessage(UNITY_TARGET_OBJ, UNITY_METHOD_NAME, sendData);
    }
}
