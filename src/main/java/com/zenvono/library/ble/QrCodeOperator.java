/*
 * Keeps one 84-byte QR code record and its process key in static state, and runs the phone side of
 * a gate exchange over them. initialize or generate fills the record, from a hex string or from a
 * MetroQrCodeInfo. refreshCode then checks expiry and sets the refresh count and expiry time, and
 * recalculateAuthCode seals bytes 0-79 with a MAC stored at 80-83. During an exchange,
 * buildAuthResponse answers a 0x33 frame with a 0x34 frame, buildWriteBackReply checks a 0x31
 * frame and builds the 0x32 reply, and applyWriteBack stores the 0x31 data. Every method reads the
 * one shared record, so a fill must come first.
 */
package com.zenvono.library.ble;

import com.zenvono.library.baen.MetroQrCodeInfo;
import com.zenvono.library.exception.MetroQrCodeException;
import com.zenvono.library.exception.MetroQrCodeExcetpionType;
import com.zenvono.library.log.LogUtil;
import com.zenvono.library.util.ConvertUtil;
import com.zenvono.library.util.MacUtil;
import com.zenvono.library.util.ReplyCode;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 本地二维码操作类.
 */
public final class QrCodeOperator {
    /**
     * Holds the whole record and is null until initialize or the online branch of generate fills
     * it; the readers below throw NullPointerException while it is null.
     */
    public static byte[] buffer = null;//二维码缓冲区
    /**
     * Key for every MAC computed here; set by initialize, or by generate from MetroQrCodeInfo, and
     * never returned by any method.
     */
    private static byte[] processKey = null;//过程密钥
    /**
     * Base used to parse the hex strings of the refresh count and timestamps in refreshCode and
     * buildWriteBackReply; it is public, so changing it changes how those bytes are read.
     */
    public static int radix = 16;
    /**
     * Set only after a fill gets past refreshCode; generate refuses an offline refresh while it is
     * false.
     */
    private static boolean initialized = false;//是否已经通过生码服务器进行过一次初始化
    /**
     * 二维码数据长度是84字节
     */
    private static int bufferSize = 84;
    /**
     * Seconds taken off the expiry limit for refreshes that are not write-backs; initialize and
     * the online branch of generate replace it.
     */
    public static int qrInterval = 30;//二维码刷新时间间隔以秒为单位 默认30秒
    /**
     * 刷新次数限制上限.
     * **/
    private static int refreshLimit = 60000;
    /**
     * 获取二维码缓存的蓝牙地址.
     * **/
    public static byte[] getBluetoothMac() {
        // Bytes 1-6, the six-byte address that generate writes after checking its length.
        return Arrays.copyOfRange(buffer, 1, 7);
    }
    /**
     * 获取二维码16进制字符串.
     * **/
    public static String getDataHex() {
        return ConvertUtil.bytesToHex(buffer);
    }

