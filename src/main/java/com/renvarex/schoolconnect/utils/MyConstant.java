/*
 * Holds the app-wide constants as static finals. These are the chat server's HTTP request paths,
 * the message-server host and ports, Handler message ids, broadcast action names, message type
 * codes, and the SharedPreferences file name and keys. Each HTTP path is relative and picks its
 * operation through an action query parameter, while the update-check entry is a complete URL.
 * SharePreferenceHelper reads SP_NAME, IS_FIRST, USER_PASS, IsOpneVoice, IsOpneShake and
 * CheckUpdateTime from here. Because the values are stored or sent as exact strings, changing one
 * breaks the link to data saved under the old text.
 */
package com.renvarex.schoolconnect.utils;

/**
 * 全局参数类
 */
public class MyConstant {
    //服务器地址
    public static final String SERVER_URL = "http://203.0.113.10:90/ichat/";

    //获取分组
    public static final String HTTP_REQUEST_URI_GET_GROUP = "ichatController.spd?action=getFriendGroup";

    //保存分组
    public static final String HTTP_REQUEST_URI_SAVE_GROUP = "ichatController.spd?action=saveGroup";

    //删除分组
    public static final String HTTP_REQUEST_URI_DEL_GROUP = "ichatController.spd?action=delGroup";

    //获取用户
    public static final String HTTP_REQUEST_URI_GET_USER = "ichatController.spd?action=getFriends";

    //保存用户
    public static final String HTTP_REQUEST_URI_SAVE_USER = "ichatController.spd?action=saveFriend";

    //删除用户
    public static final String HTTP_REQUEST_URI_DEL_USER = "ichatController.spd?action=delFriend";

    //发送单个讨论消息
    public static final String HTTP_REQUEST_URI_SEND_MESSAGE = "msgController.spd?action=singleIchat";

    //发送讨论组消息
    public static final String HTTP_REQUEST_URI_SEND_DISCUSS_MESSAGE = "msgController.spd?action=groupIchat";

    //创建讨论组
    public static final String HTTP_REQUEST_URI_SAVE_DISCUSS_GROUP = "ichatController.spd?action=createIchatGroup";

    //邀请讨论组
    public static final String HTTP_REQUEST_URI_INVITE_USER_TO_DISCUSS_GROUP = "ichatController.spd?action=addPerIchatGroup";

    //查看讨论组列表
    public static final String HTTP_REQUEST_URI_GET_DISCUSS_GROUP = "ichatController.spd?action=viewIchatGroup";
    //查看讨论组信息和所有用户
    public static final String HTTP_REQUEST_URI_GET_DISCUSS_GROUP_USER = "ichatController.spd?action=viewIchatGroupUsers";

    //查看讨论组信息
    public static final String HTTP_REQUEST_URI_GET_DISCUSS_GROUP_INFO = "ichatController.spd?action=viewGroup";
    //查看是否有离线消息
    public static final String HTTP_REQUEST_URI_RECEIVE_OFFLINE_MESSAGE = "msgController.spd?action=getUnreadMsg";
    //添加讨论组用户
    public static final String HTTP_REQUEST_URI_ADD_DISCUSS_GROUP_USER = "ichatController.spd?action=addPerIchatGroup";
    //退出讨论组
    public static final String HTTP_REQUEST_URI_QIUT_DISCUSS_GROUP = "ichatController.spd?action=delPerIchatGroup";
    //检查更新请求URI
    public static final String HTTP_REQUEST_URI_CHECK_UPDATE_INFO = "http://203.0.113.10:2518/commond/update.ashx";

    /**
     * cim消息服务器IP
     */

    // 远程服务器IP地址
    public static final String CIM_SERVIER_HOST = "203.0.113.10";
    /**
     * The HTTP host holds the same value as the message-server host above, so moving one service
     * means editing both.
     */
    public static final String HTTP_SERVIER_HOST = "203.0.113.10";

    /**
     * Port for the message-server connection, kept apart from the HTTP port below.
     */
    public static final int CIM_SERVIER_PORT = 23456;

    /**
     * Equal to the port written inside SERVER_URL (90), so the two must be changed together.
     */
    public static final int HTTP_SERVIER_PORT = 90;

    /**
     * handle id
     */
    public static final int HANDLER_ID_FAIL = 0;
    /**
     * The five handler ids are the distinct integers 0 through 4. A new id needs a value outside
     * that range to stay distinguishable from these.
     */
    public static final int HANDLER_ID_SUCCESS = 1;
    public static final int HANDLER_ID_NETWORK_ERROR = 2;
    public static final int HANDLER_ID_RECEIVE_MESSAGE = 3;
    public static final int HANDLER_ID_LOGIN_WRONG = 4;


