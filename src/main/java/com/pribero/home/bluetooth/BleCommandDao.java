/*
 * Builds navigation frames for a BLE device from Mapbox route progress. It writes them to the
 * connected device whose MAC matches the saved DEVICE_MAC preference. Each frame is assembled as
 * hex text: 31 31, two checksum bytes, 07, a sub-command (01 turn and distance, 06 road name, 09
 * remaining time and distance, 04 lanes), then the payload. calcChecksum fills bytes 2 and 3 with
 * the 16-bit byte sum, and the hex is turned into bytes, Base64-encoded, wrapped as ^…$ and sent
 * as GBK bytes by sendCmds. An exception while building is caught and printed, and then nothing is
 * sent.
 */
package com.pribero.home.bluetooth;

import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.mapbox.api.directions.v5.models.BannerInstructions;
import com.mapbox.api.directions.v5.models.IntersectionLanes;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.StepIntersection;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteLegProgress;
import com.spreada.utils.chinese.ZHConverter;
import com.zh.common.utils.SpUtil;
import com.zh.common.utils.encrypt.Base64;

import java.math.RoundingMode;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class BleCommandDao {
    private static final String TAG = "BleCommandDao";
    private static BleCommandDao bleCommandDao;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the class keeps
     * no per-instance state.
     */
    public static BleCommandDao getInstance() {
        if (bleCommandDao == null) {
            synchronized (BleCommandDao.class) {
                bleCommandDao = new BleCommandDao();
            }
        }
        return bleCommandDao;
    }

    /**
     * 校验和算法
     *
     * @param frame 数据
     */
    private void calcChecksum(byte[] frame) {
        // A frame shorter than four bytes has no checksum slot and is left as is.
        if (frame.length < 4) {
            return;
        }
        // The slot is zeroed before summing so that an earlier checksum is not counted in the new
        // one.
        frame[2] = Cmd.CMD_CHECK_SUM;
        frame[3] = Cmd.CMD_CHECK_SUM;

        int checksum = 0;
        for (byte data : frame) {
            checksum += data & 0xFF;
        }

        // Only the low 16 bits of the sum are kept, high byte first; a sum of 0x134 stores 01 then
        // 34.
        frame[2] = (byte) ((checksum & 0xFF00) >> 8);
        frame[3] = (byte) (checksum & 0x00FF);
    }

    /**
     * Computes the same checksum on hex text. Each two-digit pair is one byte, and pairs 2 and 3
     * become %s, which are then filled with the sum's high and low byte. For 31 31 00 00 07 04 the
     * sum is 0x6d, so the result is 3131006d0704.
     */
    private String calcChecksum(String frame) {
        if (TextUtils.isEmpty(frame)) {
            return "";
        }
        int checksum = 0;
        StringBuilder builder = new StringBuilder();
        // A trailing odd digit is dropped.
        int length = frame.length() / 2;
        for (int i = 0; i < length; i++) {
            String subStr = frame.substring(i * 2, (i + 1) * 2);
            // bytes 2 and 3 hold the checksum itself
            if (i == 2 || i == 3) {
                builder.append("%s");
            } else {
                builder.append(subStr);
            }

            // Pairs 2 and 3 are still added to the sum, so callers put 00 there; a non-hex pair
            // throws NumberFormatException.
            checksum += Integer.parseInt(subStr, 16);
        }
        // Each half is at most 0xff, so getHexStrForLength yields exactly two digits here; bits
        // above 16 are discarded.
        String firstStr = getHexStrForLength((checksum & 0xFF00) >> 8);
        String secondStr = getHexStrForLength(checksum & 0x00FF);
        return String.format(builder.toString(), firstStr, secondStr);
    }


    /**
     * Marks the start and end of the Base64 text with ^ and $.
     */
    private String wrapBase64ToStr(String base64) {
        return "^" + base64 + "$";
    }

    /**
     * 转16进制字符串
     *
     * @param data 数据
     * @return 返回16进制字符串
     */
    private static String getHexStrForLength(int data) {
        // Pads to an even digit count so the text splits into whole bytes: 7 gives "07", 0x6d
        // gives "6d", and 1000 gives "03e8", which is two bytes.
        String temp = Integer.toHexString(data);
        if (temp.length() % 2 != 0) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * 发送蓝牙命令
     *
     * @param device 蓝牙设备
     * @param cmds   命令
     */
    public static void sendCmds(BleDevice device, String cmds) {
        // A null device, an empty MAC or an empty command returns without writing.
        if (device == null ||
                TextUtils.isEmpty(device.getMac())
                || TextUtils.isEmpty(cmds)) {
            return;
        }

        try {
            // The command is Base64 text with ^ and $, all ASCII, so each character becomes one
            // byte.
            byte[] data = cmds.getBytes("GBK");

            BleManager.getInstance().write(
                    device,
                    GattAttributes.CR_BLE_SERVICE_UUID,
                    GattAttributes.CR_BLE_CHARACTERISTIC_UUID_W,
                    data,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                        }
                    });
        } catch (Exception e) {
            // An encoding or write exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Sub-command 01 carries a zero byte, a turn code from getDirection, the current step's
     * remaining distance, then parkingNum and waypoint bytes of 00. For example, an upcoming
     * "left" and 200 m give 31 31 00 00 07 01 00 02 00 c8 00 00 00 00 00. Its byte sum is 0x134,
     * so the checksum is 01 34.
     */
    public void sendNavigationDirectionData(RouteLegProgress routeLegProgress) {
        if (routeLegProgress == null) {
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(getHexStrForLength(Cmd.CMD_REV));
            builder.append(getHexStrForLength(Cmd.CMD_REV));
            builder.append(getHexStrForLength(Cmd.CMD_CHECK_SUM));
            builder.append(getHexStrForLength(Cmd.CMD_CHECK_SUM));
            builder.append(getHexStrForLength(Cmd.CMD_NAVI));
            builder.append(getHexStrForLength(0x01));

            //数据内容长度 5字节
            builder.append(getHexStrForLength(0x00));

            LegStep currentStep = routeLegProgress.currentStep();
            LegStep upComingStep = routeLegProgress.upComingStep();

            String direction = "";
            // A null current or upcoming step throws inside the try, so no frame is sent.
            List<BannerInstructions> bannerInstructionsList = currentStep.bannerInstructions();
            if (bannerInstructionsList != null && bannerInstructionsList.size() > 0) {
                direction = bannerInstructionsList.get(0).primary().modifier();
            }
            String upComingDirection = upComingStep.maneuver().modifier();
            // When the next manoeuvre is "uturn" or "straight", the code comes from the current
            // step's first banner modifier, which is empty if there is no banner and then gives 0.
            // Otherwise the upcoming modifier is used. A null upcoming modifier makes the switch
            // throw.
            switch (upComingDirection) {
                case "uturn":
                    builder.append(getHexStrForLength(getDirection(direction)));
                    break;
                case "straight":
                    builder.append(getHexStrForLength(getDirection(direction)));
                    break;
                default:
                    builder.append(getHexStrForLength(getDirection(upComingDirection)));
                    break;
            }


            // The current step's remaining metres are rounded half-down to a whole number, so
            // 1234.5 becomes 1234.
            int meter = NumberUtils.toInt(String.valueOf(NumberUtils.toScaledBigDecimal(routeLegProgress.currentStepProgress().distanceRemaining(), 0, RoundingMode.HALF_DOWN)));
            String metersHex = getHexStrForLength(meter);
            // Byte placement depends on the value's size. 1000 (03e8) is sent as 03 00 e8. 100000
            // (0186a0) is sent as 86 a0 00 01. Four bytes b0 b1 b2 b3 go out as b2 b3 00 b0 b1.
            if (metersHex.length() > 2) {
                int length = metersHex.length() / 2;
                String[] strAry = new String[length];
                for (int i = 0; i < length; i++) {
                    int subStringCount = i * 2;
                    String s = metersHex.substring(subStringCount, subStringCount + 2);
                    strAry[i] = s;
                }

                if (strAry.length == 2) {
                    builder.append(strAry[0]);
                    builder.append(getHexStrForLength(0x00));
                    builder.append(strAry[1]);
                } else if (strAry.length == 3) {
                    builder.append(strAry[1]);
                    builder.append(strAry[2]);
                    builder.append(getHexStrForLength(0x00));
                    builder.append(strAry[0]);
                } else if (strAry.length == 4) {
                    builder.append(strAry[2]);
                    builder.append(strAry[3]);
                    builder.append(getHexStrForLength(0x00));
                    builder.append(strAry[0]);
                    builder.append(strAry[1]);
                }
            } else {
                // Under 256 m the value sits between one 00 and three 00 bytes; 200 gives 00 c8 00
                // 00 00.
                builder.append(getHexStrForLength(0x00));
                builder.append(metersHex);
                builder.append(getHexStrForLength(0x00));
                builder.append(getHexStrForLength(0x00));
                builder.append(getHexStrForLength(0x00));
            }

            //parkingNum
            builder.append(getHexStrForLength(0x00));
            //waypoint
            builder.append(getHexStrForLength(0x00));

            // Writes the 16-bit byte sum into pairs 2 and 3.
            String checksum = calcChecksum(builder.toString());

            int length = checksum.length() / 2;
            byte[] datas = new byte[length];
            for (int i = 0; i < length; i++) {
                // Each hex pair becomes one byte, and values over 0x7f turn negative in the cast
                // with the same bits: c8 becomes -56.
                datas[i] = (byte) Integer.parseInt(checksum.substring(i * 2, (i + 1) * 2), 16);
            }
            String cmd = wrapBase64ToStr(Base64.encodeBytes(datas));
            // If no connected device matches the saved MAC, the frame is dropped.
            BleDevice device = getCurBleDevice();
            if (device != null) {
                sendCmds(device, cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the connected device whose MAC equals the DEVICE_MAC preference, or null when
     * nothing is connected or none matches.
     */
    public BleDevice getCurBleDevice() {
        List<BleDevice> devices = BleManager.getInstance().getAllConnectedDevice();
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        BleDevice bleDevice = null;
        String deviceMac = SpUtil.getStringSF("DEVICE_MAC");
        for (BleDevice device : devices) {
            if (TextUtils.equals(device.getMac(), deviceMac)) {
                bleDevice = device;
                break;
            }
        }
        return bleDevice;
    }

    /**
     * Appends distance bytes in the turn frame's order. 1000 (3e8, three digits) gives 03 00 e8,
     * and 4660 (1234, four digits) gives 34 00 12. Bytes b0 b1 b2 b3 give b2 b3 00 b0 b1. A value
     * that needs one or three bytes appends nothing.
     */
    private void getDistance(StringBuilder builder, int distance) {
        String str = getHexStrForLength(distance);
        int length = str.length() / 2;
        String[] strAry = new String[length];
        for (int i = 0; i < length; i++) {
            String s = str.substring(i * 2, 2 * (i + 1));
            strAry[i] = s;
        }

        String hexString = Integer.toHexString(distance);
        if (strAry.length == 2) {
            if (hexString.length() == 3) {
                builder.append(strAry[0]);
                builder.append(getHexStrForLength(0x00));
                builder.append(strAry[1]);
            } else {
                builder.append(strAry[1]);
                builder.append(getHexStrForLength(0x00));
                builder.append(strAry[0]);
            }
        } else if (strAry.length == 4) {
            builder.append(strAry[2]);
            builder.append(strAry[3]);
            builder.append(getHexStrForLength(0x00));
            builder.append(strAry[0]);
            builder.append(strAry[1]);
        }
    }


    /**
     * Maps a Mapbox modifier to the turn code: any left is 2, any right is 3, and everything else,
     * including an empty string, is 0. A null argument throws.
     */
    private int getDirection(String turnType) {
        switch (turnType) {
            case "left":
            case "sharp left":
            case "slight left":
                return 2;
            case "right":
            case "sharp right":
            case "slight right":
                return 3;
            case "uturn":
            case "straight":
            default:
                return 0;
        }
    }

    /**
     * Sub-command 06 carries a length from getLength, then the road name as GBK hex. The name
     * comes from the upcoming step, with semicolons removed and converted to simplified Chinese.
     * An empty name or a missing current step sends nothing.
     */
    public void sendNavigationRoadNameData(RouteLegProgress routeLegProgress) {
        if (routeLegProgress == null) {
            return;
        }
        try {
            if (routeLegProgress.currentStep() == null) {
                return;
            }
            String roadName = routeLegProgress.upComingStep().name();
            if (TextUtils.isEmpty(roadName)) {
                return;
            }

            roadName = roadName.replace(";", "");
            String simpleStr = ZHConverter.getInstance(ZHConverter.SIMPLIFIED).convert(roadName);
            String roadNameHexStr = StringToSixthUtils.str2HexStr(simpleStr);

            // A getLength result above 255 becomes two length bytes through getHexStrForLength.
            String data = getHexStrForLength(Cmd.CMD_REV) + getHexStrForLength(Cmd.CMD_REV)
                    + getHexStrForLength(Cmd.CMD_CHECK_SUM) + getHexStrForLength(Cmd.CMD_CHECK_SUM)
                    + getHexStrForLength(Cmd.CMD_NAVI) + getHexStrForLength(0x06)
                    + getHexStrForLength(getLength(simpleStr)) + roadNameHexStr;

            String checksum = calcChecksum(data);

            int length = checksum.length() / 2;
            byte[] datas = new byte[length];
            for (int i = 0; i < length; i++) {
                datas[i] = (byte) Integer.parseInt(checksum.substring(i * 2, (i + 1) * 2), 16);
            }
            String cmd = wrapBase64ToStr(Base64.encodeBytes(datas));
            BleDevice device = getCurBleDevice();
            if (device != null) {
                sendCmds(device, cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sub-command 09 carries hours, minutes, then the leg's remaining distance in hundreds. For
     * example, 5430 s and 12345.6 give 01 1e 00 7b; the sum is 0x10c, so the checksum is 01 0c.
     */
    public void remainingTimeAndDistance(RouteLegProgress routeLegProgress) {
        if (routeLegProgress == null) {
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(getHexStrForLength(Cmd.CMD_REV));
            builder.append(getHexStrForLength(Cmd.CMD_REV));
            builder.append(getHexStrForLength(Cmd.CMD_CHECK_SUM));
            builder.append(getHexStrForLength(Cmd.CMD_CHECK_SUM));
            builder.append(getHexStrForLength(Cmd.CMD_NAVI));
            builder.append(getHexStrForLength(0x09));

            //剩余时间
            double durationRemaining = routeLegProgress.durationRemaining();
            // Whole hours: 5430 s gives 1, and 256 hours or more take two bytes.
            int hours = (int) (durationRemaining / 3600);
            builder.append(getHexStrForLength(hours));
            // Leftover minutes are rounded half-down: 1830 s is 30.5 minutes and becomes 30 (1e).
            double minutes = durationRemaining % 3600 / 60;
            builder.append(getHexStrForLength(NumberUtils.toInt(String.valueOf(NumberUtils.toScaledBigDecimal(minutes, 0, RoundingMode.HALF_DOWN)))));

            // The cast truncates before the integer division, so 12345.6 becomes 12345 and then
            // 123.
            int val = (int) routeLegProgress.distanceRemaining() / 100;
            String hexString = Integer.toHexString(val);
            // From 256 to 65535 the value goes out as two bytes, high first, so 300 gives 01 2c.
            // Above 65535 no distance bytes are added.
            if (hexString.length() > 2) {
                if (hexString.length() <= 4) {
                    String str = getHexStrForLength(val);

                    int length = str.length() / 2;
                    String[] strAry = new String[length];
                    for (int i = 0; i < length; i++) {
                        String s = str.substring(i * 2, 2 * (i + 1));
                        strAry[i] = s;
                    }
                    for (String s : strAry) {
                        builder.append(s);
                    }
                }
            } else {
                // Under 256 the value gets a leading 00, so it also takes two bytes.
                builder.append(getHexStrForLength(0x00));
                builder.append(getHexStrForLength(val));
            }

            String checksum = calcChecksum(builder.toString());

            int length = checksum.length() / 2;
            byte[] datas = new byte[length];
            for (int i = 0; i < length; i++) {
                datas[i] = (byte) Integer.parseInt(checksum.substring(i * 2, (i + 1) * 2), 16);
            }
            String cmd = wrapBase64ToStr(Base64.encodeBytes(datas));
            BleDevice device = getCurBleDevice();
            if (device != null) {
                sendCmds(device, cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送车道线及返回信息
     */
    public void carLineShowLaneBackInfo(RouteLegProgress routeLegProgress) {
        // Sends only the fixed frame 31 31, checksum, 07, 04, which goes out as 31 31 00 6d 07 04.
        // A null intersection list throws inside the try, and then nothing is sent; an
        // intersection without lanes is skipped.
        if (routeLegProgress == null) {
            return;
        }
        try {
            LegStep currentStep = routeLegProgress.currentStep();
            List<StepIntersection> intersectionList = currentStep.intersections();

            for (StepIntersection intersection : intersectionList) {
                List<IntersectionLanes> lanes = intersection.lanes();
                if (lanes == null) {
                    continue;
                }
                for (IntersectionLanes lane : lanes) {
                    List<String> indications = lane.indications();
                    if (indications != null && indications.size() > 0) {
                        for (String indication : indications) {

                        }
                    }
                }
            }


            String data = getHexStrForLength(Cmd.CMD_REV) + getHexStrForLength(Cmd.CMD_REV)
                    + getHexStrForLength(Cmd.CMD_CHECK_SUM) + getHexStrForLength(Cmd.CMD_CHECK_SUM)
                    + getHexStrForLength(Cmd.CMD_NAVI) + getHexStrForLength(0x04);
            String checksum = calcChecksum(data);

            int length = checksum.length() / 2;
            byte[] datas = new byte[length];
            for (int i = 0; i < length; i++) {
                datas[i] = (byte) Integer.parseInt(checksum.substring(i * 2, (i + 1) * 2), 16);
            }
            String cmd = wrapBase64ToStr(Base64.encodeBytes(datas));
            BleDevice device = getCurBleDevice();
            if (device != null) {
                sendCmds(device, cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取字符串长度
     *
     * @param value 值
     * @return 字节长度
     */
    public static int getLength(String value) {
        int valueLength = 0;
        // Counts one per code point from 0 to 255 and two for any other, so "G15机荷高速" gives 3 +
        // 4×2 = 11. The index steps by char, so a character outside the BMP is counted at both of
        // its surrogates, four in total.
        for (int i = 0; i < value.length(); i++) {
            int codePoint = Character.codePointAt(value, i);
            if (codePoint >= 0 && codePoint <= 255) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }
        }
        return valueLength;
    }

    /**
     * Prints the byte length of a sample road name (11). It then converts a second sample to
     * simplified Chinese and back to traditional, printing both.
     */
    public static void main(String[] args) {
        String roadName = "G15机荷高速";
        int length1 = getLength(roadName);
        System.out.println("length = " + length1);

        roadName = "樹谷大道roadName";
        String simpleStr = ZHConverter.getInstance(ZHConverter.SIMPLIFIED).convert(roadName);
        System.out.println("simplified = " + simpleStr);

        String traditionalStr = ZHConverter.convert(simpleStr, ZHConverter.TRADITIONAL);
        System.out.println("traditional = " + traditionalStr);
    }

}