    /**
     * 获取二维码的蓝牙MAC地址 返回其16进制字符串格式.
     * **/
    public static String getBluetoothMacString() {
        return ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 1, 7));
    }

    /**
     * 判断数据第16字节的标志是否为01.
     * **/
    public static boolean isUpdateFlagSet(byte[] data) {
        // Takes byte 16 alone and compares the first two characters ConvertUtil.toFlagString gives
        // for it with 01.
        return ConvertUtil.toFlagString(Arrays.copyOfRange(data, 16, 17)).substring(0, 2).equals("01");
    }

    /**
     * 判断数据第47字节的标志是否为01.
     * **/
    public static boolean isWriteBackSet(byte[] data) {
        // Same test as isUpdateFlagSet, applied to byte 47.
        return ConvertUtil.toFlagString(Arrays.copyOfRange(data, 47, 48)).substring(0, 2).equals("01");
    }

    /*
     *  判断数据47-53字节与本地二维码59-65字节是否不一致
     * */
    public static boolean isAuthCodeChanged(byte[] data) {
        // Compares seven bytes, frame 47-53 against record 59-65, as hex strings, so any single
        // differing byte gives true.
        return !ConvertUtil.bytesToHex(Arrays.copyOfRange(data, 47, 54))
                .equals(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 59, 66)));
    }

    // 从index处依次写入source 返回下一个写入位置
    private static int writeBytes(int index, byte[] source) {
        // There is no bounds check, so index plus source.length must fit in buffer; otherwise
        // ArrayIndexOutOfBoundsException is thrown after a partial write.
        for (byte b : source) {
            buffer[index] = b;
            index++;
        }
        // The returned index lets generate chain consecutive fields: writing six address bytes
        // from 1 returns 7, where the token starts.
        return index;
    }

    // 得到整个报文的长度
    // 报文封装：L1 L2 CMD... 两字节的大端V体长度放到了头部，所以用2+（前两个字节的16进制）
    private static int readFrameLength(byte[] payload) {
        // The first two bytes, read as a big-endian hex number, count the command byte plus the
        // value; adding 2 for the length bytes themselves gives the full size, so 00 05 gives 7.
        return Integer.parseInt(ConvertUtil.bytesToHex(new byte[]{payload[0], payload[1]}), 16) + 2;
    }

    // 总长：L1+L2+Cmd+val[0-?]byte
    private static byte[] buildFrame(byte[] val, byte command) {
        // The length field counts the command byte too, so an 8-byte value gives length 9 and an
        // 11-byte frame.
        byte[] ret = new byte[val.length + 3];
        byte[] temp = ConvertUtil.hexToBytes(ConvertUtil.intToHex(val.length + 1));
        // A one-byte conversion result is the low byte, so the high byte is set to zero to keep
        // the field two bytes wide.
        if (temp.length == 1) {
            ret[0] = 0;
            ret[1] = temp[0];
        } else {
            ret[0] = temp[0];
            ret[1] = temp[1];
        }
        ret[2] = command;
        System.arraycopy(val, 0, ret, 3, val.length);
        return ret;
    }

    /*
     * 1.传入33数据 hasTrailingByte为true时最后多出一字节
     * 2.根据长度和命令码判断数据是否正确 不正确则抛出数据错误
     * 3.验证二维码应用认证码和33数据中的应用认证码是否一致 不一致则说明二维码不是服务器下发的
     * 4.生成34数据包
     * */
    public static byte[] buildAuthResponse(boolean hasTrailingByte, byte[] data) {
        // Guarantees L1, L2, the command and at least one value byte exist before the header is
        // read.
        if (data.length < 4) {
            LogUtil.error("MetroQrCodeOperator84", "33蓝牙连接认证失败  报文长度不足 总长度:" + data.length);
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "33蓝牙连接认证失败 报文长度不足");
        }
        // 报文封装：L1 L2 CMD... 两字节的大端V体长度放到了头部，所以用2+（前两个字节的16进制）
        int length = readFrameLength(data);
        byte[] currentBytes;
        // The declared length must equal the received length exactly; any other frame is refused
        // before the command byte is looked at.
        if (data.length == length) {
            if (0x33 == data[2]) {
                // With hasTrailingByte, the last byte is left out of the compared code, so 00 06
                // 33, four code bytes and one extra byte yield exactly the four code bytes.
                if (hasTrailingByte)
                    currentBytes = Arrays.copyOfRange(data, 3, data.length - 1);
                else
                    currentBytes = Arrays.copyOfRange(data, 3, data.length);
            } else {
                LogUtil.error("MetroQrCodeOperator84", "33蓝牙连接认证失败  命令字不匹配:" + data[2]);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "33蓝牙连接认证失败 命令字不匹配");
            }
        } else {
            LogUtil.error("MetroQrCodeOperator84", "33蓝牙连接认证失败  报文长度不匹配 总长度:" + data.length + " V体报文长度:" + length);
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "33蓝牙连接认证失败 LV长度不一致");
        }
        // 这个数组是本地二维码的应用认证码
        byte[] array = Arrays.copyOfRange(buffer, 80, 84);
        LogUtil.info("MetroQrCodeOperator84", "33蓝牙连接认证 闸机发过来AuthCode:" + ConvertUtil.bytesToHex(currentBytes) + " 本地二维码AuthCode:" + ConvertUtil.bytesToHex(array));
        // MessageDigest.isEqual returns false when the lengths differ, so a received code that is
        // not exactly four bytes fails here.
        if (!MessageDigest.isEqual(array, currentBytes)) {
            LogUtil.error("MetroQrCodeOperator84", "33蓝牙连接认证失败 应用认证码不一致");
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "33蓝牙连接认证失败 应用认证码不一致");
        }
        // 账户认证码(17-20字节)
        byte[] tempData = Arrays.copyOfRange(buffer, 17, 21);
        // 用过程密钥计算账户认证码的MAC
        byte[] accountMac = MacUtil.calculateMac(processKey, new byte[8], tempData);
        // The 0x34 value is record bytes 17-20 followed by their MAC under the process key; its
        // total length depends on what MacUtil.calculateMac returns.
        byte[] authReply = new byte[tempData.length + accountMac.length];
        System.arraycopy(tempData, 0, authReply, 0, tempData.length);
        System.arraycopy(accountMac, 0, authReply, tempData.length, accountMac.length);
        // 返回34
        return buildFrame(authReply, (byte) 0x34);
    }

    /*
     * 1.校验31回写数据包的长度、命令码、MAC、交易类型和刷新次数
     * 2.校验失败时应答状态为失败码
     * 3.生成32应答包
     * **/
    public static byte[] buildWriteBackReply(byte[] data) {
        LogUtil.info("MetroQrCodeOperator84", "开始校验31数据：" + ConvertUtil.bytesToHex(data));
        // Eleven bytes: status, trade type, current time from index 2, then the next refresh
        // count; any bytes after those stay zero.
        byte[] reply = new byte[0x0B];
        // 应答状态 0为成功
        byte status = 0;
        // Each failed check below throws, and the catch turns the exception into a failure status
        // in the reply instead of passing it on; a 32 frame is still built unless the finally
        // block throws.
        try {
            // 报文长度校验
            if (data.length < 57) {
                LogUtil.error("MetroQrCodeOperator84", "31校验失败  报文长度不足 总长度:" + data.length);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "31当前回写数据报文长度异常 请检查");
            }
            int length = readFrameLength(data);
            if (data.length != length) {
                LogUtil.error("MetroQrCodeOperator84", "31校验失败  报文长度不匹配 总长度:" + data.length + " V体报文长度:" + length);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "31当前回写数据报文长度异常 请检查");
            }
            if (0x31 == data[2]) {
                String valueSequence = ConvertUtil.bytesToHex(Arrays.copyOfRange(data, 4, 6));
                String sequence = ConvertUtil.bytesToHex(Arrays.copyOfRange(data, 6, 8));
                String sequence0 = ConvertUtil.bytesToHex(Arrays.copyOfRange(data, 48, 50));
                isAuthCodeChanged(data);
                byte[] receivedMacBytes = Arrays.copyOfRange(data, 56, data.length);
                // The MAC covers the trade type byte through index 55; a frame whose tail after 56
                // differs in length from the computed MAC fails the comparison.
                byte[] calculatedMacBytes = MacUtil.calculateMac(processKey, new byte[8], Arrays.copyOfRange(data, 3, 56));
                String receivedMacHex = ConvertUtil.bytesToHex(receivedMacBytes);
                String calculatedMacHex = ConvertUtil.bytesToHex(calculatedMacBytes);
                if (!MessageDigest.isEqual(receivedMacBytes, calculatedMacBytes)) {
                    LogUtil.error("MetroQrCodeOperator84", "31数据参数MAC校验出错 请检查 计算二维码得到MAC:" + calculatedMacHex + " 31数据中的MAC:" + receivedMacHex);
                    throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "31数据包参数MAC校验出错");
                } else if (106 == data[3] || 107 == data[3] || 108 == data[3]) {
                    int counter = Integer.parseInt(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 57, 59)), radix);
                    int serverCounter = Integer.parseInt(ConvertUtil.bytesToHex(Arrays.copyOfRange(data, 45, 47)), radix);
                    LogUtil.info("MetroQrCodeOperator84", "本地二维码刷新次数:" + counter + ",31命令中刷新次数:" + serverCounter);
                    if (counter != serverCounter) {
                        //  二维码刷新次数不一致
                        LogUtil.error("MetroQrCodeOperator84", "二维码刷新次数不一致 无法写入应用区数据");
                        throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "二维码刷新次数不一致 无法写入应用区数据");
                    }
                } else {
                    LogUtil.error("MetroQrCodeOperator84", "31无法识别的交易类型 类型:" + ConvertUtil.bytesToHex(new byte[]{data[3]}));
                    throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "31无法识别的交易类型");
                }
            } else {
                LogUtil.error("MetroQrCodeOperator84", "31数据包命令代码错误  请检查" + ConvertUtil.bytesToHex(data));
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "31数据包命令代码错误 请检查");
            }
        } catch (Exception e) {
            LogUtil.error("MetroQrCodeOperator84", "31蓝牙回写数据包操作失败" + e.getMessage());
            // The failure status only goes into the reply; the record and the key are left
            // unchanged.
            status = ReplyCode.FAILURE;
        } finally {
            // reply[0]为应答状态 reply[1]为交易类型
            reply[0] = status;
            // The trade type is echoed even on failure; a frame of three bytes or fewer echoes
            // zero.
            reply[1] = data.length > 3 ? data[3] : 0;
            // 当前时间
            byte[] bytes = ConvertUtil.hexToBytes(ConvertUtil.intToHex(ConvertUtil.currentSeconds()));
            int index = 2;
            for (byte b : bytes) {
                reply[index] = b;
                index++;
            }

            // 本地刷新次数加一
            byte[] counterHexBuffer = ConvertUtil.hexToBytes(ConvertUtil.intToHex(Integer.parseInt(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 57, 59)), radix) + 1));

            // The reply carries the stored count plus one without storing it, so 00 09 is answered
            // with 00 0A. applyWriteBack stores that same value through refreshCode(true, true) if
            // the record is not changed in between.
            if (counterHexBuffer.length == 1) {
                reply[index] = 0;
                reply[index + 1] = counterHexBuffer[0];
            } else if (counterHexBuffer.length == 2) {
                reply[index] = counterHexBuffer[0];
                reply[index + 1] = counterHexBuffer[1];
            } else {
                LogUtil.error("MetroQrCodeOperator84", "32命令中刷新次数格式非法");
                // An exception thrown here replaces any caught failure, and no 32 frame is
                // returned.
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "32命令中刷新次数格式非法");
            }
        }

        // Reached only when the finally block completes normally.
        byte[] bytes = buildFrame(reply, (byte) 0x32);
        LogUtil.info("MetroQrCodeOperator84", "32应答码:" + ConvertUtil.bytesToHex(bytes));

        return bytes;
    }

    /*
     * 使用已有的二维码数据和过程密钥初始化
     * */
    public static void initialize(String bufferString, String processKey, int interval) {
        // 传入的数据是十六进制字符串
        LogUtil.info("MetroQrCodeOperator84", "过程密钥:******");
        // The strings are parsed and stored before any check, so if refreshCode then throws,
        // buffer and key are already replaced while initialized keeps its old value.
        QrCodeOperator.buffer = ConvertUtil.hexToBytes(bufferString);
        QrCodeOperator.processKey = ConvertUtil.hexToBytes(processKey);
        QrCodeOperator.qrInterval = interval;
        // With status false and write false, this checks the shortened expiry and rewrites the
        // count and expiry time without incrementing the count.
        refreshCode(false, false);
        // Must follow refreshCode, because the MAC covers bytes 57-58 and 68-71, which refreshCode
        // has just rewritten.
        recalculateAuthCode();
        initialized = true;
    }

    /**
     * A null info refreshes offline once a fill has succeeded; a non-null info fills the record
     * online. Both paths end by resealing the record and returning its hex.
     */
    public static String generate(MetroQrCodeInfo metroQrCodeInfo) {
        // 本地刷新二维码
        if (!initialized && metroQrCodeInfo == null) {
            LogUtil.error("MetroQrCodeOperator84", "当前二维码未完成过初始化 无法本地刷新 ");
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "当前二维码缺少服务端信息 无法本地刷新");
        } else if (metroQrCodeInfo == null) {
            LogUtil.info("MetroQrCodeOperator84", "本地离线刷新 ");
            // The offline path passes status false, so the refresh count stays as it is and only
            // the expiry time and auth code are rewritten.
            refreshCode(false, false);
        } else {
            // 刷新在线二维码
            LogUtil.info("MetroQrCodeOperator84", "在线数据填充 ");
            if (buffer == null) {
                // Allocated only on the first online fill; bytes not written below, such as 28-52
                // and 59-67, keep zeros or their earlier values.
                buffer = new byte[bufferSize];
            }
            // The key is replaced before the field checks, so a later failing check leaves the new
            // key and any fields written so far in place, with initialized unchanged.
            if (metroQrCodeInfo.getProcessKey() == null || "".equals(metroQrCodeInfo.getProcessKey())) {
                LogUtil.error("MetroQrCodeOperator84", "过程密钥不存在 请检查 info:" + metroQrCodeInfo);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "过程密钥不存在 请检查");
            } else {
                processKey = ConvertUtil.hexToBytes(metroQrCodeInfo.getProcessKey().toUpperCase());
            }
            // 校验完成后 更新二维码数据
            // 0-0: 操作系统
            buffer[0] = metroQrCodeInfo.getOperatorOS();
            // 1-6: 蓝牙地址
            byte[] bleMacBytes = ConvertUtil.hexToBytes(metroQrCodeInfo.getBluetoothAddress());
            // Each field is length-checked before it is written, so writeBytes stays inside its
            // slot; a 12-digit hex address gives six bytes.
            if (bleMacBytes.length != 6) {
                LogUtil.error("MetroQrCodeOperator84", "手机蓝牙地址格式非法 请检查  info:" + metroQrCodeInfo);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "手机蓝牙地址格式有误 请检查");
            }
            // From here index runs 7, 17, 21, 25 and 27 as each field is appended.
            int index = writeBytes(1, bleMacBytes);
            // 7-16: 账户号码TOKEN
            byte[] userTokenBytes = ConvertUtil.hexToBytes(metroQrCodeInfo.getUserToken());
            if (userTokenBytes.length != 10) {
                LogUtil.error("MetroQrCodeOperator84", "帐户token格式有误 请检查 info:" + metroQrCodeInfo);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "账户token格式有误 请检查");
            }
            index = writeBytes(index, userTokenBytes);
            // 17-20: 账户认证码
            byte[] certCodeBytes = ConvertUtil.hexToBytes(metroQrCodeInfo.getCertCode());
            if (certCodeBytes.length != 4) {
                LogUtil.error("MetroQrCodeOperator84", "帐户认证码格式有误 请检查 info:" + metroQrCodeInfo);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "账户认证码格式有误 请检查");
            }
            index = writeBytes(index, certCodeBytes);
            // 21-24: 发卡方MAC
            byte[] cardMacBytes = ConvertUtil.hexToBytes(metroQrCodeInfo.getCardMac());
            if (cardMacBytes.length != 4) {
                LogUtil.error("MetroQrCodeOperator84", "发卡方mac格式有误 请检查 info:" + metroQrCodeInfo);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "发卡方mac格式有误 请检查");
            }
            index = writeBytes(index, cardMacBytes);
            // 25-26: 车站位置
            byte[] locationBytes = ConvertUtil.hexToBytes(metroQrCodeInfo.getLocation());
            if (locationBytes.length != 2) {
                LogUtil.error("MetroQrCodeOperator84", "车站位置格式有误 请检查 info:" + metroQrCodeInfo);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "车站位置格式有误 请检查");
            }
            index = writeBytes(index, locationBytes);
            // 27-27: 卡类型字段
            byte[] cardTypeBytes = ConvertUtil.hexToBytes(metroQrCodeInfo.getCardType());
            if (cardTypeBytes.length != 1) {
                LogUtil.error("MetroQrCodeOperator84", "卡类型字段格式有误 请检查 info:" + metroQrCodeInfo);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "卡类型字段格式有误 请检查");
            }
            writeBytes(index, cardTypeBytes);
            //53-56: 过程数据MAC 仅在其为00000000时写入
            if ("00000000".equals(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 53, 57)))) {
                // Written only while 53-56 are all zero, so a value kept from an earlier fill or
                // write-back survives later online fills.
                writeBytes(53, ConvertUtil.hexToBytes(metroQrCodeInfo.getProcessDataMac()));
            }
            //72-79: 分散因子
            byte[] batchBytes = ConvertUtil.hexToBytes(metroQrCodeInfo.getFactor());
            // refreshCode reads bytes 72-75 of this factor as the issue time in seconds and bytes
            // 78-79 as the validity in minutes.
            if (batchBytes.length != 8) {
                LogUtil.error("MetroQrCodeOperator84", "分散因子字段格式有误 请检查 info:" + metroQrCodeInfo);
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "分散因子字段格式有误 请检查");
            }
            writeBytes(72, batchBytes);

            qrInterval = metroQrCodeInfo.getQrInterval();
            // 重置二维码的刷新次数
            System.arraycopy(new byte[2], 0, buffer, 57, 2);
            // The count was just zeroed, so status true leaves it at 1 after an online fill.
            refreshCode(true, false);
            initialized = true;
        }

        // 修改完应用区数据，在重新计算应用认证码
        recalculateAuthCode();
        return getDataHex();
    }

    /*
     *  校验二维码有效期 更新刷新次数和过期时间戳
     *  status为true时刷新次数加一 write表示回写场景
     * */

    private static void refreshCode(boolean status, boolean write) {
        // 先获取当前手机时间
        int timestamp = ConvertUtil.currentSeconds();
        // 获得服务器下发二维码时的时间 也就是说二维码生成的时间
        int scanTimestamp = Integer.parseInt(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 72, 76)), radix);
        // 有效期 = 生成时间 + 分散因子有效分钟数 非回写时再减去刷新时间
        int scanInterval = scanTimestamp + (Integer.parseInt(ConvertUtil.toHexString(new byte[]{buffer[78], buffer[79]}), radix) * 60) - qrInterval;
        // Example: issued at 1000 with 10 valid minutes and qrInterval 30 gives validTimestamp
        // 1600 and scanInterval 1570. At 1570 a normal refresh fails, while a write-back still
        // passes until 1600.
        int validTimestamp = scanTimestamp + (Integer.parseInt(ConvertUtil.toHexString(new byte[]{buffer[78], buffer[79]}), radix) * 60);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each date is moved back 28800000 ms, eight hours, before formatting; describe applies
        // the same shift.
        LogUtil.info("MetroQrCodeOperator84", "手机当前时间:" + format.format(new Date(Long.valueOf(timestamp) * 1000 - 28800000L)) +
                " 生码服务器时间:" + format.format(new Date(Long.valueOf(scanTimestamp) * 1000 - 28800000L)) +
                " 二维码有效期(减刷新时间):" + format.format(new Date(Long.valueOf(scanInterval) * 1000 - 28800000L)) +
                " 二维码有效期(未减刷新时间):" + format.format(new Date(Long.valueOf(validTimestamp) * 1000 - 28800000L)));
        // 允许两分钟误差 系统时间早于二维码生成时间则提示重新联机
        if (timestamp + 120 < scanTimestamp) {
            // The phone clock may run up to 120 seconds behind the issue time: issued at 1000, now
            // 880 passes and now 879 fails.
            LogUtil.error("MetroQrCodeOperator84", "系统时间小于获取二维码请求申请时间 请重新联机");
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_PHONE_TIME_ERROR, "系统时间小于获取二维码请求申请时间 请重新联机");
        }
        if (write) {
            // 回写时使用未减刷新时间的有效期
            if (timestamp >= validTimestamp) {
                LogUtil.error("MetroQrCodeOperator84", "回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
            }
        } else {
            // 手动刷新的 本地和离线刷新都需要控制有效时间
            if (timestamp >= scanInterval) {
                LogUtil.error("MetroQrCodeOperator84", "非回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
                throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "非回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
            }
        }
        // The limit is checked before the increment, so the stored count can reach 60000 at most,
        // which still fits in bytes 57-58.
        int refreshCount = Integer.parseInt(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 57, 59)), radix);
        // 刷新次数不能超过上限
        if (refreshCount >= refreshLimit) {
            LogUtil.error("MetroQrCodeOperator84", "当前二维码刷新次数超出限制 请重新初始化 refreshCounts:" + refreshCount);
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "当前二维码刷新次数超出限制 请重新初始化");
        }
        if (status) {
            refreshCount++;
        }
        byte[] counterHexBuffer = ConvertUtil.hexToBytes(ConvertUtil.intToHex(refreshCount));
        // A count that converts to a single byte gets a zero high byte, so 5 is stored as 00 05.
        if (counterHexBuffer.length == 1) {
            buffer[57] = 0;
            buffer[58] = counterHexBuffer[0];
        } else if (counterHexBuffer.length == 2) {
            buffer[57] = counterHexBuffer[0];
            buffer[58] = counterHexBuffer[1];
        } else {
            LogUtil.error("MetroQrCodeOperator84", "当前二维码刷新次数格式非法 刷新次数 refreshCounts:" + refreshCount);
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "当前二维码刷新次数格式非法 刷新次数");
        }

        // Bytes 68-71 store the full limit, without the qrInterval subtraction.
        String timestampInSecond = ConvertUtil.intToHex(validTimestamp);
        byte[] timestampInSecondBuffer = ConvertUtil.hexToBytes(timestampInSecond);
        //68-71: 过期时间戳
        writeBytes(68, timestampInSecondBuffer);
    }

    /*
     *  重新计算应用认证码
     * */
    private static void recalculateAuthCode() {
        // Covers bytes 0-79, so it must run after every change to them; the result lands in 80-83,
        // which buildAuthResponse compares with the 0x33 code.
        LogUtil.info("MetroQrCodeOperator84", "重新计算应用认证码 0-80字节数据:" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 0, 80)));
        // 用过程密钥对0-79字节计算MAC
        byte[] authCode = MacUtil.calculateMac(processKey, new byte[8], Arrays.copyOfRange(buffer, 0, 80));
        LogUtil.info("MetroQrCodeOperator84", "对应的应用认证码:" + ConvertUtil.bytesToHex(authCode));
        // 应用认证码
        writeBytes(80, authCode);
    }

    /*
     * 收到31报文后写入应用区数据(28-67) 更新刷新次数和应用认证码
     * */
    public static void applyWriteBack(byte[] data) {
        // 保存应用区数据
        writeBytes(28, Arrays.copyOfRange(data, 16, 56));
        // Frame bytes 16-55 replace record bytes 28-67 first, so record 57-58 takes frame 45-46,
        // the count buildWriteBackReply required to match; refreshCode then checks the full expiry
        // and adds one. applyWriteBack runs no checks of its own on data.
        refreshCode(true, true);
        recalculateAuthCode();
    }

    /**
     * 获取二维码中卡的类型 两位16进制字符串.
     * **/
    public static String getCardType() {
        return ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 27, 28));
    }

    // 31数据: 16 交易标志(低4位 1地铁 2磁浮), 29-32 出站交易时间(进站时为0)
    public static boolean isMaglev(byte[] data) {
        // Only the low four bits count: 0x12 gives 2 and is true, while 0x21 gives 1 and is false.
        return (data[16] & 0x0F) == 2;
    }

    public static boolean isMetroEntry(byte[] data) {
        // All four bytes 29-32 must be zero to count as an entry.
        return "00000000".equals(ConvertUtil.bytesToHex(Arrays.copyOfRange(data, 29, 33)));
    }

    public static boolean isMaglevEntry(byte[] data) {
        // Uses exactly the same zero test as isMetroEntry.
        return isMetroEntry(data);
    }

    //显示当前二维码信息
    public static String describe() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String btMac = ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 1, 7));
        String btPhone = "";
        // Parses each hex digit of the address, subtracts 6 and joins the results. The loop stops
        // before the last of the twelve digits; digits 9 and a give 34, and 0 gives -6.
        for (int index = 0; index < btMac.length() - 1; ) {
            btPhone += (Integer.parseInt(btMac.substring(index, ++index), 16) - 6);
        }
        String result = "";
        result += "\n";
        result += "<账户区>\n";
        //字段，字节数 0-0: 操作系统
        result += "手机操作系统：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 0, 1)) + "\n";
        //1-6: 蓝牙地址
        result += "手机蓝牙MAC地址：" + btMac + "  手机号：" + btPhone + "\n";
        //7-16: 账户号码(TOKEN)
        result += "账户号码（TOKEN）：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 7, 17)) + "\n";
        //17-20: 账户认证码
        result += "账户认证码：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 17, 21)) + "\n";
        //21-24: 发卡方MAC
        result += "发卡方认证MAC：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 21, 25)) + "\n";
        //加入应用区
        result += "<应用信息区>\n";
        //25 - 26:车站位置
        result += "当前车站位置：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 25, 27)) + "\n";
        //27-27: 卡类型字段
        result += "卡类型：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 27, 28)) + "\n";
        //28-28: 交易标志
        result += "交易标志：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 28, 29)) + "\n";
        //29-32: 进站轨道交通终端编号
        result += "进站轨道交通终端编号：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 29, 33)) + "\n";
        //33-36: 进站交易时间
        result += "进站交易时间：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 33, 37)) + " 时间：" + format.format(new Date(Long.valueOf(Integer.parseInt(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 33, 37)), 16)) * 1000 - 28800000L)) + "\n";
        //37-40: 出站轨道交通终端编号
        result += "出站轨道交通终端编号：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 37, 41)) + "\n";
        //41-44: 出站交易时间
        result += "出站交易时间：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 41, 45)) + " 时间：" + format.format(new Date(Long.valueOf(Integer.parseInt(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 41, 45)), 16)) * 1000 - 28800000L)) + "\n";
        //45-46: 交易金额
        result += "交易金额：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 45, 47)) + "\n";
        //47-50
        result += "当月累计金额：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 47, 51)) + "\n";
        //51-52
        result += "当月累计次数：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 51, 53)) + "\n";
        //53-56
        result += "过程数据MAC：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 53, 57)) + "\n";
        //57-58
        result += "申请有效内二维码生成次数：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 57, 59)) + "\n";
        //59-67
        result += "预留：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 59, 68)) + "\n";
        //68-71: 过期时间戳
        result += "<应用安全区>\n";
        result += "二维码有效期：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 68, 72)) + "\n";
        //72-79: 分散因子
        result += "分散因子：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 72, 80)) + "\n";
        //80-83: 应用认证码
        result += "应用认证码：" + ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 80, 84)) + "\n";
        result += "-------------  已减去了8小时  手机真正时间  -------------\n";
        // Bytes 72-75 read as seconds, then converted to milliseconds with the same eight-hour
        // shift.
        long requestTimestamp = Integer.parseInt(ConvertUtil.bytesToHex(Arrays.copyOfRange(buffer, 72, 76)), 16);
        requestTimestamp = requestTimestamp * 1000 - 28800000L;
        result += "本地请求时间：" + (format.format(new Date(requestTimestamp))) + "\n";
        int factorValidTime = Integer.parseInt(ConvertUtil.toHexString(new byte[]{buffer[78], buffer[79]}), 16);
        result += "分散因子时间(单位:分)：" + factorValidTime + "\n";
        // The same shortened expiry as scanInterval in refreshCode, here computed in milliseconds
        // from the shifted issue time.
        result += "二维码过期时间(减去了刷新时间)：" + format.format(new Date(requestTimestamp + (factorValidTime * 60 * 1000) - (qrInterval * 1000))) + "\n";
        result += "-------------------------------------------------------";
        LogUtil.info("MetroQrCodeOperator84", result);
        return result;
    }
}