    /**
     * 广播
     */
    // 用户接收到消息广播
    public static final String BROADCAST_MESSAGE_RECEIVER = "_receiver_message_broadcast";
    // 会话改变广播
    public static final String BROADCAST_MESSAGE_SESSION_MODIFY = "_receiver_message_broadcast";
    //注销广播
    public static final String BROADCAST_LOGOUT_SEND = "send_logout_broadcast";

    /**
     * A key is matched by its string value, such as "Phone_Number", and not by the Java field
     * name. Lookups must therefore go through the constant.
     */
    public static final String PhoneNumber = "Phone_Number";
    public static final String IsDisconnect = "Is_Disconnect";
    public static final String isregnow = "is_reg_now";
    public static final String uuid = "uuid";
    public static final String serverip = "server_ip";

    public static final String IsReceiveMessage = "Is_Receive_Message";

    public static final String DisConnect_Resion = "DisConnect_Resion";
    /**
     * SharePreferenceHelper reads these two keys as the voice and shake switches, and each switch
     * counts as on (true) when nothing has been stored yet.
     */
    public static final String IsOpneVoice = "Is_Opne_Voice";
    public static final String IsOpneShake = "Is_Opne_Shake";

    /**
     * MessageType
     *
     */
    public interface MessageType {
        // 单个讨论
        public static final String MESSAGE_SINGLE = "1";
        // 群讨论
        public static final String MESSAGE_DISCUSS = "2";
        //其他类型
        public static final String MESSAGE_OTHER = "3";

        //服务端返回离线广播
        public static final String SERVICE_DISCONNECT = "999";
    }

    //版本更新时间
    public static final String CheckUpdateTime = "Check_Update_Time";

    /**
     * shareference name
     */
    public static final String SP_NAME = "SchoolConnectInfo";

    /**
     * shareference key
     */
    public static final String IS_FIRST = "is_first";
    /**
     * The key strings mix casing and underscores, for example "Fint_Classid" beside "fintcid".
     * Reads must use these exact values, because renaming a value leaves earlier saved entries
     * under the old key.
     */
    public static final String Isdefault = "isdefault";
    public static final String Fnvrurls = "fnvrurls";
    public static final String FintClassid = "Fint_Classid";
    public static final String Classname = "Class_name";
    public static final String Fintmonitor = "fintmonitor";
    public static final String Fintcid = "fintcid";
    public static final String Fintheadmasterid = "fintheadmasterid";
    public static final String Fnvrarea = "fnvrarea";
    public static final String Fnvrgrade = "fnvrgrade";
    public static final String FintSchoolid = "Fint_Schoolid";
    public static final String Schoolname = "Schoo_name";
    public static final String FnvrLoginname = "Fnvr_Loginname";
    public static final String FnvrStuwatch = "Fnvr_Stuwatch";
    public static final String Fnvraddress = "fnvraddress";
    public static final String Fnvrtelphone = "fnvrtelphone";
    public static final String Fnvrrealname = "fnvrrealname";
    public static final String FintHead = "Fint_Head";
    public static final String Fnvrheadimg = "fnvrheadimg";
    public static final String FnvrNokename = "Fnvr_Nokename";
    public static final String Fintroleid = "fintroleid";
    public static final String FintRolename = "Fint_Rolename";
    public static final String Pk_t_cm_role = "pk_t_cm_role";
    public static final String Pk_t_ac_account = "pk_t_ac_account";
    public static final String Fintsubid = "fintsubid";
    public static final String Fintsid = "fintsid";
    public static final String Subname = "subname";
    public static final String Fnvrname = "fnvrname";
    /**
     * SharedPreferences keys are case-sensitive, so "subName" here and "subname" in Subname are
     * two separate entries.
     */
    public static final String SubjectName = "subName";

    /**
     * Read and written by SharePreferenceHelper.getUserPass and setUserPass, which return an empty
     * string when the key is absent.
     */
    public static final String USER_PASS = "user_pass";

    public static final String Pk_t_cm_terchaertosub = "pk_t_cm_terchaertosub";
    public static final String SchoolId = "School_Id";
    public static final String GROUP_ID = "group_id";
    public static final String Fnvrname1 = "fnvrname1";
    /**
     * Plain string key, kept apart from the SharedPreferences file name in SP_NAME.
     */
    public static final String NoticeSummaryBean = "NoticeSummaryBean";
}
