package com.pribero.home.bluetooth;

/**
 * Command and frame codes. Each frame starts with CMD_REV twice, then CMD_CHECK_SUM twice as
 * placeholders for the checksum. The navigation frames put CMD_NAVI in byte 4.
 */
public interface Cmd {
    //校验和
    public static final int CMD_CHECK_SUM = 0X00;
    //发送第一条数据
    public static final int CMD_READ = 0X01;
    //发送第二条数据
    public static final int CMD_WRITE = 0X02;
    //发送字符串带图标
    public static final int CMD_STRING_ICON = 0X03;
    //发送字符串无图标
    public static final int CMD_STRING_NO_ICON = 0X04;
    //发送二进制变量
    public static final int CMD_BINARY = 0X05;
    //发送系列二进制变量
    public static final int CMD_BINARY_SERIES = 0X06;
    //发送地图数据
    public static final int CMD_NAVI = 0X07;
    //发送设置的配置值
    public static final int CMD_CONFIG = 0X08;
    //发送电话信息
    public static final int CMD_PHONE_CALL = 0X09;
    //发送查询配置信
    public static final int CMD_CONFIG_QUERY = 0X0A;
    //发送升级指令，App升级与mcu和rs内容的升级
    public static final int CMD_UPGRADE = 0X0B;
    //获取设备身份ID
    public static final int CMD_DEVICE_ID = 0X0C;
    //发送断开连接
    public static final int CMD_DISCONN = 0X0D;
    //发送巡航镜头数据
    public static final int CMD_CRUISE = 0X0E;
    //发送短信
    public static final int CMD_MESSAGE = 0X0F;
    //发送OBD信息(需要平台配合塞数据，此处不需要连接设备)
    public static final int CMD_OBD = 0X10;
    //应用运行信息
    public static final int CMD_APP_INFO = 0X11;
    //图片
    public static final int CMD_IMAGE = 0X12;
    //回执
    public static final int CMD_REV = 0X31;
}
